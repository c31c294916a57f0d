/*
 * RecyclerView adapter that shows each text as a row and turns the user-agreement, privacy-policy
 * and tips titles inside it into clickable links. readProtocol finds those titles in the row text
 * and attaches spans to them. A click builds a list of ProtocolInfo titles and URLs, stores it
 * with an opt type in the host activity's intent, and asks IProtocolService to open the panel. The
 * type given at construction decides which title links appear and which list the tips link opens.
 */
package gsdk.impl.compliance.protocol;

import android.app.Activity;
import android.content.Context;
import android.text.Spannable;
import android.text.method.LinkMovementMethod;
import android.text.style.ClickableSpan;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.bytedance.ttgame.library.module_manager.ModuleManager;
import com.bytedance.ttgame.module.cloud.api.ICloudService;
import com.bytedance.ttgame.module.compliance.api.protocol.IProtocolService;
import com.bytedance.ttgame.module.compliance.api.protocol.pojo.ProtocolInfo;
import com.bytedance.ttgame.module.compliance.impl.protocol.R;
import com.bytedance.ttgame.sdk.module.ui.HyperlinkClickableSpan;
import com.sensorsdata.analytics.android.sdk.SensorsDataAutoTrackHelper;

import java.util.ArrayList;
import java.util.List;

public class ProtocolAdapter extends RecyclerView.Adapter<ProtocolAdapter.ProtocolViewHolder> {

    /**
     * When this is null, readProtocol returns without setting any text on the row.
     */
    private Activity activity;
    /**
     * The constructor overwrites this initializer with the caller's list reference, so later
     * changes to that list are seen by getItemCount.
     */
    private List<String> texts = new ArrayList<>();
    private int type = TYPE_DEFAULT;
    /**
     * The literal 2 and 3 cases in buildProtocolList and getOptType rely on these values. Any
     * other type, including TYPE_DEFAULT, takes the default branches. The fields are not final, so
     * reassigning them would leave those literals out of step.
     */
    public static int TYPE_DEFAULT = 0x0;
    public static int TYPE_USER_AGREE_ONLY = 0x02;
    public static int TYPE_PRIVACY_ONLY = 0x03;

    public ProtocolAdapter(Activity activity, List<String> texts, int type) {
        this.texts = texts;
        this.activity = activity;
        this.type = type;
    }

