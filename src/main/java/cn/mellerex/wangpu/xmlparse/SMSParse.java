/*
 * Collects one SMS per <sms> element in document order. The list is returned as is, so a caller's
 * later changes to it also show here.
 */
package cn.mellerex.wangpu.xmlparse;

import cn.mellerex.wangpu.entity.SMS;

import java.util.ArrayList;
import java.util.HashMap;

public class SMSParse extends XmlParse {

	private ArrayList<SMS> list = new ArrayList<SMS>();

	public SMSParse() {
		super("sms");
	}

	@Override
	protected void record(HashMap<String, String> fields) {
		SMS sMS = new SMS();
		sMS.setGuid(fields.get("guid"));
		sMS.setName(fields.get("name"));
		sMS.setMobileNumber(fields.get("mobileNumber"));
		sMS.setTime(fields.get("time"));
		list.add(sMS);
	}

	public ArrayList<SMS> getSmsList() {
		return list;
	}
}
