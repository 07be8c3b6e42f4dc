/*
 * Builds the allocations statistics screen, screen 5, and wires its clicks into
 * StatisticsQueryHelper. onCreateView marks the screen as shown, sets up or hides the upgrade
 * prompt, creates the loader, state and params, starts the first sorted load and then attaches
 * listeners. A short click goes to StatisticsQueryHelper.handleClick with the params refreshed; an
 * id it does not handle, or a long press, opens OptionsPopup. The export menu item writes the
 * loader's data through ExportHelper.
 */
package com.jallevo.lotto49suk;

import android.app.Fragment;
import android.os.AsyncTask;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.jallevo.educatednumbers.OptionsPopup;
import com.jallevo.educatednumbers.AppPreferences;
import com.jallevo.educatednumbers.DrawSaveHelper;
import com.jallevo.educatednumbers.GameInfo;
import com.jallevo.educatednumbers.ExportHelper;
import com.jallevo.educatednumbers.StatisticsQueryHelper;
import com.jallevo.educatednumbers.UpgradeDialogHelper;
import com.jallevo.educatednumbers.SessionData;

import java.text.MessageFormat;

/**
 * Statistics screen whose queries and sorting are driven through StatisticsQueryHelper.
 */
public class AllocationsFragment extends Fragment implements View.OnClickListener, View.OnLongClickListener {
    /**
     * All four fields are set in onCreateView; the click and menu handlers use them.
     */
    private View rootView ;
    private StatisticsQueryHelper statsLoader;
    private StatisticsQueryHelper.QueryParams queryParams ;
    private StatisticsQueryHelper.QueryState queryState ;

    @Override
    public void onClick(View v) {
        // Refilled on every click because queryParams may have been replaced by the params returned
        // from handleClick.
        queryParams.activity = getActivity();
        queryParams.appState = MainActivityFragment.appSettings;
        // This is the same database that showContextMenu passes to DrawRepository.
        queryParams.dbName = "jallevo.lotto49suk.db" ;
        queryParams.rootView = rootView ;

        StatisticsQueryHelper.QueryParams newQueryParams = StatisticsQueryHelper.handleClick(v.getId(), queryParams, statsLoader, queryState);
        // Null means handleClick did not take this id, so the context menu handles it instead.
        if (newQueryParams == null) {
            showContextMenu(v);
        } else {
            queryParams = newQueryParams;
        }
    }

    @Override
    public boolean onLongClick(View v) {
        showContextMenu(v);
        // The long press is consumed, so releasing it does not also click.
        return true;
    }

    private void showContextMenu(View v) {
        // A fresh result and selection are built for every menu action.
        UpgradeDialogHelper.PopupHolder result = new DrawRepository(getActivity(), "jallevo.lotto49suk.db",
            MainActivityFragment.appSettings, MainActivityFragment.purchaseHelper, null, rootView).buildResult();
        // The cast requires the host activity to be MainActivityFragment.
        SessionData appUserData = ((MainActivityFragment) getActivity()).getSessionData();
        OptionsPopup.show(getActivity(), MainActivityFragment.appSettings, result, v.getId(),
            DrawSaveHelper.createSaveData(appUserData, new GameInfo(MainActivityFragment.appSettings), true),
            appUserData, null);
    }

    @Override
    public void onCreateOptionsMenu(Menu menu, MenuInflater inflater) {
        // The options menu is filled by StatisticsQueryHelper; only the export item is handled
        // here.
        StatisticsQueryHelper.createOptionsMenu(menu, inflater);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // Indicate that this Fragment would like to influence the set of actions in the Action Bar.
        setHasOptionsMenu(true);

        // Inflate the layout for this fragment
        ((MainActivityFragment) getActivity()).selectScreen(5, true);
        // Screen 5 matches this fragment's case in onScreenSelected; selectScreen has already
        // hidden the main container and shown the content frame.
        rootView = inflater.inflate(R.layout.extened_statistics_screen_allocations, container, false);

        // The theme is applied for screen index 5, the same number passed to selectScreen.
        ScreenHelper.applyTheme(MainActivityFragment.appSettings, MainActivityFragment.appSettings.navigation, rootView, 5);

        // Shows the upgrade prompt with the count substituted for {0} in
        // purchaseMsgToUpgradeVersion.
        if (MainActivityFragment.appSettings.screenState.upgradeCount > 0) {
            String upgradeMsg;
            upgradeMsg = this.getActivity().getString(R.string.purchaseMsgToUpgradeVersion);
            TextView tv = (TextView) rootView.findViewById(R.id.popupWindowTvUpgrade);
            tv.setText(MessageFormat.format(upgradeMsg, MainActivityFragment.appSettings.screenState.upgradeCount));
            Button btnUpgrade  = (Button) rootView.findViewById(R.id.popupWindowBtnUpgrade);

            btnUpgrade.setOnClickListener(new View.OnClickListener(){
                @Override
                public void onClick(View view) {
                    // The user level defaults to 1 when none is stored.
                    UpgradeDialogHelper.showUpgradeDialog(getActivity(), ((MainActivityFragment) getActivity()).getPurchaseHandler(),
                            MainActivityFragment.productIds, MainActivityFragment.purchaseHelper, null,
                            AppPreferences.getPreferences(getActivity()).getInt("savedUserLevel", 1), rootView);
                }});
        }
        else {
            // Without pending upgrades both the separator and the message container are hidden.
            ImageView ivUpgradeSeperator = (ImageView) rootView.findViewById(R.id.upgradeButtonSeperator);
            ivUpgradeSeperator.setVisibility(View.GONE);
            LinearLayout upgradeMsgHolder = (LinearLayout) rootView.findViewById(R.id.upgradeMsgContainer);
            upgradeMsgHolder.setVisibility(View.GONE);
        }

        StatisticsQueryHelper.applyVisibility(rootView, MainActivityFragment.appSettings.screenState.showExtraStats, View.GONE);

        // onClick uses statsLoader, queryState and queryParams, so clicks depend on this setup
        // having run.
        statsLoader = new StatisticsQueryHelper(getActivity()) ;
        queryState = new StatisticsQueryHelper.QueryState() ;
        queryParams = new StatisticsQueryHelper.QueryParams() ;
        queryParams.allocationsSorted = true ;
        // The first load is sorted by lastAppearDrawID, ascending.
        queryParams.allocationsOrderBy = "order by lastAppearDrawID";
        queryParams.allocationsDescending = false ;

        // These context fields must be filled before the load task starts, because it receives
        // this state.
        queryParams.activity = getActivity() ;
        queryParams.appState = MainActivityFragment.appSettings ;
        queryParams.dbName = "jallevo.lotto49suk.db" ;
        queryParams.rootView = rootView ;
        (new StatisticsQueryHelper.QueryTask(statsLoader, queryParams, queryState, null)).executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR,
                new StatisticsQueryHelper.QueryParams [] { queryParams, null, null});
        // Listeners are attached after the load has started, so a click can arrive while it is
        // still running.
        StatisticsQueryHelper.setClickListeners(rootView, this) ;
        StatisticsQueryHelper.setLongClickListeners(rootView, this) ;
        return rootView;
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        // Export works on whatever statsLoader holds, so it reflects the latest completed query.
        switch (item.getItemId()) {
        case R.id.actionBar_exportData:
            ExportHelper.exportStats(getActivity(), statsLoader, rootView);
            return true;
        default:
            return super.onOptionsItemSelected(item);
        }
    }

    @Override
    public void onStart() {
        super.onStart();
        // Set the title
        MainActivityFragment.setScreenTitle(getActivity(), getResources().getString(R.string.screenCombinations));
    }
}
