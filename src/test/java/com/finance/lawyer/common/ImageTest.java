/*
 * Tests the image source sheet, the album picker and album list, multi-select in the preview, and
 * the avatar flow from album pick to uploaded URL back on the profile. Album is registered under
 * the MediaStore authority and answers every query with the three rows in its static ROWS, which
 * album() writes as real PNG files before each test and which ChatTest also calls. Robolectric
 * does not deliver activity results, so giveBack passes each finished page's result to the page
 * that started it, and Host.next follows each newly started page. The tests assert on file paths
 * from ROWS, so the order album() fills them matters.
 */
package com.finance.lawyer.common;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.ContentProvider;
import android.content.ContentValues;
import android.content.Intent;
import android.database.Cursor;
import android.database.MatrixCursor;
import android.graphics.Bitmap;
import android.net.Uri;
import android.provider.MediaStore;
import android.support.v7.widget.RecyclerView;
import android.view.ViewGroup;
import android.widget.GridView;
import android.widget.TextView;

import com.finance.lawyer.R;
import com.finance.lawyer.center.activity.PersonalActivity;
import com.finance.lawyer.common.activity.AlbumListActivity;
import com.finance.lawyer.common.activity.ChooseImageFromAlbumActivity;
import com.finance.lawyer.common.activity.EditAvatarActivity;
import com.finance.lawyer.common.activity.UpImageActivity;
import com.finance.lawyer.testsupport.Host;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.io.FileOutputStream;

/** I1–I4 and CE5: the image source sheet, the album picker and album list, the avatar crop and upload. */
@RunWith(RobolectricTestRunner.class)
public class ImageTest {

    /** The device's media store: two pictures in "Camera", one in "Screenshots". */
    public static class Album extends ContentProvider {
        /**
         * Each row is path, bucket id and bucket name; static so the provider instance Robolectric
         * creates reads what album() wrote.
         */
        static final String[][] ROWS = new String[3][];

        @Override
        public boolean onCreate() {
            return true;
        }

        @Override
        public Cursor query(Uri uri, String[] projection, String selection, String[] args, String sort) {
            // Columns follow the caller's projection, and selection, arguments and sort are
            // ignored, so every query returns all three rows in ROWS order.
            MatrixCursor cursor = new MatrixCursor(projection);
            for (String[] row : ROWS) {
                Object[] values = new Object[projection.length];
                for (int i = 0; i < projection.length; i++) {
                    // DATA gets the path and BUCKET_ID the bucket id; any other requested column
                    // gets the bucket name.
                    values[i] = MediaStore.Images.Media.DATA.equals(projection[i]) ? row[0]
                            : MediaStore.Images.Media.BUCKET_ID.equals(projection[i]) ? row[1] : row[2];
                }
                cursor.addRow(values);
            }
            return cursor;
        }

        /** MediaStore.scanFile, which Android runs on a file picture handed to the camera. */
        @Override
        public android.os.Bundle call(String method, String arg, android.os.Bundle extras) {
            android.os.Bundle out = new android.os.Bundle();
            // Answers with the file URI of the path given as arg, under the EXTRA_STREAM key.
            out.putParcelable(Intent.EXTRA_STREAM, Uri.fromFile(new File(arg)));
            return out;
        }

        @Override
        public String getType(Uri uri) {
            return null;
        }

        @Override
        public Uri insert(Uri uri, ContentValues values) {
            return null;
        }

        @Override
        public int delete(Uri uri, String selection, String[] args) {
            return 0;
        }

        @Override
        public int update(Uri uri, ContentValues values, String selection, String[] args) {
            return 0;
        }
    }

    /** Writes a small picture to the given path. */
    public static String picture(String path) {
        try {
            // Creates the parent folders first, then writes a 60 by 40 PNG at quality 90.
            new File(path).getParentFile().mkdirs();
            try (FileOutputStream out = new FileOutputStream(path)) {
                Bitmap.createBitmap(60, 40, Bitmap.Config.ARGB_8888).compress(Bitmap.CompressFormat.PNG, 90, out);
            }
            return path;
        } catch (Exception e) {
            // Checked I/O errors are rethrown unchecked so callers need no throws clause.
            throw new IllegalStateException(e);
        }
    }

