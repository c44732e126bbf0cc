/*
 * Loads one page named by a string resource into the layout's WebView, once, in onCreate.
 */
package vsv.calistonsoftech.hdvideoplayerallformatvideoplayertwenty;

import android.os.Bundle;
import android.webkit.WebView;
import android.webkit.WebViewClient;

import androidx.appcompat.app.AppCompatActivity;

/**
 * Shows the privacy policy page (R.string.privacy_link), opened from SplashActivity.
 */
public class PrivacyPolicyActivity extends AppCompatActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_privacy_policy);

        WebView webView = (WebView) findViewById(R.id.webView);
        // Links and redirects stay in this WebView instead of opening a browser.
        webView.setWebViewClient(new WebViewClient());
        // The address is resolved from resources at run time, so changing the page needs no code
        // change.
        webView.loadUrl(getString(R.string.privacy_link));
    }
}
