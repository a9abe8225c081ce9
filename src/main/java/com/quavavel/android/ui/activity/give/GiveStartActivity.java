/*
 * Shows the user's cart items in a list, lets them check items, and shares a link to the checked
 * items after collecting a name and ID-card number. initData loads the cart and fetches any saved
 * card info. One NetConnection handles both that fetch and the later submit, and netStatus chooses
 * which reply branch runs. Pressing the give button validates the inputs, submits them if the
 * fields are still editable, and shares once the server accepts; if the fields are already locked
 * it shares directly. Delete and quantity changes store a position in fields before sending, and
 * their replies apply the change to mList and refresh the adapter.
 */
package com.quavavel.android.ui.activity.give;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import com.google.gson.Gson;
import com.quavavel.android.R;
import com.quavavel.android.base.BaseActivity;
import com.quavavel.android.bean.ShoppingCartBean;
import com.quavavel.android.net.NetConnection;
import com.quavavel.android.ui.activity.NewCustomDetailActivity;
import com.quavavel.android.ui.fragment.CustomizeFragmentActivity;
import com.quavavel.android.utils.AppUtil;
import com.quavavel.android.utils.IdcardValidator;
import com.quavavel.android.utils.ShareWindow;
import com.quavavel.android.utils.T;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 赠送他
 */
public class GiveStartActivity extends BaseActivity {
	private ImageView iv_left;
	private Button btn_right;
	private TextView tv_title;
	private ListView listView;

	private EditText mEditName;
	private EditText mEditNumber;
	private List<ShoppingCartBean> mList;

	/**
	 * Sent with the cart request, so the list is a single page of at most mLimit items; no further
	 * page is requested.
	 */
	private int mPageIndex = 1;
	private int mLimit = 1000;

	/**
	 * Read by DeleteNet when it is constructed, so deleteCart must set it before building that
	 * request.
	 */
	private int mPosition;

	private GiveDataAdapter mAdapter;
	private NetConnection mNet;

	private final int NET_GETINFO = 1;
	private final int NET_SENDINFO = 2;

