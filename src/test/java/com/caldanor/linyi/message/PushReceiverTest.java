/*
 * Broadcasts push intents to the app under Robolectric and checks what its manifest-registered
 * receiver does: which screen it starts, with which extras, and which requests reach the test
 * server. Each test builds its intent, either with opened or with inline extras, and sends it
 * through push. push also runs the main looper, so the receiver's work happens before the
 * assertions. Network effects are asynchronous, so tests poll with idleUntil until the server has
 * recorded the expected path, then read that request's form fields or headers.
 */
package com.caldanor.linyi.message;

import static com.caldanor.linyi.AppTestSupport.backend;
import static com.caldanor.linyi.AppTestSupport.idleUntil;
import static com.caldanor.linyi.AppTestSupport.start;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.ActivityManager;
import android.app.Application;
import android.content.Context;
import android.content.Intent;
import android.os.Looper;

import com.caldanor.linyi.base.app.MyApplication;
import com.caldanor.linyi.main.common.MainActivity;
import com.caldanor.linyi.main.common.NewsActivity;
import com.caldanor.linyi.main.common.SplashActivity;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.time.Duration;
import java.util.Collections;

import backend.BackendServer;
import cn.jpush.android.api.JPushInterface;

/** Push notices reach PushReceiver through its manifest registration. */
@RunWith(RobolectricTestRunner.class)
public class PushReceiverTest {

    /**
     * The notification extra: its result names news as the thing to open and carries id, title and
     * url, which the tests expect back as the id, type and loadUrl extras of NewsActivity.
     */
    private static final String NOTICE = "{\"result\":{\"open\":\"news\",\"value\":{\"id\":\"77\","
            + "\"title\":\"Road works\",\"url\":\"http://portal.example/n/77.html?x=1\"}}}";

    private BackendServer server;
    private Application app;

    @Before
    public void setUp() {
        // Every assertion on requests reads them back from this server by path, through last or
        // requests.
        server = backend("push");
        app = RuntimeEnvironment.getApplication();
    }

    private void push(String action, Intent intent) {
        // setAction changes the intent and returns it; idling the main looper for 500 ms of its
        // clock lets the receiver run, along with any work it posts within that delay.
        app.sendBroadcast(intent.setAction(action));
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(500));
    }

    private Intent opened(String extra) {
        // The notification id 31 is what the receiver reports as msgId when it marks the notice
        // read, so the first test expects the string 31 in the setMsgSign form.
        return new Intent().putExtra(JPushInterface.EXTRA_NOTIFICATION_ID, 31)
                .putExtra(JPushInterface.EXTRA_EXTRA, extra);
    }

    private void appInBackground() {
        // Lists the app's own process, with pid 1, as the only running one and marks it
        // IMPORTANCE_CACHED, so a check of running processes finds the app not in the foreground:
        // the not-running case the second test asserts.
        ActivityManager.RunningAppProcessInfo info = new ActivityManager.RunningAppProcessInfo(
                app.getPackageName(), 1, null);
        info.importance = ActivityManager.RunningAppProcessInfo.IMPORTANCE_CACHED;
        shadowOf((ActivityManager) app.getSystemService(Context.ACTIVITY_SERVICE))
                .setProcesses(Collections.singletonList(info));
    }

    @Test
    public void noticeOpenedWhileRunningMarksItReadAndOpensTheNews() throws Exception {
        push(JPushInterface.ACTION_NOTIFICATION_OPENED, opened(NOTICE));
        // Marking the notice read is a network request, so the test waits until the server
        // recorded it before reading its form.
        idleUntil(() -> server.last("/lys/msg/setMsgSign") != null);
        assertEquals("31", server.last("/lys/msg/setMsgSign").form.get("msgId"));
        // With no processes set, the receiver starts NewsActivity itself; getNextStartedActivity
        // pops it from the application's queue.
        Intent news = shadowOf(app).getNextStartedActivity();
        assertEquals(NewsActivity.class.getName(), news.getComponent().getClassName());
        assertEquals("77", news.getStringExtra("id"));
        assertEquals("news", news.getStringExtra("type"));
        assertEquals("http://portal.example/n/77.html?x=1", news.getStringExtra("loadUrl"));
    }

    @Test
    public void noticeOpenedWhileNotRunningStartsSplashWhichOpensTheNews() throws Exception {
        MyApplication.get().setIsFirst(false);
        appInBackground();
        push(JPushInterface.ACTION_NOTIFICATION_OPENED, opened(NOTICE));
        Intent launch = shadowOf(app).getNextStartedActivity();
        assertEquals(SplashActivity.class.getName(), launch.getComponent().getClassName());
        // The splash must start in a cleared task, with no earlier screen below it.
        assertTrue((launch.getFlags() & Intent.FLAG_ACTIVITY_CLEAR_TASK) != 0);
        Activity splash = start(launch);
        idleUntil(() -> shadowOf(splash).peekNextStartedActivity() != null); // after its token request
        // The splash starts NewsActivity first and MainActivity second; each
        // getNextStartedActivity call pops the next one in that order.
        Intent news = shadowOf(splash).getNextStartedActivity();
        assertEquals(NewsActivity.class.getName(), news.getComponent().getClassName());
        assertEquals("77", news.getStringExtra("id"));
        assertEquals(MainActivity.class.getName(),
                shadowOf(splash).getNextStartedActivity().getComponent().getClassName());
        // On the splash path the notice is still marked read.
        idleUntil(() -> server.last("/lys/msg/setMsgSign") != null);
    }

    @Test
    public void registrationIdIsUploadedWithTheDeviceToken() throws Exception {
        push(JPushInterface.ACTION_REGISTRATION_ID,
                new Intent().putExtra(JPushInterface.EXTRA_REGISTRATION_ID, "reg-5"));
        // The upload is asynchronous; the wait ends once the server has recorded it.
        idleUntil(() -> server.last("/lys/updatePushToken") != null);
        assertEquals("reg-5", server.last("/lys/updatePushToken").form.get("pushToken"));
        // The registration id travels twice: as the pushToken form field and as the pushToken
        // header.
        assertEquals("reg-5", server.last("/lys/updatePushToken").header("pushToken"));
        assertEquals(MyApplication.get().getDeviceToken(),
                server.last("/lys/updatePushToken").form.get("deviceToken"));
    }

    @Test
    public void noticeWhoseResultIsEmptyOpensNothing() throws Exception {
        push(JPushInterface.ACTION_NOTIFICATION_OPENED, opened("{\"result\":\"\"}"));
        // An empty result opens no screen and sends no request.
        assertNull(shadowOf(app).getNextStartedActivity());
        // Gives background requests time to reach the server, so an unwanted mark-read request
        // would show up before the empty check.
        Thread.sleep(300);
        assertTrue(server.requests().isEmpty());
    }
}
