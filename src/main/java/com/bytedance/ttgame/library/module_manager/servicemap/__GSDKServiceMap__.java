/*
 * Keeps a fixed lookup table from the fully qualified name of a service interface to the fully
 * qualified names of the proxy classes registered for it. The table is one public static HashMap,
 * filled by the static initializer when the class is first initialized, so any code that reads the
 * field finds it already filled. Keys and values are plain strings: nothing here loads, checks or
 * creates the named classes. Turning a name into a class or an object is left to whatever code
 * reads the map. The class has no instances and no methods, so the serviceMap field is the only
 * way in.
 */
package com.bytedance.ttgame.library.module_manager.servicemap;

import java.util.HashMap;
import java.util.Map;

/**
 * All state lives in the static serviceMap field below. Declaring it final fixes only the
 * reference: the map and its arrays can still take put, remove or element writes from any code
 * that can see the field. Every reader gets the same shared map and array instances, not copies,
 * so a change made by one caller is seen by all.
 */
public class __GSDKServiceMap__ {

    // Service interface class name -> implementing proxy class names
    public static final Map<String, String[]> serviceMap = new HashMap<String, String[]>();

    static {
        // Each put pairs one interface name with a new array of proxy names. A lookup must pass
        // the exact, case-sensitive fully qualified name, and HashMap.get returns null for any
        // name not put here, so callers need a path for a missing service. Because HashMap.put
        // replaces an existing value, repeating a key further down would drop the earlier array
        // instead of merging the two.
        serviceMap.put(
                "com.bytedance.ttgame.module.gna.api.INetMnaService",
                new String[] {
                        "com.bytedance.ttgame.module.gna.Proxy__NetMnaService"
                }
        );
        serviceMap.put(
                "com.bytedance.ttgame.module.dynamic.api.IDynamicService",
                new String[] {
                        "com.bytedance.ttgame.module.dynamic.Proxy__DynamicService"
                }
        );
        // Several unrelated interfaces come from this same gna package, this one and the one above
        // among them. Each has its own key, so each resolves to its own proxy class even though
        // they share a package.
        serviceMap.put(
                "com.bytedance.ttgame.module.gna.api.IGameNetDiagnosisService",
                new String[] {
                        "com.bytedance.ttgame.module.gna.Proxy__GameNetNetDiagnosisService"
                }
        );
        // Here the proxy sits in an impl subpackage rather than beside the api package. So the
        // value cannot be worked out from the key by any naming rule, and adding a service means
        // writing both names out in full.
        serviceMap.put(
                "com.bytedance.ttgame.module.loccom.api.ILocationCommonService",
                new String[] {
                        "com.bytedance.ttgame.module.loccom.impl.Proxy__LocationCommonService"
                }
        );
        serviceMap.put(
                "com.bytedance.ttgame.module.notice.api.INoticeService",
                new String[] {
                        "com.bytedance.ttgame.module.notice.Proxy__NoticeService"
                }
        );
        serviceMap.put(
                "com.bytedance.ttgame.module.godzilla.api.IGodzillaService",
                new String[] {
                        "com.bytedance.ttgame.module.godzilla.impl.Proxy__GodzillaService"
                }
        );
        // The compliance interfaces each get a separate key, and each proxy sits in the matching
        // subpackage under impl. This entry and the age gate, cookie and protocol entries further
        // down are independent of one another.
        serviceMap.put(
                "com.bytedance.ttgame.module.compliance.api.realname.IRealNameService",
                new String[] {
                        "com.bytedance.ttgame.module.compliance.impl.realname.Proxy__RealNameService"
                }
        );
        // This is the one entry whose array holds more than one name: four proxies share a single
        // interface, in the order written. A reader gets all four and must pick one or loop over
        // them itself. Nothing in this class marks a default, so code that reads only index 0
        // would see only the first name.
        serviceMap.put(
                "com.bytedance.ttgame.sdk.module.account.platform.api.IThirdAuthorizeService",
                new String[] {
                        "com.bytedance.ttgame.sdk.module.account.platform.facebook.Proxy__FacebookAuthorizeService",
                        "com.bytedance.ttgame.sdk.module.account.platform.google_play.Proxy__GooglePlayAuthorizeService",
                        "com.bytedance.ttgame.sdk.module.account.platform.google.Proxy__GoogleAuthorizeService",
                        "com.bytedance.ttgame.sdk.module.account.platform.line.Proxy__LineAuthorizeService"
                }
        );
        // The key lives under an account package while the proxy lives under a channel package.
        // These strings are the only link between the two. Moving either class means editing the
        // matching string by hand, because the compiler does not check what a string contains.
        serviceMap.put(
                "com.bytedance.ttgame.module.account.toutiao.account.api.ITTCloudGameService",
                new String[] {
                        "com.bytedance.ttgame.channel.cloudgame.Proxy__TTCloudGameService"
                }
        );
        serviceMap.put(
                "com.bytedance.ttgame.module.rn.api.IGumihoService",
                new String[] {
                        "com.bytedance.ttgame.module.rn.Proxy__GumihoService"
                }
        );
        // This entry pairs with the cloud game entry above. The interfaces sit side by side, and
        // so do their proxies in the channel package, but each key still resolves on its own.
        serviceMap.put(
                "com.bytedance.ttgame.module.account.toutiao.account.api.ITTCloudGamePayService",
                new String[] {
                        "com.bytedance.ttgame.channel.cloudgame.Proxy__TTCloudGamePayService"
                }
        );
        // The interface package and the proxy package differ in their module segment too. The
        // proxy's simple name also ends in Impl, unlike most of its neighbours, and the string
        // must match that exactly.
        serviceMap.put(
                "com.bytedance.ttgame.module.gamelivesdk.api.IGameLiveSdkService",
                new String[] {
                        "com.bytedance.ttgame.module.unitelive.impl.Proxy__GameLiveSdkServiceImpl"
                }
        );
        // Several keys under main.internal map to proxies under a core package. For example, the
        // cache interface here resolves to core.cache. That split shows up only in these strings,
        // not in any shared naming rule.
        serviceMap.put(
                "com.bytedance.ttgame.main.internal.cache.ICacheService",
                new String[] {
                        "com.bytedance.ttgame.core.cache.Proxy__CacheService"
                }
        );
        serviceMap.put(
                "com.bytedance.ttgame.main.internal.net.TTHttpApi",
                new String[] {
                        "com.bytedance.ttgame.core.net.Proxy__TTHttpApiImpl"
                }
        );
        serviceMap.put(
                "com.bytedance.ttgame.module.crash.api.ICrashService",
                new String[] {
                        "com.bytedance.ttgame.module.crash.Proxy__CrashService"
                }
        );
        serviceMap.put(
                "com.bytedance.ttgame.module.gameprotect.api.ISecureService",
                new String[] {
                        "com.bytedance.ttgame.module.gameprotect.impl.Proxy__SecureService"
                }
        );
        // This key sits under the account.toutiao package. It is a different key from the
        // error-handle interface under module.account.api further down, so the two resolve to
        // separate proxies.
        serviceMap.put(
                "com.bytedance.ttgame.module.account.toutiao.account.api.ITTAccountErrorHandleService",
                new String[] {
                        "com.bytedance.ttgame.sdk.module.account.utils.Proxy__TTAccountErrorHandleService"
                }
        );
        serviceMap.put(
                "com.bytedance.ttgame.module.rating.api.IRatingService",
                new String[] {
                        "com.bytedance.ttgame.module.rating.Proxy__RatingService"
                }
        );
        // The interface lives under rocketapi while its proxy lives under module.usercenter. The
        // account interface under rocketapi, further down, follows the same split.
        serviceMap.put(
                "com.bytedance.ttgame.rocketapi.usercenter.IUserCenterService",
                new String[] {
                        "com.bytedance.ttgame.module.usercenter.Proxy__UserCenterService"
                }
        );
        serviceMap.put(
                "com.bytedance.ttgame.main.internal.lifecycle.ILifecycleService",
                new String[] {
                        "com.bytedance.ttgame.core.lifecycle.Proxy__LifecycleService"
                }
        );
        // The proxy's simple name does not echo the interface name, so searching for the interface
        // name will not find its proxy class. This line is where the two are tied together, and
        // the mini variant further down works the same way.
        serviceMap.put(
                "com.bytedance.ttgame.rocketapi.IRocketApi",
                new String[] {
                        "com.bytedance.ttgame.channel.Proxy__Channel"
                }
        );
        serviceMap.put(
                "com.bytedance.ttgame.module.share.api.IShareService",
                new String[] {
                        "com.bytedance.ttgame.module.share.Proxy__ShareService"
                }
        );
        // The account app log transfer key here and the plain app log transfer key further down
        // are separate strings in separate packages. Each resolves only to its own proxy.
        serviceMap.put(
                "com.bytedance.ttgame.module.account.api.IAccountAppLogTransfer",
                new String[] {
                        "com.bytedance.ttgame.module.account.Proxy__AccountAppLogTransfer"
                }
        );
        serviceMap.put(
                "com.bytedance.ttgame.module.upgrade.api.IUpgradeService",
                new String[] {
                        "com.bytedance.ttgame.module.upgrade.Proxy__UpgradeService"
                }
        );
        serviceMap.put(
                "com.bytedance.ttgame.module.compliance.api.agegate.IAgeGateService",
                new String[] {
                        "com.bytedance.ttgame.module.compliance.impl.agegate.Proxy__AgeGateService"
                }
        );
        serviceMap.put(
                "com.bytedance.ttgame.module.gameinfo.api.IGameInfoService",
                new String[] {
                        "com.bytedance.ttgame.module.gameinfo.Proxy__GameInfoService"
                }
        );
        serviceMap.put(
                "com.bytedance.ttgame.module.vtranslate.api.IVoiceTranslateService",
                new String[] {
                        "com.bytedance.ttgame.module.vtranslate.Proxy__VoiceTranslateService"
                }
        );
        serviceMap.put(
                "com.bytedance.ttgame.module.rn.api.IRUService",
                new String[] {
                        "com.bytedance.ttgame.module.rn.Proxy__RUService"
                }
        );
        serviceMap.put(
                "com.bytedance.ttgame.main.internal.log.IGLogService",
                new String[] {
                        "com.bytedance.ttgame.core.log.Proxy__GLogService"
                }
        );
        serviceMap.put(
                "com.bytedance.ttgame.module.mediaupload.api.IMediaUploadService",
                new String[] {
                        "com.bytedance.ttgame.module.mediaupload.Proxy__MediaUploadService"
                }
        );
        serviceMap.put(
                "com.bytedance.ttgame.module.rn.api.IRNEngineService",
                new String[] {
                        "com.bytedance.ttgame.module.rn.Proxy__RNEngineService"
                }
        );
        // This is the second error-handle key, and its proxy sits in a channel.toutiao subpackage
        // of the account module. Removing it would not fall back to the proxy registered for the
        // other error-handle key.
        serviceMap.put(
                "com.bytedance.ttgame.module.account.api.IAccountErrorHandleService",
                new String[] {
                        "com.bytedance.ttgame.module.account.channel.toutiao.Proxy__AccountErrorHandleService"
                }
        );
        // This interface sits directly in the share package, not in the api subpackage used by the
        // share key above. The key must spell out that exact package path.
        serviceMap.put(
                "com.bytedance.ttgame.module.share.IFacebookShareService",
                new String[] {
                        "com.bytedance.ttgame.module.share.Proxy__FacebookShareService"
                }
        );
        serviceMap.put(
                "com.bytedance.ttgame.module.agreement.api.IAgreementService",
                new String[] {
                        "com.bytedance.ttgame.module.agreement.Proxy__AgreementService"
                }
        );
        serviceMap.put(
                "com.bytedance.ttgame.module.friendchain.api.IFriendChainService",
                new String[] {
                        "com.bytedance.ttgame.rocket.friendchain.Proxy__FriendChainService"
                }
        );
        serviceMap.put(
                "com.bytedance.ttgame.main.internal.net.IRetrofitService",
                new String[] {
                        "com.bytedance.ttgame.core.net.Proxy__RetrofitService"
                }
        );
        serviceMap.put(
                "com.bytedance.ttgame.module.pay.api.IPayService",
                new String[] {
                        "com.bytedance.ttgame.module.pay.Proxy__PayService"
                }
        );
        serviceMap.put(
                "com.bytedance.ttgame.module.cloudgame.api.ICloudGameService",
                new String[] {
                        "com.bytedance.ttgame.module.cloudgame.Proxy__CloudGameService"
                }
        );
        serviceMap.put(
                "com.bytedance.ttgame.module.gna.api.INetMpaService",
                new String[] {
                        "com.bytedance.ttgame.module.gna.Proxy__NetMpaService"
                }
        );
        serviceMap.put(
                "com.bytedance.ttgame.module.webview.api.IWebViewService",
                new String[] {
                        "com.bytedance.ttgame.module.webview.Proxy__WebViewService"
                }
        );
        serviceMap.put(
                "com.bytedance.ttgame.main.internal.ICoreInternalService",
                new String[] {
                        "com.bytedance.ttgame.core.coreservice.Proxy__CoreInternalService"
                }
        );
        // Class names are case-sensitive, so each value must be written exactly as the proxy class
        // is named. Here that means Applog with a lowercase l, whatever spelling the interface
        // name uses.
        serviceMap.put(
                "com.bytedance.ttgame.main.internal.applog.IAppLogService",
                new String[] {
                        "com.bytedance.ttgame.core.applog.Proxy__ApplogService"
                }
        );
        // Here the proxy shares its package with the interface, so only the simple names differ.
        serviceMap.put(
                "com.bytedance.ttgame.main.internal.IMainInternalService",
                new String[] {
                        "com.bytedance.ttgame.main.internal.Proxy__MainInternalService"
                }
        );
        serviceMap.put(
                "com.bytedance.ttgame.module.fileupload.api.IFileUploadService",
                new String[] {
                        "com.bytedance.ttgame.module.fileupload.impl.Proxy__FileUploadService"
                }
        );
        serviceMap.put(
                "com.bytedance.ttgame.module.netdiagnose.api.INetDiagnoseService",
                new String[] {
                        "com.bytedance.ttgame.module.netdiagnose.Proxy__NetDiagnoseService"
                }
        );
        serviceMap.put(
                "com.bytedance.ttgame.rocketapi.account.IAccountService",
                new String[] {
                        "com.bytedance.ttgame.module.account.Proxy__AccountService"
                }
        );
        serviceMap.put(
                "com.bytedance.ttgame.module.voice.api.IVoiceMessageService",
                new String[] {
                        "com.bytedance.ttgame.module.voice.Proxy__VoiceMessageService"
                }
        );
        // Four keys come from the database api package. This entry's proxy sits directly in the
        // database package, while the user-info, fusion user-info and settings entries below point
        // into database.impl.
        serviceMap.put(
                "com.bytedance.ttgame.module.database.api.IDatabaseService",
                new String[] {
                        "com.bytedance.ttgame.module.database.Proxy__DatabaseService"
                }
        );
        serviceMap.put(
                "com.bytedance.ttgame.module.push.api.IPushService",
                new String[] {
                        "com.bytedance.ttgame.module.push.Proxy__PushService"
                }
        );
        serviceMap.put(
                "com.bytedance.ttgame.module.account.toutiao.account.api.IAppLogTransfer",
                new String[] {
                        "com.bytedance.ttgame.sdk.module.account.Proxy__AppLogTransferService"
                }
        );
        serviceMap.put(
                "com.bytedance.ttgame.module.share.api.ISystemShareService",
                new String[] {
                        "com.bytedance.ttgame.module.share.Proxy__SystemShareService"
                }
        );
        serviceMap.put(
                "com.bytedance.ttgame.sdk.module.account.api.ITTAccountService",
                new String[] {
                        "com.bytedance.ttgame.sdk.module.account.Proxy__TTAccountService"
                }
        );
        serviceMap.put(
                "com.bytedance.ttgame.main.event.IEventService",
                new String[] {
                        "com.bytedance.ttgame.core.event.Proxy__EventService"
                }
        );
        serviceMap.put(
                "com.bytedance.ttgame.module.boost.api.IBoostService",
                new String[] {
                        "com.bytedance.ttgame.module.boost.Proxy__BoostService"
                }
        );
        serviceMap.put(
                "com.bytedance.ttgame.main.module.log.api.ILogService",
                new String[] {
                        "com.bytedance.ttgame.module.log.impl.Proxy__LogService"
                }
        );
        serviceMap.put(
                "com.bytedance.ttgame.module.gna.api.INetExperienceService",
                new String[] {
                        "com.bytedance.ttgame.module.gna.Proxy__NetExperienceService"
                }
        );
        serviceMap.put(
                "com.bytedance.ttgame.module.cloud.api.ICloudService",
                new String[] {
                        "com.bytedance.ttgame.module.cloud.Proxy__CloudService"
                }
        );
        serviceMap.put(
                "com.bytedance.ttgame.module.compliance.api.cookie.ICookieService",
                new String[] {
                        "com.bytedance.ttgame.module.compliance.impl.cookie.Proxy__CookieService"
                }
        );
        // This key names an InternalApi interface, but its proxy is named InternalService. The
        // pairing holds only because it is spelled out here.
        serviceMap.put(
                "com.bytedance.ttgame.module.account.toutiao.account.api.ITTAccountInternalApi",
                new String[] {
                        "com.bytedance.ttgame.sdk.module.account.Proxy__TTAccountInternalService"
                }
        );
        serviceMap.put(
                "com.bytedance.ttgame.module.abtest.api.IABTestService",
                new String[] {
                        "com.bytedance.ttgame.module.abtest.impl.Proxy__ABTestService"
                }
        );
        serviceMap.put(
                "com.bytedance.ttgame.module.database.api.IUserInfoService",
                new String[] {
                        "com.bytedance.ttgame.module.database.impl.Proxy__UserInfoService"
                }
        );
        serviceMap.put(
                "com.bytedance.ttgame.module.geas.api.IGeasService",
                new String[] {
                        "com.bytedance.ttgame.module.geas.Proxy__GeasService"
                }
        );
        serviceMap.put(
                "com.bytedance.ttgame.main.internal.IGameSdkConfigService",
                new String[] {
                        "com.bytedance.ttgame.core.gamesdkconfig.Proxy__GameSdkConfigService"
                }
        );
        serviceMap.put(
                "com.bytedance.ttgame.module.rtc.api.IRtcService",
                new String[] {
                        "com.bytedance.ttgame.module.rtc.Proxy__RtcService"
                }
        );
        serviceMap.put(
                "com.bytedance.ttgame.module.database.api.IFusionUserInfoService",
                new String[] {
                        "com.bytedance.ttgame.module.database.impl.Proxy__FusionUserInfoService"
                }
        );
        serviceMap.put(
                "com.bytedance.ttgame.main.internal.INetService",
                new String[] {
                        "com.bytedance.ttgame.core.net.Proxy__NetService"
                }
        );
        // As with the rocket API entry above, the proxy name does not echo the interface name. It
        // resolves into the same channel package.
        serviceMap.put(
                "com.bytedance.ttgame.rocketapi.IRocketMiniApi",
                new String[] {
                        "com.bytedance.ttgame.channel.Proxy__RocketMiniChannel"
                }
        );
        serviceMap.put(
                "com.bytedance.ttgame.module.gpm.api.IGPMService",
                new String[] {
                        "com.bytedance.ttgame.module.gpm.Proxy__GPMService"
                }
        );
        serviceMap.put(
                "com.bytedance.ttgame.module.database.api.ILuffySettingsService",
                new String[] {
                        "com.bytedance.ttgame.module.database.impl.Proxy__LuffySettingsService"
                }
        );
        serviceMap.put(
                "com.bytedance.ttgame.module.appsflyer.api.IAppsFlyerService",
                new String[] {
                        "com.bytedance.ttgame.module.appsflyer.Proxy__AppsFlyerService"
                }
        );
        serviceMap.put(
                "com.bytedance.ttgame.module.rn.api.IRNService",
                new String[] {
                        "com.bytedance.ttgame.module.rn.Proxy__RNService"
                }
        );
        serviceMap.put(
                "com.bytedance.ttgame.module.firebase.api.IFirebaseService",
                new String[] {
                        "com.bytedance.ttgame.module.firebase.Proxy__FirebaseService"
                }
        );
        serviceMap.put(
                "com.bytedance.ttgame.module.cdkey.api.ICDKeyService",
                new String[] {
                        "com.bytedance.ttgame.module.cdkey.Proxy__CDKeyService"
                }
        );
        // The gna client entry is another key from the gna package. It resolves independently of
        // the other gna services above, even though its proxy sits in the same package as theirs.
        serviceMap.put(
                "com.bytedance.ttgame.module.gna.api.IGnaClient",
                new String[] {
                        "com.bytedance.ttgame.module.gna.Proxy__GnaClient"
                }
        );
        serviceMap.put(
                "com.bytedance.ttgame.module.monitor.api.IMonitorService",
                new String[] {
                        "com.bytedance.ttgame.module.monitor.impl.Proxy__MonitorService"
                }
        );
        serviceMap.put(
                "com.bytedance.ttgame.main.internal.sdkmonitor.ISdkMonitorLogService",
                new String[] {
                        "com.bytedance.ttgame.core.sdkmonitor.Proxy__SdkMonitorLogService"
                }
        );
        // This is the last entry, so the map is complete once the static block returns. The JVM
        // makes other threads that touch serviceMap wait for class initialization to finish, so
        // they see every entry added above.
        serviceMap.put(
                "com.bytedance.ttgame.module.compliance.api.protocol.IProtocolService",
                new String[] {
                        "com.bytedance.ttgame.module.compliance.impl.protocol.Proxy__ProtocolService"
                }
        );

    }
    /**
     * The private constructor stops other classes from creating instances, which would serve no
     * purpose since every member is static. The table is reached only through the class name.
     */
    private __GSDKServiceMap__(){ }
}
