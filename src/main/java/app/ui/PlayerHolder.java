package app.ui;

import android.os.Handler;
import android.os.Looper;
import android.view.ViewGroup;

import com.dorridex.FitYou.GlobalObject;
import com.dorridex.FitYou.MediaPlayerActivity;
import com.google.ads.interactivemedia.v3.api.AdDisplayContainer;
import com.google.ads.interactivemedia.v3.api.AdErrorEvent;
import com.google.ads.interactivemedia.v3.api.AdsLoader;
import com.google.ads.interactivemedia.v3.api.AdsRequest;
import com.google.ads.interactivemedia.v3.api.ImaSdkFactory;

import app.data2.MediaItem;
import app.data2.Record;
import app.tasks.Utilities;
import c.f.b.a.z;

/**
 * The ad controller of the player. An ad break asks the providers of GlobalObject.adTags in
 * their order through the ad SDK; each answer is reported. When no provider fills the break, or
 * the watchdog (AdFallbackTask) sees no answer within adTimeoutSeconds seconds, the content goes on.
 */
public class PlayerHolder implements AdErrorEvent.AdErrorListener {

    /**
     * Each new PlayerHolder replaces the previous one here. The field is set at the end of the
     * constructor.
     */
    public static PlayerHolder instance = null;

    public final MediaPlayerActivity activity;
    /** the content player */
    public z contentPlayer;
    public ImaSdkFactory sdkFactory;
    public AdsLoader adsLoader;

    public MediaItem item = null;
    public boolean midRoll = false;
    public String transactionId = "";

    public boolean adPlaying = false;
    public boolean adFailed = false;
    public boolean allowPlay = false;
    public boolean canRetry = false;
    public boolean pendingLoad = false;
    /** seconds since the last ad request, and the limit the watchdog waits for an answer */
    public int secondsSinceRequest = 0;
    public int adTimeoutSeconds = 8;
    /** the provider asked, in GlobalObject.adTags */
    public int currentIndex = 0;
    /** ad requests not answered yet */
    public int pendingRequestCount = 0;
    public Handler timeoutHandler = null;

    public PlayerHolder(MediaPlayerActivity activity, z contentPlayer, ViewGroup adContainer) {
        this.activity = activity;
        this.contentPlayer = contentPlayer;

        sdkFactory = ImaSdkFactory.getInstance();
        AdDisplayContainer container = sdkFactory.createAdDisplayContainer();
        container.setAdContainer(adContainer);
        adsLoader = sdkFactory.createAdsLoader(activity, new AdSettings(this), container);
        // Load errors for every request of this loader arrive at onAdError.
        adsLoader.addAdErrorListener(this);

        instance = this;
    }

    public static PlayerHolder getInstance() {
        return instance;
    }

    /**
     * Starts an ad break for item, asking the first provider.
     */
    public void playAd(MediaItem item, boolean midRoll, String transactionId) {
        this.item = item;
        this.midRoll = midRoll;
        this.transactionId = transactionId;
        adPlaying = true;
        allowPlay = true;
        canRetry = true;
        // Every break starts again with the first provider in GlobalObject.adTags.
        currentIndex = 0;

        requestAd();

        timeoutHandler = new Handler(Looper.getMainLooper());
        // The watchdog first runs one second after the first request.
        timeoutHandler.postDelayed(new AdFallbackTask(this), 1000);
    }

    public void requestAd() {
        // GlobalObject.adTags must not be empty, or get(0) throws for the first request.
        Record provider = GlobalObject.adTags.get(currentIndex);

        AdsRequest request = sdkFactory.createAdsRequest();
        request.setAdTagUrl(Utilities.replaceAdMacros(provider.url, item));
        request.setContentProgressProvider(new PlayerProgressProvider(this));
        // The provider rides along with the request, so onAdError can tell which one failed and
        // report it.
        request.setUserRequestContext(provider);

        // The state is reset before requestAds, so an answer can only meet the state of this
        // request.
        adFailed = false;
        secondsSinceRequest = 0;
        pendingLoad = true;
        pendingRequestCount += 1;
        adsLoader.requestAds(request);
    }

    @Override
    public void onAdError(AdErrorEvent event) {
        // The count never drops below zero, even for answers to requests it never counted.
        if (pendingRequestCount > 0)
            pendingRequestCount -= 1;
        pendingLoad = pendingRequestCount > 0;

        // An answer that comes after the break was given up is dropped.
        if (!allowPlay)
            return;

        adFailed = true;
        Record provider = (Record) event.getUserRequestContext();
        int providerId = 0;
        try {
            // A provider id that is not a number is reported as 0.
            providerId = Integer.parseInt(provider.id);
        } catch (NumberFormatException e) {
        }
        Utilities.reportAdEvent(item, midRoll, false, false, providerId, transactionId, provider.name, provider.priority, true);

        // This moves on only while retrying is allowed and another provider is left. With three
        // tags, failures at 0 and 1 ask the next provider; a failure at 2 ends the break.
        if (canRetry && currentIndex + 1 < GlobalObject.adTags.size()) {
            currentIndex += 1;
            requestAd();
        } else {
            playFallback(false);
        }
    }

    /**
     * Ends the ad break and goes on with the content; adShown tells that an ad was seen.
     */
    public void playFallback(boolean adShown) {
        // The watchdog is removed first, so it cannot end a break that is already over.
        if (timeoutHandler != null) {
            timeoutHandler.removeCallbacksAndMessages(null);
            timeoutHandler = null;
        }
        adPlaying = false;
        allowPlay = false;
        // lastAdCloseTime is updated only when an ad was actually seen.
        if (adShown)
            MediaPlayerActivity.lastAdCloseTime = System.currentTimeMillis();

        activity.resumeAfterAd();
    }

    /**
     * Drops the ad break in progress (the user paused), leaving the content as the user set it.
     * With resumeContent the content goes on.
     */
    public void resetAds(boolean resumeContent) {
        // Without a break in progress, this changes nothing, not even the content.
        if (!adPlaying)
            return;

        if (timeoutHandler != null) {
            timeoutHandler.removeCallbacksAndMessages(null);
            timeoutHandler = null;
        }
        adPlaying = false;
        allowPlay = false;
        // With retrying off and no play allowed, a late error neither asks another provider nor
        // resumes the content.
        canRetry = false;
        currentIndex = 0;
        MediaPlayerActivity.setAdPlaying(activity, false);

        if (resumeContent)
            activity.resumeAfterAd();
    }
}
