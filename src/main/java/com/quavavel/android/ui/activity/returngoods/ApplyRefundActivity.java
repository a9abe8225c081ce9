/*
 * Collects a return or refund request: a reason picked from a spinner, an amount, an explanation
 * and up to three photos. On start it fetches the reason list ("198"). If an "rid" extra is
 * present, it then fetches that request ("201") and prefills the form. Submitting first uploads
 * the photo paths kept as ImageView tags ("193"). Only a successful upload posts the form, to
 * "190" for a new request or "200" for an existing rid. One NetConnection serves every text
 * request, so netStatus must be set before each start to route its shared doNetSucced callback.
 */
package com.quavavel.android.ui.activity.returngoods;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Matrix;
import android.media.ExifInterface;
import android.net.Uri;
import android.os.Bundle;
import android.os.Environment;
import android.provider.MediaStore;
import android.text.TextUtils;
import android.util.Log;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.View.OnClickListener;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
import android.widget.Spinner;
import android.widget.TextView;
import android.widget.Toast;

import com.google.gson.Gson;
import com.quavavel.android.R;
import com.quavavel.android.base.BaseActivity;
import com.quavavel.android.net.FileNetConnection;
import com.quavavel.android.net.NetConnection;
import com.quavavel.android.utils.AppUtil;
import com.quavavel.android.utils.FileUtil;
import com.quavavel.android.utils.ImgUtil;
import com.quavavel.android.utils.T;

import java.io.File;
import java.io.IOException;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * 申请退款(ApplyRefundActivity)
 */
public class ApplyRefundActivity extends BaseActivity {

	private TextView tv_title;
	private ImageView iv_left;

	private Spinner mSpinner;
	private EditText mMoney;
	private EditText mExplain;
	private ImageView mImg1;
	private ImageView mImg2;
	private ImageView mImg3;
	private Button mSubmit;

	private NetConnection mNet;
	private FileNetConnection fileNet;
	/**
	 * Request ids stored in netStatus; doNetSucced branches on whichever one the last net* method
	 * set.
	 */
	private final int NET_GET_REASON = 1;
	private final int NET_SUBMIT = 2;
	private final int NET_GET_INFO = 3;
	private final int NET_RID_SUBMIT = 4;
	/**
	 * Shared routing state for mNet; it is overwritten by each net* call, so only the latest
	 * request's response is interpreted correctly.
	 */
	private int netStatus;

	private ArrayAdapter<String> mSpinnerAdapter;

	/**
	 * Set to 1, 2 or 3 in onClick before the picker opens; setImageView reads it later to choose
	 * the target ImageView and tag.
	 */
	private int mImgTag; // 标志点击的是那个图片的
	/**
	 * Filled from the upload response and sent as "imgId" in both submit bodies.
	 */
	private String mImgId; // 返回的图片ID
	/**
	 * Null or empty means a new request; otherwise it selects the load-and-edit path and the "200"
	 * submit.
	 */
	private String mRid;
	/**
	 * Loaded from the existing request in NET_GET_INFO and sent back unchanged by netRidSubmit.
	 */
	private int mType;

	private PopupWindow mPopupWindow;

	private Button btn_camera, btn_album, btn_cancel;
	private View view_out;

	private static final int CAPTURE_IMAGE_ACTIVITY_REQUEST_CODE = 100;
	private static final int PICK_IMAGE_ACTIVITY_REQUEST_CODE = 200;
	/**
	 * Absolute path the camera is told to write to; it is set before launching and read back in
	 * onActivityResult because the capture result is not used for the path.
	 */
	private String picFile = "";

