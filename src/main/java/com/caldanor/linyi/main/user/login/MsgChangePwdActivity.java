/*
 * Lets the user request an SMS code for the phone number stored on the application, then submit
 * that code to the server. phone is read in onCreate before initView, which shows it and sets
 * phoneValid, and the watcher on the code input sets codeValid; updateCommitState needs both
 * flags. Tapping the obtain-code button checks the number and sends the code request. For either
 * of two handled status codes, a 60-second CodeCountDownTimer then locks the button and shows the
 * seconds left. Commit runs validateAndVerify and then fetchPasswordByCode, whose progress dialog
 * is closed on every reply or error, and onDestroy cancels any running timer.
 */
package com.caldanor.linyi.main.user.login;

import android.graphics.Color;
import android.os.Bundle;
import android.os.CountDownTimer;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;

import com.caldanor.linyi.R;
import com.caldanor.linyi.base.activity.BaseActivity;
import com.caldanor.linyi.base.app.MyApplication;
import com.caldanor.linyi.base.json.JsonUtils;
import com.caldanor.linyi.base.net.IcityRequest;
import com.caldanor.linyi.base.util.StringUtils;
import com.caldanor.linyi.base.util.ToastUtil;
import com.caldanor.linyi.main.user.SettingActivity;
import com.caldanor.linyi.main.user.feedback.ObjectResponse;

import java.util.HashMap;
import java.util.Map;

import okhttp3.Call;

/**
 * description： 短信模改密码，根据短信验证码
 */
public class MsgChangePwdActivity extends BaseActivity implements View.OnClickListener {
    private EditText verifyCodeInput;
    private TextView commitButton;
    private TextView phoneText;
    private Button obtainCodeButton;

    //手机号
    private String phone;
    //短信验证码
    private String verifyCode;

    /**
     * Holds the most recently started timer, so onDestroy can cancel it.
     */
    private CodeCountDownTimer countDownTimer;
    private String from = "";
    private String fromClassName = "";

