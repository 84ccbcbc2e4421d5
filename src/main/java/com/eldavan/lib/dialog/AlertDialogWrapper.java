/*
 * Offers an AlertDialog.Builder-style API on top of MaterialDialog.Builder. Most setters forward
 * straight to the material builder. The button and plain-item listeners are kept in fields and
 * only turned into MaterialDialog callbacks when create runs, which maps button presses to
 * DialogInterface button codes and list picks to positions. The adapter, single-choice and
 * multi-choice setters install their callbacks at once instead. show calls create, so each call
 * builds a new dialog from the builder's current state.
 */
package com.eldavan.lib.dialog;

import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.graphics.drawable.Drawable;
import android.support.annotation.ArrayRes;
import android.support.annotation.AttrRes;
import android.support.annotation.DrawableRes;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.support.annotation.StringRes;
import android.support.annotation.UiThread;
import android.view.View;
import android.widget.ListAdapter;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

public class AlertDialogWrapper {
    public static class Builder {
        /**
         * Every setter writes into this one builder, which is final, so calling create twice
         * builds from the same accumulated settings.
         */
        private final MaterialDialog.Builder materialBuilder;
        /**
         * Item and button listeners are held here and wrapped only at create time. Setting one
         * again before create replaces the earlier one.
         */
        private DialogInterface.OnClickListener itemListener;
        private DialogInterface.OnClickListener neutralListener;
        private DialogInterface.OnClickListener positiveListener;
        private DialogInterface.OnClickListener negativeListener;

        public Builder(@NonNull Context context) {
            this.materialBuilder = new MaterialDialog.Builder(context);
        }

        public Builder setCancelable(boolean cancelable) {
            this.materialBuilder.cancelable(cancelable);
            return this;
        }

        public Builder setTitle(@StringRes int titleId) {
            this.materialBuilder.title(titleId);
            return this;
        }

        public Builder setTitle(@NonNull CharSequence title) {
            this.materialBuilder.title(title);
            return this;
        }

        public Builder setMessage(@StringRes int messageId) {
            this.materialBuilder.content(messageId);
            return this;
        }

        public Builder setMessage(@NonNull CharSequence message) {
            this.materialBuilder.content(message);
            return this;
        }

        public Builder setIcon(@DrawableRes int drawableId) {
            this.materialBuilder.iconRes(drawableId);
            return this;
        }

        public Builder setIcon(Drawable icon) {
            this.materialBuilder.icon(icon);
            return this;
        }

        public Builder setThemeAttr(@AttrRes int themeAttrRes) {
            this.materialBuilder.iconAttr(themeAttrRes);
            return this;
        }

        public Builder setNegativeButton(@StringRes int negativeButtonId, DialogInterface.OnClickListener negativeListener) {
            this.materialBuilder.negativeText(negativeButtonId);
            // The listener is only stored here; bindButtonCallback attaches it to the button
            // during create.
            this.negativeListener = negativeListener;
            return this;
        }

        public Builder setNegativeButton(@NonNull CharSequence negativeButton, DialogInterface.OnClickListener negativeListener) {
            this.materialBuilder.negativeText(negativeButton);
            this.negativeListener = negativeListener;
            return this;
        }

        public Builder setPositiveButton(@StringRes int positiveButtonId, DialogInterface.OnClickListener positiveListener) {
            this.materialBuilder.positiveText(positiveButtonId);
            this.positiveListener = positiveListener;
            return this;
        }

        public Builder setPositiveButton(@NonNull CharSequence positiveButton, DialogInterface.OnClickListener onClickListener) {
            this.materialBuilder.positiveText(positiveButton);
            this.positiveListener = onClickListener;
            return this;
        }

        public Builder setNeutralButton(@StringRes int neutralButtonId, DialogInterface.OnClickListener neutralListener) {
            this.materialBuilder.neutralText(neutralButtonId);
            this.neutralListener = neutralListener;
            return this;
        }

        public Builder setNeutralButton(@NonNull CharSequence neutralButton, DialogInterface.OnClickListener neutralListener) {
            this.materialBuilder.neutralText(neutralButton);
            this.neutralListener = neutralListener;
            return this;
        }

        public Builder setCanceledOnTouchOutside(boolean cancel) {
            this.materialBuilder.canceledOnTouchOutside(cancel);
            return this;
        }

