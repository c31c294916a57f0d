/*
 * Delegates every ICloudGameService call to a CloudGameService it creates itself, bracketing each
 * call with monitor events. For each method, onProxyApiEnter is sent with the module id, interface
 * name, implementation class, method name, parameter type names and return type; the call is then
 * made on the wrapped service, and onProxyApiExit follows with the same arguments. Results are
 * kept in a local variable so the exit event is recorded before the value is returned. The monitor
 * used is the wrapped service's public moduleApiMonitor, so proxy events and the service's own
 * events (as in cloudGamePay) share one monitor. No try/finally surrounds the calls, so an
 * exception from the wrapped service means its exit event is never sent. The type-name strings are
 * plain literals and have to be edited by hand whenever a signature changes.
 */
package com.bytedance.ttgame.module.cloudgame;

import android.app.Activity;
import android.content.Context;

import com.bytedance.ttgame.module.cloudgame.api.ICloudGameConfigListener;
import com.bytedance.ttgame.module.cloudgame.api.ICloudGameMessageListener;
import com.bytedance.ttgame.module.cloudgame.api.ICloudGameService;
import com.bytedance.ttgame.module.cloudgame.api.IInnerPayListener;
import com.bytedance.ttgame.rocketapi.account.IAccountCallback;

import org.json.JSONObject;

public class Proxy__CloudGameService implements ICloudGameService {

    /**
     * Created once in the constructor and never replaced, so every call on this proxy reaches the
     * same service instance and the same monitor.
     */
    private CloudGameService proxy;

    /**
     * Callers using the returned service directly skip the proxy enter and exit events.
     */
    public ICloudGameService getProxy() {
        return proxy;
    }

    public Proxy__CloudGameService() {
        proxy = new CloudGameService();
    }

    /**
     * The exit event is sent once cloudGameLogin returns, but the login result comes later through
     * the callback, so the two events do not mark the end of the login.
     */
    @Override
    public void cloudGameLogin(Activity activity, IAccountCallback callback) {
        //PROXY_FLAG:START
        proxy.moduleApiMonitor.onProxyApiEnter("cloudgame:impl:DEFAULT", "com.bytedance.ttgame.module.cloudgame.api.ICloudGameService", "com.bytedance.ttgame.module.cloudgame.CloudGameService", "cloudGameLogin", new String[]{"android.app.Activity", "com.bytedance.ttgame.rocketapi.account.IAccountCallback"}, "void");
        //PROXY_FLAG:END
        proxy.cloudGameLogin(activity, callback);
        //PROXY_FLAG:START
        proxy.moduleApiMonitor.onProxyApiExit("cloudgame:impl:DEFAULT", "com.bytedance.ttgame.module.cloudgame.api.ICloudGameService", "com.bytedance.ttgame.module.cloudgame.CloudGameService", "cloudGameLogin", new String[]{"android.app.Activity", "com.bytedance.ttgame.rocketapi.account.IAccountCallback"}, "void");
        //PROXY_FLAG:END
    }

    /**
     * The wrapped service's cloudGameLoginV2 does nothing, so only the two monitor events occur
     * and the callback is never invoked.
     */
    @Override
    public void cloudGameLoginV2(Activity activity, IAccountCallback callback) {
        //PROXY_FLAG:START
        proxy.moduleApiMonitor.onProxyApiEnter("cloudgame:impl:DEFAULT", "com.bytedance.ttgame.module.cloudgame.api.ICloudGameService", "com.bytedance.ttgame.module.cloudgame.CloudGameService", "cloudGameLoginV2", new String[]{"android.app.Activity", "com.bytedance.ttgame.rocketapi.account.IAccountCallback"}, "void");
         //PROXY_FLAG:END
        proxy.cloudGameLoginV2(activity, callback);
        // PROXY_FLAG:START
        proxy.moduleApiMonitor.onProxyApiExit("cloudgame:impl:DEFAULT", "com.bytedance.ttgame.module.cloudgame.api.ICloudGameService", "com.bytedance.ttgame.module.cloudgame.CloudGameService", "cloudGameLoginV2", new String[]{"android.app.Activity", "com.bytedance.ttgame.rocketapi.account.IAccountCallback"}, "void");
         // PROXY_FLAG:END
    }

