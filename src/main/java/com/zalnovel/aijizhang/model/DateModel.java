/*
 * Both fields start null, so callers set them before they read either one.
 */
package com.zalnovel.aijizhang.model;

//按日期汇总的一行: 标题和内容
public class DateModel {

    String title;
    String content;

    public String getTitle() {
        return title;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public String getContent() {
        return content;
    }

    public void setContent(String content) {
        this.content = content;
    }
}
