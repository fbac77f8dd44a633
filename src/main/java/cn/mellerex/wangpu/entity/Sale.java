/*
 * Plain holder for one sale record: seven private String fields exposed through matching getters
 * and setters with no validation, so any value, null included, is stored exactly as given.
 */
package cn.mellerex.wangpu.entity;

public class Sale {
	private String guid;
	private String code;
	/**
	 * balance, totalprice and productcount are held as text, so callers must parse them before
	 * computing anything.
	 */
	private String balance;
	private String saletime;
	//客户名称
	private String customername;
	//总价
	private String totalprice;
	//销售商品数量
	private String productcount;

	
	
	public String getCustomername() {
		return customername;
	}
	public void setCustomername(String customername) {
		this.customername = customername;
	}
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
	public String getSaletime() {
		return saletime;
	}
	public void setSaletime(String saletime) {
		this.saletime = saletime;
	}
	public String getBalance() {
		return balance;
	}
	public void setBalance(String balance) {
		this.balance = balance;
	}
	public String getTotalprice() {
		return totalprice;
	}
	public void setTotalprice(String totalprice) {
		this.totalprice = totalprice;
	}
	public String getProductcount() {
		return productcount;
	}
	public void setProductcount(String productcount) {
		this.productcount = productcount;
	}
	
		
}
