/*
 * Robolectric tests that drive StatisticsActivity's four tabs (sales report, stock, calls and
 * SMS), plus the FeatActivity and SmsDetailActivity detail screens, against the server that
 * WithShopServer starts and logs in to once per class. The private helpers all read the activity
 * field, so each test first sets it, mostly through start(), before using them. The helpers find a
 * ListView by id, count its adapter rows, hand ShopStub.await a row-count check, build a row view,
 * switch the outer tab, press search and send the refresh broadcast. The two tests that stop the
 * server call startServer in a finally block, which restarts it and logs in again for the tests
 * that follow.
 */
package cn.mellerex.wangpu.ui;

import static cn.mellerex.wangpu.ui.ShopStub.text;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.graphics.Color;
import android.view.View;
import android.widget.AbsListView;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.RadioButton;
import android.widget.TabHost;
import android.widget.TextView;

import cn.mellerex.wangpu.entity.Product;
import cn.mellerex.wangpu.ui.tools.InventoryListAdapter;

import java.util.ArrayList;
import java.util.List;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

@RunWith(RobolectricTestRunner.class)
public class StatisticsActivityTest extends WithShopServer {

	/**
	 * Set by start() or directly by a test; every helper dereferences it, so calling one before it
	 * is set throws NullPointerException.
	 */
	private StatisticsActivity activity;

	private ListView list(int id) {
		return (ListView) activity.findViewById(id);
	}

	private int rows(int id) {
		// Returns -1 when the list has no adapter at all, which is distinct from 0 for an empty
		// result; the tests assert -1 to check that a list has no adapter before its tab is shown.
		return list(id).getAdapter() == null ? -1 : list(id).getAdapter().getCount();
	}

	private void awaitRows(int id, int expected) throws Exception {
		ShopStub.await(() -> rows(id) == expected);
	}

	private View row(int id, int position) {
		// Passing no recycled view makes the adapter inflate a fresh row, so a row can be
		// inspected without laying out the ListView.
		return list(id).getAdapter().getView(position, null, list(id));
	}

	/**
	 * As the tests use it, index 0 is sales, 1 is stock, 2 is calls and 3 is SMS.
	 */
	private void tab(int main) {
		((TabHost) activity.findViewById(R.id.tabhost_sta)).setCurrentTab(main);
	}

	private void search() {
		activity.findViewById(R.id.sta_search_btn).performClick();
	}

	private void refresh() {
		// The tests expect this broadcast to reload the current list's first page; for example,
		// sales goes back to 10 rows after a month search that had emptied it.
		activity.sendBroadcast(new Intent("com.mellerex.wangpu.refreshData").putExtra("TAG", "tab_statistics"));
	}

	private void start() throws Exception {
		activity = Robolectric.setupActivity(StatisticsActivity.class);
		// Every test that calls this starts with the sales tab's first page of 10 rows already
		// loaded.
		awaitRows(R.id.listview_perfor, 10);
	}

