/*
 * Collects one Product per <product> element, in document order, across every document this
 * instance parses.
 */
package cn.mellerex.wangpu.xmlparse;

import cn.mellerex.wangpu.entity.Product;

import java.util.ArrayList;
import java.util.HashMap;

public class ProductParse extends XmlParse {

	private ArrayList<Product> list = new ArrayList<Product>();

	public ProductParse() {
		super("product");
	}

	@Override
	protected void record(HashMap<String, String> fields) {
		Product product = new Product();
		product.setProductname(fields.get("productname"));
		product.setBar_code(fields.get("bar_code"));
		// Stock stays text here. SortUtil.sortListMinToMax later needs it to be number text.
		product.setStock(fields.get("stock"));
		product.setSafestock(fields.get("safestock"));
		list.add(product);
	}

	public ArrayList<Product> getProducts() {
		return list;
	}
}
