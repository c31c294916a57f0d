/*
 * Hosts a share request in a fragment with no view of its own. The caller builds it with an
 * argument Bundle through getInstance. onCreate then reads the share fields from that Bundle and
 * hands them to ShareModule.doShare, together with the host activity and this fragment. Results
 * delivered to the fragment through onActivityResult or onRequestPermissionsResult are forwarded
 * to the IShareService found in ServiceManager, and then the fragment removes itself. The paused
 * flag set in onPause makes any later onResume remove it too, and the remaining overrides only
 * report lifecycle events to the SensorsData tracker.
 */
package com.bytedance.ttgame.module.share.bridge.view;

import android.app.Fragment;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;

import com.bytedance.ttgame.framework.gbridge.spi.ServiceManager;
import com.bytedance.ttgame.module.share.api.IShareService;
import com.bytedance.ttgame.module.share.bridge.ShareModule;
import com.sensorsdata.analytics.android.sdk.SensorsDataAutoTrackHelper;

import timber.log.Timber;

/**
 * 分享时使用的中转界面，用于承载弹出 share sdk activity
 */
public class ShareTransferFragment extends Fragment {

    public static final String TAG = "ShareTransferFragment";

    /**
     * Set by onPause and never cleared, so it tells the first resume right after creation (false,
     * keep the fragment) from a resume after something covered the host (true, remove).
     */
    private boolean paused = false;

    /**
     * The bundle becomes the arguments that doShare reads in onCreate; a null bundle makes doShare
     * log an error and remove the fragment without sharing.
     */
    public static Fragment getInstance(Bundle bundle) {
        Timber.tag(TAG).d("getInstance");
        ShareTransferFragment fragment = new ShareTransferFragment();
        fragment.setArguments(bundle);
        return fragment;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        Timber.tag(TAG).d("onCreate");
        super.onCreate(savedInstanceState);
        // Sharing starts as soon as the fragment is created, so adding the fragment to an activity
        // is what triggers the share.
        doShare();
    }

    private void doShare() {
        Timber.tag(TAG).d("doShare");
        Bundle arguments = getArguments();
        // With no arguments there is nothing to share, so the fragment removes itself rather than
        // staying attached with no work to do.
        if (arguments == null) {
            Timber.tag(TAG).e("Share failed, argument is null");
            removeFragment();
            return;
        }
        // Missing keys come back as null for strings, false for userPanel and 0 for contentType
        // and shareSource, and are passed on unchanged.
        String panelId = arguments.getString("panelId");
        boolean userPanel = arguments.getBoolean("userPanel", false);
        String title = arguments.getString("title");
        String desc = arguments.getString("desc");
        String imagePath = arguments.getString("imagePath");
        String thumbImagePath = arguments.getString("thumbImagePath");
        String imageUrl = arguments.getString("imageUrl");
        String webPageUrl = arguments.getString("webPageUrl");
        String videoUrl = arguments.getString("videoUrl");
        String videoPath = arguments.getString("videoPath");
        int contentType = arguments.getInt("contentType", 0);
        int shareSource = arguments.getInt("shareSource", 0);
        String aweUniqueId = arguments.getString("aweUniqueId");
        String aweHashtag = arguments.getString("aweHashtag");
        String aweExtraJson = arguments.getString("aweExtraJson");
        String weiboSgName = arguments.getString("weiboSgName");
        String weiboSecName = arguments.getString("weiboSecName");
        String weiboExparam = arguments.getString("weiboExparam");
        String imageCode = arguments.getString("imageCode");
        // This fragment is passed along with the host activity, so activities or permission
        // requests started from it report back to the callbacks below.
        ShareModule.doShare(arguments.getString("tunnel"), getActivity(), userPanel,
                panelId, title, desc, imagePath, thumbImagePath, imageUrl, webPageUrl,
                videoUrl, videoPath, contentType, shareSource, aweUniqueId, aweHashtag, aweExtraJson, weiboSgName, weiboSecName, weiboExparam, this, imageCode);
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        Timber.tag(TAG).d("onActivityResult");
        // The service is looked up by interface class name on each result; if none is registered
        // the result is dropped, but the fragment is still removed.
        IShareService service = (IShareService) ServiceManager.get().getService(IShareService.class.getName());
        if (service != null) {
            service.handleShareResultOnActivityResult(requestCode, resultCode, data);
        }

        removeFragment();
        Timber.tag(TAG).d("onActivityResult, remove fragment");
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        IShareService service = (IShareService) ServiceManager.get().getService(IShareService.class.getName());
        Timber.tag(TAG).d("onRequestPermissionsResult");
        if (service != null) {
            // getActivity may return null here if the fragment is already detached; the value is
            // passed on as is.
            service.onRequestPermissionsResult(getActivity(), requestCode, permissions, grantResults);
        }

        removeFragment();
        Timber.tag(TAG).d("onRequestPermissionsResult, remove fragment");
    }

    @Override
    public void onResume() {
        super.onResume();
        Timber.tag(TAG).d("onResume");
        // Example: share UI opens, host pauses (paused = true), user returns, and this removes the
        // fragment even when no result callback arrived.
        if (paused) {
            removeFragment();
            Timber.tag(TAG).d("onResume, remove fragment");
        }
        SensorsDataAutoTrackHelper.trackFragmentResume(ShareTransferFragment.this);
    }

    @Override
    public void onPause() {
        super.onPause();
        Timber.tag(TAG).d("onPause");
        paused = true;
    }

    @Override
    public void onStop() {
        super.onStop();
        Timber.tag(TAG).d("onStop");
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        Timber.tag(TAG).d("onDestroy");
    }

    /**
     * Does nothing without an activity, when the activity is finishing or destroyed, or when this
     * fragment is already removing or detached. An exception from commit, such as the
     * IllegalStateException thrown after the state is saved, is printed and swallowed.
     */
    public void removeFragment() {
        if (getActivity() != null) {
            if (!getActivity().isFinishing() && !getActivity().isDestroyed() && !isRemoving() && !isDetached()) {
                try {
                    getActivity().getFragmentManager().beginTransaction().remove(this).commit();
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        }
    }
    /**
     * Reports hidden-state changes to the SensorsData auto-tracker; it has no effect on sharing.
     */
    @Override
    public void onHiddenChanged(boolean hidden) {
        super.onHiddenChanged(hidden);
        SensorsDataAutoTrackHelper.trackOnHiddenChanged(ShareTransferFragment.this, hidden);
    }
    /**
     * Forwards view creation to the SensorsData tracker.
     */
    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        SensorsDataAutoTrackHelper.onFragmentViewCreated(ShareTransferFragment.this, view, savedInstanceState);
    }
    /**
     * Forwards visibility-hint changes to the SensorsData tracker.
     */
    @Override
    public void setUserVisibleHint(boolean isVisibleToUser) {
        super.setUserVisibleHint(isVisibleToUser);
        SensorsDataAutoTrackHelper.trackFragmentSetUserVisibleHint(ShareTransferFragment.this,isVisibleToUser);
    }
}
