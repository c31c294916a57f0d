/*
 * Collects debug entries (sent and received message packets, events and log lines) into one list
 * per kind plus one list of all entries in arrival order. It also shows a draggable floating icon
 * in an overlay window, and tapping the icon opens DebugActivity with copies of those lists. One
 * shared instance is reached through getInstance. The static isShowed records whether the icon is
 * on screen, so showFloating adds the icon once and release removes it and empties the lists.
 */
package com.bytedance.cloudplay.bussiness.debug;

import android.content.Context;
import android.graphics.Point;
import android.os.Build;
import android.provider.Settings;
import android.view.Gravity;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewConfiguration;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.Toast;

import com.bytedance.cloudplay.bussiness.CryptUtils;
import com.bytedance.cloudplay.bussiness.R;
import com.bytedance.cloudplay.bussiness.msg.MsgPacket;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;

import org.json.JSONException;
import org.json.JSONObject;

public class DebugManager {
    public Context appContext;
    public WindowManager windowManager;
    public WindowManager.LayoutParams layoutParams;
    public ImageView floatingView;
    public static boolean isShowed;
    public ArrayList<LogBean> sendMessages;
    public ArrayList<LogBean> receiveMessages;
    public ArrayList<LogBean> eventList;
    public ArrayList<LogBean> logList;
    public ArrayList<LogBean> allList;
    public static boolean isDebug;


    /**
     * A drag moves the overlay window by the finger's movement since the previous event, and a
     * release near the press point counts as a tap.
     */
    public class FloatingOnTouchListener implements View.OnTouchListener {
        public int lastRawX;
        public int lastRawY;

        /**
         * The press position is kept apart from lastRawX and lastRawY, which follow every move, so
         * the tap test measures total travel rather than the last step.
         */
        public Point downPoint = new Point();

        @Override
        public boolean onTouch(View v, MotionEvent event) {
            int action = event.getAction();
            switch (action) {
                case MotionEvent.ACTION_DOWN:
                    this.lastRawX = (int) event.getRawX();
                    this.lastRawY = (int) event.getRawY();

                    downPoint.x = (int) event.getRawX();
                    downPoint.y = (int) event.getRawY();
                    break;
                case MotionEvent.ACTION_MOVE:
                    int nowRawX = (int) event.getRawX();
                    int nowRawY = (int) event.getRawY();
                    // Example: last (200, 300) and now (215, 290) shift the window 15 pixels right
                    // and 10 pixels up.
                    int movedX = nowRawX - lastRawX;
                    int movedY = nowRawY - lastRawY;

                    this.lastRawX = nowRawX;
                    this.lastRawY = nowRawY;

                    layoutParams.x += movedX;
                    layoutParams.y += movedY;

                    windowManager.updateViewLayout(v, layoutParams);
                    break;
                case MotionEvent.ACTION_UP:
                    // Treat as a click when the finger moved less than the touch slop
                    int slop = ViewConfiguration.get(appContext).getScaledTouchSlop();
                    if (Math.abs(event.getRawX() - downPoint.x) < slop && Math.abs(event.getRawY() - downPoint.y) < slop) {
                        // Passes the application context, which is why DebugActivity.start sets
                        // NEW_TASK.
                        DebugActivity.start(appContext, sendMessages, receiveMessages, eventList, logList, allList);
                    }
                    break;
            }
            return false;
        }
    }

    /**
     * Holds the one shared instance, which getInstance creates on first use.
     */
    public static class SingletonInstance {
        public static DebugManager instance;
    }

