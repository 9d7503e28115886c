/*
 * Shows the user's profile header, a weather summary for the saved city and a paged,
 * pull-to-refresh list of service halls fetched from a remote endpoint. onCreate builds the views,
 * requests the weather, and either binds a UserInfo passed in the intent or fetches one. onResume
 * then calls onRefresh, which resets paging and calls loadHallList. The response handler in
 * loadHallList shares page, hasMore and isRefreshing with onRefresh and onLoadMore: a refresh
 * replaces the list, a load-more appends to it, and page advances only while the server reports a
 * next page. Leaving through the close button or the back key sets result code 201.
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
import com.caldanor.linyi.base.net.LocationPrefs;
import com.caldanor.linyi.base.util.CircleTransform;
import com.caldanor.linyi.base.util.ProgressDialogHelper;
import com.caldanor.linyi.base.util.StringUtils;
import com.caldanor.linyi.main.common.model.WeatherInfo;
import com.caldanor.linyi.main.government.govfind.adapter.HallAdapter;
import com.caldanor.linyi.main.government.model.ServiceHall;
import com.caldanor.linyi.main.user.feedback.PageInfo2;
import com.caldanor.linyi.main.user.feedback.UserInfo;

import java.util.ArrayList;

import okhttp3.Call;

public class MyHallActivity extends BaseActivity implements CanRefreshLayout.OnLoadMoreListener, CanRefreshLayout.OnRefreshListener {
    private ClassicRefreshView refreshHeader;
    private CanRefreshLayout refreshLayout;
    private View loadMoreFooter;

    /**
     * Holds the halls from every page loaded so far; the same list instance is passed to the
     * adapter on each successful response.
     */
    private ArrayList<ServiceHall> items = new ArrayList<>();
    private ImageView weatherImage;
    private TextView tempText;
    private HallAdapter listAdapter;

    private ImageView settingsIcon;
    private TextView backText;
    private ImageView avatarImage;
    private TextView nameText;
    private ImageView sexImage;
    private RelativeLayout commentListLayout;
    private ListView contentList;
    private RelativeLayout profileLayout;

    /**
     * Next page to request, starting at 1. onRefresh resets it, and each response that reports a
     * next page increments it.
     */
    private int page = 1;
    /**
     * Cleared once the server reports no further page or the merged list is empty. After that,
     * onLoadMore only ends the load-more animation and sends no request.
     */
    private boolean hasMore = true;
    /**
     * Set by onRefresh so that the next handled response clears items before adding the new page.
     */
    private boolean isRefreshing = false;
    private View emptyView;
    private ProgressDialogHelper progressHelper = ProgressDialogHelper.getInstance();
    private UserInfo userInfo;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_my_hall);
        initViews();
        loadWeather();
        // bindUserInfo writes to the header views, so it can only run after initViews has looked
        // them up.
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
        // Every return to the foreground reloads from the first page, including the first display
        // right after onCreate.
        onRefresh();
    }

    private void loadWeather() {
        String api_url = "https://hall.example/api/owc/homeWeather"
                + "?province=" + getString(R.string.default_province)
                + "&city=" + LocationPrefs.getCityName(this);
        // Errors are ignored, so the weather views keep whatever the layout shows.
        new IcityRequest(false, this, api_url, null) {
            @Override
            public void onIcityError(Call call, Exception e) {
            }

            @Override
            public void onIcityResponse(int requestCode, String response) {
                // Only response code 90502 updates the views, and each field is applied only when
                // it is non-null.
                switch (requestCode) {
                    case 90502:
                        WeatherInfo wInfo = JsonUtils.getObject(response, WeatherInfo.class);
                        if (wInfo == null) {
                            break;
                        }
                        if (wInfo.getTempRange() != null) {
                            tempText.setText(wInfo.getTempRange());
                        }
                        if (wInfo.getWeatherType() != null) {
                            // The weather type string is used as the name of a drawable in this
                            // package; getIdentifier returns 0 when no drawable has that name.
                            weatherImage.setImageResource(getResources().getIdentifier(wInfo.getWeatherType(), "drawable", getApplicationInfo().packageName));
                        }
                        break;
                    default:
                        break;
                }
            }
        };
    }

    private void initViews() {
        tempText = (TextView) findViewById(R.id.tv_user_fragment_topbar_tmp);
        weatherImage = (ImageView) findViewById(R.id.iv_user_fragment_topbar_weather);
        settingsIcon = (ImageView) findViewById(R.id.tv_user_fragment_topbar_right);
        backText = (TextView) findViewById(R.id.tv_user_fragment_topbar_left);

        settingsIcon.setVisibility(View.GONE);
        backText.setGravity(Gravity.CENTER);
        // Blank text combined with the compound drawable set below makes the left slot show only
        // the close icon.
        backText.setText("          ");
        Drawable drawable = getResources().getDrawable(R.drawable.web_close);
        backText.setCompoundDrawablePadding(10);
        // Bounds are the drawable's minimum size shrunk by 7 px in width and 10 px in height; for
        // example, a 40×40 icon is drawn at 33×30.
        drawable.setBounds(0, 0, drawable.getMinimumWidth() - 7, drawable.getMinimumHeight() - 10);
        backText.setCompoundDrawables(drawable, null, null, null);

        backText.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // The caller receives result code 201 when this screen is closed with this button.
                setResult(201);
                finish();
            }
        });
        settingsIcon.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                Intent intent = new Intent(MyHallActivity.this, SettingActivity.class);
                startActivity(intent);
            }
        });
        avatarImage = (ImageView) findViewById(R.id.my_comment_header);
        nameText = (TextView) findViewById(R.id.my_comment_name);
        sexImage = (ImageView) findViewById(R.id.my_comment_sex);
        commentListLayout = (RelativeLayout) findViewById(R.id.comment_list_ll);

        contentList = (ListView) findViewById(R.id.can_content_view);
        profileLayout = (RelativeLayout)findViewById(R.id.my_comment_rl);

        // The footer sits inside a FrameLayout that stays in the list, so toggling the footer's
        // visibility shows or hides it without adding it again.
        loadMoreFooter = LayoutInflater.from(this).inflate(R.layout.common_loadmore_footer, null, true);
        FrameLayout fl = new FrameLayout(this);
        fl.addView(loadMoreFooter, 0, new FrameLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT));
        // The footer is added before setAdapter, which older ListView versions require.
        contentList.addFooterView(fl);

        listAdapter = new HallAdapter();
        listAdapter.setIsMine(true);
        contentList.setAdapter(listAdapter);

        loadMoreFooter.setVisibility(View.GONE);
        refreshLayout = (CanRefreshLayout) this.findViewById(R.id.refresh);
        refreshHeader = (ClassicRefreshView) this.findViewById(R.id.can_refresh_header);

        refreshHeader.setCompleteStr(getString(R.string.canrefresh_header_complete));
        refreshHeader.setPullStr(getString(R.string.canrefresh_header_pull_str));
        refreshHeader.setRefreshingStr(getString(R.string.canrefresh_header_loading));
        refreshHeader.setReleaseStr(getString(R.string.canrefresh_header_release));

        // This activity handles both gestures itself, through onRefresh and onLoadMore.
        refreshLayout.setOnRefreshListener(this);
        refreshLayout.setOnLoadMoreListener(this);

        profileLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

            }
        });
    }

    private void bindUserInfo() {
        String icon = userInfo.getImgUrl();
        // The avatar is loaded only when StringUtils.isBlank returns false for it. A value
        // starting with "http" is loaded as is; any other value is appended to the server's api
        // base.
        if (!StringUtils.isBlank(icon)) {
            if (icon.startsWith("http")) {
                Picasso.with(this)
                        .load(icon)
                        .placeholder(R.drawable.avatar_default)
                        .error(R.drawable.avatar_default)
                        .transform(new CircleTransform())
                        .into(avatarImage);
            } else {
                Picasso.with(this)
                        .load("http://hall.example/api" + icon)
                        .placeholder(R.drawable.avatar_default)
                        .error(R.drawable.avatar_default)
                        .transform(new CircleTransform())
                        .into(avatarImage);
            }
        }
        nameText.setText(userInfo.getNickName());
        // The icon is hidden when StringUtils.isBlank accepts the value and shown otherwise.
        if (StringUtils.isBlank(userInfo.getSex())) {
            sexImage.setVisibility(View.GONE);
        } else {
            sexImage.setVisibility(View.VISIBLE);
        }
        // The sex value is compared with the literal "男". Any other value, including null, selects
        // user_female, though a blank value already left the icon hidden.
        if ("男".equals(userInfo.getSex())) {
            sexImage.setImageResource(R.drawable.user_man);
        } else {
            sexImage.setImageResource(R.drawable.user_female);
        }
    }

    private void loadUserInfo() {
        String api_url = "https://hall.example/api/cust/detail";
        new IcityRequest(false, this, api_url, null) {
            @Override
            public void onIcityError(Call call, Exception e) {

            }

            @Override
            public void onIcityResponse(int requestCode, String response) {
                switch (requestCode) {
                    case 90502:
                        // The parsed object replaces userInfo and is bound at once. Other response
                        // codes and errors leave the header as laid out.
                        userInfo = JsonUtils.getObject(response, UserInfo.class);
                        bindUserInfo();
                        break;
                    default:
                        break;
                }
            }
        };
    }

    private void loadHallList() {
        // The progress dialog is shown for each page request and closed in both the error and the
        // response callbacks.
        progressHelper.showProgressDialog(this, "", getString(R.string.progressing));
        String api_url = "https://hall.example/api/cust/hall"
                + "?lat=" +
                LocationPrefs.getLat(activityContext) + "&lng=" +
                LocationPrefs.getlng(activityContext) + "&page=" + page + "&limit=12";
        new IcityRequest(false, this, api_url, null) {
            @Override
            public void onIcityError(Call call, Exception e) {

                progressHelper.closeProgressDialog();
                // Both completion calls are made because either a refresh or a load-more gesture
                // may have started the request.
                refreshLayout.refreshComplete();
                refreshLayout.loadMoreComplete();
            }

            @Override
            public void onIcityResponse(int requestCode, String response) {
                progressHelper.closeProgressDialog();
                switch (requestCode) {
                    case 90502:
                        PageInfo2 pageInfo = JsonUtils.getObject(response, PageInfo2.class);

                        // A refresh drops the old items before the new page is added; a load-more
                        // keeps them and appends the page.
                        if (isRefreshing) {
                            items.clear();
                        }
                        if (pageInfo != null) {
                            items.addAll(pageInfo.getItems());
                        }
                        // An empty merged list shows the empty-state view. That view is inflated
                        // and added to commentListLayout only the first time; later empty results
                        // just make it visible again.
                        if (items.size() == 0) {
                            items.clear();
                            hasMore = false;

                            LayoutInflater inflater = LayoutInflater.from(MyHallActivity.this);
                            if (emptyView == null) {
                                emptyView = inflater.inflate(R.layout.home_msg_news_of_day_listview_header, null, true);
                                RelativeLayout.LayoutParams lp = new RelativeLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
                                lp.alignWithParent = true;
                                lp.addRule(RelativeLayout.CENTER_IN_PARENT);
                                emptyView.setLayoutParams(lp);
                                commentListLayout.addView(emptyView);
                            } else {
                                emptyView.setVisibility(View.VISIBLE);
                            }
                        } else {
                            if (emptyView != null) {
                                emptyView.setVisibility(View.GONE);
                            }
                        }
                        listAdapter.SetData(items);
                        listAdapter.notifyDataSetChanged();

                        // Example: at page 1 with hasNextPage true, page becomes 2 for the next
                        // load-more. If hasNextPage is false or the body did not parse, load-more
                        // is disabled, and the footer appears only if some items are shown.
                        if (pageInfo != null && pageInfo.isHasNextPage()) {
                            page++;
                        } else {
                            hasMore = false;
                            refreshLayout.setLoadMoreEnabled(false);
                            if (items.size() != 0) {
                                loadMoreFooter.setVisibility(View.VISIBLE);
                            } else {
                                loadMoreFooter.setVisibility(View.GONE);
                            }
                        }

                        // Cleared here so that a following load-more appends instead of replacing.
                        isRefreshing = false;
                        refreshLayout.refreshComplete();
                        refreshLayout.loadMoreComplete();
                        break;
                    default:
                        // Unhandled response codes still end both gestures, leaving items and page
                        // unchanged.
                        refreshLayout.refreshComplete();
                        refreshLayout.loadMoreComplete();
                        break;
                }
            }
        };
    }

    @Override
    public void onRefresh() {
        // Resetting page, hasMore and load-more first means a refresh always starts from page 1,
        // even after the end of the list was reached.
        isRefreshing = true;
        page = 1;
        hasMore = true;
        refreshLayout.setLoadMoreEnabled(true);
        loadMoreFooter.setVisibility(View.GONE);
        loadHallList();
    }

    @Override
    public void onLoadMore() {
        // Once hasMore is false, the gesture is only ended so its animation does not hang.
        if (hasMore) {
            loadHallList();
        } else {
            refreshLayout.loadMoreComplete();
        }
    }

    @Override
    public void onBackPressed() {
        // Back sets the same result code 201 as the close button.
        setResult(201);
        super.onBackPressed();
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Any activity result with code 104 also finishes this screen.
        if(resultCode==104){
            finish();
        }
    }
}
