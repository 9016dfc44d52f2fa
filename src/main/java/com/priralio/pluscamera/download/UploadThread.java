/*
 * Uploads one file by HTTP POST on a background thread and reports the outcome through a
 * ResultHandler keyed by the upload id. run calls performUpload, which fills the response from
 * createResponse with an error type and body text, then deliverResult passes it on unless the
 * upload was cancelled. The cancel callback registered in the constructor runs on another thread.
 * It sets the shared volatile flag, tears down the connection, client or POST held in package
 * fields, and reports onError itself. Progress goes to the BinaryPayload's listener as whole
 * percentages.
 */
package com.priralio.pluscamera.download;

import android.text.TextUtils;

import java.io.BufferedOutputStream;
import java.io.BufferedReader;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.SocketTimeoutException;
import java.net.URL;

import org.apache.http.HttpResponse;
import org.apache.http.HttpVersion;
import org.apache.http.client.HttpClient;
import org.apache.http.client.methods.HttpPost;
import org.apache.http.conn.ConnectTimeoutException;
import org.apache.http.entity.ByteArrayEntity;
import org.apache.http.impl.client.DefaultHttpClient;
import org.apache.http.params.BasicHttpParams;
import org.apache.http.params.HttpConnectionParams;
import org.apache.http.params.HttpParams;

import com.priralio.pluscamera.network.UboxConfig;
import com.priralio.pluscamera.request.base.ApiRequest;
import com.priralio.pluscamera.request.base.ApiResponse;
import com.priralio.pluscamera.request.base.BinaryPayload;
import com.priralio.pluscamera.request.base.ErrorInfo;
import com.priralio.pluscamera.request.base.MessageCallback;
import com.priralio.pluscamera.request.base.ProgressListener;
import com.priralio.pluscamera.request.base.ResultHandler;
import com.priralio.pluscamera.util.LogUtil;

/**
 * Runs one upload on its own thread; mode UPLOAD_TYPE_HTTP_URL_CONNECTION uses HttpURLConnection,
 * UPLOAD_TYPE_HTTP_CLIENT uses executeRequest, any other mode sends nothing.
 */
public class UploadThread extends Thread {
	private String uploadId;
	private ApiRequest request;
	private ResultHandler resultListener;
	/**
	 * Null unless the request is a BinaryPayload; while null, reportProgress drops every update.
	 */
	private ProgressListener progressListener = null;
	
	/**
	 * Compared here and by the cancel listener against the two upload-type constants to pick which
	 * transport to run or tear down.
	 */
	int mode;
	
	/**
	 * Volatile because the cancel listener sets it from another thread while the copy loop reads
	 * it on this one.
	 */
	volatile boolean cancelled = false;
	
	/**
	 * Package-visible, like httpClient and postRequest, so the cancel listener can disconnect or
	 * abort a transfer in flight; each stays null until its transport starts.
	 */
	HttpURLConnection connection = null;
	
	HttpClient httpClient = null;
	private OutputStream outputStream = null;
	private FileInputStream fileInputStream = null;
	
	HttpPost postRequest = null;
	/**
	 * Built at field initialisation with this thread as owner, so the constructor can register it
	 * on the request.
	 */
	private ApiRequest.CancelCallback cancelListener = new UploadCancelListener(this);

	public UploadThread(String uploadId, ApiRequest request, int requestMode, ResultHandler resultListener) {
		this.uploadId = uploadId;
		this.request = request;
		this.resultListener = resultListener;
		this.mode = requestMode;
		
		// Registered before start, so a cancel can arrive at any time; after one, deliverResult
		// reports nothing more.
		request.setCancelCallback(cancelListener);
		
		if (request instanceof BinaryPayload) {
			this.progressListener = ((BinaryPayload) request).getCallback();
		}
	}

	public void run() {
		// The transfer runs synchronously here, so the result is delivered only after every stream
		// and connection is closed.
		ApiResponse result = performUpload();
		deliverResult(result);
	}

