/*
 * Shows the user's profile header, local weather and a pull-to-refresh, paged list of the user's
 * saved government-information records from the server. onCreate builds the views, requests the
 * weather, and binds the intent's profile or fetches one. onResume calls onRefresh, which resets
 * page, hasMore and refreshing and then calls loadGovs. loadGovs's response handler replaces or
 * extends govList, toggles an empty-state view and end-of-list footer, and advances page. Request
 * errors show no message here; they only stop the progress dialog and the refresh indicators.
 */
package com.caldanor.linyi.main.user;

import android.content.Intent;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.canyinghao.canrefresh.CanRefreshLayout;
import com.canyinghao.canrefresh.classic.ClassicRefreshView;
import com.squareup.picasso.Picasso;
import com.caldanor.linyi.R;
import com.caldanor.linyi.base.activity.BaseActivity;
import com.caldanor.linyi.base.json.JsonUtils;
import com.caldanor.linyi.base.net.IcityRequest;
import com.caldanor.linyi.base.net.RequestParams;
import com.caldanor.linyi.base.util.CircleTransform;
import com.caldanor.linyi.base.util.ProgressDialogHelper;
import com.caldanor.linyi.base.util.StringUtils;
import com.caldanor.linyi.main.common.model.WeatherInfo;
import com.caldanor.linyi.main.government.adapter.GovNewsAdapter;
import com.caldanor.linyi.main.government.model.AgreementRecord;
import com.caldanor.linyi.main.user.feedback.GovPageInfo;
import com.caldanor.linyi.main.user.feedback.UserInfo;

import java.util.ArrayList;

import okhttp3.Call;

/**
 * The listener interfaces let the CanRefreshLayout call onRefresh and onLoadMore once initViews
 * registers this activity.
 */
public class MyCollectionGovActivity extends BaseActivity implements CanRefreshLayout.OnLoadMoreListener, CanRefreshLayout.OnRefreshListener {

    private TextView topbarLeftText;
    private ImageView topbarRightIcon;
    private RelativeLayout rootLayout;
    private UserInfo userInfo;
    private TextView tempText;
    private ImageView weatherIcon;
    private ImageView headerImage;
    private TextView nameText;
    private ImageView sexImage;
    private RelativeLayout listLayout;

    private ListView contentListView;
    private CanRefreshLayout refreshLayout;
    private ClassicRefreshView refreshHeader;
    private View footerView;
    /**
     * Every record loaded since the last refresh. It is passed to the adapter after each response
     * and is cleared only when refreshing is set.
     */
    private ArrayList<AgreementRecord> govList = new ArrayList<>();
    private GovNewsAdapter adapter;
    private View emptyHeaderView;

