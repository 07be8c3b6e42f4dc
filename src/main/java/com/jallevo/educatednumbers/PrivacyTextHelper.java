/*
 * Fills the content view with the privacy policy, read as HTML and loaded through the view's own
 * context.
 */
package com.jallevo.educatednumbers;

import android.text.Html;
import android.view.View;
import android.widget.TextView;

import com.jallevo.lotto49suk.R;

/**
 * Shows the privacy policy text.
 */
public class PrivacyTextHelper {
    public static void setup(View rootView) {
        TextView textView = (TextView) rootView.findViewById(R.id.contentText);
        textView.setText(Html.fromHtml(rootView.getContext().getString(R.string.privacyPolicyText)));
    }
}
