/*
 * Shows the other-lotteries screen: it selects screen 12 in the host activity, inflates its
 * layout, clears the keep-screen-on flag, applies the theme for screen 12, and loads web content
 * into the view with the registration id. The screen title is set on every start. The host must be
 * a MainActivityFragment for the cast to succeed.
 */
package com.jallevo.lotto49suk;

import android.app.Fragment;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;

import com.jallevo.educatednumbers.WebContentHelper;

public class OtherLotteriesFragment extends Fragment {

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {

        ((MainActivityFragment)getActivity()).selectScreen(12, false);
        View rootView = inflater.inflate(R.layout.other_lotteries, container, false);

        getActivity().getWindow().clearFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);

        ScreenHelper.applyTheme(MainActivityFragment.appSettings, MainActivityFragment.appSettings.navigation, rootView, 12);

        WebContentHelper.load
                (getActivity(), rootView, "https://49s.lottoapp.example", MainActivityFragment.getRegId());

        return rootView;
    }

    @Override
    public void onStart() {
        super.onStart();
        MainActivityFragment.setScreenTitle(getActivity(), getResources().getString(R.string.otherLotteriesTitle));
    }
}
