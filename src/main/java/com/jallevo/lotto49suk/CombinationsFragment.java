/*
 * Shows a statistics screen of number combinations, filled from the game's SQLite database by a
 * background query that starts as soon as the view is built. onCreateView inflates and themes the
 * layout as screen 6, then either shows the upgrade banner or hides it. It then creates the
 * dbHelper, queryState and queryParams fields and starts a StatisticsQueryHelper.QueryTask sorted
 * by lastAppearDrawID. Later clicks pass these same three objects to
 * StatisticsQueryHelper.handleClick, so onCreateView has to run before any click or export. A
 * click that handleClick answers with null, and every long press, opens the options popup instead.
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

public class CombinationsFragment extends Fragment implements View.OnClickListener, View.OnLongClickListener {

	/**
	 * Created in onCreateView and used by every later click and by the export action; before that
	 * they are null, so onClick would throw on queryParams.
	 */
	private StatisticsQueryHelper dbHelper;
	private StatisticsQueryHelper.QueryState queryState;
	/**
	 * Replaced by whatever non-null parameters handleClick returns, so each click starts from the
	 * parameters the previous click produced.
	 */
	private StatisticsQueryHelper.QueryParams queryParams;

	/**
	 * The inflated screen, handed to the popup builder, every query and the export helper.
	 */
	private View rootView;

	public CombinationsFragment() {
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

        // A new DrawRepository is built on each call, using the same database name as the queries,
        // and buildResult supplies the holder the popup shows.
        popupParams = new DrawRepository(getActivity(),
                "jallevo.lotto49suk.db",
                MainActivityFragment.appSettings,
                MainActivityFragment.purchaseHelper,
                null,
                rootView);

        paramsPopupHolder = popupParams.buildResult();

        // The host activity is cast to MainActivityFragment; the same session data both feeds
        // createSaveData and is passed to OptionsPopup.
        sessionData = ((MainActivityFragment) getActivity()).getSessionData();

        // view.getId() tells the popup which control was pressed.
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

		// These four fields are refreshed on every click, so a parameters object returned by an
		// earlier handleClick call still carries the current activity, settings, database name and
		// root view.
		queryParams.activity = getActivity();
		queryParams.appState = MainActivityFragment.appSettings;
		queryParams.dbName = "jallevo.lotto49suk.db";
		queryParams.rootView = rootView;

		params = StatisticsQueryHelper.handleClick(
				view.getId(), queryParams, dbHelper, queryState);

		// When handleClick returns null, the click opens the same options popup a long press does;
		// otherwise the returned parameters replace the stored ones.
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

		// Without this call the fragment's onCreateOptionsMenu is not invoked and the export
		// action never appears.
		setHasOptionsMenu(true);

		((MainActivityFragment) getActivity()).selectScreen(6, true);
		rootView = inflater.inflate(
                R.layout.extened_statistics_screen_combinations,
                container,
                false);

        // Screen number 6 here has to match the one passed to selectScreen just above.
        ScreenHelper.applyTheme(MainActivityFragment.appSettings, MainActivityFragment.appSettings.navigation, rootView, 6);

        // A positive upgrade count fills the banner text with that count and wires its button to
        // the upgrade dialog; zero or less hides both the separator and the message container.
        if (MainActivityFragment.appSettings.screenState.upgradeCount > 0) {
        	TextView tv = (TextView) rootView.findViewById(R.id.popupWindowTvUpgrade);
        	String m = getActivity().getString(R.string.purchaseMsgToUpgradeVersion);

        	tv.setText(MessageFormat.format(m, MainActivityFragment.appSettings.screenState.upgradeCount));

            Button btn = (Button) rootView.findViewById(R.id.popupWindowBtnUpgrade);
            btn.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					// The saved user level falls back to 1 when the preference has never been
					// stored.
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

        // Each new view gets a fresh helper and query state, so nothing from an earlier view's
        // queries carries over.
        dbHelper = new StatisticsQueryHelper(getActivity());
		queryState = new StatisticsQueryHelper.QueryState();

		queryParams = new StatisticsQueryHelper.QueryParams();
		// The first load is sorted by lastAppearDrawID in ascending order, because descending is
		// false.
		queryParams.combinationsSorted = true;
		queryParams.combinationsOrderBy = "order by lastAppearDrawID";
		queryParams.combinationsDescending = false;

		queryParams.activity = getActivity();
		queryParams.appState = MainActivityFragment.appSettings;
		queryParams.dbName = "jallevo.lotto49suk.db";
		queryParams.rootView = rootView;

		// Runs on the thread pool instead of AsyncTask's default serial executor, so it is not
		// queued behind other AsyncTasks; the array holds the parameters followed by two nulls.
		new StatisticsQueryHelper.QueryTask(dbHelper,
				queryParams, queryState, null)
			.executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR,
					new StatisticsQueryHelper.QueryParams[] {
								queryParams, null, null });

		// This fragment is both the click and the long-click listener for the screen's controls,
		// so they reach onClick and onLongClick.
		StatisticsQueryHelper.setClickListeners(rootView, this);
		StatisticsQueryHelper.setLongClickListeners(rootView, this);

		return rootView;
	}

	/**
	 * Every long press opens the options popup for the pressed view, without going through
	 * handleClick.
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
		// Only the export action is handled here, and it uses the same dbHelper as the queries;
		// any other item falls through to the superclass.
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
    	// The title is set on every start, not just at creation, so it is set again each time the
    	// screen comes back.
    	super.onStart();

    	MainActivityFragment.setScreenTitle(
    	                getActivity(),
    	        		getResources().getString(R.string.screenCombinations));
    }
}
