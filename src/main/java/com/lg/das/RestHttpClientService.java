package com.lg.das;

import java.util.Iterator;
import java.util.Map;

import org.a.a.b.b.d;
import org.a.a.b.g;
import org.a.a.f.b.h;
import org.a.a.i.b_2;
import org.a.a.i.c;

/**
 * Each call builds its own client and request, so nothing is shared between calls.
 */
public class RestHttpClientService {

	/**
	 * Any exception thrown inside the try, including one from reading or parsing the response,
	 * makes this return null instead of reaching the caller.
	 */
	public Map httpGetSend(String serverURl, Map inmap) throws Exception {
		g httpClient = null;
		d httpRequest = null;
		try {
			b_2 param = new b_2(); 
			// 5*1000 is 5000 and 15*1000 is 15000. All four methods pass the same pair.
			c.c(param, 5*1000);
			c.a(param, 15*1000); 
			httpClient = new h(param);
			httpRequest = new d(serverURl);
			httpRequest.i();
			
			if (inmap != null) {
				Iterator it = inmap.keySet().iterator();

				while (it.hasNext()) {
					// The casts sit inside this try, so an entry whose key or value is not a
					// String is skipped and the remaining entries are still added.
					try {
						String key = (String) it.next();
						httpRequest.b(key, (String) inmap.get(key));
					} catch (Exception e) {
					}
				}
			}
			return RestUtil.stringToMap(org.a.a.k.d.d(httpClient.a(httpRequest).b()));
		} catch (Exception ex) {
			ex.printStackTrace();
			return null;
		} finally {
			httpClient.a().b();
		}
	}
	
	//Post 방식
	public Map httpPostSend(String serverURl, String serviceURi, Map inmap,	String bodyMap, String contentType) throws Exception {
		g httpClient = null;
		org.a.a.b.b.g httpRequest = null;
		try {
			b_2 param = new b_2(); 
			c.c(param, 5*1000);
			c.a(param, 15*1000); 
			httpClient = new h(param);
			httpRequest = new org.a.a.b.b.g(serverURl + serviceURi);

			if (inmap != null) {
				Iterator it = inmap.keySet().iterator();

				while (it.hasNext()) {
					try {
						String key = (String) it.next();
						httpRequest.b(key, (String) inmap.get(key));
					} catch (Exception e) {
					}
				}
			}
			// The body is encoded as UTF-8. A null contentType falls back to "application/json".
			org.a.a.e.g entity = new org.a.a.e.g(bodyMap, "UTF-8");
			if (contentType == null) {
				entity.a("application/json");
			} else {
				entity.a(contentType);
			}
			httpRequest.a(entity);
			
			return RestUtil.stringToMap(org.a.a.k.d.d(httpClient.a(httpRequest).b()));
		} catch (Exception ex) {
			ex.printStackTrace();
			return null;
		} finally {
			httpClient.a().b();
		}
	}
	
	//PUT 방식
	public Map httpPutSend(String serverURl, String serviceURi, Map inmap,	String bodyMap, String contentType) throws Exception {
		// Unlike GET and POST, a failure here returns null without printing a stack trace.
		org.a.a.b.b.h putReq =null;
		g httpClient = null;
		try {
			b_2 param = new b_2(); 
			c.c(param, 5*1000);
			c.a(param, 15*1000); 
			httpClient = new h(param);
			putReq = new org.a.a.b.b.h(serverURl + serviceURi);

			if (inmap != null) {
				Iterator it = inmap.keySet().iterator();

				while (it.hasNext()) {
					try {
						String key = (String) it.next();
						putReq.b(key, (String) inmap.get(key));
					} catch (Exception e) {
					}
				}
			}
			org.a.a.e.g entity = new org.a.a.e.g(bodyMap, "UTF-8");
			if (contentType == null) {
				entity.a("application/json");
			} else {
				entity.a(contentType);
			}
			putReq.a(entity);
			return RestUtil.stringToMap(org.a.a.k.d.d(httpClient.a(putReq).b()));
		} catch (Exception ex) {
			return null;
		} finally {
			httpClient.a().b();
		}
	}
	
	//Delete 방식
	public Map httpDeleteSend(String serverURl, Map inmap) throws Exception {
		// Like GET, this sends no body; only serverURl and the inmap entries shape the request.
		org.a.a.b.b.b_2 delReq = null;
		g httpClient = null;

		try {
			b_2 param = new b_2(); 
			c.c(param, 5*1000);
			c.a(param, 15*1000);
			httpClient = new h(param);
			delReq = new org.a.a.b.b.b_2(serverURl);

			if (inmap != null) {
				Iterator it = inmap.keySet().iterator();

				while (it.hasNext()) {
					try {
						String key = (String) it.next();
						delReq.b(key, (String) inmap.get(key));
					} catch (Exception e) {
					}
				}
			}
			
			return RestUtil.stringToMap(org.a.a.k.d.d(httpClient.a(delReq).b()));
		} catch (Exception ex) {
			return null;
		} finally {
			httpClient.a().b();
		}
	}
}
