/*
 * Drives the hall tab of the main screen: its portal web page, the bridge that turns tile titles
 * into native screens, and the hall map that one tile opens. setUp starts the app from the
 * launcher with canned "hallmap" responses, a token and the first-run flag off. It then picks the
 * hall tab and keeps that fragment's web view in page. Each tap call hands the bridge a title and
 * returns whatever activity that title started, or null when it started none.
 */
package com.caldanor.linyi.hall;

import static com.caldanor.linyi.AppTestSupport.backend;
import static com.caldanor.linyi.AppTestSupport.idleUntil;
import static com.caldanor.linyi.AppTestSupport.launcherIntent;
import static com.caldanor.linyi.AppTestSupport.next;
import static com.caldanor.linyi.AppTestSupport.start;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.DialogInterface;
import android.content.Intent;
import android.support.v7.app.AlertDialog;
import android.webkit.WebView;
import android.widget.ListView;
import android.widget.RadioButton;
import android.widget.TextView;

import com.amap.api.maps.MapView;
import com.amap.api.maps.model.LatLng;
import com.caldanor.linyi.R;
import com.caldanor.linyi.base.app.MyApplication;
import com.caldanor.linyi.main.common.MainActivity;
import com.caldanor.linyi.main.government.HallMapActivity;
import com.caldanor.linyi.main.government.MyAdvisoryActivity;
import com.caldanor.linyi.main.government.ProgressQueryActivity;
import com.caldanor.linyi.main.government.fragment.HomeDynamicNewPageFragment;
import com.caldanor.linyi.main.government.route.RouteActivity;
import com.caldanor.linyi.main.government.whactivity.WHhallh5Activity;
import com.caldanor.linyi.main.hall.fragment.HomePageHallFragment;
import com.caldanor.linyi.main.user.login.LoginPwdActivity;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import backend.BackendServer;

/** The hall tab's portal page and its bridge; the service-hall map it opens. */
@RunWith(RobolectricTestRunner.class)
public class HallTabTest {

    private BackendServer server;
    private MainActivity main;
    private WebView page;

    @Before
    public void setUp() throws Exception {
        // The "hallmap" responses supply the two halls, their hours, coordinates and phone numbers
        // checked below.
        server = backend("hallmap");
        // Turning off the first-run flag lets the launcher go straight through to the main screen.
        MyApplication.get().setIsFirst(false);
        MyApplication.get().setAccessToken("tok");
        main = next(start(launcherIntent()));
        ((RadioButton) main.findViewById(R.id.home_page_hall)).performClick();
        // Runs the fragment switch at once, so the hall fragment's view exists when the loop below
        // looks it up.
        main.getSupportFragmentManager().executePendingTransactions();
        for (android.support.v4.app.Fragment f : main.getSupportFragmentManager().getFragments()) {
            if (f instanceof HomePageHallFragment) {
                page = f.getView().findViewById(R.id.webview_shedule);
            }
        }
    }

    private Intent tap(String title) {
        HomePageHallFragment.JsBridge bridge =
                (HomePageHallFragment.JsBridge) shadowOf(page).getJavascriptInterface("ICYbridge");
        // The title is placed into the JSON as given, so any leading space in it reaches the
        // bridge unchanged.
        bridge.bridgeToNative("{\"data\":{\"title\":\"" + title + "\"}}");
        return shadowOf(main).getNextStartedActivity();
    }

    @Test
    public void hallTabLoadsPortalAndItsTilesOpenNativeScreens() throws Exception {
        assertEquals("https://gov-hall.example/mobile/piazza/piazza", shadowOf(page).getLastLoadedUrl());

        Intent guide = tap(" 办事指南");
        assertEquals(WHhallh5Activity.class.getName(), guide.getComponent().getClassName());
        assertEquals("HallActivity", guide.getStringExtra("comefrom"));
        // Both tiles open the same screen; only the ifdo flag differs, false for the guide and
        // true for applying.
        assertFalse(guide.getBooleanExtra("ifdo", true));
        Intent apply = tap(" 申请办理");
        assertEquals("HallActivity", apply.getStringExtra("comefrom"));
        assertTrue(apply.getBooleanExtra("ifdo", false));
        assertEquals("IntelligenceActivity", tap(" 智能问答").getStringExtra("comefrom"));
        assertEquals(ProgressQueryActivity.class.getName(), tap(" 进度查询").getComponent().getClassName());
        assertEquals(HallMapActivity.class.getName(), tap(" 政务大厅").getComponent().getClassName());

        Intent order = tap(" 网上预约");
        WebView orderPage = ((WHhallh5Activity) start(order)).findViewById(R.id.webview_shedule);
        assertEquals("https://govservice.example/portal/mobile/order/departList?login=undefined&token=YOUR_TOKEN",
                shadowOf(orderPage).getLastLoadedUrl());
    }

