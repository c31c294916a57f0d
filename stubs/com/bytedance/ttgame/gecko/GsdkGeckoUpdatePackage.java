package com.bytedance.ttgame.gecko;

/** Stand-in for the offline-package SDK (Gecko): one channel's package. */
public class GsdkGeckoUpdatePackage {
    public final String channel;
    public final long version;

    public GsdkGeckoUpdatePackage(String channel, long version) {
        this.channel = channel;
        this.version = version;
    }
}
