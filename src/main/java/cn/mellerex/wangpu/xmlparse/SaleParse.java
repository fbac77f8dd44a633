/*
 * Collects one Sale per <sale> element, copying seven text fields in document order.
 */
package cn.mellerex.wangpu.xmlparse;

import cn.mellerex.wangpu.entity.Sale;

import java.util.ArrayList;
import java.util.HashMap;

public class SaleParse extends XmlParse {

	private ArrayList<Sale> list = new ArrayList<Sale>();

	public SaleParse() {
		super("sale");
	}

	@Override
	protected void record(HashMap<String, String> fields) {
		Sale sale = new Sale();
		sale.setGuid(fields.get("guid"));
		sale.setCode(fields.get("code"));
		sale.setBalance(fields.get("balance"));
		sale.setSaletime(fields.get("saletime"));
		sale.setCustomername(fields.get("customername"));
		sale.setTotalprice(fields.get("totalprice"));
		sale.setProductcount(fields.get("productcount"));
		// Appended and never replaced, so the list holds every sale from every reply this instance
		// parsed.
		list.add(sale);
	}

	public ArrayList<Sale> getSales() {
		return list;
	}
}
