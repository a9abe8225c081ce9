/*
 * Lets the user pick a saved body-measurement record or type a new one, then passes the chosen
 * sizes on to CustomDetailActivity together with the cart extras this screen was started with.
 * Every server call first stores its request code in net_flag and then calls mNet.start. The
 * single doNetSucced callback branches on that code, so the code must be set before each request.
 * The first onResume sends 169; its success chains a 150 list fetch and may ask whether to keep a
 * pending home-measurement request, while later resumes send 150 alone. Request 150 fills list and
 * rebuilds the spinner, 151 loads the selected record, and 149 saves the typed record; the last
 * two both end in startAct.
 */
package com.quavavel.android.ui.activity;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.RadioGroup;
import android.widget.Spinner;
import android.widget.TextView;
import android.widget.Toast;

import com.google.gson.Gson;
import com.quavavel.android.R;
import com.quavavel.android.base.BaseActivity;
import com.quavavel.android.bean.MarkBean;
import com.quavavel.android.bean.ShoppingCartBean;
import com.quavavel.android.gsonbean.Mark;
import com.quavavel.android.gsonbean.MarkDetail;
import com.quavavel.android.net.NetConnection;
import com.quavavel.android.utils.ApplicationUtil;
import com.quavavel.android.utils.T;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 开始量体界面
 *
 */
