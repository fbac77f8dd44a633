/*
 * Shows the details of one sale: onCreate binds four text views, then fills each one from the
 * matching string extra of the starting Intent (sales_num, sales_time, sales_value,
 * sales_discount). A view whose extra is missing keeps the text from its layout.
 */
package cn.mellerex.wangpu.ui;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.widget.TextView;

public class FeatActivity extends Activity{
	private TextView sell_code_tv;
	private TextView sell_time_tv;
	private TextView sell_total_tv;
	private TextView discount_total_tv;
	private String sellNum;
	private String sellTime;
	private String sellTotal;
	private String discountTotal;
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.feat_detail);
		initView();
		initData();
	}
	private void initView() {
		sell_code_tv = (TextView)findViewById(R.id.sales_num);
		sell_time_tv = (TextView)findViewById(R.id.sell_time);
		sell_total_tv = (TextView)findViewById(R.id.sell_total);
		discount_total_tv = (TextView)findViewById(R.id.discount_total);
	}
	/**
	 * Each extra is applied on its own, so a sale missing one value still shows the others.
	 */
	private void initData() {
		Intent intent = this.getIntent();
		sellNum = intent.getStringExtra("sales_num");
		if(sellNum!=null){
			sell_code_tv.setText(sellNum);
		}
		sellTime = intent.getStringExtra("sales_time");
		if(sellTime!=null){
			sell_time_tv.setText(sellTime);
		}
		sellTotal = intent.getStringExtra("sales_value");
		if(sellTotal!=null){
			sell_total_tv.setText(sellTotal);
		}
		discountTotal = intent.getStringExtra("sales_discount");
		if(discountTotal!=null){
			discount_total_tv.setText(discountTotal);
		}
	}
	
}
