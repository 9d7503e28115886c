/*
 * Collects a consultation request (department, matter, contact details, title and content) and
 * submits it to the government service. On creation the form is pre-filled with the logged-in
 * user's name and phone, and the department spinner is loaded in two requests: a time code is
 * fetched first, and the access token encrypted with it authorises the department-list call.
 * Spinner selections and the result from SearchMattersActivity write into shared fields
 * (departCode, departName, regionCode, matterName). submitAdvisory reads those fields when it
 * sends the form. Submission repeats the same time-code handshake before posting the form.
 */
package com.caldanor.linyi.main.government;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.Spinner;
import android.widget.TextView;

import com.caldanor.linyi.R;
import com.caldanor.linyi.base.activity.BaseActivity;
import com.caldanor.linyi.base.app.MyApplication;
import com.caldanor.linyi.base.json.JsonUtils;
import com.caldanor.linyi.base.net.GovRequest;
import com.caldanor.linyi.base.util.EncryptUtils;
import com.caldanor.linyi.base.util.StringUtils;
import com.caldanor.linyi.base.util.ToastUtil;
import com.caldanor.linyi.main.government.adapter.DepartmentSpinnerAdapter;
import com.caldanor.linyi.main.government.adapter.TypeSpinnerAdapter;
import com.caldanor.linyi.main.government.model.ItemPageResponse;
import com.caldanor.linyi.main.government.model.OrganResponse;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import okhttp3.Call;

import org.json.JSONException;
import org.json.JSONObject;

public class MyAdvisoryActivity extends BaseActivity implements View.OnClickListener {
    private Spinner departSpinner;//部门选择
    private TextView matterView;//事项名称
    private EditText nameInput;//反馈人姓名
    private EditText phoneInput;//反馈人手机号
    /**
     * Shown for each network or response failure during submission: a time-code error, a submit
     * error, an unparsable reply, or a state other than 1.
     */
    private static final String SUBMIT_FAILED = "\u63d0\u4ea4\u5931\u8d25\uff0c\u8bf7\u68c0\u67e5\u7f51\u7edc\u8fde\u63a5\u6216\u8005\u7a0d\u540e\u91cd\u8bd5";

    private EditText titleInput;//反馈主题
    private EditText contentInput;//反馈内容
    private TextView commitView;
    private TextView titleView;
    private ImageView backView;//返回

    private DepartmentSpinnerAdapter departAdapter;
    private TypeSpinnerAdapter matterAdapter;

