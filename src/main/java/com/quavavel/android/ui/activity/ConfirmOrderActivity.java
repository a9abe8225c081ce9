/*
 * Shows an order confirmation screen. It loads the items, usable coupons and a points deduction
 * from the server, and lets the user pick a delivery address, a coupon and whether to use points.
 * It then submits the order and opens PayTypeActivity with the returned order id. dataSource, read
 * once in initData, decides which intent extras are read and which request codes load and submit
 * the order. The price fields are shared by the listeners, and the payable amount is recomputed as
 * total minus coupon minus points. initViews must run before initData and addListeners, since both
 * use the views it looks up.
 */
package com.quavavel.android.ui.activity;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.Spinner;
import android.widget.TextView;

import com.google.gson.Gson;
import com.quavavel.android.R;
import com.quavavel.android.adapter.ConfirmOrderAdapter;
import com.quavavel.android.base.BaseActivity;
import com.quavavel.android.bean.AddressBean;
import com.quavavel.android.gsonbean.Address;
import com.quavavel.android.gsonbean.ConfirmOrderData;
import com.quavavel.android.gsonbean.CouponData;
import com.quavavel.android.gsonbean.CustomData;
import com.quavavel.android.net.NetConnection;
import com.quavavel.android.ui.activity.pay.PayData;
import com.quavavel.android.ui.activity.pay.PayTypeActivity;
import com.quavavel.android.utils.AppUtil;
import com.quavavel.android.utils.T;
import com.quavavel.android.view.MyListView;

import java.text.DecimalFormat;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONObject;

public class ConfirmOrderActivity extends BaseActivity {
	private TextView tv_title;
	private ImageView iv_left;

	private Button btn_confirm;

	private TextView tv_shirt_amount, tv_total_price, tv_name, tv_phone,
			tv_detail_address;
	private TextView tv_no_address;
	
	private MyListView listView;
	private EditText et_remark;
	
	private Context mContext;
	private View layout_address;
	private DecimalFormat df;

	private View layout_spinner, relative_address;
	private TextView confirm_price;
	private TextView pointPriceView;
	private CheckBox pointCheckBox;

	private Spinner mSpinner;
	private ArrayAdapter<String> mSpinnerAdapter;
	/**
	 * Deduction from points currently applied: equals point_price_net while the checkbox is
	 * checked, otherwise 0.
	 */
	private double point_price = 0.0;
	private double coupon_price = 0.0;
	/**
	 * Amount the server says the user's points can cover; 0 when the response has no score.
	 */
	private double point_price_net=0.0;
	/**
	 * Spinner items: index 0 is the placeholder added in initData, and index i greater than 0 maps
	 * to couponData.get(i-1).
	 */
	private List<String> mSpinnerData=new ArrayList<String>();
	/**
	 * Last selected spinner position; 0 means no coupon chosen.
	 */
	private int mSpinnerPosition=0;

	private int total_num = 0;
	/**
	 * total_price is the sum of price times quantity over orderList, built in OrderDataNet;
	 * pay_total_price is that total after the coupon and points deductions.
	 */
	private double total_price = 0.0,pay_total_price=0.0;
	
	private List<CustomData> orderList;
	
	// 订单商品列表
	private ConfirmOrderAdapter mAdapter;
	
	/**
	 * aid holds the id of the address on screen; it stays empty until setAddressDetail runs, and
	 * an empty aid blocks submission.
	 */
	private String aid = "", sid = "";
	/**
	 * -1 means use the default address; otherwise it is the position returned by the address
	 * picker, applied to the freshly fetched list.
	 */
	private int addressIndex = -1;
	/**
	 * orderName and orderDes grow by one comma-terminated entry per item; orderName becomes the
	 * PayData name.
	 */
	private String num="0",sizeId="",orderName="",orderDes="";

	// 优惠券列表
	private List<CouponData> couponData;
	
	private String cid="",sku="",skuId="";
	
	//标识订单数据源
	private int dataSource=0;
	
