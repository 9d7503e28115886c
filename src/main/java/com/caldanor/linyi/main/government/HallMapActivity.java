/*
 * Shows public service halls on an AMap map, filled from a two-step network load that starts when
 * the screen is created. A GET request returns text that EncryptUtils combines with the app access
 * token to make the token for the second request, which fetches the hall list. The first hall then
 * sets the marker, the camera and the name, address, phone and hours text. Picking another hall in
 * the drop-down list does the same for that hall. The latitude and longitude strings always hold
 * the hall on screen, and the go button passes them to RouteActivity. The MapView is sent each
 * lifecycle call of the activity.
 */
package com.caldanor.linyi.main.government;

import android.app.Activity;
import android.content.DialogInterface;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.support.v7.app.AlertDialog;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.amap.api.maps.AMap;
import com.amap.api.maps.CameraUpdate;
import com.amap.api.maps.CameraUpdateFactory;
import com.amap.api.maps.MapView;
import com.amap.api.maps.model.BitmapDescriptorFactory;
import com.amap.api.maps.model.CameraPosition;
import com.amap.api.maps.model.LatLng;
import com.amap.api.maps.model.Marker;
import com.amap.api.maps.model.MarkerOptions;
import com.amap.api.services.core.LatLonPoint;
import com.amap.api.services.geocoder.GeocodeAddress;
import com.amap.api.services.geocoder.GeocodeResult;
import com.amap.api.services.geocoder.GeocodeSearch;
import com.amap.api.services.geocoder.RegeocodeResult;
import com.caldanor.linyi.R;
import com.caldanor.linyi.base.activity.BaseActivity;
import com.caldanor.linyi.base.app.MyApplication;
import com.caldanor.linyi.base.json.JsonUtils;
import com.caldanor.linyi.base.net.IcityRequest;
import com.caldanor.linyi.base.util.AmapUtil;
import com.caldanor.linyi.base.util.EncryptUtils;
import com.caldanor.linyi.base.util.ProgressDialogHelper;
import com.caldanor.linyi.base.util.ToastUtil;
import com.caldanor.linyi.main.government.route.RouteActivity;
import com.caldanor.linyi.main.hall.model.HallResponse;
import com.caldanor.linyi.main.hall.adapter.HallItemAdapter;
import com.zhy.http.okhttp.OkHttpUtils;
import com.zhy.http.okhttp.callback.StringCallback;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

import okhttp3.Call;

