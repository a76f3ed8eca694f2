/*
 * Shows a six-digit PIN pad as a dialog, built in code from layered gradient drawables unless
 * resource ids are set. The constructor first copies the native library that matches the CPU ABI
 * from assets into private storage, loads it through NativeJni and asks it for a key order.
 * onCreate then builds the view and sizes the window to a fraction of the display. Each digit tap
 * appends to text and updates the visible dots through setCount, which enables confirm only at six
 * digits. Confirm passes the digits through NativeJni.encrypt to the listener and dismisses; close
 * and cancel report onCancel.
 */
package com.calmeto.safekeyboard;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.content.res.ColorStateList;
import android.content.res.Configuration;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.graphics.drawable.GradientDrawable;
import android.graphics.drawable.GradientDrawable.Orientation;
import android.graphics.drawable.LayerDrawable;
import android.graphics.drawable.StateListDrawable;
import android.os.Bundle;
import android.util.DisplayMetrics;
import android.view.Display;
import android.view.Gravity;
import android.view.MotionEvent;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.View.OnTouchListener;
import android.view.Window;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.LinearLayout.LayoutParams;
import android.widget.RelativeLayout;
import android.widget.TextView;

import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;

/**
 * 安全键盘
 */
public class SafeKeyboardDialog extends Dialog implements OnClickListener, OnTouchListener {

    private Window window;
    private Context context;
    /**
     * One ImageView per digit slot. Its length, 6, caps how many digits text may hold and decides
     * when confirm is enabled.
     */
    private ImageView[] dots;
    /**
     * All twelve buttons in row-major creation order. Index 11 is the confirm key in both layouts
     * (portrait row 3 column 2, landscape row 1 column 5), which setCount relies on.
     */
    private Button[] keys;
    private Button closeBt;

    /**
     * Digit shown on each key, indexed by row and column of the layout; cells under the delete and
     * confirm keys are never displayed.
     */
    private int[][] keyValues;

    /**
     * Dereferenced without a null check in cancel and onClick, so setListener must be called
     * before the dialog can be closed or confirmed.
     */
    private SafeKeyboardListener listener;
    /**
     * Running index while initView creates keys; each value also becomes that button's view id.
     */
    private int keyIndex = 0;
    /**
     * Digits typed so far, never longer than dots.length.
     */
    private String text = "";
    /**
     * Read once from the configuration in the constructor; an orientation that is neither
     * landscape nor portrait keeps the portrait layout.
     */
    private boolean isPortrait = true;
    /**
     * Stays true until the first digit or delete tap. With isPwd it makes the first delete clear
     * the dots shown from the start.
     */
    private boolean isFirst = true;
    /**
     * When true, all six dots are visible before any input.
     */
    private boolean isPwd = false;

    /**
     * If non-null, onCreate shows this view instead of building the keyboard.
     */
    private View customView;
    /**
     * These fields stay -1 when unset; initView checks for -1 and then builds a default drawable
     * or color list in code.
     */
    private int imageSrc = -1;
    private int layoutTopBgSrc = -1;
    private int layoutBgSrc = -1;
    private int delBgSrc = -1;
    private int inputImgSrc = -1;
    private int dotImgSrc = -1;
    private int confirmButtonImg = -1;
    private int closeButtonImg = -1;
    private int numTxtColor = -1;
    private int delTxtColor = -1;
    private int numBgSrc = -1;
    private int confirmBgSrc = -1;

