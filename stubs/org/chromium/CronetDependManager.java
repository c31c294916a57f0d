/*
 * Stand-in for the maker's Cronet fork (CronetDependManager): keeps the adapter it is given; no network kernel.
 */
package org.chromium;

import com.bytedance.ttnet.cronet.a_2;

public class CronetDependManager {
    private static final CronetDependManager INSTANCE = new CronetDependManager();
    private volatile a_2 adapter;

    public static CronetDependManager inst() {
        return INSTANCE;
    }

    public void setAdapter(a_2 adapter) {
        this.adapter = adapter;
    }
}
