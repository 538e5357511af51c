/*
 * Runs the place picker, post composer, route composer and report screens end to end under
 * Robolectric against TestBackend, which is restarted before each test. logIn here only sets the
 * user id and calls onLogin on AppStatusTracker, without any login request. A screen that another
 * screen would start is built by hand from the intent taken with getNextStartedActivity. Its
 * result is handed back with receiveResult, which pairs it with the starting intent and delivers
 * the given result code and data. Outcomes are checked through the latest toast and, for posts and
 * routes, by reading the lists back through presenters into the shared found list.
 */
package com.hn.travelyunnan.view.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.DatePickerDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Bitmap;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.TextView;

import com.google.gson.Gson;
import com.hn.travelyunnan.R;
import com.hn.travelyunnan.TestBackend;
import com.hn.travelyunnan.core.AppStatusTracker;
import com.hn.travelyunnan.entity.AddressEty;
import com.hn.travelyunnan.entity.MediaEty;
import com.hn.travelyunnan.entity.OptionEty;
import com.hn.travelyunnan.entity.RouteEty;
import com.hn.travelyunnan.entity.ShowingEty;
import com.hn.travelyunnan.entity.StoreEty;
import com.hn.travelyunnan.entity.UserEty;
import com.hn.travelyunnan.interfaces.listener.Error;
import com.hn.travelyunnan.interfaces.view.IShowingView;
import com.hn.travelyunnan.interfaces.view.IUserRouteListView;
import com.hn.travelyunnan.presenter.ShowingPresenter;
import com.hn.travelyunnan.presenter.UserRouteListPresenter;
import com.hn.travelyunnan.widget.banner.Banner;
import com.hn.travelyunnan.widget.imageview.DeletableImageView;
import com.hn.travelyunnan.widget.item.LabelEditTextView;
import com.hn.travelyunnan.widget.item.LabelSingleOptionPickerView;
import com.hn.travelyunnan.widget.item.StoreItemView;
import com.hn.travelyunnan.widget.pulltorefresh.PullToRefreshRecycler;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.io.FileOutputStream;
import java.util.ArrayList;
import java.util.Arrays;

/** Picking a place, writing a post, writing a route and reporting, each through its screens. */
@RunWith(RobolectricTestRunner.class)
public class ComposeScreensTest {
    /**
     * Collects what the presenters' callbacks return. It is an instance field so the anonymous
     * views can add to it, and JUnit makes a new instance for each test, so it always starts
     * empty.
     */
    private final ArrayList<Object> found = new ArrayList<>();

    @Before
    public void setUp() {
        TestBackend.start();
        AppStatusTracker.getInstance().setAppStatus(AppStatusTracker.STATUS_NORMAL);
    }

    private static void logIn(String id) {
        // Marks the user as logged in locally with an empty UserEty.
        AppStatusTracker.getInstance().setUserId(id);
        AppStatusTracker.getInstance().onLogin(new UserEty());
    }

    private static <T extends Activity> T open(Class<T> screen, Intent intent) {
        // setup() runs the built activity to the resumed state.
        return Robolectric.buildActivity(screen, intent).setup().get();
    }

    private static String toast() {
        return ShadowToast.getTextOfLatestToast();
    }

    private static ArrayList<MediaEty> images(int count) throws Exception {
        // Writes count real 40 by 30 PNG files to the app's cache directory, named pic0, pic1 and
        // so on, so the screens have files to read. A later call overwrites files of the same
        // name, as images(1) does with pic0.
        ArrayList<MediaEty> images = new ArrayList<>();
        for (int i = 0; i < count; i++) {
            File file = new File(RuntimeEnvironment.getApplication().getCacheDir(), "pic" + i + ".png");
            try (FileOutputStream out = new FileOutputStream(file)) {
                Bitmap.createBitmap(40, 30, Bitmap.Config.ARGB_8888).compress(Bitmap.CompressFormat.PNG, 100, out);
            }
            images.add(new MediaEty(MediaEty.Type.IMAGE, file.getPath(), 0, 0));
        }
        return images;
    }

