/*
 * Lets the user fill six button slots with pictures picked from a grid of three fixed button
 * images. The radio group sets iv_style. In same style mode a grid tap paints all six slots with
 * one picture. In custom mode the user first taps a slot, which stores its number in iv_flag and
 * outlines it, and a grid tap then paints only that slot. initData relies on the views looked up
 * in initViews, and addListeners registers this activity for the title bar, the six slots and the
 * grid.
 */
package com.quavavel.android.ui.activity;

import android.content.Context;
import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.RadioGroup;
import android.widget.TextView;

import com.nostra13.universalimageloader.core.ImageLoader;
import com.handmark.pulltorefresh.library.PullToRefreshBase;
import com.handmark.pulltorefresh.library.PullToRefreshGridView;
import com.quavavel.android.R;
import com.quavavel.android.adapter.ButtonAdapter;
import com.quavavel.android.base.BaseActivity;
import com.quavavel.android.bean.ButtonBean;
import com.quavavel.android.net.NetConnection;
import com.quavavel.android.utils.Refresh;
import com.quavavel.android.utils.T;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONObject;

public class ButtonActivity extends BaseActivity implements AdapterView.OnItemClickListener {
	private Context mContext;
	private NetConnection net;
	private ImageLoader loader;
	private TextView tv_title;
	private ImageView iv_left;
	private Button btn_right;
	private RadioGroup radioGroup;
	private ImageView iv_button, iv_button2, iv_button3, iv_button4, iv_button5, iv_button6;
	private PullToRefreshGridView mGridView;
	private ButtonAdapter mAdapter;
	private List<ButtonBean> mList;

