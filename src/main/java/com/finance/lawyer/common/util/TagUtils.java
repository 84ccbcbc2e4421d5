/*
 * Turns tag beans into styled text for a TextView. setTags joins the name of each filled or
 * stroked tag, followed by two spaces, into one string and records where each name sits. It then
 * lays a FillRoundBackgroundSpan or StrokeRoundBackgroundSpan over each name, with colours parsed
 * from the tag. setTag does the same for a single tag without joining. Both turn off font padding
 * and catch any exception, such as a colour string that Color.parseColor rejects, which leaves the
 * view's text unchanged.
 */
package com.finance.lawyer.common.util;

import android.graphics.Color;
import android.text.SpannableString;
import android.text.Spanned;
import android.text.style.AbsoluteSizeSpan;
import android.widget.TextView;

import com.finance.lawyer.common.bean.Tag;
import com.eldavan.lib.base.utils.ExConvertUtils;
import com.eldavan.lib.base.utils.ExUtils;

import java.util.ArrayList;
import java.util.List;

/**
 * tag的公共函数
 */

public class TagUtils {

    /**
     * Two spaces are appended after every kept name, but only one is removed at the end, so one
     * trailing space remains.
     */
    private static final String SEPARATOR = "  ";
    /**
     * These codes are compared against tag.form. setTags keeps only tags whose form is FORM_FILL
     * or FORM_STROKE.
     */
    private static final int FORM_FILL = 1;
    private static final int FORM_PLAIN = 2;
    private static final int FORM_STROKE = 3;

    private static final int PADDING = ExConvertUtils.dpToPx(1);
    private static final int RADIUS = ExConvertUtils.dpToPx(2);

    /**
     * Pairs a tag with the [start, end) range its name occupies in the joined string, so spans can
     * be placed after the full text is built.
     */
    private static class TagWrapper {
        private Tag tag;
        private int start;
        private int end;

        /**
         * @param tag
         * @param start tag起始位置
         * @param end   tag结束位置
         */
        private TagWrapper(Tag tag, int start, int end) {
            this.tag = tag;
            this.start = start;
            this.end = end;
        }
    }

    public static void setTags(TextView tvTags, List<Tag> tags) {
        if (tvTags == null || ExUtils.isEmpty(tags)) {
            return;
        }
        tvTags.setIncludeFontPadding(false);
        tvTags.setPadding(PADDING, PADDING, PADDING, PADDING);
        int startIndex = 0;
        StringBuilder builder = new StringBuilder();
        List<TagWrapper> list = new ArrayList<>();
        for (Tag tag : tags) {
            // A tag of any other form adds no text, so it leaves no gap in the string.
            if (tag.form != FORM_FILL && tag.form != FORM_STROKE) continue;
            builder.append(tag.name);
            builder.append(SEPARATOR);
            // For example, the names "AB" then "CDE" give the ranges 0-2 and 4-7, because the next
            // start is 2 + 2. The text "AB  CDE  " is then trimmed to "AB  CDE ".
            int endIndex = startIndex + tag.name.length();
            list.add(new TagWrapper(tag, startIndex, endIndex));
            startIndex = endIndex + SEPARATOR.length();
        }
        // If no tag qualified, the method returns without touching the view's text.
        if (list.size() > 0) {
            try {
                //删除末尾的一个空格
                builder.deleteCharAt(builder.length() - 1);
                SpannableString tagText = new SpannableString(builder.toString());
                // The 12dp size over the whole string sets the size of the separator spaces. The
                // tag spans measure and draw their own text at 11dp.
                AbsoluteSizeSpan spaceTextSpan = new AbsoluteSizeSpan(ExConvertUtils.dpToPx(12));
                tagText.setSpan(spaceTextSpan, 0, tagText.length(), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
                for (TagWrapper wrapper : list) {
                    if (wrapper.tag.form == FORM_FILL) {
                        FillRoundBackgroundSpan colorSpan = new FillRoundBackgroundSpan(Color.parseColor(wrapper.tag.bgColor), Color.parseColor(wrapper.tag.color), RADIUS);
                        tagText.setSpan(colorSpan, wrapper.start, wrapper.end, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
                    } else if (wrapper.tag.form == FORM_STROKE) {
                        StrokeRoundBackgroundSpan colorSpan = new StrokeRoundBackgroundSpan(Color.parseColor(wrapper.tag.borderColor), Color.parseColor(wrapper.tag.color), RADIUS);
                        tagText.setSpan(colorSpan, wrapper.start, wrapper.end, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
                    }
                }
                tvTags.setText(tagText, TextView.BufferType.SPANNABLE);
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }

    /**
     * Unlike setTags, a tag of any other form is still shown as plain text, and no view padding or
     * 12dp size is applied.
     */
    public static void setTag(TextView tvTag, Tag tag) {
        if (tvTag == null || tag == null) {
            return;
        }
        tvTag.setIncludeFontPadding(false);
        SpannableString tagText = new SpannableString(tag.name);
        try {
            if (tag.form == FORM_FILL) {
                FillRoundBackgroundSpan colorSpan = new FillRoundBackgroundSpan(Color.parseColor(tag.bgColor), Color.parseColor(tag.color), RADIUS);
                tagText.setSpan(colorSpan, 0, tag.name.length(), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
            } else if (tag.form == FORM_STROKE) {
                StrokeRoundBackgroundSpan colorSpan = new StrokeRoundBackgroundSpan(Color.parseColor(tag.borderColor), Color.parseColor(tag.color), RADIUS);
                tagText.setSpan(colorSpan, 0, tag.name.length(), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
            }
            tvTag.setText(tagText, TextView.BufferType.SPANNABLE);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }
}
