package com.quavavel.android.custom;

import android.app.Activity;
import android.widget.ImageView;

import com.quavavel.android.R;
import com.quavavel.android.utils.FileUtil;
import com.quavavel.android.utils.ImgUtil;

public class ModelPreviewActivity extends Activity{
	ImageView imageView;
protected void onCreate(android.os.Bundle savedInstanceState) {
	super.onCreate(savedInstanceState);
	setContentView(R.layout.activity_model_priview);
	imageView=(ImageView) findViewById(R.id.imageView);
	ImgUtil.displayImage("file://"+FileUtil.getShirtDir(), imageView);
};
}
