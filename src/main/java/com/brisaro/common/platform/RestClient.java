/*
 * Builds and sends one HTTP request at a time with the Apache HttpClient and keeps the outcome in
 * fields for the caller to read. A caller creates it with a base URL and adds parameters, headers
 * and an optional JSON body through the Add and Set methods. It then calls Execute, which picks
 * GET, form POST or JSON POST, copies every header onto the request and hands it to
 * executeRequest. executeRequest sets the timeouts, runs the request and stores the status code,
 * the reason phrase and the body, decoding images to a Bitmap and reading other bodies to a
 * String. The call blocks, so the getters hold the results once Execute returns.
 */
package com.brisaro.common.platform;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;

import java.io.BufferedReader;
import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.net.URLEncoder;
import java.util.ArrayList;

import lombok.SneakyThrows;

import org.apache.http.Header;
import org.apache.http.HttpEntity;
import org.apache.http.HttpResponse;
import org.apache.http.NameValuePair;
import org.apache.http.client.ClientProtocolException;
import org.apache.http.client.HttpClient;
import org.apache.http.client.entity.UrlEncodedFormEntity;
import org.apache.http.client.methods.HttpGet;
import org.apache.http.client.methods.HttpPost;
import org.apache.http.client.methods.HttpUriRequest;
import org.apache.http.entity.StringEntity;
import org.apache.http.impl.client.DefaultHttpClient;
import org.apache.http.message.BasicNameValuePair;
import org.apache.http.params.BasicHttpParams;
import org.apache.http.params.HttpConnectionParams;
import org.apache.http.params.HttpParams;
import org.apache.http.protocol.HTTP;
import org.apache.http.util.EntityUtils;

public class RestClient {
	
	public enum RequestMethod{
		GET, 
		POST,
		POST_JSON
	};
	
	/**
	 * Parameters go into the query string for GET and into a form body for POST, and POST_JSON
	 * ignores them. Duplicate names are kept and sent in the order they were added.
	 */
	private ArrayList <NameValuePair> params;
	private ArrayList <NameValuePair> headers;
	
	/**
	 * Holds the reason phrase of the status line, so it is set on success too, for example OK with
	 * code 200.
	 */
	private String errorMessage;
	private String url;
	private String json;
	
	/**
	 * Stays 0 until a response arrives, and a failed call leaves the value from any earlier call.
	 */
	private int responseCode;
	/**
	 * Each call assigns at most one of response and bitmap, and the other keeps whatever an
	 * earlier call left in it.
	 */
	private String response;
	private Bitmap bitmap;
	
	public String getResponse(){
		
		return response;
	}
	
	public Bitmap getBitmap() {
		
		return bitmap;
	}
	
	public String getErrorMessage(){
		
		return errorMessage;
	}
	
	public int getResponseCode(){
		
		return responseCode;
	}
	
	public RestClient(String url){
		
		this.url = url;
		params = new ArrayList<NameValuePair>();
		headers = new ArrayList<NameValuePair>();
	}
	
	public void AddParam(String name, String value){
		
		params.add(new BasicNameValuePair(name, value));
	}
	
	public void AddHeader(String name, String value){
		
		headers.add(new BasicNameValuePair(name, value));
	}
	
	public void SetJson(String json) {
		
		this.json = json;
	}
	
	/**
	 * Uses 3000 ms for both the connect timeout and the read timeout.
	 */
	public void Execute(RequestMethod method) {
		
		Execute(method, 3000);
	}
	
	/**
	 * Lombok rethrows the checked encoding exception from the entity constructors without a throws
	 * clause. Network errors are caught inside executeRequest and never reach the caller.
	 */
	@SneakyThrows
	public void Execute(RequestMethod method, int sendandResponseTimeOut){
		
		
		switch(method) {
		case GET: {
			HttpGet request = new HttpGet(getUrlWithParams());

			//add headers
			for(NameValuePair h : headers) {
				
				request.addHeader(h.getName(), h.getValue());
			}
			executeRequest(request, sendandResponseTimeOut);
			break;
	    }
		case POST: {
			HttpPost request = new HttpPost(url);

			//add headers
			for(NameValuePair h : headers) {
				
				request.addHeader(h.getName(), h.getValue());
			}

			// With no parameters the POST goes out with no body at all.
			if(!params.isEmpty()) {
				request.setEntity(new UrlEncodedFormEntity(params, HTTP.UTF_8));
			}
			executeRequest(request, sendandResponseTimeOut);
			break;
		}
		case POST_JSON : {
			HttpPost request = new HttpPost(url);

			//add headers
			for(NameValuePair h : headers) {
				
				request.addHeader(h.getName(), h.getValue());
			}
			// The body is the string given to SetJson, sent as UTF-8, so SetJson must be called
			// before this branch runs.
			request.setEntity(new StringEntity(json, HTTP.UTF_8));
			executeRequest(request, sendandResponseTimeOut);
			break;
		}
		}
	}
	
