/*
 * Runs the post and user screens under Robolectric against TestBackend and checks what their rows
 * show. This covers likes in both post feeds and on detail pages, comments and replies, deleting
 * one's own posts and comments, following, collected stores, and how lists keep or drop rows after
 * failed pages and refreshes. Screens come from Robolectric.buildActivity. find walks the view
 * tree for a TextView with a given id and text, await repeats it through TestBackend.await while
 * replies arrive, and inRow climbs to the RecyclerView row to reach sibling views. Some cases call
 * a screen's failure or refresh callbacks directly, without a request. The seeded backend data is
 * shared, so changes one case makes can show in another.
 */
package com.hn.travelyunnan.view;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Looper;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentActivity;
import android.support.v4.view.ViewPager;
import android.support.v7.app.AlertDialog;
import android.support.v7.widget.RecyclerView;
import android.view.KeyEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.google.gson.Gson;
import com.hn.travelyunnan.R;
import com.hn.travelyunnan.TestBackend;
import com.hn.travelyunnan.core.AppStatusTracker;
import com.hn.travelyunnan.core.BaseListFragment;
import com.hn.travelyunnan.entity.ShowingEty;
import com.hn.travelyunnan.interfaces.listener.Error;
import com.hn.travelyunnan.interfaces.view.IBaseListView;
import com.hn.travelyunnan.interfaces.view.IShowingCompileView;
import com.hn.travelyunnan.interfaces.view.IUserCollectionView;
import com.hn.travelyunnan.interfaces.view.IShowingView;
import com.hn.travelyunnan.interfaces.view.IUserView;
import com.hn.travelyunnan.presenter.ShowingCompilePresenter;
import com.hn.travelyunnan.presenter.ShowingPresenter;
import com.hn.travelyunnan.presenter.UserPresenter;
import com.hn.travelyunnan.view.activity.ShowingCommentListActivity;
import com.hn.travelyunnan.view.activity.ShowingDetailActivity;
import com.hn.travelyunnan.view.activity.UserAttentionAndFansListActivity;
import com.hn.travelyunnan.view.activity.UserCollectionListActivity;
import com.hn.travelyunnan.view.activity.UserCommentListActivity;
import com.hn.travelyunnan.view.activity.UserDetailActivity;
import com.hn.travelyunnan.view.activity.UserLoginActivity;
import com.hn.travelyunnan.view.activity.UserShowingListActivity;
import com.hn.travelyunnan.view.fragment.TabFragmentShowing;
import com.hn.travelyunnan.widget.banner.Banner;
import com.hn.travelyunnan.widget.pulltorefresh.PullToRefreshRecycler;
import com.hn.travelyunnan.widget.textview.KeyBordHideLisEditTextView;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;

import java.util.ArrayList;
import java.util.Collections;

/** Posts (feeds, detail, comments, my posts and comments) and users (page, follows) on screen. */
@RunWith(RobolectricTestRunner.class)
public class PostAndUserScreensTest {

    @Before
    public void setUp() {
        TestBackend.start();
        // Every screen is built with AppStatusTracker already set to STATUS_NORMAL.
        AppStatusTracker.getInstance().setAppStatus(AppStatusTracker.STATUS_NORMAL);
    }

    /**
     * Logs in through a real UserPresenter with the password "123456"; success and failure both
     * end the wait, so a refused login only surfaces as later failed assertions.
     */
    static void logIn(String phone) throws Exception {
        final boolean[] done = {false};
        new UserPresenter(new IUserView() {
            public void onFailed(Error error) { done[0] = true; }
            public void onSuccess() { done[0] = true; }
            public void onMsgSendSuccess() { }
            public void onMsgSendFailed(Error error) { }
        }).login(RuntimeEnvironment.getApplication(), 2, phone, "123456", "");
        TestBackend.await(() -> done[0]);
    }

    /**
     * Passes the id as the "id" extra and runs the activity through create, start and resume via
     * setup().
     */
    static <T extends Activity> T open(Class<T> screen, String id) {
        return Robolectric.buildActivity(screen, new Intent().putExtra("id", id)).setup().get();
    }

    /**
     * The decor view, so searches cover the whole window.
     */
    static View root(Activity screen) {
        return screen.getWindow().getDecorView();
    }

