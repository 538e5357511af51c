/*
 * Tests the store list tabs. These cover the eat tab's first page and feature filter, the hotel
 * price range, paging, and the drop-down filter menu, both in the list and floating. open builds
 * StoreListActivity on a tab and stores the fragment's root view in page. The helpers shown,
 * openMenu and floatingTab read from that root, so open must run first in each test. await and
 * texts are static so other tests can reuse them. await interleaves real sleeps, for backend
 * answers, with main-looper time, for layout and animation.
 */
package com.hn.travelyunnan.view.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Looper;
import android.os.SystemClock;
import android.support.v4.app.Fragment;
import android.support.v7.widget.RecyclerView;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.amap.api.maps.model.LatLng;
import com.hn.travelyunnan.R;
import com.hn.travelyunnan.TestBackend;
import com.hn.travelyunnan.core.AppStatusTracker;
import com.hn.travelyunnan.core.BaseListFragment;
import com.hn.travelyunnan.view.fragment.StoreEatFragment;
import com.hn.travelyunnan.view.fragment.StoreHotelFragment;
import com.hn.travelyunnan.widget.pulltorefresh.PullToRefreshRecycler;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

import java.lang.reflect.Field;
import java.util.ArrayList;
import java.util.Arrays;
import java.time.Duration;
import java.util.List;
import java.util.concurrent.Callable;

/** 商家列表：美食页第一页与筛选，住宿的价格区间，分页 */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w360dp-h1400dp")
public class StoreListTest {
    /**
     * This is set by open on every call, so after a loop of opens it refers to the last tab
     * opened.
     */
    private View page;

    @Before
    public void setUp() {
        TestBackend.start();
        AppStatusTracker.getInstance().setAppStatus(AppStatusTracker.STATUS_NORMAL);
        AppStatusTracker.getInstance().setLatLng(new LatLng(25.69, 100.17));
    }

    /** 打开第 index 页，等商家和筛选菜单都到了 */
    private Fragment open(int index, Class<?> tab) throws Exception {
        // The "index" extra picks the tab. These tests use 0 for eat and 2 for hotel.
        StoreListActivity activity = Robolectric.buildActivity(StoreListActivity.class, new Intent().putExtra("index", index)).setup().get();
        Fragment fragment = null;
        // Each matching fragment overwrites the last, so if several match the last one listed
        // wins.
        for (Fragment f : activity.getSupportFragmentManager().getFragments()) if (tab.isInstance(f)) fragment = f;
        page = fragment.getView();
        // The drop-down menu's first child is its tab row. Four children there mean the menu's
        // data has arrived along with the stores.
        ViewGroup menuTabs = (ViewGroup) ((ViewGroup) page.findViewById(R.id.mDropDownMenu)).getChildAt(0);
        await(() -> !texts(page, R.id.mItemStoreNameTv, null).isEmpty() && menuTabs.getChildCount() == 4);
        return fragment;
    }

    @Test
    public void eatTabShowsPageOneAndAFeatureNarrowsIt() throws Exception {
        open(0, StoreEatFragment.class);
        assertEquals(Arrays.asList("丽江腊排骨火锅", "过桥米线老店", "喜洲粑粑"), texts(page, R.id.mItemStoreNameTv, null));

        openMenu(R.id.mDropDownMenuTab2);
        // The option label carries a count, "(2)". After the click, the list shrinks to those two
        // stores and the tab shows the bare name.
        await(() -> shown("环境好(2)") != null);
        shown("环境好(2)").performClick();
        await(() -> texts(page, R.id.mItemStoreNameTv, null).size() == 2);
        assertEquals(Arrays.asList("丽江腊排骨火锅", "过桥米线老店"), texts(page, R.id.mItemStoreNameTv, null));
        // Passing id 0 collects every shown TextView inside the tab, which must be only its label.
        assertEquals(Arrays.asList("环境好"), texts(page.findViewById(R.id.mDropDownMenuTab2), 0, null));
    }

