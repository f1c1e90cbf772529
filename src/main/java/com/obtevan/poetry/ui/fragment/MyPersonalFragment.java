/*
 * Profile setup screen that collects a nickname, a sex choice and an avatar, then posts them to a
 * profile-update endpoint. When widgets are set up it requests an upload token. Tapping the avatar
 * opens a single-image selector, and its result comes back through onBackResult. That result is
 * scaled, written to a temp file and uploaded with the token in UploadImgTask. The upload's
 * completion handler stores the image URL in the static sPicUrl, which the submit button requires
 * before complete runs. A true "flag" in the reply opens MainActivity.
 */
package com.obtevan.poetry.ui.fragment;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.os.AsyncTask;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.Toast;

import com.obtevan.poetry.AppConfig;
import com.obtevan.poetry.R;
import com.obtevan.poetry.ui.MainActivity;
import com.obtevan.poetry.ui.SimpleBackActivity;
import com.obtevan.poetry.ui.widget.AvatarView;
import com.obtevan.poetry.utils.BitmapUtil;
import com.qiniu.android.http.ResponseInfo;
import com.qiniu.android.storage.UpCompletionHandler;
import com.qiniu.android.storage.UploadManager;

import java.io.File;
import java.io.IOException;
import java.util.ArrayList;
import java.util.Map;

import me.nereo.multi_image_selector.MultiImageSelectorActivity;

import org.json.JSONException;
import org.json.JSONObject;
import org.kymjs.kjframe.KJHttp;
import org.kymjs.kjframe.http.HttpCallBack;
import org.kymjs.kjframe.http.HttpConfig;
import org.kymjs.kjframe.http.HttpParams;
import org.kymjs.kjframe.ui.BindView;
import org.kymjs.kjframe.utils.FileUtils;
import org.kymjs.kjframe.utils.KJLoger;
import org.kymjs.kjframe.utils.PreferenceHelper;

