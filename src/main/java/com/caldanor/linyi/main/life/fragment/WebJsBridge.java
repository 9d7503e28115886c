/*
 * Exposes native actions to page JavaScript. errorReload sends message 3 to the handler given at
 * construction, and bridgeToNative parses a JSON message and acts on its "type": login, realname,
 * cam, photolib, navigator or close. Camera, photo-picker and verification screens are started for
 * result on the held activity, so their results return there. A navigator message with coordinates
 * opens RouteActivity directly; without them it runs an asynchronous AMap input-tips search, and
 * onGetInputtips then closes the progress dialog and opens the route screen or the address list.
 */
package com.caldanor.linyi.main.life.fragment;

import android.app.Activity;
import android.content.Intent;
import android.net.Uri;
import android.os.Handler;
import android.provider.MediaStore;
import android.text.TextUtils;
import android.webkit.JavascriptInterface;

import com.alibaba.fastjson.JSONException;
import com.amap.api.services.help.Inputtips;
import com.amap.api.services.help.InputtipsQuery;
import com.amap.api.services.help.Tip;
import com.caldanor.linyi.R;
import com.caldanor.linyi.base.config.PathConfig;
import com.caldanor.linyi.base.app.MyApplication;
import com.caldanor.linyi.base.util.ImageUtils;
import com.caldanor.linyi.base.util.LoginJumper;
import com.caldanor.linyi.base.util.ProgressDialogHelper;
import com.caldanor.linyi.base.util.StringUtils;
import com.caldanor.linyi.base.util.ToastUtil;
import com.caldanor.linyi.main.common.view.photoselector.ui.PhotoSelectorActivity;
import com.caldanor.linyi.main.government.route.AddressListActivity;
import com.caldanor.linyi.main.government.route.RouteActivity;
import com.caldanor.linyi.main.user.AccountNameVerifyActivity;

import java.io.File;
import java.io.Serializable;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

import org.json.JSONObject;

public class WebJsBridge implements Inputtips.InputtipsListener{

    Activity activity;
    Handler handler;
    /**
     * The page URL is handed to the login jump when the page asks for login.
     */
    private String pageUrl = "";
    private static int requestCodeCamera = 1;
    private static int requestCodeSpare = 2;
    private String placeholderText = "";
    private static int messageReload = 3;
    List<String> imagePaths = new ArrayList<>();
    /**
     * 30000 + 1 = 30001, which makes the photo request code below 30002.
     */
    private static int requestCodeRefresh = 30000 + 1;
    private static int requestCodePhoto = requestCodeRefresh + 1;
    private ProgressDialogHelper dialogManager = ProgressDialogHelper.getInstance();

    public WebJsBridge(Activity activity, Handler handler, String pageUrl) {
        this.activity = activity;
        this.handler = handler;
        this.pageUrl = pageUrl;
    }

    //错误重新
    @JavascriptInterface
    public void errorReload() {
        // WebView calls JavascriptInterface methods off the UI thread, and this one only posts a
        // message; what message 3 does is up to the handler's owner.
        handler.sendEmptyMessage(messageReload);
    }

