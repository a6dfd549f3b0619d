/*
 * Stand-in for FinestWebView's listener, which no registry serves: told of the page events of the WebView
 * that FinestWebView (stubs/) shows.
 */
package com.thefinestartist.finestwebview.listeners;

public interface WebViewListener {

    void onPageStarted(String url);

    void onPageFinished(String url);
}
