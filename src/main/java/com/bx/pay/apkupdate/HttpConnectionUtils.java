/*
 * Runs one HTTP request per object on whatever thread executes it and reports the outcome as
 * Messages to a Handler. A verb method (get, post, put, delete, down, bitmap) records the method
 * code, URL and form pairs through create and passes this Runnable to ConnectionManager's push.
 * run then builds a client with 20-second timeouts, applies any proxy from Env.phoneStatus,
 * executes the request, and chooses a body handler by method code. Success yields parsed JSON, a
 * decoded bitmap with its raw bytes, or download progress followed by the saved path; a non-200
 * status or any exception yields an HTTP_ERROR JSON object carrying the sent parameters. create
 * must come before run, because run reads the method, url and data fields that create sets.
 */
package com.bx.pay.apkupdate;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.Handler;
import android.os.Message;
import android.util.Log;

import com.bx.pay.Env;

import java.io.BufferedReader;
import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.util.Iterator;
import java.util.List;

import org.apache.http.HttpEntity;
import org.apache.http.HttpHost;
import org.apache.http.HttpResponse;
import org.apache.http.NameValuePair;
import org.apache.http.client.HttpClient;
import org.apache.http.client.entity.UrlEncodedFormEntity;
import org.apache.http.client.methods.HttpDelete;
import org.apache.http.client.methods.HttpGet;
import org.apache.http.client.methods.HttpPost;
import org.apache.http.client.methods.HttpPut;
import org.apache.http.conn.params.ConnRoutePNames;
import org.apache.http.impl.client.DefaultHttpClient;
import org.apache.http.params.BasicHttpParams;
import org.apache.http.params.HttpConnectionParams;
import org.apache.http.params.HttpParams;
import org.json.JSONException;
import org.json.JSONObject;

public class HttpConnectionUtils implements Runnable {
	private static final String TAG = HttpConnectionUtils.class
			.getSimpleName();
	/**
	 * Request kinds stored in method by create and switched on in run; DOWN and BITMAP are sent as
	 * plain GETs and differ from GET only in how a 200 body is handled.
	 */
	private static final int BITMAP = 5;
	private static final int DELETE = 3;
	private static final int GET = 0;

	private static final int POST = 1;
	private static final int PUT = 2;
	private static final int DOWN = 4;
	private Handler handler;
	private HttpClient httpClient;
	private int method;
	private List<NameValuePair> data;
	private String url;
    /**
     * Target for DOWN requests; only the File constructor sets it, and processEntityForSave both
     * reads it and writes to it.
     */
    private File saveFile;
	
	private int cmdType;
	
	public HttpConnectionUtils(Handler aHandler, int cmdType) {
		this.cmdType = cmdType;
		handler = aHandler;
	}
	public HttpConnectionUtils(Handler aHandler,File saveFile) {
		handler = aHandler;
		this.saveFile = saveFile;
	}
	public HttpConnectionUtils(Handler aHandler) {
		handler = aHandler;
	}

	/**
	 * new Handler() binds to the calling thread's Looper, so this constructor must run on a thread
	 * that has one, and results are then delivered on that thread.
	 */
	public HttpConnectionUtils() {
		this(new Handler());
	}

	/**
	 * Copies the form pairs into a JSON object so success and error messages can report what was
	 * sent; returns null when no pairs were given, as for GET, DELETE, DOWN and BITMAP, and a
	 * later pair with a repeated name overwrites an earlier one.
	 */
	private JSONObject getPatamter() {
		JSONObject patamters;
		if (data == null) {
			return null;
		}
		patamters = new JSONObject();
		Iterator<NameValuePair> iter = data.iterator();
		while (iter.hasNext()) {
			NameValuePair nv = iter.next();
			try {
				patamters.put(nv.getName(), nv.getValue());
			} catch (JSONException e) {
				e.printStackTrace();
			}
		}
		return patamters;
	}

