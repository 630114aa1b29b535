/*
 * Shows a rotating offer banner: two BannerViews sit in a ViewSwitcher, and the current one is
 * filled from the app list that AppListRequester returns in pages of mPageSize. Looping runs
 * through mHandler messages that playDelayed() posts and stopPlay() removes, and window visibility
 * decides which one is called. Each shown view is registered with the DownloadReceiver singleton
 * under the host activity's class name, and detaching unregisters everything under that name.
 * Colors, style, interval, transition and request type come either from constructor arguments or
 * from custom XML attributes in the app's resource namespace.
 */
package com.nd.dianjin;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.graphics.Color;
import android.graphics.drawable.Drawable;
import android.os.Handler;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.animation.AnimationSet;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.ViewSwitcher;

import com.nd.dianjin.activity.BannerView;
import com.nd.dianjin.appdownload.DownloadReceiver;
import com.nd.dianjin.other.AppDownloadBean;
import com.nd.dianjin.other.AppInfoResultListener;
import com.nd.dianjin.other.AppInstallStatus;
import com.nd.dianjin.other.AppListRequester;
import com.nd.dianjin.other.BannerAnimations;
import com.nd.dianjin.other.DataCache;
import com.nd.dianjin.other.DensityUtils;
import com.nd.dianjin.other.ImageLoader;
import com.nd.dianjin.other.InstallStateRefresher;
import com.nd.dianjin.other.Logger;
import com.nd.dianjin.other.OfferBannerClickListener;
import com.nd.dianjin.other.OfferBannerHandler;
import com.nd.dianjin.other.OfferBannerReceiver;
import com.nd.dianjin.other.StyleResources;
import com.nd.dianjin.resource.BannerConfig;

import java.util.HashMap;

/**
 * Banner that rotates through the app list using two BannerViews in a ViewSwitcher. It registers a
 * broadcast receiver at construction and again when attached after a detach, and unregisters it on
 * detach, so it needs DianJinPlatform.initialize() to have run first.
 */
public class OfferBanner extends RelativeLayout {
	
    private static final String TAG = "OfferBanner";
    /**
     * Position of the banner in the cached list; getAppBean() and requestAppInfo() both derive
     * their next index from it.
     */
    public int mPlayingIndex = 0;
	private static final int DEFAULT_REFRESHINTERVAL = 5000; // 默认为5秒
	private static final int MSG_WHAT_BANNER_LOOP = 1;
	
	public enum AnimationType {
		ANIMATION_PUSHUP,
		ANIMATION_PUSHLEFT,
		ANIMATION_FADE,
		ANIMATION_HYPERSPACE,
	}
	
		
	public enum OfferBannerStyle{
		BLUE,
		BROWN,
		ORANGE,
		PINK
	}
	
	
	/**
	 * Number of apps asked for in each requestAppInfo() call.
	 */
	private int mPageSize = 10;

	/**
	 * Delay in milliseconds between slides; setRefreshInterval() never lets it fall below 5000.
	 */
	public int mRefreshInterval = DEFAULT_REFRESHINTERVAL;
	/**
	 * Zero means no limit; onMeasure() caps the measured size only when these are positive.
	 */
	private int mMaxWidth = 0;
	private int mMaxHeight = 0;
	/**
	 * Stays REQUEST_ALLAPP unless setRequestType() receives REQUEST_SOFTWARE or REQUEST_GAME.
	 */
	public int mRequestType = DianJinPlatform.REQUEST_ALLAPP;
	public BannerConfig mBannerConfig; 
	
	private HashMap<AnimationType,AnimationSet> mAnimationInMap;
	private HashMap<AnimationType,AnimationSet> mAnimationOutMap;

	public ViewSwitcher mBannersSwitcher;
	
	// 通知刷新UI
	private Handler mHandler = new OfferBannerHandler(this);
	// 轮播是否在进行：stopPlay() 之后，请求中的下一页回来时不再接着轮播
	public boolean mPlaying = false;
	// onDetachedFromWindow() 注销了广播，再次挂上窗口时要重新注册
	private boolean mDetached = false;

