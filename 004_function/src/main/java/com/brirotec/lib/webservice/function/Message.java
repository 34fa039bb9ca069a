package com.brirotec.lib.webservice.function;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;

/**
 * 消息部分集
 *
 */


public class Message {
	/**
	 * 消息部分集
	 */
	public Map<String, Part> parts = new HashMap<String, Part>();
	/**
	 * 消息名称
	 */
	public String name;
	/**
	 * 参数名
	 */
	public ArrayList<String> partNames = new ArrayList<String>();
}