    /**
     * Corner radii in pixels, near for top corners and far for bottom ones. side is sqrt(2) * 60,
     * about 84.85, and is passed as the gradient radius.
     */
    private final static float near = 10;
    private final static float far = 10;
    private final static float side = (float) (Math.sqrt(2) * 60);
    /**
     * Each array holds eight values as x/y radius pairs for the top-left, top-right, bottom-right
     * and bottom-left corners, so TOP rounds only the top edge and BOTTOM only the bottom.
     */
    private static final float[] TOP = { near, near, near, near, 0, 0, 0, 0 };
    private static final float[] BOTTOM = { 0, 0, 0, 0, far, far, far, far };
    private static final float[] ALL = { near, near, near, near, far, far, far, far };
    /**
     * Row 0 is the border color of every key. createKeyBg reads rows n and n+1 as the fill pair,
     * so n = 1 gives a normal key, 3 a pressed one and 5 a disabled one.
     */
    private static final int[][] GC = { { 0xFF747384, 0xFF5A596C }, { 0xFFFFFFFF, 0xFFC9C8CF },
            { 0xFFECECEE, 0xFFE7E7EA, 0xFFDFDFE3, 0xFFD9D9DD, 0xFFD5D5DA },
            { 0xFF9F9EAA, 0xFF828192 },
            { 0xFF757485, 0xFF787787, 0xFF7B7A8A, 0xFF8C8B9A, 0xFF9695A3 },
            { 0xFFECECEE, 0xFFEDEDEF }, { 0xFFD4D4D9, 0xFFD8D8DD, 0xFFE0E0E3, 0xFFE7E7EA, 0xFFECECEE } };
    // 确认键的渐变色
    private static final int[][] CONFIRM_GC = { { 0xFF338CCA, 0xFF0463A6 }, { 0xFFB0E2FB, 0xFF0581C1 },
            { 0xFF54BEF4, 0xFF45B4ED, 0xFF2DA5E3, 0xFF1294D8, 0xFF038BD1 },
            { 0xFF86C7E9, 0xFF1B8FCB },
            { 0xFF028AD1, 0xFF1093D7, 0xFF2AA4E2, 0xFF46B5EE, 0xFF56BFF5 } };

    /**
     * Order matters: the library file must exist before NativeJni.loadLibrary loads it, and it
     * must be loaded before initKey calls the native getRandomKey. dots and keys are only
     * allocated here; their views are created later in initView.
     */
    @SuppressLint("WrongConstant")
    public SafeKeyboardDialog(Context context, boolean isRandom, boolean isPwd) {
        super(context);
        this.context = context;
        window = getWindow();

        dots = new ImageView[6];
        keys = new Button[12];

        this.isPwd = isPwd;

        copyLibrary();
        NativeJni.loadLibrary(context);

        if (context.getResources().getConfiguration().orientation == Configuration.ORIENTATION_LANDSCAPE) {
            isPortrait = false;
        } else if(context.getResources().getConfiguration().orientation == Configuration.ORIENTATION_PORTRAIT) {
            isPortrait = true;
        }
        initKey(isRandom);
    }

    /**
     * Stacks three rounded rectangles: the gc[0] border, then gc[colorIdx] inset 1px on each side,
     * then gc[colorIdx + 1] inset 2 left, 4 top, 2 right, 3 bottom. This gives a 1px rim and an
     * uneven inner bevel. colorIdx must be at most gc.length - 2.
     */
    private static LayerDrawable createKeyBg(final int[][] gc, final int colorIdx) {
        GradientDrawable mGD;
        GradientDrawable mGD1;
        GradientDrawable mGD2;
        mGD = new GradientDrawable(Orientation.TOP_BOTTOM, gc[0]);
        mGD.setShape(GradientDrawable.RECTANGLE);
        mGD.setGradientRadius(side);
        mGD.setCornerRadii(ALL);
        mGD1 = new GradientDrawable(Orientation.TOP_BOTTOM, gc[colorIdx]);
        mGD1.setShape(GradientDrawable.RECTANGLE);
        mGD1.setGradientRadius(side);
        mGD1.setCornerRadii(ALL);
        mGD2 = new GradientDrawable(Orientation.TOP_BOTTOM, gc[colorIdx + 1]);
        mGD2.setShape(GradientDrawable.RECTANGLE);
        mGD2.setGradientRadius(side);
        mGD2.setCornerRadii(ALL);
        LayerDrawable mLD = new LayerDrawable(new Drawable[] { mGD, mGD1, mGD2 });
        mLD.setLayerInset(1, 1, 1, 1, 1);
        mLD.setLayerInset(2, 2, 4, 2, 3);
        return mLD;
    }

