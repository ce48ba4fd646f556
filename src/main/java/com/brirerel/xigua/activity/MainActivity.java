/*
 * Hosts the app's four bottom tabs and checks for an app update at start. onCreate hides the
 * shared top bar, shows the home fragment and marks its tab. When an access token is stored, it
 * then asks the server whether the installed version name is current. If the answer code is 1 and
 * storage permissions are granted, the user may download the new APK into a fixed file while a
 * progress dialog shows. When the download completes, the file is installed only if its package
 * name and signatures match this app. Switching tabs swaps a newly created fragment into the
 * container.
 */
package com.brirerel.xigua.activity;

import android.Manifest;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.content.res.ColorStateList;
import android.net.Uri;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.design.widget.BottomNavigationView;
import android.text.TextUtils;
import android.view.View;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.TextView;
import android.widget.Toast;

import com.afollestad.materialdialogs.DialogAction;
import com.afollestad.materialdialogs.MaterialDialog;
import com.brirerel.xigua.R;
import com.brirerel.xigua.base.BaseActivity;
import com.brirerel.xigua.base.BaseFragment;
import com.brirerel.xigua.base.RetrofitHelper;
import com.brirerel.xigua.bean.UpdateBean;
import com.brirerel.xigua.db.UserUtils;
import com.brirerel.xigua.fragment.EventFragment;
import com.brirerel.xigua.fragment.FinancialFragment;
import com.brirerel.xigua.fragment.IndexFragment;
import com.brirerel.xigua.fragment.UserFragment;
import com.brirerel.xigua.utils.ApkInfoUtil;
import com.brirerel.xigua.utils.RxSchedulerHelper;
import com.liulishuo.filedownloader.BaseDownloadTask;
import com.liulishuo.filedownloader.FileDownloadListener;
import com.liulishuo.filedownloader.FileDownloader;
import com.liulishuo.filedownloader.util.FileDownloadUtils;
import com.tbruyelle.rxpermissions2.RxPermissions;

import java.io.File;
import java.util.Arrays;

import me.jessyan.rxerrorhandler.handler.ErrorHandleSubscriber;

public class MainActivity extends BaseActivity implements RadioGroup.OnCheckedChangeListener, View.OnClickListener {


    protected RadioButton mBottomHomeGuide;
    protected RadioButton mBottomFinaGuide;
    protected RadioButton mBottomEventGuide;
    protected RadioButton mBottomUserGuide;
    protected RadioGroup mRgpBottom;
    protected BottomNavigationView navigationView;
    protected TextView mInvite;
    protected ColorStateList csl;

    @Override
    protected int getLayoutId() {
        return R.layout.activity_main;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setTopLayoutVisiable(View.GONE);
        initView();
        // The home fragment is placed directly here; the RadioGroup listener set in initView
        // handles later tab changes, and checking the home button keeps the tab bar in step with
        // the fragment shown.
        getSupportFragmentManager().beginTransaction().replace(R.id.container, IndexFragment.newInstance()).commit();
        mBottomHomeGuide.setChecked(true);
        checkApk();
    }

