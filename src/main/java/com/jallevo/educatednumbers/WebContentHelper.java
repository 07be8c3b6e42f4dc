/*
 * Points a screen's WebView at a URL with the user's registration id added as the regID query
 * parameter.
 */
package com.jallevo.educatednumbers;

import android.app.Activity;
import android.net.Uri;
import android.view.View;
import android.webkit.WebView;
import android.webkit.WebViewClient;

import com.jallevo.lotto49suk.R;

/**
 * Loads a screen's page, with the user's registration id, into its WebView.
 */
public class WebContentHelper {
    public static void load(Activity activity, View rootView, String url, String regId) {
        WebView webView = (WebView) rootView.findViewById(R.id.webContent);
        // A plain WebViewClient keeps followed links loading inside this WebView instead of
        // handing them to another app.
        webView.setWebViewClient(new WebViewClient());
        // appendQueryParameter encodes regId and keeps any query the URL already has.
        webView.loadUrl(Uri.parse(url).buildUpon().appendQueryParameter("regID", regId).build().toString());
    }
}
