package com.hk515.util;

import android.app.Activity;
import android.content.Context;
import android.view.View;

import com.android.volley.AuthFailureError;
import com.android.volley.DefaultRetryPolicy;
import com.android.volley.NetworkResponse;
import com.android.volley.ParseError;
import com.android.volley.Request;
import com.android.volley.RequestQueue;
import com.android.volley.Response;
import com.android.volley.Response.ErrorListener;
import com.android.volley.Response.Listener;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.BasicNetwork;
import com.android.volley.toolbox.HttpHeaderParser;
import com.android.volley.toolbox.HurlStack;
import com.android.volley.toolbox.JsonRequest;
import com.android.volley.toolbox.NoCache;
import com.hk515.base.MApplication;
import com.hk515.docclient.R;
import com.hk515.entity.User;
import com.hk515.utils.Base64Util;
import com.hk515.utils.LogUtils;
import com.hk515.utils.RequestHelper;
import com.hk515.utils.ToastUtils;
import com.hk515.utils.UserManager;

import org.json.JSONException;
import org.json.JSONObject;

import java.io.UnsupportedEncodingException;
import java.util.HashMap;
import java.util.Map;

/**
 * Generation B's request layer, one class for the many names its screens call. Seven operations:
 * <ol>
 * <li>post: the JSON body goes by POST to {@code R.string.request_url_genb} + "Controller/Action"
 * through Volley, with Basic auth of the signed-in doctor's login name and password; the answer
 * envelope {"IsSuccess","ReturnData","ReturnMessage","ErrorCode"} reaches the Listener whole (a
 * JSONObject, or its text for the "request" names), the caller reads IsSuccess. A failed call
 * (no connection, HTTP error, unreadable answer) goes to the ErrorListener, or without one ends the
 * busy state and shows a toast;</li>
 * <li>post a page: the same with "PageIndex" and "PageSize" (20) added to the body;</li>
 * <li>busy on/off: a page holding the load-state layout (include_load_state) shows it loading, else
 * the loading dialog; the dialog names always show the dialog;</li>
 * <li>empty: the load-state layout says there is no data;</li>
 * <li>error and retry: the load-state layout tells of the failure, its button runs the retry;</li>
 * <li>cancel: drops the calls a screen started (each call is tagged with its screen);</li>
 * <li>network check.</li>
 * </ol>
 */
public class HttpHelper {

    /** Envelope field holding 0 on success (the stand-in's generation B envelope). */
    public static final String ERROR_CODE = "ErrorCode";
    public static final int ERROR_CODE_0 = 0;
    /** Envelope field holding the answer's data. */
    public static final String XDATAS = "ReturnData";
    public static final int PAGE_SIZE = 20;

    private static RequestQueue queue;

    /** A retry offered by the error view. */
    public interface OnClickEvent {
        void onClickEvent();
    }

    private HttpHelper() {
    }

    /* ---------------------------------------------------------------- 1. post */

    public static void post(Context context, JSONObject json, String url, Listener<JSONObject> listener) {
        post(context, json, url, listener, null);
    }

    public static void post(Context context, JSONObject json, String url, Listener<JSONObject> listener,
                            ErrorListener errorListener) {
        send(context, json, url, false, listener, errorListener);
    }

    /** The answer's text, for callers that parse it themselves (every "request" hands on the text). */
    public static void request(Context context, JSONObject json, String url, Listener<String> listener) {
        request(context, json, url, listener, null);
    }

    public static void request(Context context, JSONObject json, String url, Listener<String> listener,
                               ErrorListener errorListener) {
        send(context, json, url, true, listener, errorListener);
    }

    public static void sendRequest(Context context, JSONObject json, String url, Listener<JSONObject> listener,
                                   ErrorListener errorListener) {
        post(context, json, url, listener, errorListener);
    }

    public static void postWithErrorListener(Context context, JSONObject json, String url,
                                             Listener<JSONObject> listener, ErrorListener errorListener) {
        post(context, json, url, listener, errorListener);
    }

    public static void requestWithErrorHandler(Context context, JSONObject json, String url,
                                               Listener<JSONObject> listener, ErrorListener errorListener) {
        post(context, json, url, listener, errorListener);
    }

    public static void postSimpleRequest(Context context, JSONObject json, String url, Listener<JSONObject> listener) {
        post(context, json, url, listener);
    }

    public static void postRequest(Context context, JSONObject json, String url, Listener<JSONObject> listener,
                                   ErrorListener errorListener) {
        post(context, json, url, listener, errorListener);
    }

    public static void postJson(Context context, JSONObject json, String url, Listener<JSONObject> listener) {
        post(context, json, url, listener);
    }

