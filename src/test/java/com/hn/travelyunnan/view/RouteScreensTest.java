/*
 * Drives the route, comment, map and collection screens end to end under Robolectric against
 * TestBackend, which setUp starts afresh before each test. Tests log in through the real
 * UserPresenter and wait for its success callback, open screens with the route id in an "id"
 * extra, and then wait with TestBackend.await until the backend's answer shows on screen, because
 * loading is asynchronous. Views are found by their exact shown text through a recursive walk of
 * the decor view, and dialogs are reached as the latest one ShadowDialog saw. Some tests call list
 * callbacks such as onDataListGetFailed and onRefresh directly to check how loaded rows behave
 * through failures and refreshes.
 */
package com.hn.travelyunnan.view;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Looper;
import android.support.v4.app.FragmentActivity;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.TextView;

import com.amap.api.maps.MapView;
import com.google.gson.Gson;
import com.hn.travelyunnan.R;
import com.hn.travelyunnan.TestBackend;
import com.hn.travelyunnan.core.AppStatusTracker;
import com.hn.travelyunnan.core.BaseListFragment;
import com.hn.travelyunnan.entity.CommentEty;
import com.hn.travelyunnan.entity.AuthorEty;
import com.hn.travelyunnan.entity.RouteEty;
import com.hn.travelyunnan.interfaces.listener.Error;
import com.hn.travelyunnan.interfaces.view.IUserView;
import com.hn.travelyunnan.presenter.UserPresenter;
import com.hn.travelyunnan.view.activity.HomeActivity;
import com.hn.travelyunnan.view.activity.RouteCommentListActivity;
import com.hn.travelyunnan.view.activity.RouteDetailActivity;
import com.hn.travelyunnan.view.activity.RouteListActivity;
import com.hn.travelyunnan.view.activity.RouteMapActivity;
import com.hn.travelyunnan.view.activity.SearchActivity;
import com.hn.travelyunnan.view.activity.UserCollectionListActivity;
import com.hn.travelyunnan.view.activity.UserLoginActivity;
import com.hn.travelyunnan.view.activity.UserRouteListActivity;
import com.hn.travelyunnan.view.fragment.TabFragmentRoute;
import com.hn.travelyunnan.view.fragment.UserCollectionRouteListFragment;
import com.hn.travelyunnan.view.fragment.UserRouteListFragment;
import com.hn.travelyunnan.widget.pulltorefresh.PullToRefreshRecycler;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;

import java.util.ArrayList;
import java.util.Arrays;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.util.ReflectionHelpers;

import java.util.ArrayList;

/** Routes tab, route detail, its comments and map, and the collections, against the stubs/ backend. */
@RunWith(RobolectricTestRunner.class)
public class RouteScreensTest {

    @Before
    public void setUp() {
        TestBackend.start();
        // The tracked app status is set to STATUS_NORMAL before any activity is built in the test.
        AppStatusTracker.getInstance().setAppStatus(AppStatusTracker.STATUS_NORMAL);
    }

    private static void logIn(String phone) throws Exception {
        // A one-element array lets the anonymous view change the flag, because locals captured by
        // inner classes and lambdas must be effectively final.
        boolean[] done = {false};
        // Only onSuccess sets the flag, so a failed login never meets the await condition below.
        new UserPresenter(new IUserView() {
            public void onFailed(Error error) { }
            public void onSuccess() { done[0] = true; }
            public void onMsgSendSuccess() { }
            public void onMsgSendFailed(Error error) { }
        }).login(RuntimeEnvironment.getApplication(), 2, phone, "123456", "");
        // Blocks until the login has succeeded, so screens built afterwards see the logged-in
        // user.
        TestBackend.await(() -> done[0]);
    }

    private static <A extends Activity> A open(Class<A> screen, String routeId) {
        // setup() runs the activity to the resumed state, and routeId travels as the "id" extra.
        return Robolectric.buildActivity(screen, new Intent().putExtra("id", routeId)).setup().get();
    }

    private static RouteDetailActivity detail(String routeId) throws Exception {
        RouteDetailActivity screen = open(RouteDetailActivity.class, routeId);
        // A visible bottom navigation bar is taken as the sign that the route detail has arrived,
        // so callers can use its buttons without waiting again.
        TestBackend.await(() -> screen.findViewById(R.id.mBottomNavLayout).getVisibility() == View.VISIBLE);
        return screen;
    }

