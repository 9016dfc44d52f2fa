/*
 * Runs one HTTP call per thread with the Apache HttpClient and hands the outcome to a
 * ResultHandler. When the thread starts, executeRequest() builds a client with 10-second connect
 * and read timeouts and picks a verb helper from the request's numeric type. It then copies the
 * helper's ErrorInfo into the ApiResponse that the request creates. Each helper sends its request,
 * reads the body as one UTF-8 string, maps the status or exception to a result code, and shuts the
 * client down in finally. A cancel flag written by cancel() decides whether deliverResult passes
 * the response to the handler.
 */
package com.priralio.pluscamera.download;

import android.text.TextUtils;

import com.priralio.pluscamera.network.UboxConfig;
import com.priralio.pluscamera.request.base.ApiRequest;
import com.priralio.pluscamera.request.base.ApiResponse;
import com.priralio.pluscamera.request.base.ErrorInfo;
import com.priralio.pluscamera.request.base.JsonParams;
import com.priralio.pluscamera.request.base.MessageCallback;
import com.priralio.pluscamera.request.base.NameValueParams;
import com.priralio.pluscamera.request.base.ResultHandler;
import com.priralio.pluscamera.request.base.ValueCallback;
import com.priralio.pluscamera.util.LogUtil;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStreamReader;
import java.net.ConnectException;
import java.net.SocketTimeoutException;
import java.util.ArrayList;

import org.apache.http.HttpResponse;
import org.apache.http.HttpVersion;
import org.apache.http.NameValuePair;
import org.apache.http.client.HttpClient;
import org.apache.http.client.entity.UrlEncodedFormEntity;
import org.apache.http.client.methods.HttpDelete;
import org.apache.http.client.methods.HttpGet;
import org.apache.http.client.methods.HttpPost;
import org.apache.http.client.methods.HttpPut;
import org.apache.http.client.methods.HttpRequestBase;
import org.apache.http.conn.ConnectTimeoutException;
import org.apache.http.entity.StringEntity;
import org.apache.http.impl.client.DefaultHttpClient;
import org.apache.http.message.BasicNameValuePair;
import org.apache.http.params.BasicHttpParams;
import org.apache.http.params.HttpConnectionParams;
import org.apache.http.params.HttpParams;

/**
 * Each instance serves one request: the constructor binds it to a single ApiRequest, and a Thread
 * can be started only once.
 */
public class HttpNetworkThread extends Thread{

    /**
     * Gets onResponse or onWarning from deliverResult on this thread, and onError from cancel() on
     * whichever thread calls it.
     */
    private ResultHandler callback;
    private ApiRequest requestData;
    /**
     * Passed to every handler callback to identify the call; this is separate from
     * requestData.getTag(), which executeRequest stores in the response data.
     */
    private String requestTag;

    /**
     * executeRequest sets the client and each verb helper sets the request before executing it.
     * The helper's finally then shuts the client down and aborts the request, so neither can be
     * reused afterwards.
     */
    HttpClient httpClient = null;
    HttpRequestBase httpRequest = null;

    /**
     * Volatile so that a write made by cancel() on another thread is seen by deliverResult on this
     * worker thread.
     */
    volatile boolean cancelled = false;
    /**
     * Built with a reference to this thread and registered on the request in the constructor, so
     * the request holds it before the thread starts.
     */
    private ApiRequest.CancelCallback listener = new SessionCancelListener(this);

    public HttpNetworkThread(String tag, ApiRequest data, ResultHandler cb){
        super();
        requestTag = tag;
        requestData = data;
        callback = cb;
        // Registration happens at construction, not in run(), so the request already has the
        // listener while the thread is waiting to be started.
        requestData.setCancelCallback(listener);
    }

    /**
     * When the thread is started, both the network call and the handler callbacks in deliverResult
     * run on this worker thread, one after the other.
     */
    @Override
    public void run() {
        ApiResponse resObj = executeRequest();
        deliverResult(resObj);
    }

