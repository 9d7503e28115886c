/*
 * Resets a forgotten password in three network steps: request a verification code for the entered
 * phone, check the typed code, then send the new password for that phone. Two text watchers keep
 * phoneOK and verifyCodeOK current, and updateCommitButton enables the submit view only when both
 * hold. The password fields are checked later, on tap, in validateAndSubmit. The phone field is
 * shared state: validateAndSubmit stores it and modifyPassword sends it once checkVerifyCode
 * succeeds. After codes 90501 or 90502 from the code request, a CodeCountDownTimer drives the
 * get-code button's label and clickability for sixty seconds; onDestroy cancels it.
 */
package com.caldanor.linyi.main.user.login;

import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.os.CountDownTimer;
import android.text.Editable;
import android.text.Selection;
import android.text.Spannable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.text.method.HideReturnsTransformationMethod;
import android.text.method.PasswordTransformationMethod;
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
import com.caldanor.linyi.main.user.feedback.ObjectResponse;

import java.util.HashMap;
import java.util.Map;

import okhttp3.Call;

public class ForgetPwdActivity extends BaseActivity implements View.OnClickListener {
    private EditText phoneEdit;
    private EditText verifyCodeEdit;
    private EditText pwd1Edit;
    private EditText pwd2Edit;
    private Button obtainCodeButton;
    private TextView commitView;
    /** 第一次输入密码显示按钮 */
    private Button showPwd1Button;
    /** 第二次输入密码显示按钮 */
    private Button showPwd2Button;
    /**
     * These flags track whether each password field shows plain text, and togglePwdVisibility
     * flips them. Both start false, so the first tap on either button reveals its field.
     */
    boolean pwd1Visible = false;
    boolean pwd2Visible = false;
    /**
     * Only one timer runs at a time: a new one cancels and replaces the old, and onDestroy cancels
     * the last so its callbacks stop touching the button.
     */
    private CodeCountDownTimer countDownTimer;
    /** 来自登陆页面的手机号 */
    private String strPhone, emptyText = "";
    /** 来自哪个页面 */
    private String comeFrom = "";
    // 各项输入是否合法,默认为false,在afterTextChanged()中修改
    private boolean phoneOK = false;
    /**
     * Both flags start false. phoneOK is set directly in initViews when a phone number came with
     * the intent, while verifyCodeOK changes only through the watcher, so submit starts disabled.
     */
    private boolean verifyCodeOK = false;
    /** 手机号 */
    private String phone;
    /** 验证码 */
    private String verifyCode;

    /**
     * Watches one EditText and, picking by its id, recomputes the matching validity flag after
     * every edit, then refreshes the submit view. Only the phone and code fields are handled; on
     * any other field the watcher does nothing.
     */
    class InputWatcher implements TextWatcher {
        private CharSequence temp;
        private int editStart;
        private int editEnd;
        private EditText editText;

        public InputWatcher(EditText editText) {
            this.editText = editText;
        }

        private final int charMaxNum = 6;

        public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            // Keeps the sequence handed in before the change; afterTextChanged reads its length to
            // decide validity.
            temp = s;
        }

        public void onTextChanged(CharSequence s, int start, int before, int count) {
        }

