/*
 * Tests PaymentActivity's two lists: purchases on tab 0 in listview_stock and sales on tab 1 in
 * listview_sales. The helpers read a list's row count and the number, quantity and value texts of
 * a row. The tests cover paging from 10 to 12 rows with the same adapter, and clicks that open the
 * detail screens with the order's guid. They check that the sales list loads only once its tab is
 * shown. They also cover purchase paging after a sales date search, date-range search and its
 * start-after-end refusal, and supplier search through a chooser dialog, with a refresh broadcast
 * restoring the full list.
 */
package cn.mellerex.wangpu.ui;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertSame;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.content.Intent;
import android.view.View;
import android.widget.EditText;
import android.widget.ListAdapter;
import android.widget.ListView;
import android.widget.RadioButton;
import android.widget.TabHost;
import android.widget.TextView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowToast;

@RunWith(RobolectricTestRunner.class)
public class PaymentActivityTest extends WithShopServer {

	private static ListView list(PaymentActivity activity, int id) {
		return (ListView) activity.findViewById(id);
	}

	private static int rows(PaymentActivity activity, int id) {
		// -1 means no adapter yet, that is, the list has not loaded; this keeps it apart from a
		// loaded list with 0 rows.
		return list(activity, id).getAdapter() == null ? -1 : list(activity, id).getAdapter().getCount();
	}

	private static String[] row(PaymentActivity activity, int id, int position) {
		// A null convert view makes the adapter build and bind a new row.
		View row = list(activity, id).getAdapter().getView(position, null, list(activity, id));
		return new String[] { ((TextView) row.findViewById(R.id.list_number)).getText().toString(),
				((TextView) row.findViewById(R.id.goods_amounts)).getText().toString(),
				((TextView) row.findViewById(R.id.goods_value)).getText().toString() };
	}

	/**
	 * Returns only after the first purchase page of 10 rows is shown.
	 */
	private static PaymentActivity start() throws Exception {
		PaymentActivity activity = Robolectric.setupActivity(PaymentActivity.class);
		ShopStub.await(() -> rows(activity, R.id.listview_stock) == 10);
		return activity;
	}

	@Test
	public void purchaseAndSalesListsPageByPageAndOpenTheirDetails() throws Exception {
		PaymentActivity activity = start();
		assertArrayEquals(new String[] { "JH2026112112", "3", "¥84.5" }, row(activity, R.id.listview_stock, 0));
		ListAdapter shown = list(activity, R.id.listview_stock).getAdapter();
		// The activity is the scroll listener for both lists.
		ShopStub.scrollToEnd(activity, list(activity, R.id.listview_stock), 12);
		// the next page is added to the rows on screen, so the list keeps its place
		assertSame(shown, list(activity, R.id.listview_stock).getAdapter());
		// Clicks position 0 with id 0 and no view; the first row is the order with guid J012.
		list(activity, R.id.listview_stock).performItemClick(null, 0, 0);
		Intent stock = shadowOf(activity).getNextStartedActivity();
		assertEquals(StockDetailActivity.class.getName(), stock.getComponent().getClassName());
		assertEquals("J012", stock.getStringExtra("stocks_guid"));
		// -1 shows that the sales list has not loaded while its tab is hidden.
		assertEquals(-1, rows(activity, R.id.listview_sales));
		((TabHost) activity.findViewById(R.id.tabHost)).setCurrentTab(1);
		// Showing tab 1 starts the sales load.
		ShopStub.await(() -> rows(activity, R.id.listview_sales) == 10);
		assertArrayEquals(new String[] { "XS2026121212", "3", "¥23.0" }, row(activity, R.id.listview_sales, 0));
		ShopStub.scrollToEnd(activity, list(activity, R.id.listview_sales), 12);
		list(activity, R.id.listview_sales).performItemClick(null, 0, 0);
		Intent sale = shadowOf(activity).getNextStartedActivity();
		assertEquals(SaleDetailActivity.class.getName(), sale.getComponent().getClassName());
		assertEquals("S012", sale.getStringExtra("sales_guid"));
	}

