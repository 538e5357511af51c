/*
 * Tests the screens that handle media: the picture picker and its preview, the camera button, the
 * gallery and video player pages, and the video preview, trimmer and compressor.
 * MediaStoreProvider is registered under the media store's authority and serves the picker's
 * queries, and insertImages fills it with rows for photos. The trimming tests copy a 16-second
 * clip from the test resources into a temporary file and measure each result with IsoFile through
 * durationMs. DebuggingWebView records the player's remote-debugging call. The compress test puts
 * a shell script where FFmpeg expects its binary and uses a marker file to control when it ends.
 */
package com.hn.travelyunnan.view.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.ContentProvider;
import android.content.ContentValues;
import android.content.Intent;
import android.database.Cursor;
import android.database.MatrixCursor;
import android.net.Uri;
import android.os.ParcelFileDescriptor;
import android.os.Looper;
import android.provider.MediaStore;
import android.support.v4.view.ViewPager;
import android.support.v7.widget.RecyclerView;
import android.view.MotionEvent;
import android.view.View;
import android.webkit.WebView;
import android.widget.TextView;

import com.coremedia.iso.IsoFile;
import com.coremedia.iso.boxes.MovieHeaderBox;
import com.github.hiteshsondhi88.libffmpeg.FFmpeg;
import com.hn.travelyunnan.R;
import com.hn.travelyunnan.TestBackend;
import com.hn.travelyunnan.core.AppStatusTracker;
import com.hn.travelyunnan.entity.MediaEty;
import com.hn.travelyunnan.widget.videoclip.VideoTrimmerActivity;
import com.hn.travelyunnan.widget.videoclip.CompressVideoListener;
import com.hn.travelyunnan.widget.videoclip.CompressVideoUtil;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.shadows.ShadowChoreographer;
import org.robolectric.shadows.ShadowDialog;

import java.io.File;
import java.io.FileNotFoundException;
import java.nio.file.Files;
import java.nio.file.StandardCopyOption;
import java.time.Duration;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/** Picking pictures, the camera and trimming a picked video for a new post; a post's pictures and video. */
@RunWith(RobolectricTestRunner.class)
public class MediaScreensTest {

    /** The device's media store (authority "media"): rows inserted per table, read back by each query. */
    public static class MediaStoreProvider extends ContentProvider {
        /**
         * Order matters. insert stores values in this order, query returns rows with these
         * columns, openFile reads index 0 as the file path, and the last value is the row's
         * position in its table, used as _ID.
         */
        private static final String[] COLUMNS = {MediaStore.MediaColumns.DATA, MediaStore.MediaColumns.DATE_MODIFIED, MediaStore.Video.VideoColumns.DURATION, MediaStore.MediaColumns._ID};
        /**
         * Keyed by the full table URI, so images and videos inserted under their own content URIs
         * land in separate lists.
         */
        private final Map<Uri, List<Object[]>> tables = new HashMap<>();

        /**
         * Creates an empty table on first use. Queries on unknown URIs therefore return an empty
         * cursor instead of failing.
         */
        private List<Object[]> table(Uri uri) {
            if (!tables.containsKey(uri)) tables.put(uri, new ArrayList<>());
            return tables.get(uri);
        }

        @Override public boolean onCreate() { return true; }

        @Override
        public Cursor query(Uri uri, String[] p, String s, String[] a, String o) {
            // Projection, selection and sort order are all ignored. Every row comes back with all
            // four columns in insertion order, so any newest-first ordering seen in the tests is
            // done by the app.
            MatrixCursor rows = new MatrixCursor(COLUMNS);
            for (Object[] row : table(uri)) rows.addRow(row);
            return rows;
        }

        /**
         * No MIME type is known. Deletes and updates below change nothing and report zero rows.
         */
        @Override public String getType(Uri uri) { return null; }
        @Override public int delete(Uri uri, String s, String[] a) { return 0; }
        @Override public int update(Uri uri, ContentValues v, String s, String[] a) { return 0; }

        /** An item's URI (its table's with the row's _ID after it) opens the row's file. */
        @Override
        public ParcelFileDescriptor openFile(Uri uri, String mode) throws FileNotFoundException {
            String item = uri.toString();
            // Drops the last path segment to get the table URI, then parses that segment as the
            // _ID. It also works as a list index because insert numbers rows from 0. A non-numeric
            // segment or an unknown ID throws.
            Object[] row = table(Uri.parse(item.substring(0, item.lastIndexOf('/')))).get(Integer.parseInt(uri.getLastPathSegment()));
            // Opens the path stored in the row read-only. A path with no file behind it gives
            // FileNotFoundException.
            return ParcelFileDescriptor.open(new File((String) row[0]), ParcelFileDescriptor.MODE_READ_ONLY);
        }

