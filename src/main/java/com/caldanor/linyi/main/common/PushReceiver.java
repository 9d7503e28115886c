/*
 * Handles push broadcasts from the JPush SDK. onReceive copies the intent extras, adds the
 * intent's action under 'intent_action', and posts them to a Handler for later; the handler then
 * branches on that action. A new registration id is stored and uploaded to the server. A received
 * notification either triggers an 'action.msg.updateUI' broadcast, when the app is in the
 * foreground, or raises the badge count. An opened notification is parsed into an ExtraBean,
 * marked read on the server, then opened in place or through SplashActivity. The context and the
 * parsed notice are kept in fields between onReceive and the handler.
 */
package com.caldanor.linyi.main.common;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;

import cn.jpush.android.api.JPushInterface;

import com.caldanor.linyi.base.app.MyApplication;
import com.caldanor.linyi.base.bean.ExtraBean;
import com.caldanor.linyi.base.net.IcityRequest;
import com.caldanor.linyi.base.json.JsonUtils;
import com.caldanor.linyi.base.util.StringUtils;
import com.caldanor.linyi.base.util.SystemUtils;
import com.caldanor.linyi.main.common.model.ClickEvent;

import java.util.HashMap;
import java.util.Iterator;
import java.util.Map;

import okhttp3.Call;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 推送消息的广播接收器
 */
public class PushReceiver extends BroadcastReceiver {
    /**
     * Context from the latest onReceive; the handler and the request helpers use it, so a delayed
     * message runs with whichever context arrived last.
     */
    private Context context;
    /**
     * Starts as an empty ExtraBean and is replaced only when an opened notification's JSON has a
     * 'result' key.
     */
    private ExtraBean pushNotice = new ExtraBean();
    /**
     * Created with the receiver; a no-argument Handler binds to the looper of the thread that
     * constructs it.
     */
    private MessageHandler handler = new MessageHandler();

    @Override
    public void onReceive(Context context, Intent intent) {
        this.context = context;
        Message msg = handler.obtainMessage();
        Bundle bundle = intent.getExtras();
        // The handler only gets the Bundle, so the action is copied into it to choose the branch
        // later.
        bundle.putString("intent_action",intent.getAction());
        msg.setData(bundle);
        handler.sendMessageDelayed(msg,500l);//延迟500毫秒处理
    }

