/*
 * Drives the draw list screen. setupView gives the list its adapter, and loadDraws reads grouped
 * draws from the database into an ImportState. showDraws then hands that state to the
 * DrawListCallback and replaces the adapter's items with it. Paging runs through RemoteUpdateTask
 * off the main thread, while search and add run through dialogs built by ask; a valid added draw
 * goes to onDrawEntered and then refreshDraws. showDraws casts the list's adapter, so setupView
 * must run before any load is shown. copy empties the database by deleting it and opening it
 * again.
 */
package com.jallevo.educatednumbers;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;
import com.android.vending.billing.BillingService;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.os.AsyncTask;
import android.text.SpannableStringBuilder;
import android.text.Spanned;
import android.text.TextUtils;
import android.text.style.ForegroundColorSpan;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import com.jallevo.lotto49suk.R;

import java.text.MessageFormat;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.Map;

/**
 * The draw list's tasks and dialogs, and the copy of the draw database.
 */
public class DatabaseCopier {
    /** The listed draws, the latest first: {id (null until known), date, time, numbers, extra ball}. */
    public static class ImportState extends ArrayList<String[]> {
    }

    /** Loads the stored draws of the range {first, count}, the latest first, into the list. */
    public static class RemoteUpdateTask extends AsyncTask<int[], Void, ImportState> {
        private final Activity activity;
        private final AppSettingsHolder settings;
        private final String dbName;
        private final View rootView;
        private final DrawListCallback callback;

        public RemoteUpdateTask(Activity activity, AppSettingsHolder settings, String dbName, String url, View rootView,
                                DrawListCallback callback, String dateFormat, String timeFormat, boolean remoteUpdate,
                                BillingService purchaseHelper, int[] listStyle, String[] productIds, boolean unlocked,
                                boolean autoSave) {
            this.activity = activity;
            this.settings = settings;
            this.dbName = dbName;
            this.rootView = rootView;
            this.callback = callback;
        }

        @Override
        protected ImportState doInBackground(int[]... ranges) {
            // ranges[0] is {first, count}: count becomes the limit and first the offset, so {20,
            // 10} skips the 20 latest draws and lists the next 10. There is no where clause, so
            // the user's own entries are listed too.
            return loadDraws(activity, settings, dbName, "", "" + ranges[0][1], "" + ranges[0][0]);
        }

        @Override
        protected void onPostExecute(ImportState state) {
            // onPostExecute runs on the main thread, where the adapter may be changed.
            showDraws(rootView, callback, state);
        }
    }

