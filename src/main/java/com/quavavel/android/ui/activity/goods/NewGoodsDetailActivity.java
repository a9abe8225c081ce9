/*
 * Shows one product's detail screen: images, price, name, HTML description, praise and favourite
 * state, a comment list, and a popup for choosing colour, size and quantity before ordering.
 * initData starts the detail request and the comment request. GoodsDetailNet fills the widgets and
 * the shared colour and size lists. CommentNet fills mList and stamps each comment with the colour
 * and size the detail response has set so far. showPopup builds its choice buttons from those
 * shared lists, so it can only offer choices after the detail response has arrived. The praise and
 * favourite checkboxes go through initNet, whose callbacks update the praise count and show
 * toasts.
 */
package com.quavavel.android.ui.activity.goods;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.support.v4.view.ViewPager;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.ImageView;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.TextView;

import com.google.gson.Gson;
import com.quavavel.android.R;
import com.quavavel.android.adapter.CommentAdapter;
import com.quavavel.android.adapter.WelcomePageAdapter;
import com.quavavel.android.base.BaseActivity;
import com.quavavel.android.bean.CommentBean;
import com.quavavel.android.gsonbean.Comment;
import com.quavavel.android.net.NetConnection;
import com.quavavel.android.ui.activity.CommentActivity;
import com.quavavel.android.ui.activity.ConfirmOrderActivity;
import com.quavavel.android.ui.activity.GoodsCommentActivity;
import com.quavavel.android.ui.activity.LoginActivity;
import com.quavavel.android.utils.AppUtil;
import com.quavavel.android.utils.ImgUtil;
import com.quavavel.android.utils.ShareWindow;
import com.quavavel.android.utils.T;
import com.quavavel.android.view.CustomScrollView;
import com.quavavel.android.view.FlowLayout;
import com.quavavel.android.view.MyListView;

import java.text.DecimalFormat;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONObject;

/**
 * 商品详情
 */
public class NewGoodsDetailActivity extends BaseActivity {

    /**
     * Set in initData and used as the Context by every listener and network callback, so none of
     * them may run before initData.
     */
    private NewGoodsDetailActivity instance;
    private ImageView iv_left;
    private ImageView iv_right;
    private TextView tv_title;
    private TextView mGoodsName;
    private TextView mRealPrice;
    private TextView mOldPrice;
    private CheckBox mCheckBoxPraise;
    private CheckBox mCheckBoxCollect;
    private WebView mWebView;
    private MyListView mListView;
    private CommentAdapter mAdapter;
    private List<CommentBean> mList;
    ViewPager mViewPager;
    private RadioGroup mRadioGroup;
    List<View> views;

    NewGoodsDetail mGoodsDetail;

    private View view_blank;

    private View img_close;
    private FlowLayout flow_color;
    private FlowLayout flow_size;
    private View img_add;
    private View img_minus;
    private TextView et_num;
    private Button btn_confirm;
    private TextView text_color;
    private TextView text_size;

    /**
     * Product colour and size text copied from the detail response; empty strings until then, and
     * passed on to comments and to CommentActivity.
     */
    private String color = "";
    private String size = "";
    /**
     * The current popup choice. The name fields are reset each time the popup opens, and the id
     * fields are only written when a button is checked in that same popup.
     */
    private String selectColor = "";
    private String selectColorId = "";
    private String selectSize = "";
    private String selectSizeId = "";
    private final int TYPE_BUY =1;
    private final int TYPE_CART = 2;
    /**
     * Records which button opened the popup; btn_buy sets it to TYPE_BUY, and the confirm button
     * acts only on that value.
     */
    private int type = 0;
    List<RadioButton> colorRadioList;
    List<RadioButton> sizeRadioList;

    /**
     * Formats prices with exactly two decimals, so 99.5 becomes "99.50".
     */
    private DecimalFormat df = new DecimalFormat("0.00");

    /**
     * Attribute labels taken from the first and second sku groups of the detail response; they
     * head the popup rows and the sku text sent to the order screen.
     */
    String mTextColor;
    String mTextSize;
    private List<Sku> infoList;

