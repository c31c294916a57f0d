package com.bytedance.ttgame.gecko;

import android.content.Context;
import android.webkit.MimeTypeMap;
import android.webkit.WebResourceResponse;
import android.webkit.WebView;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.util.List;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

/**
 * Stand-in for the offline-package SDK (Gecko): serves a web request from the channel packages
 * on the device. For a URL that one of the patterns matches from its start, the rest of the URL
 * (without query) is a file path inside a channel directory.
 */
public class GsdkWebOffine {
    private final File root;
    private final List<Pattern> patterns;

    public GsdkWebOffine(Context context, String accessKey, String did, List<Pattern> patterns) {
        this.root = GsdkGeckoManager.root(context);
        this.patterns = patterns;
    }

    public WebResourceResponse shouldInterceptRequest(WebView view, String url) {
        if (url == null) {
            return null;
        }
        String path = url.split("[?#]", 2)[0];
        for (Pattern pattern : patterns) {
            Matcher matcher = pattern.matcher(path);
            if (!matcher.lookingAt()) {
                continue;
            }
            String rest = path.substring(matcher.end());
            File[] channels = root.listFiles(File::isDirectory);
            if (rest.isEmpty() || channels == null) {
                return null;
            }
            for (File channel : channels) {
                File file = new File(channel, rest);
                if (file.isFile()) {
                    try {
                        String type = MimeTypeMap.getSingleton().getMimeTypeFromExtension(MimeTypeMap.getFileExtensionFromUrl(path));
                        return new WebResourceResponse(type == null ? "application/octet-stream" : type, "UTF-8", new FileInputStream(file));
                    } catch (FileNotFoundException e) {
                        return null;
                    }
                }
            }
        }
        return null;
    }
}
