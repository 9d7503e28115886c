/*
 * Builds and runs a home screen: a pull-to-refresh list whose header holds an image banner, a
 * two-line scrolling marquee of work-news titles, service shortcut tiles and a days-since-install
 * counter, under a top bar with a city dropdown, a second city label, search and message buttons.
 * onCreateView wires the views and starts the first loads. The news, hot-news and city requests
 * first fetch the server time, combine it with the stored access token through
 * EncryptUtils.encryptToken, and send the query with that token; results are parsed into fields,
 * and the news list also feeds the marquee. The dropdown keeps its open or closed state in the
 * integer tag of cityText, and the chosen city is shared through MyApplication so that resuming or
 * re-showing the fragment can restore the labels. Pull-to-refresh reloads only the news list and
 * is throttled by a flag that a timer resets after ten seconds.
 */
package com.caldanor.linyi.main.government.fragment;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.SharedPreferences;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.os.Handler;
import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.ExpandableListView;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.caldanor.linyi.R;
import com.caldanor.linyi.base.app.MyApplication;
import com.caldanor.linyi.base.bean.NoticeBean;
import com.caldanor.linyi.base.json.JsonUtils;
import com.caldanor.linyi.base.net.GovRequest;
import com.caldanor.linyi.base.net.IcityRequest;
import com.caldanor.linyi.base.util.DateUtil;
import com.caldanor.linyi.base.util.DeviceUtils;
import com.caldanor.linyi.base.util.EncryptUtils;
import com.caldanor.linyi.base.util.LoginJumper;
import com.caldanor.linyi.base.util.ProgressDialogHelper;
import com.caldanor.linyi.base.util.StringUtils;
import com.caldanor.linyi.base.util.ToastUtil;
import com.caldanor.linyi.base.view.NoDoubleClickListener;
import com.caldanor.linyi.base.view.XListView.XListView;
import com.caldanor.linyi.main.common.CaptureActivity;
import com.caldanor.linyi.main.common.CityListActivity;
import com.caldanor.linyi.main.common.MessageListActivity;
import com.caldanor.linyi.main.common.SearchHomeActivity;
import com.caldanor.linyi.main.government.BusinessAppraiseActivity;
import com.caldanor.linyi.main.government.BusinessComplaintActivity;
import com.caldanor.linyi.main.government.HallMapActivity;
import com.caldanor.linyi.main.government.MyAdvisoryActivity;
import com.caldanor.linyi.main.government.NewSearchActivity;
import com.caldanor.linyi.main.government.ProgressQueryActivity;
import com.caldanor.linyi.main.government.UPMarqueeView;
import com.caldanor.linyi.main.government.model.ArrayResponse;
import com.caldanor.linyi.main.government.model.MenuResponse;
import com.caldanor.linyi.main.government.model.QueryResponse;
import com.caldanor.linyi.main.government.adapter.CityAdapter;
import com.caldanor.linyi.main.government.adapter.CityExpandableAdapter;
import com.caldanor.linyi.main.government.whactivity.MoreNewsActivity;
import com.caldanor.linyi.main.government.whactivity.NewsDetailActivity;
import com.caldanor.linyi.main.government.whactivity.WHh5Activity;
import com.caldanor.linyi.main.government.whactivity.WHhallh5Activity;
import com.caldanor.linyi.main.user.fragment.HomePageUserLoginFragment;
import com.zhouwei.mzbanner.MZBannerView;
import com.zhy.http.okhttp.OkHttpUtils;
import com.zhy.http.okhttp.callback.StringCallback;

import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Timer;
import java.util.TimerTask;

import okhttp3.Call;

import org.json.JSONObject;

/**
 * The fragment handles header tile clicks, XListView refresh callbacks and banner page clicks
 * itself, so all three are routed to methods of this class.
 */
public class HomeDynamicNewPageFragment extends Fragment implements View.OnClickListener, XListView.OnXListViewListener, MZBannerView.BannerPageClickListener {

    FrameLayout newsDayLayout;
    private XListView newsListView;
    View headView;

    /**
     * Host activity captured in onAttach; it is the Context for intents, dialogs, inflation and
     * login checks, so every method that uses it needs the fragment attached.
     */
    private Activity activity;
    /**
     * Currently chosen city name; refreshed from MyApplication when the fragment is shown again
     * and when the dropdown opens, and written when a city is picked.
     */
    private String choiceCity = "";
    private boolean resumed=false;
    private int tabIndex = 0;
    private NoticeBean newsBean;
    /**
     * News items behind the marquee; replaced with a fresh list at the start of each news fetch
     * and filled from the parsed response.
     */
    private List<NoticeBean.NoticeDetailBean> newsEntries;
    private ArrayResponse noticeBean;
    /**
     * Notice items filled by getNoticDataFromNet from the notice-list response.
     */
    private List<Object> noticeEntries;
    private String refreshTime;
    private SharedPreferences userPrefs;

    private UPMarqueeView marqueeView;

    private MZBannerView bannerView;
    private QueryResponse bannerList;

    private ProgressDialogHelper progressHelper = ProgressDialogHelper.getInstance();
    /**
     * Throttle for pull-to-refresh: false for ten seconds after a refresh starts, see onRefresh.
     */
    private boolean canRefresh = true;
    public Handler handler = null;
    private QueryResponse hotNewsList;
    private RelativeLayout commonTitleLayout;
    private RelativeLayout actionBarBg;
    /**
     * Left top-bar label that opens the in-place city dropdown; its tag is 0 while the dropdown is
     * closed and 1 while it is open.
     */
    public TextView cityText;
    private TextView searchText;
    private RelativeLayout mainSearchLayout;
    private ImageView searchIcon;

