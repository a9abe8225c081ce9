package com.quavavel.android.ui.activity;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.view.View;
import android.widget.ImageButton;
import android.widget.ImageView;

import com.c.a.b.a.d;
import com.c.a.b.c_2;
import com.c.a.b.d_2;
import com.quavavel.android.R;
import com.quavavel.android.base.BaseActivity;

/**
 * Full-screen preview of one image from the "file" extra. It can optionally delete the image and
 * report that back to the caller.
 */
public class ImageDialogActivity extends BaseActivity {

	private c_2 options;
	private ImageView imageView;
	private ImageButton img_delete;
	private int imgId = 0;
	private boolean isDelete = false;
	private View image_layout;
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.dialog_image);
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.image_layout:
			finish();
			// Replaces the default exit animation; it has to follow finish() directly.
			this.overridePendingTransition(0, R.anim.out_to_up);
			break;
		case R.id.img_delete:
			deleteImageDialog();
			break;
		}
	}

	@Override
	public void initViews() {
		imageView = (ImageView) findViewById(R.id.imageView);
		img_delete = (ImageButton) findViewById(R.id.img_delete);
		image_layout = findViewById(R.id.image_layout);
	}
	
	//配置显示图片
	private void initImageLoader() {
		options = new c_2.a_2().b(R.drawable.shirt)
				.c(R.drawable.shirt).d(R.drawable.shirt).b(true).c(true)
				.e(true).a(d.EXACTLY_STRETCHED)
				.a(Bitmap.Config.RGB_565).a(true)
				.a(new com.c.a.b.c.c_2(20))
				.a(new com.c.a.b.c.b_2(100)).d();
	}

	@Override
	public void initData() {
		try {
			String file = getIntent().getStringExtra("file");
			// Defaults to 0 when absent. It is returned unchanged so the caller knows which image
			// was deleted.
			imgId = getIntent().getIntExtra("imgId", 0);
			initImageLoader();
			
			d_2.a().a(file, imageView, options, null);
			// The delete button appears only when the caller passes isAllowDeleteImage as true.
			if (getIntent().getBooleanExtra("isAllowDeleteImage", false))
				img_delete.setVisibility(View.VISIBLE);
			else
				img_delete.setVisibility(View.GONE);
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	@Override
	public void addListeners() {
		image_layout.setOnClickListener(this);
		img_delete.setOnClickListener(this);
	}
	
	private void deleteImageDialog() {
		new AlertDialog.Builder(this)
				.setMessage("是否删除当前图片？")
				.setPositiveButton("删除", new DialogInterface.OnClickListener() {
					@Override
					public void onClick(DialogInterface dialog, int which) {
						isDelete = true;
						// Only the extras matter. The result goes to whichever activity started
						// this one for a result.
						Intent intent = new Intent(ImageDialogActivity.this,CommentOrderActivity.class);
						intent.putExtra("imgId", imgId);
						intent.putExtra("isDelete", isDelete);
						setResult(RESULT_OK, intent);
						finish();
					}
				}).setNegativeButton("取消", new DialogInterface.OnClickListener() {
					@Override
					public void onClick(DialogInterface dialog, int which) {
						// Cancelling keeps the preview open.
						dialog.dismiss();
					}
				}).create().show();
	}

}
