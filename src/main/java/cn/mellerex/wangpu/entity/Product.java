/*
 * Holds one product's stock line as text, filled by ProductParse from a <product> element.
 */
package cn.mellerex.wangpu.entity;

public class Product {
	private String productname;
	private String bar_code;
	/**
	 * SortUtil.sortListMinToMax parses this with Double.parseDouble, so it must be number text
	 * there, such as "3" or "10.5".
	 */
	private String stock;
	private String safestock;

	public String getProductname() {
		return productname;
	}
	public void setProductname(String productname) {
		this.productname = productname;
	}
	public String getBar_code() {
		return bar_code;
	}
	public void setBar_code(String bar_code) {
		this.bar_code = bar_code;
	}
	public String getStock() {
		return stock;
	}
	public void setStock(String stock) {
		this.stock = stock;
	}
	public String getSafestock() {
		return safestock;
	}
	public void setSafestock(String safestock) {
		this.safestock = safestock;
	}
}