	private PayData mPayData;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_confirm_order);
	}

	
	
	/**
	 * Posts the uid as JSON to request "110"; AddressNet then fills or hides the address views.
	 * Runs on every resume and after the picker returns.
	 */
	private void showAddress() {
		Map<String, String> map = new HashMap<String, String>();
		map.put("uid", AppUtil.getUid());
		String paramJson = new Gson().toJson(map);
		new AddressNet(this).start("110", paramJson, false);
	}

	@Override
	public void initViews() {
		tv_title = (TextView) findViewById(R.id.tv_title);
		iv_left = (ImageView) findViewById(R.id.iv_left);

		btn_confirm = (Button) findViewById(R.id.btn_confirm);

		tv_name = (TextView) findViewById(R.id.tv_name);
		tv_phone = (TextView) findViewById(R.id.tv_phone);
		tv_detail_address = (TextView) findViewById(R.id.tv_detail_address);

		layout_address = findViewById(R.id.layout_address);
		
		relative_address = findViewById(R.id.relative_address);
		tv_no_address = (TextView) findViewById(R.id.tv_no_address);

		listView = (MyListView) findViewById(R.id.listView);
		et_remark = (EditText) findViewById(R.id.custom_input);

		tv_shirt_amount = (TextView) findViewById(R.id.tv_shirt_amount);
		tv_total_price = (TextView) findViewById(R.id.tv_total_price);

		confirm_price = (TextView) findViewById(R.id.confirm_price);

		//代金券
		mSpinner = (Spinner) findViewById(R.id.confirm_spinner);
		layout_spinner = findViewById(R.id.layout_spinner);
		
		//信用
		pointPriceView=(TextView) findViewById(R.id.point_price_view);
		pointCheckBox=(CheckBox) findViewById(R.id.point_checkbox);
	}

	@Override
	public void initData() {
		try {
			// mContext must be set first, because toasts and the network callbacks use it.
			mContext = this;
			tv_title.setText("确认订单");
			iv_left.setVisibility(View.VISIBLE);

			// 金额保留两位小数
			df = new DecimalFormat("0.00");

			orderList=new ArrayList<CustomData>();
			mAdapter = new ConfirmOrderAdapter(orderList, mContext);
			listView.setAdapter(mAdapter);

			//默认优惠券
			mSpinnerData.add("请选择代金券");
			
			// Returning here starts no request, so orderList stays empty and the confirm button
			// only shows the error toast.
			if(getIntent()==null){
				T.showShort(mContext, "获取数据出错");
				return;
			}
			dataSource=AppUtil.gettConfirmOrderDataSource();
			sid = AppUtil.getSid();
			// Each case stores the extras that onClick later sends and starts OrderDataNet.
			// Sources 1 and 3 both load with sid and request "179", while source 2 loads with cid
			// and "181". Any other value starts no request.
			switch (dataSource) {
			case 1:
				num = getIntent().getStringExtra("num");
				sizeId=getIntent().getStringExtra("sizeId");
				
				Map<String, String> map = new HashMap<String, String>();
				map.put("sid", sid);
				map.put("uid", AppUtil.getUid());
				String paramJson = new Gson().toJson(map);
				new OrderDataNet(this).start("179", paramJson, true);
				break;
			case 2:
				cid = getIntent().getStringExtra("cid");
				
				Map<String, String> map1 = new HashMap<String, String>();
				map1.put("cid", cid);
				map1.put("uid", AppUtil.getUid());
				String paramJson1 = new Gson().toJson(map1);
				new OrderDataNet(this).start("181", paramJson1, true);
				break;
			case 3:
				num = getIntent().getStringExtra("num");
				sku = getIntent().getStringExtra("sku");
				skuId = getIntent().getStringExtra("skuId");
				
				Map<String, String> map2 = new HashMap<String, String>();
				map2.put("sid", sid);
				map2.put("uid", AppUtil.getUid());
				String paramJson2 = new Gson().toJson(map2);
				new OrderDataNet(this).start("179", paramJson2, true);
				break;
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	@Override
	protected void onResume() {
		super.onResume();
		showAddress();
	}

	/**
	 * Records aid so that submission uses the address that is displayed.
	 */
	private void setAddressDetail(AddressBean data){
		tv_name.setText(data.getUsername());
		tv_phone.setText(data.getMobile());
		tv_detail_address.setText("收货地址："+data.getAddress()+" "+data.getDetails());
		aid = data.getId();
	}
	
	@Override
	public void addListeners() {
		iv_left.setOnClickListener(this);

		layout_address.setOnClickListener(this);

		btn_confirm.setOnClickListener(this);
		
		//信用
		pointCheckBox.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
			@Override
			public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
				if(!isChecked){
					point_price=0.0;
				}else{
					point_price=point_price_net;
				}
				
				pay_total_price=total_price-coupon_price-point_price;
				confirm_price.setText("￥"+df.format(pay_total_price));
			}
		});
		
		//代金券
		mSpinner.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
			@Override
			public void onItemSelected(AdapterView<?> parent, View view,int position, long id) {
				mSpinnerPosition=position;
				
				// Position n uses couponData n-1, because the filtered coupons and their spinner
				// names were appended in the same loop after the placeholder.
				if(mSpinnerPosition>0){
					coupon_price=couponData.get(mSpinnerPosition-1).getPrice();
					pay_total_price=total_price-coupon_price-point_price;
					confirm_price.setText("￥"+df.format(pay_total_price));
				}else{
					coupon_price=0.0;
					pay_total_price=total_price-coupon_price-point_price;
					confirm_price.setText("￥"+df.format(pay_total_price));
				}
				
			}

			@Override
			public void onNothingSelected(AdapterView<?> parent) {
				
			}
		});
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.iv_left:
			finish();
			break;
		case R.id.layout_address:
			Intent aIntent = new Intent(ConfirmOrderActivity.this,
					MineReceiptAddressActivity.class);
			aIntent.putExtra("intentId", 10);
			// Request code 10 matches the check in onActivityResult.
			startActivityForResult(aIntent, 10);
			break;
		case R.id.btn_confirm:
			if(TextUtils.isEmpty(aid)){
				T.showShort(mContext, "请添加收货地址信息！");
				return;
			}
			
			if(orderList.isEmpty()){
				T.showShort(mContext, "获取数据出错");
				return;
			}
			// Joins the item sids with "def", for example "12" and "34" become "12def34". The
			// substring cuts the trailing separator, and the non-empty check above ensures
			// lastIndexOf finds one.
			StringBuffer sb=new StringBuffer();
			for(int i=0;i<orderList.size();i++){
				sb.append(orderList.get(i).getSid()).append("def");
			}
			String midSid=sb.substring(0, sb.lastIndexOf("def"));
			AppUtil.saveSid(midSid);
			
			String cpId="";
			// A coupon id is taken only when the spinner is shown and a real coupon, not the
			// placeholder, is selected.
			if(layout_spinner.getVisibility()==View.VISIBLE&&mSpinnerPosition!=0){
				cpId=couponData.get(mSpinnerPosition-1).getCpid();
			}
			// Recomputed here so the submitted total matches the current selections even if no
			// listener has fired, since pay_total_price starts at 0.
			pay_total_price=total_price-point_price-coupon_price;
			
			Map<String, Object> map;
			switch (dataSource) {
			case 1:
				// A missing sizeId is sent as "0".
				if(TextUtils.isEmpty(sizeId)){
					sizeId="0";
				}
				map=new HashMap<String, Object>();
				map.put("device", "android");
				map.put("versionCode", AppUtil.getAppVersionName(this));
				map.put("lib",sizeId);
				map.put("sid", sid);
				map.put("aid", aid);
				map.put("uid", AppUtil.getUid());
				if(orderList!=null){
					// Single-item sources send the first item's quantity, which OrderDataNet
					// overwrote with the intent's num.
					map.put("num", orderList.get(0).getNum());
					map.put("price", orderList.get(0).getPrice());
				}
				// The total goes to the server as a two-decimal string.
				map.put("total_price", df.format(pay_total_price));
				map.put("remark", et_remark.getText().toString());
				//信用使用
				if(pointCheckBox.isChecked()){
					// useScore is sent only while the checkbox is on, and its value is
					// point_price_net.
					map.put("useScore", point_price);
				}
				//代金券
				if(layout_spinner.getVisibility()==View.VISIBLE&&mSpinnerPosition>=1){
					map.put("useCoupon", cpId);
				}
				
				String paramJson = new Gson().toJson(map);
				new ConfirmOrderBuyNet(this).start("178", paramJson,true);
				break;
			case 2:
				map=new HashMap<String, Object>();
				map.put("device", "android");
				map.put("versionCode", AppUtil.getAppVersionName(this));
				// Source 2 sends cid as carid and no per-item quantity or price.
				map.put("carid", cid);
				map.put("aid", aid);
				map.put("uid", AppUtil.getUid());
				map.put("total_price", df.format(pay_total_price));
				map.put("remark", et_remark.getText().toString());
				//信用使用
				if(pointCheckBox.isChecked()){
					map.put("useScore", point_price);
				}
				//代金券
				if(layout_spinner.getVisibility()==View.VISIBLE&&mSpinnerPosition>=1){
					map.put("useCoupon", cpId);
				}

				String paramJson1 = new Gson().toJson(map);
				new ConfirmOrderBuyNet(this).start("182", paramJson1,true);
				break;
			case 3:
				map=new HashMap<String, Object>();
				map.put("device", "android");
				map.put("versionCode", AppUtil.getAppVersionName(this));
				map.put("sid", sid);
				map.put("aid", aid);
				map.put("sku", sku);
				map.put("skuId", skuId);
				map.put("uid", AppUtil.getUid());
				if(orderList!=null){
					// Source 3 uses the key buy_num instead of num and adds the sku and skuId from
					// the intent.
					map.put("buy_num", orderList.get(0).getNum());
					map.put("price", orderList.get(0).getPrice());
				}
				map.put("total_price", df.format(pay_total_price));
				map.put("remark", et_remark.getText().toString());
				//信用使用
				if(pointCheckBox.isChecked()){
					map.put("useScore", point_price);
				}
				//代金券
				if(layout_spinner.getVisibility()==View.VISIBLE&&mSpinnerPosition>=1){
					map.put("useCoupon", cpId);
				}

				String paramJson2 = new Gson().toJson(map);
				new ConfirmOrderBuyNet(this).start("192", paramJson2,true);
				break;
			}
			break;
		}
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		// A cancelled picker leaves addressIndex unchanged. Android calls onActivityResult before
		// onResume, so the onResume fetch also uses the new index.
		if (resultCode == RESULT_OK && requestCode == 10) {
			addressIndex = data.getIntExtra("addressIndex", -1);
			showAddress();
		}
	}

	class AddressNet extends NetConnection {

		public AddressNet(Context context) {
			super(context);
		}

		@Override
		public void doNetSucced(JSONObject jsonObject) {
			Address mAddress = new Gson().fromJson(jsonObject.toString(),
					Address.class);
			List<AddressBean> mData = new ArrayList<AddressBean>();
			mData = mAddress.getData().getList();

			// With no addresses, aid keeps any earlier value.
			if (mData == null || mData.size() == 0) {// 没有地址信息
				tv_no_address.setVisibility(View.VISIBLE);
				relative_address.setVisibility(View.GONE);
				return;
			}
			tv_no_address.setVisibility(View.GONE);
			relative_address.setVisibility(View.VISIBLE);
			// With no pick, each address whose is_default is 1 is applied in turn, so the last
			// default wins. isDefaultCount sums the flags, and if it is 0 the first address is
			// used. Example: flags 0,1,0 select the second address.
			if (addressIndex == -1) {// 未选择地址时使用默认地址
				int isDefaultCount = 0;
				for (AddressBean data : mData) {
					isDefaultCount += data.getIs_default();
					if ((data.getIs_default() == 1)) {
						setAddressDetail(data);
					}
				}
				if (isDefaultCount == 0) {
					AddressBean data = mData.get(0);
					setAddressDetail(data);
				}
			} else {// 选择某地址时
				AddressBean data = mData.get(addressIndex);
				setAddressDetail(data);
			}
		}

		@Override
		public void doNetFaild(String reason) {
			T.showShort(mContext, ""+reason);
		}
	}
	
	class OrderDataNet extends NetConnection{
		
		public OrderDataNet(Context context) {
			super(context);
		}
		@Override
		public void doNetSucced(JSONObject jsonObject) {
			try {
				ConfirmOrderData mConfirmData=new Gson().fromJson(jsonObject.toString(), ConfirmOrderData.class);
				// Only msgcode 1 is handled; any other code leaves the list, totals and coupons
				// untouched.
				if(mConfirmData.getMsgcode()==1){
					if(mConfirmData.getData().getSinfo()!=null){
						orderList.addAll(mConfirmData.getData().getSinfo());
						switch (dataSource) {
						case 1:
						case 3:
							// Single-item sources overwrite the server quantity with the intent's
							// num. The description is color and fabric for source 1 and the sku
							// text for source 3.
							orderList.get(0).setNum(num);
							String desc="";
							if(dataSource==1){
								desc="颜色："+orderList.get(0).getColor()+"\t面料："+orderList.get(0).getMianliao();
							}else{
								desc=sku;
							}
							orderList.get(0).setDescription(desc);
							break;
						case 2:
							// Every item from source 2 gets a color and fabric description.
							for(int i=0;i<orderList.size();i++){
								String color=orderList.get(i).getColor(),mianliao=orderList.get(i).getMianliao();
								orderList.get(i).setDescription("颜色："+color+"\t面料："+mianliao);
							}
							break;
						}
						mAdapter.notifyDataSetChanged();

						// Totals accumulate across items. Example: num "2" and price "49.50" add 2
						// to total_num and 99.00 to total_price. A non-numeric value throws and is
						// caught below, leaving the totals partial.
						for (CustomData data : orderList) {
							int goodNum=Integer.parseInt(data.getNum());
							double goodPrice=Double.parseDouble(data.getPrice());
							total_num += goodNum;
							total_price += goodPrice * goodNum;
							orderName+=data.getName()+",";
							orderDes+=data.getName()+" "+data.getColor()+" "+data.getMianliao()+",";
						}
						tv_shirt_amount.setText("" + total_num);
						tv_total_price.setText("￥" + df.format(total_price));
						// The payable amount starts at the full total, before any deduction is
						// chosen.
						confirm_price.setText("￥" + df.format(total_price));
					}
					if (mConfirmData.getData().getCoupon() != null&&mConfirmData.getData().getCoupon().size()>0) {
						couponData=new ArrayList<CouponData>();
						// 只保留满足使用门槛的代金券，与下拉列表的位置一一对应
						for(CouponData coupon : mConfirmData.getData().getCoupon()){
							// Example: with total 200, coupons with thresholds 100 and 300 leave
							// only the first.
							if(total_price>=coupon.getTop()){
								couponData.add(coupon);
								mSpinnerData.add(coupon.getName());
							}
						}
						// Size 1 means only the placeholder is left, so no coupon qualified.
						if(mSpinnerData.size()==1){
							layout_spinner.setVisibility(View.GONE);
						}else{
							mSpinnerAdapter = new ArrayAdapter<String>(mContext, R.layout.item_spinner, android.R.id.text1, mSpinnerData);
							mSpinnerAdapter.setDropDownViewResource(R.layout.spinner_dropdown_item);
							mSpinner.setAdapter(mSpinnerAdapter);
							layout_spinner.setVisibility(View.VISIBLE);
						}
					}else{
						layout_spinner.setVisibility(View.GONE);
					}
					//判断用户的信用还可以抵扣多少钱
					if(mConfirmData.getData().getScore()!=null){
						// This amount is only displayed here; it reduces the price only when the
						// checkbox is checked.
						point_price_net=mConfirmData.getData().getScore().getMoney();
					}else{
						point_price_net=0.0;
					}
					pointPriceView.setText(point_price_net+"元");
				}
			} catch (Exception e) {
				e.printStackTrace();
			}
		}
		
		@Override
		public void doNetFaild(String reason) {
			T.showShort(mContext, ""+reason);
		}
	}

	class ConfirmOrderBuyNet extends NetConnection {
		public ConfirmOrderBuyNet(Context context) {
			super(context);
		}
		@Override
		public void doNetSucced(JSONObject jsonData) {
			try {
				// Only msgcode 1 with a data object opens the pay screen. A missing fcode makes
				// getString throw, which is caught below. The activity is not finished, so it
				// stays on the back stack.
				if (jsonData.getInt("msgcode") == 1) {
					JSONObject data = jsonData.optJSONObject("data");
					if (data != null) {
						String orderId = data.getString("fcode");
						
						mPayData=new PayData();
						mPayData.setName(orderName);
						mPayData.setOrderId(orderId);
						// Uses pay_total_price as computed at submission.
						mPayData.setPrice(pay_total_price);
						
						Intent payIntent = new Intent(mContext, PayTypeActivity.class);
						payIntent.putExtra("payData", mPayData);
						startActivity(payIntent);
					}
				}
			} catch (Exception e) {
				e.printStackTrace();
			}
		}
		@Override
		public void doNetFaild(String reason) {
			T.showShort(mContext, ""+reason);
		}
	}
}
