package com.hn.travelyunnan;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.app.Dialog;
import android.content.ContentResolver;
import android.content.ContentUris;
import android.content.ContentValues;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.database.Cursor;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Rect;
import android.hardware.Camera;
import android.media.CamcorderProfile;
import android.media.MediaRecorder;
import android.net.Uri;
import android.os.Environment;
import android.os.Looper;
import android.os.ParcelFileDescriptor;
import android.os.SystemClock;
import android.provider.MediaStore;
import android.support.v4.view.ViewPager;
import android.view.InputDevice;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewConfiguration;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.hn.travelyunnan.view.activity.MediaScreensTest;

import org.junit.Test;
import org.junit.runner.JUnitCore;
import org.junit.runner.Result;
import org.junit.runner.RunWith;
import org.junit.runner.notification.Failure;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.annotation.RealObject;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowCamcorderProfile;
import org.robolectric.shadows.ShadowCamera;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowMediaRecorder;
import org.robolectric.shadows.ShadowToast;

import java.io.BufferedReader;
import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.nio.file.Files;
import java.nio.file.Path;
import java.nio.file.Paths;
import java.nio.file.StandardCopyOption;
import java.time.Duration;
import java.util.ArrayDeque;
import java.util.ArrayList;
import java.util.Deque;
import java.util.List;

