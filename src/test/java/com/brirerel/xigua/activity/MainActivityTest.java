/*
 * Checks the main screen. Its tab bar swaps the fragment in the container for each tab, the invite
 * entry toasts because it is not open yet, and signed out no dialog appears. Signed in with
 * storage permissions, the update dialog appears, and accepting it shows a progress dialog with a
 * background-download button. The download runs through the FileDownloader service, bound
 * in-process. The downloaded archive ends in the install-failure toast, its dialog closes, and the
 * file stays on disk.
 */
package com.brirerel.xigua.activity;

import static android.Manifest.permission.READ_EXTERNAL_STORAGE;
import static android.Manifest.permission.WRITE_EXTERNAL_STORAGE;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.ProgressDialog;
import android.content.DialogInterface;
import android.support.v4.app.Fragment;

import com.afollestad.materialdialogs.DialogAction;
import com.afollestad.materialdialogs.MaterialDialog;
import com.brirerel.xigua.AppTestCase;
import com.brirerel.xigua.R;
import com.brirerel.xigua.fragment.EventFragment;
import com.brirerel.xigua.fragment.FinancialFragment;
import com.brirerel.xigua.fragment.IndexFragment;
import com.brirerel.xigua.fragment.UserFragment;
import com.bumptech.glide.Glide;
import com.liulishuo.filedownloader.services.FileDownloadService;
import com.liulishuo.filedownloader.util.FileDownloadUtils;

import org.junit.After;
import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.util.concurrent.Callable;
import java.util.concurrent.TimeUnit;

public class MainActivityTest extends AppTestCase {

    @After
    public void tearDown() {
        Glide.tearDown();
    }

    private static Fragment shown(MainActivity activity) {
        // Returns whatever fragment currently occupies the container, so each tab's swap can be
        // checked by type.
        return activity.getSupportFragmentManager().findFragmentById(R.id.container);
    }

    @Test
    public void tabsSwapFragmentsInviteIsClosedAndSignedOutNoUpdate() {
        MainActivity activity = launch(MainActivity.class);
        // The index content is awaited so the first fragment has loaded before any tab is tapped.
        awaitText(activity, "新手专享1号");
        assertTrue(shown(activity) instanceof IndexFragment);
        click(activity, R.id.bottom_fina_guide);
        assertTrue(shown(activity) instanceof FinancialFragment);
        click(activity, R.id.bottom_event_guide);
        assertTrue(shown(activity) instanceof EventFragment);
        click(activity, R.id.bottom_user_guide);
        assertTrue(shown(activity) instanceof UserFragment);
        click(activity, R.id.bottom_home_guide);
        assertTrue(shown(activity) instanceof IndexFragment);
        click(activity, R.id.invite);
        awaitToast("暂未开通");
        // When signed out, no update dialog has appeared at all.
        assertEquals(null, ShadowDialog.getLatestDialog());
    }

    @Test
    public void updateCheckDownloadsTheArchiveAndRefusesAForeignOne() {
        signIn("13800000001");
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(WRITE_EXTERNAL_STORAGE, READ_EXTERNAL_STORAGE);
        // The downloader's service, bound in this process as the system would.
        shadowOf(RuntimeEnvironment.getApplication()).setComponentNameAndServiceForBindService(null,
                Robolectric.setupService(FileDownloadService.SeparateProcessService.class).onBind(null));
        launch(MainActivity.class);
        await(new Callable<Boolean>() {
            @Override
            public Boolean call() {
                // Polls until the update check has shown its MaterialDialog.
                return ShadowDialog.getLatestDialog() instanceof MaterialDialog;
            }
        });
        MaterialDialog dialog = (MaterialDialog) ShadowDialog.getLatestDialog();
        assertEquals("新版本更新", dialog.getTitleView().getText().toString());
        dialog.getActionButton(DialogAction.POSITIVE).performClick();
        // Accepting replaces the update dialog with a ProgressDialog whose neutral button is the
        // background-download option.
        assertEquals("去后台下载", ((ProgressDialog) ShadowDialog.getLatestDialog()).getButton(DialogInterface.BUTTON_NEUTRAL).getText().toString());
        await(new Callable<Boolean>() {
            @Override
            public Boolean call() {
                // The downloader hands its callbacks to the main thread 10 ms later.
                ShadowLooper.idleMainLooper(10, TimeUnit.MILLISECONDS);
                // Each poll advances the main looper by 10 ms, so the downloader's delayed
                // callbacks run until the failure toast shows.
                return ShadowToast.showedToast("安装失败");
            }
        });
        // The progress dialog has closed by the time installation fails.
        assertFalse(ShadowDialog.getLatestDialog().isShowing());
        // The archive is saved under the downloader's default root and is non-empty, so the
        // download finished before the install was refused.
        assertTrue(new File(FileDownloadUtils.getDefaultSaveRootPath(), "Download/update.apk").length() > 0);
    }
}