	@Test
	public void salesReportByDayAndMonthAndItsDetail() throws Exception {
		start();
		assertEquals("XS2026121212", text(row(R.id.listview_perfor, 0), R.id.perfor_number));
		assertEquals("23", text(row(R.id.listview_perfor, 0), R.id.perfor_value));
		ShopStub.scrollToEnd(activity, list(R.id.listview_perfor), 12);

		ShopStub.pickDate(activity, R.id.sta_search_et, 2026, 12, 5);
		search();
		// In the default day mode, a search for 2026-12-05 narrows sales to a single order, which
		// is then opened.
		awaitRows(R.id.listview_perfor, 1);
		list(R.id.listview_perfor).performItemClick(null, 0, 0);
		// The started intent is passed unchanged to a FeatActivity so that the detail screen shows
		// the clicked order.
		Intent detail = shadowOf(activity).getNextStartedActivity();
		FeatActivity feat = Robolectric.buildActivity(FeatActivity.class, detail).setup().get();
		assertEquals("XS2026120505", text(feat.getWindow().getDecorView(), R.id.sales_num));
		assertEquals("2026-12-05 11:00:00", text(feat.getWindow().getDecorView(), R.id.sell_time));
		assertEquals("9.5", text(feat.getWindow().getDecorView(), R.id.sell_total));
		assertEquals("0", text(feat.getWindow().getDecorView(), R.id.discount_total));

		((RadioButton) activity.findViewById(R.id.radiobtn_right)).setChecked(true);
		// With the right-hand radio button checked, the date picker writes only year and month
		// into the search field, as the next assertion shows.
		ShopStub.pickDate(activity, R.id.sta_search_et, 2026, 11, 1);
		assertEquals("2026-11", ((EditText) activity.findViewById(R.id.sta_search_et)).getText().toString());
		search();
		// November has no sales, while December fills a whole page of 10.
		awaitRows(R.id.listview_perfor, 0);
		ShopStub.pickDate(activity, R.id.sta_search_et, 2026, 12, 1);
		search();
		awaitRows(R.id.listview_perfor, 10);
		// a day's search of calls leaves the sales list's later pages to its own month
		tab(2);
		awaitRows(R.id.listview_allcall, 10);
		((RadioButton) activity.findViewById(R.id.radiobtn_left)).setChecked(true);
		ShopStub.pickDate(activity, R.id.sta_search_et, 2026, 12, 3);
		search();
		awaitRows(R.id.listview_allcall, 2);
		tab(0);
		ShopStub.scrollToEnd(activity, list(R.id.listview_perfor), 12);
		((RadioButton) activity.findViewById(R.id.radiobtn_right)).setChecked(true);

		ShopStub.pickDate(activity, R.id.sta_search_et, 2026, 11, 1);
		search();
		// The November month search empties the list again, and the refresh below brings back 10
		// rows.
		awaitRows(R.id.listview_perfor, 0);
		refresh();
		awaitRows(R.id.listview_perfor, 10);
	}

	@Test
	public void stockSortedFlaggedSearchedAndFilteredToStockOut() throws Exception {
		start();
		// The stock list has no adapter until tab 1 is selected.
		assertEquals(-1, rows(R.id.listview_inventory));
		tab(1);
		awaitRows(R.id.listview_inventory, 10);
		// Row 0 is expected to show the warning drawable and a yellow count, while row 4 further
		// down shows neither and keeps black text.
		View lowest = row(R.id.listview_inventory, 0);
		assertEquals("毛巾", text(lowest, R.id.productname));
		assertEquals("3", text(lowest, R.id.products_num));
		assertEquals(R.drawable.warning, shadowOf(((ImageView) lowest.findViewById(R.id.tishi)).getBackground()).getCreatedFromResId());
		assertEquals(activity.getResources().getColor(R.color.yellow), ((TextView) lowest.findViewById(R.id.products_num)).getCurrentTextColor());
		View enough = row(R.id.listview_inventory, 4);
		assertEquals("电池", text(enough, R.id.productname));
		assertNull(((ImageView) enough.findViewById(R.id.tishi)).getBackground());
		assertEquals(Color.BLACK, ((TextView) enough.findViewById(R.id.products_num)).getCurrentTextColor());
		ShopStub.scrollToEnd(activity, list(R.id.listview_inventory), 14);
		// A product whose stock text is empty, built directly through InventoryListAdapter, must
		// show no warning even though safestock is set.
		Product unknown = new Product();
		unknown.setStock("");
		unknown.setSafestock("10");
		View unknownRow = new InventoryListAdapter(activity, new ArrayList<Product>(List.of(unknown))).getView(0, null, list(R.id.listview_inventory));
		assertNull(((ImageView) unknownRow.findViewById(R.id.tishi)).getBackground());

		EditText search = (EditText) activity.findViewById(R.id.sta_search_et);
		// In the default left mode, "P01" matches 5 products; in right mode, "米" matches only 大米.
		search.setText("P01");
		search();
		awaitRows(R.id.listview_inventory, 5);
		((RadioButton) activity.findViewById(R.id.radiobtn_right)).setChecked(true);
		search.setText("米");
		search();
		awaitRows(R.id.listview_inventory, 1);
		assertEquals("大米", text(row(R.id.listview_inventory, 0), R.id.productname));

		// The first click on sort_btn gives 5 rows headed by 台灯, and a second click restores the
		// full page of 10.
		activity.findViewById(R.id.sort_btn).performClick();
		awaitRows(R.id.listview_inventory, 5);
		assertEquals("台灯", text(row(R.id.listview_inventory, 0), R.id.productname));
		activity.findViewById(R.id.sort_btn).performClick();
		awaitRows(R.id.listview_inventory, 10);
	}

