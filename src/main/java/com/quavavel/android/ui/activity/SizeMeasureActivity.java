/*
 * Collects eleven body measurements in text fields and passes them on to MineCustomizeActivity.
 * The fields can be typed, filled from a fixed table by picking a 3 cm height band in a popup
 * (showBodyData), or restored from the last submitted record kept in shared preferences under
 * "sizeMeasure". The popup and its twelve band buttons are built in initPopupWindow, which
 * initData reaches through getPopupWindowInstance. addListeners dereferences those buttons, so it
 * needs initData to have run first. A band pick records standardHeight and standardSize, which
 * onClick compares with the submitted height to choose the "size_normal" extra.
 */
package com.quavavel.android.ui.activity;

import android.content.Intent;
import android.graphics.drawable.BitmapDrawable;
import android.os.Bundle;
import android.text.Selection;
import android.text.Spannable;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup.LayoutParams;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.PopupWindow;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.TextView;

import com.quavavel.android.R;
import com.quavavel.android.base.BaseActivity;
import com.quavavel.android.bean.BodyMeasureBean;
import com.quavavel.android.utils.ApplicationUtil;
import com.quavavel.android.utils.DensityUtils;
import com.quavavel.android.utils.T;

public class SizeMeasureActivity extends BaseActivity implements RadioGroup.OnCheckedChangeListener{
	/**
	 * Points at the last activity whose initViews ran; nothing in this class clears it.
	 */
	public static SizeMeasureActivity instance = null;
	private TextView tv_title;
	private ImageView iv_left;
	private Button btn_right;
	private RadioGroup radioGroup;
	private RadioButton rb_size;
	private EditText et_weight,et_height,et_lingwei,et_jiankuan,et_houzhongyichang,et_jingquanxiongwei,et_jingyaowei,et_xiuchang,et_jingxiubiwei,et_jingxiuzhou,et_jingxiukou;
	/**
	 * Hold the values last read from the inputs on submit or last written by showBodyData.
	 * showBodyData copies them back into the inputs, so a height outside every band rewrites the
	 * inputs with whatever these hold.
	 */
	private String height = "",weight="",lingwei = "",jiankuan="",houzhongyichang="",jingquanxiongwei="",jingyaowei="",xiuchang="",jingxiubiwei="",jingxiuzhou="",jingxiukou = "";
	private PopupWindow mPopupWindow;
	private Button btn_189_191,btn_186_188,btn_183_185,btn_180_182,btn_177_179,btn_174_176
	,btn_171_173,btn_168_170,btn_165_167,btn_162_164,btn_159_161,btn_156_158;
	/**
	 * standardHeight is the height text read right after a band pick, and standardSize is that
	 * band's label. Both stay empty until a pick, and an empty standardHeight can never equal the
	 * validated, non-empty height, so without a pick size_normal falls back to the height.
	 */
	private String standardHeight = "",standardSize = "";//手动定制器的标准身高和标准尺码

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_size_measure);
	}

	@Override
	public void initViews() {
		instance = this;
		tv_title = (TextView) findViewById(R.id.tv_title);
		iv_left = (ImageView) findViewById(R.id.iv_left);
		btn_right = (Button) findViewById(R.id.btn_right);
		radioGroup = (RadioGroup) findViewById(R.id.radioGroup);
		rb_size = (RadioButton) findViewById(R.id.rb_size);
		et_height = (EditText) findViewById(R.id.et_height);
		et_weight = (EditText) findViewById(R.id.et_weight);
		et_lingwei = (EditText) findViewById(R.id.et_lingwei);
		et_jiankuan = (EditText) findViewById(R.id.et_jiankuan);
		et_houzhongyichang = (EditText) findViewById(R.id.et_houzhongyichang);
		et_jingquanxiongwei = (EditText) findViewById(R.id.et_jingquanxiongwei);
		et_jingyaowei = (EditText) findViewById(R.id.et_jingyaowei);
		et_xiuchang = (EditText) findViewById(R.id.et_xiuchang);
		et_jingxiubiwei = (EditText) findViewById(R.id.et_jingxiubiwei);
		et_jingxiuzhou = (EditText) findViewById(R.id.et_jingxiuzhou);
		et_jingxiukou = (EditText) findViewById(R.id.et_jingxiukou);
	}

	@Override
	public void initData() {
		tv_title.setText("尺寸测量");
		iv_left.setVisibility(View.VISIBLE);
		btn_right.setText("下一步");
		btn_right.setVisibility(View.VISIBLE);
		// rb_measure has no case in onCheckedChanged, so checking it changes no field and only
		// marks manual entry as the starting mode.
		RadioButton rb_measure = (RadioButton) findViewById(R.id.rb_measure);
		rb_measure.setChecked(true);
		// Builds the popup and its band buttons here, ahead of addListeners, which wires them.
		getPopupWindowInstance();
	}

	@Override
	public void addListeners() {
		iv_left.setOnClickListener(this);
		btn_right.setOnClickListener(this);
		radioGroup.setOnCheckedChangeListener(this);
		// These buttons belong to the popup layout and stay null until initPopupWindow has run.
		btn_156_158.setOnClickListener(this);
		btn_159_161.setOnClickListener(this);
		btn_162_164.setOnClickListener(this);
		btn_165_167.setOnClickListener(this);
		btn_168_170.setOnClickListener(this);
		btn_171_173.setOnClickListener(this);
		btn_174_176.setOnClickListener(this);
		btn_177_179.setOnClickListener(this);
		btn_180_182.setOnClickListener(this);
		btn_183_185.setOnClickListener(this);
		btn_186_188.setOnClickListener(this);
		btn_189_191.setOnClickListener(this);
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.iv_left:
			finish();
			break;
		case R.id.btn_right:
			// All inputs are read before validating, so the member strings describe the form
			// exactly as submitted.
			height = et_height.getText().toString().trim();
			weight = et_weight.getText().toString().trim();
			lingwei = et_lingwei.getText().toString().trim();
			jiankuan = et_jiankuan.getText().toString().trim();
			houzhongyichang = et_houzhongyichang.getText().toString().trim();
			jingyaowei = et_jingyaowei.getText().toString().trim();
			jingquanxiongwei = et_jingquanxiongwei.getText().toString().trim();
			xiuchang = et_xiuchang.getText().toString().trim();
			jingxiubiwei = et_jingxiubiwei.getText().toString().trim();
			jingxiuzhou = et_jingxiuzhou.getText().toString().trim();
			jingxiukou = et_jingxiukou.getText().toString().trim();
			// Height, weight and lingwei are required. Each break leaves the switch right after
			// the toast, so nothing is saved and no screen is started.
			if(TextUtils.isEmpty(height)){
				T.showLong(this, "身高不能为空！");
				break;
			}
			if(TextUtils.isEmpty(weight)){
				T.showLong(this, "体重不能为空！");
				break;
			}
			if(TextUtils.isEmpty(lingwei)){
				T.showLong(this, "领围不能为空！");
				break;
			}
			//如果没有输入 则传递0
			jiankuan = setStringDefalultValue(jiankuan);
			houzhongyichang = setStringDefalultValue(houzhongyichang);
			jingquanxiongwei = setStringDefalultValue(jingquanxiongwei);
			jingyaowei = setStringDefalultValue(jingyaowei);
			xiuchang = setStringDefalultValue(xiuchang);
			jingxiubiwei = setStringDefalultValue(jingxiubiwei);
			jingxiuzhou = setStringDefalultValue(jingxiuzhou);
			jingxiukou = setStringDefalultValue(jingxiukou);
			Intent intent = new Intent(SizeMeasureActivity.this, MineCustomizeActivity.class);
			BodyMeasureBean bodyMeasureBean = new BodyMeasureBean(height, weight, lingwei, jiankuan, houzhongyichang, jingquanxiongwei, jingyaowei, xiuchang, jingxiubiwei, jingxiuzhou, jingxiukou);
			// The record is committed before navigating so a later "record" choice can restore it.
			// onCheckedChanged splits it on commas and reads positions 0–10 in this constructor's
			// argument order, so the bean's toString has to keep that comma layout.
			ApplicationUtil.editor.putString("sizeMeasure", bodyMeasureBean.toString()).commit();
			intent.putExtra("bodyMeasure", bodyMeasureBean);
			// Order details received by this screen are forwarded unchanged to the next one.
			intent.putExtra("color", getIntent().getStringExtra("color"));
			intent.putExtra("banxing", getIntent().getStringExtra("banxing"));
			intent.putExtra("customizeInfo", getIntent().getSerializableExtra("customizeInfo"));
			intent.putExtra("customizeId", getIntent().getSerializableExtra("customizeId"));
			intent.putExtra("totalPrice", getIntent().getStringExtra("totalPrice"));
			// Example: picking 171-173 fills height "172" and sets standardHeight "172".
			// Submitting "172" sends "171-173", but editing the height to "173" first sends "173".
			if(standardHeight.equals(height)){
				intent.putExtra("size_normal", standardSize);
			}else{
				intent.putExtra("size_normal", height);
			}
			startActivity(intent);
			break;
		// Each band button passes its band's midpoint to showBodyData and then captures the height
		// just written. The read has to follow showBodyData, or it would capture the old input.
		case R.id.btn_156_158:
			showBodyData(157);
			standardHeight = et_height.getText().toString().trim();
			standardSize = "156-158";
			mPopupWindow.dismiss();
			break;
		case R.id.btn_159_161:
			showBodyData(160);
			standardHeight = et_height.getText().toString().trim();
			standardSize = "159-161";
			mPopupWindow.dismiss();
			break;
		case R.id.btn_162_164:
			showBodyData(163);
			standardHeight = et_height.getText().toString().trim();
			standardSize = "162-164";
			mPopupWindow.dismiss();
			break;
		case R.id.btn_165_167:
			showBodyData(166);
			standardHeight = et_height.getText().toString().trim();
			standardSize = "165-167";
			mPopupWindow.dismiss();
			break;
		case R.id.btn_168_170:
			showBodyData(169);
			standardHeight = et_height.getText().toString().trim();
			standardSize = "168-170";
			mPopupWindow.dismiss();
			break;
		case R.id.btn_171_173:
			showBodyData(172);
			standardHeight = et_height.getText().toString().trim();
			standardSize = "171-173";
			mPopupWindow.dismiss();
			break;
		case R.id.btn_174_176:
			showBodyData(175);
			standardHeight = et_height.getText().toString().trim();
			standardSize = "174-176";
			mPopupWindow.dismiss();
			break;
		case R.id.btn_177_179:
			showBodyData(178);
			standardHeight = et_height.getText().toString().trim();
			standardSize = "177-179";
			mPopupWindow.dismiss();
			break;
		case R.id.btn_180_182:
			showBodyData(181);
			standardHeight = et_height.getText().toString().trim();
			standardSize = "180-182";
			mPopupWindow.dismiss();
			break;
		case R.id.btn_183_185:
			showBodyData(184);
			standardHeight = et_height.getText().toString().trim();
			standardSize = "183-185";
			mPopupWindow.dismiss();
			break;
		case R.id.btn_186_188:
			showBodyData(187);
			standardHeight = et_height.getText().toString().trim();
			standardSize = "186-188";
			mPopupWindow.dismiss();
			break;
		case R.id.btn_189_191:
			showBodyData(190);
			standardHeight = et_height.getText().toString().trim();
			standardSize = "189-191";
			mPopupWindow.dismiss();
			break;
		default:
			break;
		}
	}

	@Override
	public void onCheckedChanged(RadioGroup group, int checkedId) {
		switch (checkedId) {
		case R.id.rb_size:
			// Dismisses a popup that is already open, or builds it the first time, so the show
			// call below never stacks windows or hits a null window.
			getPopupWindowInstance();
			// Shown at the top of the window, 160 dp down, converted to pixels for the screen's
			// density.
			mPopupWindow.showAtLocation(rb_size, Gravity.TOP, 0, DensityUtils.dp2px(this, 160));
			break;
		case R.id.rb_record:
			try {
				// Is empty when nothing has been submitted yet; in that case the inputs are left
				// untouched.
				String sizeMeasure = ApplicationUtil.sp.getString("sizeMeasure", "");
				String[] sizeMeasureArray = convertStrToArray(sizeMeasure);
				if(!TextUtils.isEmpty(sizeMeasure)){
						// Missing trailing values come back as null from convertStrToArray. Any
						// exception while filling is caught and printed, and the fields already
						// set keep their new text.
						et_height.setText(sizeMeasureArray[0]);
						et_weight.setText(sizeMeasureArray[1]);
						et_lingwei.setText(sizeMeasureArray[2]);
						et_jiankuan.setText(sizeMeasureArray[3]);
						et_houzhongyichang.setText(sizeMeasureArray[4]);
						et_jingquanxiongwei.setText(sizeMeasureArray[5]);
						et_jingyaowei.setText(sizeMeasureArray[6]);
						et_xiuchang.setText(sizeMeasureArray[7]);
						et_jingxiubiwei.setText(sizeMeasureArray[8]);
						et_jingxiuzhou.setText(sizeMeasureArray[9]);
						et_jingxiukou.setText(sizeMeasureArray[10]);
						// Moves each caret past the restored text.
						setCursorLocation(et_height);
						setCursorLocation(et_weight);
						setCursorLocation(et_lingwei);
						setCursorLocation(et_jiankuan);
						setCursorLocation(et_houzhongyichang);
						setCursorLocation(et_jingquanxiongwei);
						setCursorLocation(et_jingyaowei);
						setCursorLocation(et_xiuchang);
						setCursorLocation(et_jingxiubiwei);
						setCursorLocation(et_jingxiuzhou);
						setCursorLocation(et_jingxiukou);
					
				}
			} catch (Exception e) {
				e.printStackTrace();
			}
			
			break;

		default:
			break;
		}
	}

	/**
	 * Copies the comma-separated parts into a fixed 11-slot array, and slots beyond the last part
	 * stay null. Example: "172,69,41" fills slots 0–2 and leaves 3–10 null. String.split also
	 * drops trailing empty parts, so "172,69,," yields only two parts. More than 11 parts throw
	 * ArrayIndexOutOfBoundsException, which the rb_record branch catches.
	 */
	private String[] convertStrToArray(String sizeMeasure) {
		String[] sizeStr = new String[11];
		if(!TextUtils.isEmpty(sizeMeasure)){
			String[] sizeMeasureArray = sizeMeasure.split(",");
			for (int i = 0; i < sizeMeasureArray.length; i++) {
				sizeStr[i] = sizeMeasureArray[i];
			}
			return sizeStr;
		}
		return sizeStr;
	}
	
	/**
	 * Inflates the size popup and looks up its twelve band buttons. It runs once per activity,
	 * from getPopupWindowInstance, while mPopupWindow is still null.
	 */
	private void initPopupWindow(){
		View view = LayoutInflater.from(this).inflate(R.layout.popup_window, null);
		mPopupWindow = new PopupWindow(view);
		mPopupWindow.setWidth(LayoutParams.WRAP_CONTENT);
		mPopupWindow.setHeight(LayoutParams.WRAP_CONTENT);
		// 设置可获得焦点
		mPopupWindow.setFocusable(true);
		// 设置点击外边可关闭，需要窗体获得焦点。
		mPopupWindow.setOutsideTouchable(true);
		// A background drawable is set because PopupWindow depends on one to dismiss itself on
		// outside touches and back presses.
		mPopupWindow.setBackgroundDrawable(new BitmapDrawable());
		btn_156_158 = (Button) view.findViewById(R.id.btn_156_158);
		btn_159_161 = (Button) view.findViewById(R.id.btn_159_161);
		btn_162_164 = (Button) view.findViewById(R.id.btn_162_164);
		btn_165_167 = (Button) view.findViewById(R.id.btn_165_167);
		btn_168_170 = (Button) view.findViewById(R.id.btn_168_170);
		btn_171_173 = (Button) view.findViewById(R.id.btn_171_173);
		btn_174_176 = (Button) view.findViewById(R.id.btn_174_176);
		btn_177_179 = (Button) view.findViewById(R.id.btn_177_179);
		btn_180_182 = (Button) view.findViewById(R.id.btn_180_182);
		btn_183_185 = (Button) view.findViewById(R.id.btn_183_185);
		btn_186_188 = (Button) view.findViewById(R.id.btn_186_188);
		btn_189_191 = (Button) view.findViewById(R.id.btn_189_191);
	}
	
	/**
	 * Ensures mPopupWindow exists and is closed: an existing window is dismissed, otherwise a new
	 * one is built.
	 */
	private void getPopupWindowInstance(){
		if(null != mPopupWindow){
			mPopupWindow.dismiss();
        }else{
        	initPopupWindow();
        }
	}
	
	/**
	 * Fills every input from a fixed table of standard measurements for the 3 cm band that
	 * contains bodyHeight. For example, 181 falls in 180–182 and yields height "181", weight "77"
	 * and jiankuan "45.8". Every band leaves jingyaowei empty, which submit later turns into "0".
	 * Heights below 156 or above 191 match no band, and the member strings are written back
	 * unchanged.
	 */
	private void showBodyData(int bodyHeight){
		if(bodyHeight>=156&&bodyHeight<=158){
			height = "157";
			weight = "53";
			lingwei = "38.6";
			jiankuan = "40.8";
			houzhongyichang = "66";
			jingquanxiongwei = "84";
			jingyaowei = "";
			xiuchang = "55";
			jingxiubiwei = "25";
			jingxiuzhou = "23";
			jingxiukou = "15.5";
		}else if(bodyHeight>=159&&bodyHeight<=161){
			height = "160";
			weight = "57";
			lingwei = "39.4";
			jiankuan = "42.4";
			houzhongyichang = "66";
			jingquanxiongwei = "86";
			jingyaowei = "";
			xiuchang = "56";
			jingxiubiwei = "26";
			jingxiuzhou = "24";
			jingxiukou = "16";
		}else if(bodyHeight>=162&&bodyHeight<=164){
			height = "163";
			weight = "61";
			lingwei = "40.2";
			jiankuan = "43.2";
			houzhongyichang = "68";
			jingquanxiongwei = "88";
			jingyaowei = "";
			xiuchang = "58";
			jingxiubiwei = "27";
			jingxiuzhou = "25";
			jingxiukou = "16.5";
		}else if(bodyHeight>=165&&bodyHeight<=167){
			height = "166";
			weight = "65";
			lingwei = "40.2";
			jiankuan = "44";
			houzhongyichang = "69";
			jingquanxiongwei = "90";
			jingyaowei = "";
			xiuchang = "59";
			jingxiubiwei = "28";
			jingxiuzhou = "26";
			jingxiukou = "17";
		}else if(bodyHeight>=168&&bodyHeight<=170){
			height = "169";
			weight = "65";
			lingwei = "40.2";
			jiankuan = "44";
			houzhongyichang = "71";
			jingquanxiongwei = "89";
			jingyaowei = "";
			xiuchang = "60";
			jingxiubiwei = "28";
			jingxiuzhou = "26";
			jingxiukou = "17";
		}else if(bodyHeight>=171&&bodyHeight<=173){
			height = "172";
			weight = "69";
			lingwei = "41";
			jiankuan = "44.6";
			houzhongyichang = "73";
			jingquanxiongwei = "91";
			jingyaowei = "";
			xiuchang = "62";
			jingxiubiwei = "29";
			jingxiuzhou = "27";
			jingxiukou = "17";
		}else if(bodyHeight>=174&&bodyHeight<=176){
			height = "175";
			weight = "69";
			lingwei = "41";
			jiankuan = "44.6";
			houzhongyichang = "75";
			jingquanxiongwei = "90";
			jingyaowei = "";
			xiuchang = "64";
			jingxiubiwei = "29";
			jingxiuzhou = "27";
			jingxiukou = "17.5";
		}else if(bodyHeight>=177&&bodyHeight<=179){
			height = "178";
			weight = "73";
			lingwei = "41";
			jiankuan = "45.2";
			houzhongyichang = "77";
			jingquanxiongwei = "92";
			jingyaowei = "";
			xiuchang = "65";
			jingxiubiwei = "30";
			jingxiuzhou = "28";
			jingxiukou = "17.5";
		}else if(bodyHeight>=180&&bodyHeight<=182){
			height = "181";
			weight = "77";
			lingwei = "41.8";
			jiankuan = "45.8";
			houzhongyichang = "79";
			jingquanxiongwei = "94";
			jingyaowei = "";
			xiuchang = "66";
			jingxiubiwei = "31";
			jingxiuzhou = "29";
			jingxiukou = "18";
		}else if(bodyHeight>=183&&bodyHeight<=185){
			height = "184";
			weight = "77";
			lingwei = "41.8";
			jiankuan = "45.8";
			houzhongyichang = "80";
			jingquanxiongwei = "92.5";
			jingyaowei = "";
			xiuchang = "67";
			jingxiubiwei = "31";
			jingxiuzhou = "29";
			jingxiukou = "18";
		}else if(bodyHeight>=186&&bodyHeight<=188){
			height = "187";
			weight = "81";
			lingwei = "42.6";
			jiankuan = "46.4";
			houzhongyichang = "82";
			jingquanxiongwei = "94.5";
			jingyaowei = "";
			xiuchang = "68";
			jingxiubiwei = "32";
			jingxiuzhou = "30";
			jingxiukou = "18";
		}else if(bodyHeight>=189&&bodyHeight<=191){
			height = "190";
			weight = "85";
			lingwei = "43.4";
			jiankuan = "47";
			houzhongyichang = "83";
			jingquanxiongwei = "96.5";
			jingyaowei = "";
			xiuchang = "69";
			jingxiubiwei = "33";
			jingxiuzhou = "31";
			jingxiukou = "18.5";
		}
		// Each setText is followed by a caret move so editing continues at the end of the filled
		// value.
		et_height.setText(height);
		setCursorLocation(et_height);
		et_weight.setText(weight);
		setCursorLocation(et_weight);
		et_lingwei.setText(lingwei);
		setCursorLocation(et_lingwei);
		et_jiankuan.setText(jiankuan);
		setCursorLocation(et_jiankuan);
		et_houzhongyichang.setText(houzhongyichang);
		setCursorLocation(et_houzhongyichang);
		et_jingquanxiongwei.setText(jingquanxiongwei);
		setCursorLocation(et_jingquanxiongwei);
		et_jingyaowei.setText(jingyaowei);
		setCursorLocation(et_jingyaowei);
		et_xiuchang.setText(xiuchang);
		setCursorLocation(et_xiuchang);
		et_jingxiubiwei.setText(jingxiubiwei);
		setCursorLocation(et_jingxiubiwei);
		et_jingxiuzhou.setText(jingxiuzhou);
		setCursorLocation(et_jingxiuzhou);
		et_jingxiukou.setText(jingxiukou);
		setCursorLocation(et_jingxiukou);
	}
	
	/**
	 * Puts the caret at the end by collapsing the selection to the text length. Text that is not
	 * Spannable is left as it is.
	 */
	private void setCursorLocation(EditText editText) {
		CharSequence text = editText.getText();
		if (text instanceof Spannable) {
			Spannable spanText = (Spannable) text;
			Selection.setSelection(spanText, text.length());
		}
	}
	
	/**
	 * Returns "0" for null or empty input and the value unchanged otherwise, so optional
	 * measurements never reach the bean empty.
	 */
	private String setStringDefalultValue(String strVal) {
		if(TextUtils.isEmpty(strVal)){
			strVal = "0";
		}
		return strVal;
	}
}
