/*
 * Hosts the four bottom-tab pages and runs a one-shot location fix at startup. The tab listener
 * sets position (1 to 4), and switchFragment lazily adds that page's fragment and then shows only
 * it. The position is saved through the bundle and the application object so onResume can restore
 * it. startLocation builds a high-accuracy location client whose callback stores coordinates and
 * city in the application object, stops the client, and may raise a shared confirm popup; a
 * delayed handler message raises the same popup to ask for GPS. pendingAction records which
 * question the popup is asking, so the click listener knows whether to switch city or open
 * location settings.
 */
package com.caldanor.linyi.main.common;

import android.content.Context;
import android.content.Intent;
import android.graphics.PixelFormat;
import android.graphics.Rect;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.provider.Settings;
import android.support.v4.app.FragmentTransaction;
import android.view.Gravity;
import android.view.View;
import android.view.ViewTreeObserver;
import android.view.WindowManager;
import android.widget.CompoundButton;
import android.widget.FrameLayout;
import android.widget.RadioButton;
import android.widget.RadioGroup;

import com.amap.api.location.AMapLocation;
import com.amap.api.location.AMapLocationClient;
import com.amap.api.location.AMapLocationClientOption;
import com.amap.api.location.AMapLocationListener;
import com.amap.api.maps.LocationSource;
import com.readystatesoftware.systembartint.SystemBarTintManager;
import com.caldanor.linyi.R;
import com.caldanor.linyi.base.activity.BaseFragmentActivity;
import com.caldanor.linyi.base.app.MyApplication;
import com.caldanor.linyi.base.net.IcityRequest;
import com.caldanor.linyi.base.util.SystemUtils;
import com.caldanor.linyi.base.util.ToastUtil;
import com.caldanor.linyi.main.government.fragment.HomeDynamicNewPageFragment;
import com.caldanor.linyi.main.government.fragment.InformationFragment;
import com.caldanor.linyi.main.hall.fragment.HomePageHallFragment;
import com.caldanor.linyi.main.user.ClearDataPopup;
import com.caldanor.linyi.main.user.fragment.HomePageUserLoginFragment;

import okhttp3.Call;

/**
 * 主activity
 */
public class MainActivity extends BaseFragmentActivity implements AMapLocationListener, LocationSource {
    /**
     * Selected tab, 1 to 4 as set by the tab listener; 0 means none chosen yet, in which case
     * onResume takes the value the application object stored on save.
     */
    private int position = 0;
    private FrameLayout fragmentContainer;
    private RadioGroup tabRadioGroup;
    private RadioButton govTab, hallTab, myTab, infoTab;
    public HomeDynamicNewPageFragment homeFragment;
    private HomePageHallFragment hallFragment;
    private HomePageUserLoginFragment userFragment;
    private InformationFragment infoFragment;
    private String cityName = "";
    private String cityCode = "";
    /**
     * Values for pendingAction, which records the question the shared confirm popup is asking; -1
     * means no popup is pending.
     */
    private static final int ACTION_FOR_CITY = 1;
    private static final int ACTION_FOR_GPS = 0;
    private int pendingAction = -1;
    /**
     * Checkbox state from the GPS popup; it is written to the application object on either popup
     * button, and startup skips the reminder when that stored flag is set.
     */
    boolean remindOpenGps = false;

    private LocationSource.OnLocationChangedListener locationChangedListener;
    private AMapLocationClient locationClient;
    private AMapLocationClientOption locationOption;
    /**
     * Set in onPause when a client was running but no callback had arrived, so onResume restarts
     * location once; it is cleared before the restart.
     */
    private boolean resumeLocation = false;
    /**
     * True once onLocationChanged has fired for the current start; each startLocation resets it.
     */
    private boolean locationAnswered = false;

    private View contentView;
    private FrameLayout.LayoutParams contentLayoutParams;
    /**
     * Last measured visible window height; checkKeyboard acts only when the new height differs
     * from this.
     */
    private int visibleHeight;

    private SystemBarTintManager statusBarTint;

