/*
 * Acts as the app's single activity. It builds the static settings that fragments read, then shows
 * either the insert-data screen or the main screen, depending on stored draws and the user's
 * choice. Navigation is tracked in currentScreen: 0 for the main screen, -1 for the insert-data
 * screen, and otherwise the number that onScreenSelected maps to a fragment in content_frame,
 * which swaps visibility with main_container. Fragments call back into it to switch screens, queue
 * a task, import new draws from the server and refresh, and handle a finished purchase.
 */
package com.jallevo.lotto49suk;

import android.app.Activity;
import android.app.Fragment;
import android.content.SharedPreferences;
import android.content.pm.PackageManager;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.os.AsyncTask;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import com.android.vending.billing.BillingService;
import com.jallevo.educatednumbers.AppPreferences;
import com.jallevo.educatednumbers.AppSettingsHolder;
import com.jallevo.educatednumbers.BackupManager;
import com.jallevo.educatednumbers.DrawListCallback;
import com.jallevo.educatednumbers.DrawSaveHelper;
import com.jallevo.educatednumbers.FormatHelper;
import com.jallevo.educatednumbers.JsonRequestHelper;
import com.jallevo.educatednumbers.LayoutBuilder;
import com.jallevo.educatednumbers.RunConditions;
import com.jallevo.educatednumbers.ScreenCallback;
import com.jallevo.educatednumbers.SessionData;
import com.jallevo.educatednumbers.StatsCalculator;

import java.text.MessageFormat;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * The program's start: it builds the app settings, shows the insert-data screen while no draws
 * are stored, else the main screen with the navigation list, and opens the screen picked there.
 */
public class MainActivityFragment extends Activity implements ScreenCallback {
    /**
     * The statics are shared with the fragments, such as AllocationsFragment; they are set in
     * onCreate and stay null or empty before it runs.
     */
    static AppSettingsHolder appSettings;
    static int[] listStyle;
    static String[] productIds = {"lotto49suk.full_version"};
    static BillingService purchaseHelper;
    static Bundle initScreenState = new Bundle();
    static String appVersion;
    /**
     * Static and set in onCreate, so the static getters below must not be called before it.
     */
    private static SharedPreferences preferences;

    private final SessionData sessionData = new SessionData();
    /**
     * Held until onResume finds that RunConditions allow it to run.
     */
    private AsyncTask<Void, ?, ?> pendingTask;
    /**
     * 0 is the main screen, -1 the insert-data screen, and other values are screen numbers.
     */
    private int currentScreen = 0;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        preferences = AppPreferences.getPreferences(this);
        try {
            appVersion = getPackageManager().getPackageInfo(getPackageName(), 0).versionName;
        } catch (PackageManager.NameNotFoundException e) {
            // An unknown package leaves the version as "".
            appVersion = "";
        }
        // appSettings is built first because the following lines and hasDraws all read it.
        appSettings = new ScreenHelper().createScreen(0, this, this);
        // The stored user level defaults to 1.
        LayoutBuilder.applyUserLevel(appSettings.screenState, preferences.getInt("savedUserLevel", 1));
        listStyle = ScreenHelper.getNumberColors(this);
        purchaseHelper = new BillingService();

        setContentView(R.layout.activity_main);
        getLayoutInflater().inflate(appSettings.gameConfig.layoutConfig.layoutId,
                (android.view.ViewGroup) findViewById(R.id.main_container));
        LayoutBuilder.buildNavigation((ListView) findViewById(R.id.navList),
                getResources().getStringArray(R.array.nav_drawer_items));

