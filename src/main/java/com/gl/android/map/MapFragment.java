/*
 * Shows a map for picking an address and sending it to the server. With a ShowMap argument it only
 * drops a marker at the given point and hides the send button; otherwise it registers itself with
 * the map, starts a location client, and on the first accepted fix calls addMarker, which clears
 * the map, draws one marker and reverse-geocodes the point into mAddress and mTapTextView. onEvent
 * forward-geocodes a typed address and then also goes through addMarker, so mAddress is only ever
 * set from a reverse-geocode reply. The send button posts mAddress for the session uid, first
 * confirming an order when an orderNumber argument is given.
 */
package com.gl.android.map;

import android.annotation.SuppressLint;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.google.gson.Gson;
import com.amap.api.location.AMapLocation;
import com.amap.api.location.AMapLocationClient;
import com.amap.api.location.AMapLocationClientOption;
import com.amap.api.location.AMapLocationListener;
import com.amap.api.maps2d.AMap;
import com.amap.api.maps2d.CameraUpdate;
import com.amap.api.maps2d.CameraUpdateFactory;
import com.amap.api.maps2d.MapView;
import com.amap.api.maps2d.model.BitmapDescriptor;
import com.amap.api.maps2d.model.BitmapDescriptorFactory;
import com.amap.api.maps2d.model.CameraPosition;
import com.amap.api.maps2d.model.LatLng;
import com.amap.api.maps2d.model.MarkerOptions;
import com.amap.api.services.core.LatLonPoint;
import com.amap.api.services.geocoder.GeocodeAddress;
import com.amap.api.services.geocoder.GeocodeQuery;
import com.amap.api.services.geocoder.GeocodeResult;
import com.amap.api.services.geocoder.GeocodeSearch;
import com.amap.api.services.geocoder.RegeocodeQuery;
import com.amap.api.services.geocoder.RegeocodeResult;
import com.gl.android.utils.ToastUtil;
import com.gl.android.utils.UserSession;
import com.quavavel.android.EditAdressActivity;
import com.quavavel.android.R;
import com.quavavel.android.base.BaseFragment;
import com.quavavel.android.bean.EventEditAddress;
import com.quavavel.android.bean.EventGoHome;
import com.quavavel.android.bean.JSONFormat;
import com.quavavel.android.bean.ShowMap;
import com.quavavel.android.utils.ApplicationUtil;

import java.io.Serializable;
import java.util.ArrayList;

import org.b.a.a.g;

