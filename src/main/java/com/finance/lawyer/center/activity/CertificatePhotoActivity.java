/*
 * Shows and, in edit mode, replaces either a pair of ID card photos or one license photo, with the
 * page type and mode taken from the launching intent. In edit mode, tapping a picture opens
 * UpImageActivity. The image path it returns is downsampled, saved to a fixed cache file, recorded
 * as pending and shown. Submit uploads the pending files through imageUpModel, and update()
 * receives each upload reply by request code and fills a CertificatePhotoInfo with the returned
 * key and URL. On the ID page the front is uploaded first and the back is chained after it; the
 * filled info goes back to the caller through setResult.
 */
package com.finance.lawyer.center.activity;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.facebook.drawee.backends.pipeline.Fresco;
import com.facebook.drawee.view.SimpleDraweeView;
import com.finance.lawyer.R;
import com.finance.lawyer.application.XyAppConfig;
import com.finance.lawyer.application.base.XyBaseActivity;
import com.finance.lawyer.center.bean.CertificatePhotoInfo;
import com.finance.lawyer.common.activity.UpImageActivity;
import com.finance.lawyer.common.bean.ImageUploadResult;
import com.finance.lawyer.common.model.ImageUpV2Model;
import com.finance.lawyer.common.util.Utils;
import com.finance.lawyer.request.BaseModel;
import com.eldavan.lib.annotation.inject.ViewInject;
import com.eldavan.lib.base.bean.ExNavigation;
import com.eldavan.lib.base.utils.ExToastUtils;

import java.io.File;
import java.util.List;
import java.util.Observable;

public class CertificatePhotoActivity extends XyBaseActivity {
    private static final String ARG_PAGE_TYPE_KEY = "arg_page_type";
    private static final String ARG_TYPE_KEY = "arg_type";
    /**
     * These request codes serve twice: once for the UpImageActivity results in onActivityResult
     * and again as the upload request codes that update() switches on.
     */
    private static final int REQUEST_LICENSE_PHOTO = 160;
    private static final int REQUEST_ID_FRONT_PHOTO = 161;
    private static final int REQUEST_ID_BACK_PHOTO = 162;
    /**
     * Chosen from the page-type extra, which defaults to PAGE_ID; initView shows the license
     * layout for any value other than PAGE_ID.
     */
    private static final int PAGE_ID = 0;
    private static final int PAGE_LICENSE = 1;
    /**
     * The same key carries the incoming photo info and the CertificatePhotoInfo placed in the
     * result intent by finishWithResult.
     */
    public static final String ARG_PHOTO_INFO = "arg_photo_info";
    @ViewInject(id = R.id.iv_top_back)
    public ImageView backButton;
    @ViewInject(id = R.id.tv_top_title)
    public TextView titleView;
    @ViewInject(id = R.id.ll_certify_photo_license_root)
    public LinearLayout licenseRoot;
    @ViewInject(id = R.id.sdv_certify_photo_license_pic)
    public SimpleDraweeView licensePic;
    @ViewInject(id = R.id.tv_certify_photo_license_tip)
    public TextView licenseTip;
    @ViewInject(id = R.id.ll_certify_photo_id_root)
    public LinearLayout idRoot;
    @ViewInject(id = R.id.sdv_certify_photo_id_front)
    public SimpleDraweeView idFrontPic;
    @ViewInject(id = R.id.sdv_certify_photo_id_back)
    public SimpleDraweeView idBackPic;
    @ViewInject(id = R.id.tv_certify_photo_submit)
    public TextView submitButton;
    @ViewInject(id = R.id.ll_loading)
    public View loadingView;
    private ImageUpV2Model imageUpModel;
    private CertificatePhotoInfo photoInfo;
    private int pageType = PAGE_ID;
    /**
     * In MODE_VIEW the submit button is hidden and no picture gets a click listener, so photos
     * cannot be replaced.
     */
    public static final int MODE_VIEW = 0;
    public static final int MODE_EDIT = 1;
    private int mode = MODE_VIEW;
    /**
     * Fixed cache paths: each new pick overwrites the previous file at the same path, and
     * onDestroy deletes all three.
     */
    private String licensePath = XyAppConfig.cacheDir + File.separator + "lawyer_tem_license.png";
    private String idFrontPath = XyAppConfig.cacheDir + File.separator + "lawyer_tem_id_front.png";
    private String idBackPath = XyAppConfig.cacheDir + File.separator + "lawyer_tem_id_back.png";
    /**
     * An empty string means no new photo for that slot; once onActivityResult sets a path, it
     * stays set, and submit then uploads that file.
     */
    private String pendingLicensePath = "";
    private String pendingIdFrontPath = "";
    private String pendingIdBackPath = "";

