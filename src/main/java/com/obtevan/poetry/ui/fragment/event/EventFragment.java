/*
 * Shows one event: its picture, title and text come from the LuckEvent in the host's bundle, and
 * two SaleFragment lists for the same activity id sit in tabs below a collapsing app bar. On setup
 * it reads the saved user id, fills the header, builds the pager and asks the server whether the
 * user has collected the event. okResp handles that answer and the reply to the collect toggle,
 * telling them apart by URL. Clicks from a user id of 0 open Login instead of acting, the app bar
 * offset drives the toolbar title's visibility and whether swipe-to-refresh is enabled, and
 * pausing stops audio in both lists.
 */
package com.obtevan.poetry.ui.fragment.event;

import android.app.Activity;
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
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import butterknife.Bind;
import butterknife.ButterKnife;
import butterknife.OnClick;

import com.obtevan.poetry.R;
import com.obtevan.poetry.Request.CollectReq;
import com.obtevan.poetry.adapter.MainPagerAdapter;
import com.obtevan.poetry.base.BaseResp;
import com.obtevan.poetry.base.HttpListener;
import com.obtevan.poetry.common.util.utils.SPUtils;
import com.obtevan.poetry.domain.SimpleBackPage;
import com.obtevan.poetry.domain.event.LuckEvent;
import com.obtevan.poetry.event.EventShare;
import com.obtevan.poetry.ui.SimpleBackActivity;
import com.obtevan.poetry.ui.fragment.HeaderFragment;
import com.obtevan.poetry.ui.login.Login;
import com.obtevan.poetry.ui.widget.dialog.ShareDialog;
import com.obtevan.poetry.utils.ImageLoaderUtils;
import com.obtevan.poetry.utils.JsonUtil;
import com.obtevan.poetry.utils.OkHttpUtils;

import de.greenrobot.event.EventBus;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

import okhttp3.FormBody;

public class EventFragment extends HeaderFragment implements HttpListener, SwipeRefreshLayout.OnRefreshListener, AppBarLayout.OnOffsetChangedListener {

    @Bind(R.id.bt_shoucang)
    Button btShoucang;
    @Bind(R.id.bt_wodushi)
    Button btWodushi;
    @Bind(R.id.iv_take)
    ImageView ivTake;
    @Bind(R.id.tv_take_title)
    TextView tvTakeTitle;
    @Bind(R.id.tv_take_content)
    TextView tvTakeContent;
    @Bind(R.id.rel)
    LinearLayout rel;

    @Bind(R.id.toolbar_title)
    TextView toolbarTitle;
    @Bind(R.id.iv_share)
    ImageView ivShare;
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
    private MainPagerAdapter mAdapter;
    private LuckEvent luckEvent;
    /**
     * Taken from the LuckEvent and sent to both tabs and both collect requests; it stays null when
     * the bundle holds no event, and String.valueOf and id + "" then turn it into the text null.
     */
    private Integer id;
    /**
     * Read through SPUtils with 0 as the default, and onClick treats 0 as not logged in.
     */
    private Long userId;
    private SimpleBackActivity contextActivity;
    private String pic;
    private String title;
    private String content;
    private SaleFragment hotFragment;
    private SaleFragment newFragment;
    public static final String KEY = "event_object";
    /**
     * Mirrors the collect button's drawable: set from the server's answer, then flipped locally on
     * each click.
     */
    private boolean iscollect;
    private ShareDialog shareDialog;

    @Override
    protected View inflaterView(LayoutInflater inflater, ViewGroup container, Bundle bundle) {
        View view = View.inflate(headerActivity, R.layout.event_layout, null);
        // Fills every @Bind field; the fields are null before this and again after onDestroyView
        // unbinds.
        ButterKnife.bind(this, view);
        return view;
    }


    @Override
    protected void initData() {
        super.initData();
        // Registering lets onEventMainThread receive EventShare posts; onDestroy unregisters.
        EventBus.getDefault().register(this);
        //得到用户id
        userId = (Long) SPUtils.getParam(headerActivity, "userId", 0l);


    }


    /**
     * Asks whether userId has collected event id, and the reply reaches okResp, which sets
     * iscollect and the button drawable. initWidget reads id before calling this.
     */
    private void isCollect() {
        FormBody.Builder builder = new FormBody.Builder();
        builder.add("userId", String.valueOf(userId));
        builder.add("activityId", String.valueOf(id));
        OkHttpUtils.getInstance().postNew(headerActivity, "http://api.example/collect/isCoolect.json", builder, this);
    }


