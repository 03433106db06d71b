package app.tasks;

import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.webkit.WebView;

/**
 * Steps the web dialog's page back on the main thread.
 */
public class BackHandler extends Handler {
    public final WebView webView;

    public BackHandler(WebView webView) {
        // Main looper, so goBack runs on the UI thread whichever thread sends.
        super(Looper.getMainLooper());
        this.webView = webView;
    }

    @Override
    public void handleMessage(Message msg) {
        webView.goBack();
    }
}
