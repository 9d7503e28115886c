/*
 * Signs a user in with a mobile number and an SMS code. The number must be 11 characters long and
 * pass StringUtils.isMobile before generateVerifyCode is called, after which a 60-second
 * VerifyCountDownTimer keeps the code button locked. Commit is clickable only while InputWatcher
 * sees 11 characters of phone and 4 of code. quickLogin sends number, code and device token,
 * stores the first returned token through spToken when the reply's state is "1", and calls
 * getVerifyStatus, which caches real-name customer details and hands control to LoginJumper with
 * the comefrom value. The links to password login and to registration pass that same value on.
 */
package com.caldanor.linyi.main.user;

import android.content.Intent;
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

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;
import com.caldanor.linyi.R;
import com.caldanor.linyi.base.activity.BaseActivity;
import com.caldanor.linyi.base.app.MyApplication;
import com.caldanor.linyi.base.bean.ListResponse;
import com.caldanor.linyi.base.bean.OAuthToken;
import com.caldanor.linyi.base.json.JsonUtils;
import com.caldanor.linyi.base.net.IcityRequest;
import com.caldanor.linyi.base.util.LoginJumper;
import com.caldanor.linyi.base.util.StringUtils;
import com.caldanor.linyi.base.util.ToastUtil;
import com.caldanor.linyi.base.view.NoDoubleClickListener;
import com.caldanor.linyi.main.user.feedback.CustomerInfo;
import com.caldanor.linyi.main.user.feedback.ObjectResponse;
import com.caldanor.linyi.main.user.feedback.ResultBean;
import com.caldanor.linyi.main.user.login.LoginPwdActivity;
import com.caldanor.linyi.main.user.login.RegisterActivity;

import java.io.IOException;
import java.util.HashMap;
import java.util.Map;

import okhttp3.Call;

public class LoginActivity extends BaseActivity implements View.OnClickListener {
    private EditText phoneEdit;
    private EditText codeEdit;
    private Button getCodeButton;
    private TextView commitButton;

    private VerifyCountDownTimer countDownTimer;

    private String phone;
    private String verifyCode;
    /**
     * Replaced in onCreate by the comefrom extra, which can be null; the link handlers read it at
     * click time, so they see the extra even though initViews runs before it is set.
     */
    private String fromPage = "";

    /**
     * Set by InputWatcher from text length alone; number format and code length are checked again
     * in onCommitClick.
     */
    private boolean phoneValid = false;
    private boolean codeValid = false;

