/*
 * Lists the user's unused coupons, following the same flow as the overdue tab with state 1.
 * onCreateView calls initViews, initData and addListeners in order, and initData needs mListView
 * from initViews. The request "189" carries the uid and state. Its inner CoupunNet turns the reply
 * into CoupunGson, appends the coupons to `items`, which the adapter also reads, marks each one
 * with state 1 and refreshes the list. Replies with a msgcode other than 1 change nothing.
 */
package com.quavavel.android.ui.activity.coupun;

import android.content.Context;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListView;

import com.google.gson.Gson;
import com.quavavel.android.R;
import com.quavavel.android.base.BaseFragment;
import com.quavavel.android.net.NetConnection;
import com.quavavel.android.utils.AppUtil;
import com.quavavel.android.utils.T;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONObject;

public class UnuseFragment extends BaseFragment {
	private ListView mListView;
	private List<Coupun> items;
	private CoupunAdapter mAdapter;
	/**
	 * Used as the server filter and stamped onto each coupon, so CoupunAdapter draws these rows
	 * with the red image and black price.
	 */
	private int state = 1;

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		View view = inflater.inflate(R.layout.fragment_coupun, null);
		initViews(view);
		initData();
		addListeners();
		return view;
	}

	@Override
	public void initViews(View view) {
		mListView = (ListView) view.findViewById(R.id.coupun_listView);
	}

	@Override
	public void initData() {
		items = new ArrayList<Coupun>();
		mAdapter = new CoupunAdapter(items, getActivity());
		mListView.setAdapter(mAdapter);
		
		// Values are Objects so that state is serialized as a number, not a string.
		Map<String, Object> map = new HashMap<String, Object>();
		map.put("uid", AppUtil.getUid());
		map.put("state", state);
		Gson gson = new Gson();
		// getActivity() is the attached activity here, because this runs from onCreateView.
		new CoupunNet(getActivity()).start("189", gson.toJson(map), true);
	}
	
	@Override
	public void addListeners() {
		
	}

	@Override
	public void onClick(View v) {
	}

	class CoupunNet extends NetConnection {
		public CoupunNet(Context context) {
			super(context);
		}
		@Override
		public void doNetSucced(JSONObject json) {
			try {
				CoupunGson gson = new Gson().fromJson(json.toString(),CoupunGson.class);
				if(gson.getMsgcode() == 1){
					// A null or empty list skips the append but still falls through to
					// notifyDataSetChanged.
					if(gson.getData() != null && gson.getData().size()>0){
						items.addAll(gson.getData());
						// The loop covers the whole list, so coupons appended by any earlier reply
						// are stamped again too.
						for(Coupun item:items){
							item.setState(state);
						}
					}
					mAdapter.notifyDataSetChanged();
				}
			} catch (Exception e) {
				e.printStackTrace();
			}
		}
		@Override
		public void doNetFaild(String result) {
			// The "" prefix keeps a null result from being passed as null.
			T.showShort(getActivity(),""+result);
		}
	}
}
