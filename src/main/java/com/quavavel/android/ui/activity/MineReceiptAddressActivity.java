/*
 * Lists the signed-in user's receipt addresses, lets a row be edited or deleted through a context
 * menu, and can act as a picker that returns the tapped row's index. The list is fetched from the
 * server with command "110" on every resume: onResume empties mList, then showAddress starts the
 * shared net connection, whose success handler refills mList and switches between the list and the
 * empty layout. Deletion asks for confirmation in deleteAddress and then sends command "126"
 * through a connection built for that request by newDeleteNet. initViews must run before initData,
 * and both before onResume, because showAddress needs net and uid to be set.
 */
package com.quavavel.android.ui.activity;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.view.ContextMenu;
import android.view.MenuItem;
import android.view.View;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.google.gson.Gson;
import com.quavavel.android.R;
import com.quavavel.android.adapter.ReceiptAddressAdapter;
import com.quavavel.android.base.BaseActivity;
import com.quavavel.android.bean.AddressBean;
import com.quavavel.android.gsonbean.Address;
import com.quavavel.android.net.NetConnection;
import com.quavavel.android.utils.ApplicationUtil;
import com.quavavel.android.utils.T;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

public class MineReceiptAddressActivity extends BaseActivity implements
		AdapterView.OnItemClickListener {
	private Context mContext;
	private ListView listView;
	private TextView tv_title;
	private ImageView iv_left;
	private Button add_address2, add_address, btn_right;
	private View layout_noData, layout_address;
	private ReceiptAddressAdapter adapter;
	private List<AddressBean> mList;

	/**
	 * Index of the row last chosen from the context menu or passed to deleteAddress; both write it
	 * before use.
	 */
	private int mPosition;

	private String uid = "";
	private NetConnection net;

	/**
	 * Mode flag read from the "intentId" extra. It is -1 when the extra is absent, and only 10
	 * makes a row tap return a result.
	 */
	private int intentId = -1;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_mine_receipt_address);

	}

	@Override
	public void initViews() {
		listView = (ListView) findViewById(R.id.listView);
		tv_title = (TextView) findViewById(R.id.tv_title);
		iv_left = (ImageView) findViewById(R.id.iv_left);
		iv_left.setVisibility(View.VISIBLE);
		add_address = (Button) findViewById(R.id.add_address);
		add_address2 = (Button) findViewById(R.id.add_address2);
		btn_right = (Button) findViewById(R.id.btn_right);
		btn_right.setVisibility(View.GONE);
		layout_noData = findViewById(R.id.layout_noData);
		layout_address = findViewById(R.id.layout_address);
	}

	@Override
	protected void onResume() {
		super.onResume();
		// Clearing before the refetch keeps addresses from being appended twice when the screen
		// comes back from the add or modify screens. The else branch covers a resume before any
		// list exists.
		if (mList != null) {
			mList.clear();
		} else {
			mList = new ArrayList<AddressBean>();
		}
		showAddress();
	}

	@Override
	public void initData() {
		mContext = this;
		tv_title.setText("收货地址");

		try {
			Intent intent = getIntent();
			// A missing extra yields the default -1, so the screen behaves as a plain list.
			intentId = intent.getIntExtra("intentId", -1);
		} catch (Exception e) {
			e.printStackTrace();
		}

		// An empty uid is sent if none is stored in shared preferences.
		uid = ApplicationUtil.sp.getString("uid", "");
		mList = new ArrayList<AddressBean>();
		adapter = new ReceiptAddressAdapter(this, mList);
		listView.setAdapter(adapter);

		net = new NetConnection(this) {

			@Override
			public void doNetSucced(JSONObject json) {
				Gson gson = new Gson();
				// Gson maps the whole reply onto Address, and data.list holds the rows.
				Address address = gson.fromJson(json.toString(), Address.class);

				List<AddressBean> list = new ArrayList<AddressBean>();
				list = address.getData().getList();
				// A non-empty list shows the list layout and the right-hand button; a null or
				// empty list shows the no-data layout and hides them. mList was cleared in
				// onResume, so addAll replaces the content rather than extending it.
				if (null != list && list.size() > 0) {
					mList.addAll(list);
					adapter.notifyDataSetChanged();
					listView.setVisibility(View.VISIBLE);
					layout_noData.setVisibility(View.GONE);
					layout_address.setVisibility(View.VISIBLE);
					btn_right.setVisibility(View.VISIBLE);
				} else {
					layout_noData.setVisibility(View.VISIBLE);
					layout_address.setVisibility(View.GONE);
					btn_right.setVisibility(View.GONE);
					listView.setVisibility(View.GONE);
				}
			}

			@Override
			public void doNetFaild(String error) {
				T.showLong(mContext, "" + error);
			}
		};
	}

	/**
	 * A delete request of its own, so its reply removes the address it was made for.
	 */
	private NetConnection newDeleteNet(final AddressBean target) {
		return new NetConnection(this) {

			@Override
			public void doNetSucced(JSONObject json) {
				try {
					int code = json.getInt("msgcode");
					if (code == 1) {
						// target is the row picked when deletion was requested. The row is
						// removed only after the server answers msgcode 1; any other code leaves
						// the list unchanged and shows nothing.
						mList.remove(target);
						adapter.notifyDataSetChanged();
						T.showLong(mContext, "删除成功");
						// Deleting the only remaining row leaves size 0, which shows the no-data
						// layout and hides the right-hand button.
						if (null == mList || mList.size() == 0) {
							layout_noData.setVisibility(View.VISIBLE);
							btn_right.setVisibility(View.GONE);
						}
					}
				} catch (JSONException e) {
					e.printStackTrace();
				}
			}

			@Override
			public void doNetFaild(String error) {
				T.showLong(mContext, "" + error);
			}
		};
	}

	private void showAddress() {
		Map<String, Object> map = new HashMap<String, Object>();
		// The request body is the JSON object {"uid": uid}, sent as command "110".
		map.put("uid", uid);

		Gson gson = new Gson();
		String param = gson.toJson(map).toString();

		net.start("110", param, true);
	}

	@Override
	public void addListeners() {
		iv_left.setOnClickListener(this);
		btn_right.setOnClickListener(this);
		add_address.setOnClickListener(this);
		add_address2.setOnClickListener(this);
		listView.setOnItemClickListener(this);
	}

	@Override
	public void onCreateContextMenu(ContextMenu menu, View v,
			ContextMenu.ContextMenuInfo menuInfo) {
		super.onCreateContextMenu(menu, v, menuInfo);
		// Item ids 0 and 1 pick modify and delete in onContextItemSelected.
		menu.add(0, 0, 0, "修改");
		menu.add(0, 1, 1, "删除");
	}

	@Override
	public boolean onContextItemSelected(MenuItem item) {
		AdapterView.AdapterContextMenuInfo info = (AdapterView.AdapterContextMenuInfo) item
				.getMenuInfo();
		// The position is stored before dispatch. Item ids 0 and 1 match the entries added in
		// onCreateContextMenu.
		mPosition = info.position;
		switch (item.getItemId()) {
		case 0:
			startModifyAddressActivity(mPosition);
			break;
		case 1:
			deleteAddress(mPosition);
			break;
		default:
			break;
		}
		return super.onContextItemSelected(item);
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.iv_left:
			finish();
			break;
		case R.id.add_address:
		case R.id.add_address2:
			// Both add buttons open the same screen, and a new address appears on return because
			// onResume refetches.
			startActivity(new Intent(this, AddReceiptAddressActivity.class));
			break;
		default:
			break;
		}
	}

	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position,
			long id) {
		// When opened for picking (intentId 10), hand the chosen index back to the caller
		switch (intentId) {
		case 10:
			Intent intent = new Intent();
			// For example, a tap on the third row sets addressIndex 2 and RESULT_OK before
			// finishing; with any other intentId the tap is ignored.
			intent.putExtra("addressIndex", position);
			setResult(Activity.RESULT_OK, intent);
			finish();
			break;

		default:
			break;
		}
	}

	public void deleteAddress(int position) {
		mPosition = position;
		new AlertDialog.Builder(mContext)
				.setMessage("您确定要删除吗？")
				.setPositiveButton("确定", new DialogInterface.OnClickListener() {

					@Override
					public void onClick(DialogInterface dialog, int which) {
						Map<String, Object> map = new HashMap<String, Object>();
						// The row is read when the user confirms, not when the dialog opens, so
						// the aid and the removal target both come from mList at that moment. The
						// body {"aid": id} goes out as command "126".
						map.put("aid", mList.get(position).getId());
						Gson gson = new Gson();
						String param = gson.toJson(map).toString();
						newDeleteNet(mList.get(position)).start("126", param, true);
						dialog.dismiss();
					}
				})
				.setNegativeButton("取消", new DialogInterface.OnClickListener() {

					@Override
					public void onClick(DialogInterface dialog, int which) {
						dialog.dismiss();
					}
				}).create().show();
	}

	public void startModifyAddressActivity(int position) {
		Intent intent = new Intent(this, ModifyAddressActivity.class);
		// The whole AddressBean goes as a Serializable extra under "address", which
		// ModifyAddressActivity reads to fill its form.
		intent.putExtra("address", mList.get(position));
		startActivity(intent);
	}
}
