/*
 * Drives the settings screens through Robolectric, starting from the main activity's my tab: the
 * push switch, cache clearing, dialing, log out, the notice switches, the about screen's update
 * download and install, and feedback. Each test first points the fake backend at a named data set
 * with backend(...), then seeds MyApplication flags in myTab before launching. It taps views,
 * waits on idleUntil for asynchronous work, and then asserts on Robolectric shadows, the server's
 * recorded requests and MyApplication state. popupOk and offer act on whatever popup or dialog was
 * shown last, so they must run right after the step that shows it.
 */
package com.caldanor.linyi.account;

import static com.caldanor.linyi.AppTestSupport.backend;
import static com.caldanor.linyi.AppTestSupport.idleUntil;
import static com.caldanor.linyi.AppTestSupport.launcherIntent;
import static com.caldanor.linyi.AppTestSupport.next;
import static com.caldanor.linyi.AppTestSupport.start;
import static com.caldanor.linyi.account.Ui.open;
import static com.caldanor.linyi.account.Ui.sent;
import static com.caldanor.linyi.account.Ui.tap;
import static com.caldanor.linyi.account.Ui.text;
import static com.caldanor.linyi.account.Ui.toast;
import static com.caldanor.linyi.account.Ui.type;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.app.Application;
import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.RadioButton;
import android.widget.TextView;

import com.caldanor.linyi.R;
import com.caldanor.linyi.base.app.MyApplication;
import com.caldanor.linyi.base.bean.AppUpdate;
import com.caldanor.linyi.base.storage.StoragePaths;
import com.caldanor.linyi.main.common.DownLoadService;
import com.caldanor.linyi.main.common.MainActivity;
import com.caldanor.linyi.main.user.AboutNewActivity;
import com.caldanor.linyi.main.user.FeedbackActivity;
import com.caldanor.linyi.main.user.NoticeSettingActivity;
import com.caldanor.linyi.main.user.SettingActivity;
import com.caldanor.linyi.main.user.login.LoginPwdActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowNetworkInfo;

import java.io.File;
import java.io.FileOutputStream;

import backend.BackendServer;
import cn.jpush.android.api.JPushInterface;

/** Log out, settings, about and update, feedback — each reached from the my tab. */
@RunWith(RobolectricTestRunner.class)
public class SettingsTest {

    /**
     * Robolectric's application, which the helpers use for system services and for shadow queries
     * of started activities, services and popup windows.
     */
    private static final Application APP = RuntimeEnvironment.getApplication();

    /**
     * Sets the login fields before the activity starts, so the launched screens read this state; a
     * logged-out user gets empty nickname and phone.
     */
    private static MainActivity myTab(boolean loggedIn) throws Exception {
        MyApplication.get().setIsFirst(false);
        MyApplication.get().setIsLogin(loggedIn);
        MyApplication.get().setNickName(loggedIn ? "zhang01" : "");
        MyApplication.get().setLoginPhone(loggedIn ? "13912345678" : "");
        MainActivity main = next(start(launcherIntent()));
        ((RadioButton) main.findViewById(R.id.home_page_my)).performClick();
        // Runs the tab switch's fragment transaction now, so the my tab's views are attached
        // before callers look them up with findViewById.
        main.getSupportFragmentManager().executePendingTransactions();
        return main;
    }

    /**
     * Confirms the latest popup by clicking tv_clear_ok; the clear-cache and log-out confirmations
     * both go through it, so it acts on whichever popup appeared last.
     */
    private static void popupOk() {
        PopupWindow popup = shadowOf(APP).getLatestPopupWindow();
        popup.getContentView().findViewById(R.id.tv_clear_ok).performClick();
    }

    /**
     * Reads JPushInterface's private static "stopped" flag by reflection, passing null because the
     * field is static; a missing field throws NoSuchFieldException and fails the test.
     */
    private static boolean pushStopped() throws Exception {
        java.lang.reflect.Field f = JPushInterface.class.getDeclaredField("stopped");
        f.setAccessible(true);
        return f.getBoolean(null);
    }

    /** The update offer (a CommonDialog) when it is the latest dialog shown, else null. */
    private static Dialog offer() {
        // Returns the dialog only while it is showing and holds common_dialog_title, so an
        // AlertDialog or a dismissed offer gives null, which idleUntil can poll.
        Dialog d = ShadowDialog.getLatestDialog();
        return d != null && d.isShowing() && d.findViewById(R.id.common_dialog_title) != null ? d : null;
    }

    /**
     * Reports a connected Wi-Fi network as active; the about test needs this for the download to
     * start, and the no-Wi-Fi test leaves it out.
     */
    private static void onWifi() {
        ConnectivityManager cm = (ConnectivityManager) APP.getSystemService(Context.CONNECTIVITY_SERVICE);
        shadowOf(cm).setActiveNetworkInfo(ShadowNetworkInfo.newInstance(NetworkInfo.DetailedState.CONNECTED,
                ConnectivityManager.TYPE_WIFI, 0, true, NetworkInfo.State.CONNECTED));
    }

