/*
 * Shows a group page: a banner carousel over a collapsing app bar, and three tabs holding two
 * NewsFragment pages and a BlogAuthorFragment that all share one swipe-refresh layout. initWidget
 * posts the banner request and sets up the carousel and the tabs. okResp handles two URLs: it
 * fills the carousel from the banner list, and after a banner tap it parses the tapped activity
 * and opens either the lottery rules page for type 1 or the event list page. The app bar's offset
 * decides whether pull-to-refresh is allowed and whether the toolbar title shows, and a pull is
 * forwarded to the selected tab.
 */
package com.obtevan.poetry.ui.fragment.group;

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
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import butterknife.Bind;
import butterknife.ButterKnife;

import com.obtevan.poetry.R;
import com.obtevan.poetry.adapter.MainPagerAdapter;
import com.obtevan.poetry.base.BaseResp;
import com.obtevan.poetry.base.HttpListener;
import com.obtevan.poetry.domain.SimpleBackPage;
import com.obtevan.poetry.domain.event.LuckEvent;
import com.obtevan.poetry.response.BannerResp;
import com.obtevan.poetry.ui.SimpleBackActivity;
import com.obtevan.poetry.ui.fragment.BlogAuthorFragment;
import com.obtevan.poetry.ui.fragment.HeaderFragment;
import com.obtevan.poetry.ui.fragment.news.NewsFragment;
import com.obtevan.poetry.ui.widget.dialog.RollHeaderView;
import com.obtevan.poetry.utils.JsonUtil;
import com.obtevan.poetry.utils.OkHttpUtils;

import java.util.ArrayList;
import java.util.List;

import okhttp3.FormBody;

/**
 * 群组详细页
 */
