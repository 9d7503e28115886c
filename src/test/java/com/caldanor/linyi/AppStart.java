/*
 * Runs the app from its launcher intent under Robolectric, with the local backend server answering
 * from stubs/sample, then prints what the main screen shows. Each screen before MainActivity is
 * printed by name and left through next, which reads the screen it started. The guide is first
 * moved to its third page and its start button is clicked. After three seconds of pumping the main
 * looper, the tab labels and every visible text are printed.
 */
package com.caldanor.linyi;

import static com.caldanor.linyi.AppTestSupport.launcherIntent;
import static com.caldanor.linyi.AppTestSupport.next;
import static com.caldanor.linyi.AppTestSupport.start;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.RadioButton;
import android.widget.TextView;

import com.caldanor.linyi.main.common.MainActivity;
import com.caldanor.linyi.main.common.NewGuideActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.io.File;

import backend.BackendServer;

/**
 * The start command (README): the launcher intent under Robolectric, with the backend stand-in answering from
 * stubs/sample; follows the start to the main screen and prints what it shows. Not part of the test run.
 */
@RunWith(RobolectricTestRunner.class)
public class AppStart {

    @Test
    public void run() throws Exception {
        // The server must be up before the first screen starts, because starting sends a token
        // request.
        BackendServer.start(new File("stubs/sample"));
        Activity screen = start(launcherIntent());
        while (!(screen instanceof MainActivity)) {
            System.out.println("screen: " + screen.getClass().getSimpleName());
            if (screen instanceof NewGuideActivity) {
                ((android.support.v4.view.ViewPager) screen.findViewById(R.id.viewpager)).setCurrentItem(2);
                // With the pager on page index 2, this button leaves the guide.
                screen.findViewById(R.id.iv_start_weibo).performClick();
                // Runs the work the click posted, so the guide has started the next screen before
                // next reads it.
                shadowOf(Looper.getMainLooper()).idle();
            }
            screen = next(screen);
        }
        // Pumps the looper for three seconds of wall time, sleeping 50 ms between rounds, so
        // answers to background requests can reach the screen before anything is printed.
        long end = System.currentTimeMillis() + 3000;
        while (System.currentTimeMillis() < end) {
            shadowOf(Looper.getMainLooper()).idle();
            Thread.sleep(50);
        }
        System.out.println("screen: " + screen.getClass().getSimpleName());
        for (int id : new int[] {R.id.home_page_gov, R.id.home_page_hall, R.id.home_page_my, R.id.home_page_infor}) {
            RadioButton tab = screen.findViewById(id);
            // The checked tab is the one on screen.
            System.out.println("tab: " + tab.getText() + (tab.isChecked() ? " (showing)" : ""));
        }
        System.out.println("texts:");
        print(screen.getWindow().getDecorView());
        // Only reached if nothing above throws.
        BackendServer.stop();
    }

    private static void print(View view) {
        // Skips hidden and zero-height views together with their whole subtree, so pages that are
        // not on screen print nothing.
        if (!view.isShown() || view.getHeight() == 0) {
            return;
        }
        if (view instanceof TextView && ((TextView) view).getText().length() > 0) {
            System.out.println("  " + ((TextView) view).getText());
        }
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                print(((ViewGroup) view).getChildAt(i));
            }
        }
    }
}
