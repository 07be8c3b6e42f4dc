/*
 * Parses one draw, either from comma-separated text lines or from a JSON object, into a DrawRecord
 * and writes it to the drawsnumbers and drawsjokers tables of the database given to the
 * constructor. Both import methods first delete stored rows with the same draw date and a time
 * containing the draw time, so importing a draw again replaces it instead of adding duplicates.
 * The text path copies each number's statistics straight from its input line. The JSON path
 * derives delay order, average delay, appearance order and percentage from rows already stored for
 * earlier draws, all inside one transaction.
 */
package com.jallevo.lotto49suk;

import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;

import org.json.JSONArray;
import org.json.JSONObject;

public class DrawImporter {

    /**
     * Every delete, insert and query in both import methods runs on this handle.
     */
    private SQLiteDatabase db;

    /**
     * Parallel arrays in which index i describes record.numbers[i]; importDrawLines sizes all six
     * to the count of drawn numbers.
     */
    private static class DrawStats {
        String[] delayNumbers;
        String[] totalAppearNumbers;
        String[] delayOrders;
        String[] delayAverages;
        String[] totalAppearOrders;
        String[] totalPercents;
    }

    /**
     * One parsed draw; numbers and the DrawStats arrays share an index, and importDrawJson leaves
     * stats null.
     */
    public static class DrawRecord {
        String drawId;
        String drawDate;
        String drawTime;
        String drawCategory;
        String extraBall;
        String[] numbers;
        DrawStats stats;
    }

    DrawImporter(SQLiteDatabase db) {
        this.db = db;
    }

    /**
     * Layout of drawLines: [0] "drawId,category", [1] "date,time", [2] extra ball, then one line
     * per drawn number. It needs at least 3 lines; exactly 3 gives a draw with no numbers.
     */
    DrawRecord importDrawLines(String[] drawLines) {

        DrawRecord record = new DrawRecord();

        // A first line without a comma has no index 1 and throws ArrayIndexOutOfBoundsException;
        // for example "1234,A" gives drawId "1234" and category "A".
        String[] drawMainInfoVals = drawLines[0].split(",");
        record.drawId = drawMainInfoVals[0];
        record.drawCategory = drawMainInfoVals[1];
        String[] drawMainInfoRemainingVals = drawLines[1].split(",");
        record.drawDate = drawMainInfoRemainingVals[0];
        record.drawTime = drawMainInfoRemainingVals[1];
        String[] drawMainInfoJokerNoVals = drawLines[2].split(",");
        // Only the first field is used; an empty third line yields "", which later skips the joker
        // insert.
        record.extraBall = drawMainInfoJokerNoVals[0];

        // The first three lines are header lines, so for example 9 lines give 6 numbers.
        int numbersCount = drawLines.length - 3;

        record.numbers = new String[numbersCount];
        record.stats = new DrawStats();
        record.stats.delayNumbers = new String[numbersCount];
        record.stats.totalAppearNumbers = new String[numbersCount];
        record.stats.delayOrders = new String[numbersCount];
        record.stats.delayAverages = new String[numbersCount];
        record.stats.totalAppearOrders = new String[numbersCount];
        record.stats.totalPercents = new String[numbersCount];
        for (int i = 0; i < numbersCount; i++) {
            // Each number line needs at least seven fields: number, delay, delay order, delay
            // average, total appearances, appearance order and percent; fewer fields throw
            // ArrayIndexOutOfBoundsException.
            String[] drawNumberVals = drawLines[i + 3].split(",");
            record.numbers[i] = drawNumberVals[0];
            record.stats.delayNumbers[i] = drawNumberVals[1];
            record.stats.delayOrders[i] = drawNumberVals[2];
            record.stats.delayAverages[i] = drawNumberVals[3];
            record.stats.totalAppearNumbers[i] = drawNumberVals[4];
            record.stats.totalAppearOrders[i] = drawNumberVals[5];
            record.stats.totalPercents[i] = drawNumberVals[6];
        }

        //Clear previous records
        db.execSQL("delete from drawsnumbers where draw_date=? and draw_time like ?;",
                new Object[]{record.drawDate, "%" + record.drawTime + "%"});
        // The pattern wraps the time in %, so any stored time that contains it, for example
        // "20:00:00" for "20:00", is also deleted.
        db.execSQL("delete from drawsjokers where draw_date=? and draw_time like ?;",
                new Object[]{record.drawDate, "%" + record.drawTime + "%"});

        // split never yields null, so in practice only the length check decides, and an empty
        // extra-ball field writes no joker row.
        if (record.extraBall != null && record.extraBall.length() > 0) {
            db.execSQL("INSERT INTO drawsjokers (draw_id, draw_date, draw_time, draw_number_joker, is_extra_number, user_input) VALUES (?, ? ,?, ?, 1, 0);",
                    new Object[]{record.drawId, record.drawDate, record.drawTime, record.extraBall});
        }

        // Writes one row per number with its statistics at the same index and user_input 0.
        for (int i = 0; i < record.numbers.length; i++) {
            db.execSQL("INSERT INTO drawsnumbers (draw_id, draw_date, draw_time, draw_number, delay_number, delay_order, delay_avg, total_appear_number, total_appear_order, total_percent, user_input) VALUES (?, ? ,?, ?, ?, ?, ?, ?, ?, ?, 0);",
                    new Object[]{record.drawId, record.drawDate, record.drawTime,
                            record.numbers[i],
                            record.stats.delayNumbers[i],
                            record.stats.delayOrders[i],
                            record.stats.delayAverages[i],
                            record.stats.totalAppearNumbers[i],
                            record.stats.totalAppearOrders[i],
                            record.stats.totalPercents[i]});
        }

        return record;
    }

