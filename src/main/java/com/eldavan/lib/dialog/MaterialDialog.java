/*
 * Builds a Dialog whose layout is assembled in code from a Builder's settings. The constructor
 * reads the Builder, builds the view tree, applies the cancel rules and listeners, then styles the
 * window. The content is either the custom view alone or a vertical column of title, content,
 * custom view and a right-aligned button bar. Button clicks go to the Builder's ButtonCallback and
 * then dismiss the dialog when autoDismiss is on. The dialog keeps its Builder and changes it
 * once, when it caches an inflated custom layout back into it.
 */
package com.eldavan.lib.dialog;

import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.res.TypedArray;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.graphics.drawable.Drawable;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.LinearLayout;
import android.widget.ListAdapter;
import android.widget.ScrollView;
import android.widget.TextView;

import com.eldavan.lib.base.R;

/**
 * 通用对话框，布局由代码构建：标题、内容、自定义View和按钮
 */
public class MaterialDialog extends Dialog {

    /**
     * Read again at click time for callback and autoDismiss, so later changes to those two fields
     * still take effect on this dialog.
     */
    private final Builder builder;
    /**
     * The root view given to setContentView; dismissWithAnimation animates this view, not the
     * window.
     */
    private View rootView;

    protected MaterialDialog(Builder builder) {
        super(builder.context);
        this.builder = builder;
        // Must come before setContentView, since a window feature cannot be requested after
        // content is set.
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        rootView = buildContentView();
        setContentView(rootView);
        setCancelable(builder.cancelable);
        setCanceledOnTouchOutside(builder.canceledOnTouchOutside);
        if (builder.cancelListener != null) {
            setOnCancelListener(builder.cancelListener);
        }
        if (builder.dismissListener != null) {
            setOnDismissListener(builder.dismissListener);
        }
        if (builder.showListener != null) {
            setOnShowListener(builder.showListener);
        }
        if (builder.keyListener != null) {
            setOnKeyListener(builder.keyListener);
        }
        // Runs after buildContentView, whose caching of an inflated layout into builder.customView
        // decides the window background.
        setupWindow();
    }

    /**
     * 以动画消失，动画结束后dismiss
     */
    public void dismissWithAnimation(int animRes) {
        // dismiss is called only from onAnimationEnd, so the dialog stays on screen for the
        // animation's full length.
        Animation animation = AnimationUtils.loadAnimation(getContext(), animRes);
        animation.setAnimationListener(new Animation.AnimationListener() {
            @Override
            public void onAnimationStart(Animation animation) {
            }

            @Override
            public void onAnimationEnd(Animation animation) {
                dismiss();
            }

            @Override
            public void onAnimationRepeat(Animation animation) {
            }
        });
        rootView.startAnimation(animation);
    }

    private void setupWindow() {
        Window window = getWindow();
        if (window == null) {
            return;
        }
        // Any custom view, including one inflated from customViewRes, makes the window transparent
        // even when transparentBackground is false; otherwise backgroundColor, white unless set,
        // fills it.
        if (builder.customView != null || builder.transparentBackground) {
            window.setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
        } else {
            window.setBackgroundDrawable(new ColorDrawable(builder.backgroundColor));
        }
        // Only clears the flag; with dimBehind true the theme's own dim setting is left untouched.
        if (!builder.dimBehind) {
            window.clearFlags(WindowManager.LayoutParams.FLAG_DIM_BEHIND);
        }
        if (builder.windowAnimations != 0) {
            window.setWindowAnimations(builder.windowAnimations);
        }
        // Sizes are dp and converted here; a side of 0 or less stays WRAP_CONTENT, and if both are
        // unset the theme layout is kept. Example: width 300 at density 2 gives a 600 px wide,
        // wrap-content tall window.
        if (builder.width > 0 || builder.height > 0) {
            int width = builder.width > 0 ? dpToPx(builder.width) : ViewGroup.LayoutParams.WRAP_CONTENT;
            int height = builder.height > 0 ? dpToPx(builder.height) : ViewGroup.LayoutParams.WRAP_CONTENT;
            window.setLayout(width, height);
        }
    }

