/*
 * Binds each ordered shirt to a row where the buyer rates it, writes a comment and attaches up to
 * five photos, storing all input in the row's OrderShirtBean. getView fills the labels, drops
 * empty photo paths, decodes the rest with getImageView into five thumbnail slots, and wires
 * rating and text listeners that write back through the holder's current position. The camera
 * button records the row in mPosition and under the "position" key of ApplicationUtil.editor, then
 * shows a popup calling takePicture or openAlbum. These, like thumbnail taps via showImageView,
 * start activities for result on the Activity with codes 100, 200 and 300.
 */
package com.quavavel.android.adapter;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Matrix;
import android.media.ExifInterface;
import android.net.Uri;
import android.os.Environment;
import android.provider.MediaStore;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.util.Log;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup;
import android.view.ViewGroup.LayoutParams;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.PopupWindow;
import android.widget.RatingBar;
import android.widget.RatingBar.OnRatingBarChangeListener;
import android.widget.TextView;

import com.quavavel.android.R;
import com.quavavel.android.bean.OrderShirtBean;
import com.quavavel.android.ui.activity.ImageDialogActivity;
import com.quavavel.android.utils.ApplicationUtil;
import com.quavavel.android.utils.FileUtil;
import com.quavavel.android.utils.ImgUtil;
import com.quavavel.android.utils.T;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.IOException;
import java.text.DecimalFormat;
import java.util.List;

public class CommentOrderAdapter extends BaseAdapter {

	/**
	 * An Activity rather than a plain Context, because takePicture, openAlbum and showImageView
	 * call startActivityForResult on it, so results return to that Activity.
	 */
	private Activity context;
	private LayoutInflater inflater;
	/**
	 * Beans are edited in place: the listeners and the photo cleanup in getView change these
	 * objects, so the caller's list sees the input.
	 */
	private List<OrderShirtBean> items;

	public CommentOrderAdapter(List<OrderShirtBean> items, Activity context) {
		this.items = items;
		this.context = context;
		this.inflater = LayoutInflater.from(this.context);
	}

	@Override
	public int getCount() {
		return items == null ? 0 : items.size();
	}

	@Override
	public Object getItem(int position) {
		// Null only when the list is null; an out-of-range position throws from List.get.
		return items == null ? null : items.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}
	
	/**
	 * Absolute path of the file the camera was asked to write, set by takePicture just before
	 * launching; empty until the first capture.
	 */
	public String picFileFullName="";
	public int location=-1;
	/**
	 * Rebuilt by initPopupWindow on every getView call, so the field holds the popup from the
	 * latest bind.
	 */
	private PopupWindow mPopupWindow;
	/**
	 * Shared across getView calls and reassigned on each; the camera click listener reads it when
	 * clicked and uses its camera button only as the anchor view for showAtLocation.
	 */
	private ViewHolder holder = null;
	private String tag = CommentOrderAdapter.class.getSimpleName();
	/**
	 * Request codes let the hosting Activity tell a camera capture (100) from an album pick (200);
	 * the image dialog uses 300.
	 */
	private static final int CAPTURE_IMAGE_ACTIVITY_REQUEST_CODE = 100;
	private static final int PICK_IMAGE_ACTIVITY_REQUEST_CODE = 200;
	/**
	 * Row whose camera button was tapped last; -1 until one is tapped. Every row has its
	 * thumbnails, rating and comment text rebound in getView.
	 */
	private int mPosition=-1;

