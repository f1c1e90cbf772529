/*
 * Shows one event: a `LuckEvent` taken from the hosting `SimpleBackActivity`'s bundle fills a
 * header image, title and text above two `NoteFragment` tabs for that event, with buttons to
 * share, collect and submit. `initWidget` copies the event into `id`, `pic`, `title` and `content`
 * first, then fills the header, builds the tabs and asks the server whether the user has collected
 * the event. Server replies arrive in `okResp` and are routed by URL. A stored `userId` of 0 means
 * nobody is logged in and sends any action to `Login`. The app bar's scroll offset controls both
 * the toolbar title's visibility and whether pull-to-refresh is allowed.
 */
package com.obtevan.poetry.ui.fragment.event;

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
import android.widget.RelativeLayout;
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
import com.obtevan.poetry.utils.DisplayUtil;
import com.obtevan.poetry.utils.ImageLoaderUtils;
import com.obtevan.poetry.utils.JsonUtil;
import com.obtevan.poetry.utils.OkHttpUtils;

import de.greenrobot.event.EventBus;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

import okhttp3.FormBody;

public class TakeFragment extends HeaderFragment implements  HttpListener,SwipeRefreshLayout.OnRefreshListener, AppBarLayout.OnOffsetChangedListener {
    @Bind(R.id.swipe_container)
    SwipeRefreshLayout mSwipeRefreshLayout;
    /**
     * Held as fields so `onActivityResult` can reload both tabs after a submission.
     */
    private NoteFragment newFragment;
    private NoteFragment hotFragment;

    @Bind(R.id.iv_take)
    ImageView ivTake;
    @Bind(R.id.tv_take_title)
    TextView tvTakeTitle;
    @Bind(R.id.tv_take_content)
    TextView tvTakeContent;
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

    @Bind(R.id.bt_shoucang)
    Button btShoucang;
    @Bind(R.id.bt_wotougao)
    Button btWotougao;
    @Bind(R.id.rel)
    LinearLayout rel;
    @Bind(R.id.rl)
    RelativeLayout rl;



    /**
     * Copied from `luckEvent` in `initWidget`; they stay null when no event arrives in the bundle.
     */
    private Integer id;
    private String pic;
    private String title;
    private String content;
    private SimpleBackActivity contextActivity;
    private LuckEvent luckEvent;
    /**
     * Collect state shown by `btShoucang`'s background; `okResp` sets it from the server and each
     * tap flips it locally.
     */
    private boolean iscollect;
    private Long userId;
    private MainPagerAdapter mAdapter;
    /**
     * Same text as the `"event_object"` literal used to read the event and to pass it on.
     */
    public static final String KEY = "event_object";
    /**
     * Created on each share tap; `onEventMainThread` dismisses it once an `EventShare` reports
     * success.
     */
    private ShareDialog shareDialog;