    /**
     * Decodes the built-in close images at the device's display density. The pressed image comes
     * ahead of the enabled one because a StateListDrawable uses the first state set that matches,
     * and a pressed button is also enabled.
     */
    @SuppressLint("NewApi")
    private StateListDrawable createCloseBg(Activity activity) {
        DisplayMetrics dm = new DisplayMetrics();
        activity.getWindowManager().getDefaultDisplay().getMetrics(dm);

        BitmapFactory.Options opts = new BitmapFactory.Options();
        opts.inTargetDensity = dm.densityDpi;

        Bitmap enabled = BitmapFactory.decodeByteArray(ImageEnabled.data, 0, ImageEnabled.data.length, opts);
        Bitmap pressed = BitmapFactory.decodeByteArray(ImagePressed.data, 0, ImagePressed.data.length, opts);
        BitmapDrawable enabledDrawable = new BitmapDrawable(enabled);
        BitmapDrawable pressedDrawable = new BitmapDrawable(pressed);
        StateListDrawable bg = new StateListDrawable();

        bg.addState(new int[] { android.R.attr.state_pressed }, pressedDrawable);
        bg.addState(new int[] { android.R.attr.state_enabled }, enabledDrawable);
        return bg;
    }

    /**
     * Skips the copy when safekeyboard.so already exists in the files directory, so the asset is
     * written once per install. Otherwise it streams so/<abi>/safekeyboard.lib into that file in 1
     * KB chunks.
     */
    private void copyLibrary() {
        String[] files = context.getFilesDir().list();
        for (String file : files) {
            if (file.equals("safekeyboard.so")) {
                return;
            }
        }

        OutputStream os = null;
        InputStream is = null;
        try {
            // MODE_PRIVATE creates or truncates the file in the app's own files directory, the
            // same path NativeJni.loadLibrary loads from.
            os = context.openFileOutput("safekeyboard.so", Context.MODE_PRIVATE);
            is = context.getAssets().open("so/" + getCpuAbi() + "/safekeyboard.lib");

            int r = 0;
            byte[] buf = new byte[1024];
            // read returns -1 at end of stream. Only the r bytes actually read are written, since
            // the last chunk is usually short.
            while ((r = is.read(buf)) != -1) {
                os.write(buf, 0, r);
            }
        } catch (IOException e) {
            e.printStackTrace();
            // A partial copy would be taken for the library on the next start.
            context.deleteFile("safekeyboard.so");
        } finally {
            try {
                if (is != null) {
                    is.close();
                }
                if (os != null) {
                    os.close();
                }
            } catch (IOException e) {
                e.printStackTrace();
            }
        }

    }

    /**
     * Sizes the window as fractions of the display, truncated to whole pixels. On a 1080x1920
     * portrait display, width 0.85 gives 918 px and height 0.55 gives 1056 px.
     */
    @SuppressWarnings("deprecation")
    private void resizeDialog(double width, double height) {
        Display d = window.getWindowManager().getDefaultDisplay();
        WindowManager.LayoutParams dialogLayout = window.getAttributes();
        dialogLayout.height = (int) (d.getHeight() * height);
        dialogLayout.width = (int) (d.getWidth() * width);
        window.setAttributes(dialogLayout);
    }

    /**
     * Shows the first count dots and hides the rest, then enables the last key (confirm) only when
     * the sixth dot is visible. For count 4, dots 0 to 3 show, dots 4 and 5 hide, and confirm
     * stays disabled.
     */
    private void setCount(int count) {
        for (int idx = 0; idx < dots.length; idx++) {
            if (idx < count) {
                dots[idx].setVisibility(View.VISIBLE);
            } else {
                dots[idx].setVisibility(View.INVISIBLE);
            }
        }

        if (dots[dots.length - 1].getVisibility() == View.VISIBLE) {
            keys[keys.length - 1].setEnabled(true);
        } else {
            keys[keys.length - 1].setEnabled(false);
        }
    }

    /**
     * Starts from a fixed 1-9 order. If isRandom is set, it overwrites the cells with the native
     * sequence in row-major order.
     */
    private void initKey(boolean isRandom) {
        // Called even when isRandom is false. The loops below read only indices 0 to 9, so the
        // array must hold at least ten entries.
        int[] keyValue = NativeJni.getRandomKey();
        int keyValueIdx = 0;

        if (isPortrait) {
            keyValues = new int[][] { { 1, 2, 3 }, { 4, 5, 6 }, { 7, 8, 9 }, { 0, 0, 0 } };
        } else {
            keyValues = new int[][] { { 1, 2, 3, 4, 5, 0 }, { 6, 7, 8, 9, 0, 0 } };
        }

        if (isRandom) {
            if (isPortrait) {
                for (int i = 0; i < 4; i++) {
                    for (int j = 0; j < 3; j++) {
                        keyValues[i][j] = keyValue[keyValueIdx];
                        // The index stops at 9. Portrait fills 12 cells, so cells 9, 10 and 11 all
                        // receive entry 9. Of these, only cell 10 (row 3, column 1) is shown as a
                        // digit; the other two are delete and confirm.
                        keyValueIdx = keyValueIdx < 9 ? keyValueIdx + 1 : keyValueIdx;
                    }
                }
            } else {
                // Only columns 0 to 4 are filled, exactly ten cells for entries 0 to 9; column 5
                // holds delete and confirm.
                for (int i = 0; i < 2; i++) {
                    for (int j = 0; j < 5; j++) {
                        keyValues[i][j] = keyValue[keyValueIdx];
                        keyValueIdx = keyValueIdx < 9 ? keyValueIdx + 1 : keyValueIdx;
                    }
                }
            }
        }
    }

