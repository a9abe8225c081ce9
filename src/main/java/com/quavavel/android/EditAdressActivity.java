/*
 * Lets the user pick a region from a wheel and type a detailed address, and posts both on the
 * EventBus each time the address text changes. The wheel starts with two built-in entries. Once
 * the callback passed to g.a receives a JSON reply with status 1, the wheel shows the strings from
 * that reply's info array instead. The field text is shared state: it holds the wheel's last
 * selected item and is read both when the address text changes and when button2 copies it into
 * tv_arena. Tapping tv_arena shows the wheel, and either button hides it again.
 */
package com.quavavel.android;

import de.greenrobot.event.EventBus;

import android.os.Bundle;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.View;
import android.view.View.OnClickListener;
import android.widget.EditText;
import android.widget.TextView;

import com.aigestudio.wheelpicker.WheelPicker;
import com.aigestudio.wheelpicker.WheelPicker.OnItemSelectedListener;
import com.gl.android.utils.ToastUtil;
import com.quavavel.android.base.BaseActivity;
import com.quavavel.android.bean.EventEditAddress;
import com.quavavel.android.utils.ApplicationUtil;

import java.util.ArrayList;

import org.b.a.a.b_2;
import org.b.a.a.g;
import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * 修改地址
 */
public class EditAdressActivity extends BaseActivity implements
		OnClickListener, OnItemSelectedListener {

	/**
	 * Starts as the first built-in wheel entry, so an event posted before any selection still
	 * carries a region.
	 */
	private String text = "北京";
	private WheelPicker wheelCenter;
	private TextView tv_arena;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_edit_adress);

		wheelCenter = (WheelPicker) findViewById(R.id.main_wheel_center);
		wheelCenter.setOnItemSelectedListener(this);
		// The same list object is handed to the wheel and later emptied and refilled by the
		// callback, so it is declared final for use inside the anonymous class.
		final ArrayList list = new ArrayList<>();

		list.add("北京");
		list.add("西安");
		wheelCenter.setData(list);
		wheelCenter.setCyclic(false);
		wheelCenter.setOnItemSelectedListener(this);

		tv_arena = (TextView) findViewById(R.id.tv_arena);
		tv_arena.setOnClickListener(this);

		g.a(ApplicationUtil.getHost()
				+ "/api/Abouts?code=900&param={\"type\":\"3\"}",// 获取城市列表
				new b_2() {
					@Override
					public void onSuccess(String t) {

						try {
							JSONObject jo = new JSONObject(t);
							if (jo.getInt("status") == 1) {
								// Removing every element of the list from itself empties it before
								// the reply's cities are added.
								list.removeAll(list);
								JSONArray jArray = jo.getJSONArray("info");
								for (int i = 0; i < jArray.length(); i++) {
									list.add(jArray.getString(i));
								}
								wheelCenter.setData(list);
								if (!list.isEmpty()) {
									// Resets text to the first loaded entry so it names a row the
									// new data holds; for info ["A","B"], text becomes "A". An
									// empty info array leaves the previous text unchanged.
									text = list.get(0).toString();
								}
							} else {
								ToastUtil.show("获取城市列表失败");
							}
						} catch (JSONException e) {
							e.printStackTrace();
							ToastUtil.show("获取城市列表失败" + e.getMessage());
						}
					}

					@Override
					public void onFailure(Throwable t, int errorNo,
							String strMsg) {
						super.onFailure(t, errorNo, strMsg);
						ToastUtil.show("获取城市列表失败" + t.getMessage());

					}
				});

		EditText et_adress = (EditText) findViewById(R.id.et_adress);
		et_adress.addTextChangedListener(new TextWatcher() {

			@Override
			public void onTextChanged(CharSequence s, int start, int before,
					int count) {
			}

			@Override
			public void beforeTextChanged(CharSequence s, int start, int count,
					int after) {

			}

			@Override
			public void afterTextChanged(Editable s) {
				EventEditAddress eventEditAddress = new EventEditAddress();
				// The region is whatever text holds now, which is the last wheel selection, even
				// if button2 has not yet copied it into tv_arena.
				String nation = text;
				String address = s == null ? "" : s.toString();

				eventEditAddress.arnea = nation;
				eventEditAddress.address = address;
				EventBus.getDefault().post(eventEditAddress);

			}
		});

		findViewById(R.id.button1).setOnClickListener(this);
		findViewById(R.id.button2).setOnClickListener(this);

		findViewById(R.id.iv_left).setOnClickListener(this);

	}

	@Override
	public void onItemSelected(WheelPicker picker, Object data, int position) {
		text = data.toString();
	}

	@Override
	public void onClick(View v) {
		if (v.getId() == R.id.tv_arena) {
			wheelCenter.setVisibility(View.VISIBLE);
		}
		if (v.getId() == R.id.button1) {
			wheelCenter.setVisibility(View.GONE);
		}
		if (v.getId() == R.id.button2) {
			wheelCenter.setVisibility(View.GONE);
			tv_arena.setText(text);
		}
		if (v.getId() == R.id.iv_left) {
			finish();
		}

	}

}
