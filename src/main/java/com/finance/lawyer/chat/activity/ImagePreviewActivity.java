/*
 * Previews the image named by the "path" extra, decoded at a reduced size to fit the screen. A
 * checkbox is labelled with the file size in KB. Tapping send returns that path and the checkbox
 * state as "isOri" with RESULT_OK, then closes the page. initData reads the path before initView
 * decodes it.
 */
package com.finance.lawyer.chat.activity;

import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.Bundle;
import android.view.View;
import android.widget.CheckBox;
import android.widget.ImageView;
import android.widget.TextView;

import com.finance.lawyer.R;
import com.finance.lawyer.application.base.XyBaseActivity;
import com.eldavan.lib.annotation.inject.ViewInject;
import com.eldavan.lib.base.bean.ExNavigation;

import java.io.File;

/**
 * 发送图片前的预览，可选择发送原图
 * 返回 "path"（图片路径）和 "isOri"（是否原图）
 */
public class ImagePreviewActivity extends XyBaseActivity {

    @ViewInject(R.id.iv_image_preview)
    public ImageView imageView;
    @ViewInject(R.id.cb_image_preview_ori)
    public CheckBox oriCheckBox;
    @ViewInject(R.id.tv_image_preview_send)
    public TextView sendText;

    private String path;

    @Override
    protected int getLayoutId() {
        return R.layout.activity_image_preview;
    }

    @Override
    protected void initData(Bundle savedInstanceState, Intent intent) {
        super.initData(savedInstanceState, intent);
        path = intent.getStringExtra("path");
    }

    @Override
    protected void initNavigation(ExNavigation navigation) {
        super.initNavigation(navigation);
        navigation.setTitle(R.string.image_preview_title);
    }

    @Override
    protected void initView() {
        // 按屏幕大小缩小加载，原图选项显示文件大小
        BitmapFactory.Options options = new BitmapFactory.Options();
        // The bounds-only pass fills outWidth and outHeight without allocating pixels.
        options.inJustDecodeBounds = true;
        BitmapFactory.decodeFile(path, options);
        int maxSide = Math.max(getResources().getDisplayMetrics().widthPixels, getResources().getDisplayMetrics().heightPixels);
        options.inSampleSize = 1;
        // The sample size doubles until the image's longer side fits the screen's longer side.
        // Example: a 4000px image on a 1920px screen tries 1 and 2 (2000 > 1920), then stops at 4,
        // decoding at 1000px.
        while (Math.max(options.outWidth, options.outHeight) / options.inSampleSize > maxSide) {
            options.inSampleSize *= 2;
        }
        options.inJustDecodeBounds = false;
        Bitmap bitmap = BitmapFactory.decodeFile(path, options);
        if (bitmap != null) {
            imageView.setImageBitmap(bitmap);
        }
        // With no path the size shown is 0.
        long length = path == null ? 0 : new File(path).length();
        // Integer division gives whole KB; 1,500,000 bytes shows as 1464.
        oriCheckBox.setText(getString(R.string.image_preview_ori, length / 1024));
        // The activity handles the click itself; its onClick calls super first.
        sendText.setOnClickListener(this);
    }

    @Override
    public void onClick(View v) {
        super.onClick(v);
        if (v.getId() == R.id.tv_image_preview_send) {
            Intent intent = new Intent();
            intent.putExtra("path", path);
            // The same original path is returned whether or not the box is checked; only the isOri
            // flag differs.
            intent.putExtra("isOri", oriCheckBox.isChecked());
            setResult(RESULT_OK, intent);
            closePage();
        }
    }
}
