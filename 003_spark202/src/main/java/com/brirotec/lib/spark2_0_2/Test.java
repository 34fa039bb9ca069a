/*
 * Runs one query through SparkCli and drains the returned cursor, printing each table's size, the
 * running row total and elapsed seconds; main2 splits an HDFS URL into host, port and path with a
 * regex.
 */
package com.brirotec.lib.spark2_0_2;

import com.brirotec.dm.Context;
import com.brirotec.dm.Table;

import java.util.regex.Matcher;
import java.util.regex.Pattern;

public class Test {
	public static void main(String[] args) {
		// Both URLs can be overridden with the hdfsUrl and thriftUrl system properties.
		String hdfsUrl = System.getProperty("hdfsUrl", "hdfs://192.168.0.76:9000");
		String thriftUrl = System.getProperty("thriftUrl", "thrift://192.168.0.76:9083");
		String dbName = "hive";

		Context ctx = new Context();

		SparkCli client = new SparkCli(ctx, hdfsUrl, thriftUrl, dbName);

		String sql = "select * from test where key<100";
		sql = "select * from test";
		int nIdx = 0;
		int nCount = 0;

		SparkCursor cursor = (SparkCursor) client.queryRange(sql, ctx);

		long t1 = System.currentTimeMillis(), t2;

		if (cursor != null) {
			// Polls until the cursor reports its end; a null from get(30000) is skipped and
			// polling continues.
			while (!cursor.isEnd()) {
				Table tb = (Table) cursor.get(30000);
				if (tb != null) {
					nIdx++;
					t2 = System.currentTimeMillis();

					nCount += tb.length();

					// Integer division truncates elapsed time, so 2500 ms prints as 2.
					System.out.println("idx = " + nIdx + " tableSize = " + tb.length() + " cnt = " + nCount + " time= "
							+ (t2 - t1) / 1000);
				}
			}
		}

		System.out.println("run over....");
	}

	public static void main2(String[] args) {
		String regEx = "hdfs:\\/\\/(.*?):(\\d+)(\\/.*)";
		String str = "hdfs://localhost:9000/user/hive/warehouse";
		Pattern p;
		Matcher m;
		p = Pattern.compile(regEx);
		m = p.matcher(str);
		// The groups are host, port digits and a path starting with a slash; without a full match,
		// group() throws IllegalStateException.
		m.matches();

		for (int i = 1; i <= m.groupCount(); i++) {
			System.out.println(m.group(i));
		}
	}
}
