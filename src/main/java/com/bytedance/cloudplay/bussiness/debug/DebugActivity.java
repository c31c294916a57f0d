/*
 * Shows the entries captured by DebugManager in a scrollable list with a back button and five
 * tabs: sent messages, received messages, events, logs and all entries. start stores snapshot
 * copies of the lists in static fields before launching, and onCreate adopts them. Each tab click
 * swaps currentList and reloads the adapter from it. The adapter keeps its own list, so refreshing
 * it never alters the tab lists.
 */
package com.bytedance.cloudplay.bussiness.debug;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.bytedance.cloudplay.bussiness.R;
import com.sensorsdata.analytics.android.sdk.SensorsDataAutoTrackHelper;

import java.util.ArrayList;

public class DebugActivity extends Activity implements View.OnClickListener {
    public ImageView floatingBack;
    public TextView eventLog;
    public TextView sendMessageLog;
    public TextView getMessageLog;
    public TextView logTab;
    public TextView totalTab;
    public ListView logList;
    public ArrayList<LogBean> sendMessages;
    public ArrayList<LogBean> getMessages;
    public ArrayList<LogBean> events;
    public ArrayList<LogBean> logs;
    public ArrayList<LogBean> total;
    public ArrayList<LogBean> currentList;
    public LogAdapter adapter;
    // Handed over in this process: as intent extras the lists cross the binder, and a long
    // session's entries exceed its transaction limit, so the activity would not start.
    private static ArrayList<LogBean> startSendMessages = new ArrayList<>();
    private static ArrayList<LogBean> startGetMessages = new ArrayList<>();
    private static ArrayList<LogBean> startEvents = new ArrayList<>();
    private static ArrayList<LogBean> startLogs = new ArrayList<>();
    private static ArrayList<LogBean> startTotal = new ArrayList<>();

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_debug_panel);
        // These are the snapshots from the last start call, so entries logged later appear only
        // after the panel is opened again.
        sendMessages = startSendMessages;
        getMessages = startGetMessages;
        events = startEvents;
        logs = startLogs;
        total = startTotal;
        // The panel opens on the all-entries tab, which matches the blue highlight given to
        // totalTab below.
        currentList = total;

        floatingBack = findViewById(R.id.floating_back);
        eventLog = findViewById(R.id.event_log);
        sendMessageLog = findViewById(R.id.send_message_log);
        getMessageLog = findViewById(R.id.get_message_log);
        logTab = findViewById(R.id.tv_log);
        totalTab = findViewById(R.id.total_log);
        logList = findViewById(R.id.log_show);
        totalTab.setTextColor(Color.BLUE);
        // The adapter receives a copy because ArrayAdapter.clear in refreshList empties the list
        // it was built with. Handing it total directly would wipe that tab on the first refresh.
        adapter = new LogAdapter(this, R.layout.item_log, new ArrayList<LogBean>(total));
        logList.setAdapter(adapter);
        // Scrolls to the newest entry, since entries are appended in arrival order.
        logList.setSelection(adapter.getCount() - 1);

        floatingBack.setOnClickListener(this);
        eventLog.setOnClickListener(this);
        sendMessageLog.setOnClickListener(this);
        getMessageLog.setOnClickListener(this);
        logTab.setOnClickListener(this);
        totalTab.setOnClickListener(this);

    }

    /**
     * Copies the lists so that later additions in DebugManager cannot change what the panel shows.
     * NEW_TASK is required because callers such as the floating icon pass an application context,
     * and starting an activity from such a context without this flag throws.
     */
    public static void start(Context context, ArrayList<LogBean> sendMessages, ArrayList<LogBean> getMessages, ArrayList<LogBean> events, ArrayList<LogBean> logs, ArrayList<LogBean> total) {
        Intent intent = new Intent(context, DebugActivity.class);
        startSendMessages = new ArrayList<>(sendMessages);
        startGetMessages = new ArrayList<>(getMessages);
        startEvents = new ArrayList<>(events);
        startTotal = new ArrayList<>(total);
        startLogs = new ArrayList<>(logs);
        intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        context.startActivity(intent);
    }



    /**
     * Clear followed by addAll replaces the adapter's private copy with the selected tab's
     * entries, then scrolls to the last one.
     */
    public final void refreshList(){
        adapter.clear();
        adapter.addAll(currentList);
        adapter.notifyDataSetChanged();
        logList.setSelection(adapter.getCount() - 1);
    }



    /**
     * Keeps exactly one tab blue: each tab click resets all five tabs to black before colouring
     * the selected one.
     */
    public final void resetTabColors(){

        sendMessageLog.setTextColor(Color.BLACK);
        totalTab.setTextColor(Color.BLACK);
        eventLog.setTextColor(Color.BLACK);
        getMessageLog.setTextColor(Color.BLACK);
        logTab.setTextColor(Color.BLACK);
    }

    @Override
    public void onClick(View v) {
        // Views are matched by id. Each tab branch runs the same sequence of select, reset
        // colours, highlight and refresh, so the highlighted tab and the list shown always agree.
        if (v.getId() == sendMessageLog.getId()) {
            currentList = sendMessages;
            resetTabColors();
            sendMessageLog.setTextColor(Color.BLUE);
            refreshList();
        } else if (v.getId() == getMessageLog.getId()) {
            currentList = getMessages;
            resetTabColors();
            getMessageLog.setTextColor(Color.BLUE);
            refreshList();
        } else if (v.getId() == eventLog.getId()) {
            currentList = events;
            resetTabColors();
            eventLog.setTextColor(Color.BLUE);
            refreshList();
        }else if (v.getId() == logTab.getId()){
            currentList = logs;
            resetTabColors();
            logTab.setTextColor(Color.BLUE);
            refreshList();
        }else if (v.getId() == totalTab.getId()) {
            currentList = total;
            resetTabColors();
            totalTab.setTextColor(Color.BLUE);
            refreshList();
        } else if (v.getId() == floatingBack.getId()) {
            // Closing leaves the static snapshots in place until the next start call replaces
            // them.
            finish();
        }
        // Runs for every click, including back, and reports the clicked view to the analytics
        // helper.
        SensorsDataAutoTrackHelper.trackViewOnClick(v);
    }
}
