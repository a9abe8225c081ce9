/*
 * Shows a customized shirt order for review and submits it, either saved as an order or paid at
 * once. initData reads the style details, body measurements, ids, unit price, size and color from
 * the launching Intent, fills the views and builds two network callbacks. onResume then requests
 * the user's addresses through net, and that callback picks the address id aid shown on screen.
 * The quantity buttons in onClick recompute the displayed total. The save and pay buttons compute
 * money, store it in a field and upload the order through fileNet, whose callback either opens the
 * order list or starts payment depending on buy_tag.
 */
package com.quavavel.android.ui.activity;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import com.google.gson.Gson;
import com.quavavel.android.R;
import com.quavavel.android.base.BaseActivity;
import com.quavavel.android.bean.AddressBean;
import com.quavavel.android.bean.BodyMeasureBean;
import com.quavavel.android.bean.CustomizeIdBean;
import com.quavavel.android.bean.CustomizeInfoBean;
import com.quavavel.android.gsonbean.Address;
import com.quavavel.android.net.FileNetConnection;
import com.quavavel.android.net.NetConnection;
import com.quavavel.android.utils.ApplicationUtil;
import com.quavavel.android.utils.FileUtil;
import com.quavavel.android.utils.T;
import com.quavavel.android.utils.pay.Pay;

import java.text.DecimalFormat;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

