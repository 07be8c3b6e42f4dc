/*
 * Builds the number-sums statistics screen and fills it from the game's SQLite database with a
 * background query started inside onCreateView. The view is themed as screen 4, and the upgrade
 * banner is either filled from the upgrade count or hidden. onCreateView then creates the helper,
 * query state and parameters kept in fields, with the first query sorted by lastAppearDrawID
 * ascending. Clicks reuse those fields through StatisticsQueryHelper.handleClick and fall back to
 * the options popup when it returns null. Long presses always open the popup, and the action bar
 * exports through the same helper.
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

import com.jallevo.educatednumbers.AppPreferences;
import com.jallevo.educatednumbers.ExportHelper;
import com.jallevo.educatednumbers.DrawSaveHelper;
import com.jallevo.educatednumbers.GameInfo;
import com.jallevo.educatednumbers.OptionsPopup;
import com.jallevo.educatednumbers.SessionData;
import com.jallevo.educatednumbers.StatisticsQueryHelper;
import com.jallevo.educatednumbers.UpgradeDialogHelper;

import java.text.MessageFormat;

/**
 * Η οθόνη εκτεταμένων στατιστικών με τα αθροίσματα αριθμών.
 */
public class NumsSumsFragment extends Fragment implements View.OnClickListener, View.OnLongClickListener {

	/**
	 * All three are set only in onCreateView and reused by every click and by the export, so a
	 * click before the view exists would throw on queryParams.
	 */
	private StatisticsQueryHelper dbHelper;
	private StatisticsQueryHelper.QueryState queryState;
	/**
	 * Swapped for the parameters handleClick returns whenever they are non-null, so each click
	 * builds on the last.
	 */
	private StatisticsQueryHelper.QueryParams queryParams;

	/**
	 * The inflated layout, given to the popup builder, each query and the export helper.
	 */
	private View rootView;

	public NumsSumsFragment() {
		// Empty constructor required for fragment subclasses
	}

    /**
     * Δημιουργεί ένα popup window
     *
     * @param view
     *            Το view από το οποίο εμφανίζεται το dialog
     */
    private void showOptionsDialog(View view) {
    	UpgradeDialogHelper.PopupHolder paramsPopupHolder;
    	DrawRepository popupParams;
    	SessionData sessionData;

        // Each call builds a new DrawRepository on the same database the queries read, and
        // buildResult gives the holder shown in the popup.
        popupParams = new DrawRepository(getActivity(),
                "jallevo.lotto49suk.db",
                MainActivityFragment.appSettings,
                MainActivityFragment.purchaseHelper,
                null,
                rootView);

        paramsPopupHolder = popupParams.buildResult();

        // Requires the host activity to be a MainActivityFragment; one session object feeds both
        // createSaveData and OptionsPopup.
        sessionData = ((MainActivityFragment) getActivity()).getSessionData();

        // The id of the pressed view tells the popup which control opened it.
        OptionsPopup.show(getActivity(),
                MainActivityFragment.appSettings,
                paramsPopupHolder, view.getId(),
                DrawSaveHelper.createSaveData(
                        sessionData,
                        new GameInfo(MainActivityFragment.appSettings),
                        true),
                sessionData,
                null);
	}

	@Override
	public void onClick(View view) {
		StatisticsQueryHelper.QueryParams params;

		// Refreshed before every click, because the stored object may be one returned by
		// handleClick, and it must carry the current activity, settings, database name and root
		// view.
		queryParams.activity = getActivity();
		queryParams.appState = MainActivityFragment.appSettings;
		queryParams.dbName = "jallevo.lotto49suk.db";
		queryParams.rootView = rootView;

		params = StatisticsQueryHelper.handleClick(
				view.getId(), queryParams, dbHelper, queryState);

		// A null from handleClick turns the click into the options popup; any other result becomes
		// the parameters for the next click.
		if (params == null) {
			showOptionsDialog(view);
		} else {
			queryParams = params;
		}
	}

