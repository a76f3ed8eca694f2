/*
 * Base activity for the cashier pages: it reads the order model from its start intent, layers
 * popup, overlay and loading covers over the page, routes the back key through them, and launches
 * the payment channels and the result page. onCreate takes create_model, or builds it from token,
 * seckey and pkg, and registers a RootReceiver for the pkg-prefixed rootact action;
 * setContentView(int) must then get a layout with R.id.rootview so the layers can be added.
 * exitApp broadcasts the pay state to the calling package and to every registered RootActivity,
 * whose receiver finishes it on a nonzero state. onDestroy notifies result observers and
 * unregisters the receiver.
 */
package com.valvifen.qihoopay;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.os.Handler;
import android.preference.PreferenceManager;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.InputMethodManager;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import cn.alrovan.pppayment.global.PPInterface;

import com.common.util.Logger;
import com.valvifen.qihoopay.alipay.AlipayStarter;
import com.valvifen.qihoopay.b.Constants;
import com.valvifen.qihoopay.b.ScreenUtil;
import com.valvifen.qihoopay.customview.CoverLayout;
import com.valvifen.qihoopay.customview.CustomDialogContainer;
import com.valvifen.qihoopay.customview.CustomRootView;
import com.valvifen.qihoopay.customview.LoadingLayout;
import com.valvifen.qihoopay.json.model.CreateOrderModel;
import com.valvifen.qihoopay.json.model.UserModel;
import com.valvifen.qihoopay.page.ResultPage;
import com.valvifen.qihoopay.page.WapPayPage;
import com.valvifen.qihoopay.risk.DisplayUtils;
import com.unionpay.upomp.bypay.activity.SplashActivity;

import java.util.Observer;

public class RootActivity extends Activity {
    /**
     * Text size in sp derived from title_input_text_size in onCreate; stays 0 when the start
     * intent carried no extras.
     */
    public int titleTextSize;
    /**
     * Order context, set in onCreate only when the intent has extras; its pkg prefixes every
     * broadcast action and the last-pay-mode key, so exitApp and startResultPage need it set.
     */
    public CreateOrderModel createModel;
    protected String payMode;
    private CustomRootView rootView;
    /**
     * Notified once from onDestroy; observers join through addResultObserver.
     */
    private RootObservable observable = new RootObservable(this);
    private CoverLayout popupLayer;
    /**
     * Whether the back key may hide the popup; reset on each showPopupWithCancelable call.
     */
    private boolean popupCancelable;
    private CoverLayout overlayLayer;
    /**
     * Same role for the overlay layer, reset on each showOverlay call.
     */
    private boolean overlayCancelable;
    /**
     * Full-screen loading cover; while it is visible the back key is swallowed.
     */
    private CoverLayout dialogLayer;
    private RootReceiver resultReceiver;

    /**
     * 初始化弹出层和覆盖层
     */
    private void initLayers() {
        // Creation order sets stacking: each layer is added after the previous one, so the dialog
        // layer sits above the overlay, which sits above the popup.
        createPopupLayer();
        createOverlayLayer();
        createDialogLayer();
    }
    private void notifyResultObservers() {
        observable.notifyChanged();
    }

    public void exitApp(int exitCode) {
        Logger.debug("RootActivity", "exitApp");

        Bundle data = new Bundle();
        data.putInt("pay_state", exitCode);

        // The action is prefixed by pkg with no separator, e.g. pkg "com.example.app" gives
        // "com.example.appcom.qihoopay.result", and the intent is limited to that package.
        Intent intent = new Intent(createModel.pkg + "com.qihoopay.result");
        intent.setPackage(createModel.pkg);
        intent.putExtras(data);
        sendBroadcast(intent);

        // The same data also goes to the rootact action, which every open RootActivity for this
        // pkg receives and finishes on when the state is nonzero.
        sendRootBroadcast(data);
    }

    public void sendRootBroadcast(Bundle bundle) {
        Intent intent = new Intent(createModel.pkg + "com.qihoopay.rootact");
        intent.putExtras(bundle);
        // Only receivers holding BROADCAST_PERMISSION get it; onCreate registers with the same
        // permission, so only holders of it reach RootReceiver.
        sendBroadcast(intent, Constants.BROADCAST_PERMISSION);
    }