    private RadioGroup.OnCheckedChangeListener checkedListener = new RadioGroup.OnCheckedChangeListener() {
        @Override
        public void onCheckedChanged(RadioGroup group, int checkedId) {
            switch (checkedId) {
                case R.id.home_page_gov:
                    position = 1;
                    break;
                case R.id.home_page_hall:
                    position = 2;
                    break;
                case R.id.home_page_my:
                    position = 3;
                    MyApplication.get().setUserScrollviewPostion(0);
                    break;
                case R.id.home_page_infor:
                    position = 4;
                    break;
            }
            // Runs on every check change, including the programmatic click in onCreate and
            // setChecked in updateTabCheck.
            switchFragment();
        }
    };

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        getApplicationContext();

        super.onCreate(savedInstanceState);

        getWindow().setFormat(PixelFormat.TRANSLUCENT);
        // On recreation the saved tab is read here; on a fresh start position stays 0 until the
        // click below sets it to 1.
        if (savedInstanceState != null) {
            position = savedInstanceState.getInt("position");
        }

        setContentView(R.layout.layout_home_page);


        initViews();
        // Clicking the first tab fires the check listener, which sets position 1 and creates and
        // shows the home page, so homeFragment exists before back handling uses it.
        govTab.performClick();

        contentView = ((FrameLayout) findViewById(android.R.id.content)).getChildAt(0);
        // Each layout pass checks whether the soft keyboard has shrunk the window, so the tab bar
        // can be hidden while the keyboard is up.
        contentView.getViewTreeObserver().addOnGlobalLayoutListener(new ViewTreeObserver.OnGlobalLayoutListener() {

            @Override
            public void onGlobalLayout() {
                checkKeyboard();
            }
        });
        contentLayoutParams = (FrameLayout.LayoutParams) contentView.getLayoutParams();
        // true marks this as the startup call, the only one that may schedule the GPS reminder.
        startLocation(true);
    }

    @Override
    public void initWindow() {
        // Below 4.4 nothing is changed, so the status bar keeps its default look.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT) {// 4.4以上版本可用
            // 透明状态栏
            getWindow().addFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS);
            statusBarTint = new SystemBarTintManager(this);
            // 设置状态栏为透明
            statusBarTint.setStatusBarTintColor(getResources().getColor(R.color.transparent));
            statusBarTint.setStatusBarTintEnabled(true);
        }
    }

    /**
     * Treats the keyboard as shown when more than a quarter of the root view height lies below the
     * visible frame. Example: root 1920 px and visible 1100 px leave 820 px hidden, above 480, so
     * the tab bar is hidden; visible 1845 px leaves 75 px, so the bar is shown.
     */
    private void checkKeyboard() {
        int h = getVisibleHeight();
        if (h != visibleHeight) {
            // 可见高度和上一次不一致，说明界面变化了
            int bottomHeight = contentView.getRootView().getHeight() - h;
            if (bottomHeight > contentView.getRootView().getHeight() / 4)
                tabRadioGroup.setVisibility(View.GONE);
            else
                tabRadioGroup.setVisibility(View.VISIBLE);
            visibleHeight = h;
        }
    }

    private int getVisibleHeight() {
        Rect r = new Rect();
        contentView.getWindowVisibleDisplayFrame(r);
        // Height of the part of the window not covered by system bars or the keyboard.
        return r.bottom - r.top;
    }

    @Override
    protected void onRestoreInstanceState(Bundle savedInstanceState) {
        super.onRestoreInstanceState(savedInstanceState);
        position = savedInstanceState.getInt("position");
        switchFragment();
    }

    @Override
    protected void onSaveInstanceState(Bundle outState) {
        // The tab goes both into the bundle and into the application object; onResume reads the
        // latter only while position is still 0.
        outState.putInt("position", position);
        MyApplication.get().setShowPosition(position);
    }

    @Override
    protected void onResume() {
        super.onResume();
        MyApplication.get().setBadgeCount(0);
        if (position == 0) {
            position = MyApplication.get().getShowPosition();
        }
        // switchFragment shows the page and updateTabCheck keeps the radio buttons in step;
        // setChecked may fire the tab listener, which calls switchFragment again for the same tab.
        switchFragment();
        updateTabCheck();
        if (resumeLocation) {
            resumeLocation = false;
            startLocation(false);
        }
    }

    @Override
    protected void onPause() {
        super.onPause();
        // Keeps any earlier pending restart and adds one if a client is still waiting for its
        // first answer; the client is stopped either way while paused.
        resumeLocation = resumeLocation || (locationClient != null && !locationAnswered);
        stopLocation();
    }

    private void initViews() {
        fragmentContainer = (FrameLayout) findViewById(R.id.fragment_content);
        tabRadioGroup = (RadioGroup) findViewById(R.id.home_page_radiogroup);
        tabRadioGroup.setOnCheckedChangeListener(checkedListener);
        govTab = (RadioButton) findViewById(R.id.home_page_gov);
        hallTab = (RadioButton) findViewById(R.id.home_page_hall);
        myTab = (RadioButton) findViewById(R.id.home_page_my);
        infoTab = (RadioButton) findViewById(R.id.home_page_infor);
    }

    /**
     * Hides every page already created, then adds the chosen one on first use and shows it, all in
     * one transaction. For position 0 or any value outside 1 to 4, every page ends up hidden.
     * Committing with state loss allowed keeps the call from throwing when it runs after the state
     * has been saved.
     */
    private void switchFragment() {
        FragmentTransaction transaction = getSupportFragmentManager().beginTransaction();
        if (homeFragment != null) {
            transaction.hide(homeFragment);
        }
        if (hallFragment != null) {
            transaction.hide(hallFragment);
        }
        if (infoFragment != null) {
            transaction.hide(infoFragment);
        }
        if (userFragment != null) {
            transaction.hide(userFragment);
        }
        switch (position) {
            case 1:
                govTab.setSelected(true);
                if (homeFragment == null) {
                    homeFragment = new HomeDynamicNewPageFragment();
                    transaction.add(R.id.fragment_content, homeFragment);
                }
                transaction.show(homeFragment);
                break;
            case 2:
                hallTab.setSelected(true);
                if (hallFragment == null) {
                    hallFragment = new HomePageHallFragment();
                    transaction.add(R.id.fragment_content, hallFragment);
                }
                transaction.show(hallFragment);
                break;
            case 3:
                myTab.setSelected(true);
                if (userFragment == null) {
                    userFragment = new HomePageUserLoginFragment();
                    transaction.add(R.id.fragment_content, userFragment);
                }
                transaction.show(userFragment);
                break;
            case 4:
                infoTab.setSelected(true);
                if (infoFragment == null) {
                    infoFragment = new InformationFragment();
                    transaction.add(R.id.fragment_content, infoFragment);
                }
                transaction.show(infoFragment);
                break;
        }
        transaction.commitAllowingStateLoss();
    }

    /*
     * 更新底部tab点击状态
     */
    private void updateTabCheck() {
        // Does nothing for position 0, leaving the buttons as they are.
        switch (position) {
            case 1:
                govTab.setChecked(true);
                break;
            case 2:
                hallTab.setChecked(true);
                break;
            case 3:
                myTab.setChecked(true);
                break;
            case 4:
                infoTab.setChecked(true);
                break;
        }
    }

    /**
     * Time of the back press that showed the exit toast; a second press within 2000 ms exits.
     */
    private long lastBackPressTime = 0;

    @Override
    public void onBackPressed() {

        // The home page's city label carries an Integer tag; a value of 1 marks a state that the
        // home page closes itself on back.
        int cityTag = (Integer) homeFragment.cityText.getTag();
        MyApplication.get().logger.e(Integer.valueOf(cityTag));

        // Checks run in order: a non-home page first returns to home, then the home page handles
        // its tagged state, and only then does the two-press exit apply.
        if (!homeFragment.isVisible()) {
            govTab.performClick();
        } else if (homeFragment.isVisible() && cityTag == 1) {
            homeFragment.onHiddenChanged(true);
        } else if (System.currentTimeMillis() - lastBackPressTime > 2000) {
            ToastUtil.showShortToast(this, getString(R.string.exit_msg));
            lastBackPressTime = System.currentTimeMillis();
        } else {
        	super.onBackPressed();
        	// Stops the download service by action and package before finishing and tearing down
        	// the application state.
        	Intent cacheService = new Intent();
			cacheService.setAction("com.caldanor.weihai.main.common.downLoadService");
			cacheService.setPackage(getPackageName());
			stopService(cacheService);
			finish();
            MyApplication.get().destroy();

        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Every result is forwarded to the user page; request 0 is the location settings screen
        // opened from the GPS popup, after which location restarts without scheduling another
        // reminder.
        if (userFragment != null) {
            userFragment.onActivityResult(requestCode, resultCode, data);
        }
        if (requestCode == 0) {
            startLocation(false);
        }
    }

    /**
     * 开始定位
     */
    private void startLocation(boolean isFromOnCreate) {
        // The client is built once and reused until stopLocation clears it.
        if (locationClient == null) {
            // 初始化定位
            locationClient = new AMapLocationClient(getApplicationContext());
            // 初始化定位参数
            locationOption = new AMapLocationClientOption();
            // 设置定位回调监听
            locationClient.setLocationListener(this);
            //设置为高精度定位模式
            locationOption.setLocationMode(AMapLocationClientOption.AMapLocationMode.Hight_Accuracy);
            //设置定位参数
            locationClient.setLocationOption(locationOption);
        }
        // 启动定位
        locationAnswered = false;
        locationClient.startLocation();

        // The reminder is scheduled 3 s later only on the startup call, when GPS is off and the
        // stored no-remind flag is not set.
        if (!SystemUtils.isOPenGPS(this) && isFromOnCreate) {
            if (!MyApplication.get().getisRemindOpengps()) {
                handler.sendEmptyMessageDelayed(0, 3000);
            }
        }
    }

    /**
     * 停止定位
     */
    private void stopLocation() {
        // Destroys the client and nulls it, so the next startLocation builds a fresh one and
        // onPause sees no client running.
        if (locationClient != null) {
            locationClient.stopLocation();
            locationClient.onDestroy();
        }
        locationClient = null;
    }

    @Override
    public void onLocationChanged(AMapLocation aLocation) {
        // On success, coordinates and address come from the fix while city name and code come from
        // string resources; the client is then stopped and handleCityChange may offer a switch.
        locationAnswered = true;
        if (aLocation != null) {
            if (aLocation.getErrorCode() == 0) {
                if (locationChangedListener != null) {
                    locationChangedListener.onLocationChanged(aLocation);// 显示系统小蓝点
                }
                cityName = getString(R.string.default_city);
                cityCode = getString(R.string.default_citycode);
                MyApplication.get().setUserinfoLat((float) aLocation.getLatitude());
                MyApplication.get().setUserinfoLng((float) aLocation.getLongitude());
                MyApplication.get().setCityName(cityName);
                MyApplication.get().setCityCode(cityCode);
                MyApplication.get().setAddress(aLocation.getAddress());
                stopLocation();
                handleCityChange();
            } else {
                // On an error code, the default latitude and longitude resources are stored and
                // the chosen city falls back to the stored city; the client keeps running.
                MyApplication.get().setUserinfoLat(Float.parseFloat(getString(R.string.default_lat)));
                MyApplication.get().setUserinfoLng(Float.parseFloat(getString(R.string.default_lng)));
                MyApplication.get().setChoiceCityCode(MyApplication.get().getCityCode());
                MyApplication.get().setChoiceCityName(MyApplication.get().getCityName());
                setCityNameText(MyApplication.get().getCityName());
            }
        } else {
            // A null fix only does the city fallback and leaves the stored coordinates unchanged.
            MyApplication.get().setChoiceCityCode(MyApplication.get().getCityCode());
            MyApplication.get().setChoiceCityName(MyApplication.get().getCityName());
            setCityNameText(MyApplication.get().getCityName());
        }
    }

    @Override
    public void activate(LocationSource.OnLocationChangedListener listener) {
        // The map hands in its listener here, and each successful fix is passed on to it.
        locationChangedListener = listener;
    }

    @Override
    public void deactivate() {
        locationChangedListener = null;
    }

    @Override
    protected void onDestroy() {
        // Drops a pending GPS reminder so the handler cannot try to show a popup after the
        // activity is destroyed.
        handler.removeMessages(0);
        super.onDestroy();
    }

    public int getVersionV() {
        int currentVersionCode = 0;
        try {
            // If the package lookup throws, the result stays 0.
            currentVersionCode = this.getPackageManager().getPackageInfo(this.getPackageName(), 0).versionCode;
        } catch (Exception e) {
            e.printStackTrace();
        }
        return currentVersionCode;
    }

    /**
     * 处理城市切换逻辑
     */
    private void handleCityChange() {
        // With an empty cityName nothing happens. If no city has been chosen yet, the located city
        // is taken at once. If the chosen city differs, the popup asks only when the located city
        // has service, and the click listener applies the answer later through pendingAction.
        if (!"".equals(cityName) && "".equals(MyApplication.get().getChoiceCityName())) {
            //以前没选择过城市
            MyApplication.get().setChoiceCityCode(cityCode);
            MyApplication.get().setChoiceCityName(cityName);
            setCityNameText(cityName);
        } else if (!"".equals(cityName) && !cityName.equals(MyApplication.get().getChoiceCityName())) {
            if (MyApplication.get().getLocalIsOpen(cityName)) {
                //当前定位到的城市已开通服务，弹窗提示是否切换为当前定位城市

                pendingAction = ACTION_FOR_CITY;
                confirmPopup = new ClearDataPopup(this, dialogClickListener,
                        getString(R.string.main_change_city_msg, cityName, cityName));
                confirmPopup.showAtLocation((View) findViewById(R.id.ll_main), Gravity.CENTER, 0, 0);
            }
        }
    }


    private ClearDataPopup confirmPopup;
    Handler handler = new Handler() {
        public void handleMessage(Message msg) {
            // Message 0 is the delayed GPS reminder.
            switch (msg.what) {
                case 0: {
                    // Put off while another popup is open, so the shared listener keeps its action.
                    if (pendingAction != -1) {
                        sendEmptyMessageDelayed(0, 3000);
                        break;
                    }
                    pendingAction = ACTION_FOR_GPS;
                    // Any failure while building or showing the popup is printed and otherwise
                    // ignored.
                    try {
                        confirmPopup = new ClearDataPopup(MainActivity.this, dialogClickListener,
                                getString(R.string.gps_hint), checkBoxListener);
                        confirmPopup.showAtLocation((View) findViewById(R.id.ll_main), Gravity.CENTER, 0, 0);
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }
                break;
            }
        }
    };

    /**
     * Both buttons dismiss the popup and reset pendingAction to -1, which lets the handler show a
     * deferred reminder. OK either applies the located city or opens location settings with
     * request 0; cancel on the GPS question restarts location so a fix can still arrive.
     */
    private View.OnClickListener dialogClickListener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            switch (v.getId()) {
                case R.id.tv_clear_ok:// 确定
                    confirmPopup.dismiss();
                    if (pendingAction == ACTION_FOR_CITY) {
                        MyApplication.get().setChoiceCityCode(cityCode);
                        MyApplication.get().setChoiceCityName(cityName);
                        setCityNameText(cityName);
                    } else if (pendingAction == ACTION_FOR_GPS) {
                        // The checkbox value is saved on either button, so ticking it and pressing
                        // cancel still suppresses later startup reminders.
                        MyApplication.get().setisRemindOpengps(remindOpenGps);
                        //若GPS未打开跳转至设置
                        Intent intent = new Intent(
                                Settings.ACTION_LOCATION_SOURCE_SETTINGS);
                        startActivityForResult(intent, 0);
                    }
                    pendingAction = -1;
                    break;
                case R.id.tv_clear_cancel:// 取消
                    confirmPopup.dismiss();
                    if (pendingAction == ACTION_FOR_GPS) {
                        MyApplication.get().setisRemindOpengps(remindOpenGps);
                        startLocation(false);
                    }
                    pendingAction = -1;
                    break;
            }
        }
    };

    private CompoundButton.OnCheckedChangeListener checkBoxListener = new CompoundButton.OnCheckedChangeListener() {
        @Override
        public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
            // Only the checkbox with id cb_web is tracked; its state is applied when a popup
            // button is pressed.
            switch (buttonView.getId()) {
                case R.id.cb_web:
                    remindOpenGps = isChecked;
                    break;
                default:
                    break;
            }
        }
    };

    private void setCityNameText(String name) {
        // The top bar is updated only while the home tab is selected and its fragment exists; on
        // other tabs the name is not passed on.
        switch (position) {
            case 1:
                if (homeFragment != null) {
                    homeFragment.setTopbarCityName(name);
                }
                break;
        }
    }

    /**
     * Static request that only logs the response or the error and stores nothing. Building the
     * request object is the only call made, so the request is sent from that constructor.
     */
    public static void doCityCode(Context context) {
        final String url = "https://portal.example/lys/cust/getCurrentCityCode";
        MyApplication.get().logger.d("  doCityCode url=" + url);

        new IcityRequest(true, context, url, null) {
            @Override
            public void onIcityResponse(int code, String result) {
                MyApplication.get().logger.d("doCityCode response=" + result);
            }

            @Override
            public void onIcityError(Call call, Exception e) {
                e.printStackTrace();
                MyApplication.get().logger.d("  doCityCode Exception=" + e.getMessage());

            }
        };
    }

}
