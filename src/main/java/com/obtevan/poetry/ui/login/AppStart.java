/*
 * Splash screen that waits one second, checks the server's version on a background thread, then
 * opens the main screen, or a guide screen on first launch. When online it posts a system code and
 * compares the returned version number with the installed version code. A newer version posts
 * UPDATA_CLIENT to the main-thread handler, which checks storage permission and shows an update
 * dialog. Accepting with permission downloads the APK to external storage and installs it only if
 * its package name and signatures match this app. Download or check failures post DOWN_ERROR,
 * which shows a toast and continues through jumpTo.
 */
package com.obtevan.poetry.ui.login;

import android.Manifest;
import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.os.Build;
import android.os.Environment;
import android.os.Handler;
import android.os.Message;
import android.support.annotation.NonNull;
import android.support.v4.app.ActivityCompat;
import android.util.Log;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import com.obtevan.poetry.R;
import com.obtevan.poetry.base.BaseResp;
import com.obtevan.poetry.base.HttpListener;
import com.obtevan.poetry.common.util.utils.InstallUtil;
import com.obtevan.poetry.common.util.utils.NetWorkUtils;
import com.obtevan.poetry.common.util.utils.SPUtils;
import com.obtevan.poetry.response.ADResp;
import com.obtevan.poetry.response.SysResp;
import com.obtevan.poetry.ui.MainActivity;
import com.obtevan.poetry.ui.widget.dialog.CustomDialog;
import com.obtevan.poetry.utils.JsonUtil;
import com.obtevan.poetry.utils.OkHttpUtils;

import java.io.BufferedInputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import okhttp3.FormBody;

import org.kymjs.kjframe.KJActivity;

public class AppStart extends KJActivity implements HttpListener {

    public static String TAG = "appstart";
    /**
     * Read from the "first_open" preference and true when it was never set; jumpTo writes false.
     */
    private boolean isFirst;
    private ImageView image;
    private String pic;
    /**
     * Checked once in initData; CheckVersionTask skips the request when it is false.
     */
    private boolean isNetConnected;
    private SysResp sysResp;
    private TextView tv;
    private ADResp adResp;
    private String uuid;
    /**
     * Request code that onRequestPermissionsResult matches.
     */
    private final int WRITE_PERMISSION_REQ_CODE = 100;
    int num = 3;
    private boolean flag = true;

    @Override
    public void setRootView() {
        setContentView(R.layout.app_start);
    }

    @Override
    public void initData() {
        super.initData();
        image = (ImageView) findViewById(R.id.image);
        tv = (TextView) findViewById(R.id.tv);
        isFirst = (Boolean) SPUtils.getParam(this, "first_open", true);
        isNetConnected = NetWorkUtils.isNetworkConnected(this);
        // The version check starts one second after launch on its own thread.
        new Handler().postDelayed(new Runnable() {
            @Override
            public void run() {

                CheckVersionTask checkVersion = new CheckVersionTask();
                Thread t = new Thread(checkVersion);
                t.start();
            }
        }, 1000);
    }

    public class CheckVersionTask implements Runnable {
        @Override
        public void run() {
            if (!isNetConnected) {//无网络
                jumpTo();
            } else {//有网络
                try {
                    FormBody.Builder builder = new FormBody.Builder();
                    builder.add("system", "0");
                    OkHttpUtils.getInstance().postNew(AppStart.this, "http://server.example/version/selectBySystem.json", builder, AppStart.this);

                } catch (Exception e) {
                    Log.e(TAG, "hhhh   获取服务器信息失败");
                    // An exception while posting is sent to the handler as GET_UNDATAINFO_ERROR,
                    // so the toast and navigation run on the main thread.
                    Message msg = new Message();
                    msg.what = GET_UNDATAINFO_ERROR;
                    handler.sendMessage(msg);
                    e.printStackTrace();
                }
            }
        }
    }

    public class VersionInfo {
        public String url;
        public String note;
        public Integer version;
        public Integer isUpdate;
    }

    VersionInfo version = new VersionInfo();

    private void configPush() {
    }

    /**
     * If "first_open" is false it opens MainActivity. Otherwise it stores false first, so the
     * guide appears only on the first launch, then opens GuideActivityNew. The splash finishes
     * either way, so Back does not return here.
     */
    public void jumpTo() {
        configPush();
        Intent jumpIntent = new Intent();
        if (isFirst == false) {
            MainActivity.startActivity(this);
        } else {
            SPUtils.setParam(this, "first_open", false);
            jumpIntent.setClass(AppStart.this, GuideActivityNew.class);
            startActivity(jumpIntent);
        }
        finish();
    }

