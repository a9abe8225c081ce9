/*
 * Keeps a single shared loading dialog. getInstance reuses it while the Context is the same and
 * otherwise dismisses it first. Every dismiss clears the static reference, so the next call builds
 * a new dialog.
 */
package com.quavavel.android.view;

import android.app.Dialog;
import android.content.Context;
import android.text.TextUtils;
import android.view.View;
import android.widget.TextView;

import com.quavavel.android.R;

public class AppLoading extends Dialog
{
	private static AppLoading instance = null;

	private View mContentView = null;
	private TextView mMessage = null;
	private Context mOwnerContext = null;
	
	/**
	 * 创建并初始化加载框
	 * @param context	上下文对象
	 */
	private AppLoading(Context context)
	{
		super(context, R.style.app_dialog);
		mOwnerContext = context;
		mContentView = View.inflate(context, R.layout.dialog_progress, null);
		mMessage = (TextView) mContentView.findViewById(R.id.dialog_progress_loadingmsg);
		setContentView(mContentView);
		setCanceledOnTouchOutside(false);
	}
	
	public static AppLoading getInstance(Context context)
	{
		// Contexts are compared by reference; dismiss() nulls instance, so the check below then
		// rebuilds it.
		if(instance != null && instance.mOwnerContext != context)
			instance.dismiss();
		if(instance == null)
			instance = new AppLoading(context);
		
		return instance;
	}
	
	/**
	 * 设置加载消息
	 * @param message	加载消息
	 */
	public void setMessage(String message)
	{
		if(!TextUtils.isEmpty(message))
			mMessage.setText(message);
	}

	@Override
	public void dismiss()
	{
		// An IllegalStateException, such as one from a detached window, is ignored; destroy still
		// runs either way.
		try
		{
			if(isShowing())
				super.dismiss();
		}catch(IllegalStateException e){}
		catch(Exception e)
		{
			e.printStackTrace();
		}
		destroy();
	}
	
	public void destroy(){ instance = null; }
}
