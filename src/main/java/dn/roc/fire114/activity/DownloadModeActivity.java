/*
 * Downloads the app's APK into the external storage root and hands it to the system installer. The
 * first button checks storage permissions. If they are held, it reveals the progress views and
 * enqueues an OkDownload task, whose listener updates the byte counters and bar. On completion the
 * listener checks that the file exists and is signed like the running app before launching the
 * installer. If the permissions are missing, it asks for them instead, and the grant does not
 * start the download, so the user must tap again. The second button sends the APK URL to a browser
 * instead, and onDestroy cancels any running task.
 */
package dn.roc.fire114.activity;

import android.Manifest;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.Environment;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;
import android.widget.Toast;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.appcompat.app.AppCompatActivity;
import androidx.core.content.FileProvider;

import com.liulishuo.okdownload.DownloadListener;
import com.liulishuo.okdownload.DownloadTask;
import com.liulishuo.okdownload.StatusUtil;
import com.liulishuo.okdownload.core.breakpoint.BreakpointInfo;
import com.liulishuo.okdownload.core.cause.EndCause;
import com.liulishuo.okdownload.core.cause.ResumeFailedCause;

import dn.roc.fire114.R;

import java.io.File;
import java.util.Arrays;
import java.util.List;
import java.util.Map;

import pub.devrel.easypermissions.AppSettingsDialog;
import pub.devrel.easypermissions.EasyPermissions;

public class DownloadModeActivity extends AppCompatActivity implements EasyPermissions.PermissionCallbacks {

