/*
 * Provides process-wide download infrastructure: the application context, a service handler, CPU
 * and I/O thread pools, and one shared OkHttpClient. Each lazily created member uses
 * double-checked locking on the class monitor over a volatile field, so concurrent first calls
 * build one instance. initHttpClient reads appContext and the server region, so setAppContext and
 * the downloader setup should run before it. The client's DNS hook asks the HttpDns service first,
 * falls back to the system resolver, and reports each lookup to MonitorReporter. A network
 * interceptor adds the peer's IP and port to each response.
 */
package com.bytedance.hades.downloader.impl;

import android.content.Context;
import android.os.Build;
import android.util.Log;

import com.bytedance.hades.downloader.impl.monitor.MonitorReporter;
import com.bytedance.hades.downloader.impl.okhttp.HttpDnsDependImpl;
import com.bytedance.hades.downloader.impl.okhttp.HttpUrlConnectionImpl;
import com.bytedance.hades.downloader.impl.service.DefaultDownloadServiceHandler;
import com.bytedance.hades.downloader.impl.service.IDownloadServiceHandler;
import com.bytedance.hades.downloader.impl.settings.DownloadSetting;
import com.bytedance.ttgame.downloader.impl.thread.NamedThreadFactory;
import com.bytedancehttpdns.httpdns.DnsResult;
import com.bytedancehttpdns.httpdns.DnsTaskInfo;
import com.bytedancehttpdns.httpdns.HttpDns;
import com.bytedancehttpdns.httpdns.Source;

import java.io.IOException;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.net.UnknownHostException;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.LinkedBlockingQueue;
import java.util.concurrent.ThreadPoolExecutor;
import java.util.concurrent.TimeUnit;

