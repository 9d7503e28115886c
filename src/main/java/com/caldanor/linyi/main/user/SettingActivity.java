/*
 * Settings screen with a push toggle, cache clearing with a size readout, links to notification
 * settings and about, a contact dialer, and a combined login/logout button. Cache clearing and
 * logout share one ClearDataPopup and one click listener. handleClick sets pendingAction to 0 or 1
 * before showing the popup, and the confirm handler uses that value to choose the action. The
 * logout button's tag, set in onResume and by logout, tells handleClick whether to ask for logout
 * confirmation or to open login. Row clicks pass through NoDoubleClickListener to handleClick.
 */
package com.caldanor.linyi.main.user;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.view.Gravity;
import android.view.View;
import android.widget.CompoundButton;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.ToggleButton;

import cn.jpush.android.api.JPushInterface;

import com.caldanor.linyi.R;
import com.caldanor.linyi.base.activity.BaseActivity;
import com.caldanor.linyi.base.app.MyApplication;
import com.caldanor.linyi.base.util.CacheUtils;
import com.caldanor.linyi.base.util.LoginJumper;
import com.caldanor.linyi.base.util.ToastUtil;
import com.caldanor.linyi.base.view.NoDoubleClickListener;
import com.caldanor.linyi.main.user.login.ModifyPwdActivity;

/**
 * 设置页面
 *
 */
public class SettingActivity extends BaseActivity implements View.OnClickListener {
    private ToggleButton pushSwitch;
    private TextView titleText;
    private RelativeLayout accountLayout;

