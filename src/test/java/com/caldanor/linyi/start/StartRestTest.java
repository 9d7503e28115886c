package com.caldanor.linyi.start;

import static com.caldanor.linyi.AppTestSupport.backend;
import static com.caldanor.linyi.AppTestSupport.idleUntil;
import static com.caldanor.linyi.AppTestSupport.start;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.app.Application;
import android.content.Context;
import android.content.Intent;
import android.location.Location;
import android.location.LocationManager;
import android.os.Looper;
import android.provider.Settings;
import android.view.View;
import android.widget.PopupWindow;
import android.widget.RadioButton;
import android.widget.TextView;

import com.caldanor.linyi.R;
import com.caldanor.linyi.base.app.MyApplication;
import com.caldanor.linyi.main.common.AdActivity;
import com.caldanor.linyi.main.common.MainActivity;
import com.caldanor.linyi.main.common.model.AdData;
import com.caldanor.linyi.main.government.model.MenuResponse;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowLocationManager;
import org.robolectric.shadows.ShadowToast;

import java.time.Duration;
import java.util.ArrayList;
import java.util.Collections;
import java.util.concurrent.Callable;

import backend.BackendServer;

/** The start advert (AdActivity from its "adbean" extra) and the main screen's location, prompts and back key. */
@RunWith(RobolectricTestRunner.class)
public class StartRestTest {

    private BackendServer server;
    private final Application app = RuntimeEnvironment.getApplication();

    @Before
    public void setUp() {
        server = backend("startrest");
    }

    private AdActivity ad(String type, String imgUrl) throws Exception {
        AdData.AdItem item = new AdData.AdItem();
        item.setType(type);
        item.setImgUrl(imgUrl);
        item.setRelTitle("办事大厅");
        item.setGotoUrl("http://app.example/hall.html");
        item.setValue(new AdData.AdValue());
        AdData data = new AdData();
        data.setResult(new ArrayList<>(Collections.singletonList(item)));
        return start(new Intent(app, AdActivity.class).putExtra("adbean", data));
    }

    /** Picasso hands results to the main thread in batches delayed on the looper clock, so the clock moves on. */
    private static void waitFor(Callable<Boolean> condition) throws Exception {
        long end = System.currentTimeMillis() + 10000;
        while (!condition.call()) {
            assertTrue("timed out waiting", System.currentTimeMillis() < end);
            idleFor(50);
            Thread.sleep(10);
        }
    }

