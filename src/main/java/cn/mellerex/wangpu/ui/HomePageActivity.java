/*
 * Shows the home tab's daily summary: the user name and boss phone from the launching intent, then
 * contact, sales, purchase and call counts fetched for today's date. A background thread calls
 * CallServiceImpl.getCount with the session id and today's date as both ends of the range. It
 * posts the resulting Count to mHandler, which fills the text views on the main thread and closes
 * the progress dialog. The same fetch runs again when a REFRESH_DATA broadcast tagged for the home
 * tab arrives. The back key asks for confirmation, then logs out and ends the process.
 */
package cn.mellerex.wangpu.ui;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.KeyEvent;
import android.widget.TextView;
import android.widget.Toast;

import cn.mellerex.wangpu.client.CallServiceImpl;
import cn.mellerex.wangpu.common.Constant;
import cn.mellerex.wangpu.entity.Count;
import cn.mellerex.wangpu.ui.tools.CreateProgressDialog;

import java.util.Calendar;

public class HomePageActivity extends Activity {

	/**
	 * What value for handler messages that carry a Count result; a message with what 0 only closes
	 * the progress dialog.
	 */
	private final static int getdata = 1;
	private TextView username_tv, boss_phone_tv, contacts_added_tv,
			contacts_total_tv;
	private TextView sales_today_tv, purchase_today_tv, purchase_orders_tv,
			sales_orders_tv, call_answered_tv, call_unanswered_tv,
			call_dialed_tv;

	private final Calendar calerder = Calendar.getInstance();
	private CallServiceImpl csi;
	private String msessionid;
	private Count mCount;
	private HomePageBroadCastReceiver mReceiver;
	/**
	 * Date string shared by onCreate, the receiver and the fetch threads; the receiver rewrites it
	 * in place before each refresh.
	 */
	private StringBuffer todaytime = null;
	/**
	 * Captured once when the activity object is built; the month is zero-based, as Calendar
	 * returns it.
	 */
	private int mYear = calerder.get(Calendar.YEAR);
	private int mMonth = calerder.get(Calendar.MONTH);
	private int mDay = calerder.get(Calendar.DAY_OF_MONTH);

