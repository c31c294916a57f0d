/*
 * Lists the terms documents handed to the activity in a dialog and opens a tapped one's page
 * through an ACTION_VIEW intent; titles are copied in list order, so the tapped index picks the
 * matching document.
 */
package com.bytedance.ttgame.module.compliance.impl.protocol;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Intent;
import android.net.Uri;

import com.bytedance.ttgame.module.compliance.api.protocol.IProtocolService;
import com.bytedance.ttgame.module.compliance.api.protocol.pojo.ProtocolInfo;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

/** The terms panel: lists the documents by title; a title opens its page in the browser. */
public class Proxy__ProtocolService implements IProtocolService {
    @Override
    @SuppressWarnings("unchecked")
    public void openProtocolPanel(Activity activity, Runnable onClose) {
        ArrayList<ProtocolInfo> given = (ArrayList<ProtocolInfo>) activity.getIntent().getSerializableExtra("protocol_info");
        // Without the "protocol_info" extra the list is empty, so the dialog opens with no items.
        List<ProtocolInfo> documents = given == null ? Collections.emptyList() : given;
        String[] titles = new String[documents.size()];
        for (int i = 0; i < titles.length; i++) {
            titles[i] = documents.get(i).protocolTitle;
        }
        // Item i shows titles[i] and opens documents.get(i); for example, tapping the second title
        // opens the second document's URL.
        new AlertDialog.Builder(activity)
                .setItems(titles, (dialog, which) -> activity.startActivity(
                        new Intent(Intent.ACTION_VIEW, Uri.parse(documents.get(which).protocolUrl))))
                .show();
    }
}
