/*
 * Shows the items of one stock record as a paged list of pageSize rows for the id in the
 * "stocks_guid" extra. Worker threads call getStockDetails and post message 1 for the first page
 * or 2 for a later one. mHandler converts the rows to maps, builds or extends the SimpleAdapter
 * and advances currentPage. stockDetailsList is the hand-off slot between thread and handler. The
 * loading flag is set before a later page is requested and cleared when its message is handled, so
 * scrolling runs at most one later-page fetch at a time.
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
import cn.mellerex.wangpu.entity.StockDetail;

import java.text.DecimalFormat;
import java.util.ArrayList;
import java.util.HashMap;

public class StockDetailActivity extends Activity implements OnScrollListener {

	private ListView stock_detail_lv;
	private ArrayList<StockDetail> stockDetailsList;
	private ArrayList<HashMap<String, String>> stocksdetailArrayList;
	private SimpleAdapter mAdapter;
	private CallServiceImpl csi;
	private int visibleItemCount;
	private String guid;
	private String msessionid;
	private static final int pageSize = 10;// 当前页取多少条数据
	private int visibleLastIndex = 0;
	private int currentPage = 1;
	private boolean loading = false; // a next page is on its way

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.stocks_detail);
		initView();
		initData();
	}

	/** 初始化控件 */
	private void initView() {
		stock_detail_lv = (ListView) findViewById(R.id.stocks_detail_lv);
		stock_detail_lv.setOnScrollListener(this);// 添加ListView滚动监听事件
	}

	/** 初始化数据 */
	private void initData() {
		csi = new CallServiceImpl();
		msessionid = Constant.msessionid;
		guid = getIntent().getStringExtra("stocks_guid");
		System.out.println(guid + "guid");
		new Thread() {
			public void run() {
				super.run();
				stockDetailsList = csi.getStockDetails(msessionid,
						String.valueOf(currentPage), String.valueOf(pageSize),
						guid);
				mHandler.sendEmptyMessage(1);
			}
		}.start();
	}

	@Override
	public void onScroll(AbsListView view, int firstVisibleItem,
			int visibleItemCount, int totalItemCount) {
		this.visibleItemCount = visibleItemCount;
		// With rows 10 to 19 on screen, firstVisibleItem 10 and visibleItemCount 10 give 19, which
		// onScrollStateChanged compares with the adapter's last index.
		visibleLastIndex = firstVisibleItem + visibleItemCount - 1;// 窗口可见项最后一项的索引值
	}

	@Override
	public void onScrollStateChanged(AbsListView view, int scrollState) {
		// No rows were loaded (none yet, or the first page was empty or failed): nothing to page.
		if (mAdapter == null) {
			return;
		}
		int lastIndex = mAdapter.getCount() - 1;// 适配器数据总数的最后索引值
		// Fetches currentPage only when scrolling stops on the final row, and only while no page is
		// on its way. The page number advances when the reply is handled.
		if (scrollState == OnScrollListener.SCROLL_STATE_IDLE
				&& visibleLastIndex == lastIndex && !loading) {
			// Set on the main thread before the worker starts, so another idle stop on the last
			// row while the reply is pending starts no second fetch.
			loading = true;
			new Thread() {
				public void run() {
					super.run();
					stockDetailsList = csi.getStockDetails(msessionid,
							String.valueOf(currentPage),
							String.valueOf(pageSize), guid);
					mHandler.sendEmptyMessage(2);
				}
			}.start();
		}
	}

	Handler mHandler = new Handler() {
		public void handleMessage(Message msg) {
			super.handleMessage(msg);
			switch (msg.what) {
			case 1:
				// A null or empty first page leaves mAdapter null; setAdapter(null) shows nothing
				// and the null check in onScrollStateChanged stops all paging.
				if (stockDetailsList == null || stockDetailsList.size() == 0) {
				} else {
					stocksdetailArrayList = changeDataType(stockDetailsList);
					mAdapter = new SimpleAdapter(StockDetailActivity.this,
							stocksdetailArrayList, R.layout.stocks_detail_item,
							new String[] { "goods_name", "goods_supplier",
									"goods_num", "goods_total" },
							new int[] { R.id.goods_name_content_,
									R.id.goods_supp_content_,
									R.id.goods_num_content_,
									R.id.goods_tatal_content_ });

				}
				stock_detail_lv.setAdapter(mAdapter);
				// Page 1 is done, so the next scroll fetch asks for page 2, even when page 1 was
				// empty.
				currentPage++;
				stockDetailsList = null;
				break;
			case 2:
				if (stockDetailsList == null || stockDetailsList.size() == 0) {
				} else {
					// New rows go after those already shown; the counter moves only when rows came
					// back, so an empty or failed page is requested again on the next scroll to
					// the end.
					stocksdetailArrayList.addAll(mAdapter.getCount(),
							changeDataType(stockDetailsList));
					mAdapter.notifyDataSetChanged();
					currentPage++;
					stockDetailsList = null;
				}
				// Cleared whether or not rows arrived, so a later idle stop on the last row can
				// retry.
				loading = false;
				break;
			default:
				break;
			}
		}
	};

	private ArrayList<HashMap<String, String>> changeDataType(
			ArrayList<StockDetail> stockDetails) {
		ArrayList<HashMap<String, String>> arrayList = new ArrayList<HashMap<String, String>>();
		// Totals are shown with one decimal: a total of "12.36" becomes "12.4". A total string
		// that does not parse as a number makes Double.parseDouble throw.
		DecimalFormat df = new DecimalFormat("0.0");
		for (int i = 0; i < stockDetails.size(); i++) {
			HashMap<String, String> map = new HashMap<String, String>();
			map.put("goods_name", stockDetails.get(i).getProductname());
			// goods_price is stored but is not one of the keys the adapter binds to a view.
			map.put("goods_price", stockDetails.get(i).getUnitprice());
			map.put("goods_num", stockDetails.get(i).getAmount());
			map.put("goods_supplier", stockDetails.get(i).getSupplier());
			map.put("goods_total",
					df.format(Double.parseDouble(stockDetails.get(i)
							.getTotalprice())));
			arrayList.add(map);
		}
		return arrayList;
	}

}
