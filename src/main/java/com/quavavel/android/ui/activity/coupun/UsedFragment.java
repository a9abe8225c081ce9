/*
 * Shows a list of coupons. On creation it binds an empty list to the adapter, then asks the server
 * for the user's coupons, sending the state value held in the fragment. The inner network callback
 * appends the returned coupons to that same list, stamps each one with the state and refreshes the
 * adapter. So the list and the adapter are shared between initData and the callback.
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

public class UsedFragment extends BaseFragment {

    /**
     * Sent with the request as "state" and copied onto every loaded coupon.
     */
    private int state = 2;

    private ListView mListView;
    private List<Coupun> items;
    private CoupunAdapter mAdapter;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_coupun, null);
        // initViews must run before initData, because initData sets the adapter on the list view
        // that initViews looks up.
        initViews(view);
        initData();
        addListeners();
        return view;
    }

    @Override
    public void initViews(View parent) {
        mListView = (ListView) parent.findViewById(R.id.coupun_listView);
    }

    @Override
    public void initData() {
        items = new ArrayList<>();
        mAdapter = new CoupunAdapter(items, this.getActivity());
        mListView.setAdapter(mAdapter);

        Map<String, Object> map = new HashMap<>();
        map.put("uid", AppUtil.getUid());
        map.put("state", state);
        // The reply arrives in CoupunNet. The adapter is already bound to items, so appending
        // there and notifying is enough to show the data.
        new CoupunNet(getActivity()).start("189", new Gson().toJson(map), true);
    }

    @Override
    public void addListeners() {

    }

    class CoupunNet extends NetConnection {

        public CoupunNet(Context context) {
            super(context);
        }

        @Override
        public void doNetSucced(JSONObject json) {
            try {
                CoupunGson coupunGson = new Gson().fromJson(json.toString(), CoupunGson.class);
                // Only msgcode 1 is handled; any other code leaves the list unchanged. A parse
                // error is caught and its stack trace printed.
                if (coupunGson.getMsgcode() == 1) {
                    if (coupunGson.getData() != null && coupunGson.getData().size() > 0) {
                        items.addAll(coupunGson.getData());
                        // Loops over the whole list, not just the entries just added, so every
                        // entry ends up with the same state.
                        for (Coupun coupun : items) {
                            coupun.setState(state);
                        }
                    }
                    mAdapter.notifyDataSetChanged();
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
        }

        @Override
        public void doNetFaild(String msg) {
            T.showShort(UsedFragment.this.getActivity(), "" + msg);
        }
    }

    @Override
    public void onClick(View v) {

    }
}
