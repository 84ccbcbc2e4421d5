/*
 * Manages one app-wide loading dialog through a lazily created singleton. Every show overload ends
 * in showActivityDialog or showFragmentDialog. These record the owning activity class name, plus
 * the fragment class name or an empty string for an activity owner, then build the dialog and may
 * schedule a timeout callback on a main-looper handler. While a dialog is tracked, a show from the
 * same activity class returns early, and a show from any other class first closes the current
 * dialog. dismiss acts only when the caller matches the recorded owner. dismissDialog removes the
 * pending timeout and clears all tracked state.
 */
package com.finance.lawyer.common.loading;

import android.app.Activity;
import android.content.Context;
import android.content.DialogInterface;
import android.os.Handler;
import android.os.Looper;
import android.support.v4.app.Fragment;

import com.finance.lawyer.R;
import com.eldavan.lib.dialog.MaterialDialog;

/**
 * loading dialog 的统一入口<br/>
 * 所有dismiss方法的第二个参数，表示是否需要展示淡出动效
 */
public class Loading {

    /**
     * 默认超时
     */
    public static final long DEFAULT_TIMEOUT = 8000L;

    /**
     * 默认loading映射文案
     */
    public static final int DEFAULT_MESSAGE_RES = 0;

    /**
     * 持有该dialog的context所在类的全名
     */
    private String ownerName;

    /**
     * 持有该dialog的fragment所在类的全名
     */
    private String fragmentName;

    /**
     * Posts timeout tasks. Created lazily by ensureHandler on the main looper, so the callbacks
     * run on the main thread.
     */
    private Handler handler;

    /**
     * The pending timeout of the current dialog, kept so that dismissDialog can remove it before
     * it fires.
     */
    private Runnable timeoutTask;

    /**
     * 当前loading对象
     */
    private MaterialDialog dialog;

    /**
     * 消失监听
     */
    private OnDismissListener dismissListener;

    /**
     * loading展示超时的回调接口
     */
    public interface TimeoutCallback {
        /**
         * 由调用端决定是否及如何提示
         */
        void onTimeout(MaterialDialog dialog);
    }

    /**
     * loading消失的回调接口
     */
    public interface OnDismissListener {
        /**
         * 当loading消失时回调
         */
        void onDismiss(DialogInterface dialogInterface);
    }

    private Loading() {
    }

    /**
     * Holder idiom: the JVM creates INSTANCE only when getInstance first loads Holder, and class
     * initialisation makes that happen once.
     */
    private static class Holder {
        private static final Loading INSTANCE = new Loading();
    }

    public static Loading getInstance() {
        return Holder.INSTANCE;
    }

    /**
     * Idle means no dialog is tracked. A tracked dialog that is not currently visible counts as
     * neither idle nor showing.
     */
    public boolean isIdle() {
        return this.dialog == null;
    }

    public boolean isShowing() {
        return this.dialog != null && this.dialog.isShowing();
    }

    /**
     * 显示
     */
    public void show(Activity activity) {
        show(activity, DEFAULT_MESSAGE_RES, true);
    }

    public void show(Activity activity, int resId) {
        show(activity, resId, true);
    }

    public void show(Fragment fragment) {
        show(fragment, DEFAULT_MESSAGE_RES, true);
    }

    public void show(Fragment fragment, int resId) {
        show(fragment, resId, true);
    }

