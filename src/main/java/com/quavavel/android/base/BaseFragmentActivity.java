/*
 * Hosts any fragment chosen at launch time: startFragment packs the layout id, container view id,
 * fragment class name and extra bundle into an intent for this activity. On a first creation only,
 * onCreate sets that layout, builds the fragment by reflection, hands it all the intent extras as
 * arguments and adds it to the container. Any exception is printed and the activity finishes.
 */
package com.quavavel.android.base;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentTransaction;

public class BaseFragmentActivity extends BaseActivity {

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		try {
			Intent intent = getIntent();
			setContentView(intent.getIntExtra("layoutId", 0));
			// A recreated activity gets its fragment back from the saved state.
			if (savedInstanceState != null) {
				return;
			}
			
			FragmentTransaction transaction = getSupportFragmentManager().beginTransaction();
			// newInstance needs a public no-argument constructor on the fragment class.
			Fragment fragment = (Fragment) Class.forName(intent.getStringExtra("fragmentClassName")).newInstance();
			fragment.setArguments(intent.getExtras());
			transaction.add(intent.getIntExtra("fragmentContainerId", 0), fragment);
			transaction.commit();
		} catch (Exception e) {
			e.printStackTrace();
			finish();
		}
	}
	
	/**
	 * 启动fragmentActivity
	 * 
	 * @param context
	 *            上下文容器
	 * @param layoutId
	 *            activity布局id
	 * @param fragmentContainerId
	 *            fragment容器viewId
	 * @param fragmentClassName
	 *            fragment子类
	 * @param extBundle
	 *            扩展参数
	 */
	public static void startFragment(Activity context, int layoutId,
			int fragmentContainerId,
			Class<? extends Fragment> fragmentClassName, Bundle extBundle) {

		Intent intent = new Intent();
		intent.putExtra("layoutId", layoutId);
		intent.putExtra("fragmentContainerId", fragmentContainerId);
		// The class travels as its name, since onCreate rebuilds it with Class.forName.
		intent.putExtra("fragmentClassName", fragmentClassName.getName());
		intent.putExtras(extBundle);
		intent.setClass(context, BaseFragmentActivity.class);
		context.startActivity(intent);
	}
}
