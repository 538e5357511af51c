/*
 * Exercises the settings and profile-editing screens with a real UserPresenter whose view
 * callbacks record their outcome in fields. register and login wait on those fields through
 * TestBackend.await. Each test registers under its own phone number, changes something through the
 * screens, and checks the result by a toast, by logging in again, or through the tracker and saved
 * preferences. toast polls ShadowToast until the expected text is the latest one.
 */
package com.hn.travelyunnan.view.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.TextView;

import com.hn.travelyunnan.R;
import com.hn.travelyunnan.TestBackend;
import com.hn.travelyunnan.core.AppStatusTracker;
import com.hn.travelyunnan.interfaces.listener.Error;
import com.hn.travelyunnan.interfaces.view.IUserView;
import com.hn.travelyunnan.presenter.UserPresenter;
import com.hn.travelyunnan.util.SharedPreferenceUtil;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowToast;

import java.io.File;

/** Password, self-introduction, cache clearing and log-out through the settings and profile-editing screens. */
@RunWith(RobolectricTestRunner.class)
public class UserSettingScreensTest {
    private final Context context = RuntimeEnvironment.getApplication();
    /**
     * JUnit creates a new test instance for each test, so these start false. done is reset only in
     * login, and sent is never reset.
     */
    private boolean done, sent;
    /**
     * Both failure callbacks write here. register asserts that it is still null after registering.
     */
    private Error failure;
    private UserPresenter users;

    @Before
    public void setUp() {
        TestBackend.start();
        AppStatusTracker.getInstance().setAppStatus(AppStatusTracker.STATUS_NORMAL);
        users = new UserPresenter(new IUserView() {
            public void onFailed(Error error) { failure = error; }
            public void onSuccess() { done = true; }
            public void onMsgSendSuccess() { sent = true; }
            public void onMsgSendFailed(Error error) { failure = error; }
        });
    }

    /** A new user of each test's own (password "secret1"), logged in as the app's register does. */
    private void register(String phone) throws Exception {
        // The SMS must be requested first, because the code passed to register is read back from
        // the backend for this phone.
        users.sendMsg(phone);
        TestBackend.await(() -> sent || failure != null);
        users.register(context, phone, "secret1", TestBackend.smsCode(phone));
        TestBackend.await(() -> done || failure != null);
        assertNull(failure);
    }

    private void login(String phone, String password) throws Exception {
        // register has already set done, so without this reset the wait below would return at
        // once.
        done = false;
        users.login(context, 2, phone, password, "");
        TestBackend.await(() -> done || failure != null);
    }

    private static void type(Activity a, int id, String text) {
        ((EditText) a.findViewById(id)).setText(text);
    }

    private static void toast(String text) throws Exception {
        // The wait ends when the latest toast matches. If it never does, the assertion then
        // reports the actual text.
        TestBackend.await(() -> text.equals(ShadowToast.getTextOfLatestToast()));
        assertEquals(text, ShadowToast.getTextOfLatestToast());
    }

    /** The toolbar's confirm item: MyToolbar holds title, back button, then the menu row. */
    private static View menu(Activity a) {
        return ((ViewGroup) ((ViewGroup) a.findViewById(R.id.mToolbar)).getChildAt(2)).getChildAt(0);
    }

    @Test
    public void changedPasswordLogsIn() throws Exception {
        register("13900000211");
        Activity a = Robolectric.buildActivity(UserChangePwdActivity.class).setup().get();
        // Both fields get the same value, which the screen requires.
        type(a, R.id.mUserSetupPasswordEt_1, "newpass");
        type(a, R.id.mUserSetupPasswordEt_2, "newpass");
        a.findViewById(R.id.mUserSetupPasswordBtn).performClick();
        toast("密码设置成功");
        login("13900000211", "newpass");
        assertNull(failure);
        assertTrue(done);
    }

