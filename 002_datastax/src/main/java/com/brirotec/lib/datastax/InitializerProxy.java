/*
 * Holds public connection settings next to an abstract method returning a DataStax driver
 * Cluster.Initializer.
 */
package com.brirotec.lib.datastax;

import com.datastax.driver.core.Cluster;

import java.util.List;

public abstract class InitializerProxy {
    /**
     * These fields start null or zero until a caller assigns them.
     */
    public List<String> addresses;
    public int port;
    public String username;
    public String password;
    public String compressor;

    abstract public Cluster.Initializer buildInitializer();
}
