/*
 * Drives the shirt customisation screen: a 3D shirt model (ClothView) is configured from two
 * horizontal menus, and the chosen design is uploaded with a screenshot for the cart, favourites
 * or sharing. The first menu lists part categories fetched through net; clicking one loads that
 * category's options page by page through net2 into mList2. Clicking an option either switches the
 * whole body preset (when the first category is selected) or downloads the option's file and then
 * applies it to both the model and banxingBean, which holds each part's id, name, path and price.
 * The cart, favourite and share buttons all go through addToShoppingCart, which waits for a
 * screenshot and then calls fileNet; netStatus tells the response handlers which follow-up to run.
 * A design saved in SharedPreferences is restored in onResume through mDownLoadHanlder message 3.
 */
package com.quavavel.android.ui.fragment;

import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.Toast;

import com.google.gson.Gson;
import com.android.gl2jni.ClothView;
import com.android.gl2jni.GL2JNILib;
import com.quavavel.android.R;
import com.quavavel.android.adapter.MenuTwoAdapter;
import com.quavavel.android.adapter.PartAdapter;
import com.quavavel.android.base.BaseFragment;
import com.quavavel.android.bean.BanXingBean;
import com.quavavel.android.bean.CustomizeIdBean;
import com.quavavel.android.bean.CustomizeInfoBean;
import com.quavavel.android.bean.MenuTwo;
import com.quavavel.android.bean.PartBean;
import com.quavavel.android.gsonbean.CustomInfo;
import com.quavavel.android.gsonbean.GoodsDetail;
import com.quavavel.android.gsonbean.MenuGson;
import com.quavavel.android.gsonbean.Part;
import com.quavavel.android.net.DownloadService;
import com.quavavel.android.net.FileNetConnection;
import com.quavavel.android.net.NetConnection;
import com.quavavel.android.ui.activity.GoodsCommentActivity;
import com.quavavel.android.ui.activity.SetSizeActivity;
import com.quavavel.android.ui.activity.ShoppingCartActivity;
import com.quavavel.android.utils.AppUtil;
import com.quavavel.android.utils.ApplicationUtil;
import com.quavavel.android.utils.FileUtil;
import com.quavavel.android.utils.L;
import com.quavavel.android.utils.ShareWindow;
import com.quavavel.android.utils.T;
import com.quavavel.android.utils.TouchListener;
import com.quavavel.android.view.AppLoading;
import com.quavavel.android.view.HorizontalListView;
import com.quavavel.android.view.SendDialog;

import it.sephiroth.android.library.widget.AbsHListView;
import it.sephiroth.android.library.widget.HListView;

import java.text.DecimalFormat;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

/** 定制 */
public class CustomizeFragment extends BaseFragment implements it.sephiroth.android.library.widget.AdapterView.OnItemClickListener {
	/**
	 * Preference file name and keys read by onResume; when IS_CUSTOM is true, the JSON under
	 * CUSTOM_DATA is applied to the model once and the flag is cleared.
	 */
	public static final String CUSTOM = "custom";
	public static final String IS_CUSTOM = "is_custom";
	public static final String CUSTOM_DATA = "custom_data";
	/**
	 * First-level menu (part categories, backed by mList and adapter); listview2 is the
	 * second-level option list backed by mList2 and adapter2.
	 */
	private HorizontalListView listview;
	private HListView listview2;
	private LinearLayout mGlLayout;
	private ClothView mGlView;
	private List<PartBean> mList;
	private PartAdapter adapter;
	private MenuTwoAdapter adapter2;
	private List<MenuTwo> mList2;
	private Button btn_next;

	private Context mContext;

	public int mPosition = 0, mPosition2 = 0;// mPosition第一次点击listview1   mPosition2第二次点击listview2
	private BanXingBean banxingBean = new BanXingBean();
	/**
	 * Stays 0 until the user clicks an item in either menu; while it is 0, each net2 response also
	 * picks the first option as the default shirt type and default prices.
	 */
	private int twoMenu = 0;

	/**
	 * net fetches the category list (request "128") and the favourite-status call ("163"); net2
	 * fetches option pages (request "129"); fileNet posts the design together with the screenshot
	 * files.
	 */
	private NetConnection net, net2;
	private FileNetConnection fileNet;
	private ImageView mShareImg;
	/**
	 * Design id taken from the most recent successful fileNet response; it stays null or empty
	 * until one arrives, and the send-dialog comment and share actions refuse to run while it is
	 * empty.
	 */
	private String mSid;
	private SendDialog mSendDialog;
	/**
	 * Read from the hosting activity's intent "isSend" extra; it changes the title bar look, is
	 * passed to ClothView, makes the cart icon open mSendDialog, and is sent as is_send 1 or 0.
	 */
	private boolean isSend;
	/**
	 * Created at the end of initData; what 2 shows a download-failure toast and what 3 restores a
	 * saved design from a JSON string, while any other what value is ignored.
	 */
	private Handler mDownLoadHanlder;
	boolean isFinished = false;
	private float startX = 0f;

