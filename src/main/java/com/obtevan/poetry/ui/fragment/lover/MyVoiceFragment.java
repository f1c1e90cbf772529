/*
 * Shows the current user's replies of type 2, loaded from the server in pages of five. initWidget
 * reads the stored userId, creates the lists, sets up both widgets and then asks for page 1.
 * Load-more raises pageNum and asks for the next page, while a swipe refresh resets to page 1 and
 * clears the list first. Each response reaches okResp, which appends the page to noteEventList,
 * the list the adapter was built over, and redraws.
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
import com.obtevan.poetry.domain.event.AudioContentInfo;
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

/**
 * description ：我的声音-fragment
 */
public class MyVoiceFragment extends HeaderFragment implements HttpListener, SwipeRefreshLayout.OnRefreshListener {
    /**
     * This field and swipelayout are set by the generated binder in inflaterView and set back to
     * null by ButterKnife.unbind in onDestroyView.
     */
    @Bind(R.id.curr_reclerview)
    WReclerView curr_reclerview;//列表控件
    @Bind(R.id.swipelayout)
    SwipeRefreshLayout swipelayout;//下拉刷新控件

    private MyReplyAdapter myReplyAdapter;//适配器
    public List<AudioContentInfo> playerList;//装载音频集合

    private List<NoteEvent> noteEventList;//回帖集合
    private RecyclerView.OnScrollListener scrolllistener;

    /**
     * Read in initWidget from stored preferences with 0L as the default, and sent as text with
     * every request.
     */
    private Long userId;

    /**
     * Starts at 1 and never drops below 1, because okResp only decrements it while it is above 1
     * and onRefresh resets it.
     */
    private int pageNum = 1;//页码
    /**
     * Sent as the type parameter of each request and handed to the adapter, so both use the same
     * value.
     */
    private int type = 2;//回复类型

