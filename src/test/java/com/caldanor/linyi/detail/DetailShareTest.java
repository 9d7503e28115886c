/*
 * Robolectric tests for the share sheets of NewsActivity, ConsultDetailActivity and
 * HallDetailActivity, run against the "detailshare" backend with a logged-in user. Each test waits
 * for the detail request (collect tag set), then opens the sheet with openSheet. openSheet sleeps
 * past the share button's double-tap guard, clicks the button and returns the content view of the
 * popup it shows. Mail and SMS are checked through started intents, and copy through the
 * clipboard. A share target whose app is not installed shows a toast; an installed one ends in a
 * report posted to sendMsgAfterShare, whose JSON fields are checked.
 */
package com.caldanor.linyi.detail;

import static com.caldanor.linyi.AppTestSupport.backend;
import static com.caldanor.linyi.AppTestSupport.idleUntil;
import static com.caldanor.linyi.AppTestSupport.start;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.ClipboardManager;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.os.Looper;
import android.view.View;
import android.widget.PopupWindow;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;
import com.caldanor.linyi.R;
import com.caldanor.linyi.base.app.MyApplication;
import com.caldanor.linyi.main.common.NewsActivity;
import com.caldanor.linyi.main.government.ConsultDetailActivity;
import com.caldanor.linyi.main.government.HallDetailActivity;
import com.caldanor.linyi.main.user.login.LoginPwdActivity;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

import backend.BackendServer;

/** Sharing an item through the share sheet (mail, SMS, link, share apps) and reporting the share. */
@RunWith(RobolectricTestRunner.class)
public class DetailShareTest {

    /**
     * The link every share of news item 7 carries; the mail text, the SMS body and the clipboard
     * are compared against it.
     */
    private static final String SHARE_URL = "http://www.news-portal.example/appsTest/news/newsShare.html?id=7";
    private BackendServer server;

    @Before
    public void setUp() {
        server = backend("detailshare");
        MyApplication app = MyApplication.get();
        // The login phone is set because the share report sends it as mobilePhone.
        app.setIsLogin(true);
        app.setAccessToken("tok1");
        app.setLoginPhone("13800000000");
    }

    /** The intent a news list row sends (NewsListAdapter on "my favourites"). */
    static Intent newsItem() {
        // Item 7 of type news, matching the id in SHARE_URL; there is no loadUrl or position
        // extra.
        return new Intent(RuntimeEnvironment.getApplication(), NewsActivity.class).putExtra("id", "7")
                .putExtra("type", "news");
    }

    @Test
    public void newsIsSharedByMailSmsLinkAndShareAppWhoseOutcomeIsReported() throws Exception {
        final NewsActivity news = start(newsItem());
        // Sharing needs the item's details, so the test waits for the detail answer first.
        idleUntil(() -> news.findViewById(R.id.detail_collection).getTag() != null);
        // The title is the localized news label, a dash and the item title; the mail subject and
        // text both begin with it.
        String title = news.getString(R.string.tv_news) + "-Bridge reopens";

        openSheet(news, R.id.detail_share).findViewById(R.id.detail_share_email).performClick();
        Intent mail = shadowOf(news).getNextStartedActivity();
        assertEquals("mailto:", mail.getDataString());
        // The subject is the title followed by the come-from text; the body puts the link between
        // them on its own line: title, newline, SHARE_URL, come-from text.
        assertEquals(title + news.getString(R.string.detail_share_comefrom), mail.getStringExtra(Intent.EXTRA_SUBJECT));
        assertEquals(title + "\n" + SHARE_URL + news.getString(R.string.detail_share_comefrom),
                mail.getStringExtra(Intent.EXTRA_TEXT));

        openSheet(news, R.id.detail_share).findViewById(R.id.detail_share_sms).performClick();
        Intent sms = shadowOf(news).getNextStartedActivity();
        assertEquals("vnd.android-dir/mms-sms", sms.getType());
        // The SMS body is exactly the mail text.
        assertEquals(mail.getStringExtra(Intent.EXTRA_TEXT), sms.getStringExtra("sms_body"));

        openSheet(news, R.id.detail_share).findViewById(R.id.detail_share_copy).performClick();
        // Copy puts only the link on the clipboard, without the title.
        assertEquals(SHARE_URL, clipboard());
        assertEquals(news.getString(R.string.detail_share_success), ShadowToast.getTextOfLatestToast());

        openSheet(news, R.id.detail_share).findViewById(R.id.detail_share_wx_friends_ll).performClick();
        // With no app installed for this target, the not-installed toast is shown.
        assertEquals(news.getString(R.string.share_no_install_msg), ShadowToast.getTextOfLatestToast());

        // Registering a package under the share app's name makes it count as installed, so the
        // next target goes on to share.
        PackageInfo qq = new PackageInfo();
        qq.packageName = "com.tencent.mobileqq";
        shadowOf(news.getPackageManager()).installPackage(qq);
        openSheet(news, R.id.detail_share).findViewById(R.id.detail_share_qq_friends_ll).performClick();
        // The report is sent asynchronously; no share app runs here, so the outcome is a cancel
        // toast, and the report sent with it carries shareState 3.
        idleUntil(() -> server.last("/portal/app/sendMsgAfterShare") != null);
        assertEquals(news.getString(R.string.share_cancle), ShadowToast.getTextOfLatestToast());
        // The report is JSON in the form field params; contentTitle is the item title, "--" and a
        // second part, and mobilePhone is the login phone from setUp.
        JSONObject report = JSON.parseObject(server.last("/portal/app/sendMsgAfterShare").form.get("params"));
        assertEquals("7", report.getString("contentId"));
        assertEquals("3", report.getString("shareState"));
        assertEquals("news", report.getString("shareType"));
        // shareGoal 2 is the value sent for this target.
        assertEquals("2", report.getString("shareGoal"));
        assertEquals("Bridge reopens--Transport office", report.getString("contentTitle"));
        assertEquals("13800000000", report.getString("mobilePhone"));
    }

