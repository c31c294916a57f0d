/*
 * Robolectric tests of the hybrid web monitor. start wires the monitor hub to the application,
 * adds an interceptor that records every report as eventType:data, sets a settings identity,
 * applies options naming the watched WebView class, and creates and registers a view of a subclass
 * of it. Reports may arrive after the call that caused them, so tests poll the interceptor list
 * through awaitReport and then read the JSON payloads in ApmAgent.reports. The cases cover
 * sampling by bid, error and bridge events, routing custom events to the options' monitor, and the
 * performance flush on destroy.
 */
package com.bytedance.android.monitorV2;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Context;
import android.os.Looper;
import android.webkit.RenderProcessGoneDetail;
import android.webkit.WebView;

import com.bytedance.android.monitorV2.entity.FallbackInfo;
import com.bytedance.android.monitorV2.entity.FetchError;
import com.bytedance.android.monitorV2.entity.JsbError;
import com.bytedance.android.monitorV2.entity.JsbInfo;
import com.bytedance.android.monitorV2.entity.BaseInfo;
import com.bytedance.android.monitorV2.hybridSetting.entity.HybridSettingIdentity;
import com.bytedance.android.monitorV2.standard.ContainerError;
import com.bytedance.android.monitorV2.webview.MonitorManager;
import com.bytedance.android.monitorV2.webview.WebViewDataManager;
import com.bytedance.apm.ApmAgent;