public class MapFragment extends BaseFragment implements
		AMapLocationListener, AMap.d, AMap.f, AMap.h {

	private static final String TAG = "MapFragment";

	/**
	 * mMapView ends up pointing at the same MapView as mapView; onLocationChanged reads the map
	 * through mMapView, the other methods use mapView or aMap.
	 */
	private MapView mMapView;
	private AMap aMap;

	private MapView mapView;
	private TextView mTapTextView;
	private TextView mCameraTextView;
	/**
	 * Starts empty and is filled only by the reverse-geocode callback in addMarker; the send
	 * button refuses to post while it is still empty.
	 */
	protected String mAddress = "";
	private AMapLocationClient locationClient;
	private AMapLocationClientOption locationOption;
	private GeocodeSearch geocoderSearch;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
	}

	@SuppressLint("InflateParams")
	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		mRootView = inflater.inflate(R.layout.map, null);
		ImageView mImageView = (ImageView) mRootView.findViewById(R.id.iv_left);
		mImageView.setVisibility(View.VISIBLE);
		TextView mTextView = (TextView) mRootView.findViewById(R.id.tv_title);
		mTextView.setText("");
		// Read once for the back arrow; the send button reads the same argument again when
		// clicked.
		final String orderNumber = getArguments() != null ? getArguments()
				.getString("orderNumber") : "";
		mImageView.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				// Without an order number the back arrow posts EventGoHome on the default EventBus
				// instead of going back.
				if (TextUtils.isEmpty(orderNumber)) {
					de.greenrobot.event.EventBus.getDefault().post(new EventGoHome());
				} else {
					getActivity().onBackPressed();
				}
			}
		});
		mapView = (MapView) mRootView.findViewById(R.id.map);
		mapView.a(savedInstanceState);
		// Must be found before init(), which attaches the send listener to btnSendYuYue; calling
		// init() first would throw NullPointerException.
		btnSendYuYue = findViewById(R.id.button1);
		init();
		// onLocationChanged uses mMapView, so it is set here, before the location client below is
		// created and started.
		mMapView = mapView;
		Serializable s = getArguments() == null ? null : getArguments()
				.getSerializable("ShowMap");
		// Display-only mode: lat and lng are parsed with Double.parseDouble, which throws
		// NumberFormatException on malformed text, and no map listeners or location client are set
		// up.
		if (s != null && s instanceof ShowMap) {
			btnSendYuYue.setVisibility(View.GONE);
			ShowMap map = (ShowMap) s;
			addMarker(new LatLng(Double.parseDouble(map.lat),
					Double.parseDouble(map.lng)));
		} else {

			addEventListener();
			locationClient = new AMapLocationClient(getActivity()
					.getApplicationContext());
			
			locationOption = new AMapLocationClientOption();
			// 设置定位模式为低功耗模式
			locationOption
					.a(AMapLocationClientOption.AMapLocationMode.Battery_Saving);
			locationOption.c(true);
			locationOption.b(true);
			locationClient.a(this);
			locationClient.d();
			locationClient.a();

		}
		return mRootView;
	}

	private View btnSendYuYue;

	@Override
	public BaseFragment getChild() {
		return this;
	}

	/**
	 * Does nothing once the fragment is detached or when the address is empty; both the label and
	 * the geocode query use arnea followed by address, with an empty city argument.
	 */
	public void onEvent(final EventEditAddress event) {
		if (getActivity() != null && !TextUtils.isEmpty(event.address)) {
			mTapTextView.setText(event.arnea + event.address);
			GeocodeQuery geocodeQuery = new GeocodeQuery(
					event.arnea + event.address, "");

			geocoderSearch.b(geocodeQuery);
			geocoderSearch
					.a(new GeocodeSearch.OnGeocodeSearchListener() {

						@Override
						public void a(RegeocodeResult arg0, int arg1) {

						}

						@Override
						public void a(GeocodeResult geoCodeResult, int rCode) {
							// Only result code 1000 is treated as a reply; with at least one
							// match, the first one is used for the camera and the marker, and an
							// empty match list only shows the toast.
							if (rCode == 1000) {
								if (geoCodeResult != null
										&& geoCodeResult.b() != null
										&& geoCodeResult.b().size() > 0) {
									GeocodeAddress address = geoCodeResult
											.b().get(0);
									aMap.b(CameraUpdateFactory.a(
											MapUtil.toLatLng(address.i()),
											15));
									// addMarker then reverse-geocodes this point, so mAddress
									// becomes the address the service returns for it, not the text
									// the user typed.
									addMarker(MapUtil.toLatLng(address.i()));
									ToastUtil.show("" + event.arnea + event.address);
								} else {
									ToastUtil.show("" + event.arnea + event.address);
								}
							} else {
								// Any other result code is shown in the toast and the map is left
								// unchanged.
								ToastUtil.show("未查找到该地址 errcode:" + rCode);
							}
						}
					});
		}
	}

	/**
	 * 初始化AMap对象
	 */
	private void init() {
		// aMap is fetched only once, but geocoderSearch and the text views are looked up again on
		// every call.
		if (aMap == null) {
			aMap = mapView.getMap();
		}
		geocoderSearch = new GeocodeSearch(getActivity());
		mTapTextView = (TextView) mRootView.findViewById(R.id.tap_text);
		mTapTextView.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				startActivity(new Intent(getActivity(),
						EditAdressActivity.class));
			}
		});
		mCameraTextView = (TextView) mRootView.findViewById(R.id.camera_text);

		btnSendYuYue.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				// Nothing is sent until a reverse geocode has filled mAddress.
				if (TextUtils.isEmpty(mAddress)) {
					ToastUtil.show("尚未定位到地址,是否开启定位?");
				} else {
					final String uid = UserSession.getString("", "");
					if (TextUtils.isEmpty(uid)) {
						ToastUtil.show("");
					} else {
						// The order number is read again at click time; with one, the order
						// request must succeed before sendYuYueAddress runs, and without one the
						// address is sent at once.
						String orderNumber = getArguments() != null ? getArguments()
								.getString("orderNumber") : "";
						if (TextUtils.isEmpty(orderNumber)) {
							sendYuYueAddress(uid);
						} else {
							g.a(String
									.format(ApplicationUtil.getHost()
											+ "/api/Order?code=804&param={\"order_number\":\"%s\",\"is_voluem\":\"1\",\"qr_voluem\":\"1\"}",
											orderNumber), new org.b.a.a.b_2() {

								@Override
								public void onSuccess(String content) {
									super.onSuccess(content);
									Log.d("MapFragment", "发起预约订单:"+content);
									Gson gson = new Gson();
									JSONFormat format = gson.fromJson(
											content, JSONFormat.class);
									// Status 1 counts as success and leads to sending the address;
									// any other status shows the failure toast and sends nothing.
									if (format.status == 1) {
										sendYuYueAddress(uid);
									} else {
										ToastUtil.show("发起预约订单失败");
									}
								}
							});
						}
					}
				}
			}
		});
	}

	private void addEventListener() {
		// The casts choose which overload of a() each call uses, so the fragment is passed once
		// for each of the three map interfaces it implements.
		aMap.a((AMap.f) this);
		aMap.a((AMap.h) this);
		aMap.a((AMap.d) this);
	}

	/**
	 * 同步地图的生命周期
	 */
	@Override
	public void onResume() {
		super.onResume();
		mapView.a();
	}

	/**
	 * 同步地图的生命周期
	 */
	@Override
	public void onPause() {
		super.onPause();
		mapView.b();
	}

	/**
	 * 同步地图的生命周期
	 */
	@Override
	public void onSaveInstanceState(Bundle outState) {
		super.onSaveInstanceState(outState);
		mapView.b(outState);
	}

	/**
	 * 同步地图的生命周期
	 */
	@Override
	public void onDestroy() {
		super.onDestroy();
		mapView.c();
	}

	@Override
	public void onMapClick(LatLng point) {
		// Goes through addMarker, so the previous marker is cleared and mAddress is refreshed by a
		// new reverse geocode.
		addMarker(point);
	}

	/**
	 * Draws a single marker with three BitmapDescriptorFactory icons after clearing the map,
	 * passes geocoderSearch a new listener, and only then issues the reverse-geocode query for
	 * this point.
	 */
	public void addMarker(final LatLng point) {
		aMap.e();// 清掉所有标记
		ArrayList<BitmapDescriptor> l = new ArrayList<BitmapDescriptor>();
		l.add(BitmapDescriptorFactory.a(240.0f));
		l.add(BitmapDescriptorFactory.a(0.0f));
		l.add(BitmapDescriptorFactory.a(60.0f));
		aMap.a(new MarkerOptions().a(0.5f, 0.5f)
				.a(point)
				.a("")
				.a(l)

				.a(true).a(10));

		// 第一个参数表示一个Latlng，第二参数表示范围多少米，第三个参数表示是火系坐标系还是GPS原生坐标系
		RegeocodeQuery regeoQuery = new RegeocodeQuery(
				new LatLonPoint(point.a, point.b),
				200, "autonavi");
		geocoderSearch
				.a(new GeocodeSearch.OnGeocodeSearchListener() {
					@Override
					public void a(RegeocodeResult result, int rCode) {
						// On code 1000 with a full result, the address is stored in mAddress, the
						// camera moves back to the point and the label is updated; a detached
						// fragment or a missing address leaves mAddress as it was.
						if (rCode == 1000) {
							if (getActivity() == null
									|| result == null
									|| result.b() == null
									|| result.b()
											.a() == null) {
								return;
							}
							mAddress = result.b()
									.a() + "";
							aMap.b(
									CameraUpdateFactory.a(
											point, 15));
							mTapTextView.setText(mAddress);
						}
					}

					@Override
					public void a(GeocodeResult arg0, int arg1) {

					}
				});
		geocoderSearch.b(regeoQuery);
	}

	@Override
	public void onMapLongClick(LatLng point) {
		// Only changes the label text; the marker and mAddress stay as they were, so the label can
		// now differ from what will be sent.
		mTapTextView.setText("long pressed, point=" + point);
	}

	@Override
	public void onCameraChange(CameraPosition arg0) {
		// Writes the raw CameraPosition string into the second label on every camera change.
		mCameraTextView.setText("onCameraChange:" + arg0.toString());

	}

	@Override
	public void onCameraChangeFinish(CameraPosition position) {
	}

	/**
	 * Set by the first accepted fix, so later fixes neither move the camera nor replace a marker
	 * the user has since placed.
	 */
	boolean isHasLocation = false;

	@Override
	public void onLocationChanged(AMapLocation loc) {
		// A fix is used only when loc.c() returns 0 and no earlier fix has been used.
		if (loc != null && loc.c() == 0 && !isHasLocation) {
			CameraUpdate 定位到我 = null;
			定位到我 = CameraUpdateFactory.a(new LatLng(loc
					.getLatitude(), loc.getLongitude()), 14);
			mMapView.getMap().b(定位到我);
			isHasLocation = true;
			Log.d("MapFragment", "onLocationChanged:"+loc);
			addMarker(new LatLng(loc.getLatitude(), loc.getLongitude()));
		}
	}

	/**
	 * mAddress is read when the URL is built, so moving the marker afterwards does not change this
	 * request; on status 1, and only while the fragment is still attached, a confirmation dialog
	 * is shown whose button just closes it.
	 */
	public void sendYuYueAddress(final String uid) {
		g.a(String
				.format(ApplicationUtil.getHost()
						+ "/made/VolumeAddress?code=101&param={\"uid\":\"%s\",\"address\":\"%s\"}",
						uid, mAddress), new org.b.a.a.b_2() {

			@Override
			public void onSuccess(String content) {
				super.onSuccess(content);
				Gson gson = new Gson();
				JSONFormat format = gson.fromJson(content,
						JSONFormat.class);
				if (format.status == 1 && getActivity() != null) {
					new AlertDialog.Builder(getActivity())
							.setPositiveButton(
									"",
									new DialogInterface.OnClickListener() {

										@Override
										public void onClick(
												DialogInterface arg0,
												int arg1) {

										}
									})
							.setTitle("")
							.setMessage(
									"您已经预约成功请保持手机畅通，注意查看消息")
							.create().show();
				}
			}
		});
	}
}
