/*
 * A dialog with a close button and four image buttons whose click handlers callers attach. The
 * view is inflated in the constructor, so the setters work before the dialog is shown, and it
 * becomes the content in onCreate.
 */
package com.quavavel.android.view;

import android.app.Activity;
import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;

import com.quavavel.android.R;

public class SendDialog extends BaseDialog implements View.OnClickListener
{
	private View mContentView;
	private ImageView mClose;
	private ImageView mImage1;
	private ImageView mImage2;
	private ImageView mImage3;
	private ImageView mImage4;
	
	public SendDialog(Activity context)
	{
		super(context);
		mContentView = View.inflate(context, R.layout.app_dialog_send, null);
		mClose = (ImageView) mContentView.findViewById(R.id.dialog_send_close);
		// By default, closing goes through onClick and dismisses the dialog. setCloseListener
		// replaces this, so a new handler must dismiss the dialog itself if that is wanted.
		mClose.setOnClickListener(this);
		
		mImage1 = (ImageView) mContentView.findViewById(R.id.dialog_send_img1);
		mImage2 = (ImageView) mContentView.findViewById(R.id.dialog_send_img2);
		mImage3 = (ImageView) mContentView.findViewById(R.id.dialog_send_img3);
		mImage4 = (ImageView) mContentView.findViewById(R.id.dialog_send_img4);
	}
	
	@Override
	protected void onCreate(Bundle savedInstanceState)
	{
		super.onCreate(savedInstanceState);
		setContentView(mContentView);
	}

	public void setCloseListener(View.OnClickListener onclick)
	{
		mClose.setOnClickListener(onclick);
	}
	
	public void setImage1Listener(View.OnClickListener onclick)
	{
		mImage1.setOnClickListener(onclick);
	}
	
	public void setImage2Listener(View.OnClickListener onclick)
	{
		mImage2.setOnClickListener(onclick);
	}

	public void setImage3Listener(View.OnClickListener onclick)
	{
		mImage3.setOnClickListener(onclick);
	}

	public void setImage4Listener(View.OnClickListener onclick)
	{
		mImage4.setOnClickListener(onclick);
	}
	
	@Override
	public void onClick(View v)
	{
		// Only the close id is handled here; image clicks reach this method only if this dialog is
		// passed to an image setter.
		switch(v.getId())
		{
			case R.id.dialog_send_close:
				dismiss();
				break;
			default:
				break;
		}
	}
}
