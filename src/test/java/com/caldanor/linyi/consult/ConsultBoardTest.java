/*
 * Drives the government consultation screens under Robolectric and checks both what the screens
 * show and what requests they send. Each test except the last one opens the two-page board through
 * openBoard. openBoard waits until both fragments exist and their lists hold three and two rows,
 * so later lookups of rows by position find data. From a board row the tests take the intent the
 * board started for a result and launch it themselves to reach the detail or complaint screen. The
 * consultation and complaint forms are filled in, submitted, and checked against the form fields
 * recorded for the request. Setup fixes the city code and the login flag before any screen is
 * built, since the board's first request is asserted to carry that code.
 */
package com.caldanor.linyi.consult;

import static com.caldanor.linyi.AppTestSupport.backend;
import static com.caldanor.linyi.AppTestSupport.idleUntil;
import static com.caldanor.linyi.AppTestSupport.start;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.database.DataSetObserver;
import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import com.caldanor.linyi.R;
import com.caldanor.linyi.base.app.MyApplication;
import com.caldanor.linyi.main.government.ConsultDetailActivity;
import com.caldanor.linyi.main.government.GovConsultPageFragmentActivity;
import com.caldanor.linyi.main.government.OnlineComplainActivity;
import com.caldanor.linyi.main.government.OnlineConsultActivity;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import backend.BackendServer;

/** The public consultation board, a consultation's detail, posting a consultation or a complaint. */
@RunWith(RobolectricTestRunner.class)
public class ConsultBoardTest {

    /**
     * Backend for the "consults" data set, created in setUp. Tests read the requests it recorded
     * by path through last, requests and clear.
     */
    private BackendServer server;

    @Before
    public void setUp() {
        server = backend("consults");
        // Set before any activity is created, because the board's first list request is asserted
        // to carry cityCode=371300.
        MyApplication.get().setCityCode("371300");
        MyApplication.get().setIsLogin(true);
    }

    /**
     * Each board page and the detail screen keep their list under this same id.
     */
    private static ListView list(View root) {
        return root.findViewById(R.id.can_content_view);
    }

    /**
     * Builds the row straight from the adapter with no convert view, so a row can be read or
     * clicked without a layout pass of the ListView.
     */
    private static View row(ListView list, int position) {
        return list.getAdapter().getView(position, null, list);
    }

    private static String text(View root, int id) {
        return ((TextView) root.findViewById(id)).getText().toString();
    }

    /**
     * Searches the whole decor view, so ids anywhere in the window are found, not only those in
     * the content layout.
     */
    private static String text(Activity activity, int id) {
        return text(activity.getWindow().getDecorView(), id);
    }

    /**
     * The index is a position in the list that getFragments returns. openBoard waits for exactly
     * two entries, so only 0 and 1 are valid.
     */
    private static ListView page(GovConsultPageFragmentActivity board, int index) {
        return list(board.getSupportFragmentManager().getFragments().get(index).getView());
    }

    /**
     * setup() takes the activity through create, start and resume. The wait below then lasts until
     * both pages have loaded their rows.
     */
    private static GovConsultPageFragmentActivity openBoard() throws Exception {
        GovConsultPageFragmentActivity board =
                Robolectric.buildActivity(GovConsultPageFragmentActivity.class).setup().get();
        idleUntil(() -> board.getSupportFragmentManager().getFragments().size() == 2
                && page(board, 0).getAdapter().getCount() == 3 && page(board, 1).getAdapter().getCount() == 2);
        return board;
    }

    private static ConsultDetailActivity openDetail(Activity from) throws Exception {
        // The board starts the detail for a result, so the intent comes from
        // getNextStartedActivityForResult and start launches it. Three rows in the answer list
        // mean the detail request has come back.
        ConsultDetailActivity detail = start(shadowOf(from).getNextStartedActivityForResult().intent);
        idleUntil(() -> ((ListView) detail.findViewById(R.id.question_answer_list)).getAdapter().getCount() == 3);
        return detail;
    }