    /**
     * The events nest: proxy enter, the service's own onApiEnter, the -103 callback, the service's
     * onApiExit, then proxy exit.
     */
    @Override
    public void cloudGamePay(Activity activity, JSONObject payInfo, IInnerPayListener listener) {
        //PROXY_FLAG:START
        proxy.moduleApiMonitor.onProxyApiEnter("cloudgame:impl:DEFAULT", "com.bytedance.ttgame.module.cloudgame.api.ICloudGameService", "com.bytedance.ttgame.module.cloudgame.CloudGameService", "cloudGamePay", new String[]{"android.app.Activity", "org.json.JSONObject", "com.bytedance.ttgame.module.cloudgame.api.IInnerPayListener"}, "void");
         //PROXY_FLAG:END
        proxy.cloudGamePay(activity, payInfo, listener);
        // PROXY_FLAG:START
        proxy.moduleApiMonitor.onProxyApiExit("cloudgame:impl:DEFAULT", "com.bytedance.ttgame.module.cloudgame.api.ICloudGameService", "com.bytedance.ttgame.module.cloudgame.CloudGameService", "cloudGamePay", new String[]{"android.app.Activity", "org.json.JSONObject", "com.bytedance.ttgame.module.cloudgame.api.IInnerPayListener"}, "void");
         // PROXY_FLAG:END
    }

    /**
     * An empty parameter-type array describes a method with no parameters.
     */
    @Override
    public String getCloudGameClientType() {
        //PROXY_FLAG:START
        proxy.moduleApiMonitor.onProxyApiEnter("cloudgame:impl:DEFAULT", "com.bytedance.ttgame.module.cloudgame.api.ICloudGameService", "com.bytedance.ttgame.module.cloudgame.CloudGameService", "getCloudGameClientType", new String[0], "java.lang.String");
        //PROXY_FLAG:END
        String ret = proxy.getCloudGameClientType();
        //PROXY_FLAG:START
        proxy.moduleApiMonitor.onProxyApiExit("cloudgame:impl:DEFAULT", "com.bytedance.ttgame.module.cloudgame.api.ICloudGameService", "com.bytedance.ttgame.module.cloudgame.CloudGameService", "getCloudGameClientType", new String[0], "java.lang.String");
        //PROXY_FLAG:END
        return ret;
    }

    /**
     * The config arrives asynchronously through the listener, so the exit event is usually
     * recorded before the config is delivered.
     */
    @Override
    public void getCloudGameConfigInfo(ICloudGameConfigListener listener) {
        //PROXY_FLAG:START
        proxy.moduleApiMonitor.onProxyApiEnter("cloudgame:impl:DEFAULT", "com.bytedance.ttgame.module.cloudgame.api.ICloudGameService", "com.bytedance.ttgame.module.cloudgame.CloudGameService", "getCloudGameConfigInfo", new String[]{"com.bytedance.ttgame.module.cloudgame.api.ICloudGameConfigListener"}, "void");
        //PROXY_FLAG:END
        proxy.getCloudGameConfigInfo(listener);
        //PROXY_FLAG:START
        proxy.moduleApiMonitor.onProxyApiExit("cloudgame:impl:DEFAULT", "com.bytedance.ttgame.module.cloudgame.api.ICloudGameService", "com.bytedance.ttgame.module.cloudgame.CloudGameService", "getCloudGameConfigInfo", new String[]{"com.bytedance.ttgame.module.cloudgame.api.ICloudGameConfigListener"}, "void");
        //PROXY_FLAG:END
    }