    @Test
    public void consultTileAsksForLoginFirstAndTitlesNeedTheirLeadingSpace() {
        Intent login = tap(" 网上咨询");
        assertEquals(LoginPwdActivity.class.getName(), login.getComponent().getClassName());
        // While logged out, the consult tile opens login, with comefrom naming
        // HomeDynamicNewPageFragment.
        assertEquals(HomeDynamicNewPageFragment.class.getName(), login.getStringExtra("comefrom"));

        MyApplication.get().setIsLogin(true);
        assertEquals(MyAdvisoryActivity.class.getName(), tap(" 网上咨询").getComponent().getClassName());
        // The same title without its leading space starts no screen.
        assertNull(tap("政务大厅"));
    }

    @Test
    public void hallMapShowsHallsFromServerAndRoutesOrDialsTheChosenOne() throws Exception {
        final HallMapActivity map = start(tap(" 政务大厅"));
        final TextView title = map.findViewById(R.id.hall_title_tv);
        // A filled title shows that the hall list has arrived and the first hall has been applied.
        idleUntil(() -> title.getText().length() > 0);

        BackendServer.Recorded list = server.last("/lys/c/api.inlcity/getPubHallListByPage");
        assertEquals("1", list.form.get("validation"));
        assertEquals("1", list.form.get("page"));
        // The list is requested as one page of up to 1000 halls, with the stored access token sent
        // in the form.
        assertEquals("1000", list.form.get("limit"));
        assertFalse(list.form.get("access_token").isEmpty());
        assertEquals("市政务服务中心", title.getText().toString());
        assertEquals("周一至周五 9:00-17:00", ((TextView) map.findViewById(R.id.hall_time_tv)).getText().toString());
        LatLng centre = ((MapView) map.findViewById(R.id.hall_map)).getMap().getCameraPosition().target;
        // The map camera is centred on the first hall.
        assertEquals(35.05, centre.latitude, 1e-9);

        map.findViewById(R.id.hall_title_rl).performClick();
        ListView halls = map.findViewById(R.id.hall_gov_city_list);
        assertEquals(2, halls.getAdapter().getCount());
        halls.performItemClick(null, 1, 1);
        assertEquals("河东区服务大厅", title.getText().toString());
        // Choosing the second hall updates the title and closes the list.
        assertEquals(android.view.View.GONE, halls.getVisibility());

        map.findViewById(R.id.hall_go).performClick();
        Intent route = shadowOf(map).getNextStartedActivity();
        assertEquals(RouteActivity.class.getName(), route.getComponent().getClassName());
        assertEquals(35.08, route.getDoubleExtra("lat", 0), 1e-9);
        // The route gets the chosen hall's coordinates, not the first hall's.
        assertEquals(118.40, route.getDoubleExtra("lng", 0), 1e-9);

        map.findViewById(R.id.hall_phone_tv).performClick();
        ((AlertDialog) ShadowDialog.getLatestDialog()).getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        // The dial intent is started only after the dialog is confirmed, and idling runs any work
        // posted by that click.
        shadowOf(android.os.Looper.getMainLooper()).idle();
        Intent dial = shadowOf(map).getNextStartedActivity();
        assertEquals(Intent.ACTION_DIAL, dial.getAction());
        assertEquals("tel:0539-5550202", dial.getDataString());
    }

    @Test
    public void hallMapToastsWhenTheListCannotBeHad() throws Exception {
        backend("hallmap-none");
        final HallMapActivity map = start(tap(" 政务大厅"));
        idleUntil(() -> "获取数据失败!".equals(ShadowToast.getTextOfLatestToast()));
        // With no halls the list stays empty, and the route button starts nothing.
        assertEquals(0, ((ListView) map.findViewById(R.id.hall_gov_city_list)).getAdapter().getCount());
        // with no hall there is no route to start
        map.findViewById(R.id.hall_go).performClick();
        assertNull(shadowOf(map).getNextStartedActivity());
    }
}