    /**
     * Runs once per onCreate. The downloader setup and the target path are prepared even when no
     * token is stored and no request follows.
     */
    private void checkApk() {
        // FileDownloader is set up with this context before getImpl is used for the download
        // below.
        FileDownloader.setup(this);
        // Fixed target file under the downloader's default root, <root>/Download/update.apk; every
        // update reuses this path.
        final String normalTaskFilePath = FileDownloadUtils.getDefaultSaveRootPath()
                + File.separator + "Download" + File.separator + "update.apk";
        // The update check runs only for a logged-in user; without a stored token nothing is
        // requested.
        if (!TextUtils.isEmpty(UserUtils.getInstance().queryAccessToken())) {
            // Sends the current version name under the key "ANDROID_VERSION"; bindToLifecycle ties
            // this request to the activity's lifecycle.
            RetrofitHelper.getInstance().getBaseService().updateApk("ANDROID_VERSION", ApkInfoUtil.getAppVersionName(this))
                    .compose(RxSchedulerHelper.<UpdateBean>io_main())
                    .compose(MainActivity.this.<UpdateBean>bindToLifecycle())
                    .subscribe(new ErrorHandleSubscriber<UpdateBean>(mRxErrorHandler) {
                        @Override
                        public void onNext(@NonNull final UpdateBean updateBean) {
                            // Code 1 is the only code that offers the update; any other code ends
                            // the check with no message.
                            if (updateBean.getCode() == 1) {
                                // Both storage permissions are requested together. RxPermissions
                                // emits a single Boolean that is true only when every requested
                                // permission is granted, so one denial skips the update dialog.
                                new RxPermissions(MainActivity.this)
                                        .request(Manifest.permission.WRITE_EXTERNAL_STORAGE,
                                                Manifest.permission.READ_EXTERNAL_STORAGE)
                                        .compose(RxSchedulerHelper.<Boolean>io_main())
                                        .subscribe(new ErrorHandleSubscriber<Boolean>(mRxErrorHandler) {
                                            @Override
                                            public void onNext(@NonNull Boolean aBoolean) {
                                                if (aBoolean) {
                                                    //删除之前已经下载的
                                                    new File(normalTaskFilePath).delete();
                                                    // The downloader's temp file for the same path is
                                                    // removed as well, so the next download starts from
                                                    // nothing rather than from a leftover partial file.
                                                    new File(FileDownloadUtils.getTempPath(normalTaskFilePath)).delete();

                                                    // The update dialog appears only after the old files
                                                    // are deleted; cancelling it only dismisses it.
                                                    new MaterialDialog.Builder(MainActivity.this)
                                                            .title("新版本更新")
                                                            .content("新版本更新,更多体验等你来")
                                                            .positiveText("确定")
                                                            .neutralText("取消")
                                                            .onNeutral(new MaterialDialog.SingleButtonCallback() {
                                                                @Override
                                                                public void onClick(@NonNull MaterialDialog dialog, @NonNull DialogAction which) {
                                                                    dialog.dismiss();
                                                                }
                                                            })
                                                            .onPositive(new MaterialDialog.SingleButtonCallback() {
                                                                @Override
                                                                public void onClick(@NonNull MaterialDialog dialog, @NonNull DialogAction which) {
                                                                    // The progress dialog counts whole megabytes. Its
                                                                    // neutral button only closes the dialog; the
                                                                    // download keeps running because nothing cancels the
                                                                    // task.
                                                                    final ProgressDialog progressDialog = new ProgressDialog(MainActivity.this);
                                                                    progressDialog.setProgressStyle(ProgressDialog.STYLE_HORIZONTAL);
                                                                    progressDialog.setMessage("下载中,请稍后...");
                                                                    progressDialog.setButton(DialogInterface.BUTTON_NEUTRAL, "去后台下载",
                                                                            new DialogInterface.OnClickListener() {
                                                                                @Override
                                                                                public void onClick(DialogInterface dialogInterface,
                                                                                                    int i) {
                                                                                    progressDialog.dismiss();
                                                                                }
                                                                            });
                                                                    progressDialog.show();
                                                                    // Taps outside the dialog do not close it.
                                                                    progressDialog.setCanceledOnTouchOutside(false);

                                                                    // Downloads from the URL in the update response to
                                                                    // the fixed path. It asks for up to 300 progress
                                                                    // callbacks and measures the download speed at
                                                                    // intervals of at least 400 ms.
                                                                    FileDownloader.getImpl().create(updateBean.getDownLoadUrl())
                                                                            .setCallbackProgressTimes(300)
                                                                            .setMinIntervalUpdateSpeed(400)
                                                                            .setPath(normalTaskFilePath)
                                                                            .setListener(new FileDownloadListener() {
                                                                                @Override
                                                                                protected void pending(BaseDownloadTask task,
                                                                                                       int soFarBytes, int totalBytes) {
                                                                                    // Bytes become whole megabytes by integer division;
                                                                                    // for example, 5,767,168 / 1024 / 1024 is 5.5,
                                                                                    // truncated to 5. A file under 1 MB gives a maximum
                                                                                    // of 0.
                                                                                    progressDialog.setMax(totalBytes / 1024 / 1024);
                                                                                    progressDialog.setProgress(soFarBytes / 1024 / 1024);
                                                                                }

                                                                                @Override
                                                                                protected void progress(BaseDownloadTask task, int soFarBytes,
                                                                                                        int totalBytes) {
                                                                                    // Same conversion as in pending, repeated on every
                                                                                    // progress callback so the bar follows the download.
                                                                                    progressDialog.setMax(totalBytes / 1024 / 1024);
                                                                                    progressDialog.setProgress(soFarBytes / 1024 / 1024);
                                                                                }

                                                                                @Override
                                                                                protected void completed(BaseDownloadTask task) {
                                                                                    // Installation is attempted before the toast and the
                                                                                    // dismissal. setUpApk catches its own failures, so
                                                                                    // the dialog is still dismissed afterwards.
                                                                                    setUpApk(MainActivity.this, task.getPath());
                                                                                    Toast.makeText(MainActivity.this, "下载完成", Toast.LENGTH_SHORT).show();
                                                                                    progressDialog.dismiss();
                                                                                }

                                                                                // paused, warn, retry, connected and blockComplete
                                                                                // take no action; only pending, progress, completion
                                                                                // and error update or close the dialog.
                                                                                @Override
                                                                                protected void paused(BaseDownloadTask task, int soFarBytes,
                                                                                                      int totalBytes) {

                                                                                }

                                                                                // On failure, only a toast is shown and the dialog
                                                                                // is dismissed; no new attempt is made.
                                                                                @Override
                                                                                protected void error(BaseDownloadTask task, Throwable e) {
                                                                                    Toast.makeText(MainActivity.this, "下载失败，请检查网络和SD卡", Toast.LENGTH_SHORT).show();
                                                                                    progressDialog.dismiss();
                                                                                }

                                                                                @Override
                                                                                protected void warn(BaseDownloadTask task) {

                                                                                }

                                                                                @Override
                                                                                protected void retry(final BaseDownloadTask task,
                                                                                                     final Throwable ex, final int retryingTimes,
                                                                                                     final int soFarBytes) {

                                                                                }

                                                                                @Override
                                                                                protected void connected(BaseDownloadTask task, String etag,
                                                                                                         boolean isContinue, int soFarBytes,
                                                                                                         int totalBytes) {

                                                                                }

                                                                                @Override
                                                                                protected void blockComplete(BaseDownloadTask task) {

                                                                                }
                                                                            }).start();
                                                                }
                                                            })
                                                            .show();
                                                }

                                            }
                                        });
                            }
                        }
                    });
        }

    }

