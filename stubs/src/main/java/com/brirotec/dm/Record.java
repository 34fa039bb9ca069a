// Stand-in for the engine that loads this plug-in: only the members the project calls.
package com.brirotec.dm;

public class Record {
	private final DataStruct ds;
	private final Object[] values;

	public Record(DataStruct ds, Object[] values) {
		this.ds = ds;
		this.values = values;
	}

	public DataStruct dataStruct() {
		return ds;
	}

	public Object getFieldValue(int i) {
		return values[i];
	}

	public Object[] getFieldValues() {
		return values;
	}

	public Object value() {
		return values.length == 1 ? values[0] : this;
	}
}
