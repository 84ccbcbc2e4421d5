/*
 * Lets the user position an image inside a circular frame, writes the crop to a fixed PNG in the
 * cache directory through ExThread, and uploads that file with the registered upload model. The
 * image path and a delete-after flag come in through the launch intent. A successful upload
 * notification arrives in update, which opens PersonalActivity with the returned url and key and
 * closes this page. When the flag is set, the source image, not the crop, is deleted in onDestroy.
 */
package com.finance.lawyer.common.activity;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.view.View;
import android.widget.TextView;

import com.finance.lawyer.R;
import com.finance.lawyer.application.XyAppConfig;
import com.finance.lawyer.application.base.XyBaseActivity;
import com.finance.lawyer.center.activity.PersonalActivity;
import com.finance.lawyer.common.bean.ImageUploadResult;
import com.finance.lawyer.common.model.ImageUpV2Model;
import com.finance.lawyer.common.util.Utils;
import com.finance.lawyer.request.BaseModel;
import com.eldavan.lib.annotation.inject.ViewInject;
import com.eldavan.lib.base.bean.ExNavigation;
import com.eldavan.lib.base.common.ExThread;
import com.eldavan.lib.base.definition.OperationTask;
import com.eldavan.lib.base.definition.TaskCallback;
import com.eldavan.lib.base.utils.ExConvertUtils;
import com.eldavan.lib.base.utils.ExViewUtils;
import com.eldavan.lib.widget.avatar.ClipImageView;
import com.eldavan.lib.widget.avatar.ClipView;

import java.io.BufferedOutputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.util.List;
import java.util.Observable;

/**
 * 编辑头像Activity
 */
public class EditAvatarActivity extends XyBaseActivity {

    /**
     * Intent extra keys written by start and read back in initData.
     */
    private static final String ARG_IMG_PATH_KEY = "arg_img_path";
    private static final String ARG_DELETE_AFTER_KEY = "arg_delete_after";

    /**
     * Created and registered in addModels. update matches notifications against this instance by
     * identity.
     */
    private ImageUpV2Model uploadModel;

    @ViewInject(R.id.civ_edit_avatar_image)
    public ClipImageView clipImageView;
    @ViewInject(R.id.cv_edit_avatar_frame)
    public ClipView clipFrameView;
    @ViewInject(R.id.tv_edit_avatar_cancel)
    public TextView cancelView;
    @ViewInject(R.id.tv_edit_avatar_confirm)
    public TextView confirmView;
    @ViewInject(R.id.ll_edit_avatar_uploading)
    public View uploadingView;

    /**
     * Fixed target path, so every confirm overwrites the previous crop.
     */
    private String avatarFilePath = XyAppConfig.cacheDir + File.separator + "avatar.png";
    private String imagePath = "";
    /**
     * True only when start is called with true. UpImageActivity does that for camera captures, so
     * the temporary photo is removed when this page is destroyed.
     */
    private boolean deleteAfter = false;

    /**
     * open instance
     *
     * @param activity    activity
     * @param imagePath   imagePath
     * @param deleteAfter true:delete the old file
     */
    public static void start(Activity activity, String imagePath, boolean deleteAfter) {
        // A null activity makes the call a silent no-op.
        if (activity != null) {
            Intent intent = new Intent(activity, EditAvatarActivity.class);
            intent.putExtra(ARG_IMG_PATH_KEY, imagePath);
            intent.putExtra(ARG_DELETE_AFTER_KEY, deleteAfter);
            activity.startActivity(intent);
        }
    }

    /**
     * open instance
     *
     * @param activity  activity
     * @param imagePath imagePath
     */
    public static void startKeepingFile(Activity activity, String imagePath) {
        // Passes false so the caller's original file survives, as with an album image.
        start(activity, imagePath, false);
    }

    @Override
    protected int getLayoutId() {
        return R.layout.activity_edit_avatar;
    }

    @Override
    protected void addModels(List<BaseModel> models) {
        super.addModels(models);
        uploadModel = new ImageUpV2Model();
        models.add(uploadModel);
    }