    /**
     * The progress views are looked up only when a download starts; the listener callbacks rely on
     * them being set by then.
     */
    private LinearLayout pWrap;
    private ProgressBar progressBar;
    private TextView complete, total;
    private DownloadListener listener;
    private DownloadTask task;
    /**
     * Parent directory given to the task and also used by taskEnd to rebuild the APK path, so both
     * must agree.
     */
    private String realPath = "";
    /**
     * Set in fetchStart and used by fetchProgress as the percentage denominator; stays 0 until
     * then.
     */
    private long totalBytes;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_downloadmode);

        // 点击下载
        final TextView down = (TextView)findViewById(R.id.downloadmode_down1);
        down.setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {
                try {
                    String[] perms = {Manifest.permission.READ_EXTERNAL_STORAGE, Manifest.permission.WRITE_EXTERNAL_STORAGE};
                    if(EasyPermissions.hasPermissions(DownloadModeActivity.this, perms)) {
                        pWrap = (LinearLayout) findViewById(R.id.downloadmode_progress_wrap);
                        progressBar = (ProgressBar) findViewById(R.id.downloadmode_progress);
                        complete = (TextView) findViewById(R.id.downloadmode_complete);
                        total = (TextView) findViewById(R.id.downloadmode_total);
                        pWrap.setVisibility(View.VISIBLE);
                        // Downloads go straight into the external storage root, which is why write
                        // permission is required.
                        realPath = Environment.getExternalStorageDirectory().getAbsolutePath();
                        listener = new DownloadListener() {
                            @Override
                            public void taskStart(@NonNull DownloadTask task) {
                                System.out.println("taskStarttaskStart");
                            }
                            @Override
                            public void connectTrialStart(@NonNull DownloadTask task, @NonNull Map<String, List<String>> requestHeaderFields) {
                                System.out.println("connectTrialStart");
                            }
                            @Override
                            public void connectTrialEnd(@NonNull DownloadTask task, int responseCode, @NonNull Map<String, List<String>> responseHeaderFields) {
                                System.out.println("connectTrialEnd");
                            }
                            @Override
                            public void downloadFromBeginning(@NonNull DownloadTask task, @NonNull BreakpointInfo info, @NonNull ResumeFailedCause cause) {
                                System.out.println("downloadFromBeginning");
                            }
                            @Override
                            public void downloadFromBreakpoint(@NonNull DownloadTask task, @NonNull BreakpointInfo info) {
                                System.out.println("downloadFromBreakpoint");
                            }
                            @Override
                            public void connectStart(@NonNull DownloadTask task, int blockIndex, @NonNull Map<String, List<String>> requestHeaderFields) {
                                System.out.println("connectStart");
                            }
                            @Override
                            public void connectEnd(@NonNull DownloadTask task, int blockIndex, int responseCode, @NonNull Map<String, List<String>> responseHeaderFields) {
                                System.out.println("connectEnd");
                            }
                            @Override
                            public void fetchStart(@NonNull DownloadTask task, int blockIndex, long contentLength) {
                                System.out.println("fetchStart");
                                // The total comes from the task's breakpoint info; dividing by
                                // 1000000 with integer math gives decimal megabytes, e.g.
                                // 25,600,000 bytes shows " / 25M".
                                totalBytes = StatusUtil.getCurrentInfo(task).getTotalLength();
                                total.setText(" / " + (totalBytes / 1000000) + "M");
                            }
                            @Override
                            public void fetchProgress(@NonNull DownloadTask task, int blockIndex, long increaseBytes) {
                                System.out.println("fetchProgress");
                                // Uses the overall offset across all blocks rather than
                                // increaseBytes, so the value is cumulative.
                                long progress = StatusUtil.getCurrentInfo(task).getTotalOffset();
                                complete.setText((progress / 1000000) + "M");
                                if (totalBytes > 0) {
                                    // Multiplying in long before dividing keeps precision and
                                    // avoids int overflow, e.g. 12,800,000 × 100 / 25,600,000 =
                                    // 50; the totalBytes guard prevents division by zero when the
                                    // length is unknown.
                                    progressBar.setProgress((int) (progress * 100 / totalBytes));
                                }
                            }
                            @Override
                            public void fetchEnd(@NonNull DownloadTask task, int blockIndex, long contentLength) {
                                System.out.println("fetchEnd");
                            }
                            @Override
                            public void taskEnd(@NonNull DownloadTask task, @NonNull EndCause cause, @Nullable Exception realCause) {
                                System.out.println("taskEndtaskEndtaskEnd");
                                // A cancel, such as the one issued in onDestroy, ends quietly with
                                // no toast or install attempt after the screen is gone.
                                if (cause == EndCause.CANCELED) {
                                    return;
                                }
                                // This path is built separately from the task, so "fire114.apk"
                                // has to match the name the download is saved under.
                                File apkFile = new File(realPath + "/" + "fire114.apk");
                                // Any of three conditions blocks installation: an unsuccessful
                                // end, no file at the path, or a signature that does not match the
                                // installed app.
                                if (cause != EndCause.COMPLETED || !apkFile.isFile() || !hasOwnSignature(apkFile)) {
                                    Toast.makeText(DownloadModeActivity.this, "下载失败，请重试", Toast.LENGTH_LONG).show();
                                    return;
                                }
                                down.setText("点击安装");
                                System.out.println(Build.BRAND);
                                Intent intent2 = new Intent(Intent.ACTION_VIEW);
                                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
                                    // FileProvider的authorities属性
                                    Uri apkUri = FileProvider.getUriForFile(DownloadModeActivity.this, "dn.roc.fire114.FileProvider", apkFile);
                                    // The installer can read the content URI only because of this
                                    // temporary read grant.
                                    intent2.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);//添加这一句表示对目标应用临时授权该Uri所代表的文件
                                    intent2.setDataAndType(apkUri, "application/vnd.android.package-archive");
                                } else {
                                    intent2.setDataAndType(Uri.fromFile(apkFile), "application/vnd.android.package-archive");
                                }
                                startActivity(intent2);
                                // The activity closes right after handing off to the installer, so
                                // the "点击安装" label is only briefly visible.
                                finish();
                            }
                        };
                        // Progress callbacks arrive at most every 50 ms, and
                        // setPassIfAlreadyCompleted(false) makes an already completed file
                        // download again instead of ending immediately.
                        task = new DownloadTask.Builder("https://new.downloads.example/app/fire114.apk", new File(realPath)).setMinIntervalMillisCallbackProcess(50).setPassIfAlreadyCompleted(false).build();
                        task.enqueue(listener);
                    } else {
                        // Request code 99 comes back through onRequestPermissionsResult; nothing
                        // there restarts the download.
                        EasyPermissions.requestPermissions(DownloadModeActivity.this, "下载安装包需要获取相应权限", 99, perms);
                    }
                } catch (Exception e) {
                    // Any exception during setup is only printed, so a failed start leaves the
                    // screen unchanged apart from a possibly shown progress area.
                    System.out.println(e);
                }
            }
        });

        // 点击跳转浏览器
        final TextView download = (TextView)findViewById(R.id.downloadmode_down2);
        download.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Toast.makeText(DownloadModeActivity.this, "正在跳转...", Toast.LENGTH_LONG).show();
                Intent browser = new Intent();
                // 通过Intent对象指定启动动作（额定值之一）
                browser.setAction(Intent.ACTION_VIEW);
                // 通过Uri对象传递活动URI
                browser.setData(Uri.parse("https://new.downloads.example/app/fire114.apk"));
                // 启动新的活动
                startActivity(browser);
                // The activity finishes after the browser intent, so the browser handles the
                // download from here.
                finish();
            }
        });

        // 返回
        final ImageView back = (ImageView)findViewById(R.id.downloadmode_back);
        back.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });

    }

    /**
     * Compares the signing certificates of the downloaded archive with those of the running
     * package. Arrays.equals needs the same count and order of signatures. A null archive result
     * means the file could not be parsed as a package, and that counts as a mismatch.
     */
    private boolean hasOwnSignature(File apk) {
        try {
            PackageManager pm = getPackageManager();
            PackageInfo archive = pm.getPackageArchiveInfo(apk.getAbsolutePath(), PackageManager.GET_SIGNATURES);
            PackageInfo own = pm.getPackageInfo(getPackageName(), PackageManager.GET_SIGNATURES);
            return archive != null && archive.signatures != null && archive.signatures.length > 0
                    && Arrays.equals(archive.signatures, own.signatures);
        } catch (PackageManager.NameNotFoundException e) {
            // Lookup of this app's own package failing is also treated as a mismatch rather than
            // allowing install.
            return false;
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // The task is null if the download button never got past the permission check.
        if (task != null) {
            task.cancel();
        }
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, @NonNull String[] permissions, @NonNull int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        // Forwarding to EasyPermissions is what routes results into onPermissionsGranted and
        // onPermissionsDenied.
        EasyPermissions.onRequestPermissionsResult(requestCode, permissions, grantResults, this);
    }

    @Override
    public void onPermissionsGranted(int requestCode, @NonNull List<String> perms) {
        System.out.println("Granted");
    }

    @Override
    public void onPermissionsDenied(int requestCode, @NonNull List<String> perms) {
        // Once a permission is permanently denied, the system prompt no longer appears, so the
        // user is pointed to the app settings instead.
        if (EasyPermissions.somePermissionPermanentlyDenied(this, perms)) {
            new AppSettingsDialog.Builder(this).setTitle("授权通知").setRationale("下载安装包需要获取相应权限，请前往设置").build().show();
        }
    }
}
