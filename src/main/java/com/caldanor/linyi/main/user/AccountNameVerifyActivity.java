/*
 * Collects a user's real name, ID card number and phone number, checks them on the device, and
 * submits them for real-name verification, or shows a read-only summary when the launching intent
 * says the account is already verified. onCreate binds the views, then initData picks one of three
 * panes (verified, form or failure) from the intent extras. While the form is shown, a
 * FieldWatcher on each input sets a validity flag, and updateCommitButton combines the three flags
 * to enable submitting. A submit runs submitVerify, then the getVerify request; an accepted state
 * leads to getVerifyStatus, which caches the customer record in MyApplication and closes the
 * screen.
 */
package com.caldanor.linyi.main.user;

import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.caldanor.linyi.R;
import com.caldanor.linyi.base.activity.BaseActivity;
import com.caldanor.linyi.base.app.MyApplication;
import com.caldanor.linyi.base.json.JsonUtils;
import com.caldanor.linyi.base.net.IcityRequest;
import com.caldanor.linyi.base.util.ProgressDialogHelper;
import com.caldanor.linyi.base.util.StringUtils;
import com.caldanor.linyi.base.util.ToastUtil;
import com.caldanor.linyi.main.life.fragment.OpsWebViewActivity;
import com.caldanor.linyi.main.user.feedback.CustomerInfo;
import com.caldanor.linyi.main.user.feedback.ObjectResponse;
import com.caldanor.linyi.main.user.feedback.ResultBean;

import java.io.IOException;
import java.util.HashMap;
import java.util.Map;

import okhttp3.Call;

/**
 * 类描述：实名验证界面
 *
 */
public class AccountNameVerifyActivity extends BaseActivity implements View.OnClickListener
{
    EditText idCardInput;

    EditText nameInput;

    EditText phoneInput;

    /**
     * The form pane; initData makes exactly one of this, failureLayout and verifiedLayout visible,
     * and later steps swap between them.
     */
    LinearLayout verifyLayout;

    LinearLayout failureLayout;

    LinearLayout verifiedLayout;

    TextView failureText;

    TextView accountNameText;

    TextView accountIdCardText;

    TextView accountPhoneText;

    /** 提交按钮 **/
    Button commitButton;

    /**
     * Read from the "nameVerifyStatus" extra; true selects the read-only verified pane and skips
     * attaching the field watchers.
     */
    private boolean verifiedStatus = false;

    /**
     * Text for the failure pane after a rejected submit. It stays "" when there are no extras, and
     * becomes "error" when extras exist but lack "nameVerifyFailure".
     */
    private String failureReason = "";

    /** 进度框 **/
    private ProgressDialogHelper progressHelper = ProgressDialogHelper.getInstance();

    /** 手机输入框是否通过校验 **/
    private boolean phoneValid = true;

    /** 身份证输入框是否通过校验 **/
    private boolean idCardValid = false;

    /** 姓名输入框是否通过校验 **/
    private boolean nameValid = false;

    /** 姓名 **/
    String custName = "";

    /** 身份证 **/
    String custIdCard = "";

    /**
     * Like custName and custIdCard, this is filled only on the verified path, from the
     * "myCustCheckPhone" extra.
     */
    String custCheckPhone = "";

    String comeFrom = "";

