/*
 * Shows the page named by the "extra.url" intent extra in a full-screen WebView with close, back
 * and forward buttons. The WebViewClient keeps http, https and scheme-less links inside the
 * WebView and hands every other scheme to whichever app resolves an ACTION_VIEW intent. After each
 * page finishes, it shows or hides the back and forward buttons to match the WebView history.
 * Downloads are not saved: the download URL is opened in a Custom Tab and finishOnResume is set,
 * so the activity closes itself when the user comes back.
 */
package com.ad.adcaffe.adview.customtabs;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.KeyEvent;
import android.view.View;
import android.view.WindowManager;
import android.webkit.DownloadListener;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;

import androidx.appcompat.widget.AppCompatImageView;
import androidx.browser.customtabs.CustomTabsIntent;

import com.lannotix.ads.CustomTabsHelper;

import net.vallara.ads.R;

public class WebviewActivity extends Activity {

    public WebView webView;
    /**
     * Set to this in onCreate; DownloadStarter uses it as the Context for the Custom Tab.
     */
    public Activity activity;
    public AppCompatImageView closeButton, backButton, forwardButton;
    /**
     * Set by DownloadStarter after the Custom Tab is launched, and read by onResume, so returning
     * from the tab closes this activity.
     */
    public boolean finishOnResume = false;

    public WebViewClient webViewClient = new WebViewClient()  {
        @Override
        public void onPageFinished(WebView view, String url) {
            // History only changes once a page has loaded, so button visibility is recomputed
            // here; INVISIBLE rather than GONE keeps each button's place in the layout.
            if (webView.canGoBack()) {
                backButton.setVisibility(View.VISIBLE);
            }else {
                backButton.setVisibility(View.INVISIBLE);
            }
            if (webView.canGoForward()) {
                forwardButton.setVisibility(View.VISIBLE);
            } else {
                forwardButton.setVisibility(View.INVISIBLE);
            }
            super.onPageFinished(view, url);
        }

        @Override
        public boolean shouldOverrideUrlLoading(WebView view, String url) {
            Context context = view.getContext();
            try {
                String scheme = Uri.parse(url).getScheme();
                // Returning false lets the WebView load the URL itself, while a link such as
                // "tel:..." falls through to an external intent.
                if (TextUtils.isEmpty(scheme) || scheme.equals("http") || scheme.equals("https")) {
                    return false;
                }
                Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse(url));
                // The intent is started through the application context, not an activity, so
                // FLAG_ACTIVITY_NEW_TASK is required.
                intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                // If no app handles the scheme, nothing is started, but true is still returned, so
                // the WebView does not try to load that URL either.
                if (intent.resolveActivity(context.getPackageManager()) != null) {
                    context.getApplicationContext().startActivity(intent);
                }
                return true;
            } catch (Throwable t) {
                t.printStackTrace();
            }
            return false;
        }
    };

    /**
     * Opens the download URL in a Custom Tab instead of downloading it; the same slide animations
     * are used when the tab opens and when it closes.
     */
    public class DownloadStarter implements DownloadListener {
        @Override
        public void onDownloadStart(String url, String userAgent, String contentDisposition, String mimetype, long contentLength) {
            Uri uri = Uri.parse(url);
            CustomTabsIntent.Builder builder = new CustomTabsIntent.Builder();
            builder.setStartAnimations(activity, R.anim.slide_in_right, R.anim.slide_out_left);
            builder.setExitAnimations(activity, R.anim.slide_in_right, R.anim.slide_out_left);
            CustomTabsIntent intent = builder.build();
            String packageName = CustomTabsHelper.findPackageName(activity);
            // When CustomTabsHelper returns a package, the tab is pinned to it; otherwise
            // launchUrl leaves the choice of browser to the system.
            if (packageName != null && packageName.length() > 0) {
                intent.intent.setPackage(packageName);
            }
            intent.launchUrl(activity, uri);
            finishOnResume = true;
        }
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_webview);

        getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN, WindowManager.LayoutParams.FLAG_FULLSCREEN);
        activity = this;

        closeButton = (AppCompatImageView) findViewById(R.id.webview_activity_close_button);
        closeButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
        Intent intent = getIntent();
        String url = intent.getStringExtra("extra.url");
        webView = (WebView) findViewById(R.id.webview);
        webView.setWebViewClient(webViewClient);
        WebSettings settings = webView.getSettings();
        // setMixedContentMode exists only from API 21; compatibility mode lets an https page load
        // some http resources.
        if (android.os.Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            settings.setMixedContentMode(WebSettings.MIXED_CONTENT_COMPATIBILITY_MODE);
        }
        settings.setDomStorageEnabled(true);
        settings.setJavaScriptEnabled(true);
        settings.setPluginState(WebSettings.PluginState.ON);
        settings.setJavaScriptCanOpenWindowsAutomatically(true);
        webView.setDownloadListener(new DownloadStarter());
        webView.loadUrl(url);

        backButton = (AppCompatImageView) findViewById(R.id.webview_activity_back_button);
        // Both navigation buttons start hidden and are only revealed by onPageFinished.
        backButton.setVisibility(View.INVISIBLE);
        backButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (webView.canGoBack()){
                    webView.goBack();
                }else{
                    finish();
                }
            }
        });

        forwardButton = (AppCompatImageView) findViewById(R.id.webview_activity_forward_button);
        forwardButton.setVisibility(View.INVISIBLE);
        forwardButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (webView.canGoForward()){
                    webView.goForward();
                }
            }
        });
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // Hardware back walks the WebView history first; only once the history is empty does the
        // default handling close the activity.
        if ((keyCode == KeyEvent.KEYCODE_BACK) && webView.canGoBack()) {
            webView.goBack();
            return true;
        }
        return super.onKeyDown(keyCode, event);
    }

    @Override
    public void onResume() {
        if (finishOnResume){
            finish();
        }
        super.onResume();
    }
}