    /** Clicks the view with this text, or the toolbar item holding it. */
    private static boolean click(View v, String text) {
        if (v instanceof TextView && text.equals(((TextView) v).getText().toString()))
            return ((View) v.getParent()).performClick() || v.performClick();
        if (v instanceof ViewGroup)
            for (int i = 0; i < ((ViewGroup) v).getChildCount(); i++)
                if (click(((ViewGroup) v).getChildAt(i), text)) return true;
        // No match anywhere returns false and clicks nothing.
        return false;
    }

    private static void click(Activity a, String text) {
        // The result is dropped, so a missing label only shows up later as an unexpected toast.
        click(a.getWindow().getDecorView(), text);
    }

    @Test
    public void mapCentrePlaceIsPickedFromTheNearbyList() throws Exception {
        MapLocationActivity map = open(MapLocationActivity.class, null);
        RecyclerView list = map.findViewById(R.id.mPullRecycler);
        // Waits for more than one nearby place. Confirming with nothing picked must give the
        // prompt toast, and the second row is then picked.
        TestBackend.await(() -> list.getChildCount() > 1);
        map.findViewById(R.id.mConfirmBtn).performClick();
        assertEquals("请选择一个地址", toast());
        list.getChildAt(1).performClick();
        map.findViewById(R.id.mConfirmBtn).performClick();
        // The pick comes back as a serialised AddressEty in the "address" extra of the result.
        AddressEty address = (AddressEty) shadowOf(map).getResultIntent().getSerializableExtra("address");
        assertEquals("东风广场", address.getAddressName());
    }

    @Test
    public void placeTypedByNameComesBackWithItsPoint() throws Exception {
        MapLocationActivity map = open(MapLocationActivity.class, null);
        map.findViewById(R.id.mSearchTv).performClick();
        Intent search = shadowOf(map).getNextStartedActivity();
        PoiSearchActivity poi = open(PoiSearchActivity.class, search);
        // Confirming before any place is chosen must give the prompt toast.
        poi.findViewById(R.id.mConfirmBtn).performClick();
        assertEquals("请选择一个地址", toast());
        ((EditText) poi.findViewById(R.id.mSearchEt)).setText("翠湖公园");
        RecyclerView list = poi.findViewById(R.id.mRecyclerView);
        TestBackend.await(() -> list.getChildCount() > 0);
        list.getChildAt(0).performClick();
        poi.findViewById(R.id.mConfirmBtn).performClick();
        // The search screen's result is passed back to the map screen, whose own result must then
        // carry the place with its coordinates as strings.
        shadowOf(map).receiveResult(search, shadowOf(poi).getResultCode(), shadowOf(poi).getResultIntent());
        AddressEty address = (AddressEty) shadowOf(map).getResultIntent().getSerializableExtra("address");
        assertEquals("翠湖南路", address.getAddressName());
        assertEquals("25.049", address.getLatitude());
        assertEquals("102.7035", address.getLongitude());
    }

    @Test
    public void postWithTwoPicturesIsInTheLatestList() throws Exception {
        logIn("2");
        // The composer opens with two generated pictures in the "images" extra.
        ShowingCompileActivity post = open(ShowingCompileActivity.class, new Intent()
                .putExtra("action", 1).putExtra("file_type", 1).putExtra("images", images(2)));
        post.findViewById(R.id.mToolbarMenuBtn).performClick();
        assertEquals("请输入文字", toast());
        ((EditText) post.findViewById(R.id.mShowingCompileContentEt)).setText("抚仙湖的水");
        post.findViewById(R.id.mToolbarMenuBtn).performClick();
        // The screen finishes once the post has gone through.
        TestBackend.await(post::isFinishing);
        assertEquals("发布成功", toast());

        // Reads the newest posts back through ShowingPresenter. The first must be the post just
        // made, with two pictures in its album.
        new ShowingPresenter(new IShowingView() {
            public void onDataGetSuccess(ArrayList<Banner> banners, ArrayList<ShowingEty> data) { found.addAll(data); }
            public void onDataGetFailed(Error error) { }
            public void onLikeSuccess(int count) { }
            public void onShareSuccess() { }
            public void onShareFailed(Error error) { }
        }).getDataList(1, 10, false, "newest");
        TestBackend.await(() -> !found.isEmpty());
        ShowingEty latest = (ShowingEty) found.get(0);
        assertEquals("抚仙湖的水", latest.getText());
        assertEquals(2, latest.getAlbum().length);
    }

