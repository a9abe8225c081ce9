/*
 * Drives an interactive 3D shirt customizer: while ModelLoader reports pending downloads it shows
 * a percentage, then loads the styles and builds a vertical menu of the selected style's parts.
 * Picking a style or part fills a circle menu whose taps write indexes into the four-slot select
 * array and pass it to ModelLoader.updateModel, which redraws the ClothView. Drag and pinch
 * gestures on the GL view rotate, raise and zoom the cloth through GL2JNILib. A popup offers cart,
 * favourite and share; the last two request a capture, collect the chosen items and upload them
 * through fileNet, whose reply netStatus tells apart.
 */
package com.quavavel.android.custom;

import android.annotation.SuppressLint;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.PointF;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.util.Log;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup;
import android.view.ViewGroup.LayoutParams;
import android.view.animation.AnimationUtils;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.google.gson.Gson;
import com.android.gl2jni.GL2JNILib;
import com.android.gl2jni.ClothView;
import com.android.gl2jni.ModelLoader;
import com.gl.android.gesture.GestureTouchListener;
import com.gl.android.utils.DimenUtils;
import com.gl.android.utils.ScreenUtils;
import com.gl.android.utils.ToastUtils;
import com.gl.android.utils.UserSession;
import com.gl.android.view.HorizontalListView;
import com.gl.android.view.circle.CircleMenuAdapter;
import com.gl.android.view.circle.CirleListView;
import com.gl.android.view.loading.LoadingViewHelper;
import com.gl.android.web.WebViewActivity;
import com.quavavel.android.R;
import com.quavavel.android.base.BaseFragment;
import com.quavavel.android.bean.EventStyleOnEnd;
import com.quavavel.android.bean.EventStyleOnStart;
import com.quavavel.android.bean.MenuFour;
import com.quavavel.android.bean.MenuPart;
import com.quavavel.android.bean.MenuStyle;
import com.quavavel.android.bean.MenuThird;
import com.quavavel.android.net.FileNetConnection;
import com.quavavel.android.net.TDUnformCallback;
import com.quavavel.android.ui.activity.ShoppingCartActivity;
import com.quavavel.android.ui.activity.need.NeedCustomActivity;
import com.quavavel.android.utils.AppUtil;
import com.quavavel.android.utils.ApplicationUtil;
import com.quavavel.android.utils.DensityUtils;
import com.quavavel.android.utils.FileUtil;
import com.quavavel.android.utils.ShareWindow;
import com.quavavel.android.utils.T;
import com.quavavel.android.view.SendDialog;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.Map.Entry;

import org.simple.http.request.HttpCallback;
import org.simple.http.request.HttpRequest;
import org.json.JSONObject;

public class NewCustomizeFragment extends BaseFragment {

	private static final String TAG = "NewCustomizeFragment";
	public static final String CUSTOM = "custom";
	public static final String CUSTOM_DATA = "custom_data";
	public static final String IS_CUSTOM = "is_custom";
	/**
	 * Keys of mCustomInfo for the two parts that updateCustomInfo recognises by title; every other
	 * part is keyed by its own id.
	 */
	private final String KEY_BANXING = "banxing";
	private final String KEY_MIANLIAO = "mianliao";

	private Context mContext;

	private View view;

	private ClothView mGlView;
	private TextView mPriceTv;

	private LinearLayout m2thHorizontalListMenuParent;
	private HorizontalListView m2thHorizontalListMenu;

	private CirleListView mCircleMenu;

	private Button mMianliaoDetailButton;

	private LinearLayout m1thVerticalListMenuContainer;
	private ListView m1thVerticalListMenu;

	/**
	 * Created in initFirstMenu; addToShoppingCart uploads only once this is non-null, and before
	 * the first menu build it shows an error toast instead.
	 */
	private MenuModel mMenuData;
	/**
	 * Filled by updateCustomInfo and summed into the uploaded price parameter.
	 */
	private float mBanxingPrice;
	private float mMianliaoPrice;

	/**
	 * Current pick path: [0] style index in ModelLoader.getStyles(), [1] part index in that style,
	 * [2] operator index in the part, [3] item index in that operator; passed whole to
	 * ModelLoader.updateModel, and a new style replaces it with all zeros.
	 */
	int[] select = new int[4];

	private View mPopBgLayout;
	private TextView mGoHome;
	private TextView mShoppingCartTv;
	private TextView mFavTv;
	private TextView mShareTv;
	private PopupWindow mPopupWindow;

	private boolean isSend;

	private FileNetConnection fileNet;
	/** Which of favourite and share the fileNet reply answers. */
	private int netStatus;
	/**
	 * doNetSucced shows the favourite toast only for NET_FAV and opens the share window for any
	 * other value.
	 */
	private final int NET_FAV = 2, NET_SHARE = 3;

	private SendDialog mSendDialog;

