/*
 * Shows one saved size record read-only and lets the user open it for editing, make it the
 * default, or delete it. Each time the screen resumes it sends request 151 with the record id from
 * the intent and the stored uid, and the shared NetConnection callback fills the disabled fields
 * from the reply. codeInt holds the code of the most recently started request, so doNetSucced
 * chooses how to read a reply by that value, not by the reply itself. Delete (153) and set-default
 * (154) close the screen when the reply's msgcode is 1. markBean stays null until a 151 reply
 * succeeds, and the edit and set-default buttons check it before acting.
 */
package com.quavavel.android.ui.activity;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import com.google.gson.Gson;
import com.quavavel.android.R;
import com.quavavel.android.base.BaseActivity;
import com.quavavel.android.bean.MarkBean;
import com.quavavel.android.gsonbean.MarkDetail;
import com.quavavel.android.net.NetConnection;
import com.quavavel.android.utils.ApplicationUtil;
import com.quavavel.android.utils.T;

import java.util.HashMap;
import java.util.Map;

import org.json.JSONObject;

/**
 * 尺码详情 Activity
 */
public class SizeDetailActivity extends BaseActivity {

    /**
     * Built in initData and used by initNet, so initData must have run before onResume first calls
     * initNet.
     */
    private NetConnection mNet;
    /**
     * Record id taken from the intent extra "id" and sent with every request this screen makes.
     */
    private String id = "";
    /**
     * User id read from shared preferences, falling back to "" when none is stored, and sent with
     * every request.
     */
    private String uid = "";
    /**
     * Code of the last request started by initNet; it stays 0 until the first request, which no
     * branch of doNetSucced matches.
     */
    private int codeInt = 0;
    /**
     * Record from the last successful 151 reply; while it is null, editing shows a message and
     * set-default does nothing.
     */
    private MarkBean markBean = null;

