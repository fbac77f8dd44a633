/*
 * Reads the login reply's <result> element: the result code as an int, plus the session ID, mobile
 * number and name as text.
 */
package cn.mellerex.wangpu.xmlparse;

import java.util.HashMap;

/**
 * 登录验证结果：checkresult 1 成功，2 用户不存在，3 用户被锁定，4 用户异常，5 密码错误
 */
public class VerificationParse extends XmlParse {

	private int checkresult;
	private String msessionid;
	private String mobileNumber;
	private String name;

	public VerificationParse() {
		super("result");
	}

	@Override
	protected void record(HashMap<String, String> fields) {
		// Parsed first, so a missing or non-numeric code throws before the other three fields are
		// set.
		checkresult = Integer.parseInt(fields.get("checkresult"));
		msessionid = fields.get("msessionid");
		mobileNumber = fields.get("mobileNumber");
		name = fields.get("name");
	}

	public int getCheckresult() {
		return checkresult;
	}

	public String getMsessionid() {
		return msessionid;
	}

	public String getMobileNumber() {
		return mobileNumber;
	}

	public String getName() {
		return name;
	}
}
