/*
 * Runs at boot to start the cloud-game service: it turns on the message SDK's debug logging, looks
 * up the registered ICloudGameService, and calls init with the MD5 hash of the device id as the
 * client key and the raw device id as the open id. A missing service, or any exception during
 * init, is logged rather than thrown.
 */
package com.bytedance.ttgame.module.cloudgame;

import com.bytedance.cloudplay.bytemsgsdk.util.Logger;
import com.bytedance.ttgame.library.boot_manager.BootTask;
import com.bytedance.ttgame.library.boot_manager.SubModuleContext;
import com.bytedance.ttgame.library.module_manager.ModuleManager;
import com.bytedance.ttgame.main.internal.IMainInternalService;
import com.bytedance.ttgame.module.cloudgame.api.ICloudGameService;

import gsdk.impl.cloudgame.DEFAULT.CloudGameLogger;
import gsdk.impl.cloudgame.DEFAULT.Md5Util;

public class Task extends BootTask {

    public Task(SubModuleContext moduleContext) {
        super(moduleContext);
    }

    @Override
    public void init() {
        // Turned on on every run, before the service check, so debug logging is enabled even when
        // no service is registered.
        Logger.setDebug(true);
        final ICloudGameService cloudGameService = ModuleManager.INSTANCE.getService(ICloudGameService.class);
        if (cloudGameService == null) {
            CloudGameLogger.logError("service is null");
        } else {
            try {
                String deviceId = ModuleManager.INSTANCE.getService(IMainInternalService.class).getDeviceId();
                // The same device id supplies both arguments: hashed for the client key, and
                // unchanged for the open id.
                cloudGameService.init(moduleContext.appContext,Md5Util.md5(deviceId),deviceId);
            } catch (Exception e) {
                CloudGameLogger.logError("init exception ");
                CloudGameLogger.logError(e.getMessage());
            }
        }
    }

    @Override
    protected int triggerOn() {
        return 2;
    }
}