    /**
     * 可折叠的topBar
     */
    private void initCollapsing() {
        // onPause removes this listener and onResume adds it back, so offset changes reach
        // onOffsetChanged only between those calls.
        appBarLayout.addOnOffsetChangedListener(this);
        mSwipeRefreshLayout.setOnRefreshListener(this);
        mSwipeRefreshLayout.setColorSchemeResources(R.color.colorAccent, R.color._098DE3, R.color._00de34);
        //定义标题
        toolbar.setTitle("朗读");
        // The navigation icon finishes the host activity.
        toolbar.setNavigationOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                //finish当前Activity
                headerActivity.finish();
            }
        });
        //init viewpager fragment data
        List<Fragment> fragments = new ArrayList<Fragment>();
        // Both tabs get the same activityId and only the type string differs. The list order makes
        // page 0 newFragment and page 1 hotFragment, which onPageSelected depends on.
        newFragment = new SaleFragment();
        Bundle newB = new Bundle();
        newB.putString("type", "最新");
        newB.putString("activityId", id + "");
        newFragment.setArguments(newB);
        hotFragment = new SaleFragment();
        Bundle hotB = new Bundle();
        hotB.putString("type", "最热");
        hotB.putString("activityId", id + "");
        hotFragment.setArguments(hotB);
        fragments.add(newFragment);
        fragments.add(hotFragment);
        //init pager titles
        List<String> titles = new ArrayList<String>();
        titles.add("最新");
        titles.add("热门");
        mAdapter = new MainPagerAdapter(getFragmentManager(), fragments, titles);
        viewPager.setAdapter(mAdapter);

        tabLayout.setupWithViewPager(viewPager);

        viewPager.setOnPageChangeListener(new ViewPager.OnPageChangeListener() {
            @Override
            public void onPageScrolled(int i, float v, int i1) {

            }

            @Override
            public void onPageSelected(int i) {
                // Selecting one page stops audio in the other: page 0 stops hotFragment, page 1
                // stops newFragment.
                if (i == 0) {
                    hotFragment.stopAllAudio();
                } else {
                    newFragment.stopAllAudio();
                }
            }

            @Override
            public void onPageScrollStateChanged(int i) {
            }
        });
    }

    @Override
    protected void initWidget(View parentView) {
        super.initWidget(parentView);
        // The event is read only when the host is a SimpleBackActivity; otherwise id, pic, title
        // and content stay null and the header texts are set to null.
        if (headerActivity instanceof SimpleBackActivity) {
            contextActivity = (SimpleBackActivity) getActivity();
            Bundle bundle = contextActivity.getBundleData();
            if (bundle != null) {
                luckEvent = (LuckEvent) bundle.getSerializable(KEY);
                if (luckEvent != null) {
                    id = luckEvent.getId();
                    pic = luckEvent.getPic();
                    title = luckEvent.getTitle();
                    content = luckEvent.getContent();
                }
            }
        }
        // id must be read above before initCollapsing and isCollect use it.
        initTopUI(); //初始化顶部显示UI

        initCollapsing();

        isCollect();

    }

    private void initTopUI() {
        ImageLoaderUtils.displayImage(pic, ivTake, ImageLoaderUtils.getDisplayImageOptionDefault(R.drawable.default_boy));
        tvTakeTitle.setText(title);
        tvTakeContent.setText(content);
    }

    /**
     * Posted on EventBus once sharing ends. shareDialog is set only by the share click, so this
     * assumes the dialog from that click is still held.
     */
    public void onEventMainThread(EventShare event) {
        // A share that did not succeed leaves the dialog open and shows nothing.
        if (event.shareOk) {
            shareDialog.dismiss();
            Toast.makeText(headerActivity, "分享成功", Toast.LENGTH_SHORT).show();
        }
    }

    @OnClick({R.id.iv_share, R.id.bt_shoucang, R.id.bt_wodushi})
    @Override
    public void onClick(View v) {
        // userId is a Long, unboxed and compared numerically with the int 0.
        if (userId == 0) {
            startActivity(new Intent(headerActivity, Login.class));
        } else {
            switch (v.getId()) {

                case R.id.iv_share:
                    // Kept in the field so the EventShare handler can dismiss this dialog.
                    shareDialog = new ShareDialog(headerActivity, luckEvent, 1);
                    shareDialog.show();
                    break;
                case R.id.bt_shoucang:
                    // The flag and drawable flip at once, before the request is sent; the reply
                    // handler only shows the server's message and leaves iscollect as set here.
                    if (iscollect) {
                        iscollect = false;
                        btShoucang.setBackgroundResource(R.drawable.shou_cang);
                    } else {
                        iscollect = true;
                        btShoucang.setBackgroundResource(R.drawable.shou_canged);
                    }
                    CollectReq collectReq = new CollectReq();
                    collectReq.setActivityId(id);
                    collectReq.setUserId(userId);
                    // The body is CollectReq serialised to JSON, while isCollect sends a form.
                    OkHttpUtils.getInstance().postString(headerActivity, "http://api.example/collect/addCollect.json", JsonUtil.toString(collectReq), this);
                    break;

                case R.id.bt_wodushi:
                    Toast.makeText(getActivity(), "我要读诗", Toast.LENGTH_SHORT).show();
                    Bundle mBundle = new Bundle();
                    mBundle.putLong("userId", userId);
                    mBundle.putString("type", "2");
                    mBundle.putSerializable(KEY, luckEvent);
                    // Request code 99 is matched in onActivityResult, which refreshes both lists
                    // when the opened page returns RESULT_OK.
                    SimpleBackActivity.postShowForResult(this, 99, SimpleBackPage.OSC_TWEET_SEND, mBundle);
                    break;
            }
        }
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if (requestCode == 99 && resultCode == Activity.RESULT_OK) {
            newFragment.onRefreshData();
            hotFragment.onRefreshData();
        }
    }

    @Override
    public void onOffsetChanged(AppBarLayout appBarLayout, int offsetY) {
        int totalScrollRange = appBarLayout.getTotalScrollRange();
        float percentage = (float) (-offsetY) / totalScrollRange;
        float alphaValue = 255 * percentage;
        // offsetY is 0 only when the bar is fully expanded, and only then is swipe-to-refresh
        // enabled.
        if (offsetY == 0) {
            mSwipeRefreshLayout.setEnabled(true);
            toolbarTitle.setAlpha(1.0f);

        } else {
            // The collapsed fraction is cut to one decimal. With range 300, offsetY -295 gives
            // 0.983, times 10 is 9.83, truncated to 9, so 0.9 and the title is hidden; only
            // offsetY -300 reaches 1.0 and shows it, so between the two ends the title stays
            // invisible.
            float alpha = (int) (1.0f * -offsetY / totalScrollRange * 10) / 10.0f;
            if (alpha == 1.0f) {
                toolbarTitle.setAlpha(alpha);
            }else{
                toolbarTitle.setAlpha(0.0f);
            }
            mSwipeRefreshLayout.setEnabled(false);
            // The drag callback's canDrag returns true, so the bar can be dragged directly; it is
            // set again on every nonzero offset.
            CoordinatorLayout.LayoutParams params = (CoordinatorLayout.LayoutParams) appBarLayout.getLayoutParams();
            AppBarLayout.Behavior behavior = (AppBarLayout.Behavior) params.getBehavior();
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
        // The spinner stops at once and nothing is loaded here.
        mSwipeRefreshLayout.setRefreshing(false);
    }

    @Override
    public void okResp(BaseResp baseResp) {
        // Replies are told apart by their request URL; any other URL is ignored.
        switch (baseResp.getUrl()) {
            case "http://api.example/collect/isCoolect.json":
                if (baseResp.isSuccess()) {
                    Map<?, ?> map = JsonUtil.getMapStr(baseResp.getData());
                    // parseBoolean gives true only for the text true in any letter case. A missing
                    // key gives null and so false, which shows the not-collected drawable.
                    String s = (String) map.get("isCollect");
                    iscollect = Boolean.parseBoolean(s);
                    if (iscollect) {
                        btShoucang.setBackgroundResource(R.drawable.shou_canged);
                    } else {
                        btShoucang.setBackgroundResource(R.drawable.shou_cang);

                    }
                }
                break;
            case "http://api.example/collect/addCollect.json":
                // Success and failure both toast the server's message.
                if (baseResp.isSuccess()) {
                    Toast.makeText(getActivity(), baseResp.getMessage(), Toast.LENGTH_SHORT).show();
                } else {
                    Toast.makeText(getActivity(), baseResp.getMessage(), Toast.LENGTH_SHORT).show();
                }
                break;
        }
    }

    @Override
    public void onPause() {
        super.onPause();
        // Pairs with onResume adding the listener back.
        appBarLayout.removeOnOffsetChangedListener(this);
        newFragment.stopAllAudio();
        hotFragment.stopAllAudio();
    }

    @Override
    public void onResume() {
        super.onResume();
        appBarLayout.addOnOffsetChangedListener(this);
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        // Clears the fields that bind filled.
        ButterKnife.unbind(this);
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Pairs with the register call in initData.
        EventBus.getDefault().unregister(this);
    }
}
