// Stand-in for the engine that loads this plug-in: only the members the project calls.
package com.brirotec.common;

public class MessageManager {
	public String getMessage(String key) {
		return key;
	}
}
