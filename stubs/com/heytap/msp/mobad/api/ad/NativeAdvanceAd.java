// Stand-in for the phone maker's ad SDK (no registry serves it). No network: loadAd() answers later on the
// main thread, with a failure for an empty ad id, else with one ad whose image and logo urls are made from the ad id.
package com.heytap.msp.mobad.api.ad;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.text.TextUtils;
import android.view.View;

import com.heytap.msp.mobad.api.listener.INativeAdvanceInteractListener;
import com.heytap.msp.mobad.api.listener.INativeAdvanceLoadListener;
import com.heytap.msp.mobad.api.params.INativeAdFile;
import com.heytap.msp.mobad.api.params.INativeAdvanceData;
import com.heytap.msp.mobad.api.params.NativeAdvanceContainer;

import java.util.Collections;
import java.util.List;

/**
 * loadAd() posts its answer to the main looper, and destroyAd() drops any answer still pending.
 * destroyAd() also clears the shared valid flag, so isAdValid() turns false on ads already
 * delivered.
 */
public class NativeAdvanceAd {
    private static final int ERROR_NO_AD_ID = 1001;
    private final Handler handler = new Handler(Looper.getMainLooper());
    private final String adId;
    private final INativeAdvanceLoadListener listener;
    private boolean valid;

    public NativeAdvanceAd(Context context, String adId, INativeAdvanceLoadListener listener) {
        this.adId = adId;
        this.listener = listener;
    }

    public void loadAd() {
        handler.post(() -> {
            if (TextUtils.isEmpty(adId)) {
                listener.onAdFailed(ERROR_NO_AD_ID, "ad id is empty");
                return;
            }
            valid = true;
            listener.onAdSuccess(Collections.singletonList(new INativeAdvanceData() {
                private INativeAdvanceInteractListener interactListener;

                @Override
                public boolean isAdValid() {
                    return valid;
                }

                @Override
                public List<INativeAdFile> getImgFiles() {
                    return Collections.singletonList(() -> "stub://" + adId + "/image.png");
                }

                @Override
                public INativeAdFile getLogoFile() {
                    return () -> "stub://" + adId + "/logo.png";
                }

                @Override
                public void setInteractListener(INativeAdvanceInteractListener listener) {
                    interactListener = listener;
                }

                @Override
                public void bindToView(Context context, NativeAdvanceContainer container, List<View> clickViews) {
                    for (View view : clickViews) {
                        if (view != null) {
                            view.setOnClickListener(v -> interactListener.onClick());
                        }
                    }
                    interactListener.onShow();
                }
            }));
        });
    }

    public void destroyAd() {
        handler.removeCallbacksAndMessages(null);
        valid = false;
    }
}
