/*
 * Shows the account security summary (real-name status, bound phone and entries to the phone and
 * password screens) from one account-info request. onCreate binds the views and calls
 * getVerifyStatus. A 90502 reply with state "1" fills the name and phone rows, keeps the getStar*
 * forms of name, ID and check phone to pass on, saves a CustomerInfo built from the raw values in
 * MyApplication, and sets hasLoginPwd. The real-name row opens AccountNameVerifyActivity for
 * result with request 10000; a 10010 result from it runs getVerifyStatus again, so the row
 * reflects a new verification.
 */
package com.caldanor.linyi.main.user;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import com.caldanor.linyi.R;
import com.caldanor.linyi.base.activity.BaseActivity;
import com.caldanor.linyi.base.app.MyApplication;
import com.caldanor.linyi.base.json.JsonUtils;
import com.caldanor.linyi.base.net.IcityRequest;
import com.caldanor.linyi.base.util.ProgressDialogHelper;
import com.caldanor.linyi.base.util.StringUtils;
import com.caldanor.linyi.base.util.ToastUtil;
import com.caldanor.linyi.main.user.feedback.CustomerInfo;
import com.caldanor.linyi.main.user.feedback.ResultBean;
import com.caldanor.linyi.main.user.login.ModifyPwdActivity;
import com.caldanor.linyi.main.user.login.SetPwdActivity;

import java.io.IOException;

import okhttp3.Call;

/**
 * 类描述：帐号安全
 *
 */
public class AccountSafeActivity extends BaseActivity implements View.OnClickListener
{
    EditText oldPwdInput; // 原始密码

    EditText qqInput; // qq账号

    EditText weixinInput; // 微信账号

    TextView qqAlterText; // qq账号更改状态

    TextView wxAlterText; // 微信账号更改状态

    TextView titleText;

    TextView nameValueText;

    TextView phoneValueText;

    TextView thirdValueText;

    private ProgressDialogHelper dialogHelper = ProgressDialogHelper.getInstance();

    Intent launchIntent;

    /**
     * Starts true, so a tap on the real-name row before the status reply arrives opens the
     * verified pane with empty strings.
     */
    boolean nameVerified = true;

    // 姓名
    String custName = "";
    // 身份证
    String custIdCard = "";
    // 预留手机号
    String custCheckPhone = "";

    /**
     * Nothing in this class assigns it, so the verify screen gets "" and its failure text keeps
     * the layout's own text.
     */
    String nameVerifyFailure = "";

    /**
     * Starts true, so the password row opens ModifyPwdActivity until a reply reports isPassWord
     * other than "1".
     */
    private boolean hasLoginPwd = true;

