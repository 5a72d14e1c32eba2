/*
 * A non-cancelable AlertDialog with a title, HTML content and accept and reject buttons. The
 * constructor fixes the width and inflates the layout. onCreate attaches the layout at that width,
 * finds the views, applies the optional config, and binds the buttons to the listener. findViews
 * locates each view by child position, falling back to lookup by resource name, then applies
 * customization. Any setup failure dismisses the dialog and reports through listener.onError.
 */
package com.mob.commons.dialog;

import android.app.AlertDialog;
import android.content.Context;
import android.content.res.Configuration;
import android.graphics.Color;
import android.graphics.Point;
import android.graphics.drawable.GradientDrawable;
import android.os.Build;
import android.os.Bundle;
import android.text.Html;
import android.text.Spanned;
import android.text.TextUtils;
import android.text.method.LinkMovementMethod;
import android.util.DisplayMetrics;
import android.view.Display;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.LinearLayout;
import android.widget.ScrollView;
import android.widget.TextView;

import com.mob.RHolder;
import com.mob.commons.dialog.utils.ResourceUtils;
import com.mob.tools.MobLog;
import com.mob.tools.utils.ReflectHelper;

public class AuthorizeDialog extends AlertDialog {

    private TextView titleView;
    private TextView contentView;
    private TextView acceptView;
    private TextView rejectView;
    private AuthorizeDialogConfig config;
    private OnDialogListener listener;
    private ViewGroup rootView;
    /**
     * Seventy percent of the screen's width in portrait or its height in landscape, truncated to
     * int; 0 if the screen size cannot be read.
     */
    private int dialogWidth;
    private Context context;