    @Override
    protected View inflaterView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View v = inflater.inflate(R.layout.my_voice_fragment, container, false);
        ButterKnife.bind(this, v);
        return v;
    }

    @Override
    protected void setActionBarRes(ActionBarRes headerAction) {
        super.setActionBarRes(headerAction);
        headerAction.showTitle = true;
        headerAction.headerBackIv = true;
        headerAction.headerTitle = "声音作品";
    }

    @Override
    protected void initWidget(View parentView) {
        super.initWidget(parentView);
        userId = (Long) SPUtils.getParam(headerActivity, "userId", 0L);

        playerList = new ArrayList<>();
        noteEventList = new ArrayList<>();
        initRecycler();
        initDatas();
    }

    /**
     * Posts the current pageNum with a fixed page size of 5; after two load-mores pageNum is 3, so
     * the third page of five is asked for.
     */
    private void initDatas() {
        FormBody.Builder builder = new FormBody.Builder();
        builder.add("userId", String.valueOf(userId));
        builder.add("type", String.valueOf(type));
        builder.add("pageNum", String.valueOf(pageNum));
        builder.add("pageSize", String.valueOf(5));
        // The result is handed to okResp through this listener, where it is matched by this same
        // URL.
        OkHttpUtils.getInstance().postNew(headerActivity, "http://app-server.example/user/getReplyByUserId.json", builder, this);

    }

    /**
     * 初始化下拉刷新控件和列表控件属性
     */
    private void initRecycler() {
        //设置进度动画的颜色
        swipelayout.setColorSchemeResources(R.color.colorAccent, R.color._098DE3, R.color._00de34);
        swipelayout.setEnabled(true);
        //上啦加载更多
        curr_reclerview.setPullRefreshEnabled(false);//关闭WRecylerView下拉
        curr_reclerview.setLoadingMoreEnabled(true);//上拉有用
        //设置刷新样式
        curr_reclerview.setRefreshProgressStyle(22);//下拉刷新样式
        curr_reclerview.setLaodingMoreProgressStyle(27);//上拉刷新样式

        //设置item动画
        curr_reclerview.setItemAnimator(new DefaultItemAnimator());
        //设置布局管理器
        LinearLayoutManager mLayoutManager = new MyLinearLayoutManager(getActivity());
        curr_reclerview.setLayoutManager(mLayoutManager);

        //设置适配器
        myReplyAdapter = new MyReplyAdapter(noteEventList, headerActivity, R.layout.item_my_reply_view);

        curr_reclerview.setAdapter(myReplyAdapter);

        myReplyAdapter.setType(type);

        curr_reclerview.setLoadingListener(new WReclerView.LoadingListener() {
            @Override
            public void onRefresh() {

            }

            @Override
            public void onLoadMore() {
                // The page is advanced before the request; a failed request steps it back (okResp).
                pageNum += 1;
                initDatas();
            }
        });
        scrolllistener = new RecyclerView.OnScrollListener() {
            @Override
            public void onScrolled(RecyclerView recyclerView, int dx, int dy) {
                //判断 当列表滚动到可以完全看到第一个子条目时设置可以刷新
                int top = (recyclerView == null || recyclerView.getChildCount() == 0) ? 0 : recyclerView.getChildAt(0).getTop();
                //子条目view的顶部距离父控件的距离 若为0或正数表示滚动到顶部 滚动到顶部，可以下拉，否则不可以下拉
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
    public void onRefresh() {
        pageNum = 1;
        // Load-more is turned back on because an earlier empty page may have turned it off.
        curr_reclerview.setLoadingMoreEnabled(true);
        // The old items are cleared before page 1 is asked for, so the new first page is not
        // appended after them.
        noteEventList.clear();
        myReplyAdapter.notifyDataSetChanged();
        initDatas();
    }

    /**
     * 处理回帖数据请求结果
     *
     * @param baseResp 请求结果
     */
    @Override
    public void okResp(BaseResp baseResp) {
        switch (baseResp.getUrl()) {
            case "http://app-server.example/user/getReplyByUserId.json"://获取回帖数据集合
                swipelayout.setRefreshing(false);
                if (baseResp.isSuccess()) {
                    // With null data nothing changes: the list, the page number and the footer
                    // stay as they were.
                    if (baseResp.getData() != null) {
                        NotePageInfo notePageInfo = JsonUtil.getObj(baseResp.getData(), NotePageInfo.class);
                        NotePageInfo.Pageinfo pageinfo = notePageInfo.getPageinfo();
                        List<NoteEvent> list = pageinfo.getList();// 下级分页！
                        // An empty page turns off load-more until onRefresh turns it back on.
                        if (list == null || list.size() == 0) {// 没有更多内容
                            curr_reclerview.setLoadingMoreEnabled(false);//关闭上拉加载
                            curr_reclerview.getFootView().setState(WReclerView.LoadingMoreFooter.STATE_NOMORE);
                            ///没有内容，结束
                            return;
                        }
                        if (list != null && list.size() != 0) {
                            // Marks the pending load-more as finished; then the page is appended
                            // after the earlier ones and the adapter is redrawn.
                            curr_reclerview.loadMoreComplete();
                            noteEventList.addAll(list);
                            myReplyAdapter.notifyDataSetChanged();
                        }
                    }
                } else {
                    // The failed page is asked again by the next load-more.
                    if (pageNum > 1) {
                        // Example: a load-more raised pageNum from 2 to 3 and failed, so it falls
                        // back to 2; a failed first page keeps 1.
                        pageNum--;
                    }
                    curr_reclerview.loadMoreComplete();
                    curr_reclerview.getFootView().setState(WReclerView.LoadingMoreFooter.STATE_NOMORE);
                    Toast.makeText(headerActivity, baseResp.getMessage(), Toast.LENGTH_SHORT).show();
                }

                break;
        }
    }

    @Override
    public void onPause() {
        super.onPause();
        // Runs on every pause, so audio started from the list is halted when the screen is left.
        myReplyAdapter.stopAllAudio();
    }

    @Override
    public void onBackClick() {
        super.onBackClick();
        headerActivity.finish();
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        // Runs the binder's unbind, which nulls both view fields; nothing here may touch them
        // after this.
        ButterKnife.unbind(this);
    }
}