    /** The first view on screen showing this text. */
    private static TextView text(View view, String text) {
        // The search is depth-first in child order, so the first match in layout order wins. Text
        // must match in full, and null means no match, which the awaits use to wait for text to
        // appear or to disappear.
        if (view instanceof TextView && text.equals(((TextView) view).getText().toString())) return (TextView) view;
        for (int i = 0; view instanceof ViewGroup && i < ((ViewGroup) view).getChildCount(); i++) {
            TextView found = text(((ViewGroup) view).getChildAt(i), text);
            if (found != null) return found;
        }
        return null;
    }

    private static void send(String words) {
        // Acts on the most recently shown dialog, so it must follow the click that opened the
        // comment box. It submits without waiting for the backend.
        Dialog dialog = ShadowDialog.getLatestDialog();
        ((EditText) dialog.findViewById(R.id.mCommentEditText)).setText(words);
        dialog.findViewById(R.id.mCommentSubmitBtn).performClick();
    }

    @Test
    public void commentOnARouteThenTheAuthorReplies() throws Exception {
        // A first user comments on route 2 from the detail screen, and a second user then replies
        // to that comment from the comment list.
        logIn("13800000001");
        RouteDetailActivity route = detail("2");
        route.findViewById(R.id.mRouteCommentBtn).performClick();
        send("米线哪家最好吃？");
        // The new comment must appear on the detail screen itself once the backend has stored it.
        TestBackend.await(() -> text(route.getWindow().getDecorView(), "米线哪家最好吃？") != null);

        logIn("13800000002");
        RouteCommentListActivity comments = open(RouteCommentListActivity.class, "2");
        View screen = comments.getWindow().getDecorView();
        TestBackend.await(() -> text(screen, "米线哪家最好吃？") != null);
        // Tapping a comment opens the reply box for it, which send then fills.
        text(screen, "米线哪家最好吃？").performClick();
        send("去文林街");
        // Waits for the heading that joins both nicknames, which ties the reply to the comment it
        // answers.
        TestBackend.await(() -> text(screen, "大理小鹿 回复 彩云游子") != null);
        assertNotNull(text(screen, "去文林街"));
    }

    @Test
    public void collectARouteThenRemoveItFromTheCollections() throws Exception {
        logIn("13800000003");
        // Collecting is seen through the button's selected state, which is awaited because the
        // request is asynchronous.
        View collect = detail("1").findViewById(R.id.mRouteCollectBtn);
        collect.performClick();
        TestBackend.await(collect::isSelected);

        // The second child of mSwitchLayout brings up the route list, whose fragment is looked up
        // by tag further down.
        UserCollectionListActivity collections = Robolectric.buildActivity(UserCollectionListActivity.class).setup().get();
        View screen = collections.getWindow().getDecorView();
        ((ViewGroup) collections.findViewById(R.id.mSwitchLayout)).getChildAt(1).performClick();
        TestBackend.await(() -> text(screen, "大理丽江五日自驾") != null);
        ((View) text(screen, "编辑").getParent()).performClick();
        // The main looper is idled so that the edit-mode change reaches the rows before the
        // per-row tick box is looked up.
        shadowOf(Looper.getMainLooper()).idle();
        // The title's grandparent is taken as the row holding the tick box, so this depends on how
        // the row layout nests.
        View row = (View) text(screen, "大理丽江五日自驾").getParent().getParent();
        row.findViewById(R.id.mItemDeleteCb).performClick();
        collections.getSupportFragmentManager().findFragmentByTag("UserCollectionRouteListFragment").getView()
                .findViewById(R.id.mRouteListDeleteBtn).performClick();
        // The delete button sits in the route fragment's own view, and the row must vanish once
        // the backend removes it.
        TestBackend.await(() -> text(screen, "大理丽江五日自驾") == null);

        assertNull(text(screen, "大理丽江五日自驾"));
        // A fresh detail screen confirms that the backend no longer counts route 1 as collected.
        assertFalse(detail("1").findViewById(R.id.mRouteCollectBtn).isSelected());
    }

