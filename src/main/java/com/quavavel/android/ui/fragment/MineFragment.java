/*
 * Builds the personal-center screen. It inflates the layout, keeps references to its views, and
 * routes their taps to one onClick switch. Login state is read from the ApplicationUtil.sp
 * preferences on every resume. When the user is logged in, onResume sends request "105" with the
 * uid. The response callback then fills in the name, balance, points, avatar and per-state order
 * counts, and writes most of those values back into preferences. initViews must run before
 * initData and addListeners, because both use the fields it assigns.
 */
package com.quavavel.android.ui.fragment;

import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.net.Uri;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.google.gson.Gson;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.quavavel.android.R;
import com.quavavel.android.base.BaseFragment;
import com.quavavel.android.net.NetConnection;
import com.quavavel.android.ui.activity.AboutActivity;
import com.quavavel.android.ui.activity.CustomOrderActivity;
import com.quavavel.android.ui.activity.JPushResultActivity;
import com.quavavel.android.ui.activity.LoginActivity;
import com.quavavel.android.ui.activity.LoginActivity2;
import com.quavavel.android.ui.activity.MineCollectActivity;
import com.quavavel.android.ui.activity.MineReceiptAddressActivity;
import com.quavavel.android.ui.activity.MineShareActivity;
import com.quavavel.android.ui.activity.MyOrderActivity;
import com.quavavel.android.ui.activity.MyWalletActivity;
import com.quavavel.android.ui.activity.PersonalCenterActivity;
import com.quavavel.android.ui.activity.PointManageActivity;
import com.quavavel.android.ui.activity.RechargeActivity;
import com.quavavel.android.ui.activity.SettingActivity;
import com.quavavel.android.ui.activity.ShareOrderListActivity;
import com.quavavel.android.ui.activity.ShoppingCartActivity;
import com.quavavel.android.ui.activity.SizeManageActivity;
import com.quavavel.android.ui.activity.SuggestActivity;
import com.quavavel.android.ui.activity.give.GiveInfoActivity;
import com.quavavel.android.ui.activity.progress.ProgressListActivity;
import com.quavavel.android.ui.activity.returngoods.RefundListActivity;
import com.quavavel.android.utils.AppUtil;
import com.quavavel.android.utils.ApplicationUtil;
import com.quavavel.android.utils.CircleImageView;
import com.quavavel.android.utils.T;
import com.umeng.a.c_2;
import com.d.a.a_2;

import java.util.HashMap;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Passes itself to every setOnClickListener call here, so all taps on the screen arrive in the
 * onClick switch below.
 */
public class MineFragment extends BaseFragment {

	private ImageView iv_left;
	private CircleImageView iv_photo;
	private TextView tv_username;
	private TextView tv_point;
	private TextView tv_money;
	private ImageView iv_sex;
	private ImageView iv_right;
	private TextView tv_title;
	private Context mContext;
	private View layout_customize;
	private View layout_money;
	private View layout_point;
	private View layout_suggest;
	private View layout_setting;
	private View layout_about;
	private View layout_logout;
	private View layout_info;
	// 晒单
	private View layout_shaidan;
	// 我的信息
	private View layout_myInfo;
	// 我的收藏
	private View layout_collect;
	// 客户服务
	private View layout_service;
	// 我的订单
	private View layout_order;

	private View layout_shopping_cart;
	// 收货地址
	private View layout_address;
	// 尺码管理
	private View layout_size;

	/**
	 * Created in initData and used by showMyInfo. onCreateView runs before onResume, so it exists
	 * by the time a logged-in resume sends the request.
	 */
	private NetConnection net;
	/**
	 * Copy of the login flag from preferences, refreshed by getLoginInfo. onClick checks this
	 * copy, so it reflects the state as of the latest resume or view creation.
	 */
	private boolean isLogin = false;
	private String uid = "";
	/**
	 * When true and the user is logged out, the next resume sends the user to the login screen
	 * instead of doing nothing.
	 */
	private boolean isLoadMyInfo = false;

	// 待付款
	private TextView order_daifukuan;
	// 制作中
	private TextView order_zhizuozhong;
	// 待收货
	private TextView order_daishouhuo;
	// 待晒单
	private TextView order_daishaidan;
	// 退货
	private TextView order_back;
	// 订单数量 订单状态
	private TextView order_num_tv1, order_num_tv2, order_num_tv3,
			order_num_tv4, order_num_tv5;