    /** The text view under root with this id and text, or null. */
    static TextView find(View root, int id, String text) {
        // Matches only on the exact id and exact text; View.NO_ID as the id finds views that have
        // no id, such as the 编辑 label.
        if (root.getId() == id && root instanceof TextView && text.equals(((TextView) root).getText().toString())) {
            return (TextView) root;
        }
        // Depth-first in child order, so the first match wins; leaf views fail the instanceof test
        // and have no children to visit.
        for (int i = 0; root instanceof ViewGroup && i < ((ViewGroup) root).getChildCount(); i++) {
            TextView found = find(((ViewGroup) root).getChildAt(i), id, text);
            if (found != null) return found;
        }
        return null;
    }

    static TextView await(final View root, final int id, final String text) throws Exception {
        // The match is searched again after the wait because the lambda keeps no result.
        TestBackend.await(() -> find(root, id, text) != null);
        return find(root, id, text);
    }

    /** The view with this id in the list row that holds v. */
    static View inRow(View v, int id) {
        while (!(v.getParent() instanceof RecyclerView)) v = (View) v.getParent();
        // The loop stops at the row's item view, the direct child of the RecyclerView; v must sit
        // inside one, or climbing past the top of the view tree fails the cast.
        return v.findViewById(id);
    }

    @Test
    public void likeAPostInTheLatestFeed() throws Exception {
        logIn("13800000002");
        // TabFragmentShowing is hosted in a bare FragmentActivity; commitNow attaches it at once,
        // and idling the main looper lets its ViewPager create its pages.
        FragmentActivity home = Robolectric.buildActivity(FragmentActivity.class).setup().get();
        TabFragmentShowing tab = new TabFragmentShowing();
        home.getSupportFragmentManager().beginTransaction().add(android.R.id.content, tab).commitNow();
        shadowOf(Looper.getMainLooper()).idle();
        // "android:switcher:<pager id>:<position>" is the tag FragmentPagerAdapter gives its
        // pages, so this is the first page's fragment.
        final RecyclerView latest = ((PullToRefreshRecycler) tab.getChildFragmentManager()
                .findFragmentByTag("android:switcher:" + R.id.mViewPager + ":0").getView()).getRecyclerView();
        // Scrolls 200 px per try until the post's row has been bound, since it may start below the
        // screen.
        TestBackend.await(() -> {
            latest.scrollBy(0, 200);
            return find(latest, R.id.mItemShowingContentTv, "客栈院子里的三角梅开了") != null;
        });
        final TextView like = (TextView) inRow(find(latest, R.id.mItemShowingContentTv, "客栈院子里的三角梅开了"), R.id.mItemShowingLikeCountTv);
        like.performClick();
        TestBackend.await(() -> like.getText().toString().equals("1"));
        assertEquals("1", like.getText().toString());

        // A fresh detail screen for post 3 reloads from the backend and must also read 1.
        assertNotNull(await(root(open(ShowingDetailActivity.class, "3")), R.id.mItemShowingLikeCountTv, "1"));
    }

    @Test
    public void likeAsAGuestOpensTheLogin() throws Exception {
        // No logIn here, so the like click must open UserLoginActivity instead of sending a like.
        ShowingDetailActivity detail = open(ShowingDetailActivity.class, "1");
        await(root(detail), R.id.mItemShowingContentTv, "洱海边的日落，美得不像话");
        detail.findViewById(R.id.mItemShowingLikeCountTv).performClick();
        assertEquals(UserLoginActivity.class.getName(), shadowOf(detail).getNextStartedActivity().getComponent().getClassName());
    }

