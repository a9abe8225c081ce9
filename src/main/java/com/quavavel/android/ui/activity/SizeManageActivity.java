/*
 * Lists the user's saved size records and lets the user delete one from a long-press menu, add
 * one, or pick one. On every resume the list is cleared and request 150 is sent with the user's
 * uid; the reply is appended to the list that SizeDataAdapter shares. codeInt holds the code of
 * the last started request and decides how doNetSucced reads a reply, while mPosition carries the
 * long-pressed row to the delete reply. Tapping a row either returns its id to the caller through
 * setResult or opens a detail or edit screen, depending on AppUtil.getSizeState() and the
 * "isCustom" extra.
 */
package com.quavavel.android.ui.activity;

import android.content.Intent;
import android.os.Bundle;
import android.view.ContextMenu;
import android.view.MenuItem;
import android.view.View;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.google.gson.Gson;
import com.quavavel.android.R;
import com.quavavel.android.adapter.SizeDataAdapter;
import com.quavavel.android.base.BaseActivity;
import com.quavavel.android.bean.MarkBean;
import com.quavavel.android.gsonbean.Mark;
import com.quavavel.android.net.NetConnection;
import com.quavavel.android.utils.AppUtil;
import com.quavavel.android.utils.T;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONObject;

/**
 * 尺码管理 Activity
 */
public class SizeManageActivity extends BaseActivity {

    /**
     * Index of the row chosen for deletion; it is -1 until a context item is picked and is used
     * again when the 153 reply arrives.
     */
    private int mPosition = -1;
    private int codeInt = 0;
    /**
     * The same list object is given to the adapter, so every change to it must be followed by
     * notifyDataSetChanged.
     */
    private List<MarkBean> list;
    private SizeDataAdapter adapter;
    private NetConnection mNet;