    /**
     * Maps Build.CPU_ABI to one of four asset folder names by substring, checked in order. For
     * example, "x86_64" becomes "x86", "armeabi-v7a" stays as it is, and any other value such as
     * "arm64-v8a" falls back to "armeabi".
     */
    private String getCpuAbi() {
        String cpuAbi = android.os.Build.CPU_ABI;
        if (cpuAbi.contains("mips")) {
            cpuAbi = "mips";
        } else if (cpuAbi.contains("x86")) {
            cpuAbi = "x86";
        } else if (cpuAbi.contains("armeabi-v7a")) {
            cpuAbi = "armeabi-v7a";
        } else {
            cpuAbi = "armeabi";
        }
        return cpuAbi;
    }

    /**
     * Must run before any setContentView, because a window feature can only be requested before
     * content is added. The transparent background leaves only the drawn layout visible.
     */
    private void init() {
        window.requestFeature(Window.FEATURE_NO_TITLE);
        window.setBackgroundDrawableResource(android.R.color.transparent);
    }

    /**
     * Builds a vertical frame in two parts. The top holds a title row (icon, prompt, close button
     * pinned top right) and six boxes, each centred on a dot; the bottom holds the key rows. This
     * method fills dots and keys, so setCount and onClick work only after it has run.
     */
    private void initView() {
        // 声明一个线性布局层，用于存放上下两个布局，用于键盘框架布局
        LinearLayout frame = new LinearLayout(context);
        LayoutParams frameParams = new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT);
        frame.setOrientation(LinearLayout.VERTICAL);
        frame.setLayoutParams(frameParams);

