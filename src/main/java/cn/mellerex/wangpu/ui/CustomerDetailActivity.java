/*
 * Shows one customer's detail card and, in a second tab, that customer's call history, paged
 * through a CallServiceImpl. onCreate reads the "phone" extra, binds views and listeners, sets up
 * the two tabs and starts a worker thread that fetches the detail by the "guid" extra and fills
 * the card on the UI thread. Opening the call tab loads page 1, and an idle scroll at the last row
 * loads the next page. Those threads leave their result in the shared callList field and post
 * message 1 or 2 to mHandler, which builds or extends the list, advances callcurrentPage and
 * clears callList.
 */
package cn.mellerex.wangpu.ui;

import android.app.Activity;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.widget.AbsListView;
import android.widget.Button;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TabHost;
import android.widget.TextView;
import android.widget.Toast;

import cn.mellerex.wangpu.client.CallServiceImpl;
import cn.mellerex.wangpu.common.Constant;
import cn.mellerex.wangpu.entity.Call;
import cn.mellerex.wangpu.entity.CustomerDetail;
import cn.mellerex.wangpu.tools.TimeUtil;
import cn.mellerex.wangpu.ui.tools.CallListAdapter;
import cn.mellerex.wangpu.ui.tools.CreateProgressDialog;

import java.util.ArrayList;
import java.util.HashMap;

/**
 * 
 * @category 客户电话簿详细信息
 */

