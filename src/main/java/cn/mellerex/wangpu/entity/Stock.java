/*
 * Holds one stock record as text, filled by StockParse from a <stock> element: guid, code, product
 * count and total price. No field is parsed into a number here.
 */
package cn.mellerex.wangpu.entity;

public class Stock {
	private String guid;
	private String code;
	private String productcount;
	private String totalprice;

	public String getGuid() {
		return guid;
	}
	public void setGuid(String guid) {
		this.guid = guid;
	}
	public String getCode() {
		return code;
	}
	public void setCode(String code) {
		this.code = code;
	}
	public String getProductcount() {
		return productcount;
	}
	public void setProductcount(String productcount) {
		this.productcount = productcount;
	}
	public String getTotalprice() {
		return totalprice;
	}
	public void setTotalprice(String totalprice) {
		this.totalprice = totalprice;
	}
}
