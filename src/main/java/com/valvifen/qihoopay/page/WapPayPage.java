/*
 * Hosts a web payment page in a WebView under a title bar, all built in code. onCreate reads the
 * pay mode and URL from the extras, builds the views, then loads the URL and focuses the WebView.
 * The page's JavaScript can call a bridge named Android, and a WebViewClient is attached; both
 * receive this activity. Back steps through web history, and when none is left, finishWithResult
 * returns 100 with the pay mode if payPaid is true, otherwise 200.
 */
package com.valvifen.qihoopay.page;

import android.content.Intent;
import android.os.Bundle;
import android.view.KeyEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.Animation;
import android.view.animation.LinearInterpolator;
import android.view.animation.RotateAnimation;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;

import com.common.util.Logger;
import com.valvifen.qihoopay.R;
import com.valvifen.qihoopay.RootActivity;
import com.valvifen.qihoopay.customview.CustomTitlebar;
import com.valvifen.qihoopay.risk.DisplayUtils;

public class WapPayPage extends RootActivity {
    private final String TAG = "WapPayPage";
    /**
     * backIcon and loadingIcon share the right title slot; showLoading shows exactly one of them.
     */
    ImageView backIcon;
    private ImageView loadingIcon;
    private RotateAnimation loadingAnimation;
    private LinearLayout contentLayout;
    CustomTitlebar titleBar;
    private WebView webView;
    /**
     * Read by finishWithResult to pick the result; this class only reads it, and it starts false.
     */
    boolean payPaid;
    private String wapPayMode;

    void showLoading(boolean loading) {
        if (loading) {
            backIcon.setVisibility(View.GONE);
            loadingIcon.setVisibility(View.VISIBLE);
            // The rotation runs only while the spinner is visible and is cleared when it hides.
            loadingIcon.startAnimation(loadingAnimation);
        } else {
            backIcon.setVisibility(View.VISIBLE);
            loadingIcon.setVisibility(View.GONE);
            loadingIcon.clearAnimation();
        }
    }

