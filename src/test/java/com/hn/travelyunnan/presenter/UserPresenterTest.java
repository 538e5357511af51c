/*
 * Exercises UserPresenter's password login and SMS registration, and their refusals, against
 * TestBackend. setUp builds a fresh presenter whose anonymous IUserView sets the done, sent and
 * failure fields that each wait polls. Results are also read from AppStatusTracker. The final case
 * checks that a login answered after onDestroy still updates AppStatusTracker without reaching the
 * view.
 */
package com.hn.travelyunnan.presenter;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.content.Context;

import com.hn.travelyunnan.TestBackend;
import com.hn.travelyunnan.core.AppStatusTracker;
import com.hn.travelyunnan.interfaces.listener.Error;
import com.hn.travelyunnan.interfaces.view.IUserView;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/** Log in and register through UserPresenter against the replacement backend. */
@RunWith(RobolectricTestRunner.class)
public class UserPresenterTest {
    private final Context context = RuntimeEnvironment.getApplication();
    private boolean done, sent;
    private Error failure;
    private UserPresenter presenter;

    @Before
    public void setUp() {
        TestBackend.start();
        presenter = new UserPresenter(new IUserView() {
            public void onFailed(Error error) { failure = error; }
            public void onSuccess() { done = true; }
            public void onMsgSendSuccess() { sent = true; }
            public void onMsgSendFailed(Error error) { failure = error; }
        });
    }

    /**
     * The wait ends on success or failure alike, so each caller checks which one happened.
     */
    private void login(String phone, String password) throws Exception {
        presenter.login(context, 2, phone, password, "");
        TestBackend.await(() -> done || failure != null);
    }

    /** Sends the SMS code, then registers with the given code (null: the one the server logged). */
    private void register(String phone, String code) throws Exception {
        presenter.sendMsg(phone);
        TestBackend.await(() -> sent || failure != null);
        // Stops the case before registering when the SMS code could not be sent.
        assertTrue(sent);
        presenter.register(context, phone, "secret1", code == null ? TestBackend.smsCode(phone) : code);
        TestBackend.await(() -> done || failure != null);
    }

    @Test
    public void logInWithPasswordLoadsTheUser() throws Exception {
        login("13800000003", "123456");
        assertTrue(done);
        // A successful login stores the server's user id and profile on AppStatusTracker.
        assertEquals("3", AppStatusTracker.getInstance().getUserId());
        assertEquals("丽江老张", AppStatusTracker.getInstance().getUser().getNick_name());
    }

    @Test
    public void registerWithTheSentCodeLogsTheNewUserIn() throws Exception {
        register("13900000001", null);
        assertTrue(done);
        assertEquals("用户0001", AppStatusTracker.getInstance().getUser().getNick_name());
    }

    @Test
    public void wrongPasswordIsRefused() throws Exception {
        login("13800000001", "wrong-password");
        assertEquals("密码错误", failure.message);
        // A refused login must leave AppStatusTracker logged out.
        assertFalse(AppStatusTracker.getInstance().isLogin());
    }

    @Test
    public void wrongSmsCodeIsRefused() throws Exception {
        // A code different from the one sent; registration must fail and done must stay false.
        register("13900000002", "0000000");
        assertEquals("验证码错误", failure.message);
        assertFalse(done);
    }

    @Test
    public void phoneThatIsTakenCannotRegister() throws Exception {
        // This number already belongs to a seeded user, so the backend answers with 409.
        register("13800000002", null);
        assertEquals(409, failure.errorCode);
        assertEquals("该手机号已注册", failure.message);
    }

    @Test
    public void loginThatAnswersAfterTheScreenIsGoneStillLogsIn() throws Exception {
        presenter.login(context, 2, "13800000003", "123456", "");
        // The presenter is destroyed before the reply arrives; the wait tracks isLogin because the
        // view callback is expected never to run after onDestroy.
        presenter.onDestroy();
        TestBackend.await(() -> AppStatusTracker.getInstance().isLogin());
        assertTrue(AppStatusTracker.getInstance().isLogin());
        assertFalse(done);
    }
}
