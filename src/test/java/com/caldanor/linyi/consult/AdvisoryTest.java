/*
 * Tests the consultation form MyAdvisoryActivity against the "advisory" backend data set. The main
 * test goes from the home tile through the department spinner and the matter search to the
 * submitted body. The other tests cover the hall web page's bridge for a guest, the form checks
 * that block sending, and a refused submission. setUp seeds the token and user fields for every
 * test, and openForm waits until the department spinner holds its two entries before a test fills
 * the form.
 */
package com.caldanor.linyi.consult;

import static com.caldanor.linyi.AppTestSupport.backend;
import static com.caldanor.linyi.AppTestSupport.idleUntil;
import static com.caldanor.linyi.AppTestSupport.launcherIntent;
import static com.caldanor.linyi.AppTestSupport.next;
import static com.caldanor.linyi.AppTestSupport.start;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.webkit.WebView;
import android.widget.ListView;
import android.widget.RadioButton;
import android.widget.Spinner;
import android.widget.TextView;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;
import com.caldanor.linyi.R;
import com.caldanor.linyi.base.app.MyApplication;
import com.caldanor.linyi.main.common.MainActivity;
import com.caldanor.linyi.main.government.MyAdvisoryActivity;
import com.caldanor.linyi.main.government.SearchMattersActivity;
import com.caldanor.linyi.main.government.fragment.HomeDynamicNewPageFragment;
import com.caldanor.linyi.main.hall.fragment.HomePageHallFragment;
import com.caldanor.linyi.main.user.login.LoginPwdActivity;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowToast;

import java.io.File;

import backend.BackendServer;

/** A consultation to a department, from the home tile. */
@RunWith(RobolectricTestRunner.class)
public class AdvisoryTest {

    /**
     * Path prefix for the recorded requests; each is looked up as API plus the method name.
     */
    private static final String API = "/lys/c/api.inlcity/";
    private BackendServer server;

    @Before
    public void setUp() {
        // The server is kept in a field so tests can inspect requests and switch its data
        // directory.
        server = backend("advisory");
        MyApplication app = MyApplication.get();
        app.setIsFirst(false);
        app.setAccessToken("tok-1");
        app.setRealName("Li Ming");
        app.setLoginPhone("13800001111");
        // These seeded values come back in the submitted body as username, phone and user_id.
        app.setUserId("u-9");
    }

    /**
     * Builds the form directly, without the main activity, and waits until the two departments
     * from getDeptList have loaded.
     */
    private MyAdvisoryActivity openForm() throws Exception {
        MyAdvisoryActivity form = Robolectric.buildActivity(MyAdvisoryActivity.class).setup().get();
        idleUntil(() -> ((Spinner) form.findViewById(R.id.advisory_spinner_depart)).getCount() == 2);
        return form;
    }

    private static void fill(MyAdvisoryActivity form, int field, String text) {
        ((TextView) form.findViewById(field)).setText(text);
    }

    @Test
    public void homeTileOpensTheFormWhichSendsTheConsultationToTheChosenDepartment() throws Exception {
        // getDeptList is asked with the banner region id, and getMattersList with the chosen city
        // code.
        MyApplication.get().setIsLogin(true);
        MyApplication.get().setChoiceCityCode("371300");
        MyApplication.get().setBannerRegionId("371300000000");
        MainActivity main = next(start(launcherIntent()));
        main.findViewById(R.id.home_page_new_tv6).performClick();
        MyAdvisoryActivity form = next(main);
        Spinner departs = form.findViewById(R.id.advisory_spinner_depart);
        idleUntil(() -> departs.getCount() == 2);
        assertEquals("371300000000", JSON.parseObject(server.last(API + "getDeptList").body).getString("region_code"));
        // Idling the main looper lets the selection callback run before the selected view is read.
        departs.setSelection(1);
        shadowOf(android.os.Looper.getMainLooper()).idle();
        assertEquals("Land office", ((TextView) departs.getSelectedView().findViewById(R.id.depatr_spinner_tv)).getText().toString());

        // Tapping the matter field starts the search for a result, passing the selected
        // department's id "D02".
        form.findViewById(R.id.advisory_tv_matter).performClick();
        ShadowActivity.IntentForResult toMatters = shadowOf(form).getNextStartedActivityForResult();
        assertEquals("D02", toMatters.intent.getStringExtra("dept_id"));
        // The search screen is started from that intent, then waits for its two matters, fetched
        // over https.
        SearchMattersActivity matters = start(toMatters.intent);
        ListView list = matters.findViewById(R.id.city_list_lv);
        idleUntil(() -> list.getAdapter().getCount() == 2);
        assertTrue(server.last(API + "getMattersList").secure);
        JSONObject query = JSON.parseObject(server.last(API + "getMattersList").body);
        assertEquals("D02", query.getString("dept_id"));
        assertEquals("371300", query.getString("region_code"));
        // Picking the first row finishes the search screen; its result is handed back to the form
        // by hand through receiveResult.
        list.performItemClick(list.getAdapter().getView(0, null, list), 0, 0);
        assertTrue(matters.isFinishing());
        shadowOf(form).receiveResult(toMatters.intent, shadowOf(matters).getResultCode(), shadowOf(matters).getResultIntent());
        assertEquals("Land use permit", ((TextView) form.findViewById(R.id.advisory_tv_matter)).getText().toString());

        fill(form, R.id.advisory_edt_title, "Permit time");
        fill(form, R.id.advisory_edt_content, "How long does it take?");
        // A successful commit closes the form; the body then carries the user, the picked
        // department and the picked matter.
        form.findViewById(R.id.advisory_commit).performClick();
        idleUntil(form::isFinishing);
        assertTrue(server.last(API + "iCityAddGuestBook").secure);
        JSONObject sent = JSON.parseObject(server.last(API + "iCityAddGuestBook").body);
        assertEquals("Li Ming", sent.getString("username"));
        assertEquals("13800001111", sent.getString("phone"));
        assertEquals("Permit time", sent.getString("title"));
        assertEquals("How long does it take?", sent.getString("content"));
        assertEquals("D02", sent.getString("depart_id"));
        assertEquals("Land office", sent.getString("depart_name"));
        assertEquals("371302", sent.getString("region_id"));
        assertEquals("Land use permit", sent.getString("sxmc"));
        assertEquals("2", sent.getString("type"));
        assertEquals("u-9", sent.getString("user_id"));
    }

