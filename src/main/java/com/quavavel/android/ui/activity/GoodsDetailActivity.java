/*
 * Shows one shirt product's details for the sid passed in the launching intent, along with its
 * comments, praise and favorite toggles, add-to-cart, direct buy, sharing and a customization
 * path. All requests go through one NetConnection, and the int field tag, set around each request,
 * decides which branch of doNetSucced reads the reply. Loading starts with request "107" under tag
 * 0; that reply fills the views and bean, then asks for the first comment page through "108" under
 * tag -1, which onResume repeats on each later resume. The customize button downloads the part
 * images listed in the product's setinfo, and mDownLoadHanlder stores the raw detail JSON in the
 * "custom" preferences before opening the customization screen. Leaving through back or the left
 * icon hands a result to the caller chosen by the "intentId" extra.
 */
package com.quavavel.android.ui.activity;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.Paint;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.Html;
import android.text.TextUtils;
import android.util.Log;
import android.view.View;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import com.google.gson.Gson;
import com.quavavel.android.R;
import com.quavavel.android.adapter.CommentAdapter;
import com.quavavel.android.base.BaseActivity;
import com.quavavel.android.bean.CommentBean;
import com.quavavel.android.bean.ShirtBean;
import com.quavavel.android.gsonbean.Comment;
import com.quavavel.android.gsonbean.CustomInfo;
import com.quavavel.android.gsonbean.GoodsDetail;
import com.quavavel.android.net.DownloadService;
import com.quavavel.android.net.NetConnection;
import com.quavavel.android.ui.fragment.CustomizeFragmentActivity;
import com.quavavel.android.utils.AppUtil;
import com.quavavel.android.utils.ApplicationUtil;
import com.quavavel.android.utils.ImgUtil;
import com.quavavel.android.utils.ShareWindow;
import com.quavavel.android.utils.T;
import com.quavavel.android.view.AppLoading;
import com.quavavel.android.view.MyListView;

import java.text.DecimalFormat;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

public class GoodsDetailActivity extends BaseActivity {
    private TextView tv_title, tv_introduce, tv_realPrice, tv_oldPrice,
            tv_praiseNum, tv_data, tv_noInfo;
    private ImageView iv_left, iv_right, iv_shirt, iv_share, iv_fav;
    private CheckBox cb_praise;
    private Button btn_customize, btn_more, btn_comment, btn_add, btn_buy;
    private MyListView listView;

    /**
     * The one connection shared by every request in this screen, so only the current value of tag
     * tells its callback what kind of reply arrived.
     */
    private NetConnection net;
    /**
     * The launching intent, read for sid on entry and again for intentId and position when
     * leaving.
     */
    private Intent intent;
    private CommentAdapter mAdapter;
    private List<CommentBean> mList;
    /**
     * Local praise and favorite states, first set from the detail reply and flipped on click
     * before the server answers.
     */
    private boolean isFav, isPraise;

    /**
     * Starts empty and is replaced by the parsed detail data; it is later passed whole to the
     * direct-buy screen and supplies setinfo for downloads.
     */
    private ShirtBean bean;

    private Context mContext;
    /**
     * Built without an explicit Looper, so it handles download results on the thread that ran
     * initData.
     */
    private Handler mDownLoadHanlder;

    /**
     * Raw JSON of the detail reply, kept so the customization screen can be fed it through shared
     * preferences; it stays null until that reply is parsed.
     */
    private String mDataStr;

