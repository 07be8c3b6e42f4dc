package com.jallevo.educatednumbers;

import android.app.Activity;
import android.widget.ArrayAdapter;
import java.util.ArrayList;

/**
 * Lists number statistics.
 */
public class StatsListAdapter extends ArrayAdapter<NumberStats> {
    public StatsListAdapter(Activity activity, ArrayList<NumberStats> stats) {
        super(activity, android.R.layout.simple_list_item_1, stats);
    }
}
