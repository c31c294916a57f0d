/*
 * Holds a fixed lookup table that turns a two-part colon-separated coordinate into the matching
 * three-part coordinate, with a version appended as the third part. The table is one public static
 * map, filled entirely by a static initializer when the class is first initialized. There are no
 * methods and no call order to follow: callers read the field directly with ordinary Map lookups,
 * and nothing in the class reads the map itself.
 */
package com.bytedance.ttgame.library.module_manager.wrappersmap;

import java.util.HashMap;
import java.util.Map;

/**
 * Only static state lives here. The public final field fixes which map object callers see, but not
 * its contents. Any code holding the field can still put, replace or remove entries after
 * initialization, and every other reader then sees those changes, because there is just one shared
 * map.
 */
public class __GSDKWrappersMap__ {

  /**
   * With this private no-argument constructor as the only constructor, outside code cannot create
   * instances. Nothing in the class creates one either, so the class is reached only through its
   * static field.
   */
  private __GSDKWrappersMap__() {
  }

  // Maps each "group:artifact" to its full "group:artifact:version" coordinate.
  public static final Map<String, String> wrappersMap = new HashMap<String, String>();

  static {
    // The static block runs once, during class initialization, and finishes before any read of the
    // field completes. Its writes are visible to every thread that then uses the class. Writes
    // made later through the field carry no such guarantee, since HashMap does no locking of its
    // own. Each put pairs a key of two colon-separated parts with a value of three parts, whose
    // first two parts repeat the key exactly.
    wrappersMap.put("com.bytedance.gsdk.gsdk.transplanted:luffy_extensions", "com.bytedance.gsdk.gsdk.transplanted:luffy_extensions:1.0.1-alpha.5-a76ee02e");
    // A key can be recovered from a value by cutting at the value's last colon, because the
    // version part of each entry here holds no colon. If the value's colons sit at positions i and
    // j with i < j, then value.substring(0, j) equals the key and value.substring(j + 1) is the
    // version. For this line that gives the artifact thread and the version 1.0.20-8a8f6415.
    wrappersMap.put("com.bytedance.platform.gsdk.transplanted:thread", "com.bytedance.platform.gsdk.transplanted:thread:1.0.20-8a8f6415");
    wrappersMap.put("com.bytedance.frameworks.core.gsdk.transplanted:monitor_perf", "com.bytedance.frameworks.core.gsdk.transplanted:monitor_perf:5.0.19.1-alpha.26-e391d8bc");
    // Keys are matched through String.equals and hashCode, so lookups are exact and
    // case-sensitive. A key with a trailing space, different capitals, or the version already
    // appended makes get return null rather than a near match; containsKey is the way to tell an
    // absent key apart.
    wrappersMap.put("com.bytedance.common_business.gsdk.transplanted:device_register-global", "com.bytedance.common_business.gsdk.transplanted:device_register-global:2.16.8-fd63b6f5");
    wrappersMap.put("com.bytedance.frameworks.core.gsdk.transplanted:sdk_monitor", "com.bytedance.frameworks.core.gsdk.transplanted:sdk_monitor:2.0.39-c27731e1");
    wrappersMap.put("com.bytedance.android.hybrid.monitor.gsdk.transplanted:webview", "com.bytedance.android.hybrid.monitor.gsdk.transplanted:webview:1.5.1-cff5eb89");
    wrappersMap.put("com.bytedance.internal.ttgame.rn.gsdk.transplanted:bytern-gumihoSdk", "com.bytedance.internal.ttgame.rn.gsdk.transplanted:bytern-gumihoSdk:3.23.0-alpha.2-b390ec5c");
    wrappersMap.put("com.bytedance.cloudplay.gsdk.transplanted:bussiness_gsdk", "com.bytedance.cloudplay.gsdk.transplanted:bussiness_gsdk:1.2.0-rc.1-oversea-62529f76");
    // The artifact name downloader appears here and again further down under a different group, so
    // the group part of the key is needed to tell the two apart. A lookup by artifact name alone
    // cannot use get; it would need a scan of the key set, and that scan could match more than one
    // entry.
    wrappersMap.put("com.bytedance.hades.gsdk.transplanted:downloader", "com.bytedance.hades.gsdk.transplanted:downloader:1.9.0.4.normal-42638db9");
    // Entries for one group are scattered through the block rather than kept together. HashMap
    // does not keep insertion order, so iterating the map yields entries in an order set by
    // hashing and capacity, not by the order of these lines.
    wrappersMap.put("com.bytedance.fresco.gsdk.transplanted:fbcore", "com.bytedance.fresco.gsdk.transplanted:fbcore:1.13.34.6-3097d2d2");
    wrappersMap.put("com.bytedance.common.gsdk.transplanted:wschannel", "com.bytedance.common.gsdk.transplanted:wschannel:1.4.0-rc.3-5e48490d");
    wrappersMap.put("com.bytedance.frameworks.apm.gsdk.transplanted:cpu", "com.bytedance.frameworks.apm.gsdk.transplanted:cpu:5.0.19.1-alpha.40-5f13c607");
    wrappersMap.put("com.bytedance.ug.sdk.gsdk.transplanted:PangolinSDK-double", "com.bytedance.ug.sdk.gsdk.transplanted:PangolinSDK-double:0.0.0.2-alpha.4-e18c0a82");
    wrappersMap.put("com.bytedance.sdk.account.gsdk.transplanted:account-sdk-third-party", "com.bytedance.sdk.account.gsdk.transplanted:account-sdk-third-party:0.3.8.3-bugfix-6d7e5b83");
    wrappersMap.put("com.bytedance.sdk.account.gsdk.transplanted:ug_sdk_bus", "com.bytedance.sdk.account.gsdk.transplanted:ug_sdk_bus:0.0.3-rc.4-7b76f5c4");
    // Some version parts carry extra dot- or hyphen-separated words between the numbers and the
    // final hyphenated suffix, as here. Because values are opaque strings, such words pass through
    // unchanged to whatever reads them.
    wrappersMap.put("com.bytedance.keva.gsdk.transplanted:keva", "com.bytedance.keva.gsdk.transplanted:keva:1.6.5.SHARED.CXXAPI-alpha.35-4f3cb7ae");
    wrappersMap.put("com.bytedance.ies.ugc.aweme.gsdk.transplanted:watson_stat", "com.bytedance.ies.ugc.aweme.gsdk.transplanted:watson_stat:0.0.1-alpha.13-66f2c52b");
    wrappersMap.put("com.bytedance.frameworks.gsdk.transplanted:gpm", "com.bytedance.frameworks.gsdk.transplanted:gpm:1.4.3-50368105");
    wrappersMap.put("com.bytedance.frameworks.apm.gsdk.transplanted:fd", "com.bytedance.frameworks.apm.gsdk.transplanted:fd:5.0.19.1-alpha.40-06ee9fce");
    // Only one value is kept per key. HashMap.put replaces any earlier value for an equal key and
    // returns the old one, and that return value is discarded here. If the same key were written
    // twice in this block, the later line would win without any signal.
    wrappersMap.put("com.bytedance.common.gsdk.transplanted:push-i18n", "com.bytedance.common.gsdk.transplanted:push-i18n:3.8.6-d38d5cce");
    wrappersMap.put("com.bytedance.ug.sdk.gsdk.transplanted:share-line", "com.bytedance.ug.sdk.gsdk.transplanted:share-line:2.4.1-rc.35-gsdk-cb480b7c");
    wrappersMap.put("com.bytedance.gamelive.unite.gsdk.transplanted:player_base", "com.bytedance.gamelive.unite.gsdk.transplanted:player_base:1.0.2-alpha.111-6c29ab1d");
    wrappersMap.put("com.bytedance.common_business.gsdk.transplanted:applog-global", "com.bytedance.common_business.gsdk.transplanted:applog-global:2.16.8-cf365f23");
    wrappersMap.put("com.bytedance.article.common.gsdk.transplanted:flipped", "com.bytedance.article.common.gsdk.transplanted:flipped:1.0.3-2d0cad1c");
    wrappersMap.put("com.bytedance.sdk.account.gsdk.transplanted:account-sdk-adapter", "com.bytedance.sdk.account.gsdk.transplanted:account-sdk-adapter:0.0.3-rc.4-9b5afb8d");
    wrappersMap.put("com.bytedance.sdk.account.gsdk.transplanted:tt-token-sdk", "com.bytedance.sdk.account.gsdk.transplanted:tt-token-sdk:0.3.8.3-bugfix-9ecd963f");
    wrappersMap.put("com.bytedance.frameworks.baselib.gsdk.transplanted:httpdns", "com.bytedance.frameworks.baselib.gsdk.transplanted:httpdns:1.0.18-454e4bf0");
    wrappersMap.put("com.bytedance.frameworks.core.gsdk.transplanted:apm_api", "com.bytedance.frameworks.core.gsdk.transplanted:apm_api:5.0.11-de4ecb83");
    wrappersMap.put("com.bytedance.internal.ttgame.gsdk.transplanted:react-native-video", "com.bytedance.internal.ttgame.gsdk.transplanted:react-native-video:5.2.1-02ff8e6c");
    wrappersMap.put("com.bytedance.sec.gsdk.transplanted:tpssdk-client-android-java", "com.bytedance.sec.gsdk.transplanted:tpssdk-client-android-java:3.1.1-941d3813");
    wrappersMap.put("com.bytedance.frameworks.core.gsdk.transplanted:npth_morpheus", "com.bytedance.frameworks.core.gsdk.transplanted:npth_morpheus:1.0.2-d4076452");
    // Entries that share a group and a numeric release, such as this one and fbcore above, still
    // differ in the suffix after their last hyphen. A version therefore cannot be copied from one
    // artifact to another within a group without also changing that suffix.
    wrappersMap.put("com.bytedance.fresco.gsdk.transplanted:imagepipeline", "com.bytedance.fresco.gsdk.transplanted:imagepipeline:1.13.34.6-02d2f775");
    wrappersMap.put("com.bytedance.frameworks.core.gsdk.transplanted:npth_tools", "com.bytedance.frameworks.core.gsdk.transplanted:npth_tools:0.0.2-rc.14-008aafa5");
    wrappersMap.put("com.bytedance.frameworks.core.gsdk.transplanted:jato", "com.bytedance.frameworks.core.gsdk.transplanted:jato:1.0.45-fbf1ad5e");
    wrappersMap.put("com.bytedance.ug.sdk.gsdk.transplanted:hidden_watermark", "com.bytedance.ug.sdk.gsdk.transplanted:hidden_watermark:2.0.0-alpha.1-bcc36a34");
    // The artifact name monitor appears here and again further down under another group, with an
    // unrelated version. As with downloader, only the full key separates the two entries.
    wrappersMap.put("com.bytedance.frameworks.apm.gsdk.transplanted:monitor", "com.bytedance.frameworks.apm.gsdk.transplanted:monitor:5.0.19.1-alpha.40-5ee4484d");
    wrappersMap.put("com.bytedance.fresco.gsdk.transplanted:fresco", "com.bytedance.fresco.gsdk.transplanted:fresco:1.13.34.6-54d1f2de");
    wrappersMap.put("com.bytedance.frameworks.core.gsdk.transplanted:npth_dl", "com.bytedance.frameworks.core.gsdk.transplanted:npth_dl:1.1.0-9a1e9c9e");
    wrappersMap.put("com.bytedance.frameworks.apm.gsdk.transplanted:memory", "com.bytedance.frameworks.apm.gsdk.transplanted:memory:5.0.19.1-alpha.40-83adef7a");
    // Groups do not all start with the same prefix; this group and several others start
    // differently from the entries around them. Code that filters keys by one common group prefix
    // would skip some entries.
    wrappersMap.put("com.ss.android.ugc.aweme.gsdk.transplanted:thor", "com.ss.android.ugc.aweme.gsdk.transplanted:thor:1.0.6-bcfbcd60");
    wrappersMap.put("com.bytedance.android.gsdk.transplanted:bytehook", "com.bytedance.android.gsdk.transplanted:bytehook:1.0.2-c544bfb6");
    wrappersMap.put("com.bytedance.ug.sdk.gsdk.transplanted:share-base", "com.bytedance.ug.sdk.gsdk.transplanted:share-base:2.4.1-rc.35-gsdk-12ebf360");
    wrappersMap.put("com.ixigua.common.gsdk.transplanted:touchtileimageview", "com.ixigua.common.gsdk.transplanted:touchtileimageview:10.0.0.1-alpha.1-3f3f49ea");
    wrappersMap.put("com.bytedance.gamelive.framework.gsdk.transplanted:andromeda-core", "com.bytedance.gamelive.framework.gsdk.transplanted:andromeda-core:0.0.1-alpha.1-358c1566");
    // In this block, keys and values contain only letters, digits, dots, hyphens, underscores and
    // colons, with no whitespace. Splitting on the colon is therefore enough to take them apart.
    wrappersMap.put("com.bytedance.boringssl.so.gsdk.transplanted:boringssl-so", "com.bytedance.boringssl.so.gsdk.transplanted:boringssl-so:1.1.2-b87f9e37");
    wrappersMap.put("com.bytedance.sdk.account.gsdk.transplanted:platform_line", "com.bytedance.sdk.account.gsdk.transplanted:platform_line:0.0.1.1-04bf5381");
    wrappersMap.put("com.bytedance.gamelive.unite.gsdk.transplanted:live_watch", "com.bytedance.gamelive.unite.gsdk.transplanted:live_watch:1.0.2.i18n-alpha.111-f9fe3b29");
    wrappersMap.put("com.bytedance.frameworks.core.gsdk.transplanted:monitor_util", "com.bytedance.frameworks.core.gsdk.transplanted:monitor_util:5.0.19.1-alpha.26-c17fffda");
    wrappersMap.put("com.bytedance.ug.sdk.gsdk.transplanted:share-tiktok", "com.bytedance.ug.sdk.gsdk.transplanted:share-tiktok:2.4.1-rc.35-gsdk-db8a2541");
    wrappersMap.put("com.bytedance.fresco.gsdk.transplanted:animated-base", "com.bytedance.fresco.gsdk.transplanted:animated-base:1.13.34.6-9acb6e39");
    wrappersMap.put("com.bytedance.ies.ugc.aweme.gsdk.transplanted:opensdk-oversea-internal", "com.bytedance.ies.ugc.aweme.gsdk.transplanted:opensdk-oversea-internal:0.2.0.8-85542ad4");
    wrappersMap.put("com.bytedance.internal.ttgame.gsdk.transplanted:gsdk_sync", "com.bytedance.internal.ttgame.gsdk.transplanted:gsdk_sync:1.0.2-alpha.0-a1c97af6");
    wrappersMap.put("com.bytedance.fresco.gsdk.transplanted:imagepipeline-base", "com.bytedance.fresco.gsdk.transplanted:imagepipeline-base:1.13.34.6-b74707de");
    wrappersMap.put("com.bytedance.internal.ttgame.gsdk.transplanted:gsdk_gecko", "com.bytedance.internal.ttgame.gsdk.transplanted:gsdk_gecko:1.1.1-alpha.6-fb8866b7");
    wrappersMap.put("com.bytedance.frameworks.core.gsdk.transplanted:encrypt", "com.bytedance.frameworks.core.gsdk.transplanted:encrypt:1.3.0-rc.0-89baca3b");
    wrappersMap.put("com.bytedance.sdk.bridge.gsdk.transplanted:jsbridge", "com.bytedance.sdk.bridge.gsdk.transplanted:jsbridge:2.3.0-b01c9a98");
    wrappersMap.put("com.bytedance.ug.sdk.gsdk.transplanted:share-whatsapp", "com.bytedance.ug.sdk.gsdk.transplanted:share-whatsapp:2.4.1-rc.35-gsdk-978e397b");
    wrappersMap.put("com.bytedance.news.common.gsdk.transplanted:settings-manager-v2", "com.bytedance.news.common.gsdk.transplanted:settings-manager-v2:2.10.10-uidSensitive-44c17153");
    wrappersMap.put("com.bytedance.internal.ttgame.rn.gsdk.transplanted:bytern-ReactNativeSdk", "com.bytedance.internal.ttgame.rn.gsdk.transplanted:bytern-ReactNativeSdk:3.22.0-alpha.11-09594c6b");
    wrappersMap.put("com.bytedance.sdk.account.gsdk.transplanted:platform_facebook", "com.bytedance.sdk.account.gsdk.transplanted:platform_facebook:0.0.1.5-38b311e1");
    wrappersMap.put("com.bytedance.fresco.gsdk.transplanted:nativeimagefilters", "com.bytedance.fresco.gsdk.transplanted:nativeimagefilters:1.13.34.6-fadd58f4");
    wrappersMap.put("com.bytedance.frameworks.core.gsdk.transplanted:monitor_collector", "com.bytedance.frameworks.core.gsdk.transplanted:monitor_collector:5.0.19.1-alpha.26-12978a6f");
    wrappersMap.put("com.bytedance.fresco.gsdk.transplanted:webpsupport", "com.bytedance.fresco.gsdk.transplanted:webpsupport:1.13.34.7-f9be8fa2");
    wrappersMap.put("com.bytedance.fresco.gsdk.transplanted:animated-webp", "com.bytedance.fresco.gsdk.transplanted:animated-webp:1.13.34.7-d9b3e79d");
    wrappersMap.put("com.bytedance.sync.gsdk.transplanted:sync", "com.bytedance.sync.gsdk.transplanted:sync:1.0.2-rc.5-daa72608");
    wrappersMap.put("com.bytedance.bdturing.gsdk.transplanted:bdturing", "com.bytedance.bdturing.gsdk.transplanted:bdturing:1.3.2-rc.0-49959157");
    wrappersMap.put("com.bytedance.frameworks.core.gsdk.transplanted:npth_heap_track", "com.bytedance.frameworks.core.gsdk.transplanted:npth_heap_track:1.0.2-ttp-56e899e0");
    wrappersMap.put("com.bytedance.common.gsdk.transplanted:redbadge", "com.bytedance.common.gsdk.transplanted:redbadge:3.8.6-d0f487bf");
    wrappersMap.put("com.ss.mediakit.gsdk.transplanted:libvcn", "com.ss.mediakit.gsdk.transplanted:libvcn:4.0.22-net3-7a4bfac4");
    wrappersMap.put("com.bytedance.frameworks.core.gsdk.transplanted:npth_apm", "com.bytedance.frameworks.core.gsdk.transplanted:npth_apm:5.0.19.1-alpha.26-1c4f0740");
    wrappersMap.put("com.bytedance.frameworks.core.gsdk.transplanted:smartrouter-for-gsdk", "com.bytedance.frameworks.core.gsdk.transplanted:smartrouter-for-gsdk:1.0.0-alpha0-de0c826e");
    wrappersMap.put("com.bytedance.internal.ttgame.rn.gsdk.transplanted:bytern-hermes", "com.bytedance.internal.ttgame.rn.gsdk.transplanted:bytern-hermes:1.0.2-release-ddba17b0");
    wrappersMap.put("com.bytedance.frameworks.apm.gsdk.transplanted:perf-base", "com.bytedance.frameworks.apm.gsdk.transplanted:perf-base:5.0.19.1-alpha.40-c5c5a413");
    wrappersMap.put("com.bytedance.frameworks.core.gsdk.transplanted:npth_mira", "com.bytedance.frameworks.core.gsdk.transplanted:npth_mira:1.0.0-c6d36298");
    wrappersMap.put("com.bytedance.gamerecord.gsdk.transplanted:ulien_audio", "com.bytedance.gamerecord.gsdk.transplanted:ulien_audio:2.2.1-alpha.26-ea575ed8");
    wrappersMap.put("com.bytedance.sec.gsdk.transplanted:tpssdk-client-android-java-ttgame", "com.bytedance.sec.gsdk.transplanted:tpssdk-client-android-java-ttgame:3.1.0-2a549dcc");
    wrappersMap.put("com.bytedance.sec.gsdk.transplanted:gameprotect-i18nGame", "com.bytedance.sec.gsdk.transplanted:gameprotect-i18nGame:1.19.1-8eea6944");
    // This version part and that of npth further down match in everything before the final
    // hyphenated suffix. When one release of a related set changes, the matching entries must be
    // found by search, because they are not adjacent.
    wrappersMap.put("com.bytedance.frameworks.core.gsdk.transplanted:npth_core", "com.bytedance.frameworks.core.gsdk.transplanted:npth_core:3.1.6.oversea-rc.67-g-81d787ba");
    wrappersMap.put("com.bytedance.fresco.gsdk.transplanted:AnimatedDrawable", "com.bytedance.fresco.gsdk.transplanted:AnimatedDrawable:1.13.34.6-898fb2db");
    wrappersMap.put("com.bytedance.ug.sdk.gsdk.transplanted:share-facebook", "com.bytedance.ug.sdk.gsdk.transplanted:share-facebook:2.4.1-rc.35-gsdk-249550bf");
    // Artifact names may differ only by a suffix, as cronet-so here and cronet further down. The
    // two keys are distinct strings, so each needs its own entry, and a lookup for one never
    // returns the other.
    wrappersMap.put("org.chromium.net.gsdk.transplanted:cronet-so", "org.chromium.net.gsdk.transplanted:cronet-so:4.1.79.48-gsdk-52dffd71");
    wrappersMap.put("com.bytedance.common.gsdk.transplanted:push_3rd_fcm", "com.bytedance.common.gsdk.transplanted:push_3rd_fcm:3.8.6-a29ae183");
    wrappersMap.put("com.bytedance.frameworks.apm.gsdk.transplanted:slardar", "com.bytedance.frameworks.apm.gsdk.transplanted:slardar:5.0.19.1-alpha.40-c29875b4");
    wrappersMap.put("com.bytedance.platform.gsdk.transplanted:godzilla-sysopt", "com.bytedance.platform.gsdk.transplanted:godzilla-sysopt:3.0.3-rc.22-a046eddc");
    wrappersMap.put("com.bytedance.frameworks.baselib.gsdk.transplanted:utility", "com.bytedance.frameworks.baselib.gsdk.transplanted:utility:2.1.14-google-204363ec");
    wrappersMap.put("com.bytedance.gsdk.gsdk.transplanted:luffy_db", "com.bytedance.gsdk.gsdk.transplanted:luffy_db:1.0.1-alpha.6-5e71b21b");
    wrappersMap.put("com.bytedance.frameworks.core.gsdk.transplanted:monitor_core", "com.bytedance.frameworks.core.gsdk.transplanted:monitor_core:5.0.19.1-alpha.26-3460bae6");
    // The number of dotted fields in a version part varies from entry to entry: three here and
    // four in entries such as monitor_perf. A caller that parses versions must not assume a fixed
    // count.
    wrappersMap.put("com.ss.video.rtc.library.gsdk.transplanted:ByteAudio", "com.ss.video.rtc.library.gsdk.transplanted:ByteAudio:337.703.006-670cbe5a");
    wrappersMap.put("com.bytedance.internal.ttgame.gsdk.transplanted:react-native-gesture-handler", "com.bytedance.internal.ttgame.gsdk.transplanted:react-native-gesture-handler:1.6.1-c2da73f1");
    wrappersMap.put("com.bytedance.frameworks.core.gsdk.transplanted:npth_api", "com.bytedance.frameworks.core.gsdk.transplanted:npth_api:1.0.0-ttp-4f32054e");
    wrappersMap.put("com.ss.android.ugc.quota.gsdk.transplanted:BDNetworkTag", "com.ss.android.ugc.quota.gsdk.transplanted:BDNetworkTag:0.0.1-alpha.2-support-73201d39");
    wrappersMap.put("com.bytedance.pipo.gsdk.transplanted:iap_game", "com.bytedance.pipo.gsdk.transplanted:iap_game:1.0.1-57d06b02");
    wrappersMap.put("com.bytedance.sdk.account.gsdk.transplanted:account-sdk-bus", "com.bytedance.sdk.account.gsdk.transplanted:account-sdk-bus:0.0.1-alpha.3-bfb7ec08");
    wrappersMap.put("com.bytedance.fresco.gsdk.transplanted:imagepipeline-okhttp3", "com.bytedance.fresco.gsdk.transplanted:imagepipeline-okhttp3:1.13.34.6-9ef6bb45");
    wrappersMap.put("com.bytedance.frameworks.core.gsdk.transplanted:tt-applog-middleware", "com.bytedance.frameworks.core.gsdk.transplanted:tt-applog-middleware:0.0.5-da88a135");
    wrappersMap.put("org.chromium.net.gsdk.transplanted:cronet", "org.chromium.net.gsdk.transplanted:cronet:4.1.79.48-gsdk-139b7971");
    // This entry shares its release, everything before the final suffix, with cronet, cronet-so,
    // network-ok3, network-cronet, ttnet and ss-retrofit2 elsewhere in the block. Updating that
    // release means finding each of those lines.
    wrappersMap.put("com.bytedance.frameworks.baselib.gsdk.transplanted:network", "com.bytedance.frameworks.baselib.gsdk.transplanted:network:4.1.79.48-gsdk-2af35aa9");
    wrappersMap.put("com.bytedance.frameworks.apm.gsdk.transplanted:disk", "com.bytedance.frameworks.apm.gsdk.transplanted:disk:5.0.19.1-alpha.40-7b619405");
    wrappersMap.put("com.bytedance.thirdparty.gsdk.transplanted:ss-retrofit2", "com.bytedance.thirdparty.gsdk.transplanted:ss-retrofit2:4.1.79.48-gsdk-3433109c");
    wrappersMap.put("com.bytedance.news.common.gsdk.transplanted:service-manager-ext", "com.bytedance.news.common.gsdk.transplanted:service-manager-ext:1.0.9-83d49cee");
    wrappersMap.put("com.bytedance.gamelive.unite.gsdk.transplanted:player_webview", "com.bytedance.gamelive.unite.gsdk.transplanted:player_webview:1.0.2-alpha.111-aa8769d4");
    wrappersMap.put("com.bytedance.gamerecord.gsdk.transplanted:ulien_provider", "com.bytedance.gamerecord.gsdk.transplanted:ulien_provider:2.2.1-alpha.26-c2dd70af");
    wrappersMap.put("com.bytedance.common.gsdk.transplanted:service_manager", "com.bytedance.common.gsdk.transplanted:service_manager:3.8.6-2fd85727");
    wrappersMap.put("com.bytedance.sdk.account.gsdk.transplanted:account-sdk-core", "com.bytedance.sdk.account.gsdk.transplanted:account-sdk-core:0.3.8.3-bugfix-e96a8996");
    wrappersMap.put("com.bytedance.gamelive.unite.gsdk.transplanted:framework", "com.bytedance.gamelive.unite.gsdk.transplanted:framework:1.0.2-alpha.111-999a5178");
    wrappersMap.put("com.bytedance.frameworks.apm.gsdk.transplanted:fps", "com.bytedance.frameworks.apm.gsdk.transplanted:fps:5.0.19.1-alpha.40-721d1dd7");
    wrappersMap.put("com.bytedance.frameworks.baselib.gsdk.transplanted:cls", "com.bytedance.frameworks.baselib.gsdk.transplanted:cls:1.0.5-e0f62a47");
    // Keys may be prefixes of other keys, as luffy is of luffy_db and luffy_extensions. Since get
    // matches whole strings this causes no overlap, but code that matched keys with startsWith
    // would pick up all three.
    wrappersMap.put("com.bytedance.gsdk.gsdk.transplanted:luffy", "com.bytedance.gsdk.gsdk.transplanted:luffy:1.0.1-alpha.7-de83b961");
    wrappersMap.put("com.bytedance.ies.social.base.gsdk.transplanted:downloader", "com.bytedance.ies.social.base.gsdk.transplanted:downloader:1.3.5.8-alpha.26-065fb53d");
    wrappersMap.put("com.bytedance.frameworks.core.gsdk.transplanted:npth_alog", "com.bytedance.frameworks.core.gsdk.transplanted:npth_alog:2.0.0-1a79c738");
    // Groups have no fixed depth; this one has fewer dot-separated segments than most of its
    // neighbours. Code that takes keys apart must split on the colon, not count dots.
    wrappersMap.put("com.bytedance.gsdk.transplanted:geckox", "com.bytedance.gsdk.transplanted:geckox:2.3.1-rc.0.1-bugfix-49d38220");
    wrappersMap.put("com.bytedance.gsdk.transplanted:shadowhook", "com.bytedance.gsdk.transplanted:shadowhook:1.0.4-eb68ceba");
    wrappersMap.put("com.bytedance.frameworks.baselib.gsdk.transplanted:network-ok3", "com.bytedance.frameworks.baselib.gsdk.transplanted:network-ok3:4.1.79.48-gsdk-f0de7646");
    wrappersMap.put("com.bytedance.frameworks.apm.gsdk.transplanted:commonevent", "com.bytedance.frameworks.apm.gsdk.transplanted:commonevent:5.0.19.1-alpha.40-ff903ed6");
    wrappersMap.put("com.bytedance.sdk.account.gsdk.transplanted:platform_google", "com.bytedance.sdk.account.gsdk.transplanted:platform_google:0.4.5-2389d716");
    wrappersMap.put("com.bytedance.webx.gsdk.transplanted:blankdetect-lite", "com.bytedance.webx.gsdk.transplanted:blankdetect-lite:1.0.5-rc.3-4538ae0a");
    wrappersMap.put("com.bytedance.sdk.bridge.gsdk.transplanted:authbridge", "com.bytedance.sdk.bridge.gsdk.transplanted:authbridge:2.3.0-16012b28");
    wrappersMap.put("com.bytedance.frameworks.core.gsdk.transplanted:boost", "com.bytedance.frameworks.core.gsdk.transplanted:boost:1.0.45-1188bb5b");
    wrappersMap.put("com.bytedance.frameworks.core.gsdk.transplanted:commonmonitor", "com.bytedance.frameworks.core.gsdk.transplanted:commonmonitor:5.0.19.1.overseas-alpha.40-3629dc32");
    wrappersMap.put("com.bytedance.gsdk.transplanted:falconx", "com.bytedance.gsdk.transplanted:falconx:2.0.3-alpha.19-83431edd");
    wrappersMap.put("com.bytedance.sdk.account.gsdk.transplanted:platform_app_auth", "com.bytedance.sdk.account.gsdk.transplanted:platform_app_auth:0.0.1.1-402bb971");
    wrappersMap.put("com.bytedance.frameworks.baselib.gsdk.transplanted:ttnet-gamesdk", "com.bytedance.frameworks.baselib.gsdk.transplanted:ttnet-gamesdk:1.2.3.1.global-common-73419638");
    wrappersMap.put("com.bytedance.bdturing.gsdk.transplanted:setting", "com.bytedance.bdturing.gsdk.transplanted:setting:1.3.2-rc.0-e33a0607");
    wrappersMap.put("com.bytedance.frameworks.apm.gsdk.transplanted:service", "com.bytedance.frameworks.apm.gsdk.transplanted:service:5.0.19.1-alpha.40-924ec793");
    wrappersMap.put("com.bytedance.frameworks.core.gsdk.transplanted:npth_logcat", "com.bytedance.frameworks.core.gsdk.transplanted:npth_logcat:0.0.3-rc.0-be677fd9");
    wrappersMap.put("com.bytedance.frameworks.core.gsdk.transplanted:cloudmessage-no-op", "com.bytedance.frameworks.core.gsdk.transplanted:cloudmessage-no-op:5.0.19.1-alpha.26-99c9d247");
    // Hyphens inside a version part are not separators with a fixed meaning, and this one holds
    // several. Only the last hyphen marks the final suffix; splitting on the first hyphen would
    // cut the release at 5.5.6 and lose the rest.
    wrappersMap.put("com.bytedance.applog.gsdk.transplanted:monitor", "com.bytedance.applog.gsdk.transplanted:monitor:5.5.6-rc.57-abtest.1-bugfix-7a174204");
    wrappersMap.put("com.bytedance.hades.gsdk.transplanted:tgrp", "com.bytedance.hades.gsdk.transplanted:tgrp:1.9.0.4.normal-1362c303");
    wrappersMap.put("com.bytedance.ug.sdk.gsdk.transplanted:share-instagram", "com.bytedance.ug.sdk.gsdk.transplanted:share-instagram:2.4.1-rc.35-gsdk-fbdb6dab");
    wrappersMap.put("com.ss.ttm.gsdk.transplanted:bduploader", "com.ss.ttm.gsdk.transplanted:bduploader:1.0.40.6-static-16f7cfa6");
    wrappersMap.put("com.bytedance.frameworks.core.gsdk.transplanted:npth", "com.bytedance.frameworks.core.gsdk.transplanted:npth:3.1.6.oversea-rc.67-g-cc163574");
    wrappersMap.put("com.bytedance.frameworks.baselib.gsdk.transplanted:ttnet", "com.bytedance.frameworks.baselib.gsdk.transplanted:ttnet:4.1.79.48-gsdk-765682b7");
    wrappersMap.put("com.bytedance.librarian.gsdk.transplanted:librarian", "com.bytedance.librarian.gsdk.transplanted:librarian:0.1.6-de5ba24d");
    wrappersMap.put("com.bytedance.frameworks.apm.gsdk.transplanted:graphics", "com.bytedance.frameworks.apm.gsdk.transplanted:graphics:5.0.19.1-alpha.40-136159c0");
    wrappersMap.put("com.bytedance.fresco.gsdk.transplanted:drawee", "com.bytedance.fresco.gsdk.transplanted:drawee:1.13.34.6-59a50ac7");
    wrappersMap.put("com.bytedance.sdk.account.gsdk.transplanted:account-sdk-special", "com.bytedance.sdk.account.gsdk.transplanted:account-sdk-special:0.3.8.3-bugfix-bef79973");
    wrappersMap.put("com.bytedance.frameworks.apm.gsdk.transplanted:foundation", "com.bytedance.frameworks.apm.gsdk.transplanted:foundation:5.0.19.1-alpha.40-0aa1b9a7");
    wrappersMap.put("com.bytedance.sdk.bridge.gsdk.transplanted:authjsbridge", "com.bytedance.sdk.bridge.gsdk.transplanted:authjsbridge:2.3.0-e14b9705");
    wrappersMap.put("com.bytedance.common.gsdk.transplanted:push_notification", "com.bytedance.common.gsdk.transplanted:push_notification:3.8.6-1bc9575f");
    wrappersMap.put("com.bytedance.fresco.gsdk.transplanted:cloudcontrol", "com.bytedance.fresco.gsdk.transplanted:cloudcontrol:1.13.34.6-f8ade73e");
    wrappersMap.put("com.bytedance.common.gsdk.transplanted:push_common_lib", "com.bytedance.common.gsdk.transplanted:push_common_lib:3.8.6-da81206a");
    wrappersMap.put("com.bytedance.sdk.bridge.gsdk.transplanted:bridge", "com.bytedance.sdk.bridge.gsdk.transplanted:bridge:2.3.0-7ce27189");
    wrappersMap.put("com.bytedance.cloudplay.gsdk.transplanted:common_bussiness", "com.bytedance.cloudplay.gsdk.transplanted:common_bussiness:1.2.0-rc.1-oversea-a3fb8148");
    wrappersMap.put("com.bytedance.cloudplay.message.gsdk.transplanted:bytemsgsdk", "com.bytedance.cloudplay.message.gsdk.transplanted:bytemsgsdk:1.2.0-rc.1-oversea-5e1d9f11");
    wrappersMap.put("com.bytedance.ug.sdk.gsdk.transplanted:share-ui", "com.bytedance.ug.sdk.gsdk.transplanted:share-ui:2.4.1-rc.35-gsdk-a57747c2");
    wrappersMap.put("com.bytedance.frameworks.apm.gsdk.transplanted:perf_block", "com.bytedance.frameworks.apm.gsdk.transplanted:perf_block:5.0.19.1-alpha.40-e15acce7");
    wrappersMap.put("com.bytedance.frameworks.baselib.gsdk.transplanted:network-cronet", "com.bytedance.frameworks.baselib.gsdk.transplanted:network-cronet:4.1.79.48-gsdk-d7251403");
    wrappersMap.put("com.bytedance.sdk.account.gsdk.transplanted:account-sdk-common-biz", "com.bytedance.sdk.account.gsdk.transplanted:account-sdk-common-biz:0.3.8.3-bugfix-7d777cf7");
    wrappersMap.put("com.bytedance.sdk.account.gsdk.transplanted:account-sdk-extra-biz", "com.bytedance.sdk.account.gsdk.transplanted:account-sdk-extra-biz:0.3.8.3-bugfix-ca0d9576");
    wrappersMap.put("com.ss.ttm.gsdk.transplanted:ttuploader", "com.ss.ttm.gsdk.transplanted:ttuploader:1.7.61.3-static-b04dd440");
    // The numeric release here matches that of an entry in a different group earlier in the block,
    // while the suffix differs. Two entries can share a release without sharing a group, so
    // matching on the release alone does not identify one entry.
    wrappersMap.put("com.ss.bytertc.gsdk.transplanted:VolcEngineRTC", "com.ss.bytertc.gsdk.transplanted:VolcEngineRTC:337.703.006-961ff2ad");
    wrappersMap.put("com.bytedance.robust.gsdk.transplanted:robust", "com.bytedance.robust.gsdk.transplanted:robust:1.0.0-alpha.47-dfd57a9f");
    wrappersMap.put("com.bytedance.android.hybrid.monitor.gsdk.transplanted:base", "com.bytedance.android.hybrid.monitor.gsdk.transplanted:base:1.5.1-634b8ee7");
    wrappersMap.put("com.bytedance.gamelive.framework.gsdk.transplanted:SubProcessRenderView", "com.bytedance.gamelive.framework.gsdk.transplanted:SubProcessRenderView:0.0.4-rc.0-1caf580f");
    wrappersMap.put("com.bytedance.ug.sdk.gsdk.transplanted:share-image-token", "com.bytedance.ug.sdk.gsdk.transplanted:share-image-token:2.4.1-rc.35-gsdk-11cc1c24");
    wrappersMap.put("com.bytedance.frameworks.core.gsdk.transplanted:npth_gwp_asan", "com.bytedance.frameworks.core.gsdk.transplanted:npth_gwp_asan:1.0.2-ttp-dc20c7a1");
    wrappersMap.put("com.bytedance.cloudplay.message.gsdk.transplanted:xplaymsgsdk", "com.bytedance.cloudplay.message.gsdk.transplanted:xplaymsgsdk:1.2.0-rc.1-oversea-60e63de7");
    wrappersMap.put("com.bytedance.frameworks.core.gsdk.transplanted:monitor_legacy", "com.bytedance.frameworks.core.gsdk.transplanted:monitor_legacy:5.0.19.1-alpha.26-f6d75a3c");
    wrappersMap.put("com.bytedance.ug.sdk.gsdk.transplanted:praise_dialog_sdk_android", "com.bytedance.ug.sdk.gsdk.transplanted:praise_dialog_sdk_android:1.3.0-alpha.7-a0f78a01");
    wrappersMap.put("com.bytedance.common_business.gsdk.transplanted:alog", "com.bytedance.common_business.gsdk.transplanted:alog:2.0.5-ff1a049c");
    wrappersMap.put("com.bytedance.news.common.gsdk.transplanted:service-manager", "com.bytedance.news.common.gsdk.transplanted:service-manager:1.0.9-1efb8773");
    wrappersMap.put("com.bytedance.platform.gsdk.transplanted:godzilla-lib", "com.bytedance.platform.gsdk.transplanted:godzilla-lib:3.0.3-rc.50-yz-a22133bb");
    wrappersMap.put("com.bytedance.frameworks.apm.gsdk.transplanted:hub", "com.bytedance.frameworks.apm.gsdk.transplanted:hub:5.0.19.1-alpha.40-acdc07df");
    wrappersMap.put("com.bytedance.fresco.gsdk.transplanted:animated-gif", "com.bytedance.fresco.gsdk.transplanted:animated-gif:1.13.34.6-decf9dad");
    wrappersMap.put("com.bytedance.frameworks.apm.gsdk.transplanted:util", "com.bytedance.frameworks.apm.gsdk.transplanted:util:5.0.19.1-alpha.40-51c17e3d");
    wrappersMap.put("com.bytedance.common.gsdk.transplanted:push_settings_manager", "com.bytedance.common.gsdk.transplanted:push_settings_manager:3.8.6-a07cf70c");
    wrappersMap.put("com.bytedance.sdk.account.gsdk.transplanted:account_platform", "com.bytedance.sdk.account.gsdk.transplanted:account_platform:0.4.5-4591b261");
    // This is the last put. Once the block finishes, the class is initialized and the map holds
    // one entry per distinct key among these 168 lines. That is the size a caller observes unless
    // the map has since been changed through the field.
    wrappersMap.put("com.bytedance.frameworks.apm.gsdk.transplanted:launch", "com.bytedance.frameworks.apm.gsdk.transplanted:launch:5.0.19.1-alpha.40-07f96e81");
  }
}
