/*
 * Settings screen whose two buttons open the about and help screens, and whose Back key asks for
 * confirmation before leaving. Confirming calls CallServiceImpl.loginOut with the session id read
 * through FileUtil and then kills the app's own process instead of finishing the activity.
 * Cancelling only closes the dialog. Every other key goes on to the default handling.
 */
package cn.mellerex.wangpu.ui;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.view.KeyEvent;
import android.view.View;
import android.widget.Button;

import cn.mellerex.wangpu.client.CallServiceImpl;
import cn.mellerex.wangpu.tools.FileUtil;

public class SettingActivity extends Activity{

	private Button set_about,set_help;
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.setting);
		set_about = (Button) findViewById(R.id.set_about_row);
		set_help = (Button) findViewById(R.id.set_help_row);
		set_about.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				startActivity(new Intent(SettingActivity.this, AboutActivity.class));
			}
		});
		set_help.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				startActivity(new Intent(SettingActivity.this, HelpActivity.class));
			}
		});
	}
	
	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		if (keyCode == KeyEvent.KEYCODE_BACK) {
			System.out.println("back");
			
			String title = getString(R.string.choose);
			String message = getString(R.string.ensure_exit);
			String btnYes = getString(R.string.ensure);
			String btnNo = getString(R.string.cancel);
			AlertDialog.Builder builder = creatDialog(title, message, SettingActivity.this);
			builder.setPositiveButton(btnYes, new DialogInterface.OnClickListener() {

				@Override
				public void onClick(DialogInterface dialog, int which) {
					// loginOut runs on the dialog's click thread before killProcess, so it has to
					// return before the process ends.
					new CallServiceImpl().loginOut(FileUtil.getMessionid(SettingActivity.this.getApplicationContext()));
					android.os.Process.killProcess(android.os.Process.myPid());//获取PID  
				}
			});
			
			builder.setNegativeButton(btnNo, new DialogInterface.OnClickListener() {
				
				@Override
				public void onClick(DialogInterface dialog, int which) {
					// Cancel leaves the activity open and Back can be pressed again.
					dialog.dismiss();
				}
			});
			builder.create();
			builder.show();
			// Back is handled by the dialog; other keys go on to the default handling.
			return true;
		}
		return super.onKeyDown(keyCode, event);
	}
	
	/**
	 * Sets only the title and message; callers add the buttons, as onKeyDown does for confirm and
	 * cancel.
	 */
	private AlertDialog.Builder creatDialog(String title,String message,Context context){
		AlertDialog.Builder builder = new AlertDialog.Builder(context);
		builder.setTitle(title);
		builder.setMessage(message);
		return builder;
	}
	
}
