/*
 * Robolectric tests that drive the complaint flow against a canned backend scenario, after logging
 * in through Gov. The first test starts the list screen the way complaints() builds it, waits for
 * the rows to load, taps a row's complaint label, fills the form and checks the JSON the form
 * posts. The second test swaps the backend scenario partway through. It covers a list the server
 * declines, then two submissions that each end in the failure toast while the form stays open.
 */
package com.caldanor.linyi.govservice;

import static com.caldanor.linyi.AppTestSupport.*;
import static org.junit.Assert.*;

import android.content.*;
import android.support.v7.widget.RecyclerView;
import android.view.*;
import android.widget.*;
import backend.BackendServer;
import com.alibaba.fastjson.*;
import com.caldanor.linyi.R;
import com.caldanor.linyi.base.view.RefreshLoadMoreLayout;
import com.caldanor.linyi.main.government.*;
import org.junit.*;
import org.junit.runner.RunWith;
import org.robolectric.*;
import org.robolectric.shadows.ShadowToast;

/** Complain about one of my applications (the list is opened as the home menu would open it). */
@RunWith(RobolectricTestRunner.class)
public class ComplaintTest {
    /**
     * Endpoint the form posts to; the success test reads the recorded request at this path to
     * check its connection flag and its body.
     */
    private static final String ADD = "/lys/c/api.inlcity/iCityAddGuestBook";
    private BackendServer server;

    @Before
    public void setUp() {
        // The returned server records every request, and later assertions read the latest one per
        // path through last().
        server = backend("complaint");
        Gov.logIn();
    }

    @Test
    public void applicationRowOpensComplaintWhichIsSent() throws Exception {
        BusinessComplaintActivity list = complaints();
        RecyclerView rows = Gov.rows(list);
        // The list fills asynchronously, so the test idles until exactly one row is bound; the
        // complaint scenario yields a single application.
        idleUntil(() -> rows.getAdapter().getItemCount() == 1);
        // The list request must carry the user id that Gov.logIn stored, under the key uid.
        assertEquals(Gov.USER, JSON.parseObject(server.last("/lys/c/api.inlcity/getBusinessIndexByUser").body).getString("uid"));
        View row = Gov.row(rows, 0);
        assertEquals("2024/05/06", Gov.text(row, R.id.collection_time_tv));
        assertEquals("投诉", Gov.text(row, R.id.appraise_tv));
        // The click goes to the complaint label inside the row, not the row itself; that label is
        // what starts the form.
        row.findViewById(R.id.appraise_tv).performClick();

        // next takes the activity the list started, so the form comes up with the data the list
        // passed to it.
        ComplaintActivity form = next(list);
        assertEquals("张三", Gov.text(form, R.id.business_complaint_name));
        assertEquals("出生登记", Gov.text(form, R.id.business_complaint_things_name));
        ((TextView) form.findViewById(R.id.business_complaint_title)).setText("办理超时");
        ((TextView) form.findViewById(R.id.complain_content)).setText("超过承诺时限");
        form.findViewById(R.id.bt_commit).performClick();
        // The form finishes only after a send succeeds, so waiting on isFinishing ensures the
        // toast and the recorded request exist before they are read.
        idleUntil(form::isFinishing);
        assertEquals("投诉成功", Gov.toast());
        assertTrue(server.last(ADD).secure);
        JSONObject sent = JSON.parseObject(server.last(ADD).body);
        // busi_id and depart_id are not typed into the form; they come from the row data the list
        // passed on (R8 and D1 in the scenario).
        assertEquals("R8", sent.getString("busi_id"));
        assertEquals("D1", sent.getString("depart_id"));
        assertEquals("办理超时", sent.getString("title"));
        assertEquals("超过承诺时限", sent.getString("content"));
        // The phone comes from the login state, not from any field on the form.
        assertEquals(Gov.PHONE, sent.getString("phone"));
        assertEquals("3", sent.getString("type"));
    }

    @Test
    public void refusedListAndFailedOrRefusedSendAreShown() throws Exception {
        // The scenario switch happens before the screen starts; the returned server is not kept
        // because this test only checks toasts and views.
        backend("complaint-down");
        BusinessComplaintActivity list = complaints();
        // The empty-list message arrives as a toast, and the test also expects the no-content view
        // to be visible.
        idleUntil(() -> "暂无办件".equals(Gov.toast()));
        assertEquals(View.VISIBLE, list.findViewById(R.id.no_content).getVisibility());

        // The form is started directly with a hand-built record holding the applicant, the matter
        // and the serial number, so the list is skipped entirely.
        Intent in = Gov.intent(ComplaintActivity.class).putExtra("data",
                JSON.parseObject("{\"SQRMC\":\"张三\",\"SXMC\":\"出生登记\",\"SBLSH\":\"R8\"}",
                        com.caldanor.linyi.main.user.feedback.ComplaintListResponse.BusinessAppraiseItem.class));
        ComplaintActivity form = start(in);
        // No title or content is entered; against the down scenario the press must give the
        // failure toast and leave the form open.
        form.findViewById(R.id.bt_commit).performClick();
        idleUntil(() -> "投诉失败".equals(Gov.toast()));
        assertFalse(form.isFinishing());

        backend("complaint-refused");
        // The earlier failure toast is cleared, so the next wait can only succeed on a toast
        // raised by this second press.
        ShadowToast.reset();
        form.findViewById(R.id.bt_commit).performClick();
        idleUntil(() -> "投诉失败".equals(Gov.toast()));
        assertFalse(form.isFinishing());
    }

    /**
     * Starts the list with the extras the home menu uses: comefrom set to "Complaint" and a page
     * title.
     */
    private static BusinessComplaintActivity complaints() throws Exception {
        return start(Gov.intent(BusinessComplaintActivity.class)
                .putExtra("comefrom", "Complaint").putExtra("common_h5_title", "办件投诉"));
    }
}