    /** Hands the result the finished page set back to the page that started it, as Android would. */
    public static void giveBack(Activity from, Activity to) {
        // The finishing check guards against handing back a result from a page that never closed;
        // Host.run then lets the receiver handle it.
        assertTrue(to.isFinishing());
        shadowOf(from).receiveResult(to.getIntent(), shadowOf(to).getResultCode(), shadowOf(to).getResultIntent());
        Host.run(100);
    }

    @Before
    public void mediaStore() {
        album();
    }

    /** Three pictures on the device and the media store that lists them. */
    public static void album() {
        // Rows 0 and 2 share bucket "1" named Camera; row 1 is alone in bucket "2", Screenshots.
        String dir = RuntimeEnvironment.getApplication().getFilesDir() + "/DCIM/";
        Album.ROWS[0] = new String[]{picture(dir + "a.png"), "1", "Camera"};
        Album.ROWS[1] = new String[]{picture(dir + "b.png"), "2", "Screenshots"};
        Album.ROWS[2] = new String[]{picture(dir + "c.png"), "1", "Camera"};
        // Registers the provider under MediaStore.AUTHORITY, so media store queries in the app
        // reach Album.
        Robolectric.setupContentProvider(Album.class, MediaStore.AUTHORITY);
    }

    /**
     * A profile without a portrait is refused; picking an album picture, confirming the crop and
     * uploading it returns the avatar URL to the profile.
     */
    @Test
    public void avatarFromTheAlbumComesBackToTheProfile() {
        Host.login();
        ActivityController<PersonalActivity> controller = Robolectric.buildActivity(PersonalActivity.class,
                new Intent().putExtra("arg_type", PersonalActivity.TYPE_EDIT)).setup();
        PersonalActivity personal = controller.get();
        Host.until(() -> "张律师".equals(personal.nameInput.getText().toString()));
        personal.submitView.performClick();
        // Submitting without a portrait shows the empty-portrait toast.
        assertEquals(personal.getString(R.string.personal_toast_empty_portrait), ShadowToast.getTextOfLatestToast());

        personal.portraitView.performClick();
        Activity sheet = Host.next(personal);
        assertEquals(UpImageActivity.class, sheet.getClass());
        sheet.findViewById(R.id.tv_up_image_select).performClick();
        Activity picker = Host.next(sheet);
        GridView grid = picker.findViewById(R.id.gv_photo);
        Host.until(() -> grid.getChildCount() == 3);
        ((ViewGroup) grid.getChildAt(1)).getChildAt(0).performClick();
        // The picker was started by the sheet, so its result goes back to the sheet.
        giveBack(sheet, picker);
        Activity edit = Host.next(sheet);
        assertEquals(EditAvatarActivity.class, edit.getClass());
        // The sheet closes itself once it has started the crop page.
        assertTrue(sheet.isFinishing());
        edit.findViewById(R.id.tv_edit_avatar_confirm).performClick();
        // The upload is asynchronous, so the test waits until the crop page has started the
        // profile.
        Host.until(() -> shadowOf(edit).peekNextStartedActivity() != null);
        Intent back = shadowOf(edit).getNextStartedActivity();
        assertEquals(PersonalActivity.class.getName(), back.getComponent().getClassName());
        // The avatar URI points to the backend's /img/ path, showing the picture was uploaded.
        assertTrue(back.getStringExtra(PersonalActivity.ARG_AVATAR_URI).startsWith(Host.backend().url() + "/img/"));
        assertTrue(edit.isFinishing());
        assertTrue("the album file is kept", new File(Album.ROWS[1][0]).exists());

        // The URI reaches the already open profile through newIntent, not through a new instance.
        controller.newIntent(back);
        Host.run(100);
        personal.submitView.performClick();
        // the portrait is now set, so the next check speaks
        assertEquals(personal.getString(R.string.personal_toast_empty_gender), ShadowToast.getTextOfLatestToast());
    }