    public AuthorizeDialog(Context context, AuthorizeDialogConfig config, OnDialogListener listener) {
        super(context, RHolder.getInstance().getDialogThemeId());
        this.context = context;
        this.config = config;
        this.listener = listener;

        if (this.context.getResources().getConfiguration().orientation == Configuration.ORIENTATION_LANDSCAPE) { // 横屏
            // In landscape the height is used. For a reported size of 2340 x 1080 it takes 1080,
            // giving (int)(0.7 * 1080) = 756 px.
            int width = getScreenHeight(this.context);
            dialogWidth = (int) (0.7 * width);
        } else {
            int width = getScreenWidth(this.context);
            dialogWidth = (int) (0.7 * width);
        }

        // Neither back nor an outside touch closes the dialog; the only exits are the two buttons
        // or a setup error.
        setCancelable(false);
        setCanceledOnTouchOutside(false);
        // Inflated with no parent; the layout params are supplied later by setContentView in
        // onCreate.
        rootView = (ViewGroup) LayoutInflater.from(this.context).inflate(RHolder.getInstance().getDialogLayoutId(), null);
    }

    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        try {
            // The third argument is a layout weight of 0; the height wraps the content.
            LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(dialogWidth, ViewGroup.LayoutParams.WRAP_CONTENT, 0);
            setContentView(rootView, params);
            findViews();
            bindClickListeners();
        } catch (Throwable t) {
            // Catches the ClassCastException or NullPointerException that findViews or
            // bindClickListeners can throw. The dialog is dismissed before onError, which in the
            // hosting screen finishes it and fails the callback.
            MobLog.getInstance().d(t);
            dismiss();
            listener.onError(t);
        }
    }

    /**
     * Expects the title at child 0, a ScrollView at child 2, and a LinearLayout of buttons at
     * child 4, with reject at its child 0 and accept at its child 2. getChildAt returns null for
     * an index out of range, which triggers the lookup by resource name. A child of the wrong type
     * throws instead. If there is no ScrollView, contentView stays null.
     */
    private void findViews() {
        titleView = (TextView) rootView.getChildAt(0);
        if (titleView == null) {
            titleView = rootView.findViewById(ResourceUtils.getIdRes(context, "mobcommon_authorize_dialog_title_tv"));
        }
        ScrollView scrollView = (ScrollView) rootView.getChildAt(2);
        if (scrollView != null) {
            contentView = (TextView) scrollView.getChildAt(0);
            if (contentView == null) {
                contentView = rootView.findViewById(ResourceUtils.getIdRes(context, "mobcommon_authorize_dialog_content_tv"));
            }
        }
        if (contentView != null) {
            // Makes links in the HTML content respond to taps.
            contentView.setMovementMethod(LinkMovementMethod.getInstance());
        }
        LinearLayout buttonsLayout = (LinearLayout) rootView.getChildAt(4);
        if (buttonsLayout != null) {
            rejectView = (TextView) buttonsLayout.getChildAt(0);
            if (rejectView == null) {
                rejectView = rootView.findViewById(ResourceUtils.getIdRes(context, "mobcommon_authorize_dialog_reject_tv"));
            }
            acceptView = (TextView) buttonsLayout.getChildAt(2);
            if (acceptView == null) {
                acceptView = rootView.findViewById(ResourceUtils.getIdRes(context, "mobcommon_authorize_dialog_accept_tv"));
            }
        }
        // Customization runs before bindClickListeners, so a null button view fails there and
        // aborts setup in onCreate.
        applyCustomization();
    }

    /**
     * Each setting is applied only when given: text size above 0, which affects only the title,
     * and non-empty strings. Any exception, such as a background that is not a GradientDrawable,
     * stops the remaining settings but is caught here, so the dialog still appears.
     */
    private void applyCustomization() {
        try {
            if (config != null) {
                int textSize = config.getTextSize();
                if (textSize > 0) {
                    titleView.setTextSize(textSize);
                }
                String title = config.getTitle();
                if (!TextUtils.isEmpty(title)) {
                    titleView.setText(title);
                }
                String content = config.getContent();
                if (!TextUtils.isEmpty(content)) {
                    // Content is parsed as HTML, so tags in the config text become formatting and
                    // links rather than literal text.
                    Spanned s = Html.fromHtml(content);
                    if (s != null) {
                        contentView.setText(s);
                    }
                }
                String accept = config.getAcceptText();
                if (!TextUtils.isEmpty(accept)) {
                    acceptView.setText(accept);
                }
                String reject = config.getRejectText();
                if (!TextUtils.isEmpty(reject)) {
                    rejectView.setText(reject);
                }

                GradientDrawable bg = (GradientDrawable) rootView.getBackground();
                if (bg != null) {
                    // The resource color is tried first; a result of 0 falls back to the string
                    // value. Color.parseColor accepts forms like "#RRGGBB" or "#AARRGGBB" and
                    // throws on anything it cannot parse, which is logged and leaves the color
                    // unchanged.
                    int colorBg = ResourceUtils.getColor(config.getBackgroundColor());
                    if (colorBg != 0) {
                        bg.setColor(colorBg);
                    } else {
                        // try apply color string
                        String colorValue = config.getBackgroundColorValue();
                        if (!TextUtils.isEmpty(colorValue)) {
                            try {
                                bg.setColor(Color.parseColor(colorValue));
                            } catch (Throwable t) {
                                MobLog.getInstance().e("Parse color failed", t);
                            }
                        }
                    }
                }

                // The accept and reject backgrounds use the same order as the dialog background:
                // resource color first, then parsed string.
                GradientDrawable acceptBg = (GradientDrawable) acceptView.getBackground();
                if (acceptBg != null) {
                    int colorBg = ResourceUtils.getColor(config.getAcceptBackgroundColor());
                    if (colorBg != 0) {
                        acceptBg.setColor(colorBg);
                    } else {
                        // try apply color string
                        String colorValue = config.getAcceptBackgroundColorValue();
                        if (!TextUtils.isEmpty(colorValue)) {
                            try {
                                acceptBg.setColor(Color.parseColor(colorValue));
                            } catch (Throwable t) {
                                MobLog.getInstance().e("Parse color failed", t);
                            }
                        }
                    }
                }

                GradientDrawable rejectBg = (GradientDrawable) rejectView.getBackground();
                if (rejectBg != null) {
                    int colorBg = ResourceUtils.getColor(config.getRejectBackgroundColor());
                    if (colorBg != 0) {
                        rejectBg.setColor(colorBg);
                    } else {
                        // try apply color string
                        String colorValue = config.getRejectBackgroundColorValue();
                        if (!TextUtils.isEmpty(colorValue)) {
                            try {
                                rejectBg.setColor(Color.parseColor(colorValue));
                            } catch (Throwable t) {
                                MobLog.getInstance().e("Parse color failed", t);
                            }
                        }
                    }
                }
            }
        } catch (Throwable t) {
            MobLog.getInstance().e(t, "Customize auth dialog ui exception.");
        }
    }

    /**
     * Each button dismisses the dialog if it is still showing, then notifies the listener.
     * Dismissing first means the hosting screen can finish without a dialog still on screen.
     */
    private void bindClickListeners() {
        acceptView.setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {
                if (isShowing()) {
                    dismiss();
                }
                if (listener != null) {
                    listener.onAgree();
                }
            }
        });
        rejectView.setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {
                if (isShowing()) {
                    dismiss();
                }
                if (listener != null) {
                    listener.onDisagree();
                }
            }
        });
    }

    private int getScreenWidth(Context context) {
        // A {0, 0} result from getScreenSize makes dialogWidth 0.
        int[] size = getScreenSize(context);
        return size[0];
    }

    private int getScreenHeight(Context context) {
        int[] size = getScreenSize(context);
        return size[1];
    }

    /**
     * Below the HONEYCOMB_MR2 API level it reads DisplayMetrics. Otherwise it calls getRealSize
     * through reflection, which reports the full display size. A missing WindowManager or a
     * reflection failure yields {0, 0}.
     */
    private int[] getScreenSize(Context context) {
        WindowManager wm = null;
        try {
            wm = (WindowManager) context.getSystemService(Context.WINDOW_SERVICE);
        } catch (Throwable t) {
            MobLog.getInstance().w(t, "get ScreenSize Exception");
        }
        if (wm == null) {
            return new int[]{0, 0};
        }
        Display display = wm.getDefaultDisplay();

        int currentApiVersion = Build.VERSION.SDK_INT;
        if (currentApiVersion < Build.VERSION_CODES.HONEYCOMB_MR2) {
            DisplayMetrics displayMetrics = new DisplayMetrics();
            display.getMetrics(displayMetrics);
            return new int[]{displayMetrics.widthPixels, displayMetrics.heightPixels};
        } else {
            try {
                Point size = new Point();
                ReflectHelper.invokeInstanceMethod(display, "getRealSize", size);
                return new int[]{size.x, size.y};
            } catch (Throwable t) {
                MobLog.getInstance().w(t, "get SCreenSize Exception");
            }
        }
        return new int[]{0, 0};
    }
}
