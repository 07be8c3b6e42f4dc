/*
 * Fetches statistics for user-shared numbers from a remote endpoint and shows them as a sortable
 * list. A background request posts the registration id, and the JSON reply is used to save the
 * latest draw id and to compute general and, when the game config has user stats, user stat
 * groups. refreshStats then filters those groups, rebuilds statsList and sets a new list adapter.
 * Taps on four column headers replace statsFilter and call refreshStats again. The fields are
 * shared between the async callback, the click handler and refreshStats, and clicks do nothing
 * until a first load has built statsList.
 */
package com.jallevo.lotto49suk;

import android.app.Fragment;
import android.app.ProgressDialog;
import android.content.SharedPreferences;
import android.os.AsyncTask;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import com.jallevo.educatednumbers.AppPreferences;
import com.jallevo.educatednumbers.ConnectivityChecker;
import com.jallevo.educatednumbers.DialogHelper;
import com.jallevo.educatednumbers.DrawIdColumnHelper;
import com.jallevo.educatednumbers.DrawSaveHelper;
import com.jallevo.educatednumbers.JsonRequestHelper;
import com.jallevo.educatednumbers.NumberStats;
import com.jallevo.educatednumbers.StatsCalculator;
import com.jallevo.educatednumbers.StatsListAdapter;

