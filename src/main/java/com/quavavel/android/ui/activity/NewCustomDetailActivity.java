/*
 * Shows one custom shirt's details and, when a size is already set, its measured sizes. Each is
 * shown as text rows built from comma-separated reply fields. initData starts both requests:
 * CustomDetailNet fills mLayoutDetail plus the name and image, and SizeNet fills mLayoutSize. The
 * radio group switches which of the two layouts is visible. The quantity field and sizeId feed
 * both buying paths. When no size is set yet, buy and add-to-cart first open SetSizeActivity for a
 * result, and onActivityResult takes the returned id as sizeId and resumes the chosen action.
 */
package com.quavavel.android.ui.activity;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RadioGroup;
import android.widget.TextView;

import com.google.gson.Gson;
import com.quavavel.android.R;
import com.quavavel.android.base.BaseActivity;
import com.quavavel.android.net.NetConnection;
import com.quavavel.android.ui.activity.need.NeedCustomActivity;
import com.quavavel.android.utils.AppUtil;
import com.quavavel.android.utils.ImgUtil;
import com.quavavel.android.utils.ShareWindow;
import com.quavavel.android.utils.T;

import java.util.HashMap;
import java.util.Map;

import org.json.JSONObject;

public class NewCustomDetailActivity extends BaseActivity
		implements
			RadioGroup.OnCheckedChangeListener {
	/**
	 * Set in initData. Each new screen overwrites it, and it is cleared when that screen is
	 * destroyed.
	 */
	public static NewCustomDetailActivity instance;

	private RadioGroup mRadioGroup;
	private View mViewDeatil;
	private View mViewSize;
	private LayoutInflater mInflater;
	private View mCustomShare;
	private View mCustomModify;
	private View mCustomBuy;
	private View mCustomAddShoppingCart;
	private ImageView mCustomAdd;
	private ImageView mCustomMinus;
	private EditText mCustomNum;
	private EditText mCustomInput;
	private TextView mCustomNeed;
	private LinearLayout mLayoutDetail;
	private LinearLayout mLayoutSize;

	private ImageView mCustomShirt;
	private TextView mCustomName;
	private ImageView iv_left;
	private TextView tv_title;
	private Button btn_right;
	/**
	 * Size record id, sent as sizeId to ConfirmOrderActivity and as lib in the cart request.
	 * initData replaces it with the intent's id extra when a size is already set, and
	 * onActivityResult replaces it with the id that SetSizeActivity returns.
	 */
	private String sizeId = "0";

	/**
	 * 立即购买
	 */
	private final int TYPE_BUY = 1;
	/**
	 * 加入购物车
	 */
	private final int TYPE_SHOPPINGCART = 2;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_custom_detail_new);
	}

	@Override
	protected void onDestroy() {
		// Clears the static reference only if it still points here, so a newer screen that took it
		// over keeps it.
		if (instance == this) {
			instance = null;
		}
		super.onDestroy();
	}

	/**
	 * Text beyond int range, such as 3000000000, also throws NumberFormatException and so counts
	 * as 0.
	 */
	private int parseCustomNum() {
		try {
			return Integer.parseInt(mCustomNum.getText().toString());
		} catch (NumberFormatException e) {
			return 0;
		}
	}

	@Override
	public void initViews() {
		tv_title = (TextView) findViewById(R.id.tv_title);
		tv_title.setText("定制详情");

		iv_left = (ImageView) findViewById(R.id.iv_left);
		iv_left.setVisibility(View.VISIBLE);
		iv_left.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				finish();
			}
		});

		btn_right = (Button) findViewById(R.id.btn_right);
		btn_right.setText("取消");
		// The button is hidden, and its click handler does nothing.
		btn_right.setVisibility(View.GONE);
		btn_right.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
			}
		});

		mCustomShirt = (ImageView) findViewById(R.id.custom_shirt);
		mCustomName = (TextView) findViewById(R.id.custom_name);
		mLayoutDetail = (LinearLayout) findViewById(R.id.layout_custom_detail);
		mLayoutSize = (LinearLayout) findViewById(R.id.layout_custom_size);
		mRadioGroup = (RadioGroup) findViewById(R.id.custom_radioGroup);
		mCustomShare = findViewById(R.id.custom_share);
		mCustomBuy = findViewById(R.id.custom_buy);
		mCustomAddShoppingCart = findViewById(R.id.custom_add_shoppingcart);
		mCustomAdd = (ImageView) findViewById(R.id.custom_add);
		mCustomMinus = (ImageView) findViewById(R.id.custom_minus);
		mCustomNum = (EditText) findViewById(R.id.custom_num);
		mCustomInput = (EditText) findViewById(R.id.custom_input);
		mCustomNeed = (TextView) findViewById(R.id.custom_need);

	}

	@Override
	public void initData() {
		instance = this;
		mInflater = LayoutInflater.from(this);
		mViewDeatil = mInflater.inflate(R.layout.fragment_banxing, null);
		mViewSize = mInflater.inflate(R.layout.fragment_size, null);

		mCustomModify = mViewDeatil.findViewById(R.id.custom_modify);
		mCustomModify.setOnClickListener(this);

		mLayoutDetail.setVisibility(View.VISIBLE);
		mLayoutSize.setVisibility(View.GONE);

		// The detail request goes out every time, keyed by the stored uid and sid. The size
		// request goes out only when a size is already set, using the id passed in the intent.
		Map<String, Object> params = new HashMap<String, Object>();
		params.put("uid", AppUtil.getUid());
		params.put("sid", AppUtil.getSid());
		Gson gson = new Gson();
		new CustomDetailNet(this).start("176", gson.toJson(params), true);

		if (AppUtil.getSizeState()) {
			sizeId = getIntent().getStringExtra("id");
			Map<String, Object> params1 = new HashMap<String, Object>();
			params1.put("uid", AppUtil.getUid());
			params1.put("id", sizeId);
			Gson gson1 = new Gson();
			new SizeNet(this).start("151", gson1.toJson(params1), false);
		}

	}

	@Override
	public void addListeners() {
		mRadioGroup.setOnCheckedChangeListener(this);
		mCustomShare.setOnClickListener(this);
		mCustomBuy.setOnClickListener(this);
		mCustomAddShoppingCart.setOnClickListener(this);
		mCustomAdd.setOnClickListener(this);
		mCustomMinus.setOnClickListener(this);
		mCustomNeed.setOnClickListener(this);
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
			case R.id.custom_need :
				startActivity(new Intent(this, NeedCustomActivity.class));
				break;
			case R.id.custom_minus :
				// Empty or non-integer text in mCustomNum counts as 0, here and in custom_add.
				// The quantity never drops below 1: 3 becomes 2, 1 stays 1, 0
				// becomes 1.
				int custonNum_8 = parseCustomNum();
				if (custonNum_8 > 1) {
					mCustomNum.setText(String.valueOf(custonNum_8 - 1));
				} else {
					mCustomNum.setText("1");
				}
				break;
			// There is no upper limit: 5 becomes 6, and empty text becomes 1.
			case R.id.custom_add :
				int custonNum = parseCustomNum();
				mCustomNum.setText(String.valueOf(custonNum + 1));
				break;
			case R.id.custom_share :
				// The stored sid serves as the share code and as the input to the share URL, and
				// the window is anchored to the share button.
				String shareCode_1 = AppUtil.getSid();
				String shareUrl_1 = AppUtil.getOneShareUrl(shareCode_1);
				ShareWindow win_1 = new ShareWindow(this, shareUrl_1,
						"http://mobile.shirtshop.example/Public/images/logo111.png",
						"我的定制衬衫", shareUrl_1, shareCode_1, 0);
				win_1.Show(mCustomShare);
				break;
			case R.id.custom_buy :
				// With a size already set, the order page opens at once. Otherwise SetSizeActivity
				// opens with TYPE_BUY as the request code, and onActivityResult resumes the
				// purchase once a size is chosen.
				if (AppUtil.getSizeState()) {
					startConfirmOrder();
				} else {
					startActivityForResult(new Intent(this,
							SetSizeActivity.class), TYPE_BUY);
				}
				break;
			case R.id.custom_add_shoppingcart :
				// Same pattern as buying, with TYPE_SHOPPINGCART as the request code.
				if (AppUtil.getSizeState()) {
					addShoppingCartNet();
				} else {
					startActivityForResult(new Intent(this,
							SetSizeActivity.class), TYPE_SHOPPINGCART);
				}
				break;
			default :
				break;
		}
	}

	/**
	 * 确认订单
	 */
	private void startConfirmOrder() {
		AppUtil.putConfirmOrderDataSource(1);
		Intent intent = new Intent(this, ConfirmOrderActivity.class);
		// num carries the quantity field's raw text, not the parsed number, so an empty field
		// sends an empty string.
		intent.putExtra("num", mCustomNum.getText().toString().toString());
		intent.putExtra("sid", AppUtil.getSid());
		intent.putExtra("sizeId", sizeId);
		startActivity(intent);
	}

	/**
	 * 添加购物车
	 */
	private void addShoppingCartNet() {
		Map<String, Object> params = new HashMap<String, Object>();
		params.put("uid", AppUtil.getUid());
		params.put("sid", AppUtil.getSid());
		// buy_num is also raw text, and sizeId goes out under the key lib.
		params.put("buy_num", mCustomNum.getText().toString().toString());
		params.put("lib", sizeId);
		Gson gson = new Gson();
		new AddShoppingCartNet(this).start("130", gson.toJson(params), true);
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		// Only RESULT_OK continues, so a cancelled SetSizeActivity leaves sizeId and the screen
		// unchanged. The request code tells which of the two actions to resume, and the returned
		// id extra becomes the new sizeId.
		switch (resultCode) {
			case Activity.RESULT_OK :
				switch (requestCode) {
					case TYPE_BUY :// 立即购买
						sizeId = data.getStringExtra("id");
						startConfirmOrder();
						break;
					case TYPE_SHOPPINGCART :// 加入购物车
						sizeId = data.getStringExtra("id");
						addShoppingCartNet();
						break;
					default :
						break;
				}
				break;

			default :
				break;
		}
	}

	@Override
	public void onCheckedChanged(RadioGroup group, int checkedId) {
		// Each branch shows one layout and hides the other. initData starts with the detail layout
		// shown, and other ids change nothing.
		switch (checkedId) {
			case R.id.rb_custom_detail :// 定制的详情
				mLayoutDetail.setVisibility(View.VISIBLE);
				mLayoutSize.setVisibility(View.GONE);
				break;
			case R.id.rb_measure_size :// 量体尺寸
				mLayoutDetail.setVisibility(View.GONE);
				mLayoutSize.setVisibility(View.VISIBLE);
				break;
			default :
				break;
		}
	}

	class CustomDetailNet extends NetConnection {
		public CustomDetailNet(Context context) {
			super(context);
		}

		@Override
		public void doNetSucced(JSONObject jsonObj) {
			try {
				// Only msgcode 1 changes the screen, and other codes are ignored without a
				// message. If data is absent, optJSONObject returns null and the next call on it
				// throws, which the catch below absorbs.
				switch (jsonObj.optInt("msgcode")) {
					case 1 :// 定制详情
						JSONObject jsonData = jsonObj.optJSONObject("data");
						String info = jsonData.optString("info");
						if (!TextUtils.isEmpty(info)) {
							// Each comma-separated piece becomes one row, so an info of a,b,c adds
							// three rows. Rows are appended to mLayoutDetail after any rows
							// already there.
							String[] infoArray = info.split(",");
							for (int i = 0; i < infoArray.length; i++) {
								View view = mInflater.inflate(
										R.layout.confirm_order_detail_item,
										null);
								((TextView) view.findViewById(R.id.text_name))
										.setText(infoArray[i]);
								mLayoutDetail.addView(view);
							}
						}
						String name = jsonData.optString("name");
						// Name and image are replaced only when the reply gives non-empty values;
						// otherwise the layout's own content stays.
						if (!TextUtils.isEmpty(name)) {
							mCustomName.setText(name);
						}
						String imgUrl = jsonData.optString("img");
						if (!TextUtils.isEmpty(imgUrl)) {
							ImgUtil.displayImage(imgUrl, mCustomShirt);
						}
						break;

					default :
						break;
				}

			} catch (Exception e) {
				e.printStackTrace();
			}
		}

		@Override
		public void doNetFaild(String error) {
			// Concatenating with an empty string turns a null error into the text null.
			T.showShort(NewCustomDetailActivity.this, error + "");
		}
	}

	class SizeNet extends NetConnection {
		public SizeNet(Context context) {
			super(context);
		}

		@Override
		public void doNetSucced(JSONObject jsonObj) {
			try {
				// Same handling as CustomDetailNet, but it reads the str field into mLayoutSize.
				// Any msgcode other than 1 is ignored.
				switch (jsonObj.optInt("msgcode")) {
					case 1 :// 尺寸
						JSONObject jsonData = jsonObj.optJSONObject("data");
						String str = jsonData.optString("str");
						if (!TextUtils.isEmpty(str)) {
							String[] infoArray = str.split(",");
							for (int i = 0; i < infoArray.length; i++) {
								View view = mInflater.inflate(
										R.layout.confirm_order_detail_item,
										null);
								((TextView) view.findViewById(R.id.text_name))
										.setText(infoArray[i]);
								mLayoutSize.addView(view);
							}
						}
						break;
				}

			} catch (Exception e) {
				e.printStackTrace();
			}
		}

		@Override
		public void doNetFaild(String error) {
			T.showShort(NewCustomDetailActivity.this, error + "");
		}
	}

	/**
	 * 加入购物车网络请求
	 */
	class AddShoppingCartNet extends NetConnection {

		public AddShoppingCartNet(Context context) {
			super(context);
		}

		@Override
		public void doNetSucced(JSONObject jsonObj) {
			// Success shows a toast, and any other msgcode gives no feedback.
			if (jsonObj.optInt("msgcode") == 1) {
				T.showShort(NewCustomDetailActivity.this, "加入购物车成功！");
			}
		}

		@Override
		public void doNetFaild(String error) {
			T.showShort(NewCustomDetailActivity.this, error + "");
		}
	}
}
