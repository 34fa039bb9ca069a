// Stand-in for the engine that loads this plug-in: only the members the project calls.
package com.brirotec.common;

public class RQException extends RuntimeException {
	public RQException(String msg) {
		super(msg);
	}
}
