/*
 * Stand-in for the HttpDns client's depend interface.
 */
package com.bytedancehttpdns.httpdns;

import android.content.Context;

public interface HttpDnsDepend {
    Context getContext();
}