public class MineCustomizeActivity extends BaseActivity{
	/**
	 * Static handle assigned to the current screen in initData, so other screens can reach it.
	 */
	public static MineCustomizeActivity instance;
	private ImageView iv_left;
	private TextView tv_title;
	private Button btn_right,btn_saveOrder,btn_nowPay;
	private Activity mContext;
	private View layout_address,relative_address;
	private TextView tv_name,tv_phone,tv_detail_address;
	private TextView tv_specialCustomize,tv_no_address;
	private NetConnection net;
	private FileNetConnection fileNet;
	/**
	 * buy_tag chooses what the upload callback does: 0 opens the order list and 1 starts payment;
	 * the save and pay buttons set it just before each request.
	 */
	private int net_tag=0,buy_tag=0;
	/**
	 * size and details are the toString of the measurement and id beans from the Intent, and aid
	 * is the address id picked in the address callback; each stays empty when its source is
	 * absent.
	 */
	private String uid="",aid="",details="",size="",priceStr="";
	/**
	 * price is the unit price parsed from the totalPrice extra; total_price is only the value
	 * shown after a quantity change.
	 */
	private double price=0,total_price=0;
	private int numInt=0;
	private String numStr="";
	private TextView tv_banxing,tv_mianliao,tv_lingziStyle,tv_shanglingmian,tv_shanglingli,
	tv_koudaiStyle,tv_koudai,tv_xiukouStyle,tv_xiukoumian,tv_xiukouli,tv_button,tv_houpian,
	tv_xiabai,tv_menjin,tv_xiuzi;
	//尺寸
	private TextView tv_height,tv_weight,tv_lingwei,tv_jiankuan,tv_houzhongyichang,
	tv_jingquanxiongwei,tv_jingyaowei,tv_xiuchang,tv_jingxiubiwei,tv_jingxiuzhou,tv_jingxiukou;
	private ImageView iv_minus,iv_add;
	private EditText et_num ;
	private TextView tv_shirt_price,tv_shirt_amount,tv_total_price;
	private EditText et_remark;
	private Pay pay=null;
	private String color="",size_normal="";
	/**
	 * money holds the amount last computed by the save or pay button, and the upload callback
	 * reads it again when it calls pay.
	 */
	private String remark="",money="",num="";
	/**
	 * Always two decimals, e.g. 99.5 formats as 99.50; money is sent as this formatted string.
	 */
	private DecimalFormat df=new DecimalFormat("0.00");
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_mine_customize);
	}
	
	@Override
	public void initViews() {
		tv_title=(TextView)findViewById(R.id.tv_title);
		iv_left=(ImageView)findViewById(R.id.iv_left);
		btn_right=(Button)findViewById(R.id.btn_right);
		layout_address=(View)findViewById(R.id.layout_address);
		relative_address=(View)findViewById(R.id.relative_address);
		btn_saveOrder=(Button)findViewById(R.id.btn_saveOrder);
		btn_nowPay=(Button)findViewById(R.id.btn_nowPay);
		tv_name=(TextView)findViewById(R.id.tv_name);
		tv_phone=(TextView)findViewById(R.id.tv_phone);
		tv_detail_address=(TextView)findViewById(R.id.tv_detail_address);
		tv_specialCustomize=(TextView)findViewById(R.id.tv_specialCustomize);
		tv_no_address=(TextView)findViewById(R.id.tv_no_address);
		
		//定制详情
		tv_banxing=(TextView)findViewById(R.id.tv_banxing);
		tv_mianliao=(TextView)findViewById(R.id.tv_mianliao);
		tv_lingziStyle=(TextView)findViewById(R.id.tv_lingziStyle);
		tv_shanglingmian=(TextView)findViewById(R.id.tv_shanglingmian);
		tv_shanglingli=(TextView)findViewById(R.id.tv_shanglingli);
		tv_koudaiStyle=(TextView)findViewById(R.id.tv_koudaiStyle);
		tv_koudai=(TextView)findViewById(R.id.tv_koudai);
		tv_xiukouStyle=(TextView)findViewById(R.id.tv_xiukouStyle);
		tv_xiukoumian=(TextView)findViewById(R.id.tv_xiukoumian);
		tv_xiukouli=(TextView)findViewById(R.id.tv_xiukouli);
		tv_button=(TextView)findViewById(R.id.tv_button);
		tv_houpian=(TextView)findViewById(R.id.tv_houpian);
		tv_xiabai=(TextView)findViewById(R.id.tv_xiabai);
		tv_menjin=(TextView)findViewById(R.id.tv_menjin);
		tv_xiuzi=(TextView)findViewById(R.id.tv_xiuzi);
		//尺寸
		tv_height=(TextView)findViewById(R.id.tv_height);
		tv_weight=(TextView)findViewById(R.id.tv_weight);
		tv_lingwei=(TextView)findViewById(R.id.tv_lingwei);
		tv_jiankuan=(TextView)findViewById(R.id.tv_jiankuan);
		tv_houzhongyichang=(TextView)findViewById(R.id.tv_houzhongyichang);
		tv_jingquanxiongwei=(TextView)findViewById(R.id.tv_jingquanxiongwei);
		tv_jingyaowei=(TextView)findViewById(R.id.tv_jingyaowei);
		tv_xiuchang=(TextView)findViewById(R.id.tv_xiuchang);
		tv_jingxiubiwei=(TextView)findViewById(R.id.tv_jingxiubiwei);
		tv_jingxiuzhou=(TextView)findViewById(R.id.tv_jingxiuzhou);
		tv_jingxiukou=(TextView)findViewById(R.id.tv_jingxiukou);
		// 数量
		iv_minus = (ImageView) findViewById(R.id.iv_minus);
		iv_add = (ImageView) findViewById(R.id.iv_add);
		et_num = (EditText) findViewById(R.id.et_num);
		et_remark = (EditText) findViewById(R.id.et_remark);
		tv_shirt_price = (TextView) findViewById(R.id.tv_shirt_price);
		tv_shirt_amount = (TextView) findViewById(R.id.tv_shirt_amount);
		tv_total_price = (TextView) findViewById(R.id.tv_total_price);
	}
	
	@Override
	protected void onResume() {
		// Addresses are fetched again on every resume, so the shown address is reloaded after the
		// list opened from layout_address closes; this relies on net having been built in
		// initData.
		super.onResume();
		//显示选择的收货信息
		showAddress(uid);
	}
	
	@Override
	public void initData() {
		mContext=this;
		instance=this;
		pay=new Pay(this);
		tv_title.setText("我的定制");
		iv_left.setVisibility(View.VISIBLE);
		btn_right.setVisibility(View.VISIBLE);
		btn_right.setText("取消");
		uid=ApplicationUtil.sp.getString("uid", "");
		Intent intent=getIntent();
		//衣服版型
		color=intent.getStringExtra("color");
		size_normal=intent.getStringExtra("size_normal");
		// This label is overwritten by showCustomizeDetails when a customizeInfo bean is passed.
		tv_banxing.setText("版型："+intent.getStringExtra("banxing"));
		priceStr=getIntent().getStringExtra("totalPrice");
		// A null or empty totalPrice gives 0; e.g. "128" gives 128.0, shown as ￥128.00. The total
		// starts equal to one item's price.
		price=TextUtils.isEmpty(priceStr)?0:Double.parseDouble(priceStr);
		tv_shirt_price.setText("￥"+df.format(price)+"*");
		tv_total_price.setText("￥"+df.format(price));
		
		//身体尺寸信息
		BodyMeasureBean measureBean=(BodyMeasureBean) intent.getSerializableExtra("bodyMeasure");
		if(measureBean!=null){
			size=measureBean.toString();
			showMeasureSize(measureBean);
		}
		
		//衣服定制详情
		CustomizeInfoBean customizeInfoBean=(CustomizeInfoBean) intent.getSerializableExtra("customizeInfo");
		if(customizeInfoBean!=null){
			//显示详情
			showCustomizeDetails(customizeInfoBean);
		}
		
		//衣服定制Id
		CustomizeIdBean customizeIdBean=(CustomizeIdBean) intent.getSerializableExtra("customizeId");
		if(customizeIdBean!=null){
			details=customizeIdBean.toString();
		}
		
		// Address list response: an empty or missing list shows the no-address hint, otherwise one
		// address fills the views and sets aid.
		net=new NetConnection(this) {
			
			@Override
			public void doNetSucced(JSONObject result) {
				Gson gson = new Gson();
				Address address = gson.fromJson(result.toString(), Address.class);
						List<AddressBean> addList = new ArrayList<AddressBean>();
						addList = address.getData().getList();
						if ((addList == null) || (addList.size() == 0)) {
							tv_no_address.setVisibility(View.VISIBLE);
							relative_address.setVisibility(View.GONE);
						} else {
							tv_no_address.setVisibility(View.GONE);
							relative_address.setVisibility(View.VISIBLE);
							
							// k sums the is_default flags, and every address flagged 1 overwrites
							// the views and aid, so the last flagged one wins; with flags 0,1,0, k
							// ends at 1 and the second address is shown.
							int k = 0;
							for (AddressBean bean : addList) {
								k = k + bean.getIs_default();
								if (bean.getIs_default() == 1) {// 显示默认地址
									aid=bean.getId();
									tv_name.setText(bean.getUsername());
									tv_phone.setText(bean.getMobile());
									tv_detail_address.setText("收货地址：" + bean.getAddress() + bean.getDetails());
								}
							}
							// k of 0 means no address was flagged, so the first one supplies aid
							// and the views.
							if (k == 0) {// 没有默认地址显示第一条地址
								AddressBean addressBean = addList.get(0);
								aid=addressBean.getId();
								tv_name.setText(addressBean.getUsername());
								tv_phone.setText(addressBean.getMobile());
								tv_detail_address.setText("收货地址：" + addressBean.getAddress() + addressBean.getDetails());
							}
						}
			}
			
			@Override
			public void doNetFaild(String failedResult) {
				T.showLong(mContext, ""+failedResult);
			}
		};
		
		// Order upload response: only msgcode 1 leads to any action, and any other code leaves the
		// screen unchanged.
		fileNet=new FileNetConnection(this) {
			
			@Override
			public void doNetSucced(JSONObject result) {
				try {
					int msgcode=result.getInt("msgcode");
					if(msgcode==1){
						// Save path: opens the order list and closes both this screen and the
						// measurement screen.
						if(buy_tag==0){
							//跳转我的订单列表
							MineCustomizeActivity.this.startActivity(new Intent(mContext,MyOrderActivity.class));
							SizeMeasureActivity.instance.finish();
							MineCustomizeActivity.this.finish();
						}else if(buy_tag==1){
							// Pay path: order fields come from the response data, and pay receives
							// the money string computed in onClick; this screen stays open while
							// the measurement screen is closed.
							JSONObject data=result.getJSONObject("data");
							
							if(data!=null){
								String oid=data.getString("name");
								String name=data.getString("name");
								String orderId=data.getString("orderId");
								//支付订单
								pay.pay(name, oid, money, orderId, 1);
								SizeMeasureActivity.instance.finish();
							}
						}
					}
				} catch (JSONException e) {
					e.printStackTrace();
				}
				
			}
			
			@Override
			public void doNetFaild(String failedResult) {
				T.showLong(mContext, ""+failedResult);
			}
		};
	}
	
	//定制详情
	private void showCustomizeDetails(CustomizeInfoBean bean) {
		// Each label first gets its prefix, then setIsVisibility hides any whose value is empty,
		// so a hidden row still holds its prefix text.
		tv_banxing.setText("版型："+bean.getBanxing());
		tv_mianliao.setText("面料："+bean.getMianliao());
		tv_lingziStyle.setText("领子样式："+bean.getLingziStyle());
		tv_shanglingmian.setText("上领面："+bean.getShanglingmian());
		tv_shanglingli.setText("上领里："+bean.getShanglingli());
		tv_koudaiStyle.setText("口袋："+bean.getKoudaiStyle());
		tv_koudai.setText("口袋："+bean.getKoudai());
		tv_xiukouStyle.setText("袖口样式："+bean.getXiukouStyle());
		tv_xiukoumian.setText("袖口面："+bean.getXiukoumian());
		tv_xiukouli.setText("袖口里："+bean.getXiukouli());
		tv_button.setText("纽扣："+bean.getButton());
		tv_houpian.setText("后片："+bean.getHoupian());
		tv_xiabai.setText("下摆："+bean.getXiabai());
		tv_menjin.setText("门襟："+bean.getMenjin());
		tv_xiuzi.setText("袖子："+bean.getXiuzi());
		
		setIsVisibility(bean.getBanxing(),tv_banxing);
		setIsVisibility(bean.getMianliao(),tv_mianliao);
		setIsVisibility(bean.getLingziStyle(),tv_lingziStyle);
		setIsVisibility(bean.getShanglingmian(),tv_shanglingmian);
		setIsVisibility(bean.getShanglingli(),tv_shanglingli);
		setIsVisibility(bean.getKoudaiStyle(),tv_koudaiStyle);
		setIsVisibility(bean.getKoudai(),tv_koudai);
		setIsVisibility(bean.getXiukouStyle(),tv_xiukouStyle);
		setIsVisibility(bean.getXiukoumian(),tv_xiukoumian);
		setIsVisibility(bean.getXiukouli(),tv_xiukouli);
		setIsVisibility(bean.getButton(),tv_button);
		setIsVisibility(bean.getHoupian(),tv_houpian);
		setIsVisibility(bean.getXiabai(),tv_xiabai);
		setIsVisibility(bean.getMenjin(),tv_menjin);
		setIsVisibility(bean.getXiuzi(),tv_xiuzi);
	}
	
	//判断是否关联选项是否显示
	private void setIsVisibility(String string, TextView textView) {
		// A null or empty value hides the row with GONE, so it takes no space; any other value
		// makes it visible again.
		if (TextUtils.isEmpty(string)){
			textView.setVisibility(View.GONE);
		}else{
			textView.setVisibility(View.VISIBLE);
		}
	}

	//尺寸
	private void showMeasureSize(BodyMeasureBean bean) {
		tv_height.setText("身高："+bean.getHeight());
		tv_weight.setText("体重："+bean.getWeight());
		tv_lingwei.setText("领围："+bean.getLingwei());
		tv_jiankuan.setText("肩宽："+bean.getJiankuan());
		tv_houzhongyichang.setText("后中衣长："+bean.getHouzhongyichang());
		tv_jingquanxiongwei.setText("净全胸围："+bean.getJingquanxiongwei());
		tv_jingyaowei.setText("净腰围："+bean.getJingyaowei());
		tv_xiuchang.setText("袖长："+bean.getXiuchang());
		tv_jingxiubiwei.setText("净袖臂围："+bean.getJingxiubiwei());
		tv_jingxiuzhou.setText("净袖肘："+bean.getJingxiuzhou());
		tv_jingxiukou.setText("净袖口："+bean.getJingxiukou());
	}
	
	//显示默认地址
	private void showAddress(String uid){
		// Sends {"uid": uid} as JSON under request code 110 through net; the answer arrives in
		// net's doNetSucced.
		Map<String, String> map=new HashMap<String, String>();
		map.put("uid", uid);
		Gson gson=new Gson();
		net.start("110", gson.toJson(map).toString(), false);
	}
	
	//保存订单信息
	private void saveOrderInfo(String uid, String aid, String details, String size,
			String remark, String money, String num, String size_normal, String color) {
		// Builds a flat JSON object of string fields, including a fixed "name" value, and uploads
		// it under request code 132 with the shirt directory path as the single file entry; the
		// result goes to fileNet's doNetSucced.
		Map<String, String> map=new HashMap<String, String>();
		map.put("uid", uid);
		map.put("aid", aid);
		map.put("details", details);
		map.put("size", size);
		map.put("remark", remark);
		map.put("money", money);
		map.put("num", num);
		map.put("size_normal", size_normal);
		map.put("color", color);
		map.put("name", "name");
		Gson gson=new Gson();
		String json=gson.toJson(map).toString();
		List<String> files=new ArrayList<String>();
		String dir=FileUtil.getShirtDir();//shirt目录
		files.add(dir);
		fileNet.start("132", json, files, true);
	}
	
	@Override
	public void addListeners() {
		// The activity itself handles the clicks of these eight views in onClick.
		layout_address.setOnClickListener(this);
		iv_left.setOnClickListener(this);
		btn_right.setOnClickListener(this);
		btn_saveOrder.setOnClickListener(this);
		btn_nowPay.setOnClickListener(this);
		tv_specialCustomize.setOnClickListener(this);
		iv_add.setOnClickListener(this);
		iv_minus.setOnClickListener(this);
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.layout_address://跳转到收货地址列表
			Intent intent=new Intent(this,MineReceiptAddressActivity.class);
			// intentId 1 is passed on to the address list screen, which decides what it means.
			intent.putExtra("intentId", 1);
			startActivity(intent);
			break;
		case R.id.btn_saveOrder://保存到我的订单
			net_tag=1;
			buy_tag=0;
			remark = et_remark.getText().toString().trim();
			// Quantity comes from the text field, or from the amount label when the field is
			// blank; e.g. price 120 and num "2" give money "240.00".
			num = et_num.getText().toString().trim();
			if (num.length()==0) num = tv_shirt_amount.getText().toString().trim();
			// parseInt accepts only an integer string here.
			int n=Integer.parseInt(num);
			money=df.format(price*n);
			saveOrderInfo(uid,aid,details,size,remark,money,num,size_normal,color);
			break;
			
		case R.id.btn_nowPay://立即付款
			net_tag=1;
			// Same steps as saving except buy_tag 1, which makes the upload callback start payment
			// instead of opening the order list.
			buy_tag=1;
			remark = et_remark.getText().toString().trim();
			num = et_num.getText().toString().trim();
			if (num.length()==0) num = tv_shirt_amount.getText().toString().trim();
			int n1=Integer.parseInt(num);
			money=df.format(price*n1);
			saveOrderInfo(uid,aid,details,size,remark,money,num,size_normal,color);
			break;
			
		case R.id.iv_minus:
			// A blank field counts as 1, and the count never drops below 1; e.g. "3" with price 50
			// shows 2 and ￥100.00, while "1" stays 1 and shows ￥50.00.
			numStr = et_num.getText().toString().trim();
			if (numStr.length()==0) {
				numInt=1;
			}else {
				numInt=Integer.parseInt(numStr);
			}
			if (numInt == 1) {
				et_num.setText(String.valueOf(1));
				tv_shirt_amount.setText(String.valueOf(1));
				total_price=price*numInt;
			} else {
				et_num.setText(String.valueOf(numInt-1));
				tv_shirt_amount.setText(String.valueOf(numInt-1));
				total_price=price*(numInt-1);
			}
			tv_total_price.setText("￥"+df.format(total_price));
			break;
		case R.id.iv_add:
			// A blank field counts as 1, so adding from blank gives 2; e.g. "2" with price 50
			// shows 3 and ￥150.00. The field and the amount label are always set to the same
			// number.
			numStr=et_num.getText().toString().trim();
			if (numStr.length()==0) {
				numInt=1;
			}else {
				numInt=Integer.parseInt(numStr);
			}
			et_num.setText(String.valueOf(numInt+1));
			tv_shirt_amount.setText(String.valueOf(numInt+1));
			total_price=price*(numInt+1);
			tv_total_price.setText("￥"+df.format(total_price));
			break;
		
		case R.id.iv_left:
			finish();
			break;
		case R.id.tv_specialCustomize:
			startActivity(new Intent(this,SpecialCustomizeActivity.class));
			break;
			
		case R.id.btn_right:
			//SizeMeasureActivity界面也要finish
			SizeMeasureActivity.instance.finish();
			finish();
			break;
		default:
			break;
		}
	}

}
