// Stand-in for the engine that loads this plug-in: only the members the project calls.
package com.brirotec.dm;

import java.util.Arrays;

public class DataStruct {
	private final String[] names;

	public DataStruct(String[] names) {
		this.names = names;
	}

	public String[] getFieldNames() {
		return names;
	}

	public int getFieldIndex(String name) {
		return Arrays.asList(names).indexOf(name);
	}
}