    /**
     * 由子类覆写，广播接收到后执行回调动作
     */
    public void handleBroadcast(Context context, Intent intent) {
        
    }
    
    public void showPopup(View content, RelativeLayout.LayoutParams params) {
        showPopupWithCancelable(content, params, true);
    }

    /**
     * Previous popup content is removed, so one popup shows at a time; the layer is created here
     * if absent, which needs rootView already set.
     */
    public void showPopupWithCancelable(View content, RelativeLayout.LayoutParams params, boolean cancelable) {
        this.popupCancelable = cancelable;
        if (popupLayer == null) {
            createPopupLayer();
        } else {
            popupLayer.removeAllViews();
        }
        popupLayer.addView(content, params);
        popupLayer.setVisibility(View.VISIBLE);
    }

    public void showOverlay(View content, boolean cancelable) {
        this.overlayCancelable = cancelable;
        if (overlayLayer == null) {
            createOverlayLayer();
        } else {
            overlayLayer.removeAllViews();
        }
        // Existing layout params must be RelativeLayout.LayoutParams or the cast fails.
        RelativeLayout.LayoutParams params = (RelativeLayout.LayoutParams) content.getLayoutParams();
        if (params == null) {
            int screenWidth = ScreenUtil.getScreenWidth(this);
            int screenHeight = ScreenUtil.getScreenHeight(this);
            int width = 0;
            // Width is 90% of the shorter screen side in either orientation, e.g. 1080x1920 and
            // 1920x1080 both give 1080 * 9 / 10 = 972 px, centered with wrapped height.
            if (screenWidth > screenHeight) { //横向竖向问题
                width = screenHeight * 9 / 10;
            } else {
                width = screenWidth * 9 / 10;
            }
            params = new RelativeLayout.LayoutParams(width, ViewGroup.LayoutParams.WRAP_CONTENT);
            params.addRule(RelativeLayout.CENTER_IN_PARENT, RelativeLayout.TRUE);
        }
        overlayLayer.addView(content, params);
        overlayLayer.setVisibility(View.VISIBLE);
    }

    /**
     * Extras may be null; the given createModel, not the field, is added as create_model when
     * non-null, so a RootActivity page reads it back in onCreate.
     */
    public void startPage(Class<?> page, Bundle extras, CreateOrderModel createModel) {
        if (extras == null) {
            extras = new Bundle();
        }
        if (createModel != null) {
            extras.putParcelable("create_model", createModel);
        }
        Intent intent = new Intent(this, page);
        intent.putExtras(extras);
        startActivity(intent);
    }
    
