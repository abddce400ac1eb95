/*
 * Robolectric tests of the home tab and the assistant chat: the server's adverts and the
 * conversation list, the first-run guides against the bind-phone prompt, the assistant's welcome,
 * feedback and after-hours dialog, and the experience account's banner. Some tests change seeded
 * server rows after reaching the login screen but before submitting it, so the login loads the
 * changed data. Waits poll live fragment and activity fields until the background loads have
 * landed.
 */
package com.hk515.main;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.view.View;

import com.hk515.TestSupport;
import com.hk515.base.MainActivity;
import com.hk515.base.login.LoginActivity;
import com.hk515.docclient.R;
import com.hk515.entity.ChatMessage;
import com.hk515.entity.Conversation;
import com.hk515.mine.MineScreens;
import com.hk515.mine.set.RebindMobilePhoneActivity;
import com.hk515.server.StubServer;
import com.hk515.utils.DialogHelper;
import com.hk515.utils.UserManager;

import java.util.concurrent.Callable;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.GraphicsMode;

/**
 * The home tab and the assistant chat.
 */
@RunWith(RobolectricTestRunner.class)
public class HomeTabTest {

    @Test
    public void homeShowsTheServersAdvertsAndItsShortcutsOpenTheirScreens() {
        MainActivity main = MainSteps.home();
        final MainIndexFragment home = MainSteps.homeFragment(main);
        TestSupport.waitFor(new Callable<Boolean>() {
            @Override
            public Boolean call() {
                // The home fragment fills its adverts list from the server, and the two seeded
                // adverts must both arrive before the first image URL is compared.
                return home.advertisements.size() == 2;
            }
        });
        assertEquals(MainSteps.row("homeAdverts", "AdvertId", "1").get("ItemPicURL").getAsString(),
                home.advertisements.get(0).AdvertImg);
        // No conversation yet: the hint with the card button shows instead of the recent-chat label.
        assertEquals(View.VISIBLE, home.noNewMessageView.getVisibility());
        assertEquals(View.GONE, home.lateChatText.getVisibility());

        // The my-patients shortcut must start MyPatientActivity.
        Activity patients = MainSteps.open(main, MainSteps.view(main, R.id.rl_fun_my_patient));
        assertTrue(patients instanceof MyPatientActivity);
    }

    @Test
    public void theFirstRunGuidesComeBeforeTheBindPhonePromptOfADoctorWithoutAPhone() {
        LoginActivity login = TestSupport.reachLogin().get();
        // Clearing the seeded doctor's phone number before login is what makes the home tab ask
        // for one.
        StubServer.data().doctor(TestSupport.DOCTOR).addProperty("MobilePhone", "");
        TestSupport.submitLogin(login, TestSupport.DOCTOR, TestSupport.PASSWORD);
        MainActivity main = (MainActivity) TestSupport.next(login).get();
        final MainIndexFragment home = MainSteps.homeFragment(main);
        // The guide to the card menu shows first; the prompt, answered meanwhile, waits for the
        // guides to close (the one to the card menu, then the one to the shortcuts).
        for (int guide = 0; guide < 2; guide++) {
            TestSupport.waitFor(new Callable<Boolean>() {
                @Override
                public Boolean call() {
                    // Each round waits for a guide popup that is showing while the prompt flag is
                    // already set. It then taps the popup away, and settle(300) gives the next
                    // guide time to appear.
                    return DialogHelper.popupWindow != null && DialogHelper.popupWindow.isShowing() && home.showBindPhonePrompt;
                }
            });
            DialogHelper.popupWindow.getContentView().performClick();
            TestSupport.settle(300);
        }
        // With no refresh pending, switching to tab 1 and back to tab 0 brings up the bind-phone
        // dialog after the guides.
        assertFalse(home.refreshPending);
        TestSupport.selectTab(main, 1);
        TestSupport.selectTab(main, 0);
        TestSupport.waitForDialog("为了您的账号安全，请绑定手机号码");
        TestSupport.answerDialog("立即绑定", "立即绑定");
        // Choosing to bind now starts RebindMobilePhoneActivity.
        assertEquals(RebindMobilePhoneActivity.class.getName(),
                org.robolectric.Shadows.shadowOf(main).getNextStartedActivity().getComponent().getClassName());
    }

