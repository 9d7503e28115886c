/*
 * Process-wide singleton that holds login, token, user, city, location, push and UI state for
 * every screen. Most values live in the private SharedPreferences file "linyi_app" and are read
 * and written through the small str, bool, list and put helpers; writes use apply(), so they show
 * in memory at once and reach disk later. A few plain fields are kept only in memory and reset
 * when the process restarts. Base activities call push and pop so that destroy can finish every
 * open screen, and clickEvent turns an event type into the screen it starts. get() works from
 * construction on, but every preference-backed member needs onCreate to have run.
 */
package com.caldanor.linyi.base.app;

import android.app.Activity;
import android.app.Application;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.PackageInfo;

import com.alibaba.fastjson.JSON;
import com.caldanor.linyi.base.util.AppLog;
import com.caldanor.linyi.base.util.DateUtil;
import com.caldanor.linyi.base.util.DeviceUtils;
import com.caldanor.linyi.base.util.StringUtils;
import com.caldanor.linyi.main.common.NewsActivity;
import com.caldanor.linyi.main.common.model.ClickEvent;
import com.caldanor.linyi.main.government.model.MenuResponse;
import com.caldanor.linyi.main.government.model.ModuleEntry;
import com.caldanor.linyi.main.life.fragment.HyAppActivity;
import com.caldanor.linyi.main.life.fragment.WebAppActivity;

import java.util.ArrayList;
import java.util.LinkedList;
import java.util.List;

/**
 * 全局Application：保存登录、令牌、城市、定位等状态（存于SharedPreferences），管理Activity栈，分发点击事件。
 */
public class MyApplication extends Application {

    /**
     * Assigned in the constructor and again in onCreate, so get() returns this object once the
     * framework has built the Application.
     */
    private static MyApplication instance;

    /**
     * Assigned in onCreate; it is null before that, and clickEvent's unknown-type branch depends
     * on it.
     */
    public AppLog logger;

    /**
     * Null until onCreate, so every getter and setter that reads or writes preferences must run
     * after that.
     */
    private SharedPreferences sp;
    /**
     * Open activities in creation order, filled by push from onCreate and emptied by pop from
     * onDestroy in the base activities.
     */
    private final LinkedList<Activity> activities = new LinkedList<Activity>();

    // 仅在本次运行中有效的状态
    private String commentText = "";
    /**
     * Held only in memory, like the other non-static fields below, so each one goes back to its
     * initial value when the process is restarted.
     */
    private String commentId = "";
    private boolean commitUpdateFlag;
    private boolean consultUpdateFlag;
    private boolean consultUpdateFlagTwo;
    private boolean govSearch;
    private int userScrollviewPostion;
    private String serverTime = "";
    private String imageFileName = "";

    public MyApplication() {
        // Setting the singleton here, and not only in onCreate, makes get() non-null even for code
        // that runs before onCreate.
        instance = this;
    }

    public static MyApplication get() {
        return instance;
    }

    @Override
    public void onCreate() {
        super.onCreate();
        instance = this;
        // Every persisted key in this class lives in this one private file.
        sp = getSharedPreferences("linyi_app", Context.MODE_PRIVATE);
        logger = AppLog.HLog();
    }

    /* ---------- Activity栈 ---------- */

    public void push(Activity activity) {
        // Adds with no duplicate check, so an activity pushed twice has two entries.
        activities.add(activity);
    }

    public void pop(Activity activity) {
        // Removes the first matching entry and does nothing if the activity is not in the list.
        activities.remove(activity);
    }

    /** 退出程序：关闭所有页面 */
    public void destroy() {
        for (Activity activity : activities) {
            // Activities already finishing are skipped so finish is not requested twice.
            if (!activity.isFinishing()) {
                activity.finish();
            }
        }
        // finish() does not destroy at once, so their later pop calls find nothing; clearing
        // leaves the list empty right away.
        activities.clear();
    }

    /* ---------- 点击事件分发（广告、推送、消息、首页模块） ---------- */

