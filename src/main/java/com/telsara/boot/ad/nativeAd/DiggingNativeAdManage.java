/*
 * Keeps one native advance ad on screen for the whole process. loadDiggingNativeAd stores its
 * placement parameters, tears down any previous ad and view, and asks the SDK for ads. On success
 * the first item is inflated from adLayout and attached to the activity's decor view at a top
 * offset of topY times the screen height. Request, success, failure, exposure and click events are
 * each reported with adId and adFrom. A close touch that CommUtils.isClickValid rejects removes
 * the ad and, one minute later on the main thread, reloads it with the stored parameters if the
 * activity is still reachable.
 */
package com.telsara.boot.ad.nativeAd;

import android.app.Activity;
import android.os.Handler;
import android.os.Looper;
import android.text.TextUtils;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;

import com.event.report.AdEventReportUtils;
import com.event.report.behavior.ActualTimeEventReportUtils;
import com.telsara.boot.ad.utils.CommUtils;
import com.telsara.boot.ad.utils.DensityTool;
import com.telsara.boot.ad.utils.LogUtils;
import com.heytap.msp.mobad.api.ad.NativeAdvanceAd;
import com.heytap.msp.mobad.api.listener.INativeAdvanceInteractListener;
import com.heytap.msp.mobad.api.listener.INativeAdvanceLoadListener;
import com.heytap.msp.mobad.api.params.INativeAdvanceData;
import com.heytap.msp.mobad.api.params.NativeAdvanceContainer;
import com.paradyme.roomrampage.R;
import com.xyz.network.task.TaskManager;
import com.xyz.network.task.Worker;

import java.lang.ref.WeakReference;
import java.util.ArrayList;
import java.util.List;

import org.trade.saturn.stark.nativead.api.NVNativeImageView;

public class DiggingNativeAdManage {
    private static final String TAG = "DiggingNativeAdManage";
    private NativeAdvanceAd mNativeAdvanceAd;
    /**
     * Created lazily by getInstance with double-checked locking; volatile so other threads see a
     * fully built instance.
     */
    private static volatile DiggingNativeAdManage mInstance;
    //保存广告参数，方便1分钟后再次拉取广告
    private String adId, adFrom;
    private int adLayout;
    private float topY, alpha;
    private int gravity;
    /**
     * Held weakly so the delayed reload does not keep a finished activity reachable; the reload is
     * skipped once it has been collected.
     */
    private WeakReference<Activity> mActivity;
    // handler作为成员变量，也可以在主线程中处理message
    private final Handler mHandler = new Handler(Looper.getMainLooper());
    /**
     * Inflated ad layout currently attached to the decor view, or null; replaced on each showAd
     * and dropped by destroy.
     */
    private View convertView;

    private DiggingNativeAdManage() {

    }

    public static DiggingNativeAdManage getInstance() {
        if (mInstance == null) {
            synchronized (DiggingNativeAdManage.class) {
                if (mInstance == null) {
                    mInstance = new DiggingNativeAdManage();
                }
            }
        }
        return mInstance;
    }


    /**
     * 加载原生广告 按gravity和topY添加到界面上
     *
     * @param activity 上下文
     * @param adId     广告ID
     */
    public void loadDiggingNativeAd(Activity activity, String adId, String adFrom, int adLayout, float topY, int gravity, float alpha) {
        // Runs before the fields are overwritten so the previous SDK ad, its view and any queued
        // reload are gone before a new request starts.
        destroy();//先清空
        this.mActivity = new WeakReference<>(activity);
        this.adId = adId;
        this.adFrom = adFrom;
        this.adLayout = adLayout;
        this.topY = topY;
        this.gravity = gravity;
        this.alpha = alpha;

        mNativeAdvanceAd = new NativeAdvanceAd(activity, adId, new INativeAdvanceLoadListener() {
            @Override
            public void onAdSuccess(List<INativeAdvanceData> list) {
                LogUtils.e(TAG, "onAdSuccess");
                // Only the first item is shown; a null or empty list, or a null first item, shows
                // nothing, yet the success event below is still reported.
                if (list == null || list.size() <= 0) {
                    LogUtils.e(TAG, "onAdSuccess list 广告数据对象为空了！");
                } else {
                    INativeAdvanceData nativeAdvanceData = list.get(0);
                    if (nativeAdvanceData == null) {
                        LogUtils.e(TAG, "onAdSuccess iNativeAdvanceData 广告数据对象为空了！");
                    } else {
                        // Uses the arguments captured by this listener rather than the fields, so
                        // a later load with other parameters does not change how this response is
                        // laid out.
                        showAd(activity, adLayout, topY, gravity, alpha, nativeAdvanceData);
                    }
                }
                AdEventReportUtils.requestSuccessNativeAd(adId, adFrom);
            }

            @Override
            public void onAdFailed(int i, String s) {
                LogUtils.e(TAG, "onAdFailed：errorCode:" + i + ">>>>>>errMsg：" + s);
                AdEventReportUtils.requestFailNativeAd(adId, adFrom, s);
            }

        });
        LogUtils.e(TAG, "startLoad");
        AdEventReportUtils.requestStartNativeAd(adId, adFrom);
        // The start event is reported before loadAd so it precedes any success or failure reported
        // from the listener.
        mNativeAdvanceAd.loadAd();
    }

