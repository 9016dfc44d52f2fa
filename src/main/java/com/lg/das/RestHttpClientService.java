/*
 * Sends one HTTP request per call (GET, POST, PUT or DELETE) with the Apache HttpClient and parses
 * the response body, expected to be a JSON object, into a Map via RestUtil.stringToMap. Each
 * method builds a fresh DefaultHttpClient with its own timeouts, copies the entries of the
 * optional header map onto the request, executes it, and shuts the client's connection manager
 * down in finally. Exceptions raised inside the try block are caught and the method returns null
 * in place of a map.
 */
package com.lg.das;

import java.util.Iterator;
import java.util.Map;

import org.apache.http.client.HttpClient;
import org.apache.http.client.methods.HttpDelete;
import org.apache.http.client.methods.HttpGet;
import org.apache.http.client.methods.HttpPost;
import org.apache.http.client.methods.HttpPut;
import org.apache.http.entity.StringEntity;
import org.apache.http.impl.client.DefaultHttpClient;
import org.apache.http.params.BasicHttpParams;
import org.apache.http.params.HttpConnectionParams;
import org.apache.http.util.EntityUtils;

public class RestHttpClientService {

	public Map httpGetSend(String serverURl, Map inmap) throws Exception {
		HttpClient httpClient = null;
		HttpGet httpRequest = null;
		try {
			BasicHttpParams param = new BasicHttpParams(); 
			// The connection must open within 5*1000 ms = 5 s, and each wait for response data is
			// bounded by 15*1000 ms = 15 s.
			HttpConnectionParams.setConnectionTimeout(param, 5*1000);
			HttpConnectionParams.setSoTimeout(param, 15*1000); 
			httpClient = new DefaultHttpClient(param);
			httpRequest = new HttpGet(serverURl);
			httpRequest.getURI();
			
			// Headers are optional, and a null map sends the request with no headers added. Each
			// key and value is cast to String; an entry whose cast fails is skipped by the empty
			// catch, so the remaining headers are still set. setHeader replaces any earlier header
			// of the same name.
			if (inmap != null) {
				Iterator it = inmap.keySet().iterator();

				while (it.hasNext()) {
					try {
						String key = (String) it.next();
						httpRequest.setHeader(key, (String) inmap.get(key));
					} catch (Exception e) {
					}
				}
			}
			// The whole response body is read as one string. Text the parser rejects gives null
			// from stringToMap. A JSON array or scalar raises ClassCastException, which the catch
			// below also turns into null.
			return RestUtil.stringToMap(EntityUtils.toString(httpClient.execute(httpRequest).getEntity()));
		} catch (Exception ex) {
			ex.printStackTrace();
			return null;
		} finally {
			// Runs on success and failure alike and releases the connections of this per-call
			// client.
			httpClient.getConnectionManager().shutdown();
		}
	}
	
	//Post 방식
	public Map httpPostSend(String serverURl, String serviceURi, Map inmap,	String bodyMap, String contentType) throws Exception {
		HttpClient httpClient = null;
		HttpPost httpRequest = null;
		try {
			BasicHttpParams param = new BasicHttpParams(); 
			HttpConnectionParams.setConnectionTimeout(param, 5*1000);
			HttpConnectionParams.setSoTimeout(param, 15*1000); 
			httpClient = new DefaultHttpClient(param);
			// Base and path are joined with plain concatenation and no slash is added. A base
			// without a trailing slash therefore needs a path that starts with one.
			httpRequest = new HttpPost(serverURl + serviceURi);

			if (inmap != null) {
				Iterator it = inmap.keySet().iterator();

				while (it.hasNext()) {
					try {
						String key = (String) it.next();
						httpRequest.setHeader(key, (String) inmap.get(key));
					} catch (Exception e) {
					}
				}
			}
			// The body string is encoded as UTF-8. A null contentType falls back to
			// application/json.
			StringEntity entity = new StringEntity(bodyMap, "UTF-8");
			if (contentType == null) {
				entity.setContentType("application/json");
			} else {
				entity.setContentType(contentType);
			}
			httpRequest.setEntity(entity);
			
			return RestUtil.stringToMap(EntityUtils.toString(httpClient.execute(httpRequest).getEntity()));
		} catch (Exception ex) {
			ex.printStackTrace();
			return null;
		} finally {
			httpClient.getConnectionManager().shutdown();
		}
	}
	
	//PUT 방식
	public Map httpPutSend(String serverURl, String serviceURi, Map inmap,	String bodyMap, String contentType) throws Exception {
		HttpPut putReq =null;
		HttpClient httpClient = null;
		try {
			BasicHttpParams param = new BasicHttpParams(); 
			HttpConnectionParams.setConnectionTimeout(param, 5*1000);
			HttpConnectionParams.setSoTimeout(param, 15*1000); 
			httpClient = new DefaultHttpClient(param);
			putReq = new HttpPut(serverURl + serviceURi);

			if (inmap != null) {
				Iterator it = inmap.keySet().iterator();

				while (it.hasNext()) {
					try {
						String key = (String) it.next();
						putReq.setHeader(key, (String) inmap.get(key));
					} catch (Exception e) {
					}
				}
			}
			StringEntity entity = new StringEntity(bodyMap, "UTF-8");
			if (contentType == null) {
				entity.setContentType("application/json");
			} else {
				entity.setContentType(contentType);
			}
			putReq.setEntity(entity);
			// Unlike the GET and POST methods, a failure here returns null without printing a
			// stack trace.
			return RestUtil.stringToMap(EntityUtils.toString(httpClient.execute(putReq).getEntity()));
		} catch (Exception ex) {
			return null;
		} finally {
			httpClient.getConnectionManager().shutdown();
		}
	}
	
	//Delete 방식
	public Map httpDeleteSend(String serverURl, Map inmap) throws Exception {
		HttpDelete delReq = null;
		HttpClient httpClient = null;

		try {
			BasicHttpParams param = new BasicHttpParams(); 
			HttpConnectionParams.setConnectionTimeout(param, 5*1000);
			HttpConnectionParams.setSoTimeout(param, 15*1000);
			httpClient = new DefaultHttpClient(param);
			delReq = new HttpDelete(serverURl);

			if (inmap != null) {
				Iterator it = inmap.keySet().iterator();

				while (it.hasNext()) {
					try {
						String key = (String) it.next();
						delReq.setHeader(key, (String) inmap.get(key));
					} catch (Exception e) {
					}
				}
			}
			
			// DELETE carries no body; only the URL and the headers are sent.
			return RestUtil.stringToMap(EntityUtils.toString(httpClient.execute(delReq).getEntity()));
		} catch (Exception ex) {
			return null;
		} finally {
			httpClient.getConnectionManager().shutdown();
		}
	}
}
