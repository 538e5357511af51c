package com.hn.travelyunnan.view;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Looper;
import android.support.v4.app.FragmentActivity;
import android.support.v4.view.ViewPager;
import android.support.v7.app.AlertDialog;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.google.gson.Gson;
import com.hn.travelyunnan.R;
import com.hn.travelyunnan.TestBackend;
import com.hn.travelyunnan.core.AppStatusTracker;
import com.hn.travelyunnan.entity.ShowingEty;
import com.hn.travelyunnan.interfaces.listener.Error;
import com.hn.travelyunnan.interfaces.view.IShowingCompileView;
import com.hn.travelyunnan.interfaces.view.IShowingView;
import com.hn.travelyunnan.interfaces.view.IUserView;
import com.hn.travelyunnan.presenter.ShowingCompilePresenter;
import com.hn.travelyunnan.presenter.ShowingPresenter;
import com.hn.travelyunnan.presenter.UserPresenter;
import com.hn.travelyunnan.view.activity.ShowingCommentListActivity;
import com.hn.travelyunnan.view.activity.ShowingDetailActivity;
import com.hn.travelyunnan.view.activity.UserAttentionAndFansListActivity;
import com.hn.travelyunnan.view.activity.UserCommentListActivity;
import com.hn.travelyunnan.view.activity.UserDetailActivity;
import com.hn.travelyunnan.view.activity.UserLoginActivity;
import com.hn.travelyunnan.view.activity.UserShowingListActivity;
import com.hn.travelyunnan.view.fragment.TabFragmentShowing;
import com.hn.travelyunnan.widget.banner.Banner;
import com.hn.travelyunnan.widget.pulltorefresh.PullToRefreshRecycler;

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
        AppStatusTracker.getInstance().setAppStatus(AppStatusTracker.STATUS_NORMAL);
    }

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

    static <T extends Activity> T open(Class<T> screen, String id) {
        return Robolectric.buildActivity(screen, new Intent().putExtra("id", id)).setup().get();
    }

    static View root(Activity screen) {
        return screen.getWindow().getDecorView();
    }

    /** The text view under root with this id and text, or null. */
    static TextView find(View root, int id, String text) {
        if (root.getId() == id && root instanceof TextView && text.equals(((TextView) root).getText().toString())) {
            return (TextView) root;
        }
        for (int i = 0; root instanceof ViewGroup && i < ((ViewGroup) root).getChildCount(); i++) {
            TextView found = find(((ViewGroup) root).getChildAt(i), id, text);
            if (found != null) return found;
        }
        return null;
    }

    static TextView await(final View root, final int id, final String text) throws Exception {
        TestBackend.await(() -> find(root, id, text) != null);
        return find(root, id, text);
    }

    /** The view with this id in the list row that holds v. */
    static View inRow(View v, int id) {
        while (!(v.getParent() instanceof RecyclerView)) v = (View) v.getParent();
        return v.findViewById(id);
    }

    @Test
    public void likeAPostInTheLatestFeed() throws Exception {
        logIn("13800000002");
        FragmentActivity home = Robolectric.buildActivity(FragmentActivity.class).setup().get();
        TabFragmentShowing tab = new TabFragmentShowing();
        home.getSupportFragmentManager().beginTransaction().add(android.R.id.content, tab).commitNow();
        shadowOf(Looper.getMainLooper()).idle();
        final RecyclerView latest = ((PullToRefreshRecycler) tab.getChildFragmentManager()
                .findFragmentByTag("android:switcher:" + R.id.mViewPager + ":0").getView()).getRecyclerView();
        TestBackend.await(() -> {
            latest.scrollBy(0, 200);
            return find(latest, R.id.mItemShowingContentTv, "客栈院子里的三角梅开了") != null;
        });
        final TextView like = (TextView) inRow(find(latest, R.id.mItemShowingContentTv, "客栈院子里的三角梅开了"), R.id.mItemShowingLikeCountTv);
        like.performClick();
        TestBackend.await(() -> like.getText().toString().equals("1"));
        assertEquals("1", like.getText().toString());

        assertNotNull(await(root(open(ShowingDetailActivity.class, "3")), R.id.mItemShowingLikeCountTv, "1"));
    }

    @Test
    public void likeAsAGuestOpensTheLogin() throws Exception {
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
        await(root(comments), R.id.mErrorHintTv, "哎呀，暂无内容");
        ((TextView) comments.findViewById(R.id.mCommentEditText)).setText("想去看日落");
        comments.findViewById(R.id.mCommentSubmitBtn).performClick();
        TextView mine = await(root(comments), R.id.mItemCommentContentTv, "想去看日落");
        assertEquals(View.VISIBLE, inRow(mine, R.id.mItemCommentDeleteBtn).getVisibility());

        final UserCommentListActivity list = Robolectric.buildActivity(UserCommentListActivity.class).setup().get();
        await(root(list), R.id.mItemCommentContentTv, "想去看日落");
        ((View) find(root(list), View.NO_ID, "编辑").getParent()).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        inRow(find(root(list), R.id.mItemCommentContentTv, "想去看日落"), R.id.mItemDeleteCb).performClick();
        list.findViewById(R.id.mCommentListDeleteBtn).performClick();
        TestBackend.await(() -> find(root(list), R.id.mItemCommentContentTv, "想去看日落") == null);

        UserCommentListActivity again = Robolectric.buildActivity(UserCommentListActivity.class).setup().get();
        await(root(again), R.id.mItemCommentContentTv, "丽江古城住哪里方便？");
        assertNull(find(root(again), R.id.mItemCommentContentTv, "想去看日落"));
    }

    @Test
    public void deleteOwnPostFromMyPosts() throws Exception {
        logIn("13800000001");
        final boolean[] sent = {false};
        new ShowingCompilePresenter(new IShowingCompileView() {
            public void onSubmitSuccess() { sent[0] = true; }
            public void onSubmitFailed(Error error) { }
        }).submit("", null, null, "石林的石头", null);
        TestBackend.await(() -> sent[0]);

        final UserShowingListActivity mine = Robolectric.buildActivity(UserShowingListActivity.class).setup().get();
        inRow(await(root(mine), R.id.mItemShowingContentTv, "石林的石头"), R.id.mItemUserReportBtn).performClick();
        ShadowDialog.getLatestDialog().findViewById(R.id.mShareDeleteBtn).performClick();
        ((AlertDialog) ShadowDialog.getLatestDialog()).getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        TestBackend.await(() -> find(root(mine), R.id.mItemShowingContentTv, "石林的石头") == null);

        UserShowingListActivity again = Robolectric.buildActivity(UserShowingListActivity.class).setup().get();
        await(root(again), R.id.mItemShowingContentTv, "玉龙雪山的雪还没化");
        assertNull(find(root(again), R.id.mItemShowingContentTv, "石林的石头"));
    }

    @Test
    public void followAUserFindThemInMyFollowsThenUnfollow() throws Exception {
        logIn("13800000001");
        UserDetailActivity page = open(UserDetailActivity.class, "3");
        await(root(page), R.id.mUserIdTv, "ID：3");
        final TextView follow = (TextView) page.findViewById(R.id.mAttentionBtn);
        TextView fans = (TextView) page.findViewById(R.id.mUserFansCountTv);
        String fansBefore = fans.getText().toString();
        follow.performClick();
        TestBackend.await(() -> follow.getText().toString().equals("取消关注"));

        UserAttentionAndFansListActivity lists = open(UserAttentionAndFansListActivity.class, "1");
        shadowOf(Looper.getMainLooper()).idle();
        View follows = lists.getSupportFragmentManager().findFragmentByTag("android:switcher:" + R.id.mViewPager + ":0").getView();
        assertNotNull(await(follows, R.id.mItemAuthorNameTv, "丽江老张"));

        // 点粉丝数打开的是粉丝页
        fans.performClick();
        Intent toFans = shadowOf(page).getNextStartedActivity();
        ViewPager pager = Robolectric.buildActivity(UserAttentionAndFansListActivity.class, toFans).setup().get().findViewById(R.id.mViewPager);
        assertEquals(1, pager.getCurrentItem());

        follow.performClick();
        TestBackend.await(() -> follow.getText().toString().equals("关注"));
        assertEquals(fansBefore, fans.getText().toString());
    }

    static RecyclerView list(Activity screen) {
        return ((PullToRefreshRecycler) screen.findViewById(R.id.mPullRecycler)).getRecyclerView();
    }

    @Test
    public void replyToACommentScrolledOutOfSightThenDeleteTheReply() throws Exception {
        logIn("13800000003");
        ShowingCommentListActivity theirs = open(ShowingCommentListActivity.class, "4");
        final TextView edit = (TextView) theirs.findViewById(R.id.mCommentEditText);
        await(root(theirs), R.id.mErrorHintTv, "哎呀，暂无内容");
        for (int i = 1; i <= 9; i++) {
            edit.setText("蓝月谷" + i);
            theirs.findViewById(R.id.mCommentSubmitBtn).performClick();
            TestBackend.await(() -> edit.length() == 0);
        }

        logIn("13800000001");
        final ShowingCommentListActivity comments = open(ShowingCommentListActivity.class, "4");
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
        list(comments).scrollToPosition(0);
        TextView reply = await(root(comments), R.id.mItemCommentReplayContentTv, "我也想去");
        assertEquals("蓝月谷9", ((TextView) inRow(reply, R.id.mItemCommentContentTv)).getText().toString());

        // 删掉的回复在该行重新绑定后不再出现
        inRow(reply, R.id.mItemCommentReplayDeleteBtn).performClick();
        ((android.app.AlertDialog) ShadowDialog.getLatestDialog()).getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        TestBackend.await(() -> find(root(comments), R.id.mItemCommentReplayContentTv, "我也想去") == null);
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
        assertEquals(0, list(posts).getAdapter().getItemCount());
        assertEquals(0, list(mine).getAdapter().getItemCount());
        assertEquals(0, list(comments).getAdapter().getItemCount());
        assertNotNull(await(root(posts), R.id.mItemShowingContentTv, "洱海边的日落，美得不像话"));
        assertNotNull(await(root(comments), R.id.mItemCommentContentTv, "照片拍得真好"));
    }

    @Test
    public void myPostsShowTheirOwnLikeAfterRebindingAndAnAuthorWithoutSex() throws Exception {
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
        final TextView like = (TextView) inRow(await(root(mine), R.id.mItemShowingContentTv, "玉龙雪山的雪还没化"), R.id.mItemShowingLikeCountTv);
        final String count = like.getText().toString();
        final String less = String.valueOf(Integer.parseInt(count) - 1);
        // 已赞过：点一下是取消点赞
        like.performClick();
        TestBackend.await(() -> like.getText().toString().equals(less));
        assertEquals(less, like.getText().toString());
        list(mine).getAdapter().notifyDataSetChanged();
        shadowOf(Looper.getMainLooper()).idle();
        TextView again = (TextView) inRow(find(root(mine), R.id.mItemShowingContentTv, "玉龙雪山的雪还没化"), R.id.mItemShowingLikeCountTv);
        assertEquals(less, again.getText().toString());
        again.performClick();
        TestBackend.await(() -> again.getText().toString().equals(count));
        assertEquals(count, again.getText().toString());

        ShowingEty noSex = new Gson().fromJson("{\"id\":\"99\",\"text\":\"还没填性别\",\"author_name\":\"新朋友\"}", ShowingEty.class);
        mine.onDataGetSuccess(null, new ArrayList<>(Collections.singletonList(noSex)));
        list(mine).scrollToPosition(list(mine).getAdapter().getItemCount() - 1);
        assertNotNull(await(root(mine), R.id.mItemShowingContentTv, "还没填性别"));
    }
}
