/*
 * Binds CommentBean items to product-comment rows, showing avatar, user name, text, relative date,
 * colour, size, star rating and up to five comment images. For each row, getView splits the
 * comma-separated img string with convertStrToArray into a fixed five-slot array. setImageInfo
 * then shows or hides each image view according to its slot. Every image view also gets a fresh
 * click listener that hands its slot's path to showImageView, which opens ImageDialogActivity.
 * Because row views are recycled, each call rewrites every field, visibility and listener of the
 * holder.
 */
package com.quavavel.android.adapter;

import android.content.Context;
import android.content.Intent;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.RatingBar;
import android.widget.TextView;

import com.nostra13.universalimageloader.core.ImageLoader;
import com.quavavel.android.R;
import com.quavavel.android.bean.CommentBean;
import com.quavavel.android.ui.activity.ImageDialogActivity;
import com.quavavel.android.utils.CircularImage;
import com.quavavel.android.utils.DateUtil;
import com.quavavel.android.utils.ImgUtil;

import java.util.List;

/**
 * 商品详情评论适配器
 */
public class CommentAdapter extends BaseAdapter {
	private List<CommentBean> list;
	private Context context;

	public CommentAdapter(List<CommentBean> list, Context context) {
		this.list = list;
		this.context = context;
	}

	@Override
	public int getCount() {
		return list == null ? 0 : list.size();
	}

