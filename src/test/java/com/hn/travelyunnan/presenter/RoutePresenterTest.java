/*
 * Tests the route list, route detail, compile and user route list presenters against the stub
 * backend through one Recorder view that implements all four view interfaces. Each test sets the
 * acting user in AppStatusTracker, calls a presenter, and waits on the Recorder field that the
 * matching callback fills. Results of one call, such as a comment's id or a saved route id, feed
 * the next call. Every failure callback writes the single failure field, so any error ends a wait
 * early.
 */
package com.hn.travelyunnan.presenter;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import com.hn.travelyunnan.TestBackend;
import com.hn.travelyunnan.core.AppStatusTracker;
import com.hn.travelyunnan.entity.CommentEty;
import com.hn.travelyunnan.entity.RouteDetailEty;
import com.hn.travelyunnan.entity.RouteEty;
import com.hn.travelyunnan.entity.StoreEty;
import com.hn.travelyunnan.interfaces.listener.Error;
import com.hn.travelyunnan.interfaces.view.ICompileRouteView;
import com.hn.travelyunnan.interfaces.view.IRouteDetailView;
import com.hn.travelyunnan.interfaces.view.IRouteListView;
import com.hn.travelyunnan.interfaces.view.IUserRouteListView;
import com.hn.travelyunnan.widget.optiondialog.Option;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

/** Route lists, detail, like, comments and saving through the route presenters. */
@RunWith(RobolectricTestRunner.class)
public class RoutePresenterTest {
    /**
     * JUnit builds a new test instance per method, so each test starts with an empty Recorder.
     */
    private final Recorder view = new Recorder();

    @Before
    public void setUp() {
        TestBackend.start();
    }

    /**
     * Waits for the route list, then collects its titles. If the failure arrived instead, routes
     * is still null and the loop throws.
     */
    private List<String> titles() throws Exception {
        TestBackend.await(() -> view.routes != null || view.failure != null);
        List<String> titles = new ArrayList<>();
        for (RouteEty route : view.routes) titles.add(route.getTitle());
        return titles;
    }

    @Test
    public void routeListPageKeepsTheRoutesWithTheTag() throws Exception {
        // Asks for page 1 with 10 entries filtered by tag option 2. The stub data is expected to
        // hold exactly two routes with that tag.
        new RouteListPresenter(view).getRouteList(1, 10, new Option(2, "雪山"), null);
        List<String> titles = titles();
        assertTrue(titles.contains("玉龙雪山徒步"));
        assertTrue(titles.contains("大理丽江五日自驾"));
        assertEquals(2, titles.size());
    }

    @Test
    public void likedRouteShowsAsLikedInItsDetail() throws Exception {
        AppStatusTracker.getInstance().setUserId("3");
        RouteDetailPresenter presenter = new RouteDetailPresenter(view);
        // As user 3, like route "2". The detail read afterwards must flag the route as liked by
        // the current user.
        presenter.like("2", false);
        TestBackend.await(() -> view.done || view.failure != null);
        presenter.getData("2");
        // This wait has no failure clause, so an error waits out the full await before the
        // assertion fails.
        TestBackend.await(() -> view.detail != null);
        assertTrue(view.detail.getRouteDict().isIs_favour_by_my());
        assertEquals("昆明美食一日游", view.detail.getRouteDict().getTitle());
    }

    @Test
    public void replyToARouteCommentGoesToTheCommenter() throws Exception {
        AppStatusTracker.getInstance().setUserId("2");
        RouteDetailPresenter presenter = new RouteDetailPresenter(view);
        // As user 2, comment with "3" as the first argument. The returned comment's id and to_id
        // then address the reply.
        presenter.comment("3", "索道要排队吗？");
        TestBackend.await(() -> view.comment != null || view.failure != null);
        // The reply is sent as user 3, so its sender is user 3's nickname in the stub data and its
        // target is the commenter, user 2.
        AppStatusTracker.getInstance().setUserId("3");
        presenter.replay(view.comment.getId(), view.comment.getTo_id(), "早上人少");
        TestBackend.await(() -> view.reply != null || view.failure != null);
        assertEquals("2", view.reply.getTo_customer_id());
        assertEquals("丽江老张", view.reply.getFrom());
    }

