package com.brirotec.lib.webservice.function;

/**
 * 绑定操作
 *
 */
 
public class BindingOperation {
	/**
	 * 关联的操作
	 */
	
	public Operation operation;
	/**
	 * 操作的soapAction
	 */

	public String soapAction;
	
}
