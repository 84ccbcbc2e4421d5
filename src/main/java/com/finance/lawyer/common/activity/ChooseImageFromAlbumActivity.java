/*
 * An image picker screen that shows device images in a grid and returns the chosen paths to its
 * caller. initView starts a background media-store query for every external image whose file still
 * exists, newest first, and the callback creates the grid adapter over those paths and the shared
 * selection. Tapping the title opens AlbumListActivity, and its result swaps the grid to that
 * album's paths. A REQUEST_SELECT_IMAGES result either returns its "selected" list as
 * KEY_PATH_LIST when RESULT_OK, or refreshes the grid's selection. With directBack and a maximum
 * of one, the first pick is returned at once as KEY_PATH_SINGLE.
 */
package com.finance.lawyer.common.activity;

import android.app.Activity;
import android.content.ContentResolver;
import android.content.Intent;
import android.database.Cursor;
import android.os.Bundle;
import android.provider.MediaStore;
import android.view.View;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.finance.lawyer.R;
import com.finance.lawyer.application.base.XyBaseActivity;
import com.finance.lawyer.common.adapter.ChooseImageFromAlbumAdapter;
import com.eldavan.lib.annotation.inject.ViewInject;
import com.eldavan.lib.base.bean.ExNavigation;
import com.eldavan.lib.base.common.ExThread;
import com.eldavan.lib.base.definition.OperationTask;
import com.eldavan.lib.base.definition.TaskCallback;

import java.io.File;
import java.util.ArrayList;

public class ChooseImageFromAlbumActivity extends XyBaseActivity {
    @ViewInject(id = R.id.iv_choose_image_top_back)
    public ImageView backImageView;
    @ViewInject(id = R.id.ll_choose_image_top_title_root)
    public LinearLayout titleRootLayout;
    @ViewInject(id = R.id.tv_choose_image_top_title)
    public TextView titleTextView;
    @ViewInject(id = R.id.tv_choose_image_top_cancel)
    public TextView cancelTextView;

    /**
     * Not annotated, so the binder skips it. It is looked up in initView.
     */
    public GridView photoGridView;

    /**
     * Request codes checked in onActivityResult: 0 for a result carrying a "selected" list, 1 for
     * AlbumListActivity.
     */
    public static final int REQUEST_SELECT_IMAGES = 0;
    public static final int REQUEST_CHOOSE_ALBUM = 1;

    /**
     * Result extras: KEY_PATH_SINGLE carries one path in the directBack single-pick case, and
     * KEY_PATH_LIST carries the selected list otherwise.
     */
    public static final String KEY_PATH_SINGLE = "arg_path_single";
    public static final String KEY_PATH_LIST = "arg_path_list";

    private static final String KEY_MAX_NUM = "arg_max_num";

    private static final String KEY_DIRECT_BACK = "arg_direct_back";

    /**
     * Source of the grid: filled by loadImages, then replaced by an album's list after
     * REQUEST_CHOOSE_ALBUM.
     */
    private ArrayList<String> allImagePaths = new ArrayList<>();
    /**
     * Replaced, never mutated here, by results and by the adapter callback; each new adapter
     * receives the current list.
     */
    private ArrayList<String> selectedPaths = new ArrayList<>();
    private ChooseImageFromAlbumAdapter imageAdapter;

    /**
     * Defaults to 1 when the extra is missing and is passed to the adapter as the selection limit.
     */
    private int maxNum;
    private boolean directBack;

    /**
     * maxNum caps the selection. directBack together with maxNum 1 makes the first pick return
     * immediately.
     */
    public static void start(Activity activity, int maxNum, boolean directBack, int requestCode) {
        Intent intent = new Intent(activity, ChooseImageFromAlbumActivity.class);
        intent.putExtra(KEY_MAX_NUM, maxNum);
        intent.putExtra(KEY_DIRECT_BACK, directBack);
        activity.startActivityForResult(intent, requestCode);
    }

    @Override
    protected void initData(Bundle savedInstance, Intent intent) {
        if (intent != null) {
            // With a null intent the fields keep their Java defaults of 0 and false.
            maxNum = intent.getIntExtra(KEY_MAX_NUM, 1);
            directBack = intent.getBooleanExtra(KEY_DIRECT_BACK, false);
        }
    }

    @Override
    protected void initNavigation(ExNavigation navigation) {
        super.initNavigation(navigation);
        // The layout has its own top bar with back, title and cancel, so the base navigation bar
        // is hidden.
        navigation.hideNavigation();
    }

    @Override
    protected int getLayoutId() {
        return R.layout.activity_choose_image_from_album;
    }

