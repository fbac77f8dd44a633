/*
 * Robolectric tests of the home tab. A class-level setup adds records dated today to a copy of the
 * shared data file and restarts the server process on that copy. Each test builds HomePageActivity
 * with phone and user-name extras, then runs the main looper until the worker results appear. The
 * tests cover the header texts and today's counters, and check that the refresh receiver comes and
 * goes with each of four tab activities. They also check the toast shown when no server is
 * running; that test restarts the server so later tests still find one.
 */
package cn.mellerex.wangpu.ui;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.widget.TextView;

import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Path;
import java.time.LocalDate;

import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowToast;

@RunWith(RobolectricTestRunner.class)
public class HomePageActivityTest extends WithShopServer {

	/** The shop's records with some of today's added: 2 customers, a sale of 17, a purchase of 100, 4 calls. */
	@BeforeClass
	public static void startServer() throws Exception {
		// The date is taken at run time, so the added rows count as today's on whatever day the
		// tests run.
		String d = LocalDate.now().toString();
		// Fields are tab-separated, one record per line. The sale's items come to 3.5×2 + 10×1 =
		// 17, and the purchase's item to 2×50 = 100, which are the 17元 and 100元 expected below.
		// Two of the four calls share a type, matching the count of 2.
		String today = String.join("\n",
				"customer\tC901\t新客甲\t13911110001\t-\t普通客户\t-\t-\t-\t男\t" + d,
				"customer\tC902\t新客乙\t13911110002\t-\t普通客户\t-\t-\t-\t女\t" + d,
				"sale\tS901\tXS901\t" + d + " 10:00:00\t新客甲\t0",
				"saleitem\tS901\t牙膏\t3.5\t华润日用\t2",
				"saleitem\tS901\t大米\t10\t华联食品\t1",
				"purchase\tJ901\tJH901\t" + d + " 09:00:00",
				"purchaseitem\tJ901\t可乐\t2\t康师傅饮料\t50",
				"call\t13911110001\t2\t" + d + " 08:00:00\t" + d + " 08:01:00",
				"call\t13911110002\t1\t" + d + " 08:10:00\t" + d + " 08:10:00",
				"call\t13700001111\t1\t" + d + " 08:20:00\t" + d + " 08:20:00",
				"call\t13911110001\t3\t" + d + " 08:30:00\t" + d + " 08:35:00");
		// The copy goes under target/ so the shared DATA file stays unchanged. All base records
		// come first, and a final newline ends the last added line.
		Path file = Path.of("target/home-data.txt");
		Files.writeString(file, Files.readString(Path.of(ShopStub.DATA)) + today + "\n", StandardCharsets.UTF_8);
		// start stops any running process first and returns once the port accepts a connection.
		// login keeps the session in the static Constant.msessionid.
		ShopStub.start(file.toString());
		ShopStub.login();
	}

	/**
	 * setup() runs the activity through create, start and resume, so its first load is already
	 * under way when this returns.
	 */
	private HomePageActivity start() {
		Intent intent = new Intent(RuntimeEnvironment.getApplication(), HomePageActivity.class)
				.putExtra("boss_phone", "13800000001").putExtra("user_name", "张老板");
		return Robolectric.buildActivity(HomePageActivity.class, intent).setup().get();
	}

	/**
	 * Works only for views that are TextViews; any other view throws ClassCastException.
	 */
	private String text(HomePageActivity home, int id) {
		return ((TextView) home.findViewById(id)).getText().toString();
	}

	@Test
	public void showsTheUserAndTodaysCounts() throws Exception {
		HomePageActivity home = start();
		assertEquals("用户名:张老板", text(home, R.id.username));
		assertEquals("手机号码：13800000001", text(home, R.id.boss_phone));
		// Only the dialed-call counter is awaited; the assertions below take the other counters as
		// filled by the time it is.
		ShopStub.await(() -> text(home, R.id.call_dialed).length() > 0);

		// 2 customers were added today by the setup rows; the total of 15 is the 13 base customers
		// plus those 2.
		assertEquals("2人", text(home, R.id.contacts_added));
		assertEquals("15人", text(home, R.id.contacts_num));
		assertEquals("17元", text(home, R.id._sales_total));
		assertEquals("1单", text(home, R.id.sales_orders_today));
		assertEquals("100元", text(home, R.id.home_purchase_total));
		assertEquals("1单", text(home, R.id.purchase_orders_today));
		assertEquals("1个", text(home, R.id.call_answered));
		assertEquals("2个", text(home, R.id.call_unanswered));
		assertEquals("1个", text(home, R.id.call_dialed));
	}

	@Test
	public void aDestroyedTabNoLongerListensForRefresh() {
		// This is the action MainActivity broadcasts from its refresh menu item.
		Intent refresh = new Intent("com.mellerex.wangpu.refreshData");
		Class<?>[] tabs = { HomePageActivity.class, CustomerListActivity.class, PaymentActivity.class, StatisticsActivity.class };
		for (Class<?> tab : tabs) {
			// Counts are compared against this baseline, so receivers registered elsewhere in the
			// application don't affect the check.
			int before = shadowOf(RuntimeEnvironment.getApplication()).getReceiversForIntent(refresh).size();
			ActivityController<? extends Activity> controller = Robolectric.buildActivity(tab.asSubclass(Activity.class)).setup();
			assertEquals(tab.getSimpleName(), before + 1, shadowOf(RuntimeEnvironment.getApplication()).getReceiversForIntent(refresh).size());
			// If destroy left the receiver registered, the count would stay at before + 1 and the
			// next tab's baseline would grow.
			controller.destroy();
			assertEquals(tab.getSimpleName(), before, shadowOf(RuntimeEnvironment.getApplication()).getReceiversForIntent(refresh).size());
		}
	}

	@Test
	public void noServerShowsItsToast() throws Exception {
		// With the process gone, the activity's requests fail to connect.
		ShopStub.stop();
		start();
		// The toast is posted from a worker's result, so the main looper has to be run until it
		// shows.
		ShopStub.await(() -> ShadowToast.getTextOfLatestToast() != null);
		assertEquals("获取信息失败,连接错误", ShadowToast.getTextOfLatestToast());
		// This rewrites the data file with today's rows, starts the server again and logs in
		// again, so the other tests in the class don't depend on running before this one.
		startServer();
	}
}
