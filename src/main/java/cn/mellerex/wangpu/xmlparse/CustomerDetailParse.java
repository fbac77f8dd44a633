/*
 * Reads one customer's card from a <customerDetail> element.
 */
package cn.mellerex.wangpu.xmlparse;

import cn.mellerex.wangpu.entity.CustomerDetail;

import java.util.HashMap;

public class CustomerDetailParse extends XmlParse {

	/**
	 * Null until a </customerDetail> end tag is seen, so callers get null from a reply without
	 * one.
	 */
	private CustomerDetail customerDetail = null;

	public CustomerDetailParse() {
		super("customerDetail");
	}

	@Override
	protected void record(HashMap<String, String> fields) {
		// Replaced on each element, so only the last card in a reply is kept.
		customerDetail = new CustomerDetail();
		customerDetail.setName(fields.get("name"));
		customerDetail.setCellPhone(fields.get("cellPhone"));
		customerDetail.setTelePhone(fields.get("telePhone"));
		customerDetail.setCustomerGroup(fields.get("customerGroup"));
		customerDetail.setCompany(fields.get("company"));
		customerDetail.setAddress(fields.get("address"));
		customerDetail.setEmail(fields.get("email"));
	}

	public CustomerDetail getCustomerDetail() {
		return customerDetail;
	}
}
