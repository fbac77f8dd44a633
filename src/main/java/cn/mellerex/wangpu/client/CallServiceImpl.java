/*
 * Implements every service call with the same steps. It packs the arguments into form name/value
 * pairs and posts them to a fixed URL from Constant through one CleintHttpRequest. It then feeds
 * the returned XML text to a fresh SAX handler, whose getter supplies the result. The response
 * text passes through the shared returnResult field, which is why every public method is
 * synchronized on the instance. When an exception is thrown or the post returns nothing, the
 * method prints the stack trace and returns null, or 0 for the two int-returning calls.
 */
package cn.mellerex.wangpu.client;

import cn.mellerex.wangpu.common.Constant;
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
import cn.mellerex.wangpu.xmlparse.CallParse;
import cn.mellerex.wangpu.xmlparse.CheckCodeParse;
import cn.mellerex.wangpu.xmlparse.CountParse;
import cn.mellerex.wangpu.xmlparse.CustomerDetailParse;
import cn.mellerex.wangpu.xmlparse.CustomerParse;
import cn.mellerex.wangpu.xmlparse.LoginOutParse;
import cn.mellerex.wangpu.xmlparse.ProductParse;
import cn.mellerex.wangpu.xmlparse.SMSDetailParse;
import cn.mellerex.wangpu.xmlparse.SMSParse;
import cn.mellerex.wangpu.xmlparse.SaleDetailParse;
import cn.mellerex.wangpu.xmlparse.SaleParse;
import cn.mellerex.wangpu.xmlparse.StockDetailParse;
import cn.mellerex.wangpu.xmlparse.StockParse;
import cn.mellerex.wangpu.xmlparse.SuppliersParse;
import cn.mellerex.wangpu.xmlparse.VerificationParse;

import java.io.ByteArrayInputStream;
import java.io.InputStream;
import java.util.ArrayList;
import java.util.List;

import javax.xml.parsers.SAXParser;
import javax.xml.parsers.SAXParserFactory;

import org.apache.http.NameValuePair;
import org.apache.http.message.BasicNameValuePair;

/**
 * 调用移动网谱服务封装的服务的接口类
 */
public class CallServiceImpl implements CallService{

	/**
	 * Holds the raw response between the post and its conversion to bytes, and is reset to null
	 * after each parse. Every method writes it, so the methods are synchronized to stop one call
	 * from replacing another call's response in between.
	 */
	private String returnResult = null;	//用于存放封装返回的XML文档
	/**
	 * The single HTTP helper used by every call. Each post inside it opens and shuts its own
	 * client, so no connection is held here between calls.
	 */
	private CleintHttpRequest chr = null;
	
	public CallServiceImpl(){
		chr = new CleintHttpRequest();
	}
	
	/**
	 * Exposes the helper so a caller can reach stop(). That method only aborts requests started by
	 * get(), not the post() calls made in this class.
	 */
	public CleintHttpRequest getChr(){
		return chr;
	}
	
	/**
	 * Posts offset, session id, max and keyword to the customer list URL and returns the customers
	 * collected by CustomerParse. It returns null when the post yields nothing or parsing throws.
	 */
	public synchronized ArrayList<Customer> getCustomers(String mSessionid,String offset,String max,String keyword){
		ArrayList<Customer> list = null;
		CustomerParse customerParse = null;
		try{
			// 参数
			List<NameValuePair> params = new ArrayList<NameValuePair>();
			params.add(new BasicNameValuePair("offset", offset));
			params.add(new BasicNameValuePair("mSessionid", mSessionid));
			params.add(new BasicNameValuePair("max",max));
			params.add(new BasicNameValuePair("keyword",keyword));
			// 发出HTTP request
			returnResult = chr.post(Constant.CUSTOMERS_URL, params);
			// Prints the raw response to standard output before it is parsed, including a null
			// one.
			System.out.println(returnResult);
			// 判断是否得到正确的结果
			if (returnResult != null) {

				// The SAX parser reads bytes, so the response text is re-encoded here using the
				// platform default charset.
				InputStream input = new ByteArrayInputStream(returnResult.getBytes());
				/*
				 * 解析XML
				 */
				// 得到SAXParserFactory,生成解析器
				SAXParserFactory spf = SAXParserFactory.newInstance();
				// A new factory and parser are built on every call; nothing is cached between
				// calls.
				SAXParser saxParser = spf.newSAXParser();
				// A fresh handler for each call keeps rows from an earlier response out of this
				// result.
				customerParse = new CustomerParse();
				// Parsing runs synchronously and fills the handler through its callbacks before it
				// returns.
				saxParser.parse(input,customerParse);
				input.close();
				/*
				 * 结束解析XML
				 */
				returnResult = null;
			}
			// If the post returned null, customerParse is still null here. This call then throws a
			// NullPointerException, the catch below swallows it, and the method returns null.
			list = customerParse.getCustomers();
		} catch (Exception e) {
			// Errors are only printed, so callers see them only as a null result.
			e.printStackTrace();
		}
		return list;
	}
	
