/*
 * Shows the affiliates screen: onCreateView marks screen 13 as selected in the host
 * MainActivityFragment, inflates the layout, themes it and loads web content into it, and onStart
 * sets the screen title. The cast assumes the host activity is a MainActivityFragment.
 */
package com.jallevo.lotto49suk;

import android.app.Fragment;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;

import com.jallevo.educatednumbers.WebContentHelper;

public class AffiliatesFragment extends Fragment {

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        ((MainActivityFragment) getActivity()).selectScreen(13, false);
        View rootView = inflater.inflate(R.layout.affiliates, container, false);

        // Clearing FLAG_KEEP_SCREEN_ON lets the display turn off again on this screen, whatever
        // another screen set.
        getActivity().getWindow().clearFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);

        // Screen id 13 matches the selectScreen call above.
        ScreenHelper.applyTheme(MainActivityFragment.appSettings, MainActivityFragment.appSettings.navigation, rootView, 13);

        WebContentHelper.load(getActivity(), rootView, "https://lotto.example", MainActivityFragment.getRegId());
        return rootView;
    }

    @Override
    public void onStart() {
        super.onStart();
        MainActivityFragment.setScreenTitle(getActivity(), getResources().getString(R.string.affiliatesTitle));
    }
}
