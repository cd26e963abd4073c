/*
 * Drives the banner, interstitial and interstitial video bridges against the ad stub, whose loads
 * answer only when the main looper runs. Each test therefore calls a Java* show, idles, and then
 * checks a view's visibility or the listener lines in the log. assertOneRetry cuts the network and
 * counts load lines across three shows.
 */
package com.cocos.game;

import static org.junit.Assert.assertEquals;

import android.view.View;
import android.view.ViewGroup;
import android.widget.RelativeLayout;

import org.junit.Test;

public class OfficialAdsTest extends AdTestBase {

    @Test
    public void bannerShowsAtTheBottomOnceLoadedAndHides() {
        AppActivity activity = launch();
        BannerView.JavaBannerAdShow();
        View banner = newestBanner(activity);
        RelativeLayout.LayoutParams params = (RelativeLayout.LayoutParams) banner.getLayoutParams();
        assertEquals(RelativeLayout.TRUE, params.getRules()[RelativeLayout.ALIGN_PARENT_BOTTOM]);
        assertEquals(ViewGroup.LayoutParams.MATCH_PARENT, ((View) banner.getParent()).getLayoutParams().height);
        // The banner stays hidden until the load answers, which waits on the main looper; the idle
        // below delivers onAdReady and shows it.
        assertEquals(View.INVISIBLE, banner.getVisibility());
        idle();
        assertEquals(View.VISIBLE, banner.getVisibility());
        BannerView.JavaBannerAdHide();
        assertEquals(View.INVISIBLE, banner.getVisibility());
        // Two shows before one idle bring onAdReady only to 2, one of them from the first show,
        // and the container keeps one banner, so a show replaces the banner that came before.
        BannerView.JavaBannerAdShow();
        BannerView.JavaBannerAdShow();
        idle();
        assertEquals(2, count("JS Banner", "onAdReady"));
        assertEquals(1, ((ViewGroup) newestBanner(activity).getParent()).getChildCount());
    }

    @Test
    public void interstitialShowsWhenReady() {
        launch();
        InterstitialView.JavaInterstitialShow();
        assertEquals(0, count("JS InterstitialView", "onAdShow"));
        idle();
        assertEquals(1, count("JS InterstitialView", "onAdShow"));
    }

    @Test
    public void interstitialVideoShowsWhenReady() {
        launch();
        InterstitialVideoView.JavaInterstitialShow();
        idle();
        assertEquals(1, count("JS InterstitialVideo", "onAdShow"));
        assertEquals(1, count("JS InterstitialVideo", "onVideoPlayComplete"));
    }

    /**
     * A failed load is retried once and not twice; the next show clears the flag; a retry that
     * loads shows the ad.
     */
    private void assertOneRetry(Runnable show, String tag, String load, String retry, Runnable assertShown) {
        cutNetwork();
        show.run();
        idle();
        // With no network, one show logs the load twice: the first load and its one retry.
        assertEquals(2, count(tag, load));
        show.run();
        idle();
        // The total is 4, not 3, because the second show cleared the retry flag, so it again gets
        // a load and one retry.
        assertEquals(4, count(tag, load));
        show.run();
        // Runs tasks one at a time until the third retry is logged, then brings the network back
        // before that retry's load answers, so the total is 6 and the ad shows.
        runUntil(tag, retry, 3);
        restoreNetwork();
        idle();
        assertEquals(6, count(tag, load));
        assertShown.run();
    }

    @Test
    public void bannerRetriesOnce() {
        AppActivity activity = launch();
        assertOneRetry(BannerView::JavaBannerAdShow, "JS Banner", "initAd", "再次显示banenr",
                () -> assertEquals(View.VISIBLE, newestBanner(activity).getVisibility()));
    }

    @Test
    public void interstitialRetriesOnce() {
        launch();
        assertOneRetry(InterstitialView::JavaInterstitialShow, "JS InterstitialView", "initData: 显示插屏广告", "再次显示插屏广告",
                () -> assertEquals(1, count("JS InterstitialView", "onAdShow")));
    }

    @Test
    public void interstitialVideoRetriesOnce() {
        launch();
        assertOneRetry(InterstitialVideoView::JavaInterstitialShow, "JS InterstitialVideo", "load插屏广告", "再次显示插屏视频",
                () -> assertEquals(1, count("JS InterstitialVideo", "onAdShow")));
    }
}
