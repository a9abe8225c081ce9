package com.gl.android.view.circle;

import android.net.Uri;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;

import com.quavavel.android.R;
import com.quavavel.android.utils.ImgUtil;

import org.b.a.a.g;

import java.io.File;
import java.util.ArrayList;

/**
 * Items of the circle menu: one icon per entry. Each item's tag is its index as a String and the
 * given listener handles its click.
 */
public class CircleMenuAdapter extends BaseAdapter {

	private View.OnClickListener mListener;
	private ArrayList<String> mIcons;

	public CircleMenuAdapter(View.OnClickListener listener, ArrayList<String> icons) {
		this.mListener = listener;
		this.mIcons = icons;
	}

	@Override
	public int getCount() {
		return mIcons.size();
	}

	@Override
	public Object getItem(int position) {
		return mIcons.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		View view = convertView;
		if (view == null) {
			view = LayoutInflater.from(parent.getContext()).inflate(R.layout.circle_menu_item, parent, false);
		}
		ImageView iv = (ImageView) view.findViewById(R.id.id_circle_menu_item_image);
		iv.getLayoutParams().width = ViewGroup.LayoutParams.MATCH_PARENT;
		iv.getLayoutParams().height = ViewGroup.LayoutParams.MATCH_PARENT;
		iv.setScaleType(ImageView.ScaleType.FIT_CENTER);
		view.findViewById(R.id.id_circle_menu_item_text).setVisibility(View.GONE);
		// icons are server names; like MenuFirstAdapter, show the downloaded local file
		ImgUtil.displayImage(Uri.fromFile(new File(g.a(mIcons.get(position)))).toString(), iv);
		view.setTag(String.valueOf(position));
		view.setOnClickListener(mListener);
		return view;
	}

}
