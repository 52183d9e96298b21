/*
 * Sends HTTP requests with Commons HttpClient. Each call creates a new client and picks the verb
 * set for the current thread, which is GET by default. For POST the parameters become form fields;
 * for every other verb they are URL-encoded into the query string. After execution any status
 * other than 200 is rejected, and the body goes to the parser set for the current thread. Because
 * the verb and the parser are thread-local, setThreadMethod and setThreadOnParseBody must run on
 * the same thread as call to affect it.
 */
package com.gardabex.count.service;

import java.io.IOException;
import java.io.Serializable;
import java.io.UnsupportedEncodingException;
import java.net.MalformedURLException;
import java.net.URL;
import java.net.URLEncoder;
import java.util.Arrays;
import java.util.Map;

import org.apache.commons.httpclient.DefaultHttpMethodRetryHandler;
import org.apache.commons.httpclient.HttpClient;
import org.apache.commons.httpclient.HttpException;
import org.apache.commons.httpclient.HttpMethod;
import org.apache.commons.httpclient.cookie.CookiePolicy;
import org.apache.commons.httpclient.methods.DeleteMethod;
import org.apache.commons.httpclient.methods.GetMethod;
import org.apache.commons.httpclient.methods.HeadMethod;
import org.apache.commons.httpclient.methods.OptionsMethod;
import org.apache.commons.httpclient.methods.PostMethod;
import org.apache.commons.httpclient.methods.PutMethod;
import org.apache.commons.httpclient.params.HttpMethodParams;
import org.json.JSONException;

/**
 * 
 * 	使用HttpClient实现了的HttpPost,HttpGet 直接的请求返回
 */
public class HTTPCaller extends AbstractCaller{
	
	/**
	 * Sorted once when the class loads, because setThreadMethod looks names up with binarySearch,
	 * which needs sorted input.
	 */
	private static final String[] validHttpMethods = { "GET", "POST", "PUT", "DELETE", "HEAD", "OPTIONS" };
	/**
	 * A single builder shared by all threads; setHttpGetParams locks on it while it composes a
	 * query.
	 */
	private static StringBuilder sharedBuilder = new StringBuilder();
	static {
		Arrays.sort(validHttpMethods);
	}
	/**
	 * Each call gets a new client with browser-compatible cookies, the default retry handler, a 15
	 * s connect timeout, a 30 s read timeout and a UTF-8 content charset.
	 */
	private static HttpClient newHttpClient() {
		HttpClient httpClient = new HttpClient();
		httpClient.getParams().setCookiePolicy(CookiePolicy.BROWSER_COMPATIBILITY);
		httpClient.getParams().setParameter(HttpMethodParams.RETRY_HANDLER, new DefaultHttpMethodRetryHandler());
		httpClient.getHttpConnectionManager().getParams().setConnectionTimeout(15000);
		httpClient.getHttpConnectionManager().getParams().setSoTimeout(30000);
		httpClient.getParams().setContentCharset("UTF-8");
		return httpClient;
	}
	
	/**
	 * The verb starts as GET on each thread and keeps any value set by setThreadMethod for later
	 * calls on that thread.
	 */
	private static ThreadLocal<String> localMethod = new ThreadLocal<String>() {
		protected String initialValue() {
			return "GET";
		}
	};
	
	public final void setThreadMethod(String methodName) {
		// Names must match exactly, including case, so "post" is not found and throws.
		if (Arrays.binarySearch(validHttpMethods, methodName) < 0) {
			throw new IllegalArgumentException("invalid http method: " + methodName);
		}
		localMethod.set(methodName);
	}
	
	private static final HttpMethod newHttpMethod(String url) throws MalformedURLException {
		HttpMethod method = null;
		if ("GET".equals(localMethod.get())) {
			method = new GetMethod(url);
		} else if ("POST".equals(localMethod.get())) {
			method = new PostMethod(url);
		} else if ("PUT".equals(localMethod.get())) {
			method = new PutMethod(url);
		} else if ("DELETE".equals(localMethod.get())) {
			method = new DeleteMethod(url);
		} else if ("HEAD".equals(localMethod.get())) {
			method = new HeadMethod(url);
		} else if ("OPTIONS".equals(localMethod.get())) {
			method = new OptionsMethod(url);
		}
		if (method != null) {
			method.getParams().setSoTimeout(30000);
			// The Host header comes from new URL(url), which throws MalformedURLException for a
			// URL that java.net cannot parse.
			method.setRequestHeader("Host", new URL(url).getHost());
			method.setRequestHeader("Connection", "Keep-Alive");
			method.setRequestHeader("Accept", "application/json");
			
		}
		return method;
	}
	
