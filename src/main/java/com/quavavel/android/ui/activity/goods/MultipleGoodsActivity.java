/*
 * Shows a grid of goods for the sid and name passed in the launching intent, loaded by request 185
 * and appended to a list shared with GoodsAdapter. Tapping a cell saves that goods id through
 * AppUtil.saveSid and opens NewGoodsDetailActivity. Praise taps from the adapter come back through
 * initNet, which sends 109 or 131; the matching NetConnection subclass then edits the stored row
 * and refreshes the adapter. initViews must run before initData and addListeners, since both use
 * the views it looks up.
 */
package com.quavavel.android.ui.activity.goods;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.TextView;

import com.google.gson.Gson;
import com.quavavel.android.R;
import com.quavavel.android.base.BaseActivity;
import com.quavavel.android.net.NetConnection;
import com.quavavel.android.utils.AppUtil;
import com.quavavel.android.utils.T;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONObject;

/**
 *多件商品
 */
public class MultipleGoodsActivity extends BaseActivity {
    private MultipleGoodsActivity instance;
    private List<Goods> items;
    private GoodsAdapter mAdapter;
    private GridView mGridView;
    /**
     * Row of the latest praise request. Each request copies it when created, so its response
     * updates its own row.
     */
    private int mPosition=0;
    private TextView tv_title;
    private ImageView iv_left;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_multiple_goods);
    }

    @Override
    public void initViews() {
        // instance serves as the Context for the adapter, intents and toasts, including inside the
        // inner request classes.
        instance = this;
        tv_title = (TextView) findViewById(R.id.tv_title);
        iv_left = (ImageView)findViewById(R.id.iv_left);
        tv_title.setText("");
        iv_left.setVisibility(View.VISIBLE);
        iv_left.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
        mGridView= (GridView) findViewById(R.id.goods_gridview);
    }

    @Override
    public void initData() {
        // The adapter holds this same list, so goods added later appear once notifyDataSetChanged
        // is called.
        items = new ArrayList<>();
        mAdapter = new GoodsAdapter(items, instance);
        mGridView.setAdapter(mAdapter);
        String sid = getIntent().getStringExtra("sid");
        String name = getIntent().getStringExtra("name");
        tv_title.setText(name);
        // The request body is the Gson JSON of a map with the user's uid and the passed sid under
        // the key sids.
        Map map = new HashMap();
        map.put("uid", AppUtil.getUid());
        map.put("sids", sid);
        new GoodsDataNet(this).start("185", new Gson().toJson(map), true);
    }

    @Override
    public void addListeners() {
        mGridView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                Intent intent = new Intent(instance, NewGoodsDetailActivity.class);
                // The chosen id reaches the detail screen through AppUtil.saveSid, not through an
                // intent extra.
                AppUtil.saveSid(items.get(position).getId());
                startActivity(intent);
            }
        });
    }

    @Override
    public void onClick(View v) {

    }

    /**
     * 初始化网络 点赞(109)  取消点赞(131)
     * @param position
     */
    public void initNet(int apiId,String sid,int position) {
        // Set first, because the PraiseNet or CancelPraiseNet built below reads mPosition during
        // its construction.
        this.mPosition = position;
        Map map = new HashMap();
        map.put("uid", AppUtil.getUid());
        map.put("sid", sid);
        // Only 109 and 131 send a request; any other id does nothing.
        switch (apiId) {
            case 109:
                new PraiseNet(this).start("109", new Gson().toJson(map).toString(), true);
                break;
            case 131:
                new CancelPraiseNet(this).start("131", new Gson().toJson(map).toString(), true);
                break;
            default:
                break;
        }
    }

    /**
     * 取消点赞
     */
    class CancelPraiseNet extends NetConnection {
        private final int position = mPosition;

        public CancelPraiseNet(Context context) {
            super(context);
        }

        @Override
        public void doNetSucced(JSONObject json) {
            int msgcode = json.optInt("msgcode");
            // On success the count drops by one and the row is marked unpraised, e.g. 5 becomes 4;
            // code 13 means the item was not praised yet, and other codes are ignored.
            if (msgcode == 1) {//取消成功
                int num = items.get(position).getPraise_num();
                items.get(position).setPraise_num(num-1);
                items.get(position).setIs_praise(0);
                mAdapter.notifyDataSetChanged();
            }else if(msgcode==13){
                T.showShort(instance,"还未点赞");
            }
        }

        @Override
        public void doNetFaild(String errString) {
            // Network failures show the error text as a short toast.
            T.showShort(instance, ""+errString);
        }
    }

    /**
     *点赞
     */
    class PraiseNet extends NetConnection {
        private final int position = mPosition;

        public PraiseNet(Context context) {
            super(context);
        }

        @Override
        public void doNetSucced(JSONObject json) {
            int msgcode = json.optInt("msgcode");
            // On success the count rises by one and the row is marked praised, e.g. 4 becomes 5;
            // any other code is ignored without a message.
            if (msgcode == 1) {//点赞成功
                int num = items.get(position).getPraise_num();
                items.get(position).setPraise_num(num+1);
                items.get(position).setIs_praise(1);
                mAdapter.notifyDataSetChanged();
            }
        }

        @Override
        public void doNetFaild(String errString) {
            T.showShort(instance, ""+errString);
        }
    }

    class GoodsDataNet extends NetConnection {
        public GoodsDataNet(Context context) {
            super(context);
        }
        @Override
        public void doNetSucced(JSONObject json) {
            // The whole response is mapped by Gson onto GoodsGson.
            GoodsGson goodsGson=new Gson().fromJson(json.toString(),GoodsGson.class);
            // Only msgcode 1 is handled; goods are appended rather than replacing the list, and
            // the grid is refreshed even when none came back.
            if(goodsGson.getMsgcode()==1){
                if(goodsGson.getData()!=null&&goodsGson.getData().size()>0){
                    items.addAll(goodsGson.getData());
                }
                mAdapter.notifyDataSetChanged();
            }
        }
        @Override
        public void doNetFaild(String errString) {
            T.showShort(instance, ""+errString);
        }
    }
}
