package com.bytedance.hades.downloader.impl.ttnet;

import android.app.Application;
import android.content.Context;
import android.os.Build;

import com.bytedance.hades.downloader.api.DownloaderDepend;
import com.bytedance.ttnet.TTNetInit;
import com.bytedance.ttnet.config.AppConfig;

public class TTNetInitializer {

    /**
     * context must be the Application instance, or the cast before forceInitCronetKernel throws.
     * Like every failure here, that is only printed, the remaining steps are skipped, and the
     * depend is cleared so that a later bootstrap tries again.
     */
    public static void init(Context context, DownloaderDepend depend) {
        try {
            // switch env if running on x86
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
                // Only the first, preferred ABI is checked.
                if (Build.SUPPORTED_ABIS.length > 0
                        && Build.SUPPORTED_ABIS[0].contains("x86")) {
                    TTNetInit.setEnv(TTNetInit.a_2.DEBUG);
                    com.bytedance.ttnet.debug.b.b(context, true);
                }
            } else {
                // Before Lollipop only the single CPU_ABI field exists.
                if (Build.CPU_ABI.contains("x86")) {
                    TTNetInit.setEnv(TTNetInit.a_2.DEBUG);
                    com.bytedance.ttnet.debug.b.b(context, true);
                }
            }

            // init cronet adapters
            DownloaderCronetAdapter.initAdapters(depend);

            // set ttnet depend
            TTNetInit.setTTNetDepend(new DownloaderTTNetDepend(context, depend));

            if (Build.VERSION.SDK_INT < Build.VERSION_CODES.LOLLIPOP) {
                AppConfig.a(context).c(true);
            } else {
                AppConfig.a(context).d(true);
            }

            // init
            TTNetInit.tryInitTTNet(context, (Application) context, null, null,
                    null, true);
            TTNetInit.forceInitCronetKernel();
        } catch (Throwable e) {
            e.printStackTrace();
            TTNetInit.setTTNetDepend(null);
        }
    }
}