        // 布局一，键盘输入布局
        LinearLayout layoutTop = new LinearLayout(context);
        LayoutParams layoutTopParams = new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT);
        if (layoutTopBgSrc != -1) {
            layoutTop.setBackgroundResource(layoutTopBgSrc);
        } else {
            layoutTop.setBackgroundDrawable(createTopBg());
        }
        layoutTop.setOrientation(LinearLayout.VERTICAL);
        frame.addView(layoutTop, layoutTopParams);

        // 很简单，头部四个控件，一个图标，一个文字框，一个叉号按钮，一行显示的数字框

        RelativeLayout titleLayout = new RelativeLayout(context);
        LayoutParams titleLayoutParams = new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT);
        titleLayoutParams.gravity = Gravity.CENTER_HORIZONTAL;
        layoutTop.addView(titleLayout, titleLayoutParams);

        LinearLayout titleContent = new LinearLayout(context);
        RelativeLayout.LayoutParams titleContentParams = new RelativeLayout.LayoutParams(LayoutParams.WRAP_CONTENT,
                LayoutParams.WRAP_CONTENT);
        // Landscape leaves the title left-aligned so the dot row can sit beside the prompt.
        if (isPortrait) {
            titleContentParams.addRule(RelativeLayout.CENTER_IN_PARENT, RelativeLayout.TRUE);
        }
        titleLayout.addView(titleContent, titleContentParams);

        ImageView zImageView = new ImageView(context);
        if (imageSrc != -1) {
            zImageView.setImageResource(imageSrc);
        } else {
            zImageView.setEnabled(false);
        }

        LinearLayout.LayoutParams zImageViewParams = new LinearLayout.LayoutParams(LayoutParams.WRAP_CONTENT,
                LayoutParams.WRAP_CONTENT);
        zImageViewParams.gravity = Gravity.CENTER_VERTICAL;
        if (isPortrait) {
            zImageViewParams.topMargin = dpToPx(5);
        } else {
            zImageViewParams.topMargin = dpToPx(5);
        }
        titleContent.addView(zImageView, zImageViewParams);

        TextView zTextView = new TextView(context);
        zTextView.setText("请输入您的支付密码");
        zTextView.setTextColor(Color.parseColor("#747384"));
        zTextView.setTextSize(18);
        LinearLayout.LayoutParams zTextViewParams = new LinearLayout.LayoutParams(LayoutParams.WRAP_CONTENT,
                LayoutParams.WRAP_CONTENT);
        zTextViewParams.gravity = Gravity.CENTER_VERTICAL;
        zTextViewParams.leftMargin = dpToPx(10);
        if (isPortrait) {
            zTextViewParams.topMargin = dpToPx(5);
        } else {
            zTextViewParams.topMargin = dpToPx(5);
        }
        titleContent.addView(zTextView, zTextViewParams);

        closeBt = new Button(context);
        if (closeButtonImg != -1) {
            closeBt.setBackgroundResource(closeButtonImg);
        } else {
            // Without closeButtonImg the context must be an Activity, since its WindowManager
            // supplies the display metrics used for decoding.
            closeBt.setBackgroundDrawable(createCloseBg((Activity)context));
        }
        closeBt.setOnClickListener(this);

        RelativeLayout.LayoutParams closeBtParams = new RelativeLayout.LayoutParams(dpToPx(30), dpToPx(30));
        closeBtParams.rightMargin = dpToPx(5);
        closeBtParams.topMargin = dpToPx(5);
        closeBtParams.addRule(RelativeLayout.ALIGN_PARENT_RIGHT, RelativeLayout.TRUE);
        closeBtParams.addRule(RelativeLayout.ALIGN_PARENT_TOP, RelativeLayout.TRUE);
        titleLayout.addView(closeBt, closeBtParams);

        LinearLayout pwdLayout = new LinearLayout(context);
        pwdLayout.setOrientation(LinearLayout.HORIZONTAL);
        LayoutParams pwdLayoutParams = new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
        if (isPortrait) {
            pwdLayoutParams.topMargin = dpToPx(15);
            pwdLayoutParams.bottomMargin = dpToPx(15);
        } else {
            pwdLayoutParams.topMargin = dpToPx(15);
            pwdLayoutParams.bottomMargin = dpToPx(15);
        }

        // Portrait puts the dot row centred under the title; landscape appends it to titleContent
        // on the same line as the prompt.
        if (isPortrait) {
            pwdLayoutParams.gravity = Gravity.CENTER_HORIZONTAL;
            layoutTop.addView(pwdLayout, pwdLayoutParams);
        } else {
            pwdLayoutParams.gravity = Gravity.CENTER_VERTICAL;
            titleContent.addView(pwdLayout, pwdLayoutParams);
        }

        for (int i = 0; i < dots.length; i++) {
            RelativeLayout rl = new RelativeLayout(context);
            if (inputImgSrc != -1) {
                rl.setBackgroundResource(inputImgSrc);
            } else {
                rl.setBackgroundDrawable(createDotBg());
            }

            LinearLayout.LayoutParams rlParams = new LinearLayout.LayoutParams(dpToPx(30), dpToPx(30));
            rlParams.leftMargin = dpToPx(5);
            rlParams.rightMargin = dpToPx(5);
            pwdLayout.addView(rl, rlParams);

            dots[i] = new ImageView(context);
            if (dotImgSrc != -1) {
                dots[i].setImageResource(dotImgSrc);
            } else {
                dots[i].setImageDrawable(createDotImgBg());
            }

            // In password mode all six dots start visible even though text is empty.
            dots[i].setVisibility(isPwd ? View.VISIBLE : View.INVISIBLE);
            RelativeLayout.LayoutParams dotParams = new RelativeLayout.LayoutParams(dpToPx(15), dpToPx(15));
            dotParams.addRule(RelativeLayout.CENTER_IN_PARENT, RelativeLayout.TRUE);
            rl.addView(dots[i], dotParams);
        }

        LinearLayout layoutBottom = new LinearLayout(context);
        LayoutParams layoutBottomParams = new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT);
        if (layoutBgSrc != -1) {
            layoutBottom.setBackgroundResource(layoutBgSrc);
        } else {
            layoutBottom.setBackgroundDrawable(createBottomBg());
        }
        layoutBottom.setOrientation(LinearLayout.VERTICAL);
        frame.addView(layoutBottom, layoutBottomParams);

        // Portrait gives 4 rows of 3 and landscape 2 rows of 6; both create exactly twelve keys,
        // matching keys.length.
        for (int i = 0; isPortrait ? i < 4 : i < 2; i++) {
            LinearLayout buttonLayout = new LinearLayout(context);

            // First and last rows get 5dp outer padding and 2dp elsewhere, so adjacent rows end up
            // 4dp apart.
            if (i == 0) {
                buttonLayout.setPadding(dpToPx(5), dpToPx(5), dpToPx(5), dpToPx(2));
            } else if ((isPortrait && i == 3) || (!isPortrait && i == 1)) {
                buttonLayout.setPadding(dpToPx(5), dpToPx(2), dpToPx(5), dpToPx(5));
            } else {
                buttonLayout.setPadding(dpToPx(5), dpToPx(2), dpToPx(5), dpToPx(2));
            }

            LayoutParams buttonLayoutParams = new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT);
            // Equal weights share the bottom part's height among the rows and each row's width
            // among its keys.
            buttonLayoutParams.weight = 1;
            buttonLayout.setOrientation(LinearLayout.HORIZONTAL);

            for (int j = 0; isPortrait ? j < 3 : j < 6; j++) {
                RelativeLayout keyLayout = new RelativeLayout(context);
                keyLayout.setPadding(dpToPx(5), 0, dpToPx(5), 0);

                LayoutParams keyLayoutParams = new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT);
                keyLayoutParams.weight = 1;
                buttonLayout.addView(keyLayout, keyLayoutParams);

                keys[keyIndex] = new Button(context);
                keys[keyIndex].setId(keyIndex);
                keys[keyIndex].setOnClickListener(this);

                RelativeLayout.LayoutParams keyParams = new RelativeLayout.LayoutParams(LayoutParams.MATCH_PARENT,
                        LayoutParams.MATCH_PARENT);
                // Delete sits at portrait row 3 column 0 or landscape row 0 column 5. Confirm sits
                // at portrait row 3 column 2 or landscape row 1 column 5, which is keys[11] in
                // both cases.
                if (isPortrait ? (i == 3 && j == 0) : (i == 0 && j == 5)) {
                    keys[keyIndex].setText("删除");
                    keys[keyIndex].setTextSize(20);

                    if (delTxtColor != -1) {
                        keys[keyIndex].setTextColor(context.getResources().getColorStateList(delTxtColor));
                    } else {
                        keys[keyIndex].setTextColor(createTxtColor());
                    }

                    if (delBgSrc != -1) {
                        keys[keyIndex].setBackgroundResource(delBgSrc);
                    } else {
                        keys[keyIndex].setBackgroundDrawable(createKeyBg());
                    }
                } else if (isPortrait ? (i == 3 && j == 2) : (i == 1 && j == 5)) {
                    keys[keyIndex].setText("确认");
                    keys[keyIndex].setTextSize(20);
                    keys[keyIndex].setTextColor(Color.WHITE);
                    // Confirm starts disabled; setCount is the only place that enables it, once
                    // six digits are entered.
                    keys[keyIndex].setEnabled(false);

                    if (confirmBgSrc != -1) {
                        keys[keyIndex].setBackgroundResource(confirmButtonImg);
                    } else {
                        keys[keyIndex].setBackgroundDrawable(createConfirmKeyBg());
                    }
                } else {
                    // Every other cell shows its keyValues digit; onClick later reads the digit
                    // back from the button text.
                    keys[keyIndex].setText("" + keyValues[i][j]);
                    keys[keyIndex].setTextSize(20);

                    if (numTxtColor != -1) {
                        keys[keyIndex].setTextColor(context.getResources().getColorStateList(numTxtColor));
                    } else {
                        keys[keyIndex].setTextColor(createTxtColor());
                    }

                    if (numTxtColor != -1) {
                        keys[keyIndex].setBackgroundResource(numBgSrc);
                    } else {
                        keys[keyIndex].setBackgroundDrawable(createKeyBg());
                    }
                }
                keyParams.addRule(RelativeLayout.CENTER_IN_PARENT, RelativeLayout.TRUE);
                keyLayout.addView(keys[keyIndex], keyParams);
                keyIndex++;
            }

            layoutBottom.addView(buttonLayout, buttonLayoutParams);
        }

        setContentView(frame);
    }

    /**
     * Top panel background: a grey layer with rounded top corners under a lighter one. The lighter
     * layer is inset 1px on the left, top and right and 0 at the bottom, leaving a rim on three
     * sides.
     */
    private LayerDrawable createTopBg() {
        GradientDrawable s0d1;
        GradientDrawable s0d2;

        s0d1 = new GradientDrawable(Orientation.TOP_BOTTOM, new int[] { 0xFFB3B3C3, 0xFFA2A2B2 });
        s0d1.setShape(GradientDrawable.RECTANGLE);
        s0d1.setGradientRadius(side);
        s0d1.setCornerRadii(TOP);

        s0d2 = new GradientDrawable(Orientation.TOP_BOTTOM, new int[] { 0xFFFAFAFA, 0xFFEDEDEF });
        s0d2.setShape(GradientDrawable.RECTANGLE);
        s0d2.setGradientRadius(side);
        s0d2.setCornerRadii(TOP);

        LayerDrawable setting = new LayerDrawable(new Drawable[] { s0d1, s0d2 });
        setting.setLayerInset(1, 1, 1, 1, 0);
        return setting;
    }

    /**
     * Bottom panel background with rounded bottom corners; the flat inner layer is inset 1px on
     * every side inside the darker gradient.
     */
    private LayerDrawable createBottomBg() {
        GradientDrawable s0d1;
        GradientDrawable s0d2;
        s0d1 = new GradientDrawable(Orientation.TOP_BOTTOM, new int[] { 0xFF747384, 0xFF5A596C });
        s0d1.setShape(GradientDrawable.RECTANGLE);
        s0d1.setGradientRadius(side);
        s0d1.setCornerRadii(BOTTOM);

        s0d2 = new GradientDrawable(Orientation.TOP_BOTTOM, new int[] { 0xFF9F9EAB, 0xFF9F9EAB });
        s0d2.setShape(GradientDrawable.RECTANGLE);
        s0d2.setGradientRadius(side);
        s0d2.setCornerRadii(BOTTOM);

        LayerDrawable setting = new LayerDrawable(new Drawable[] { s0d1, s0d2 });
        setting.setLayerInset(1, 1, 1, 1, 1);
        return setting;
    }

    /**
     * Digit box: a border, a gradient fill inset 1px, then a white face inset 3, 6, 3, 3, so the
     * fill shows as a deeper band along the top.
     */
    private LayerDrawable createDotBg() {
        GradientDrawable s0d1;
        GradientDrawable s0d2;
        GradientDrawable s0d3;

        s0d1 = new GradientDrawable(Orientation.TOP_BOTTOM, new int[] { 0xFFB3B3C3, 0xFFA2A2B2 });
        s0d1.setShape(GradientDrawable.RECTANGLE);
        s0d1.setGradientRadius(side);
        s0d1.setCornerRadii(ALL);

        s0d2 = new GradientDrawable(Orientation.TOP_BOTTOM, new int[] { 0xFFDEDEE2, 0xFFF5F5F6 });
        s0d2.setShape(GradientDrawable.RECTANGLE);
        s0d2.setGradientRadius(side);
        s0d2.setCornerRadii(ALL);

        s0d3 = new GradientDrawable(Orientation.TOP_BOTTOM, new int[] { 0xFFFFFFFF, 0xFFFFFFFF });
        s0d3.setShape(GradientDrawable.RECTANGLE);
        s0d3.setGradientRadius(side);
        s0d3.setCornerRadii(ALL);

        LayerDrawable setting = new LayerDrawable(new Drawable[] { s0d1, s0d2, s0d3 });
        setting.setLayerInset(1, 1, 1, 1, 1);
        setting.setLayerInset(2, 3, 6, 3, 3);
        return setting;
    }

    /**
     * Solid dark oval drawn inside each box as the dot.
     */
    private GradientDrawable createDotImgBg() {
        GradientDrawable d = new GradientDrawable(Orientation.TOP_BOTTOM, new int[] { 0xFF444444, 0xFF444444 });
        d.setShape(GradientDrawable.OVAL);
        return d;
    }

    /**
     * Key text is white while pressed and 0xFF747384 otherwise. The first matching state set wins,
     * so the pressed entry must stay first.
     */
    private static ColorStateList createTxtColor() {
        ColorStateList colorStateList = new ColorStateList(new int[][] { new int[] { android.R.attr.state_pressed },
                new int[] { android.R.attr.state_enabled },
                new int[] { -android.R.attr.state_enabled } }, new int[] { Color.WHITE, 0xFF747384, 0xFF747384 });

        return colorStateList;
    }

    /**
     * Number and delete keys use GC rows 3-4 when pressed, rows 1-2 when enabled and rows 5-6 when
     * disabled. Pressed is listed first because the first match wins.
     */
    private static StateListDrawable createKeyBg() {
        StateListDrawable setting = new StateListDrawable();
        setting.addState(new int[] { android.R.attr.state_pressed }, createKeyBg(GC, 3));
        setting.addState(new int[] { android.R.attr.state_enabled }, createKeyBg(GC, 1));
        setting.addState(new int[] { -android.R.attr.state_enabled }, createKeyBg(GC, 5));

        return setting;
    }

    /**
     * Uses the same state order as the number keys, but pressed and enabled take the confirm
     * palette.
     */
    private static StateListDrawable createConfirmKeyBg() {
        StateListDrawable setting = new StateListDrawable();
        setting.addState(new int[] { android.R.attr.state_pressed }, createKeyBg(CONFIRM_GC, 3));
        setting.addState(new int[] { android.R.attr.state_enabled }, createKeyBg(CONFIRM_GC, 1));
        // CONFIRM_GC has only five rows, so the disabled look comes from GC rows 5-6, matching a
        // disabled number key.
        setting.addState(new int[] { -android.R.attr.state_enabled }, createKeyBg(GC, 5));

        return setting;
    }

    /**
     * Scales by display density and adds 0.5 before truncating, which rounds. At density 2.75, 5dp
     * gives 13.75 + 0.5 = 14.25, so 14 px.
     */
    public int dpToPx(float dp) {
        return (int) (dp * context.getResources().getDisplayMetrics().density + 0.5f);
    }

    public void setListener(SafeKeyboardListener listener) {
        this.listener = listener;
    }

    /**
     * Reports onCancel after the base cancel, so dismissals through cancel, such as the back key,
     * reach the listener too.
     */
    @Override
    public void cancel() {
        super.cancel();
        listener.onCancel();
    }

    /**
     * Tells keys apart by their label text. The close button is matched by identity, and that
     * check comes first.
     */
    @Override
    public void onClick(View v) {
        Button key = (Button) v;
        if (v == closeBt) {
            // Uses dismiss rather than cancel, so onCancel is called once here and not again from
            // cancel().
            dismiss();
            listener.onCancel();
        } else if (key.getText().toString().equals("确认")) {
            // The listener gets the encrypted string and the digit count, not the plain digits.
            // The count is 6, since confirm is enabled only then.
            String encryptPassword = NativeJni.encrypt(text);
            listener.onComplete(encryptPassword, text.length());
            // The typed digits are dropped before dismissing.
            text = null;
            dismiss();
        } else if (key.getText().toString().equals("删除")) {
            // In password mode a delete before any digit clears the shown password; once digits
            // have been typed, delete removes the last one.
            if (isFirst && isPwd) {
                setCount(0);
                isFirst = false;
            } else if (text.length() > 0) {
                text = text.substring(0, text.length() - 1);
                setCount(text.length());
            }
        } else {
            // Digits beyond six are ignored. The first digit also clears isFirst, so a later
            // delete removes one digit instead of clearing all dots.
            if (text.length() < dots.length) {
                isFirst = false;
                text += key.getText().toString();
                setCount(text.length());
            }
        }
    }

    /**
     * init has to come before setContentView. The window is resized afterwards to 0.85 of the
     * display width and 0.55 of its height in portrait, or 0.45 in landscape.
     */
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        init();
        if (customView != null) {
            setContentView(customView);
        } else {
            initView();
        }

        if (isPortrait) {
            resizeDialog(0.85, 0.55);
        } else {
            resizeDialog(0.85, 0.45);
        }
    }

    /**
     * Consumes every event it receives by returning true.
     */
    @Override
    public boolean onTouch(View v, MotionEvent event) {
        return true;
    }
}