	// 我的钱包
	private View layout_wallet;

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {

		// Inflated with a null parent, so the container's layout parameters are not applied to the
		// root from the XML.
		View view = inflater.inflate(R.layout.fragment_mine_new, null);
		// The order matters: initViews assigns the view fields that initData and addListeners
		// dereference.
		initViews(view);
		initData();
		addListeners();
		return view;
	}

	@Override
	public void initViews(View view) {
		// This view and the four registered at the end of this method are not kept in fields, so
		// they get their listener here rather than in addListeners.
		view.findViewById(R.id.linearLayout).setOnClickListener(this);

		tv_title = (TextView) view.findViewById(R.id.tv_title);
		iv_left = (ImageView) view.findViewById(R.id.iv_left);
		iv_right = (ImageView) view.findViewById(R.id.iv_right);

		iv_photo = (CircleImageView) view.findViewById(R.id.iv_photo);
		iv_photo.setBorderColor(getResources().getColor(R.color.color_black9));
		iv_photo.setBorderWidth(5);

		tv_username = (TextView) view.findViewById(R.id.tv_username);
		tv_point = (TextView) view.findViewById(R.id.tv_point);
		tv_money = (TextView) view.findViewById(R.id.tv_money);
		iv_sex = (ImageView) view.findViewById(R.id.iv_sex);

		layout_customize = (View) view.findViewById(R.id.layout_customize);
		layout_money = (View) view.findViewById(R.id.layout_money);
		layout_point = (View) view.findViewById(R.id.layout_point);
		layout_suggest = (View) view.findViewById(R.id.layout_suggest);
		layout_setting = (View) view.findViewById(R.id.layout_setting);
		layout_about = (View) view.findViewById(R.id.layout_about);
		layout_logout = (View) view.findViewById(R.id.layout_logout);
		layout_info = (View) view.findViewById(R.id.layout_info);
		layout_shaidan = (View) view.findViewById(R.id.layout_shaidan);
		layout_myInfo = (View) view.findViewById(R.id.layout_myInfo);
		layout_collect = (View) view.findViewById(R.id.layout_collect);
		layout_service = (View) view.findViewById(R.id.layout_service);
		layout_order = (View) view.findViewById(R.id.layout_order);
		layout_address = (View) view.findViewById(R.id.layout_address);
		layout_size = (View) view.findViewById(R.id.layout_size);
		layout_shopping_cart = (View) view
				.findViewById(R.id.layout_shopping_cart);

		order_daifukuan = (TextView) view.findViewById(R.id.order_daifukuan);
		order_zhizuozhong = (TextView) view
				.findViewById(R.id.order_zhizuozhong);
		order_daishouhuo = (TextView) view.findViewById(R.id.order_daishouhuo);
		order_daishaidan = (TextView) view.findViewById(R.id.order_daishaidan);
		order_back = (TextView) view.findViewById(R.id.order_back);

		order_num_tv1 = (TextView) view.findViewById(R.id.order_num_tv1);
		order_num_tv2 = (TextView) view.findViewById(R.id.order_num_tv2);
		order_num_tv3 = (TextView) view.findViewById(R.id.order_num_tv3);
		order_num_tv4 = (TextView) view.findViewById(R.id.order_num_tv4);
		order_num_tv5 = (TextView) view.findViewById(R.id.order_num_tv5);

		layout_wallet = (View) view.findViewById(R.id.layout_wallet);

		view.findViewById(R.id.layout_message).setOnClickListener(this);

		view.findViewById(R.id.layout_custom).setOnClickListener(this);
		view.findViewById(R.id.layout_give).setOnClickListener(this);
		view.findViewById(R.id.btn_share).setOnClickListener(this);
	}

