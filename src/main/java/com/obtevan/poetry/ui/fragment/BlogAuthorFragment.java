/*
 * Shows a paged list of events from the server, five per page, in a load-more list view, with an
 * outside SwipeRefreshLayout for pull-to-refresh. initWidget builds the list, gives it to the
 * adapter and asks for page 1. Each load-more raises pageNum and asks again, and okResp appends
 * each returned page to the shared list and redraws. The host must call setRefresh before the
 * first reply or scroll arrives, because okResp and the scroll listener use that layout without a
 * null check. onRefresh rewinds to page 1 and reloads from an empty list.
 */
package com.obtevan.poetry.ui.fragment;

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
import com.obtevan.poetry.adapter.BlogAuthorAdapter;
import com.obtevan.poetry.base.BaseResp;
import com.obtevan.poetry.base.HttpListener;
import com.obtevan.poetry.domain.event.HeatPageInfo;
import com.obtevan.poetry.domain.event.LuckEvent;
import com.obtevan.poetry.ui.widget.pullToRefresh.WReclerView;
import com.obtevan.poetry.utils.JsonUtil;
import com.obtevan.poetry.utils.OkHttpUtils;

import java.util.ArrayList;
import java.util.List;

import okhttp3.FormBody;

public class BlogAuthorFragment extends HeaderFragment implements HttpListener {

    @Bind(R.id.curr_reclerview)
    WReclerView curr_reclerview;
    /**
     * Page to request next: it starts at 1, load-more raises it, onRefresh resets it to 1 and a
     * failed reply steps it back.
     */
    private int pageNum =1 ;
    /**
     * Backing list that the adapter holds; items are only appended or cleared here, and the
     * adapter is notified after each change.
     */
    private List<LuckEvent> luckEvents;
    private BlogAuthorAdapter adapter;
    private RecyclerView.OnScrollListener scrolllistener;

    @Override
    protected View inflaterView(LayoutInflater inflater, ViewGroup container,
                                Bundle savedInstanceState) {
        View rootView = View.inflate(headerActivity, R.layout.event_new_activity,
                null);
        ButterKnife.bind(this, rootView);
        return rootView;
    }

    @Override
    protected void initWidget(View parentView) {
        super.initWidget(parentView);
        // Must exist before initRecycler, which hands this same list to the adapter.
        luckEvents = new ArrayList<>();
        initRecycler();
        initDatas();
    }

    private SwipeRefreshLayout mSwipeRefreshLayout;

    public void setRefresh(SwipeRefreshLayout swipeRefreshLayout) {
        mSwipeRefreshLayout = swipeRefreshLayout;
    }

    /**
     * 下拉刷新
     */
    public void onRefresh() {
        // Load-more starts again with the refresh, also after an empty page turned it off.
        curr_reclerview.setLoadingMoreEnabled(true);
        // After a one-second delay, clears the shown items first so that the reloaded page 1 is
        // not appended after the old pages.
        mSwipeRefreshLayout.postDelayed(new Runnable() {
            @Override
            public void run() {
                pageNum = 1;
                luckEvents.clear();
                adapter.notifyDataSetChanged();
                initDatas();
            }
        }, 1000);
    }


    public void initDatas() {
        FormBody.Builder builder = new FormBody.Builder();
        // pageNum and a page size of 5 go as form fields; the reply comes back through okResp,
        // matched by its URL.
        builder.add("pageNum", String.valueOf(pageNum));
        builder.add("pageSize",String.valueOf(5));
        builder.add("order",String.valueOf(1));
        OkHttpUtils.getInstance().postNew(headerActivity, "http://api.example/activity/getAllActivity.json", builder,this);

    }

