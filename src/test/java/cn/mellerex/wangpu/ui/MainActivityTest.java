/*
 * Tests MainActivity's tab host and its phone-state handling. Each radio button selects its tab,
 * and menu item 0 broadcasts the refresh action tagged with the tab on screen. A refresh broadcast
 * reloads HomePageActivity only when its tag names the home tab. A ringing call adds a FloatView
 * to the window manager with the application's shared layout params, and going idle removes it
 * again.
 */
package cn.mellerex.wangpu.ui;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Application;
import android.content.Context;
import android.content.Intent;
import android.telephony.TelephonyManager;
import android.view.View;
import android.view.WindowManager;
import android.widget.TextView;

import cn.mellerex.wangpu.ui.tools.FloatView;
import cn.mellerex.wangpu.ui.tools.MyApplication;

import java.util.List;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadow.api.Shadow;
import org.robolectric.shadows.ShadowWindowManagerImpl;

@RunWith(RobolectricTestRunner.class)
public class MainActivityTest extends WithShopServer {

	private MainActivity start() {
		// The permission is granted before the activity is built, as MainActivity is expected to
		// start listening for call states.
		shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.READ_PHONE_STATE);
		Intent intent = new Intent(RuntimeEnvironment.getApplication(), MainActivity.class)
				.putExtra("boss_phone", "13800000001").putExtra("user_name", "张老板");
		return Robolectric.buildActivity(MainActivity.class, intent).setup().get();
	}

	@Test
	public void radioButtonsSwitchTabsAndRefreshNamesTheTabOnScreen() {
		MainActivity main = start();
		// Buttons and tags are paired by index.
		int[] buttons = { R.id.radio_button4, R.id.radio_button3, R.id.radio_button2, R.id.radio_button1, R.id.radio_button0 };
		String[] tags = { "tab_vedio", "tab_statistics", "tab_payment", "tab_customer", "tab_home" };
		for (int i = 0; i < buttons.length; i++) {
			main.findViewById(buttons[i]).performClick();
			assertEquals(tags[i], main.getTabHost().getCurrentTabTag());

			// The broadcast list holds every intent sent during the test, so the newest one is the
			// refresh just sent.
			shadowOf(main).clickMenuItem(0);
			List<Intent> sent = shadowOf(RuntimeEnvironment.getApplication()).getBroadcastIntents();
			Intent refresh = sent.get(sent.size() - 1);
			assertEquals("com.mellerex.wangpu.refreshData", refresh.getAction());
			assertEquals(tags[i], refresh.getStringExtra("TAG"));
		}
	}

	@Test
	public void refreshReloadsOnlyTheNamedTab() throws Exception {
		// setupActivity passes no extras, so the session is set up here directly.
		ShopStub.login();
		HomePageActivity home = Robolectric.setupActivity(HomePageActivity.class);
		TextView all = (TextView) home.findViewById(R.id.contacts_num);
		ShopStub.await(() -> all.getText().length() > 0);

		// The text is cleared so that any reload would show up as non-empty text.
		all.setText("");
		home.sendBroadcast(new Intent("com.mellerex.wangpu.refreshData").putExtra("TAG", "tab_customer"));
		// An absence can't be awaited, so the looper is run ten times with 50 ms pauses (about
		// half a second) to give a wrongly started reload time to post its result.
		for (int i = 0; i < 10; i++) {
			shadowOf(home.getMainLooper()).idle();
			Thread.sleep(50);
		}
		assertEquals("", all.getText().toString());

		home.sendBroadcast(new Intent("com.mellerex.wangpu.refreshData").putExtra("TAG", "tab_home"));
		ShopStub.await(() -> all.getText().length() > 0);
		// 13 here against 15 in HomePageActivityTest, whose server data holds two more customers.
		assertEquals("13人", all.getText().toString());
	}

	@Test
	public void ringingCallFloatsTheIconUntilHangUp() {
		start();
		Application app = RuntimeEnvironment.getApplication();
		WindowManager wm = (WindowManager) app.getSystemService(Context.WINDOW_SERVICE);
		ShadowWindowManagerImpl windows = Shadow.extract(wm);
		// The baseline allows for windows already added before the call.
		int before = windows.getViews().size();

		// Setting the call state notifies the registered listeners synchronously, so the icon is
		// checked right after.
		shadowOf((TelephonyManager) app.getSystemService(Context.TELEPHONY_SERVICE))
				.setCallState(TelephonyManager.CALL_STATE_RINGING, "13900000001");
		List<View> views = windows.getViews();
		assertEquals(before + 1, views.size());
		View icon = views.get(views.size() - 1);
		assertTrue(icon instanceof FloatView);
		// assertSame checks that the icon uses the very params object held by MyApplication, not
		// an equal copy.
		assertSame(((MyApplication) app).getMywmParams(), icon.getLayoutParams());

		shadowOf((TelephonyManager) app.getSystemService(Context.TELEPHONY_SERVICE))
				.setCallState(TelephonyManager.CALL_STATE_IDLE, null);
		// Going idle removes the icon, bringing the count back to the baseline.
		assertEquals(before, windows.getViews().size());
	}
}
