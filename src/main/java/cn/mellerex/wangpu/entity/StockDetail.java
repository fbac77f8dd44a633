/*
 * Holds one line of a stock record as text, filled by StockDetailParse from a <stockDetail>
 * element.
 */
package cn.mellerex.wangpu.entity;

public class StockDetail {
	private String productname;
	/**
	 * Read from the unitprice element, unlike SaleDetail's unit_price, so a reply must use this
	 * spelling for the value to arrive.
	 */
	private String unitprice;
	private String supplier;
	private String amount;
	private String totalprice;

	public String getProductname() {
		return productname;
	}
	public void setProductname(String productname) {
		this.productname = productname;
	}
	public String getUnitprice() {
		return unitprice;
	}
	public void setUnitprice(String unitprice) {
		this.unitprice = unitprice;
	}
	public String getSupplier() {
		return supplier;
	}
	public void setSupplier(String supplier) {
		this.supplier = supplier;
	}
	public String getAmount() {
		return amount;
	}
	public void setAmount(String amount) {
		this.amount = amount;
	}
	public String getTotalprice() {
		return totalprice;
	}
	public void setTotalprice(String totalprice) {
		this.totalprice = totalprice;
	}
}
