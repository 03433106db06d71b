package testsupport;

import android.os.AsyncTask;
import android.os.Looper;
import android.provider.Settings;

import androidx.test.platform.app.InstrumentationRegistry;

import okhttp3.tls.HandshakeCertificates;
import okhttp3.tls.HeldCertificate;

import org.junit.rules.ExternalResource;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.shadows.util.DataSource;

import java.io.File;
import java.io.FileOutputStream;
import java.io.OutputStream;
import java.security.KeyStore;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;
import java.util.concurrent.ThreadPoolExecutor;

import server.StandInServer;

import static org.robolectric.Shadows.shadowOf;

/**
 * Runs the server stand-in (stubs/server) in-process for a Robolectric test: the app reaches it
 * through the JVM proxy settings, and trusts the certificate made here for its https hosts. Before
 * each test the server's state is reset, the data file's videos are registered with
 * ShadowMediaPlayer, ANDROID_ID is set and touch mode is off (a TV).
 */
public class StandInServerRule extends ExternalResource {

    /** The device's ANDROID_ID (the app's deviceId), set before each test. */
    public static final String DEVICE_ID = "5f2c1d0e9a8b7c6d";

    private static StandInServer server;
    private static HandshakeCertificates tls;

    @Override
    protected void before() throws Exception {
        // The certificate, server and trust store are made once per JVM and shared by every later
        // test. The trust store properties must be set before the default SSLContext is first
        // made, because JSSE reads them only then.
        if (server == null) {
            HeldCertificate certificate = new HeldCertificate.Builder()
                    .addSubjectAlternativeName("api.recipes.example")
                    .addSubjectAlternativeName("stats.recipes.example").build();
            tls = new HandshakeCertificates.Builder().heldCertificate(certificate).build();
            server = StandInServer.fromDataFile();
            server.start(tls.sslContext());
            KeyStore trusted = KeyStore.getInstance("PKCS12");
            // A KeyStore must be loaded before entries can be set; null loads an empty one.
            trusted.load(null, null);
            trusted.setCertificateEntry("stand-in", certificate.certificate());
            File file = File.createTempFile("stand-in", ".p12");
            file.deleteOnExit();
            try (OutputStream out = new FileOutputStream(file)) {
                trusted.store(out, "stand-in".toCharArray());
            }
            System.setProperty("javax.net.ssl.trustStore", file.getPath());
            System.setProperty("javax.net.ssl.trustStorePassword", "stand-in");
        }
        // Set before every test, because serve() points them at another server for one test; this
        // points them back at the shared one.
        System.setProperty("http.proxyHost", "127.0.0.1");
        System.setProperty("http.proxyPort", String.valueOf(server.port()));
        System.setProperty("https.proxyHost", "127.0.0.1");
        System.setProperty("https.proxyPort", String.valueOf(server.tunnelPort()));
        // Clears requests and state left by earlier tests.
        server.reset();
        // a TV has no touch screen: windows give the first focusable view focus, as on the device
        InstrumentationRegistry.getInstrumentation().setInTouchMode(false);
        Settings.Secure.putString(RuntimeEnvironment.getApplication().getContentResolver(), Settings.Secure.ANDROID_ID, DEVICE_ID);
        for (Map.Entry<String, Integer> media : server.media().entrySet()) {
            // The data gives seconds and ShadowMediaPlayer wants milliseconds, with a 100 ms
            // preparation delay: 90 becomes 90000 ms.
            ShadowMediaPlayer.addMediaInfo(DataSource.toDataSource(media.getKey()),
                    new ShadowMediaPlayer.MediaInfo(media.getValue() * 1000, 100));
        }
    }

    /** Starts another stand-in, serving the given data with the same certificate, and points the app at it for this test. */
    public static StandInServer serve(String dataJson) throws Exception {
        StandInServer other = new StandInServer(dataJson);
        // Needs before() to have run, or tls is null. state(), requests() and requested() still
        // report the shared server, not this one.
        System.setProperty("http.proxyPort", String.valueOf(other.start(tls.sslContext())));
        System.setProperty("https.proxyPort", String.valueOf(other.tunnelPort()));
        return other;
    }

    public StandInServer state() {
        return server;
    }

    public List<String> requests() {
        return server.requests();
    }

    public List<String> requests(String part) {
        List<String> found = new ArrayList<String>();
        for (String request : server.requests()) {
            if (request.contains(part)) {
                found.add(request);
            }
        }
        return found;
    }

    public boolean requested(String part) {
        return !requests(part).isEmpty();
    }

    /**
     * Runs the main looper and waits for the app's background loads until no AsyncTask runs, the
     * server has had no request in flight and no new request for a few rounds (at most about 10 s).
     */
    public static void settle() {
        ShadowLooper looper = shadowOf(Looper.getMainLooper());
        ThreadPoolExecutor tasks = (ThreadPoolExecutor) AsyncTask.THREAD_POOL_EXECUTOR;
        int quiet = 0;
        // Starting at -1 means the first round never counts as quiet.
        int seen = -1;
        // At most 500 rounds of 20 ms sleep, about 10 s. It stops earlier after 5 idle rounds in a
        // row, about 100 ms.
        for (int round = 0; round < 500 && quiet < 5; round++) {
            looper.idle();
            try {
                Thread.sleep(20);
            } catch (InterruptedException e) {
                // Keeps the interrupt flag for the caller and stops waiting.
                Thread.currentThread().interrupt();
                return;
            }
            // The server is null when settle() runs in a JVM where no rule has started it.
            int count = server == null ? 0 : server.requests().size();
            boolean idle = (server == null || server.inFlight() == 0) && count == seen && looper.isIdle()
                    && tasks.getActiveCount() == 0 && tasks.getQueue().isEmpty();
            quiet = idle ? quiet + 1 : 0;
            seen = count;
        }
        // Runs whatever was posted to the main looper during the last sleep.
        looper.idle();
    }
}