    @Test
    public void commentOnAPostThenDeleteItFromMyComments() throws Exception {
        logIn("13800000003");
        // 晒图 3 还没有评论：新评论顶替空白占位行
        ShowingCommentListActivity comments = open(ShowingCommentListActivity.class, "3");
        // The empty hint confirms the list finished loading before a comment is typed.
        await(root(comments), R.id.mErrorHintTv, "哎呀，暂无内容");
        ((TextView) comments.findViewById(R.id.mCommentEditText)).setText("想去看日落");
        comments.findViewById(R.id.mCommentSubmitBtn).performClick();
        TextView mine = await(root(comments), R.id.mItemCommentContentTv, "想去看日落");
        // Own comments show a delete button in their row.
        assertEquals(View.VISIBLE, inRow(mine, R.id.mItemCommentDeleteBtn).getVisibility());

        final UserCommentListActivity list = Robolectric.buildActivity(UserCommentListActivity.class).setup().get();
        await(root(list), R.id.mItemCommentContentTv, "想去看日落");
        ((View) find(root(list), View.NO_ID, "编辑").getParent()).performClick();
        // The 编辑 text view has no id and its parent takes the click; idling lets editing mode
        // reach the rows before a checkbox is clicked.
        shadowOf(Looper.getMainLooper()).idle();
        inRow(find(root(list), R.id.mItemCommentContentTv, "想去看日落"), R.id.mItemDeleteCb).performClick();
        list.findViewById(R.id.mCommentListDeleteBtn).performClick();
        // The row must disappear from the open list once the delete reply arrives.
        TestBackend.await(() -> find(root(list), R.id.mItemCommentContentTv, "想去看日落") == null);

        UserCommentListActivity again = Robolectric.buildActivity(UserCommentListActivity.class).setup().get();
        // Waiting for an older comment first shows that the fresh list has loaded, so the null
        // check below reflects the backend and not a list that is still empty.
        await(root(again), R.id.mItemCommentContentTv, "丽江古城住哪里方便？");
        assertNull(find(root(again), R.id.mItemCommentContentTv, "想去看日落"));
    }

    @Test
    public void deleteOwnPostFromMyPosts() throws Exception {
        logIn("13800000001");
        final boolean[] sent = {false};
        // A text-only post with no pictures, created directly through ShowingCompilePresenter
        // before the list screen opens.
        new ShowingCompilePresenter(new IShowingCompileView() {
            public void onSubmitSuccess() { sent[0] = true; }
            public void onSubmitFailed(Error error) { }
        }).submit("", null, null, "石林的石头", null);
        TestBackend.await(() -> sent[0]);

        final UserShowingListActivity mine = Robolectric.buildActivity(UserShowingListActivity.class).setup().get();
        // The row's report button opens the menu dialog that holds the delete action.
        inRow(await(root(mine), R.id.mItemShowingContentTv, "石林的石头"), R.id.mItemUserReportBtn).performClick();
        // Delete in the latest dialog, then confirm on the support AlertDialog it raises.
        ShadowDialog.getLatestDialog().findViewById(R.id.mShareDeleteBtn).performClick();
        ((AlertDialog) ShadowDialog.getLatestDialog()).getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        TestBackend.await(() -> find(root(mine), R.id.mItemShowingContentTv, "石林的石头") == null);

        UserShowingListActivity again = Robolectric.buildActivity(UserShowingListActivity.class).setup().get();
        // Same pattern: an older post proves the reload finished before the absence check.
        await(root(again), R.id.mItemShowingContentTv, "玉龙雪山的雪还没化");
        assertNull(find(root(again), R.id.mItemShowingContentTv, "石林的石头"));
    }

    @Test
    public void followAUserFindThemInMyFollowsThenUnfollow() throws Exception {
        logIn("13800000001");
        UserDetailActivity page = open(UserDetailActivity.class, "3");
        // Waiting for the id line means user 3's profile has loaded.
        await(root(page), R.id.mUserIdTv, "ID：3");
        final TextView follow = (TextView) page.findViewById(R.id.mAttentionBtn);
        TextView fans = (TextView) page.findViewById(R.id.mUserFansCountTv);
        // Saved so the fans count can be compared after following and unfollowing.
        String fansBefore = fans.getText().toString();
        follow.performClick();
        // The button's text turns to 取消关注 once the follow is stored.
        TestBackend.await(() -> follow.getText().toString().equals("取消关注"));

        UserAttentionAndFansListActivity lists = open(UserAttentionAndFansListActivity.class, "1");
        shadowOf(Looper.getMainLooper()).idle();
        // Page 0 of this pager is the follows list of user 1.
        View follows = lists.getSupportFragmentManager().findFragmentByTag("android:switcher:" + R.id.mViewPager + ":0").getView();
        // User 3 appears there under the nick 丽江老张.
        assertNotNull(await(follows, R.id.mItemAuthorNameTv, "丽江老张"));

        // 点粉丝数打开的是粉丝页
        fans.performClick();
        // The intent started by the fans count click is fed to a new activity, whose pager must
        // open on page 1.
        Intent toFans = shadowOf(page).getNextStartedActivity();
        ViewPager pager = Robolectric.buildActivity(UserAttentionAndFansListActivity.class, toFans).setup().get().findViewById(R.id.mViewPager);
        assertEquals(1, pager.getCurrentItem());

        follow.performClick();
        TestBackend.await(() -> follow.getText().toString().equals("关注"));
        // After unfollowing, the fans count must return to its value before the follow.
        assertEquals(fansBefore, fans.getText().toString());
    }

