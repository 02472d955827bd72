/*
 * Loads one page into a WebView that fills the activity's layout; the address is read from the
 * launching intent once, in onCreate.
 */
package garravia.com.baseapp.activity;

import android.os.Bundle;
import android.webkit.WebView;

import garravia.com.baseapp.R;
import garravia.com.baseapp.customclass.CustomAppCompatActivity;

/**
 * Shows the web page whose url comes in the extra web_url.
 */
public class CommonWebViewActivity extends CustomAppCompatActivity {

    WebView web_view;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_common_webview);
        // The cast needs the layout's web_view to be a WebView.
        web_view = (WebView) findViewById(R.id.web_view);
        web_view.loadUrl(getIntent().getStringExtra("web_url"));
    }
}
