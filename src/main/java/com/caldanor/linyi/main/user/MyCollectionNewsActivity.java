/*
 * Shows the user's favorited news as a pull-to-refresh, paged list under a header with the user's
 * avatar, name and sex icon, plus a weather readout in the top bar. onCreate binds the views,
 * starts the weather request, and fills the header either from an Intent extra or from a profile
 * request. The list itself is loaded on every resume, because onResume calls onRefresh. onRefresh
 * resets paging and marks a refresh, loadNews fetches one page of 12 and replaces or extends
 * newsList, and onLoadMore fetches further pages while hasMore holds. The back button, the hidden
 * left text and the back key all return result 201.
 */
package com.caldanor.linyi.main.user;

import android.content.Intent;
import android.os.Bundle;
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
import com.caldanor.linyi.main.news.adapter.NewsListAdapter;
import com.caldanor.linyi.main.news.model.PageBean;
import com.caldanor.linyi.main.user.feedback.UserInfo;

import java.util.ArrayList;

import okhttp3.Call;

/**
 * 我收藏的新闻列表
 */
public class MyCollectionNewsActivity extends BaseActivity implements CanRefreshLayout.OnLoadMoreListener, CanRefreshLayout.OnRefreshListener {

    private ImageView topbarRightImage;
    private TextView topbarLeftText;

    private RelativeLayout backButton;

    private RelativeLayout collectionNewsLayout;
    private ImageView headerImage;
    private TextView nameText;
    private ImageView sexImage;

    private NewsListAdapter adapter;

    private TextView tempText;
    private ImageView weatherImage;

    private RelativeLayout commentListLayout;

    private ListView listView;
    private CanRefreshLayout refreshLayout;
    private ClassicRefreshView refreshHeader;

    /**
     * Backing list handed to the adapter; a refresh clears it only once a successful response
     * arrives, and each later page is appended to it.
     */
    private ArrayList<PageBean.NewsItem> newsList = new ArrayList<>();

    /**
     * Placeholder for an empty list, inflated on the first empty response and added to
     * commentListLayout; after that it is only toggled between VISIBLE and GONE.
     */
    private View emptyView;

    /**
     * Next page number to request; onRefresh resets it to 1 and it is incremented only when a
     * response reports a further page, so after pages 1 and 2 both report one it holds 3.
     */
    private int page = 1;
    /**
     * Checked by onLoadMore; cleared when the list is empty or no next page is reported, and set
     * again only by onRefresh.
     */
    private boolean hasMore = true;

