/*
 * Plain holder for a set of summary figures, one private String field per figure, each read and
 * written only through its own getter and setter with no checks or conversion.
 */
package cn.mellerex.wangpu.entity;

public class Count {
	/**
	 * Every figure, money amounts included, is kept as text, so callers must parse it themselves
	 * before doing arithmetic; each field stays null until its setter is called.
	 */
	private String allcustomercount;
	private String customercount;
	private String salemoney;
	private String puchasemoney;
	private String purchasecount;
	private String salecount;
	private String yjtelephone;
	private String wjtelephone;
	private String ybtelephone;
	
	public String getAllcustomercount() {
		return allcustomercount;
	}
	public void setAllcustomercount(String allcustomercount) {
		this.allcustomercount = allcustomercount;
	}
	public String getCustomercount() {
		return customercount;
	}
	public void setCustomercount(String customercount) {
		this.customercount = customercount;
	}
	public String getSalemoney() {
		return salemoney;
	}
	public void setSalemoney(String salemoney) {
		this.salemoney = salemoney;
	}

	/**
	 * The field and its accessors are spelled "puchasemoney", so any code that maps data onto this
	 * class by name must use that spelling.
	 */
	public String getPuchasemoney() {
		return puchasemoney;
	}
	public String getPurchasecount() {
		return purchasecount;
	}
	public String getSalecount() {
		return salecount;
	}
	public void setPuchasemoney(String puchasemoney) {
		this.puchasemoney = puchasemoney;
	}
	public void setPurchasecount(String purchasecount) {
		this.purchasecount = purchasecount;
	}
	public void setSalecount(String salecount) {
		this.salecount = salecount;
	}
	public String getYjtelephone() {
		return yjtelephone;
	}
	public void setYjtelephone(String yjtelephone) {
		this.yjtelephone = yjtelephone;
	}
	public String getWjtelephone() {
		return wjtelephone;
	}
	public void setWjtelephone(String wjtelephone) {
		this.wjtelephone = wjtelephone;
	}
	public String getYbtelephone() {
		return ybtelephone;
	}
	public void setYbtelephone(String ybtelephone) {
		this.ybtelephone = ybtelephone;
	}
}