    protected ApiResponse executeRequest(Void... params) {
        HttpParams httpParams = new BasicHttpParams();
        httpParams.setParameter("http.protocol.version", HttpVersion.HTTP_1_1);

        // A failed connect within 10000 ms throws ConnectTimeoutException, and a read that stalls
        // for 10000 ms throws SocketTimeoutException. Both become RESULT_ERROR_NETWORK_TIMEOUT in
        // the helpers.
        HttpConnectionParams.setConnectionTimeout(httpParams,10000);
        HttpConnectionParams.setSoTimeout(httpParams,10000);

        // A new client is needed on every call because each helper shuts down this client's
        // connection manager in its finally block.
        httpClient = new DefaultHttpClient(httpParams);

        LogUtil.verbose("HttpNetworkThread", "Request URL : " + requestData.getUrl());

        ApiResponse res = requestData.createResponse();
        ErrorInfo error = null;
        // Types 1 to 5 select JSON POST, GET, PUT, DELETE and form POST. Any other value leaves
        // error null.
        if(1 == requestData.getType()) {
            error = postJson(httpClient);
        } else if(2 == requestData.getType()) {
            error = sendGet(httpClient);
        } else if(3 == requestData.getType()) {
            error = sendPut(httpClient);
        } else if(4 == requestData.getType()) {
            error = sendRequest(httpClient);
        } else if(5 == requestData.getType()) {
            error = postForm(httpClient);
        }

        // Every helper returns a non-null ErrorInfo from each branch, so the else branch runs only
        // for a type outside 1 to 5. In that case the code is set to NETWORK_ERROR and no message
        // is set here.
        if(error != null) {
            res.setErrorType(error.code);
            res.setMessage(error.message);
        } else {
            res.setCode(UboxConfig.NETWORK_ERROR);
        }

        // The value logged here is the result code copied from ErrorInfo, not the HTTP status.
        // getStatusCode logs the raw status only when it is not 200.
        LogUtil.verbose("HttpNetworkThread", "network HttpStatusCode : " + res.getErrorType());
        LogUtil.verbose("HttpNetworkThread", "network result : " + res.getMessage());

        res.setData(requestData.getTag());
        // MessageCallback is checked first, so a response that implements both interfaces only
        // gets onMessage. Exception paths leave the message null and skip both callbacks. A 404
        // with body {} still calls onMessage("{}").
        if(res instanceof MessageCallback) {
            LogUtil.verbose("HttpNetworkThread", "Res is Json Interface");
            if (!TextUtils.isEmpty(res.getMessage())) {
                ((MessageCallback) res).onMessage(res.getMessage());
            }
        } else if(res instanceof ValueCallback) {
            LogUtil.verbose("HttpNetworkThread", "Res is Xml Interface");
            if (!TextUtils.isEmpty(res.getMessage())) {
                ((ValueCallback) res).onValue(res.getMessage());
            }
        }

        return res;
    }

    protected void deliverResult(ApiResponse res) {
        // Cancellation is checked first, so a cancelled run never reaches onResponse even when a
        // result exists. cancel() has already reported onError, so nothing more is reported here.
        if(cancelled) {
            return;
        } else if(res == null) {
            callback.onWarning(requestTag);
        } else {
            callback.onResponse(requestTag, res);
        }
    }

    /**
     * Only sets the flag and reports onError. It does not abort httpRequest, so the call in
     * progress runs until it finishes or times out, and deliverResult then drops its result.
     */
    protected void cancel()
    {
        cancelled = true;

        callback.onError(requestTag);
    }

