/*
 * Shows two paged lists in tabs, stock orders and sales orders, fetched from a remote service
 * through CallServiceImpl on background threads. Each worker writes its result into a shared field
 * (stockList, saleList or suppliers) and posts a message code to mHandler. On the main thread, the
 * handler turns the rows into maps, binds or extends a SimpleAdapter, advances the page counter
 * and nulls the field. Date-range or supplier searches use one set of input fields whose values
 * are saved per tab, and scrolling to the last row loads the next page. A refresh broadcast resets
 * the current tab to its unfiltered first page, and tapping a row opens a detail screen with that
 * row's guid.
 */
package cn.mellerex.wangpu.ui;

import android.annotation.SuppressLint;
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
import android.widget.CompoundButton;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.RadioButton;
import android.widget.SimpleAdapter;
import android.widget.TabHost;
import android.widget.Toast;

import cn.mellerex.wangpu.client.CallServiceImpl;
import cn.mellerex.wangpu.common.Constant;
import cn.mellerex.wangpu.entity.Sale;
import cn.mellerex.wangpu.entity.Stock;
import cn.mellerex.wangpu.ui.tools.CreateDatePicker;
import cn.mellerex.wangpu.ui.tools.CreateProgressDialog;

import java.text.DecimalFormat;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;

/**
 * The activity is its own listener for clicks, radio checks, list scrolling and row taps, so each
 * callback branches on the view id.
 */
