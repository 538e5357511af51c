/*
 * Runs the home screen, its tabs and the login screen under Robolectric against TestBackend, and
 * checks what each user action leads to. Every test starts from the same state: the backend is
 * started, the app status is set to normal, fine location is granted and a fresh HomeActivity is
 * built. The helpers tapTab and withText find and click views by tab index or visible text.
 * messagesOfUser1 reads user 1's conversation list straight from the backend, so the tests can
 * check the backend apart from what the screen shows. Tests that need a logged-in user set it on
 * AppStatusTracker before opening the messages or profile tab.
 */
package com.hn.travelyunnan.view.activity;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.app.AlertDialog;
import android.app.Application;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.os.Looper;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.hn.travelyunnan.R;
import com.hn.travelyunnan.TestBackend;
import com.hn.travelyunnan.core.AppStatusTracker;
import com.hn.travelyunnan.core.BaseListFragment;
import com.hn.travelyunnan.entity.ConversationEty;
import com.hn.travelyunnan.entity.UserEty;
import com.hn.travelyunnan.interfaces.listener.Error;
import com.hn.travelyunnan.interfaces.view.IConversationView;
import com.hn.travelyunnan.presenter.ConversationPresenter;
import com.hn.travelyunnan.widget.item.LabelEditTextView;
import com.hn.travelyunnan.widget.pulltorefresh.PullToRefreshRecycler;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowToast;

import java.io.InputStream;
import java.util.ArrayList;

/** Jobs 2, 3, 13, 14 and 21 through the home screen, its tabs and the login screen. */
@RunWith(RobolectricTestRunner.class)
public class HomeActivityTest {
    /**
     * The tests read the next started activity from this application's shadow and grant
     * permissions through it.
     */
    private final Application app = RuntimeEnvironment.getApplication();
    private HomeActivity home;
    /**
     * Written only by the presenter callbacks in messagesOfUser1; null means no answer has arrived
     * yet.
     */
    private ArrayList<ConversationEty> messages;

    @Before
    public void setUp() {
        // Started before the screen is built, because the home tab's blocks and update dialog come
        // from the backend after setup.
        TestBackend.start();
        // With STATUS_FORCE_KILLED the screen sends the user to WelcomeActivity and finishes (see
        // the rebuild test), so every other test needs the normal status.
        AppStatusTracker.getInstance().setAppStatus(AppStatusTracker.STATUS_NORMAL);
        shadowOf(app).grantPermissions(Manifest.permission.ACCESS_FINE_LOCATION);
        home = Robolectric.buildActivity(HomeActivity.class).setup().get();
    }

    /**
     * Index into the bottom tab bar's children: 0 is the home tab, 3 the messages tab and 4 the
     * profile tab, judging by the fragments these tests find after each tap.
     */
    private void tapTab(int index) {
        ((ViewGroup) home.findViewById(R.id.mTableLayout)).getChildAt(index).performClick();
    }

    /**
     * Depth-first, parent before children: returns the first TextView whose whole text equals the
     * given text, or null when the tree has none. Only ViewGroups are walked into, and a partial
     * match does not count.
     */
    private static View withText(View view, String text) {
        if (view instanceof TextView && text.equals(((TextView) view).getText().toString())) return view;
        for (int i = 0; view instanceof ViewGroup && i < ((ViewGroup) view).getChildCount(); i++) {
            View found = withText(((ViewGroup) view).getChildAt(i), text);
            if (found != null) return found;
        }
        return null;
    }

    /**
     * Reset to null so the await below waits for this call's answer and not for an earlier one. A
     * failed fetch yields an empty list, so the wait still ends; callers that then take get(0)
     * throw on it.
     */
    private ArrayList<ConversationEty> messagesOfUser1() throws Exception {
        messages = null;
        new ConversationPresenter(new IConversationView() {
            public void onDataListGetSuccess(ArrayList<ConversationEty> data) { messages = data; }
            public void onDataListGetFailed(Error error) { messages = new ArrayList<>(); }
            public void onFailed(Error error) { }
            public void onDeleteSuccess() { }
        }).getConversationList(1, 10);
        // Blocks until the condition is true, while the backend's reply and main-thread callbacks
        // are delivered.
        TestBackend.await(() -> messages != null);
        return messages;
    }

