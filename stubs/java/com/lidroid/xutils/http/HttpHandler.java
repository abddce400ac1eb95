/*
 * Stand-in for xUtils 2 (com.lidroid.xutils), an Android utility library that no registry serves:
 * only the members that the app calls, doing the real work (a running download: its state, its callback, stopping it).
 */
package com.lidroid.xutils.http;

import android.os.Handler;
import android.os.Looper;

import com.lidroid.xutils.exception.HttpException;
import com.lidroid.xutils.http.callback.RequestCallBack;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;

/**
 * Runs one download on whatever thread calls run(). When resuming, it asks for the rest of an
 * existing file with a Range header and appends to it; otherwise it overwrites the file. A 200
 * reply restarts from byte zero, even if a range was asked for. Between 8 KB reads it checks the
 * stop flag. Each state change is stored first and its callback is then posted to the main looper,
 * so getState() may already show a state whose callback has not yet run.
 */
public class HttpHandler<T> implements Runnable {

    public enum State {
        WAITING(0), STARTED(1), LOADING(2), FAILURE(3), STOPPED(4), SUCCESS(5);

        private final int value;

        State(int value) {
            this.value = value;
        }

        public int value() {
            return value;
        }

        public static State valueOf(int value) {
            for (State state : values()) {
                if (state.value == value) {
                    return state;
                }
            }
            return FAILURE;
        }
    }

    private final Handler main = new Handler(Looper.getMainLooper());
    private final String url;
    private final File target;
    private final boolean autoResume;
    private final RequestCallBack<T> callBack;
    private volatile State state = State.WAITING;
    private volatile boolean stopped;

    public HttpHandler(String url, File target, boolean autoResume, RequestCallBack<T> callBack) {
        this.url = url;
        this.target = target;
        this.autoResume = autoResume;
        this.callBack = callBack;
    }

    public State getState() {
        return state;
    }

    public RequestCallBack<T> getRequestCallBack() {
        return callBack;
    }

    public boolean isStopped() {
        return stopped;
    }

    public void stop() {
        stopped = true;
    }

    /** Fetches the file (from where a kept part ends, when resuming), telling the callback on the main thread. */
    @Override
    @SuppressWarnings("unchecked")
    public void run() {
        state(State.STARTED, -1, -1);
        try {
            long done = autoResume && target.exists() ? target.length() : 0;
            HttpURLConnection connection = (HttpURLConnection) new URL(url).openConnection();
            if (done > 0) {
                connection.setRequestProperty("Range", "bytes=" + done + "-");
            }
            int code = connection.getResponseCode();
            if (code != 200 && code != 206) {
                throw new HttpException(code, connection.getResponseMessage());
            }
            if (code == 200) {
                done = 0;
            }
            long total = done + connection.getContentLength();
            if (target.getParentFile() != null) {
                target.getParentFile().mkdirs();
            }
            InputStream in = connection.getInputStream();
            OutputStream out = new FileOutputStream(target, done > 0);
            try {
                byte[] buffer = new byte[8192];
                for (int n; (n = in.read(buffer)) > 0; ) {
                    if (stopped) {
                        state(State.STOPPED, -1, -1);
                        return;
                    }
                    out.write(buffer, 0, n);
                    done += n;
                    state(State.LOADING, total, done);
                }
            } finally {
                out.close();
                in.close();
            }
            final ResponseInfo<T> info = new ResponseInfo<T>((T) target);
            state = State.SUCCESS;
            main.post(new Runnable() {
                @Override
                public void run() {
                    callBack.onSuccess(info);
                }
            });
        } catch (final HttpException e) {
            fail(e);
        } catch (final IOException e) {
            fail(new HttpException(e));
        }
    }

    private void fail(final HttpException e) {
        state = State.FAILURE;
        main.post(new Runnable() {
            @Override
            public void run() {
                callBack.onFailure(e, e.getMessage());
            }
        });
    }

    private void state(final State next, final long total, final long current) {
        state = next;
        main.post(new Runnable() {
            @Override
            public void run() {
                if (next == State.STARTED) {
                    callBack.onStart();
                } else if (next == State.LOADING) {
                    callBack.onLoading(total, current, false);
                } else {
                    callBack.onStopped();
                }
            }
        });
    }
}
