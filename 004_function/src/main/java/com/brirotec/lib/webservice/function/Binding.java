package com.brirotec.lib.webservice.function;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;

/**
 * 绑定
 *
 */


public class Binding {
	/**
	 * 绑定名
	 */
	public String name;
	/**
	 * 绑定协议
	 */
	public String transport;
	/**
	 * soap样式
	 */
	public String style;
	/**
	 * 绑定关联的端口类型
	 */

	public PortType port;
	/**
	 * 绑定操作
	 */
	public Map<String, BindingOperation> bindingOperations = new HashMap<String, BindingOperation>();
	/**
	 * 操作名
	 */
	public ArrayList<String> names = new ArrayList<String>();

}
