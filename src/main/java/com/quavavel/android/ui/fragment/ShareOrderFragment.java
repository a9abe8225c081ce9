/*
 * Shows a paged, pull-to-refresh list of items fetched from the server and sends like, unlike and
 * add-to-cart requests for them. onCreateView runs initViews, initData and addListeners in that
 * order, and initData must run first because it creates the adapter and the shared NetConnection
 * the listeners use. That connection's success callback reads netStatus to tell list responses
 * from cart responses, and appends each list page to mList, which backs the adapter. onResume,
 * pull-down and pull-up all lead to AddItemToContainer. Each like or unlike gets its own
 * connection object, which remembers the tapped row and updates that row in place.
 */
package com.quavavel.android.ui.fragment;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.ListView;

import com.google.gson.Gson;
import com.handmark.pulltorefresh.library.PullToRefreshBase;
import com.handmark.pulltorefresh.library.PullToRefreshListView;
import com.quavavel.android.R;
import com.quavavel.android.adapter.ShareOrderAdapter;
import com.quavavel.android.base.BaseFragment;
import com.quavavel.android.bean.ShareOrderBaseBean;
import com.quavavel.android.net.NetConnection;
import com.quavavel.android.ui.activity.NewCustomDetailActivity;
import com.quavavel.android.utils.AppUtil;
import com.quavavel.android.utils.Constant;
import com.quavavel.android.utils.Refresh;
import com.umeng.analytics.MobclickAgent;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONObject;