    /**
     * Filled with the same list passed to departAdapter, so a spinner position indexes the
     * matching department here.
     */
    private List<OrganResponse.Organ> departments;
    private List<ItemPageResponse.ItemDetail> matters;
    /**
     * Stays null until the department list loads or the user picks an entry, and submitAdvisory
     * refuses to send while it is null.
     */
    private String departCode; // 部门编号
    private String departName;//部门名称
    /**
     * Starts empty, so a form sent without choosing a matter posts an empty sxmc.
     */
    private String matterName="";//事项名称
    private String pendingText="";
    private String regionCode="";//地区编号

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_my_advisory);
        initViews();
    }

    private void initViews() {
        departSpinner = (Spinner) findViewById(R.id.advisory_spinner_depart);
        matterView = (TextView) findViewById(R.id.advisory_tv_matter);
        matterView.setOnClickListener(this);
        nameInput = (EditText) findViewById(R.id.advisory_edt_name);
        nameInput.setText(MyApplication.get().getRealName());
        phoneInput = (EditText) findViewById(R.id.advisory_edt_phone);
        phoneInput.setText(MyApplication.get().getLoginPhone());
        titleInput = (EditText) findViewById(R.id.advisory_edt_title);
        contentInput = (EditText) findViewById(R.id.advisory_edt_content);
        commitView = (TextView) findViewById(R.id.advisory_commit);
        commitView.setOnClickListener(this);

        titleView = (TextView) findViewById(R.id.title_new);
        titleView.setText(getResources().getString(R.string.gov_consult));
        backView=(ImageView)findViewById(R.id.back_iv);
        backView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });

        // Both adapters start without data; departAdapter is filled later by the department-list
        // callback.
        departAdapter = new DepartmentSpinnerAdapter(this, null);
        matterAdapter = new TypeSpinnerAdapter(this, null);
        departSpinner.setAdapter(departAdapter);
        departments = new ArrayList<>();
        matters = new ArrayList<>();
        // The request is asynchronous, so the listener set below is in place before any department
        // data arrives.
        getDataFromNet();

        //部门选择
        departSpinner.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
            @Override
            public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {

                // The position is used directly as an index into departments, which depends on the
                // list and the adapter holding the same entries in the same order.
                departCode = departments.get(position).getCODE();
                departName = departments.get(position).getNAME();
                regionCode = departments.get(position).getREGION_CODE();
            }

            @Override
            public void onNothingSelected(AdapterView<?> parent) {


            }
        });

    }

    public void getDataFromNet() {

        // The first request returns a time code, and the nested request can only be built once
        // that code is known, because the token sent with it is encrypted using the code.
        new GovRequest("https://lyzwfw.sd.gov.cn/lys/c/api.inlcity/getDateTime", "time") {
            @Override
            public void onGovSuccess(String timeCode) {

                Map<String, String> timeMap = new HashMap<>();
                String result = "";
                try {
                    // If encryption throws, result stays empty and the department request is still
                    // sent with an empty access_token.
                    result = EncryptUtils.encryptToken(MyApplication.get().getAccessToken(), timeCode);
                } catch (Exception e) {
                    e.printStackTrace();
                }
                timeMap.put("validation", "1");
                timeMap.put("access_token", result);
                timeMap.put("region_code", MyApplication.get().getBannerRegionId());
                final JSONObject jo = new JSONObject(timeMap);

                new GovRequest("https://lyzwfw.sd.gov.cn/lys/c/api.inlcity/getDeptList", "depart", "depart", jo) {
                    @Override
                    public void onGovSuccess(String response) {
                        MyApplication.get().logger.i(response);
                        OrganResponse oResponse = JsonUtils.getObject(response, OrganResponse.class);
                        // A missing or empty organ list returns early, keeping whatever
                        // departments and selection were already held.
                        if (oResponse.getOrgan() == null) return;
                        if (oResponse.getOrgan().size() == 0) return;
                        departments.clear();
                        departments.addAll(oResponse.getOrgan());

                        // Defaults the selection to the first department, so a form submitted
                        // without touching the spinner still carries a department code, name and
                        // region.
                        departName = oResponse.getOrgan().get(0).getNAME();
                        departCode = oResponse.getOrgan().get(0).getCODE();
                        regionCode = oResponse.getOrgan().get(0).getREGION_CODE();

                        departAdapter.update(oResponse.getOrgan());
                        MyApplication.get().logger.e("dept_code" + departCode);
                        MyApplication.get().logger.e("region_id" + regionCode);
                    }

                    // Failures are silent: the spinner stays empty and departCode stays null, so
                    // submitting later only shows the select-department toast.
                    @Override
                    public void onGovError(Call call, Exception e) {

                    }
                };

            }

            @Override
            public void onGovError(Call call, Exception e) {

            }
        };
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
       //接收到事项名称
        if (resultCode == 100) {
           matterView.setText(data.getStringExtra("result"));
           matterName=data.getStringExtra("result");
        }
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.advisory_tv_matter:
                //跳转到事项名称界面
                Intent intent=new Intent(activityContext,SearchMattersActivity.class);
                // Sends the current department code, which is null if the department list has not
                // loaded yet.
                intent.putExtra("dept_id",departCode);
                startActivityForResult(intent,1010);
                break;
            case R.id.advisory_commit:
                //提交网络请求
                submitAdvisory();
                break;
            default:
                break;
        }
    }

    private void submitAdvisory() {
        // Checks run in order and stop at the first failure with its own toast; no request is made
        // until all of them pass.
        if (StringUtils.isBlank(nameInput.getText().toString())) {
            ToastUtil.showShortToast(activityContext, "\u53cd\u6620\u4eba\u59d3\u540d\u4e0d\u80fd\u4e3a\u7a7a");
            return;
        }
        if (StringUtils.isBlank(phoneInput.getText().toString())) {
            ToastUtil.showShortToast(activityContext, "\u53cd\u6620\u4eba\u624b\u673a\u53f7\u4e0d\u80fd\u4e3a\u7a7a");
            return;
        }
        //手机号码不是标准格式
        if (phoneInput.getText().toString().length() != 11) {
           ToastUtil.showShortToast(activityContext, "\u8bf7\u8f93\u5165\u6b63\u786e\u624b\u673a\u53f7");
            return;
        }
        if (StringUtils.isBlank(titleInput.getText().toString())) {
           ToastUtil.showShortToast(activityContext, "\u6807\u9898\u4e0d\u80fd\u4e3a\u7a7a");
            return;
        }
        if (StringUtils.isBlank(contentInput.getText().toString())) {
            ToastUtil.showShortToast(activityContext, "\u5185\u5bb9\u4e0d\u80fd\u4e3a\u7a7a");
            return;
        }
        // Checked last, after the text fields, so a missing department is reported only once the
        // form text is complete.
        if (departCode == null) {
            ToastUtil.showShortToast(activityContext, "请选择部门");
            return;
        }
        // Repeats the time-code and encrypted-token handshake used for the department list. The
        // form is posted only from inside the time-code callback.
        new GovRequest("https://lyzwfw.sd.gov.cn/lys/c/api.inlcity/getDateTime", "time") {
            @Override
            public void onGovSuccess(String timeCode) {
                Map<String, String> timeMap = new HashMap<>();

                String result = "";

                try {
                    result = EncryptUtils.encryptToken(MyApplication.get().getAccessToken(), timeCode);

                } catch (Exception e) {
                    e.printStackTrace();
                }
                timeMap.put("validation", "1");
                timeMap.put("access_token", result);

                // Field values are read when the time code arrives, not when the button was
                // pressed, so edits made in between are what get sent.
                timeMap.put("username", nameInput.getText().toString());
                timeMap.put("phone", phoneInput.getText().toString());
                timeMap.put("email", "");
                timeMap.put("title", titleInput.getText().toString());
                timeMap.put("content", contentInput.getText().toString());
                timeMap.put("region_id", regionCode);
                timeMap.put("depart_name",departName);
                timeMap.put("depart_id", departCode);
                // Carries the matter name chosen in SearchMattersActivity. The other matter
                // fields, sxbm and sxid, are always sent empty.
                timeMap.put("sxmc",matterName);
                timeMap.put("sxbm", "");
                timeMap.put("sxid", "");
                timeMap.put("busi_id", "");
                timeMap.put("type", "2");
                timeMap.put("user_id", MyApplication.get().getCurrentUserId());
                timeMap.put("ly", " govApp");
                final JSONObject jo = new JSONObject(timeMap);
                MyApplication.get().logger.e(departName);
                // 日志中不输出令牌
                Map<String, String> logMap = new HashMap<>(timeMap);
                logMap.remove("access_token");
                MyApplication.get().logger.e(logMap.toString());

                new GovRequest("https://lyzwfw.sd.gov.cn/lys/c/api.inlcity/iCityAddGuestBook", "banner", "banner", jo) {
                    @Override
                    public void onGovSuccess(String response) {
                        MyApplication.get().logger.e(response);
                        try {
                            JSONObject jo = new JSONObject(response);
                            // A state of 1 means the form was accepted: a success toast is shown
                            // and the screen closes. Any other state keeps the form open for a
                            // retry.
                            int resultCode = jo.getInt("state");
                            if (resultCode==1){
                                //返回
                                ToastUtil.showShortToast(activityContext,"\u63d0\u4ea4\u6210\u529f");
                                finish();
                            }else{
                                ToastUtil.showShortToast(activityContext, SUBMIT_FAILED);
                            }
                        } catch (JSONException e) {
                            e.printStackTrace();
                            ToastUtil.showShortToast(activityContext, SUBMIT_FAILED);
                        }
                    }

                    @Override
                    public void onGovError(Call call, Exception e) {
                        MyApplication.get().logger.e(e.toString());
                        ToastUtil.showShortToast(activityContext, SUBMIT_FAILED);
                    }
                };

            }

            // If the time code cannot be fetched, nothing is posted and the form stays filled for
            // another attempt.
            @Override
            public void onGovError(Call call, Exception e) {
                ToastUtil.showShortToast(activityContext, SUBMIT_FAILED);
            }
        };



    }
}
