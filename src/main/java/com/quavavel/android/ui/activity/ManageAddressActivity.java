/*
 * Shows one delivery address taken from the launching intent and lets the user either open it for
 * editing or delete it. initViews binds the widgets, and initData must run after it because it
 * fills those widgets from the intent's AddressBean. initData also builds the NetConnection, which
 * only handles the delete reply. The delete button posts the address id under request code "126",
 * and this screen closes once the reply's msgcode is 1.
 */
package com.quavavel.android.ui.activity;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.text.Selection;
import android.text.Spannable;
import android.view.View;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import com.google.gson.Gson;
import com.quavavel.android.R;
import com.quavavel.android.base.BaseActivity;
import com.quavavel.android.bean.AddressBean;
import com.quavavel.android.net.NetConnection;
import com.quavavel.android.utils.T;

import java.util.HashMap;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

public class ManageAddressActivity extends BaseActivity {
	private TextView tv_title;
	private ImageView iv_left;
	private Button btn_right;
	private Context mContext;
	private EditText et_person;// 收货人姓名
	private EditText et_phone;// 收货人电话
	private TextView tv_provice;// 省份
	private EditText et_detail_address;// 具体地址
	private EditText et_post_code;// 邮政编码
	private CheckBox set_default; // 设置默认地址
	private Button btn_delete; // 删除此地址
	private AddressBean address; // 要修改的地址对象
	/**
	 * Stays empty unless initData finds an address in the intent, and the delete request sends
	 * whatever it holds.
	 */
	private String id = "";
	private NetConnection net;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_manage_receipt_address);
	}

	@Override
	public void initViews() {
		tv_title = (TextView) findViewById(R.id.tv_title);
		iv_left = (ImageView) findViewById(R.id.iv_left);
		btn_right = (Button) findViewById(R.id.btn_right);
		btn_delete = (Button) findViewById(R.id.btn_delete);
		et_person = (EditText) findViewById(R.id.et_person);
		et_phone = (EditText) findViewById(R.id.et_phone);
		tv_provice = (TextView) findViewById(R.id.tv_provice);
		et_detail_address = (EditText) findViewById(R.id.et_detail_address);
		et_post_code = (EditText) findViewById(R.id.et_post_code);
		set_default = (CheckBox) findViewById(R.id.set_default);

	}

	@Override
	public void initData() {
		mContext = this;
		tv_title.setText("管理收货地址");
		iv_left.setVisibility(View.VISIBLE);
		btn_right.setText("修改");
		btn_right.setVisibility(View.VISIBLE);
		btn_right.setBackgroundResource(0);

		try {
			// If the extra is missing or the cast fails, address stays null and the form is left
			// blank; the exception is only printed.
			address = (AddressBean) getIntent().getSerializableExtra("address");
			if (address != null) {
				id = address.getId();
				initAddress(address);
			}
		} catch (Exception e) {
			e.printStackTrace();
		}

		// One callback serves the delete request only; a reply whose msgcode is not 1 does nothing
		// visible and leaves the screen open.
		net = new NetConnection(this) {
			@Override
			public void doNetSucced(JSONObject json) {
				try {
					if (json.getInt("msgcode") == 1) {
						T.showLong(mContext, "删除成功");
						finish();
					}
				} catch (JSONException e) {
					e.printStackTrace();
				}

			}

			@Override
			public void doNetFaild(String error) {
				// Concatenating with "" shows the text "null" instead of throwing when error is
				// null.
				T.showLong(mContext, "" + error);
			}
		};
	}

	private void initAddress(AddressBean address) {
		et_person.setText(address.getUsername());// 收货人姓名
		et_phone.setText(address.getMobile());// 收货人电话
		tv_provice.setText(address.getAddress());// 省份
		et_detail_address.setText(address.getDetails());// 具体地址
		et_post_code.setText(address.getPost_code());// 邮政编码
		// Only a value of exactly 1 counts as default; any other value unchecks the box.
		if (address.getIs_default() == 1) // 设置默认地址
			set_default.setChecked(true);
		else
			set_default.setChecked(false);
		
//     设置cursor是在文本框的末尾    
        CharSequence text = et_person.getText();    
        if (text instanceof Spannable) {    
                Spannable spanText = (Spannable)text;    
                Selection.setSelection(spanText, text.length());    
        }

	}

	@Override
	public void addListeners() {
		iv_left.setOnClickListener(this);
		btn_right.setOnClickListener(this);
		btn_delete.setOnClickListener(this);
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.iv_left:
			finish();
			break;
		case R.id.btn_right:
			// Passes aid 1 and the current address, which may be null, then finishes so this
			// screen is not returned to after editing.
			Intent intent = new Intent(this, ModifyAddressActivity.class);
			intent.putExtra("aid",1);
			intent.putExtra("address", address);
			startActivity(intent);
			finish();
			break;
		case R.id.btn_delete:
			// The request body is the JSON object {"aid": id}.
			Map<String, Object> map = new HashMap<String, Object>();
			map.put("aid", id);
			Gson gson = new Gson();
			net.start("126", gson.toJson(map).toString(), true);
			break;
		default:
			break;
		}

	}

}
