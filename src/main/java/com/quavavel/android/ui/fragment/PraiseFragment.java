/*
 * Shows a pull-to-refresh list of liked shirts, fetched from the server one page at a time, and
 * opens the tapped shirt in GoodsDetailActivity. Each request goes through AddItemToContainer to
 * the NetConnection built in initData. Its success callback appends the parsed page to the static
 * mList and switches between the list and the no-data view. onResume and pull-down both clear
 * mList and restart from page 1, while pull-up asks for the next page only when every earlier page
 * came back full. currentPage is shared state: onLoadMore increments it before sending the
 * request, and the failure callback steps it back.
 */
package com.quavavel.android.ui.fragment;

import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.AdapterView.OnItemClickListener;
import android.widget.ImageView;
import android.widget.ListView;

import com.google.gson.Gson;
import com.handmark.pulltorefresh.library.PullToRefreshBase;
import com.handmark.pulltorefresh.library.PullToRefreshBase.Mode;
import com.handmark.pulltorefresh.library.PullToRefreshBase.OnRefreshListener2;
import com.handmark.pulltorefresh.library.PullToRefreshListView;
import com.quavavel.android.R;
import com.quavavel.android.adapter.SquareShirtAdapter;
import com.quavavel.android.base.BaseFragment;
import com.quavavel.android.bean.ShirtBean;
import com.quavavel.android.gsonbean.Shirt;
import com.quavavel.android.net.NetConnection;
import com.quavavel.android.ui.activity.GoodsDetailActivity;
import com.quavavel.android.utils.Refresh;
import com.quavavel.android.utils.T;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONObject;

/**
 * 喜欢的衣服列表界面
 */
public class PraiseFragment extends BaseFragment {
    private PullToRefreshListView listView;
    private ImageView iv_top;
    /**
     * The list is static, so every instance of this fragment shares one list; initData replaces
     * the adapter and list each time a view is created.
     */
    private SquareShirtAdapter adapter;
    private NetConnection net;
    /**
     * The 1-based number of the last page requested. It is reset to 1 on resume and on pull-down.
     */
    private int currentPage = 1;
    /**
     * Page size sent as the limit parameter. onLoadMore compares mList.size() against page_num *
     * currentPage.
     */
    private int page_num = 10;
    private int mType = 0;
    private List<ShirtBean> result = new ArrayList<ShirtBean>();
    private static List<ShirtBean> mList;
    private View layout_noData;
    private boolean isLoadData = false;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        View mInflate = inflater.inflate(R.layout.fragment_praise, null);

        // initViews must run first, because initData and addListeners use the views it looks up.
        initViews(mInflate);
        initData();
        addListeners();

