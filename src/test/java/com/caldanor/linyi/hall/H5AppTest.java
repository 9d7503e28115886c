/*
 * Drives the H5 app screens the router opens from click events, and the JSON bridge between each
 * page and the app. A page is treated as loaded when a test calls onPageFinished by hand.
 * Native-to-page messages are read back from the last javascript:bridgeToWeb(...) URL, and
 * page-to-native calls are made on the "ICYbridge" object registered with the web view. setUp
 * stores a phone, token, city, nickname, position, address and real-name record on MyApplication,
 * and the user messages are checked against those values. tearDown clears the injected address
 * tips, so one test's tips do not carry into another.
 */
package com.caldanor.linyi.hall;

import static com.caldanor.linyi.AppTestSupport.idleUntil;
import static com.caldanor.linyi.AppTestSupport.mediaProvider;
import static com.caldanor.linyi.AppTestSupport.start;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.content.Intent;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Environment;
import android.os.Looper;
import android.provider.MediaStore;
import android.webkit.WebView;
import android.widget.GridView;
import android.widget.ListView;
import android.widget.TextView;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;
import com.amap.api.services.core.LatLonPoint;
import com.amap.api.services.help.Inputtips;
import com.amap.api.services.help.Tip;
import com.caldanor.linyi.AppTestSupport.MediaProvider;
import com.caldanor.linyi.R;
import com.caldanor.linyi.base.app.MyApplication;
import com.caldanor.linyi.base.util.StringUtils;
import com.caldanor.linyi.main.common.model.ClickEvent;
import com.caldanor.linyi.main.common.view.photoselector.ui.PhotoSelectorActivity;
import com.caldanor.linyi.main.government.route.AddressListActivity;
import com.caldanor.linyi.main.government.route.RouteActivity;
import com.caldanor.linyi.main.life.fragment.HyAppActivity;
import com.caldanor.linyi.main.life.fragment.OpsWebViewActivity;
import com.caldanor.linyi.main.life.fragment.WebAppActivity;
import com.caldanor.linyi.main.life.fragment.WebJsBridge;
import com.caldanor.linyi.main.user.AccountNameVerifyActivity;
import com.caldanor.linyi.main.user.feedback.CustomerInfo;
import com.caldanor.linyi.main.user.login.LoginPwdActivity;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowEnvironment;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.io.FileOutputStream;
import java.util.Arrays;

/** H5 service apps and their native bridge (user data, login, real name, camera, photos, navigation, close). */
@RunWith(RobolectricTestRunner.class)
public class H5AppTest {

    /**
     * Used both as the app's goto URL and as the URL passed to onPageFinished.
     */
    private static final String APP = "http://app.example/apps/social/index.html";

    private Application app;

    @Before
    public void setUp() throws Exception {
        app = RuntimeEnvironment.getApplication();
        MyApplication my = MyApplication.get();
        my.setLoginPhone("13800000000");
        my.setAccessToken("tok");
        my.setCityCode("371302");
        // The apostrophe in the nickname exercises the quoting that sentToPage undoes, in both the
        // app page and the agreement page.
        my.setNickName("O'Lin");
        my.setUserinfoLat(35.05f);
        my.setUserinfoLng(118.35f);
        my.setAddress("兰山区北京路");
        CustomerInfo cust = new CustomerInfo();
        cust.setIsRealName("1");
        cust.setCustName("张三");
        cust.setCheckPhone("13900000000");
        cust.setIdCard("371302199001010011");
        // The real-name record is stored serialized; its name comes back to the page as the
        // "realname" field.
        my.saveCustObject(StringUtils.serialize(cust));
    }

    @After
    public void tearDown() {
        // Known tips are shared across tests, so they are reset after each one.
        Inputtips.setKnownTips(null);
    }

    /** Opens an "app" click event as the router does, then lets the page finish loading. */
    private HyAppActivity openApp() throws Exception {
        ClickEvent event = new ClickEvent();
        event.setType("app");
        event.setName("社保查询");
        event.setGotoUrl(APP);
        MyApplication.get().clickEvent(event, app);
        // The router starts the app screen from the application context, so the intent is taken
        // from the application's shadow.
        HyAppActivity hy = start(shadowOf(app).getNextStartedActivity());
        WebView page = hy.findViewById(R.id.life_detail_webview);
        // The user message that appBridge tests read is sent from this page-finished callback.
        shadowOf(page).getWebViewClient().onPageFinished(page, APP);
        return hy;
    }

    private static WebView page(Activity screen) {
        return screen.findViewById(R.id.life_detail_webview);
    }