    @Test
    public void storeTabListsTheCollectedStores() throws Exception {
        logIn("13800000001");
        UserCollectionListActivity collections = Robolectric.buildActivity(UserCollectionListActivity.class).setup().get();
        BaseListFragment stores = (BaseListFragment) collections.getSupportFragmentManager()
                .findFragmentByTag("UserCollectionStoreListFragment");
        // The store fragment loads on its own when the screen starts, and two is the number of
        // stores this user has collected in the backend data.
        TestBackend.await(() -> stores.getDataCount() == 2);
        assertEquals(2, stores.getDataCount());
    }

    @Test
    public void tickAStoreThenRemoveItFromTheCollections() throws Exception {
        logIn("13800000002");
        UserCollectionListActivity collections = Robolectric.buildActivity(UserCollectionListActivity.class).setup().get();
        View screen = collections.getWindow().getDecorView();
        TestBackend.await(() -> text(screen, "玉龙雪山") != null);
        ((View) text(screen, "编辑").getParent()).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        ((View) text(screen, "玉龙雪山").getParent().getParent()).findViewById(R.id.mItemDeleteCb).performClick();
        // Here the delete button is found from the activity, because the store tab is the one
        // showing.
        collections.findViewById(R.id.mRouteListDeleteBtn).performClick();
        TestBackend.await(() -> text(screen, "玉龙雪山") == null);

        // A new screen reads the collections from the backend again, so the empty-content text
        // proves the store was removed on the server and not only from the list.
        View again = Robolectric.buildActivity(UserCollectionListActivity.class).setup().get().getWindow().getDecorView();
        TestBackend.await(() -> text(again, "哎呀，暂无内容") != null);
        assertNull(text(again, "玉龙雪山"));
    }

    @Test
    public void routesTabSearchListsTheRoutesWithTheWord() throws Exception {
        HomeActivity home = Robolectric.buildActivity(HomeActivity.class).setup().get();
        ((ViewGroup) home.findViewById(R.id.mTableLayout)).getChildAt(2).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        home.findViewById(R.id.mRouteSearchTv).performClick();
        // getNextStartedActivity takes the intent the click fired without launching it, and the
        // next screen is then built from it by hand.
        Intent search = shadowOf(home).getNextStartedActivity();
        assertEquals(SearchActivity.class.getName(), search.getComponent().getClassName());

        SearchActivity screen = Robolectric.buildActivity(SearchActivity.class, search).setup().get();
        ((EditText) screen.findViewById(R.id.mSearchEt)).setText("大理");
        screen.findViewById(R.id.mSearchBtn).performClick();
        Intent list = shadowOf(screen).getNextStartedActivity();
        assertEquals(RouteListActivity.class.getName(), list.getComponent().getClassName());
        View routes = Robolectric.buildActivity(RouteListActivity.class, list).setup().get().getWindow().getDecorView();
        TestBackend.await(() -> text(routes, "大理丽江五日自驾") != null);
        // A route without the search word must not be listed.
        assertNull(text(routes, "昆明美食一日游"));
    }

    @Test
    public void loggedOutReaderSeesTheMapButMustLogInToCollect() throws Exception {
        // With no login, collecting must send the reader to the login screen, while the map still
        // opens.
        RouteDetailActivity route = detail("1");
        route.findViewById(R.id.mRouteCollectBtn).performClick();
        assertEquals(UserLoginActivity.class.getName(), shadowOf(route).getNextStartedActivity().getComponent().getClassName());

        route.findViewById(R.id.mItemViewMap).performClick();
        Intent map = shadowOf(route).getNextStartedActivity();
        RouteMapActivity screen = Robolectric.buildActivity(RouteMapActivity.class, map).setup().get();
        // The map of route 1 is expected to carry three markers on the MapView's map.
        assertEquals(3, ((MapView) screen.findViewById(R.id.mMapView)).getMap().getMapScreenMarkers().size());
    }

    /** The nearest list holding this view. */
    private static RecyclerView listHolding(View view) {
        while (!(view instanceof RecyclerView)) view = (View) view.getParent();
        // The loop climbs parents until it meets a RecyclerView, so the argument must sit inside
        // one.
        return (RecyclerView) view;
    }

