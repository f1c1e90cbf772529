/*
 * Shows the user's flower and money totals and a paged list of income entries requested five per
 * page. initDatas posts the current pageNum; okResp updates the totals and appends each page to
 * noteEventList, which the StarAdapter renders. Load-more advances pageNum, while swipe refresh
 * resets it to 1 and clears the list. The cash entry opens the cash page with the flower total
 * from the last successful reply.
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
import android.widget.LinearLayout;
import android.widget.TextView;

import butterknife.Bind;
import butterknife.ButterKnife;
import butterknife.OnClick;

import com.obtevan.poetry.R;
import com.obtevan.poetry.adapter.lover.StarAdapter;
import com.obtevan.poetry.base.BaseResp;
import com.obtevan.poetry.base.HttpListener;
import com.obtevan.poetry.common.util.utils.SPUtils;
import com.obtevan.poetry.domain.SimpleBackPage;
import com.obtevan.poetry.domain.event.NoteEvent;
import com.obtevan.poetry.domain.lover.StatusOperateStar;
import com.obtevan.poetry.ui.SimpleBackActivity;
import com.obtevan.poetry.ui.fragment.HeaderFragment;
import com.obtevan.poetry.ui.fragment.MyLinearLayoutManager;
import com.obtevan.poetry.ui.widget.pullToRefresh.WReclerView;
import com.obtevan.poetry.utils.JsonUtil;
import com.obtevan.poetry.utils.OkHttpUtils;

import java.util.ArrayList;
import java.util.List;

import okhttp3.FormBody;

public class RankStarFragment extends HeaderFragment implements HttpListener, SwipeRefreshLayout.OnRefreshListener {


    @Bind(R.id.rank_flower_num)
    TextView rankFlowerNum;
    @Bind(R.id.rank_money_num)
    TextView rankMoneyNum;
    @Bind(R.id.income_recyclerView)
    WReclerView curr_reclerview;
    @Bind(R.id.income_swipelayout)
    SwipeRefreshLayout swipelayout;
    @Bind(R.id.rank_cash)
    LinearLayout rankCash;

    /**
     * One-based page index; raised before each load-more request and lowered again when that
     * request fails.
     */
    private int pageNum = 1;
    private List<NoteEvent> noteEventList;
    private StarAdapter starAdapter;
    private RecyclerView.OnScrollListener scrolllistener;


    private Long userId;
    /**
     * Starts at 0 so the cash page gets a value before the first reply; replaced by each
     * successful response.
     */
    private Integer flowerNum = 0;

    @Override
    protected View inflaterView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View root = inflater.inflate(R.layout.frag_rank_star, container, false);
        ButterKnife.bind(this, root);
        return root;
    }

    @Override
    protected void setActionBarRes(ActionBarRes headerAction) {
        super.setActionBarRes(headerAction);
        headerAction.showTitle = true;
        headerAction.headerBackIv = true;
        headerAction.headerTitle = "我的收益";
    }

    @Override
    protected void initWidget(View rootView) {
        super.initWidget(rootView);
        userId = (Long) SPUtils.getParam(headerActivity, "userId", 0l);
        noteEventList = new ArrayList<>();
        initRecycler();
        initDatas();
    }

    private void initDatas() {
        FormBody.Builder builder = new FormBody.Builder();
        builder.add("userId", String.valueOf(userId));
        builder.add("pageNum", String.valueOf(pageNum));
        // The page size is fixed at 5 entries per request.
        builder.add("pageSize", String.valueOf(5));
        OkHttpUtils.getInstance().postNew(headerActivity, "http://api.service.example/capital/getIncomeByUserId.json", builder, this);
    }


    private void initRecycler() {

        swipelayout.setOnRefreshListener(this);
        swipelayout.setColorSchemeResources(R.color.colorAccent, R.color._098DE3, R.color._00de34);
        curr_reclerview.setPullRefreshEnabled(false);
        curr_reclerview.setLoadingMoreEnabled(true);
        curr_reclerview.setRefreshProgressStyle(22);
        curr_reclerview.setLaodingMoreProgressStyle(27);
        curr_reclerview.setItemAnimator(new DefaultItemAnimator());
        LinearLayoutManager manager = new MyLinearLayoutManager(this.getActivity());
        curr_reclerview.setLayoutManager(manager);
        starAdapter = new StarAdapter(noteEventList, headerActivity, R.layout.item_list_star);
        curr_reclerview.setAdapter(starAdapter);
        curr_reclerview.setLoadingListener(new WReclerView.LoadingListener() {
            @Override
            public void onRefresh() {
            }

            @Override
            public void onLoadMore() {
                // Incrementing before the request means the reply is for the new page: from
                // pageNum 1, the first load-more asks for page 2.
                pageNum++;
                initDatas();

            }
        });
        scrolllistener = new RecyclerView.OnScrollListener() {
            // Holds the top pixel offset of the first attached child, not an item index.
            int firstVisibleItem;

            @Override
            public void onScrolled(RecyclerView recyclerView, int dx, int dy) {
                firstVisibleItem = (recyclerView == null || recyclerView.getChildCount() == 0) ? 0 : recyclerView.getChildAt(0).getTop();
                // Swipe refresh works only while the first child's top is at or below the edge, so
                // pulling down mid-list scrolls the list instead of refreshing.
                swipelayout.setEnabled(firstVisibleItem >= 0);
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
    public void onDestroyView() {
        super.onDestroyView();
        ButterKnife.unbind(this);
    }

    @Override
    @OnClick(R.id.rank_cash)
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.rank_cash:

                Bundle mBundle = new Bundle();
                // flowerNum is the total from the latest successful income reply, or 0 if none has
                // arrived.
                mBundle.putInt("flowerNum", flowerNum);
                SimpleBackActivity.postShowWith(headerActivity,SimpleBackPage.CASH,mBundle);
                break;
        }
    }

    @Override
    public void onRefresh() {
        // Resetting pageNum and re-enabling load-more undoes an earlier end-of-list state;
        // clearing first keeps page 1 from being appended after old rows.
        pageNum = 1;
        curr_reclerview.setLoadingMoreEnabled(true);
        noteEventList.clear();
        starAdapter.notifyDataSetChanged();
        initDatas();
    }

    @Override
    public void okResp(BaseResp resp) {
        switch (resp.getUrl()) {
            case "http://api.service.example/capital/getIncomeByUserId.json":
                // Stopped before the success check so a failed refresh does not leave the spinner
                // running.
                swipelayout.setRefreshing(false);
                if (resp.isSuccess() && resp.getData() != null) {
                    StatusOperateStar getIncomeByUserId = JsonUtil.getObj(resp.getData(), StatusOperateStar.class);

                    flowerNum = getIncomeByUserId.getFlowerNum();
                    Integer rmb = getIncomeByUserId.getRMB();
                    rankFlowerNum.setText(flowerNum + "朵");
                    rankMoneyNum.setText(rmb + "元");
                    StatusOperateStar.Pageinfo pageinfo = getIncomeByUserId.getPageinfo();
                    List<NoteEvent> list = pageinfo.getList();

                    // An empty page marks the end: load-more turns off, the footer shows the
                    // no-more state, and return skips the append while pageNum keeps the empty
                    // page's number.
                    if (list == null || list.size() == 0) {
                        curr_reclerview.setLoadingMoreEnabled(false);
                        curr_reclerview.getFootView().setState(WReclerView.LoadingMoreFooter.STATE_NOMORE);
                        return;
                    }
                    if (list != null && list.size() != 0) {
                        // Ends the footer's loading state before the rows are added.
                        curr_reclerview.loadMoreComplete();
                        noteEventList.addAll(list);
                        starAdapter.notifyDataSetChanged();
                    }
                } else {
                    // The failed page is asked again by the next load-more.
                    if (pageNum > 1) {
                        pageNum--;
                    }
                    // Also clears the footer's loading state on failure so another load-more can
                    // start.
                    curr_reclerview.loadMoreComplete();
                }
                break;

        }
    }

    @Override
    public void onBackClick() {
        super.onBackClick();
        headerActivity.finish();
    }
}