    /**
     * Opens the screen in MODE_EDIT; the caller gets the result in onActivityResult under
     * requestCode.
     */
    public static void startEdit(Activity activity, int pageType, int requestCode, CertificatePhotoInfo photoInfo) {
        start(activity, MODE_EDIT, pageType, requestCode, photoInfo);
    }

    public static void startView(Activity activity, int pageType, int requestCode, CertificatePhotoInfo photoInfo) {
        start(activity, MODE_VIEW, pageType, requestCode, photoInfo);
    }

    /**
     * mode is MODE_VIEW or MODE_EDIT. Nothing happens when activity is null.
     */
    public static void start(Activity activity, int mode, int pageType, int requestCode, CertificatePhotoInfo photoInfo) {
        if (activity != null) {
            // initData reads these extras back; photoInfo is read with getSerializableExtra and
            // may be null.
            Intent intent = new Intent(activity, CertificatePhotoActivity.class);
            intent.putExtra(ARG_TYPE_KEY, mode);
            intent.putExtra(ARG_PAGE_TYPE_KEY, pageType);
            intent.putExtra(ARG_PHOTO_INFO, photoInfo);
            activity.startActivityForResult(intent, requestCode);
        }
    }

    @Override
    protected void addModels(List<BaseModel> models) {
        super.addModels(models);
        // Registered in the models list so that its replies reach update(), which tells them apart
        // from other models by comparing the observable to this instance.
        imageUpModel = new ImageUpV2Model();
        models.add(imageUpModel);
    }

    @Override
    protected void initData(Bundle save, Intent it) {
        super.initData(save, it);
        // When extras are missing, the screen falls back to view mode on the ID page.
        mode = it.getIntExtra(ARG_TYPE_KEY, MODE_VIEW);
        pageType = it.getIntExtra(ARG_PAGE_TYPE_KEY, PAGE_ID);
        photoInfo = (CertificatePhotoInfo) it.getSerializableExtra(ARG_PHOTO_INFO);
    }

    @Override
    protected void initNavigation(ExNavigation navigation) {
        super.initNavigation(navigation);
        // The default navigation bar is hidden; the layout's own back button is wired to closePage
        // in onClick.
        navigation.hideNavigation();
    }

    @Override
    protected int getLayoutId() {
        return R.layout.activity_certificate_photo;
    }

    @Override
    protected void initView() {
        backButton.setOnClickListener(this);
        if (pageType == PAGE_ID) {
            titleView.setText(R.string.certify_photo_id_title);
            idRoot.setVisibility(View.VISIBLE);
            licenseRoot.setVisibility(View.GONE);
            if (mode == MODE_VIEW) {
                submitButton.setVisibility(View.GONE);
            } else {
                idFrontPic.setOnClickListener(this);
                idBackPic.setOnClickListener(this);
                submitButton.setOnClickListener(this);
                submitButton.setVisibility(View.VISIBLE);
            }
            // With no photoInfo the pictures stay empty; otherwise the existing server URLs are
            // shown until a new pick replaces them.
            if (photoInfo != null) {
                idFrontPic.setImageURI(photoInfo.mIdFrontUrl);
                idBackPic.setImageURI(photoInfo.mIdBackUrl);
            }
        } else {
            titleView.setText(R.string.certify_photo_license_title);
            idRoot.setVisibility(View.GONE);
            licenseRoot.setVisibility(View.VISIBLE);
            if (mode == MODE_VIEW) {
                submitButton.setVisibility(View.GONE);
            } else {
                licensePic.setOnClickListener(this);
                submitButton.setOnClickListener(this);
                submitButton.setVisibility(View.VISIBLE);
            }
            if (photoInfo != null) {
                licensePic.setImageURI(photoInfo.mCerUrl);
            }
        }
    }