	/**
	 * Fetches one customer selected by guid, with the same post-then-parse steps as the list
	 * queries.
	 */
	public synchronized CustomerDetail getCustomerDetail(String mSessionid,String guid){
		CustomerDetail detail = null;
		CustomerDetailParse cdp = null;
		try{
			// 参数
			List<NameValuePair> params = new ArrayList<NameValuePair>();
			params.add(new BasicNameValuePair("guid",guid));
			params.add(new BasicNameValuePair("mSessionid",mSessionid));
			
			// 发出HTTP request
			returnResult = chr.post(Constant.CUSTOMER_URL, params);
			// 判断是否得到正确的结果
			if (returnResult != null) {

				InputStream input = new ByteArrayInputStream(returnResult.getBytes());
				/*
				 * 解析XML
				 */
				// 得到SAXParserFactory,生成解析器
				SAXParserFactory spf = SAXParserFactory.newInstance();
				SAXParser saxParser = spf.newSAXParser();
				cdp = new CustomerDetailParse();
				saxParser.parse(input,cdp);
				input.close();
				/*
				 * 结束解析XML
				 */
				System.out.println("ha" + returnResult);
				returnResult = null;
			}
			// With no response the handler is null, so the exception path leaves detail null.
			detail = cdp.getCustomerDetail();
		} catch (Exception e) {
			e.printStackTrace();
		}
		return detail;
	}
	
	/**
	 * Queries call records with paging plus Name, CallingNumber, order_id, StartTime and EndTime
	 * filters. The response is printed before the null check, so a failed post prints "callnull".
	 */
	public synchronized ArrayList<Call> getCalls(String mSessionid,String offset,String max,String name, String callingnumber,String order_id,String starttime,
			String endtime){
		ArrayList<Call> calls = null;
		CallParse cp = null;
		try{
			// 参数
			List<NameValuePair> params = new ArrayList<NameValuePair>();
			params.add(new BasicNameValuePair("offset", offset));
			params.add(new BasicNameValuePair("max", max));
			params.add(new BasicNameValuePair("Name", name));
			params.add(new BasicNameValuePair("CallingNumber",callingnumber));
			params.add(new BasicNameValuePair("order_id",order_id));
			params.add(new BasicNameValuePair("StartTime",starttime));
			params.add(new BasicNameValuePair("EndTime",endtime));
			params.add(new BasicNameValuePair("mSessionid",mSessionid));
			// 发出HTTP request
			returnResult = chr.post(Constant.CALL_URL, params);
			// 判断是否得到正确的结果
			System.out.println("call" + returnResult);
			if (returnResult != null) {

				InputStream input = new ByteArrayInputStream(returnResult.getBytes());
				/*
				 * 解析XML
				 */
				// 得到SAXParserFactory,生成解析器
				SAXParserFactory spf = SAXParserFactory.newInstance();
				SAXParser saxParser = spf.newSAXParser();
				cp = new CallParse();
				saxParser.parse(input,cp);
				input.close();
				/*
				 * 结束解析XML
				 */
				returnResult = null;
			}
			calls = cp.getCalls();
		} catch (Exception e) {
			e.printStackTrace();
		}
		return calls;
	}
	
