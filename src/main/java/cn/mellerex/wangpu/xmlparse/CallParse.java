/*
 * Collects one Call per <call> element, in document order.
 */
package cn.mellerex.wangpu.xmlparse;

import cn.mellerex.wangpu.entity.Call;

import java.util.ArrayList;
import java.util.HashMap;

public class CallParse extends XmlParse {

	/**
	 * This list is never cleared, so a reused parser also keeps the calls from earlier replies.
	 */
	private ArrayList<Call> list = new ArrayList<Call>();

	public CallParse() {
		super("call");
	}

	@Override
	protected void record(HashMap<String, String> fields) {
		Call call = new Call();
		// Each value is the trimmed element text, or null if that child element was absent.
		call.setName(fields.get("name"));
		call.setCallingNumber(fields.get("callingNumber"));
		call.setOrder_id(fields.get("order_id"));
		call.setStartTime(fields.get("startTime"));
		call.setEndTime(fields.get("endTime"));
		list.add(call);
	}

	public ArrayList<Call> getCalls() {
		return list;
	}
}
