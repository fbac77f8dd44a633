/*
 * Tests LoginActivity by typing a phone number and password, clicking login, and running the main
 * looper until a toast or a started activity appears. The covered cases are a good login, each
 * refusal message, and a connection error with the server stopped. A good login opens
 * MainActivity, keeps the session in Constant.msessionid and remembers the account in the
 * "setting_info" preferences. Two service-level checks follow: CleintHttpRequest.stop ends a
 * blocked request with a null result, and CallServiceImpl returns fixed codes for check-code and
 * logout. Before each test the phone-state permission is granted and the static session is
 * cleared, so every test starts logged out.
 */
package cn.mellerex.wangpu.ui;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.content.Intent;
import android.widget.CheckBox;
import android.widget.EditText;

import cn.mellerex.wangpu.client.CallServiceImpl;
import cn.mellerex.wangpu.client.CleintHttpRequest;
import cn.mellerex.wangpu.common.Constant;

import java.net.InetAddress;
import java.net.ServerSocket;
import java.net.Socket;
import java.util.concurrent.FutureTask;
import java.util.concurrent.TimeUnit;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

@RunWith(RobolectricTestRunner.class)
public class LoginActivityTest extends WithShopServer {

	@Before
	public void grantPhoneState() {
		shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.READ_PHONE_STATE);
		// msessionid is static and shared by all tests, so it is cleared here; the null and
		// non-null checks then reflect only this test's logins.
		Constant.msessionid = null;
	}

	/**
	 * Leaves the checkboxes alone, so the remember settings are whatever the preferences hold.
	 */
	private LoginActivity login(String phone, String password) {
		LoginActivity activity = Robolectric.setupActivity(LoginActivity.class);
		((EditText) activity.findViewById(R.id.cellphone_et)).setText(phone);
		((EditText) activity.findViewById(R.id.verification_et)).setText(password);
		activity.findViewById(R.id.login_btn).performClick();
		return activity;
	}

	private String text(LoginActivity activity, int id) {
		return ((EditText) activity.findViewById(id)).getText().toString();
	}

	@Test
	public void goodLoginOpensMainWithTheUserAndRemembersTheAccount() throws Exception {
		LoginActivity activity = Robolectric.setupActivity(LoginActivity.class);
		((EditText) activity.findViewById(R.id.cellphone_et)).setText("13800000001");
		((EditText) activity.findViewById(R.id.verification_et)).setText("123456");
		((CheckBox) activity.findViewById(R.id.sava_password)).setChecked(true);
		activity.findViewById(R.id.login_btn).performClick();
		// peek leaves the intent in place, so getNextStartedActivity below still returns it.
		ShopStub.await(() -> shadowOf(activity).peekNextStartedActivity() != null);

		Intent main = shadowOf(activity).getNextStartedActivity();
		assertEquals(MainActivity.class.getName(), main.getComponent().getClassName());
		assertEquals("13800000001", main.getStringExtra("boss_phone"));
		assertEquals("张老板", main.getStringExtra("user_name"));
		assertNotNull(Constant.msessionid);
		// A successful login finishes the login screen.
		assertTrue(activity.isFinishing());

		// A new instance fills its fields from the saved preferences, which shows that the first
		// login stored them.
		LoginActivity again = Robolectric.setupActivity(LoginActivity.class);
		assertEquals("13800000001", text(again, R.id.cellphone_et));
		assertEquals("123456", text(again, R.id.verification_et));
		assertTrue(((CheckBox) again.findViewById(R.id.save_account)).isChecked());

		// without "remember password" the password is no longer kept
		((CheckBox) again.findViewById(R.id.sava_password)).setChecked(false);
		again.findViewById(R.id.login_btn).performClick();
		// Finishing marks the end of this login, so the preferences have been written before the
		// PASSWORD key is checked.
		ShopStub.await(again::isFinishing);
		assertFalse(again.getSharedPreferences("setting_info", 0).contains("PASSWORD"));
	}

	@Test
	public void refusedLoginsShowTheirToastAndStay() throws Exception {
		// Each case holds a phone number, a password and the toast expected for that pair.
		String[][] cases = {
				{ "", "123456", "请输入手机号码" },
				{ "13800000001", "", "请输入密码" },
				{ "13899999999", "123456", "用户不存在" },
				{ "13800000003", "123456", "用户已被锁定" },
				{ "13800000004", "123456", "用户异常" },
				{ "13800000001", "654321", "用户名或密码错误" } };
		for (String[] c : cases) {
			// Reset so the wait below ends on this case's toast and not on the one left by the
			// previous case.
			ShadowToast.reset();
			LoginActivity activity = login(c[0], c[1]);
			ShopStub.await(() -> ShadowToast.getTextOfLatestToast() != null);
			assertEquals(c[2], ShadowToast.getTextOfLatestToast());
			// A refused login must not start any activity.
			assertNull(shadowOf(activity).getNextStartedActivity());
		}
		// None of the refused logins stored a session.
		assertNull(Constant.msessionid);
	}

	@Test
	public void noServerShowsTheConnectionError() throws Exception {
		ShopStub.stop();
		try {
			LoginActivity activity = login("13800000001", "123456");
			ShopStub.await(() -> ShadowToast.getTextOfLatestToast() != null);
			assertEquals("连接服务器失败，请检查网络", ShadowToast.getTextOfLatestToast());
			assertNull(shadowOf(activity).getNextStartedActivity());
		} finally {
			// Restarted in finally with the base data, so later tests have a server even when an
			// assertion above fails.
			ShopStub.start(ShopStub.DATA);
		}
	}

	@Test
	public void stopEndsARequestUnderWayWithoutError() throws Exception {
		// Port 0 picks a free port, with a backlog of 1 on loopback. Nothing is ever written back,
		// so the client's request stays blocked waiting for a reply.
		try (ServerSocket silent = new ServerSocket(0, 1, InetAddress.getLoopbackAddress())) {
			CleintHttpRequest chr = new CleintHttpRequest();
			// The request runs on its own thread so that this thread can call stop while it is
			// blocked.
			FutureTask<String> get = new FutureTask<>(() -> chr.get("http://127.0.0.1:" + silent.getLocalPort() + "/"));
			new Thread(get).start();
			// accept returns only once the client is connected, so stop() lands mid-request rather
			// than before the request starts.
			try (Socket asked = silent.accept()) {
				chr.stop();
				// A TimeoutException after 5 s fails the test if stop leaves the request blocked;
				// an exception thrown by get surfaces as an ExecutionException.
				assertNull(get.get(5, TimeUnit.SECONDS));
			}
		}
	}

	@Test
	public void checkCodeAndLogOut() {
		CallServiceImpl service = new CallServiceImpl();
		// Returns 1 for a registered number and 2 for an unknown one.
		assertEquals(1, service.sendcheckCode(null, "13800000001"));
		assertEquals(2, service.sendcheckCode(null, "13899999999"));

		String session = service.login(null, null, "13800000001", "E10ADC3949BA59ABBE56E057F20F883E").getMsessionid();
		// The first logout of a live session returns 1; the second returns 0 because the session
		// has already ended.
		assertEquals(1, service.loginOut(session));
		assertEquals(0, service.loginOut(session));
	}
}