    @Test
    public void boardListsConsultationsWhoseDetailTakesUsefulAndCollect() throws Exception {
        GovConsultPageFragmentActivity board = openBoard();
        ListView newest = page(board, 0);
        // The first page's list request carries the city code that setUp stored.
        assertTrue(server.last("/lys/question/newConsults").query.contains("cityCode=371300"));
        assertEquals("Passport fees", text(row(newest, 0), R.id.consult_complain_item_title));
        // The answered and waiting states come from string resources, so the expected text is read
        // from the same resources rather than written as a literal.
        assertEquals(board.getString(R.string.reply_already), text(row(newest, 0), R.id.consult_complain_item_isanswered));
        assertEquals(board.getString(R.string.reply_wait), text(row(newest, 1), R.id.consult_complain_item_isanswered));
        assertEquals("School places", text(row(page(board, 1), 0), R.id.consult_complain_item_title));

        // performItemClick with position 0 and id 0 fires the list's item listener the way a tap
        // on the first row would.
        newest.performItemClick(row(newest, 0), 0, 0);
        ConsultDetailActivity detail = openDetail(board);
        // The first row opens consultation 42, and the detail request carries only that id.
        assertEquals("consultId=42", server.last("/lys/question/consultDetail").query);
        ListView answers = detail.findViewById(R.id.question_answer_list);
        // Row 1 of the answer list holds the reply title and content. Row 0 is not checked.
        assertEquals("Exit office", text(row(answers, 1), R.id.question_title));
        assertEquals("120 yuan.", text(row(answers, 1), R.id.question_content));
        // The footer shows the useful label followed directly by the count, so a count of 5 reads
        // as the label with "5" appended.
        assertEquals(detail.getString(R.string.tv_useful) + 5, text(detail, R.id.consult_detail_footer_like_tv));

        detail.findViewById(R.id.consult_detail_like_ll).performClick();
        // Tapping the like area raises the count from 5 to 6 once the useful request has been
        // answered.
        idleUntil(() -> text(detail, R.id.consult_detail_footer_like_tv).endsWith("6"));
        assertEquals("consultId=42", server.last("/lys/cust/useful").query);

        detail.findViewById(R.id.detail_collection).performClick();
        // The wait ends on the collect-success toast. The favourite endpoint is then expected to
        // have been hit with POST.
        idleUntil(() -> detail.getString(R.string.collect_success).equals(ShadowToast.getTextOfLatestToast()));
        assertEquals("POST", server.last("/lys/consult/42/favorite").method);
    }

    @Test
    public void cancellingUsefulShowsTheFooterUnmarkedAgainAndUselessThenCounts() throws Exception {
        GovConsultPageFragmentActivity board = openBoard();
        page(board, 0).performItemClick(row(page(board, 0), 0), 0, 0);
        ConsultDetailActivity detail = openDetail(board);
        detail.findViewById(R.id.detail_praise).performClick();
        idleUntil(() -> text(detail, R.id.consult_detail_footer_like_tv).endsWith("6"));
        detail.findViewById(R.id.detail_praise).performClick();
        idleUntil(() -> text(detail, R.id.consult_detail_footer_like_tv).endsWith("5"));

        detail.findViewById(R.id.consult_detail_footer_unlike_ll).performClick();
        idleUntil(() -> text(detail, R.id.consult_detail_footer_unlike_tv).endsWith("2"));
    }