    @Test
    public void passwordMustBeGivenTwiceTheSame() throws Exception {
        Activity a = Robolectric.buildActivity(UserChangePwdActivity.class).setup().get();
        View submit = a.findViewById(R.id.mUserSetupPasswordBtn);
        // Submitting empty fields gives the empty-password toast. The next pair differs by one
        // letter, "newpas", and gives the mismatch toast.
        submit.performClick();
        toast("密码不能为空");
        type(a, R.id.mUserSetupPasswordEt_1, "newpass");
        type(a, R.id.mUserSetupPasswordEt_2, "newpas");
        submit.performClick();
        toast("两次输入的密码不一致");
    }

    @Test
    public void editedIntroductionReachesTheUsersInfo() throws Exception {
        register("13900000212");
        Activity detail = Robolectric.buildActivity(UserDetailCompileActivity.class).setup().get();
        detail.findViewById(R.id.mUserDescBtn).performClick();
        // The intent started for a result is reused to build the introduction screen, so that
        // screen sees the same extras.
        Intent asked = shadowOf(detail).getNextStartedActivityForResult().intent;
        Activity intro = Robolectric.buildActivity(UserIntroduceCompileActivity.class, asked).setup().get();
        type(intro, R.id.mUserIntroduceEt, "爱吃过桥米线");
        menu(intro).performClick();
        // receiveResult returns the introduction screen's result to the detail screen as if it had
        // finished.
        shadowOf(detail).receiveResult(asked, shadowOf(intro).getResultCode(), shadowOf(intro).getResultIntent());
        menu(detail).performClick();
        toast("保存成功");
        // Logging in again loads the user from the backend, so the check covers the saved
        // introduction rather than the screen's own state.
        login("13900000212", "secret1");
        assertEquals("爱吃过桥米线", AppStatusTracker.getInstance().getUser().getIntroduce());
    }

    @Test
    public void logOutClearsTheSavedUser() throws Exception {
        register("13900000213");
        SharedPreferenceUtil saved = SharedPreferenceUtil.getInstance(context);
        // Registering saves the new user's id under "user_id". Log-out must then clear it to "".
        assertEquals(AppStatusTracker.getInstance().getUserId(), saved.getString("user_id"));
        Activity a = Robolectric.buildActivity(UserSettingActivity.class).setup().get();
        a.findViewById(R.id.mUserSettingExitBtn).performClick();
        // The exit button asks for confirmation. Only the dialog's positive button performs the
        // log-out.
        ShadowAlertDialog.getLatestAlertDialog().getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        TestBackend.await(() -> !AppStatusTracker.getInstance().isLogin());
        assertFalse(AppStatusTracker.getInstance().isLogin());
        assertEquals("", saved.getString("user_id"));
        Intent home = shadowOf(a).getNextStartedActivity();
        assertEquals("com.hn.travelyunnan.view.activity.HomeActivity", home.getComponent().getClassName());
        // A default of 0 makes a missing extra fail, rather than read as the expected 2.
        assertEquals(2, home.getIntExtra("key_home_action", 0));
    }

    @Test
    public void clearingTheCacheEmptiesTheCacheDir() throws Exception {
        File cached = new File(context.getCacheDir(), "cover.jpg");
        // createNewFile returns true only if the file did not exist yet, so the file is known to
        // be new before the clear.
        assertTrue(cached.createNewFile());
        Activity a = Robolectric.buildActivity(UserSettingActivity.class).setup().get();
        ((View) textView(a.getWindow().getDecorView(), "清理缓存").getParent()).performClick();
        // The file is checked before the toast, so the clearing must finish within the click.
        assertFalse(cached.exists());
        toast("缓存已清理");
    }

    private static View textView(View view, String text) {
        // contentEquals compares the text as a CharSequence, so styled text with the same
        // characters also matches. The search is depth-first and returns null when nothing
        // matches.
        if (view instanceof TextView && text.contentEquals(((TextView) view).getText())) return view;
        for (int i = 0; view instanceof ViewGroup && i < ((ViewGroup) view).getChildCount(); i++) {
            View found = textView(((ViewGroup) view).getChildAt(i), text);
            if (found != null) return found;
        }
        return null;
    }
}