    /**
     * phoneValid is set once in initView; codeValid follows the code input through MsgCodeWatcher.
     */
    private boolean phoneValid = false;
    private boolean codeValid = false;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_login_modify_msg);
        // Must be read before initView, which displays the number and derives phoneValid from it.
        phone=MyApplication.get().getLoginPhoneNum();

        fromClassName = SettingActivity.class.getName();
        initView();
    }

    @Override
    protected void onDestroy() {
        // Cancelling stops later onTick and onFinish calls from touching the button after the
        // activity is gone.
        if (countDownTimer != null) {
            countDownTimer.cancel();
        }
        super.onDestroy();
    }

    public void initView() {
        phoneText = (TextView) findViewById(R.id.tv_phone_msg);
        phoneText.setText(phone );
        // Any value other than the empty string sets phoneValid, null included.
        if(!"".equals(phone )){
            phoneValid = true;
        }
        obtainCodeButton = (Button) findViewById(R.id.but_obtaincode);
        commitButton = (TextView) findViewById(R.id.bt_commit);
        commitButton.setOnClickListener(this);
        TextView titleText = (TextView) findViewById(R.id.tv_common_title);
        String title = getResources().getString(R.string.title_modifypwd);
        titleText.setText(title);
        findViewById(R.id.iv_common_back).setOnClickListener(this);

        obtainCodeButton.setOnClickListener(this);
        verifyCodeInput = (EditText) findViewById(R.id.et_verifycode);
        verifyCodeInput.addTextChangedListener(new MsgCodeWatcher(verifyCodeInput));
        // Both flags cannot yet be true here, so the commit button starts gray and unclickable.
        updateCommitState();
    }

    @Override
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.iv_common_back:
                hideInputMethod();
                finish();
                break;
            case R.id.bt_commit:
                // 验证
                validateAndVerify();break;
            case R.id.but_obtaincode:
                // 获取短信验证码
                handleObtainCode();break;

        }
    }

    // 获取验证码
    private void handleObtainCode() {
        // Disabled first so repeated taps send no second request while one is pending. It is
        // re-enabled on an invalid number, on a request error and after any response.
        obtainCodeButton.setClickable(false);
        // The number must have exactly 11 characters and also pass StringUtils.isMobile; a
        // 10-digit value fails the first test and never reaches the second.
        if (phone.length() == 11
                && StringUtils.isMobile(phone)) {
            // 发送短信验证码
            sendVerifyCodeRequest();
        } else {
            ToastUtil.showShortToast(MsgChangePwdActivity.this, getResources()
                    .getString(R.string.login_error1));
            obtainCodeButton.setClickable(true);
        }
    }


    private void sendVerifyCodeRequest() {
        // 发送短信验证码
        Map<String, String> map = new HashMap<String, String>();
        // Only the phone number is sent; the code itself comes back by SMS and is typed into
        // verifyCodeInput.
        map.put("mobilePhone", phone);
        new IcityRequest(true, true,
                MsgChangePwdActivity.this, "https://portal.example/app/c/api.icity/generateVerifyCode", map, true,
                false) {
            @Override
            public void onIcityError(Call call, Exception e) {
                ToastUtil.showShortToast(MsgChangePwdActivity.this,
                        MsgChangePwdActivity.this.getResources().getString(R.string.login_error2));
                obtainCodeButton.setClickable(true);
            }

            @Override
            public void onIcityResponse(int status, String result) {
                // Both handled codes do the same thing: focus the code input and start a fresh 60
                // s timer ticking every second. Other statuses start no timer. The button is made
                // clickable after the switch for every status, and each onTick of a running timer
                // sets it unclickable again.
                switch (status) {
                    case 90501:
                        verifyCodeInput.requestFocus();
                        // 开始倒数计时
                        countDownTimer = new CodeCountDownTimer(60000, 1000);
                        // 倒数计时开始
                        countDownTimer.start();
                        break;
                    case 90502:
                        verifyCodeInput.requestFocus();
                        // 开始倒数计时
                        countDownTimer = new CodeCountDownTimer(60000, 1000);
                        // 倒数计时开始
                        countDownTimer.start();
                        break;
                }
                // 设置按钮为可以点击
                obtainCodeButton.setClickable(true);
            }
        };
    }

    /**
     * Sends the phone number with the verifyCode field, which validateAndVerify has just stored,
     * so it must only run after that check. The progress dialog opened here is closed first in
     * both callbacks.
     */
    private void fetchPasswordByCode() {
        // 通过验证码获取密码
        showProgressDialog(R.string.progressing);
        Map<String, String> map = new HashMap<String, String>();
        map.put("mobile", phone);
        map.put("verifyCode", verifyCode);
        new IcityRequest(true, true, MsgChangePwdActivity.this, "https://portal.example/app/cust/getUserPassword", map, true, true) {
            @Override
            public void onIcityError(Call call, Exception e) {
                ToastUtil.showShortToast(MsgChangePwdActivity.this, MsgChangePwdActivity.this.getResources().getString(R.string.common_error_server));
                // 关闭加载动画
                MsgChangePwdActivity.this.closeProgressDialog();
            }

            @Override
            public void onIcityResponse(int status, String result) {
                // 关闭加载动画
                MsgChangePwdActivity.this.closeProgressDialog();
                switch (status) {
                    case 90502:
                        // The body is parsed only for this status. A parsed state of "1" shows the
                        // server's message and finishes the activity. Any other state shows
                        // nothing and leaves the screen open, and a null parse shows the
                        // server-error toast.
                        ObjectResponse response = JsonUtils.getObject(result, ObjectResponse.class);
                        if (response != null) {
                            if ("1".equals(response.getState())) {
                                ToastUtil.showShortToast(MsgChangePwdActivity.this, response.getMessage());
                                finish();
                            }
                        } else {
                            ToastUtil.showShortToast(MsgChangePwdActivity.this, MsgChangePwdActivity.this.getResources().getString(R.string.common_error_server));
                        }
                        break;
                    // This status always shows the server-error toast, without parsing the body.
                    case 90501:
                        ToastUtil.showShortToast(MsgChangePwdActivity.this, MsgChangePwdActivity.this.getResources().getString(R.string.common_error_server));
                        break;
                }
            }
        };
    }

    /**
     * Stores the trimmed input in verifyCode before checking. The checks run in order: phone
     * empty, phone not a mobile number, code empty, code not exactly four characters. For example
     * "12345" fails the last check, and only a four-character code with a valid phone reaches
     * fetchPasswordByCode.
     */
    private void validateAndVerify() {
        verifyCode = verifyCodeInput.getText().toString().trim();

        if (TextUtils.isEmpty(phone)) {
            ToastUtil.showShortToast(MsgChangePwdActivity.this, getResources()
                    .getString(R.string.login_error3));
        } else if (!StringUtils.isMobile(phone)) {
            ToastUtil.showShortToast(MsgChangePwdActivity.this, getResources()
                    .getString(R.string.login_error1));
        } else if (TextUtils.isEmpty(verifyCode)) {
            ToastUtil.showShortToast(MsgChangePwdActivity.this, getResources()
                    .getString(R.string.login_error4));
        } else if (verifyCode.length() != 4) {
            ToastUtil.showShortToast(MsgChangePwdActivity.this, getResources()
                    .getString(R.string.login_error5));
        } else {
            // 隐藏软键盘
            hideInputMethod();
            fetchPasswordByCode();
        }
    }

    /**
     * Drives the obtain-code button's countdown look. onTick locks the button and shows the whole
     * seconds left, and onFinish restores the blue "again" state and unlocks it.
     */
    class CodeCountDownTimer extends CountDownTimer {

        public CodeCountDownTimer(long millisInFuture, long countDownInterval) {
            super(millisInFuture, countDownInterval);
        }

        @Override
        public void onFinish() {
            obtainCodeButton.setTextColor(Color.rgb(0, 104, 162));
            obtainCodeButton.setText(getString(R.string.tv_verify_again));
            obtainCodeButton.setBackgroundDrawable(getResources().getDrawable(R.drawable.common_blue_with_white_box_bg));
            obtainCodeButton.setClickable(true);
        }

        @Override
        public void onTick(long millisUntilFinished) {
            obtainCodeButton.setClickable(false);
            obtainCodeButton.setBackgroundDrawable(getResources().getDrawable(R.drawable.common_blue_with_white_box_bg));
            obtainCodeButton.setTextColor(Color.rgb(185, 185, 185));
            // Integer division drops the remainder, so 59400 ms left shows as 59 followed by the
            // seconds unit text.
            obtainCodeButton.setText(millisUntilFinished / 1000 + getString(R.string.unit_second));
        }

    }

    /**
     * Attached only to the verification-code input, so in practice only the et_verifycode case
     * updates a flag.
     */
    class MsgCodeWatcher implements TextWatcher {

        private EditText editText;
        private CharSequence temp;
        private int editStart;// 光标开始位置
        private int editEnd;// 光标结束位置
        private final int minLength = 6;

        public MsgCodeWatcher(EditText e) {
            this.editText = e;
        }

        @Override
        public void beforeTextChanged(CharSequence s, int start, int count,
                                      int after) {
            temp = s;
        }

        @Override
        public void onTextChanged(CharSequence s, int start, int before,
                                  int count) {

        }

        @Override
        public void afterTextChanged(Editable s) {
            editStart = editText.getSelectionStart();
            editEnd = editText.getSelectionEnd();
            switch (editText.getId()) {
                case R.id.et_phone:
                    if (temp.length() == 11) {
                        phoneValid = true;
                    } else {
                        phoneValid = false;
                    }
                    updateCommitState();
                    break;
                case R.id.et_verifycode:
                    // Exactly four characters counts as valid, matching the length rule in
                    // validateAndVerify; three or five characters clear codeValid and disable
                    // commit.
                    if (temp.length() == 4) {
                        codeValid = true;
                    } else {
                        codeValid = false;
                    }
                    updateCommitState();
                    break;
            }
        }
    }

    /**
     * Requires both phoneValid and codeValid to enable commit; otherwise the button is gray and
     * unclickable.
     */
    private void updateCommitState() {
        if (phoneValid && codeValid) {
            commitButton.setClickable(true);
            commitButton.setBackgroundResource(R.drawable.setting_btn_logout_selector);
        } else {
            commitButton.setClickable(false);
            commitButton.setBackgroundColor(Color.GRAY);
        }
    }

}
