package com.hk515.discover;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.ClipboardManager;
import android.content.Context;
import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.view.WindowManager;
import android.webkit.JsPromptResult;
import android.webkit.WebChromeClient;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.ListView;
import android.widget.PopupWindow;

import com.hk515.TestSupport;
import com.hk515.app.AppConfig;
import com.hk515.base.MainActivity;
import com.hk515.bp.BpWebActivity;
import com.hk515.discover.document.DiscoverVideoActivity;
import com.hk515.docclient.R;
import com.hk515.utils.CommonWebActivity;
import com.hk515.utils.StationaryWebActivity;
import com.hk515.utils.image_pager.ImagePagerActivity;

import java.lang.reflect.InvocationHandler;
import java.lang.reflect.Method;
import java.lang.reflect.Proxy;
import java.net.URLEncoder;
import java.util.concurrent.Callable;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/** Web pages: links routed to screens (DeepLinkHandler), and sharing through the JS bridge. */
@RunWith(RobolectricTestRunner.class)
public class WebPagesTest {

    @Test
    public void linksInAPageOpenTheScreensTheyName() throws Exception {
        CommonWebActivity page = openActivityPage();
        WebView view = (WebView) page.findViewById(R.id.webview);
        WebViewClient client = shadowOf(view).getWebViewClient();

        // A case: its detail, whose album link opens the case's pictures.
        assertTrue(client.shouldOverrideUrlLoading(view, "hkhealer://platformapi/medicalrecorddetail?medicalrecordid=11"));
        // The case link starts the detail screen for case 11, whose intent carries the extra named
        // STATISTICS_SORCE with the value 2.
        final DiscoverDetailActivity detail = TestSupport.nextActivity(page);
        assertEquals(2, detail.getIntent().getIntExtra("STATISTICS_SORCE", 0));
        TestSupport.waitFor(new Callable<Boolean>() {
            @Override
            public Boolean call() {
                return detail.discoverInfo != null;
            }
        });
        // The title comes from the case loaded off the server, so it is read only after
        // discoverInfo is set.
        assertEquals("急性心肌梗死病例讨论", detail.discoverInfo.getTitle());
        // The album link is handled by the detail's own web view client; getNextStartedActivity
        // takes the resulting intent off the detail's queue.
        assertTrue(shadowOf(detail.webView2).getWebViewClient().shouldOverrideUrlLoading(detail.webView2, "healer://illnesscase/album"));
        Intent album = shadowOf(detail).getNextStartedActivity();
        assertEquals(ImagePagerActivity.class.getName(), album.getComponent().getClassName());
        // The extra holds one image address, and the ArrayList's toString gives the bracketed form
        // compared here.
        assertEquals("[http://127.0.0.1:18515/share/case/11/ecg.png]", album.getStringArrayListExtra("image_urls").toString());

        // A doctor's page without the doctor stays in the web page.
        assertFalse(client.shouldOverrideUrlLoading(view, "hkhealer://platformapi/doctor_home_page?doctorid="));
        // A null next activity shows that the empty doctorid started nothing.
        assertNull(shadowOf(page).getNextStartedActivity());
        // A phone link stays with the web view instead of crashing the page.
        assertFalse(client.shouldOverrideUrlLoading(view, "tel:4008000515"));
        assertNull(shadowOf(page).getNextStartedActivity());

        // The doctor's rights page gets the doctor's id.
        assertTrue(client.shouldOverrideUrlLoading(view, "hkhealer://platformapi/my_rights"));
        // The rights screen is a StationaryWebActivity; its address is checked only at its start
        // and end, so the version value in between is left open.
        StationaryWebActivity rights = TestSupport.nextActivity(page);
        String rightsUrl = shadowOf((WebView) rights.findViewById(R.id.webview)).getLastLoadedUrl();
        assertTrue(rightsUrl.startsWith(AppConfig.WebUrl.MY_RIGHTS + "?version="));
        // hkuid=10001 is the doctor's id, added after phoneOS=1.
        assertTrue(rightsUrl.endsWith("&phoneOS=1&hkuid=10001"));

        String bp = "http://127.0.0.1:18515/bp/detail";
        // The target is URL-encoded into the url parameter, and BpWebActivity receives it decoded
        // as EXTRA_DATA.
        assertTrue(client.shouldOverrideUrlLoading(view, "hkhealer://platformapi/bmj_bp_detail?url=" + URLEncoder.encode(bp, "UTF-8")));
        Intent bpPage = shadowOf(page).getNextStartedActivity();
        assertEquals(BpWebActivity.class.getName(), bpPage.getComponent().getClassName());
        assertEquals(bp, bpPage.getStringExtra("EXTRA_DATA"));
        // An address on another host is not opened in the clinical-practice page.
        assertFalse(client.shouldOverrideUrlLoading(view, "hkhealer://platformapi/bmj_bp_detail?url=" + URLEncoder.encode("http://other.example/bp/detail", "UTF-8")));
        // Only the stub server's host is accepted: the same link pointing at other.example returns
        // false and starts nothing.
        assertNull(shadowOf(page).getNextStartedActivity());

        // A video plays in the video screen, warned of mobile data; it goes full screen and back.
        assertTrue(client.shouldOverrideUrlLoading(view, "http://127.0.0.1:18515/share/video/1.mp4"));
        DiscoverVideoActivity video = TestSupport.nextActivity(page);
        // DiscoverScreens.toast idles the main looper first, so the mobile-data warning posted at
        // start is visible.
        assertEquals("当前使用的是移动网络，可能会产生流量费用", DiscoverScreens.toast());
        WebView player = (WebView) video.findViewById(R.id.webView);
        // The video's own address is loaded into the player's web view.
        assertEquals("http://127.0.0.1:18515/share/video/1.mp4", shadowOf(player).getLastLoadedUrl());
        // onShowCustomView is the call a web view makes when a page's video enters full screen;
        // the callback is empty because the test never hides the view through it.
        shadowOf(player).getWebChromeClient().onShowCustomView(new View(video), new WebChromeClient.CustomViewCallback() {
            @Override
            public void onCustomViewHidden() {
            }
        });
        // The full-screen flag is tested bitwise among the window's other flags.
        assertTrue((video.getWindow().getAttributes().flags & WindowManager.LayoutParams.FLAG_FULLSCREEN) != 0);
        // Back first leaves full screen, clearing the flag, and keeps the activity open.
        video.onBackPressed();
        assertEquals(0, video.getWindow().getAttributes().flags & WindowManager.LayoutParams.FLAG_FULLSCREEN);
        assertFalse(video.isFinishing());
        // Another address on the stub server opens a new CommonWebActivity with that address as
        // EXTRA_DATA.
        assertTrue(client.shouldOverrideUrlLoading(view, "http://127.0.0.1:18515/share/news/2"));
        Intent next = shadowOf(page).getNextStartedActivity();
        assertEquals(CommonWebActivity.class.getName(), next.getComponent().getClassName());
        assertEquals("http://127.0.0.1:18515/share/news/2", next.getStringExtra("EXTRA_DATA"));
    }

