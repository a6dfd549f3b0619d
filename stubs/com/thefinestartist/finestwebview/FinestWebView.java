/*
 * Stand-in for the FinestWebView library, which no registry serves: a small working replacement with only
 * the members MainActivity calls. show(url) shows the url in a WebView as the calling activity's content,
 * with the WebView settings it was given, titleDefault as the activity's title, and each listener told of
 * the WebView's own page events. It has no close icon, menu, url bar or toolbar, and WebSettings has had no
 * app cache since API 33, so the options for those have no effect.
 */
package com.thefinestartist.finestwebview;

import android.app.Activity;
import android.graphics.Bitmap;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;

import com.thefinestartist.finestwebview.listeners.WebViewListener;

import java.util.ArrayList;
import java.util.List;
import java.util.function.Consumer;

public class FinestWebView {

    private final Activity activity;
    private final List<Consumer<WebSettings>> settings = new ArrayList<>();
    private final List<WebViewListener> listeners = new ArrayList<>();
    private String titleDefault;

    public FinestWebView(Activity activity) {
        this.activity = activity;
    }

    public FinestWebView titleDefault(String titleDefault) {
        this.titleDefault = titleDefault;
        return this;
    }

    public FinestWebView webViewBuiltInZoomControls(boolean enabled) {
        settings.add(s -> s.setBuiltInZoomControls(enabled));
        return this;
    }

    public FinestWebView webViewCacheMode(int mode) {
        settings.add(s -> s.setCacheMode(mode));
        return this;
    }

    public FinestWebView webViewAllowFileAccess(boolean allow) {
        settings.add(s -> s.setAllowFileAccess(allow));
        return this;
    }

    public FinestWebView webViewAllowContentAccess(boolean allow) {
        settings.add(s -> s.setAllowContentAccess(allow));
        return this;
    }

    public FinestWebView webViewAllowUniversalAccessFromFileURLs(boolean allow) {
        settings.add(s -> s.setAllowUniversalAccessFromFileURLs(allow));
        return this;
    }

    public FinestWebView webViewAllowFileAccessFromFileURLs(boolean allow) {
        settings.add(s -> s.setAllowFileAccessFromFileURLs(allow));
        return this;
    }

    public FinestWebView addWebViewListener(WebViewListener listener) {
        listeners.add(listener);
        return this;
    }

    public FinestWebView disableIconClose(boolean disable) {
        return this;
    }

    public FinestWebView showUrl(boolean show) {
        return this;
    }

    public FinestWebView webViewAppCachePath(String path) {
        return this;
    }

    public FinestWebView webViewAppCacheEnabled(boolean enabled) {
        return this;
    }

    public FinestWebView showIconClose(boolean show) {
        return this;
    }

    public FinestWebView showIconMenu(boolean show) {
        return this;
    }

    public FinestWebView showMenuShareVia(boolean show) {
        return this;
    }

    public FinestWebView showMenuCopyLink(boolean show) {
        return this;
    }

    public FinestWebView showMenuOpenWith(boolean show) {
        return this;
    }

    public FinestWebView toolbarScrollFlags(int flags) {
        return this;
    }

    public void show(String url) {
        WebView webView = new WebView(activity);
        for (Consumer<WebSettings> setting : settings) {
            setting.accept(webView.getSettings());
        }
        webView.setWebViewClient(new WebViewClient() {
            @Override
            public void onPageStarted(WebView view, String url, Bitmap favicon) {
                for (WebViewListener listener : listeners) {
                    listener.onPageStarted(url);
                }
            }

            @Override
            public void onPageFinished(WebView view, String url) {
                for (WebViewListener listener : listeners) {
                    listener.onPageFinished(url);
                }
            }
        });
        if (titleDefault != null) {
            activity.setTitle(titleDefault);
        }
        activity.setContentView(webView);
        webView.loadUrl(url);
    }
}
