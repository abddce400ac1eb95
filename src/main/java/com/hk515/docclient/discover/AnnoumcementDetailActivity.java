/*
 * Shows one activity's detail page in a WebView and lets the user share it. The activity may
 * arrive as a serialized CarouselInfo under ANNOU_INFO; then an empty message to
 * AnnoumcementDetailHandler takes over. It may instead arrive only as an ID; then
 * SpecialNews/GetActivityDetail is requested and the reply goes to AnnoumcementDetailCallback.
 * Both paths are skipped with a toast when the network is unavailable. The share button is wired
 * only after a page finishes loading, and share reads the fields of info.
 */
package com.hk515.docclient.discover;

import android.graphics.Bitmap;
import android.os.Bundle;
import android.os.Handler;
import android.view.KeyEvent;
import android.view.View;
import android.webkit.WebChromeClient;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.ProgressBar;

import com.hk515.base.BaseActivity;
import com.hk515.docclient.R;
import com.hk515.entity.CarouselInfo;
import com.hk515.entity.ShareInfo;
import com.hk515.util.HttpHelper;
import com.hk515.utils.ShareManager;
import com.hk515.utils.ToastUtils;

import org.json.JSONException;
import org.json.JSONObject;

public class AnnoumcementDetailActivity extends BaseActivity {

    ProgressBar progressBar;
    WebView webView;

    CarouselInfo info = null;
    String urlSuffix = "&ismark=2";
    private long announcementId;
    private boolean needLoad;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_anou_web);
        initView();
        initData();
    }


    public void initView() {
        setTitleText("活动详情");
        progressBar = (ProgressBar) findViewById(R.id.annou_progressBar);
        webView = (WebView) findViewById(R.id.webview);
        // chromeClient is a field initializer, so it is already built here even though it is
        // declared further down.
        webView.setWebChromeClient(chromeClient);
        webView.getSettings().setDomStorageEnabled(true); 	//打开本地缓存提供JS调用,至关重要
        webView.getSettings().setAllowFileAccess(false); 		//禁止访问文件
        webView.getSettings().setAppCacheMaxSize(1024L);
        webView.getSettings().setJavaScriptEnabled(true);		//打开js支持
        webView.setWebViewClient(new DetailWebViewClient());
    }

    public void initListener() {
        rightButton.setOnClickListener(new AnnoumcementShareClickListener(this));
    }

    public void initData() {
        info = (CarouselInfo) getIntent().getSerializableExtra("ANNOU_INFO");
        // -1 marks a missing ID; it is only sent when no CarouselInfo was passed.
        announcementId = getIntent().getLongExtra("ID", -1);
        if (info == null) {
            needLoad = true;
        } else {
            needLoad = false;
        }
        loadData();
    }


    public void loadData() {
        if (HttpHelper.isNetworkUnavailable(this))
            ToastUtils.showToast("无法连接网络,请检查您的手机网络设置");
        else
            fetchDetail();
    }

    /**
     * This is created with the instance, before onCreate runs, so fetchDetail can always post to
     * it.
     */
    Handler handler = new AnnoumcementDetailHandler(this);


    private void fetchDetail() {

        if (needLoad) {
            JSONObject object = new JSONObject();
            try {
                object.put("Id", announcementId);
            } catch (JSONException e) {
                e.printStackTrace();
            }
            HttpHelper.postSimpleRequest(this, object, "SpecialNews/GetActivityDetail",
                    new AnnoumcementDetailCallback(this));
        } else {
            // No request is needed; message 0 hands control to the handler with info already set.
            handler.sendEmptyMessage(0);
        }
    }



    public void share() {
        // For example, Summary "S" and LinkUrl "L" give the content "#医客分享#S; L".
        String content="#医客分享#" + info.Summary + "; " + info.LinkUrl;
        ShareInfo shareInfo = new ShareInfo();
        shareInfo.setContent(content);
        shareInfo.setId(info.Id + "");
        shareInfo.setTitle(info.Title);
        shareInfo.setShareUrl(info.LinkUrl);
        shareInfo.setImgUrl(info.ImageUrl);
        shareInfo.setType(5);
        ShareManager.getInstance().share(shareInfo, AnnoumcementDetailActivity.this);
    }

    class DetailWebViewClient extends WebViewClient {
        @Override
        public boolean shouldOverrideUrlLoading(WebView view, String url) {
            // Returning false keeps every link inside this WebView instead of handing it to
            // another app.
            return false;
        }

        @Override
        public void onPageFinished(WebView view, String url) {
            // This runs after every finished page, so the click listener is set again on each
            // load. Until the first page finishes, the share button has no listener from this
            // class.
            initListener();
        }

        @Override
        public void onPageStarted(WebView view, String url, Bitmap favicon) {
            super.onPageStarted(view, url, favicon);
            progressBar.setVisibility(View.VISIBLE);
        }

        @Override
        public void onReceivedError(WebView view, int errorCode,
                                    String description, String failingUrl) {

            webView.setVisibility(View.INVISIBLE);
            // The retry listener receives this WebViewClient, not the activity.
            HttpHelper.showNetworkError(AnnoumcementDetailActivity.this, new WebErrorRetryListener(this));
        }
    }


    private WebChromeClient chromeClient = new AnnoumcementChromeClient(this);


    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // Back walks the web history first; the activity handles the key only when there is no
        // history left.
        if ((keyCode == KeyEvent.KEYCODE_BACK) && webView.canGoBack()) {
            webView.goBack();
            return true;
        }
        return super.onKeyDown(keyCode, event);
    }


    /**
     * 判断url中是否含有"?"
     */

    public boolean containsQuestionMark(String url) {
        // Stops at the first '?'. For example, "a?b" returns true at index 1, "" returns false,
        // and a null url throws NullPointerException from url.length().
        boolean result = false;
        for (int i = 0; i < url.length(); i++) {
            String ch = url.charAt(i) + "";
            if (ch.equals("?")) {
                result = true;
                break;
            }
        }
        return result;
    }


}