	@Test
	public void callRecordsByKindDayAndRange() throws Exception {
		start();
		tab(2);
		awaitRows(R.id.listview_allcall, 10);
		// the next page's rows are added on the UI thread only
		activity.onScroll(list(R.id.listview_allcall), 0, 10, 10);
		ShopStub.joinWorkers(() -> activity.onScrollStateChanged(list(R.id.listview_allcall), AbsListView.OnScrollListener.SCROLL_STATE_IDLE));
		assertEquals(10, rows(R.id.listview_allcall));
		// After the UI thread runs, the next page's 7 rows have been appended to the first 10.
		awaitRows(R.id.listview_allcall, 17);
		// The refresh drops the extra page and goes back to the first 10.
		refresh();
		awaitRows(R.id.listview_allcall, 10);

		TabHost kinds = (TabHost) activity.findViewById(R.id.tabHost_call);
		int[] lists = { R.id.listview_callout, R.id.listview_callin, R.id.listview_callno };
		int[] counts = { 5, 6, 6 };
		int[] images = { R.drawable.in_call_image, R.drawable.out_call_image, R.drawable.unanswered_call_image };
		// Kind tab i+1 must show lists[i] with counts[i] rows, and each of its rows must have an
		// arrow drawn from images[i].
		for (int i = 0; i < lists.length; i++) {
			assertEquals(-1, rows(lists[i]));
			kinds.setCurrentTab(i + 1);
			awaitRows(lists[i], counts[i]);
			for (int r = 0; r < counts[i]; r++) {
				ImageView kind = (ImageView) row(lists[i], r).findViewById(R.id.arrow_allcall);
				assertEquals(images[i], shadowOf(kind.getBackground()).getCreatedFromResId());
			}
		}

		// Row 3 of the first kind list is expected to show 未知 as the name and 1分30秒 as the
		// duration.
		View unknown = row(R.id.listview_callout, 3);
		assertEquals("未知", text(unknown, R.id.allcall_name));
		assertEquals("13700001111", text(unknown, R.id.allcall_phone));
		assertEquals("2026-12-05 14:02:00", text(unknown, R.id.call_start_time));
		assertEquals("1分30秒", text(unknown, R.id.call_continue_time));
		unknown.findViewById(R.id.calls_call_btn).performClick();
		// The dial intent is read from the application's shadow rather than the activity's.
		assertEquals("tel:13700001111", shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity().getDataString());

		kinds.setCurrentTab(0);
		ShopStub.pickDate(activity, R.id.sta_search_et, 2026, 12, 3);
		search();
		// A day search on the all-calls tab for 2026-12-03 gives 2 rows.
		awaitRows(R.id.listview_allcall, 2);

		((RadioButton) activity.findViewById(R.id.radiobtn_right)).setChecked(true);
		// Right mode reveals the second search bar, which holds the start and end date fields.
		assertEquals(View.VISIBLE, activity.findViewById(R.id.sta_search_2).getVisibility());
		ShopStub.pickDate(activity, R.id.sta_starttime_et, 2026, 12, 10);
		ShopStub.pickDate(activity, R.id.sta_endtime_et, 2026, 12, 12);
		search();
		// The range from the 10th to the 12th, with both ends included, gives 3 calls.
		awaitRows(R.id.listview_allcall, 3);

		// A start date of the 13th falls after the end date of the 12th, so the search is rejected
		// with a toast.
		ShopStub.pickDate(activity, R.id.sta_starttime_et, 2026, 12, 13);
		search();
		assertEquals("结束时间应大于起始时间", ShadowToast.getTextOfLatestToast());
		// The pause and looper idle let any pending load finish; the count staying at 3 shows that
		// the rejected search did not replace the list.
		Thread.sleep(300);
		shadowOf(activity.getMainLooper()).idle();
		assertEquals(3, rows(R.id.listview_allcall));
	}

