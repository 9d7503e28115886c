/*
 * Exercises the comment screens of a government item and the user's own comment list against the
 * "detailcomment" backend. Rows are read with getChildAt only after layOut has measured and laid
 * out the list on a tall area, since rows exist as children only after a layout pass. The same
 * call also serves as a wait condition. Writing happens in CommentActivity: send fills the field,
 * submits, waits for the screen to finish and returns its result code. Reply and delete are
 * reached by clicking a comment's text and then an item of the newest popup window, found through
 * popupItem. DetailFavouriteTest reuses the static helpers.
 */
package com.caldanor.linyi.detail;

import static com.caldanor.linyi.AppTestSupport.backend;
import static com.caldanor.linyi.AppTestSupport.idleUntil;
import static com.caldanor.linyi.AppTestSupport.next;
import static com.caldanor.linyi.AppTestSupport.start;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.view.KeyEvent;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import com.caldanor.linyi.R;
import com.caldanor.linyi.base.app.MyApplication;
import com.caldanor.linyi.main.common.CommentActivity;
import com.caldanor.linyi.main.common.CommentListActivity;
import com.caldanor.linyi.base.util.LoginJumper;
import com.caldanor.linyi.main.common.NewsActivity;
import com.caldanor.linyi.main.government.ConsultDetailActivity;
import com.caldanor.linyi.main.user.MyCommentActivity;
import com.caldanor.linyi.main.user.login.LoginPwdActivity;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import backend.BackendServer;

/** The comments of a government item: read, post, like, reply to another's, delete one's own. */
@RunWith(RobolectricTestRunner.class)
public class DetailCommentTest {

    private BackendServer server;

    @Before
    public void setUp() {
        // The nickname decides which comments count as the user's own. With this value row 0 can
        // be deleted, and deletingOwnReplyMarksIt switches it to make a reply deletable instead.
        server = backend("detailcomment");
        MyApplication app = MyApplication.get();
        app.setIsLogin(true);
        app.setNickName("Me");
    }

    /** The intent a government list row sends (GovNewsAdapter). */
    static Intent govItem() {
        // Both type and finsh are "gov". The id extra and the id in loadUrl both name item 12,
        // whose comments the backend serves.
        return new Intent(RuntimeEnvironment.getApplication(), NewsActivity.class).putExtra("id", "12")
                .putExtra("type", "gov").putExtra("finsh", "gov")
                .putExtra("loadUrl", "https://portal.example/service/app/gov/govDetails_2.1.1.15.html?id=12");
    }

    @Test
    public void commentsOfGovItemArePostedLikedRepliedAndDeleted() throws Exception {
        NewsActivity news = start(govItem());
        // The comment icon opens the comment list for this item, which next picks up.
        news.findViewById(R.id.detail_comment_iv).performClick();
        final CommentListActivity list = next(news);
        final ListView rows = list.findViewById(R.id.can_content_view);
        // More than two rows and a non-empty title together show that both the comments and the
        // item title have loaded.
        idleUntil(() -> layOut(rows) > 2 && text(list, R.id.comment_gov_title).length() > 0);
        assertEquals("Passport renewal", text(list, R.id.comment_gov_title));
        assertEquals("Too slow", text(rows.getChildAt(1), R.id.expandable_text));
        // The reply block inside row 1 has its own expandable_text, so the search is narrowed to
        // comment_item_reply_content_1.
        assertEquals("Agreed", text(rows.getChildAt(1).findViewById(R.id.comment_item_reply_content_1), R.id.expandable_text));

        list.findViewById(R.id.comment_comment_et).performClick();
        // A new top-level comment ends the screen with result code 110, while the reply further
        // down ends with 108.
        assertEquals(110, send(next(list), "Well organised"));
        assertEquals("Well organised", server.last("/lys/gov/addComment/gov/12").form.get("comment"));

        layOut(rows); // the window's own layout pass leaves the list no room
        final View other = rows.getChildAt(1);
        other.findViewById(R.id.comment_item_like_ll).performClick();
        // Row 1's like count becomes "1" after the praise request for comment 102. That same id is
        // sent later as the replied commentId.
        idleUntil(() -> "1".equals(text(other, R.id.comment_item_like_tv)));
        assertEquals("POST", server.last("/portal/cust/comments/102/praise").method);

        other.findViewById(R.id.expand_text_view).performClick();
        // Clicking the comment text opens a popup. Its reply item starts CommentActivity with the
        // commenter's name in the userName extra.
        popupItem(R.id.comment_popup_reply).performClick();
        CommentActivity reply = next(list);
        assertEquals("Li", reply.getIntent().getStringExtra("userName"));
        assertEquals(108, send(reply, "Thanks"));
        // The posted text is prefixed with "@", the replied name and a colon, and commentId names
        // the comment being answered.
        assertEquals("@Li: Thanks", server.last("/lys/gov/addComment/gov/12").form.get("comment"));
        assertEquals("102", server.last("/lys/gov/addComment/gov/12").form.get("commentId"));

        layOut(rows);
        // Row 0 is the user's own comment, so its popup offers delete.
        final View own = rows.getChildAt(0);
        own.findViewById(R.id.expand_text_view).performClick();
        popupItem(R.id.comment_popup_delete).performClick();
        // The deleted row stays in the list, but its text becomes the comment_deleted string. The
        // request names comment 101.
        idleUntil(() -> layOut(rows) > 0 && list.getString(R.string.comment_deleted).equals(text(rows.getChildAt(0), R.id.expandable_text)));
        assertEquals("101", server.last("/portal/news/deleteComments").form.get("commentId"));
    }