    @Test
    public void aFailedNextPageKeepsTheLoadedFollows() throws Exception {
        // No login is needed to view user 3's follows.
        UserAttentionAndFansListActivity lists = open(UserAttentionAndFansListActivity.class, "3");
        shadowOf(Looper.getMainLooper()).idle();
        Fragment follows = lists.getSupportFragmentManager().findFragmentByTag("android:switcher:" + R.id.mViewPager + ":0");
        await(follows.getView(), R.id.mItemAuthorNameTv, "彩云游子");
        ((IBaseListView) follows).onDataListGetFailed(new Error(-1, "网络错误"));
        // Calling onDataListGetFailed directly delivers a failed next-page answer without a
        // request; idling runs anything it posted before the rows are checked.
        shadowOf(Looper.getMainLooper()).idle();
        assertNotNull(find(follows.getView(), R.id.mItemAuthorNameTv, "彩云游子"));
    }

    @Test
    public void aFailedNextPageKeepsTheLoadedCollectedStores() throws Exception {
        logIn("13800000001");
        UserCollectionListActivity collections = Robolectric.buildActivity(UserCollectionListActivity.class).setup().get();
        // The collected stores fragment is looked up by its tag.
        Fragment stores = collections.getSupportFragmentManager().findFragmentByTag("UserCollectionStoreListFragment");
        await(root(collections), R.id.mItemStoreNameTv, "过桥米线老店");
        ((IBaseListView) stores).onDataListGetFailed(new Error(-1, "网络错误"));
        shadowOf(Looper.getMainLooper()).idle();
        // The stores loaded before the failure must still be in the list.
        assertNotNull(find(root(collections), R.id.mItemStoreNameTv, "过桥米线老店"));
    }

    @Test
    public void deletingCollectedStoresEndsTheEditing() throws Exception {
        logIn("13800000001");
        UserCollectionListActivity collections = Robolectric.buildActivity(UserCollectionListActivity.class).setup().get();
        await(root(collections), R.id.mItemStoreNameTv, "过桥米线老店");
        ((View) find(root(collections), View.NO_ID, "编辑").getParent()).performClick();
        // Idling lets the editing mode started by the 编辑 click take effect.
        shadowOf(Looper.getMainLooper()).idle();
        // the answer of a successful delete request, so the seed's collections stay for other cases
        ((IUserCollectionView) collections.getSupportFragmentManager().findFragmentByTag("UserCollectionStoreListFragment")).onItemDeleteSuccess();
        // Finding a 编辑 label again is how this case tells that editing ended after the delete
        // answer.
        assertNotNull(find(root(collections), View.NO_ID, "编辑"));
    }

    @Test
    public void aRefreshOfTheFollowsDropsTheOldRowsFromTheList() throws Exception {
        UserAttentionAndFansListActivity lists = open(UserAttentionAndFansListActivity.class, "3");
        shadowOf(Looper.getMainLooper()).idle();
        Fragment follows = lists.getSupportFragmentManager().findFragmentByTag("android:switcher:" + R.id.mViewPager + ":0");
        await(follows.getView(), R.id.mItemAuthorNameTv, "彩云游子");
        ((BaseListFragment) follows).onRefresh(1);
        // Checked right after onRefresh, before any reply: the adapter must already report zero
        // rows rather than the old count.
        assertEquals(0, ((PullToRefreshRecycler) follows.getView().findViewById(R.id.mPullRecycler)).getRecyclerView().getAdapter().getItemCount());
    }

