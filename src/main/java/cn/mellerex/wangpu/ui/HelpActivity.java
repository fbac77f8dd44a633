/*
 * Builds a help screen entirely in code: an ExpandableListView with no dividers, no group
 * indicator and a white base overlaid by a drawable background becomes the whole content view. Two
 * groups, operations and questions, are filled from string resources and handed to
 * SetExpandableListAdapter.
 */
package cn.mellerex.wangpu.ui;

import android.app.Activity;
import android.graphics.Color;
import android.os.Bundle;
import android.widget.ExpandableListView;

import cn.mellerex.wangpu.ui.tools.SetExpandableListAdapter;

public class HelpActivity extends Activity{
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		ExpandableListView expandableListView = new ExpandableListView(this);
		expandableListView.setDividerHeight(0);
		expandableListView.setBackgroundColor(Color.WHITE);
		expandableListView.setCacheColorHint(getApplicationContext().getResources().getColor(R.color.ground));
		expandableListView.setBackgroundDrawable(getResources().getDrawable(R.drawable.table_background_shape));
		expandableListView.setGroupIndicator(null);
		setContentView(expandableListView);
		String group[] = { getString(R.string.operating),getString(R.string.question) };
		 // Row i of child holds the entries of group i: six operation entries, then two question
		 // entries.
		 String child[][] = { { getString(R.string.operate_1),getString(R.string.operate_2), getString(R.string.operate_3),getString(R.string.operate_4), getString(R.string.operate_5),getString(R.string.operate_6) }, {getString(R.string.question_1), getString(R.string.question_2) } };
		SetExpandableListAdapter adapter = new SetExpandableListAdapter(group, child, this,false);
		expandableListView.setAdapter(adapter);
	}
}
