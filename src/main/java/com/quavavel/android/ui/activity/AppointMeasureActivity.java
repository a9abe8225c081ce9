/*
 * Lets a user book a body-measurement appointment: it checks whether one already exists, collects
 * and validates a contact address, and submits it. One NetConnection serves both requests, so the
 * shared netStatus field records which reply is expected and doNetSucced branches on it. A status
 * reply with ishave and state both 1 opens a dialog offering to re-appoint or wait; any other
 * reply continues to initLocation. The area field is filled either from ChooseAreaActivity's
 * result or from the location callback. The page buttons and the buttons inside both dialogs all
 * register this activity, so every click is handled by the one onClick.
 */
package com.quavavel.android.ui.activity;

import android.app.AlertDialog;
import android.app.Dialog;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import com.google.gson.Gson;
import com.amap.api.location.AMapLocation;
import com.amap.api.location.AMapLocationListener;
import com.quavavel.android.R;
import com.quavavel.android.base.BaseActivity;
import com.quavavel.android.bean.ShoppingCartBean;
import com.quavavel.android.citytest.ChooseAreaActivity;
import com.quavavel.android.net.Net;
import com.quavavel.android.net.NetConnection;
import com.quavavel.android.ui.fragment.CustomizeFragmentActivity;
import com.quavavel.android.utils.AppUtil;
import com.quavavel.android.utils.ApplicationUtil;
import com.quavavel.android.utils.Expression;
import com.quavavel.android.utils.T;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

public class AppointMeasureActivity extends BaseActivity implements AMapLocationListener {

