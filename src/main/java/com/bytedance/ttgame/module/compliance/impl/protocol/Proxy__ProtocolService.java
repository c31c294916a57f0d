package com.bytedance.ttgame.module.compliance.impl.protocol;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Intent;
import android.net.Uri;

import com.bytedance.ttgame.module.compliance.api.protocol.IProtocolService;
import com.bytedance.ttgame.module.compliance.api.protocol.pojo.ProtocolInfo;

import java.util.ArrayList;

/** The terms panel: lists the documents by title; a title opens its page in the browser. */
public class Proxy__ProtocolService implements IProtocolService {
    @Override
    @SuppressWarnings("unchecked")
    public void openProtocolPanel(Activity activity, Runnable onClose) {
        ArrayList<ProtocolInfo> documents = (ArrayList<ProtocolInfo>) activity.getIntent().getSerializableExtra("protocol_info");
        if (documents == null) {
            documents = new ArrayList<>();
        }
        String[] titles = new String[documents.size()];
        for (int i = 0; i < titles.length; i++) {
            titles[i] = documents.get(i).protocolTitle;
        }
        ArrayList<ProtocolInfo> shown = documents;
        new AlertDialog.Builder(activity)
                .setItems(titles, (dialog, which) -> activity.startActivity(
                        new Intent(Intent.ACTION_VIEW, Uri.parse(shown.get(which).protocolUrl))))
                .setOnDismissListener(dialog -> {
                    if (onClose != null) {
                        onClose.run();
                    }
                })
                .show();
    }
}
