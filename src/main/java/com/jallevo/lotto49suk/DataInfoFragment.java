/*
 * Runs the data screen, where the user backs up, restores or deletes the user archive of the
 * lotto49suk database, updates draw data from the internet or reinserts it. onCreateView inflates
 * the layout, registers the fragment as click listener for all five buttons and creates the
 * BackupManager held in dataManager, and onClick then dispatches on the view id. Restoring is
 * split across two calls: onClick starts a document picker with request code 9, and
 * onActivityResult hands the returned intent to BackupManager.restore. The rootView field links
 * these calls, since each action works on the views inside it.
 */
package com.jallevo.lotto49suk;

import android.app.Activity;
import android.app.Fragment;
import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.Toast;

import com.jallevo.educatednumbers.BackupManager;
import com.jallevo.educatednumbers.ConnectivityChecker;
import com.jallevo.educatednumbers.WebContentHelper;

public class DataInfoFragment extends Fragment implements View.OnClickListener {
    /**
     * Set in onCreateView and read by the click and result handlers, so those handlers rely on the
     * view having been created first.
     */
    private View rootView ;
    /**
     * Created once per onCreateView. The backup and internet-update branches of onClick reuse it,
     * which works because the listeners are only attached in that same method.
     */
    BackupManager dataManager ;

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent resultData) {
        // The ACTION_OPEN_DOCUMENT intent was sent with the request code 9.
        // If the request code seen here doesn't match, it's the
        // response to some other intent, and the code below shouldn't run at all.

        if (requestCode == 9 && resultCode == Activity.RESULT_OK) {
            // The document selected by the user won't be returned in the intent.
            // Instead, a URI to that document will be contained in the return intent
            // provided to this method as a parameter.

            BackupManager.restore(getActivity(), MainActivityFragment.appSettings, "jallevo.lotto49suk.db", rootView,
                    ScreenHelper.autoSaveEnabled, MainActivityFragment.getDateFormat(), MainActivityFragment.getTimeFormat(),
                    resultData);
        }
    }

    @Override
    public void onClick(View v) {
        if (v.getId()==R.id.btnBackup) {
            // The three archive buttons are looked up again from rootView on each click rather
            // than kept in fields.
            dataManager.backup((Button) rootView.findViewById(R.id.btnBackup),
                    (Button) rootView.findViewById(R.id.btnRestore), (Button) rootView.findViewById(R.id.btnDeleteUserArchive));
        }
        else if (v.getId()==R.id.btnRestore) {
            Intent intent = new Intent(Intent.ACTION_OPEN_DOCUMENT);
            // Filter to only show results that can be "opened", such as a
            // file (as opposed to a list of contacts or timezones)
            intent.addCategory(Intent.CATEGORY_OPENABLE);

            // Show all documents available via installed storage providers.
            intent.setType("*/*");

            // Request code 9 must equal the value tested in onActivityResult, or the chosen
            // document is never restored.
            startActivityForResult(intent, 9);
        }
        else if (v.getId()==R.id.btnDeleteUserArchive) {
            // Unlike backup, deleting the archive goes through a static BackupManager call and
            // does not use dataManager.
            BackupManager.deleteUserArchive(getActivity(), MainActivityFragment.appSettings, "jallevo.lotto49suk.db", rootView,
                    ScreenHelper.autoSaveEnabled, MainActivityFragment.getDateFormat(), MainActivityFragment.getTimeFormat());
        }
        else if (v.getId()==R.id.doInternetUpdate ) {
            // Connectivity is checked first. Without a connection, only a long toast with the
            // title and the message on two lines is shown, and nothing is updated.
            ConnectivityChecker cc = new ConnectivityChecker(getActivity());
            if (cc.isConnected()) {
                ((MainActivityFragment) getActivity()).updateFromInternet(getActivity(), dataManager, (Button) rootView.findViewById(R.id.btnBackup),
                                                (Button) rootView.findViewById(R.id.btnRestore), (Button) rootView.findViewById(R.id.btnDeleteUserArchive));
            }
            else
                Toast.makeText(getActivity(),
                        getResources().getString(R.string.noInternetTitle) + '\n' +
                        getResources().getString(R.string.noInternetMsg), Toast.LENGTH_LONG).show();
        }
        else if (v.getId()== R.id.btnReInsertDrawData) {
            ((MainActivityFragment) getActivity()).reinsertDrawData(null, null, null, null) ;
        }
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        ((MainActivityFragment) getActivity()).selectScreen(9, true);
        rootView = inflater.inflate(R.layout.data_info_main, container, false);

        ScreenHelper.applyTheme(MainActivityFragment.appSettings, MainActivityFragment.appSettings.navigation, rootView, 9);

        Button b = (Button) rootView.findViewById(R.id.btnBackup);
        b.setOnClickListener(this);
        b = (Button) rootView.findViewById(R.id.btnRestore);
        b.setOnClickListener(this);
        b = (Button) rootView.findViewById(R.id.doInternetUpdate) ;
        b. setOnClickListener(this) ;
        b = (Button) rootView.findViewById(R.id.btnDeleteUserArchive);
        b.setOnClickListener(this);
        b = (Button) rootView.findViewById(R.id.btnReInsertDrawData) ;
        b.setOnClickListener(this);

        BackupManager.setupUpdateButton(getActivity(), (Button) rootView.findViewById(R.id.doInternetUpdate), rootView);

        // The database name given here is the same one used by restore and deleteUserArchive, so
        // all archive actions act on one file.
        dataManager = new BackupManager(getActivity(), "jallevo.lotto49suk.db",
                MainActivityFragment.appSettings, rootView, ScreenHelper.autoSaveEnabled) ;

        // These lookups repeat the ones above; initButtons receives the same three button objects
        // that onClick later passes to backup.
        Button btnBackup = rootView.findViewById(R.id.btnBackup);
        Button btnRestore = rootView.findViewById(R.id.btnRestore);
        Button btnDeleteUserArchive = rootView.findViewById(R.id.btnDeleteUserArchive);
        dataManager.initButtons(btnBackup, btnRestore, btnDeleteUserArchive);

        WebContentHelper.load(getActivity(), rootView, "https://lotto.example", MainActivityFragment.getRegId()) ;

        return rootView;
    }

    @Override
    public void onStart() {
        super.onStart();
        // Set the title
        MainActivityFragment.setScreenTitle(getActivity(), getResources().getString(R.string.screenDataInfo));
    }
}
