/*
 * Shows the user home page as a pull-to-refresh list whose only content is a header view: a grid
 * of four shortcut entries, the user name/login row, and rows for settings, smart service,
 * feedback and the service phone. The login state is read when the view is created, on
 * pull-to-refresh, and in onResume only when the application's login flag differs from the cached
 * isLoggedIn. Each of those paths ends in updateLoginUi, which sets the name text and stops the
 * refresh animation. Clicks are dispatched by view id in onClick, where the name row and feedback
 * send a logged-out user to login. onPause stores scrollPosition in the application.
 */
package com.caldanor.linyi.main.user.fragment;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.IntentFilter;
import android.net.Uri;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.caldanor.linyi.R;
import com.caldanor.linyi.base.app.MyApplication;
import com.caldanor.linyi.base.util.DateUtil;
import com.caldanor.linyi.base.util.DeviceUtils;
import com.caldanor.linyi.base.util.LoginJumper;
import com.caldanor.linyi.base.util.ProgressDialogHelper;
import com.caldanor.linyi.base.view.XListView.XListView;
import com.caldanor.linyi.main.government.model.BannerItem;
import com.caldanor.linyi.main.government.adapter.GovAppAdapter;
import com.caldanor.linyi.main.government.whactivity.WHhallh5Activity;
import com.caldanor.linyi.main.user.FeedbackActivity;
import com.caldanor.linyi.main.user.SettingActivity;

import java.util.ArrayList;
import java.util.List;

public class HomePageUserLoginFragment extends Fragment implements View.OnClickListener, XListView.OnXListViewListener {

    private Activity activity;
    private XListView listView;

    private TextView topLeftText;
    private TextView tmpTitleText;
    private TextView tmpTitleView;
    private ImageView avatarImage;
    private TextView nameText;
    private ImageView loginAvatar;
    private RelativeLayout contactLayout;
    private RelativeLayout responseLayout;
    private RelativeLayout serviceLayout;
    private RelativeLayout settingLayout;

    private ImageView topRightImage;
    private GridView gridView;
    private LinearLayout loginLayout;
    private String refreshTime;
    /**
     * Cached application login flag, set in onCreateView and onResume; onResume compares it with
     * the current flag to detect a login or logout since the last visit, and onHiddenChanged uses
     * it to pick the name text.
     */
    private boolean isLoggedIn = false;

    private ProgressDialogHelper config = ProgressDialogHelper.getInstance();
    private int scrollPosition = 0;

    @Override
    public void onAttach(Activity activity) {
        super.onAttach(activity);
        this.activity = activity;
    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // The page layout becomes the returned root, while the second layout is inflated on its
        // own so it can be added to the list as a header.
        View currentView = inflater.inflate(R.layout.home_page_frgm_me_main, null);
        listView =  currentView.findViewById(R.id.can_content_view);
        View view = inflater.inflate(R.layout.home_page_frgm_user_login_new, null);
        isLoggedIn = MyApplication.get().getIsLogin();

        initViews(currentView,view);
        // The header is added before setAdapter, the order older ListView versions require; with a
        // null adapter the header is the list's only content.
        listView.addHeaderView(view);
        listView.setAdapter(null);

        // Only pull-to-refresh is enabled: a pull calls onRefresh, which reloads the login state,
        // and updateLoginUi then calls stopRefresh to close the header animation.
        listView.setPullLoadEnable(false);
        listView.setPullRefreshEnable(true);
        listView.setXListViewListener(this);
        loadLoginState();

        IntentFilter quickFilter = new IntentFilter();
        quickFilter.addAction("action.net.updateUI");
        MyApplication.get().logger.e(MyApplication.get().getRealName()+"____");
        return currentView;
    }

    /**
     * Asks LoginJumper using the activity, not the MyApplication flag, so the UI follows whatever
     * LoginJumper reports.
     */
    private void loadLoginState() {
        final boolean isLogin = LoginJumper.isLogin(activity);
        updateLoginUi(isLogin);
    }

    @Override
    public void onRefresh() {
        loadLoginState();
    }

