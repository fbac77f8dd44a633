/*
 * Keeps the checkresult text of the <result> element as a string, so no number parsing can fail
 * here.
 */
package cn.mellerex.wangpu.xmlparse;

import java.util.HashMap;

public class LoginOutParse extends XmlParse {

	private String checkresult;

	public LoginOutParse() {
		super("result");
	}

	@Override
	protected void record(HashMap<String, String> fields) {
		checkresult = fields.get("checkresult");
	}

	public String getCheckresult() {
		return checkresult;
	}
}
