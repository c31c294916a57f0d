/*
 * Shows the screen asking the user to accept updated terms. The layout is picked by screen
 * orientation, and the title and single content entry are picked from the stored "updateType"
 * preference. Agreeing clears that stored type, finishes the activity and posts a
 * ProtocolManageEvent. Disagreeing ends the task and the process, and closing only finishes the
 * activity.
 */
package com.bytedance.ttgame.module.compliance.impl.protocol.ui;

import android.content.Context;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.bytedance.ttgame.framework.module.util.SpUtil;
import com.bytedance.ttgame.library.module_manager.ModuleManager;
import com.bytedance.ttgame.main.internal.IMainInternalService;
import com.bytedance.ttgame.module.compliance.impl.protocol.ProtocolManageEvent;
import com.bytedance.ttgame.module.compliance.impl.protocol.R;
import com.bytedance.ttgame.sdk.module.ui.BaseFragment;
import com.sensorsdata.analytics.android.sdk.SensorsDataAutoTrackHelper;

import gsdk.impl.compliance.protocol.ProtocolAdapter;
import gsdk.impl.compliance.protocol.ProtocolTracker;
import gsdk.impl.compliance.protocol.ProtocolLogger;

import java.util.ArrayList;
import java.util.List;

import org.greenrobot.eventbus.EventBus;

public class LicenseUpdateMainFragment extends BaseFragment implements View.OnClickListener {

    private RecyclerView recyclerView;
    private ProtocolAdapter adapter;
    private TextView titleView;
    private ImageView closeView;
    private Button agreeButton;
    private TextView disagreeButton;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        // Only the exact value "sensorPortrait" selects the portrait layout. Any other value, null
        // included, uses the landscape layout.
        boolean isPortrait = "sensorPortrait".equals(
                ModuleManager.INSTANCE.getService(IMainInternalService.class).getSdkConfig().screenOrientation);
        if (isPortrait) {
            return inflater.inflate(R.layout.fragment_license_update, container, false);
        }
        return inflater.inflate(R.layout.fragment_license_update_land, container, false);
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);

        Context context = ModuleManager.INSTANCE.getService(IMainInternalService.class).getAppContext();
        // Defaults to 0 when nothing is stored, and 0 falls into the default branches of both
        // switches. For example, a stored 3 gives the privacy heading and privacy text, while 0 or
        // 1 gives the combined heading and text.
        int updateType = SpUtil.getSharedPreferences("updateType", context, 0);

        titleView = view.findViewById(R.id.tv_title);
        setTitleText(titleView, updateType);

        closeView = view.findViewById(R.id.img_close);
        // All three controls share this fragment as their listener, and onClick tells them apart
        // by view id.
        closeView.setOnClickListener(this);

        recyclerView = view.findViewById(R.id.recyclerview);

        agreeButton = view.findViewById(R.id.btn_agree);
        agreeButton.setOnClickListener(this);

        disagreeButton = view.findViewById(R.id.btn_disagree);
        disagreeButton.setOnClickListener(this);

        ProtocolTracker.trackShow(1);
        // Called after recyclerView has been found, because initRecyclerView sets its layout
        // manager and adapter.
        initRecyclerView(updateType);
    }

    // 按更新类型选择标题: 2 为协议, 3 为隐私政策, 其余为两者
    private void setTitleText(TextView titleView, int updateType) {
        switch (updateType) {
            case 2:
                titleView.setText(getActivity().getResources().getString(R.string.gsdk_protocol_update_protocol_head));
                break;
            case 3:
                titleView.setText(getActivity().getResources().getString(R.string.gsdk_protocol_update_privacy_head));
                break;
            case 1:
            default:
                titleView.setText(getActivity().getResources().getString(R.string.gsdk_protocol_update_tospp_head));
        }
    }

    private void initRecyclerView(int updateType) {
        adapter = new ProtocolAdapter(getActivity(), buildContentList(updateType), updateType);
        recyclerView.setLayoutManager(new LinearLayoutManager(getActivity()));
        recyclerView.setAdapter(adapter);
    }

    /**
     * Always returns exactly one entry. The case order differs from setTitleText, but each update
     * type maps to the matching resource. The adapter also receives updateType separately.
     */
    private List<String> buildContentList(int updateType) {
        List<String> contentList = new ArrayList<>();

        switch (updateType) {
            case 3:
                contentList.add(getActivity().getResources()
                        .getString(R.string.gsdk_protocol_update_privacy));
                break;
            case 2:
                contentList.add(getActivity().getResources()
                        .getString(R.string.gsdk_protocol_update_protocol));
                break;
            case 1:
            default:
                contentList.add(getActivity().getResources()
                        .getString(R.string.gsdk_protocol_update_tospp));
        }

        return contentList;
    }

    @Override
    public int getRootResId() {
        return R.id.activity_license_update;
    }

    @Override
    public void onClick(View v) {
        int id = v.getId();
        if (id == R.id.btn_agree) {
            ProtocolTracker.trackClick(1, 1);
            Context context = ModuleManager.INSTANCE.getService(IMainInternalService.class).getAppContext();
            // Stores 0 so a later read of "updateType" falls to the default case. The next
            // statement also writes false for the protocol checkbox flag in the "Login"
            // preferences.
            SpUtil.setSharedPreferences("updateType", 0, context);
            getActivity().getApplicationContext().getSharedPreferences("Login", Context.MODE_PRIVATE).edit()
                    .putBoolean("key_cb_agree_protocol", false).apply();
            // The finish is skipped when the activity is gone or already finishing.
            // overridePendingTransition(0, 0) removes the exit animation, and any exception it
            // throws is logged rather than rethrown, so the event below is still posted.
            if (getActivity() != null && !getActivity().isFinishing()) {
                getActivity().finish();
                try {
                    getActivity().overridePendingTransition(0, 0);
                } catch (Exception e) {
                    ProtocolLogger.logError("PrivacyProtectionFragment", "", e);
                }
            }

            // Posted after the activity has finished, so subscribers learn the outcome regardless
            // of this screen.
            ProtocolManageEvent protocolManageEvent = new ProtocolManageEvent(true, 6);
            EventBus.getDefault().post(protocolManageEvent);
        } else if (id == R.id.btn_disagree) {
            // Tracked before exiting because System.exit does not return. For this branch, the
            // trackViewOnClick call at the end of the method is never reached.
            ProtocolTracker.trackClick(2, 2);
            getActivity().finishAffinity();
            System.exit(0);
        } else if (id == R.id.img_close) {
            // Closes the screen without an answer; the stored update type stays, so it shows again.
            getActivity().finish();
        }
        // Runs for every click.
        SensorsDataAutoTrackHelper.trackViewOnClick(v);
    }
}
