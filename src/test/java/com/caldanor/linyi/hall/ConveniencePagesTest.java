/*
 * Robolectric tests that open the convenience pages from the home tiles and the My tab, then check
 * the URL each page loads and the hotline dial. setUp clears the first-run flag and launches to
 * MainActivity, and open clicks a tile and returns the hall screen it started. A second test
 * checks that the hall's ICYbridge acts on a close message only after the page has started on an
 * https portal URL.
 */
package com.caldanor.linyi.hall;

import static com.caldanor.linyi.AppTestSupport.backend;
import static com.caldanor.linyi.AppTestSupport.launcherIntent;
import static com.caldanor.linyi.AppTestSupport.next;
import static com.caldanor.linyi.AppTestSupport.start;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.DialogInterface;
import android.content.Intent;
import android.os.Looper;
import android.app.AlertDialog;
import android.webkit.WebView;
import android.widget.RadioButton;
import android.widget.TextView;

import com.caldanor.linyi.R;
import com.caldanor.linyi.base.app.MyApplication;
import com.caldanor.linyi.main.common.MainActivity;
import com.caldanor.linyi.main.government.whactivity.WHhallh5Activity;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;

/** The convenience pages the home tiles and the my tab open, and the hotline. */
@RunWith(RobolectricTestRunner.class)
public class ConveniencePagesTest {

    /**
     * Portal prefix shared by the in-app pages; only its https form is accepted by the bridge.
     */
    private static final String PORTAL = "https://govservice.example/portal/mobile/";
    /**
     * Air-quality page URL, which a tile loads as it stands; the bridge test also uses it as a
     * non-portal page.
     */
    private static final String AIR = "http://index.moji.com/show/aqi/index?cityid=1495&platform=undefined&channelno=undefined";

    private MainActivity main;

    @Before
    public void setUp() throws Exception {
        // The hallmap scenario is loaded but its server is not kept, since these tests read only
        // URLs, dialogs and intents.
        backend("hallmap");
        // The first-run flag is cleared without logging in, so start followed by next lands on
        // MainActivity.
        MyApplication.get().setIsFirst(false);
        main = next(start(launcherIntent()));
    }

    /**
     * Clicks a tile on the main screen and returns the screen it started.
     */
    private WHhallh5Activity open(int tile) throws Exception {
        main.findViewById(tile).performClick();
        return next(main);
    }

    private static WebView page(WHhallh5Activity screen) {
        return screen.findViewById(R.id.webview_shedule);
    }

    private static String pageOf(WHhallh5Activity screen) {
        return shadowOf(page(screen)).getLastLoadedUrl();
    }

    @Test
    public void homeTilesAndMyTabOpenTheirPagesAndTheHotlineDials() throws Exception {
        WHhallh5Activity assistant = open(R.id.home_question);
        assertEquals(PORTAL + "intelligent/intelligent", pageOf(assistant));
        assertEquals("智能问答", ((TextView) assistant.findViewById(R.id.title_new)).getText().toString());
        assertEquals("http://service.yigaosu.com/index.html", pageOf(open(R.id.home_page_new_tv9)));
        assertEquals(PORTAL + "piazza/driver", pageOf(open(R.id.home_page_new_tv10)));
        assertEquals(PORTAL + "piazza/weather", pageOf(open(R.id.home_page_new_tv11)));
        assertEquals(AIR, pageOf(open(R.id.home_page_new_tv12)));

        ((RadioButton) main.findViewById(R.id.home_page_my)).performClick();
        // Runs the pending fragment transaction so the My tab's views exist before they are
        // clicked.
        main.getSupportFragmentManager().executePendingTransactions();
        assertEquals(PORTAL + "intelligent/intelligent", pageOf(open(R.id.service_rl)));
        main.findViewById(R.id.contact_rl).performClick();
        // The contact entry shows a dialog whose message is the hotline number.
        AlertDialog dialog = (AlertDialog) ShadowDialog.getLatestDialog();
        assertEquals("555-0100", shadowOf(dialog).getMessage().toString());
        dialog.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        // The main looper is idled after the button press so the dial intent is in place before it
        // is read.
        shadowOf(Looper.getMainLooper()).idle();
        Intent dial = shadowOf(main).getNextStartedActivity();
        assertEquals(Intent.ACTION_DIAL, dial.getAction());
        // The intent uses ACTION_DIAL with a tel: URI, so it only fills in the number and does not
        // place the call.
        assertEquals("tel:555-0100", dial.getDataString());
    }

    @Test
    public void bridgeAnswersSecurePortalPagesOnly() throws Exception {
        WHhallh5Activity air = open(R.id.home_page_new_tv12);
        WHhallh5Activity.JsBridge bridge =
                (WHhallh5Activity.JsBridge) shadowOf(page(air)).getJavascriptInterface("ICYbridge");
        // A page on another host must not let the close message finish the screen.
        shadowOf(page(air)).getWebViewClient().onPageStarted(page(air), AIR, null);
        bridge.bridgeToNative("{\"type\":\"close\"}");
        assertFalse(air.isFinishing());

        // The portal host over plain http is also ignored.
        shadowOf(page(air)).getWebViewClient().onPageStarted(page(air),
                "http://govservice.example/portal/mobile/piazza/weather", null);
        bridge.bridgeToNative("{\"type\":\"close\"}");
        assertFalse(air.isFinishing());

        // Only the https portal URL lets the close message finish the screen.
        shadowOf(page(air)).getWebViewClient().onPageStarted(page(air), PORTAL + "piazza/weather", null);
        bridge.bridgeToNative("{\"type\":\"close\"}");
        assertTrue(air.isFinishing());
    }
}
