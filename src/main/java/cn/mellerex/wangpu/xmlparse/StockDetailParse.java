/*
 * Collects one StockDetail per <stockDetail> element, in document order.
 */
package cn.mellerex.wangpu.xmlparse;

import cn.mellerex.wangpu.entity.StockDetail;

import java.util.ArrayList;
import java.util.HashMap;

public class StockDetailParse extends XmlParse {

	private ArrayList<StockDetail> list = new ArrayList<StockDetail>();

	public StockDetailParse() {
		super("stockDetail");
	}

	@Override
	protected void record(HashMap<String, String> fields) {
		StockDetail stockDetail = new StockDetail();
		stockDetail.setProductname(fields.get("productname"));
		// Reads unitprice without an underscore, the opposite of SaleDetailParse. The other
		// spelling would leave this field null.
		stockDetail.setUnitprice(fields.get("unitprice"));
		stockDetail.setSupplier(fields.get("supplier"));
		stockDetail.setAmount(fields.get("amount"));
		stockDetail.setTotalprice(fields.get("totalprice"));
		list.add(stockDetail);
	}

	public ArrayList<StockDetail> getStockDetails() {
		return list;
	}
}