	protected ApiResponse performUpload(Void... params) {
		// A mode matching neither constant leaves this response as created, and it is still
		// delivered.
		ApiResponse responseObject = request.createResponse();
		
		// upload over HttpURLConnection or over the HTTP client, as mode names
		if(mode == UboxConfig.UPLOAD_TYPE_HTTP_URL_CONNECTION){
			uploadOverHttpUrl(responseObject);
		}else if(mode == UboxConfig.UPLOAD_TYPE_HTTP_CLIENT){
			uploadOverHttpClient(responseObject);
		}
		
		LogUtil.verbose("UploadThread", "response HttpStatusCode() : " + responseObject.getErrorType());	
		LogUtil.verbose("UploadThread", "network result : " + responseObject.getMessage());
		
		// The request tag is attached after the upload, as the other transfer threads do.
		responseObject.setData( request.getTag() );		
		
		// A response implementing MessageCallback sees the body text once, on this thread, before
		// delivery; an empty or null message skips this.
		if (responseObject instanceof MessageCallback) {
			if (!TextUtils.isEmpty(responseObject.getMessage()))
				((MessageCallback) responseObject).onMessage( responseObject.getMessage() );
		}
		return responseObject;
	}

	/**
	 * Only the first value is forwarded; uploadOverHttpUrl passes one percentage at a time.
	 */
	protected void reportProgress(Integer... progress) {
		if (progressListener != null) {
			progressListener.onProgress(progress[0]);
		}
	}

	protected void deliverResult(ApiResponse response) {
		// A cancelled upload was already reported by cancel(); every callback carries uploadId, not the body.
		if (!cancelled) {
			if (response == null) {
				resultListener.onWarning(uploadId);				
			} else {
				resultListener.onResponse(uploadId, response);	
			}
		}
	}
	
	

	/**
	 * The cancel listener calls this after tearing down the transport, so the upload loop and
	 * deliverResult then report nothing.
	 */
	protected void cancel() {
		cancelled = true;		
		
		if (cancelled) {
			resultListener.onError(uploadId);
		}
	}
	
