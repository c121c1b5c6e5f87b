/*
 * Shows one native ad at a time over an activity's window, placed by one of four layout styles,
 * and reports its request, failure, exposure and click events with adId and adFrom. loadAd stores
 * the parameters, tears down the previous ad, inflates the ad view and the tips view, and starts
 * the SDK request. On success the first ad item is kept and showAd is posted to the main thread.
 * showAd attaches the views to the decor view, binds the image, close and click handlers, and
 * reports the exposure. A click removes the ad; a close touch rejected by CommUtils.isClickValid
 * removes it and reloads it one minute later with the stored parameters.
 */
package com.telsara.boot.ad.nativeAd;

import android.app.Activity;
import android.os.Handler;
import android.os.Looper;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;

import com.event.report.AdEventReportUtils;
import com.event.report.behavior.ActualTimeEventReportUtils;
import com.telsara.boot.ad.utils.CommUtils;
import com.telsara.boot.ad.utils.DensityTool;
import com.telsara.boot.ad.utils.LogUtils;
import com.heytap.msp.mobad.api.ad.NativeAd;
import com.heytap.msp.mobad.api.listener.INativeAdListener;
import com.heytap.msp.mobad.api.params.INativeAdData;
import com.heytap.msp.mobad.api.params.NativeAdError;
import com.paradyme.roomrampage.R;
import com.xyz.network.task.TaskManager;
import com.xyz.network.task.Worker;

import java.lang.ref.WeakReference;
import java.util.List;

import org.trade.saturn.stark.core.base.Const;
import org.trade.saturn.stark.nativead.api.NVNativeImageView;

public class IconNativeManager {
    private static final String TAG = "IconNativeManager";
    //保存广告参数，方便1分钟后再次拉取广告
    private String adId, adFrom;
    private int showType;//样式type
    private float alpha;
    /**
     * SDK ad object of the current request; destroy releases it and sets it to null.
     */
    private NativeAd mNativeAd;
    /**
     * Created once in getInstance with double-checked locking; volatile so other threads see a
     * fully built instance.
     */
    private static volatile IconNativeManager mInstance;
    // handler作为成员变量，也可以在主线程中处理message
    private final Handler mHandler = new Handler(Looper.getMainLooper());
    /**
     * Ad layout inflated by initView; destroy drops it only while it is attached.
     */
    private View mAdContentView;
    private ImageView imClose;
    /**
     * Activity from the latest loadAd, held weakly; all view work first checks that it is still
     * reachable.
     */
    private WeakReference<Activity> mRef;
    private NVNativeImageView imPhoto;
    /**
     * First item of the latest successful response, read by showAd and by the click handlers.
     */
    private INativeAdData mINativeAdData;
    private LinearLayout moreContainer;//广告标题 内容
    /**
     * Button inside the tips view; a click on it is reported as an ad click.
     */
    private ImageView iv_speed;


    /**
     * 样式，用来区分当前的广告展示的地方1
     */
    public static final int SHOW_TYPE_ONE = 1;

    /**
     * 样式，用来区分当前的广告展示的地方2
     */
    public static final int SHOW_TYPE_TWO = 2;

    /**
     * 样式，用来区分当前的广告展示的地方3
     */
    public static final int SHOW_TYPE_THREE = 3;

    /**
     * 样式，用来区分当前的广告展示的地方4
     */
    public static final int SHOW_TYPE_FOUR = 4;


    private IconNativeManager() {

    }

    public static IconNativeManager getInstance() {
        if (mInstance == null) {
            synchronized (IconNativeManager.class) {
                if (mInstance == null) {
                    mInstance = new IconNativeManager();
                }
            }
        }
        return mInstance;
    }

    /**
     * Inflates a fresh ad layout on every call, replacing the previous view references; does
     * nothing once the activity is gone.
     */
    private void initView() {
        if (mRef != null && mRef.get() != null) {
            mAdContentView = View.inflate(mRef.get(), R.layout.aap_native_icoc_layout, null);
            imPhoto = mAdContentView.findViewById(R.id.im_ad_des_photo);
            imClose = mAdContentView.findViewById(R.id.im_native_close);

        }
    }

