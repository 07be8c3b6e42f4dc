package com.jallevo.lotto49suk;

import android.app.Fragment;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;

import com.jallevo.educatednumbers.HelpContent;

/**
 * Το view που παρουσιάζει την οθόνη Οδηγίες
 *
 */
public class HelpFragment extends Fragment {

	public HelpFragment() {
		// Empty constructor required for fragment subclasses
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {

		((MainActivityFragment) getActivity()).selectScreen(15, false);
		View rootView = inflater.inflate(
				R.layout.help,
						container, false);

		// Drops the keep-screen-on flag that the data insertion screen sets, so the display can
		// sleep again on this screen.
		getActivity().getWindow().clearFlags(
						WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);


		// Screen number 15 has to match the value given to selectScreen above.
		ScreenHelper.applyTheme(MainActivityFragment.appSettings, MainActivityFragment.appSettings.navigation, rootView, 15);
		HelpContent.setup(getActivity(), rootView);

		return rootView;
	}

    @Override
    public void onStart() {
    	super.onStart();

    	MainActivityFragment.setScreenTitle(
    	                getActivity(),
    	        		getResources().getString(R.string.screenHelp));
    }
}
