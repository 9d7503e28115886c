/*
 * Logs a user in with the text of the phone field as login name plus a password, as a personal or
 * an other-type user chosen by two tabs. Text watchers set phoneOK and pwdOK, and
 * updateLoginButton enables the login view only when both hold. validateAndLogin checks the fields
 * again before login sends them with user_type gr or fr. On success the returned profile fields go
 * into MyApplication, and LoginJumper.jumpLoginBack returns to the page named by comeFrom. Side
 * links open ForgetPwdActivity, passing the phone only when it is a valid mobile number, and open
 * RegisterActivity for a result that can fill the phone field.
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
import android.util.Log;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.caldanor.linyi.R;
import com.caldanor.linyi.base.activity.BaseActivity;
import com.caldanor.linyi.base.app.MyApplication;
import com.caldanor.linyi.base.json.JsonUtils;
import com.caldanor.linyi.base.net.IcityRequest;
import com.caldanor.linyi.base.util.LoginJumper;
import com.caldanor.linyi.base.util.StringUtils;
import com.caldanor.linyi.base.util.ToastUtil;
import com.caldanor.linyi.base.view.NoDoubleClickListener;
import com.caldanor.linyi.main.user.feedback.CustomerInfo;
import com.caldanor.linyi.main.user.feedback.ObjectResponse;
import com.caldanor.linyi.main.user.feedback.ResultBean;

import java.io.IOException;
import java.util.HashMap;
import java.util.Map;

import okhttp3.Call;

public class LoginPwdActivity extends BaseActivity implements View.OnClickListener {
    private TextView commitView;
    private ImageView personLine;
    private RelativeLayout personLayout;
    private RelativeLayout otherLayout;
    private TextView personTv;
    private ImageView otherLine;
    private TextView otherTv;
    private Button showPwdButton;
    /**
     * This is the selected tab: true sends user_type gr and false sends fr. updateUserTypeTabs
     * redraws the tabs from it.
     */
    private boolean isPersonal = true;
    /**
     * A tap while this is true switches the field to plain text and then flips it to false, so
     * true here means the next tap reveals the password.
     */
    private boolean pwdVisible = true;
    /** 手机号 */
    private EditText phoneEdit;
    /**
     * The phone is still empty when initViews runs, so the field starts blank and phoneOK stays
     * false. validateAndLogin later overwrites it with the trimmed input.
     */
    private String phone = "";
    /** 密码 */
    private EditText pwdEdit;
    private String password;
    /** 来自哪个页面 */
    private String comeFrom = "";
    private boolean phoneOK = false;
    private boolean pwdOK = false;
    /**
     * The register screen is started with requestCode 1, and onActivityResult accepts its reply
     * only when it comes back with resultCode 2.
     */
    private int requestCode = 1;
    private int resultCode = 2;

    /**
     * Same structure as the forgot-password watcher but with looser rules: the phone flag needs
     * any non-empty text, and the password flag needs at least charMaxNum, 6, characters.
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

        public void beforeTextChanged(CharSequence s, int start, int count,
                                      int after) {
            temp = s;
        }

        public void onTextChanged(CharSequence s, int start, int before,
                                  int count) {

        }

        public void afterTextChanged(Editable s) {
            editStart = editText.getSelectionStart();
            editEnd = editText.getSelectionEnd();

            switch (editText.getId()) {
                case R.id.et_phone:
                    // There is no length or format rule here, so a single character sets the phone
                    // flag.
                    if (temp.length() != 0) {
                        phoneOK = true;
                    } else {
                        phoneOK = false;
                    }
                    updateLoginButton();
                    break;
                case R.id.et_pwd:
                    // At least six characters are needed: '12345' keeps login disabled, while
                    // '123456' or longer enables it.
                    if (temp.length() >= charMaxNum) {
                        pwdOK = true;
                    } else {
                        pwdOK = false;
                    }
                    updateLoginButton();
                    break;
            }
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_loginpwd);
        comeFrom = getIntent().getStringExtra("comefrom");
        initViews();
    }

    /** 初始化控件 */
    private void initViews() {
        phoneEdit = findViewById(R.id.et_phone);
        phoneEdit.setText(phone);
        if (!"".equals(phone))
            phoneOK = true;
        pwdEdit = findViewById(R.id.et_pwd);
        phoneEdit.addTextChangedListener(new InputWatcher(phoneEdit));
        pwdEdit.addTextChangedListener(new InputWatcher(pwdEdit));
        commitView = findViewById(R.id.bt_commit);
        commitView.setOnClickListener(this);
        showPwdButton = findViewById(R.id.bt_showpwd);
        showPwdButton.setOnClickListener(this);
        personLine = findViewById(R.id.iv_register_person_line);
        otherLine = findViewById(R.id.iv_register_other_line);
        personTv = findViewById(R.id.person_tv);
        otherTv = findViewById(R.id.other_tv);
        personLayout = findViewById(R.id.rl_register_person);
        personLayout.setOnClickListener(this);
        otherLayout = findViewById(R.id.rl_register_other);
        otherLayout.setOnClickListener(this);

        findViewById(R.id.tv_1).setOnClickListener(new NoDoubleClickListener() {
            @Override
            public void onNoDoubleClick(View v) {
                jumpToForgetPwd();
            }
        });

        // 注册显示
        findViewById(R.id.comment_header_register_right).setVisibility(View.VISIBLE);
        findViewById(R.id.comment_header_register_right).setOnClickListener(new NoDoubleClickListener() {
            @Override
            public void onNoDoubleClick(View v) {
                // Passes comeFrom through and names this class as the caller; the reply is handled
                // in onActivityResult.
                Intent intent = new Intent(LoginPwdActivity.this, RegisterActivity.class);
                intent.putExtra("comefrom", comeFrom);
                intent.putExtra("comefrom2register", LoginPwdActivity.class.getName());
                startActivityForResult(intent, requestCode);
            }
        });

        findViewById(R.id.iv_common_back).setOnClickListener(this);
        ((TextView) findViewById(R.id.tv_common_title)).setText(getResources().getString(R.string.tv_login));
        updateLoginButton();
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Only the register reply with the expected codes is handled. The returned phone is
        // written into the field, which fires the phone watcher, and phoneOK is then forced true.
        // With null data the field is left as it is, but the flag is still set.
        if (requestCode == this.requestCode && resultCode == this.resultCode) {
            if (data != null) {
                String strPhone = data.getStringExtra("strPhone");
                phoneEdit.setText("" + strPhone);
            }
            phoneOK = true;
        }
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.bt_commit:
                validateAndLogin();
                break;
            case R.id.iv_common_back:
                hideInputMethod();
                finish();
                break;
            case R.id.rl_register_person:
                isPersonal = true;
                updateUserTypeTabs();
                break;
            case R.id.rl_register_other:
                isPersonal = false;
                updateUserTypeTabs();
                break;
            case R.id.bt_showpwd:
                if (pwdVisible) {
                    // 显示密码
                    pwdEdit.setTransformationMethod(HideReturnsTransformationMethod
                            .getInstance());
                    showPwdButton.setBackgroundResource(R.drawable.login_show_pwd);
                } else {
                    // 隐藏密码
                    pwdEdit.setTransformationMethod(PasswordTransformationMethod
                            .getInstance());
                    showPwdButton.setBackgroundResource(R.drawable.login_hint_pwd);

                }
                // The flag is flipped after the switch so the next tap takes the other branch;
                // postInvalidate redraws the field.
                pwdVisible = !pwdVisible;
                pwdEdit.postInvalidate();
                // 切换后将EditText光标置于EditText内容末尾
                CharSequence pwdText = pwdEdit.getText();
                if (pwdText instanceof Spannable) {
                    Spannable spanText = (Spannable) pwdText;
                    Selection.setSelection(spanText, pwdText.length());
                }
                break;
        }
    }

    /**
     * Redraws the two tabs from isPersonal: the selected tab gets the title-bar blue text and its
     * underline, the other gets the address color and no underline. This changes only the look;
     * login reads isPersonal itself.
     */
    private void updateUserTypeTabs() {
        if (isPersonal) {
            personTv.setTextColor(getResources().getColor(R.color.app_title_bar_blue));
            otherTv.setTextColor(getResources().getColor(R.color.hall_item_address));
            personLine.setVisibility(View.VISIBLE);
            otherLine.setVisibility(View.GONE);
        } else {
            personTv.setTextColor(getResources().getColor(R.color.hall_item_address));
            otherTv.setTextColor(getResources().getColor(R.color.app_title_bar_blue));
            personLine.setVisibility(View.GONE);
            otherLine.setVisibility(View.VISIBLE);
        }
    }

    /** 跳转到忘记密码页面 */
    private void jumpToForgetPwd() {
        Intent intent = new Intent(this, ForgetPwdActivity.class);
        intent.putExtra("comefrom", comeFrom);
        // 将输入的正确手机号码传递到忘记密码页面
        String strPhone;
        // Only a string that isMobile accepts is passed on; otherwise an empty string is sent, so
        // the forgot-password screen starts with a blank phone and its phone flag false.
        if (StringUtils.isMobile(phoneEdit.getText().toString())) {
            strPhone = phoneEdit.getText().toString();
        } else {
            strPhone = "";
        }
        intent.putExtra("strPhone", strPhone);
        startActivity(intent);
    }

    /** 登录前校验并获取用户输入的登录信息 */
    private void validateAndLogin() {
        // Checks run in order: empty name, empty password, then a password shorter than 6 after
        // trimming; the first failure is toasted. For example, '  12345 ' trims to '12345' and
        // fails with login_error51, even though the watcher enabled the button on its 8 untrimmed
        // characters.
        password = pwdEdit.getText().toString().trim();
        phone = phoneEdit.getText().toString().trim();
        if (TextUtils.isEmpty(phone)) {
            ToastUtil.showShortToast(this, getResources().getString(R.string.login_error33));
        } else if (TextUtils.isEmpty(password)) {
            ToastUtil.showShortToast(this, getResources().getString(R.string.login_error41));
        } else if (password.length() < 6) {
            ToastUtil.showShortToast(this, getResources().getString(R.string.login_error51));
        } else {
            hideInputMethod();
            // The login name is the trimmed phone text; no isMobile check is made here, unlike in
            // the forgot-password flow.
            login(phone);
        }
    }

    /** 登陆请求 */
    private void login(final String loginName) {
        showProgressDialog(R.string.progressing);

        // Writes the endpoint, and below the raw response, to the application logger.
        MyApplication.get().logger.e("https://service.example/lys/c/api.icity/uniteUserLoginSD");
        Map<String, String> params = new HashMap<String, String>();
        // The account type comes from the tab selected at the time of the tap.
        if (isPersonal) {
            params.put("user_type", "gr");
        } else {
            params.put("user_type", "fr");
        }
        params.put("login_name", loginName);
        params.put("password", password);
        params.put("access_token", MyApplication.get().getAccessToken());
        new IcityRequest(true, this, "https://service.example/lys/c/api.icity/uniteUserLoginSD", params) {

            @Override
            public void onIcityError(Call arg0, Exception arg1) {
                ToastUtil.showShortToast(LoginPwdActivity.this, getResources()
                        .getString(R.string.common_error_server));
                closeProgressDialog();
            }

            @Override
            public void onIcityResponse(int code, String des) {

                closeProgressDialog();

                MyApplication.get().logger.e(des);
                // Only code 90502 is acted on. Login succeeds only with a parsed body, state '1'
                // and a non-null ACCOUNT. Then the login flag and profile fields are stored, with
                // the same ID written through both setUserID and setUserId and PHONE used for both
                // phone setters, before jumping back. Any other body on 90502 shows a
                // wrong-credentials toast; other codes only close the dialog here.
                switch (code) {
                    case 90502:
                        ObjectResponse objectResponse = JsonUtils.getObject(des, ObjectResponse.class);
                        if (objectResponse != null && "1".equals(objectResponse.getState()) && objectResponse.getData().getACCOUNT() != null) {
                            MyApplication.get().setIsLogin(true);
                            MyApplication.get().setNickName(objectResponse.getData().getACCOUNT());
                            MyApplication.get().setLoginPhone(objectResponse.getData().getPHONE());
                            MyApplication.get().setUserInfoName(objectResponse.getData().getNAME());
                            MyApplication.get().setUserInfoIdCard(objectResponse.getData().getCARD_NO());
                            MyApplication.get().setUserInfoPhone(objectResponse.getData().getPHONE());
                            MyApplication.get().setUserID(objectResponse.getData().getID());
                            MyApplication.get().setUserId(objectResponse.getData().getID());
                            LoginJumper.jumpLoginBack(LoginPwdActivity.this, comeFrom);
                        } else {
                            ToastUtil.showShortToast(LoginPwdActivity.this, "用户名或密码错误");
                        }
                        break;

                }
            }
        };
    }

    /**
     * 查询用户认证信息
     */
    public void getVerifyStatus() {
        // Fetches account security info with no parameters and decides whether to cache real-name
        // data before returning through jumpLoginBack. Codes 90400, 90500 and 90501 and the error
        // callback jump straight back; codes not listed do nothing.
        new IcityRequest(false, this, "https://service.example/lys/cust/accountSecurityInfo", null, true) {
            @Override
            public void onIcityError(Call arg0, Exception arg1) {
                LoginJumper.jumpLoginBack(LoginPwdActivity.this, comeFrom);
            }

            @Override
            public void onIcityResponse(int code, String des) {
                switch (code) {
                    case 90400:
                    case 90500:
                    case 90501:
                        LoginJumper.jumpLoginBack(LoginPwdActivity.this, comeFrom);
                        break;
                    case 90502:
                        ResultBean resultBean = JsonUtils.getObject(des, ResultBean.class);
                        // This path needs a parsed body, state '1' and a non-empty result list,
                        // and only the first entry is read. Otherwise it jumps back without
                        // saving.
                        if (resultBean != null && "1".equals(resultBean.getState()) && resultBean.getResult() != null && resultBean.getResult().size() != 0) {
                            CustomerInfo customerInfo = new CustomerInfo();
                            // 用户没有进行过实名认证
                            if ("0".equals(resultBean.getResult().get(0).getIsRealName())) {
                                LoginJumper.jumpLoginBack(LoginPwdActivity.this, comeFrom);
                            }
                            // 用户已经做过实名认证
                            else if ("1".equals(resultBean.getResult().get(0).getIsRealName())) {
                                customerInfo.setIsRealName(resultBean.getResult().get(0).getIsRealName());
                                customerInfo.setCustName(resultBean.getResult().get(0).getCustName());
                                customerInfo.setIdCard(resultBean.getResult().get(0).getIdCard());
                                customerInfo.setCheckPhone(resultBean.getResult().get(0).getCheckPhone());
                                customerInfo.setCustId(resultBean.getResult().get(0).getCustId());
                                customerInfo.setMobilePhone(resultBean.getResult().get(0).getMobilePhone());
                                // A serialization failure is logged and still ends in
                                // jumpLoginBack. The return skips the second jump below, so the
                                // jump runs once.
                                try {
                                    MyApplication.get().saveCustObject(StringUtils.serialize(customerInfo));
                                } catch (IOException e) {
                                    Log.d("TAG", "saveCustObject error");
                                    e.printStackTrace();
                                    LoginJumper.jumpLoginBack(LoginPwdActivity.this, comeFrom);
                                    return;
                                }
                                LoginJumper.jumpLoginBack(LoginPwdActivity.this, comeFrom);
                            } else {
                                LoginJumper.jumpLoginBack(LoginPwdActivity.this, comeFrom);
                            }
                        } else {
                            LoginJumper.jumpLoginBack(LoginPwdActivity.this, comeFrom);
                        }
                        break;
                }
            }
        };
    }

    /** 设置登录按钮是否可点击 */
    private void updateLoginButton() {
        // Both watcher flags must hold. The disabled state is unclickable with a flat gray
        // background.
        if (phoneOK && pwdOK) {
            commitView.setClickable(true);
            commitView
                    .setBackgroundResource(R.drawable.setting_btn_logout_selector);
        } else {
            commitView.setClickable(false);
            commitView.setBackgroundColor(Color.GRAY);
        }
    }
}