/**
 * The start command's host: starts the stubs/ backend, opens the manifest's launcher activity
 * (WelcomeActivity) in Robolectric and follows the app's own navigation, as the device's activity
 * manager would (back stack, results, CLEAR_TOP|SINGLE_TOP). The permissions the manifest asks for
 * count as allowed, the media store holds a few photos and a video, the camera takes photos and
 * videos, and the device's gallery, camera and crop apps answer the app's intents. Each step lays
 * the window out, as the device's next frames would. It prints what the top window holds (activity, visible
 * texts and ids, new toasts, a PNG of the window) and reads lines that stand in for the touch screen:
 * {@code tap <name>}, {@code long <name>} (a touch at the view's centre, after bringing it into
 * sight), {@code drag <name> <from%> <to%>} (a finger moved across the view at its middle height),
 * {@code type <name> <text>}, where a name is an id's name, a text, a hint or the view's class
 * name (" #n" after it: the n-th such view), {@code back},
 * {@code restart} (close the app and open it again), {@code wait}, {@code quit};
 * several on one line with ";" between them.
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
@Config(qualifiers = "w360dp-h640dp-xhdpi", shadows = {Launcher.PhotoCamera.class, Launcher.VideoRecorder.class})
public class Launcher {

    /** The device's camera: a picture it takes is a JPEG of one colour. */
    @Implements(Camera.class)
    public static class PhotoCamera extends ShadowCamera {
        /**
         * The real Camera is handed back to the picture callback.
         */
        @RealObject private Camera camera;

        @Implementation
        @Override
        protected void takePicture(Camera.ShutterCallback shutter, Camera.PictureCallback raw, Camera.PictureCallback jpeg) {
            // Only the jpeg callback gets a picture; shutter and raw are never called.
            ByteArrayOutputStream out = new ByteArrayOutputStream();
            photo(CAMERA_COLOUR).compress(Bitmap.CompressFormat.JPEG, 90, out);
            jpeg.onPictureTaken(out.toByteArray(), camera);
        }
    }

    /** The device's recorder: a stopped recording leaves the tests' 16 s clip in its output file. */
    @Implements(MediaRecorder.class)
    public static class VideoRecorder extends ShadowMediaRecorder {
        @Implementation
        @Override
        protected void stop() {
            // The recorder stops before the clip replaces its output file.
            super.stop();
            try {
                copyClip(Paths.get(getOutputPath()));
            } catch (IOException e) {
                // A failed copy ends the run instead of leaving an empty recording behind.
                throw new IllegalStateException(e);
            }
        }
    }

    /** Writes the tests' 16 s clip to this file, as the media store's video and the recorder's output. */
    private static void copyClip(Path to) throws IOException {
        try (InputStream clip = Launcher.class.getResourceAsStream("/media/clip16s.mp4")) {
            // The recorder may already have created the output file, so it is overwritten.
            Files.copy(clip, to, StandardCopyOption.REPLACE_EXISTING);
        }
    }

    // A colour of its own, unlike the four media-store photos, so a camera shot can be told apart
    // in the PNG.
    private static final int CAMERA_COLOUR = Color.rgb(0x6a, 0x1b, 0x9a);

    private static Bitmap photo(int colour) {
        // Every photo here, from the media store or the camera, is 640 by 480.
        Bitmap photo = Bitmap.createBitmap(640, 480, Bitmap.Config.ARGB_8888);
        photo.eraseColor(colour);
        return photo;
    }

    /** An open screen, the intent that started it and its request code (-1: no result wanted). */
    private static class Screen {
        final ActivityController<? extends Activity> controller;
        final Intent request;
        final int requestCode;

        Screen(ActivityController<? extends Activity> controller, Intent request, int requestCode) {
            this.controller = controller;
            this.request = request;
            this.requestCode = requestCode;
        }
    }

    // The front of the deque is the shown screen; push and pop work there.
    private final Deque<Screen> stack = new ArrayDeque<>();
    // The count of toasts already printed, so show() prints only a new one.
    private int toasts;

    public static void main(String[] args) {
        // The backend starts before the test so the app's first requests find it.
        TestBackend.start();
        Result result = JUnitCore.runClasses(Launcher.class);
        for (Failure failure : result.getFailures()) System.out.println(failure.getTrace());
        // Exit code 0 only when the test passed.
        System.exit(result.wasSuccessful() ? 0 : 1);
    }

    @Test
    public void run() throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        // Every permission the manifest requests is granted before the first screen opens, so no
        // permission prompt blocks it.
        shadowOf(app).grantPermissions(app.getPackageManager()
                .getPackageInfo(app.getPackageName(), PackageManager.GET_PERMISSIONS).requestedPermissions);
        fillMediaStore(app.getContentResolver());
        Camera.CameraInfo back = new Camera.CameraInfo();
        back.facing = Camera.CameraInfo.CAMERA_FACING_BACK;
        // Camera 0 faces back, so the app finds a camera to open.
        ShadowCamera.addCameraInfo(0, back);
        // Camera 0 records 640 by 360 H.264 at 30 fps and 2000000 bit/s, with mono AAC at 44100
        // Hz.
        ShadowCamcorderProfile.addProfile(0, CamcorderProfile.QUALITY_HIGH, ShadowCamcorderProfile.createProfile(
                30, CamcorderProfile.QUALITY_HIGH, MediaRecorder.OutputFormat.MPEG_4, MediaRecorder.VideoEncoder.H264,
                2000000, 30, 640, 360, MediaRecorder.AudioEncoder.AAC, 96000, 44100, 1));
        open();
        show();
        BufferedReader in = new BufferedReader(new InputStreamReader(System.in, "UTF-8"));
        String line;
        // End of input ends the run, as quit does.
        while ((line = in.readLine()) != null) {
            for (String command : line.split(";")) {
                // At most three words, so typed text keeps its spaces.
                String[] words = command.trim().split(" ", 3);
                // key is everything after the command word: "tap Login" gives "Login".
                String key = command.trim().substring(words[0].length()).trim();
                if (words[0].equals("quit")) return;
                // restart closes every screen, top first, and opens the launcher activity again.
                if (words[0].equals("restart")) {
                    while (!stack.isEmpty()) close(stack.pop());
                    open();
                    continue;
                }
                // Once the app has closed, only restart and quit do anything.
                if (stack.isEmpty()) continue;
                // For type the name is the second word, so it cannot hold a space. For drag the
                // two trailing numbers are cut off: "drag Bar #2 10% 90%" gives "Bar #2".
                String name = words[0].equals("type") ? words[1] : words[0].equals("drag") ? key.replaceFirst("( +\\S+){2}$", "") : key;
                View target = key.isEmpty() ? null : find(name);
                switch (words[0]) {
                    case "tap":
                    case "long":
                        if (target == null) System.out.println("? no view " + key);
                        else press(target, words[0].equals("long"));
                        break;
                    case "drag":
                        // What follows the name, without "%": " 10% 90%" gives 10 and 90.
                        String[] shares = key.substring(name.length()).replace("%", "").trim().split(" +");
                        if (target == null || shares.length < 2) System.out.println("? no view " + name);
                        else drag(target, Float.parseFloat(shares[0]), Float.parseFloat(shares[1]));
                        break;
                    case "type":
                        // The named view may be a container; the first EditText inside it is typed
                        // into.
                        EditText field = editText(target);
                        if (field == null) System.out.println("? no field " + key.split(" ")[0]);
                        else field.setText(words.length > 2 ? words[2] : "");
                        break;
                    case "back":
                        PopupWindow popup = shadowOf(app).getLatestPopupWindow();
                        Dialog dialog = ShadowDialog.getLatestDialog();
                        // back closes a popup first, then a dialog, then the activity, as the back
                        // key would.
                        if (popup != null && popup.isShowing()) popup.dismiss();
                        else if (dialog != null && dialog.isShowing()) dialog.dismiss();
                        else top().onBackPressed();
                        break;
                    default:
                        break;
                }
                // Each command settles before the next, so the next one sees its result.
                settle();
            }
            // The window is printed once per input line, not per command.
            show();
        }
    }

    /** Opens the activity the manifest names for the launcher icon. */
    private void open() throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        Intent launch = app.getPackageManager().getLaunchIntentForPackage(app.getPackageName());
        // Request code -1: the launcher screen hands no result to anyone when it finishes.
        stack.push(new Screen(Robolectric.buildActivity(classOf(launch), launch).setup(), launch, -1));
        settle();
    }

    /** The device's photos and video: four photos of one colour each and the tests' 16 s clip. */
    private void fillMediaStore(ContentResolver resolver) throws Exception {
        Robolectric.setupContentProvider(MediaScreensTest.MediaStoreProvider.class, MediaStore.AUTHORITY);
        File camera = new File(Environment.getExternalStorageDirectory(), "DCIM/Camera");
        camera.mkdirs();
        int[] colours = {Color.rgb(0xc6, 0x28, 0x28), Color.rgb(0x2e, 0x7d, 0x32), Color.rgb(0x15, 0x65, 0xc0), Color.rgb(0xf9, 0xa8, 0x25)};
        for (int i = 0; i < colours.length; i++) {
            File file = new File(camera, "IMG_" + (i + 1) + ".jpg");
            try (FileOutputStream out = new FileOutputStream(file)) {
                photo(colours[i]).compress(Bitmap.CompressFormat.JPEG, 90, out);
            }
            ContentValues row = new ContentValues();
            row.put(MediaStore.MediaColumns.DATA, file.getPath());
            // DATE_MODIFIED 1 to 4 orders the photos; the video follows at 5.
            row.put(MediaStore.MediaColumns.DATE_MODIFIED, i + 1);
            resolver.insert(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, row);
        }
        File video = new File(camera, "VID_1.mp4");
        copyClip(video.toPath());
        ContentValues row = new ContentValues();
        row.put(MediaStore.MediaColumns.DATA, video.getPath());
        row.put(MediaStore.MediaColumns.DATE_MODIFIED, colours.length + 1);
        // 16000 ms, the length of the clip copied in.
        row.put(MediaStore.Video.VideoColumns.DURATION, 16000);
        resolver.insert(MediaStore.Video.Media.EXTERNAL_CONTENT_URI, row);
    }

    /**
     * A touch as a finger would give it: the view is brought into sight, then the window gets a
     * down and an up at the view's centre (held past the long-press time for a long press), and
     * whatever lies on top there takes it.
     */
    private void press(View view, boolean longPress) {
        Rect seen = bringIntoSight(view);
        // A view out of sight is not pressed; bringIntoSight has printed why.
        if (seen == null) return;
        View window = view.getRootView();
        long down = SystemClock.uptimeMillis();
        // The events go to the window, not the view, so whatever lies on top at that point takes
        // them.
        window.dispatchTouchEvent(touch(down, down, MotionEvent.ACTION_DOWN, seen.exactCenterX(), seen.exactCenterY()));
        // A long press is held 100 ms past the long-press timeout; a tap lasts 50 ms.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(longPress ? ViewConfiguration.getLongPressTimeout() + 100 : 50));
        window.dispatchTouchEvent(touch(down, SystemClock.uptimeMillis(), MotionEvent.ACTION_UP, seen.exactCenterX(), seen.exactCenterY()));
    }

    /**
     * A finger's drag: the window gets a down at {@code from} percent of the view's width (at its
     * middle height), moves to {@code to} percent in a few steps and an up there.
     */
    private void drag(View view, float from, float to) {
        if (bringIntoSight(view) == null) return;
        int[] at = new int[2];
        view.getLocationInWindow(at);
        float y = at[1] + view.getHeight() / 2f;
        View window = view.getRootView();
        long down = SystemClock.uptimeMillis();
        int steps = 5;
        // Step 0 is the down, steps 1 to 5 move and step 6 is the up at the end; from 10 to 90 the
        // moves are at 26, 42, 58, 74 and 90 percent.
        for (int step = 0; step <= steps + 1; step++) {
            float share = from + (to - from) * Math.min(step, steps) / steps;
            // x is clamped to the view's own pixels, so 0 and 100 percent still land on it.
            float x = at[0] + Math.max(0, Math.min(view.getWidth() - 1, view.getWidth() * share / 100));
            int action = step == 0 ? MotionEvent.ACTION_DOWN : step <= steps ? MotionEvent.ACTION_MOVE : MotionEvent.ACTION_UP;
            window.dispatchTouchEvent(touch(down, SystemClock.uptimeMillis(), action, x, y));
            // 20 ms between events, so the app sees a moving finger.
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(20));
        }
    }

    /** Turns pagers and scrolls lists until the view is on screen; its visible part, or null. */
    private Rect bringIntoSight(View view) {
        for (View v = view; v.getParent() instanceof View; v = (View) v.getParent()) {
            View parent = (View) v.getParent();
            // A pager on the way up turns to the page that holds the view; a page left at 720 with
            // scroll 0 and width 720 is one page on. A pager not yet laid out is skipped.
            if (parent instanceof ViewPager && parent.getWidth() > 0) {
                ViewPager pager = (ViewPager) parent;
                pager.setCurrentItem(pager.getCurrentItem() + Math.round((float) (v.getLeft() - pager.getScrollX()) / pager.getWidth()), false);
            }
        }
        // true scrolls at once, without animation, so the layout below sees the final position.
        view.requestRectangleOnScreen(new Rect(0, 0, view.getWidth(), view.getHeight()), true);
        layOut();
        Rect seen = new Rect();
        // false when nothing of the view shows in the window.
        if (!view.getGlobalVisibleRect(seen)) {
            System.out.println("? out of sight");
            return null;
        }
        return seen;
    }

    private static MotionEvent touch(long down, long now, int action, float x, float y) {
        MotionEvent event = MotionEvent.obtain(down, now, action, x, y, 0);
        // Marked as a touch-screen event, as from a finger.
        event.setSource(InputDevice.SOURCE_TOUCHSCREEN);
        return event;
    }

    /** Measures and lays out the top window (and the activity's under it) anew on the next frame. */
    private void layOut() {
        // Both the top window and the activity under it; they are the same view when no popup or
        // dialog shows.
        for (View window : new View[]{root().getRootView(), top().getWindow().getDecorView()}) {
            // Every view in the tree is marked, so all of them measure again, not only those that
            // asked.
            forceLayout(window);
            window.requestLayout();
        }
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(20));
    }

    private static void forceLayout(View view) {
        view.forceLayout();
        for (int i = 0; view instanceof ViewGroup && i < ((ViewGroup) view).getChildCount(); i++) {
            forceLayout(((ViewGroup) view).getChildAt(i));
        }
    }

    private static EditText editText(View view) {
        if (view instanceof EditText) return (EditText) view;
        for (int i = 0; view instanceof ViewGroup && i < ((ViewGroup) view).getChildCount(); i++) {
            EditText found = editText(((ViewGroup) view).getChildAt(i));
            if (found != null) return found;
        }
        return null;
    }

    private Activity top() {
        // Only valid while a screen is open; callers check the stack first.
        return stack.peek().controller.get();
    }

    /**
     * Runs the main looper (and the time it waits for) until the screens have stood still for
     * a while (the answers of the backend come on other threads).
     */
    private void settle() throws Exception {
        // At most 200 rounds; it stops after 12 quiet rounds in a row, 3000 ms of looper time, or
        // once the app has closed.
        for (int i = 0, still = 0; i < 200 && still < 12 && !stack.isEmpty(); i++) {
            // Real time passes so backend threads can post their answers to the looper.
            Thread.sleep(25);
            // Busy is read before the looper runs, so work that was waiting counts.
            boolean busy = !shadowOf(Looper.getMainLooper()).isIdle();
            layOut();
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(250));
            Activity top = top();
            ShadowActivity.IntentForResult next = shadowOf(top).getNextStartedActivityForResult();
            // Intents without a component are for other apps; the device itself answers some of
            // them.
            Intent answer = next != null && next.intent.getComponent() == null ? answer(next.intent) : null;
            if (answer != null) {
                busy = true;
                System.out.println("== answered by the device: " + next.intent.getAction());
                shadowOf(top).receiveResult(next.intent, Activity.RESULT_OK, answer);
            } else if (next != null && next.intent.getComponent() == null) {
                System.out.println("== for another app: " + next.intent);
            } else if (next != null) {
                busy = true;
                Screen home = null;
                // Iteration runs from the top, so home ends as the lowest screen of that class.
                for (Screen s : stack) if (s.request.getComponent().equals(next.intent.getComponent())) home = s;
                // CLEAR_TOP to an open screen closes everything above it and hands it the intent
                // instead of opening a new one.
                if ((next.intent.getFlags() & Intent.FLAG_ACTIVITY_CLEAR_TOP) != 0 && home != null) {
                    while (stack.peek() != home) close(stack.pop());
                    home.controller.restart().newIntent(next.intent).resume();
                    continue;
                }
                Screen opened = new Screen(Robolectric.buildActivity(classOf(next.intent), next.intent), next.intent, next.requestCode);
                // A screen that finished as it started the next is closed; otherwise it is paused
                // and stopped under the new one.
                if (top.isFinishing()) close(stack.pop());
                else stack.peek().controller.pause().stop();
                stack.push(opened);
                // setup runs after the push, so top() already returns the new screen while it
                // starts.
                opened.controller.setup();
            } else if (top.isFinishing()) {
                busy = true;
                Screen done = stack.pop();
                close(done);
                // The last screen has closed: the app has closed.
                if (stack.isEmpty()) return;
                // The screen below restarts, gets any result, then resumes, the order a device
                // keeps.
                stack.peek().controller.restart();
                // top is still the finished activity here, so its result code and data are read
                // from it; -1 passes nothing.
                if (done.requestCode >= 0) {
                    shadowOf(top()).receiveResult(done.request, shadowOf(top).getResultCode(), shadowOf(top).getResultIntent());
                }
                stack.peek().controller.resume();
            }
            still = busy ? 0 : still + 1;
        }
    }

    /**
     * The device's own apps: the gallery's pick of images gives the media store's first photo, the
     * camera writes a photo of one colour to EXTRA_OUTPUT and the crop writes its source scaled to
     * outputX by outputY there. Null for any other app's intent.
     */
    private static Intent answer(Intent request) throws IOException {
        ContentResolver resolver = RuntimeEnvironment.getApplication().getContentResolver();
        Uri output = request.getParcelableExtra(MediaStore.EXTRA_OUTPUT);
        // A null action becomes "null" and matches no case.
        switch (String.valueOf(request.getAction())) {
            case Intent.ACTION_PICK:
                // Only picks of an image type are answered.
                if (!String.valueOf(request.getType()).startsWith("image/")) return null;
                try (Cursor photos = resolver.query(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, null, null, null, null)) {
                    // An empty media store gives no answer, and the intent is reported as for
                    // another app.
                    if (!photos.moveToFirst()) return null;
                    long id = photos.getLong(photos.getColumnIndexOrThrow(MediaStore.MediaColumns._ID));
                    return new Intent().setData(ContentUris.withAppendedId(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, id));
                }
            case MediaStore.ACTION_IMAGE_CAPTURE:
                write(resolver, output, photo(CAMERA_COLOUR));
                return new Intent();
            case "com.android.camera.action.CROP":
                Bitmap source;
                try (InputStream in = resolver.openInputStream(request.getData())) {
                    source = BitmapFactory.decodeStream(in);
                }
                // A missing outputX or outputY keeps the source's size; a 640 by 480 photo with
                // 200 and 200 becomes 200 by 200.
                write(resolver, output, Bitmap.createScaledBitmap(source, request.getIntExtra("outputX", source.getWidth()),
                        request.getIntExtra("outputY", source.getHeight()), true));
                return new Intent().setData(output);
            default:
                return null;
        }
    }

    private static void write(ContentResolver resolver, Uri to, Bitmap picture) throws IOException {
        try (ParcelFileDescriptor file = resolver.openFileDescriptor(to, "w");
             FileOutputStream out = new FileOutputStream(file.getFileDescriptor())) {
            picture.compress(Bitmap.CompressFormat.JPEG, 90, out);
        }
    }

    private static void close(Screen screen) {
        // A screen closes the way a device ends it: pause, stop, then destroy.
        screen.controller.pause().stop().destroy();
    }

    @SuppressWarnings("unchecked")
    private static Class<? extends Activity> classOf(Intent intent) throws ClassNotFoundException {
        // Only explicit intents can be opened here; the component names the class.
        return (Class<? extends Activity>) Class.forName(intent.getComponent().getClassName());
    }

    /** The top window: a popup, else a dialog, else the top activity's. */
    private View root() {
        PopupWindow popup = shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow();
        if (popup != null && popup.isShowing()) return popup.getContentView();
        Dialog dialog = ShadowDialog.getLatestDialog();
        if (dialog != null && dialog.isShowing()) return dialog.getWindow().getDecorView();
        return top().getWindow().getDecorView();
    }

    /**
     * The first shown view whose id's name, text, hint or class name is the key: one on screen, or else one off
     * it; with " #n" after the key, the n-th such view in the listing.
     */
    private View find(String key) {
        // " #2" picks the second match; without a suffix nth stays 0.
        int nth = key.matches(".+ #\\d+") ? Integer.parseInt(key.substring(key.lastIndexOf(" #") + 2)) : 0;
        if (nth > 0) key = key.substring(0, key.lastIndexOf(" #"));
        List<View> found = new ArrayList<>();
        // getIdentifier gives 0 for a name that is no id, and 0 matches no view by id.
        collect(root(), key, top().getResources().getIdentifier(key, "id", top().getPackageName()), found);
        if (nth > 0) return nth <= found.size() ? found.get(nth - 1) : null;
        // Without " #n", a match on screen wins over an earlier one off it.
        for (View view : found) if (view.getGlobalVisibleRect(new Rect())) return view;
        return found.isEmpty() ? null : found.get(0);
    }

    private static void collect(View view, String key, int id, List<View> found) {
        // A hidden view and everything under it are skipped.
        if (!view.isShown()) return;
        TextView text = view instanceof TextView ? (TextView) view : null;
        if (id != 0 && view.getId() == id || key.equals(view.getClass().getSimpleName())
                || text != null && (key.equals(String.valueOf(text.getText())) || key.equals(String.valueOf(text.getHint())))) {
            found.add(view);
        }
        for (int i = 0; view instanceof ViewGroup && i < ((ViewGroup) view).getChildCount(); i++) {
            collect(((ViewGroup) view).getChildAt(i), key, id, found);
        }
    }

    private void show() throws Exception {
        if (stack.isEmpty()) {
            System.out.println("== the app has closed");
            return;
        }
        View root = root();
        System.out.println("== " + top().getClass().getSimpleName());
        print(root, "");
        if (toasts < ShadowToast.shownToastCount()) {
            toasts = ShadowToast.shownToastCount();
            System.out.println("(toast: " + ShadowToast.getTextOfLatestToast() + ")");
        }
        // A window not yet laid out is measured to at most 720 by 1280 px, the 360 by 640 dp
        // screen at xhdpi.
        if (root.getWidth() == 0 || root.getHeight() == 0) {
            root.measure(View.MeasureSpec.makeMeasureSpec(720, View.MeasureSpec.AT_MOST),
                    View.MeasureSpec.makeMeasureSpec(1280, View.MeasureSpec.AT_MOST));
            root.layout(0, 0, root.getMeasuredWidth(), root.getMeasuredHeight());
        }
        Bitmap bitmap = Bitmap.createBitmap(root.getWidth(), root.getHeight(), Bitmap.Config.ARGB_8888);
        root.draw(new Canvas(bitmap));
        // Each step overwrites the file, so it holds only the latest window.
        File png = new File("target/screen.png");
        try (FileOutputStream out = new FileOutputStream(png)) {
            bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        System.out.println("(picture: " + png.getAbsolutePath() + ")");
    }

    private void print(View view, String indent) {
        if (!view.isShown()) return;
        // Only ids in the app's own package, 0x7f in the top byte, get their names printed;
        // framework and generated ids do not.
        String id = view.getId() > 0 && (view.getId() >>> 24) == 0x7f ? view.getResources().getResourceEntryName(view.getId()) : "";
        String text = view instanceof TextView ? String.valueOf(((TextView) view).getText()) : "";
        if (!id.isEmpty() || !text.isEmpty()) {
            // A line reads #title "Home", or "Home" alone for a view without an app id.
            System.out.println(indent + (id.isEmpty() ? "" : "#" + id) + (text.isEmpty() ? "" : (id.isEmpty() ? "\"" : " \"") + text + "\""));
        }
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                print(((ViewGroup) view).getChildAt(i), indent + "  ");
            }
        }
    }
}
