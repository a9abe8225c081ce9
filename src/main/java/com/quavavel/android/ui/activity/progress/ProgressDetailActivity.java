/*
 * Shows one shirt's customization progress: an order header with image, name, color, fabric, price
 * and quantity, followed by a list of progress steps. initViews looks up the views, then initData
 * wires an empty list to CustomizeProgressAdapter and sends request 134 with the fcode and sid
 * extras plus the user id. The ProgressDetailNet callback parses the reply into ProgressDetail,
 * fills the header from its ShirtInfo and appends its steps to the same list the adapter holds. So
 * initViews must run before initData, and the list must exist before the reply arrives.
 */
package com.quavavel.android.ui.activity.progress;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.google.gson.Gson;
import com.quavavel.android.R;
import com.quavavel.android.adapter.CustomizeProgressAdapter;
import com.quavavel.android.base.BaseActivity;
import com.quavavel.android.bean.CustomizeProgressBean;
import com.quavavel.android.net.NetConnection;
import com.quavavel.android.utils.AppUtil;
import com.quavavel.android.utils.DateUtil;
import com.quavavel.android.utils.ImgUtil;
import com.quavavel.android.utils.T;
import com.quavavel.android.view.MyListView;

import java.text.DecimalFormat;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONObject;

public class ProgressDetailActivity extends BaseActivity{

    //头部控件
    private ImageView iv_left;
    private TextView tv_title;
    //订单信息
    private TextView fcode,createDate,name,des,price,num;
    private ImageView img;
    //进度列表
    private MyListView listView;
    //适配器
    private CustomizeProgressAdapter mAdapter;
    /**
     * Backing list shared with mAdapter; the callback only appends to it and notifies, never
     * replacing the reference.
     */
    private List<CustomizeProgressBean> mList;
    /**
     * Always two decimals, e.g. 12.5 shows as 12.50 and 3 as 3.00.
     */
    DecimalFormat df = new DecimalFormat("0.00");
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_progress_detail);
    }

    @Override
    public void initViews() {

        tv_title = (TextView)findViewById(R.id.tv_title);
        iv_left = (ImageView)findViewById(R.id.iv_left);
        tv_title.setText("定制进度详情");
        iv_left.setVisibility(View.VISIBLE);
        iv_left.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                finish();
            }
        });
        listView = (MyListView)findViewById(R.id.detail_listView);

        fcode = (TextView)findViewById(R.id.fcode);
        createDate = (TextView)findViewById(R.id.create_date);
        name = (TextView)findViewById(R.id.name);
        des = (TextView)findViewById(R.id.des);
        price = (TextView)findViewById(R.id.price);
        num = (TextView)findViewById(R.id.num);
        img = (ImageView) findViewById(R.id.img);
    }

    @Override
    public void initData() {

        listView.haveTouch = true;

        // Created before the request is sent so that the reply callback has a list and adapter to
        // fill.
        mList = new ArrayList<CustomizeProgressBean>();
        mAdapter = new CustomizeProgressAdapter(this,mList);
        listView.setAdapter(mAdapter);
        //请求网络数据
        Intent intent = getIntent();
        // When there is no intent, no request is sent and the list stays empty.
        if (intent != null){
            Map<String,Object> map = new HashMap<String, Object>();
            map.put("fid",intent.getStringExtra("fcode"));
            map.put("sid",intent.getStringExtra("sid"));
            map.put("uid", AppUtil.getUid());

            String strings = new Gson().toJson(map);
            new ProgressDetailNet(this).start("134",strings,true);
        }
    }

    @Override
    public void addListeners() {

    }

    @Override
    public void onClick(View view) {

    }

    //请求定制进度详情
    class ProgressDetailNet extends NetConnection{

        public ProgressDetailNet(Context context) {
            super(context);
        }

        @Override
        public void doNetSucced(JSONObject result) {
            try{
                // Only msgcode 1 is handled; any other code leaves the screen empty with no
                // message. Any exception thrown below, such as from a missing data object or a
                // non-numeric create_date, is only printed.
                if (result.optInt("msgcode") == 1){

                    JSONObject dataObject = result.optJSONObject("data");
                    ProgressDetail progressDetail = new Gson().fromJson(dataObject.toString(),ProgressDetail.class);

                    if (progressDetail != null){
                        //设置订单信息
                        if (progressDetail.getFinfo() != null){
                            ShirtInfo shirtInfo = progressDetail.getFinfo();
                            //设置订单号
                            fcode.setText("订单号：" + shirtInfo.getFcode());

                            //设置时间
                            long datet = Long.parseLong(shirtInfo.getCreate_date()) * 1000;
                            // create_date is in seconds, scaled by 1000 to milliseconds as in
                            // ProgressAdapter.
                            createDate.setText(DateUtil.getCurrentDate(datet));
                            //更新UI
                            ImgUtil.displayImage(shirtInfo.getImg(),img);//商品缩略图

                            name.setText(shirtInfo.getName());//名称
                            des.setText("颜色：" + shirtInfo.getColor() + " \t 面料：" + shirtInfo.getMianliao());//详情
                            price.setText(df.format(shirtInfo.getPrice()) );//价格
                            num.setText("x" + shirtInfo.getBuy_num());//数量
                        }
                        //订单进度
                        if (progressDetail.getSet() != null && progressDetail.getSet().size() > 0){
                            // Steps are appended to the adapter's list; with an empty or absent
                            // set a toast is shown instead and the list stays empty, and
                            // notifyDataSetChanged runs in both cases.
                            mList.addAll(progressDetail.getSet());
                        }else{
                            T.showShort(ProgressDetailActivity.this,"暂无定制进度");
                        }
                        mAdapter.notifyDataSetChanged();
                    }else{
                        T.showShort(ProgressDetailActivity.this,"数据请求失败");
                    }

                }

            }catch (Exception e){
                e.printStackTrace();
            }
        }

        @Override
        public void doNetFaild(String err) {
            // String concatenation turns a null err into the text null instead of failing.
            T.showLong(ProgressDetailActivity.this, ""+err);
        }
    }
}