    private void initViews() {
        TextView tvBarTitle = (TextView) findViewById(R.id.tv_common_title);
        tvBarTitle.setText(getResources().getString(R.string.title_login));
        View backView = findViewById(R.id.iv_common_back);
        backView.setOnClickListener(this);

        phoneEdit = (EditText) findViewById(R.id.et_phone);
        codeEdit = (EditText) findViewById(R.id.et_verifycode);
        phoneEdit.addTextChangedListener(new InputWatcher(phoneEdit));
        codeEdit.addTextChangedListener(new InputWatcher(codeEdit));

        View tv1 = findViewById(R.id.tv_1);
        tv1.setOnClickListener(new NoDoubleClickListener() {
            @Override
            public void onNoDoubleClick(View v) {
                Intent intent=new Intent(LoginActivity.this,LoginPwdActivity.class);
                intent.putExtra("comefrom",fromPage);
                // The typed number is passed on only when isMobile accepts it; otherwise the
                // password screen receives an empty string.
                intent.putExtra("strPhone",StringUtils.isMobile(phoneEdit.getText().toString())? phoneEdit.getText().toString():"");
                startActivity(intent);
            }
        });

        View tv2 = findViewById(R.id.tv_2);
        tv2.setOnClickListener(new NoDoubleClickListener() {
            @Override
            public void onNoDoubleClick(View v) {
                Intent intent=new Intent(LoginActivity.this,RegisterActivity.class);
                intent.putExtra("comefrom",fromPage);
                // Also passes this activity's class name to the registration screen, next to the
                // comefrom value.
                intent.putExtra("comefrom2register",LoginActivity.class.getName());
                startActivity(intent);
            }
        });

        commitButton = (TextView) findViewById(R.id.bt_commit);
        commitButton.setText(getResources().getString(R.string.tv_login));
        commitButton.setOnClickListener(this);
        getCodeButton = (Button) findViewById(R.id.but_obtaincode);
        getCodeButton.setOnClickListener(this);
        // Both flags start false, so commit begins grey and unclickable.
        updateCommitButton();
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_login);
        initViews();
        fromPage = getIntent().getStringExtra("comefrom");
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
    }

    @Override
    protected void onDestroy() {
        // The timer is null until a code has been requested; cancelling it stops ticks from
        // changing the button after the activity is gone.
        if (countDownTimer != null) {
            countDownTimer.cancel();
        }
        super.onDestroy();
    }

    @Override
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.iv_common_back:
                hideInputMethod();
                finish();
                break;
            case R.id.bt_commit:
                onCommitClick();
                break;
            case R.id.but_obtaincode:
                onGetCodeClick();
                break;
            default:
                break;
        }
    }

    private void onGetCodeClick() {
        // Locked at once so further taps cannot send a second request while one is pending;
        // invalid input, a network error and every response unlock it again.
        getCodeButton.setClickable(false);
        phone = phoneEdit.getText().toString();
        // Requires a length of exactly 11 and acceptance by isMobile; anything else shows
        // login_error1 and sends nothing.
        if (phone.length() == 11 && StringUtils.isMobile(phone)) {
            sendVerifyCode();
        } else {
            ToastUtil.showShortToast(LoginActivity.this, getResources().getString(R.string.login_error1));
            getCodeButton.setClickable(true);
        }
    }

    private void sendVerifyCode() {
        Map<String, String> params = new HashMap<String, String>();
        params.put("mobilePhone", phone);
        String url = "https://portal.example/api/c/api.icity/generateVerifyCode";
        new IcityRequest(true,true,this,url,params,true,false){
            @Override
            public void onIcityError(Call call, Exception e) {
                ToastUtil.showShortToast(LoginActivity.this,getResources().getString(R.string.login_error2));
                getCodeButton.setClickable(true);
            }

            @Override
            public void onIcityResponse(int num, String jsonObject) {
                switch (num){
                    case 90501:
                        codeEdit.requestFocus();
                        // 60000 ms in 1000 ms steps: the button label counts down once a second
                        // and the button unlocks in onFinish.
                        countDownTimer = new VerifyCountDownTimer(60000, 1000);
                        countDownTimer.start();
                        break;
                    case 90502:
                        // A 90502 body without an "error" object starts the countdown just as
                        // 90501 does; otherwise that object's own "error" text is shown and no
                        // timer starts.
                        JSONObject json = JSON.parseObject(jsonObject);
                        JSONObject jsonObjError = json.getJSONObject("error");
                        if(jsonObjError==null){
                            codeEdit.requestFocus();
                            countDownTimer = new VerifyCountDownTimer(60000, 1000);
                            countDownTimer.start();
                        }else{
                            String error = jsonObjError.getString("error");
                            ToastUtil.showShortToast(LoginActivity.this, error);
                        }
                        break;
                    default:
                        break;
                }
                // Runs after the timer has been started, but each onTick sets the button
                // unclickable again until onFinish.
                getCodeButton.setClickable(true);
            }
        };
    }

    /**
     * Both values are trimmed, then checked in order with the first failure showing its toast:
     * empty number, number rejected by isMobile, empty code, code not exactly 4 characters; for
     * example "123" fails only the last check.
     */
    private void onCommitClick() {
        verifyCode = codeEdit.getText().toString().trim();
        phone = phoneEdit.getText().toString().trim();
        if (TextUtils.isEmpty(phone)) {
            ToastUtil.showShortToast(LoginActivity.this, getResources().getString(R.string.login_error3));
        } else if (!StringUtils.isMobile(phone)) {
            ToastUtil.showShortToast(LoginActivity.this, getResources().getString(R.string.login_error1));
        } else if (TextUtils.isEmpty(verifyCode)) {
            ToastUtil.showShortToast(LoginActivity.this, getResources().getString(R.string.login_error4));
        } else if (verifyCode.length() != 4) {
            ToastUtil.showShortToast(LoginActivity.this, getResources().getString(R.string.login_error5));
        } else {
            hideInputMethod();
            quickLogin();
        }
    }

    private void quickLogin() {
        showProgressDialog(R.string.progressing);
        Map<String, String> params = new HashMap<String, String>();
        params.put("mobile", phone);
        params.put("verifyCode", verifyCode);
        params.put("state", "1");
        params.put("deviceToken", MyApplication.get().getDeviceToken());
        String url = "https://portal.example/api/cust/quicklyLogin";
        new IcityRequest(true,true,LoginActivity.this,url,params,true,true){
            @Override
            public void onIcityError(Call call, Exception e) {
                ToastUtil.showShortToast(LoginActivity.this,getResources().getString(R.string.common_error_server));
                closeProgressDialog();
            }

            @Override
            public void onIcityResponse(int num, String jsonObject) {
                closeProgressDialog();
                switch (num){
                    case 90502:
                        ObjectResponse loginResult = JsonUtils.getObject(jsonObject, ObjectResponse.class);
                        // Only state "1" goes further; any other state, or any code other than
                        // 90502, just closes the dialog and leaves the user on this screen.
                        String state = loginResult.getState();
                        if("1".equals(state)) {
                            // The same body is parsed a second time as a token list, and only its
                            // first token is used.
                            ListResponse<OAuthToken> tokens = JsonUtils.getObject(jsonObject, ListResponse.class);
                            OAuthToken token = tokens.getResult().get(0);
                            // Access token, scope and expiry from the reply are stored together
                            // with the phone before the account info request is made.
                            spToken(token.getAccess_token(), token.getScope(), token.getExpires_in(), phone);
                            getVerifyStatus();
                        }
                        break;
                    default:
                        break;
                }
            }
        };
    }

    /**
     * Requests account security info and goes back through LoginJumper for codes 90400, 90500,
     * 90501 and 90502 and on a network error; any other code does nothing, leaving the user on
     * this screen.
     */
    public void getVerifyStatus() {
        String url = "https://portal.example/api/cust/accountSecurityInfo";
        Map<String, String> params = null;
        new IcityRequest(false,LoginActivity.this,url,params){
            @Override
            public void onIcityResponse(int num, String jsonObject) {
                switch (num){
                    case 90400:
                    case 90500:
                    case 90501:
                        LoginJumper.jumpLoginBack(LoginActivity.this, fromPage);
                        break;
                    case 90502:
                        ResultBean totalResult = JsonUtils.getObject(jsonObject,  ResultBean.class);
                        String isRealName = "";
                        String custName = "";
                        String idCard = "";
                        String customId = "";
                        // A null parse gives a null state, so the block is skipped and the jump
                        // below still happens.
                        String state = totalResult == null ? null : totalResult.getState();
                        if ("1".equals(state)) {
                            // Only the first entry of the result is used. An empty or missing
                            // result, a state other than "1", or an isRealName other than "1"
                            // returns without saving.
                            if (totalResult.getResult()!= null && totalResult.getResult().size() != 0) {
                                CustomerInfo customerInfo = new CustomerInfo();
                                if ("1".equals(totalResult.getResult().get(0).getIsRealName())) {
                                    isRealName = totalResult.getResult().get(0).getIsRealName();
                                    customerInfo.setIsRealName(isRealName);
                                    custName = totalResult.getResult().get(0).getCustName();
                                    customerInfo.setCustName(custName);
                                    idCard = totalResult.getResult().get(0).getIdCard();
                                    customerInfo.setIdCard(idCard);
                                    String checkPhone = totalResult.getResult().get(0).getCheckPhone();
                                    customerInfo.setCheckPhone(checkPhone);
                                    customId = totalResult.getResult().get(0).getCustId();
                                    customerInfo.setCustId(customId);
                                    String mobilePhone = totalResult.getResult().get(0).getMobilePhone();
                                    customerInfo.setMobilePhone(mobilePhone);
                                    try {
                                        // The CustomerInfo is serialized and handed to
                                        // MyApplication; a serialization failure is only printed,
                                        // and the jump still runs.
                                        MyApplication.get().saveCustObject(StringUtils.serialize(customerInfo));
                                    } catch (IOException e) {
                                        e.printStackTrace();
                                    }
                                }
                            }
                        }
                        // Every answer, saved or not, returns once.
                        LoginJumper.jumpLoginBack(LoginActivity.this, fromPage);
                        break;
                    default:
                        break;
                }
            }

            @Override
            public void onIcityError(Call call, Exception e) {
                LoginJumper.jumpLoginBack(LoginActivity.this, fromPage);
            }
        };
    }

    private void updateCommitButton() {
        // Clickable with the selector background only while both flags hold; otherwise grey and
        // unclickable.
        if (phoneValid && codeValid) {
            commitButton.setClickable(true);
            commitButton.setBackgroundResource(R.drawable.setting_btn_logout_selector);
        } else {
            commitButton.setClickable(false);
            commitButton.setBackgroundColor(Color.GRAY);
        }
    }

    /**
     * One instance per field, told apart by the field's id; it judges only the text length, 11 for
     * the phone and 4 for the code, and refreshes the commit button after each edit.
     */
    class InputWatcher implements TextWatcher {
        private CharSequence text;
        private int selectionStart;
        private int selectionEnd;
        private final int maxLength = 6;
        private EditText editText;

        public InputWatcher(EditText editText) {
            this.editText = editText;
        }

        @Override
        public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            text = s;
        }

        @Override
        public void onTextChanged(CharSequence s, int start, int before, int count) {

        }

        @Override
        public void afterTextChanged(Editable s) {
            selectionStart = editText.getSelectionStart();
            selectionEnd = editText.getSelectionEnd();
            switch (editText.getId()) {
                case R.id.et_phone:
                    // A 10-digit entry sets phoneValid false and greys out commit even when the
                    // code is complete.
                    if (text.length() == 11) {
                        phoneValid = true;
                    } else {
                        phoneValid = false;
                    }
                    updateCommitButton();
                    break;
                case R.id.et_verifycode:
                    if (text.length() == 4) {
                        codeValid = true;
                    } else {
                        codeValid = false;
                    }
                    updateCommitButton();
                    break;
            }
        }
    }

    /**
     * Drives the code button while a countdown runs; instances are created only from
     * sendVerifyCode's response handler.
     */
    class VerifyCountDownTimer extends CountDownTimer {

        public VerifyCountDownTimer(long millisInFuture, long countDownInterval) {
            super(millisInFuture, countDownInterval);
        }

        public void onFinish() {
            getCodeButton.setTextColor(Color.rgb(0, 104, 162));
            getCodeButton.setText(getString(R.string.tv_verify_again));
            // Restores the blue label, shows the verify-again text and lets the user request a new
            // code.
            getCodeButton.setBackgroundDrawable(getResources().getDrawable(R.drawable.common_blue_with_white_box_bg));
            getCodeButton.setClickable(true);
        }

        /**
         * Runs about once a second; locking the button again here keeps it disabled although the
         * response handler unlocked it.
         */
        public void onTick(long millisUntilFinished) {
            getCodeButton.setClickable(false);
            getCodeButton.setBackgroundDrawable(getResources().getDrawable(R.drawable.common_blue_with_white_box_bg));
            getCodeButton.setTextColor(Color.rgb(185, 185, 185));
            // Whole seconds left, rounded down: with 45300 ms left the label is "45" followed by
            // the unit_second string.
            getCodeButton.setText((millisUntilFinished / 1000) + getString(R.string.unit_second));
        }
    }
}
