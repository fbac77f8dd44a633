/*
 * Shows a paged list of customers fetched from a remote service, searches it by name, loads
 * further pages when the user scrolls to the end, and opens a customer's details on tap. Each
 * fetch runs on a new background thread that stores its result in a field (arrayList or
 * addArrayList) and posts a message code to mHandler. The handler, on the UI thread, turns the
 * Customer objects into string maps, sorts them with SortUtil and updates the adapter. Code 3
 * replaces the list after the first load or a refresh, 2 replaces it after a search, and 1 appends
 * a scrolled page, while flag decides whether paging continues the full list or the search.
 * currentPage is reset to 1 before a first or search fetch and advanced by the handler once a page
 * arrives.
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
import android.view.View;
import android.widget.AbsListView;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.Toast;

import cn.mellerex.wangpu.client.CallServiceImpl;
import cn.mellerex.wangpu.common.Constant;
import cn.mellerex.wangpu.entity.Customer;
import cn.mellerex.wangpu.tools.SortUtil;
import cn.mellerex.wangpu.ui.tools.CreateProgressDialog;
import cn.mellerex.wangpu.ui.tools.CustomerListViewAdapter;

import java.util.ArrayList;
import java.util.HashMap;

/**
 * 客户信息列表界面
 */

public class CustomerListActivity extends Activity implements AdapterView.OnItemClickListener,AbsListView.OnScrollListener,View.OnClickListener {
	/**
	 * Remote client shared by every background fetch and by logout.
	 */
	private CallServiceImpl csi;
	private Button customer_search_btn;
	private EditText customer_search_et;
	private ListView customer_info_lv;
	private CustomerListViewAdapter mAdapter;
	/**
	 * Result of the page-one fetch, read by message 3; the handler treats null as a failed load.
	 */
	private ArrayList<Customer> arrayList = null;
	/**
	 * Rows shown by the adapter; each map holds the keys customer_name, customer_phone,
	 * customer_guid and customer_sex filled by changeDataType.
	 */
	private ArrayList<HashMap<String, String>> dataList;
	/**
	 * Session id copied from Constant in onCreate and sent with every fetch and with logout.
	 */
	private String msessionid;
	/**
	 * Search text read on the UI thread when the search button is pressed, and reused when paging
	 * while flag is 2.
	 */
	private String customer_name;
	private static final int pageSize = 10;
	/**
	 * Next 1-based page to request; after the first load it is 2, so scrolling to the end asks for
	 * page 2.
	 */
	private int currentPage = 1;
	// 当前视图中显示的项的数量
	private int visibleItemCount;
	/**
	 * Index of the last visible row, kept by onScroll and compared with the adapter's last index.
	 */
	private int visibleLastIndex = 0;
    /**
     * Result of a search or paging fetch, read by messages 2 and 1; null is treated as a
     * connection error.
     */
    private ArrayList<Customer> addArrayList;
	// 1 为全部客户分页加载，2 为按名称搜索分页加载
	private int flag = 1;
	private CustomersBroadcastReceiver mBroadCastReceiver;