    public static void postJson(Context context, JSONObject json, String url, Listener<JSONObject> listener,
                                ErrorListener errorListener) {
        post(context, json, url, listener, errorListener);
    }

    /* ---------------------------------------------------------------- 2. post a page */

    public static void postPage(Context context, JSONObject json, String url, int pageIndex,
                                Listener<JSONObject> listener, ErrorListener errorListener) {
        try {
            json.put("PageIndex", pageIndex);
            json.put("PageSize", PAGE_SIZE);
        } catch (JSONException e) {
            LogUtils.logException(e);
        }
        post(context, json, url, listener, errorListener);
    }

    public static void post(Context context, JSONObject json, String url, int pageIndex,
                            Listener<JSONObject> listener, ErrorListener errorListener) {
        postPage(context, json, url, pageIndex, listener, errorListener);
    }

    public static void requestPage(Context context, JSONObject json, String url, int pageIndex,
                                   Listener<JSONObject> listener, ErrorListener errorListener) {
        postPage(context, json, url, pageIndex, listener, errorListener);
    }

    public static void requestPage(Context context, JSONObject json, String url, int pageIndex,
                                   Listener<JSONObject> listener) {
        postPage(context, json, url, pageIndex, listener, null);
    }

    public static void postPageRequest(Context context, JSONObject json, String url, int pageIndex,
                                       Listener<JSONObject> listener, ErrorListener errorListener) {
        postPage(context, json, url, pageIndex, listener, errorListener);
    }

    public static void postWithMode(Context context, JSONObject json, String url, int pageIndex,
                                    Listener<JSONObject> listener, ErrorListener errorListener) {
        postPage(context, json, url, pageIndex, listener, errorListener);
    }

    public static void requestWithMethod(Context context, JSONObject json, String url, int pageIndex,
                                         Listener<JSONObject> listener, ErrorListener errorListener) {
        postPage(context, json, url, pageIndex, listener, errorListener);
    }

    public static void sendRequestWithFlag(Context context, JSONObject json, String url, int pageIndex,
                                           Listener<JSONObject> listener, ErrorListener errorListener) {
        postPage(context, json, url, pageIndex, listener, errorListener);
    }

    /* ---------------------------------------------------------------- 3. busy on / off */

    /** In the page's load-state layout when it has one, else the loading dialog. */
    public static void showLoading(Activity activity) {
        if (activity.findViewById(R.id.ll_load_state) != null) {
            RequestHelper.showLoadingForLoadLayout(activity);
        } else {
            RequestHelper.showPopLoading(activity);
        }
    }

    public static void showLoading(View view) {
        RequestHelper.showLoadingForLoadLayout(view);
    }

    public static void showLoadingView(Activity activity) {
        showLoading(activity);
    }

    public static void showLoadingView(View view) {
        showLoading(view);
    }

    public static void showProgress(Activity activity) {
        showLoading(activity);
    }

    public static void showProgressDialog(Activity activity) {
        RequestHelper.showPopLoading(activity);
    }

    public static void showLoadingDialog(Activity activity) {
        RequestHelper.showPopLoading(activity);
    }

    /** Ends every busy state: the dialog and the page's load-state layout. */
    public static void dismissProgressDialog(Activity activity) {
        RequestHelper.dismissPopLoading();
        if (activity != null) {
            RequestHelper.dismissLoadingForLoadLayout(activity);
        }
    }

    public static void dismissProgressDialog() {
        RequestHelper.dismissPopLoading();
    }

    public static void hideLoading(Activity activity) {
        dismissProgressDialog(activity);
    }

    public static void hideProgress(Activity activity) {
        dismissProgressDialog(activity);
    }

    public static void showContent(Activity activity) {
        dismissProgressDialog(activity);
    }

    public static void showContent(View view) {
        RequestHelper.dismissLoadingForLoadLayout(view);
    }

    public static void showContentView(Activity activity) {
        dismissProgressDialog(activity);
    }

    /* ---------------------------------------------------------------- 4. empty */

    public static void showEmpty(Activity activity) {
        RequestHelper.dismissPopLoading();
        RequestHelper.showNoData(activity);
    }

    public static void showEmptyView(Activity activity) {
        showEmpty(activity);
    }

    public static void showNoData(Activity activity) {
        showEmpty(activity);
    }

    /** No data to show, with a button that loads again (the failure view and its retry). */
    public static void showNoData(Activity activity, View.OnClickListener retry) {
        showError(activity, retry);
    }

    public static void showEmptyMessage(Activity activity, String message) {
        RequestHelper.dismissPopLoading();
        RequestHelper.showMessageForLoadLayout(activity, message);
    }

