/*
 * Shows the user's own comments as a pull-to-refresh, paged list under a header with avatar, name
 * and sex icon, plus a weather readout in the top bar. onCreate binds the views and two popup
 * windows, requests the weather, and fills the profile from an Intent extra or from a profile
 * request. The list loads on every resume, because onResume calls onRefresh. onRefresh resets
 * paging and marks a refresh, loadComments fetches 12 comments per page and replaces or extends
 * commentList, and onLoadMore fetches further pages while hasMore holds. A result returned from a
 * started screen can close this screen or scroll the list back to the top.
 */
package com.caldanor.linyi.main.user;

import android.content.Intent;
import android.graphics.drawable.BitmapDrawable;
import android.os.Bundle;
import android.os.Handler;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.canyinghao.canrefresh.CanRefreshLayout;
import com.canyinghao.canrefresh.classic.ClassicRefreshView;
import com.squareup.picasso.Picasso;
import com.caldanor.linyi.R;
import com.caldanor.linyi.base.activity.BaseActivity;
import com.caldanor.linyi.base.json.JsonUtils;
import com.caldanor.linyi.base.json.ResponseParser;
import com.caldanor.linyi.base.net.IcityRequest;
import com.caldanor.linyi.base.net.RequestParams;
import com.caldanor.linyi.base.util.CircleTransform;
import com.caldanor.linyi.base.util.ProgressDialogHelper;
import com.caldanor.linyi.base.util.StringUtils;
import com.caldanor.linyi.base.util.ToastUtil;
import com.caldanor.linyi.main.common.adapter.CommentAdapter;
import com.caldanor.linyi.main.common.model.CommentPageBean;
import com.caldanor.linyi.main.common.model.WeatherInfo;
import com.caldanor.linyi.main.user.feedback.UserInfo;

import java.util.ArrayList;

import okhttp3.Call;

/**
 * 我的评论列表
 */
public class MyCommentActivity extends BaseActivity implements CanRefreshLayout.OnLoadMoreListener, CanRefreshLayout.OnRefreshListener {

    private ImageView topbarRightImage;
    private TextView topbarLeftText;

    private RelativeLayout backButton;

    private ListView listView;
    private CanRefreshLayout refreshLayout;
    private ClassicRefreshView refreshHeader;

    private RelativeLayout commentListLayout;

    /**
     * Backing list handed to the adapter; a refresh clears it only on a successful response, and
     * later pages are appended.
     */
    private ArrayList<CommentPageBean.CommentItem> commentList = new ArrayList<>();

    /**
     * Placeholder for an empty list, inflated on the first empty response and added to
     * commentListLayout; after that it is only toggled between VISIBLE and GONE.
     */
    private View emptyView;

    /**
     * Next page to request; reset to 1 by onRefresh and incremented only when a response reports a
     * further page.
     */
    private int page = 1;
    /**
     * Checked by onLoadMore; cleared when the list is empty or no next page is reported, and set
     * again only by onRefresh.
     */
    private boolean hasMore = true;

    /**
     * Set by onRefresh so the next successful page replaces commentList; cleared after that
     * response has been applied.
     */
    private boolean refreshing = false;

    /**
     * Footer row inside the list, shown only after the last page has arrived and the list is
     * non-empty.
     */
    private View footerView;

    /**
     * Profile shown in the header, taken from the launching Intent or fetched by loadUserInfo.
     */
    private UserInfo userInfo;
    private CommentAdapter adapter;
    /**
     * Container that gets an empty click listener in initViews.
     */
    private RelativeLayout commentLayout;

    private ImageView headerImage;
    private TextView nameText;
    private ImageView sexImage;

    private ProgressDialogHelper progressHelper = ProgressDialogHelper.getInstance();

    private TextView tempText;
    private ImageView weatherImage;

