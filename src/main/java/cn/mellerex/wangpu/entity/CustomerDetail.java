/*
 * Holds the full card for one customer, which CustomerDetailParse fills from a <customerDetail>
 * element's children, each value kept as trimmed element text.
 */
package cn.mellerex.wangpu.entity;

public class CustomerDetail {
	private String name;
	private String cellPhone;
	/**
	 * A second number beside cellPhone, read from the telePhone element. Either number is null
	 * when the reply has no such element.
	 */
	private String telePhone;
	private String customerGroup;
	private String company;
	private String address;
	private String email;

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
	public String getTelePhone() {
		return telePhone;
	}
	public void setTelePhone(String telePhone) {
		this.telePhone = telePhone;
	}
	public String getCustomerGroup() {
		return customerGroup;
	}
	public void setCustomerGroup(String customerGroup) {
		this.customerGroup = customerGroup;
	}
	public String getCompany() {
		return company;
	}
	public void setCompany(String company) {
		this.company = company;
	}
	public String getAddress() {
		return address;
	}
	public void setAddress(String address) {
		this.address = address;
	}
	public String getEmail() {
		return email;
	}
	public void setEmail(String email) {
		this.email = email;
	}
}