    @Override
    protected boolean isTitleHidden() {
        return false;
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        Utils.deleteFile(licensePath);
        Utils.deleteFile(idFrontPath);
        Utils.deleteFile(idBackPath);
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent it) {
        super.onActivityResult(requestCode, resultCode, it);
        // All three cases follow the same pattern and differ only in the target file, the pending
        // field and the picture view.
        switch (requestCode) {
            case REQUEST_LICENSE_PHOTO:
                // A cancelled pick or missing data leaves the pending path and the picture as they
                // were.
                if (resultCode == RESULT_OK && it != null) {
                    // UpImageActivity returns the chosen image path under this key.
                    String upPath = it.getStringExtra("arg_img_path");
                    Bitmap photo = Utils.decodeSampledBitmap(upPath);
                    // The decoded image is written to this slot's fixed cache file with a quality
                    // argument of 90, and that file, not the original, is what gets uploaded.
                    Utils.saveBitmap(licensePath, photo, 90);
                    pendingLicensePath = licensePath;
                    // clear cache
                    Fresco.getImagePipeline().clearCaches();
                    licensePic.setImageURI(Uri.fromFile(new File(pendingLicensePath)));
                }
                break;
            case REQUEST_ID_FRONT_PHOTO:
                if (resultCode == RESULT_OK && it != null) {
                    String upPath = it.getStringExtra("arg_img_path");
                    Bitmap photo = Utils.decodeSampledBitmap(upPath);
                    Utils.saveBitmap(idFrontPath, photo, 90);
                    pendingIdFrontPath = idFrontPath;
                    // clear cache
                    Fresco.getImagePipeline().clearCaches();
                    idFrontPic.setImageURI(Uri.fromFile(new File(pendingIdFrontPath)));
                }
                break;
            case REQUEST_ID_BACK_PHOTO:
                if (resultCode == RESULT_OK && it != null) {
                    String upPath = it.getStringExtra("arg_img_path");
                    Bitmap photo = Utils.decodeSampledBitmap(upPath);
                    Utils.saveBitmap(idBackPath, photo, 90);
                    pendingIdBackPath = idBackPath;
                    // clear cache
                    Fresco.getImagePipeline().clearCaches();
                    idBackPic.setImageURI(Uri.fromFile(new File(pendingIdBackPath)));
                }
                break;
        }
    }

    @Override
    public void onClick(View view) {
        super.onClick(view);
        int id = view.getId();
        // Picture listeners are set only in edit mode, so the three picture branches run only
        // there.
        if (id == R.id.iv_top_back) {
            closePage();
        } else if (id == R.id.sdv_certify_photo_license_pic) {
            // take license pic
            UpImageActivity.start(activity, REQUEST_LICENSE_PHOTO, false);
        } else if (id == R.id.sdv_certify_photo_id_front) {
            // take id front pic
            UpImageActivity.start(activity, REQUEST_ID_FRONT_PHOTO, false);
        } else if (id == R.id.sdv_certify_photo_id_back) {
            // take id back pic
            UpImageActivity.start(activity, REQUEST_ID_BACK_PHOTO, false);
        } else if (id == R.id.tv_certify_photo_submit) {
            submit();
        }
    }

