/*
 * Tests the item lists of SaleDetailActivity and StockDetailActivity, each opened with an order
 * guid in its intent. The first page holds 10 rows with the expected first item, and the remaining
 * 2 arrive once the list is scrolled to its end and comes to rest. For purchases, resting twice
 * while a page is on its way must fetch that page only once. Orders with no items must survive a
 * scroll-rest without an exception.
 */
package cn.mellerex.wangpu.ui;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.widget.AbsListView;
import android.widget.ListView;
import android.widget.TextView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/** The items of one sale (SaleDetailActivity) and of one purchase order (StockDetailActivity). */
@RunWith(RobolectricTestRunner.class)
public class OrderDetailActivityTest extends WithShopServer {

	/**
	 * Waits for exactly 10 rows and builds row 0 with a null convert view, so the texts come from
	 * a freshly bound row. The list is returned for the scroll steps that follow.
	 */
	private static ListView assertFirstPage(Activity activity, int listId, int[] fields, String[] firstItem) throws Exception {
		ListView items = (ListView) activity.findViewById(listId);
		ShopStub.await(() -> items.getAdapter() != null && items.getAdapter().getCount() == 10);
		View row = items.getAdapter().getView(0, null, items);
		String[] shown = new String[fields.length];
		for (int i = 0; i < fields.length; i++) {
			shown[i] = ((TextView) row.findViewById(fields[i])).getText().toString();
		}
		assertArrayEquals(firstItem, shown);
		return items;
	}

	@Test
	public void saleItemsPageByPage() throws Exception {
		Intent intent = new Intent(RuntimeEnvironment.getApplication(), SaleDetailActivity.class).putExtra("sales_guid", "S001");
		Activity activity = Robolectric.buildActivity(SaleDetailActivity.class, intent).setup().get();
		ListView items = assertFirstPage(activity, R.id.sales_detail_lv,
				new int[] { R.id.goods_name_content, R.id.goods_supp_content, R.id.goods_num_content, R.id.goods_tatal_content },
				new String[] { "矿泉水", "华联食品", "1", "2.5" });
		// The activity itself is the scroll listener. 12 is the first page of 10 plus the
		// remaining 2.
		ShopStub.scrollToEnd((AbsListView.OnScrollListener) activity, items, 12);
	}

	@Test
	public void purchaseItemsPageByPage() throws Exception {
		Intent intent = new Intent(RuntimeEnvironment.getApplication(), StockDetailActivity.class).putExtra("stocks_guid", "J001");
		Activity activity = Robolectric.buildActivity(StockDetailActivity.class, intent).setup().get();
		ListView items = assertFirstPage(activity, R.id.stocks_detail_lv,
				new int[] { R.id.goods_name_content_, R.id.goods_supp_content_, R.id.goods_num_content_, R.id.goods_tatal_content_ },
				new String[] { "矿泉水", "华联食品", "10", "15.0" });

		// the list comes to rest on its last row twice while the next page is on its way: it is asked for once
		StockDetailActivity stock = (StockDetailActivity) activity;
		// First visible 0, 10 visible and 10 in total puts the last row on screen.
		stock.onScroll(items, 0, 10, 10);
		// The first rest starts a fetch, and its worker is joined without running the looper, so
		// its rows are still queued as a message when the second rest arrives.
		ShopStub.joinWorkers(() -> stock.onScrollStateChanged(items, AbsListView.OnScrollListener.SCROLL_STATE_IDLE));
		// This second rest comes while the page is pending and must not start another request.
		stock.onScrollStateChanged(items, AbsListView.OnScrollListener.SCROLL_STATE_IDLE);
		ShopStub.await(() -> items.getAdapter().getCount() == 12);
		// The pause and idle give a duplicate request time to finish and be handled; a duplicate
		// would push the count past 12.
		Thread.sleep(300);
		shadowOf(Looper.getMainLooper()).idle();
		assertEquals(12, items.getAdapter().getCount());
	}

	@Test
	public void anOrderWithoutItemsCanStillBeScrolled() throws Exception {
		Intent sale = new Intent(RuntimeEnvironment.getApplication(), SaleDetailActivity.class).putExtra("sales_guid", "S999");
		SaleDetailActivity sales = Robolectric.buildActivity(SaleDetailActivity.class, sale).setup().get();
		Intent purchase = new Intent(RuntimeEnvironment.getApplication(), StockDetailActivity.class).putExtra("stocks_guid", "J999");
		StockDetailActivity stocks = Robolectric.buildActivity(StockDetailActivity.class, purchase).setup().get();
		// The pause and idle let both empty loads finish before the rests below. The test passes
		// if neither rest throws with an empty list.
		Thread.sleep(300);
		shadowOf(Looper.getMainLooper()).idle();
		sales.onScrollStateChanged((ListView) sales.findViewById(R.id.sales_detail_lv), AbsListView.OnScrollListener.SCROLL_STATE_IDLE);
		stocks.onScrollStateChanged((ListView) stocks.findViewById(R.id.stocks_detail_lv), AbsListView.OnScrollListener.SCROLL_STATE_IDLE);
	}
}
