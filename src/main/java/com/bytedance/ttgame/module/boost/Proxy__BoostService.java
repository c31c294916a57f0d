package com.bytedance.ttgame.module.boost;

import android.content.Context;
import android.util.Log;

import com.bytedance.ttgame.module.boost.api.IBoostService;

/**
 * The boost module. Shrinking the VM heap's reserved space is a trick of the device's native VM,
 * which this build does not carry: it asks for a collection and logs.
 */
public class Proxy__BoostService implements IBoostService {
    @Override
    public void shrinkVM(Context context) {
        Runtime.getRuntime().gc();
        Log.d("BoostService", "shrinkVM");
    }
}
