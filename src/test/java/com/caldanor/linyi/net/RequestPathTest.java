/*
 * Drives IcityRequest against the test server and checks how result codes from ResponseParser
 * steer it. A code of 90600 makes it fetch a new token from the token path, store it and resend. A
 * code of 90700 logs the user out with a fresh guest token and a toast. Each request's callbacks
 * append their code to codes, so the tests compare the whole sequence. The last two tests call
 * ResponseParser directly on literal bodies: parseData reads only the error object, while
 * parseNewData also needs a state field.
 */
package com.caldanor.linyi.net;

import static com.caldanor.linyi.AppTestSupport.backend;
import static com.caldanor.linyi.AppTestSupport.idleUntil;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;
import com.caldanor.linyi.R;
import com.caldanor.linyi.base.app.MyApplication;
import com.caldanor.linyi.base.json.ResponseParser;
import com.caldanor.linyi.base.net.IcityRequest;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.List;
import java.util.Map;

import backend.BackendServer;
import okhttp3.Call;

/** IcityRequest (token renewal on 90600, logout on 90700, headers) and the codes ResponseParser gives. */
@RunWith(RobolectricTestRunner.class)
public class RequestPathTest {

    /**
     * The token request path; both server-driven tests read its jsonTokens form field to see
     * whether a guest or a logout token was asked for.
     */
    private static final String TOKEN = "/lys/c/api.inlcity/makeAccessToken";

    private final MyApplication app = MyApplication.get();
    /**
     * Result codes in the order the callbacks ran; -1 stands for onIcityError, so failures show in
     * the same sequence.
     */
    private final List<Integer> codes = new ArrayList<>();

    private void send(String url, Map<String, String> params) {
        // Building the anonymous request is what sends it: nothing else is called on it.
        new IcityRequest(true, app, url, params) {
            @Override
            public void onIcityResponse(int resultCode, String response) {
                codes.add(resultCode);
            }

            @Override
            public void onIcityError(Call call, Exception e) {
                codes.add(-1);
            }
        };
    }

    @Test
    public void expiredTokenIsRenewedStoredAndTheRequestSentOnceMoreWithIt() throws Exception {
        BackendServer server = backend("request-path");
        app.setAccessToken("guest-token-1");
        app.setCityCode("371300");
        send("http://portal.example/api/home/search", Collections.singletonMap("condition", "社保"));
        // Both searches are answered 90600 and each answer renews the token, so two token requests
        // mean both searches got their answer. The sleep then lets a third search reach the server
        // if one were sent, and idle runs callbacks posted to the main thread before the counts
        // are checked.
        idleUntil(() -> server.requests(TOKEN).size() == 2);
        Thread.sleep(200);
        shadowOf(Looper.getMainLooper()).idle();

        List<BackendServer.Recorded> searches = server.requests("/api/home/search");
        assertEquals(2, searches.size());
        // The first search carries the stored token; the retry carries the renewed one with the
        // same form and the cityCode, version and build headers.
        assertEquals("guest-token-1", searches.get(0).header("access_token"));
        BackendServer.Recorded retry = searches.get(1);
        assertEquals("guest-token-2", retry.header("access_token"));
        assertEquals("社保", retry.form.get("condition"));
        assertEquals("371300", retry.header("cityCode"));
        assertEquals(app.getVersionNum(), retry.header("version"));
        assertEquals(app.getVersionBuild(), retry.header("build"));

        // The token request goes over a secure connection.
        assertTrue(server.last(TOKEN).secure);
        JSONObject tokens = JSON.parseObject(server.last(TOKEN).form.get("jsonTokens"));
        assertEquals("android", tokens.getString("os"));
        // Asked while logged out, the token request has type on; the logout test below expects no
        // type at all.
        assertEquals("on", tokens.getString("type"));
        assertEquals(app.getDeviceToken(), tokens.getString("deviceToken"));
        assertEquals("guest-token-2", app.getAccessToken());
        assertFalse(app.getIsLogin());
        assertEquals(Arrays.asList(90600, 90600), codes);
    }