	/**
	 * Error types: RESULT_SUCCESS on HTTP 200, RESULT_ERROR_NETWORK_UNKNOWN other status,
	 * RESULT_ERROR_NETWORK_TIMEOUT timeout, RESULT_ERROR_IO other IO, RESULT_ERROR_UNKNOWN anything
	 * else.
	 */
	private ApiResponse uploadOverHttpUrl(ApiResponse responseObject){
		try {
			// HTTP 연결 설정
			URL url = new URL(request.getUrl());
			
			LogUtil.verbose("UploadThread", "executeUploadHttpUrlConnection url : " + request.getUrl());
			connection = (HttpURLConnection)url.openConnection();
			
			// Both waits are 10 seconds; going past either ends as a timeout error type.
			connection.setReadTimeout(10000);
			connection.setConnectTimeout(10000);
			connection.setRequestMethod("POST");
			connection.setRequestProperty("Content-Type", "application/octet-stream");
			connection.setRequestProperty("Accept", "application/json");
			
			connection.setDoOutput(true);
			connection.setDoInput(true);
			connection.setUseCaches(false);			
								
			//POST방식으로 씀.
			connection.setChunkedStreamingMode(1024 * 10);
			// Chunked mode with 10 KB chunks streams the body without buffering the whole file or
			// sending a Content-Length, and must be set before connecting.
			connection.connect();

			String uploadPath = null;
			long fileSize = 0;
			
			if (request instanceof BinaryPayload) {		
				uploadPath = ((BinaryPayload) request).getFilePath();
				fileSize = ((BinaryPayload) request).getSize();
			}
			
			outputStream = new BufferedOutputStream(connection.getOutputStream());
			// Without a BinaryPayload the path stays null, the constructor throws and the result
			// becomes RESULT_ERROR_UNKNOWN.
			fileInputStream = new FileInputStream(uploadPath);
			
            // 버퍼 사이즈 설정
            // 업로드할 파일을 버퍼로 읽기 위해서 버퍼의 공간을 할당합니다.
            int bufferSize = 10 * 1024;
            byte[] buffer = new byte[bufferSize];
            int bytes = 0;
            // Kept as a double so the product 99 * totalBytes cannot overflow on large files.
            double totalBytes = 0;       

            
            // The loop ends at end of file or on cancel; the cancel check follows the read, so a
            // chunk read at that moment is dropped, not sent.
            int lastPercent = 0;
            // 파일을 읽어서 버퍼에 쓰기
            // fileInputStream을 이용해서 파일에서 buffer의 크기만큼 읽고 outputStream에 씁니다.
            while ((bytes = fileInputStream.read(buffer)) > 0 && !cancelled) {
				outputStream.write(buffer, 0, bytes);
				totalBytes += bytes;
				// Progress is scaled to 99: for a 20480-byte file, the first 10240-byte chunk
				// gives 99*10240/20480 = 49, the second gives 99; it is reported only on change
				// and never when the size is 0.
				if (fileSize > 0) {
					double currentProgress = (99*totalBytes);
					int newPercent = (int) (currentProgress/fileSize);
					
					if (lastPercent != newPercent) {
						reportProgress(newPercent);
						lastPercent = newPercent;
					}
				}
            }
			// The body must be fully sent before the response code is requested; nulling the field
			// keeps finally from closing it twice.
			outputStream.flush();
		    outputStream.close();
		    outputStream = null;
		    
		    // Calling getResponseCode again below is fine because the connection keeps the status
		    // after the first call.
		    if(connection.getResponseCode()==200) {
		    	responseObject.setErrorType(UboxConfig.RESULT_SUCCESS);
		    } else {
		    	responseObject.setErrorType(UboxConfig.RESULT_ERROR_NETWORK_UNKNOWN);
		    }
		    // getErrorStream can return null, and readStream then leaves the message null.
		    InputStream resultStream = connection.getResponseCode()==200
		    		? (InputStream) connection.getContent() : connection.getErrorStream();
		    responseObject.setMessage( readStream(resultStream, "UTF-8"));	
			
		} catch(SocketTimeoutException e) {
			// Both timeout catches must come before IOException, which both extend, or timeouts
			// would be reported as RESULT_ERROR_IO.
			responseObject.setErrorType(UboxConfig.RESULT_ERROR_NETWORK_TIMEOUT);
		} catch(ConnectTimeoutException e) {
			responseObject.setErrorType(UboxConfig.RESULT_ERROR_NETWORK_TIMEOUT);
		} catch(IOException ioe) {
			ioe.printStackTrace();
			responseObject.setErrorType(UboxConfig.RESULT_ERROR_IO);
		} catch (Exception e) {
			e.printStackTrace();
			responseObject.setErrorType(UboxConfig.RESULT_ERROR_UNKNOWN);
		} finally {
			// Runs on success, failure and cancel; an exception while closing is printed and
			// swallowed so it never replaces the error type already set.
			try {
				if( outputStream != null ) {
					outputStream.close();
					outputStream = null;
				}
				
				if( fileInputStream != null ) {
					fileInputStream.close();
					fileInputStream = null;
				}
				
				if( connection != null)
					connection.disconnect();
			} catch (Exception ex) {
				ex.printStackTrace();
			}
		}
		
		return responseObject;
	}
	
	private ApiResponse uploadOverHttpClient(ApiResponse responseObject){
		// The client is stored in the field before sending, so the cancel listener can shut it
		// down mid-request.
		HttpParams httpParams = new BasicHttpParams();
		httpParams.setParameter("http.protocol.version", HttpVersion.HTTP_1_1);
		HttpConnectionParams.setConnectionTimeout(httpParams, 10000);
		HttpConnectionParams.setSoTimeout(httpParams, 10000);
		httpClient = new DefaultHttpClient(httpParams);
		ErrorInfo errorInfo = null;
		
		// Only a request whose getType is 5 is sent; any other type uploads nothing and leaves the
		// response as created.
		if(5 == request.getType()){
			errorInfo = executeRequest(httpClient);
		}
		if(errorInfo != null){
			responseObject.setErrorType( errorInfo.code );
			responseObject.setMessage( errorInfo.message );
		}
		return responseObject;
	}
	
