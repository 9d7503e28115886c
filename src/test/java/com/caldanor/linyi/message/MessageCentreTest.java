/*
 * Robolectric tests cover the message centre against the "messages" backend: the list of message
 * types, the sub list for one type, and where opening a message leads. row() lays out the
 * RecyclerView by hand so its view holders exist, and the tests click them and check the posted
 * forms and started intents. Loading a sub list also sends a read mark for its unread first row,
 * and the activity's modified flag is set once that is answered. Tests wait for the flag so that
 * no answer leaks into the next test. One test broadcasts a push notice and a connectivity change
 * to check that open lists reload.
 */
package com.caldanor.linyi.message;

import static com.caldanor.linyi.AppTestSupport.backend;
import static com.caldanor.linyi.AppTestSupport.idleUntil;
import static com.caldanor.linyi.AppTestSupport.launcherIntent;
import static com.caldanor.linyi.AppTestSupport.next;
import static com.caldanor.linyi.AppTestSupport.start;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.os.Looper;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.TextView;

import com.caldanor.linyi.R;
import com.caldanor.linyi.base.app.MyApplication;
import com.caldanor.linyi.main.common.MainActivity;
import com.caldanor.linyi.main.common.MessageListActivity;
import com.caldanor.linyi.main.common.MessageSubListActivity;
import com.caldanor.linyi.main.common.NewsActivity;
import com.caldanor.linyi.main.life.fragment.HyAppActivity;
import com.caldanor.linyi.main.life.fragment.WebAppActivity;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

import java.time.Duration;

import backend.BackendServer;
import cn.jpush.android.api.JPushInterface;

/** The message centre from the home screen's message icon, and MyApplication.clickEvent's routes. */
@RunWith(RobolectricTestRunner.class)
public class MessageCentreTest {

    private BackendServer server;

    @Before
    public void setUp() {
        server = backend("messages");
        MyApplication.get().setIsFirst(false);
    }