    /*UI*/
    private TextView tv_title, tv_noData;
    private ImageView iv_left;
    private Button btn_add, btn_right;
    private ListView listView;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_data_manage);

        // Registering the list makes a long press open the menu built in onCreateContextMenu.
        registerForContextMenu(listView);
    }

    @Override
    public void onCreateContextMenu(ContextMenu menu, View v, ContextMenu.ContextMenuInfo menuInfo) {
        super.onCreateContextMenu(menu, v, menuInfo);
        // A single item with id 0, which onContextItemSelected matches to start a delete.
        menu.add(0, 0, 0, "删除");
    }

    @Override
    public boolean onContextItemSelected(MenuItem item) {
        AdapterView.AdapterContextMenuInfo info = (AdapterView.AdapterContextMenuInfo) item.getMenuInfo();
        // The row's position in the adapter, used directly as an index into list.
        mPosition = info.position;
        switch (item.getItemId()) {
            case 0:
                codeInt = 153;
                Map<String, String> params = new HashMap<>();
                // Sends the record id and uid; the row is only removed from the list after the
                // reply reports msgcode 1.
                params.put("id", list.get(mPosition).getId());
                params.put("uid", AppUtil.getUid());
                String json = new Gson().toJson(params);
                mNet.start("153", json, true);
                break;
        }
        return super.onContextItemSelected(item);
    }

    @Override
    public void initViews() {
        tv_title = (TextView) findViewById(R.id.tv_title);
        iv_left = (ImageView) findViewById(R.id.iv_left);
        tv_title.setText("尺码管理");
        iv_left.setVisibility(View.VISIBLE);
        iv_left.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                finish();
            }
        });

        btn_right = (Button) findViewById(R.id.btn_right);
        btn_right.setText("添加尺码");
        // Any click handled by this activity's onClick opens AddSizeActivity.
        btn_right.setOnClickListener(this);

        listView = (ListView) findViewById(R.id.listView);
        btn_add = (Button) findViewById(R.id.btn_add);
        tv_noData = (TextView) findViewById(R.id.tv_noData);
    }

    @Override
    public void initData() {
        list = new ArrayList<>();
        adapter = new SizeDataAdapter(this, list);
        listView.setAdapter(adapter);

        // In custom mode the title-bar add button is hidden, though btn_add still opens
        // AddSizeActivity.
        if (getIntent() != null && getIntent().getBooleanExtra("isCustom", false)) { //自定义
            btn_right.setVisibility(View.GONE);
        } else {
            btn_right.setVisibility(View.VISIBLE);
        }

        mNet = new NetConnection(this) {
            @Override
            public void doNetSucced(JSONObject json) {
                try {
                    if (codeInt == 150) {
                        Mark mark = new Gson().fromJson(json.toString(), Mark.class);
                        if (mark.getMsgcode() == 1) {
                            List<MarkBean> _list = mark.getData().getList();
                            int size = 0;
                            if (_list != null && _list.size() > 0) {
                                // Rows are appended; onResume has already emptied the list, so
                                // earlier loads are not repeated. An empty or missing list leaves
                                // size at 0, which shows the no-data text.
                                list.addAll(_list);
                                size = list.size();
                            }

                            /*设置是否加载数据*/
                            isLoadData(size);

                            adapter.notifyDataSetChanged();
                        }
                    } else if (codeInt == 153) {//删除数据
                        if (json.getInt("msgcode") == 1) {
                            T.showShort(SizeManageActivity.this, "删除成功");

                            // The int overload removes by index, the row saved in mPosition when
                            // the menu item was chosen.
                            list.remove(mPosition);
                            if (list != null) {
                                int size = list.size();

                                /*设置是否加载数据*/
                                isLoadData(size);
                            }

                            adapter.notifyDataSetChanged();
                        }
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }

            @Override
            public void doNetFaild(String msg) {
                T.showShort(SizeManageActivity.this, "" + msg);
            }
        };
    }

    @Override
    protected void onResume() {
        super.onResume();

        // Clearing before the new request keeps rows from doubling when the 150 reply appends
        // again.
        if (list != null) {
            list.clear();
            adapter.notifyDataSetChanged();
        } else {
            list = new ArrayList<>();
        }
        // Depends on mNet having been built in initData.
        initNet();
    }

    private void initNet() {
        codeInt = 150;
        Map<String, String> params = new HashMap<>();
        params.put("uid", AppUtil.getUid());
        String json = new Gson().toJson(params);
        mNet.start("150", json, true);
    }

    @Override
    public void addListeners() {
        btn_add.setOnClickListener(this);
        listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> adapterView, View view, int i, long l) {
                // When size state is false the screen acts as a picker: it returns the chosen id
                // with RESULT_OK and closes.
                if (!AppUtil.getSizeState()) {
                    Intent intent = new Intent();
                    intent.putExtra("id", list.get(i).getId());
                    setResult(RESULT_OK, intent);
                    finish();
                } else {
                    // Custom mode opens NewCustomDetailActivity; otherwise the record opens in
                    // ModifySizeActivity.
                    if (getIntent() != null && getIntent().getBooleanExtra("isCustom", false)) { //自定义
                        Intent intent = new Intent(SizeManageActivity.this, NewCustomDetailActivity.class);
                        intent.putExtra("id", list.get(i).getId());
                        startActivity(intent);
                    } else {
                        Intent intent = new Intent(SizeManageActivity.this, ModifySizeActivity.class);
                        intent.putExtra("id", list.get(i).getId());
                        startActivity(intent);
                    }
                }
            }
        });
    }

    @Override
    public void onClick(View view) {
        // Both btn_add and btn_right use this handler, so it ignores which view was clicked.
        startActivity(new Intent(this, AddSizeActivity.class));
    }

    /**
     * 设置是否加载数据
     */
    private void isLoadData(int size) {
        // A positive count shows the list; zero hides it and shows the no-data text instead.
        if (size > 0) {
            listView.setVisibility(View.VISIBLE);
            tv_noData.setVisibility(View.GONE);
        } else {
            listView.setVisibility(View.GONE);
            tv_noData.setVisibility(View.VISIBLE);
        }
    }
}