    @Override
    public void onLoadMore() {
        MyApplication.get().logger.e("loadmore");
    }

    @Override
    public void onStart() {
        super.onStart();
    }

    @Override
    public void onResume() {
        super.onResume();
        boolean isLogin = MyApplication.get().getIsLogin();
        // The UI is reloaded only when the flag has changed. For example, cached false and the
        // user logs in elsewhere, so the flag is true: the name row is updated and the cache
        // becomes true, and later resumes skip the reload.
        if (!(isLoggedIn == isLogin)) {
            final boolean b1 = LoginJumper.isLogin(activity);
            updateLoginUi(b1);
            isLoggedIn = isLogin;
        }
        // Passing false shows the refresh time stored in MyApplication rather than the current
        // time.
        updateRefreshTime(false);

        // The flag is consumed: user info is refreshed once and the flag is reset, so the next
        // resume does not repeat it.
        if (MyApplication.get().getUserBottomCountUpdateFlag(false)) {
            refreshUserInfo();
            MyApplication.get().setUserBottomCountUpdateFlag(false);
        }
    }

    // 隐藏Fragment
    @Override
    public void onHiddenChanged(boolean hidden) {
        super.onHiddenChanged(hidden);
        // The nickname is set on every change. When the fragment becomes visible it is set again
        // for a logged-in user or replaced by the login prompt; while hidden the nickname stays.
        nameText.setText(MyApplication.get().getNickName());

        if (!hidden) {
            if (isLoggedIn) {
                refreshUserInfo();
                nameText.setText(MyApplication.get().getNickName());
            } else {
                refreshUserInfo();
                nameText.setText("立即登录");
            }
        }
    }

    /**
     * pv is the page root holding the top bar and v is the list header holding the grid and rows.
     * gridView must be assigned before initGridView, which reads the field.
     */
    private void initViews(View pv, View v) {

        gridView = v.findViewById(R.id.user_page_gv);
        initGridView();

        loginLayout = v.findViewById(R.id.user_login_ll);
        loginLayout.setOnClickListener(this);
        settingLayout = v.findViewById(R.id.user_setting_rl);
        settingLayout.setOnClickListener(this);
        serviceLayout = v.findViewById(R.id.service_rl);
        serviceLayout.setOnClickListener(this);
        responseLayout = v.findViewById(R.id.response_rl);
        responseLayout.setOnClickListener(this);
        contactLayout = v.findViewById(R.id.contact_rl);
        contactLayout.setOnClickListener(this);

        /* 顶布状态栏区*/
        topLeftText = pv.findViewById(R.id.tv_user_fragment_topbar_left);
        topLeftText.setVisibility(View.INVISIBLE);

        tmpTitleView = pv.findViewById(R.id.tv_user_fragment_topbar_tmp);
        tmpTitleView.setVisibility(View.GONE);

        // loginAvatar and avatarImage below are both looked up by user_iv, so they refer to the
        // same view.
        loginAvatar = v.findViewById(R.id.user_iv);

        //状态栏的margintop设置
        DeviceUtils.initMarginTopWithStatusBarHeight(pv.findViewById(R.id.actionbar_tile_bg), getActivity());

        // Same id as tmpTitleView, so both fields hold the one top-bar view hidden above.
        tmpTitleText = pv.findViewById(R.id.tv_user_fragment_topbar_tmp);
        avatarImage = v.findViewById(R.id.user_iv);
        nameText = v.findViewById(R.id.user_name);
        topRightImage = pv.findViewById(R.id.tv_user_fragment_topbar_right);
        topRightImage.setVisibility(View.GONE);
    }

    private void initGridView(){
        // Names and drawables are paired by index and the loop runs over names.length. Adding a
        // name without a matching drawable throws ArrayIndexOutOfBoundsException.
        String[] names = new String[]{"我的办件","我的收藏","我的咨询","我的投诉"};
        int[] drawables = new int[]{R.drawable.my_business,R.drawable.my_collection,
                R.drawable.my_consult,R.drawable.my_complain};
        List<BannerItem> list = new ArrayList<>();
        for (int i = 0; i < names.length; i++) {
            list.add(new BannerItem(names[i], drawables[i]));
        }
        GovAppAdapter adapter = new GovAppAdapter(activity);
        adapter.setData(list);
        gridView.setAdapter(adapter);
        adapter.notifyDataSetChanged();
    }

