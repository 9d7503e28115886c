/*
 * Checks how the app starts. On a first run it goes through the guide to the main screen. On a
 * later run it goes straight to the main screen, where each bottom tab shows its own fragment. A
 * guest token is fetched before any other request. Every test starts from the launcher intent,
 * with the backend serving the start data.
 */
package com.caldanor.linyi;

import static com.caldanor.linyi.AppTestSupport.backend;
import static com.caldanor.linyi.AppTestSupport.launcherIntent;
import static com.caldanor.linyi.AppTestSupport.next;
import static com.caldanor.linyi.AppTestSupport.start;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.support.v4.app.Fragment;
import android.support.v4.view.ViewPager;
import android.widget.RadioButton;

import com.caldanor.linyi.base.app.MyApplication;
import com.caldanor.linyi.main.common.MainActivity;
import com.caldanor.linyi.main.common.NewGuideActivity;
import com.caldanor.linyi.main.government.fragment.HomeDynamicNewPageFragment;
import com.caldanor.linyi.main.government.fragment.InformationFragment;
import com.caldanor.linyi.main.hall.fragment.HomePageHallFragment;
import com.caldanor.linyi.main.user.fragment.HomePageUserLoginFragment;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import backend.BackendServer;

@RunWith(RobolectricTestRunner.class)
public class StartTest {

    @Before
    public void setUp() {
        // Runs before each test, so every test has a server; a test may start another data set on
        // top of it.
        backend("start");
    }

    @Test
    public void firstRunShowsGuideWhoseLastPageOpensMain() throws Exception {
        Activity splash = start(launcherIntent());
        // On a first run the splash leads to the guide; next waits until the splash has started
        // it.
        NewGuideActivity guide = next(splash);
        ViewPager pager = guide.findViewById(R.id.viewpager);
        // The button that leaves the guide is on page index 2, so the pager is moved there first.
        pager.setCurrentItem(2);
        pager.findViewById(R.id.iv_start_weibo).performClick();
        // Lets the work posted by the click run before next reads the started screen.
        org.robolectric.Shadows.shadowOf(android.os.Looper.getMainLooper()).idle();
        assertTrue(next(guide) instanceof MainActivity);
        // The guide finishes itself, so pressing back does not return to it.
        assertTrue(guide.isFinishing());
    }

    @Test
    public void laterRunGoesToMainWithEachTabShowingItsFragment() throws Exception {
        // Marks the guide as already seen, so the splash goes straight to the main screen.
        MyApplication.get().setIsFirst(false);
        MainActivity main = next(start(launcherIntent()));
        // The first tab is shown without a click.
        assertVisible(main, HomeDynamicNewPageFragment.class);
        check(main, R.id.home_page_hall);
        assertVisible(main, HomePageHallFragment.class);
        check(main, R.id.home_page_my);
        assertVisible(main, HomePageUserLoginFragment.class);
        check(main, R.id.home_page_infor);
        assertVisible(main, InformationFragment.class);
        // Going back to the first tab shows its fragment again after it was hidden.
        check(main, R.id.home_page_gov);
        assertVisible(main, HomeDynamicNewPageFragment.class);
    }

    @Test
    public void freshStartGetsAGuestTokenBeforeItsFirstSignedRequest() throws Exception {
        // Serves the request-path data; only this server's recorded requests are checked below.
        BackendServer server = backend("request-path");
        MyApplication.get().setIsFirst(false);
        next(start(launcherIntent()));
        // The stored token is the one the answer carried, and the first recorded request is the
        // token request, so no signed request went out before it.
        assertEquals("guest-token-2", MyApplication.get().getAccessToken());
        assertEquals("/lys/c/api.inlcity/makeAccessToken", server.requests().get(0).path);
    }

    private static void check(MainActivity main, int tab) {
        ((RadioButton) main.findViewById(tab)).performClick();
        // Commits the fragment switch at once instead of leaving it queued.
        main.getSupportFragmentManager().executePendingTransactions();
    }

    private static void assertVisible(MainActivity main, Class<? extends Fragment> expected) {
        main.getSupportFragmentManager().executePendingTransactions();
        int visible = 0;
        for (Fragment f : main.getSupportFragmentManager().getFragments()) {
            // Only fragments that are visible now are counted. Each one must be the expected
            // class, and exactly one is allowed, so two tabs showing at once fails.
            if (f.isVisible()) {
                visible++;
                assertEquals(expected, f.getClass());
            }
        }
        assertEquals(1, visible);
    }
}