    private class MessageHandler extends Handler {
        @Override
        public void handleMessage(Message msg) {
            Bundle bundle = msg.getData();
            MyApplication.get().logger.d( "[PushReceiver] onReceive - " +
                    bundle.getString("intent_action") + ", extras: " + bundleToString(bundle));

            // Branches on the action copied in onReceive; any other action is only logged.
            if (JPushInterface.ACTION_REGISTRATION_ID.equals(bundle.getString("intent_action"))) {
                String regId = bundle.getString(JPushInterface.EXTRA_REGISTRATION_ID);
                MyApplication.get().logger.d( "[PushReceiver] 接收Registration Id : " + regId);
                // The id is kept on the application before the upload starts, so it is stored even
                // if the request fails.
                MyApplication.get().setRegisterid(regId);
                uploadPushToken(PushReceiver.this.context, regId);
            } else if (JPushInterface.ACTION_NOTIFICATION_RECEIVED.equals(bundle.getString("intent_action"))) {
                MyApplication.get().logger.d( "[PushReceiver] 接收到推送下来的通知");
                int notifactionId = bundle.getInt(JPushInterface.EXTRA_NOTIFICATION_ID);
                MyApplication.get().logger.d( "[PushReceiver] 接收到推送下来的通知的ID: " + notifactionId);
                MyApplication.get().logger.d( "[PushReceiver] 接收到推送下来的通知的extra: " + bundle.getString(JPushInterface.EXTRA_EXTRA));
                //如果是前台进程，则发出以更新ui
                if (SystemUtils.isAppInForeground(PushReceiver.this.context)) {
                    MyApplication.get().logger.d("[PushReceiver] 程序正在前台运行 发送广播: ");
                    Intent intent = new Intent();
                    intent.setAction("action.msg.updateUI");
                    PushReceiver.this.context.sendBroadcast(intent);
                } else {//不是前台进程，则角标数量+1
                    MyApplication.get().addBadgeCount();
                }
            } else if (JPushInterface.ACTION_NOTIFICATION_OPENED.equals(bundle.getString("intent_action"))) {
                int notifactionId = bundle.getInt(JPushInterface.EXTRA_NOTIFICATION_ID);
                MyApplication.get().logger.d( "[PushReceiver] 用户点击打开了通知 notifactionId=" + notifactionId);
                try {
                    // The notification's extra is parsed as JSON; a parse failure is logged, and
                    // nothing is marked read or opened.
                    JSONObject json = new JSONObject(bundle.getString(JPushInterface.EXTRA_EXTRA));
                    Iterator it = json.keys();
                    while (it.hasNext()) {
                        String myKey = it.next().toString();
                        // Only the 'result' key is read, and its string value is parsed as an
                        // ExtraBean. Without that key, openNotification gets whatever pushNotice
                        // already held: the empty bean from construction or the one from an
                        // earlier opened notification.
                        if ("result".equals(myKey)) {
                            pushNotice = JsonUtils.getObject(json.optString(myKey), ExtraBean.class);
                            // A null parse result removes the shown notification and stops here,
                            // so nothing is marked read or opened.
                            if (pushNotice == null){
                                JPushInterface.clearNotificationById(PushReceiver.this.context, notifactionId);
                                return;
                            }
                            // The remaining fields come from the notification itself. The id
                            // becomes decimal text (12345 becomes "12345"), which markMessageRead
                            // later sends as msgId. For alert and title, a missing value becomes
                            // the text "null" through string concatenation. The bean also gets the
                            // login phone, the unread flag "0" and the current time in
                            // milliseconds as text.
                            pushNotice.setMsgid(notifactionId + "");
                            pushNotice.setAlert(bundle.getString(JPushInterface.EXTRA_ALERT) + "");
                            pushNotice.setPhone(MyApplication.get().getLoginPhoneNum());
                            pushNotice.setIsread("0");
                            pushNotice.setReceivetime(System.currentTimeMillis() + "");
                            pushNotice.setMsgtitle(bundle.getString(JPushInterface.EXTRA_NOTIFICATION_TITLE) + "");
                            MyApplication.get().logger.d( "[PushReceiver] 接收到推送下来的通知的notice=: " +
                                    String.valueOf(pushNotice));
                        }
                    }
                    openNotification(PushReceiver.this.context, pushNotice);
                } catch (JSONException e) {
                    MyApplication.get().logger.d("Get message extra JSON error!");
                }
            }
        }
    }

