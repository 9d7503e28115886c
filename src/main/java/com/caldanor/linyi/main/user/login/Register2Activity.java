/*
 * Sets a password for the phone number passed in the intent and registers it with the server.
 * onCreate calls initViews before reading the extras, then uses the comeflag extra to choose the
 * title and, for the login flow, to reveal a hint. A watcher on the password field sets
 * passwordValid at six or more characters, which updateCommitState turns into the commit button's
 * state. registerAccount shows a progress dialog, checks the trimmed password, and sends its MD5
 * hash with the phone and device token. It finishes the activity only when the reply's state is
 * "1".
 */
package com.caldanor.linyi.main.user.login;

import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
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
import com.caldanor.linyi.base.util.Md5Utils;
import com.caldanor.linyi.base.util.ToastUtil;
import com.caldanor.linyi.main.user.feedback.ObjectResponse;

import java.util.HashMap;
import java.util.Map;

import okhttp3.Call;

/**
 * description：设置密码并注册
 */

public class Register2Activity extends BaseActivity implements View.OnClickListener {
    private Button showPwdButton;
    private TextView commitButton;
    private EditText newPwdInput;
    private TextView titleText;

    /**
     * Holds the trimmed password from the latest commit attempt.
     */
    private String passwordInput;
    // 手机号
    private String phone;
    //传过来的标志
    private String comeFlag;
    private String comeFrom;
    //密码默认显示与隐藏标志
    private boolean pwdVisible = true;
    //密码有效标记
    private boolean passwordValid = false;

    /**
     * Wires the back, show-password and commit buttons and the password watcher. The final
     * updateCommitState call leaves commit gray and unclickable because passwordValid starts
     * false.
     */
    private void initViews() {

        findViewById(R.id.iv_common_back).setOnClickListener(this);
        newPwdInput = (EditText) findViewById(R.id.et_newpwd);
        titleText = (TextView) findViewById(R.id.tv_common_title);
        showPwdButton = ((Button) findViewById(R.id.bt_showpwd));
        showPwdButton.setOnClickListener(this);
        newPwdInput.addTextChangedListener(new RegisterPwdWatcher(newPwdInput));
        newPwdInput.setOnClickListener(this);
        commitButton = ((TextView) findViewById(R.id.bt_commit));
        commitButton.setOnClickListener(this);
        updateCommitState();
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_login_register_next);
        initViews();
        phone = getIntent().getStringExtra("strPhone");
        comeFrom = getIntent().getStringExtra("comefrom");
        comeFlag = getIntent().getStringExtra("comeflag");
        // Any comeflag other than "register" or "login", null included, leaves the title as the
        // layout sets it and the hint unchanged.
        if ("register".equals(comeFlag)) {

            titleText.setText(getResources().getString(R.string.title_register));
        } else if ("login".equals(comeFlag)) {

            findViewById(R.id.tv_setpwd_hint).setVisibility(View.VISIBLE);

            titleText.setText(getResources().getString(R.string.title_setpwd));
        }
    }


    private void registerAccount() {// 注册

        // The dialog is shown before validation, so each failing branch must close it again before
        // its toast.
        showProgressDialog(R.string.progressing);
        passwordInput = newPwdInput.getText().toString().trim();

        if (TextUtils.isEmpty(passwordInput)) {
            closeProgressDialog();
            ToastUtil.showShortToast(Register2Activity.this, getResources().getString(R.string.login_error41));
        } else if (passwordInput.length() < 6) {
            closeProgressDialog();
            ToastUtil.showShortToast(Register2Activity.this, getResources().getString(R.string.login_error51));
        } else {
            Map<String, String> map = new HashMap<>();
            map.put("mobile", phone);
            // Only the MD5 hash of the trimmed password is sent, never the plain text.
            map.put("passWord", Md5Utils.GetMD5Code(passwordInput));
            map.put("deviceToken", MyApplication.get().getDeviceToken());
            new IcityRequest(true, true, Register2Activity.this, "https://portal.example/app/cust/passWordRegister", map, true, true) {
                @Override
                public void onIcityError(Call call, Exception e) {
                    ToastUtil.showShortToast(Register2Activity.this, Register2Activity.this.getResources().getString(R.string.common_error_server));
                    // 关闭加载动画
                    Register2Activity.this.closeProgressDialog();
                }

                @Override
                public void onIcityResponse(int status, String result) {
                    // 关闭加载动画
                    Register2Activity.this.closeProgressDialog();
                    // Only status 90502 is handled. A null parse, a state other than "1" or any
                    // other status closes the dialog and shows nothing.
                    switch (status) {
                        case 90502:
                            ObjectResponse response = JsonUtils.getObject(result, ObjectResponse.class);
                            if (response != null) {
                                if ("1".equals(response.getState())) {
                                    ToastUtil.showShortToast(Register2Activity.this, response.getMessage());
                                    finish();
                                }
                            }
                            break;

                    }
                }
            };
        }
    }

    /**
     * Only forwards to the superclass.
     */
    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
    }

    @Override
    public void onClick(View view) {
        switch (view.getId()) {

            case R.id.iv_common_back:
                hideInputMethod();
                finish();
                break;
            case R.id.bt_showpwd:
                // Same toggle as the show-password buttons elsewhere: pwdVisible true reveals the
                // text, and the flag is flipped after the switch.
                if (pwdVisible) {
                    newPwdInput.setTransformationMethod(HideReturnsTransformationMethod
                            .getInstance());
                    showPwdButton.setBackgroundResource(R.drawable.login_show_pwd);
                } else {
                    newPwdInput
                            .setTransformationMethod(PasswordTransformationMethod
                                    .getInstance());
                    showPwdButton.setBackgroundResource(R.drawable.login_hint_pwd);
                }
                pwdVisible = !pwdVisible;
                newPwdInput.postInvalidate();
                // 切换后将光标置在文本最后
                Editable editable = newPwdInput.getText();
                if (editable instanceof Spannable) {
                    Selection.setSelection((Spannable) editable,
                            editable.length());
                }
                break;
            case R.id.bt_commit:
                registerAccount();
                break;
        }
    }

    /**
     * passwordValid alone decides the commit button's state: true gives the selector background
     * and a clickable button, false gives gray and unclickable.
     */
    private void updateCommitState() {
        if (passwordValid) {
            commitButton.setClickable(true);
            commitButton.setBackgroundResource(R.drawable.setting_btn_logout_selector);
        } else {
            commitButton.setClickable(false);
            commitButton.setBackgroundColor(Color.GRAY);
        }
    }

    // 密码
    class RegisterPwdWatcher implements TextWatcher {

        private EditText editText;
        private CharSequence temp;
        private int editStart;// 光标开始位置
        private int editEnd;// 光标结束位置
        private final int minLength = 6;

        public RegisterPwdWatcher(EditText e) {
            this.editText = e;
        }

        @Override
        public void beforeTextChanged(CharSequence s, int start, int count,
                                      int after) {
            // Keeps the sequence passed in so afterTextChanged can read its length.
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
            // The count includes spaces, while registerAccount trims first. "abcde " (six
            // characters) enables commit here, but is rejected as too short on submit.
            switch (editText.getId()) {
                case R.id.et_newpwd:
                    if (temp.length() >= minLength) {
                        passwordValid = true;
                    } else {
                        passwordValid = false;
                    }
                    updateCommitState();
                    break;
            }
        }
    }

}
