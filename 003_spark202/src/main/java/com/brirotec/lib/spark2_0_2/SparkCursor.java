package com.brirotec.lib.spark2_0_2;

import com.brirotec.dm.Sequence;
import com.brirotec.dm.Table;
import com.brirotec.dm.cursor.ICursor;

import org.apache.spark.sql.Row;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

/**
 * The rows of a Spark query as the engine's cursor: each get gives a Table of up to n records whose
 * fields are named after the query's columns.
 */
public class SparkCursor extends ICursor {
	private final String[] names;
	private final Iterator<Row> rows;

	public SparkCursor(String[] names, Iterator<Row> rows) {
		this.names = names;
		this.rows = rows;
	}

	public boolean isEnd() {
		return !rows.hasNext();
	}

	public Sequence get(int n) {
		List<Object[]> list = new ArrayList<Object[]>();
		while (list.size() < n && rows.hasNext()) {
			Row row = rows.next();
			Object[] values = new Object[row.size()];
			for (int i = 0; i < values.length; i++) {
				values[i] = row.get(i);
			}
			list.add(values);
		}
		return list.isEmpty() ? null : new Table(names, list);
	}
}