public class StartMeasureActivity extends BaseActivity {
	/**
	 * Static handle to the live screen, set in initData and cleared in onDestroy only while it
	 * still points to this object, so destroying an older copy cannot null out a newer one.
	 */
	public static StartMeasureActivity instance;
	private String uid = "";				// 用户id
	/**
	 * Empty (nothing picked yet) or "-1" (the placeholder row) both mean no record is chosen, and
	 * the submit button refuses either.
	 */
	private String markId = "";				// 每一条数据的id
	private NetConnection mNet;				// 请求网络对象
	/**
	 * Request code of the latest call; doNetSucced reads it to decide how to parse the reply, so
	 * it is overwritten just before each mNet.start.
	 */
	private int net_flag = 0;				// 网络请求标志
	private Spinner spinner;				// 下来菜单显示历史数据
	private ArrayAdapter<String> adapter;	// 下拉框适配器
	private String[] strArr;				// 下拉框上名称
	/**
	 * Kept parallel to strArr: index i of both arrays describes the same spinner row, and row 0 is
	 * the placeholder.
	 */
	private String[] idArr;					// 每一个数据id
	private RadioGroup radioGroup;			// 尺寸模式和记录模式的切换
	private Button btn_submit;				// 提交数据按钮
	private Button btn_save;				// 保存第三方数据按钮控件
	private ImageView iv_left;				// 返回按钮控件
	private TextView tv_title;				// 标题
	private TextView mTextMore;				// 更多按钮
	private View layout_more;				// 更多布局
	private View layout_one;				// 可点击的上门量体布局
	// 个人信息
	private EditText et_height;
	private EditText et_weight;
	// 上身测量
	private EditText et_lingwei;
	private EditText et_jiankuan;
	private EditText et_biwei;
	private EditText et_yaowei;
	private EditText et_xiongwei;
	private EditText et_xiuchang;
	// 手臂测量
	private EditText et_yichang;
	private EditText et_xiuzhou;
	private EditText et_xiukou;
	// 第三方数据
	private EditText et_mark;
	// 讲解图片
	private ImageView iv_lingwei;
	private ImageView iv_jiankuan;
	private ImageView iv_biwei;
	private ImageView iv_yaowei;
	private ImageView iv_xiuzhou;
	private ImageView iv_xiongwei;
	private ImageView iv_xiuchang;
	private ImageView iv_yichang;
	private ImageView iv_xiukou;
	// 手动输入的量体数据
	private String height;
	private String weight;
	private String lingwei;
	private String jiankuan;
	private String biwei;
	private String yaowei;
	private String xiongwei;
	private String xiuchang;
	private String yichang;
	private String xiuzhou;
	private String xiukou;
	private String mark;
	/**
	 * Records shown in the spinner; onResume empties it before each fetch and the 150 branch
	 * appends to it, so rows are not duplicated across resumes.
	 */
	private List<MarkBean> list;
	private String sidStr = "";
	/**
	 * Cart items from the launching intent, passed on unchanged in every intent this screen starts
	 * for the next step.
	 */
	private List<ShoppingCartBean> shopList;
	// 首次访问数据不显示对话框
	private boolean isShowDialog = true;
	// 判断是否第一次请求数据
	private boolean isFirst = true;
	// 判断当前是否第三方输入量体信息 true：选择过第三方输入量体信息  false：没选择第三方输入量体信息
	private boolean isInputInfo = false;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_start_measure);
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		if (instance == this) {
			instance = null;
		}
	}

	@Override
	public void initViews() {
		tv_title = (TextView) findViewById(R.id.tv_title);
		iv_left = (ImageView) findViewById(R.id.iv_left);
		tv_title.setText("开始量体");
		iv_left.setVisibility(View.VISIBLE);
		iv_left.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				finish();
			}
		});
		spinner = (Spinner) findViewById(R.id.spinner);
		radioGroup = (RadioGroup) findViewById(R.id.radioGroup);
		btn_submit = (Button) findViewById(R.id.btn_submit);
		btn_save = (Button) findViewById(R.id.btn_save);
		layout_one = findViewById(R.id.layout_one);
		// 个人信息
		et_height = (EditText) findViewById(R.id.et_height);
		et_weight = (EditText) findViewById(R.id.et_weight);
		// 上身测量
		et_lingwei = (EditText) findViewById(R.id.et_lingwei);
		et_mark = (EditText) findViewById(R.id.et_mark);
		et_jiankuan = (EditText) findViewById(R.id.et_jiankuan);
		et_biwei = (EditText) findViewById(R.id.et_biwei);
		et_yaowei = (EditText) findViewById(R.id.et_yaowei);
		et_xiongwei = (EditText) findViewById(R.id.et_xiongwei);
		et_xiuchang = (EditText) findViewById(R.id.et_xiuchang);
		// 手臂测量
		et_yichang = (EditText) findViewById(R.id.et_yichang);
		et_xiuzhou = (EditText) findViewById(R.id.et_xiuzhou);
		et_xiukou = (EditText) findViewById(R.id.et_xiukou);
		// 讲解图片
		iv_lingwei = (ImageView) findViewById(R.id.iv_lingwei);
		iv_jiankuan = (ImageView) findViewById(R.id.iv_jiankuan);
		iv_biwei = (ImageView) findViewById(R.id.iv_biwei);
		iv_yaowei = (ImageView) findViewById(R.id.iv_yaowei);
		iv_xiuzhou = (ImageView) findViewById(R.id.iv_xiuzhou);
		iv_xiongwei = (ImageView) findViewById(R.id.iv_xiongwei);
		iv_xiuchang = (ImageView) findViewById(R.id.iv_xiuchang);
		iv_yichang = (ImageView) findViewById(R.id.iv_yichang);
		iv_xiukou = (ImageView) findViewById(R.id.iv_xiukou);
		mTextMore = (TextView) findViewById(R.id.tv_arrow_more);
		layout_more = findViewById(R.id.layout_more);
	}

	@Override
	public void initData() {
		// Needs the views from initViews, because the closing setThirdData call writes into the
		// EditText fields and prefills them from the sizeRecord JSON kept by the last save.
		instance = this;
		layout_more.setVisibility(View.GONE);
		mTextMore.setVisibility(View.VISIBLE);
		list = new ArrayList<MarkBean>();
		try {
			// A failure reading prefs or extras is only logged, leaving uid empty or shopList and
			// sidStr null, and those values are then used as they are.
			uid = ApplicationUtil.sp.getString("uid", "");
			shopList = (List<ShoppingCartBean>) getIntent().getSerializableExtra("shopList");	//购物车集合
			sidStr = getIntent().getStringExtra("sidStr");	// 购物车id字符串
		} catch (Exception e) {
			e.printStackTrace();
		}

		mNet = new NetConnection(this) {
			@Override
			public void doNetSucced(JSONObject json) {
				try {
					// 149 means the save succeeded: the new record id comes from data.id, and the
					// bean is built from the values saveInputData stored rather than re-read from
					// the fields.
					if (net_flag == 149) {
						if (json.getInt("msgcode") == 1) {
							String string = json.getJSONObject("data")
									.getString("id");
							MarkBean bean = new MarkBean();
							bean.setName(mark);
							bean.setHeight(height);
							bean.setWeight(weight);
							bean.setLingwei(lingwei);
							bean.setJiankuan(jiankuan);
							bean.setBiwei(biwei);
							bean.setYaowei(yaowei);
							bean.setXiongwei(xiongwei);
							bean.setXiuchang(xiuchang);
							bean.setYichang(yichang);
							bean.setXiuzhou(xiuzhou);
							bean.setXiukou(xiukou);
							startAct(bean, string);
						}
					} else if (net_flag == 150) {
						// 150: the reply is parsed with Gson into Mark, and any msgcode 1 reply
						// rebuilds the spinner, even an empty list, which leaves only the
						// placeholder row.
						Gson js = new Gson();
						Mark mark = js.fromJson(json.toString(),
								Mark.class);
						if (mark.getMsgcode() == 1) {
							List<MarkBean> markList = mark.getData().getList();

							if (markList != null && markList.size() > 0) {
								list.addAll(markList);
							}
							initSpinner();
						}
					} else if (net_flag == 151) {
						// 151: the detail record carries its own id, and that id becomes the
						// sizeId extra.
						Gson js = new Gson();
						MarkDetail mark = js.fromJson(json.toString(),
								MarkDetail.class);
						if (mark.getMsgcode() == 1) {
							MarkBean list = mark.getData().getList();

							startAct(list, list.getId());
						}
					} else if (net_flag == 169) {
						// On 169 success the record list is fetched next. isShowDialog is still
						// false from onResume when initNet runs here, so that first 150 fetch also
						// shows no progress dialog; only later requests do.
						if (json.getInt("msgcode") == 1) {// 成功
							// 成功之后再次获取量体集合
							initNet("150");
							// 之后获取数据时显示对话框
							isShowDialog = true;
							// 成功返回
							JSONObject jsonObject = json.getJSONObject("data");

							int ishave = jsonObject.getInt("ishave");
							int state = jsonObject.getInt("state");

							// The prompt appears only when both ishave and state are 1; any other
							// pair leaves the screen as it is.
							if (ishave == 1 && state == 1) {
								// 弹窗提示已申请上门量体
								new AlertDialog.Builder(StartMeasureActivity.this).setTitle("提示")
										.setMessage("您当前申请了上门量体，请确认继续等待还是自己输入量体信息？如果您选择自己输入量体信息，则自动取消上门量体申请！")
										.setPositiveButton("是，等待量体", new AlertDialog.OnClickListener() {
											@Override
											public void onClick(DialogInterface dialog, int which) {
												dialog.dismiss();

												// Waiting leaves for CustomDetailActivity with
												// intentId 88 and the cart extras, and finishes this
												// screen so that going back does not return here.
												Intent intent = new Intent(StartMeasureActivity.this, CustomDetailActivity.class);
												intent.putExtra("intentId", 88);
												intent.putExtra("sidStr", sidStr);
												intent.putExtra("shopList", (Serializable)shopList);

												startActivity(intent);
												// 销毁开始量体界面
												StartMeasureActivity.this.finish();

											}
										}).setNegativeButton("否，手动提交", new AlertDialog.OnClickListener() {
									@Override
									public void onClick(DialogInterface dialog, int which) {
										// Choosing to enter data by hand sets isInputInfo, which
										// from then on blocks the home-measurement entry in
										// onClick.
										dialog.dismiss();
										// 判断当前是否第三方输入量体信息 true：选择过第三方输入量体信息  false：没选择第三方输入量体信息
										isInputInfo = true;
									}
								}).create().show();
							}

						}
					}
				} catch (Exception e) {
					e.printStackTrace();
				}
			}

			@Override
			public void doNetFaild(String error) {
				// A failed request of any code only shows the error text; no retry is made.
				T.showLong(StartMeasureActivity.this, error + "");
			}
		};
		// 自动填充第三方量体
		setThirdData(ApplicationUtil.sp.getString("sizeRecord", ""));
	}

	/**
	 * 是否第一次请求，是使用169  不是使用150
	 */
	@Override
	protected void onResume() {
		super.onResume();
		// The list is emptied before fetching so that the append in the 150 branch rebuilds it
		// from scratch each time the screen comes back to the foreground, for example after
		// returning from CustomDetailActivity.
		if (list != null) {
			list.clear();
		} else {
			list = new ArrayList<MarkBean>();
		}

		// 判断是否第一次请求，是使用169  不是使用150
		if (isFirst) {
			// First resume: 169 checks the home-measurement state with no dialog, and isFirst then
			// turns false so that later resumes go straight to 150.
			initNet("169");
			// 首次访问数据不显示对话框
			isShowDialog = false;
			isFirst = false;
		} else {
			initNet("150");
		}
	}

	/**
	 * 向服务器请求数据
	 */
	private void initNet(String netId) {
		// netId must be numeric because it is parsed into net_flag; only 151 adds the selected
		// markId to a body that otherwise holds just uid.
		net_flag = Integer.parseInt(netId);
		Map<String, String> map = new HashMap<String, String>();
		map.put("uid", uid);
		if (net_flag == 151) {
			map.put("id", markId);
		}

		mNet.start(netId, new Gson().toJson(map), isShowDialog);
	}

	/**
	 * 设置spinner上的数据
	 */
	private void initSpinner() {
		// Example: two records give arrays of length 3, where row 0 is the placeholder with id
		// "-1" and rows 1 and 2 map to list[0] and list[1].
		if(list.size() > 0){
			strArr = new String[list.size() + 1];
			strArr[0] = "请选择量体标签";
			idArr = new String[list.size() + 1];
			idArr[0] = "-1";
			for (int i = 1; i < strArr.length; i++) {
				strArr[i] = list.get(i - 1).getName();
				idArr[i] = list.get(i - 1).getId();
			}
		}else{
			strArr = new String[]{"请选择量体标签"};
			idArr = new String[]{"-1"};
		}
		// A fresh adapter replaces the old one on every 150 reply, built from the strArr just
		// filled.
		adapter = new ArrayAdapter<String>(StartMeasureActivity.this,
				com.quavavel.android.R.layout.item_measure_spinner, android.R.id.text1,
				strArr);
		// 设置dropView
		adapter.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
		// spinner加载适配数据
		spinner.setAdapter(adapter);
		spinner.setPrompt("请选择量体标签");
	}

	@Override
	public void addListeners() {
		btn_submit.setOnClickListener(this);
		btn_save.setOnClickListener(this);
		layout_one.setOnClickListener(this);
		// 展开图片讲解
		iv_lingwei.setOnClickListener(this);
		iv_jiankuan.setOnClickListener(this);
		iv_biwei.setOnClickListener(this);
		iv_yaowei.setOnClickListener(this);
		iv_xiuzhou.setOnClickListener(this);
		iv_xiongwei.setOnClickListener(this);
		iv_xiuchang.setOnClickListener(this);
		iv_yichang.setOnClickListener(this);
		iv_xiukou.setOnClickListener(this);

		mTextMore.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				layout_more.setVisibility(View.VISIBLE);
				mTextMore.setVisibility(View.GONE);
			}
		});

		// 尺寸模式和记录模式的切换
		radioGroup.setOnCheckedChangeListener(new RadioGroup.OnCheckedChangeListener() {

			@Override
			public void onCheckedChanged(RadioGroup group, int checkedId) {
				// rb_size clears every field for a new entry; rb_record refills them from the
				// locally saved sizeRecord, which clears them too while no save has happened yet.
				switch (checkedId) {
					case R.id.rb_size:
						btn_save.setText("保存并提交");
						setThirdData("");
						break;
					case R.id.rb_record:
						btn_save.setText("确定使用");
						String string = ApplicationUtil.sp.getString("sizeRecord", "");
						setThirdData(string);
						break;
				}
			}
		});
		spinner.setOnItemSelectedListener(new Spinner.OnItemSelectedListener() {

			public void onItemSelected(AdapterView<?> parent, View view,
									   int position, long id) {
				// The position indexes idArr directly, which initSpinner keeps in step with the
				// adapter's rows.
				markId = idArr[position];
			}

			public void onNothingSelected(AdapterView<?> parent) {
			}

		});
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
			case R.id.btn_save:// 保存第三方量体信息
				saveInputData();
				break;
			case R.id.btn_submit:// 提交使用量体数据
			{
				// Submit needs a real record: an empty id or the placeholder's "-1" only shows a
				// notice and does not request 151.
				if (TextUtils.isEmpty(markId) || markId.equals("-1")) {
					T.showLong(this, "当前还没有选择量体数据！");
				} else {
					initNet("151");
				}
			}
				break;
			case R.id.layout_one:// 上门量体 根据当前申请情况，给出提示
				// Once the user has chosen to enter data in the 169 prompt, the home-measurement
				// entry is blocked with a toast; otherwise it opens AppointMeasureActivity with
				// intentId 76 and the cart extras.
				if (isInputInfo) {
					Toast.makeText(this, "请选择或手动输入", Toast.LENGTH_SHORT).show();
				} else {
					Intent intent = new Intent(this, AppointMeasureActivity.class);
					intent.putExtra("intentId", 76);
					intent.putExtra("sidStr", sidStr);
					intent.putExtra("shopList", (Serializable) shopList);

					startActivity(intent);
				}
				break;
			case R.id.iv_lingwei:
				// Each of these measurement icons opens ExplainImageActivity with its own imageId,
				// from 0 for lingwei up to 4 for xiuchang.
				Intent intent = new Intent(this, ExplainImageActivity.class);
				intent.putExtra("imageId", 0);
				startActivity(intent);
				break;
			case R.id.iv_jiankuan:
				Intent intent1 = new Intent(this, ExplainImageActivity.class);
				intent1.putExtra("imageId", 1);
				startActivity(intent1);
				break;
			case R.id.iv_biwei:
				Intent intent2 = new Intent(this, ExplainImageActivity.class);
				intent2.putExtra("imageId", 2);
				startActivity(intent2);
				break;
			case R.id.iv_xiongwei:
				Intent intent3 = new Intent(this, ExplainImageActivity.class);
				intent3.putExtra("imageId", 3);
				startActivity(intent3);
				break;
			case R.id.iv_xiuchang:
				Intent intent4 = new Intent(this, ExplainImageActivity.class);
				intent4.putExtra("imageId", 4);
				startActivity(intent4);
				break;
			default:
				break;
		}

	}

	/**
	 * 保存第三方输入量体信息
	 */
	private void saveInputData() {
		mark = et_mark.getText().toString().trim();
		height = et_height.getText().toString().trim();
		weight = et_weight.getText().toString().trim();
		lingwei = et_lingwei.getText().toString().trim();
		jiankuan = et_jiankuan.getText().toString().trim();
		biwei = et_biwei.getText().toString().trim();
		yaowei = et_yaowei.getText().toString().trim();
		xiongwei = et_xiongwei.getText().toString().trim();
		xiuchang = et_xiuchang.getText().toString().trim();
		yichang = et_yichang.getText().toString().trim();
		xiuzhou = et_xiuzhou.getText().toString().trim();
		xiukou = et_xiukou.getText().toString().trim();

		// Only height, weight, lingwei and the label name are required. They are checked in that
		// order, so only the first missing one is reported, and the other fields may be sent as
		// empty strings.
		if (TextUtils.isEmpty(height)) {
			T.showLong(this, "身高为必填项！");
		} else if (TextUtils.isEmpty(weight)) {
			T.showLong(this, "体重为必填项！");
		} else if (TextUtils.isEmpty(lingwei)) {
			T.showLong(this, "领围为必填项！");
		} else if (TextUtils.isEmpty(mark)) {
			T.showLong(this, "数据标签名为必填项！");
		} else {
			Map<String, String> map = new HashMap<String, String>();
			map.put("name", mark);
			map.put("height", height);
			map.put("weight", weight);
			map.put("lingwei", lingwei);
			map.put("jiankuan", jiankuan);
			map.put("biwei", biwei);
			map.put("yaowei", yaowei);
			map.put("xiongwei", xiongwei);
			map.put("xiuchang", xiuchang);
			map.put("yichang", yichang);
			map.put("xiuzhou", xiuzhou);
			map.put("xiukou", xiukou);
			String json = new Gson().toJson(map);
			// 先把第三方输入的数据保存到本地
			ApplicationUtil.editor.putString("sizeRecord", json).commit();
			map.put("uid", uid);
			net_flag = 149;
			mNet.start("149", new Gson().toJson(map), true);
		}
	}

	/**
	 * 点击按钮之后跳转到下一个Activity
	 *
	 * @param bean
	 * @param sizeID
	 */
	private void startAct(MarkBean bean, String sizeID) {
		// Shared end of the 149 and 151 paths: passes the record and its server id to
		// CustomDetailActivity with intentId 99, and does not finish this screen.
		Intent intent = new Intent(this, CustomDetailActivity.class);
		intent.putExtra("sizeId", sizeID);
		intent.putExtra("sidStr", sidStr);
		intent.putExtra("sizeData", bean);
		intent.putExtra("intentId", 99);
		intent.putExtra("shopList", (Serializable) shopList);
		startActivity(intent);
	}

	/**
	 * 用保存的量体记录填充输入框，记录为空时清空输入框
	 * @param sizeJson 第三方输入的量体信息
	 */
	private void setThirdData(String sizeJson) {
		// Null or empty input clears all twelve fields.
		if (TextUtils.isEmpty(sizeJson)) {
			et_mark.setText("");
			et_height.setText("");
			et_weight.setText("");
			et_lingwei.setText("");
			et_jiankuan.setText("");
			et_biwei.setText("");
			et_yaowei.setText("");
			et_xiongwei.setText("");
			et_xiuchang.setText("");
			et_yichang.setText("");
			et_xiuzhou.setText("");
			et_xiukou.setText("");
		} else {
			try {
				// getString throws when a key is absent, so fields before that key are filled and
				// later ones keep their previous text; the error is only logged.
				JSONObject jsonObject = new JSONObject(sizeJson);

				et_mark.setText(jsonObject.getString("name"));
				et_height.setText(jsonObject.getString("height"));
				et_weight.setText(jsonObject.getString("weight"));
				et_lingwei.setText(jsonObject.getString("lingwei"));
				et_jiankuan.setText(jsonObject.getString("jiankuan"));
				et_biwei.setText(jsonObject.getString("biwei"));
				et_yaowei.setText(jsonObject.getString("yaowei"));
				et_xiongwei.setText(jsonObject.getString("xiongwei"));
				et_xiuchang.setText(jsonObject.getString("xiuchang"));
				et_yichang.setText(jsonObject.getString("yichang"));
				et_xiuzhou.setText(jsonObject.getString("xiuzhou"));
				et_xiukou.setText(jsonObject.getString("xiukou"));
			} catch (JSONException e) {
				e.printStackTrace();
			}
		}
	}
}