    @Test
    public void routeWithTwoSectionsIsInTheUsersRoutes() throws Exception {
        logIn("3");
        CompileRouteActivity route = open(CompileRouteActivity.class, null);
        // Publishing is tried step by step, each time checking the toast for the first field still
        // missing.
        click(route, "发布");
        assertEquals("请填写标题", toast());
        ((EditText) route.findViewById(R.id.mCompileRouteTitleEt)).setText("滇池一日");
        LabelSingleOptionPickerView ways = route.findViewById(R.id.mCompileRouteWaysPicker);
        // setChecked throws NullPointerException until the picker's options have loaded, so the
        // await retries it until it goes through.
        TestBackend.await(() -> {
            try {
                ways.setChecked(2);
                return true;
            } catch (NullPointerException notYetLoaded) {
                return false;
            }
        });
        ((LabelEditTextView) route.findViewById(R.id.mCompileRouteCostEt)).setContent("80");
        ((LabelEditTextView) route.findViewById(R.id.mCompileRoutePartnerEt)).setContent("2");
        click(route, "发布");
        assertEquals("请选择位置", toast());

        // The start section and a course section are each filled the same way, with a place, a
        // date and one text block.
        for (int id : new int[]{R.id.mCompileRouteStartLocationItem, R.id.mCompileRouteCourseLocationItem}) {
            View section = route.findViewById(id);
            section.findViewById(R.id.mCompileRouteAddStoreBtn).performClick();
            // Adding a store before a place is picked must give the address prompt.
            assertEquals("请选择地址", toast());
            section.findViewById(R.id.mCompileRouteItemLocationTv).performClick();
            // Hands back a place as if the picker screen had returned it with result code 10003.
            shadowOf(route).receiveResult(shadowOf(route).getNextStartedActivity(), 10003,
                    new Intent().putExtra("address", new AddressEty("海埂公园", "24.96", "102.66")));
            section.findViewById(R.id.mCompileRouteItemDateTv).performClick();
            // The date dialog is awaited until it is the latest dialog and showing.
            TestBackend.await(() -> ShadowDialog.getLatestDialog() instanceof DatePickerDialog
                    && ShadowDialog.getLatestDialog().isShowing());
            DatePickerDialog date = (DatePickerDialog) ShadowDialog.getLatestDialog();
            // Months are zero-based in DatePickerDialog, so 0 is January.
            date.updateDate(2020, 0, 5);
            date.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
            TestBackend.await(() -> !date.isShowing());

            section.findViewById(R.id.mCompileRouteAddContentBtn).performClick();
            Intent started = shadowOf(route).getNextStartedActivity();
            CompileRouteSectionContentActivity content = open(CompileRouteSectionContentActivity.class, started);
            click(content, "确定");
            assertEquals("请输入内容", toast());
            ((EditText) ((ViewGroup) content.findViewById(R.id.mSectionContentContainer)).getChildAt(0)).setText("看海鸥");
            click(content, "确定");
            // The editor's result goes back to the route screen, so the section takes the text.
            shadowOf(route).receiveResult(started, shadowOf(content).getResultCode(), shadowOf(content).getResultIntent());
        }
        click(route, "发布");
        TestBackend.await(() -> "保存成功".equals(toast()));

        // Reads the user's published routes back. The first must be the new route.
        new UserRouteListPresenter(new IUserRouteListView() {
            public void onDataListGetSuccess(ArrayList<RouteEty> data) { found.addAll(data); }
            public void onDataListGetFailed(Error error) { }
            public void onItemDeleteSuccess() { }
            public void onItemDeleteFailed(Error error) { }
        }).getRouteList("published", 1, 10);
        TestBackend.await(() -> !found.isEmpty());
        assertEquals("滇池一日", ((RouteEty) found.get(0)).getTitle());
    }

