/*
 * Holds one message part: its name plus type and element strings.
 */
package com.brirotec.lib.webservice.function;

public class Part {
	/**
	 * 部分名
	 */
	public String name;
	/**
	 * 类型
	 */
	public String type;
	/**
	 * 元素
	 */
	public String element;
}