    public void clickEvent(ClickEvent event, Context context) {
        // Shared entry point for ads, push, messages and home modules; the type string alone picks
        // the target screen.
        String type = event.getType();
        Intent intent;
        // Both "news" and "gov" open NewsActivity; the type is passed on so the screen can tell
        // them apart.
        if ("news".equals(type) || "gov".equals(type)) {
            intent = new Intent(context, NewsActivity.class);
            // The id is always sent as a string, so a numeric 5 becomes "5" and a null id becomes
            // "null".
            intent.putExtra("id", event.getId() + "");
            intent.putExtra("type", type);
            // loadUrl is added only when gotoUrl is not blank; otherwise NewsActivity gets just id
            // and type.
            if (!StringUtils.isBlank(event.getGotoUrl())) {
                intent.putExtra("loadUrl", event.getGotoUrl());
            }
        } else if ("app".equals(type)) {
            // "app" and "web" send the same name and url extras but open different screens.
            intent = new Intent(context, HyAppActivity.class);
            intent.putExtra("name", event.getName());
            intent.putExtra("url", event.getGotoUrl());
        } else if ("web".equals(type)) {
            intent = new Intent(context, WebAppActivity.class);
            intent.putExtra("name", event.getName());
            intent.putExtra("url", event.getGotoUrl());
        } else {
            // Any other type, null included (the literal's equals returns false for null), is
            // logged and ignored without starting a screen.
            logger.d("clickEvent: no screen for type " + type);
            return;
        }
        // Starting an activity from a context that is not an Activity (a service or the
        // application) needs NEW_TASK, or Android refuses the start.
        if (!(context instanceof Activity)) {
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        }
        context.startActivity(intent);
    }

    public void clickEvent(ModuleEntry entry, Context context, String comefrom) {
        // Writes comefrom into the caller's entry itself, then sends it through the ClickEvent
        // overload, so the type decides the target exactly as above.
        entry.setComefrom(comefrom);
        clickEvent((ClickEvent) entry, context);
    }

    /* ---------- 角标 ---------- */

    public void addBadgeCount() {
        // Reads the stored count, defaulting to 0, and stores it plus one: a stored 3 becomes 4,
        // and nothing stored becomes 1.
        setBadgeCount(sp.getInt("badgeCount", 0) + 1);
    }

    public void setBadgeCount(int count) {
        sp.edit().putInt("badgeCount", count).apply();
    }

    /* ---------- 令牌与登录 ---------- */

    private String str(String key) {
        // Returns "" for a missing key, so callers test length or blankness, not null.
        return sp.getString(key, "");
    }

    private void put(String key, String value) {
        sp.edit().putString(key, value).apply();
    }

    private boolean bool(String key, boolean def) {
        return sp.getBoolean(key, def);
    }

    private void put(String key, boolean value) {
        sp.edit().putBoolean(key, value).apply();
    }

    public String getAccessToken() { return str("accessToken"); }
    public void setAccessToken(String token) { put("accessToken", token); }
    /**
     * Stored as a long under its own key; no getter for it is shown here.
     */
    public void setAccessTokenExpires(long expires) { sp.edit().putLong("accessTokenExpires", expires).apply(); }
    public void setLoginScope(String scope) { put("loginScope", scope); }
    public void setLoginType(String type) { put("loginType", type); }
    public boolean getIsLogin() { return bool("isLogin", false); }
    public void setIsLogin(boolean isLogin) { put("isLogin", isLogin); }
    public String getLoginPhone() { return str("loginPhone"); }
    public void setLoginPhone(String phone) { put("loginPhone", phone); }
    /**
     * Alias of getLoginPhone reading the same "loginPhone" key.
     */
    public String getLoginPhoneNum() { return getLoginPhone(); }
    public String getNickName() { return str("nickName"); }
    public void setNickName(String name) { put("nickName", name); }
    public String getRealName() { return str("realName"); }
    public void setRealName(String name) { put("realName", name); }
    public String getUserCard() { return str("userCard"); }
    public void setUserCard(String card) { put("userCard", card); }
    public void setSex(String sex) { put("sex", sex); }
    public String getCustObject() { return str("custObject"); }
    public void saveCustObject(String cust) { put("custObject", cust); }

    // 用户ID：登录时以setUserId/setUserID保存，各业务以不同名称读取
    public void setUserId(String id) { put("userId", id); }
    /**
     * Both spellings write the single "userId" key; each getter below is an alias that reads that
     * same value.
     */
    public void setUserID(String id) { setUserId(id); }
    public String getLoginUserId() { return str("userId"); }
    public String getCurrentUserId() { return getLoginUserId(); }
    public String getGovUserId() { return getLoginUserId(); }
    public String getUserUid() { return getLoginUserId(); }
    public String getUcid() { return getLoginUserId(); }
    public String getUserId_2() { return getLoginUserId(); }