    @Test
    public void askButtonPostsAConsultationAndTheBoardReloads() throws Exception {
        GovConsultPageFragmentActivity board = openBoard();
        board.findViewById(R.id.btn_need_consult).performClick();
        ShadowActivity.IntentForResult ask = shadowOf(board).getNextStartedActivityForResult();
        // The board starts the form with request code 300. The same intent is later fed back
        // through receiveResult to trigger the reload.
        assertEquals(300, ask.requestCode);
        OnlineConsultActivity form = start(ask.intent);
        ListView departs = form.findViewById(R.id.lv_consult_department);
        idleUntil(() -> departs.getAdapter().getCount() == 2);
        // Choosing row 1 of the department list fills tv_department, and the posted form then
        // carries deptNo 8.
        departs.performItemClick(row(departs, 1), 1, 1);
        assertEquals("Traffic police", text(form, R.id.tv_department));
        ((TextView) form.findViewById(R.id.title)).setText("Parking");
        ((TextView) form.findViewById(R.id.content)).setText("Is it free on Sundays?");
        // The header's right title acts as the submit button. isFinishing turning true marks that
        // the form closed itself after posting.
        form.findViewById(R.id.comment_header_righttitle).performClick();
        idleUntil(form::isFinishing);
        assertEquals("8", server.last("/api/consult/addConsult").form.get("deptNo"));
        assertEquals("Parking", server.last("/api/consult/addConsult").form.get("title"));
        assertEquals("371300", server.last("/api/consult/addConsult").form.get("cityCode"));

        // Clearing the log means the hotConsults check below can only match a request made by the
        // reload.
        server.clear();
        // A one-element array lets the anonymous observer increment a counter that the wait lambda
        // reads.
        int[] reloaded = {0};
        page(board, 0).getAdapter().registerDataSetObserver(new DataSetObserver() {
            @Override
            public void onChanged() {
                reloaded[0]++;
            }
        });
        // Hands the form's own result code back to the board as the result for request 300.
        shadowOf(board).receiveResult(ask.intent, shadowOf(form).getResultCode(), null);
        // The reload counts as done once the first page's adapter has reported a change and a new
        // hotConsults request has been recorded.
        idleUntil(() -> reloaded[0] > 0 && server.last("/lys/question/hotConsults") != null);
        assertEquals(3, page(board, 0).getAdapter().getCount()); // the two entries once, and the footer
    }

    @Test
    public void complaintRowsOfBothPagesOpenTheComplaintDetail() throws Exception {
        GovConsultPageFragmentActivity board = openBoard();
        page(board, 0).performItemClick(row(page(board, 0), 1), 1, 1);
        start(shadowOf(board).getNextStartedActivityForResult().intent);
        // The latest dialog going hidden is the test's sign that the complaint screen's request
        // came back.
        idleUntil(() -> !ShadowDialog.getLatestDialog().isShowing());
        assertEquals("complainId=43", server.last("/lys/question/complainDetail").query);
        page(board, 1).performItemClick(row(page(board, 1), 0), 0, 0);
        start(shadowOf(board).getNextStartedActivityForResult().intent);
        idleUntil(() -> !ShadowDialog.getLatestDialog().isShowing());
        assertEquals("complainId=44", server.last("/lys/question/complainDetail").query);
    }

    @Test
    public void complaintIsPostedOnlyWithAValidIdCard() throws Exception {
        OnlineComplainActivity form = Robolectric.buildActivity(OnlineComplainActivity.class).setup().get();
        ListView departs = form.findViewById(R.id.lv_consult_department);
        idleUntil(() -> departs.getAdapter().getCount() == 2);
        // Row 0 of the department list leads to deptNo 7 in the posted complaint.
        departs.performItemClick(row(departs, 0), 0, 0);
        ((TextView) form.findViewById(R.id.title)).setText("Rude clerk");
        ((TextView) form.findViewById(R.id.content)).setText("At window 3.");
        ((TextView) form.findViewById(R.id.name)).setText("Wang Fang");
        ((TextView) form.findViewById(R.id.mobile)).setText("13900002222");
        ((TextView) form.findViewById(R.id.idCard)).setText("110105194912310021");
        // With this ID card value the form sends nothing: no addComplain request may be recorded.
        form.findViewById(R.id.comment_header_righttitle).performClick();
        assertTrue(server.requests("/api/consult/addComplain").isEmpty());

        ((TextView) form.findViewById(R.id.idCard)).setText("11010519491231002X");
        // The same digits ending in X pass the check, so the form posts and finishes.
        form.findViewById(R.id.comment_header_righttitle).performClick();
        idleUntil(form::isFinishing);
        // The complaint is expected over a secure request. The mobile field reaches the server
        // under the name telephone.
        assertTrue(server.last("/api/consult/addComplain").secure);
        assertEquals("7", server.last("/api/consult/addComplain").form.get("deptNo"));
        assertEquals("11010519491231002X", server.last("/api/consult/addComplain").form.get("idCard"));
        assertEquals("13900002222", server.last("/api/consult/addComplain").form.get("telephone"));
    }
}
