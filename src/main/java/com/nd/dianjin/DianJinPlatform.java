/*
 * Provides the static entry point of the offer-wall SDK: initialize() stores the application
 * context in sContext, fills the SessionManager singleton with channel, app id, key and public
 * key, starts the package-watch service, loads favorites, registers the download receiver and sets
 * up the floating icon. destroy() undoes most of that setup and saves favorites and download
 * state. Methods that read sContext depend on initialize() having run first. Balance and consume
 * requests run on TaskExecutor and report back through WebServiceListener callbacks. The offer
 * wall is opened as OfferAppActivity with orientation and style passed as enum ordinals.
 */
package com.nd.dianjin;

import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.SharedPreferences;
import android.content.pm.PackageManager;
import android.graphics.Bitmap;
import android.net.Uri;
import android.text.TextUtils;

import com.elrivex.game.good.WebServiceListener;
import com.nd.dianjin.activity.OfferAppActivity;
import com.nd.dianjin.appdownload.DownloadReceiver;
import com.nd.dianjin.broadcastreceiver.PackageChangedBroadcastReceiver;
import com.nd.dianjin.listener.AppActivatedListener;
import com.nd.dianjin.listener.OfferWallStateListener;
import com.nd.dianjin.other.AppInstallStatus;
import com.nd.dianjin.other.BalanceTask;
import com.nd.dianjin.other.ConsumeTask;
import com.nd.dianjin.other.DeviceInfo;
import com.nd.dianjin.other.DownloadBeanManager;
import com.nd.dianjin.other.FavoriteStore;
import com.nd.dianjin.other.FloatViewManager;
import com.nd.dianjin.other.Logger;
import com.nd.dianjin.other.SessionManager;
import com.nd.dianjin.other.StatsTracker;
import com.nd.dianjin.other.TaskExecutor;
import com.nd.dianjin.service.PackageChangedService;

import java.io.File;

public class DianJinPlatform
{
    public final static short APP_ACTIVATED_SUCESS = 7;
    public final static short APP_ACTIVATED_ERROR = 8;
    public final static byte DIANJIN_OFFERWALL_START = 1;
    public final static byte DIANJIN_OFFERWALL_DESTROY = 0;
    public final static int DIANJIN_ERROR_REQUES_CONSUNE = 6001;
    public final static int DIANJIN_ERROR_BALANCE_NO_ENOUGH = 6002;
    public final static int DIANJIN_ERROR_ACCOUNT_NO_EXIST = 6003;
    public final static int DIANJIN_ERROR_ORDER_SERIAL_REPEAT = 6004;
    public final static int DIANJIN_ERROR_BEYOND_LARGEST_AMOUNT = 6005;
    public final static int DIANJIN_RETURN_CONSUME_ID_NO_EXIST = 6006;
    public final static int DIANJIN_ERROR_GET_BALANCE_FAILED  = 5001;
    public final static int DIANJIN_SUCCESS = 0;
    public final static int DIANJIN_ERROR = -1;
    /**
     * Request-type codes; OfferBanner.setRequestType keeps only 1 or 2 and leaves any other value
     * at REQUEST_ALLAPP (0).
     */
    public static final int REQUEST_ALLAPP = 0;
    public static final int REQUEST_SOFTWARE = 1;
    public static final int REQUEST_GAME = 2;

    /**
     * Set only by initialize() to the application context, so it does not hold an Activity; stays
     * null until then, and every method that reads it depends on that call.
     */
    public static Context sContext;
    private static final String ACTION_ADD_SHORTCUT = "com.android.launcher.action.INSTALL_SHORTCUT";
    private static final String SHORTCUT_ICON = "dianjin_91market.png";