	/**
	 * Created on the main thread, so handleMessage runs there and may touch views; the fetch
	 * threads only post messages to it.
	 */
	Handler mHandler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			super.handleMessage(msg);
			switch (msg.what) {
			case 0:
				CreateProgressDialog.stopDialog();
				break;
			case getdata:
				System.out.println("shaxin");
				// 每个取数线程的结果随消息带来
				mCount = (Count) msg.obj;
				// A null Count means the call produced no result, so every view keeps its previous
				// text and only the dialog is closed.
				if (mCount == null) {
					Toast.makeText(HomePageActivity.this, "获取信息失败,连接错误",
							Toast.LENGTH_SHORT).show();
					CreateProgressDialog.stopDialog();
					break;
				} else if (mCount != null) {
					System.out.println(mCount.getCustomercount() + "?");
					// 添加联系人
					if (mCount.getCustomercount() != null) {
						// Each field is written only when non-null, so a partial Count updates
						// some views and leaves the rest as they were; the suffix is a unit string
						// resource.
						contacts_added_tv.setText(mCount.getCustomercount()
								+ getText(R.string.man).toString());
					}
					// 联系人总数
					if (mCount.getAllcustomercount() != null) {
						contacts_total_tv.setText(mCount.getAllcustomercount()
								+ getText(R.string.man).toString());
					}
					// 本日销售额
					if (mCount.getSalemoney() != null) {
						sales_today_tv.setText(mCount.getSalemoney()
								+ getText(R.string.yuan).toString());
					}
					// 本日进货额
					if (mCount.getPuchasemoney() != null) {
						purchase_today_tv.setText(mCount.getPuchasemoney()
								+ getText(R.string.yuan).toString());
					}
					// 本日进货单数
					if (mCount.getPurchasecount() != null) {
						purchase_orders_tv.setText(mCount.getPurchasecount()
								+ getText(R.string.ci).toString());
					}
					// 本日销售单数
					if (mCount.getSalecount() != null) {
						sales_orders_tv.setText(mCount.getSalecount()
								+ getText(R.string.ci).toString());
					}
					// 已接电话
					if (mCount.getYjtelephone() != null) {
						call_answered_tv.setText(mCount.getYjtelephone()
								+ getText(R.string.ge).toString());
					}
					// 未接电话
					if (mCount.getWjtelephone() != null) {
						call_unanswered_tv.setText(mCount.getWjtelephone()
								+ getText(R.string.ge).toString());
					}
					// 已拨电话
					if (mCount.getYbtelephone() != null) {
						call_dialed_tv.setText(mCount.getYbtelephone()
								+ getText(R.string.ge).toString());
					}
					// Cleared after display; the next message supplies its own Count.
					mCount = null;
				}
				CreateProgressDialog.stopDialog();
				break;

			default:
				break;
			}
		}

	};

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		setContentView(R.layout.headpage);

		initView();
		msessionid = Constant.msessionid;
		csi = new CallServiceImpl();
		// 获取当前日期
		todaytime = new StringBuffer();
		// Calendar.MONTH starts at 0, hence the +1; nothing is zero-padded, so month index 2 and
		// day 7 give year-3-7.
		todaytime.append(mYear).append("-").append(mMonth + 1).append("-")
				.append(mDay);
		// 注册自定义广播
		IntentFilter filter = new IntentFilter(Constant.REFRESH_DATA);
		// Registered before initData so a refresh can arrive while the first fetch is still
		// running; onDestroy unregisters this same instance.
		registerReceiver(mReceiver = new HomePageBroadCastReceiver(), filter);

		initData();
		System.out.println(getApplicationContext() + "homepage");
	}

	private void initView() {
		username_tv = (TextView) findViewById(R.id.username);
		boss_phone_tv = (TextView) findViewById(R.id.boss_phone);
		contacts_added_tv = (TextView) findViewById(R.id.contacts_added);
		contacts_total_tv = (TextView) findViewById(R.id.contacts_num);

		sales_today_tv = (TextView) findViewById(R.id._sales_total);
		purchase_today_tv = (TextView) findViewById(R.id.home_purchase_total);

		purchase_orders_tv = (TextView) findViewById(R.id.purchase_orders_today);
		sales_orders_tv = (TextView) findViewById(R.id.sales_orders_today);

		call_answered_tv = (TextView) findViewById(R.id.call_answered);
		call_unanswered_tv = (TextView) findViewById(R.id.call_unanswered);
		call_dialed_tv = (TextView) findViewById(R.id.call_dialed);

	}

	private void initData() {
		Intent intent = getIntent();
		String boss_phone = intent.getStringExtra("boss_phone");
		String user_name = intent.getStringExtra("user_name");

		System.out.println(boss_phone + "jajkklok");
		if (boss_phone != null) {
			boss_phone_tv.setText(getText(R.string.boss_cellphone)
					+ boss_phone);
		} else {
			boss_phone_tv.setText(getText(R.string.boss_cellphone) + "未知");
		}
		if (user_name != null) {
			username_tv.setText("用户名:" + user_name);
		} else {
			username_tv.setText("用户名:" + "未知");
		}

		// Shown before the thread starts; the handler closes it whether the result is null or not.
		CreateProgressDialog.showDialog(this);
		new Thread() {
			public void run() {
				super.run();
				// Called off the main thread; the start and end of the range are both today.
				Count count = csi.getCount(msessionid, todaytime.toString(),
						todaytime.toString());
				mHandler.obtainMessage(getdata, count).sendToTarget();
			}
		}.start();
	}

	@Override
	protected void onDestroy() {
		unregisterReceiver(mReceiver);
		super.onDestroy();
	}

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		// Only the back key is intercepted; every other key goes to the default handling.
		if (keyCode == KeyEvent.KEYCODE_BACK) {
			System.out.println("back");
			String choose = getString(R.string.choose);
			String ensure_exit = getString(R.string.ensure_exit);
			String ensure = getString(R.string.ensure);
			String cancel = getString(R.string.cancel);

			// 调用自定义对话框生成模板方法
			AlertDialog.Builder dialog = creatDialog(choose, ensure_exit, this);

			// 重写OK监听器
			dialog.setPositiveButton(ensure,
					new DialogInterface.OnClickListener() {
						public void onClick(DialogInterface dialog, int which) {
							// loginOut is called with the current session before the process is
							// killed.
							csi.loginOut(msessionid);
							android.os.Process
									.killProcess(android.os.Process.myPid());
						}
					});
			// 重写cancel监听器
			dialog.setNegativeButton(cancel,
					new DialogInterface.OnClickListener() {

						@Override
						public void onClick(DialogInterface dialog, int which) {
							dialog.dismiss();
						}
					});
			dialog.create();
			dialog.show();
			// 返回键由对话框处理
			return true;
		}
		return super.onKeyDown(keyCode, event);
	}

	/**
	 * Returns an unbuilt builder holding only the title and message, so the caller attaches its
	 * own buttons.
	 */
	private AlertDialog.Builder creatDialog(String title, String message,
			Context context) {
		AlertDialog.Builder dialog = new AlertDialog.Builder(context);
		dialog.setTitle(title);
		dialog.setMessage(message);
		return dialog;
	}

	class HomePageBroadCastReceiver extends BroadcastReceiver {

		@Override
		public void onReceive(Context context, Intent intent) {
			System.out.println(intent.getAction());
			System.out.println(intent.getStringExtra("TAG"));
			// MainActivity puts the current tab tag in TAG, so only a refresh requested while the
			// home tab is selected starts a fetch.
			if (intent.getAction().equals(Constant.REFRESH_DATA)
					&& intent.getStringExtra("TAG").equals("tab_home")) {
				// 刷新时重取当天日期
				Calendar now = Calendar.getInstance();
				// Rebuilt from a fresh Calendar so that a refresh after midnight asks for the new
				// day, not the launch day.
				todaytime.setLength(0);
				todaytime.append(now.get(Calendar.YEAR)).append("-").append(now.get(Calendar.MONTH) + 1)
						.append("-").append(now.get(Calendar.DAY_OF_MONTH));
				// No progress dialog is shown here, but the handler still calls stopDialog when
				// the result arrives.
				new Thread() {
					public void run() {
						super.run();
						Count count = csi.getCount(msessionid, todaytime.toString(),
								todaytime.toString());
						mHandler.obtainMessage(getdata, count).sendToTarget();
					}
				}.start();
			}
		}
	}

}
