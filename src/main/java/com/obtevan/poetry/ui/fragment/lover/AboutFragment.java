/*
 * Shows the about screen with the installed version name, opens the help and introduction pages in
 * a browser, and runs an in-app update check. Tapping the version row starts CheckVersionTask on a
 * new thread, which posts to the version service through the shared kjh client. Its success
 * callback parses the reply into the shared version object, and sends UPDATA_CLIENT to handler
 * when the server's number is higher than the installed version code. The handler then shows the
 * update dialog, whose confirm button starts downloadApk, which downloads to external storage with
 * progress, checks the signature and hands the file to the system installer. Download failures
 * come back to handler as DOWN_ERROR.
 */
package com.obtevan.poetry.ui.fragment.lover;

import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.os.Environment;
import android.os.Handler;
import android.os.Message;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.obtevan.poetry.R;
import com.obtevan.poetry.ui.fragment.HeaderFragment;
import com.obtevan.poetry.ui.widget.KJScrollView;
import com.obtevan.poetry.utils.Parser;
import com.obtevan.poetry.utils.UIHelper;

import java.io.BufferedInputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;

import org.json.JSONException;
import org.json.JSONObject;
import org.kymjs.kjframe.KJHttp;
import org.kymjs.kjframe.http.HttpCallBack;
import org.kymjs.kjframe.http.HttpConfig;
import org.kymjs.kjframe.http.HttpParams;
import org.kymjs.kjframe.ui.BindView;
import org.kymjs.kjframe.ui.ViewInject;
import org.kymjs.kjframe.utils.FileUtils;
import org.kymjs.kjframe.utils.KJLoger;
import org.kymjs.kjframe.utils.StringUtils;
import org.kymjs.kjframe.utils.SystemTool;

public class AboutFragment extends HeaderFragment {
    @BindView(id = R.id.about_version_tv)
    private TextView mVersion;
    @BindView(id = R.id.use_help, click = true)
    private RelativeLayout mRlHelp;
    @BindView(id = R.id.version, click = true)
    private RelativeLayout mRlVersion;
    @BindView(id = R.id.about_me, click = true)
    private RelativeLayout mRlAuthor;
    @BindView(id = R.id.root)
    private KJScrollView rootView;

    /**
     * HTTP client with caching turned off, created in initData; it must exist before the version
     * row is tapped, because CheckVersionTask posts through it.
     */
    private KJHttp kjh;

    // 升级
    public static final int UPDATA_CLIENT = 1;
    /**
     * Message codes read by handler's switch; each needs a distinct value so the matching branch
     * runs, and any other value falls through the switch with no action.
     */
    public static final int GET_UNDATAINFO_ERROR = 2;
    public static final int DOWN_ERROR = 3;
    /**
     * Shared result of parsing: getVersion writes its fields, then showUpdataDialog reads note and
     * downloadApk reads url, so both use whatever reply was parsed last.
     */
    VersionInfo version= new VersionInfo();

    /**
     * Created without a Looper argument, so it delivers messages on the thread that constructs the
     * fragment; downloadApk's worker thread posts codes here so the toast is shown from that
     * thread.
     */
    Handler handler=new Handler(){
        @Override
        public void handleMessage(Message msg) {
            switch (msg.what) {
                case UPDATA_CLIENT:
                    showUpdataDialog();
                    break;
                case GET_UNDATAINFO_ERROR:
                    Toast.makeText(headerActivity, "获取服务器更新信息失败", Toast.LENGTH_SHORT).show();
                    break;
                case DOWN_ERROR:
                    Toast.makeText(headerActivity, "下载新版本失败", Toast.LENGTH_SHORT)
                            .show();
                    break;
            }
            super.handleMessage(msg);
        }
    };

    @Override
    protected View inflaterView(LayoutInflater inflater, ViewGroup container,
                                Bundle bundle) {
        View view = View.inflate(headerActivity, R.layout.frag_about, null);
        return view;
    }

    @Override
    protected void setActionBarRes(ActionBarRes headerAction) {
        headerAction.headerBack = true;
        headerAction.headerTitle = getResources().getString(
                R.string.about_page);
    }

    @Override
    protected void initData() {
        super.initData();
        HttpConfig config = new HttpConfig();
        config.cacheTime = 0;// 不缓存
        kjh = new KJHttp(config);
    }

    @Override
    protected void initWidget(View parentView) {
        super.initWidget(parentView);
        // The callback is empty, so pulling the scroll view at its top triggers no action.
        rootView.setOnViewTopPullListener(new KJScrollView.OnViewTopPull() {

            @Override
            public void onPull() {
            }
        });

        mVersion.setText("版本号：V"+SystemTool.getAppVersionName(headerActivity));
    }