    @Test
    public void answerToAReplyWithNoCommentTappedFirstGoesUnderItsComment() throws Exception {
        logIn("13800000003");
        View page = detail("1").getWindow().getDecorView();
        // The tapped text is a reply rather than a comment. The answer must still appear, first on
        // the detail screen and then, after the same steps, on the comment list.
        text(page, "谢谢，玩得开心").performClick();
        send("明天就出发");
        TestBackend.await(() -> text(page, "明天就出发") != null);
        assertNotNull(text(page, "明天就出发"));

        View screen = open(RouteCommentListActivity.class, "1").getWindow().getDecorView();
        TestBackend.await(() -> text(screen, "谢谢，玩得开心") != null);
        text(screen, "谢谢，玩得开心").performClick();
        send("后天返程");
        TestBackend.await(() -> text(screen, "后天返程") != null);
        assertNotNull(text(screen, "后天返程"));
    }

    @Test
    public void replyToACommentWithNoReplyArray() throws Exception {
        logIn("13800000001");
        RouteCommentListActivity comments = open(RouteCommentListActivity.class, "1");
        View screen = comments.getWindow().getDecorView();
        TestBackend.await(() -> text(screen, "丽江古城住哪里方便？") != null);
        // Reads the screen's private mDataList and sets the chosen comment's reply array to null,
        // so the reply must be added to a comment that has no array yet.
        ArrayList<CommentEty> rows = ReflectionHelpers.getField(comments, "mDataList");
        for (CommentEty row : rows) if (row.getContent().equals("丽江古城住哪里方便？")) row.setReplay_array(null);
        text(screen, "丽江古城住哪里方便？").performClick();
        send("住五一街");
        TestBackend.await(() -> text(screen, "住五一街") != null);
        assertNotNull(text(screen, "住五一街"));
    }

    @Test
    public void deletedReplyStaysGoneWhenItsRowIsBoundAgain() throws Exception {
        logIn("13800000003");
        View screen = open(RouteCommentListActivity.class, "1").getWindow().getDecorView();
        TestBackend.await(() -> text(screen, "路线很实用，收藏了") != null);
        // Writes a reply, deletes it through its delete button and the alert's positive button,
        // then rebinds every row.
        text(screen, "路线很实用，收藏了").performClick();
        send("住古城北门");
        TestBackend.await(() -> text(screen, "住古城北门") != null);
        ((View) text(screen, "住古城北门").getParent()).findViewById(R.id.mItemCommentReplayDeleteBtn).performClick();
        ((AlertDialog) ShadowDialog.getLatestDialog()).getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        // The toast is the signal that the delete went through.
        TestBackend.await(() -> "回复已删除".equals(ShadowToast.getTextOfLatestToast()));
        // Rebinding after the delete checks that the reply is gone from the list's data and not
        // only from the views.
        listHolding(text(screen, "路线很实用，收藏了")).getAdapter().notifyDataSetChanged();
        shadowOf(Looper.getMainLooper()).idle();
        assertNotNull(text(screen, "路线很实用，收藏了"));
        assertNull(text(screen, "住古城北门"));
    }

