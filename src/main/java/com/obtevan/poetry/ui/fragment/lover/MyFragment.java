/*
 * Shows the user's profile screen. It has a logged-out panel and a logged-in panel, shows the
 * name, signature, avatar and three counts, and offers entries to other pages. initWidget runs
 * initUserInfo, which reads the stored userId, picks the panel and posts two requests with this
 * fragment as the HttpListener. okResp tells the two replies apart by URL and fills the views and
 * the shared Constance fields. onClick sends every click to the login screen while userId is 0;
 * otherwise it opens a page, and the user-info page returns its edits through onActivityResult
 * with request code 9.
 */
package com.obtevan.poetry.ui.fragment.lover;

import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import butterknife.Bind;
import butterknife.ButterKnife;
import butterknife.OnClick;

import com.obtevan.poetry.R;
import com.obtevan.poetry.base.BaseResp;
import com.obtevan.poetry.base.Constance;
import com.obtevan.poetry.base.HttpListener;
import com.obtevan.poetry.common.util.utils.SPUtils;
import com.obtevan.poetry.domain.SimpleBackPage;
import com.obtevan.poetry.domain.lover.UserInfo;
import com.obtevan.poetry.domain.lover.UserNumsInfo;
import com.obtevan.poetry.event.EventLogin;
import com.obtevan.poetry.ui.SimpleBackActivity;
import com.obtevan.poetry.ui.fragment.HeaderFragment;
import com.obtevan.poetry.ui.login.Login;
import com.obtevan.poetry.utils.ImageLoaderUtils;
import com.obtevan.poetry.utils.JsonUtil;
import com.obtevan.poetry.utils.OkHttpUtils;

import de.greenrobot.event.EventBus;

import okhttp3.FormBody;

public class MyFragment extends HeaderFragment implements HttpListener {

    @Bind(R.id.iv_my_massage)
    ImageView ivMyMassage;
    @Bind(R.id.iv_my_picture)
    ImageView ivMyPicture;
    @Bind(R.id.button_my_login)
    Button buttonMyLogin;
    @Bind(R.id.tv_my_register)
    TextView tvMyRegister;
    @Bind(R.id.ll_my_before_login)
    LinearLayout llMyBeforeLogin;
    @Bind(R.id.tv_my_name)
    TextView tvMyName;
    @Bind(R.id.tv_my_signature)
    TextView tvMySignature;
    @Bind(R.id.tv_my_replyNum)
    TextView tvMyReplyNum;
    @Bind(R.id.ll_my_reply)
    LinearLayout llMyReply;
    @Bind(R.id.tv_my_voiceNum)
    TextView tvMyVoiceNum;
    @Bind(R.id.ll_my_voice)
    LinearLayout llMyVoice;
    @Bind(R.id.tv_my_collectNum)
    TextView tvMyCollectNum;
    @Bind(R.id.ll_my_collect)
    LinearLayout llMyCollect;
    @Bind(R.id.rl_my_after_login)
    RelativeLayout rlMyAfterLogin;
    @Bind(R.id.rl_my_up)
    RelativeLayout rlMyUp;
    @Bind(R.id.rl_my_zhanghu)
    RelativeLayout rlMyZhanghu;
    @Bind(R.id.rl_my_shouyi)
    RelativeLayout rlMyShouyi;
    @Bind(R.id.rl_my_shezhi)
    RelativeLayout rlMyShezhi;

    /**
     * Set only by initUserInfo; 0 marks a logged-out user, and onClick reads it to choose between
     * the login screen and the other pages.
     */
    private Long userId;
    /**
     * Filled by a successful user-info reply, or made by onActivityResult when no such reply came.
     * It is then edited in place by onActivityResult and passed to the user-info page.
     */
    private UserInfo.UserData userData;

    @Override
    protected View inflaterView(LayoutInflater inflater, ViewGroup container,
                                Bundle savedInstanceState) {
        // The view is inflated with no parent, and ButterKnife.bind fills every @Bind field from
        // it at once, because each lookup in the binder is required.
        View view = View.inflate(getActivity(), R.layout.my_layout, null);
        ButterKnife.bind(this, view);
        return view;
    }

    @Override
    protected void initData() {
        super.initData();
        // The registration lasts until onDestroy, which comes after onDestroyView has released the
        // bound views; that gap is why onEventMainThread checks for a bound view.
        EventBus.getDefault().register(this);
    }

    @Override
    protected void initWidget(View parentView) {
        super.initWidget(parentView);
        initUserInfo();
    }