    private ImageView msgIcon;

    private ImageView scanIcon;
    private ExpandableListView cityListView;
    private CityExpandableAdapter cityAdapter;
    private int titleHeight;
    private int topMargin;
    private int scrollHeight;
    /**
     * Gap between the city label text and its arrow icon, read once in onCreateView and reused
     * every time the arrow is swapped.
     */
    private int drawablePadding;
    private RelativeLayout questionLayout;
    private RelativeLayout consultLayout;
    private TextView daySizeText;
    /**
     * titleTexts, iconIds and describeTexts are parallel arrays: index i gives the title,
     * description and icon of one HomeListAdapter row, and onMenuItemClick(i) handles its tap.
     */
    private String[] titleTexts;
    private int[] iconIds;
    private String[] describeTexts;
    /**
     * Second city label, set to the default city at start and refreshed from MyApplication on
     * resume and on a result with code 100; tapping it opens CityListActivity.
     */
    public TextView cityNameText;

    @Override
    public void onAttach(Activity activity) {
        super.onAttach(activity);
        // Stored here because onAttach runs before onCreateView, which needs the activity for
        // SharedPreferences and the first requests.
        this.activity = activity;
    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {

        // Inflated with a null parent, so the root's XML layout params are not resolved against a
        // container.
        View view = inflater.inflate(R.layout.home_page_frgm_home_new, null);
        newsDayLayout = (FrameLayout) view.findViewById(R.id.ll_msg_news_of_day);
        newsListView = (XListView) view.findViewById(R.id.can_content_view);

        // The header is inflated on its own and attached to the XListView below; initViews looks
        // up the banner, marquee, counter and tiles inside it.
        headView = inflater.inflate(R.layout.home_page_new_headview, null);

        // getDimension returns a float that the cast truncates, while the pixel-offset calls
        // already return whole pixels.
        drawablePadding = (int) getResources().getDimension(R.dimen.title_drawable_padding_home);
        titleHeight = (int) getResources().getDimensionPixelOffset(R.dimen.title_height);
        topMargin = (int) getResources().getDimensionPixelOffset(R.dimen.topMargin);
        scrollHeight = (int) getResources().getDimensionPixelOffset(R.dimen.title_scroll_height);
        MyApplication.get().logger.d("#####  ##### titleHeight=" + titleHeight);

        userPrefs = activity.getSharedPreferences("userInfo", Context.MODE_PRIVATE);
        // updateDownDays writes daySizeText, so it has to follow initViews; the news and hot-news
        // callbacks use newsListView and, for news, marqueeView, which initViews has assigned by
        // the time it returns.
        getNewsDataFromNet();
        initViews(view, headView);
        initData();

        updateDownDays();//下载天数
        requestHotNews();


        // The header is added before setAdapter, the order older ListView versions require; with a
        // null adapter the list shows only the header.
        newsListView.addHeaderView(headView);
        newsListView.setAdapter(null);
        // 禁用上拉加载更多
        newsListView.setPullLoadEnable(false);
        newsListView.setPullLoadEnable(false);
        // 启用和禁用下拉刷新
        newsListView.setPullRefreshEnable(true);
        // 设置XListViewListener监听，对应的有下拉刷新和上拉加载更多
        newsListView.setXListViewListener(this);

        newsListView.setOnScrollListener(new AbsListView.OnScrollListener() {
            @Override
            public void onScrollStateChanged(AbsListView absListView, int i) {

            }

            @Override
            public void onScroll(AbsListView absListView, int firstVisibleItem, int visibleItemCount, int i2) {
            }
        });


        IntentFilter filter = new IntentFilter();
        filter.addAction("action.msg.updateUI");
        filter.addAction("action.net.updateUI");

        return view;
    }

    /**
     * Shows whole days since the stored download time. MyApplication keeps that time as a string
     * in which "0" means not yet recorded: the first call stores the current epoch milliseconds
     * and shows 0, later calls parse the stored value and hand the difference to formatTime.
     * Example: stored 1,000 and now 172,801,000 gives 172,800,000 ms, shown as "2".
     */
    private void updateDownDays() {
        long time = new Date().getTime();
        if ("0".equals(MyApplication.get().getdownDateTime())) {
            MyApplication.get().setdownDateTime(time);
            daySizeText.setText("0");
        } else {
            MyApplication.get().logger.e(MyApplication.get().getdownDateTime());
            Long preTime = Long.parseLong(MyApplication.get().getdownDateTime());
            Long downTime = time - preTime;
            MyApplication.get().logger.e(downTime);
            String number = formatTime(downTime);
            // formatTime returns a built string on every normal return, so this check passes
            // whenever it returns.
            if (number != null) {
                daySizeText.setText(formatTime(downTime));
            }
        }
    }

    /**
     * 返回时长对应的天数
     */
    public static String formatTime(Long ms) {
        // Reduces a duration to whole days by dividing by dd = 1000 * 60 * 60 * 24 = 86,400,000
        // ms, which fits in an Integer; only the day count reaches the result. Example: 90,000,000
        // ms gives day = 1, so "1"; 3,600,000 ms gives day = 0, and a negative duration gives day
        // <= 0, both returning "0".
        Integer ss = 1000;
        Integer mi = ss * 60;
        Integer hh = mi * 60;
        Integer dd = hh * 24;

        Long day = ms / dd;
        Long hour = (ms - day * dd) / hh;
        Long minute = (ms - day * dd - hour * hh) / mi;
        Long second = (ms - day * dd - hour * hh - minute * mi) / ss;
        Long milliSecond = ms - day * dd - hour * hh - minute * mi - second * ss;

        StringBuffer sb = new StringBuffer();
        if (day > 0) {
            MyApplication.get().logger.e(">0");
            sb.append(day);
        } else {
            MyApplication.get().logger.e("<0");
            sb.append("0");
        }
        return sb.toString();
    }

    private void initData() {
        // The icon array below holds four entries, so the two string arrays must not be longer
        // than four, or onBindViewHolder reads past the end of iconIds.
        titleTexts = getResources().getStringArray(R.array.home_page_new_list_title);
        iconIds = new int[]{R.drawable.capacity_answers, R.drawable.home_site, R.drawable.work_evaluate, R.drawable.work_complaint};
        describeTexts = getResources().getStringArray(R.array.home_page_new_list_describe);
    }

    @Override
    public void onActivityCreated(@Nullable Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
    }

    @Override
    public void onResume() {
        super.onResume();

        // resumed is true between onResume and the next onPause or onDestroy.
        resumed=true;
        // On resume the list header shows the refresh time saved in MyApplication, not the current
        // time.
        updateRefreshTime(false);

        // Banner auto-scroll starts here and is paused in onPause, so it runs only while the
        // fragment is resumed.
        bannerView.start();

        MyApplication.get().logger.e(MyApplication.get().getChoiceCityName());

        // Re-reading the chosen city picks up a change made while another screen was in front,
        // such as CityListActivity.
        cityNameText.setText(MyApplication.get().getChoiceCityName());
    }

    @Override
    public void onHiddenChanged(boolean hidden) {
        super.onHiddenChanged(hidden);

        // When shown again, adopts the city chosen elsewhere and redraws the label with the down
        // arrow; when hidden, closes the dropdown and resets the tag to 0 so the next tap opens it
        // again. A blank city name leaves the label text unchanged in both branches.
        if (!hidden) {

            String city = MyApplication.get().getChoiceCityName();
            if (!choiceCity.equals(city)) {
                choiceCity = city;
            }

            if (!StringUtils.isBlank(choiceCity)) {
                cityText.setText(choiceCity);

            }
            Drawable handleBtn = getResources().getDrawable(R.drawable.city_down_arrow);

            cityText.setCompoundDrawablePadding(drawablePadding);
            cityText.setCompoundDrawablesWithIntrinsicBounds(null, null, handleBtn, null);
        } else if (hidden) {
            cityText.setTag(0);
            cityListView.setVisibility(View.GONE);
            if (!StringUtils.isBlank(choiceCity)) {
                cityText.setText(choiceCity);

            }

            Drawable handleBtn = getResources().getDrawable(R.drawable.city_down_arrow);

            cityText.setCompoundDrawablePadding(drawablePadding);
            cityText.setCompoundDrawablesWithIntrinsicBounds(null, null, handleBtn, null);
        }
    }

    /**
     * Looks up the views of the page root and the header and wires listeners. Most header tiles,
     * the marquee and the search icon share searchClickListener, which switches on view id, while
     * home_question and home_consult go to onClick.
     */
    private void initViews(View view, View headView) {
        questionLayout = headView.findViewById(R.id.home_question);
        questionLayout.setOnClickListener(this);
        consultLayout = headView.findViewById(R.id.home_consult);
        consultLayout.setOnClickListener(this);
        daySizeText = headView.findViewById(R.id.home_daysize);

        /** common_title */
        commonTitleLayout = (RelativeLayout) view.findViewById(R.id.common_title_rl);
        actionBarBg = (RelativeLayout) view.findViewById(R.id.actionbar_tile_bg);
        DeviceUtils.initMarginTopWithStatusBarHeight(actionBarBg, getActivity());
        mainSearchLayout = (RelativeLayout) view.findViewById(R.id.main_search_rl);
        searchText = (TextView) view.findViewById(R.id.main_search_tv);

        actionBarBg.setBackgroundResource(R.color.white);
        commonTitleLayout.setBackgroundResource(R.color.white);
        mainSearchLayout.setBackgroundResource(R.drawable.rounded_editview_new);

        cityText = (TextView) view.findViewById(R.id.tv_fragment_topbar_left);
        cityNameText = (TextView) view.findViewById(R.id.tv_fragment_topbar_left1);

        cityNameText.setText("临沂市");

        cityNameText.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Started through the activity with request code 111, so the result reaches the
                // host activity's onActivityResult rather than this fragment's; onResume re-reads
                // the chosen city either way.
                Intent intent = new Intent(activity, CityListActivity.class);
                activity.startActivityForResult(intent, 111);
            }
        });
        cityListView = (ExpandableListView) view.findViewById(R.id.home_page_gov_city_list);

        marqueeView = headView.findViewById(R.id.gov_scrolltop);
        marqueeView.setOnClickListener(searchClickListener);

        msgIcon = (ImageView) view.findViewById(R.id.iv_fragment_topbar_msg);
        scanIcon = (ImageView) view.findViewById(R.id.iv_fragment_topbar_zxing);
        scanIcon.setVisibility(View.GONE);

        // The top bar starts from the app's city name; setTopbarCityName below then binds the
        // dropdown listeners.
        choiceCity = MyApplication.get().getCityName();
        cityText = (TextView) view.findViewById(R.id.tv_fragment_topbar_left);
        cityText.setTextColor(getResources().getColor(R.color.black));
        searchIcon = (ImageView) view.findViewById(R.id.search_news);
        searchIcon.setVisibility(View.VISIBLE);
        searchIcon.setOnClickListener(searchClickListener);
        cityListView = (ExpandableListView) view.findViewById(R.id.home_page_gov_city_list);
        // Picking a city closes the dropdown, resets the tag, stores the name in MyApplication for
        // onResume and onHiddenChanged, and reloads the news list; the news request itself sends a
        // fixed region code, so only the labels depend on the pick.
        cityAdapter = new CityExpandableAdapter(activity, new CityAdapter.OnCityClickListener() {
            @Override
            public void onCityClick(MenuResponse.MenuNode.MenuSubNode node) {
                String name = node.getTitle();
                cityText.setText(name);
                choiceCity = name;

                cityListView.setVisibility(View.GONE);
                cityText.setTag(0);
                MyApplication.get().setChoiceCityName(name);
                Drawable handleBtn = getResources().getDrawable(R.drawable.city_down_arrow);
                cityText.setCompoundDrawablePadding(drawablePadding);
                cityText.setCompoundDrawablesWithIntrinsicBounds(null, null, handleBtn, null);
                getNewsDataFromNet();

            }
        });
        cityListView.setAdapter(cityAdapter);
        cityListView.setGroupIndicator(null);
        // Tapping the group header resets to the default city and writes the fixed region code
        // into both the city code and the banner region that getNoticDataFromNet sends. Returning
        // true marks the click as handled, so the list does not collapse or expand the group.
        cityListView.setOnGroupClickListener(new ExpandableListView.OnGroupClickListener() {
            @Override
            public boolean onGroupClick(ExpandableListView parent, View v, int groupPosition, long id) {
                cityText.setText("临沂市");
                choiceCity = "临沂市";
                cityListView.setVisibility(View.GONE);
                cityText.setTag(0);
                MyApplication.get().setChoiceCityName("临沂市");
                MyApplication.get().setChoiceCityCode("371300000000");
                MyApplication.get().setBannerRegionId("371300000000");

                Drawable handleBtn = getResources().getDrawable(R.drawable.city_down_arrow);
                cityText.setCompoundDrawablePadding(drawablePadding);
                cityText.setCompoundDrawablesWithIntrinsicBounds(null, null, handleBtn, null);
                return true;
            }
        });


        // Must run after cityListView, cityAdapter, mainSearchLayout, msgIcon and scanIcon are
        // assigned, since bindTopbarListeners uses all of them.
        setTopbarCityName(choiceCity);


        bannerView = (MZBannerView) headView.findViewById(R.id.banner);
        // Banner pages advance every 4000 ms while the banner is started.
        bannerView.setDelayedTime(4000);
        bannerView.setBannerPageClickListener(this);

        TextView advisory = (TextView) headView.findViewById(R.id.home_page_new_tv5);//办事指南
        TextView myAdvisory = (TextView) headView.findViewById(R.id.home_page_new_tv6);//我的办件
        TextView busAppraise = (TextView) headView.findViewById(R.id.home_page_new_tv7);//办事评价
        TextView govQuery = (TextView) headView.findViewById(R.id.home_page_new_tv8);//办件查询
        TextView highway = (TextView) headView.findViewById(R.id.home_page_new_tv9);//高速路况
        TextView drive = (TextView) headView.findViewById(R.id.home_page_new_tv10);//驾驶证记分
        TextView weather = (TextView) headView.findViewById(R.id.home_page_new_tv11);//气象服务
        TextView air = (TextView) headView.findViewById(R.id.home_page_new_tv12);//空气质量
        advisory.setOnClickListener(searchClickListener);
        myAdvisory.setOnClickListener(searchClickListener);
        busAppraise.setOnClickListener(searchClickListener);
        govQuery.setOnClickListener(searchClickListener);
        highway.setOnClickListener(searchClickListener);
        drive.setOnClickListener(searchClickListener);
        weather.setOnClickListener(searchClickListener);
        air.setOnClickListener(searchClickListener);
    }

    @Override
    public void onPageClick(View view, int position) {
        Intent intent = new Intent(activity, NewsDetailActivity.class);
        intent.putExtra("infor_title", bannerList.getData().get(position).getNAME());
        intent.putExtra("item_id", bannerList.getData().get(position).getID());
        activity.startActivity(intent);
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.home_question:
                MyApplication.get().logger.e("home_question");
                Intent intent = new Intent(activity,WHhallh5Activity.class);
                intent.putExtra("comefrom","IntelligenceActivity");
                intent.putExtra("common_h5_title","智能问答");
                startActivity(intent);
                break;

            case R.id.home_consult:
                Intent hallintent = new Intent(activity, WHhallh5Activity.class);
                hallintent.putExtra("comefrom", "HallActivity");
                hallintent.putExtra("ifdo", true);
                hallintent.putExtra("common_h5_title", "我要申报");
                startActivity(hallintent);
                break;
        }
    }

    /**
     * 便民服务点击事件
     */
    private void onMenuItemClick(int position) {
        // Position matches the HomeListAdapter row index and thus titleTexts and iconIds.
        // Positions 2 and 3 need a login and otherwise hand off to LoginJumper with the login
        // fragment's class name; positions outside 0 to 3 do nothing.
        switch (position) {
            case 0:
                Intent intent = new Intent(activity, WHhallh5Activity.class);
                intent.putExtra("comefrom", "IntelligenceActivity");
                intent.putExtra("common_h5_title", "智能机器人");
                startActivity(intent);
                break;
            case 1:
                startActivity(new Intent(activity, HallMapActivity.class));
                break;

            case 2:
                if (LoginJumper.isLogin(activity)) {
                    Intent intent2 = new Intent(activity, BusinessAppraiseActivity.class);
                    intent2.putExtra("comefrom", "Evaluation");
                    intent2.putExtra("common_h5_title", "办事评价");
                    startActivity(intent2);
                } else {
                    LoginJumper.jumptoLoginFromDetail(activity, HomePageUserLoginFragment.class.getName());
                }
                break;
            case 3:
                if (LoginJumper.isLogin(activity)) {
                    Intent intent3 = new Intent(activity, BusinessComplaintActivity.class);
                    intent3.putExtra("comefrom", "Complaint");
                    intent3.putExtra("common_h5_title", "办件投诉");
                    startActivity(intent3);
                } else {
                    LoginJumper.jumptoLoginFromDetail(activity, HomePageUserLoginFragment.class.getName());
                }
                break;
        }
    }

    /**
     * 获取信息列表
     */
    public void getNewsDataFromNet() {

        // Loads the work-news list in two requests. The first fetches the server time; that
        // response and the access token go through EncryptUtils.encryptToken, and if that throws
        // the token stays empty and the list request is still sent. The second asks for page 1
        // with 5 items in descending order and refills newsEntries and the marquee.
        progressHelper.showProgressDialog(activity, "", getString(R.string.progressing));
        new GovRequest("https://portal.example/c/api/getDateTime", "time") {
            @Override
            public void onGovSuccess(String response) {
                Map<String, String> params = new HashMap<>();

                String tokenString = "";
                try {
                    tokenString = EncryptUtils.encryptToken(
                            MyApplication.get().getAccessToken(), response);
                } catch (Exception e) {
                    e.printStackTrace();
                }

                params.put("validation", "1");
                params.put("access_token", tokenString);
                params.put("cname", "工作动态");
                params.put("limit", "5");
                params.put("page", "1");
                params.put("region_code", "371300000000");
                params.put("orderby", "desc");
                params.put("type", "");
                JSONObject jsonObject = new JSONObject(params);


                // A fresh list per fetch, so entries from an earlier response are not mixed with
                // the new ones.
                newsEntries = new ArrayList<>();
                new GovRequest("https://portal.example/c/api/getContentListByPage", "new", "new", jsonObject) {
                    @Override
                    public void onGovSuccess(String response) {
                        MyApplication.get().logger.e(response);
                        newsBean = null;
                        // A parse failure is swallowed and leaves newsBean null, so the marquee
                        // keeps its previous pages.
                        try {
                            newsBean = JsonUtils.getObject(response, NoticeBean.class);
                        } catch (Exception e1) {
                        }

                        if (newsBean != null) {
                            newsEntries.clear();
                            newsEntries.addAll(newsBean.getData());
                            refreshNoticeViews();
                        }
                        // The success path and both error paths stop the pull-to-refresh header,
                        // stamp the current time and close the progress dialog.
                        newsListView.stopRefresh();
                        updateRefreshTime(true);

                        progressHelper.closeProgressDialog();
                    }

                    @Override
                    public void onGovError(Call call, Exception e) {
                        newsListView.stopRefresh();
                        updateRefreshTime(true);

                        progressHelper.closeProgressDialog();
                    }
                };

            }


            @Override
            public void onGovError(Call call, Exception e) {
                newsListView.stopRefresh();
                updateRefreshTime(true);

                progressHelper.closeProgressDialog();
            }
        };


    }

    /**
     * 获取公告列表
     */
    public void getNoticDataFromNet() {

        // Loads the notice list. Unlike the other loaders, the time response is not used here: the
        // raw access token is sent, the region comes from MyApplication's banner region, and
        // IcityRequest receives the Map directly instead of a JSON body.
        progressHelper.showProgressDialog(activity, "", getString(R.string.progressing));
        OkHttpUtils.get().url("https://portal.example/c/api/getDateTime").build()
                .execute(new StringCallback() {

            @Override
            public void onError(Call call, Exception e) {
            }

            @Override
            public void onResponse(String response) {
                Map<String, String> params = new HashMap<>();

                params.put("access_token", MyApplication.get().getAccessToken());
                params.put("cname", "通知公告");
                params.put("region_code", MyApplication.get().getBannerRegionId());
                params.put("orderBy", "order by ctime desc");
                params.put("limit", "5");
                params.put("page", "1");


                noticeEntries = new ArrayList<>();
                try {
                    new IcityRequest(true, activity, "https://portal.example/c/api/getContentListByPage", params) {
                        @Override
                        public void onIcityError(Call call, Exception e) {
                            progressHelper.closeProgressDialog();
                        }

                        @Override
                        public void onIcityResponse(int sid, String response) {

                            MyApplication.get().logger.e(response);
                            progressHelper.closeProgressDialog();
                            noticeBean = null;
                            try {
                                noticeBean = JsonUtils.getObject(response, ArrayResponse.class);
                            } catch (Exception e1) {
                                e1.printStackTrace();
                            }
                            // When parsing fails, noticeEntries stays the empty list created
                            // above.
                            if (noticeBean != null) {
                                noticeEntries.clear();
                                noticeEntries.addAll(noticeBean.getData());
                            }
                        }
                    };
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        });
    }

    /**
     * 刷新头部公告显示信息
     */
    private void refreshNoticeViews() {

        // Builds marquee pages, each showing two consecutive news titles, the second wrapping to
        // the start. Example: entries A, B, C give pages (A, B), (B, C), (C, A); one entry gives a
        // single page with A and the placeholder; no entries give one page with the placeholder on
        // both lines.
        List<View> marqueeList = new ArrayList<>();
        if (newsEntries.size() == 0) {

            // 设置滚动的单个布局


            LinearLayout scroolLly = (LinearLayout) LayoutInflater.from(activity).inflate(R.layout.scrolltop_linear_head, null);
            TextView newstv = (TextView) scroolLly.findViewById(R.id.scrolltop_news_tv);
            TextView noticetv = (TextView) scroolLly.findViewById(R.id.scrolltop_notice_tv);
            newstv.setText("暂无公告");
            noticetv.setText("暂无公告");
            //添加到循环滚动数组里面去
            marqueeList.add(scroolLly);


        } else {

            for (int i = 0; i < newsEntries.size(); i++) {

                // 设置滚动的单个布局
                LinearLayout scroolLly = (LinearLayout) LayoutInflater.from(activity).inflate(R.layout.scrolltop_linear_head, null);


                TextView newstv = (TextView) scroolLly.findViewById(R.id.scrolltop_news_tv);
                TextView noticetv = (TextView) scroolLly.findViewById(R.id.scrolltop_notice_tv);
                // i % size equals i inside the loop; the modulo only matters on the second line,
                // where i + 1 wraps to 0 on the last entry.
                if (newsEntries.size() == 1) {
                    newstv.setText(newsEntries.get(i % newsEntries.size()).getNAME());
                    noticetv.setText("暂无公告");
                } else {
                    newstv.setText(newsEntries.get(i % newsEntries.size()).getNAME());
                    noticetv.setText(newsEntries.get((i + 1) % newsEntries.size()).getNAME());
                }

                //添加到循环滚动数组里面去
                marqueeList.add(scroolLly);
            }

        }
        //设置循环滚动的View数组
        marqueeView.setViews(marqueeList);
    }

    /**
     * Shared click handler that switches on the clicked view's id; an id with no case does
     * nothing. Each tile opens its screen, passing a "comefrom" key and a title to the web-page
     * activities where they take extras.
     */
    private View.OnClickListener searchClickListener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            switch (v.getId()) {
                case R.id.search_news://搜索
                    Intent intent = new Intent(activity, NewSearchActivity.class);
                    startActivity(intent);
                    break;

                case R.id.ll_home_ll_4://在线投诉
                    Intent intenth5 = new Intent(activity, WHh5Activity.class);
                    intenth5.putExtra("comefrom", "AgencyActivity");
                    intenth5.putExtra("common_h5_title", "在线投诉");

                    startActivity(intenth5);
                    break;
                case R.id.gov_scrolltop://更多消息
                    Intent moreintent = new Intent(activity, MoreNewsActivity.class);
                    startActivity(moreintent);
                    break;

                case R.id.home_page_new_tv5://办事指南
                    Intent hallintent = new Intent(activity, WHhallh5Activity.class);
                    hallintent.putExtra("comefrom", "HallActivity");
                    hallintent.putExtra("ifdo", false);
                    hallintent.putExtra("common_h5_title", "办事指南");
                    startActivity(hallintent);
                    break;
                case R.id.home_page_new_tv6://我的办件
                    // Login-gated tiles send the user to login when needed; this one passes this
                    // fragment's class name to LoginJumper, while the evaluation tile passes
                    // HomePageUserLoginFragment's.
                    if (LoginJumper.isLogin(activity)) {
                        Intent myintent = new Intent(activity,
                                MyAdvisoryActivity.class);
                        startActivity(myintent);

                    } else {
                        LoginJumper.jumptoLoginFromDetail(activity,
                                HomeDynamicNewPageFragment.class.getName());
                        return;
                    }
                    break;
                case R.id.home_page_new_tv7://办事评价
                    if (LoginJumper.isLogin(activity)) {
                        Intent evaluationintent = new Intent(activity, BusinessAppraiseActivity.class);
                        evaluationintent.putExtra("comefrom", "Evaluation");
                        evaluationintent.putExtra("common_h5_title", "办事评价");
                        startActivity(evaluationintent);

                    } else {
                        LoginJumper.jumptoLoginFromDetail(activity, HomePageUserLoginFragment.class.getName());
                        return;
                    }
                    break;

                case R.id.home_page_new_tv8://办件查询
                    Intent govintent = new Intent(activity, ProgressQueryActivity.class);
                    startActivity(govintent);
                    break;
                case R.id.home_page_new_tv9://高速路况

                    Intent highwayintent = new Intent(activity, WHhallh5Activity.class);
                    highwayintent.putExtra("comefrom", "traffic");
                    highwayintent.putExtra("common_h5_title", "高速路况");
                    startActivity(highwayintent);
                    break;

                case R.id.home_page_new_tv10://驾驶证计分

                    Intent driveintent = new Intent(activity, WHhallh5Activity.class);
                    driveintent.putExtra("comefrom", "driver");
                    driveintent.putExtra("common_h5_title", "驾驶证记分");
                    startActivity(driveintent);
                    break;

                case R.id.home_page_new_tv11://气象服务

                    Intent wintent = new Intent(activity, WHhallh5Activity.class);
                    wintent.putExtra("comefrom", "weather");
                    wintent.putExtra("common_h5_title", "气象服务");
                    startActivity(wintent);
                    break;
                case R.id.home_page_new_tv12://空气质量

                    Intent airintent = new Intent(activity, WHhallh5Activity.class);
                    airintent.putExtra("comefrom", "air");
                    airintent.putExtra("common_h5_title", "空气质量");
                    startActivity(airintent);
                    break;
            }
        }
    };

    /**
     * 设置市名称
     */
    public void setTopbarCityName(String cityName) {
        // Sets the label with the down arrow and binds the top-bar listeners, which also puts the
        // dropdown state back to closed.
        cityText.setText(cityName);

        Drawable handleBtn = getResources().getDrawable(R.drawable.city_down_arrow);

        cityText.setCompoundDrawablePadding(drawablePadding);
        cityText.setCompoundDrawablesWithIntrinsicBounds(null, null, handleBtn, null);

        bindTopbarListeners();
    }

    /**
     * 绑定顶部栏点击事件
     */
    private void bindTopbarListeners() {
        // The dropdown listener casts the tag to int, so the tag must be set before the first tap;
        // a missing tag would fail when unboxed.
        cityText.setTag(0);
        cityText.setOnClickListener(new NoDoubleClickListener() {
            @Override
            public void onNoDoubleClick(View view) {
                // Tag 0 opens: shows the list if cities are loaded, otherwise loadCityList fetches
                // them and shows the list when its request succeeds. Either way the tag flips to 1
                // and the arrow points up at once, so after a failed load the next tap only resets
                // to closed.
                int tag = (int) view.getTag();
                if (tag == 0) {
                    if (cityAdapter.getGroupCount() != 0) {
                        cityListView.setVisibility(View.VISIBLE);
                    } else {
                        loadCityList();
                    }
                    choiceCity = MyApplication.get().getChoiceCityName();
                    // Expanding every group keeps all cities visible without a group tap, since
                    // group taps are consumed by the listener set in initViews.
                    for (int i = 0; i < cityAdapter.getGroupCount(); i++) {
                        cityListView.expandGroup(i);
                        MyApplication.get().logger.e("20188" + i);
                    }
                    cityAdapter.setCurCityName(choiceCity);
                    cityAdapter.notifyDataSetChanged();
                    cityText.setTag(1);
                    Drawable handleBtn = getResources().getDrawable(R.drawable.city_up_arrow);
                    cityText.setCompoundDrawablePadding(drawablePadding);
                    cityText.setCompoundDrawablesWithIntrinsicBounds(null, null, handleBtn, null);
                } else if (tag == 1) {
                    cityText.setTag(0);
                    cityListView.setVisibility(View.GONE);
                    Drawable handleBtn = getResources().getDrawable(R.drawable.city_down_arrow);
                    cityText.setCompoundDrawablePadding(drawablePadding);
                    cityText.setCompoundDrawablesWithIntrinsicBounds(null, null, handleBtn, null);
                }

            }
        });

        mainSearchLayout.setOnClickListener(new NoDoubleClickListener() {
            @Override
            public void onNoDoubleClick(View view) {
                Intent intent = new Intent(activity, SearchHomeActivity.class);
                intent.putExtra("type", "home");
                activity.startActivity(intent);
            }
        });

        msgIcon.setOnClickListener(new NoDoubleClickListener() {
            @Override
            public void onNoDoubleClick(View view) {
                Intent intent = new Intent();
                intent.setClass(getActivity(), MessageListActivity.class);
                intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
                // Started through the activity with request code 2 and FLAG_ACTIVITY_CLEAR_TOP, so
                // an existing MessageListActivity in the task is brought back with the activities
                // above it finished instead of being stacked again.
                getActivity().startActivityForResult(intent, 2);
            }
        });

        scanIcon.setOnClickListener(new NoDoubleClickListener() {
            @Override
            public void onNoDoubleClick(View view) {
                Intent intent = new Intent();
                intent.setClass(getActivity(), CaptureActivity.class);
                intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
                getActivity().startActivity(intent);
            }
        });
    }

    // 热点关注
    private void requestHotNews() {
        // Hot-news load, also in two steps: server time first, then loadHotNews builds the token
        // from it. The dialog opened here is closed by loadHotNews's callbacks or by this
        // request's error.
        progressHelper.showProgressDialog(getContext(), "",
                getString(R.string.progressing));
        new GovRequest("https://portal.example/c/api/getDateTime", "time") {
            @Override
            public void onGovSuccess(String response) {
                loadHotNews(response);
            }

            @Override
            public void onGovError(Call call, Exception e) {
                progressHelper.closeProgressDialog();
            }
        };

    }

    // 热点关注
    private void loadHotNews(String response) {

        Map<String, String> params = new HashMap<>();

        // Starts as null here, not empty as in the other loaders, so a failing encryptToken leaves
        // the access_token value null.
        String tokenString = null;
        try {
            tokenString = EncryptUtils.encryptToken(
                    MyApplication.get().getAccessToken(), response);
        } catch (Exception e1) {
            e1.printStackTrace();
        }

        params.put("validation", "1");
        params.put("access_token", tokenString);
        params.put("cname", "热点关注");
        // Requests the first page with up to three items; the parsed result is kept in
        // hotNewsList.
        params.put("limit", "3");
        params.put("page", "1");
        JSONObject jsonObject = new JSONObject(params);

        new GovRequest("https://portal.example/c/api/getContentListByPage", "banner", "banner",
                jsonObject) {
            @Override
            public void onGovSuccess(String response) {

                MyApplication.get().logger.e(response.toString());

                hotNewsList = JsonUtils.getObject(response,
                        QueryResponse.class);

                if (null != hotNewsList
                        && null != hotNewsList.getData()
                        && hotNewsList.getData().size() != 0) {
                }
                progressHelper.closeProgressDialog();
            }

            @Override
            public void onGovError(Call call, Exception e) {
                // A failure shows a toast and also stops the list refresh and stamps the time,
                // like the news loader's error path.
                progressHelper.closeProgressDialog();
                ToastUtil.showShortToast(activity, "服务器异常,获取资讯列表失败！");
                MyApplication.get().logger.e(e.toString());
                newsListView.stopRefresh();
                updateRefreshTime(true);
            }
        };
    }

    /**
     * 刷新时间显示
     */
    private void updateRefreshTime(boolean isNet) {
        // isNet true stamps the current time after a network round trip; false restores the time
        // saved in MyApplication, which onResume uses before any request finishes.
        String newRefreshTime = DateUtil.showProperDatetime(DateUtil
                .formatAllDateTime());
        if (isNet) {
            newsListView.setRefreshTime(newRefreshTime);
        } else {
            refreshTime = MyApplication.get().getRefreshTime();
            newsListView.setRefreshTime(refreshTime);
        }
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        MyApplication.get().logger.e(requestCode);
        MyApplication.get().logger.e(resultCode);
        switch (requestCode) {


        }

        // On result code 100 the second label is refreshed from the city name stored in
        // MyApplication.
        if (resultCode == 100) {
            cityNameText.setText(MyApplication.get().getChoiceCityName());
            MyApplication.get().logger.e(MyApplication.get().getChoiceCityName());
        }


    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        resumed=false;
    }

    @Override
    public void onPause() {
        super.onPause();
        resumed=false;
        // Pairs with bannerView.start() in onResume.
        bannerView.pause();

    }

    /**
     * Fetches the open-city tree in two steps, server time then the website list, and fills the
     * dropdown. The parsed data list is stored twice in MyApplication and becomes the children of
     * a single group labelled "open"; an empty list leaves the adapter with no groups but still
     * shows the list. Errors in either request change nothing, so the dropdown stays hidden.
     */
    private void loadCityList() {

        MyApplication.get().logger.d("getCityList");
        new GovRequest("https://portal.example/c/api/getDateTime", "time") {
            @Override
            public void onGovSuccess(String response) {
                Map<String, String> params = new HashMap<>();
                String tokenString = "";
                try {
                    tokenString =
                            EncryptUtils.encryptToken(MyApplication.get().getAccessToken(), response);
                } catch (Exception e) {
                    e.printStackTrace();
                }
                params.put("validation", "1");
                params.put("access_token", tokenString);
                JSONObject jsonObject = new JSONObject(params);

                new GovRequest("https://portal.example/c/api/getWebSite", "banner", "banner", jsonObject) {
                    @Override
                    public void onGovSuccess(String response) {
                        MyApplication.get().logger.e(response);

                        MenuResponse cityList = JsonUtils.getObject(response, MenuResponse.class);

                        ArrayList<String> openCityParent = new ArrayList<>();
                        ArrayList<MenuResponse.MenuNode> openCityChild = new ArrayList<>();

                        if (cityList.getData() != null && cityList.getData().size() > 0) {
                            // Logs the title and region of each child of the first node; it
                            // changes no state.
                            for (int i = 0; i < cityList.getData().get(0).getChilds().size(); i++) {

                                MyApplication.get().logger.e(cityList.getData().get(0).getChilds().get(i).getTitle() + "===" + cityList.getData().get(0).getChilds().get(i).getWebRegion());

                            }
                        }

                        if (cityList.getData() != null && cityList.getData().size() > 0) {
                            MyApplication.get().setOpenCityList((ArrayList) cityList.getData());
                            MyApplication.get().setOpenCityListCode((ArrayList) cityList.getData());
                            openCityParent.add("open");
                            openCityChild = (ArrayList) cityList.getData();
                        }
                        // Groups are expanded after setData so the new rows appear open, then the
                        // list is made visible.
                        cityAdapter.setData(openCityParent, openCityChild);
                        for (int i = 0; i < cityAdapter.getGroupCount(); i++) {
                            cityListView.expandGroup(i);
                            MyApplication.get().logger.e("20188" + i);
                        }

                        cityListView.setVisibility(View.VISIBLE);
                    }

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
    public void onRefresh() {
        // Throttles pull-to-refresh to one news fetch per ten seconds. The first refresh clears
        // canRefresh and schedules a Timer whose task, on the timer's own thread, sets it back
        // after 10,000 ms and cancels the timer; a pull inside that window just closes the refresh
        // header. Example: pulls at 0 s and 4 s fetch once, and a pull at 11 s fetches again.
        if (canRefresh) {
            final Timer timer = new Timer();
            timer.schedule(new TimerTask() {
                @Override
                public void run() {
                    canRefresh = true;
                    timer.cancel();
                }
            }, 10 * 1000);
            // Cleared right after scheduling, well before the ten-second task can run, so the
            // task's reset is not overwritten.
            canRefresh = false;
            getNewsDataFromNet();
        } else {
            newsListView.stopRefresh();
        }
    }

    @Override
    public void onLoadMore() {

    }


    /**
     * RecyclerView adapter for the service rows; rows come from the parallel arrays filled in
     * initData, so it can only be bound after initData runs, and a tap forwards the row index to
     * onMenuItemClick.
     */
    public class HomeListAdapter extends RecyclerView.Adapter {
        @Override
        public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
            // Inflated with the application context and the parent's layout params, without
            // attaching it to the parent (false).
            View view = LayoutInflater.from(MyApplication.get()).inflate(R.layout.home_page_new_list_item, parent, false);
            return new ViewHolder(view);
        }

        @Override
        public void onBindViewHolder(RecyclerView.ViewHolder holder, final int position) {
            ViewHolder vh = (ViewHolder) holder;
            vh.titleText.setText(titleTexts[position]);
            vh.describeText.setText(describeTexts[position]);
            vh.iconImage.setBackgroundResource(iconIds[position]);
            vh.itemView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    // The position captured at bind time is passed on as the menu index.
                    onMenuItemClick(position);
                }
            });
        }

        @Override
        public int getItemCount() {
            return titleTexts.length;
        }

        /**
         * Holds the title, description and icon views of one row so binding does not repeat the
         * lookups.
         */
        public class ViewHolder extends RecyclerView.ViewHolder {
            TextView titleText;
            TextView describeText;
            ImageView iconImage;

            public ViewHolder(View view) {
                super(view);
                titleText = (TextView) view.findViewById(R.id.home_recycle_tv_title);
                describeText = (TextView) view.findViewById(R.id.home_recycle_tv_describe);
                iconImage = (ImageView) view.findViewById(R.id.home_recycle_iv);
            }
        }
    }
}
