/*
 * Shows a paged list of items fetched for the saved user id, loading more at the bottom of a
 * recycler view wrapped in a swipe layout for refresh. initWidget reads the user id, builds the
 * recycler and adapter over noteEventList, and asks for the first page. Load-more and refresh both
 * end in initDatas, which posts userId, type, pageNum and a page size of five; each reply comes
 * back to okResp. okResp appends a page to the shared list, turns load-more off on an empty page,
 * and steps pageNum back on failure. A scroll listener lets the swipe gesture start only while the
 * first row sits at the top.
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
import com.obtevan.poetry.adapter.lover.MyReplyAdapter;
import com.obtevan.poetry.base.BaseResp;
import com.obtevan.poetry.base.HttpListener;
import com.obtevan.poetry.common.util.utils.SPUtils;
import com.obtevan.poetry.domain.event.NoteEvent;
import com.obtevan.poetry.domain.event.NotePageInfo;
import com.obtevan.poetry.ui.fragment.HeaderFragment;
import com.obtevan.poetry.ui.fragment.MyLinearLayoutManager;
import com.obtevan.poetry.ui.widget.pullToRefresh.WReclerView;
import com.obtevan.poetry.utils.JsonUtil;
import com.obtevan.poetry.utils.OkHttpUtils;

import java.util.ArrayList;
import java.util.List;

import okhttp3.FormBody;

public class MyReplyFragment extends HeaderFragment implements HttpListener, SwipeRefreshLayout.OnRefreshListener {
    @Bind(R.id.curr_reclerview)
    WReclerView curr_reclerview;
    @Bind(R.id.swipelayout)
    SwipeRefreshLayout swipelayout;
    /**
     * Taken from SPUtils in initWidget with 0L as the default, and sent as text with every page
     * request.
     */
    private Long userId;
    /**
     * The adapter is given this list itself, so pages are added and cleared in place; replacing it
     * would leave the adapter drawing the old list.
     */
    private List<NoteEvent> noteEventList;
    private MyReplyAdapter myReplyAdapter;
    /**
     * Pages start at 1; load-more increments before requesting, a failed page steps it back and
     * refresh resets to 1, so pageNum names the last page that came (or is being asked for).
     */
    private int pageNum = 1;
    /**
     * Sent as the request's type parameter and passed to the adapter; nothing in this fragment
     * changes it from 1.
     */
    private int type = 1;
    private RecyclerView.OnScrollListener scrolllistener;

    @Override
    protected View inflaterView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.my_reply_fragment, container, false);
        ButterKnife.bind(this, view);
        return view;
    }

    @Override
    protected void setActionBarRes(ActionBarRes actionBarRes) {
        super.setActionBarRes(actionBarRes);
        actionBarRes.showTitle = true;
        actionBarRes.headerBackIv = true;
        actionBarRes.headerTitle = "征集作品";
    }

    @Override
    protected void initWidget(View parentView) {
        super.initWidget(parentView);
        userId = (Long) SPUtils.getParam(headerActivity, "userId", 0L);
        noteEventList = new ArrayList<>();
        // The recycler and adapter are built before the first request so that okResp finds them
        // ready when the reply lands.
        initRecycler();
        initDatas();
    }

    /**
     * Reads pageNum when called, so callers set it first; after pages 1 and 2 have arrived, a
     * load-more sends pageNum 3 with pageSize 5 and asks for the next five items.
     */
    private void initDatas() {
        FormBody.Builder params = new FormBody.Builder();
        params.add("userId", String.valueOf(userId));
        params.add("type", String.valueOf(type));
        params.add("pageNum", String.valueOf(pageNum));
        int pageSize = 5;
        params.add("pageSize", String.valueOf(pageSize));
        OkHttpUtils.getInstance().postNew(headerActivity, "http://api.app.example/user/getReplyByUserId.json", params, this);
    }

    private void initRecycler() {
        swipelayout.setColorSchemeResources(R.color.colorAccent, R.color._098DE3, R.color._00de34);
        swipelayout.setEnabled(true);
        curr_reclerview.setPullRefreshEnabled(false);    //禁止下拉刷新
        curr_reclerview.setLoadingMoreEnabled(true);    //开启加载更多
        curr_reclerview.setRefreshProgressStyle(22);
        curr_reclerview.setLaodingMoreProgressStyle(27);
        curr_reclerview.setItemAnimator(new DefaultItemAnimator());
        LinearLayoutManager layoutManager = new MyLinearLayoutManager(getActivity());
        curr_reclerview.setLayoutManager(layoutManager);
        myReplyAdapter = new MyReplyAdapter(noteEventList, headerActivity, R.layout.item_my_reply_view);
        curr_reclerview.setAdapter(myReplyAdapter);
        myReplyAdapter.setType(type);
        // The list's own pull-to-refresh is off, so its onRefresh stays empty and refresh comes
        // through the swipe layout calling this fragment's onRefresh.
        curr_reclerview.setLoadingListener(new WReclerView.LoadingListener() {
            @Override
            public void onRefresh() {
            }

            @Override
            public void onLoadMore() {
                // The page number is advanced before the request; a failed load steps it back
                // (okResp).
                pageNum++;
                initDatas();
            }
        });
        //recyclerView解决和swiperefreshlayout的滑动冲突
        scrolllistener = new RecyclerView.OnScrollListener() {
            @Override
            public void onScrolled(RecyclerView recyclerView, int dx, int dy) {
                // An empty or missing list counts as 0; otherwise the first attached child's top
                // is read, so top 0 keeps swipe-to-refresh on while top -120, with the row pushed
                // above the edge, turns it off.
                int topRowVerticalPosition = (recyclerView == null || recyclerView
                        .getChildCount() == 0) ? 0 : recyclerView.getChildAt(0)
                        .getTop();
                swipelayout.setEnabled(topRowVerticalPosition >= 0);
            }

            @Override
            public void onScrollStateChanged(RecyclerView recyclerView, int newState) {
                super.onScrollStateChanged(recyclerView, newState);
            }
        };
        curr_reclerview.addOnScrollListener(scrolllistener);
        swipelayout.setOnRefreshListener(this);
    }

    @Override
    public void onRefresh() {
        // Paging restarts and the shared list is emptied before the request, so the reply refills
        // from page 1; load-more is turned back on in case an empty page had disabled it.
        pageNum = 1;
        curr_reclerview.setLoadingMoreEnabled(true);
        noteEventList.clear();
        // The adapter is told at once so it never reads positions of the items just removed.
        myReplyAdapter.notifyDataSetChanged();
        initDatas();
    }


    @Override
    public void okResp(BaseResp resp) {
        // Replies are matched on the request URL; a reply for any other URL is ignored.
        switch (resp.getUrl()) {
            case "http://api.app.example/user/getReplyByUserId.json":
                // Runs for refresh and load-more replies alike, so the spinner stops whichever
                // gesture started the request.
                swipelayout.setRefreshing(false); //消除下拉刷新
                if (resp.isSuccess()) {
                    if (resp.getData() != null) {
                        // A successful reply with null data changes nothing beyond stopping the
                        // spinner.
                        NotePageInfo notePageInfo = JsonUtil.getObj(resp.getData(), NotePageInfo.class);
                        NotePageInfo.Pageinfo pageinfo = notePageInfo.getPageinfo();
                        List<NoteEvent> list = pageinfo.getList();
                        // An empty page turns load-more off and shows the footer's end state
                        // until a refresh turns it back on.
                        if (list == null || list.size() == 0) {
                            curr_reclerview.setLoadingMoreEnabled(false);
                            // 没有更多数据
                            curr_reclerview.getFootView().setState(WReclerView.LoadingMoreFooter.STATE_NOMORE);
                        } else {
                            if (list != null && list.size() != 0) {
                                // The footer is reset before the page's items are appended to the
                                // shared list and the adapter is notified.
                                curr_reclerview.loadMoreComplete();
                                noteEventList.addAll(list);
                                myReplyAdapter.notifyDataSetChanged();
                            }
                        }
                    }
                } else {
                    // On a failed reply the footer also shows its end state, while load-more stays
                    // enabled and asks for the failed page again.
                    if (pageNum > 1) {
                        // A failed page 3 sets pageNum back to 2, so the next load-more asks for 3
                        // again; a failed first page stays at 1.
                        pageNum--;
                    }
                    curr_reclerview.loadMoreComplete();
                    curr_reclerview.getFootView().setState(WReclerView.LoadingMoreFooter.STATE_NOMORE);
                    Toast.makeText(headerActivity, resp.getMessage(), Toast.LENGTH_SHORT).show();
                }
                break;
        }
    }

    @Override
    public void onBackClick() {
        super.onBackClick();
        // After the header's own back handling, the whole hosting activity is finished, not only
        // this fragment.
        headerActivity.finish();
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        // Nulls the bound views; OkHttpUtils hands no later reply to okResp once the activity is
        // destroyed.
        ButterKnife.unbind(this);
    }
}
