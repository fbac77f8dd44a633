/*
 * Binds customer records, each a string map keyed customer_name and customer_phone, to list rows
 * that show a name, a phone number and a call button. Rows are inflated once and reused through a
 * ViewHolder kept in the view tag. Each click starts a call to the number shown in that row. The
 * backing list can be read or replaced through its accessors, but replacing it does not refresh
 * the list view by itself.
 */
package cn.mellerex.wangpu.ui.tools;

import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.view.LayoutInflater;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageButton;
import android.widget.TextView;

import cn.mellerex.wangpu.ui.R;

import java.util.ArrayList;
import java.util.HashMap;

public class CustomerListViewAdapter extends BaseAdapter {
	private ArrayList<HashMap<String,String>> customerDataList;

	private LayoutInflater mInflater;
	private Context context;
	

	public CustomerListViewAdapter(Context context,ArrayList<HashMap<String,String>> customerDataList) {
		this.customerDataList = customerDataList;
		this.mInflater = LayoutInflater.from(context);
		this.context = context;
	}

	@Override
	public int getCount() {
		return customerDataList.size();
	}

	@Override
	public Object getItem(int position) {
		return null;
	}

	@Override
	public long getItemId(int position) {
		return 0;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {

		final  ViewHolder mHolder;
		// With no row to recycle, the layout is inflated and its views are cached in a holder. A
		// recycled row reuses its cached holder, so both texts are set again below.
		if (convertView == null) {
			mHolder = new ViewHolder();

			convertView = mInflater.inflate(R.layout.customer_list_item, null);
			mHolder.customer_name_tv = (TextView) convertView.findViewById(R.id.customer_name);
			mHolder.customer_phone_tv = (TextView) convertView.findViewById(R.id.customer_phone);
			mHolder.call_btn = (ImageButton) convertView.findViewById(R.id.cuslist_call_btn);

			convertView.setTag(mHolder);
		} else {
			mHolder = (ViewHolder) convertView.getTag();
		}
		mHolder.customer_name_tv.setText(customerDataList.get(position).get("customer_name"));		
		mHolder.customer_phone_tv.setText(customerDataList.get(position).get("customer_phone"));

		// A fresh listener on every bind replaces the previous one, and it reads the number from
		// the row's text at click time rather than from the map.
		mHolder.call_btn.setOnClickListener(new OnClickListener() {
			
			@Override
			public void onClick(View v) {

				String phoneNum = mHolder.customer_phone_tv.getText().toString();  

				// No NEW_TASK flag is set here, so this start relies on context being an activity
				// context.
				Intent intent = new Intent(Intent.ACTION_CALL, Uri.parse("tel:" + phoneNum)); 				
				context.startActivity(intent); 
				
			}
		});
		
		return convertView;	
		
	}

	private class ViewHolder {

		private TextView customer_name_tv;
		private TextView customer_phone_tv;
		private ImageButton call_btn;

	}
	/**
	 * Returns the same list object the adapter reads from, so changes made through it show up on
	 * the next getView.
	 */
	public ArrayList<HashMap<String,String>> getCustomerDataList() {
		return customerDataList;
	}

	/**
	 * Swaps the list by reference; the list view picks it up only after notifyDataSetChanged.
	 */
	public void setCustomerDataList(ArrayList<HashMap<String,String>> customerDataList) {
		this.customerDataList = customerDataList;
	}

	public LayoutInflater getmInflater() {
		return mInflater;
	}

	/**
	 * Affects only rows inflated after this call; rows that already exist keep their views.
	 */
	public void setmInflater(LayoutInflater mInflater) {
		this.mInflater = mInflater;
	}
}