    @Test
    public void shareSheetGivesEachTargetRoom() throws Exception {
        final NewsActivity news = start(newsItem());
        idleUntil(() -> news.findViewById(R.id.detail_collection).getTag() != null);
        View sheet = openSheet(news, R.id.detail_share);
        // Idling lets the popup lay out; every target and the cancel button must then have a
        // positive height, so none is squeezed to nothing.
        shadowOf(Looper.getMainLooper()).idle();
        for (int id : new int[]{R.id.detail_share_wx_friends_ll, R.id.detail_share_wx_ll, R.id.detail_share_qq_friends_ll,
                R.id.detial_share_qq_zone_ll, R.id.detail_share_email, R.id.detail_share_sms, R.id.detail_share_copy,
                R.id.detail_share_cancle_tv}) {
            assertTrue(sheet.findViewById(id).getHeight() > 0);
        }
    }

    @Test
    public void consultDetailSharesByMailSmsAndLinkAndHallDetailSheetOnlyCloses() throws Exception {
        // A consult item; its title is prefixed with the online-consult label rather than the news
        // label.
        final ConsultDetailActivity consult = start(new Intent(RuntimeEnvironment.getApplication(), ConsultDetailActivity.class)
                .putExtra("consultId", "31").putExtra("type", "consults").putExtra("finsh", "gov"));
        idleUntil(() -> consult.findViewById(R.id.detail_collection).getTag() != null);
        String text = consult.getString(R.string.title_online_consult) + "-Noise at night";
        View sheet = openSheet(consult, R.id.detail_share);
        sheet.findViewById(R.id.detail_share_email).performClick();
        assertEquals(text + consult.getString(R.string.detail_share_comefrom),
                shadowOf(consult).getNextStartedActivity().getStringExtra(Intent.EXTRA_SUBJECT));
        // The sheet is opened again for each target, each time past the double-tap guard.
        sheet = openSheet(consult, R.id.detail_share);
        sheet.findViewById(R.id.detail_share_sms).performClick();
        String body = shadowOf(consult).getNextStartedActivity().getStringExtra("sms_body");
        assertTrue(body.startsWith(text + "\n"));
        openSheet(consult, R.id.detail_share).findViewById(R.id.detail_share_copy).performClick();
        // The consult link is not fixed here: the copied link must sit in the SMS body right after
        // a newline and just before the come-from text.
        assertTrue(body.contains("\n" + clipboard() + consult.getString(R.string.detail_share_comefrom)));

        // HallDetailActivity has its own share button id; a tap on the pop_outside area must
        // dismiss the sheet.
        HallDetailActivity hall = start(new Intent(RuntimeEnvironment.getApplication(), HallDetailActivity.class)
                .putExtra("id", "33").putExtra("type", "gov"));
        openSheet(hall, R.id.hall_detail_share).findViewById(R.id.pop_outside).performClick();
        assertFalse(latestPopup().isShowing());
    }

    @Test
    public void loggedOutShareGoesToLogin() throws Exception {
        // Logged out, the share button starts password login with comefrom naming NewsActivity.
        MyApplication.get().setIsLogin(false);
        final NewsActivity news = start(newsItem());
        idleUntil(() -> news.findViewById(R.id.detail_collection).getTag() != null);
        news.findViewById(R.id.detail_share).performClick();
        Intent login = shadowOf(news).getNextStartedActivity();
        assertEquals(LoginPwdActivity.class.getName(), login.getComponent().getClassName());
        assertEquals(NewsActivity.class.getName(), login.getStringExtra("comefrom"));
    }

    /** Taps the share button (past its double-tap guard) and gives the sheet it shows. */
    static View openSheet(Activity screen, int button) throws Exception {
        // The 1001 ms wait clears the guard against a second tap; with a shorter wait the click
        // could be dropped and the isShowing check below would fail.
        Thread.sleep(1001);
        screen.findViewById(button).performClick();
        // The newest popup of the whole application, so the sheet must be the last popup shown.
        PopupWindow sheet = latestPopup();
        assertTrue(sheet.isShowing());
        return sheet.getContentView();
    }

    static PopupWindow latestPopup() {
        return shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow();
    }

    static String clipboard() {
        ClipboardManager cm = (ClipboardManager) RuntimeEnvironment.getApplication().getSystemService(Context.CLIPBOARD_SERVICE);
        // Reads the clip as text; it is called right after a copy tap, when the clipboard holds
        // the link.
        return cm.getText().toString();
    }
}
