/*
 * Implements the Life tab: the current city's service categories in a pull-to-refresh expandable
 * list with every group expanded, under a top bar whose city button toggles a city dropdown.
 * onCreateView binds the views and sets the city label, which also sends the first load, then
 * wires up refreshing. Each load shows a progress dialog and fetches the category list for the
 * current city code. A response with code 90502 replaces lifeGroups, while a failed request
 * redisplays the previous groups; both paths close the dialog and stop the refresh header. When
 * the fragment is shown again with a different chosen city, the list is reloaded; hiding it
 * collapses the dropdown.
 */
package com.caldanor.linyi.main.life.fragment;

import android.app.Activity;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.ExpandableListView;
import android.widget.ImageView;
import android.widget.TextView;

import com.caldanor.linyi.R;
import com.caldanor.linyi.base.app.MyApplication;
import com.caldanor.linyi.base.json.JsonUtils;
import com.caldanor.linyi.base.net.IcityRequest;
import com.caldanor.linyi.base.net.RequestParams;
import com.caldanor.linyi.base.util.DateUtil;
import com.caldanor.linyi.base.util.DeviceUtils;
import com.caldanor.linyi.base.util.ProgressDialogHelper;
import com.caldanor.linyi.base.util.ToastUtil;
import com.caldanor.linyi.base.view.XListView.XExpandableListView;
import com.caldanor.linyi.main.government.adapter.CityExpandableAdapter;
import com.caldanor.linyi.main.government.model.MenuResponse;
import com.caldanor.linyi.main.life.fragment.adapter.LifeExpandableAdapter;
import com.caldanor.linyi.main.life.fragment.bean.LifeCategory;

import java.util.ArrayList;
import java.util.List;

import okhttp3.Call;

public class HomePageLifeFragment extends Fragment implements XExpandableListView.XListListener {
    private EditText searchEdit;
    private TextView cityButton;
    private CityExpandableAdapter cityAdapter;
    private TextView titleView;
    private Activity activity;
    private ArrayList<MenuResponse> govCityItems = new ArrayList<>();
    private ImageView msgIcon;
    private ExpandableListView cityDropdownList;
    /**
     * This is only an initial value; onCreateView overwrites it with the application's city name.
     */
    private String cityName = MyApplication.get().getString(R.string.default_city);
    private XExpandableListView lifeListView;
    private List<LifeCategory> lifeGroups = new ArrayList<>();
    /**
     * Read once in onCreateView and reused whenever the arrow drawable beside the city button is
     * reset.
     */
    int titlePadding;
    private int expandState = 0;
    private String refreshTime;
    private ProgressDialogHelper progressHelper = ProgressDialogHelper.getInstance();

