/*
 * Collects and checks an applicant's identity before an online application and passes it, with the
 * item's id, code and name, to OnlineUploadActivity. The fields are first filled from the
 * logged-in account, then overwritten by any non-empty saved user-info values. A yes/no radio
 * choice shows or hides a second block for another applicant's ID number and name. When "no" is
 * checked, that block is validated too and its values are sent as bottom_card and bottom_name in
 * place of the user's own. The radio listener is created in an instance initializer, which runs
 * during construction, so it already exists when initViews registers it.
 */
package com.caldanor.linyi.main.government.whactivity;

import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.view.WindowManager;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.caldanor.linyi.R;
import com.caldanor.linyi.base.activity.BaseActivity;
import com.caldanor.linyi.base.app.MyApplication;
import com.caldanor.linyi.base.util.StringUtils;
import com.caldanor.linyi.base.util.ToastUtil;

import java.util.Locale;

/**
 * 在线办理页
 */

public class OnLineCheckActivity extends BaseActivity implements View.OnClickListener {

    private ImageView backButton;
    private LinearLayout bottomLayout;
    private RadioGroup.OnCheckedChangeListener checkedListener;
    private EditText phoneEdit;
    private EditText cardNumberEdit;
    private EditText nameEdit;
    private EditText otherCardEdit;
    private EditText otherNameEdit;
    private RadioButton yesRadio;
    private RadioButton noRadio;
    private RadioGroup onlineGroup;
    private RelativeLayout cardLayout;
    private RelativeLayout phoneLayout;
    private TextView commitButton;
    private TextView titleText;
    private String itemName;
    private String itemId;
    private String itemCode;
    private TextView thingsNameText;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_onlinecheck_evaluate_new);
        // ADJUST_PAN moves the window up so the focused field stays above the soft keyboard,
        // instead of resizing the layout.
        getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_ADJUST_PAN);

        itemName = getIntent().getStringExtra("item_name");
        itemId = getIntent().getStringExtra("item_id");
        itemCode = getIntent().getStringExtra("item_code");
        initViews();
        // Must run after initViews: it writes into the same edit fields and only replaces the
        // account values when its own values are non-empty.
        fillUserInfo();
    }


    private void initViews() {
        cardNumberEdit = ((EditText)findViewById(R.id.number));
        phoneEdit = ((EditText)findViewById(R.id.phone_num));

        phoneEdit.setText(MyApplication.get().getLoginPhone());

        cardLayout = ((RelativeLayout)findViewById(R.id.card_num));
        nameEdit = ((EditText)findViewById(R.id.user_name));
        nameEdit.setText(MyApplication.get().getRealName());

        titleText = ((TextView)findViewById(R.id.title_new));
        thingsNameText = ((TextView)findViewById(R.id.things_name));
        thingsNameText.setText(itemName);

        otherCardEdit = ((EditText)findViewById(R.id.number_others));
        cardNumberEdit.setText(MyApplication.get().getUserCard());

        otherNameEdit = ((EditText)findViewById(R.id.name_others));
        phoneLayout = ((RelativeLayout)findViewById(R.id.phone_num_layou));
        backButton = (ImageView) findViewById(R.id.back_iv);
        backButton.setOnClickListener(this);
        onlineGroup = (RadioGroup) findViewById(R.id.rg_online);
        // checkedListener is not null here because the instance initializer at the end of the
        // class has already run when the activity was constructed.
        onlineGroup.setOnCheckedChangeListener(checkedListener);
        yesRadio = ((RadioButton)findViewById(R.id.rb_online_yes));
        noRadio = ((RadioButton)findViewById(R.id.rb_online_no));
        bottomLayout = ((LinearLayout)findViewById(R.id.ll_onlinecheck_bottom));
        commitButton = ((TextView)findViewById(R.id.bt_commit));
        commitButton.setOnClickListener(this);
        titleText.setText("在线办理");
    }

    private void fillUserInfo() {
        if (!TextUtils.isEmpty(MyApplication.get().getUserInfoIdCard())) {
            cardNumberEdit.setText(MyApplication.get().getUserInfoIdCard());
        }
        if (!TextUtils.isEmpty(MyApplication.get().getUserInfoName())) {
            nameEdit.setText(MyApplication.get().getUserInfoName());
        }
        if (!TextUtils.isEmpty(MyApplication.get().getUserInfoPhone())) {
            phoneEdit.setText(MyApplication.get().getUserInfoPhone());
        }
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.bt_commit:
                String userCardStr = cardNumberEdit.getText().toString().trim();

                // Checks run in a fixed order: the other applicant's ID and name (only when "no"
                // is checked), then the user's own ID, name and phone. The first failure shows a
                // toast and returns, so each tap shows at most one message.
                if(noRadio.isChecked()){
                    String otherCardstr = otherCardEdit.getText().toString().trim();
                    if (otherCardstr.equals("")) {
                        Toast.makeText(this,"未填写申请人证件编号",Toast.LENGTH_LONG).show();
                        return;
                    } else {
                        // An empty string from IDCardValidate means the number passed; any other
                        // text is the message to show. The number is lower-cased with Locale.US so
                        // the result does not depend on the device's language.
                        String etMsg = StringUtils.IDCardValidate(otherCardstr.toLowerCase(Locale.US));
                        if(!"".equals(etMsg)){
                            ToastUtil.showShortToast(this, etMsg);
                            return;
                        }
                    }
                    if (otherNameEdit.getText().toString().trim().equals("")){
                        Toast.makeText(this,"未填写申请人姓名",Toast.LENGTH_LONG).show();
                        return;
                    }
                }
                if (cardNumberEdit.getText().toString().equals("")){
                    Toast.makeText(this,"未填写证件编号",Toast.LENGTH_LONG).show();
                    return;
                } else {
                    String etMsg = StringUtils.IDCardValidate(userCardStr.toLowerCase(Locale.US));
                    if(!"".equals(etMsg)){
                        ToastUtil.showShortToast(this, etMsg);
                        return;
                    }
                }
                if (nameEdit.getText().toString().equals("")){
                    Toast.makeText(this,"未填写姓名",Toast.LENGTH_LONG).show();
                    return;
                }
                if (phoneEdit.getText().toString().equals("")){
                    Toast.makeText(this,"未填写联系电话",Toast.LENGTH_LONG).show();
                    return;
                }else if(!StringUtils.isMobile(phoneEdit.getText().toString().trim())){
                    Toast.makeText(this,"请填写正确手机号",Toast.LENGTH_LONG).show();
                    return;
                }

                Intent onLineIntent = new Intent(this,OnlineUploadActivity.class);
                // The user's own fields are forwarded as typed, while the other applicant's fields
                // are trimmed.
                onLineIntent.putExtra("card_id",cardNumberEdit.getText().toString());
                onLineIntent.putExtra("name",nameEdit.getText().toString());
                onLineIntent.putExtra("phone",phoneEdit.getText().toString());
                onLineIntent.putExtra("bottom_type",phoneEdit.getText().toString());
                // With "no" checked, bottom_card and bottom_name come from the other-applicant
                // fields; otherwise they repeat the user's own ID and name, so both extras are
                // always set.
                onLineIntent.putExtra("bottom_card",noRadio.isChecked() ? otherCardEdit.getText().toString().trim() : cardNumberEdit.getText().toString());
                onLineIntent.putExtra("bottom_name",noRadio.isChecked() ? otherNameEdit.getText().toString().trim() : nameEdit.getText().toString());
                onLineIntent.putExtra("item_id",itemId);
                onLineIntent.putExtra("item_code",itemCode);
                onLineIntent.putExtra("item_name",itemName);
                startActivity(onLineIntent);
                break;
            case R.id.back_iv:
                finish();
                break;
        }
    }


    {
        // Shows the other-applicant block for "no" and hides it for "yes"; any other id, such as
        // the -1 sent when the group is cleared, leaves it unchanged.
        checkedListener = new RadioGroup.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(RadioGroup radioGroup, int i) {
                switch (i) {
                    case R.id.rb_online_yes:
                        bottomLayout.setVisibility(View.GONE);

                        break;
                    case R.id.rb_online_no:
                        bottomLayout.setVisibility(View.VISIBLE);

                        break;
                    default:
                        break;
                }
            }
        };
    }
}
