/*
 * Checks where the app goes after the splash screen. Each test builds WelcomeActivity and then
 * calls nextScreen, which runs the main looper's delayed work and reads the next activity started
 * anywhere in the application. On a first start the app goes to the guide video, and the guide's
 * skip button leads home. When a start flag and a user id are already saved, the app loads that
 * user and goes straight home.
 */
package com.hn.travelyunnan.view.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.Intent;
import android.os.Looper;

import com.hn.travelyunnan.R;
import com.hn.travelyunnan.TestBackend;
import com.hn.travelyunnan.core.AppStatusTracker;
import com.hn.travelyunnan.util.SharedPreferenceUtil;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.time.Duration;

/** Job 1: the splash leads to the guide video on the first start and home on later ones. */
@RunWith(RobolectricTestRunner.class)
public class StartTest {
    /**
     * The application is used both as the Context for the preferences and as the shadow that
     * records every activity start.
     */
    private final Application app = RuntimeEnvironment.getApplication();

    @Before
    public void setUp() {
        TestBackend.start();
    }

    private String nextScreen() {
        // Moving the main looper's clock forward two seconds runs any splash work posted with a
        // delay up to that long, before the started intent is read.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(2));
        Intent next = shadowOf(app).getNextStartedActivity();
        // When nothing was started this returns null, so assertEquals reports the null instead of
        // the test dying on a NullPointerException.
        return next == null ? null : next.getComponent().getClassName();
    }

    @Test
    public void firstStartShowsTheGuideThenHome() {
        Robolectric.buildActivity(WelcomeActivity.class).setup();
        assertEquals(GuideVideoActivity.class.getName(), nextScreen());
        GuideVideoActivity guide = Robolectric.buildActivity(GuideVideoActivity.class).setup().get();
        guide.findViewById(R.id.mGuideSkipBtn).performClick();
        assertEquals(HomeActivity.class.getName(), nextScreen());
        assertTrue(guide.isFinishing());
    }

    @Test
    public void laterStartReadsTheSavedUserAgainAndGoesHome() throws Exception {
        // Both keys are written before WelcomeActivity is built, so the splash sees a later start
        // and the user id "2". The nick name asserted below is what the backend returns for that
        // id.
        SharedPreferenceUtil.getInstance(app).save("first_start_flag", true);
        SharedPreferenceUtil.getInstance(app).save("user_id", "2");
        Robolectric.buildActivity(WelcomeActivity.class).setup();
        // The saved user is loaded asynchronously, so the test waits for the tracker to report a
        // login before it reads the user.
        TestBackend.await(() -> AppStatusTracker.getInstance().isLogin());
        assertEquals("大理小鹿", AppStatusTracker.getInstance().getUser().getNick_name());
        assertEquals(HomeActivity.class.getName(), nextScreen());
    }
}
