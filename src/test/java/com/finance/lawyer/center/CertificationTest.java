/*
 * Drives a rejected lawyer through the full certification resubmission. takePhoto stands in for
 * the camera: it picks the camera on the image sheet, writes a picture where the capture intent
 * asks, and returns RESULT_OK. The single test checks PersonalActivity's submit in the order it
 * reports missing items: profession info, ID photos, license photo, then the intro and its length.
 * Each finished sub-screen's result is passed back to its caller with ImageTest.giveBack before
 * the next submit. The test then follows the success page back home and reopens the profile in
 * view mode to read back what was saved.
 */
package com.finance.lawyer.center;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.net.Uri;
import android.provider.MediaStore;
import android.support.v7.widget.RecyclerView;
import android.widget.EditText;
import android.widget.PopupWindow;

import com.finance.lawyer.R;
import com.finance.lawyer.center.activity.CertificatePhotoActivity;
import com.finance.lawyer.center.activity.LicenseActivity;
import com.finance.lawyer.center.activity.PersonalActivity;
import com.finance.lawyer.center.activity.UpdateSuccessActivity;
import com.finance.lawyer.common.ImageTest;
import com.finance.lawyer.home.activity.HomeActivity;
import com.finance.lawyer.testsupport.Host;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

/** CE4–CE8: a rejected lawyer fills the certification again, with practice info and photos, and submits. */
@RunWith(RobolectricTestRunner.class)
public class CertificationTest {

    /**
     * Each validation step compares this latest toast text with the expected string resource, so
     * only the most recent toast counts.
     */
    private static String toast() {
        return ShadowToast.getTextOfLatestToast();
    }

    /** Taps the view, chooses the camera on the sheet and takes a picture; returns the sheet. */
    static Activity takePhoto(Activity caller, int viewId) {
        // Tapping the image view starts the image sheet as its own activity, which Host.next then
        // returns.
        caller.findViewById(viewId).performClick();
        Activity sheet = Host.next(caller);
        sheet.findViewById(R.id.tv_up_image_photograph).performClick();
        Intent capture = shadowOf(sheet).getNextStartedActivity();
        // The camera action is checked first so that EXTRA_OUTPUT below is known to be the capture
        // target.
        assertEquals(MediaStore.ACTION_IMAGE_CAPTURE, capture.getAction());
        // The picture is written at the path the app gave the camera. When the result arrives, the
        // app finds a real image there.
        ImageTest.picture(((Uri) capture.getParcelableExtra(MediaStore.EXTRA_OUTPUT)).getPath());
        // The result carries no data intent, so the app has to read the image from the output
        // file, not from the result.
        shadowOf(sheet).receiveResult(capture, Activity.RESULT_OK, null);
        // This gives the sheet time to handle the result and start its next screen before the
        // caller continues.
        Host.run(100);
        return sheet;
    }