    private static void idleFor(long ms) {
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(ms));
    }

    private static String next(Activity from) {
        Intent intent = shadowOf(from).getNextStartedActivity(); // the latest first
        return intent == null ? null : intent.getComponent().getClassName();
    }

    private static void waitForSkip(AdActivity ad) throws Exception {
        waitFor(() -> ad.findViewById(R.id.bt_time).getVisibility() == View.VISIBLE);
    }

    @Test
    public void advertLoadsImageThenCountsDownToMain() throws Exception {
        AdActivity ad = ad("none", "/ad.png?v=1"); // a URL no other test loads, so Picasso's memory cache can't answer
        waitForSkip(ad);
        assertEquals("v=1", server.last("/portal/ad.png").query);
        // The first tick waits behind the frame that lays the shown button out, so it may already be under 4 s.
        TextView skip = ad.findViewById(R.id.bt_time);
        waitFor(() -> !skip.getText().toString().equals(ad.getString(R.string.lbl_bt_time)));
        assertTrue(skip.getText().toString(), skip.getText().toString().matches("跳过 [34]"));
        ad.findViewById(R.id.splashImg).performClick(); // type "none": no tap action
        idleFor(3100);
        assertNull(next(ad));
        idleFor(1000);
        assertEquals(MainActivity.class.getName(), next(ad));
        assertTrue(ad.isFinishing());
    }

    @Test
    public void skipGoesToMainOnceAndMissingImageGoesStraightThere() throws Exception {
        AdActivity ad = ad("none", "/ad.png");
        waitForSkip(ad);
        ad.findViewById(R.id.bt_time).performClick();
        assertEquals(MainActivity.class.getName(), next(ad));
        idleFor(5000);
        assertNull(next(ad));

        AdActivity missing = ad("none", "/gone.png");
        waitFor(missing::isFinishing);
        assertEquals(MainActivity.class.getName(), next(missing));
        assertEquals(View.GONE, missing.findViewById(R.id.bt_time).getVisibility());
    }

    @Test
    public void tappingWebAdvertOpensMainThenItsOwnTarget() throws Exception {
        AdActivity ad = ad("web", "/ad.png");
        waitForSkip(ad);
        ad.findViewById(R.id.splashImg).performClick();
        String target = shadowOf(ad).getNextStartedActivity().getExtras().toString();
        assertTrue(target, target.contains("http://app.example/hall.html") && target.contains("办事大厅"));
        assertEquals(MainActivity.class.getName(), next(ad));
        assertTrue(ad.isFinishing());
        idleFor(5000);
        assertNull(next(ad));
    }

    private ShadowLocationManager location(boolean gpsOn) {
        shadowOf(app).grantPermissions(Manifest.permission.ACCESS_FINE_LOCATION, Manifest.permission.ACCESS_COARSE_LOCATION);
        ShadowLocationManager lm = shadowOf((LocationManager) app.getSystemService(Context.LOCATION_SERVICE));
        lm.setProviderEnabled(LocationManager.GPS_PROVIDER, gpsOn);
        lm.setProviderEnabled(LocationManager.NETWORK_PROVIDER, false);
        return lm;
    }

    private MainActivity mainWithFix() throws Exception {
        ShadowLocationManager lm = location(true);
        MainActivity main = start(new Intent(app, MainActivity.class));
        Location fix = new Location(LocationManager.GPS_PROVIDER);
        fix.setLatitude(35.05);
        fix.setLongitude(118.34);
        fix.setTime(System.currentTimeMillis());
        lm.simulateLocation(fix);
        shadowOf(Looper.getMainLooper()).idle();
        return main;
    }

    private static String text(View root, int id) {
        return ((TextView) root.findViewById(id)).getText().toString();
    }

    @Test
    public void locationFixStoresPositionAndDefaultCityShownOnHome() throws Exception {
        MainActivity main = mainWithFix();
        MyApplication a = MyApplication.get();
        assertEquals(35.05f, a.getUserinfoLat(), 0.0001f);
        assertEquals(118.34f, a.getUserinfoLng(), 0.0001f);
        assertEquals("临沂市/371300000000", a.getCityName() + "/" + a.getCityCode());
        assertEquals("临沂市", a.getChoiceCityName());
        assertEquals("临沂市", main.homeFragment.cityText.getText().toString());
        idleFor(4000);
        assertNull(shadowOf(app).getLatestPopupWindow()); // GPS on: no prompt
    }

    @Test
    public void locatedCityOtherThanChosenOpenOneAsksToSwitch() throws Exception {
        MyApplication a = MyApplication.get();
        a.setChoiceCityName("兰山区");
        MenuResponse.MenuNode open = new MenuResponse.MenuNode();
        open.setTitle("临沂市");
        a.setOpenCityList(new ArrayList<>(Collections.singletonList(open)));
        MainActivity main = mainWithFix();
        PopupWindow popup = shadowOf(app).getLatestPopupWindow();
        assertTrue(popup.isShowing());
        assertEquals("当前定位城市为临沂市，是否切换到临沂市？", text(popup.getContentView(), R.id.tv_clear));
        assertEquals(View.GONE, popup.getContentView().findViewById(R.id.cb_web).getVisibility());
        popup.getContentView().findViewById(R.id.tv_clear_ok).performClick();
        assertEquals("临沂市/371300000000", a.getChoiceCityName() + "/" + a.getChoiceCityCode());
        assertEquals("临沂市", main.homeFragment.cityText.getText().toString());
    }

    @Test
    public void gpsOffPromptsAfterThreeSecondsAndOkOpensLocationSettings() throws Exception {
        location(false);
        MainActivity main = start(new Intent(app, MainActivity.class));
        shadowOf(Looper.getMainLooper()).idle();
        // no provider: the stand-in reports a failure, so the default position is kept
        assertEquals(35.104672f, MyApplication.get().getUserinfoLat(), 0.0001f);
        assertEquals(118.356448f, MyApplication.get().getUserinfoLng(), 0.0001f);
        idleFor(2900);
        assertNull(shadowOf(app).getLatestPopupWindow());
        idleFor(200);
        PopupWindow popup = shadowOf(app).getLatestPopupWindow();
        View content = popup.getContentView();
        assertEquals("打开GPS定位，获取更准确的位置服务", text(content, R.id.tv_clear));
        assertEquals("去设置", text(content, R.id.tv_clear_ok));
        content.findViewById(R.id.cb_web).performClick();
        content.findViewById(R.id.tv_clear_ok).performClick();
        assertFalse(popup.isShowing());
        ShadowActivity.IntentForResult settings = shadowOf(main).getNextStartedActivityForResult();
        assertEquals(Settings.ACTION_LOCATION_SOURCE_SETTINGS, settings.intent.getAction());
        assertEquals(0, settings.requestCode);
        assertTrue(MyApplication.get().getisRemindOpengps());
    }

    @Test
    public void noGpsPromptOnceOptedOut() throws Exception {
        MyApplication.get().setisRemindOpengps(true);
        location(false);
        start(new Intent(app, MainActivity.class));
        idleFor(4000);
        assertNull(shadowOf(app).getLatestPopupWindow());
    }

    @Test
    public void backGoesToHomeTabThenClosesCityDropdownThenExitsOnSecondPress() throws Exception {
        MainActivity main = start(new Intent(app, MainActivity.class));
        main.findViewById(R.id.home_page_infor).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        main.onBackPressed();
        shadowOf(Looper.getMainLooper()).idle();
        assertTrue(((RadioButton) main.findViewById(R.id.home_page_gov)).isChecked());
        assertTrue(main.homeFragment.isVisible());
        main.homeFragment.cityText.performClick(); // opens the dropdown
        main.onBackPressed();
        assertEquals(0, main.homeFragment.cityText.getTag());
        assertEquals(View.GONE, main.findViewById(R.id.home_page_gov_city_list).getVisibility());
        main.onBackPressed();
        assertEquals("再按一次退出程序", ShadowToast.getTextOfLatestToast());
        assertFalse(main.isFinishing());
        main.onBackPressed();
        assertTrue(main.isFinishing());
        // what the screens asked for on the way (home lists, info lists, city list; no answers in the data) has arrived
        idleUntil(() -> server.requests("/c/api/getDateTime").size() == 3
                && server.requests("/lys/c/api.inlcity/getDateTime").size() == 2);
    }
}
