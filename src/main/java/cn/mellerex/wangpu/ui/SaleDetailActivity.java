/*
 * Shows the line items of one sale as a paged list for the sale id passed in the "sales_guid"
 * extra. A worker thread asks CallServiceImpl for page currentPage of pageSize rows and posts
 * message 1 for the first page or 2 for a later one. mHandler then turns the rows into maps on the
 * main thread, building or extending the SimpleAdapter. saleDetailsList is the hand-off slot
 * between each thread and the handler, and currentPage advances only after a reply has been
 * handled.
 */
package cn.mellerex.wangpu.ui;

import android.app.Activity;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.widget.AbsListView;
import android.widget.AbsListView.OnScrollListener;
import android.widget.ListView;
import android.widget.SimpleAdapter;

import cn.mellerex.wangpu.client.CallServiceImpl;
import cn.mellerex.wangpu.common.Constant;
import cn.mellerex.wangpu.entity.SaleDetail;
import cn.mellerex.wangpu.ui.tools.CreateProgressDialog;

import java.util.ArrayList;
import java.util.HashMap;

public class SaleDetailActivity extends Activity implements OnScrollListener{

	private ListView saledetail_lv;
	private ArrayList<SaleDetail> saleDetailsList;
	private ArrayList<HashMap<String,String>> salesdetailArrayList;
	private SimpleAdapter mAdapter;
	private CallServiceImpl csi;
	private int visibleItemCount;// 当前窗口可见项总数
	private String guid;
	private String msessionid;
	private static final int pageSize = 10;// 当前页取多少条数据
	private int visibleLastIndex = 0; 
	private int currentPage = 1;
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.sales_detail);
		initView();
		initData();
	}
	/** 初始化控件 */
	private void initView(){
		saledetail_lv = (ListView) findViewById(R.id.sales_detail_lv);
		saledetail_lv.setOnScrollListener(this);// 添加ListView滚动监听事件
	}
	/** 初始化数据 */
	private void initData() {
		csi = new CallServiceImpl();
		msessionid = Constant.msessionid;
		guid = getIntent().getStringExtra("sales_guid");		
		System.out.println(guid+"guid");
		CreateProgressDialog.showDialog(this);
		new Thread(){
			public void run() {
				super.run();
				// Runs off the main thread with currentPage still 1; the result waits in
				// saleDetailsList until mHandler reads it for message 1.
				saleDetailsList = csi.getSaleDetails(msessionid,String.valueOf(currentPage),String.valueOf(pageSize),guid);				
				mHandler.sendEmptyMessage(1);
			}
		}.start();
	}
	
	@Override
	public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount, int totalItemCount) {
		this.visibleItemCount = visibleItemCount;// 设置当前窗口可见项总数
		// With rows 5 to 14 on screen, firstVisibleItem 5 and visibleItemCount 10 give 14, which
		// onScrollStateChanged compares with the adapter's last index.
		visibleLastIndex = firstVisibleItem+visibleItemCount-1;// 设置窗口可见项最后一项的索引值
	}

	@Override
	public void onScrollStateChanged(AbsListView view, int scrollState) {
		// No rows were loaded (none yet, or the first page was empty or failed): nothing to page.
		if (mAdapter == null) {
			return;
		}
		int lastIndex = mAdapter.getCount()-1;// 适配器数据总数的最后索引值	
		// A fetch starts only when scrolling stops on the very last row: with 10 rows loaded,
		// lastIndex is 9 and visibleLastIndex must also be 9.
		if(scrollState == OnScrollListener.SCROLL_STATE_IDLE && visibleLastIndex == lastIndex){
			CreateProgressDialog.showDialog(this);
			new Thread(){
				public void run() {
					super.run();
					saleDetailsList = csi.getSaleDetails(msessionid,String.valueOf(currentPage),String.valueOf(pageSize),guid);
					mHandler.sendEmptyMessage(2);
				}
			}.start();
		}
	}
	
	Handler mHandler = new Handler(){
		public void handleMessage(Message msg) {
			super.handleMessage(msg);
			switch (msg.what) {
			case 1:
				// A null or empty first page leaves mAdapter null, so setAdapter(null) shows
				// nothing and onScrollStateChanged never pages.
				if (saleDetailsList==null ||saleDetailsList.size() == 0) {
				}else{ 
					salesdetailArrayList = changeDataType(saleDetailsList);
					mAdapter = new SimpleAdapter(SaleDetailActivity.this,salesdetailArrayList,
							R.layout.sales_detail_item,
							new String[]{"goods_name", "goods_supplier","goods_num","goods_total"},
							new int[]{R.id.goods_name_content,R.id.goods_supp_content,R.id.goods_num_content,R.id.goods_tatal_content});
				}
			saledetail_lv.setAdapter(mAdapter);
			// Advances even when the first page came back empty, so the next fetch would ask for
			// page 2.
			currentPage++;
			saleDetailsList = null;
			CreateProgressDialog.stopDialog();//停止旋转框
			break;
			case 2:
				if (saleDetailsList==null ||saleDetailsList.size() == 0) {
				}else{ 
					// New rows go after those already shown; the counter moves only when rows
					// arrived, so an empty or failed reply asks for the same page on the next
					// scroll to the end.
					salesdetailArrayList.addAll(mAdapter.getCount(), changeDataType(saleDetailsList));
					mAdapter.notifyDataSetChanged(); 
					currentPage++;
					saleDetailsList = null;
				}
			CreateProgressDialog.stopDialog();//停止旋转框
			break;
			default:
				break;
			}
		}
	};
	
	/**
	 * Builds one map per SaleDetail under the keys the adapter binds; goods_price is stored but is
	 * not one of the adapter's bound keys.
	 */
	private ArrayList<HashMap<String, String>> changeDataType(ArrayList<SaleDetail> saleDetails) {
		ArrayList<HashMap<String, String>> arrayList = new ArrayList<HashMap<String,String>>();
		for (int i = 0; i < saleDetails.size(); i++) {
			HashMap<String, String> map = new HashMap<String, String>();
			map.put("goods_name", saleDetails.get(i).getProductname());
			map.put("goods_price", saleDetails.get(i).getUnit_price());
			map.put("goods_supplier", saleDetails.get(i).getSupplier());
			map.put("goods_num", saleDetails.get(i).getAmount());
			map.put("goods_total", saleDetails.get(i).getTotalprice());
			arrayList.add(map);
		}
		return arrayList;
	}
	
}