    @Test
    public void storeOfASavedRouteIsDeletedFromItsSection() throws Exception {
        logIn("1");
        CompileRouteActivity route = open(CompileRouteActivity.class, new Intent().putExtra("id", "1"));
        ViewGroup stores = route.findViewById(R.id.mCompileRouteStartLocationItem).findViewById(R.id.mCompileRouteStoreListContainer);
        // Route 1 opens for editing, and its start section must show two stores.
        TestBackend.await(() -> stores.getChildCount() == 2);
        // Once saved, the route is loaded again (its title comes back) and shows each store once.
        click(route, "发布");
        TestBackend.await(() -> "保存成功".equals(toast()));
        EditText title = route.findViewById(R.id.mCompileRouteTitleEt);
        title.setText("");
        TestBackend.await(() -> title.length() > 0);
        // After the reload there must still be two stores, not repeats added to the ones shown.
        assertEquals(2, stores.getChildCount());
        View delete = stores.getChildAt(0).findViewById(R.id.mStoreItemDeleteIv);
        // The delete icon of the same row is clicked twice, and only one store may go.
        delete.performClick();
        delete.performClick();
        assertEquals(1, stores.getChildCount());
        // Clearing the toasts makes the wait below see the toast from this second save, not the
        // earlier one.
        ShadowToast.reset();
        click(route, "发布");
        TestBackend.await(() -> "保存成功".equals(toast()));
        assertEquals("保存成功", toast());
    }

    @Test
    public void sectionContentKeepsItsTextAndUploadedPicturesInOrder() throws Exception {
        logIn("1");
        CompileRouteSectionContentActivity content = open(CompileRouteSectionContentActivity.class,
                new Intent().putExtra("content", "<p>上午</p>"));
        // One uploaded picture is handed back with result code 10005 after a single starting
        // paragraph.
        content.findViewById(R.id.mSectionContentAddPicBtn).performClick();
        shadowOf(content).receiveResult(shadowOf(content).getNextStartedActivity(), 10005,
                new Intent().putExtra("images", images(1)));
        ViewGroup blocks = content.findViewById(R.id.mSectionContentContainer);
        // Three blocks are expected, with the third being an editable text field that follows the
        // picture.
        TestBackend.await(() -> blocks.getChildCount() == 3);
        ((EditText) blocks.getChildAt(2)).setText("下午 <晴>");
        click(content, "确定");
        // The returned HTML must keep the order text, picture, text. The picture's src must be an
        // http URL under /files/, and the typed angle brackets must come back escaped as &lt; and
        // &gt;.
        assertTrue(shadowOf(content).getResultIntent().getStringExtra("content")
                .matches("<p>上午</p><img src=\"http://[^\"]+/files/[^\"]+\"/><p>下午 &lt;晴&gt;</p>"));
    }

    @Test
    public void postIsReportedWithAReason() throws Exception {
        logIn("3");
        ReportListActivity report = open(ReportListActivity.class, new Intent().putExtra("id", "1"));
        click(report, "确定");
        // Confirming with no reason picked must give the prompt toast.
        assertEquals("请选择一个举报项", toast());
        RecyclerView list = ((PullToRefreshRecycler) report.findViewById(R.id.mPullRecycler)).getRecyclerView();
        // Waits for more than five reasons, picks the first and fills the text box found in the
        // activity.
        TestBackend.await(() -> list.getChildCount() > 5);
        list.getChildAt(0).performClick();
        ((EditText) report.findViewById(R.id.mItemEditText)).setText("卖东西");
        click(report, "确定");
        TestBackend.await(report::isFinishing);
        assertEquals("举报成功", toast());
    }

    @Test
    public void storeRowGivesBackTheStoreItWasMadeWith() {
        StoreEty store = new StoreEty();
        store.setId("2");
        store.setName("过桥米线老店");
        store.setAddress("昆明市五华区南屏街12号");
        store.setLatitude(25.04f);
        store.setLongitude(102.71f);
        // getData must hand back name, address and coordinates unchanged. The float checks allow
        // no tolerance.
        StoreEty back = new StoreItemView(RuntimeEnvironment.getApplication(), store, false).getData();
        assertEquals("过桥米线老店", back.getName());
        assertEquals("昆明市五华区南屏街12号", back.getAddress());
        assertEquals(25.04f, back.getLatitude(), 0);
        assertEquals(102.71f, back.getLongitude(), 0);
    }