    DrawRecord importDrawJson(JSONObject jsonDrawData) {

        DrawRecord record = new DrawRecord();
        // optString returns "" for a missing key instead of throwing.
        record.drawId = jsonDrawData.optString("drawID");
        String drawDateTime = jsonDrawData.optString("drawDate");
        // drawDate must hold the date and the time separated by a space; a value with no space
        // throws ArrayIndexOutOfBoundsException when index 1 is read.
        String[] drawDateTimePieces = drawDateTime.split(" ");
        record.drawDate = drawDateTimePieces[0];
        record.drawTime = drawDateTimePieces[1];
        record.drawCategory = jsonDrawData.optString("drawCat");

        // optJSONArray returns null when the key is missing or is not an array, so the length()
        // call below would throw NullPointerException.
        JSONArray drawNumbers = jsonDrawData.optJSONArray("drawNumbers");
        record.numbers = new String[drawNumbers.length()];
        for (int i = 0; i < record.numbers.length; i++) {
            record.numbers[i] = drawNumbers.optString(i);
        }
        // A missing extraBall becomes "", and that value is still inserted as the joker below.
        record.extraBall = jsonDrawData.optString("extraBall");

        // The deletes, the joker insert, the statistic queries and the number inserts commit
        // together only because setTransactionSuccessful is called before endTransaction.
        db.beginTransaction();

        //Clear previous records
        db.execSQL("delete from drawsnumbers where draw_date=? and draw_time like ?;",
                new Object[]{record.drawDate, "%" + record.drawTime + "%"});
        db.execSQL("delete from drawsjokers where draw_date=? and draw_time like ?;",
                new Object[]{record.drawDate, "%" + record.drawTime + "%"});

        //Add joker even if 0
        db.execSQL("INSERT INTO drawsjokers (draw_date, draw_time, draw_number_joker, is_extra_number, user_input) VALUES (? ,?, ?, 1, 0);",
                new Object[]{record.drawDate, record.drawTime, record.extraBall});
        // Orders keep the last found value when a number is not found
        String delayOrder = "";
        String totalAppearOrder = "";
        // Both are reassigned on every pass, unlike the two order values above.
        String delayAverage, totalPercent;
        for (int i = 0; i < record.numbers.length; i++) {

            //Find delay order
            Cursor cursor = db.rawQuery("select draw_number drawnumber from drawsnumbers a where datetime(draw_date, draw_time) < datetime(?, ?) group by draw_number order by delay_number;",
                    new String[]{record.drawDate, record.drawTime});
            // The position is zero-based among the distinct numbers of earlier draws, sorted by
            // delay_number ascending; if the number is the third row, delayOrder becomes "2".
            // Numbers of this draw inserted earlier in the loop have the same date and time, so
            // the strict < leaves them out.
            while (cursor.moveToNext()) {
                if (cursor.getString(0).equals(record.numbers[i])) {
                    delayOrder = String.valueOf(cursor.getPosition());
                }
            }
            cursor.close();

            //Find average delay
            cursor = db.rawQuery("select avg(delay_number) from drawsnumbers where draw_number = ?"
                    + " and datetime(draw_date, draw_time) < datetime(?, ?);",
                    new String[]{record.numbers[i], record.drawDate, record.drawTime});
            // avg over no rows still returns one row holding NULL, so moveToFirst succeeds and
            // delayAverage is null for a number never drawn before.
            cursor.moveToFirst();
            delayAverage = cursor.getString(0);
            cursor.close();

            //Find total appearance order
            cursor = db.rawQuery("select draw_number from drawsnumbers where datetime(draw_date, draw_time) < datetime(?, ?) group by draw_number order by count(*);",
                    new String[]{record.drawDate, record.drawTime});
            // count(*) sorts ascending, so position 0 is the number that appeared least often in
            // earlier draws.
            while (cursor.moveToNext()) {
                if (cursor.getString(0).equals(record.numbers[i])) {
                    totalAppearOrder = String.valueOf(cursor.getPosition());
                }
            }
            cursor.close();

            //Total percentage
            cursor = db.rawQuery("select round(CAST(count(*)*100 AS REAL)/CAST((select count(*) from drawsnumbers) AS REAL),7) from drawsnumbers where draw_number=?"
                    + " group by draw_number;", new String[]{record.numbers[i]});
            // A number with no stored rows gets no group row, so its percentage falls back to "0".
            if (cursor.moveToFirst()) {
                totalPercent = cursor.getString(0);
            } else {
                totalPercent = "0";
            }
            cursor.close();

            // delay_number and total_appear_number are not written on this path; only the derived
            // orders, the average and the percent are stored.
            db.execSQL("INSERT INTO drawsnumbers (draw_date, draw_time, draw_number, delay_order, delay_avg, total_appear_order, total_percent, user_input) VALUES (?, ? ,?, ?, ?, ?, ?, 0);",
                    new Object[]{record.drawDate, record.drawTime,
                            record.numbers[i],
                            delayOrder,
                            delayAverage,
                            totalAppearOrder,
                            totalPercent});
        }

        db.setTransactionSuccessful();
        db.endTransaction();

        return record;
    }
}