        @Override
        public Uri insert(Uri uri, ContentValues v) {
            // The _ID is the table's size before this row is added: 0, 1, 2 and so on. Keys
            // missing from the values become null; image rows, for example, have no duration. The
            // table URI is returned, not the item's.
            table(uri).add(new Object[]{v.get(COLUMNS[0]), v.get(COLUMNS[1]), v.get(COLUMNS[2]), table(uri).size()});
            return uri;
        }
    }

    @Before
    public void setUp() {
        // 欢迎页启动后的状态
        AppStatusTracker.getInstance().setAppStatus(AppStatusTracker.STATUS_NORMAL);
    }

    /** Puts photos 1.jpg to n.jpg in the media store, the later ones newer. */
    private static void insertImages(int n) {
        // Photo i has DATE_MODIFIED i, so 3.jpg is newer than 1.jpg. Only the rows exist; no image
        // files are written.
        for (int i = 1; i <= n; i++) {
            ContentValues v = new ContentValues();
            v.put(MediaStore.MediaColumns.DATA, "/sdcard/DCIM/" + i + ".jpg");
            v.put(MediaStore.MediaColumns.DATE_MODIFIED, i);
            RuntimeEnvironment.getApplication().getContentResolver().insert(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, v);
        }
    }

    private PictureSelectActivity openPicker(int images) throws Exception {
        // The provider must be registered before the rows are inserted, or the inserts reach no
        // provider.
        Robolectric.setupContentProvider(MediaStoreProvider.class, MediaStore.AUTHORITY);
        insertImages(images);
        PictureSelectActivity picker = Robolectric.buildActivity(PictureSelectActivity.class).setup().get();
        RecyclerView list = picker.findViewById(R.id.mRecyclerView);
        // Ready once the grid holds exactly one cell per inserted photo.
        TestBackend.await(() -> list.getChildCount() == images);
        return picker;
    }

    /**
     * findViewHolderForAdapterPosition gives null for a position that is not laid out, so only
     * visible cells can be tapped.
     */
    private void tap(PictureSelectActivity picker, int position) {
        ((RecyclerView) picker.findViewById(R.id.mRecyclerView)).findViewHolderForAdapterPosition(position).itemView.performClick();
    }

    @Test
    public void twoPickedImagesComeBackThroughThePreview() throws Exception {
        // Positions 0 and 2 hold 3.jpg and 1.jpg, because the picker lists the newest photo first.
        PictureSelectActivity picker = openPicker(3);
        tap(picker, 0);
        tap(picker, 2);
        picker.findViewById(R.id.mToolbarMenuBtn).performClick();
        Intent toPreview = shadowOf(picker).getNextStartedActivityForResult().intent;
        PictureSelectPreviewActivity preview = Robolectric.buildActivity(PictureSelectPreviewActivity.class, toPreview).setup().get();
        preview.findViewById(R.id.mToolbarMenuBtn).performClick();
        // Feeds the preview's result back to the picker by hand, as the system would when the
        // preview finishes.
        shadowOf(picker).receiveResult(toPreview, shadowOf(preview).getResultCode(), shadowOf(preview).getResultIntent());

        assertEquals(10005, shadowOf(picker).getResultCode());
        ArrayList<MediaEty> images = (ArrayList<MediaEty>) shadowOf(picker).getResultIntent().getSerializableExtra("images");
        // The result keeps the order of the taps: 3.jpg, tapped first, comes first.
        assertEquals("/sdcard/DCIM/3.jpg", images.get(0).path);
        assertEquals("/sdcard/DCIM/1.jpg", images.get(1).path);
        assertEquals(2, images.size());
        assertTrue(picker.isFinishing());
    }

    @Test
    public void aTenthImageIsRefused() throws Exception {
        PictureSelectActivity picker = openPicker(10);
        // The tenth tap is refused with the toast, so only nine photos reach the preview.
        for (int i = 0; i < 10; i++) tap(picker, i);
        assertEquals("最多只能选择9张图片", ShadowToast.getTextOfLatestToast());
        picker.findViewById(R.id.mToolbarMenuBtn).performClick();
        Intent toPreview = shadowOf(picker).getNextStartedActivityForResult().intent;
        assertEquals(9, ((ArrayList<?>) toPreview.getSerializableExtra("images")).size());
    }

