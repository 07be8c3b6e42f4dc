/*
 * Shows NumberStats lines in a list, with each row built in code as four equal-width cells. The
 * cell order follows the four header columns that StatsCalculator marks, and recycled rows are
 * refilled rather than rebuilt.
 */
package com.jallevo.educatednumbers;

import android.app.Activity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.LinearLayout;
import android.widget.TextView;
import java.util.ArrayList;

/**
 * Lists number statistics, one row of four cells under the four headers.
 */
public class StatsListAdapter extends ArrayAdapter<NumberStats> {
    public StatsListAdapter(Activity activity, ArrayList<NumberStats> stats) {
        // Resource 0 is passed because getView builds every row itself and never inflates a
        // layout.
        super(activity, 0, stats);
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        LinearLayout row = (LinearLayout) convertView;
        // A recycled row already holds its four TextViews, so only their texts change.
        if (row == null) {
            row = new LinearLayout(getContext());
            // Width 0 with weight 1 splits the row into four equal columns.
            for (int i = 0; i < 4; i++)
                row.addView(new TextView(getContext()),
                        new LinearLayout.LayoutParams(0, ViewGroup.LayoutParams.WRAP_CONTENT, 1));
        }
        NumberStats stats = getItem(position);
        // Number, delay, total and the users' cell, in the same order as the headers.
        String[] cells = {stats.number, stats.delay, stats.total, stats.numberUser};
        for (int i = 0; i < cells.length; i++)
            ((TextView) row.getChildAt(i)).setText(cells[i]);
        return row;
    }
}
