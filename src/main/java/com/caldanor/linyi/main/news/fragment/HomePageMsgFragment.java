/*
 * Hosts a three-tab news screen: a TabLayout bound to a ViewPager whose pages are the daily-news,
 * diagram and topic fragments. Those pages are kept in static fields, so the factory methods,
 * setupTabs and the city-change logic all work on the same instances. onCreateView reads the arrow
 * padding, binds the views, wires the city toggle, builds the tabs and then asks the server for
 * the tab titles. When the fragment is shown again it compares the application's chosen city with
 * its own; if they differ, it resets paging on all three pages and reloads them. When it is
 * hidden, it collapses the city list. onDestroy clears the static page references, so a later
 * setupTabs creates fresh pages.
 */
package com.caldanor.linyi.main.news.fragment;

import android.app.Activity;
import android.content.Intent;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.os.Handler;
import android.support.annotation.Nullable;
import android.support.design.widget.TabLayout;
import android.support.v4.app.Fragment;
import android.support.v4.view.ViewPager;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.ExpandableListView;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.caldanor.linyi.R;
import com.caldanor.linyi.base.app.MyApplication;
import com.caldanor.linyi.base.json.JsonUtils;
import com.caldanor.linyi.base.net.IcityRequest;
import com.caldanor.linyi.base.util.DeviceUtils;
import com.caldanor.linyi.base.util.ToastUtil;
import com.caldanor.linyi.base.view.NoDoubleClickListener;
import com.caldanor.linyi.main.common.SearchActivity;
import com.caldanor.linyi.main.common.model.ContentListResult;
import com.caldanor.linyi.main.government.adapter.CityListAdapter;
import com.caldanor.linyi.main.government.model.MenuResponse;
import com.caldanor.linyi.main.news.adapter.HomeMsgAdapter;

import java.util.ArrayList;

import okhttp3.Call;

public class HomePageMsgFragment extends Fragment {
    private View rootView;
    private TextView titleText;

    private TabLayout tabLayout;
    private ViewPager viewPager;
    private Activity activity;

    /**
     * Shared instance handed out by newInstancePage. It is created on the first call and cleared
     * in onDestroy only while it still points at the fragment being destroyed.
     */
    public static HomePageMsgFragment pageInstance;
    public static HomePageMsgFragment newInstancePage() {
        if (pageInstance == null) {
            pageInstance = new HomePageMsgFragment();
        }
        return pageInstance;
    }

    @Override
    public void onAttach(Activity activity) {
        // The stored host is used later by initViews to build the city adapter and the search
        // Intent; onAttach runs before onCreateView, so it is set by then.
        super.onAttach(activity);

        this.activity = activity;
    }

    /**
     * Static so that setupTabs, onHiddenChanged and this factory reach one page object; setupTabs
     * also creates it itself if it is still null.
     */
    public static HomeMsgTopicOfDayFragment topicOfDayFragment;
    public static HomeMsgTopicOfDayFragment newInstanceTop() {
        if (topicOfDayFragment == null) {
            topicOfDayFragment = new HomeMsgTopicOfDayFragment();
        }
        return topicOfDayFragment;
    }

    public static HomeMsgDiagramFragment diagramFragment;
    public static HomeMsgDiagramFragment newInstanceDiagram() {
        if (diagramFragment == null) {
            diagramFragment = new HomeMsgDiagramFragment();
        }
        return diagramFragment;
    }

    public static HomeMsgNewsOfDayFragment newsOfDayFragment;
    public static HomeMsgNewsOfDayFragment newInstanceNews() {
        if (newsOfDayFragment == null) {
            newsOfDayFragment = new HomeMsgNewsOfDayFragment();
        }
        return newsOfDayFragment;
    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        rootView = inflater.inflate(R.layout.home_page_frgm_msg, null);

        // The padding must be read before initViews, because initViews calls setTopbarCityName,
        // which applies this padding to the city label.
        titleDrawablePadding  = (int) getResources().getDimension(R.dimen.title_drawable_padding);
        initViews(rootView);
        setupCityClick();
        setupTabs();
        getNewsType();
        return rootView;
    }

    private RelativeLayout searchHeadLayout;