    @Test
    public void savedDraftIsListedAsEditing() throws Exception {
        AppStatusTracker.getInstance().setUserId("2");
        // The JSON holds a route_dict and a route_node_array whose ids are both "0". onSaveSuccess
        // hands back the id the server gave the route.
        new CompileRoutePresenter(view).save(false, "{\"route_dict\":{\"id\":\"0\",\"title\":\"洱海骑行\",\"cost\":\"50\","
                + "\"player_count\":\"1\",\"trip_mode\":\"3\"},\"route_node_array\":[{\"id\":\"0\",\"address\":\"才村码头\","
                + "\"date\":\"2020/1/5\",\"describe\":\"环海\",\"latitude\":\"25.64\",\"longitude\":\"100.2\"}]}");
        TestBackend.await(() -> view.savedId != null || view.failure != null);
        // The "editing" list, page 1 with 10 entries, must show the new draft first, with the
        // saved id and title.
        new UserRouteListPresenter(view).getRouteList("editing", 1, 10);
        TestBackend.await(() -> view.routes != null);
        assertEquals(view.savedId, view.routes.get(0).getId());
        assertEquals("洱海骑行", view.routes.get(0).getTitle());
    }

    /**
     * One object for every view callback these tests need. Callbacks with nothing to record are
     * left empty, and follows counts calls because the follow test needs two successes.
     */
    static class Recorder implements IRouteListView, IRouteDetailView, ICompileRouteView, IUserRouteListView {
        ArrayList<RouteEty> routes;
        RouteDetailEty detail;
        CommentEty comment;
        CommentEty.Replay reply;
        String savedId;
        boolean done;
        int follows;
        Error failure;

        public void onDataListGetSuccess(ArrayList<RouteEty> data) { routes = data; }
        public void onDataListGetFailed(Error error) { failure = error; }
        public void onOptionsGetSuccess(ArrayList<Option> data) { }
        public void onOptionsGetFailed(Error error) { failure = error; }
        public void onRouteDataGetSuccess(RouteDetailEty data) { detail = data; }
        public void onRouteDataGetFailed(Error error) { failure = error; }
        public void onOperateFailed(Error error) { failure = error; }
        public void onLikeSuccess() { done = true; }
        public void onShareSuccess() { }
        public void onCollectSuccess() { }
        public void onAttentionSuccess() { follows++; }
        public void onCommentSuccess(CommentEty data) { comment = data; }
        public void onReplaySuccess(CommentEty.Replay data) { reply = data; }
        public void onDeleteReplaySuccess() { }
        public void onDeleteCommentSuccess() { }
        public void onStoreListGetSuccess(ArrayList<StoreEty> data) { }
        public void onStoreListGetFailed(Error error) { failure = error; }
        public void onRouteGetSuccess(HashMap<String, Object> data) { }
        public void onRouteGetFailed(Error error) { failure = error; }
        public void onSaveSuccess(String data) { savedId = data; }
        public void onSaveFailed(Error error) { failure = error; }
        public void onItemDeleteSuccess() { }
        public void onItemDeleteFailed(Error error) { failure = error; }
    }

    @Test
    public void followAndUnfollowOfARouteAuthorAreReportedAsFollows() throws Exception {
        AppStatusTracker.getInstance().setUserId("1");
        RouteDetailPresenter presenter = new RouteDetailPresenter(view);
        // As user 1, follow and then unfollow user 3. Both calls report through
        // onAttentionSuccess, so the counter reaching 2 shows that each call succeeded.
        presenter.attention("3", false);
        // Waiting for the exact count keeps the second call from starting before the first answer
        // is in.
        TestBackend.await(() -> view.follows == 1 || view.failure != null);
        presenter.attention("3", true);
        TestBackend.await(() -> view.follows == 2 || view.failure != null);
        assertEquals(2, view.follows);
    }
}