    @NonNull
    @Override
    public ProtocolViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        // attachToRoot is false because RecyclerView adds the row view to the parent itself.
        View v = LayoutInflater.from(parent.getContext()).inflate(R.layout.item_protocol_update, parent, false);
        return new ProtocolViewHolder(v);
    }

    @Override
    public void onBindViewHolder(@NonNull ProtocolViewHolder holder, int position) {
        // Each row binds the text at its own position.
        readProtocol(holder.contentView, position);
    }

    @Override
    public int getItemCount() {
        return texts.size();
    }


    public void readProtocol(final TextView contentView, int position) {

        if (null == activity) {
            return;
        }

        Context context = activity.getApplicationContext();

        // get(position) runs outside the try, so an index past the list reaches the caller. All
        // span offsets are taken from base, so they include the appended zero-width character.
        String base = texts.get(position) + "\u200B";
        // Titles are read from the application resources, and each one is searched for inside base
        // to place its span.
        String userAgreeTitle = context.getResources().getString(R.string.gsdk_account_user_agree);
        String privacyTitle = context.getResources().getString(R.string.gsdk_account_privacy_policy);
        String tips = context.getResources().getString(R.string.gsdk_protocol_here);

        Spannable span = Spannable.Factory.getInstance().newSpannable(base);
        int userAgreeLength = userAgreeTitle.length();
        int privacyLength = privacyTitle.length();
        int tipsLength = tips.length();

        try {
            // lastIndexOf links only the last occurrence of the title. If the title is absent, the
            // start is -1 and setSpan throws. The catch below logs that, and the row's text is
            // left unset.
            if (type != TYPE_PRIVACY_ONLY) {
                ClickableSpan userAgreeClick = new HyperlinkClickableSpan(view -> {
                    // A user-agreement-only list with opt type 1, whatever the adapter type is.
                    openProtocolPanel(activity, buildProtocolList(TYPE_USER_AGREE_ONLY), 1);
                    SensorsDataAutoTrackHelper.trackViewOnClick(view);
                }, context.getResources().getColor(R.color.gsdk_protocol_color_purple), false);
                span.setSpan(userAgreeClick,
                        base.lastIndexOf(userAgreeTitle),
                        base.lastIndexOf(userAgreeTitle) + userAgreeLength,
                        Spannable.SPAN_INCLUSIVE_INCLUSIVE);
            }

            if (type != TYPE_USER_AGREE_ONLY) {
                // onPrivacyClick opens a privacy-only list with opt type 2.
                ClickableSpan privacyClick = new HyperlinkClickableSpan(view -> onPrivacyClick(view),
                        context.getResources().getColor(R.color.gsdk_protocol_color_purple), false);
                span.setSpan(privacyClick,
                        base.lastIndexOf(privacyTitle),
                        base.lastIndexOf(privacyTitle) + privacyLength,
                        Spannable.SPAN_INCLUSIVE_INCLUSIVE);
            }

            // Added for every type, and placed at the first occurrence rather than the last. It
            // opens the list chosen by the adapter's own type.
            ClickableSpan tipsClick = new HyperlinkClickableSpan(view -> onProtocolClick(view),
                    context.getResources().getColor(R.color.gsdk_protocol_color_purple), false);
            span.setSpan(tipsClick,
                    base.indexOf(tips),
                    base.indexOf(tips) + tipsLength,
                    Spannable.SPAN_INCLUSIVE_INCLUSIVE);

            contentView.setText(span);
            // Without this movement method, the ClickableSpans would not receive taps.
            contentView.setMovementMethod(LinkMovementMethod.getInstance());
        } catch (Exception e) {
            // Any span or resource failure is only logged, so the row stays without the new text.
            ProtocolLogger.logError("readProtocol", "privacy protection adapter:" + e);
        }

    }

    private void onPrivacyClick(View view) {
        openProtocolPanel(activity, buildProtocolList(TYPE_PRIVACY_ONLY), 2);
        SensorsDataAutoTrackHelper.trackViewOnClick(view);
    }

    private void onProtocolClick(View view) {
        // For example, type 3 opens the privacy-only list with opt type 2, and TYPE_DEFAULT (0)
        // opens both entries with opt type 3.
        openProtocolPanel(activity, buildProtocolList(type), getOptType(type));
        SensorsDataAutoTrackHelper.trackViewOnClick(view);
    }

    private ArrayList<ProtocolInfo> buildProtocolList(int type) {
        ProtocolInfo userAgreeInfo = new ProtocolInfo();
        userAgreeInfo.protocolTitle = activity.getApplicationContext().getResources().getString(R.string.gsdk_account_user_agree);
        // URLs are fetched from ICloudService on every call, so each click picks up the values
        // current at that moment.
        userAgreeInfo.protocolUrl = ModuleManager.INSTANCE.getService(ICloudService.class).userProtocolUrl();

        ProtocolInfo privacyPolicy = new ProtocolInfo();
        privacyPolicy.protocolTitle = activity.getApplicationContext().getResources().getString(R.string.gsdk_account_privacy_policy);
        privacyPolicy.protocolUrl = ModuleManager.INSTANCE.getService(ICloudService.class).privatePolicyUrl();

        ArrayList<ProtocolInfo> list = new ArrayList<>();
        // 2: only user agreement, 3: only privacy policy, otherwise both
        switch (type) {
            case 2:
                list.add(userAgreeInfo);
                break;
            case 3:
                list.add(privacyPolicy);
                break;
            default:
                list.add(userAgreeInfo);
                list.add(privacyPolicy);
        }
        return list;
    }

    public void openProtocolPanel(Activity activity, ArrayList<ProtocolInfo> info, int optType){
        // The extras go onto the activity's existing intent, not a new one, so each click
        // overwrites the same four keys before the panel opens.
        activity.getIntent().putExtra("protocol_info", info);
        activity.getIntent().putExtra("protocol_from_usercenter", true);
        activity.getIntent().putExtra("opt_type", optType);
        activity.getIntent().putExtra("is_need_back", true);
        ModuleManager.INSTANCE.getService(IProtocolService.class).openProtocolPanel(activity, null);
    }

    /**
     * Maps the adapter type to the opt type sent to the panel: 2→1, 3→2, anything else→3. These
     * match the 1 and 2 that the individual title links pass.
     */
    private int getOptType(int type) {
        switch (type) {
            case 2:
                return 1;
            case 3:
                return 2;
            default:
                return 3;
        }
    }

    /**
     * An inner class, so each holder keeps a reference to the adapter. contentView is looked up
     * once for each inflated row.
     */
    class ProtocolViewHolder extends RecyclerView.ViewHolder {
        TextView contentView;


        public ProtocolViewHolder(@NonNull View itemView) {
            super(itemView);

            contentView = itemView.findViewById(R.id.tv_content);
        }
    }
}
