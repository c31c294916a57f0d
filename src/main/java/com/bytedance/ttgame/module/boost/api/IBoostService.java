/*
 * The boost module's one call, shrinking the VM for a context.
 */
package com.bytedance.ttgame.module.boost.api;

import android.content.Context;

public interface IBoostService {
    void shrinkVM(Context context);
}