    /**
     * Gives the list its adapter: a draw shows its id, date and time, then its numbers in
     * listStyle[1] and its extra ball in listStyle[0].
     */
    public static void setupView(Activity activity, AppSettingsHolder settings, View rootView, String[] productIds,
                                 int[] listStyle, boolean unlocked) {
        ListView list = rootView.findViewById(R.id.drawList);
        // The adapter starts empty and showDraws fills it. The default getView for
        // simple_list_item_1 returns a TextView, which the override fills with coloured text.
        list.setAdapter(new ArrayAdapter<String[]>(activity, android.R.layout.simple_list_item_1, new ArrayList<>()) {
            @Override
            public View getView(int position, View convertView, ViewGroup parent) {
                TextView view = (TextView) super.getView(position, convertView, parent);
                String[] draw = getItem(position);
                // An unknown id is left out together with its two trailing spaces.
                SpannableStringBuilder text = new SpannableStringBuilder((draw[0] == null ? "" : draw[0] + "  ")
                        + FormatHelper.formatDate(draw[1]) + " " + FormatHelper.formatTime(draw[2]) + "\n");
                // i = 3 is the numbers and i = 4 the extra ball, so listStyle[4 - i] picks colour
                // 1 and then colour 0. The loop stops at the first empty field, so a draw without
                // numbers does not show its extra ball either.
                for (int i = 3; i < 5 && !TextUtils.isEmpty(draw[i]); i++) {
                    int start = text.length();
                    text.append(i == 3 ? draw[i] : "  " + draw[i]).setSpan(new ForegroundColorSpan(listStyle[4 - i]),
                            start, text.length(), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
                }
                view.setText(text);
                return view;
            }
        });
    }

    private static void showDraws(View rootView, DrawListCallback callback, ImportState state) {
        callback.setImportState(state);
        // Only the adapter's items are replaced, not the adapter, so the colouring set up in
        // setupView stays in place.
        ArrayAdapter<String[]> adapter = (ArrayAdapter<String[]>) ((ListView) rootView.findViewById(R.id.drawList)).getAdapter();
        adapter.clear();
        adapter.addAll(state);
    }

    /** The draws matching where, the latest first; args end with the limit and the offset. */
    static ImportState loadDraws(Activity activity, AppSettingsHolder settings, String dbName, String where,
                                 String... args) {
        ImportState state = new ImportState();
        SQLiteDatabase db = AppPreferences.openDatabase(activity, settings, dbName);
        // Rows of one draw share a date and time and are grouped on them. max() skips nulls, so
        // the id is null only when none of the draw's rows has one. where is inserted before group
        // by, so it must start with a space, and its own ? placeholders come before limit and
        // offset in args. SQLite treats a limit of -1 as no limit.
        Cursor cursor = db.rawQuery("select max(draw_id), draw_date, draw_time, group_concat(draw_number, ' '),"
                + " (select max(draw_number_joker) from drawsjokers j where j.draw_date = n.draw_date"
                + " and j.draw_time = n.draw_time and is_extra_number = 1) from drawsnumbers n" + where
                + " group by draw_date, draw_time order by draw_date desc, draw_time desc limit ? offset ?", args);
        while (cursor.moveToNext()) {
            // group_concat gives no order, hence the numeric sort: "12 3 45" becomes "3 12 45",
            // while a text sort would keep 12 before 3.
            String[] numbers = cursor.getString(3).split(" ");
            Arrays.sort(numbers, (a, b) -> Integer.parseInt(a) - Integer.parseInt(b));
            state.add(new String[]{cursor.getString(0), cursor.getString(1), cursor.getString(2),
                    TextUtils.join(" ", numbers), cursor.getString(4)});
        }
        cursor.close();
        db.close();
        return state;
    }

    public static void createOptionsMenu(Activity activity, Menu menu, AppSettingsHolder settings, MenuInflater inflater) {
        inflater.inflate(R.menu.draw_list, menu);
    }

    /**
     * OK runs onOk; Cancel has no listener and only closes the dialog.
     */
    private static void ask(Activity activity, int title, View view, DialogInterface.OnClickListener onOk) {
        new AlertDialog.Builder(activity).setTitle(title).setView(view).setNegativeButton(R.string.Cancel, null)
                .setPositiveButton(R.string.wordAcceptValueWindowButton, onOk).show();
    }

    /** Asks for a draw id or a date (dd/MM/yyyy) and lists the draws found. */
    public static void showSearchDialog(Activity activity, AppSettingsHolder settings, String dbName, View rootView,
                                        DrawListCallback callback) {
        EditText input = new EditText(activity);
        ask(activity, R.string.searchDrawsTitle, input, (dialog, which) -> {
            String value = input.getText().toString().trim();
            // The typed value is bound twice, once as an id and once as a date. strftime can read
            // draw_date only in a form SQLite knows, such as the yyyy-MM-dd the add dialog stores.
            // -1 and 0 remove the limit and the offset.
            ImportState state = loadDraws(activity, settings, dbName,
                    " where draw_id = ? or strftime('%d/%m/%Y', draw_date) = ?", value, value, "-1", "0");
            // A search that finds nothing only shows a message and keeps the current list.
            if (state.isEmpty())
                MessageHelper.show(activity, activity.getString(R.string.noDrawsFound));
            else
                showDraws(rootView, callback, state);
        });
    }

    /** value read with the pattern from and written with the pattern to; null when it does not read. */
    private static String convert(String value, String from, String to) {
        SimpleDateFormat format = new SimpleDateFormat(from);
        // Strict parsing rejects a date like 31/02/2024 instead of rolling it over into March.
        // Example from dd/MM/yyyy to yyyy-MM-dd: 05/03/2024 becomes 2024-03-05.
        format.setLenient(false);
        try {
            return new SimpleDateFormat(to).format(format.parse(value));
        } catch (java.text.ParseException e) {
            return null;
        }
    }

    /**
     * Asks for a draw (id, date, time, numbers, extra ball); a valid one goes to onDrawEntered, new
     * when no draw is stored at its date and time, and the list is refreshed.
     */
    public static void showAddDrawDialog(Activity activity, AppSettingsHolder settings, String dbName,
                                         String dateFormat, String timeFormat, String drawId, String drawDate,
                                         View rootView, DrawListCallback callback, boolean unlocked) {
        AppSettingsHolder.NumberSettings game = settings.gameConfig;
        LinearLayout form = new LinearLayout(activity);
        form.setOrientation(LinearLayout.VERTICAL);
        EditText[] fields = new EditText[5];
        String[] hints = {activity.getString(R.string.drawIdHint), dateFormat, timeFormat,
                activity.getString(R.string.userChosenNumbersTitle), activity.getString(R.string.extraNumber)};
        for (int i = 0; i < 5; i++) {
            fields[i] = new EditText(activity);
            fields[i].setHint(hints[i]);
            // Only the id and the date are prefilled; time, numbers and extra ball start empty.
            fields[i].setText(i == 0 ? drawId : i == 1 ? drawDate : "");
            form.addView(fields[i]);
        }
        ask(activity, R.string.addDrawTitle, form, (dialog, which) -> {
            String[] values = new String[5];
            for (int i = 0; i < 5; i++)
                values[i] = fields[i].getText().toString().trim();
            // Date and time are converted to the stored forms, yyyy-MM-dd and HH:mm, so the new
            // draw sorts and matches like the stored ones.
            String day = convert(values[1], dateFormat, "yyyy-MM-dd");
            String hour = convert(values[2], timeFormat, "HH:mm");
            Map<Integer, String> results = drawNumbers(values[3], values[4], game);
            // The year must be written with four digits: a lone "26" parses as the year 26.
            if (day == null || !values[1].contains(day.substring(0, 4)) || hour == null || results == null
                    || !values[0].matches("\\d{0,9}")) {
                MessageHelper.show(activity, MessageFormat.format(activity.getString(R.string.invalidDraw),
                        game.numbersPerDraw, game.maxNumber));
                return;
            }
            // The draw counts as new when nothing is stored at the same date and time. drawDate is
            // passed as "yyyy-MM-dd HH:mm", and both prize strings are passed empty.
            callback.onDrawEntered(results, "", "", values[0], day + " " + hour,
                    loadDraws(activity, settings, dbName, " where draw_date = ? and draw_time = ?", day, hour, "-1", "0").isEmpty());
            callback.refreshDraws();
        });
    }

    /**
     * The drawn numbers under the keys 1 to numbersPerDraw and the extra ball under 0; null unless
     * they are numbersPerDraw (and the extra ball) different numbers from 1 to maxNumber.
     */
    private static Map<Integer, String> drawNumbers(String numbers, String extra, AppSettingsHolder.NumberSettings game) {
        // Splits on runs of spaces and commas, so "3, 12 45" gives 3, 12 and 45. A leading comma
        // gives an empty first item, which then fails the digit check.
        ArrayList<String> values = new ArrayList<>(Arrays.asList(numbers.split("[\\s,]+")));
        if (values.size() != game.numbersPerDraw)
            return null;
        // The extra ball goes through the same checks, so it too must lie in 1..maxNumber and
        // differ from every drawn number.
        if (game.hasExtraNumber)
            values.add(extra);
        Map<Integer, String> results = new HashMap<>();
        for (int i = 0; i < values.size(); i++) {
            // Allowing at most three digits keeps parseInt from overflowing; anything else becomes
            // 0 and fails the range check.
            int number = values.get(i).matches("\\d{1,3}") ? Integer.parseInt(values.get(i)) : 0;
            if (number < 1 || number > game.maxNumber || results.containsValue("" + number))
                return null;
            // With numbersPerDraw 6, the numbers get keys 1 to 6 in the order typed, and the extra
            // ball gets key 0.
            results.put(i < game.numbersPerDraw ? i + 1 : 0, "" + number);
        }
        return results;
    }

    /** The id of the latest listed draw that has one, else 0. */
    public static int getLastDrawId(View rootView) {
        ListView list = rootView.findViewById(R.id.drawList);
        // Items come latest first, so the first non-null id belongs to the latest draw with a
        // known id; an empty list gives 0.
        for (int i = 0; i < list.getAdapter().getCount(); i++) {
            String id = ((String[]) list.getAdapter().getItem(i))[0];
            if (id != null)
                return Integer.parseInt(id);
        }
        return 0;
    }

    public static void copy(Activity activity, String dbName, AppSettingsHolder settings, String sourceName) {
        // Deleting and reopening leaves an empty database: openDatabase recreates the tables, and
        // the indexes are added after that.
        activity.deleteDatabase(dbName);
        SQLiteDatabase db = AppPreferences.openDatabase(activity, settings, dbName);
        DatabaseSetup.createIndexes(db);
        db.close();
    }
}
