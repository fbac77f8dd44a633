/*
 * Holds one line of a sale as text, filled by SaleDetailParse from a <saleDetail> element.
 */
package cn.mellerex.wangpu.entity;

public class SaleDetail {
	private String productname;
	/**
	 * Read from the unit_price element. StockDetail spells its matching field and element
	 * unitprice, so one reply cannot fill both.
	 */
	private String unit_price;
	private String supplier;
	private String amount;
	private String totalprice;

	public String getProductname() {
		return productname;
	}
	public void setProductname(String productname) {
		this.productname = productname;
	}
	public String getUnit_price() {
		return unit_price;
	}
	public void setUnit_price(String unit_price) {
		this.unit_price = unit_price;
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
