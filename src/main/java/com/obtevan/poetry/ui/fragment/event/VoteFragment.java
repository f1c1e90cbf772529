/*
 * Lists the flowers received for one reply, five per page, inside a swipe-refresh layout with
 * load-more at the bottom. initWidget reads replyId from the hosting SimpleBackActivity's bundle,
 * sets up the list and posts the request for page 1. Load-more advances pageNum and posts again,
 * while onRefresh returns to page 1. Every answer lands in okResp, which stops the refresh spinner
 * and appends the page to the list the adapter shows, or on failure shows the server message and
 * steps pageNum back. A scroll listener allows pull-to-refresh only while the first row sits at
 * the top.
 */
package com.obtevan.poetry.ui.fragment.event;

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
import com.obtevan.poetry.adapter.event.SubjectAdapter;
import com.obtevan.poetry.base.BaseResp;
import com.obtevan.poetry.base.HttpListener;
import com.obtevan.poetry.domain.event.StatusSubjectItem;
import com.obtevan.poetry.domain.event.SubjectItem;
import com.obtevan.poetry.ui.SimpleBackActivity;
import com.obtevan.poetry.ui.fragment.HeaderFragment;
import com.obtevan.poetry.ui.fragment.MyLinearLayoutManager;
import com.obtevan.poetry.ui.widget.pullToRefresh.WReclerView;
import com.obtevan.poetry.utils.JsonUtil;
import com.obtevan.poetry.utils.OkHttpUtils;

import java.util.ArrayList;
import java.util.List;

import okhttp3.FormBody;

/**
 * 活动投票
 */
