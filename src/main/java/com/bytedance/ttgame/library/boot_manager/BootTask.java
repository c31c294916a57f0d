package com.bytedance.ttgame.library.boot_manager;

/**
 * A module's work at the program's start. BootManager creates each listed task with the start's
 * context and runs them in triggerOn order.
 */
public abstract class BootTask {
    protected static SubModuleContext moduleContext;

    public BootTask(SubModuleContext subModuleContext) {
        moduleContext = subModuleContext;
    }

    public abstract void init();

    protected int triggerOn() {
        return 0;
    }
}
