/*
 * Writes CSV files into the app's external files folder and reports the file path in a long toast.
 * exportStats takes the column titles and their visibility from the on-screen statistics table's
 * header row, and the cells from the helper's last loaded rows, so the file matches the screen
 * only after a load has finished. exportDraws writes one line per draw returned by
 * DatabaseCopier.loadDraws. In both methods a write failure replaces the success message with the
 * generic problem text.
 */
package com.jallevo.educatednumbers;

import android.app.Activity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;
import android.widget.Toast;

import com.jallevo.lotto49suk.R;

import java.io.File;
import java.io.IOException;
import java.io.PrintWriter;
import java.text.MessageFormat;

/**
 * Writes the draws or a statistics table to a CSV file.
 */
public class ExportHelper {
    /**
     * Writes the loaded table's shown columns, headed by their titles, to statistics-(time).csv in
     * the app's files folder and tells the user where.
     */
    public static void exportStats(Activity activity, StatisticsQueryHelper helper, View rootView) {
        // The header is the table's first child, and its five cells decide which columns are
        // written: a hidden header cell leaves that column out of every line, the title line
        // included.
        ViewGroup header = (ViewGroup) ((ViewGroup) rootView.findViewById(R.id.statsTable)).getChildAt(0);
        // The millisecond timestamp gives every export its own file, so earlier exports are kept.
        File file = new File(activity.getExternalFilesDir(null), "statistics-" + System.currentTimeMillis() + ".csv");
        String message;
        try (PrintWriter out = new PrintWriter(file, "UTF-8")) {
            // Index -1 stands for the title line taken from the header; indexes from 0 up read
            // helper.rows.
            for (int i = -1; i < helper.rows.size(); i++) {
                StringBuilder line = new StringBuilder();
                for (int c = 0; c < 5; c++) {
                    if (header.getChildAt(c).getVisibility() != View.VISIBLE)
                        continue;
                    // Each loaded row holds six values, but only the first five are columns, so
                    // the sixth (the numbers a tap keeps) never reaches the file; for example,
                    // with percent and delay hidden a row gives "3-17","12","140".
                    Object cell = i < 0 ? ((TextView) header.getChildAt(c)).getText() : helper.rows.get(i)[c];
                    // Every written cell is wrapped in double quotes and a null cell becomes an
                    // empty quoted cell.
                    line.append(c > 0 ? ",\"" : "\"").append(cell == null ? "" : cell).append('"');
                }
                out.println(line);
            }
            // The message is built only after every line has been written, so an exception skips
            // it and the catch sets the problem text.
            message = MessageFormat.format(activity.getString(R.string.statsExported), file.getPath());
        } catch (IOException e) {
            AppPreferences.log("exportStats", e.toString());
            message = activity.getString(R.string.unknownProblemText);
        }
        Toast.makeText(activity, message, Toast.LENGTH_LONG).show();
    }

    /** Writes the stored draws, the latest first, to draws.csv and tells where. */
    public static void exportDraws(Activity activity, AppSettingsHolder settings, String dbName) {
        // The name is fixed, so each draw export overwrites the previous draws.csv.
        File file = new File(activity.getExternalFilesDir(null), "draws.csv");
        // The success message is prepared before writing, and only the catch replaces it.
        String message = MessageFormat.format(activity.getString(R.string.exportDone), file.getPath());
        try (PrintWriter out = new PrintWriter(file, "UTF-8")) {
            out.println("draw_id,draw_date,draw_time,numbers,extra");
            // Each draw array is read as id, date, time, numbers and extra, matching the title
            // line; a null id or extra is written as an empty field, and the other fields are
            // written as they come.
            for (String[] draw : DatabaseCopier.loadDraws(activity, settings, dbName, "", "-1", "0"))
                out.println((draw[0] == null ? "" : draw[0]) + "," + draw[1] + "," + draw[2] + "," + draw[3] + ","
                        + (draw[4] == null ? "" : draw[4]));
        } catch (IOException e) {
            message = activity.getString(R.string.unknownProblemText);
        }
        MessageHelper.show(activity, message);
    }
}