    /**
     * Parallel lists: index i of colorList and colorIdList describe the same option, and the same
     * holds for the size lists. A popup button's tag is that index.
     */
    List<String> colorList = new ArrayList<String>();
    List<String> colorIdList = new ArrayList<String>();
    List<String> sizeList = new ArrayList<String>();
    List<String> sizeIdList = new ArrayList<String>();

    /**
     * Comment paging values; the shown code never changes them, so commentNet asks for page 1 with
     * up to 10 entries.
     */
    private int mPageIndex = 1;
    private int mLimit = 10;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_goods_detail_new);
    }

    CustomScrollView mScrollView;
    @Override
    public void initViews() {
        // 标题\左按钮\右按钮
        tv_title = (TextView) findViewById(R.id.tv_title);
        iv_left = (ImageView) findViewById(R.id.iv_left);
        iv_right = (ImageView) findViewById(R.id.iv_right);

        // The title stays blank until GoodsDetailNet puts the product text into it.
        tv_title.setText("");
        iv_left.setVisibility(View.VISIBLE);
        iv_right.setImageResource(R.drawable.ic_droplist_share);
        iv_right.setVisibility(View.VISIBLE);

        iv_left.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });

        // Shares a URL built by AppUtil from the sid, with the window anchored to the product-name
        // view.
        iv_right.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                String uid = AppUtil.getSid();
                String url = AppUtil.getOneShareUrl(uid);
                new ShareWindow(instance, url,"http://images.example/Public/images/logo111.png","我的定制衬衣",  url,uid,0).Show(mGoodsName);
            }
        });


        // 商品名称
        mGoodsName = (TextView) findViewById(R.id.goods_name);
        // 商品真实价格
        mRealPrice = (TextView) findViewById(R.id.real_price);
        // 商品老价格
        mOldPrice = (TextView) findViewById(R.id.old_price);
        // The old-price view is hidden and nothing later makes it visible again.
        mOldPrice.setVisibility(View.GONE);
        // 点赞多选框
        mCheckBoxPraise = (CheckBox) findViewById(R.id.check_praise);
        // 收藏多选框
        mCheckBoxCollect = (CheckBox) findViewById(R.id.check_collect);
        // 商品详情
        mWebView = (WebView) findViewById(R.id.goods_webview);

        // 图片集合
        mViewPager = (ViewPager) findViewById(R.id.viewPager);
        // 小点图片集合
        mRadioGroup = (RadioGroup) findViewById(R.id.layout_radioGroup);
        // 商品评价
        mListView = (MyListView) findViewById(R.id.detail_listview);

        mScrollView = (CustomScrollView) findViewById(R.id.scrollView);
    }

    /**
     * 初始化数据
     */
    @Override
    public void initData() {
        // Must come before any listener or request that uses instance as its Context.
        instance = this;

        // Links clicked inside the description load in this same WebView, because the client loads
        // the URL itself and returns true instead of handing it to another app.
        mWebView.getSettings().setJavaScriptEnabled(true);
        mWebView.setWebViewClient(new WebViewClient() {
            @Override
            public boolean shouldOverrideUrlLoading(WebView view, String url) {
                view.loadUrl(url);
                return true;
            }
        });

        mList = new ArrayList<CommentBean>();
        mAdapter = new CommentAdapter(mList, this);
        mListView.setAdapter(mAdapter);

        // The detail request sends the user id and product sid as JSON; GoodsDetailNet handles the
        // reply.
        Map<String, Object> params = new HashMap<String, Object>();
        params.put("uid", AppUtil.getUid());
        params.put("sid",AppUtil.getSid());
        Gson g = new Gson();
        GoodsDetailNet req = new GoodsDetailNet(this);
        req.start("107", g.toJson(params), true);

        // Started right after the detail request, so comments may arrive first; they then carry
        // empty colour and size values.
        commentNet();
    }

    @Override
    public void addListeners() {
        findViewById(R.id.select_size).setOnClickListener(this);
        findViewById(R.id.text_commemt).setOnClickListener(this);
        findViewById(R.id.more_commemt).setOnClickListener(this);
        findViewById(R.id.btn_buy).setOnClickListener(this);
        findViewById(R.id.btn_cart).setOnClickListener(this);

        // 点赞多选框的监听
        mCheckBoxPraise.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Both checkboxes are only acted on for logged-in users; otherwise a toast is
                // shown and the login screen is opened.
                if (AppUtil.isLogin()) {
                    // A CheckBox toggles itself before its click listener runs, so "now unchecked"
                    // means it was praised and the cancel request (131) is sent; "now checked"
                    // sends the praise request (109).
                    if (!mCheckBoxPraise.isChecked()) {
                        initNet(131);
                    } else {
                        initNet(109);
                    }
                } else {
                    T.showShort(instance, "请您登录");
                    startActivity(new Intent(instance, LoginActivity.class));
                }
            }
        });

        // 收藏多选框的监听
        mCheckBoxCollect.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (AppUtil.isLogin()) {
                    // The same toggle-before-listener order applies: now checked sends the
                    // favourite request (163), now unchecked sends the cancel request (164).
                    if (mCheckBoxCollect.isChecked()) {
                        initNet(163);
                    } else {
                        initNet(164);
                    }
                } else {
                    T.showShort(instance, "请您登录");
                    startActivity(new Intent(instance, LoginActivity.class));
                }
            }
        });

        // mViewPager滑动监听
        mViewPager.setOnPageChangeListener(new ViewPager.OnPageChangeListener() {
            @Override
            public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
            }

            @Override
            public void onPageSelected(int position) {
                // Moves the dot to the page being shown. This works because GoodsDetailNet adds
                // one dot per image page, so child index equals page index.
                mRadioGroup.check(mRadioGroup.getChildAt(position).getId());
            }

            @Override
            public void onPageScrollStateChanged(int state) {
            }
        });
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.btn_buy:
                // Records the order source with AppUtil, then opens the choice popup in buy mode.
                AppUtil.putConfirmOrderDataSource(3);
                type = TYPE_BUY;
                showPopup();
                break;
            case R.id.text_commemt:// 全部评论
                Intent goodsComment = new Intent(this, GoodsCommentActivity.class);
                goodsComment.putExtra("sid", AppUtil.getSid());
                startActivity(goodsComment);
                break;
            case R.id.more_commemt:
                Intent intent = new Intent(this, CommentActivity.class);
                intent.putExtra("sid", AppUtil.getSid());
                // Passes the product colour and size from the detail response, which are empty
                // strings if it hasn't arrived.
                intent.putExtra("color", color);
                intent.putExtra("size", size);
                startActivity(intent);
                break;
            default:
                break;
        }
    }

    private void showBottomView() {
    }

    /**
     * Builds a new popup each time, so the choice buttons are recreated from the shared lists on
     * every open.
     */
    private void showPopup() {
        PopView pop = new PopView(instance, R.layout.layout_select_data);
        initSelectPage(pop);
        pop.show(tv_title);
    }

    /**
     * Resets only the chosen names and the button lists. Confirm checks the names, so an id left
     * from an earlier popup is never sent unless a button was checked again.
     */
    private void setEmptyData() {
        selectColor = "";
        selectSize = "";
        colorRadioList = new ArrayList<>();
        sizeRadioList = new ArrayList<>();
    }

    private void initSelectPage(final PopView pop) {
        // Must run before the loops below, which append to the fresh colorRadioList and
        // sizeRadioList.
        setEmptyData();
        View view = pop.getContentView();
        view_blank = view.findViewById(R.id.view_blank);
        view_blank.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                pop.dismiss();
            }
        });
        img_close = view.findViewById(R.id.img_close);
        flow_color = (FlowLayout) view.findViewById(R.id.flow_color);
        flow_size = (FlowLayout) view.findViewById(R.id.flow_size);
        img_add = view.findViewById(R.id.img_add);
        img_minus = view.findViewById(R.id.img_minus);
        et_num = (TextView) view.findViewById(R.id.et_num);
        text_color = (TextView) view.findViewById(R.id.text_color);
        text_size = (TextView) view.findViewById(R.id.text_size);
        btn_confirm = (Button) view.findViewById(R.id.btn_confirm);

        // Row labels keep the layout's own text when the detail response gave no sku group for
        // them.
        if (!TextUtils.isEmpty(mTextColor)) {
            text_color.setText(mTextColor);
        }

        if (!TextUtils.isEmpty(mTextSize)) {
            text_size.setText(mTextSize);
        }

        // One button per colour option. The buttons sit in a FlowLayout instead of a RadioGroup,
        // so the listener below enforces single choice by hand.
        for (int i = 0; i < colorList.size(); i++) {
            RadioButton radio = (RadioButton) LayoutInflater.from(this).inflate(R.layout.layout_radiobutton, flow_color, false);
            radio.setText(colorList.get(i));
            // The tag stores the option index, which the listener uses to read the parallel name
            // and id lists.
            radio.setTag(i);
            flow_color.addView(radio);
            colorRadioList.add(radio);
            radio.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
                @Override
                public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                    // Unchecking the other buttons fires this listener again with isChecked false,
                    // and this guard ignores those calls. With three colours and a tap on index 1,
                    // selectColor becomes colorList.get(1), and buttons 0 and 2 are unchecked.
                    if (isChecked) {
                        for (int j = 0; j < colorRadioList.size(); j++) {
                            if (j == (int) buttonView.getTag()) {
                                selectColor = colorList.get(j);
                                selectColorId = colorIdList.get(j);
                            } else {
                                colorRadioList.get(j).setChecked(false);
                            }
                        }
                    }
                }
            });
        }

        // 尺寸
        for (int i = 0; i < sizeList.size(); i++) {
            // Same manual single-choice scheme as the colour row, using the size lists and
            // sizeRadioList.
            RadioButton radio = (RadioButton) LayoutInflater.from(this).inflate(R.layout.layout_radiobutton, flow_size, false);
            radio.setText(sizeList.get(i));
            radio.setTag(i);
            flow_size.addView(radio);
            sizeRadioList.add(radio);
            radio.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
                @Override
                public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                    if (isChecked) {
                        for (int j = 0; j < sizeRadioList.size(); j++) {
                            if (j == (int) buttonView.getTag()) {
                                selectSize = sizeList.get(j);
                                selectSizeId = sizeIdList.get(j);
                            } else {
                                sizeRadioList.get(j).setChecked(false);
                            }
                        }
                    }
                }
            });
        }

        img_add.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Reads the quantity back from the text view, so that text must stay a plain
                // integer; for example, 2 becomes 3.
                int num = Integer.parseInt(et_num.getText().toString().trim());
                et_num.setText(num + 1 + "");
            }
        });
        img_minus.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                int num = Integer.parseInt(et_num.getText().toString().trim());
                // Quantity never drops below 1: 3 becomes 2, and 1 stays 1.
                if (num > 1) {
                    et_num.setText((num - 1) + "");
                } else {
                    et_num.setText("1");
                }
            }
        });
        img_close.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                pop.dismiss();
            }
        });

        // 确定
        btn_confirm.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Only TYPE_BUY has a case; any other type value makes the confirm button do
                // nothing.
                switch (type) {
                    case TYPE_BUY:
                        // Both a colour and a size must be checked in this popup; otherwise a
                        // toast asks for attributes and the popup stays open.
                        if (!TextUtils.isEmpty(selectColor) && !TextUtils.isEmpty(selectSize)) {
                            // With labels "颜色" and "尺码" and choices "白" and "L", this builds "颜色：白
                            // 尺码：L".
                            String sku = mTextColor + "：" + selectColor + " " + mTextSize + "：" + selectSize;
                            // Chosen ids joined by a comma, colour first, e.g. "12,34".
                            String skuId = selectColorId + "," + selectSizeId;
                            Intent intent = new Intent(instance, ConfirmOrderActivity.class);
                            intent.putExtra("sid", AppUtil.getSid());
                            intent.putExtra("sku", sku);
                            intent.putExtra("skuId", skuId);
                            intent.putExtra("num", et_num.getText().toString().trim());
                            startActivity(intent);
                        } else {
                            T.showShort(instance, "请选择商品属性");
                        }
                        break;
                }
            }
        });
    }

    /**
     * Replaces the whole comment list with the returned page. Parse errors are caught and printed,
     * which leaves the list cleared.
     */
    class CommentNet extends NetConnection {
        public CommentNet(Context context) {
            super(context);
        }

        @Override
        public void doNetSucced(JSONObject json) {
            // Cleared before parsing, so a reply with no entries or a non-1 msgcode leaves the
            // list empty.
            mList.clear();
            try {
                Gson gson = new Gson();
                Comment mComment = gson.fromJson(json.toString(), Comment.class);
                if (mComment.getMsgcode() == 1) {
                    List<CommentBean> gList = mComment.getData().getList();
                    if (gList != null && gList.size() > 0) {
                        mList.addAll(gList);
                    }

                    // Every comment gets the product-level colour and size, whatever is stored in
                    // those fields when the reply arrives.
                    for (CommentBean c : mList) {
                        c.setColor(color);
                        c.setSize(size);
                    }

                    mAdapter.notifyDataSetChanged();
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
        }

        @Override
        public void doNetFaild(String msg) {
            T.showShort(instance, msg + "");
        }
    }

    /**
     * Sends the sid, page number and page size as JSON.
     */
    private void commentNet() {
        Map<String, Object> params = new HashMap<String, Object>();
        params.put("sid", AppUtil.getSid());
        params.put("page_num", mPageIndex);
        params.put("limit", mLimit);
        Gson g = new Gson();
        CommentNet req = new CommentNet(this);
        req.start("108", g.toJson(params), false);
    }


    class CollectNet extends NetConnection {
        public CollectNet(Context context) {
            super(context);
        }

        @Override
        public void doNetSucced(JSONObject json) {
            // msgcode 1 means added and 63 means already a favourite; any other code shows
            // nothing.
            int msgCode = json.optInt("msgcode");
            if (msgCode == 1) {
                T.showShort(instance, "收藏成功");
            } else if (msgCode == 63) {
                T.showShort(instance, "已经收藏过了");
            }
        }

        @Override
        public void doNetFaild(String msg) {
            T.showShort(instance, msg + "");
        }
    }

    class CancelPraiseNet extends NetConnection {
        public CancelPraiseNet(Context context) {
            super(context);
        }

        @Override
        public void doNetSucced(JSONObject json) {
            int msgCode = json.optInt("msgcode");
            if (msgCode == 1) {
                // Count is parsed from the checkbox text that GoodsDetailNet set, then lowered by
                // one, e.g. "5" becomes "4"; msgcode 13 shows a "not praised yet" toast.
                int praiseNum = Integer.parseInt(mCheckBoxPraise.getText().toString());
                mCheckBoxPraise.setText(praiseNum - 1 + "");
            } else if (msgCode == 13) {
                T.showShort(instance, "还未点赞");
            }
        }

        @Override
        public void doNetFaild(String msg) {
            T.showShort(instance, msg + "");
        }
    }

    class CancelCollectNet extends NetConnection {
        public CancelCollectNet(Context context) {
            super(context);
        }

        @Override
        public void doNetSucced(JSONObject json) {
            int msgCode = json.optInt("msgcode");
            if (msgCode == 1) {
                T.showShort(instance, "取消收藏成功");
            }
        }

        @Override
        public void doNetFaild(String msg) {
            T.showShort(instance, msg + "");
        }
    }

    class PraiseNet extends NetConnection {
        public PraiseNet(Context context) {
            super(context);
        }

        @Override
        public void doNetSucced(JSONObject json) {
            int msgCode = json.optInt("msgcode");
            if (msgCode == 1) {
                int praiseNum = Integer.parseInt(mCheckBoxPraise.getText().toString());
                mCheckBoxPraise.setText(praiseNum + 1 + "");
            }
        }

        @Override
        public void doNetFaild(String msg) {
            T.showShort(instance, msg + "");
        }
    }

    /**
     * jk chooses both the request code and the callback class. Every case sends the same uid and
     * sid JSON, and an unknown jk sends nothing.
     */
    private void initNet(int jk) {
        Map<String, Object> params = new HashMap<String, Object>();
        params.put("uid", AppUtil.getUid());
        params.put("sid", AppUtil.getSid());
        switch (jk) {
            case 131:// 取消点赞
                CancelPraiseNet mCancelPraiseNet = new CancelPraiseNet(this);
                mCancelPraiseNet.start("131", new Gson().toJson(params).toString(), true);
                break;
            case 109:// 点赞
                PraiseNet mPraiseNet = new PraiseNet(this);
                mPraiseNet.start("109", new Gson().toJson(params).toString(), true);
                break;
            case 163:// 收藏
                CollectNet mCollectNet = new CollectNet(this);
                mCollectNet.start("163", new Gson().toJson(params).toString(), true);
                break;
            case 164:// 取消收藏
                CancelCollectNet mCancelCollectNet = new CancelCollectNet(this);
                mCancelCollectNet.start("164", new Gson().toJson(params).toString(), true);
                break;
            default:
                break;
        }
    }

    /**
     * Parses the detail reply and, only when msgcode is 1 and data is present, fills every widget
     * and appends the sku options to the shared lists.
     */
    class GoodsDetailNet extends NetConnection {
        public GoodsDetailNet(Context context) {
            super(context);
        }

        @Override
        public void doNetSucced(JSONObject json) {
            Gson g = new Gson();
            GoodsDetailGson gd = g.fromJson(json.toString(), GoodsDetailGson.class);
            if (gd.getMsgcode() == 1) {
                mGoodsDetail = gd.getData();
                if (mGoodsDetail != null) {
                    String mgName = mGoodsDetail.getIntroduce();
                    tv_title.setText(mgName);
                    mGoodsName.setText(mgName);

                    // The image field is a comma-separated list: "a.jpg,b.jpg" gives two pages and
                    // two dots.
                    String[] pic = mGoodsDetail.getImg().split(",");
                    views = new ArrayList<>();

                    for (int i = 0; i < pic.length; i++) {
                        ImageView img = new ImageView(instance);
                        ImgUtil.displayImage(pic[i], img);
                        views.add(img);

                        // Dots are disabled so only page changes can move the check; index i
                        // matches page i.
                        RadioButton mRadioButton = (RadioButton) LayoutInflater.from(instance).inflate(R.layout.item_radiobutton, null);
                        mRadioButton.setEnabled(false);
                        mRadioGroup.addView(mRadioButton, i);
                    }

                    mViewPager.setAdapter(new WelcomePageAdapter(views));
                    ((RadioButton) mRadioGroup.getChildAt(0)).setChecked(true);

                    // A price of 128 shows as "￥128.00元".
                    mRealPrice.setText("￥" + df.format(mGoodsDetail.getPrice()) + "元");

                    // The charset is passed as the encoding, so the detail HTML is not percent-decoded.
                    mWebView.loadDataWithBaseURL(null, mGoodsDetail.getDetails(), "text/html", "utf-8", null);
                    // Stored for the comment callback and for CommentActivity.
                    color = mGoodsDetail.getColor();
                    size = mGoodsDetail.getSize();
                    mCheckBoxPraise.setText("" + mGoodsDetail.getPraise_num());
                    if (mGoodsDetail.getIs_praise() == 1) {// 是否点赞
                        mCheckBoxPraise.setChecked(true);
                    } else {
                        mCheckBoxPraise.setChecked(false);
                    }

                    if (mGoodsDetail.getIs_coll() == 1) {// 是否收藏
                        mCheckBoxCollect.setChecked(true);
                    } else {
                        mCheckBoxCollect.setChecked(false);
                    }

                    // Only sku groups 0 and 1 are read, as colour and size; any further groups are
                    // skipped by the switch.
                    infoList = mGoodsDetail.getSku();
                    if (infoList != null && infoList.size() > 0) {
                        for (int i = 0; i < infoList.size(); i++) {
                            switch (i) {
                                case 0:// 颜色
                                    mTextColor = infoList.get(i).getName();
                                    List<Info> infoList1 = infoList.get(i).getgInfo();
                                    // The id and name of each option are added together, keeping
                                    // the two lists aligned by index.
                                    for (int j = 0; j < infoList1.size(); j++) {
                                        colorIdList.add(infoList1.get(j).getId());
                                        colorList.add(infoList1.get(j).getName());
                                    }
                                    break;
                                case 1:// 尺寸
                                    mTextSize = infoList.get(i).getName();
                                    List<Info> infoList2 = infoList.get(i).getgInfo();
                                    for (int j = 0; j < infoList2.size(); j++) {
                                        sizeIdList.add(infoList2.get(j).getId());
                                        sizeList.add(infoList2.get(j).getName());
                                    }
                                    break;
                            }
                        }
                    }
                }
            }
        }

        @Override
        public void doNetFaild(String msg) {
            T.showShort(instance, msg + "");
        }
    }

}