public class MyPersonalFragment extends HeaderFragment implements
        View.OnClickListener {

    /**
     * Each annotated view is bound by its id from the layout returned by inflaterView, and the
     * listeners set in initWidget rely on these fields being filled.
     */
    @BindView(id = R.id.ll_personal_back)
    private LinearLayout ll_personal_back;
    @BindView(id = R.id.personal_rb_men)
    private RadioButton personal_rb_men;
    @BindView(id = R.id.personal_rb_women)
    private RadioButton personal_rb_women;
    @BindView(id = R.id.personal_rg_sex)
    private RadioGroup personal_rg_sex;
    @BindView(id = R.id.bt_personal)
    private Button bt_personal;
    @BindView(id = R.id.et_personal)
    private EditText et_personal;
    @BindView(id = R.id.cb_personal)
    private CheckBox cb_personal;
    @BindView(id = R.id.av_personal_face)
    private AvatarView av_personal_face;//头像
    @BindView(id = R.id.iv_personal_sex)
    private ImageView iv_personal_sex;//性别

    /**
     * Created in initData and shared by getUploadToken and complete.
     */
    private KJHttp kjh;

    /**
     * Holds the paths last returned by the selector and is passed back as its default selection,
     * so reopening it shows the previous pick.
     */
    private ArrayList<String> mSelectPath = new ArrayList<String>();
    /**
     * Static, so it is shared by every instance. It is written by the token response and read by
     * UploadImgTask, and stays empty until a token arrives.
     */
    private static String upToken = "";
    /**
     * Static public URL of the uploaded avatar. It is reset to empty on each new pick and is
     * non-empty only after a successful upload, which the submit check requires.
     */
    private static String sPicUrl = "";
    /**
     * Sent unchanged as the "sex" parameter. It is 1 until the women button is checked (0) and
     * goes back to 1 for the men button.
     */
    private int sex = 1;
    private final String UPLOAD_TOKEN_URL = "http://203.0.113.10/token/uploadTokenApp.do";
    private final String UPDATE_COMPLETE = "http://203.0.113.10/token/updateUserinfo.do";
    /**
     * Mirrors the checkbox state and starts as true.
     */
    private boolean check = true;

    @Override
    protected View inflaterView(LayoutInflater layoutInflater,
                                ViewGroup viewGroup, Bundle bundle) {
        View view = View.inflate(getActivity(), R.layout.personal_layout, null);
        return view;
    }

    @Override
    protected void initData() {
        super.initData();
        // The client uses a zero cache time and no delayed cache.
        HttpConfig config = new HttpConfig();
        config.cacheTime = 0;
        config.useDelayCache = false;
        kjh = new KJHttp(config);

        // Assumes the host is a SimpleBackActivity, since any other host throws ClassCastException
        // here. It hides that activity's main_ll and share image for this screen.
        SimpleBackActivity simpleBackActivity = (SimpleBackActivity) getActivity();
        simpleBackActivity.main_ll.setVisibility(View.GONE);
        simpleBackActivity.image_share.setVisibility(View.GONE);

    }

    /**
     * 照片回调
     *
     * @param requestCode
     * @param resultCode
     * @param data
     */
    @Override
    public void onBackResult(int requestCode, int resultCode, Intent data) {
        super.onBackResult(requestCode, resultCode, data);
        // Request code 2 matches the startActivityForResult call in widgetClick. Other results are
        // left to the superclass only.
        if (requestCode == 2 && resultCode == Activity.RESULT_OK) {
            // With a select count of 1 the list holds the chosen path, and the last entry is used
            // both for the preview and the upload.
            mSelectPath = data
                    .getStringArrayListExtra(MultiImageSelectorActivity.EXTRA_RESULT);
            // The avatar check passes only once the upload has given the picture's URL.
            sPicUrl = "";

            av_personal_face.setAvatarUrl(mSelectPath.get(mSelectPath.size() - 1));
            //上传
            if (mSelectPath.size() > 0) {
                // Runs on the thread-pool executor instead of AsyncTask's default serial executor,
                // and passes the picked path as the task's only parameter.
                new UploadImgTask().executeOnExecutor(
                        AsyncTask.THREAD_POOL_EXECUTOR,
                        mSelectPath.get(mSelectPath.size() - 1));
            }
        }
    }

    /**
     * 获取七牛上传Token
     */
    void getUploadToken() {// 获得上传文件的Token
        // The uid is stored as a string in the "applogin" preferences and parsed here. A value
        // that is not a decimal integer makes parseInt throw NumberFormatException.
        int id = Integer.parseInt(PreferenceHelper.readString(headerActivity,"applogin","uid"));
        KJLoger.debug("uid:"+id);
        HttpParams params = new HttpParams();
        params.put("uid", id);
        params.put("token",AppConfig.token);
        // Asks for a token for the "test" bucket with an "expires" value of "3600".
        params.put("bucket", "test");
        params.put("expires", "3600");
        kjh.post(UPLOAD_TOKEN_URL, params, new HttpCallBack() {
            @Override
            public void onFailure(int errorNo, String strMsg) {
                super.onFailure(errorNo, strMsg);
            }

            @Override
            public void onSuccess(Map<String, String> headers, byte[] t) {
                // The reply is parsed as JSON and "uptoken" is read. A parse error or a missing
                // key leaves upToken unchanged, so uploads are then skipped.
                if (null != t) {
                    // 响应中含有上传凭证，不写入日志
                    KJLoger.debug("上传token请求：" + t.length);
                    try {
                        upToken = new JSONObject(new String(t)).getString("uptoken");
                    } catch (JSONException e) {
                        e.printStackTrace();
                    }
                }
            }

            @Override
            public void onFinish() {
                super.onFinish();
            }
        });
    }

    @Override
    protected void initWidget(View parentView) {
        super.initWidget(parentView);
        bt_personal.setOnClickListener(this);
        av_personal_face.setOnClickListener(this);
        ll_personal_back.setOnClickListener(this);

        // Maps the checked radio to the sex code and icon: men gives 1 and men_copy, women gives 0
        // and women_copy. Any other id changes nothing.
        personal_rg_sex
                .setOnCheckedChangeListener(new RadioGroup.OnCheckedChangeListener() {
                    @Override
                    public void onCheckedChanged(RadioGroup group, int checkedId) {
                        if (checkedId == personal_rb_men.getId()) {
                            sex =1;
                            iv_personal_sex.setImageResource(R.drawable.men_copy);
                        } else if (checkedId == personal_rb_women.getId()) {
                            sex =0;
                            iv_personal_sex.setImageResource(R.drawable.women_copy);
                        }
                    }
                });

        cb_personal.setOnCheckedChangeListener(new CheckBox.OnCheckedChangeListener() {

            @Override
            public void onCheckedChanged(CompoundButton buttonView,
                                         boolean isChecked) {
                if (isChecked) {
                    check = true;
                } else {
                    check = false;
                }
            }
        });

        // The token request starts at widget setup. If an avatar is picked before the reply
        // arrives, UploadImgTask finds upToken empty and does not upload.
        getUploadToken();
    }

    @Override
    protected void widgetClick(View v) {
        super.widgetClick(v);
        switch (v.getId()) {
            case R.id.ll_personal_back:
                headerActivity.finish();
                break;
            case R.id.av_personal_face:
                try {
                    // The intent allows the camera, sets a maximum of one image in mode 0 and
                    // preselects mSelectPath.
                    Intent intent = new Intent(headerActivity,
                            MultiImageSelectorActivity.class);
                    // 是否显示摄像
                    boolean showCamera = true;
                    intent.putExtra(MultiImageSelectorActivity.EXTRA_SHOW_CAMERA,
                            showCamera);
                    intent.putExtra(
                            MultiImageSelectorActivity.EXTRA_SHOW_CAMERA, showCamera);
                    int maxNum = 1;
                    intent.putExtra(MultiImageSelectorActivity.EXTRA_SELECT_COUNT,
                            maxNum);
                    // 单选模式
                    intent.putExtra(MultiImageSelectorActivity.EXTRA_SELECT_MODE, 0);
                    // 默认选择
                    intent.putExtra(
                            MultiImageSelectorActivity.EXTRA_DEFAULT_SELECTED_LIST,
                            mSelectPath);
                    // Started from the activity with request code 2, the code onBackResult checks
                    // for.
                    headerActivity.startActivityForResult(intent, 2);
                } catch (Exception e) {
                    KJLoger.debug("选择图片：" + e.toString());
                    e.printStackTrace();
                }
                break;
            case R.id.bt_personal:
                // Whitespace-only input counts as empty after trim. The nickname is checked before
                // the avatar, so a missing nickname is reported first.
                String nickName = et_personal.getText().toString().trim();
                if ("".equals(nickName)) {
                    Toast.makeText(headerActivity, "请填写昵称！", Toast.LENGTH_SHORT).show();
                    return;
                }
                // An empty URL means no upload has finished since the last pick, so submission
                // stops here.
                if ("".equals(sPicUrl)) {
                    Toast.makeText(headerActivity, "请选择头像！", Toast.LENGTH_SHORT).show();
                    return;
                }
                complete(nickName);
                break;

            default:
                break;
        }
    }

    /**
     * 完成接口
     */
    private void complete(String name) {
        // The uid is sent as the raw preference string, while getUploadToken sends it parsed as an
        // int.
        String uId = PreferenceHelper.readString(headerActivity,"applogin","uid");
        HttpParams http = new HttpParams();
        http.put("uid", uId);
        http.put("token", AppConfig.token);
        http.put("nickName", name);
        http.put("headPic", sPicUrl);
        http.put("sex", sex);
        // Posts uid, token, nickname, the avatar URL and the sex code. A failure only reaches the
        // superclass and shows nothing to the user.
        kjh.post(UPDATE_COMPLETE, http, new HttpCallBack() {
            @Override
            public void onFailure(int errorNo, String strMsg) {
                super.onFailure(errorNo, strMsg);
            }

            @Override
            public void onSuccess(Map<String, String> headers, byte[] t) {
                super.onSuccess(headers, t);
                if (null != t) {
                    String body = new String(t);
                    try {
                        JSONObject jo = new JSONObject(body);
                        // Both keys must be present as booleans, or JSONException skips the rest.
                        // Only a true "flag" shows the toast and opens MainActivity.
                        boolean flag = jo.getBoolean("flag");
                        jo.getBoolean("isSuccess");
                        if (flag) {
                            Toast.makeText(headerActivity,"注册成功",Toast.LENGTH_SHORT).show();
                            Intent intent = new Intent();
                            intent.setClass(headerActivity,MainActivity.class);
                            startActivity(intent);
                        }

                    } catch (JSONException e) {
                        e.printStackTrace();
                    }
                }
            }
        });
    }

    /**
     * 压缩并上传头像图片
     */
    class UploadImgTask extends AsyncTask<String, Integer, String> {
        @Override
        protected void onPreExecute() {
            super.onPreExecute();
        }

        @Override
        protected String doInBackground(String... params) {
            // Runs off the UI thread. It gets a reduced bitmap from BitmapUtil.ratio with bounds
            // 200 and 200, saves it to a temp file and uploads that file.
            UploadManager uploadManager = new UploadManager();

            // 1. 生成图片缩略图
            String filePath = params[0];
            Bitmap scaledBitmap = BitmapUtil.ratio(filePath,
                    200, 200);
            // 2. 存放到临时文件
            try {
                // The temp directory is KJBlog/bitmap under the SD card path and is created if it
                // is missing.
                String localTempImgDir = FileUtils.getSDCardPath()
                        + File.separator + "KJBlog/bitmap" + File.separator;

                File file = new File(localTempImgDir);
                if (!file.exists()) {
                    file.mkdirs();
                }
                // The extension is taken from the last dot. For example, /x/IMG_1.jpg gives ".jpg"
                // and the file temp.jpg, which each pick with that extension overwrites. A path
                // with no dot makes substring(-1) throw StringIndexOutOfBoundsException, which
                // this IOException catch does not handle.
                String fileN = filePath.substring(filePath.lastIndexOf("."));
                String filetemp = localTempImgDir + "temp" + fileN;
                File temp = new File(filetemp);
                temp.createNewFile();
                BitmapUtil.storeImage(scaledBitmap, filetemp);
                KJLoger.debug("临时图片: " + filetemp);

                // Uploads only once a token has been received. Otherwise it logs and sPicUrl stays
                // empty, so submission stays blocked.
                if (upToken != "") {
                    // No key is passed, so the stored name comes from the "key" field of the
                    // response.
                    uploadManager.put(filetemp, null, upToken,
                            new UpCompletionHandler() {
                                @Override
                                public void complete(String key, ResponseInfo info,
                                                     JSONObject res) {
                                    // Only an OK response sets the URL, built as the image host
                                    // plus the returned key. For example, key "abc" gives the host
                                    // prefix followed by "abc".
                                    if (info.isOK()) {
                                        KJLoger.debug("上传成功: " + res.toString());
                                        try {
                                            sPicUrl = "http://images.example/"
                                                    + res.getString("key");
                                            KJLoger.debug("图片路径: " + sPicUrl);

                                            publishProgress(1);
                                        } catch (Exception e) {
                                            e.printStackTrace();
                                        }
                                    }
                                }
                            }, null);
                } else {
                    KJLoger.debug("上传失败！");
                }
            } catch (IOException e) {
                e.printStackTrace();
            }
            // onPostExecute is not overridden, so this return value is unused. Submission depends
            // on the handler's write to sPicUrl.
            return sPicUrl;
        }

        @Override
        protected void onProgressUpdate(Integer... values) {
            if (values[0] == 1) {

            }
        }
    }
}