	@Override
	public void onCreateOptionsMenu(Menu menu, MenuInflater menuInflater) {
		StatisticsQueryHelper.createOptionsMenu(menu, menuInflater);
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {

		// Needed so that onCreateOptionsMenu runs and the export action is added.
		setHasOptionsMenu(true);

		((MainActivityFragment) getActivity()).selectScreen(4, false);
		rootView = inflater.inflate(
                R.layout.extened_statistics_screen_nums_sums,
                container,
                false);

        // Screen number 4 has to match the value given to selectScreen above.
        ScreenHelper.applyTheme(MainActivityFragment.appSettings, MainActivityFragment.appSettings.navigation, rootView, 4);

        // With a count above zero the banner shows it in the formatted message and its button
        // opens the upgrade dialog; otherwise the separator and message container are removed from
        // the layout.
        if (MainActivityFragment.appSettings.screenState.upgradeCount > 0) {
        	TextView tv = (TextView) rootView.findViewById(R.id.popupWindowTvUpgrade);
        	String m = getActivity().getString(R.string.purchaseMsgToUpgradeVersion);

        	tv.setText(MessageFormat.format(m, MainActivityFragment.appSettings.screenState.upgradeCount));

            Button btn = (Button) rootView.findViewById(R.id.popupWindowBtnUpgrade);
            btn.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					// The user level passed to the dialog defaults to 1 when no value was saved.
					UpgradeDialogHelper.showUpgradeDialog(getActivity(),
                            ((MainActivityFragment) getActivity()).getPurchaseHandler(),
                            MainActivityFragment.productIds,
                            MainActivityFragment.purchaseHelper, null,
                            AppPreferences.getPreferences(getActivity()).getInt(
                                    "savedUserLevel",
                                    1),
                            rootView);
				}
			});
        } else {
            ImageView seperator = (ImageView) rootView.findViewById(R.id.upgradeButtonSeperator);
            seperator.setVisibility(View.GONE);

            LinearLayout lwUpgradeMsg = (LinearLayout) rootView.findViewById(R.id.upgradeMsgContainer);
            lwUpgradeMsg.setVisibility(View.GONE);
        }

        StatisticsQueryHelper.applyVisibility(rootView,
        		MainActivityFragment.appSettings.screenState.showExtraStats,
        		View.GONE);

        // A fresh helper and query state are made for each new view.
        dbHelper = new StatisticsQueryHelper(getActivity());
		queryState = new StatisticsQueryHelper.QueryState();

		queryParams = new StatisticsQueryHelper.QueryParams();
		// The first query sorts number sums by lastAppearDrawID, ascending since descending is
		// false.
		queryParams.numsSumsSorted = true;
		queryParams.numsSumsOrderBy = "order by lastAppearDrawID";
		queryParams.numsSumsDescending = false;

		queryParams.activity = getActivity();
		queryParams.appState = MainActivityFragment.appSettings;
		queryParams.dbName = "jallevo.lotto49suk.db";
		queryParams.rootView = rootView;

		// Uses the thread pool so the query is not held behind other AsyncTasks on the default
		// serial executor; the parameters go first in the array, followed by two nulls.
		new StatisticsQueryHelper.QueryTask(dbHelper,
				queryParams, queryState, null)
			.executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR,
					new StatisticsQueryHelper.QueryParams[] {
								queryParams, null, null });

		// Routes the screen's controls to this fragment's onClick and onLongClick.
		StatisticsQueryHelper.setClickListeners(rootView, this);
		StatisticsQueryHelper.setLongClickListeners(rootView, this);

		return rootView;
	}

	/**
	 * A long press skips handleClick entirely and always opens the options popup for the pressed
	 * view.
	 */
	@Override
	public boolean onLongClick(View view) {
		showOptionsDialog(view);

		// The long press is consumed, so releasing it does not also click.
		return true;
	}

	@Override
	public boolean onOptionsItemSelected(MenuItem menuItem) {
		// Handle presses on the action bar items
		int id = menuItem.getItemId();
		// The export action uses the query helper built in onCreateView; every other item is left
		// to the superclass.
		if (id == R.id.actionBar_exportData) {
			ExportHelper.exportStats(getActivity(),
					dbHelper,
					rootView);
			return true;
		}

		return super.onOptionsItemSelected(menuItem);
	}

    @Override
    public void onStart() {
    	// Sets the extended-statistics title on every start, so it is applied again whenever the
    	// screen returns.
    	super.onStart();

    	MainActivityFragment.setScreenTitle(
    	                getActivity(),
    	        		getResources().getString(R.string.screenExtenedStatistics));
    }
}
