package cn.mellerex.wangpu.ui;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.DatePickerDialog;
import android.content.DialogInterface;
import android.os.Looper;
import android.view.View;
import android.widget.AbsListView;
import android.widget.ListView;
import android.widget.TextView;

import cn.mellerex.wangpu.client.CallServiceImpl;
import cn.mellerex.wangpu.common.Constant;

import java.io.File;
import java.net.Socket;
import java.util.Set;
import java.util.function.BooleanSupplier;

import org.robolectric.shadows.ShadowDialog;

/** Starts the shop's server stand-in (stubs/ShopServer.java) on this machine, and waits on the app's worker threads. */
final class ShopStub {
	static final String DATA = "stubs/shop-data.txt";
	private static final int PORT = Integer.parseInt(System.getProperty("stub.port"));
	private static Process process;

	static void start(String dataFile) throws Exception {
		stop();
		String java = System.getProperty("java.home") + File.separator + "bin" + File.separator + "java";
		process = new ProcessBuilder(java, "stubs/ShopServer.java", String.valueOf(PORT), dataFile)
				.redirectErrorStream(true).redirectOutput(new File("target/stub.log")).start();
		for (int i = 0; i < 300; i++) {
			try (Socket s = new Socket("127.0.0.1", PORT)) {
				return;
			} catch (Exception notYet) {
				Thread.sleep(100);
			}
		}
		throw new IllegalStateException("the stand-in did not start; see target/stub.log");
	}

	static void stop() throws Exception {
		if (process != null) {
			process.destroy();
			process.waitFor();
			process = null;
		}
	}

	/** Logs the shop owner in as LoginActivity does, keeping the session in Constant.msessionid. */
	static String login() {
		Constant.msessionid = new CallServiceImpl().login(null, null, "13800000001", "E10ADC3949BA59ABBE56E057F20F883E").getMsessionid();
		return Constant.msessionid;
	}

	/** Clicks a date field and picks the day in the date picker that opens (month from 1). */
	static void pickDate(Activity activity, int field, int year, int month, int day) {
		activity.findViewById(field).performClick();
		DatePickerDialog picker = (DatePickerDialog) ShadowDialog.getLatestDialog();
		picker.updateDate(year, month - 1, day);
		picker.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
		shadowOf(Looper.getMainLooper()).idle();
	}

	/** Scrolls the list so that its last row is on screen, lets it come to rest, and waits for the rows of the next page. */
	static void scrollToEnd(AbsListView.OnScrollListener listener, ListView list, int expectedRows) throws InterruptedException {
		int rows = list.getAdapter().getCount();
		listener.onScroll(list, 0, rows, rows);
		listener.onScrollStateChanged(list, AbsListView.OnScrollListener.SCROLL_STATE_IDLE);
		await(() -> list.getAdapter().getCount() == expectedRows);
	}

	/** Runs the action, then waits, without running the main looper, for the worker threads that it started to end. */
	static void joinWorkers(Runnable action) throws InterruptedException {
		Set<Thread> before = Thread.getAllStackTraces().keySet();
		action.run();
		for (Thread worker : Thread.getAllStackTraces().keySet()) {
			if (!before.contains(worker) && worker.getName().startsWith("Thread-")) {
				worker.join(15000);
			}
		}
	}

	static String text(View parent, int id) {
		return ((TextView) parent.findViewById(id)).getText().toString();
	}

	/** Runs the main looper until the condition holds (a worker's message was handled), for 15 s at most. */
	static void await(BooleanSupplier done) throws InterruptedException {
		for (int i = 0; i < 300; i++) {
			shadowOf(Looper.getMainLooper()).idle();
			if (done.getAsBoolean()) {
				return;
			}
			Thread.sleep(50);
		}
		throw new AssertionError("timed out");
	}
}
