/*
 * Shows a lawyer's personal certification profile and, in edit mode, validates and submits it. A
 * mode read from the launch intent (view, review or edit) decides which views setupModeViews shows
 * and whether loadData fetches the profile through CenterModel. update then maps the fetched
 * UserInfo into the form, professionInfo and certificatePhotoInfo. Tapping the profession and
 * photo rows opens child screens whose results come back in onActivityResult and replace those
 * objects, and a new intent can carry a portrait id and uri. validateAndSubmit checks the fields
 * in order, and submitCertification sends them through UpdatePersonalModel; a successful submit
 * opens UpdateSuccessActivity and closes this page.
 */
package com.finance.lawyer.center.activity;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.View;
import android.widget.EditText;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RadioGroup;
import android.widget.TextView;

import com.facebook.drawee.view.SimpleDraweeView;
import com.finance.lawyer.R;
import com.finance.lawyer.application.AppAdminUser;
import com.finance.lawyer.application.base.XyBaseActivity;
import com.finance.lawyer.center.bean.CertificatePhotoInfo;
import com.finance.lawyer.center.bean.ProfessionInfo;
import com.finance.lawyer.center.bean.SelectItem;
import com.finance.lawyer.center.bean.UserInfo;
import com.finance.lawyer.center.helper.CategoryDialogHelper;
import com.finance.lawyer.center.model.CenterModel;
import com.finance.lawyer.center.model.UpdatePersonalModel;
import com.finance.lawyer.common.activity.UpImageActivity;
import com.finance.lawyer.common.bean.ConfigInfo;
import com.finance.lawyer.common.helper.CharCountAnimHelper;
import com.finance.lawyer.request.BaseModel;
import com.eldavan.lib.annotation.inject.ViewInject;
import com.eldavan.lib.base.bean.ExNavigation;
import com.eldavan.lib.base.utils.ExConvertUtils;
import com.eldavan.lib.base.utils.ExToastUtils;
import com.eldavan.lib.base.utils.ExUtils;

import java.util.ArrayList;
import java.util.List;
import java.util.Observable;

/**
 * 填写个人认证信息界面（个人认证）
 */
public class PersonalActivity extends XyBaseActivity {
    /* 跳转到选择职业信息界面的请求码 */
    private static final int REQUEST_PROFESSION_INFO = 0xc1;
    /* 身份信息的请求码 */
    private static final int REQUEST_IDENTIFY_PHOTO = 0xc2;
    /* 职业证明的请求码 */
    private static final int REQUEST_PROFESSION_PHOTO = 0xc3;
    /* 页面参数，标识 */
    private static final String ARG_TYPE = "arg_type";
    /* 个人形象照 ID */
    public static final String ARG_IMAGE_ID = "arg_image_id";
    /* 个人形象照 Uri */
    public static final String ARG_AVATAR_URI = "arg_avatar_uri";

    /* 只展示个人资料，不可修改 */
    public static final int TYPE_VIEW = 0;
    /* 预览 */
    public static final int TYPE_REVIEW = 1;
    /* 可以修改个人资料，按钮为提交资料 */
    public static final int TYPE_EDIT = 2;

    /**
     * In view mode this is shown only while the status is AUDITING; in edit mode it is always
     * shown with the not-passed text.
     */
    @ViewInject(R.id.tv_personal_state)
    public TextView stateView;

    @ViewInject(R.id.tv_personal_portrait_tip)
    public TextView portraitTipView;
    @ViewInject(R.id.sdv_personal_portrait)
    public SimpleDraweeView portraitView;
    @ViewInject(R.id.iv_personal_portrait_arrow)
    public ImageView portraitArrowView;

    /**
     * Disabled only in view mode; its text is copied into trueName at submit time, not while
     * typing.
     */
    @ViewInject(R.id.et_personal_name_input)
    public EditText nameInput;

    /**
     * Read-only gender text for view mode; in edit mode genderGroup takes its place and is the
     * only gender source validateAndSubmit reads.
     */
    @ViewInject(R.id.tv_personal_gender_show)
    public TextView genderView;
    @ViewInject(R.id.rg_personal_gender)
    public RadioGroup genderGroup;

    @ViewInject(R.id.ll_personal_profession_info_root)
    public LinearLayout professionLayout;
    @ViewInject(R.id.tv_personal_profession_state)
    public TextView professionStateView;

