/*
 * Collects a complaint about one application record passed in the intent and posts it as a
 * guest-book entry. initView fills the applicant name and item name from the record and the phone
 * from the logged-in user, so readIntent must run first. Submitting first fetches the server time
 * to build the encrypted token. Its success callback then sends the complaint fields. The screen
 * closes only when the reply parses and its state is "1".
 */
package com.caldanor.linyi.main.government;

import android.os.Bundle;
import android.support.annotation.IdRes;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.RadioGroup;
import android.widget.TextView;

import com.caldanor.linyi.R;
import com.caldanor.linyi.base.activity.BaseActivity;
import com.caldanor.linyi.base.app.MyApplication;
import com.caldanor.linyi.base.json.JsonUtils;
import com.caldanor.linyi.base.net.GovRequest;
import com.caldanor.linyi.base.util.EncryptUtils;
import com.caldanor.linyi.base.util.ToastUtil;
import com.caldanor.linyi.main.user.feedback.ComplaintListResponse;
import com.caldanor.linyi.main.user.feedback.ObjectResponse;

import java.util.HashMap;
import java.util.Map;

import okhttp3.Call;

import org.json.JSONObject;

public class ComplaintActivity extends BaseActivity implements View.OnClickListener{
    private EditText nameInput;
    private EditText phoneInput;
    private TextView thingsName;
    private EditText titleInput;
    private TextView btCommit;
    /**
     * Record read from the "data" extra. initView and submit read it without a null check, so the
     * extra is required.
     */
    private ComplaintListResponse.BusinessAppraiseItem item;
    private EditText contentInput;
    private RadioGroup typeGroup;
    //0线上 1线下
    int onlineState = 0;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_complaint);
        readIntent();
        initView();
    }

    private void readIntent() {
        item = (ComplaintListResponse.BusinessAppraiseItem) getIntent().getSerializableExtra("data");
    }

    private void initView() {
        TextView tvStatus = (TextView) findViewById(R.id.title_new);
        tvStatus.setText("办件投诉");
        ((ImageView) findViewById(R.id.back_iv)).setOnClickListener(this);
        nameInput = (EditText) findViewById(R.id.business_complaint_name);
        // These two inputs are only prefilled for display. submit takes the name from the record
        // and the phone from the login state, not from these inputs.
        nameInput.setText(item.getSQRMC());
        phoneInput = (EditText) findViewById(R.id.business_complaint_phone);
        phoneInput.setText(MyApplication.get().getLoginPhone());
        thingsName = (TextView) findViewById(R.id.business_complaint_things_name);
        thingsName.setText(item.getSXMC());
        titleInput = (EditText) findViewById(R.id.business_complaint_title);
        contentInput = (EditText) findViewById(R.id.complain_content);
        btCommit = (TextView) findViewById(R.id.bt_commit);
        btCommit.setOnClickListener(this);
        typeGroup=(RadioGroup)findViewById(R.id.rg_type);
        typeGroup.setOnCheckedChangeListener(new RadioGroup.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(RadioGroup group, @IdRes int checkedId) {
                // An unknown id falls through the switch and leaves onlineState unchanged.
                switch (checkedId){
                    case R.id.rb_online_yes:
                        onlineState = 0;
                        break;
                    case R.id.rb_online_no:
                        onlineState = 1;
                        break;
                }
            }
        });

    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.bt_commit:
                submit();
                break;
            case R.id.back_iv:
                finish();
                break;
        }
    }

    /**
     * No field is checked before sending, so an empty title or content goes out as an empty string
     * after trimming.
     */
    private void submit() {
        // the server time is needed to build the encrypted access token
        new GovRequest("https://gov-service.example/lys/c/api.inlcity/getDateTime", "time") {
            @Override
            public void onGovSuccess(String response) {
                Map<String, String> map = new HashMap<>();
                String token = "";
                try {
                    token = EncryptUtils.encryptToken(MyApplication.get().getAccessToken(), response);
                } catch (Exception e) {
                    e.printStackTrace();
                }
                // The token stays empty if encryption throws. The exception is only printed, and
                // the complaint is still sent.
                map.put("access_token", token);
                map.put("username", item.getSQRMC());
                map.put("phone", MyApplication.get().getLoginPhone());
                map.put("email", "");
                map.put("title", titleInput.getText().toString().trim());
                // The region comes from the stored banner region, not from the record.
                map.put("region_id", MyApplication.get().getBannerRegionId());
                map.put("depart_name", item.getSJDW());
                map.put("depart_id", item.getSJDWDM());
                map.put("sxmc", item.getSXMC());
                map.put("sxbm", item.getSXBM());
                map.put("sxid", item.getSXID());
                map.put("busi_id", item.getSBLSH());
                map.put("type", "3");
                map.put("user_id", MyApplication.get().getLoginUserId());
                map.put("ly", "govApp");
                map.put("content",contentInput.getText().toString().trim());
                JSONObject jsonObject = new JSONObject(map);
                new GovRequest("https://gov-service.example/lys/c/api.inlcity/iCityAddGuestBook","iCityAddGuestBook","iCityAddGuestBook",jsonObject){

                    @Override
                    public void onGovSuccess(String response) {
                        MyApplication.get().logger.e(response);
                        ObjectResponse result = JsonUtils.getObject(response, ObjectResponse.class);
                        // Success needs a body that parses and a state equal to the string "1".
                        // Calling equals on the literal also copes with a null state.
                        if (result != null && "1".equals(result.getState())) {
                            ToastUtil.showShortToast(ComplaintActivity.this,"投诉成功");
                            finish();
                        } else {
                            ToastUtil.showShortToast(ComplaintActivity.this,"投诉失败");
                        }
                    }

                    @Override
                    public void onGovError(Call call, Exception e) {
                        // A network failure only shows a toast. The form stays filled, so the user
                        // can submit again.
                        ToastUtil.showShortToast(ComplaintActivity.this,"投诉失败");
                    }
                } ;
            }

            @Override
            public void onGovError(Call call, Exception e) {
                // A failure to fetch the time stops the flow before the complaint is sent, with
                // the same toast as a failed submit.
                ToastUtil.showShortToast(ComplaintActivity.this,"投诉失败");
            }
        };
    }
}