public class HallMapActivity extends BaseActivity implements
		View.OnClickListener, AdapterView.OnItemClickListener,
		GeocodeSearch.OnGeocodeSearchListener {

	private MapView mapView;
	private AMap aMap;
	private Marker marker;
	private Activity activity;
	private RelativeLayout titleLayout;
	private TextView titleText;// 大厅名称
	private ImageView arrowImage;
	private ImageView goImage;
	private TextView locationText;// 办事所在详细地址
	private TextView phoneText;// 电话
	private TextView timeText;// 办公时间
	private ListView cityListView;// 导航下拉列表
	// 解析后的大厅数据
	private HallResponse hallResult;
	private List<HallResponse.HallItem> hallList;
	private HallItemAdapter hallAdapter;
	private String latitude;
	private String longitude;
	private GeocodeSearch geocodeSearch;
	private String addressInfo;

	/**
	 * Opened in loadHallList; closed in moveMarkerTo on success and in both error callbacks.
	 */
	private ProgressDialogHelper progressHelper =  ProgressDialogHelper.getInstance();

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_hall_map);
		mapView = (MapView) findViewById(R.id.hall_map);
		// The saved bundle is handed to the map view so the map can restore its own state; the
		// later lifecycle overrides forward onResume, onPause, onSaveInstanceState and onDestroy
		// the same way.
		mapView.onCreate(savedInstanceState);// 必须调用 MapView 的 onCreate
		activity = this;
		initViews();
	}

	@Override
	protected void onResume() {
		super.onResume();
		mapView.onResume();
	}

	@Override
	protected void onPause() {
		super.onPause();
		mapView.onPause();
	}

	@Override
	protected void onSaveInstanceState(Bundle outState) {
		super.onSaveInstanceState(outState);
		mapView.onSaveInstanceState(outState);
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		mapView.onDestroy();
	}

	/**
	 * 主界面初始化
	 */
	private void initViews() {
		titleLayout = (RelativeLayout) findViewById(R.id.hall_title_rl);
		titleLayout.setOnClickListener(this);
		titleText = (TextView) findViewById(R.id.hall_title_tv);
		cityListView = (ListView) findViewById(R.id.hall_gov_city_list);
		locationText = (TextView) findViewById(R.id.hall_location_tv);
		phoneText = (TextView) findViewById(R.id.hall_phone_tv);
		phoneText.setOnClickListener(this);
		timeText = (TextView) findViewById(R.id.hall_time_tv);

		arrowImage = (ImageView) findViewById(R.id.hall_title_image);
		goImage = (ImageView) findViewById(R.id.hall_go);
		goImage.setOnClickListener(this);

		// The adapter starts with no data; hallAdapter.update fills it once the hall list arrives.
		hallAdapter = new HallItemAdapter(this, null);
		hallList = new ArrayList<>();

		cityListView.setAdapter(hallAdapter);
		cityListView.setOnItemClickListener(this);
		// The load is asynchronous, so the map and marker set up below exist before any response
		// can call moveMarkerTo.
		loadHallList();
		// 初始化地图和标记
		if (aMap == null) {
			aMap = mapView.getMap();
			marker = aMap.addMarker(new MarkerOptions().anchor(0.5f, 0.5f).icon(
					BitmapDescriptorFactory.defaultMarker(240.0f)));
		}
		geocodeSearch = new GeocodeSearch(this);
		geocodeSearch.setOnGeocodeSearchListener(this);
	}

	/**
	 * 移动marker
	 * 
	 * @param latitude
	 *            纬度
	 * @param longitude
	 *            经度
	 */
	private void moveMarkerTo(double latitude, double longitude) {
		LatLng latLng = new LatLng(latitude, longitude);
		marker.setPosition(latLng);
		// 设置当前地图显示为当前位置
		CameraUpdate update = CameraUpdateFactory.newCameraPosition(new CameraPosition(latLng, 15, 0, 0));
		aMap.moveCamera(update);
		// Ends the loading dialog on the success path; when onItemClick calls this no dialog is
		// showing.
		progressHelper.closeProgressDialog();
	}

	/**
	 * 呼叫提示框
	 *
	 * @param phone 电话号码
	 */
	private void showCallDialog(final String phone) {
		AlertDialog.Builder builder = new AlertDialog.Builder(activity);
		builder.setMessage(phone);
		builder.setPositiveButton("呼叫",
				new DialogInterface.OnClickListener() {
					@Override
					public void onClick(DialogInterface dialog, int which) {
						// ACTION_DIAL only opens the dialer with the number filled in; the user
						// still places the call.
						Intent intent = new Intent(Intent.ACTION_DIAL);
						Uri data = Uri.parse("tel:" + phone);
						intent.setData(data);
						activity.startActivity(intent);
					}
				});
		builder.setNegativeButton("取消",
				new DialogInterface.OnClickListener() {
					public void onClick(DialogInterface dialog, int arg1) {

					}
				});
		builder.show();
	}

	/**
	 * 加载大厅列表
	 */
	private void loadHallList() {
		MyApplication.get().logger.e("ahoooo");
		// Each callback path closes this dialog: onError, onIcityError, or the success path.
		progressHelper.showProgressDialog(this, "", getString(R.string.progressing));
		OkHttpUtils.get()
				.url("https://service.example/lys/c/api.inlcity/getDateTime")
				.build()
				.execute(new StringCallback() {
					@Override
					public void onError(Call call, Exception e) {
						MyApplication.get().logger.e("homePageHall+++onIcityError" + "time: " + e.toString());
						ToastUtil.showShortToast(activity, "获取数据失败!");
						progressHelper.closeProgressDialog();
					}

					@Override
					public void onResponse(String json) {
						// If encryptToken throws, the stack trace is printed and zxtoken stays
						// null, and that null becomes the access_token entry.
						String zxtoken = null;
						try {
							zxtoken = EncryptUtils.encryptToken(MyApplication.get().getAccessToken(), json);
						} catch (Exception e) {
							e.printStackTrace();
						}
						HashMap<String, String> map = new HashMap<>();
						map.put("validation", "1");
						map.put("access_token", zxtoken);
						// Requests page 1 with a limit of 1000, so all halls come in one response
						// and this screen does no paging.
						map.put("page", "1");
						map.put("limit", "1000");

						new IcityRequest(true, activity,
								"https://service.example/lys/c/api.inlcity/getPubHallListByPage", map) {
							@Override
							public void onIcityError(Call call, Exception e) {
								ToastUtil.showShortToast(activity, "获取数据失败!");
								MyApplication.get().logger.e("homePageHall+++onIcityError" + ": " + e.toString());
								progressHelper.closeProgressDialog();

							}

							@Override
							public void onIcityResponse(int requestCode,
							String response) {
								progressHelper.closeProgressDialog();
								MyApplication.get().logger.e("homePageHall+++onIcityResponse" + ": " + response);
								hallResult = JsonUtils.getObject(response, HallResponse.class);
								// The code reads item 0 whenever total is nonzero, so it depends
								// on getData holding at least one hall in that case.
								if (hallResult.getTotal() != 0) {
									// The list is appended, not replaced; loadHallList runs only
									// once, so hallList is empty before this.
									hallList.addAll(hallResult.getData());
									// 标记经纬度
									latitude = hallList.get(0).getLATITUDE();
									longitude = hallList.get(0).getLONGITUDE();
									moveMarkerTo(Double.parseDouble(latitude), Double.parseDouble(longitude));
									// 文本内容刷新
									titleText.setText(hallList.get(0).getNAME());
									locationText.setText(hallList.get(0).getADDRESS());
									phoneText.setText(hallList.get(0).getTELPHONE());
									// Interval and time are joined with no separator between them.
									timeText.setText(hallList.get(0).getWORK_INTERVAL() + hallList.get(0).getWORK_TIME());
									// Index 0 tells the adapter which hall is on screen, matching
									// onItemClick, which passes the tapped position.
									hallAdapter.update(hallList, 0);
								}
							}
						};
					}

				});
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.hall_title_rl:
			// The title row toggles the drop-down, and the arrow image changes with it: up when
			// the list is open, down when it is closed.
			if (cityListView.getVisibility() == View.GONE) {
				cityListView.setVisibility(View.VISIBLE);
				arrowImage.setImageResource(R.drawable.arrow_up);
			} else {
				cityListView.setVisibility(View.GONE);
				arrowImage.setImageResource(R.drawable.arrow_down);
			}
			break;
		case R.id.hall_go:
			// Both strings stay null until the hall list loads, so taps before then do nothing.
			if (latitude == null || longitude == null) {
				break;
			}
			Intent intent = new Intent(activity, RouteActivity.class);
			// RouteActivity gets the coordinates as doubles under the keys lng and lat.
			intent.putExtra("lng", Double.parseDouble(longitude));
			intent.putExtra("lat", Double.parseDouble(latitude));
			activity.startActivity(intent);
			break;
		case R.id.hall_phone_tv:
			showCallDialog(phoneText.getText().toString());
			break;
		}
	}

	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position,
			long id) {
		cityListView.setVisibility(View.GONE);
		arrowImage.setImageResource(R.drawable.arrow_down);
		// position indexes hallList directly; this works because the adapter was given the same
		// list.
		latitude = hallList.get(position).getLATITUDE();
		longitude = hallList.get(position).getLONGITUDE();
		moveMarkerTo(Double.parseDouble(latitude), Double.parseDouble(longitude));
		titleText.setText(hallList.get(position).getNAME());
		locationText.setText(hallList.get(position).getADDRESS());
		phoneText.setText(hallList.get(position).getTELPHONE());
		timeText.setText(hallList.get(position).getWORK_INTERVAL()
				+ hallList.get(position).getWORK_TIME());
		hallAdapter.update(hallList, position);
	}

	@Override
	public void onRegeocodeSearched(RegeocodeResult result, int rCode) {
		// On code 0 the result is only checked for a formatted address; the camera and marker move
		// to searchPoint.
		if (rCode == 0) {
			if (result != null && result.getRegeocodeAddress() != null
					&& result.getRegeocodeAddress().getFormatAddress() != null) {
				aMap.animateCamera(CameraUpdateFactory.newLatLngZoom(
						AmapUtil.convertToLatLng(searchPoint), 15));
				marker.setPosition(AmapUtil.convertToLatLng(searchPoint));
			} else {
				Toast.makeText(this, getResources().getString(R.string.no_result), Toast.LENGTH_SHORT).show();
			}
		} else if (rCode == 27) {
			Toast.makeText(this, getResources().getString(R.string.msg_initdata_fail), Toast.LENGTH_SHORT)
					.show();
		} else if (rCode == 32) {
			Toast.makeText(this, getResources().getString(R.string.about_hint1), Toast.LENGTH_SHORT).show();
		} else {
			Toast.makeText(this, getResources().getString(R.string.about_hint1)+rCode, Toast.LENGTH_SHORT).show();
		}
	}

	@Override
	public void onGeocodeSearched(GeocodeResult result, int rCode) {
		if (result != null && result.getGeocodeAddressList() != null
				&& result.getGeocodeAddressList().size() > 0) {
			// Only the first match is used; the camera moves to it at zoom 15, the marker follows,
			// and addressInfo stores the point and formatted address as text.
			GeocodeAddress address = result.getGeocodeAddressList().get(0);
			aMap.animateCamera(CameraUpdateFactory.newLatLngZoom(AmapUtil.convertToLatLng(address.getLatLonPoint()), 15));
			marker.setPosition(AmapUtil.convertToLatLng(address.getLatLonPoint()));
			addressInfo = "经纬度值:" + address.getLatLonPoint() + "\n位置描述:"
					+ address.getFormatAddress();
		} else {
			Toast.makeText(this, "this", Toast.LENGTH_SHORT).show();
		}
	}


	private LatLonPoint searchPoint = null;
}