public class ShareOrderFragment extends BaseFragment {
    /**
     * One-based page index sent with the next list request; pull-down and onResume reset it to 1,
     * and pull-up increments it.
     */
    private int currentPage=1;
    /**
     * Page size for refresh and load-more requests; a response of exactly this many rows is taken
     * to mean more pages may follow.
     */
    private int page_num = 10;
    /**
     * Holds only the most recently received page; rows shown on screen accumulate in mList
     * instead.
     */
    private List<ShareOrderBaseBean.ShareOrderBean> result = new ArrayList<>();
    private PullToRefreshListView listView;
    private ImageView iv_top;
    /**
     * True only when the last page came back full, so onLoadMore requests another page only after
     * a full page.
     */
    private boolean isLoadMore = false;
    private View layout_noData;
    /**
     * Backing list shared with the adapter; it is cleared in place rather than replaced, so the
     * adapter keeps pointing at the same list.
     */
    private ArrayList<ShareOrderBaseBean.ShareOrderBean> mList;
    private ShareOrderAdapter adapter;
    private NetConnection net;
    /**
     * Tells the shared connection's success callback which request it is answering; set to
     * NET_LISTDATA or NET_ADDCART by the methods that start requests.
     */
    private int netStatus;
    private final int NET_LISTDATA = 1;
    private final int NET_ADDCART = 2;
    /**
     * Row index in mList for the pending like or unlike request; PraiseNet and CancelPraiseNet
     * copy it when they are constructed.
     */
    private int mPosition = 0;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_praise, null);
        initViews(view);
        initData();
        addListeners();
        return view;
    }

    @Override
    public void initViews(View view) {
        listView = (PullToRefreshListView) view.findViewById(R.id.listView);

        iv_top = (ImageView) view.findViewById(R.id.iv_top);
        layout_noData = view.findViewById(R.id.layout_noData);
    }
    
    @Override
    public void initData() {
        Refresh.initRefresh(listView, PullToRefreshBase.Mode.BOTH);
        mList = new ArrayList<>();
        adapter = new ShareOrderAdapter(mList,this);
        listView.setAdapter(adapter);

        net = new NetConnection(getActivity()) {
            @Override
            public void doNetSucced(JSONObject result) {
                switch (netStatus) {
                case NET_LISTDATA:
                    // A page of exactly page_num rows sets isLoadMore; for example 10 rows allow
                    // another pull-up, while 7 rows or an empty page stop paging.
                    ShareOrderBaseBean bean = new Gson().fromJson(result.toString(), ShareOrderBaseBean.class);
                        ShareOrderFragment.this.result = bean.getData();
                        if (ShareOrderFragment.this.result != null && ShareOrderFragment.this.result.size() > 0) {
                            listView.setVisibility(View.VISIBLE);
                            layout_noData.setVisibility(View.GONE);

                        if (ShareOrderFragment.this.result.size() == page_num) {

                            isLoadMore = true;
                        } else {
                            isLoadMore = false;
                        }
                            mList.addAll(ShareOrderFragment.this.result);
                    } else {
                        isLoadMore = false;
                        com.quavavel.android.utils.T.showLong(getActivity(), "没有更多数据！");
                    }
                        adapter.notifyDataSetChanged();
                        // The refresh header is hidden one second later instead of right away.
                        listView.postDelayed(new Runnable() {

                            @Override
                            public void run() {
                                listView.onRefreshComplete();
                            }
                        }, 1000);
                        // Shows the no-data view only when nothing has been loaded at all; an
                        // empty later page leaves the earlier rows visible.
                        if (mList == null || mList.size() == 0) {
                            listView.setVisibility(View.GONE);
                            layout_noData.setVisibility(View.VISIBLE);
                        }
                    break;
                case NET_ADDCART:
                    try {
                            // Only msgcode 1 counts as success and shows a toast; other codes are
                            // ignored, and a missing key throws, which is caught and printed.
                            if (result.getInt("msgcode") == 1) {
                            com.quavavel.android.utils.T.showLong(ShareOrderFragment.this.mContext, "加入购物车成功！");
                        }
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                    break;
                default:
                    break;
                }
            }

            @Override
            public void doNetFaild(String msg) {
                com.quavavel.android.utils.T.showLong(getActivity(), msg + "");
                listView.onRefreshComplete();
                // Undoes the increment from onLoadMore so the next pull-up asks for the same page
                // again; for example, if page 3 fails, currentPage goes back to 2 and the next
                // pull-up requests 3.
                if (netStatus == NET_LISTDATA && currentPage > 1) {
                    currentPage--;
                }
            }
        };
    }

    @Override
    public void onResume() {
        super.onResume();
        MobclickAgent.onPageStart(getClass().getSimpleName());
        // Every resume drops the loaded rows and fetches the first page again, so returning from
        // the detail screen shows fresh data.
        if (mList != null) {
            mList.clear();
            adapter.notifyDataSetChanged();
        } else {
            mList = new ArrayList<>();
        }
        currentPage = 1;
        AddItemToContainer(1, 10);
    }

    @Override
    public void onPause() {
        super.onPause();
        MobclickAgent.onPageEnd(getClass().getSimpleName());
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
    }

    @Override
    public void addListeners() {

        listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                try {
                    AppUtil.saveSizeState(false);
                    // The pull-to-refresh list puts a header row before the adapter rows, so the
                    // first item arrives as position 1 and maps to mList index 0.
                    AppUtil.saveSid(mList.get(position - 1).getSid());
                    Intent intent = new Intent(getActivity(), NewCustomDetailActivity.class);
                    intent.putExtra("intentId", Constant.NEW_CUSTOM_DETAIL);
                    intent.putExtra("position", position);
                    // The detail screen is started through the parent fragment with request code
                    // 60, so the parent receives the result; if there is no parent, the exception
                    // is caught and nothing opens.
                    getParentFragment().startActivityForResult(intent, 60);
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        });

        listView.setOnRefreshListener(new PullToRefreshBase.OnRefreshListener2<ListView>() {
            @Override
            public void onPullDownToRefresh(PullToRefreshBase<ListView> refreshView) {
                onRefresh();
            }

            @Override
            public void onPullUpToRefresh(PullToRefreshBase<ListView> refreshView) {
                onLoadMore();
            }
        });

        iv_top.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

            }
        });
    }

    @Override
    public void onClick(View v) {

    }

    private void AddItemToContainer(int pageindex, int per) {
        Map<String, Object> map = new HashMap<String, Object>();
        // Requests a page by number and row limit; the JSON map is sent as the body of server
        // action 159.
        map.put("page_num", pageindex);
        map.put("limit", per);
        String jsonMap = new Gson().toJson(map).toString();
        net.start("159", jsonMap, true);
        netStatus = NET_LISTDATA;
    }

    private void onRefresh() {
        currentPage = 1;
        if (mList != null && mList.size() > 0) {
            mList.clear();
            adapter.notifyDataSetChanged();
        } else if (mList == null) {
            mList = new ArrayList<>();
        }
        // Clearing happens before the request, so the first page replaces the old rows instead of
        // being added after them.
        AddItemToContainer(currentPage, page_num);
    }

    private void onLoadMore() {
        if (isLoadMore) {
            currentPage++;
            AddItemToContainer(currentPage, page_num);
        } else {
            adapter.notifyDataSetChanged();
            listView.postDelayed(new Runnable() {

                @Override
                public void run() {
                    listView.onRefreshComplete();
                }
            }, 1000);
        }
    }
    
    public void addButtonClick(String sid){
        Log.e("", sid);
        // Users who are not logged in are sent to the login screen and no cart request is made.
        if (!AppUtil.isLogin()) {
            AppUtil.gotoLogin(mContext);
        } else {
            Map<String, Object> map = new HashMap<String, Object>();
            map.put("uid", AppUtil.getUid());
            map.put("", sid);
            net.start("130", new Gson().toJson(map), true);
            netStatus = NET_ADDCART;
        }
    }
    
    /**
     * 点赞网络请求
     */
    public void initNet(int code,String sid,int position){
    // Must be set before a connection is built, because its position field is copied from
    // mPosition at construction; each request then keeps its own row even if another tap changes
    // mPosition.
    mPosition = position;
        Map<String, Object> map = new HashMap<String, Object>();
        map.put("uid", AppUtil.getUid());
        map.put("", sid);
        // Code 109 sends a like and 131 sends an unlike; any other code sends nothing.
        switch (code) {
            case 109:
                PraiseNet praiseNet = new PraiseNet(getActivity());
                praiseNet.start("109", new Gson().toJson(map).toString(), true);
                break;
            case 131:
                CancelPraiseNet cancelNet = new CancelPraiseNet(getActivity());
                cancelNet.start("131", new Gson().toJson(map).toString(), true);
                break;
            default:
                break;
        }
    }

    /**
     * 添加点赞实现类;
     */
    class PraiseNet extends NetConnection {
        private final int position = mPosition;

        public PraiseNet(Context context) {
            super(context);
        }

        @Override
        public void doNetSucced(JSONObject result) {
            int code;
            code = result.optInt("msgcode");
            if (code == 1) {
                // The count is stored as a string, so it is parsed, incremented and written back;
                // for example "4" becomes "5" and the row is marked as liked. A non-numeric count
                // makes parseInt throw.
                int praise_num = Integer.parseInt(mList.get(position).getPraise_num());
                mList.get(position).setPraise_num((praise_num + 1) + "");
                mList.get(position).setIs_praise(1);
                adapter.notifyDataSetChanged();
            }

        }

        @Override
        public void doNetFaild(String msg) {
            com.quavavel.android.utils.T.showShort(getActivity(), "" + msg);
        }
    }

    /**
     * 取消点赞实现类
     */
    class CancelPraiseNet extends NetConnection {
        private final int position = mPosition;

        public CancelPraiseNet(Context context) {
            super(context);
        }

        @Override
        public void doNetSucced(JSONObject result) {
            int code;
            code = result.optInt("msgcode");
            if (code == 1) {
                // Reverse of a like: for example "5" becomes "4" and the row is marked as not
                // liked; msgcode 13 only shows a toast and leaves the row unchanged.
                int praise_num = Integer.parseInt(mList.get(position).getPraise_num());
                mList.get(position).setPraise_num((praise_num - 1) + "");
                mList.get(position).setIs_praise(0);
                adapter.notifyDataSetChanged();
            } else if (code == 13) {
                com.quavavel.android.utils.T.showShort(getActivity(), "");
            }
        }

        @Override
        public void doNetFaild(String msg) {
            com.quavavel.android.utils.T.showShort(getActivity(), "" + msg);
        }
    }
}
