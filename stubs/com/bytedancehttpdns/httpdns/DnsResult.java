/*
 * Stand-in for the HttpDns client's answer.
 */
package com.bytedancehttpdns.httpdns;

import java.util.ArrayList;
import java.util.List;

public class DnsResult {
    public List<String> ipv4List = new ArrayList<>();
    public List<String> ipv6List = new ArrayList<>();
    public Source source;
    public long rtt;
    public long ttl;
    public List<DnsTaskInfo> taskInfoList;
}