public class PaymentActivity extends Activity implements View.OnClickListener,
	CompoundButton.OnCheckedChangeListener,
	AbsListView.OnScrollListener,
	AdapterView.OnItemClickListener
{
	/**
	 * Index of the last visible row, set by onScroll and compared with the adapter's last index
	 * when scrolling stops; both lists write it, so it holds whichever list scrolled last.
	 */
	private int visibleLastIndex = 0;
	private int visibleItemCount;
	
	/**
	 * Next page number to request for each list. A fresh load or search resets it to 1, and the
	 * handler increments it after each non-empty page, so after page 1 arrives the next scroll
	 * asks for page 2.
	 */
	private int salePage = 1;
	private int stockPage = 1;
	/**
	 * Rows per request, sent to the service as a string.
	 */
	private final static int pageSize = 10;
	
	/**
	 * Tab indexes in the order initTabHost adds the tabs (stock first, so 0). salesID is also the
	 * sales type for changeDataType, while stocks use the literal 2.
	 */
	private static final int stockID = 0;
	private static final int salesID = 1;
	
	/**
	 * Copied from Constant once in onCreate and passed to every service call.
	 */
	private String msessionid;
	/**
	 * Last criteria saved per tab; they are written back into the input fields on a tab switch and
	 * nulled by the refresh broadcast, and stock paging reads the stock set.
	 */
	private String salessupp;
	private String salesstarttime;
	private String salesendtime;
	private String stocksupp;
	private String stockstarttime;
	private String stockendtime;
    
	/**
	 * Hand-off between a sales worker and the handler: null when the handler runs means the fetch
	 * failed, and the handler nulls it after use.
	 */
	private ArrayList<Sale> saleList;
	
	/**
	 * 1 until the sales tab is first opened, so sales data loads once, lazily.
	 */
	private int flag = 1;
	
	//定义stock相关值
	private ArrayList<Stock> stockList;
	
	private CallServiceImpl csi;
	/**
	 * Supplier names matching the typed text, handed to handler code 1000 for the picker dialog.
	 */
	private ArrayList<String> suppliers = null;
	
	private String[] items = null;
	
	
	private TabHost mTabHost;
	
	private LinearLayout search_by_time_lin;
	private LinearLayout search_by_supp_lin;
	
	private EditText supplier_et;
	private EditText starttime_et;
	private EditText endtime_et;
	
	/**
	 * Snapshot of the input fields that worker threads read after onClick or the picker sets them.
	 */
	private String supplier;
	private String starttime;
	private String endtime;
	
	private Button search_btn;
	
	
	private RadioButton search_by_time_rb;
	private RadioButton search_by_spporass_rb;
	
	private ListView stock_listview;
	private ListView sales_listview;
	
	/**
	 * Row maps backing the two adapters; paging appends and searches clear and refill the same
	 * list object, so notifyDataSetChanged is enough to show the change.
	 */
	private ArrayList<HashMap<String, String>> stockdataList;
	private ArrayList<HashMap<String, String>> saledataList;
	
	
	/**
	 * Sales adapter; while it is null, sales paging in onScrollStateChanged does nothing.
	 */
	private SimpleAdapter mAdapter;
	private SimpleAdapter stockAdapter;
	private RefreshPayMentReceiver refreshPayMentReceiver;
	
    
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.payment);
		msessionid = Constant.msessionid;
		csi = new CallServiceImpl();
		
		/*注册接收刷新数据的广播*/
		IntentFilter intentFilter = new IntentFilter(Constant.REFRESH_DATA);
		// Listens for Constant.REFRESH_DATA; it must stay registered until onDestroy unregisters
		// it.
		refreshPayMentReceiver = new RefreshPayMentReceiver();
		registerReceiver(refreshPayMentReceiver, intentFilter);
		
		initView();
		initTabHost();
		
		//初始化stockListview
		CreateProgressDialog.showDialog(this);
		// Only the stock tab loads at start because it is the initial tab. The dialog shown here
		// is closed by handler code 200 whether the fetch succeeds or fails.
		initStockData();
	}
	@Override
	protected void onDestroy() {
		// Pairs with the registerReceiver call in onCreate.
		unregisterReceiver(refreshPayMentReceiver);
		super.onDestroy();
	}
	/**
	 * Looks up the views and makes this activity their listener; both radio buttons report check
	 * changes, which swap the visible search rows.
	 */
	private void initView(){
		supplier_et = (EditText) findViewById(R.id.supplier_et);
		search_btn = (Button) findViewById(R.id.search_btn);
		
		
		
		search_by_time_rb = (RadioButton) findViewById(R.id.search_time);
		search_by_spporass_rb = (RadioButton) findViewById(R.id.supplierorassistant);
		
		search_by_time_lin = (LinearLayout) findViewById(R.id.se_by_time);
		search_by_supp_lin = (LinearLayout) findViewById(R.id.se_by_supplier);
		
		starttime_et = (EditText) findViewById(R.id.starttime_et);
		endtime_et = (EditText) findViewById(R.id.endtime_et);
		
		stock_listview = (ListView) findViewById(R.id.listview_stock);
		sales_listview = (ListView) findViewById(R.id.listview_sales);
		
		search_btn.setOnClickListener(this);
		search_by_time_rb.setOnClickListener(this);
		
		search_by_time_rb.setOnCheckedChangeListener(this);
		search_by_spporass_rb.setOnCheckedChangeListener(this);
		starttime_et.setOnClickListener(this);
		endtime_et.setOnClickListener(this);
		
		stock_listview.setOnScrollListener(this);
		sales_listview.setOnScrollListener(this);
		sales_listview.setOnItemClickListener(this);
		stock_listview.setOnItemClickListener(this);
	}
	/**
	 * Tab order matters: stock is added first (index 0, stockID) and sales second (index 1,
	 * salesID), which the refresh receiver compares against getCurrentTab.
	 */
	private void initTabHost(){
		mTabHost = (TabHost) findViewById(R.id.tabHost);
		mTabHost.setup();
		ImageView tab_left = new ImageView(this);
		ImageView tab_right = new ImageView(this);
		tab_left.setBackgroundDrawable(getResources().getDrawable(R.drawable.stock_widget_selector));
		tab_right.setBackgroundDrawable(getResources().getDrawable(R.drawable.sales_widget_selector));
		mTabHost.addTab(mTabHost.newTabSpec("stock")
				.setIndicator(tab_left)
				.setContent(R.id.tab2));
		mTabHost.addTab(mTabHost.newTabSpec("sales")
				.setContent(R.id.tab1)
				.setIndicator(tab_right));
		mTabHost.setCurrentTab(stockID);
		
		// On a tab switch, the shared input fields are refilled from the saved criteria of the tab
		// being entered, so each tab shows its own last search.
		mTabHost.setOnTabChangedListener(new TabHost.OnTabChangeListener() {
			
			@Override
			public void onTabChanged(String tabId) {
				if (tabId.equals("stock")) {
					clearContent();
					starttime_et.setText(stockstarttime);
					endtime_et.setText(stockendtime);
					supplier_et.setText(stocksupp);
				}
				if (tabId.equals("sales")) {
					System.out.println("sales");
					starttime_et.setText(salesstarttime);
					endtime_et.setText(salesendtime);
					supplier_et.setText(salessupp);
					// Only the first visit loads sales; flag then drops to 0, so later visits keep
					// the list already shown.
					if (flag == 1) {
						CreateProgressDialog.showDialog(PaymentActivity.this);
						initData();
						flag= 0;
					}
				}
			}
		});
	}
	/**
	 * Fetches sales page 1 with no date or supplier filter on a worker thread and posts code 100,
	 * which builds a new adapter.
	 */
	private void initData(){
		
		new Thread(){
			@Override
			public void run() {
				super.run();
				// Reset before the request so the handler's increment leaves salePage at 2 after a
				// successful first page.
				salePage = 1;
				if (saleList != null) {
					saleList = null;
				}
				saleList = csi.getSales(msessionid, String.valueOf(salePage), String.valueOf(pageSize), null, null, null);
				Message msg = new Message();
				msg.what = 100;
				mHandler.sendMessage(msg);
			}
		}.start();
		
	}
	/**
	 * Stock counterpart of initData: page 1 with no filters, posted as code 200.
	 */
	private void initStockData(){
		
		new Thread(){
			@Override
			public void run() {
				super.run();
				stockPage = 1;
				stockList = csi.getStocks(String.valueOf(stockPage), String.valueOf(pageSize),
						null, null, null, msessionid);
				System.out.println(stockList);
				Message msg = new Message();
				msg.what = 200;
				mHandler.sendMessage(msg);
			}
		}.start();
		
	}
	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.search_btn:{
			
			// Stored in fields because the worker threads started below read them later.
			starttime = starttime_et.getText().toString();
			endtime = endtime_et.getText().toString();
			supplier = supplier_et.getText().toString();
			
			/*********时间验证*********/
			SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd");
			// Rejects the search only when both fields parse as yyyy-MM-dd and the start is later,
			// e.g. start one day after end. If either field fails to parse, such as when it is
			// empty, the exception is caught and the search goes on with the raw text.
			try {
				Date d1 = sdf.parse(starttime);
				Date d2 = sdf.parse(endtime);
				if (d1.after(d2)) {
					Toast.makeText(this, "结束时间应大于起始时间", Toast.LENGTH_LONG).show();
					break;
				}
			} catch (ParseException e2) {
				e2.printStackTrace();
			}
			
			// This single dialog is closed by whichever handler code answers, or directly in the
			// empty-supplier branch below.
			CreateProgressDialog.showDialog(this);
			if (mTabHost.getCurrentTabTag().equals("sales")) {
				salessupp = supplier;
				salesstarttime = starttime;
				salesendtime = endtime;
				// Supplier mode only looks up matching names (code 1000); the list itself reloads
				// after a name is picked in createSuppListDialog.
				if (search_by_spporass_rb.isChecked() == true) {
					if (!supplier.equals("")) {
						new Thread(){
							@Override
							public void run() {
								super.run();
								suppliers = csi.getSuppliers(msessionid, supplier, null);
								mHandler.sendEmptyMessage(1000);
							}
						}.start();
					} else {
						CreateProgressDialog.stopDialog();
						Toast.makeText(this, "请输入供应商名称", Toast.LENGTH_SHORT).show();
					}
				}
				
				// Time mode requests sales page 1 with the date range and supplier text. Code 102
				// replaces the current rows rather than appending.
				if (search_by_time_rb.isChecked() == true) {
					new Thread(){
						@Override
						public void run() {
							super.run();
							salePage = 1;
							saleList = csi.getSales(msessionid, String.valueOf(salePage), String.valueOf(pageSize),
									starttime, endtime, supplier);
							Message msg = new Message();
							msg.what = 102;
							mHandler.sendMessage(msg);
						}
					}.start();
				}
				
			}
			if (mTabHost.getCurrentTabTag().equals("stock")) {
				stocksupp = supplier;
				stockstarttime = starttime;
				stockendtime = endtime;
				if (search_by_spporass_rb.isChecked() == true) {
					if (!supplier.equals("")) {
						new Thread(){
							@Override
							public void run() {
								super.run();
								
								suppliers = csi.getSuppliers(msessionid, supplier, null);
								mHandler.sendEmptyMessage(1000);
							}
						}.start();
					} else {
						CreateProgressDialog.stopDialog();
						Toast.makeText(this, "请输入供应商名称", Toast.LENGTH_SHORT).show();
					}
				}
				// Reset on the UI thread before the worker starts; the worker also nulls supplier
				// and passes null as the stock supplier, so only dates filter.
				if (search_by_time_rb.isChecked() == true) {
					stockPage = 1;
					new Thread(){
						@Override
						public void run() {
							super.run();
							supplier = null;
							stockList = csi.getStocks(String.valueOf(stockPage), String.valueOf(pageSize),
									null, starttime, endtime, msessionid);
							System.out.println(supplier+"."+starttime+"."+endtime);
							System.out.println(stockList);
							Message msg = new Message();
							msg.what = 202;
							mHandler.sendMessage(msg);
						}
					}.start();
				}
			}
			break;
		}
		// Tapping a date field clears it and opens a picker that writes the chosen date back into
		// that same field.
		case R.id.starttime_et:{
			starttime_et.setText("");
			new CreateDatePicker(this, starttime_et).showDatePickerDialog();
			break;
		}
		case R.id.endtime_et:{
			endtime_et.setText("");
			new CreateDatePicker(this, endtime_et).showDatePickerDialog();
			break;
		}
		
		}
	}
	@Override
	public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
		switch (buttonView.getId()) {
		// Time mode shows the date row, hides the supplier row and empties the supplier text.
		case R.id.search_time: {
			if (isChecked == true) {
				if (search_by_time_lin.getVisibility() == View.GONE) {
					search_by_time_lin.setVisibility(View.VISIBLE);
					search_by_supp_lin.setVisibility(View.GONE);
				}
				supplier_et.setText("");
			}
			break;
		}
		
		// Supplier mode empties all three fields before swapping which search row is visible.
		case R.id.supplierorassistant: {
			if (isChecked == true) {
				clearContent();
				search_by_time_lin.setVisibility(View.GONE);
				search_by_supp_lin.setVisibility(View.VISIBLE);
				supplier_et.setText("");
			}
			break;
		}
		}
	}
	@Override
	public void onScroll(AbsListView view, int firstVisibleItem,
			int visibleItemCount, int totalItemCount) {
		// For example, with the first visible row at 5 and 6 rows visible, the last visible index
		// is 10.
		this.visibleItemCount = visibleItemCount;
		visibleLastIndex = firstVisibleItem +visibleItemCount -1; 
	}
	@Override
	public void onScrollStateChanged(AbsListView view, int scrollState) {
		// Loads the next sales page when scrolling stops with the last loaded row visible; with 10
		// rows, lastIndex is 9, so idling with row 9 visible requests salePage.
		if (view.getId() == R.id.listview_sales && mAdapter != null) {
			int lastIndex = mAdapter.getCount() - 1; //数据集最后一项的索引
				if (scrollState == AbsListView.OnScrollListener.SCROLL_STATE_IDLE && visibleLastIndex == lastIndex) {
					// Sales paging filters by whatever the input fields hold now, unlike stock
					// paging, which uses the saved stock criteria.
					starttime = starttime_et.getText().toString();
					endtime = endtime_et.getText().toString();
					supplier = supplier_et.getText().toString();

					
					CreateProgressDialog.showDialog(this);
					new Thread(){
						@Override
						public void run() {
							super.run();
							saleList = csi.getSales(msessionid, String.valueOf(salePage), String.valueOf(pageSize), 
									starttime, endtime, supplier);
							Message msg = new Message();
							msg.what = 101;
							mHandler.sendMessage(msg);
							
						}
					}.start();
				}
			}
			// Stock paging starts under the same idle and last-row condition and appends through
			// code 201.
			if (view.getId() == R.id.listview_stock && stockAdapter != null) {
				int lastIndex = stockAdapter.getCount() - 1; //数据集最后一项的索引
				if (scrollState == AbsListView.OnScrollListener.SCROLL_STATE_IDLE && visibleLastIndex == lastIndex) {
					CreateProgressDialog.showDialog(this);
					new Thread(){
						@Override
						public void run() {
							super.run();
							// Stock paging uses the stock tab's own criteria from its last search or
							// supplier choice.
							stockList = csi.getStocks(String.valueOf(stockPage), String.valueOf(pageSize), stocksupp
									, stockstarttime, stockendtime, msessionid);
							Message msg = new Message();
							msg.what = 201;
							mHandler.sendMessage(msg);
						}
					}.start();
				}
			}
	}
	//获取获取两个列表数据AdapterList
	@SuppressWarnings("deprecation")
	private ArrayList<HashMap<String, String>> changeDataType(ArrayList<Sale> sales, ArrayList<Stock> stocks,int type){
		// Turns entities into row maps keyed by the names the adapters bind. Type salesID reads
		// only sales and type 2 reads only stocks, so the other argument may be null; any other
		// type returns an empty list.
		ArrayList<HashMap<String, String>> list = new ArrayList<HashMap<String,String>>();
		DecimalFormat df = new DecimalFormat("0.0");
		int i = 0;
		if (type == salesID) {
			for (i = 0; i < sales.size(); i++) {
				HashMap<String, String> map = new HashMap<String, String>();
				map.put("sales_listnum", sales.get(i).getCode());
				System.out.println(sales.get(i).getCode());
				map.put("sales_number", sales.get(i).getProductcount());
				// The total is parsed as a double and shown with one decimal after ¥, e.g. "12.34"
				// becomes "¥12.3". Text that is not numeric throws NumberFormatException.
				map.put("sales_total", "¥"+df.format(Double.parseDouble(sales.get(i).getTotalprice())));
				// Stored but not bound to any view; onItemClick reads it to open the detail
				// screen.
				map.put("sales_guid", sales.get(i).getGuid());
				list.add(map);
			}
		}
		if (type == 2) {
			for (i = 0; i < stocks.size(); i++) {
				HashMap<String, String> map = new HashMap<String, String>();
				map.put("stocks_listnum", stocks.get(i).getCode());
				System.out.println(stocks.get(i).getCode());
				map.put("stocks_number", stocks.get(i).getProductcount());
				map.put("stocks_total", "¥"+df.format(Double.parseDouble(stocks.get(i).getTotalprice())));
				map.put("stocks_guid", stocks.get(i).getGuid());
				list.add(map);
			}
		}
		return list;
		
	}
	/**
	 * Created during activity construction, so messages run on the main thread. Codes 100 and 200
	 * bind a first page, 101 and 201 append a page, 102 and 202 replace the rows, and 1000 shows
	 * supplier matches; each case closes the progress dialog.
	 */
	@SuppressLint("HandlerLeak")
	Handler mHandler = new Handler()
	{
		@Override
		public void handleMessage(Message msg) {
			super.handleMessage(msg);
			switch (msg.what) {
			case 100:{
				System.out.println("jaagaga");
				// A null list means the worker's fetch failed, so only an error toast is shown.
				if (saleList == null) {
					CreateProgressDialog.stopDialog();
					Toast.makeText(PaymentActivity.this, "获取销售单信息失败，网络连接错误", Toast.LENGTH_SHORT).show();
					break;
				}
				if (saleList != null) {
					saledataList = changeDataType(saleList, null,salesID);
					mAdapter = new SimpleAdapter(PaymentActivity.this, saledataList,
							R.layout.stock_list_item, 
							new String[]{"sales_listnum", "sales_number", "sales_total"}, 
							new int[]{R.id.list_number,R.id.goods_amounts,R.id.goods_value});
					
					
					sales_listview.setAdapter(mAdapter);
					// Advanced only after a page is bound; nulling saleList keeps a later message
					// from reusing these rows.
					salePage++;
					saleList = null;
				}
				CreateProgressDialog.stopDialog();
				break;
			}
			case 101:{
				if (saleList == null) {
					CreateProgressDialog.stopDialog();
					Toast.makeText(PaymentActivity.this, "加载失败，网络连接错误", Toast.LENGTH_SHORT).show();
					break;
				}
				// An empty page appends nothing and leaves salePage unchanged, so reaching the end
				// again asks for the same page.
				if (saleList.size() !=0 &&saleList != null) {
					// Inserting at the adapter's count places the new rows at the end.
					saledataList.addAll(mAdapter.getCount(),changeDataType(saleList, null,salesID));
					
					mAdapter.notifyDataSetChanged();
					salePage++;
					saleList = null;
				}
				CreateProgressDialog.stopDialog();
				break;
			}
			case 102:{
				if (saleList == null) {
					CreateProgressDialog.stopDialog();
					Toast.makeText(PaymentActivity.this, "加载失败，网络连接错误", Toast.LENGTH_SHORT).show();
					break;
				}
				if (saleList != null) {
					// The same list object is cleared and refilled so an adapter already bound to
					// it keeps working; a new adapter is built only if none is bound.
					if (saledataList != null) {
						saledataList.clear();
					}
					if (saledataList == null) {
						saledataList = new ArrayList<HashMap<String,String>>();
					}
					saledataList.addAll(changeDataType(saleList, null,salesID));
					
					if (mAdapter == null) {
						mAdapter = new SimpleAdapter(PaymentActivity.this, saledataList,
								R.layout.stock_list_item, 
								new String[]{"sales_listnum", "sales_number", "sales_total"}, 
								new int[]{R.id.list_number,R.id.goods_amounts,R.id.goods_value});
						sales_listview.setAdapter(mAdapter);
					} else {
						mAdapter.notifyDataSetChanged();
					}
					// After a search's first page, salePage becomes 2, so further scrolling
					// continues that search.
					salePage++;
					saleList = null;
				}
				CreateProgressDialog.stopDialog();
				break;
			}
			case 200:{
				if (stockList == null) {
					CreateProgressDialog.stopDialog();
					Toast.makeText(PaymentActivity.this, "获取进货单信息失败，网络连接错误", Toast.LENGTH_SHORT).show();
					break;
				}
				if (stockList != null) {
					stockdataList = changeDataType(null, stockList,2);
					stockAdapter = new SimpleAdapter(PaymentActivity.this, stockdataList,
							R.layout.stock_list_item, 
							new String[]{"stocks_listnum", "stocks_number", "stocks_total"}, 
							new int[]{R.id.list_number,R.id.goods_amounts,R.id.goods_value});
					
					
					stock_listview.setAdapter(stockAdapter);
					stockPage++;
					stockList = null;
				}
				CreateProgressDialog.stopDialog();
				break;
			}
			case 201:{
				if (stockList == null) {
					CreateProgressDialog.stopDialog();
					Toast.makeText(PaymentActivity.this, "加载失败，网络连接错误", Toast.LENGTH_SHORT).show();
					break;
				}
				// Same empty-page rule as sales: nothing is appended and stockPage stays put.
				if (stockList != null && stockList.size() !=0) {
					stockdataList.addAll(stockAdapter.getCount(),changeDataType(null, stockList,2));
					// The adapter holds stockdataList, so the list keeps its place.
					stockAdapter.notifyDataSetChanged();
					stockPage++;
					stockList = null;
				}
				CreateProgressDialog.stopDialog();
				break;
			}
			case 202:{
				if (stockList == null) {
					CreateProgressDialog.stopDialog();
					Toast.makeText(PaymentActivity.this, "加载失败，网络连接错误", Toast.LENGTH_SHORT).show();
					break;
				}
				if (stockList != null) {
					System.out.println("clear");
					// As in code 102, an existing list is cleared in place so the bound adapter
					// sees the new rows.
					if (stockdataList == null) {
						stockdataList = new ArrayList<HashMap<String,String>>();
					} else {
						stockdataList.clear();
					}
					stockdataList.addAll(changeDataType(null, stockList,2));
					
					if (stockAdapter == null) {
						stockAdapter = new SimpleAdapter(PaymentActivity.this, stockdataList,
								R.layout.stock_list_item, 
								new String[]{"stocks_listnum", "stocks_number", "stocks_total"}, 
								new int[]{R.id.list_number,R.id.goods_amounts,R.id.goods_value});
						
						
						stock_listview.setAdapter(stockAdapter);
					} else {
						stockAdapter.notifyDataSetChanged();
					}
					stockPage++;
					stockList = null;
				}
				CreateProgressDialog.stopDialog();
				break;
			}
			case 1000:
				
				// With no matches, only a toast appears; otherwise the names go to the picker
				// dialog.
				if (suppliers == null || suppliers.size() == 0) {
					Toast.makeText(PaymentActivity.this, "没有查询到相关供应商", Toast.LENGTH_SHORT).show();
				} else {
					items = new String[suppliers.size()];
					createSuppListDialog(PaymentActivity.this, suppliers.toArray(items));
					suppliers = null;
				}
				CreateProgressDialog.stopDialog();
				break;
			}
			
		}
	};
	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
		// A sales row opens SaleDetailActivity and a stock row opens StockDetailActivity, each
		// with that row's guid as an extra.
		if (parent.getId() == R.id.listview_sales) {
			Intent intent = new Intent();
			// The row position indexes the data list backing the adapter.
			intent.putExtra("sales_guid", saledataList.get(position).get("sales_guid"));
			intent.setClass(this, SaleDetailActivity.class);
			startActivity(intent);
		}
		if (parent.getId() == R.id.listview_stock) {
			Intent intent = new Intent();
			intent.putExtra("stocks_guid", stockdataList.get(position).get("stocks_guid"));
			intent.setClass(this, StockDetailActivity.class);
			startActivity(intent);
		}
	}
	
	

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		// Back asks for confirmation; confirming kills the whole process instead of finishing just
		// this activity.
		if (keyCode == KeyEvent.KEYCODE_BACK) {
			System.out.println("back");
			String choose = getString(R.string.choose);
			String ensure_exit = getString(R.string.ensure_exit);
			String ensure = getString(R.string.ensure);
			String cancel = getString(R.string.cancel);
			
			AlertDialog.Builder dialog = creatDialog(choose,ensure_exit,this);
			dialog.setPositiveButton(ensure, new DialogInterface.OnClickListener() {

				@Override
				public void onClick(DialogInterface dialog, int which) {
					android.os.Process.killProcess(android.os.Process.myPid());
				}
			});
			dialog.setNegativeButton(cancel, new DialogInterface.OnClickListener() {
				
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
	
	//创建一个简单对话框并返回
	private AlertDialog.Builder creatDialog(String title, String message, Context context){
		// Returned unbuilt so the caller can add its own buttons before showing it.
		AlertDialog.Builder dialog = new AlertDialog.Builder(context);
		dialog.setTitle(title);
		dialog.setMessage(message);
		return dialog;
	}
	
	//广播 刷新搜索状态队列
	class RefreshPayMentReceiver extends BroadcastReceiver {
		@Override
		public void onReceive(Context context, Intent intent) {
			//根据intent区分广播来源
			if (intent.getAction().equals(Constant.REFRESH_DATA) && intent.getStringExtra("TAG").equals("tab_payment")) {
				clearContent();
				// Only the current tab is reset: its saved criteria and adapter reference are
				// cleared, then page 1 reloads unfiltered.
				if (mTabHost.getCurrentTab() == salesID) {
					salesstarttime = null;
					salesendtime = null;
					salessupp = null;
					
					// While mAdapter is null, sales paging stays off until code 100 binds a new
					// adapter.
					if (mAdapter != null) {
						mAdapter = null;
					}
					
					CreateProgressDialog.showDialog(PaymentActivity.this);
					initData();
				}
				if (mTabHost.getCurrentTab() == stockID) {
					stockstarttime = null;
					stockendtime = null;
					stocksupp = null;
					
					if (stockAdapter != null) {
						stockAdapter = null;
					}
					CreateProgressDialog.showDialog(PaymentActivity.this);
					initStockData();
					System.out.println("?????????");
				}
			}
			
		}
	}
	//清空条件搜索关键词队列
	private void clearContent(){
		starttime_et.setText(""); // 输入框清空
		endtime_et.setText(""); // 输入框清空
		supplier_et.setText(""); // 输入框清空
	}
	private void createSuppListDialog(Context context, final String[] items)
	{
		// Lists the matched suppliers. Picking one fills the supplier field, nulls the shared
		// dates so only the supplier filters, and reloads page 1 of the current tab.
		AlertDialog.Builder builder = new AlertDialog.Builder(context);
		builder.setTitle("选择供应商");
		builder.setItems(items, new DialogInterface.OnClickListener() {

			@Override
			public void onClick(DialogInterface dialog, int which) {
				supplier = items[which];
				supplier_et.setText(supplier);
				supplier_et.clearFocus();
				starttime = null; // 置空保证supplier条件生效
				endtime = null;
				// The stock branch saves stocksupp so later stock paging keeps filtering by this
				// supplier; results come back as code 202.
				if (mTabHost.getCurrentTabTag().equals("stock")) {
					stocksupp = supplier;
					new Thread(){
						@Override
						public void run() {
							super.run();
							stockPage = 1;
							System.out.println(supplier);
							stockList = csi.getStocks(String.valueOf(stockPage), String.valueOf(pageSize), supplier
									, starttime, endtime, msessionid);
							System.out.println(stockList);
							System.out.println(msessionid);
							Message msg = new Message();
							msg.what = 202;
							mHandler.sendMessage(msg);
						}
					}.start();
				}
				// The sales branch saves no sales criteria; sales paging keeps the supplier only
				// because it reads supplier_et, which now holds the picked name.
				if (mTabHost.getCurrentTabTag().equals("sales")) {
					new Thread(){
						@Override
						public void run() {
							super.run();
							salePage = 1;
							System.out.println(supplier);
							saleList = csi.getSales(msessionid, String.valueOf(salePage), String.valueOf(pageSize),
									starttime, endtime, supplier);
							System.out.println(saleList);
							System.out.println(msessionid);
							Message msg = new Message();
							msg.what = 102;
							mHandler.sendMessage(msg);
						}
					}.start();
				}
				
			}
		});
		// Cancel only closes the dialog; the supplier field keeps the typed text.
		builder.setNegativeButton("取消", new DialogInterface.OnClickListener() {
			
			@Override
			public void onClick(DialogInterface dialog, int which) {

				
			}
		});
		
		//显示出该对话框
		AlertDialog dialog = builder.create();
		dialog.show();
		
	}
}
