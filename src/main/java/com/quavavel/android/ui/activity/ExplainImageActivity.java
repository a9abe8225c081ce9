/*
 * Shows a full-screen picture explaining one body measurement, chosen by the "imageId" intent
 * extra from 0 to 4. Tapping the surrounding layout closes the screen with an upward exit
 * animation.
 */
package com.quavavel.android.ui.activity;

import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;

import com.quavavel.android.R;
import com.quavavel.android.base.BaseActivity;

/**
 * 说明身体各个部位
 */
public class ExplainImageActivity extends BaseActivity {
	// 界面的图片
	private ImageView imageView;
	// 点击后关闭界面的布局
	private View image_layout;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.explain_image);
	}

	@Override
	public void initViews() {
		imageView = (ImageView) findViewById(R.id.imageView);
		image_layout = findViewById(R.id.image_layout);
	}

	@Override
	public void initData() {
		try {
			// 0-4分别代表：领围、肩宽、臂围、胸围和袖长。
			int imageId = getIntent().getIntExtra("imageId", -1);

			// An id outside 0–4 other than -1 matches no case, so image stays 0 and 0 is what is
			// passed on.
			int image = 0;

			switch (imageId) {
			case 0:
				image = R.drawable.explain_lingwei;
				break;
			case 1:
				image = R.drawable.explain_jiankuan;
				break;
			case 2:
				image = R.drawable.explain_biwei;
				break;
			case 3:
				image = R.drawable.explain_xiongwei;
				break;
			case 4:
				image = R.drawable.explain_xiuchang;
				break;
			}

			// A missing extra gives -1, which keeps whatever image the layout declares.
			if (imageId != -1) {
				imageView.setImageResource(image);
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	@Override
	public void addListeners() {
		image_layout.setOnClickListener(this);
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.image_layout:
			finish();
			// Called right after finish, this shows no entering animation for the screen beneath
			// and plays out_to_up for this one.
			overridePendingTransition(0, R.anim.out_to_up);
			break;
		default:
			break;
		}
	}

}
