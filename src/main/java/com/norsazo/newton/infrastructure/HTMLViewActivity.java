/*
 * Shows HTML in a WebView, taken either from a raw resource or from a URL, as chosen by the
 * launching intent's extras. createIntent puts in a title and either the raw resource file name or
 * the URL's external form. Callers who want placeholders filled also put a serializable Map under
 * TEMPLATE_PARAMETERS_EXTRA. onCreate loads the content, using readHtmlTemplate and rawByteSource
 * to read the resource as UTF-8 text only when templating is needed.
 */
package com.norsazo.newton.infrastructure;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.util.Log;
import android.view.Menu;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.webkit.WebView;
import android.webkit.WebViewClient;

import com.norsazo.newton.R;
import com.norsazo.newton.base.BaseActivity;
import com.google.common.base.Charsets;
import com.google.common.io.ByteSource;

import java.io.IOException;
import java.io.InputStream;
import java.net.URL;
import java.util.Map;

public class HTMLViewActivity extends BaseActivity {
    private static final String RAW_RESOURCE_EXTRA = "Raw Resource";
    private static final String URL_STRING_EXTRA = "URL String";
    /**
     * Public because neither createIntent sets it. The value must be a Serializable Map whose keys
     * name {{key}} placeholders.
     */
    public static final String TEMPLATE_PARAMETERS_EXTRA = "Template Parameters";
    private static final String TITLE_EXTRA = "Title";

    private static final String TAG = "HTMLViewActivity";

    public static Intent createIntent(Context ctx, String title, String rawHTMLResource) {
        Intent intent = new Intent(ctx, HTMLViewActivity.class);

        intent.putExtra(TITLE_EXTRA, title);
        intent.putExtra(RAW_RESOURCE_EXTRA, rawHTMLResource);

        return intent;
    }

    public static Intent createIntent(Context ctx, String title, URL url) {
        Intent intent = new Intent(ctx, HTMLViewActivity.class);

        intent.putExtra(TITLE_EXTRA, title);
        intent.putExtra(URL_STRING_EXTRA, url.toExternalForm());

        return intent;
    }


    @Override
    protected String getAnalyticsName() {
        return null;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setContentView(R.layout.activity_html_view);
        final WebView webView = (WebView) findViewById(R.id.webView);
        // The WebView is made visible in onPageFinished, so it appears only once a page has
        // loaded.
        webView.setWebViewClient(new WebViewClient() {
            @Override
            public void onPageFinished(WebView view, String url) {
                super.onPageFinished(view, url);

                webView.setVisibility(View.VISIBLE);
            }
        });

        Bundle extras = getIntent().getExtras();
        // With no extras, nothing is loaded and the title is left as it is.
        if (extras != null) {
            setTitle(extras.getString(TITLE_EXTRA));

            // A raw resource takes precedence over a URL when both extras are present.
            if (extras.containsKey(RAW_RESOURCE_EXTRA)) {
                Map<?, ?> templateParameters = (Map<?, ?>) extras.getSerializable(TEMPLATE_PARAMETERS_EXTRA);
                if (templateParameters == null) {
                    webView.loadUrl("file:///android_res/raw/" + extras.getString(RAW_RESOURCE_EXTRA));
                } else {
                    String htmlContent = readHtmlTemplate(extras.getString(RAW_RESOURCE_EXTRA));

                    for (Map.Entry<?, ?> entry : templateParameters.entrySet()) {
                        // Each "{{key}}" is replaced by the value's toString(): with {version=3},
                        // "v{{version}}" becomes "v3". Unmatched placeholders stay in the text.
                        htmlContent = htmlContent.replace("{{" + entry.getKey() + "}}", entry.getValue().toString());
                    }
                    // The raw-resource base URL lets relative links in the template resolve
                    // against other raw resources.
                    webView.loadDataWithBaseURL("file:///android_res/raw/", htmlContent, "text/html", "UTF-8", null);
                }
            } else if (extras.containsKey(URL_STRING_EXTRA)) {
                webView.loadUrl(extras.getString(URL_STRING_EXTRA));
            }
        }

        Window window = getWindow();
        WindowManager.LayoutParams wmlp = new WindowManager.LayoutParams();
        // Existing window attributes are copied first so that only the height changes.
        wmlp.copyFrom(window.getAttributes());
        wmlp.height = WindowManager.LayoutParams.MATCH_PARENT;
        window.setAttributes(wmlp);
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        // Returning false keeps any options menu from being shown.
        return false;
    }

    private String readHtmlTemplate(String rawResourceName) {
        String htmlContent;

        try {
            // "about.html" becomes the resource name "about". A name with no dot makes substring
            // throw, which lands in the catch and yields an empty page.
            int resourceId = getResources().getIdentifier(rawResourceName.substring(0, rawResourceName.lastIndexOf('.')), "raw", getPackageName());
            htmlContent = rawByteSource(resourceId).asCharSource(Charsets.UTF_8).read();
        } catch (Exception e) {
            Log.e(TAG, "Exception whilst reading HTML raw resource " + rawResourceName + ". Ignoring and using empty string", e);
            htmlContent = "";
        }
        return htmlContent;
    }

    private ByteSource rawByteSource(final int rawResourceId) {
        // Each openStream call opens a fresh stream on the raw resource, and read() on the char
        // source closes it.
        return new ByteSource() {
            @Override
            public InputStream openStream() throws IOException {
                return getResources().openRawResource(rawResourceId);
            }
        };
    }

}