        boolean hasData = hasDraws();
        // usrChooseStats defaults to true, so a first start with no draws opens the insert-data
        // screen; once prepareData stores false, the main screen opens without data.
        if (!hasData && preferences.getBoolean("usrChooseStats", true))
            showInsertDataScreen(false);
        else
            showMainScreen(hasData, false);
    }

    @Override
    protected void onResume() {
        super.onResume();
        // The task is cleared after it starts, because an AsyncTask can be executed only once.
        if (pendingTask != null && RunConditions.Checks.canRunNow(this)) {
            pendingTask.executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR);
            pendingTask = null;
        }
    }

    @Override
    public void onBackPressed() {
        // While the import runs (its progress shows), the insert-data screen stays.
        View progress = findViewById(R.id.inserDrawsDataContainer);
        if (currentScreen == -1 && progress != null && progress.getVisibility() == View.VISIBLE)
            return;
        // Any other screen returns to the main screen; only the main screen passes Back on to the
        // system.
        if (currentScreen != 0)
            showPage(0);
        else
            super.onBackPressed();
    }

    @Override
    public void onScreenSelected(int screen) {
        Fragment fragment;
        switch (screen) {
            case 3: fragment = new DrawListFragment(); break;
            case 4: fragment = new NumsSumsFragment(); break;
            case 5: fragment = new AllocationsFragment(); break;
            case 6: fragment = new CombinationsFragment(); break;
            case 7: fragment = new SharedNumbersStatsFragment(); break;
            case 8: fragment = new SuccessStatsFragment(); break;
            case 9: fragment = new DataInfoFragment(); break;
            case 10: fragment = new UserPreferencesFragment(); break;
            case 12: fragment = new OtherLotteriesFragment(); break;
            case 13: fragment = new AffiliatesFragment(); break;
            case 14: fragment = new PrivacyPolicyFragment(); break;
            case 15: fragment = new HelpFragment(); break;
            case 16: fragment = new NewsFragment(); break;
            // Numbers without a fragment, such as 0, 1, 2 and 11, show the main screen.
            default: showPage(0); return;
        }
        showFragment(fragment);
    }

    private void showFragment(Fragment fragment) {
        // commitAllowingStateLoss lets a screen switch happen even after the state has been saved,
        // instead of throwing; such a change may be lost on restore.
        getFragmentManager().beginTransaction().replace(R.id.content_frame, fragment).commitAllowingStateLoss();
    }

    /**
     * Called by each screen as it is built: the screen takes the place of the main screen.
     */
    void selectScreen(int screen, boolean extended) {
        // Recording the screen here is what makes Back return to the main screen.
        currentScreen = screen;
        findViewById(R.id.main_container).setVisibility(View.GONE);
        findViewById(R.id.content_frame).setVisibility(View.VISIBLE);
    }

    /**
     * Page 0 is the main screen; any other page is the screen with that number.
     */
    void showPage(int page) {
        if (page != 0) {
            onScreenSelected(page);
            return;
        }
        // Removing the fragment stops the old screen from staying behind the main container.
        Fragment fragment = getFragmentManager().findFragmentById(R.id.content_frame);
        if (fragment != null)
            getFragmentManager().beginTransaction().remove(fragment).commitAllowingStateLoss();
        currentScreen = 0;
        findViewById(R.id.content_frame).setVisibility(View.GONE);
        findViewById(R.id.main_container).setVisibility(View.VISIBLE);
        setTitle(R.string.app_name);
    }

    /**
     * Shows the main screen with the last stored draw, or without data.
     */
    void showMainScreen(boolean hasData, boolean keepScreen) {
        TextView info = (TextView) findViewById(R.id.lastDrawInfo);
        // keepScreen lets a caller refresh the text without leaving the current screen.
        info.setText(hasData ? lastDrawText() : getString(R.string.noDataChosenMsg));
        if (!keepScreen)
            showPage(0);
    }

    private void showInsertDataScreen(boolean reImportData) {
        Bundle arguments = new Bundle();
        arguments.putBoolean("reImportData", reImportData);
        Fragment fragment = new InsertDataFragment();
        fragment.setArguments(arguments);
        // -1 lets onBackPressed recognise this screen and hold it while the import runs.
        currentScreen = -1;
        findViewById(R.id.main_container).setVisibility(View.GONE);
        findViewById(R.id.content_frame).setVisibility(View.VISIBLE);
        showFragment(fragment);
    }

    /**
     * Stores whether the user keeps draw statistics; with insertData the insert-data screen
     * opens, else the main screen.
     */
    void prepareData(boolean usrChooseStats, boolean insertData) {
        // apply writes in the background; the value in memory changes at once.
        preferences.edit().putBoolean("usrChooseStats", usrChooseStats).apply();
        if (insertData)
            showInsertDataScreen(false);
        else
            showMainScreen(hasDraws(), false);
    }

    /**
     * Runs the task as soon as RunConditions allow, at the latest when the activity resumes.
     */
    void runWhenReady(AsyncTask<Void, ?, ?> task) {
        // Only stored here; onResume starts it when RunConditions.Checks.canRunNow is true.
        pendingTask = task;
    }

    /**
     * Loads the stored draws for the main screen, which then names the last one.
     */
    void loadDraws(int gameCode, boolean secondaryGame, DrawSaveHelper.SaveData saveData, boolean notify,
                   Integer lastDrawId, boolean store) {
        // lastDrawId is unboxed only when store is true.
        if (store)
            preferences.edit().putInt("lastDrawId", lastDrawId).apply();
        ((TextView) findViewById(R.id.lastDrawInfo)).setText(lastDrawText());
    }

    private String lastDrawText() {
        SQLiteDatabase db = AppPreferences.openDatabase(this, appSettings, "jallevo.lotto49suk.db");
        // user_input = 0 leaves out draws typed in through DrawRepository.saveDraw, which sets 1.
        // group_concat joins each draw's numbers into one line, and the newest date and time wins.
        Cursor cursor = db.rawQuery("select draw_date, draw_time, group_concat(draw_number, ' ') from drawsnumbers"
                + " where user_input = 0 group by draw_date, draw_time order by datetime(draw_date, draw_time) desc limit 1", null);
        String text = getString(R.string.noDataChosenMsg);
        // With no imported draw, the text stays at noDataChosenMsg.
        if (cursor.moveToFirst())
            text = getString(R.string.screenDrawslist) + ": " + FormatHelper.formatDate(cursor.getString(0)) + " "
                    + cursor.getString(1) + "\n" + cursor.getString(2);
        cursor.close();
        db.close();
        return text;
    }

    private boolean hasDraws() {
        return StatsCalculator.hasData(this, "jallevo.lotto49suk.db", appSettings);
    }

    /**
     * Asks the server for the draws after the last stored one, imports them and refreshes the
     * statistics; afterwards, when given, runs done.
     */
    private void importNewDraws(final Runnable done) {
        new AsyncTask<Void, Void, DrawImporter.DrawRecord>() {
            @Override
            protected DrawImporter.DrawRecord doInBackground(Void... params) {
                SQLiteDatabase db = AppPreferences.openDatabase(MainActivityFragment.this, appSettings,
                        "jallevo.lotto49suk.db");
                Cursor cursor = db.rawQuery("select draw_date || ' ' || draw_time from drawsnumbers where user_input = 0"
                        + " order by datetime(draw_date, draw_time) desc limit 1", null);
                // Empty when no imported draw is stored.
                String after = cursor.moveToFirst() ? cursor.getString(0) : "";
                cursor.close();
                // last stays null when there is no response, which onPostExecute reports as an
                // unknown problem.
                DrawImporter.DrawRecord last = null;
                JSONObject response = JsonRequestHelper.requestDrawData(MainActivityFragment.this, "https://draws.example",
                        getRegId(), null, null, after, true);
                try {
                    if (response != null) {
                        JSONArray draws = response.getJSONArray("JsonRespDrawData");
                        // last starts with an empty draw id, so an answer with no draws is
                        // reported as no new data.
                        last = new DrawImporter.DrawRecord();
                        last.drawId = "";
                        DrawImporter importer = new DrawImporter(db);
                        for (int i = 0; i < draws.length(); i++)
                            last = importer.importDrawLines(draws.getJSONObject(i).getString("drawdata").split("#"));
                    }
                } catch (JSONException e) {
                    AppPreferences.log("importNewDraws JSONException", e.toString());
                    // A malformed answer is reported as an unknown problem, even if some draws
                    // were already imported.
                    last = null;
                }
                db.close();
                // Statistics are rebuilt only when a draw was imported, still on the background
                // thread.
                if (last != null && last.drawId.length() > 0)
                    DrawSaveHelper.updateStatistics(MainActivityFragment.this, appSettings, "jallevo.lotto49suk.db",
                            getStatsFrom(), getStatsTo(), "", "");
                return last;
            }

            @Override
            protected void onPostExecute(DrawImporter.DrawRecord last) {
                String message;
                if (last == null)
                    message = getString(R.string.unknownProblemText);
                else if (last.drawId.length() == 0)
                    message = getString(R.string.checkForDrawsUpdateNoNewData);
                else
                    message = MessageFormat.format(getString(R.string.checkForDrawsUpdateSuccess),
                            last.drawId + ", " + FormatHelper.formatDate(last.drawDate));
                Toast.makeText(MainActivityFragment.this, message, Toast.LENGTH_LONG).show();
                // true keeps the current screen; only the last-draw text changes.
                showMainScreen(hasDraws(), true);
                if (done != null)
                    done.run();
            }
        }.executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR);
    }

    /**
     * Imports the server's draws after the last listed one and refreshes the draw list.
     */
    void checkRemoteForNewDraw(Activity activity, int lastDrawId, View rootView, final boolean unlocked) {
        importNewDraws(new Runnable() {
            @Override
            public void run() {
                // Only a visible fragment that implements DrawListCallback is refreshed.
                Fragment fragment = getFragmentManager().findFragmentById(R.id.content_frame);
                if (fragment instanceof DrawListCallback)
                    ((DrawListCallback) fragment).refreshDraws();
            }
        });
    }

    /**
     * Imports the server's draws after the last stored one, then sets the data buttons anew.
     */
    void updateFromInternet(Activity activity, final BackupManager dataManager, final Button btnBackup,
                            final Button btnRestore, final Button btnDeleteUserArchive) {
        importNewDraws(new Runnable() {
            @Override
            public void run() {
                // Runs after the import, so the data buttons reflect the new draws.
                dataManager.initButtons(btnBackup, btnRestore, btnDeleteUserArchive);
            }
        });
    }

    /**
     * Opens the insert-data screen to import the bundled draws again.
     */
    void reinsertDrawData(Object drawData, Object state, Object listener, Object rootView) {
        // true tells InsertDataFragment to import again.
        showInsertDataScreen(true);
    }

    static void setScreenTitle(Activity activity, String title) {
        activity.setTitle(title);
    }

    static String getRegId() {
        return preferences.getString("regId", "");
    }

    static boolean isRemoteUpdateEnabled() {
        return preferences.getBoolean("isRemoteUpdateEnabled", true);
    }

    static String getDateFormat() {
        return "dd/MM/yyyy";
    }

    static String getTimeFormat() {
        return "HH:mm";
    }

    static String getStatsFrom() {
        return preferences.getString("statsFrom", "");
    }

    static String getStatsTo() {
        return preferences.getString("statsTo", "");
    }

    SessionData getSessionData() {
        return sessionData;
    }

    SharedPreferences getPrefsHolder() {
        return preferences;
    }

    /**
     * Receives the billing service's answers: a paid upgrade raises the user to the full level.
     */
    BillingService.PurchaseListener getPurchaseHandler() {
        // recreate rebuilds the activity, so onCreate applies the stored full level through
        // applyUserLevel.
        return new BillingService.PurchaseListener() {
            @Override
            public void onPurchaseFinished(String productId, boolean paid) {
                if (paid) {
                    preferences.edit().putInt("savedUserLevel", LayoutBuilder.FULL_LEVEL).apply();
                    recreate();
                }
            }
        };
    }
}
