/*
 * Lets the user rate a service item on a five-level scale and write a text review, then posts both
 * to the portal's evaluation endpoint. onCreate builds the views first and then reads the item id
 * and name from the intent. The radio group listener keeps starLevel in step with the checked
 * button, and the finish button submits only when the text is not blank. A reply whose total reads
 * "1.0" closes the screen, and any other reply shows a toast instead.
 */
package com.caldanor.linyi.main.government.whactivity;

import android.os.Bundle;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.TextView;

import com.caldanor.linyi.R;
import com.caldanor.linyi.base.activity.BaseActivity;
import com.caldanor.linyi.base.app.MyApplication;
import com.caldanor.linyi.base.json.JsonUtils;
import com.caldanor.linyi.base.net.IcityRequest;
import com.caldanor.linyi.base.storage.PathHolder;
import com.caldanor.linyi.base.util.StringUtils;
import com.caldanor.linyi.base.util.ToastUtil;

import java.util.HashMap;
import java.util.Map;

import okhttp3.Call;

public class WriteEvaluateActivity extends BaseActivity implements View.OnClickListener {


   private ImageView backButton;// 返回按钮
   private TextView titleView;//标题
   private TextView finishButton;//完成
   private RadioGroup ratingGroup;//单选框组
   private RadioButton verygoodRadio,goodRadio,basegoodRadio,badRadio,verybadRadio;//单选框
   private EditText contentEditText;//内容编辑
   private String itemId;// 事项ID
   private String itemName;//事项名称
   /**
    * Ranges from 5 for very good down to 1 for very bad, and is sent as the star_level parameter.
    */
   private int starLevel = 5;//评分等级

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_write_evaluate);

        initViews();
        initData();
        // Read after initViews, but these values are used only at submit time, so the order does
        // not matter.
        itemId = getIntent().getStringExtra("item_id");
        itemName = getIntent().getStringExtra("item_name");
    }


    private void initViews() {
        titleView = (TextView) findViewById(R.id.tv_write_title);
        titleView.setText(PathHolder.basePath);
        finishButton = (TextView)findViewById(R.id.tv_write_evaluate_finish);
        finishButton.setOnClickListener(this);
        backButton = (ImageView) findViewById(R.id.iv_write_back);
        backButton.setOnClickListener(this);

        //初始化评分radio
        verygoodRadio = (RadioButton) findViewById(R.id.rb_verygood);
        goodRadio = (RadioButton) findViewById(R.id.rb_good);
        basegoodRadio = (RadioButton) findViewById(R.id.rb_basegood);
        badRadio = (RadioButton) findViewById(R.id.rb_bad);
        verybadRadio = (RadioButton) findViewById(R.id.verybad);
        // This click happens before the listener is attached below, so starLevel relies on its
        // default of 5 to match the very good button.
        verygoodRadio.performClick();//默认非常好
        contentEditText = (EditText) findViewById(R.id.et_write_evaluate_content);
        ratingGroup = (RadioGroup) findViewById(R.id.radioGroup);
        ratingGroup.setOnCheckedChangeListener(ratingListener);

    }


    private void initData() {

    }


    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.iv_write_back:
                finish();
                break;
            case R.id.tv_write_evaluate_finish:
                // Text made only of whitespace is treated as empty and blocks the submit.
                if (StringUtils.isBlank(contentEditText.getText().toString())){
                    ToastUtil.showShortToast(this,"评价内容不能为空!");
                }else {
                    submitEvaluation();
                }



                break;
        }

    }


    /**
     * 提交评价
     */
    private void submitEvaluation(){
        // Every value is sent as a string: the fixed evaluate type "3", a fixed region id and an
        // empty department name, plus the values taken from the intent and the form.
        Map<String,String> params = new HashMap<String, String>();
        params.put("access_token",  MyApplication.get().getAccessToken());
        params.put("item_id", itemId);
        params.put("evaluate_type", "3");
        params.put("evaluate_content",contentEditText.getText().toString());
        // Turns the int into text; for example, choosing good sends "4".
        params.put("star_level", ""+starLevel);
        params.put("region_id", "230833000000");
        params.put("dept_name", "");
        params.put("item_name",itemName);
        // Failures arrive either as an unreadable reply in onIcityResponse or as a transport error
        // in onIcityError, and both show the same failure toast.
        new IcityRequest(true, WriteEvaluateActivity.this, "https://govservice.example/portal/c/api.icity/insertGuideEvaluation", params) {
            @Override
            public void onIcityResponse(int code, String result) {
                try {
                    HashMap map = JsonUtils.getObject(result,
                            HashMap.class);
                    // Counts as success only when the string form of total is exactly "1.0". A
                    // missing total becomes "null" and shows the server's message instead.
                    if ("1.0".equals("" + map.get("total"))) {
                        ToastUtil.showShortToast(WriteEvaluateActivity.this, "评价成功");
                        WriteEvaluateActivity.this.finish();
                    } else {
                        ToastUtil.showShortToast(WriteEvaluateActivity.this, "" + map.get("message"));
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                    ToastUtil.showShortToast(WriteEvaluateActivity.this,"服务器异常,提交评论失败！");
                }
            }

            @Override
            public void onIcityError(Call call, Exception e) {
                ToastUtil.showShortToast(WriteEvaluateActivity.this,"服务器异常,提交评论失败！");
            }
        };
    }

    /**
     * 评分监听
     */
    RadioGroup.OnCheckedChangeListener ratingListener = new RadioGroup.OnCheckedChangeListener() {

        @Override
        public void onCheckedChanged(RadioGroup group, int checkedId) {
            // Maps each radio id to its level. An id not listed here leaves starLevel unchanged.
            switch (checkedId) {
                case R.id.rb_verygood:
                    starLevel = 5;
                    break;
                case R.id.rb_good:
                    starLevel = 4;
                    break;
                case R.id.rb_basegood:
                    starLevel = 3;
                    break;
                case R.id.rb_bad:
                    starLevel = 2;
                    break;
                case R.id.verybad:
                    starLevel = 1;
                    break;
            }

        }
    };
}
