/*
 * Robolectric tests that drive NewsActivity against the "detailnews" backend and check what the
 * detail screen loads, requests, starts and gives back. setUp logs the app in with token tok1 and
 * a fixed location, and the tests then find these values in the loaded page URL and in the detail
 * request. The first test enters through the launcher with a notification extra. The other tests
 * start the activity directly from a list-row intent built by listRow. The js helper calls bridge
 * methods by reflection and drains the main looper, so the assertions after it see any activity
 * the bridge started or toast it showed.
 */
package com.caldanor.linyi.detail;

import static com.caldanor.linyi.AppTestSupport.backend;
import static com.caldanor.linyi.AppTestSupport.idleUntil;
import static com.caldanor.linyi.AppTestSupport.launcherIntent;
import static com.caldanor.linyi.AppTestSupport.next;
import static com.caldanor.linyi.AppTestSupport.start;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;
import android.widget.TextView;

import com.caldanor.linyi.R;
import com.caldanor.linyi.base.app.MyApplication;
import com.caldanor.linyi.base.bean.ExtraBean;
import com.caldanor.linyi.main.common.NewsActivity;
import com.caldanor.linyi.main.government.HallDetailActivity;
import com.caldanor.linyi.main.government.route.RouteActivity;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

import java.lang.reflect.Method;
import java.time.Duration;

import backend.BackendServer;

/** A government item opened from a notification: its page, comment count, collect toggle and JS bridges. */
@RunWith(RobolectricTestRunner.class)
public class DetailNewsTest {

    /**
     * Fake backend for this class; last(path) returns the most recent request to a path, so it is
     * read only after the screen has acted.
     */
    private BackendServer server;

    @Before
    public void setUp() {
        server = backend("detailnews");
        // Login state, token and location are set on the application before any activity starts,
        // because the screen reads them when it builds its page URL and its detail request.
        MyApplication app = MyApplication.get();
        app.setIsFirst(false);
        app.setIsLogin(true);
        app.setAccessToken("tok1");
        app.setUserinfoLat(35.5f);
        app.setUserinfoLng(118.25f);
    }

    @Test
    public void notificationOpensGovItemThatCollectsAndAnswersItsPage() throws Exception {
        ExtraBean notice = new ExtraBean();
        notice.setOpen("gov");
        ExtraBean.Value value = new ExtraBean.Value();
        value.setId("12");
        notice.setValue(value);
        // The notification rides on the launcher intent as an ExtraBean extra; open "gov" with
        // value id 12 leads to the gov detail page, with id=12 in its URL.
        Activity splash = start(launcherIntent().putExtra("ExtraBean", notice));
        final NewsActivity news = next(splash); // started last, over the main screen

        WebView web = news.findViewById(R.id.detail_webview);
        // The URL joins the item id, the token and the location from setUp, e.g. lat 35.5 and lng
        // 118.25 give lat=35.5&lng=118.25, so changing any of them changes this expectation.
        assertEquals("https://service-hall.example/lys/app/gov/govDetails_2.1.1.15.html?id=12&token=tok1&lat=35.5&lng=118.25",
                shadowOf(web).getLastLoadedUrl());
        final View collect = news.findViewById(R.id.detail_collection);
        // The collect view's tag stays null until the detail request has answered; waiting on it
        // makes the checks that follow see a finished request.
        idleUntil(() -> collect.getTag() != null);
        assertEquals("35.5", server.last("/lys/gov/govDetail").queryParams.get("lat"));
        View icon = news.findViewById(R.id.detail_comment_iv);
        // The comment count is read from the comment icon's sibling, the second child of its
        // parent.
        assertEquals("5", ((TextView) ((ViewGroup) icon.getParent()).getChildAt(1)).getText().toString());

        collect.performClick();
        // Clicks toggle the collect state: the tag becomes 1 after favorite and 0 after
        // cancelFavorite; the test waits on the tag because the request completes asynchronously.
        idleUntil(() -> Integer.valueOf(1).equals(collect.getTag()));
        assertEquals(news.getString(R.string.collect_success), ShadowToast.getTextOfLatestToast());
        assertEquals("tok1", server.last("/lys/gov/12/favorite").header("access_token"));
        collect.performClick();
        idleUntil(() -> Integer.valueOf(0).equals(collect.getTag()));
        assertEquals("POST", server.last("/lys/gov/12/cancelFavorite").method);

        // "Control" is the name under which the page reaches the native bridge; each call below
        // starts at most one activity, read in order with getNextStartedActivity.
        Object control = shadowOf(web).getJavascriptInterface("Control");
        // The phone number arrives as a double; 13800000000d must come out as tel:13800000000,
        // with no decimal point or exponent.
        js(control, "getPhone", 13800000000d);
        assertEquals("tel:13800000000", shadowOf(news).getNextStartedActivity().getDataString());
        // goNavi takes longitude first and latitude second, since the route's lat extra comes out
        // as 35.5.
        js(control, "goNavi", 118.25d, 35.5d);
        Intent route = shadowOf(news).getNextStartedActivity();
        assertEquals(RouteActivity.class.getName(), route.getComponent().getClassName());
        assertEquals(35.5d, route.getDoubleExtra("lat", 0), 0);
        js(control, "getDetail", "33");
        Intent hall = shadowOf(news).getNextStartedActivity();
        assertEquals(HallDetailActivity.class.getName(), hall.getComponent().getClassName());
        assertEquals("33", hall.getStringExtra("id"));
        // The content extra is not among the bridge arguments, so the screen fills it from data of
        // its own.
        assertEquals("Entry-exit office", hall.getStringExtra("content"));

        // errorReload on the second bridge acts after a delay; idling one second of looper time
        // runs it, after which the page history has been cleared.
        js(shadowOf(web).getJavascriptInterface("ICYbridge"), "errorReload");
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
        assertTrue(shadowOf(web).wasClearHistoryCalled());
    }