	/**
	 * Stays 0 until a radio button is checked, and until then onItemClick only shows a prompt; 1
	 * is set by rb_sameStyle and 2 by rb_customStyle.
	 */
	private int iv_style = 0;// 1--通用扣，2--定制扣
	/**
	 * Slot that the next grid tap fills in custom style, with 0 meaning no slot tapped yet; only
	 * onClick sets it, so switching style does not reset it.
	 */
	private int iv_flag = 0;// 1-iv_button，2-iv_button2，3-iv_button3，4-iv_button4，5-iv_button5，6-iv_button6

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_button);
	}

	@Override
	public void initViews() {
		tv_title = (TextView) findViewById(R.id.tv_title);
		iv_left = (ImageView) findViewById(R.id.iv_left);
		btn_right = (Button) findViewById(R.id.btn_right);
		radioGroup = (RadioGroup) findViewById(R.id.radioGroup);
		iv_button = (ImageView) findViewById(R.id.iv_button);
		iv_button2 = (ImageView) findViewById(R.id.iv_button2);
		iv_button3 = (ImageView) findViewById(R.id.iv_button3);
		iv_button4 = (ImageView) findViewById(R.id.iv_button4);
		iv_button5 = (ImageView) findViewById(R.id.iv_button5);
		iv_button6 = (ImageView) findViewById(R.id.iv_button6);
		mGridView = (PullToRefreshGridView) findViewById(R.id.gridView);
	}

	@Override
	public void initData() {
		mContext = this;
		tv_title.setText("纽扣");
		iv_left.setVisibility(View.VISIBLE);
		btn_right.setText("保存");
		btn_right.setVisibility(View.VISIBLE);
		// Pull gestures are disabled; the grid is filled locally below and never reloaded.
		Refresh.initRefresh(mGridView, PullToRefreshBase.Mode.DISABLED);
		mList = new ArrayList<ButtonBean>();
		// The adapter gets the same list object, so entries added to mList later appear once
		// notifyDataSetChanged is called.
		mAdapter = new ButtonAdapter(mContext, mList);
		mGridView.setAdapter(mAdapter);

		loader = ImageLoader.getInstance();

		// 网络请求部分
		net = new NetConnection(this) {
			@Override
			public void doNetSucced(JSONObject object) {
				mAdapter.notifyDataSetChanged();
			}

			@Override
			public void doNetFaild(String failedMsg) {
				T.showLong(mContext, "" + failedMsg);
			}
		};

		// imgs and names are parallel arrays read with the same index, so the loop bound 3 must
		// not exceed either length or the lookup throws.
		int[] imgs = { R.drawable.icon_button_gold, R.drawable.icon_button_taper, R.drawable.icon_button_black };
		String[] names = { "金色金属扣", "锥形水晶扣", "黑色水晶扣" };
		for (int i = 0, n = 3; i < n; i++) {
			ButtonBean bean = new ButtonBean();
			// Ids are the positions as text, so the taper entry at i = 1 gets id "1" along with
			// its image and name.
			bean.setId("" + i);
			bean.setImg(imgs[i]);
			bean.setName(names[i]);
			mList.add(bean);
		}
		mAdapter.notifyDataSetChanged();
	}

	@Override
	public void addListeners() {
		iv_left.setOnClickListener(this);
		btn_right.setOnClickListener(this);
		iv_button.setOnClickListener(this);
		iv_button2.setOnClickListener(this);
		iv_button3.setOnClickListener(this);
		iv_button4.setOnClickListener(this);
		iv_button5.setOnClickListener(this);
		iv_button6.setOnClickListener(this);
		mGridView.setOnItemClickListener(this);
		// Every check change sets the mode and calls setDefaultImg, so pictures chosen under the
		// previous mode are discarded.
		radioGroup.setOnCheckedChangeListener(new RadioGroup.OnCheckedChangeListener() {
			@Override
			public void onCheckedChanged(RadioGroup group, int checkedId) {
				switch (checkedId) {
				case R.id.rb_sameStyle:
					iv_style = 1;
					setDefaultImg();
					break;
				case R.id.rb_customStyle:
					iv_style = 2;
					setDefaultImg();
					break;
				default:
					break;
				}
			}
		});
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.iv_button:
			iv_flag = 1;
			setImgBg(iv_style, iv_button, R.drawable.bg_stroke_red);
			setImgBg(iv_style, iv_button2, 0);
			setImgBg(iv_style, iv_button3, 0);
			setImgBg(iv_style, iv_button4, 0);
			setImgBg(iv_style, iv_button5, 0);
			setImgBg(iv_style, iv_button6, 0);
			break;
		case R.id.iv_button2:
			iv_flag = 2;
			setImgBg(iv_style, iv_button2, R.drawable.bg_stroke_red);
			setImgBg(iv_style, iv_button, 0);
			setImgBg(iv_style, iv_button3, 0);
			setImgBg(iv_style, iv_button4, 0);
			setImgBg(iv_style, iv_button5, 0);
			setImgBg(iv_style, iv_button6, 0);
			break;
		case R.id.iv_button3:
			iv_flag = 3;
			setImgBg(iv_style, iv_button3, R.drawable.bg_stroke_red);
			setImgBg(iv_style, iv_button, 0);
			setImgBg(iv_style, iv_button2, 0);
			setImgBg(iv_style, iv_button4, 0);
			setImgBg(iv_style, iv_button5, 0);
			setImgBg(iv_style, iv_button6, 0);
			break;
		case R.id.iv_button4:
			iv_flag = 4;
			setImgBg(iv_style, iv_button4, R.drawable.bg_stroke_red);
			setImgBg(iv_style, iv_button, 0);
			setImgBg(iv_style, iv_button2, 0);
			setImgBg(iv_style, iv_button3, 0);
			setImgBg(iv_style, iv_button5, 0);
			setImgBg(iv_style, iv_button6, 0);
			break;
		case R.id.iv_button5:
			iv_flag = 5;
			setImgBg(iv_style, iv_button5, R.drawable.bg_stroke_red);
			setImgBg(iv_style, iv_button, 0);
			setImgBg(iv_style, iv_button2, 0);
			setImgBg(iv_style, iv_button3, 0);
			setImgBg(iv_style, iv_button4, 0);
			setImgBg(iv_style, iv_button6, 0);
			break;
		case R.id.iv_button6:
			iv_flag = 6;
			setImgBg(iv_style, iv_button6, R.drawable.bg_stroke_red);
			setImgBg(iv_style, iv_button, 0);
			setImgBg(iv_style, iv_button2, 0);
			setImgBg(iv_style, iv_button3, 0);
			setImgBg(iv_style, iv_button4, 0);
			setImgBg(iv_style, iv_button5, 0);
			break;
		case R.id.iv_left:
			finish();
			break;
		default:
			break;
		}
	}

	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
		ButtonBean bean = mList.get(position);
		if (iv_style == 1) {
			iv_button.setImageResource(bean.getImg());
			iv_button2.setImageResource(bean.getImg());
			iv_button3.setImageResource(bean.getImg());
			iv_button4.setImageResource(bean.getImg());
			iv_button5.setImageResource(bean.getImg());
			iv_button6.setImageResource(bean.getImg());
		} else if (iv_style == 2) {
			if (iv_flag == 0) {
				T.showLong(mContext, "请选择我的纽扣");
			} else if (iv_flag == 1) {
				iv_button.setImageResource(bean.getImg());
			} else if (iv_flag == 2) {
				iv_button2.setImageResource(bean.getImg());
			} else if (iv_flag == 3) {
				iv_button3.setImageResource(bean.getImg());
			} else if (iv_flag == 4) {
				iv_button4.setImageResource(bean.getImg());
			} else if (iv_flag == 5) {
				iv_button5.setImageResource(bean.getImg());
			} else if (iv_flag == 6) {
				iv_button6.setImageResource(bean.getImg());
			}
		} else {
			T.showLong(mContext, "请选择使用样式");
		}
	}

	// style--1-通用扣，2-定制扣，image--当前imageView，colorId--定制扣时使用的背景资源
	private void setImgBg(int style, ImageView image, int colorId) {
		if (style == 1) {
			image.setBackgroundResource(0);// 通用扣不需要高亮
		} else if (style == 2) {
			image.setBackgroundResource(colorId);
		}
	}

	// 当切换风格时，将6个图片恢复为默认图片并清除高亮
	private void setDefaultImg() {
		iv_button.setImageResource(R.drawable.icon_add_pic);
		iv_button2.setImageResource(R.drawable.icon_add_pic);
		iv_button3.setImageResource(R.drawable.icon_add_pic);
		iv_button4.setImageResource(R.drawable.icon_add_pic);
		iv_button5.setImageResource(R.drawable.icon_add_pic);
		iv_button6.setImageResource(R.drawable.icon_add_pic);
		iv_button.setBackgroundResource(0);
		iv_button2.setBackgroundResource(0);
		iv_button3.setBackgroundResource(0);
		iv_button4.setBackgroundResource(0);
		iv_button5.setBackgroundResource(0);
		iv_button6.setBackgroundResource(0);
	}
}
