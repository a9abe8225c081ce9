/*
 * Dialog base with no title bar; a subclass calls super.onCreate before its setContentView,
 * because the feature must be requested before content is added.
 */
package com.quavavel.android.view;

import android.app.Activity;
import android.app.Dialog;
import android.os.Bundle;
import android.view.Window;

/**
 * 对话框基类：不带标题栏，子类在onCreate里setContentView
 */
public class BaseDialog extends Dialog
{
	public BaseDialog(Activity context)
	{
		super(context);
	}

	@Override
	protected void onCreate(Bundle savedInstanceState)
	{
		super.onCreate(savedInstanceState);
		requestWindowFeature(Window.FEATURE_NO_TITLE);
	}
}
