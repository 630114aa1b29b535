/*
 * Reads and changes the APN settings through the telephony content provider.
 * getCurrentAPNFromSetting turns the preferred APN into a map with a "wap" flag. getWapAgentInfo
 * uses that map when mobile data is connected and WiFi is not, copying proxy and port into
 * Env.phoneStatus. setNetAPN and setWapAPN look for a row marked current=1 that meets their rule
 * and write its _id as apn_id to the preferred-APN URI. Only SQLException is caught, so a
 * SecurityException from a missing permission reaches the caller.
 */
package com.bx.pay.apkupdate;

import android.content.ContentResolver;
import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.SQLException;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.net.NetworkInfo.State;
import android.net.Uri;

import com.bx.pay.Env;

import java.util.HashMap;
import java.util.Map;

/**
 * APN相关的工具类 WIFI相关的工具类
 * 
 * 
 */
public class APNUtil {

	/**
	 * 当前使用的APN接入点
	 */
	public static final Uri CURRENT_APN_URI = Uri
			.parse("content://telephony/carriers/preferapn");
	/**
	 * 获取手机可选的APN列表
	 */
	public static final Uri APN_LIST_URI = Uri
			.parse("content://telephony/carriers");

	/****************************** 系统APN Setting ********************************************/
	/**
	 * 直接获取系统默认选择apn name
	 * 
	 * @param cr
	 * @return
	 */
	public static Map<String, String> getCurrentAPNFromSetting(
			ContentResolver cr) {
		Cursor cursor = null;
		// Each row overwrites the map, so the last row wins; a null cursor gives an empty map.
		Map<String, String> retMap = new HashMap<String, String>();
		try {
			cursor = cr.query(CURRENT_APN_URI, null, null, null, null);
			if (cursor != null) {
				cursor.moveToFirst();
				// On an empty cursor moveToFirst leaves isAfterLast true, so the loop is skipped.
				while (!cursor.isAfterLast()) {
					String proxy = cursor
							.getString(cursor.getColumnIndex("proxy"));
					String port = cursor.getString(cursor.getColumnIndex("port"));
					String apn = cursor.getString(cursor.getColumnIndex("apn"));
					String mmsc = cursor.getString(cursor.getColumnIndex("mmsc"));
					
					if ((proxy !=null
					&& ((proxy.equals("10.0.0.200") || proxy
							.equals("10.0.0.172"))))
					&& (port !=null && port
							.equals("80")) && (mmsc == null || "".equals(mmsc))){
						retMap.put("wap", "yes");
					}else{
						retMap.put("wap", "no");
					}
					retMap.put("proxy", proxy);
					retMap.put("port", port);
					retMap.put("apn", apn);
					retMap.put("mmsc", mmsc);
					cursor.moveToNext();
				}
				// The cursor is closed again in finally; a second close does nothing.
				cursor.close();
			}
		} catch (SQLException e) {
			e.printStackTrace();
			if(cursor != null){
				cursor.close();
			}
		}finally{
			if(cursor != null){
				cursor.close();
			}
		}
		return retMap;
	}
	
	/**
	 * 
	 * 函数描述 :获取gprs代理的方式
	 * @param ctx 
	 * @return 移动网络和WIFI均未连接时返回true
	 */
	public static boolean getWapAgentInfo(Context ctx){
		try {
			// proxy is reset on every call so an old value does not remain; port is not reset.
			Env.phoneStatus.put("proxy", "");
			//网络连接
			ConnectivityManager connectivityManager = (ConnectivityManager) ctx
					.getSystemService(Context.CONNECTIVITY_SERVICE);
			// With no active network, or with background data turned off, the method returns
			// false.
			if (connectivityManager.getActiveNetworkInfo() != null
					&& connectivityManager.getBackgroundDataSetting()) {
				NetworkInfo mobileInfo = connectivityManager.getNetworkInfo(
						ConnectivityManager.TYPE_MOBILE);
				NetworkInfo wifiInfo = connectivityManager.getNetworkInfo(
						ConnectivityManager.TYPE_WIFI);
				// 只有WIFI或只有移动网络的设备上另一种网络信息为null
				State network = mobileInfo == null ? State.UNKNOWN : mobileInfo.getState();
				State wifi = wifiInfo == null ? State.UNKNOWN : wifiInfo.getState();
				if (network == State.CONNECTED && wifi != State.CONNECTED) {
					Map<String,String> apn = getCurrentAPNFromSetting(ctx.getContentResolver());
					if (apn != null && !apn.isEmpty()) {
						// A non-empty map always holds "wap", because every row puts it.
						if(apn.get("wap").equals("yes")){
							Env.phoneStatus.put("proxy", apn.get("proxy"));
							Env.phoneStatus.put("port", apn.get("port"));
						}
					}
				}
				// false means mobile or WiFi is connected; true means an active network exists but
				// neither of the two is connected.
				if (network == State.CONNECTED
						|| wifi == State.CONNECTED) {
					return false;
				}
				else {
					return true;
				}
			} else {
				return false;
			}
		} catch (SQLException e) {
			e.printStackTrace();
		}
		// Reached only after a SQLException, which therefore also gives true.
		return true;
	}

