// Stand-in for okhttputils (com.zhy.http.okhttp): a built request; execute() enqueues it on okhttp3, parses on the network thread and reports on the main thread.
package com.zhy.http.okhttp.request;

import com.zhy.http.okhttp.OkHttpUtils;
import com.zhy.http.okhttp.callback.Callback;

import java.io.IOException;

import okhttp3.Call;
import okhttp3.Request;
import okhttp3.Response;

public class RequestCall {
    private final Request request;

    public RequestCall(Request request) {
        this.request = request;
    }

    public <T> void execute(final Callback<T> callback) {
        final OkHttpUtils utils = OkHttpUtils.getInstance();
        // In this stub, onBefore is posted to the main thread. okhttputils itself calls onBefore
        // directly on the caller's thread before enqueuing.
        utils.runOnMain(() -> callback.onBefore(request));
        utils.getOkHttpClient().newCall(request).enqueue(new okhttp3.Callback() {
            @Override
            public void onFailure(final Call call, final IOException e) {
                utils.runOnMain(() -> callback.onError(call, e));
            }

            @Override
            public void onResponse(final Call call, Response response) {
                try {
                    if (call.isCanceled()) throw new IOException("Canceled!");
                    if (!response.isSuccessful()) throw new IOException("request failed, response code is: " + response.code());
                    final T result = callback.parseNetworkResponse(response);
                    utils.runOnMain(() -> callback.onResponse(result));
                } catch (final Exception e) {
                    utils.runOnMain(() -> callback.onError(call, e));
                } finally {
                    if (response.body() != null) response.body().close();
                }
            }
        });
    }
}
