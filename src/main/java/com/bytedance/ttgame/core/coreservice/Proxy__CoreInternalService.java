package com.bytedance.ttgame.core.coreservice;

import com.bytedance.ttgame.library.module_manager.ModuleManager;
import com.bytedance.ttgame.main.internal.ICoreInternalService;
import com.bytedance.ttgame.main.internal.IMainInternalService;
import com.bytedance.ttgame.main.internal.SdkConfig;

/** The core's view of the shipped config, the same one the main service reads. */
public class Proxy__CoreInternalService implements ICoreInternalService {
    @Override
    public SdkConfig getSdkConfig() {
        return ModuleManager.INSTANCE.getService(IMainInternalService.class).getSdkConfig();
    }
}