    /**
     * Builds a launcher INSTALL_SHORTCUT broadcast whose inner intent is ACTION_VIEW on the given
     * uri, with the duplicate extra set to false.
     */
    private static void addShortCut(Bitmap icon, String name, Uri uri) {
        Intent shortcutintent = new Intent(ACTION_ADD_SHORTCUT);
        shortcutintent.putExtra(Intent.EXTRA_SHORTCUT_NAME, name);
        shortcutintent.putExtra("duplicate", false);
        shortcutintent.putExtra(Intent.EXTRA_SHORTCUT_ICON, icon);
        Intent intent = new Intent();
        intent.setData(uri);
        intent.setAction(Intent.ACTION_VIEW);
        shortcutintent.putExtra(Intent.EXTRA_SHORTCUT_INTENT, intent);
        sContext.sendBroadcast(shortcutintent);

    }

    /**
     * 消费点金币金额
     * @param context 上下文
     * @param amount 消费金额
     * @param httpRequestCallBack 结果回调
     */
    public static void consume(final Context context, float amount, final WebServiceListener<Integer> httpRequestCallBack){
        // Returns at once; the consume result arrives later through httpRequestCallBack from the
        // task run by TaskExecutor.
        TaskExecutor.execute(new ConsumeTask(amount, httpRequestCallBack));
    }


    //处理退出应用墙逻辑
    public static void destroy()
    {
        // 停止软件安装监听
        sContext.stopService(new Intent(sContext, PackageChangedService.class));
        // Saving favorites and download state comes before unregistering the DownloadReceiver
        // singleton that registerDownLoadReceiver() added; Android throws if that receiver is
        // unregistered when not registered, so call this once per initialize().
        DeviceInfo.getInstance().release();
        FavoriteStore.save(sContext);
        DownloadBeanManager.getInstance().save();
        sContext.unregisterReceiver(DownloadReceiver.getInstance());
        // 关闭小图标
        FloatViewManager.getInstance(sContext).destroy();
    }

    /**
     * 查询点金币金额
     * @param context 上下文
     * @param httpRequestCallBack 结果回调
     */
    public static void getBalance(final Context context, final WebServiceListener<Float> httpRequestCallBack){
    	//start thread
    	TaskExecutor.execute(new BalanceTask(httpRequestCallBack));
    }

    /***
     * 隐藏点金小图标浮框
     * @param context 上下文
     */
    public static void hideDianJinFloatView(Context context){

        // Uses the passed context rather than sContext, unlike the position and style setters
        // below.
        FloatViewManager.getInstance(context).setVisible(false);
    }


    /**
     * 初始化点金消费SDK 和用户请求参数
     * @param context Activity或Context引用
     * @param appId  应用编号
     * @param appKey 唯一标示符（与点金平台申请）
     */
    public static void initialize(Context context,int appId,String appKey) {
        sContext = context.getApplicationContext();

        StatsTracker.init(sContext, appKey, "dianjin_sdk");
        Logger.debug("initialize", "getFilesDir().getAbsolutePath()="+sContext.getFilesDir().getParent());

        // 获取渠道号
        String channel;
        // The channel is read as an int meta-data entry and turned into a string, so a missing key
        // yields getInt's default and is stored as "0"; if the meta-data bundle itself is absent
        // the exception is swallowed and the session channel is left as it was.
        try {
            channel = String.valueOf(sContext.getPackageManager().getApplicationInfo(
                    sContext.getPackageName(), PackageManager.GET_META_DATA).metaData.getInt("dianjin_channel"));
            Logger.debug("channel", "channel=" + channel);
            if (!TextUtils.isEmpty(channel)) {
                SessionManager.getInstance().channel = channel;
            }
        } catch (Exception e) {
        }

        SessionManager.getInstance().appId = appId;
        SessionManager.getInstance().appKey = appKey;

        // A key saved under "key" in the "publickey" preferences takes precedence; otherwise the
        // built-in string is used.
        SharedPreferences preferences = sContext.getSharedPreferences("publickey", 0);
        SessionManager.getInstance().publicKey = preferences.getString("key", "B60D4628BF8F98B4E85FA949DEDC393DD155F9115B59D4910E37116F4AB426F51E686701BD8B1509453A8485C40962AF05E5EECF11854675210432CA1ABBC305");

        // 软件安装监听
        sContext.startService(new Intent(sContext, PackageChangedService.class));

        // OfferBanner uses this package name as a broadcast action, so it must be set before any
        // banner is built; the favorites path is assigned before FavoriteStore.load() runs.
        AppInstallStatus.packageName = sContext.getPackageName();
        AppInstallStatus.favoriteFilePath = sContext.getFilesDir().getParent() + File.separator + "favrite.nd";
        FavoriteStore.load();

        //下载广播接收者
        registerDownLoadReceiver(sContext);

        // 初始化小图标获取点金币
        FloatViewManager.getInstance(sContext).init();

    }