	@Override
	public void initData() {
		// The Intents built in onClick use mContext, so taps depend on initData having run.
		mContext = getActivity();

		tv_title.setText("个人中心");
		iv_left.setVisibility(View.VISIBLE);
		iv_right.setImageResource(R.drawable.ic_navigation_setting);
		iv_right.setVisibility(View.VISIBLE);

		// The default avatar is set first. getLoginInfo just below may replace it with an empty
		// image for a logged-out user.
		iv_photo.setImageResource(R.drawable.icon_default_user);

		// 获取登陆信息
		getLoginInfo();

		// Only the two callbacks are defined here. The request itself is sent later from
		// showMyInfo.
		net = new NetConnection(getActivity()) {

			@Override
			public void doNetSucced(JSONObject json) {

				try {
					// All keys are read with getString or getInt before any view changes. A
					// missing key or a non-numeric count throws JSONException, so the catch skips
					// the whole update and the screen keeps its previous values.
					JSONObject jo = json.getJSONObject("data");
					String photo = jo.getString("photo");
					String username = jo.getString("username");
					String ubin = jo.getString("ubin");
					String uscore = jo.getString("uscore");
					String sign = jo.getString("sign");
					int pay_num = jo.getInt("pay_num");
					int loading = jo.getInt("loading");
					int rec_goods = jo.getInt("rec_goods");
					int show_form = jo.getInt("show_form");
					// A positive count is shown on its tab through setNewOrderNum. Zero or less
					// sets the a_2 stored in the tab's tag to GONE and hides the matching
					// order_num_tv label. For example, pay_num 3 gives the text "3" on
					// order_daifukuan, and a later 0 hides it again.
					if (pay_num > 0) {
						setNewOrderNum(pay_num, order_daifukuan);
					} else {
						// The tag stays null until setNewOrderNum has run once for this tab, hence
						// the null check before hiding.
						a_2 view = (a_2) order_daifukuan.getTag();
						if (view != null) {
							view.setVisibility(View.GONE);
						}
						order_num_tv1.setVisibility(View.GONE);
					}
					if (loading > 0) {
						setNewOrderNum(loading, order_zhizuozhong);
					} else {
						a_2 view = (a_2) order_zhizuozhong.getTag();
						if (view != null) {
							view.setVisibility(View.GONE);
						}
						order_num_tv2.setVisibility(View.GONE);
					}
					if (rec_goods > 0) {
						setNewOrderNum(rec_goods, order_daishouhuo);
					} else {
						a_2 view = (a_2) order_daishouhuo.getTag();
						if (view != null) {
							view.setVisibility(View.GONE);
						}
						order_num_tv3.setVisibility(View.GONE);
					}
					if (show_form > 0) {
						setNewOrderNum(show_form, order_daishaidan);
					} else {
						a_2 view = (a_2) order_daishaidan.getTag();
						if (view != null) {
							view.setVisibility(View.GONE);
						}
						order_num_tv4.setVisibility(View.GONE);
					}

					// Each profile value is shown and saved only when non-empty. An empty value
					// from the server leaves both the previous text and the stored preference
					// unchanged.
					if (!TextUtils.isEmpty(photo)) {
						// 显示头像
						ImageLoader.getInstance().displayImage(photo, iv_photo);

						// Saved under "userPhoto", the key that logoutApp reads back before
						// clearing.
						ApplicationUtil.editor.putString("userPhoto", photo)
								.commit();
					}
					if (!TextUtils.isEmpty(username)) {
						// 显示用户名
						tv_username.setText(username);
						ApplicationUtil.editor.putString("username", username)
								.commit();
					}
					if (!TextUtils.isEmpty(ubin)) {
						// 显示用户余额
						tv_money.setText("账户余额 " + ubin + "元");
						ApplicationUtil.editor.putString("ubin", ubin)
								.commit();
					}
					if (!TextUtils.isEmpty(uscore)) {
						// 显示用户积分
						tv_point.setText("账户积分 " + uscore);
						ApplicationUtil.editor.putString("uscore", uscore)
								.commit();
					}
					// 个性签名
					ApplicationUtil.editor.putString("sign", sign).commit();
				} catch (JSONException e) {
					e.printStackTrace();
				}

			}

			@Override
			public void doNetFaild(String message) {
				try {
					// The concatenation turns a null message into the text "null" instead of
					// passing null on.
					T.showLong(getActivity(), message + "");
				} catch (Exception e) {
					e.printStackTrace();
				}
			}

		};

	}

