/*
 * Finds service halls on an AMap map around the device's location and lets the user narrow them by
 * keyword, town, distance, netpoint type and work time. The first successful location fix stores
 * the coordinates, loads the three filter option lists and runs a first search. Later searches run
 * whenever the keyword text changes or a filter option is picked. Each search replaces the hall
 * list, its list adapter data and all map markers, and each marker carries its ServiceHall so
 * marker taps and info windows can read it back. Filter state lives in the selected* fields, where
 * an empty string means the parameter is left out of the search URL.
 */
package com.caldanor.linyi.main.government.govfind;

import android.annotation.TargetApi;
import android.content.Intent;
import android.graphics.BitmapFactory;
import android.graphics.drawable.Drawable;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.text.Editable;
import android.text.TextWatcher;
import android.util.DisplayMetrics;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.WindowManager;
import android.widget.AdapterView;
import android.widget.AdapterView.OnItemClickListener;
import android.widget.ArrayAdapter;
import android.widget.EditText;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.amap.api.location.AMapLocation;
import com.amap.api.location.AMapLocationClient;
import com.amap.api.location.AMapLocationClientOption;
import com.amap.api.location.AMapLocationClientOption.AMapLocationMode;
import com.amap.api.location.AMapLocationListener;
import com.amap.api.maps.AMap;
import com.amap.api.maps.AMap.InfoWindowAdapter;
import com.amap.api.maps.AMap.OnMapClickListener;
import com.amap.api.maps.AMap.OnMarkerClickListener;
import com.amap.api.maps.LocationSource;
import com.amap.api.maps.LocationSource.OnLocationChangedListener;
import com.amap.api.maps.MapView;
import com.amap.api.maps.UiSettings;
import com.amap.api.maps.model.BitmapDescriptorFactory;
import com.amap.api.maps.model.LatLng;
import com.amap.api.maps.model.Marker;
import com.amap.api.maps.model.MarkerOptions;
import com.caldanor.linyi.R;
import com.caldanor.linyi.base.app.MyApplication;
import com.caldanor.linyi.base.json.JsonUtils;
import com.caldanor.linyi.base.net.IcityRequest;
import com.caldanor.linyi.base.net.RequestParams;
import com.caldanor.linyi.base.util.ProgressDialogHelper;
import com.caldanor.linyi.base.util.StringUtils;
import com.caldanor.linyi.base.util.ToastUtil;
import com.caldanor.linyi.main.government.HallDetailActivity;
import com.caldanor.linyi.main.government.model.ServiceHall;
import com.caldanor.linyi.main.government.govfind.adapter.HallListAdapter;
import com.caldanor.linyi.main.government.govfind.model.NetpointInfo;
import com.caldanor.linyi.main.government.govfind.model.TownInfo;
import com.caldanor.linyi.main.government.route.RouteActivity;
import com.readystatesoftware.systembartint.SystemBarTintManager;

import java.util.ArrayList;
import java.util.List;

import okhttp3.Call;

/**
 * Acts as its own location listener, info window adapter, map click listener, marker click
 * listener and location source, so every map and location callback lands in this one activity.
 */