        return mInflate;
    }

    @Override
    public void initViews(View v) {
        listView = (PullToRefreshListView) v.findViewById(R.id.listView);
        iv_top = (ImageView) v.findViewById(R.id.iv_top);
        layout_noData = v.findViewById(R.id.layout_noData);
    }

    @Override
    public void initData() {
        // 默认开启上拉加载+下拉刷新
        Refresh.initRefresh(listView, Mode.BOTH);
        mList = new ArrayList<ShirtBean>();
        adapter = new SquareShirtAdapter(mList, getActivity());
        listView.setAdapter(adapter);

        // doNetSucced appends rather than replaces, so every caller that restarts at page 1 clears
        // mList first to avoid duplicate rows.
        net = new NetConnection(getActivity()) {

            @Override
            public void doNetSucced(JSONObject json) {
                Gson jc = new Gson();
                Shirt s = jc.fromJson(json.toString(), Shirt.class);
                // result holds only the latest page, while mList accumulates all pages loaded so
                // far.
                result = s.getData().getList();

                if (result != null && result.size() > 0) {
                    listView.setVisibility(View.VISIBLE);
                    layout_noData.setVisibility(View.GONE);
                    mList.addAll(result);
                } else {
                    T.showLong(getActivity(), "没有更多数据！");
                }

                adapter.notifyDataSetChanged();
                // 延时一秒结束刷新
                listView.postDelayed(new Runnable() {

                    @Override
                    public void run() {
                        listView.onRefreshComplete();
                    }
                }, 1000);

                // This check runs after the append, so an empty later page keeps the rows already
                // shown. Only a list that is empty overall swaps in layout_noData.
                if (mList == null || mList.size() == 0) {
                    listView.setVisibility(View.GONE);
                    layout_noData.setVisibility(View.VISIBLE);
                }
            }

            @Override
            public void doNetFaild(String result) {
                listView.onRefreshComplete();
                // Rolls back the increment made by onLoadMore so that the next pull-up asks for
                // the same page again. For example, a failed request for page 3 leaves currentPage
                // at 2. Page 1 is never decremented.
                if (currentPage > 1) {
                    currentPage--;
                }
                T.showLong(getActivity(), result + "");
            }
        };
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        try {
            // 60 is the request code used for GoodsDetailActivity in addListeners, and only result
            // code 55 is treated as carrying a praise count.
            if (requestCode == 60) {
                if (resultCode == 55) {
                    // A missing position extra yields -1, and mList.get(-1) then throws. The catch
                    // below swallows that, as well as a null data Intent.
                    int position = data.getIntExtra("position", -1);
                    String praiseNum = data.getStringExtra("praiseNum");
                    if (!praiseNum
                            .equals(mList.get(position).getPraise_num())) {
                        // A count of "0" removes the row. Any other changed count is written into
                        // the bean in place, and an unchanged count skips the adapter refresh.
                        if (praiseNum.equals("0")) {
                            mList.remove(position);
                        } else {
                            mList.get(position).setPraise_num(praiseNum);
                        }
                        adapter.notifyDataSetChanged();
                    }
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }

    }

    @Override
    public void addListeners() {
        listView.setOnItemClickListener(new OnItemClickListener() {

            @Override
            public void onItemClick(AdapterView<?> parent, View view,
                                    int position, long id) {
                try {
                    Intent intent = new Intent(getActivity(),
                            GoodsDetailActivity.class);
                    intent.putExtra("intentId", 1);
                    // The pull-to-refresh header takes row 0, so position - 1 indexes mList; it is
                    // also sent as the "position" extra that onActivityResult reads back.
                    intent.putExtra("sid", mList.get(position - 1).getSid());
                    intent.putExtra("position", position - 1);
                    // The request is started on the parent fragment with code 60, the same value
                    // onActivityResult checks.
                    getParentFragment().startActivityForResult(intent,
                            60);
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        });

        listView.setOnRefreshListener(new OnRefreshListener2<ListView>() {

            @Override
            public void onPullDownToRefresh(PullToRefreshBase<ListView> refreshView) {
                onRefresh();
            }

            @Override
            public void onPullUpToRefresh(PullToRefreshBase<ListView> refreshView) {
                onLoadMore();
            }
        });

        iv_top.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View view) {
            }
        });
    }

    @Override
    public void onClick(View v) {
    }

    /**
     * start is sent as the page number (page_num) and end as the page size (limit). Both are
     * serialized with Gson into a JSON object and passed to net together with "115".
     */
    private void AddItemToContainer(int start, int end) {
        Map<String, Object> params = new HashMap<String, Object>();
        params.put("page_num", start);
        params.put("limit", end);

        Gson jc = new Gson();
        String infoStr = jc.toJson(params).toString();
        net.start("115", infoStr, true);
    }

    @Override
    public void onResume() {
        super.onResume();
        // mList is static and may still hold rows from an earlier pass or instance, so it is
        // emptied before page 1 is fetched again.
        if (mList != null) {
            mList.clear();
            adapter.notifyDataSetChanged();
        } else
            mList = new ArrayList<ShirtBean>();
        currentPage = 1;
        // Page 1 is fetched on every resume, including right after onCreateView, which builds net
        // before onResume runs.
        AddItemToContainer(1, 10);
    }

    public void onRefresh() {
        mType = 1;
        currentPage = 1;

        // The adapter is notified only when rows were actually removed. A null list is recreated
        // instead.
        if (mList != null && mList.size() > 0) {
            mList.clear();
            adapter.notifyDataSetChanged();
        } else if (mList == null) {
            mList = new ArrayList<ShirtBean>();
        }
        AddItemToContainer(currentPage, page_num);
    }

    public void onLoadMore() {
        mType = 2;

        // More is requested only while every page so far came back full. Otherwise the pull ends
        // with a no-more-data message.
        if (mList.size() == page_num * currentPage) {
            // Uses a pre-increment. With 10 rows after page 1, 10 == 10 * 1, so page 2 is
            // requested. If page 2 brings 7 rows, 17 != 20, and later pulls stop.
            AddItemToContainer(++currentPage, page_num);
        } else {
            adapter.notifyDataSetChanged();
            // 延时一秒结束刷新
            listView.postDelayed(new Runnable() {

                @Override
                public void run() {
                    listView.onRefreshComplete();
                }
            }, 1000);

            T.showLong(getActivity(), "没有更多数据！");
        }
    }
}
