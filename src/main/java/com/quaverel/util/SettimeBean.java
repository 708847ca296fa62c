/*
 * Immutable holder for a year, month and day passed together as one value; nothing here checks
 * their ranges.
 */
package com.quaverel.util;

public class SettimeBean {
    private int nian;
    private int month;
    private int day;

    public SettimeBean(int nian, int month, int day) {
        this.nian = nian;
        this.month = month;
        this.day = day;
    }

    public int getNian() {
        return nian;
    }

    public int getMonth() {
        return month;
    }

    public int getDay() {
        return day;
    }
}