    @Override
    protected View inflaterView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View root = View.inflate(headerActivity, R.layout.frag_rule, null);
        // Views are looked up inside `root`, so binding has to follow inflation; until then every
        // `@Bind` field is null.
        ButterKnife.bind(this, root);
        return root;
    }
    @Override
    protected void initData() {
        super.initData();
        // Pairs with the unregister in `onDestroy`; while registered, EventBus calls
        // `onEventMainThread` on the main thread for each posted `EventShare`.
        EventBus.getDefault().register(this);
        // The `0L` default makes a missing entry read as logged out, which `onClick` checks.
        userId= (Long) SPUtils.getParam(headerActivity,"userId",0l);
    }
    private void isCollect() {
        // Form-encoded request; the reply comes back in `okResp` under this exact URL. A null `id`
        // is sent as the text "null".
        FormBody.Builder builder = new FormBody.Builder();
        builder.add("userId", String.valueOf(userId));
        builder.add("activityId", String.valueOf(id));
        OkHttpUtils.getInstance().postNew(headerActivity,"http://api.example/collect/isCoolect.json", builder, this);

    }

    private void initUI() {
        int width = DisplayUtil.getMobileWidth(getActivity());
        LinearLayout.LayoutParams layoutParams= (LinearLayout.LayoutParams) rel.getLayoutParams();
        layoutParams.height=width*8/15;
        rel.setLayoutParams(layoutParams);
    }
    private void initCollapsing() {
        appBarLayout.addOnOffsetChangedListener(this);
        mSwipeRefreshLayout.setOnRefreshListener(this);
        mSwipeRefreshLayout.setColorSchemeResources(R.color.colorAccent,R.color._098DE3,R.color._00de34);
        toolbar.setTitle("征集");
        // The navigation icon finishes the whole host activity.
        toolbar.setNavigationOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                headerActivity.finish();
            }
        });
        //设置数据源

        List<Fragment> fragments = new ArrayList<>();
        // The two tabs differ only in their "type" argument. The fragments list and the titles
        // list line up by index: 0 is the latest tab and 1 the hot tab.
        newFragment = new NoteFragment();
        Bundle newBundle = new Bundle();
        newBundle.putString("type", "最新");
        newBundle.putString("activityId", id + "");
        newFragment.setArguments(newBundle);

        hotFragment = new NoteFragment();
        Bundle hotBundle = new Bundle();
        hotBundle.putString("type", "最热");
        hotBundle.putString("activityId", id + "");
        hotFragment.setArguments(hotBundle);

        fragments.add(newFragment);
        fragments.add(hotFragment);
        List<String> titles = new ArrayList<>();
        titles.add("最新");
        titles.add("热门");

        //设置数据源
        mAdapter = new MainPagerAdapter(getFragmentManager(), fragments, titles);
        //将Adapter添加到ViewPager
        viewPager.setAdapter(mAdapter);
        //关联TabLayout和ViewPager
        tabLayout.setupWithViewPager(viewPager);
    }

    @Override
    protected void initWidget(View root) {
        super.initWidget(root);
        // The event is read only when the host is a `SimpleBackActivity` with a bundle holding
        // one; otherwise the header and request fields stay null.
        if (headerActivity instanceof SimpleBackActivity) {
            contextActivity = (SimpleBackActivity) getActivity();
            Bundle bundle = contextActivity.getBundleData();
            if (bundle !=null){
                luckEvent = (LuckEvent) bundle.getSerializable("event_object");
                if(luckEvent !=null){
                    id =  luckEvent.getId();
                    pic =  luckEvent.getPic();
                    title = luckEvent.getTitle();
                    content =  luckEvent.getContent();
                }
            }
        }
        // These calls read `id`, `pic`, `title` and `content`, so they must come after the fields
        // are copied from the event above.
        initTopUI();
        initScrollView();
        initCollapsing();
        isCollect();
    }

    private void initScrollView() {

    }

    private void initTopUI() {
        ImageLoaderUtils.displayImage(pic,ivTake, ImageLoaderUtils.getDisplayImageOptionDefault(R.drawable.default_boy));
        tvTakeTitle.setText(title);
        tvTakeContent.setText(content);
    }
    /**
     * Runs for every posted `EventShare`; only a successful share closes the dialog and shows the
     * toast.
     */
    public void onEventMainThread(EventShare eventShare){
        if (eventShare.shareOk){
            shareDialog.dismiss();
            Toast.makeText(headerActivity,"分享成功",Toast.LENGTH_SHORT).show();
        }
    }
    @OnClick({R.id.iv_share, R.id.bt_shoucang, R.id.bt_wotougao})
    @Override
    public void onClick(View v) {
        // Checked before the switch, so a logged-out user reaches none of the three actions and is
        // taken to `Login` instead.
        if (userId==0L){
            startActivity(new Intent(headerActivity, Login.class));
        }else{
        switch (v.getId()) {
            case R.id.iv_share:
                shareDialog = new ShareDialog(headerActivity,luckEvent,1);
                shareDialog.show();
                break;
            case R.id.bt_shoucang:
                // The button changes before the request is sent. The same addCollect call is used
                // for both directions, and its reply in `okResp` only shows the server message.
                if (iscollect) {
                    iscollect = false;
                    btShoucang.setBackgroundResource(R.drawable.shou_cang);
                }else{
                    iscollect = true;
                    btShoucang.setBackgroundResource(R.drawable.shou_canged);
                }
                com.obtevan.poetry.Request.CollectReq collectReq=new CollectReq();
                collectReq.setActivityId(id);
                collectReq.setUserId(userId);
                // Sends a JSON body, unlike the form body `isCollect` uses.
                OkHttpUtils.getInstance().postString(headerActivity,"http://api.example/collect/addCollect.json",JsonUtil.toString(collectReq),this);
                break;
            case R.id.bt_wotougao:
                Toast.makeText(getActivity(),"我要投稿",Toast.LENGTH_SHORT).show();
                //跳转到投稿页面
                Bundle mBundle = new Bundle();
                mBundle.putLong("userId", userId);
                mBundle.putSerializable("event_object", luckEvent);
                // Request code 66 is what `onActivityResult` matches to know a submission page has
                // returned.
                SimpleBackActivity.postShowForResult(this, 66, SimpleBackPage.TOPIC_PUBLISH, mBundle);
                break;
            default:
                break;
            }
        }
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Both tabs reload, so a new submission shows up in the latest and the hot lists.
        if (requestCode == 66 && resultCode == headerActivity.RESULT_OK) {
            //刷新数据
                newFragment.onRefreshData();
                hotFragment.onRefreshData();
        }
    }

    @Override
    public void onOffsetChanged(AppBarLayout appBarLayout, int verticalOffset) {
        // 滑动范围
        int scrollRange = appBarLayout.getTotalScrollRange();
        // 监听偏移量
        final float alphaValue = -((float) verticalOffset / scrollRange) * 255;
        // `verticalOffset` is 0 when the app bar is fully expanded and falls to `-scrollRange`
        // when fully collapsed. Refresh is enabled only in the fully expanded state, so the
        // pull-down gesture is free to expand the bar elsewhere.
        if (verticalOffset == 0) {
            // 恢复初始状态
            mSwipeRefreshLayout.setEnabled(true);
            toolbarTitle.setAlpha(1f);
        } else {
            // 折叠比例取一位小数,完全折叠时才显示标题
            float alpha = ((int)((-verticalOffset*1f)/scrollRange * 10))/10f;
            // The ratio is truncated to one decimal. With `scrollRange` 400, an offset of -390
            // gives 9.75, which truncates to 9 and so 0.9, and the title stays hidden. Only -400
            // gives 1.0 and shows it.
            if(alpha ==1f){
                toolbarTitle.setAlpha(alpha);
            }else{
                toolbarTitle.setAlpha(0f);
            }
            mSwipeRefreshLayout.setEnabled(false);

            // 允许拖动AppBarLayout
            CoordinatorLayout.LayoutParams params = (CoordinatorLayout.LayoutParams) appBarLayout.getLayoutParams();
            // The cast needs the app bar's layout params to carry an `AppBarLayout.Behavior`. A
            // callback that always returns true lets the user drag the bar itself. It is set again
            // on every non-zero offset.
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
        // Stops the spinner right away; nothing is reloaded here.
        mSwipeRefreshLayout.setRefreshing(false);
    }

    @Override
    public void okResp(BaseResp baseResp) {
        String iscollectStr;
        // Replies are routed by the exact request URL, which must equal the strings used in
        // isCollect and onClick.
        switch (baseResp.getUrl()){
            case "http://api.example/collect/isCoolect.json":
                if (baseResp.isSuccess()){
                    // `Boolean.parseBoolean` is true only for "true" in any case, so a null or any
                    // other value leaves the uncollected background.
                    Map<String,Object> map= JsonUtil.getMapStr(baseResp.getData());
                    iscollectStr= (String) map.get("isCollect");
                    iscollect=Boolean.parseBoolean(iscollectStr);
                    if (iscollect){
                        btShoucang.setBackgroundResource(R.drawable.shou_canged);
                    }else{
                        btShoucang.setBackgroundResource(R.drawable.shou_cang);
                    }
                }
                break;
            case "http://api.example/collect/addCollect.json":
                if (baseResp.isSuccess()){
                    // Both branches show the server's message the same way.
                    Toast.makeText(getActivity(),baseResp.getMessage(),Toast.LENGTH_SHORT).show();
                }else{
                    Toast.makeText(getActivity(),baseResp.getMessage(),Toast.LENGTH_SHORT).show();
                }
                break;
            default:
                break;
        }
    }

    @Override
    public void onResume() {
        super.onResume();
        // The listener is attached only while resumed and removed in `onPause`, so offset changes
        // are not handled while paused.
        appBarLayout.addOnOffsetChangedListener(this);
    }

    @Override
    public void onPause() {
        super.onPause();
        appBarLayout.removeOnOffsetChangedListener(this);
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        // Clears the bound view fields; any callback that touches them after this finds null.
        ButterKnife.unbind(this);
    }
    @Override
    public void onDestroy() {
        super.onDestroy();
        // Ends EventBus delivery registered in `initData`, after the view is gone.
        EventBus.getDefault().unregister(this);
    }
}
