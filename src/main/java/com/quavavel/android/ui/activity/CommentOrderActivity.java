/*
 * Lets a user review each shirt of an order handed over by the previous screen, with text, a star
 * count, a color and photos per item, then uploads one request per item. initData fills the shared
 * items list from the intent extra "shirtBeanList" and builds the adapter and an upload connection
 * whose callbacks toast the outcome. Photos come back through onActivityResult, which adds or
 * removes paths on the item at the index stored in shared preferences under "position", so that
 * value must be written before those screens start. initData and addListeners rely on the views
 * that initViews finds.
 */
package com.quavavel.android.ui.activity;

import android.app.Activity;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;

import com.google.gson.Gson;
import com.quavavel.android.R;
import com.quavavel.android.adapter.CommentOrderAdapter;
import com.quavavel.android.base.BaseActivity;
import com.quavavel.android.bean.OrderShirtBean;
import com.quavavel.android.net.FileNetConnection;
import com.quavavel.android.utils.ApplicationUtil;
import com.quavavel.android.utils.FileUtil;
import com.quavavel.android.utils.L;
import com.quavavel.android.utils.T;
import com.quavavel.android.view.MyListView;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONObject;

/**
 * 评价订单
 *
 */
public class CommentOrderActivity extends BaseActivity {

    private String tag = "CommentOrderActivity";

    //调用系统相机、相册
    private static final int CAPTURE_IMAGE_ACTIVITY_REQUEST_CODE = 100;
    /**
     * These codes are matched in onActivityResult; the image viewer's result is matched there by
     * the literal 300 instead.
     */
    private static final int PICK_IMAGE_ACTIVITY_REQUEST_CODE = 200;

    private CommentOrderAdapter mAdapter;
    private CommentOrderActivity mContext;

    private ImageView iv_left;
    private TextView tv_title;
    private Button btn_comment;
    private MyListView listView;