        public void afterTextChanged(Editable s) {
            editStart = editText.getSelectionStart();
            editEnd = editText.getSelectionEnd();

            switch (editText.getId()) {
                case R.id.et_phone:
                    // The phone flag needs exactly 11 characters, with no format check here: 10 or
                    // 12 characters make it false. The stricter isMobile test runs only on
                    // get-code and on submit.
                    if (temp.length() == 11) {
                        phoneOK = true;
                    } else {
                        phoneOK = false;
                    }
                    updateCommitButton();
                    break;
                case R.id.et_verifycode:
                    // The code must have exactly charMaxNum, that is 6, characters; 5 or 7 keep
                    // submit disabled.
                    if (temp.length() == charMaxNum) {
                        verifyCodeOK = true;
                    } else {
                        verifyCodeOK = false;
                    }
                    updateCommitButton();
                    break;
            }
        }
    }

    /** 初始化控件 */
    private void initViews() {
        phoneEdit = (EditText) findViewById(R.id.et_phone);
        // The text is set before the watcher is added below, so no watcher sees this prefill; that
        // is why phoneOK is set by hand when the phone is not blank.
        phoneEdit.setText(strPhone);
        if (!StringUtils.isBlank(strPhone))
            phoneOK = true;
        pwd1Edit = (EditText) findViewById(R.id.et_pwd_1);
        pwd2Edit = (EditText) findViewById(R.id.et_pwd_2);
        showPwd1Button = (Button) findViewById(R.id.bt_showpwd_1);
        showPwd1Button.setOnClickListener(this);
        showPwd2Button = (Button) findViewById(R.id.bt_showpwd_2);
        showPwd2Button.setOnClickListener(this);
        obtainCodeButton = (Button) findViewById(R.id.but_obtaincode);
        commitView = (TextView) findViewById(R.id.bt_commit);
        commitView.setOnClickListener(this);
        verifyCodeEdit = (EditText) findViewById(R.id.et_verifycode);
        ((TextView) findViewById(R.id.tv_common_title)).setText(getResources().getString(R.string.title_forgetpwd));
        findViewById(R.id.iv_common_back).setOnClickListener(this);
        obtainCodeButton.setOnClickListener(this);
        phoneEdit.addTextChangedListener(new InputWatcher(phoneEdit));
        verifyCodeEdit.addTextChangedListener(new InputWatcher(verifyCodeEdit));
        // Applies the initial flags: with verifyCodeOK still false, submit starts gray and
        // unclickable.
        updateCommitButton();
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_login_forget);
        comeFrom = getIntent().getStringExtra("comefrom");
        // 获得忘记密码页面上手机号一栏
        strPhone = getIntent().getStringExtra("strPhone");
        initViews();
    }

    @Override
    protected void onDestroy() {
        if (countDownTimer != null) countDownTimer.cancel();
        super.onDestroy();
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.iv_common_back:
                hideInputMethod();
                finish();
                break;
            // 获取验证码
            case R.id.but_obtaincode:
                requestVerifyCode();
                break;
            // 提交
            case R.id.bt_commit:
                validateAndSubmit();
                break;
            case R.id.bt_showpwd_1:
                togglePwdVisibility(1);
                break;
            case R.id.bt_showpwd_2:
                togglePwdVisibility(2);
                break;
            default:
                break;
        }
    }

    /**
     * Switches password field 1 or 2 between masked and plain text, swaps its button icon and
     * flips its flag; any other type does nothing. postInvalidate redraws the field after the
     * switch.
     */
    private void togglePwdVisibility(int type) {
        if (type == 1) {
            if (!pwd1Visible) {
                // 显示密码
                pwd1Edit.setTransformationMethod(HideReturnsTransformationMethod.getInstance());
                showPwd1Button.setBackgroundResource(R.drawable.login_show_pwd);
            } else {
                // 隐藏密码
                pwd1Edit.setTransformationMethod(PasswordTransformationMethod.getInstance());
                showPwd1Button.setBackgroundResource(R.drawable.login_hint_pwd);
            }
            pwd1Visible = !pwd1Visible;
            pwd1Edit.postInvalidate();
            // 切换后将EditText光标置于EditText内容末尾
            CharSequence pwdText = pwd1Edit.getText();
            if (pwdText instanceof Spannable) {
                Spannable spanText = (Spannable) pwdText;
                Selection.setSelection(spanText, pwdText.length());
            }
        } else if (type == 2) {
            if (!pwd2Visible) {
                // 显示密码
                pwd2Edit.setTransformationMethod(HideReturnsTransformationMethod.getInstance());
                showPwd2Button.setBackgroundResource(R.drawable.login_show_pwd);
            } else {
                // 隐藏密码
                pwd2Edit.setTransformationMethod(PasswordTransformationMethod.getInstance());
                showPwd2Button.setBackgroundResource(R.drawable.login_hint_pwd);
            }
            pwd2Visible = !pwd2Visible;
            pwd2Edit.postInvalidate();
            // 切换后将EditText光标置于EditText内容末尾
            CharSequence pwdText = pwd2Edit.getText();
            if (pwdText instanceof Spannable) {
                Spannable spanText = (Spannable) pwdText;
                Selection.setSelection(spanText, pwdText.length());
            }
        }

    }

    /** 请求验证码 */
    private void requestVerifyCode() {
        obtainCodeButton.setClickable(false);// 计时完毕前获取验证码按钮不可点击
        // This value is read untrimmed, unlike in validateAndSubmit, so a leading space makes the
        // length or isMobile check fail.
        phone = phoneEdit.getText().toString();
        if (phone.length() == 11 && StringUtils.isMobile(phone))
            sendVerifyCode();
        else {
            ToastUtil.showShortToast(ForgetPwdActivity.this,
                    getResources().getString(R.string.login_error1));
            obtainCodeButton.setClickable(true);
        }
    }

    /** 获取验证码 */
    private void sendVerifyCode() {
        Map<String, String> params = new HashMap<>();
        params.put("access_token", MyApplication.get().getAccessToken());
        params.put("phoneNum", phone);
        new IcityRequest(true, this, "https://service.example/lys/c/api.icity/generateVerifyCode", params) {
            @Override
            public void onIcityError(Call arg0, Exception arg1) {
                ToastUtil.showShortToast(ForgetPwdActivity.this, getResources().getString(R.string.login_error2));
                obtainCodeButton.setClickable(true);
            }

            @Override
            public void onIcityResponse(int code, String des) {
                switch (code) {
                    // Codes 90501 and 90502 take the same path: focus the code field and restart
                    // the 60-second countdown, cancelling any running timer first so two timers
                    // never drive the button.
                    case 90501:
                        verifyCodeEdit.requestFocus();
                        if (countDownTimer != null) countDownTimer.cancel();
                        countDownTimer = new CodeCountDownTimer(60000, 1000);
                        countDownTimer.start();
                        break;
                    case 90502:
                        verifyCodeEdit.requestFocus();
                        if (countDownTimer != null) countDownTimer.cancel();
                        countDownTimer = new CodeCountDownTimer(60000, 1000);
                        countDownTimer.start();
                        break;
                }
                // This line runs for every code, but once a timer is running each onTick makes the
                // button unclickable again, so it stays disabled until onFinish. For any other
                // code no timer starts and the button is simply re-enabled.
                obtainCodeButton.setClickable(true);
            }
        };
    }

    /**
     * Checks the inputs in a fixed order and toasts the first failure; the network steps start
     * only when all pass. All four values are trimmed first. For example, with a valid phone and
     * code '123456', passwords '12345' and '12345' stop at the length check with login_error13,
     * and '123456' with '123457' stop at the mismatch with login_error14. It also stores phone and
     * verifyCode in the fields that checkVerifyCode and modifyPassword read.
     */
    private void validateAndSubmit() {
        verifyCode = verifyCodeEdit.getText().toString().trim();
        phone = phoneEdit.getText().toString().trim();
        String pwd1 = pwd1Edit.getText().toString().trim();
        String pwd2 = pwd2Edit.getText().toString().trim();

        // 校验手机号
        if (TextUtils.isEmpty(phone)) {
            ToastUtil.showShortToast(this, getResources().getString(R.string.login_error3));
        } else if (TextUtils.isEmpty(pwd1)) {
            ToastUtil.showShortToast(this, getResources().getString(R.string.login_error41));
        } else if (!StringUtils.isMobile(phone)) {
            ToastUtil.showShortToast(this, getResources().getString(R.string.login_error1));
        } else if (TextUtils.isEmpty(verifyCode)) {
            ToastUtil.showShortToast(ForgetPwdActivity.this, getResources().getString(R.string.login_error4));
        } else if (verifyCode.length() != 6) {
            ToastUtil.showShortToast(ForgetPwdActivity.this, getResources().getString(R.string.login_error5));
        } else if (pwd1.length() < 6) {
            ToastUtil.showShortToast(ForgetPwdActivity.this, getResources().getString(R.string.login_error13));
        } else if (!pwd1.equals(pwd2)) {
            ToastUtil.showShortToast(ForgetPwdActivity.this, getResources().getString(R.string.login_error14));
        } else {
            hideInputMethod();

            checkVerifyCode(pwd1);
        }
    }

    /** 判断用户输入的手机号的验证码是否正确 */
    private void checkVerifyCode(final String password) {
        // Sends only the token and the stored verifyCode, not the phone. Success is decided by the
        // response message alone: it must equal the shown string exactly, full-width exclamation
        // mark included. Any other message is toasted and the password is left unchanged.
        showProgressDialog(R.string.progressing);
        Map<String, String> params = new HashMap<String, String>();
        params.put("access_token", MyApplication.get().getAccessToken());
        params.put("VerifyCode", verifyCode);
        new IcityRequest(true, this, "https://service.example/lys/c/api.icity/verifyCode", params) {
            @Override
            public void onIcityError(Call arg0, Exception arg1) {
                closeProgressDialog();
                ToastUtil.showShortToast(ForgetPwdActivity.this, "验证码错误");
            }

            @Override
            public void onIcityResponse(int code, String des) {
                closeProgressDialog();
                // A body that does not parse gives null and is reported as a wrong code, just like
                // a network error.
                ObjectResponse result = JsonUtils.getObject(des, ObjectResponse.class);
                if (result == null) {
                    ToastUtil.showShortToast(ForgetPwdActivity.this, "验证码错误");
                } else if (result.getMessage().equals("验证通过！")) {
                    // Hands the password captured in validateAndSubmit to the final step; the
                    // progress dialog was closed above and is shown again there.
                    modifyPassword(password);
                } else {
                    ToastUtil.showShortToast(ForgetPwdActivity.this, result.getMessage());
                }
            }
        };
    }

    /** 修改密码 */
    private void modifyPassword(final String password) {
        showProgressDialog(R.string.progressing);
        Map<String, String> params = new HashMap<String, String>();
        params.put("access_token", MyApplication.get().getAccessToken());
        params.put("phone", phone);
        params.put("password", password);
        new IcityRequest(true, true, this, "https://service.example/lys/c/api.icity/modifyPasswordByPhone", params, true, true) {
            @Override
            public void onIcityError(Call arg0, Exception arg1) {
                ToastUtil.showShortToast(ForgetPwdActivity.this,
                        getResources().getString(R.string.common_error_server));
                closeProgressDialog();
            }

            @Override
            public void onIcityResponse(int code, String des) {
                closeProgressDialog();
                // Only code 90502 is handled. State '1' toasts the server message and closes the
                // screen; state '0' toasts it and stays, so the user can retry. Any other code, an
                // unparsable body or another state only closes the dialog in this callback.
                switch (code) {
                    case 90502:
                        ObjectResponse objectResponse = JsonUtils.getObject(des, ObjectResponse.class);
                        if (objectResponse != null) {
                            if ("0".equals(objectResponse.getState())) {
                                ToastUtil.showShortToast(ForgetPwdActivity.this, objectResponse.getMessage());
                            } else if ("1".equals(objectResponse.getState())) {
                                ToastUtil.showShortToast(ForgetPwdActivity.this, objectResponse.getMessage());
                                finish();
                            }
                        }
                        break;
                }
            }
        };
    }

    /** 设置提交按钮是否可点击 */
    private void updateCommitButton() {
        // Only the phone and code flags gate the button, since password rules are enforced on tap.
        // The disabled state uses a flat gray background instead of the selector.
        if (phoneOK && verifyCodeOK) {
            commitView.setClickable(true);
            commitView.setBackgroundResource(R.drawable.setting_btn_logout_selector);
        } else {
            commitView.setClickable(false);
            commitView.setBackgroundColor(Color.GRAY);
        }
    }

    /** 发送验证码的定时器 */
    class CodeCountDownTimer extends CountDownTimer {

        /**
         * The activity creates this timer only with a 60000 ms total and 1000 ms ticks.
         */
        public CodeCountDownTimer(long millisInFuture, long countDownInterval) {
            super(millisInFuture, countDownInterval);
        }

        @Override
        public void onFinish() {
            obtainCodeButton.setTextColor(Color.rgb(0, 104, 162));
            obtainCodeButton.setText(getString(R.string.tv_verify_again));
            obtainCodeButton.setBackgroundDrawable(getResources().getDrawable(
                    R.drawable.common_blue_with_white_box_bg));
            obtainCodeButton.setClickable(true);
        }

        @Override
        public void onTick(long millisUntilFinished) {
            // Set on every tick so that the setClickable(true) in the request callback cannot let
            // a second request through during the countdown.
            obtainCodeButton.setClickable(false);
            obtainCodeButton.setBackgroundDrawable(getResources().getDrawable(
                    R.drawable.common_blue_with_white_box_bg));
            obtainCodeButton.setTextColor(Color.rgb(185, 185, 185));
            // Integer division floors the value: 42700 ms left shows 42 followed by the unit
            // string.
            obtainCodeButton.setText(millisUntilFinished / 1000 + getString(R.string.unit_second));
        }
    }

}