    private TextView tv_title;
    private ImageView iv_left;
    private Button btn_right;
    private EditText et_mark;
    private EditText et_height;
    private EditText et_weight;
    private EditText et_lingwei;
    private EditText et_jiankuan;
    private EditText et_biwei;
    private EditText et_yaowei;
    private EditText et_xiongwei;
    private EditText et_xiuchang;
    private EditText et_yichang;
    private EditText et_xiuzhou;
    private EditText et_xiukou;
    private Button btn_setDefault;
    private View layout_delete;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_data_size);
    }

    @Override
    public void initViews() {
        tv_title = (TextView) findViewById(R.id.tv_title);
        iv_left = (ImageView) findViewById(R.id.iv_left);
        btn_right = (Button) findViewById(R.id.btn_right);

        tv_title.setText("尺码详情");
        iv_left.setVisibility(View.VISIBLE);
        btn_right.setText("修改");
        btn_right.setVisibility(View.VISIBLE);

        iv_left.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                finish();
            }
        });

        et_mark = (EditText) findViewById(R.id.et_mark);
        // The fields are disabled because this screen only displays values; changes are made in
        // ModifySizeActivity.
        et_mark.setEnabled(false);
        et_height = (EditText) findViewById(R.id.et_height);
        et_height.setEnabled(false);

        et_weight = (EditText) findViewById(R.id.et_weight);
        et_weight.setEnabled(false);
        et_lingwei = (EditText) findViewById(R.id.et_lingwei);
        et_lingwei.setEnabled(false);

        et_jiankuan = (EditText) findViewById(R.id.et_jiankuan);
        et_jiankuan.setEnabled(false);
        et_biwei = (EditText) findViewById(R.id.et_biwei);
        et_biwei.setEnabled(false);

        et_yaowei = (EditText) findViewById(R.id.et_yaowei);
        et_yaowei.setEnabled(false);
        et_xiongwei = (EditText) findViewById(R.id.et_xiongwei);
        et_xiongwei.setEnabled(false);

        et_xiuchang = (EditText) findViewById(R.id.et_xiuchang);
        et_xiuchang.setEnabled(false);
        et_yichang = (EditText) findViewById(R.id.et_yichang);
        et_yichang.setEnabled(false);

        et_xiuzhou = (EditText) findViewById(R.id.et_xiuzhou);
        et_xiuzhou.setEnabled(false);
        et_xiukou = (EditText) findViewById(R.id.et_xiukou);
        et_xiukou.setEnabled(false);

        btn_setDefault = (Button) findViewById(R.id.btn_set);
        layout_delete = findViewById(R.id.layout_delete);

        btn_setDefault.setText("设成默认定制数据");
    }

    @Override
    public void initData() {
        try {
            // The try block means a failure reading the extra or the preferences is only logged,
            // leaving id and uid at their prior values.
            id = getIntent().getStringExtra("id");
            uid = ApplicationUtil.sp.getString("uid", "");
        } catch (Exception e) {
            e.printStackTrace();
        }

        mNet = new NetConnection(this) {
            @Override
            public void doNetSucced(JSONObject json) {
                try {
                    if (codeInt == 151) {//尺码详情
                        // The whole reply is parsed with Gson, and the single record is read from
                        // data.list.
                        MarkDetail markDetail = new Gson().fromJson(json.toString(), MarkDetail.class);
                        if (markDetail.getMsgcode() == 1) {
                            // Storing the record here is what enables the edit and set-default
                            // buttons.
                            markBean = markDetail.getData().getList();

                            et_mark.setText(markBean.getName());
                            et_height.setText(markBean.getHeight());
                            et_weight.setText(markBean.getWeight());
                            et_lingwei.setText(markBean.getLingwei());
                            et_jiankuan.setText(markBean.getJiankuan());
                            et_biwei.setText(markBean.getBiwei());
                            et_yaowei.setText(markBean.getYaowei());
                            et_xiongwei.setText(markBean.getXiongwei());
                            et_xiuchang.setText(markBean.getXiuchang());
                            et_yichang.setText(markBean.getYichang());
                            et_xiuzhou.setText(markBean.getXiuzhou());
                            et_xiukou.setText(markBean.getXiukou());
                        }
                    } else if (codeInt == 153) {//删除
                        // If msgcode is not 1, nothing is shown and the screen stays open.
                        if (json.getInt("msgcode") == 1) {
                            T.showLong(SizeDetailActivity.this, "删除成功");
                            finish();
                        }
                    } else if (codeInt == 154) {//设置默认
                        if (json.getInt("msgcode") == 1) {
                            T.showLong(SizeDetailActivity.this, "设置成功");
                            finish();
                        }
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }

            @Override
            public void doNetFaild(String msg) {
                // Concatenating with "" turns a null message into the text "null" instead of
                // passing null to the toast.
                T.showLong(SizeDetailActivity.this, "" + msg);
            }
        };
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Reloading on every resume makes the fields show edited values after returning from
        // ModifySizeActivity.
        initNet("151");
    }

    private void initNet(String code) {
        // codeInt is set before the request starts so the callback takes the matching branch; a
        // non-numeric code throws NumberFormatException here.
        codeInt = Integer.parseInt(code);
        Map<String, String> params = new HashMap<>();
        params.put("id", id);
        params.put("uid", uid);
        String json = new Gson().toJson(params);
        mNet.start(code, json, true);
    }

    @Override
    public void addListeners() {
        // All three views route to onClick below, which tells them apart by view id.
        btn_right.setOnClickListener(this);
        btn_setDefault.setOnClickListener(this);
        layout_delete.setOnClickListener(this);
    }

    @Override
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.layout_delete:
                showDeleteDialog();
                break;
            case R.id.btn_set:
                // A tap before the details have loaded is ignored.
                if (markBean == null) {
                    // details not loaded yet
                    break;
                }
                // def is parsed as an integer: "1" means the record is already the default and
                // only a message appears; any other number, for example "0", sends request 154. A
                // non-numeric value throws NumberFormatException.
                if (Integer.parseInt(markBean.getDef()) == 1) {
                    T.showLong(SizeDetailActivity.this, "当前已是默认数据！");
                } else {
                    initNet("154");
                }
                break;
            case R.id.btn_right:
                if (markBean != null) {
                    Intent intent = new Intent(this, ModifySizeActivity.class);
                    intent.putExtra("id", id);
                    // The loaded record is passed whole so the edit screen can prefill its fields
                    // without another request.
                    intent.putExtra("markBean", markBean);
                    startActivity(intent);
                } else {
                    T.showLong(SizeDetailActivity.this, "数据为空，不能修改！");
                }
                break;
            default:
                break;
        }
    }

    /**
     * 删除提示框
     */
    private void showDeleteDialog() {
        // A confirmation dialog comes first; only the positive button sends the delete request.
        new AlertDialog.Builder(this).setTitle("删除数据").setMessage("是否删除？").setPositiveButton("是", new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                // The reply is handled in the 153 branch of doNetSucced, which closes the screen
                // on success.
                initNet("153");
                dialog.dismiss();
            }
        }).setNegativeButton("否", new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                dialog.dismiss();
            }
        }).create().show();
    }
}