    @Test
    public void hotelPriceRangeLeavesOutCheaperHotels() throws Exception {
        open(2, StoreHotelFragment.class);
        openMenu(R.id.mDropDownMenuTab3);
        View bar = page.findViewById(R.id.mSectionProgressBar);
        // The touch x is computed from the bar's width, so the bar must be laid out with a nonzero
        // width first.
        await(() -> bar.isShown() && bar.getWidth() > 0);
        // 点在 45% 处：离左滑块近，最低价成了 450
        float r = dp(10);
        long now = SystemClock.uptimeMillis();
        // Only ACTION_DOWN is sent. The minimum-price label must already update on that down
        // event, as asserted next.
        bar.dispatchTouchEvent(MotionEvent.obtain(now, now, MotionEvent.ACTION_DOWN, r + 0.4505f * (bar.getWidth() - 2 * r), bar.getHeight() / 2f, 0));
        assertEquals("￥450", ((TextView) page.findViewById(R.id.mMinimumPriceTv)).getText().toString());
        page.findViewById(R.id.mSubmitBtn).performClick();
        await(() -> texts(page, R.id.mItemStoreNameTv, null).size() == 1);
        assertEquals(Arrays.asList("古城花园酒店"), texts(page, R.id.mItemStoreNameTv, null));
    }

    @Test
    @Config(qualifiers = "w360dp-h400dp")
    public void fullPageLoadsTheNextOnScrollAndAShortPageEndsPaging() throws Exception {
        BaseListFragment<?, ?> eat = (BaseListFragment<?, ?>) open(0, StoreEatFragment.class);
        // The private pageSize is set to 2 by reflection so a few stores span several pages. The
        // field name must match StoreEatFragment's field or getDeclaredField throws.
        Field pageSize = StoreEatFragment.class.getDeclaredField("pageSize");
        pageSize.setAccessible(true);
        pageSize.set(eat, 2);
        PullToRefreshRecycler recycler = page.findViewById(R.id.mPullRecycler);
        recycler.setRefreshing();
        // The counts are 2 plus the number of stores, as in the other tests here. After the
        // refresh at page size 2, that is 2 + 2 = 4.
        await(() -> eat.getDataCount() == 2 + 2 && !recycler.isRefreshing());
        // The first scroll loads page two, which holds only the third store: 2 + 3 = 5. The second
        // scroll must leave it at 5. The await returns at once, and the final assertion confirms
        // that no page was added.
        for (int i = 0; i < 2; i++) {
            recycler.getRecyclerView().scrollBy(0, 5000);
            await(() -> eat.getDataCount() == 2 + 3);
        }
        assertEquals(2 + 3, recycler.getRecyclerView().getAdapter().getItemCount());
    }

    /** 点列表里筛选行的一项，等浮动筛选栏展开 */
    private void openMenu(int tab) throws Exception {
        page.findViewById(tab).performClick();
        // 浮动筛选栏在列表布局的中途才显示，那一帧量不到它；真机上随后的帧会补上，这里补一次布局
        View menu = page.findViewById(R.id.mDropDownMenu);
        await(() -> menu.getVisibility() == View.VISIBLE);
        menu.requestLayout();
    }

