/*
 * Shows the user's cart and acts on the rows the user ticks. initData sends request "112" for page
 * 1 with a limit of 1000. CartDataNet appends the rows, clears their checked flags and builds the
 * adapter. Select-all and onItemCheckBox keep the checked flags, the select-all box and the
 * selected total in step, pricing each row by real_price when set and by price otherwise. Pay,
 * measure and share gather the checked rows into id or sid strings for the next screen. Delete
 * (request "113") and quantity change (request "180") each copy their target row when the request
 * object is built, and they change mList only on msgcode 1.
 */
package com.quavavel.android.ui.activity;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.ContextMenu;
import android.view.MenuItem;
import android.view.View;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.ImageView;
import android.widget.TextView;

import com.google.gson.Gson;
import com.quavavel.android.R;
import com.quavavel.android.adapter.ShoppingCartAdapter;
import com.quavavel.android.base.BaseActivity;
import com.quavavel.android.bean.ShoppingCartBean;
import com.quavavel.android.net.NetConnection;
import com.quavavel.android.ui.activity.give.GiveBaseBean;
import com.quavavel.android.ui.fragment.CustomizeFragmentActivity;
import com.quavavel.android.utils.AppUtil;
import com.quavavel.android.utils.ShareWindow;
import com.quavavel.android.utils.T;
import com.quavavel.android.view.MyListView;

import java.io.Serializable;
import java.text.DecimalFormat;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONObject;

public class ShoppingCartActivity extends BaseActivity {
    /**
     * Static reference set in initData; payClick uses it as the toast context.
     */
    public static ShoppingCartActivity instance;
    private ImageView iv_left;
    private TextView tv_title;
    private MyListView listView;
    private CheckBox cb_selectAll;
    private Button btn_startMeasure;
    private TextView tv_selectedPrice;
    private ShoppingCartAdapter mAdapter;
    /**
     * Two fixed decimals for every total shown, so 119.5 prints as "119.50".
     */
    private DecimalFormat df;
    /**
     * Shared with the adapter. Each bean's checked flag is the selection that pay, measure, share
     * and the totals read.
     */
    private List<ShoppingCartBean> mList;

    private int update_position;
    private String uid = "";
    private View layout_top;
    private View view_line;
    private View layout_select;
    private View layout_noData;
    private Button btn_custom;

    private ImageView iv_share;
    private StringBuffer cidBuffer;
    private static final int REQUEST_CODE = 100;
    private int mPageIndex = 1;
    /**
     * mPageIndex is never changed here, so the whole cart comes back from one request of up to
     * 1000 rows.
     */
    private int mLimit = 1000;

