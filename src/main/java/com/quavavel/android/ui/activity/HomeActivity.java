/*
 * Main screen built around a five-tab bottom bar: a native customize fragment, a map fragment, and
 * three web fragments for local HTML pages that all share the single bridge js. Selecting a tab
 * shows its fragment, records the fragment's class name in curFragmentTag, and refreshes web tabs
 * after clearing js.isFirstLoad. Methods in the onEvent/onEventMainThread style take event
 * objects: GoYuyue and ShowMap open a map screen with a bundle, GoIndex rewinds the index tab's
 * history, and EventGoHome shows tab 0. Back must be pressed twice within two seconds to exit, and
 * versionUpdate sends the version name and may show an update dialog.
 */
package com.quavavel.android.ui.activity;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.KeyEvent;
import android.view.View;
import android.widget.Toast;

import com.google.gson.Gson;
import com.gl.android.map.MapFragment;
import com.gl.android.share.SharePanel;
import com.gl.android.utils.Messages;
import com.gl.android.view.tab.TabHelper;
import com.gl.android.view.tab.TabItem;
import com.gl.android.view.tab.TabSelectListener;
import com.gl.android.web.WebViewFragment;
import com.skyfishjy.library.RippleBackground;
import com.quavavel.android.R;
import com.quavavel.android.base.BaseActivity;
import com.quavavel.android.base.BaseFragmentActivity;
import com.quavavel.android.bean.EventGoHome;
import com.quavavel.android.bean.EventUpdateTime;
import com.quavavel.android.bean.GoIndex;
import com.quavavel.android.bean.GoYuyue;
import com.quavavel.android.bean.ShowMap;
import com.quavavel.android.custom.NewCustomizeFragment;
import com.quavavel.android.net.NetConnection;
import com.quavavel.android.utils.AppUtil;
import com.quavavel.android.utils.T;
import com.quavavel.android.utils.UpdateManager;
import com.quavavel.android.web.MZJSBridge;
import com.umeng.socialize.utils.g;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONObject;

public class HomeActivity extends BaseActivity {