	@Override
	public Object getItem(int position) {
		return list == null ? null : list.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		ViewHolder viewHolder;
		// Child views are looked up once per inflated row and kept in the tag; recycled rows reuse
		// them.
		if (convertView == null) {
			viewHolder = new ViewHolder();
			convertView = LayoutInflater.from(context).inflate(R.layout.item_goods_detail_comment, null);
			viewHolder.iv_photo = (CircularImage) convertView.findViewById(R.id.iv_photo);
			viewHolder.tv_username = (TextView) convertView.findViewById(R.id.tv_username);
			viewHolder.tv_content = (TextView) convertView.findViewById(R.id.tv_content);
			viewHolder.tv_date = (TextView) convertView.findViewById(R.id.tv_date);
			viewHolder.tv_color = (TextView) convertView.findViewById(R.id.tv_color);
			viewHolder.tv_size = (TextView) convertView.findViewById(R.id.tv_size);
			viewHolder.ratingBar = (RatingBar) convertView.findViewById(R.id.ratingBar);
			viewHolder.iv_commentImg = (ImageView) convertView.findViewById(R.id.iv_commentImg);
			viewHolder.iv_commentImg2 = (ImageView) convertView.findViewById(R.id.iv_commentImg2);
			viewHolder.iv_commentImg3 = (ImageView) convertView.findViewById(R.id.iv_commentImg3);
			viewHolder.iv_commentImg4 = (ImageView) convertView.findViewById(R.id.iv_commentImg4);
			viewHolder.iv_commentImg5 = (ImageView) convertView.findViewById(R.id.iv_commentImg5);
			convertView.setTag(viewHolder);
		} else {
			viewHolder = (ViewHolder) convertView.getTag();
		}

		// Resets the avatar to the placeholder first, so a recycled row with no photo URL does not
		// keep the previous comment's avatar.
		viewHolder.iv_photo.setImageResource(R.drawable.test);
		// 获取该position位置的数据
		CommentBean sb = list.get(position);
		if (!TextUtils.isEmpty(sb.getPhoto())) {
			ImageLoader.getInstance().displayImage(sb.getPhoto(), viewHolder.iv_photo);
		}
		viewHolder.tv_username.setText(sb.getUsername());
		viewHolder.tv_content.setText(sb.getContent());

		// 日期
		long createDate = Long.parseLong(sb.getCreate_date()) * 1000L;
		// create_date is read as seconds and scaled to milliseconds, so "1500000000" becomes
		// 1500000000000; a null or non-numeric value makes parseLong throw NumberFormatException.
		String dateStr = DateUtil.getFriendTimeStr(createDate);
		viewHolder.tv_date.setText(dateStr);
		viewHolder.tv_color.setText("颜色：" + sb.getColor());
		viewHolder.tv_size.setText("尺码：" + sb.getSize()+"cm");
		// Fills as many stars as star_num.
		viewHolder.ratingBar.setRating(sb.getStar_num());
		

		//图片信息
		final String[] image=convertStrToArray(sb.getImg());
		// convertStrToArray always returns a new five-element array, so this branch always runs,
		// and empty slots hide their image views.
		if(image!=null){
			setImageInfo(viewHolder.iv_commentImg, image[0]);
			setImageInfo(viewHolder.iv_commentImg2, image[1]);
			setImageInfo(viewHolder.iv_commentImg3, image[2]);
			setImageInfo(viewHolder.iv_commentImg4, image[3]);
			setImageInfo(viewHolder.iv_commentImg5, image[4]);
		}
		// Listeners are replaced on every bind so each one captures this row's array; a slot
		// without a path has its view set to GONE, so it cannot be tapped.
		viewHolder.iv_commentImg.setOnClickListener(new OnClickListener() {
			
			@Override
			public void onClick(View v) {
				showImageView(image[0]);
				
			}
		});
		viewHolder.iv_commentImg2.setOnClickListener(new OnClickListener() {
			
			@Override
			public void onClick(View v) {
				showImageView(image[1]);
				
			}
		});
		viewHolder.iv_commentImg3.setOnClickListener(new OnClickListener() {
			
			@Override
			public void onClick(View v) {
				showImageView(image[2]);
				
			}
		});
		viewHolder.iv_commentImg4.setOnClickListener(new OnClickListener() {
			
			@Override
			public void onClick(View v) {
				showImageView(image[3]);
				
			}
		}); 
		viewHolder.iv_commentImg5.setOnClickListener(new OnClickListener() {
			
			@Override
			public void onClick(View v) {
				showImageView(image[4]);
				
			}
		});
		

		return convertView;

	}
	private static class ViewHolder {
		RatingBar ratingBar;// 评分星级
		CircularImage iv_photo;// 头像
		TextView tv_username, tv_content, tv_date, tv_color, tv_size;// 姓名，内容，日期，颜色，尺码
		 ImageView iv_commentImg,iv_commentImg2 ,iv_commentImg3,iv_commentImg4,iv_commentImg5 ;// 评论图片,最多可以上传五张
	}
//	打开图片大图
   private void showImageView(String imgPath){
	  
		// The tapped image path travels to ImageDialogActivity in the "file" extra.
		Intent intent=new Intent(context,ImageDialogActivity.class);
		intent.putExtra("file", imgPath);
		context.startActivity(intent);
	
    	
    }
   
  // 填充评论图片
   private void setImageInfo(ImageView image,String imageStr){
  	 // Hiding the view when there is no path keeps a recycled row from showing a previous
  	 // comment's image.
  	 if (image != null && !TextUtils.isEmpty(imageStr)) {
	  	// 显示图片
	  			ImgUtil.displayImage(imageStr, image);
	  			image.setVisibility(View.VISIBLE);
	  		} else {
	  			image.setVisibility(View.GONE);
	  		}
  }
//   将评论图片地址，形成字符串数组，便于放大商品图片 
   private String[] convertStrToArray(String str){ 	     
       // Exactly five slots match the five image views; slots that receive no part stay null.
       String[] strArray = new String[5]; 
       if (!TextUtils.isEmpty(str)) {
    	 // For "a.jpg,b.jpg" the result is [a.jpg, b.jpg, null, null, null], so the third to fifth
    	 // views are hidden; more than five parts make the copy throw
    	 // ArrayIndexOutOfBoundsException at index 5.
    	 String[] parts = str.split(","); //拆分字符为"," ,然后把结果交给数组strArray      
    	 for (int i = 0; i < parts.length; i++) {
    		 strArray[i] = parts[i];
    	 }
	}
       return strArray;
      } 
}
