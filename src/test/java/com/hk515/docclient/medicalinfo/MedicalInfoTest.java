/*
 * Checks the category bar of the medical information screen, its reordering screen and the
 * pictures of the top advert row. The reorder test opens MoveButton and taps two category views.
 * It runs the second tap's animation to its end, saves with txt_ok and reads the categories of the
 * home screen that starts. The titles helper flattens a view tree into its texts in child order,
 * and runOut drives an animation to its end without a frame loop. The advert test compares each
 * loaded bitmap pixel by pixel with an image file from the source tree.
 */
package com.hk515.docclient.medicalinfo;

import static com.hk515.TestSupport.DOCTOR;
import static com.hk515.TestSupport.PASSWORD;
import static com.hk515.docclient.medicalinfo.MedicalInfoSteps.clickTo;
import static com.hk515.docclient.medicalinfo.MedicalInfoSteps.home;
import static com.hk515.docclient.medicalinfo.MedicalInfoSteps.loaded;
import static com.hk515.TestSupport.waitFor;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.drawable.BitmapDrawable;
import android.view.ViewGroup;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.view.animation.Transformation;
import android.widget.ImageView;
import android.widget.TextView;

import com.hk515.docclient.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.GraphicsMode;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.concurrent.Callable;

/** Generation A's medical information: its categories, and their order kept by MoveButton. */
@RunWith(RobolectricTestRunner.class)
public class MedicalInfoTest {

    @Test
    public void reorderedCategoriesShowOnTheMedicalInformationScreen() {
        MedicalInfoActivity home = home(DOCTOR, PASSWORD).get();
        // After login, the top-right button shows the signed-in doctor's name instead of a login
        // label.
        assertEquals("张伟", ((TextView) home.findViewById(R.id.btnTopMore)).getText().toString());
        // The server's categories, but for the subjects, which this screen leaves out.
        assertEquals(Arrays.asList("医学图集", "医学美图", "医学直播", "循证医学", "医学文献"), titles(home.findViewById(R.id.ll_category)));

        MoveButton move = (MoveButton) clickTo(home, home.findViewById(R.id.btn_move));
        loaded(move);
        // All of them, the last one under "更多栏目".
        assertEquals(Arrays.asList("医学图集", "医学美图", "医学专题", "医学直播", "循证医学", "更多栏目", "医学文献"),
                titles(move.findViewById(R.id.ll_1)));
        // A tap moves a category down (the first one stays); its animation runs out.
        move.findViewById(21).performClick();
        // The tap on view 21 starts no animation, which matches the rule that the first category
        // stays in place.
        assertEquals(null, move.findViewById(21).getAnimation());
        move.findViewById(22).performClick();
        // The tap on view 22 starts an animation, which is run to its end before the order is
        // read, as a device's frames would run it.
        runOut(move.findViewById(22).getAnimation());
        // 医学美图, second before the tap, is now last, and each category after it rose by one place.
        assertEquals(Arrays.asList("医学图集", "医学专题", "医学直播", "循证医学", "更多栏目", "医学文献", "医学美图"),
                titles(move.findViewById(R.id.ll_1)));

        MedicalInfoActivity again = (MedicalInfoActivity) clickTo(move, move.findViewById(R.id.txt_ok));
        loaded(again);
        // The saved home screen shows exactly the four categories placed above 更多栏目. 医学美图 and
        // 医学文献, below it, no longer show.
        assertEquals(Arrays.asList("医学图集", "医学专题", "医学直播", "循证医学"), titles(again.findViewById(R.id.ll_category)));
    }

    /** The adverts at the top show their pictures, which the server sends: the placeholder file of the tree. */
    @Test
    @GraphicsMode(GraphicsMode.Mode.NATIVE)
    public void theAdvertsShowTheirPictures() {
        MedicalInfoActivity home = home(DOCTOR, PASSWORD).get();
        final ViewGroup adverts = (ViewGroup) home.findViewById(R.id.ll_advert);
        // The two informations that earn points and the three news.
        assertEquals(5, adverts.getChildCount());
        // The pictures load asynchronously, so the wait lasts until each of the five ImageViews
        // holds a BitmapDrawable and no picture is compared before it arrives.
        waitFor(new Callable<Boolean>() {
            @Override
            public Boolean call() {
                for (int i = 0; i < adverts.getChildCount(); i++) {
                    if (!(((ImageView) adverts.getChildAt(i)).getDrawable() instanceof BitmapDrawable)) {
                        return false;
                    }
                }
                return true;
            }
        });
        // The path is relative to the test run's working directory. Under the native graphics mode
        // the decoded bitmap has real pixels, so sameAs compares actual content.
        Bitmap placeholder = BitmapFactory.decodeFile("stubs/server/com/hk515/server/uploads/advert.png");
        for (int i = 0; i < adverts.getChildCount(); i++) {
            Bitmap shown = ((BitmapDrawable) ((ImageView) adverts.getChildAt(i)).getDrawable()).getBitmap();
            assertTrue("advert " + i, shown.sameAs(placeholder));
        }
    }

    /** Lets the animation run to its end, as the frames of its view would. */
    static void runOut(Animation animation) {
        // The first getTransformation call fixes the start time of an animation that has none yet.
        // The second, at start plus duration plus one, gives a normalized time above 1, so the
        // animation ends and its listeners fire. For a duration of 300, the calls come at now and
        // now plus 301.
        long now = AnimationUtils.currentAnimationTimeMillis();
        animation.getTransformation(now, new Transformation());
        animation.getTransformation(now + animation.getDuration() + 1, new Transformation());
    }

    /**
     * Walks the tree depth first. Each TextView, buttons included, adds its text, any other
     * ViewGroup is searched in turn and other views are skipped; an empty group yields an empty
     * list.
     */
    private static List<String> titles(android.view.View root) {
        List<String> titles = new ArrayList<>();
        ViewGroup group = (ViewGroup) root;
        for (int i = 0; i < group.getChildCount(); i++) {
            android.view.View child = group.getChildAt(i);
            if (child instanceof TextView) {
                titles.add(((TextView) child).getText().toString());
            } else if (child instanceof ViewGroup) {
                titles.addAll(titles(child));
            }
        }
        return titles;
    }
}
