/*
 * Sends form requests to the city service through OkHttpUtils and routes each parsed result code
 * to the IcityCallback methods of an anonymous subclass. Every constructor except the file-upload
 * one stores the url, params and method, then starts postReq or getReq at once. The body goes
 * through ResponseParser, and dispatchResponse uses the code to decide whether to refresh the
 * token, log out or just forward. On a 90600 code, makeAccessToken stores a new token in the
 * MyApplication singleton, and the request is resent once with headers rebuilt from it.
 */
package com.caldanor.linyi.base.net;

import android.content.Context;
import android.os.Build;

import com.alibaba.fastjson.JSONObject;
import com.caldanor.linyi.R;
import com.caldanor.linyi.base.app.MyApplication;
import com.caldanor.linyi.base.bean.ListResponse;
import com.caldanor.linyi.base.bean.OAuthToken;
import com.caldanor.linyi.base.json.JsonUtils;
import com.caldanor.linyi.base.json.ResponseParser;
import com.caldanor.linyi.base.util.ToastUtil;
import com.caldanor.linyi.main.common.model.AccessTokenRequest;
import com.zhy.http.okhttp.OkHttpUtils;
import com.zhy.http.okhttp.builder.GetBuilder;
import com.zhy.http.okhttp.builder.PostFormBuilder;
import com.zhy.http.okhttp.callback.StringCallback;

import java.io.File;
import java.util.HashMap;
import java.util.Map;

import okhttp3.Call;

/**
 * 整合获取access_token的请求，使用此类请求如果返回值为90600，则会自动构建获取access_token的请求。
 */
public abstract class IcityRequest implements IcityCallback {

    private Context context;
    private String url;
    private Map<String, String> params;
    private boolean useHeaders = true;//是否使用自定义请求头
    /**
     * Passed to every ResponseParser this request creates; the token and logout requests turn it
     * off.
     */
    private boolean verbose = true;
    private boolean useNewFormat = false;//解析data数据时以新返回格式解析
    private boolean isPost = true;
    /**
     * Retry budget. Each field-storing constructor spends one on the first send, leaving 1, and
     * refreshAccessToken resends only while at least 1 remains. So 2 becomes 1, then 0, which
     * allows exactly one resend per instance.
     */
    private int retryCount = 2;

    /**
     * The request is sent before the constructor returns, so the callbacks must come from the
     * anonymous subclass being built.
     */
    public IcityRequest(boolean isPost, Context context, String url, Map<String, String> params) {
        this.context = context;
        this.isPost = isPost;
        this.url = url;
        this.params = params;
        retryCount--;
        if (isPost) {
            postReq(url, params);
        } else {
            getReq(url, params);
        }

    }

    public IcityRequest(boolean isPost,Context context, String url, Map<String, String> params, boolean useNewFormat) {
        this.context = context;
        this.useNewFormat = useNewFormat;
        this.isPost = isPost;
        this.url = url;
        this.params = params;
        retryCount--;
        if (isPost) {
            postReq(url, params);
        } else {
            getReq(url, params);
        }

    }

    /**
     * Used by makeAccessToken and logout with useHeaders false, so no access token header is sent,
     * and with verbose false and the new format.
     */
    public IcityRequest(boolean useHeaders,boolean isPost, Context context, String url, Map<String, String> params, boolean verbose, boolean useNewFormat) {
        this.useHeaders = useHeaders;
        this.context = context;
        this.verbose = verbose;
        this.useNewFormat = useNewFormat;
        this.isPost = isPost;
        this.url = url;
        this.params = params;
        retryCount--;
        if (isPost) {
            postReq(url, params);
        } else {
            getReq(url, params);
        }

    }

    /**
     * Reads every value fresh from MyApplication on each call, so a resend after a token refresh
     * carries the newly stored token. The +"" turns each non-token value into its string form.
     */
    private Map<String, String> buildHeaders() {
        Map<String, String> headersMaps = new HashMap<>();
        headersMaps.put(RequestParams.accessTokenKey, MyApplication.get().getAccessToken());
        headersMaps.put(RequestParams.versionKey, MyApplication.get().getVersionNum()+"");
        headersMaps.put(RequestParams.buildKey, MyApplication.get().getVersionBuild()+"");
        headersMaps.put(RequestParams.pushTokenKey, MyApplication.get().getRegisterid()+"");
        headersMaps.put(RequestParams.cityCodeKey, MyApplication.get().getCityCode()+"");
        return headersMaps;
    }

    /**
     * Multipart upload of a single file built from key, value and file. It always sends headers,
     * uses 10-second timeouts and parses with parseData. Unlike the other constructors, it leaves
     * url, params, isPost and retryCount untouched.
     */
    public IcityRequest(Context context, String key, String value, File file, String url) {
        this.context = context;
        OkHttpUtils.post()//
                .addFile(key, value, file)//
                .url(url)
                .headers(buildHeaders())
                .build()//
                .writeTimeOut(10000L)
                .connTimeOut(10000L)
                .readTimeOut(10000L)
                .execute(new StringCallback() {
                    @Override
                    public void onError(Call call, Exception e) {
                        onIcityError(call, e);
                    }

                    @Override
                    public void onResponse(String s) {
                        int resultCode = new ResponseParser(context, verbose).parseData(s);
                        dispatchResponse(resultCode, s);
                    }
                });
    }

