/*
 * Lets the user set a new password for the phone number passed in the intent, then refreshes
 * stored real-name data and returns to the login flow. PasswordWatcher enables the commit button
 * once the text reaches six characters. submitNewPassword checks the input again and sends the MD5
 * of the trimmed password with the phone number and device token; a response state of "1" leads to
 * getVerifyStatus. getVerifyStatus queries account security info and, on error, on codes
 * 90400/90500/90501 and on a successful state, ends in LoginJumper.jumpLoginBack with comeFrom,
 * saving a serialized CustomerInfo first when the user is real-name verified.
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
import com.caldanor.linyi.base.util.LoginJumper;
import com.caldanor.linyi.base.util.Md5Utils;
import com.caldanor.linyi.base.util.StringUtils;
import com.caldanor.linyi.base.util.ToastUtil;
import com.caldanor.linyi.main.user.feedback.CustomerInfo;
import com.caldanor.linyi.main.user.feedback.ObjectResponse;
import com.caldanor.linyi.main.user.feedback.ResultBean;

import java.io.IOException;
import java.util.HashMap;
import java.util.Map;

import okhttp3.Call;

public class ForgetPwd2Activity extends BaseActivity implements View.OnClickListener {
    private EditText newPwdInput;
    private TextView commitButton;
    private Button showPwdButton;

    /**
     * Read from the "strPhone" extra; comeFrom from "comefrom" is passed to every jumpLoginBack
     * call so the login flow can return to its caller.
     */
    private String phoneNumber;
    private String password;
    private String comeFrom;
    /**
     * Starts true to match the masked input; flipped on each show-password click.
     */
    private boolean isPwdHidden = true;
    /**
     * Written by PasswordWatcher and read by updateCommitButton.
     */
    private boolean commitEnabled = false;

    private void initViews() {
        findViewById(R.id.iv_common_back).setOnClickListener(this);
        newPwdInput = findViewById(R.id.et_newpwd);
        ((TextView) findViewById(R.id.tv_common_title)).setText(getResources().getString(R.string.title_forgetpwd));
        showPwdButton = findViewById(R.id.bt_showpwd);
        showPwdButton.setOnClickListener(this);

        newPwdInput.addTextChangedListener(new PasswordWatcher(newPwdInput));
        newPwdInput.setOnClickListener(this);
        commitButton = findViewById(R.id.bt_commit);
        commitButton.setOnClickListener(this);
        // commitEnabled is still false here, so the button starts gray and unclickable until six
        // characters are typed.
        updateCommitButton();
    }

    /**
     * 提交新密码
     */
    private void submitNewPassword() {
        // Trimmed before validation, while the watcher counts untrimmed text. For example "abc12 "
        // has 6 characters and enables the button, but trims to 5 and gets the too-short toast.
        password = newPwdInput.getText().toString().trim();
        if (TextUtils.isEmpty(password)) {
            ToastUtil.showShortToast(this, getResources().getString(R.string.login_error41));
        } else if (password.length() < 6) {
            ToastUtil.showShortToast(this, getResources().getString(R.string.login_error51));
        } else {
            showProgressDialog(R.string.progressing);
            Map<String, String> params = new HashMap<String, String>();
            params.put("mobile", phoneNumber);
            // Only the MD5 hash of the password is placed in the request parameters.
            params.put("passWord", Md5Utils.GetMD5Code(password));
            params.put("deviceToken", MyApplication.get().getDeviceToken());
            new IcityRequest(true, true, this, "https://service.example/lys/cust/passWordRegister", params,
                    true, true) {

                @Override
                public void onIcityError(Call arg0, Exception arg1) {
                    // Both callbacks close the progress dialog opened above, so it never stays on
                    // screen after the request ends.
                    ToastUtil.showShortToast(ForgetPwd2Activity.this,getResources().getString(R.string.common_error_server));
                    closeProgressDialog();
                }

                @Override
                public void onIcityResponse(int requestCode, String response) {
                    closeProgressDialog();
                    switch (requestCode) {
                        // Only code 90502 is handled, and only state "1" moves on to the real-name
                        // query; other codes and states just close the dialog.
                        case 90502:
                            ObjectResponse responseinfo = JsonUtils.getObject(response, ObjectResponse.class);
                            if ("1".equals(responseinfo.getState())) {
                                getVerifyStatus();
                            }
                            break;
                    }
                }
            };
        }
    }

    /**
     * 获取用户实名状态
     */
    @SuppressWarnings("unchecked")
    public void getVerifyStatus() {
        showProgressDialog(R.string.progressing);
        // No parameters are sent; the result depends only on the request's own session handling.
        new IcityRequest(false, ForgetPwd2Activity.this, "https://service.example/lys/cust/accountSecurityInfo", null,
                true) {

            @Override
            public void onIcityError(Call call, Exception arg1) {
                // Even when the query fails, the user is sent back to the login flow, since the
                // password submit already succeeded.
                LoginJumper.jumpLoginBack(ForgetPwd2Activity.this,comeFrom);
                closeProgressDialog();
            }


            @Override
            public void onIcityResponse(int requestCode, String response) {
                closeProgressDialog();
                switch (requestCode) {
                    case 90400:
                    case 90500:
                    case 90501:
                        LoginJumper.jumpLoginBack(ForgetPwd2Activity.this,comeFrom);
                        break;
                    case 90502:

                        ResultBean resultBean = JsonUtils.getObject(response, ResultBean.class);
                        // An unparseable response also returns to login without any toast.
                        if (resultBean == null) {
                            LoginJumper.jumpLoginBack(ForgetPwd2Activity.this,comeFrom);
                            return;
                        }
                        if ("1".equals(resultBean.getState())) {
                            // An empty or missing result shows the success toast and returns
                            // without saving customer data.
                            if (resultBean.getResult() == null
                                    || resultBean.getResult().size() == 0) {
                                ToastUtil.showShortToast(ForgetPwd2Activity.this,getResources().getString(R.string.modify_success));
                                LoginJumper.jumpLoginBack(ForgetPwd2Activity.this,comeFrom);
                                return;
                            } else {
                                CustomerInfo cb=new CustomerInfo();
                                ToastUtil.showShortToast(ForgetPwd2Activity.this,getResources().getString(R.string.modify_success));
                                String realStatus = resultBean.getResult().get(0).getIsRealName();
                                // Only a first result with "1" copies its six fields into
                                // CustomerInfo and saves the serialized object in MyApplication.
                                // If serialization throws, the user returns without saving. "0"
                                // returns without saving, and any other value leaves the user here
                                // after the toast.
                                if ("1".equals(realStatus)) {
                                    cb.setIsRealName(resultBean.getResult().get(0).getIsRealName());
                                    cb.setCustName(resultBean.getResult().get(0).getCustName());
                                    cb.setIdCard(resultBean.getResult().get(0).getIdCard());
                                    cb.setCheckPhone(resultBean.getResult().get(0).getCheckPhone());
                                    cb.setCustId(resultBean.getResult().get(0).getCustId());
                                    cb.setMobilePhone(resultBean.getResult().get(0).getMobilePhone());
                                    try {
                                        MyApplication.get().saveCustObject(StringUtils.serialize(cb));
                                    } catch (IOException e) {
                                        e.printStackTrace();
                                        LoginJumper.jumpLoginBack(ForgetPwd2Activity.this,comeFrom);
                                        return;
                                    }

                                    LoginJumper.jumpLoginBack(ForgetPwd2Activity.this,comeFrom);
                                }else if("0".equals(resultBean.getResult().get(0).getIsRealName())){
                                    LoginJumper.jumpLoginBack(ForgetPwd2Activity.this,comeFrom);
                                }
                                break;
                            }

                        }
                }
            }
        };
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_login_register_next);
        initViews();
        // Extras are read after initViews; they are only used on later clicks, so this order is
        // enough.
        phoneNumber = getIntent().getStringExtra("strPhone");
        comeFrom = getIntent().getStringExtra("comefrom");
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
            case R.id.bt_showpwd: // 明文显示
                // Swaps between plain and masked text and the matching button icon, then flips the
                // flag so the next click reverses it.
                if (isPwdHidden) {
                    newPwdInput.setTransformationMethod(HideReturnsTransformationMethod.getInstance());
                    showPwdButton.setBackgroundResource(R.drawable.login_show_pwd);
                } else {
                    newPwdInput.setTransformationMethod(PasswordTransformationMethod.getInstance());
                    showPwdButton.setBackgroundResource(R.drawable.login_hint_pwd);
                }
                isPwdHidden = !isPwdHidden;
                newPwdInput.postInvalidate();
                // Puts the cursor back after the last character once the transformation method has
                // been swapped.
                CharSequence pwd = newPwdInput.getText();
                if (pwd instanceof Spannable) {
                    Spannable spanText = (Spannable) pwd;
                    Selection.setSelection(spanText, pwd.length());
                }
                break;
            case R.id.bt_commit: // 提交新密码
                hideInputMethod();
                submitNewPassword();
                break;
        }
    }

    /**
     * 设置用户按钮状态
     */
    private void updateCommitButton() {
        // Clickability and background change together: the selector background only when
        // clickable, plain gray otherwise.
        if (commitEnabled) {
            commitButton.setClickable(true);
            commitButton.setBackgroundResource(R.drawable.setting_btn_logout_selector);
        } else {
            commitButton.setClickable(false);
            commitButton.setBackgroundColor(Color.GRAY);
        }
    }


    /**
     * 监控改变登录密码触发
     */
    class PasswordWatcher implements TextWatcher {
        /**
         * minLength matches the six-character check in submitNewPassword.
         */
        private CharSequence previousText;
        private final int minLength = 6;
        private int selectionStart;
        private int selectionEnd;
        private EditText editText;

        public PasswordWatcher(EditText editText) {
            super();
            this.editText = editText;
        }

        @Override
        public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            previousText = s;
        }

        @Override
        public void onTextChanged(CharSequence s, int start, int before, int count) {
        }

        @Override
        public void afterTextChanged(Editable s) {
            // The selection is recorded on every change but not used by the enable logic below.
            selectionStart = editText.getSelectionStart();
            selectionEnd = editText.getSelectionEnd();

            // Switches on the view id, so the watcher only changes the button for the new-password
            // field.
            switch (editText.getId()) {
                case R.id.et_newpwd:
                    // Compares the length of the text held from beforeTextChanged with minLength.
                    // For example, 5 characters leaves the button gray and unclickable, and 6
                    // makes it clickable with the selector background.
                    if (previousText.length() >= minLength) {
                        commitEnabled = true;
                    } else {
                        commitEnabled = false;
                    }

                    updateCommitButton();
                    break;
            }
        }
    }
}