	/**
	 * Created while the activity is constructed on the main thread, so every message below runs
	 * there and may touch the views and the adapter.
	 */
	Handler mHandler = new Handler() {
		public void handleMessage(android.os.Message msg) {
			super.handleMessage(msg);
			switch (msg.what) {
				case 1 :
					// An empty page appends nothing and leaves currentPage unchanged, so the next
					// scroll to the end asks for the same page again.
					if(addArrayList == null){
						CreateProgressDialog.stopDialog();
						Toast.makeText(CustomerListActivity.this, "加载失败，连接错误", Toast.LENGTH_SHORT).show();
					}else if (addArrayList != null && addArrayList.size() != 0) {
						dataList.addAll(changeDataType(addArrayList));
						// The whole combined list is re-sorted, so rows from the new page can land
						// between rows loaded earlier.
						dataList = SortUtil.sortListFormText(dataList);
						System.out.println(dataList);
						mAdapter.notifyDataSetChanged();
						currentPage++;
					}
					CreateProgressDialog.stopDialog();
					break;
				// A search result replaces the list, creating the adapter here if none exists yet.
				case 2 :
					if(addArrayList == null){//判断有无新数据加载
						CreateProgressDialog.stopDialog();
						Toast.makeText(CustomerListActivity.this, "加载失败，网络连接错误", Toast.LENGTH_SHORT).show();
					}else {
						if (addArrayList != null) {
							if (dataList != null && dataList.size() != 0) {
								dataList.clear();// 清空之前加载的数据
							} else {
								dataList = new ArrayList<HashMap<String, String>>();
							}
							if (mAdapter != null) {
								dataList.addAll(changeDataType(addArrayList));
							} else {
								dataList.addAll(changeDataType(addArrayList));

								mAdapter = new CustomerListViewAdapter(CustomerListActivity.this, dataList);
								// The first load failed, so the list has no adapter yet.
								customer_info_lv.setAdapter(mAdapter);
							}
							if(dataList.size()!=0){
							dataList = SortUtil.sortListFormText(dataList);
							}
							mAdapter.setCustomerDataList(dataList);
							mAdapter.notifyDataSetChanged();
							// Runs even when the search returns no rows, so after a search the
							// next scroll asks for page 2 of that search.
							currentPage++;
						}
						CreateProgressDialog.stopDialog();
					}
					break;
				// First load or refresh: the list is rebuilt from page one and a new adapter is
				// attached each time.
				case 3 :
					if(arrayList == null){
						CreateProgressDialog.stopDialog();
						Toast.makeText(CustomerListActivity.this, "获取客户列表信息失败", Toast.LENGTH_SHORT).show();
					}else if (arrayList != null) {
						// The adapter's list is only changed here on the UI thread: it is emptied or
						// created, then filled with the sorted page.
						if(dataList == null){
							dataList = new ArrayList<HashMap<String, String>>();
						}else{
						dataList.clear();
						}
						dataList.addAll(SortUtil.sortListFormText(changeDataType(arrayList)));
						mAdapter = new CustomerListViewAdapter(CustomerListActivity.this, dataList);
						customer_info_lv.setAdapter(mAdapter);
						currentPage++;
						// Cleared so that a later message 3 cannot reuse this page.
						arrayList = null;
						CreateProgressDialog.stopDialog();
					}
					break;
			}
		}
	};

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.coustomerlist);

		csi = new CallServiceImpl();

		// Views must be bound before any handler message reaches customer_info_lv; the progress
		// dialog shown below is closed by the handler.
		initView();
		mBroadCastReceiver = new CustomersBroadcastReceiver();
		registerReceiver(mBroadCastReceiver, new IntentFilter(Constant.REFRESH_DATA));
		msessionid =Constant.msessionid;
		CreateProgressDialog.showDialog(CustomerListActivity.this);
		initData();
	}

	@Override
	protected void onResume() {
		super.onResume();
	}

	@Override
	protected void onDestroy() {
		unregisterReceiver(mBroadCastReceiver);
		super.onDestroy();
	}
	/**
	 * The activity itself listens for the search button, row taps and list scrolling.
	 */
	private void initView() {
		customer_info_lv = (ListView) findViewById(R.id.listview_customers);
		customer_search_btn = (Button) findViewById(R.id.cus_search_btn);
		customer_search_et = (EditText) findViewById(R.id.cuslist_search_et);
		customer_search_btn.setOnClickListener(this);
		customer_info_lv.setOnItemClickListener(this);
		customer_info_lv.setOnScrollListener(this);
	}

	/**
	 * Resets the mode to the full list and the page to 1, fetches page one with no name filter
	 * (null) and posts message 3.
	 */
	private void initData() {
		new Thread() {
			public void run() {
				super.run();
				flag = 1;
				currentPage = 1;
				arrayList =null;
				arrayList = csi.getCustomers(msessionid, Integer.toString(currentPage), Integer.toString(pageSize), null);
				mHandler.sendEmptyMessage(3);
			};
		}.start();
	}

	/**
	 * Reads the row from the adapter's current list at the tapped position and passes its guid,
	 * phone and sex to CustomerDetailActivity.
	 */
	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
		Intent intent = new Intent();
		intent.putExtra("guid", mAdapter.getCustomerDataList().get(position).get("customer_guid"));
		intent.putExtra("phone", mAdapter.getCustomerDataList().get(position).get("customer_phone"));
		System.out.println(mAdapter.getCustomerDataList().get(position).get("customer_phone"));
		intent.putExtra("sex", mAdapter.getCustomerDataList().get(position).get("customer_sex"));
		intent.setClass(this, CustomerDetailActivity.class);
		startActivity(intent);

	}
	@Override
	public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount, int totalItemCount) {
		 this.visibleItemCount = visibleItemCount;
		 // For example, first visible row 5 with 6 rows on screen gives last visible index 10.
		 visibleLastIndex = firstVisibleItem + visibleItemCount - 1;
	}

	@Override
	public void onScrollStateChanged(AbsListView view, int scrollState) {
		System.out.println(scrollState+"state");
		// No rows were ever loaded (the first load failed): nothing to page.
		if (mAdapter == null) {
			return;
		}
		int lastIndex = mAdapter.getCount() - 1;// 数据集最后一项的索引
		// Fetches the next page only when scrolling stops with the last row visible; with 10 rows
		// loaded, lastIndex is 9 and a visible last index of 9 starts the load.
		if (scrollState == AbsListView.OnScrollListener.SCROLL_STATE_IDLE && visibleLastIndex == lastIndex) {

			CreateProgressDialog.showDialog(CustomerListActivity.this);
			new Thread() {
				public void run() {
					super.run();
					addArrayList = null;
						// Mode 1 pages the full list, mode 2 pages the search by customer_name;
						// both post message 1 so the page is appended.
						if (flag == 1) {
								addArrayList = csi.getCustomers(msessionid, Integer.toString(currentPage), Integer
									.toString(pageSize), null);
										Message msg = new Message();			
										msg.what = 1;
										mHandler.sendMessage(msg);
							
						}
						if (flag == 2) {
								addArrayList = csi.getCustomers(msessionid, Integer.toString(currentPage), Integer
										.toString(pageSize), customer_name);
									Message msg = new Message();				
									msg.what = 1;
									mHandler.sendMessage(msg);
						}
				};
			}.start();
		}
	}
	/**
	 * Maps each Customer to a row map in the same order; an empty input gives an empty list.
	 */
	private ArrayList<HashMap<String, String>> changeDataType(ArrayList<Customer> arraylist) {
		ArrayList<HashMap<String, String>> alist = new ArrayList<HashMap<String, String>>();

		for (int i = 0; i < arraylist.size(); i++) {
			HashMap<String, String> hmap = new HashMap<String, String>();

			hmap.put("customer_name", arraylist.get(i).getName());
			hmap.put("customer_phone", arraylist.get(i).getCellPhone());
			hmap.put("customer_guid", arraylist.get(i).getGuid());
			hmap.put("customer_sex", arraylist.get(i).getSex());
			alist.add(hmap);
		}
		return alist;
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
			case R.id.cus_search_btn :
				System.out.println("dianji");
				customer_name = customer_search_et.getText().toString();
				CreateProgressDialog.showDialog(CustomerListActivity.this);
				new Thread() {
					public void run() {
						super.run();
						addArrayList = null;
						currentPage = 1;
						flag = 2;
						addArrayList = csi.getCustomers(msessionid, Integer.toString(currentPage), Integer
								.toString(pageSize), customer_name);
						Message msg = new Message();
						msg.what = 2;
						mHandler.sendMessage(msg);
					};
				}.start();
				break;

		}

	}
	/**
	 * Back opens a confirm dialog: confirming logs the session out and ends the app's process,
	 * cancelling only closes the dialog; other keys get the default handling.
	 */
	@Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {      
		if (keyCode == KeyEvent.KEYCODE_BACK ) {
			String choose = getString(R.string.choose);
			String ensure_exit = getString(R.string.ensure_exit);
			String ensure = getString(R.string.ensure);
			String cancel = getString(R.string.cancel);
			AlertDialog.Builder dialog = creatDialog(choose,ensure_exit,this);
			dialog.setPositiveButton(ensure, new DialogInterface.OnClickListener(){
				@Override
				public void onClick(DialogInterface dialog, int which) {
					csi.loginOut(msessionid);
					android.os.Process.killProcess(android.os.Process.myPid());												
				}
			});
			dialog.setNegativeButton(cancel, new DialogInterface.OnClickListener(){
				@Override
				public void onClick(DialogInterface dialog, int which) {
					dialog.dismiss();
				}
			});
			dialog.create();
			dialog.show();
			// Back is handled by the dialog.
			return true;
		}
		return super.onKeyDown(keyCode, event); 
	}
	/**
	 * Returns a builder with only a title and a message; the caller adds the buttons.
	 */
	private AlertDialog.Builder creatDialog(String choose,String string, Context context) {
		AlertDialog.Builder dialog = new AlertDialog.Builder(context);
		dialog.setTitle(choose);
		dialog.setMessage(string);
		return dialog;
	}
	/**
	 * Reloads from page one when a REFRESH_DATA broadcast carries the TAG extra tab_customer; the
	 * dialog shown here is closed by message 3.
	 */
	class CustomersBroadcastReceiver extends BroadcastReceiver{
		@Override
		public void onReceive(Context context, Intent intent) {
			if(intent.getAction().equals(Constant.REFRESH_DATA))
				if (intent.getStringExtra("TAG").equals("tab_customer")) {
					CreateProgressDialog.showDialog(CustomerListActivity.this);
					initData();
				}
		}
	}
}