	/**
	 * Queries SMS records. The mobile number goes out under the key mobileNumber and the type
	 * under type, alongside the capitalised Name and time keys.
	 */
	public synchronized ArrayList<SMS> getSmses(String mSessionid,String offset,String max,String name, String mobilenumber,String type,String starttime,
			String endtime){
		ArrayList<SMS> smsList = null;
		SMSParse smsParse = null;
		try{
			// 参数
			List<NameValuePair> params = new ArrayList<NameValuePair>();
			params.add(new BasicNameValuePair("offset", offset));
			params.add(new BasicNameValuePair("max", max));
			params.add(new BasicNameValuePair("Name", name));
			params.add(new BasicNameValuePair("mobileNumber",mobilenumber));
			params.add(new BasicNameValuePair("type",type));
			params.add(new BasicNameValuePair("mSessionid",mSessionid));
			params.add(new BasicNameValuePair("StartTime",starttime));
			params.add(new BasicNameValuePair("EndTime",endtime));
			// 发出HTTP request
			returnResult = chr.post(Constant.SMSES_URL, params);
			// 判断是否得到正确的结果
			if (returnResult != null) {

				InputStream input = new ByteArrayInputStream(returnResult.getBytes());
				/*
				 * 解析XML
				 */
				// 得到SAXParserFactory,生成解析器
				SAXParserFactory spf = SAXParserFactory.newInstance();
				SAXParser saxParser = spf.newSAXParser();
				smsParse = new SMSParse();
				saxParser.parse(input,smsParse);
				input.close();
				/*
				 * 结束解析XML
				 */
				returnResult = null;
			}
			// Reached with a null smsParse when the post failed; the resulting exception makes the
			// method return null.
			smsList = smsParse.getSmsList();
		} catch (Exception e) {
			e.printStackTrace();
		}
		return smsList;
	}
	
	/**
	 * Fetches a single SMS by guid. It returns null when the post yields nothing or parsing
	 * throws.
	 */
	public synchronized SMSDetail getSmsDetail(String msessionid,String guid){
		SMSDetail detail = null;
		SMSDetailParse sdp = null;
		try{
			// 参数
			List<NameValuePair> params = new ArrayList<NameValuePair>();
			params.add(new BasicNameValuePair("guid",guid));
			params.add(new BasicNameValuePair("mSessionid",msessionid));
			
			// 发出HTTP request
			returnResult = chr.post(Constant.SMS_URL, params);
			// 判断是否得到正确的结果
			if (returnResult != null) {

				InputStream input = new ByteArrayInputStream(returnResult.getBytes());
				/*
				 * 解析XML
				 */
				// 得到SAXParserFactory,生成解析器
				SAXParserFactory spf = SAXParserFactory.newInstance();
				SAXParser saxParser = spf.newSAXParser();
				sdp = new SMSDetailParse();
				saxParser.parse(input,sdp);
				input.close();
				/*
				 * 结束解析XML
				 */
				returnResult = null;
			}
			detail = sdp.getSmsDetail();
		} catch (Exception e) {
			e.printStackTrace();
		}
		return detail;
	}	
	
	/**
	 * Queries sales filtered by a time range and by supplier, which is sent under the key
	 * SupplierName.
	 */
	public synchronized ArrayList<Sale> getSales(String mSessionid,String offset,String max,String starttime,
			String endtime,String supplier){
		ArrayList<Sale> sales = null;
		SaleParse saleParse = null;
		try{
			// 参数
			List<NameValuePair> params = new ArrayList<NameValuePair>();
			params.add(new BasicNameValuePair("offset", offset));
			params.add(new BasicNameValuePair("max", max));
			params.add(new BasicNameValuePair("SupplierName", supplier));
			params.add(new BasicNameValuePair("StartTime",starttime));
			params.add(new BasicNameValuePair("EndTime",endtime));
			params.add(new BasicNameValuePair("mSessionid",mSessionid));
			// 发出HTTP request
			returnResult = chr.post(Constant.SALES_URL, params);
			// 判断是否得到正确的结果
			if (returnResult != null) {

				InputStream input = new ByteArrayInputStream(returnResult.getBytes());
				
				/*
				 * 解析XML
				 */
				// 得到SAXParserFactory,生成解析器
				SAXParserFactory spf = SAXParserFactory.newInstance();
				SAXParser saxParser = spf.newSAXParser();
				saleParse = new SaleParse();
				saxParser.parse(input,saleParse);
				input.close();
				/*
				 * 结束解析XML
				 */
				returnResult = null;
			}
			sales = saleParse.getSales();
		} catch (Exception e) {
			e.printStackTrace();
		}
		return sales;
	}
	
