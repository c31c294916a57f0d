/*
 * Stand-in for the maker's Cronet fork (CronetAppProviderManager): keeps the adapter it is given; no network kernel.
 */
package org.chromium;

import com.bytedance.ttnet.cronet.a_2;

public class CronetAppProviderManager {
    private static final CronetAppProviderManager INSTANCE = new CronetAppProviderManager();
    private volatile a_2 adapter;

    public static CronetAppProviderManager inst() {
        return INSTANCE;
    }

    public void setAdapter(a_2 adapter) {
        this.adapter = adapter;
    }
}
