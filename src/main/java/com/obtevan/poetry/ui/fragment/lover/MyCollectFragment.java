/*
 * Shows the user's collected events as a paged list. initWidget reads userId, sets up the recycler
 * view over luckEventList and requests page 1. A load-more asks for the next page and a swipe
 * refresh starts again from page 1. okResp appends each page, switches load-more off when a page
 * comes back empty, and steps pageNum back after a failure.
 */
package com.obtevan.poetry.ui.fragment.lover;

import android.os.Bundle;
import android.support.v4.widget.SwipeRefreshLayout;
import android.support.v7.widget.DefaultItemAnimator;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Toast;

import butterknife.Bind;
import butterknife.ButterKnife;

import com.obtevan.poetry.R;
import com.obtevan.poetry.adapter.lover.MyCollectAdapter;
import com.obtevan.poetry.base.BaseResp;
import com.obtevan.poetry.base.HttpListener;
import com.obtevan.poetry.common.util.utils.SPUtils;
import com.obtevan.poetry.domain.event.HeatPageInfo;
import com.obtevan.poetry.domain.event.LuckEvent;
import com.obtevan.poetry.ui.fragment.HeaderFragment;
import com.obtevan.poetry.ui.fragment.MyLinearLayoutManager;
import com.obtevan.poetry.ui.widget.pullToRefresh.WReclerView;
import com.obtevan.poetry.utils.JsonUtil;
import com.obtevan.poetry.utils.OkHttpUtils;

import java.util.ArrayList;
import java.util.List;

import okhttp3.FormBody;

public class MyCollectFragment extends HeaderFragment implements HttpListener, SwipeRefreshLayout.OnRefreshListener {


    @Bind(R.id.curr_reclerview)
    WReclerView curr_reclerview;
    @Bind(R.id.swipelayout)
    SwipeRefreshLayout swipelayout;

    /**
     * 1-based page number, and each request asks for 5 items.
     */
    private int pageNum = 1;
    /**
     * Shared with the adapter: okResp appends to it and onRefresh empties it.
     */
    private List<LuckEvent> luckEventList;
    private MyCollectAdapter myCollectAdapter;
    private Long userId;
    @Override
    protected View inflaterView(LayoutInflater layoutInflater, ViewGroup viewGroup, Bundle bundle) {
        View rootView = layoutInflater.inflate(R.layout.my_collect_fragment, viewGroup, false);
        ButterKnife.bind(this, rootView);

        return rootView;
    }

    @Override
    protected void setActionBarRes(ActionBarRes actionBarRes) {
        super.setActionBarRes(actionBarRes);
        actionBarRes.showTitle=true;
        actionBarRes.headerBackIv=true;
        actionBarRes.headerTitle= "收藏";
    }

    @Override
    protected void initWidget(View parentView) {
        super.initWidget(parentView);
        // Read with a Long default of 0l, so the cast to Long holds when no userId is stored.
        userId = (Long) SPUtils.getParam(headerActivity, "userId", 0l);
        luckEventList = new ArrayList<>();
        initRecycler();
        initDatas();
    }

    /**
     * Posts userId, pageNum and a page size of 5, and the reply comes back through okResp, matched
     * by the same address string.
     */
    private void initDatas() {
        FormBody.Builder builder = new FormBody.Builder();
        builder.add("userId",String.valueOf(userId));
        builder.add("pageNum",String.valueOf(pageNum));
        builder.add("pageSize",String.valueOf(5));
        OkHttpUtils.getInstance().postNew(
                headerActivity,
                "http://api.example/collect/getCollectByUserId.json",
                builder, this);
    }