    private static void registerDownLoadReceiver(Context context) {
        IntentFilter intentFilter = new IntentFilter();
        intentFilter.addAction(DownloadReceiver.ACTION_DOWNLOAD);
        context.registerReceiver(DownloadReceiver.getInstance(), intentFilter);
    }


    /**
     * 激活应用规则监听（是否成功激活了应用）
     *
     * @param listener 激活监听
     */
    public static void setAppActivatedListener(AppActivatedListener listener) {
        PackageChangedBroadcastReceiver.setActivatedListener(listener);
    }
    /**
     * 设置点金小图标显示位置
     * @param x x坐标
     * @param y y坐标
     */
    public static void setFloatViewInitialPosition(int x,int y){
        // Reads sContext, so this fails before initialize().
        FloatViewManager.getInstance(sContext).setInitialPosition(x, y);
    }

    /**
     * 设置小图标点击后显示的应用墙样式
     */
    public static void setFloatViewOfferWallStyle(OfferWallStyle style){
        FloatViewManager.getInstance(sContext).setOfferWallStyle(style);
    }

    /**
     * 打开和关闭应用墙的状态监听
     * @param listener 状态监听
     */
    public static void setOfferWallStateListener(OfferWallStateListener listener){
        OfferAppActivity.setStateListener(listener);
    }

    /**
     * 显示点金浮框
     * @param context 上下文
     */
    public static void showDianJinFloatView(Context context){
        FloatViewManager.getInstance(context).setVisible(true);
    }


    /**
     * 弹出宫格式积分墙
     * @param oriention 积分墙横屏方向
     */
    public static void showOfferWall(Context context,Oriention oriention){
        showOfferWall(context,oriention,OfferWallStyle.ORANGE);
    }

    /**
     * 弹出宫格式积分墙
     * @param context    上下文
     * @param oriention  应用墙展现方向  具体见枚举Oriention
     * @param style   应用墙附的样式
     */
    public static void showOfferWall(Context context, Oriention oriention,
                                     OfferWallStyle style) {
        Intent intent = new Intent(context, OfferAppActivity.class);
        // Orientation and style travel as enum ordinals, e.g. PORTRAIT becomes 1 and ORANGE 3, so
        // reordering either enum changes what the activity receives.
        intent.putExtra("oriention", oriention.ordinal());
        intent.putExtra("style", style.ordinal());
        // Needed because the caller's context may not be an Activity.
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        context.startActivity(intent);
    }


    /**
     * 积分墙方向枚举
     * @param LANDSCAPE 默认积分墙界面横屏
     * @param PORTRAIT 	Activity方向和物理方向一致
     * @param SENSOR 	活动的方向由物理感应器来决定
     */
    public enum Oriention {
        LANDSCAPE, PORTRAIT, SENSOR
    }

    /**
     * 积分墙风格枚举（蓝、桔黄、粉红）
     * @param BLUE   = 0x00;//天蓝
     * @param BROWN  = 0x01;//焦棕
     * @param PINK   = 0x02;//粉红
     * @param ORANGE = 0x03;//暗橙色
     */
    public enum OfferWallStyle
    {
        BLUE,
        BROWN,
        PINK,
        ORANGE

    }
}