public class CustomerDetailActivity extends Activity implements
		View.OnClickListener, AbsListView.OnScrollListener {

	private TextView customer_name_tv;
	private TextView customer_group_tv;
	private TextView customer_sex_tv;
	private String customer_phone;// 客户电话
	private TextView phone_tv;
	private TextView company_tv;
	private TextView address_tv;
	private TextView email_tv;
	private Button call_btn;
	private Button sms_btn;
	private ImageButton telphone_btn;
	/**
	 * Next page to request, starting at 1; for example, after page 1 is shown it becomes 2, so the
	 * next bottom scroll asks for page 2.
	 */
	private int callcurrentPage = 1;
	private static int pagesize = 10;
	private ListView call_lv;
	/**
	 * Index of the last row on screen, kept by onScroll and compared with the adapter's last index
	 * in onScrollStateChanged.
	 */
	private int visibleLastIndex = 0;
	private int visibleItemCount; // 当前页面可以看到多少条
	/**
	 * Created in initData, which onCreate runs before the user can open the call tab, so the call
	 * loads always find it set.
	 */
	private CallServiceImpl csi;
	private CustomerDetail customerDetail;
	/**
	 * Hand-off from the worker threads to mHandler; null both after the handler has used it and
	 * when a fetch returned nothing, which the handler reports as a load failure.
	 */
	private ArrayList<Call> callList; // 呼叫详单数据绑定
	private TabHost mTabHost;
	/**
	 * Rows shown by callListAdapter; pages after the first are appended to this list.
	 */
	private ArrayList<HashMap<String, String>> callArrayList;
	private CallListAdapter callListAdapter;
	private String msessionid;
	/**
	 * Set only when the fetched detail has a non-empty cell phone; while null, the call and SMS
	 * buttons show a toast instead.
	 */
	private String cellphoneNumber = null; // 获取手机号码
	private Intent intent = null; // 启动本页面时传入的Intent

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.customer_detail);
		 
		msessionid = Constant.msessionid;
		intent = getIntent();
		customer_phone = intent.getStringExtra("phone");
		System.out.println("ni oapkp"+customer_phone);

		// Views are bound first because initTabHost and initData write to them.
		initView();
		initTabHost();
		initData();
	}

	private void initTabHost() {
		mTabHost = (TabHost) findViewById(R.id.CustomtabHost);
		// setup() must run before addTab when the TabHost is found by id rather than hosted by a
		// TabActivity.
		mTabHost.setup();

		ImageView tab_left = new ImageView(this);
		ImageView tab_right = new ImageView(this);
		tab_left.setBackgroundDrawable(this.getResources().getDrawable(
				R.drawable.card_widget_bg));
		tab_right.setBackgroundDrawable(this.getResources().getDrawable(
				R.drawable.customer_call_widget_bg));

		mTabHost.addTab(mTabHost.newTabSpec("card").setIndicator(tab_left)
				.setContent(R.id.cust_tab1));
		mTabHost.addTab(mTabHost.newTabSpec("call").setContent(R.id.cust_tab2)
				.setIndicator(tab_right));

		// The card tab shows first; call history is fetched only when the user switches to the
		// "call" tab.
		mTabHost.setCurrentTab(0);
		mTabHost.setOnTabChangedListener(new TabHost.OnTabChangeListener() {

			public void onTabChanged(String tabId) {
				if (tabId.equals("card")) {

				} else if (tabId.equals("call")) {
					// Calls are requested by customer_phone, so with no phone extra the call tab
					// stays empty.
					if (customer_phone != null && !customer_phone.equals("")) {
						initCallData();
					}
				}
			}
		});

	}

	/**
	 * 绑定控件
	 */
	private void initView() {

		customer_name_tv = (TextView) findViewById(R.id.cus_name);
		phone_tv = (TextView) findViewById(R.id.cus_phone);
		customer_group_tv = (TextView) findViewById(R.id.cus_group);
		company_tv = (TextView) findViewById(R.id.cus_company);
		address_tv = (TextView) findViewById(R.id.cus_address);
		customer_sex_tv = (TextView) findViewById(R.id.cus_sex);
		email_tv = (TextView) findViewById(R.id.cus_email);
		telphone_btn = (ImageButton) findViewById(R.id.telphone_btn);

		call_lv = (ListView) findViewById(R.id.listview_cus_call);

		call_btn = (Button) findViewById(R.id.customer_call_btn);
		sms_btn = (Button) findViewById(R.id.send_sms_btn);

		call_btn.setOnClickListener(this);
		sms_btn.setOnClickListener(this);
		call_lv.setOnScrollListener(this);
		telphone_btn.setOnClickListener(this);

	}

	/**
	 * 显示客户信息数据
	 */
	private void initData() {
		csi = new CallServiceImpl();
		// The detail is fetched on a worker thread and shown on the UI thread.
		new Thread() {
			public void run() {
				// Blocking network call, kept off the UI thread; the result is held in a final
				// local so the Runnable can read it.
				final CustomerDetail detail = csi.getCustomerDetail(msessionid, intent
						.getStringExtra("guid"));
				runOnUiThread(new Runnable() {
					public void run() {
						// customerDetail is assigned on the UI thread, the same thread onClick
						// reads it on.
						customerDetail = detail;
						System.out.println(msessionid);
						System.out.println("guid" + intent.getStringExtra("guid"));
						// A null detail leaves the card blank.
						if (customerDetail != null) {
							// With a cell phone the name reads as "Name(123)", and that number is
							// kept for the call and SMS buttons.
							if (customerDetail.getCellPhone() == null
									|| customerDetail.getCellPhone().equals("")) {
								customer_name_tv.setText(customerDetail.getName());
							} else {
								customer_name_tv.setText(customerDetail.getName() + "("
										+ customerDetail.getCellPhone() + ")");
								cellphoneNumber = customerDetail.getCellPhone();
							}
							phone_tv.setText(customerDetail.getTelePhone());
							customer_group_tv.setText(customerDetail.getCustomerGroup());
							company_tv.setText(customerDetail.getCompany());
							address_tv.setText(customerDetail.getAddress());
							email_tv.setText(customerDetail.getEmail());
							// Sex comes from the starting Intent, not from the fetched detail.
							customer_sex_tv.setText(intent.getStringExtra("sex"));

						}
					}
				});
			}
		}.start();

	}

	/**
	 * 显示通话记录数据
	 */
	private void initCallData() {
		// The dialog opened here is closed by mHandler on every path of message 1.
		CreateProgressDialog.showDialog(CustomerDetailActivity.this);
		new Thread() {
			public void run() {
				super.run();
				 
				// Resetting to page 1 means each switch to the call tab reloads from the start and
				// replaces the adapter.
				callcurrentPage = 1;
				callList = csi.getCalls(msessionid, String
						.valueOf(callcurrentPage), String.valueOf(pagesize),
						null, customer_phone, null, null, null);

				// Rows are converted only for a non-empty result; otherwise the handler does not
				// read callArrayList.
				if (callList != null && callList.size() != 0) {
					callArrayList = changeDataType(callList);
				}

				// Message 1 is posted even when the fetch failed, so the handler can close the
				// dialog and show an error.
				mHandler.sendEmptyMessage(1);
			}

		}.start();
	}

	@Override
	public void onClick(View v) {
		Intent intent = null;
		switch (v.getId()) {
		case R.id.telphone_btn:
			// The detail may not have arrived yet, and then the empty-number toast is shown.
			String telphoneNum = customerDetail != null ? customerDetail.getTelePhone() : null;
			if (telphoneNum == null || telphoneNum.equals("")) {
				Toast.makeText(CustomerDetailActivity.this, "号码为空",
						Toast.LENGTH_SHORT).show();
			} else {
				intent = new Intent(Intent.ACTION_CALL, Uri.parse("tel:"
						+ telphoneNum));
				startActivity(intent);
			}
			break;

		case R.id.customer_call_btn:
			if (cellphoneNumber != null) {
				intent = new Intent(Intent.ACTION_CALL, Uri.parse("tel:"
						+ cellphoneNumber));
				startActivity(intent);
			} else {
				Toast.makeText(CustomerDetailActivity.this, "手机号码为空",
						Toast.LENGTH_SHORT).show();
			}

			break;
		case R.id.send_sms_btn:
			if (cellphoneNumber != null) {
				Uri uri = Uri.parse("smsto:" + cellphoneNumber);
				intent = new Intent(Intent.ACTION_SENDTO, uri);
				startActivity(intent);
			} else {
				Toast.makeText(CustomerDetailActivity.this, "手机号码为空",
						Toast.LENGTH_SHORT).show();
			}

			break;
		}
	}

	/**
	 * 用于线程显示数据
	 */
	Handler mHandler = new Handler() {
		public void handleMessage(Message msg) {
			super.handleMessage(msg);
			switch (msg.what) {
			case 1:
				if (callList == null) {
					CreateProgressDialog.stopDialog();
					Toast.makeText(CustomerDetailActivity.this,
							"加载失败，网络连接错误", Toast.LENGTH_SHORT).show();
					break;
				}
				if (callList != null) {
					// An empty first page creates no adapter, so onScrollStateChanged returns
					// early and no further paging happens.
					if (callList.size() == 0) {
						Toast.makeText(CustomerDetailActivity.this, "该客户没有通话记录",
								Toast.LENGTH_SHORT).show();
					} else {
						callListAdapter = new CallListAdapter(
								getApplicationContext(), callArrayList);
						call_lv.setAdapter(callListAdapter);
						// Page 1 is now shown, so the next scroll load asks for page 2.
						callcurrentPage++;
					}
					callList = null;
				}

				CreateProgressDialog.stopDialog();
				break;
			case 2:
				if (callList == null) {
					CreateProgressDialog.stopDialog();
					Toast.makeText(CustomerDetailActivity.this,
							"加载失败，网络连接错误", Toast.LENGTH_SHORT).show();
					break;
				}
				// Message 2 is only posted after an adapter exists, since onScrollStateChanged
				// returns while it is null.
				if (callListAdapter != null) {
					// The new rows are appended here on the UI thread to the list this adapter holds.
					callArrayList.addAll(callListAdapter.getCount(),
							changeDataType(callList));
					callListAdapter.notifyDataSetChanged();
					// An empty page appends nothing but still advances the page number.
					callcurrentPage++;
					callList = null;
				}
				CreateProgressDialog.stopDialog();
				break;
			}
		}
	};

	/**
	 * 方法：将通话记录转换为列表适配器所用的数据
	 */

	private ArrayList<HashMap<String, String>> changeDataType(
			ArrayList<Call> callList) {
		// One map per call; only the start time is reformatted through TimeUtil, the end time is
		// passed as received.
		ArrayList<HashMap<String, String>> arrayList = new ArrayList<HashMap<String, String>>();

		for (int i = 0; i < callList.size(); i++) {
			HashMap<String, String> map = new HashMap<String, String>();
			map.put("calls_name", callList.get(i).getName());
			map.put("calls_phone", callList.get(i).getCallingNumber());
			// The "calls_arrow" key carries the call's order id.
			map.put("calls_arrow", callList.get(i).getOrder_id());
			map.put("calls_starttime", TimeUtil.changeDateStyle(callList.get(i)
					.getStartTime()));
			map.put("calls_endtime", callList.get(i).getEndTime());
			arrayList.add(map);
		}

		return arrayList;
	}

	@Override
	public void onScroll(AbsListView view, int firstVisibleItem,
			int visibleItemCount, int totalItemCount) {
		this.visibleItemCount = visibleItemCount;
		// For example, first visible row 5 with 6 rows visible gives 10; with 11 rows loaded that
		// is the last index, so an idle scroll loads more.
		visibleLastIndex = firstVisibleItem + visibleItemCount - 1;

	}

	@Override
	public void onScrollStateChanged(AbsListView view, int scrollState) {
		// No call rows were loaded (none yet, or the customer has none): nothing to page.
		if (callListAdapter == null) {
			return;
		}
		int lastIndex = callListAdapter.getCount() - 1; // 数据集最后一项的索引
		/**
		 * scrollState 滚动停止时，即当滚动到最底部时 visibleLastIndex 当前最后一个可视项的索引
		 */
		if (scrollState == SCROLL_STATE_IDLE && visibleLastIndex == lastIndex) {
			System.out.println("hahhah");
			if (customer_phone == null || customer_phone.equals("")) {

			} else {
				CreateProgressDialog.showDialog(CustomerDetailActivity.this);
				new Thread() {
					public void run() {
						super.run();
						// The worker writes the shared callList, and message 2 lets the UI thread
						// read it.
						callList = csi.getCalls(msessionid, String
								.valueOf(callcurrentPage), String
								.valueOf(pagesize), null, customer_phone, null,
								null, null);

						mHandler.sendEmptyMessage(2);
					}

				}.start();
			}

		}

	}
}