    private String sidStr = "";

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_shopping_cart);

    }

    @Override
    public void onCreateContextMenu(ContextMenu menu, View v,
                                    ContextMenu.ContextMenuInfo menuInfo) {
        super.onCreateContextMenu(menu, v, menuInfo);
        // The single entry has item id 0, which onContextItemSelected maps to deleteCart.
        menu.add(0, 0, 0, "删除");
    }

    int mPosition;

    @Override
    public boolean onContextItemSelected(MenuItem item) {
        AdapterView.AdapterContextMenuInfo menuInfo = (AdapterView.AdapterContextMenuInfo) item
                .getMenuInfo();
        // The position indexes mList directly; deleteCart hands that row to DeleteNet.
        mPosition = menuInfo.position;
        switch (item.getItemId()) {
            case 0:

                deleteCart(mPosition);

                break;

            default:
                break;
        }
        return super.onContextItemSelected(item);
    }

    @Override
    public void initViews() {
        tv_title = (TextView) findViewById(R.id.tv_title);
        iv_left = (ImageView) findViewById(R.id.iv_left);
        cb_selectAll = (CheckBox) findViewById(R.id.cb_selectAll);
        listView = (MyListView) findViewById(R.id.listView);
        listView.haveTouch = true;
        tv_selectedPrice = (TextView) findViewById(R.id.tv_selectedPrice);
        btn_startMeasure = (Button) findViewById(R.id.btn_startMeasure);
        layout_top = findViewById(R.id.layout_top);
        view_line = findViewById(R.id.view_line);
        layout_noData = findViewById(R.id.layout_noData);
        layout_select = findViewById(R.id.layout_select);
        iv_share = (ImageView) findViewById(R.id.iv_share);
        btn_custom = (Button) findViewById(R.id.btn_custom);
    }

    @Override
    public void initData() {
        instance = this;
        tv_title.setText("我的购物车");
        iv_left.setVisibility(View.VISIBLE);
        mList = new ArrayList<ShoppingCartBean>();
        tv_selectedPrice.setText("￥0.00");
        df = new DecimalFormat("0.00");

        uid = AppUtil.getUid();

        loadCartData();

    }

    /**
     * Sums buy_num times unit price over all rows, checked or not. A non-empty real_price
     * overrides price, so a row with buy_num 2 and real_price "59.5" adds 119.0. Select-all shows
     * this sum because it checks every row.
     */
    private double getTotalPrice(List<ShoppingCartBean> mList) {
        double total = 0.00;
        for (int i = 0; i < mList.size(); i++) {
            int num = mList.get(i).getBuy_num();
            double price;
            if (TextUtils.isEmpty(mList.get(i).getReal_price())) {
                price = mList.get(i).getPrice();
            } else {
                price = Double.parseDouble(mList.get(i).getReal_price());
            }
            total += num * price;
        }
        return total;
    }

    @Override
    public void addListeners() {
        iv_left.setOnClickListener(this);
        btn_startMeasure.setOnClickListener(this);
        iv_share.setOnClickListener(this);
        btn_custom.setOnClickListener(this);
        cb_selectAll.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                // Every row takes the box's new state. The total covers all rows either way, so
                // computing it before the flags change gives the same number. mAdapter exists only
                // after a non-empty cart reply, so this needs one to have arrived.
                boolean ischeck = cb_selectAll.isChecked();
                double price = getTotalPrice(mList);
                for (ShoppingCartBean bean : mList) {
                    bean.setChecked(ischeck);
                }
                mAdapter.notifyDataSetChanged();
                if (ischeck) {
                    tv_selectedPrice.setText("￥" + df.format(price));
                } else {
                    tv_selectedPrice.setText("￥0.00");
                }
            }
        });

        listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {

            @Override
            public void onItemClick(AdapterView<?> parent, View view,
                                    int position, long id) {
                // position indexes mList directly. The row's sid goes to AppUtil, and its lib
                // value travels as the "id" extra.
                update_position = position;
                Intent intent = new Intent(ShoppingCartActivity.this,
                        NewCustomDetailActivity.class);
                AppUtil.saveSid(mList.get(position).getSid());
                intent.putExtra("id", mList.get(position).getLib());
                startActivity(intent);
            }
        });

    }

    /**
     * Sends uid, page_num and limit as JSON under request "112"; CartDataNet handles the reply.
     */
    private void loadCartData() {
        Map<String, Object> param = new HashMap<>();
        param.put("uid", uid);
        param.put("page_num", mPageIndex);
        param.put("limit", mLimit);
        CartDataNet cartNet = new CartDataNet(this);
        Gson gson = new Gson();
        String json = gson.toJson(param).toString();
        cartNet.start("112", json, true);
    }

    public void payClick(View v) {

        // Checked row ids are joined with commas: ids 7 and 9 give "7,9,", then "7,9" once the
        // trailing comma goes. With no checked rows the buffer stays empty and the toast shows
        // instead.
        cidBuffer = new StringBuffer();
        for (ShoppingCartBean bean : mList) {
            if (bean.isChecked()) {
                cidBuffer.append(bean.getId()).append(",");
            }
        }
        if (!TextUtils.isEmpty(cidBuffer)) {
            if (cidBuffer.toString().endsWith(",")) {
                cidBuffer.deleteCharAt(cidBuffer.length() - 1);
            }
            // Stores data source 2 in AppUtil before ConfirmOrderActivity opens with the joined
            // ids in "cid".
            AppUtil.putConfirmOrderDataSource(2);
            Intent intent = new Intent(this, ConfirmOrderActivity.class);
            intent.putExtra("cid", cidBuffer.toString());
            startActivity(intent);
        } else {
            T.showShort(instance, "请选择购物车中的商品！");
        }

    }

    @Override
    public void onClick(View v) {

        switch (v.getId()) {
            case R.id.iv_left:
                finish();
                break;
            case R.id.btn_startMeasure:

                // Cleared first, so a press with nothing checked keeps no sids from an earlier
                // press.
                sidStr = "";
                StringBuffer sBuffer = new StringBuffer();
                List<ShoppingCartBean> shopList = new ArrayList<ShoppingCartBean>();
                for (int i = 0; i < mList.size(); i++) {
                    if (mList.get(i).isChecked()) {
                        shopList.add(mList.get(i));
                        sBuffer.append(mList.get(i).getSid()).append(",");
                    }
                }

                if (sBuffer.toString().equals("")) {

                    T.showShort(this, "请选择商品");
                    return;
                } else {
                    // Cutting at the last comma drops the trailing one, so sids s1 and s2 give
                    // "s1,s2"; the checked beans travel with them as "shopList".
                    sidStr = sBuffer.substring(0, sBuffer.lastIndexOf(","));
                    Intent intent = new Intent(this,
                            StartMeasureActivity.class);
                    intent.putExtra("sidStr", sidStr);
                    intent.putExtra("intentId", 11);
                    intent.putExtra("shopList", (Serializable) shopList);
                    startActivity(intent);
                }

                break;
            case R.id.iv_share:
                // 点击了分享的监听
                StringBuffer idsBuffer = new StringBuffer();
                StringBuffer sbfBuffer = new StringBuffer();
                for (int i = 0; i < mList.size(); i++) {
                    if (mList.get(i).isChecked()) {
                        // Ids here are joined with "def" instead of commas, so 7 and 9 give
                        // "7def9" after the last separator is cut; the sids use commas as in the
                        // measure branch.
                        idsBuffer.append(mList.get(i).getId()).append("def");
                        sbfBuffer.append(mList.get(i).getSid()).append(",");
                    }
                }
                if (idsBuffer.toString().equals("")) {

                    T.showShort(this, "请选择要分享的商品！");
                } else {

                    String shareurl = AppUtil.getCartShareUrl(idsBuffer.substring(0, idsBuffer.lastIndexOf("def")));
                    String sids = sbfBuffer.substring(0, sbfBuffer.lastIndexOf(","));

                    // The share URL is passed twice, along with a fixed logo image, a title, the
                    // comma-joined sids and 1.
                    new ShareWindow(this, shareurl,
                            "http://mobile.shop.example/Public/images/logo111.png", "我的定制衬衣",
                            shareurl, sids, 1).Show(iv_share);
                }
                break;

            case R.id.btn_custom:
                startActivity(new Intent(this, CustomizeFragmentActivity.class));

                break;
            default:
                break;
        }
    }

    /**
     * Recomputes after any checkbox change. It refreshes the adapter, sums buy_num times unit
     * price over checked rows only, and checks select-all only when no row is unchecked. With row
     * A checked at price 100 and buy_num 2, and row B unchecked, the total reads "￥200.00" and
     * select-all clears.
     */
    public void onItemCheckBox() {
        mAdapter.notifyDataSetChanged();
        if (mList.size() != 0) {
            boolean isSelect = true;
            double price = 0;
            for (ShoppingCartBean bean : mList) {
                if (bean.isChecked()) {
                    price += (TextUtils.isEmpty(bean.getReal_price()) ? bean.getPrice()
                            : Double.parseDouble(bean.getReal_price())) * (bean.getBuy_num());
                } else {
                    isSelect = false;
                }
            }
            // setChecked does not fire the select-all OnClickListener, so this does not reset
            // every row's flag.
            cb_selectAll.setChecked(isSelect);
            tv_selectedPrice.setText("￥" + df.format(price));
        } else {
            // An empty list shows "￥0" without decimals, unlike the "0.00" form used elsewhere.
            cb_selectAll.setChecked(false);
            tv_selectedPrice.setText("￥0");
        }
    }

    /**
     * Stores the row index; DeleteNet removes the row chosen here once the response succeeds.
     */
    public void deleteCart(int position) {

        mPosition = position;
        // The row's id goes out as sc_id. mPosition must be set first, because DeleteNet's field
        // initializer reads mList at that index during construction.
        Map<String, Object> param = new HashMap<>();
        param.put("uid", uid);
        param.put("sc_id", mList.get(mPosition).getId());
        DeleteNet deleteNet = new DeleteNet(this);
        Gson gson = new Gson();
        String json = gson.toJson(param).toString();
        deleteNet.start("113", json, true);
    }

    /**
     * Row and new quantity from modifyCartNum, copied by ModifyCartNumNet when it is built.
     */
    int mModifyPosition = 0;
    int mNumber = 0;

    /**
     * Sends the new quantity as request "180". mList changes only when the reply has msgcode 1, so
     * the row keeps its old count until then.
     */
    public void modifyCartNum(int position, int number) {
        mModifyPosition = position;
        mNumber = number;
        Map<String, Object> param = new HashMap<>();
        param.put("uid", uid);
        param.put("id", mList.get(position).getId());
        param.put("num", number);
        ModifyCartNumNet mcNet = new ModifyCartNumNet(this);
        Gson gson = new Gson();
        String json = gson.toJson(param).toString();
        mcNet.start("180", json, true);
    }

    class CartDataNet extends NetConnection {

        public CartDataNet(Context context) {
            super(context);
        }

        @Override
        public void doNetSucced(JSONObject json) {
            try {
                Gson gson = new Gson();
                GiveBaseBean bean = gson.fromJson(json.toString(),
                        GiveBaseBean.class);

                List<ShoppingCartBean> list = new ArrayList<ShoppingCartBean>();
                // Any exception while parsing or reading the list is caught below, and the views
                // stay as they were.
                list = bean.getData().getList();
                if (list != null && list.size() > 0) {
                    // Rows are added to mList and every flag is cleared, so the selection starts
                    // empty to match the zero total.
                    mList.addAll(list);
                    for (ShoppingCartBean shoppingCartBean : mList) {
                        shoppingCartBean.setChecked(false);

                    }
                    // mAdapter is first assigned here, and a new adapter replaces any earlier one
                    // on each non-empty reply.
                    mAdapter = new ShoppingCartAdapter(mList,
                            ShoppingCartActivity.this);
                    listView.setAdapter(mAdapter);
                    layout_select.setVisibility(View.VISIBLE);
                    layout_top.setVisibility(View.VISIBLE);
                    view_line.setVisibility(View.VISIBLE);
                    layout_noData.setVisibility(View.GONE);
                } else {
                    layout_top.setVisibility(View.GONE);
                    view_line.setVisibility(View.GONE);
                    layout_select.setVisibility(View.GONE);
                    layout_noData.setVisibility(View.VISIBLE);
                }
            } catch (Exception e) {
                e.printStackTrace();
            }

        }

        @Override
        public void doNetFaild(String msg) {
            T.showShort(ShoppingCartActivity.this, msg + "");

        }
    }

    class DeleteNet extends NetConnection {
        /**
         * Holds the bean itself rather than its index, so a row that shifts position before the
         * reply does not change what is removed.
         */
        private final ShoppingCartBean mTarget = mList.get(mPosition);

        public DeleteNet(Context context) {
            super(context);
        }

        @Override
        public void doNetSucced(JSONObject json) {
            // optInt gives 0 for a missing msgcode; any code other than 1 leaves the list
            // unchanged and shows nothing.
            int msgcode = json.optInt("msgcode");
            if (msgcode == 1) {// 删除成功
                // Removes the row chosen when the request was sent.
                mList.remove(mTarget);
                // Reprices the selection and resets select-all without the removed row.
                onItemCheckBox();

                T.showShort(ShoppingCartActivity.this, "删除成功");
            }

        }

        @Override
        public void doNetFaild(String msg) {
            T.showShort(ShoppingCartActivity.this, msg + "");

        }
    }

    class ModifyCartNumNet extends NetConnection {
        /**
         * Copied at construction, so each reply applies the row and quantity that its own request
         * sent.
         */
        private final int position = mModifyPosition, number = mNumber;

        public ModifyCartNumNet(Context context) {
            super(context);
        }

        @Override
        public void doNetSucced(JSONObject json) {
            int msgcode = json.optInt("msgcode");
            if (msgcode == 1) {// 修改成功
                // On success the row takes the new quantity and onItemCheckBox reprices the
                // selection: a checked row at price 50 going from 1 to 3 adds 100 to the total.
                mList.get(position).setBuy_num(number);
                mAdapter.notifyDataSetChanged();
                onItemCheckBox();
            }

        }

        @Override
        public void doNetFaild(String msg) {
            T.showShort(ShoppingCartActivity.this, msg + "");

        }
    }
}
