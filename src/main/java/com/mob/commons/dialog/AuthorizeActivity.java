/*
 * Hosts the authorization dialog in a screen and reports the user's choice. onCreate applies a
 * theme, falling back to a translucent style, and sets the layout. onResume shows the dialog once,
 * built from the dialog manager's config. Agree or disagree submits the grant result, notifies the
 * callback with true or false, and finishes. A dialog error finishes the screen and passes the
 * throwable to the callback. Callback delivery always runs on a new background thread.
 */
package com.mob.commons.dialog;

import com.mob.MobSDK;
import com.mob.OperationCallback;
import com.mob.RHolder;
import com.mob.commons.dialog.layout.AuthorizeLayout;
import com.mob.commons.dialog.utils.ResourceUtils;
import com.mob.tools.FakeActivity;
import com.mob.tools.MobLog;

public class AuthorizeActivity extends FakeActivity {

    /**
     * May be null; notifyCallback then does nothing.
     */
    private OperationCallback<Boolean> callback;
    private AuthorizeDialog dialog;

    public AuthorizeActivity(OperationCallback<Boolean> callback) {
        this.callback = callback;
    }

    @Override
    public void onCreate() {
        int activityThemeId = RHolder.getInstance().getActivityThemeId();
        try {
            activity.setTheme(activityThemeId);
        } catch (Throwable t) {
            MobLog.getInstance().e(t);
            // If the primary theme fails, the translucent style is tried. If that also fails, the
            // first throwable goes to the callback and finish is requested, but the rest of
            // onCreate still runs.
            try {
                int transTheme = ResourceUtils.getStyleRes(activity, "mobcommon_TranslucentTheme");
                activity.setTheme(transTheme);
            } catch (Throwable t2) {
                MobLog.getInstance().e(t2);
                notifyCallback(callback, t);
                activity.finish();
            }
        }
        super.onCreate();
        AuthorizeLayout layout = new AuthorizeLayout(activity);
        setContentView(layout.buildView());
    }

    @Override
    public void onResume() {
        super.onResume();
        // The null check stops later resumes from stacking a second dialog.
        if (dialog == null) {
            showDialog();
        }
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
    }

    private void showDialog() {
        AuthorizeDialogConfig config = AuthorizeDialogManager.getInstance().getDialogConfig();
        dialog = new AuthorizeDialog(activity, config, new OnDialogListener() {
            public void onAgree() {
                finishWithResult(true);
            }

            public void onDisagree() {
                finishWithResult(false);
            }

            public void onError(Throwable t) {
                activity.finish();
                notifyCallback(callback, t);
            }
        });
        dialog.show();
    }

    /**
     * The submission outcome is only logged; it does not change what the callback receives.
     */
    private void submitGrantResult(boolean granted) {
        MobSDK.submitPermissionGrantResult(granted, AuthorizeDialogManager.getInstance().getGrantInfo(), new OperationCallback<Void>() {
            public void onComplete(Void data) {
                MobLog.getInstance().d("Submit pp grnt rst: S.");
            }

            public void onFailure(Throwable t) {
                MobLog.getInstance().d("Submit pp grnt rst: F.");
            }
        });
    }

    /**
     * Submits the result, then notifies the callback, then finishes.
     */
    private void finishWithResult(boolean result) {
        submitGrantResult(result);
        notifyCallback(callback, result);
        activity.finish();
    }

    /**
     * A Throwable result goes to onFailure and a Boolean goes to onComplete; any other type is
     * dropped. A fresh thread keeps the callback off the UI thread, and exceptions it throws are
     * logged.
     */
    private void notifyCallback(final OperationCallback<Boolean> callback, final Object result) {
        if (callback != null) {
            new Thread() {
                public void run() {
                    try {
                        if (result instanceof Throwable) {
                            callback.onFailure((Throwable) result);
                        } else if (result instanceof Boolean) {
                            callback.onComplete((Boolean) result);
                        }
                    } catch (Throwable t) {
                        MobLog.getInstance().e(t);
                    }
                }
            }.start();
        }
    }

}