    @Test
    public void hallPageBridgeAsksAGuestToLogInFirst() throws Exception {
        // No login flag is set here, so the hall page treats the user as a guest.
        MainActivity main = next(start(launcherIntent()));
        ((RadioButton) main.findViewById(R.id.home_page_hall)).performClick();
        main.getSupportFragmentManager().executePendingTransactions();
        WebView hall = main.findViewById(R.id.webview_shedule);
        HomePageHallFragment.JsBridge bridge =
                (HomePageHallFragment.JsBridge) shadowOf(hall).getJavascriptInterface("ICYbridge");
        // Calls the JavaScript interface "ICYbridge" directly with the title, including its
        // leading space, that opens a consultation.
        bridge.bridgeToNative("{\"data\":{\"title\":\" 网上咨询\"}}");
        Intent login = shadowOf(main).getNextStartedActivityForResult().intent;
        assertEquals(LoginPwdActivity.class.getName(), login.getComponent().getClassName());
        // The login screen is started for a result and names HomeDynamicNewPageFragment as where
        // it came from.
        assertEquals(HomeDynamicNewPageFragment.class.getName(), login.getStringExtra("comefrom"));
    }

    @Test
    public void formWithAShortPhoneOrNoTitleSendsNothing() throws Exception {
        MyAdvisoryActivity form = openForm();
        // A ten-digit phone fails the check and gives one toast; a blank title then gives a second
        // toast.
        fill(form, R.id.advisory_edt_phone, "1380000111");
        fill(form, R.id.advisory_edt_title, "t");
        fill(form, R.id.advisory_edt_content, "c");
        form.findViewById(R.id.advisory_commit).performClick();
        assertEquals(1, ShadowToast.shownToastCount());
        fill(form, R.id.advisory_edt_phone, "13800001111");
        fill(form, R.id.advisory_edt_title, " ");
        form.findViewById(R.id.advisory_commit).performClick();
        assertEquals(2, ShadowToast.shownToastCount());
        // The pause and idle give any stray request time to arrive before asserting that none
        // reached iCityAddGuestBook.
        Thread.sleep(200);
        shadowOf(android.os.Looper.getMainLooper()).idle();
        assertTrue(server.requests(API + "iCityAddGuestBook").isEmpty());
        assertFalse(form.isFinishing());
    }

    @Test
    public void refusedConsultationKeepsTheFormOpen() throws Exception {
        MyAdvisoryActivity form = openForm();
        // Switched after the form has loaded, so the departments come from the normal data set and
        // only the commit gets the refusal, which shows a toast and leaves the form open.
        server.setDataDir(new File("src/test/resources/data/advisory-fail"));
        fill(form, R.id.advisory_edt_title, "t");
        fill(form, R.id.advisory_edt_content, "c");
        form.findViewById(R.id.advisory_commit).performClick();
        idleUntil(() -> ShadowToast.shownToastCount() == 1);
        assertFalse(form.isFinishing());
    }
}
