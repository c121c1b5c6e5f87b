/*
 * Robolectric tests that run MainActivity and both native ad managers end to end. They read
 * results from the window's decor view and from messages logged under the event-report tag. Each
 * test starts from an activity that has already run onCreate, with the main looper idled, so both
 * of MainActivity's ads are already attached. Teardown destroys both singleton managers so no ad
 * or queued task carries into the next test. The close-button tests depend on the CommUtils click
 * debounce and on a reload posted from a background thread, which they wait for before moving the
 * fake clock.
 */
package com.telsara.boot.ad.nativeAd;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.os.Looper;
import android.os.SystemClock;
import android.view.Gravity;
import android.view.MotionEvent;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;

import com.paradyme.roomrampage.MainActivity;
import com.paradyme.roomrampage.R;
import com.telsara.boot.ad.utils.CommUtils;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowLog;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowSystemClock;

import java.time.Duration;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class NativeAdTest {
    /**
     * Ad results arrive as tasks posted to the main looper, so nothing appears in the window until
     * this looper is idled.
     */
    private final ShadowLooper looper = shadowOf(Looper.getMainLooper());
    private ActivityController<MainActivity> controller;
    private Activity activity;
    private FrameLayout decor;
    private int height, width;

    @Before
    public void start() {
        // setup() runs create, start, resume and visible, so MainActivity has already requested
        // both ads.
        controller = Robolectric.buildActivity(MainActivity.class).setup();
        activity = controller.get();
        decor = (FrameLayout) activity.getWindow().getDecorView();
        height = activity.getResources().getDisplayMetrics().heightPixels;
        width = activity.getResources().getDisplayMetrics().widthPixels;
        // Runs the posted load results so both ads are attached before each test body starts.
        looper.idle();
    }

    @After
    public void stop() {
        IconNativeManager.getInstance().destroy();
        DiggingNativeAdManage.getInstance().destroy();
    }

    /**
     * Returns the reported events in log order, each as the event name followed by its arguments
     * in brackets, so tests can compare an exact sequence.
     */
    private static List<String> events() {
        List<String> events = new ArrayList<>();
        for (ShadowLog.LogItem item : ShadowLog.getLogsForTag("AdEventReport")) {
            events.add(item.msg);
        }
        return events;
    }

    /**
     * Sends only an ACTION_DOWN at (0, 0) and returns whether the view consumed it. The close
     * tests expect a tap a full second after the last click check to be passed on (false), and a
     * tap inside that second to close the ad (true).
     */
    private static boolean tap(View view) {
        long now = SystemClock.uptimeMillis();
        return view.dispatchTouchEvent(MotionEvent.obtain(now, now, MotionEvent.ACTION_DOWN, 0, 0, 0));
    }

    private static FrameLayout.LayoutParams params(View view) {
        return (FrameLayout.LayoutParams) view.getLayoutParams();
    }

    @Test
    public void startShowsBothAdsAndDestroyRemovesThem() {
        assertNotNull(decor.findViewById(R.id.im_ad_des_photo));
        assertNotNull(decor.findViewById(R.id.native_ad_container));
        // Driving the controller through destroy runs MainActivity.onDestroy; both ad views must
        // then be gone.
        controller.pause().stop().destroy();
        assertNull(decor.findViewById(R.id.im_ad_des_photo));
        assertNull(decor.findViewById(R.id.native_ad_container));
    }

    @Test
    public void iconAdIsPlacedByShowType() {
        // One row per show type, holding width, height, gravity and the left, top, right and
        // bottom margins of the photo's parent. Type one takes both sizes from the screen height:
        // on an 800-pixel-tall screen it is 300 by 620, since (int)(800 * 0.376F) is 300 and
        // (int)(800 * 0.776F) is 620.
        int[][] expected = {
                {(int) (height * 0.376F), (int) (height * 0.776F), Gravity.LEFT, 0, 50, 0, 0},
                {(int) (width * 0.226F), (int) (height * 0.426F), Gravity.RIGHT | Gravity.BOTTOM, 0, 0, 50, 0},
                {(int) (width * 0.326F), (int) (height * 0.626F), Gravity.CENTER, 0, 0, 60, 0},
                {(int) (height * 0.376F), (int) (height * 0.376F), Gravity.LEFT, 60, 0, 0, 0}};
        // The loop and expected[type - 1] hold only while SHOW_TYPE_ONE is 1 and the four
        // constants are consecutive.
        for (int type = IconNativeManager.SHOW_TYPE_ONE; type <= IconNativeManager.SHOW_TYPE_FOUR; type++) {
            // Clears the log so events() sees only this load's three reports.
            ShadowLog.clear();
            IconNativeManager.getInstance().loadAd(activity, "icon", "type" + type, type, 0.5f);
            looper.idle();
            View photo = decor.findViewById(R.id.im_ad_des_photo);
            FrameLayout.LayoutParams lp = params((View) photo.getParent());
            assertArrayEquals(expected[type - 1], new int[]{lp.width, lp.height, lp.gravity,
                    lp.leftMargin, lp.topMargin, lp.rightMargin, lp.bottomMargin});
            assertEquals(0.5f, photo.getAlpha(), 0f);
            // Only show type four is expected to add the iv_speed view.
            assertEquals(type == IconNativeManager.SHOW_TYPE_FOUR, decor.findViewById(R.id.iv_speed) != null);
            String ids = " [icon, type" + type + "]";
            assertEquals(Arrays.asList("requestStartNativeAd" + ids, "requestSuccessNativeAd" + ids,
                    "adExposedNativeAd" + ids), events());
        }
    }

    @Test
    public void iconAdClickReportsAndRemovesTheAd() {
        // performClick runs the click listener without a touch event; the report must carry the
        // ids MainActivity loaded with.
        decor.findViewById(R.id.im_ad_des_photo).performClick();
        assertTrue(events().contains("adClickNativeAd [icon_native, main_icon]"));
        assertNull(decor.findViewById(R.id.im_ad_des_photo));
    }

    @Test
    public void iconAdFastCloseRemovesAndReloadsAMinuteLater() throws InterruptedException {
        assertCloseReloads(R.id.im_native_close, R.id.im_ad_des_photo);
    }

    @Test
    public void diggingAdShownAtGravityAndTopYAndClicked() {
        // These values differ from MainActivity's so the checks can tell this load apart. 0.25f
        // must become a top margin of a quarter of the screen height, for example 320 on a
        // 1280-pixel screen, and 0.5f the subject image's alpha.
        DiggingNativeAdManage.getInstance().loadDiggingNativeAd(activity, "dig", "test",
                R.layout.aap_native_digging_layout, 0.25f, Gravity.END, 0.5f);
        looper.idle();
        FrameLayout.LayoutParams lp = params(decor.findViewById(R.id.native_ad_container));
        assertEquals(Gravity.END, lp.gravity);
        assertEquals((int) (height * 0.25f), lp.topMargin);
        ImageView subject = decor.findViewById(R.id.iv_ad_subject);
        assertEquals(0.5f, subject.getAlpha(), 0f);
        assertNotNull(subject.getDrawable());
        assertTrue(events().contains("adExposedNativeAd [dig, test]"));
        decor.findViewById(R.id.ad_click_btn).performClick();
        assertTrue(events().contains("adClickNativeAd [dig, test]"));
        assertNull(decor.findViewById(R.id.native_ad_container));
    }

    @Test
    public void diggingAdFastCloseRemovesAndReloadsAMinuteLater() throws InterruptedException {
        assertCloseReloads(R.id.ad_close, R.id.native_ad_container);
    }

    private void assertCloseReloads(int closeId, int adViewId) throws InterruptedException {
        CommUtils.isClickValid(); // a fresh interval, whatever the earlier tests tapped
        // After a full second, the first tap below counts as a slow one and is passed on. The
        // second tap comes at the same clock time, falls inside the interval, and is the one
        // expected to close the ad.
        ShadowSystemClock.advanceBy(Duration.ofSeconds(1));
        View close = decor.findViewById(closeId);
        assertFalse(tap(close));
        assertTrue(tap(close));
        assertNull(decor.findViewById(adViewId));
        // Without this wait, idleFor could move the clock past the minute before the reload is
        // queued, and the ad would never come back.
        awaitReloadPosted();
        // At 59 seconds the ad must still be absent; the last second reaches the 60-second delay
        // that awaitReloadPosted waits for.
        looper.idleFor(Duration.ofSeconds(59));
        assertNull(decor.findViewById(adViewId));
        looper.idleFor(Duration.ofSeconds(1));
        assertNotNull(decor.findViewById(adViewId));
    }

    private void awaitReloadPosted() throws InterruptedException {
        // the reload is posted from the task runner's thread
        long reloadAt = SystemClock.uptimeMillis() + 60_000;
        // Polls every 10 ms until the latest task on the main looper is due at least a minute
        // ahead. It gives up after 500 tries, about 5 seconds, without failing, so the assertions
        // after it report the problem instead.
        for (int i = 0; i < 500 && looper.getLastScheduledTaskTime().toMillis() < reloadAt; i++) {
            Thread.sleep(10);
        }
    }

    @Test
    public void diggingReloadIsCancelledWhenTheActivityIsDestroyed() throws InterruptedException {
        // Sets the last click time to now, so the immediate tap below falls inside the interval
        // and closes the digging ad.
        CommUtils.isClickValid();
        assertTrue(tap(decor.findViewById(R.id.ad_close)));
        awaitReloadPosted();
        controller.pause().stop().destroy();
        ShadowLog.clear();
        // A full minute passes the reload's due time, so any event logged here would mean destroy
        // left it queued.
        looper.idleFor(Duration.ofMinutes(1));
        assertEquals(Arrays.asList(), events());
    }

    @Test
    public void emptyAdIdReportsFailureAndAddsNothing() {
        // An empty ad id must fail through both managers. The icon path reports the error object's
        // toString, while the digging path reports only the plain message, hence the two reason
        // formats below.
        IconNativeManager.getInstance().loadAd(activity, "", "icon", IconNativeManager.SHOW_TYPE_ONE, 1f);
        DiggingNativeAdManage.getInstance().loadDiggingNativeAd(activity, "", "dig",
                R.layout.aap_native_digging_layout, 0f, Gravity.TOP, 1f);
        looper.idle();
        assertNull(decor.findViewById(R.id.im_ad_des_photo));
        assertNull(decor.findViewById(R.id.native_ad_container));
        assertTrue(events().contains("requestFailNativeAd [, icon, NativeAdError{code=1001, msg=ad id is empty}]"));
        assertTrue(events().contains("requestFailNativeAd [, dig, ad id is empty]"));
    }

    @Test
    public void clickIntervalAndEmptyStr() {
        // Resets the interval start to now, so the next call, with no time passed, is rejected.
        CommUtils.isClickValid();
        assertFalse(CommUtils.isClickValid());
        // At 999 ms the call is still short, and because it also moves the start, one more second
        // is needed before the check passes.
        ShadowSystemClock.advanceBy(Duration.ofMillis(999));
        assertFalse(CommUtils.isClickValid());
        ShadowSystemClock.advanceBy(Duration.ofSeconds(1));
        assertTrue(CommUtils.isClickValid());
        assertTrue(CommUtils.isEmptyStr(null));
        assertTrue(CommUtils.isEmptyStr(""));
        assertFalse(CommUtils.isEmptyStr("ad"));
    }
}