    private static WebJsBridge bridge(Activity screen) {
        // Returns the object the page sees under the name "ICYbridge"; tests call bridgeToNative
        // on it as the page's script would.
        return (WebJsBridge) shadowOf(page(screen)).getJavascriptInterface("ICYbridge");
    }

    /** The JSON handed to the page's bridgeToWeb by the last javascript: URL, quoted either way. */
    private static JSONObject sentToPage(Activity screen) {
        String url = shadowOf(page(screen)).getLastLoadedUrl();
        assertTrue(url, url.startsWith("javascript:bridgeToWeb("));
        // Cuts off the call prefix and the closing parenthesis, leaving the argument as a string
        // literal in single or double quotes.
        String arg = url.substring("javascript:bridgeToWeb(".length(), url.length() - 1);
        if (arg.startsWith("'")) {
            // A single-quoted argument is unescaped and quoted again as a JSON string:
            // '{"n":"O\'Lin"}' becomes {"n":"O'Lin"} and then "{\"n\":\"O'Lin\"}".
            arg = JSON.toJSONString(arg.substring(1, arg.length() - 1).replace("\\'", "'").replace("\\\\", "\\"));
        }
        // The first parse turns the quoted literal into the JSON text, and the second turns that
        // text into an object.
        return JSON.parseObject((String) JSON.parse(arg));
    }

    private static boolean sentImages(Activity screen, int count) {
        String url = shadowOf(page(screen)).getLastLoadedUrl();
        // The "image" check comes first, so polling skips other messages; once it passes, the call
        // succeeds only when the img array has exactly count entries.
        return url.contains("image") && sentToPage(screen).getJSONObject("data").getJSONArray("img").size() == count;
    }