    /** 等后端的回答，其间让主线程的时钟走动，好让布局和动画的帧得以运行 */
    static void await(Callable<Boolean> done) throws Exception {
        // The condition is checked before each round, so the loop exits at once when it is already
        // true. Each round sleeps 10 ms real time and advances the looper 20 ms. After 3000 rounds
        // the loop returns without throwing, and the caller's assertions report the failure.
        for (int i = 0; i < 3000 && !done.call(); i++) {
            Thread.sleep(10);
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(20));
        }
    }

    private int dp(int v) {
        // Converts dp to pixels rounded to the nearest pixel. At density 1.5, 10 dp becomes 15.
        return Math.round(v * page.getResources().getDisplayMetrics().density);
    }

    /**
     * This returns the first shown TextView in tree order whose text is exactly the given text, or
     * null.
     */
    private View shown(String text) {
        List<View> out = new ArrayList<>();
        collect(page, 0, text, out);
        return out.isEmpty() ? null : out.get(0);
    }

    /** 可见的、id 为 id（0 为不论）或文字为 text 的 TextView 的文字 */
    static List<String> texts(View root, int id, String text) {
        List<View> views = new ArrayList<>();
        collect(root, id, text, views);
        List<String> out = new ArrayList<>();
        // The cast always holds, because collect adds only TextViews.
        for (View v : views) out.add(((TextView) v).getText().toString());
        return out;
    }

    /**
     * The walk is depth-first in pre-order, so results follow child order. isShown also excludes
     * views inside hidden parents.
     */
    private static void collect(View v, int id, String text, List<View> out) {
        if (v instanceof TextView && v.isShown() && (id == 0 || v.getId() == id)
                && (text == null || text.equals(((TextView) v).getText().toString()))) out.add(v);
        if (v instanceof ViewGroup)
            for (int i = 0; i < ((ViewGroup) v).getChildCount(); i++) collect(((ViewGroup) v).getChildAt(i), id, text, out);
    }

    @Test
    public void anotherTabTappedWhileTheMenuFadesOutStaysOpen() throws Exception {
        open(0, StoreEatFragment.class);
        openMenu(R.id.mDropDownMenuTab2);
        ViewGroup menu = page.findViewById(R.id.mDropDownMenu);
        ViewGroup menuTabs = (ViewGroup) menu.getChildAt(0);
        ViewGroup options = (ViewGroup) menu.getChildAt(1);
        // After the in-list tab opens the menu, floating tab 1 is tapped to start closing it. Tab
        // 2 is tapped while it fades.
        menuTabs.getChildAt(1).performClick();
        menuTabs.getChildAt(2).performClick();
        // Thirty rounds of 20 ms give the fade 600 ms of looper time. The second tab's options
        // must still be shown after that.
        for (int i = 0; i < 30; i++) shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(20));
        assertTrue(options.getChildAt(2).isShown());
    }

    @Test
    public void closingTheMenuRemovesTheSpacerAtItsOwnIndex() throws Exception {
        // The same check runs for the eat tab (index 0) and the hotel tab (index 2).
        for (Object[] tab : new Object[][]{{0, StoreEatFragment.class}, {2, StoreHotelFragment.class}}) {
            BaseListFragment<?, ?> list = (BaseListFragment<?, ?>) open((Integer) tab[0], (Class<?>) tab[1]);
            RecyclerView recycler = ((PullToRefreshRecycler) page.findViewById(R.id.mPullRecycler)).getRecyclerView();
            List<Integer> removed = new ArrayList<>();
            // The observer records only the start position of each removal. The test expects
            // exactly one removal.
            recycler.getAdapter().registerAdapterDataObserver(new RecyclerView.AdapterDataObserver() {
                @Override
                public void onItemRangeRemoved(int positionStart, int itemCount) {
                    removed.add(positionStart);
                }
            });
            openMenu(R.id.mDropDownMenuTab2);
            // Opening from the in-list tab adds one spacer row after the 2 leading rows and 3
            // stores, making 6.
            assertEquals(2 + 3 + 1, list.getDataCount());
            // 再点浮动筛选栏的同一项：菜单收起，空白行从它自己的位置（最后一行）删去
            floatingTab(1).performClick();
            await(() -> !removed.isEmpty());
            // The removal must start at 5, the spacer's own index, so that no store row is
            // removed.
            assertEquals(Arrays.asList(2 + 3), removed);
            assertEquals(2 + 3, list.getDataCount());
        }
    }

    /**
     * On the short screen, scrolling down brings the floating menu into view without the in-list
     * tab being used.
     */
    @Test
    @Config(qualifiers = "w360dp-h400dp")
    public void floatingMenuOpenedAndClosedKeepsTheLastStore() throws Exception {
        BaseListFragment<?, ?> hotel = (BaseListFragment<?, ?>) open(2, StoreHotelFragment.class);
        RecyclerView recycler = ((PullToRefreshRecycler) page.findViewById(R.id.mPullRecycler)).getRecyclerView();
        View menu = page.findViewById(R.id.mDropDownMenu);
        recycler.scrollBy(0, 5000);
        await(() -> menu.getVisibility() == View.VISIBLE);
        // 浮动筛选栏自己开合菜单，列表里没有加空白行
        floatingTab(1).performClick();
        floatingTab(1).performClick();
        // The wait also ends when the count changes, so a row wrongly added or removed stops the
        // wait early and fails the next assertion.
        await(() -> menu.getVisibility() == View.GONE || hotel.getDataCount() != 2 + 3);
        assertEquals(2 + 3, hotel.getDataCount());
        recycler.scrollBy(0, 5000);
        // Scrolling to the end must still reach the last hotel after the menu opened and closed.
        await(() -> !texts(page, R.id.mItemStoreNameTv, "翠湖青年旅舍").isEmpty());
        assertEquals(Arrays.asList("翠湖青年旅舍"), texts(page, R.id.mItemStoreNameTv, "翠湖青年旅舍"));
    }

    private View floatingTab(int index) {
        ViewGroup menuTabs = (ViewGroup) ((ViewGroup) page.findViewById(R.id.mDropDownMenu)).getChildAt(0);
        return menuTabs.getChildAt(index);
    }
}