    private void initRecycler() {
        //设置刷新时动画的颜色，可以设置4个
        swipelayout.setColorSchemeResources(R.color.colorAccent, R.color._098DE3, R.color._00de34);
        swipelayout.setEnabled(true);
        // The recycler view's own pull refresh is off because the swipe layout does the
        // refreshing, while load-more stays on.
        curr_reclerview.setPullRefreshEnabled(false);
        curr_reclerview.setLoadingMoreEnabled(true);
        curr_reclerview.setRefreshProgressStyle(22);
        curr_reclerview.setLaodingMoreProgressStyle(27);
        curr_reclerview.setItemAnimator(new DefaultItemAnimator());
        LinearLayoutManager linearLayoutManager = new MyLinearLayoutManager(getActivity());
        curr_reclerview.setLayoutManager(linearLayoutManager);
        myCollectAdapter = new MyCollectAdapter(luckEventList, headerActivity, R.layout.item_list_hotevent);
        curr_reclerview.setAdapter(myCollectAdapter);
        curr_reclerview.setLoadingListener(new WReclerView.LoadingListener() {
            @Override
            public void onRefresh() {

            }

            @Override
            public void onLoadMore() {
                // The page is advanced before the request, and okResp steps it back if the request
                // fails.
                pageNum++;
                initDatas();
            }
        });
        scrolllistener = new RecyclerView.OnScrollListener() {
            @Override
            public void onScrolled(RecyclerView recyclerView, int dx, int dy) {
                // 只有列表滚动到顶部时才允许下拉刷新
                int scrollY = 0;
                // Uses the top of the first attached child as the scroll position: a negative top
                // means the list is scrolled, so swipe refresh is disabled. An empty list counts
                // as at the top.
                if (recyclerView != null && recyclerView.getChildCount() != 0) {
                    View c = recyclerView.getChildAt(0);
                    scrollY = c.getTop();
                }
                swipelayout.setEnabled(scrollY >= 0);
            }

            @Override
            public void onScrollStateChanged(RecyclerView recyclerView, int state) {
                super.onScrollStateChanged(recyclerView, state);
            }
        };
        curr_reclerview.addOnScrollListener(scrolllistener);
        swipelayout.setOnRefreshListener(this);
    }

    private RecyclerView.OnScrollListener scrolllistener;

    @Override
    public void onRefresh() {
        // Load-more is switched on again because an earlier empty page may have turned it off. The
        // list is cleared and redrawn before page 1 is asked for.
        pageNum = 1;
        curr_reclerview.setLoadingMoreEnabled(true);
        luckEventList.clear();
        myCollectAdapter.notifyDataSetChanged();
        initDatas();
    }

    @Override
    public void okResp(BaseResp baseResp) {
        // The case has to match the address string used in initDatas exactly, or the reply is
        // ignored.
        switch (baseResp.getUrl()) {
            case "http://api.example/collect/getCollectByUserId.json":
                // The refresh spinner stops for every reply to this request, whether it succeeded
                // or not.
                swipelayout.setRefreshing(false);
                if (baseResp.isSuccess()) {
                    if (baseResp.getData() != null) {
                        HeatPageInfo heatPageInfo = JsonUtil.getObj(baseResp.getData(), HeatPageInfo.class);
                        HeatPageInfo.Pageinfo pageinfo = heatPageInfo.getPageinfo();
                        List<LuckEvent> list = pageinfo.getList();
                        // A non-empty page is appended. An empty or null page marks the end: with
                        // 12 collected items, pages 1 and 2 return 5 and 5, page 3 returns 2, and
                        // page 4 comes back empty, which shows the no-more footer.
                        if (list != null && list.size() != 0) {
                            curr_reclerview.loadMoreComplete();
                            luckEventList.addAll(list);
                            myCollectAdapter.notifyDataSetChanged();
                        } else {
                            // 没有更多数据
                            curr_reclerview.setLoadingMoreEnabled(false);
                            curr_reclerview.getFootView().setState(WReclerView.LoadingMoreFooter.STATE_NOMORE);
                        }
                    }
                } else {
                    // The server's message is shown on failure.
                    Toast.makeText(headerActivity,baseResp.getMessage(),Toast.LENGTH_SHORT).show();
                    // The failed page is asked again by the next load-more.
                    if (pageNum > 1) {
                        pageNum--;
                    }
                    // Called on both success and failure with items so that a load-more does not
                    // stay in progress.
                    curr_reclerview.loadMoreComplete();
                }

                break;
        }


    }

    @Override
    public void onBackClick() {
        super.onBackClick();
        // After the base back handling, the hosting activity is closed.
        headerActivity.finish();
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        // Clears the bound fields through the ViewBinder's unbind once the view is gone.
        ButterKnife.unbind(this);
    }
}
