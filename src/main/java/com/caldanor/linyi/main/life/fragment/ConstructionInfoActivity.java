/*
 * Shows the construction sites of the current city on a map, with a list view as an alternative.
 * onCreate binds the views, creates and configures the map, then requests the site list. The
 * response replaces the constructions list, feeds the list adapter and redraws one marker per
 * site. Each marker carries its ConstructionItem, so a tap opens a detail panel, and tapping the
 * panel opens ConstructionDetailActivity. Location updates start in onResume and stop in onPause;
 * only the first successful fix is passed to the map's location layer and stored. Back presses
 * hide any visible list before the screen is left.
 */
package com.caldanor.linyi.main.life.fragment;

import android.annotation.TargetApi;
import android.content.Intent;
import android.graphics.BitmapFactory;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import com.amap.api.location.AMapLocation;
import com.amap.api.location.AMapLocationClient;
import com.amap.api.location.AMapLocationClientOption;
import com.amap.api.location.AMapLocationListener;
import com.amap.api.maps.AMap;
import com.amap.api.maps.LocationSource;
import com.amap.api.maps.MapView;
import com.amap.api.maps.UiSettings;
import com.amap.api.maps.model.BitmapDescriptorFactory;
import com.amap.api.maps.model.LatLng;
import com.amap.api.maps.model.Marker;
import com.amap.api.maps.model.MarkerOptions;
import com.readystatesoftware.systembartint.SystemBarTintManager;
import com.caldanor.linyi.R;
import com.caldanor.linyi.base.json.JsonUtils;
import com.caldanor.linyi.base.net.IcityRequest;
import com.caldanor.linyi.base.net.RequestParams;
import com.caldanor.linyi.base.util.ToastUtil;
import com.caldanor.linyi.main.government.model.ServiceHall;
import com.caldanor.linyi.main.life.fragment.adapter.ConstructionAdapter;
import com.caldanor.linyi.main.life.fragment.bean.ConstructionItem;

import java.util.ArrayList;
import java.util.List;

import okhttp3.Call;

/**
 * The activity is its own listener for location fixes, info windows, map and marker clicks, and it
 * is also the map's location source.
 */