	/**
	 * Tab positions are fixed: 0 customize, 1 index web page, 2 map, 3 collect web page, 4 center
	 * web page; GoIndex depends on slot 1 holding a WebViewFragment.
	 */
	TabItem[] mFragments = new TabItem[5];
	MZJSBridge js;
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.fragment_activity_layout);
		js = new MZJSBridge(this);
		// Set before initBottomBar, so the web tabs start with the flag true until the first time
		// a web tab is selected.
		js.isFirstLoad = true;
		initBottomBar();
		RippleBackground content = (RippleBackground) findViewById(R.id.content);
        content.a();
		// The same getInstance(this) call is made in onActivityResult to pass results on to the
		// share panel.
		SharePanel.getInstance(this);
	}

	@Override
	protected BaseActivity getChild() {
		return this;
	}
	
	public void onEvent(String act){
	    if("goyuyue".equals(act)){
	    }else if("sendShareAddress".equals(act)){
	    }
	}
	
	public void onEvent(GoYuyue event){
	    g.c("onEvent:GoYuyue->orderNumber: "+event.orderNumber);
	    Bundle bundle = new Bundle();
	    bundle.putString("orderNumber", event.orderNumber);
        // The order number reaches MapFragment under the bundle key "orderNumber", in a separate
        // fragment-container activity.
        BaseFragmentActivity.startFragment(this, R.layout.activity_fragmentcontainer, R.id.fragmentcontainer,MapFragment.class, bundle);
	}
	public void onEventMainThread(EventUpdateTime event){
	    Messages.show("time: "+event.time+" ms");
	}
	public void onEvent(ShowMap event){
	    g.c("onEvent:ShowMap->: "+event.name+"("+event.lat+":"+event.lng);
	    Bundle bundle = new Bundle();
	    // The whole event object is passed as a Serializable under "ShowMap", so ShowMap must stay
	    // serializable.
	    bundle.putSerializable("ShowMap", event);
        BaseFragmentActivity.startFragment(this, R.layout.activity_fragmentcontainer, R.id.fragmentcontainer,MapFragment.class, bundle);
	}
	public void onEventMainThread(GoIndex event){
	    g.c("onEvent GoIndex->: ");
	    Fragment fragment = mFragments[1].fragment;
        if(fragment instanceof WebViewFragment){
            // Calls back() until it returns false, walking the index tab's history all the way to
            // its first page; the loop ends only when back() reports nothing left to go back to.
            while(((WebViewFragment)fragment).back()){
                
            }
        }
	}
	public void onEventMainThread(EventGoHome event){
	    TabHelper.showTab(this, mFragments, 0);
	}
	

	private void initBottomBar() {
		mFragments[0] = new TabItem(new NewCustomizeFragment(),
				R.drawable.home_normal,
				R.drawable.home_press);
		mFragments[1] = new TabItem(new WebViewFragment("file:///android_asset/shirt/index.html",js),
				R.drawable.shopping_normal,
				R.drawable.shopping_press);
		mFragments[2] = new TabItem(new MapFragment(),
				R.drawable.smlt_normal,
				R.drawable.smlt_press);
		
		mFragments[3] = new TabItem(new WebViewFragment("file:///android_asset/shirt/collect.html",js),
				R.drawable.wish_normal,
				R.drawable.wish_press);
		mFragments[4] = new TabItem(new WebViewFragment("file:///android_asset/shirt/center.html",js),
				R.drawable.user_normal, R.drawable.user_press);
		((WebViewFragment) mFragments[1].fragment).isHideBack(true);
		((WebViewFragment) mFragments[3].fragment).isHideBack(true);
		((WebViewFragment) mFragments[4].fragment).isHideBack(true);

		// Tab 0 is shown before the listener is attached, so no onSelect runs for the initial tab.
		TabHelper.showTab(this, mFragments, 0);// 默认显示第一

		TabHelper.setupBottomBar(this, R.id.bottomBar, mFragments,
			new TabSelectListener() {

					@Override
					public void onSelect(List<View> v,TabItem[] mFragments, int select) {
						super.onSelect(v, mFragments, select);
						TabHelper.showTab(HomeActivity.this, mFragments,
								select);
						// Only the simple class name is stored, so tabs 1, 3 and 4 all record
						// "WebViewFragment", while tab 2 records "MapFragment".
						HomeActivity.this.curFragmentTag = mFragments[select].fragment.getClass().getSimpleName();
						
						if (mFragments[select].fragment instanceof WebViewFragment) {
						    // The flag lives on the shared bridge, so selecting any web tab clears
						    // it for all three, and nothing here sets it back to true.
						    js.isFirstLoad =false;
							((WebViewFragment) mFragments[select].fragment).refresh();
						}
					}
				});
	}
	private long exitTime = 0;


	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		if ((keyCode == KeyEvent.KEYCODE_BACK) && event.getAction() == KeyEvent.ACTION_DOWN) {
			
				// exitTime starts at 0, so the first press always shows the toast. For example, a
				// press at t then one at t+1500 exits (1500 ≤ 2000), while a second press at
				// t+2500 shows the toast again and restarts the window.
				if ((System.currentTimeMillis() - exitTime) > 2000) {
					Toast.makeText(getApplicationContext(), "再按一次退出程序", Toast.LENGTH_SHORT).show();
					exitTime = System.currentTimeMillis();
				} else {
					finish();
					System.exit(0);
				}
			
			// Back key-downs are always consumed here, so the default finish never runs from this
			// key.
			return true;
		}
		return super.onKeyDown(keyCode, event);
	}
	/**
	 * 获取新版本
	 */
	protected void versionUpdate() {
		Map<String, Object> map = new HashMap<String, Object>();
		// The version name, not the version code, is sent under "vcode", with request code "135".
		map.put("vcode", AppUtil.getAppVersionName(this));
		Gson gs = new Gson();
		UpdataNet ne = new UpdataNet(HomeActivity.this);
		ne.start("135", gs.toJson(map).toString(), true);
	}

	class UpdataNet extends NetConnection {

		public UpdataNet(Context context) {
			super(context);
		}

		@Override
		public void doNetSucced(JSONObject obj) {
			try {
				// A missing "msgcode" throws and is only logged; any code other than 1, or a reply
				// without a data object, shows nothing.
				int code = obj.getInt("msgcode");
				UpdateManager updateManager = new UpdateManager(HomeActivity.this);
				if (code==1) {
					JSONObject objData = obj.optJSONObject("data");
					if (objData != null) {
						String path = objData.optString("path");
						updateManager.showUpdateDialog(path);
					}
				}
			} catch (Exception e) {
				e.printStackTrace();
			}
			
		}

		@Override
		public void doNetFaild(String error) {
			// The "" prefix makes a null error display as the text "null" instead of failing.
			T.showLong(HomeActivity.this, ""+error);
		}
		
	}
    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        g.c(" requestCode"+requestCode+" resultCode"+resultCode+" data"+data);
        SharePanel.getInstance(this).handleActivityResult(requestCode, resultCode, data);
        
    }


	
}
