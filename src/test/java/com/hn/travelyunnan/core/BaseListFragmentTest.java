/*
 * Checks BaseListFragment's paging. A fragment with ten fixed rows is attached to a Robolectric
 * activity, its recycler is scrolled past the end, and the test records which refresh actions the
 * fragment receives. PagedFragment supplies the data count, a fixed-height row and load-more.
 * StaggeredFragment reuses all of that with a two-column staggered layout manager.
 */
package com.hn.travelyunnan.core;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;
import android.support.v4.app.FragmentActivity;
import android.support.v7.widget.RecyclerView;
import android.support.v7.widget.StaggeredGridLayoutManager;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.hn.travelyunnan.presenter.BasePresenter;
import com.hn.travelyunnan.widget.pulltorefresh.BaseViewHolder;
import com.hn.travelyunnan.widget.pulltorefresh.layoutmanager.ILayoutManager;
import com.hn.travelyunnan.widget.pulltorefresh.layoutmanager.MyStaggeredGridLayoutManager;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.util.ArrayList;
import java.util.List;

/** The adapter shows setDataCount rows; scrolling to the last one loads more once until completed. */
@RunWith(RobolectricTestRunner.class)
public class BaseListFragmentTest {

    /**
     * Builds its rows from setDataCount without any presenter. The actions list collects every
     * action passed to onRefresh, so the tests can count load-more requests.
     */
    public static class PagedFragment extends BaseListFragment<String, BasePresenter> {
        final List<Integer> actions = new ArrayList<>();

        @Override
        protected BasePresenter initializePresenter() {
            return null;
        }

        @Override
        protected void initializeData() {
            setDataCount(10);
            mAdapter.notifyDataSetChanged();
        }

        @Override
        protected boolean enableLoadMore() {
            return true;
        }

        @Override
        public void onRefresh(int action) {
            actions.add(action);
        }

        @Override
        protected BaseViewHolder getViewHolder(ViewGroup parent, int viewType) {
            TextView row = new TextView(parent.getContext());
            // Each row is 300 px tall, so ten rows span 3000 px and a 5000 px scroll reaches the
            // last row.
            row.setLayoutParams(new RecyclerView.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, 300));
            return new BaseViewHolder(row) {
                @Override
                public void onBindViewHolder(int position) {
                }
            };
        }
    }

    @Test
    public void scrollingToTheEndLoadsMoreOnce() {
        FragmentActivity activity = Robolectric.buildActivity(FragmentActivity.class).setup().get();
        PagedFragment fragment = new PagedFragment();
        activity.getSupportFragmentManager().beginTransaction().add(android.R.id.content, fragment).commitNow();
        // Idling the paused main looper runs whatever the commit posted before the item count is
        // read.
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(10, fragment.mAdapter.getItemCount());

        RecyclerView list = fragment.mRecycler.getRecyclerView();
        list.scrollBy(0, 5000);
        // A second scroll while already at the end must not ask again. The single recorded action
        // is 2, and the adapter then reports 11 items, one beyond the ten data rows.
        list.scrollBy(0, 5000);
        assertEquals(1, fragment.actions.size());
        assertEquals(2, (int) fragment.actions.get(0));
        assertEquals(11, fragment.mAdapter.getItemCount());

        // Once more data is set and onRefreshCompleted is called, the count is exactly the 20 data
        // rows, so the extra row is gone.
        fragment.setDataCount(20);
        fragment.mAdapter.notifyDataSetChanged();
        fragment.mRecycler.onRefreshCompleted();
        assertEquals(20, fragment.mAdapter.getItemCount());
    }

    public static class StaggeredFragment extends PagedFragment {
        @Override
        protected ILayoutManager getLayoutManager() {
            return new MyStaggeredGridLayoutManager(2, StaggeredGridLayoutManager.VERTICAL);
        }
    }

    @Test
    public void scrollingToTheEndOfTwoColumnsLoadsMore() {
        FragmentActivity activity = Robolectric.buildActivity(FragmentActivity.class).setup().get();
        StaggeredFragment fragment = new StaggeredFragment();
        activity.getSupportFragmentManager().beginTransaction().add(android.R.id.content, fragment).commitNow();
        shadowOf(Looper.getMainLooper()).idle();
        // Split over two columns, the ten 300 px rows take about 1500 px per column. One 5000 px
        // scroll reaches the end and must trigger exactly one load-more call.
        fragment.mRecycler.getRecyclerView().scrollBy(0, 5000);
        assertEquals(1, fragment.actions.size());
    }
}
