/*
 * Shows the device's pictures in a grid and tracks which ones are ticked. onCreate clamps the
 * limit and wires the back, done and grid taps. It then either loads at once or asks for read
 * permission and loads in onRequestPermissionsResult once that is granted. photos holds every
 * picture in grid order and selected holds the ticked ones in tick order. Each PhotoItem carries
 * its own checked flag, which toggle keeps in step with selected and the grid adapter reads on
 * every bind. The adapter reads photos directly, so each change to photos or ticks is followed by
 * notifyDataSetChanged.
 */
package com.caldanor.linyi.main.common.view.photoselector.ui;

import android.Manifest;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.database.Cursor;
import android.os.Build;
import android.os.Bundle;
import android.provider.MediaStore;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.CheckBox;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.TextView;

import com.caldanor.linyi.R;
import com.caldanor.linyi.base.activity.BaseActivity;
import com.caldanor.linyi.base.util.ToastUtil;
import com.caldanor.linyi.main.common.view.photoselector.model.PhotoItem;
import com.squareup.picasso.Picasso;

import java.io.File;
import java.util.ArrayList;

/**
 * Lets the user tick up to "key_max" pictures from the device's image store, newest first. "Done"
 * returns RESULT_OK with the ticked pictures as the Serializable ArrayList extra "photos"; back
 * returns RESULT_CANCELED without data.
 */
public class PhotoSelectorActivity extends BaseActivity {

    /**
     * Matched in onRequestPermissionsResult so that results of other requests are ignored.
     */
    private static final int REQUEST_READ_IMAGES = 1;

    private int maxCount;
    /**
     * Indexed by grid position; the item click listener looks up the tapped cell here.
     */
    private ArrayList<PhotoItem> photos = new ArrayList<PhotoItem>();
    /**
     * Holds the same objects as photos, and PhotoItem keeps Object's equals, so remove in toggle
     * matches by identity.
     */
    private ArrayList<PhotoItem> selected = new ArrayList<PhotoItem>();
    private PhotoAdapter adapter;
    private TextView doneText;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_photo_selector);
        // Defaults to 1 when the extra is missing, and values below 1 are raised to 1, so key_max
        // 0 or -3 allows one picture.
        maxCount = getIntent().getIntExtra("key_max", 1);
        if (maxCount < 1) {
            maxCount = 1;
        }

        TextView titleView = (TextView) findViewById(R.id.tv_common_title);
        titleView.setText(getString(R.string.photo_selector_title));
        findViewById(R.id.iv_common_back).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                setResult(RESULT_CANCELED);
                finish();
            }
        });
        doneText = (TextView) findViewById(R.id.photo_selector_done);
        doneText.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent data = new Intent();
                // Reached only with at least one tick, because updateDoneText disables this view
                // while selected is empty.
                data.putExtra("photos", selected);
                setResult(RESULT_OK, data);
                finish();
            }
        });
        // Runs before any picture is loaded, so done starts disabled and shows zero out of the
        // limit.
        updateDoneText();

        GridView gridView = (GridView) findViewById(R.id.photo_selector_gv);
        adapter = new PhotoAdapter(this);
        gridView.setAdapter(adapter);
        gridView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // The adapter's cells are the entries of photos in the same order, so the position
                // indexes photos directly.
                toggle(photos.get(position));
            }
        });

        String permission = imagePermission();
        // Before Android 6 (M) permissions are granted at install time, so loading goes ahead at
        // once; from M on, a missing grant first shows the system request.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M
                && checkSelfPermission(permission) != PackageManager.PERMISSION_GRANTED) {
            requestPermissions(new String[]{permission}, REQUEST_READ_IMAGES);
        } else {
            loadPhotos();
        }
    }

    private static String imagePermission() {
        // From API level 33 reading pictures has its own permission, named here as a string; older
        // levels use the storage read permission.
        return Build.VERSION.SDK_INT >= 33 ? "android.permission.READ_MEDIA_IMAGES"
                : Manifest.permission.READ_EXTERNAL_STORAGE;
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        if (requestCode == REQUEST_READ_IMAGES) {
            // An empty grantResults counts as a refusal, and the grid then stays empty.
            if (grantResults.length > 0 && grantResults[0] == PackageManager.PERMISSION_GRANTED) {
                loadPhotos();
            } else {
                ToastUtil.showShortToast(this, getString(R.string.photo_selector_no_permission));
            }
        }
    }

    /**
     * Reads the path of every picture in the external image store, newest first.
     */
    private void loadPhotos() {
        // Cleared first so that a second load does not add every picture again.
        photos.clear();
        // Only the file path column is requested, so column 0 below is DATA; sorting by DATE_ADDED
        // DESC puts the newest pictures first.
        Cursor cursor = getContentResolver().query(MediaStore.Images.Media.EXTERNAL_CONTENT_URI,
                new String[]{MediaStore.Images.Media.DATA}, null, null,
                MediaStore.Images.Media.DATE_ADDED + " DESC");
        if (cursor != null) {
            try {
                while (cursor.moveToNext()) {
                    String path = cursor.getString(0);
                    // Rows without a path are skipped, so photos may be shorter than the cursor.
                    if (path != null) {
                        photos.add(new PhotoItem(path));
                    }
                }
            } finally {
                // Closed in finally so the cursor is released even if reading a row throws.
                cursor.close();
            }
        }
        adapter.notifyDataSetChanged();
    }

    /**
     * Ticks or unticks a picture. Ticking beyond the limit is refused with a toast.
     */
    private void toggle(PhotoItem photo) {
        if (photo.isChecked()) {
            photo.setChecked(false);
            selected.remove(photo);
        } else if (selected.size() >= maxCount) {
            ToastUtil.showShortToast(this, getString(R.string.photo_selector_max, maxCount));
            return;
        } else {
            photo.setChecked(true);
            selected.add(photo);
        }
        updateDoneText();
        adapter.notifyDataSetChanged();
    }

    private void updateDoneText() {
        // The format gets the tick count and the limit, for example 2 and 9.
        doneText.setText(getString(R.string.photo_selector_done, selected.size(), maxCount));
        doneText.setEnabled(selected.size() > 0);
    }

    private class PhotoAdapter extends BaseAdapter {
        private Context context;
        private LayoutInflater inflater;

        PhotoAdapter(Context context) {
            this.context = context;
            inflater = LayoutInflater.from(context);
        }

        @Override
        public int getCount() {
            return photos.size();
        }

        @Override
        public Object getItem(int position) {
            return photos.get(position);
        }

        @Override
        public long getItemId(int position) {
            return position;
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            ViewHolder holder;
            if (convertView == null) {
                convertView = inflater.inflate(R.layout.item_photo_selector, parent, false);
                holder = new ViewHolder();
                holder.image = (ImageView) convertView.findViewById(R.id.photo_item_iv);
                holder.check = (CheckBox) convertView.findViewById(R.id.photo_item_cb);
                // The cell handles the tap, so the box only shows the state.
                holder.check.setClickable(false);
                holder.check.setFocusable(false);
                convertView.setTag(holder);
            } else {
                holder = (ViewHolder) convertView.getTag();
            }
            PhotoItem photo = photos.get(position);
            holder.check.setChecked(photo.isChecked());
            // Each thumbnail is decoded at 200 by 200 and cropped to its centre instead of loading
            // the whole picture.
            Picasso.with(context).load(new File(photo.getOriginalPath()))
                    .resize(200, 200).centerCrop().into(holder.image);
            return convertView;
        }
    }

    /**
     * Caches a cell's image and check box as the cell's tag.
     */
    static class ViewHolder {
        ImageView image;
        CheckBox check;
    }
}