	@Override
	public void onResume() {
		super.onResume();
		// Paired with c_2.b, which onPause calls with the same simple class name.
		c_2.a(this.getClass().getSimpleName());
		// Login state is reread on every resume, so a login or logout done in another screen takes
		// effect before showMyInfo decides what to do.
		getLoginInfo();

		// The freshly read field is passed here; inside showMyInfo, the parameter shadows the
		// field of the same name.
		showMyInfo(isLoadMyInfo);
	}

	@Override
	public void onPause() {
		super.onPause();
		c_2.b(this.getClass().getSimpleName());
	}

	/**
	 * 获取登陆信息
	 */
	private void getLoginInfo() {
		// Defaults when nothing is stored: logged out, empty uid, and no forced login.
		isLogin = ApplicationUtil.sp.getBoolean("isLogin", false);
		uid = ApplicationUtil.sp.getString("uid", "");
		isLoadMyInfo = ApplicationUtil.sp.getBoolean("isLoadMyInfo", false);
		// Logged in, the avatar shows the default icon with no background until the server photo
		// arrives. Logged out, the image is cleared, a selector background is used, and the info
		// block and name are hidden.
		if (isLogin) {
			iv_photo.setImageResource(R.drawable.icon_default_user);
			iv_photo.setBackgroundResource(0);

			layout_info.setVisibility(View.VISIBLE);
			tv_username.setVisibility(View.VISIBLE);
		} else {
			iv_photo.setImageDrawable(null);
			iv_photo.setBackgroundResource(R.drawable.bg_photo_selector);
			layout_info.setVisibility(View.GONE);
			tv_username.setVisibility(View.GONE);
		}
	}

	/**
	 * 设置显示用户信息
	 */
	private void showMyInfo(boolean isLoadMyInfo) {
		// 登陆后显示用户信息
		if (isLogin) {
			// The request body is the uid as a JSON object. For example, uid "42" becomes
			// {"uid":"42"}.
			Map<String, String> params = new HashMap<String, String>();
			params.put("uid", uid);
			Gson jh = new Gson();

			net.start("105", jh.toJson(params).toString(), true);
		} else if (isLoadMyInfo) {
			goToLogin();
		}
	}

	/**
	 * 进入登录界面
	 */
	private void goToLogin() {
		// This is the fallback for every login-gated branch in onClick and setOrderPageState, and
		// for showMyInfo. It opens LoginActivity after the message.
		T.showLong(getActivity(), "请您登录！");

		Intent intent = new Intent(getActivity(), LoginActivity.class);
		startActivity(intent);
	}

	@Override
	public void addListeners() {

		iv_photo.setOnClickListener(this);
		iv_left.setOnClickListener(this);
		iv_right.setOnClickListener(this);
		layout_order.setOnClickListener(this);

		layout_customize.setOnClickListener(this);
		layout_money.setOnClickListener(this);
		layout_point.setOnClickListener(this);
		layout_suggest.setOnClickListener(this);
		layout_setting.setOnClickListener(this);
		layout_about.setOnClickListener(this);
		layout_logout.setOnClickListener(this);

		layout_shaidan.setOnClickListener(this);
		layout_myInfo.setOnClickListener(this);
		layout_collect.setOnClickListener(this);
		layout_service.setOnClickListener(this);
		layout_order.setOnClickListener(this);
		layout_shopping_cart.setOnClickListener(this);
		layout_address.setOnClickListener(this);
		layout_size.setOnClickListener(this);

		// The four status tabs open the order list at a state index, and order_back opens the
		// refund list.
		order_daifukuan.setOnClickListener(this);
		order_zhizuozhong.setOnClickListener(this);
		order_daishouhuo.setOnClickListener(this);
		order_daishaidan.setOnClickListener(this);
		order_back.setOnClickListener(this);
		layout_wallet.setOnClickListener(this);

	}

