/*
 * Fills the screen's content view with the help string, which is read as HTML so that its tags
 * become text formatting.
 */
package com.jallevo.educatednumbers;

import android.app.Activity;
import android.text.Html;
import android.view.View;
import android.widget.TextView;

import com.jallevo.lotto49suk.R;

/**
 * Shows the help text.
 */
public class HelpContent {
    public static void setup(Activity activity, View rootView) {
        ((TextView) rootView.findViewById(R.id.contentText)).setText(Html.fromHtml(activity.getString(R.string.helpText)));
    }
}
