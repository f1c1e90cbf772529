/*
 * Runs the settings screen: it shows the cache size, app version and bound phone number, and its
 * rows go back, clear the cache, bind a phone, open the about page, log out or check for an
 * update. An update check crosses threads: CheckVersionTask sends the request, and okResp compares
 * the server version with the local one and posts UPDATA_CLIENT to the handler, which asks for
 * storage permission and shows the update dialog. Confirming there once bPermission is true
 * downloads the package on a worker thread with a progress dialog. The package's name and signers
 * are checked against the installed app before it is handed to the installer. Failures on the
 * worker threads reach the handler as what codes that become toasts.
 */
package com.obtevan.poetry.ui.fragment.lover;

import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.content.pm.Signature;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.Environment;
import android.os.Handler;
import android.os.Message;
import android.support.v4.app.ActivityCompat;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.obtevan.poetry.R;
import com.obtevan.poetry.base.BaseResp;
import com.obtevan.poetry.base.Constance;
import com.obtevan.poetry.base.HttpListener;
import com.obtevan.poetry.common.util.utils.InstallUtil;
import com.obtevan.poetry.domain.SimpleBackPage;
import com.obtevan.poetry.response.SysResp;
import com.obtevan.poetry.ui.MainActivity;
import com.obtevan.poetry.ui.SimpleBackActivity;
import com.obtevan.poetry.ui.fragment.HeaderFragment;
import com.obtevan.poetry.ui.login.Login;
import com.obtevan.poetry.ui.login.RevisePasswordActivity;
import com.obtevan.poetry.ui.widget.dialog.CustomDialog;
import com.obtevan.poetry.utils.AppManager;
import com.obtevan.poetry.utils.DataCleanManager;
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
import java.util.HashSet;
import java.util.List;

import okhttp3.FormBody;

import org.kymjs.kjframe.KJHttp;
import org.kymjs.kjframe.http.HttpConfig;
import org.kymjs.kjframe.ui.BindView;
import org.kymjs.kjframe.utils.SystemTool;

import static android.Manifest.permission.WRITE_EXTERNAL_STORAGE;

/**
 * @Description: 系统设置页面
 */
public class MySystemFragment extends HeaderFragment implements HttpListener,View.OnClickListener {

    private KJHttp kjh;
    public static String TAG = "MySystemFragment";
    /* 保存解析的版本信息 */

