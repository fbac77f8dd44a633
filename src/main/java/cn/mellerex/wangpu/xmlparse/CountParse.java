/*
 * Reads the totals under one <count> element into a Count, keeping every value as text.
 */
package cn.mellerex.wangpu.xmlparse;

import cn.mellerex.wangpu.entity.Count;

import java.util.HashMap;

public class CountParse extends XmlParse {

	/**
	 * Stays null if the reply had no <count> element.
	 */
	private Count count = null;

	public CountParse() {
		super("count");
	}

	@Override
	protected void record(HashMap<String, String> fields) {
		// A new object is made for each element, so when a reply has several <count> elements the
		// last one wins.
		count = new Count();
		count.setAllcustomercount(fields.get("allcustomercount"));
		count.setCustomercount(fields.get("customercount"));
		count.setSalemoney(fields.get("salemoney"));
		count.setPuchasemoney(fields.get("puchasemoney"));
		count.setPurchasecount(fields.get("purchasecount"));
		count.setSalecount(fields.get("salecount"));
		count.setYjtelephone(fields.get("yjtelephone"));
		count.setWjtelephone(fields.get("wjtelephone"));
		count.setYbtelephone(fields.get("ybtelephone"));
	}

	public Count getCount() {
		return count;
	}
}