	/**
	 * The order matters: isSend must be read before initViews, which styles the title bar and
	 * builds the ClothView from it, and initViews must run before initData and addListeners
	 * because both use the views it finds.
	 */
	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		View view = inflater.inflate(R.layout.fragment_customize, null);
		isSend = getActivity().getIntent().getBooleanExtra("isSend", false);
		initViews(view);
		initData();
		addListeners();
		return view;
	}

	/**
	 * Runs after onCreateView, so mDownLoadHanlder already exists when a saved design is posted to
	 * it.
	 */
	@Override
	public void onResume() {
		super.onResume();
		SharedPreferences sharedPreferences = mContext.getSharedPreferences(CUSTOM, Context.MODE_PRIVATE);
		if (sharedPreferences.getBoolean(IS_CUSTOM, false)) {
			// The flag is cleared before the data is read, so a design stored once is applied on
			// the next resume only, not on every later resume.
			SharedPreferences.Editor editor = sharedPreferences.edit();
			editor.putBoolean(IS_CUSTOM, false);
			editor.commit();
			String json = sharedPreferences.getString(CUSTOM_DATA, null);
			if (!TextUtils.isEmpty(json)) {
				// The JSON is handed to the handler rather than parsed here, so the model is
				// rebuilt on the handler's thread after onResume returns; an empty or missing
				// string posts nothing.
				Message message = new Message();
				message.what = 3;
				message.obj = json;
				mDownLoadHanlder.sendMessage(message);
			}
		}
	}

	/**
	 * The title, bottom bar and reset views send their clicks to this fragment's onClick, which
	 * tells them apart by view id; only the next button has its own listener.
	 */
	@Override
	public void initViews(View view) {
		// 顶部title
		ImageView leftIcon = (ImageView) view.findViewById(R.id.iv_left);
		leftIcon.setVisibility(View.VISIBLE);
		leftIcon.setOnClickListener(this);
		ImageView rightIcon = (ImageView) view.findViewById(R.id.iv_right);
		rightIcon.setImageResource(R.drawable.icon_cart_white);
		rightIcon.setVisibility(View.VISIBLE);
		rightIcon.setOnClickListener(this);
		// 重置按钮
		view.findViewById(R.id.customize_reset_button).setOnClickListener(this);
		// 下一步
		btn_next = (Button) view.findViewById(R.id.btn_right2);
		btn_next.setText("下一步");
		btn_next.setVisibility(View.VISIBLE);
		btn_next.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				startActivity(new Intent(mContext, SetSizeActivity.class));
			}
		});
		listview = (HorizontalListView) view.findViewById(R.id.listview);
		listview2 = (HListView) view.findViewById(R.id.listview2);

		mGlLayout = (LinearLayout) view.findViewById(R.id.customize_gl_layout);

		// 根据不同页面显示不同图标,title背景
		if(isSend){
			// In send mode the title bar gets a white background and dark icon variants; the click
			// listeners set above stay on the same views.
			RelativeLayout title_bar_bg = (RelativeLayout)view.findViewById(R.id.img_titlebar_bg);
			title_bar_bg.setBackgroundColor(getResources().getColor(R.color.white));
			leftIcon = (ImageView)view.findViewById(R.id.iv_left);
			ImageView title_img = (ImageView)view.findViewById(R.id.img_title);
			rightIcon = (ImageView)view.findViewById(R.id.iv_right);
			leftIcon.setImageResource(R.drawable.icon_exit_black);
			title_img.setImageResource(R.drawable.ic_setting_applogo);
			rightIcon.setImageResource(R.drawable.icon_cart);
		}
		// The GL model view is created here, so initData can configure meshes and textures on it
		// right away.
		mGlView = new ClothView(getActivity(),isSend);
		mGlLayout.addView(mGlView);

		// 底部
		view.findViewById(R.id.customize_home_img).setOnClickListener(this);
		view.findViewById(R.id.customize_fav_img).setOnClickListener(this);
		mShareImg = (ImageView) view.findViewById(R.id.customize_share_img);
		mShareImg.setOnClickListener(this);
		view.findViewById(R.id.customize_add_cart_img).setOnClickListener(this);
		mSendDialog = new SendDialog(getActivity());
	}

	/**
	 * Sets up both menu lists and their adapters, shows the default test shirt, builds the three
	 * network callbacks, then starts the category request; the callbacks must exist before that
	 * request because its response chains into net2.
	 */
	@Override
	public void initData() {
		// mContext is first assigned here, after initViews, so code that runs inside initViews
		// must use getActivity instead.
		mContext = getActivity();
		uid = ApplicationUtil.sp.getString("uid", "");
		mList = new ArrayList<PartBean>();
		adapter = new PartAdapter(CustomizeFragment.this, mList, 0);
		listview.setAdapter(adapter);
		mList2 = new ArrayList<MenuTwo>();
		adapter2 = new MenuTwoAdapter(CustomizeFragment.this, mList2);
		listview2.setAdapter(adapter2);
		priceList = new ArrayList<String>();

		//加载测试衣服
		initCeshiView();
		// Every mesh slot starts with the same "cloth_2" texture until a fabric or part option
		// replaces it.
		setAllTexture("cloth_2");

		// netStatus chooses which response this is: NET_FIRST_LEVEL for the category list and
		// NET_FAV_STATUS for the call made after a favourite upload succeeds.
		net = new NetConnection(getActivity()) {
			@Override
			public void doNetSucced(JSONObject json) {
				switch (netStatus) {
				case NET_FIRST_LEVEL:
					try {
						Gson gson = new Gson();
						com.quavavel.android.gsonbean.Part part = gson.fromJson(json.toString(),
								com.quavavel.android.gsonbean.Part.class);
						if (part.getMsgcode() == 1) {
							mList.clear();
							mList.addAll(part.getData().getList());
							adapter.notifyDataSetChanged();
							// Loading the first category's options right away fills mList2 without
							// a click; tid is kept so later page loads ask for the same category.
							addPartData("129", mList.get(0).getId(), 2);
							tid = mList.get(0).getId();
							//获取默认的面料颜色
							L.e("color="+mList.get(1).getColor());
							// The default fabric colour comes from the second category entry; with
							// fewer than two entries this get throws, and the catch leaves the
							// colour unset while the option request above is already on its way.
							banxingBean.getMianliao().setColor(mList.get(1).getColor());
						}
					} catch (Exception e) {
						e.printStackTrace();
					}
					break;
				case NET_FAV_STATUS:
					try {
						if (json.getInt("msgcode") == 1) {
							Toast.makeText(getActivity(), "收藏成功", Toast.LENGTH_SHORT).show();
						}
					} catch (JSONException e) {
						e.printStackTrace();
					}
					break;
				}
			}

			@Override
			public void doNetFaild(String strMsg) {
				T.showLong(mContext, strMsg + "");
			}
		};

		// Handles every page of option results; isClear decides whether the page replaces mList2
		// or is appended to it.
		net2 = new NetConnection(getActivity()) {
			@Override
			public void doNetSucced(JSONObject json) {
				try {
					Gson gson = new Gson();
					MenuGson info = gson.fromJson(json.toString(), MenuGson.class);
					if (info.getMsgcode() == 1) {
						// The scroll listener sets isClear false before asking for the next page,
						// so that page is appended; setting it back to true here makes the next
						// category load replace the list again.
						if (isClear) {
							mList2.clear();
						} else {
							isClear = true;
						}
						List<MenuTwo> array = info.getData().getList();
						if (array != null && array.size() > 0) {
							mList2.addAll(array);
						} else {
							T.showLong(mContext, "没有更多数据！");
						}
						adapter2.notifyDataSetChanged();
						// menuTwoIsLoadFinish becomes true once any options are present; the cart,
						// favourite and share buttons refuse to upload until it is true.
						if (mList2 != null && mList2.size() != 0) {
							menuTwoIsLoadFinish = true;
						} else {
							T.showLong(mContext, "没有数据！");
						}
						// Before any user click, the first option becomes the shirt type, e.g. a
						// first entry with tyid "1" sets tyid and banxingBean's type to "1" and
						// loads its default prices; an empty list makes get(0) throw into the
						// catch.
						if (twoMenu == 0) {
							// 设置默认选择面料
							tyid = mList2.get(0).getTyid();
							banxingBean.setTyid(mList2.get(0).getTyid());
							banxingBean.setName(mList2.get(0).getName());
							com.quavavel.android.bean.MenuTwo.DefPrice price = mList2.get(0).getDefprice();
							setDefPrice(price);
							//获取默认的面料颜色
							banxingBean.getMianliao().setColor(mList2.get(0).getColor());
						}
					}
				} catch (Exception e) {
					e.printStackTrace();
				}
			}

			@Override
			public void doNetFaild(String strMsg) {
				T.showLong(mContext, strMsg + "");
			}
		};

		// The case numbers 1, 2 and 3 are the values of NET_ADDCART, NET_FAV and NET_SHARE, which
		// onClick stores in netStatus before calling addToShoppingCart.
		fileNet = new FileNetConnection(getActivity()) {
			@Override
			public void doNetSucced(JSONObject json) {
				switch (netStatus) {
				// Add to cart: a toast and the returned sid, which the send dialog later needs for
				// comments and sharing.
				case 1:
					try {
						if (json.getInt("msgcode") == 1) {
							T.showLong(mContext, "加入购物车成功！");
							JSONObject jsonData = json.getJSONObject("data");
							mSid = jsonData.optString("sid");
						}
					} catch (Exception e) {
						e.printStackTrace();
					}
					break;
				// Favourite: the upload only creates the design, so its sid is sent on through net
				// as request "163", and NET_FAV_STATUS makes net show the favourite toast.
				case 2:
					try {
						if (json.getInt("msgcode") == 1) {
							JSONObject jsonData = json.getJSONObject("data");
							mSid = jsonData.optString("sid");
							// Must be set before net.start so that net's response handler takes
							// the NET_FAV_STATUS branch.
							netStatus = NET_FAV_STATUS;
							Map<String, Object> map = new HashMap<String, Object>();
							map.put("uid", uid);
							map.put("sid", mSid);
							Gson gson = new Gson();
							net.start("163", gson.toJson(map).toString(), true);

						}
					} catch (Exception e) {
						e.printStackTrace();
					}
					break;
				// Share: the returned sid is turned into a share URL, and the share window is
				// anchored under the share icon.
				case 3:
					try {
						if (json.getInt("msgcode") == 1) {
							JSONObject jsonData = json.getJSONObject("data");
							mSid = jsonData.optString("sid");
							String url = AppUtil.getOneShareUrl(mSid);
							ShareWindow window = new ShareWindow(getActivity(), url,
									"http://mobile.shirtshop.example/Public/images/logo111.png", "我的定制衬衣", url, mSid, 0);
							window.Show(mShareImg);
						}
					} catch (Exception e) {
						e.printStackTrace();
					}
					break;
				}
			}

			@Override
			public void doNetFaild(String strMsg) {
				T.showLong(mContext, strMsg + "");
			}
		};

		// Tag 1 requests the category list; its response then requests the first category's
		// options, so the two menus fill in that order.
		addPartData("128", "", 1);
		// A Handler built without a Looper argument uses the looper of the thread running
		// initData, which here is the one running the fragment's lifecycle callbacks.
		mDownLoadHanlder = new Handler(new Handler.Callback() {
			@Override
			public boolean handleMessage(Message msg) {
				switch (msg.what) {
				case 2:
					Toast.makeText(mContext, "文件下载失败", Toast.LENGTH_SHORT).show();
					break;
				case 3:
					Gson gson = new Gson();
					GoodsDetail detail = gson.fromJson(msg.obj.toString(), GoodsDetail.class);
					CustomInfo setinfo = detail.getData().getSetinfo();
					// The tyid numbers map to body presets differently from the option positions
					// in onItemClick; e.g. tyid 2 loads the test body, while position 0 loads it
					// there.
					switch (setinfo.getBanxing().getTyid()) {
					case 1:// 修身高领
						initXXGLView();
						break;
					case 2:// 测试
						initCeshiView();
						break;
					case 3:// 正装高领
						initZZGLView(2);
						break;
					case 4:// 时尚
						initSSGLView();
						break;
					case 5:// 连肩
						initLFGLView();
						break;
					case 6:// 法式
						initFSGLView();
						break;
					}
					// Each saved part is applied only when present, so a saved design without a
					// given part keeps whatever the preset above set for that slot.
					if (setinfo.getMianliao() != null) {
						setMianliao(setinfo.getMianliao());
					}
					if (setinfo.getLinzi() != null) {
						setLingziStyle(setinfo.getLinzi());
					}
					if (setinfo.getShanglin() != null) {
						setShanglingmian(setinfo.getShanglin());
					}
					if (setinfo.getXialin() != null) {
						setShanglingli(setinfo.getXialin());
					}
					if (setinfo.getKoudaiyangshi() != null) {
						setKoudaiStyle(setinfo.getKoudaiyangshi());
					}
					if (setinfo.getKoudai() != null) {
						setKoudai(setinfo.getKoudai());
					}
					if (setinfo.getXiukou() != null) {
						setXiukouStyle(setinfo.getXiukou());
					}
					if (setinfo.getXiumian() != null) {
						setXiukoumian(setinfo.getXiumian());
					}
					if (setinfo.getXiuli() != null) {
						setXiukouli(setinfo.getXiuli());
					}
					if (setinfo.getNiukou() != null) {
						setNiukou(setinfo.getNiukou());
					}
					if (setinfo.getHoupian() != null) {
						setHoupian(setinfo.getHoupian());
					}
					if (setinfo.getXiabai() != null) {
						setXiabai(setinfo.getXiabai());
					}
					if (setinfo.getMenjin() != null) {
						setMenjin(setinfo.getMenjin());
					}
					if (setinfo.getXiuzi() != null) {
						setXiuzi(setinfo.getXiuzi());
					}
					break;
				}
				return false;
			}
		});
	}

	/**
	 * Tag 2 sends a page request for category tid through net2 as JSON with id, tyid, page_num and
	 * limit; tag 1 sends code with an empty body through net; any other tag sends nothing.
	 */
	private void addPartData(String code, String tid, int tag) {
		if (tag == 2) {
			Map<String, Object> map = new HashMap<String, Object>();
			map.put("id", tid);
			map.put("tyid", tyid);
			map.put("page_num", mPage_num);
			map.put("limit", mLimit);
			Gson gson3 = new Gson();
			net2.start(code, gson3.toJson(map), true);
		} else if (tag == 1) {
			// Set before start so the response is read as the category list.
			netStatus = NET_FIRST_LEVEL;
			net.start(code, "", true);
		}
	}

	/** 测试衣服 */
	private void initCeshiView() {
		// Each setter names the model used for one mesh slot; several slots on this body reuse the
		// btop model.
		mGlView.setFleftPath("fleft");
		mGlView.setFrightPath("fright");
		mGlView.setSlinePath("sline");
		mGlView.setCollarupPath("collarup");
		mGlView.setCollardownPath("collardown");
		mGlView.setButtonPath("button");
		mGlView.setBtopPath("btop");
		mGlView.setBupPath("bup");
		mGlView.setSleevPath("sleev");
		mGlView.setLapPath("lap");
		mGlView.setCuffPath("cuff");
		mGlView.setCuffInnerPath("cuffinner");
		mGlView.setBdownPath("btop");
		mGlView.setQbPath("btop");
	}

	/** 修身高领 */
	private void initXXGLView() {
		// Same slots as the test body, each with the "xx_" models, and the qb slot reuses the left
		// front.
		mGlView.setFleftPath("xx_fleft");
		mGlView.setFrightPath("xx_fright");
		mGlView.setSlinePath("xx_sline");
		mGlView.setCollarupPath("xx_collarup");
		mGlView.setCollardownPath("xx_collardown");
		mGlView.setButtonPath("xx_button");
		mGlView.setBtopPath("xx_btop");
		mGlView.setBupPath("xx_bup");
		mGlView.setBdownPath("xx_bdown");
		mGlView.setSleevPath("xx_sleev");
		mGlView.setLapPath("xx_lap");
		mGlView.setCuffPath("xx_cuff");
		mGlView.setCuffInnerPath("xx_cuffinner");
		mGlView.setQbPath("xx_fleft");
	}

	/** 正装高领/正装主领 tag: 1正装高领 2正装主领 */
	private void initZZGLView(int tag) {
		mGlView.setFleftPath("zz_fleft");
		mGlView.setFrightPath("zz_fright");
		mGlView.setSlinePath("zz_sline");
		// Tag 1 gives the plain collar and reuses the left front for qb; any other value, which is
		// what every caller here passes (2), uses the "_3" collar and its button model.
		if (tag == 1) {
			mGlView.setCollarupPath("zz_collarup");
			mGlView.setQbPath("zz_fleft");
		} else {
			mGlView.setCollarupPath("zz_collarup_3");
			mGlView.setQbPath("zz_collarup_3_button");
		}
		mGlView.setCollardownPath("zz_collardown");
		mGlView.setButtonPath("zz_button");
		mGlView.setBtopPath("zz_btop");
		mGlView.setBupPath("zz_bup");
		mGlView.setBdownPath("zz_bdown");
		mGlView.setSleevPath("zz_sleev");
		mGlView.setLapPath("zz_lap");
		mGlView.setCuffPath("zz_cuff");
		mGlView.setCuffInnerPath("zz_cuffinner");
	}

	/** 时尚 */
	private void initSSGLView() {
		mGlView.setFleftPath("ss_fleft");
		mGlView.setFrightPath("ss_fright");
		mGlView.setSlinePath("ss_sline");
		mGlView.setCollarupPath("ss_collarup");
		mGlView.setCollardownPath("ss_collardown");
		mGlView.setButtonPath("ss_button");
		mGlView.setBtopPath("ss_btop");
		mGlView.setBupPath("ss_bup");
		mGlView.setBdownPath("ss_bdown");
		mGlView.setSleevPath("ss_sleev");
		mGlView.setLapPath("ss_cuff");
		mGlView.setCuffPath("ss_cuff");
		mGlView.setCuffInnerPath("ss_cuffinner");
		mGlView.setQbPath("ss_fleft");
	}

	/** 连肩 */
	private void initLFGLView() {
		mGlView.setFleftPath("lf_fleft");
		mGlView.setFrightPath("lf_fright");
		mGlView.setSlinePath("lf_sline");
		// This body has no own collar-up, cuff-inner, lap or lower-back models, so those slots
		// take other "lf_" models, mostly the left front.
		mGlView.setCollarupPath("lf_collardown");
		mGlView.setCollardownPath("lf_fleft");
		mGlView.setButtonPath("lf_button");
		mGlView.setBtopPath("lf_btop");
		mGlView.setBupPath("lf_bup");
		mGlView.setSleevPath("lf_sleev");
		mGlView.setCuffPath("lf_cuff");
		mGlView.setCuffInnerPath("lf_fleft");
		mGlView.setLapPath("lf_fleft");
		mGlView.setBdownPath("lf_fleft");
		mGlView.setQbPath("lf_fleft");
	}

	/** 法式 */
	private void initFSGLView() {
		mGlView.setFleftPath("fs_fleft");
		mGlView.setFrightPath("fs_fright");
		mGlView.setSlinePath("fs_sline");
		mGlView.setCollardownPath("fs_collardown");
		mGlView.setCollarupPath("fs_collarup");
		mGlView.setButtonPath("fs_button");
		mGlView.setBtopPath("fs_btop");
		mGlView.setBupPath("fs_bup");
		mGlView.setSleevPath("fs_sleev");
		mGlView.setCuffPath("fs_cuff");
		mGlView.setCuffInnerPath("fs_fleft");
		mGlView.setLapPath("fs_fleft");
		mGlView.setBdownPath("fs_fleft");
		// Collar-up is set twice in this method; the later call wins, so the slot ends up using
		// "fs_fleft".
		mGlView.setCollarupPath("fs_fleft");
		mGlView.setQbPath("fs_fleft");
	}

	/**
	 * Wires the model's touch handling, both menus, paging of the second menu, and the send dialog
	 * buttons, which all go to onClick.
	 */
	@Override
	public void addListeners() {
		mGlView.setOnTouchListener(new TouchListener());
		// Choosing a category switches the second menu to page 1 of that category and marks it as
		// not loaded, so uploads wait for the new page.
		listview.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
				try {
					twoMenu = 1;
					menuTwoIsLoadFinish = false;
					// Clearing mPosition2 only when a different category is chosen keeps the
					// option selection when the same category is clicked again.
					if (mPosition != position)
						mPosition2 = -1;// 当再次选择标签一的时候将标签二的选择再次置为初始状态
					mPosition = position;
					mPage_num = 1;
					tid = mList.get(position).getId();
					addPartData("129", tid, 2);
					adapter.notifyDataSetChanged();
				} catch (Exception e) {
					e.printStackTrace();
				}
			}
		});

		listview2.setOnItemClickListener(this);

		// Pages through options: a next page is asked for only when the user reached the end of a
		// full last page and scrolling has stopped.
		listview2.setOnScrollListener(new AbsHListView.OnScrollListener() {
			boolean isLastRow = false;

			@Override
			public void onScroll(AbsHListView view, int firstVisibleItem, int visibleItemCount, int totalItemCount) {
				// 判断是否滚到最后一行
				if (mList2.size() >= mLimit * mPage_num) {
					// The enclosing check requires that the list holds at least mLimit times
					// mPage_num items, e.g. with limit 10 on page 2, 20 items allow page 3 while
					// 15 do not, as the last page came back short.
					if (firstVisibleItem + visibleItemCount == totalItemCount && totalItemCount > 0) {
						isLastRow = true;
					}
				}
			}

			@Override
			public void onScrollStateChanged(AbsHListView view, int scrollState) {
				// Waiting for the idle state sends one request per fling instead of one per scroll
				// event; isLastRow is reset so the next page needs a new end-of-list scroll.
				if (isLastRow && scrollState == AbsHListView.OnScrollListener.SCROLL_STATE_IDLE) {
					isClear = false;
					mPage_num++;
					addPartData("129", tid, 2);
					isLastRow = false;
				}
			}
		});
		
		mSendDialog.setCloseListener(this);
		mSendDialog.setImage1Listener(this);
		mSendDialog.setImage2Listener(this);
		mSendDialog.setImage3Listener(this);
		mSendDialog.setImage4Listener(this);
	}

	/**
	 * One handler for the send dialog, the title bar, the bottom bar and the reset button, chosen
	 * by view id.
	 */
	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.dialog_send_close:
			//继续购物
			mSendDialog.dismiss();
			startActivity(new Intent(mContext, ShoppingCartActivity.class));
			break;
		case R.id.dialog_send_img1:
			//购物车
			mSendDialog.dismiss();
			startActivity(new Intent(mContext, ShoppingCartActivity.class));
			break;
		case R.id.dialog_send_img2:
			//继续评论
			mSendDialog.dismiss();
			// Comments need the sid of a design that was already uploaded, so without one the
			// dialog closes with a hint instead.
			if(TextUtils.isEmpty(mSid)){
				Toast.makeText(mContext, "请将商品加入购物车", Toast.LENGTH_SHORT).show();
				return;
			}
			Intent intent2 = new Intent(mContext,GoodsCommentActivity.class);
			intent2.putExtra("sid", mSid);
			startActivity(intent2);
			break;
		case R.id.dialog_send_img4:
			//分享后继续定制
			mSendDialog.dismiss();
			if(TextUtils.isEmpty(mSid)){
				Toast.makeText(mContext, "请将商品加入购物车", Toast.LENGTH_SHORT).show();
				return;
			}
			String url2 = AppUtil.getOneShareUrl(mSid);
			ShareWindow window = new ShareWindow(getActivity(), url2,
					"http://mobile.shirtshop.example/Public/images/logo111.png", "我的定制衬衣", url2, mSid, 3);
			// Both share buttons anchor the share window under the fourth dialog image and pass 3
			// as the last argument.
			window.Show(mSendDialog.findViewById(R.id.dialog_send_img4));
			break;
		case R.id.dialog_send_img3:
			//分享后购物
			mSendDialog.dismiss();
			if(TextUtils.isEmpty(mSid)){
				Toast.makeText(mContext, "请将商品加入购物车", Toast.LENGTH_SHORT).show();
				return;
			}
			String url3 = AppUtil.getOneShareUrl(mSid);
			ShareWindow window3 = new ShareWindow(getActivity(), url3,
					"http://mobile.shirtshop.example/Public/images/logo111.png", "我的定制衬衣", url3, mSid, 3);
			window3.Show(mSendDialog.findViewById(R.id.dialog_send_img4));
			break;
		// Home and the left title icon both just close the hosting activity.
		case R.id.customize_home_img:// 主页
			getActivity().finish();
			break;
		case R.id.customize_fav_img:// 收藏
			// Favourite, share and add-to-cart all require a logged-in user and a loaded option
			// list, then run the same screenshot steps and differ only in netStatus and the
			// request code.
			if (!AppUtil.isLogin()) {
				AppUtil.gotoLogin(mContext);
				return;
			}
			try {
				if (menuTwoIsLoadFinish) {
					// 旋转回正面
					GL2JNILib.rotateReset();
					// The pause gives the model time to turn back to the front before the
					// screenshot is requested; it blocks the calling thread for 300 ms.
					try {
						Thread.sleep(300);
					} catch (InterruptedException e) {
						e.printStackTrace();
					}
					// 保存截图的分辨率
					ClothView.viewWidth = mGlView.getWidth();
					ClothView.viewHeight = mGlView.getHeight();
					// 请求OpenGL渲染线程进行截图
					ClothView.saveRequested = true;

					new CustomizeInfoBean(banxingBean.getName(), banxingBean.getMianliao().getName(), banxingBean
							.getLingziStyle().getName(), banxingBean.getShanglingmian().getName(), banxingBean
							.getShanglingli().getName(), banxingBean.getKoudaiStyle().getName(), banxingBean
							.getKoudai().getName(), banxingBean.getXiukouStyle().getName(), banxingBean.getXiukoumian()
							.getName(), banxingBean.getXiukouli().getName(), banxingBean.getButton().getName(),
							banxingBean.getHoupian().getName(), banxingBean.getXiabai().getName(), banxingBean
									.getMenjin().getName(), banxingBean.getXiuzi().getName());
					// Favourite and share both upload with request "165"; the later response
					// chooses the follow-up from this status.
					netStatus = NET_FAV;
					addToShoppingCart("165");
				} else {
					T.showLong(mContext, "数据还未加载完成……");
				}
			} catch (Exception e) {
				e.printStackTrace();
			}
			break;
		case R.id.customize_share_img:// 分享
			if (!AppUtil.isLogin()) {
				AppUtil.gotoLogin(mContext);
				return;
			}
			try {
				if (menuTwoIsLoadFinish) {
					// 旋转回正面
					GL2JNILib.rotateReset();
					try {
						Thread.sleep(300);
					} catch (InterruptedException e) {
						e.printStackTrace();
					}
					// 保存截图的分辨率
					ClothView.viewWidth = mGlView.getWidth();
					ClothView.viewHeight = mGlView.getHeight();
					// 请求OpenGL渲染线程进行截图
					ClothView.saveRequested = true;

					new CustomizeInfoBean(banxingBean.getName(), banxingBean.getMianliao().getName(), banxingBean
							.getLingziStyle().getName(), banxingBean.getShanglingmian().getName(), banxingBean
							.getShanglingli().getName(), banxingBean.getKoudaiStyle().getName(), banxingBean
							.getKoudai().getName(), banxingBean.getXiukouStyle().getName(), banxingBean.getXiukoumian()
							.getName(), banxingBean.getXiukouli().getName(), banxingBean.getButton().getName(),
							banxingBean.getHoupian().getName(), banxingBean.getXiabai().getName(), banxingBean
									.getMenjin().getName(), banxingBean.getXiuzi().getName());
					// Share uploads like favourite, but the response opens the share window
					// instead of sending the favourite call.
					netStatus = NET_SHARE;
					addToShoppingCart("165");
				} else {
					T.showLong(mContext, "数据还未加载完成……");
				}
			} catch (Exception e) {
				e.printStackTrace();
			}
			break;
		case R.id.customize_add_cart_img:// 加入购物车
			if (!AppUtil.isLogin()) {
				AppUtil.gotoLogin(mContext);
				return;
			}
			try {
				if (menuTwoIsLoadFinish) {
					// 旋转回正面
					GL2JNILib.rotateReset();
					try {
						Thread.sleep(300);
					} catch (InterruptedException e) {
						e.printStackTrace();
					}
					// 保存截图的分辨率
					ClothView.viewWidth = mGlView.getWidth();
					ClothView.viewHeight = mGlView.getHeight();
					// 请求OpenGL渲染线程进行截图
					ClothView.saveRequested = true;

					new CustomizeInfoBean(banxingBean.getName(), banxingBean.getMianliao().getName(), banxingBean
							.getLingziStyle().getName(), banxingBean.getShanglingmian().getName(), banxingBean
							.getShanglingli().getName(), banxingBean.getKoudaiStyle().getName(), banxingBean
							.getKoudai().getName(), banxingBean.getXiukouStyle().getName(), banxingBean.getXiukoumian()
							.getName(), banxingBean.getXiukouli().getName(), banxingBean.getButton().getName(),
							banxingBean.getHoupian().getName(), banxingBean.getXiabai().getName(), banxingBean
									.getMenjin().getName(), banxingBean.getXiuzi().getName());
					// Adding to the cart uses request "132" instead of "165".
					netStatus = NET_ADDCART;
					addToShoppingCart("132");
				} else {
					T.showLong(mContext, "数据还未加载完成……");
				}
			} catch (Exception e) {
				e.printStackTrace();
			}
			break;
		// Reset keeps the current shirt type but puts back the default texture and that type's
		// preset meshes, and clears the option selection.
		case R.id.customize_reset_button:

			//初始化模型
			mPosition2 = -1;
			// Redrawing the option list after mPosition2 becomes -1 shows no option as selected.
			adapter2.notifyDataSetChanged();
			setAllTexture("cloth_2");

			// tyid is a string; the same numbers as in the restore handler pick the preset, e.g.
			// "3" gives the formal body with the "_3" collar, and a value outside 1 to 6 changes
			// no meshes.
			switch (Integer.parseInt(tyid)) {
			case 1:// 修身高领
				initXXGLView();
				break;
			case 2:// 测试
				initCeshiView();
				break;
			case 3:// 正装高领
				initZZGLView(2);
				break;
			case 4:// 时尚
				initSSGLView();
				break;
			case 5:// 连肩
				initLFGLView();
				break;
			case 6:// 法式
				initFSGLView();
				break;
			}
			break;
		case R.id.iv_left:
			getActivity().finish();
			break;
		case R.id.iv_right:
			if (!AppUtil.isLogin()) {
				AppUtil.gotoLogin(mContext);
				return;
			}
			// In send mode the cart icon opens the send dialog instead of going straight to the
			// cart.
			if (isSend) {
				mSendDialog.show();
			} else {
				startActivity(new Intent(mContext, ShoppingCartActivity.class));
			}
			break;
		}
	}

	/*** 添加到购物车 */
	private void addToShoppingCart(String url) {
		// The id list holds the type id and the ids of the 14 parts in fixed order; toString of
		// this bean becomes the "details" field.
		CustomizeIdBean idBean = new CustomizeIdBean(banxingBean.getTyid(), banxingBean.getMianliao().getId(),
				banxingBean.getLingziStyle().getId(), banxingBean.getShanglingmian().getId(), banxingBean
						.getShanglingli().getId(), banxingBean.getKoudaiStyle().getId(), banxingBean.getKoudai()
						.getId(), banxingBean.getXiukouStyle().getId(), banxingBean.getXiukoumian().getId(),
				banxingBean.getXiukouli().getId(), banxingBean.getButton().getId(), banxingBean.getHoupian().getId(),
				banxingBean.getXiabai().getId(), banxingBean.getMenjin().getId(), banxingBean.getXiuzi().getId());

		// The price list is rebuilt on every call so prices from an earlier upload never add up
		// twice.
		if (priceList == null) {
			priceList = new ArrayList<String>();
		} else {
			priceList.clear();
		}

		priceList.add(banxingBean.getMianliao().getPrice());
		priceList.add(banxingBean.getLingziStyle().getPrice());
		priceList.add(banxingBean.getShanglingmian().getPrice());
		priceList.add(banxingBean.getShanglingli().getPrice());
		priceList.add(banxingBean.getKoudaiStyle().getPrice());
		priceList.add(banxingBean.getKoudai().getPrice());
		priceList.add(banxingBean.getXiukouStyle().getPrice());
		priceList.add(banxingBean.getXiukoumian().getPrice());
		priceList.add(banxingBean.getXiukouli().getPrice());
		priceList.add(banxingBean.getButton().getPrice());
		priceList.add(banxingBean.getHoupian().getPrice());
		priceList.add(banxingBean.getXiabai().getPrice());
		priceList.add(banxingBean.getMenjin().getPrice());
		priceList.add(banxingBean.getXiuzi().getPrice());
		totalPrice = 0d;
		// Empty or null prices count as zero, e.g. "120", "" and "15.5" sum to 135.5, sent as
		// "135.50"; a price that is not a number throws, and the caller's catch stops the upload.
		for (int i = 0; i < priceList.size(); i++) {
			if (!TextUtils.isEmpty(priceList.get(i))) {
				totalPrice += Double.parseDouble(priceList.get(i));
			}
		}
		
		// The money is sent with exactly two decimals, e.g. 99 becomes "99.00".
		DecimalFormat df = new DecimalFormat("0.00");// 格式化小数，不足的补0

		Map<String, Object> map = new HashMap<String, Object>();
		map.put("uid", uid);
		map.put("details", idBean.toString());
		map.put("money", df.format(totalPrice));
		map.put("color", banxingBean.getMianliao().getColor());
		// is_send tells the request whether the screen was opened in send mode.
		if (isSend) {
			map.put("is_send", 1);
		} else {
			map.put("is_send", 0);
		}
		// The screenshot directory is the one file entry uploaded with the form fields.
		List<String> keys = new ArrayList<String>();
		keys.add(FileUtil.getShirtDir());
		// 等待渲染线程完成截图
		while (ClothView.saveRequested) {
			// The caller set ClothView.saveRequested; this loop checks it every 300 ms and only
			// continues once it is false again, so the upload is sent only after the screenshot
			// step has finished.
			try {
				Thread.sleep(300);
			} catch (InterruptedException e) {
				e.printStackTrace();
			}
		}
		// url is the request code ("165" or "132"); the status chosen by the caller decides how
		// fileNet handles the reply.
		fileNet.start(url, new Gson().toJson(map), keys, true);
	}

	//设置模型的所有部件的纹理
	private void setAllTexture(String texturePath){
		// All 14 texture slots get the same name; used for the start-up texture, for reset and for
		// a new fabric.
		mGlView.setFleftTexturePath(texturePath);
		mGlView.setFrightTexturePath(texturePath);
		mGlView.setCollarupTexturePath(texturePath);
		mGlView.setCollardownTexturePath(texturePath);
		mGlView.setBtopTexturePath(texturePath);
		mGlView.setBupTexturePath(texturePath);
		mGlView.setBdownTexturePath(texturePath);
		mGlView.setSleevTexturePath(texturePath);
		mGlView.setButtonTexturePath(texturePath);
		mGlView.setLapTexturePath(texturePath);
		mGlView.setSlineTexturePath(texturePath);
		mGlView.setCuffTexturePath(texturePath);
		mGlView.setCuffInnerTexturePath(texturePath);
		mGlView.setQbTexturePath(texturePath);
	}

	/**
	 * Read from shared preferences in initData and sent with every upload and favourite request.
	 */
	private String uid = "";
	/**
	 * Set before a request on net or fileNet so the matching response handler knows which
	 * follow-up to run.
	 */
	private int netStatus;
	/**
	 * NET_ADDCART, NET_FAV and NET_SHARE must stay equal to the case numbers 1, 2 and 3 in
	 * fileNet's handler.
	 */
	private final int NET_ADDCART = 1, NET_FAV = 2, NET_SHARE = 3, NET_FIRST_LEVEL = 4, NET_FAV_STATUS = 5;

	/**
	 * Filled in addToShoppingCart with one price per part, in the same order as the id list.
	 */
	private List<String> priceList;
	private double totalPrice = 0d;

	/** 设置面料 */
	private void setMianliao(MenuTwo bean) {
		// The fabric texture replaces all slots, so any part texture applied before it is painted
		// over; the stored color is also sent with the upload.
		setAllTexture(pathToName(bean.getPath()));

		// Each setter below changes one model slot from the option's file name and copies id,
		// name, path and price into banxingBean so the upload matches what the model shows.
		banxingBean.getMianliao().setId(bean.getId());
		banxingBean.getMianliao().setName(bean.getName());
		banxingBean.getMianliao().setColor(bean.getColor());
		banxingBean.getMianliao().setPath(bean.getPath());
		banxingBean.getMianliao().setPrice(bean.getPrice());
	}

	/** 领子样式 */
	private void setLingziStyle(MenuTwo bean) {
		// Collar, pocket and cuff styles swap a mesh model, while the other part setters swap only
		// a texture.
		mGlView.setCollarupPath(pathToName(bean.getPath()));
		banxingBean.getLingziStyle().setId(bean.getId());
		banxingBean.getLingziStyle().setName(bean.getName());
		banxingBean.getLingziStyle().setPath(bean.getPath());
		banxingBean.getLingziStyle().setPrice(bean.getPrice());
	}

	/** 上领面 */
	private void setShanglingmian(MenuTwo bean) {
		mGlView.setCollarupTexturePath(pathToName(bean.getPath()));
		banxingBean.getShanglingmian().setId(bean.getId());
		banxingBean.getShanglingmian().setName(bean.getName());
		banxingBean.getShanglingmian().setPath(bean.getPath());
		banxingBean.getShanglingmian().setPrice(bean.getPrice());
	}

	/** 上领里 */
	private void setShanglingli(MenuTwo bean) {
		mGlView.setCollardownTexturePath(pathToName(bean.getPath()));
		banxingBean.getShanglingli().setId(bean.getId());
		banxingBean.getShanglingli().setName(bean.getName());
		banxingBean.getShanglingli().setPath(bean.getPath());
		banxingBean.getShanglingli().setPrice(bean.getPrice());
	}

	/** 口袋样式 */
	private void setKoudaiStyle(MenuTwo bean) {
		mGlView.setLapPath(pathToName(bean.getPath()));
		banxingBean.getKoudaiStyle().setId(bean.getId());
		banxingBean.getKoudaiStyle().setName(bean.getName());
		banxingBean.getKoudaiStyle().setPath(bean.getPath());
		banxingBean.getKoudaiStyle().setPrice(bean.getPrice());
	}

	/** 口袋 */
	private void setKoudai(MenuTwo bean) {
		mGlView.setLapTexturePath(pathToName(bean.getPath()));
		banxingBean.getKoudai().setId(bean.getId());
		banxingBean.getKoudai().setName(bean.getName());
		banxingBean.getKoudai().setPath(bean.getPath());
		banxingBean.getKoudai().setPrice(bean.getPrice());
	}

	/** 袖口样式 */
	private void setXiukouStyle(MenuTwo bean) {
		mGlView.setCuffPath(pathToName(bean.getPath()));
		banxingBean.getXiukouStyle().setId(bean.getId());
		banxingBean.getXiukouStyle().setName(bean.getName());
		banxingBean.getXiukouStyle().setPath(bean.getPath());
		banxingBean.getXiukouStyle().setPrice(bean.getPrice());
	}

	/** 袖口面 */
	private void setXiukoumian(MenuTwo bean) {
		mGlView.setCuffTexturePath(pathToName(bean.getPath()));
		banxingBean.getXiukoumian().setId(bean.getId());
		banxingBean.getXiukoumian().setName(bean.getName());
		banxingBean.getXiukoumian().setPath(bean.getPath());
		banxingBean.getXiukoumian().setPrice(bean.getPrice());
	}

	/** 袖口里 */
	private void setXiukouli(MenuTwo bean) {
		mGlView.setCuffInnerTexturePath(pathToName(bean.getPath()));
		banxingBean.getXiukouli().setId(bean.getId());
		banxingBean.getXiukouli().setName(bean.getName());
		banxingBean.getXiukouli().setPath(bean.getPath());
		banxingBean.getXiukouli().setPrice(bean.getPrice());
	}

	/** 纽扣 */
	private void setNiukou(MenuTwo bean) {
		mGlView.setButtonTexturePath(pathToName(bean.getPath()));
		banxingBean.getButton().setId(bean.getId());
		banxingBean.getButton().setName(bean.getName());
		banxingBean.getButton().setPath(bean.getPath());
		banxingBean.getButton().setPrice(bean.getPrice());
	}

	/** 后片 */
	private void setHoupian(MenuTwo bean) {
		mGlView.setBupTexturePath(pathToName(bean.getPath()));
		banxingBean.getHoupian().setId(bean.getId());
		banxingBean.getHoupian().setName(bean.getName());
		banxingBean.getHoupian().setPath(bean.getPath());
		banxingBean.getHoupian().setPrice(bean.getPrice());
	}

	/** 下摆 */
	private void setXiabai(MenuTwo bean) {
		mGlView.setBdownTexturePath(pathToName(bean.getPath()));
		banxingBean.getXiabai().setId(bean.getId());
		banxingBean.getXiabai().setName(bean.getName());
		banxingBean.getXiabai().setPath(bean.getPath());
		banxingBean.getXiabai().setPrice(bean.getPrice());
	}

	/** 门襟/明线 */
	private void setMenjin(MenuTwo bean) {
		mGlView.setSlineTexturePath(pathToName(bean.getPath()));
		banxingBean.getMenjin().setId(bean.getId());
		banxingBean.getMenjin().setName(bean.getName());
		banxingBean.getMenjin().setPath(bean.getPath());
		banxingBean.getMenjin().setPrice(bean.getPrice());
	}

	/** 袖子 */
	private void setXiuzi(MenuTwo bean) {
		mGlView.setSleevTexturePath(pathToName(bean.getPath()));
		banxingBean.getXiuzi().setId(bean.getId());
		banxingBean.getXiuzi().setName(bean.getName());
		banxingBean.getXiuzi().setPath(bean.getPath());
		banxingBean.getXiuzi().setPrice(bean.getPrice());
	}

	/**
	 * currentPositon remembers which body preset was picked last, so clicking the same preset
	 * again keeps the other part choices.
	 */
	private int currentPositon = -1, currentMianliaoId = -1;
	/**
	 * Set by net2 when a page brings options and cleared whenever another category is chosen.
	 */
	private boolean menuTwoIsLoadFinish = false;// 标记第二级菜单是否加载完成

	/*** 去掉文件路径中的目录和后缀名字 */
	private String pathToName(String path) {
		// Takes the text between the last "/" and the last ".", e.g. "upload/shirt/blue_01.png"
		// gives "blue_01"; with no "/" the name starts at index 0.
		String str = path;
		int slashIndex = str.lastIndexOf("/");
		int dotIndex = str.lastIndexOf(".");
		// A path with no "." or with its last "." before the last "/" makes substring throw;
		// callers on the click path catch it.
		str = str.substring(slashIndex + 1, dotIndex);
		return str;
	}
	
	/*** 设置默认价格 */
	private void setDefPrice(MenuTwo.DefPrice price){
		// Loads the type's default price for every part at once, so the total counts parts the
		// user has not chosen; selecting a part later replaces only its own price.
		banxingBean.getMianliao().setPrice(price.getMianliao());
		banxingBean.getLingziStyle().setPrice(price.getLinzi());
		banxingBean.getShanglingmian().setPrice(price.getShanglingmian());
		banxingBean.getShanglingli().setPrice(price.getShanglingli());
		banxingBean.getKoudaiStyle().setPrice(price.getKoudaiyangshi());
		banxingBean.getKoudai().setPrice(price.getKoudai());
		banxingBean.getXiukouStyle().setPrice(price.getXiukou());
		banxingBean.getXiukoumian().setPrice(price.getXiumian());
		banxingBean.getXiukouli().setPrice(price.getXiuli());
		banxingBean.getButton().setPrice(price.getNiukou());
		banxingBean.getHoupian().setPrice(price.getHoupian());
		banxingBean.getXiabai().setPrice(price.getXiabai());
		banxingBean.getMenjin().setPrice(price.getMenjin());
		banxingBean.getXiuzi().setPrice(price.getXiuzi());
	}

	/**
	 * Shows the shared loading dialog obtained from AppLoading for this context, without a
	 * message.
	 */
	private void showDialog() {
		AppLoading dialog = AppLoading.getInstance(mContext);
		dialog.setMessage(null);
		dialog.show();
	}

	private void dissmisDialog() {
		AppLoading dialog = AppLoading.getInstance(mContext);
		if (dialog != null && dialog.isShowing())
			dialog.dismiss();
		else
			dialog.destroy();
	}

	/**
	 * Current option page, starting at 1; it is reset to 1 on each category click and raised by
	 * one for each extra page.
	 */
	private int mPage_num = 1;
	/**
	 * Page size sent as limit; the scroll check uses it to tell whether the last page was full.
	 */
	private int mLimit = 10;
	private String tid = "";
	/**
	 * Shirt type id sent with option requests and read by reset; it starts as "1" and changes when
	 * a body preset is chosen or defaulted.
	 */
	private String tyid = "1";
	/**
	 * true means the next option page replaces the list; only the scroll listener sets it false.
	 */
	private boolean isClear = true;

	/**
	 * Handles a click in the option list: in the first category it switches the body preset, in
	 * any other it downloads the option's file and then applies it as the part matching the
	 * selected category.
	 */
	@Override
	public void onItemClick(it.sephiroth.android.library.widget.AdapterView<?> parent, View view, int position, long id) {
		try {
			// Marks that the user made a choice, so later option pages no longer reset the shirt
			// type to the first entry.
			twoMenu = 1;
			mPosition2 = position;
			final MenuTwo bean = mList2.get(mPosition2);
			adapter2.notifyDataSetChanged();
			// Category position 0 holds the body presets rather than parts.
			if (mPosition == 0) {//标签1为面料款式
				// A different preset starts a new BanXingBean, dropping all part choices and
				// prices; clicking the same preset again keeps them.
				if (currentPositon != mPosition2) {//当点选上次没点的款式时重新记录数据
					banxingBean = new BanXingBean();
				}
				// The option's position picks the preset, e.g. position 2 loads the formal body
				// with the "_3" collar; positions above 5 change no meshes but still set the type
				// and prices below.
				switch (mPosition2) {// 切换衣服款式
				case 0:// 测试款式
					tyid = bean.getTyid();
					initCeshiView();
					break;
				case 1:// 修身高领
					initXXGLView();
					tyid = bean.getTyid();
					break;
				case 2:// 正装高领
					tyid = bean.getTyid();
					initZZGLView(2);
					break;
				case 3:// 时尚
					tyid = bean.getTyid();
					initSSGLView();
					break;
				case 4:// 连肩
					tyid = bean.getTyid();
					initLFGLView();
					break;
				case 5:// 法式
					tyid = bean.getTyid();
					initFSGLView();
					break;
				}
				
				// The type id, name and default prices come from the clicked option whatever its
				// position.
				banxingBean.setTyid(bean.getTyid());//获取面料款式id
				banxingBean.setName(bean.getName());
				MenuTwo.DefPrice price = bean.getDefprice();

				setDefPrice(price);
				
				currentPositon = mPosition2;
			} else {
				// The file type is the text after the last ".", e.g. "a/b.mdl" gives "mdl"; only
				// png textures and mdl models can be applied.
				String path = bean.getPath();
				String suffix = path.substring(path.lastIndexOf(".") + 1);
				if (suffix.equals("png") || suffix.equals("mdl")) {
					ArrayList<String> pathsList = new ArrayList<String>();
					pathsList.add(path);
					// The model can only use the file after it is downloaded, so the part is
					// applied in onFinish; a failure posts message 2 for the toast.
					DownloadService downloadService = new DownloadService(null, pathsList, new DownloadService.DownloadStateListener() {

						@Override
						public void onFinish() {
							// Message 1 has no case in the handler, so it does nothing there.
							mDownLoadHanlder.sendEmptyMessage(1);
							// 按第一级菜单的部件id设置对应部件
							switch (Integer.parseInt(mList.get(mPosition).getId())) {
							// The category id decides which part the option fills, e.g. id "122"
							// applies it as the buttons; an id not listed here downloads the file
							// but applies nothing, and an id that is not a number throws.
							case 122:// 纽扣
								setNiukou(bean);
								break;
							case 123:// 后片
								setHoupian(bean);
								break;
							case 116:// 上领里
								setShanglingli(bean);
								break;
							case 200:// 口袋样式
								setKoudaiStyle(bean);
								break;
							case 117:// 口袋
								setKoudai(bean);
								break;
							case 125:// 门襟
								setMenjin(bean);
								break;
							case 115:// 上领面
								setShanglingmian(bean);
								break;
							case 159:// 领子样式
								setLingziStyle(bean);
								break;
							case 119:// 袖口样式
								setXiukouStyle(bean);
								break;
							case 163:// 袖口面
								setXiukoumian(bean);
								break;
							case 121:// 袖口里
								setXiukouli(bean);
								break;
							case 124:// 下摆
								setXiabai(bean);
								break;
							case 139:// 袖子
								setXiuzi(bean);
								break;
							case 112:// 面料
								// A new fabric resets the texture parts to empty entries, as
								// setMianliao repaints every slot; the collar, pocket and cuff
								// style choices are kept.
								banxingBean.setShanglingmian(new MenuTwo()); //清空上面没用的参数
								banxingBean.setShanglingli(new MenuTwo());
								banxingBean.setKoudai(new MenuTwo());
								banxingBean.setXiukoumian(new MenuTwo());
								banxingBean.setXiukouli(new MenuTwo());
								banxingBean.setButton(new MenuTwo());
								banxingBean.setHoupian(new MenuTwo());
								banxingBean.setXiabai(new MenuTwo());
								banxingBean.setMenjin(new MenuTwo());
								banxingBean.setXiuzi(new MenuTwo());
								setMianliao(bean);
								break;
							}

						}

						@Override
						public void onFailed() {
							mDownLoadHanlder.sendEmptyMessage(2);
						}
					});
					downloadService.startDownload();
					
				} else {
					// Options whose file is neither png nor mdl are refused with a toast and
					// nothing changes.
					Toast.makeText(mContext, "当前款式不支持定制该部件", Toast.LENGTH_SHORT).show();
				}
			}
			
		} catch (Exception e) {
			e.printStackTrace();
		}
	}
}
