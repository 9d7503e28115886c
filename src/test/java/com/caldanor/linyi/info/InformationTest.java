/*
 * Tests the information tab with its three RecyclerView pages, the notice lists shown by
 * MoreNewsActivity and WHNotificationFragment, the notice search, and the news detail page. The
 * helpers find a fragment by class among an activity's support fragments, force a layout on its
 * list so that view holders exist, and wait for a given row count; the ListView helpers skip
 * header and footer rows. sent() looks up the recorded list request with a given cname and asserts
 * it arrived over a secure connection. Each test selects a backend scenario and may switch
 * scenarios midway to reach the failure, empty and paging paths.
 */
package com.caldanor.linyi.info;

import static com.caldanor.linyi.AppTestSupport.backend;
import static com.caldanor.linyi.AppTestSupport.idleUntil;
import static com.caldanor.linyi.AppTestSupport.next;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.support.design.widget.TabLayout;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentActivity;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;
import android.widget.ListView;
import android.widget.TextView;

import com.caldanor.linyi.R;
import com.caldanor.linyi.base.app.MyApplication;
import com.caldanor.linyi.main.common.MainActivity;
import com.caldanor.linyi.main.government.fragment.InformationFragmentOne;
import com.caldanor.linyi.main.government.fragment.InformationFragmentThree;
import com.caldanor.linyi.main.government.fragment.InformationFragmentTwo;
import com.caldanor.linyi.main.government.fragment.WHNewsFragment;
import com.caldanor.linyi.main.government.fragment.WHNotificationFragment;
import com.caldanor.linyi.main.government.whactivity.MoreNewsActivity;
import com.caldanor.linyi.main.government.whactivity.NewsDetailActivity;
import com.caldanor.linyi.main.government.whactivity.WHSearchNewsActivity;

import org.json.JSONObject;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;


import backend.BackendServer;

/** The information tab (three lists), the notice lists, the detail page. */
@RunWith(RobolectricTestRunner.class)
public class InformationTest {

    /**
     * Path of the information tab's list requests, used by sent() and by the waits on those
     * requests.
     */
    private static final String LIST = "/lys/c/api.inlcity/getContentListByPage";

    /**
     * Returns the first added fragment of the given class, or null while the activity has not
     * added one yet.
     */
    private static <T extends Fragment> T page(FragmentActivity activity, Class<T> cls) {
        for (Fragment f : activity.getSupportFragmentManager().getFragments()) {
            if (cls.isInstance(f)) {
                return cls.cast(f);
            }
        }
        return null;
    }