    @Override
    protected void onCreate(Bundle savedInstanceState)
    {
        launchIntent = new Intent();
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_accountsafe);
        initViews();
        titleText.setText(getString(R.string.title_account));
        qqAlterText.setOnClickListener(this);
        wxAlterText.setOnClickListener(this);
        // The login number from MyApplication is shown until the reply replaces it with the
        // account's mobilePhone.
        phoneValueText.setText(MyApplication.get().getLoginPhoneNum());
        getVerifyStatus();
    }

    private void initViews()
    {
        oldPwdInput = (EditText)findViewById(R.id.et_oldpwd);
        qqInput = (EditText)findViewById(R.id.et_qqaccount);
        weixinInput = (EditText)findViewById(R.id.et_weixinaccount);
        qqAlterText = (TextView)findViewById(R.id.tv_qqalter);
        wxAlterText = (TextView)findViewById(R.id.tv_wxalter);
        titleText = (TextView)findViewById(R.id.tv_common_title);
        findViewById(R.id.rl_1).setOnClickListener(this);
        findViewById(R.id.rl_2).setOnClickListener(this);
        findViewById(R.id.rl_3).setOnClickListener(this);
        findViewById(R.id.iv_common_back).setOnClickListener(this);
        nameValueText = (TextView)findViewById(R.id.tv_1_value);
        phoneValueText = (TextView)findViewById(R.id.tv_2_value);
        thirdValueText = (TextView)findViewById(R.id.tv_3_value);
    }

    @Override
    public void onClick(View v)
    {
        switch (v.getId())
        {
            case R.id.rl_1:
                Intent intent1 = new Intent(this, AccountNameVerifyActivity.class);
                // These extra keys must match the names read in
                // AccountNameVerifyActivity.initData.
                intent1.putExtra("nameVerifyStatus", nameVerified);
                intent1.putExtra("nameVerifyFailure", nameVerifyFailure);
                intent1.putExtra("comefrom", AccountSafeActivity.class.getName());
                intent1.putExtra("myCustName", custName);
                intent1.putExtra("myCustIdCard", custIdCard);
                intent1.putExtra("myCustCheckPhone", custCheckPhone);
                // Request 10000 is the code onActivityResult matches when the verify screen
                // returns.
                startActivityForResult(intent1, 10000);

                break;
            case R.id.rl_2:
                Intent intent2 = new Intent(this, BindPhoneActivity.class);
                startActivity(intent2);
                break;
            case R.id.rl_3:
                if (hasLoginPwd)
                {
                    Intent intent3 = new Intent(this, ModifyPwdActivity.class);
                    startActivity(intent3);
                }
                else
                {
                    Intent intent3 = new Intent(this, SetPwdActivity.class);
                    startActivity(intent3);
                }
                break;
            case R.id.iv_common_back:
                finish();
                break;
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data)
    {
        super.onActivityResult(requestCode, resultCode, data);
        switch (requestCode)
        {
            case 10000:
                // Only 10010, which every finishWithResult call in the verify screen sets,
                // triggers a reload; other result codes leave the page unchanged.
                if (resultCode == 10010)
                {
                    getVerifyStatus();
                }
                break;
        }

    }

    public void getVerifyStatus()
    {
        String BASE_URL = "https://service.example/lys/cust/accountSecurityInfo";

        new IcityRequest(false, this, BASE_URL, null)
        {
            @Override
            public void onIcityError(Call call, Exception e)
            {
                // On a transport error only a toast appears; the rows keep their current values.
                ToastUtil.showShortToast(AccountSafeActivity.this, getResources().getString(R.string.common_error_server));
            }

            @Override
            public void onIcityResponse(int code, String response)
            {
                // Codes other than 90502 fall through with no action.
                switch (code)
                {
                    case 90502:

                        ResultBean lResponse = JsonUtils.getObject(response, ResultBean.class);
                        if (lResponse == null)
                        {
                            // A body that does not parse is ignored silently.
                            break;
                        }

                        String state = lResponse.getState();
                        if ("1".equals(state))
                        {
                            if (lResponse.getResult() != null && lResponse.getResult().size() != 0)
                            {
                                String verifyStatus = lResponse.getResult().get(0).getIsRealName();

                                CustomerInfo custinfo = new CustomerInfo();

                                // 实名认证成功
                                if ("1".equals(verifyStatus))
                                {
                                    nameVerified = true;
                                    // The name row and the extras passed to the verify screen use
                                    // the getStar* forms of the values.
                                    custName = StringUtils.getStarName(lResponse.getResult().get(0).getCustName());
                                    nameValueText.setText(custName);
                                    custIdCard = StringUtils.getStarId(lResponse.getResult().get(0).getIdCard());
                                    custCheckPhone = StringUtils.getStarPhone(lResponse.getResult().get(0).getCheckPhone());

                                    custinfo.setIsRealName(lResponse.getResult().get(0).getIsRealName()); // 实名
                                    // The cached CustomerInfo gets the response values unchanged,
                                    // not the getStar* forms.
                                    custinfo.setCustName(lResponse.getResult().get(0).getCustName());
                                    custinfo.setIdCard(lResponse.getResult().get(0).getIdCard());
                                    custinfo.setCheckPhone(lResponse.getResult().get(0).getCheckPhone());
                                    custinfo.setCustId(lResponse.getResult().get(0).getCustId());
                                    custinfo.setMobilePhone(lResponse.getResult().get(0).getMobilePhone());
                                    try
                                    {
                                        MyApplication.get().saveCustObject(StringUtils.serialize(custinfo));
                                    }
                                    catch (IOException e)
                                    {
                                        // A save failure is only logged; the rows already updated
                                        // keep their new values.
                                        e.printStackTrace();

                                    }
                                }
                                // 未实名认证
                                else if ("0".equals(verifyStatus))
                                {
                                    nameValueText.setText(getString(R.string.acount_nameverify_status1));
                                    nameVerified = false;
                                }

                                // Set from the reply whatever the real-name status is; this
                                // replaces the login number set in onCreate.
                                phoneValueText.setText(lResponse.getResult().get(0).getMobilePhone());

                                if ("1".equals(lResponse.getResult().get(0).getIsPassWord()))
                                {
                                    hasLoginPwd = true;
                                }
                                else
                                {
                                    hasLoginPwd = false;
                                }

                            }

                        }
                        else
                        {

                            // String concatenation turns the error value into text, giving "null"
                            // when the reply has no error.
                            ToastUtil.showShortToast(AccountSafeActivity.this, "" + lResponse.getError());

                        }

                }
            }
        };

    }

}
