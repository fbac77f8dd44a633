/*
 * Hosts the five tab screens after login and switches between them from a RadioGroup. The home
 * tab's intent carries the boss_phone and user_name extras forwarded from the login intent, while
 * the other tabs start their activities with plain intents. The options menu holds one refresh
 * item, which broadcasts Constant.REFRESH_DATA with the current tab tag; HomePageActivity's
 * receiver compares that tag with its own. A TelListener is registered for call-state changes when
 * the activity is created.
 */
package cn.mellerex.wangpu.ui;

import android.app.TabActivity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.telephony.PhoneStateListener;
import android.telephony.TelephonyManager;
import android.view.Menu;
import android.view.MenuItem;
import android.widget.RadioGroup;
import android.widget.TabHost;

import cn.mellerex.wangpu.common.Constant;
import cn.mellerex.wangpu.ui.tools.TelListener;

public class MainActivity extends TabActivity {

	private TabHost tabHost;
	private RadioGroup group;

	/**
	 * The tags also serve as indicator text and are the values sent in the refresh broadcast;
	 * HomePageActivity matches the literal value of TAB_HOME.
	 */
	private static final String TAB_HOME = "tab_home";
	private static final String TAB_CUSTOMER = "tab_customer";
	private static final String TAB_PAYMENT = "tab_payment";
	private static final String TAB_STASTISTICS = "tab_statistics";
	private static final String TAB_SETTING = "tab_vedio";

	private static final int GROUP_ID = 0;
	/**
	 * REFRESH_ID is the only id added to the menu and the only one matched in
	 * onOptionsItemSelected.
	 */
	private static final int REFRESH_ID = 0;
	private static final int DATA_SYNC_ID = 0;
	private static final int ABOUT_ID = 1;
	private static final int HELP_ID = 2;
	private static final int REFRESH_ORDER = 0;
	private static final int ABOUT_ORDER = 1;
	private static final int HELP_ORDER = 2;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.maintab);

		// 获取Tab对象
		tabHost = getTabHost();
		// 获取RadioGroup对象
		group = (RadioGroup) findViewById(R.id.main_radio);

		// The extras are copied by hand because the home tab receives this new intent, not the one
		// that started MainActivity.
		Intent intent = new Intent();
		intent.putExtra("boss_phone", getIntent().getStringExtra("boss_phone"));
		intent.putExtra("user_name", getIntent().getStringExtra("user_name"));
		intent.setClass(MainActivity.this, HomePageActivity.class);
		tabHost.addTab(tabHost.newTabSpec(TAB_HOME).setIndicator(TAB_HOME)
				.setContent(intent));
		tabHost.addTab(tabHost
				.newTabSpec(TAB_CUSTOMER)
				.setIndicator(TAB_CUSTOMER)
				.setContent(new Intent(MainActivity.this,
						CustomerListActivity.class)));
		tabHost.addTab(tabHost.newTabSpec(TAB_PAYMENT)
				.setIndicator(TAB_PAYMENT)
				.setContent(new Intent(MainActivity.this, PaymentActivity.class)));
		tabHost.addTab(tabHost.newTabSpec(TAB_STASTISTICS)
				.setIndicator(TAB_STASTISTICS)
				.setContent(new Intent(MainActivity.this, StatisticsActivity.class)));
		tabHost.addTab(tabHost
				.newTabSpec(TAB_SETTING)
				.setIndicator(TAB_SETTING)
				.setContent(new Intent(MainActivity.this, SettingActivity.class)));

		setPhoneListener();

		group.setOnCheckedChangeListener(new RadioGroup.OnCheckedChangeListener() {

			@Override
			public void onCheckedChanged(RadioGroup group, int checkedId) {
				// Each radio button id maps to a tag added above; an id that is not listed leaves
				// the current tab unchanged.
				switch (checkedId) {
				case R.id.radio_button0:
					tabHost.setCurrentTabByTag(TAB_HOME);
					System.out.println("o");
					break;
				case R.id.radio_button1:
					tabHost.setCurrentTabByTag(TAB_CUSTOMER);
					break;
				case R.id.radio_button2:
					tabHost.setCurrentTabByTag(TAB_PAYMENT);
					break;
				case R.id.radio_button3:
					tabHost.setCurrentTabByTag(TAB_STASTISTICS);
					break;
				case R.id.radio_button4:
					tabHost.setCurrentTabByTag(TAB_SETTING);
					break;
				}
			}
		});
	}

	@Override
	public boolean onCreateOptionsMenu(Menu menu) {
		// The item has no title, only the refresh icon.
		menu.add(GROUP_ID, REFRESH_ID, REFRESH_ORDER, null).setIcon(
				R.drawable.refresh_image);
		return super.onCreateOptionsMenu(menu);
	}

	@Override
	public boolean onOptionsItemSelected(MenuItem item) {
		switch (item.getItemId()) {
		case REFRESH_ID:
			System.out.println("刷新按钮");
			Intent intent = new Intent();
			// Carrying the current tag lets each receiver act only when its own tab is showing.
			intent.putExtra("TAG", tabHost.getCurrentTabTag());
			intent.setAction(Constant.REFRESH_DATA);
			sendBroadcast(intent);
			break;
		}
		return super.onOptionsItemSelected(item);
	}

	/**
	 * 监听通话状态
	 */
	private void setPhoneListener() {
		TelephonyManager tm = (TelephonyManager) getSystemService(Context.TELEPHONY_SERVICE);
		// Built with the application context and registered for call-state events only.
		TelListener telListener = new TelListener(getApplicationContext());
		tm.listen(telListener, PhoneStateListener.LISTEN_CALL_STATE);
	}
}