public class GovFindActivity extends AppCompatActivity implements
		AMapLocationListener, InfoWindowAdapter, OnMapClickListener,
		OnMarkerClickListener, LocationSource {
	private AMap aMap;
	private SystemBarTintManager statusBarTintManager;
	private MapView mapView;
	private TextView hallListToggle;

	/**
	 * The four filter header rows. Each row's tag is 1 while its option list is open and 0
	 * otherwise; selectFilter sets the tag and ClickHandler reads it.
	 */
	private RelativeLayout workTimeFilter, netpointTypeFilter,
			distanceFilter, locationFilter;
	private ImageView workTimeArrow, netpointTypeArrow, distanceArrow, locationArrow;
	private ListView filterListView, resultListView;
	private RelativeLayout backLayout;
	private EditText searchEdit;

	private TextView workTimeName, netpointTypeName, distanceNum, townName;


	/**
	 * Each adapter is built on the first tap of its filter row and reused on later taps.
	 */
	private ArrayAdapter netpointAdapter,
			workTimeAdapter, townAdapter, distanceAdapter;
	/**
	 * Each array holds the "all" label at index 0, followed by the server values, so list position
	 * p maps to list entry p - 1. The arrays stay null until their request is answered.
	 */
	private String[] netpointTypes, workTimeOptions, townNames;
	private ArrayList<NetpointInfo> netpointTypeList = new ArrayList<>();
	private ArrayList<NetpointInfo> workTimeList = new ArrayList<>();
	private ArrayList<TownInfo> townList = new ArrayList<>();
	/**
	 * Five fixed choices, read when the field is initialized. The last one is the "all" label,
	 * which clears the distance filter when picked.
	 */
	private String[] distanceOptions = {
			MyApplication.get().getString(R.string.distance_500),
			MyApplication.get().getString(R.string.distance_1000),
			MyApplication.get().getString(R.string.distance_2000),
			MyApplication.get().getString(R.string.distance_5000),
			MyApplication.get().getString(R.string.tv_all) };
	/**
	 * Holds "location", "distance", "netpoint" or "work". The tapped filter row sets it, and the
	 * option list's click handler reads it to know which selection to update.
	 */
	private String filterType = "";

	/**
	 * An empty string in any of these means no such parameter is added to the search URL.
	 */
	private String searchKeyword = "";
	private String selectedTown = "";
	private String selectedDistance = "";
	private String selectedNetpoint = "";
	private String selectedWorkTime = "";

	/**
	 * Both stay 0.0 until a location fix arrives; searchHalls refuses to run while either one is
	 * zero.
	 */
	private double latitude, longitude;
	private String city;
	private Marker selectedMarker;

	private AMapLocationClient locationClient;
	private AMapLocationClientOption locationOption;
	private OnLocationChangedListener locationChangedListener;
	private LinearLayout hallLayout;
	private TextView hallDistanceText, hallTitleText, hallAddressText,
			hallWorkTimeText;
	private RelativeLayout naviLayout, telLayout, detailLayout;

	private ArrayList<ServiceHall> halls = new ArrayList<ServiceHall>();
	private HallListAdapter hallListAdapter;
	private boolean isListMode = false;
	private ArrayList<MarkerOptions> markerOptions = new ArrayList<MarkerOptions>();
	/**
	 * While true, the next successful fix becomes the search origin and starts loading. It drops
	 * to false after that fix and goes back to true only when a search finds no coordinates.
	 */
	private boolean locationPending = true;

	private ProgressDialogHelper progressManager = ProgressDialogHelper
			.getInstance();
	/**
	 * Counts answered filter option requests, so the shared progress dialog closes only after all
	 * three have come back.
	 */
	private int finishedRequests = 0;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		// The status bar flag and tint are applied to the window before super.onCreate and
		// setContentView run.
		initStatusBar();
		super.onCreate(savedInstanceState);
		setContentView(R.layout.find_gov_activity);
		initViews();
		// mapView is only assigned inside initViews, and its onCreate must run before initMap asks
		// it for the map.
		mapView.onCreate(savedInstanceState);
		initMap();
	}

	@TargetApi(Build.VERSION_CODES.KITKAT)
	private void initStatusBar() {
		// 透明状态栏
		if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT) {
			// Only on KitKat and later; on older versions no tint manager is created and
			// statusBarTintManager stays null.
			getWindow().addFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS);
			// 创建状态栏的管理实例
			statusBarTintManager = new SystemBarTintManager(this);
			statusBarTintManager.setStatusBarTintColor(getResources().getColor(R.color.title_bg_color));
			// 激活状态栏设置
			statusBarTintManager.setStatusBarTintEnabled(true);
		}
	}

	/**
	 * Fires three independent requests: netpoint types, work time types and towns. Each one fills
	 * its list and option array, and each counts itself in finishedRequests whether it fails or
	 * succeeds.
	 */
	private void loadFilterOptions() {
		progressManager.showProgressDialog(this, "",
				getString(R.string.progressing));
		String url1 = "https://gov-hall.example/svc/hall/queryPointType?cityCode="
				+ RequestParams.getCityCode(this);
		new IcityRequest(false, this, url1, null) {

			@Override
			public void onIcityError(Call call, Exception e) {
				ToastUtil.showShortToast(GovFindActivity.this,
						getString(R.string.common_error_server));
				finishedRequests++;
				onRequestFinished();
			}

			@Override
			public void onIcityResponse(int errorCode, String response) {
				finishedRequests++;
				onRequestFinished();
				switch (errorCode) {
					// Only the 90502 branch parses a response. Any other code leaves the earlier
					// list and array unchanged.
					case 90502:
						List<NetpointInfo> netpointTypeAll = JsonUtils.getArray(
								response, NetpointInfo.class);
						netpointTypeList.clear();
						netpointTypeList.addAll(netpointTypeAll);
						int netpointTypeNum = netpointTypeList.size();
						// With 3 types returned, the array has 4 slots: the "all" label at 0 and
						// the types at 1 to 3.
						netpointTypes = new String[netpointTypeNum + 1];
						netpointTypes[0] = getString(R.string.tv_all);
						for (int i = 1; i <= netpointTypeNum; i++) {
							netpointTypes[i] = netpointTypeList.get(i - 1)
									.getNetpointType();
						}
						break;
					default:
						break;
				}
				// The netpoint filter becomes clickable once its options exist. The town filter
				// becomes clickable only on 90502.
				netpointTypeFilter.setClickable(netpointTypes != null);
			}
		};

		String url2 = "https://gov-hall.example/svc/dict/getList?type=workTimeType";
		new IcityRequest(false, this, url2, null) {

			@Override
			public void onIcityError(Call call, Exception e) {
				ToastUtil.showShortToast(GovFindActivity.this,
						getString(R.string.common_error_server));
				finishedRequests++;
				onRequestFinished();
			}

			@Override
			public void onIcityResponse(int errorCode, String response) {
				finishedRequests++;
				onRequestFinished();
				switch (errorCode) {
					case 90502:
						List<NetpointInfo> workTimeAll = JsonUtils.getArray(
								response, NetpointInfo.class);
						workTimeList.clear();
						workTimeList.addAll(workTimeAll);
						int workTimeNum = workTimeList.size();
						workTimeOptions = new String[workTimeNum + 1];
						workTimeOptions[0] = getString(R.string.tv_all);
						for (int i = 1; i <= workTimeNum; i++) {
							workTimeOptions[i] = workTimeList.get(i - 1).getContent();
						}
						break;
					default:
						break;
				}
				// The row is enabled only when the array exists, so a failed first load leaves it
				// unresponsive to taps.
				workTimeFilter.setClickable(workTimeOptions != null);
			}
		};

		String url3 = "https://gov-hall.example/svc/hall/getTownList?cityCode="
				+ RequestParams.getCityCode(this);
		new IcityRequest(false, this, url3, null) {

			@Override
			public void onIcityError(Call call, Exception e) {
				ToastUtil.showShortToast(GovFindActivity.this, getString(R.string.common_error_server));
				finishedRequests++;
				onRequestFinished();
			}

			@Override
			public void onIcityResponse(int errorCode, String response) {
				finishedRequests++;
				onRequestFinished();
				switch (errorCode) {
					case 90502:
						List<TownInfo> townAll = JsonUtils.getArray(
								response, TownInfo.class);
						townList.clear();
						for (int i = 0; i < townAll.size(); i++) {
							if (townAll != null) {
								townList.add(townAll.get(i));
							}
						}
						int townNum = townList.size();
						// Built the same way as the other option arrays: the "all" label first,
						// then one town name per entry.
						townNames = new String[townNum + 1];
						townNames[0] = getString(R.string.tv_all);
						for (int i = 1; i <= townNum; i++) {
							townNames[i] = townList.get(i - 1).getTownName();
						}
						locationFilter.setClickable(true);
						break;
					default:
						break;
				}
			}
		};

	}

	/**
	 * Closes the dialog only when the count reaches exactly 3. It then resets the count to 0, so a
	 * later loadFilterOptions call counts afresh.
	 */
	private void onRequestFinished() {
		if (finishedRequests == 3) {
			finishedRequests = 0;
			progressManager.closeProgressDialog();
		}
	}

	/**
	 * 方法必须重写
	 */
	@Override
	protected void onResume() {
		super.onResume();
		// Forwards the lifecycle to MapView. startLocation builds a new client here because
		// onPause destroyed the old one.
		mapView.onResume();
		startLocation();
	}

	/**
	 * 方法必须重写
	 */
	@Override
	protected void onPause() {
		super.onPause();
		mapView.onPause();
		stopLocation();
	}

	/**
	 * 方法必须重写
	 */
	@Override
	protected void onSaveInstanceState(Bundle outState) {
		super.onSaveInstanceState(outState);
		mapView.onSaveInstanceState(outState);
	}

	/**
	 * Looks up the views and wires the listeners. The three server-filled filter rows end up
	 * unclickable until their options load; the distance row, whose options are fixed, stays
	 * clickable.
	 */
	private void initViews() {
		backLayout = (RelativeLayout) findViewById(R.id.find_gov_back);
		backLayout.setOnClickListener(new ClickHandler());
		hallListToggle = (TextView) findViewById(R.id.hall_list);
		hallListToggle.setOnClickListener(new ClickHandler());
		mapView = (MapView) findViewById(R.id.mapView);
		locationFilter = ((RelativeLayout) findViewById(R.id.location_filter));
		locationFilter.setTag(0);
		locationFilter.setOnClickListener(new ClickHandler());
		locationArrow = ((ImageView) findViewById(R.id.location_arrow));
		distanceFilter = ((RelativeLayout) findViewById(R.id.distance_filter));
		distanceFilter.setTag(0);
		distanceFilter.setOnClickListener(new ClickHandler());
		distanceArrow = ((ImageView) findViewById(R.id.distance_arrow));
		netpointTypeFilter = ((RelativeLayout) findViewById(
				R.id.netpoint_type_filter));
		netpointTypeFilter.setTag(0);
		netpointTypeFilter.setOnClickListener(new ClickHandler());
		netpointTypeArrow = ((ImageView) findViewById(R.id.netpoint_type_arrow));
		workTimeFilter = ((RelativeLayout) findViewById(R.id.work_time_filter));
		workTimeFilter.setTag(0);
		workTimeFilter.setOnClickListener(new ClickHandler());
		workTimeArrow = ((ImageView) findViewById(R.id.work_time_arrow));
		filterListView = (ListView) findViewById(R.id.filter_listview);
		workTimeName = (TextView) findViewById(R.id.work_time_name);
		netpointTypeName = (TextView) findViewById(R.id.netpoint_type_name);
		distanceNum = (TextView) findViewById(R.id.distance_num);
		townName = (TextView) findViewById(R.id.town_name);
		searchEdit = (EditText) findViewById(R.id.search_key);
		searchEdit.addTextChangedListener(new TextWatcher() {

			@Override
			public void onTextChanged(CharSequence s, int start, int before,
									  int count) {
			}

			@Override
			public void beforeTextChanged(CharSequence s, int start, int count,
										  int after) {
			}

			@Override
			public void afterTextChanged(Editable s) {
				// Every text change is copied into searchKeyword and, when non-empty, starts a new
				// search, so each keystroke sends a request. Clearing the field only hides the
				// result list and leaves the map markers in place.
				searchKeyword = s.toString();
				if (searchKeyword.length() > 0) {
					searchHalls();
				} else {
					resultListView.setVisibility(View.GONE);
				}
			}
		});

		// Stores the picked value for the current filterType and shows it in the row header. It
		// then closes the list, searches again and resets every row to closed. Example: tapping
		// position 2 in the town list selects townList.get(1), because position 0 is "all".
		filterListView.setOnItemClickListener(new OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view,
									int position, long id) {
				if (filterType.equals("location")) {
					if (position == 0) {
						selectedTown = "";
						townName.setText(getString(R.string.tv_all));
					} else {
						selectedTown = townList.get(position-1).getTownName();
						townName.setText(selectedTown);
					}
				} else if (filterType.equals("distance")) {
					// The distance filter uses the label itself as the selection and indexes
					// distanceOptions directly, with no offset.
					selectedDistance = distanceOptions[position];
					if (selectedDistance.equals(getString(R.string.tv_all))) {
						distanceNum.setText(getString(R.string.tv_all));
						selectedDistance = "";
					} else {
						distanceNum.setText(selectedDistance);
					}
				} else if (filterType.equals("netpoint")) {
					if (position == 0) {
						selectedNetpoint = "";
						netpointTypeName.setText(getString(R.string.tv_all));
					} else {
						selectedNetpoint = netpointTypeList.get(position - 1)
								.getNetpointType();
						netpointTypeName.setText(netpointTypeList
								.get(position - 1).getNetpointType());
					}
				} else if (filterType.equals("work")) {
					if (position == 0) {
						selectedWorkTime = "";
						workTimeName.setText(getString(R.string.tv_all));
					} else {
						selectedWorkTime = workTimeList.get(position - 1)
								.getContent();
						workTimeName.setText(selectedWorkTime);
					}
				}
				filterListView.setVisibility(View.GONE);
				searchHalls();
				selectFilter("all");
			}
		});

		resultListView = (ListView) findViewById(R.id.result_listview);
		hallListAdapter = new HallListAdapter();
		resultListView.setAdapter(hallListAdapter);

		locationFilter.setClickable(false);
		netpointTypeFilter.setClickable(false);
		workTimeFilter.setClickable(false);
	}

	/**
	 * Looks up the detail panel's views once, on first use, then fills them for the given hall.
	 * The three click listeners are set again on every call so each one captures the hall now
	 * shown.
	 */
	private void showHallDetail(final ServiceHall hall) {
		if (hallLayout == null) {
			hallLayout = (LinearLayout) findViewById(R.id.gov_hall_layout);
			hallDistanceText = (TextView) findViewById(R.id.hall_detail_distance);
			hallTitleText = (TextView) findViewById(R.id.hall_detail_title);
			hallAddressText = (TextView) findViewById(R.id.hall_detail_address);
			hallWorkTimeText = (TextView) findViewById(R.id.hall_detail_work_time);
			naviLayout = (RelativeLayout) findViewById(R.id.hall_navi_rl);
			telLayout = (RelativeLayout) findViewById(R.id.hall_tel_rl);
			detailLayout = (RelativeLayout) findViewById(R.id.hall_detail_rl);
		}
		hallLayout.setVisibility(View.VISIBLE);
		hallDistanceText.setText(hall.getDistance());
		hallTitleText.setText(hall.getName());
		hallAddressText.setText(hall.getAddress());
		// 只显示最后一个有效的工作时间
		String workTimeDesc = "";
		if (!StringUtils.isBlank(hall.getWorkTime())) {
			workTimeDesc = getString(R.string.msg_weekday1) + hall.getWorkTime();
		}
		if (!StringUtils.isBlank(hall.getSatWorkTime())) {
			workTimeDesc = getString(R.string.msg_weekday2) + hall.getSatWorkTime();
		}
		if (!StringUtils.isBlank(hall.getSunWorkTime())) {
			workTimeDesc = getString(R.string.msg_weekday3) + hall.getSunWorkTime();
		}
		hallWorkTimeText.setText(workTimeDesc);
		// 导航
		naviLayout.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				Intent intent = new Intent(GovFindActivity.this,
						RouteActivity.class);
				// The hall's coordinates go to RouteActivity as the "lng" and "lat" extras.
				intent.putExtra("lng", hall.getLng());
				intent.putExtra("lat", hall.getLat());
				startActivity(intent);
			}
		});
		// 电话咨询
		telLayout.setOnClickListener( new OnClickListener() {
			@Override
			public void onClick(View v) {
				String tel = hall.getConsultTel();
				// A true result from isBlank is treated here as having no number to dial.
				if (StringUtils.isBlank(tel)) {
					ToastUtil.showLongToast(GovFindActivity.this,
							getString(R.string.msg_no_phone));
				} else {
					// The DIAL action opens the dialer with the number filled in; the call is not
					// placed automatically.
					Intent phoneIntent = new Intent("android.intent.action.DIAL",
							Uri.parse("tel:" + tel));
					startActivity(phoneIntent);
				}
			}
		});
		// 进入详情
		detailLayout.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				Intent intent = new Intent(GovFindActivity.this, HallDetailActivity.class);
				// The id is sent as a string, made by concatenating it onto an empty string.
				intent.putExtra("id", "" + hall.getId());
				intent.putExtra("type", "hall");
				startActivity(intent);
			}
		});
	}

	/**
	 * Builds the search URL from the stored coordinates, the city code and every non-empty filter.
	 * On reply it replaces halls, the list adapter data and all map markers. The progress dialog
	 * opened here is closed on every exit path: missing coordinates, error or response.
	 */
	private void searchHalls() {
		progressManager.showProgressDialog(this, "",
				getString(R.string.progressing));
		// Before the first fix both coordinates are 0.0. The search is dropped and locationPending
		// is set, so the next fix runs it.
		if (longitude == 0 || latitude == 0) {
			locationPending = true;
			progressManager.closeProgressDialog();
			return;
		}
		String url = "https://gov-hall.example/svc/hall/search?lng=" + longitude + "&lat="
				+ latitude + "&cityCode="
				+ RequestParams.getCityCode(this);
		// Re-reads the text box, so searches started by a filter pick also carry the current
		// keyword.
		searchKeyword = searchEdit.getText().toString();
		if (!searchKeyword.isEmpty()) {
			url += "&key=" + Uri.encode(searchKeyword);
		}
		if (!selectedTown.isEmpty()) {
			url += "&townName=" + Uri.encode(selectedTown);
		}
		if (!selectedDistance.isEmpty()) {
			// Rewrites selectedDistance itself, removing every 米 so only the rest of the label
			// goes out as the distance value. A later search finds no 米 left and sends the same
			// value.
			selectedDistance = selectedDistance.replace("米", "");
			url += "&distance=" + selectedDistance;
		}
		if (!selectedNetpoint.isEmpty()) {
			url += "&netpointType=" + Uri.encode(selectedNetpoint);
		}
		if (!selectedWorkTime.isEmpty()) {
			url += "&workTime=" + Uri.encode(selectedWorkTime);
		}
		
		new IcityRequest(false, this, url, null) {

			@Override
			public void onIcityError(Call call, Exception e) {
				ToastUtil.showShortToast(GovFindActivity.this,
						getString(R.string.common_error_server));
				progressManager.closeProgressDialog();
			}

			@Override
			public void onIcityResponse(int errorCode, String response) {
				progressManager.closeProgressDialog();
				switch (errorCode) {
					case 90502:
						List<ServiceHall> halls_list = JsonUtils.getArray(
								response, ServiceHall.class);
						halls.clear();
						halls.addAll(halls_list);
						hallListAdapter.SetData(halls);
						// The list's visibility changes only when results exist; an empty result
						// leaves it as it was.
						if (halls_list.size() > 0) {
							if (isListMode) {
								resultListView.setVisibility(View.VISIBLE);
							} else {
								resultListView.setVisibility(View.GONE);
							}
						}

						int len = halls.size();
						// Removes all earlier markers, then builds one marker option per hall, in
						// list order.
						aMap.clear();
						markerOptions.clear();
						for (int i = 0; i < len; i++) {
							MarkerOptions markerOption = new MarkerOptions();
							markerOption
									.icon(BitmapDescriptorFactory
											.fromBitmap(BitmapFactory
													.decodeResource(
															getResources(),
															R.drawable.gov_location)));
							markerOption.position(new LatLng(halls.get(i)
									.getLat(), halls.get(i).getLng()));
							markerOptions.add(markerOption);
						}
						// The code pairs index i of the returned markers with halls.get(i).
						// setObject stores the hall that fillInfoWindow and onMarkerClick later
						// cast back.
						ArrayList<Marker> arr = aMap.addMarkers(markerOptions,
								true);
						if (arr != null) {
							int iLen = arr.size();
							for (int i = 0; i < iLen; i++) {
								ServiceHall hall = halls.get(i);
								Marker marker = arr.get(i);
								marker.setTitle(hall.getName());
								marker.setSnippet(hall.getAddress());
								marker.setObject(hall);
							}
						}
						break;
					default:
						break;
				}
			}
		};
	}

	/**
	 * Scales dp by densityDpi / 160. At 320 dpi, 10 dp gives 10 * 2.0 = 20 px; the int cast drops
	 * any fraction, so 1.5 px becomes 1.
	 */
	public int convertDpToPixel(float dp) {
		DisplayMetrics metrics = this.getResources().getDisplayMetrics();
		float px = dp * (metrics.densityDpi / 160f);
		return (int) px;
	}

	@Override
	public View getInfoWindow(final Marker marker) {
		// Both info window callbacks inflate gov_infowindow and fill it the same way through
		// fillInfoWindow.
		View view = View.inflate(GovFindActivity.this,
				R.layout.gov_infowindow, null);
		fillInfoWindow(view, marker);
		return view;
	}

	/**
	 * 自定义InfoWinow样式
	 */
	@Override
	public View getInfoContents(final Marker marker) {
		View v = View.inflate(GovFindActivity.this, R.layout.gov_infowindow,
				null);
		fillInfoWindow(v, marker);
		return v;
	}

	private void fillInfoWindow(View wrap, Marker marker) {
		TextView title = ((TextView) wrap
				.findViewById(R.id.gov_infowindow_title));
		TextView content = ((TextView) wrap
				.findViewById(R.id.gov_infowindow_content));
		// Reads the ServiceHall that searchHalls stored on the marker, then shows its name and its
		// distance.
		ServiceHall hall = (ServiceHall) marker.getObject();
		title.setText(hall.getName());
		content.setText(hall.getDistance());
	}

	@Override
	public boolean onMarkerClick(Marker marker) {
		// Remembers the marker so a later map or header click can hide its info window, then opens
		// the detail panel. Returning false leaves the map's own marker handling to run as well.
		selectedMarker = marker;
		ServiceHall data = (ServiceHall) marker.getObject();
		showHallDetail(data);
		return false;
	}

	@Override
	public void onMapClick(LatLng latLng) {
		// Tapping the map closes the detail panel and the last tapped marker's info window.
		if (hallLayout != null && hallLayout.getVisibility() == View.VISIBLE) {
			hallLayout.setVisibility(View.GONE);
		}
		if (selectedMarker != null) {
			selectedMarker.hideInfoWindow();
		}
	}

	/**
	 * Puts the header rows into one state. "all" closes every row: down arrow, tag 0, white
	 * background. A row name marks only that row open: up arrow, tag 1, gray background. Any other
	 * value changes nothing.
	 */
	private void selectFilter(String type) {
		if ("all".equals(type)) {
			locationArrow.setImageResource(R.drawable.gov_down);
			netpointTypeArrow.setImageResource(R.drawable.gov_down);
			workTimeArrow.setImageResource(R.drawable.gov_down);
			distanceArrow.setImageResource(R.drawable.gov_down);
			locationFilter.setTag(0);
			netpointTypeFilter.setTag(0);
			workTimeFilter.setTag(0);
			distanceFilter.setTag(0);
			locationFilter.setBackgroundColor(getResources().getColor(R.color.white));
			netpointTypeFilter.setBackgroundColor(getResources().getColor(R.color.white));
			workTimeFilter.setBackgroundColor(getResources().getColor(R.color.white));
			distanceFilter.setBackgroundColor(getResources().getColor(R.color.white));
		} else if ("location".equals(type)) {
			locationArrow.setImageResource(R.drawable.gov_up);
			netpointTypeArrow.setImageResource(R.drawable.gov_down);
			workTimeArrow.setImageResource(R.drawable.gov_down);
			distanceArrow.setImageResource(R.drawable.gov_down);
			locationFilter.setTag(1);
			netpointTypeFilter.setTag(0);
			workTimeFilter.setTag(0);
			distanceFilter.setTag(0);
			locationFilter.setBackgroundColor(getResources().getColor(R.color.commonBgGray));
			netpointTypeFilter.setBackgroundColor(getResources().getColor(R.color.white));
			workTimeFilter.setBackgroundColor(getResources().getColor(R.color.white));
			distanceFilter.setBackgroundColor(getResources().getColor(R.color.white));
		} else if ("netpoint".equals(type)) {
			locationArrow.setImageResource(R.drawable.gov_down);
			netpointTypeArrow.setImageResource(R.drawable.gov_up);
			workTimeArrow.setImageResource(R.drawable.gov_down);
			distanceArrow.setImageResource(R.drawable.gov_down);
			locationFilter.setTag(0);
			netpointTypeFilter.setTag(1);
			workTimeFilter.setTag(0);
			distanceFilter.setTag(0);
			locationFilter.setBackgroundColor(getResources().getColor(R.color.white));
			netpointTypeFilter.setBackgroundColor(getResources().getColor(R.color.commonBgGray));
			workTimeFilter.setBackgroundColor(getResources().getColor(R.color.white));
			distanceFilter.setBackgroundColor(getResources().getColor(R.color.white));
		} else if ("work".equals(type)) {
			locationArrow.setImageResource(R.drawable.gov_down);
			netpointTypeArrow.setImageResource(R.drawable.gov_down);
			workTimeArrow.setImageResource(R.drawable.gov_up);
			distanceArrow.setImageResource(R.drawable.gov_down);
			locationFilter.setTag(0);
			netpointTypeFilter.setTag(0);
			workTimeFilter.setTag(1);
			distanceFilter.setTag(0);
			locationFilter.setBackgroundColor(getResources().getColor(R.color.white));
			netpointTypeFilter.setBackgroundColor(getResources().getColor(R.color.white));
			workTimeFilter.setBackgroundColor(getResources().getColor(R.color.commonBgGray));
			distanceFilter.setBackgroundColor(getResources().getColor(R.color.white));
		} else if ("distance".equals(type)) {
			locationArrow.setImageResource(R.drawable.gov_down);
			netpointTypeArrow.setImageResource(R.drawable.gov_down);
			workTimeArrow.setImageResource(R.drawable.gov_down);
			distanceArrow.setImageResource(R.drawable.gov_up);
			locationFilter.setTag(0);
			netpointTypeFilter.setTag(0);
			workTimeFilter.setTag(0);
			distanceFilter.setTag(1);
			locationFilter.setBackgroundColor(getResources().getColor(R.color.white));
			netpointTypeFilter.setBackgroundColor(getResources().getColor(R.color.white));
			workTimeFilter.setBackgroundColor(getResources().getColor(R.color.white));
			distanceFilter.setBackgroundColor(getResources().getColor(R.color.commonBgGray));
		}
	}


	/**
	 * 初始化AMap对象
	 */
	private void initMap() {
		// The map is fetched and configured only once, while aMap is still null.
		if (aMap == null) {
			aMap = mapView.getMap();
			configMap();
		}
	}

	/**
	 * 设置一些amap的属性
	 */
	private void configMap() {
		UiSettings settings = aMap.getUiSettings();
		// Registering this activity as the location source makes the map call activate with the
		// listener that onLocationChanged uses to draw the position.
		aMap.setLocationSource(this);// 设置定位监听
		settings.setMyLocationButtonEnabled(true);// 设置默认定位按钮是否显示
		aMap.setMyLocationEnabled(true);// 设置为true表示显示定位层并可触发定位，false表示隐藏定位层并不可触发定位，默认是false
		aMap.setMapType(AMap.MAP_TYPE_NORMAL);
		// 自定义info窗体
		aMap.setInfoWindowAdapter(this);
		aMap.setOnMarkerClickListener(this);
		aMap.setOnMapClickListener(this);
		settings.setCompassEnabled(true);
		settings.setZoomControlsEnabled(false);

	}

	/**
	 * 开始定位
	 */
	private void startLocation() {
		// Creates a client in high accuracy mode only when none exists. stopLocation sets the
		// field to null, so each resume builds a new client.
		if (locationClient == null) {
			locationClient = new AMapLocationClient(getApplicationContext());
			locationOption = new AMapLocationClientOption();
			// 设置定位监听
			locationClient.setLocationListener(this);
			// 设置为高精度定位模式
			locationOption
					.setLocationMode(AMapLocationMode.Hight_Accuracy);
			locationClient.setLocationOption(locationOption);
		}
		locationClient.startLocation();// 开启定位
	}

	/**
	 * 停止定位
	 */
	private void stopLocation() {
		// Stops and destroys the client. The field is nulled either way, so startLocation always
		// recreates it.
		if (locationClient != null) {
			locationClient.stopLocation(); // 停止定位
			locationClient.onDestroy(); // 销毁定位客户端。
		}
		locationClient = null;
	}

	/**
	 * 定位结果回调
	 *
	 * @param amapLocation
	 *            位置信息类
	 */
	@Override
	public void onLocationChanged(AMapLocation amapLocation) {
		// Acts only on a fix with error code 0 while locationPending is true. Fixes after the
		// accepted one are ignored until a search finds no coordinates again.
		if (amapLocation != null && amapLocation.getErrorCode() == 0
				&& locationPending) {
			// 定位成功回调信息，设置相关消息
			if (locationChangedListener != null) {
				locationChangedListener.onLocationChanged(amapLocation);// 显示系统小蓝点
			}
			latitude = amapLocation.getLatitude();
			longitude = amapLocation.getLongitude();
			city = amapLocation.getCity();

			// Clearing the flag keeps later fixes from reloading the filters and searching again.
			locationPending = false;
			loadFilterOptions();
			// The first search always uses the distance_2000 label as its distance filter, which
			// searchHalls turns into the distance parameter; the distance header text is not
			// changed here.
			selectedDistance = getString(R.string.distance_2000);
			searchHalls();
		}

	}

	/**
	 * 激活定位
	 */
	@Override
	public void activate(OnLocationChangedListener listener) {
		// Stores the map-provided listener for onLocationChanged; deactivate drops it.
		locationChangedListener = listener;
	}

	/**
	 * 停止定位
	 */
	@Override
	public void deactivate() {
		locationChangedListener = null;
	}

	/**
	 * 方法必须重写
	 */
	@Override
	protected void onDestroy() {
		super.onDestroy();
		mapView.onDestroy();
	}

	@Override
	public void onBackPressed() {
		// Back closes the topmost layer first: the open filter list, then the result list, then
		// the detail panel. Only when all three are closed does the activity finish.
		if (filterListView.getVisibility() == View.VISIBLE) {
			filterListView.setVisibility(View.GONE);
			selectFilter("all");
		} else if (resultListView.getVisibility() == View.VISIBLE) {
			resultListView.setVisibility(View.GONE);
		} else if (hallLayout != null
				&& hallLayout.getVisibility() == View.VISIBLE) {
			hallLayout.setVisibility(View.GONE);
		} else {
			super.onBackPressed();
		}
	}

	/**
	 * Shared by the back button, the list toggle and the four filter rows. Every click first
	 * closes the detail panel and the tapped marker's info window.
	 */
	private class ClickHandler implements OnClickListener {
		@Override
		public void onClick(View view) {
			if (hallLayout != null
					&& hallLayout.getVisibility() == View.VISIBLE) {
				hallLayout.setVisibility(View.GONE);
			}
			if (selectedMarker != null) {
				selectedMarker.hideInfoWindow();
			}
			switch (view.getId()) {
				case R.id.find_gov_back:
					GovFindActivity.this.finish();
					break;
				case R.id.hall_list:
					if (resultListView.getVisibility() == View.GONE) {
						resultListView.setVisibility(View.VISIBLE);
					}
					selectFilter("all");
					if (filterListView.getVisibility() == View.VISIBLE) {
						filterListView.setVisibility(View.GONE);
					}
					// Switches between map mode and list mode. Entering list mode shows the
					// results at match-parent size; leaving it hides them and restores the list
					// label and icon.
					if (!isListMode) {
						isListMode = true;
						hallListToggle.setText(getString(R.string.tv_map));
						Drawable img_off = getResources().getDrawable(R.drawable.gov_map);
						img_off.setBounds(0, 0, img_off.getMinimumWidth(), img_off.getMinimumHeight());
						hallListToggle.setCompoundDrawables(img_off,null,null,null);
						resultListView.setVisibility(View.VISIBLE);
						FrameLayout.LayoutParams params = new FrameLayout.LayoutParams(FrameLayout.LayoutParams.MATCH_PARENT, FrameLayout.LayoutParams.MATCH_PARENT);
						resultListView.setLayoutParams(params);
					} else {
						isListMode = false;
						hallListToggle.setText(getString(R.string.tv_list));
						Drawable img_off = getResources().getDrawable(R.drawable.find_gov_list);
						img_off.setBounds(0, 0, img_off.getMinimumWidth(), img_off.getMinimumHeight());
						hallListToggle.setCompoundDrawables(img_off,null,null,null);
						resultListView.setVisibility(View.GONE);
					}
					break;
				case R.id.location_filter:
					filterType = "location";
					// 判断点击后的选择状态
					if (filterListView.getVisibility() == View.VISIBLE) {
						if ((int) locationFilter.getTag() == 1) {
							filterListView.setVisibility(View.GONE);
							selectFilter("all");
						} else {
							selectFilter(filterType);
						}
					} else if (filterListView.getVisibility() == View.GONE) {
						filterListView.setVisibility(View.VISIBLE);
						selectFilter(filterType);
					}
					// Built once, from whatever array townNames holds at the first tap, and reused
					// afterwards; the other filter adapters are cached the same way.
					if (townAdapter == null) {
						townAdapter = new ArrayAdapter<String>(GovFindActivity.this,
								R.layout.find_gov_filter_item, R.id.filter_title, townNames);
					}
					filterListView.setAdapter(townAdapter);
					break;
				case R.id.distance_filter:
					filterType = "distance";
					// 判断点击后的选择状态
					if (filterListView.getVisibility() == View.VISIBLE) {
						if ((int) distanceFilter.getTag() == 1) {
							filterListView.setVisibility(View.GONE);
							selectFilter("all");
						} else {
							selectFilter(filterType);
						}
					} else if (filterListView.getVisibility() == View.GONE) {
						filterListView.setVisibility(View.VISIBLE);
						selectFilter(filterType);
					}
					if (distanceAdapter == null) {
						distanceAdapter = new ArrayAdapter<String>(GovFindActivity.this,
								R.layout.find_gov_filter_item, R.id.filter_title, distanceOptions);
					}
					filterListView.setAdapter(distanceAdapter);
					break;
				case R.id.netpoint_type_filter:
					filterType = "netpoint";
					// 判断点击后的选择状态
					if (filterListView.getVisibility() == View.VISIBLE) {
						if ((int) netpointTypeFilter.getTag() == 1) {
							filterListView.setVisibility(View.GONE);
							selectFilter("all");
						} else {
							selectFilter(filterType);
						}
					} else if (filterListView.getVisibility() == View.GONE) {
						filterListView.setVisibility(View.VISIBLE);
						selectFilter(filterType);
					}
					if (netpointAdapter == null) {
						netpointAdapter = new ArrayAdapter<String>(GovFindActivity.this,
								R.layout.find_gov_filter_item, R.id.filter_title, netpointTypes);
					}
					filterListView.setAdapter(netpointAdapter);
					break;
				case R.id.work_time_filter:
					filterType = "work";
					// 判断点击后的选择状态
					if (filterListView.getVisibility() == View.VISIBLE) {
						if ((int) workTimeFilter.getTag() == 1) {
							filterListView.setVisibility(View.GONE);
							selectFilter("all");
						} else {
							selectFilter(filterType);
						}
					} else if (filterListView.getVisibility() == View.GONE) {
						filterListView.setVisibility(View.VISIBLE);
						selectFilter(filterType);
					}
					if (workTimeAdapter == null) {
						workTimeAdapter = new ArrayAdapter<String>(GovFindActivity.this,
								R.layout.find_gov_filter_item, R.id.filter_title, workTimeOptions);
					}
					filterListView.setAdapter(workTimeAdapter);
					break;
				default:
					break;
			}
		}
	}

}
