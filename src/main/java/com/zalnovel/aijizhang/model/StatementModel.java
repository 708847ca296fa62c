package com.zalnovel.aijizhang.model;

//报表中一个分类的名称和合计金额
public class StatementModel {

    String name;
    int num;

    public StatementModel(String name, int num) {
        this.name = name;
        this.num = num;
    }

    public String getName() {
        return name;
    }

    public int getNum() {
        return num;
    }

    public void setNum(int num) {
        this.num = num;
    }
}