import org.json.JSONObject;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class HybridMonitorTest {

    /** The class the options name; the views made are of a subclass, as in the player. */
    public static class WatchedWebView extends WebView {
        public WatchedWebView(Context context) {
            super(context);
        }
    }

    /**
     * Related to the watched class only through its parent, so the tests pass only when subclasses
     * of a named class are monitored too.
     */
    public static class PlayerLikeWebView extends WatchedWebView {
        public PlayerLikeWebView(Context context) {
            super(context);
        }
    }

    /**
     * Wrapped as synchronized because the interceptor may add entries from other threads;
     * awaitReport still locks it while iterating, since the wrapper does not guard iteration.
     */
    private static final List<String> intercepted = Collections.synchronizedList(new ArrayList<>());
    /**
     * Writes one eventType:data entry per report, and awaitReport counts entries by that prefix.
     */
    private static final com.bytedance.android.monitorV2.base.ReportInterceptor INTERCEPTOR =
            (service, eventType, containerType, data) -> intercepted.add(eventType + ":" + data);

    /**
     * One shared manager across all tests, which is why start applies the options again each time.
     */
    private final MonitorManager monitor = MonitorManager.getInstance();
    private WebView view;

    @Before
    public void start() {
        // Both lists are emptied so that finds and counts in a test look only at reports sent
        // after its own setup.
        ApmAgent.reports.clear();
        intercepted.clear();
        HybridMultiMonitor hub = HybridMultiMonitor.getInstance();
        hub.init(RuntimeEnvironment.getApplication());
        hub.registerReportInterceptor(INTERCEPTOR);
        // Host and app id pick the settings in use; a bid with no settings for them reports
        // nothing, as the last test shows.
        hub.setConfig(new HybridSettingIdentity.Builder().setHost("127.0.0.1").setAppId("2292").build());
        // getCanonicalName gives the dotted form, HybridMonitorTest.WatchedWebView under the
        // package; the custom-event test passes getName, the form with '$', and that view is
        // monitored as well.
        monitor.applyOptions(monitor.newOptions().setBid("gsdk_test")
                .setWebViewClasses(WatchedWebView.class.getCanonicalName()));
        view = new PlayerLikeWebView(RuntimeEnvironment.getApplication());
        // Registered before any load, so the view has a data manager from the start.
        monitor.handleViewCreate(view);
    }

    /**
     * The monitor is told of the url before the load and of the page start after it.
     */
    private void open(String url) {
        monitor.handleLoadUrl(view, url);
        view.loadUrl(url);
        monitor.onPageStarted(view, url);
    }

    /**
     * Waits until the interceptors have seen `count` reports of the event type (they see a report
     * after its sender), then gives the payloads kept by the APM stand-in.
     */
    private static List<JSONObject> awaitReport(String eventType, int count) throws Exception {
        // Polls for up to 60 seconds, every 20 ms; counting runs under the list lock because the
        // interceptor may add entries meanwhile.
        long end = System.currentTimeMillis() + 60_000;
        while (System.currentTimeMillis() < end) {
            int seen = 0;
            synchronized (intercepted) {
                for (String s : intercepted) {
                    seen += s.startsWith(eventType + ":") ? 1 : 0;
                }
            }
            if (seen >= count) {
                // Returns every APM payload, not only those of eventType; callers pick out the one
                // they need with find.
                return payloads(ApmAgent.reports);
            }
            Thread.sleep(20);
        }
        // The failure message lists every intercepted entry, so it shows what did arrive.
        throw new AssertionError("no " + eventType + " report in " + intercepted);
    }

    private static List<JSONObject> awaitReport(String eventType) throws Exception {
        return awaitReport(eventType, 1);
    }

    /**
     * Each APM report nests the event payload under extra.extra; a report missing either level
     * throws JSONException.
     */
    private static List<JSONObject> payloads(List<JSONObject> reports) throws Exception {
        List<JSONObject> out = new ArrayList<>();
        synchronized (reports) {
            for (JSONObject r : reports) {
                out.add(r.getJSONObject("extra").getJSONObject("extra"));
            }
        }
        return out;
    }

    private static String eventType(JSONObject payload) {
        // The type is read from event_type when present and otherwise from ev_type, the key custom
        // events use.
        return payload.has("event_type") ? payload.optString("event_type") : payload.optString("ev_type");
    }

    /**
     * First matching payload in list order, or null when none matches.
     */
    private static JSONObject find(List<JSONObject> payloads, String eventType) {
        for (JSONObject p : payloads) {
            if (eventType.equals(eventType(p))) {
                return p;
            }
        }
        return null;
    }

    @Test
    public void pageErrorIsSampledByBidConfigAndReachesApmAndInterceptors() throws Exception {
        open("https://live.example/room?id=1");
        // An event with no entry in the bid's settings is dropped: it never reaches APM, and
        // intercepted holds only the error report.
        monitor.getDataManager(view).reportEvent("notInSettings", new JSONObject().put("k", 1));
        // The failing url equals the page url; the error is recorded with scene main_frame and its
        // code -2 passed through as error_code.
        monitor.onReceivedError(view, -2, "https://live.example/room?id=1", "host lookup");

        JSONObject report = find(awaitReport("nativeError"), "nativeError");
        assertNull(find(payloads(ApmAgent.reports), "notInSettings"));
        JSONObject nativeBase = report.getJSONObject("nativeBase");
        assertEquals("https://live.example/room?id=1", nativeBase.getString("url"));
        assertEquals("gsdk_test", nativeBase.getJSONObject("bid_info").getString("setting_bid"));
        JSONObject error = report.getJSONObject("nativeInfo");
        assertEquals(-2, error.getInt("error_code"));
        assertEquals("main_frame", error.getString("scene"));
        // Exactly one intercepted entry shows that the unsampled event was never sent at all.
        assertEquals(1, intercepted.size());
        assertTrue(intercepted.get(0).startsWith("nativeError:"));
    }

    @Test
    public void errorEventsOfThePageAreReported() throws Exception {
        // The renderer lost before any page start still makes a session; the url's bid wins over
        // the options' one.
        view.loadUrl("https://live.example/a?bd_hybrid_monitor_bid=gsdk_online");
        // didCrash returning true yields error_msg "cause by crash" with scene
        // web_process_terminate.
        monitor.onRenderProcessGone(view, new RenderProcessGoneDetail() {
            @Override
            public boolean didCrash() {
                return true;
            }

            @Override
            public int rendererPriorityAtExit() {
                return 0;
            }
        });
        WebViewDataManager data = monitor.getDataManager(view);
        FetchError fetch = new FetchError();
        fetch.url = "https://api.example/x";
        fetch.statusCode = 500;
        // The fetch status, 500, appears as status_code in the fetchError payload.
        monitor.onTimingInfo(view, fetch);
        JsbInfo jsb = new JsbInfo();
        jsb.bridgeName = "play";
        jsb.costTime = 12;
        data.reportJsbInfo(jsb);
        JsbError jsbError = new JsbError();
        jsbError.bridgeName = "pause";
        jsbError.errorCode = 4;
        data.reportJsbError(jsbError);
        // The code and message appear as container_load_error_code and container_load_error_msg;
        // an empty BaseInfo list is enough here.
        data.reportContainerError(new BaseInfo(Collections.emptyList()), new ContainerError(7, "no template", "", ""));

        // Waits only for the last event sent; the earlier ones are looked up at once, which relies
        // on reports being delivered in order.
        List<JSONObject> reports = awaitReport("containerError");
        JSONObject gone = find(reports, "nativeError").getJSONObject("nativeInfo");
        assertEquals("web_process_terminate", gone.getString("scene"));
        assertEquals("cause by crash", gone.getString("error_msg"));
        assertEquals("gsdk_online", find(reports, "nativeError").getJSONObject("nativeBase")
                .getJSONObject("bid_info").getString("setting_bid"));
        assertEquals(500, find(reports, "fetchError").getJSONObject("nativeInfo").getInt("status_code"));
        assertEquals(12, find(reports, "jsbPerf").getJSONObject("nativeInfo").getLong("cost_time"));
        assertEquals(4, find(reports, "jsbError").getJSONObject("nativeInfo").getInt("error_code"));
        JSONObject container = find(reports, "containerError").getJSONObject("containerInfo");
        assertEquals(7, container.getInt("container_load_error_code"));
        assertEquals("no template", container.getString("container_load_error_msg"));
    }

    @Test
    public void customEventsGoToTheOptionsMonitorInsteadOfApm() throws Exception {
        List<JSONObject> sent = Collections.synchronizedList(new ArrayList<>());
        // With a monitor callback in the options, custom events go to it and ApmAgent.reports
        // stays empty.
        monitor.applyOptions(monitor.newOptions().setBid("gsdk_test").setVirtualAid("2292")
                .setWebViewClasses(WatchedWebView.class.getName())
                .setMonitor((service, status, category, extra) -> sent.add(extra)));
        open("https://live.example/b");
        WebViewDataManager data = monitor.getDataManager(view);
        // reportResource and reportFallback each produce one custom event, so awaitReport waits
        // for two.
        data.reportResource("ok", "template", "https://cdn.example/t.js", "3");
        FallbackInfo fallback = new FallbackInfo();
        fallback.sourceUrl = "https://live.example/b";
        fallback.targetUrl = "https://live.example/plain";
        data.reportFallback(fallback);

        awaitReport("custom", 2);
        // sent is in report order, the resource at 0 and the fallback at 1; each carries
        // virtual_aid from the options and the url from open.
        JSONObject resource = sent.get(0).getJSONObject("extra");
        assertEquals("custom", resource.getString("ev_type"));
        assertEquals("https://cdn.example/t.js", resource.getJSONObject("client_category").getString("res_url"));
        assertEquals("bd_monitor_get_resource", resource.getJSONObject("client_extra").getString("event_name"));
        assertEquals("2292", resource.getString("virtual_aid"));
        assertEquals("https://live.example/b", resource.getJSONObject("nativeBase").getString("url"));
        assertEquals("https://live.example/plain",
                sent.get(1).getJSONObject("extra").getJSONObject("client_category").getString("target_url"));
        assertTrue(ApmAgent.reports.isEmpty());
    }

    @Test
    public void destroyFlushesPagePerformanceWithContextAndBridgeStats() throws Exception {
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        // Context added before the load appears under nativeBase.context as a string, so the
        // integer 1 is read back as "1".
        monitor.addContext(view, "is_prefetch_data", 1);
        activity.setContentView(view);
        // Attaching sets attach_ts, which is checked to be non-null below.
        monitor.handleViewAttached(view);
        open("https://live.example/c");
        WebViewDataManager data = monitor.getDataManager(view);
        monitor.onProgressChanged(view, 80);
        // Recording play twice keeps only the last status, 1.
        data.recordBridgeStatus("play", 0);
        data.recordBridgeStatus("play", 1);
        // What the page sends through its bridge interface.
        Object bridge = shadowOf(view).getJavascriptInterface("iesJsBridgeTransferMonitor");
        // Called through reflection, as the page would call it, this sends a perf message whose fp
        // of 120 ends up in jsInfo.
        bridge.getClass().getMethod("sendMessage", String.class)
                .invoke(bridge, "{\"serviceType\":\"perf\",\"fp\":120}");
        // Idling the main looper runs any work the bridge message posted there before the page
        // finishes.
        shadowOf(Looper.getMainLooper()).idle();
        monitor.onPageFinished(view, "https://live.example/c");
        monitor.handleReload(view);
        // Destroy flushes the performance and blank reports and removes the view's data manager,
        // so getDataManager returns null afterwards.
        monitor.handleViewDestroy(view);

        List<JSONObject> reports = awaitReport("performance");
        awaitReport("blank");
        JSONObject perf = find(reports, "performance");
        assertEquals(120, perf.getJSONObject("jsInfo").getInt("fp"));
        JSONObject timing = perf.getJSONObject("nativeInfo");
        assertEquals(1, timing.getJSONObject("bridge_status").getInt("play"));
        assertEquals(80, timing.getInt("progress"));
        assertFalse(timing.isNull("attach_ts"));
        JSONObject nativeBase = perf.getJSONObject("nativeBase");
        assertEquals("1", nativeBase.getJSONObject("context").getString("is_prefetch_data"));
        assertNull(monitor.getDataManager(view));
    }

    @Test
    public void noConfigForTheBidOrAnUnwatchedViewReportsNothing() throws Exception {
        // A bid without settings reports nothing, and a plain WebView is not of the watched class,
        // so it gets no data manager and its callbacks are ignored.
        monitor.applyOptions(monitor.newOptions().setBid("bid_without_settings")
                .setWebViewClasses(WatchedWebView.class.getCanonicalName()));
        open("https://live.example/d");
        monitor.onReceivedError(view, -6, "https://live.example/d", "refused");

        WebView plain = new WebView(RuntimeEnvironment.getApplication());
        monitor.handleViewCreate(plain);
        assertNull(monitor.getDataManager(plain));
        monitor.onPageStarted(plain, "https://live.example/e");
        monitor.onReceivedError(plain, -7, "https://live.example/e", "plain");

        // A configured bid afterwards: its report is the only one (reports go out in order).
        monitor.applyOptions(monitor.newOptions().setBid("gsdk_online")
                .setWebViewClasses(WatchedWebView.class.getCanonicalName()));
        monitor.onReceivedError(view, -8, "https://live.example/d", "timeout");
        List<JSONObject> reports = awaitReport("nativeError");
        assertEquals(1, reports.size());
        assertEquals(-8, reports.get(0).getJSONObject("nativeInfo").getInt("error_code"));
        // The settings manager holds bid info for gsdk_online, the bid whose error was reported.
        assertNotNull(HybridMultiMonitor.getInstance().getHybridSettingManager().getBidInfo().get("gsdk_online"));
    }
}