	/**
	 * Fills an array sized from Content-Length in 8 KB reads, decodes it, and posts the Bitmap as
	 * HTTP_SUCCESS and then the same bytes as HTTP_FILE_SAVE; decodeByteArray returns null for
	 * bytes that are not an image, and that null is still posted.
	 */
	private void processBitmapEntity(HttpEntity entity) throws IOException {
		int len = (int) entity.getContentLength();
		InputStream stream = entity.getContent();
		byte[] responseData = new byte[len];
		int offset = 0;
		int count = 0;
		byte[] b = new byte[8192];
		while ((count = stream.read(b)) > 0) {
			System.arraycopy(b, 0, responseData, offset, count);
			offset += count;
		}
		Bitmap bmp = BitmapFactory.decodeByteArray(responseData, 0,
				responseData.length);
		handler.sendMessage(Message.obtain(handler, LoadData.HTTP_SUCCESS, bmp));
		handler.sendMessage(Message.obtain(handler, LoadData.HTTP_FILE_SAVE, responseData));
	}
	
private void processEntityForSave(HttpEntity entity) throws IOException {
		
		// Creates missing parent directories and removes any old target so the final rename does
		// not meet an existing file.
		if(!saveFile.getParentFile().exists()){
			saveFile.getParentFile().mkdirs();
		}
		if(saveFile.exists()){
			saveFile.delete();
		}
		// download into a temporary file first, then rename it to the target
		 File tmpFile = new File(saveFile.getParentFile(),saveFile.getName()+".tmp");
		 FileOutputStream out = new FileOutputStream(tmpFile);
		
		int len = (int) entity.getContentLength();
	
		InputStream stream = entity.getContent();
		int offset = 0;
		int count = 0;
		byte[] b = new byte[8192];
			  
		while ((count = stream.read(b)) > 0) {
			out.write(b, 0, count);

			offset += count;
			// The 100L makes the product a long: 40,000,000 bytes read of 50,000,000 gives 80,
			// where int arithmetic would overflow once more than about 21.4 million bytes had been
			// read.
			int schedule = (int) (offset * 100L / len);
			handler.sendMessage(Message.obtain(handler, LoadData.HTTP_DOWNING, schedule));
		}
	
		
		out.flush();
		if (out != null) {
			out.close();
		}
		// Only after the stream is fully written and closed does the .tmp file take the target
		// name, so saveFile never names a partly written download.
		tmpFile.renameTo(saveFile);
		handler.sendMessage(Message.obtain(handler, LoadData.HTTP_FILE_SAVE, saveFile.getAbsolutePath()));
	}

	/**
	 * Joins the body's lines without their line breaks, parses the trimmed text as one JSON
	 * object, adds the sent parameters under CMD_LOAD_PARAMTER_KEY, and posts the result as
	 * HTTP_SUCCESS. A body that is not a JSON object throws JSONException, which run reports as
	 * HTTP_ERROR; a null parameter object leaves the key absent.
	 */
	private void processEntity(HttpEntity entity) throws Exception,
			IOException {
		BufferedReader reader = new BufferedReader(new InputStreamReader(entity.getContent()));
        String line, httpReponseString;
        httpReponseString = "";
        while ((line = reader.readLine()) != null) {
            httpReponseString+= line;
        }
		

		System.out.println(httpReponseString);

        JSONObject reponse;
		
		if(httpReponseString==null)httpReponseString="";
		else
		httpReponseString=httpReponseString.trim();
		
		
			reponse = new JSONObject(httpReponseString);
		
		
			reponse.put(LoadData.CMD_LOAD_PARAMTER_KEY, getPatamter());
		
		handler.sendMessage(Message.obtain(handler, LoadData.HTTP_SUCCESS, reponse));
	}

	public void bitmap(String aUrl) {
		create(BITMAP, aUrl, null);
	}

	public void create(int method, String url, List<NameValuePair> data) {
		Log.d(TAG, "method:" + method + " ,url:" + url + " ,data:" + data);
		this.method = method;
		this.url = url;
		this.data = data;
		ConnectionManager.getInstance().push(this);
	}

	public void delete(String aUrl) {
		create(DELETE, aUrl, null);
	}

	public void down(String aUrl) {
		create(DOWN, aUrl, null);
	}

	public void get(String aUrl) {
		create(GET, aUrl, null);
	}

	public void post(String aUrl, List<NameValuePair> data) {
		create(POST, aUrl, data);
	}