    @Test
    public void listNewsGivesBackItsCommentCountUnlessRefusedWhenItsBridgesWithoutDataRefuse() throws Exception {
        // For item 9 the detail answers, and back gives result code 105 with the comment count and
        // the row position 2 from the intent.
        final NewsActivity read = start(listRow("9"));
        idleUntil(() -> read.findViewById(R.id.detail_collection).getTag() != null);
        read.onBackPressed();
        assertEquals(105, shadowOf(read).getResultCode());
        assertEquals(4, shadowOf(read).getResultIntent().getIntExtra("commentnum", -1));
        assertEquals(2, shadowOf(read).getResultIntent().getIntExtra("position", -1));

        // Here the intent's loadUrl is loaded exactly as given, with no token or location added.
        String page = "https://news.example/appsTest/news/news.html?id=8";
        final NewsActivity news = start(listRow("8"));
        WebView web = news.findViewById(R.id.detail_webview);
        assertEquals(page, shadowOf(web).getLastLoadedUrl());
        // The detail request for item 8 is refused, its message is shown as a toast and the bottom
        // bar is hidden.
        idleUntil(() -> "No such item".equals(ShadowToast.getTextOfLatestToast()));
        assertEquals(View.GONE, news.findViewById(R.id.detail_bottom).getVisibility());
        assertEquals("POST", server.last("/lys/news/8").method);

        Object control = shadowOf(web).getJavascriptInterface("Control");
        js(control, "getDetail", "33");
        js(control, "getPhone", 0d);
        // A null here covers both calls: neither getDetail nor getPhone with 0 started anything.
        assertNull(shadowOf(news).getNextStartedActivity());
        assertEquals(news.getString(R.string.msg_no_phone), ShadowToast.getTextOfLatestToast());
        js(control, "getPhone", 5550100d);
        // 5550100d gives tel:05550100, so a leading zero is added to this number.
        assertEquals("tel:05550100", shadowOf(news).getNextStartedActivity().getDataString());
        // With the refused detail, back finishes the screen without setting a result intent,
        // unlike item 9.
        news.onBackPressed();
        assertTrue(news.isFinishing());
        assertNull(shadowOf(news).getResultIntent());
    }

    @Test
    public void failedDetailRequestHidesTheBottomBarWithItsCollectControl() throws Exception {
        final NewsActivity news = start(listRow("7")); // no answer for this item: the request fails
        // Once the bottom bar is gone, isShown is false for the collect control inside it.
        idleUntil(() -> news.findViewById(R.id.detail_bottom).getVisibility() == View.GONE);
        assertFalse(news.findViewById(R.id.detail_collection).isShown());
    }

    /** The intent a news list row sends (NewsListAdapter), which wants the comment count back. */
    static Intent listRow(String id) {
        // Position 2 is what comes back with the comment count, and loadUrl points at the news
        // page for the same id.
        return new Intent(RuntimeEnvironment.getApplication(), NewsActivity.class).putExtra("id", id)
                .putExtra("type", "news").putExtra("position", 2).putExtra("finsh", "news")
                .putExtra("loadUrl", "https://news.example/appsTest/news/news.html?id=" + id);
    }

    /** Calls a JS bridge method as the page would. */
    static void js(Object bridge, String name, Object... args) throws Exception {
        // Matches by name only and takes the first declared method of that name, so overloads are
        // not told apart; numbers are passed as Double to fit the bridge's parameter types.
        for (Method m : bridge.getClass().getDeclaredMethods()) {
            if (m.getName().equals(name)) {
                // Needed when the bridge class or method is not public.
                m.setAccessible(true);
                m.invoke(bridge, args);
                // Runs work the bridge posted to the main thread, so callers can assert on started
                // activities and toasts right away.
                shadowOf(Looper.getMainLooper()).idle();
                return;
            }
        }
        // An unknown name fails the test instead of silently doing nothing.
        throw new NoSuchMethodException(name);
    }
}
