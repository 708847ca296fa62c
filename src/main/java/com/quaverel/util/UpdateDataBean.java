/*
 * Immutable holder for a year, month, day, an amount and a type string passed together as one
 * value.
 */
package com.quaverel.util;

public class UpdateDataBean {

    private int year2;
    private int month2;
    private int day2;
    /**
     * A boxed Float, so the amount may be null.
     */
    private Float num;
    private String type;

    public UpdateDataBean(int year2, int month2, int day2, Float num, String type) {
        this.year2 = year2;
        this.month2 = month2;
        this.day2 = day2;
        this.num = num;
        this.type = type;
    }

    public int getYear2() {
        return year2;
    }

    public int getMonth2() {
        return month2;
    }

    public int getDay2() {
        return day2;
    }

    public Float getNum() {
        return num;
    }

    public String getType() {
        return type;
    }
}