    @Test
    public void aTapOnTheCameraButtonReturnsThePhoto() {
        CameraActivity camera = Robolectric.buildActivity(CameraActivity.class).setup().get();
        View button = camera.findViewById(R.id.mCameraButton);
        // A DOWN then an UP 50 ms later counts as a short tap. The camera screen answers it with a
        // photo file and result code 10005.
        button.dispatchTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_DOWN, 10, 10, 0));
        button.dispatchTouchEvent(MotionEvent.obtain(0, 50, MotionEvent.ACTION_UP, 10, 10, 0));

        assertEquals(10005, shadowOf(camera).getResultCode());
        ArrayList<MediaEty> images = (ArrayList<MediaEty>) shadowOf(camera).getResultIntent().getSerializableExtra("images");
        assertTrue(new File(images.get(0).path).isFile());
    }

    @Test
    public void aPostsPicturesPageAndItsVideoOpensInThePlayerPage() {
        Intent pictures = new Intent(RuntimeEnvironment.getApplication(), GalleryActivity.class).putExtra("images", new String[]{"http://h/1.png", "http://h/2.png"});
        GalleryActivity gallery = Robolectric.buildActivity(GalleryActivity.class, pictures).setup().get();
        ((ViewPager) gallery.findViewById(R.id.mViewPager)).setCurrentItem(1);
        assertEquals("2/2", ((TextView) gallery.findViewById(R.id.mGalleryIndicatorTv)).getText().toString());

        Intent video = new Intent(RuntimeEnvironment.getApplication(), VideoPlayerActivity.class).putExtra("url", "http://h/v.mp4").putExtra("cover", "http://h/c.png");
        VideoPlayerActivity player = Robolectric.buildActivity(VideoPlayerActivity.class, video).setup().get();
        // The player loads its local HTML asset instead of the video URL.
        assertEquals("file:///android_asset/VideoPlayer.html", shadowOf((WebView) player.findViewById(R.id.mWebView)).getLastLoadedUrl());
    }

    private static long durationMs(String path) throws Exception {
        try (IsoFile file = new IsoFile(path)) {
            MovieHeaderBox header = file.getMovieBox().getMovieHeaderBox();
            // The header stores duration in timescale units. Multiplying before dividing keeps
            // millisecond precision: 9600 units at a timescale of 600 give 9600 * 1000 / 600 =
            // 16000 ms.
            return header.getDuration() * 1000 / header.getTimescale();
        }
    }

    @Test
    public void aLongVideoIsTrimmedToItsFirstHalf() throws Exception {
        File input = File.createTempFile("clip", ".mp4");
        // The trimmer works on a file path, so the resource is copied into a real temporary file.
        Files.copy(getClass().getResourceAsStream("/media/clip16s.mp4"), input.toPath(), StandardCopyOption.REPLACE_EXISTING);
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), VideoPreviewActivity.class)
                .putExtra("video", new MediaEty(MediaEty.Type.VIDEO, input.getPath(), 0, 16000));
        VideoPreviewActivity preview = Robolectric.buildActivity(VideoPreviewActivity.class, intent).setup().get();
        preview.findViewById(R.id.mVideoPreviewEditBtn).performClick();
        Intent toTrimmer = shadowOf(preview).getNextStartedActivityForResult().intent;
        VideoTrimmerActivity trimmer = Robolectric.buildActivity(VideoTrimmerActivity.class, toTrimmer).setup().get();

        // 终点滑块从最右拖到中间，再点“确定”
        View bar = trimmer.findViewById(R.id.mSectionProgressBar);
        // The end thumb is grabbed at the bar's right edge and dragged to its middle. For a 16 s
        // clip that should leave about 8 s, hence the 6000 to 9000 ms range accepted below.
        bar.dispatchTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_DOWN, bar.getWidth() - 1, 5, 0));
        bar.dispatchTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_MOVE, bar.getWidth() / 2f, 5, 0));
        ArrayList<View> ok = new ArrayList<>();
        // The clickable view is the parent of the view showing the text, so the match's parent is
        // clicked.
        trimmer.getWindow().getDecorView().findViewsWithText(ok, "确定", View.FIND_VIEWS_WITH_TEXT);
        ((View) ok.get(0).getParent()).performClick();
        // The trimmer answers with result code 1 after clipping finishes in the background. The
        // preview then passes the clip on with 10006.
        TestBackend.await(() -> shadowOf(trimmer).getResultCode() == 1);
        shadowOf(preview).receiveResult(toTrimmer, 1, shadowOf(trimmer).getResultIntent());

        assertEquals(10006, shadowOf(preview).getResultCode());
        MediaEty video = (MediaEty) shadowOf(preview).getResultIntent().getSerializableExtra("video");
        long trimmed = durationMs(video.path);
        assertTrue("trimmed to " + trimmed + " ms", trimmed >= 6000 && trimmed <= 9000);
        // The shorter clip must also be a smaller file than the input.
        assertTrue(new File(video.path).length() < input.length());
    }

    @Test
    public void aVideoCellMaskedByAPickedImageStaysUntappableAndItsRecycledCellTapsAgain() throws Exception {
        Robolectric.setupContentProvider(MediaStoreProvider.class, MediaStore.AUTHORITY);
        ContentValues video = new ContentValues();
        video.put(MediaStore.MediaColumns.DATA, "/sdcard/DCIM/v.mp4");
        // DATE_MODIFIED 100 is newer than every photo (1 to 40), so the video is the first cell.
        video.put(MediaStore.MediaColumns.DATE_MODIFIED, 100);
        video.put(MediaStore.Video.VideoColumns.DURATION, 16000L);
        RuntimeEnvironment.getApplication().getContentResolver().insert(MediaStore.Video.Media.EXTERNAL_CONTENT_URI, video);
        insertImages(40);
        PictureSelectActivity picker = Robolectric.buildActivity(PictureSelectActivity.class).setup().get();
        RecyclerView list = picker.findViewById(R.id.mRecyclerView);
        TestBackend.await(() -> list.findViewHolderForAdapterPosition(0) != null);

        // 选一张图：最前面的视频被遮住；划到底再划回来，格子被重用
        tap(picker, 1);
        // Once a photo is picked, the video cell at position 0 can no longer be clicked.
        assertTrue(!list.findViewHolderForAdapterPosition(0).itemView.isClickable());
        // Scrolling to the end and idling recycles cells. Every cell bound there, including any
        // reused from the masked video, must be clickable again.
        list.scrollToPosition(40);
        shadowOf(android.os.Looper.getMainLooper()).idle();
        for (int i = 0; i < list.getChildCount(); i++) assertTrue(list.getChildAt(i).isClickable());
        list.scrollToPosition(0);
        shadowOf(android.os.Looper.getMainLooper()).idle();
        // Back at the top, the rebound video cell is masked again.
        assertTrue(!list.findViewHolderForAdapterPosition(0).itemView.isClickable());
    }

    /** The WebView's shadow, which also keeps what remote debugging was last set to. */
    @org.robolectric.annotation.Implements(WebView.class)
    public static class DebuggingWebView extends org.robolectric.shadows.ShadowWebView {
        /**
         * Static so the test can read it after the activity runs. Null means the method was never
         * called.
         */
        static Boolean debugging;

        @org.robolectric.annotation.Implementation
        public static void setWebContentsDebuggingEnabled(boolean enabled) {
            debugging = enabled;
        }
    }

    @Test
    @org.robolectric.annotation.Config(shadows = DebuggingWebView.class)
    public void thePlayerOfABuildThatIsNotDebuggableLeavesWebDebuggingOff() {
        Intent video = new Intent(RuntimeEnvironment.getApplication(), VideoPlayerActivity.class).putExtra("url", "http://h/v.mp4").putExtra("cover", "http://h/c.png");
        Robolectric.buildActivity(VideoPlayerActivity.class, video).setup();
        // Passes when debugging was never switched on, whether the call was skipped or made with
        // false.
        assertTrue(DebuggingWebView.debugging == null || !DebuggingWebView.debugging);
    }

    @Test
    public void aLongPressReleasedWhileTheButtonGrowsNeitherCrashesNorRecords() {
        CameraActivity camera = Robolectric.buildActivity(CameraActivity.class).setup().get();
        View button = camera.findViewById(R.id.mCameraButton);
        // Frames come only as the clock moves, so the 100 ms grow animation is still running at the release.
        ShadowChoreographer.setPaused(true);
        button.dispatchTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_DOWN, 10, 10, 0));
        // With frames paused, only the looper clock moves. The release at 200 ms therefore falls
        // while the button is still growing.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(200));
        button.dispatchTouchEvent(MotionEvent.obtain(0, 200, MotionEvent.ACTION_UP, 10, 10, 0));
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(500));
        // After the release and another 500 ms, the screen has neither crashed nor finished with a
        // recording.
        assertFalse(camera.isFinishing());
    }

    /**
     * Builds the trimmer directly with an output path and confirms at once, so the bars stay where
     * they start.
     */
    private VideoTrimmerActivity openTrimmer(String output) throws Exception {
        File input = File.createTempFile("clip", ".mp4");
        Files.copy(getClass().getResourceAsStream("/media/clip16s.mp4"), input.toPath(), StandardCopyOption.REPLACE_EXISTING);
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), VideoTrimmerActivity.class)
                .putExtra("video", new MediaEty(MediaEty.Type.VIDEO, input.getPath(), 0, 16000))
                .putExtra("output", output);
        VideoTrimmerActivity trimmer = Robolectric.buildActivity(VideoTrimmerActivity.class, intent).setup().get();
        ArrayList<View> ok = new ArrayList<>();
        trimmer.getWindow().getDecorView().findViewsWithText(ok, "确定", View.FIND_VIEWS_WITH_TEXT);
        ((View) ok.get(0).getParent()).performClick();
        return trimmer;
    }

    @Test
    public void confirmWithoutMovingTheBarKeepsTheWholeVideo() throws Exception {
        VideoTrimmerActivity trimmer = openTrimmer(File.createTempFile("trimmed", ".mp4").getPath());
        // Stops waiting on either a result or a failure toast.
        TestBackend.await(() -> shadowOf(trimmer).getResultCode() == 1 || ShadowToast.getLatestToast() != null);
        MediaEty video = (MediaEty) shadowOf(trimmer).getResultIntent().getSerializableExtra("video");
        // With the bars untouched, the result covers the whole 16000 ms clip.
        assertEquals(16000, video.duration);
        assertTrue(durationMs(video.path) >= 15000);
    }

    @Test
    public void aClipThatFailsClosesTheLoadingDialog() throws Exception {
        // The output's folder is a plain file, so the clip cannot be written.
        VideoTrimmerActivity trimmer = openTrimmer(File.createTempFile("notadir", "") + "/trimmed.mp4");
        // The loading dialog must close even though the clip failed. The error toast is shown and
        // the screen stays open.
        TestBackend.await(() -> !ShadowDialog.getLatestDialog().isShowing());
        assertFalse(ShadowDialog.getLatestDialog().isShowing());
        assertEquals("视频剪切失败", ShadowToast.getTextOfLatestToast());
        assertFalse(trimmer.isFinishing());
    }

    /**
     * Filled by the compress callbacks in the order they arrive.
     */
    private final List<String> compressResults = new ArrayList<>();

    @Test
    public void compressKeepsPathsWithSpacesWholeAndASecondRunAtOnceFails() throws Exception {
        // A stand-in encoder at the path FFmpeg runs: it writes its arguments one a line, then runs until go.txt appears (10 s at most).
        File dir = RuntimeEnvironment.getApplication().getFilesDir();
        File encoder = new File(dir, "ffmpeg"), args = new File(dir, "args.txt"), go = new File(dir, "go.txt");
        // The script prints each argument on its own line into args.txt, then polls every 0.05 s
        // for go.txt, at most 200 times.
        Files.write(encoder.toPath(), ("#!/bin/sh\nprintf '%s\\n' \"$@\" > '" + args + "'\ni=0; while [ ! -e '" + go + "' ] && [ $i -lt 200 ]; do sleep 0.05; i=$((i+1)); done\n").getBytes());
        encoder.setExecutable(true);
        CompressVideoListener listener = new CompressVideoListener() {
            @Override public void onSuccess() { compressResults.add("success"); }
            @Override public void onFailure() { compressResults.add("failure"); }
        };
        // Both paths contain a space; the arguments file later shows whether each one reached the
        // encoder as a single argument.
        CompressVideoUtil.compress(RuntimeEnvironment.getApplication(), "/sdcard/DCIM/my clip.mp4", "/sdcard/DCIM/small clip.mp4", listener);
        // Waits until the first run is really executing before starting the second.
        TestBackend.await(() -> FFmpeg.getInstance(RuntimeEnvironment.getApplication()).isFFmpegCommandRunning());
        CompressVideoUtil.compress(RuntimeEnvironment.getApplication(), "/sdcard/DCIM/b.mp4", "/sdcard/DCIM/c.mp4", listener);
        // The second compress, started while the first still runs, fails at once; its failure is
        // recorded before go.txt exists.
        assertEquals("[failure]", compressResults.toString());
        go.createNewFile();
        // Creating go.txt lets the script end, and the first run then reports success.
        TestBackend.await(() -> compressResults.size() == 2);
        assertEquals("[failure, success]", compressResults.toString());
        List<String> lines = Files.readAllLines(args.toPath());
        assertTrue(lines.toString(), lines.contains("/sdcard/DCIM/my clip.mp4"));
        // The input path appears whole on one line, and the output path is the last argument.
        assertEquals("/sdcard/DCIM/small clip.mp4", lines.get(lines.size() - 1));
    }
}