	/**
	 * 构造方法
	 */
	public OfferBanner(Context context) {
		// Passes a null config, which keeps the default BannerConfig, and through the next
		// constructor a request type of -1, which leaves REQUEST_ALLAPP.
		this(context, DEFAULT_REFRESHINTERVAL, AnimationType.ANIMATION_PUSHUP, null);
	}

	/**
	 * 代码定义刷新间隔
	 * @param context		        上下文
	 * @param refreshinterval 	    刷新间隔
	 * @param animationType 	    切换动画方式
	 * @param colorConfig	 	    banner颜色包
	 */
	public OfferBanner(Context context, int refreshinterval,AnimationType animationType,BannerConfig colorConfig) {
		this(context,refreshinterval,animationType,colorConfig,-1);
	}
	
	/**
	 * 代码定义刷新间隔
	 * @param context		        上下文
	 * @param refreshinterval 	    刷新间隔
	 * @param animationType 	    切换动画方式
	 * @param colorConfig	 	    banner颜色包
	 * @param requesttype           banner查询应用类型
	 */
	public OfferBanner(Context context, int refreshinterval,AnimationType animationType,BannerConfig colorConfig,int requesttype) {
		super(context);
		// initMembers() must come first because it creates the default config and the switcher;
		// the config must be set before initView() builds the BannerViews from its style.
		initMembers();
		setColorConfig(colorConfig);
		setRefreshInterval(refreshinterval);
		setRequestType(requesttype);
		initView();
		setAnimationType(animationType);
	}

	/**
	 * XML文件里定义属性（自定义属性）
	 * @param context		        上下文
	 * @param attrs 	            属性集
	 */
	public OfferBanner(Context context, AttributeSet attrs) {
		super(context, attrs);
		String namespace = getNameSpace(context);
		initMembers();
		// Writes the XML colors into the default config that initMembers() just created, so the
		// order of these two calls matters.
		BannerConfig colorConfig = setupBannerConfig(mBannerConfig, namespace, attrs);
		int refreshinterval = attrs.getAttributeUnsignedIntValue(namespace, "refresh_interval", DEFAULT_REFRESHINTERVAL);
		int animationIndex = attrs.getAttributeIntValue(namespace, "transition", 0);
		// The transition attribute must be 0 to 3, matching the AnimationType order.
		AnimationType animationType = AnimationType.values()[animationIndex];
		int requesttype = attrs.getAttributeUnsignedIntValue(namespace, "request_type", 0);
		setColorConfig(colorConfig);
		setRefreshInterval(refreshinterval);
		setRequestType(requesttype);
		initView();
		setAnimationType(animationType);
	}


	public final AppDownloadBean getAppBean(int requestType) {
		int appPointer = 0;
		// Points at the entry after the playing one: index 3 gives 4, and a negative index gives
		// 0.
		if (mPlayingIndex >= 0) {
			appPointer = mPlayingIndex + 1;
		}
		return DataCache.getList(requestType).get(appPointer);
	}
	
	
	
	/**
	 * 获取横幅背景样式
	 * @param style 样式类别
	 * @return 背景图
	 */
	private Drawable getBackgroundDrawable(OfferBannerStyle style){
		return StyleResources.getDrawable(getContext(), StyleResources.styleMap.get(style));
	}

	private String getNameSpace(Context context) {
		// Custom attributes are looked up in the host app's own resource namespace.
		String schemaPrefix = "http://schemas.android.com/apk/res/";
		return schemaPrefix + context.getPackageName();
	}
	

	private void initBannerInAnimation() {
		mAnimationInMap.put(AnimationType.ANIMATION_FADE,BannerAnimations.fadeIn(getContext()));
		mAnimationInMap.put(AnimationType.ANIMATION_HYPERSPACE,BannerAnimations.hyperspaceIn(getContext()));
		mAnimationInMap.put(AnimationType.ANIMATION_PUSHLEFT,BannerAnimations.pushLeftIn(getContext()));
		mAnimationInMap.put(AnimationType.ANIMATION_PUSHUP,BannerAnimations.pushUpIn(getContext()));
	}

