/*
 * Shows a list of cart items fetched for a feedback code passed in the "id" extra, lets the user
 * tick rows, and sends the ticked rows on to measuring, sharing or checkout. initData starts the
 * load through DataNet, whose reply fills mList and builds the adapter. The select-all box,
 * onItemCheckBox and ModifyCartNumNet keep the beans' checked flags and the price label in step.
 * Deletes and quantity edits store the affected row in fields (mPosition, mModifyPosition,
 * mNumber) before the request, and their reply handlers read those fields back. The static
 * instance points at this activity from initData until it is destroyed.
 */
package com.quavavel.android.ui.activity.give;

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
import com.quavavel.android.base.BaseActivity;
import com.quavavel.android.bean.ShoppingCartBean;
import com.quavavel.android.net.NetConnection;
import com.quavavel.android.ui.activity.ConfirmOrderActivity;
import com.quavavel.android.ui.activity.NewCustomDetailActivity;
import com.quavavel.android.ui.activity.StartMeasureActivity;
import com.quavavel.android.ui.fragment.CustomizeFragmentActivity;
import com.quavavel.android.utils.AppUtil;
import com.quavavel.android.utils.ShareWindow;
import com.quavavel.android.utils.T;
import com.quavavel.android.view.MyListView;

import java.io.Serializable;
import java.text.DecimalFormat;
import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONObject;

/**
 * 送给他列表
 */
public class GiveListActivity extends BaseActivity{
    
    private static final int REQUEST_CODE = 100;
    
    private TextView tv_title;
    private ImageView iv_left;
    private Button btn_right2;
    private CheckBox cb_selectAll;
    private TextView tv_selectedPrice;
    private Button btn_startMeasure;//开始量体
    
    /**
     * Rows shown by the adapter; each bean's checked flag is the selection that the price label,
     * checkout, share and measure actions all read.
     */
    private List<ShoppingCartBean> mList;
    private View layout_top;
    private View view_line;
    private View layout_noData;
    private View layout_select;
    