	/**
	 * Pages through the line items of one sale: guid selects the sale, and offset and max select
	 * the rows.
	 */
	public synchronized ArrayList<SaleDetail> getSaleDetails(String msessionid,String offset,String max,String guid){
		ArrayList<SaleDetail> list  = null;
		SaleDetailParse sdp = null;
		try{
			// 参数
			List<NameValuePair> params = new ArrayList<NameValuePair>();
			params.add(new BasicNameValuePair("offset", offset));
			params.add(new BasicNameValuePair("max", max));
			params.add(new BasicNameValuePair("guid",guid));
			params.add(new BasicNameValuePair("mSessionid",msessionid));
			
			// 发出HTTP request
			returnResult = chr.post(Constant.SALESDETAIL_URL, params);
			// 判断是否得到正确的结果
			if (returnResult != null) {

				InputStream input = new ByteArrayInputStream(returnResult.getBytes());
				/*
				 * 解析XML
				 */
				// 得到SAXParserFactory,生成解析器
				SAXParserFactory spf = SAXParserFactory.newInstance();
				SAXParser saxParser = spf.newSAXParser();
				sdp = new SaleDetailParse();
				saxParser.parse(input,sdp);
				input.close();
				/*
				 * 结束解析XML
				 */
				returnResult = null;
			}
			list = sdp.getSaleDetails();
		} catch (Exception e) {
			e.printStackTrace();
		}
		return list;
	}
	
	/**
	 * Sends the same request keys as getSales but to the stock URL. The argument order differs:
	 * offset and max come first and the session id comes last, so positional callers must follow
	 * this signature.
	 */
	public synchronized ArrayList<Stock> getStocks(String offset,String max,String supplier,String starttime,String endtime,String msessionid){
		ArrayList<Stock> stocks = null;
		StockParse stockParse = null;
		try{
			// 参数
			List<NameValuePair> params = new ArrayList<NameValuePair>();
			params.add(new BasicNameValuePair("offset", offset));
			params.add(new BasicNameValuePair("max", max));
			params.add(new BasicNameValuePair("SupplierName", supplier));
			params.add(new BasicNameValuePair("StartTime",starttime));
			params.add(new BasicNameValuePair("EndTime",endtime));
			params.add(new BasicNameValuePair("mSessionid",msessionid));

			// 发出HTTP request
			returnResult = chr.post(Constant.STOCK_URL, params);
			// 判断是否得到正确的结果
			if (returnResult != null) {

				InputStream input = new ByteArrayInputStream(returnResult.getBytes());
				/*
				 * 解析XML
				 */
				// 得到SAXParserFactory,生成解析器
				SAXParserFactory spf = SAXParserFactory.newInstance();
				SAXParser saxParser = spf.newSAXParser();
				stockParse = new StockParse();
				saxParser.parse(input,stockParse);
				input.close();
				/*
				 * 结束解析XML
				 */
				System.out.println("stock" + returnResult);
				returnResult = null;
			}
			// A failed post leaves stockParse null, and this line then sends control to the catch
			// so that null is returned.
			stocks = stockParse.getStocks();
		} catch (Exception e) {
			e.printStackTrace();
		}
		return stocks;
	}
	
	/**
	 * Pages through the line items of one stock record selected by guid.
	 */
	public synchronized ArrayList<StockDetail> getStockDetails(String msessionid,String offset,String max,String guid){
		ArrayList<StockDetail> list  = null;
		StockDetailParse sdp = null;
		try{
			// 参数
			List<NameValuePair> params = new ArrayList<NameValuePair>();
			params.add(new BasicNameValuePair("offset", offset));
			params.add(new BasicNameValuePair("max", max));
			params.add(new BasicNameValuePair("guid",guid));
			params.add(new BasicNameValuePair("mSessionid",msessionid));
			
			// 发出HTTP request
			returnResult = chr.post(Constant.STOCKDETAL_URL, params);
			// 判断是否得到正确的结果
			if (returnResult != null) {

				InputStream input = new ByteArrayInputStream(returnResult.getBytes());
				/*
				 * 解析XML
				 */
				// 得到SAXParserFactory,生成解析器
				SAXParserFactory spf = SAXParserFactory.newInstance();
				SAXParser saxParser = spf.newSAXParser();
				sdp = new StockDetailParse();
				saxParser.parse(input,sdp);
				input.close();
				/*
				 * 结束解析XML
				 */
				returnResult = null;
			}
			list = sdp.getStockDetails();
		} catch (Exception ee) {
			ee.printStackTrace();
		}
		return list;
	}
	