    /**
     * Both events are recorded even when the wrapped init skips SDK setup because the process is
     * not the main one.
     */
    @Override
    public void init(Context context, String clientKey, String openID) {
        //PROXY_FLAG:START
        proxy.moduleApiMonitor.onProxyApiEnter("cloudgame:impl:DEFAULT", "com.bytedance.ttgame.module.cloudgame.api.ICloudGameService", "com.bytedance.ttgame.module.cloudgame.CloudGameService", "init", new String[]{"android.content.Context", "java.lang.String", "java.lang.String"}, "void");
        //PROXY_FLAG:END
        proxy.init(context, clientKey, openID);
        //PROXY_FLAG:START
        proxy.moduleApiMonitor.onProxyApiExit("cloudgame:impl:DEFAULT", "com.bytedance.ttgame.module.cloudgame.api.ICloudGameService", "com.bytedance.ttgame.module.cloudgame.CloudGameService", "init", new String[]{"android.content.Context", "java.lang.String", "java.lang.String"}, "void");
        //PROXY_FLAG:END
    }

    @Override
    public boolean isCloudRuntime() {
        //PROXY_FLAG:START
        proxy.moduleApiMonitor.onProxyApiEnter("cloudgame:impl:DEFAULT", "com.bytedance.ttgame.module.cloudgame.api.ICloudGameService", "com.bytedance.ttgame.module.cloudgame.CloudGameService", "isCloudRuntime", new String[0], "boolean");
        //PROXY_FLAG:END
        boolean ret = proxy.isCloudRuntime();
        //PROXY_FLAG:START
        proxy.moduleApiMonitor.onProxyApiExit("cloudgame:impl:DEFAULT", "com.bytedance.ttgame.module.cloudgame.api.ICloudGameService", "com.bytedance.ttgame.module.cloudgame.CloudGameService", "isCloudRuntime", new String[0], "boolean");
        //PROXY_FLAG:END
        return ret;
    }

    /**
     * The jsonData string is passed on unchanged as the custom message.
     */
    @Override
    public void sendCloudGameMessage(String jsonData) {
        //PROXY_FLAG:START
        proxy.moduleApiMonitor.onProxyApiEnter("cloudgame:impl:DEFAULT", "com.bytedance.ttgame.module.cloudgame.api.ICloudGameService", "com.bytedance.ttgame.module.cloudgame.CloudGameService", "sendCloudGameMessage", new String[]{"java.lang.String"}, "void");
        //PROXY_FLAG:END
        proxy.sendCloudGameMessage(jsonData);
        //PROXY_FLAG:START
        proxy.moduleApiMonitor.onProxyApiExit("cloudgame:impl:DEFAULT", "com.bytedance.ttgame.module.cloudgame.api.ICloudGameService", "com.bytedance.ttgame.module.cloudgame.CloudGameService", "sendCloudGameMessage", new String[]{"java.lang.String"}, "void");
        //PROXY_FLAG:END
    }

    /**
     * Replaces the manager's listener through the wrapped service; passing null leaves a wrapper
     * that drops events.
     */
    @Override
    public void setCloudGameMessageListener(ICloudGameMessageListener messageListener) {
        //PROXY_FLAG:START
        proxy.moduleApiMonitor.onProxyApiEnter("cloudgame:impl:DEFAULT", "com.bytedance.ttgame.module.cloudgame.api.ICloudGameService", "com.bytedance.ttgame.module.cloudgame.CloudGameService", "setCloudGameMessageListener", new String[]{"com.bytedance.ttgame.module.cloudgame.api.ICloudGameMessageListener"}, "void");
         //PROXY_FLAG:END
        proxy.setCloudGameMessageListener(messageListener);
        // PROXY_FLAG:START
        proxy.moduleApiMonitor.onProxyApiExit("cloudgame:impl:DEFAULT", "com.bytedance.ttgame.module.cloudgame.api.ICloudGameService", "com.bytedance.ttgame.module.cloudgame.CloudGameService", "setCloudGameMessageListener", new String[]{"com.bytedance.ttgame.module.cloudgame.api.ICloudGameMessageListener"}, "void");
         // PROXY_FLAG:END
    }
}
