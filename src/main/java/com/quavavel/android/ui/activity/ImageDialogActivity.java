/*
 * Full-screen image preview opened with the intent extras "file", "imgId" and
 * "isAllowDeleteImage". initData loads the image through Universal Image Loader using options that
 * show a shirt placeholder while loading, for an empty URI or on failure, and show the delete
 * button only when the caller allows deletion. Tapping the background closes the screen with an
 * upward exit animation. Confirming a delete returns RESULT_OK with imgId and isDelete set to
 * true, so the calling screen can remove that image.
 */
package com.quavavel.android.ui.activity;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.view.View;
import android.widget.ImageButton;
import android.widget.ImageView;

import com.nostra13.universalimageloader.core.assist.ImageScaleType;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.display.FadeInBitmapDisplayer;
import com.nostra13.universalimageloader.core.display.RoundedBitmapDisplayer;
import com.quavavel.android.R;
import com.quavavel.android.base.BaseActivity;

public class ImageDialogActivity extends BaseActivity {

	private DisplayImageOptions options;
	private ImageView imageView;
	private ImageButton img_delete;
	/**
	 * Defaults to 0 when the extra is missing, and is passed back unchanged so the caller knows
	 * which image was chosen.
	 */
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
			// Passing 0 as the enter animation means only this screen animates, sliding out with
			// out_to_up.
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
		// Caches in memory and on disk and decodes as RGB_565, which takes half the memory of
		// ARGB_8888 but drops transparency.
		options = new DisplayImageOptions.Builder().showImageOnLoading(R.drawable.shirt)
				.showImageForEmptyUri(R.drawable.shirt).showImageOnFail(R.drawable.shirt).cacheInMemory(true).cacheOnDisk(true)
				.considerExifParams(true).imageScaleType(ImageScaleType.EXACTLY_STRETCHED)
				.bitmapConfig(Bitmap.Config.RGB_565).resetViewBeforeLoading(true)
				.displayer(new RoundedBitmapDisplayer(20))
				.displayer(new FadeInBitmapDisplayer(100)).build();
	}

	@Override
	public void initData() {
		try {
			String file = getIntent().getStringExtra("file");
			imgId = getIntent().getIntExtra("imgId", 0);
			initImageLoader();
			
			ImageLoader.getInstance().displayImage(file, imageView, options, null);
			// The extra defaults to false, so the delete button is hidden unless the caller turns
			// it on explicitly.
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
						// The component class on this intent has no effect on delivery; setResult
						// sends only the extras back to whichever activity started this one for a
						// result.
						Intent intent = new Intent(ImageDialogActivity.this,CommentOrderActivity.class);
						intent.putExtra("imgId", imgId);
						intent.putExtra("isDelete", isDelete);
						setResult(RESULT_OK, intent);
						finish();
					}
				}).setNegativeButton("取消", new DialogInterface.OnClickListener() {
					@Override
					public void onClick(DialogInterface dialog, int which) {
						// Cancelling only closes the dialog; the preview stays open and no result
						// is set.
						dialog.dismiss();
					}
				}).create().show();
	}

}
