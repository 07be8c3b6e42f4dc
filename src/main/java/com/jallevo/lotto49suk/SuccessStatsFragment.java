/*
 * Shows the success statistics screen: it selects screen 8, fills the info header with the first
 * success category label, and applies the theme. When screenState.upgradeCount is positive it
 * formats that count into the upgrade message and wires a button that opens the upgrade dialog;
 * otherwise it hides the upgrade separator and message container. The two section titles are
 * rendered from HTML string resources. The statistics are then loaded from the app's database with
 * the upgrade count and the cache field.
 */
package com.jallevo.lotto49suk;

import android.app.Fragment;
import android.os.Bundle;
import android.text.Html;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.jallevo.educatednumbers.AppPreferences;
import com.jallevo.educatednumbers.SuccessStatsHelper;
import com.jallevo.educatednumbers.UpgradeDialogHelper;

import java.text.MessageFormat;

public class SuccessStatsFragment extends Fragment {

    /**
     * Passed to SuccessStatsHelper.loadStats; this class never assigns it, so loadStats receives
     * null.
     */
    SuccessStatsHelper.SuccessStatsCache cache;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {

        ((MainActivityFragment) getActivity()).selectScreen(8, false);

        View rootView =
                inflater.inflate(R.layout.success_info_2, container, false);

        SuccessStatsHelper.setupInfo(MainActivityFragment.appSettings, rootView, getString(R.string.successCat1), null, null);

        ScreenHelper.applyTheme(
                MainActivityFragment.appSettings,
                MainActivityFragment.appSettings.navigation,
                rootView,
                8
        );

        // The count fills the message placeholder; for example 3 is formatted into {0} of
        // purchaseMsgToUpgradeVersion.
        if (MainActivityFragment.appSettings.screenState.upgradeCount > 0) {
            ((TextView) rootView.findViewById(R.id.popupWindowTvUpgrade))
                    .setText(MessageFormat.format(
                            getActivity().getString(R.string.purchaseMsgToUpgradeVersion),
                            MainActivityFragment.appSettings.screenState.upgradeCount));

            rootView.findViewById(R.id.popupWindowBtnUpgrade)
                    .setOnClickListener(new View.OnClickListener() {
                        public void onClick(View view) {
                            // savedUserLevel is read when the button is tapped, not when the view
                            // is created, and defaults to 1.
                            UpgradeDialogHelper.showUpgradeDialog(
                                    getActivity(),
                                    ((MainActivityFragment) getActivity()).getPurchaseHandler(),
                                    MainActivityFragment.productIds,
                                    MainActivityFragment.purchaseHelper,
                                    null,
                                    AppPreferences.getPreferences(getActivity()).getInt("savedUserLevel", 1),
                                    rootView);
                        }
                    });
        } else {
            rootView.findViewById(R.id.upgradeButtonSeperator)
                    .setVisibility(View.GONE);
            rootView.findViewById(R.id.upgradeMsgContainer)
                    .setVisibility(View.GONE);
        }

        ((TextView) rootView.findViewById(R.id.tvSuccessInfoBySuccessCatTitle))
                .setText(Html.fromHtml(getString(R.string.successInfoBySuccessCatTitle)));
        ((TextView) rootView.findViewById(R.id.tvSuccessInfoByDateTitle))
                .setText(Html.fromHtml(getString(R.string.successInfoByDateTitle)));

        SuccessStatsHelper.loadStats(
                MainActivityFragment.appSettings.screenState.upgradeCount,
                getActivity(),
                MainActivityFragment.appSettings,
                "jallevo.lotto49suk.db",
                rootView,
                cache);

        return rootView;
    }

    @Override
    public void onStart() {
        super.onStart();
        MainActivityFragment.setScreenTitle(getActivity(), getResources().getString(R.string.screenSuccessStats));
    }
}