    public DebugManager(Context context) {
        // Keeps the application context so the overlay and the lists do not hold on to the
        // caller's activity.
        this.appContext = context.getApplicationContext();
        sendMessages = new ArrayList<>();
        receiveMessages = new ArrayList<>();
        eventList = new ArrayList<>();
        logList = new ArrayList<>();
        allList = new ArrayList<>();

        windowManager = (WindowManager) appContext.getSystemService(Context.WINDOW_SERVICE);
        layoutParams = new WindowManager.LayoutParams();

        // From Android 8.0 apps must use TYPE_APPLICATION_OVERLAY for overlay windows, and
        // TYPE_SYSTEM_ALERT covers older versions.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {//8.0新特性
            layoutParams.type = WindowManager.LayoutParams.TYPE_APPLICATION_OVERLAY;
        } else {
            layoutParams.type = WindowManager.LayoutParams.TYPE_SYSTEM_ALERT;

        }
        layoutParams.gravity = Gravity.START;
        // Not focusable, so key input stays with the app beneath. Not touch modal, so touches
        // outside the icon pass through to other windows.
        layoutParams.flags = WindowManager.LayoutParams.FLAG_NOT_FOCUSABLE | WindowManager.LayoutParams.FLAG_NOT_TOUCH_MODAL;
        layoutParams.width = 100;
        layoutParams.height = 100;
        layoutParams.alpha = 0.99f;

    }

    /**
     * The context matters only on the first call. Later calls return the existing instance
     * whatever context they pass.
     */
    public static DebugManager getInstance(Context context) {
        if (SingletonInstance.instance == null) {
            SingletonInstance.instance = new DebugManager(context);
        }
        return SingletonInstance.instance;
    }


    /**
     * Builds {"cmd": ..., "data": ...} with cmd as text. Encrypted, non-empty data is decrypted
     * first, a failed decrypt shows as an empty string, and a JSON failure returns an empty
     * string.
     */
    public final String formatPacket(MsgPacket msgPacket, boolean isEncrypted) {
        String data = "";
        if (isEncrypted) {
            String tmp = msgPacket.getData();
            if (tmp != null && tmp.length() > 0) {
                data = CryptUtils.decrypt(tmp);
                if (data == null) {
                    data = "";
                }
            }
        } else {
            // Plain data is used as given, and a null value makes JSONObject.put leave the data
            // key out.
            data = msgPacket.getData();
        }
        String cmd = String.valueOf(msgPacket.getCmd());
        try {
            JSONObject object = new JSONObject();
            return object.put("cmd", cmd).put("data", data).toString();
        } catch (JSONException e) {
            e.printStackTrace();
            return "";
        }

    }

    public void showFloating() {


        // From Android 6.0 the overlay permission is granted at runtime. Without it, the method
        // only shows a toast asking for it and adds no icon.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M && !Settings.canDrawOverlays(appContext)) {//6.0才用动态权限
            Toast.makeText(appContext, "请申请ACTION_MANAGE_OVERLAY权限", Toast.LENGTH_SHORT).show();
        } else {
            // The flag stops repeated calls from adding a second icon window.
            if (!isShowed) {
                isShowed = true;

                floatingView = new ImageView(appContext);

                floatingView.setBackgroundResource(R.mipmap.floating_icon);
                windowManager.addView(floatingView, layoutParams);
                floatingView.setOnTouchListener(new FloatingOnTouchListener());
            }

        }


    }

    /**
     * Local time with milliseconds, for example 14:03:07.125, using a new formatter on each call.
     */
    public final String formatTime() {
        SimpleDateFormat sdf = new SimpleDateFormat("HH:mm:ss.SSS");
        return sdf.format(new Date(System.currentTimeMillis()));
    }


    /**
     * Each add method stores the same LogBean in its own kind's list and in allList, so the all
     * tab shows every entry in the order added.
     */
    public void addEvent(String name, String category, String metric, String extra) {
        String data = "name：" + name + "  category：" + category + "  metric：" + metric + "  extra：" + extra;
        LogBean log = new LogBean(formatTime(), data, "Event");
        eventList.add(log);
        allList.add(log);

    }

    /**
     * The level is passed through as the entry type shown in the type column.
     */
    public void addLog(String level, String message) {
        LogBean log = new LogBean(formatTime(), message, level);
        logList.add(log);
        allList.add(log);
    }


    public void addReceiveMessage(MsgPacket msgPacket, boolean isEncrypted) {
        String data = formatPacket(msgPacket, isEncrypted);
        LogBean log = new LogBean(formatTime(), data, "Receive");
        receiveMessages.add(log);
        allList.add(log);
    }

    public void addSendMessage(MsgPacket msgPacket, boolean isEncrypted) {
        String data = formatPacket(msgPacket, isEncrypted);
        LogBean log = new LogBean(formatTime(), data, "Send");
        sendMessages.add(log);
        allList.add(log);

    }

    /**
     * Removes the icon only if it is marked shown and the view still exists, then empties all five
     * lists while the instance stays registered. Any exception is printed and ends the cleanup
     * early.
     */
    public void release(){
        try{
            if(isShowed){
                if(floatingView != null) {
                    windowManager.removeView(floatingView);
                    floatingView = null;
                    isShowed = false;
                }
            }
            sendMessages.clear();
            receiveMessages.clear();
            eventList.clear();
            logList.clear();
            allList.clear();

        }catch (Exception e){
            e.printStackTrace();
        }
    }



}