    @Override
    public void onAttach(Activity activity) {
        super.onAttach(activity);
        // The stored activity builds the city adapter and is the request's context. It is set
        // before onCreateView runs, so bindViews can use it.
        this.activity = activity;
    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.home_page_frgm_life_main, null);
        // titlePadding has to be read before setTopbarCityName, which uses it for the arrow
        // spacing.
        titlePadding = (int) getResources().getDimension(R.dimen.title_drawable_padding);
        bindViews(view);
        cityName = MyApplication.get().getCityName();
        // This also sends the first loadLifeList request, so lifeListView must already be bound by
        // bindViews.
        setTopbarCityName(cityName);
        // Loading more is off, which matches the empty onLoadMore; only pull-to-refresh triggers
        // loadLifeList.
        lifeListView.setPullLoadEnable(false);
        lifeListView.setPullRefreshEnable(true);
        lifeListView.setXListViewListener(this);
        // false shows the refresh time stored in the application, not the current time.
        updateRefreshTime(false);
        setupCityToggle();
        return view;
    }


    @Override
    public void onRefresh() {
        loadLifeList();
    }

    @Override
    public void onLoadMore() {

    }

    private void setupCityToggle() {
        // Icon-Toggle
        cityButton.setTag(0);
        cityButton.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                int tag = (int) v.getTag();
                if (tag == 0) {
                    // With no groups the dropdown stays hidden, yet the tag still flips to 1, so
                    // the next tap only resets the arrow.
                    if (cityAdapter.getGroupCount() != 0) {
                        cityDropdownList.setVisibility(View.VISIBLE);
                    }
                    // The adapter gets the current city name before the list is refreshed.
                    cityAdapter.setCurCityName(cityName);
                    cityAdapter.notifyDataSetChanged();
                    cityButton.setTag(1);
                    Drawable drawable_top = getResources().getDrawable(R.drawable.city_up_arrow);
                    cityButton.setCompoundDrawablePadding(titlePadding);
                    cityButton.setCompoundDrawablesWithIntrinsicBounds(null, null, drawable_top, null);
                } else if (tag == 1) {
                    cityButton.setTag(0);
                    cityDropdownList.setVisibility(View.GONE);
                    Drawable drawable_top = getResources().getDrawable(R.drawable.city_down_arrow);
                    cityButton.setCompoundDrawablePadding(titlePadding);
                    cityButton.setCompoundDrawablesWithIntrinsicBounds(null, null, drawable_top, null);
                }
            }
        });
    }


    private void bindViews(View view) {
        cityButton = (TextView) view.findViewById(R.id.tv_fragment_topbar_left);
        cityDropdownList = (ExpandableListView) view.findViewById(R.id.home_page_gov_city_list);
        cityAdapter = new CityExpandableAdapter(activity);
        cityDropdownList.setAdapter(cityAdapter);
        cityDropdownList.setGroupIndicator(null);
        msgIcon = (ImageView) view.findViewById(R.id.iv_fragment_topbar_msg);
        msgIcon.setVisibility(View.INVISIBLE);
        searchEdit = (EditText) view.findViewById(R.id.main_search);
        searchEdit.setVisibility(View.GONE);
        DeviceUtils.initMarginTopWithStatusBarHeight(view.findViewById(R.id.actionbar_tile_bg), getActivity());
        TextView searchHint = (TextView) view.findViewById(R.id.main_search_tv);
        searchHint.setVisibility(View.GONE);
        lifeListView = (XExpandableListView) view.findViewById(R.id.can_content_view);
        lifeListView.setGroupIndicator(null);
        titleView = (TextView) view.findViewById(R.id.tv_title);
        titleView.setVisibility(View.VISIBLE);
        titleView.setText(getString(R.string.tv_life));
    }

    public void setTopbarCityName(String cityName) {
        // An empty name falls back to the application's current city name.
        if ("".equals(cityName)) {
            cityName = MyApplication.get().getCityName();
        }
        cityButton.setText(cityName);
        Drawable drawable_top = getResources().getDrawable(R.drawable.city_down_arrow);
        cityButton.setCompoundDrawablePadding(titlePadding);
        cityButton.setCompoundDrawablesWithIntrinsicBounds(null, null, drawable_top, null);
        loadLifeList();
    }

    @Override
    public void onHiddenChanged(boolean hidden) {
        super.onHiddenChanged(hidden);
        if (!hidden) {
            String temp = MyApplication.get().getChoiceCityName();
            // The list is reloaded only when the chosen city differs. For example, going back to
            // the tab with the city unchanged resets just the label and the arrow, with no
            // request.
            if (!cityName.equals(temp)) {
                cityName = temp;
                cityAdapter.setCurCityName(cityName);
                cityAdapter.notifyDataSetChanged();
                loadLifeList();
            }
            cityButton.setText(cityName);
            Drawable drawable_top = getResources().getDrawable(R.drawable.city_down_arrow);
            cityButton.setCompoundDrawablePadding(titlePadding);
            cityButton.setCompoundDrawablesWithIntrinsicBounds(null, null, drawable_top, null);
        } else if (hidden) {
            // Resetting the tag to 0 makes the next tap after the tab is shown open the dropdown,
            // not close it.
            cityButton.setTag(0);
            cityDropdownList.setVisibility(View.GONE);
            Drawable drawable_top = getResources().getDrawable(R.drawable.city_down_arrow);
            cityButton.setCompoundDrawablePadding(titlePadding);
            cityButton.setCompoundDrawablesWithIntrinsicBounds(null, null, drawable_top, null);
        }
    }

    /**
     * 城市生活列表
     */
    private void loadLifeList() {
        // The dialog is shown before every load and closed on both the error and the response
        // path.
        progressHelper.showProgressDialog(getActivity(), "", getString(R.string.progressing));
        String url = "https://service.example/lys/app/applist?cityCode=" + RequestParams.getCityCode(getActivity());
        new IcityRequest(false, activity, url, null) {
            @Override
            public void onIcityError(Call call, Exception exception) {
                // Once the fragment is detached, getActivity and getString can no longer be used,
                // so only the dialog is closed.
                if (!HomePageLifeFragment.this.isAdded()) {
                    progressHelper.closeProgressDialog();
                    return;
                }
                ToastUtil.showShortToast(HomePageLifeFragment.this.getActivity(), HomePageLifeFragment.this.getString(R.string.common_error_server));
                progressHelper.closeProgressDialog();
                updateRefreshTime(false);
                // A new adapter is built over the old lifeGroups, so the list keeps the last data
                // it loaded and re-expands every group.
                lifeListView.setAdapter(new LifeExpandableAdapter(HomePageLifeFragment.this.getContext(), lifeGroups));
                for (int i = 0; i < lifeGroups.size(); i++) {
                    lifeListView.expandGroup(i);
                }
            }

            @Override
            public void onIcityResponse(int code, String result) {
                progressHelper.closeProgressDialog();
                // The refresh header shows the current time on every response, whatever its code.
                updateRefreshTime(true);
                switch (code) {
                    case 90502:
                        lifeGroups.clear();
                        // lifeGroups now points to a new list built from the JSON, not the list
                        // that was just cleared.
                        lifeGroups = JsonUtils.getArray(result, LifeCategory.class);
                        lifeListView.setAdapter(new LifeExpandableAdapter(HomePageLifeFragment.this.getContext(), lifeGroups));
                        // Every group is expanded by index so that all categories appear open
                        // after each load.
                        for (int i = 0; i < lifeGroups.size(); i++) {
                            lifeListView.expandGroup(i);
                        }
                        break;
                }
            }
        };
    }

    private void updateRefreshTime(boolean flag) {
        // stopRefresh ends the pull header first, so the refresh always finishes whichever time is
        // shown.
        lifeListView.stopRefresh();
        String time = DateUtil.showProperDatetime(DateUtil.formatAllDateTime());
        // true shows the current formatted time; false shows the last refresh time stored in the
        // application.
        if (flag) {
            lifeListView.setRefreshTime(time);
        } else {
            refreshTime = MyApplication.get().getRefreshTime();
            lifeListView.setRefreshTime(refreshTime);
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


}