    private EditText searchEdit;
    private TextView cityTextView;
    private ArrayList<MenuResponse> cityItems = new ArrayList<>();
    /**
     * Only a starting value; initViews overwrites it with the application's current city name.
     */
    private String cityName = MyApplication.get().getString(R.string.default_city);
    private CityListAdapter cityAdapter;
    private ExpandableListView cityListView;
    private ImageView topbarMsgIcon;

    private void initViews(View rootView) {
        cityTextView = (TextView) rootView.findViewById(R.id.tv_fragment_topbar_left);
        cityListView = (ExpandableListView) rootView.findViewById(R.id.home_page_gov_city_list);
        cityAdapter = new CityListAdapter(activity);
        cityListView.setAdapter(cityAdapter);
        cityListView.setGroupIndicator(null);

        cityName = MyApplication.get().getCityName();
        setTopbarCityName(cityName);

        titleText = (TextView) rootView.findViewById(R.id.tv_title);
        titleText.setVisibility(View.VISIBLE);
        titleText.setText(getString(R.string.tv_news));
        tabLayout = (TabLayout) rootView.findViewById(R.id.home_page_frgm_msg_tablayout);
        viewPager = (ViewPager) rootView.findViewById(R.id.home_page_frgm_msg_viewpager);

        topbarMsgIcon = (ImageView) rootView.findViewById(R.id.iv_fragment_topbar_msg);
        // The message icon stays hidden; the second lookup below only swaps its image and leaves
        // visibility GONE.
        topbarMsgIcon.setVisibility(View.GONE);

        topbarMsgIcon = (ImageView) rootView.findViewById(R.id.iv_fragment_topbar_msg);
        topbarMsgIcon.setImageResource(R.drawable.news_search);
        searchEdit = (EditText) rootView.findViewById(R.id.main_search);
        searchEdit.setVisibility(View.GONE);
        View searchLayout = rootView.findViewById(R.id.actionbar_tile_bg);
        // Shifts the top bar down by the status bar height so it is not drawn underneath it.
        DeviceUtils.initMarginTopWithStatusBarHeight(searchLayout, getActivity());
        TextView searchTv = (TextView) rootView.findViewById(R.id.main_search_tv);
        searchTv.setVisibility(View.GONE);
        searchHeadLayout = (RelativeLayout) rootView.findViewById(R.id.rv_news_head_search);
        searchHeadLayout.setVisibility(View.VISIBLE);
        // The whole head layout acts as the search entry and opens SearchActivity with type
        // "news".
        searchHeadLayout.setOnClickListener(new NoDoubleClickListener() {
            @Override
            public void onNoDoubleClick(View v) {
                Intent intent=new Intent(activity, SearchActivity.class);
                intent.putExtra("type", "news");
                startActivity(intent);
            }
        });
    }

    /**
     * Pixel gap between the city text and its arrow icon, filled in onCreateView before any label
     * is drawn.
     */
    int titleDrawablePadding;
    public void setTopbarCityName(String cityName) {
        // An empty name falls back to the application's city name; any other value, including
        // null, goes straight to setText.
        if("".equals(cityName)) {
            cityName = MyApplication.get().getCityName();
        }
        cityTextView.setText(cityName);

        Drawable drawable = getResources().getDrawable(R.drawable.city_down_arrow);
        cityTextView.setCompoundDrawablePadding(titleDrawablePadding);
        cityTextView.setCompoundDrawablesWithIntrinsicBounds(null, null, drawable, null);
    }