    /**
     * Message codes that background threads send to handler.
     */
    public static final int UPDATA_CLIENT = 1;
    public static final int GET_UNDATAINFO_ERROR = 2;
    public static final int DOWN_ERROR = 3;

    /**
     * Created with the activity on the main thread, so its messages run there even when sent from
     * worker threads.
     */
    Handler handler = new Handler() {
        public void handleMessage(android.os.Message msg) {
            super.handleMessage(msg);
            switch (msg.what) {
                case UPDATA_CLIENT:
                    // Permission is checked before the dialog so the system prompt can show.
                    // onRequestPermissionsResult may later set bPermission to true.
                    bPermission = checkPublishPermission();
                    showUpdataDialog();
                    break;
                case GET_UNDATAINFO_ERROR:
                    Toast.makeText(AppStart.this, "获取服务器更新信息失败", Toast.LENGTH_SHORT)
                            .show();
                    jumpTo();
                    break;
                case DOWN_ERROR:
                    Toast.makeText(AppStart.this, "下载新版本失败", Toast.LENGTH_SHORT)
                            .show();
                    jumpTo();
                    break;
            }
        }
    };


    @Override
    public void okResp(BaseResp baseResp) {
        switch (baseResp.getUrl()) {
            case "http://server.example/version/selectBySystem.json":
                // A failed response skips the update check and moves on.
                if (!baseResp.isSuccess()) {
                    jumpTo();
                } else {
                    // 判断版本信息 进行跳转或者下载
                    sysResp = JsonUtil.getObj(baseResp.getData(), SysResp.class);
                    String versiondate = sysResp.getVersion().getVersiondate();
                    int versioncode = InstallUtil.getVersionCode(AppStart.this);
                    // The server value is parsed as an integer. For example, "12" against
                    // installed code 11 shows the dialog, while "11" moves on; non-numeric text
                    // throws.
                    if (Integer.parseInt(versiondate) > versioncode) {
                        Message msg = new Message();
                        msg.what = UPDATA_CLIENT;
                        handler.sendMessage(msg);
                    } else {
                        jumpTo();
                    }
                }
                break;
            default:
                break;
        }
    }


    /**
     * Set when the left button is pressed, so the dismiss listener does not navigate a second
     * time.
     */
    private boolean isPosi =false;
    protected void showUpdataDialog() {
        final CustomDialog customDialog = new CustomDialog(this, "版本升级", "确定", "取消", sysResp.getVersion().getNote(), false);
        customDialog.show();

        customDialog.setClick(new CustomDialog.TextClickListener() {
            @Override
            public void setLeftClick() {
                isPosi = true;
                // Without permission this run skips the update and asks for permission again. The
                // dismiss and navigation happen here because isPosi suppresses the listener.
                if (!bPermission){
                    bPermission = checkPublishPermission();
                    Toast.makeText(AppStart.this,"由于您未允许相关权限，本次将不更新",Toast.LENGTH_SHORT).show();
                    customDialog.dismiss();
                    jumpTo();
                }else {
                    downloadApk();
                    customDialog.dismiss();
                }

            }

            @Override
            public void setRightClick() {
                // Only dismisses; onDismiss then calls jumpTo because isPosi is still false.
                customDialog.dismiss();
            }
        });
        customDialog.setOnDismissListener(new DialogInterface.OnDismissListener() {
            @Override
            public void onDismiss(DialogInterface dialog) {

                if (!isPosi) {
                    jumpTo();
                }
            }
        });
    }

    private void downloadApk() {
        final ProgressDialog pd;
        // The progress is shown in kilobytes; getFileFromServer sets its maximum and current
        // value.
        pd = new ProgressDialog(this, AlertDialog.THEME_HOLO_LIGHT); // 进度条对话框
        pd.setProgressStyle(ProgressDialog.STYLE_HORIZONTAL);
        pd.setMessage("正在下载更新");
        pd.setProgressNumberFormat("%1d kb /%2d kb");
        pd.show();
        new Thread() {
            @Override
            public void run() {
                try {
                    File file = getFileFromServer(sysResp.getVersion().getInstallurl(), pd);
                    // Waits three seconds after the download before checking the file.
                    sleep(3000);
                    // A file that fails the check, or a null file when storage is not mounted, is
                    // deleted if present and reported as DOWN_ERROR.
                    if (!hasSameSignature(file)) {
                        if (file != null) {
                            file.delete();
                        }
                        pd.dismiss();
                        Message msg = new Message();
                        msg.what = DOWN_ERROR;
                        handler.sendMessage(msg);
                        return;
                    }
                    installApk(file);
                    pd.dismiss(); // 结束掉进度条对话框
                } catch (Exception e) {
                    Message msg = new Message();
                    msg.what = DOWN_ERROR;
                    handler.sendMessage(msg);
                    e.printStackTrace();
                }
            }
        }.start();
    }

