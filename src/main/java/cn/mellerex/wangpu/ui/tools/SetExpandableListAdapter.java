/*
 * Backs a two-level expandable settings list built from an array of group titles and a matching
 * array of child string arrays, where child[i] lists the entries under group[i]. Group headers are
 * inflated from a layout and reused through a ViewHolder, and their arrow image follows the
 * expanded state. Children are plain TextViews built fresh on every call. When aboutflag is set,
 * the children of the first group are drawn as blue underlined text, and all others are black.
 */
package cn.mellerex.wangpu.ui.tools;

import android.content.Context;
import android.graphics.Color;
import android.graphics.Paint;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseExpandableListAdapter;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import cn.mellerex.wangpu.ui.R;

/**
 * 设置界面列表
 *
 */
public class SetExpandableListAdapter extends BaseExpandableListAdapter {
	private Context context;
	private String[] group;
	/**
	 * Indexed as child[groupPosition][childPosition]; its outer length must be at least
	 * group.length, or getChildrenCount fails for the later groups.
	 */
	private String[][] child;
	/**
	 * The default of true is always overwritten by the constructor.
	 */
	private boolean aboutflag = true;
	
	
	public SetExpandableListAdapter(String[] group, String[][] child, Context context,boolean aboutflag) {
		super();
		this.group = group;
		this.child = child;
		this.context = context;
		this.aboutflag = aboutflag;
	}

	public Object getChild(int groupPosition, int childPosition) {
		return child[groupPosition][childPosition];
	}

	public long getChildId(int groupPosition, int childPosition) {
		return 0;
	}

	public View getChildView(int groupPosition, int childPosition,
			boolean isLastChild, View convertView, ViewGroup parent) {
		System.out.println(groupPosition);
		// A new TextView is made for each child and convertView is ignored, so no styling carries
		// over from one child to the next.
		TextView textView = new TextView(context);
		if (groupPosition==0&&aboutflag) {
		// setFlags replaces all existing paint flags with the underline flag alone.
		textView.getPaint().setFlags(Paint.UNDERLINE_TEXT_FLAG);
		textView.setTextColor(Color.BLUE);
		}else{
			textView.setTextColor(Color.BLACK);
		}
		textView.setText(child[groupPosition][childPosition]);
		// The padding is in pixels, and the left inset of 45 sets children off from their header.
		textView.setPadding(45, 5, 8, 5);

		return textView;
	}

	public int getChildrenCount(int groupPosition) {
		// The count comes from the length of that group's own array, so groups may differ; for
		// example, {{a,b},{c}} gives 2 and 1.
		return child[groupPosition].length;
	}

	public Object getGroup(int groupPosition) {

		return null;
	}

	public int getGroupCount() {
		return group.length;
	}

	public long getGroupId(int groupPosition) {
		return 0;
	}

	class ViewHolder{
		private ImageView title_image;
		private TextView title_tv;
		private RelativeLayout title_layout;
	}
	
	public View getGroupView(int groupPosition, boolean isExpanded,
			View convertView, ViewGroup parent) {
		final  ViewHolder mHolder;
		if (convertView == null) {
			mHolder = new ViewHolder();

			convertView = LayoutInflater.from(context).inflate(R.layout.setting_title, null);
			mHolder.title_image = (ImageView) convertView.findViewById(R.id.setting_image);
			mHolder.title_tv = (TextView) convertView.findViewById(R.id.setting_content);
			mHolder.title_layout = (RelativeLayout) convertView.findViewById(R.id.setting_title_layout);

			convertView.setTag(mHolder);
		} else {
			mHolder = (ViewHolder) convertView.getTag();
		}
		// The background and title are set on every bind, whether the row is new or recycled.
		mHolder.title_layout.setBackgroundDrawable(context.getResources().getDrawable(R.drawable.expandablelist_title));	
		mHolder.title_tv.setText(group[groupPosition]);	
		// The arrow shows title_down when the group is expanded and title_right when it is
		// collapsed.
		if (isExpanded) {
			mHolder.title_image.setBackgroundDrawable(context.getResources().getDrawable(R.drawable.title_down));
		}else{
			mHolder.title_image.setBackgroundDrawable(context.getResources().getDrawable(R.drawable.title_right));
		}
		return convertView;
	}

	public boolean hasStableIds() {
		return false;
	}

	/**
	 * Returning true lets the list deliver child click events.
	 */
	public boolean isChildSelectable(int groupPosition, int childPosition) {
		return true;
	}

}