    @Test
    public void messagesTabAsksAGuestToLogIn() {
        // setUp logs no one in, so the messages tab opens the login screen, and the selection
        // stays on the home tab.
        tapTab(3);
        assertEquals(UserLoginActivity.class.getName(), shadowOf(app).getNextStartedActivity().getComponent().getClassName());
        assertTrue(((ViewGroup) home.findViewById(R.id.mTableLayout)).getChildAt(0).isSelected());
    }

    @Test
    public void backTwiceLeaves() {
        // The first back press only shows the toast. A second one right after it finishes the
        // screen.
        home.onBackPressed();
        assertFalse(home.isFinishing());
        assertEquals("再按一次退出程序", ShadowToast.getTextOfLatestToast());
        home.onBackPressed();
        assertTrue(home.isFinishing());
    }

    @Test
    public void screenRebuiltAfterTheProcessDiedStartsAgainFromWelcome() {
        // Set before the build, so onCreate sees a process that was killed while the screen was
        // away.
        AppStatusTracker.getInstance().setAppStatus(AppStatusTracker.STATUS_FORCE_KILLED);
        HomeActivity rebuilt = Robolectric.buildActivity(HomeActivity.class).setup().get();
        assertEquals(WelcomeActivity.class.getName(), shadowOf(app).getNextStartedActivity().getComponent().getClassName());
        assertTrue(rebuilt.isFinishing());
    }

    @Test
    public void homeTabShowsTheBlocksAndDownloadsTheOfferedUpdate() throws Exception {
        // Waits for both the update dialog and one block's title. Its positive button starts the
        // download, and a finished download starts an install intent with the package MIME type.
        TestBackend.await(() -> ShadowAlertDialog.getLatestAlertDialog() != null && withText(home.getWindow().getDecorView(), "玉龙雪山徒步") != null);
        ((AlertDialog) ShadowAlertDialog.getLatestAlertDialog()).getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        // A one-element array lets the lambda store the intent it finds. The assignment inside the
        // condition keeps the intent that ended the wait.
        Intent[] install = new Intent[1];
        TestBackend.await(() -> (install[0] = shadowOf(app).getNextStartedActivity()) != null);
        assertEquals("application/vnd.android.package-archive", install[0].getType());
        // The installed file's bytes must equal the package the stub server serves, byte for byte.
        try (InputStream served = getClass().getResourceAsStream("/stubserver/travelyunnan.apk")) {
            assertArrayEquals(served.readAllBytes(), app.getContentResolver().openInputStream(install[0].getData()).readAllBytes());
        }
    }

    @Test
    public void logInFromTheProfileTabThenSeeTheProfile() throws Exception {
        // As a guest, the profile tab starts the login screen. Its intent is used to build a real
        // UserLoginActivity.
        tapTab(4);
        UserLoginActivity login = Robolectric.buildActivity(UserLoginActivity.class, shadowOf(app).getNextStartedActivity()).setup().get();
        // Submitting with an empty phone number only shows the toast; no request is made.
        login.findViewById(R.id.mLoginSubmitBtn).performClick();
        assertEquals("请输入手机号码", ShadowToast.getTextOfLatestToast());
        ((View) withText(login.findViewById(R.id.mSwitchLayout), "密码登录").getParent()).performClick();
        ((LabelEditTextView) login.findViewById(R.id.mLoginAccountRow)).setContent("13800000001");
        ((LabelEditTextView) login.findViewById(R.id.mLoginPwdRowEt)).setContent("123456");
        // Submitted after switching to password login and filling in the account and password
        // rows.
        login.findViewById(R.id.mLoginSubmitBtn).performClick();
        // The login screen finishes once the backend accepts the account.
        TestBackend.await(login::isFinishing);
        // Tapped again now that the user is logged in, so the profile tab opens instead of the
        // login screen.
        tapTab(4);
        TestBackend.await(() -> home.findViewById(R.id.mProfileUserNameTv) != null);
        assertEquals("彩云游子", ((TextView) home.findViewById(R.id.mProfileUserNameTv)).getText().toString());
    }

    /** Logs user 1 in, opens the messages tab and waits for the newest message, which it returns. */
    private ConversationEty openMessagesOfUser1() throws Exception {
        // Logs user 1 in through the tracker directly, without the login screen.
        AppStatusTracker.getInstance().setUserId("1");
        AppStatusTracker.getInstance().onLogin(new UserEty());
        // The first entry of the backend's list is taken as the newest; an empty or failed list
        // makes get(0) throw.
        ConversationEty newest = messagesOfUser1().get(0);
        tapTab(3);
        // The messages tab has loaded once the newest message's text is on screen.
        TestBackend.await(() -> withText(home.getWindow().getDecorView(), newest.getContent()) != null);
        return newest;
    }

