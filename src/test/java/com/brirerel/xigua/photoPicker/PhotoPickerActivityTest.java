/*
 * Tests the photo picker against a fake media store. Media, an in-memory SQLite table registered
 * under MediaStore.AUTHORITY, is filled with four images. The picker is opened from a plain host
 * Activity through PhotoPicker's builder. The test checks the selection limit toast and the
 * returned paths. With the camera tile on and GIFs off, it checks that tapping the camera tile
 * starts ACTION_IMAGE_CAPTURE and that the result is a path under Pictures.
 */
package com.brirerel.xigua.photoPicker;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.content.ContentProvider;
import android.content.ContentValues;
import android.content.Intent;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.net.Uri;
import android.provider.MediaStore;
import android.support.v7.widget.RecyclerView;

import com.brirerel.xigua.AppTestCase;
import com.brirerel.xigua.R;
import com.bumptech.glide.Glide;

import org.junit.After;
import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

import java.util.Arrays;
import java.util.concurrent.Callable;

public class PhotoPickerActivityTest extends AppTestCase {

    /** The device's media store: Robolectric has none, so an SQLite table answers for "media". */
    public static class Media extends ContentProvider {
        private SQLiteDatabase mDb;

        @Override
        public boolean onCreate() {
            // SQLiteDatabase.create(null) opens a memory-backed database, so each provider
            // instance starts with an empty table.
            mDb = SQLiteDatabase.create(null);
            // Columns are untyped and carry the names of MediaStore.Images.Media.DATA, MIME_TYPE
            // and DATE_ADDED, which the test inserts.
            mDb.execSQL("create table images (_data, mime_type, date_added)");
            return true;
        }

        @Override
        public Cursor query(Uri uri, String[] projection, String selection, String[] args, String order) {
            // The uri is ignored: every query reads the one images table, and the projection,
            // selection and order go straight to SQLite.
            return mDb.query("images", projection, selection, args, null, null, order);
        }

        @Override
        public Uri insert(Uri uri, ContentValues values) {
            // Returns the uri it was given rather than a uri for the new row.
            mDb.insert("images", null, values);
            return uri;
        }

        @Override
        public String getType(Uri uri) {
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

    @After
    public void tearDownGlide() {
        Glide.tearDown();
    }

    /**
     * Starts the picker with request code 1 and launches the intent the host recorded. It then
     * waits until the grid has exactly items child views, so tap can address tiles by child index.
     */
    private static PhotoPickerActivity open(Activity host, PhotoPicker.PhotoPickerBuilder options, final int items) {
        options.start(host, 1);
        final PhotoPickerActivity p = launch(PhotoPickerActivity.class, shadowOf(host).getNextStartedActivity());
        await(new Callable<Boolean>() {
            @Override
            public Boolean call() {
                return ((RecyclerView) p.findViewById(R.id.recyclerView)).getChildCount() == items;
            }
        });
        return p;
    }

    /**
     * Uses the child index as the tile position; with every tile laid out from the top, the two
     * match.
     */
    private static void tap(PhotoPickerActivity p, int position) {
        ((RecyclerView) p.findViewById(R.id.recyclerView)).getChildAt(position).performClick();
    }

    @Test
    public void pickerListsTheDevicesImagesAndReturnsUpToTheCount() {
        Robolectric.setupContentProvider(Media.class, MediaStore.AUTHORITY);
        // The picker reads the media store only after this permission is granted in the shadow
        // application.
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.READ_EXTERNAL_STORAGE);
        String[] names = {"a.jpg", "b.png", "c.jpg", "d.gif"};
        for (int i = 0; i < names.length; i++) {
            ContentValues v = new ContentValues();
            v.put(MediaStore.Images.Media.DATA, "/sdcard/DCIM/" + names[i]);
            v.put(MediaStore.Images.Media.MIME_TYPE, names[i].endsWith("gif") ? "image/gif" : "image/jpeg");
            // date_added runs 0 to 3 in list order, so d.gif is newest. The expected result, d.gif
            // then c.jpg, for tiles 0 and 1 shows the grid lists newest first.
            v.put(MediaStore.Images.Media.DATE_ADDED, i);
            RuntimeEnvironment.getApplication().getContentResolver().insert(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, v);
        }
        Activity host = Robolectric.setupActivity(Activity.class);
        // Count 2, no camera, GIFs shown: the four images give four tiles.
        PhotoPickerActivity p = open(host, PhotoPicker.builder().setPhotoCount(2).setShowCamera(false).setShowGif(true), 4);
        tap(p, 0);
        tap(p, 1);
        tap(p, 2);
        // The third tap would exceed the count of 2, so it must toast instead of adding a photo.
        assertEquals("最多选择2张", ShadowToast.getTextOfLatestToast());
        // The toolbar's right button confirms the selection and finishes with the chosen paths.
        p.getToolbarRightDeclare().performClick();
        assertEquals(Activity.RESULT_OK, shadowOf(p).getResultCode());
        assertEquals(Arrays.asList("/sdcard/DCIM/d.gif", "/sdcard/DCIM/c.jpg"), shadowOf(p).getResultIntent().getStringArrayListExtra(PhotoPicker.KEY_SELECTED_PHOTOS));
        // camera tile first, GIFs left out
        p = open(host, PhotoPicker.builder().setPhotoCount(1).setShowCamera(true).setShowGif(false), 4);
        // Without GIFs, a, b and c plus the camera tile make four tiles, and position 0 is the
        // camera.
        tap(p, 0);
        Intent camera = shadowOf(p).getNextStartedActivity();
        assertEquals(MediaStore.ACTION_IMAGE_CAPTURE, camera.getAction());
        // RESULT_OK comes back with no data intent, so the returned path must be one the picker
        // chose before starting the camera.
        shadowOf(p).receiveResult(camera, Activity.RESULT_OK, null);
        // Expects a file named only by digits with a .jpg suffix inside a Pictures directory.
        assertTrue(shadowOf(p).getResultIntent().getStringArrayListExtra(PhotoPicker.KEY_SELECTED_PHOTOS).get(0).matches(".*/Pictures/\\d+\\.jpg"));
    }
}
