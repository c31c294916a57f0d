/*
 * Registers itself on a binder so that, when the remote process dies, the DeathCallback runs once
 * and the link is removed. If linking fails, binder is nulled, so binderDied skips the unlink.
 */
package com.bytedance.cloudplay.bytemsgsdk;

import android.os.IBinder;
import android.os.RemoteException;

public class BinderDeathWatcher implements IBinder.DeathRecipient {

    private IBinder binder;
    private DeathCallback owner;

    public BinderDeathWatcher(IBinder binder, DeathCallback callback) {
        this.binder = binder;
        owner = callback;
        try {
            binder.linkToDeath(this, 0);
        } catch (RemoteException e) {
            e.printStackTrace();
            this.binder = null;
        }
    }

    @Override
    public void binderDied() {
        if (owner != null) {
            owner.onBinderDied();
        }
        if (binder != null) {
            binder.unlinkToDeath(this, 0);
        }
    }

    public interface DeathCallback {
        void onBinderDied();
    }
}