    private ErrorInfo postJson(HttpClient httpClient) {
        LogUtil.verbose("HttpNetworkThread", "start typeHostJSON");
        String result = null;
        int statusCode = 0;
        HttpPost httpPost = null;
        try {

            httpPost = new HttpPost(requestData.getUrl());

            httpRequest = httpPost;

            // Accept-Charset is set on every JSON POST, whatever the body type.
            httpPost.setHeader("Accept-Charset", "UTF-8");

            String jsonString = null;

            // JsonParams is checked first, so a request that is both kinds gets a JSON body. A
            // request that is neither kind is posted with no entity.
            if (requestData instanceof JsonParams) {
                httpPost.setHeader("Content-type", "application/json; charset=utf-8");
                httpPost.setHeader("Accept", "application/json");

                jsonString = ((JsonParams)requestData).toParamString();
                LogUtil.verbose("HttpNetworkThread", "request JSON String : " + jsonString);

                // The body is encoded as UTF-8 to match the charset named in the Content-type
                // header.
                StringEntity multipartEntity = new StringEntity(jsonString, "UTF-8");
                httpPost.setEntity(multipartEntity);

            } else if (requestData instanceof NameValueParams) {
                ArrayList<NameValuePair> params = ((NameValueParams) requestData).getParams();
                // The pairs are form-encoded in UTF-8. For example, name and a b give name=a+b.
                UrlEncodedFormEntity multipartEntity = new UrlEncodedFormEntity(params, "utf-8");
                httpPost.setEntity(multipartEntity);
            }

            // This call throws the timeout and connection exceptions that the catch blocks below
            // map to result codes.
            HttpResponse response = httpClient.execute(httpPost);
            statusCode = getStatusCode(response);
            result = readResponseBody(response);

            // Only exactly 200 counts as success, with RESULT_SUCCESS. Other statuses give
            // RESULT_ERROR_NETWORK_UNKNOWN but keep the body as the message, so it still reaches
            // the parse callbacks.
            if(statusCode == 200) {
                return new ErrorInfo(UboxConfig.RESULT_SUCCESS, result, false);
            } else {
                return new ErrorInfo(UboxConfig.RESULT_ERROR_NETWORK_UNKNOWN, result,true);
            }

        } catch (ConnectTimeoutException e) {
            // This exception and SocketTimeoutException both map to RESULT_ERROR_NETWORK_TIMEOUT,
            // ConnectException maps to RESULT_ERROR_NETWORK_CONNECTION, and anything else maps to
            // RESULT_ERROR_NETWORK_UNKNOWN with a null message. The catch-all must stay last.
            return new ErrorInfo(UboxConfig.RESULT_ERROR_NETWORK_TIMEOUT, null, true);
        } catch (SocketTimeoutException e) {
            return new ErrorInfo(UboxConfig.RESULT_ERROR_NETWORK_TIMEOUT, null,true);
        } catch(ConnectException e) {
            e.printStackTrace();
            return new ErrorInfo(UboxConfig.RESULT_ERROR_NETWORK_CONNECTION, null,true);
        } catch (Exception e) {
            e.printStackTrace();
            return new ErrorInfo(UboxConfig.RESULT_ERROR_NETWORK_UNKNOWN, null,true);

        } finally {
            //release
            releaseConnection(httpClient, httpPost);
        }
    }

    /**
     * Sends the JSON string as a single form field named request, with no JSON or Accept-Charset
     * headers. For example, {"a":1} is sent as request=%7B%22a%22%3A1%7D. Status and exception
     * mapping match postJson.
     */
    private ErrorInfo postForm(HttpClient httpClient) {
        LogUtil.verbose("HttpNetworkThread", "start typeHostJSON");
        String result = null;
        int statusCode = 0;
        HttpPost httpPost = null;
        try {

            httpPost = new HttpPost(requestData.getUrl());
            httpRequest = httpPost;

            String jsonString = null;

            // Only JsonParams requests get a body here. NameValueParams and any other request are
            // posted with no entity.
            if (requestData instanceof JsonParams) {
                jsonString = ((JsonParams)requestData).toParamString();
                LogUtil.verbose("HttpNetworkThread", "request JSON String : " + jsonString);

                ArrayList<NameValuePair> formParams = new ArrayList<NameValuePair>();
                formParams.add(new BasicNameValuePair("request",jsonString));

                UrlEncodedFormEntity multipartEntity = new UrlEncodedFormEntity(formParams, "UTF-8");
                httpPost.setEntity(multipartEntity);
            }

            HttpResponse response = httpClient.execute(httpPost);
            statusCode = getStatusCode(response);
            result = readResponseBody(response);

            if(statusCode == 200) {
                return new ErrorInfo(UboxConfig.RESULT_SUCCESS, result,false);
            } else {
                return new ErrorInfo(UboxConfig.RESULT_ERROR_NETWORK_UNKNOWN, result,true);
            }

        } catch (ConnectTimeoutException e) {
            return new ErrorInfo(UboxConfig.RESULT_ERROR_NETWORK_TIMEOUT, null,true);
        } catch (SocketTimeoutException e) {
            return new ErrorInfo(UboxConfig.RESULT_ERROR_NETWORK_TIMEOUT, null,true);
        } catch (ConnectException e) {
            e.printStackTrace();
            return new ErrorInfo(UboxConfig.RESULT_ERROR_NETWORK_CONNECTION, null,true);
        } catch (Exception e) {
            e.printStackTrace();
            return new ErrorInfo(UboxConfig.RESULT_ERROR_NETWORK_UNKNOWN, null, true);

        } finally {
            //release
            releaseConnection(httpClient, httpPost);
        }
    }

