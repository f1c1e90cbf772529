/*
 * Shows a user's profile page: avatar, background image, nickname, signature, follower count and
 * two tabs keyed by that user's id. The signed-in user can follow or unfollow that user from this
 * page. initWidget reads the target userId from the host's bundle, sends the user-info and
 * is-following requests, then sets up the collapsing header and the tabs. Every POST reply comes
 * back to okResp, which picks its branch from the reply URL. isfocus, fansNum and userinfo are
 * shared between the click handler and those replies. Leaving through the toolbar arrow or back
 * returns isfocus to the caller as the activity result.
 */
package com.obtevan.poetry.ui.fragment.lover;

import android.app.Fragment;
import android.content.Intent;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.design.widget.AppBarLayout;
import android.support.design.widget.CollapsingToolbarLayout;
import android.support.design.widget.CoordinatorLayout;
import android.support.design.widget.TabLayout;
import android.support.v4.view.ViewPager;
import android.support.v4.widget.SwipeRefreshLayout;
import android.support.v7.widget.Toolbar;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import butterknife.Bind;
import butterknife.ButterKnife;
import butterknife.OnClick;

import com.obtevan.poetry.R;
import com.obtevan.poetry.adapter.MainPagerAdapter;
import com.obtevan.poetry.base.BaseResp;
import com.obtevan.poetry.base.HttpListener;
import com.obtevan.poetry.common.util.utils.FastBlur;
import com.obtevan.poetry.common.util.utils.LiveLog;
import com.obtevan.poetry.common.util.utils.SPUtils;
import com.obtevan.poetry.domain.lover.UserInfo;
import com.obtevan.poetry.ui.CampaignFragment;
import com.obtevan.poetry.ui.SimpleBackActivity;
import com.obtevan.poetry.ui.fragment.HeaderFragment;
import com.obtevan.poetry.ui.fragment.InfromatFragment;
import com.obtevan.poetry.ui.widget.dialog.CustomDialog;
import com.obtevan.poetry.utils.DisplayUtil;
import com.obtevan.poetry.utils.ImageLoaderUtils;
import com.obtevan.poetry.utils.JsonUtil;
import com.obtevan.poetry.utils.OkHttpUtils;

import java.util.ArrayList;
import java.util.List;

import okhttp3.FormBody;

public class PersonalFragment extends HeaderFragment implements HttpListener, SwipeRefreshLayout.OnRefreshListener, AppBarLayout.OnOffsetChangedListener {
    /**
     * The URL fields are final and initialised with constants, which lets okResp use them as
     * switch labels. A reply is handled only if its getUrl equals one of them exactly.
     */
    private final String url_userinfo = "http://api.poetry.example/user/getUserInfoByUserId.json";
    private final String url_focus = "http://api.poetry.example/focus/addFocus.json";
    private final String url_findfocus = "http://api.poetry.example/focus/isFocus.json";
    private final String url_unfocus = "http://api.poetry.example/focus/deleteFocus.json";

    @Bind(R.id.iv_imageUrl)
    ImageView iv_imageUrl; // 头像

    @Bind(R.id.tv_groupFocusNum)
    TextView tv_groupFocusNum;// 关注的人数
    @Bind(R.id.tv_focus)
    TextView tv_focus; // 关注他

    @Bind(R.id.rel)
    RelativeLayout rel;

    @Bind(R.id.toolbar_title)
    TextView toolbar_title;
    @Bind(R.id.toolbar)
    Toolbar toolbar;
    @Bind(R.id.collapse_toolbar)
    CollapsingToolbarLayout collapseToolbar;
    @Bind(R.id.tab_layout)
    TabLayout tabLayout;
    @Bind(R.id.appBarLayout)
    AppBarLayout appBarLayout;
    @Bind(R.id.view_pager)
    ViewPager viewPager;
    @Bind(R.id.swipe_container)
    SwipeRefreshLayout mSwipeRefreshLayout;
    @Bind(R.id.tv_groupName)
    TextView tv_group_name;
    private MainPagerAdapter mAdapter;
    /**
     * Stays null until a user-info reply arrives, and that null is how the follow and unfollow
     * branches know whether a count exists to adjust.
     */
    private Integer fansNum;

    @Bind(R.id.person_Leaving)
    TextView person_Leaving;