public class VoteFragment extends HeaderFragment
        implements HttpListener,SwipeRefreshLayout.OnRefreshListener {

     @Bind(R.id.sendflower_recyclerView)WReclerView curr_reclerview;
     @Bind(R.id.sendflower_swipelayout)SwipeRefreshLayout swipelayout;
     private SubjectAdapter subjectAdapter;
     /**
      * Created in initData and handed to the adapter; each page is appended here and the adapter
      * is then notified, and onRefresh empties it.
      */
     private List<SubjectItem> subjectItemList;
     /**
      * Stays null unless the host is a SimpleBackActivity with a bundle; Bundle.getInt gives 0
      * when the key is absent.
      */
     private Integer replyId;
     /**
      * 1-based number of the page last requested; advanced by load-more, reset by onRefresh,
      * stepped back after a failed response.
      */
     private int pageNum=1;
     private RecyclerView.OnScrollListener scrolllistener;


    @Override
    protected View inflaterView(LayoutInflater inflater, ViewGroup container, Bundle bundle) {
        View view = inflater.inflate(R.layout.frag_vote, container, false);
        // Binds the annotated fields to this view before it is returned, so the setup in
        // initWidget can use them.
        ButterKnife.bind(this, view);
        return view;
    }

    @Override
    protected void setActionBarRes(ActionBarRes headerAction) {
        super.setActionBarRes(headerAction);
        headerAction.showTitle = true;
        headerAction.headerBackIv = true;
        headerAction.headerTitle = getResources().getString(R.string.vote_page);
    }

    @Override
    protected void initData() {
        super.initData();
        subjectItemList = new ArrayList<>();
    }

    @Override
    protected void initWidget(View parentView) {
        super.initWidget(parentView);
        if (headerActivity instanceof SimpleBackActivity) {
            SimpleBackActivity sAty = (SimpleBackActivity) getActivity();
            Bundle data =sAty.getBundleData();
            if(data != null){
                replyId =data.getInt("replyId");
            }
        }
        // The list and adapter are set up before the first request is posted, so okResp has an
        // adapter to fill.
        initRecycler();
        initDatas();
    }

    /**
     * 按回复 id 分页查看收到的花
     */
    private void initDatas() {
        FormBody.Builder builder = new FormBody.Builder();
        builder.add("replyId", String.valueOf(replyId));
        builder.add("pageNum", String.valueOf(pageNum));
        // Each request asks for five rows, but a page shorter than that is not treated specially;
        // only an empty page ends load-more.
        builder.add("pageSize", String.valueOf(5));
        // The answer comes back through okResp, which matches it by this same URL.
        OkHttpUtils.getInstance().postNew(headerActivity, "http://app.example/flower/getFlowerByReplyId.json", builder, this);
    }
    /**
     * 初始化View
     */
    private void initRecycler() {
        swipelayout.setOnRefreshListener(this);
        swipelayout.setColorSchemeResources(R.color.colorAccent, R.color._098DE3, R.color._00de34);
        // Only the outer swipe layout does pull-to-refresh; the list itself handles load-more at
        // the bottom.
        curr_reclerview.setPullRefreshEnabled(false);
        curr_reclerview.setLoadingMoreEnabled(true);
        curr_reclerview.setRefreshProgressStyle(22);
        curr_reclerview.setLaodingMoreProgressStyle(27);
        curr_reclerview.setItemAnimator(new DefaultItemAnimator());
        LinearLayoutManager manager = new MyLinearLayoutManager(getActivity());
        curr_reclerview.setLayoutManager(manager);
        subjectAdapter = new SubjectAdapter(subjectItemList,headerActivity, R.layout.listview_subject_item);
        curr_reclerview.setAdapter(subjectAdapter);

        curr_reclerview.setLoadingListener(new WReclerView.LoadingListener() {
            @Override
            public void onRefresh() {
            }

            @Override
            public void onLoadMore() {
                // The page number advances before the request is sent; okResp steps it back if the
                // request fails.
                pageNum++;
                initDatas();
            }
        });
        scrolllistener = new RecyclerView.OnScrollListener() {
            @Override
            public void onScrolled(RecyclerView recyclerView, int dx, int dy) {
                int top = recyclerView == null || recyclerView.getChildCount() == 0 ? 0 :
                        recyclerView.getChildAt(0).getTop();
                // Pull-to-refresh is allowed only when the first laid-out row's top is at or below
                // the list's top edge, e.g. a row scrolled up by 40 px gives -40 and disables it,
                // while an empty list gives 0 and enables it.
                swipelayout.setEnabled(top >= 0);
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
    public void onBackClick() {
        super.onBackClick();
        headerActivity.finish();
    }

    /********下拉刷新**********/
    @Override
    public void onRefresh() {
        // The list is cleared before the request goes out, so page 1 fills an empty list instead
        // of being appended after old rows; load-more, off after the last page, is on again.
        pageNum = 1;
        subjectItemList.clear();
        subjectAdapter.notifyDataSetChanged();
        curr_reclerview.loadMoreComplete();
        curr_reclerview.setLoadingMoreEnabled(true);
        initDatas();
    }
    @Override
    public void okResp(BaseResp baseResp) {
        switch (baseResp.getUrl()) {
            case "http://app.example/flower/getFlowerByReplyId.json": //查询获得的红花
                // The spinner is stopped for every answer to this URL, whether it succeeded or
                // not.
                swipelayout.setRefreshing(false);
                if (baseResp.isSuccess()) {
                    if(baseResp.getData() !=null){
                        StatusSubjectItem statusSubjectItem = JsonUtil.getObj(baseResp.getData(),StatusSubjectItem.class);
                        // Rows sit under pageInfo.list in the parsed response.
                        StatusSubjectItem.PageInfo pageinfo = statusSubjectItem.getPageInfo();
                        List<SubjectItem> list =pageinfo.getList();
                        // An empty or missing page switches load-more off until onRefresh switches
                        // it back on.
                        if(list == null || list.size() == 0){
                            curr_reclerview.setLoadingMoreEnabled(false);
                            break;
                        }else if(list != null && list.size() != 0){
                            curr_reclerview.loadMoreComplete();
                        }
                        // Appended after the rows already shown, e.g. page 2's five rows become
                        // rows 6 to 10.
                        subjectItemList.addAll(list);
                        subjectAdapter.notifyDataSetChanged();
                    }
                } else {
                    Toast.makeText(getActivity(), baseResp.getMessage(), Toast.LENGTH_SHORT).show();
                    // The failed page is asked again by the next load-more.
                    if (pageNum > 1) {
                        // A failed page 3 leaves pageNum at 2, and the next load-more raises it to
                        // 3 again; page 1 is never stepped below 1.
                        pageNum--;
                    }
                    curr_reclerview.loadMoreComplete();
                }
                break;
        }
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        // Clears the bound fields through the view binder once the view is destroyed.
        ButterKnife.unbind(this);
    }
}
