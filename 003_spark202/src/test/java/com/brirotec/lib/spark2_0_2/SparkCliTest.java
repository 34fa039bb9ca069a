/*
 * Checks that SparkCli pages through a Hive query: Launcher serves a three-row CSV as table
 * hive.test on local HDFS and a metastore, and the rows are read through a SparkCursor two at a
 * time.
 */
package com.brirotec.lib.spark2_0_2;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import com.brirotec.dm.Context;
import com.brirotec.dm.Table;
import com.brirotec.launcher.Launcher;

import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;

import java.io.File;
import java.nio.file.Files;
import java.util.Arrays;

public class SparkCliTest {
	@Rule
	public TemporaryFolder dir = new TemporaryFolder();

	@Test
	public void readsTheQueryInBatchesThroughTheCursor() throws Exception {
		File rows = dir.newFile("rows.csv");
		Files.write(rows.toPath(), Arrays.asList("key,value", "1,one", "2,two", "3,three"));
		Launcher.start(rows, dir.newFolder());
		SparkCli client = new SparkCli(new Context(), "hdfs://127.0.0.1:9000", "thrift://127.0.0.1:9083", "hive");
		SparkCursor cursor = (SparkCursor) client.queryRange("select * from test", new Context());
		Table first = (Table) cursor.get(2);
		assertEquals(Arrays.asList("key", "value"), Arrays.asList(first.dataStruct().getFieldNames()));
		assertEquals(2, first.length());
		// Records count from 1 and fields from 0, so record 2, field 1 is the second data row's
		// value.
		assertEquals("two", first.getRecord(2).getFieldValue(1));
		assertFalse(cursor.isEnd());
		// Only one of the three rows is left, so a batch of 2 holds just key 3, and the cursor
		// then reports its end.
		assertEquals("3", ((Table) cursor.fetch(2)).getRecord(1).getFieldValue(0));
		assertTrue(cursor.isEnd());
	}
}
