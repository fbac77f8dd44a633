/*
 * Shows a four-tab statistics screen: a sales list, a product inventory list, call records and SMS
 * records, with four sub-tabs each for calls and SMS. Every list is loaded ten rows at a time. A
 * worker thread asks CallServiceImpl for one page, stores the result in a field and posts a
 * numeric code to mHandler. On the UI thread the handler attaches a new adapter for a first page,
 * or redraws for a later page or a search. Paging starts when a list comes to rest on its last
 * row, and searching starts from the search button. Page counters and the shared
 * starttime/endttime range are fields that every path reads and writes. A REFRESH_DATA broadcast
 * reloads whichever tab is showing.
 */
package cn.mellerex.wangpu.ui;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.IntentFilter;
import android.graphics.Color;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.View.OnClickListener;
import android.widget.AbsListView;
import android.widget.AbsListView.OnScrollListener;
import android.widget.AdapterView;
import android.widget.AdapterView.OnItemClickListener;
import android.widget.Button;
import android.widget.CompoundButton;
import android.widget.CompoundButton.OnCheckedChangeListener;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.RadioButton;
import android.widget.SimpleAdapter;
import android.widget.TabHost;
import android.widget.TabHost.OnTabChangeListener;
import android.widget.TextView;
import android.widget.Toast;

import cn.mellerex.wangpu.client.CallServiceImpl;
import cn.mellerex.wangpu.common.Constant;
import cn.mellerex.wangpu.entity.Call;
import cn.mellerex.wangpu.entity.Product;
import cn.mellerex.wangpu.entity.SMS;
import cn.mellerex.wangpu.entity.Sale;
import cn.mellerex.wangpu.tools.FirstEndOfMonth;
import cn.mellerex.wangpu.tools.SortUtil;
import cn.mellerex.wangpu.tools.TimeUtil;
import cn.mellerex.wangpu.ui.tools.CallListAdapter;
import cn.mellerex.wangpu.ui.tools.CreateDatePicker;
import cn.mellerex.wangpu.ui.tools.CreateProgressDialog;
import cn.mellerex.wangpu.ui.tools.CustomDatePickerDialog;
import cn.mellerex.wangpu.ui.tools.InventoryListAdapter;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.HashMap;

/**
 * Implements four listener interfaces, so each of onItemClick, onScroll, onScrollStateChanged,
 * onCheckedChanged and onClick serves several views and branches on the view id or on the current
 * tab tag.
 */