    private View buildContentView() {
        Context context = builder.context;
        View customView = builder.customView;
        // Inflated without a parent, so the layout root's own layout params are not applied; the
        // result is cached in the Builder so setupWindow sees a custom view too.
        if (customView == null && builder.customViewRes != 0) {
            customView = LayoutInflater.from(context).inflate(builder.customViewRes, null);
            builder.customView = customView;
        }
        // A custom view with no title, content or buttons becomes the whole dialog, without the
        // padded column.
        if (customView != null && builder.title == null && builder.content == null && !hasButtons()) {
            return wrap(customView);
        }

        LinearLayout root = new LinearLayout(context);
        root.setOrientation(LinearLayout.VERTICAL);
        // contentPadding is pixels and any negative value selects the default, while 0 means no
        // padding. The default of 20 dp is 40 px at density 2, and the bottom gets half of that,
        // 20 px.
        int padding = builder.contentPadding >= 0 ? builder.contentPadding : dpToPx(20);
        root.setPadding(padding, padding, padding, padding / 2);

        if (builder.title != null) {
            TextView titleView = new TextView(context);
            titleView.setText(builder.title);
            titleView.setTextSize(TypedValue.COMPLEX_UNIT_SP, 18);
            titleView.setTextColor(context.getResources().getColor(R.color.color_black));
            root.addView(titleView);
        }

        if (builder.content != null) {
            TextView contentView = new TextView(context);
            contentView.setText(builder.content);
            contentView.setTextSize(TypedValue.COMPLEX_UNIT_SP, 15);
            // 12 dp above and below separates the content from the title and from the custom view.
            contentView.setPadding(0, dpToPx(12), 0, dpToPx(12));
            root.addView(contentView);
        }

        // The custom view sits between the texts and the button bar, wrapped in a ScrollView if
        // requested.
        if (customView != null) {
            root.addView(wrap(customView));
        }

        if (hasButtons()) {
            root.addView(buildButtonBar());
        }
        return root;
    }

    private View wrap(View customView) {
        // The ScrollView becomes the view's parent, so the custom view must not already be
        // attached elsewhere.
        if (!builder.wrapInScroll) {
            return customView;
        }
        ScrollView scrollView = new ScrollView(builder.context);
        scrollView.addView(customView);
        return scrollView;
    }

    /**
     * Only positive and negative texts produce buttons; neutralText never does.
     */
    private boolean hasButtons() {
        return builder.positiveText != null || builder.negativeText != null;
    }

    private View buildButtonBar() {
        LinearLayout bar = new LinearLayout(builder.context);
        bar.setOrientation(LinearLayout.HORIZONTAL);
        bar.setGravity(Gravity.END | Gravity.CENTER_VERTICAL);
        bar.setPadding(0, dpToPx(8), 0, 0);
        // Negative is added first, so with END gravity the positive button ends up at the far
        // right.
        addButton(bar, builder.negativeText, DialogAction.NEGATIVE);
        addButton(bar, builder.positiveText, DialogAction.POSITIVE);
        return bar;
    }

