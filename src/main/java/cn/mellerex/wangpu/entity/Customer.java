/*
 * Holds one customer row as CustomerParse builds it from a <customer> element: guid, name, cell
 * phone and sex, all as text, with null for any child element the reply left out.
 */
package cn.mellerex.wangpu.entity;

public class Customer {
	private String guid;
	private String name;
	private String cellPhone;
	private String sex;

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
	public String getCellPhone() {
		return cellPhone;
	}
	public void setCellPhone(String cellPhone) {
		this.cellPhone = cellPhone;
	}
	public String getSex() {
		return sex;
	}
	public void setSex(String sex) {
		this.sex = sex;
	}
}
