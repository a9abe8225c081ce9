/*
 * Lists the user's orders page by page with pull-to-refresh in both directions, each row rendered
 * by ProgressAdapter. startNet sends request 111 with a fixed state of 2, the current pageIndex, a
 * page size of limit and the user id. ProgressNet then clears items when pageIndex is 1, appends
 * the returned orders and sets isLoadMore from the page size. Pulling down resets to page 1,
 * pulling up advances pageIndex only while isLoadMore is true, and a failed request steps
 * pageIndex back. initViews must run before initData, which uses mListView.
 */
package com.quavavel.android.ui.activity.progress;

import android.content.Context;
import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.google.gson.Gson;
import com.handmark.pulltorefresh.library.PullToRefreshBase;
import com.handmark.pulltorefresh.library.PullToRefreshListView;
import com.quavavel.android.R;
import com.quavavel.android.base.BaseActivity;
import com.quavavel.android.bean.OrderBean;
import com.quavavel.android.gsonbean.Order;
import com.quavavel.android.net.NetConnection;
import com.quavavel.android.utils.AppUtil;
import com.quavavel.android.utils.Refresh;
import com.quavavel.android.utils.T;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONObject;

public class ProgressListActivity extends BaseActivity {

    ///头部控件
    private ImageView iv_left;
    private TextView tv_title;

    private PullToRefreshListView mListView;
    private ProgressAdapter mAdapter;
    private List<OrderBean> items;

    // 页数
    private boolean isLoadMore = false;
    /**
     * pageIndex is 1-based, and page 1 means the reply replaces the list.
     */
    private int pageIndex = 1;
    /**
     * Page size sent to the server and compared with each reply's count to detect the last page.
     */
    private int limit = 10;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_progress_list);
    }

    @Override
    public void initViews() {
        mListView = (PullToRefreshListView) findViewById(R.id.progress_listView);
        Refresh.initRefresh(mListView, PullToRefreshBase.Mode.BOTH);

        tv_title = (TextView)findViewById(R.id.tv_title);
        iv_left = (ImageView)findViewById(R.id.iv_left);
        tv_title.setText("定制进度");
        iv_left.setVisibility(View.VISIBLE);
        iv_left.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                finish();
            }
        });
    }

    //请求订单列表网络数据
    private void startNet() {
        Map<String, Object> map = new HashMap<String, Object>();
        map.put("state", 2);
        map.put("page_num", pageIndex);
        map.put("limit", limit);
        map.put("uid", AppUtil.getUid());
        Gson gson = new Gson();
        String strings = gson.toJson(map);
        new ProgressNet(this).start("111", strings, true);
    }

    @Override
    public void initData() {

        items = new ArrayList<OrderBean>();
        mAdapter = new ProgressAdapter(items, this);
        mListView.setAdapter(mAdapter);
        startNet();
    }

    @Override
    public void addListeners() {
        mListView.setOnRefreshListener(new PullToRefreshBase.OnRefreshListener2<ListView>() {

            @Override
            public void onPullUpToRefresh(PullToRefreshBase<ListView> refreshView) {
                // isLoadMore starts false, so a pull-up before any full page has arrived only
                // shows the no-more-data toast.
                if (isLoadMore) {
                    pageIndex++;
                    startNet();
                } else {
                    mAdapter.notifyDataSetChanged();
                    // Completion is delayed one second, as on the success path, which keeps the
                    // refresh indicator visible briefly.
                    mListView.postDelayed(new Runnable() {
                        @Override
                        public void run() {
                            mListView.onRefreshComplete();
                        }
                    }, 1000);
                    T.showShort(ProgressListActivity.this, "没有更多数据！");
                }
            }

            @Override
            public void onPullDownToRefresh(PullToRefreshBase<ListView> refreshView) {
                // Resetting to page 1 before the request makes the response replace the list
                // instead of appending to it.
                pageIndex = 1;
                startNet();
            }

        });
    }

    // 获得订单列表数据
    class ProgressNet extends NetConnection {

        public ProgressNet(Context context) {
            super(context);
        }

        @Override
        public void doNetSucced(JSONObject result) {

            // The whole reply is parsed without checking a status code, unlike
            // ProgressDetailActivity, which checks msgcode.
            Order order = new Gson().fromJson(result.toString(),Order.class);
            List<OrderBean> orderList = order.getData().getList();
            // Clearing here, after the reply rather than when the pull starts, keeps the old rows
            // visible until new data arrives.
            if (pageIndex == 1) {
                items.clear();
            }
            if (orderList != null && orderList.size() > 0) {
                // A full page, e.g. 10 with limit 10, means another page may exist; fewer, e.g. 7,
                // marks the last page. An empty page also marks the last page.
                if (orderList.size() == limit){
                    isLoadMore = true;
                }else{
                    isLoadMore = false;
                }
                items.addAll(orderList);
            } else {
                isLoadMore = false;
            }
            mAdapter.notifyDataSetChanged();
            mListView.postDelayed(new Runnable() {
                @Override
                public void run() {
                    mListView.onRefreshComplete();
                }
            }, 1000);
        }

        @Override
        public void doNetFaild(String err) {
            T.showShort(ProgressListActivity.this, ""+err);
            // Undoes the pull-up increment so the same page is asked for again: a failed page 3
            // returns pageIndex to 2, and the next pull-up requests 3. Page 1 is never
            // decremented.
            if (pageIndex > 1) {
                pageIndex--;
            }
            // Unlike the success path, this completes at once, without the one-second delay.
            mListView.onRefreshComplete();
        }
    }

    @Override
    public void onClick(View view) {

    }
}
