/*
 * Robolectric tests for CustomerListActivity against the shop stub server. They cover name
 * ordering across pages, a search that stays filtered while scrolling until a refresh broadcast
 * reloads everything, a search after a failed first load, and opening a row's detail and dialing
 * from its button. The helpers read the shown names from the adapter's data in row order, so
 * assertions compare the exact sequence on screen.
 */
package cn.mellerex.wangpu.ui;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.content.BroadcastReceiver;
import android.content.Intent;
import android.widget.AbsListView;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import cn.mellerex.wangpu.ui.tools.CustomerListViewAdapter;

import java.util.ArrayList;
import java.util.List;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

@RunWith(RobolectricTestRunner.class)
public class CustomerListActivityTest extends WithShopServer {

	private static ListView list(CustomerListActivity activity) {
		return (ListView) activity.findViewById(R.id.listview_customers);
	}

	private static List<String> names(CustomerListActivity activity) {
		List<String> names = new ArrayList<String>();
		// Reads getCustomerDataList up to the adapter's count, so it lists exactly the rows the
		// adapter reports.
		CustomerListViewAdapter adapter = (CustomerListViewAdapter) list(activity).getAdapter();
		for (int i = 0; i < adapter.getCount(); i++) {
			names.add(adapter.getCustomerDataList().get(i).get("customer_name"));
		}
		return names;
	}

	private static CustomerListActivity start() throws Exception {
		CustomerListActivity activity = Robolectric.setupActivity(CustomerListActivity.class);
		// Returns after ShopStub.await sees an adapter on the list.
		ShopStub.await(() -> list(activity).getAdapter() != null);
		return activity;
	}

	@Test
	public void firstPageSortedThenNextPageOnScrolling() throws Exception {
		CustomerListActivity activity = start();
		// Sorted by pinyin: chen, huang, li, liu, wang, wu, yang, zhang, zhao, zhou.
		assertEquals(List.of("陈静", "黄勇", "李强", "刘洋", "王芳", "吴军", "杨磊", "张伟", "赵敏", "周丽"), names(activity));

		ShopStub.scrollToEnd(activity, list(activity), 13);
		// The next page's 马, 孙 and 徐 land in their sorted places rather than at the end, so the
		// merged list is sorted as a whole.
		assertEquals(List.of("陈静", "黄勇", "李强", "刘洋", "马超", "孙涛", "王芳", "吴军", "徐娜", "杨磊", "张伟", "赵敏", "周丽"),
				names(activity));
	}

	@Test
	public void searchKeepsToTheNameAndRefreshListsAllAgain() throws Exception {
		CustomerListActivity activity = start();
		((EditText) activity.findViewById(R.id.cuslist_search_et)).setText("王");
		// Searching for 王 matches only 王芳.
		activity.findViewById(R.id.cus_search_btn).performClick();
		ShopStub.await(() -> names(activity).equals(List.of("王芳")));

		// Scrolls the one-row search result to its end.
		ShopStub.scrollToEnd(activity, list(activity), 1);
		Thread.sleep(300);
		// After 300 ms, idle() runs whatever messages the main looper holds, so a page loaded by
		// the scroll would show in the next check.
		shadowOf(activity.getMainLooper()).idle();
		// Still one row, so scrolling during a search adds no page.
		assertEquals(List.of("王芳"), names(activity));

		// The action and TAG extra that the list's receiver answers to for the customer tab.
		Intent refresh = new Intent("com.mellerex.wangpu.refreshData").putExtra("TAG", "tab_customer");
		// the shown rows change on the UI thread only, when the reload's message is handled
		ShopStub.joinWorkers(() -> {
			// Calls each receiver registered for this intent directly, on the test thread.
			for (BroadcastReceiver receiver : shadowOf(activity.getApplication()).getReceiversForIntent(refresh)) {
				receiver.onReceive(activity, refresh);
			}
		});
		// The reload has not reached the UI yet, so the search result still shows.
		assertEquals(List.of("王芳"), names(activity));
		// Then the full first page of 10 replaces it.
		ShopStub.await(() -> list(activity).getAdapter().getCount() == 10);
	}

	@Test
	public void aSearchAfterAFailedFirstLoadShowsItsRows() throws Exception {
		// With the stub down, the first load fails and a toast reports it.
		ShopStub.stop();
		CustomerListActivity activity;
		try {
			activity = Robolectric.setupActivity(CustomerListActivity.class);
			ShopStub.await(() -> "获取客户列表信息失败".equals(ShadowToast.getTextOfLatestToast()));
			// An idle scroll after the failure must not stop the later search from showing rows.
			activity.onScrollStateChanged(list(activity), AbsListView.OnScrollListener.SCROLL_STATE_IDLE);
		} finally {
			// The stub is back up before the search so the search can get rows.
			ShopStub.start(ShopStub.DATA);
		}
		((EditText) activity.findViewById(R.id.cuslist_search_et)).setText("王");
		activity.findViewById(R.id.cus_search_btn).performClick();
		// The adapter may still be null after the failed load, so both conditions are checked.
		ShopStub.await(() -> list(activity).getAdapter() != null && names(activity).equals(List.of("王芳")));
	}

	@Test
	public void rowOpensTheDetailAndItsButtonDials() throws Exception {
		CustomerListActivity activity = start();
		// Row 0 is 陈静, first in sorted order.
		list(activity).performItemClick(null, 0, 0);
		Intent detail = shadowOf(activity).getNextStartedActivity();
		assertEquals(CustomerDetailActivity.class.getName(), detail.getComponent().getClassName());
		// The extras carry that row's guid, phone and sex.
		assertEquals("C005", detail.getStringExtra("guid"));
		assertEquals("13900000005", detail.getStringExtra("phone"));
		assertEquals("女", detail.getStringExtra("sex"));

		// Row 1 is 黄勇, and its call button dials that row's own number.
		android.view.View row = list(activity).getAdapter().getView(1, null, list(activity));
		assertEquals("黄勇", ((TextView) row.findViewById(R.id.customer_name)).getText().toString());
		row.findViewById(R.id.cuslist_call_btn).performClick();
		Intent call = shadowOf(activity).getNextStartedActivity();
		assertEquals(Intent.ACTION_CALL, call.getAction());
		assertEquals("tel:13900000008", call.getDataString());
	}
}