    private String sid = "", uid = "";
    private int praiseNum = 0;
    private String introduce = "";
    /**
     * color and size come from the detail reply and are stamped onto every comment row and passed
     * to the full comment list.
     */
    private String color = "";
    private String size = "";
    /**
     * Values used here: 0 detail, -1 comment page, 1 praise, 2 unpraise, 3 add to cart, 163 add
     * favorite, 164 remove favorite.
     */
    private int tag = -1; //用于标记网络请求结果
    /**
     * Nothing shown changes these, so each load asks for page 1 with 10 comments.
     */
    private int mPageIndex = 1;
    private int mLimit = 10;
    /**
     * Lets onResume skip the first resume, because the detail reply already triggers the first
     * comment load.
     */
    private boolean isFirst = true;
    /**
     * Counts successful add-to-cart replies during this visit; it is returned to a caller that
     * launched with intentId 2.
     */
    private int add_num = 0;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_goods_detail);


    }

    @Override
    public void initViews() {
        tv_title = (TextView) findViewById(R.id.tv_title);
        iv_left = (ImageView) findViewById(R.id.iv_left);
        iv_right = (ImageView) findViewById(R.id.iv_right);
        iv_shirt = (ImageView) findViewById(R.id.iv_shirt);
        iv_share = (ImageView) findViewById(R.id.iv_share);
        iv_fav = (ImageView) findViewById(R.id.iv_fav);
        tv_praiseNum = (TextView) findViewById(R.id.tv_praiseNum);
        tv_introduce = (TextView) findViewById(R.id.tv_introduce);
        tv_realPrice = (TextView) findViewById(R.id.tv_realPrice);
        tv_oldPrice = (TextView) findViewById(R.id.tv_oldPrice);
        tv_data = (TextView) findViewById(R.id.tv_data);
        btn_customize = (Button) findViewById(R.id.item_customize);
        cb_praise = (CheckBox) findViewById(R.id.item_praise);
        btn_more = (Button) findViewById(R.id.btn_more);
        btn_comment = (Button) findViewById(R.id.btn_comment);
        btn_add = (Button) findViewById(R.id.btn_add);
        btn_buy = (Button) findViewById(R.id.btn_buy);
        tv_noInfo = (TextView) findViewById(R.id.tv_noInfo);
        listView = (MyListView) findViewById(R.id.listView);


    }

    @Override
    public void initData() {
        // initViews must have run first, since the views set up below are the ones it looked up.
        mContext = this;
        intent = getIntent();
        sid = intent.getStringExtra("sid");
        // uid falls back to an empty string when no user id is stored.
        uid = ApplicationUtil.sp.getString("uid", "");
        iv_left.setVisibility(View.VISIBLE);
        iv_right.setImageResource(R.drawable.icon_3d);
        iv_right.setVisibility(View.GONE);
        // The adapter holds this same list, so later clear and addAll calls must be followed by
        // notifyDataSetChanged.
        mList = new ArrayList<CommentBean>();
        mAdapter = new CommentAdapter(mList, mContext);
        listView.setAdapter(mAdapter);
        bean = new ShirtBean();
        net = new NetConnection(this) {

            @Override
            public void doNetSucced(JSONObject json) {
                // Reply to add-favorite; isFav was already set when the request went out, so only
                // the icon waits for msgcode 1.
                if (tag == 163) {
                    try {
                        if (json.getInt("msgcode") == 1) {
                            iv_fav.setImageResource(R.drawable.icon_fav_highlight);
                        }
                    } catch (JSONException e) {
                        e.printStackTrace();
                    }
                } else if (tag == 164) {
                    try {
                        if (json.getInt("msgcode") == 1) {
                            iv_fav.setImageResource(R.drawable.icon_fav_normal);
                        }
                    } catch (JSONException e) {
                        e.printStackTrace();
                    }
                } else if (tag == 3) {//添加商品到购物车
                    try {
                        if (json.getInt("msgcode") == 1) {
                            T.showLong(mContext, "加入购物车成功！");
                            add_num++;
                        }
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                } else if (tag == -1) {
                    // The list is cleared before parsing, so a reload from onResume replaces the
                    // rows instead of appending a second copy.
                    mList.clear();
                    mAdapter.notifyDataSetChanged();
                    try {
                        Comment comment = new Gson().fromJson(json.toString(), Comment.class);
                        if (comment.getMsgcode() == 1) {
                            List<CommentBean> list = comment.getData().getList();
                            if (list != null) {
                                mList.addAll(list);
                            }
                            if (mList.size() != 0) {
                                // The loop variable hides the bean field; only the comment rows
                                // get the product's color and size.
                                for (CommentBean bean : mList) {
                                    bean.setColor(color);
                                    bean.setSize(size);
                                }
                                mAdapter.notifyDataSetChanged();
                            } else {
                                // An empty page hides the list and the more button and shows the
                                // no-info text instead.
                                tv_noInfo.setVisibility(View.VISIBLE);
                                listView.setVisibility(View.GONE);
                                btn_more.setVisibility(View.GONE);
                            }

                        }
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                } else if (tag == 1) {
                    try {
                        if (json.getInt("msgcode") == 1) {
                            cb_praise.setText("取消赞");
                            cb_praise.setChecked(isPraise = true);
                            // The count is reread from the shown text rather than the praiseNum
                            // field, so a display of "12" becomes "13" after a successful praise.
                            praiseNum = Integer.parseInt(tv_praiseNum.getText().toString().trim());
                            tv_praiseNum.setText(String.valueOf(praiseNum + 1));
                        }
                    } catch (JSONException e) {
                        e.printStackTrace();
                    }
                } else if (tag == 2) {
                    try {
                        if (json.getInt("msgcode") == 1) {
                            cb_praise.setText("点赞");
                            cb_praise.setChecked(isPraise = false);
                            // Mirror of the praise branch: a shown "12" becomes "11" once the
                            // server confirms the removal.
                            praiseNum = Integer.parseInt(tv_praiseNum.getText().toString().trim());
                            tv_praiseNum.setText(String.valueOf(praiseNum - 1));
                        }
                    } catch (JSONException e) {
                        e.printStackTrace();
                    }
                } else {
                    try {
                        // Any tag value not matched above, in practice 0, is treated as the
                        // product detail reply.
                        mDataStr = json.toString();
                        GoodsDetail detail = new Gson().fromJson(json.toString(), GoodsDetail.class);
                        bean = detail.getData();
                        if (!TextUtils.isEmpty(bean.getImg()))
                            ImgUtil.displayImage(bean.getImg(), iv_shirt);
                        tv_title.setText(bean.getIntroduce());
                        introduce = bean.getIntroduce();
                        color = bean.getColor();
                        size = bean.getSize();
                        tv_introduce.setText(bean.getIntroduce());
                        tv_praiseNum.setText(bean.getPraise_num());
                        // An is_praise other than 0 or 1 leaves isPraise and the background as
                        // they were.
                        if (bean.getIs_praise() == 0) {
                            isPraise = false;
                            tv_praiseNum.setBackgroundResource(R.drawable.icon_praise_num_normal);
                        } else if (bean.getIs_praise() == 1) {
                            isPraise = true;
                            tv_praiseNum.setBackgroundResource(R.drawable.icon_praise_num_highlight);
                        }
                        cb_praise.setChecked(isPraise);
                        // Any non-zero is_coll counts as favorited.
                        if (bean.getIs_coll() == 0) {
                            isFav = false;
                            iv_fav.setImageResource(R.drawable.icon_fav_normal);
                        } else {
                            isFav = true;
                            iv_fav.setImageResource(R.drawable.icon_fav_highlight);
                        }
                        // Prices arrive as strings and are shown with two decimals.
                        DecimalFormat df = new DecimalFormat("0.00");
                        // With real_price empty only price is shown and the old price is hidden;
                        // with price "199" and real_price "159.5" the views read "￥159.50" and "原价
                        // ￥199.00".
                        if (TextUtils.isEmpty(bean.getReal_price())) {
                            tv_oldPrice.setVisibility(View.GONE);
                            String realPrice = df.format(Double.parseDouble(bean.getPrice()));
                            tv_realPrice.setText("￥" + realPrice);
                        } else {
                            String realPrice = df.format(Double.parseDouble(bean.getReal_price()));
                            tv_realPrice.setText("￥" + realPrice);
                            String oldPric = df.format(Double.parseDouble(bean.getPrice()));
                            tv_oldPrice.setText("原价 " + "￥" + oldPric);
                            // OR-ing keeps the paint's existing flags and only adds the
                            // strike-through.
                            tv_oldPrice.getPaint().setFlags(tv_oldPrice.getPaint().getFlags() | Paint.STRIKE_THRU_TEXT_FLAG);
                        }
                        List<ShirtBean.Custom> details = bean.getDetails();
                        // Each detail becomes one line "name:namev" inside a black font tag, e.g.
                        // name A and value B give "A:B<br/>".
                        StringBuffer sb = new StringBuffer();
                        sb.append("<font color='#000000'>");
                        for (ShirtBean.Custom data : details) {
                            sb.append(data.getName()).append(":").append(data.getNamev()).append("<br/>");
                        }
                        sb.append("</font>");
                        tv_data.setText(Html.fromHtml(sb.toString()));
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                    // Sits outside the try, so the comment page is requested even if parsing the
                    // detail threw.
                    AddItemToContainer(sid, mPageIndex, mLimit);
                }
            }

            @Override
            public void doNetFaild(String errorInfo) {
                // Any failed request shows the same toast whatever tag is set, and no local state
                // is rolled back.
                T.showLong(GoodsDetailActivity.this, "" + errorInfo);
            }
        };
        // tag 0 routes the first reply to the detail branch; net must exist before initNet is
        // called.
        tag = 0;
        initNet("107", uid, sid);
        mDownLoadHanlder = new Handler(new Handler.Callback() {
            @Override
            public boolean handleMessage(Message message) {
                // Every message, success or failure, closes the loading dialog first.
                dissmisDialog();
                switch (message.what) {
                    case 1://全部下载完成
                        // commit writes synchronously and returns whether it worked, so the
                        // customize screen opens only after the data is stored; the activity
                        // finishes either way.
                        SharedPreferences.Editor edit = getSharedPreferences("custom", MODE_PRIVATE).edit();
                        edit.putBoolean("is_custom", true);
                        edit.putString("custom_data", mDataStr);
                        boolean flag = edit.commit();
                        if (flag) {
                            Intent intent = new Intent(GoodsDetailActivity.this, CustomizeFragmentActivity.class);
                            startActivity(intent);
                        }
                        finish();
                        break;
                    case 2://下载失败
                        dissmisDialog();
                        // On failure the screen stays open so the user can press customize again.
                        Toast.makeText(GoodsDetailActivity.this, "图片下载失败,请重试", Toast.LENGTH_SHORT).show();
                        break;
                }
                return false;
            }
        });

    }

    /**
     * 下载主要方法
     */
    private void startDownload() {
        // With no setinfo, no download starts, so the loading dialog is dismissed here.
        CustomInfo setinfo = bean.getSetinfo();
        if (setinfo != null) {
            // Part paths are gathered in a fixed order, skipping any part or path that is null, so
            // the list may be empty.
            ArrayList<String> stringArrayList = new ArrayList<>();
            //下载图片
            if (setinfo.getMianliao() != null && setinfo.getMianliao().getPath() != null) {
                stringArrayList.add(setinfo.getMianliao().getPath());
            }
            if (setinfo.getLinzi() != null && setinfo.getLinzi().getPath() != null) {
                stringArrayList.add(setinfo.getLinzi().getPath());
            }
            if (setinfo.getShanglin() != null && setinfo.getShanglin().getPath() != null) {
                stringArrayList.add(setinfo.getShanglin().getPath());
            }
            if (setinfo.getXialin() != null && setinfo.getXialin().getPath() != null) {
                stringArrayList.add(setinfo.getXialin().getPath());
            }
            if (setinfo.getKoudaiyangshi() != null && setinfo.getKoudaiyangshi().getPath() != null) {
                stringArrayList.add(setinfo.getKoudaiyangshi().getPath());
            }
            if (setinfo.getKoudai() != null && setinfo.getKoudai().getPath() != null) {
                stringArrayList.add(setinfo.getKoudai().getPath());
            }
            if (setinfo.getXiukou() != null && setinfo.getXiukou().getPath() != null) {
                stringArrayList.add(setinfo.getXiukou().getPath());
            }
            if (setinfo.getXiumian() != null && setinfo.getXiumian().getPath() != null) {
                stringArrayList.add(setinfo.getXiumian().getPath());
            }
            if (setinfo.getXiuli() != null && setinfo.getXiuli().getPath() != null) {
                stringArrayList.add(setinfo.getXiuli().getPath());
            }
            if (setinfo.getNiukou() != null && setinfo.getNiukou().getPath() != null) {
                stringArrayList.add(setinfo.getNiukou().getPath());
            }
            if (setinfo.getHoupian() != null && setinfo.getHoupian().getPath() != null) {
                stringArrayList.add(setinfo.getHoupian().getPath());
            }
            if (setinfo.getXiabai() != null && setinfo.getXiabai().getPath() != null) {
                stringArrayList.add(setinfo.getXiabai().getPath());
            }
            if (setinfo.getMenjin() != null && setinfo.getMenjin().getPath() != null) {
                stringArrayList.add(setinfo.getMenjin().getPath());
            }
            if (setinfo.getXiuzi() != null && setinfo.getXiuzi().getPath() != null) {
                stringArrayList.add(setinfo.getXiuzi().getPath());
            }
            // The listener only posts messages 1 or 2, leaving all UI and preference work to
            // mDownLoadHanlder.
            DownloadService downloadService = new DownloadService(null, stringArrayList, new DownloadService.DownloadStateListener() {

                //下载完成回调方法
                @Override
                public void onFinish() {
                    mDownLoadHanlder.sendEmptyMessage(1);

                }

                @Override
                public void onFailed() {
                    mDownLoadHanlder.sendEmptyMessage(2);
                }
            });
            downloadService.startDownload();
        } else {
            dissmisDialog();
        }
    }

    private void AddItemToContainer(String sid, int pageIndex, int limit) {
        // The tag is set before the request so the reply reaches the comment branch.
        tag = -1;
        // The body carries the keys sid, page_num and limit, e.g. page_num 1 and limit 10 here.
        Map paramsMap = new HashMap<String, Object>();
        paramsMap.put("sid", sid);
        paramsMap.put("page_num", pageIndex);
        paramsMap.put("limit", limit);
        String json = new Gson().toJson(paramsMap).toString();
        net.start("108", json, false);
    }


    /**
     * The String parameter named tag is the request code sent to the server and hides the int
     * field, which callers must set on their own.
     */
    private void initNet(String tag, String uid, String sid) {
        Map<String, String> map = new HashMap<>();
        map.put("uid", uid);
        map.put("sid", sid);
        Gson parser = new Gson();
        net.start(tag, parser.toJson(map).toString(), true);
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Later resumes, such as returning from writing a comment, reload page 1 so new comments
        // appear.
        if (!isFirst) {
            AddItemToContainer(sid, mPageIndex, mLimit);
        } else {
            isFirst = false;
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
    }

    @Override
    public void addListeners() {
        iv_left.setOnClickListener(this);
        btn_customize.setOnClickListener(this);
        btn_more.setOnClickListener(this);
        btn_comment.setOnClickListener(this);
        cb_praise.setOnClickListener(this);
        btn_add.setOnClickListener(this);
        btn_buy.setOnClickListener(this);
        iv_share.setOnClickListener(this);
        tv_praiseNum.setOnClickListener(this);
        iv_fav.setOnClickListener(this);
    }

    @Override
    public void onBackPressed() {
        // intentId 1 returns result code 55 with the caller's position (default -1) and the shown
        // praise count; intentId 2 returns RESULT_OK with the cart count; other values set no
        // result.
        if (intent != null) {
            switch (intent.getIntExtra("intentId", 0)) {
                case 1:
                    int position = intent.getIntExtra("position", -1);
                    String mNum = tv_praiseNum.getText().toString().trim();
                    Intent intent = new Intent();
                    intent.putExtra("position", position);
                    intent.putExtra("praiseNum", mNum);
                    setResult(55, intent);
                    break;
                case 2:
                    Intent intent2 = new Intent();
                    intent2.putExtra("num", add_num);
                    setResult(Activity.RESULT_OK, intent2);
                    break;
            }
        }
        finish();
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.iv_left:
                if (intent != null) {
                    // Same result logic as onBackPressed, so both exits report the same data and
                    // must be changed together.
                    switch (intent.getIntExtra("intentId", 0)) {
                        case 1:
                            int position = intent.getIntExtra("position", -1);
                            String mNum = tv_praiseNum.getText().toString().trim();
                            Intent intent = new Intent();
                            intent.putExtra("position", position);
                            intent.putExtra("praiseNum", mNum);
                            setResult(55, intent);
                            break;
                        case 2:
                            Intent intent2 = new Intent();
                            intent2.putExtra("num", add_num);
                            setResult(Activity.RESULT_OK, intent2);
                            break;
                    }
                }
                finish();
                break;
            case R.id.item_customize:
                // mDataStr is still null before the detail has loaded.
                Log.e("debug", String.valueOf(mDataStr));
                showDialog();
                startDownload();
                break;
            case R.id.item_praise:
                // The checkbox has already toggled itself when onClick runs, so unchecked means
                // the user is taking the praise back (request "131") and checked means adding it
                // (request "109").
                if (ApplicationUtil.sp.getBoolean("isLogin", false)) {
                    if (!cb_praise.isChecked()) {
                        tag = 2;
                        initNet("131", uid, sid);
                    } else {
                        tag = 1;
                        initNet("109", uid, sid);
                    }
                } else {
                    T.showLong(GoodsDetailActivity.this, "请您登录！");
                    startActivity(new Intent(GoodsDetailActivity.this, LoginActivity.class));
                }
                break;
            case R.id.btn_more:
                // The full comment list gets the product's color and size, matching what is
                // stamped onto rows here.
                Intent intent1 = new Intent(GoodsDetailActivity.this, CommentActivity.class);
                intent1.putExtra("sid", bean.getSid());
                intent1.putExtra("color", color);
                intent1.putExtra("size", size);
                startActivity(intent1);
                break;
            case R.id.btn_comment:
                Intent intent2 = new Intent(GoodsDetailActivity.this, GoodsCommentActivity.class);
                intent2.putExtra("sid", bean.getSid());
                startActivity(intent2);
                break;
            case R.id.tv_praiseNum:
                if (AppUtil.isLogin()) {
                    // The background and isPraise change at once, while the count and checkbox
                    // wait for the tag 1 or 2 reply.
                    if (isPraise) {
                        isPraise = false;
                        tv_praiseNum.setBackgroundResource(R.drawable.icon_praise_num_normal);
                        tag = 2;
                        initNet("131", uid, sid);
                    } else {
                        isPraise = true;
                        tv_praiseNum.setBackgroundResource(R.drawable.icon_praise_num_highlight);
                        tag = 1;
                        initNet("109", uid, sid);
                    }
                } else {
                    T.showLong(GoodsDetailActivity.this, "请您登录！");
                    startActivity(new Intent(GoodsDetailActivity.this, LoginActivity.class));
                }
                break;
            case R.id.iv_fav:
                if (AppUtil.isLogin()) {
                    // The favorite state flips before the request, and only the icon waits for the
                    // tag 163 or 164 reply.
                    if (isFav) {
                        isFav = false;
                        tag = 164;
                        initNet("164", uid, sid);
                    } else {
                        isFav = true;
                        tag = 163;
                        initNet("163", uid, sid);
                    }
                } else {
                    T.showLong(GoodsDetailActivity.this, "请您登录！");
                    startActivity(new Intent(GoodsDetailActivity.this, LoginActivity.class));
                }
                break;
            case R.id.btn_add:
                if (!AppUtil.isLogin()) {
                    AppUtil.gotoLogin(mContext);
                } else {
                    // Adds one unit with size "1", using the uid from AppUtil rather than the
                    // field read at start.
                    Map<String, String> map = new HashMap<>();
                    map.put("uid", AppUtil.getUid());
                    map.put("sid", sid);
                    map.put("buy_num", "1");
                    map.put("size", "1");
                    Gson parser = new Gson();
                    net.start("130", parser.toJson(map), true);
                    // The reply is read under tag 3, which increments add_num on msgcode 1.
                    tag = 3;
                }
                break;
            case R.id.btn_buy:
                Intent intent3 = new Intent(GoodsDetailActivity.this, SelectSizeActivity.class);
                intent3.putExtra("intentId", 22);//直接购买
                // Direct buy always starts from a quantity of 1 on the detail bean handed to the
                // size screen.
                bean.setBuy_num(1);
                intent3.putExtra("shirtBean", bean);
                startActivity(intent3);
                overridePendingTransition(R.anim.in_from_down, 0);
                break;
            case R.id.iv_share:
                // The share URL for this sid serves as both the link and the description text of
                // the share window.
                String str = AppUtil.getOneShareUrl(sid);
                ShareWindow shareWindow = new ShareWindow(this,
                        str,
                        "http://mobile.shop.example/Public/images/logo111.png",
                        "我的定制衬衣", str, sid, 1);
                shareWindow.Show(iv_share);
                break;
        }

    }

    private void showDialog() {
        // Loading uses the AppLoading instance obtained for this context, with no message text.
        AppLoading appLoading = AppLoading.getInstance(mContext);
        appLoading.setMessage(null);
        appLoading.show();
    }

    private void dissmisDialog() {
        AppLoading appLoading = AppLoading.getInstance(mContext);
        // If the dialog is not showing, the instance is destroyed instead of dismissed.
        if (appLoading != null && appLoading.isShowing()) {
            appLoading.dismiss();
        } else {
            appLoading.destroy();
        }
    }


}
