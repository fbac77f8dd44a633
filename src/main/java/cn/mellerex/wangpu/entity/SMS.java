/*
 * Holds one message row from an <sms> element, read by SMSParse: guid, contact name, mobile number
 * and time, each the trimmed element text or null if that element is absent.
 */
package cn.mellerex.wangpu.entity;

public class SMS {
	private String guid;
	private String name;
	private String mobileNumber;
	private String time;

	public String getGuid() {
		return guid;
	}
	public void setGuid(String guid) {
		this.guid = guid;
	}
	public String getName() {
		return name;
	}
	public void setName(String name) {
		this.name = name;
	}
	public String getMobileNumber() {
		return mobileNumber;
	}
	public void setMobileNumber(String mobileNumber) {
		this.mobileNumber = mobileNumber;
	}
	public String getTime() {
		return time;
	}
	public void setTime(String time) {
		this.time = time;
	}
}
