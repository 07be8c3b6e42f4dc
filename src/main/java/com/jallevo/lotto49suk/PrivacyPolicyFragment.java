/*
 * Shows the privacy policy screen: it selects screen 14 in the host activity, inflates its layout,
 * clears the keep-screen-on flag, applies the theme for screen 14, and lets PrivacyTextHelper fill
 * in the text. The screen title is set on every start. The host must be a MainActivityFragment for
 * the cast to succeed.
 */
package com.jallevo.lotto49suk;

import android.app.Fragment;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;

import com.jallevo.educatednumbers.PrivacyTextHelper;

public class PrivacyPolicyFragment extends Fragment {

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {

        ((MainActivityFragment)getActivity()).selectScreen(14, false);
        View rootView = inflater.inflate(R.layout.privacy_policy, container, false);

        getActivity().getWindow().clearFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);

        ScreenHelper.applyTheme(MainActivityFragment.appSettings, MainActivityFragment.appSettings.navigation, rootView, 14);

        PrivacyTextHelper.setup(rootView);

        return rootView;
    }

    @Override
    public void onStart() {
        super.onStart();
        MainActivityFragment.setScreenTitle(getActivity(), getResources().getString(R.string.screenPrivacyPolicy));
    }
}
