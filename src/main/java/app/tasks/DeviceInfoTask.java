package app.tasks;

import android.content.ContentResolver;
import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.AsyncTask;
import android.provider.Settings;
import android.util.DisplayMetrics;

import com.dorridex.FitYou.GlobalObject;

import java.net.Inet4Address;
import java.net.InetAddress;
import java.net.NetworkInterface;
import java.util.Collections;

/**
 * Collects the device values that fill the ad tag macros (Utilities.replaceAdMacros): advertising
 * id and its tracking flag, user agent, screen size, IP address, OS, domain and connection type.
 */
public class DeviceInfoTask extends AsyncTask<Object, Object, Object> {
    public final Context context;

    public DeviceInfoTask(Context context) {
        // The application context keeps the task from holding an activity while it runs.
        this.context = context.getApplicationContext();
    }

    @Override
    public Object doInBackground(Object... args) {
        try {
            ContentResolver resolver = context.getContentResolver();
            String advertisingId = Settings.Secure.getString(resolver, "advertising_id");
            // A missing id becomes "", so the ad macros never get null.
            GlobalObject.adsTrackingId = advertisingId == null ? "" : advertisingId;
            // "limit_ad_tracking" 1 means the user opted out of interest-based ads
            GlobalObject.adsTrackingEnabled = Settings.Secure.getInt(resolver, "limit_ad_tracking", 0) == 0;
            // Empty when the system property is unset.
            GlobalObject.adsUserAgent = System.getProperty("http.agent", "");

            DisplayMetrics metrics = context.getResources().getDisplayMetrics();
            GlobalObject.playerWidth = String.valueOf(metrics.widthPixels);
            GlobalObject.playerHeight = String.valueOf(metrics.heightPixels);

            GlobalObject.deviceOs = "Android";
            GlobalObject.domain = context.getPackageName();

            ConnectivityManager cm = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
            NetworkInfo info = cm == null ? null : cm.getActiveNetworkInfo();
            // No connectivity service or no active network gives "".
            GlobalObject.connectionType = info == null ? "" : info.getTypeName();

            for (NetworkInterface networkInterface : Collections.list(NetworkInterface.getNetworkInterfaces())) {
                for (InetAddress address : Collections.list(networkInterface.getInetAddresses())) {
                    if (!address.isLoopbackAddress() && address instanceof Inet4Address) {
                        GlobalObject.ipAddress = address.getHostAddress();
                        // The first non-loopback IPv4 address of any interface wins; with none,
                        // ipAddress keeps its previous value.
                        return null;
                    }
                }
            }
        } catch (Exception e) {
            // Any failure stops the collection where it happened; values set before it stay.
            Utilities.debugLog();
        }
        return null;
    }
}