	private void initBannerOutAnimation() {
		mAnimationOutMap.put(AnimationType.ANIMATION_FADE,BannerAnimations.fadeOut(getContext()));
		mAnimationOutMap.put(AnimationType.ANIMATION_HYPERSPACE,BannerAnimations.hyperspaceOut(getContext()));
		mAnimationOutMap.put(AnimationType.ANIMATION_PUSHLEFT,BannerAnimations.pushLeftOut(getContext()));
		mAnimationOutMap.put(AnimationType.ANIMATION_PUSHUP,BannerAnimations.pushUpOut(getContext()));
	}

	private void initMembers() {
		mBannerConfig = new BannerConfig();
		mAnimationInMap = new HashMap<AnimationType,AnimationSet>();		
		mAnimationOutMap = new HashMap<AnimationType,AnimationSet>();
		mBannersSwitcher = new ViewSwitcher(getContext());
		initBannerInAnimation();
		initBannerOutAnimation();
	}

	private void initView() {
		initialize();
		attachBanners();
	}

	private BannerConfig setupBannerConfig(BannerConfig bannerConfig,
			String namespace,
			AttributeSet attrs	
			) {
		int backgroundColor = attrs.getAttributeUnsignedIntValue(namespace,
				"background_color", BannerConfig.DEFAULT_BACKGROUND_COLOR);
		int nameColor = attrs.getAttributeUnsignedIntValue(namespace,
				"name_color", BannerConfig.DEFAULT_APP_NAME_COLOR);
		int detailColor = attrs.getAttributeUnsignedIntValue(namespace,
				"content_color", BannerConfig.DEFAULT_APP_DETAIL_COLOR);
		int rewardColor = attrs.getAttributeUnsignedIntValue(namespace,
				 "tips_color", BannerConfig.DEFAULT_REWARD_TIP_COLOR);
		int styleType = attrs.getAttributeIntValue(namespace,"banner_style", 0);
		int overlayColor = attrs.getAttributeUnsignedIntValue(namespace,
				"overlay_color", BannerConfig.DEFAULT_OVERLAY_COLOR);
		bannerConfig.setOverlayColor(overlayColor);
		bannerConfig.setBackgroundColor(backgroundColor);
		bannerConfig.setNameColor(nameColor);
		bannerConfig.setDetailColor(detailColor);
		bannerConfig.setRewardColor(rewardColor);
		// The attribute defaults to 0, so BLUE is applied unless the XML sets -1 explicitly.
		if(styleType != -1){
			bannerConfig.setBannerStyle(OfferBannerStyle.values()[styleType]);
		}
		return bannerConfig;
	}

	private BannerView setupBannerView(BannerView bannerView,
							BannerConfig colorConfig) {
		bannerView.setLayoutParams(new LinearLayout.LayoutParams(new RelativeLayout.LayoutParams(
							RelativeLayout.LayoutParams.MATCH_PARENT,
							RelativeLayout.LayoutParams.WRAP_CONTENT)));
		bannerView.setBackgroundColor(colorConfig.getBackgroundColor());
		// When a style is set, its drawable replaces the plain background color set just above.
		if(colorConfig.getBannerStyle() != null){
			bannerView.setBackgroundDrawable(getBackgroundDrawable(colorConfig.getBannerStyle()));
		}
		return bannerView;
	}

	/**
	 * 显示应用下载的信息
	 * @param appInfo 应用信息
	 */
	public final void showDownLoadInfo(AppDownloadBean appInfo) {
		// Only the view currently shown is updated; the other view in the switcher keeps its
		// previous content.
		BannerView bannerView = (BannerView)mBannersSwitcher.getCurrentView();
		bannerView.mDownloadBar.setTotalFileSize(appInfo.getSize());
		bannerView.mReward.setTextColor(Color.WHITE);
		bannerView.mReward.setText(appInfo.getRewardTip("激活获得"));
		ImageLoader.getInstance(getContext(), "dianjin_default_img.png").load(appInfo.getIconUrl(),bannerView.mLogo);
		bannerView.setupDownloadInfo(appInfo);
		registerShowView(bannerView);
	}

	
	/**
	 * 设置切换动画样式
	 * @param animationType  动画效果样式切换
	 */
	private void setAnimationType(AnimationType animationType){
		mBannersSwitcher.setInAnimation(mAnimationInMap.get(animationType));
		mBannersSwitcher.setOutAnimation(mAnimationOutMap.get(animationType));
	}
	/**
	 * 自定义颜色属性
	 * @param colorconfig     banner颜色包
	 */
	private void setColorConfig(BannerConfig colorconfig){
		if(colorconfig != null){
			mBannerConfig = colorconfig;
		}
	}
	
