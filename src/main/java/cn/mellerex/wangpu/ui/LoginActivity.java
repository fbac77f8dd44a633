/*
 * Collects an account and password, hashes the password and sends it with the SIM subscriber id to
 * CallServiceImpl.login on a background thread. The thread stores the parsed VerificationParse in
 * vp and messages mHandler. On result code 1 the handler saves the session id and the remembered
 * credentials and opens MainActivity; otherwise it shows an error for codes 2 to 5, or a
 * connection error when vp is null. A progress dialog with a cancel button covers the wait, and
 * iscancle together with the dialog identity keeps stale results from being shown.
 * Remember-account and remember-password check boxes are kept consistent and persisted in private
 * SharedPreferences.
 */
package cn.mellerex.wangpu.ui;

import android.app.Activity;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.telephony.TelephonyManager;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.View;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.EditText;
import android.widget.Toast;

import cn.mellerex.wangpu.client.CallServiceImpl;
import cn.mellerex.wangpu.common.Constant;
import cn.mellerex.wangpu.xmlparse.VerificationParse;

import java.io.UnsupportedEncodingException;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;

public class LoginActivity extends Activity implements TextWatcher {

	private Button login_btn;
	private EditText account_et, password_et;
	private CheckBox save_account, save_password;
	private String account, password;
	private int checkresult;
	private ProgressDialog dialog;

	private static final String SETTING_INFO = "setting_info";
	private static final int checkdata = 1;

	private VerificationParse vp = null;
	private CallServiceImpl csi;
	/**
	 * Subscriber id read once in onCreate and sent with every login attempt.
	 */
	private String employImsi = null;
	private String savedPassword;
	private String savedAccount;
	/**
	 * True only when a saved password was restored at startup; it drives the account watcher in
	 * onTextChanged.
	 */
	private boolean issavePassword = false;
	/**
	 * Set by the dialog's cancel button and reset for each new login; while it is true the login
	 * thread drops its result.
	 */
	private boolean iscancle = false;

