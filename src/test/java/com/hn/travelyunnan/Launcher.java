package com.hn.travelyunnan;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.app.Dialog;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.PopupWindow;
import android.widget.TextView;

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
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.io.BufferedReader;
import java.io.File;
import java.io.FileOutputStream;
import java.io.InputStreamReader;
import java.time.Duration;
import java.util.ArrayDeque;
import java.util.Deque;

/**
 * The start command's host: starts the stubs/ backend, opens the manifest's launcher activity
 * (WelcomeActivity) in Robolectric and follows the app's own navigation, as the device's activity
 * manager would (back stack, results, CLEAR_TOP|SINGLE_TOP). The permissions the manifest asks for
 * count as allowed. It prints what the top window holds (activity, visible texts and ids, new
 * toasts, a PNG of the window) and reads lines that stand in for the touch screen:
 * {@code tap <id or text>}, {@code long <id or text>}, {@code type <id> <text>}, {@code back},
 * {@code restart} (close the app and open it again), {@code wait}, {@code quit};
 * several on one line with ";" between them.
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
@Config(qualifiers = "w360dp-h640dp-xhdpi")
public class Launcher {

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

    private final Deque<Screen> stack = new ArrayDeque<>();
    private int toasts;

    public static void main(String[] args) {
        TestBackend.start();
        Result result = JUnitCore.runClasses(Launcher.class);
        for (Failure failure : result.getFailures()) System.out.println(failure.getTrace());
        System.exit(result.wasSuccessful() ? 0 : 1);
    }

    @Test
    public void run() throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        shadowOf(app).grantPermissions(app.getPackageManager()
                .getPackageInfo(app.getPackageName(), PackageManager.GET_PERMISSIONS).requestedPermissions);
        open();
        show();
        BufferedReader in = new BufferedReader(new InputStreamReader(System.in, "UTF-8"));
        String line;
        while ((line = in.readLine()) != null) {
            for (String command : line.split(";")) {
                String[] words = command.trim().split(" ", 3);
                String key = command.trim().substring(words[0].length()).trim();
                if (words[0].equals("quit")) return;
                if (words[0].equals("restart")) {
                    while (!stack.isEmpty()) close(stack.pop());
                    open();
                    continue;
                }
                if (stack.isEmpty()) continue;
                View target = key.isEmpty() ? null : find(words[0].equals("type") ? words[1] : key);
                switch (words[0]) {
                    case "tap":
                    case "long":
                        if (target == null) System.out.println("? no view " + key);
                        else press(target, words[0].equals("long"));
                        break;
                    case "type":
                        EditText field = editText(target);
                        if (field == null) System.out.println("? no field " + key.split(" ")[0]);
                        else field.setText(words.length > 2 ? words[2] : "");
                        break;
                    case "back":
                        PopupWindow popup = shadowOf(app).getLatestPopupWindow();
                        Dialog dialog = ShadowDialog.getLatestDialog();
                        if (popup != null && popup.isShowing()) popup.dismiss();
                        else if (dialog != null && dialog.isShowing()) dialog.dismiss();
                        else top().onBackPressed();
                        break;
                    default:
                        break;
                }
                settle();
            }
            show();
        }
    }

    /** Opens the activity the manifest names for the launcher icon. */
    private void open() throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        Intent launch = app.getPackageManager().getLaunchIntentForPackage(app.getPackageName());
        stack.push(new Screen(Robolectric.buildActivity(classOf(launch), launch).setup(), launch, -1));
        settle();
    }

    /** A tap (or long press) on the view, or else on the nearest parent that takes it. */
    private static void press(View view, boolean longPress) {
        for (View v = view; v != null; v = v.getParent() instanceof View ? (View) v.getParent() : null) {
            if (longPress ? v.isLongClickable() && v.performLongClick() : v.isClickable() && v.performClick()) return;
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
        return stack.peek().controller.get();
    }

    /**
     * Runs the main looper (and the time it waits for) until the screens have stood still for
     * a while (the answers of the backend come on other threads).
     */
    private void settle() throws Exception {
        for (int i = 0, still = 0; i < 200 && still < 12 && !stack.isEmpty(); i++) {
            Thread.sleep(25);
            boolean busy = !shadowOf(Looper.getMainLooper()).isIdle();
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(250));
            Activity top = top();
            ShadowActivity.IntentForResult next = shadowOf(top).getNextStartedActivityForResult();
            if (next != null && next.intent.getComponent() == null) {
                System.out.println("== for another app: " + next.intent);
            } else if (next != null) {
                busy = true;
                Screen home = null;
                for (Screen s : stack) if (s.request.getComponent().equals(next.intent.getComponent())) home = s;
                if ((next.intent.getFlags() & Intent.FLAG_ACTIVITY_CLEAR_TOP) != 0 && home != null) {
                    while (stack.peek() != home) close(stack.pop());
                    home.controller.restart().newIntent(next.intent).resume();
                    continue;
                }
                Screen opened = new Screen(Robolectric.buildActivity(classOf(next.intent), next.intent), next.intent, next.requestCode);
                if (top.isFinishing()) close(stack.pop());
                else stack.peek().controller.pause().stop();
                stack.push(opened);
                opened.controller.setup();
            } else if (top.isFinishing()) {
                busy = true;
                Screen done = stack.pop();
                close(done);
                if (stack.isEmpty()) return;
                stack.peek().controller.restart();
                if (done.requestCode >= 0) {
                    shadowOf(top()).receiveResult(done.request, shadowOf(top).getResultCode(), shadowOf(top).getResultIntent());
                }
                stack.peek().controller.resume();
            }
            still = busy ? 0 : still + 1;
        }
    }

    private static void close(Screen screen) {
        screen.controller.pause().stop().destroy();
    }

    @SuppressWarnings("unchecked")
    private static Class<? extends Activity> classOf(Intent intent) throws ClassNotFoundException {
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

    /** A view by its id's name, or else the first shown view whose text is the given text. */
    private View find(String key) {
        int id = top().getResources().getIdentifier(key, "id", top().getPackageName());
        View root = root();
        if (id != 0 && root.findViewById(id) != null && root.findViewById(id).isShown()) return root.findViewById(id);
        return findText(root, key);
    }

    private static View findText(View view, String text) {
        if (!view.isShown()) return null;
        if (view instanceof TextView && text.equals(String.valueOf(((TextView) view).getText()))) return view;
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                View found = findText(((ViewGroup) view).getChildAt(i), text);
                if (found != null) return found;
            }
        }
        return null;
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
        if (root.getWidth() == 0 || root.getHeight() == 0) {
            root.measure(View.MeasureSpec.makeMeasureSpec(720, View.MeasureSpec.AT_MOST),
                    View.MeasureSpec.makeMeasureSpec(1280, View.MeasureSpec.AT_MOST));
            root.layout(0, 0, root.getMeasuredWidth(), root.getMeasuredHeight());
        }
        Bitmap bitmap = Bitmap.createBitmap(root.getWidth(), root.getHeight(), Bitmap.Config.ARGB_8888);
        root.draw(new Canvas(bitmap));
        File png = new File("target/screen.png");
        try (FileOutputStream out = new FileOutputStream(png)) {
            bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        System.out.println("(picture: " + png.getAbsolutePath() + ")");
    }

    private void print(View view, String indent) {
        if (!view.isShown()) return;
        String id = view.getId() > 0 && (view.getId() >>> 24) == 0x7f ? view.getResources().getResourceEntryName(view.getId()) : "";
        String text = view instanceof TextView ? String.valueOf(((TextView) view).getText()) : "";
        if (!id.isEmpty() || !text.isEmpty()) {
            System.out.println(indent + (id.isEmpty() ? "" : "#" + id) + (text.isEmpty() ? "" : (id.isEmpty() ? "\"" : " \"") + text + "\""));
        }
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                print(((ViewGroup) view).getChildAt(i), indent + "  ");
            }
        }
    }
}
