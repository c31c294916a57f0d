/*
 * Stand-in for the HttpDns client: keeps its depend and domain, and opens no connection, so every
 * lookup has no answer (null) and callers use the system resolver.
 */
package com.bytedancehttpdns.httpdns;

public class HttpDns {
    private static final HttpDns SERVICE = new HttpDns();
    private volatile HttpDnsDepend depend;
    private volatile String domain;

    public static HttpDns getService() {
        return SERVICE;
    }

    public void setHttpDnsDepend(HttpDnsDepend depend) {
        this.depend = depend;
    }

    public void setHttpDnsDomain(String domain) {
        this.domain = domain;
    }

    public DnsResult getHttpDnsResultForHostSyncBlock(String host) {
        return null;
    }
}