	/** 更新界面 */
	Handler mHandler = new Handler() {

		@Override
		public void handleMessage(Message msg) {
			super.handleMessage(msg);
			switch (msg.what) {
			/** 登陆完毕，去除登陆进度条，根据结果显示界面 */
			case checkdata:
				// 如果vp不为空
				if (vp != null) {
					// Codes are checked one by one; a code outside 1 to 5 shows no message but
					// still closes the dialog.
					checkresult = vp.getCheckresult();
					// 用户密码验证成功，跳转到主页面
					if (checkresult == 1) {
						// Stored globally because HomePageActivity reads Constant.msessionid for
						// its requests.
						Constant.msessionid = vp.getMsessionid();
						// 记住密码
						saveAccountInfo(save_account.isChecked(),
								save_password.isChecked(), account, password);
						Intent intent = new Intent();
						intent.putExtra("boss_phone", vp.getMobileNumber());
						intent.putExtra("user_name", vp.getName());
						intent.setClass(LoginActivity.this, MainActivity.class);
						LoginActivity.this.startActivity(intent);
						// Finished so that pressing back from the main screen does not return to
						// this screen.
						LoginActivity.this.finish();
					}
					// 用户不存在
					if (checkresult == 2) {
						displayToast(getText(R.string.user_unexist).toString());
						// An unknown user clears both fields, while a wrong password (code 5)
						// clears only the password.
						account_et.setText("");
						password_et.setText("");
						account_et.requestFocus();
					}
					// 用户被锁定
					if (checkresult == 3) {
						displayToast(getText(R.string.user_locked).toString());
					}
					// 用户异常
					if (checkresult == 4) {
						displayToast(getText(R.string.user_exception)
								.toString());
					}
					// 密码输入有误
					if (checkresult == 5) {
						displayToast(getText(R.string.userOrpwd_error)
								.toString());
						password_et.setText("");
						password_et.requestFocus();
					}

					// 如果vp为空
				} else if (vp == null) {
					displayToast(getText(R.string.conn_error).toString());

				}

				// 清楚登陆状态显示
				stopDialog();
				break;
			default:
				break;
			}
		}
	};

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.login);

		csi = new CallServiceImpl();
		employImsi = getUimInfo();
		System.out.println(getMD5Str("123456"));

		login_btn = (Button) findViewById(R.id.login_btn);
		account_et = (EditText) findViewById(R.id.cellphone_et);
		password_et = (EditText) findViewById(R.id.verification_et);
		save_account = (CheckBox) findViewById(R.id.save_account);
		save_password = (CheckBox) findViewById(R.id.sava_password);

		// 为账号input栏添加文字变化监听器
		account_et.addTextChangedListener(this);

		// The watcher is already attached, but issavePassword is still false while the fields are
		// filled, so restoring the saved text does not trigger the account-change logic.
		showAccountInfo();

		login_btn.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {

				account = account_et.getText().toString();
				password = password_et.getText().toString();

				// The account is checked first, so when both fields are empty only the account
				// prompt appears.
				if (account.equals("")) {
					displayToast(getText(R.string.input_phone).toString());
					account_et.requestFocus();
				} else if (password.equals("")) {
					displayToast(getText(R.string.input_code).toString());
					password_et.requestFocus();
				} else {
					// 新的登陆请求，清除上次的取消状态
					iscancle = false;
					// 显示正在加载
					createandshowDialog();

					// 调用登陆方法,可开辟线程实现非阻塞
					new Thread() {
						// 本次登录的进度条：取消后又发起的新登录不收旧结果
						private final ProgressDialog own = dialog;

						public void run() {
							super.run();
							// The password is sent as the uppercase MD5 hex string, never as plain
							// text.
							VerificationParse result = csi.login(null, employImsi, account,
									getMD5Str(password));
							System.out.println("nimei" + result);
							// A login started after a cancel creates a new dialog, so the older
							// thread sees own != dialog and discards its result instead of
							// overwriting vp.
							if (!iscancle && own == dialog) {
								vp = result;
								mHandler.sendEmptyMessage(checkdata);
							}
						}
					}.start();

				}

			}
		});
		// Checking remember-password forces remember-account on, and unchecking remember-account
		// clears remember-password, so a password is never remembered without its account.
		save_password.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {

			@Override
			public void onCheckedChanged(CompoundButton buttonView,
					boolean isChecked) {
				if (isChecked) {
					if (!save_account.isChecked()) {
						save_account.setChecked(true);
					}
				}
			}
		});

		save_account.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {

			@Override
			public void onCheckedChanged(CompoundButton buttonView,
					boolean isChecked) {

				if (!isChecked) {
					if (save_password.isChecked()) {
						save_password.setChecked(false);
					}
				}
			}
		});
	}

	private String getUimInfo() {
		TelephonyManager tm = (TelephonyManager) getSystemService(Context.TELEPHONY_SERVICE);
		return tm.getSubscriberId();
	}

	private void saveAccountInfo(boolean account, boolean password,
			String account_str, String password_str) {
		SharedPreferences preferences = getSharedPreferences(SETTING_INFO,
				Context.MODE_PRIVATE);
		SharedPreferences.Editor editor = preferences.edit();
		editor.putBoolean("SAVE_ACCOUNT", account);
		editor.putBoolean("SAVE_PASSWORD", password);
		// The account string is written even when SAVE_ACCOUNT is false; showAccountInfo restores
		// it only when the flag is true.
		editor.putString("ACCOUNT", account_str);
		// 未勾选记住密码时不留密码
		if (password)
			editor.putString("PASSWORD", password_str);
		else
			editor.remove("PASSWORD");
		editor.commit();
	}

	private void showAccountInfo() {
		SharedPreferences preferences = getSharedPreferences(SETTING_INFO,
				Context.MODE_PRIVATE);
		if (preferences != null) {
			// The password is restored only inside the account branch, which matches the rule that
			// a saved password implies a saved account.
			if (preferences.getBoolean("SAVE_ACCOUNT", false)) {
				savedAccount = preferences.getString("ACCOUNT", null);
				account_et.setText(savedAccount);
				save_account.setChecked(true);
				if (preferences.getBoolean("SAVE_PASSWORD", false)) {
					savedPassword = preferences.getString("PASSWORD", null);
					password_et.setText(savedPassword);
					save_password.setChecked(true);
				}
			}
		}
		// Read after restoring, so it is true only when a password was actually put back.
		issavePassword = save_password.isChecked();
	}

	@Override
	public void afterTextChanged(Editable s) {
	}

	@Override
	public void beforeTextChanged(CharSequence s, int start, int count,
			int after) {

	}

	@Override
	public void onTextChanged(CharSequence s, int start, int before, int count) {
		// Changing the account away from the saved one clears the password and unchecks
		// remember-account, whose listener also unchecks remember-password. Typing the saved
		// account back restores the saved password and rechecks remember-password, whose listener
		// rechecks remember-account.
		if (issavePassword && !s.toString().equals(savedAccount)) {
			password_et.setText("");
			save_account.setChecked(false);
		} else if (issavePassword) {
			password_et.setText(savedPassword);
			save_password.setChecked(true);
		}
	}

	private void displayToast(String message) {
		Toast.makeText(this, message, Toast.LENGTH_SHORT).show();
	}

	private String getMD5Str(String str) {
		MessageDigest messageDigest = null;

		try {
			messageDigest = MessageDigest.getInstance("MD5");
			messageDigest.reset();
			messageDigest.update(str.getBytes("UTF-8"));
		} catch (NoSuchAlgorithmException e) {
			System.out.println("NoSuchAlgorithmException caught!");
			System.exit(-1);
		} catch (UnsupportedEncodingException e) {
			e.printStackTrace();
		}

		byte[] byteArray = messageDigest.digest();

		StringBuffer md5StrBuff = new StringBuffer();

		for (int i = 0; i < byteArray.length; i++) {
			// toHexString drops leading zeros, so byte 0x0A gives a and is padded to 0a; each byte
			// yields two characters, 32 for the 16-byte digest.
			if (Integer.toHexString(0xFF & byteArray[i]).length() == 1)
				md5StrBuff.append("0").append(
						Integer.toHexString(0xFF & byteArray[i]));
			else
				md5StrBuff.append(Integer.toHexString(0xFF & byteArray[i]));
		}

		// Uppercased, so 0a becomes 0A; this is the form passed to csi.login.
		return md5StrBuff.toString().toUpperCase();
	}

	private void createandshowDialog() {
		// A new dialog for each login; the login thread compares its captured reference against
		// this field.
		dialog = new ProgressDialog(this);
		dialog.setMessage("登录加载中，请稍后...");
		dialog.setIndeterminate(true);
		// 点击取消监听器
		dialog.setButton("取消", new DialogInterface.OnClickListener() {

			@Override
			public void onClick(DialogInterface dialog, int which) {
				iscancle = true;
				// Besides flagging the cancel, stops the object returned by csi.getChr().
				csi.getChr().stop();
			}
		});
		dialog.show();
	}

	private void stopDialog() {
		// Checked because the cancel button may already have closed the dialog before the result
		// arrives.
		if (dialog.isShowing())
			dialog.dismiss();
	}
}