    @Override
    public void onBackClick() {
        super.onBackClick();
        // Finishes the hosting activity after the base class has handled the back click.
        headerActivity.finish();
    }

    @Override
    protected void widgetClick(View v) {
        super.widgetClick(v);
        switch (v.getId()) {
            case R.id.use_help:
                UIHelper.toBrowser(headerActivity,
                        "http://cdn.example/gzsm.html");
                break;
            case R.id.version:
                // Each tap starts a new thread; repeated taps run independent checks that all
                // write the same version object.
                CheckVersionTask cv = new CheckVersionTask();
                Thread t=new Thread(cv);
                t.start();
                break;
            case R.id.about_me:
                UIHelper.toBrowser(headerActivity,
                        "http://cdn.example/gsjj.html");
                break;
            default:
                break;
        }
    }

    private void update() {

        HttpParams params = new HttpParams();
        params.put("system", "android");
        kjh.post("http://203.0.113.10/getVersion.do", params,
                new HttpCallBack() {
                    @Override
                    public void onSuccess(String t) {
                        super.onSuccess(t);
                        KJLoger.debug("检测更新:" + t);
                        checkVersion(t);
                    }
                });
    }

    /**
     * 检查更新
     *
     * @param json 服务器返回的版本信息
     */
    private void checkVersion(String json) {
        // 判断是否有新版本
        final String url = Parser.checkVersion(headerActivity, json);

        // 如果url不为空,有新版本
        if (!StringUtils.isEmpty(url)) {
            ViewInject.create().getExitDialog(headerActivity, "检测到新版本，是否更新?",
                    new DialogInterface.OnClickListener() {
                        @Override
                        public void onClick(DialogInterface dialog, int which) {
                            dialog.dismiss();
                            download(url);
                        }
                    });
        }
    }

    private void download(String url) {
        final File folder = FileUtils.getSaveFolder("KJBlog");
        final File tempFile = new File(folder + "/tongxingfen.apk.tmp");
        if (tempFile.exists()) {
            tempFile.delete();
        }
        ViewInject.toast("正在为你下载新版本...");
        kjh.download(folder + "/tongxingfen.apk", url, new HttpCallBack() {
            @Override
            public void onLoading(long count, long current) {
                super.onLoading(count, current);
            }

            @Override
            public void onSuccess(byte[] t) {
                super.onSuccess(t);
                SystemTool.installApk(headerActivity, new File(folder + "/tongxingfen.apk"));
            }
        });
    }