    /** The page's list laid out, or null while the page isn't there. */
    private static RecyclerView rows(FragmentActivity activity, Class<? extends Fragment> cls) {
        Fragment f = page(activity, cls);
        if (f == null) {
            return null;
        }
        // Same fixed 320 by 400 layout as for the city lists, so that
        // findViewHolderForAdapterPosition can return holders for the first rows.
        RecyclerView list = f.getView().findViewById(R.id.infor_list1);
        list.measure(View.MeasureSpec.makeMeasureSpec(320, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(400, View.MeasureSpec.EXACTLY));
        list.layout(0, 0, 320, 400);
        return list;
    }

    private static void waitRows(FragmentActivity a, Class<? extends Fragment> cls, int n) throws Exception {
        // A page that is not there yet makes the condition false, so the wait keeps polling
        // instead of failing on a null list.
        idleUntil(() -> rows(a, cls) != null && rows(a, cls).getAdapter().getItemCount() == n);
    }

    private static View row(RecyclerView list, int position) {
        return list.findViewHolderForAdapterPosition(position).itemView;
    }

    private static String text(View row, int id) {
        return ((TextView) row.findViewById(id)).getText().toString();
    }

    private static MainActivity infoTab() throws Exception {
        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        main.findViewById(R.id.home_page_infor).performClick();
        // the notices page and the policy page beside it each load their list (getDateTime, then the list)
        waitRows(main, InformationFragmentOne.class, 2);
        waitRows(main, InformationFragmentTwo.class, 2);
        return main;
    }

    /**
     * Returns the body of the first recorded LIST request with this cname, or null when none was
     * sent.
     */
    private static JSONObject sent(BackendServer server, String cname) throws Exception {
        for (BackendServer.Recorded r : server.requests()) {
            if (r.path.equals(LIST) && new JSONObject(r.body).getString("cname").equals(cname)) {
                assertTrue(r.secure);
                return new JSONObject(r.body);
            }
        }
        return null;
    }

    private static Intent opened(Activity from) {
        return shadowOf(from).getNextStartedActivity();
    }

    @Test
    public void noticesTabListsItemsAndRowOpensDetailPage() throws Exception {
        BackendServer server = backend("info");
        MainActivity main = infoTab();
        waitRows(main, InformationFragmentOne.class, 2);
        // The notices page's first row shows the title and date from the answer; its request asks
        // for page 1 with 10 items.
        View first = row(rows(main, InformationFragmentOne.class), 0);
        assertEquals("春节假期办事安排的通知", text(first, R.id.infor_item_title));
        assertEquals("2026-12-10", text(first, R.id.infor_item_time));
        JSONObject body = sent(server, "通知公告");
        assertEquals("1", body.getString("validation"));
        assertEquals("10", body.getString("limit"));
        assertEquals("1", body.getString("page"));
        assertEquals("", body.getString("region_code"));

        // Tapping row 1 opens NewsDetailActivity. Its title is read through the window's decor
        // view, and its web view loads the detail URL with the item's id, 42.
        row(rows(main, InformationFragmentOne.class), 1).performClick();
        NewsDetailActivity detail = next(main);
        assertEquals("不动产登记办理指南", text(detail.getWindow().getDecorView(), R.id.head_name));
        WebView web = detail.findViewById(R.id.webview_newsdetail);
        assertEquals("https://portal-host.example/lys/mobile/infoNews/infoNewsDetail?id=42", shadowOf(web).getLastLoadedUrl());
    }

    @Test
    public void policyAndPictureTabsAskTheirColumnAndPictureRowsLoadThumbnails() throws Exception {
        BackendServer server = backend("info");
        MainActivity main = infoTab();
        waitRows(main, InformationFragmentTwo.class, 2);
        TabLayout tabs = main.findViewById(R.id.infor_tablayout);
        View firstTab = ((ViewGroup) tabs.getChildAt(0)).getChildAt(0); // spaced by reflex(): text width + 25 px
        // The first tab's child view gets a left margin of 25.
        assertEquals(25, ((ViewGroup.MarginLayoutParams) firstTab.getLayoutParams()).leftMargin);
        // Selecting the policy tab is checked against the page-1 request made when the tab opened;
        // its first row carries item id 41.
        tabs.getTabAt(1).select();
        assertEquals("1", sent(server, "政策法规").getString("page"));
        row(rows(main, InformationFragmentTwo.class), 0).performClick();
        assertEquals("41", opened(main).getStringExtra("item_id"));

        // The picture page loads when its tab is selected and asks with type "1".
        tabs.getTabAt(2).select();
        waitRows(main, InformationFragmentThree.class, 2);
        assertEquals("1", sent(server, "图片新闻").getString("type"));
        View first = row(rows(main, InformationFragmentThree.class), 0);
        assertEquals("春节假期办事安排的通知", text(first, R.id.infor_item_title3));
        // Picture rows fetch their thumbnails from the uploadify path with action
        // downloadFileToServer, which happens after the rows appear, hence the separate wait.
        idleUntil(() -> server.last("/lys/bsp/uploadify") != null);
        assertEquals("downloadFileToServer", server.last("/lys/bsp/uploadify").queryParams.get("action"));
        first.performClick();
        Intent detail = opened(main);
        assertEquals(NewsDetailActivity.class.getName(), detail.getComponent().getClassName());
        assertEquals("41", detail.getStringExtra("item_id"));
    }

    @Test
    public void loadMoreAppendsNextPageRefreshStartsAgainAndEmptyPageKeepsRows() throws Exception {
        BackendServer server = backend("info");
        MainActivity main = infoTab();
        waitRows(main, InformationFragmentOne.class, 2);
        InformationFragmentOne notices = page(main, InformationFragmentOne.class);
        // Clearing the recorded requests before each call makes sent() find the page that call
        // asked for: page 2 after load more, page 1 after refresh.
        server.clear();
        notices.onLoadMore();
        waitRows(main, InformationFragmentOne.class, 4);
        assertEquals("2", sent(server, "通知公告").getString("page"));
        server.clear();
        notices.onRefresh();
        // The wait needs both a new request and the row count falling from 4 back to 2, so that it
        // does not pass on a list that has not reloaded yet.
        idleUntil(() -> server.last(LIST) != null && rows(main, InformationFragmentOne.class).getAdapter().getItemCount() == 2);
        assertEquals("1", sent(server, "通知公告").getString("page"));

        // With the info-empty scenario a refresh toasts a connection failure and leaves the two
        // existing rows in place.
        backend("info-empty");
        notices.onRefresh();
        idleUntil(() -> "网络连接失败，请检查网络设置".equals(ShadowToast.getTextOfLatestToast()));
        assertEquals(2, rows(main, InformationFragmentOne.class).getAdapter().getItemCount());
    }

    private static void waitRows(ListView list, int n) throws Exception {
        // Counts only data rows: the adapter count minus header and footer views, so 2 means two
        // items.
        idleUntil(() -> list.getAdapter().getCount() - list.getHeaderViewsCount() - list.getFooterViewsCount() == n);
    }

    private static View listRow(ListView list, int position) {
        // Offsets the position by the header count, so position 0 is the first data row.
        return list.getAdapter().getView(list.getHeaderViewsCount() + position, null, list);
    }

    private static MoreNewsActivity moreNews() throws Exception {
        MoreNewsActivity more = Robolectric.buildActivity(MoreNewsActivity.class).setup().get();
        // Waits until WHNewsFragment has been added and has created its view, because the list is
        // read from that view.
        idleUntil(() -> page(more, WHNewsFragment.class) != null && page(more, WHNewsFragment.class).getView() != null);
        return more;
    }

    @Test
    public void moreNewsListsNoticesAndRowOpensDetail() throws Exception {
        BackendServer server = backend("info");
        MoreNewsActivity more = moreNews();
        ListView list = page(more, WHNewsFragment.class).getView().findViewById(R.id.lv_business);
        waitRows(list, 2);
        // The list request body is JSON, sent to a path that ends in /api/getContentListByPage; it
        // asks for notices in region 371300000000, page 1.
        JSONObject body = new JSONObject(server.last("/api/getContentListByPage").body);
        assertEquals("通知公告", body.getString("cname"));
        assertEquals("371300000000", body.getString("region_code"));
        assertEquals("1", body.getString("page"));
        // The second data row opens NewsDetailActivity with item id 52.
        View second = listRow(list, 1);
        assertEquals("电子证照启用公告", text(second, R.id.tv_news_title));
        second.performClick();
        Intent detail = opened(more);
        assertEquals(NewsDetailActivity.class.getName(), detail.getComponent().getClassName());
        assertEquals("52", detail.getStringExtra("item_id"));
    }

    @Test
    public void moreNewsFailureOrEmptyAnswerShowsReloadPanel() throws Exception {
        // info-down gives a server-error toast and shows the reload panel. A reload against
        // info-empty then gives "未得到数据" and keeps the panel visible.
        backend("info-down");
        MoreNewsActivity more = moreNews();
        idleUntil(() -> "服务器异常,获取资讯列表失败！".equals(ShadowToast.getTextOfLatestToast()));
        View reload = page(more, WHNewsFragment.class).getView().findViewById(R.id.frgm_reload_rl);
        assertEquals(View.VISIBLE, reload.getVisibility());

        backend("info-empty");
        reload.performClick();
        idleUntil(() -> "未得到数据".equals(ShadowToast.getTextOfLatestToast()));
        assertEquals(View.VISIBLE, reload.getVisibility());

        backend("info");
        Thread.sleep(1100); // NoDoubleClickListener ignores a second tap within 1 s
        reload.performClick();
        // The third tap reloads from the info scenario, and the panel is hidden once rows arrive.
        idleUntil(() -> reload.getVisibility() == View.GONE);
    }

    /** The notice list on a plain screen (nothing in the app hosts it), added as a host adds a fragment. */
    private static WHNotificationFragment notices() {
        // commitNow adds the fragment synchronously, so its view exists when this helper returns.
        FragmentActivity host = Robolectric.buildActivity(FragmentActivity.class).setup().get();
        WHNotificationFragment notices = new WHNotificationFragment();
        host.getSupportFragmentManager().beginTransaction().add(android.R.id.content, notices).commitNow();
        return notices;
    }

    /** The list of the notice list's current view. */
    private static ListView noticeRows(WHNotificationFragment notices) {
        return notices.getView().findViewById(R.id.Notification_lv);
    }

    @Test
    public void notificationListAsksBannerRegionAndRowOpensDetail() throws Exception {
        BackendServer server = backend("info");
        // The banner region is set before the fragment is created, and the request's region_code
        // form field carries it. The channel goes in a "channelname" form field.
        MyApplication.get().setBannerRegionId("371302000000");
        WHNotificationFragment notices = notices();
        FragmentActivity host = notices.getActivity();
        ListView list = noticeRows(notices);
        waitRows(list, 2);
        BackendServer.Recorded request = server.last("/api/getContentListByPage");
        assertEquals("通知公告", request.form.get("channelname"));
        assertEquals("371302000000", request.form.get("region_code"));
        View first = listRow(list, 0);
        assertEquals("政务大厅窗口调整公告", text(first, R.id.tv_news_title));
        first.performClick();
        // The detail intent is started from the host activity; row 0 carries item id 51.
        assertEquals("51", opened(host).getStringExtra("item_id"));
    }

    @Test
    public void unreadableOrErrorAnswersShowTheReloadPanel() throws Exception {
        // notices-bad gives an answer the fragment cannot read, which leads to the server-error
        // toast; notices-error gives "未得到数据". Both leave the reload panel visible.
        backend("notices-bad");
        WHNotificationFragment notices = notices();
        View reload = notices.getView().findViewById(R.id.frgm_reload_rl);
        idleUntil(() -> "服务器异常,获取资讯列表失败！".equals(ShadowToast.getTextOfLatestToast()));
        assertEquals(View.VISIBLE, reload.getVisibility());

        backend("notices-error");
        notices.onRefresh();
        idleUntil(() -> "未得到数据".equals(ShadowToast.getTextOfLatestToast()));
        assertEquals(View.VISIBLE, reload.getVisibility());
        // MoreNewsActivity under the same notices-error scenario also ends with its reload panel
        // visible.
        View moreReload = page(moreNews(), WHNewsFragment.class).getView().findViewById(R.id.frgm_reload_rl);
        idleUntil(() -> moreReload.getVisibility() == View.VISIBLE);
    }

    @Test
    public void noticePagingEndsAtAShortPageAndStartsOverOnANewViewOrBroadcast() throws Exception {
        // notices-full fills a first page of 10 rows. Page 2 from the info scenario adds only 2,
        // making 12, and this short page sets hasMore to false.
        BackendServer server = backend("notices-full");
        WHNotificationFragment notices = notices();
        FragmentActivity host = notices.getActivity();
        waitRows(noticeRows(notices), 10);
        backend("info");
        notices.onLoadMore();
        waitRows(noticeRows(notices), 12);
        assertEquals("2", server.last("/api/getContentListByPage").form.get("page"));
        assertFalse(notices.hasMore);

        // Detaching and attaching recreates the fragment's view, and the list starts again from
        // page 1 with 2 rows.
        host.getSupportFragmentManager().beginTransaction().detach(notices).commitNow();
        host.getSupportFragmentManager().beginTransaction().attach(notices).commitNow();
        waitRows(noticeRows(notices), 2);
        assertEquals("1", server.last("/api/getContentListByPage").form.get("page"));

        server.clear();
        // The action.net.updateUI broadcast makes the fragment reload page 1 behind a dialog. The
        // wait ends when the request is recorded and that dialog has closed.
        host.sendBroadcast(new Intent("action.net.updateUI"));
        idleUntil(() -> server.last("/api/getContentListByPage") != null && !ShadowDialog.getLatestDialog().isShowing());
        // The sleep and idle give any further delayed request time to be recorded, so the count of
        // exactly one request is meaningful.
        Thread.sleep(300);
        shadowOf(android.os.Looper.getMainLooper()).idle();
        assertEquals(1, server.requests().size());
        assertEquals("1", server.last("/api/getContentListByPage").form.get("page"));
        waitRows(noticeRows(notices), 2);
    }

    @Test
    public void noticeSearchAsksForNoticesAndAnErrorAnswerFindsNothing() throws Exception {
        BackendServer server = backend("info");
        // The search screen starts with flag "1" and num "2". Searching "公告" sends a LIST request
        // whose cname form field is the notices channel and fills two rows.
        WHSearchNewsActivity search = Robolectric.buildActivity(WHSearchNewsActivity.class,
                new Intent().putExtra("flag", "1").putExtra("num", "2")).setup().get();
        ((TextView) search.findViewById(R.id.input_et)).setText("公告");
        search.findViewById(R.id.for_sure).performClick();
        ListView rows = search.findViewById(R.id.inforLv);
        idleUntil(() -> rows.getAdapter() != null && rows.getAdapter().getCount() == 2);
        assertEquals("通知公告", server.last(LIST).form.get("cname"));

        // Under notices-error the same search only toasts "未得到数据".
        backend("notices-error");
        search.findViewById(R.id.for_sure).performClick();
        idleUntil(() -> "未得到数据".equals(ShadowToast.getTextOfLatestToast()));
    }
}