    @Test
    public void settingsFromMyTabSwitchPushClearCacheDialAndLogOut() throws Exception {
        backend("user-update");
        // Writes 2048 zero bytes into the cache directory, which the screen reports as 2048 / 1024
        // = "2.00KB" and as "0B" once cleared.
        try (FileOutputStream out = new FileOutputStream(new File(APP.getCacheDir(), "page.bin"))) {
            out.write(new byte[2048]);
        }
        MainActivity main = myTab(true);
        tap(main, R.id.user_setting_rl);
        SettingActivity settings = next(main);
        assertEquals(settings.getString(R.string.tv_exit), text(settings, R.id.btn_logout));

        // The first tap turns receiving off and stops push; the second turns both back on, so the
        // switch is checked in each direction.
        tap(settings, R.id.tb_setting_notification);
        assertFalse(MyApplication.get().getPushTokenReceive());
        assertTrue(pushStopped());
        tap(settings, R.id.tb_setting_notification);
        assertTrue(MyApplication.get().getPushTokenReceive());
        assertFalse(pushStopped());

        assertEquals("2.00KB", text(settings, R.id.cache_size_tv));
        tap(settings, R.id.rl_setting_clearcache);
        popupOk();
        // The success toast names the size that was freed, the same "2.00KB" shown before
        // clearing.
        assertEquals(settings.getString(R.string.msg_clear_success, "2.00KB"), toast());
        assertEquals("0B", text(settings, R.id.cache_size_tv));

        // The dial only starts after the confirm dialog's positive button, and may start later,
        // hence the wait.
        tap(settings, R.id.rl_setting_connection_us);
        ((AlertDialog) ShadowDialog.getLatestDialog()).getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        idleUntil(() -> shadowOf(settings).peekNextStartedActivity() != null);
        Intent dial = shadowOf(settings).getNextStartedActivity();
        assertEquals(Intent.ACTION_DIAL, dial.getAction());
        assertEquals("tel:000-0000000", dial.getData().toString());

        // The log-out button first shows a popup asking msg_exit; only after popupOk are the login
        // fields cleared.
        tap(settings, R.id.btn_logout);
        TextView message = shadowOf(APP).getLatestPopupWindow().getContentView().findViewById(R.id.tv_clear);
        assertEquals(settings.getString(R.string.msg_exit), message.getText().toString());
        popupOk();
        assertFalse(MyApplication.get().getIsLogin());
        assertEquals("", MyApplication.get().getLoginPhone());
        assertEquals("", MyApplication.get().getNickName());
        // The same button then reads as login, since the user is now logged out.
        assertEquals(settings.getString(R.string.tv_login), text(settings, R.id.btn_logout));
    }

    @Test
    public void noticeSettingsFromSettingsStoreEachSwitch() throws Exception {
        backend("user-update");
        // Logged out: notice settings are reachable without an account.
        MainActivity main = myTab(false);
        tap(main, R.id.user_setting_rl);
        SettingActivity settings = next(main);
        tap(settings, R.id.rl_setting_notification_new);
        NoticeSettingActivity notice = next(settings);
        // Each switch is stored straight into MyApplication; turning receiving off also hides the
        // ll_set group.
        tap(notice, R.id.tb_notification_voice);
        assertFalse(MyApplication.get().getPushTokenVoice());
        tap(notice, R.id.tb_notification_vibration);
        assertFalse(MyApplication.get().getPushTokenVibration());
        tap(notice, R.id.tb_setting_notification);
        assertFalse(MyApplication.get().getPushTokenReceive());
        assertEquals(android.view.View.GONE, notice.findViewById(R.id.ll_set).getVisibility());
    }

    @Test
    public void aboutFindsNewBuildDownloadsOverWifiAndOffersInstall() throws Exception {
        // The returned server is kept so the test can read the recorded apk request.
        BackendServer server = backend("user-update");
        onWifi();
        MainActivity main = myTab(false);
        tap(main, R.id.user_setting_rl);
        SettingActivity settings = next(main);
        tap(settings, R.id.rl_setting_about);
        AboutNewActivity about = next(settings);
        // Shows the running build's version, while the backend offers "2.0 build 999".
        assertEquals("1.0 build 1", text(about, R.id.tv_version));
        // On Wi-Fi the about screen starts the download service by itself once the check answers.
        idleUntil(() -> shadowOf(APP).peekNextStartedService() != null);

        // Android 5+ starts only explicit service intents: this one names the package and resolves to DownLoadService.
        Intent service = shadowOf(APP).getNextStartedService();
        assertEquals(APP.getPackageName(), service.getPackage());
        assertEquals(DownLoadService.class.getName(),
                APP.getPackageManager().resolveService(service, 0).serviceInfo.name);
        // The update record travels as the parcelable extra "app" and names the apk to fetch.
        AppUpdate update = service.getParcelableExtra("app");
        assertEquals("linyi-2.0.apk", update.getApkName());

        // Robolectric only records started services, so the test builds DownLoadService from the
        // same intent and runs its start command with start id 1.
        Robolectric.buildService(DownLoadService.class, service).create().startCommand(0, 1);
        File apk = new File(StoragePaths.apkDir + "linyi-2.0.apk");
        // Waits for both the file on disk and the install offer, which appear in that order but
        // asynchronously.
        idleUntil(() -> apk.isFile() && offer() != null);
        assertEquals(server.last("/apk/linyi-2.0.apk").method, "GET");
        // The stored size equals the file length.
        assertEquals(apk.length(), MyApplication.get().getFileSize());
        Dialog offer = offer();
        // The offer's title is update_newversion followed by the new version text.
        assertEquals(about.getString(R.string.update_newversion) + "2.0 build 999",
                ((TextView) offer.findViewById(R.id.common_dialog_title)).getText().toString());
        // Cleared first so the assertion below shows the install click sets isFirst.
        MyApplication.get().setIsFirst(false);
        offer.findViewById(R.id.common_dialog_btn_submit).performClick();
        idleUntil(() -> shadowOf(APP).peekNextStartedActivity() != null);
        // Installing means a VIEW intent on the apk's file URI with the package-archive MIME type.
        Intent install = shadowOf(APP).getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, install.getAction());
        assertEquals("file://" + apk.getPath(), install.getData().toString());
        assertEquals("application/vnd.android.package-archive", install.getType());
        assertTrue(MyApplication.get().getIsFirst());

