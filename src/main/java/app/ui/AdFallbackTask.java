/*
 * A once-per-second watchdog for an ad request: each run adds one to the holder's elapsed-second
 * count and reposts itself while the count is within the timeout. Once the count passes the
 * timeout and the ad is not yet marked failed, it resets the holder's ad state and plays content
 * through the fallback path.
 */
package app.ui;

import app.tasks.Utilities;

public class AdFallbackTask implements Runnable {

    public final PlayerHolder host;

    public AdFallbackTask(PlayerHolder host) {
        this.host = host;
    }

    @Override
    public void run() {
        host.secondsSinceRequest += 1;

        Utilities.debugLog();

        // With a timeout of 5, the sixth run sees 6 > 5 and takes this branch, which never
        // reposts, so the loop ends here.
        if (host.secondsSinceRequest > host.adTimeoutSeconds) {
            if (!host.adFailed) {
                host.allowPlay = false;

                Utilities.debugLog();

                host.adFailed = false;
                host.canRetry = false;
                host.secondsSinceRequest = 0;
                host.currentIndex = 0;

                if (host.pendingLoad && host.pendingRequestCount > 0)
                    host.pendingRequestCount -= 1;

                host.playFallback(false);
            }
        } else {
            if (host.timeoutHandler != null)
                host.timeoutHandler.postDelayed(this, 1000);
        }
    }
}
