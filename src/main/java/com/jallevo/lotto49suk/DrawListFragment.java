/*
 * Shows the list of past draws with statistics, plus its action-bar menu. onCreateView inflates
 * the layout, reads the unlock state and prepares the list through DatabaseCopier. If the
 * usrChooseStats preference is on (true when unset), it enables the menu and starts refreshDraws;
 * otherwise it only shows a message. As a DrawListCallback, the fragment lets DatabaseCopier
 * dialogs and tasks store import state in it, save entered draws through onDrawEntered and reload
 * the list through refreshDraws. Every menu action works on the same database name and on
 * rootView.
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

import com.jallevo.educatednumbers.AppPreferences;
import com.jallevo.educatednumbers.DatabaseCopier;
import com.jallevo.educatednumbers.DialogHelper;
import com.jallevo.educatednumbers.DrawListCallback;
import com.jallevo.educatednumbers.ExportHelper;
import com.jallevo.educatednumbers.MessageHelper;

import java.util.Map;

public class DrawListFragment extends Fragment implements DrawListCallback {
    private View rootView ;
    /**
     * Overwritten from DialogHelper.isUnlocked in each onCreateView. It is then passed to
     * setupView, the add-draw dialog, the remote check and the refresh task.
     */
    boolean isUnlocked = true ;
    /**
     * Holds whatever ImportState DatabaseCopier hands in through setImportState; this class only
     * stores and returns it.
     */
    private DatabaseCopier.ImportState statsHolder ;

    @Override
    public void onCreateOptionsMenu(Menu menu, MenuInflater inflater) {
        DatabaseCopier.createOptionsMenu(getActivity(), menu, MainActivityFragment.appSettings, inflater);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        ((MainActivityFragment) getActivity()).selectScreen(3, false);

        rootView = inflater.inflate(R.layout.draw_list_main_stats, container, false);

        isUnlocked = DialogHelper.isUnlocked(getActivity());

        ScreenHelper.applyTheme(MainActivityFragment.appSettings, MainActivityFragment.appSettings.navigation, rootView, 3);

        DatabaseCopier.setupView(getActivity(), MainActivityFragment.appSettings, rootView,
                MainActivityFragment.productIds, MainActivityFragment.listStyle, isUnlocked);

        if (AppPreferences.getPreferences(getActivity()).getBoolean("usrChooseStats", true)) {
            // The menu is only enabled in this branch, so when the preference is off none of the
            // items handled in onOptionsItemSelected can be chosen.
            setHasOptionsMenu(true);
            refreshDraws();
        }
        else {
            MessageHelper.show(getActivity(), getString(R.string.noDataChosenMsg));
        }
        return rootView;
    }

    @Override
    public DatabaseCopier.ImportState getImportState() {
        return statsHolder;
    }

    @Override
    public void setImportState(DatabaseCopier.ImportState statsHolder) {
        this.statsHolder = statsHolder;
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        switch (item.getItemId()) {
        case R.id.actionBar_exportData:
            ExportHelper.exportDraws(getActivity(), MainActivityFragment.appSettings, "jallevo.lotto49suk.db");
            return true;
        case R.id.actionBar_search:
            DatabaseCopier.showSearchDialog(getActivity(), MainActivityFragment.appSettings, "jallevo.lotto49suk.db",
                    rootView, this);
            return true;
        case R.id.actionBar_addNewDraw:
            DatabaseCopier.showAddDrawDialog(getActivity(), MainActivityFragment.appSettings, "jallevo.lotto49suk.db",
                    MainActivityFragment.getDateFormat(), MainActivityFragment.getTimeFormat(), "", "", rootView, this,
                    isUnlocked);
            return true;
        case R.id.actionBar_checkRemoteForNewDraw:
            if (MainActivityFragment.isRemoteUpdateEnabled()) {
                ((MainActivityFragment) getActivity()).checkRemoteForNewDraw(getActivity(),
                        DatabaseCopier.getLastDrawId(rootView), rootView, isUnlocked);
            }
            // True is returned even when remote updates are disabled, so the tap is consumed
            // without any action.
            return true;
        default:
            return super.onOptionsItemSelected(item);
        }
    }

    @Override
    public void onDrawEntered(Map<Integer, String> results, String multiplierPrizes, String prizes,
                  String drawID, String drawDate, boolean isNew) {
        // The R.string.userDrawExists marker text is removed from drawID before saving. For
        // example, if drawID is 1234 followed by that marker, only 1234 is stored.
        new DrawRepository(getActivity(), "jallevo.lotto49suk.db",
            MainActivityFragment.appSettings, MainActivityFragment.purchaseHelper, null, rootView).saveDraw(results,
            multiplierPrizes, prizes, drawID.replace(getActivity().getResources().getString(R.string.userDrawExists), ""),
            drawDate, isNew);
    }

    @Override
    public void refreshDraws() {
        // A new RemoteUpdateTask is built on each call, since an AsyncTask instance can run only
        // once. With the settings from ScreenHelper, the first parameter row is {0, 30}, because
        // defaultDrawCount there is 30; the second and third rows are null.
        DatabaseCopier.RemoteUpdateTask task = new DatabaseCopier.RemoteUpdateTask(getActivity(),
                MainActivityFragment.appSettings, "jallevo.lotto49suk.db", "https://lotto.example", rootView, this,
                MainActivityFragment.getDateFormat(), MainActivityFragment.getTimeFormat(),
                MainActivityFragment.isRemoteUpdateEnabled(),
                MainActivityFragment.purchaseHelper, MainActivityFragment.listStyle, MainActivityFragment.productIds,
                isUnlocked, ScreenHelper.autoSaveEnabled) ;
        // THREAD_POOL_EXECUTOR lets this run alongside other AsyncTasks instead of queuing on the
        // serial default.
        task.executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR,
                new int[][]{new int[]{0, MainActivityFragment.appSettings.gameConfig.defaultDrawCount}, null, null});
    }

    @Override
    public void onStart() {
        super.onStart();
        // Set the title
        MainActivityFragment.setScreenTitle(getActivity(), getResources().getString(R.string.screenDrawslist));
    }
}