	/**
	 * 设置刷新间隔
	 * @param refreshinterval 		banner刷新间隔
	 */
	private void setRefreshInterval(int refreshinterval){
		// Clamps to at least five seconds: 3000 becomes 5000, while 8000 stays 8000.
		mRefreshInterval = refreshinterval < 5000 ? 5000 : refreshinterval;

	}
	
	/**
	 * 设置查询banner请求类型
	 * @param requesttype 		banner查询请求类型
	 */
	private void setRequestType(int requesttype){
		// Any other value, such as the -1 from the shorter constructor, keeps REQUEST_ALLAPP.
		if(requesttype == DianJinPlatform.REQUEST_SOFTWARE || requesttype == DianJinPlatform.REQUEST_GAME){
			mRequestType = requesttype;
		}
		
	}

	
	private void initialize() {
		this.setHorizontalScrollBarEnabled(false);
		this.setVerticalScrollBarEnabled(false);
		IntentFilter intentFilter = new IntentFilter();
		intentFilter.addAction(Intent.ACTION_USER_PRESENT);
		// The host package name serves as a custom action, so AppInstallStatus.packageName must
		// already be set when a banner is built.
		intentFilter.addAction(AppInstallStatus.packageName);
		getContext().registerReceiver(receiver, intentFilter);
	}

	private void attachBanners() {
		// Both views share one click listener and the 70dp height applies to the switcher that
		// holds them.
		int bannerheight = DensityUtils.dip2px(getContext(), 70.0F);
		this.setDescendantFocusability(FOCUS_AFTER_DESCENDANTS);
		LinearLayout.LayoutParams linearlayoutparams = new LinearLayout.LayoutParams(
						new RelativeLayout.LayoutParams(
							RelativeLayout.LayoutParams.MATCH_PARENT,
							RelativeLayout.LayoutParams.WRAP_CONTENT));
		mBannersSwitcher.setLayoutParams(linearlayoutparams);
		
		OfferBannerClickListener listener = new OfferBannerClickListener(this);
		
		BannerView bannerView1 = new BannerView(getContext(),mBannerConfig.getBannerStyle(),listener);
		BannerView bannerView2 = new BannerView(getContext(),mBannerConfig.getBannerStyle(),listener);
		bannerView1 = setupBannerView(bannerView1, mBannerConfig);
		bannerView2 = setupBannerView(bannerView2, mBannerConfig);
		mBannersSwitcher.addView(bannerView1);
		mBannersSwitcher.addView(bannerView2);
		
		RelativeLayout.LayoutParams relativelayoutparams = new RelativeLayout.LayoutParams(
						RelativeLayout.LayoutParams.MATCH_PARENT ,
                        bannerheight);
		addView(mBannersSwitcher, relativelayoutparams);
	}

	
	private final BroadcastReceiver receiver = new OfferBannerReceiver(this);

	/**
	 * 执行轮播操作
	 * @param delaytime  轮播时间延时
	 */
	public final void playDelayed(int delaytime) {
		mPlaying = true;
		// Removing first keeps at most one loop message pending, so repeated calls restart the
		// timer instead of stacking slides.
		mHandler.removeMessages(MSG_WHAT_BANNER_LOOP);
		mHandler.sendEmptyMessageDelayed(MSG_WHAT_BANNER_LOOP, delaytime);
	}
	
