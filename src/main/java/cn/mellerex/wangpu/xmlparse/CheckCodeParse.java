/*
 * Reads the checkresult value of the <result> element as an int.
 */
package cn.mellerex.wangpu.xmlparse;

import java.util.HashMap;

public class CheckCodeParse extends XmlParse {

	private int checkresult;

	public CheckCodeParse() {
		super("result");
	}

	@Override
	protected void record(HashMap<String, String> fields) {
		// A missing or non-numeric checkresult makes parseInt throw NumberFormatException.
		checkresult = Integer.parseInt(fields.get("checkresult"));
	}

	public int getCheckresult() {
		return checkresult;
	}
}
