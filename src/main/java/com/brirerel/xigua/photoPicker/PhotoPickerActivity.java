/*
 * Lets the user pick images from the device after asking for storage read permission. loadPhotos
 * fills mPhotos with file paths from MediaStore, and PhotoAdapter shows them after an optional
 * camera tile, shifting every photo by offset(). Taps go to toggle, which edits mSelected; the 完成
 * button, a single pick and a photo taken with the camera all end in returnPhotos, which sets the
 * result list and finishes.
 */
package com.brirerel.xigua.photoPicker;

import android.Manifest;
import android.content.Intent;
import android.database.Cursor;
import android.os.Bundle;
import android.os.Environment;
import android.provider.MediaStore;
import android.support.annotation.NonNull;
import android.support.v4.content.FileProvider;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CheckBox;
import android.widget.ImageView;
import android.widget.Toast;

import com.brirerel.xigua.R;
import com.brirerel.xigua.base.BaseActivity;
import com.bumptech.glide.Glide;
import com.tbruyelle.rxpermissions2.RxPermissions;

import java.io.File;
import java.util.ArrayList;

import io.reactivex.functions.Consumer;

/**
 * 选择图片: the device's images, newest first, in a 3-column grid, with an optional camera tile
 * first. Up to mPhotoCount are picked; 完成 returns their paths.
 */
public class PhotoPickerActivity extends BaseActivity {

    private static final int REQUEST_CAMERA = 1;
    protected RecyclerView mRecyclerView;
    private int mPhotoCount;
    private boolean mShowCamera;
    private boolean mShowGif;
    private ArrayList<String> mPhotos = new ArrayList<>();
    /**
     * Selected paths in tap order; toggle caps its size at mPhotoCount.
     */
    private ArrayList<String> mSelected = new ArrayList<>();
    /**
     * Path of the file the camera was told to write, kept until the camera returns.
     */
    private String mCameraPath;
    private PhotoAdapter mAdapter;

    @Override
    protected int getLayoutId() {
        return R.layout.activity_photo_picker;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Defaults apply when the builder never set an option: 9 photos, camera shown, GIFs
        // hidden.
        mPhotoCount = getIntent().getIntExtra(PhotoPicker.EXTRA_PHOTO_COUNT, 9);
        mShowCamera = getIntent().getBooleanExtra(PhotoPicker.EXTRA_SHOW_CAMERA, true);
        mShowGif = getIntent().getBooleanExtra(PhotoPicker.EXTRA_SHOW_GIF, false);
        initView();
        initData();
    }

