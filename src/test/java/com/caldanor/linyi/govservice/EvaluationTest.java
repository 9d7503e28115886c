/*
 * Robolectric tests for the evaluation screens, each run against the "evaluate" backend scenario
 * after Gov logs in. One test goes from the home tile through the paged list of finished
 * applications to the three-star form and checks the inserted values. Another checks that a star
 * bar left untouched blocks sending. The last two cover a matter's evaluation list, with its star
 * filter and write page, and the user's own evaluations with rows that expand and collapse.
 */
package com.caldanor.linyi.govservice;

import static com.caldanor.linyi.AppTestSupport.*;
import static org.junit.Assert.*;

import android.content.*;
import android.support.v7.widget.RecyclerView;
import android.util.TypedValue;
import android.view.*;
import android.widget.*;
import backend.BackendServer;
import com.alibaba.fastjson.*;
import com.caldanor.linyi.R;
import com.caldanor.linyi.base.view.RefreshLoadMoreLayout;
import com.caldanor.linyi.main.common.*;
import com.caldanor.linyi.main.government.*;
import com.caldanor.linyi.main.government.whactivity.*;
import com.caldanor.linyi.main.user.*;
import com.caldanor.linyi.main.user.feedback.*;
import com.caldanor.linyi.main.user.view.*;
import org.junit.*;
import org.junit.runner.RunWith;
import org.robolectric.*;

/** Evaluate service: finished applications with three star bars, matter evaluations, my evaluations. */
@RunWith(RobolectricTestRunner.class)
public class EvaluationTest {
    /**
     * Paged list of applications awaiting evaluation; the test checks its start offset on the
     * first load and after loading more.
     */
    private static final String LIST = "/lys/c/api.inlcity/getStayEvaluatonlist";
    /**
     * Endpoint that receives the star levels and text; the form finishes only after the request to
     * it completes.
     */
    private static final String INSERT = "/lys/c/api.inlcity/insertEvaluation";
    private BackendServer server;

    @Before
    public void setUp() {
        server = backend("evaluate");
        Gov.logIn();
    }

    @Test
    public void appraiseTileListsFinishedApplicationsAndStarsAreSent() throws Exception {
        // The launcher activity starts MainActivity, which next retrieves; the evaluation tile is
        // then clicked on it.
        MainActivity main = next(start(launcherIntent()));
        main.findViewById(R.id.home_page_new_tv7).performClick();
        BusinessAppraiseActivity list = next(main);
        RecyclerView rows = Gov.rows(list);
        idleUntil(() -> rows.getAdapter().getItemCount() == 1);
        JSONObject asked = JSON.parseObject(server.last(LIST).body);
        assertEquals(Gov.USER, asked.getString("ucid"));
        // The first page asks from offset 0.
        assertEquals("0", asked.getString("start"));
        assertEquals("F8", Gov.text(Gov.row(rows, 0), R.id.business_appraise_number_tv));
        list.onLoadMore();
        idleUntil(() -> rows.getAdapter().getItemCount() == 2);
        // After onLoadMore, the offset becomes 10, so each page covers ten records; the second
        // response adds one row, bringing the count to 2.
        assertEquals("10", JSON.parseObject(server.last(LIST).body).getString("start"));

        View row = Gov.row(rows, 0);
        assertEquals("评价", Gov.text(row, R.id.appraise_tv));
        row.findViewById(R.id.appraise_tv).performClick();
        AppraiseActivity form = next(list);
        // Stars given: service 4, time 5 and major 3, using the dp-based tap helper below.
        tap(form.findViewById(R.id.service_starBar), 4);
        tap(form.findViewById(R.id.time_starBar), 5);
        tap(form.findViewById(R.id.major_starBar), 3);
        ((TextView) form.findViewById(R.id.appraise_content)).setText("办得快");
        form.findViewById(R.id.bt_commit).performClick();
        // The insert is sent asynchronously, so the test waits until the request is recorded
        // before reading its body.
        idleUntil(() -> server.last(INSERT) != null);
        JSONObject sent = JSON.parseObject(server.last(INSERT).body);
        // The three bars are sent as floats: time 5.0, service as QUALITY 4.0 and major 3.0. The
        // overall level 4 matches their mean, (5+4+3)/3 = 4, and is sent without a decimal.
        assertEquals("5.0 4.0 3.0 4 R8 办得快", sent.getString("TIME_STAR_LEVEL") + " " + sent.getString("QUALITY_STAR_LEVEL")
                + " " + sent.getString("MAJOR_STAR_LEVEL") + " " + sent.getString("STAR_LEVEL") + " "
                + sent.getString("SBLSH") + " " + sent.getString("EVALUATE_CONTENT"));
        idleUntil(form::isFinishing);
        assertEquals("评价成功", Gov.toast());
    }

    @Test
    public void appraiseNeedsEveryStarBar() throws Exception {
        // appraise() clears the recorded requests, so the emptiness check below sees only what the
        // button press sends.
        AppraiseActivity form = appraise();
        tap(form.findViewById(R.id.service_starBar), 4);
        tap(form.findViewById(R.id.time_starBar), 5);
        // The major bar is left at zero; the press must stop at the rating toast.
        form.findViewById(R.id.bt_commit).performClick();
        assertEquals("请进行星级评价", Gov.toast());
        assertTrue(server.requests().isEmpty());
    }