    @Override
    protected void onCreate(Bundle savedInstanceState)
    {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_account_name_verify);
        initViews();
        // initData uses the views bound in initViews, so these two calls must stay in this
        // order.
        initData();
    }

    private void initViews()
    {
        idCardInput = (EditText)findViewById(R.id.et_idcard);
        nameInput = (EditText)findViewById(R.id.et_name);
        phoneInput = (EditText)findViewById(R.id.et_phone);
        verifiedLayout = (LinearLayout)findViewById(R.id.ll_verified);
        verifyLayout = (LinearLayout)findViewById(R.id.ll_verify);
        failureLayout = (LinearLayout)findViewById(R.id.ll_failure);
        failureText = (TextView)findViewById(R.id.tv_failure);
        accountNameText = (TextView)findViewById(R.id.account_name);
        accountIdCardText = (TextView)findViewById(R.id.account_idcard);
        accountPhoneText = (TextView)findViewById(R.id.account_phone);
        commitButton = (Button)findViewById(R.id.bt_commit);

        findViewById(R.id.iv_common_back).setOnClickListener(this);
        findViewById(R.id.tv_web).setOnClickListener(this);
        commitButton.setOnClickListener(this);
        findViewById(R.id.bt_recommit).setOnClickListener(this);

        ((TextView)findViewById(R.id.tv_common_title)).setText(R.string.account_verify1_text);

        // View.setOnClickListener makes a view clickable, so the button is disabled only after its
        // listener is registered. With nameValid and idCardValid still false, it starts
        // unclickable and gray.
        updateCommitButton();
    }

    private void initData()
    {
        // getExtras returns null when the intent carries no extras; the fields then keep their
        // defaults, which means the unverified form.
        Bundle bundle = this.getIntent().getExtras();
        if (bundle != null) {
            verifiedStatus = bundle.getBoolean("nameVerifyStatus", false);
            failureReason = bundle.getString("nameVerifyFailure", "error");
            comeFrom = bundle.getString("comefrom", "");
        }

        if (verifiedStatus) {
            // 显示已实名UI
            verifiedLayout.setVisibility(View.VISIBLE);
            failureLayout.setVisibility(View.GONE);
            verifyLayout.setVisibility(View.GONE);
            // The strings are shown exactly as passed; AccountSafeActivity sends the getStar*
            // forms of the name, ID and check phone.
            if (bundle != null) {
                custName = bundle.getString("myCustName");
                custIdCard = bundle.getString("myCustIdCard");
                custCheckPhone = bundle.getString("myCustCheckPhone");
                accountNameText.setText(custName);
                accountIdCardText.setText(custIdCard);
                accountPhoneText.setText(custCheckPhone);
            }
        }
        else {
            verifiedLayout.setVisibility(View.GONE);
            failureLayout.setVisibility(View.GONE);
            verifyLayout.setVisibility(View.VISIBLE);

            // 默认加载手机号
            phoneInput.setText(MyApplication.get().getLoginPhoneNum());

            // The watchers are attached after the phone number is prefilled, so that value never
            // passes through FieldWatcher. phoneValid keeps its initial true until the user edits
            // the phone field.
            phoneInput.addTextChangedListener(new FieldWatcher(phoneInput));
            idCardInput.addTextChangedListener(new FieldWatcher(idCardInput));
            nameInput.addTextChangedListener(new FieldWatcher(nameInput));
        }

    }

    @Override
    public void onClick(View v)
    {
        switch (v.getId())
        {
            case R.id.iv_common_back:
                // Goes through finishWithResult so that leaving by the arrow also returns 10010,
                // just like the system back key.
                finishWithResult();
                break;
            case R.id.tv_web:
                // Opens the real-name agreement page in OpsWebViewActivity, with a title from
                // resources.
                Intent activityIntent = new Intent(this, OpsWebViewActivity.class);
                activityIntent.putExtra("url", "https://app.example/agreement_real.html");
                activityIntent.putExtra("name", getResources().getString(R.string.webview_title1_accout_verify));
                startActivity(activityIntent);
                break;
            case R.id.bt_commit:
                // 提交审核
                submitVerify();
                break;
            case R.id.bt_recommit:
                // Returns from the failure pane to the form. The inputs are not cleared, so the
                // user can correct the rejected values and submit again.
                failureLayout.setVisibility(View.GONE);
                verifyLayout.setVisibility(View.VISIBLE);
                break;
            default:
                break;
        }
    }

    /**
     * 功能描述：提交实名认证
     */
    private void submitVerify()
    {
        String curName = nameInput.getText().toString().trim();
        // Lowercasing turns an uppercase X in the ID into x, both for IDCardValidate and for the
        // request.
        String idCard = idCardInput.getText().toString().trim().toLowerCase();
        String curPhone = phoneInput.getText().toString().trim();

        // 1.真实姓名与身份证校验
        if (StringUtils.isBlank(curName))
        {
            // A true result from isBlank counts as a rejection here.
            ToastUtil.showShortToast(activityContext, R.string.acountnameverify_error2);
            return;
        }
        // 1.1真实姓名包含特殊字符
        if (StringUtils.isContainSpecial(curName))
        {
            ToastUtil.showShortToast(activityContext, R.string.acountnameverify_error4);
            return;
        }
        // 1.2校验身份证号码是否有效
        if (StringUtils.isBlank(idCard))
        {
            ToastUtil.showShortToast(activityContext, R.string.acountnameverify_error3);
            return;
        }
        // IDCardValidate returns "" for an accepted number; any other value is a message, and it
        // is shown to the user as the toast text.
        String result = StringUtils.IDCardValidate(idCard);
        if (!"".equals(result))
        {
            ToastUtil.showShortToast(activityContext, result);
            return;
        }
        // The phone is not checked here; only the watcher's length rule and the prefilled value
        // gate it.
        getVerify(curName, idCard, curPhone);
    }

    /**
     * 提交实名认证请求
     */
    public void getVerify(String curName, String idCard, String curPhone)
    {
        String BASE_URL = "https://service.example/lys/realNameAuthent/phoneCheck";

        // The dialog is opened before the request, and both callbacks close it first, so it is
        // dismissed whatever the outcome.
        progressHelper.showProgressDialog(this, "", getResources().getString(R.string.acount_verify_pro));

        Map<String, String> params = new HashMap<String, String>();
        params.put("idCard", idCard);
        params.put("realName", curName);
        params.put("mobile", curPhone);

        new IcityRequest(true, this, BASE_URL, params)
        {
            @Override
            public void onIcityError(Call call, Exception e)
            {
                progressHelper.closeProgressDialog();
                ToastUtil.showShortToast(activityContext, R.string.acount_verify_error7);
            }

            @Override
            public void onIcityResponse(int code, String response)
            {
                progressHelper.closeProgressDialog();
                // Only 90502 is acted on. With any other code, or a body that does not parse, the
                // dialog closes and the form stays as it was.
                switch (code)
                {
                    case 90502:
                        ObjectResponse lResponse = JsonUtils.getObject(response, ObjectResponse.class);
                        if (lResponse == null)
                        {
                            break;
                        }
                        String state = lResponse.getState();
                        // State "1" means the submission was accepted. The account record is then
                        // fetched, and that step closes the screen.
                        if ("1".equals(state))
                        {
                            getVerifyStatus();
                        }
                        else
                        {
                            // The failure text comes from the intent extra, not from this
                            // response. A blank failureReason leaves whatever text the failure
                            // view already has.
                            verifyLayout.setVisibility(View.GONE);
                            failureLayout.setVisibility(View.VISIBLE);
                            if (!StringUtils.isBlank(failureReason))
                            {
                                failureText.setText(failureReason);
                            }
                        }
                        break;
                    default:
                        break;
                }
            }
        };

    }

    /**
     * 获取实名认证信息
     */
    public void getVerifyStatus()
    {
        String BASE_URL = "https://service.example/lys/cust/accountSecurityInfo";

        // Unlike getVerify, this request shows no progress dialog, and it sends no parameters.
        new IcityRequest(false, this, BASE_URL, null)
        {
            @Override
            public void onIcityError(Call call, Exception e)
            {
                finishWithResult();
            }

            @Override
            public void onIcityResponse(int code, String response)
            {
                switch (code)
                {
                    // These codes close the screen without caching anything, so the caller
                    // refreshes its own view.
                    case 90400:
                    case 90500:
                    case 90501:
                        finishWithResult();
                        break;
                    case 90502:

                        ResultBean lResponse = JsonUtils.getObject(response, ResultBean.class);
                        if (lResponse == null)
                        {
                            finishWithResult();
                            break;
                        }

                        String state = lResponse.getState();
                        if ("1".equals(state))
                        {
                            // With state "1" but an empty result list, or an isRealName other than
                            // "0" or "1", no branch runs and the screen stays open.
                            if (lResponse.getResult() != null && lResponse.getResult().size() != 0)
                            {
                                String verifyStatus = lResponse.getResult().get(0).getIsRealName();

                                CustomerInfo custinfo = new CustomerInfo();

                                // 实名认证成功
                                if ("1".equals(verifyStatus))
                                {
                                    custinfo.setIsRealName(lResponse.getResult().get(0).getIsRealName()); // 实名
                                    custinfo.setCustName(lResponse.getResult().get(0).getCustName());
                                    custinfo.setIdCard(lResponse.getResult().get(0).getIdCard());
                                    custinfo.setCheckPhone(lResponse.getResult().get(0).getCheckPhone());
                                    custinfo.setCustId(lResponse.getResult().get(0).getCustId());
                                    custinfo.setMobilePhone(lResponse.getResult().get(0).getMobilePhone());
                                    // Stores the serialized record in MyApplication. If
                                    // serialization fails, the screen still closes with 10010,
                                    // just without the cached record.
                                    try
                                    {
                                        MyApplication.get().saveCustObject(StringUtils.serialize(custinfo));
                                    }
                                    catch (IOException e)
                                    {
                                        e.printStackTrace();
                                        finishWithResult();
                                        return;
                                    }
                                    finishWithResult();

                                }

                                else if ("0".equals(verifyStatus))
                                {
                                    finishWithResult();
                                }

                            }

                        }
                        else
                        {
                            finishWithResult();
                        }
                        break;
                    default:
                        break;
                }
            }
        };

    }

    /** 文本框内容监听器 **/
    class FieldWatcher implements TextWatcher
    {
        /**
         * 改动之前的字符串
         **/
        private CharSequence lastText;

        private int selectionStart, selectionEnd;

        private final int maxLength = 6;

        private EditText editText;

        /**
         * One watcher is made per input, and it keeps its EditText so afterTextChanged can switch
         * on that view's id.
         */
        public FieldWatcher(EditText editText)
        {
            super();
            this.editText = editText;
        }

        @Override
        public void beforeTextChanged(CharSequence s, int start, int count, int after)
        {
            // Keeps the sequence handed in before the edit; afterTextChanged measures its length,
            // not the Editable passed in afterwards.
            lastText = s;
        }

        @Override
        public void onTextChanged(CharSequence s, int start, int before, int count)
        {

        }

        @Override
        public void afterTextChanged(Editable s)
        {
            selectionStart = editText.getSelectionStart();
            selectionEnd = editText.getSelectionEnd();
            // Length rules: the name needs at least 1 character, the ID exactly 15 or 18, the
            // phone exactly 11. For example, a 17-character ID sets idCardValid false, and the
            // button turns gray and unclickable.
            switch (editText.getId())
            {
                case R.id.et_name:
                    if (lastText.length() >= 1)
                    {
                        nameValid = true;
                    }
                    else
                    {
                        nameValid = false;
                    }
                    updateCommitButton();
                    break;
                case R.id.et_idcard:
                    if (lastText.length() == 15 || lastText.length() == 18)
                    {
                        idCardValid = true;
                    }
                    else
                    {
                        idCardValid = false;
                    }
                    updateCommitButton();
                    break;
                case R.id.et_phone:
                    if (lastText.length() == 11)
                    {
                        phoneValid = true;
                    }
                    else
                    {
                        phoneValid = false;
                    }
                    updateCommitButton();
                    break;
            }
        }
    }

    /**
     * 方法描述：更新提交按钮样式
     */
    private void updateCommitButton()
    {

        // All three flags must hold; any false one disables the button and paints it gray.
        if (phoneValid && idCardValid && nameValid)
        {
            commitButton.setClickable(true);
            commitButton.setBackgroundResource(R.drawable.setting_btn_logout_selector);
        }
        else
        {
            commitButton.setClickable(false);
            commitButton.setBackgroundColor(Color.GRAY);
        }
    }

    @Override
    public void onBackPressed()
    {
        finishWithResult();
    }

    /**
     * Result 10010 is what AccountSafeActivity checks to reload the account info.
     * super.onBackPressed is used because this class overrides onBackPressed to call this method.
     */
    private void finishWithResult()
    {
        setResult(10010);
        super.onBackPressed();
    }
}