	/**
	 * Sends only the session id and a time range, with no paging, and returns the single Count the
	 * handler builds.
	 */
	public synchronized Count getCount(String msessionid,String starttime,String endtime){
		Count count = null;
		CountParse cp = null;
		try{
			// 参数
			List<NameValuePair> params = new ArrayList<NameValuePair>();
			params.add(new BasicNameValuePair("mSessionid",msessionid));
			params.add(new BasicNameValuePair("StartTime",starttime));
			params.add(new BasicNameValuePair("EndTime",endtime));
			
			// 发出HTTP request
			returnResult = chr.post(Constant.COUNT_URL, params);
			// 判断是否得到正确的结果
			if (returnResult != null) {

				InputStream input = new ByteArrayInputStream(returnResult.getBytes());
				/*
				 * 解析XML
				 */
				// 得到SAXParserFactory,生成解析器
				SAXParserFactory spf = SAXParserFactory.newInstance();
				SAXParser saxParser = spf.newSAXParser();
				cp = new CountParse();
				saxParser.parse(input,cp);
				input.close();
				/*
				 * 结束解析XML
				 */
				returnResult = null;
			}
			
			// With no response cp is null, so this throws and the method returns null.
			count = cp.getCount();
		} catch (Exception e){
			e.printStackTrace();
		}
		return count;
	}
	
	/**
	 * Sends the last argument under the key pwd, although the interface names it checkcode.
	 * Callers read the login outcome from the returned handler's own fields.
	 */
	public synchronized VerificationParse login(String imsi, String employImsi,String mobilenumber,String pwd){
		VerificationParse parse = null;
		VerificationParse vp = null;
		try{
			// 参数
			List<NameValuePair> params = new ArrayList<NameValuePair>();
			params.add(new BasicNameValuePair("imsi", imsi));
			params.add(new BasicNameValuePair("employImsi", employImsi));
			params.add(new BasicNameValuePair("mobilenumber",mobilenumber));
			params.add(new BasicNameValuePair("pwd",pwd));
			
			// 发出HTTP request
			returnResult = chr.post(Constant.LOGIN_URL, params);
			// 判断是否得到正确的结果
			if (returnResult != null) {

				InputStream input = new ByteArrayInputStream(returnResult.getBytes());
				/*
				 * 解析XML
				 */
				// 得到SAXParserFactory,生成解析器
				SAXParserFactory spf = SAXParserFactory.newInstance();
				SAXParser saxParser = spf.newSAXParser();
				vp = new VerificationParse();
				saxParser.parse(input,vp);
				input.close();
				/*
				 * 结束解析XML
				 */
				returnResult = null;
			}
			
			// No getter is called on vp. A missing response therefore produces null without an
			// exception, unlike the other methods.
			parse = vp;
		} catch (Exception ex) {
			ex.printStackTrace();
		}
		return parse;
	}
	
	/**
	 * Asks the service to send a check code for the given mobile number and returns the handler's
	 * int result. Failure leaves the initial value 0.
	 */
	public synchronized int sendcheckCode(String employImsi,String mobilenumber){
		CheckCodeParse ccp = null;
		int checkresult = 0;
		try{
			// 参数
			List<NameValuePair> params = new ArrayList<NameValuePair>();
			params.add(new BasicNameValuePair("mobilenumber", mobilenumber));
			params.add(new BasicNameValuePair("employImsi", employImsi));
			// 发出HTTP request
			returnResult = chr.post(Constant.CHECKCODE_URL, params);
			// 判断是否得到正确的结果
			if (returnResult != null) {

				InputStream input = new ByteArrayInputStream(returnResult.getBytes());
				/*
				 * 解析XML
				 */
				// 得到SAXParserFactory,生成解析器
				SAXParserFactory spf = SAXParserFactory.newInstance();
				SAXParser saxParser = spf.newSAXParser();
				ccp = new CheckCodeParse();
				saxParser.parse(input,ccp);
				input.close();
				/*
				 * 结束解析XML
				 */
				returnResult = null;
			}
			// With no response ccp is null, so this throws and checkresult keeps its starting
			// value 0.
			checkresult = ccp.getCheckresult();
		} catch (Exception e){
			e.printStackTrace();
		}
		return checkresult;
	}
	