    @ViewInject(R.id.ll_personal_identify_root)
    public LinearLayout identifyLayout;
    @ViewInject(R.id.tv_personal_identify_state)
    public TextView identifyStateView;

    @ViewInject(R.id.ll_personal_profession_photo_root)
    public LinearLayout photoLayout;
    @ViewInject(R.id.tv_personal_profession_photo_state)
    public TextView photoStateView;

    // 可编辑的个人介绍(INPUT)
    @ViewInject(R.id.fl_personal_intro_input_root)
    public FrameLayout introLayout;
    /**
     * Its watcher copies every edit into intro, including the setText that bindUserInfo does in
     * edit mode, so intro is the value that gets checked and submitted.
     */
    @ViewInject(R.id.et_personal_intro_input)
    public EditText introInput;
    @ViewInject(R.id.tv_personal_intro_char_number)
    public TextView introCharCountView;

    // 不可编辑的个人介绍(SHOW)
    @ViewInject(R.id.tv_personal_intro_show)
    public TextView introShowView;

    /**
     * Hidden in view mode; the other modes leave its visibility as the layout sets it.
     */
    @ViewInject(R.id.tv_personal_submit)
    public TextView submitView;

    /**
     * Refreshed only by requestCenterInfo; its result arrives in update as a UserInfo.
     */
    private CenterModel centerModel;
    private UpdatePersonalModel updatePersonalModel;

    /**
     * The last profile fetched by centerModel; it stays null in review mode, where loadData
     * fetches nothing.
     */
    private UserInfo userInfo;
    /**
     * Holds the ids and urls for the ID card front, ID card back and license photos. bindUserInfo
     * fills it, either photo screen's result replaces it whole, and validateAndSubmit and
     * submitCertification read it.
     */
    private CertificatePhotoInfo certificatePhotoInfo;
    /**
     * Built by bindUserInfo or parsed from LicenseActivity's JSON result; it must report
     * isCompleted() before a submit goes through.
     */
    private ProfessionInfo professionInfo;
    private CharCountAnimHelper charCountHelper;

    // 类数据
    private int mode = TYPE_VIEW;
    /**
     * Set from the fetched profile or from a new intent's ARG_IMAGE_ID; submitting stops while it
     * is empty.
     */
    private String imageId = ""; // 个人形象照 ID
    /**
     * Filled from nameInput only inside validateAndSubmit.
     */
    private String trueName = ""; // 姓名
    /**
     * Set from the checked radio button inside validateAndSubmit, to "MALE", "FEMALE" or empty.
     */
    private String gender = ""; // 性别
    private String intro = ""; // 个人介绍

    /******************************************* 外部跳转 START *******************************************/

    /**
     * 跳转到仅展示页面
     *
     * @param act activity
     */
    public static void start(Activity act) {
        startWithType(act, TYPE_VIEW);
    }

    /**
     * 跳转到预览展示页面
     *
     * @param act activity
     */
    public static void startForReview(Activity act) {
        startWithType(act, TYPE_REVIEW);
    }

    /**
     * 跳转到编辑页面
     *
     * @param act activity
     */
    public static void startForEdit(Activity act) {
        startWithType(act, TYPE_EDIT);
    }

    /**
     * 跳转的具体实现
     *
     * @param act   activity
     * @param type  类型标识
     */

    private static void startWithType(Activity act, int type) {
        // A null activity starts nothing.
        if (act != null) {
            Intent intent = new Intent(act, PersonalActivity.class);
            intent.putExtra(ARG_TYPE, type);
            act.startActivity(intent);
        }
    }

    /******************************************* 外部跳转 END *******************************************/

    @Override
    protected int getLayoutId() {
        return R.layout.activity_certificate;
    }

    @Override
    protected void initData(Bundle savedInstanceState, Intent intent) {
        super.initData(savedInstanceState, intent);
        // A missing extra falls back to TYPE_VIEW, the same mode that start uses.
        mode = intent.getIntExtra(ARG_TYPE, TYPE_VIEW);
    }

    @Override
    protected void onNewIntent(Intent intent) {
        super.onNewIntent(intent);
        // imageId is overwritten from the extra every time, while the picture changes only when a
        // uri is present.
        imageId = intent.getStringExtra(ARG_IMAGE_ID);
        String uri = intent.getStringExtra(ARG_AVATAR_URI);
        if (uri != null) portraitView.setImageURI(uri);
    }

