/*
 * Takes a storage key, a title and a URL through start, reads them back in initData and uses them
 * in initView. The page loads the URL in a WebView. One button just closes it; the other records
 * acceptance and hands off to PublishActivity. The result only reaches the caller when start used
 * startActivityForResult, which happens only for an Activity context.
 */
package com.talrovik.nanguai.tuiyou.picture;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.webkit.WebView;
import android.webkit.WebViewClient;

import com.talrovik.nanguai.tuiyou.Constants;
import com.talrovik.nanguai.tuiyou.R;
import com.talrovik.nanguai.tuiyou.base.BaseActivity;
import com.talrovik.nanguai.tuiyou.ui.publish.PublishActivity;
import com.talrovik.nanguai.tuiyou.utils.SPUtils;

/**
 * Shows a statement page that must be accepted once before publishing. Accepting stores false under
 * the given SharedPreferences key and opens PublishActivity, whose result goes to this page's caller
 * with the caller's request code.
 */
public class AgreementActivity extends BaseActivity {
    /**
     * Extra name for the SharedPreferences key, used only by start and initData.
     */
    private static final String KEY_SP = "sp_key";

    private String spKey;
    private String title;
    private String url;

    public static void start(String spKey, Context context, String title, String url, int requestCode) {
        Intent intent = new Intent(context, AgreementActivity.class)
                .putExtra(KEY_SP, spKey)
                .putExtra(Constants.Companion.getBUNDLE_TITLE(), title)
                .putExtra(Constants.Companion.getBUNDLE_URL(), url);
        // Only an Activity caller gets PublishActivity's result forwarded; any other context
        // starts the page with no result coming back.
        if (context instanceof Activity) {
            ((Activity) context).startActivityForResult(intent, requestCode);
        } else {
            context.startActivity(intent);
        }
    }

    @Override
    public int layoutId() {
        return R.layout.activity_agreement;
    }

    @Override
    public void initData() {
        spKey = getIntent().getStringExtra(KEY_SP);
        title = getIntent().getStringExtra(Constants.Companion.getBUNDLE_TITLE());
        url = getIntent().getStringExtra(Constants.Companion.getBUNDLE_URL());
    }

    @Override
    public void initView() {
        setTitle(title);
        WebView webView = findViewById(R.id.mWebView);
        webView.setWebViewClient(new WebViewClient());
        // A null URL leaves the WebView blank; the plain WebViewClient keeps link loads inside
        // this view.
        if (url != null) webView.loadUrl(url);
        // Declining writes nothing, so the key keeps its earlier value.
        findViewById(R.id.btn_disagree).setOnClickListener(v -> finish());
        findViewById(R.id.btn_agree).setOnClickListener(v -> {
            if (spKey != null) SPUtils.Companion.setBoolean(spKey, false);
            // FORWARD_RESULT hands PublishActivity's result to whoever started this page.
            startActivity(new Intent(this, PublishActivity.class)
                    .addFlags(Intent.FLAG_ACTIVITY_FORWARD_RESULT));
            // Finishing after the start takes this page off the stack, so leaving PublishActivity
            // returns straight to the caller.
            finish();
        });
    }

    @Override
    public void start() {
    }
}