	/**
	 * Queries products by Code and Name, with paging, and sends the out-of-stock flag under the
	 * key StockIsOut.
	 */
	public synchronized ArrayList<Product> getProducts(String offset,String max,String msessionid,String Code, String Name,String StockisOut){
		ProductParse pp = null;
		ArrayList<Product> products = null;
		try{
			// 参数
			List<NameValuePair> params = new ArrayList<NameValuePair>();
			params.add(new BasicNameValuePair("offset", offset));
			params.add(new BasicNameValuePair("max",max));
			params.add(new BasicNameValuePair("mSessionid", msessionid));
			params.add(new BasicNameValuePair("Code", Code));
			params.add(new BasicNameValuePair("Name", Name));
			params.add(new BasicNameValuePair("StockIsOut", StockisOut));
			// 发出HTTP request
			returnResult = chr.post(Constant.PRODUCT_URL, params);
			// 判断是否得到正确的结果
			if (returnResult != null) {
				InputStream input = new ByteArrayInputStream(returnResult.getBytes());
				/*
				 * 解析XML
				 */
				// 得到SAXParserFactory,生成解析器
				SAXParserFactory spf = SAXParserFactory.newInstance();
				SAXParser saxParser = spf.newSAXParser();
				pp = new ProductParse();
				saxParser.parse(input,pp);
				input.close();
				/*
				 * 结束解析XML
				 */
				returnResult = null;
			}
			// A failed post leaves pp null, so this line throws and products stays null.
			products = pp.getProducts();
		} catch (Exception e) {
			e.printStackTrace();
		}
		return products;
	}
	
	/**
	 * Looks up suppliers matching name and code and returns only their names as strings.
	 */
	public synchronized ArrayList<String> getSuppliers(String mSessionid,String name, String code){
		ArrayList<String> list = null;
		SuppliersParse sp = null;
		try{
			// 参数
			List<NameValuePair> params = new ArrayList<NameValuePair>();
			params.add(new BasicNameValuePair("mSessionid", mSessionid));
			params.add(new BasicNameValuePair("Code", code));
			params.add(new BasicNameValuePair("Name", name));
			// 发出HTTP request
			returnResult = chr.post(Constant.SUPPLIERS_URL, params);
			// 判断是否得到正确的结果
			if (returnResult != null) {

				InputStream input = new ByteArrayInputStream(returnResult.getBytes());
				/*
				 * 解析XML
				 */
				// 得到SAXParserFactory,生成解析器
				SAXParserFactory spf = SAXParserFactory.newInstance();
				SAXParser saxParser = spf.newSAXParser();
				sp = new SuppliersParse();
				saxParser.parse(input,sp);
				input.close();
				/*
				 * 结束解析XML
				 */
				returnResult = null;
			}
			// This debug print already calls getNames() on the handler. With no response the
			// NullPointerException is thrown here, before list is set, and null is returned. It
			// prints the array reference, not the elements.
			System.out.println("HIHAJO" + sp.getNames().toArray());
			list = sp.getNames();
		} catch (Exception e) {
			e.printStackTrace();
		}
		return list;
	}
	
	/**
	 * Ends the session on the server and returns its numeric result code.
	 */
	public synchronized int loginOut(String mSessionid){
		LoginOutParse lop = null;
		int check = 0;
		try{
			// 参数
			List<NameValuePair> params = new ArrayList<NameValuePair>();
			params.add(new BasicNameValuePair("mSessionid", mSessionid));
			// 发出HTTP request
			returnResult = chr.post(Constant.LOGINOUT_URL, params);
			// 判断是否得到正确的结果
			if (returnResult != null) {

				InputStream input = new ByteArrayInputStream(returnResult.getBytes());
				/*
				 * 解析XML
				 */
				// 得到SAXParserFactory,生成解析器
				SAXParserFactory spf = SAXParserFactory.newInstance();
				SAXParser saxParser = spf.newSAXParser();
				lop = new LoginOutParse();
				saxParser.parse(input,lop);
				input.close();
				/*
				 * 结束解析XML
				 */
				returnResult = null;
			}
			// The handler keeps the result as text; parseInt turns "1" into 1. A null or
			// non-numeric value throws NumberFormatException, so the method returns 0.
			check = Integer.parseInt(lop.getCheckresult());
		} catch (Exception e) {
			e.printStackTrace();
		}
		return check;
	}
}
