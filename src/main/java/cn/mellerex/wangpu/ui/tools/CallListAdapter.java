/*
 * Binds a list of call records, each held as a string map, to the rows of a list view. The adapter
 * keeps the caller's list by reference and reads it again on every getView call. Each row is
 * inflated once and then reused through a ViewHolder stored in the view tag. A row shows the name,
 * number, a direction image, the start time and a duration worked out by TimeUtil, and its button
 * starts a phone call to the number shown in that row.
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
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;

import cn.mellerex.wangpu.tools.TimeUtil;
import cn.mellerex.wangpu.ui.R;

import java.util.ArrayList;
import java.util.HashMap;

public class CallListAdapter extends BaseAdapter {
	/**
	 * Each map is read by the keys calls_name, calls_phone, calls_arrow, calls_starttime and
	 * calls_endtime, and getCount follows the list's size.
	 */
	private ArrayList<HashMap<String,String>> callsList;

	private LayoutInflater mInflater;
	/**
	 * Used both to load drawables and to start the call activity from the row button.
	 */
	private Context context;
	

	public CallListAdapter(Context context,ArrayList<HashMap<String,String>> customerDataList) {
		this.callsList = customerDataList;
		this.mInflater = LayoutInflater.from(context);
		this.context = context;
	}

	@Override
	public int getCount() {
		return callsList.size();
	}

	@Override
	public Object getItem(int position) {
		// No item lookup or stable ids are offered, because getView builds each row straight from
		// callsList.
		return null;
	}

	@Override
	public long getItemId(int position) {
		return 0;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {

		final  ViewHolder mHolder;
		// A null convertView means there is no row to recycle, so the layout is inflated and its
		// views are looked up once. Otherwise the holder saved in the tag is reused, which is why
		// every field below is set again for the new position.
		if (convertView == null) {
			mHolder = new ViewHolder();

			convertView = mInflater.inflate(R.layout.call_list_item, null);
			mHolder.allcall_name_tv = (TextView) convertView.findViewById(R.id.allcall_name);
			mHolder.arrow_image = (ImageView) convertView.findViewById(R.id.arrow_allcall);
			mHolder.call_number_tv = (TextView) convertView.findViewById(R.id.allcall_phone);
			mHolder.call_btn = (Button) convertView.findViewById(R.id.calls_call_btn);
			mHolder.call_time_tv = (TextView) convertView.findViewById(R.id.call_start_time);
			mHolder.call_continue_time = (TextView) convertView.findViewById(R.id.call_continue_time);

			convertView.setTag(mHolder);
		} else {
			mHolder = (ViewHolder) convertView.getTag();
		}
		
		// A missing name shows a fixed placeholder text instead of a blank cell.
		if (callsList.get(position).get("calls_name")==null) {
			mHolder.allcall_name_tv.setText("未知");	
		}else {
			mHolder.allcall_name_tv.setText(callsList.get(position).get("calls_name"));
		}
		
		mHolder.call_number_tv.setText(callsList.get(position).get("calls_phone"));
		
		// The direction value is compared against three fixed labels, and each label picks its own
		// drawable.
		if (callsList.get(position).get("calls_arrow").equals("未接电话")) {
			mHolder.arrow_image.setBackgroundDrawable(context.getResources().getDrawable(R.drawable.unanswered_call_image));
		}
		if (callsList.get(position).get("calls_arrow").equals("已接电话")) {
			mHolder.arrow_image.setBackgroundDrawable(context.getResources().getDrawable(R.drawable.out_call_image));
		}
		if (callsList.get(position).get("calls_arrow").equals("已拨电话")) {
			mHolder.arrow_image.setBackgroundDrawable(context.getResources().getDrawable(R.drawable.in_call_image));
		}
		
		mHolder.call_time_tv.setText(callsList.get(position).get("calls_starttime"));
		
		// A duration needs both times. If either is missing, the row shows a fixed zero-seconds
		// text; otherwise TimeUtil derives it from the two strings.
		if (callsList.get(position).get("calls_starttime")==null||callsList.get(position).get("calls_endtime")==null) {
		mHolder.call_continue_time.setText("0秒");
		}else{
		mHolder.call_continue_time.setText(TimeUtil.getContiueTime(callsList.get(position).get("calls_starttime"), callsList.get(position).get("calls_endtime")));
		}

		// A new listener is set on every bind and replaces the one left from the row's earlier
		// position. It reads the number from the row's text view at click time, so it dials
		// whatever that row shows at that moment.
		mHolder.call_btn.setOnClickListener(new OnClickListener() {
			
			@Override
			public void onClick(View v) {

				System.out.println("dianji");
				
				String phoneNum = mHolder.call_number_tv.getText().toString();  

				System.out.println("phonenumber");
				

				Intent intent = new Intent(Intent.ACTION_CALL, Uri.parse("tel:" + phoneNum)); 

				// FLAG_ACTIVITY_NEW_TASK lets the call start even when context is not an activity.
				intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);  

				context.startActivity(intent); 
				
			}
		});
		
		return convertView;	
		
	}

	private class ViewHolder {

		private TextView allcall_name_tv;
		private TextView call_number_tv;
		private Button call_btn;
		private ImageView arrow_image;
		private TextView call_time_tv;
		private TextView call_continue_time;

	}
}
