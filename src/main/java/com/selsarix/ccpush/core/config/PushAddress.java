/*
 * Mutable host and port pair for a push server; the setters return this, so calls chain as in new
 * PushAddress().setHost(h).setPort(p).
 */
package com.selsarix.ccpush.core.config;

public class PushAddress {

    private String host;
    private int port;

    public PushAddress() {
    }

    public PushAddress(String host, int port) {
        this.host = host;
        this.port = port;
    }

    public String getHost() {
        return host;
    }

    public PushAddress setHost(String host) {
        this.host = host;
        return this;
    }

    public int getPort() {
        return port;
    }

    /**
     * The Integer is unboxed into the int field, so passing null throws NullPointerException.
     */
    public PushAddress setPort(Integer port) {
        this.port = port;
        return this;
    }
}
