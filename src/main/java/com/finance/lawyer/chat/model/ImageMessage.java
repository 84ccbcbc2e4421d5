/*
 * Wraps an IM message whose first element is an image, for both sending and display. The path
 * constructor builds an outgoing image element. showMessage shows the local file for the user's
 * own messages and the thumbnail URL otherwise, inside the bubble returned by
 * Message.getBubbleView. save downloads the original-size image into a new file in the public
 * pictures folder and reports the result with a toast.
 */
package com.finance.lawyer.chat.model;

import android.content.Context;
import android.net.Uri;
import android.text.TextUtils;
import android.view.ViewGroup;
import android.widget.FrameLayout;

import com.facebook.drawee.view.SimpleDraweeView;
import com.finance.lawyer.chat.adapter.ChatAdapter;
import com.finance.lawyer.chat.util.FileUtil;
import com.tencent.imsdk.TIMCallBack;
import com.tencent.imsdk.TIMElemType;
import com.tencent.imsdk.TIMImage;
import com.tencent.imsdk.TIMImageElem;
import com.tencent.imsdk.TIMImageType;
import com.tencent.imsdk.TIMMessage;
import com.eldavan.lib.base.utils.ExConvertUtils;
import com.eldavan.lib.base.utils.ExToastUtils;

import java.io.File;

/**
 * 图片消息
 */
public class ImageMessage extends Message {

    public ImageMessage(TIMMessage message) {
        this.message = message;
    }

    /**
     * @param path  图片路径
     * @param isOri 是否发送原图
     */
    public ImageMessage(String path, boolean isOri) {
        message = new TIMMessage();
        TIMImageElem elem = new TIMImageElem();
        elem.setPath(path);
        elem.setLevel(isOri ? 0 : 1);
        message.addElement(elem);
    }

    /**
     * Returns null when the message is empty or its first element is not an image, so getImage and
     * showMessage fall through to their null branches.
     */
    private TIMImageElem getImageElem() {
        if (message.getElementCount() > 0 && message.getElement(0).getType() == TIMElemType.Image) {
            return (TIMImageElem) message.getElement(0);
        }
        return null;
    }

    /**
     * 取指定尺寸的图片，没有时返回null
     */
    private TIMImage getImage(TIMImageType type) {
        TIMImageElem elem = getImageElem();
        if (elem != null) {
            // Returns the first image in the element's list with the requested type: Thumb for
            // display, Original for saving.
            for (TIMImage image : elem.getImageList()) {
                if (image.getType() == type) {
                    return image;
                }
            }
        }
        return null;
    }

    @Override
    public void showMessage(ChatAdapter.ViewHolder viewHolder, Context context) {
        // A new view is made on every bind; getBubbleView clears the bubble before it is added.
        // Width is 120 dp, and aspect ratio 1 makes the image square.
        SimpleDraweeView imageView = new SimpleDraweeView(context);
        int size = ExConvertUtils.dpToPx(120.0F);
        imageView.setLayoutParams(new FrameLayout.LayoutParams(size, ViewGroup.LayoutParams.WRAP_CONTENT));
        imageView.setAspectRatio(1.0F);
        // 自己发送的图片优先显示本地文件，其它显示缩略图
        TIMImageElem elem = getImageElem();
        TIMImage thumb = getImage(TIMImageType.Thumb);
        if (elem != null && message.isSelf() && !TextUtils.isEmpty(elem.getPath()) && new File(elem.getPath()).exists()) {
            imageView.setImageURI(Uri.fromFile(new File(elem.getPath())));
        } else if (thumb != null) {
            imageView.setImageURI(Uri.parse(thumb.getUrl()));
        }
        getBubbleView(viewHolder).addView(imageView);
    }

    @Override
    public void save() {
        TIMImage image = getImage(TIMImageType.Original);
        File file = FileUtil.createFile(FileUtil.FileType.IMG);
        if (image == null || file == null) {
            ExToastUtils.show("保存失败");
            return;
        }
        // The download is asynchronous and the toasts come from the callback, so save returns
        // before the file is written.
        image.getImage(file.getPath(), new TIMCallBack() {
            @Override
            public void onSuccess() {
                ExToastUtils.show("保存成功");
            }

            @Override
            public void onError(int code, String desc) {
                ExToastUtils.show("保存失败");
            }
        });
    }
}
