package com.brirotec.lib.spark2_0_2;

import com.brirotec.dm.Context;
import com.brirotec.dm.cursor.ICursor;

import org.apache.spark.sql.Dataset;
import org.apache.spark.sql.Row;
import org.apache.spark.sql.SparkSession;

/**
 * A Spark session in this process, with Hive support on the metastore at thriftUrl and the
 * warehouse on hdfsUrl, using database dbName.
 */
public class SparkCli {
	private final SparkSession spark;

	public SparkCli(Context ctx, String hdfsUrl, String thriftUrl, String dbName) {
		spark = SparkSession.builder().master("local[*]").appName("SparkCli")
				.config("spark.driver.host", "127.0.0.1")
				.config("spark.io.compression.codec", "lzf")
				.config("spark.hadoop.fs.defaultFS", hdfsUrl)
				.config("spark.sql.warehouse.dir", hdfsUrl + "/user/hive/warehouse")
				.config("hive.metastore.uris", thriftUrl)
				.config("spark.sql.hive.metastore.jars", System.getProperty("java.class.path"))
				.config("spark.sql.hive.metastore.sharedPrefixes",
						"com.mysql.jdbc,org.postgresql,com.microsoft.sqlserver,oracle.jdbc,java.sql,javax.sql,javax.transaction.xa")
				.enableHiveSupport().getOrCreate();
		spark.catalog().setCurrentDatabase(dbName);
	}

	/** Runs the query and gives a cursor that reads its rows lazily. */
	public ICursor queryRange(String sql, Context ctx) {
		Dataset<Row> rows = spark.sql(sql);
		return new SparkCursor(rows.columns(), rows.toLocalIterator());
	}
}