    /**
     * GET sends no entity, so any parameters must already be in the URL from getUrl(). Status and
     * exception mapping match postJson.
     */
    private ErrorInfo sendGet(HttpClient httpClient) {
        LogUtil.verbose("HttpNetworkThread", "start typeGet");
        String result = null;
        int statusCode = 0;
        HttpGet httpUriRequest = null;
        try {
            httpUriRequest = new HttpGet(requestData.getUrl());
            httpRequest = httpUriRequest;

            HttpResponse response = httpClient.execute(httpUriRequest);
            statusCode = getStatusCode(response);
            result = readResponseBody(response);

            if(statusCode == 200) {
                return new ErrorInfo(UboxConfig.RESULT_SUCCESS, result,false);
            } else {
                return new ErrorInfo(UboxConfig.RESULT_ERROR_NETWORK_UNKNOWN, result,true);
            }

        } catch (ConnectTimeoutException e) {
            return new ErrorInfo(UboxConfig.RESULT_ERROR_NETWORK_TIMEOUT, null,true);
        } catch (SocketTimeoutException e) {
            return new ErrorInfo(UboxConfig.RESULT_ERROR_NETWORK_TIMEOUT, null,true);
        } catch (ConnectException e) {
            e.printStackTrace();
            return new ErrorInfo(UboxConfig.RESULT_ERROR_NETWORK_CONNECTION, null,true);
        } catch (Exception e) {
            e.printStackTrace();
            return new ErrorInfo(UboxConfig.RESULT_ERROR_NETWORK_UNKNOWN, null,true);

        } finally {
            //release
            releaseConnection(httpClient, httpUriRequest);
        }
    }

    /**
     * PUT with an optional JSON body. Status and exception mapping match postJson.
     */
    private ErrorInfo sendPut(HttpClient httpClient) {
        LogUtil.verbose("HttpNetworkThread", "start typePut");
        String result = null;
        int statusCode = 0;
        HttpPut httpUriRequest = null;
        try {
            httpUriRequest = new HttpPut(requestData.getUrl());
            httpRequest = httpUriRequest;

            String jsonString = null;

            if (requestData instanceof JsonParams) {
                httpUriRequest.setHeader("Content-type", "application/json; charset=utf-8");
                httpUriRequest.setHeader("Accept", "application/json");

                jsonString = ((JsonParams)requestData).toParamString();
                LogUtil.verbose("HttpNetworkThread", "request JSON String : " + jsonString);

                // Unlike postJson, no charset is passed to StringEntity here, so the body uses the
                // library's default encoding.
                StringEntity multipartEntity = new StringEntity(jsonString);
                httpUriRequest.setEntity(multipartEntity);
            }

            HttpResponse response = httpClient.execute(httpUriRequest);
            statusCode = getStatusCode(response);
            result = readResponseBody(response);

            if(statusCode == 200) {
                return new ErrorInfo(UboxConfig.RESULT_SUCCESS, result,false);
            } else {
                return new ErrorInfo(UboxConfig.RESULT_ERROR_NETWORK_UNKNOWN, result,true);
            }

        } catch (ConnectTimeoutException e) {
            return new ErrorInfo(UboxConfig.RESULT_ERROR_NETWORK_TIMEOUT, null,true);
        } catch (SocketTimeoutException e) {
            return new ErrorInfo(UboxConfig.RESULT_ERROR_NETWORK_TIMEOUT, null,true);
        } catch (ConnectException e) {
            e.printStackTrace();
            return new ErrorInfo(UboxConfig.RESULT_ERROR_NETWORK_CONNECTION, null,true);
        } catch (Exception e) {
            e.printStackTrace();
            return new ErrorInfo(UboxConfig.RESULT_ERROR_NETWORK_UNKNOWN, null,true);

        } finally {
            //release
            releaseConnection(httpClient, httpUriRequest);
        }
    }

