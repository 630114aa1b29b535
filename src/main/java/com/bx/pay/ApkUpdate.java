/*
 * Checks for an app update and, if one is offered, downloads and opens the new APK; every other
 * outcome dismisses the progress dialog and calls launch(null). The constructor shows the dialog
 * and starts a LoadData request with this class's handler. On LOAD_DATA_SUCCESS the handler reads
 * the JSON and passes itself to HttpConnectionUtils for the download. It then expects an
 * HTTP_FILE_SAVE message whose obj is the saved file path. The versionCode stored in the handler
 * by the first message names the file in the second, so the two messages must arrive in that
 * order.
 */
package com.bx.pay;

import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Handler;
import android.os.Message;
import android.view.Window;

import com.bx.pay.apkupdate.CMDParameter;
import com.bx.pay.apkupdate.Config;
import com.bx.pay.apkupdate.HttpConnectionUtils;
import com.bx.pay.apkupdate.LoadData;
import com.bx.pay.apkupdate.ProgressDialog;
import com.bx.pay.sdkupdate.UpdateSDKFile;

import java.io.File;
import java.util.Map;

import org.json.JSONObject;

/**
 * 
 * apk更新的类
 * 
 * 输入:<br>
 * Context <br>
 * ApkUpdateCallback 回调结果
 * 
 * 输出调用ApkUpdateCallback返回控制权<br>
 * 
 */
public class ApkUpdate {
	private Context context;
	private ApkUpdateCallback apkUpdateCallback;
	ProgressDialog pd ;
	public ApkUpdate(Context context,ApkUpdateCallback apkUpdateCallback){
		this.context=context;
		this.apkUpdateCallback=apkUpdateCallback;
		Env.loadPhoneStatus(context);
		pd = new ProgressDialog(this.context);
		pd.setMsg("版本检测中，请稍后....");
		pd.requestWindowFeature(Window.FEATURE_NO_TITLE);
    	pd.show();
    	try{
			CMDParameter cmdp = new CMDParameter();
			// The command value is stored as a string, so the APK-update constant is converted
			// with String.valueOf.
			cmdp.getMap().put(LoadData.CMD_LOAD_KEY, String.valueOf(LoadData.CMD_LOAD_APK_UPDATE));
			new LoadData().load(updateApkDataHandler, cmdp);
    	}catch(Exception e){
    		e.printStackTrace();
    		pd.dismiss();
    		// If starting the load throws, the caller still gets control back through a null
    		// callback.
    		apkUpdateCallback.launch(null);
    	}
	}
	/**
	 * Field initializers run before the constructor body, so this handler already exists when the
	 * constructor passes it to LoadData. versionCode starts as "0" until a success message sets
	 * it.
	 */
	private Handler updateApkDataHandler = new Handler() {
		String versionCode = "0";
		public void handleMessage(Message msg) {
			switch (msg.what) {
			case LoadData.LOAD_DATA_ERROR:
				pd.dismiss();
				apkUpdateCallback.launch(null);
				break;
			case LoadData.LOAD_DATA_SUCCESS:
				try {
					JSONObject json = (JSONObject) msg.obj;
					// A missing "update" key or a JSON null is treated as "no update".
					if(json.isNull("update")){
						pd.dismiss();
						apkUpdateCallback.launch(null);
						break;
					}
					String status = json.getString("update");
					// Only the exact string "true" starts a download; "TRUE" or "false" falls
					// through to the else branch.
					if (status.equals("true")) {
						versionCode = json.getString("versionCode");
						String downUlr = json.getString("downUrl");
						if (!"".equals(downUlr)) {
							// For example, versionCode "12" gives <filesDir>/apk/12.apk.
							File apkFile = new File(getInitDataDir(), versionCode
									+ ".apk");
							// Passing this handler means the download result comes back to this
							// switch; the dialog stays open and only its message changes.
							HttpConnectionUtils hcu = new HttpConnectionUtils(this,apkFile);
							hcu.down(downUlr);
							pd.reshowMsg("版本下载中请稍好....");
						}else{
							pd.dismiss();
							apkUpdateCallback.launch(null);
						}
					}else{
						pd.dismiss();
						apkUpdateCallback.launch(null);
					}
				} catch (Exception e) {
					e.printStackTrace();
					pd.dismiss();
					apkUpdateCallback.launch(null);
				}
				break;
			case LoadData.HTTP_FILE_SAVE:
				// versionCode comes from the earlier success message, or "0" if none set it.
				File apkFile = new File((String)msg.obj);
				File updateApkFile = new File(getInitDataDir(), versionCode
						+ ".apk");
				if(apkFile.exists()){
					apkFile.renameTo(updateApkFile);
					// 安装程序要能读到私有目录下的apk
					updateApkFile.setReadable(true, false);
					// The apk directory is made executable for all users so that another process
					// can look up files inside it.
					updateApkFile.getParentFile().setExecutable(true, false);
					String filePath = (String)msg.obj;
					Intent intent = new Intent(Intent.ACTION_VIEW);
					// NEW_TASK is needed when the stored Context is not an Activity.
					intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
					intent.setDataAndType(Uri.fromFile(new File(filePath)),
							"application/vnd.android.package-archive");
					// On this path the dialog is not dismissed and the callback is not called.
					context.startActivity(intent);
				}else{
					pd.dismiss();
					apkUpdateCallback.launch(null);
				}
				break;
			}
		}
	};
	
	public interface ApkUpdateCallback {
		/**
		 * 
		 * @param param
		 *            回调结果
		 */
		public void launch(Map<String, String> param);
	}
	/**
	 * The returned path is inside the app's private files directory and ends with a slash.
	 */
	public String getInitDataDir() {
		return context.getFilesDir().getAbsolutePath() + "/apk/";
	}
	/**
	 * 检查更新aapk
	 */
	public void updateSDKApk(){
		// The global context is set before UpdateSDKFile runs, and Env.getLocationMaxNewSdk() is
		// passed to it as a string.
		Env.loadPhoneStatus(context);
		Config.globalContext = context;
		UpdateSDKFile.update(Env.getLocationMaxNewSdk()+"");
	}
}