    /**
     * stopRefresh runs in both branches, so a pull-to-refresh always ends whether or not the user
     * is logged in.
     */
    private void updateLoginUi(boolean isLogin) {
        if (isLogin) {
            nameText.setText(MyApplication.get().getNickName());
            refreshUserInfo();
        } else {
            nameText.setText("立即登录");
        }
        listView.stopRefresh();
    }

    // 更新刷新时间
    private void updateRefreshTime(boolean onRefresh) {
        // Ends any running refresh first. With onRefresh true the current time is formatted and
        // shown; with false the time stored in MyApplication is shown.
        listView.stopRefresh();
        String refreshText = DateUtil.formatAllDateTime();//获取系统当前时间，并转换成时间字符串。
        String refreshTimeString = DateUtil.showProperDatetime(refreshText);// 将传来的时间转换成指定的字符串格式。
        if (onRefresh) {
            listView.setRefreshTime(refreshTimeString);
        } else {
            refreshTime = MyApplication.get().getRefreshTime();
            listView.setRefreshTime(refreshTime);
        }
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Both the request code and the result code must match: 101 with 201 refreshes user info,
        // and 102 with 202 reloads the nickname into the name row.
        if (requestCode == 101 && resultCode == 201) {
            refreshUserInfo();
        }
        if (requestCode == 102 && resultCode == 202) {
            nameText.setText(MyApplication.get().getNickName());
        }
    }

    @Override
    public void onPause() {
        super.onPause();
        MyApplication.get().setUserScrollviewPostion(scrollPosition);
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
    }

    @Override
    public void onClick(View v) {
        Intent intent;
        switch (v.getId()) {
            case R.id.user_login_ll:  // 用户名
                // A logged-in user's click on the name row does nothing.
                if (!LoginJumper.isLogin(activity)) {
                    // 未登录情况 跳转登录页
                    LoginJumper.jumptoLoginFromDetail(activity, HomePageUserLoginFragment.class.getName());
                }
                break;
            case R.id.user_setting_rl: //设置
                intent = new Intent();
                intent.setClass(getContext(), SettingActivity.class);
                startActivity(intent);

                break;
            case R.id.service_rl: // 智能客服
                // The H5 activity is opened with a comefrom marker and the page title as extras.
                intent = new Intent(activity, WHhallh5Activity.class);
                intent.putExtra("comefrom", "IntelligenceActivity");
                intent.putExtra("common_h5_title", "智能问答");
                startActivity(intent);
                break;
            case R.id.response_rl: // 我的客户端 反馈

                if (LoginJumper.isLogin(activity)) {
                    startActivity(new Intent(activity, FeedbackActivity.class));
                } else {
                    LoginJumper.jumptoLoginFromDetail(activity, HomePageUserLoginFragment.class.getName());
                }
                break;
            case R.id.contact_rl: // 拨打服务电话
                callPhone("555-0100");
                break;

        }
    }

    // 弹出拨号确认框
    private void callPhone(final String phoneNum) {
        // ACTION_DIAL only opens the dialer with the number filled in, so the user still confirms
        // the call there. The empty negative listener lets the dialog just dismiss.
        AlertDialog.Builder callPhoneDialog = new AlertDialog.Builder(activity);
        callPhoneDialog.setMessage(phoneNum);
        callPhoneDialog.setPositiveButton("呼叫", new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                Intent intentCall = new Intent(Intent.ACTION_DIAL);
                intentCall.setData(Uri.parse("tel:" + phoneNum));
                activity.startActivity(intentCall);
            }
        });
        callPhoneDialog.setNegativeButton("取消", new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
            }
        });
        callPhoneDialog.show();
    }

    private void refreshUserInfo() {
    }

}
