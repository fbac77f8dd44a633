/*
 * Shows a fixed contact and version screen as an expandable list built in code. Three group
 * headings and their child rows come from string resources and go to a SetExpandableListAdapter,
 * and a child-click listener starts a phone call when the one row under the first group is tapped.
 */
package cn.mellerex.wangpu.ui;

import android.app.Activity;
import android.content.Intent;
import android.content.res.Resources;
import android.graphics.Color;
import android.net.Uri;
import android.os.Bundle;
import android.view.View;
import android.widget.ExpandableListView;

import cn.mellerex.wangpu.ui.tools.SetExpandableListAdapter;

public class AboutActivity extends Activity {

	/** Called when the activity is first created. */
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		// The list is created in code rather than from a layout, and it becomes the whole content
		// view at setContentView below.
		ExpandableListView expandableListView = new ExpandableListView(this);
		expandableListView.setDividerHeight(0);
		expandableListView.setBackgroundColor(Color.WHITE);
		Resources res = getApplicationContext().getResources();
		expandableListView.setCacheColorHint(res.getColor(R.color.ground));
		// Passing null removes the default expand/collapse arrow drawn beside each group.
		expandableListView.setGroupIndicator(null);
		this.setContentView(expandableListView);
		String[] group = { getString(R.string.tel_service),
				getString(R.string.qq_service),
				getString(R.string.version_info), };
		// Rows line up with group by index: child[0] has one row (the phone number), child[1] has
		// three, child[2] has two.
		String[][] child = {

		{ getString(R.string.tel_num), },
				{ getString(R.string.qq_1), getString(R.string.qq_2),getString(R.string.qq_3) },
				{ getString(R.string.version_num), getString(R.string.copy_right) } };

		SetExpandableListAdapter ela = new SetExpandableListAdapter(group,
				child, this, true);
		expandableListView.setAdapter(ela);
		expandableListView.setOnChildClickListener(new ExpandableListView.OnChildClickListener() {

			@Override
			public boolean onChildClick(ExpandableListView parent, View v,
					int groupPosition, int childPosition, long id) {
				// Only the single row of the first group reacts; taps on all other rows are
				// ignored.
				if (groupPosition == 0 && childPosition == 0) {
					Intent intent = new Intent(Intent.ACTION_CALL, Uri
							.parse("tel:10000"));
					startActivity(intent);
				}
				// Returning false reports the click as not consumed.
				return false;
			}
		});

	}

}
