package com.jallevo.educatednumbers;

/**
 * A column that carries a draw id.
 */
public class DrawIdColumnHelper {
    public static class Column {
    }

    public static Column createColumn(String screenName, String title, String drawId, String value,
                                      boolean visible, boolean sortable, String format) {
        throw new UnsupportedOperationException("issue 6");
    }
}