    /**
     * @param message {"type":"photolib"}
     */
    @JavascriptInterface
    public void bridgeToNative(String message) {
        // Any parse or runtime error, such as a missing "type", is swallowed by the catches below,
        // and the call then does nothing.
        try {
            JSONObject json = new JSONObject(message);
            String type = json.getString("type");
            // When the user is already logged in, "login" matches none of the later types, so
            // nothing happens.
            if ("login".equals(type)) {
                boolean islogin = LoginJumper.isLogin(activity);
                if (!islogin) {
                    LoginJumper.jumptoLoginFromDetail(activity, pageUrl);
                    return;
                }
            }
            //实名认证
            if ("realname".equals(type)) {
                Intent intent = new Intent(activity, AccountNameVerifyActivity.class);
                intent.putExtra("nameVerifyStatus", false);
                intent.putExtra("nameVerifyFailure", "");
                intent.putExtra("comefrom", HyAppActivity.class.getName());
                intent.putExtra("myCustName", "");
                intent.putExtra("myCustIdCard", "");
                intent.putExtra("myCustCheckPhone", "");
                // Request code 107, with verification status false and every prefill extra empty.
                activity.startActivityForResult(intent, 107);
                return;
            }
            if ("cam".equals(type)) {
                imagePaths.clear();
                Intent intent;
                intent = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);
                if (ImageUtils.hasSdcard()) {
                    // The file name is the current time in milliseconds plus ".jpg", and it is
                    // recorded on the application object before the camera starts.
                    String imagename = System.currentTimeMillis() + ".jpg";
                    intent.putExtra(MediaStore.EXTRA_OUTPUT,
                            Uri.fromFile(new File(PathConfig.IMAGE_DIR, imagename)));
                    MyApplication.get().setImage_file_name( imagename );
                    activity.startActivityForResult(intent, requestCodeCamera);
                } else {
                    ToastUtil.showLongToast( activity, activity.getString( R.string.error_camera1 ) );
                }
                return;
            }
            if ("photolib".equals(type)) {
                imagePaths.clear();
                JSONObject dataobj = json.getJSONObject("data");
                String imgnum = dataobj.getString("imgnum");
                // An empty imgnum means 1 and "3" allows 3 photos; a missing or non-numeric value
                // throws, and the outer catch ends the call.
                int num = 0;
                if (!TextUtils.isEmpty(imgnum)) {
                    num = Integer.valueOf(imgnum);
                } else {
                    num = 1;
                }
                Intent intent = new Intent(activity, PhotoSelectorActivity.class);
                intent.putExtra("key_max", num);
                intent.addFlags(Intent.FLAG_ACTIVITY_NO_ANIMATION);
                // The result returns to the activity with request code 30002.
                activity.startActivityForResult(intent, requestCodePhoto);
                return;
            }
            if ("navigator".equals(type)) {
                double longitude = 0;
                double latitude = 0;
                // If either coordinate is missing, latitude is reset to 0 while longitude keeps
                // any value already read; the address search runs only when both are 0.
                try {
                    longitude = json.getJSONObject("data").getDouble("longitude");
                    latitude = json.getJSONObject("data").getDouble("latitude");
                } catch (org.json.JSONException e) {
                    latitude = 0;
                    e.printStackTrace();
                }
                if (longitude == 0 && latitude == 0) {
                    String address = json.getJSONObject("data").getString("address");
                    String cityCode = json.getJSONObject("data").getString("region");
                    // A blank region falls back to the app's city code, and the query is limited
                    // to that city.
                    if (StringUtils.isBlank(cityCode)) {
                        cityCode = MyApplication.get().getCityCode();
                    }
                    dialogManager.showProgressDialog(activity, "", activity.getString(R.string.address_search));
                    InputtipsQuery query = new InputtipsQuery(address, cityCode);
                    query.setCityLimit(true);
                    Inputtips inputTips = new Inputtips(activity, query);
                    // This bridge is the listener, so results arrive in onGetInputtips.
                    inputTips.setInputtipsListener(this);
                    inputTips.requestInputtipsAsyn();
                } else {
                    Intent intent = new Intent(activity, RouteActivity.class);
                    intent.putExtra("lng", longitude);
                    intent.putExtra("lat", latitude);
                    activity.startActivity(intent);
                }
            }
            if ("close".equals(type)) {
                activity.finish();
            }
        } catch (JSONException e) {
        } catch (Exception e) {
        }
    }

    @Override
    public void onGetInputtips(List<Tip> list, int rCode) {
        // The dialog opened for the search is closed first, whatever the result.
        dialogManager.closeProgressDialog();
        // 1000 is treated as success; any other code is shown as a long toast of the number.
        if (rCode == 1000) {// 正确返回
            if (list != null && list.size() > 0) {
                // Example: one tip opens the route screen with its point's coordinates; three tips
                // open AddressListActivity with the whole list.
                if (list.size() == 1) {
                    Intent intent = new Intent(activity, RouteActivity.class);
                    intent.putExtra("lng", list.get(0).getPoint().getLongitude());
                    intent.putExtra("lat", list.get(0).getPoint().getLatitude());
                    activity.startActivity(intent);
                } else {
                    Intent intent = new Intent(activity, AddressListActivity.class);
                    intent.putExtra("addresslist", (Serializable) list);
                    activity.startActivity(intent);
                }
            } else {
                ToastUtil.showShortToast(activity, R.string.no_result);
            }
        } else {
            ToastUtil.showLongToast(activity, String.valueOf(rCode));
        }
        List<HashMap<String, String>> listString = new ArrayList<>();
        for (int i = 0; list != null && i < list.size(); i++) {
            HashMap<String, String> map = new HashMap<>();
            map.put("name", list.get(i).getName());
            map.put("address", list.get(i).getDistrict());
            listString.add(map);
        }
    }
}
