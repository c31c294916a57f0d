/*
 * Drives the SDK's screens under Robolectric against a freshly built game activity: the permission
 * proxy, the notification prompt, the share host fragment, a dynamic window, the terms-update
 * page, the age-gate dialogs and the WebView SSL error client. Each test builds its UI, acts
 * through real clicks or lifecycle callbacks, then reads the effects from Robolectric shadows:
 * started intents, toasts, latest dialogs and logs. Shared state such as the default EventBus and
 * the cache service's settings object is restored inside the test that changes it.
 */
package com.bytedance.ttgame.module;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.app.AlertDialog;
import android.app.DatePickerDialog;
import android.app.Dialog;
import android.app.Fragment;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.net.http.SslError;
import android.os.Bundle;
import android.os.Looper;
import android.os.ResultReceiver;
import android.provider.Settings;
import android.text.Spanned;
import android.text.style.ClickableSpan;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.SslErrorHandler;
import android.webkit.WebView;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.bytedance.ttgame.framework.module.util.SpUtil;
import com.bytedance.ttgame.library.boot_manager.BootManager;
import com.bytedance.ttgame.library.module_manager.ModuleManager;
import com.bytedance.ttgame.main.internal.SslWebViewClient;
import com.bytedance.ttgame.main.internal.cache.ICacheService;
import com.bytedance.ttgame.module.compliance.api.protocol.pojo.ProtocolInfo;
import com.bytedance.ttgame.module.compliance.impl.protocol.ProtocolManageEvent;
import com.bytedance.ttgame.module.compliance.impl.protocol.R;
import com.bytedance.ttgame.module.compliance.impl.protocol.ui.LicenseUpdateMainFragment;
import com.bytedance.ttgame.module.dynamic.framework.DynmamicWindowSupportFragment;
import com.bytedance.ttgame.module.push.NotificationAlertDialogActivity;
import com.bytedance.ttgame.module.share.bridge.ShareModule;
import com.bytedance.ttgame.module.share.bridge.view.ShareTransferFragment;
import com.unity3d.player.UnityPlayerActivity;

import gsdk.impl.compliance.agegate.AgeConfirmDialog;
import gsdk.impl.compliance.agegate.AgeNotSatisfyDialog;
import gsdk.impl.compliance.agegate.DateSelectDialog;
import gsdk.impl.compliance.protocol.ProtocolAdapter;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.json.JSONObject;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLog;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.util.ReflectionHelpers;

