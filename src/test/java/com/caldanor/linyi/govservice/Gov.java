package com.caldanor.linyi.govservice;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.webkit.WebView;
import android.widget.TextView;

import com.caldanor.linyi.R;
import com.caldanor.linyi.base.app.MyApplication;
import com.caldanor.linyi.base.view.RefreshLoadMoreLayout;

import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

import java.lang.reflect.Method;

/** Steps the government-service tests share: the app's login state, JS bridge calls, list rows. */
final class Gov {
    static final String TOKEN = "tok-1";
    static final String USER = "u100";
    static final String PHONE = "13800000001";
    static final String CARD = "11010519491231002x";

    private Gov() {
    }

    /** Logs in through the app's own login state, with the identity fields the screens read. */
    static void logIn() {
        MyApplication app = MyApplication.get();
        app.setIsFirst(false);
        app.setIsLogin(true);
        app.setAccessToken(TOKEN);
        app.setUserId(USER);
        app.setLoginPhone(PHONE);
        app.setRealName("张三");
        app.setNickName("zs");
        app.setUserCard(CARD);
        app.setBannerRegionId("371300000000");
        app.setChoiceCityCode("371300000000");
        app.setCityCode("371300");
    }

    /** Tells the screen's client the last URL loaded, as the WebView does when a page comes in. */
    static void pageLoaded(WebView web) {
        String url = shadowOf(web).getLastLoadedUrl();
        shadowOf(web).getWebViewClient().onPageStarted(web, url, null);
        shadowOf(web).getWebViewClient().onPageFinished(web, url);
    }

    /** Calls a method of the object a page sees under the given name, as the page's script would. */
    static void js(WebView web, String name, String method, Object... args) throws Exception {
        Object bridge = shadowOf(web).getJavascriptInterface(name);
        for (Method m : bridge.getClass().getDeclaredMethods()) {
            if (m.getName().equals(method) && m.getParameterTypes().length == args.length) {
                m.setAccessible(true);
                m.invoke(bridge, args);
                return;
            }
        }
        throw new AssertionError("no " + name + "." + method);
    }

    /** Lays out a recycler list as a screen would and returns the view of row i. */
    static View row(RecyclerView list, int i) {
        list.measure(View.MeasureSpec.makeMeasureSpec(480, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(1600, View.MeasureSpec.EXACTLY));
        list.layout(0, 0, 480, 1600);
        return list.findViewHolderForAdapterPosition(i).itemView;
    }

    static Intent intent(Class<?> screen) {
        return new Intent(RuntimeEnvironment.getApplication(), screen);
    }

    static String text(View parent, int id) {
        return ((TextView) parent.findViewById(id)).getText().toString();
    }

    static String text(Activity screen, int id) {
        return text(screen.getWindow().getDecorView(), id);
    }

    /** The list inside a screen's pull-to-refresh layout. */
    static RecyclerView rows(Activity screen) {
        return (RecyclerView) ((RefreshLoadMoreLayout) screen.findViewById(R.id.rml)).getContentView();
    }

    /** The last URL the screen's WebView with the given id was asked to load. */
    static String url(Activity screen, int webView) {
        return shadowOf((WebView) screen.findViewById(webView)).getLastLoadedUrl();
    }

    static String toast() {
        return ShadowToast.getTextOfLatestToast();
    }
}