	@Override
	public void onClick(View v) {
		// Dispatches by view id. Most branches require isLogin and otherwise call goToLogin.
		// About, setting, customer service, logout, refund and back act without a login check.
		switch (v.getId()) {
		case R.id.layout_address:
			// 收货地址
			if (isLogin) {
				Intent addressIntent = new Intent(mContext,
						MineReceiptAddressActivity.class);
				startActivity(addressIntent);
			} else {
				goToLogin();
			}
			break;
		// Both the header area and the avatar open the personal center.
		case R.id.linearLayout:// 个人信息
		case R.id.iv_photo:// 个人信息
			if (isLogin) {
				Intent intent = new Intent(mContext,
						PersonalCenterActivity.class);
				startActivity(intent);
			} else {
				goToLogin();
			}
			break;
		case R.id.btn_share:// 分享
			if (isLogin) {
				Intent intent = new Intent(mContext, MineShareActivity.class);
				startActivity(intent);
			} else {
				goToLogin();
			}
			break;
		case R.id.layout_money:// 充值
			if (isLogin) {
				Intent intent = new Intent(mContext, RechargeActivity.class);
				startActivity(intent);
			} else {
				goToLogin();
			}
			break;
		case R.id.layout_size:// 尺码管理
			if (isLogin) {
				// The size state is saved as true before the size screen opens.
				AppUtil.saveSizeState(true);
				Intent intent = new Intent(mContext, SizeManageActivity.class);
				startActivity(intent);
			} else {
				goToLogin();
			}
			break;
		case R.id.layout_about:// 关于我们
			Intent intent = new Intent(mContext, AboutActivity.class);

			startActivity(intent);
			break;
		case R.id.layout_suggest:// 意见反馈
			if (isLogin) {
				Intent intent1 = new Intent(mContext, SuggestActivity.class);
				startActivity(intent1);
			} else {
				goToLogin();
			}
			break;
		case R.id.btn_order:// 我的订单
			if (isLogin) {
				Intent intent2 = new Intent(mContext, MyOrderActivity.class);
				startActivity(intent2);
			} else {
				goToLogin();
			}
			break;

		case R.id.btn_shoppingCart:// 购物车
		case R.id.layout_shopping_cart:// 购物车
			if (isLogin) {
				Intent intent3 = new Intent(mContext,
						ShoppingCartActivity.class);
				startActivity(intent3);
			} else {
				goToLogin();
			}
			break;
		case R.id.layout_order:// 我的订单
			// State 0 opens the order list. The four status tabs below pass 1 to 4.
			setOrderPageState(0);
			break;
		case R.id.layout_shaidan:// 晒单
			if (isLogin) {
				Intent intentshare = new Intent(mContext,
						ShareOrderListActivity.class);
				// The uid extra comes from AppUtil.getUid(), not from the uid field read by
				// getLoginInfo.
				intentshare.putExtra("uid", AppUtil.getUid());
				startActivity(intentshare);
			} else {
				goToLogin();
			}
			break;
		case R.id.layout_myInfo:// 我的信息
			if (isLogin) {
				Intent intent1 = new Intent(mContext,
						PersonalCenterActivity.class);
				startActivity(intent1);
			} else {
				goToLogin();
			}
			break;
		case R.id.layout_collect:// 我的收藏
			if (isLogin) {
				Intent intentCollect = new Intent(mContext,
						MineCollectActivity.class);
				startActivity(intentCollect);
			} else {
				goToLogin();
			}
			break;
		case R.id.layout_service:// 客户服务
			// ACTION_DIAL only opens the dialer with the number filled in; it does not place the
			// call. FLAG_ACTIVITY_NEW_TASK starts the dialer in a new task.
			Intent phoneIntent = new Intent("android.intent.action.DIAL",
					Uri.parse("tel:555-0100"));
			phoneIntent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
			startActivity(phoneIntent);
			break;
		case R.id.layout_customize:// 我的定制
			if (isLogin) {
				Intent intent2 = new Intent(mContext,
						CustomOrderActivity.class);
				startActivity(intent2);
			} else {
				goToLogin();
			}
			break;
		case R.id.layout_point:// 积分管理
			if (isLogin) {
				Intent intent3 = new Intent(mContext, PointManageActivity.class);
				startActivity(intent3);
			} else {
				goToLogin();
			}
			break;
		case R.id.layout_setting://设置
			Intent intentSetting = new Intent(mContext,SettingActivity.class);
			startActivity(intentSetting);
			break;
		case R.id.layout_logout:// 退出
			logoutApp();
			break;
		// Per the field comments, states 1 to 4 are awaiting payment, in production, awaiting
		// receipt and awaiting showcase post.
		case R.id.order_daifukuan:
			setOrderPageState(1);
			break;
		case R.id.order_zhizuozhong:
			setOrderPageState(2);
			break;
		case R.id.order_daishouhuo:
			setOrderPageState(3);
			break;
		case R.id.order_daishaidan:
			setOrderPageState(4);
			break;
		case R.id.order_back:
			Intent i = new Intent(getActivity(), RefundListActivity.class);
			startActivity(i);
			break;
		/*
		 * 进度查询
		 */
		case R.id.layout_custom:
			if (isLogin) {
				startActivity(new Intent(mContext,ProgressListActivity.class));
			}
			else goToLogin();
			break;
		case R.id.layout_give:
			if(isLogin) {
				Intent give= new Intent(mContext,GiveInfoActivity.class);
				startActivity(give);
			}
            else goToLogin();
            break;
		case R.id.layout_message:
            if(isLogin) {
                startActivity(new Intent(mContext,JPushResultActivity.class));
            }else{
                goToLogin();
            }
            break;
		case R.id.layout_wallet:
			if (isLogin) {
				Intent walletIntent = new Intent(mContext, MyWalletActivity.class);
				startActivity(walletIntent);
			} else {
				goToLogin();
			}
				break;
		case R.id.iv_left:
			// Finishing the host activity also removes this fragment.
			getActivity().finish();
			break;
		case R.id.iv_right:
			// Settings from the title-bar icon require login, while the layout_setting row opens
			// the same screen without one.
			if (isLogin) {
				Intent intentR = new Intent(mContext, SettingActivity.class);
				startActivity(intentR);
			} else {
				goToLogin();
			}
		default:
			break;
		}
	}