    /**
     * cancelable here only decides whether a timeout is scheduled. When it is, the dialog is
     * closed after 8000 ms, and closing it runs the owner listener, which resets the tracked
     * state.
     */
    public void show(Activity activity, int resId, boolean cancelable) {
        showActivityDialog(activity, resId, false, cancelable, DEFAULT_TIMEOUT, new TimeoutCallback() {
            @Override
            public void onTimeout(MaterialDialog dialog) {
                if (dialog != null) {
                    try {
                        dialog.dismiss();
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }
            }
        });
    }

    /**
     * Fragment counterpart of the activity variant: same 8000 ms dismiss-on-timeout, with failures
     * printed.
     */
    public void show(Fragment fragment, int resId, boolean cancelable) {
        showFragmentDialog(fragment, resId, false, cancelable, DEFAULT_TIMEOUT, new TimeoutCallback() {
            @Override
            public void onTimeout(MaterialDialog dialog) {
                if (dialog != null) {
                    try {
                        dialog.dismiss();
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }
            }
        });
    }

    public void showWithDefaultTimeout(Activity activity, int resId) {
        showWithTimeout(activity, resId, DEFAULT_TIMEOUT);
    }

    public void showWithDefaultTimeout(Fragment fragment, int resId) {
        showWithTimeout(fragment, resId, DEFAULT_TIMEOUT);
    }

    /**
     * The timeout leaves this dialog open but lets back press and outside touches close it. Any
     * exception from those setters is ignored.
     */
    public void showWithTimeout(Activity activity, int resId, long timeout) {
        show(activity, resId, timeout, new TimeoutCallback() {
            @Override
            public void onTimeout(MaterialDialog dialog) {
                try {
                    dialog.setCancelable(true);
                    dialog.setCanceledOnTouchOutside(true);
                } catch (Exception ex) {

                }
            }
        });
    }

    public void showWithTimeout(Fragment fragment, int resId, long timeout) {
        show(fragment, resId, timeout, new TimeoutCallback() {
            @Override
            public void onTimeout(MaterialDialog dialog) {
                try {
                    dialog.setCancelable(true);
                    dialog.setCanceledOnTouchOutside(true);
                } catch (Exception ex) {

                }
            }
        });
    }

    public void show(Activity activity, int resId, TimeoutCallback callback) {
        show(activity, resId, DEFAULT_TIMEOUT, callback);
    }

    public void show(Fragment fragment, int resId, TimeoutCallback callback) {
        show(fragment, resId, DEFAULT_TIMEOUT, callback);
    }

    /**
     * These overloads always pass cancelable true, so a non-null callback with a positive timeout
     * is always scheduled.
     */
    public void show(Activity activity, int resId, long timeout, TimeoutCallback callback) {
        show(activity, resId, true, timeout, callback);
    }

    public void show(Fragment fragment, int resId, long timeout, TimeoutCallback callback) {
        show(fragment, resId, true, timeout, callback);
    }

    public void show(Activity activity, int resId, boolean cancelable, long timeout, TimeoutCallback callback) {
        showInternal(activity, resId, false, cancelable, timeout, callback);
    }

    public void show(Fragment fragment, int resId, boolean cancelable, long timeout, TimeoutCallback callback) {
        showInternal(fragment, resId, false, cancelable, timeout, callback);
    }

    /**
     * darkTheme reaches createDialog only as the canceledOnTouchOutside setting.
     */
    public void showInternal(Activity activity, int loadingRes, boolean darkTheme, boolean cancelable, long timeout, TimeoutCallback callback) {
        showActivityDialog(activity, loadingRes, darkTheme, cancelable, timeout, callback);
    }

    public void showInternal(Fragment fragment, int loadingRes, boolean darkTheme, boolean cancelable, long timeout, TimeoutCallback callback) {
        showFragmentDialog(fragment, loadingRes, darkTheme, cancelable, timeout, callback);
    }

    private void showActivityDialog(final Activity activity, int loadingRes, boolean darkTheme, boolean cancelable, long timeout, TimeoutCallback callback) {
        // A null activity does nothing, leaving any current dialog and its owner untouched.
        if (activity == null) {
            return;
        }
        try {
            ensureHandler();
            String owner = activity.getClass().getName();
            if (this.dialog != null) {
                // ownerName is never null here, because it is set before createDialog assigns
                // dialog, and dismissDialog clears both together. A match ignores this request,
                // including its timeout and callback. Any other owner's dialog is closed without
                // fade first.
                if (ownerName.equals(owner)) {
                    return;
                }
                dismissDialog(false);
            }
            ownerName = owner;
            // An empty fragment name marks an activity owner. dismiss(Activity) requires it, and
            // dismiss(Fragment) cannot match it.
            fragmentName = "";

            createDialog(activity, loadingRes, darkTheme, new DialogInterface.OnDismissListener() {
                @Override
                public void onDismiss(DialogInterface dialog) {
                    // A dialog closed by the user also clears the tracked state, so isIdle()
                    // becomes true again. A late callback of an earlier dialog leaves the
                    // current one alone.
                    if (dialog == Loading.this.dialog) {
                        dismiss(activity, false);
                    }
                }
            });
            // Scheduled only after createDialog has set the dialog field, which the timeout task
            // reads when it fires.
            if (cancelable) {
                scheduleTimeout(timeout, callback);
            }
        } catch (Exception e) {
            // Failures are printed and swallowed. If building throws, dialog is still null, so
            // isIdle() reports true.
            e.printStackTrace();
        }
    }

    private void showFragmentDialog(final Fragment fragment, int loadingRes, boolean darkTheme, boolean cancelable, long timeout, TimeoutCallback callback) {
        // A detached fragment, with a null activity, is ignored because the owner key comes from
        // its activity.
        if (fragment == null || fragment.getActivity() == null) {
            return;
        }
        try {
            ensureHandler();
            // The owner key is the class name of fragment.getActivity(). That makes a fragment dialog and an
            // activity dialog for the same class share the early return above.
            String owner = fragment.getActivity().getClass().getName();
            String ownerFragment = fragment.getClass().getName();
            if (this.dialog != null) {
                if (ownerName.equals(owner)) {
                    return;
                }
                dismissDialog(false);
            }
            ownerName = owner;
            // Storing the fragment class name means only the same fragment class can later close
            // this dialog.
            fragmentName = ownerFragment;

            // The fragment's context builds the dialog, but ownership is still keyed on the
            // activity class recorded above.
            createDialog(fragment.getContext(), loadingRes, darkTheme, new DialogInterface.OnDismissListener() {
                @Override
                public void onDismiss(DialogInterface dialog) {
                    if (dialog == Loading.this.dialog) {
                        dismiss(fragment, false);
                    }
                }
            });
            if (cancelable) {
                scheduleTimeout(timeout, callback);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Builds and immediately shows the dialog, assigning the shared field before returning. The
     * dialog is always cancelable by back press; outside touches close it only when darkTheme is
     * true.
     */
    private MaterialDialog createDialog(Context context, int loadingRes, boolean darkTheme, DialogInterface.OnDismissListener onDismissListener) {
        this.dialog = new MaterialDialog.Builder(context)
                .cancelable(true)
                .autoDismiss(true)
                .transparentBackground(true)
                .dimBehind(true)
                .width(70)
                .height(40)
                .windowAnimations(R.style.dialog_window_anim)
                .canceledOnTouchOutside(darkTheme)
                .customView(R.layout.layout_loading, false)
                .backgroundColor(0)
                .contentPadding(0)
                .dismissListener(onDismissListener)
                .show();
        return this.dialog;
    }

    /**
     * 消失
     */
    public void dismiss(Activity activity, boolean isFadeOut) {
        // Closes only an activity-owned dialog whose class name matches. For example, a dialog
        // shown from fragment F in activity A is stored as (A, F), so dismiss(A) leaves it open,
        // while dismiss with an F instance closes it.
        if (this.dialog != null && activity != null) {
            String ownerClassName = activity.getClass().getName();
            if (ownerClassName.equals(ownerName) && "".equals(fragmentName)) {
                dismissDialog(isFadeOut);
            }
        }
    }

    public void dismiss(Fragment fragment, boolean isFadeOut) {
        // A null or detached fragment, or no tracked dialog, makes this a no-op.
        if (this.dialog != null && fragment != null && fragment.getActivity() != null) {
            String ownerClassName = fragment.getActivity().getClass().getName();
            String fragmentClassName = fragment.getClass().getName();
            // Both the class of fragment.getActivity() and the fragment class must match, so another
            // fragment in the same host cannot close this dialog.
            if (ownerClassName.equals(ownerName) && fragmentClassName.equals(fragmentName)) {
                dismissDialog(isFadeOut);
            }
        }
    }

    public void dismiss(Activity activity, boolean isFadeOut, final OnDismissListener listener) {
        if (this.dialog != null && activity != null) {
            // Stored even when null, so a wrapper installed by an earlier call then finds nothing
            // to run.
            this.dismissListener = listener;
            if (listener != null) {
                // The wrapper reads the shared field at dismiss time and clears it after one call,
                // so the listener fires at most once. This is set up before the owner check below.
                dialog.setOnDismissListener(new DialogInterface.OnDismissListener() {
                    @Override
                    public void onDismiss(DialogInterface dialog) {
                        if (dismissListener != null) {
                            dismissListener.onDismiss(dialog);
                            dismissListener = null;
                        }
                    }
                });
            }
            dismiss(activity, isFadeOut);
        }
    }

    public void dismiss(Fragment fragment, boolean isFadeOut, final OnDismissListener listener) {
        if (this.dialog != null && fragment != null && fragment.getActivity() != null) {
            // Same handling as the activity variant: the listener is stored, a one-shot wrapper is
            // installed, then the owner-checked dismiss runs.
            this.dismissListener = listener;
            if (listener != null) {
                dialog.setOnDismissListener(new DialogInterface.OnDismissListener() {
                    @Override
                    public void onDismiss(DialogInterface dialog) {
                        if (dismissListener != null) {
                            dismissListener.onDismiss(dialog);
                            dismissListener = null;
                        }
                    }
                });
            }
            dismiss(fragment, isFadeOut);
        }
    }

    /**
     * 直接消失
     *
     * @param isFadeOut 是否使用淡出动画
     */
    private void dismissDialog(boolean isFadeOut) {
        try {
            ensureHandler();
            // Removing the task stops a stale timeout from firing against the next dialog.
            if (timeoutTask != null) {
                handler.removeCallbacks(timeoutTask);
            }
            timeoutTask = null;
            // Only a visible dialog is closed, either with the fade-out animation resource or
            // instantly.
            if (dialog != null && dialog.isShowing()) {
                if (isFadeOut) {
                    dialog.dismissWithAnimation(R.anim.loading_fade_out);
                } else {
                    dialog.dismiss();
                }
            }
        } catch (Exception e) {

        } finally {
            // The state is reset even when the dialog was not showing or its dismiss threw, so a
            // later show always starts fresh.
            dialog = null;
            ownerName = null;
            fragmentName = null;
        }
    }

    private void ensureHandler() {
        if (handler == null) {
            // Binding to the main looper makes postDelayed run the timeout on the UI thread,
            // whichever thread called show.
            handler = new Handler(Looper.getMainLooper());
        }
    }

    /**
     * 超时时间处理
     */
    private void scheduleTimeout(long timeout, final TimeoutCallback callback) {
        // A null callback or a timeout of zero or less schedules nothing, so the dialog stays
        // until dismissed.
        if (callback == null) {
            return;
        }
        if (timeout > 0L) {
            timeoutTask = new Runnable() {
                @Override
                public void run() {
                    // Reads the dialog field when the task fires. Because dismissDialog removes
                    // this task whenever the dialog is cleared or replaced, that field is still
                    // the dialog shown with this timeout.
                    if (callback != null && dialog != null) {
                        callback.onTimeout(dialog);
                    }
                }
            };
            // handler is always set at this point, because both show paths call ensureHandler
            // before scheduling.
            if (handler != null) {
                handler.postDelayed(timeoutTask, timeout);
            }
        }
    }
}
