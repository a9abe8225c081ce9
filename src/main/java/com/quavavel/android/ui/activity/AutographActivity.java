/*
 * Edits the user's personal signature with a live count of the characters left out of 50, then
 * saves it to the server. The starting text comes from the "sign" intent extra, and a TextWatcher
 * refreshes the counter after each edit. Saving trims the text, rejects empty or "null" input and
 * text equal to the "sign" value in shared preferences, then sends it. A success reply with
 * msgcode 1 writes the saved text back to preferences, so the next unchanged check compares
 * against it, and closes the screen.
 */
package com.quavavel.android.ui.activity;

import android.os.Bundle;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import com.google.gson.Gson;
import com.quavavel.android.R;
import com.quavavel.android.base.BaseActivity;
import com.quavavel.android.net.NetConnection;
import com.quavavel.android.utils.ApplicationUtil;
import com.quavavel.android.utils.T;

import java.util.HashMap;
import java.util.Map;

import org.json.JSONObject;

/**
 * 个性签名
 */
public class AutographActivity extends BaseActivity {
    private TextView tv_title;
    private ImageView iv_back;
    private Button btn_save;
    private EditText et_content;
    /**
     * autograph holds the text of the latest save attempt; the success callback stores it, so
     * onClick must set it before starting the request.
     */
    private String uid = "", autograph = "";
    private TextView tv_num;
    private NetConnection mNet;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_autograph);
    }

    @Override
    public void initViews() {
        tv_title = (TextView) findViewById(R.id.tv_title);
        iv_back = (ImageView) findViewById(R.id.iv_left);
        btn_save = (Button) findViewById(R.id.btn_right);
        iv_back.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View arg0) {
                finish();
            }
        });
        et_content = (EditText) findViewById(R.id.et_content);
        tv_num = (TextView) findViewById(R.id.tv_num);
    }

    @Override
    public void initData() {
        tv_title.setText("个性签名");
        iv_back.setVisibility(View.VISIBLE);
        btn_save.setText("保存");
        btn_save.setVisibility(View.VISIBLE);
        uid = ApplicationUtil.sp.getString("uid", "");
        // The counter shows 50 minus the text length; "50" covers the empty case.
        tv_num.setText("50");
        try {
            String signature = getIntent().getStringExtra("sign");
            // The literal text "null", in any letter case, is treated as no signature.
            if (TextUtils.isEmpty(signature) || signature.equalsIgnoreCase("null")) {
                et_content.setText("");
            } else {
                et_content.setText(signature);
                et_content.setSelection(signature.length());
                // Example: "hello" puts the cursor after its 5 characters and shows 45.
                tv_num.setText("" + (50 - signature.length()));
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        mNet = new NetConnection(this) {

            @Override
            public void doNetSucced(JSONObject data) {
                try {
                    // Any other msgcode leaves the screen open with no message.
                    if (data.getInt("msgcode") == 1) {
                        ApplicationUtil.editor.putString("sign", autograph).commit();
                        finish();
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }

            @Override
            public void doNetFaild(String errorMessage) {
                T.showLong(AutographActivity.this, "" + errorMessage);
            }
        };
    }

    @Override
    public void addListeners() {
        btn_save.setOnClickListener(this);
        et_content.addTextChangedListener(new TextWatcher() {

            @Override
            public void onTextChanged(CharSequence arg0, int arg1, int arg2, int arg3) {

            }

            @Override
            public void beforeTextChanged(CharSequence arg0, int arg1, int arg2, int arg3) {

            }

            @Override
            public void afterTextChanged(Editable arg0) {
                // Counts every character, including leading and trailing spaces that the save step
                // trims away.
                tv_num.setText("" + (50 - arg0.toString().length()));
            }
        });
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.btn_right:
                autograph = et_content.getText().toString().trim();
                // The trimmed text is what gets checked, sent and stored; for example "  hi " is
                // saved as "hi".
                if (TextUtils.isEmpty(autograph) || autograph.equalsIgnoreCase("null")) {
                    T.showLong(this, "签名内容不能为空！");
                } else {
                    // Compares with the stored preference, not the intent extra; when no "sign" is
                    // stored the default "" never matches non-empty text, so the request is sent.
                    String tempSign = ApplicationUtil.sp.getString("sign", "");
                    if (tempSign.equals(autograph)) {
                        T.showLong(this, "签名内容未做修改！");
                    } else {
                        Map<String, Object> params = new HashMap<String, Object>();
                        params.put("uid", uid);
                        params.put("sign", autograph);
                        String data = new Gson().toJson(params);
                        mNet.start("168", data, true);
                    }
                }
                break;

            default:
                break;
        }
    }
}
