/*
 * Declares the operations a client uses to reach the remote service. List queries take a session
 * id, offset and max paging values, and filter values. Detail queries take a guid. Login,
 * check-code sending and logout manage the session. Every argument is passed as a string, and
 * results come back as parsed entities, lists or int codes.
 */
package cn.mellerex.wangpu.client;

import cn.mellerex.wangpu.entity.Call;
import cn.mellerex.wangpu.entity.Count;
import cn.mellerex.wangpu.entity.Customer;
import cn.mellerex.wangpu.entity.CustomerDetail;
import cn.mellerex.wangpu.entity.Product;
import cn.mellerex.wangpu.entity.SMS;
import cn.mellerex.wangpu.entity.SMSDetail;
import cn.mellerex.wangpu.entity.Sale;
import cn.mellerex.wangpu.entity.SaleDetail;
import cn.mellerex.wangpu.entity.Stock;
import cn.mellerex.wangpu.entity.StockDetail;
import cn.mellerex.wangpu.xmlparse.VerificationParse;

import java.util.ArrayList;

/**
 * 调用移动网谱服务封装的服务的接口类
 */
public interface CallService{

	/**
	 * Returns one page of customers, chosen by offset and max and filtered by keyword.
	 */
	public ArrayList<Customer> getCustomers(String msessionid,String offset,String max,
			String keyword);
	
	public CustomerDetail getCustomerDetail(String msessionid,String guid);
	
	/**
	 * Returns call records filtered by name, calling number, order id and a start/end time range,
	 * one page at a time.
	 */
	public ArrayList<Call> getCalls(String msessionid,String offset,
			String max,String name,String callingnumber,String order_id,String starttime,String endtime);
	
	public ArrayList<SMS> getSmses(String msessionid,String offset,String max,String name,String mobilenumber,String type,
			String starttime,String endtime);
	
	public SMSDetail getSmsDetail(String msessionid,String guid);	
	
	public ArrayList<Sale> getSales(String msessionid,String offset,String max,String starttime,String endtime,String supplier);
	
	public ArrayList<SaleDetail> getSaleDetails(String msessionid,String offset,String max,String guid);
	
	/**
	 * Unlike the other paged queries, the session id is the last argument here, so callers must
	 * match this order.
	 */
	public ArrayList<Stock> getStocks(String offset,String max,String suppliername,String starttime,String endtime,String msessionid);
	
	public ArrayList<StockDetail> getStockDetails(String msessionid,String offset,String max,String guid);
	
	public Count getCount(String msessionid,String starttime,String endtime);
	
	/**
	 * Returns the parsed login response object itself rather than a plain value.
	 */
	public VerificationParse login(String imsi,String employImsi, String mobilenumber,String checkcode);
	
	/**
	 * Returns an int result code rather than an entity.
	 */
	public int sendcheckCode(String employImsi,String mobilenumber);
	
	public ArrayList<Product> getProducts(String offset,String max,String msessionid,
			String Code, String Name,String isstockout);
	
	
	public ArrayList<String> getSuppliers(String msessionid,String name, String code);
	
	/**
	 * Ends the session and returns an int result code.
	 */
	public int loginOut(String msessionid);
	
}