	@Test
	public void smsRecordsByTypeDayAndRangeOpenTheirDetail() throws Exception {
		start();
		tab(3);
		awaitRows(R.id.listview_smsall, 10);
		View newest = row(R.id.listview_smsall, 0);
		assertEquals("李强", text(newest, R.id.sms_name));
		assertEquals("13900000002", text(newest, R.id.sms_phone));
		// The SMS time is shown on two lines, with the date above the clock time.
		assertEquals("2026-12-14\n10:13:00", text(newest, R.id.sms_time));
		ShopStub.scrollToEnd(activity, list(R.id.listview_smsall), 14);
		// Clicking the first row opens SmsDetailActivity with that message's guid, M014, as the
		// sms_guid extra.
		list(R.id.listview_smsall).performItemClick(null, 0, 0);
		Intent detail = shadowOf(activity).getNextStartedActivity();
		assertEquals(SmsDetailActivity.class.getName(), detail.getComponent().getClassName());
		assertEquals("M014", detail.getStringExtra("sms_guid"));

		TabHost types = (TabHost) activity.findViewById(R.id.tabHost_sms);
		int[] lists = { R.id.listview_smsin, R.id.listview_smsout, R.id.listview_smsno };
		int[] counts = { 5, 5, 4 };
		for (int i = 0; i < lists.length; i++) {
			// Each type list has no adapter before its tab is opened, then holds 5, 5 and 4 rows
			// in turn.
			assertEquals(-1, rows(lists[i]));
			types.setCurrentTab(i + 1);
			awaitRows(lists[i], counts[i]);
		}

		types.setCurrentTab(0);
		ShopStub.pickDate(activity, R.id.sta_search_et, 2026, 12, 5);
		search();
		// A day search for 2026-12-05 finds one message, and the range from the 1st to the 3rd
		// finds 3.
		awaitRows(R.id.listview_smsall, 1);
		((RadioButton) activity.findViewById(R.id.radiobtn_right)).setChecked(true);
		ShopStub.pickDate(activity, R.id.sta_starttime_et, 2026, 12, 1);
		ShopStub.pickDate(activity, R.id.sta_endtime_et, 2026, 12, 3);
		search();
		awaitRows(R.id.listview_smsall, 3);
	}

	@Test
	public void aSalesReportThatFailedToLoadCanStillBeScrolled() throws Exception {
		// The server is stopped before the activity is created, so the first sales load fails.
		ShopStub.stop();
		try {
			activity = Robolectric.setupActivity(StatisticsActivity.class);
			// Any toast is taken as the sign that the failed load has been reported.
			ShopStub.await(() -> ShadowToast.getTextOfLatestToast() != null);
			// The test passes only if an idle scroll on the sales list, whose load failed, throws
			// nothing.
			activity.onScrollStateChanged(list(R.id.listview_perfor), AbsListView.OnScrollListener.SCROLL_STATE_IDLE);
		} finally {
			// startServer also logs in again, so the tests that follow still have a session.
			startServer();
		}
	}

	@Test
	public void smsDetailShowsTheMessageAndReplies() throws Exception {
		Intent intent = new Intent(RuntimeEnvironment.getApplication(), SmsDetailActivity.class).putExtra("sms_guid", "M014");
		SmsDetailActivity sms = Robolectric.buildActivity(SmsDetailActivity.class, intent).setup().get();
		View page = sms.getWindow().getDecorView();
		// The check waits for the detail text to arrive instead of reading it at once.
		ShopStub.await(() -> text(page, R.id.sms_num).length() > 0);
		assertEquals("13900000002", text(page, R.id.sms_num));
		assertEquals("谢谢惠顾", text(page, R.id.sms_content));
		assertEquals("2026-12-14 10:13:00", text(page, R.id.sms_detail_time));
		// The reply button must start an ACTION_SENDTO intent addressed to smsto: followed by the
		// sender's number.
		page.findViewById(R.id.reply_sms).performClick();
		Intent reply = shadowOf(sms).getNextStartedActivity();
		assertEquals(Intent.ACTION_SENDTO, reply.getAction());
		assertEquals("smsto:13900000002", reply.getDataString());

		// With the server down, opening the same detail screen must show the connection-failure
		// toast.
		ShopStub.stop();
		try {
			Robolectric.buildActivity(SmsDetailActivity.class, intent).setup();
			ShopStub.await(() -> ShadowToast.getTextOfLatestToast() != null);
			assertEquals("连接服务器失败，请检查网络", ShadowToast.getTextOfLatestToast());
		} finally {
			startServer();
		}
	}
}