    /**
     * Set by onRefresh so the next successful page replaces newsList instead of being appended;
     * cleared once that response has been applied.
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

    private ProgressDialogHelper progressHelper = ProgressDialogHelper.getInstance();

    /**
     * Lets loadNews show the blocking progress dialog only on its first call; later loads rely on
     * the refresh layout's own indicators.
     */
    private boolean firstLoad = true;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_my_collection_news);
        initViews();
        // The weather request is independent of the profile and the list, and its response touches
        // only tempText and weatherImage.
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

        // Reloads from page 1 on every resume, including the first one after onCreate, so
        // returning to this screen shows the current favorites.
        onRefresh();
    }

    /**
     * Requests the weather for the default province and the city from RequestParams.getCityName,
     * then shows the temperature range and a weather icon.
     */
    private void loadWeather() {
        String url = "https://service.example/app/owc/homeWeather?province="+getString(R.string.default_province)
                +"&city="+RequestParams.getCityName(this);

        // Constructing the anonymous IcityRequest sends it; errors are ignored, so the top bar
        // keeps its layout defaults.
        new IcityRequest(false, this, url, null) {
            @Override
            public void onIcityError(Call request, Exception e) {

            }

            @Override
            public void onIcityResponse(int code, String response) {
                // Only code 90502 is handled; any other code leaves the weather views unchanged.
                switch (code) {
                    case 90502:
                        WeatherInfo data = JsonUtils.getObject(response, WeatherInfo.class);
                        if(data == null){
                            break;
                        }
                        if(data.getTempRange() != null){
                            tempText.setText(data.getTempRange());
                        }

                        if(data.getWeatherType() != null){
                            // The weather type string is used as a drawable name in this app's
                            // package; getIdentifier returns 0 when no drawable has that name.
                            weatherImage.setImageResource(getResources().getIdentifier(data.getWeatherType(),"drawable", getApplicationInfo().packageName));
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
        // The left text is hidden, yet it gets the same close action as the back button: result
        // 201, then finish.
        topbarLeftText.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                setResult(201);
                finish();
            }
        });
        backButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                setResult(201);
                finish();
            }
        });

        headerImage = (ImageView) findViewById(R.id.my_collection_news_header);
        nameText = (TextView) findViewById(R.id.my_collection_news_name);
        sexImage = (ImageView) findViewById(R.id.my_collection_news_sex);

        commentListLayout = (RelativeLayout) findViewById(R.id.comment_list_ll);

        listView = (ListView) findViewById(R.id.can_content_view);
        refreshLayout = (CanRefreshLayout) findViewById(R.id.refresh);
        refreshHeader = (ClassicRefreshView) findViewById(R.id.can_refresh_header);
        refreshHeader.setCompleteStr(getString(R.string.canrefresh_header_complete));
        refreshHeader.setPullStr(getString(R.string.canrefresh_header_pull_str));
        refreshHeader.setRefreshingStr(getString(R.string.canrefresh_header_loading));
        refreshHeader.setReleaseStr(getString(R.string.canrefresh_header_release));

        refreshLayout.setOnRefreshListener(this);
        refreshLayout.setOnLoadMoreListener(this);

        collectionNewsLayout = (RelativeLayout) findViewById(R.id.my_collection_news_rl);

        // The footer is wrapped in a FrameLayout so that only the inner view is hidden or shown,
        // while the wrapper stays registered as the list's footer.
        footerView = LayoutInflater.from(this).inflate(R.layout.common_loadmore_footer, null, true);
        FrameLayout frameLayout = new FrameLayout(this);
        frameLayout.addView(footerView, 0, new FrameLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT));

        listView.addFooterView(frameLayout);
        // The adapter is switched to its isMine(true) mode and receives newsList after each
        // successful load.
        adapter = new NewsListAdapter(this, "");
        adapter.isMine(true);
        listView.setAdapter(adapter);
        // Hidden until a response shows there is no next page.
        footerView.setVisibility(View.GONE);

        // 空监听，仅消费点击事件
        collectionNewsLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

            }
        });
    }

    private void fillUserInfo(){
        String imgUrl = userInfo.getImgUrl();
        if(!StringUtils.isBlank(imgUrl)){
            if(imgUrl.startsWith("http")){
                Picasso.with(this).load(imgUrl).placeholder(R.drawable.avatar_default).
                        error(R.drawable.avatar_default).transform(new CircleTransform()).into(headerImage);
            }else {
                Picasso.with(this).load("http://service.example/app"+imgUrl).placeholder(R.drawable.avatar_default).
                        error(R.drawable.avatar_default).transform(new CircleTransform()).into(headerImage);
            }
        }
        nameText.setText(userInfo.getNickName());
        // The sex icon is hidden when the value is blank. Otherwise user_man is used only for the
        // exact value "男", and user_female for any other value.
        if(StringUtils.isBlank(userInfo.getSex())){
            sexImage.setVisibility(View.GONE);
        }else{
            sexImage.setVisibility(View.VISIBLE);
        }
        if("男".equals(userInfo.getSex())){
            sexImage.setImageResource(R.drawable.user_man);
        }else{
            sexImage.setImageResource(R.drawable.user_female);
        }
    }

    /**
     * On code 90502 the parsed body replaces userInfo and the header is filled; errors and other
     * codes leave the header as it is.
     */
    private void loadUserInfo(){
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
     * Requests page `page`, 12 items per page. The response replaces or extends newsList, toggles
     * the empty view, hands the list to the adapter, and then advances paging or closes it.
     */
    private void loadNews() {
        if(firstLoad){
            progressHelper.showProgressDialog(this, "", getString(R.string.progressing));
            firstLoad = false;
        }
        String url = "https://service.example/app/cust/favoriteNews?page=" + page + "&limit=12";

        new IcityRequest(false, this, url, null) {

            @Override
            public void onIcityError(Call request, Exception e) {
                progressHelper.closeProgressDialog();
                refreshLayout.refreshComplete();
                refreshLayout.loadMoreComplete();
            }

            @Override
            public void onIcityResponse(int code, String response) {
                // The dialog is closed on every response and on every error, so it cannot stay up
                // after the first load.
                progressHelper.closeProgressDialog();
                switch (code) {
                    case 90502:
                        PageBean data = JsonUtils.getObject(response, PageBean.class);
                        // The clear happens only on success, so a failed refresh keeps the
                        // previous items on screen.
                        if (refreshing) {
                            newsList.clear();
                        }

                        if(data!=null && data.getItems()!=null){
                            newsList.addAll(data.getItems());
                        }

                        // An empty list after merging means there are no favorites, so paging
                        // stops and the placeholder is shown.
                        if(newsList.size() == 0){
                            hasMore = false;

                            LayoutInflater inflater = LayoutInflater.from(MyCollectionNewsActivity.this);

                            if(emptyView == null){
                                emptyView = inflater.inflate(R.layout.home_msg_news_of_day_listview_header, null, true);

                                RelativeLayout.LayoutParams param = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.MATCH_PARENT,
                                        RelativeLayout.LayoutParams.WRAP_CONTENT);

                                param.alignWithParent = true;
                                param.addRule(RelativeLayout.CENTER_IN_PARENT);
                                emptyView.setLayoutParams(param);

                                // The parent is a RelativeLayout, and the CENTER_IN_PARENT rule
                                // above centers the placeholder over the list area.
                                commentListLayout.addView(emptyView);
                            }else{
                                emptyView.setVisibility(View.VISIBLE);
                            }
                        }else{
                            if(emptyView != null){
                                emptyView.setVisibility(View.GONE);
                            }
                        }

                        adapter.setData(newsList);
                        adapter.notifyDataSetChanged();

                        // Example: a page 1 response with hasNextPage true moves page to 2 for the
                        // next load-more. If it is false, load-more is disabled and the footer
                        // appears under a non-empty list.
                        if(data != null && data.isHasNextPage()){
                            page ++;
                        }else{
                            hasMore = false;
                            refreshLayout.setLoadMoreEnabled(false);
                            if(newsList.size() != 0){
                                footerView.setVisibility(View.VISIBLE);
                            }else{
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
        loadNews();
    }

    @Override
    public void onLoadMore() {
        if (hasMore) {
            loadNews();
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

    }
}