	private ErrorInfo executeRequest(HttpClient httpClient)
	{
		int httpStatusCode = 0;		
		String body = null;

		try {
			// Stored in the field before execute so a cancel can abort it; finally releases client
			// and request on every outcome.
			postRequest = new HttpPost(request.getUrl());
			postRequest.setHeader("Content-type", "application/octet-stream;");
			postRequest.setHeader("Accept", "application/json");

			
			if (request instanceof BinaryPayload) {
				// The payload goes as one byte array from readBytes, and this path reports no
				// progress.
				byte[] byteArray = ((BinaryPayload) request).readBytes();
				ByteArrayEntity payload = new ByteArrayEntity(byteArray);
				postRequest.setEntity(payload);
			} 
			
			HttpResponse httpResponse = httpClient.execute(postRequest);

			httpStatusCode = httpResponse.getStatusLine().getStatusCode();
			
			// Maps the status to RESULT_SUCCESS or RESULT_ERROR_NETWORK_UNKNOWN; the body is still
			// read either way.
			if (httpStatusCode != 200) {
				LogUtil.error("UploadThread", "executeRequestTypeGetFileDownload Error : "+ httpStatusCode);
				httpStatusCode = -11;
			}else{
				httpStatusCode = 0;
			}
			
			// The body is read while the connection is still open, since finally shuts it down
			// right after.
			body = readResponseBody(httpResponse);
			
		} catch(SocketTimeoutException e) {
			// Timeout and other failures return a null body and drop any status already read.
			return new ErrorInfo(UboxConfig.RESULT_ERROR_NETWORK_TIMEOUT, null);
		} catch(ConnectTimeoutException e) {
			return new ErrorInfo(UboxConfig.RESULT_ERROR_NETWORK_TIMEOUT, null);
		} catch (Exception e) {
			e.printStackTrace();
			return new ErrorInfo(UboxConfig.RESULT_ERROR_UNKNOWN, null);
		} finally {
			releaseResources(httpClient, postRequest);
		}
		
		// Reached only without an exception; body may still be null if reading the entity failed.
		return new ErrorInfo(httpStatusCode, body);
	}
	
	/**
	 * Returns null for a null response or when the entity content cannot be read; other exceptions
	 * reach executeRequest, which maps them to RESULT_ERROR_UNKNOWN.
	 */
	private String readResponseBody(HttpResponse httpResponse) {
		String body = null;
		if (httpResponse == null) {
			LogUtil.verbose("UploadThread", "responseData is null");
		} else {

			try {
				body = readStream(httpResponse.getEntity().getContent(), "UTF-8");
			} catch (IllegalStateException e) {
				e.printStackTrace();
			} catch (IOException e) {
				e.printStackTrace();
			}
		}
		return body;
	}

	/**
	 * Joins lines without their terminators, so a body of three lines "{", "\"a\":1", "}" comes
	 * back as {"a":1}; returns null for a null stream or if reading fails partway, since result is
	 * set only after the loop.
	 */
	private String readStream(InputStream s, String charset) {
		String temp;
		String result = null;
		if (s != null) {
			BufferedReader reader = null;
			InputStreamReader read = null;
			try {
				read = new InputStreamReader(s, charset);
				reader = new BufferedReader(read);

				StringBuilder sb = new StringBuilder();
				while ((temp = reader.readLine()) != null) {
					sb.append(temp);
				}
				result = sb.toString();

			} catch (Exception e) {
				e.printStackTrace();
			} finally {
				if (read != null) {
					try {
						read.close();
					} catch (IOException e) {
						e.printStackTrace();
					}
				}
				if (reader != null) {
					try {
						reader.close();
					} catch (IOException e) {
						e.printStackTrace();
					}
				}
			}
		} else {
			LogUtil.verbose("UploadThread", "responseData is null");
		}
		return result;
	}
	
	/**
	 * Package-visible so the cancel listener can call it from another thread; shutdown closes the
	 * client's connections, abort stops a request in flight, and each step is skipped for null.
	 */
	void releaseResources(HttpClient httpClient, HttpPost postRequest)
	{
		if (httpClient != null)
			httpClient.getConnectionManager().shutdown();
		if(postRequest != null)
			postRequest.abort();
	}
	
}
