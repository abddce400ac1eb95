/*
 * Opens a page in the WebView with the user id and a token for the page's server appended to its
 * URL. loadContent takes the URL from the intent extra, or from AppConfig.url after a login check.
 * loadBpPage then either requests a new token or reuses the cached one, checking it on an io
 * thread. The token field is shared: the helper classes read and overwrite it, and
 * appendUserParams adds it to every URL that gets loaded.
 */
package com.hk515.bp;

import android.os.Bundle;
import android.webkit.WebView;

import com.hk515.utils.AppConfig;
import com.hk515.utils.BaseWebActivity;
import com.hk515.utils.PreferenceUtils;
import com.hk515.utils.RequestHelper;
import com.hk515.utils.StringUtils;
import com.hk515.utils.ToastUtils;
import com.hk515.utils.UserManager;
import com.hk515.utils.rxtest.ApiResponse;

import rx.Observable;
import rx.Subscription;
import rx.android.schedulers.AndroidSchedulers;
import rx.schedulers.Schedulers;

public class BpWebActivity extends BaseWebActivity {

    /**
     * Set from preferences at the start of loadBpPage and overwritten by SaveTokenFunc after each
     * token response.
     */
    String token = "";

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        webView.setOnLongClickListener(new WebLongClickListener(this));
    }

    @Override
    protected void loadContent(WebView view) {
        String url = getIntent().getStringExtra("EXTRA_DATA");
        if (StringUtils.isEmpty(url)) {
            // 没有跳转的url时
            // 掉过登陆获取到的后台返回的数据。
            if (AppConfig.isLoggedIn) {
                loadSavedUrl(view);
            } else {
                // This popup stays up until LoginResultCallback dismisses it, on confirm or on
                // cancel.
                RequestHelper.showPopLoading(this);
                AppConfig.checkLogin(this, new LoginResultCallback(this, view));
            }
        } else {
            loadBpPage(view, url);
        }
    }

    /**
     * 登陆成功后,加载跳转的地址
     */
    final void loadSavedUrl(WebView view) {
        String savedUrl = AppConfig.url;
        if (!StringUtils.isEmpty(savedUrl)) {
            loadBpPage(view, savedUrl);
        } else {
            finishWithoutUrl();
        }
    }

    /**
     * @Description 没有跳转到的地址
     */
    final void finishWithoutUrl() {
        ToastUtils.showToast("抱歉，没有找到地址");
        finish();
    }

    /**
     * 加载
     */
    private void loadBpPage(final WebView view, final String url) {
        token = PreferenceUtils.getString("KEY_BP_TOKEN", "");
        if (StringUtils.isEmpty(token)) {
            // 加载url需要token, 如果本地没有, 执行通login接口获取token
            RequestHelper.showPopLoading(this);

            Subscription subscription = buildLoadChain(new TokenLoginRequest(this, this).request(), view, url);
            subscriptions.add(subscription);
        } else {
            // 本地有缓存token, 执行
            // 缓存token->loadUrl->检查token有效性
            Observable<ApiResponse> checkObservable = Observable.create(new CachedTokenOnSubscribe(this))
                    // 缺省为主线程
                    .subscribeOn(Schedulers.io())
                    .observeOn(AndroidSchedulers.mainThread())
                    .filter(new LoadUrlFunc(this, url, view))
                    .observeOn(AndroidSchedulers.mainThread())
                    .map(new ShowLoadingFunc(this))
                    .observeOn(Schedulers.io())
                    .flatMap(new TokenValidationFunc(this));

            // In the cached-token chain, a non-empty token loads the page at once on the main
            // thread, and the chain stops there because LoadUrlFunc then returns false. Only an
            // empty token, which means an expired one, goes on to the loading popup and to a
            // validation request on io.
            Subscription subscription = buildLoadChain(checkObservable, view, url);
            subscriptions.add(subscription);
        }
    }

    /**
     * Both paths end here. SaveTokenFunc writes the returned token to preferences on an io thread,
     * then LoadUrlSubscriber loads the page on the main thread, where WebView calls must run.
     */
    private Subscription buildLoadChain(Observable<ApiResponse> observable, WebView view, String url) {
        return observable.observeOn(Schedulers.io())
                .map(new SaveTokenFunc(this))
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new LoadUrlSubscriber(this, view, url));
    }


    /**
     * 加载的url拼接userId
     */
    String appendUserParams(String loadUrl, String token) {
        // Only a non-empty URL with a logged-in user gets parameters. For example, "page" with
        // user 42 and token "abc" becomes "page?hkuid=42&token=abc", and "page?a=1" gets
        // "&hkuid=42&token=abc". Otherwise the URL comes back unchanged and any token is dropped.
        if (!StringUtils.isEmpty(loadUrl) && UserManager.getInstance().isLoggedIn()) {
            String userID = UserManager.getInstance().getUser().getId();
            loadUrl += (loadUrl.contains("?") ? "&" : "?");
            loadUrl += "hkuid=" + userID;

            if (!StringUtils.isEmpty(token)) {
                loadUrl += ("&token=" + token);
            }
        }
        return loadUrl;
    }

}
