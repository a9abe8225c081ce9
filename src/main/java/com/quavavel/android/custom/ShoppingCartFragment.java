/*
 * Shows the signed-in user's shopping cart as a checkable list and keeps the selected-total label
 * and the select-all box in step with the items' checked flags. initData loads the cart over the
 * network, and the CartDataNet callback fills mList and creates the adapter that the other
 * handlers rely on. Delete and quantity changes store the target position (and new count) in
 * fields before sending a request; their callbacks read those fields back to update mList and
 * refresh the totals. The checked items feed the checkout, share and measurement screens, each as
 * a joined id string.
 */
package com.quavavel.android.custom;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.ContextMenu;
import android.view.LayoutInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.ImageView;
import android.widget.TextView;

import com.google.gson.Gson;
import com.gl.android.utils.UserSession;
import com.quavavel.android.R;
import com.quavavel.android.adapter.ShoppingCartAdapter;
import com.quavavel.android.base.BaseFragment;
import com.quavavel.android.bean.ShoppingCartBean;
import com.quavavel.android.net.NetConnection;
import com.quavavel.android.ui.activity.ConfirmOrderActivity;
import com.quavavel.android.ui.activity.NewCustomDetailActivity;
import com.quavavel.android.ui.activity.StartMeasureActivity;
import com.quavavel.android.ui.activity.give.GiveBaseBean;
import com.quavavel.android.ui.fragment.CustomizeFragmentActivity;
import com.quavavel.android.utils.AppUtil;
import com.quavavel.android.utils.ShareWindow;
import com.quavavel.android.view.MyListView;

import java.io.Serializable;
import java.text.DecimalFormat;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONObject;