    private FileNetConnection fileNet;
    private List<OrderShirtBean> items;
    /**
     * Filled in initData from shared preferences key "uid", staying empty when nothing is stored;
     * every upload sends it.
     */
    private String uid = "";

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_comment_order);
    }

    @Override
    public void initViews() {
        tv_title = (TextView) findViewById(R.id.tv_title);
        iv_left = (ImageView) findViewById(R.id.iv_left);
        btn_comment = (Button) findViewById(R.id.btn_comment);

        listView = (MyListView) findViewById(R.id.listView);
    }

    @Override
    public void initData() {
        mContext = CommentOrderActivity.this;
        tv_title.setText("评价订单");
        iv_left.setVisibility(View.VISIBLE);

        uid = ApplicationUtil.sp.getString("uid", "");

        items = new ArrayList<>();
        mAdapter = new CommentOrderAdapter(items, mContext);
        listView.setAdapter(mAdapter);

        // Every item's upload reports to these callbacks separately, so the first reply with
        // msgcode 1 finishes the screen.
        fileNet = new FileNetConnection(mContext) {
            @Override
            public void doNetSucced(JSONObject result) {
                try {
                    // A reply without msgcode or with a code other than 1 shows a failure toast.
                    int msgcode = result.getInt("msgcode");
                    if (msgcode == 1) {
                        T.showLong(CommentOrderActivity.this.mContext, "评价成功");
                        CommentOrderActivity.this.finish();
                    } else {
                        T.showLong(CommentOrderActivity.this.mContext, "评价失败");
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                    T.showLong(CommentOrderActivity.this.mContext, "评价失败");
                }
            }

            @Override
            public void doNetFaild(String errormsg) {
                // Appending "" turns a null message into the text "null" instead of throwing.
                T.showLong(CommentOrderActivity.this.mContext, errormsg + "");
            }
        };

        //获取上个页面的内容
        try {
            // A missing extra makes addAll throw a NullPointerException, which is caught below and
            // leaves the list empty.
            ArrayList<OrderShirtBean> shirtBeanList = (ArrayList<OrderShirtBean>) getIntent()
                    .getSerializableExtra("shirtBeanList");
            items.addAll(shirtBeanList);
            mAdapter.notifyDataSetChanged();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    @Override
    public void addListeners() {
        iv_left.setOnClickListener(this);
        btn_comment.setOnClickListener(this);
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.iv_left://返回
                finish();
                break;
            case R.id.btn_comment://提交评论
                // One upload per item, each to service "133"; with three shirts, three requests go
                // out.
                for (int i = 0; i < items.size(); i++) {
                    Map<String, Object> map = new HashMap<>();
                    OrderShirtBean shirtBean = items.get(i);
                    map.put("uid", uid);
                    map.put("sid", shirtBean.getSid());
                    map.put("content", shirtBean.getComment());
                    map.put("star_num", shirtBean.getStarNum());
                    map.put("color", shirtBean.getColor());
                    List<String> commentImg = shirtBean.getCommentImg();
                    // Photo paths become numbered keys starting at 1, so two photos give image1
                    // and image2; the same path list is also passed to start as the files to send.
                    for (int j = 0; j < commentImg.size(); j++) {
                        map.put("image" + (j + 1), commentImg.get(j));
                    }

                    Gson gson = new Gson();
                    // toJson already returns a String, so the extra toString call changes nothing.
                    String parameter1 = gson.toJson(map).toString();
                    fileNet.start("133", parameter1, shirtBean.getCommentImg(), true);
                }
                break;
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Defaults to -1 when no position is stored, so items.get throws and the catch below shows
        // "请重试".
        int listPosition = ApplicationUtil.sp.getInt("position", -1);
        try {
            // 获取拍照返回的图片
            if (requestCode == CAPTURE_IMAGE_ACTIVITY_REQUEST_CODE) {
                if (resultCode == Activity.RESULT_OK) {
                    Log.e(tag, "获取图片成功，path=" + mAdapter.picFileFullName);
                    // The path comes from whatever the adapter's picFileFullName holds when the
                    // result arrives, so it must be set before the camera starts.
                    items.get(listPosition).getCommentImg().add(mAdapter.picFileFullName);
                    mAdapter.notifyDataSetChanged();
                } else if (resultCode != Activity.RESULT_CANCELED) {
                    Log.e(tag, "拍照失败");
                }
            } else if (requestCode == PICK_IMAGE_ACTIVITY_REQUEST_CODE) { // 获取相册返回的图片
                if (resultCode == Activity.RESULT_OK) {
                    if (data == null) {
                        T.showLong(CommentOrderActivity.this, "获取数据为空");
                        return;
                    }
                    Uri uri = data.getData();
                    // The returned Uri is turned into a file path, which is stored in the same
                    // list as camera paths.
                    String path = FileUtil.getPath(CommentOrderActivity.this, uri);
                    Log.e(tag, "获取图片成功，path=" + path);
                    items.get(listPosition).getCommentImg().add(path);
                    mAdapter.notifyDataSetChanged();
                }
            }

            //查看图片返回，按需删除该图片
            if (resultCode == RESULT_OK && requestCode == 300) {
                boolean isDelete = data.getBooleanExtra("isDelete", false);
                if (isDelete) {
                    // A missing imgId defaults to 0, so the first photo would be removed; because
                    // imgId is an int, remove drops by index rather than by value.
                    int imgId = data.getIntExtra("imgId", 0);
                    Log.e("devuser", "remove之前：size=" + items.get(listPosition).getCommentImg().size());
                    items.get(listPosition).getCommentImg().remove(imgId);
                    Log.e("devuser", "remove之后：size=" + items.get(listPosition).getCommentImg().size());
                    mAdapter.notifyDataSetChanged();
                }
            }
        } catch (Exception e) {
            T.showLong(mContext, "请重试");
            L.e("程序出现异常");
            e.printStackTrace();
        }
    }
}
