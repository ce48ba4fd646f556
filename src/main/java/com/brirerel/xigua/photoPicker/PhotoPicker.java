/*
 * Launches PhotoPickerActivity for a result through a small builder: each setter stores one option
 * in a Bundle under the package-private EXTRA_ keys, and start copies that Bundle into the Intent.
 * Options that are never set are simply absent, so the activity falls back to its own defaults.
 */
package com.brirerel.xigua.photoPicker;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;

/**
 * Opens PhotoPickerActivity; the picked paths come back in the KEY_SELECTED_PHOTOS string list.
 */
public class PhotoPicker {

    public final static String KEY_SELECTED_PHOTOS = "SELECTED_PHOTOS";
    final static String EXTRA_PHOTO_COUNT = "PHOTO_COUNT";
    final static String EXTRA_SHOW_CAMERA = "SHOW_CAMERA";
    final static String EXTRA_SHOW_GIF = "SHOW_GIF";
    final static String EXTRA_PREVIEW_ENABLED = "PREVIEW_ENABLED";

    public static PhotoPickerBuilder builder() {
        return new PhotoPickerBuilder();
    }

    public static class PhotoPickerBuilder {
        /**
         * Shared by all setters; calling one twice keeps the last value, since Bundle puts
         * overwrite by key.
         */
        private Bundle mOptions = new Bundle();

        public PhotoPickerBuilder setPhotoCount(int photoCount) {
            mOptions.putInt(EXTRA_PHOTO_COUNT, photoCount);
            return this;
        }

        public PhotoPickerBuilder setShowCamera(boolean showCamera) {
            mOptions.putBoolean(EXTRA_SHOW_CAMERA, showCamera);
            return this;
        }

        public PhotoPickerBuilder setShowGif(boolean showGif) {
            mOptions.putBoolean(EXTRA_SHOW_GIF, showGif);
            return this;
        }

        public PhotoPickerBuilder setPreviewEnabled(boolean previewEnabled) {
            mOptions.putBoolean(EXTRA_PREVIEW_ENABLED, previewEnabled);
            return this;
        }

        /**
         * requestCode comes back in the caller's onActivityResult, where the paths are read under
         * KEY_SELECTED_PHOTOS.
         */
        public void start(Activity activity, int requestCode) {
            Intent intent = new Intent(activity, PhotoPickerActivity.class);
            intent.putExtras(mOptions);
            activity.startActivityForResult(intent, requestCode);
        }
    }
}