    @Test
    public void loggedOutWritingOrReplyingGoesToLoginThatReturnsToTheList() throws Exception {
        // With the login flag off, writing or replying must go to the password login screen
        // instead of CommentActivity.
        MyApplication.get().setIsLogin(false);
        final CommentListActivity list = start(commentList("12"));
        final ListView rows = list.findViewById(R.id.can_content_view);
        idleUntil(() -> layOut(rows) > 2);
        list.findViewById(R.id.comment_comment_et).performClick();
        Intent login = shadowOf(list).getNextStartedActivity();
        assertEquals(LoginPwdActivity.class.getName(), login.getComponent().getClassName());
        // The login intent carries the list's class name as comefrom, which is what makes the
        // return possible.
        assertEquals(CommentListActivity.class.getName(), login.getStringExtra("comefrom"));

        rows.getChildAt(1).findViewById(R.id.expand_text_view).performClick();
        popupItem(R.id.comment_popup_reply).performClick();
        String comefrom = shadowOf(list).getNextStartedActivity().getStringExtra("comefrom");
        // Given that comefrom value, LoginJumper.jumpLoginBack is expected to start the comment
        // list again.
        LoginJumper.jumpLoginBack(list, comefrom);
        assertEquals(CommentListActivity.class.getName(), shadowOf(list).getNextStartedActivity().getComponent().getClassName());
    }

