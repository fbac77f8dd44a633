/*
 * Shows one SMS, fetched by the id in the "sms_guid" extra with the session id from Constant. A
 * worker thread calls getSmsDetail and posts Constant.SMS_DETAIL; mHandler then fills the number,
 * text and time views on the main thread. The reply button opens a messaging screen addressed to
 * the sender through an ACTION_SENDTO smsto: intent. smsDetail is shared between the thread and
 * the handler, and cellphone is set only by the handler.
 */
package cn.mellerex.wangpu.ui;

import android.app.Activity;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;
import android.widget.Toast;

import cn.mellerex.wangpu.client.CallServiceImpl;
import cn.mellerex.wangpu.common.Constant;
import cn.mellerex.wangpu.entity.SMSDetail;
import cn.mellerex.wangpu.tools.TimeUtil;

public class SmsDetailActivity extends Activity implements View.OnClickListener{

	private TextView sms_num_tv,sms_content_tv,sms_time_tv;
	private Button reply_sms_btn;
	
	private Intent intent = null;
	private String guid = null;
	private SMSDetail smsDetail = null;
	private CallServiceImpl csi = null;
	private String msessionid = null;
	private String cellphone;
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.sms_detail);
		initView();
		initData();

	}
	private void initView(){
		sms_num_tv=(TextView) findViewById(R.id.sms_num);
		sms_content_tv=(TextView) findViewById(R.id.sms_content);
		sms_time_tv=(TextView) findViewById(R.id.sms_detail_time);
		reply_sms_btn=(Button) findViewById(R.id.reply_sms);
		reply_sms_btn.setOnClickListener(this);
	}
	private void initData(){
		intent = getIntent();
		guid = intent.getStringExtra("sms_guid");	
		msessionid = Constant.msessionid;
		csi = new CallServiceImpl();
		new Thread(){
			public void run() {
				super.run();
				System.out.println("...."+guid);
				// Fetched off the main thread. The views are filled only from mHandler once
				// SMS_DETAIL arrives.
				smsDetail = csi.getSmsDetail(msessionid, guid);
				mHandler.sendEmptyMessage(Constant.SMS_DETAIL);
			}
		}.start();
	}
	
	Handler mHandler = new Handler(){
		public void handleMessage(Message msg) {
			super.handleMessage(msg);
			if (msg.what==Constant.SMS_DETAIL) {
				if (smsDetail!=null) {
					// Each field is set only when present, so a missing value leaves the layout's
					// own text in place.
					cellphone=smsDetail.getCellPhone();
					if (cellphone!=null) {
						sms_num_tv.setText(cellphone);
						
					}
					if (smsDetail.getContent()!=null) {
						sms_content_tv.setText(smsDetail.getContent());
					}
					if (smsDetail.getTime()!=null) {
						// The raw time string is reformatted through TimeUtil before display.
						sms_time_tv.setText(TimeUtil.changeDateStyle(smsDetail.getTime()));
					}
				}else{
					// A null result is shown as a connection error.
					Toast.makeText(SmsDetailActivity.this, getResources().getText(R.string.conn_error), Toast.LENGTH_SHORT).show();
				}
			}
		};
	};
	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.reply_sms:
			    // cellphone stays null until the handler has shown a detail carrying a number, so
			    // pressing reply before that does nothing.
			    if (cellphone != null) {	
			        Uri uri = Uri.parse("smsto:" + cellphone);
					Intent intent = new Intent( Intent.ACTION_SENDTO, uri );
					startActivity( intent ); 
			    }						
			break;

		default:
			break;
		}
	}
	
	
	

}
