/*
 * Holds one anniversary as a plain mutable record: a name, a month and a day, plus two flags that
 * buildDateGrid sets on a cell when a stored row falls on that date. The string constants are the
 * column names that the database and the list adapter use to build SQL and to read cursor columns.
 */
package com.priralio.pluscamera.ui.settings.anniversary;

public final class AnniversaryData {
    public static final String ID = "_id";

    public static final String ANNIVERSARY_NAME = "anniversaryname";
    public static final String ANNIVERSARY_MONTH = "anniversarymonth";
    public static final String ANNIVERSARY_DAY = "anniversaryday";

    private int rowId = -1;
    private String name = null;
    private int month = -1;
    private int day = -1;
    private boolean enabled = false;
    private boolean checked = false;

    /**
     * Leaves name null and month and day at -1 as an unset marker.
     */
    public AnniversaryData() {
    }

    /**
     * Builds an empty cell for the date grid. Name becomes "" rather than null, month and day
     * become 0, and enabled takes the argument; buildDateGrid passes false.
     */
    public AnniversaryData(boolean empty) {
        name = "";
        month = 0;
        day = 0;
        enabled = empty;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public int getMonth() {
        return month;
    }

    public void setMonth(int month) {
        this.month = month;
    }

    public int getDay() {
        return day;
    }

    public void setDay(int day) {
        this.day = day;
    }

    public void setEnabled(boolean v) {
        this.enabled = v;
    }

    public boolean isEnabled() {
        return enabled;
    }

    public boolean isChecked() {
        return checked;
    }

    public void setChecked(boolean checked) {
        this.checked = checked;
    }
}