	// 是否定制状态
	boolean isHadSelect = false;
	// 部件
	public int mBujianIndex;// 当前部件Index
	public int mBanxingIndex;
	public int mFirstLevelIndex;// 当前第一次Index
	public int mTwoLevelIndex = -1;// 当前第二层Index

	/**
	 * Rebuilt by updateCustomInfo before each upload, mapping banxing, mianliao or a part id to
	 * that part's id and its chosen item id.
	 */
	private HashMap<String, CustomModel> mCustomInfo = new HashMap<String, CustomModel>();

	private TextView titleNext;
	TextView tvTitle;

	private View mBtnOK;
	private View mBtnMenu;

	@SuppressLint("InflateParams")
	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		// Inflated without a parent, hence the lint suppression; layout params on the XML root are
		// therefore not applied.
		view = inflater.inflate(R.layout.fragment_new_customize, null);

		mContext = getActivity();
		initViews(view);
		addListeners();

		// The overlay stays up until one of init3DMod's callbacks hides it.
		LoadingViewHelper.show(view, R.id.progress);

		checkModFileDownloadAndInit3DMod();

		return view;
	}

	/**
	 * Kept in a field so onDestroyView can drop both the polling runnable and the delayed model
	 * load.
	 */
	Handler handlerModFileDownload;

	private void checkModFileDownloadAndInit3DMod() {
		// Created on the thread running onCreateView, so both posted runnables run on the UI
		// thread and may touch views.
		handlerModFileDownload = new Handler();
		handlerModFileDownload.post(new Runnable() {
			@Override
			public void run() {
				// Polls every 100 ms; with 3 of 8 files done it shows 100 * 3 / 8 = 37.50%. With
				// totalDownloads at 0 the test fails at once, so init3DMod runs without any
				// division.
				if (ModelLoader.completedDownloads < ModelLoader.totalDownloads) {
					handlerModFileDownload.postDelayed(this, 100);
					float rate = 100.0f
							* ((float) ModelLoader.completedDownloads / ModelLoader.totalDownloads);
					((TextView) view.findViewById(R.id.tv_progress))
							.setText("正在下载:" + String.format("%.02f%s", rate, "%"));
				} else {
					((TextView) view.findViewById(R.id.tv_progress))
							.setText("加载数据中..");
					// The else branch does not repost, so init3DMod runs exactly once per polling
					// chain.
					init3DMod();
				}
			}
		});

		// LOAD all model files .
		handlerModFileDownload.postDelayed(new Runnable() {
			@Override
			public void run() {
				ModelLoader.loadAllModels(mGlView);
			}
		}, 200);
	}

	/**
	 * Loads the style list, then the default styles inside its success callback; only when both
	 * succeed are defaults applied and the part menu built.
	 */
	public void init3DMod() {
		isLoadModeComplete = false;
		ModelLoader.loadStyles(new TDUnformCallback<List<MenuStyle>>() {
			@Override
			public void onSuccess(String orgResult, List<MenuStyle> result) {
				ModelLoader.loadDefaultStyles(new TDUnformCallback<List<MenuStyle>>() {
					@Override
					public void onSuccess(String orgResult, List<MenuStyle> result) {

						// Must precede initFirstMenu, which reads ModelLoader.getSelectedStyle()
						// and redraws the model from select.
						ModelLoader.applyDefaultSelections();

						NewCustomizeFragment.this.initFirstMenu(result);

						LoadingViewHelper.hide(view, R.id.progress);

						// Only set on the nested success path. The failure callbacks below only
						// hide the progress view.
						isLoadModeComplete = true;
					}

					@Override
					public void onFail(int code, String msg) {
						// Either failure only hides the overlay: no menu is built, mMenuData stays
						// null and later favourite or share uploads show the error toast.
						super.onFail(code, msg);
						LoadingViewHelper.hide(view, R.id.progress);
					}
				});
			}

			@Override
			public void onFail(int code, String msg) {
				super.onFail(code, msg);
				LoadingViewHelper.hide(view, R.id.progress);
			}
		});
	}

	@Override
	public void onResume() {
		super.onResume();
		Log.i(TAG, "onResume");

		// sc and width both hold the screen width; sc drives the text and list sizes below.
		float sc = ScreenUtils.getScreenWidth(mContext);
		float width = ScreenUtils.getScreenWidth(getActivity());
		float height = ScreenUtils.getScreenHeight(getActivity());

		float w = Math.min(width, height);
		// The cast binds to w before the division; on a 1080x1920 screen iconSize is 1080 / 8 - 3
		// = 132 and the menu button becomes 132 / 5 * 4 = 104 px square in integer arithmetic.
		int iconSize = (int) w / 8 - 3;
		FrameLayout.LayoutParams mBtnMenuLayouts = (FrameLayout.LayoutParams) mBtnMenu
				.getLayoutParams();
		mBtnMenuLayouts.width = iconSize / 5 * 4;
		mBtnMenuLayouts.height = iconSize / 5 * 4;
		mBtnMenuLayouts.gravity = Gravity.CENTER_VERTICAL;
		mBtnMenu.setLayoutParams(mBtnMenuLayouts);
		mBtnMenu.invalidate();

		// At 1080 px wide the part name is 54 px tall.
		tvpartName.setTextSize(TypedValue.COMPLEX_UNIT_PX, sc / 20);

		ViewGroup.LayoutParams listviewLayout = m1thVerticalListMenu
				.getLayoutParams();
		// Sums sc/27 + 2*sc/27 + sc/15 plus 12 dp; at 1080 px that is 40 + 80 + 72 = 192 px plus
		// 12 dp.
		listviewLayout.width = (int) (sc / 27 * 1.0f + (sc / 27 * 2.0f + sc / 15) + DimenUtils
				.dpToPx(12.0f));
		m1thVerticalListMenu.setLayoutParams(listviewLayout);

	}

	@Override
	public void onPause() {
		super.onPause();
		Log.i(TAG, "onPause");
	}

	@Override
	public void onStop() {
		Log.i(TAG, "onStop");
		super.onStop();
	}

	@Override
	public void onDestroyView() {
		// Removes every pending callback on this handler, so neither the polling nor the model
		// load runs after the view is torn down.
		if (handlerModFileDownload != null) {
			handlerModFileDownload.removeCallbacksAndMessages(null);
		}
		super.onDestroyView();
	}

	@Override
	public void initViews(View view) {
		view.findViewById(R.id.iv_left).setVisibility(View.VISIBLE);
		view.findViewById(R.id.iv_left).setOnClickListener(this);
		tvTitle = (TextView) view.findViewById(R.id.tv_title);
		tvTitle.setOnClickListener(this);
		view.findViewById(R.id.iv_right).setOnClickListener(this);
		titleNext = (TextView) view.findViewById(R.id.tv_title_next);
		tvpartName = (TextView) view.findViewById(R.id.partName);
		titleNext.setOnClickListener(this);
		initPopupWindow();
		initGlView(view);
		mSendDialog = new SendDialog(getActivity());
		// On msgcode 1 reads data.sid and, by netStatus, either shows a toast or opens a share
		// window anchored to mShareTv for the URL AppUtil builds from sid; other codes do nothing
		// and JSON errors are printed and swallowed.
		fileNet = new FileNetConnection(getActivity()) {
			@Override
			public void doNetSucced(JSONObject json) {
				try {
					if (json.getInt("msgcode") == 1) {
						String sid = json.getJSONObject("data").optString("sid");
						if (netStatus == NET_FAV) {
							T.showShort(mContext, "收藏成功");
						} else {
							String url = AppUtil.getOneShareUrl(sid);
							new ShareWindow(getActivity(), url,
									"http://mobile.shirtshop.example/Public/images/logo111.png", "我的定制衬衣", url, sid, 0).Show(mShareTv);
						}
					}
				} catch (Exception e) {
					e.printStackTrace();
				}
			}

			@Override
			public void doNetFaild(String strMsg) {
				// Appending an empty string shows the text "null" instead of failing when no
				// message arrives.
				T.showLong(mContext, strMsg + "");
			}
		};

		m2thHorizontalListMenuParent = (LinearLayout) view
				.findViewById(R.id.custom_layout1);
		m2thHorizontalListMenu = (HorizontalListView) view
				.findViewById(R.id.custom_listview1);

		mCircleMenu = (CirleListView) view.findViewById(R.id.CirleListView);

		m1thVerticalListMenuContainer = (LinearLayout) view
				.findViewById(R.id.custom_layout_bujian);
		m1thVerticalListMenu = (ListView) view
				.findViewById(R.id.custom_listview_bujian);

		view.findViewById(R.id.customize_back_button).setOnClickListener(this);

		mPriceTv = (TextView) view.findViewById(R.id.custom_price_tv);
		mMianliaoDetailButton = (Button) view
				.findViewById(R.id.custom_mianliao_button);

		mBtnOK = view.findViewById(R.id.btnok);
		mBtnOK.setOnClickListener(onBtnOKClick);
		mBtnMenu = view.findViewById(R.id.btnmenu);
		// Reopens the vertical part list after a selection has hidden it.
		mBtnMenu.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View arg0) {
				m1thVerticalListMenuContainer.setVisibility(View.VISIBLE);
				m1thVerticalListMenu.setVisibility(View.VISIBLE);
			}
		});

		// Both stay hidden until a selection calls ShowCircleMenu.
		mCircleMenu.setVisibility(View.GONE);
		mBtnOK.setVisibility(View.GONE);

	}

	/**
	 * Hides the pick controls only; select and the rendered model keep the last choice.
	 */
	final View.OnClickListener onBtnOKClick = new OnClickListener() {

		@Override
		public void onClick(View arg0) {
			mCircleMenu.setVisibility(View.GONE);
			m2thHorizontalListMenuParent.setVisibility(View.GONE);
			mBtnOK.setVisibility(View.GONE);
			tvpartName.setVisibility(View.GONE);

			Log.w(TAG, "onBtnOkClick " + arg0);
		}
	};

	private void initGlView(View view) {

		// Any view already in the GL container is removed first, so only this ClothView is shown.
		mGlView = new ClothView(getActivity(), isSend);
		ViewGroup glv = (ViewGroup) view.findViewById(R.id.customize_gl_layout);
		glv.removeAllViews();
		glv.addView(mGlView);

	}

	private void showTip(String info) {
		ToastUtils.show(info);
	}

	/**
	 * Loads the parts of the selected style and logs them.
	 */
	public void LoadMenuSecond() {

		List<MenuPart> mienuLevel2 = ModelLoader
				.findStylePartsById(ModelLoader.getSelectedStyleId());

		// Nothing is logged when ModelLoader has no parts for the selected style id.
		if (mienuLevel2 != null) {
			update3DView(mienuLevel2);

		}
	}

	/**
	 * Reads the style from ModelLoader rather than from its argument, so selectStyle can pass
	 * null. List position 0 opens the style switcher; any other position is a part index into
	 * style.parts, so the adapter order must match that list.
	 */
	protected void initFirstMenu(List<MenuStyle> result) {

		m2thHorizontalListMenuParent.setVisibility(View.GONE);
		m1thVerticalListMenuContainer.setVisibility(View.GONE);
		ModelLoader.updateModel(mGlView, select, true);

		MenuStyle style = ModelLoader.getSelectedStyle();
		mMenuData = new MenuModel();
		final MenuFirstAdapter adapter = new MenuFirstAdapter(getActivity(), new Gson().toJson(style.parts));

		m1thVerticalListMenu.setAdapter(adapter);
		m1thVerticalListMenu.setVisibility(View.VISIBLE);
		m1thVerticalListMenu
				.setOnItemClickListener(new AdapterView.OnItemClickListener() {

					@Override
					public void onItemClick(AdapterView<?> parent, View view,
							int position, long id) {

						m1thVerticalListMenu.setVisibility(View.GONE);
						m2thHorizontalListMenuParent.setVisibility(View.GONE);

						// Keeps select[1] but clears the lower indexes before showing the style
						// circle.
						if (position == 0) {//款式
							select[2] = 0;
							select[3] = 0;
							showStyleSwitchView(position);
							tvTitle.setText("选版型");
						} else {// 部件选择

							// Parts cannot be edited until a style has been picked, since
							// isHasSelectSytle returns isHadSelect.
							if (!isHasSelectSytle()) {
								showTip("请先选择款式!");

								parent.startAnimation(AnimationUtils
										.loadAnimation(view.getContext(),
												android.R.anim.fade_in));

								return;
							}

							select[1] = position;

							select[2] = 0;
							select[3] = 0;

							// Resolves the tapped part from the style at select[0] and the list
							// position now stored in select[1].
							MenuStyle style = (MenuStyle) ModelLoader.getStyles().get(
									select[0]);
							final MenuPart part = style.parts.get(select[1]);

							// 如果含有二级列表，渲染显示二级列表，否则隐藏二级列表。
							List<MenuFour> operator = (part.operator != null && part.operator.size() > 0)
									? part.operator.get(0).operator : null;
							if (part.operator != null
									&& part.operator.size() > 0
									&& operator != null && operator.size() > 0) {
								initSecondMenu();
								tvpartName.setVisibility(View.GONE);
							} else {// 如果二级显示为空或者不存在，刷新三级列表
								// With a null part.operator the loop adds nothing and the circle
								// is built with no icons; otherwise the name shows the first
								// operator's title.
								ArrayList<String> icons = new ArrayList<String>();
								for (int i = 0; part.operator != null && i < part.operator.size(); i++) {
									icons.add(part.operator.get(i).icon);
									if (i == 0) {
										String title = part.operator.get(0).title;
										updatePartName(title);
									}
								}
								tvpartName.setVisibility(View.VISIBLE);
								select[2] = 0;

								CircleMenuAdapter apter = new CircleMenuAdapter(
										new OnClickListener() {

											@Override
											public void onClick(View arg0) {
												// set the selected model data
												select[2] = Integer
														.parseInt(arg0.getTag()
																.toString());
												// update 3D
												// model
												ModelLoader.updateModel(
														mGlView, select, false);

												String title = part.operator
														.get(select[2]).title;
												updatePartName(title);

												selectItem(arg0);
											}
										}, icons);
								mCircleMenu.setAdapter(apter);

							}

							// The title becomes a fixed prefix followed by the part's title.
							tvTitle.setText("选" + part.title);
							ShowCircleMenu();// 显示四级列表

						}

					}
				});
	}

	/**
	 * True once any part, operator or item index is non-zero; the style switch then asks before
	 * discarding those picks.
	 */
	protected boolean isSelectedOtherPart() {
		return select[1] != 0 || select[2] != 0 || select[3] != 0;
	}

	/***
	 * initSecondMenu: 初始化二级选项。
	 */
	protected void initSecondMenu() {
		final List<MenuThird> menuSecondList = ModelLoader.getSelectedStyle().parts
				.get(select[1]).operator;
		final MenuThird third3 = menuSecondList.get(select[2]);
		final MenuSecondAdapter adapter = new MenuSecondAdapter(
				getActivity(), new Gson().toJson(menuSecondList));
		m2thHorizontalListMenuParent.setVisibility(View.VISIBLE);
		m2thHorizontalListMenu.setAdapter(adapter);

		m2thHorizontalListMenu
				.setOnItemClickListener(new HorizontalListView.OnItemClickListener() {

					@Override
					public void onItemClick(HorizontalListView parent,
							View view, int position, long id) {

						// update top menu stamp.
						adapter.setCheckIndex(parent, position);
						adapter.notifyDataSetChanged();
						select[2] = position;

						// A new operator starts from its first item, so a stale item index from
						// the previous operator is never used.
						select[3] = 0;
						// update 3D model data
						MenuThird ms = menuSecondList.get(select[2]);
						ArrayList<String> icons = new ArrayList<String>();
						for (int i = 0; i < ms.operator.size(); i++) {
							icons.add(ms.operator.get(i).icon);
						}
						CircleMenuAdapter adapter2 = new CircleMenuAdapter(
								new OnClickListener() {

									@Override
									public void onClick(View arg0) {
										// set the selected model data
										select[3] = Integer.parseInt(arg0.getTag()
												.toString());
										// update 3D
										// model
										ModelLoader.updateModel(mGlView, select, false);

										// show the price.
										updatePrice();

										selectItem(arg0);
									}
								}, icons);
						mCircleMenu.setAdapter(adapter2);
						ShowCircleMenu();

					}
				});

		// reset the selected.
		select[3] = 0;
		ArrayList<String> icons = new ArrayList<String>();
		for (int i = 0; i < third3.operator.size(); i++) {
			icons.add(third3.operator.get(i).icon);
		}
		// Like the circle menu built in the horizontal-list click handler, this one refreshes
		// the price on each pick.
		CircleMenuAdapter adapter2 = new CircleMenuAdapter(
				new OnClickListener() {

					@Override
					public void onClick(View arg0) {
						// set the selected model data
						select[3] = Integer.parseInt(arg0.getTag().toString());
						// update 3D model
						ModelLoader.updateModel(mGlView, select, false);

						// show the price.
						updatePrice();

						selectItem(arg0);
					}
				}, icons);
		mCircleMenu.setAdapter(adapter2);
		ShowCircleMenu();
		// Shows the price for the initial pick before any circle item is tapped.
		updatePrice();
	}

	/** show the price. */
	protected void updatePrice() {
		MenuFour four = ModelLoader.getSelectedFour();
		if(four != null) {
			// Two lines: the member price from vip_price, then the non-member price from money; a
			// null selection leaves the previous text.
			String priceinfo = "会员价:"+four.vip_price+"\n非会员价:"+four.money;
			Log.d(TAG, "priceinfo:" + priceinfo);
			
			mPriceTv.setText(priceinfo);
		}
	}

	/**
	 * update3DView: 将各部件名称输出到日志.
	 **/
	protected void update3DView(List<MenuPart> mienuLevel2) {

		for (int i = 0; i < mienuLevel2.size(); i++) {

			MenuPart info = mienuLevel2.get(i);
			Log.d(TAG, "MenuSecond==>" + info.title);

		}
	}

	@SuppressLint("ClickableViewAccessibility")
	@Override
	public void addListeners() {
		GestureTouchListener listener = new GestureTouchListener() {

			final int Mode_MOVE = 1;
			final int Mode_ROTE = 2;
			final int Mode_NONE = 0;
			private int MODE = Mode_NONE;;

			@Override
			public void onTouch(MotionEvent event) {

			}

			@Override
			public void onScale(PointF currentPointF, MotionEvent event,
					float currentScale) {
				if (event.getAction() != MotionEvent.ACTION_UP) {
					// Zoom is absolute per pinch around targetScale: scale 1.5 gives -28 + 0.5 * 7
					// = -24.5, scale 0.5 gives -31.5; ACTION_UP is skipped so a release does not
					// move the cloth.
					numZ = targetScale + (currentScale - 1) * 7.0f;
					GL2JNILib.setClothPos(0, numY, numZ);
				}

			}

			@Override
			public void onDrag(View view, PointF currentPointf,
					float delta_x, float delta_y, PointF moveScale) {

				// 比较水平方向
				if (Math.abs(delta_x - currentPointf.x) > Math
						.abs(delta_y - currentPointf.y) && MODE == Mode_NONE) {
					MODE = Mode_ROTE;
					moveX(currentPointf, delta_x);
				} else if (MODE == Mode_ROTE) {

					moveX(currentPointf, delta_x);
				} else

				// 比较竖直方向
				if (Math.abs(delta_x - currentPointf.x) < Math
						.abs(delta_y - currentPointf.y) && MODE == Mode_NONE) {
					MODE = Mode_MOVE;
					MoveY(view, moveScale);
				} else if (MODE == Mode_MOVE) {
					MoveY(view, moveScale);
				}

			}

			public void MoveY(View view, PointF currentPointf) {
				// Maps the touch height to a position: at mid-height y is -12.5, at the top edge
				// -12.5 + 0.5 * 7.5 = -8.75, at the bottom edge -16.25.
				float ScaleSize = -12.5f - ((currentPointf.y - view.getHeight() / 2) / view
						.getHeight()) * 7.5f;
				numY = ScaleSize;
				GL2JNILib.setClothPos(0, numY, numZ);

			}

			public void moveX(PointF currentPointf, float delta_x) {
				float d_x = delta_x - currentPointf.x;

				// Rotates by a fixed 0.4 step per drag event, only the sign of d_x matters; d_x of
				// 0 rotates by -0.4.
				GL2JNILib.rotateCloth(d_x > 0 ? 0.4f : -0.4f);
			}

			@Override
			public void onUP(PointF dragPointf, PointF start,
					MotionEvent event, float currentScale) {
				// Releasing unlocks the axis so the next drag can choose again.
				MODE = Mode_NONE;
			}

		};
		listener.isStartAtCenter = true;
		mGlView.setOnTouchListener(listener);
		mSendDialog.setCloseListener(this);
		mSendDialog.setImage1Listener(this);
		mSendDialog.setImage2Listener(this);
		mSendDialog.setImage3Listener(this);
		mSendDialog.setImage4Listener(this);
		mMianliaoDetailButton.setOnClickListener(this);

	}

	@Override
	public void onClick(View v) {
		// Single dispatcher for the title bar, the back and fabric buttons and every popup item;
		// unmatched ids fall through to default.
		switch (v.getId()) {

		case R.id.tv_title:
			// Raises the same static flag the favourite and share paths set to request a fresh
			// capture of the cloth.
			ClothView.saveRequested = true;
			break;
		case R.id.iv_left:
			getActivity().finish();
			break;

		case R.id.tv_title_next:// 提交
			// Submitting requires a style pick; otherwise only a toast is shown.
			if (isHadSelect) {
				ClothView.saveRequested = true;
				Intent xuqiu = new Intent(mContext, NeedCustomActivity.class);
				getActivity().startActivity(xuqiu);

			} else {
				ToastUtils.show("快点去选择属于你的版型吧");
			}
			break;

		case R.id.iv_right:
			// Opens the full-screen popup below titleNext, shifted 50 dp upward.
			mPopupWindow.showAsDropDown(titleNext, 0,
					DensityUtils.dp2px(getActivity(), -50));
			break;
		case R.id.customize_back_button:
			// Resets both menu indexes and hides the fabric-detail button.
			mTwoLevelIndex = -1;
			mFirstLevelIndex = 0;
			mMianliaoDetailButton.setVisibility(View.GONE);

			break;
		case R.id.custom_mianliao_button:
			// Sends the selected item's id in the request; on status 1 the id is stored in
			// UserSession under mianliaoid before the local asset page opens, any other status
			// shows a toast and parse errors are printed.
			final String selectMianLiaoID = ModelLoader.getSelectedFour().id;

			String getOptiontUrl = ApplicationUtil.getHost()
					+ "/made/Styles/?code=108&param={\"id\":\""
					+ selectMianLiaoID + "\"}";

			HttpRequest.get(getOptiontUrl, new HttpCallback() {

				@Override
				public void onSuccess(String result) {

					try {
						JSONObject jobject = new JSONObject(result);
						int status = jobject.getInt("status");
						if (status == 1) {
							Log.d(TAG, "mianliaoid->" + selectMianLiaoID);
							UserSession.putValue("mianliaoid", "", selectMianLiaoID);

							WebViewActivity.startWebViewActivity(
									getActivity(),
									"file:///android_asset/shirt/mianliao.html");
						} else {
							ToastUtils.show("未获取到面料详情");
						}

					} catch (Exception e) {
						e.printStackTrace();

					}

				}
			});
			break;

		case R.id.layout_view:
			mPopupWindow.dismiss();
			break;
		case R.id.tv_shoppingcart:
			startActivity(new Intent(mContext, ShoppingCartActivity.class));
			mPopupWindow.dismiss();
			break;
		case R.id.tv_fav:
			mPopupWindow.dismiss();
			// Not logged in: only the login screen opens and nothing is uploaded.
			if (!AppUtil.isLogin()) {
				AppUtil.gotoLogin(mContext);
			} else {
				GL2JNILib.rotateReset();

				// sleep 300 ms after resetting the rotation.
				try {
					Thread.sleep(300);
				} catch (InterruptedException e) {
					e.printStackTrace();
				}

				// 获取最新截图
				ClothView.viewWidth = mGlView.getWidth();
				ClothView.viewHeight = mGlView.getHeight();
				ClothView.saveRequested = true;

				netStatus = NET_FAV;
				addToShoppingCart("174");
			}
			break;
		// Same steps as favourite; only netStatus differs, which makes the reply open the share
		// window.
		case R.id.tv_share:
			mPopupWindow.dismiss();
			if (!AppUtil.isLogin()) {
				AppUtil.gotoLogin(mContext);
			} else {
				GL2JNILib.rotateReset();

				// sleep 300 ms after resetting the rotation.
				try {
					Thread.sleep(300);
				} catch (InterruptedException e) {
					e.printStackTrace();
				}

				// 获取最新截图
				ClothView.viewWidth = mGlView.getWidth();
				ClothView.viewHeight = mGlView.getHeight();
				ClothView.saveRequested = true;
				netStatus = NET_SHARE;
				addToShoppingCart("174");
			}
			break;
		case R.id.tv_gohome:
			getActivity().finish();
			break;
		default:
			break;
		}
	}

	/**
	 * Builds the upload: uid, tid from the banxing entry, mid when a mianliao entry exists, setids
	 * and the summed price. The url argument is passed through unchanged to fileNet.start.
	 */
	private void addToShoppingCart(String url) {
		if (mMenuData != null) {
			updateCustomInfo();
			StringBuffer setids = new StringBuffer();
			Iterator<Entry<String, CustomModel>> iterator = mCustomInfo
					.entrySet().iterator();
			while (iterator.hasNext()) {
				Entry<String, CustomModel> entry = iterator.next();
				// Every entry except banxing, mianliao included, becomes "pid|id,": entries (p1,
				// i1) and (p2, i2) give "p1|i1,p2|i2," in HashMap order, which is unspecified.
				if (!entry.getKey().equals(KEY_BANXING)) {
					CustomModel value = entry.getValue();
					setids.append(value.getPid()).append("|")
							.append(value.getId()).append(",");
				}
			}

			Map<String, Object> params = new HashMap<String, Object>();
			params.put("uid", AppUtil.getUid());
			// tid needs a banxing entry, so the selected style is expected to contain the part
			// updateCustomInfo maps to that key.
			params.put("tid", mCustomInfo.get(KEY_BANXING).getId());
			if (mCustomInfo.get(KEY_MIANLIAO) != null) {
				params.put("mid", mCustomInfo.get(KEY_MIANLIAO).getId());
			}
			// Drops the trailing comma, and omits setids entirely when no other part was recorded.
			if (setids.toString().length() > 0) { // 防止传递时不传
				params.put("setids", setids.toString().substring(0,
						setids.toString().length() - 1));
			}
			// Float sum, for example 199.0 + 80.0 gives 279.0 in the JSON.
			params.put("price", mBanxingPrice + mMianliaoPrice);

			List<String> files = new ArrayList<String>();
			files.add(FileUtil.getShirtDir());
			// 等待 截图完成
			while (ClothView.saveRequested) {
				try {
					Thread.sleep(300);
				} catch (InterruptedException e) {
					e.printStackTrace();
				}
			}

			String paramJsonStr = new Gson().toJson(params);
			fileNet.start(url, paramJsonStr, files, true);
		} else {
			// mMenuData is null until initFirstMenu has run, as after a failed style load.
			T.showShort(getActivity(), "数据异常，请确认网络状态！");
		}
	}

	/**
	 * Fills mCustomInfo from the selected style: each part's chosen item (its fourth-level pick where
	 * it has one), under "banxing", "mianliao" or the part's id; the prices of the chosen style item
	 * and fabric.
	 */
	private void updateCustomInfo() {
		mCustomInfo.clear();
		for (MenuPart part : ModelLoader.getSelectedStyle().parts) {
			// Reads the selectChildIndex stored on each bean, not the select array; a part with an
			// empty operator list throws IndexOutOfBoundsException here.
			MenuThird third = part.operator.get(part.selectChildIndex);
			String key = "版型".equals(part.title) ? KEY_BANXING : "面料".equals(part.title) ? KEY_MIANLIAO : part.id;
			// Records the fourth-level item's id when the chosen operator has items, otherwise the
			// operator's own id.
			mCustomInfo.put(key, new CustomModel(part.id, third.operator.isEmpty() ? third.id
					: third.operator.get(third.selectChildIndex).id));
			if (KEY_BANXING.equals(key)) {
				// Float.parseFloat throws NumberFormatException on empty or non-numeric money, and
				// addToShoppingCart does not catch it.
				mBanxingPrice = Float.parseFloat(third.money);
			}
		}
		// Without a banxing part the loop leaves mBanxingPrice at its previous value; the fabric
		// price always comes from ModelLoader.
		mMianliaoPrice = Float.parseFloat(ModelLoader.getSelectedMoney());
	}

	@SuppressLint("InflateParams")
	private void initPopupWindow() {
		View view = LayoutInflater.from(getActivity()).inflate(
				R.layout.pop_custom_menu, null);
		mPopupWindow = new PopupWindow(view);
		mPopupWindow.setWidth(LayoutParams.MATCH_PARENT);
		mPopupWindow.setHeight(LayoutParams.MATCH_PARENT);
		mGoHome = (TextView) view.findViewById(R.id.tv_gohome);
		mShoppingCartTv = (TextView) view.findViewById(R.id.tv_shoppingcart);
		mFavTv = (TextView) view.findViewById(R.id.tv_fav);
		mShareTv = (TextView) view.findViewById(R.id.tv_share);

		mPopBgLayout = view.findViewById(R.id.layout_view);

		mGoHome.setOnClickListener(this);
		mShoppingCartTv.setOnClickListener(this);
		mFavTv.setOnClickListener(this);
		mShareTv.setOnClickListener(this);
		mPopBgLayout.setOnClickListener(this);
	}

	/**
	 * Starting cloth position; MoveY overwrites numY and each pinch recomputes numZ from
	 * targetScale rather than accumulating.
	 */
	private float numY = -13;
	private final float targetScale = -28f;
	private float numZ = targetScale;

	private TextView tvpartName;

	/**
	 * Makes the circle menu and OK button visible, then after 100 ms on the main looper lays the
	 * circle around mBtnOK and mBtnMenu.
	 */
	private void ShowCircleMenu() {
		mCircleMenu.setVisibility(View.VISIBLE);

		mBtnOK.setVisibility(View.VISIBLE);

		Handler h = new Handler(Looper.getMainLooper());
		h.postDelayed(new Runnable() {

			@Override
			public void run() {
				mCircleMenu.showAround(mBtnOK,mBtnMenu);
			}
		}, 100);

	}

	/**
	 * 款式选择.
	 */
	@SuppressWarnings("unchecked")
	private void showStyleSwitchView(int i) {
		// Lists one icon per style and shows the first style's title; taps go to onSytleItemClick.
		ArrayList<String> icons = new ArrayList<String>();

		for (int j = 0; j < ModelLoader.getStyles().size(); j++) {
			icons.add(((MenuStyle) ModelLoader.getStyles().get(j)).icon);
			if (j == 0) {
				String title = ((MenuStyle) ModelLoader.getStyles().get(j)).title;
				updatePartName(title);
			}

		}
		CircleMenuAdapter apter = new CircleMenuAdapter(
				onSytleItemClick, icons);
		mCircleMenu.setAdapter(apter);
		tvpartName.setVisibility(View.VISIBLE);
		ShowCircleMenu();

	}

	/**
	 * 版型切换.
	 */
	@SuppressWarnings("unchecked")
	OnClickListener onSytleItemClick = new OnClickListener() {
		
		public void selectStyle(View arg0) {
			int[] newSelect = new int[4];
			newSelect[0] = Integer.parseInt(arg0.getTag().toString());
			select = newSelect;

			selectItem(arg0);

			isHadSelect = true;
			initFirstMenu(null);

			updatePartName(ModelLoader.getSelectedStyle().title);
		}
		
		@Override
		public void onClick(final View arg0) {
			// Asks for confirmation only when a style is chosen and some lower index is non-zero;
			// otherwise switches at once.
			if (isHasSelectSytle()
					&& isSelectedOtherPart()) {
				UserSession.showConfirmDialog(getActivity(), "亲,您确定要重新设计上次的作品吗?",
						"提示", new DialogInterface.OnClickListener() {
							
							@Override
							public void onClick(DialogInterface dialog, int which) {
								selectStyle(arg0);
							}
						});
			} else {
				selectStyle(arg0);
			}

		}
	};

	/**
	 * 更新部件文字.
	 */
	public void updatePartName(String title) {
		tvpartName.setText(title);
	}

	/**
	 * 是否有选择款式.
	 */
	public boolean isHasSelectSytle() {
		return isHadSelect;
	}
	
	private void selectItem(View arg0) {
		// Runs a Runnable stored under the R.id.bg tag, then clears the tag so it runs at most
		// once per view.
		Object tag = arg0.getTag(R.id.bg);
		if(tag != null && tag instanceof Runnable) {
			((Runnable)tag).run();
		}
		
		arg0.setTag(R.id.bg, null);
	}

	@Override
	public BaseFragment getChild() {
		return this;
	}

	/**
	 * Shows the progress overlay when an EventStyleOnStart event arrives on the main thread;
	 * EventStyleOnEnd hides it.
	 */
	public void onEventMainThread(EventStyleOnStart event) {
		LoadingViewHelper.show(view, R.id.progress);
	}

	public void onEventMainThread(EventStyleOnEnd event) {
		LoadingViewHelper.hide(view, R.id.progress);
	}
	
	private boolean isLoadModeComplete ;

}
