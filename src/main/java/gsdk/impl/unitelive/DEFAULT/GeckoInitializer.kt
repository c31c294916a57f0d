/*
 * Sets up the shared GsdkGeckoManager from the main SDK configuration and then starts a sync of a
 * single gecko channel. initSdk first reads the sandbox, BOE, app id, server region, SDK version
 * and debug values from the module services, then builds the init builder. It enables gecko
 * logging in debug builds, calls init, and finally calls syncGeckoChannels with a
 * LiveGeckoSyncListener. The listener passes every callback on to the base class and adds debug
 * logs for download and update outcomes. Any throwable thrown during this sequence is caught and
 * logged as a warning, which skips the remaining steps without telling the caller.
 */
package gsdk.impl.unitelive.DEFAULT

import android.content.Context
import android.util.Log
import android.util.Pair
import com.bytedance.ttgame.framework.module.util.isCnFlavor
import com.bytedance.ttgame.gecko.GsdkGeckoManager
import com.bytedance.ttgame.gecko.GsdkGeckoSyncListener
import com.bytedance.ttgame.gecko.GsdkGeckoUpdatePackage
import com.bytedance.ttgame.library.module_manager.ModuleManager
import com.bytedance.ttgame.main.internal.IGameSdkConfigService
import com.bytedance.ttgame.main.internal.IMainInternalService
import timber.log.Timber

class GeckoInitializer {

    /**
     * Every override calls super first. Only onDownloadSuccess, onDownloadFail, onUpdateFailed and
     * onUpdateSuccess add a debug log line; the other overrides only pass the callback through.
     */
    internal class LiveGeckoSyncListener : GsdkGeckoSyncListener() {
        override fun onCheckServerVersionSuccess(
            requestMap: MutableMap<String, MutableList<Pair<String, Long>>>?,
            responseMap: MutableMap<String, MutableList<GsdkGeckoUpdatePackage>>?
        ) {
            super.onCheckServerVersionSuccess(requestMap, responseMap)
        }

        override fun onCheckServerVersionFail(
            requestMap: MutableMap<String, MutableList<Pair<String, Long>>>?,
            e: Throwable?
        ) {
            super.onCheckServerVersionFail(requestMap, e)
        }

        override fun onDownloadSuccess(updatePackage: GsdkGeckoUpdatePackage?) {
            super.onDownloadSuccess(updatePackage)
            Timber.tag(TAG)
                .d("onDownloadSuccess:channel[${updatePackage?.channel}]")
        }

        override fun onDownloadFail(updatePackage: GsdkGeckoUpdatePackage?, e: Throwable?) {
            super.onDownloadFail(updatePackage, e)
            Timber.tag(TAG).d("onDownloadFail:channel[${updatePackage?.channel}],${e?.message}")
        }

        override fun onActivateSuccess(updatePackage: GsdkGeckoUpdatePackage?) {
            super.onActivateSuccess(updatePackage)
        }

        override fun onActivateFail(updatePackage: GsdkGeckoUpdatePackage?, e: Throwable?) {
            super.onActivateFail(updatePackage, e)
        }

        override fun onUpdateStart(updatePackage: GsdkGeckoUpdatePackage?) {
            super.onUpdateStart(updatePackage)
        }

        override fun onUpdateFailed(updatePackage: GsdkGeckoUpdatePackage?, e: Throwable?) {
            super.onUpdateFailed(updatePackage, e)
            Timber.tag(TAG).d("onUpdateFailed:${e?.message}")
        }

        override fun onUpdateSuccess(channel: String?, version: Long) {
            super.onUpdateSuccess(channel, version)
            Timber.tag(TAG).d("onUpdateSuccess:channel[$channel],version[$version]")
        }


    }

    companion object {

        /**
         * This tag is shared by the listener's Timber logs and by the warning in initSdk.
         */
        private val TAG = "LiveGeckoManager"

        fun initSdk(context: Context, deviceId: String) {
            try {

                val moduleMainService = ModuleManager.getService(IMainInternalService::class.java)

                // When the main service or its config is missing, these values default to false,
                // false, 0 and 10. An app id that is not numeric makes toLong throw, which the
                // outer catch turns into a skipped initialisation.
                val isSandbox = moduleMainService?.sdkConfig?.mIsSandBox ?: false
                val isBoe = moduleMainService?.sdkConfig?.mIsBoe ?: false
                val appId = moduleMainService?.sdkConfig?.appId?.toLong() ?: 0L
                val serverRegion = moduleMainService?.sdkConfig?.serverRegion ?: 10
                // The CN flavor reports sdkVersion and other flavors report globalSdkVersion. The
                // value is null if the config service is unavailable, and it is passed to the
                // builder as is.
                val gsdkVer = if (isCnFlavor()) {
                    ModuleManager.getService(IGameSdkConfigService::class.java)?.sdkVersion
                } else {
                    ModuleManager.getService(IGameSdkConfigService::class.java)?.globalSdkVersion
                }
                val isDebug = moduleMainService?.isDebug ?: false

                // region is fixed at 1, while serverRegion comes from the config. The builder
                // returned by the final verify() call in this chain is the one handed to init.
                val builder = GsdkGeckoManager.InitBuilder()
                    .appId(appId)
                    .isBoe(isBoe)
                    .isSandbox(isSandbox)
                    .did(deviceId)
                    .region(1)
                    .serverRegion(serverRegion)
                    .gsdkVersion(gsdkVer)
                    .verify()

                // Gecko logging is switched on before init is called.
                if (isDebug) {
                    GsdkGeckoManager.getInstance(context).enableGeckoLog()
                }

                GsdkGeckoManager.getInstance(context).init(builder)

                Timber.tag(TAG)
                    .d("init GsdkGeckoManager:isDebug[${isDebug}],isSandBox[${isSandbox}],isBoe[${isBoe}],appId[${appId}],serverRegion[${serverRegion}],gsdkVersion[${gsdkVer}]")

                // This list holds the single channel that gets synced.
                val channels = mutableListOf("g-marketing-assets-sg")

                // The listener is passed in the third position; the other two arguments are null.
                GsdkGeckoManager.getInstance(context)
                    .syncGeckoChannels(channels, null, LiveGeckoSyncListener(), null)

                Timber.tag(TAG).d("syncGeckoChannels")

            } catch (e: Throwable) {
                Log.w(TAG, e)
            }
        }
    }
}