    /**
     * Streams the file at path into external storage, advancing pd as bytes arrive, and returns
     * it; if external storage is not mounted it returns null without opening a connection. The
     * progress maximum is the reported content length, which HttpURLConnection gives as -1 when
     * the server sends none. Each read copies at most 1024 bytes, so reads of 1024, 1024 and 500
     * bytes leave the progress at 2548. Connection and I/O errors are thrown to the caller.
     */
    public static File getFileFromServer(String path, ProgressDialog pd) throws Exception {
        //如果相等的话表示当前的sdcard挂载在手机上并且是可用的
        if (Environment.getExternalStorageState().equals(Environment.MEDIA_MOUNTED)) {
            URL url = new URL(path);
            HttpURLConnection conn = (HttpURLConnection) url.openConnection();
            conn.setConnectTimeout(5000);
            //获取到文件的大小
            pd.setMax(conn.getContentLength());
            InputStream is = conn.getInputStream();
            // The name is fixed and FileOutputStream truncates, so each download overwrites the
            // previous file.
            File file = new File(Environment.getExternalStorageDirectory(), "tongxingfen.apk");
            FileOutputStream fos = new FileOutputStream(file);
            BufferedInputStream bis = new BufferedInputStream(is);
            byte[] buffer = new byte[1024];
            int len;
            int total = 0;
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


    /**
     * Parsed version reply: version comes from versionDate, note is the dialog text, url is the
     * download address, isUpdate comes from forcedUpdate.
     */
    public class VersionInfo {
        public Integer version;
        public String note;
        public String url;
        public Integer isUpdate;
    }

    /**
     * Returns true only when the reply has all four keys versionDate, note, installUrl and
     * forcedUpdate, after copying them into version; a missing key or malformed JSON returns false
     * and leaves version unchanged. versionDate and forcedUpdate are read as strings and parsed as
     * integers, so "13" gives version.version 13.
     */
    private Boolean getVersion(String json) {
        try {
            JSONObject obj = new JSONObject(json);

            if (obj.has("versionDate") && obj.has("note") && obj.has("installUrl") && obj.has("forcedUpdate")) {
                version.version = Integer.parseInt(obj.optString("versionDate"));
                version.note = obj.optString("note");
                version.url = obj.optString("installUrl");
                version.isUpdate = Integer.parseInt(obj.optString("forcedUpdate"));
                return true;
            }
        } catch (JSONException e) {
            Log.e("kymjs", "getBlogList()解析异常");
        }
        return false;
    }


    /**
     * Shows a horizontal progress dialog on the calling thread, then downloads on a new thread.
     * Any exception, including the one thrown on a signature mismatch, dismisses the dialog and
     * sends DOWN_ERROR to handler for a toast. On success the installer is started before the
     * dialog is dismissed.
     */
    private void downloadApk() {
        final ProgressDialog pd = new ProgressDialog(headerActivity);
        pd.setProgressStyle(ProgressDialog.STYLE_HORIZONTAL);
        pd.setMessage("正在下载更新");
        pd.show();
        //开启一个子线程去下载文件
        new Thread() {
            @Override
            public void run() {
                try {
                    File file = getFileFromServer(version.url, pd);
                    sleep(3000);
                    // Installs only an archive signed like the running app (MySystemFragment's check).
                    if (!MySystemFragment.isSignedLikeInstalledApp(headerActivity, file)) {
                        // Thrown so that a mismatch takes the same catch path as a failed
                        // download.
                        throw new IllegalStateException();
                    }
                    installApk(file);
                    pd.dismiss();
                } catch (Exception e) {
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
     * The package-archive MIME type with ACTION_VIEW lets the system installer open the downloaded
     * file through a plain file Uri.
     */
    protected void installApk(File file) {
        Intent intent = new Intent();
        // 执行动作
        intent.setAction(Intent.ACTION_VIEW);
        // 执行的数据类型
        intent.setDataAndType(Uri.fromFile(file), "application/vnd.android.package-archive");
        startActivity(intent);
    }


    //提示更新
    protected void showUpdataDialog() {
        // Reads note from the shared version object, so it must run after getVersion has filled
        // it; in this class UPDATA_CLIENT is sent only after a successful parse. The cancel button
        // just closes the dialog.
        AlertDialog.Builder builder = new AlertDialog.Builder(headerActivity);
        builder.setTitle("版本升级");
        builder.setMessage(version.note);
        //当点确定按钮时从服务器上下载新的apk 然后安装
        builder.setPositiveButton("确定", new DialogInterface.OnClickListener() {
            public void onClick(DialogInterface dialog, int which) {
                KJLoger.debug("下载apk,更新");
                downloadApk();
            }
        });
        builder.setNegativeButton("取消", new DialogInterface.OnClickListener() {
            public void onClick(DialogInterface dialog, int which) {

            }
        });
        AlertDialog dialog = builder.create();
        dialog.show();
    }

    /**
     * Posts the platform field to the version service and decides from the reply whether to offer
     * an update. The post returns before the reply arrives, so the catch block sees only errors
     * raised while sending. A failed request goes to onFailure, which only logs it.
     */
    public class CheckVersionTask implements Runnable {


        @Override
        public void run() {
            try{


                HttpParams params = new HttpParams();
                params.put("system", "android");
                kjh.post("http://203.0.113.10/getVersion.do", params,
                        new HttpCallBack() {
                            @Override
                            public void onSuccess(String t) {
                                super.onSuccess(t);
                                KJLoger.debug("检测更新：" + t);

                                if (getVersion(t)) {
                                    if (version != null) {
                                        int currentVersion = SystemTool.getAppVersionCode(headerActivity);
                                        KJLoger.debug("当前版本：" + currentVersion + " 最新版本：" + version.version);
                                        // 如果当前版本等于最新版本，不需要提示用户升级
                                        if (currentVersion >= version.version) {
                                            KJLoger.debug("版本号相同无需升级");
                                            Toast.makeText(headerActivity, "当前已是最新版本", Toast.LENGTH_SHORT).show();
                                        } else {
                                            KJLoger.debug("版本号不同 ,提示用户升级 ");

                                            Message msg = new Message();
                                            msg.what = UPDATA_CLIENT;
                                            handler.sendMessage(msg);

                                        }
                                    }
                                } else {
                                    Toast.makeText(headerActivity, "获取版本失败", Toast.LENGTH_SHORT).show();
                                }
                            }

                            @Override
                            public void onFailure(int errorNo, String strMsg) {
                                super.onFailure(errorNo, strMsg);

                                KJLoger.debug("网络异常");
                            }
                        });

            }catch(Exception e){
                Message msg = new Message();
                msg.what = GET_UNDATAINFO_ERROR;
                handler.sendMessage(msg);
                e.printStackTrace();
            }
        }
    }
}
