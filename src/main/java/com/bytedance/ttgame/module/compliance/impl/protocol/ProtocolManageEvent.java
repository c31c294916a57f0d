package com.bytedance.ttgame.module.compliance.impl.protocol;

/** Posted on EventBus when the player answers the terms: agreed or not, and from which screen. */
public class ProtocolManageEvent {
    public final boolean agreed;
    public final int from;

    public ProtocolManageEvent(boolean agreed, int from) {
        this.agreed = agreed;
        this.from = from;
    }
}