    @Override
    public void onHiddenChanged(boolean hidden) {
        super.onHiddenChanged(hidden);

        if(!hidden) {
            String choiceCity = MyApplication.get().getChoiceCityName();
            // Only a changed city triggers a reload. For example, a current city "A" with a chosen
            // city "B" resets each page to page 1, clears its list, sets hasMore and fetches
            // again. This path dereferences the static pages, so it needs setupTabs to have run
            // first.
            if(!cityName.equals(choiceCity)) {
                cityName = choiceCity;
                newsOfDayFragment.page = 1;
                newsOfDayFragment.newsList.clear();
                // Pull-to-refresh is switched off on the news and diagram pages during the reload;
                // the topic page's list view is left alone.
                newsOfDayFragment.listView.setPullRefreshEnable(false);
                newsOfDayFragment.hasMore = true;
                newsOfDayFragment.getNewsData();

                diagramFragment.page = 1;
                diagramFragment.newsList.clear();
                diagramFragment.listView.setPullRefreshEnable(false);
                diagramFragment.hasMore = true;
                diagramFragment.getNewsData();

                topicOfDayFragment.page = 1;
                topicOfDayFragment.newsList.clear();
                topicOfDayFragment.hasMore = true;
                topicOfDayFragment.getNewsData();

                cityAdapter.setCurCityName(cityName);
                cityAdapter.notifyDataSetChanged();
            }
            // Runs whether or not the city changed, so the label text and down arrow are always
            // reapplied on show.
            cityTextView.setText(cityName);
            Drawable drawable = getResources().getDrawable(R.drawable.city_down_arrow);
            cityTextView.setCompoundDrawablePadding(titleDrawablePadding);
            cityTextView.setCompoundDrawablesWithIntrinsicBounds(null, null, drawable, null);
        } else if(hidden) {
            // On hide, tag 0 and the collapsed list put the toggle back in its closed state, so
            // the next tap opens the list again.
            cityTextView.setTag(0);
            cityListView.setVisibility(View.GONE);
            Drawable drawable = getResources().getDrawable(R.drawable.city_down_arrow);
            cityTextView.setCompoundDrawablePadding(titleDrawablePadding);
            cityTextView.setCompoundDrawablesWithIntrinsicBounds(null, null, drawable, null);
        }
    }
    private int loadCompleteCount = 0;
    // Counts finished loads of the three tabs, starting over after all three
    public void singleCompleteRequest() {
        loadCompleteCount ++;
        if(loadCompleteCount == 3) {
            loadCompleteCount = 0;
        }
    }
    private void setupTabs() {
        ArrayList<String> titles = new ArrayList<>();
        // The tabs start with empty titles; getNewsType replaces them with server text once the
        // response arrives.
        titles.add("");
        titles.add("");
        titles.add("");
        // Reuses page objects already created through the static factories and creates only the
        // missing ones.
        if(newsOfDayFragment == null) {
            newsOfDayFragment = new HomeMsgNewsOfDayFragment();
        }
        if(diagramFragment == null) {
            diagramFragment = new HomeMsgDiagramFragment();
        }
        if(topicOfDayFragment == null) {
            topicOfDayFragment = new HomeMsgTopicOfDayFragment();
        }

        ArrayList<Fragment> fragments = new ArrayList<>();
        fragments.add(newsOfDayFragment);
        fragments.add(diagramFragment);
        fragments.add(topicOfDayFragment);

        tabLayout.setTabMode(TabLayout.MODE_FIXED);
        tabLayout.addTab(tabLayout.newTab().setText(titles.get(0)));
        tabLayout.addTab(tabLayout.newTab().setText(titles.get(1)));
        tabLayout.addTab(tabLayout.newTab().setText(titles.get(2)));

        HomeMsgAdapter adapter = new HomeMsgAdapter(getFragmentManager(), fragments, titles);

        viewPager.setAdapter(adapter);
        // A limit equal to the page count (3) keeps every page alive, so switching tabs does not
        // rebuild them or lose their lists.
        viewPager.setOffscreenPageLimit(fragments.size());
        tabLayout.setupWithViewPager(viewPager);
        tabLayout.setTabsFromPagerAdapter(adapter);

        // Each page reports a finished load through its listener, and all three feed the same
        // shared counter.
        newsOfDayFragment.setLoadFinishListener(new HomeMsgNewsOfDayFragment.LoadFinishListener() {
            @Override
            public void LoadFinish() {
                singleCompleteRequest();
            }
        });

        diagramFragment.setLoadFinishListener(new HomeMsgDiagramFragment.LoadFinishListener() {
            @Override
            public void LoadFinish() {
                singleCompleteRequest();
            }
        });

        topicOfDayFragment.setLoadFinishListener(new HomeMsgTopicOfDayFragment.LoadFinishListener() {
            @Override
            public void LoadFinish() {
                singleCompleteRequest();
            }
        });
    }
    /**
     * Selects the third tab (index 2, the topic page). If the view has not been created yet, it
     * retries every 1000 ms through a Handler on the calling thread's looper until viewPager
     * exists.
     */
    public void setItemTab() {
        if(viewPager!=null) {
            viewPager.setCurrentItem(2);
        } else {
            new Handler().postDelayed(new Runnable() {
                @Override
                public void run() {
                    setItemTab();
                }
            }, 1000);
        }
    }

