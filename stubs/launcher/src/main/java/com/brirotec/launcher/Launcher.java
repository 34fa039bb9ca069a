// Stand-in for the Hadoop and Hive servers the Spark client reads: a mini HDFS and a Hive metastore on this machine.
package com.brirotec.launcher;

import org.apache.hadoop.conf.Configuration;
import org.apache.hadoop.fs.FileSystem;
import org.apache.hadoop.fs.Path;
import org.apache.hadoop.hdfs.MiniDFSCluster;
import org.apache.hadoop.hive.conf.HiveConf;
import org.apache.hadoop.hive.metastore.HiveMetaStore;
import org.apache.hadoop.hive.metastore.api.Database;
import org.apache.hadoop.hive.metastore.api.FieldSchema;
import org.apache.hadoop.hive.metastore.api.SerDeInfo;
import org.apache.hadoop.hive.metastore.api.StorageDescriptor;
import org.apache.hadoop.hive.metastore.api.Table;
import org.apache.hadoop.hive.metastore.api.ThriftHiveMetastore;
import org.apache.thrift.server.TThreadPoolServer;
import org.apache.thrift.transport.TServerSocket;

import java.io.File;
import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;

/**
 * Starts HDFS on 127.0.0.1:9000 and the metastore on 127.0.0.1:9083, then puts table hive.test in
 * place from a comma-separated file whose first line names the columns (all strings).
 */
public class Launcher {
	public static void main(String[] args) throws Exception {
		start(new File(args[0]), Files.createTempDirectory("launcher").toFile());
		System.out.println("hdfs://127.0.0.1:9000 and thrift://127.0.0.1:9083 are up");
	}

	public static void start(File rows, File dir) throws Exception {
		Configuration conf = new Configuration();
		conf.set(MiniDFSCluster.HDFS_MINIDFS_BASEDIR, new File(dir, "dfs").getAbsolutePath());
		for (String key : new String[] { "dfs.namenode.http-address", "dfs.namenode.secondary.http-address",
				"dfs.datanode.address", "dfs.datanode.http.address", "dfs.datanode.ipc.address" }) {
			conf.set(key, "127.0.0.1:0");
		}
		new MiniDFSCluster.Builder(conf).nameNodePort(9000).numDataNodes(1).build();
		String warehouse = "hdfs://127.0.0.1:9000/user/hive/warehouse";

		HiveConf hive = new HiveConf();
		hive.set("javax.jdo.option.ConnectionURL",
				"jdbc:derby:;databaseName=" + new File(dir, "metastore").getAbsolutePath() + ";create=true");
		hive.set("hive.metastore.warehouse.dir", warehouse);
		hive.set("fs.defaultFS", "hdfs://127.0.0.1:9000");
		String version = System.getProperty("java.version");
		System.setProperty("java.version", "1.8");
		ThriftHiveMetastore.Iface handler = HiveMetaStore.newRetryingHMSHandler("launcher", hive, true);
		System.setProperty("java.version", version);
		final TThreadPoolServer server = new TThreadPoolServer(
				new TThreadPoolServer.Args(new TServerSocket(new InetSocketAddress("127.0.0.1", 9083)))
						.processor(new ThriftHiveMetastore.Processor<ThriftHiveMetastore.Iface>(handler)));
		new Thread(server::serve).start();

		List<String> lines = Files.readAllLines(rows.toPath(), StandardCharsets.UTF_8);
		String location = warehouse + "/hive.db/test";
		handler.create_database(new Database("hive", "", warehouse + "/hive.db", null));
		List<FieldSchema> cols = new ArrayList<FieldSchema>();
		for (String name : lines.get(0).split(",")) {
			cols.add(new FieldSchema(name, "string", null));
		}
		SerDeInfo serde = new SerDeInfo(null, "org.apache.hadoop.hive.serde2.lazy.LazySimpleSerDe",
				new HashMap<String, String>(Collections.singletonMap("field.delim", ",")));
		StorageDescriptor sd = new StorageDescriptor(cols, location, "org.apache.hadoop.mapred.TextInputFormat",
				"org.apache.hadoop.hive.ql.io.HiveIgnoreKeyTextOutputFormat", false, -1, serde, null, null, null);
		handler.create_table(new Table("test", "hive", "", 0, 0, 0, sd, new ArrayList<FieldSchema>(),
				new HashMap<String, String>(), null, null, "MANAGED_TABLE"));
		OutputStream out = FileSystem.get(conf).create(new Path(location + "/rows.txt"));
		out.write(String.join("\n", lines.subList(1, lines.size())).concat("\n").getBytes(StandardCharsets.UTF_8));
		out.close();
	}
}
