/*
 * Builds and sends the APK and SDK update requests and relays their outcome to a caller's Handler.
 * load turns the command parameters and every non-null entry of Env.phoneStatus into form pairs,
 * reads the command number from the cmdType entry, and posts the pairs to the matching update URL.
 * Replies arrive on the private httpHandler, which relays an HTTP_SUCCESS body through
 * HTTP_COMPLETE_LOAD_DB to the caller as LOAD_DATA_SUCCESS, and turns HTTP_ERROR into
 * LOAD_DATA_ERROR carrying an Exception built from the error text.
 */
package com.bx.pay.apkupdate;

import android.os.Handler;
import android.os.Message;

import com.bx.pay.Env;

import java.util.ArrayList;
import java.util.List;

import org.apache.http.NameValuePair;
import org.apache.http.message.BasicNameValuePair;
import org.json.JSONObject;

public class LoadData {

	public static final String CMD_LOAD_KEY = "cmdType";
	public static final String CMD_LOAD_ERROR_KEY = "httpError";
	public static final String CMD_LOAD_PARAMTER_KEY = "cmdParamter";

	/**
	 * 更新客户端程序
	 */

	public static final int CMD_LOAD_APK_UPDATE = 203;
	public static final int CMD_LOAD_SDK_JAR_UPDATE = 204;

	public static final int LOAD_DATA_ERROR  = -1;
	public static final int LOAD_DATA_START  = 0;
	public static final int LOAD_DATA_SUCCESS  = -2;
	
	
	public static final int HTTP_ERROR  = -102;
	public static final int HTTP_SUCCESS  = -103;
	public static final int HTTP_START  = -101;
	
	public static final int HTTP_DOWNING  = -104;
	public static final int HTTP_FILE_SAVE  = -106;
	public static final int HTTP_COMPLETE_LOAD_DB  = -105;
	public static final int DID_FILE_SAVE  = -4;
	public static final int DID_FILE_VERIFY  = -3;
	public static final int DID_FORM_CACHE  = -6;
	public static final int DID_FORM_FILE  = -5;
	public static final int DID_SHOW_VERFIY_IMG  = -8;
	
	public static final int DID_DOWNING  = -7;
	public static final int DID_SHOW_PAY_RESULT  = -9;
	public static final int DID_SHOW_CATCH_TEL_RESULT  = -10;
	/**
	 * Replaced on every load call, so overlapping loads on one LoadData all report to the most
	 * recent caller's handler.
	 */
	Handler loadHandler;
	private static final String TAG = HttpConnectionUtils.class
			.getSimpleName();
	
	/**
	 * Created with the LoadData instance, so it binds to that thread's Looper and all relaying
	 * runs there.
	 */
	private Handler httpHandler = new Handler(){


		@Override
		public void handleMessage(Message msg) {
			switch (msg.what) {
			case HTTP_COMPLETE_LOAD_DB:
				JSONObject result = (JSONObject) msg.obj;
				if (loadHandler != null)
					loadHandler.sendMessage(Message.obtain(loadHandler,LOAD_DATA_SUCCESS,result));
				break;
			case HTTP_SUCCESS:
				JSONObject obj = (JSONObject) msg.obj;
				// Re-posts to itself rather than forwarding directly, so the caller's success
				// message arrives one loop turn later.
				httpHandler.sendMessage(Message.obtain(httpHandler,HTTP_COMPLETE_LOAD_DB,obj));
				break;
			case HTTP_ERROR:
				if (loadHandler != null)
					loadHandler.sendMessage(Message.obtain(loadHandler,LOAD_DATA_ERROR,new Exception(((JSONObject) msg.obj).optString(CMD_LOAD_ERROR_KEY))));
				break;
			}
		}
		
	};

	public void load( Handler handler,
			CMDParameter pmt) {
		loadHandler=  handler;
		List<NameValuePair> data = new ArrayList<NameValuePair>();
		data.clear();
		for (Object str : pmt.getMap().keySet().toArray()) {
			data.add(new BasicNameValuePair(str.toString(), pmt.getMap().get(str.toString())));
		}
		
		// Phone status pairs follow the command pairs, so a name present in both is sent twice.
		Object[] strs=Env.phoneStatus.keySet().toArray();
		for (Object object : strs) {
			
			if(Env.phoneStatus.get(object)!=null)
				data.add(new BasicNameValuePair(object.toString(),Env.phoneStatus.get(object).toString()));
				
		}
		
		// cmdType must be present and numeric, or NumberFormatException reaches the caller before
		// any request; values other than 203 and 204 send nothing and leave the handler with no
		// message.
		int cmdType = Integer.parseInt(pmt.getMap().get(CMD_LOAD_KEY));
		switch (cmdType) {

		
		case CMD_LOAD_APK_UPDATE:
			new HttpConnectionUtils(httpHandler).post(Env.APK_UPDATE_URL, data);
		
			break;
		case CMD_LOAD_SDK_JAR_UPDATE:
			new HttpConnectionUtils(httpHandler)
					.post(Env.SDK_PAY_UPDATE_URL,data);
			
			break;
	
		default:
			break;
		}
	}

}
