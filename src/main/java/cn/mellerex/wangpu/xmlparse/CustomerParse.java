/*
 * Collects one Customer per <customer> element, in the order the server sent them.
 */
package cn.mellerex.wangpu.xmlparse;

import cn.mellerex.wangpu.entity.Customer;

import java.util.ArrayList;
import java.util.HashMap;

public class CustomerParse extends XmlParse {

	/**
	 * Grows across every document this instance parses. getCustomers returns this live list, not a
	 * copy.
	 */
	private ArrayList<Customer> list = new ArrayList<Customer>();

	public CustomerParse() {
		super("customer");
	}

	@Override
	protected void record(HashMap<String, String> fields) {
		Customer customer = new Customer();
		customer.setGuid(fields.get("guid"));
		customer.setName(fields.get("name"));
		customer.setCellPhone(fields.get("cellPhone"));
		customer.setSex(fields.get("sex"));
		list.add(customer);
	}

	public ArrayList<Customer> getCustomers() {
		return list;
	}
}