    /**
     * 销毁广告
     */
    public void destroy() {
        // Passing null removes every pending callback on mHandler, including a reload queued by
        // delayTimeShowBanner.
        mHandler.removeCallbacksAndMessages(null);
        if (mNativeAdvanceAd != null) {
            mNativeAdvanceAd.destroyAd();
            mNativeAdvanceAd = null;
        }
        // The view is only cleared while attached; an unattached view stays referenced until the
        // next showAd replaces it.
        if (convertView != null && convertView.getParent() != null) {
            ((ViewGroup) convertView.getParent()).removeView(convertView);
            convertView = null;
        }
    }

    private void showAd(Activity activity, int adLayout, float topY, int gravity, float alpha, INativeAdvanceData nativeAdvanceData) {
        // The activity comes from the load call; without it there is no window to attach to.
        if (activity == null) return;
        FrameLayout decorView = (FrameLayout) activity.getWindow().getDecorView();
        // Detaches a layout left from an earlier response so only one ad layout sits in the
        // window.
        if (convertView != null && convertView.getParent() != null) {
            ((ViewGroup) convertView.getParent()).removeView(convertView);
            convertView = null;
        }

        convertView = View.inflate(activity, adLayout, null);

        // 添加到容器
        int topMargin = (int) (DensityTool.getScresHeight(activity) * topY);
        FrameLayout.LayoutParams layoutParams = new FrameLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        layoutParams.gravity = gravity;
        layoutParams.setMargins(0, topMargin, 0, 0);
        decorView.addView(convertView, layoutParams);

        // The layout is already attached here; binding below only happens while the SDK ad object
        // still exists and the data reports itself valid.
        if (null == mNativeAdvanceAd || null == nativeAdvanceData || null == convertView || !nativeAdvanceData.isAdValid()) {
            return;
        }

        NVNativeImageView nvNativeImageView = convertView.findViewById(R.id.iv_ad_subject);
        if (nvNativeImageView != null) {
            // Shows the first image URL; with no images or an empty URL the view gets a fixed
            // string and the default drawable instead.
            if (nativeAdvanceData.getImgFiles() != null && nativeAdvanceData.getImgFiles().size() > 0) {

                String url = nativeAdvanceData.getImgFiles().get(0).getUrl();
                if (!TextUtils.isEmpty(url)) {
                    nvNativeImageView.setImage(url, R.drawable.aap_ad_default);
                } else {
                    LogUtils.e(TAG, "showAd url 广告数据对象为空了！");
                    nvNativeImageView.setImage("sssss", R.drawable.aap_ad_default);
                }
            } else {
                LogUtils.e(TAG, "showAd nativeAdvanceAd.getImgFiles() 广告数据对象为空了！");
                nvNativeImageView.setImage("sssss", R.drawable.aap_ad_default);
            }
            // The alpha from the load call applies to the main image only.
            nvNativeImageView.setAlpha(alpha);
        }

        // 广告Logo
        if (nativeAdvanceData.getLogoFile() != null) {
            String logoUrl = nativeAdvanceData.getLogoFile().getUrl();
            NVNativeImageView logoView = convertView.findViewById(R.id.iv_ad_label);
            if (logoView != null) {
                logoView.setImage(logoUrl);
            }
        }

        ImageView adClose = convertView.findViewById(R.id.ad_close);
        if (adClose != null) {
            // A touch rejected by CommUtils.isClickValid is consumed, removes the ad and schedules
            // a reload; an accepted touch returns false so it is not consumed here.
            adClose.setOnTouchListener(new View.OnTouchListener() {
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
        // Click and error both call destroy, so the ad leaves the screen without an automatic
        // reload; only the close path schedules one.
        nativeAdvanceData.setInteractListener(new INativeAdvanceInteractListener() {
            @Override
            public void onShow() {
                LogUtils.e(TAG, "onShow");
                AdEventReportUtils.adExposedNativeAd(adId, adFrom);
            }

            @Override
            public void onClick() {
                LogUtils.e(TAG, "onClick");
                destroy();
                AdEventReportUtils.adClickNativeAd(adId, adFrom);
                ActualTimeEventReportUtils.behavioralAdClickedEvent();
            }

            @Override
            public void onError(int i, String s) {
                LogUtils.e(TAG, "ErrorCode：" + i + "ErrorMsg：" + s);
                destroy();
                AdEventReportUtils.requestFailNativeAd(adId, adFrom, s);
            }
        });

        // These four views become clickable through bindToView; findViewById gives null for any id
        // absent from adLayout, and such nulls are still added to the list.
        NativeAdvanceContainer container = convertView.findViewById(R.id.native_ad_container);
        List<View> clickViews = new ArrayList<>();
        clickViews.add(convertView.findViewById(R.id.ad_click_btn));
        clickViews.add(convertView.findViewById(R.id.iv_ad_subject));
        clickViews.add(convertView.findViewById(R.id.iv_ad_label));
        clickViews.add(convertView.findViewById(R.id.ad_desc));
        nativeAdvanceData.bindToView(activity, container, clickViews);
    }

    /**
     * The worker only posts to the main-thread handler with a delay of 1 * 60 * 1000 = 60000 ms;
     * the reload reuses the stored fields, repeating the last loadDiggingNativeAd call.
     */
    private void delayTimeShowBanner() {
        TaskManager.getInstance().run(new Worker() {
            @Override
            public void work() {
                mHandler.postDelayed(() -> {
                    // 向主线程丢了一个Runnable，1分钟后重新加载
                    Activity activity = mActivity.get();
                    // If the activity has been collected, nothing is reloaded and no further retry
                    // is scheduled.
                    if (activity != null) {
                        loadDiggingNativeAd(activity, adId, adFrom, adLayout, topY, gravity, alpha);
                    }
                }, 1 * 60 * 1000);
            }
        });
    }

}
