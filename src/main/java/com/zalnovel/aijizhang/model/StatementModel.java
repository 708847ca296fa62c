/*
 * Only num can change after construction, through setNum, so a total can be updated in place.
 */
package com.zalnovel.aijizhang.model;

//报表中一个分类的名称和合计金额
public class StatementModel {

    String name;
    float num;

    public StatementModel(String name, float num) {
        this.name = name;
        this.num = num;
    }

    public String getName() {
        return name;
    }

    public float getNum() {
        return num;
    }

    public void setNum(float num) {
        this.num = num;
    }
}
