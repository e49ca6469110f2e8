/*
 * Builds the Intent for the user centre and lets its WebView read local files. A page that is
 * already an address is used as it is; otherwise it becomes a file URL to the bundle's index file,
 * with the page as the fragment.
 */
package com.galneza.component;

import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.text.TextUtils;
import android.webkit.WebView;

import com.galneza.utils.ResourceUtils;

import java.io.File;

/**
 * The user centre. It opens the index page of the HTML bundle that FloatManager unpacks into
 * files/user, at the given page ("account", ...), or the page itself when that is a web address.
 * It is a WebViewActivity, so its pages reach the SDK through the same JavaScript bridge.
 */
public class UserActicity extends WebViewActivity {

    public static Intent getCreateIntent(Context context, String page) {
        Intent intent = new Intent(context, UserActicity.class);
        intent.putExtra(KEY_URL, buildUrl(context, page));
        return intent;
    }

    private static String buildUrl(Context context, String page) {
        if (page != null && page.contains("://")) {
            return page;
        }
        File dir = new File(context.getExternalFilesDir(null), "user");
        String index = "index.html";
        // list() is null when the folder does not exist, which leaves index.html. Otherwise the
        // first entry starting with "index" wins, and list() gives no fixed order.
        String[] names = dir.list();
        if (names != null) {
            for (String name : names) {
                if (name.startsWith("index")) {
                    index = name;
                    break;
                }
            }
        }
        String url = Uri.fromFile(new File(dir, index)).toString();
        return TextUtils.isEmpty(page) ? url : url + "#" + page;
    }

    /**
     * The bundle is made of local files, which a WebView may not open unless allowed (the default
     * from Android 11); this runs before WebViewActivity loads the page.
     */
    @Override
    public void setContentView(int layoutResID) {
        super.setContentView(layoutResID);
        WebView webView = findViewById(ResourceUtils.getId(this, "webview"));
        // Requires the layout to contain a WebView with the id "webview".
        webView.getSettings().setAllowFileAccess(true);
    }
}
