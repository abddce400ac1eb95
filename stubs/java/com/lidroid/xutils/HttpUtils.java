/*
 * Stand-in for xUtils 2 (com.lidroid.xutils), an Android utility library that no registry serves:
 * only the members that the app calls, doing the real work (file downloads on a thread pool).
 */
package com.lidroid.xutils;

import com.lidroid.xutils.http.HttpHandler;
import com.lidroid.xutils.http.callback.RequestCallBack;

import java.io.File;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

public class HttpUtils {
    private int poolSize = 3;

    public HttpUtils configRequestThreadPoolSize(int poolSize) {
        this.poolSize = poolSize;
        return this;
    }

    /** Downloads url into target, from the start. */
    public HttpHandler<File> download(String url, String target, RequestCallBack<File> callBack) {
        return download(url, target, false, false, callBack);
    }

    /** Downloads url into target; autoRename (naming the file after the server's) is not supported. */
    public HttpHandler<File> download(String url, String target, boolean autoResume, boolean autoRename,
            RequestCallBack<File> callBack) {
        HttpHandler<File> handler = new HttpHandler<File>(url, new File(target), autoResume, callBack);
        ExecutorService executor = Executors.newFixedThreadPool(poolSize);
        executor.execute(handler);
        executor.shutdown();
        return handler;
    }
}
