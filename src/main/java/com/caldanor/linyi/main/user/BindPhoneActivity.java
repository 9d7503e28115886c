/*
 * Shows the phone number the account is bound to by filling the login number from MyApplication
 * into the account_bind_already format string; the back arrow finishes the screen.
 */
package com.caldanor.linyi.main.user;

import android.os.Bundle;
import android.view.View;
import android.widget.TextView;

import com.caldanor.linyi.R;
import com.caldanor.linyi.base.activity.BaseActivity;
import com.caldanor.linyi.base.app.MyApplication;

/**
 * 类描述：账号绑定手机号
 *
 */
public class BindPhoneActivity extends BaseActivity
{
    private TextView bindPhoneText;

    @Override
    protected void onCreate(Bundle savedInstanceState)
    {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_bind);
        initViews();
    }

    private void initViews()
    {
        findViewById(R.id.iv_common_back).setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                finish();

            }
        });
        ((TextView)findViewById(R.id.tv_common_title)).setText(R.string.titile_bind);
        bindPhoneText = (TextView)findViewById(R.id.tv_bind);
        // String.format puts the login phone into the resource string's placeholder.
        bindPhoneText.setText(String.format(getString(R.string.account_bind_already), MyApplication.get().getLoginPhoneNum()));
    }
}