import java.util.ArrayList;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class ScreensTest {
    /**
     * The game activity built before each test; it hosts fragments and serves as the context for
     * dialogs.
     */
    private UnityPlayerActivity game;

    @Before
    public void start() {
        // BootManager's static context is cleared first, so booting runs again against this test's
        // new application instead of an earlier one.
        ReflectionHelpers.setStaticField(BootManager.class, "appContext", null);
        game = Robolectric.buildActivity(UnityPlayerActivity.class).setup().get();
    }

    /**
     * Starts ProxyPermissionActivity with the given permissions and a receiver that stores the
     * returned bundle in result[0]. A null array leaves the extra out entirely, which tests the
     * case where nothing is asked for.
     */
    private ProxyPermissionActivity askFor(String[] permissions, Bundle[] result) {
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), ProxyPermissionActivity.class);
        if (permissions != null) {
            intent.putExtra("permissions", permissions);
        }
        // With a null handler, ResultReceiver calls onReceiveResult directly on the sending
        // thread, so result[0] is already filled once onRequestPermissionsResult returns.
        intent.putExtra("result_receiver", new ResultReceiver(null) {
            @Override
            protected void onReceiveResult(int resultCode, Bundle resultData) {
                result[0] = resultData;
            }
        });
        return Robolectric.buildActivity(ProxyPermissionActivity.class, intent).setup().get();
    }

    @Test
    public void permissionProxyReportsEachResultAndExplainsRefusals() {
        String audio = Manifest.permission.RECORD_AUDIO;
        Bundle[] result = new Bundle[1];
        ProxyPermissionActivity activity = askFor(new String[]{audio}, result);
        // The proxy must request with code 10011, and every answer below is delivered with that
        // same code.
        assertEquals(10011, shadowOf(activity).getLastRequestedPermission().requestCode);
        PackageManager pm = activity.getPackageManager();
        // When a rationale should still be shown, the denial counts as a one-time refusal: the
        // result is -1 and the "refused once" toast appears.
        shadowOf(pm).setShouldShowRequestPermissionRationale(audio, true);
        activity.onRequestPermissionsResult(10011, new String[]{audio}, new int[]{PackageManager.PERMISSION_DENIED});
        assertEquals(-1, result[0].getInt(audio));
        assertEquals(activity.getString(com.bytedance.ttgame.gsdk_base_utils.R.string.gsdk_permission_voice_refused_once), ShadowToast.getTextOfLatestToast());
        assertTrue(activity.isFinishing());

        // Two permissions are asked for but only audio is answered, and the toast switches to the
        // combined voice-and-file text.
        activity = askFor(new String[]{audio, Manifest.permission.WRITE_EXTERNAL_STORAGE}, result);
        activity.onRequestPermissionsResult(10011, new String[]{audio}, new int[]{PackageManager.PERMISSION_DENIED});
        assertEquals(activity.getString(com.bytedance.ttgame.gsdk_base_utils.R.string.gsdk_permission_voice_file_refused), ShadowToast.getTextOfLatestToast());

        // Without a rationale the denial is treated as permanent: the result becomes -2 and the
        // permanent-refusal toast is used.
        shadowOf(pm).setShouldShowRequestPermissionRationale(audio, false);
        activity = askFor(new String[]{audio}, result);
        activity.onRequestPermissionsResult(10011, new String[]{audio}, new int[]{PackageManager.PERMISSION_DENIED});
        assertEquals(-2, result[0].getInt(audio));
        assertEquals(activity.getString(com.bytedance.ttgame.gsdk_base_utils.R.string.gsdk_permission_voice_refused_permanent), ShadowToast.getTextOfLatestToast());

        String storage = Manifest.permission.WRITE_EXTERNAL_STORAGE;
        // The storage request is rebuilt from an earlier proxy's intent and recreated before the
        // answer arrives, so the permission list must survive a configuration change.
        activity = Robolectric.buildActivity(ProxyPermissionActivity.class, askFor(new String[]{storage}, result).getIntent())
                .setup().recreate().get();
        activity.onRequestPermissionsResult(10011, new String[]{storage}, new int[]{PackageManager.PERMISSION_DENIED});
        assertEquals(activity.getString(com.bytedance.ttgame.gsdk_base_utils.R.string.gsdk_permission_file_refused_permanent), ShadowToast.getTextOfLatestToast());

        // Without a permissions extra, an empty answer still produces a result, an empty bundle,
        // and the proxy finishes.
        activity = askFor(null, result);
        activity.onRequestPermissionsResult(10011, new String[0], new int[0]);
        assertTrue(result[0].isEmpty());
        assertTrue(activity.isFinishing());
    }

    @Test
    public void notificationPromptConfirmOpensTheSettingsAndBothButtonsClose() {
        // The confirm button has to open the system notification settings, finish the prompt and
        // use the fade-out exit animation.
        NotificationAlertDialogActivity prompt = Robolectric.setupActivity(NotificationAlertDialogActivity.class);
        prompt.findViewById(com.bytedance.ttgame.module.push.R.id.btn_confirm).performClick();
        assertEquals(Settings.ACTION_APP_NOTIFICATION_SETTINGS, shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity().getAction());
        assertTrue(prompt.isFinishing());
        assertEquals(com.bytedance.ttgame.module.push.R.anim.push_fade_out, shadowOf(prompt).getPendingTransitionExitAnimationResourceId());

        while (shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity() != null) {
            // the start's own requests
        }
        // The started-activity queue was drained above, so the null check below only sees what the
        // cancel click itself started.
        prompt = Robolectric.setupActivity(NotificationAlertDialogActivity.class);
        prompt.findViewById(com.bytedance.ttgame.module.push.R.id.btn_cancel).performClick();
        assertTrue(prompt.isFinishing());
        assertNull(shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity());
    }

    @Test
    public void shareHostOpensTheShareSheetHandsTheResultOnAndLeaves() {
        // The bundle's title and web page URL are joined with a newline into the EXTRA_TEXT of the
        // send intent inside the chooser.
        Bundle share = new Bundle();
        share.putString("tunnel", "share");
        share.putString("title", "Join my guild");
        share.putString("webPageUrl", "https://example.com/invite");
        Fragment host = ShareTransferFragment.getInstance(share);
        // commitNow attaches the fragment at once, and attaching is what starts the chooser for a
        // result.
        game.getFragmentManager().beginTransaction().add(host, ShareTransferFragment.TAG).commitNow();
        Intent sheet = shadowOf(game).getNextStartedActivityForResult().intent;
        assertEquals(Intent.ACTION_CHOOSER, sheet.getAction());
        Intent send = sheet.getParcelableExtra(Intent.EXTRA_INTENT);
        assertEquals("Join my guild\nhttps://example.com/invite", send.getStringExtra(Intent.EXTRA_TEXT));

        // Handing back RESULT_OK under ShareModule.REQUEST_CODE_SHARE makes the host log the share
        // under the "ShareService" tag and remove itself. executePendingTransactions applies that
        // removal before the lookup.
        host.onActivityResult(ShareModule.REQUEST_CODE_SHARE, Activity.RESULT_OK, null);
        game.getFragmentManager().executePendingTransactions();
        assertTrue(ShadowLog.getLogsForTag("ShareService").get(0).msg.endsWith("shared"));
        assertNull(game.getFragmentManager().findFragmentByTag(ShareTransferFragment.TAG));

        // A host created with null arguments also removes itself, so an empty request leaves no
        // fragment behind.
        game.getFragmentManager().beginTransaction().add(ShareTransferFragment.getInstance(null), "empty").commitNow();
        game.getFragmentManager().executePendingTransactions();
        assertNull(game.getFragmentManager().findFragmentByTag("empty"));
    }

    @Test
    public void dynamicWindowShowsHidesAndCloses() {
        // The window is shown against the game activity, and the pending transaction is run so
        // that isShow and the decor view reflect it.
        DynmamicWindowSupportFragment window = DynmamicWindowSupportFragment.newInstance("rn://events/home", "events",
                "home", "cb-1", 0, new Bundle(), "parent-1");
        window.showWindow(game);
        game.getFragmentManager().executePendingTransactions();
        assertTrue(window.isShow());
        assertEquals("rn://events/home", window.getRNUrl());
        assertTrue(window.getAndroidWindow().getDecorView().isShown());
        // The token must be non-empty and must stay the same through a hide and show cycle; only
        // close removes the fragment.
        String token = window.getWindowToken();
        assertFalse(token.isEmpty());
        assertTrue(window.hide());
        assertFalse(window.isShow());
        assertTrue(window.show());
        assertTrue(window.isShow());
        assertEquals(token, window.getWindowToken());
        window.close();
        game.getFragmentManager().executePendingTransactions();
        assertFalse(window.isShow());
        assertFalse(window.isAdded());
    }

    /**
     * EventBus subscriber that records every ProtocolManageEvent in arrival order. It is
     * registered only around the agree click.
     */
    public static class Answers {
        final List<ProtocolManageEvent> events = new ArrayList<>();

        @Subscribe
        public void onEvent(ProtocolManageEvent event) {
            events.add(event);
        }
    }

    /**
     * Hosts LicenseUpdateMainFragment in a plain activity whose root carries the container id the
     * fragment is added to. updateType is written to shared preferences before the fragment is
     * added, and the type decides the title and links shown. Measuring and laying out at 1080x1920
     * makes the RecyclerView create its rows, so child counts and row text can be read.
     */
    private Activity termsScreen(int updateType) {
        Activity host = Robolectric.setupActivity(Activity.class);
        FrameLayout root = new FrameLayout(host);
        root.setId(R.id.activity_license_update);
        host.setContentView(root);
        SpUtil.setSharedPreferences("updateType", updateType, host);
        host.getFragmentManager().beginTransaction().add(R.id.activity_license_update, new LicenseUpdateMainFragment()).commitNow();
        root.measure(View.MeasureSpec.makeMeasureSpec(1080, View.MeasureSpec.EXACTLY), View.MeasureSpec.makeMeasureSpec(1920, View.MeasureSpec.EXACTLY));
        root.layout(0, 0, 1080, 1920);
        return host;
    }

    /**
     * Returns the content's clickable spans sorted by start offset, so index 0 is the first link
     * in the text whatever order getSpans returns. For example, with type 2 there are two links,
     * and index 0 is the one that opens the user agreement.
     */
    private static List<ClickableSpan> links(Activity screen) {
        TextView content = screen.findViewById(R.id.tv_content);
        Spanned text = (Spanned) content.getText();
        ClickableSpan[] spans = text.getSpans(0, text.length(), ClickableSpan.class);
        List<ClickableSpan> ordered = new ArrayList<>(List.of(spans));
        ordered.sort((a, b) -> text.getSpanStart(a) - text.getSpanStart(b));
        return ordered;
    }

    @Test
    @SuppressWarnings("unchecked")
    public void termsUpdateShowsItsTypeOpensTheDocumentsAndAgreeing() {
        // Type 2 gives one row, the "protocol update" heading and two links in the content.
        Activity screen = termsScreen(2);
        assertEquals(1, ((ViewGroup) screen.findViewById(R.id.recyclerview)).getChildCount());
        assertEquals(screen.getString(R.string.gsdk_protocol_update_protocol_head), ((TextView) screen.findViewById(R.id.tv_title)).getText().toString());
        List<ClickableSpan> links = links(screen);
        assertEquals(2, links.size());
        // Clicking the first link writes one ProtocolInfo and opt_type 1 into the host's intent
        // and opens a list dialog whose first item is the user-agree text.
        links.get(0).onClick(screen.findViewById(R.id.tv_content));
        List<ProtocolInfo> documents = (List<ProtocolInfo>) screen.getIntent().getSerializableExtra("protocol_info");
        assertEquals(1, documents.size());
        assertEquals("http://127.0.0.1/terms/user_agreement", documents.get(0).protocolUrl);
        assertEquals(1, screen.getIntent().getIntExtra("opt_type", 0));
        AlertDialog panel = (AlertDialog) ShadowDialog.getLatestDialog();
        assertEquals(screen.getString(R.string.gsdk_account_user_agree), panel.getListView().getAdapter().getItem(0));

        Answers answers = new Answers();
        // Unregistering in finally keeps a failed click from leaving this subscriber on the
        // default bus for later tests.
        EventBus.getDefault().register(answers);
        try {
            screen.findViewById(R.id.btn_agree).performClick();
        } finally {
            EventBus.getDefault().unregister(answers);
        }
        // Agreeing finishes the screen, resets the stored updateType to 0 and posts an event with
        // agreed set to true.
        assertTrue(screen.isFinishing());
        assertEquals(0, SpUtil.getSharedPreferences("updateType", screen, -1));
        assertTrue(answers.events.get(0).agreed);

        // Type 7 switches to the TOS-and-PP heading with three links. The third one puts two
        // documents and opt_type 3 into the intent.
        screen = termsScreen(7);
        assertEquals(screen.getString(R.string.gsdk_protocol_update_tospp_head), ((TextView) screen.findViewById(R.id.tv_title)).getText().toString());
        links = links(screen);
        assertEquals(3, links.size());
        links.get(2).onClick(screen.findViewById(R.id.tv_content));
        assertEquals(2, ((List<ProtocolInfo>) screen.getIntent().getSerializableExtra("protocol_info")).size());
        assertEquals(3, screen.getIntent().getIntExtra("opt_type", 0));
        // Closing finishes the screen but leaves updateType at 7, unlike agreeing.
        screen.findViewById(R.id.img_close).performClick();
        assertTrue(screen.isFinishing());
        assertEquals(7, SpUtil.getSharedPreferences("updateType", screen, -1));

        RecyclerView rows = screen.findViewById(R.id.recyclerview);
        String both = screen.getString(R.string.gsdk_protocol_update_tospp);
        // The adapter gets two rows of text directly. After layout, the second row's text must
        // come back with a zero-width space (U+200B) appended.
        rows.setAdapter(new ProtocolAdapter(screen, List.of("1 " + both, "2 " + both), 0));
        rows.measure(View.MeasureSpec.makeMeasureSpec(1080, View.MeasureSpec.EXACTLY), View.MeasureSpec.makeMeasureSpec(1920, View.MeasureSpec.EXACTLY));
        rows.layout(0, 0, 1080, 1920);
        assertEquals("2 " + both + "\u200B", ((TextView) rows.getChildAt(1).findViewById(R.id.tv_content)).getText().toString());
    }

    @Test
    public void ageGateDialogsAnswerAndTheDateGatesContinue() {
        // answer[0] records that the confirm callback ran, and answer[1] records the boolean it
        // passed: whether the user is over age, or whether to enter again.
        boolean[] answer = new boolean[2];
        // The age limit of 18 is formatted into the over-age button's label.
        Dialog confirm = AgeConfirmDialog.Companion.create(game, 18, (dialog, over) -> { answer[0] = true; answer[1] = over; return kotlin.Unit.INSTANCE; });
        confirm.show();
        Button over = confirm.findViewById(com.bytedance.ttgame.module.compliance.impl.agegate.R.id.btn_over_age);
        assertEquals("I am 18 or older", over.getText().toString());
        // Pressing the below-age button reports false. The dialog must not be cancelable, so it
        // can only be left through its buttons.
        confirm.findViewById(com.bytedance.ttgame.module.compliance.impl.agegate.R.id.btn_below_age).performClick();
        assertTrue(answer[0]);
        assertFalse(answer[1]);
        assertFalse(shadowOf(confirm).isCancelable());

        // Passing true makes the exit button read "Enter again", and clicking it reports true.
        Dialog notOld = AgeNotSatisfyDialog.Companion.create(game, 18, true, (dialog, again) -> { answer[1] = again; return kotlin.Unit.INSTANCE; });
        notOld.show();
        Button exit = notOld.findViewById(com.bytedance.ttgame.module.compliance.impl.agegate.R.id.btn_exit);
        assertEquals("Enter again", exit.getText().toString());
        exit.performClick();
        assertTrue(answer[1]);

        DialogInterface[] continued = new DialogInterface[1];
        DateSelectDialog date = DateSelectDialog.Companion.create(game, dialog -> { continued[0] = dialog; return kotlin.Unit.INSTANCE; });
        date.show();
        Button next = date.findViewById(com.bytedance.ttgame.module.compliance.impl.agegate.R.id.btn_continue);
        // Continue stays disabled until a date has been picked.
        assertFalse(next.isEnabled());
        date.findViewById(com.bytedance.ttgame.module.compliance.impl.agegate.R.id.tv_date_selector).performClick();
        DatePickerDialog picker = (DatePickerDialog) ShadowDialog.getLatestDialog();
        // DatePicker months start at zero, so (2001, 2, 7) is 7 March 2001, which shows as
        // "03-07-2001", month first. Idling the main looper runs the update that the picker's
        // positive button posts.
        picker.updateDate(2001, 2, 7);
        picker.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        assertTrue(next.isEnabled());
        assertEquals("03-07-2001", ((TextView) date.findViewById(com.bytedance.ttgame.module.compliance.impl.agegate.R.id.tv_date_selector)).getText().toString());
        assertTrue(date.getSelectedTime() > 0);
        // Continue passes back the same dialog instance that was shown.
        next.performClick();
        assertSame(date, continued[0]);
    }

    @Test
    public void sslErrorsFollowTheRemoteSettings() throws Exception {
        WebView web = new WebView(game);
        SslErrorHandler decision = ReflectionHelpers.callConstructor(SslErrorHandler.class);
        // With no remote setting, an SSL error is cancelled and a toast explains it. A null
        // SslError is passed, so the client's decision does not depend on the error details.
        new SslWebViewClient().onReceivedSslError(web, decision, null);
        assertTrue(shadowOf(decision).wasCancelCalled());
        assertEquals("notification error ssl cert invalid", ShadowToast.getTextOfLatestToast());

        // The cache service's live settings object is edited in place, so each put changes what
        // the next onReceivedSslError reads.
        JSONObject settings = ReflectionHelpers.getField(ModuleManager.INSTANCE.getService(ICacheService.class), "settings");
        // webview_ssl_error_proceed set to true makes the client proceed without asking.
        settings.put("gsdk_middleware", new JSONObject().put("webview_ssl_error_proceed", true));
        decision = ReflectionHelpers.callConstructor(SslErrorHandler.class);
        new SslWebViewClient().onReceivedSslError(web, decision, null);
        assertTrue(shadowOf(decision).wasProceedCalled());

        // This put replaces the whole gsdk_middleware object, so the proceed flag is gone. With
        // the toast turned off, the client asks through a dialog, and its negative button cancels
        // instead of proceeding.
        settings.put("gsdk_middleware", new JSONObject().put("webview_ssl_error_show_toast", false));
        decision = ReflectionHelpers.callConstructor(SslErrorHandler.class);
        new SslWebViewClient().onReceivedSslError(web, decision, null);
        AlertDialog ask = (AlertDialog) ShadowDialog.getLatestDialog();
        ask.getButton(DialogInterface.BUTTON_NEGATIVE).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        assertTrue(shadowOf(decision).wasCancelCalled());
        assertFalse(shadowOf(decision).wasProceedCalled());
        // The key is removed so that later tests see the default settings again.
        settings.remove("gsdk_middleware");
    }
}
