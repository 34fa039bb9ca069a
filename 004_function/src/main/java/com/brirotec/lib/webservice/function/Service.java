package com.brirotec.lib.webservice.function;

import java.util.HashMap;
import java.util.Map;

/**
 * WSDL服务地址及服务端点的封装
 *
 */


public class Service {
	/**
	 * 服务名称
	 */
	public String name;
	/**
	 * 服务端口集合
	 */
	public Map<String, Port> ports = new HashMap<String, Port>();

}