    /**
     * 处理用户打开了提前定义好的通知的流程
     *
     * @param context
     * @param notice
     */
    private void openNotification(Context context, ExtraBean notice) {
        MyApplication.get().logger.d( " 用户打开了通知 doopen: " + notice.toString());
        // The server is told the message is read first, whatever state the app is in.
        markMessageRead(context, notice.getMsgid());
        if (SystemUtils.isAppInForeground(context)) {//程序已经启动
            int id = 0;
            // id stays 0 unless StringUtils.isBlank returns false for the id text. In that case
            // the text is parsed as an integer.
            if (!StringUtils.isBlank(notice.getValue().getId())) {
                id = Integer.valueOf(notice.getValue().getId());
            }
            // The click event is built from the notice's value object, tagged as coming from a
            // notification, and handed to MyApplication.clickEvent to open.
            ClickEvent event = new ClickEvent();
            event.setId(id);
            event.setType(notice.getOpen());
            event.setComefrom("notify");
            event.setCode(notice.getValue().getCode());
            event.setIsShare(notice.getValue().getIsShare());
            event.setShareUrl(notice.getValue().getShareUrl());
            event.setName(notice.getValue().getTitle());
            event.setGotoUrl(notice.getValue().getUrl());
            MyApplication.get().clickEvent(event, context);
        } else {//程序不在前台运行,点击通知，启动程序
            try {
                Intent launch = new Intent(context, SplashActivity.class);
                // NEW_TASK is required to start an activity from a receiver's context; CLEAR_TASK
                // clears the existing task, so the app starts anew from SplashActivity.
                launch.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TASK);
                // The notice goes into the launch intent under the key 'ExtraBean', the class's
                // simple name.
                launch.putExtra(ExtraBean.class.getSimpleName(), notice);
                context.startActivity(launch);
            } catch (Exception e) {
                // A failure to launch is printed and otherwise ignored.
                e.printStackTrace();
            }
        }
    }

    /**
     * 上传极光平台的推送token到服务器
     *
     * @param context
     * @param pushToken
     */
    private void uploadPushToken(Context context, String pushToken) {
        String url = "https://gov-portal.example/lys/updatePushToken";
        MyApplication.get().logger.d( "[PushReceiver]  doPushToken url=" + url);
        Map<String, String> mParams = new HashMap<String, String>();
        // Sends the device token together with the new push token; the response is only logged,
        // and every code falls to the empty default.
        mParams.put("deviceToken", MyApplication.get().getDeviceToken());
        mParams.put("pushToken", pushToken);
        MyApplication.get().logger.d( "[PushReceiver]  doPushToken mParams=" + mParams.toString());

        new IcityRequest(true, context, url, mParams) {
            @Override
            public void onIcityError(Call call, Exception e) {
                e.printStackTrace();
                MyApplication.get().logger.d( "[PushReceiver]  doPushToken Exception=" + e.getMessage());
            }

            @Override
            public void onIcityResponse(int code,String response) {
                MyApplication.get().logger.d( "[PushReceiver]  doPushToken response=" + response);
                switch (code) {
                    default:
                        break;
                }

            }
        };
    }

    /**
     * 标记消息为已读
     *
     * @param context
     * @param id
     */
    private void markMessageRead(Context context, String id) {
        HashMap<String, String> param = new HashMap<String, String>();
        // The id sent is the notification id that handleMessage set as msgid; as with the token
        // upload, the reply is only logged.
        param.put("msgId", id);
        new IcityRequest(true, context, "https://gov-portal.example/lys/msg/setMsgSign", param) {

            @Override
            public void onIcityError(Call call, Exception e) {
                MyApplication.get().logger.d("msg error PushReceiver->read msg error : " + e);
            }

            @Override
            public void onIcityResponse(int code,String response) {
                MyApplication.get().logger.d("msg error PushReceiver->response : " + response);
                switch (code) {
                    default:
                        break;
                }
            }
        };
    }

    /**
     * Builds a log text with one line per key. The notification id and the connection flag are
     * read with their typed getters, since getString returns null for non-string values. The extra
     * JSON is split into one line per JSON key, and an empty extra is skipped. Every other key,
     * including 'intent_action', is read as a string.
     */
    private static String bundleToString(Bundle bundle) {
        StringBuilder sb = new StringBuilder();
        for (String key : bundle.keySet()) {
            if (key.equals(JPushInterface.EXTRA_NOTIFICATION_ID)) {
                sb.append("\nkey:" + key + ", value:" + bundle.getInt(key));
            } else if (key.equals(JPushInterface.EXTRA_CONNECTION_CHANGE)) {
                sb.append("\nkey:" + key + ", value:" + bundle.getBoolean(key));
            } else if (key.equals(JPushInterface.EXTRA_EXTRA)) {
                if (bundle.getString(JPushInterface.EXTRA_EXTRA).isEmpty()) {
                    MyApplication.get().logger.d("This message has no Extra data");
                    continue;
                }
                try {
                    JSONObject json = new JSONObject(bundle.getString(JPushInterface.EXTRA_EXTRA));
                    Iterator it = json.keys();
                    while (it.hasNext()) {
                        String myKey = it.next().toString();
                        sb.append("\nkey:" + key + ", value: [" + myKey + " - " + json.optString(myKey) + "]");
                    }
                } catch (JSONException e) {
                    MyApplication.get().logger.d("Get message extra JSON error!");
                }
            } else {
                sb.append("\nkey:" + key + ", value:" + bundle.getString(key));
            }
        }
        return sb.toString();
    }

}