    public void onEventMainThread(EventLogin event) {
        // Only a successful login triggers a reload, and only while the views are bound; a new view
        // loads the user in initWidget. Other login events leave the screen as it is.
        if (event.LoginOk && llMyBeforeLogin != null) {
            initUserInfo();
        }
    }

    /**
     * 初始化用户数据
     */
    public void initUserInfo() {
        // The Long default 0 means no stored login: with 0 the before-login panel shows and the
        // after-login panel is gone, and any other value does the reverse.
        userId = (Long) SPUtils.getParam(headerActivity, "userId", 0l);
        if (userId == 0l) {
            llMyBeforeLogin.setVisibility(View.VISIBLE);
            rlMyAfterLogin.setVisibility(View.GONE);
        } else {
            llMyBeforeLogin.setVisibility(View.GONE);
            rlMyAfterLogin.setVisibility(View.VISIBLE);
        }

        //获取账号信息
        FormBody.Builder builder = new FormBody.Builder();
        // Both requests are sent whatever the userId is, so with no login they carry "0". Their
        // replies come back to okResp, which matches them by these exact URL strings, so a URL
        // changed here must be changed there too.
        builder.add("userId", String.valueOf(userId));
        OkHttpUtils.getInstance().postNew(headerActivity, "http://api.example/user/getUserInfoByUserId.json", builder, this);
        //获取数量信息
        FormBody.Builder numBuilder = new FormBody.Builder();
        numBuilder.add("userId", String.valueOf(userId));
        OkHttpUtils.getInstance().postNew(headerActivity, "http://api.example/user/getNumByUserId.json", numBuilder, this);
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Code 9 is the one onClick passes when it opens the user-info page; only an OK result is
        // applied, and any other result leaves userData and the views as they were.
        if (requestCode == 9 && headerActivity.RESULT_OK == resultCode) {
            String picture = data.getStringExtra("picture");
            String name = data.getStringExtra("name");
            String nameSignature = data.getStringExtra("nameSignature");
            if (userData == null) {
                userData = new UserInfo.UserData();
            }
            if (picture != null) {
                userData.setHeadPic(picture);
                ImageLoaderUtils.displayImage(picture, ivMyPicture, ImageLoaderUtils.getDisplayImageOptionRound(R.drawable.default_boy, 1000));
            }
            // A non-null name is applied even when it is empty, while the signature needs some
            // text: a returned name "" blanks the shown name, but a signature "" keeps the old
            // one.
            if (name != null) {
                userData.setNickName(name);
                tvMyName.setText(name);
            }
            if (nameSignature != null && !nameSignature.isEmpty()) {
                userData.setSignature(nameSignature);
                tvMySignature.setText(nameSignature);
            }
            // Constance is refreshed from userData after the edits, so a field that came back
            // without an extra keeps the value userData already held; phoneNum stays as okResp set
            // it.
            Constance.headPic = userData.getHeadPic();
            Constance.userId = userData.getUserId();
            Constance.nickName = userData.getNickName();
        }
    }