    public void showMessageDialog(String message) {
        // The dialog offers only an exit: both the title cancel and the exit button call
        // exitApp(200).
        CustomDialogContainer customDialogContainer = new CustomDialogContainer(this);
        customDialogContainer.setTitleName(this.getResources().getString(R.string.result_message));
        customDialogContainer.setOnTitleCancelClick(new TitleCancelListener(this));

        int space = DisplayUtils.dipToPx(this, 15);
        int smallspace = DisplayUtils.dipToPx(this, 5);

        LinearLayout layout = new LinearLayout(this);
        layout.setOrientation(LinearLayout.VERTICAL);
        // Padding is 15dp on the sides and bottom and 3 * 5dp = 15dp on top, each converted to
        // pixels.
        layout.setPadding(space, smallspace * 3, space, space);

        //信息图片和信息说明
        RelativeLayout info = new RelativeLayout(this);
        layout.addView(info, new LinearLayout.LayoutParams(LinearLayout.LayoutParams.FILL_PARENT, LinearLayout.LayoutParams.WRAP_CONTENT));

        //图片
        ImageView infoImage = new ImageView(this);
        // A generated id lets the message text be placed RIGHT_OF the image.
        infoImage.setId(DisplayUtils.generateViewId());
        infoImage.setBackgroundResource(R.drawable.error);
        RelativeLayout.LayoutParams paramsImage =
                new RelativeLayout.LayoutParams(this.getResources().getDimensionPixelSize(R.dimen.error_info_image), this.getResources()
                        .getDimensionPixelSize(R.dimen.error_info_image));
        paramsImage.addRule(RelativeLayout.ALIGN_PARENT_LEFT, RelativeLayout.TRUE);
        paramsImage.addRule(RelativeLayout.CENTER_VERTICAL, RelativeLayout.TRUE);
        info.addView(infoImage, paramsImage);

        TextView message_text = new TextView(this);
        message_text.setTextSize(this.titleTextSize);
        message_text.setTextColor(this.getResources().getColor(R.color.text_color));
        message_text.setGravity(Gravity.CENTER_VERTICAL);
        message_text.setPadding(DisplayUtils.dipToPx(this, 5), 0, 0, 0);
        message_text.setText(message);

        RelativeLayout.LayoutParams paramsText = new RelativeLayout.LayoutParams(ViewGroup.LayoutParams.FILL_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        paramsText.addRule(RelativeLayout.RIGHT_OF, infoImage.getId());
        paramsText.addRule(RelativeLayout.CENTER_VERTICAL, RelativeLayout.TRUE);

        info.addView(message_text, paramsText);

        Button exitButton = new Button(this);
        exitButton.setText(this.getResources().getString(R.string.dialog_exit_pay));
        exitButton.setTextSize(this.titleTextSize);
        exitButton.setTextColor(this.getResources().getColor(R.color.result_button_text));
        exitButton.setGravity(Gravity.CENTER);
        exitButton.setBackgroundDrawable(this.getResources().getDrawable(R.drawable.btn_bg));
        exitButton.setOnClickListener(new ExitClickListener(this));

        // The button reuses the error_info_image dimension as its height.
        LinearLayout.LayoutParams paramsButton =
                new LinearLayout.LayoutParams(ViewGroup.LayoutParams.FILL_PARENT, this.getResources()
                        .getDimensionPixelSize(R.dimen.error_info_image));
        paramsButton.topMargin = DisplayUtils.dipToPx(this, 15);
        layout.addView(exitButton, paramsButton);

        customDialogContainer.setBody(layout);
        // Shown as a non-cancelable overlay, so the back key leaves it open.
        showOverlay(customDialogContainer, false);
    }

    
    public void startAlipayPayment(String orderInfo, Handler mainHandler, String signType) {
        // Any exception from AlipayStarter is logged and turned into message 200 on mainHandler; a
        // false return from pay just skips the log line.
        try {
            Logger.verbose("orderInfo:", orderInfo);
            AlipayStarter alipayStarter = new AlipayStarter();
            if(alipayStarter.pay(orderInfo, mainHandler, 1, this, signType)){
                Logger.info("RootActivity", "startActivity to 支付宝");
            }	
        } catch (Exception e) {
            Logger.info("RootActivity", "Exception", e);
            mainHandler.sendEmptyMessage(200);
        }
    }

    public void startResultPage(String mode, UserModel data, CreateOrderModel createModel, boolean isCard) {
        Logger.debug("RootActivity", "curpaymode = " + mode);
        // The mode is saved under pkg + "lastpaymode" with a synchronous commit before the result
        // page starts, so createModel must be non-null here.
        SharedPreferences.Editor edit = PreferenceManager.getDefaultSharedPreferences(this).edit();
        edit.putString(createModel.pkg + "lastpaymode", mode);
        edit.commit();

        Bundle bundle = new Bundle();
        // LCSMS results carry msg_pay_delay = true and no iscard flag; every other mode carries
        // iscard.
        if ("LCSMS".equals(mode)) {
            bundle.putParcelable("result_model", data);
            bundle.putBoolean("msg_pay_delay", true);
        } else {
            bundle.putParcelable("result_model", data);
            bundle.putBoolean("iscard", isCard);
        }
        if (createModel != null) {
            bundle.putParcelable("create_model", createModel);
        }

        Intent intent = new Intent(this, ResultPage.class);
        intent.putExtras(bundle);
        startActivity(intent);
    }

    /**
     * 转入掌上汇通支付
     * 
     * @param token
     *            支付token
     * @param cardCode
     *            选中的支付手段
     */
    public void startCardPayment(String token, String cardCode) {
        Logger.debug("RootActivity", "cardNum = " + cardCode);
        // userName, mobileNo均可为空
        String userName = "";
        String mobileNo = "";
        String orderDesc = "";
        PPInterface.startPPPayment(this, token, userName, mobileNo, orderDesc, cardCode, 1048577);
        Logger.info("RootActivity", "startActivity to 掌上汇通");
    }

    public void addResultObserver(Observer resultObserver) {
        observable.addObserver(resultObserver);
    }

    
    /**
     * isShown is true only when the layer and all its ancestors are visible and attached to a
     * window.
     */
    public boolean isDialogShowing() {
        return dialogLayer != null && dialogLayer.isShown();
    }

    public boolean handleKeyDown(int keyCode, KeyEvent event) {
        return false;
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // A non-repeated back press goes to the topmost showing layer: the dialog layer swallows
        // it, then the overlay, then the popup, each hidden only if marked cancelable and consumed
        // either way. E.g. an open message dialog stays up and the activity does not close.
        if (keyCode == KeyEvent.KEYCODE_BACK && event.getRepeatCount() == 0) {
            if (isDialogShowing()) {
                //使模块化窗体的back键无效
                return true;
            }
            if (isOverlayShowing()) {
                if (overlayCancelable) {
                    hideOverlayLayer();
                }
                return true;
            }
            if (isPopupShowing()) {
                if (popupCancelable) {
                    hidePopupLayer();
                }
                return true;
            }
        }
        // Other keys, and back with no layer open, go to handleKeyDown; a false result falls back
        // to the default Activity handling.
        boolean flag = handleKeyDown(keyCode, event);
        if (!flag) {
            return super.onKeyDown(keyCode, event);
        }
        return flag;
    }

    /**
     * @param payorderid
     *            启动插件的参数
     */
    public void startSplashPlugin(String payorderid) {
        Intent intent = new Intent(this, SplashActivity.class);// 启动插件
        Bundle bundle = new Bundle();
        // The order id travels under the key "xml"; the plugin's result returns to
        // onActivityResult with request code 1048579.
        bundle.putString("xml", payorderid);
        intent.putExtras(bundle);
        startActivityForResult(intent, 1048579);
        Logger.debug("RootActivity", "启动银联插件");
    }

    public void startWapPay(String payMode, String url) {
        Intent intent = new Intent(this, WapPayPage.class);
        // Pay mode and URL travel as extras; the page's result returns to onActivityResult with
        // request code 1048578.
        intent.putExtra("paymode", payMode);
        intent.putExtra("url", url);
        startActivityForResult(intent, 1048578);
    }
    
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        this.getWindow().setBackgroundDrawableResource(R.color.root_activity_background);
        Intent intent = this.getIntent();
        Bundle extras = intent.getExtras();
        // Without extras nothing is set up: createModel stays null, no receiver is registered and
        // titleTextSize stays 0.
        if (extras != null) {
            Logger.debug("RootActivity", "bundle != null");
            createModel = extras.getParcelable("create_model");
            // With no parcelled model, one is built from the raw token, seckey and pkg extras;
            // only whether token and key are present is logged, not their values.
            if (createModel == null) {
                String token = intent.getStringExtra("token");
                String seckey = intent.getStringExtra("seckey");
                String pkg = intent.getStringExtra("pkg");
                Logger.debug("RootActivity", "token received = " + (token != null));
                Logger.debug("RootActivity", "seckey received = " + (seckey != null));
                Logger.debug("RootActivity", "pkg = " + pkg);
                createModel = new CreateOrderModel(token, seckey, pkg);
            }
            resultReceiver = new RootReceiver(this);
            // The receiver hears only this pkg's rootact action and only from senders holding
            // BROADCAST_PERMISSION; onDestroy unregisters it.
            IntentFilter resultFilter = new IntentFilter(createModel.pkg + "com.qihoopay.rootact");
            registerReceiver(resultReceiver, resultFilter, Constants.BROADCAST_PERMISSION, null);
            float textSize = this.getResources().getDimension(R.dimen.title_input_text_size);
            // Converted to sp because TextView.setTextSize(float) reads its argument as sp.
            titleTextSize = DisplayUtils.pxToSp(this, textSize);
        }
    }

