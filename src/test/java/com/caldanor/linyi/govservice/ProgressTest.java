/*
 * Robolectric tests for application progress queries, run against the "progress" scenario after
 * Gov logs in. The serial-number query goes from a home tile to a web page, and script calls
 * through the page's bridge open a matter or move to the schedule page. Other tests cover the
 * empty-field toasts, the phone-number list with its step rows and its no-data view, and the URL
 * encoding of the receipt page's serial number.
 */
package com.caldanor.linyi.govservice;

import static com.caldanor.linyi.AppTestSupport.*;
import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.content.*;
import android.view.*;
import android.webkit.*;
import android.widget.*;
import backend.BackendServer;
import com.caldanor.linyi.R;
import com.caldanor.linyi.main.common.*;
import com.caldanor.linyi.main.government.*;
import com.caldanor.linyi.main.government.whactivity.*;
import com.caldanor.linyi.main.user.whactivity.*;
import org.junit.*;
import org.junit.runner.RunWith;
import org.robolectric.*;

/** Query an application's progress (serial number and password; by phone; receipt page). */
@RunWith(RobolectricTestRunner.class)
public class ProgressTest {
    private BackendServer server;

    @Before
    public void setUp() {
        // Kept so the phone test can read the query parameter of the recorded request.
        server = backend("progress");
        Gov.logIn();
    }

    @Test
    public void queryTileOpensProgressPageWhoseItemCallOpensTheMatter() throws Exception {
        MainActivity main = next(start(launcherIntent()));
        main.findViewById(R.id.home_page_new_tv8).performClick();
        ProgressQueryActivity query = next(main);
        ((TextView) query.findViewById(R.id.id_et)).setText(" R8 ");
        ((TextView) query.findViewById(R.id.pwd_et)).setText("pw8");
        // The serial number was entered as " R8 " and the URL below carries R8, so surrounding
        // spaces are trimmed before the page is built.
        query.findViewById(R.id.bt_commit).performClick();

        WHh5Activity page = next(query);
        assertEquals("进度查询", Gov.text(page, R.id.title_new));
        WebView web = page.findViewById(R.id.webview_shedule);
        assertEquals("https://portal.example/lys/mobile/eventSchedule/eventDetail?receiveNum=R8&pwd=pw8",
                shadowOf(web).getLastLoadedUrl());
        // The script call passes a matter name, an id and a code; the screen it starts must carry
        // code F8 and flag "3".
        Gov.js(web, "PayJavaScriptInterface", "sendDetailData", "出生登记", "I8", "F8");
        Intent matter = shadowOf(page).getNextStartedActivity();
        assertEquals(InvestmentDetailActivity.class.getName(), matter.getComponent().getClassName());
        assertEquals("F8", matter.getStringExtra("code"));
        assertEquals("3", matter.getStringExtra("flag"));

        // JumpNextWindow with no arguments makes the same WebView load the schedule page, which
        // happens asynchronously and so is waited for.
        Gov.js(web, "PayJavaScriptInterface", "JumpNextWindow");
        idleUntil(() -> SCHEDULE.equals(shadowOf(web).getLastLoadedUrl()));
        // The result screen started on its own loads the same schedule URL.
        ProgressResultActivity result = start(Gov.intent(ProgressResultActivity.class));
        assertEquals(SCHEDULE, shadowOf((WebView) result.findViewById(R.id.webview_shedule_result)).getLastLoadedUrl());
    }

    /**
     * Static constant, so declaring it after the first test that uses it is fine.
     */
    private static final String SCHEDULE = "https://portal.example/lys/mobile/eventSchedule/eventSchedule";

    @Test
    public void queryNeedsSerialNumberAndPassword() throws Exception {
        ProgressQueryActivity query = start(Gov.intent(ProgressQueryActivity.class));
        // With both fields empty, only the serial-number message appears; the password check comes
        // after the serial number is filled.
        query.findViewById(R.id.bt_commit).performClick();
        assertEquals("流水号不能为空", Gov.toast());
        ((TextView) query.findViewById(R.id.id_et)).setText("R8");
        query.findViewById(R.id.bt_commit).performClick();
        assertEquals("密码不能为空", Gov.toast());
        // Neither press may start another screen.
        assertNull(shadowOf(query).getNextStartedActivity());
    }

    @Test
    public void progressByPhoneListsStepsOrSaysNone() throws Exception {
        GovernmentProgressActivity byPhone = start(new Intent(RuntimeEnvironment.getApplication(),
                GovernmentProgressActivity.class).putExtra("progressNumber", Gov.PHONE));
        ListView rows = byPhone.findViewById(R.id.lv_gov_progress_query);
        idleUntil(() -> rows.getAdapter().getCount() == 1);
        // The phone number passed as progressNumber is sent as the query parameter phoneNum.
        assertEquals(Gov.PHONE, server.last("/lys/gov/getAllBusinessInfo").queryParams.get("phoneNum"));
        View row = rows.getAdapter().getView(0, null, rows);
        assertEquals("20个工作日", Gov.text(row, R.id.gov_progress_time));
        assertEquals("预计15个工作日内办结", Gov.text(row, R.id.tv_gov_finish_time));
        ViewGroup steps = row.findViewById(R.id.gov_progress_people);
        // The first row holds two step views; the second step's type label ends with a colon and a
        // space.
        assertEquals(2, steps.getChildCount());
        assertEquals("审核: ", Gov.text(steps.getChildAt(1), R.id.tv_gov_progress_people_type));
        // The no-data view stays hidden while rows exist.
        assertEquals(View.GONE, byPhone.findViewById(R.id.progress_no_data).getVisibility());

        // The "progress-none" scenario must make the no-data view appear once its response
        // arrives.
        backend("progress-none");
        GovernmentProgressActivity none = start(new Intent(RuntimeEnvironment.getApplication(),
                GovernmentProgressActivity.class).putExtra("progressNumber", Gov.PHONE));
        idleUntil(() -> none.findViewById(R.id.progress_no_data).getVisibility() == View.VISIBLE);
    }

    @Test
    public void receiptPageLoadsTheSerialNumberEncoded() throws Exception {
        WHBusinessDetailActivity receipt = start(new Intent(RuntimeEnvironment.getApplication(),
                WHBusinessDetailActivity.class).putExtra("id", "R 8/9").putExtra("title", "出生登记"));
        assertEquals("出生登记", Gov.text(receipt, R.id.title));
        String url = Gov.url(receipt, R.id.webview_onlineask);
        // The space in "R 8/9" becomes %20 and the slash becomes %2F. Only the part from
        // /lysmobile on is compared, so the host is not checked.
        assertEquals("/lysmobile/eventSchedule/eventDetail?receiveNum=R%208%2F9", url.substring(url.indexOf("/lysmobile")));
    }
}
