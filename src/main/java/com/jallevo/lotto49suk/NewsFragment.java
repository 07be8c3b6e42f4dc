/*
 * Shows the news screen: it marks screen 16 as selected in the host activity, inflates the news
 * layout, lets the display sleep again, applies the theme for screen 16, and loads web content
 * into the view together with the registration id. The title is set each time the fragment starts.
 * The host activity must be a MainActivityFragment, or the cast throws ClassCastException.
 */
package com.jallevo.lotto49suk;

import android.app.Fragment;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;

import com.jallevo.educatednumbers.WebContentHelper;

public class NewsFragment extends Fragment {

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {

        ((MainActivityFragment) getActivity()).selectScreen(16, false);
        View rootView = inflater.inflate(R.layout.news, container, false);

        getActivity().getWindow().clearFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);

        ScreenHelper.applyTheme(MainActivityFragment.appSettings, MainActivityFragment.appSettings.navigation, rootView, 16);

        WebContentHelper.load
                (getActivity(), rootView, "https://49s.lottoapp.example", MainActivityFragment.getRegId());

        return rootView;
    }

    @Override
    public void onStart() {
        super.onStart();
        MainActivityFragment.setScreenTitle(getActivity(), getResources().getString(R.string.newsTitle));
    }
}