    @Test
    public void rejectedLawyerResubmitsTheCertification() {
        ImageTest.album();
        String phone = Host.login();
        Host.backend().review(phone, false, "照片不清晰");
        Activity home = CenterTabTest.centerTab();
        Host.until(() -> Host.texts(home).contains("照片不清晰"));
        CenterTabTest.center(home).findViewById(R.id.ll_center_go_certificate).performClick();
        Intent open = shadowOf(home).getNextStartedActivity();
        // A controller is used here instead of Host.next so the crop page's return intent can be
        // delivered later through controller.newIntent.
        ActivityController<PersonalActivity> controller = Robolectric.buildActivity(PersonalActivity.class, open).setup();
        PersonalActivity personal = controller.get();
        // The activity's input fields are read directly. The name arrives from the backend after a
        // delay, hence the wait.
        Host.until(() -> "张律师".equals(personal.nameInput.getText().toString()));

        // CE5 with the camera: the crop page uploads and brings the portrait back
        Activity sheet = takePhoto(personal, R.id.sdv_personal_portrait);
        Activity crop = Host.next(sheet);
        crop.findViewById(R.id.tv_edit_avatar_confirm).performClick();
        // The crop confirm uploads before it starts anything, so the test waits until an intent is
        // queued.
        Host.until(() -> shadowOf(crop).peekNextStartedActivity() != null);
        // newIntent hands the crop page's intent to the open PersonalActivity, which brings the
        // new portrait back into it.
        controller.newIntent(shadowOf(crop).getNextStartedActivity());
        personal.findViewById(R.id.rb_personal_female).performClick();
        // With the portrait and gender set, profession info is the first missing item, so its
        // toast is the one expected.
        personal.submitView.performClick();
        assertEquals(personal.getString(R.string.personal_toast_empty_profession_info), toast());

        // CE6: practice information, checked field by field
        personal.professionLayout.performClick();
        LicenseActivity license = (LicenseActivity) Host.next(personal);
        // LicenseActivity checks its fields in a fixed order: date, office, city, then areas of
        // expertise. Each save reports the first one still empty, which is why the toasts change
        // one field at a time.
        license.saveButton.performClick();
        assertEquals(license.getString(R.string.license_toast_empty_date), toast());
        license.dateRoot.performClick();
        PopupWindow date = shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow();
        // Confirming the date picker without moving it still sets a date, so the next save moves
        // on to the office check.
        date.getContentView().findViewById(R.id.tv_date_picker_confirm).performClick();
        license.saveButton.performClick();
        assertEquals(license.getString(R.string.license_toast_empty_office), toast());
        license.officeInput.setText("明理律师事务所");
        license.saveButton.performClick();
        assertEquals(license.getString(R.string.license_toast_empty_city), toast());
        license.cityRoot.performClick();
        shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow().getContentView()
                .findViewById(R.id.tv_city_select_confirm).performClick();
        // Confirming the city popup without choosing keeps its first entries. The province and
        // city are then shown joined into one string.
        assertEquals("北京北京市", license.cityStateText.getText().toString());
        license.saveButton.performClick();
        assertEquals(license.getString(R.string.license_toast_empty_adept), toast());
        license.adeptRoot.performClick();
        Dialog adepts = ShadowDialog.getLatestDialog();
        RecyclerView right = adepts.findViewById(R.id.rv_category_select_right);
        // The run lets the category lists fill before the test takes child 1 of the right-hand
        // list.
        Host.run(100);
        right.getChildAt(1).performClick();
        adepts.findViewById(R.id.tv_category_select_confirm).performClick();
        Host.run(100);
        // The chosen category should appear in the floating tag view once the dialog's confirm is
        // handled.
        assertTrue(Host.texts(license.adeptFloatView).contains("债权债务"));
        license.saveButton.performClick();
        assertEquals(license.getString(R.string.license_toast_success), toast());
        // The license result is given back to PersonalActivity. Its profession row then reads as
        // completed, and the next missing item becomes the ID photos.
        ImageTest.giveBack(personal, license);
        assertEquals(personal.getString(R.string.personal_profession_completed), personal.professionStateView.getText().toString());
        personal.submitView.performClick();
        assertEquals(personal.getString(R.string.personal_toast_empty_identify), toast());

        // CE7: both ID sides are needed, then both upload
        personal.identifyLayout.performClick();
        Activity ids = Host.next(personal);
        ImageTest.giveBack(ids, takePhoto(ids, R.id.sdv_certify_photo_id_front));
        ids.findViewById(R.id.tv_certify_photo_submit).performClick();
        // With only the front side taken, submit refuses with the empty-photo toast and uploads
        // nothing.
        assertEquals(ids.getString(R.string.certify_photo_toast_empty), toast());
        ImageTest.giveBack(ids, takePhoto(ids, R.id.sdv_certify_photo_id_back));
        ids.findViewById(R.id.tv_certify_photo_submit).performClick();
        // The upload is asynchronous. The screen finishes only after it succeeds, and the success
        // toast is then the latest one.
        Host.until(ids::isFinishing);
        assertEquals(ids.getString(R.string.certify_photo_toast_success_id), toast());
        ImageTest.giveBack(personal, ids);
        personal.submitView.performClick();
        // With profession info and ID in place, the license photo is the next item the submit
        // checks for.
        assertEquals(personal.getString(R.string.personal_toast_empty_profession_photo), toast());

        personal.photoLayout.performClick();
        Activity cert = Host.next(personal);
        assertEquals(CertificatePhotoActivity.class, cert.getClass());
        ImageTest.giveBack(cert, takePhoto(cert, R.id.sdv_certify_photo_license_pic));
        cert.findViewById(R.id.tv_certify_photo_submit).performClick();
        // This follows the same pattern as the ID page: the test waits for the finish that follows
        // a successful upload.
        Host.until(cert::isFinishing);
        assertEquals(cert.getString(R.string.certify_photo_toast_success_license), toast());
        ImageTest.giveBack(personal, cert);

        // the intro: required, then 50 to 300 characters
        personal.submitView.performClick();
        assertEquals(personal.getString(R.string.personal_toast_empty_empty_intro), toast());
        // A short intro passes the empty check but fails the length check, giving the limit toast.
        personal.introInput.setText("专注婚姻家庭纠纷");
        personal.submitView.performClick();
        assertEquals(personal.getString(R.string.personal_toast_intro_limit), toast());
        String intro = "执业十年，专注婚姻家庭与债权债务纠纷，擅长调解与诉讼，累计代理案件三百余件，服务耐心细致，欢迎咨询。";
        // The doubled intro passes the length check. The same doubled text is looked for again in
        // view mode.
        personal.introInput.setText(intro + intro);
        personal.submitView.performClick();
        // A successful submit finishes PersonalActivity, and the success page is then taken with
        // Host.next.
        Host.until(personal::isFinishing);

        // CE8: the success page leads back to the center tab, which now shows the lawyer under review
        Activity done = Host.next(personal);
        assertEquals(UpdateSuccessActivity.class, done.getClass());
        done.findViewById(R.id.tv_update_info_success_back).performClick();
        Intent center = shadowOf(done).getNextStartedActivity();
        assertEquals(HomeActivity.class.getName(), center.getComponent().getClassName());
        // The success page only queues an intent, so the home screen is launched with that intent
        // to see the new review state.
        Activity again = Host.launch(HomeActivity.class, center);
        Host.until(() -> Host.texts(again).contains("资料审核中"));

        // the view mode shows back what was submitted
        Activity view = Host.launch(PersonalActivity.class, new Intent().putExtra("arg_type", PersonalActivity.TYPE_VIEW));
        Host.until(() -> Host.texts(view).contains(intro + intro));
        assertTrue(Host.texts(view).contains(view.getString(R.string.female)));
        assertTrue(Host.texts(view).contains(view.getString(R.string.personal_auditing)));
    }
}
