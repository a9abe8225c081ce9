/*
 * Shows saved addresses with name, phone, full address and a default marker, and forwards edit and
 * delete taps to MineReceiptAddressActivity by position. setSelectId rewrites the is_default flags
 * of the whole list so that at most one entry holds 1, then notifies the list to rebind. getView
 * shows the checked marker only on a row whose is_default is 1.
 */
package com.quavavel.android.adapter;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.CheckBox;
import android.widget.TextView;

import com.quavavel.android.R;
import com.quavavel.android.bean.AddressBean;
import com.quavavel.android.ui.activity.MineReceiptAddressActivity;

import java.util.List;

public class ReceiptAddressAdapter extends BaseAdapter {

	private MineReceiptAddressActivity context;
	private List<AddressBean> mList;
	private LayoutInflater inflater;
	/**
	 * Assigned on each getView call, so it refers to the holder of the row bound most recently.
	 */
	private ViewHolder holder = null;

	public ReceiptAddressAdapter(MineReceiptAddressActivity context, List<AddressBean> mList) {
		this.context = context;
		this.mList = mList;
		this.inflater = LayoutInflater.from(this.context);
	}
	
	/**
	 * With three addresses and pos 1, the flags become 0, 1, 0; a pos outside 0..size-1 sets them
	 * all to 0. mList must be non-null here, since this method does not check it the way getCount
	 * does.
	 */
	public void setSelectId(int pos){
		for (int i = 0; i < mList.size(); i++) {
			if(pos == i  ){
				mList.get(i).setIs_default(1);
			}else{
				mList.get(i).setIs_default(0);
			}
		}
		// Makes the list call getView for its visible rows, so the markers follow the new flags.
		notifyDataSetChanged();
		
	}

	@Override
	public int getCount() {
		return (null == mList) ? 0 : mList.size();
	}

	@Override
	public Object getItem(int positon) {
		return (null == mList) ? null : mList.get(positon);
	}

	@Override
	public long getItemId(int positon) {
		return positon;
	}

	@Override
	public View getView(final int position, View convertView, ViewGroup partent) {
		if (null == convertView) {
			convertView = this.inflater
					.inflate(R.layout.item_my_address, null);
			holder = new ViewHolder();
			holder.tv_name = (TextView) convertView
					.findViewById(R.id.tv_name);
			holder.tv_phone = (TextView) convertView
					.findViewById(R.id.tv_phone);
			holder.tv_address = (TextView) convertView
					.findViewById(R.id.tv_address);
			holder.address_edit = (TextView) convertView
					.findViewById(R.id.address_edit);
			holder.address_delete = (TextView) convertView
					.findViewById(R.id.address_delete);
			holder.default_address = (CheckBox) convertView
					.findViewById(R.id.default_address);
			convertView.setTag(holder);
		} else {
			holder = (ViewHolder) convertView.getTag();
		}
		
		AddressBean bean = mList.get(position);
		holder.tv_name.setText(bean.getUsername());
		holder.tv_phone.setText(bean.getMobile());
		// Address and details are joined by a single space.
		holder.tv_address.setText(bean.getAddress() + " " + bean.getDetails());
		// An is_default value other than 0 or 1 leaves the checkbox as the recycled row had it.
		if(0 == bean.getIs_default()){
			holder.default_address.setChecked(false);
			holder.default_address.setVisibility(View.GONE);
		}else if(1 == bean.getIs_default()){
			holder.default_address.setChecked(true);
			holder.default_address.setVisibility(View.VISIBLE);
		}
		holder.default_address.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
			}
		});
		// Listeners are replaced on every bind, so a recycled row reports its current position,
		// not the one it was created for.
		holder.address_edit.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				context.startModifyAddressActivity(position);

			}
		});
		holder.address_delete.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				context.deleteAddress(position);
			}
		});

		return convertView;
	}

	private static final class ViewHolder {
		CheckBox default_address;
		TextView tv_name, tv_phone, tv_address;
		TextView address_edit, address_delete;
	}
}
