/*
 * Lets the user pick an image album and returns it to the caller as an activity result. On
 * loadData, a background task queries the media store for every external image's path and bucket,
 * newest modified first. It groups the paths by bucket id into AlbumItem entries behind a leading
 * "all images" entry, and the callback binds that list to the RecyclerView. Tapping an entry
 * returns its name and path list with RESULT_OK and finishes.
 */
package com.finance.lawyer.common.activity;

import android.app.Activity;
import android.content.Intent;
import android.database.Cursor;
import android.os.Bundle;
import android.provider.MediaStore;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;

import com.finance.lawyer.R;
import com.finance.lawyer.application.base.XyBaseActivity;
import com.finance.lawyer.common.adapter.AlbumListAdapter;
import com.finance.lawyer.common.bean.AlbumItem;
import com.eldavan.lib.annotation.inject.ViewInject;
import com.eldavan.lib.base.bean.ExNavigation;
import com.eldavan.lib.base.common.ExThread;
import com.eldavan.lib.base.definition.OperationTask;
import com.eldavan.lib.base.definition.TaskCallback;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;
import java.util.Set;

public class AlbumListActivity extends XyBaseActivity {
    /**
     * Result extras that ChooseImageFromAlbumActivity reads: the chosen album's path list and
     * display name.
     */
    public static final String EXTRA_PHOTO_LIST = "photo_list";
    public static final String EXTRA_ALBUM_NAME = "album_name";

    /**
     * Must be started for a result; the chosen album arrives in the caller's onActivityResult
     * under requestCode.
     */
    public static void start(Activity activity, int requestCode) {
        activity.startActivityForResult(new Intent(activity, AlbumListActivity.class), requestCode);
    }

    @ViewInject(id = R.id.rv_album_list_list)
    public RecyclerView albumListView;

    /**
     * Holds every queried path in query order. The "all images" entry uses this same list as its
     * photoList.
     */
    private ArrayList<String> allPhotoPaths;
    /**
     * Built on the background task and read by the callback and the click listener; index 0 is
     * always the "all images" entry.
     */
    private ArrayList<AlbumItem> albumItems;

    @Override
    protected void initNavigation(ExNavigation navigation) {
        super.initNavigation(navigation);
        navigation.setTitle(R.string.up_image_select_album);
    }

    @Override
    protected int getLayoutId() {
        return R.layout.activity_album_list;
    }

    @Override
    protected void initData(Bundle savedInstance, Intent intent) {

    }

    @Override
    protected void initView() {
        albumListView.setLayoutManager(new LinearLayoutManager(this));
    }

    @Override
    protected void loadData() {
        loadAlbums();
    }

    private void loadAlbums() {
        // Created on the calling thread before the task starts, then filled by the task.
        allPhotoPaths = new ArrayList<>();
        ExThread.getInstance().execute(new OperationTask() {
            @Override
            public Object doTask() {
                HashMap<String, AlbumItem> map = new HashMap<>();

                String[] projection = {MediaStore.Images.Media.DATA,
                        MediaStore.Images.Media.BUCKET_ID, MediaStore.Images.Media.BUCKET_DISPLAY_NAME};
                // Sorting by DATE_MODIFIED descending makes each album list, and the overall list,
                // start with the newest image.
                Cursor cursor = getContentResolver().query(MediaStore.Images.Media.EXTERNAL_CONTENT_URI,
                        projection, null, null, MediaStore.Images.ImageColumns.DATE_MODIFIED + " desc");
                if (cursor != null) {
                    int pathColumn = cursor.getColumnIndexOrThrow(projection[0]);
                    int albumIdColumn = cursor.getColumnIndexOrThrow(projection[1]);
                    int albumNameColumn = cursor.getColumnIndexOrThrow(projection[2]);

                    while (cursor.moveToNext()) {
                        String photoPath = cursor.getString(pathColumn);
                        String albumId = cursor.getString(albumIdColumn);
                        String albumName = cursor.getString(albumNameColumn);
                        // Grouping is by bucket id, not by name, so two folders with the same
                        // display name stay separate albums; the name comes from the first row
                        // seen for that id.
                        AlbumItem item = map.get(albumId);
                        if (item == null) {
                            item = new AlbumItem();
                            item.photoList = new ArrayList<>();
                            item.albumName = albumName;
                            map.put(albumId, item);
                        }
                        // Each path goes into both its bucket and the overall list. For example,
                        // rows a (bucket 1), b (bucket 2) and c (bucket 1) give all = [a, b, c],
                        // bucket 1 = [a, c] and bucket 2 = [b].
                        item.photoList.add(photoPath);
                        allPhotoPaths.add(photoPath);
                    }
                    cursor.close();
                }

                // With a null cursor the result still holds the "all images" entry, with an empty
                // path list.
                albumItems = new ArrayList<>();
                AlbumItem allPhotoAlbum = new AlbumItem();
                allPhotoAlbum.albumName = getString(R.string.up_image_all_images);
                allPhotoAlbum.photoList = allPhotoPaths;
                albumItems.add(allPhotoAlbum);

                // HashMap iteration order is unspecified, so the albums after the first follow no
                // name or date order.
                Set<Map.Entry<String, AlbumItem>> entries = map.entrySet();
                for (Map.Entry<String, AlbumItem> entry : entries) {
                    albumItems.add(entry.getValue());
                }
                return null;
            }
        }, new TaskCallback() {
            @Override
            public void onResult(Object data) {
                // The task returns null, so data carries nothing; the result is read from
                // albumItems, which doTask has finished building by this point.
                AlbumListAdapter adapter = new AlbumListAdapter(activity, albumItems, albumItemListener);
                albumListView.setAdapter(adapter);
            }
        });
    }

    private AlbumListAdapter.OnAlbumItemListener albumItemListener = new AlbumListAdapter.OnAlbumItemListener() {
        @Override
        public void onAlbumItemClick(int position) {
            Intent intent = new Intent();
            // position indexes albumItems in adapter order, so 0 returns the "all images" list.
            intent.putExtra(EXTRA_ALBUM_NAME, albumItems.get(position).albumName);
            intent.putExtra(EXTRA_PHOTO_LIST, albumItems.get(position).photoList);
            setResult(Activity.RESULT_OK, intent);
            finish();
        }
    };
}