    private TextView logoutButton;
    private TextView cacheSizeText;
    /**
     * Stays -1 until a popup is shown; 0 means confirm clears the cache, 1 means confirm logs out.
     */
    private int pendingAction = -1;
    private ClearDataPopup clearDialog;
    /**
     * Serves confirm and cancel of whichever popup was created most recently; both branches
     * dismiss that clearDialog.
     */
    private View.OnClickListener popupClickListener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            switch (v.getId()) {
                case R.id.tv_clear_ok: {
                    if (pendingAction == 0) {
                        // The size is read before cleaning so the toast reports the size shown
                        // before clearing, not the recomputed one.
                        String cacheSize = cacheSizeText.getText().toString();
                        CacheUtils.cleanInternalCache(SettingActivity.this);
                        refreshCacheSize();
                        ToastUtil.showLongToast(SettingActivity.this, SettingActivity.this.getString(R.string.msg_clear_success, cacheSize));
                    } else if (pendingAction == 1) {
                        //退出登陆
                        logout();
                    }
                    clearDialog.dismiss();
                    break;
                }
                case R.id.tv_clear_cancel:
                    clearDialog.dismiss();
                    break;
            }

        }
    };
    private Intent intent;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setContentView(R.layout.activity_settings_new);
        intent = new Intent();
        initViews();
        // The listener is attached already, so a change from the layout default here also resumes
        // or stops JPush.
        if (MyApplication.get().getPushTokenReceive()) {
            pushSwitch.setChecked(true);
        } else {
            pushSwitch.setChecked(false);
        }
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Tag 0 marks a logged-in user, whose button asks to exit; tag 1 marks a logged-out user,
        // whose button opens login. handleClick casts this tag to Integer, so it must be set
        // before any click.
        logoutButton.setTag(1);
        if(LoginJumper.isLogin(this)){
            logoutButton.setText(getString(R.string.tv_exit));
            logoutButton.setTag(0);
        }else{
            logoutButton.setText("" + getString(R.string.tv_login));
            logoutButton.setTag(1);
        }


    }

    /**
     * Clears the login flag and the stored identity fields in MyApplication and switches the
     * button to its login state. Nothing here contacts a server.
     */
    private void logout() {
        logoutButton.setText(getString(R.string.tv_login));
        logoutButton.setTag(1);
        MyApplication.get().setIsLogin(false);
        MyApplication.get().setLoginPhone("");
        MyApplication.get().setNickName("");
        MyApplication.get().setRealName("");
        MyApplication.get().setUserId("");
        MyApplication.get().setUserCard("");
        updateAccountVisibility();

    }


    private void initViews() {
        ((TextView) findViewById(R.id.title_new)).setText(R.string.title_setting);
        ((ImageView) findViewById(R.id.back_iv)).setOnClickListener(this);

        pushSwitch = (ToggleButton) findViewById(R.id.tb_setting_notification);
        titleText = (TextView) findViewById(R.id.tv_common_title);
        logoutButton = (TextView) findViewById(R.id.btn_logout);
        cacheSizeText = (TextView) findViewById(R.id.cache_size_tv);
        accountLayout = (RelativeLayout) findViewById(R.id.rl_setting_account);

        pushSwitch.setOnCheckedChangeListener(new PushSwitchListener());
        findViewById(R.id.rl_setting_account).setOnClickListener(new NoDoubleClickListener() {
            @Override
            public void onNoDoubleClick(View v) {
                handleClick(v);
            }
        });
        findViewById(R.id.rl_setting_notification_new).setOnClickListener(new NoDoubleClickListener() {
            @Override
            public void onNoDoubleClick(View v) {
                handleClick(v);
            }
        });
        findViewById(R.id.rl_setting_clearcache).setOnClickListener(new NoDoubleClickListener() {
            @Override
            public void onNoDoubleClick(View v) {
                handleClick(v);
            }
        });
        findViewById(R.id.rl_setting_about).setOnClickListener(new NoDoubleClickListener() {
            @Override
            public void onNoDoubleClick(View v) {
                handleClick(v);
            }
        });
        findViewById(R.id.btn_logout).setOnClickListener(new NoDoubleClickListener() {
            @Override
            public void onNoDoubleClick(View v) {
                handleClick(v);
            }
        });
        findViewById(R.id.rl_setting_connection_us).setOnClickListener(new NoDoubleClickListener() {
            @Override
            public void onNoDoubleClick(View v) {
                handleClick(v);
            }
        });
        refreshCacheSize();
        updateAccountVisibility();
    }

    private void refreshCacheSize() {
        // "0m" is shown if computing the size throws.
        String cacheSize = "0m";
        try {
            cacheSize = CacheUtils.getCacheSize(getCacheDir());
        } catch (Exception e) {
            e.printStackTrace();
        }
        cacheSizeText.setText(cacheSize);
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        // Returning with request code 106 re-evaluates the account row.
        if (requestCode == 106) {
            updateAccountVisibility();
        }
    }

    private void updateAccountVisibility() {
        if (LoginJumper.isLogin(this)) {
            accountLayout.setVisibility(View.GONE);
        } else {
            accountLayout.setVisibility(View.GONE);
        }
    }

    private void handleClick(View v) {
        // A fresh Intent per click keeps the class and extras of an earlier click out of this one.
        intent = new Intent();
        switch (v.getId()) {
            case R.id.rl_setting_account:
                intent.setClass(this, ModifyPwdActivity.class);
                intent.putExtra("strPhone", MyApplication.get().getNickName());
                startActivity(intent);
                break;
            case R.id.rl_setting_notification_new:
                intent.setClass(this, NoticeSettingActivity.class);
                startActivity(intent);
                break;
            case R.id.rl_setting_clearcache:

                pendingAction = 0;
                // The message embeds the size currently shown, through the msg_clear format
                // string.
                clearDialog = new ClearDataPopup(this, popupClickListener, getString(R.string.msg_clear, cacheSizeText.getText().toString()));
                clearDialog.showAtLocation((View) findViewById(R.id.setting_main), Gravity.CENTER, 0, 0);
                break;
            case R.id.rl_setting_about: {
                intent.setClass(SettingActivity.this, AboutNewActivity.class);
                startActivity(intent);
                break;
            }
            case R.id.btn_logout:
                // The tag comes from onResume or logout. 0 asks for logout confirmation; 1 opens
                // login, passing this class's name.
                int tag = (Integer) v.getTag();
                if (tag == 0) {
                    //弹框,确定退出
                    pendingAction = 1;
                    clearDialog = new ClearDataPopup(this, popupClickListener, getString(R.string.msg_exit));
                    clearDialog.showAtLocation((View) findViewById(R.id.setting_main), Gravity.CENTER, 0, 0);
                } else if (tag == 1) {
                    //立即登录
                    LoginJumper.jumptoLoginFromDetail(this, SettingActivity.class.getName());
                }
                break;
            case R.id.rl_setting_connection_us:
                // A confirmation dialog shows the number before anything is dialed.
                callPhone("000-0000000");
                break;
            default:
                break;
        }
    }

    private void callPhone(final String phone) {
        AlertDialog.Builder builder = new AlertDialog.Builder(this);
        builder.setMessage(phone);
        builder.setPositiveButton("呼叫", new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                // ACTION_DIAL only opens the dialer with the number filled in; the user still
                // places the call.
                Intent intent = new Intent(Intent.ACTION_DIAL);
                Uri data = Uri.parse("tel:" + phone);
                intent.setData(data);
                startActivity(intent);
            }
        });
        // Cancel does nothing beyond the dialog's default dismissal.
        builder.setNegativeButton("取消", new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {

            }
        });
        builder.show();
    }

    @Override
    public void onClick(View v) {
        // Only the back arrow is registered with this listener; the other rows go through
        // handleClick.
        switch (v.getId()) {
            case R.id.back_iv:
                finish();
                break;
        }
    }

    class PushSwitchListener implements CompoundButton.OnCheckedChangeListener {

        @Override
        public void onCheckedChanged(CompoundButton arg0, boolean isChecked) {
            if (isChecked) {
                // Enabling resumes push before saving the flag; disabling saves the flag before
                // stopping push.
                JPushInterface.resumePush(getApplicationContext());
                MyApplication.get().setPushTokenReceive(true);
            } else {
                MyApplication.get().setPushTokenReceive(false);
                JPushInterface.stopPush(getApplicationContext());
            }
        }

    }
}
