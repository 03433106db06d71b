package app.tasks;

import android.view.KeyEvent;
import android.view.View;
import android.webkit.WebView;

/**
 * The back key goes back through the web dialog's page history; on the first page it is left to
 * the dialog, which closes.
 */
public class BackKeyListener implements View.OnKeyListener {
    public final WebView webView;
    public final BackHandler handler;

    public BackKeyListener(WebView webView, BackHandler handler) {
        this.webView = webView;
        this.handler = handler;
    }

    @Override
    public boolean onKey(View v, int keyCode, KeyEvent event) {
        // Only key-down is handled, so one press steps back once; returning true keeps the dialog
        // from closing.
        if (keyCode == KeyEvent.KEYCODE_BACK && event.getAction() == KeyEvent.ACTION_DOWN && webView.canGoBack()) {
            handler.sendEmptyMessage(1);
            return true;
        }
        return false;
    }
}
