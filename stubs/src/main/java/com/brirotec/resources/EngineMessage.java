// Stand-in for the engine that loads this plug-in: only the members the project calls.
package com.brirotec.resources;

import com.brirotec.common.MessageManager;

public class EngineMessage {
	private static final MessageManager mm = new MessageManager();

	public static MessageManager get() {
		return mm;
	}
}
