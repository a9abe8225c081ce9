/*
 * Collects the return shipment details for a refund (courier company, tracking number and contact
 * phone) and posts them, with the refund id passed in the intent, as request "202". The mNet
 * callback closes the screen on success. The same activity also holds a photo flow: tapping an
 * image slot shows a bottom popup offering camera or gallery. onActivityResult passes the chosen
 * file to setImageView, which saves a resized copy, rotated by its EXIF orientation. The fileNet
 * callback keeps the imgId returned by an upload in mImgId.
 */
package com.quavavel.android.ui.activity.returngoods;

import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Matrix;
import android.media.ExifInterface;
import android.net.Uri;
import android.os.Bundle;
import android.os.Environment;
import android.provider.MediaStore;
import android.util.Log;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup.LayoutParams;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.PopupWindow;
import android.widget.TextView;
import android.widget.Toast;

import com.google.gson.Gson;
import com.quavavel.android.R;
import com.quavavel.android.base.BaseActivity;
import com.quavavel.android.net.FileNetConnection;
import com.quavavel.android.net.NetConnection;
import com.quavavel.android.utils.FileUtil;
import com.quavavel.android.utils.ImgUtil;
import com.quavavel.android.utils.T;

import java.io.File;
import java.io.IOException;
import java.util.HashMap;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 退货物流页Activity
 * 
 */
public class RefundLogisticsActivity extends BaseActivity {

    private EditText mCompany, mNo, mMobile;// 快递公司，快递单号，联系电话
    private Button mSubmit;
    private TextView tv_title;
    private ImageView iv_left;

    /**
     * mRid comes from the "rid" intent extra and is sent back unchanged as "rid"; mImgId is filled
     * only by a successful fileNet response.
     */
    private String mRid, mImgId;

    private NetConnection mNet;
    private FileNetConnection fileNet;
    /**
     * netSubmit records NET_SUBMIT in netStatus before starting the request.
     */
    private final int NET_SUBMIT = 1;
    private int netStatus;

    /**
     * These request codes let onActivityResult tell a camera result from a gallery pick.
     */
    private static final int CAPTURE_IMAGE_ACTIVITY_REQUEST_CODE = 100;
    private static final int PICK_IMAGE_ACTIVITY_REQUEST_CODE = 200;

