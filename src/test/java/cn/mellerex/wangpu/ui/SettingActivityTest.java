/*
 * Tests the settings tab, whose rows open AboutActivity and HelpActivity, and the expandable lists
 * on those pages. It also tests the back-key exit dialog in five tab activities. Confirming the
 * dialog kills the process and ends the session, except in PaymentActivity, where the session
 * stays open; cancelling keeps both. After each test the record of killed processes is cleared, so
 * a kill in one test does not show in the next.
 */
package cn.mellerex.wangpu.ui;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Intent;
import android.os.Process;
import android.view.KeyEvent;
import android.view.ViewGroup;
import android.widget.ExpandableListAdapter;
import android.widget.ExpandableListView;
import android.widget.TextView;

import cn.mellerex.wangpu.client.CallServiceImpl;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowProcess;

@RunWith(RobolectricTestRunner.class)
public class SettingActivityTest extends WithShopServer {

	@After
	public void forgetKills() {
		ShadowProcess.clearKilledProcesses();
	}

	private static ExpandableListView list(Activity activity) {
		// The first child of the content view is the layout root, which on these pages is the
		// expandable list.
		return (ExpandableListView) ((ViewGroup) activity.findViewById(android.R.id.content)).getChildAt(0);
	}

	/**
	 * Each group is given as "title/childCount", split on "/"; for example "QQ客服/3" means that
	 * title with 3 children.
	 */
	private static void assertRows(ExpandableListView list, String... groups) {
		ExpandableListAdapter adapter = list.getExpandableListAdapter();
		assertEquals(groups.length, adapter.getGroupCount());
		for (int g = 0; g < groups.length; g++) {
			String[] parts = groups[g].split("/");
			// The group view is built collapsed with a null convert view, and its title is read
			// from setting_content.
			TextView title = (TextView) adapter.getGroupView(g, false, null, list).findViewById(R.id.setting_content);
			assertEquals(parts[0], title.getText().toString());
			assertEquals(Integer.parseInt(parts[1]), adapter.getChildrenCount(g));
		}
	}

	@Test
	public void aboutAndHelpRowsOpenTheirPages() {
		SettingActivity settings = Robolectric.setupActivity(SettingActivity.class);
		settings.findViewById(R.id.set_about_row).performClick();
		assertEquals(AboutActivity.class.getName(), shadowOf(settings).getNextStartedActivity().getComponent().getClassName());
		settings.findViewById(R.id.set_help_row).performClick();
		assertEquals(HelpActivity.class.getName(), shadowOf(settings).getNextStartedActivity().getComponent().getClassName());

		AboutActivity about = Robolectric.setupActivity(AboutActivity.class);
		assertRows(list(about), "客服电话/1", "QQ客服/3", "版本信息/2");
		// Expanding group 0 puts its first child at flat position 1, right after the group header
		// at 0. Clicking it starts a call intent.
		list(about).expandGroup(0);
		list(about).performItemClick(null, 1, 0);
		Intent call = shadowOf(about).getNextStartedActivity();
		assertEquals(Intent.ACTION_CALL, call.getAction());
		assertEquals("tel:10000", call.getDataString());

		HelpActivity help = Robolectric.setupActivity(HelpActivity.class);
		assertRows(list(help), "操作说明/6", "常见问题/2");
		assertEquals("首页：查看今日客户、销售、进货和通话统计", list(help).getExpandableListAdapter().getChild(0, 0));
	}

	/**
	 * Sends both the down and the up key events. The activity must stay open and show the exit
	 * dialog instead of finishing.
	 */
	private static AlertDialog back(Activity activity) {
		activity.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
		activity.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_UP, KeyEvent.KEYCODE_BACK));
		assertFalse(activity.getClass().getSimpleName(), activity.isFinishing());
		AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
		assertTrue(dialog.isShowing());
		assertEquals("确定要退出吗？", shadowOf(dialog).getMessage().toString());
		return dialog;
	}

	@Test
	public void confirmingBackLogsOutWhereTheTabDoesAndEndsTheApp() {
		Class<?>[] tabs = { SettingActivity.class, HomePageActivity.class, CustomerListActivity.class,
				StatisticsActivity.class, PaymentActivity.class };
		for (Class<?> tab : tabs) {
			// Each tab gets a fresh session, as a confirmed exit may end the previous one.
			String session = ShopStub.login();
			Activity activity = Robolectric.setupActivity(tab.asSubclass(Activity.class));
			back(activity).getButton(AlertDialog.BUTTON_POSITIVE).performClick();
			// Running the looper lets work posted by the click run before the checks.
			shadowOf(activity.getMainLooper()).idle();

			assertTrue(tab.getSimpleName(), ShadowProcess.wasKilled(Process.myPid()));
			// On PaymentActivity the session is still open, so loginOut returns 1; on the other
			// tabs it has already ended, so it returns 0.
			int stillOpen = tab == PaymentActivity.class ? 1 : 0;
			assertEquals(tab.getSimpleName(), stillOpen, new CallServiceImpl().loginOut(session));
			// Cleared on each pass, so the next tab's wasKilled check reflects only its own exit.
			ShadowProcess.clearKilledProcesses();
		}
	}

	@Test
	public void cancellingBackKeepsTheApp() {
		String session = ShopStub.login();
		SettingActivity settings = Robolectric.setupActivity(SettingActivity.class);
		AlertDialog dialog = back(settings);
		// The negative button closes the dialog without exiting.
		dialog.getButton(AlertDialog.BUTTON_NEGATIVE).performClick();
		shadowOf(settings.getMainLooper()).idle();

		assertFalse(dialog.isShowing());
		assertFalse(ShadowProcess.wasKilled(Process.myPid()));
		// A result of 1 shows the session was still live; this call also ends it.
		assertEquals(1, new CallServiceImpl().loginOut(session));
	}
}
