/*
 * Reads one message's detail from a <smsDetail> element. If several arrive, the last replaces the
 * earlier ones; with none, getSmsDetail returns null.
 */
package cn.mellerex.wangpu.xmlparse;

import cn.mellerex.wangpu.entity.SMSDetail;

import java.util.HashMap;

public class SMSDetailParse extends XmlParse {

	private SMSDetail sMSDetail = null;

	public SMSDetailParse() {
		super("smsDetail");
	}

	@Override
	protected void record(HashMap<String, String> fields) {
		sMSDetail = new SMSDetail();
		sMSDetail.setCellPhone(fields.get("cellPhone"));
		sMSDetail.setContent(fields.get("content"));
		sMSDetail.setTime(fields.get("time"));
	}

	public SMSDetail getSmsDetail() {
		return sMSDetail;
	}
}
