// Stand-in for okhttputils (com.zhy.http.okhttp): request callback. parseNetworkResponse runs on the network thread; the others on the main thread.
package com.zhy.http.okhttp.callback;

import okhttp3.Call;
import okhttp3.Request;
import okhttp3.Response;

public abstract class Callback<T> {
    /** Before the request is sent. */
    public void onBefore(Request request) {
    }

    /** Download/upload progress, 0..1 of total bytes. */
    public void inProgress(float progress, long total) {
    }

    public abstract T parseNetworkResponse(Response response) throws Exception;

    public abstract void onError(Call call, Exception e);

    public abstract void onResponse(T response);
}
