/*
 * Collects one Stock per <stock> element, in document order, keeping its four values as text.
 */
package cn.mellerex.wangpu.xmlparse;

import cn.mellerex.wangpu.entity.Stock;

import java.util.ArrayList;
import java.util.HashMap;

public class StockParse extends XmlParse {

	private ArrayList<Stock> list = new ArrayList<Stock>();

	public StockParse() {
		super("stock");
	}

	@Override
	protected void record(HashMap<String, String> fields) {
		Stock stock = new Stock();
		stock.setGuid(fields.get("guid"));
		stock.setCode(fields.get("code"));
		stock.setProductcount(fields.get("productcount"));
		stock.setTotalprice(fields.get("totalprice"));
		// Appended, so the list keeps growing if the parser is reused.
		list.add(stock);
	}

	public ArrayList<Stock> getStocks() {
		return list;
	}
}
