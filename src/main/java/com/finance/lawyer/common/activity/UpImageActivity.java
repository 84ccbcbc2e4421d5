/*
 * A bottom sheet that offers to take a photo or pick one from the album. A capture is written to a
 * timestamped JPEG in the cache directory, and an album pick comes from
 * ChooseImageFromAlbumActivity. When needEdit is set, the path goes to EditAvatarActivity and this
 * page closes. Otherwise the path is returned to the caller under ARG_IMG_PATH_KEY. fileName is
 * shared state, set when a capture is started and read when its result arrives.
 */
package com.finance.lawyer.common.activity;

import android.app.Activity;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.provider.MediaStore;
import android.text.TextUtils;
import android.view.View;
import android.widget.TextView;

import com.finance.lawyer.R;
import com.finance.lawyer.application.XyAppConfig;
import com.finance.lawyer.application.base.XyBaseBottomActivity;
import com.eldavan.lib.annotation.inject.ViewInject;
import com.eldavan.lib.base.bean.ExNavigation;

import java.io.File;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;

/**
 * 头像设置弹窗
 */
public class UpImageActivity extends XyBaseBottomActivity {

    /**
     * Request codes that tell the camera and album results apart in onActivityResult.
     */
    private static final int REQUEST_CAPTURE = 161;
    private static final int REQUEST_ALBUM = 162;

    private static final String ARG_NEED_EDIT_KEY = "arg_need_edit";
    /**
     * Public so the caller can read the returned image path.
     */
    public static final String ARG_IMG_PATH_KEY = "arg_img_path";

    @ViewInject(R.id.view_up_image_shadow)
    public View shadowView;
    @ViewInject(R.id.tv_up_image_photograph)
    public TextView photographView;
    @ViewInject(R.id.tv_up_image_select)
    public TextView selectView;
    @ViewInject(R.id.tv_up_image_cancel)
    public TextView cancelView;

    // the path of save dir
    private String saveDir = XyAppConfig.cacheDir;

    // the name of the image
    private String fileName = "";
    private boolean needEdit = false;

    /**
     * @param requestCode 请求码
     * @param needEdit    是否编辑
     * @param activity    启动方
     */
    public static void start(Activity activity, int requestCode, boolean needEdit) {
        // The result comes back to the caller under requestCode. A null activity makes the call a
        // no-op.
        if (activity != null) {
            Intent intent = new Intent(activity, UpImageActivity.class);
            intent.putExtra(ARG_NEED_EDIT_KEY, needEdit);
            activity.startActivityForResult(intent, requestCode);
        }
    }

    @Override
    protected int getLayoutId() {
        return R.layout.activity_up_image;
    }

    @Override
    protected void initData(Bundle savedInstanceState, Intent intent) {
        needEdit = intent.getBooleanExtra(ARG_NEED_EDIT_KEY, false);
    }

    @Override
    protected void initNavigation(ExNavigation navigation) {
        super.initNavigation(navigation);
        navigation.hideNavigation();
    }

    @Override
    protected boolean isTitleHidden() {
        return false;
    }

    @Override
    protected void loadData() {

    }

    @Override
    protected void initView() {
        // Tapping the shadow dismisses the sheet, the same as cancel.
        shadowView.setOnClickListener(this);
        photographView.setOnClickListener(this);
        selectView.setOnClickListener(this);
        cancelView.setOnClickListener(this);
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if (requestCode == REQUEST_CAPTURE) {// take photo
            if (resultCode == RESULT_OK) {
                // Rebuilt from saveDir and fileName the same way createPhotoUri built the capture
                // path.
                String imgPath = saveDir + File.separator + fileName;
                // Only a file that exists is passed on. Otherwise the caller gets RESULT_CANCELED.
                if (new File(imgPath).exists()) {
                    if (needEdit) {
                        // true makes EditAvatarActivity delete this temporary capture when it is
                        // destroyed.
                        EditAvatarActivity.start(activity, imgPath, true);
                        closePage();
                    } else {
                        finishWithResult(RESULT_OK, imgPath);
                    }
                } else {
                    finishWithResult(RESULT_CANCELED, null);
                }
            } else {
                finishWithResult(RESULT_CANCELED, null);
            }

        } else if (requestCode == REQUEST_ALBUM) {// select from photo-album
            if (resultCode == RESULT_OK) {
                if (data != null) {
                    String imgPath = data.getStringExtra("arg_path_single");
                    // With needEdit but an empty path, this falls through to
                    // finishWithResult(RESULT_OK, ...) with no data intent attached.
                    if (needEdit && !TextUtils.isEmpty(imgPath)) {
                        // Album files belong to the user, so the file is kept.
                        EditAvatarActivity.startKeepingFile(activity, imgPath);
                        closePage();
                    } else {
                        finishWithResult(RESULT_OK, imgPath);
                    }
                } else {
                    finishWithResult(RESULT_CANCELED, null);
                }
            } else {
                finishWithResult(RESULT_CANCELED, null);
            }
        }
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.view_up_image_shadow: // 透明阴影
                exitWithAnimation();
                break;
            case R.id.tv_up_image_photograph: // 拍照获取图片
                takePhoto();
                break;
            case R.id.tv_up_image_select: // 从相册选择图片
                pickFromAlbum();
                break;
            case R.id.tv_up_image_cancel: // 取消
                exitWithAnimation();
                break;
            default:
                break;
        }
    }

    /**
     * take photo
     */
    private void takePhoto() {
        Intent intent = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);
        // This call also sets fileName, which the REQUEST_CAPTURE branch depends on.
        Uri imageUri = createPhotoUri();
        // With EXTRA_OUTPUT, the camera app writes the image to this URI, which is why the result
        // handler checks the file rather than the returned data.
        intent.putExtra(MediaStore.EXTRA_OUTPUT, imageUri);
        startActivityForResult(intent, REQUEST_CAPTURE);
    }

    /**
     * 创建拍照文件
     */
    private Uri createPhotoUri() {
        File dir = new File(saveDir);
        if (!dir.exists()) {
            dir.mkdirs();
        }

        SimpleDateFormat format = new SimpleDateFormat("yyyy-MM-dd-HH-mm-ss", Locale.getDefault());
        // The name has one-second resolution, so two captures within the same second share a file
        // name.
        fileName = format.format(new Date()) + ".jpg";

        String filePath = dir.getPath() + File.separator + fileName;
        return Uri.fromFile(new File(filePath));
    }

    /**
     * pick image from photo-album
     */
    private void pickFromAlbum() {
        // The chosen path comes back under REQUEST_ALBUM in the "arg_path_single" extra.
        ChooseImageFromAlbumActivity.start(activity, 1, true, REQUEST_ALBUM);
    }

    /**
     * @param resultCode resultcode
     * @param imgPath    图片路径
     */
    private void finishWithResult(int resultCode, String imgPath) {
        // A null or empty path sends only the result code, with no data intent.
        if (!TextUtils.isEmpty(imgPath)) {
            Intent intent = new Intent();
            intent.putExtra(ARG_IMG_PATH_KEY, imgPath);
            setResult(resultCode, intent);
        } else {
            setResult(resultCode);
        }
        closePage();
    }
}