    @Override
    protected void addModels(List<BaseModel> models) {
        super.addModels(models);
        centerModel = new CenterModel();
        updatePersonalModel = new UpdatePersonalModel();
        models.add(centerModel);
        models.add(updatePersonalModel);
    }

    @Override
    protected void initNavigation(ExNavigation navigation) {
        super.initNavigation(navigation);
        navigation.setTitle(R.string.personal_title);
    }

    @Override
    protected void initView() {
        updateIntroCount(0);
        // Created before the watcher is added because the watcher calls it on every edit,
        // including the text that bindUserInfo sets.
        charCountHelper = new CharCountAnimHelper(activity, introCharCountView, 300);
        // 控件监听设置
        portraitView.setOnClickListener(this);
        portraitArrowView.setOnClickListener(this);
        professionLayout.setOnClickListener(this);
        identifyLayout.setOnClickListener(this);
        photoLayout.setOnClickListener(this);
        submitView.setOnClickListener(this);
        introInput.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
            }

            @Override
            public void afterTextChanged(Editable s) {
                intro = s.toString();
                updateIntroCount(intro.length());
                charCountHelper.updateState(intro.length());
            }
        });
        // Runs last so that its mode-specific visibility and texts override the layout;
        // TYPE_REVIEW matches neither branch and keeps the layout as it is.
        setupModeViews();
    }

    @Override
    protected void loadData() {
        super.loadData();
        // TYPE_REVIEW skips the fetch, so for that mode userInfo stays null and bindUserInfo is
        // never reached.
        if ((mode == TYPE_VIEW) || (mode == TYPE_EDIT)) {
            requestCenterInfo();
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // A result that is not RESULT_OK, or that has no data, leaves the current state unchanged.
        switch (requestCode) {
            case REQUEST_PROFESSION_INFO:
                // 设置职业信息
                if (resultCode == RESULT_OK && data != null) {
                    String json = data.getStringExtra("arg_profession_info");
                    if (!TextUtils.isEmpty(json)) {
                        // An empty JSON string keeps the old professionInfo; otherwise the parsed
                        // object replaces it whole.
                        professionInfo = ExConvertUtils.jsonToObject(json, ProfessionInfo.class);
                        professionStateView.setText(R.string.personal_profession_completed);
                    }
                }
                break;
            case REQUEST_IDENTIFY_PHOTO:
                // 设置身份信息
                if (resultCode == RESULT_OK && data != null) {
                    // Both photo request codes store into the same certificatePhotoInfo, so the
                    // returned object replaces the one built from the profile; the two cases
                    // differ only in which row's status text they set.
                    certificatePhotoInfo = (CertificatePhotoInfo) data.getSerializableExtra("arg_photo_info");
                    identifyStateView.setText(R.string.personal_photo_upload);
                }
                break;
            case REQUEST_PROFESSION_PHOTO:
                // 设置职业证明
                if (resultCode == RESULT_OK && data != null) {
                    certificatePhotoInfo = (CertificatePhotoInfo) data.getSerializableExtra("arg_photo_info");
                    photoStateView.setText(R.string.personal_photo_upload);
                }
                break;
        }
    }

    @Override
    public void update(Observable observable, Object o) {
        super.update(observable, o);
        BaseModel.UpdateInfo updateInfo = (BaseModel.UpdateInfo) o;
        if (centerModel == observable) {
            hideLoading();
            // A failed fetch, or one that returns no data, shows the no-network page instead of
            // binding.
            if (updateInfo.success && updateInfo.data != null) {
                userInfo = (UserInfo) updateInfo.data;
                bindUserInfo();
            } else {
                showNoNetworkPage();
            }
        } else if (updatePersonalModel == observable) {
            hideLoading();
            // A failed submit only hides loading and leaves the form open for another try.
            if (updateInfo.success) {
                UpdateSuccessActivity.start(activity);
                closePage();
            }
        }
    }

    @Override
    public void onClick(View v) {
        super.onClick(v);
        int id = v.getId();
        // Both the portrait and its arrow open the image picker; in view mode the portrait is
        // disabled and the arrow hidden, so neither reacts.
        if (id == R.id.sdv_personal_portrait || id == R.id.iv_personal_portrait_arrow) {
            UpImageActivity.start(activity, 0, true);
        } else if (id == R.id.ll_personal_profession_info_root) {
            // TYPE_REVIEW and TYPE_EDIT both open it for editing; only TYPE_VIEW opens it read-only.
            // The current info goes as JSON and comes back through REQUEST_PROFESSION_INFO.
            int type = (mode == TYPE_VIEW) ? LicenseActivity.TYPE_VIEW : LicenseActivity.TYPE_EDIT;
            LicenseActivity.start(activity, REQUEST_PROFESSION_INFO, type, ExConvertUtils.toJson(professionInfo));
        } else if (id == R.id.ll_personal_identify_root) {
            // The identity row passes 0 and the profession-photo row passes 1 as the first
            // argument. Both pass the same certificatePhotoInfo, and view mode opens the read-only
            // screen.
            if (mode == TYPE_VIEW)
                CertificatePhotoActivity.startView(activity, 0, REQUEST_IDENTIFY_PHOTO, certificatePhotoInfo);
            else
                CertificatePhotoActivity.startEdit(activity, 0, REQUEST_IDENTIFY_PHOTO, certificatePhotoInfo);
        } else if (id == R.id.ll_personal_profession_photo_root) {
            if (mode == TYPE_VIEW)
                CertificatePhotoActivity.startView(activity, 1, REQUEST_PROFESSION_PHOTO, certificatePhotoInfo);
            else
                CertificatePhotoActivity.startEdit(activity, 1, REQUEST_PROFESSION_PHOTO, certificatePhotoInfo);
        } else if (id == R.id.tv_personal_submit) {
            // 提交认证
            validateAndSubmit();
        }
    }

    /**
     * 请求中心数据
     */
    private void requestCenterInfo() {
        // Loading stays visible until update receives centerModel's result.
        showLoading();
        centerModel.refresh();
    }

    /**
     * 提交认证
     */
    private void submitCertification() {
        showLoading();

        // Only the domain codes of the selected adepts are sent, in selection order.
        List<String> adeptIds = new ArrayList<>();
        for (CategoryDialogHelper.Select s : professionInfo.adepts) {
            adeptIds.add(s.item.code);
        }

        // 认证信息
        List<UserInfo.CertImage> certImages = new ArrayList<>();
        // 执业证
        UserInfo.CertImage certImage = new UserInfo.CertImage();
        // Entries go in license, ID front, ID back order, and each type string matches one that
        // bindUserInfo reads back from certImages.
        certImage.imageType = "LAWYER_CERT";
        certImage.imageId = certificatePhotoInfo.mCerId;
        certImage.imageUrl = certificatePhotoInfo.mCerUrl;
        certImages.add(certImage);
        // 身份证正
        certImage = new UserInfo.CertImage();
        certImage.imageType = "ID_CARD_FRONT";
        certImage.imageId = certificatePhotoInfo.mIdFrontId;
        certImage.imageUrl = certificatePhotoInfo.mIdFrontUrl;
        certImages.add(certImage);
        // 身份证反
        certImage = new UserInfo.CertImage();
        certImage.imageType = "ID_CARD_BACK";
        certImage.imageId = certificatePhotoInfo.mIdBackId;
        certImage.imageUrl = certificatePhotoInfo.mIdBackUrl;
        certImages.add(certImage);

        // Each value here was checked by validateAndSubmit, the only caller of this method.
        updatePersonalModel.submitPersonalInfo(imageId, trueName, gender, intro,
                professionInfo.licenseDate, professionInfo.lawyerOffice,
                professionInfo.cityCode, adeptIds, certImages);
    }

    /**
     * 绑定数据
     */
    private void bindUserInfo() {
        if (userInfo != null) {
            // View mode fills the read-only texts and edit mode fills the inputs; the portrait,
            // name, profession and photo data after this block are set in both modes.
            if (mode == TYPE_VIEW) {
                // 只读状态
                if (TextUtils.equals(userInfo.status, "AUDITING")) {
                    stateView.setVisibility(View.VISIBLE);
                    stateView.setText(R.string.personal_auditing);
                } else {
                    stateView.setVisibility(View.GONE);
                }

                // This local hides the gender field, which is left for validateAndSubmit; any
                // value other than MALE or FEMALE, null included, shows "--".
                String gender = "--";
                if (TextUtils.equals(userInfo.gender, "MALE")) {
                    gender = getString(R.string.male);
                } else if (TextUtils.equals(userInfo.gender, "FEMALE")) {
                    gender = getString(R.string.female);
                }
                genderView.setText(gender);
                introShowView.setText(userInfo.memo);
            } else if (mode == TYPE_EDIT) {
                // 可编辑状态
                if (TextUtils.equals(userInfo.gender, "MALE")) {
                    // Any other value leaves the group unchecked, so validateAndSubmit will then
                    // ask for a gender.
                    genderGroup.check(R.id.rb_personal_male);
                } else if (TextUtils.equals(userInfo.gender, "FEMALE")) {
                    genderGroup.check(R.id.rb_personal_female);
                }
                introInput.setText(userInfo.memo);
            }

            // 头像信息
            portraitView.setImageURI(userInfo.userImageUrl);
            // The fetched portrait id counts as already uploaded, so an unchanged portrait passes
            // the empty-portrait check.
            imageId = userInfo.userImageId;

            // 个人姓名信息
            nameInput.setText(userInfo.trueName);

            // 个人职业信息
            professionInfo = new ProfessionInfo();
            // Rebuilt from the profile on every fetch, which replaces any earlier LicenseActivity
            // result.
            professionInfo.licenseDate = userInfo.certReceiveDate;
            professionInfo.lawyerOffice = userInfo.lawyerOffice;
            professionInfo.cityCode = userInfo.cityCode;
            // Province and city names are joined with no separator for display.
            professionInfo.cityName = userInfo.provinceName + userInfo.cityName;
            // adepts is set only when the profile has domain codes and the cached config lists
            // domains.
            if (userInfo.domainCodes != null) {
                ConfigInfo configInfo = AppAdminUser.getInstance().getConfigInfo();
                if (configInfo != null && !ExUtils.isEmpty(configInfo.lawyerDomains)) {
                    // 匹配出当前选中的领域
                    professionInfo.adepts = new ArrayList<>();
                    // For each profile code, the loops scan categories and then domains, keep the
                    // first match together with its positions, and jump to the next code; a code
                    // with no match adds nothing. For example, a code that is the third domain of
                    // the second category gives Select(1, 2, ...).
                    nextCode:
                    for (ConfigInfo.Item item : userInfo.domainCodes) {
                        int categoryIndex = 0;
                        int domainIndex;
                        for (; categoryIndex < configInfo.lawyerDomains.size(); categoryIndex++) {
                            ConfigInfo.AdeptItem adeptItem = configInfo.lawyerDomains.get(categoryIndex);
                            for (domainIndex = 0; domainIndex < adeptItem.domains.size(); domainIndex++) {
                                ConfigInfo.Item adept = adeptItem.domains.get(domainIndex);
                                if (TextUtils.equals(adept.code, item.code)) {
                                    professionInfo.adepts.add(new CategoryDialogHelper.Select(
                                            categoryIndex, domainIndex,
                                            new SelectItem(adeptItem.category.code, adeptItem.category.name),
                                            new SelectItem(adept.code, adept.name)));
                                    continue nextCode;
                                }
                            }
                        }
                    }
                }
            }

            // 认证信息
            if (!ExUtils.isEmpty(userInfo.certImages)) {
                // Built only when the profile has images. Each known type fills its id and url
                // pair, other types are skipped, and a type that never appears leaves its pair as
                // the new object holds it.
                certificatePhotoInfo = new CertificatePhotoInfo();
                for (UserInfo.CertImage certImage : userInfo.certImages) {
                    switch (certImage.imageType) {
                        case "ID_CARD_FRONT":
                            certificatePhotoInfo.mIdFrontId = certImage.imageId;
                            certificatePhotoInfo.mIdFrontUrl = certImage.imageUrl;
                            break;
                        case "ID_CARD_BACK":
                            certificatePhotoInfo.mIdBackId = certImage.imageId;
                            certificatePhotoInfo.mIdBackUrl = certImage.imageUrl;
                            break;
                        case "LAWYER_CERT":
                            certificatePhotoInfo.mCerId = certImage.imageId;
                            certificatePhotoInfo.mCerUrl = certImage.imageUrl;
                            break;
                    }
                }
            }
        }
    }

    /**
     * Both branches set the three row status texts the same way. View mode disables the inputs and
     * hides submit, while edit mode shows the not-passed state and the editable controls.
     */
    private void setupModeViews() {
        if (mode == TYPE_VIEW) {
            // 不可修改个人资料，不可上传头像，姓名，性别；
            // 个人介绍不可编辑，不显示提交按钮
            portraitView.setEnabled(false);
            portraitArrowView.setVisibility(View.GONE);
            nameInput.setEnabled(false);
            genderGroup.setVisibility(View.GONE);
            genderView.setVisibility(View.VISIBLE);
            professionStateView.setText(R.string.personal_profession_completed);
            identifyStateView.setText(R.string.personal_photo_upload);
            photoStateView.setText(R.string.personal_photo_upload);
            introLayout.setVisibility(View.GONE);
            introShowView.setVisibility(View.VISIBLE);
            // 提交按钮
            submitView.setVisibility(View.GONE);
        } else if (mode == TYPE_EDIT) {
            // 可修改个人资料，上传头像，姓名，性别；个人介绍可编辑
            stateView.setVisibility(View.VISIBLE);
            stateView.setText(R.string.personal_auditing_not_pass);
            portraitArrowView.setVisibility(View.VISIBLE);
            genderGroup.setVisibility(View.VISIBLE);
            genderView.setVisibility(View.GONE);
            professionStateView.setText(R.string.personal_profession_completed);
            identifyStateView.setText(R.string.personal_photo_upload);
            photoStateView.setText(R.string.personal_photo_upload);
            introLayout.setVisibility(View.VISIBLE);
            introShowView.setVisibility(View.GONE);
        }
    }

    private void updateIntroCount(int count) {
        // The counter text uses the same 300 limit that the helper was created with.
        introCharCountView.setText(getString(R.string.char_count_limit_300, count));
    }

    /**
     * Checks run in a fixed order and stop at the first failure with its own toast, so each tap
     * reports one problem: portrait, name, gender, profession info, ID photos, license photo,
     * intro presence, intro length.
     */
    private void validateAndSubmit() {
        if (TextUtils.isEmpty(imageId)) {
            ExToastUtils.show(R.string.personal_toast_empty_portrait);
            return;
        }

        // The name is trimmed, so a name made only of spaces counts as empty.
        trueName = nameInput.getText().toString().trim();
        if (TextUtils.isEmpty(trueName)) {
            ExToastUtils.show(R.string.personal_toast_empty_name);
            return;
        }

        if (genderGroup.getCheckedRadioButtonId() == R.id.rb_personal_male) {
            gender = "MALE";
        } else if (genderGroup.getCheckedRadioButtonId() == R.id.rb_personal_female) {
            gender = "FEMALE";
        } else {
            gender = "";
        }
        if (TextUtils.isEmpty(gender)) {
            ExToastUtils.show(R.string.personal_toast_empty_gender);
            return;
        }

        if (professionInfo == null || !professionInfo.isCompleted()) {
            ExToastUtils.show(R.string.personal_toast_empty_profession_info);
            return;
        }

        // Both ID card sides need ids; their urls are not checked.
        if (certificatePhotoInfo == null || TextUtils.isEmpty(certificatePhotoInfo.mIdFrontId)
                || TextUtils.isEmpty(certificatePhotoInfo.mIdBackId)) {
            ExToastUtils.show(R.string.personal_toast_empty_identify);
            return;
        }

        if (certificatePhotoInfo == null || TextUtils.isEmpty(certificatePhotoInfo.mCerId)) {
            ExToastUtils.show(R.string.personal_toast_empty_profession_photo);
            return;
        }

        if (TextUtils.isEmpty(intro)) {
            ExToastUtils.show(R.string.personal_toast_empty_empty_intro);
            return;
        }

        // The intro must be 50 to 300 characters inclusive: 49 fails and 50 passes. Its length is
        // measured untrimmed, unlike the name.
        if (intro.length() < 50 || intro.length() > 300) {
            ExToastUtils.show(R.string.personal_toast_intro_limit);
            return;
        }

        // 提交认证
        submitCertification();
    }
}