import okhttp3.Connection;
import okhttp3.Dns;
import okhttp3.Interceptor;
import okhttp3.OkHttpClient;
import okhttp3.Protocol;
import okhttp3.Response;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class DownloadNetworkManager {
    private final static String LOG_TAG = "Hades-J-DownloadComMan";
    /**
     * Both DNS constants have every '#' turned into '.' before use; the server region picks which
     * one goes to HttpDns.
     */
    private static final String PRIMARY_DNS_DOMAIN = "httpdns#resolver#example";
    private static final String FALLBACK_DNS_HOST = "203#0#113#10";

    /**
     * Holds the application context rather than the caller's context, and only the first non-null
     * one is ever stored.
     */
    private static volatile Context appContext;
    private static volatile IDownloadServiceHandler serviceHandler;
    private static volatile ExecutorService cpuExecutor;
    private static volatile ExecutorService ioExecutor;
    private static volatile OkHttpClient httpClient;

    /**
     * The DNS hook uses these codes, with 0 for success; any nonzero code makes it use the system
     * resolver. ERR_UNKNOWN also marks strategy 0, where HttpDns is skipped.
     */
    private static final int ERR_UNKNOWN = -1;
    private static final int ERR_NULL_RESULT = -2;
    private static final int ERR_EXCEPTION = -3;

    /**
     * With 4 available processors this gives 5 CPU threads, and the next line gives 4 * 2 + 1 = 9
     * I/O threads.
     */
    private final static int CPU_THREAD_COUNT = Runtime.getRuntime().availableProcessors() + 1;
    private final static int IO_THREAD_COUNT = Runtime.getRuntime().availableProcessors() * 2 + 1;

    /**
     * Later calls, and calls with null, leave the stored context unchanged. Synchronized, so two
     * first calls cannot both write.
     */
    public synchronized static void setAppContext(Context context) {
        if (context != null && appContext == null) {
            appContext = context.getApplicationContext();
        }
    }

    /**
     * Returns null until setAppContext has been given a non-null context.
     */
    public synchronized static Context getAppContext() {
        return appContext;
    }

    // service
    public static IDownloadServiceHandler getServiceHandler() {
        // The first check skips the lock once the handler exists; the second check inside the lock
        // stops two racing threads from both creating one.
        if (serviceHandler == null) {
            synchronized (DownloadNetworkManager.class) {
                if (serviceHandler == null) {
                    serviceHandler = new DefaultDownloadServiceHandler();
                }
            }
        }
        return serviceHandler;
    }

    // executor
    public static ExecutorService getCpuExecutor() {
        if (cpuExecutor == null) {
            synchronized (DownloadNetworkManager.class) {
                if (cpuExecutor == null) {
                    // Core and maximum size are equal and the queue is unbounded, so the pool
                    // never grows past CPU_THREAD_COUNT; extra tasks wait in the queue.
                    ThreadPoolExecutor executor = new ThreadPoolExecutor(CPU_THREAD_COUNT, CPU_THREAD_COUNT, 15, TimeUnit.SECONDS, new LinkedBlockingQueue<>(), new NamedThreadFactory("HADES-CPU-J", true));
                    try {
                        // Lets even core threads end after 15 idle seconds, so an unused pool
                        // drops to zero threads. A failure here is only printed, and the pool is
                        // still published.
                        executor.allowCoreThreadTimeOut(true);
                    } catch (Throwable e) {
                        e.printStackTrace();
                    }
                    cpuExecutor = executor;
                }
            }
        }
        return cpuExecutor;
    }

    /**
     * Same pattern as getCpuExecutor, with a larger thread count for blocking I/O work and a
     * different thread name prefix.
     */
    public static ExecutorService getIoExecutor() {
        if (ioExecutor == null) {
            synchronized (DownloadNetworkManager.class) {
                if (ioExecutor == null) {
                    ThreadPoolExecutor executor = new ThreadPoolExecutor(IO_THREAD_COUNT, IO_THREAD_COUNT, 15, TimeUnit.SECONDS, new LinkedBlockingQueue<Runnable>(), new NamedThreadFactory("Hades-IO-J", true));
                    try {
                        executor.allowCoreThreadTimeOut(true);
                    } catch (Throwable e) {
                        e.printStackTrace();
                    }
                    ioExecutor = executor;
                }
            }
        }
        return ioExecutor;
    }

    //http
    public static OkHttpClient getHttpClient() {
        // Returns null until initHttpClient has built the client; on API level 19 or lower it
        // stays null, so callers must handle null.
        return httpClient;
    }

    public static void initHttpClient(int connectTimeout, int downloadTimeout) {
        // On API 19 and lower, no OkHttpClient or HttpDns setup happens; only the timeouts are
        // passed to HttpUrlConnectionImpl.
        if (Build.VERSION.SDK_INT <= 19) {
            Log.w(LOG_TAG, "Build.VERSION.SDK_INT <= 19, use HttpURLConnection instead of OKHttp");
            HttpUrlConnectionImpl.setTimeouts(connectTimeout, downloadTimeout);
            return;
        }

        // Only the first call on a newer device builds the client; timeouts passed in later calls
        // are ignored.
        if (httpClient == null) {
            synchronized (DownloadNetworkManager.class) {
                if (httpClient == null) {
                    // The HttpDns dependency gets whatever appContext holds now, which is null if
                    // setAppContext has not yet been called.
                    HttpDns.getService().setHttpDnsDepend(new HttpDnsDependImpl(appContext));
                    // Region 0 uses PRIMARY_DNS_DOMAIN and any other region uses
                    // FALLBACK_DNS_HOST.
                    if (DownloaderImpl.getInstance().getServerRegion() == 0) {
                        HttpDns.getService().setHttpDnsDomain(PRIMARY_DNS_DOMAIN.replace('#', '.'));
                    } else {
                        HttpDns.getService().setHttpDnsDomain(FALLBACK_DNS_HOST.replace('#', '.'));
                    }
                    OkHttpClient.Builder builder = new OkHttpClient.Builder();
                    // Both timeouts are in milliseconds. Redirects and retries on connection
                    // failure are enabled, and only HTTP/1.1 is offered.
                    builder.connectTimeout(connectTimeout, TimeUnit.MILLISECONDS)
                            .readTimeout(downloadTimeout, TimeUnit.MILLISECONDS)
                            .followRedirects(true)
                            .retryOnConnectionFailure(true)
                            .protocols(Collections.singletonList(Protocol.HTTP_1_1))
                            .addNetworkInterceptor(new Interceptor() {
                                // Exposes the remote address of the connection as a response header
                                @Override
                                public Response intercept(Chain chain) throws IOException {
                                    // The request goes out first, so the header is added to the
                                    // response on its way back to the caller.
                                    Response response = chain.proceed(chain.request());
                                    try {
                                        // Without a connection, or if reading the route throws,
                                        // the response comes back unchanged because the catch
                                        // block is empty.
                                        Connection connection = chain.connection();
                                        if (connection != null) {
                                            String ip;
                                            int port;
                                            InetSocketAddress socketAddress = connection.route().socketAddress();
                                            InetAddress inetAddress = socketAddress.getAddress();
                                            ip = inetAddress.getHostAddress();
                                            port = socketAddress.getPort();

                                            // The header value is the IP text and port joined by
                                            // ':'; an IPv6 address keeps its colons and gets no
                                            // brackets.
                                            return response.newBuilder().addHeader("x-net-info.remoteaddr", ip + ":" + port).build();
                                        }
                                    } catch (Throwable t) {
                                    }
                                    return response;
                                }
                            }).dns(new Dns() {
                                // Strategy 0 skips HttpDns; 2 puts IPv6 first, 3 alternates IPv6 and IPv4,
                                // any other puts IPv4 first. Without a usable answer the system resolver is used.
                                @Override
                                public List<InetAddress> lookup(String host) throws UnknownHostException {
                                    // These defaults are what gets reported when HttpDns is
                                    // skipped or fails: source -1, rtt 0, ttl 0, empty error text.
                                    DnsResult result = null;
                                    int err_code = ERR_UNKNOWN;
                                    String err_msg = "";
                                    long rtt = 0;
                                    long ttl = 0;
                                    int source = -1;
                                    int httpDnsStrategy = 0;
                                    List<InetAddress> returnList = null;

                                    try {
                                        // The default is 0 (skip HttpDns) in region 0 and 1 (IPv4
                                        // first) elsewhere; the "httpdns_strategy" setting
                                        // overrides it.
                                        int def_strategy = (DownloaderImpl.getInstance().getServerRegion() == 0 ? 0 : 1);
                                        httpDnsStrategy = DownloadSetting.getInstance().optInt("httpdns_strategy", def_strategy);
                                        if (httpDnsStrategy != 0) {
                                            // This blocks the OkHttp thread that is doing the
                                            // connect until HttpDns answers.
                                            result = HttpDns.getService().getHttpDnsResultForHostSyncBlock(host);
                                            // A null result and a result with both lists empty
                                            // both count as ERR_NULL_RESULT and lead to the system
                                            // lookup.
                                            if (result == null) {
                                                err_code = ERR_NULL_RESULT;
                                            } else if (result.ipv4List.isEmpty() && result.ipv6List.isEmpty()) {
                                                err_code = ERR_NULL_RESULT;
                                            } else {
                                                err_code = 0;
                                                // Copied out only on success, so a failed lookup
                                                // reports source -1 and zero rtt and ttl.
                                                source = result.source.ordinal();
                                                rtt = result.rtt;
                                                ttl = result.ttl;
                                                returnList = new ArrayList<>(result.ipv4List.size() + result.ipv6List.size());

                                                if (httpDnsStrategy == 2) {
                                                    for (String v6 : result.ipv6List) {
                                                        // A malformed address string throws here. The catch
                                                        // sets ERR_EXCEPTION, and the partly built list is
                                                        // replaced by the system resolver's answer.
                                                        returnList.add(InetAddress.getByName(v6));
                                                    }

                                                    for (String v4 : result.ipv4List) {
                                                        returnList.add(InetAddress.getByName(v4));
                                                    }
                                                } else if (httpDnsStrategy == 3) {
                                                    // n is the shorter list's size and left is the
                                                    // longer list; if the sizes are equal, left is the
                                                    // IPv4 list and the second loop adds nothing.
                                                    // Example: IPv6 [a,b,c] and IPv4 [x] give n=1,
                                                    // left=IPv6, and the order a, x, b, c.
                                                    int n = result.ipv6List.size();
                                                    List<String> left = result.ipv4List;
                                                    int i6 = 0;
                                                    if (result.ipv4List.size() < n) {
                                                        n = result.ipv4List.size();
                                                        left = result.ipv6List;
                                                    }

                                                    for (i6 = 0; i6 < n; ++i6) {
                                                        returnList.add(InetAddress.getByName(result.ipv6List.get(i6)));
                                                        returnList.add(InetAddress.getByName(result.ipv4List.get(i6)));
                                                    }

                                                    // Appends what is left of the longer list, starting
                                                    // just past the pairs already added.
                                                    for (i6 = n; i6 < left.size(); ++i6) {
                                                        returnList.add(InetAddress.getByName(left.get(i6)));
                                                    }
                                                } else {
                                                    for (String v4 : result.ipv4List) {
                                                        returnList.add(InetAddress.getByName(v4));
                                                    }

                                                    for (String v6 : result.ipv6List) {
                                                        returnList.add(InetAddress.getByName(v6));
                                                    }

                                                }
                                            }
                                        } else {
                                            result = null;
                                            err_code = ERR_UNKNOWN;
                                        }
                                    } catch (Throwable e) {
                                        // Any throwable, including one from the settings or
                                        // HttpDns calls, is recorded with its text and falls
                                        // through to the system resolver.
                                        err_code = ERR_EXCEPTION;
                                        e.printStackTrace();
                                        err_msg = e.toString();
                                    }

                                    try {
                                        if (err_code != 0) {
                                            // If the system resolver throws UnknownHostException,
                                            // the finally block still sends the report, and then
                                            // the exception leaves lookup.
                                            returnList = Dns.SYSTEM.lookup(host);
                                        }
                                    } finally {
                                        String task_info = "";
                                        // Per-task details are added only when the lookup failed,
                                        // or when the answer came from LOCALDNS_REQUEST or a later
                                        // Source constant by ordinal.
                                        if (result != null && result.taskInfoList != null && !result.taskInfoList.isEmpty() && (err_code != 0 || source >= Source.LOCALDNS_REQUEST.ordinal())) {
                                            try {
                                                JSONArray jsonArray = new JSONArray();
                                                for (DnsTaskInfo taskInfo : result.taskInfoList) {
                                                    JSONObject info = new JSONObject();
                                                    info.put("netError", taskInfo.getNetError());
                                                    info.put("duration", taskInfo.getDuration());
                                                    info.put("type", taskInfo.getType());
                                                    jsonArray.put(info);
                                                }
                                                task_info = jsonArray.toString();
                                            } catch (JSONException e) {
                                                // task_info stays empty
                                            }
                                        }

                                        // Each address is followed by ';', so two addresses A and
                                        // B give "A;B;", and a null list gives an empty string.
                                        StringBuilder ips = new StringBuilder();
                                        if (returnList != null) {
                                            for (InetAddress ip : returnList) {
                                                ips.append(ip.getHostAddress()).append(";");
                                            }
                                        }

                                        // A put that throws is only printed, and a partly filled
                                        // object is still reported.
                                        JSONObject logJson = new JSONObject();
                                        try {
                                            logJson.put("host_name", host);
                                            logJson.put("ip_list", ips.toString());
                                            logJson.put("source", source);
                                            logJson.put("err_code", err_code);
                                            logJson.put("err_msg", err_msg);
                                            logJson.put("task_info", task_info);
                                            logJson.put("rtt", rtt);
                                            logJson.put("ttl", ttl);
                                        } catch (JSONException e) {
                                            e.printStackTrace();
                                        }

                                        // Runs on every lookup, whether it succeeded, failed, or
                                        // skipped HttpDns under strategy 0.
                                        MonitorReporter.report("download_http_dns", logJson);
                                    }

                                    // Returns the HttpDns list when err_code is 0, and otherwise
                                    // the system resolver's list.
                                    return returnList;
                                }
                            });
                    httpClient = builder.build();
                }
            }
        }
    }
}