    private void initViews() {
        contentLayout = new LinearLayout(this);
        contentLayout.setOrientation(LinearLayout.VERTICAL);
        contentLayout.setBackgroundResource(R.color.white);
        // Left slot: a fixed-width button background holding the centred logo.
        RelativeLayout leftLayout = new RelativeLayout(this);
        leftLayout.setBackgroundResource(R.drawable.title_button_bg);
        leftLayout.setId(DisplayUtils.generateViewId());
        leftLayout.setLayoutParams(new RelativeLayout.LayoutParams((int) getResources().getDimension(R.dimen.title_btn_bg_width), ViewGroup.LayoutParams.MATCH_PARENT));
        ImageView leftIcon = new ImageView(this);
        leftIcon.setScaleType(ImageView.ScaleType.FIT_XY);
        leftIcon.setImageResource(R.drawable.title_logo_icon);
        RelativeLayout.LayoutParams leftIconParams = new RelativeLayout.LayoutParams(
                (int) getResources().getDimension(R.dimen.title_btn_img_width),
                (int) getResources().getDimension(R.dimen.title_btn_img_height));
        leftIconParams.addRule(RelativeLayout.CENTER_IN_PARENT, RelativeLayout.TRUE);
        leftLayout.addView(leftIcon, leftIconParams);
        RelativeLayout rightLayout = new RelativeLayout(this);
        rightLayout.setBackgroundResource(R.drawable.title_button_bg);
        rightLayout.setId(DisplayUtils.generateViewId());
        rightLayout.setLayoutParams(new RelativeLayout.LayoutParams((int) getResources().getDimension(R.dimen.title_btn_bg_width), ViewGroup.LayoutParams.MATCH_PARENT));
        loadingIcon = new ImageView(this);
        loadingIcon.setBackgroundResource(R.drawable.wap_loading_icon);
        // The pivot is half the icon size so the icon spins about its centre. At density 2 the
        // icon is 45 px and the pivot is 22 px, since the halving is integer division.
        int loadingWidth = DisplayUtils.dipToPx(this, 22.5F);
        loadingAnimation = new RotateAnimation(0, 360, loadingWidth / 2, loadingWidth / 2);
        loadingAnimation.setRepeatCount(Animation.INFINITE);
        loadingAnimation.setRepeatMode(Animation.RESTART);
        loadingAnimation.setInterpolator(new LinearInterpolator());
        // 600 ms per turn, restarting at a linear rate, gives a steady endless spin.
        loadingAnimation.setDuration(600);
        RelativeLayout.LayoutParams loadIconParams = new RelativeLayout.LayoutParams(loadingWidth, loadingWidth);
        loadIconParams.addRule(RelativeLayout.CENTER_IN_PARENT, RelativeLayout.TRUE);
        rightLayout.addView(loadingIcon, loadIconParams);
        backIcon = new ImageView(this);
        backIcon.setScaleType(ImageView.ScaleType.FIT_XY);
        backIcon.setImageResource(R.drawable.wap_close_icon);
        RelativeLayout.LayoutParams rightIconParams = new RelativeLayout.LayoutParams(
                (int) getResources().getDimension(R.dimen.title_btn_img_width),
                (int) getResources().getDimension(R.dimen.title_btn_img_height));
        rightIconParams.addRule(RelativeLayout.CENTER_IN_PARENT, RelativeLayout.TRUE);
        rightLayout.addView(backIcon, rightIconParams);
        // Runs only after both icons and the animation exist, so the close icon shows and the
        // spinner starts hidden.
        showLoading(false);
        this.titleBar = new CustomTitlebar(this);
        this.titleBar.setLeftBtn(leftLayout);
        this.titleBar.setRightBtn(rightLayout);
        contentLayout.addView(this.titleBar, new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, (int) getResources().getDimension(R.dimen.titlebar_height)));
        this.titleBar.setLeftClickListener(new WapPayLeftClickListener(this));
        this.titleBar.setRightClickListener(new WapPayRightClickListener(this));
        this.webView = new WebView(this);
        contentLayout.addView(this.webView, new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
        // 70 means the page starts at 70 percent scale.
        this.webView.setInitialScale(70);
        this.webView.setScrollBarStyle(View.SCROLLBARS_OUTSIDE_OVERLAY);
        WebSettings webSettings = this.webView.getSettings();
        webSettings.setSupportZoom(true);
        webSettings.setBuiltInZoomControls(true);
        // JavaScript must be on for the page to reach the Android bridge added below.
        webSettings.setJavaScriptEnabled(true);
        webSettings.setDomStorageEnabled(true);
        webSettings.setRenderPriority(WebSettings.RenderPriority.HIGH);
        // The pay page reports success through window.Android.paySuccess()
        this.webView.addJavascriptInterface(new WapPayJavaScriptInterface(this), "Android");
        this.webView.setWebViewClient(new WapPayWebViewClient(this));

        // The whole tree becomes the content only after the title bar and WebView are in it.
        this.setContentView(contentLayout);
    }

    final void finishWithResult() {
        if (this.payPaid) {
            Intent intent = new Intent();
            Bundle bundle = new Bundle();
            // A paid exit returns result 100 with the pay mode under paymode; any other exit
            // returns 200 with no data.
            bundle.putString("paymode", this.wapPayMode);
            intent.putExtras(bundle);
            this.setResult(100, intent);
        } else {
            this.setResult(200);
        }

        this.finish();
    }

    @Override
    public boolean handleKeyDown(int keyCode, KeyEvent event) {
        // Only the first key-down counts, so holding back does not step through many pages.
        if (keyCode == KeyEvent.KEYCODE_BACK && event.getRepeatCount() == 0) {
            this.goBackOrExit();
            return true;
        } else {
            return false;
        }
    }

    public void goBackOrExit() {
        if (this.webView.canGoBack()) {
            this.webView.goBack();
            Logger.debug(TAG, "web view go back.");
        } else {
            this.finishWithResult();
            Logger.debug(TAG, "exitAct.");
        }

    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {

        super.onCreate(savedInstanceState);

        Intent intent = this.getIntent();
        Bundle bundle = intent.getExtras();
        // The extras must be present; getExtras returns null otherwise and this line would fail.
        this.wapPayMode = bundle.getString("paymode");
        String urlWap = bundle.getString("url");
        Logger.debug(TAG, "The PayMode is " + this.wapPayMode);
        Logger.debug(TAG, "The URL is " + urlWap);
        this.initViews();
        // initViews creates the WebView, so loading must come after it.
        this.webView.loadUrl(urlWap);
        this.webView.setFocusable(true);
        this.webView.setFocusableInTouchMode(true);
        this.webView.requestFocus();
        this.webView.requestFocusFromTouch();
    }
}