    private static View row(Activity activity, int position) throws Exception {
        RecyclerView list = activity.findViewById(R.id.can_content_view);
        // Waits until the adapter has the row, then measures and lays the list out at 480 by 4000
        // px. Without a layout, findViewHolderForAdapterPosition returns null.
        idleUntil(() -> list.getAdapter().getItemCount() > position);
        list.measure(View.MeasureSpec.makeMeasureSpec(480, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(4000, View.MeasureSpec.EXACTLY));
        list.layout(0, 0, 480, 4000);
        return list.findViewHolderForAdapterPosition(position).itemView;
    }

    private static MessageSubListActivity openSubList() {
        // Opens a sub list directly with the extras the type list passes: the type key and its
        // display name.
        Intent intent = new Intent().putExtra("type", "gov").putExtra("typeName", "Gov notices");
        return Robolectric.buildActivity(MessageSubListActivity.class, intent).setup().get();
    }

    @Test
    public void homeMessageIconListsTypesAndOpeningAMessageMarksItReadAndShowsIt() throws Exception {
        MainActivity main = next(start(launcherIntent()));
        main.findViewById(R.id.iv_fragment_topbar_msg).performClick();
        // The message icon starts the type list for a result; that intent is started by hand.
        Intent toList = shadowOf(main).getNextStartedActivityForResult().intent;
        MessageListActivity list = start(toList);
        View gov = row(list, 0);
        assertEquals("Gov notices", ((TextView) gov.findViewById(R.id.comment_item_title)).getText().toString());
        assertEquals("Office hours change", ((TextView) gov.findViewById(R.id.comment_item_content)).getText().toString());

        gov.findViewById(R.id.message_rl).performClick();
        Intent toSub = shadowOf(list).getNextStartedActivityForResult().intent;
        assertEquals("gov", toSub.getStringExtra("type"));
        MessageSubListActivity sub = start(toSub);
        View first = row(sub, 0);
        // showMsg is posted as a form carrying the type from the intent.
        assertEquals("gov", server.last("/lys/msg/showMsg").form.get("msgType"));
        // modified is set once the read mark for the first row has its answer.
        idleUntil(() -> sub.modified);
        assertEquals("501", server.last("/lys/msg/setMsgSign").form.get("msgId"));
        // Exactly one read mark is sent, for message 501 in the first row.
        assertEquals(1, server.requests("/lys/msg/setMsgSign").size());

        first.findViewById(R.id.comment_item_content).performClick();
        Intent news = shadowOf(sub).getNextStartedActivity();
        assertEquals(NewsActivity.class.getName(), news.getComponent().getClassName());
        assertEquals("88", news.getStringExtra("id"));
        assertEquals("news", news.getStringExtra("type"));
        assertEquals("http://portal.example/n/88.html?a=1", news.getStringExtra("loadUrl"));
    }

    @Test
    public void messageOpenTypesRouteToTheirScreensAndExpiredOnesToAToast() throws Exception {
        MessageSubListActivity sub = openSubList();
        // Rows 1 to 4 cover the other open types: an app screen, a web page, one that starts
        // nothing, and an expired one.
        row(sub, 1).findViewById(R.id.comment_item_content).performClick();
        Intent app = shadowOf(sub).getNextStartedActivity();
        assertEquals(HyAppActivity.class.getName(), app.getComponent().getClassName());
        assertEquals("Parking", app.getStringExtra("name"));
        assertEquals("http://app.example/park.html", app.getStringExtra("url"));

        row(sub, 2).findViewById(R.id.comment_item_content).performClick();
        Intent web = shadowOf(sub).getNextStartedActivity();
        assertEquals(WebAppActivity.class.getName(), web.getComponent().getClassName());
        assertEquals("http://app.example/survey.html", web.getStringExtra("url"));

        row(sub, 3).findViewById(R.id.comment_item_content).performClick();
        // Row 3 starts no screen; only row 4 is checked for the out-of-date toast.
        assertNull(shadowOf(sub).getNextStartedActivity());

        row(sub, 4).findViewById(R.id.comment_item_content).performClick();
        assertNull(shadowOf(sub).getNextStartedActivity());
        assertEquals(sub.getString(R.string.msg_outofdate), ShadowToast.getTextOfLatestToast());
        idleUntil(() -> sub.modified); // the read mark of the unread first row has its answer
    }

    @Test
    public void aNoticeArrivingOrTheNetworkComingBackReloadsTheOpenLists() throws Exception {
        MessageListActivity types = Robolectric.buildActivity(MessageListActivity.class).setup().get();
        MessageSubListActivity sub = openSubList();
        MessageSubListActivity other = openSubList(); // a second open sub list marks its own rows
        // each load of the sub list ends with the read mark its unread first row sends (modified): wait for it, so
        // no answer of this test arrives in the next one
        idleUntil(() -> server.last("/lys/msg/showVariousMsg") != null && sub.modified && other.modified);
        // Clearing the recorded requests and the flag makes the waits below see only the reload.
        server.clear();
        sub.modified = false;
        // A push notice with an empty extra object; receiving it must reload both the type list
        // and the sub list.
        types.sendBroadcast(new Intent(JPushInterface.ACTION_NOTIFICATION_RECEIVED)
                .putExtra(JPushInterface.EXTRA_NOTIFICATION_ID, 3).putExtra(JPushInterface.EXTRA_EXTRA, "{}"));
        // Advances the main looper clock half a second, so work the notice posts with a delay gets
        // to run.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(500));
        idleUntil(() -> server.last("/lys/msg/showVariousMsg") != null && server.last("/lys/msg/showMsg") != null && sub.modified);

        server.clear();
        sub.modified = false;
        // Both sub lists reload on a network change, so both flags are reset and awaited.
        other.modified = false;
        types.sendBroadcast(new Intent(ConnectivityManager.CONNECTIVITY_ACTION));
        idleUntil(() -> server.last("/lys/msg/showVariousMsg") != null && server.last("/lys/msg/showMsg") != null && sub.modified
                && other.modified);
        // A reload starts again from page 1.
        assertEquals("1", server.last("/lys/msg/showMsg").form.get("page"));
    }

    @Test
    public void noMessageTypesShowTheNoDataView() throws Exception {
        backend("messages-empty");
        MessageListActivity types = Robolectric.buildActivity(MessageListActivity.class).setup().get();
        // With no message types, the no-data view appears and the list layout is gone.
        idleUntil(() -> types.findViewById(R.id.comment_nodata).getVisibility() == View.VISIBLE);
        assertEquals(View.GONE, types.findViewById(R.id.comment_list_ll).getVisibility());
    }
}
