/*
 * Collects one SaleDetail per <saleDetail> element, in document order.
 */
package cn.mellerex.wangpu.xmlparse;

import cn.mellerex.wangpu.entity.SaleDetail;

import java.util.ArrayList;
import java.util.HashMap;

public class SaleDetailParse extends XmlParse {

	private ArrayList<SaleDetail> list = new ArrayList<SaleDetail>();

	public SaleDetailParse() {
		super("saleDetail");
	}

	@Override
	protected void record(HashMap<String, String> fields) {
		SaleDetail saleDetail = new SaleDetail();
		saleDetail.setProductname(fields.get("productname"));
		// Reads unit_price with the underscore, so a reply that spells it unitprice leaves this
		// field null.
		saleDetail.setUnit_price(fields.get("unit_price"));
		saleDetail.setSupplier(fields.get("supplier"));
		saleDetail.setAmount(fields.get("amount"));
		saleDetail.setTotalprice(fields.get("totalprice"));
		list.add(saleDetail);
	}

	public ArrayList<SaleDetail> getSaleDetails() {
		return list;
	}
}
