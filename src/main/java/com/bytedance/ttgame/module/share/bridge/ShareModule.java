/*
 * Builds one plain-text share from the non-empty content fields and starts the system chooser from
 * the given fragment, so the outcome arrives in that fragment's onActivityResult under
 * REQUEST_CODE_SHARE.
 */
package com.bytedance.ttgame.module.share.bridge;

import android.app.Activity;
import android.app.Fragment;
import android.content.Intent;
import android.text.TextUtils;
import android.util.Log;

import java.util.ArrayList;
import java.util.List;

/**
 * Hands one share's content on. The share platforms' apps are outside, so Android's share sheet
 * stands for them; its result comes back to the hosting fragment.
 */
public class ShareModule {
    /**
     * The code the hosting fragment compares in onActivityResult to recognise this share's result.
     */
    public static final int REQUEST_CODE_SHARE = 10086;
    private static final String TAG = "ShareModule";

    public static void doShare(String tunnel, Activity activity, boolean userPanel, String panelId, String title, String desc,
                               String imagePath, String thumbImagePath, String imageUrl, String webPageUrl, String videoUrl,
                               String videoPath, int contentType, int shareSource, String aweUniqueId, String aweHashtag,
                               String aweExtraJson, String weiboSgName, String weiboSecName, String weiboExparam,
                               Fragment fragment, String imageCode) {
        // Only the text fields are sent; paths, ids, the content type and the platform-specific
        // arguments are not part of the intent.
        List<String> lines = new ArrayList<>();
        // Order is fixed: title, description, hashtag, page URL, image URL, video URL; for
        // example, a title and a page URL with the rest empty give two lines.
        for (String part : new String[]{title, desc, aweHashtag, webPageUrl, imageUrl, videoUrl}) {
            if (!TextUtils.isEmpty(part)) {
                lines.add(part);
            }
        }
        Intent send = new Intent(Intent.ACTION_SEND)
                .setType("text/plain")
                .putExtra(Intent.EXTRA_SUBJECT, title)
                .putExtra(Intent.EXTRA_TEXT, TextUtils.join("\n", lines));
        Log.i(TAG, "share on " + tunnel + " from panel " + panelId);
        // The fragment must not be null, because the chooser is started from it; the chooser's
        // heading is the share title.
        fragment.startActivityForResult(Intent.createChooser(send, title), REQUEST_CODE_SHARE);
    }
}
