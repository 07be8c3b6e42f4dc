/*
 * Builds the preferences screen: it fills the form from SharedPreferences and the draw categories,
 * shows the stored and current app versions, and wires Save plus exactly one of two data buttons
 * depending on usrChooseStats. Save writes the form through PreferencesScreenHelper, recreates the
 * activity when the save reports true, then toasts and shows page 0. Insert-data calls
 * prepareData(true, true). Use-without-data asks for confirmation, copies the database with
 * retries, and calls prepareData(false, false) only after a copy succeeds.
 */
package com.jallevo.lotto49suk;

import android.app.AlertDialog;
import android.app.Fragment;
import android.content.DialogInterface;
import android.content.SharedPreferences;
import android.database.sqlite.SQLiteException;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.Toast;

import com.jallevo.educatednumbers.AppPreferences;
import com.jallevo.educatednumbers.DatabaseCopier;
import com.jallevo.educatednumbers.DrawCategoryHelper;
import com.jallevo.educatednumbers.PreferencesScreenHelper;

public class UserPreferencesFragment extends Fragment
        implements View.OnClickListener {

    /**
     * Set in onCreateView; onClick reads the form through it, so clicks depend on the view
     * existing.
     */
    private View prefsView;

    public void onClick(View v) {
        // Button click events
        if (v.getId() == R.id.btnSaveUsrPref) {
            // Only a true result recreates the activity; the toast and showPage(0) run either way.
            if (PreferencesScreenHelper.save(prefsView, AppPreferences.getPreferences(getActivity()))) {
                getActivity().recreate();
            }
            Toast.makeText(getActivity(), getString(R.string.saveUsrPrefWasDone), Toast.LENGTH_LONG).show();
            ((MainActivityFragment) getActivity()).showPage(0);
        }
        else if (v.getId() == R.id.btnInsertInitialData) {
            ((MainActivityFragment) getActivity()).prepareData(true,true);
        }
        else if (v.getId() == R.id.btnUseWithoutData) {
            AlertDialog.Builder alertDialog = new AlertDialog.Builder(getActivity());
            // The button label may contain a line break, which is replaced by a space for the
            // dialog title.
            alertDialog.setTitle(getString(R.string.btnUseWithoutData).replace("\n", " "));
            alertDialog.setMessage(getString(R.string.useWithoutDataMsg));
            alertDialog.setPositiveButton(getString(R.string.yes),
                    new DialogInterface.OnClickListener() {
                        public void onClick(DialogInterface dialog, int which) {
                            boolean done = false;
                            int tries = 0;
                            // Tries the copy up to 5 times until it completes without
                            // SQLiteException, waiting 200 ms after each failure. prepareData runs
                            // only after a copy has succeeded.
                            while (!done && tries++ < 5) {
                                try {
                                    DatabaseCopier.copy(getActivity(), "jallevo.lotto49suk.db", MainActivityFragment.appSettings, null);
                                    done = true;
                                } catch (SQLiteException e) {
                                    // The 200 ms pause also follows the last failed attempt before
                                    // the loop ends.
                                    e.printStackTrace();
                                    AppPreferences.sleep(200, null, null);
                                }
                            }
                            if (done)
                                ((MainActivityFragment) getActivity()).prepareData(false, false);
                            else
                                Toast.makeText(getActivity(), getString(R.string.unknownProblemText), Toast.LENGTH_LONG).show();
                        }
                    });
            alertDialog.setNegativeButton(getString(R.string.Cancel), new DialogInterface.OnClickListener() {
                public void onClick(DialogInterface dialog, int which) {
                    dialog.dismiss();
                }
            });
            alertDialog.create().show();
        }
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {

        ((MainActivityFragment) getActivity()).selectScreen(10, false);
        View rootView = inflater.inflate(R.layout.user_pref, container, false);
        prefsView = rootView;

        ScreenHelper.applyTheme(MainActivityFragment.appSettings, MainActivityFragment.appSettings.navigation, rootView, 10);

        getActivity().getWindow().clearFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);

        Button btnUsrPreferences = (Button) prefsView.findViewById(R.id.btnSaveUsrPref);
        Button btnInsertStats = (Button) prefsView.findViewById(R.id.btnInsertInitialData);
        Button btnWithoutStats = (Button) prefsView.findViewById(R.id.btnUseWithoutData);
        btnUsrPreferences.setOnClickListener(this);

        SharedPreferences prefs = AppPreferences.getPreferences(getActivity());
        PreferencesScreenHelper.init(getActivity(), MainActivityFragment.appSettings, prefsView, prefs,
                DrawCategoryHelper.getCategories(getActivity()));

        // Defaults to 0 when no version has been stored yet.
        int savedVersion = prefs.getInt("storedVersionNumber", 0);
        boolean usrChooseStats = prefs.getBoolean("usrChooseStats",true);
        // With usrChooseStats (default true), only use-without-data is shown and wired; otherwise
        // only insert-data is, so exactly one of the two is active.
        if (usrChooseStats) {
            btnInsertStats.setVisibility(View.GONE);
            btnWithoutStats.setOnClickListener(this);
        }
        else {
            btnInsertStats.setOnClickListener(this);
            btnWithoutStats.setVisibility(View.GONE);
        }
        PreferencesScreenHelper.showVersion(getActivity(), prefsView, savedVersion, MainActivityFragment.appVersion);

        return rootView;
    }

    @Override
    public void onStart() {
        super.onStart();
        MainActivityFragment.setScreenTitle(getActivity(), getResources().getString(R.string.screenUserPreferences));
    }
}
