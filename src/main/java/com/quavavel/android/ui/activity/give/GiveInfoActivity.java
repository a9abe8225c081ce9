/*
 * Shows a paged, pull-to-refresh list of gift info entries. initNet sends uid, limit and page_num
 * as request "206". GetGiveInfoNet clears the list when page_num is 1, appends the returned page,
 * and uses the page size to decide whether another page may exist. Pull-down resets to page 1,
 * pull-up moves to the next page only when isLoadMore is set, and a failed request steps page_num
 * back. items, page_num and isLoadMore are shared between the listeners and the callback.
 */
package com.quavavel.android.ui.activity.give;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.google.gson.Gson;
import com.handmark.pulltorefresh.library.PullToRefreshBase;
import com.handmark.pulltorefresh.library.PullToRefreshListView;
import com.quavavel.android.R;
import com.quavavel.android.base.BaseActivity;
import com.quavavel.android.net.NetConnection;
import com.quavavel.android.utils.AppUtil;
import com.quavavel.android.utils.Refresh;
import com.quavavel.android.utils.T;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONObject;

/**
 * 送给他首页信息
 */
public class GiveInfoActivity extends BaseActivity {

    private TextView tv_title;
    private ImageView iv_left;

    private PullToRefreshListView listView;
    private List<Info> items;
    private InfoAdapter adapter;
    /**
     * Refers to this activity inside the anonymous listeners and callbacks. It is set in initData,
     * so it is null before that runs.
     */
    private GiveInfoActivity instance;

    /**
     * limit is the page size sent to the server and compared with each reply's size. page_num is
     * 1-based.
     */
    private int limit = 10, page_num = 1;
    /**
     * True only after a page came back with exactly limit entries.
     */
    private boolean isLoadMore = false;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_give_info);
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
        listView = (PullToRefreshListView) findViewById(R.id.info_listView);
    }

    @Override
    public void initData() {
        instance= this;
        //双向刷新
        Refresh.initRefresh(listView, PullToRefreshBase.Mode.BOTH);
        items=new ArrayList<>();
        adapter=new InfoAdapter(items,instance);
        listView.setAdapter(adapter);
        // First load: page_num is still 1, so the reply replaces the empty list.
        initNet();
    }

    @Override
    public void addListeners() {
        listView.setOnRefreshListener(new PullToRefreshBase.OnRefreshListener2<ListView>() {
            @Override
            public void onPullDownToRefresh(PullToRefreshBase<ListView> refreshView) {
                // Resetting to page 1 makes the reply replace the list instead of appending to
                // it.
                page_num = 1;
                initNet();
            }

            @Override
            public void onPullUpToRefresh(PullToRefreshBase<ListView> refreshView) {
                // With isLoadMore false there is nothing more to fetch. No request is sent, and
                // the refresh indicator is closed after 500 ms.
                if (isLoadMore) {
                    page_num += 1;
                    initNet();
                } else {
                    adapter.notifyDataSetChanged();
                    listView.postDelayed(new Runnable() {
                        @Override
                        public void run() {
                            listView.onRefreshComplete();
                        }
                    }, 500);
                }
            }
        });
        listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                Intent intent = new Intent(instance, GiveListActivity.class);
                // Subtracts 1 because the pull-to-refresh list puts its header row at position 0,
                // so row 1 maps to items index 0.
                intent.putExtra("id", items.get(position - 1).getId());
                startActivity(intent);
            }
        });
    }

    private void initNet() {
        Map<String, Object> map = new HashMap<>();
        map.put("uid", AppUtil.getUid());
        map.put("limit", limit);
        map.put("page_num", page_num);
        new GetGiveInfoNet(this).start("206", new Gson().toJson(map), true);
    }

    /**
     * 获取送给他列表信息
     */
    class GetGiveInfoNet extends NetConnection {

        public GetGiveInfoNet(Context context) {
            super(context);
        }

        @Override
        public void doNetSucced(JSONObject json) {
            try {
                // A null result skips everything below, including closing the refresh indicator.
                InfoList infoList = new Gson().fromJson(json.toString(), InfoList.class);
                if (infoList != null) {
                    if (infoList.getMsgcode() == 1) {
                        //清空列表
                        if (page_num == 1) {
                            // Clearing happens only after a successful reply. A failed page-1
                            // reload keeps the old entries on screen.
                            items.clear();
                        }
                        // An empty page adds nothing and marks the last page.
                        if (infoList.getData() != null && infoList.getData().size() > 0) {
                            // With limit 10, a page of 10 sets isLoadMore so the next pull-up
                            // fetches another page. A page of 7 clears it, marking the end.
                            if (infoList.getData().size() == limit) {
                                isLoadMore = true;
                            } else {
                                isLoadMore = false;
                            }
                            items.addAll(infoList.getData());
                        } else {
                            isLoadMore = false;
                        }
                        adapter.notifyDataSetChanged();
                        // On success the indicator closes after 500 ms. For a msgcode other than 1
                        // it closes at once, and items stay unchanged.
                        listView.postDelayed(new Runnable() {
                            @Override
                            public void run() {
                                listView.onRefreshComplete();
                            }
                        }, 500);
                    } else {
                        listView.onRefreshComplete();
                    }
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
        }

        @Override
        public void doNetFaild(String msg) {
            T.showShort(instance, "" + msg);
            // Undoes the page step made by pull-up. A failure on page 3 returns page_num to 2, so
            // the next pull-up asks for page 3 again. Page 1 stays at 1.
            if (page_num > 1) {
                page_num--;
            }
            listView.onRefreshComplete();
        }

    }

    @Override
    public void onClick(View v) {

    }
}