	public final void registerShowView(BannerView showview) {
		// Both the view and its download bar are unregistered before they are registered again, so
		// redisplaying the same view does not add duplicate listeners.
		if (!TextUtils.isEmpty(showview.getAppInfo().getDownloadUrl())) {
			// The activity class name is the key that onDetachedFromWindow() passes to
			// unregister().
			String activityName = getContext().getClass().getName();
			DownloadReceiver.getInstance().unregister(showview);
			DownloadReceiver.getInstance().unregister(showview.mDownloadBar);
			DownloadReceiver.getInstance().register(showview, showview.getAppInfo().getDownloadUrl(), activityName);
			DownloadReceiver.getInstance().register(showview.mDownloadBar, showview.getAppInfo().getDownloadUrl(), activityName);
		} else {
			Logger.error(TAG, "registerShowView bannerView.url is null");
		}
	}
	
	/**
	 * 请求应用安装信息
	 */
	public final void requestAppInfo(){
		int startIndex = 0;
		
		// Resumes after the playing item: index 0 starts at 0, index 4 starts at 5, and index -1
		// also starts at 0.
		if (mPlayingIndex != 0) {
			startIndex = mPlayingIndex + 1;
		}else {
			startIndex = mPlayingIndex;
		}

		AppListRequester.request(startIndex, mPageSize, mRequestType, new AppInfoResultListener(this));
	}

	public final void stopPlay() {
		mPlaying = false;
		mHandler.removeMessages(MSG_WHAT_BANNER_LOOP);
	}

	@Override
	protected void onDetachedFromWindow() {
		super.onDetachedFromWindow();
		// Clears every download listener this activity registered and the broadcast receiver;
		// mDetached tells onAttachedToWindow() to register the receiver again.
		DownloadReceiver.getInstance().unregister(getContext().getClass().getName());
		getContext().unregisterReceiver(receiver);
		mDetached = true;
		stopPlay();
	}

	@Override
	protected void onAttachedToWindow() {
		super.onAttachedToWindow();
		// Only re-registers after a detach, because the constructor already registered the
		// receiver on first attach.
		if (mDetached) {
			mDetached = false;
			initialize();
		}
	}
	
	@Override
	protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
		int widthSize = MeasureSpec.getSize(widthMeasureSpec);
		int heightSize = MeasureSpec.getSize(heightMeasureSpec);
		// A positive limit turns a larger size into AT_MOST that limit: a max width of 480 with
		// 720 offered measures with AT_MOST 480.
		widthMeasureSpec = mMaxWidth > 0 && widthSize > mMaxWidth ? MeasureSpec.makeMeasureSpec(mMaxWidth, MeasureSpec.AT_MOST) : widthMeasureSpec;
		heightMeasureSpec = mMaxHeight > 0 && heightSize > mMaxHeight ? MeasureSpec.makeMeasureSpec(mMaxHeight, MeasureSpec.AT_MOST) : heightMeasureSpec;
		super.onMeasure(widthMeasureSpec, heightMeasureSpec);
	}
	
	@Override
	protected void onWindowVisibilityChanged(int visibility) {
		super.onWindowVisibilityChanged(visibility);
		// When visible, install state is refreshed and the current view rebound; looping stops if
		// that app is downloading or the window is hidden, and otherwise restarts with no delay.
		boolean shouldStop = visibility != VISIBLE;
		if(!shouldStop){
			InstallStateRefresher.refresh();
			BannerView bannerView = (BannerView)mBannersSwitcher.getCurrentView();
			AppDownloadBean appdownload = bannerView.getAppInfo();		
			if(appdownload != null){
				bannerView.setBannerInfo(appdownload,mBannerConfig);
				shouldStop = appdownload.getAppInstallState() == AppInstallStatus.Status.APP_DOWNLOADING;
			}
		}
		if (shouldStop){
			stopPlay();
		}else{
			playDelayed(0);
		} 
	}

	public void setMaxHeight(int maxHeight) {
		mMaxHeight = maxHeight;
	}

	public void setMaxWidth(int maxWidth) {
		mMaxWidth = maxWidth;
	}


    
}