        public Builder setItems(@ArrayRes int itemsId, DialogInterface.OnClickListener itemListener) {
            // Plain item lists get their callback from bindItemCallback at create time, not here.
            this.materialBuilder.items(itemsId);
            this.itemListener = itemListener;
            return this;
        }

        public Builder setItems(CharSequence[] items, DialogInterface.OnClickListener itemListener) {
            this.materialBuilder.items(items);
            this.itemListener = itemListener;
            return this;
        }

        /**
         * @deprecated Please migrate to {@link #setAdapter(ListAdapter adapter, DialogInterface.OnClickListener listener)}
         */
        @Deprecated
        public Builder setAdapter(ListAdapter adapter) {
            return this.setAdapter(adapter, null);
        }

        public Builder setAdapter(ListAdapter adapter, final DialogInterface.OnClickListener listener) {
            // The adapter and its callback go straight into the material builder's fields instead
            // of waiting for create.
            this.materialBuilder.adapter = adapter;
            this.materialBuilder.listCallback = new MaterialDialog.ListCallback() {
                public void onSelection(MaterialDialog dialog, View itemView, int position, CharSequence text) {
                    // The one-argument setAdapter passes no listener; its items then do nothing.
                    if (listener != null) {
                        listener.onClick(dialog, position);
                    }
                }
            };
            return this;
        }

        @UiThread
        public Dialog create() {
            // Callbacks are attached before build so the built dialog carries them. Listeners set
            // after create do not reach a dialog that has already been built.
            this.bindButtonCallback();
            this.bindItemCallback();
            return this.materialBuilder.build();
        }

        @UiThread
        public Dialog show() {
            // Every show builds a new dialog, so two calls produce two separate dialogs.
            Dialog materialDialog = this.create();
            materialDialog.show();
            return materialDialog;
        }

        private void bindItemCallback() {
            // Without an item listener, no itemsCallback is installed.
            if (this.itemListener != null) {
                this.materialBuilder.itemsCallback(new MaterialDialog.ListCallback() {
                    public void onSelection(MaterialDialog dialog, View itemView, int position, CharSequence text) {
                        Builder.this.itemListener.onClick(dialog, position);
                    }
                });
            }
        }

        private void bindButtonCallback() {
            // One ButtonCallback serves all three buttons and is installed only if at least one
            // listener exists. Each method checks its own listener, so a button with none does
            // nothing.
            if (this.positiveListener != null || this.negativeListener != null || this.neutralListener != null) {
                this.materialBuilder.callback(new MaterialDialog.ButtonCallback() {
                    public void onNeutral(MaterialDialog dialog) {
                        if (Builder.this.neutralListener != null) {
                            // The MaterialDialog is passed as the DialogInterface together with
                            // BUTTON_NEUTRAL, the same pair a platform AlertDialog listener
                            // receives.
                            Builder.this.neutralListener.onClick(dialog, DialogInterface.BUTTON_NEUTRAL);
                        }
                    }

                    public void onPositive(MaterialDialog dialog) {
                        if (Builder.this.positiveListener != null) {
                            Builder.this.positiveListener.onClick(dialog, DialogInterface.BUTTON_POSITIVE);
                        }
                    }

                    public void onNegative(MaterialDialog dialog) {
                        if (Builder.this.negativeListener != null) {
                            Builder.this.negativeListener.onClick(dialog, DialogInterface.BUTTON_NEGATIVE);
                        }
                    }
                });
            }
        }

        public Builder setCustomView(@NonNull View view) {
            this.materialBuilder.customView(view, false);
            return this;
        }

        /**
         * The same checkedItems array is read now and rewritten on every selection change. Keep a
         * reference to it to read the current state. A null array starts with nothing checked.
         */
        public Builder setMultiChoiceItems(@ArrayRes int itemsId, @Nullable final boolean[] checkedItems, final DialogInterface.OnMultiChoiceClickListener listener) {
            this.materialBuilder.items(itemsId);
            // The items must be set first, because a null checkedItems is replaced by an all-false
            // array sized from materialBuilder.items; three items give {false, false, false}.
            this.bindMultiChoice(checkedItems != null ? checkedItems : new boolean[this.materialBuilder.items.length], listener);
            return this;
        }

