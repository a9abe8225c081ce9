/*
 * Lets a logged-in user save a name and ID card number, then go on to GiveListActivity once such a
 * pair exists on the server. onResume fetches any saved pair with request code 157, and the OK
 * button validates the input locally and saves it with request code 156. Both requests share mNet.
 * netStatus is set just before each start call and tells doNetSucced which reply it is handling.
 * Success on either path locks the fields, hides the OK button and sets isCustom, which unlocks
 * the custom button.
 */
package com.quavavel.android.ui.activity;

import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import com.google.gson.Gson;
import com.quavavel.android.R;
import com.quavavel.android.base.BaseActivity;
import com.quavavel.android.net.NetConnection;
import com.quavavel.android.ui.activity.give.GiveListActivity;
import com.quavavel.android.utils.AppUtil;
import com.quavavel.android.utils.IdcardValidator;

import java.util.HashMap;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

public class SendActivity extends BaseActivity {

    private Button mOkButton;
    /**
     * isCustom becomes true only after a save succeeds or a fetch returns both fields non-empty.
     */
    private boolean isCustom;
    private EditText mEditID;
    private EditText mEditName;
    /**
     * Holds NET_GETINFO or NET_SENDINFO for the request started most recently. A reply is read by
     * whichever value is current when it arrives.
     */
    private int netStatus;
    private NetConnection mNet;

    private final int NET_GETINFO = 0x01;
    private final int NET_SENDINFO = 0x02;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_send);
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.send_custom_button:
                // Without saved data the user gets a toast and stays here. With saved data this
                // screen is finished, so Back does not return to it.
                if (isCustom) {
                    Intent intent = new Intent(this, GiveListActivity.class);
                    startActivity(intent);
                    finish();
                } else {
                    // Duration 0 is Toast.LENGTH_SHORT.
                    Toast.makeText(this, "请保存姓名身份证信息", 0).show();
                }
                break;
            case R.id.send_ok_button:
                // If the user is not logged in, this goes to login and stops before any field is
                // checked.
                if (!AppUtil.isLogin()) {
                    AppUtil.gotoLogin(this);
                    return;
                }
                String name = mEditName.getText().toString();
                String id = mEditID.getText().toString();
                // The checks run in order: empty name, then empty ID, then IdcardValidator. Only
                // the first failure is shown.
                if (TextUtils.isEmpty(name)) {
                    Toast.makeText(this, "姓名不能为空", 0).show();
                } else if (TextUtils.isEmpty(id)) {
                    Toast.makeText(this, "身份证号不能为空", 0).show();
                } else {
                    IdcardValidator idcardValidator = new IdcardValidator();
                    if (idcardValidator.isValidatedAllIdcard(id)) {
                        // netStatus is set before start so the reply is handled as a save.
                        netStatus = NET_SENDINFO;
                        Map<String, String> params = new HashMap<String, String>();
                        params.put("uid", AppUtil.getUid());
                        params.put("name", name);
                        params.put("card", id);
                        Gson g = new Gson();
                        mNet.start("156",
                                g.toJson(params).toString(), true);
                    } else {
                        Toast.makeText(this, "身份证号输入有误", 0).show();
                    }
                }
                break;
            case R.id.iv_left:
                finish();
                break;
            default:
                break;
        }
    }

    @Override
    public void initViews() {
        ((ImageView)findViewById(R.id.iv_left)).setOnClickListener(this);
        ((TextView)findViewById(R.id.tv_title)).setText("送给他");
        findViewById(R.id.send_custom_button).setOnClickListener(this);
        mEditName = (EditText) findViewById(R.id.send_name_edit);
        mEditID = (EditText) findViewById(R.id.send_id_edit);
        mOkButton = (Button) findViewById(R.id.send_ok_button);
        mOkButton.setOnClickListener(this);
    }

    @Override
    public void initData() {
        mNet = new NetConnection(this) {

            @Override
            public void doNetSucced(JSONObject response) {
                // The reply is dispatched on netStatus, not on anything inside the response.
                switch (netStatus) {
                    case NET_GETINFO:
                        try {
                            int mesCode = response.getInt("msgcode");
                            if (mesCode == 1) {
                                // The fields are filled even if one value is empty, but they are
                                // locked only when both are present.
                                JSONObject data = response.optJSONObject("data");
                                String name = data.optString("name");
                                String id = data.optString("card");
                                mEditID.setText(id);
                                mEditName.setText(name);
                                if (!TextUtils.isEmpty(name)
                                        && !TextUtils.isEmpty(id)) {
                                    mOkButton.setVisibility(View.GONE);
                                    mEditID.setEnabled(false);
                                    mEditName.setEnabled(false);
                                    isCustom = true;
                                }
                            }
                        } catch (JSONException e) {
                            e.printStackTrace();
                        }
                        break;
                    case NET_SENDINFO:
                        try {
                            int mesCode = response.getInt("msgcode");
                            // Only msgcode 1 locks the form. Other codes leave it editable and
                            // show no message.
                            if (mesCode == 1) {
                                mOkButton.setVisibility(View.GONE);
                                mEditID.setEnabled(false);
                                mEditName.setEnabled(false);
                                isCustom = true;
                            }
                        } catch (JSONException e) {
                            e.printStackTrace();
                        }
                        break;
                    default:
                        break;
                }

            }

            // Network failures on both requests are dropped without any message.
            @Override
            public void doNetFaild(String msg) {

            }
        };

    }

    @Override
    public void addListeners() {

    }

    @Override
    protected void onResume() {
        super.onResume();
        // This runs on every resume, including the return from login, so a pair saved elsewhere is
        // loaded. Logged-out users see empty, editable fields.
        if (AppUtil.isLogin()) {
            netStatus = NET_GETINFO;
            Map<String, String> params = new HashMap<String, String>();
            params.put("uid", AppUtil.getUid());
            Gson g = new Gson();
            mNet.start("157",
                    g.toJson(params).toString(), true);
        }
    }
}
