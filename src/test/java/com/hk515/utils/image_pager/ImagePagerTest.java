/*
 * Drives the photo viewer end to end. A generated PNG is uploaded to the stub server and listed,
 * next to a URL that does not exist, among the photos of a patient's request, and the viewer is
 * opened from the request screen. The one case then checks the page indicator, zoom by double tap,
 * saving the loaded photo, refusing to save the missing one, and closing by a single tap. Touches
 * are built from raw MotionEvents, and the main looper's clock is advanced so gesture timing runs
 * without real waiting.
 */
package com.hk515.utils.image_pager;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.os.Looper;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import com.google.gson.JsonArray;
import com.google.gson.JsonObject;
import com.hk515.TestSupport;
import com.hk515.base.MainActivity;
import com.hk515.docclient.R;
import com.hk515.main.MainSteps;
import com.hk515.server.StubServer;
import com.hk515.server.Uploads;

import java.awt.image.BufferedImage;
import java.io.ByteArrayOutputStream;
import java.io.File;
import java.time.Duration;
import java.util.Base64;
import java.util.concurrent.Callable;

import javax.imageio.ImageIO;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.Shadows;
import org.robolectric.shadows.ShadowToast;

/** The image viewer, opened from the photos a patient sent with his request to a doctor. */
@RunWith(RobolectricTestRunner.class)
public class ImagePagerTest {

    @Test
    public void aPatientsPhotosSwipeZoomSaveAndCloseWithATap() throws Exception {
        MainActivity main = MainSteps.home();
        // 孙浩 sent a photo that is on the server and one that is gone.
        String photo = Uploads.store(Base64.getEncoder().encodeToString(png()), ".png");
        JsonArray images = new JsonArray();
        for (String url : new String[] {photo, StubServer.BASE_URL + "uploads/gone.png"}) {
            JsonObject image = new JsonObject();
            // Original and thumbnail share one URL, so the same file serves both.
            image.addProperty("OriginImgUrl", url);
            image.addProperty("ThumbImgUrl", url);
            images.add(image);
        }
        // The array becomes ImgUrls of the stub row selected by DoctorValidateMessageId pv2, which
        // the request from 孙浩 is expected to show.
        MainSteps.row("patientValidates", "DoctorValidateMessageId", "pv2").add("ImgUrls", images);
        Activity patients = MainSteps.myPatients(main, 2).get();
        Activity requests = MainSteps.open(patients, MainSteps.view(patients, R.id.new_patient));
        Activity request = MainSteps.openRow(requests, (ListView) requests.findViewById(R.id.list), "孙浩");
        // Child 1 of the image strip opens the viewer; the indicator check below expects it to
        // start on the first photo.
        final ImagePagerActivity viewer = (ImagePagerActivity) MainSteps.open(request,
                ((LinearLayout) request.findViewById(R.id.ll_imgs)).getChildAt(1));

        final ImageDetailFragment first = page(viewer, 0);
        TestSupport.waitFor(new Callable<Boolean>() {
            @Override
            public Boolean call() {
                // Loaded means a drawable is set and the progress bar is gone.
                return first.mImageView.getDrawable() != null && first.progressBar.getVisibility() == View.GONE;
            }
        });
        assertEquals("1/2", ((TextView) viewer.findViewById(R.id.text_indicator)).getText().toString());

        // A double tap zooms in.
        tap(first.mImageView);
        tap(first.mImageView);
        // One second of looper time lets the zoom finish before the scale is read.
        Shadows.shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
        assertTrue(first.photoAttacher.getScale() > 1f);

        viewer.findViewById(R.id.btn_save).performClick();
        // The result of the save arrives as a toast once the dialog is confirmed.
        TestSupport.answerDialog("确定", "确定");
        TestSupport.waitFor(new Callable<Boolean>() {
            @Override
            public Boolean call() {
                return ShadowToast.getTextOfLatestToast() != null && ShadowToast.getTextOfLatestToast().startsWith("已保存到手机相册");
            }
        });
        // The success toast ends with the file URI; cutting the fixed prefix leaves the saved
        // path, and a non-zero length proves bytes were written.
        String saved = ShadowToast.getTextOfLatestToast().replace("已保存到手机相册,位置:file://", "");
        assertTrue(new File(saved).length() > 0);

        // The next page's photo is gone: it shows the failure mark and can't be saved.
        viewer.pager.setCurrentItem(1);
        assertEquals("2/2", ((TextView) viewer.findViewById(R.id.text_indicator)).getText().toString());
        final ImageDetailFragment second = page(viewer, 1);
        TestSupport.waitFor(new Callable<Boolean>() {
            @Override
            public Boolean call() {
                // image_load_failed becomes visible as the failure mark for the missing file.
                return second.image_load_failed.getVisibility() == View.VISIBLE;
            }
        });
        viewer.findViewById(R.id.btn_save).performClick();
        TestSupport.answerDialog("确定", "确定");
        TestSupport.waitForToast("保存到手机相册失败");

        // A tap on the photo closes the viewer.
        viewer.pager.setCurrentItem(0);
        // Back on the loaded page, the viewer must still be open before the tap.
        assertFalse(viewer.isFinishing());
        tap(first.mImageView);
        // The looper is advanced before checking, so any delayed handling of the single tap has
        // run.
        Shadows.shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
        assertTrue(viewer.isFinishing());
    }

    private static ImageDetailFragment page(ImagePagerActivity viewer, int index) {
        // Reads the adapter's fragments list directly; index 0 and 1 are the two photos in order.
        return ((ImagePagerActivity.ImagePagerAdapter) viewer.pager.getAdapter()).fragments.get(index);
    }

    /** A finger's short tap in the middle of the view. */
    private static void tap(View view) {
        long now = SystemClock.uptimeMillis();
        // The centre of the view, so the touch lands on the image.
        float x = view.getWidth() / 2f;
        float y = view.getHeight() / 2f;
        view.dispatchTouchEvent(MotionEvent.obtain(now, now, MotionEvent.ACTION_DOWN, x, y, 0));
        // UP 50 ms after DOWN keeps it a short tap; idling 100 ms lets the touch handling run
        // before the next event.
        view.dispatchTouchEvent(MotionEvent.obtain(now, now + 50, MotionEvent.ACTION_UP, x, y, 0));
        Shadows.shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
    }

    private static byte[] png() throws Exception {
        // 300 by 200, left half (x < 150) one colour and right half another.
        BufferedImage image = new BufferedImage(300, 200, BufferedImage.TYPE_INT_RGB);
        for (int x = 0; x < 300; x++) {
            for (int y = 0; y < 200; y++) {
                image.setRGB(x, y, x < 150 ? 0x3366CC : 0xFFCC00);
            }
        }
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        // Encoded as PNG in memory, ready for Base64.
        ImageIO.write(image, "png", out);
        return out.toByteArray();
    }
}
