package app.ui;

import android.graphics.Bitmap;
import android.webkit.WebResourceError;
import android.webkit.WebResourceRequest;
import android.webkit.WebView;
import android.webkit.WebViewClient;

import app.tasks.LoadingDialog;

/**
 * Shows the loading dialog while a page of the web dialog loads.
 */
public class DialogWebViewClient extends WebViewClient {
    public final LoadingDialog progress;

    public DialogWebViewClient(LoadingDialog progress) {
        this.progress = progress;
    }

    @Override
    public void onPageStarted(WebView view, String url, Bitmap favicon) {
        // This may run for every page and redirect. Showing a dialog that is already showing
        // leaves it as it is.
        progress.show();
    }

    @Override
    public void onPageFinished(WebView view, String url) {
        progress.dismiss();
    }

    /**
     * This overload is called for failed sub-resources as well as the main page, so an error can
     * close the spinner while the page still loads.
     */
    @Override
    public void onReceivedError(WebView view, WebResourceRequest request, WebResourceError error) {
        progress.dismiss();
    }
}