	public void put(String aUrl, List<NameValuePair> data) {
		create(PUT, aUrl, data);
	}

	@Override
	public void run() {
		// Used as both the connect timeout and the socket read timeout, in milliseconds.
		int time = 20000;
		try {

			// 设置连接超时和 Socket 超时 20000 = 20S
			HttpParams httpParameters = new BasicHttpParams();
			HttpConnectionParams.setConnectionTimeout(httpParameters, time);
			HttpConnectionParams.setSoTimeout(httpParameters, time);
			httpClient = new DefaultHttpClient(httpParameters);

			// 检查网络
			if (Config.globalContext != null) {
				APNUtil.getWapAgentInfo(Config.globalContext);
			}



			// A non-empty proxy entry routes the request through that host over http; the port
			// entry must then be present and numeric, or the exception is caught below and
			// reported as HTTP_ERROR.
			if (Env.phoneStatus.containsKey("proxy")
					&& !"".equals(Env.phoneStatus.get("proxy").toString())) {
				HttpHost proxy = new HttpHost(Env.phoneStatus.get("proxy")
						.toString(), Integer.parseInt(Env.phoneStatus
						.get("port").toString()), "http");
				httpClient.getParams().setParameter(
						ConnRoutePNames.DEFAULT_PROXY, proxy);

			}

			// 根据method的值选择相对应的HttpRequstBase的对象
			HttpResponse httpResponse = null;
			switch (method) {
			case GET:
				httpResponse = httpClient.execute(new HttpGet(url));
				break;
			case DOWN:
				httpResponse = httpClient.execute(new HttpGet(url));
				break;
			case BITMAP:
				httpResponse = httpClient.execute(new HttpGet(url));
				break;
			case POST:
				HttpPost httppost = new HttpPost(url);
				// The pairs are sent form-urlencoded as UTF-8, the same way for POST and PUT.
				httppost.setEntity(new UrlEncodedFormEntity(data, "UTF-8"));
				httpResponse = httpClient.execute(httppost);
				break;
			case PUT:
				HttpPut httpput = new HttpPut(url);
				httpput.setEntity(new UrlEncodedFormEntity(data, "UTF-8"));
				httpResponse = httpClient.execute(httpput);
				break;
			case DELETE:
				httpResponse = httpClient.execute(new HttpDelete(url));
				break;
			// An unknown method code leaves httpResponse null, so the status check below throws
			// and the catch reports HTTP_ERROR.
			default:
				break;
			}

			// Only status 200 counts as success; BITMAP and DOWN bodies are handled even without a
			// handler, while other methods need one.
			if (httpResponse.getStatusLine().getStatusCode() == 200) {
				if (this.method == BITMAP) {
					processBitmapEntity(httpResponse.getEntity());
				}else if (this.method == DOWN) {
					processEntityForSave(httpResponse.getEntity());
				} else if (handler != null) {
					processEntity(httpResponse.getEntity());
				}
			} else {
				// Reads out the unused body so the connection is released before the error is
				// reported.
				httpResponse.getEntity().consumeContent();

				JSONObject error = new JSONObject();
				try {
					error.put(LoadData.CMD_LOAD_ERROR_KEY, "not command");
					error.put(LoadData.CMD_LOAD_PARAMTER_KEY, getPatamter());
				} catch (JSONException e) {
					e.printStackTrace();
				}
				if (handler != null)
					handler.sendMessage(Message.obtain(handler,LoadData.HTTP_ERROR, error));
			}
		} catch (Exception e) {
			e.printStackTrace();
			JSONObject error = new JSONObject();
			try {
				error.put(LoadData.CMD_LOAD_ERROR_KEY, e.toString());
				error.put(LoadData.CMD_LOAD_PARAMTER_KEY, getPatamter());
			} catch (JSONException e1) {
				e1.printStackTrace();
			}
			if (handler != null)
				handler.sendMessage(Message.obtain(handler, LoadData.HTTP_ERROR,  error));
		} finally {
			// Runs on every path, including errors, so ConnectionManager always learns that this
			// request has finished.
			ConnectionManager.getInstance().didComplete(this);
		}
	}
}