    @Test
    public void matterEvaluationsFilterByStarsAndANewOneIsWritten() throws Exception {
        // The matter is named by id I8 and a display name passed as extras.
        InvestmentEvaluateActivity evaluations = start(Gov.intent(InvestmentEvaluateActivity.class)
                .putExtra("item_id", "I8").putExtra("item_name", "出生登记"));
        ListView rows = evaluations.findViewById(R.id.lv_investment_invalute);
        TextView doScore = evaluations.findViewById(R.id.tv_evalute_DOSCORE);
        // The row count and the score text arrive separately, so both conditions are waited on
        // together.
        idleUntil(() -> rows.getAdapter().getCount() == 3 && doScore.getText().length() > 0);
        assertEquals("暂无评分", doScore.getText().toString());
        // The five-star filter label shows its count appended to the text; the scenario has two
        // such evaluations.
        assertEquals("非常满意2", Gov.text(evaluations, R.id.tv_invalute_select_5));
        View first = rows.getAdapter().getView(0, null, rows);
        assertEquals("匿名评价", Gov.text(first, R.id.tv_invalute_user_name));
        // The count is checked right after the click, without idling, so the four-star filter
        // narrows the loaded rows without a new request; one row remains.
        evaluations.findViewById(R.id.tv_invalute_select_4).performClick();
        assertEquals(1, rows.getAdapter().getCount());

        evaluations.findViewById(R.id.tv_write_evaluate).performClick();
        WriteEvaluateActivity write = next(evaluations);
        // Finishing with nothing entered must give the empty-content toast.
        write.findViewById(R.id.tv_write_evaluate_finish).performClick();
        assertEquals("评价内容不能为空!", Gov.toast());
        ((RadioButton) write.findViewById(R.id.rb_good)).setChecked(true);
        ((TextView) write.findViewById(R.id.et_write_evaluate_content)).setText("指南清楚");
        write.findViewById(R.id.tv_write_evaluate_finish).performClick();
        idleUntil(write::isFinishing);
        assertEquals("评价成功", Gov.toast());
        // Choosing the "good" radio button sends star_level 4 as a form field rather than JSON.
        assertEquals("4", server.last("/portal/c/api.icity/insertGuideEvaluation").form.get("star_level"));
    }

    @Test
    public void myEvaluationsOpenWithTheAverageMark() throws Exception {
        MyEvaluateActivity mine = start(Gov.intent(MyEvaluateActivity.class));
        RecyclerView rows = Gov.rows(mine);
        idleUntil(() -> rows.getAdapter().getItemCount() == 2);
        // The user's own evaluation list also starts from offset 0, and the request must be marked
        // secure.
        assertEquals("0", JSON.parseObject(server.last("/lys/c/api.inlcity/getEvaluationList").body).getString("start"));
        assertTrue(server.last("/lys/c/api.inlcity/getEvaluationList").secure);
        View row = Gov.row(rows, 0);
        assertEquals("2024-05-06", Gov.text(row, R.id.evaluate_time));
        // Tapping the row's header shows its detail area with the star bars and text.
        row.findViewById(R.id.evaluate_rl1).performClick();
        assertEquals(View.VISIBLE, row.findViewById(R.id.evalute_rl).getVisibility());
        assertEquals(4f, ((StarBar) row.findViewById(R.id.evaluate_all_bar)).getStarMark(), 0f);
        assertEquals(5f, ((StarBar) row.findViewById(R.id.evaluate_major_bar)).getStarMark(), 0f);
        assertEquals("很好", Gov.text(row, R.id.evaluate_content));

        View unrated = Gov.row(rows, 1);
        unrated.findViewById(R.id.evaluate_rl1).performClick();
        // The second row has no rating, so its overall bar shows 0.
        assertEquals(0f, ((StarBar) unrated.findViewById(R.id.evaluate_all_bar)).getStarMark(), 0f);
        // A second tap on the header collapses the detail, so it is no longer shown.
        unrated.findViewById(R.id.evaluate_rl1).performClick();
        assertFalse(unrated.findViewById(R.id.evalute_rl).isShown());
    }

    /**
     * Builds the minimal record the form needs: serial number R8, department and matter code F8.
     */
    private AppraiseActivity appraise() throws Exception {
        ApiListResponse.ApplyRecord record = JSON.parseObject("{\"SBLSH\":\"R8\",\"SJDW\":\"公安局\",\"SXBM\":\"F8\"}",
                ApiListResponse.ApplyRecord.class);
        // Clears the requests recorded so far, keeping only what the form sends afterwards.
        server.clear();
        return start(Gov.intent(AppraiseActivity.class).putExtra("data", record));
    }

    /** Touches a star bar inside its n-th star (20 dp stars 6 dp apart), as a finger would. */
    private static void tap(StarBar bar, int star) {
        // Star n is centred at (n-1)*26 + 15 dp. For example, star 4 gives 3*26+15 = 93 dp, inside
        // its 78–98 dp span. The value is then converted to pixels for the display density.
        float x = TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, (star - 1) * 26 + 15,
                bar.getResources().getDisplayMetrics());
        // A lone ACTION_UP at y = 5 px, with zero down and event times, is what the test sends as
        // the finger lift on that star.
        bar.dispatchTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_UP, x, 5, 0));
    }
}