        // Next visit: the same build is on disk with the recorded size, so install is offered at once.
        AboutNewActivity again = open(AboutNewActivity.class, new Intent());
        // Waits for a new offer dialog, not the first one that is still the latest until replaced.
        idleUntil(() -> offer() != null && offer() != offer);
        offer().findViewById(R.id.common_dialog_btn_submit).performClick();
        idleUntil(() -> shadowOf(APP).peekNextStartedActivity() != null);
        assertEquals("file://" + apk.getPath(), shadowOf(APP).getNextStartedActivity().getData().toString());
        // The only started service was already taken at the first visit, so null here means the
        // second visit started no download.
        assertNull(shadowOf(APP).getNextStartedService());
        assertFalse(again.isFinishing());
    }

    @Test
    public void aboutWithoutWifiDoesNotDownloadAndClosesOnErrorAnswer() throws Exception {
        // No onWifi here: after the latest dialog closes, no download service has been started and
        // the screen stays open.
        backend("user-update");
        AboutNewActivity about = open(AboutNewActivity.class, new Intent());
        idleUntil(() -> !ShadowDialog.getLatestDialog().isShowing());
        assertNull(shadowOf(APP).getNextStartedService());
        assertFalse(about.isFinishing());

        // The error data set makes the version check fail, so the second about screen shows this
        // toast and finishes itself.
        backend("user-update-err");
        AboutNewActivity refused = open(AboutNewActivity.class, new Intent());
        idleUntil(refused::isFinishing);
        assertEquals("暂无版本信息", toast());
    }

    @Test
    public void feedbackFromMyTabNeedsLoginThenListsAndSends() throws Exception {
        // Logged out, the feedback row starts LoginPwdActivity for a result instead of the
        // feedback screen.
        BackendServer server = backend("user-feedback");
        MainActivity main = myTab(false);
        tap(main, R.id.response_rl);
        assertEquals(LoginPwdActivity.class.getName(),
                shadowOf(main).getNextStartedActivityForResult().intent.getComponent().getClassName());

        // Sets the flag directly rather than going through login, then taps again to reach
        // feedback.
        MyApplication.get().setIsLogin(true);
        tap(main, R.id.response_rl);
        FeedbackActivity feedback = next(main);
        ListView list = feedback.findViewById(R.id.can_content_view);
        // The list fills asynchronously; populateItems then lays out the rows so getChildAt
        // returns them.
        idleUntil(() -> list.getAdapter().getCount() == 2);
        shadowOf(list).populateItems();
        assertEquals("能否增加夜间模式", ((TextView) list.getChildAt(0).findViewById(R.id.tv_feedback_msg)).getText().toString());
        assertEquals("管理员", ((TextView) list.getChildAt(1).findViewById(R.id.tv_feedback_username)).getText().toString());

        // An empty message sends nothing to addFeedBack.
        tap(feedback, R.id.btn_send);
        assertTrue(server.requests("/api/cust/addFeedBack").isEmpty());
        // Kept to detect the refill: the list counts as reloaded once its first item is a
        // different object.
        Object shownRow = list.getAdapter().getItem(0);
        type(feedback, R.id.et_msg, "谢谢");
        tap(feedback, R.id.btn_send);
        // sent, the list is asked for again and refilled from the answer
        idleUntil(() -> server.requests("/api/cust/feedBacks").size() == 2 && list.getAdapter().getItem(0) != shownRow);
        // sent also fails the test unless the request came over https.
        assertEquals("谢谢", sent(server, "/api/cust/addFeedBack").get("msg"));
        // The input is cleared after sending, and the reload asks for page 1.
        assertEquals("", text(feedback, R.id.et_msg));
        assertEquals("1", server.last("/api/cust/feedBacks").queryParams.get("page"));
    }
}