public class StatisticsActivity extends Activity implements OnItemClickListener,OnScrollListener,
				OnCheckedChangeListener,OnClickListener {

	
	/**
	 * List views for the four SMS sub-tabs: all, in, out and the one tagged smswait, whose layout
	 * id is listview_smsno.
	 */
	private ListView sms_all_lv,sms_in_lv,sms_out_lv,sms_wait_lv;
	/**
	 * Page number to request next for each SMS sub-tab. A fresh load sets it to 1, and each
	 * successful page raises it by one, so after the first page it holds 2.
	 */
	private int smsallPage,smsinPage,smsoutPage,smswaitPage;
	/**
	 * Row maps for the in-SMS list. They are built before the handler runs and are then the data
	 * behind smsinAdapter.
	 */
	private ArrayList<HashMap<String, String>> smsinArrayList;
	private SimpleAdapter smsallAdapter,smsinAdapter,smsoutAdapter,smswaitAdapter;

	private EditText search_edit;
	private EditText starttime_edit, endtime_edit;
	private Button search_btn;
	private RadioButton radioButton_left, radioButton_right;
	private LinearLayout sta_search1_lin, sta_search2_lin;
	
	/**
	 * Tags of the main tabs. They are added in this order, so the receiver's getCurrentTab()
	 * indices are 0 sales, 1 inventory, 2 call and 3 SMS.
	 */
	private static final String FEAT_TAG = "feat";
	private static final String INVENTORY_TAG = "inventory";
	private static final String CALL_TAG = "call";
	private static final String SMS_TAG = "sms";

	/**
	 * Call sub-tab tags, added in this order, so their indices are 0 all, 1 out, 2 in and 3 no.
	 */
	private static final String CALLALL_TAG = "callall";
	private static final String CALLOUT_TAG = "callout";
	private static final String CALLIN_TAG = "callin";
	private static final String CALLNO_TAG = "callno";
	
	/**
	 * SMS sub-tab tags, added in this order, so their indices are 0 all, 1 in, 2 out and 3 wait.
	 */
	private static final String SMSALL_TAG = "smsall";
	private static final String SMSIN_TAG = "smsin";
	private static final String SMSOUT_TAG = "smsout";
	private static final String SMSWAIT_TAG = "smswait";

	/**
	 * Next page to request for each call sub-tab. They work the same way as the SMS counters.
	 */
	private int callallPage, callinPage, calloutPage, callnoPage;
	private TabHost tabHost,callTabHost,smsTabHost;
	private ListView feat_lv, inventory_lv, callin_lv, callout_lv, allcall_lv, nocall_lv;
	/**
	 * starttime and endttime are one date range shared by the sales search and by every call and
	 * SMS sub-tab, and opening a sub-tab for the first time clears it to null. The other four
	 * fields hold the call and SMS ranges the user last searched, so they can be written back into
	 * the edit boxes when the tab is shown again.
	 */
	private String starttime, endttime,callstarttime,callendtime,smsstarttime,smsendtime;
	// the range of the sales list on screen, which its later pages keep
	private String featstarttime, featendtime;
	
	/**
	 * Next sales page to request. It is set to 1 before a fresh or searched load.
	 */
	private int salesPage;
	/**
	 * Row lists that back the adapters. They are changed in place, with clear or addAll, and the
	 * adapter is then notified, so the same list object must stay attached to the adapter.
	 */
	private ArrayList<HashMap<String, String>> featArrayList,
	callinArrayList, calloutArrayList, callnoArrayList;
	private ArrayList<HashMap<String, String>> smsallArrayList,smsoutArrayList,smswaitArrayList;
	/**
	 * Raw page results from getSmses. The handler sets each to null once it has used it, so a null
	 * seen by the handler means the last fetch returned nothing.
	 */
	private ArrayList<SMS> smsallList,smsinList,smsoutList,smswaitList;
	private SimpleAdapter featAdapter;
	private CallListAdapter callinAdapter, calloutAdapter, callnoAdapter;
	/**
	 * Service client. Every fetch through it runs on a worker thread, never on the UI thread.
	 */
	private CallServiceImpl csi;
	/**
	 * Session id, copied once in onCreate and passed with every request.
	 */
	private String msessionid;
	/**
	 * Rows per requested page. It is the pagesize argument of every service call.
	 */
	private static final int pagesize = 10;
	private Button sort_btn;
	/**
	 * Query text last used on the sales, call and SMS tabs. It is written back into search_edit
	 * when the tab is shown again. While null, a sales load passes no date.
	 */
	private String featDay,featMonth,callDay,smsDay;
	/**
	 * Result of the last getSales call. It is null again after the handler has used it.
	 */
	private ArrayList<Sale> salesList;

	private CallListAdapter callListAdapter;
	/**
	 * Raw page results from getCalls, one per call sub-tab. A null seen by the handler means the
	 * fetch failed.
	 */
	private ArrayList<Call> allcallList,outcallList,incallList,nocallList;
	/**
	 * Row maps behind callListAdapter, the all-calls list.
	 */
	private ArrayList<HashMap<String, String>> callArrayList;
	private TextView total_tv;
	private View total_item_view;

	/**
	 * productList backs the inventory adapter. addproductList holds the newest page from invData
	 * until the handler merges it into productList.
	 */
	private ArrayList<Product> productList, addproductList;
	private InventoryListAdapter iLAdapter;
	/**
	 * Next inventory page to request. It is reset to 1 before each search, filter change or
	 * refresh.
	 */
	private int inventorycurrentPage = 1;
	/**
	 * Product search filters and the stock filter. invData passes them with every page, so paging
	 * through a search keeps its filter. stockIsOut is either "1" or null.
	 */
	private String productCode;
	private String productName;
	private String stockIsOut;
	/**
	 * Index of the last visible row of whichever list scrolled most recently. One value is shared
	 * by all lists.
	 */
	private int visibleLastIndex = 0; 
	private int visibleItemCount;
	/**
	 * Toggle for the sort button. At 1 the next press applies the stockIsOut filter, and at 0 the
	 * next press removes it.
	 */
	private int isShowStockOut = 1;
	private boolean totalIsV = true;
	/**
	 * Receiver registered in onCreate and unregistered in onDestroy.
	 */
	private StatisticsRefreshBroadReceiver refreshReceiver;
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.statistics);
		
		csi = new CallServiceImpl();
		
		msessionid = Constant.msessionid;
		
		// initView must run before the tab hosts are set up, because initMainTabHost and its
		// listener use search_edit, the radio buttons and the search rows that initView looks up.
		initView();
		
		//注册广播
					IntentFilter mFilter = new IntentFilter(Constant.REFRESH_DATA);
					// Refresh broadcasts reach the receiver only between this call and the
					// unregister in onDestroy.
					registerReceiver(refreshReceiver = new StatisticsRefreshBroadReceiver(), mFilter);
		
		
		initMainTabHost();
		
		initCallTabHost();
		initSMSTabHost();
		// First sales load. featDay is still null at this point, so the request carries no date
		// range.
		initPerforData();
	}

	@Override
	protected void onDestroy() {
		// Pairs with the registerReceiver call in onCreate.
		unregisterReceiver(refreshReceiver);
		super.onDestroy();
	}

	/**
	 * Builds the four main tabs with text-view indicators. The selected tab gets white text and
	 * the others black. Changing tab adapts the shared search bar and lazily loads the inventory
	 * and call lists.
	 */
	private void initMainTabHost() {
		tabHost = (TabHost)findViewById(R.id.tabhost_sta);
		tabHost.setup();

		final TextView feat_tab = new TextView(this);
		final TextView inventory_tab = new TextView(this);
		final TextView call_tab = new TextView(this);
		final TextView sms_tab = new TextView(this);
		
		
		feat_tab.setText(getText(R.string.yejibaobiao));
		feat_tab.setTextSize(15);
		feat_tab.setTextColor(Color.WHITE);
		feat_tab.setGravity(Gravity.CENTER);
		// The sales tab takes its date from a picker opened in onClick, so the box is not typed
		// into.
		search_edit.setFocusable(false);
		
		inventory_tab.setText(getText(R.string.shangpingkucun));
		inventory_tab.setTextSize(15);
		inventory_tab.setTextColor(Color.BLACK);
		inventory_tab.setGravity(Gravity.CENTER);
		
		call_tab.setText(getText(R.string.callrecord));
		call_tab.setTextSize(15);
		call_tab.setTextColor(Color.BLACK);
		call_tab.setGravity(Gravity.CENTER);
		
		sms_tab.setText(getText(R.string.smsrecord));
		sms_tab.setTextSize(15);
		sms_tab.setTextColor(Color.BLACK);
		sms_tab.setGravity(Gravity.CENTER);
		
		feat_tab.setBackgroundDrawable(getResources().getDrawable(R.drawable.feat_widget_selector));
		inventory_tab.setBackgroundDrawable(getResources().getDrawable(R.drawable.inventory_widget_selector));
		call_tab.setBackgroundDrawable(getResources().getDrawable(R.drawable.call_widget_selector));
		sms_tab.setBackgroundDrawable(getResources().getDrawable(R.drawable.sms_widget_selector));

		
		// Each tab's content is an existing layout child, so every list view stays alive while its
		// tab is hidden.
		tabHost.addTab(tabHost.newTabSpec(FEAT_TAG)
				.setIndicator(feat_tab)
				.setContent(R.id.tab1_sta));
		tabHost.addTab(tabHost.newTabSpec(INVENTORY_TAG)
				.setIndicator(inventory_tab)
				.setContent(R.id.tab2_sta));
		tabHost.addTab(tabHost.newTabSpec(CALL_TAG)
				.setIndicator(call_tab)
				.setContent(R.id.tab3_sta));
		tabHost.addTab(tabHost.newTabSpec(SMS_TAG)
				.setIndicator(sms_tab)
				.setContent(R.id.tab4_sta));
		tabHost.setCurrentTab(0);
		tabHost.setOnTabChangedListener(new OnTabChangeListener() {

			@Override
			public void onTabChanged(String tabId) {
				// All labels go back to black first, so only the newly selected tab ends up white.
				feat_tab.setTextColor(Color.BLACK);
				inventory_tab.setTextColor(Color.BLACK);
				call_tab.setTextColor(Color.BLACK);
				sms_tab.setTextColor(Color.BLACK);

				// Sales tab: the radio buttons become day and month choices, and the remembered
				// day or month text is put back.
				if(tabId.equals(FEAT_TAG)) {
					feat_tab.setTextColor(Color.WHITE);
					radioButton_left.setText(getText(R.string.searchbyday));
					radioButton_right.setText(getText(R.string.searchbymonth));
					sta_search1_lin.setVisibility(View.VISIBLE);
					sta_search2_lin.setVisibility(View.GONE);
					search_edit.setFocusable(false);
					if(radioButton_left.isChecked()) {
						search_edit.setText(featDay);
					} else {
						search_edit.setText(featMonth);
					}
					
				}
				
				// Inventory tab: the search is typed, code on the left and name on the right, so
				// the box is made focusable and given focus.
				if(tabId.equals(INVENTORY_TAG)) {
					inventory_tab.setTextColor(Color.WHITE);
					radioButton_left.setText(getText(R.string.searchbyPcode));
					radioButton_right.setText(getText(R.string.searchbyPname));
					sta_search1_lin.setVisibility(View.VISIBLE);
					sta_search2_lin.setVisibility(View.GONE);
					search_edit.setFocusableInTouchMode(true);
					search_edit.setFocusable(true);
					search_edit.requestFocus();
					if(radioButton_left.isChecked()) {
						search_edit.setText(productCode);
					} else {
						search_edit.setText(productName);
					}
					
					// Only the first visit loads data, because iLAdapter stays non-null
					// afterwards. The first load uses page 1 with no filters and is handled by
					// code 200.
					if(iLAdapter == null) {
						CreateProgressDialog.showDialog(StatisticsActivity.this);
						clearContent();
						productCode = null;
						productName = null;
						new Thread() {
							@Override
							public void run() {
								super.run();
								inventorycurrentPage = 1;
								productList = csi.getProducts(String.valueOf(inventorycurrentPage), 
										String.valueOf(pagesize), msessionid, null, null, null);
								mHandler.sendEmptyMessage(200);
							}
						}.start();
					}					
				}
				
				// Call tab: the remembered day or range goes back into the boxes. If the all-calls
				// sub-tab is showing and has never loaded, its first page is fetched with a
				// cleared range.
				if(tabId.equals(CALL_TAG)) {
					call_tab.setTextColor(Color.WHITE);
					radioButton_left.setText(getText(R.string.searchbyDday));
					radioButton_right.setText(getText(R.string.searchbyDdays));
					search_edit.setFocusable(false);
					if(radioButton_left.isChecked()) {
						search_edit.setText(callDay);
					} else {
						starttime_edit.setText(callstarttime);
						endtime_edit.setText(callendtime);
					}

					if(tabHost.getCurrentTabTag().equals(CALL_TAG)) {
						if(callTabHost.getCurrentTabTag().endsWith(CALLALL_TAG)) {
							if(callListAdapter == null) {
								setVariableCallall();
								CreateProgressDialog.showDialog(StatisticsActivity.this);
								callAllData(starttime, endttime, 301);									
							}

						}
					}
				}
				
				// SMS tab: the same as the call tab, but the all-SMS sub-tab is loaded through
				// code 40.
				if(tabId.equals(SMS_TAG)) {
					sms_tab.setTextColor(Color.WHITE);
					radioButton_left.setText(getText(R.string.searchbyDday));
					radioButton_right.setText(getText(R.string.searchbyDdays));
					search_edit.setFocusable(false);
					if(radioButton_left.isChecked()) {
						search_edit.setText(smsDay);
					} else {
						starttime_edit.setText(smsstarttime);
						endtime_edit.setText(smsendtime);
					}
					
					if(tabHost.getCurrentTabTag().equals(SMS_TAG)) {
						if(smsTabHost.getCurrentTabTag().endsWith(SMSALL_TAG)) {
							if(smsallAdapter == null) {
								
								setVariableSmsall();
								
								CreateProgressDialog.showDialog(StatisticsActivity.this);
								
								smsAllData(starttime, endttime, 40);
								
							}
						}
					}
				}
			}

		});
	}

	/**
	 * Builds the four call sub-tabs. Their indicators carry only background drawables.
	 */
	private void initCallTabHost() {
		
		// 通话记录tabhost
		callTabHost = (TabHost)findViewById(R.id.tabHost_call);
		callTabHost.setup();
		
		TextView callall_tab = new TextView(this);
		TextView callout_tab = new TextView(this);
		TextView callin_tab = new TextView(this);
		TextView callno_tab = new TextView(this);

		callall_tab.setBackgroundDrawable(getResources().getDrawable(R.drawable.callall_widget_selector));
		callout_tab.setBackgroundDrawable(getResources().getDrawable(R.drawable.callout_widget_selector));
		callin_tab.setBackgroundDrawable(getResources().getDrawable(R.drawable.callin_widget_selector));
		callno_tab.setBackgroundDrawable(getResources().getDrawable(R.drawable.callno_widget_selector));
		
		
		callTabHost.addTab(callTabHost.newTabSpec(CALLALL_TAG)
				.setIndicator(callall_tab)
				.setContent(R.id.tab1_call));
		callTabHost.addTab(callTabHost.newTabSpec(CALLOUT_TAG)
				.setIndicator(callout_tab)
				.setContent(R.id.tab2_call));
		callTabHost.addTab(callTabHost.newTabSpec(CALLIN_TAG)
				.setIndicator(callin_tab)
				.setContent(R.id.tab3_call));
		callTabHost.addTab(callTabHost.newTabSpec(CALLNO_TAG)
				.setIndicator(callno_tab)
				.setContent(R.id.tab4_call));
		callTabHost.setCurrentTab(0);
		// Each sub-tab fetches its first page only while its adapter is null. Later visits keep
		// the rows already loaded.
		callTabHost.setOnTabChangedListener(new OnTabChangeListener() {

			@Override
			public void onTabChanged(String tabId) {
				
				if(tabId.equals(CALLALL_TAG)) {
					if(callListAdapter == null) {
						// The range is cleared and the boxes are emptied, so the sub-tab starts
						// unfiltered and the boxes match that.
						clearContent();
						setVariableCallall();						
					CreateProgressDialog.showDialog(StatisticsActivity.this);
					callAllData(starttime, endttime, 301);
					}
				}
				
				if(tabId.equals(CALLOUT_TAG)) {
					if(calloutAdapter == null) {
						clearContent();
						starttime = null;
						endttime = null;
						calloutPage = 1;
						calloutArrayList = null;
					CreateProgressDialog.showDialog(StatisticsActivity.this);
					callOutData(starttime, endttime, 302);
					}
				}
				
				if(tabId.equals(CALLIN_TAG)) {
					if(callinAdapter == null) {
					CreateProgressDialog.showDialog(StatisticsActivity.this);
					clearContent();
					starttime = null;
					endttime = null;
					callinPage = 1;
					callinArrayList = null;
					callInData(starttime, endttime, 303);
					}
				}

				if(tabId.equals(CALLNO_TAG)) {
					if(callnoAdapter == null) {
					CreateProgressDialog.showDialog(StatisticsActivity.this);
					clearContent();
					starttime = null;
					endttime = null;
					callnoPage = 1;
					callnoArrayList = null;
					callNoData(starttime, endttime, 304);
					}
				}
			}
		});		
	}
	
	/**
	 * Builds the four SMS sub-tabs, which load lazily just like the call sub-tabs.
	 */
	private void initSMSTabHost() {
		
		smsTabHost = (TabHost) findViewById(R.id.tabHost_sms);		
		smsTabHost.setup();
		
		TextView smsall_tab = new TextView(this);
		TextView smsin_tab = new TextView(this);
		TextView smsout_tab = new TextView(this);
		TextView smswait_tab = new TextView(this);
		
		smsall_tab.setBackgroundDrawable(getResources().getDrawable(R.drawable.smsall_widget_selector));
		smsin_tab.setBackgroundDrawable(getResources().getDrawable(R.drawable.smsin_widget_selector));
		smsout_tab.setBackgroundDrawable(getResources().getDrawable(R.drawable.smsout_widget_selector));
		smswait_tab.setBackgroundDrawable(getResources().getDrawable(R.drawable.smswait_widget_selector));
		
		smsTabHost.addTab(smsTabHost.newTabSpec(SMSALL_TAG)
				.setIndicator(smsall_tab)
				.setContent(R.id.tab0_sms));
		smsTabHost.addTab(smsTabHost.newTabSpec(SMSIN_TAG)
				.setIndicator(smsin_tab)
				.setContent(R.id.tab1_sms));
		smsTabHost.addTab(smsTabHost.newTabSpec(SMSOUT_TAG)
				.setIndicator(smsout_tab)
				.setContent(R.id.tab2_sms));
		smsTabHost.addTab(smsTabHost.newTabSpec(SMSWAIT_TAG)
				.setIndicator(smswait_tab)
				.setContent(R.id.tab3_sms));
		
		smsTabHost.setCurrentTab(0);
		smsTabHost.setOnTabChangedListener(new OnTabChangeListener() {
			
			@Override
			public void onTabChanged(String tabId) {
				
				if(tabId.equals(SMSALL_TAG)) {
					if(smsallAdapter == null) {
						clearContent();
						setVariableSmsall();													
					CreateProgressDialog.showDialog(StatisticsActivity.this);
					smsAllData(starttime, endttime, 40);
					}
				}
				
				if(tabId.equals(SMSIN_TAG)) {
					if(smsinAdapter == null) {
						clearContent();
						starttime = null;
						endttime = null;
						smsinPage = 1;
						smsinArrayList = null;
					CreateProgressDialog.showDialog(StatisticsActivity.this);
					smsInData(starttime, endttime, 401);
					}
				}
				
				if(tabId.equals(SMSOUT_TAG)) {
					if(smsoutAdapter == null) {
						clearContent();
						starttime = null;
						endttime = null;
						smsoutPage = 1;
						smsoutArrayList = null;
						CreateProgressDialog.showDialog(StatisticsActivity.this);
					// The nulls passed here are the same values the two range fields were just set
					// to.
					smsOutData(null, null, 402);
					}
				}

				if(tabId.equals(SMSWAIT_TAG)) {
					if(smswaitAdapter == null) {
						clearContent();
						starttime = null;
						endttime = null;
						smswaitPage = 1;
						smswaitArrayList = null;
						CreateProgressDialog.showDialog(StatisticsActivity.this);
					smsWaitData(starttime, endttime, 403);
					}
				}
			}
		});
		
	}
	
	/**
	 * Looks up the views and attaches this activity as their listener.
	 */
	private void initView() {
		search_btn = (Button) this.findViewById(R.id.sta_search_btn);
		
		search_edit = (EditText) this.findViewById(R.id.sta_search_et);
		starttime_edit = (EditText) this.findViewById(R.id.sta_starttime_et);
		endtime_edit = (EditText) this.findViewById(R.id.sta_endtime_et);
		
		search_edit.setOnClickListener(this);
		starttime_edit.setOnClickListener(this);
		endtime_edit.setOnClickListener(this);
		
		radioButton_left = (RadioButton) this.findViewById(R.id.radiobtn_left);
		radioButton_right = (RadioButton) this.findViewById(R.id.radiobtn_right);
		
		feat_lv = (ListView) this.findViewById(R.id.listview_perfor);
		inventory_lv = (ListView) this.findViewById(R.id.listview_inventory);
		allcall_lv = (ListView) this.findViewById(R.id.listview_allcall);
		callout_lv = (ListView) this.findViewById(R.id.listview_callout);
		callin_lv = (ListView) this.findViewById(R.id.listview_callin);
		nocall_lv = (ListView) this.findViewById(R.id.listview_callno);
		
		sms_all_lv = (ListView) this.findViewById(R.id.listview_smsall);
		sms_in_lv = (ListView) this.findViewById(R.id.listview_smsin);
		sms_out_lv = (ListView) this.findViewById(R.id.listview_smsout);
		sms_wait_lv = (ListView) this.findViewById(R.id.listview_smsno);
		
		// The sales list and the four SMS lists listen for both scrolls and clicks. The inventory
		// and call lists listen only for scrolls.
		feat_lv.setOnScrollListener(this);
		inventory_lv.setOnScrollListener(this);
		feat_lv.setOnItemClickListener(this);
		
		allcall_lv.setOnScrollListener(this);
		callout_lv.setOnScrollListener(this);
		callin_lv.setOnScrollListener(this);
		nocall_lv.setOnScrollListener(this);
		
		sms_all_lv.setOnScrollListener(this);
		sms_all_lv.setOnItemClickListener(this);
		sms_in_lv.setOnScrollListener(this);
		sms_in_lv.setOnItemClickListener(this);
		sms_out_lv.setOnScrollListener(this);
		sms_out_lv.setOnItemClickListener(this);
		sms_wait_lv.setOnScrollListener(this);
		sms_wait_lv.setOnItemClickListener(this);
		
		search_btn.setOnClickListener(this);
		
		sta_search1_lin = (LinearLayout) this.findViewById(R.id.sta_search_1);
		sta_search2_lin = (LinearLayout) this.findViewById(R.id.sta_search_2);
		
		radioButton_left.setOnCheckedChangeListener(this);
		radioButton_right.setOnCheckedChangeListener(this);
		
		sort_btn = (Button) this.findViewById(R.id.sort_btn);
		sort_btn.setOnClickListener(this);
		
	}
	
	/**
	 * Loads page 1 of sales for the day in featDay and records that day as the range for later
	 * pages. The handler answers with code 100, which builds a new adapter.
	 */
	private void initPerforData() {
		salesPage = 1;
		// Later sales pages requested from onScrollStateChanged use these two fields, so they stay
		// within the same day.
		featstarttime = featDay;
		featendtime = featDay;
		new Thread() {
			@Override
			public void run() {
				super.run();
				if(salesList != null) {
					salesList = null;
				}
				salesList = csi.getSales(msessionid,
						String.valueOf(salesPage), String.valueOf(pagesize), featDay, featDay,
						null);
				// Posted even when getSales returned null. Case 100 treats that null as a failure.
				mHandler.sendEmptyMessage(100);
			}
		}.start();
	}

	/**
	 * Runs on the main thread, since it is built while the activity is created. Its codes follow
	 * one pattern per list: a base code attaches a new adapter for a first page, a code ending in
	 * 1 redraws after a scroll-loaded page, and a code ending in 2 redraws after a search. The
	 * sales and inventory pages are merged into rows here. For calls and SMS the row lists were
	 * already changed by the fetch method.
	 */
	Handler mHandler = new Handler(){
		public void handleMessage(android.os.Message msg) {
			super.handleMessage(msg);

			switch(msg.what) {
			// Stock-filter result from the sort button. The list contents are replaced with the
			// new page, sorted with SortUtil when it is non-empty.
			case 20:
				if(addproductList == null) {
					CreateProgressDialog.stopDialog();
					Toast.makeText(StatisticsActivity.this, "加载失败，网络连接错误", Toast.LENGTH_SHORT).show();
				} else {
				if(addproductList != null) {
					if(productList != null) {
						productList.clear();
					} else {
						productList = new ArrayList<Product>();
					}
					if(addproductList.size() != 0) {
						addproductList = SortUtil.sortListMinToMax(addproductList);
					}
					productList.addAll(addproductList);
					iLAdapter.notifyDataSetChanged();
					// The page counter advances only when a page arrived, so a failed load is
					// requested again on the next try.
					inventorycurrentPage++;
					addproductList = null;
				}
				CreateProgressDialog.stopDialog();
			}
				break;
			// First sales page. Rows and adapter are rebuilt from scratch and bound to
			// perfor_number and perfor_value.
			case 100:
				if(salesList == null) {
					CreateProgressDialog.stopDialog();
					Toast.makeText(StatisticsActivity.this, "获取业务报表信息失败，网络连接错误", Toast.LENGTH_SHORT).show();
				} else {
					if(featAdapter != null) {
						featAdapter = null;
					}
					if(featArrayList != null) {
						featArrayList = null;
					}
					// Type 3 reads only the sales argument. The other two may be null.
					featArrayList = changeDataType(null, null, salesList, 3);

					featAdapter = new SimpleAdapter(StatisticsActivity.this,
							featArrayList,
							R.layout.perfor_list_item, 
							new String[]{"sales_code","sales_value"},
							new int[]{R.id.perfor_number, R.id.perfor_value});
					feat_lv.setAdapter(featAdapter);
					// After page 1 the counter is 2, so the next scroll asks for page 2.
					salesPage++;
					// Cleared so that a later null seen by the handler can only come from a failed
					// fetch.
					salesList = null;
					CreateProgressDialog.stopDialog();

				}
				break;
			// Next sales page from scrolling. Its rows are added after the existing ones. Example:
			// with 10 rows shown, the new rows go in at index 10.
			case 101:
				if(salesList == null) {
					CreateProgressDialog.stopDialog();
					Toast.makeText(StatisticsActivity.this, "加载失败，网络连接错误", Toast.LENGTH_SHORT).show();
				} else {
					featArrayList.addAll(featAdapter.getCount(), 
							changeDataType(null, null, salesList, 3));
					featAdapter.notifyDataSetChanged();
					salesPage++;
					salesList = null;
					CreateProgressDialog.stopDialog();
				}
				break;

			// Sales search result. The same list object is cleared and refilled so featAdapter
			// keeps showing it. This relies on the adapter built by case 100.
			case 102:
				if(salesList == null) {
					CreateProgressDialog.stopDialog();
					Toast.makeText(StatisticsActivity.this, "加载失败，网络连接错误", Toast.LENGTH_SHORT).show();
				} else {
						featArrayList.clear();
					featArrayList.addAll(changeDataType(null, null, salesList, 3));
					featAdapter.notifyDataSetChanged();
					salesPage++;
					salesList = null;
					CreateProgressDialog.stopDialog();
				}
				break;
				
			// First inventory page, or a refresh. It is sorted if non-empty and given a new
			// InventoryListAdapter.
			case 200:
				if(productList == null) {
					CreateProgressDialog.stopDialog();
					Toast.makeText(StatisticsActivity.this,
							"库存商品信息失败，网络连接错误", Toast.LENGTH_SHORT).show();
				} else {
					if (productList != null) {				
					if (iLAdapter != null) {
						iLAdapter = null;
					}
					if(productList.size() != 0) {
					productList = SortUtil.sortListMinToMax(productList);
					}
					iLAdapter = new InventoryListAdapter(StatisticsActivity.this, productList);
					inventory_lv.setAdapter(iLAdapter);// 这里其实是InventoryListAdapter
					inventorycurrentPage++;
					}
					CreateProgressDialog.stopDialog();
				}
				break;
				
			// Next inventory page from scrolling. It is added after the shown rows and the whole
			// list is sorted again. An empty page changes nothing and leaves the counter, so the
			// same page is asked for next time.
			case 201:
				if(addproductList == null) {
					CreateProgressDialog.stopDialog();
					Toast.makeText(StatisticsActivity.this, "加载失败，网络连接错误", Toast.LENGTH_SHORT).show();
				} else {
				if(addproductList != null) {					
					if(addproductList.size() != 0) {
					productList.addAll(iLAdapter.getCount(), addproductList);
					productList = SortUtil.sortListMinToMax(productList);
					iLAdapter.notifyDataSetChanged();

					inventorycurrentPage++;
					addproductList = null;
					}
				}
				CreateProgressDialog.stopDialog();
			}
				break;
			// Inventory search or filter removal. The rows are replaced with the new page, without
			// sorting.
			case 202:
				if(addproductList == null) {
					CreateProgressDialog.stopDialog();
					Toast.makeText(StatisticsActivity.this, "加载失败，网络连接错误", Toast.LENGTH_SHORT).show();
					
				} else {
				if(addproductList != null) {
					if(productList != null) {
						productList.clear();
					} else {
						productList = new ArrayList<Product>();
					}
					productList.addAll(addproductList);
					iLAdapter.notifyDataSetChanged();
					inventorycurrentPage++;
					addproductList = null;
				}
				CreateProgressDialog.stopDialog();
			}
				break;
			// Only asks the inventory adapter to redraw.
			case 203:
				iLAdapter.notifyDataSetChanged();
				break;

			// First page of all calls. callAllData has already built callArrayList, so this only
			// wraps it in a new adapter. When an adapter already existed, the counter is set back
			// to 1 before the increment, so it ends at 2.
			case 301:
				if(allcallList == null) {
					CreateProgressDialog.stopDialog();
					Toast.makeText(StatisticsActivity.this, "所有通话列表信息获取失败，网络连接错误", Toast.LENGTH_SHORT).show();
				} else {
					if(allcallList != null) {
						if(callListAdapter != null) {
							callallPage = 1;
							callListAdapter = null;
						}
						
						callListAdapter = new CallListAdapter(getApplicationContext(), callArrayList);
						allcall_lv.setAdapter(callListAdapter);
						callallPage++;
						allcallList = null;

					}
					CreateProgressDialog.stopDialog();
				}
				break;
			// More calls from scrolling. The rows were appended in callAllData, so a redraw is
			// enough.
			case 3011:
				if(allcallList == null) {
					CreateProgressDialog.stopDialog();
					Toast.makeText(StatisticsActivity.this, "加载失败，网络连接错误", Toast.LENGTH_SHORT).show();
					
				} else {
					if(callListAdapter != null) {
					callListAdapter.notifyDataSetChanged();
					callallPage++;
					allcallList = null;
				}
				CreateProgressDialog.stopDialog();
				}
				break;
				
			// Call search. callAllData has already cleared and refilled the rows.
			case 3012:
				if(allcallList == null) {
					CreateProgressDialog.stopDialog();
					Toast.makeText(StatisticsActivity.this, "加载失败，网络连接错误", Toast.LENGTH_SHORT).show();
				} else {
				if(callListAdapter != null) {
					callListAdapter.notifyDataSetChanged();
					callallPage++;
					allcallList = null;
				}
				CreateProgressDialog.stopDialog();
				}
			break;
			// First page of the out sub-tab. The adapter is rebuilt only when outcallList arrived.
			case 302:
				if(outcallList == null) {
					CreateProgressDialog.stopDialog();
					Toast.makeText(StatisticsActivity.this, "已拨电话列表获取失败，网络连接错误", Toast.LENGTH_SHORT).show();	
				} 
					if(outcallList != null) {
						if(calloutAdapter != null) {
							calloutPage = 1;
							calloutAdapter = null;
						}
						
						calloutAdapter = new CallListAdapter(getApplicationContext(), calloutArrayList);
						callout_lv.setAdapter(calloutAdapter);
						calloutPage++;
						outcallList = null;
					}
					CreateProgressDialog.stopDialog();								
				break;
			// Scroll and search results for the out sub-tab. The rows were already changed in
			// callOutData.
			case 3021:
				if(outcallList == null){
					CreateProgressDialog.stopDialog();
					Toast.makeText(StatisticsActivity.this, "加载失败，网络连接错误", Toast.LENGTH_SHORT).show();
				} else {
				if(outcallList != null) {					
					calloutAdapter.notifyDataSetChanged();
					calloutPage++;
					outcallList = null;
				}
				CreateProgressDialog.stopDialog();
			    }
			break;
			case 3022:
				if(outcallList == null) {
					CreateProgressDialog.stopDialog();
					Toast.makeText(StatisticsActivity.this, "加载失败，网络连接错误", Toast.LENGTH_SHORT).show();
				} else {
				if(outcallList != null) {
					calloutAdapter.notifyDataSetChanged();
					calloutPage++;
					outcallList = null;
				}
				CreateProgressDialog.stopDialog();
			    }
				break;
			// First page of the in sub-tab, using the rows built by callInData.
			case 303:
				if(incallList == null) {
					CreateProgressDialog.stopDialog();
					Toast.makeText(StatisticsActivity.this, "已接电话列表获取失败，网络连接错误", Toast.LENGTH_SHORT).show();
				} else {
					if(incallList != null) {
						if(callinAdapter != null) {
							callinAdapter = null;
						}
						callinAdapter = new CallListAdapter(getApplicationContext(), callinArrayList);
						callin_lv.setAdapter(callinAdapter);
						callinPage++;
						incallList = null;
					}
					CreateProgressDialog.stopDialog();
				}
				break;
			// Scroll and search results for the in sub-tab only need a redraw.
			case 3031:
				if(incallList == null) {
					CreateProgressDialog.stopDialog();
					Toast.makeText(StatisticsActivity.this, "加载失败，网络连接错误", Toast.LENGTH_SHORT).show();
				} else {
				if(incallList != null) {					
					callinAdapter.notifyDataSetChanged();
					callinPage++;
					incallList = null;
				}
				CreateProgressDialog.stopDialog();
			}
				break;
				
			case 3032:
				if(incallList == null) {
					CreateProgressDialog.stopDialog();
					Toast.makeText(StatisticsActivity.this, "加载失败，网络连接错误", Toast.LENGTH_SHORT).show();
				} else {
				if(incallList != null) {
					callinAdapter.notifyDataSetChanged();
					callinPage++;
					incallList = null;
				}
				CreateProgressDialog.stopDialog();
			}
				break;
			// First page of the no sub-tab, using the rows built by callNoData.
			case 304:
				if(nocallList == null) {
					CreateProgressDialog.stopDialog();
					Toast.makeText(StatisticsActivity.this, "未接电话列表获取失败，网络连接错误", Toast.LENGTH_SHORT).show();
				} else {
					if(nocallList != null) {
						if(callnoAdapter != null) {
							callnoPage = 1;
							callnoAdapter = null;
						}
						callnoAdapter = new CallListAdapter(getApplicationContext(), callnoArrayList);
						nocall_lv.setAdapter(callnoAdapter);
						callnoPage++;
						nocallList = null;
					}
					CreateProgressDialog.stopDialog();
				}
				break;
			// Scroll and search results for the no sub-tab only need a redraw.
			case 3041:
				if(nocallList == null) {
					CreateProgressDialog.stopDialog();
					Toast.makeText(StatisticsActivity.this, "加载失败，网络连接错误", Toast.LENGTH_SHORT).show();
				} else {
				if(nocallList != null) {					
					callnoAdapter.notifyDataSetChanged();
					callnoPage++;
					nocallList = null;
				}
				CreateProgressDialog.stopDialog();
			}
				break;
			case 3042:
				if(nocallList == null) {
					CreateProgressDialog.stopDialog();
					Toast.makeText(StatisticsActivity.this, "加载失败，网络连接错误", Toast.LENGTH_SHORT).show();
				} else {
				if(nocallList != null) {
					System.out.println("nocalllist" + nocallList);
					callnoAdapter.notifyDataSetChanged();
					callnoPage++;
					nocallList = null;
				}
				CreateProgressDialog.stopDialog();
			}		
				break;
				
			// First page of all SMS. A new SimpleAdapter binds name, phone and the two-line time
			// of each row.
			case 40:
					if(smsallList == null) {
						CreateProgressDialog.stopDialog();
						Toast.makeText(StatisticsActivity.this, "所有短信列表获取失败，网络连接错误", Toast.LENGTH_SHORT).show();
					} else {
						if(smsallList != null) {
							
							if(smsallAdapter != null) {
								smsallAdapter = null;
							}
							smsallAdapter = new SimpleAdapter(
									getApplicationContext(), 
									smsallArrayList, 
									R.layout.sms_list_item, 
									new String[]{"sms_name","sms_phone","sms_time"}, 
									new int[]{R.id.sms_name,R.id.sms_phone,R.id.sms_time});
							sms_all_lv.setAdapter(smsallAdapter);	
							
							smsallPage++;
							smsallList = null;
							
						}
						CreateProgressDialog.stopDialog();
					}
				break;
			// Scroll and search results for all SMS. smsAllData has already changed the rows.
			case 41:
				if(smsallList == null){
					CreateProgressDialog.stopDialog();
					Toast.makeText(StatisticsActivity.this, "加载失败，网络连接错误", Toast.LENGTH_SHORT).show();
				} else {
				if(smsallList != null) {
					smsallAdapter.notifyDataSetChanged();
					smsallPage++;
					smsallList = null;
				}
				CreateProgressDialog.stopDialog();
			}
			break;
			case 42:
				if(smsallList == null) {
					CreateProgressDialog.stopDialog();
					Toast.makeText(StatisticsActivity.this, "加载失败，网络连接错误", Toast.LENGTH_SHORT).show();
				} else {
				if(smsallList != null) {
					smsallAdapter.notifyDataSetChanged();
					smsallPage++;
					smsallList = null;
				}
				CreateProgressDialog.stopDialog();
			}
				break;
				
			// First page of the in-SMS sub-tab, with the same row layout as all SMS.
			case 401:
				if(smsinList == null) {
					CreateProgressDialog.stopDialog();
					Toast.makeText(StatisticsActivity.this, "已接短信列表获取失败", Toast.LENGTH_SHORT).show();
				} else {
					if(smsinList != null) {
						if(smsinAdapter != null){
							smsinAdapter = null;
						}
						smsinAdapter = new SimpleAdapter(
								getApplicationContext(), 
								smsinArrayList, 
								R.layout.sms_list_item, 
								new String[]{"sms_name","sms_phone","sms_time"}, 
								new int[]{R.id.sms_name,R.id.sms_phone,R.id.sms_time});
						sms_in_lv.setAdapter(smsinAdapter);
						
						smsinPage++;
						smsinList = null;
					}
					CreateProgressDialog.stopDialog();
				}
				break;
			// Scroll and search results for in-SMS only need a redraw.
			case 4011:
				if(smsinList == null) {
					CreateProgressDialog.stopDialog();
					Toast.makeText(StatisticsActivity.this, "加载失败，网络连接错误", Toast.LENGTH_SHORT).show();
				} else {
				if(smsinList != null) {
					smsinAdapter.notifyDataSetChanged();
					smsinPage++;
					smsinList = null;
				}
				CreateProgressDialog.stopDialog();
			    }
				break;
			case 4012:
				if(smsinList == null) {
					CreateProgressDialog.stopDialog();
					Toast.makeText(StatisticsActivity.this, "加载失败，网络连接错误", Toast.LENGTH_SHORT).show();
				} else {
				if(smsinList != null) {
					smsinAdapter.notifyDataSetChanged();
					smsinPage++;
					smsinList = null;
				}
				CreateProgressDialog.stopDialog();
			}
				break;
				
			// First page of the out-SMS sub-tab.
			case 402:
				if(smsoutList == null) {
					CreateProgressDialog.stopDialog();
					Toast.makeText(StatisticsActivity.this, "已接短信列表获取失败", Toast.LENGTH_SHORT).show();
				} else {
					if(smsoutList != null) {
						if(smsoutAdapter != null){
							smsoutAdapter = null;
						}
						smsoutAdapter = new SimpleAdapter(
								getApplicationContext(), 
								smsoutArrayList, 
								R.layout.sms_list_item, 
								new String[]{"sms_name","sms_phone","sms_time"}, 
								new int[]{R.id.sms_name,R.id.sms_phone,R.id.sms_time});
						sms_out_lv.setAdapter(smsoutAdapter);
						
						smsoutPage++;
						smsoutList = null;
					}
					CreateProgressDialog.stopDialog();
				}
				break;

			// Scroll and search results for out-SMS only need a redraw.
			case 4021:
				if(smsoutList == null) {
					CreateProgressDialog.stopDialog();
					Toast.makeText(StatisticsActivity.this, "加载失败，网络连接错误", Toast.LENGTH_SHORT).show();
				} else {
				if(smsoutList != null) {
					smsoutAdapter.notifyDataSetChanged();
					smsoutPage++;
					smsoutList = null;
				}
				CreateProgressDialog.stopDialog();
			    }
				break;
			case 4022:
				if(smsoutList == null) {
					CreateProgressDialog.stopDialog();
					Toast.makeText(StatisticsActivity.this, "加载失败，网络连接错误", Toast.LENGTH_SHORT).show();
				} else {
				if(smsoutList != null) {
					smsoutAdapter.notifyDataSetChanged();
					smsoutPage++;
					smsoutList = null;
				}
				CreateProgressDialog.stopDialog();
			}
				break;
				
			// First page of the wait-SMS sub-tab.
			case 403:
				if(smswaitList == null) {
					CreateProgressDialog.stopDialog();
					Toast.makeText(StatisticsActivity.this, "未接短信列表获取失败", Toast.LENGTH_SHORT).show();
				} else {
					if(smswaitList != null) {
						if(smswaitAdapter != null){
							smswaitAdapter = null;
						}
						smswaitAdapter = new SimpleAdapter(
								getApplicationContext(), 
								smswaitArrayList, 
								R.layout.sms_list_item, 
								new String[]{"sms_name","sms_phone","sms_time"}, 
								new int[]{R.id.sms_name,R.id.sms_phone,R.id.sms_time});
						sms_wait_lv.setAdapter(smswaitAdapter);
						smswaitPage++;
						smswaitList = null;
					}
					CreateProgressDialog.stopDialog();
				}
				break;

			// Scroll and search results for wait-SMS only need a redraw.
			case 4031:
				if(smswaitList == null) {
					CreateProgressDialog.stopDialog();
					Toast.makeText(StatisticsActivity.this, "加载失败，网络连接错误", Toast.LENGTH_SHORT).show();
				} else {
				if(smswaitList != null) {
					smswaitAdapter.notifyDataSetChanged();
					smswaitPage++;
					smswaitList = null;
				}
				CreateProgressDialog.stopDialog();
			    }
				break;
			case 4032:
				if(smswaitList == null) {
					CreateProgressDialog.stopDialog();
					Toast.makeText(StatisticsActivity.this, "加载失败，网络连接错误", Toast.LENGTH_SHORT).show();
				} else {
				if(smswaitList != null) {
					System.out.println("nocalllist" + smswaitList);
					smswaitAdapter.notifyDataSetChanged();
					smswaitPage++;
					smswaitList = null;
				}
				CreateProgressDialog.stopDialog();
			}		
				break;

			}
		};
	};

	/**
	 * Turns one page of entities into row maps for the adapters. type selects the source: 1 calls,
	 * 2 SMS, 3 sales. Only that argument is read, and any other type gives an empty list.
	 */
	private ArrayList<HashMap<String, String>> changeDataType(ArrayList<Call> calls,ArrayList<SMS> smses, ArrayList<Sale> sales, int type) {
		
		ArrayList<HashMap<String, String>> list = new ArrayList<HashMap<String,String>>();
		
		if(type == 1) {
			for(int i = 0; i < calls.size(); i++) {
				HashMap<String, String> map = new HashMap<String, String>();
				map.put("calls_name", calls.get(i).getName());
				map.put("calls_phone", calls.get(i).getCallingNumber());
				map.put("calls_arrow", calls.get(i).getOrder_id());
				// The start time is reformatted by TimeUtil, while the end time is kept as
				// returned.
				map.put("calls_starttime", TimeUtil.changeDateStyle(calls.get(i).getStartTime()));
				map.put("calls_endtime", calls.get(i).getEndTime());
				list.add(map);
			}
		}
		if(type == 2) {
			for(int i = 0; i < smses.size(); i++) {
				HashMap<String, String> map = new HashMap<String, String>();
				map.put("sms_name", smses.get(i).getName());
				map.put("sms_phone", smses.get(i).getMobileNumber());
				//处理时间
				map.put("sms_time", (TimeUtil.changeDateStyle(smses.get(i).getTime()).replace(" ", "\n")));
				
				// Besides the shown time, the raw time and the guid are kept. The guid is what
				// showSmsContent passes on.
				map.put("sms_starttime", smses.get(i).getTime());
				map.put("sms_guid", smses.get(i).getGuid());
				
				list.add(map);
			}
		}
		
		// Each sale keeps code and total for display, plus time, balance and customer for the
		// detail screen.
		if(type == 3) {
			for(int i = 0; i < sales.size(); i++) {
				HashMap<String, String> map = new HashMap<String, String>();
				map.put("sales_code", sales.get(i).getCode());
				map.put("sales_value", sales.get(i).getTotalprice());
				map.put("sales_time", TimeUtil.changeDateStyle(sales.get(i).getSaletime()));
				map.put("sales_discount", sales.get(i).getBalance());
				map.put("sales_buyer", sales.get(i).getCustomername());
				
				list.add(map);
			}
		}

		return list;
	}


	/**
	 * A sales row opens FeatActivity with that sale's fields. A row in any SMS list opens its
	 * detail by guid.
	 */
	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
		if(parent.getId() == R.id.listview_perfor) {
			// Positions past the last row map are ignored.
			if(position <= featArrayList.size()-1) {
				Intent intent = new Intent();
				intent.putExtra("sales_num", featArrayList.get(position).get("sales_code"));
				intent.putExtra("sales_time", featArrayList.get(position).get("sales_time"));
				intent.putExtra("sales_value", featArrayList.get(position).get("sales_value"));
				intent.putExtra("sales_discount", featArrayList.get(position).get("sales_discount"));
				intent.putExtra("sales_buyer", featArrayList.get(position).get("sales_buyer"));
				intent.setClass(this, FeatActivity.class);
				
				startActivity(intent);
			}
		}
		
		if(parent.getId() == R.id.listview_smsall) {
			showSmsContent(smsallArrayList, position);
		}
		if(parent.getId() == R.id.listview_smsin) {
			showSmsContent(smsinArrayList, position);
		}
		if(parent.getId() == R.id.listview_smsno) {
			showSmsContent(smswaitArrayList, position);
		}
		if(parent.getId() == R.id.listview_smsout) {
			showSmsContent(smsoutArrayList, position);
		}
	}

	/**
	 * Records where the scrolled list ends. Example: with firstVisibleItem 3 and visibleItemCount
	 * 7, visibleLastIndex is 3 + 7 - 1 = 9.
	 */
	@Override
	public void onScroll(AbsListView view, int firstVisibleItem,
			int visibleItemCount, int totalItemCount) {
		this.visibleItemCount = visibleItemCount;
		visibleLastIndex = firstVisibleItem + visibleItemCount - 1;
	}

	/**
	 * When a list comes to rest with its last row visible, the next page is loaded. With 10 rows
	 * loaded, lastIndex is 9, so the example in onScroll triggers a load. A list whose first page
	 * never loaded has no adapter and is not paged.
	 */
	@Override
	public void onScrollStateChanged(AbsListView view, int scrollState) {
		
		if(view.getId() == R.id.listview_perfor && featAdapter != null) {
		int lastIndex = featAdapter.getCount() - 1;
		if (scrollState == OnScrollListener.SCROLL_STATE_IDLE && visibleLastIndex == lastIndex) {
			CreateProgressDialog.showDialog(StatisticsActivity.this);
			new Thread() {
				@Override
				public void run() {
					super.run();
					// Later sales pages keep the range of the sales list's first page.
					salesList = csi.getSales(
							msessionid, String.valueOf(salesPage), String.valueOf(pagesize), featstarttime,
							featendtime, null);
					mHandler.sendEmptyMessage(101);
				}
			}.start();
		}
		}
		
		// Inventory paging passes the current code, name and stock filters, so the next page
		// belongs to the same search.
		if(view.getId() == R.id.listview_inventory && iLAdapter != null) {
			int lastIndex = iLAdapter.getCount() - 1;
			if(scrollState == OnScrollListener.SCROLL_STATE_IDLE && visibleLastIndex == lastIndex) {
				invData(productCode, productName, stockIsOut, 201);
			}
		}
		
		// Call and SMS paging passes the shared starttime and endttime, so the range of the last
		// search or reset carries on.
		if(view.getId() == R.id.listview_allcall && callListAdapter != null) {
			int lastIndex = callListAdapter.getCount() - 1;
			if(scrollState == OnScrollListener.SCROLL_STATE_IDLE 
					&& visibleLastIndex == lastIndex) {
				callAllData(starttime, endttime, 3011);
					
			}
		}
		
		if(view.getId() == R.id.listview_callout && calloutAdapter != null) {
			int lastIndex = calloutAdapter.getCount() - 1;
			if(scrollState == OnScrollListener.SCROLL_STATE_IDLE 
					&& visibleLastIndex == lastIndex) {
				callOutData(starttime, endttime, 3021);
			}
		}
		
		if(view.getId() == R.id.listview_callin && callinAdapter != null) {
			int lastIndex = callinAdapter.getCount() - 1;
			if(scrollState == OnScrollListener.SCROLL_STATE_IDLE 
					&& visibleLastIndex == lastIndex) {
				callInData(starttime, endttime, 3031);
			}
		}
		
		if(view.getId() == R.id.listview_callno && callnoAdapter != null) {
			int lastIndex = callnoAdapter.getCount() - 1;
			if(scrollState == OnScrollListener.SCROLL_STATE_IDLE 
					&& visibleLastIndex == lastIndex) {
				callNoData(starttime, endttime, 3041);
			}
		}
		
		
		// The SMS lists page the same way, through codes 41, 4011, 4021 and 4031.
		if(view.getId() == R.id.listview_smsall && smsallAdapter != null) {
			int lastIndex = smsallAdapter.getCount() - 1;
			if(scrollState == OnScrollListener.SCROLL_STATE_IDLE
					&& visibleLastIndex == lastIndex) {
				smsAllData(starttime, endttime, 41);
			}
		}
		if(view.getId() == R.id.listview_smsin && smsinAdapter != null) {
			int lastIndex = smsinAdapter.getCount() - 1;
			if(scrollState == OnScrollListener.SCROLL_STATE_IDLE
					&& visibleLastIndex == lastIndex) {
				smsInData(starttime, endttime, 4011);
			}
		}
		
		if(view.getId() == R.id.listview_smsout && smsoutAdapter != null) {
			int lastIndex = smsoutAdapter.getCount() - 1;
			if(scrollState == OnScrollListener.SCROLL_STATE_IDLE
					&& visibleLastIndex == lastIndex) {
				smsOutData(starttime, endttime, 4021);
			}
		}
		
		if(view.getId() == R.id.listview_smsno && smswaitAdapter != null) {
			int lastIndex = smswaitAdapter.getCount() - 1;
			if(scrollState == OnScrollListener.SCROLL_STATE_IDLE
					&& visibleLastIndex == lastIndex) {
				smsWaitData(starttime, endttime, 4031);
			}
		}
	}
	
	/**
	 * On the call and SMS tabs the radio buttons switch between the single-date row and the
	 * start/end row. On the sales tab they only empty the box. The inventory tab has no branch
	 * here.
	 */
	@Override
	public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
		if ((tabHost.getCurrentTabTag().equals(CALL_TAG)) 
				|| (tabHost.getCurrentTabTag().equals(SMS_TAG))) {
			switch (buttonView.getId()) {

			case R.id.radiobtn_left:// 按天查询
				if (isChecked) {
					sta_search1_lin.setVisibility(View.VISIBLE);
					sta_search2_lin.setVisibility(View.GONE);
				}
				break;
			case R.id.radiobtn_right:// 按周期查询
				if (isChecked) {
					sta_search1_lin.setVisibility(View.GONE);
					sta_search2_lin.setVisibility(View.VISIBLE);
				}
				break;
			}

		}
		
		// Switching between day and month empties the box, so the next search uses only a value
		// picked after the switch.
		if (tabHost.getCurrentTabTag().equals(FEAT_TAG)) {
			switch (buttonView.getId()) {

			case R.id.radiobtn_left:// 按天查询
				if (isChecked) {
					search_edit.setText("");
				}
				break;
			case R.id.radiobtn_right:// 按月查询
				if (isChecked) {
					search_edit.setText("");
				}
				break;
			}
		}
	}
	
	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		// Search button. It reads the date or text for the visible tab, stores it as the shared
		// range and the per-tab memory, then reloads the visible list from page 1.
		case R.id.sta_search_btn:
				if(tabHost.getCurrentTabTag().equals(CALL_TAG)) {
					// Range mode on the call or SMS tab: both boxes are parsed as yyyy-MM-dd.
					if(radioButton_right.isChecked())
					{
					starttime = starttime_edit.getText().toString();
					endttime = endtime_edit.getText().toString();
					
					SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd");
					try {
						// A start later than its end shows a toast, and break leaves the whole
						// switch, so nothing is fetched.
						if(sdf.parse(starttime).after(sdf.parse(endttime))) {
							Toast.makeText(this, "结束时间应大于起始时间", Toast.LENGTH_LONG).show();
							System.out.println("结束时间应大于起始时间");
							break;
						}
					} catch (ParseException e) {
						e.printStackTrace();
					}
					}
				}
				
				if(tabHost.getCurrentTabTag().equals(SMS_TAG)) {
					if(radioButton_right.isChecked()){	
					starttime = starttime_edit.getText().toString();
					endttime = endtime_edit.getText().toString();
					
					SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd");
					try {
						if(sdf.parse(starttime).after(sdf.parse(endttime))) {
							Toast.makeText(this, "结束时间应大于起始时间", Toast.LENGTH_LONG).show();
							System.out.println("结束时间应大于起始时间");
							break;
						}
					} catch (ParseException e) {
						e.printStackTrace();
					}
				}
				}
				
				// Day mode uses the same date as both start and end.
				if((tabHost.getCurrentTabTag().equals(CALL_TAG)) && (radioButton_left.isChecked()))
				{
					starttime = search_edit.getText().toString();
					endttime = search_edit.getText().toString();

					callDay = starttime;
				}
				
				if((tabHost.getCurrentTabTag().equals(SMS_TAG)) && (radioButton_left.isChecked())) {
					starttime = search_edit.getText().toString();
					endttime = search_edit.getText().toString();
					smsDay = starttime;
				}
				
				// Sales tab in month mode: text split on "-" gives year and month, and
				// FirstEndOfMonth turns them into the first and last day. Empty text means no
				// range. featMonth remembers the first day.
				if (tabHost.getCurrentTabTag().equals(FEAT_TAG)) {
					if (radioButton_right.isChecked()) {
						
						if (!search_edit.getText().toString().equals("")) {
							String[] date = search_edit.getText().toString()
									.split("-");
							starttime = FirstEndOfMonth.getFirstDayOfMonth(
									Integer.parseInt(date[0]), Integer
											.parseInt(date[1]));
							endttime = FirstEndOfMonth.getLastDayOfMonth(
									Integer.parseInt(date[0]), Integer
											.parseInt(date[1]));
							
						}else {
							starttime = null;
							endttime = null;
						}		
						featMonth = starttime;
												
					} 
					
						if(radioButton_left.isChecked()) {
						starttime = search_edit.getText().toString();
						endttime = search_edit.getText().toString();
						featDay = starttime;
					} 
					// Saved so that scroll-loaded sales pages keep this search's range.
					featstarttime = starttime;
					featendtime = endttime;
					
						CreateProgressDialog.showDialog(this);
					// The worker reads starttime and endttime when it runs, not when the button is
					// pressed, and it restarts at page 1 before fetching. Code 102 replaces the
					// rows.
					new Thread() {
						@Override
						public void run() {
							super.run();
							salesPage = 1;
							salesList = csi.getSales(msessionid, String
									.valueOf(salesPage), String
									.valueOf(pagesize), starttime, endttime,
									null);
							mHandler.sendEmptyMessage(102);
						}
					}.start();
				}
				// The range is remembered per tab, so onTabChanged can put it back into the boxes.
				if(tabHost.getCurrentTabTag().equals(CALL_TAG)) {
					if(radioButton_left.isChecked()) {
						callDay = starttime;
					} else {
						callstarttime = starttime;
						callendtime = endttime;
					}
				}
				
				if(tabHost.getCurrentTabTag().equals(SMS_TAG)) {
					if(radioButton_left.isChecked()) {
						smsDay = starttime;
					} else {
						smsstarttime = starttime;
						smsendtime = endttime;
					}
				}
				
				// Only the visible sub-tab reloads, from page 1, with its search code.
				if(tabHost.getCurrentTabTag().equals(CALL_TAG)) {
				if(callTabHost.getCurrentTabTag().equals(CALLALL_TAG)) {
					callallPage = 1;
					callAllData(starttime, endttime, 3012);
				}
				}
				
				if(tabHost.getCurrentTabTag().equals(CALL_TAG)) {
				if(callTabHost.getCurrentTabTag().equals(CALLOUT_TAG)) {
					calloutPage = 1;
					callOutData(starttime, endttime, 3022);					
				}
				}
				
				if(tabHost.getCurrentTabTag().equals(CALL_TAG)) {
				if(callTabHost.getCurrentTabTag().equals(CALLIN_TAG)) {
					callinPage = 1;
					callInData(starttime, endttime, 3032);					
				}
				}
				
				if(tabHost.getCurrentTabTag().equals(CALL_TAG)) {
				if(callTabHost.getCurrentTabTag().equals(CALLNO_TAG)) {
					callnoPage = 1;
					callNoData(starttime, endttime, 3042);					
				}
				}
				
				if(tabHost.getCurrentTabTag().equals(SMS_TAG)) {
				if(smsTabHost.getCurrentTabTag().equals(SMSALL_TAG)) {
					smsallPage = 1;
					smsAllData(starttime, endttime, 42);
				}
				}
				
				if(tabHost.getCurrentTabTag().equals(SMS_TAG)) {
				if(smsTabHost.getCurrentTabTag().equals(SMSIN_TAG)) {
					smsinPage = 1;
					smsInData(starttime, endttime, 4012);
				}
				}
				
				if(tabHost.getCurrentTabTag().equals(SMS_TAG)) {
				if(smsTabHost.getCurrentTabTag().equals(SMSOUT_TAG)) {
					smsoutPage = 1;
					smsOutData(starttime, endttime, 4022);
				}
				}
				
				if(tabHost.getCurrentTabTag().equals(SMS_TAG)) {
				if(smsTabHost.getCurrentTabTag().equals(SMSWAIT_TAG)) {
					smswaitPage = 1;
					smsWaitData(starttime, endttime, 4032);
				}
			}
			
			// Inventory search: the left button searches by code and the right by name. The other
			// filter is cleared, the stock filter is kept, and code 202 replaces the rows.
			if(tabHost.getCurrentTabTag().equals(INVENTORY_TAG)) {
				if(radioButton_left.isChecked()) {
					productCode = search_edit.getText().toString();
					productName = null;
					inventorycurrentPage = 1;
					invData(productCode, productName, stockIsOut, 202);
				}
				
				if(radioButton_right.isChecked()) {
					productName = search_edit.getText().toString();
					productCode = null;
					inventorycurrentPage = 1;
					invData(productCode, productName, stockIsOut, 202);
				}
			}

			break;
			
		// The box is emptied before the picker opens, so a cancelled pick leaves it blank.
		case R.id.sta_starttime_et:
			starttime_edit.setText("");
			new CreateDatePicker(StatisticsActivity.this, starttime_edit).showDatePickerDialog();
			
			break;
		case R.id.sta_endtime_et:
			endtime_edit.setText("");
			new CreateDatePicker(StatisticsActivity.this, endtime_edit).showDatePickerDialog();
			break;
		// The call and SMS tabs and the sales tab in day mode pick a date. The sales tab in month
		// mode uses CustomDatePickerDialog instead. On the inventory tab the click does nothing.
		case R.id.sta_search_et:
			if (tabHost.getCurrentTabTag().equals(CALL_TAG)
					|| tabHost.getCurrentTabTag().equals(SMS_TAG)
					|| ((tabHost.getCurrentTabTag().equals(FEAT_TAG)) && (radioButton_left
							.isChecked()))) {
				search_edit.setText("");
				new CreateDatePicker(StatisticsActivity.this, search_edit)
						.showDatePickerDialog();
			}

			if (((tabHost.getCurrentTabTag().equals(FEAT_TAG)) && (radioButton_right
							.isChecked()))) {
				search_edit.clearFocus();
				CustomDatePickerDialog mDatePickerDialog = new CustomDatePickerDialog();
				mDatePickerDialog.setContext(this);
				mDatePickerDialog.setmEditText(search_edit);
				mDatePickerDialog.show();
			}

			break;
		// Alternates between listing with the stockIsOut filter "1" (code 20, sorted) and listing
		// without it (code 202). Both start from page 1 and drop any code or name search.
		case R.id.sort_btn:
			if(isShowStockOut == 1) {
				isShowStockOut = 0;
			inventorycurrentPage = 1;
			stockIsOut = "1";
			productCode = null;
			productName = null;
			invData(null, null, "1", 20);
			}else if(isShowStockOut == 0){
				isShowStockOut = 1;
			inventorycurrentPage = 1;
			stockIsOut = null;
			productCode = null;
			productName = null;
			invData(null, null, null, 202);
			}
			break;
		}
	}
	
	/**
	 * Empties the single-date box and both range boxes.
	 */
	private void clearContent() {
		starttime_edit.setText("");
		endtime_edit.setText("");
		search_edit.setText("");
	}
	
	/**
	 * Reloads the visible tab when a REFRESH_DATA broadcast carries the TAG extra
	 * "tab_statistics". It reads tab positions by index, in the order the tabs were added.
	 */
	class StatisticsRefreshBroadReceiver extends BroadcastReceiver {
		
		@Override
		public void onReceive(Context context, Intent intent) {
			String action = intent.getAction();
			if (action.equals(Constant.REFRESH_DATA)
					&& intent.getStringExtra("TAG").equals(
							"tab_statistics")) {
				// The progress dialog is shown before any branch runs. Each reload's handler code
				// stops it.
				CreateProgressDialog.showDialog(StatisticsActivity.this);
				//根据当前显示的TAB界面刷新相应界面的数据
				if(featAdapter != null && tabHost.getCurrentTab() == 0) {
					clearContent();
					featDay = null;
					featMonth = null;
					initPerforData();
				}
				// The inventory tab reloads page 1 with the current stockIsOut filter, and code
				// 200 builds a new adapter.
				if(iLAdapter != null && tabHost.getCurrentTab() == 1) {
					clearContent();
					clearContent();
					productCode = null;
					productName = null;
					
						new Thread() {
							@Override
							public void run() {
								super.run();
								inventorycurrentPage = 1;
								productList = csi.getProducts(String.valueOf(inventorycurrentPage), 
										String.valueOf(pagesize), msessionid, productCode, productName, stockIsOut);
								mHandler.sendEmptyMessage(200);
							}
						}.start();
					
				}
				
				// The call and SMS tabs forget their remembered ranges, so the boxes come back
				// empty.
				if(tabHost.getCurrentTab() == 2) {
					callstarttime = null;
					callendtime = null;
					callDay = null;
				}
				
				if(tabHost.getCurrentTab() == 3) {
					smsstarttime = null;
					smsendtime = null;
					smsDay = null;
				}
				
				// The visible call sub-tab restarts at page 1 with its row list set to null, so
				// the fetch method builds new rows and the first-page code builds a new adapter.
				// It passes the shared range as it stands.
				if(tabHost.getCurrentTab() == 2 && 
						callTabHost.getCurrentTab() == 0) {
					System.out.println("callall");
					callallPage = 1;
					allcallList = null;
					callArrayList = null;
					callAllData(starttime, endttime, 301);
				}
				if(tabHost.getCurrentTab() == 2 && callTabHost.getCurrentTab() == 2) {
					callinPage = 1;
					incallList = null;
					callinArrayList = null;
					callInData(starttime, endttime, 303);
				}
				if(tabHost.getCurrentTab() == 2 && callTabHost.getCurrentTab() == 1) {
					calloutPage = 1;
					outcallList = null;
					calloutArrayList = null;
					callOutData(starttime, endttime, 302);
				}
				if(tabHost.getCurrentTab() == 2 && callTabHost.getCurrentTab() == 3) {
					callnoPage = 1;
					nocallList = null;
					callnoArrayList = null;
					callNoData(starttime, endttime, 304);
				}
				// The SMS sub-tabs reload the same way. Index 1 is in and index 2 is out.
				if(tabHost.getCurrentTab() == 3 && smsTabHost.getCurrentTab()== 0) {
					smsallPage = 1;
					smsallList = null;
					smsallArrayList = null;
					smsAllData(starttime, endttime, 40);
				}
				if(tabHost.getCurrentTab() == 3 && smsTabHost.getCurrentTab() == 2) {
					smsoutPage = 1;
					smsoutList = null;
					smsoutArrayList = null;
					smsOutData(null, null, 402);
				}
				if(tabHost.getCurrentTab() == 3 && smsTabHost.getCurrentTab() == 1) {
					smsinPage = 1;
					smsinList = null;
					smsinArrayList = null;
					smsInData(starttime, endttime, 401);
				}
				if(tabHost.getCurrentTab() == 3 && smsTabHost.getCurrentTab() == 3) {
					smswaitPage = 1;
					smswaitList = null;
					smswaitArrayList = null;
					smsWaitData(starttime, endttime, 403);
				}
			
			}
			
		}
	}

	/**
	 * The back key asks for confirmation. Confirming calls loginOut and then ends the whole
	 * process. Back is consumed here; other keys are passed to super.
	 */
	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		if(keyCode == KeyEvent.KEYCODE_BACK) {
			//返回
			String choose = getString(R.string.choose);
			String ensure_exit = getString(R.string.ensure_exit);
			String ensure = getString(R.string.ensure);
			String cancel = getString(R.string.cancel);
			
			AlertDialog.Builder dialog = creatDialog(choose, ensure_exit, this);
			
			dialog.setPositiveButton(ensure, new DialogInterface.OnClickListener() {
				
				@Override
				public void onClick(DialogInterface dialog, int which) {
					csi.loginOut(msessionid);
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
			return true;
		}
		
		return super.onKeyDown(keyCode, event);
	}
	
	/**
	 * Builds a dialog with only a title and message. The caller adds the buttons and shows it.
	 */
	private AlertDialog.Builder creatDialog(String title, String message, Context context) {
		
		AlertDialog.Builder dialog = new AlertDialog.Builder(context);

		
		dialog.setTitle(title);
		dialog.setMessage(message);
		
		return dialog;
		
	}

	/**
	 * Opens SmsDetailActivity with the guid of the row at that position.
	 */
	private void showSmsContent(ArrayList<HashMap<String, String>> arrayList,int position) {
			Intent intent = new Intent();
			intent.putExtra("sms_guid", arrayList.get(position).get("sms_guid"));
			intent.setClass(this, SmsDetailActivity.class);
			startActivity(intent);
	}
	
	/**
	 * Fetches the page held in callallPage. The row list is changed on the UI thread before the
	 * message is posted, so the handler only needs to attach or redraw.
	 */
	private void callAllData(final String startTime, final String endTime, final int what) {
		new Thread() {
			@Override
			public void run() {
				super.run();
				// All three filter arguments are null, so every call in the range is requested.
				allcallList = csi.getCalls(
						msessionid, String.valueOf(callallPage), String.valueOf(pagesize), 
						null, null, null, startTime, endTime);
				// The rows are changed on the UI thread, and the message is sent from there after them.
				runOnUiThread(new Runnable() {
					public void run() {
						if(allcallList != null) {
							 if(callArrayList != null && callListAdapter != null) {
								 // First-page and search codes clear the rows before the new page
								 // is added. A scroll code adds after the rows already counted by
								 // the adapter.
								 if(what == 3012 || what == 301) {
										callArrayList.clear();
								 }
									callArrayList.addAll(callListAdapter.getCount(), 
											changeDataType(allcallList, null, null, 1));
							}
							// With no row list yet, this page alone becomes the list that case 301
							// wraps in an adapter.
							if(callArrayList == null) {
								callArrayList = changeDataType(allcallList, null, null, 1);
							}
						}
						// Posted from the UI thread after the rows have changed, so the handler
						// finds them ready. It is posted even after a failed fetch, so the handler
						// can report the failure.
						mHandler.sendEmptyMessage(what);
					}
				});
			}
		}.start();
	}
	
	/**
	 * Same flow as callAllData, for the out sub-tab. It reads calloutPage and passes the filter
	 * "3".
	 */
	private void callOutData(final String startTime, final String endTime, final int what) {
		new Thread() {
			@Override
			public void run() {
				super.run();
				outcallList = csi.getCalls(msessionid,
						String.valueOf(calloutPage), String.valueOf(pagesize), null, null, "3", startTime, endTime);
				runOnUiThread(new Runnable() {
					public void run() {
						if(outcallList != null) {
							if(calloutArrayList != null && calloutAdapter != null) {
								if(what == 3022 || what == 302) {
								calloutArrayList.clear();
								}
								calloutArrayList.addAll(calloutAdapter.getCount(), 
										changeDataType(outcallList, null, null, 1));
							}
							if(calloutArrayList == null) {
								calloutArrayList = changeDataType(outcallList, null, null, 1);
							}
						}
						mHandler.sendEmptyMessage(what);
					}
				});
			}
		}.start();
	}
	
	/**
	 * Same flow as callAllData, for the in sub-tab. It reads callinPage and passes the filter "2".
	 */
	private void callInData(final String startTime, final String endTime, final int what) {
		
		new Thread() {
			@Override
			public void run() {
				super.run();
				incallList = csi.getCalls(msessionid,
						String.valueOf(callinPage), String.valueOf(pagesize), null, null, "2", startTime, endTime);
				runOnUiThread(new Runnable() {
					public void run() {
						if(incallList != null) {
							if(callinArrayList != null && callinAdapter != null) {
								if(what == 3032 || what == 303) {
								callinArrayList.clear();
								}
								callinArrayList.addAll(callinAdapter.getCount(), 
										changeDataType(incallList, null, null, 1));
							}
							if(callinArrayList == null) {
							callinArrayList = changeDataType(incallList, null, null, 1);
							}
						}
						mHandler.sendEmptyMessage(what);
					}
				});
			}
		}.start();
	}
	
	/**
	 * Same flow as callAllData, for the no sub-tab. It reads callnoPage and passes the filter "1".
	 */
	private void callNoData(final String startTime, final String endTime, final int what) {
		
		new Thread() {
			@Override
			public void run() {
				super.run();
				nocallList = csi.getCalls(msessionid,
						String.valueOf(callnoPage), String.valueOf(pagesize), null, null, "1", startTime, endTime);
				runOnUiThread(new Runnable() {
					public void run() {
						if(nocallList != null) {
							if(callnoArrayList != null && callnoAdapter != null) {
								if(what == 3042 || what == 304) {
								callnoArrayList.clear();
								}
								callnoArrayList.addAll(callnoAdapter.getCount(), 
										changeDataType(nocallList, null, null, 1));
							}
							if(callnoArrayList == null) {
							callnoArrayList = changeDataType(nocallList, null, null, 1);
							}
						}
						mHandler.sendEmptyMessage(what);
					}
				});
			}
		}.start();
	}
	
	/**
	 * Fetches page smsallPage of all SMS. Codes 40 and 42 clear the rows first, and code 41
	 * appends.
	 */
	private void smsAllData(final String startTime, final String endTime, final int what) {
		new Thread() {
			@Override
			public void run() {
				super.run();
				smsallList = csi.getSmses(msessionid, String.valueOf(smsallPage),
						String.valueOf(pagesize), null, null, null, startTime, endTime);
				runOnUiThread(new Runnable() {
					public void run() {
						if(smsallList != null) {
							if(smsallArrayList != null && smsallAdapter != null) {
								if(what == 42 || what == 40) {
									smsallArrayList.clear();
								}						
								smsallArrayList.addAll(smsallAdapter.getCount(),
										changeDataType(null, smsallList, null, 2));
							}
							if (smsallArrayList == null) {
								smsallArrayList = changeDataType(null, smsallList, null, 2);
							}
						}
						mHandler.sendEmptyMessage(what);
					}
				});
			}
		}.start();
	}
	
	/**
	 * Same flow as smsAllData, for in-SMS with the filter "I".
	 */
	private void smsInData(final String startTime, final String endTime, final int what) {
		new Thread() {
			@Override
			public void run() {
				super.run();
				smsinList = csi.getSmses(msessionid, String.valueOf(smsinPage),
						String.valueOf(pagesize), null, null, "I", startTime, endTime);
				runOnUiThread(new Runnable() {
					public void run() {
						if(smsinList != null) {
							if(smsinArrayList != null && smsinAdapter != null) {
								if(what == 4012 || what == 401) {
									smsinArrayList.clear();
								}
								smsinArrayList.addAll(smsinAdapter.getCount(), 
										changeDataType(null, smsinList, null, 2));
							}
							if(smsinArrayList == null) {
								smsinArrayList = changeDataType(null, smsinList, null, 2);
							}
						}
						mHandler.sendEmptyMessage(what);
					}
				});
			}
		}.start();
	}
	
	/**
	 * Same flow as smsAllData, for out-SMS with the filter "O".
	 */
	private void smsOutData(final String startTime, final String endTime, final int what) {
		new Thread() {
			@Override
			public void run() {
				super.run();
				smsoutList = csi.getSmses(msessionid, String.valueOf(smsoutPage),
						String.valueOf(pagesize), null, null, "O", startTime, endTime);
				runOnUiThread(new Runnable() {
					public void run() {
						if(smsoutList != null) {
							if(smsoutArrayList != null && smsoutAdapter != null) {
								if(what == 4022 || what == 402) {
									smsoutArrayList.clear();
								}
								smsoutArrayList.addAll(smsoutAdapter.getCount(),
										changeDataType(null, smsoutList, null, 2));
							}
							if(smsoutArrayList == null) {
								smsoutArrayList = changeDataType(null, smsoutList, null, 2);
							}
						}
						// Same effect as sendEmptyMessage(what).
						Message msg = new Message();
						msg.what = what;
						mHandler.sendMessage(msg);
					}
				});
			}
		}.start();
	}
	
	/**
	 * Same flow as smsAllData, for wait-SMS with the filter "D".
	 */
	private void smsWaitData(final String startTime, final String endTime, final int what) {
		new Thread() {
			@Override
			public void run() {
				super.run();
				smswaitList = csi.getSmses(msessionid, String.valueOf(smswaitPage),
						String.valueOf(pagesize), null, null, "D", startTime, endTime);
				runOnUiThread(new Runnable() {
					public void run() {
						if(smswaitList != null) {
							if(smswaitArrayList != null && smswaitAdapter != null) {
								if(what == 4032 || what == 403) {
									smswaitArrayList.clear();
								}
								smswaitArrayList.addAll(smswaitAdapter.getCount(), 
										changeDataType(null, smswaitList, null, 2));
							}
							if(smswaitArrayList == null) {
								smswaitArrayList = changeDataType(null, smswaitList, null, 2);
							}
						}
						mHandler.sendEmptyMessage(what);						
					}
				});
			}
		}.start();
	}

	/**
	 * Shows the progress dialog, then fetches page inventorycurrentPage with the given filters
	 * into addproductList, and posts what for the handler to merge. The page counter is read when
	 * the worker runs.
	 */
	private synchronized void invData(final String productCode, final String productName, 
			final String stockisOut, final int what) {
		CreateProgressDialog.showDialog(this);
		new Thread() {
			@Override
			public void run() {
				super.run();
				addproductList = csi.getProducts(String.valueOf(inventorycurrentPage), 
						String.valueOf(pagesize), msessionid, productCode, productName,stockisOut);
				
				mHandler.sendEmptyMessage(what);
			}
		}.start();
	}
	
	/**
	 * Resets the shared range, the all-calls page and the rows, so the next callAllData builds a
	 * fresh first page.
	 */
	private void setVariableCallall() {
		if(starttime != null) {
		starttime = null;
		}
		if(endttime != null) {
		endttime = null;
		}
		if(callallPage != 1) {
		callallPage = 1;
		}
		if(callArrayList != null) {
		callArrayList = null;
		}	
	}
	
	/**
	 * The same reset for the all-SMS sub-tab.
	 */
	private void setVariableSmsall() {
		if(starttime != null) {
			starttime = null;
			}
			if(endttime != null) {
			endttime = null;
			}
			if(smsallPage != 1) {
			smsallPage = 1;
			}
			if(smsallArrayList != null) {
			smsallArrayList = null;
			}	
	}

	
	/**
	 * Inflates the total_item layout without a parent view.
	 */
	private View initItem() {
		View view = LayoutInflater.from(this).inflate(R.layout.total_item, null);
		return view;
	}
	/**
	 * Adds up the sales_value of each row as a double. Example: rows "12.5" and "7.5" give 20.0.
	 * An empty list gives 0.
	 */
	private double getTotal(ArrayList<HashMap<String ,String>> list) {
		double total = 0;
		for(int i = 0; i < list.size(); i++) {
			total += Double.parseDouble(list.get(i).get("sales_value"));
		}
		return total;
	}
}
