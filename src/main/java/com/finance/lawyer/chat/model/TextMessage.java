/*
 * Converts between input-box text and IM text and face elements. The CharSequence constructor
 * splits the text at its ImageSpans into text elements and face elements whose index is the span's
 * digits. getString does the reverse, turning elements back into text with emoji images, and
 * showMessage uses it to fill the row bubble. A face therefore travels as its index number, and
 * the input text must hold that number under each emoji span.
 */
package com.finance.lawyer.chat.model;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.text.SpannableString;
import android.text.SpannableStringBuilder;
import android.text.Spanned;
import android.text.style.ImageSpan;
import android.widget.TextView;

import com.finance.lawyer.chat.adapter.ChatAdapter;
import com.tencent.imsdk.TIMElem;
import com.tencent.imsdk.TIMElemType;
import com.tencent.imsdk.TIMFaceElem;
import com.tencent.imsdk.TIMMessage;
import com.tencent.imsdk.TIMTextElem;
import com.eldavan.lib.im.emoji.EmojiManager;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Comparator;
import java.util.List;

/**
 * 文本消息，输入框中的表情（带ImageSpan的序号文字）转为表情元素
 */
public class TextMessage extends Message {

    public TextMessage(TIMMessage message) {
        this.message = message;
    }

    public TextMessage(CharSequence s) {
        message = new TIMMessage();
        // Plain input has no spans, so it becomes a single text element.
        final Spanned spanned = s instanceof Spanned ? (Spanned) s : new SpannableString(s);
        ImageSpan[] spans = spanned.getSpans(0, spanned.length(), ImageSpan.class);
        // 按在文本中的位置排序
        Arrays.sort(spans, new Comparator<ImageSpan>() {
            @Override
            public int compare(ImageSpan o1, ImageSpan o2) {
                return spanned.getSpanStart(o1) - spanned.getSpanStart(o2);
            }
        });
        // last is the end of the previous emoji span, and the text between it and the next span
        // start becomes a text element. For "hi12!" with a span over "12", the elements are text
        // "hi", face 12 and text "!".
        int last = 0;
        for (ImageSpan span : spans) {
            int start = spanned.getSpanStart(span);
            int end = spanned.getSpanEnd(span);
            if (start > last) {
                addText(spanned.subSequence(last, start).toString());
            }
            TIMFaceElem faceElem = new TIMFaceElem();
            // The span's covered text must be decimal digits; anything else makes parseInt throw
            // NumberFormatException out of the constructor.
            faceElem.setIndex(Integer.parseInt(spanned.subSequence(start, end).toString()));
            message.addElement(faceElem);
            last = end;
        }
        if (last < spanned.length()) {
            addText(spanned.subSequence(last, spanned.length()).toString());
        }
    }

    private void addText(String text) {
        TIMTextElem textElem = new TIMTextElem();
        textElem.setText(text);
        message.addElement(textElem);
    }

    /**
     * 将文本和表情元素转为可显示的文字，表情显示为图片
     */
    public static CharSequence getString(List<TIMElem> elems, Context context) {
        SpannableStringBuilder builder = new SpannableStringBuilder();
        for (TIMElem elem : elems) {
            if (elem.getType() == TIMElemType.Text) {
                builder.append(((TIMTextElem) elem).getText());
            } else if (elem.getType() == TIMElemType.Face) {
                int index = ((TIMFaceElem) elem).getIndex();
                String emojiName = String.valueOf(index);
                SpannableString span = new SpannableString(emojiName);
                Drawable drawable = EmojiManager.getInstance().getDrawableByIndex(context, index);
                // When there is no drawable for the index, the number itself shows as plain text.
                if (drawable != null) {
                    span.setSpan(new ImageSpan(drawable), 0, emojiName.length(), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
                }
                builder.append(span);
            }
        }
        return builder;
    }

    @Override
    public void showMessage(ChatAdapter.ViewHolder viewHolder, Context context) {
        List<TIMElem> elems = new ArrayList<>();
        for (int i = 0; i < message.getElementCount(); i++) {
            elems.add(message.getElement(i));
        }
        TextView textView = new TextView(context);
        textView.setText(getString(elems, context));
        getBubbleView(viewHolder).addView(textView);
    }
}
