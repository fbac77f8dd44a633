/*
 * Holds one call record as CallParse reads it from a <call> element's children: caller name,
 * calling number, order id, and start and end time.
 */
package cn.mellerex.wangpu.entity;

public class Call {
	private String name;
	private String callingNumber;
	private String order_id;
	/**
	 * Start and end times keep the server's text form, such as "2026-12-01 23:59:50.0", until
	 * TimeUtil reformats them.
	 */
	private String startTime;
	private String endTime;

	public String getName() {
		return name;
	}
	public void setName(String name) {
		this.name = name;
	}
	public String getCallingNumber() {
		return callingNumber;
	}
	public void setCallingNumber(String callingNumber) {
		this.callingNumber = callingNumber;
	}
	public String getOrder_id() {
		return order_id;
	}
	public void setOrder_id(String order_id) {
		this.order_id = order_id;
	}
	public String getStartTime() {
		return startTime;
	}
	public void setStartTime(String startTime) {
		this.startTime = startTime;
	}
	public String getEndTime() {
		return endTime;
	}
	public void setEndTime(String endTime) {
		this.endTime = endTime;
	}
}
