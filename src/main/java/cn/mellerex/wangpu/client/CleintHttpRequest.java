/*
 * Wraps Apache HttpClient for one-shot requests. get and post each build their own
 * DefaultHttpClient and send one request. They return the body as a string only on status 200,
 * otherwise null, and always shut the client's connection manager down afterwards. get also
 * records its client and request in fields so stop() can abort it; post keeps both local, so
 * stop() cannot reach a post.
 */
package cn.mellerex.wangpu.client;

import java.io.IOException;
import java.util.ArrayList;
import java.util.List;

import org.apache.http.HttpResponse;
import org.apache.http.NameValuePair;
import org.apache.http.client.ClientProtocolException;
import org.apache.http.client.HttpClient;
import org.apache.http.client.entity.UrlEncodedFormEntity;
import org.apache.http.client.methods.HttpGet;
import org.apache.http.client.methods.HttpPost;
import org.apache.http.impl.client.DefaultHttpClient;
import org.apache.http.params.HttpConnectionParams;
import org.apache.http.util.EntityUtils;

/**
 * HTTP请求工具类
 */
public class CleintHttpRequest {

	/**
	 * Set only by get() and cleared by stop(); post() never touches these fields.
	 */
	HttpClient httpClient = null;
	HttpGet httpRequest = null;
	/**
	 * 请求终止
	 */
	public void stop() {
		// Aborts the running request before the connection manager is shut down. Both fields are
		// then nulled, so a second stop() does nothing.
		if (httpRequest != null) {
			httpRequest.abort();
			httpRequest = null;
		}

		if (httpClient != null) {
			httpClient.getConnectionManager().shutdown();
			httpClient = null;
		}
	}
	
	public String get(String url) {
		String strResult = null;
		// 本次请求自己的引用：stop()会把字段置空
		HttpClient httpClient = this.httpClient = new DefaultHttpClient();
		try {  
			// 请求超时  
			HttpConnectionParams.setConnectionTimeout(httpClient.getParams(), 10000);
			// 读取超时  
			HttpConnectionParams.setSoTimeout(httpClient.getParams(),10000);
			// Connect and read timeouts of 10 seconds each, plus an 8192-byte socket buffer, apply
			// only to this request's client.
			HttpConnectionParams.setSocketBufferSize(httpClient.getParams(), 8192);
			
			// 从来源URL获得网页内容, 源代码
			HttpGet httpRequest = this.httpRequest = new HttpGet(url);
			HttpResponse httpResponse = httpClient.execute(httpRequest);
			if (httpResponse.getStatusLine().getStatusCode() == 200) {
				strResult = EntityUtils.toString(httpResponse.getEntity());
			} else {
				// On any status other than 200 the body is not read, the request is aborted, and
				// null is returned.
				httpRequest.abort();
			}
		} catch (Exception e) {
			e.printStackTrace();
		} finally {
			httpClient.getConnectionManager().shutdown();
		}
		return strResult;
	}
	
	public String post(String url) {
		// Posts an empty form to the given URL.
		return post(url, new ArrayList<NameValuePair>());
	}

	public String post(String url, List<NameValuePair> params) {
		String strResult = null;
		HttpClient httpClient = new DefaultHttpClient();
		HttpPost httpRequest = new HttpPost(url);
		
		try {
			// Posts wait up to 30 seconds to connect and 30 seconds for data, three times as long
			// as get.
			HttpConnectionParams.setConnectionTimeout(httpClient.getParams(), 30000);
			HttpConnectionParams.setSoTimeout(httpClient.getParams(), 30000);
			// The form body is URL-encoded as UTF-8.
			httpRequest.setEntity(new UrlEncodedFormEntity(params, "UTF-8"));
			HttpResponse httpResponse = httpClient.execute(httpRequest);
			// 若状态码为200 ok
			if (httpResponse.getStatusLine().getStatusCode() == 200) {
				// 取出回应字串
				strResult = EntityUtils.toString(httpResponse.getEntity());
			}
		} catch (ClientProtocolException e) {
			// 参数设置错误
			e.printStackTrace();
		} catch (IOException e) { 
			// 向服务器请求或者接收数据错误
			e.printStackTrace();
		} finally {
			// Runs whether the request succeeded or failed, releasing the connection. The next
			// call creates a new client, so nothing is reused.
			httpClient.getConnectionManager().shutdown();
		}
		return strResult;
	}
}