    private DecimalFormat df;
    private ImageView iv_share;
    private Button btn_custom;
    /**
     * Read from AppUtil in initData and sent as "uid" with the load, delete and quantity requests.
     */
    private String uid = "";
    private GiveAdapter mAdapter;
    private MyListView listView;
    /**
     * Row targeted by the pending delete; it must be set before a DeleteNet is built, because that
     * object reads it while being constructed.
     */
    private int mPosition;
    private int mPageIndex = 1;
    private int mLimit = 1000;
    private int update_position;
    private String sidStr = "";//选中商品的sid
    private TextView et_feedback;
    private Button btn_pay;
    private String feedback = "";//反馈信息
    /**
     * Feedback code from the launching intent, sent as "fcode" by loadData; it is null if the
     * extra is absent.
     */
    private String id = "";//反馈id
    public static GiveListActivity instance;
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_give_list);
    }

    @Override
    protected void onDestroy() {
        // The reference is cleared only while it still points here, so destroying an older
        // activity does not null out a newer one that has already set it in initData.
        if (instance == this) {
            instance = null;
        }
        super.onDestroy();
    }

    @Override
    public void onCreateContextMenu(ContextMenu menu, View v, ContextMenu.ContextMenuInfo menuInfo) {
        super.onCreateContextMenu(menu, v, menuInfo);
        // Group 0, item id 0, order 0; onContextItemSelected matches item id 0 to run deleteCart.
        menu.add(0, 0, 0, "删除");   
    }
    
    @Override
    public boolean onContextItemSelected(MenuItem item) {
        // Its position is the adapter index of the long-pressed row, which is also its index in
        // mList.
        AdapterView.AdapterContextMenuInfo temp = (AdapterView.AdapterContextMenuInfo)item.getMenuInfo();
        // The delete response removes the row that was chosen when its request was sent.
        mPosition = temp.position;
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
        btn_right2 = (Button) findViewById(R.id.btn_right2);
        cb_selectAll = (CheckBox) findViewById(R.id.cb_selectAll);
        listView = (MyListView) findViewById(R.id.listView);
        listView.haveTouch = true;
        tv_selectedPrice = (TextView) findViewById(R.id.tv_selectedPrice);
        btn_startMeasure = (Button) findViewById(R.id.btn_startMeasure);
        layout_top = findViewById(R.id.layout_top);
        view_line =  findViewById(R.id.view_line);
        layout_noData = findViewById(R.id.layout_noData);
        layout_select = findViewById(R.id.layout_select);
        iv_share = (ImageView) findViewById(R.id.iv_share);
        btn_custom = (Button) findViewById(R.id.btn_custom);
        et_feedback = (TextView) findViewById(R.id.et_feedback);
        btn_pay = (Button) findViewById(R.id.btn_pay);
    }
    
    @Override
    public void initData() {
        // Set here rather than in onCreate; payClick passes it to its toasts.
        instance = this;
        tv_title.setText("送给他");
        iv_left.setVisibility(View.VISIBLE);
        mList = new ArrayList<ShoppingCartBean>();
        // Nothing is checked yet, so the label starts at zero.
        tv_selectedPrice.setText("￥0.00");
        // Two fixed decimals, so 12.5 is shown as "12.50".
        df = new DecimalFormat("0.00");
        uid = AppUtil.getUid();
        Intent intent = getIntent();
        if(intent!=null){
            id = intent.getStringExtra("id");
        }
        loadData();
    }

    /**
     * Sums price times buy_num over the given rows, without looking at checked flags. For example,
     * rows of 99.50×2 and 30×1 give 229.0.
     */
    private double getTotalPrice(List<ShoppingCartBean> mList) {
        double sum = 0;
        int size = mList.size();
        for (int i = 0; i < size; i++) {
            int buyNum = mList.get(i).getBuy_num();
            // A non-empty real_price string is parsed and wins over price; only when it is empty
            // is getPrice used.
            double price = TextUtils.isEmpty(mList.get(i).getReal_price())?mList.get(i).getPrice():Double.parseDouble(mList.get(i).getReal_price());
            sum += (price * buyNum);
        }
        return sum;
    }
    @Override
    public void addListeners() {
        iv_left.setOnClickListener(this);
        btn_startMeasure.setOnClickListener(this);
        iv_share.setOnClickListener(this);
        btn_custom.setOnClickListener(this);
        
        // Forces every row to the box's new state, then redraws the rows and sets the label from
        // the full-list total or zero.
        cb_selectAll.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                //如果是选中，显示所有商品的总价。如果是未选中，显示的是0.00
                boolean isChecked = cb_selectAll.isChecked();
                double price = 0;
                for (ShoppingCartBean cartBean : mList) {
                    cartBean.setChecked(isChecked);
                }
                // The sum of every row is shown only when the box is being checked.
                price = getTotalPrice(mList);
                mAdapter.notifyDataSetChanged();
                
                if (isChecked) {
                    tv_selectedPrice.setText("￥" + df.format(price));
                } else {
                    tv_selectedPrice.setText("￥0.00");
                }
                
            }
            
        });
        //listView的点击
        listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {

            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                update_position = position;
                Intent intent = new Intent(GiveListActivity.this, NewCustomDetailActivity.class);
                // The row's sid is stored through AppUtil, and its lib value goes to the detail
                // screen as the "id" extra.
                AppUtil.saveSid(mList.get(position).getSid());
                intent.putExtra("id", mList.get(position).getLib());//传shoppingCart的LibId
                startActivity(intent);
                
            }
        });
    }
    /**
     * 请求反馈信息
     */
    private void loadData() {
        Map<String, Object> params = new HashMap<String, Object>();
        params.put("uid", uid);
        params.put("fcode", id);
        // Request "207" with the params as a JSON body; DataNet handles the reply.
        new DataNet(this).start("207",new Gson().toJson(params),true);
    }
    private StringBuffer cidBuffer;
    /**
     * Feedback text from the DataNet reply; payClick blocks checkout while it is empty.
     */
    String suggest = "";
    /**
     * 结算
     * @param v
     */
    public void payClick(View v){
        // Checkout is allowed only after a reply has supplied feedback text, and only with at
        // least one checked row.
        if(!TextUtils.isEmpty(suggest)){
            cidBuffer = new StringBuffer();
            for (ShoppingCartBean bean: mList) {
                if(bean.isChecked()){
                    cidBuffer.append(bean.getId()).append(",");
                }
            }
            // Checked ids are joined with commas and the trailing comma is stripped. For example,
            // ids 5 and 8 give "5,8,", which becomes "5,8".
            if(!TextUtils.isEmpty(cidBuffer)){
                if(cidBuffer.toString().endsWith(",")){
                    cidBuffer.deleteCharAt(cidBuffer.length()-1);
                }
                AppUtil.putConfirmOrderDataSource(2);
                Intent intent = new Intent(this, ConfirmOrderActivity.class);
                intent.putExtra("cid", cidBuffer.toString());
                startActivity(intent);
            }else{
                T.showShort(instance, "请选择商品");
            }
        }else{
            T.showShort(instance, "暂无反馈信息，不能结算");
        }
    }
    @Override
    public void onClick(View v) {
        Intent intent = null;
        switch (v.getId()) {
        case R.id.btn_custom:
            intent = new Intent(this, CustomizeFragmentActivity.class);
            startActivity(intent);
            break;
        case R.id.iv_share:
            // Checked ids are joined with "def" and sids with commas. For example, ids 3 and 7
            // give "3def7def", which becomes "3def7" after the last separator is cut.
            StringBuffer id = new StringBuffer();
            StringBuffer sidBuffer = new StringBuffer();
            for (int i = 0; i < mList.size(); i++) {
                if (mList.get(i).isChecked()) {
                    id.append(mList.get(i).getId()).append("def");
                    sidBuffer.append(mList.get(i).getSid()).append(",");
                }
            }
            // An empty id buffer means no row is checked, so the substring calls below never see a
            // missing separator.
            if (id.toString().equals("")) {//没有商品选中
                T.showShort(this, "请选择要分享的商品！");
            } else {
                id = new StringBuffer(id.substring(0, id.lastIndexOf("def")));
                String url = AppUtil.getCartShareUrl(id.toString());
                // Strips the final comma from the sid list in the same way.
                String sid = sidBuffer.substring(0, sidBuffer.lastIndexOf(","));
                ShareWindow shareWindow = new ShareWindow(this, url, "http://mobile.shop.example/Public/images/logo111.png", "我的定制衬衣", url, sid, 1);
                shareWindow.Show(iv_share);
            }
            break;
        case R.id.btn_startMeasure:
            //点击开始量体按钮，跳转到量体页面
            sidStr = "";
            StringBuffer buffer = new StringBuffer();
            // The checked beans themselves go to the measure screen alongside their comma-joined
            // sids.
            List<ShoppingCartBean> shopList = new ArrayList<ShoppingCartBean>();
            for (int i = 0; i < mList.size(); i++) {
                if (mList.get(i).isChecked()) {
                    shopList.add(mList.get(i));
                    buffer.append(mList.get(i).getSid()).append(",");
                }
            }
            if (buffer.toString().equals("")) {//没有商品选中
                T.showShort(this, "请选择商品");
            } else {
                // For example, sids "a" and "b" give "a,b," and sidStr becomes "a,b".
                sidStr = buffer.substring(0, buffer.lastIndexOf(","));
                Intent menIntent = new Intent(this, StartMeasureActivity.class);
                menIntent.putExtra("sidStr", sidStr);
                menIntent.putExtra("intentId", 11);
                // The cast picks the Serializable overload of putExtra; the list is an ArrayList.
                menIntent.putExtra("shopList", (Serializable)shopList);
                startActivity(menIntent);
            }
            break;
        case R.id.iv_left:
            finish();
            break;
        default:
            break;
        }
    }
    
    /**
     * CheckBox的点击改变
     */

    public void onItemCheckBox() {
        // Redraws the rows, then recomputes the select-all state and the total of the checked
        // rows.
        mAdapter.notifyDataSetChanged();
        
        //当有一个未被选中的时候，全选的checkBox设为false
        boolean hasAllChecked = true;
        // An empty list needs its own branch, because hasAllChecked would otherwise stay true and
        // tick select-all.
        if (mList.size() != 0) {
            double price = 0.00;
            for (ShoppingCartBean bean : mList) {
                if (!bean.isChecked()) {
                    hasAllChecked = false;
                } else {
                    // Only checked rows count toward the total, each at the price its row shows.
                    price = price + getTotalPrice(Collections.singletonList(bean));
                }
            }
            // For example, rows 10.00×1 checked, 20.00×2 checked and one unchecked row give an
            // unticked box and "￥50.00".
            cb_selectAll.setChecked(hasAllChecked);
            tv_selectedPrice.setText("￥" + df.format(price));
        } else {
            cb_selectAll.setChecked(false);
            tv_selectedPrice.setText("￥0");
        }
    }
    
    /**
     * 
     * 删除购物车数据
     * @param position
     */
    public void deleteCart(int position){
        // deleteCart overwrites mPosition, and DeleteNet removes the row chosen here once the
        // response succeeds.
        mPosition = position;
        Map<String,Object> param = new HashMap<String,Object>();
        param.put("uid", uid);
        // The server identifies the row by the bean's id, sent as "sc_id".
        param.put("sc_id", mList.get(mPosition).getId());
        // Building DeleteNet captures mList.get(mPosition) right away, so the row is fixed when
        // the request is sent.
        new DeleteNet(this).start("113",new Gson().toJson(param),true);
    }
    
    /**
     * 编辑数量
     * @param position
     * @param number
     */
    public void modifyCartNum(int position,int number){
        // The success handler reads these fields when the reply arrives, so they hold the values
        // of the most recent call.
        mModifyPosition = position;
        mNumber=number;
        Map<String,Object> param = new HashMap<String,Object>();
        param.put("uid", uid);
        param.put("id", mList.get(position).getId());
        param.put("num", number);
        new ModifyCartNumNet(this).start("180",new Gson().toJson(param),true);
    }
    int mNumber = 0;
    int mModifyPosition = 0;
    /**
     * 
     * [反馈信息列表，网络请求]
     */
    class DataNet extends NetConnection {

        public DataNet(Context context) {
            super(context);
        }

        @Override
        public void doNetSucced(JSONObject json) {
            try {
                // The whole reply is mapped onto GiveList; only msgcode 1 updates the screen.
                GiveList bean = new Gson().fromJson(json.toString(), GiveList.class);
                if(bean.getMsgcode()==1){
                    // A missing data object returns early and leaves the layouts as they were.
                    if(bean.getData()==null){return;}
                    suggest = bean.getData().getSuggest();
                    if(!TextUtils.isEmpty(suggest)){
                        et_feedback.setText(suggest);
                    }
                    List<ShoppingCartBean> datas = bean.getData().getData();
                    if(datas!=null && datas.size()>0){
                        // Appends rather than replaces; loadData is called only from initData, so
                        // the list starts empty.
                        mList.addAll(datas);
                        for (ShoppingCartBean bean2 : mList) {
                            // All rows start unchecked, which matches the "￥0.00" label set in
                            // initData.
                            bean2.setChecked(false);
                        }
                        // The adapter is created only here, and select-all, onItemCheckBox and the
                        // delete and modify handlers all call mAdapter.
                        mAdapter = new GiveAdapter(mList, GiveListActivity.this);
                        listView.setAdapter(mAdapter);
                        layout_select.setVisibility(View.VISIBLE);
                        layout_top.setVisibility(View.VISIBLE);
                        view_line.setVisibility(View.VISIBLE);
                        layout_noData.setVisibility(View.GONE);
                    }else{
                        layout_top.setVisibility(View.GONE);
                        view_line.setVisibility(View.GONE);
                        layout_select.setVisibility(View.GONE);
                        layout_noData.setVisibility(View.VISIBLE);
                    }
                }
                } catch (Exception e) {
                    e.printStackTrace();
                }
        }

        @Override
        public void doNetFaild(String ret) {
            // Concatenating with "" turns a null message into the text "null".
            T.showShort(GiveListActivity.this, ret+"");
        }
        
    }
    
    /**
     * 
     * [请求删除的网络访问]
     */
    class DeleteNet extends NetConnection {
        /**
         * Instance initializers run during construction, after super(context), so this captures
         * the bean chosen by deleteCart before any later mPosition change.
         */
        private final ShoppingCartBean mTarget = mList.get(mPosition);
        public DeleteNet(Context context) {
            super(context);
        }
        
        @Override
        public void doNetSucced(JSONObject json) {
            // Any other msgcode leaves the list and the total unchanged, with no message.
            if (json.optInt("msgcode") == 1) {
                //删除成功
                mList.remove(mTarget);
                mAdapter.notifyDataSetChanged();
                T.showShort(GiveListActivity.this,"删除成功");
            }
        }

        @Override
        public void doNetFaild(String ret) {
            T.showShort(GiveListActivity.this, ret+"");
        }
        
    }
    
    /**
     * 
     * [修改数量的网络访问]
     */
    class ModifyCartNumNet extends NetConnection {
        public ModifyCartNumNet(Context context) {
            super(context);
        }
        
        @Override
        public void doNetSucced(JSONObject json) {
            if (json.optInt("msgcode") == 1) {
                //修改成功
                mList.get(mModifyPosition).setBuy_num(mNumber);
                mAdapter.notifyDataSetChanged();
                // Recomputes the checked total with the new quantity; for example, a checked 20.00
                // row changed from 1 to 3 adds 40.00.
                onItemCheckBox();
            }
        }

        @Override
        public void doNetFaild(String ret) {
            T.showShort(GiveListActivity.this, ret+"");
        }
        
    }
    
}
