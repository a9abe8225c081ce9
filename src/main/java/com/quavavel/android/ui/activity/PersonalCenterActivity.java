/*
 * Shows and edits the signed-in user's profile. The text fields are read from the preferences in
 * ApplicationUtil.sp on every resume, and each row opens its own editing screen. The avatar row
 * opens a full-screen popup offering camera or album, and either route ends in onActivityResult,
 * which passes a file path to setImageView. That method shrinks the image, saves a copy, corrects
 * the camera's EXIF rotation, shows the result and uploads the saved copy with the user's uid
 * through fileNet. The camera route depends on picFileFullName being set in takePicture before the
 * camera returns.
 */
package com.quavavel.android.ui.activity;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Matrix;
import android.net.Uri;
import android.os.Bundle;
import android.os.Environment;
import android.provider.MediaStore;
import android.text.TextUtils;
import android.util.Log;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup.LayoutParams;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.google.gson.Gson;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.quavavel.android.R;
import com.quavavel.android.base.BaseActivity;
import com.quavavel.android.net.FileNetConnection;
import com.quavavel.android.ui.activity.point.NewPointActivity;
import com.quavavel.android.utils.ApplicationUtil;
import com.quavavel.android.utils.CircleImageView;
import com.quavavel.android.utils.FileUtil;
import com.quavavel.android.utils.ImgUtil;
import com.quavavel.android.utils.T;

import java.io.File;
import java.io.IOException;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

public class PersonalCenterActivity extends BaseActivity {

	private TextView tv_title;
	private ImageView iv_left;

	/**
	 * Static, so the most recently initialised instance stays reachable anywhere in the process
	 * until it is overwritten.
	 */
	public static PersonalCenterActivity instance;

	private TextView tv_username;
	private TextView tv_phone, tv_sign;
	private TextView tv_money;
	private TextView tv_vipPoints;
	private View layout_username;
	private View layout_phone;
	private View layout_address;
	private View layout_userPhoto;
	private View layout_size;
	private View layout_sign;
	private View layout_money;
	private View layout_vipPoints;
	private View layout_modify_password;
	
	private CircleImageView iv_photo;

	/**
	 * Read from preferences in initData and sent with every avatar upload; it is empty if no uid
	 * was stored.
	 */
	private String uid = "";
	
	/**
	 * Raw signature from preferences, refreshed in onResume and passed unchanged to the signature
	 * editor, even when it holds the text "null".
	 */
	private String autograph = "";

	private String tag = PersonalCenterActivity.class.getSimpleName();

	private Button btn_camera;
	private Button btn_album;
	private Button btn_cancel;
	private View view_out;

	private PopupWindow mPopupWindow;

	private final static int CAPTURE_IMAGE_ACTIVITY_REQUEST_CODE = 100; // 拍照请求
	private final static int PICK_IMAGE_ACTIVITY_REQUEST_CODE = 200; // 从相册选择照片请求
	/**
	 * Static, so it is shared by every instance of this activity. onActivityResult reads it
	 * because the camera writes to this file instead of returning the image.
	 */
	private static String picFileFullName = ""; // 拍照后照片完整路径