    /**
     * Next page to request, reset to 1 by onRefresh and incremented only when the server reports
     * another page.
     */
    private int page = 1;
    /**
     * False once a page comes back empty or without a next page; onLoadMore then makes no request.
     */
    private boolean hasMore = true;
    private boolean refreshing = false;
    private ProgressDialogHelper progressHelper = ProgressDialogHelper.getInstance();
    /**
     * Limits the progress dialog to the first load; later refreshes on resume and load-mores rely
     * on the refresh layout's own indicators.
     */
    private boolean firstLoad = true;
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_my_collection_gov);
        initViews();
        loadWeather();
        userInfo = (UserInfo) getIntent().getSerializableExtra("userInfoBean");
        if (userInfo != null) {
            bindUserInfo();
        } else {
            loadUserInfo();
        }
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Runs after onCreate on first display and again on each return, so the list is always
        // reloaded from page 1.
        onRefresh();
    }

    private void loadWeather() {
        String weatherUrl = "https://services.example/app/owc/homeWeather?province=" + getString(R.string.default_province)
                + "&city=" + RequestParams.getCityName(this);
        new IcityRequest(false, MyCollectionGovActivity.this, weatherUrl, null) {
            @Override
            public void onIcityError(Call call, Exception e) {

            }

            @Override
            public void onIcityResponse(int responseCode, String response) {
                // Only response code 90502 updates the views; a null parse or any other code keeps
                // the current temperature and icon.
                switch (responseCode) {
                    case 90502:
                        WeatherInfo weatherInfo = JsonUtils.getObject(response, WeatherInfo.class);
                        if (weatherInfo == null) {
                            break;
                        }
                        if (weatherInfo.getTempRange() != null) {
                            tempText.setText(weatherInfo.getTempRange());
                        }
                        if (weatherInfo.getWeatherType() != null) {
                            // The weatherType string is resolved as a drawable resource name in
                            // this app's package.
                            weatherIcon.setImageResource(getResources().getIdentifier(weatherInfo.getWeatherType(), "drawable", getApplicationInfo().packageName));
                        }
                        break;
                }
            }
        };
    }

    private void initViews() {
        tempText = (TextView) findViewById(R.id.tv_user_fragment_topbar_tmp);
        weatherIcon = (ImageView) findViewById(R.id.iv_user_fragment_topbar_weather);
        topbarRightIcon = (ImageView) findViewById(R.id.tv_user_fragment_topbar_right);
        topbarLeftText = (TextView) findViewById(R.id.tv_user_fragment_topbar_left);
        topbarRightIcon.setVisibility(View.GONE);
        // The text is only spaces; the close drawable to its left is the visible content. Its
        // bounds shrink it below its minimum size, for example 40×40 to 33×30.
        topbarLeftText.setText("          ");
        topbarLeftText.setGravity(Gravity.CENTER);
        Drawable drawableLeft = getResources().getDrawable(R.drawable.web_close);
        topbarLeftText.setCompoundDrawablePadding(10);
        drawableLeft.setBounds(0, 0, drawableLeft.getMinimumWidth() - 7, drawableLeft.getMinimumHeight() - 10);
        topbarLeftText.setCompoundDrawables(drawableLeft, null, null, null);
        topbarLeftText.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The caller gets result 201 from both the close button and back.
                setResult(201);
                finish();
            }
        });

        // The icon is GONE, so this handler runs only if the icon is made visible again.
        topbarRightIcon.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                Intent intent = new Intent(MyCollectionGovActivity.this, SettingActivity.class);
                startActivity(intent);
            }
        });
        rootLayout = (RelativeLayout) findViewById(R.id.my_collection_gov_rl);
        sexImage = (ImageView) findViewById(R.id.my_collection_gov_sex);
        nameText = (TextView) findViewById(R.id.my_collection_gov_name);
        headerImage = (ImageView) findViewById(R.id.my_collection_gov_header);
        listLayout = (RelativeLayout) findViewById(R.id.comment_list_ll);
        contentListView = (ListView) findViewById(R.id.can_content_view);
        refreshLayout = (CanRefreshLayout) findViewById(R.id.refresh);
        refreshHeader = (ClassicRefreshView) findViewById(R.id.can_refresh_header);
        refreshHeader.setCompleteStr(getString(R.string.canrefresh_header_complete));
        refreshHeader.setPullStr(getString(R.string.canrefresh_header_pull_str));
        refreshHeader.setRefreshingStr(getString(R.string.canrefresh_header_loading));
        refreshHeader.setReleaseStr(getString(R.string.canrefresh_header_release));
        refreshLayout.setOnRefreshListener(this);
        refreshLayout.setOnLoadMoreListener(this);
        // The footer sits inside a FrameLayout added as the list footer, so changing footerView's
        // visibility shows or collapses the row while the footer stays attached. It is added
        // before setAdapter.
        footerView = LayoutInflater.from(this).inflate(R.layout.common_loadmore_footer, null, true);
        FrameLayout frameLayout = new FrameLayout(this);
        frameLayout.addView(footerView, 0, new FrameLayout.LayoutParams(
                FrameLayout.LayoutParams.MATCH_PARENT, FrameLayout.LayoutParams.WRAP_CONTENT));
        contentListView.addFooterView(frameLayout);
        adapter = new GovNewsAdapter(this);
        contentListView.setAdapter(adapter);
        footerView.setVisibility(View.GONE);
        // The listener makes the root layout clickable, so taps on it are consumed; the handler is
        // empty.
        rootLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

            }
        });
    }

    private void bindUserInfo() {
        String headerUrl = userInfo.getImgUrl();
        // The avatar is loaded only when StringUtils.isBlank returns false. Paths not starting
        // with "http" get the service base prepended.
        if (!StringUtils.isBlank(headerUrl)) {
            if (headerUrl.startsWith("http")) {
                Picasso.with(this).load(headerUrl).placeholder(R.drawable.avatar_default)
                        .error(R.drawable.avatar_default).transform(new CircleTransform())
                        .into(headerImage);
            } else {
                Picasso.with(this).load("http://services.example/app" + headerUrl).placeholder(R.drawable.avatar_default)
                        .error(R.drawable.avatar_default).transform(new CircleTransform()).into(headerImage);
            }
        }
        nameText.setText(userInfo.getNickName());
        // A blank sex hides the icon, yet the female image is still set below because the
        // comparison that follows fails for blank values.
        if (StringUtils.isBlank(userInfo.getSex())) {
            sexImage.setVisibility(View.GONE);
        } else {
            sexImage.setVisibility(View.VISIBLE);
        }
        if ("男".equals(userInfo.getSex())) {
            sexImage.setImageResource(R.drawable.user_man);
        } else {
            sexImage.setImageResource(R.drawable.user_female);
        }
    }

    /**
     * 从服务器加载我的收藏的政务公开信息
     */
    private void loadGovs() {
        if (firstLoad) {
            progressHelper.showProgressDialog(this, "", getString(R.string.progressing));
            firstLoad = false;
        }
        // Twelve records per page, with the page number taken from the shared page field.
        String url = "https://services.example/app/cust/myGov?page=" + page + "&limit=12";
        new IcityRequest(false, MyCollectionGovActivity.this, url, null) {
            @Override
            public void onIcityError(Call call, Exception e) {
                progressHelper.closeProgressDialog();
                refreshLayout.refreshComplete();
                refreshLayout.loadMoreComplete();
            }

            @Override
            public void onIcityResponse(int responseCode, String response) {
                progressHelper.closeProgressDialog();
                switch (responseCode) {
                    case 90502:
                        GovPageInfo govPageInfo = JsonUtils.getObject(response, GovPageInfo.class);
                        // A refresh clears earlier records before adding page 1; a load-more
                        // appends to them.
                        if (refreshing == true) {
                            govList.clear();
                        }
                        // A null body or a null item list adds nothing, and the checks below then
                        // treat the result like an empty page.
                        if (govPageInfo != null && govPageInfo.getItems() != null) {
                            govList.addAll(govPageInfo.getItems());
                        }
                        // With no records at all, paging stops and the empty-state view is shown
                        // in listLayout. It is inflated once and later only made visible again.
                        if (govList.size() == 0) {
                            hasMore = false;
                            LayoutInflater inflater = LayoutInflater.from(MyCollectionGovActivity.this);
                            if (emptyHeaderView == null) {
                                emptyHeaderView = inflater.inflate(R.layout.home_msg_news_of_day_listview_header,
                                        null, true);
                                RelativeLayout.LayoutParams paramsEmpty = new RelativeLayout.LayoutParams(
                                        ViewGroup.LayoutParams.MATCH_PARENT,
                                        ViewGroup.LayoutParams.WRAP_CONTENT);
                                paramsEmpty.alignWithParent = true;
                                paramsEmpty.addRule(RelativeLayout.CENTER_IN_PARENT);
                                emptyHeaderView.setLayoutParams(paramsEmpty);
                                listLayout.addView(emptyHeaderView);
                            } else {
                                emptyHeaderView.setVisibility(View.VISIBLE);
                            }
                        } else {
                            if (emptyHeaderView != null) {
                                emptyHeaderView.setVisibility(View.GONE);
                            }
                        }
                        adapter.setData(govList);
                        adapter.notifyDataSetChanged();

                        // Example: page 1 with hasNextPage true sets page to 2. Otherwise
                        // load-more is disabled and the footer appears only when records exist.
                        if (govPageInfo != null && govPageInfo.isHasNextPage()) {
                            page++;
                        } else {
                            hasMore = false;
                            refreshLayout.setLoadMoreEnabled(false);
                            if (govList.size() != 0) {
                                footerView.setVisibility(View.VISIBLE);
                            } else {
                                footerView.setVisibility(View.GONE);
                            }
                        }
                        // refreshing is cleared only on this path. The default branch below just
                        // stops the indicators, so a later response still clears the list.
                        refreshing = false;
                        refreshLayout.refreshComplete();
                        refreshLayout.loadMoreComplete();
                        break;
                    default:
                        // Other response codes still end both refresh animations so the layout
                        // does not stay in a loading state.
                        refreshLayout.refreshComplete();
                        refreshLayout.loadMoreComplete();
                        break;
                }
            }
        };
    }

    private void loadUserInfo() {
        String url = "https://services.example/app/cust/detail";
        new IcityRequest(false, MyCollectionGovActivity.this, url, null) {
            @Override
            public void onIcityError(Call call, Exception e) {

            }

            @Override
            public void onIcityResponse(int responseCode, String response) {
                switch (responseCode) {
                    case 90502:
                        // The fetched profile replaces the field and is bound immediately.
                        userInfo = JsonUtils.getObject(response, UserInfo.class);
                        bindUserInfo();
                        break;
                }
            }
        };
    }

    @Override
    public void onRefresh() {
        // The empty-state view is hidden before reloading; the response shows it again if the list
        // is still empty.
        if (emptyHeaderView != null) {
            emptyHeaderView.setVisibility(View.GONE);
        }
        // The order matters: state is reset before the request so the response handler clears
        // govList and sees page 1.
        refreshing = true;
        page = 1;
        hasMore = true;
        refreshLayout.setLoadMoreEnabled(true);
        footerView.setVisibility(View.GONE);
        loadGovs();
    }

    @Override
    public void onLoadMore() {
        // Without more pages only the pull-up indicator is stopped, and no request is sent.
        if (hasMore) {
            loadGovs();
        } else {
            refreshLayout.loadMoreComplete();
        }
    }

    @Override
    public void onBackPressed() {
        setResult(201);
        super.onBackPressed();
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // This screen closes only when request 104 returns result 104.
        if (requestCode == 104
                && resultCode == 104) {
            finish();
        }
    }
}
