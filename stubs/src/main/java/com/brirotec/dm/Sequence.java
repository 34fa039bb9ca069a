// Stand-in for the engine that loads this plug-in: only the members the project calls.
package com.brirotec.dm;

import java.util.ArrayList;
import java.util.List;

public class Sequence {
	protected final List<Object> mems = new ArrayList<Object>();

	public void add(Object o) {
		mems.add(o);
	}

	public int length() {
		return mems.size();
	}

	/** 1-based. */
	public Object getMem(int i) {
		return mems.get(i - 1);
	}

	/** The structure of the first member when it is a record, else null. */
	public DataStruct dataStruct() {
		return !mems.isEmpty() && mems.get(0) instanceof Record ? ((Record) mems.get(0)).dataStruct() : null;
	}
}