    /**
     * These user-info accessors are aliases of realName and userCard, so writing through either
     * name changes both.
     */
    public String getUserInfoName() { return getRealName(); }
    public void setUserInfoName(String name) { setRealName(name); }
    public String getUserInfoIdCard() { return getUserCard(); }
    public void setUserInfoIdCard(String card) { setUserCard(card); }
    /**
     * Uses its own key, separate from loginPhone, so the two phone numbers can differ.
     */
    public String getUserInfoPhone() { return str("userInfoPhone"); }
    public void setUserInfoPhone(String phone) { put("userInfoPhone", phone); }

    /* ---------- 设备与版本 ---------- */

    public String getDeviceToken() {
        // Generates the device id on first use and stores it; later calls return the stored value
        // even if the device id source would now give a different one.
        String token = str("deviceToken");
        if (token.length() == 0) {
            token = DeviceUtils.getDEVICE_ID(this);
            put("deviceToken", token);
        }
        return token;
    }

    public String getRegisterid() { return str("registerId"); }
    public void setRegisterid(String id) { put("registerId", id); }

    /**
     * Any failure to look up this app's package gives null, which the version getters turn into
     * "".
     */
    private PackageInfo packageInfo() {
        try {
            return getPackageManager().getPackageInfo(getPackageName(), 0);
        } catch (Exception e) {
            return null;
        }
    }

    public String getVersionNum() {
        PackageInfo info = packageInfo();
        return info == null ? "" : info.versionName;
    }

    public String getVersionBuild() {
        PackageInfo info = packageInfo();
        // versionCode is an int turned into a string: a versionCode of 12 gives "12".
        return info == null ? "" : info.versionCode + "";
    }

    /**
     * Defaults to true, so a fresh install reads as a first launch until setIsFirst(false) is
     * called.
     */
    public boolean getIsFirst() { return bool("isFirst", true); }
    public void setIsFirst(boolean first) { put("isFirst", first); }

    /* ---------- 城市与定位 ---------- */

    public String getCityCode() { return str("cityCode"); }
    public void setCityCode(String code) { put("cityCode", code); }
    public String getCityName() { return str("cityName"); }
    public void setCityName(String name) { put("cityName", name); }
    /**
     * The choice* keys are stored apart from cityCode and cityName, so setting one pair leaves the
     * other unchanged.
     */
    public String getChoiceCityCode() { return str("choiceCityCode"); }
    public void setChoiceCityCode(String code) { put("choiceCityCode", code); }
    public String getChoiceCityName() { return str("choiceCityName"); }
    public void setChoiceCityName(String name) { put("choiceCityName", name); }
    public String getBannerRegionId() { return str("bannerRegionId"); }
    public void setBannerRegionId(String id) { put("bannerRegionId", id); }

    /** 开通城市：接口返回的城市节点，保存其名称 */
    public void setOpenCityList(ArrayList list) {
        List<String> names = new ArrayList<String>();
        for (Object o : list) {
            names.add(o instanceof MenuResponse.MenuNode ? ((MenuResponse.MenuNode) o).getTitle() : String.valueOf(o));
        }
        put("openCityList", JSON.toJSONString(names));
    }

    /** 开通城市：保存其区域编码 */
    public void setOpenCityListCode(ArrayList list) {
        // Same mapping with getWebRegion. Calling both setters with the same list keeps index i of
        // the names and of the codes on the same city.
        List<String> codes = new ArrayList<String>();
        for (Object o : list) {
            codes.add(o instanceof MenuResponse.MenuNode ? ((MenuResponse.MenuNode) o).getWebRegion() : String.valueOf(o));
        }
        put("openCityListCode", JSON.toJSONString(codes));
    }

    private List<String> list(String key) {
        String json = str(key);
        // A missing key gives a new empty list; otherwise the stored JSON array is parsed again on
        // every call, so callers get a fresh list each time.
        return json.length() == 0 ? new ArrayList<String>() : JSON.parseArray(json, String.class);
    }