    private void initView() {
        mBottomHomeGuide = (RadioButton) findViewById(R.id.bottom_home_guide);
        mBottomFinaGuide = (RadioButton) findViewById(R.id.bottom_fina_guide);
        mBottomEventGuide = (RadioButton) findViewById(R.id.bottom_event_guide);
        mBottomUserGuide = (RadioButton) findViewById(R.id.bottom_user_guide);
        mRgpBottom = (RadioGroup) findViewById(R.id.rgp_bottom);
        // The listener is attached here, before onCreate checks the home button, so every tab
        // change from then on goes to onCheckedChanged.
        mRgpBottom.setOnCheckedChangeListener(this);
        mInvite = (TextView) findViewById(R.id.invite);
        mInvite.setOnClickListener(this);
    }

    /**
     * Each switch builds a new fragment instance and replaces the container, so a tab's fragment
     * state is not kept after leaving it. The fade animations apply to the swap.
     */
    @Override
    public void onCheckedChanged(RadioGroup group, int checkedId) {
        BaseFragment baseFragment = null;
        switch (checkedId) {
            case R.id.bottom_event_guide:
                baseFragment = EventFragment.newInstance();
                break;
            case R.id.bottom_fina_guide:
                baseFragment = FinancialFragment.newInstance();
                break;
            case R.id.bottom_home_guide:
                baseFragment = IndexFragment.newInstance();
                break;
            case R.id.bottom_user_guide:
                baseFragment = UserFragment.newInstance();
                break;
        }
        getSupportFragmentManager().beginTransaction().setCustomAnimations(android.R.anim.fade_in, android.R.anim.fade_out).replace(R.id.container, baseFragment).commit();
    }

    @Override
    public void onClick(View v) {
        if (v.getId() == R.id.invite) {
            // The invite entry only shows a not-yet-available toast.
            Toast.makeText(this, "暂未开通", Toast.LENGTH_SHORT).show();
        }
    }

    //安装apk
    private static void setUpApk(Context context, String path) {
        //这里设置Intent的action为查看
        try {
            // The signature check runs first, so a downloaded file that fails it is never handed
            // to the installer. A NameNotFoundException from the check is caught below and also
            // shows the failure toast.
            if (!isSignedLikeSelf(context, path)) {
                Toast.makeText(context, "安装失败", Toast.LENGTH_SHORT).show();
                return;
            }
            Intent intent = new Intent(Intent.ACTION_VIEW);
            // NEW_TASK lets the install screen start from any Context, not only from an activity.
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            //要安装一个APk文件，你只需要要提供文件Uri(比如 file:) 和明确表明MIME类型为"application/vnd.android.package-archive" 的intent.
            intent.setDataAndType(Uri.parse("file://" + path), "application/vnd.android.package-archive");
            // Any exception thrown here, such as no activity being able to handle the intent,
            // shows the same failure toast as a failed check.
            context.startActivity(intent);
        } catch (Exception e) {
            Toast.makeText(context, "安装失败", Toast.LENGTH_SHORT).show();
            e.printStackTrace();
        }
    }

    //检查安装包与当前应用的包名和签名是否一致
    private static boolean isSignedLikeSelf(Context context, String path) throws PackageManager.NameNotFoundException {
        // Returns false for a file the package manager cannot parse, one with no signatures, or
        // one whose package name differs; otherwise it compares the archive's signatures with this
        // app's own.
        PackageManager pm = context.getPackageManager();
        // getPackageArchiveInfo returns null when the file cannot be parsed as a package, and the
        // next check turns that into false.
        PackageInfo archive = pm.getPackageArchiveInfo(path, PackageManager.GET_SIGNATURES);
        if (archive == null || archive.signatures == null || archive.signatures.length == 0
                || !context.getPackageName().equals(archive.packageName)) {
            return false;
        }
        // Looks up this app's own package; the declared NameNotFoundException is left for the
        // caller to handle.
        PackageInfo self = pm.getPackageInfo(context.getPackageName(), PackageManager.GET_SIGNATURES);
        // Arrays.equals needs the same number of signatures in the same order, each equal by
        // content. For example, an archive signed with one certificate never matches an app signed
        // with two.
        return Arrays.equals(archive.signatures, self.signatures);
    }
}
