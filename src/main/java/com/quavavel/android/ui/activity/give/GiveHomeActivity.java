/*
 * Landing screen for the gift feature. The title bar gets a back arrow that finishes the screen
 * and a right button that opens CustomizeFragmentActivity. onGiveStart opens GiveStartActivity
 * when the user is logged in and LoginActivity otherwise. onCreate only sets the layout; the title
 * bar is set up in initViews, and the other overrides are empty.
 */
package com.quavavel.android.ui.activity.give;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;

import com.quavavel.android.R;
import com.quavavel.android.base.BaseActivity;
import com.quavavel.android.ui.activity.LoginActivity;
import com.quavavel.android.ui.fragment.CustomizeFragmentActivity;
import com.quavavel.android.utils.AppUtil;

/**
 * 送给他首页
 */
public class GiveHomeActivity extends BaseActivity {

    private TextView tv_title;
    private ImageView iv_left;
    private Button btn_right;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_give_home);
    }

    @Override
    public void initViews() {
        tv_title = (TextView) findViewById(R.id.tv_title);
        iv_left = (ImageView) findViewById(R.id.iv_left);

        tv_title.setText("送给他");
        iv_left.setVisibility(View.VISIBLE);

        iv_left.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });

        btn_right = (Button) findViewById(R.id.btn_right);
        btn_right.setText("去定制");
        btn_right.setVisibility(View.VISIBLE);
        btn_right.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                startActivity(new Intent(GiveHomeActivity.this, CustomizeFragmentActivity.class));
            }
        });
    }

    @Override
    public void initData() {

    }

    @Override
    public void addListeners() {

    }

    @Override
    public void onClick(View v) {

    }

    /**
     * Public and taking a View, the shape Android needs for a handler named in a layout's onClick
     * attribute. No code in this class registers it as a listener.
     */
    public void onGiveStart(View v) {
        // When not logged in, only the login screen is opened from here.
        if (AppUtil.isLogin()){
            startActivity(new Intent(this, GiveStartActivity.class));
        }else{
            startActivity(new Intent(this, LoginActivity.class));
        }
    }
}