	/**
	 * Turns a response body into the result; call casts whatever this returns to its own T.
	 */
	public static interface OnParseBody {
		<V> V parseBody(String body) throws JSONException, IOException;
	}
	
	/**
	 * The default parser prints the body and returns null, so call returns null unless this thread
	 * has set a parser.
	 */
	private static ThreadLocal<OnParseBody> localParseBody = new ThreadLocal<OnParseBody>() {
		protected OnParseBody initialValue() {
			return new OnParseBody() {
				@Override
				public <V> V parseBody(String body) {
					System.out.println("parse response body: \n" + body);
					return null;
				}
			};
		}
	};

	public final void setThreadOnParseBody(OnParseBody callback) {
		// A null callback is ignored, so the thread keeps its current parser.
		if (callback != null) {
			localParseBody.set(callback);
		}
	}
	
	/**
	 * Adds each map entry as a form field, using the value's toString.
	 */
	private static final void setHttpPostParams(PostMethod method, Map<String, Object> paramMap, boolean urlEncode) {
		if (paramMap != null) {
			for (String key : paramMap.keySet()) {
				String value = paramMap.get(key).toString();
				method.addParameter(key, value);
			}
		}
	}
	
	private static final void setHttpGetParams(HttpMethod method, Map<String, Object> paramMap, boolean urlEncode) {
		if (paramMap != null) {
			String value;
			HttpMethodParams params = method.getParams();
			StringBuilder sb = sharedBuilder;
			//同步使用共享的 StringBuilder 构造查询语句
			synchronized (sb) {
				 // The builder must be cleared first because it still holds the text from the
				 // previous call.
				 sb.setLength(0);
				 // Parameters the URL already carries stay in front of the map's.
				 if (method.getQueryString() != null) {
					 sb.append(method.getQueryString()).append('&');
				 }
				 for(String key: paramMap.keySet()) {
                     try {
                         // Values are UTF-8 URL-encoded when urlEncode is set, and call passes
                         // true; keys are added unchanged. For example, {q: "a b"} on a URL with
                         // no query gives "q=a+b".
                         if (urlEncode) {
                             value = URLEncoder.encode(paramMap.get(key).toString(), "UTF-8");
                         } else {
                             value = paramMap.get(key).toString();
                         }
                     } catch (UnsupportedEncodingException e) {
                         value = paramMap.get(key).toString();
                     }
					// Each value is also stored in the method's params under the same key.
					params.setParameter(key, value);
					
					sb.append(key).append('=').append(value).append('&');
				}
				 // Removes the trailing '&' left by the loop or by an existing query with an empty
				 // map; for example, "a=1&b=2&" becomes "a=1&b=2".
				 if (sb.length() > 0 && '&' == sb.charAt(sb.length()-1)) {
					 sb.deleteCharAt(sb.length()-1);
				 }
				 //写入debug日志.
				 String buildStr = sb.toString();
				 System.out.println(buildStr);
				method.setQueryString(sb.toString());
			}
		}
	}
	
	@Override
	public <T extends Serializable> T call(String url, Map<String, Object> paramMap) throws IOException, JSONException {
		HttpClient client = newHttpClient();
		HttpMethod invokeMethod = newHttpMethod(url);
		//枚举此方法的所有参数
		if (invokeMethod instanceof PostMethod) {
			setHttpPostParams((PostMethod) invokeMethod, paramMap, false);
		} else {
			setHttpGetParams(invokeMethod, paramMap, true);
		}
		//调用方法
		int responseCode = client.executeMethod(invokeMethod);
		// Only status 200 counts as success, so any other code, even another 2xx, throws
		// HttpException before the body is read.
		if (200 != responseCode) {
			throw new HttpException("http code " + responseCode);
		}
		// 获取方法的返回的字符串
		String responseBody = invokeMethod.getResponseBodyAsString();
		// The cast is unchecked, so a parser that returns another type fails with
		// ClassCastException where the caller assigns the result.
		@SuppressWarnings("unchecked")
		T result = (T) localParseBody.get().parseBody(responseBody);
		
		return result;
	}
	

}
