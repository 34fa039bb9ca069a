/*
 * Holds a port type name and a string-keyed map of its operations, initially empty.
 */
package com.brirotec.lib.webservice.function;

import java.util.HashMap;
import java.util.Map;

/**
 * 端口类型的封装 通过端口类型可以得到所有的端口操作
 *
 */


public class PortType {

	public String name;
	/**
	 * 从name到操作的映射
	 */
	public Map<String, Operation> operations = new HashMap<String, Operation>();
}
