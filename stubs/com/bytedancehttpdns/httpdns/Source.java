/*
 * Stand-in for where an HttpDns answer came from.
 */
package com.bytedancehttpdns.httpdns;

public enum Source {
    CACHE, HTTPDNS_REQUEST, LOCALDNS_REQUEST
}
