/*
 * A fragment screen where the user records a voice clip, describes it in a text field capped at
 * MAX_LEN characters, and posts it. initWidget reads the launch arguments from a
 * SimpleBackActivity, asks for storage and microphone permissions, sizes the layout and wires the
 * listeners. When a recording finishes, its path and duration are stored. onPostClick checks them,
 * and updateAudio uploads the file and then posts a form whose response comes back to okResp. The
 * type argument decides which header text is shown and which form fields are sent.
 */
package com.obtevan.poetry.ui.fragment;

import android.Manifest.permission;
import android.content.pm.PackageManager;
import android.graphics.drawable.AnimationDrawable;
import android.os.Build;
import android.os.Bundle;
import android.support.v4.app.ActivityCompat;
import android.text.Editable;
import android.text.Selection;
import android.text.Spannable;
import android.text.TextWatcher;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.RelativeLayout;
import android.widget.ScrollView;
import android.widget.TextView;
import android.widget.Toast;

import butterknife.Bind;
import butterknife.ButterKnife;

import com.obtevan.poetry.R;
import com.obtevan.poetry.base.BaseResp;
import com.obtevan.poetry.base.HttpListener;
import com.obtevan.poetry.common.util.audio.UploadAudioUtil;
import com.obtevan.poetry.common.util.model.AudioInfo;
import com.obtevan.poetry.domain.event.LuckEvent;
import com.obtevan.poetry.event.EventTrendsRefresh;
import com.obtevan.poetry.ui.SimpleBackActivity;
import com.obtevan.poetry.ui.widget.RecordButton;
import com.obtevan.poetry.ui.widget.dialog.CustomDialog;
import com.obtevan.poetry.utils.KeyboardLayout;
import com.obtevan.poetry.utils.OkHttpUtils;

import de.greenrobot.event.EventBus;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

import okhttp3.FormBody;

import org.kymjs.kjframe.utils.DensityUtils;

/**
 * 录制语音
 */

public class TweetRecordFragment extends HeaderFragment  implements HttpListener {

    /**
     * Also serves as the case label in okResp, which matches a response by comparing
     * baseResp.getUrl() with this constant.
     */
    private static final String ADD_REPLY_VOICE_URL = "http://voice-api.example/reply/addReplyVoice.json";

    /**
     * Shared by every instance: the remaining-characters counter and the truncation in
     * afterTextChanged both read it.
     */
    public static int MAX_LEN = 30;
    /**
     * This field and the five annotated fields below are assigned by the generated ViewBinder and
     * set back to null in onDestroyView.
     */
    @Bind(R.id.scrollView_move)
    ScrollView scrollView_move;

    @Bind(R.id.head_edit_record_title)
    EditText mEtSpeech;

    @Bind(R.id.head_text_record)
    TextView mTvInputLen;

    @Bind(R.id.head_tv_title)
    TextView headTvTitle;
    @Bind(R.id.head_tv_content)
    TextView headTvContent;


    @Bind(R.id.tweet_btn_record)
    RecordButton mBtnRecort;

    private AnimationDrawable drawable;
    /**
     * True only once both permissions are held; its value is handed to the record button.
     */
    private boolean bPermission;
    /**
     * Request code sent with the permission request and matched in onRequestPermissionsResult.
     */
    private final int WRITE_PERMISSION_REQ_CODE = 100;

    /**
     * "2" marks a work submission tied to a LuckEvent, and "4" a news submission. The same string
     * is also sent as the "type" form field.
     */
    private String type;
    private LuckEvent luckEvent;
    /**
     * Taken from the LuckEvent and sent as activityId for type "2".
     */
    private Integer  id;
    private String title;
    private String content;
    private Long userId;

    private String filePath;
    /**
     * Set by the record button's finish callback. onPostClick requires this file to exist before
     * it uploads.
     */
    private String audioPathFile;
    /**
     * Recording length reported by the record button, posted unchanged as "duration".
     */
    private int audioPathtime;