    private SysResp sysResp;
    /* 用来标识请求更新返回 */
    public static final int UPDATA_CLIENT = 1;
    /* 用来标识请求服务器数据失败*/
    public static final int GET_UNDATAINFO_ERROR = 2;
    /* 用来标识下载错误 */
    public static final int DOWN_ERROR = 3;
    /*view对象声明*/
    @BindView(id = R.id.ll_system_back)
    private LinearLayout mBack;
    @BindView(id = R.id.rl_my_gengxin)
    private RelativeLayout mUpdate;
    @BindView(id = R.id.rl_my_bangding)
    private RelativeLayout mBangding;
    @BindView(id = R.id.rl_sys_cache)
    private RelativeLayout mClean;
    @BindView(id = R.id.btn_logout)
    private Button mLogout;
    @BindView(id = R.id.my_cache)
    private TextView my_cache;//缓存大小
    @BindView(id = R.id.tv_my_news)
    private TextView mNews;
    @BindView(id = R.id.rl_my_ttsh)
    private RelativeLayout mTtsh;
    /**
     * Cleared by the first update click; nothing in this class sets it back, so each later click
     * only shows the repeat-click toast.
     */
    private boolean isClick = true;//防止重复点击
    /**
     * Set in initWidget to the host activity and used as the cache dialog's context.
     */
    SimpleBackActivity sAty = null;
    @BindView(id = R.id.tv_my_phone_number)
    private TextView tv_my_phone_number;
    /**
     * Receives the what codes below from okResp, CheckVersionTask and the download thread, and
     * shows the matching dialog or toast.
     */
    Handler handler = new Handler() {
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            switch (msg.what) {
                case UPDATA_CLIENT:
                    // The permission prompt can open together with the dialog; bPermission itself
                    // changes only in onRequestPermissionsResult or on a confirm click.
                    checkPublishPermission();
                    //对话框通知用户升级程序
                    showUpdataDialog();
                    break;
                case GET_UNDATAINFO_ERROR:
                    //服务器超时
                    Toast.makeText(headerActivity, "获取服务器更新信息失败", Toast.LENGTH_SHORT).show();
                    break;
                case DOWN_ERROR:
                    //下载apk失败
                    Toast.makeText(headerActivity, "下载新版本失败", Toast.LENGTH_SHORT).show();
                    break;
            }
        }
    };


    @Override
    protected View inflaterView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = View.inflate(getActivity(), R.layout.system_layout, null);
        return view;
    }

    /**
     * Hides the host activity's main_ll and share image; the cast means this fragment only works
     * inside a SimpleBackActivity.
     */
    @Override
    protected void initData() {
        super.initData();
        HttpConfig config = new HttpConfig();
        config.cacheTime = 0;
        kjh = new KJHttp(config);
        SimpleBackActivity simpleBackActivity = (SimpleBackActivity) getActivity();
        simpleBackActivity.main_ll.setVisibility(View.GONE);
        simpleBackActivity.image_share.setVisibility(View.GONE);
    }

    @Override
    protected void initWidget(View parentView) {
        super.initWidget(parentView);
        mBack.setOnClickListener(this);
        mUpdate.setOnClickListener(this);
        mBangding.setOnClickListener(this);
        mClean.setOnClickListener(this);
        mLogout.setOnClickListener(this);
        mTtsh.setOnClickListener(this);
        sAty = (SimpleBackActivity) getActivity();
        // A failure reading the cache size is only printed, and the label keeps its layout text.
        try {
            String totalCacheSize = DataCleanManager.getTotalCacheSize(headerActivity);
            my_cache.setText(totalCacheSize);
        } catch (Exception e) {
            e.printStackTrace();
        }
        mNews.setText("版本号：" + "V" + SystemTool.getAppVersionName(headerActivity));//设置当前版本号
    }


    @Override
    public void onResume() {
        super.onResume();
        // Read on every resume, so a number put into Constance.phoneNum while away shows on
        // return; a null or empty number leaves the label unchanged.
        if (Constance.phoneNum != null && Constance.phoneNum.length() != 0) {
            tv_my_phone_number.setText(Constance.phoneNum);
        }
    }

    @Override
    protected void widgetClick(View v) {
        super.widgetClick(v);
        switch (v.getId()) {
            case R.id.ll_system_back:
                headerActivity.finish();
                break;
            case R.id.rl_sys_cache:
                AlertDialog.Builder builder = new AlertDialog.Builder(sAty);
                builder.setTitle("确定要清理吗？")
                        .setIcon(android.R.drawable.ic_dialog_info)
                        .setPositiveButton("确定", new DialogInterface.OnClickListener() {
                            @Override
                            public void onClick(DialogInterface dialog, int which) {
                                // The size is read again after clearing so the label shows what is
                                // left.
                                DataCleanManager.clearAllCache(headerActivity);
                                try {
                                    String totalCacheSize = DataCleanManager.getTotalCacheSize(headerActivity);
                                    my_cache.setText(totalCacheSize);
                                } catch (Exception e) {
                                    e.printStackTrace();
                                }
                                Toast.makeText(headerActivity, "清理完毕", Toast.LENGTH_SHORT).show();
                            }
                        })
                        .setNegativeButton("取消", null)
                        .show();

                break;
            case R.id.rl_my_gengxin:
                if (isClick) {
                    isClick = false;
                    //查询线上的apk信息
                    CheckVersionTask cv = new CheckVersionTask();
                    // The task only sends the request; the version reply is handled later in
                    // okResp.
                    new Thread(cv).start();
                } else {
                    Toast.makeText(headerActivity, "请不要重复点击!", Toast.LENGTH_SHORT).show();
                }
                break;
            case R.id.rl_my_bangding:
                // The same Constance.phoneNum check as onResume decides whether binding is offered
                // at all.
                if (Constance.phoneNum != null && Constance.phoneNum.length() != 0) {
                    Toast.makeText(headerActivity, "你已绑定手机号请不要重复点击!", Toast.LENGTH_SHORT).show();
                } else {
                    RevisePasswordActivity.startActivity(headerActivity, "3");
                }
                break;
            case R.id.rl_my_ttsh:
                SimpleBackActivity.postShowWith(headerActivity, SimpleBackPage.MYABOUT);
                break;
            case R.id.btn_logout:
                // headerActivity stays usable as a context after finish(), so it is still passed
                // to the logout and to MainActivity's start.
                headerActivity.finish();
                AppManager.clear();
                Login.logout(headerActivity);
                MainActivity.startActivity(headerActivity);
                break;
        }
    }

    /**
     * * 内部类实现Runnable接口从服务器上查询最新的一条更新信息
     */
    public class CheckVersionTask implements Runnable {
        /**
         * 内部重写的run方法
         */
        public void run() {
            try {
                // The catch covers only errors thrown while building or sending the request; a
                // failed server reply arrives in okResp instead.
                FormBody.Builder builder = new FormBody.Builder();
                builder.add("system", "0");
                OkHttpUtils.getInstance().postNew(headerActivity, "http://api.app.example/version/selectBySystem.json", builder, MySystemFragment.this);
            } catch (Exception e) {
                Log.e(TAG, "hhhh   获取服务器信息失败");
                Message msg = new Message();
                msg.what = GET_UNDATAINFO_ERROR;
                handler.sendMessage(msg);
                e.printStackTrace();
            }
        }
    }

    /**
     * 显示软件更新对话框
     */
    protected void showUpdataDialog() {
        // Reads the release note from sysResp, so this must only run after okResp stored a
        // successful version reply.
        final CustomDialog customDialog = new CustomDialog(headerActivity, "版本升级", "确定", "取消", sysResp.getVersion().getNote(), false);
        customDialog.show();
        customDialog.setClick(new CustomDialog.TextClickListener() {
            @Override
            public void setLeftClick() {
                isPosi = true;
                // Until bPermission is true, a confirm only stores the permission check's result,
                // which may open the prompt; with storage already granted but bPermission false,
                // the first confirm sets it true and the second starts the download and closes the
                // dialog.
                if (!bPermission) {
                    bPermission = checkPublishPermission();
                } else {
                    downloadApk();
                    customDialog.dismiss();
                }
            }

            @Override
            public void setRightClick() {
                customDialog.dismiss();
            }
        });
        customDialog.setOnDismissListener(new DialogInterface.OnDismissListener() {
            @Override
            public void onDismiss(DialogInterface dialog) {
            }
        });
    }

    /**
     * 下载apk
     */
    private void downloadApk() {
        // The progress dialog is shown here and filled by getFileFromServer as bytes arrive.
        final ProgressDialog pd = new ProgressDialog(headerActivity); //进度条对话框
        pd.setProgressStyle(ProgressDialog.STYLE_HORIZONTAL);
        pd.setMessage("正在下载更新");
        pd.show();
        new Thread() {
            @Override
            public void run() {
                try {
                    // Without mounted storage this returns null, which the signature check
                    // rejects, so that case also ends in the DOWN_ERROR toast.
                    File file = getFileFromServer(sysResp.getVersion().getInstallurl(), pd);
                    sleep(3000);
                    if (!isSignedLikeInstalledApp(headerActivity, file)) {
                        // Throwing sends a package with another name or signer set into the same
                        // catch as a failed download.
                        throw new IllegalStateException();
                    }
                    installApk(file);
                    pd.dismiss(); //结束掉进度条对话框
                } catch (Exception e) {
                    // The dialog is closed on both paths; the error toast goes through the handler
                    // because this code runs on the worker thread.
                    pd.dismiss();
                    Message msg = new Message();
                    msg.what = DOWN_ERROR;
                    handler.sendMessage(msg);
                    e.printStackTrace();
                }
            }
        }.start();
    }

    /**
     * 检查下载的apk与当前应用包名及签名一致
     */
    static boolean isSignedLikeInstalledApp(Context context, File file) {
        // Returns true only when the file parses as a package with this app's name and its signer
        // set equals the installed app's; a missing file, unreadable archive, other name or empty
        // signature list gives false.
        if (file == null || !file.isFile()) {
            return false;
        }
        PackageManager pm = context.getPackageManager();
        String packageName = context.getPackageName();
        PackageInfo archive = pm.getPackageArchiveInfo(file.getAbsolutePath(), PackageManager.GET_SIGNATURES);
        if (archive == null || !packageName.equals(archive.packageName)
                || archive.signatures == null || archive.signatures.length == 0) {
            return false;
        }
        try {
            PackageInfo installed = pm.getPackageInfo(packageName, PackageManager.GET_SIGNATURES);
            if (installed.signatures == null || installed.signatures.length == 0) {
                return false;
            }
            // Comparing as sets ignores order and repeats: signers {A, B} match {B, A}, while {A}
            // does not match {A, B}.
            return new HashSet<Signature>(Arrays.asList(installed.signatures))
                    .equals(new HashSet<Signature>(Arrays.asList(archive.signatures)));
        } catch (PackageManager.NameNotFoundException e) {
            return false;
        }
    }

    /**
     * 安装apk
     */
    protected void installApk(File file) {
        // The file is offered through a file URI with the package-archive MIME type, which the
        // system installer handles.
        Intent intent = new Intent();
        //执行动作
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        intent.setAction(Intent.ACTION_VIEW);
        //执行的数据类型
        intent.setDataAndType(Uri.fromFile(file), "application/vnd.android.package-archive");
        startActivity(intent);
    }

    /**
     * 从服务器中下载文件
     */
    public static File getFileFromServer(String path, ProgressDialog pd) throws Exception {
        //如果相等的话表示从有内存卡
        if (Environment.getExternalStorageState().equals(Environment.MEDIA_MOUNTED)) {
            URL url = new URL(path);
            HttpURLConnection conn = (HttpURLConnection) url.openConnection();
            conn.setConnectTimeout(5 * 1000);
            //获取到文件的大小
            pd.setMax(conn.getContentLength());
            InputStream is = conn.getInputStream();
            File file = new File(Environment.getExternalStorageDirectory(), "everydaypoetry.apk");
            FileOutputStream fos = new FileOutputStream(file);
            BufferedInputStream bis = new BufferedInputStream(is);
            byte[] buffer = new byte[1024];
            int len;
            int total = 0;
            // Each read fills at most 1024 bytes and progress is the running total, so reads of
            // 1024, 1024 and 952 bytes give 1024, 2048 and 3000.
            while ((len = bis.read(buffer)) != -1) {
                fos.write(buffer, 0, len);
                total += len;
                //获取当前下载量
                pd.setProgress(total);
            }
            fos.close();
            bis.close();
            is.close();
            return file;
        } else {
            return null;
        }
    }

    @Override
    public void okResp(BaseResp resp) {
        switch (resp.getUrl()) {
            case "http://api.app.example/version/selectBySystem.json"://版本信息
                if (resp.isSuccess()) {
                    // Kept for showUpdataDialog and the download thread, which read the note and
                    // install URL from it.
                    sysResp = JsonUtil.getObj(resp.getData(), SysResp.class);
                    String versiondate = sysResp.getVersion().getVersiondate();//当前服务器版本号
                    int version = InstallUtil.getVersionCode(headerActivity);//本地当前版本号
                    // The server value is parsed as an integer against the local version code:
                    // server "12" against local 11 posts UPDATA_CLIENT, while "11" shows the
                    // up-to-date toast; a non-numeric value throws NumberFormatException.
                    if (Integer.parseInt(versiondate) > version) {
                        Message msg = new Message();
                        msg.what = UPDATA_CLIENT;
                        handler.sendMessage(msg);
                    } else {
                        Toast.makeText(headerActivity, "当前版本已是最新版本!", Toast.LENGTH_SHORT).show();
                    }
                } else {
                    Toast.makeText(headerActivity, resp.getMessage(), Toast.LENGTH_SHORT).show();
                }
                break;
        }

    }

    /**
     * Ties the requestPermissions call to its case in onRequestPermissionsResult.
     */
    private final int WRITE_PERMISSION_REQ_CODE = 100;
    /**
     * Read by the update dialog's confirm button; set there from checkPublishPermission and in
     * onRequestPermissionsResult when every requested permission was granted.
     */
    private boolean bPermission = false;
    private boolean isPosi = false;

    /**
     * 检查并申请存储写入权限
     */
    private boolean checkPublishPermission() {
        // Before Android M, permissions are granted at install, so the method returns true without
        // asking.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            List<String> permissions = new ArrayList<>();
            if (ActivityCompat.checkSelfPermission(headerActivity, WRITE_EXTERNAL_STORAGE) != PackageManager.PERMISSION_GRANTED) {
                permissions.add(WRITE_EXTERNAL_STORAGE);
            }

            // A missing permission starts the system prompt and returns false; the user's answer
            // arrives later through onRequestPermissionsResult.
            if (0 != permissions.size()) {
                ActivityCompat.requestPermissions(headerActivity, permissions.toArray(new String[0]), WRITE_PERMISSION_REQ_CODE);
                return false;
            }
        }
        return true;
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        switch (requestCode) {
            case WRITE_PERMISSION_REQ_CODE:
                // A single denied entry returns early and leaves bPermission unchanged.
                for (int ret : grantResults) {
                    if (PackageManager.PERMISSION_GRANTED != ret) {
                        return;
                    }
                }
                bPermission = true;
                break;
        }
    }
}