	private FileNetConnection fileNet;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_person_center);
	}

	@Override
	public void initViews() {
		tv_title = (TextView) findViewById(R.id.tv_title);
		iv_left = (ImageView) findViewById(R.id.iv_left);

		tv_username = (TextView) findViewById(R.id.tv_username);
		tv_phone = (TextView) findViewById(R.id.tv_phone);

		iv_photo = (CircleImageView) findViewById(R.id.iv_photo);
		tv_vipPoints = (TextView) findViewById(R.id.tv_vipPoints);
		tv_money = (TextView) findViewById(R.id.tv_money);

		tv_sign = (TextView) findViewById(R.id.tv_sign);

		layout_username = findViewById(R.id.layout_username);
		layout_phone = findViewById(R.id.layout_phone);
		layout_address = findViewById(R.id.layout_address);
		layout_userPhoto = findViewById(R.id.layout_userPhoto);
		layout_size = findViewById(R.id.layout_size);
		layout_sign = findViewById(R.id.layout_sign);
		layout_money = findViewById(R.id.layout_money);
		layout_vipPoints = findViewById(R.id.layout_vipPoints);
		layout_modify_password = findViewById(R.id.layout_modify_password);
	}

	@Override
	public void initData() {
		instance = this;
		tv_title.setText("个人信息");
		iv_left.setVisibility(View.VISIBLE);

		iv_photo.setImageResource(R.drawable.icon_default_user);
		try {
			String photoUrl = ApplicationUtil.sp.getString("userPhoto", "");
			if (!TextUtils.isEmpty(photoUrl)) {
				ImageLoader.getInstance().displayImage(photoUrl,
						iv_photo);
			}
			uid = ApplicationUtil.sp.getString("uid", "");
		} catch (Exception e) {
			e.printStackTrace();
		}

		// addListeners attaches clicks to the popup's camera, album and cancel buttons and to
		// view_out. Those fields are only assigned when this call inflates the popup layout, so it
		// must run before addListeners.
		initPopupWindow();

		fileNet = new FileNetConnection(this) {
			@Override
			public void doNetSucced(JSONObject result) {
				try {
					// Only msgcode 1 shows the success toast. Any other code is silent, and a
					// missing msgcode throws and is only printed.
					if (result.getInt("msgcode") == 1) {
						T.showLong(PersonalCenterActivity.this, "上传成功");
					}
				} catch (JSONException e) {
					e.printStackTrace();
				}
			}

			@Override
			public void doNetFaild(String errorMsg) {
				T.showLong(PersonalCenterActivity.this, "" + errorMsg);
			}

		};

	}

	@Override
	protected void onResume() {
		super.onResume();

		// Runs on each resume, so values changed by the editing screens opened below appear when
		// the user comes back.
		try {
			tv_username.setText(ApplicationUtil.sp.getString("username", ""));
			tv_phone.setText(ApplicationUtil.sp.getString("phone", ""));
			tv_vipPoints.setText(ApplicationUtil.sp.getString("uscore", ""));
			// The balance defaults to "0" and gets the yuan suffix, so an unset value displays as
			// "0元".
			tv_money.setText(ApplicationUtil.sp.getString("ubin", "0")+"元");
			autograph = ApplicationUtil.sp.getString("sign", "");
			// A signature that is empty, or the literal text "null" in any letter case, counts as
			// unset and shows the placeholder.
			if (!TextUtils.isEmpty(autograph) && !autograph.equalsIgnoreCase("null") ) {
				tv_sign.setText(autograph);
			} else {
				tv_sign.setText("未填写");
			}
		} catch (Exception e) {
			e.printStackTrace();
		}

	}

	@Override
	public void addListeners() {
		iv_left.setOnClickListener(this);
		layout_username.setOnClickListener(this);
		layout_phone.setOnClickListener(this);
		layout_address.setOnClickListener(this);
		layout_userPhoto.setOnClickListener(this);
		layout_size.setOnClickListener(this);
		layout_sign.setOnClickListener(this);
		layout_money.setOnClickListener(this);
		layout_vipPoints.setOnClickListener(this);
		btn_camera.setOnClickListener(this);
		btn_album.setOnClickListener(this);
		btn_cancel.setOnClickListener(this);
		view_out.setOnClickListener(this);
		layout_modify_password.setOnClickListener(this);
	}

	@Override
	public void onClick(View v) {
		Intent it;
		switch (v.getId()) {
		case R.id.layout_address:
			it = new Intent(PersonalCenterActivity.this,
					MineReceiptAddressActivity.class);
			startActivity(it);
			break;
		case R.id.layout_userPhoto:
			// The popup was already built in initData, so this call takes the dismiss branch. The
			// existing window is then shown at the bottom of the row.
			getPopupWindowInstance();
			mPopupWindow.showAtLocation(layout_userPhoto, Gravity.BOTTOM, 0, 0);
			break;
		case R.id.layout_username:
			it = new Intent(PersonalCenterActivity.this,
					ModifyUsernameActivity.class);
			startActivity(it);
			break;
		case R.id.layout_sign:
			it = new Intent(PersonalCenterActivity.this,
					AutographActivity.class);
			it.putExtra("sign", autograph);
			startActivity(it);
			break;
		case R.id.layout_phone:
			it = new Intent(PersonalCenterActivity.this,
					ChangePhoneActivity.class);
			startActivity(it);
			break;
		case R.id.layout_modify_password:
			it = new Intent(PersonalCenterActivity.this,
					ModifyPwdActivity.class);
			startActivity(it);
			break;
		case R.id.layout_money:
			it = new Intent(PersonalCenterActivity.this,
					RechargeActivity.class);
			startActivity(it);
			break;
		case R.id.layout_vipPoints:
			it = new Intent(PersonalCenterActivity.this,
					NewPointActivity.class);
			startActivity(it);
			break;
		case R.id.layout_size:
			it = new Intent(PersonalCenterActivity.this,
					SizeManageActivity.class);
			startActivity(it);
			break;
		case R.id.iv_left:
			finish();
			break;
		// A tap on view_out inside the popup closes it without choosing an image source.
		case R.id.view_out:
			mPopupWindow.dismiss();
			break;
		case R.id.btn_camera:
			takePicture();
			mPopupWindow.dismiss();
			break;
		case R.id.btn_album:
			openAlbum();
			mPopupWindow.dismiss();
			break;
		case R.id.btn_cancel:
			mPopupWindow.dismiss();
			break;
		}
	}

	/**
	 * 获取弹出窗口实例
	 */
	private void getPopupWindowInstance() {
		// When a window exists it is dismissed and the method returns early. A new one is built
		// only when none exists, and this method never shows it.
		if (null != mPopupWindow) {
			mPopupWindow.dismiss();
			return;
		} else {
			initPopupWindow();
		}
	}

	private void initPopupWindow() {
		View popupWindow = LayoutInflater.from(this).inflate(
				R.layout.popup_window_set_user_photo, null);
		btn_camera = (Button) popupWindow.findViewById(R.id.btn_camera);
		btn_album = (Button) popupWindow.findViewById(R.id.btn_album);
		btn_cancel = (Button) popupWindow.findViewById(R.id.btn_cancel);
		view_out = popupWindow.findViewById(R.id.view_out);
		mPopupWindow = new PopupWindow(popupWindow);
		// Both sides fill the parent, so the popup covers the whole screen.
		mPopupWindow.setWidth(LayoutParams.FILL_PARENT);
		mPopupWindow.setHeight(LayoutParams.FILL_PARENT);
	}

	/**
	 * 拍照功能
	 */
	public void takePicture() {
		// 检查状态
		if (!Environment.getExternalStorageState().equals(
				Environment.MEDIA_MOUNTED)) {
			// Without mounted external storage the method logs, shows a toast and returns without
			// starting the camera.
			Log.e(tag, "请确认已经插入SD卡");
			T.showShort(this, "请确认已经插入SD卡");
			return;
		}

		// 意图
		Intent intent = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);

		File dir = new File(FileUtil.getPictureDir(this));
		if (!dir.exists()) {
			dir.mkdirs();
		}
		// 设置路径
		File file = new File(dir, String.valueOf(System.currentTimeMillis())
				+ ".jpg");
		// Each shot gets a new name from the current time in milliseconds. The absolute path is
		// kept so onActivityResult can find the file the camera writes through EXTRA_OUTPUT.
		picFileFullName = file.getAbsolutePath();
		intent.putExtra(MediaStore.EXTRA_OUTPUT, Uri.fromFile(file));
		intent.putExtra(MediaStore.EXTRA_VIDEO_QUALITY, 1);
		startActivityForResult(intent, CAPTURE_IMAGE_ACTIVITY_REQUEST_CODE);
	}

	/**
	 * 从相册选择照片
	 */
	public void openAlbum() {
		Intent intent = new Intent();
		intent.setType("image/*");
		intent.setAction(Intent.ACTION_GET_CONTENT);
		startActivityForResult(intent, PICK_IMAGE_ACTIVITY_REQUEST_CODE);
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		// Requests are told apart by the codes passed to startActivityForResult: 100 for the
		// camera and 200 for the album.
		if (requestCode == CAPTURE_IMAGE_ACTIVITY_REQUEST_CODE) {
			if (resultCode == Activity.RESULT_OK) {
				Log.e(tag, "获取图片成功，path=" + picFileFullName);
				// The returned intent is not read here; the image is taken from the file path
				// stored before the camera started.
				setImageView(picFileFullName);
			} else if (resultCode == Activity.RESULT_CANCELED) {
				// User cancelled the image capture
			} else {
				Log.e(tag, "拍照失败");
			}
		} else if (requestCode == PICK_IMAGE_ACTIVITY_REQUEST_CODE) {
			if (resultCode == RESULT_OK) {
				// A picker can return OK with no intent, so that case stops with a toast before
				// the URI is read.
				if (data == null) {
					T.showLong(PersonalCenterActivity.this, "获取数据为空");
					return;
				}
				// The returned content URI becomes a file path here, which setImageView uses both
				// to decode the image and to read its EXIF orientation.
				String path = FileUtil.getPath(this, data.getData());
				setImageView(path);
			}
		}
	}

	private void addData(String uid, String filePath) {
		// Builds a JSON body holding only the uid, for example {"uid":"42"} for uid 42, plus a
		// one-item file list, then starts request "120" on fileNet.
		Map<String, String> map = new HashMap<String, String>();
		map.put("uid", uid);
		Gson gson = new Gson();
		List<String> list = new ArrayList<String>();
		list.add(filePath);
		fileNet.start("120", gson.toJson(map).toString(), list, false);
	}

	/**
	 * 设置照片
	 * 
	 * @param realPath
	 */
	private String setImageView(String realPath) {
		// The bitmap is decoded from the original path. If that gives null, nothing is saved,
		// shown or uploaded, and an empty path is returned.
		Bitmap bitmap = ImgUtil.getResizedBitmap(realPath, 150);
		String path = "";
		if (bitmap != null) {
			String dir = FileUtil.getPictureDir(this);
			String fileName = String.valueOf(System.currentTimeMillis())
					+ ".jpg";
			// A copy is saved under a new millisecond name, so the upload sends the processed
			// image rather than the original file.
			ImgUtil.saveBitmap(bitmap, dir, fileName);
			path = dir + "/" + fileName;
			// 应对于拍照后的旋转处理
			int rotate = readPictureDegree(realPath);
			if (rotate <= 0) {
				iv_photo.setImageBitmap(bitmap);
			} else {
				Log.e(tag, "rotate:" + rotate);
				Matrix m = new Matrix();
				m.postRotate(rotate);
				// For example, an EXIF value of ROTATE_90 gives 90, and a 150×100 bitmap becomes
				// 100×150. The rotated bitmap overwrites the same file name, so path does not
				// change.
				Bitmap fixBitmap = Bitmap.createBitmap(bitmap, 0, 0,
						bitmap.getWidth(), bitmap.getHeight(), m, true);
				ImgUtil.saveBitmap(fixBitmap, dir, fileName);
				path = dir + "/" + fileName;
				iv_photo.setImageBitmap(fixBitmap);
			}

			// The upload starts only after the preview is set, and it sends the saved copy's path.
			addData(uid, path);
		} else {
			T.showLong(PersonalCenterActivity.this, "获取图片失败！");
		}
		// Returns the saved copy's path, or an empty string when the image could not be loaded.
		return path;
	}

	/**
	 * 读取照片被旋转角度
	 * 
	 * @param path
	 * @return
	 */
	public static int readPictureDegree(String path) {
		// Maps the EXIF orientation tag to an angle: ROTATE_90, ROTATE_180 and ROTATE_270 give 90,
		// 180 and 270. Normal orientation, a missing tag and any other value, such as a mirrored
		// one, leave 0, as does an IOException while opening the file.
		int degree = 0;
		try {
			android.media.ExifInterface exifInterface = new android.media.ExifInterface(
					path);
			int orientation = exifInterface.getAttributeInt(
					android.media.ExifInterface.TAG_ORIENTATION,
					android.media.ExifInterface.ORIENTATION_NORMAL);
			switch (orientation) {
			case android.media.ExifInterface.ORIENTATION_ROTATE_90:
				degree = 90;
				break;
			case android.media.ExifInterface.ORIENTATION_ROTATE_180:
				degree = 180;
				break;
			case android.media.ExifInterface.ORIENTATION_ROTATE_270:
				degree = 270;
				break;
			}
		} catch (IOException e) {
			e.printStackTrace();
		}
		return degree;
	}

}