	/**
	 * Set by getCardInfo and submitCardInfo just before mNet.start so doNetSucced knows which
	 * reply it is handling; any other value matches no branch and the reply is ignored.
	 */
	private int netStatus;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_give_start);
	}

	@Override
	public void initViews() {
		tv_title = (TextView) findViewById(R.id.tv_title);
		iv_left = (ImageView) findViewById(R.id.iv_left);
		tv_title.setText("送给他");
		iv_left.setVisibility(View.VISIBLE);
		iv_left.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				finish();
			}
		});
		btn_right = (Button) findViewById(R.id.btn_right);
		btn_right.setText("去定制");
		btn_right.setVisibility(View.VISIBLE);
		btn_right.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				Intent intent = new Intent(GiveStartActivity.this,
						CustomizeFragmentActivity.class);
				startActivity(intent);
			}
		});
		listView = (ListView) findViewById(R.id.give_listView);
		mEditName = (EditText) findViewById(R.id.et_name);
		mEditNumber = (EditText) findViewById(R.id.et_number);
	}

	@Override
	public void initData() {
		mList = new ArrayList<ShoppingCartBean>();
		loadCartData();
		mNet = new NetConnection(this) {
			@Override
			public void doNetSucced(JSONObject result) {
				switch (netStatus) {
				case NET_GETINFO:
					try {
						// getInt throws JSONException when msgcode is absent; that is caught below
						// and the fields stay as they were.
						int msgCode = result.getInt("msgcode");
						if (msgCode == 1) {
							JSONObject obj = result.optJSONObject("data");
							String name = obj.optString("name");
							String number = obj.optString("card");
							mEditNumber.setText(number);
							mEditName.setText(name);
							// Lock the fields only when the server returned both values, so a
							// partial record can still be completed and submitted.
							if (!TextUtils.isEmpty(name)
									&& !TextUtils.isEmpty(number)) {
								mEditNumber.setEnabled(false);
								mEditName.setEnabled(false);
							}
						}
					} catch (JSONException e) {
						e.printStackTrace();
					}
					break;
				case NET_SENDINFO:
					try {
						int msgCode = result.getInt("msgcode");
						if (msgCode == 1) {
							// Once locked, later give presses skip the submit and share directly,
							// because onClick checks mEditName.isEnabled().
							mEditNumber.setEnabled(false);
							mEditName.setEnabled(false);
							shareGoods();
						} else {
							T.showShort(GiveStartActivity.this,
									"系统异常，请稍后...");
						}
					} catch (JSONException e) {
						e.printStackTrace();
					}
					break;
				}
			}

			@Override
			public void doNetFaild(String info) {

			}
		};
		getCardInfo();

	}

	/**
	 * 获取身份证信息
	 */
	private void getCardInfo() {
		netStatus = NET_GETINFO;
		Map<String, Object> map = new HashMap<String, Object>();
		map.put("uid", AppUtil.getUid());
		Gson gson = new Gson();
		mNet.start("157", gson.toJson(map).toString(), true);
	}

	/**
	 * 提交身份证信息
	 */
	private void submitCardInfo(String name, String number) {
		netStatus = NET_SENDINFO;
		Map<String, Object> map = new HashMap<String, Object>();
		map.put("uid", AppUtil.getUid());
		map.put("name", name);
		map.put("card", number);
		Gson gson = new Gson();
		mNet.start("156", gson.toJson(map).toString(), true);
	}

	@Override
	public void addListeners() {
		listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> parent, View view,
					int position, long id) {
				Intent intent = new Intent(GiveStartActivity.this,
						NewCustomDetailActivity.class);
				// The sid is stored through AppUtil before the detail screen opens, while the lib
				// value travels in the intent as "id".
				AppUtil.saveSid(mList.get(position).getSid());
				intent.putExtra("id", mList.get(position).getLib());
				startActivity(intent);
			}
		});
		findViewById(R.id.btn_give).setOnClickListener(this);
	}

	/**
	 * 分享
	 */
	private void shareGoods() {
		StringBuffer sidBuffer = new StringBuffer();
		StringBuffer idBuffer = new StringBuffer();
		List<ShoppingCartBean> buyList = new ArrayList<ShoppingCartBean>();
		// Example: checked items with ids 5 and 9 and sids a and b build "5def9def" and "a,b,".
		for (int j = 0; j < mList.size(); j++) {
			if (mList.get(j).isChecked()) {
				buyList.add(mList.get(j));
				idBuffer.append(mList.get(j).getId()).append("def");
				sidBuffer.append(mList.get(j).getSid()).append(",");
			}
		}

		// A non-empty buyList means each buffer ends with a separator, so lastIndexOf is never -1
		// here and substring drops only the trailing one, giving "5def9" and "a,b".
		if ((buyList.size() > 0)) {
			String content = AppUtil.getCartShareUrl(idBuffer.substring(0,
					idBuffer.lastIndexOf("def")));
			new ShareWindow(
					GiveStartActivity.this,
					content,
					"http://mobile.shop.example/Public/images/logo111.png", "我的定制衬衣",
					content, sidBuffer.substring(0,
							sidBuffer.lastIndexOf(",")).toString(),
					3).Show(mEditName);
		} else {
			T.showShort(GiveStartActivity.this, "请选择商品");
			return;
		}
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.btn_give:
			// Checks run in order (name, number, then ID format); the first failure shows a
			// message and nothing is sent.
			String name = mEditName.getText().toString().trim();
			String number = mEditNumber.getText().toString().trim();
			if (TextUtils.isEmpty(name)) {
				T.showShort(this, "请输入姓名");
			} else if (TextUtils.isEmpty(number)) {
				T.showShort(this, "请输入身份证号");
			} else {
				boolean isValidate = new IdcardValidator()
						.isValidatedAllIdcard(number);
				if (!isValidate) {
					Toast.makeText(this, "身份证号输入有误", Toast.LENGTH_SHORT).show();
					return;
				}
				// Editable fields mean the card info is not yet stored, so submit it and let the
				// NET_SENDINFO reply call shareGoods; locked fields mean it is stored, so share
				// now.
				if (mEditName.isEnabled()) {
					submitCardInfo(name, number);
				} else {
					shareGoods();
				}

			}
			break;
		}
	}

	/**
	 * Hold the values of the last quantity request until ModifyCartNumNet's reply writes them into
	 * mList.
	 */
	int mNumber = 0;
	int mModifyPosition = 0;

	/**
	 * 获取所有购物车
	 */
	private void loadCartData() {
		Map<String, Object> map = new HashMap<String, Object>();
		map.put("uid", AppUtil.getUid());
		map.put("page_num", mPageIndex);
		map.put("limit", mLimit);
		// Each call builds its own CartDataNet, so its reply goes to that object's handler and
		// does not read netStatus.
		new CartDataNet(this).start("112", new Gson().toJson(map), true);
	}

	/**
	 * 删除购物车中商品
	 */
	public void deleteCart(int position) {
		// The delete reply removes the row chosen here.
		mPosition = position;
		Map<String, Object> map = new HashMap<String, Object>();
		map.put("uid", AppUtil.getUid());
		// The sc_id sent is the cart row's id, not its sid.
		map.put("sc_id", mList.get(mPosition).getId());
		new DeleteNet(this).start("113", new Gson().toJson(map), true);
	}

	/**
	 * 修改购物车中商品数量
	 */
	public void modifyCartNum(int position, int number) {
		mModifyPosition = position;
		mNumber = number;
		Map<String, Object> map = new HashMap<String, Object>();
		map.put("uid", AppUtil.getUid());
		map.put("id", mList.get(position).getId());
		map.put("num", number);
		new ModifyCartNumNet(this).start("180", new Gson().toJson(map), true);
	}

	/**
	 * 获取购物车数据
	 */
	class CartDataNet extends NetConnection {

		public CartDataNet(Context context) {
			super(context);
		}

		@Override
		public void doNetSucced(JSONObject result) {
			try {
				final Gson gson = new Gson();
				GiveBaseBean giveBean = gson.fromJson(result.toString(),
						GiveBaseBean.class);
				List<ShoppingCartBean> list = new ArrayList<ShoppingCartBean>();
				list = giveBean.getData().getList();
				if (list != null && list.size() > 0) {
					mList.addAll(list);
					for (ShoppingCartBean shoppingCartBean : mList) {
						shoppingCartBean.setChecked(false);
					}
					mAdapter = new GiveDataAdapter(mList, GiveStartActivity.this);
					listView.setAdapter(mAdapter);
				}
			} catch (Exception e) {
				e.printStackTrace();
			}

		}

		@Override
		public void doNetFaild(String info) {
			T.showShort(GiveStartActivity.this, info + "");
		}
	}

	/**
	 * 删除购物车中商品
	 */
	class DeleteNet extends NetConnection {
		/**
		 * Captured at construction from the current mPosition, so the reply removes this object
		 * even if the list shifts before the server answers.
		 */
		private final ShoppingCartBean mTarget = mList.get(mPosition);

		public DeleteNet(Context context) {
			super(context);
		}

		@Override
		public void doNetSucced(JSONObject result) {
			int msgCode = result.optInt("msgcode");
			if (msgCode == 1) {
				// Removal is by object, so a row whose object is no longer in mList leaves the
				// list unchanged.
				mList.remove(mTarget);
				mAdapter.notifyDataSetChanged();
				T.showShort(GiveStartActivity.this, "删除成功");
			}
		}

		@Override
		public void doNetFaild(String info) {
			T.showShort(GiveStartActivity.this, info + "");
		}
	}

	class ModifyCartNumNet extends NetConnection {

		public ModifyCartNumNet(Context context) {
			super(context);
		}

		@Override
		public void doNetSucced(JSONObject result) {
			int msgCode = result.optInt("msgcode");
			if (msgCode == 1) {
				// Uses the position and count stored by modifyCartNum, not values from the reply;
				// a later modifyCartNum call before this reply overwrites them.
				mList.get(mModifyPosition).setBuy_num(mNumber);
				mAdapter.notifyDataSetChanged();
			}
		}

		@Override
		public void doNetFaild(String info) {
			T.showShort(GiveStartActivity.this, info + "");
		}
	}
}
