/*
 * Lets the user rate one finished application on three star bars plus free text, then posts the
 * rating. The record comes in through the intent as a serializable extra, and initView reads its
 * fields into the header views, so readIntent must run first. On submit, a first request fetches
 * the server time, which EncryptUtils combines with the stored access token. Only inside that
 * request's success callback is the evaluation map built and sent in a second request, so the
 * second call runs only after the first one succeeds.
 */
package com.caldanor.linyi.main.government;

import android.os.Bundle;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import com.caldanor.linyi.R;
import com.caldanor.linyi.base.activity.BaseActivity;
import com.caldanor.linyi.base.app.MyApplication;
import com.caldanor.linyi.base.net.GovRequest;
import com.caldanor.linyi.base.util.EncryptUtils;
import com.caldanor.linyi.base.util.ToastUtil;
import com.caldanor.linyi.main.user.feedback.ApiListResponse;
import com.caldanor.linyi.main.user.view.StarBar;

import java.util.HashMap;
import java.util.Map;

import okhttp3.Call;

import org.json.JSONObject;

public class AppraiseActivity extends BaseActivity implements View.OnClickListener {
    private StarBar serviceStarBar;
    private StarBar timeStarBar;
    private StarBar majorStarBar;
    private TextView btCommit;
    private EditText contentInput;
    /**
     * Record read from the "data" extra. It is used both for the header views and for the
     * submitted fields. initView and submit call its getters without a null check, so the extra is
     * required.
     */
    private ApiListResponse.ApplyRecord item;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_appraise);
        readIntent();
        initView();
    }


    private void readIntent() {
        item = (ApiListResponse.ApplyRecord) getIntent().getSerializableExtra("data");
    }

    private void initView() {
        TextView tvStatus = (TextView) findViewById(R.id.title_new);
        tvStatus.setText("办件评价");
        ((ImageView) findViewById(R.id.back_iv)).setOnClickListener(this);

        TextView number = (TextView) findViewById(R.id.business_appraise_number_tv);
        TextView section = (TextView) findViewById(R.id.business_appraise_section_tv);
        TextView time = (TextView) findViewById(R.id.business_appraise_time_tv);

        number.setText(item.getSBLSH());
        section.setText(item.getSJDW());
        time.setText(item.getSBSJCHAR());

        serviceStarBar = (StarBar) findViewById(R.id.service_starBar);
        // All three bars are switched to integer marks the same way. Their marks become the time,
        // quality and major ratings in submit.
        serviceStarBar.setIntegerMark(true);
        timeStarBar = (StarBar) findViewById(R.id.time_starBar);
        timeStarBar.setIntegerMark(true);
        majorStarBar = (StarBar) findViewById(R.id.major_starBar);
        majorStarBar.setIntegerMark(true);


        btCommit = (TextView) findViewById(R.id.bt_commit);
        btCommit.setOnClickListener(this);
        contentInput = (EditText) findViewById(R.id.appraise_content);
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

    private void submit() {
        // A mark of 0 on any bar means that category was not rated. Nothing is sent until all
        // three marks are nonzero.
        if(serviceStarBar.getStarMark()==0||timeStarBar.getStarMark()==0||majorStarBar.getStarMark()==0){
            ToastUtil.showShortToast(this, "请进行星级评价");
            return;
        }
        // the server time is needed to build the encrypted access token
        new GovRequest("https://gov-service.example/lys/c/api.inlcity/getDateTime", "time") {
            @Override
            public void onGovSuccess(String response) {
                Map<String, String> map = new HashMap<>();
                // Stays empty if encryption throws. The exception is only printed, and the request
                // goes on with this value.
                String token = "";
                try {
                    token = EncryptUtils.encryptToken(MyApplication.get().getAccessToken(), response);
                } catch (Exception e) {
                    e.printStackTrace();
                }
                // The sum of the three marks is cast to int before dividing by 3, so this is
                // integer division. Marks 5, 4 and 4 give 13/3 = 4, and 5, 5 and 4 give 14/3 = 4.
                int starLevel = (int)(timeStarBar.getStarMark()+serviceStarBar.getStarMark()+majorStarBar.getStarMark())/3;
                map.put("TIME_STAR_LEVEL", timeStarBar.getStarMark() + "");// 时间星级
                map.put("QUALITY_STAR_LEVEL", serviceStarBar.getStarMark() + "");// 服务质量星级
                map.put("MAJOR_STAR_LEVEL", majorStarBar.getStarMark() + "");// 专业星级
                map.put("access_token", token);
                // The fields from here on come from the intent record rather than from the form.
                map.put("SBLSH", item.getSBLSH());// 申报流水号
                map.put("SQRMC", item.getSQRMC());// 申请人名称
                map.put("EVALUATE_CONTENT", contentInput.getText().toString().trim());//评价内容
                map.put("CreatorId", MyApplication.get().getLoginUserId());// 申请人id
                map.put("DEPT_NAME", item.getSJDW());// 受理人部门名称
                map.put("STAR_LEVEL", starLevel + "");// 总星级
                map.put("ITEM_CODE", item.getSXBM());// 事项编码
                map.put("ITEM_ID", item.getSXID());// 事项ID
                map.put("ITEM_NAME", item.getSBXMMC());//事项名称
                map.put("DEPT_ID", item.getSJDWDM());// 受理人部门ID
                map.put("DEPT_NAME", item.getSJDW());//受理人部门名称
                map.put("REGION_ID", item.getSJDWDM());//区域ID
                map.put("APPLY_SUBJECT", item.getSXMC());//项目名称

                map.put("ly", "icity365");
                // The string map becomes the JSON body of the second request. It is built only
                // here, after the time response has supplied the token.
                JSONObject jsonObject = new JSONObject(map);
                new GovRequest("https://gov-service.example/lys/c/api.inlcity/insertEvaluation", "insertEvaluation", "insertEvaluation", jsonObject) {
                    @Override
                    public void onGovSuccess(String response) {
                        MyApplication.get().logger.e(response);
                        ToastUtil.showShortToast(AppraiseActivity.this,"评价成功");
                        // The screen closes on any success callback. The body is logged but not
                        // checked for a state value.
                        finish();
                    }

                    @Override
                    public void onGovError(Call call, Exception e) {
                        ToastUtil.showShortToast(AppraiseActivity.this,"评价失败");
                    }
                };
            }

            @Override
            public void onGovError(Call call, Exception e) {
                // If the server time cannot be fetched, the flow ends here and the evaluation is
                // never sent. The form stays open, so the user can submit again.
                ToastUtil.showShortToast(AppraiseActivity.this,"评价失败");
            }
        };

    }
}