    @OnClick({R.id.iv_my_picture, R.id.iv_my_massage, R.id.button_my_login, R.id.ll_my_reply, R.id.ll_my_voice, R.id.ll_my_collect, R.id.rl_my_follow, R.id.rl_my_zhanghu, R.id.rl_my_shouyi, R.id.rl_my_shezhi, R.id.rl_my_up})
    @Override
    public void onClick(View view) {

        // Unboxes the userId set by initUserInfo. While it is 0, every listed id, the login button
        // included, opens Login; once the user is logged in, button_my_login matches no case and
        // does nothing.
        if (userId == 0l) {
            startActivity(new Intent(headerActivity, Login.class));
        } else {
            switch (view.getId()) {
                case R.id.rl_my_up:
                    Toast.makeText(headerActivity, "个人设置", Toast.LENGTH_SHORT).show();
                    Bundle mBundle = new Bundle();
                    // userData is passed as it stands, so it is null here until a user-info reply
                    // or a returned result has filled it; request code 9 routes the page's result
                    // back to onActivityResult.
                    mBundle.putSerializable("user_object", userData);
                    SimpleBackActivity.postShowForResult(this, 9, SimpleBackPage.USER_INFO, mBundle);
                    break;
                case R.id.iv_my_picture:
                    SimpleBackActivity.postShowWith(headerActivity, SimpleBackPage.LOVER);
                    break;
                case R.id.iv_my_massage:
                    Toast.makeText(headerActivity, "我的消息", Toast.LENGTH_SHORT).show();
                    SimpleBackActivity.postShowWith(headerActivity, SimpleBackPage.MASSAGE);
                    break;
                case R.id.ll_my_reply:
                    Toast.makeText(headerActivity, "征集", Toast.LENGTH_SHORT).show();
                    SimpleBackActivity.postShowWith(headerActivity, SimpleBackPage.MYREPLY);
                    break;
                case R.id.ll_my_voice:
                    Toast.makeText(headerActivity, "声音", Toast.LENGTH_SHORT).show();
                    SimpleBackActivity.postShowWith(headerActivity, SimpleBackPage.MYVOICE);
                    break;
                case R.id.ll_my_collect:
                    Toast.makeText(headerActivity, "收藏", Toast.LENGTH_SHORT).show();
                    SimpleBackActivity.postShowWith(headerActivity, SimpleBackPage.MYCOLLECT);

                    break;
                case R.id.rl_my_follow:
                    Toast.makeText(headerActivity, "我的关注", Toast.LENGTH_SHORT).show();
                    SimpleBackActivity.postShowWith(headerActivity, SimpleBackPage.ADDRESS);
                    break;
                case R.id.rl_my_zhanghu:
                    Toast.makeText(headerActivity, "我的账户", Toast.LENGTH_SHORT).show();
                    SimpleBackActivity.postShowWith(headerActivity, SimpleBackPage.RANK_RICH);
                    break;
                case R.id.rl_my_shouyi:
                    Toast.makeText(headerActivity, "我的收益", Toast.LENGTH_SHORT).show();
                    SimpleBackActivity.postShowWith(headerActivity, SimpleBackPage.RANK_STAR);
                    break;
                case R.id.rl_my_shezhi:
                    Toast.makeText(headerActivity, "系统设置", Toast.LENGTH_SHORT).show();
                    SimpleBackActivity.postShowWith(headerActivity, SimpleBackPage.SYSTEM);
                    break;
            }
        }
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        // After this, the generated binder's unbind has nulled every view field until the next
        // inflaterView binds them again.
        ButterKnife.unbind(this);
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        EventBus.getDefault().unregister(this);
    }

    @Override
    public void okResp(BaseResp baseResp) {
        // Replies are routed by the exact URL string they were posted to; a reply for any other
        // URL matches no case and is dropped.
        switch (baseResp.getUrl()) {

            case "http://api.example/user/getUserInfoByUserId.json":

                if (baseResp.isSuccess()) {
                    // A successful reply with no data changes nothing on screen or in Constance.
                    if (baseResp.getData() != null) {
                        UserInfo userInfo = JsonUtil.getObj(baseResp.getData(), UserInfo.class);
                        userData = userInfo.getUserinfo();
                        // Constance gets headPic, userId, nickName and phoneNum here;
                        // onActivityResult later overwrites the first three but never phoneNum.
                        Constance.headPic = userData.getHeadPic();
                        Constance.userId = userData.getUserId();
                        Constance.nickName = userData.getNickName();
                        Constance.phoneNum = userData.getPhoneNum();
                        tvMyName.setText(userData.getNickName());
                        // A missing or empty signature leaves the text the view already shows.
                        if (userData.getSignature() != null && !userData.getSignature().isEmpty()) {
                            tvMySignature.setText(userData.getSignature());
                        }
                        ImageLoaderUtils.displayImage(userData.getHeadPic(), ivMyPicture, ImageLoaderUtils.getDisplayImageOptionRound(R.drawable.default_boy, 1000));
                    }
                } else {
                    // Only the user-info request shows a failure to the user; a failed counts
                    // request is ignored, and the counts keep their last text.
                    Toast.makeText(headerActivity, baseResp.getMessage(), Toast.LENGTH_SHORT).show();
                }
                break;
            case "http://api.example/user/getNumByUserId.json":
                if (baseResp.isSuccess()) {
                    UserNumsInfo userNumsInfo = JsonUtil.getObj(baseResp.getData(), UserNumsInfo.class);
                    UserNumsInfo.NumMap map = userNumsInfo.getMap();

                    // Appending "" turns each count into a String, so setText shows the number
                    // itself; if a getter returns an int, setText(int) would instead read it as a
                    // resource id.
                    tvMyReplyNum.setText(map.getReplyNum() + "");
                    tvMyVoiceNum.setText(map.getVoiceNum() + "");
                    tvMyCollectNum.setText(map.getCollectNum() + "");
                }
                break;
        }
    }
}