    /**
     * Switching to an album in the album list narrows the picker's grid; the sheet's cancel
     * returns RESULT_CANCELED.
     */
    @Test
    public void albumListSwitchesThePickerAndTheSheetCancels() {
        Activity starter = Host.launch(Activity.class);
        ChooseImageFromAlbumActivity.start(starter, 1, true, 5);
        Activity picker = Host.next(starter);
        GridView grid = picker.findViewById(R.id.gv_photo);
        Host.until(() -> grid.getChildCount() == 3);
        picker.findViewById(R.id.tv_choose_image_top_title).performClick();
        Activity albums = Host.next(picker);
        RecyclerView list = albums.findViewById(R.id.rv_album_list_list);
        Host.until(() -> list.getChildCount() == 3);
        // The list has three entries: all images with count 3, then Camera and Screenshots by
        // bucket.
        assertTrue(Host.texts(list).toString(), Host.texts(list).contains(albums.getString(R.string.up_image_all_images) + " (3)"));
        for (int i = 0; i < list.getChildCount(); i++) {
            if (Host.texts(list.getChildAt(i)).contains("Screenshots (1)")) {
                list.getChildAt(i).performClick();
            }
        }
        giveBack(picker, albums);
        assertEquals("Screenshots", ((TextView) picker.findViewById(R.id.tv_choose_image_top_title)).getText().toString());
        // Screenshots holds only row 1, so the grid shrinks to one cell.
        Host.until(() -> grid.getChildCount() == 1);
        ((ViewGroup) grid.getChildAt(0)).getChildAt(0).performClick();
        // A single pick returns its path under KEY_PATH_SINGLE, here b.png from ROWS[1].
        assertEquals(Album.ROWS[1][0], shadowOf(picker).getResultIntent().getStringExtra(ChooseImageFromAlbumActivity.KEY_PATH_SINGLE));

        // the sheet's cancel closes it with no picture
        UpImageActivity.start(starter, 7, false);
        Activity sheet = Host.next(starter);
        sheet.findViewById(R.id.tv_up_image_cancel).performClick();
        // Runs 600 ms of pending work so the sheet's close has taken effect.
        Host.run(600);
        assertTrue(sheet.isFinishing());
        assertEquals(Activity.RESULT_CANCELED, shadowOf(sheet).getResultCode());
    }

    /**
     * Selection in the preview stops at the limit of 2, and the picker returns the chosen paths as
     * a list.
     */
    @Test
    public void previewChoosesUpToTheLimitAndThePickerReturnsTheList() {
        Activity starter = Host.launch(Activity.class);
        ChooseImageFromAlbumActivity.start(starter, 2, false, 5);
        Activity picker = Host.next(starter);
        GridView grid = picker.findViewById(R.id.gv_photo);
        Host.until(() -> grid.getChildCount() == 3);
        ((ViewGroup) grid.getChildAt(0)).getChildAt(1).performClick(); // ticks the first picture
        ((ViewGroup) grid.getChildAt(2)).getChildAt(0).performClick(); // opens the third in the preview
        Activity preview = Host.next(picker);
        // Ticking the third picture in the preview gives two chosen: the first and the third.
        preview.findViewById(R.id.iv_choose).performClick();
        assertTrue(preview.findViewById(R.id.iv_choose).isSelected());
        ((android.support.v4.view.ViewPager) preview.findViewById(R.id.vp_preview_image)).setCurrentItem(1);
        // A third choice exceeds the limit, shown by the toast formatted with 2.
        preview.findViewById(R.id.iv_choose).performClick();
        assertEquals(preview.getString(R.string.add_image_over_max, 2), ShadowToast.getTextOfLatestToast());
        // The preview confirms; its result reaches the picker, which then finishes with the list
        // in ROWS order, rows 0 and 2.
        preview.findViewById(R.id.tv_update).performClick();
        giveBack(picker, preview);
        assertTrue(picker.isFinishing());
        assertEquals(java.util.Arrays.asList(Album.ROWS[0][0], Album.ROWS[2][0]),
                shadowOf(picker).getResultIntent().getStringArrayListExtra(ChooseImageFromAlbumActivity.KEY_PATH_LIST));
    }
}