    @Override
    protected void initView() {
        // Back and cancel behave the same and both call closePage.
        backImageView.setOnClickListener(closeClickListener);
        cancelTextView.setOnClickListener(closeClickListener);

        titleTextView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                AlbumListActivity.start(activity, REQUEST_CHOOSE_ALBUM);
            }
        });

        // Assigned before loadImages starts, because the task's callback sets the adapter on this
        // grid.
        photoGridView = findViewById(R.id.gv_photo);
        loadImages();
    }

    private View.OnClickListener closeClickListener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            closePage();
        }
    };

    @Override
    protected void loadData() {

    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Results without data are ignored, including a cancel that returns no intent.
        if (requestCode == REQUEST_SELECT_IMAGES && data != null) {
            // Replaces the selection with the returned list; this can be null if the extra is
            // absent.
            selectedPaths = data.getStringArrayListExtra("selected");
            // RESULT_OK forwards the list and finishes. Any other code keeps the picker open and
            // shows the returned selection in the grid.
            if (resultCode == Activity.RESULT_OK) {
                Intent intent = new Intent();
                intent.putStringArrayListExtra(KEY_PATH_LIST, selectedPaths);
                setResult(Activity.RESULT_OK, intent);
                finish();
            } else {
                if (imageAdapter != null) {
                    imageAdapter.setSelectedPaths(selectedPaths);
                    imageAdapter.notifyDataSetChanged();
                }
            }
        }

        // An album result is used only when RESULT_OK and data are both present.
        if (requestCode == REQUEST_CHOOSE_ALBUM && resultCode == Activity.RESULT_OK && data != null) {
            String albumName = data.getStringExtra(AlbumListActivity.EXTRA_ALBUM_NAME);
            // A missing album name becomes an empty string, so the title shows blank text instead
            // of null.
            albumName = albumName == null ? "" : albumName;
            titleTextView.setText(albumName);
            allImagePaths = data.getStringArrayListExtra(AlbumListActivity.EXTRA_PHOTO_LIST);
            if (allImagePaths == null) {
                allImagePaths = new ArrayList<>();
            }

            // If the album result arrives before loadImages' callback, the adapter is created
            // here. Otherwise the existing adapter receives the new paths and keeps its selection.
            if (imageAdapter == null) {
                imageAdapter = new ChooseImageFromAlbumAdapter(activity, allImagePaths,
                        selectedPaths, maxNum, directBack, false, chooseImageListener);
                photoGridView.setAdapter(imageAdapter);
            } else {
                imageAdapter.setImagePaths(allImagePaths);
            }
            imageAdapter.notifyDataSetChanged();
        }
    }

    private void loadImages() {
        ExThread.getInstance().execute(new OperationTask() {
            @Override
            public Object doTask() {
                // Runs on the background thread and appends to allImagePaths, the same list the
                // adapter is then built over.
                final ContentResolver contentResolver = getContentResolver();
                String[] projection = {MediaStore.Images.Media.DATA};
                Cursor cursor = contentResolver.query(MediaStore.Images.Media.EXTERNAL_CONTENT_URI,
                        projection, null, null, MediaStore.Images.ImageColumns.DATE_MODIFIED + " desc");
                if (cursor != null) {
                    int fileColIndex = cursor.getColumnIndexOrThrow(projection[0]);

                    while (cursor.moveToNext()) {
                        String filePath = cursor.getString(fileColIndex);
                        // Skips rows whose file no longer exists on disk, so the grid lists only
                        // paths that existed at query time.
                        if (new File(filePath).exists()) {
                            allImagePaths.add(filePath);
                        }
                    }

                    cursor.close();
                }
                return null;
            }
        }, new TaskCallback() {
            @Override
            public void onResult(Object data) {
                // Runs after doTask returns, with the collected paths and the current selection.
                imageAdapter = new ChooseImageFromAlbumAdapter(activity, allImagePaths,
                        selectedPaths, maxNum, directBack, false, chooseImageListener);
                photoGridView.setAdapter(imageAdapter);
            }
        });
    }

    private ChooseImageFromAlbumAdapter.OnChooseImageListener chooseImageListener = new ChooseImageFromAlbumAdapter.OnChooseImageListener() {
        @Override
        public void onChooseImage(ArrayList<String> imagePathList) {
            // The adapter reports the whole current selection; a null report is ignored.
            if (imagePathList != null) {
                selectedPaths = imagePathList;
                // In the directBack single-pick case, the first path is returned as
                // KEY_PATH_SINGLE and the page closes. Otherwise the selection is only stored
                // until a later result.
                if (directBack && maxNum == 1) {
                    Intent intent = new Intent();
                    intent.putExtra(KEY_PATH_SINGLE, selectedPaths.get(0));
                    setResult(Activity.RESULT_OK, intent);
                    closePage();
                }
            }
        }
    };
}
