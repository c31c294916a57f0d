/*
 * Sends results to the Unity object named XEngine. onActionResult always calls
 * PlatformLoginActionResult, while OnCallUnity calls whatever method the caller names. Both hand
 * their work to PluginWrapper.runOnGLThread, which queues it on the GL view if one was set and
 * otherwise runs it at once on the calling thread. curRet shows up only in the printed line; Unity
 * receives just the message string.
 */
package org.solrelor.plugin;

import android.util.Log;

import com.unity3d.player.UnityPlayer;

public class UserWrapper {
	//登录回调函数名称
	public final static String ACTION_METHOD_NAME = "PlatformLoginActionResult";
	//登录成功
	public final static int ACTION_RET_LOGIN_SUCCEED = 0;
	//登录失败
	public final static int ACTION_RET_LOGIN_FAILED = 1;
	//登出登录
	public final static int ACTION_RET_LOGOUT_SUCCEED = 2;
	//广告事件
	public final static int ACTION_RET_ADVIDEO_COMPLETE = 5;
	//向Unity发送消息
	public static void SendMessageUnity(final String methodName, final String param)
	{
		Log.i("UserWrapper", "SendMessageUnity method" + methodName);
		// UnitySendMessage looks up the GameObject by name and calls the named method on its
		// scripts with the single string argument.
		UnityPlayer.UnitySendMessage("XEngine", methodName, param);
	}

	public static void onActionResult(final InterfaceUser curAdapter, final int curRet, final String curMsg) {
		PluginWrapper.runOnGLThread(new Runnable() {

			@Override
			public void run() {
				// The class name, with dots turned into slashes, is used only in the printed line
				// below.
				String adapterName = curAdapter.getClass().getName();
				adapterName = adapterName.replace('.', '/');

				System.out.println("userwrapper," + Thread.currentThread().getId() + ", " + Thread.currentThread().getName());

				System.out.println("userwrapper," + adapterName +  ", " + curRet + ", " + curMsg);
				SendMessageUnity(ACTION_METHOD_NAME, curMsg);
			}
		});
	}

    public static void OnCallUnity(final InterfaceUser curAdapter, final String curMethodName, final String curMsg) {
        PluginWrapper.runOnGLThread(new Runnable() {
            @Override
            public void run() {
                String adapterName = curAdapter.getClass().getName();
                adapterName = adapterName.replace('.', '/');

                System.out.println("userwrapper," + Thread.currentThread().getId() + ", " + Thread.currentThread().getName());

                System.out.println("userwrapper," + adapterName + ", " + curMethodName + ", " + curMsg);
                SendMessageUnity(curMethodName, curMsg);
            }
        });
    }
}
