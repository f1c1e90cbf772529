/*
 * Shows a paged list of a user's entries, five per page, in a load-more list view without
 * pull-to-refresh. The fragment arguments supply a user id and a type; both go with every request,
 * and the type also sets the adapter's mode. initWidget reads the arguments, sets up the list and
 * asks for page 1. Each load-more raises pageNum and asks again, and okResp appends each page to
 * the list that the adapter holds.
 */
package com.obtevan.poetry.ui.fragment;

import android.os.Bundle;
import android.support.v7.widget.DefaultItemAnimator;
import android.support.v7.widget.LinearLayoutManager;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Toast;

import butterknife.Bind;
import butterknife.ButterKnife;

import com.obtevan.poetry.R;
import com.obtevan.poetry.base.BaseResp;
import com.obtevan.poetry.base.HttpListener;
import com.obtevan.poetry.domain.event.NoteEvent;
import com.obtevan.poetry.domain.event.NotePageInfo;
import com.obtevan.poetry.ui.InfromatAdapter;
import com.obtevan.poetry.ui.widget.pullToRefresh.WReclerView;
import com.obtevan.poetry.utils.JsonUtil;
import com.obtevan.poetry.utils.OkHttpUtils;

import java.util.ArrayList;
import java.util.List;

import okhttp3.FormBody;

public class InfromatFragment extends HeaderFragment implements HttpListener {

    @Bind(R.id.curr_reclerview)
    WReclerView curr_reclerview;

    /**
     * Backing list shared with the adapter; okResp only appends to it.
     */
    private List<NoteEvent> noteEventList;
    private int pageNum = 1;
    private InfromatAdapter myReplyAdapter;
    /**
     * Read from the arguments, and must be a numeric string, because initRecycler passes it to
     * Integer.parseInt.
     */
    private String type;
    private Long userId;

    @Override
    protected View inflaterView(LayoutInflater inflater, ViewGroup container,
                                Bundle savedInstanceState) {
        View rootView = View.inflate(headerActivity, R.layout.infromat_layout,
                null);
        ButterKnife.bind(this, rootView);
        return rootView;
    }

    @Override
    protected void initWidget(View parentView) {
        super.initWidget(parentView);
        //获取数据

        noteEventList = new ArrayList<>();
        Bundle arguments = getArguments();
        if (arguments !=null){
            type = arguments.getString("type");
            // Bundle.getLong gives 0 when the key is absent; with no arguments at all, type and
            // userId stay null.
            userId = arguments.getLong("userId");
        }
        initRecycler();

        initDatas();
    }

    private void initDatas() {
        FormBody.Builder builder = new FormBody.Builder();
        // Every page request repeats userId and type, along with the page number and a page size
        // of 5.
        builder.add("userId",String.valueOf(userId));
        builder.add("type",String.valueOf(type));
        builder.add("pageNum", String.valueOf(pageNum));
        builder.add("pageSize", String.valueOf(5));
        OkHttpUtils.getInstance().postNew(getActivity(), "http://api.example/user/getReplyByUserId.json", builder, this);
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
            // The adapter gets the same noteEventList, so appending to that list and notifying is
            // how new pages appear.
            myReplyAdapter = new InfromatAdapter(noteEventList, headerActivity, R.layout.collect_adapter);
            curr_reclerview.setAdapter(myReplyAdapter);
        myReplyAdapter.setType(Integer.parseInt(type));
        curr_reclerview.setLoadingListener(new WReclerView.LoadingListener() {
            @Override
            public void onRefresh() {
            }

            @Override
            public void onLoadMore() {
                // Advances before the request; a failed reply steps it back (okResp), an empty one
                // leaves it advanced.
                pageNum ++;
                initDatas();
            }
        });
    }

    @Override
    public void okResp(BaseResp resp) {

        // Only replies for this request's URL are handled.
        switch (resp.getUrl()){
            case "http://api.example/user/getReplyByUserId.json":
                if (resp.isSuccess()){

                    // A success whose data is null changes nothing: there is no append and no
                    // footer update.
                    if (resp.getData() != null){

                        NotePageInfo notePageInfo = JsonUtil.getObj(resp.getData(), NotePageInfo.class);

                        NotePageInfo.Pageinfo pageinfo = notePageInfo.getPageinfo();
                        List<NoteEvent> list = pageinfo.getList(); //没有更多数据了
                        // An empty page ends paging: load-more is turned off and the footer shows
                        // no more items, and nothing in this class turns it back on.
                        if (list == null || list.size() ==0 ){
                            curr_reclerview.setLoadingMoreEnabled(false);
                            curr_reclerview.getFootView().setState(WReclerView.LoadingMoreFooter.STATE_NOMORE);
                            return;
                        }
                        if (list != null && list.size() != 0) {
                            curr_reclerview.loadMoreComplete();
                            noteEventList.addAll(list);
                            myReplyAdapter.notifyDataSetChanged();
                        }
                    }

                }else {
                    // The failed page is asked again by the next load-more.
                    if (pageNum > 1) {
                        pageNum--;
                    }
                    curr_reclerview.loadMoreComplete();
                    // After a failure the footer also shows no more items, and the server's
                    // message is shown in a toast. Example: a failed page 2 sets pageNum back to
                    // 1.
                    curr_reclerview.getFootView().setState(WReclerView.LoadingMoreFooter.STATE_NOMORE);
                    Toast.makeText(headerActivity, resp.getMessage(), Toast.LENGTH_SHORT).show();
                }
                break;
        }
    }


    @Override
    public void onDestroyView() {
        super.onDestroyView();
        // Nulls curr_reclerview through the generated binder, so the list view must not be used
        // after this.
        ButterKnife.unbind(this);
    }
}
