/*
 * Drives the user detail, conversation and profile presenters against the stub backend, switching
 * the acting user through AppStatusTracker between steps. setUp logs in as user 2 with an empty
 * UserEty. Each test chains presenter calls and waits on the view field that the previous call
 * fills, so later steps see the server state that earlier ones produced.
 */
package com.hn.travelyunnan.presenter;

import static org.junit.Assert.assertEquals;

import android.graphics.Bitmap;

import com.hn.travelyunnan.TestBackend;
import com.hn.travelyunnan.core.AppStatusTracker;
import com.hn.travelyunnan.entity.ConversationEty;
import com.hn.travelyunnan.entity.RouteEty;
import com.hn.travelyunnan.entity.UserEty;
import com.hn.travelyunnan.interfaces.listener.Error;
import com.hn.travelyunnan.interfaces.view.IConversationView;
import com.hn.travelyunnan.interfaces.view.IProfileView;
import com.hn.travelyunnan.interfaces.view.IUserDetailView;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.io.File;
import java.io.FileOutputStream;
import java.util.ArrayList;

/** Follows, messages and the avatar through the user detail, conversation and profile presenters. */
@RunWith(RobolectricTestRunner.class)
public class ProfilePresenterTest {
    private UserEty user;
    private String avatar;
    private boolean followed;
    private ArrayList<ConversationEty> messages;
    private Error failure;

    /**
     * Shared by both tests. Every failure callback writes the same failure field, so any error
     * ends the current wait.
     */
    private final IUserDetailView detailView = new IUserDetailView() {
        public void onDataListGetSuccess(ArrayList<RouteEty> data) { }
        public void onDataListGetFailed(Error error) { failure = error; }
        public void onUserInfoGetSuccess(UserEty data) { user = data; }
        public void onUserInfoGetFailed(Error error) { failure = error; }
        public void onAttentionSuccess() { followed = true; }
        public void onAttentionFailed(Error error) { failure = error; }
    };

    @Before
    public void setUp() {
        TestBackend.start();
        // User 2 makes every request until a test changes the id.
        AppStatusTracker.getInstance().setUserId("2");
        AppStatusTracker.getInstance().onLogin(new UserEty());
    }

    @Test
    public void followedUserFindsAMessage() throws Exception {
        // As user 2, follow user 3. Passing false takes the follow path, matching the
        // follow-then-unfollow test in RoutePresenterTest.
        new UserDetailPresenter(detailView).attention("3", false);
        TestBackend.await(() -> followed || failure != null);
        // The follow notice is read from the followed user's side, so the id is switched to 3
        // before requesting page 1 of the conversation list with 10 entries.
        AppStatusTracker.getInstance().setUserId("3");
        new ConversationPresenter(new IConversationView() {
            public void onDataListGetSuccess(ArrayList<ConversationEty> data) { messages = data; }
            public void onDataListGetFailed(Error error) { failure = error; }
            public void onFailed(Error error) { failure = error; }
            public void onDeleteSuccess() { }
        }).getConversationList(1, 10);
        TestBackend.await(() -> messages != null || failure != null);
        // The first conversation entry is expected to be the notice of the follow made above.
        assertEquals("大理小鹿 关注了你", messages.get(0).getContent());
    }

    @Test
    public void uploadedAvatarBecomesTheUsersAvatar() throws Exception {
        // A real 30 by 30 PNG is written to the app's cache dir, so the upload carries a decodable
        // image file.
        File picture = new File(RuntimeEnvironment.getApplication().getCacheDir(), "me.png");
        try (FileOutputStream out = new FileOutputStream(picture)) {
            Bitmap.createBitmap(30, 30, Bitmap.Config.ARGB_8888).compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        new ProfilePresenter(new IProfileView() {
            public void onUploadAvatarSuccess(String data) { avatar = data; }
            public void onUploadAvatarFailed(Error error) { failure = error; }
        }).uploadAvatar(picture);
        TestBackend.await(() -> avatar != null || failure != null);
        // Reading user 2 back checks that the URL returned by the upload is the one the server
        // stored as the avatar.
        new UserDetailPresenter(detailView).getUser("2");
        TestBackend.await(() -> user != null || failure != null);
        assertEquals(avatar, user.getAvatar());
    }
}
