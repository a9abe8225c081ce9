/*
 * Shows a shirt's price and image from the ShirtBean in the intent and lets the user pick one
 * height range, spread over four radio groups, plus a quantity. Confirm then either posts a cart
 * request or opens ConfirmOrderActivity, depending on the intentId extra. initData must run before
 * onClick, because it sets uid, sid, color and the NetConnection that confirm uses. The radio
 * listener writes the chosen range into tv_size and sets size_flag. onClick reads both of them
 * back, so the text of tv_size is the only record of the chosen size.
 */
package com.quavavel.android.ui.activity;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.RadioGroup;
import android.widget.TextView;

import com.google.gson.Gson;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.quavavel.android.R;
import com.quavavel.android.base.BaseActivity;
import com.quavavel.android.bean.ShirtBean;
import com.quavavel.android.net.NetConnection;
import com.quavavel.android.utils.AppUtil;
import com.quavavel.android.utils.ApplicationUtil;
import com.quavavel.android.utils.T;

import java.text.DecimalFormat;
import java.util.HashMap;
import java.util.Map;

import org.json.JSONObject;

public class SelectSizeActivity extends BaseActivity {

	private ImageView iv_shirt;
	private ImageView iv_minus;
	private ImageView iv_add;
	private TextView tv_price;
	private TextView tv_size;
	private EditText et_num;
	private Button btn_confirm;
	private View view_layout;
	private RadioGroup radioGroup01;
	private RadioGroup radioGroup02;
	private RadioGroup radioGroup03;
	private RadioGroup radioGroup04;
	private Context mContext;
	private NetConnection net;

	/**
	 * uid is read from shared preferences in initData and stays an empty string if none is stored.
	 */
	private String uid = "";
	/**
	 * sid and color come from the ShirtBean extra and stay empty if reading that bean fails.
	 */
	private String sid = "";
	private String buy_num = "";// 购买数量
	/**
	 * size holds the first seven characters of tv_size, so 156-158cm is stored as 156-158.
	 */
	private String size = "";
	/**
	 * num and numStr are scratch values for the minus and add buttons and are overwritten on each
	 * click.
	 */
	private int num = 0;
	private String numStr = "";
	private String color = "";
	
	// 用来判断尺码是否为空
	private int size_flag = -1;