	/**
	 * 根据type进入不同的订单搜索界面
	 */
	private void setOrderPageState(int type) {
		// type is sent as the int extra "state". For example, the 待收货 tab passes 3.
		if (isLogin) {
			Intent intent2 = new Intent(mContext, MyOrderActivity.class);
			intent2.putExtra("state", type);
			startActivity(intent2);
		} else {
			goToLogin();
		}
	}

	/**
	 * 退出app
	 */
	private void logoutApp() {
		// The login screen is launched first. Preferences are then reset and the host activity is
		// finished, so the user ends up on the new screen.
		Intent intent = new Intent(getActivity(), LoginActivity2.class);
		startActivity(intent);
		// These values are read before clear(), which would erase them.
		String phone = ApplicationUtil.sp.getString("phone", "");
		String photo = ApplicationUtil.sp.getString("userPhoto", "");
		String userName = ApplicationUtil.sp.getString("username", "");
		boolean isFirstOpenApp = ApplicationUtil.sp.getBoolean("isFirstOpenApp", true);
		// clear() removes every key, including isLogin and uid, so the next getLoginInfo reads a
		// logged-out user. Only the four values read above are written back.
		ApplicationUtil.editor.clear().commit();
		ApplicationUtil.editor.putString("phone", phone).commit();
		// The avatar URL is written back under "userPhoto2", so the "userPhoto" key stays cleared
		// after logout.
		ApplicationUtil.editor.putString("userPhoto2", photo).commit();
		ApplicationUtil.editor.putString("username", userName).commit();
		// If the flag was never stored, it is written back as true, the default used in the read
		// above.
		ApplicationUtil.editor.putBoolean("isFirstOpenApp", isFirstOpenApp).commit();
		getActivity().finish();
	}

	/**
	 * 在view上显示小红点
	 */
	private void setNewOrderNum(int num, View v) {
		try {
			// The a_2 kept in the view's tag is reused, so repeated updates change one instance
			// instead of creating another. A new one is built from the activity and the target
			// view only on first use.
			a_2 badge = (a_2) v.getTag();
			if (badge == null) {
				badge = new a_2(getActivity(), v);
			}
			badge.setText(num + "");
			badge.setTextColor(Color.WHITE);
			badge.setTextSize(12);
			badge.setBadgePosition(2);
			// Storing it in the tag enables the reuse above and lets the hide branch in
			// doNetSucced find it.
			v.setTag(badge);
			badge.a();
		} catch (Exception e) {
			// Any exception is printed, and the count stays as it was.
			e.printStackTrace();
		}
	}
}