    /**
     * Inflates only when no tips view is held, so a detached tips view kept by destroy is reused.
     */
    private void initTipsView() {
        if (mRef != null && mRef.get() != null) {
            if (moreContainer == null) {
                moreContainer = (LinearLayout) LayoutInflater.from(mRef.get()).inflate(R.layout.aap_native_title_tips, null);
                iv_speed = moreContainer.findViewById(R.id.iv_speed);
            }
        }
    }

    /**
     * 加载原生广告 按showType添加到对应位置
     *
     * @param activity 上下文
     * @param adId     广告ID
     */
    public void loadAd(Activity activity, String adId, String adFrom, int showType, float alpha) {
        // Fields are stored first because the delayed reload reads them, and destroy does not
        // touch them.
        mRef = new WeakReference<>(activity);
        this.adFrom = adFrom;
        this.adId = adId;//保存广告参数，方便再次拉取广告
        this.showType = showType;
        this.alpha = alpha;
        // Must run before initView: initView overwrites mAdContentView, so calling it first would
        // leave the previous attached view in the window with no reference left to remove it.
        destroy();//先清空
        initTipsView();//生成tipsView内容
        initView();//生成样式View
        mNativeAd = new NativeAd(mRef.get(), adId, new INativeAdListener() {
            @Override
            public void onAdSuccess(List<INativeAdData> list) {
                // success
                LogUtils.e(Const.getTag(IconNativeManager.class), "onAdSuccess=" + (list == null ? 0 : list.size()));
                // Only the first item is used; the success event is reported even when the list is
                // null or empty.
                if (list != null && list.size() > 0) {
                    mINativeAdData = list.get(0);
                    if (mINativeAdData != null) {
                        // Posting moves showAd onto the main thread; if destroy runs before it
                        // executes, the post is removed and nothing is shown.
                        mHandler.post(() -> showAd(alpha));
                    }
                }
                AdEventReportUtils.requestSuccessNativeAd(adId, adFrom);
            }

            @Override
            public void onAdFailed(NativeAdError errorCode) {
                // 错误原因
                LogUtils.e(Const.getTag(IconNativeManager.class), "onAdFailed=" + errorCode.code + "&&" + errorCode.msg);
                // The report message is the error's toString; if that is empty, a fixed notice
                // text replaces it.
                String s = errorCode.toString();
                if (CommUtils.isEmptyStr(s)) {//上游没有返回错误信息
                    s = "上游没有返回广告错误信息";
                }
                AdEventReportUtils.requestFailNativeAd(adId, adFrom, s);
            }


            @Override
            public void onAdError(NativeAdError iAdError, INativeAdData nativeAdData) {
                // Errors that come with ad data are reported as request failures, the same way as
                // onAdFailed.
                LogUtils.e(Const.getTag(IconNativeManager.class), "onAdError=" + iAdError.code + "&&" + iAdError.msg);
                String s = iAdError.toString();
                if (CommUtils.isEmptyStr(s)) {//上游没有返回错误信息
                    s = "上游没有返回广告错误信息";
                }
                AdEventReportUtils.requestFailNativeAd(adId, adFrom, s);
            }
        });
        // The start event is reported before loadAd so it precedes any success or failure reported
        // from the listener.
        AdEventReportUtils.requestStartNativeAd(adId, adFrom);
        mNativeAd.loadAd();

    }