    private File picture(File file) throws Exception {
        file.getParentFile().mkdirs();
        // An 8 by 8 PNG is enough to give the app a real, decodable picture at that path.
        try (FileOutputStream out = new FileOutputStream(file)) {
            Bitmap.createBitmap(8, 8, Bitmap.Config.ARGB_8888).compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        return file;
    }

    @Test
    public void appScreenGivesItsPageAndBackRoom() throws Exception {
        HyAppActivity hy = openApp();
        // Idling lets layout run before the page and back button are measured.
        shadowOf(Looper.getMainLooper()).idle();
        // Robolectric's web view keeps no frame, so its share of the screen is read from its measured height.
        assertTrue(page(hy).getMeasuredHeight() > 0);
        assertTrue(hy.findViewById(R.id.iv_common_back).getHeight() > 0);
    }

    @Test
    public void appPageGetsTheUserAndItsBridgeOpensLoginRealNameAndCloses() throws Exception {
        HyAppActivity hy = openApp();
        assertEquals("社保查询", ((TextView) hy.findViewById(R.id.tv_common_title)).getText().toString());
        JSONObject user = sentToPage(hy);
        assertEquals("user", user.getString("type"));
        JSONObject data = user.getJSONObject("data");
        assertEquals("13800000000", data.getString("phone"));
        assertEquals("371302", data.getString("citycode"));
        assertEquals("O'Lin", data.getString("nickname"));
        // The latitude was stored as a float, so 35.05 returns only approximately, hence the 1e-5
        // tolerance.
        assertEquals(35.05, data.getDoubleValue("latitude"), 1e-5);
        assertEquals("兰山区北京路", data.getString("location"));
        assertEquals("张三", data.getString("realname"));

        bridge(hy).bridgeToNative("{\"type\":\"login\"}");
        ShadowActivity.IntentForResult login = shadowOf(hy).getNextStartedActivityForResult();
        assertEquals(LoginPwdActivity.class.getName(), login.intent.getComponent().getClassName());
        assertEquals(HyAppActivity.class.getName(), login.intent.getStringExtra("comefrom"));
        // Login is started for a result with code 106, and comefrom carries the app screen's class
        // name.
        assertEquals(106, login.requestCode);

        bridge(hy).bridgeToNative("{\"type\":\"realname\"}");
        ShadowActivity.IntentForResult verify = shadowOf(hy).getNextStartedActivityForResult();
        // Real-name verification uses request code 107; its intent is started to reach the form
        // and its agreement link.
        assertEquals(107, verify.requestCode);
        AccountNameVerifyActivity form = start(verify.intent);
        form.findViewById(R.id.tv_web).performClick();
        OpsWebViewActivity agreement = start(shadowOf(form).getNextStartedActivity());
        assertEquals("https://app.example/agreement_real.html", shadowOf(page(agreement)).getLastLoadedUrl());
        shadowOf(page(agreement)).getWebViewClient().onPageFinished(page(agreement), "https://app.example/agreement_real.html");
        // The agreement page receives user data on page finish as well, including the nickname
        // with its apostrophe.
        assertEquals("O'Lin", sentToPage(agreement).getJSONObject("data").getString("nickname"));

        bridge(hy).bridgeToNative("{\"type\":\"close\"}");
        // The close message finishes the app screen.
        assertTrue(hy.isFinishing());
    }

    @Test
    public void cameraAndPhotoLibraryPicturesGoToThePageAsBase64() throws Exception {
        // With external storage reported as mounted, the camera request is made with an output
        // file.
        ShadowEnvironment.setExternalStorageState(Environment.MEDIA_MOUNTED);
        final HyAppActivity hy = openApp();
        bridge(hy).bridgeToNative("{\"type\":\"cam\"}");
        ShadowActivity.IntentForResult shot = shadowOf(hy).getNextStartedActivityForResult();
        assertEquals(MediaStore.ACTION_IMAGE_CAPTURE, shot.intent.getAction());
        Uri output = shot.intent.getParcelableExtra(MediaStore.EXTRA_OUTPUT);
        assertEquals(new File(com.caldanor.linyi.base.storage.StoragePaths.tempDir,
                MyApplication.get().getImage_file_name()).getPath(), output.getPath());
        // A picture is written where the camera would have saved it; the result is then delivered
        // with no data, so the app has to read that file.
        picture(new File(output.getPath()));
        shadowOf(hy).receiveResult(shot.intent, Activity.RESULT_OK, null);
        idleUntil(() -> sentImages(hy, 1));
        JSONObject image = sentToPage(hy);
        // The image message also carries the stored address as its location.
        assertEquals("兰山区北京路", image.getJSONObject("data").getString("location"));

        File dir = app.getCacheDir();
        // The three cached pictures are what the photo selector lists, as the grid count of 3
        // confirms.
        MediaProvider.paths = new String[]{picture(new File(dir, "a.png")).getPath(),
                picture(new File(dir, "b.png")).getPath(), picture(new File(dir, "c.png")).getPath()};
        mediaProvider();
        shadowOf(app).grantPermissions("android.permission.READ_MEDIA_IMAGES");
        bridge(hy).bridgeToNative("{\"type\":\"photolib\",\"data\":{\"imgnum\":\"2\"}}");
        ShadowActivity.IntentForResult pick = shadowOf(hy).getNextStartedActivityForResult();
        // The page's "imgnum" arrives as the string "2" and becomes the integer extra key_max.
        assertEquals(2, pick.intent.getIntExtra("key_max", 0));
        assertTrue((pick.intent.getFlags() & Intent.FLAG_ACTIVITY_NO_ANIMATION) != 0);
        PhotoSelectorActivity selector = start(pick.intent);
        GridView grid = selector.findViewById(R.id.photo_selector_gv);
        assertEquals(3, grid.getAdapter().getCount());
        // Picking positions 0 and 2 reaches the limit of 2, so picking 1 is refused with the
        // toast, and the count shows 2/2.
        grid.performItemClick(null, 0, 0);
        grid.performItemClick(null, 2, 2);
        grid.performItemClick(null, 1, 1);
        assertEquals("最多只能选择2张图片", ShadowToast.getTextOfLatestToast());
        assertEquals("完成(2/2)", ((TextView) selector.findViewById(R.id.photo_selector_done)).getText().toString());
        selector.findViewById(R.id.photo_selector_done).performClick();
        assertEquals(Activity.RESULT_OK, shadowOf(selector).getResultCode());
        // The selector's own result intent is passed back, and the page should then get two
        // images.
        shadowOf(hy).receiveResult(pick.intent, Activity.RESULT_OK, shadowOf(selector).getResultIntent());
        idleUntil(() -> sentImages(hy, 2));
    }

    @Test
    public void navigationGoesToThePointOrToTheAddressFoundByTips() throws Exception {
        HyAppActivity hy = openApp();
        bridge(hy).bridgeToNative("{\"type\":\"navigator\",\"data\":{\"longitude\":118.4,\"latitude\":35.08}}");
        Intent direct = shadowOf(hy).getNextStartedActivity();
        assertEquals(RouteActivity.class.getName(), direct.getComponent().getClassName());
        // When the page gives coordinates, the route opens at once with that point.
        assertEquals(35.08, direct.getDoubleExtra("lat", 0), 1e-9);

        // Two tips lie in Linyi districts and one in Jinan; the Linyi region keeps only the first
        // two, as the list count of 2 shows.
        Inputtips.setKnownTips(Arrays.asList(
                new Tip("人民广场", "山东省临沂市兰山区", "371302", new LatLonPoint(35.06, 118.34)),
                new Tip("人民广场东站", "山东省临沂市河东区", "371312", new LatLonPoint(35.07, 118.41)),
                new Tip("人民广场", "山东省济南市历下区", "370102", new LatLonPoint(36.66, 117.02))));
        bridge(hy).bridgeToNative("{\"type\":\"navigator\",\"data\":{\"address\":\"人民广场\",\"region\":\"临沂\"}}");
        shadowOf(Looper.getMainLooper()).idle();
        // More than one match opens a list to choose from rather than a route.
        AddressListActivity places = start(shadowOf(hy).getNextStartedActivity());
        ListView list = places.findViewById(R.id.lv_addresslist);
        assertEquals(2, list.getAdapter().getCount());
        android.view.View second = list.getAdapter().getView(1, null, list);
        assertEquals("山东省临沂市河东区", ((TextView) second.findViewById(R.id.tv_department_distant)).getText().toString());
        second.findViewById(R.id.ll_consult).performClick();
        // Choosing the second row routes to its longitude, 118.41.
        assertEquals(118.41, shadowOf(places).getNextStartedActivity().getDoubleExtra("lng", 0), 1e-9);

        // Without a region the search keeps to the user's city: one match, so the route opens at once.
        bridge(hy).bridgeToNative("{\"type\":\"navigator\",\"data\":{\"address\":\"人民广场\",\"region\":\"\"}}");
        shadowOf(Looper.getMainLooper()).idle();
        // The single match is the tip with city code 371302, so the route opens at its latitude,
        // 35.06.
        assertEquals(35.06, shadowOf(hy).getNextStartedActivity().getDoubleExtra("lat", 0), 1e-9);
        bridge(hy).bridgeToNative("{\"type\":\"navigator\",\"data\":{\"address\":\"火车站\",\"region\":\"临沂\"}}");
        shadowOf(Looper.getMainLooper()).idle();
        // An address with no matching tip ends in a toast.
        assertEquals("没有找到相关结果", ShadowToast.getTextOfLatestToast());
        // a failed search (here a network error) shows its code
        bridge(hy).onGetInputtips(null, 1802);
        // The error code itself is shown as the toast text.
        assertEquals("1802", ShadowToast.getTextOfLatestToast());

        // The page asks for the position while location is off: the user is offered the settings.
        android.location.LocationManager locations = app.getSystemService(android.location.LocationManager.class);
        shadowOf(locations).setProviderEnabled(android.location.LocationManager.GPS_PROVIDER, false);
        shadowOf(locations).setProviderEnabled(android.location.LocationManager.NETWORK_PROVIDER, false);
        // A one-element array lets the callback lambda record the decision.
        final boolean[] allowed = new boolean[1];
        shadowOf(page(hy)).getWebChromeClient().onGeolocationPermissionsShowPrompt("http://app.example",
                (origin, allow, retain) -> allowed[0] = allow);
        // Confirming the popup gives the page permission and opens the location settings.
        shadowOf(app).getLatestPopupWindow().getContentView().findViewById(R.id.tv_clear_ok).performClick();
        assertTrue(allowed[0]);
        ShadowActivity.IntentForResult settings = shadowOf(hy).getNextStartedActivityForResult();
        assertEquals(android.provider.Settings.ACTION_LOCATION_SOURCE_SETTINGS, settings.intent.getAction());
        // Location settings are started for a result with code 30001.
        assertEquals(30001, settings.requestCode);
    }

    @Test
    public void webAppShowsTheFailedViewAndRetriesTheFailedPage() throws Exception {
        ClickEvent event = new ClickEvent();
        event.setType("web");
        event.setName("办事须知");
        event.setGotoUrl("http://app.example/notice.html");
        MyApplication.get().clickEvent(event, app);
        // A "web" event opens the plain web screen, which loads the goto URL directly.
        WebAppActivity web = start(shadowOf(app).getNextStartedActivity());
        WebView page = page(web);
        assertEquals("http://app.example/notice.html", shadowOf(page).getLastLoadedUrl());

        // Error code -2 is the platform's host lookup failure; it shows the failure view over the
        // page.
        shadowOf(page).getWebViewClient().onReceivedError(page, -2, "host lookup", "http://app.example/notice.html");
        assertEquals(android.view.View.VISIBLE, web.findViewById(R.id.web_fail_view_ll).getVisibility());
        // Another URL is loaded first, so the final check shows that the retry reloaded the failed
        // URL.
        page.loadUrl("about:blank");
        web.findViewById(R.id.web_fail_loadingTv).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(android.view.View.GONE, web.findViewById(R.id.web_fail_view_ll).getVisibility());
        // Retrying hides the failure view and loads the failed URL again.
        assertEquals("http://app.example/notice.html", shadowOf(page).getLastLoadedUrl());
    }
}
