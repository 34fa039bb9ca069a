/*
 * Replaces buildInitializer with an anonymous subclass that builds a Cluster builder from the
 * proxy's public fields. It then checks that the port and the compression setting reach the
 * driver's configuration.
 */
package com.brirotec.lib.datastax;

import static org.junit.Assert.assertEquals;

import com.datastax.driver.core.Cluster;
import com.datastax.driver.core.ProtocolOptions;
import java.util.Arrays;
import org.junit.Test;

public class InitializerProxyTest {
	@Test
	public void buildsInitializerFromFields() {
		InitializerProxy proxy = new InitializerProxy() {
			public Cluster.Initializer buildInitializer() {
				return Cluster.builder().addContactPoints(addresses.toArray(new String[0])).withPort(port)
						.withCredentials(username, password)
						.withCompression(ProtocolOptions.Compression.valueOf(compressor.toUpperCase()));
			}
		};
		proxy.addresses = Arrays.asList("127.0.0.1");
		proxy.port = 9142;
		proxy.username = "u";
		proxy.password = "p";
		// The lower-case name is upper-cased before Compression.valueOf, which would throw
		// IllegalArgumentException for a name it does not know.
		proxy.compressor = "none";
		Cluster.Initializer init = proxy.buildInitializer();
		assertEquals(9142, init.getConfiguration().getProtocolOptions().getPort());
		assertEquals(ProtocolOptions.Compression.NONE,
				init.getConfiguration().getProtocolOptions().getCompression());
	}
}