        public Builder setMultiChoiceItems(@NonNull String[] items, @Nullable final boolean[] checkedItems, final DialogInterface.OnMultiChoiceClickListener listener) {
            this.materialBuilder.items(items);
            // Same order as the resource overload: the array length comes from the items just set.
            this.bindMultiChoice(checkedItems != null ? checkedItems : new boolean[this.materialBuilder.items.length], listener);
            return this;
        }

        public Builder setAutoDismissOff() {
            // With autoDismiss off, button presses no longer close the dialog; the caller has to
            // dismiss it.
            this.materialBuilder.autoDismiss(false);
            return this;
        }

        public Builder setStackedButtons() {
            this.materialBuilder.forceStacking(true);
            return this;
        }

        private void bindMultiChoice(@Nullable final boolean[] checkedItems, final DialogInterface.OnMultiChoiceClickListener listener) {
            // The checked indices are collected, e.g. {true, false, true} becomes [0, 2].
            Integer[] selectedIndices = null;
            if (checkedItems != null) {
                ArrayList<Integer> selectedIndicesList = new ArrayList<Integer>();

                for (int i = 0; i < checkedItems.length; i++) {
                    if (checkedItems[i]) {
                        selectedIndicesList.add(i);
                    }
                }

                selectedIndices = selectedIndicesList.toArray(new Integer[selectedIndicesList.size()]);
            }

            this.materialBuilder.itemsCallbackMultiChoice(selectedIndices, new MaterialDialog.ListCallbackMultiChoice() {
                public boolean onSelection(MaterialDialog dialog, Integer[] selectedIndices, CharSequence[] items) {
                    // Arrays.asList gives a list of Integer, so contains(i) boxes i and compares
                    // by value.
                    List selectedIndicesList = Arrays.asList(selectedIndices);
                    if (checkedItems != null) {
                        for (int i = 0; i < checkedItems.length; ++i) {
                            boolean beforeChecked = checkedItems[i];
                            checkedItems[i] = selectedIndicesList.contains(i);
                            // The listener fires only for entries whose state flipped, e.g. going
                            // from [0, 2] to [2] calls onClick(dialog, 0, false) once.
                            if (beforeChecked != checkedItems[i]) {
                                listener.onClick(dialog, i, checkedItems[i]);
                            }
                        }
                    }

                    // Returning true accepts the new selection, so the dialog keeps the changed
                    // checks.
                    return true;
                }
            });
        }

        public Builder setSingleChoiceItems(@NonNull String[] items, int checkedItem, final DialogInterface.OnClickListener listener) {
            this.materialBuilder.items(items);
            // checkedItem is the index shown as preselected. Each pick passes its position to
            // listener, and returning true accepts it.
            this.materialBuilder.itemsCallbackSingleChoice(checkedItem, new MaterialDialog.ListCallbackSingleChoice() {
                public boolean onSelection(MaterialDialog dialog, View itemView, int which, CharSequence text) {
                    listener.onClick(dialog, which);
                    return true;
                }
            });
            return this;
        }

        public Builder setSingleChoiceItems(@ArrayRes int items, int checkedItem, final DialogInterface.OnClickListener listener) {
            this.materialBuilder.items(items);
            // Same wiring as the String[] overload, with the items read from an array resource.
            this.materialBuilder.itemsCallbackSingleChoice(checkedItem, new MaterialDialog.ListCallbackSingleChoice() {
                public boolean onSelection(MaterialDialog dialog, View itemView, int which, CharSequence text) {
                    listener.onClick(dialog, which);
                    return true;
                }
            });
            return this;
        }

        public Builder setOnCancelListener(@NonNull DialogInterface.OnCancelListener onCancelListener) {
            this.materialBuilder.cancelListener(onCancelListener);
            return this;
        }

        public Builder setOnDismissListener(@NonNull DialogInterface.OnDismissListener onDismissListener) {
            this.materialBuilder.dismissListener(onDismissListener);
            return this;
        }

        public Builder setOnShowListener(@NonNull DialogInterface.OnShowListener onShowListener) {
            this.materialBuilder.showListener(onShowListener);
            return this;
        }

        public Builder setOnKeyListener(@NonNull DialogInterface.OnKeyListener onKeyListener) {
            this.materialBuilder.keyListener(onKeyListener);
            return this;
        }
    }
}