	/**
	 * 设置net类型的接入点
	 * 
	 * @param cr
	 *            从Context.getContentResolver();获得
	 * @return 设置是否成功
	 * @throws SecurityException
	 *             权限未授予的时候 抛出安全异常
	 * */
	public static boolean setNetAPN(ContentResolver cr) {
		ContentValues values = null;// 用来插入/更新数据库表
		String current = "";
		boolean found = false;
		Cursor cursor = null;
		try {
			// Only rows flagged current=1 are searched.
			cursor = cr.query(APN_LIST_URI, null, " current=1", null, null);
			while (cursor != null && cursor.moveToNext()) {
				current = cursor.getString(cursor.getColumnIndex("_id"));
				String apn = cursor.getString(cursor.getColumnIndex("apn"))
						.toLowerCase();
				// The match is case-insensitive and the first match wins, e.g. "CMNET" matches; a
				// null apn column would throw.
				if (apn.endsWith("net")) {
					found = true;
					break;
				}
			}
			if (found) {
				values = new ContentValues();
				values.put("apn_id", current);
				// Writing apn_id to the preferred-APN URI makes the matched row the selected APN.
				cr.update(CURRENT_APN_URI, values, null, null);
				found = true;
			}
		} catch (SQLException e) {
			e.printStackTrace();
			if(cursor != null){
				cursor.close();
				cursor = null;
			}
			return false;
		}finally{
			if(cursor != null){
				cursor.close();
				cursor = null;
			}
		}
		return found;
	}

	/**
	 * 设置标准APN
	 * 
	 * @param cr
	 * @return 设置是否成功
	 * @throws SecurityException
	 *             权限未授予的时候 抛出安全异常
	 * */
	private static boolean setWapAPN(ContentResolver cr) {
		ContentValues values = null;// 用来插入/更新数据库表
		String current = "";
		boolean found = false;
		
		Cursor cursor = null;
		try {
			String type = Env.phoneStatus.get("operatorType");
			
			if (type != null && type.equals("CT")){	
				//电信!			
				cursor = cr.query(APN_LIST_URI, null, " proxy ='10.0.0.200' and port='80' and current=1",
						null, null);
			}else{
				//移动
				cursor = cr.query(APN_LIST_URI, null, " proxy ='10.0.0.172' and port='80'  and current=1",
						null, null);
			}
			String id = "";
			String apn = "";
			String apnType = "";
			String proxy = "";
			String mmsc = "";
			while (cursor != null && cursor.moveToNext()) {
				id = cursor.getString(cursor
						.getColumnIndex("_id"));
				apn = cursor.getString(cursor.getColumnIndex("apn"));
				apnType = cursor.getString(cursor
						.getColumnIndex("type"));
				proxy = cursor.getString(cursor
						.getColumnIndex("proxy"));
				mmsc = cursor.getString(cursor
						.getColumnIndex("mmsc"));
				// The first row with an empty mmsc is chosen; if none matches, id holds the last
				// row but found stays false.
				if( mmsc == null || "".equals(mmsc)){
					found = true;
					break;
				}
			}
			// This early close is repeated in finally, which does no harm because a second close
			// does nothing.
			if (cursor != null) {
				cursor.close();
			}
			if (found) {
				values = new ContentValues();
				values.put("apn_id", id);
				cr.update(CURRENT_APN_URI, values, null, null);
				found = true;
			}
		} catch (SQLException e) {
			e.printStackTrace();
			if(cursor != null){
				cursor.close();
				cursor = null;
			}
			return false;
		}finally{
			if(cursor != null){
				cursor.close();
				cursor = null;
			}
		}
		return found;
	}
}