public class ConstructionInfoActivity extends AppCompatActivity implements View.OnClickListener, AMapLocationListener, AMap.InfoWindowAdapter, AMap.OnMapClickListener, AMap.OnMarkerClickListener, LocationSource {
    private ImageView backButton;
    private TextView mapListToggle;
    private MapView mapView;
    private String city;
    private AMap aMap;
    /**
     * Stays true until the first fix with error code 0. It is never set back, so fixes that arrive
     * after a later onResume restart are ignored.
     */
    private boolean firstLocation = true;
    /**
     * Set by activate and cleared by deactivate, so it is null whenever the map's my-location
     * layer is off.
     */
    private OnLocationChangedListener locationListener;
    private AMapLocationClient locationClient;
    private AMapLocationClientOption locationOption;
    private double longitude;
    private double latitude;
    private ArrayList<ConstructionItem> constructions = new ArrayList<>(); //建筑工地列表
    private ConstructionAdapter resultAdapter; //搜索结果listview的adapter
    private ListView filterListView; //筛选条件listview
    private ListView resultListView; //搜索结果列表
    /**
     * Records the state of the map/list toggle, which can differ from the list's actual
     * visibility. The list response reads it to decide whether to show the refreshed list.
     */
    private boolean listVisible = false; //结果列表是否可见
    private LinearLayout detailLayout;
    private TextView detailTitleView;
    private TextView detailTimeView;
    /**
     * Rebuilt on every response in the same order as constructions, so index i here, in the added
     * markers and in constructions all refer to the same site.
     */
    private ArrayList<MarkerOptions> markerOptions = new ArrayList<>();
    /**
     * Holds the last tapped marker; a map click hides its info window.
     */
    private Marker selectedMarker;
    private SystemBarTintManager statusBarManager;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // Runs before super.onCreate and setContentView, so the translucent status flag is already
        // on the window when the content is laid out.
        initStatusBar();
        super.onCreate(savedInstanceState);
        setContentView(R.layout.construction_info_activity);
        initView();
        // MapView needs the host's lifecycle calls forwarded to it; this one must come before
        // initMap asks for the map. onResume, onPause, onSaveInstanceState and onDestroy forward
        // the others.
        mapView.onCreate(savedInstanceState);
        //初始化地图
        initMap();
        // The list request comes after initMap because its response clears aMap and adds markers
        // to it.
        ConstructionInfo();
        backButton.setOnClickListener(this);
        mapListToggle.setOnClickListener(this);

    }

    @TargetApi(android.os.Build.VERSION_CODES.KITKAT)
    private void initStatusBar() {
        // Below KitKat nothing is tinted and statusBarManager stays null.
        if (android.os.Build.VERSION.SDK_INT >= android.os.Build.VERSION_CODES.KITKAT) {
            // 透明状态栏
            getWindow().addFlags(
                    WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS);
            // 创建状态栏的管理实例
            statusBarManager = new SystemBarTintManager(this);
            statusBarManager.setStatusBarTintColor(getResources().getColor(R.color.title_bg_color));
            statusBarManager.setStatusBarTintEnabled(true);
        }
    }

    @Override
    public void onLocationChanged(AMapLocation aMapLocation) {
        if (aMapLocation != null) {
            // Fixes with a nonzero error code are dropped, and firstLocation stays true until a
            // good fix arrives.
            if (aMapLocation.getErrorCode() == 0) {
                if (firstLocation) {
                    // The fix reaches the map's blue dot only if the map has already called
                    // activate; a first fix that arrives earlier is stored but never shown.
                    if (locationListener != null) {
                        locationListener.onLocationChanged(aMapLocation);
                    }
                    latitude = aMapLocation.getLatitude();
                    longitude = aMapLocation.getLongitude();
                    city = aMapLocation.getCity();
                    firstLocation = false;

                }
            }
        }
    }

    private void fillInfoWindow(View view, Marker marker) {
        TextView nameView = (TextView) view.findViewById(R.id.gov_infowindow_title);
        TextView followView = (TextView) view.findViewById(R.id.gov_infowindow_content);
        ServiceHall munInfo = (ServiceHall) marker.getObject();
        nameView.setText(munInfo.getName());
        followView.setText(munInfo.getDistance());
    }

    @Override
    public View getInfoWindow(Marker marker) {
        View infoWindow = View.inflate(this, R.layout.gov_infowindow, null);
        fillInfoWindow(infoWindow, marker);
        return infoWindow;
    }

    @Override
    public View getInfoContents(Marker marker) {
        View infoWindow = View.inflate(this, R.layout.gov_infowindow, null);
        fillInfoWindow(infoWindow, marker);
        return infoWindow;
    }

    @Override
    public void activate(OnLocationChangedListener onLocationChangedListener) {
        // The map calls this because configureMap registered this activity as its location source
        // before enabling my-location.
        locationListener = onLocationChangedListener;

    }

    @Override
    public void deactivate() {
        locationListener = null;

    }

    @Override
    public void onMapClick(LatLng latLng) {
        // detailLayout is still null until the first marker tap, hence the null check.
        if (detailLayout != null && detailLayout.getVisibility() == View.VISIBLE) {
            detailLayout.setVisibility(View.GONE);
        }
        if (selectedMarker != null) {
            selectedMarker.hideInfoWindow();
        }

    }

    @Override
    public boolean onMarkerClick(Marker marker) {
        selectedMarker = marker;
        // Markers added by ConstructionInfo carry their ConstructionItem as the attached object,
        // set when they were paired after addMarkers.
        ConstructionItem constructionItem = (ConstructionItem) marker.getObject();
        showDetailPanel(constructionItem);
        // Returning false leaves the event unconsumed, so the map's default marker-click handling
        // still runs after the panel is shown.
        return false;
    }

    public void initView() {
        backButton = (ImageView) findViewById(R.id.iv_construction_back);
        mapListToggle = (TextView) findViewById(R.id.tv_maporlist);
        mapView = (MapView) findViewById(R.id.iv_construction_mapView);
        resultListView = (ListView) findViewById(R.id.construction_result_listview);
        filterListView = (ListView) findViewById(R.id.construction_filter_listview);

        resultAdapter = new ConstructionAdapter();
        resultListView.setAdapter(resultAdapter);
    }

    /**
     * 初始化地图
     */
    private void initMap() {
        // The guard makes configureMap run only once for the map instance.
        if (aMap == null) {
            aMap = mapView.getMap();
            configureMap();
        }
    }

    /**
     * 配置地图
     */
    private void configureMap() {
        UiSettings uiSettings = aMap.getUiSettings();
        // The location source has to be set before setMyLocationEnabled(true) so that the map
        // calls activate on this activity.
        aMap.setLocationSource(this);
        uiSettings.setMyLocationButtonEnabled(true);
        aMap.setMyLocationEnabled(true);
        aMap.setMapType(AMap.MAP_TYPE_NORMAL);
        aMap.setInfoWindowAdapter(this);
        aMap.setOnMarkerClickListener(this);
        aMap.setOnMapClickListener(this);
        uiSettings.setCompassEnabled(true);
        uiSettings.setZoomControlsEnabled(false);
    }

    @Override
    protected void onResume() {
        super.onResume();
        mapView.onResume();
        // A new location client is built on each resume, because stopLocation destroys the old one
        // and nulls it on every pause.
        startLocation();
    }

    @Override
    protected void onPause() {
        super.onPause();
        mapView.onPause();
        stopLocation();

    }

    @Override
    protected void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        mapView.onSaveInstanceState(outState);
    }

    /**
     * 开始定位
     */
    private void startLocation() {
        // locationClient is null on the first resume and after every stopLocation, so the client
        // and its high-accuracy option are recreated here each time.
        if (locationClient == null) {
            //初始化定位
            locationClient = new AMapLocationClient(getApplicationContext());
            //初始化定位参数
            locationOption = new AMapLocationClientOption();
            //设置定位回调监听
            locationClient.setLocationListener(this);
            //设置定位模式为高精度模式
            locationOption.setLocationMode(AMapLocationClientOption.AMapLocationMode.Hight_Accuracy);
            //设置定位参数
            locationClient.setLocationOption(locationOption);
        }
        // 启动定位
        locationClient.startLocation();
    }

    /**
     * 停止定位
     */
    private void stopLocation() {
        // 停止定位
        if (locationClient != null) {
            locationClient.stopLocation();
            locationClient.onDestroy();
        }
        // Nulling the field makes the next startLocation build a fresh client instead of
        // restarting the destroyed one.
        locationClient = null;
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        mapView.onDestroy();
    }

    @Override
    public void onBackPressed() {
        // Back hides the filter list first, then the result list, and only leaves the screen when
        // neither is visible.
        if (filterListView.getVisibility() == View.VISIBLE) {
            filterListView.setVisibility(View.GONE);
        } else if (resultListView.getVisibility() == View.VISIBLE) {
            resultListView.setVisibility(View.GONE);
        } else {
            super.onBackPressed();
        }
    }

    public void ConstructionInfo() {
        String url = "https://service.example/lys/life/buildList?cityCode=" + RequestParams.getCityCode(this);
        new IcityRequest(false, this, url, null) {
            @Override
            public void onIcityError(Call call, Exception exception) {
                ToastUtil.showShortToast(ConstructionInfoActivity.this, ConstructionInfoActivity.this.getResources().getString(R.string.common_error_server));
            }

            @Override
            public void onIcityResponse(int code, String result) {
                switch (code) {
                    // Only code 90502 is handled; on any other code the list, adapter and markers
                    // stay as they were.
                    case 90502:
                        List<ConstructionItem> list = JsonUtils.getArray(result, ConstructionItem.class);
                        // The same ArrayList instance is refilled instead of replaced, so the
                        // adapter always gets the field's current contents.
                        constructions.clear();
                        constructions.addAll(list);
                        resultAdapter.SetData(constructions);
                        // With an empty list the result list's visibility is left as it was, but
                        // the markers below are still cleared.
                        if (list.size() > 0) {
                            if (listVisible) {
                                resultListView.setVisibility(View.VISIBLE);
                            } else {
                                resultListView.setVisibility(View.GONE);
                            }
                        }
                        int size = constructions.size();
                        // Clearing both the map and the option list stops markers from a previous
                        // response stacking up with the new ones.
                        aMap.clear();
                        markerOptions.clear();
                        for (int i = 0; i < size; i++) {
                            MarkerOptions markerOption = new MarkerOptions();
                            markerOption.icon(BitmapDescriptorFactory.fromBitmap(BitmapFactory.decodeResource(ConstructionInfoActivity.this.getResources(), R.drawable.cons)));
                            // Each marker is placed at the site's getLat/getLng coordinates, and
                            // all of them share the cons drawable as their icon.
                            markerOption.position(new LatLng(constructions.get(i).getLat(), constructions.get(i).getLng()));
                            markerOptions.add(markerOption);

                        }
                        // The true argument asks the map to move its camera onto the newly added
                        // markers.
                        ArrayList<Marker> markers = aMap.addMarkers(markerOptions, true);
                        if (markers != null) {
                            int length = markers.size();
                            // Pairing relies on the order of the markers matching the order of the
                            // options. For example, the options built from constructions.get(0)
                            // give markers.get(0), which then gets item 0's name and object.
                            for (int i = 0; i < length; i++) {
                                ConstructionItem item = constructions.get(i);
                                Marker marker = markers.get(i);
                                marker.setTitle(item.getName());
                                marker.setObject(item);
                            }
                        }
                        break;
                }
            }
        };
    }

    private void showDetailPanel(final ConstructionItem item) {
        // The panel views are looked up on the first marker tap and reused after that.
        if (detailLayout == null) {
            detailLayout = (LinearLayout) findViewById(R.id.cons_hall_layout);
            detailTitleView = (TextView) findViewById(R.id.cons_detail_title);
            detailTimeView = (TextView) findViewById(R.id.cons_time);
        }
        detailLayout.setVisibility(View.VISIBLE);
        detailTitleView.setText(item.getName());
        String time = item.getStartTime();
        detailTimeView.setText(time);
        // The click listener is replaced on every call, so it always opens the detail screen of
        // the site tapped last.
        detailLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent();
                intent.setClass(ConstructionInfoActivity.this, ConstructionDetailActivity.class);
                // The detail screen reads this value as its buildId.
                intent.putExtra("id", item.getId());
                // Request code 104 pairs with the result 104 that the detail screen's header-left
                // button sets.
                startActivityForResult(intent, 104);
            }
        });
    }


    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.iv_construction_back:
                finish();
                break;
            case R.id.tv_maporlist:
                if (resultListView.getVisibility() == View.GONE) {
                    resultListView.setVisibility(View.VISIBLE);
                }
                // The toggle goes from map to list: it hides the detail panel, relabels the button
                // to point back to the map and shows the list at full size. From list to map it
                // hides the list again.
                if (!listVisible) {
                    if (detailLayout != null && detailLayout.getVisibility() == View.VISIBLE) {
                        detailLayout.setVisibility(View.GONE);
                    }
                    listVisible = true;
                    mapListToggle.setText(getString(R.string.tv_map));
                    Drawable map = getResources().getDrawable(R.drawable.gov_map);
                    map.setBounds(0, 0, map.getMinimumWidth(), map.getMinimumHeight());
                    mapListToggle.setCompoundDrawables(map, null, null, null);
                    resultListView.setVisibility(View.VISIBLE);
                    // MATCH_PARENT on both sides makes the result list cover the map area.
                    FrameLayout.LayoutParams layoutParams = new FrameLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);
                    resultListView.setLayoutParams(layoutParams);
                } else {
                    listVisible = false;
                    mapListToggle.setText(getString(R.string.tv_list));
                    Drawable map = getResources().getDrawable(R.drawable.find_gov_list);
                    map.setBounds(0, 0, map.getMinimumWidth(), map.getMinimumHeight());
                    mapListToggle.setCompoundDrawables(map, null, null, null);
                    resultListView.setVisibility(View.GONE);
                }
                break;
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Both codes must be 104. Returning from the detail screen with its plain back button
        // gives no result, so this screen stays open.
        if (requestCode == 104 && resultCode == 104) {
            finish();
        }
    }
}