	// 防止清除其他组选中状态时重复触发监听
	private boolean changeedGroup;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_select_size);
	}

	@Override
	public void initViews() {
		iv_shirt = (ImageView) findViewById(R.id.iv_shirt);
		iv_minus = (ImageView) findViewById(R.id.iv_minus);
		iv_add = (ImageView) findViewById(R.id.iv_add);

		tv_price = (TextView) findViewById(R.id.tv_price);
		tv_size = (TextView) findViewById(R.id.tv_size);
		et_num = (EditText) findViewById(R.id.et_num);
		btn_confirm = (Button) findViewById(R.id.btn_confirm);
		view_layout = findViewById(R.id.view_layout);

		radioGroup01 = (RadioGroup) findViewById(R.id.radioGroup01);
		radioGroup02 = (RadioGroup) findViewById(R.id.radioGroup02);
		radioGroup03 = (RadioGroup) findViewById(R.id.radioGroup03);
		radioGroup04 = (RadioGroup) findViewById(R.id.radioGroup04);
	}

	@Override
	public void initData() {
		mContext = this;

		// This placeholder begins with a non-digit, which the intentId 33 branch of onClick checks
		// for.
		tv_size.setText("请选择 尺码");

		try {
			// Every read of the intent bean sits in one try block. A missing extra or an
			// unparsable price is only logged and leaves sid and color empty.
			uid = ApplicationUtil.sp.getString("uid", "");

			ShirtBean bean = (ShirtBean) getIntent().getSerializableExtra(
					"shirtBean");
			// The price gets two fixed decimals, so a real_price of 99.5 shows as 99.50 after the
			// U+FFE5 sign.
			DecimalFormat decimalFormat = new DecimalFormat("0.00");
			double price = Double.parseDouble(bean.getReal_price());
			tv_price.setText("\uffe5" + decimalFormat.format(price));

			ImageLoader.getInstance().displayImage(bean.getImg(), iv_shirt);
			sid = bean.getSid();
			color = bean.getColor();
		} catch (Exception e) {
			e.printStackTrace();
		}

		// This one connection serves the single cart request made from onClick.
		net = new NetConnection(this) {

			@Override
			public void doNetSucced(JSONObject response) {
				try {
					int msgcode = response.getInt("msgcode");
					// Only msgcode 1 is handled, with a toast, finish and slide-out. Any other
					// code leaves the screen as it is and shows no message.
					if (msgcode == 1) {
						T.showLong(mContext, "加入购物车成功");
						int shopcar = getIntent().getIntExtra("shopcar", 0);

						finish();
						overridePendingTransition(0, R.anim.out_to_up);
					}
				} catch (Exception e) {
					e.printStackTrace();
				}
			}

			@Override
			public void doNetFaild(String msg) {
				// msg + "" turns a null message into the text null rather than passing null on.
				T.showLong(mContext, msg + "");
			}
		};

	}

	@Override
	public void addListeners() {
		iv_add.setOnClickListener(this);
		iv_minus.setOnClickListener(this);
		btn_confirm.setOnClickListener(this);
		view_layout.setOnClickListener(this);

		// One listener instance is shared by all four groups, so the changeedGroup guard covers
		// all of them.
		OnRadioGroupListener listener = new OnRadioGroupListener();
		radioGroup01.setOnCheckedChangeListener(listener);
		radioGroup02.setOnCheckedChangeListener(listener);
		radioGroup03.setOnCheckedChangeListener(listener);
		radioGroup04.setOnCheckedChangeListener(listener);
	}

	class OnRadioGroupListener implements RadioGroup.OnCheckedChangeListener {
		@Override
		public void onCheckedChanged(RadioGroup group, int checkedId) {
			// clearCheck on the other groups fires this same listener with checkedId -1.
			// changeedGroup is true during those calls, so they return at once and leave tv_size
			// and size_flag untouched.
			if (changeedGroup == false) {
				changeedGroup = true;
				if (group == radioGroup01) {
					radioGroup02.clearCheck();
					radioGroup03.clearCheck();
					radioGroup04.clearCheck();
				} else if (group == radioGroup02) {
					radioGroup01.clearCheck();
					radioGroup03.clearCheck();
					radioGroup04.clearCheck();
				} else if (group == radioGroup03) {
					radioGroup01.clearCheck();
					radioGroup02.clearCheck();
					radioGroup04.clearCheck();
				} else if (group == radioGroup04) {
					radioGroup01.clearCheck();
					radioGroup02.clearCheck();
					radioGroup03.clearCheck();
				}
				// Each of the twelve range buttons sets size_flag to 0 and writes its range to
				// tv_size. Any other id, such as -1, leaves both unchanged.
				switch (checkedId) {
				case R.id.rb_156_158:
					size_flag = 0;
					tv_size.setText("156-158cm");
					break;
				case R.id.rb_159_161:
					size_flag = 0;
					tv_size.setText("159-161cm");
					break;
				case R.id.rb_162_164:
					size_flag = 0;
					tv_size.setText("162-164cm");
					break;
				case R.id.rb_165_167:
					size_flag = 0;
					tv_size.setText("165-167cm");
					break;
				case R.id.rb_168_170:
					size_flag = 0;
					tv_size.setText("168-170cm");
					break;
				case R.id.rb_171_173:
					size_flag = 0;
					tv_size.setText("171-173cm");
					break;
				case R.id.rb_174_176:
					size_flag = 0;
					tv_size.setText("174-176cm");
					break;
				case R.id.rb_177_179:
					size_flag = 0;
					tv_size.setText("177-179cm");
					break;
				case R.id.rb_180_182:
					size_flag = 0;
					tv_size.setText("180-182cm");
					break;
				case R.id.rb_183_185:
					size_flag = 0;
					tv_size.setText("183-185cm");
					break;
				case R.id.rb_186_188:
					size_flag = 0;
					tv_size.setText("186-188cm");
					break;
				case R.id.rb_189_191:
					size_flag = 0;
					tv_size.setText("189-191cm");
					break;
				default:
					break;
				}
				// The guard is reset only after the clears finish, so the next real selection by
				// the user is handled.
				changeedGroup = false;
			}
		}
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.iv_minus:
			// An empty field counts as 1, and non-empty text is parsed as an int.
			numStr = et_num.getText().toString().trim();
			if (numStr.length() == 0) {
				num = 1;
			} else {
				num = Integer.parseInt(numStr);
			}
			// The count has a floor of 1: 3 becomes 2, 1 stays 1, and an empty field is written
			// back as 1.
			if (num == 1) {
				et_num.setText(String.valueOf(1));// 最小可减到1
			} else {
				et_num.setText(String.valueOf(num - 1));
			}
			break;
		case R.id.iv_add:
			numStr = et_num.getText().toString().trim();
			if (numStr.length() == 0) {
				num = 1;
			} else {
				num = Integer.parseInt(numStr);
			}
			// There is no upper limit: an empty field becomes 2 and 5 becomes 6.
			et_num.setText(String.valueOf(num + 1));
			break;
		case R.id.btn_confirm:
			// size_flag stays -1 until a range button is picked. Picking one also means tv_size
			// holds a range long enough for the substring below.
			if (size_flag == -1) {
				T.showLong(mContext, "请选择尺码");
				break;
			}
			// This keeps the first seven characters and drops the unit, so 171-173cm becomes
			// 171-173.
			size = tv_size.getText().toString().trim().substring(0, 7);
			// buy_num may be empty here, and the two branches below treat an empty value
			// differently.
			buy_num = et_num.getText().toString().trim();

			// Only intentId 33 and 22 act. Any other value, including the default 0, makes confirm
			// do nothing beyond setting size and buy_num.
			int intentId = getIntent().getIntExtra("intentId", 0);
			// Cart path: posts uid, sid, size, buy_num and color as JSON under request code 130,
			// and the reply goes to doNetSucced from initData. buy_num is sent as typed, even when
			// empty.
			if (intentId == 33) {
				if (Character.isDigit(tv_size.getText().toString().trim()
						.charAt(0))) {// 第一个字符时数字
					Map<String, String> map = new HashMap<String, String>();
					map.put("uid", uid);
					map.put("sid", sid);
					map.put("size", size);
					map.put("buy_num", buy_num);
					map.put("color", color);

					Gson g = new Gson();
					net.start("130", g.toJson(map).toString(),
							true);
				} else {
					T.showLong(mContext, "请选择 尺码");
				}
			} else if (intentId == 22) {
				// An empty field counts as 1 here too.
				ShirtBean bean = (ShirtBean) getIntent().getSerializableExtra(
						"shirtBean");
				if (buy_num.length() == 0) {
					buy_num = "1";
				}
				// Order path: the bean read from the intent gets the size and quantity and is
				// passed on. The sid and order source are also saved through AppUtil before the
				// next screen starts.
				bean.setSize(size);
				bean.setBuy_num(Integer.parseInt(buy_num));
				Intent intent = new Intent(this, ConfirmOrderActivity.class);
				intent.putExtra("intentId", 22);
				intent.putExtra("shirtBean", bean);
				// ConfirmOrderActivity reads a product order (source 3) from the saved sid and num, sku
				AppUtil.putConfirmOrderDataSource(3);
				AppUtil.saveSid(bean.getSid());
				intent.putExtra("num", buy_num);
				// sku joins the bean's color and the seven-character size, each after its Chinese
				// label.
				intent.putExtra("sku", "颜色：" + bean.getColor() + " 尺码：" + size);
				startActivity(intent);
				// This screen is not finished on this path, so it is still under
				// ConfirmOrderActivity when the user comes back.
				overridePendingTransition(0, R.anim.out_to_up);
			}

			break;
		// Tapping the outer layout closes the screen with the same slide-out used after a
		// successful cart add.
		case R.id.view_layout:
			finish();
			overridePendingTransition(0, R.anim.out_to_up);
			break;
		default:
			break;
		}
	}
}
