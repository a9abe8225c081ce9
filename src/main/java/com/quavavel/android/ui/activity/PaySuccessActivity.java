/*
 * Shows the screen reached after a successful payment: it trims the activity stack, fetches a row
 * of shirts from the server each time it resumes and lists them horizontally. The fetched items
 * are appended to mList, the same list object the PayShirAdapter reads, so the callback only has
 * to add and notify. Tapping an item opens its goods detail and saves its sid, which the share
 * button later reads back to build the share link. The right-hand button moves on to the order
 * list.
 */
package com.quavavel.android.ui.activity;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;

import com.google.gson.Gson;
import com.quavavel.android.R;
import com.quavavel.android.adapter.PayShirAdapter;
import com.quavavel.android.base.BaseActivity;
import com.quavavel.android.bean.ShirtBean;
import com.quavavel.android.gsonbean.Shirt;
import com.quavavel.android.net.NetConnection;
import com.quavavel.android.ui.activity.goods.NewGoodsDetailActivity;
import com.quavavel.android.ui.fragment.MineFragmentActivity;
import com.quavavel.android.utils.AppUtil;
import com.quavavel.android.utils.ShareWindow;
import com.quavavel.android.utils.T;
import com.quavavel.android.view.HorizontalListView;

import java.util.ArrayList;
import java.util.LinkedList;
import java.util.List;

import org.json.JSONObject;

public class PaySuccessActivity extends BaseActivity {

	private TextView tv_title;
	private ImageView iv_left;
	private Button btn_right;
	
	private Button btn_shareOrder;
	
	private View view_parent;
	
	private Context context;
	
	
	private HorizontalListView listView;
	/**
	 * Backing list handed to the adapter in initData; it is cleared and refilled in place so the
	 * adapter keeps reading the same object.
	 */
	private List<ShirtBean> mList;
	private PayShirAdapter mAdapter;
	
	private NetConnection net;
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_pay_success);
	}

	@Override
	public void initViews() {
		tv_title = (TextView) findViewById(R.id.tv_title);
		iv_left = (ImageView) findViewById(R.id.iv_left);
		btn_right = (Button) findViewById(R.id.btn_right);
		btn_shareOrder = (Button) findViewById(R.id.btn_shareOrder);
		view_parent = findViewById(R.id.view_parent);
		listView = (HorizontalListView) findViewById(R.id.listView);
	}

	@Override
	public void initData() {
		context = PaySuccessActivity.this;
		tv_title.setText("支付成功");
		iv_left.setVisibility(View.VISIBLE);
		btn_right.setText("查看订单");
		btn_right.setVisibility(View.VISIBLE);
		
		mList = new ArrayList<ShirtBean>();
		mAdapter = new PayShirAdapter(mList, context);
		listView.setAdapter(mAdapter);
		
		
		// On success the reply is parsed with Gson into Shirt and data.list is appended to mList.
		// A null list adds nothing, but the adapter is still notified. Any parse or null-data
		// exception is only printed, which leaves the list as it was.
		net = new NetConnection(this) {
			
			@Override
			public void doNetSucced(JSONObject result) {
				try {
					Log.i("lvmeng",result.toString());
					Gson gson = new Gson();
					Shirt bean = gson.fromJson(result.toString(), Shirt.class);
					List<ShirtBean> tempList = new LinkedList<ShirtBean>();

					tempList = bean.getData().getList();
					if(tempList != null){
						
						mList.addAll(tempList);
					}
					mAdapter.notifyDataSetChanged();
				} catch (Exception e) {
					e.printStackTrace();
				}
			}
			
			@Override
			public void doNetFaild(String errorMsg) {
				T.showLong(context, ""+errorMsg);
			}
		};
		
		
		// 支付成功后，关闭除首页、我的页面和当前页面以外的所有Activity
				for (int i = tack.activityList.size() - 1; i >= 0; i--) {
					// The loop runs from the last index down, so removing the activity at i leaves
					// the indices still to visit unchanged. The three kept activities are matched
					// by reference.
					Activity activity = tack.activityList.get(i);
					if (activity == tack
							.getActivityByClass(HomeActivity.class)
							|| activity == tack
									.getActivityByClass(MineFragmentActivity.class)
							|| activity == this) {
						continue;
					}
					tack.removeActivity(activity);
					activity.finish();
				}
	}

	
	@Override
	protected void onResume() {
		super.onResume();
		
		// Clearing before the request stops a return to this screen from appending a second copy
		// of the same items; request "144" is sent with an empty body.
		if(mList != null){
			mList.clear();
		}else{
			mList = new ArrayList<ShirtBean>();
		}
		
		net.start("144","",true);
	}

	@Override
	public void addListeners() {
		iv_left.setOnClickListener(this);
		btn_right.setOnClickListener(this);
		btn_shareOrder.setOnClickListener(this);
		listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position,
					long id) {
				try {
					ShirtBean bean = mList.get(position);
					Intent intent = new Intent(context
							, NewGoodsDetailActivity.class);
					intent.putExtra("sid", bean.getSid());
					// The share button reads this back with AppUtil.getSid, so the share link is
					// built from whatever sid was saved last, such as the item tapped here.
					AppUtil.saveSid(bean.getSid());
					startActivity(intent);
				} catch (Exception e) {
					e.printStackTrace();
				}
			}
		});
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.iv_left:
			finish();
			break;
		case R.id.btn_shareOrder://分享订单
			
			String sid = AppUtil.getSid();
			
			String shareurl = AppUtil.getMoreShareUrl(sid);
			
			ShareWindow shareWindow = new ShareWindow(this,
					shareurl,
					"http://mobile.shirtshop.example/Public/images/logo111.png",
					"我的定制衬衣",
					shareurl,
					sid, 0);
			
			shareWindow.Show(view_parent);
			
			break;
		case R.id.btn_right:
			Intent intent = new Intent(this, MyOrderActivity.class);
			startActivity(intent);
			// Finishing here removes the payment result from the back stack, so Back from the
			// order list does not return to it.
			finish();
			break;
		}
	}
	
	
	
	
	
}
