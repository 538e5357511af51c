/*
 * Drives ShowingPresenter and ShowingCompilePresenter against TestBackend, with one Recorder
 * serving as both view interfaces. Each case sets the logged-in user on AppStatusTracker and calls
 * a presenter. It then waits through TestBackend.await until the Recorder holds posts, a like or
 * submit flag, or a failure. post() searches whichever list the latest reply stored.
 */
package com.hn.travelyunnan.presenter;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import android.graphics.Bitmap;

import com.amap.api.maps.model.LatLng;
import com.hn.travelyunnan.TestBackend;
import com.hn.travelyunnan.core.AppStatusTracker;
import com.hn.travelyunnan.entity.ShowingEty;
import com.hn.travelyunnan.entity.UserEty;
import com.hn.travelyunnan.interfaces.listener.Error;
import com.hn.travelyunnan.interfaces.view.IShowingCompileView;
import com.hn.travelyunnan.interfaces.view.IShowingView;
import com.hn.travelyunnan.widget.banner.Banner;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.io.File;
import java.io.FileOutputStream;
import java.util.ArrayList;

/** Post lists, like and a post with a picture through the showing presenters. */
@RunWith(RobolectricTestRunner.class)
public class ShowingPresenterTest {
    private final Recorder view = new Recorder();

    @Before
    public void setUp() {
        TestBackend.start();
    }

    /**
     * Logs in with no network call: the id is set directly and onLogin gets a blank UserEty.
     */
    private void logIn(String userId) {
        AppStatusTracker.getInstance().setUserId(userId);
        AppStatusTracker.getInstance().onLogin(new UserEty());
    }

    /**
     * Linear search by id; null when nothing matches, and view.posts must not be null or the loop
     * throws.
     */
    private ShowingEty post(String id) {
        for (ShowingEty post : view.posts) if (post.getId().equals(id)) return post;
        return null;
    }

    private ArrayList<ShowingEty> feed(String loadMethod) throws Exception {
        // Clearing posts keeps the wait from ending on the previous feed's list.
        view.posts = null;
        // Page 1, up to 10 posts; on a failure the wait ends and null is returned.
        new ShowingPresenter(view).getDataList(1, 10, false, loadMethod);
        TestBackend.await(() -> view.posts != null || view.failure != null);
        return view.posts;
    }

    @Test
    public void followingNearbyAndVideoFeedsKeepToTheirOwnPosts() throws Exception {
        logIn("1"); // follows 2 only
        AppStatusTracker.getInstance().setLatLng(new LatLng(25.69, 100.16)); // 大理古城
        // User 1 follows only user 2, so every post in this feed must be by author "2".
        for (ShowingEty post : feed("following")) assertEquals("2", post.getAuthor_id());
        assertNotNull(post("1"));
        assertEquals("1", feed("nearby").get(0).getId());
        // post("4") now searches the video list, so post 4 must carry a video.
        for (ShowingEty post : feed("video")) assertNotNull(post.getVideo());
        assertNotNull(post("4"));
    }

    @Test
    public void likedPostShowsAsLikedInTheRecommendedList() throws Exception {
        logIn("3");
        ShowingPresenter presenter = new ShowingPresenter(view);
        presenter.like("2", 0);
        TestBackend.await(() -> view.liked);
        // This request passes true, and its reply is expected to carry banners as well.
        presenter.getDataList(1, 10, true, "choiceness");
        TestBackend.await(() -> view.posts != null || view.failure != null);
        assertTrue(post("2").isIs_favour_by_my());
        assertEquals(2, post("2").getFavour_count());
        assertFalse(view.banners.isEmpty());
    }

    @Test
    public void postWithAPictureIsListedAsTheAuthorsOwn() throws Exception {
        logIn("1");
        File picture = new File(RuntimeEnvironment.getApplication().getCacheDir(), "erhai.png");
        try (FileOutputStream out = new FileOutputStream(picture)) {
            Bitmap.createBitmap(40, 30, Bitmap.Config.ARGB_8888).compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        new ShowingCompilePresenter(view).submit("1", new File[]{picture}, null, "洱海的云", null);
        TestBackend.await(() -> view.submitted || view.failure != null);
        new ShowingPresenter(view).getDataList(1, 10, false, "my");
        TestBackend.await(() -> view.posts != null || view.failure != null);
        // The new post must come first; the backend supplies the route title, which submit never
        // sent.
        ShowingEty mine = view.posts.get(0);
        assertEquals("洱海的云", mine.getText());
        assertEquals("大理丽江五日自驾", mine.getRoute().getTitle());
        assertEquals(1, mine.getAlbum().length);
        // The album URL must sit under the travelyunnan.host system property followed by /files/.
        assertTrue(mine.getAlbum()[0].getUrl().startsWith(System.getProperty("travelyunnan.host") + "/files/"));
    }

    /**
     * Each callback only stores its argument or raises a flag; onShareSuccess records nothing.
     */
    static class Recorder implements IShowingView, IShowingCompileView {
        ArrayList<Banner> banners;
        ArrayList<ShowingEty> posts;
        boolean liked, submitted;
        Error failure;

        public void onDataGetSuccess(ArrayList<Banner> banners, ArrayList<ShowingEty> data) { this.banners = banners; posts = data; }
        public void onDataGetFailed(Error error) { failure = error; }
        public void onLikeSuccess(int action) { liked = true; }
        public void onShareSuccess() { }
        public void onShareFailed(Error error) { failure = error; }
        public void onSubmitSuccess() { submitted = true; }
        public void onSubmitFailed(Error error) { failure = error; }
    }
}
