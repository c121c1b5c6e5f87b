// Stand-in for the phone maker's ad SDK (no registry serves it): a delivered native ad.
package com.heytap.msp.mobad.api.params;

import android.view.View;

import java.util.List;

public interface INativeAdData {
    boolean isAdValid();

    List<INativeAdFile> getImgFiles();

    /** Logs the click that the SDK would send. */
    void onAdClick(View view);

    /** Logs the exposure that the SDK would send. */
    void onAdShow(View view);
}
