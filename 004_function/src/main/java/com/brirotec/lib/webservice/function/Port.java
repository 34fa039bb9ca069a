package com.brirotec.lib.webservice.function;

/**
 * wsdl端口的封装
 *
 */


public class Port {
	/**
	 * 端口名称
	 */
	public String name;
	/**
	 * 端口绑定
	 */
	public Binding binding;
	/**
	 * 访问地址
	 */
	public String location;
}