	private String tag = ApplyRefundActivity.class.getSimpleName();

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_apply_refund);
	}

	@Override
	public void initViews() {
		tv_title = (TextView) findViewById(R.id.tv_title);
		iv_left = (ImageView) findViewById(R.id.iv_left);

		mSpinner = (Spinner) findViewById(R.id.apply_refund_spinner);
		mMoney = (EditText) findViewById(R.id.apply_refund_money);
		mExplain = (EditText) findViewById(R.id.apply_refund_edit);
		mImg1 = (ImageView) findViewById(R.id.apply_refund_img1);
		mImg2 = (ImageView) findViewById(R.id.apply_refund_img2);
		mImg3 = (ImageView) findViewById(R.id.apply_refund_img3);
		mSubmit = (Button) findViewById(R.id.apply_refund_submit_button);

	}

	@Override
	public void initData() {
		tv_title.setText("申请退款");
		iv_left.setVisibility(View.VISIBLE);

		// Uses tv_title, mMoney and other views, so initViews must already have assigned them.
		mRid = getIntent().getStringExtra("rid");
		// The amount is prefilled only when a "price" extra exists; "buy_num" must then be an
		// integer string or parseInt throws. Example: "12.5" and "2" give 25.0, shown as "25.0".
		if (getIntent().getStringExtra("price") != null) {
			double price = Double.parseDouble(getIntent().getStringExtra(
					"price"));
			int num = Integer
					.parseInt(getIntent().getStringExtra("buy_num"));
			mMoney.setText(price * num + "");
		}

		mNet = new NetConnection(this) {

			@Override
			public void doNetFaild(String error) {
				T.showLong(ApplyRefundActivity.this, "" + error);
			}

			@Override
			public void doNetSucced(final JSONObject json) {
				switch (netStatus) {
				case NET_GET_REASON: {
					List<String> reason = new ArrayList<String>();
					try {
						// Each element of "data" contributes its "reason" string, in server order,
						// as one spinner entry.
						JSONArray ja = json.getJSONArray("data");
						for (int i = 0; i < ja.length(); i++) {
							reason.add(ja.getJSONObject(i).getString("reason"));
						}
						mSpinnerAdapter = new ArrayAdapter<String>(ApplyRefundActivity.this, R.layout.item_spinner, android.R.id.text1,
								reason);
						mSpinnerAdapter.setDropDownViewResource(R.layout.spinner_dropdown_item);
						mSpinner.setAdapter(mSpinnerAdapter);
					} catch (JSONException e) {
						e.printStackTrace();
					}
					// Info is loaded only after the adapter is set, because NET_GET_INFO matches
					// the saved reason against the spinner's items.
					if (!TextUtils.isEmpty(mRid)) {
						netGetInfo();
					}
					break;
				}
				case NET_SUBMIT:
					try {
						// Only msgcode 1 closes the screen; any other code leaves the form open
						// with no message.
						if (json.getInt("msgcode") == 1) {
							finish();
							Toast.makeText(ApplyRefundActivity.this,
									"退货/退款申请已提交，请等待审核结果", 0).show();
						}
					} catch (JSONException e) {
						e.printStackTrace();
					}
					break;
				case NET_GET_INFO:
					try {
						JSONObject jo = json.getJSONObject("data");
						mType = jo.getInt("type");
						String reason = jo.getString("reason");
						String money = jo.getString("money");
						String intro = jo.getString("intro");
						// Compares every item's text with the saved reason; the last match wins,
						// and no match keeps the current selection.
						int spinnerCount = mSpinner.getAdapter().getCount();
						for (int i = 0; i < spinnerCount; i++) {
							if (mSpinner.getItemAtPosition(i).toString()
									.equals(reason)) {
								mSpinner.setSelection(i);
							}
						}
						mMoney.setText(money);
						mExplain.setText(intro);
					} catch (JSONException e) {
						e.printStackTrace();
					}
					break;
				case NET_RID_SUBMIT:
					try {
						if (json.getInt("msgcode") == 1) {
							finish();
							Toast.makeText(ApplyRefundActivity.this,
									"退货/退款申请已提交，请等待审核结果", 0).show();
						}
					} catch (JSONException e) {
						e.printStackTrace();
					}
					break;
				}
			}
		};
		// Upload callback. On msgcode 1 it stores imgId and picks the submit by whether mRid is
		// empty, so the form post always follows a successful upload.
		fileNet = new FileNetConnection(this) {

			@Override
			public void doNetSucced(JSONObject json) {
				try {
					if (json.getInt("msgcode") == 1) {
						JSONObject jo = json.getJSONObject("data");
						mImgId = jo.getString("imgId");
						if (TextUtils.isEmpty(mRid)) {
							netSubmit();
						} else {
							netRidSubmit();
						}
					}
				} catch (JSONException e) {
					e.printStackTrace();
				}
			}

			@Override
			public void doNetFaild(String error) {
				T.showLong(ApplyRefundActivity.this, "" + error);
			}
		};
		// Starts the chain: reasons, then the optional info load.
		netGetReason();
	}

	// 获取原因列表
	private void netGetReason() {
		netStatus = NET_GET_REASON;
		// No request body is sent.
		mNet.start("198", null, true);
	}

	// 获取原信息
	private void netGetInfo() {
		netStatus = NET_GET_INFO;
		Map<String, String> post = new HashMap<String, String>();
		post.put("rid", mRid);
		// Body is the JSON object {"rid": mRid}.
		mNet.start("201", new Gson().toJson(post).toString(), true);
	}

	// 提交
	private void netRidSubmit() {
		// Resubmits an existing request with the rid and the type loaded earlier. The spinner must
		// have a selected item, which requires the reason list to have loaded.
		netStatus = NET_SUBMIT;
		Map<String, Object> post = new HashMap<String, Object>();
		post.put("rid", mRid);
		post.put("type", mType);
		post.put("reason", mSpinner.getSelectedItem().toString());
		post.put("money", mMoney.getText().toString());
		post.put("intro", mExplain.getText().toString());
		post.put("imgId", mImgId);
		mNet.start("200", new Gson().toJson(post).toString(), true);
	}

	private void netSubmit() {
		netStatus = NET_SUBMIT;
		Map<String, Object> post = new HashMap<String, Object>();
		// Type comes from the caller's intent and falls back to 0 when the extra is absent.
		post.put("type", getIntent().getIntExtra("type", 0));
		post.put("uid", AppUtil.getUid());
		post.put("sid", getIntent().getStringExtra("sid"));
		post.put("fcode", getIntent().getStringExtra("fcode"));
		post.put("reason", mSpinner.getSelectedItem().toString());
		post.put("money", mMoney.getText().toString());
		post.put("buy_num", getIntent().getStringExtra("buy_num"));
		post.put("intro", mExplain.getText().toString());
		post.put("imgId", mImgId);
		mNet.start("190", new Gson().toJson(post).toString(), true);
	}

	/**
	 * Gathers the tag paths of the three slots in order, skipping any slot without a path. For
	 * example, photos in slots 1 and 3 give a two-element list. The list may be empty and is still
	 * sent.
	 */
	private void addData(String securityCode) {
		List<String> m = new ArrayList<String>();
		if (mImg1.getTag() != null
				&& !TextUtils.isEmpty(mImg1.getTag().toString()))
			m.add(mImg1.getTag().toString());
		if (mImg2.getTag() != null
				&& !TextUtils.isEmpty(mImg2.getTag().toString()))
			m.add(mImg2.getTag().toString());
		if (mImg3.getTag() != null
				&& !TextUtils.isEmpty(mImg3.getTag().toString()))
			m.add(mImg3.getTag().toString());

		// The response goes to fileNet.doNetSucced, which triggers the form post.
		fileNet.start("193", null, m, false);
	}

	@Override
	public void addListeners() {
		iv_left.setOnClickListener(this);
		mSubmit.setOnClickListener(this);
		mImg1.setOnClickListener(this);
		mImg2.setOnClickListener(this);
		mImg3.setOnClickListener(this);
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.apply_refund_img1:
			// Remembers the slot so the picture returned by the camera or album lands in this
			// ImageView.
			mImgTag = 1;
			getPopupWindowInstance();
			mPopupWindow.showAtLocation(tv_title, Gravity.BOTTOM, 0, 0);
			break;
		case R.id.apply_refund_img2:
			mImgTag = 2;
			getPopupWindowInstance();
			mPopupWindow.showAtLocation(tv_title, Gravity.BOTTOM, 0, 0);
			break;
		case R.id.apply_refund_img3:
			mImgTag = 3;
			getPopupWindowInstance();
			mPopupWindow.showAtLocation(tv_title, Gravity.BOTTOM, 0, 0);
			break;
		case R.id.iv_left:
			finish();
			break;
		case R.id.apply_refund_submit_button:
			// Submit begins with the photo upload, not the form post.
			addData("");
			break;
		default:
			break;
		}
	}

	/**
	 * Builds the popup on first use; on later calls it dismisses the existing one so the caller
	 * can show it again.
	 */
	private void getPopupWindowInstance() {
		if (mPopupWindow != null) {
			mPopupWindow.dismiss();
		} else {
			initPopupWindow();
		}
	}

	private void initPopupWindow() {
		// Each action button dismisses the popup after acting; tapping view_out or cancel only
		// dismisses.
		View vRoot = LayoutInflater.from(this).inflate(
				R.layout.popup_window_set_user_photo, null);
		btn_camera = (Button) vRoot.findViewById(R.id.btn_camera);
		btn_camera.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View arg0) {
				takePicture();
				mPopupWindow.dismiss();
			}
		});

		btn_album = (Button) vRoot.findViewById(R.id.btn_album);
		btn_album.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View arg0) {
				openAlbum();
				mPopupWindow.dismiss();
			}
		});

		btn_cancel = (Button) vRoot.findViewById(R.id.btn_cancel);
		view_out = vRoot.findViewById(R.id.view_out);
		btn_cancel.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View arg0) {
				mPopupWindow.dismiss();
			}
		});
		view_out.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View arg0) {
				mPopupWindow.dismiss();
			}
		});

		mPopupWindow = new PopupWindow(vRoot);
		// Full-screen size, so view_out can cover the area around the buttons and catch outside
		// taps.
		mPopupWindow.setWidth(LinearLayout.LayoutParams.MATCH_PARENT);
		mPopupWindow.setHeight(LinearLayout.LayoutParams.MATCH_PARENT);
	}

	public void takePicture() {
		// The camera is launched only when external storage is mounted; otherwise a toast asks for
		// an SD card.
		if (Environment.getExternalStorageState().equals(
				Environment.MEDIA_MOUNTED)) {
			Intent intent = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);

			// The picture directory is created if needed, and a timestamp file name keeps each
			// capture separate.
			File dir = new File(FileUtil.getPictureDir(this));
			if (!dir.exists()) {
				dir.mkdirs();
			}
			// 文件名
			File file = new File(dir, System.currentTimeMillis() + ".jpg");
			picFile = file.getAbsolutePath();
			// 传递路径
			intent.putExtra(MediaStore.EXTRA_OUTPUT, Uri.fromFile(file));
			intent.putExtra(MediaStore.EXTRA_VIDEO_QUALITY, 1);// Take the video
																// quality
			startActivityForResult(intent,
					CAPTURE_IMAGE_ACTIVITY_REQUEST_CODE);
		} else {
			T.showShort(this, "请确认已经插入SD卡");
		}

	}

	public void openAlbum() {
		// Opens a content picker for any image type; the chosen Uri is turned into a file path in
		// onActivityResult.
		Intent local = new Intent();
		local.setType("image/*");
		local.setAction(Intent.ACTION_GET_CONTENT);
		startActivityForResult(local, PICK_IMAGE_ACTIVITY_REQUEST_CODE);
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		// Camera results rely on picFile, while album results need a non-null data Intent to
		// resolve a path; cancelled captures do nothing.
		if (requestCode == CAPTURE_IMAGE_ACTIVITY_REQUEST_CODE) {
			if (resultCode == Activity.RESULT_OK) {
				Log.e(tag, "获取图片成功，path=" + picFile);
				setImageView(picFile);
			} else if (resultCode == Activity.RESULT_CANCELED) {

			} else {
				// Image capture failed
				Log.e(tag, "拍照失败");
			}
		} else if (requestCode == PICK_IMAGE_ACTIVITY_REQUEST_CODE
				&& resultCode == Activity.RESULT_OK) {
			if (data == null) {
				T.showLong(this, "获取数据为空");
			} else {
				Uri uri = data.getData();
				String path = FileUtil.getPath(this, uri);
				setImageView(path);
			}
		}
	}

	/**
	 * Stores the original path as the slot's tag, since that path is what addData uploads; the tag
	 * is set even if decoding then fails. A bitmap resized via ImgUtil.getResizedBitmap(picPath,
	 * 150) is saved as a timestamped copy, rotated per EXIF and saved again under the same name.
	 * Returns the copy's path, or "" when decoding fails.
	 */
	private String setImageView(String picPath) {
		ImageView iv = null;
		switch (mImgTag) {
		case 1:
			iv = mImg1;
			mImg1.setTag(picPath);
			break;
		case 2:
			iv = mImg2;
			mImg2.setTag(picPath);
			break;
		case 3:
			iv = mImg3;
			mImg3.setTag(picPath);
			break;
		}
		String finalPath = "";
		Bitmap bitmap = ImgUtil.getResizedBitmap(picPath, 150);
		if (bitmap != null) {
			// 保存缩小后的图
			String path = FileUtil.getPictureDir(this);
			String fileName = System.currentTimeMillis() + ".jpg";
			ImgUtil.saveBitmap(bitmap, path, fileName);
			finalPath = path + "/" + fileName;
			// 旋转
			int degree = readPictureDegree(picPath);
			if (degree > 0) {
				Log.e(tag, "rotate:"+degree);
				Matrix m = new Matrix();
				m.postRotate(degree);
				// The rotation matrix is applied with filtering; a 90 or 270 degree turn swaps
				// width and height.
				Bitmap myBitmap = Bitmap.createBitmap(bitmap, 0, 0,
						bitmap.getWidth(), bitmap.getHeight(), m, true);
				ImgUtil.saveBitmap(myBitmap, path, fileName);
				finalPath = path + "/" + fileName;
				iv.setImageBitmap(myBitmap);
			} else {
				iv.setImageBitmap(bitmap);
			}

		} else {
			T.showLong(this, "获取图片失败！");
		}
		return finalPath;
	}

	/**
	 * 读取照片exif信息中的旋转角度
	 * 
	 * @param path 照片路径
	 * @return 角度
	 **/
	public static int readPictureDegree(String path) {
		// Maps the three EXIF rotation orientations to 90, 180 or 270. Any other value, a missing
		// tag (which defaults to NORMAL) or an IOException yields 0, so callers skip rotation.
		int degree = 0;
		try {
			ExifInterface exifInterface = new ExifInterface(path);
			int orientation = exifInterface.getAttributeInt(
					ExifInterface.TAG_ORIENTATION,
					ExifInterface.ORIENTATION_NORMAL);
			switch (orientation) {
			case ExifInterface.ORIENTATION_ROTATE_90:
				degree = 90;
				break;
			case ExifInterface.ORIENTATION_ROTATE_180:
				degree = 180;
				break;
			case ExifInterface.ORIENTATION_ROTATE_270:
				degree = 270;
				break;
			}
		} catch (IOException e) {
			e.printStackTrace();
		}
		return degree;
	}
}