    /**
     * Lets loadComments show the blocking progress dialog only on its first call.
     */
    private boolean firstLoad = true;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_my_comment);
        initViews();
        loadWeather();

        // Without a profile under the "userInfoBean" key, the header stays empty until
        // loadUserInfo's response arrives.
        userInfo = (UserInfo) getIntent().getSerializableExtra("userInfoBean");
        if(userInfo != null){
            fillUserInfo();
        }else{
            loadUserInfo();
        }
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Reloads from page 1 on every resume, including the first one after onCreate.
        onRefresh();
    }

    /**
     * Requests the weather for the default province and the city from RequestParams.getCityName,
     * then shows the temperature range and a weather icon.
     */
    private void loadWeather() {
        String url = "https://service.example/app/owc/homeWeather?province=" + getString(R.string.default_province)
                + "&city=" + RequestParams.getCityName(this);

        new IcityRequest(false, this, url, null) {
            @Override
            public void onIcityError(Call request, Exception e) {

            }

            @Override
            public void onIcityResponse(int code, String response) {
                // The switch here does not use the code passed to the callback; it uses the code
                // ResponseParser.parseData returns for the raw body.
                int resultCode = new ResponseParser(MyCommentActivity.this).parseData(response);

                switch (resultCode) {
                    case 90502:
                        WeatherInfo data = JsonUtils.getObject(response, WeatherInfo.class);
                        if (data == null) {
                            break;
                        }
                        if (data.getTempRange() != null) {
                            tempText.setText(data.getTempRange());
                        }

                        if (data.getWeatherType() != null) {
                            // The weather type string is used as a drawable name in this app's
                            // package; getIdentifier returns 0 when no drawable has that name.
                            weatherImage.setImageResource(getResources().getIdentifier(data.getWeatherType(), "drawable", getApplicationInfo().packageName));
                        }
                        break;
                }
            }
        };
    }

    /**
     * Must run before anything else touches these fields, which is why onCreate calls it first.
     */
    private void initViews() {
        tempText = (TextView) findViewById(R.id.tv_user_fragment_topbar_tmp);
        weatherImage = (ImageView) findViewById(R.id.iv_user_fragment_topbar_weather);

        topbarRightImage = (ImageView) findViewById(R.id.tv_user_fragment_topbar_right);
        backButton = (RelativeLayout) findViewById(R.id.iv_common_back);
        backButton.setVisibility(View.VISIBLE);
        topbarLeftText = (TextView) findViewById(R.id.tv_user_fragment_topbar_left);

        topbarRightImage.setVisibility(View.GONE);

        topbarLeftText.setVisibility(View.GONE);

        backButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                setResult(201);
                finish();
            }
        });
        // The right image is hidden above, so this listener opens SettingActivity only if that
        // view is made visible again.
        topbarRightImage.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent(MyCommentActivity.this, SettingActivity.class);
                startActivity(intent);
            }
        });

        headerImage = (ImageView) findViewById(R.id.my_comment_header);
        nameText = (TextView) findViewById(R.id.my_comment_name);
        sexImage = (ImageView) findViewById(R.id.my_comment_sex);

        commentListLayout = (RelativeLayout) findViewById(R.id.comment_list_ll);

        listView = (ListView) findViewById(R.id.can_content_view);
        commentLayout = (RelativeLayout) findViewById(R.id.my_comment_rl);

        // The footer is wrapped in a FrameLayout so that only the inner view is hidden or shown,
        // while the wrapper stays registered as the list's footer.
        footerView = LayoutInflater.from(this).inflate(R.layout.common_loadmore_footer, null, true);
        FrameLayout frameLayout = new FrameLayout(this);
        frameLayout.addView(footerView, 0, new FrameLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT));

        listView.addFooterView(frameLayout);
        // The adapter is built with true as its second argument and receives commentList after
        // each successful load.
        adapter = new CommentAdapter(this, true);
        // 弹框（评论、他人评论），与评论列表页相同
        View ownView = LayoutInflater.from(this).inflate(R.layout.comment_popup, null);
        View otherView = LayoutInflater.from(this).inflate(R.layout.comment_popup_others, null);
        // Two popups of 160 by 75 pixels: the first holds delete and praise buttons, the second
        // holds reply and praise buttons.
        PopupWindow ownPopup = new PopupWindow(ownView, 160, 75);
        PopupWindow otherPopup = new PopupWindow(otherView, 160, 75);
        // Both popups get the same touch setup: focusable, touchable, closed by touches outside,
        // and given a background drawable.
        for (PopupWindow popup : new PopupWindow[]{ownPopup, otherPopup}) {
            popup.setFocusable(true);
            popup.setTouchable(true);
            popup.setOutsideTouchable(true);
            popup.setBackgroundDrawable(new BitmapDrawable());
        }
        // The adapter receives both popups, and every popup button below sends its clicks to the
        // adapter, which is therefore a View.OnClickListener.
        adapter.setPopup(ownPopup, otherPopup);
        otherView.findViewById(R.id.comment_popup_reply).setOnClickListener(adapter);
        ownView.findViewById(R.id.comment_popup_delete).setOnClickListener(adapter);
        ownView.findViewById(R.id.comment_popup_praise).setOnClickListener(adapter);
        otherView.findViewById(R.id.comment_popup_praise).setOnClickListener(adapter);
        listView.setAdapter(adapter);
        // Hidden until a response shows there is no next page.
        footerView.setVisibility(View.GONE);

        refreshLayout = (CanRefreshLayout) findViewById(R.id.refresh);
        refreshHeader = (ClassicRefreshView) findViewById(R.id.can_refresh_header);
        refreshHeader.setCompleteStr(getString(R.string.canrefresh_header_complete));
        refreshHeader.setPullStr(getString(R.string.canrefresh_header_pull_str));
        refreshHeader.setRefreshingStr(getString(R.string.canrefresh_header_loading));
        refreshHeader.setReleaseStr(getString(R.string.canrefresh_header_release));

        refreshLayout.setOnRefreshListener(this);
        refreshLayout.setOnLoadMoreListener(this);

        // 空监听，仅消费点击事件
        commentLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

            }
        });
    }

    private void fillUserInfo() {
        String imgUrl = userInfo.getImgUrl();
        if (!StringUtils.isBlank(imgUrl)) {
            if (imgUrl.startsWith("http")) {
                Picasso.with(this).load(imgUrl).placeholder(R.drawable.avatar_default).
                        error(R.drawable.avatar_default).transform(new CircleTransform()).into(headerImage);
            } else {
                Picasso.with(this).load("http://service.example/app" + imgUrl).placeholder(R.drawable.avatar_default).
                        error(R.drawable.avatar_default).transform(new CircleTransform()).into(headerImage);
            }
        }
        nameText.setText(userInfo.getNickName());
        // The sex icon is hidden when the value is blank. Otherwise user_man is used only for the
        // exact value "男", and user_female for any other value.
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
     * On code 90502 the parsed body replaces userInfo and the header is filled; errors and other
     * codes leave the header as it is.
     */
    private void loadUserInfo() {
        new IcityRequest(false, this, "https://service.example/app/cust/detail", null) {
            @Override
            public void onIcityError(Call request, Exception e) {

            }

            @Override
            public void onIcityResponse(int code, String response) {
                switch (code) {
                    case 90502:
                        userInfo = JsonUtils.getObject(response, UserInfo.class);
                        fillUserInfo();
                        break;
                }
            }
        };
    }

    /**
     * Requests page `page`, 12 comments per page. The response replaces or extends commentList,
     * toggles the empty view, hands the list to the adapter, and then advances paging or closes
     * it.
     */
    private void loadComments() {

        if (firstLoad) {
            progressHelper.showProgressDialog(this, "", getString(R.string.progressing));
            firstLoad = false;
        }

        String url = "https://service.example/app/cust/comments?page=" + page + "&limit=12";

        new IcityRequest(false, this, url, null) {

            @Override
            public void onIcityError(Call request, Exception e) {
                progressHelper.closeProgressDialog();
                // Unlike the weather and profile requests, a failed list request shows a toast
                // besides stopping the indicators.
                ToastUtil.showShortToast(MyCommentActivity.this, getString(R.string.common_error_server));
                refreshLayout.refreshComplete();
                refreshLayout.loadMoreComplete();
            }

            @Override
            public void onIcityResponse(int code, String response) {
                progressHelper.closeProgressDialog();

                switch (code) {
                    case 90502:

                        CommentPageBean data = JsonUtils.getObject(response, CommentPageBean.class);
                        // The clear happens only on success, so a failed refresh keeps the
                        // previous comments visible.
                        if (refreshing) {
                            commentList.clear();
                        }

                        if (data != null && data.getItems() != null) {
                            commentList.addAll(data.getItems());
                        }

                        // An empty list after merging means the user has no comments, so paging
                        // stops and the placeholder is shown.
                        if (commentList.size() == 0) {
                            commentList.clear();
                            hasMore = false;

                            LayoutInflater inflater = LayoutInflater.from(MyCommentActivity.this);

                            if (emptyView == null) {
                                emptyView = inflater.inflate(R.layout.home_msg_news_of_day_listview_header, null, true);

                                RelativeLayout.LayoutParams param = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.MATCH_PARENT,
                                        RelativeLayout.LayoutParams.WRAP_CONTENT);

                                param.alignWithParent = true;
                                param.addRule(RelativeLayout.CENTER_IN_PARENT);
                                emptyView.setLayoutParams(param);

                                // The parent is a RelativeLayout, and the CENTER_IN_PARENT rule
                                // above centers the placeholder over the list area.
                                commentListLayout.addView(emptyView);
                            } else {
                                emptyView.setVisibility(View.VISIBLE);
                            }
                        } else {
                            if (emptyView != null) {
                                emptyView.setVisibility(View.GONE);
                            }
                        }

                        adapter.setData(commentList);
                        adapter.notifyDataSetChanged();

                        // Example: a page 1 response with hasNextPage true moves page to 2 for the
                        // next load-more. If it is false, load-more is disabled and the footer
                        // appears under a non-empty list.
                        if (data != null && data.isHasNextPage()) {
                            page++;
                        } else {
                            hasMore = false;
                            refreshLayout.setLoadMoreEnabled(false);
                            if (commentList.size() != 0) {
                                footerView.setVisibility(View.VISIBLE);
                            } else {
                                footerView.setVisibility(View.GONE);
                            }
                        }

                        // Both completion calls run whichever gesture started the request, which
                        // ends whatever indicator is active.
                        refreshing = false;
                        refreshLayout.refreshComplete();
                        refreshLayout.loadMoreComplete();
                        break;
                    // Any other code only stops the indicators; the list, page and flags keep
                    // their values.
                    default:
                        refreshLayout.refreshComplete();
                        refreshLayout.loadMoreComplete();
                        break;
                }
            }
        };
    }

    @Override
    public void onRefresh() {
        refreshing = true;
        page = 1;
        hasMore = true;
        refreshLayout.setLoadMoreEnabled(true);
        footerView.setVisibility(View.GONE);
        loadComments();
    }

    @Override
    public void onLoadMore() {
        if (hasMore) {
            loadComments();
        } else {
            refreshLayout.loadMoreComplete();
        }
    }

    @Override
    public void onBackPressed() {
        // The back key returns the same result code 201 as the back button.
        setResult(201);
        super.onBackPressed();
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Result 104 finishes this screen whatever the request code. Only request 109 paired with
        // result 108 scrolls the list to the top; for example, request 109 with result 104
        // finishes the screen rather than scrolling.
        if (resultCode == 104) {
            finish();
        } else if (109 == requestCode && resultCode == 108) {
            scrollToListviewTop(listView);
        }
    }

    // 反复平滑滚动，直到列表回到顶部
    public static void scrollToListviewTop(final AbsListView listView) {
        // The first scroll starts at once. new Handler() binds to the calling thread's Looper, so
        // this must be called on a thread that has one, such as the main thread.
        listView.smoothScrollToPosition(0);
        final Handler handler = new Handler();
        handler.postDelayed(new Runnable() {

            @Override
            public void run() {
                // Every 100 ms the first visible position is checked. While it is above 0 the
                // scroll is issued again and the check rescheduled, and the chain stops once row 0
                // is the first visible row.
                if (listView.getFirstVisiblePosition() > 0) {
                    listView.smoothScrollToPosition(0);
                    handler.postDelayed(this, 100);
                }
            }
        }, 100);
    }
}