public class GroupFragment extends HeaderFragment
          implements HttpListener,SwipeRefreshLayout.OnRefreshListener,AppBarLayout.OnOffsetChangedListener {

    @Bind(R.id.item_roll) RollHeaderView rollHeaderView;
    @Bind(R.id.rel) LinearLayout rel;
    @Bind(R.id.toolbar_title) TextView toolbarTitle;
    @Bind(R.id.toolbar) Toolbar toolbar;
    @Bind(R.id.collapse_toolbar) CollapsingToolbarLayout collapseToolbar;
    @Bind(R.id.tab_layout) TabLayout tabLayout;
    @Bind(R.id.appBarLayout) AppBarLayout appBarLayout;
    @Bind(R.id.view_pager) ViewPager viewPager;
    @Bind(R.id.swipe_container) SwipeRefreshLayout mSwipeRefreshLayout;
    private MainPagerAdapter mAdapter;
    private NewsFragment newFragment, hotFragment;
    private BlogAuthorFragment blogAuthorFragment;
    /**
     * Filled by the banner response and indexed by the carousel's click position to find the
     * activity id to look up; replaced on each banner response.
     */
    public ArrayList<BannerResp.Banner> banners;
    /**
     * Index of the selected tab, 0 until onPageSelected first fires; onRefresh uses it to pick the
     * page to refresh.
     */
    private int positionSelected;



    @Override
    protected View inflaterView(LayoutInflater inflater, ViewGroup container, Bundle bundle) {
        // Inflated with no parent, so the root's layout attributes are not resolved against
        // container.
        View view = View.inflate(headerActivity, R.layout.frag_group_detial, null);
        ButterKnife.bind(this, view);
        return view;
    }

    @Override
    protected void initWidget(View parentView) {
        super.initWidget(parentView);
        if (headerActivity instanceof SimpleBackActivity) {
            SimpleBackActivity sAty = (SimpleBackActivity) getActivity();
            sAty.getBundleData();
        }
        // The banner request is only posted here; the carousel images are set later in okResp.
        getBannerList();
        initBannerView(); //轮播图
        initCollapsing(); //悬停折叠
    }

    //banner 的请求
    private void getBannerList() {
        FormBody.Builder builder = new FormBody.Builder();
        OkHttpUtils.getInstance().postNew(headerActivity, "http://app.example/banner/getList.json", builder, this);
    }

    //初始化banner的view
    private void initBannerView(){
        rollHeaderView.setOnHeaderViewClickListener(new RollHeaderView.HeaderViewClickListener() {
            @Override
            public void HeaderViewClick(int position) {
                // A banner's target is taken as an activity id and looked up on the server; the
                // page to open is chosen in okResp.
                headerActivityById(banners.get(position).getTarget());
            }
        });
    }
    //初始化悬停
    private void initCollapsing() {
        appBarLayout.addOnOffsetChangedListener(this);
        // The same swipe layout serves all three tabs; onRefresh below decides which page reloads.
        mSwipeRefreshLayout.setOnRefreshListener(this);
        mSwipeRefreshLayout.setColorSchemeResources(R.color.colorAccent, R.color._098DE3, R.color._00de34);
        toolbar.setTitle("首 页");
        List<Fragment> fragments = new ArrayList<>();
        newFragment = new NewsFragment();
        // Each child page is handed the shared swipe layout.
        newFragment.setRefresh(mSwipeRefreshLayout);
        Bundle newBundle = new Bundle();
        // The two NewsFragment instances differ only in this type argument.
        newBundle.putString("type", "最新");
        newFragment.setArguments(newBundle);

        hotFragment = new NewsFragment();
        hotFragment.setRefresh(mSwipeRefreshLayout);
        Bundle hotBundle = new Bundle();
        hotBundle.putString("type", "热度");
        hotFragment.setArguments(hotBundle);

        blogAuthorFragment = new BlogAuthorFragment();
        blogAuthorFragment.setRefresh(mSwipeRefreshLayout);
        fragments.add(newFragment);
        fragments.add(hotFragment);
        fragments.add(blogAuthorFragment);
        List<String> titles = new ArrayList<>();
        titles.add("最新作品");
        titles.add("热度排行榜");
        titles.add("最新活动");
        // Titles are listed in the same order as the fragments, one per tab.
        mAdapter = new MainPagerAdapter(getFragmentManager(), fragments, titles);
        // With the limit equal to the page count, all three pages stay created, so the
        // audio-stopping and refresh calls can reach any of them.
        viewPager.setOffscreenPageLimit(fragments.size());
        viewPager.setAdapter(mAdapter);
        tabLayout.setupWithViewPager(viewPager);
        viewPager.setOnPageChangeListener(new ViewPager.OnPageChangeListener() {

            @Override
            public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {

            }
            @Override
            public void onPageSelected(int position) {
                positionSelected = position;
                // Audio is stopped on the pages that are not shown: choosing page 0 stops page 1,
                // choosing page 1 stops page 0, and choosing page 2 stops both.
                if (position == 0) {
                    hotFragment.stopAllAudio();
                } else if (position == 1) {
                    newFragment.stopAllAudio();
                } else if (position == 2) {
                    hotFragment.stopAllAudio();
                    newFragment.stopAllAudio();
                }
            }
            @Override
            public void onPageScrollStateChanged(int state) {

            }
        });

    }

    //根据banner 中的ID返回跳转
    private void headerActivityById(int activityIdInt) {
        FormBody.Builder builder = new FormBody.Builder();
        builder.add("id", String.valueOf(activityIdInt));
        OkHttpUtils.getInstance().postNew(headerActivity, "http://app.example/activity/getActivityById.json", builder, this);

    }
    //判断 下拉刷新是否显示，与折叠的toolbar所需标题是否显示
    @Override
    public void onOffsetChanged(AppBarLayout appBarLayout, int verticalOffset) {
        int scrollRange = appBarLayout.getTotalScrollRange();
        // At offset 0 the bar is fully expanded, so pull-to-refresh is allowed and the title is
        // opaque.
        if (verticalOffset == 0) {
            mSwipeRefreshLayout.setEnabled(true);
            toolbarTitle.setAlpha(1);
        } else {
            // The collapsed fraction is cut down to tenths, e.g. offset -150 with range 200 gives
            // 7.5, truncated to 7, so 0.7; only a full collapse, offset -200, reaches 1.0 and
            // shows the title.
            float alpha = (int) ((-verticalOffset * 1f / scrollRange * 10f)) / 10f;
            if (alpha == 1) {
                toolbarTitle.setAlpha(alpha);
            } else {
                toolbarTitle.setAlpha(0);
            }
            // Any collapse at all turns pull-to-refresh off.
            mSwipeRefreshLayout.setEnabled(false);
            CoordinatorLayout.LayoutParams params = (CoordinatorLayout.LayoutParams) appBarLayout.getLayoutParams();
            AppBarLayout.Behavior behavior = (AppBarLayout.Behavior) params.getBehavior();
            // A drag callback that always answers true lets the app bar itself be dragged by
            // touch.
            behavior.setDragCallback(new AppBarLayout.Behavior.DragCallback() {
                @Override
                public boolean canDrag(@NonNull AppBarLayout appBarLayout) {
                    return true;
                }
            });
        }
    }
    //下刷新事件
    @Override
    public void onRefresh() {
        // Forwards the pull to the selected tab's page; positions other than 0 to 2 do nothing.
        switch (positionSelected) {
            case 0:
                newFragment.onRefresh();
                break;
            case 1:
                hotFragment.onRefresh();
                break;
            case 2:
                blogAuthorFragment.onRefresh();
                break;
        }
    }

    @Override
    public void okResp(BaseResp baseResp) {
        switch (baseResp.getUrl()) {
            case "http://app.example/banner/getList.json":
                if (baseResp.isSuccess()) {
                    BannerResp bannerResp = JsonUtil.getObj(baseResp.getData(), BannerResp.class);
                    banners = bannerResp.getList();
                    // An empty list leaves the carousel as it was, and so does a null
                    // rollHeaderView, which it is once onDestroyView has unbound the views before
                    // the answer arrives.
                    if(banners == null || banners.size() ==0 || rollHeaderView== null){
                        break;
                    }
                    rollHeaderView.setImgUrlData(banners);
                } else {
                    Toast.makeText(getActivity(), baseResp.getMessage(), Toast.LENGTH_SHORT).show();
                }
                break;
            case "http://app.example/activity/getActivityById.json":
                if (baseResp.isSuccess()) {
                    // The activity arrives as a JSON string under the "activity" key and is parsed
                    // a second time into a LuckEvent.
                    String activity = (String) JsonUtil.getMapStr(baseResp.getData()).get("activity");
                    LuckEvent luckEvent = JsonUtil.getObj(activity, LuckEvent.class);
                    Bundle mBundle = new Bundle();
                    mBundle.putSerializable("event_object", luckEvent);
                    //判断活动类型，1 是抽奖
                    if (luckEvent.getType() == 1) {
                        // Both pages receive the event in the bundle under event_object.
                        SimpleBackActivity.postShowWith(headerActivity, SimpleBackPage.LOTTERY_RULE,mBundle);
                    } else {
                        SimpleBackActivity.postShowWith(headerActivity, SimpleBackPage.TXF_EVENT_LIST, mBundle);
                    }
                }
                break;
        }
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
    }

    @Override
    public void onResume() {
        super.onResume();
        // The offset listener is registered while resumed and removed in onPause, so offset
        // changes are not handled while paused.
        appBarLayout.addOnOffsetChangedListener(this);
    }

    @Override
    public void onPause() {
        super.onPause();
        appBarLayout.removeOnOffsetChangedListener(this);
        // Audio in both news pages stops whenever this fragment pauses.
        hotFragment.stopAllAudio();
        newFragment.stopAllAudio();
    }

    @Override
    public void onHiddenChanged(boolean hidden) {
        super.onHiddenChanged(hidden);
        // Only hiding stops audio; nothing here restarts it when the fragment is shown again.
        if (hidden) {
            hotFragment.stopAllAudio();
            newFragment.stopAllAudio();
        }
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        // Nulls the bound fields; see the rollHeaderView check in okResp.
        ButterKnife.unbind(this);
    }
}
