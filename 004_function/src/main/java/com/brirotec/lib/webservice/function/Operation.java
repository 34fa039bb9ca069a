package com.brirotec.lib.webservice.function;

/**
 * 操作
 *
 */


public class Operation {
	/**
	 * 操作名称
	 */
	public String name;
	/**
	 * 输入消息
	 */
	public Message input;
	/**
	 * 输出消息
	 */
	public Message output;
}
