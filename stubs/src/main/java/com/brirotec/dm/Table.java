// Stand-in for the engine that loads this plug-in: only the members the project calls.
package com.brirotec.dm;

import java.util.List;

public class Table extends Sequence {
	private final DataStruct ds;

	public Table(String[] names, List<Object[]> rows) {
		ds = new DataStruct(names);
		for (Object[] row : rows)
			add(new Record(ds, row));
	}

	public DataStruct dataStruct() {
		return ds;
	}

	public Record getRecord(int i) {
		return (Record) getMem(i);
	}
}
