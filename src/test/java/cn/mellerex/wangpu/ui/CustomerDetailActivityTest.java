/*
 * Robolectric tests for CustomerDetailActivity against the shop stub server from WithShopServer.
 * Each test starts the activity with the guid, phone and sex extras, then checks one part of it.
 * The parts are the customer card and the intents its three buttons start, the toasts shown when
 * numbers are missing, paging of the call tab on scroll, and that a server that never answers does
 * not hold up opening the screen. The last test stops the stub and restarts it with ShopStub.DATA
 * in finally, so the tests after it see the same data.
 */
package cn.mellerex.wangpu.ui;

import static cn.mellerex.wangpu.ui.ShopStub.text;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.view.View;
import android.widget.AbsListView;
import android.widget.ListView;
import android.widget.TabHost;

import java.net.ServerSocket;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

@RunWith(RobolectricTestRunner.class)
public class CustomerDetailActivityTest extends WithShopServer {

	/** As CustomerListActivity starts it for a row. */
	private static CustomerDetailActivity start(String guid, String phone, String sex) {
		// Builds the intent with the same three extras a list row passes. setup() then runs the
		// activity up to resumed and visible.
		Intent intent = new Intent(RuntimeEnvironment.getApplication(), CustomerDetailActivity.class)
				.putExtra("guid", guid).putExtra("phone", phone).putExtra("sex", sex);
		return Robolectric.buildActivity(CustomerDetailActivity.class, intent).setup().get();
	}

	@Test
	public void cardShowsTheCustomerAndButtonsCallAndWrite() throws Exception {
		CustomerDetailActivity activity = start("C001", "13900000001", "女");
		View card = activity.findViewById(R.id.cust_tab1);
		// The test hands ShopStub.await the condition that the name text is non-empty before it
		// reads any field of the card.
		ShopStub.await(() -> text(card, R.id.cus_name).length() > 0);
		// The name line joins the name and the phone extra: 王芳 and 13900000001 give
		// 王芳(13900000001).
		assertEquals("王芳(13900000001)", text(card, R.id.cus_name));
		assertEquals("0571-88000001", text(card, R.id.cus_phone));
		assertEquals("VIP客户", text(card, R.id.cus_group));
		assertEquals("王芳商行", text(card, R.id.cus_company));
		assertEquals("杭州市100号", text(card, R.id.cus_address));
		assertEquals("c01@example.com", text(card, R.id.cus_email));
		assertEquals("女", text(card, R.id.cus_sex));

		// Each row holds the button's id name, used as the assertion message, then the expected
		// action and data URI, in the same order as ids.
		String[][] buttons = { { "customer_call_btn", Intent.ACTION_CALL, "tel:13900000001" },
				{ "send_sms_btn", Intent.ACTION_SENDTO, "smsto:13900000001" },
				{ "telphone_btn", Intent.ACTION_CALL, "tel:0571-88000001" } };
		int[] ids = { R.id.customer_call_btn, R.id.send_sms_btn, R.id.telphone_btn };
		for (int i = 0; i < ids.length; i++) {
			activity.findViewById(ids[i]).performClick();
			// getNextStartedActivity removes the intent it returns, so each pass sees only its own
			// button's intent.
			Intent intent = shadowOf(activity).getNextStartedActivity();
			assertEquals(buttons[i][0], buttons[i][1], intent.getAction());
			assertEquals(buttons[i][0], buttons[i][2], intent.getDataString());
		}
	}

	@Test
	public void customerWithoutNumbersGetsToastsInstead() throws Exception {
		// With a null phone extra, neither the call button nor the SMS button has a mobile number.
		CustomerDetailActivity activity = start("C013", null, "女");
		ShopStub.await(() -> "马超".equals(text(activity.findViewById(R.id.cust_tab1), R.id.cus_name)));
		int[] ids = { R.id.customer_call_btn, R.id.send_sms_btn, R.id.telphone_btn };
		String[] toasts = { "手机号码为空", "手机号码为空", "号码为空" };
		for (int i = 0; i < ids.length; i++) {
			activity.findViewById(ids[i]).performClick();
			assertEquals(toasts[i], ShadowToast.getTextOfLatestToast());
			// A toast was shown instead of an intent, so nothing was started.
			assertNull(shadowOf(activity).getNextStartedActivity());
		}
	}

	@Test
	public void callTabListsTheCustomersCallsPageByPage() throws Exception {
		// Tab 1 holds the call list. The await below waits for its adapter before counting rows.
		CustomerDetailActivity activity = start("C001", "13900000001", "女");
		((TabHost) activity.findViewById(R.id.CustomtabHost)).setCurrentTab(1);
		ListView calls = (ListView) activity.findViewById(R.id.listview_cus_call);
		ShopStub.await(() -> calls.getAdapter() != null);
		// The first page holds ten calls.
		assertEquals(10, calls.getAdapter().getCount());

		View newest = calls.getAdapter().getView(0, null, calls);
		assertEquals("王芳", text(newest, R.id.allcall_name));
		assertEquals("13900000001", text(newest, R.id.allcall_phone));
		assertEquals("2026-12-12 09:11:00", text(newest, R.id.call_start_time));
		// 2分55秒 is 175 seconds between the call's start and end.
		assertEquals("2分55秒", text(newest, R.id.call_continue_time));

		// The arguments are first visible 0, 10 visible and 10 in all, so the last row is on
		// screen.
		activity.onScroll(calls, 0, 10, 10);
		// the next page's rows are added on the UI thread only, when its message is handled
		ShopStub.joinWorkers(() -> activity.onScrollStateChanged(calls, AbsListView.OnScrollListener.SCROLL_STATE_IDLE));
		// Read after the workers finish but before the main looper runs, so only the first page is
		// there.
		assertEquals(10, calls.getAdapter().getCount());
		// The second page adds two calls, 12 in all.
		ShopStub.await(() -> calls.getAdapter().getCount() == 12);
	}

	@Test
	public void aSilentServerDoesNotHoldTheScreen() throws Exception {
		// Stop the stub so its port is free for a socket that never replies.
		ShopStub.stop();
		// Bound to the stub's port, but nothing ever reads from it or writes to it, so no reply
		// comes. try-with-resources closes it.
		try (ServerSocket silent = new ServerSocket(Integer.parseInt(System.getProperty("stub.port")))) {
			long opening = System.nanoTime();
			CustomerDetailActivity activity = start("C001", "13900000001", "女");
			// 5_000_000_000 ns is five seconds.
			assertTrue(System.nanoTime() - opening < 5_000_000_000L);
			// With no reply, the card stays empty.
			assertEquals("", text(activity.findViewById(R.id.cust_tab1), R.id.cus_name));
		} finally {
			// Restart with the normal data so later tests are unaffected.
			ShopStub.start(ShopStub.DATA);
		}
	}
}