    /**
     * 封装post请求，可附带自定义请求头
     *
     * @param url    请求路径
     * @param params 请求参数
     */
    public void postReq(String url, Map<String, String> params) {
        // Headers are added only when useHeaders is set, and null params are skipped.
        PostFormBuilder postBuilder = OkHttpUtils.post()
                .url(url);
        if (useHeaders) {
            postBuilder.headers(buildHeaders());
        }
        if (params != null) {
            postBuilder.params(params);
        }
        // Any exception from build or execute is only printed, so neither onIcityError nor
        // onIcityResponse fires for it.
        try {
            postBuilder.build()
                    .writeTimeOut(8000L)
                    .connTimeOut(8000L)
                    .readTimeOut(8000L)
                    .execute(new StringCallback() {
                        @Override
                        public void onError(Call call, Exception e) {
                            onIcityError(call, e);
                        }

                        @Override
                        public void onResponse(String s) {
                            // The parser is chosen by useNewFormat, and only the returned code
                            // decides what dispatchResponse does next.
                            int resultCode = useNewFormat ?
                                    new ResponseParser(context, verbose).parseNewData(s) :
                                    new ResponseParser(context, verbose).parseData(s);
                            dispatchResponse(resultCode, s);
                        }
                    });
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * 封装get请求，可附带自定义请求头
     *
     * @param url    请求路径
     * @param params 请求参数
     */
    public void getReq(String url, Map<String, String> params) {
        // Mirrors postReq with 3-second timeouts. Params are always handed to the builder, and
        // build and execute are not wrapped in a try/catch.
        GetBuilder getBuilder = OkHttpUtils.get()
                .url(url);
        if (useHeaders) {
            getBuilder.headers(buildHeaders());
        }
        getBuilder.params(params)
                .build()
                .writeTimeOut(3000L)
                .connTimeOut(3000L)
                .readTimeOut(3000L)
                .execute(new StringCallback() {
                    @Override
                    public void onError(Call call, Exception e) {
                        onIcityError(call, e);
                    }

                    @Override
                    public void onResponse(String s) {
                        int resultCode = useNewFormat ?
                                new ResponseParser(context, verbose).parseNewData(s) :
                                new ResponseParser(context, verbose).parseData(s);
                        dispatchResponse(resultCode, s);
                    }
                });

    }

    /**
     * Maps the parsed code to side effects and forwards only the listed codes. Any other code
     * returns without calling onIcityResponse, so the subclass hears nothing for it.
     */
    private void dispatchResponse(int resultCode, String s) {
        switch (resultCode) {
            // The caller receives this 90600 response right away. If the refresh succeeds and
            // budget remains, the resent request later calls onIcityResponse again on the same
            // object.
            case 90600:
                refreshAccessToken();
                onIcityResponse(resultCode, s);
                break;
            case 90400:
            case 90500:
            case 90501:
            case 90502:
            case 90503:
                onIcityResponse(resultCode, s);
                break;
            // logout starts an asynchronous request, so the callback below runs before that
            // request finishes.
            case 90700:
                logout();
                onIcityResponse(resultCode, s);
                break;
            default:
                break;

        }
    }

    /**
     * 如果上次请求失败，则用新的access_token发送一次
     */
    private void refreshAccessToken() {
        // The resend happens only in the saved runnable and reuses the stored url and params;
        // failed is null, so a failed token request means no resend. Trace: after construction
        // retryCount is 1; the first 90600 resends and sets it to 0; a second 90600 refreshes the
        // token again but does not resend.
        makeAccessToken(context, new Runnable() {
            @Override
            public void run() {
                if (retryCount >= 1) {
                    retryCount--;
                    if (isPost) {
                        postReq(url, params);
                    } else {
                        getReq(url, params);
                    }
                }
            }
        }, null);
    }

    /**
     * 获取access_token的请求，更新accessToken，accessTokenExpires，loginScope；
     * 得到令牌后运行saved，否则运行failed（可为null）
     */
    public static void makeAccessToken(Context context, final Runnable saved, final Runnable failed) {
        // Describes the device, serializes the description with fastjson into the single form
        // field jsonTokens, and posts it without custom headers.
        AccessTokenRequest tokenRequest = new AccessTokenRequest();
        tokenRequest.setDeviceToken(MyApplication.get().getDeviceToken());
        tokenRequest.setOs("android");
        tokenRequest.setType("on");
        tokenRequest.setPushToken(MyApplication.get().getRegisterid());
        tokenRequest.setModel(Build.MANUFACTURER + " " + Build.MODEL);
        tokenRequest.setOsVersion(Build.VERSION.RELEASE);
        tokenRequest.setAppVersion(MyApplication.get().getVersionNum());
        String jsonTokensStr = JSONObject.toJSONString(tokenRequest);
        Map<String, String> param = new HashMap<>();
        param.put("jsonTokens", jsonTokensStr);
        // A response code that dispatchResponse does not forward reaches neither handler below, so
        // neither saved nor failed runs in that case.
        new IcityRequest(false,true, context, "https://gov-service.example/lys/c/api.inlcity/makeAccessToken", param, false, true) {

            @Override
            public void onIcityError(Call call, Exception e) {
                e.printStackTrace();
                if (failed != null) {
                    failed.run();
                }
            }

            @Override
            public void onIcityResponse(int resultCode, String response) {
                switch (resultCode) {
                    // 90502 is the only code read as a token response. The state must be "1" with
                    // a non-empty result list, and only the first result is used.
                    case 90502:
                        ListResponse<OAuthToken> listResponse = JsonUtils.getObject(response, ListResponse.class);
                        if ("1".equals(listResponse.getState()) && listResponse.getResult() != null && listResponse.getResult().size() != 0) {
                            OAuthToken bean= listResponse.getResult().get(0);
                            // Scope "guest" clears the login flag; any other scope, including
                            // null, sets it.
                            if ("guest".equals(bean.getScope())) {
                                MyApplication.get().setIsLogin(false);
                            } else {
                                MyApplication.get().setIsLogin(true);
                            }
                            MyApplication.get().setAccessToken(bean.getAccess_token());
                            MyApplication.get().setLoginScope(bean.getScope());
                            // longValue() truncates the expiry, so 7199.9 is stored as 7199.
                            MyApplication.get().setAccessTokenExpires(Double.valueOf(bean.getExpires_in()).longValue());
                            // saved is called with no null check, so callers must pass a non-null
                            // runnable. The return skips failed.
                            saved.run();
                            return;
                        }
                        break;

                    default:
                        break;
                }
                // Reached for every forwarded code other than a valid token response, including a
                // 90502 whose state is not "1" or whose result list is empty.
                if (failed != null) {
                    failed.run();
                }
            }
        };

    }

    /**
     * Posts to the same endpoint as makeAccessToken, but also sends the current access token and
     * leaves type unset. On a valid 90502 response it stores the returned token, scope, expiry and
     * login flag. It then resets the saved customer object and sex.
     */
    private void logout() {
        AccessTokenRequest tokenRequest = new AccessTokenRequest();
        tokenRequest.setDeviceToken(MyApplication.get().getDeviceToken());
        tokenRequest.setAccessToken(MyApplication.get().getAccessToken());
        tokenRequest.setOs("android");
        tokenRequest.setPushToken(MyApplication.get().getRegisterid());
        tokenRequest.setModel(Build.MANUFACTURER + " " + Build.MODEL);
        tokenRequest.setOsVersion(Build.VERSION.RELEASE);
        tokenRequest.setAppVersion(MyApplication.get().getVersionNum());
        String jsonTokensStr = JSONObject.toJSONString(tokenRequest);
        Map<String, String> param = new HashMap<>();
        param.put("jsonTokens", jsonTokensStr);
        new IcityRequest(false, true,context, "https://gov-service.example/lys/c/api.inlcity/makeAccessToken", param, false, true) {
            @Override
            public void onIcityError(Call call, Exception e) {
                ToastUtil.showShortToast(context, context.getString(R.string.error_logout));
            }

            @Override
            public void onIcityResponse(int resultCode, String response) {
                switch (resultCode) {
                    case 90502:
                        ListResponse<OAuthToken> listResponse = JsonUtils.getObject(response, ListResponse.class);
                        if ("1".equals(listResponse.getState()) && listResponse.getResult() != null && listResponse.getResult().size() != 0) {
                            OAuthToken bean=listResponse.getResult().get(0);
                            ToastUtil.showShortToast(context, context.getString(R.string.msg_logout));
                            if ("guest".equals(bean.getScope())) {
                                MyApplication.get().setIsLogin(false);
                            } else {
                                MyApplication.get().setIsLogin(true);
                            }
                            MyApplication.get().setAccessToken(bean.getAccess_token());
                            MyApplication.get().setLoginScope(bean.getScope());
                            MyApplication.get().setAccessTokenExpires(Double.valueOf(bean.getExpires_in()).longValue());
                            MyApplication.get().saveCustObject("");
                            MyApplication.get().setSex(context.getString(R.string.sex_none));

                        }
                        break;
                    // These codes show the logout error toast. A 90502 with a bad state or an
                    // empty result shows nothing.
                    case 90400:
                    case 90500:
                    case 90501:
                    case 90503:
                        ToastUtil.showShortToast(context, context.getString(R.string.error_logout));
                        break;
                    default:
                        break;
                }
            }
        };

    }
}