    /**
     * mImgTag records which image slot (1, 2 or 3) opened the photo popup.
     */
    private int mImgTag;
    /**
     * The camera returns no path when EXTRA_OUTPUT is given, so takePicture stores the target path
     * here for onActivityResult to read back.
     */
    private String picFile = "";
    private PopupWindow mPopupWindow;
    private Button btn_camera, btn_album, btn_cancel;
    private View view_out;
    private String tag = "ApplyRefundActivity";

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_refund_logistics);
    }

    @Override
    public void initViews() {

        tv_title = (TextView) findViewById(R.id.tv_title);
        iv_left = (ImageView) findViewById(R.id.iv_left);

        mCompany = (EditText) findViewById(R.id.logistics_company);
        mNo = (EditText) findViewById(R.id.logistics_no);
        mMobile = (EditText) findViewById(R.id.logistics_mobile);

        mSubmit = (Button) findViewById(R.id.apply_refund_submit_button);

    }

    @Override
    public void initData() {
        tv_title.setText("填写退货物流");
        iv_left.setVisibility(View.VISIBLE);
        mRid = getIntent().getStringExtra("rid");
        // The screen finishes and toasts only when msgcode is 1. Any other code or a response
        // without msgcode leaves the form open with no message; a failure shows a toast.
        mNet = new NetConnection(this) {

            @Override
            public void doNetSucced(JSONObject json) {
                try {
                    if (json.getInt("msgcode") == 1) {
                        RefundLogisticsActivity.this.finish();
                        Toast.makeText(RefundLogisticsActivity.this, "物流信息提交成功",
                                Toast.LENGTH_SHORT).show();
                    }

                } catch (JSONException e) {
                    e.printStackTrace();
                }

            }

            @Override
            public void doNetFaild(String error) {
                Toast.makeText(RefundLogisticsActivity.this, "物流信息提交失败",
                        Toast.LENGTH_SHORT).show();
            }

        };
        // On msgcode 1 the upload callback reads data.imgId into mImgId; a failure is ignored and
        // leaves mImgId unchanged.
        fileNet = new FileNetConnection(this) {

            @Override
            public void doNetSucced(JSONObject json) {
                try {
                    if (json.getInt("msgcode") == 1) {
                        JSONObject data = json.getJSONObject("data");
                        mImgId = data.getString("imgId");
                    }

                } catch (JSONException e) {
                    e.printStackTrace();
                }

            }

            @Override
            public void doNetFaild(String error) {

            }
        };

    }

    /**
     * The three fields are sent exactly as typed, with no check, so empty fields go out as empty
     * strings; Gson turns the map into the JSON body.
     */
    private void netSubmit() {
        netStatus = NET_SUBMIT;
        Map<String, Object> map = new HashMap<String, Object>();
        map.put("post", mCompany.getText().toString());
        map.put("code", mNo.getText().toString());
        map.put("mobile", mMobile.getText().toString());
        map.put("rid", mRid);
        mNet.start("202", new Gson().toJson(map).toString(), true);

    }

    @Override
    public void addListeners() {
        iv_left.setOnClickListener(this);
        mSubmit.setOnClickListener(this);
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {

        case R.id.apply_refund_submit_button:
            netSubmit();
            break;
        // The three image slots differ only in the tag they set before the popup opens at the
        // bottom of the window that holds tv_title.
        case R.id.apply_refund_img1:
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
        default:
            break;
        }
    }

    /**
     * 設置PopupWindow單實例
     */
    private void getPopupWindowInstance() {
        // An existing popup is dismissed and reused rather than rebuilt; either way the caller
        // shows it right after this returns.
        if (null != mPopupWindow) {
            mPopupWindow.dismiss();
            return;
        } else {
            initPopupWindow();
        }
    }

    /**
     * 初始彈出窗口
     */
    private void initPopupWindow() {
        // Inflating with a null root drops the layout's own size, so the window's width and height
        // are set explicitly below.
        View popupWindow = LayoutInflater.from(this).inflate(
                R.layout.popup_window_set_user_photo, null);
        btn_camera = (Button) popupWindow.findViewById(R.id.btn_camera);
        btn_camera.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                takePicture();
                mPopupWindow.dismiss();
            }
        });
        btn_album = (Button) popupWindow.findViewById(R.id.btn_album);
        btn_album.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                openAlbum();
                mPopupWindow.dismiss();
            }
        });
        btn_cancel = (Button) popupWindow.findViewById(R.id.btn_cancel);
        view_out = popupWindow.findViewById(R.id.view_out);
        btn_cancel.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                mPopupWindow.dismiss();
            }
        });
        // view_out is the area around the buttons, so tapping it closes the popup like Cancel
        // does.
        view_out.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                mPopupWindow.dismiss();
            }
        });
        // PopupWindow(View) starts with zero width and height, so the window would show nothing
        // without the two setters.
        mPopupWindow = new PopupWindow(popupWindow);
        mPopupWindow.setWidth(LayoutParams.MATCH_PARENT);
        mPopupWindow.setHeight(LayoutParams.MATCH_PARENT);

    }

    public void takePicture() {

        // The capture target lives under the picture directory, so the camera is launched only
        // while external storage is mounted.
        if (Environment.getExternalStorageState().equals(
                Environment.MEDIA_MOUNTED)) {

            Intent intent = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);

            File dir = new File(FileUtil.getPictureDir(this));
            if (!dir.exists()) {
                dir.mkdirs();
            }

            // A millisecond timestamp names the file, so each capture gets a new file instead of
            // overwriting the last one.
            File file = new File(dir, System.currentTimeMillis() + ".jpg");

            picFile = file.getAbsolutePath();

            // With EXTRA_OUTPUT the camera writes the full image to this file, and no bitmap comes
            // back in the result intent.
            intent.putExtra(MediaStore.EXTRA_OUTPUT, Uri.fromFile(file));
            intent.putExtra(MediaStore.EXTRA_VIDEO_QUALITY, 1);
            startActivityForResult(intent, CAPTURE_IMAGE_ACTIVITY_REQUEST_CODE);
        } else {
            T.showShort(this, "请确认已经插入SD卡");
        }

    }

    public void openAlbum() {
        Intent intent = new Intent();
        intent.setType("image/*");
        intent.setAction(Intent.ACTION_GET_CONTENT);
        startActivityForResult(intent, PICK_IMAGE_ACTIVITY_REQUEST_CODE);
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);

        // A cancelled capture is silent, and any other non-OK result is only logged.
        if (CAPTURE_IMAGE_ACTIVITY_REQUEST_CODE == requestCode) {
            if (RESULT_OK == resultCode) {
                Log.e(tag, "获取图片成功，path=" + picFile);
                setImageView(picFile);
            } else if (RESULT_CANCELED != resultCode) {
                Log.e(tag, "拍照失败");
            }
        } else if (PICK_IMAGE_ACTIVITY_REQUEST_CODE == requestCode) {
            if (RESULT_OK == resultCode) {
                // A gallery pick returns a content Uri; FileUtil.getPath turns it into a file path
                // before decoding.
                if (null == data) {
                    T.showLong(this, "获取数据为空");
                } else {
                    setImageView(FileUtil.getPath(this, data.getData()));
                }
            }
        }
    }

    
    /**
     * 设置ImageView
     * 
     * @param path
     */
    private String setImageView(String path) {
        ImageView mImg1 = null;
        
        String savePath = "";
        // The source file is decoded through ImgUtil.getResizedBitmap with 150; a null result
        // means nothing is saved and a toast is shown.
        Bitmap bitmap = ImgUtil.getResizedBitmap(path, 150);
        if (null != bitmap) {
            String picDir = FileUtil.getPictureDir(this);
            // The copy gets its own timestamp name, so the picked or captured original is never
            // overwritten.
            String picName = System.currentTimeMillis() + ".jpg";
            ImgUtil.saveBitmap(bitmap, picDir, picName);
            savePath = picDir + "/" + picName;
            // The orientation is read from the source file, because EXIF data belongs to that file
            // and not to the decoded bitmap.
            int degree = readPictureDegree(path);
            if (degree > 0) {
                Log.e(tag, "rotate:" + degree);
                Matrix matrix = new Matrix();
                matrix.postRotate(degree);
                // The rotated bitmap is saved under the same name as the first copy, replacing it;
                // for example, 90 degrees turns a 150x100 bitmap into a 100x150 one.
                Bitmap bm = Bitmap.createBitmap(bitmap, 0, 0,
                        bitmap.getWidth(), bitmap.getHeight(), matrix, true);
                ImgUtil.saveBitmap(bm, picDir, picName);
                savePath = picDir + "/" + picName;
                mImg1.setImageBitmap(bm);
            } else {
                mImg1.setImageBitmap(bitmap);
            }
        } else {
            T.showLong(this, "获取图片失败！");
        }

        // The result is the saved copy's path, or an empty string when decoding failed.
        return savePath;
    }

    /**
     * 读取图片属性：旋转的角度
     * 
     * @param path
     *            图片绝对路径
     * @return degree旋转的角度
     */
    public static int readPictureDegree(String path) {
        // Only the three pure rotation tags map to 90, 180 or 270 degrees; a missing tag, a normal
        // or mirrored orientation, or an IOException while reading all give 0.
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