	@Override
	public View getView(final int position, View convertView, ViewGroup parent) {
		// Views are looked up and listeners attached only when inflating; recycled views reuse the
		// tagged holder.
		if (convertView == null) {
			holder = new ViewHolder();
			convertView = inflater.inflate(R.layout.item_comment_order, null);

			holder.item_comment_shirt_name = (TextView) convertView
					.findViewById(R.id.item_comment_shirt_name);
			holder.item_comment_shirt_color = (TextView) convertView
					.findViewById(R.id.item_comment_shirt_color);
			holder.item_comment_mianliao = (TextView) convertView
					.findViewById(R.id.item_comment_mianliao);
			holder.item_comment_num = (TextView) convertView
					.findViewById(R.id.item_comment_num);
			holder.item_comment_price = (TextView) convertView
					.findViewById(R.id.item_comment_price);
			holder.iv_shirtImg = (ImageView) convertView
					.findViewById(R.id.iv_shirtImg);
			//获取布局中的组件
			holder.et_shop_comment = (EditText) convertView.findViewById(R.id.et_shop_comment);
			holder.rat_shop_level = (RatingBar) convertView.findViewById(R.id.rat_shop_level);
			holder.mButtonCamera = (ImageView) convertView.findViewById(R.id.mButtonCamera);
			holder.iv_commentImg = (ImageView) convertView.findViewById(R.id.iv_commentImg);
			holder.iv_commentImg2 = (ImageView) convertView.findViewById(R.id.iv_commentImg2);
			holder.iv_commentImg3 = (ImageView) convertView.findViewById(R.id.iv_commentImg3);
			holder.iv_commentImg4 = (ImageView) convertView.findViewById(R.id.iv_commentImg4);
			holder.iv_commentImg5 = (ImageView) convertView.findViewById(R.id.iv_commentImg5);
			// The listeners are added once per view and write into the row it holds now.
			final ViewHolder row = holder;
			// 为评分条添加监听事件
			holder.rat_shop_level.setOnRatingBarChangeListener(new OnRatingBarChangeListener() {
				// Fires for the setRating call in getView too, not only for the user; the cast
				// drops the fraction, so 3.5 stars is stored as 3.
				@Override
				public void onRatingChanged(RatingBar ratingBar, float rating, boolean fromUser) {
					// 需要把评分点float换成int类型
					items.get(row.position).setStarNum((int)rating);
					Log.e("lvmeng", "rating="+(int)rating);
				}
			});
			// 为评论内容添加监听事件
			holder.et_shop_comment.addTextChangedListener(new TextWatcher() {

				@Override
				public void onTextChanged(CharSequence s, int start, int before,int count) {
				}

				@Override
				public void beforeTextChanged(CharSequence s, int start, int count,int after) {
				}

				@Override
				public void afterTextChanged(Editable s) {
					// Stores the whole text after each edit, including the setText in getView,
					// which writes back the same value.
					Log.e("afterTextChanged", s.toString());
					items.get(row.position).setComment(s.toString());
				}
			});
			//添加记录
			convertView.setTag(holder);
		} else {
			holder = (ViewHolder) convertView.getTag();
		}
		// Must be set before the setRating and setText calls below: those calls fire the
		// listeners, which write into items.get(row.position), so a stale position would copy this
		// row's values into another bean.
		holder.position = position;
		initPopupWindow();
		final OrderShirtBean order = items.get(position);
		ImgUtil.displayImage(order.getImg(), holder.iv_shirtImg);
		holder.item_comment_shirt_name.setText(order.getIntroduce());
		DecimalFormat df = new DecimalFormat("0.00");
		// A price that does not parse as a number throws out of getView; "89.9" is shown as
		// "￥89.90".
		double price = Double.parseDouble(order.getPrice());
		holder.item_comment_price.setText("￥" + df.format(price));
		holder.item_comment_num.setText("x" + order.getBuy_num());
		holder.item_comment_shirt_color.setText("颜色：" + order.getColor());
		holder.item_comment_mianliao.setText("面料：" + order.getMianliao());

		{
			// Removes null or empty paths from the bean's own list in place; stepping i back
			// rechecks the element that shifted down, so ["a", "", "", "b"] becomes ["a", "b"].
			for(int i=0;i<order.getCommentImg().size();i++){
				if(TextUtils.isEmpty(order.getCommentImg().get(i))){
					order.getCommentImg().remove(i);
					i--;
				}
			}
			
			List<String> imgePaths=order.getCommentImg();
			// One to five paths fill the slots; none, or more than five, hides all five
			// thumbnails.
			if(imgePaths.size()>0 && imgePaths.size()<=5){
				// Each slot shown hides every later slot, so after the loop exactly the first n
				// are visible; with two paths, i=0 shows slot 1 and hides 2–5, then i=1 shows slot
				// 2 and hides 3–5.
				for (int i = 0; i < imgePaths.size(); i++) {
					Bitmap bitmap=null;
					try {
						// A missing file leaves bitmap null, so that slot is still made visible
						// but shows no image.
						bitmap=getImageView(order.getCommentImg().get(i));
					} catch (FileNotFoundException e) {
						e.printStackTrace();
					}
					if(i==0){
						holder.iv_commentImg.setImageBitmap(bitmap);
						holder.iv_commentImg.setVisibility(View.VISIBLE);
						holder.iv_commentImg2.setVisibility(View.GONE);
						holder.iv_commentImg3.setVisibility(View.GONE);
						holder.iv_commentImg4.setVisibility(View.GONE);
						holder.iv_commentImg5.setVisibility(View.GONE);
					}else if(i==1){
						holder.iv_commentImg2.setImageBitmap(bitmap);
						holder.iv_commentImg2.setVisibility(View.VISIBLE);
						holder.iv_commentImg3.setVisibility(View.GONE);
						holder.iv_commentImg4.setVisibility(View.GONE);
						holder.iv_commentImg5.setVisibility(View.GONE);
					}else if(i==2){
						holder.iv_commentImg3.setImageBitmap(bitmap);
						holder.iv_commentImg3.setVisibility(View.VISIBLE);
						holder.iv_commentImg4.setVisibility(View.GONE);
						holder.iv_commentImg5.setVisibility(View.GONE);
					}else if(i==3){
						holder.iv_commentImg4.setImageBitmap(bitmap);
						holder.iv_commentImg4.setVisibility(View.VISIBLE);
						holder.iv_commentImg5.setVisibility(View.GONE);
					}else if(i==4){
						holder.iv_commentImg5.setImageBitmap(bitmap);
						holder.iv_commentImg5.setVisibility(View.VISIBLE);
					}
				}
			}else{
				holder.iv_commentImg.setVisibility(View.GONE);
				holder.iv_commentImg2.setVisibility(View.GONE);
				holder.iv_commentImg3.setVisibility(View.GONE);
				holder.iv_commentImg4.setVisibility(View.GONE);
				holder.iv_commentImg5.setVisibility(View.GONE);
			}
			// Restores the saved rating and comment into the recycled widgets; any exception is
			// printed and binding continues.
			try {
				holder.rat_shop_level.setRating(order.getStarNum());
				holder.et_shop_comment.setText(order.getComment());
			} catch (Exception e) {
				e.printStackTrace();
			}
		}
		// 为拍照图标添加监听事件
		holder.mButtonCamera.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {
				// Records which row asked for a photo, both in this adapter and under the
				// "position" key.
				mPosition=position;
				ApplicationUtil.editor.putInt("position", position);
				ApplicationUtil.editor.commit();
				int size = 0;
				List<String> list = order.getCommentImg();
				if (list != null) {
					size = list.size();
				}
				// At five photos a message is shown instead of the popup.
				if (size >= 5) {
					T.showLong(context, "最多显示5张图片");
				} else {
					// Dismisses the popup if one exists, building one only if the field is null,
					// then shows it at the bottom of the window.
					getPopupWindowInstance();
					mPopupWindow.showAtLocation(holder.mButtonCamera,
							Gravity.BOTTOM, 0, 0);
				}
			}
		});

		// 为添加图片添加监听事件
		holder.iv_commentImg.setOnClickListener(new OnClickListener() {
			
			@Override
			public void onClick(View v) {
				// Each slot opens its photo only if the list still has that index; slot 1 needs
				// one path, slot 5 exactly five.
				if(order.getCommentImg().size()>=1){
					showImageView(order.getCommentImg().get(0), 0);
				}
			}
		});
		holder.iv_commentImg2.setOnClickListener(new OnClickListener() {
			
			@Override
			public void onClick(View v) {
				if(order.getCommentImg().size()>=2){
					showImageView(order.getCommentImg().get(1), 1);
				}
			}
		});
		holder.iv_commentImg3.setOnClickListener(new OnClickListener() {
			
			@Override
			public void onClick(View v) {
				if(order.getCommentImg().size()>=3){
					showImageView(order.getCommentImg().get(2), 2);
				}
			}
		});
		holder.iv_commentImg4.setOnClickListener(new OnClickListener() {
			
			@Override
			public void onClick(View v) {
				if(order.getCommentImg().size()>=4){
					showImageView(order.getCommentImg().get(3), 3);
				}
			}
		});
		holder.iv_commentImg5.setOnClickListener(new OnClickListener() {
			
			@Override
			public void onClick(View v) {
				if(order.getCommentImg().size()==5){
					showImageView(order.getCommentImg().get(4), 4);
				}
			}
		});
		// The camera button disappears once five photos are attached, matching the limit checked
		// on click.
		if(order.getCommentImg()!=null&&order.getCommentImg().size()>=5){
			holder.mButtonCamera.setVisibility(View.GONE);
		}else{
			holder.mButtonCamera.setVisibility(View.VISIBLE);
		}

		return convertView;
	}
	
	private void showImageView(String imgPath,int imgId){
		// The result (300) reads the row from "position", so the photo's own row is saved first.
		for (int i = 0; i < items.size(); i++) {
			if (items.get(i).getCommentImg().contains(imgPath)) {
				// If several rows hold the same path, the last match wins; if none does, the key
				// keeps its previous value.
				ApplicationUtil.editor.putInt("position", i).commit();
			}
		}
		String file = "file://"+imgPath;
		Intent intent = new Intent(context,ImageDialogActivity.class);
		intent.putExtra("isAllowDeleteImage", true);
		intent.putExtra("file", file);
		// imgId is the slot index 0–4 of the tapped thumbnail.
		intent.putExtra("imgId", imgId);
		context.startActivityForResult(intent, 300);
	}

	/** 启动拍照程序 */
	public void takePicture() {
		// Capture runs only with external storage mounted; otherwise it logs and shows a short
		// message.
		if (Environment.getExternalStorageState().equals(
				Environment.MEDIA_MOUNTED)) {
			Intent intent = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);
			File fImage = new File(FileUtil.getPictureDir(context));
			if (!fImage.exists()) {
				fImage.mkdirs();
			}
			// Names the file after the current time in milliseconds, so successive captures get
			// distinct names.
			File img = new File(fImage, System.currentTimeMillis() + ".jpg");
			// Kept here because the camera writes to the URI given in EXTRA_OUTPUT rather than
			// returning the path.
			picFileFullName = img.getAbsolutePath();
			Uri uri = Uri.fromFile(img);
			intent.putExtra(MediaStore.EXTRA_OUTPUT, uri);
			intent.putExtra(MediaStore.EXTRA_VIDEO_QUALITY, 1);
			context.startActivityForResult(intent,
					CAPTURE_IMAGE_ACTIVITY_REQUEST_CODE);
		} else {
			Log.e(tag, "请确认已经插入SD卡");
			T.showShort(context, "请确认已经插入SD卡");
		}
	}
	
	/**
	 * Lets the user pick any image through ACTION_GET_CONTENT; the result returns under code 200.
	 */
	public void openAlbum(){
		Intent albumIntent = new Intent();
		albumIntent.setType("image/*");
		albumIntent.setAction(Intent.ACTION_GET_CONTENT);
		context.startActivityForResult(albumIntent, PICK_IMAGE_ACTIVITY_REQUEST_CODE);
	}
	
	/**
	 * Decodes a photo at a quarter of its width and height (inSampleSize 4, so 4000×3000 becomes
	 * 1000×750) in RGB_565, two bytes per pixel, then rotates it by its EXIF orientation. A
	 * missing file throws FileNotFoundException before decoding; otherwise the stream is closed in
	 * finally.
	 */
	@SuppressWarnings("resource")
	public Bitmap getImageView(final String realPath) throws FileNotFoundException {
        FileInputStream fis = new FileInputStream(realPath);  
        // 创建一个Option  
        BitmapFactory.Options opts = new BitmapFactory.Options();  
        byte[] temp = new byte[1024  * 100];  
        opts.inTempStorage = temp;  
        opts.inPreferredConfig = Bitmap.Config.RGB_565;  
        opts.inPurgeable = true;  
        opts.inInputShareable = true;  
  
        opts.inSampleSize = 4;  
        Bitmap bitmap;
        try {
            bitmap = BitmapFactory.decodeStream(fis, null, opts);
        } finally {
            try {
                fis.close();
            } catch (IOException e) {
                e.printStackTrace();
            }
        }
        int degree = readPictureDegree(realPath);  
        if (degree > 0) {  
            Log.e(tag, "rotate:" + degree);  
            Matrix matrix = new Matrix();  
            matrix.postRotate(degree);  
            // Returns a rotated copy; a 1000×750 bitmap turned 90 degrees becomes 750×1000.
            bitmap = Bitmap.createBitmap(bitmap, 0, 0, bitmap.getWidth(),  
                    bitmap.getHeight(), matrix, true);  
        }
        return bitmap;
    }
	
	/**
	 * Maps the EXIF orientation tag to degrees: rotate 90, 180 and 270 give those values, while
	 * any other orientation or a read failure gives 0.
	 */
	public static int readPictureDegree(String path) {
        int degree = 0;  
        try {  
            ExifInterface e = new ExifInterface(path);  
            int orientation = e.getAttributeInt("Orientation", ExifInterface.ORIENTATION_NORMAL);  
            switch(orientation) {  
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

	/** 评论项中组件 */
	private static class ViewHolder {
		TextView item_comment_shirt_name;
		TextView item_comment_shirt_color;
		TextView item_comment_mianliao;
		TextView item_comment_num;
		TextView item_comment_price;
		ImageView iv_shirtImg;
		//评论区中组件
		EditText et_shop_comment;
		RatingBar rat_shop_level;
		ImageView mButtonCamera;
		ImageView iv_commentImg,iv_commentImg2,iv_commentImg3,iv_commentImg4,iv_commentImg5;
		/**
		 * Row currently bound to this view, updated on every getView and read by the rating and
		 * text listeners.
		 */
		int position;
	}
	
	private void getPopupWindowInstance() {
		// An existing popup is dismissed before it is shown again; only a null field builds one.
		if (mPopupWindow != null) {
			mPopupWindow.dismiss();
		} else {
			initPopupWindow();
		}
	}

	/**
	 * Inflates the photo-source sheet and wires its buttons; every button dismisses the popup, and
	 * camera or album first start their activity.
	 */
	private void initPopupWindow() {
		View view = LayoutInflater.from(context).inflate(R.layout.popup_window_set_user_photo, null);
		Button btn_camera = (Button) view.findViewById(R.id.btn_camera);
		Button btn_album = (Button) view.findViewById(R.id.btn_album);
		Button btn_cancel = (Button) view.findViewById(R.id.btn_cancel);
		View view_out = view.findViewById(R.id.view_out);
		// 评论页面照相button
		btn_camera.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				takePicture();
				mPopupWindow.dismiss();
			}
		});
		
		// 从相册获取图片
		btn_album.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				openAlbum();
				mPopupWindow.dismiss();
			}
		});

		// popupWindow取消按钮
		btn_cancel.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				mPopupWindow.dismiss();
			}
		});
		view_out.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				mPopupWindow.dismiss();
			}
		});
		mPopupWindow = new PopupWindow(view);
		mPopupWindow.setWidth(LayoutParams.MATCH_PARENT);
		mPopupWindow.setHeight(LayoutParams.MATCH_PARENT);
	}
}