    public void getNewsType() {
        new IcityRequest(true, activity, "https://govportal.example/app/news/getNewsType?newsTab=newsTab", null) {
            @Override
            public void onIcityResponse(int id, String result) {
                // Response id 90502 is the only case handled; any other id is ignored.
                switch (id) {
                    case 90502:
                        ContentListResult res = JsonUtils.getObject(result, ContentListResult.class);
                        // State "1" means success: the content of the first three results becomes
                        // the three tab titles in order. Any other state shows the error in a
                        // toast.
                        if ("1".equals(res.getState())) {
                            if(res.getResult()!= null && res.getResult().size()!=0) {
                                String str1 = res.getResult().get(0).getContent();
                                String str2 = res.getResult().get(1).getContent();
                                String str3 = res.getResult().get(2).getContent();
                                if(tabLayout != null) {
                                    tabLayout.getTabAt(0).setText(str1);
                                    tabLayout.getTabAt(1).setText(str2);
                                    tabLayout.getTabAt(2).setText(str3);
                                }
                                // The server time is stored in the application only on success
                                // with a non-empty result list.
                                if (res!= null && res.getServer() != null) {
                                    MyApplication.get().setServerTime(res.getServer().getTime());
                                }
                            }

                        } else {
                            ToastUtil.showShortToast(getActivity(), ""+res.getError());
                        }
                        break;

                }
            }

            @Override
            public void onIcityError(Call call, Exception e) {

            }
        };
    }
    private void setupCityClick() {
        // The tag holds the toggle state: 0 means the list is closed and 1 means it is open. The
        // click handler switches on it.
        cityTextView.setTag(0);
        cityTextView.setOnClickListener(new NoDoubleClickListener() {
            @Override
            public void onNoDoubleClick(View v) {
                int s = (int) v.getTag();
                switch (s) {
                    case 0:
                        // The list becomes visible only when the adapter has groups, but the tag
                        // and arrow flip either way, so the next tap takes the closing branch.
                        if (cityAdapter.getGroupCount() != 0) cityListView.setVisibility(View.VISIBLE);
                        cityAdapter.setCurCityName(cityName);
                        cityAdapter.notifyDataSetChanged();
                        cityTextView.setTag(1);
                        //Set img for Drawable
                        Drawable drawable1 = getResources().getDrawable(R.drawable.city_up_arrow);
                        cityTextView.setCompoundDrawablePadding(titleDrawablePadding);
                        cityTextView.setCompoundDrawablesWithIntrinsicBounds(null, null, drawable1, null);

                        break;
                    case 1:
                        cityTextView.setTag(0);
                        cityListView.setVisibility(View.GONE);
                        Drawable drawable0 = getResources().getDrawable(R.drawable.city_down_arrow);
                        cityTextView.setCompoundDrawablePadding(titleDrawablePadding);
                        cityTextView.setCompoundDrawablesWithIntrinsicBounds(null, null, drawable0, null);
                        break;
                    default:
                        break;
                }

            }
        });
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);

        // Only request code 104 answered with result code 105 is handled here.
        if(requestCode == 104 && resultCode == 105) {
            //接收返回值
            String id = data.getStringExtra("id");
            int position = data.getIntExtra("position", -1);
            int commentnum = data.getIntExtra("commentnum", -1);
        }
    }

    @Override
    public void onResume() {
        super.onResume();
    }

    @Override
    public void onPause() {
        super.onPause();
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Clearing the static pages makes the next setupTabs build new ones instead of reusing
        // pages tied to this destroyed view.
        newsOfDayFragment = null;
        diagramFragment = null;
        topicOfDayFragment = null;
        if (pageInstance == this) {
            pageInstance = null;
        }
    }


}