    @Test
    public void code500LogsTheUserOutWithAFreshGuestToken() throws Exception {
        BackendServer server = backend("request-path");
        // Logged in with a stored customer object, so the logout can be seen clearing both.
        app.setIsLogin(true);
        app.setAccessToken("user-token");
        app.saveCustObject("customer");
        send("http://portal.example/api/gov/search", null);
        idleUntil(() -> !app.getIsLogin());

        JSONObject tokens = JSON.parseObject(server.last(TOKEN).form.get("jsonTokens"));
        // The logout renewal sends the user's token as accessToken and no type, and its answer
        // replaces that token with the guest token.
        assertEquals("user-token", tokens.getString("accessToken"));
        assertNull(tokens.get("type"));
        assertEquals("guest-token-2", app.getAccessToken());
        assertEquals("", app.getCustObject());
        assertEquals(app.getString(R.string.msg_logout), ShadowToast.getTextOfLatestToast());
        assertEquals(Collections.singletonList(90700), codes);

        // a file upload answered the same way logs out too
        app.setIsLogin(true);
        // An empty temporary file is enough: only the answer to the upload's URL is under test.
        File photo = File.createTempFile("avatar", ".png");
        // The upload constructor takes the form field name, the file name, the file and the URL,
        // and like the form request it is sent on construction.
        new IcityRequest(app, "imageFile", "avatar.png", photo, "http://portal.example/api/gov/search") {
            @Override
            public void onIcityResponse(int resultCode, String response) {
                codes.add(resultCode);
            }

            @Override
            public void onIcityError(Call call, Exception e) {
                codes.add(-1);
            }
        };
        idleUntil(() -> !app.getIsLogin());
        // The upload added a second 90700 after the first request's.
        assertEquals(Arrays.asList(90700, 90700), codes);
    }

    @Test
    public void parseDataTellsServerErrorsApart() {
        // The one-argument parser shows toasts for errors; the one built with false below shows
        // none.
        ResponseParser parser = new ResponseParser(app);
        // An empty body and the JSON literal null both give 90501; an HTML page gives 90503
        // together with the network error toast.
        assertEquals(90501, parser.parseData(""));
        assertEquals(90501, parser.parseData("null"));
        assertEquals(90503, parser.parseData("<!DOCTYPE html><html></html>"));
        assertEquals(app.getString(R.string.common_error_neterror), ShadowToast.getTextOfLatestToast());
        // Error code 500 maps to 90700, the logout code; 701, 702 and 703 all map to 90600, the
        // token renewal code.
        assertEquals(90700, parser.parseData(error("500", "")));
        for (String code : new String[]{"701", "702", "703"}) {
            assertEquals(90600, parser.parseData(error(code, "")));
        }
        // Any other error code gives 90500 and toasts the error object's text.
        assertEquals(90500, parser.parseData(error("9", "参数错误")));
        assertEquals("参数错误", ShadowToast.getTextOfLatestToast());
        // the old format knows no state: any body without an error object counts as success
        assertEquals(90502, parser.parseData("{\"state\":\"0\",\"error\":\"事项已下线\"}"));

        // Counting toasts before and after shows that the false argument only silences the toast;
        // the code stays 90500.
        int shown = ShadowToast.shownToastCount();
        assertEquals(90500, new ResponseParser(app, false).parseData(error("9", "参数错误")));
        assertEquals(shown, ShadowToast.shownToastCount());
    }

    @Test
    public void parseNewDataNeedsStateOne() {
        ResponseParser parser = new ResponseParser(app);
        // State 1 is success, 90502, whatever the data holds.
        assertEquals(90502, parser.parseNewData("{\"state\":\"1\",\"data\":[]}"));
        // State 0 gives 90500 and toasts the message field, or the error field when the body has
        // that instead.
        assertEquals(90500, parser.parseNewData("{\"state\":\"0\",\"message\":\"无此事项\"}"));
        assertEquals("无此事项", ShadowToast.getTextOfLatestToast());
        assertEquals(90500, parser.parseNewData("{\"state\":\"0\",\"error\":\"事项已下线\"}"));
        assertEquals("事项已下线", ShadowToast.getTextOfLatestToast());
        // Any other state, a missing state and a body that is not JSON all give 90501.
        assertEquals(90501, parser.parseNewData("{\"state\":\"2\"}"));
        assertEquals(90501, parser.parseNewData("{\"total\":3}"));
        assertEquals(90501, parser.parseNewData("not json"));
        // An error object still gives 90600 here, with no state field at all.
        assertEquals(90600, parser.parseNewData(error("702", "")));
    }

    private static String error(String code, String text) {
        // Builds a body in the error-object format parseData reads, e.g. error("9", "x") gives
        // {"error":{"code":"9","error":"x"}}.
        return "{\"error\":{\"code\":\"" + code + "\",\"error\":\"" + text + "\"}}";
    }
}