	@Test
	public void purchasePagingKeepsToItsOwnCriteriaAfterASalesSearch() throws Exception {
		PaymentActivity activity = start();
		((TabHost) activity.findViewById(R.id.tabHost)).setCurrentTab(1);
		ShopStub.await(() -> rows(activity, R.id.listview_sales) == 10);
		// pickDate takes months counted from 1.
		ShopStub.pickDate(activity, R.id.starttime_et, 2026, 12, 1);
		ShopStub.pickDate(activity, R.id.endtime_et, 2026, 12, 5);
		activity.findViewById(R.id.search_btn).performClick();
		// The date range holds 5 sales.
		ShopStub.await(() -> rows(activity, R.id.listview_sales) == 5);

		((TabHost) activity.findViewById(R.id.tabHost)).setCurrentTab(0);
		// Paging the purchases must still reach 12 rows, so the next purchase page uses the
		// purchase criteria and not the range just searched on sales.
		ShopStub.scrollToEnd(activity, list(activity, R.id.listview_stock), 12);
	}

	@Test
	public void timeSearchListsTheRangeAndRefusesAStartAfterTheEnd() throws Exception {
		PaymentActivity activity = start();
		ShopStub.pickDate(activity, R.id.starttime_et, 2026, 11, 12);
		ShopStub.pickDate(activity, R.id.endtime_et, 2026, 11, 14);
		// The field shows the picked date as year-month-day with two-digit month and day.
		assertEquals("2026-11-12", ((EditText) activity.findViewById(R.id.starttime_et)).getText().toString());
		activity.findViewById(R.id.search_btn).performClick();
		// Three purchases fall in the range, and the first row is the latest of them.
		ShopStub.await(() -> rows(activity, R.id.listview_stock) == 3);
		assertEquals("JH2026111405", row(activity, R.id.listview_stock, 0)[0]);

		ShopStub.pickDate(activity, R.id.starttime_et, 2026, 11, 20);
		activity.findViewById(R.id.search_btn).performClick();
		// The toast is read at once with no wait, so the refusal happens on the click itself.
		assertEquals("结束时间应大于起始时间", ShadowToast.getTextOfLatestToast());
		// The pause and idle give any request started anyway time to land; the count staying at 3
		// shows that the list was not replaced.
		Thread.sleep(300);
		shadowOf(activity.getMainLooper()).idle();
		assertEquals(3, rows(activity, R.id.listview_stock));
	}

	@Test
	public void supplierSearchPicksASupplierThenRefreshListsAll() throws Exception {
		PaymentActivity activity = start();
		((RadioButton) activity.findViewById(R.id.supplierorassistant)).setChecked(true);
		// Checking the supplier radio button shows the supplier search panel.
		assertEquals(View.VISIBLE, activity.findViewById(R.id.se_by_supplier).getVisibility());
		EditText supplier = (EditText) activity.findViewById(R.id.supplier_et);

		// Searching with an empty supplier name is refused with a toast.
		activity.findViewById(R.id.search_btn).performClick();
		assertEquals("请输入供应商名称", ShadowToast.getTextOfLatestToast());
		supplier.setText("无此供应商");
		activity.findViewById(R.id.search_btn).performClick();
		// The match is on the exact text, because the earlier toast already makes the latest toast
		// non-null.
		ShopStub.await(() -> "没有查询到相关供应商".equals(ShadowToast.getTextOfLatestToast()));

		supplier.setText("华");
		activity.findViewById(R.id.search_btn).performClick();
		// A partial name matching several suppliers brings up a chooser with those names in this
		// order.
		ShopStub.await(() -> ShadowAlertDialog.getLatestAlertDialog() != null);
		AlertDialog chooser = ShadowAlertDialog.getLatestAlertDialog();
		assertArrayEquals(new CharSequence[] { "华联食品", "华润日用" }, shadowOf(chooser).getItems());
		shadowOf(chooser).clickOnItem(0);
		// Choosing the first supplier lists its 5 purchases and writes its name into the field.
		ShopStub.await(() -> rows(activity, R.id.listview_stock) == 5);
		assertEquals("华联食品", supplier.getText().toString());

		// A refresh tagged tab_payment brings back the unfiltered first page of 10.
		activity.sendBroadcast(new Intent("com.mellerex.wangpu.refreshData").putExtra("TAG", "tab_payment"));
		ShopStub.await(() -> rows(activity, R.id.listview_stock) == 10);
	}
}