    /**
     * Refers to the EditText's live Editable and is refreshed in afterTextChanged. It stays null
     * until the first edit, which onPostClick treats as an empty description.
     */
    private CharSequence titleRecord;

    private SimpleBackActivity contextActivity;



    @Override
    protected View inflaterView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View v = inflater.inflate(R.layout.frag_tweet_pub_record, container, false);
        ButterKnife.bind(this, v);
        return v;
    }

    @Override
    protected void setActionBarRes(ActionBarRes actionBarRes) {
        super.setActionBarRes(actionBarRes);
        actionBarRes.showTitle = true;
        actionBarRes.headerBackIv = true;
        actionBarRes.headerPost = true;
        actionBarRes.headerTitle = "读诗投稿";
    }

    /**
     * Finishes the host straight away, without the discard prompt that onBackClick shows.
     */
    @Override
    public void onMenuClick() {
        super.onMenuClick();
        headerActivity.finish();
    }

    /**
     * Checks in a fixed order: a non-empty description first, then a set path that points to an
     * existing file. Any failure shows a toast and stops before upload. The uploader takes a list,
     * so the single recording is wrapped in a one-element list.
     */
    @Override
    public void onPostClick() {
        super.onPostClick();
        if(titleRecord==null||titleRecord.length()==0){
            Toast.makeText(getActivity(), "请输入你对音频的描述", Toast.LENGTH_SHORT).show();
            return;
        }
        if(audioPathFile!=null && !audioPathFile.isEmpty()){
            final File file=new File(audioPathFile);
            if(!file.exists()){
                Toast.makeText(getActivity(), "语音未录制完成", Toast.LENGTH_SHORT).show();
                return;
            }
            final AudioInfo audioInfo=new AudioInfo();
            audioInfo.setAbsolutePath(audioPathFile);

            List<AudioInfo> audioInfos=new ArrayList<>();
            audioInfos.add(audioInfo);

            updateAudio(audioInfos,audioPathFile);


        }else{
            Toast.makeText(getActivity(), "语音未录制完成", Toast.LENGTH_SHORT).show();
            return;
        }
    }

    /**
     * Playback is stopped before the decision. If the button still holds a saved recording,
     * leaving needs confirmation: the right button discards and finishes, while the left only
     * closes the dialog.
     */
    @Override
    public void onBackClick() {
        super.onBackClick();
        //当调用onBack方法时，如果已打开播放音乐模式，则关闭播放模式
        if(mBtnRecort.getIsPlaying()) {
            mBtnRecort.stopPlay();
        }
        if(mBtnRecort.savePath!=null&&!mBtnRecort.savePath.isEmpty()){

            final CustomDialog customDialog=new CustomDialog(headerActivity,"提示","取消","确定","离开后音频不会被保存哦",true);
            customDialog.show();
            customDialog.setClick(new CustomDialog.TextClickListener() {
                @Override
                public void setLeftClick() {
                    customDialog.dismiss();
                }

                @Override
                public void setRightClick() {
                    mBtnRecort.cancelRecord();
                    customDialog.dismiss();
                    headerActivity.finish();
                }
            });
        }else {
            mBtnRecort.cancelRecord();
            headerActivity.finish();
        }
    }

    /**
     *获取申请权限返回结果
     */
    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        switch (requestCode) {
            // A single denied entry returns early and leaves bPermission unchanged; the button is
            // enabled only after every result has passed.
            case WRITE_PERMISSION_REQ_CODE:{
                for (int ret : grantResults) {
                    if(ret != PackageManager.PERMISSION_GRANTED) {
                        return;
                    }
                }
                bPermission = true;
                mBtnRecort.setPermission(bPermission);
            }
            break;
            // other 'case' lines to check for other
            // permissions this app might request
        }
    }

    /**
     * Below API 23 permissions are granted at install time, so it returns true. Otherwise it
     * collects only the missing storage and microphone permissions and requests them together. It
     * returns false while that request is outstanding.
     */
    public boolean checkPublishPermission() {
        if(Build.VERSION.SDK_INT<23){
            return true;
        }

        List<String> permissions =new ArrayList<>();
        if(ActivityCompat.checkSelfPermission(headerActivity, permission.WRITE_EXTERNAL_STORAGE)!=
                PackageManager.PERMISSION_GRANTED){
            permissions.add(permission.WRITE_EXTERNAL_STORAGE);
        }
        if(ActivityCompat.checkSelfPermission(headerActivity, permission.RECORD_AUDIO)!=
                PackageManager.PERMISSION_GRANTED){
            permissions.add(permission.RECORD_AUDIO);
        }
        if (permissions.size()!=0)
        {
            ActivityCompat.requestPermissions(headerActivity,permissions.toArray(new String[0]),WRITE_PERMISSION_REQ_CODE);
            return false;
        }
        return true;
    }

    @Override
    protected void initWidget(View root) {
        super.initWidget(root);

        // Arguments are read only from a SimpleBackActivity host. Bundle.getLong yields 0 when
        // "userId" is absent.
        if (headerActivity instanceof SimpleBackActivity) {
            contextActivity = (SimpleBackActivity) getActivity();
            Bundle data=contextActivity.getBundleData();
            if (data!=null){

                userId=data.getLong("userId");
                type=data.getString("type");
                luckEvent=(LuckEvent)data.getSerializable("event_object");
                if (luckEvent != null) {

                    id=luckEvent.getId();
                    title=luckEvent.getTitle();
                    content=luckEvent.getContent();
                }
            }
        }

        // Reads type, so it must run after the arguments are loaded.
        initTopUI();

        bPermission = checkPublishPermission();
        mBtnRecort.setPermission(bPermission);

        RelativeLayout.LayoutParams paramsScroll = (RelativeLayout.LayoutParams) scrollView_move
                .getLayoutParams();
        // The scroll area takes 70% of the screen height and the record button 30%. For example, a
        // 1920 px screen gives 1344 and 576, with the int cast dropping any fraction.
        paramsScroll.width= DensityUtils.getScreenW(getActivity());
        paramsScroll.height= (int) (DensityUtils.getScreenH(getActivity())*0.7);
        scrollView_move.setLayoutParams(paramsScroll);

        RelativeLayout.LayoutParams params = (RelativeLayout.LayoutParams) mBtnRecort
                .getLayoutParams();
        params.width= DensityUtils.getScreenW(getActivity());
        params.height= (int) (DensityUtils.getScreenH(getActivity())*0.3);
        mBtnRecort.setLayoutParams(params);
        mBtnRecort.setOnFinishedRecordListener(new RecordButton.OnFinishedRecordListener() {
            @Override
            public void onFinishedRecord(String audioPath, int recordTime) {

                // Kept for onPostClick and updateAudio; a new recording replaces the previous path
                // and time.
                audioPathFile=audioPath;
                audioPathtime=recordTime;
            }

            @Override
            public void onCancelRecord() {

            }
        });

        //实现对输入监听，限制字数
        mEtSpeech.addTextChangedListener(new TextWatcher() {
            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                // For example, with MAX_LEN 30 and 12 characters typed, it shows 18 remaining.
                if (s.length() > MAX_LEN)
                    mTvInputLen.setText("已达到最大长度");
                else
                    mTvInputLen.setText("你还可以输入" + (MAX_LEN - s.length()) + "个字");

            }

            @Override
            public void beforeTextChanged(CharSequence s, int start, int count,
                                          int after) {


            }

            @Override
            public void afterTextChanged(Editable s) {
                titleRecord=mEtSpeech.getText();
                // Pasting 35 characters keeps the first 30. setText fires this watcher again with
                // 30 characters, which reassigns titleRecord to the truncated text. The cursor is
                // then put at position 30, its end.
                if(s.length()>MAX_LEN){
                    mEtSpeech.setText(s.subSequence(0, MAX_LEN));
                    if(titleRecord instanceof Spannable) {
                        Selection.setSelection((Spannable) titleRecord, MAX_LEN);
                    }
                }
            }
        });

        onKeyBoardListener();
    }

    /**
     * Type "2" fills the header with the event's title and content, type "4" hides both views, and
     * any other value leaves the layout as inflated.
     */
    private void initTopUI(){
        if (type.equals("2")){  //作品投稿
            headTvTitle.setText(title);
            headTvContent.setText(content);
        }else if (type.equals("4")){  //资讯投稿
            headTvTitle.setVisibility(View.GONE);
            headTvContent.setVisibility(View.GONE);
        }
    }

    /**
     * Hides the record button while the soft keyboard is up and shows it again when the keyboard
     * closes, so the text field has room.
     */
    private void onKeyBoardListener(){
        //软键盘显示监听
        KeyboardLayout.setListener(headerActivity, new KeyboardLayout.OnSoftKeyBoardChangeListener() {
            @Override
            public void keyBoardShow(int height) {
                //键盘显示
                mBtnRecort.setVisibility(View.GONE);
            }

            @Override
            public void keyBoardHide(int height) {
                //键盘收起
                mBtnRecort.setVisibility(View.VISIBLE);
            }
        });
    }

    /**
     * Uploads under the "ttsh/vocie/" prefix. Only one file is sent, so only the first URL is
     * used. Type "2" adds activityId and title, and type "4" sends the description as content.
     * Both types add duration, extension, size, url and type, and the post reports back to okResp
     * through this fragment.
     */
    private void updateAudio(List<AudioInfo> audioInfos ,String filePath){
        UploadAudioUtil.getInstance().uploadMoreAudio(headerActivity, "ttsh/vocie/", audioInfos, new UploadAudioUtil.UpLoadAudioCallBack() {
            @Override
            public void callBackSuccess(List<String> listUrls) {
                String audiourl=listUrls.get(0);
                FormBody.Builder builder=new FormBody.Builder();
                builder.add("userId", String.valueOf(userId));
                if (type.equals("2")){  //作品投稿
                    builder.add("activityId", String.valueOf(id));
                    builder.add("title", titleRecord.toString());
                }else if (type.equals("4")){  //资讯投稿
                    builder.add("content", titleRecord.toString());
                }
                builder.add("duration", String.valueOf(audioPathtime));
                builder.add("extension","aac");
                builder.add("size", "");
                builder.add("url", audiourl);
                builder.add("type", type);

                OkHttpUtils.getInstance().postNew(headerActivity, ADD_REPLY_VOICE_URL, builder, TweetRecordFragment.this);
            }
        });
    }

    @Override
    public void okResp(BaseResp baseResp) {
        // A string switch on the request URL, so each endpoint's response goes to its own case.
        switch (baseResp.getUrl()){
            case ADD_REPLY_VOICE_URL:
                if(baseResp.isSuccess()){

                    Toast.makeText(getActivity(), "发表成功", Toast.LENGTH_SHORT).show();
                    // The local recording is deleted only once the post is stored; after a failure
                    // it stays, so the user can post it again.
                    mBtnRecort.delete();
                    // RESULT_OK tells the launching screen the post succeeded. EventTrendsRefresh
                    // goes out on the default EventBus to any subscribers before the screen
                    // closes.
                    headerActivity.setResult(headerActivity.RESULT_OK);
                    EventBus.getDefault().post(new EventTrendsRefresh(true));
                    headerActivity.finish();
                }else {
                    // On failure the screen stays open and shows the server's message.
                    Toast.makeText(getActivity(),baseResp.getMessage(),Toast.LENGTH_SHORT).show();
                }
                break;
        }
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        // Clears the bound view fields through the generated unbind, since the view hierarchy is
        // gone.
        ButterKnife.unbind(this);

    }


}
