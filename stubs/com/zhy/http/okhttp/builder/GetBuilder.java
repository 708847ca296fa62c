// Stand-in for okhttputils (com.zhy.http.okhttp): builder of a GET request (url, tag).
package com.zhy.http.okhttp.builder;

import com.zhy.http.okhttp.request.RequestCall;

import okhttp3.Request;

public class GetBuilder {
    private String url;
    private Object tag;

    public GetBuilder url(String url) {
        this.url = url;
        return this;
    }

    public GetBuilder tag(Object tag) {
        this.tag = tag;
        return this;
    }

    public RequestCall build() {
        if (url == null) throw new IllegalArgumentException("url can not be null.");
        Request.Builder b = new Request.Builder().url(url).get();
        if (tag != null) b.tag(tag);
        return new RequestCall(b.build());
    }
}