    private TextView tv_title;
    private ImageView iv_left;
    private Button btn_confirm;
    private EditText et_name, et_detail, et_mobile, et_post_code;
    private TextView et_area;
    private String name, mobile, area, detail, post_code;
    /**
     * Sent to the server as is_default; submitData sets it to 1 or 0 from set_default before every
     * submit, so the starting value is never sent.
     */
    private int is_default = 1;
    /**
     * Set in initData; the anonymous NetConnection and the dialog views use it both as the Context
     * and as the click listener.
     */
    private AppointMeasureActivity mContext;
    private String uid = "";
    private String sidStr = "";
    /**
     * The single success callback reads this when the reply arrives, so each request sets it just
     * before calling start; starting a second request before the first replies would change how
     * the first reply is parsed.
     */
    private int netStatus;
    private final int NET_GET_STATUS = 1;
    private final int NET_SUBMIB = 2;
    private NetConnection mNet;
    private CheckBox set_default;
    private List<ShoppingCartBean> shopList;
    /**
     * Stays 0 when the extra is missing; only the values 76 and 77 lead to any action after a
     * submit or a waitMeasure click.
     */
    private int intentId = 0;
    private View layout_address;
    View view, view2;
    View backHome, nowCustom, reAppoint, waitMeasure;
    /**
     * Holds only the status dialog, so that reAppoint can dismiss it; the post-submit dialog is
     * not kept here.
     */
    Dialog dialog;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_appoint_measure);
    }

    public void initLocation() {

    }

    @Override
    public void initViews() {
        tv_title = (TextView) findViewById(R.id.tv_title);
        iv_left = (ImageView) findViewById(R.id.iv_left);
        btn_confirm = (Button) findViewById(R.id.btn_confirm);
        et_name = (EditText) findViewById(R.id.et_name);
        et_mobile = (EditText) findViewById(R.id.et_mobile);
        et_area = (TextView) findViewById(R.id.et_area);
        et_detail = (EditText) findViewById(R.id.et_detail);
        et_post_code = (EditText) findViewById(R.id.et_post_code);
        layout_address = findViewById(R.id.layout_address);
        set_default = (CheckBox) findViewById(R.id.set_default);
    }

    @Override
    public void initData() {
        // Must run before the NetConnection is built and before any dialog registers it as a
        // listener.
        mContext = this;
        uid = ApplicationUtil.sp.getString("uid", "");
        // Dereferences views found in initViews, so initViews must have run first.
        tv_title.setText("预约量体");
        iv_left.setVisibility(View.VISIBLE);
        try {
            intentId = getIntent().getIntExtra("intentId", 0);
        } catch (Exception e) {
            e.printStackTrace();
        }
        mNet = new NetConnection(mContext) {

            @Override
            public void doNetSucced(JSONObject data) {
                switch (netStatus) {
                    case NET_GET_STATUS:
                        try {
                            // getJSONObject throws when "data" is absent, and the catch below then
                            // runs neither the dialog nor initLocation; optInt gives 0 for a
                            // missing flag, which counts as no appointment.
                            JSONObject json = data.getJSONObject("data");
                            int isHave = json.optInt("ishave");
                            int state = json.optInt("state");
                            // Example: ishave 1 and state 1 shows the dialog; ishave 1 with state
                            // 0 goes straight to initLocation.
                            if (isHave == 1 && state == 1) {
                                view2 = LayoutInflater.from(mContext).inflate(R.layout.dialog_appoint2, null);
                                reAppoint = view2.findViewById(R.id.reAppoint);
                                waitMeasure = view2.findViewById(R.id.waitMeasure);
                                reAppoint.setOnClickListener(mContext);
                                waitMeasure.setOnClickListener(mContext);
                                dialog = new AlertDialog.Builder(mContext).setView(view2).create();
                                dialog.show();
                            } else {
                                initLocation();
                            }
                        } catch (JSONException e) {
                            e.printStackTrace();
                        }
                        break;

                    case NET_SUBMIB:
                        try {
                            // getInt throws if msgcode is missing, and the catch ignores it; any
                            // value other than 1 leaves the page as it is.
                            if (data.getInt("msgcode") == 1) {
                                // For 76 the activity opens NewCustomDetailActivity with id "0"
                                // and closes; for 77 it stays open and shows a second dialog whose
                                // buttons both close it.
                                if (intentId == 76) {
                                    Intent it = new Intent(mContext, NewCustomDetailActivity.class);
                                    it.putExtra("id", "0");
                                    startActivity(it);
                                    finish();
                                }
                                if (intentId == 77) {
                                    view = LayoutInflater.from(mContext).inflate(R.layout.dialog_appoint, null);
                                    backHome = view.findViewById(R.id.backHome);
                                    nowCustom = view.findViewById(R.id.nowCustom);
                                    backHome.setOnClickListener(mContext);
                                    nowCustom.setOnClickListener(mContext);
                                    new AlertDialog.Builder(mContext).setView(view).create().show();
                                }
                            }
                        } catch (JSONException e) {
                            e.printStackTrace();
                        }
                        break;

                }
            }

            @Override
            public void doNetFaild(String errorMessage) {
                T.showLong(mContext, "" + errorMessage);
            }
        };
        // The status check runs once, as soon as data setup finishes, and sets netStatus before
        // the user can submit.
        netGetStatus();//获取预约量体状态
    }

    /**
     * 获取预约量体状态
     */
    private void netGetStatus() {
        netStatus = NET_GET_STATUS;
        Map<String, Object> params = new HashMap<String, Object>();
        params.put("uid", uid);
        // Produces a body such as {"uid":"…"}; uid is the empty string when no uid is stored.
        String data = new Gson().toJson(params);
        mNet.start("169", data, true);
    }

    @Override
    public void addListeners() {
        iv_left.setOnClickListener(this);
        btn_confirm.setOnClickListener(this);
        layout_address.setOnClickListener(this);
    }

    @Override
    public void onClick(View v) {
        // Page views and dialog views share this switch, since addListeners and the inflated
        // dialogs all register the activity.
        switch (v.getId()) {
            case R.id.layout_address: // 打开区域选择界面
                Intent intent = new Intent();
                intent.setClass(this, ChooseAreaActivity.class);
                // Request code 123 is what onActivityResult checks to accept the chosen area.
                startActivityForResult(intent, 123);
                break;

            case R.id.btn_confirm: // 提交预约量体信息
                submitData();
                break;
            case R.id.backHome:
                finish();
                break;
            case R.id.nowCustom:
                startActivity(new Intent(mContext, CustomizeFragmentActivity.class));
                finish();
                break;
            case R.id.waitMeasure:
                // For 76, AppUtil.getSizeState decides: false returns RESULT_OK with id "0" to the
                // caller, true opens NewCustomDetailActivity; for 77 the activity simply closes;
                // for any other value nothing happens and the dialog stays open.
                if (intentId == 76) {
                    if (!AppUtil.getSizeState()) {
                        Intent intent1 = new Intent();
                        intent1.putExtra("id", "0");
                        setResult(RESULT_OK, intent1);
                        finish();
                    } else {
                        Intent it = new Intent(mContext, NewCustomDetailActivity.class);
                        it.putExtra("id", "0");
                        startActivity(it);
                        finish();
                    }
                }
                if (intentId == 77) {
                    finish();
                }
                break;
            case R.id.reAppoint:
                // Dismisses the status dialog and continues with the same step as the
                // no-appointment path.
                dialog.dismiss();
                initLocation();
                break;
            case R.id.iv_left:
                finish();
                break;

            default:
                break;
        }
    }

    /**
     * 提交预约
     */
    private void submitData() {
        // A logged-out user is sent to login and no field is read or sent.
        if (!AppUtil.isLogin()) {
            AppUtil.gotoLogin(this);
            return;
        }
        name = et_name.getText().toString().trim();
        mobile = et_mobile.getText().toString().trim();
        area = et_area.getText().toString().trim();
        detail = et_detail.getText().toString().trim();
        post_code = et_post_code.getText().toString().trim();
        // Checks run in order and the first failure shows its message and stops; fields are
        // trimmed first, so all-space input counts as empty. Example: post code "12345" passes the
        // empty check but fails the length check with 5 ≠ 6.
        if (TextUtils.isEmpty(name)) {
            T.showLong(mContext, "姓名不能为空！");
        } else if (TextUtils.isEmpty(mobile)) {
            T.showLong(mContext, "手机号码不能为空！");
        } else if (!Expression.isMobileNO(mobile)) {
            T.showLong(mContext, "手机号码格式错误！");
        } else if (TextUtils.isEmpty(area)) {
            T.showLong(mContext, "省市区不能为空！");
        } else if (TextUtils.isEmpty(detail)) {
            T.showLong(mContext, "详细地址不能为空！");
        } else if (TextUtils.isEmpty(post_code)) {
            T.showLong(mContext, "邮编不能为空！");
        } else if (post_code.length() != 6) {
            T.showLong(this, "邮编长度错误！");
        } else {
            // Only after every check passes is is_default refreshed and the request built.
            if (set_default.isChecked()) {
                is_default = 1;
            } else {
                is_default = 0;
            }
            Map<String, Object> params = new HashMap<String, Object>();
            params.put("uid", uid);
            params.put("rec_people", name);
            params.put("mobile", mobile);
            params.put("address", area);
            params.put("detail_address", detail);
            params.put("post_code", post_code);
            params.put("is_default", is_default);
            String data = new Gson().toJson(params).toString();
            // Set immediately before start so the reply is handled by the NET_SUBMIB branch.
            netStatus = NET_SUBMIB;
            mNet.start("155", data, true);
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // A cancelled pick returns a different resultCode, so the area text is left unchanged.
        if (resultCode == RESULT_OK && requestCode == 123) {
            String province = data.getStringExtra("address");
            et_area.setText(province);
        }
    }

    @Override
    public void onLocationChanged(AMapLocation aMapLocation) {
        try {
            // Without a connection a message is shown and the location update is ignored.
            if (Net.haveInternet(mContext)) {
                // Fields are filled only when the object is non-null and c() returns 0.
                if (aMapLocation != null && aMapLocation.c() == 0) {
                    //定位成功回调信息，设置相关消息
                    StringBuffer address = new StringBuffer();
                    String province = aMapLocation.h();       //获取省
                    String city = aMapLocation.i(); //市信息
                    String district = aMapLocation.j(); //城区信息
                    String detail_address = aMapLocation.g(); //街道信息

                    // Joins the three values with single spaces and skips empty ones; example:
                    // "A", "", "C" gives "A C". This overwrites whatever area or detail text was
                    // already on screen.
                    if (!TextUtils.isEmpty(province)) {
                        address.append(province).append(" ");
                    }
                    if (!TextUtils.isEmpty(city)) {
                        address.append(city).append(" ");
                    }
                    if (!TextUtils.isEmpty(district)) {
                        address.append(district);
                    }
                    et_area.setText(address.toString());
                    et_detail.setText(detail_address);
                }
            } else {
                Toast.makeText(mContext, "网络连接失败！", Toast.LENGTH_LONG).show();
            }
        } catch (Exception e) {
            // Any exception here is only printed, leaving the fields as they were.
            e.printStackTrace();
        }
    }

}
