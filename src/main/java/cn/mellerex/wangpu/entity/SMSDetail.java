/*
 * Holds one message's cell phone, content and time as text. SMSDetailParse fills it from the last
 * <smsDetail> element in a reply.
 */
package cn.mellerex.wangpu.entity;

public class SMSDetail {
	private String cellPhone;
	private String content;
	private String time;

	public String getCellPhone() {
		return cellPhone;
	}
	public void setCellPhone(String cellPhone) {
		this.cellPhone = cellPhone;
	}
	public String getContent() {
		return content;
	}
	public void setContent(String content) {
		this.content = content;
	}
	public String getTime() {
		return time;
	}
	public void setTime(String time) {
		this.time = time;
	}
}
