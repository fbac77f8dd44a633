/*
 * Holds the server address, the endpoint URLs built from it, a few int codes and shared static
 * state for the app. URL is read from the system property wpzs.url once, when the class loads, and
 * every endpoint below is fixed from it at that moment, so setting the property later has no
 * effect. aua and msessionid are mutable statics that any caller can read or replace.
 */
package cn.mellerex.wangpu.common;

import cn.mellerex.wangpu.tools.AutoUpdateApk;

public class Constant {
	// 服务器地址：系统属性 wpzs.url，默认为正式服务器
	public static final String URL = System.getProperty("wpzs.url", "http://203.0.113.10:10002/wpzs/");
	/**
	 * Each path is appended directly with no separator, so a wpzs.url value must end with a slash
	 * as the default does, otherwise "…wpzsloginmobile/…" results.
	 */
	public static final String LOGIN_URL = URL+"loginmobile/logincheck";
	public static final String VERSION_URL = URL+"loginmobile/mobileVersion";
	public static final String PRODUCT_URL = URL+"productmobile/productListQuery";
	public static final String COUNT_URL = URL+"calculatemobile/calculateQuery";
	public static final String CUSTOMERS_URL = URL+"customermobile/customerListQuery";
	public static final String CUSTOMER_URL = URL+"customermobile/customerDetailQuery";
	public static final String SUPPLIERS_URL = URL+"suppliermobile/supplierListQuery";
	public static final String SALES_URL = URL+"salemobile/saleListQuery";
	public static final String SALESDETAIL_URL = URL+"salemobile/saleDetailQuery";
	public static final String STOCK_URL = URL+"purchasemobile/purchaseListQuery";
	public static final String STOCKDETAL_URL = URL+"purchasemobile/purchaseDetailQuery";
	public static final String SMSES_URL = URL+"smsHistorymobile/smsHistoryListQuery";
	public static final String SMS_URL = URL+"smsHistorymobile/smsHistoryDetailQuery";
	public static final String CALL_URL = URL+"callHistorymobile/callHistoryListQuery";
	public static final String CHECKCODE_URL = URL+"loginmobile/sendCheckCode";
	public static final String LOGINOUT_URL = URL+"loginmobile/loginOut";
	
	/**
	 * Three distinct int codes, 0, 1 and 2, which callers can compare or switch on.
	 */
	public static final int CUSTOMER_INIT = 0;
	public static final int SMS_DETAIL = 1;
	public static final int CUSTOMER_UPDATA = 2;
	
	public static final String NEWVERSION_URL = "https://downloads.example/bnet_activity/download/download2.jsp?filename=update-andriod.apk";
	
	/**
	 * An action string that senders and receivers of a refresh signal have to share exactly.
	 */
	public static final String REFRESH_DATA = "com.mellerex.wangpu.refreshData";
	/**
	 * Both fields start null and are not final, so every reader must handle the null case until
	 * some code assigns them.
	 */
	public static AutoUpdateApk aua=null;
	public static String msessionid = null;
	
	
}
