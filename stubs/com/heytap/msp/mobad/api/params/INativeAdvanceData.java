// Stand-in for the phone maker's ad SDK (no registry serves it): a delivered advance ad.
package com.heytap.msp.mobad.api.params;

import android.content.Context;
import android.view.View;

import com.heytap.msp.mobad.api.listener.INativeAdvanceInteractListener;

import java.util.List;

public interface INativeAdvanceData {
    boolean isAdValid();

    List<INativeAdFile> getImgFiles();

    INativeAdFile getLogoFile();

    void setInteractListener(INativeAdvanceInteractListener listener);

    /** A tap on any of clickViews calls the listener's onClick(); once bound, onShow() is called. */
    void bindToView(Context context, NativeAdvanceContainer container, List<View> clickViews);
}