    private void initView() {
        getToolbarTitle().setText("选择图片");
        getBackbtn().setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
        getToolbarRightDeclare().setVisibility(View.VISIBLE);
        getToolbarRightDeclare().setText("完成");
        getToolbarRightDeclare().setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                returnPhotos(mSelected);
            }
        });
        mRecyclerView = (RecyclerView) findViewById(R.id.recyclerView);
        mRecyclerView.setLayoutManager(new GridLayoutManager(this, 3));
        mAdapter = new PhotoAdapter();
        mRecyclerView.setAdapter(mAdapter);
    }

    private void initData() {
        new RxPermissions(this).request(Manifest.permission.READ_EXTERNAL_STORAGE)
                .compose(this.<Boolean>bindToLifecycle())
                .subscribe(new Consumer<Boolean>() {
                    @Override
                    public void accept(Boolean granted) throws Exception {
                        // When permission is denied, mPhotos stays empty, so the grid holds only
                        // the camera tile if it is shown.
                        if (granted) {
                            loadPhotos();
                        } else {
                            Toast.makeText(PhotoPickerActivity.this, "请打开相应权限", Toast.LENGTH_SHORT).show();
                        }
                    }
                });
    }

    private void loadPhotos() {
        // Reads only the DATA column (the file path), newest DATE_ADDED first; unless GIFs are
        // allowed, the selection mime_type != ? with image/gif drops them.
        Cursor cursor = getContentResolver().query(MediaStore.Images.Media.EXTERNAL_CONTENT_URI,
                new String[]{MediaStore.Images.Media.DATA},
                mShowGif ? null : MediaStore.Images.Media.MIME_TYPE + "!=?",
                mShowGif ? null : new String[]{"image/gif"},
                MediaStore.Images.Media.DATE_ADDED + " DESC");
        // query may return null, in which case the list stays empty and the adapter is still
        // refreshed.
        if (cursor != null) {
            while (cursor.moveToNext()) {
                mPhotos.add(cursor.getString(0));
            }
            cursor.close();
        }
        mAdapter.notifyDataSetChanged();
    }

    /**
     * No pick leaves the result RESULT_CANCELED, so callers never read an empty list.
     */
    private void returnPhotos(ArrayList<String> photos) {
        if (photos.size() > 0) {
            setResult(RESULT_OK, new Intent().putStringArrayListExtra(PhotoPicker.KEY_SELECTED_PHOTOS, photos));
        }
        finish();
    }

    private void openCamera() {
        // Names the capture by the current time in milliseconds inside the app's external Pictures
        // directory, so each shot gets a new file.
        File photo = new File(getExternalFilesDir(Environment.DIRECTORY_PICTURES), System.currentTimeMillis() + ".jpg");
        mCameraPath = photo.getAbsolutePath();
        Intent intent = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);
        // The camera app gets a content URI from FileProvider under the authority packageName +
        // .photos, with write permission granted, rather than a raw file path.
        intent.putExtra(MediaStore.EXTRA_OUTPUT, FileProvider.getUriForFile(this, getPackageName() + ".photos", photo));
        intent.addFlags(Intent.FLAG_GRANT_WRITE_URI_PERMISSION);
        startActivityForResult(intent, REQUEST_CAMERA);
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Only a successful capture returns a result; the one new path goes back alone, whatever
        // was selected in the grid.
        if (requestCode == REQUEST_CAMERA && resultCode == RESULT_OK) {
            ArrayList<String> photos = new ArrayList<>();
            photos.add(mCameraPath);
            returnPhotos(photos);
        }
    }

    /**
     * Worked cases: tapping a selected path removes it; with mPhotoCount 1 the first tap selects
     * and returns at once; with mPhotoCount 3 and three already chosen, a fourth tap only shows a
     * toast; otherwise the path is added.
     */
    private void toggle(String path, int position) {
        if (mSelected.contains(path)) {
            mSelected.remove(path);
        } else if (mPhotoCount == 1) {
            mSelected.add(path);
            returnPhotos(mSelected);
            return;
        } else if (mSelected.size() >= mPhotoCount) {
            Toast.makeText(this, "最多选择" + mPhotoCount + "张", Toast.LENGTH_SHORT).show();
            return;
        } else {
            mSelected.add(path);
        }
        // position is the adapter position, camera tile included, so only the tapped cell is
        // rebound to update its check box.
        mAdapter.notifyItemChanged(position);
    }

    private class PhotoAdapter extends RecyclerView.Adapter<PhotoHolder> {

        /**
         * 1 when the camera tile occupies position 0, else 0; e.g. with the camera shown, position
         * 5 shows mPhotos.get(4).
         */
        private int offset() {
            return mShowCamera ? 1 : 0;
        }

        @NonNull
        @Override
        public PhotoHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
            return new PhotoHolder(LayoutInflater.from(parent.getContext()).inflate(R.layout.photo_picker_item, parent, false));
        }

        @Override
        public void onBindViewHolder(@NonNull PhotoHolder holder, final int position) {
            if (position < offset()) {
                // Clearing Glide stops a load still pending from when this recycled holder showed
                // a photo, which could otherwise replace the camera icon.
                Glide.with(PhotoPickerActivity.this).clear(holder.mImage);
                holder.mImage.setImageResource(R.drawable.ic_camera);
                holder.mCheck.setVisibility(View.GONE);
                holder.itemView.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        openCamera();
                    }
                });
                return;
            }
            final String path = mPhotos.get(position - offset());
            Glide.with(PhotoPickerActivity.this).load(new File(path)).into(holder.mImage);
            holder.mCheck.setVisibility(View.VISIBLE);
            // The check state is reset from mSelected on every bind, because holders are reused
            // for other paths.
            holder.mCheck.setChecked(mSelected.contains(path));
            holder.itemView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    toggle(path, position);
                }
            });
        }

        @Override
        public int getItemCount() {
            // One extra item for the camera tile when it is shown.
            return mPhotos.size() + offset();
        }
    }

    private static class PhotoHolder extends RecyclerView.ViewHolder {
        ImageView mImage;
        CheckBox mCheck;

        PhotoHolder(View itemView) {
            super(itemView);
            mImage = (ImageView) itemView.findViewById(R.id.photo_image);
            mCheck = (CheckBox) itemView.findViewById(R.id.photo_check);
        }
    }
}