    @Test
    public void editingTheCollectedStoresWhileTheyRefreshKeepsTheScreen() throws Exception {
        logIn("13800000001");
        UserCollectionListActivity collections = Robolectric.buildActivity(UserCollectionListActivity.class).setup().get();
        Fragment stores = collections.getSupportFragmentManager().findFragmentByTag("UserCollectionStoreListFragment");
        await(root(collections), R.id.mItemStoreNameTv, "过桥米线老店");
        ((BaseListFragment) stores).onRefresh(1);
        ((View) find(root(collections), View.NO_ID, "编辑").getParent()).performClick();
        // The refresh is still unanswered when editing starts; measuring and laying out the list
        // at its current size forces a layout pass in that state.
        RecyclerView list = ((PullToRefreshRecycler) stores.getView().findViewById(R.id.mPullRecycler)).getRecyclerView();
        list.measure(View.MeasureSpec.makeMeasureSpec(list.getWidth(), View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(list.getHeight(), View.MeasureSpec.EXACTLY));
        list.layout(list.getLeft(), list.getTop(), list.getRight(), list.getBottom());
        // The refreshed stores must then show once the reply lands.
        await(root(collections), R.id.mItemStoreNameTv, "过桥米线老店");
        assertNotNull(find(root(collections), R.id.mItemStoreNameTv, "过桥米线老店"));
    }

    /** A page of the posts tab (0 最新, 1 精选) in a fresh activity. */
    static android.support.v4.app.Fragment showingPage(int n) {
        // Each call builds a fresh activity; setCurrentItem before idling makes the ViewPager
        // create page n, which is then found by its FragmentPagerAdapter tag.
        FragmentActivity home = Robolectric.buildActivity(FragmentActivity.class).setup().get();
        TabFragmentShowing tab = new TabFragmentShowing();
        home.getSupportFragmentManager().beginTransaction().add(android.R.id.content, tab).commitNow();
        ((ViewPager) tab.getView().findViewById(R.id.mViewPager)).setCurrentItem(n);
        shadowOf(Looper.getMainLooper()).idle();
        return tab.getChildFragmentManager().findFragmentByTag("android:switcher:" + R.id.mViewPager + ":" + n);
    }

    /** The like count of this post's row, scrolled into sight from the top; null if it never shows. */
    static TextView likeOf(final RecyclerView list, final String post) throws Exception {
        // Starting from the top and scrolling down 100 px per try, so a row above the current
        // position is not missed.
        list.scrollToPosition(0);
        shadowOf(Looper.getMainLooper()).idle();
        TestBackend.await(() -> {
            list.scrollBy(0, 100);
            return find(list, R.id.mItemShowingContentTv, post) != null;
        });
        TextView text = find(list, R.id.mItemShowingContentTv, post);
        return text == null ? null : (TextView) inRow(text, R.id.mItemShowingLikeCountTv);
    }

    static int likeIcon(TextView like) {
        // getCompoundDrawables lists left, top, right and bottom, so index 0 is the left icon;
        // Robolectric's shadow reports the resource id the bitmap was made from.
        return shadowOf((android.graphics.drawable.BitmapDrawable) like.getCompoundDrawables()[0]).getCreatedFromResId();
    }

    @Test
    public void aPostLikedBeforeIsUnlikedInBothFeedsAndKeepsItsCountWhenItsRowIsBoundAgain() throws Exception {
        // 晒图 1 早已被用户 1 赞过
        logIn("13800000001");
        // Runs on the latest feed, then the chosen feed; the first pass ends with the post liked
        // again, so the second pass starts from the same liked state.
        for (int page = 0; page < 2; page++) {
            RecyclerView list = ((PullToRefreshRecycler) showingPage(page).getView()).getRecyclerView();
            TextView like = likeOf(list, "洱海边的日落，美得不像话");
            assertEquals(R.mipmap.ic_showing_like_selected, likeIcon(like));
            int count = Integer.parseInt(like.getText().toString());
            // Toast count before the click, so exactly one new toast can be asserted for this
            // click.
            int toasts = org.robolectric.shadows.ShadowToast.shownToastCount();
            like.performClick();
            // A fresh detail screen for post 1 must read one less; for a row showing 2, it must
            // read 1.
            await(root(open(ShowingDetailActivity.class, "1")), R.id.mItemShowingLikeCountTv, String.valueOf(count - 1));
            // 详情页的回答可能先于列表的点赞回答到达
            TestBackend.await(() -> org.robolectric.shadows.ShadowToast.shownToastCount() > toasts);
            assertEquals("已取消点赞", org.robolectric.shadows.ShadowToast.getTextOfLatestToast());
            assertEquals(toasts + 1, org.robolectric.shadows.ShadowToast.shownToastCount());
            assertEquals(String.valueOf(count - 1), like.getText().toString());

            // 划走再划回来：行重新绑定，仍是取消后的样子，再点一次是点赞
            list.getAdapter().notifyDataSetChanged();
            // likeOf finds the row again after the rebind, so the count and icon come from the
            // adapter's data.
            like = likeOf(list, "洱海边的日落，美得不像话");
            assertEquals(String.valueOf(count - 1), like.getText().toString());
            assertEquals(R.mipmap.ic_showing_like_unselected, likeIcon(like));
            int toastsBefore = org.robolectric.shadows.ShadowToast.shownToastCount();
            like.performClick();
            await(root(open(ShowingDetailActivity.class, "1")), R.id.mItemShowingLikeCountTv, String.valueOf(count));
            TestBackend.await(() -> org.robolectric.shadows.ShadowToast.shownToastCount() > toastsBefore);
            assertEquals("点赞成功", org.robolectric.shadows.ShadowToast.getTextOfLatestToast());
            assertEquals(String.valueOf(count), like.getText().toString());
        }
    }

    @Test
    public void theFeedsKeepTheirRowsThroughARefreshScrolledBeforeItsReplyAndAFailedLoad() throws Exception {
        // No login: both feeds are checked for rows that survive a refresh whose reply comes after
        // the list was scrolled 1000 px.
        for (int page = 0; page < 2; page++) {
            android.support.v4.app.Fragment feed = showingPage(page);
            PullToRefreshRecycler pull = (PullToRefreshRecycler) feed.getView();
            RecyclerView list = pull.getRecyclerView();
            assertNotNull(likeOf(list, "客栈院子里的三角梅开了"));
            // The refresh starts, and the scroll happens before its reply is handled.
            pull.setRefreshing();
            list.scrollBy(0, 1000);
            assertNotNull(likeOf(list, "洱海边的日落，美得不像话"));

            // 再下一页加载失败：已有的行留着
            ((com.hn.travelyunnan.interfaces.view.IShowingView) feed).onDataGetFailed(new Error(-2, "内容加载错误"));
            // A one-pixel scroll makes the RecyclerView lay out again, so the views reflect what
            // the failure did to the adapter.
            list.scrollBy(0, 1);
            // A failed later page must not replace the rows with the empty hint.
            assertNull(find(list, R.id.mErrorHintTv, "哎呀，暂无内容"));
            assertNotNull(likeOf(list, "洱海边的日落，美得不像话"));
        }

        // 精选：刷新先失败（空白行），随后的回应带来晒图，行不再是空白行
        android.support.v4.app.Fragment chosen = showingPage(1);
        final RecyclerView list = ((PullToRefreshRecycler) chosen.getView()).getRecyclerView();
        assertNotNull(likeOf(list, "洱海边的日落，美得不像话"));
        ((PullToRefreshRecycler) chosen.getView()).setRefreshing();
        ((com.hn.travelyunnan.interfaces.view.IShowingView) chosen).onDataGetFailed(new Error(-2, "内容加载错误"));
        list.scrollBy(0, 1);
        assertNotNull(find(list, R.id.mErrorHintTv, "哎呀，暂无内容"));
        // The refresh's own reply arrives later; scrolling a pixel per try lets its rows be laid
        // out.
        TestBackend.await(() -> {
            list.scrollBy(0, 1);
            return find(list, R.id.mItemShowingContentTv, "洱海边的日落，美得不像话") != null;
        });
        assertNull(find(list, R.id.mErrorHintTv, "哎呀，暂无内容"));
        assertNotNull(find(list, R.id.mItemShowingContentTv, "洱海边的日落，美得不像话"));
    }

    @Test
    public void backInACommentFieldWithoutAHideListenerStillClosesTheKeyboard() {
        KeyBordHideLisEditTextView field = new KeyBordHideLisEditTextView(RuntimeEnvironment.getApplication());
        // No hide listener was set; returning false leaves the back key unconsumed, so the default
        // handling that closes the keyboard still runs.
        assertFalse(field.onKeyPreIme(KeyEvent.KEYCODE_BACK, new KeyEvent(KeyEvent.ACTION_UP, KeyEvent.KEYCODE_BACK)));
    }

    @Test
    public void aUsersPageKeepsItsRoutesWhenAPageFailsAndShowsThemAfterARetry() throws Exception {
        // User 2's page with its route rows.
        UserDetailActivity page = open(UserDetailActivity.class, "2");
        await(root(page), R.id.mItemTitleTv, "昆明美食一日游");
        final RecyclerView.Adapter rows = ((PullToRefreshRecycler) page.findViewById(R.id.mPullRecycler)).getRecyclerView().getAdapter();
        // Row count including the header row, kept for comparison after the failures.
        final int loaded = rows.getItemCount();
        page.onDataListGetFailed(new Error(-1, "网络不可用"));
        assertEquals(loaded, rows.getItemCount());
        // Position 1 must still hold a row of type 1, the type the loaded route rows have.
        assertEquals(1, rows.getItemViewType(1));

        // a refresh shows the header alone; its first try fails, the next brings the routes back
        page.onRefresh(1);
        assertEquals(1, rows.getItemCount());
        page.onDataListGetFailed(new Error(-1, "网络不可用"));
        // The screen's next try brings back the same number of rows as before.
        TestBackend.await(() -> rows.getItemCount() == loaded);
        assertEquals(1, rows.getItemViewType(1));
    }

    static RecyclerView list(Activity screen) {
        // Expects the screen to contain an mPullRecycler.
        return ((PullToRefreshRecycler) screen.findViewById(R.id.mPullRecycler)).getRecyclerView();
    }

    @Test
    public void replyToACommentScrolledOutOfSightThenDeleteTheReply() throws Exception {
        // User 3 first fills post 4 with nine comments, so the list is long enough to scroll.
        logIn("13800000003");
        ShowingCommentListActivity theirs = open(ShowingCommentListActivity.class, "4");
        final TextView edit = (TextView) theirs.findViewById(R.id.mCommentEditText);
        await(root(theirs), R.id.mErrorHintTv, "哎呀，暂无内容");
        for (int i = 1; i <= 9; i++) {
            edit.setText("蓝月谷" + i);
            theirs.findViewById(R.id.mCommentSubmitBtn).performClick();
            // The cleared input marks that the submit was handled before the next one is sent.
            TestBackend.await(() -> edit.length() == 0);
        }

        logIn("13800000001");
        final ShowingCommentListActivity comments = open(ShowingCommentListActivity.class, "4");
        // Clicking the 蓝月谷9 comment makes the next submit a reply to it.
        await(root(comments), R.id.mItemCommentContentTv, "蓝月谷9").performClick();
        // 回复输入时列表滚到底，第一行的 holder 被别的评论复用
        for (int i = 0; i < 5; i++) {
            list(comments).scrollBy(0, 400);
            shadowOf(Looper.getMainLooper()).idle();
        }
        final TextView input = (TextView) comments.findViewById(R.id.mCommentEditText);
        input.setText("我也想去");
        comments.findViewById(R.id.mCommentSubmitBtn).performClick();
        TestBackend.await(() -> input.length() == 0);
        // Back at the top, the reply must sit in the row of 蓝月谷9, not in some other recycled row.
        list(comments).scrollToPosition(0);
        TextView reply = await(root(comments), R.id.mItemCommentReplayContentTv, "我也想去");
        assertEquals("蓝月谷9", ((TextView) inRow(reply, R.id.mItemCommentContentTv)).getText().toString());

        // 删掉的回复在该行重新绑定后不再出现
        inRow(reply, R.id.mItemCommentReplayDeleteBtn).performClick();
        ((android.app.AlertDialog) ShadowDialog.getLatestDialog()).getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        // The reply's delete button asks for confirmation on a framework AlertDialog, unlike the
        // support dialog used when deleting posts.
        TestBackend.await(() -> find(root(comments), R.id.mItemCommentReplayContentTv, "我也想去") == null);
        // Rebinds the first row, so a reply still held in its data would show again.
        list(comments).getAdapter().notifyItemChanged(0);
        shadowOf(Looper.getMainLooper()).idle();
        assertNull(find(root(comments), R.id.mItemCommentReplayContentTv, "我也想去"));
    }

    @Test
    public void listsKeepTheirRowsWhenALaterPageFailsAndDropThemWhenRefreshed() throws Exception {
        logIn("13800000002");
        UserShowingListActivity posts = Robolectric.buildActivity(UserShowingListActivity.class).setup().get();
        UserCommentListActivity mine = Robolectric.buildActivity(UserCommentListActivity.class).setup().get();
        ShowingCommentListActivity comments = open(ShowingCommentListActivity.class, "1");
        await(root(posts), R.id.mItemShowingContentTv, "洱海边的日落，美得不像话");
        await(root(mine), R.id.mItemCommentContentTv, "路线很实用，收藏了");
        await(root(comments), R.id.mItemCommentContentTv, "照片拍得真好");

        // Each screen's failure callback is called directly with error 500, without a request, as
        // a failed later page.
        posts.onDataGetFailed(new Error(500, "网络错误"));
        mine.onDataListGetFailed(new Error(500, "网络错误"));
        comments.onDataListGetFailed(new Error(500, "网络错误"));
        shadowOf(Looper.getMainLooper()).idle();
        assertNull(find(root(posts), R.id.mErrorHintTv, "哎呀，暂无内容"));
        assertNull(find(root(mine), R.id.mErrorHintTv, "哎呀，暂无内容"));
        assertNull(find(root(comments), R.id.mErrorHintTv, "哎呀，暂无内容"));
        assertNotNull(find(root(posts), R.id.mItemShowingContentTv, "洱海边的日落，美得不像话"));

        // 下拉刷新清空数据的同时，列表不再报告旧的行数
        posts.onRefresh(1);
        mine.onRefresh(1);
        comments.onRefresh(1);
        // Counted right after onRefresh, before the reload replies.
        assertEquals(0, list(posts).getAdapter().getItemCount());
        assertEquals(0, list(mine).getAdapter().getItemCount());
        assertEquals(0, list(comments).getAdapter().getItemCount());
        // The reloaded rows come back on the posts and comment screens.
        assertNotNull(await(root(posts), R.id.mItemShowingContentTv, "洱海边的日落，美得不像话"));
        assertNotNull(await(root(comments), R.id.mItemCommentContentTv, "照片拍得真好"));
    }

    @Test
    public void myPostsShowTheirOwnLikeAfterRebindingAndAnAuthorWithoutSex() throws Exception {
        // User 1 likes post 2 through ShowingPresenter before the list screen exists.
        logIn("13800000001");
        final boolean[] liked = {false};
        new ShowingPresenter(new IShowingView() {
            public void onDataGetSuccess(ArrayList<Banner> banners, ArrayList<ShowingEty> data) { }
            public void onDataGetFailed(Error error) { }
            public void onLikeSuccess(int status) { liked[0] = true; }
            public void onShareSuccess() { }
            public void onShareFailed(Error error) { }
        }).like("2", 0);
        TestBackend.await(() -> liked[0]);

        final UserShowingListActivity mine = Robolectric.buildActivity(UserShowingListActivity.class).setup().get();
        // 别的用例发的帖子排在前面：往下滑到这一条
        TestBackend.await(() -> {
            if (find(root(mine), R.id.mItemShowingContentTv, "玉龙雪山的雪还没化") != null) return true;
            list(mine).scrollBy(0, 200);
            return false;
        });
        final TextView like = (TextView) inRow(find(root(mine), R.id.mItemShowingContentTv, "玉龙雪山的雪还没化"), R.id.mItemShowingLikeCountTv);
        // The count before unliking; for a shown 3, less is 2.
        final String count = like.getText().toString();
        final String less = String.valueOf(Integer.parseInt(count) - 1);
        // 已赞过：点一下是取消点赞
        like.performClick();
        TestBackend.await(() -> like.getText().toString().equals(less));
        assertEquals(less, like.getText().toString());
        // notifyDataSetChanged rebinds every row, so the count must come from the stored data.
        list(mine).getAdapter().notifyDataSetChanged();
        shadowOf(Looper.getMainLooper()).idle();
        TextView again = (TextView) inRow(find(root(mine), R.id.mItemShowingContentTv, "玉龙雪山的雪还没化"), R.id.mItemShowingLikeCountTv);
        assertEquals(less, again.getText().toString());
        // A second click on the rebound row likes again and restores the count.
        again.performClick();
        TestBackend.await(() -> again.getText().toString().equals(count));
        assertEquals(count, again.getText().toString());

        // A post parsed from JSON with no sex field, to check that such an author still binds.
        ShowingEty noSex = new Gson().fromJson("{\"id\":\"99\",\"text\":\"还没填性别\",\"author_name\":\"新朋友\"}", ShowingEty.class);
        // Passed with null banners as a new reply; the row must bind without a sex value.
        mine.onDataGetSuccess(null, new ArrayList<>(Collections.singletonList(noSex)));
        // Scrolling to the last adapter position brings the added row into the view tree.
        list(mine).scrollToPosition(list(mine).getAdapter().getItemCount() - 1);
        assertNotNull(await(root(mine), R.id.mItemShowingContentTv, "还没填性别"));
    }
}