    @Test
    public void refreshAndAFailedLoadMoreKeepTheCommentsConsistent() throws Exception {
        RouteCommentListActivity comments = open(RouteCommentListActivity.class, "1");
        View screen = comments.getWindow().getDecorView();
        TestBackend.await(() -> text(screen, "丽江古城住哪里方便？") != null);
        // Rows laid out again while a refresh is on its way must not reach past the emptied list.
        RecyclerView rows = listHolding(text(screen, "丽江古城住哪里方便？"));
        // Starts a refresh from page one and lays the rows out again at once, while the answer is
        // still pending.
        comments.onRefresh(1);
        rows.getAdapter().notifyDataSetChanged();
        // Measures the list at its current size, so that layout binds the rows again.
        rows.measure(View.MeasureSpec.makeMeasureSpec(rows.getWidth(), View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(rows.getHeight(), View.MeasureSpec.EXACTLY));
        rows.layout(rows.getLeft(), rows.getTop(), rows.getRight(), rows.getBottom());
        TestBackend.await(() -> text(screen, "丽江古城住哪里方便？") != null);

        // A load failure after the refresh must keep the reloaded rows and not switch to the
        // empty-content text.
        comments.onDataListGetFailed(new Error(0, "网络不可用"));
        shadowOf(Looper.getMainLooper()).idle();
        assertNotNull(text(screen, "丽江古城住哪里方便？"));
        assertNull(text(screen, "哎呀，暂无内容"));
    }

    /** The list of a screen or fragment view holding a PullToRefreshRecycler. */
    private static RecyclerView list(View root) {
        return ((PullToRefreshRecycler) root.findViewById(R.id.mPullRecycler)).getRecyclerView();
    }

    /**
     * A shared failure that is passed straight into the screens' failure callbacks. None of these
     * tests sends it through the backend.
     */
    private static final Error OFFLINE = new Error(-1, "网络不可用");

    @Test
    public void routesTabEndsItsLoadingOnAFailureAndLabelsEachAuthor() {
        FragmentActivity host = Robolectric.buildActivity(FragmentActivity.class).setup().get();
        TabFragmentRoute tab = new TabFragmentRoute();
        // commitNow attaches the tab at once, so its view and its loading dialog exist when the
        // call returns.
        host.getSupportFragmentManager().beginTransaction().add(android.R.id.content, tab).commitNow();
        // The latest dialog is taken as the tab's loading dialog, which the failure must dismiss.
        Dialog loading = ShadowDialog.getLatestDialog();
        assertTrue(loading.isShowing());
        tab.onDataListGetFailed(OFFLINE);
        assertFalse(loading.isShowing());

        // a holder of a followed author bound again for one not followed
        tab.onAuthorListGetSuccess(new ArrayList<>(Arrays.asList(new Gson().fromJson(
                "[{id:'2',nick_name:'大理小鹿',has_my_following_you:true},{id:'3',nick_name:'丽江老张'}]", AuthorEty[].class))));
        // Builds holders by hand: view type 2 bound at position 1 is used as the author strip. One
        // inner holder is then bound for a followed author and then for one not followed, so the
        // follow label must be rewritten on the second bind.
        RecyclerView rows = list(tab.getView());
        RecyclerView.ViewHolder strip = rows.getAdapter().onCreateViewHolder(rows, 2);
        rows.getAdapter().onBindViewHolder(strip, 1);
        RecyclerView authors = strip.itemView.findViewById(R.id.mHomeAuthorRecycler);
        RecyclerView.ViewHolder author = authors.getAdapter().onCreateViewHolder(authors, 0);
        TextView follow = author.itemView.findViewById(R.id.mItemAuthorAttentionBtn);
        authors.getAdapter().onBindViewHolder(author, 0);
        assertEquals("已关注", follow.getText().toString());
        authors.getAdapter().onBindViewHolder(author, 1);
        assertEquals("关注", follow.getText().toString());
    }

    @Test
    public void routeListKeepsItsRowsWhenAPageFailsAndEmptiesOnRefresh() throws Exception {
        RouteListActivity screen = Robolectric.buildActivity(RouteListActivity.class).setup().get();
        RecyclerView.Adapter rows = list(screen.getWindow().getDecorView()).getAdapter();
        // Waits for more than one row before a failed page, which must leave the count unchanged
        // and keep view type 0 at position 0.
        TestBackend.await(() -> rows.getItemCount() > 1);
        int loaded = rows.getItemCount();
        screen.onDataListGetFailed(OFFLINE);
        assertEquals(loaded, rows.getItemCount());
        assertEquals(0, rows.getItemViewType(0));
        // A refresh empties the list at once, before any answer arrives.
        screen.onRefresh(1);
        assertEquals(0, rows.getItemCount());
    }

    @Test
    public void myRoutesSurviveARecreateKeepTicksAndRows() throws Exception {
        logIn("13800000001");
        // The activity is recreated straight after setup, so the steps below act on the restored
        // fragments found by the tags "editing" and "published".
        ActivityController<UserRouteListActivity> controller = Robolectric.buildActivity(UserRouteListActivity.class).setup();
        controller.recreate();
        UserRouteListActivity screen = controller.get();
        View root = screen.getWindow().getDecorView();
        TestBackend.await(() -> text(root, "西双版纳雨林亲子游") != null);
        ((View) text(root, "编辑").getParent()).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        // ticked while the list waits for its next layout
        list(screen.getSupportFragmentManager().findFragmentByTag("editing").getView()).getAdapter().notifyDataSetChanged();
        // The tick box is clicked after notifyDataSetChanged and before the next layout, and it
        // must still be checked after the looper is idled.
        CheckBox tick = ((View) text(root, "西双版纳雨林亲子游").getParent().getParent()).findViewById(R.id.mItemDeleteCb);
        tick.performClick();
        shadowOf(Looper.getMainLooper()).idle();
        assertTrue(tick.isChecked());

        ((ViewGroup) screen.findViewById(R.id.mSwitchLayout)).getChildAt(1).performClick();
        // Switching to the second tab brings up the published fragment.
        shadowOf(Looper.getMainLooper()).idle();
        UserRouteListFragment published = (UserRouteListFragment) screen.getSupportFragmentManager().findFragmentByTag("published");
        TestBackend.await(() -> published.getDataCount() > 0);
        int loaded = published.getDataCount();
        // Appends two routes after the loaded ones, the first not published and the second
        // published, which brings the count to loaded + 2.
        published.onDataListGetSuccess(new ArrayList<>(Arrays.asList(new Gson().fromJson(
                "[{id:'90',title:'审核中',is_publish:false},{id:'91',title:'已上线',is_publish:true}]", RouteEty[].class))));
        RecyclerView rows = list(published.getView());
        RecyclerView.ViewHolder row = rows.getAdapter().onCreateViewHolder(rows, 0);
        // The same holder is bound for the unpublished row and then for the published one,
        // checking that the second bind resets what the first changed.
        rows.getAdapter().onBindViewHolder(row, loaded);
        rows.getAdapter().onBindViewHolder(row, loaded + 1);
        assertEquals(View.VISIBLE, row.itemView.findViewById(R.id.mItemLikeCountTv).getVisibility());
        assertNotEquals(0xFFFFCC00, ((TextView) row.itemView.findViewById(R.id.mItemCommentCountTv)).getCurrentTextColor());

        // A failed page keeps all loaded + 2 rows, and a refresh then empties them at once.
        published.onDataListGetFailed(OFFLINE);
        assertEquals(loaded + 2, published.getDataCount());
        published.onRefresh(1);
        assertEquals(0, published.getDataCount());
    }

    @Test
    public void collectedRoutesKeepTicksAndRowsWhenAPageFails() throws Exception {
        logIn("13800000002");
        UserCollectionListActivity collections = Robolectric.buildActivity(UserCollectionListActivity.class).setup().get();
        View screen = collections.getWindow().getDecorView();
        ((ViewGroup) collections.findViewById(R.id.mSwitchLayout)).getChildAt(1).performClick();
        TestBackend.await(() -> text(screen, "大理丽江五日自驾") != null);
        UserCollectionRouteListFragment routes = (UserCollectionRouteListFragment) collections.getSupportFragmentManager()
                .findFragmentByTag("UserCollectionRouteListFragment");
        int loaded = routes.getDataCount();
        // A failed page keeps the rows, and a refresh empties them at once.
        routes.onDataListGetFailed(OFFLINE);
        assertEquals(loaded, routes.getDataCount());
        assertEquals(0, list(routes.getView()).getAdapter().getItemViewType(0));
        routes.onRefresh(1);
        assertEquals(0, routes.getDataCount());

        // Waits until the count is back to its earlier value and the route shows again, then
        // checks that a tick made after a rebind stays checked.
        TestBackend.await(() -> routes.getDataCount() == loaded && text(screen, "大理丽江五日自驾") != null);
        ((View) text(screen, "编辑").getParent()).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        list(routes.getView()).getAdapter().notifyDataSetChanged();
        CheckBox tick = ((View) text(screen, "大理丽江五日自驾").getParent().getParent()).findViewById(R.id.mItemDeleteCb);
        tick.performClick();
        shadowOf(Looper.getMainLooper()).idle();
        assertTrue(tick.isChecked());
    }

    @Test
    public void collectionsRecreatedOnTheRouteTabShowTheStoreTabAlone() throws Exception {
        logIn("13800000001");
        ActivityController<UserCollectionListActivity> controller = Robolectric.buildActivity(UserCollectionListActivity.class).setup();
        ((ViewGroup) controller.get().findViewById(R.id.mSwitchLayout)).getChildAt(1).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        controller.recreate();
        // After recreate, the controller returns the new activity, so this fragment manager holds
        // the restored fragments.
        android.support.v4.app.FragmentManager fragments = controller.get().getSupportFragmentManager();
        assertTrue(fragments.findFragmentByTag("UserCollectionRouteListFragment").isHidden());
        assertFalse(fragments.findFragmentByTag("UserCollectionStoreListFragment").isHidden());
    }
}