    /* ---------------------------------------------------------------- 5. error and retry */

    /** The failure message (no network, or the call failed) with a retry button running the listener. */
    public static void showError(Activity activity, View.OnClickListener retry) {
        RequestHelper.dismissPopLoading();
        RequestHelper.showLoadingErrorForLoadLayout(activity, retry);
    }

    public static void showError(Activity activity, final OnReloadListener retry) {
        showError(activity, new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                retry.onReload();
            }
        });
    }

    public static void showError(Activity activity, final OnClickEvent retry) {
        showError(activity, new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                retry.onClickEvent();
            }
        });
    }

    public static void showErrorView(Activity activity, View.OnClickListener retry) {
        showError(activity, retry);
    }

    public static void showNetworkError(Activity activity, View.OnClickListener retry) {
        showError(activity, retry);
    }

    public static void showLoadError(Activity activity, View.OnClickListener retry) {
        showError(activity, retry);
    }

    public static void showRetry(Activity activity, View.OnClickListener retry) {
        showError(activity, retry);
    }

    public static void setRetryListener(Activity activity, View.OnClickListener retry) {
        showError(activity, retry);
    }

    public static void showReloadView(View view, View.OnClickListener retry) {
        RequestHelper.showLoadingErrorForLoadLayout(view, retry);
    }

    /* ---------------------------------------------------------------- 6. cancel */

    /** Drops the calls that this screen (or fragment) started and that have not answered yet. */
    public static void cancelAll(Object tag) {
        if (queue != null) {
            queue.cancelAll(tag);
        }
    }

    public static void cancelRequests(Object tag) {
        cancelAll(tag);
    }

    /* ---------------------------------------------------------------- 7. network check */

    public static boolean isNetworkAvailable(Context context) {
        return !RequestHelper.isOffLine(context);
    }

    public static boolean isNetworkUnavailable(Context context) {
        return RequestHelper.isOffLine(context);
    }

    /* ---------------------------------------------------------------- the call */

    /** The full address of an action ("SpecialNews/GetActivityList" or "api/DoctorUser/GetDoctorInfo"). */
    public static String getUrl(String url) {
        return MApplication.getAppContext().getString(R.string.request_url_genb) + url;
    }

    private static synchronized RequestQueue queue() {
        if (queue == null) {
            queue = new RequestQueue(new NoCache(), new BasicNetwork(new HurlStack()));
            queue.start();
        }
        return queue;
    }

    private static <T> void send(Context context, JSONObject json, String url, boolean asText,
                                 Listener<T> listener, ErrorListener errorListener) {
        final Activity activity = context instanceof Activity ? (Activity) context : null;
        if (errorListener == null) {
            errorListener = new ErrorListener() {
                @Override
                public void onErrorResponse(VolleyError error) {
                    dismissProgressDialog(activity);
                    ToastUtils.showToast(MApplication.getAppContext().getString(R.string.genb_network_error));
                }
            };
        }
        String body = json == null ? "{}" : json.toString();
        LogUtils.logInfo("request", url + " " + body);
        Post<T> request = new Post<T>(getUrl(url), body, asText, listener, errorListener);
        request.setTag(context);
        request.setShouldCache(false);
        request.setRetryPolicy(new DefaultRetryPolicy(15000, 0, 1f));
        queue().add(request);
    }

    /** A JSON POST whose answer is handed on as a JSONObject, or as text. */
    private static class Post<T> extends JsonRequest<T> {
        private final boolean asText;

        Post(String url, String body, boolean asText, Listener<T> listener, ErrorListener errorListener) {
            super(Method.POST, url, body, listener, errorListener);
            this.asText = asText;
        }

        @Override
        public Map<String, String> getHeaders() throws AuthFailureError {
            Map<String, String> headers = new HashMap<String, String>();
            headers.put("PlatformType", "3");
            UserManager manager = UserManager.getInstance();
            if (manager.isLoggedIn()) {
                User user = manager.getUser();
                headers.put("Authorization", "Basic " + Base64Util.encodeBase64(user.getLoginName() + ":" + user.getPassword()).trim());
            }
            return headers;
        }

        @Override
        @SuppressWarnings("unchecked")
        protected Response<T> parseNetworkResponse(NetworkResponse response) {
            try {
                String text = new String(response.data, "UTF-8");
                Object result = asText ? text : new JSONObject(text);
                return Response.success((T) result, HttpHeaderParser.parseCacheHeaders(response));
            } catch (UnsupportedEncodingException e) {
                return Response.error(new ParseError(e));
            } catch (JSONException e) {
                return Response.error(new ParseError(e));
            }
        }
    }
}