    private boolean hasSameSignature(File file) {
        // Returns true only if the file exists and the archive has at least one signature. Its
        // package name must equal this app's, and the signature arrays must match element by
        // element in the same order.
        if (file == null || !file.exists()) {
            return false;
        }
        PackageManager pm = getPackageManager();
        PackageInfo archive = pm.getPackageArchiveInfo(file.getAbsolutePath(), PackageManager.GET_SIGNATURES);
        if (archive == null || archive.signatures == null || archive.signatures.length == 0) {
            return false;
        }
        try {
            PackageInfo installed = pm.getPackageInfo(getPackageName(), PackageManager.GET_SIGNATURES);
            return getPackageName().equals(archive.packageName)
                    && installed.signatures != null
                    && Arrays.equals(installed.signatures, archive.signatures);
        } catch (PackageManager.NameNotFoundException e) {
            return false;
        }
    }

    //安装apk
    protected void installApk(File file) {
        // ACTION_VIEW with the APK MIME type hands the file to the system installer. This process
        // then ends, so this path never reaches jumpTo.
        Intent intent = new Intent();
        //执行动作
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        intent.setAction(Intent.ACTION_VIEW);
        intent.setDataAndType(Uri.fromFile(file), "application/vnd.android.package-archive");
        //执行的数据类型
        startActivity(intent);
        android.os.Process.killProcess(android.os.Process.myPid());
    }

    /**
     * 从服务器中下载APK
     */
    public static File getFileFromServer(String path, ProgressDialog pd) throws Exception {
        //外部存储已挂载时才下载
        if (Environment.getExternalStorageState().equals(
                Environment.MEDIA_MOUNTED)) {
            URL url = new URL(path);
            HttpURLConnection conn = (HttpURLConnection) url.openConnection();
            // Sets a five-second connect timeout; no read timeout is set.
            conn.setConnectTimeout(5000);
            //获取到文件的大小
            pd.setMax(conn.getContentLength() / 1024);
            InputStream is = conn.getInputStream();
            // Uses a fixed file name, so each download overwrites the last one.
            File file = new File(Environment.getExternalStorageDirectory(), "everydaypoetry.apk");
            FileOutputStream fos = new FileOutputStream(file);
            BufferedInputStream bis = new BufferedInputStream(is);
            byte[] buffer = new byte[1024];
            int len;
            int total = 0;
            // Copies in 1 KB chunks and reports whole kilobytes; after 3,000 bytes the bar shows
            // 2.
            while ((len = bis.read(buffer)) != -1) {
                fos.write(buffer, 0, len);
                total += len;
                //获取当前下载量
                pd.setProgress(total / 1024);
            }
            fos.close();
            bis.close();
            is.close();
            return file;
        } else {
            // Returns null when external storage is not mounted, which hasSameSignature treats as
            // failure.
            return null;
        }
    }
    private boolean bPermission = false;
    private boolean checkPublishPermission() {
        // From API 23 it requests write access if it is missing and returns false; the answer
        // arrives later in onRequestPermissionsResult. Below 23 it returns true.
        if (Build.VERSION.SDK_INT >= 23) {
            List<String> permissions = new ArrayList<String>();
            //写入权限
            if (ActivityCompat.checkSelfPermission(this, Manifest.permission.WRITE_EXTERNAL_STORAGE) != PackageManager.PERMISSION_GRANTED) {
                permissions.add(Manifest.permission.WRITE_EXTERNAL_STORAGE);
            }

            if (permissions.size() != 0) {
                ActivityCompat.requestPermissions(this,
                        permissions.toArray(new String[0]),
                        WRITE_PERMISSION_REQ_CODE);
                return false;
            }

        }
        return true;

    }

    @Override
    public void onRequestPermissionsResult(int requestCode, @NonNull String[] permissions, @NonNull int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);

        switch (requestCode) {
            case WRITE_PERMISSION_REQ_CODE:
                // Any denied entry returns early and leaves bPermission unchanged.
                for (int ret : grantResults) {
                    if (ret != PackageManager.PERMISSION_GRANTED) {

                        return;
                    }
                }
                bPermission = true;
                break;

        }
    }
}
