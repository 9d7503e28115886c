/*
 * Shows the user's profile header, local weather and a pull-to-refresh, paged list of the user's
 * consult entries loaded from the server. onCreate builds the views, requests the weather, and
 * either binds the profile passed in the intent or fetches it. onResume then calls onRefresh,
 * which resets paging and calls loadConsults. That method's response handler shares the page,
 * hasMore and refreshing fields with onRefresh and onLoadMore: it replaces or extends consultList,
 * shows an empty-state view or the end-of-list footer, and advances page. Tapping a row opens a
 * detail screen, and closing or going back returns result code 201.
 */
package com.caldanor.linyi.main.user;

import android.content.Intent;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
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
import com.caldanor.linyi.base.util.ToastUtil;
import com.caldanor.linyi.main.common.model.WeatherInfo;
import com.caldanor.linyi.main.government.ConsultDetailActivity;
import com.caldanor.linyi.main.government.adapter.ConsultComplainAdapter;
import com.caldanor.linyi.main.government.model.PageResult;
import com.caldanor.linyi.main.user.feedback.UserInfo;

import java.util.ArrayList;

import okhttp3.Call;

/**
 * The two listener interfaces let the CanRefreshLayout call onRefresh on a pull-down and
 * onLoadMore on a pull-up once initViews registers this activity.
 */
public class MyCollectionConsultActivity extends BaseActivity implements CanRefreshLayout.OnLoadMoreListener, CanRefreshLayout.OnRefreshListener {

    private TextView topbarLeftText;
    private ImageView topbarRightIcon;
    private UserInfo userInfo;
    private TextView tempText;
    private ImageView weatherIcon;

    private ImageView headerImage;
    private TextView nameText;
    private ImageView sexImage;
    private RelativeLayout commentListLayout;
    private RelativeLayout commentLayout;

    private ListView contentListView;
    private CanRefreshLayout refreshLayout;
    private ClassicRefreshView refreshHeader;
    private View footerView;
    /**
     * Holds every item loaded since the last refresh. The same list is handed to the adapter after
     * each response, so rows disappear only when a refresh clears it.
     */
    private ArrayList<PageResult.PageItem> consultList = new ArrayList<>();
    private ConsultComplainAdapter adapter;
    private View emptyHeaderView;