    @Test
    public void messagesTabListsTheMessagesAndALongPressDeletesOne() throws Exception {
        ConversationEty newest = openMessagesOfUser1();
        // Starts from the TextView with the message text and climbs to the first long-clickable
        // ancestor, the list row.
        View row = withText(home.getWindow().getDecorView(), newest.getContent());
        while (!row.isLongClickable()) row = (View) row.getParent();
        row.performLongClick();
        // The long press opens a popup window, and its delete button asks the backend to delete
        // the message.
        shadowOf(app).getLatestPopupWindow().getContentView().findViewById(R.id.mConversationItemDeleteBtn).performClick();
        boolean gone = false;
        // Fetches the list again up to 20 times. Each fetch waits for its own answer, so the
        // deletion has time to reach the backend.
        for (int i = 0; i < 20 && !gone; i++) gone = messagesOfUser1().stream().noneMatch(m -> m.getId().equals(newest.getId()));
        assertTrue(gone);
    }

    @Test
    public void screenRecreatedOnTheProfileTabShowsTheHomeTabAlone() {
        AppStatusTracker.getInstance().setUserId("1");
        AppStatusTracker.getInstance().onLogin(new UserEty());
        ActivityController<HomeActivity> screen = Robolectric.buildActivity(HomeActivity.class).setup();
        ((ViewGroup) screen.get().findViewById(R.id.mTableLayout)).getChildAt(4).performClick();
        // Lets the tab switch's fragment transaction finish before the screen is recreated.
        shadowOf(Looper.getMainLooper()).idle();
        // recreate runs the activity through a full teardown and rebuild. The second idle lets the
        // restored fragments settle before their visibility is checked.
        FragmentManager tabs = screen.recreate().get().getSupportFragmentManager();
        shadowOf(Looper.getMainLooper()).idle();
        assertFalse(tabs.findFragmentByTag("TabFragmentHome").isHidden());
        assertTrue(tabs.findFragmentByTag("TabFragmentProfile").isHidden());
    }

    @Test
    public void cameraResultsReachingARecreatedProfileTabAreDropped() {
        AppStatusTracker.getInstance().setUserId("1");
        AppStatusTracker.getInstance().onLogin(new UserEty());
        ActivityController<HomeActivity> screen = Robolectric.buildActivity(HomeActivity.class).setup();
        ((ViewGroup) screen.get().findViewById(R.id.mTableLayout)).getChildAt(4).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        // The profile fragment restored by the recreation, not the one the tab tap created.
        Fragment profile = screen.recreate().get().getSupportFragmentManager().findFragmentByTag("TabFragmentProfile");
        // A result with RESULT_OK and a picture URI, then a granted camera permission, are handed
        // to the restored fragment. Neither may start any activity.
        profile.onActivityResult(0x202, Activity.RESULT_OK, new Intent().setData(Uri.parse("content://media/1")));
        profile.onRequestPermissionsResult(0x204, new String[]{Manifest.permission.CAMERA}, new int[]{PackageManager.PERMISSION_GRANTED});
        assertNull(shadowOf(app).getNextStartedActivity());
    }

    @Test
    public void aFailedNextPageOfMessagesKeepsTheLoadedOnes() throws Exception {
        ConversationEty newest = openMessagesOfUser1();
        BaseListFragment messagesTab = (BaseListFragment) home.getSupportFragmentManager().findFragmentByTag("TabFragmentConversation");
        // Row count before the failure callback; it must stay the same after it.
        int shown = messagesTab.getDataCount();
        ((IConversationView) messagesTab).onDataListGetFailed(new Error(-1, "网络错误"));
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(shown, messagesTab.getDataCount());
        assertNotNull(withText(home.getWindow().getDecorView(), newest.getContent()));
    }

    @Test
    public void aRefreshOfTheMessagesDropsTheOldRowsFromTheList() throws Exception {
        ConversationEty newest = openMessagesOfUser1();
        BaseListFragment messagesTab = (BaseListFragment) home.getSupportFragmentManager().findFragmentByTag("TabFragmentConversation");
        // Right after onRefresh(1), before any answer arrives, the list adapter already holds no
        // rows.
        messagesTab.onRefresh(1);
        assertEquals(0, ((PullToRefreshRecycler) messagesTab.getView().findViewById(R.id.mPullRecycler)).getRecyclerView().getAdapter().getItemCount());
    }
}