    @Override
    public void setContentView(int layoutResID) {
        // Only this overload installs the layers; the layout must contain a CustomRootView with id
        // rootview, and each call adds a new set of layers.
        super.setContentView(layoutResID);
        rootView = (CustomRootView) findViewById(R.id.rootview);
        initLayers();
    }

    public boolean isOverlayShowing() {
        return overlayLayer != null && overlayLayer.isShown();
    }

    public boolean isPopupShowing() {
        return popupLayer != null && popupLayer.isShown();
    }

    public void showDialog(View dialogView) {
        showOverlay(dialogView, true);
    }

    public void showDialogLayer() {
        // Created here if setContentView(int) has not built it, which still needs rootView set.
        if (dialogLayer == null) {
            createDialogLayer();
        }
        dialogLayer.setVisibility(View.VISIBLE);
    }

    public void createDialogLayer() {
        // Builds the loading cover: a grey full-screen layer with a centered LoadingLayout, added
        // hidden on top of rootView's current children.
        dialogLayer = new CoverLayout(this, false);
        dialogLayer.setBackgroundResource(R.color.dialog_backgound_grey);
        rootView.addView(dialogLayer, new RelativeLayout.LayoutParams(ViewGroup.LayoutParams.FILL_PARENT, ViewGroup.LayoutParams.FILL_PARENT));
        LoadingLayout content = new LoadingLayout(this);
        RelativeLayout.LayoutParams params = new RelativeLayout.LayoutParams(ViewGroup.LayoutParams.FILL_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        params.addRule(RelativeLayout.CENTER_IN_PARENT, RelativeLayout.TRUE);
        dialogLayer.addView(content, params);
        dialogLayer.setVisibility(View.GONE);
    }

    public void hideDialogLayer() {
        if (dialogLayer != null) {
            dialogLayer.setVisibility(View.GONE);
        } 
    }

    public void createPopupLayer() {
        // Starts hidden and empty; showPopupWithCancelable fills it and makes it visible.
        popupLayer = new CoverLayout(this, true);
        popupLayer.setBackgroundResource(R.color.dialog_backgound_grey);
        rootView.addView(popupLayer, new RelativeLayout.LayoutParams(ViewGroup.LayoutParams.FILL_PARENT, ViewGroup.LayoutParams.FILL_PARENT));
        popupLayer.setVisibility(View.GONE);
    }

    public void hidePopupLayer() {
        if (popupLayer != null) {
            popupLayer.setVisibility(View.GONE);
        }
    }

    public void createOverlayLayer() {
        overlayLayer = new CoverLayout(this, false);
        overlayLayer.setBackgroundResource(R.color.dialog_backgound_grey);
        rootView.addView(overlayLayer, new RelativeLayout.LayoutParams(ViewGroup.LayoutParams.FILL_PARENT, ViewGroup.LayoutParams.FILL_PARENT));
        overlayLayer.setVisibility(View.GONE);
    }

    public void hideOverlayLayer() {
        if (overlayLayer != null) {
            overlayLayer.setVisibility(View.GONE);
        }
    }

    public void hideSoftInput() {
        // The keyboard is hidden for the focused view's window; with no focused view nothing
        // happens.
        View currentFocus = getCurrentFocus();
        if (currentFocus != null) {
            InputMethodManager imm = (InputMethodManager) getSystemService(INPUT_METHOD_SERVICE);
            imm.hideSoftInputFromWindow(currentFocus.getWindowToken(), InputMethodManager.HIDE_NOT_ALWAYS);
        }
    }

    @Override
    protected void onDestroy() {
        // Observers hear of the close before the receiver is removed; the receiver is unregistered
        // only if onCreate registered it.
        notifyResultObservers();
        if (resultReceiver != null) {
            unregisterReceiver(resultReceiver);
        }
        super.onDestroy();
    }
}