import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class SharedNumbersStatsFragment extends Fragment implements View.OnClickListener {

    /**
     * Null until refreshStats first runs; onClick ignores taps while it is null.
     */
    ArrayList<NumberStats> statsList;
    /**
     * Sized in onCreateView, then replaced by each calculate and applyFilter call.
     */
    StatsCalculator.StatsGroup[] hotColdStats;
    /**
     * Recomputed only when gameConfig.hasUserStats is true; otherwise it keeps its empty array.
     */
    StatsCalculator.StatsGroup[] hotColdStatsUser;
    /**
     * After any header tap this holds a fresh filter in which only the tapped field has been set.
     */
    StatsCalculator.StatsFilter statsFilter;

    /**
     * Inflated in onCreateView and used later by the async callback and by refreshStats, so both
     * rely on the view having been created.
     */
    private View rootView;

    /**
     * Fetches only when online and MainActivityFragment.isRemoteUpdateEnabled() is true; otherwise shows
     * a toast. Connectivity is checked first, so the no-internet message wins when both fail.
     */
    private void loadRemoteStats() {
        final ConnectivityChecker connectivity = new ConnectivityChecker(getActivity());
        if (!connectivity.isConnected() || !MainActivityFragment.isRemoteUpdateEnabled()) {
            if (!connectivity.isConnected()) {
                Toast.makeText(getActivity(), getResources().getString(R.string.noInternetTitle), Toast.LENGTH_LONG).show();
            } else if (!MainActivityFragment.isRemoteUpdateEnabled()) {
                Toast.makeText(getActivity(), getResources().getString(R.string.unknownProblemText), Toast.LENGTH_LONG).show();
            }
        } else {
            // Created on the calling thread so that onPreExecute can show it and both outcomes in
            // onPostExecute can dismiss it.
            final ProgressDialog progress = new ProgressDialog(getActivity());
            new AsyncTask<Void, Void, JSONObject>() {
                @Override
                protected JSONObject doInBackground(Void... arg0) {
                    String requestURL = "https://49s.lottoapp.example/getusrnumsstat.php";
                    // plusplus is "1" when ScreenHelper.autoSaveEnabled is set and "0" otherwise.
                    String plusPlus = ScreenHelper.autoSaveEnabled ? "1" : "0";
                    String message = "regID=" + MainActivityFragment.getRegId() +
                            "&plusplus=" + plusPlus;
                    // Runs off the main thread; a null result is handled in onPostExecute as a
                    // failed request.
                    return JsonRequestHelper.post(getActivity(), requestURL, message);
                }

                protected void onPostExecute(JSONObject objJsonRespData) {
                    if (objJsonRespData != null) {
                        JSONArray drawIDArray;
                        String drawID = "";

                        // Reads the first element of JsonRespDrawID; if it is missing or malformed
                        // the error is logged and drawID stays "".
                        try {
                            drawIDArray = objJsonRespData.getJSONArray("JsonRespDrawID");
                            JSONObject lastDrawID;
                            lastDrawID = drawIDArray.getJSONObject(0);

                            drawID = lastDrawID.getString("drawID");
                        } catch (JSONException e) {
                            AppPreferences.log("Shared numbers remote data JSONException", e.toString());
                        }
                        try {
                            // Saves a column titled from nav drawer item index 7 with the draw id,
                            // even when drawID is still ""; a NullPointerException here is logged
                            // and the stats are still computed.
                            DrawSaveHelper.saveDrawInfo(((MainActivityFragment) getActivity()).getPrefsHolder(),
                                    DrawIdColumnHelper.createColumn(
                                    getActivity().getResources().getStringArray(R.array.nav_drawer_items)[7],
                                    getActivity().getString(R.string.addUserColumnDrawIDTitle),
                                    drawID, null, true, false, null));
                        } catch (NullPointerException err) {
                            AppPreferences.log("Shared numbers remote data NullPointerException", err.toString());
                        }

                        StatsCalculator statsCalculator = new StatsCalculator
                                (getActivity(), "jallevo.lotto49suk.db", MainActivityFragment.appSettings);
                        // The hot/cold window defaults to 20 draws when no preference is stored.
                        int hotColdNoOfDraws = AppPreferences.getPreferences(getActivity()).getInt("hotColdNoOfDraws", 20);
                        hotColdStats = statsCalculator.calculate(false, objJsonRespData, hotColdNoOfDraws);
                        if (MainActivityFragment.appSettings.gameConfig.hasUserStats) {
                            hotColdStatsUser = statsCalculator.calculate(true, objJsonRespData, hotColdNoOfDraws);
                        }
                        // Applies the current filter, so a refresh keeps the sort the user last
                        // chose.
                        refreshStats(statsFilter);
                        DialogHelper.setViewVisible((TextView) rootView.findViewById(R.id.tViewStatsTotalHotCold), true);
                        progress.dismiss();
                    } else {
                        progress.dismiss();
                        DialogHelper.showDialog(getActivity(), getString(R.string.unknownProblemTitle),
                                getString(R.string.unknownProblemText),
                                R.drawable.warning,
                                getActivity().getResources().getString(R.string.wordAcceptValueWindowButton));
                    }
                    // Reverses the setBusy(false) from onPreExecute in both the success and the
                    // failure branch.
                    DialogHelper.setBusy(getActivity(), true);
                }

                @Override
                protected void onPreExecute() {
                    super.onPreExecute();
                    DialogHelper.setBusy(getActivity(), false);
                    progress.setTitle(getString(R.string.genMsgReadData));
                    progress.setMessage(getString(R.string.readingDataPleaseWait));
                    // Not cancelable, so the user cannot dismiss the dialog before onPostExecute
                    // closes it.
                    progress.setCancelable(false);
                    progress.show();
                }
            }.executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR, null, null, null);
        }
    }

    /**
     * Filters the stored groups and writes the result back into the fields, so each later call
     * starts from the last filtered arrays; a new adapter is set every time.
     */
    private void refreshStats(StatsCalculator.StatsFilter statFilter) {
        //Calculate and show
        StatsCalculator statsCalculator = new StatsCalculator(getActivity(), MainActivityFragment.appSettings);
        hotColdStats = statsCalculator.applyFilter(hotColdStats, statFilter);
        if (MainActivityFragment.appSettings.gameConfig.hasUserStats) {
            hotColdStatsUser = statsCalculator.applyFilter(hotColdStatsUser, statFilter);
        }
        statsList = statsCalculator.buildStats(hotColdStats, hotColdStatsUser, null, true);
        statsCalculator.displayStats(rootView, statFilter);
        ((ListView)rootView.findViewById(R.id.numbers_stats_main_layout)).setAdapter(new StatsListAdapter(getActivity(), statsList));
    }

    /**
     * Each header cycles its field: 0 becomes 1, 1 becomes 2, and 2 or any other value becomes 1.
     * For example, three taps on Delay from a fresh filter give 1, 2, 1. Because each tap builds a
     * new StatsFilter, the other fields return to that class's defaults. A click on any other view
     * re-renders with the filter unchanged.
     */
    @Override //OnClickListener
    public void onClick(View view) {
        SharedPreferences prefs = AppPreferences.getPreferences(getActivity());
        boolean usrChooseStats = prefs.getBoolean("usrChooseStats", true);
        if (usrChooseStats && statsList != null) {
            switch (view.getId()) {
                case R.id.tViewStatsNumber: {
                    int number;
                    if (statsFilter.number == 0)
                        number = 1;
                    else if (statsFilter.number == 1)
                        number = 2;
                    else
                        number = 1;
                    statsFilter = new StatsCalculator.StatsFilter();
                    statsFilter.number = number;
                    break;
                }
                case R.id.tViewStatsDelay: {
                    int delay;
                    if (statsFilter.delay == 0)
                        delay = 1;
                    else if (statsFilter.delay == 1)
                        delay = 2;
                    else
                        delay = 1;
                    statsFilter = new StatsCalculator.StatsFilter();
                    statsFilter.delay = delay;
                    break;
                }
                case R.id.tViewStatsTotal: {
                    int total;
                    if (statsFilter.total == 0)
                        total = 1;
                    else if (statsFilter.total == 1)
                        total = 2;
                    else
                        total = 1;
                    statsFilter = new StatsCalculator.StatsFilter();
                    statsFilter.total = total;
                    break;
                }
                case R.id.tViewStatsNumberUser: {
                    int numberUser;
                    if (statsFilter.numberUser == 0)
                        numberUser = 1;
                    else if (statsFilter.numberUser == 1)
                        numberUser = 2;
                    else
                        numberUser = 1;
                    statsFilter = new StatsCalculator.StatsFilter();
                    statsFilter.numberUser = numberUser;
                    break;
                }
            }
            refreshStats(statsFilter);
        }
    }

    @Override
    public void onCreateOptionsMenu(Menu menu, MenuInflater inflater) {
        StatsCalculator.createOptionsMenu(menu, inflater, true);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {

        // Empty arrays sized from the game config; their entries stay null until the first
        // calculation.
        hotColdStats = new StatsCalculator.StatsGroup[MainActivityFragment.appSettings.gameConfig.statsGroupCount];
        hotColdStatsUser = new StatsCalculator.StatsGroup[MainActivityFragment.appSettings.gameConfig.userStatsGroupCount];
        statsFilter = new StatsCalculator.StatsFilter();
        // Starts with numberUser at 2, so a first tap on that header switches it to 1.
        statsFilter.numberUser = 2;

        ((MainActivityFragment) getActivity()).selectScreen(7, false);
        rootView = inflater.inflate(R.layout.numbers_stats_main_3, container, false);

        ScreenHelper.applyTheme(MainActivityFragment.appSettings, MainActivityFragment.appSettings.navigation, rootView, 7);

        SharedPreferences prefs = AppPreferences.getPreferences(getActivity());
        boolean usrChooseStats = prefs.getBoolean("usrChooseStats", true);
        // The remote load, the header listeners and the options menu are set up only when
        // usrChooseStats is true (the default); otherwise only a toast is shown.
        if (usrChooseStats) {
            if (StatsCalculator.hasData(getActivity(), "jallevo.lotto49suk.db", MainActivityFragment.appSettings)) {
                loadRemoteStats();
            }

            rootView.findViewById(R.id.tViewStatsDelay).setOnClickListener(this);
            rootView.findViewById(R.id.tViewStatsNumber).setOnClickListener(this);
            rootView.findViewById(R.id.tViewStatsTotal).setOnClickListener(this);
            rootView.findViewById(R.id.tViewStatsNumberUser).setOnClickListener(this);

            setHasOptionsMenu(true);
        } else {
            Toast.makeText(getActivity(), getString(R.string.noDataChosenMsg), Toast.LENGTH_LONG).show();
        }

        // Runs in both branches, so the views are prepared even when no stats were chosen.
        StatsCalculator.setupViews(rootView);

        return rootView;
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        // Loads again only when local data exists, and returns true for every item, including ones
        // it does not handle.
        if (item.getItemId() == R.id.actionBar_userSharedNumbersRefresh &&
                StatsCalculator.hasData(getActivity(), "jallevo.lotto49suk.db", MainActivityFragment.appSettings)) {
            loadRemoteStats();
        }
        return true;
    }

    @Override
    public void onStart() {
        super.onStart();
        MainActivityFragment.setScreenTitle(getActivity(), getResources().getString(R.string.screenUserSharedNumbers));
    }
}