    /**
     * Sends a DELETE with no body. Status and exception mapping match the other helpers.
     */
    private ErrorInfo sendRequest(HttpClient httpClient) {
        LogUtil.verbose("HttpNetworkThread", "start typeGet");
        String result = null;
        int statusCode = 0;
        HttpDelete httpUriRequest = null;
        try {
            httpUriRequest = new HttpDelete(requestData.getUrl());
            httpRequest = httpUriRequest;

            HttpResponse response = httpClient.execute(httpUriRequest);
            statusCode = getStatusCode(response);
            result = readResponseBody(response);

            if(statusCode == 200) {
                return new ErrorInfo(UboxConfig.RESULT_SUCCESS, result,false);
            } else {
                return new ErrorInfo(UboxConfig.RESULT_ERROR_NETWORK_UNKNOWN, result,true);
            }

        } catch (ConnectTimeoutException e) {
            return new ErrorInfo(UboxConfig.RESULT_ERROR_NETWORK_TIMEOUT, null, true);
        } catch (SocketTimeoutException e) {
            return new ErrorInfo(UboxConfig.RESULT_ERROR_NETWORK_TIMEOUT, null, true);
        } catch (ConnectException e) {
            e.printStackTrace();
            return new ErrorInfo(UboxConfig.RESULT_ERROR_NETWORK_CONNECTION, null, true);
        } catch (Exception e) {
            e.printStackTrace();
            return new ErrorInfo(UboxConfig.RESULT_ERROR_NETWORK_UNKNOWN, null,true);

        } finally {
            //release
            releaseConnection(httpClient, httpUriRequest);
        }
    }

    private int getStatusCode(HttpResponse response) {
        int result = 0;

        // A null response yields 0, which callers treat like any other non-200 status, giving
        // RESULT_ERROR_NETWORK_UNKNOWN.
        if (response == null) return result;

        // Any status other than 200 is logged here and treated as failure by the callers. A 204
        // with an empty body, for example, gives RESULT_ERROR_NETWORK_UNKNOWN with message "".
        result = response.getStatusLine().getStatusCode();

        if (result != 200)
            LogUtil.error("HttpNetworkThread", "getHttpResponseStatusCode Error : "+result);

        return result;
    }

    private String readResponseBody(HttpResponse response){
        String result = null;

        if (response != null) {
            InputStreamReader streamReader = null;
            BufferedReader stringReader = null;
            try{
                // The body is always decoded as UTF-8, whatever charset the response declares. A
                // response with no entity throws here and ends in the RuntimeException below.
                streamReader = new InputStreamReader(response.getEntity().getContent(),"UTF-8");
                stringReader = new BufferedReader(streamReader);

                StringBuilder responseData = new StringBuilder();
                String line = "";
                // readLine strips line breaks and nothing is added between lines, so a body of
                // "a\nb" comes back as "ab". An empty body gives "", and a read failure throws.
                while((line = stringReader.readLine()) != null){
                    responseData.append(line);
                }

                result = responseData.toString();
            }catch(Exception e){
                e.printStackTrace();
                // The wrapped exception reaches the calling helper's catch-all. So a read failure
                // after a 200 still gives RESULT_ERROR_NETWORK_UNKNOWN with a null message instead
                // of RESULT_SUCCESS.
                throw new RuntimeException(e);
            }finally{
                // Each reader is closed in its own try block, so a failure closing one does not
                // skip closing the other.
                try{
                    if(streamReader != null){
                        streamReader.close();
                    }
                }catch(IOException e){
                    e.printStackTrace();
                }
                try{
                    if(stringReader != null){
                        stringReader.close();
                    }
                }catch(IOException e){
                    e.printStackTrace();
                }
            }
        } else {
            // A null response gives a null body, which the helpers store as a null message.
            LogUtil.verbose("HttpNetworkThread", "responseData is null");
        }

        return result;
    }

    /**
     * Shuts down the client's whole connection manager and then aborts the request. After this the
     * client cannot send again, which is why executeRequest builds a fresh one. The parameters
     * shadow the fields of the same names.
     */
    void releaseConnection(HttpClient httpClient, HttpRequestBase httpRequest) {
        //release
        if(httpClient != null) {
            httpClient.getConnectionManager().shutdown();
        }

        if(httpRequest != null) {
            httpRequest.abort();
        }
    }

}