public class ShoppingCartFragment extends BaseFragment {
	private MyListView listView;
	private List<ShoppingCartBean> mList;
	private String uid = "";
	private ShoppingCartAdapter mAdapter;
	/**
	 * A single request for page 1 with a limit of 1000 rows, so the whole cart is fetched at once
	 * and no further pages are requested here.
	 */
	private int mPageIndex = 1;
	private int mLimit = 1000;
	private int update_position;
	/**
	 * Set in initData, so after loading, other code can reach the live fragment through this
	 * static field.
	 */
	public static ShoppingCartFragment instance;
	private TextView tv_selectedPrice;
	private TextView tv_title;
	private ImageView iv_left;
	private Button btn_startMeasure;
	private String sidStr = "";
	private View layout_top, view_line, layout_noData,layout_select;
	private CheckBox cb_selectAll;
	private ImageView iv_share;
	private DecimalFormat df;
	private StringBuffer cidBuffer;
	private Button btn_custom;
	private LayoutInflater layoutInflater;
	private static final int REQUEST_CODE = 100;
	
	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		layoutInflater = getActivity().getLayoutInflater();
		return inflater.inflate(R.layout.activity_shopping_cart, null);
	}

	@Override
	public void onCreateContextMenu(ContextMenu menu, View v,
			ContextMenu.ContextMenuInfo menuInfo) {
		super.onCreateContextMenu(menu, v, menuInfo);
		// Item id 0 is the one onContextItemSelected maps to deleteCart.
		menu.add(0, 0, 0, "删除");
	}

	/**
	 * Written by modifyCartNum before its request and read back in ModifyCartNumNet.doNetSucced to
	 * apply the new count.
	 */
	int mNumber = 0;
	int mModifyPosition = 0;
	/**
	 * Shared between the context menu, deleteCart and DeleteNet.doNetSucced, which removes the row
	 * at this index once the server confirms.
	 */
	private int mPosition;

	@Override
	public boolean onContextItemSelected(MenuItem item) {
		mPosition = ((AdapterView.AdapterContextMenuInfo) item.getMenuInfo()).position;
		switch (item.getItemId()) {
		case 0:
			deleteCart(mPosition);
			break;
		}
		return super.onContextItemSelected(item);
	}

	@Override
	public void initViews(View view) {
		tv_title = (TextView) view
				.findViewById(R.id. tv_title);
		iv_left=(ImageView) view.findViewById(R.id. iv_left);
		cb_selectAll = (CheckBox) view.findViewById(R.id.cb_selectAll);
		listView = (MyListView) view.findViewById(R.id.listView);
		listView.haveTouch = true;
		tv_selectedPrice = (TextView) view.findViewById(R.id.tv_selectedPrice);
		btn_startMeasure = (Button) view.findViewById(R.id.btn_startMeasure);
		layout_top = view.findViewById(R.id.layout_top);
		view_line = view.findViewById(R.id.view_line);
		layout_noData = view.findViewById(R.id.layout_noData);
		layout_select=view.findViewById(R.id.layout_select);
		iv_share = (ImageView) view.findViewById(R.id.iv_share);
		btn_custom = (Button) view.findViewById(R.id.btn_custom);

	}

	@Override
	public void initData() {
		instance = ShoppingCartFragment.this;
		tv_title.setText("我的购物车");
		iv_left.setVisibility(View.VISIBLE);
		mList = new ArrayList<ShoppingCartBean>();
		tv_selectedPrice.setText("￥0.00");
		// Formats prices to two decimals, e.g. 241.5 becomes "241.50".
		df = new DecimalFormat("0.00");
		uid = AppUtil.getUid();
		loadCartData();
	}

	/**
	 * Uses real_price when it is non-empty, otherwise price, times buy_num, summed over every item
	 * regardless of checked state. Example: price 99.0 with empty real_price and buy_num 2 gives
	 * 198.0; real_price "80.5" with buy_num 3 adds 241.5, total 439.5. A non-numeric real_price
	 * throws NumberFormatException.
	 */
	private double getTotalPrice(List<ShoppingCartBean> mList) {
		int buyNum = 0;
		double totalPrice = 0;
		for (int i = 0; i < mList.size(); i++) {
			buyNum = mList.get(i).getBuy_num();
			totalPrice = totalPrice
					+ (TextUtils.isEmpty(mList.get(i).getReal_price()) ? mList
							.get(i).getPrice() : Double.parseDouble(mList.get(
							i).getReal_price())) * buyNum;
		}
		return totalPrice;

	}

	@Override
	public void addListeners() {
		iv_left.setOnClickListener(this);
		btn_startMeasure.setOnClickListener(this);
		iv_share.setOnClickListener(this);
		btn_custom.setOnClickListener(this);
		cb_selectAll.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				boolean flag = cb_selectAll.isChecked();
				// The total of all items is the correct selected total because the loop below
				// checks every item when the box is ticked.
				double checkPriceAll = getTotalPrice(mList);
				for (ShoppingCartBean bean : mList) {
					bean.setChecked(flag);
				}
				mAdapter.notifyDataSetChanged();
				if (flag)
					tv_selectedPrice.setText("￥" + df.format(checkPriceAll));
				else
					tv_selectedPrice.setText("￥0.00");
			}
		});

		listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> parent, View view,
					int position, long id) {
				update_position = position;
				Intent intent = new Intent(getActivity(),
						NewCustomDetailActivity.class);
				// The sid is saved before the detail screen starts, and only the lib value travels
				// in the intent as "id".
				AppUtil.saveSid(mList.get(position).getSid());
				intent.putExtra("id", mList.get(position).getLib());
				startActivity(intent);
			}
		});

	}

	private void loadCartData() {
		Map<String, Object> map = new HashMap<String, Object>();
		map.put("uid", uid);
		map.put("page_num", mPageIndex);
		map.put("limit", mLimit);
		// Builds the JSON body from uid, page and limit; the reply is handled in CartDataNet.
		new CartDataNet(getActivity()).start("112", new Gson().toJson(map), true);
	}

	/**
	 * Collects the ids of checked items as "id1,id2,…" and drops the trailing comma; with nothing
	 * checked it shows a toast instead of opening checkout.
	 */
	public void payClick(View v) {
		cidBuffer = new StringBuffer();
		for (ShoppingCartBean bean : mList) {
			if (bean.isChecked()) {
				cidBuffer.append(bean.getId()).append(",");
			}
		}
		if (!TextUtils.isEmpty(cidBuffer)) {
			if (cidBuffer.toString().endsWith(",")) {
				cidBuffer.deleteCharAt(cidBuffer.length() - 1);
			}
			// Records source 2 before opening the confirm screen, which receives only the cid
			// string.
			AppUtil.putConfirmOrderDataSource(2);
			Intent intent=new Intent(getActivity(),ConfirmOrderActivity.class);
			intent.putExtra("cid", cidBuffer.toString());
			startActivity(intent);
		} else {
			UserSession.showToast(getActivity(), "请选择购物车中的商品！");
		}
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		
		case R.id.btn_custom:
			startActivity(new Intent(getActivity(), CustomizeFragmentActivity.class));	
			break;

		case R.id.iv_share:
			// cart ids are joined with "def" for the share url, sids with ","
			StringBuffer cartIds = new StringBuffer();
			StringBuffer sids = new StringBuffer();
			for (int i = 0; i < mList.size(); i++) {
				if (mList.get(i).isChecked()) {
					cartIds.append(mList.get(i).getId()).append("def");
					sids.append(mList.get(i).getSid()).append(",");
				}
			}

			if (cartIds.toString().equals("")) {
				UserSession.showToast(getActivity(), "请选择要分享的商品！");
				break;
			}
			// Example: checked ids 5 and 7 build "5def7def"; cutting at the last "def" gives
			// "5def7".
			String url = AppUtil.getCartShareUrl(cartIds.substring(0, cartIds.lastIndexOf("def")));
			String sid = sids.substring(0, sids.lastIndexOf(","));
			ShareWindow shareWindow = new ShareWindow(getActivity(), url,
					"http://mobile.shop.example/Public/images/logo111.png",
					"我的定制衬衣", url, sid, 1);
			shareWindow.Show(iv_share);

			break;

		case R.id.btn_startMeasure:
			sidStr = "";
			StringBuffer sidBuffer = new StringBuffer();
			List<ShoppingCartBean> newList = new ArrayList<ShoppingCartBean>();
			for (int i = 0; i < mList.size(); i++) {
				if (mList.get(i).isChecked()) {
					newList.add(mList.get(i));
					sidBuffer.append(mList.get(i).getSid()).append(",");
				}
			}

			if (sidBuffer.toString().equals("")) {
				UserSession.showToast(getActivity(), "请选择商品");
				break;
			}
			// Strips the trailing comma, e.g. "12,34," becomes "12,34".
			sidStr = sidBuffer.substring(0, sidBuffer.lastIndexOf(","));
			Intent intent = new Intent(getActivity(), StartMeasureActivity.class);
			intent.putExtra("sidStr", sidStr);
			intent.putExtra("intentId", 11);
			// Only the checked beans are passed, cast to Serializable for the intent extra.
			intent.putExtra("shopList", (Serializable) newList);
			startActivity(intent);
			break;
		}

	}

	public void onItemCheckBox() {
		boolean selectAll = true;
		double checkPriceAll = 0.0;

		// Redraws rows first, then recomputes totals from the checked flags.
		mAdapter.notifyDataSetChanged();

		if (mList.size() != 0) {
			for (ShoppingCartBean bean : mList) {
				if (bean.isChecked()) {
					checkPriceAll += (TextUtils.isEmpty(bean.getReal_price()) ? bean.getPrice()
							: Double.parseDouble(bean.getReal_price()))
							* bean.getBuy_num();
				} else {
					// One unchecked item is enough to clear the select-all box.
					selectAll = false;
				}
			}
			cb_selectAll.setChecked(selectAll);
			tv_selectedPrice.setText("￥" + df.format(checkPriceAll));
		} else {
			cb_selectAll.setChecked(false);
			// An empty cart shows "￥0" without decimals, unlike the "￥0.00" set in initData.
			tv_selectedPrice.setText("￥0");
		}
	}

	public void deleteCart(int position) {
		mPosition = position;
		Map<String, Object> map = new HashMap<String, Object>();
		map.put("uid", uid);
		map.put("sc_id", mList.get(mPosition).getId());
		new DeleteNet(getActivity()).start("113", new Gson().toJson(map), true);
	}

	public void modifyCartNum(int position, int num) {
		mModifyPosition = position;
		mNumber = num;
		Map<String, Object> map = new HashMap<String, Object>();
		map.put("uid", uid);
		map.put("id", mList.get(position).getId());
		map.put("num", num);
		new ModifyCartNumNet(getActivity()).start("180", new Gson().toJson(map), true);
	}

	class CartDataNet extends NetConnection {

		public CartDataNet(Context context) {
			super(context);
		}

		@Override
		public void doNetSucced(JSONObject result) {
			try {
				GiveBaseBean model = new Gson().fromJson(result.toString(),
						GiveBaseBean.class);
				List<ShoppingCartBean> list = new ArrayList<ShoppingCartBean>();
				list = model.getData().getList();
				// mAdapter is created only in this branch; with an empty cart it stays unset and
				// the no-data layout is shown instead.
				if (list != null && list.size() > 0) {
					// Adds to the existing list rather than replacing it, then clears every
					// checked flag so the selection starts empty.
					mList.addAll(list);
					for (ShoppingCartBean bean : mList) {
						bean.setChecked(false);
					}
					mAdapter = new ShoppingCartAdapter(mList, getActivity());
					listView.setAdapter(mAdapter);
					layout_select.setVisibility(View.VISIBLE);
					layout_top.setVisibility(View.VISIBLE);
					view_line.setVisibility(View.VISIBLE);
					layout_noData.setVisibility(View.GONE);
				} else {
					layout_top.setVisibility(View.GONE);
					view_line.setVisibility(View.GONE);
					layout_select.setVisibility(View.GONE);
					layout_noData.setVisibility(View.VISIBLE);
				}
			} catch (Exception e) {
				e.printStackTrace();
			}
		}

		@Override
		public void doNetFaild(String errorMessage) {
			UserSession.showToast(getActivity(), "" + errorMessage);
		}

	}

	class DeleteNet extends NetConnection {

		public DeleteNet(Context context) {
			super(context);
		}

		@Override
		public void doNetSucced(JSONObject result) {
			int flag = result.optInt("msgcode");
			// Only msgcode 1 changes the list; any other value, or a missing code (optInt yields
			// 0), leaves it as is with no message.
			if (flag == 1) {
				mList.remove(mPosition);
				mAdapter.notifyDataSetChanged();
				// Removing an item can change both the selected total and whether all remaining
				// items are checked.
				onItemCheckBox();
				UserSession.showToast(getActivity(), "删除成功");
			}
		}

		@Override
		public void doNetFaild(String errorMessage) {
			UserSession.showToast(getActivity(), "" + errorMessage);

		}

	}

	class ModifyCartNumNet extends NetConnection {

		public ModifyCartNumNet(Context context) {
			super(context);
		}

		@Override
		public void doNetSucced(JSONObject result) {
			int flag = result.optInt("msgcode");
			if (flag == 1) {
				// The new count is applied locally only after the server accepts it, and
				// onItemCheckBox then recalculates the total with it.
				mList.get(mModifyPosition).setBuy_num(mNumber);
				mAdapter.notifyDataSetChanged();
				onItemCheckBox();
			}
		}

		@Override
		public void doNetFaild(String errorMessage) {
			UserSession.showToast(getActivity(), "" + errorMessage);
		}

	}

}
