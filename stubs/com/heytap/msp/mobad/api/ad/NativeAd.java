// Stand-in for the phone maker's ad SDK (no registry serves it). No network: loadAd() answers later on the
// main thread, with a failure for an empty ad id, else with one ad whose image url is made from the ad id.
package com.heytap.msp.mobad.api.ad;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.text.TextUtils;
import android.util.Log;
import android.view.View;

import com.heytap.msp.mobad.api.listener.INativeAdListener;
import com.heytap.msp.mobad.api.params.INativeAdData;
import com.heytap.msp.mobad.api.params.INativeAdFile;
import com.heytap.msp.mobad.api.params.NativeAdError;

import java.util.Collections;
import java.util.List;

public class NativeAd {
    private static final String TAG = "NativeAd";
    private static final int ERROR_NO_AD_ID = 1001;
    private final Handler handler = new Handler(Looper.getMainLooper());
    private final String adId;
    private final INativeAdListener listener;
    private boolean valid;

    public NativeAd(Context context, String adId, INativeAdListener listener) {
        this.adId = adId;
        this.listener = listener;
    }

    public void loadAd() {
        handler.post(() -> {
            if (TextUtils.isEmpty(adId)) {
                listener.onAdFailed(new NativeAdError(ERROR_NO_AD_ID, "ad id is empty"));
                return;
            }
            valid = true;
            listener.onAdSuccess(Collections.singletonList(new INativeAdData() {
                @Override
                public boolean isAdValid() {
                    return valid;
                }

                @Override
                public List<INativeAdFile> getImgFiles() {
                    return Collections.singletonList(() -> "stub://" + adId + "/image.png");
                }

                @Override
                public void onAdClick(View view) {
                    Log.i(TAG, "click sent for " + adId);
                }

                @Override
                public void onAdShow(View view) {
                    Log.i(TAG, "exposure sent for " + adId);
                }
            }));
        });
    }

    public void destroyAd() {
        handler.removeCallbacksAndMessages(null);
        valid = false;
    }
}
