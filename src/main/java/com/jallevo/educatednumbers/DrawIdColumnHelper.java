/*
 * Builds plain column records for the screens. createColumn only copies its arguments into a new
 * Column, and saveDrawInfo in DrawSaveHelper stores that column's drawId under its screenName.
 */
package com.jallevo.educatednumbers;

/**
 * A column that carries a draw id.
 */
public class DrawIdColumnHelper {
    /**
     * The column of a screen: its title, the draw id it refers to, its value and how it shows.
     */
    public static class Column {
        public String screenName;
        public String title;
        /**
         * Kept as text, the form in which saveDrawInfo stores it in the preferences.
         */
        public String drawId;
        public String value;
        public boolean visible;
        public boolean sortable;
        public String format;
    }

    public static Column createColumn(String screenName, String title, String drawId, String value,
                                      boolean visible, boolean sortable, String format) {
        Column column = new Column();
        column.screenName = screenName;
        column.title = title;
        column.drawId = drawId;
        column.value = value;
        column.visible = visible;
        column.sortable = sortable;
        column.format = format;
        return column;
    }
}
