/*
 * Lets the user add or remove applications on a personal list and submit it. onCreate reads the
 * current id list from the intent extra keyed by the tv_myApp string, then loadAppList fetches the
 * groups for the city. It shows them in an expandable list with every group expanded and sends
 * each app tap to addOrDeleteId. Tapping the header's right title submits the ids as one
 * comma-joined query parameter; a 90501 reply ends the screen with result 201, while leaving by
 * back gives 200.
 */
package com.caldanor.linyi.main.user;

import android.os.Bundle;
import android.view.View;
import android.widget.ExpandableListView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.caldanor.linyi.R;
import com.caldanor.linyi.base.activity.BaseActivity;
import com.caldanor.linyi.base.json.JsonUtils;
import com.caldanor.linyi.base.net.IcityRequest;
import com.caldanor.linyi.base.net.RequestParams;
import com.caldanor.linyi.base.util.ProgressDialogHelper;
import com.caldanor.linyi.base.util.ToastUtil;
import com.caldanor.linyi.base.view.NoDoubleClickListener;
import com.caldanor.linyi.main.user.adapter.AppGridAdapter.OnAppClickListener;
import com.caldanor.linyi.main.user.adapter.HomeLifeAdapter;
import com.caldanor.linyi.main.user.feedback.AppGroup;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.List;

import okhttp3.Call;

/**
 * @Description:添加应用
 */
public class AddAppActivity extends BaseActivity
{

    TextView titleText;

    RelativeLayout backLayout;

    TextView rightTitleText;

    private HomeLifeAdapter appAdapter;

    /** 选中应用id **/
    private ArrayList<String> selectedAppIds = new ArrayList<String>();

    private ExpandableListView appListView;

    private List<AppGroup> appGroups = new ArrayList<AppGroup>();

    private ProgressDialogHelper progressHelper = ProgressDialogHelper.getInstance();

    @Override
    protected void onCreate(Bundle savedInstanceState)
    {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.add_app_activity);
        // The extra's key is the text of the tv_myApp string resource; the list read here replaces
        // the empty one set at declaration.
        selectedAppIds = getIntent().getStringArrayListExtra(getString(R.string.tv_myApp));
        initViews();
        loadAppList();
    }

    private void initViews()
    {
        titleText = (TextView)findViewById(R.id.tv_common_title);
        backLayout = (RelativeLayout)findViewById(R.id.iv_common_back);
        backLayout.setOnClickListener(new BackClickListener());
        titleText.setText(getString(R.string.tv_add_app));
        rightTitleText = (TextView)findViewById(R.id.comment_header_righttitle);
        rightTitleText.setVisibility(View.VISIBLE);
        rightTitleText.setOnClickListener(new NoDoubleClickListener()
        {
            @Override
            public void onNoDoubleClick(View v)
            {
                submitApps();
            }
        });
        appListView = (ExpandableListView)findViewById(R.id.elist_addApp_list);
        appListView.setGroupIndicator(null);
    }

    private void loadAppList()
    {

        // The city code from RequestParams is added to the query, so the app groups returned
        // depend on the current city.
        String BASE_URL = "https://service.example/lys/app/addAppListNew?cityCode=" + RequestParams.getCityCode(this);

        progressHelper.showProgressDialog(this, "", getString(R.string.progressing));

        new IcityRequest(false, this, BASE_URL, null)
        {
            @Override
            public void onIcityResponse(int code, String response)
            {
                progressHelper.closeProgressDialog();
                switch (code)
                {
                    case 90502:

                        appGroups.clear();
                        // The parsed array replaces the list, and a new adapter is built over it
                        // on each successful load.
                        appGroups = JsonUtils.getArray(response, AppGroup.class);
                        appAdapter = new HomeLifeAdapter(AddAppActivity.this, appGroups, new OnAppClickListener()
                        {

                            @Override
                            public void onClick(String appId)
                            {
                                addOrDeleteId(appId);

                            }
                        });
                        appListView.setAdapter(appAdapter);
                        // Expands every group so that all apps are visible without tapping group
                        // headers.
                        for (int i = 0; i < appGroups.size(); i++)
                        {
                            appListView.expandGroup(i);
                        }

                        break;
                }
            }

            @Override
            public void onIcityError(Call call, Exception e)
            {
                ToastUtil.showShortToast(AddAppActivity.this, getString(R.string.common_error_server));
                progressHelper.closeProgressDialog();
            }
        };

    }

    @Override
    public void onBackPressed()
    {
        // Result 200 tells the caller the screen was left without submitting; the back arrow sends
        // the same code.
        setResult(200);
        super.onBackPressed();
    }

    /**
     * Toggles an id in the selection: with [a, b], tapping b leaves [a], and tapping c then gives
     * [a, c].
     */
    public void addOrDeleteId(String id)
    {
        if (selectedAppIds.contains(id))
        {
            this.selectedAppIds.remove(id);
        }
        else
        {
            this.selectedAppIds.add(id);
        }

    }

    private class BackClickListener implements View.OnClickListener
    {
        /**
         * Starts at 0, so the first tap is always more than 1000 ms after it and is accepted.
         */
        private long lastClickTime = 0;

        @Override
        public void onClick(View v)
        {
            switch (v.getId())
            {
                case R.id.iv_common_back:
                    long currentTime = Calendar.getInstance().getTimeInMillis();
                    // Taps within 1000 ms of the last accepted one are ignored.
                    if (currentTime - lastClickTime > 1000)
                    {
                        lastClickTime = currentTime;
                        setResult(200);
                        finish();
                    }
                    break;
            }

        }

    }

    private void submitApps()
    {
        progressHelper.showProgressDialog(activityContext, "", getString(R.string.progressing));
        StringBuffer sb = new StringBuffer();
        // Joins the ids with commas and no trailing comma: [3, 7, 9] gives "3,7,9". An empty
        // selection sends an empty appList.
        for (int i = 0; i < selectedAppIds.size(); i++)
        {
            sb.append(selectedAppIds.get(i));
            if (i != selectedAppIds.size() - 1)
            {
                sb.append(",");
            }
        }
        String BASE_URL = "https://service.example/lys/app/addApp?appList=" + sb;
        System.out.println(BASE_URL);
        new IcityRequest(true, this, BASE_URL, null)
        {
            @Override
            public void onIcityResponse(int code, String response)
            {
                progressHelper.closeProgressDialog();
                switch (code)
                {
                    // Only 90501 closes the screen with 201; any other code just closes the dialog
                    // and keeps the screen open.
                    case 90501:
                        setResult(201);
                        AddAppActivity.this.finish();
                        break;
                    default:
                        break;
                }
            }

            @Override
            public void onIcityError(Call call, Exception e)
            {
                ToastUtil.showShortToast(AddAppActivity.this, getString(R.string.common_error_server));
                progressHelper.closeProgressDialog();
            }
        };

    }
}
