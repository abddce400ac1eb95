package com.hk515.discover;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;
import android.widget.TextView;

import com.hk515.TestSupport;

import java.util.Collection;
import java.util.concurrent.Callable;

import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

/** Steps of the discover screens as a user takes them (used by the discover, document and share tests). */
public final class DiscoverScreens {
    private DiscoverScreens() {
    }

    /** The activity that activity started last, created as Android creates it. */
    @SuppressWarnings("unchecked")
    public static <T extends Activity> T open(Activity from) {
        return (T) TestSupport.next(from).get();
    }

    public static void waitForSize(final Collection<?> items, final int size) {
        TestSupport.waitFor(new Callable<Boolean>() {
            @Override
            public Boolean call() {
                return items != null && items.size() == size;
            }
        });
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

    /** Waits for the dialog that shows text and presses its button. */
    public static void answerDialog(final String text, String button) {
        TestSupport.waitFor(new Callable<Boolean>() {
            @Override
            public Boolean call() {
                Dialog dialog = ShadowDialog.getLatestDialog();
                return dialog != null && dialog.isShowing() && find(dialog.getWindow().getDecorView(), text) != null;
            }
        });
        find(ShadowDialog.getLatestDialog().getWindow().getDecorView(), button).performClick();
        TestSupport.settle(100);
    }

    public static TextView find(View view, String text) {
        if (view instanceof TextView && text.equals(((TextView) view).getText().toString())) {
            return (TextView) view;
        }
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                TextView found = find(((ViewGroup) view).getChildAt(i), text);
                if (found != null) {
                    return found;
                }
            }
        }
        return null;
    }
}