    private void addButton(LinearLayout bar, CharSequence text, final DialogAction action) {
        // A null label omits the button, but an empty string still creates a blank, clickable one.
        if (text == null) {
            return;
        }
        TextView button = new TextView(builder.context);
        button.setText(text);
        button.setTextSize(TypedValue.COMPLEX_UNIT_SP, 15);
        // Positive uses R.color.color_main_3180E8 and negative uses R.color.color_333333.
        button.setTextColor(builder.context.getResources().getColor(action == DialogAction.POSITIVE
                ? R.color.color_main_3180E8 : R.color.color_333333));
        button.setGravity(Gravity.CENTER);
        int padding = dpToPx(12);
        // 12 dp on every side makes each button's touch area larger than its text.
        button.setPadding(padding, padding, padding, padding);
        button.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                onButtonClick(action);
            }
        });
        bar.addView(button);
    }

    /**
     * The callback runs before the automatic dismiss, so it still sees the dialog showing. With
     * autoDismiss false the dialog stays open unless the callback dismisses it.
     */
    private void onButtonClick(DialogAction action) {
        if (builder.callback != null) {
            switch (action) {
                case POSITIVE:
                    builder.callback.onPositive(this);
                    break;
                case NEGATIVE:
                    builder.callback.onNegative(this);
                    break;
            }
        }
        if (builder.autoDismiss) {
            dismiss();
        }
    }

    private int dpToPx(int dp) {
        // Rounds to the nearest pixel: 5 dp at density 1.5 is 7.5 + 0.5 = 8.0, giving 8, and 12 dp
        // gives 18.
        return (int) (dp * builder.context.getResources().getDisplayMetrics().density + 0.5f);
    }

    /**
     * 按钮回调，按需重写
     */
    public static abstract class ButtonCallback {
        public void onPositive(MaterialDialog dialog) {
        }

        public void onNegative(MaterialDialog dialog) {
        }
    }

    public interface ListCallback {
        void onSelection(MaterialDialog dialog, View itemView, int position, CharSequence text);
    }

    public interface ListCallbackSingleChoice {
        /**
         * @return 是否接受此次选择
         */
        boolean onSelection(MaterialDialog dialog, View itemView, int which, CharSequence text);
    }

    public interface ListCallbackMultiChoice {
        /**
         * @return 是否接受此次选择
         */
        boolean onSelection(MaterialDialog dialog, Integer[] which, CharSequence[] text);
    }

    /**
     * The icon, the items with their callbacks, the neutral text and forceStacking are stored for
     * AlertDialogWrapper's setters; the dialog does not render them.
     */
    public static class Builder {
        /**
         * Also the context passed to the Dialog constructor, and it must resolve the colour
         * resource read in the Builder constructor.
         */
        protected final Context context;
        protected CharSequence title;
        protected CharSequence content;
        protected Drawable icon;
        protected CharSequence positiveText;
        protected CharSequence negativeText;
        protected CharSequence neutralText;
        protected CharSequence[] items;
        public ListAdapter adapter;
        public ListCallback listCallback;
        protected ListCallbackSingleChoice singleChoiceCallback;
        protected ListCallbackMultiChoice multiChoiceCallback;
        /**
         * -1 means no item is preselected.
         */
        protected int selectedIndex = -1;
        protected Integer[] selectedIndices;
        protected ButtonCallback callback;
        protected View customView;
        /**
         * 0 means none, and a non-null customView takes precedence over it at build time.
         */
        protected int customViewRes;
        protected boolean wrapInScroll;
        protected boolean cancelable = true;
        protected boolean canceledOnTouchOutside = true;
        /**
         * True by default, so every button click dismisses right after its callback.
         */
        protected boolean autoDismiss = true;
        protected boolean forceStacking;
        protected boolean transparentBackground;
        protected boolean dimBehind = true;
        /**
         * Starts as R.color.color_white, and is ignored whenever a custom view exists or
         * transparentBackground is set.
         */
        protected int backgroundColor;
        /**
         * Pixels; -1, like any negative value, selects the 20 dp default.
         */
        protected int contentPadding = -1;
        /**
         * Dp, like height; 0 or less keeps WRAP_CONTENT for that side.
         */
        protected int width;
        protected int height;
        /**
         * 0 keeps the theme's window animations.
         */
        protected int windowAnimations;
        protected DialogInterface.OnCancelListener cancelListener;
        protected DialogInterface.OnDismissListener dismissListener;
        protected DialogInterface.OnShowListener showListener;
        protected DialogInterface.OnKeyListener keyListener;

        public Builder(Context context) {
            this.context = context;
            this.backgroundColor = context.getResources().getColor(R.color.color_white);
        }

        /**
         * The resource overloads go through context.getText, so styled string resources keep their
         * spans.
         */
        public Builder title(int titleRes) {
            return title(context.getText(titleRes));
        }

        public Builder title(CharSequence title) {
            this.title = title;
            return this;
        }

        public Builder content(int contentRes) {
            return content(context.getText(contentRes));
        }

        public Builder content(CharSequence content) {
            this.content = content;
            return this;
        }

        public Builder iconRes(int iconRes) {
            return icon(context.getResources().getDrawable(iconRes));
        }

        public Builder icon(Drawable icon) {
            this.icon = icon;
            return this;
        }

        /**
         * 从主题属性中读取图标
         */
        public Builder iconAttr(int iconAttr) {
            // The attribute is resolved against the current theme, and the TypedArray is recycled
            // in finally even if getDrawable throws; an undefined attribute gives a null icon.
            TypedArray a = context.getTheme().obtainStyledAttributes(new int[]{iconAttr});
            try {
                return icon(a.getDrawable(0));
            } finally {
                a.recycle();
            }
        }

        public Builder positiveText(int positiveRes) {
            return positiveText(context.getText(positiveRes));
        }

        public Builder positiveText(CharSequence positiveText) {
            this.positiveText = positiveText;
            return this;
        }

        public Builder negativeText(int negativeRes) {
            return negativeText(context.getText(negativeRes));
        }

        public Builder negativeText(CharSequence negativeText) {
            this.negativeText = negativeText;
            return this;
        }

        public Builder neutralText(int neutralRes) {
            return neutralText(context.getText(neutralRes));
        }

        public Builder neutralText(CharSequence neutralText) {
            this.neutralText = neutralText;
            return this;
        }

        public Builder items(int itemsRes) {
            return items(context.getResources().getTextArray(itemsRes));
        }

        public Builder items(CharSequence... items) {
            this.items = items;
            return this;
        }

        public Builder itemsCallback(ListCallback callback) {
            this.listCallback = callback;
            return this;
        }

        public Builder itemsCallbackSingleChoice(int selectedIndex, ListCallbackSingleChoice callback) {
            this.selectedIndex = selectedIndex;
            this.singleChoiceCallback = callback;
            return this;
        }

        /**
         * The array is stored as passed, not copied, so the caller's later changes to it show
         * through.
         */
        public Builder itemsCallbackMultiChoice(Integer[] selectedIndices, ListCallbackMultiChoice callback) {
            this.selectedIndices = selectedIndices;
            this.multiChoiceCallback = callback;
            return this;
        }

        public Builder callback(ButtonCallback callback) {
            this.callback = callback;
            return this;
        }

        /**
         * Both customView overloads set wrapInScroll, so the last call decides it, and a View set
         * here wins over a layout resource.
         */
        public Builder customView(View view, boolean wrapInScrollView) {
            this.customView = view;
            this.wrapInScroll = wrapInScrollView;
            return this;
        }

        public Builder customView(int layoutRes, boolean wrapInScrollView) {
            this.customViewRes = layoutRes;
            this.wrapInScroll = wrapInScrollView;
            return this;
        }

        public Builder cancelable(boolean cancelable) {
            this.cancelable = cancelable;
            return this;
        }

        public Builder canceledOnTouchOutside(boolean canceledOnTouchOutside) {
            this.canceledOnTouchOutside = canceledOnTouchOutside;
            return this;
        }

        /**
         * 点击按钮或列表项后是否自动消失
         */
        public Builder autoDismiss(boolean autoDismiss) {
            this.autoDismiss = autoDismiss;
            return this;
        }

        /**
         * 按钮纵向排列
         */
        public Builder forceStacking(boolean forceStacking) {
            this.forceStacking = forceStacking;
            return this;
        }

        /**
         * 窗口背景透明
         */
        public Builder transparentBackground(boolean transparentBackground) {
            this.transparentBackground = transparentBackground;
            return this;
        }

        /**
         * 窗口后面是否变暗
         */
        public Builder dimBehind(boolean dimBehind) {
            this.dimBehind = dimBehind;
            return this;
        }

        public Builder backgroundColor(int backgroundColor) {
            this.backgroundColor = backgroundColor;
            return this;
        }

        /**
         * 内容边距，单位px
         */
        public Builder contentPadding(int contentPadding) {
            this.contentPadding = contentPadding;
            return this;
        }

        /**
         * 宽度，单位dp
         */
        public Builder width(int width) {
            this.width = width;
            return this;
        }

        /**
         * 高度，单位dp
         */
        public Builder height(int height) {
            this.height = height;
            return this;
        }

        /**
         * 窗口动画样式
         */
        public Builder windowAnimations(int styleRes) {
            this.windowAnimations = styleRes;
            return this;
        }

        public Builder cancelListener(DialogInterface.OnCancelListener listener) {
            this.cancelListener = listener;
            return this;
        }

        public Builder dismissListener(DialogInterface.OnDismissListener listener) {
            this.dismissListener = listener;
            return this;
        }

        public Builder showListener(DialogInterface.OnShowListener listener) {
            this.showListener = listener;
            return this;
        }

        public Builder keyListener(DialogInterface.OnKeyListener listener) {
            this.keyListener = listener;
            return this;
        }

        /**
         * Each call creates a new dialog from the Builder's current state.
         */
        public MaterialDialog build() {
            return new MaterialDialog(this);
        }

        /**
         * Builds a new dialog and shows it at once, returning it so the caller can dismiss it
         * later.
         */
        public MaterialDialog show() {
            MaterialDialog dialog = build();
            dialog.show();
            return dialog;
        }
    }
}