    private SimpleBackActivity contextActivity;
    /**
     * Stays 0 when the host is not a SimpleBackActivity or carries no bundle.
     */
    private long userId; // 个人主页里的用户的userId
    /**
     * 0 means no stored id, and onClick treats that as not logged in.
     */
    private long mySelfUserId; // 自己的userId
    /**
     * False until the is-following reply says otherwise. It is flipped only by a successful follow
     * or unfollow reply, and it is what the caller receives on exit.
     */
    private boolean isfocus;
    /**
     * Filled only by a successful user-info reply, together with fansNum. The focus and unfocus
     * handlers touch it only once fansNum is set.
     */
    private UserInfo.UserData userinfo; // 用来装关注人数


    @Override
    protected View inflaterView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View contentView = View.inflate(getActivity(), R.layout.collection_layout, null);
        // Fills the @Bind fields from this view through the generated binder, so every field
        // access below depends on this having run.
        ButterKnife.bind(this, contentView);
        return contentView;
    }

    @Override
    protected void initData() {
        super.initData();
        // Reads the stored id with a default of 0L, and the cast expects the stored value to be a
        // Long.
        mySelfUserId = (long) SPUtils.getParam(headerActivity, "userId", 0L);
    }

    private void initUI() {
        int screenWidth = DisplayUtil.getMobileWidth(getActivity());
        RelativeLayout.LayoutParams lps = (RelativeLayout.LayoutParams) rel.getLayoutParams();
        // Multiplies before dividing so integer division loses little. For example, a width of
        // 1080 gives 1080 * 8 / 15 = 576.
        lps.height = screenWidth * 8 / 15;
        rel.setLayoutParams(lps);

    }

    /**
     * Asks whether mySelfUserId follows userId. The answer lands in the url_findfocus branch of
     * okResp. When not logged in, userId is sent as 0.
     */
    private void getIsFocus() {
        okhttp3.FormBody.Builder builderisFocus = new okhttp3.FormBody.Builder();
        builderisFocus.add("userId", String.valueOf(mySelfUserId));
        builderisFocus.add("targetId", String.valueOf(userId));
        OkHttpUtils.getInstance().postNew(headerActivity, url_findfocus, builderisFocus, this);
    }

    /**
     * Takes the id as a parameter instead of reading the field; initWidget passes the field.
     */
    public void getSpacereq(long userId) {
        okhttp3.FormBody.Builder builder = new okhttp3.FormBody.Builder();
        builder.add("userId", String.valueOf(userId));
        OkHttpUtils.getInstance().postNew(headerActivity, url_userinfo, builder, this);
    }

    private void initCollapsing() {
        // The same listener is also added in onResume and removed in onPause.
        appBarLayout.addOnOffsetChangedListener(this);
        mSwipeRefreshLayout.setOnRefreshListener(this);
        mSwipeRefreshLayout.setColorSchemeResources(R.color.colorAccent, R.color._098DE3, R.color._00de34);
        toolbar.setTitle("");
        // Hands isfocus back exactly as onBackClick does, so the caller can refresh its follow
        // state.
        toolbar.setNavigationOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent();
                intent.putExtra("isfocus", isfocus);
                headerActivity.setResult(headerActivity.RESULT_OK, intent);
                headerActivity.finish();
            }
        });

        //  ------------------------------- tab ------------------
        List<Fragment> fragmentlist = new ArrayList<>();

        InfromatFragment infromat = new InfromatFragment();
        Bundle bundle = new Bundle();
        // Both tab fragments receive the same userId and differ only in the type string.
        bundle.putLong("userId", userId);
        bundle.putString("type", "1");
        infromat.setArguments(bundle);

        CampaignFragment hot = new CampaignFragment();
        Bundle hotbundle = new Bundle();
        hotbundle.putLong("userId", userId);
        hotbundle.putString("type", "2");
        hot.setArguments(hotbundle);

        fragmentlist.add(infromat);
        fragmentlist.add(hot);
        // The titles are added in the same order as fragmentlist, so the first title goes with the
        // first fragment.
        List<String> titles = new ArrayList<>();
        titles.add("征集");
        titles.add("朗读");

        mAdapter = new MainPagerAdapter(getFragmentManager(), fragmentlist, titles);
        viewPager.setAdapter(mAdapter);
        // setupWithViewPager builds the tabs from the adapter's pages and keeps the selected tab
        // and page in step.
        tabLayout.setupWithViewPager(viewPager);
    }

    @Override
    protected void initWidget(View root) {
        super.initWidget(root);
        // userId is read only when the host is a SimpleBackActivity that supplies a bundle;
        // otherwise it stays 0.
        if (headerActivity instanceof SimpleBackActivity) {
            contextActivity = (SimpleBackActivity) getActivity();
            Bundle bundle = contextActivity.getBundleData();
            if (bundle != null) {
                userId = bundle.getLong("userId");
                LiveLog.loge("=-=-=-" + userId);
            }
        }
        // Both requests run asynchronously and report to okResp, so the header is filled in later.
        // The tabs below already get the userId read above.
        getSpacereq(userId);
        getIsFocus();
        initCollapsing();

        initUI();

    }

    @Override
    @OnClick(R.id.tv_focus)
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.tv_focus:
                // With no stored id, the click shows a prompt and sends nothing.
                if (mySelfUserId == 0L) {
                    Toast.makeText(headerActivity, "你还未登录哦", Toast.LENGTH_SHORT).show();
                    return;
                }
                FormBody.Builder builder = new FormBody.Builder();
                builder.add("userId", String.valueOf(mySelfUserId));
                builder.add("targetId", String.valueOf(userId));

                // Following asks for confirmation before unfollowing, while not following posts
                // the follow at once. Before the is-following reply arrives, isfocus is false, so
                // a tap posts a follow.
                if (isfocus) {
                    showCustomDialog(builder);
                } else {
                    OkHttpUtils.getInstance().postNew(headerActivity, url_focus, builder, this);
                }

                break;
        }
    }

    /**
     * The captured form, holding the user and target ids, is reused for the unfollow request. The
     * left button only dismisses the dialog.
     */
    private void showCustomDialog(final FormBody.Builder builder) {
        final CustomDialog dialog = new CustomDialog(headerActivity, "确定要取消关注吗?", "取消", "确定", null, false);
        dialog.show();

        dialog.setClick(new CustomDialog.TextClickListener() {
            @Override
            public void setLeftClick() {
                dialog.dismiss();
            }

            @Override
            public void setRightClick() {
                OkHttpUtils.getInstance().postNew(headerActivity, url_unfocus, builder, PersonalFragment.this);
                dialog.dismiss();
            }
        });
    }


    @Override
    public void onOffsetChanged(AppBarLayout appBarLayout, int verticalOffset) {
        int totalScrollRange = appBarLayout.getTotalScrollRange(); //标题栏的向上滑动距离
        float fraction = 255f * (-verticalOffset / (float) totalScrollRange);

        // An offset of 0 means the header is fully expanded. Pull-to-refresh is allowed only in
        // that state, and the toolbar title is hidden.
        if (verticalOffset == 0) {// 未滑动
            mSwipeRefreshLayout.setEnabled(true);
            toolbar_title.setAlpha(0);

        } else {
            // The alpha is truncated to tenths. With a scroll range of 200 and an offset of -130,
            // the value is 0.65 * 10 = 6.5, which becomes 6 and then 0.6. Because the offset stays
            // between minus the range and 0, the alpha stays within 0 to 1.
            float currentAlpha = (int) (-verticalOffset * 1f / totalScrollRange * 10) / 10f;
            toolbar_title.setAlpha(currentAlpha);

            //  滑动时不能刷新
            mSwipeRefreshLayout.setEnabled(false);

            //  设置标题栏可以被拖动
            CoordinatorLayout.LayoutParams params = (CoordinatorLayout.LayoutParams) appBarLayout.getLayoutParams();
            AppBarLayout.Behavior behavior = (AppBarLayout.Behavior) params.getBehavior();
            // A drag callback that always returns true lets the user drag the app bar itself. It
            // is set again on every non-zero offset.
            behavior.setDragCallback(new AppBarLayout.Behavior.DragCallback() {
                @Override
                public boolean canDrag(@NonNull AppBarLayout appBarLayout) {
                    return true;
                }
            });
        }
    }


    @Override
    public void onRefresh() {
        // Only stops the spinner; no data is reloaded.
        mSwipeRefreshLayout.setRefreshing(false);
    }

    @Override
    public void okResp(BaseResp baseResp) {

        // The switch compares the reply URL with the constant fields. A URL matching none of them
        // is ignored.
        switch (baseResp.getUrl()) {

            case url_userinfo:
                if (baseResp.isSuccess() && baseResp.getData() != null) {

                    UserInfo userInfoResp = JsonUtil.getObj(baseResp.getData(), UserInfo.class);
                    // Each successful reply replaces the stored userinfo.
                    userinfo = userInfoResp.getUserinfo();

                    if (userId == mySelfUserId) { // 如果userId等于自己的id号，则隐藏关注按钮
                        tv_focus.setVisibility(View.GONE);
                    } else {
                        tv_focus.setVisibility(View.VISIBLE);
                    }
                    // Setting fansNum here is what enables the follow and unfollow branches to
                    // adjust the count locally.
                    fansNum = userinfo.getFocusNum(); // 被关注数
                    tv_groupFocusNum.setText(fansNum + "人关注");// 粉丝数
                    toolbar_title.setText(userinfo.getNickName() + "的主页");//  昵称的主页

                    tv_group_name.setText(userinfo.getNickName());//  昵称
                    // When the signature is empty, the text from the layout stays.
                    if (!TextUtils.isEmpty(userinfo.getSignature())) {
                        person_Leaving.setText(userinfo.getSignature());//  签名
                    }
                    ImageLoaderUtils.displayImage(userinfo.getHeadPic(), iv_imageUrl, ImageLoaderUtils.getDisplayImageOptionRound(R.drawable.default_boy, 20));
                    FastBlur.blur(rel, 15, userinfo.getHeadPic());// 背景高斯模糊
                }
                break;

            case url_findfocus: // 初始化页面时获取是否已关注
                if (baseResp.isSuccess()) {
                    // Boolean.parseBoolean returns true only for "true" in any letter case. A
                    // missing value or any other text leaves isfocus false.
                    String isFocus = (String) JsonUtil.getMapStr(baseResp.getData()).get("isFocus");
                    isfocus = Boolean.parseBoolean(isFocus);
                    if (isfocus) {
                        tv_focus.setText("已关注");
                    } else {
                        tv_focus.setText("＋关注");
                    }
                }
                break;

            case url_focus: // 去关注
                // On failure, the server message is shown and isfocus and the button text stay
                // unchanged.
                if (baseResp.isSuccess()) {
                    isfocus = true;
                    // Updates the count locally instead of fetching it again, once the user-info
                    // reply has set it; a later user-info reply brings the count with this focus.
                    if (fansNum != null) {
                        // For example, a count of 12 becomes 13 and shows as "13人关注".
                        fansNum = fansNum + 1;
                        userinfo.setFocusNum(fansNum);
                        tv_groupFocusNum.setText(userinfo.getFocusNum() + "人关注");
                    }
                    tv_focus.setText("已关注");
                } else {
                    Toast.makeText(headerActivity, baseResp.getMessage(), Toast.LENGTH_SHORT).show();
                }
                break;

            case url_unfocus: // 取消关注
                // Mirrors the follow branch: a count of 13 becomes 12 and the button offers
                // following again.
                if (baseResp.isSuccess()) {
                    isfocus = false;
                    if (fansNum != null) {
                        fansNum = fansNum - 1;
                        userinfo.setFocusNum(fansNum);
                        tv_groupFocusNum.setText(userinfo.getFocusNum() + "人关注");
                    }
                    tv_focus.setText("＋关注");
                } else {
                    Toast.makeText(headerActivity, baseResp.getMessage(), Toast.LENGTH_SHORT).show();
                }
                break;
        }
    }

    @Override
    public void onBackClick() {
        super.onBackClick();
        // Returns isfocus with RESULT_OK and finishes, the same as the toolbar navigation click.
        Intent intent = new Intent();
        intent.putExtra("isfocus", isfocus);
        headerActivity.setResult(headerActivity.RESULT_OK, intent);
        headerActivity.finish();
    }

    @Override
    public void onResume() {
        super.onResume();
        appBarLayout.addOnOffsetChangedListener(this);
    }

    @Override
    public void onPause() {
        super.onPause();
        // Paired with the add in onResume, so offset changes are not handled while the fragment is
        // paused.
        appBarLayout.removeOnOffsetChangedListener(this);
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        // Runs the generated binder's unbind, which nulls the view fields bound in inflaterView.
        ButterKnife.unbind(this);
    }
}