    /**
     * Next page number to request. onRefresh resets it to 1, and it is advanced only when the
     * server reports a next page.
     */
    private int page = 1;
    /**
     * Cleared when the list comes back empty or the last page arrives; onLoadMore then finishes
     * without sending a request.
     */
    private boolean hasMore = true;
    /**
     * Set by onRefresh so that the next successful response replaces consultList instead of
     * appending to it.
     */
    private boolean refreshing = false;
    private ProgressDialogHelper progressHelper = ProgressDialogHelper.getInstance();

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_my_collection_consult);
        initViews();
        loadWeather();

        // The profile comes from the "userInfoBean" serializable extra when the caller supplies
        // one; otherwise it is fetched from the server and bound when it arrives.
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
        // Runs on first display and on every return, for example from the detail screen, so the
        // list is reloaded from page 1 each time. The footer and refresh layout used by onRefresh
        // already exist here because onCreate ran initViews first.
        onRefresh();
    }

    private void loadWeather() {
        String weatherUrl = "https://services.example/app/owc/homeWeather?province=" + getString(R.string.default_province)
                + "&city=" + RequestParams.getCityName(this);
        new IcityRequest(false, MyCollectionConsultActivity.this, weatherUrl, null) {
            @Override
            public void onIcityError(Call call, Exception e) {
                ToastUtil.showShortToast(MyCollectionConsultActivity.this, MyCollectionConsultActivity.this.getResources().getString(R.string.common_error_server));
            }

            @Override
            public void onIcityResponse(int responseCode, String response) {
                // Only response code 90502 updates the views. Any other code, or a body that
                // parses to null, leaves the current temperature and icon unchanged.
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
                            // The weatherType string is looked up as a drawable resource name in
                            // this app's package, so it must match a drawable file name to find an
                            // image.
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
        topbarLeftText.setGravity(Gravity.CENTER);
        // The text is only spaces; the visible content is the close drawable to its left.
        topbarLeftText.setText("          ");
        Drawable drawableLeft = getResources().getDrawable(R.drawable.web_close);
        topbarLeftText.setCompoundDrawablePadding(10);
        // The drawable is drawn smaller than its minimum size, for example 40×40 becomes 33×30.
        drawableLeft.setBounds(0, 0, drawableLeft.getMinimumWidth() - 7, drawableLeft.getMinimumHeight() - 10);
        topbarLeftText.setCompoundDrawables(drawableLeft, null, null, null);
        topbarLeftText.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // 201 is the result the caller receives whether the user taps close or presses
                // back.
                setResult(201);
                finish();
            }
        });

        // The icon was set to GONE above, so this handler cannot be reached unless the icon is
        // shown again.
        topbarRightIcon.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                Intent intent = new Intent(activityContext, SettingActivity.class);
                startActivity(intent);
            }
        });
        headerImage = (ImageView) findViewById(R.id.my_comment_header);
        nameText = (TextView) findViewById(R.id.my_comment_name);
        sexImage = (ImageView) findViewById(R.id.my_comment_sex);
        commentListLayout = (RelativeLayout) findViewById(R.id.comment_list_ll);
        contentListView = (ListView) findViewById(R.id.can_content_view);
        commentLayout = (RelativeLayout) findViewById(R.id.my_comment_rl);
        // The footer is wrapped in a FrameLayout before being added to the list. Toggling
        // footerView's visibility then shows or collapses that row without removing the footer
        // from the ListView. It is added before setAdapter, which older platform versions require.
        footerView = LayoutInflater.from(this).inflate(R.layout.common_loadmore_footer, null, true);
        FrameLayout frameLayout = new FrameLayout(this);
        frameLayout.addView(footerView, 0, new FrameLayout.LayoutParams(
                FrameLayout.LayoutParams.MATCH_PARENT, FrameLayout.LayoutParams.WRAP_CONTENT));
        contentListView.addFooterView(frameLayout);
        adapter = new ConsultComplainAdapter(activityContext, false);
        contentListView.setAdapter(adapter);
        footerView.setVisibility(View.GONE);
        contentListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // The footer row's position equals the item count. With 12 items, rows 0–11 open
                // details and a tap on row 12, the footer, is ignored.
                if (position != consultList.size()) {
                    PageResult.PageItem item = (PageResult.PageItem) adapter.getItem(position);
                    Intent intent = new Intent(activityContext, ConsultDetailActivity.class);
                    // The id is passed as a String, built by concatenating it with "".
                    intent.putExtra("consultId", item.getId() + "");
                    intent.putExtra("finsh", "gov");
                    intent.putExtra("type", "consults");
                    // Request code 104 is sent, but onActivityResult checks only the result code.
                    startActivityForResult(intent, 104);
                }
            }
        });
        refreshLayout = (CanRefreshLayout) findViewById(R.id.refresh);
        refreshHeader = (ClassicRefreshView) findViewById(R.id.can_refresh_header);
        refreshHeader.setCompleteStr(getString(R.string.canrefresh_header_complete));
        refreshHeader.setPullStr(getString(R.string.canrefresh_header_pull_str));
        refreshHeader.setRefreshingStr(getString(R.string.canrefresh_header_loading));
        refreshHeader.setReleaseStr(getString(R.string.canrefresh_header_release));

        refreshLayout.setOnRefreshListener(this);
        refreshLayout.setOnLoadMoreListener(this);
        // Setting a listener makes the layout clickable, so taps on it are consumed there; the
        // handler itself does nothing.
        commentLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
            }
        });
    }

    private void bindUserInfo() {
        String headerUrl = userInfo.getImgUrl();
        // The avatar is loaded only when StringUtils.isBlank returns false; otherwise the view
        // keeps its layout image.
        if (!StringUtils.isBlank(headerUrl)) {
            if (headerUrl.startsWith("http")) {
                Picasso.with(activityContext)
                        .load(headerUrl)
                        .placeholder(R.drawable.avatar_default)
                        .error(R.drawable.avatar_default)
                        .transform(new CircleTransform())
                        .into(headerImage);
            } else {
                Picasso.with(activityContext).load("http://services.example/app" + headerUrl)
                        .placeholder(R.drawable.avatar_default)
                        .error(R.drawable.avatar_default)
                        .transform(new CircleTransform())
                        .into(headerImage);
            }
        }
        nameText.setText(userInfo.getNickName());
        // A blank sex hides the icon, yet the female image is still set on it below, because the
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

    private void loadUserInfo() {
        String url = "https://services.example/app/cust/detail";
        new IcityRequest(false, MyCollectionConsultActivity.this, url, null) {
            @Override
            public void onIcityError(Call call, Exception e) {
                ToastUtil.showShortToast(MyCollectionConsultActivity.this, MyCollectionConsultActivity.this.getResources().getString(R.string.common_error_server));
            }

            @Override
            public void onIcityResponse(int responseCode, String response) {
                switch (responseCode) {
                    case 90502:
                        // The parsed object replaces any profile passed in the intent and is bound
                        // straight away.
                        userInfo = JsonUtils.getObject(response, UserInfo.class);
                        bindUserInfo();
                        break;
                }
            }
        };
    }

    private void loadConsults() {

        // The dialog is shown on every call, including each load-more, and both callbacks close
        // it.
        progressHelper.showProgressDialog(activityContext, "", getString(R.string.progressing));
        // Twelve items per page; a load-more after the first page requests page=2&limit=12.
        String url = "https://services.example/app/cust/myConsults?page=" + page + "&limit=12";
        new IcityRequest(false, MyCollectionConsultActivity.this, url, null) {
            @Override
            public void onIcityError(Call call, Exception e) {
                progressHelper.closeProgressDialog();
                // Both completion calls are made because either the pull-down or the pull-up
                // indicator may be running.
                refreshLayout.refreshComplete();
                refreshLayout.loadMoreComplete();
                ToastUtil.showShortToast(MyCollectionConsultActivity.this, MyCollectionConsultActivity.this.getResources().getString(R.string.common_error_server));
            }

            @Override
            public void onIcityResponse(int responseCode, String response) {
                progressHelper.closeProgressDialog();
                switch (responseCode) {
                    case 90502:
                        PageResult pageResult = JsonUtils.getObject(response, PageResult.class);

                        // Clearing happens before the new page is added, so a refresh shows only
                        // page 1, while a load-more keeps earlier pages and appends.
                        if (refreshing == true) {
                            consultList.clear();
                        }
                        if (pageResult != null) {
                            consultList.addAll(pageResult.getItems());
                        }
                        // An empty result after merging means nothing is saved at all, so paging
                        // stops and the empty-state view is shown inside commentListLayout.
                        if (consultList.size() == 0) {
                            consultList.clear();
                            hasMore = false;
                            LayoutInflater inflater = LayoutInflater.from(MyCollectionConsultActivity.this);
                            // The empty-state view is inflated and added only once; later empty
                            // results just make it visible again.
                            if (emptyHeaderView == null) {
                                emptyHeaderView = inflater.inflate(R.layout.home_msg_news_of_day_listview_header,
                                        null, true);
                                RelativeLayout.LayoutParams paramsEmpty = new RelativeLayout.LayoutParams(
                                        ViewGroup.LayoutParams.MATCH_PARENT,
                                        ViewGroup.LayoutParams.WRAP_CONTENT);
                                paramsEmpty.alignWithParent = true;
                                paramsEmpty.addRule(RelativeLayout.CENTER_IN_PARENT);
                                emptyHeaderView.setLayoutParams(paramsEmpty);
                                commentListLayout.addView(emptyHeaderView);
                            } else {
                                emptyHeaderView.setVisibility(View.VISIBLE);
                            }
                        } else {
                            if (emptyHeaderView != null) {
                                emptyHeaderView.setVisibility(View.GONE);
                            }
                        }
                        adapter.setData(consultList);
                        adapter.notifyDataSetChanged();

                        // Example: page 1 arrives with hasNextPage true, so page becomes 2 for the
                        // next load-more. When it is false or the body is null, load-more is
                        // disabled and the footer appears if any rows exist.
                        if (pageResult != null && pageResult.isHasNextPage()) {
                            page++;
                        } else {
                            hasMore = false;
                            refreshLayout.setLoadMoreEnabled(false);
                            if (consultList.size() != 0) {
                                footerView.setVisibility(View.VISIBLE);
                            } else {
                                footerView.setVisibility(View.GONE);
                            }
                        }
                        // Reset only on a 90502 response, so the next refresh or load-more starts
                        // from a known state.
                        refreshing = false;
                        refreshLayout.refreshComplete();
                        refreshLayout.loadMoreComplete();
                        break;
                }
            }
        };
    }
    @Override
    public void onRefresh() {
        // State is reset before the request is sent so the response handler sees refreshing set
        // and page at 1.
        refreshing = true;
        page = 1;
        hasMore = true;
        refreshLayout.setLoadMoreEnabled(true);
        footerView.setVisibility(View.GONE);
        loadConsults();
    }

    @Override
    public void onLoadMore() {
        // Without more pages the pull-up indicator is simply stopped, with no request sent.
        if (hasMore) {
            loadConsults();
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
        // Any child result of 104 closes this screen too, whatever request started the child.
        if (resultCode == 104) {
            finish();
        }
    }
}
