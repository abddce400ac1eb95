package com.hk515.discover;

import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;
import android.webkit.WebView;
import android.widget.ListView;

import com.hk515.TestSupport;
import com.hk515.base.MainActivity;
import com.hk515.docclient.R;

import java.util.Collection;
import java.util.concurrent.Callable;

import org.robolectric.shadows.ShadowToast;

/** Steps of the discover screens as a user takes them (used by the discover, document and share tests). */
public final class DiscoverScreens {
    private DiscoverScreens() {
    }

    public static void waitForSize(final Collection<?> items, final int size) {
        TestSupport.waitFor(new Callable<Boolean>() {
            @Override
            public Boolean call() {
                return items != null && items.size() == size;
            }
        });
    }

    /** The news at position of the discover tab's list (once it shows its four), on its detail screen with its page loaded. */
    public static DiscoverDetailActivity openNews(MainActivity main, int position) {
        final ListView news = (ListView) main.getSupportFragmentManager().findFragmentByTag("tab2").getView().findViewById(R.id.list);
        TestSupport.waitFor(new Callable<Boolean>() {
            @Override
            public Boolean call() {
                return news.getAdapter() != null && news.getAdapter().getCount() >= 4;
            }
        });
        news.performItemClick(null, position, 0);
        final DiscoverDetailActivity detail = TestSupport.nextActivity(main);
        TestSupport.waitFor(new Callable<Boolean>() {
            @Override
            public Boolean call() {
                return detail.discoverInfo != null;
            }
        });
        pageLoaded((WebView) detail.findViewById(R.id.webview));
        return detail;
    }

    /** What the web view reports when its page loads (Robolectric's web view fetches nothing). */
    public static void pageLoaded(WebView view) {
        String url = shadowOf(view).getLastLoadedUrl();
        shadowOf(view).getWebViewClient().onPageStarted(view, url, null);
        shadowOf(view).getWebViewClient().onPageFinished(view, url);
    }

    /** The text of the toast shown last (toasts are posted to the main looper). */
    public static String toast() {
        shadowOf(Looper.getMainLooper()).idle();
        return ShadowToast.getTextOfLatestToast();
    }
}