    private void initRecycler() {

        //  下拉刷新setPullRefreshEnabled    预加载上啦刷新setLoadingMoreEnabled
        curr_reclerview.setPullRefreshEnabled(false);
        curr_reclerview.setLoadingMoreEnabled(true);
        curr_reclerview.setRefreshProgressStyle(22);
        curr_reclerview.setLaodingMoreProgressStyle(27);
        curr_reclerview.setItemAnimator(new DefaultItemAnimator());
        LinearLayoutManager manager = new MyLinearLayoutManager(getActivity());
        curr_reclerview.setLayoutManager(manager);
        // The adapter is made only once; on a later call the existing adapter, which already wraps
        // luckEvents, is just told to redraw.
        if (adapter == null) {
            adapter = new BlogAuthorAdapter(luckEvents, getActivity(), R.layout.item_blog_author);
            curr_reclerview.setAdapter(adapter);

        } else {
            adapter.notifyDataSetChanged();
        }
        curr_reclerview.setLoadingListener(new WReclerView.LoadingListener() {
            @Override
            public void onRefresh() {
            }

            @Override
            public void onLoadMore() {
                // Advances before the request; a failed reply steps it back (okResp).
                pageNum ++;
                initDatas();
            }
        });

        scrolllistener = new RecyclerView.OnScrollListener() {
            @Override
            public void onScrolled(RecyclerView recyclerView, int dx, int dy) {
                // Swipe-to-refresh is allowed only while the top of the first attached child is at
                // or below the list's top edge: a top of 0 enables it, a top of -30 (scrolled up
                // by 30 px) disables it, and an empty list counts as 0.
                int firstChildTop = 0;
                if (recyclerView == null || recyclerView.getChildCount() == 0) {
                    firstChildTop = 0;
                } else {
                    firstChildTop = recyclerView.getChildAt(0).getTop();
                }
                if (firstChildTop >= 0) {
                    mSwipeRefreshLayout.setEnabled(true);
                } else {
                    mSwipeRefreshLayout.setEnabled(false);
                }
            }

            @Override
            public void onScrollStateChanged(RecyclerView recyclerView, int newState) {
                super.onScrollStateChanged(recyclerView, newState);
            }
        };
        curr_reclerview.addOnScrollListener(scrolllistener);

    }


    @Override
    public void onDestroyView() {
        super.onDestroyView();
        // Unbinding nulls curr_reclerview through the generated binder, so the list view must not
        // be touched after this.
        ButterKnife.unbind(this);
    }

    @Override
    public void okResp(BaseResp resp) {

        // Replies are told apart by request URL; any other URL is ignored.
        switch (resp.getUrl()){
            case "http://api.example/activity/getAllActivity.json" :
                // Any reply for this request stops the refresh spinner, whether it succeeded or
                // not.
                mSwipeRefreshLayout.setRefreshing(false);
                if (resp.isSuccess()){
                    if (resp.getData() != null){

                        HeatPageInfo heatPageInfo = JsonUtil.getObj(resp.getData(), HeatPageInfo.class);

                        HeatPageInfo.Pageinfo pageinfo = heatPageInfo.getPageinfo();
                        List<LuckEvent> list = pageinfo.getList(); //没有更多数据了
                        // An empty page turns load-more off and returns before loadMoreComplete,
                        // so nothing is appended; onRefresh turns load-more back on.
                        if (list == null || list.size() ==0 ){
                            curr_reclerview.setLoadingMoreEnabled(false);
                            return;
                        }
                        if (list != null && list.size() != 0) {
                            curr_reclerview.loadMoreComplete();
                            luckEvents.addAll(list);
                            adapter.notifyDataSetChanged();
                        }

                    }else {//没有更多数据了
                        // A success with no data marks the footer as having no more items and
                        // shows a short toast.
                        curr_reclerview.getFootView().setState(WReclerView.LoadingMoreFooter.STATE_NOMORE);
                        Toast.makeText(getActivity(),"\u6ca1\u6709\u66f4\u591a\u6570\u636e\u4e86",Toast.LENGTH_SHORT).show();
                    }
                }else {
                    // The failed page is asked again by the next load-more.
                    if (pageNum > 1) {
                        // Example: a failed page 3 sets pageNum back to 2, so the next load-more
                        // asks for 3 again; page 1 is never lowered.
                        pageNum--;
                    }
                    curr_reclerview.loadMoreComplete();
                }

                break;

        }
    }
}