    private void showAd(float alpha) {

        // The view may be gone after destroy, the activity collected, or the ad no longer valid;
        // in each case nothing is shown or reported.
        if (mAdContentView == null) {
            return;
        }
        if (mRef == null || mRef.get() == null) {
            return;
        }

        if (mINativeAdData == null || !mINativeAdData.isAdValid()) {
            return;
        }

        // Attaches the sized ad view first, then the tips view, which only appears for style four.
        setMainView();


        setTipsView();
        // 设置广告主图
        if (imPhoto != null) {
            // Shows the first image URL; with no images or an empty URL the view gets a fixed
            // string and the default drawable instead.
            if (mINativeAdData.getImgFiles() != null && mINativeAdData.getImgFiles().size() > 0) {


                String url = mINativeAdData.getImgFiles().get(0).getUrl();
                if (!TextUtils.isEmpty(url)) {
                    imPhoto.setImage(url, R.drawable.aap_ad_default);
                } else {
                    LogUtils.e(TAG, "showAd url 广告数据对象为空了！");
                    imPhoto.setImage("sssss", R.drawable.aap_ad_default);
                }
            } else {
                LogUtils.e(TAG, "showAd nativeAdvanceAd.getImgFiles() 广告数据对象为空了！");
                imPhoto.setImage("sssss", R.drawable.aap_ad_default);
            }
            // A photo click reports the click, forwards it to the SDK with the clicked view, then
            // removes the ad; no reload is scheduled.
            imPhoto.setOnClickListener(view -> {
                AdEventReportUtils.adClickNativeAd(adId, adFrom);
                mINativeAdData.onAdClick(imPhoto);
                destroy();
            });
            // The alpha from loadAd applies to the main image only.
            imPhoto.setAlpha(alpha);
        }


        if (imClose != null) {
            // A touch rejected by CommUtils.isClickValid is consumed, removes the ad and schedules
            // a reload; an accepted touch returns false so it is not consumed here.
            imClose.setOnTouchListener(new View.OnTouchListener() {
                @Override
                public boolean onTouch(View v, MotionEvent motionEvent) {
                    if (!CommUtils.isClickValid()) {
                        LogUtils.e(TAG, "adClose：无效 不往上传 下载广告");
                        // destroy must run before the reload is scheduled, because it clears every
                        // pending callback on mHandler.
                        destroy();
                        delayTimeShowBanner();
                        return true;
                    }
                    LogUtils.e(TAG, "adClose：有效 往上传关闭广告");

                    return false;
                }
            });


        }

        // Same as the photo click plus a behavioral click event; the tips view holding this button
        // is only attached to the window in style four.
        if (iv_speed != null) {
            iv_speed.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    AdEventReportUtils.adClickNativeAd(adId, adFrom);
                    ActualTimeEventReportUtils.behavioralAdClickedEvent();
                    mINativeAdData.onAdClick(iv_speed);
                    destroy();
                }
            });
        }
        // 上报广告曝光
        AdEventReportUtils.adExposedNativeAd(adId, adFrom);
        // The SDK is given the main ad view after the exposure event has been reported.
        mINativeAdData.onAdShow(mAdContentView);
    }

    /**
     * Sizes are fractions of the screen size from DensityTool; for style one with a screen height
     * of 1000 px the view is 376 px wide and 776 px tall, left-aligned, 50 px from the top.
     */
    private void setMainView() {
        FrameLayout decorView = (FrameLayout) mRef.get().getWindow().getDecorView();
        int screenHeight = DensityTool.getScresHeight(mRef.get());
        int screenWidth = DensityTool.getScressWidth(mRef.get());
        if (mAdContentView == null) {
            initView();
        }
        // Detaches the view from any earlier parent, since addView rejects a child that already
        // has one.
        ViewGroup parentView = (ViewGroup) mAdContentView.getParent();
        if (parentView != null) {
            parentView.removeView(mAdContentView);
        }

        // Any other showType leaves the view detached, while showAd still binds the handlers and
        // reports exposure.
        switch (showType) {
            case SHOW_TYPE_ONE://中间垂靠左

                int width1 = (int) (screenHeight * 0.376F);
                int height1 = (int) (screenHeight * 0.776F);
                FrameLayout.LayoutParams layoutParams = new FrameLayout.LayoutParams(width1, height1);
                layoutParams.gravity = Gravity.LEFT;
                layoutParams.setMargins(0, 50, 0, 0);
                decorView.addView(mAdContentView, layoutParams);
                break;
            case SHOW_TYPE_TWO:// 右下角

                // Width comes from screen width and height from screen height: a 2000 x 1000 px
                // screen gives 452 x 426 px in the bottom-right corner, 50 px from the right edge.
                int width2 = (int) (screenWidth * 0.226F);
                int height2 = (int) (screenHeight * 0.426F);
                FrameLayout.LayoutParams layoutParams2 = new FrameLayout.LayoutParams(width2, height2);
                layoutParams2.gravity = Gravity.RIGHT | Gravity.BOTTOM;
                layoutParams2.setMargins(0, 0, 50, 0);
                decorView.addView(mAdContentView, layoutParams2);
                break;
            case SHOW_TYPE_THREE://居中

                // Centered; a 2000 x 1000 px screen gives 652 x 626 px, with a 60 px right margin.
                int width3 = (int) (screenWidth * 0.326F);
                int height3 = (int) (screenHeight * 0.626F);
                FrameLayout.LayoutParams layoutParams3 = new FrameLayout.LayoutParams(width3, height3);
                layoutParams3.gravity = Gravity.CENTER;
                layoutParams3.setMargins(0, 0, 60, 0);
                decorView.addView(mAdContentView, layoutParams3);
                break;
            case SHOW_TYPE_FOUR:// 靠左

                // Square, with both sides 0.376 of the screen height (376 px for a height of 1000
                // px), 60 px from the left edge.
                int width4 = (int) (screenHeight * 0.376F);
                FrameLayout.LayoutParams layoutParams4 = new FrameLayout.LayoutParams(width4, width4);
                layoutParams4.gravity = Gravity.LEFT;
                layoutParams4.setMargins(60, 0, 0, 0);
                decorView.addView(mAdContentView, layoutParams4);
                break;
        }
    }

    /**
     * Any attached tips view is detached first, and for styles other than four it is not added
     * back.
     */
    private void setTipsView() {
        if (mRef == null || mRef.get() == null) {
            return;
        }
        FrameLayout decorView = (FrameLayout) mRef.get().getWindow().getDecorView();
        if (moreContainer != null && moreContainer.getParent() != null) {
            ((ViewGroup) moreContainer.getParent()).removeView(moreContainer);
        }
        // Recreated when destroy has dropped it; if the activity is gone it stays null and the
        // method returns.
        if (moreContainer == null) {//生成tipsView
            initTipsView();
        }
        if (moreContainer == null) {
            return;
        }
        if (showType == SHOW_TYPE_FOUR) {// tipsView放在右下角
            FrameLayout.LayoutParams layoutParams = new FrameLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
            layoutParams.gravity = Gravity.RIGHT | Gravity.BOTTOM;
            // Placed 20 px from the right and 120 px from the bottom.
            layoutParams.setMargins(0, 0, 20, 120);
            decorView.addView(moreContainer, layoutParams);
        }

    }

    /**
     * 销毁广告
     */
    public void destroy() {
        // Clears queued showAd posts and any pending reload.
        mHandler.removeCallbacksAndMessages(null);
        // Any exception during teardown is printed and swallowed, so the click and close handlers
        // that call destroy carry on.
        try {
            if (mNativeAd != null) {
                mNativeAd.destroyAd();
                mNativeAd = null;
            }
            // Views are only nulled while attached; a detached tips view is kept for reuse by
            // initTipsView.
            if (mAdContentView != null && mAdContentView.getParent() != null) {
                ((ViewGroup) mAdContentView.getParent()).removeView(mAdContentView);
                mAdContentView = null;
            }
            if (moreContainer != null && moreContainer.getParent() != null) {
                ((ViewGroup) moreContainer.getParent()).removeView(moreContainer);
                moreContainer = null;
            }
        } catch (Exception e) {
            e.printStackTrace();
        }

    }


    /**
     * A TaskManager worker posts the reload on the main handler with a delay of 1 * 60 * 1000 =
     * 60000 ms; it repeats loadAd with the stored fields and is skipped if the activity has been
     * collected.
     */
    private void delayTimeShowBanner() {
        TaskManager.getInstance().run(new Worker() {
            @Override
            public void work() {
                mHandler.postDelayed(() -> {
                    // 向主线程丢了一个Runnable，1分钟后重新加载
                    Activity activity = mRef.get();
                    if (activity != null) {
                        loadAd(activity, adId, adFrom, showType, alpha);
                    }
                }, 1 * 60 * 1000);
            }
        });
    }

}