	/**
	 * The URL as a GET sends it: the parameters follow "?", values URL-encoded.
	 */
	@SneakyThrows
	public String getUrlWithParams() {
		//add parameters
		String combinedParams = "";
		// Example: base /p with params (a, "x y") and (b, "1") gives /p?a=x+y&b=1. Names are
		// appended unencoded, and with no params the url comes back unchanged.
		if(!params.isEmpty()){
			combinedParams += "?";
			for(NameValuePair p : params) {
				String paramString = p.getName() + "=" + URLEncoder.encode(p.getValue(),"UTF-8");
				// A length of 1 means only the question mark is present, so the first pair gets no
				// ampersand.
				if(combinedParams.length() > 1) {
					combinedParams  +=  "&" + paramString;
				}
				else {
					combinedParams += paramString;
				}
			}
		}
		return url + combinedParams;
	}

	private void executeRequest(HttpUriRequest request, int sendandResponseTimeOut){

		// A new client is built for each request, so settings never carry over between calls.
		HttpParams httpParameters = new BasicHttpParams();

		// Set the timeout in milliseconds until a connection is established.
		HttpConnectionParams.setConnectionTimeout(httpParameters, sendandResponseTimeOut);

		// Set the default socket timeout (SO_TIMEOUT) 
		// in milliseconds which is the timeout for waiting for data.
		HttpConnectionParams.setSoTimeout(httpParameters, sendandResponseTimeOut);
		
		HttpClient client = new DefaultHttpClient(httpParameters);
		try{
			HttpResponse httpResponse = client.execute(request);
			responseCode = httpResponse.getStatusLine().getStatusCode();
			errorMessage = httpResponse.getStatusLine().getReasonPhrase();
			
			HttpEntity entity = httpResponse.getEntity();

			if(entity != null){
				
				InputStream instream = entity.getContent();
				Header contentType = httpResponse.getEntity().getContentType();
				// String.matches must match the whole value, so a content type that carries
				// parameters after the image type falls through to the text branch.
				if (contentType != null && contentType.getValue().matches("image/jpeg|image/tiff|image/png|image/bmp|image/gif")) {
					
					bitmap = BitmapFactory.decodeStream(instream);
				}
				else if (contentType != null && contentType.getValue().startsWith("audio/")) {
					// A sound keeps its bytes, one char each, for the request that turns them back.
					response = new String(readBytes(instream), "ISO-8859-1");
				}
				else {
					
					// Decoded with the platform default charset, not a charset the response
					// declares.
					response = readStream(instream);
				}
				
				instream.close();
			}
		}
		catch(ClientProtocolException e){
			// On failure nothing is rethrown and the fields keep their earlier values, so callers
			// judge success by responseCode and the body.
			client.getConnectionManager().shutdown();
			e.printStackTrace();
		}catch(IOException e){
			client.getConnectionManager().shutdown();
			e.printStackTrace();
		}
	}

	/**
	 * Copies the stream in 4096-byte chunks until read returns -1, so the whole body is held in
	 * memory.
	 */
	private static byte[] readBytes(InputStream is) throws IOException {
		ByteArrayOutputStream out = new ByteArrayOutputStream();
		byte[] buf = new byte[4096];
		int n;
		while ((n = is.read(buf)) != -1) {
			out.write(buf, 0, n);
		}
		return out.toByteArray();
	}

	private static String readStream(InputStream is){
		
		BufferedReader reader = new BufferedReader(new InputStreamReader(is));
	    StringBuilder sb = new StringBuilder();
	    String line = null;
	    try{
	    	while ((line = reader.readLine()) != null) {
	    		
	    		// Every line, the last one included, ends with a single newline. CRLF breaks
	    		// therefore come back as LF, and a body without a final newline gains one.
	    		sb.append(line + "\n");
	    	}
	    }catch(IOException e){
	    	// A read error returns the lines read so far.
	    	e.printStackTrace();
	    } finally {
	    	try {
	    		is.close();
	    	}
	    	catch (IOException e){
	    		e.printStackTrace();
	    	}
	    }
	    return sb.toString();
	}
}
