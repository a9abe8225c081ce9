/*
 * Offers four ways to supply a size, starts each one for a result with request code 1, and relays
 * the picked id back to its own caller. onActivityResult treats all four alike. On RESULT_OK it
 * records the size state through AppUtil, returns the child's id extra with RESULT_OK and
 * finishes.
 */
package com.quavavel.android.ui.activity;

import android.content.Intent;
import android.os.Bundle;
import android.util.Log;
import android.view.View;

import com.quavavel.android.R;
import com.quavavel.android.base.BaseActivity;
import com.quavavel.android.ui.activity.size.StandardSizeActivity;
import com.quavavel.android.utils.AppUtil;

public class SetSizeActivity extends BaseActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_set_size);
        // Logs the sid saved through AppUtil at error level.
        Log.e("SetSize", "getSid" + AppUtil.getSid());
    }

    @Override
    public void onClick(View v) {

    }

    @Override
    public void initViews() {
        findViewById(R.id.size_close).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
    }

    @Override
    public void initData() {

    }

    @Override
    public void addListeners() {

    }

    /**
     * Unlike the other three, this passes intentId 76 instead of isCustom.
     */
    public void appointMeasure(View v) {
        Intent appoMeas = new Intent(this, AppointMeasureActivity.class);
        appoMeas.putExtra("intentId", 76);
        startActivityForResult(appoMeas, 1);
    }

    public void selfMeasure(View v) {
        Intent selfMeas = new Intent(this, AddSizeActivity.class);
        selfMeas.putExtra("isCustom", true);
        startActivityForResult(selfMeas, 1);
    }

    public void standardSize(View v) {
        Intent standSize = new Intent(this, StandardSizeActivity.class);
        standSize.putExtra("isCustom", true);
        startActivityForResult(standSize, 1);
    }

    public void historyMeasureData(View v) {
        Intent historySize = new Intent(this, SizeManageActivity.class);
        historySize.putExtra("isCustom", true);
        startActivityForResult(historySize, 1);
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // A cancelled child leaves this screen open. Only RESULT_OK with request code 1 is
        // relayed.
        if (resultCode == RESULT_OK) {
            if (requestCode == 1) {
                AppUtil.saveSizeState(true);
                // The child's id is forwarded under the same key, id.
                String size = data.getStringExtra("id");
                Intent intent = new Intent();
                intent.putExtra("id", size);
                setResult(RESULT_OK, intent);
                finish();
            }
        }
    }
}
