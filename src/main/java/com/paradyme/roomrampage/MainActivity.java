/*
 * Loads two native ads when the activity is created, an icon ad and a digging ad, each through its
 * own singleton manager. Both managers are destroyed before the activity finishes being destroyed.
 */
package com.paradyme.roomrampage;

import android.app.Activity;
import android.os.Bundle;
import android.view.Gravity;

import com.telsara.boot.ad.nativeAd.DiggingNativeAdManage;
import com.telsara.boot.ad.nativeAd.IconNativeManager;

public class MainActivity extends Activity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The second and third arguments come back as the ad id and source in every reported
        // event, for example "adClickNativeAd [icon_native, main_icon]".
        IconNativeManager.getInstance().loadAd(this, "icon_native", "main_icon", IconNativeManager.SHOW_TYPE_TWO, 1f);
        DiggingNativeAdManage.getInstance().loadDiggingNativeAd(this, "digging_native", "main_digging",
                R.layout.aap_native_digging_layout, 0.15f, Gravity.CENTER_HORIZONTAL, 1f);
    }

    @Override
    protected void onDestroy() {
        // The managers are singletons that outlive this activity, so they must be told here; the
        // tests expect this to take both ads out of the window and to cancel a queued reload.
        IconNativeManager.getInstance().destroy();
        DiggingNativeAdManage.getInstance().destroy();
        super.onDestroy();
    }
}