    @Test
    public void theAssistantWelcomesFromTheServerAndTakesFeedback() {
        // Starts on tab 4, where the bar's contact button opens the assistant.
        MainActivity main = TestSupport.loginToMain(4).get();
        final DoctorAssistantActivity assistant = (DoctorAssistantActivity) MainSteps.open(main,
                main.findViewById(R.id.bar_contact_service));
        // The expected welcome is read from the first row of the assistant table, so the test
        // follows the seeded text.
        final String welcome = StubServer.data().table("assistant").get(0).get("Message").getAsString();
        TestSupport.waitFor(new Callable<Boolean>() {
            @Override
            public Boolean call() {
                for (ChatMessage message : assistant.messages) {
                    if (welcome.equals(message.getTextContent())) {
                        return true;
                    }
                }
                return false;
            }
        });
        // The welcome is kept as the assistant's conversation, which the home list shows.
        final MainIndexFragment home = MainSteps.homeFragment(main);
        TestSupport.waitFor(new Callable<Boolean>() {
            @Override
            public Boolean call() {
                return home.adapter != null && home.adapter.getCount() == 1;
            }
        });
        // The single home conversation must carry opposite role 101.
        assertEquals(101, ((Conversation) home.adapter.getItem(0)).getOppositeRole());

        assistant.inputEdit.setText("请问如何开通包月服务？");
        assistant.findViewById(R.id.btn_send).performClick();
        // Sending the text counts as feedback once a row with that exact content appears in the
        // feedbacks table.
        TestSupport.waitFor(new Callable<Boolean>() {
            @Override
            public Boolean call() {
                return MainSteps.row("feedbacks", "Content", "请问如何开通包月服务？") != null;
            }
        });
    }

    @Test
    public void afterHoursTheAssistantOffersToTakeAMessage() {
        LoginActivity login = TestSupport.reachLogin().get();
        // WorkEnd is set to 00:00 before login so the assistant counts the current time as after
        // hours.
        StubServer.data().table("assistant").get(0).addProperty("WorkEnd", "00:00");
        TestSupport.submitLogin(login, TestSupport.DOCTOR, TestSupport.PASSWORD);
        MainActivity main = (MainActivity) TestSupport.next(login).get();
        TestSupport.selectTab(main, 4);
        DoctorAssistantActivity assistant = (DoctorAssistantActivity) MainSteps.open(main,
                main.findViewById(R.id.bar_contact_service));
        // The assistant's second top button asks for service and, after hours, brings the
        // leave-a-message dialog.
        assistant.findViewById(R.id.top_right2).performClick();
        TestSupport.waitForDialog("小医已经下班休息了，有问题可以给我留言哦，我看到后会第一时间回复您的");
        TestSupport.answerDialog("我要留言", "我要留言");
    }

    /** Native graphics, as in the start: the banner's text has its real width. */
    @Test
    @GraphicsMode(GraphicsMode.Mode.NATIVE)
    public void experienceBannerLeavesThePlusMenuOfHomeAndCircleToItsButton() {
        MainActivity main = TestSupport.loginToMain("tiyan", "tiyan123", 0).get();
        // The first menu entry expected on tab 0 and on tab 1, in that order.
        String[] firstItems = {"扫一扫", "添加医生"};
        for (int tab = 0; tab < 2; tab++) {
            TestSupport.selectTab(main, tab);
            // On both tabs the experience banner stays on screen while the plus button still takes
            // a tap made where it is drawn.
            assertTrue(MineScreens.onScreen(main.findViewById(R.id.text_experience)));
            MineScreens.tapWhereShown(main.findViewById(R.id.top_right2));
            assertTrue(main.topBar.menuWindow != null && main.topBar.menuWindow.isShowing());
            // The menu holds its entries alone, each picture left of its word on one row.
            View menu = main.topBar.menuWindow.getContentView();
            // Finds the entry's word; its parent row also holds the picture.
            View word = TestSupport.find(menu, firstItems[tab]);
            View picture = ((View) word.getParent()).findViewById(R.id.image);
            assertNull(menu.findViewById(R.id.top_bar));
            // The picture has a real width, ends at or before the word's left edge, and overlaps
            // the word vertically, so both sit on one row.
            assertTrue(picture.getWidth() > 0 && picture.getRight() <= word.getLeft()
                    && picture.getTop() < word.getBottom() && word.getTop() < picture.getBottom());
            // Dismissed so that the next tab opens its own menu.
            main.topBar.menuWindow.dismiss();
        }
        // Tapping the banner logs the experience user out and starts the login screen.
        MineScreens.tapWhereShown(main.findViewById(R.id.rl_experience));
        assertNull(UserManager.getInstance().getUser());
        assertEquals(LoginActivity.class.getName(),
                org.robolectric.Shadows.shadowOf(main).getNextStartedActivity().getComponent().getClassName());
    }
}
