/*
 * Shows the details of one construction site. It reads the site id from the launching intent,
 * requests that site's record from the buildDetail service and copies six fields of the parsed
 * ConstructionDetail into text views. initView must run before Detail, because Detail builds its
 * request URL from buildId and its callback writes into the views that initView binds. The
 * header-left button closes the screen with result 104, which the site map screen answers by
 * closing itself too. The back layout closes the screen without setting any result.
 */
package com.caldanor.linyi.main.life.fragment;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.caldanor.linyi.R;
import com.caldanor.linyi.base.activity.BaseActivity;
import com.caldanor.linyi.base.json.JsonUtils;
import com.caldanor.linyi.base.net.IcityRequest;
import com.caldanor.linyi.base.util.ToastUtil;
import com.caldanor.linyi.main.life.fragment.bean.ConstructionDetail;

import okhttp3.Call;

public class ConstructionDetailActivity extends BaseActivity implements View.OnClickListener {
    RelativeLayout backLayout;
    TextView titleView;
    TextView headerLeftView;
    String buildId;
    private String finishFlag;
    TextView constructionTitleView;
    TextView constructionTimeView;
    TextView constructionUnitView;
    TextView constructionAttenView;
    TextView constructionPhoneView;
    TextView constructionStateView;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.construction_detail_activity);
        initView();
        Detail();
        backLayout.setOnClickListener(this);
        headerLeftView.setOnClickListener(this);

    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            // Plain back sets no result, so the screen that launched this one stays open.
            case R.id.iv_common_back:
                finish();
                break;
            case R.id.comment_header_left:
                // The map screen starts this activity with request code 104 and finishes when it
                // gets result 104 back, so this button closes both screens at once.
                setResult(104);
                finish();
                break;
        }

    }

    public void initView() {
        titleView = (TextView) findViewById(R.id.tv_common_title);
        backLayout = (RelativeLayout) findViewById(R.id.iv_common_back);
        constructionTitleView = (TextView) findViewById(R.id.construction_title);
        constructionTimeView = (TextView) findViewById(R.id.construction_time);
        constructionUnitView = (TextView) findViewById(R.id.construction_unit);
        constructionAttenView = (TextView) findViewById(R.id.construction_atten);
        constructionPhoneView = (TextView) findViewById(R.id.construction_phone);
        constructionStateView = (TextView) findViewById(R.id.construction_state);
        headerLeftView = (TextView) findViewById(R.id.comment_header_left);
        // The header-left button is hidden by default in the shared header layout, so it is shown
        // here to make the close-both action reachable.
        headerLeftView.setVisibility(View.VISIBLE);
        titleView.setText(getString(R.string.title_consult_answer));
        Intent intent = getIntent();
        // The map screen passes the site id under the "id" key; it becomes the buildId query
        // parameter.
        buildId = intent.getStringExtra("id");
        finishFlag = intent.getStringExtra("finish_flag");
    }

    public void Detail() {
        String url = "https://service.example/lys/life/buildDetail?buildId=" + buildId;
        // The request object is not stored anywhere; the two overridden callbacks are the only
        // place its outcome is handled.
        new IcityRequest(false, this, url, null) {
            @Override
            public void onIcityError(Call call, Exception exception) {
                // On a failed request only a toast appears, and the detail views keep the text
                // they had in the layout.
                ToastUtil.showShortToast(ConstructionDetailActivity.this, ConstructionDetailActivity.this.getResources().getString(R.string.common_error_server));
            }

            @Override
            public void onIcityResponse(int code, String result) {
                switch (code) {
                    // Only code 90502 is handled; any other code leaves every detail view
                    // untouched and shows no message.
                    case 90502:
                        ConstructionDetail construction = JsonUtils.getObject(result, ConstructionDetail.class);
                        constructionTitleView.setText(construction.getName());
                        constructionTimeView.setText(construction.getStartTime());
                        constructionUnitView.setText(construction.getContractor());
                        constructionAttenView.setText(construction.getContacts());
                        constructionPhoneView.setText(construction.getTelephone());
                        constructionStateView.setText(construction.getAdvanceSituation());
                        break;
                }
            }
        };
    }
}