    @Test
    @Config(qualifiers = "xhdpi")
    public void pickerLabelIsSixteenSpFromCodeAndTakesItsXmlSizeOnce() {
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        // Under xhdpi the scaled density is above 1, so the 16sp check fails if the size was set
        // in plain pixels.
        float sp = activity.getResources().getDisplayMetrics().scaledDensity;
        TextView label = (TextView) new LabelSingleOptionPickerView(activity).getChildAt(0);
        assertEquals(16 * sp, label.getTextSize(), 0.5f);
        assertEquals(0xff383838, label.getCurrentTextColor());
        LabelSingleOptionPickerView sized = new LabelSingleOptionPickerView(activity,
                Robolectric.buildAttributeSet().addAttribute(R.attr.textSize, "20sp").build());
        assertEquals(20 * sp, ((TextView) sized.getChildAt(0)).getTextSize(), 0.5f);
    }

    @Test
    public void pickerOffersTheOptionsSetLast() {
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        LabelSingleOptionPickerView ways = new LabelSingleOptionPickerView(activity);
        View field = ways.getChildAt(1);
        field.performClick();
        // Before any options are set, tapping the field opens no dialog.
        assertNull(ShadowAlertDialog.getLatestAlertDialog());
        ways.setOptions(new ArrayList<>(Arrays.asList(new Gson().fromJson("[{id:1,title:'自驾'},{id:2,title:'徒步'}]", OptionEty[].class))));
        field.performClick();
        // The first dialog is dismissed, so the latest dialog afterwards belongs to the tap made
        // after the options were replaced.
        ShadowAlertDialog.getLatestAlertDialog().dismiss();
        ways.setOptions(new ArrayList<>(Arrays.asList(new Gson().fromJson("[{id:3,title:'骑行'}]", OptionEty[].class))));
        field.performClick();
        android.app.AlertDialog picker = ShadowAlertDialog.getLatestAlertDialog();
        // Only the single option set last may be listed, and choosing it must fill the content.
        assertEquals(1, picker.getListView().getCount());
        shadowOf(picker).clickOnItem(0);
        assertEquals("骑行", ways.getContent());
    }

    @Test
    public void videoPickedAfterPicturesIsNotTakenAsAPicture() throws Exception {
        logIn("2");
        ShowingCompileActivity post = open(ShowingCompileActivity.class, new Intent()
                .putExtra("action", 1).putExtra("file_type", 1).putExtra("images", images(2)));
        ViewGroup grid = post.findViewById(R.id.mShowingCompileGallery);
        // With two pictures, the grid's third child is tapped to pick media.
        grid.getChildAt(2).performClick();
        shadowOf(post).receiveResult(shadowOf(post).getNextStartedActivity(), 10006, new Intent()
                .putExtra("video", new MediaEty(MediaEty.Type.VIDEO, images(1).get(0).path, 0, 15 * 1000)));
        assertEquals(3, grid.getChildCount());
        assertFalse(((DeletableImageView) grid.getChildAt(2)).isDeletable());
    }

    @Test
    @Config(qualifiers = "h240dp")
    public void reportIsSentWhenTheTextBoxWasNeverShown() throws Exception {
        logIn("3");
        // On a screen 240dp high, the text box is never on screen, so findViewById returns null.
        // The report must still be sent with only the picked reason.
        ReportListActivity report = open(ReportListActivity.class, new Intent().putExtra("id", "1"));
        RecyclerView list = ((PullToRefreshRecycler) report.findViewById(R.id.mPullRecycler)).getRecyclerView();
        TestBackend.await(() -> list.getChildCount() > 0);
        assertNull(report.findViewById(R.id.mItemEditText));
        list.getChildAt(0).performClick();
        click(report, "确定");
        TestBackend.await(report::isFinishing);
        assertEquals("举报成功", toast());
    }
}