    @Override
    public void update(Observable observable, Object arg) {
        super.update(observable, arg);
        BaseModel.UpdateInfo info = (BaseModel.UpdateInfo) arg;
        // Loading is hidden on every reply from the upload model; a failed or empty reply only
        // does that and leaves the page open.
        if (imageUpModel == observable) {
            hideLoading();
            if (info.success && info.data != null) {
                ImageUploadResult res = (ImageUploadResult) info.data;
                switch (info.requestCode) {
                    case REQUEST_LICENSE_PHOTO:
                        ExToastUtils.show(R.string.certify_photo_toast_success_license);
                        // A caller that passed no photo info gets a new instance filled from the
                        // upload reply.
                        if (photoInfo == null) {
                            photoInfo = new CertificatePhotoInfo();
                        }
                        // res.key goes to the id field, which submit checks to decide whether a
                        // slot already has a photo, and res.url goes to the display URL.
                        photoInfo.mCerId = res.key;
                        photoInfo.mCerUrl = res.url;
                        finishWithResult(RESULT_OK, photoInfo);
                        break;
                    case REQUEST_ID_FRONT_PHOTO:
                        if (photoInfo == null) {
                            photoInfo = new CertificatePhotoInfo();
                        }
                        photoInfo.mIdFrontId = res.key;
                        photoInfo.mIdFrontUrl = res.url;
                        // Front and back are uploaded one after the other; uploadImage shows the
                        // loading view again for the back upload, and the page finishes only after
                        // the back reply.
                        if (!TextUtils.isEmpty(pendingIdBackPath)) {
                            uploadImage(REQUEST_ID_BACK_PHOTO, "ID_CARD_BACK", new File(pendingIdBackPath));
                        } else {
                            ExToastUtils.show(R.string.certify_photo_toast_success_id);
                            finishWithResult(RESULT_OK, photoInfo);
                        }
                        break;
                    case REQUEST_ID_BACK_PHOTO:
                        ExToastUtils.show(R.string.certify_photo_toast_success_id);
                        // photoInfo is non-null here: a back upload starts either after the front
                        // case has ensured it exists, or from submit only when no front is
                        // pending, which submit allows only if photoInfo already holds a front id.
                        photoInfo.mIdBackId = res.key;
                        photoInfo.mIdBackUrl = res.url;
                        finishWithResult(RESULT_OK, photoInfo);
                        break;
                }
            }
        }
    }

    /**
     * The request code is echoed back in the UpdateInfo, and the type string is passed to
     * imageUpModel.upload with the file.
     */
    private void uploadImage(int requestCode, String type, File f) {
        showLoading();
        imageUpModel.upload(requestCode, type, f);
    }

    @Override
    protected void showLoading() {
        loadingView.setVisibility(View.VISIBLE);
    }

    @Override
    protected void hideLoading() {
        loadingView.setVisibility(View.GONE);
    }


    /**
     * Each slot needs either a pending file or an existing id. Example on the ID page: a new front
     * plus an existing back id uploads the front, then update() finds no pending back and finishes
     * with RESULT_OK. If both slots have only existing ids, it finishes RESULT_CANCELED with no
     * data, so the caller keeps its own info.
     */
    private void submit() {
        if (pageType == PAGE_LICENSE) {
            // upload license
            if (TextUtils.isEmpty(pendingLicensePath) && (photoInfo == null || TextUtils.isEmpty(photoInfo.mCerId))) {
                ExToastUtils.show(R.string.certify_photo_toast_empty);
            } else if (!TextUtils.isEmpty(pendingLicensePath)) {
                // do upload
                uploadImage(REQUEST_LICENSE_PHOTO, "LAWYER_CERT", new File(pendingLicensePath));
            } else {
                // finish with no result
                finishWithResult(Activity.RESULT_CANCELED, null);
            }
        } else {
            // upload id
            if (TextUtils.isEmpty(pendingIdFrontPath) && (photoInfo == null || TextUtils.isEmpty(photoInfo.mIdFrontId))) {
                ExToastUtils.show(R.string.certify_photo_toast_empty);
            } else if (TextUtils.isEmpty(pendingIdBackPath) && (photoInfo == null || TextUtils.isEmpty(photoInfo.mIdBackId))) {
                ExToastUtils.show(R.string.certify_photo_toast_empty);
            } else if (!TextUtils.isEmpty(pendingIdFrontPath)) {
                // do upload
                uploadImage(REQUEST_ID_FRONT_PHOTO, "ID_CARD_FRONT", new File(pendingIdFrontPath));
            } else if (!TextUtils.isEmpty(pendingIdBackPath)) {
                // do upload
                uploadImage(REQUEST_ID_BACK_PHOTO, "ID_CARD_BACK", new File(pendingIdBackPath));
            } else {
                // finish with no result
                finishWithResult(Activity.RESULT_CANCELED, null);
            }
        }
    }

    /**
     * The parameter shadows the field. When it is null only the result code is set, and the page
     * closes in both cases.
     */
    private void finishWithResult(int resultCode, CertificatePhotoInfo photoInfo) {
        if (photoInfo != null) {
            Intent it = new Intent();
            it.putExtra(ARG_PHOTO_INFO, photoInfo);
            setResult(resultCode, it);
        } else {
            setResult(resultCode);
        }
        closePage();
    }
}