    @Override
    protected void initData(Bundle savedInstanceState, Intent intent) {
        super.initData(savedInstanceState, intent);
        imagePath = intent.getStringExtra(ARG_IMG_PATH_KEY);
        deleteAfter = intent.getBooleanExtra(ARG_DELETE_AFTER_KEY, false);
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
    protected void initView() {
        // The frame is the screen width minus a 30dp margin. For example, on a 1080px screen where
        // dpToPx(30) gives 90, imgSize is 990 and the circle radius is 495.
        float imgSize = ExViewUtils.getScreenWidth() - ExConvertUtils.dpToPx(30.0F);
        clipFrameView.setCircleRadius((int) (imgSize / 2));
        clipFrameView.setShadowColor(getResources().getColor(R.color.color_half_black));

        // The clip frame is the circle's diameter, so the cropped area lines up with the drawn
        // overlay.
        clipImageView.setFrameSize((int) imgSize);
        clipImageView.setImageBitmap(Utils.decodeSampledBitmap(imagePath));

        // cancel button click event
        cancelView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                closePage();
            }
        });

        // confirm button click event
        confirmView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                saveClipAndUpload();
            }
        });

        uploadingView.setOnClickListener(this);
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // delete the old file
        if (deleteAfter) {
            try {
                File file = new File(imagePath);
                if (file.exists()) {
                    file.delete();
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }

    @Override
    public void update(Observable observable, Object data) {
        // Only upload-model notifications are handled. On failure the overlay is hidden and the
        // page stays open, so the user can confirm again.
        if (uploadModel == observable) {
            hideLoading();
            // data is assumed to be a BaseModel.UpdateInfo. Navigation happens only on success
            // with a non-null payload.
            BaseModel.UpdateInfo updateInfo = (BaseModel.UpdateInfo) data;
            if (updateInfo.success && updateInfo.data != null) {
                openPersonalCenter((ImageUploadResult) updateInfo.data);
            }
        }
    }

    private void uploadAvatar(File file) {
        showLoading();
        // The overlay is shown before the request and hidden in update when the model reports
        // back.
        uploadModel.upload(0, "USER_ICON", file);
    }

    @Override
    protected void showLoading() {
        uploadingView.setVisibility(View.VISIBLE);
    }

    @Override
    protected void hideLoading() {
        uploadingView.setVisibility(View.GONE);
    }

    /**
     * clip and save image, then upload
     */
    private void saveClipAndUpload() {
        // The File returned by doTask is passed to onResult. A null result, from a missing bitmap
        // or an IOException, means no upload happens and the page stays as it is.
        ExThread.getInstance().execute(new OperationTask() {

            @Override
            public Object doTask() {
                clipImageView.setClipRoundImage(false);
                Bitmap bitmap = clipImageView.clip();
                if (bitmap != null) {
                    try {
                        File file = new File(avatarFilePath);
                        // The previous crop is removed before the new one is written.
                        if (file.exists()) {
                            file.delete();
                        }
                        BufferedOutputStream bos = new BufferedOutputStream(new FileOutputStream(file));
                        // PNG is lossless, so Android ignores the quality value 90.
                        bitmap.compress(Bitmap.CompressFormat.PNG, 90, bos);
                        bos.flush();
                        bos.close();
                        return file;
                    } catch (IOException e) {
                        e.printStackTrace();
                    }
                }

                return null;
            }
        }, new TaskCallback() {

            @Override
            public void onResult(Object result) {
                if (result != null) {
                    uploadAvatar((File) result);
                }
            }
        });
    }

    /**
     * 跳转个人中心
     */
    private void openPersonalCenter(ImageUploadResult result) {
        Intent intent = new Intent(this, PersonalActivity.class);
        // CLEAR_TOP with SINGLE_TOP means that if PersonalActivity is already in the task, the
        // activities above it are cleared and that instance receives this intent instead of being
        // recreated.
        intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
        intent.addFlags(Intent.FLAG_ACTIVITY_SINGLE_TOP);
        intent.putExtra("arg_avatar_uri", result.url);
        intent.putExtra("arg_image_id", result.key);
        startActivity(intent);

        // This page closes after the navigation has been started.
        closePage();
    }
}