    @Test
    public void aPageSharesThroughTheJsBridge() throws Exception {
        CommonWebActivity page = openActivityPage();
        WebView view = (WebView) page.findViewById(R.id.webview);
        // The page encodes its share twice: the prompt's query is decoded once on the way.
        String share = "{\"title\":\"春季社区义诊\",\"desc\":\"义诊回顾\",\"link\":\"http://127.0.0.1:18515/share/activity/22\",\"img_url\":\"\"}";
        // After one pass a quote becomes %22 and after two passes %2522, so once the prompt's
        // query is decoded the msg value still keeps one layer for the bridge to decode.
        String msg = URLEncoder.encode(URLEncoder.encode(share, "UTF-8"), "UTF-8");
        // The message follows the bridge's form: scheme HKJSBridge, host HKBridgeFun, the function
        // name as the path and a JSON object as the query.
        prompt(view, "HKJSBridge://HKBridgeFun/hkShareWithData?{\"msg\":\"" + msg + "\"}");
        // The share panel opened by hkShareWithData is the latest popup of the application.
        PopupWindow popup = shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow();
        assertTrue(popup.isShowing());

        popup.getContentView().findViewById(R.id.btn_share_copy_link).performClick();
        ClipboardManager clipboard = (ClipboardManager) page.getSystemService(Context.CLIPBOARD_SERVICE);
        // The copy button puts the share's link field, not its title, on the clipboard.
        assertEquals("http://127.0.0.1:18515/share/activity/22", clipboard.getText().toString());
        assertEquals("复制链接成功", DiscoverScreens.toast());

        // An unknown function name is answered with a toast naming it.
        prompt(view, "HKJSBridge://HKBridgeFun/hkOpenCamera?{}");
        assertEquals("Android侧没有定义接口[hkOpenCamera]，请检查接口参数名称是否有误！", DiscoverScreens.toast());
    }

    /** The activities tab, then the page of the activity that redirects to it. */
    private static CommonWebActivity openActivityPage() {
        MainActivity main = TestSupport.loginToMain(3).get();
        final ListView list = (ListView) main.getSupportFragmentManager().findFragmentByTag("tab3").getView().findViewById(R.id.list);
        TestSupport.waitFor(new Callable<Boolean>() {
            @Override
            public Boolean call() {
                // The list must show exactly two rows before position 1 is clicked.
                return list.getAdapter().getCount() == 2;
            }
        });
        list.performItemClick(null, 1, 0);
        return TestSupport.nextActivity(main);
    }

    /** What the page's HKJSBridge.call does: a prompt with the call's address. */
    private static void prompt(WebView view, String message) throws Exception {
        // JsResult.ResultReceiver is hidden from apps, so the result is built by reflection.
        Class<?> receiverType = Class.forName("android.webkit.JsResult$ResultReceiver");
        // Every call made on the receiver, such as when the bridge confirms the prompt, is
        // answered with null.
        Object receiver = Proxy.newProxyInstance(receiverType.getClassLoader(), new Class<?>[] {receiverType},
                new InvocationHandler() {
                    @Override
                    public Object invoke(Object proxy, Method method, Object[] args) {
                        return null;
                    }
                });
        // getConstructor finds only public constructors, so the one taking the receiver type is
        // public.
        JsPromptResult result = JsPromptResult.class.getConstructor(receiverType).newInstance(receiver);
        // The current page address is passed as the prompt's origin, with an empty default value.
        shadowOf(view).getWebChromeClient().onJsPrompt(view, shadowOf(view).getLastLoadedUrl(), message, "", result);
        // Idling runs what the bridge posted to the main thread, such as the toast or popup
        // checked next.
        shadowOf(Looper.getMainLooper()).idle();
    }
}