    public List<String> getOpenCityList() { return list("openCityList"); }
    public List<String> getOpenCityListCode() { return list("openCityListCode"); }

    public boolean getLocalIsOpen(String cityName) {
        // Exact, case-sensitive match against the stored titles; with no list saved the result is
        // always false.
        return getOpenCityList().contains(cityName);
    }

    /**
     * 0f means no location has been stored yet.
     */
    public float getUserinfoLat() { return sp.getFloat("lat", 0f); }
    public void setUserinfoLat(float lat) { sp.edit().putFloat("lat", lat).apply(); }
    public float getUserinfoLng() { return sp.getFloat("lng", 0f); }
    public void setUserinfoLng(float lng) { sp.edit().putFloat("lng", lng).apply(); }
    public String getAddress() { return str("address"); }
    public void setAddress(String address) { put("address", address); }
    public boolean getisRemindOpengps() { return bool("remindOpenGps", false); }
    public void setisRemindOpengps(boolean remind) { put("remindOpenGps", remind); }

    /* ---------- 界面状态 ---------- */

    public int getShowPosition() { return sp.getInt("showPosition", 0); }
    public void setShowPosition(int position) { sp.edit().putInt("showPosition", position).apply(); }
    public void setUserScrollviewPostion(int position) { userScrollviewPostion = position; }

    /**
     * Not stored: each call formats the current time through DateUtil.
     */
    public String getRefreshTime() { return DateUtil.formatAllDateTime(); }
    public String getServerTime() { return serverTime; }
    public void setServerTime(String time) { serverTime = time; }

    /** 首次使用时间，"0"表示未记录 */
    public String getdownDateTime() { return sp.getString("downDateTime", "0"); }
    public void setdownDateTime(long time) { put("downDateTime", time + ""); }

    public String getCommentText() { return commentText; }
    public void setCommentText(String text) { commentText = text; }
    public String getCommentId() { return commentId; }
    public void setCommentId(String id) { commentId = id; }
    public boolean getCommitUpdateFlag() { return commitUpdateFlag; }
    public void setCommitUpdateFlag(boolean flag) { commitUpdateFlag = flag; }
    public boolean getConsultUpdateFlag() { return consultUpdateFlag; }
    public void setConsultUpdateFlag(boolean flag) { consultUpdateFlag = flag; }
    public boolean getConsultUpdateFlagTwo() { return consultUpdateFlagTwo; }
    public void setConsultUpdateFlagTwo(boolean flag) { consultUpdateFlagTwo = flag; }
    public boolean getUserBottomCountUpdateFlag() { return getUserBottomCountUpdateFlag(false); }
    /**
     * Unlike the flags above this one is persisted, so it survives a restart; the no-argument form
     * defaults to false.
     */
    public boolean getUserBottomCountUpdateFlag(boolean def) { return bool("userBottomCountUpdateFlag", def); }
    public void setUserBottomCountUpdateFlag(boolean flag) { put("userBottomCountUpdateFlag", flag); }
    public boolean getGovSearch() { return govSearch; }
    public void setGovSearch(boolean search) { govSearch = search; }

    /**
     * Copied into an ArrayList so callers get the declared type whatever list class the parser
     * returns.
     */
    public ArrayList<String> getHistoryList() { return new ArrayList<String>(list("historyList")); }
    public void setHistoryList(ArrayList<String> history) { put("historyList", JSON.toJSONString(history)); }

    public String getImage_file_name() { return imageFileName; }
    public void setImage_file_name(String name) { imageFileName = name; }

    /* ---------- 推送设置 ---------- */

    public boolean getPushTokenReceive() { return bool("pushReceive", true); }
    public void setPushTokenReceive(boolean on) { put("pushReceive", on); }
    public boolean getPushTokenVoice() { return bool("pushVoice", true); }
    public void setPushTokenVoice(boolean on) { put("pushVoice", on); }
    public boolean getPushTokenVibration() { return bool("pushVibration", true); }
    public void setPushTokenVibration(boolean on) { put("pushVibration", on); }

    /* ---------- 更新包 ---------- */

    public long getFileSize() { return sp.getLong("fileSize", 0); }
    public void setFileSize(long size) { sp.edit().putLong("fileSize", size).apply(); }
}