    @Test
    public void emptyOrRefusedCommentKeepsTheScreenAndItsDraftAndAnEmptyListShowsTheNotice() throws Exception {
        final CommentListActivity list = start(commentList("13"));
        // Item 13 is the empty-list case. Any child appearing in comment_list_ll stands for the
        // notice having been added.
        idleUntil(() -> ((ViewGroup) list.findViewById(R.id.comment_list_ll)).getChildCount() > 0);
        list.findViewById(R.id.comment_comment_et).performClick();
        CommentActivity write = next(list);
        // Sending with an empty field only shows the comment_say toast; no addComment request may
        // be recorded.
        write.findViewById(R.id.comment_header_righttitle).performClick();
        assertEquals(write.getString(R.string.comment_say), ShadowToast.getTextOfLatestToast());
        assertTrue(server.requests().stream().noneMatch(r -> r.path.contains("addComment")));
        ((EditText) write.findViewById(R.id.comment_et)).setText("Hello");
        write.findViewById(R.id.comment_header_righttitle).performClick();
        // The server refuses this comment. Its message is shown and the writing screen stays open.
        idleUntil(() -> "Comment refused".equals(ShadowToast.getTextOfLatestToast()));
        assertFalse(write.isFinishing());
        // Back closes the screen, yet opening the writer again shows the "Hello" draft, so the
        // text outlives the closed screen.
        write.onKeyDown(KeyEvent.KEYCODE_BACK, new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
        assertTrue(write.isFinishing());
        list.findViewById(R.id.comment_comment_et).performClick();
        CommentActivity again = next(list);
        assertEquals("Hello", ((EditText) again.findViewById(R.id.comment_et)).getText().toString());
    }

    @Test
    public void deletingOwnReplyMarksIt() throws Exception {
        // This nickname makes the first reply of row 1 the user's own, so its popup offers delete.
        MyApplication.get().setNickName("Zhang");
        final CommentListActivity list = start(commentList("12"));
        final ListView rows = list.findViewById(R.id.can_content_view);
        idleUntil(() -> layOut(rows) > 2);
        rows.getChildAt(1).findViewById(R.id.comment_item_reply_content_1).findViewById(R.id.expand_text_view).performClick();
        popupItem(R.id.comment_popup_delete).performClick();
        idleUntil(() -> layOut(rows) > 2 && list.getString(R.string.comment_deleted).equals(
                text(rows.getChildAt(1).findViewById(R.id.comment_item_reply_content_1), R.id.expandable_text)));
        // The reply is deleted as comment 103, while its parent row keeps its own text.
        assertEquals("103", server.last("/portal/news/deleteComments").form.get("commentId"));
        assertEquals("Too slow", text(rows.getChildAt(1), R.id.expandable_text));
    }

    @Test
    public void commentWithoutRepliesShowsNoReplyBlock() throws Exception {
        final CommentListActivity list = start(commentList("12"));
        final ListView rows = list.findViewById(R.id.can_content_view);
        idleUntil(() -> layOut(rows) > 2);
        // isShown is false when the view or any ancestor is not visible, so row 0, which has no
        // replies, must hide its reply block.
        assertFalse(rows.getChildAt(0).findViewById(R.id.comment_item_reply_all).isShown());
    }

    @Test
    public void myCommentsOpenTheItemsTheyBelongTo() throws Exception {
        final MyCommentActivity mine = start(new Intent(RuntimeEnvironment.getApplication(), MyCommentActivity.class));
        final ListView rows = mine.findViewById(R.id.can_content_view);
        idleUntil(() -> layOut(rows) > 2 && text(mine, R.id.my_comment_name).length() > 0);
        // Row 0 belongs to a government item, and clicking it opens NewsActivity on that item's
        // page with lat, lng and token appended.
        assertEquals("Passport renewal", text(rows.getChildAt(0), R.id.comment_item_mine_tv));
        rows.getChildAt(0).findViewById(R.id.comment_item_mine).performClick();
        NewsActivity news = next(mine);
        assertEquals("http://service-hall.example/lys/app/gov/govDetails_2.1.1.15.html?id=12&lat=0.0&lng=0.0&token=",
                shadowOf((WebView) news.findViewById(R.id.detail_webview)).getLastLoadedUrl());
        // Row 1 belongs to a consultation, so clicking it starts ConsultDetailActivity with
        // consultId 31.
        rows.getChildAt(1).findViewById(R.id.comment_item_mine).performClick();
        Intent consult = shadowOf(mine).getNextStartedActivity();
        assertEquals(ConsultDetailActivity.class.getName(), consult.getComponent().getClassName());
        assertEquals("31", consult.getStringExtra("consultId"));
        idleUntil(() -> !ShadowDialog.getLatestDialog().isShowing()); // the item screen's own request has its answer
    }

    @Test
    public void myCommentsWithoutAnItemListShowTheNotice() throws Exception {
        // The backend is swapped before the screen starts. The notice view appearing is the whole
        // check.
        backend("mycomments-none");
        final MyCommentActivity mine = start(new Intent(RuntimeEnvironment.getApplication(), MyCommentActivity.class));
        idleUntil(() -> mine.findViewById(R.id.home_msg_noData) != null);
    }

    @Test
    public void ownCommentInMyCommentsCanBeDeleted() throws Exception {
        final MyCommentActivity mine = start(new Intent(RuntimeEnvironment.getApplication(), MyCommentActivity.class));
        final ListView rows = mine.findViewById(R.id.can_content_view);
        idleUntil(() -> layOut(rows) > 2 && text(mine, R.id.my_comment_name).length() > 0);
        rows.getChildAt(0).findViewById(R.id.expand_text_view).performClick();
        popupItem(R.id.comment_popup_delete).performClick();
        idleUntil(() -> layOut(rows) > 0 && mine.getString(R.string.comment_deleted).equals(text(rows.getChildAt(0), R.id.expandable_text)));
        // In My comments the user's own first row is deleted as comment 201 and then shows the
        // comment_deleted text.
        assertEquals("201", server.last("/portal/news/deleteComments").form.get("commentId"));
    }

    /** The intent a detail screen sends to open an item's comments. */
    static Intent commentList(String id) {
        return new Intent(RuntimeEnvironment.getApplication(), CommentListActivity.class).putExtra("id", id)
                .putExtra("type", "gov").putExtra("finsh", "gov");
    }

    /** Lays the list out on a tall area (the screen leaves it little room) and counts its rows. */
    static int layOut(ViewGroup rows) {
        // EXACTLY specs force a 480 by 4000 size whatever the parent allows. The child count
        // returned is then the number of rows built for that height.
        rows.measure(View.MeasureSpec.makeMeasureSpec(480, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(4000, View.MeasureSpec.EXACTLY));
        rows.layout(0, 0, 480, 4000);
        return rows.getChildCount();
    }

    /** Types a comment and sends it; the screen closes once the server took it. Gives the result code. */
    static int send(final CommentActivity screen, String comment) throws Exception {
        ((EditText) screen.findViewById(R.id.comment_et)).setText(comment);
        // The header's right title submits. isFinishing turning true marks that the server
        // accepted the comment and the screen closed.
        screen.findViewById(R.id.comment_header_righttitle).performClick();
        idleUntil(screen::isFinishing);
        return shadowOf(screen).getResultCode();
    }

    static View popupItem(int id) {
        // Reads the newest popup window, so it has to be called right after the click that opened
        // the wanted popup.
        return shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow().getContentView().findViewById(id);
    }

    static String text(Object in, int id) {
        // Accepts either a View or an Activity. Any other type ends in a ClassCastException.
        View root = in instanceof View ? (View) in : ((Activity) in).getWindow().getDecorView();
        return ((TextView) root.findViewById(id)).getText().toString();
    }
}
