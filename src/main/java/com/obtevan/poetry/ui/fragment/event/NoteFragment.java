/*
 * Shows a paged list of replies for one activity in a load-more list, and keeps each row in step
 * with the detail page it opens. initWidget reads the sort type and activity id from the
 * arguments, builds the list and adapter, and requests page 1. Each load-more raises pageNum and
 * requests again, and okResp appends the returned page or turns load-more off when a page comes
 * back empty. Tapping a row opens the sign page for a result, and onActivityResult copies changed
 * counts back into that row. pageNum, noteEventList and the tapped event are shared across these
 * callbacks.
 */
package com.obtevan.poetry.ui.fragment.event;

import android.content.Intent;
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
import com.obtevan.poetry.adapter.NoteAdapter;
import com.obtevan.poetry.base.BaseResp;
import com.obtevan.poetry.base.HttpListener;
import com.obtevan.poetry.common.util.utils.SPUtils;
import com.obtevan.poetry.domain.SimpleBackPage;
import com.obtevan.poetry.domain.event.NoteEvent;
import com.obtevan.poetry.domain.event.NotePageInfo;
import com.obtevan.poetry.ui.SimpleBackActivity;
import com.obtevan.poetry.ui.fragment.HeaderFragment;
import com.obtevan.poetry.ui.fragment.MyLinearLayoutManager;
import com.obtevan.poetry.ui.widget.pullToRefresh.WReclerView;
import com.obtevan.poetry.utils.JsonUtil;
import com.obtevan.poetry.utils.OkHttpUtils;

import java.util.ArrayList;
import java.util.List;

import okhttp3.FormBody;

public class NoteFragment extends HeaderFragment implements HttpListener {

    private NoteAdapter noteAdapter;
    /**
     * Backing list handed to the adapter in initRecycler; later pages are appended to this same
     * instance, so a refresh clears it rather than replacing it.
     */
    private List<NoteEvent> noteEventList;
    private NoteEvent notice = null;
    /**
     * One-based page index sent with each request; onLoadMore raises it, a failed later page
     * lowers it again, and onRefreshData resets it to 1.
     */
    private int pageNum = 1;
    private int positionNow;
    /**
     * Row opened from the list; it is the same object held in noteEventList, so the setters called
     * on it in onActivityResult change the list entry itself.
     */
    private NoteEvent event;
    @Bind(R.id.curr_reclerview)
    com.obtevan.poetry.ui.widget.pullToRefresh.WReclerView curr_reclerview;
    private String activityId;
    private Long userId;
    /**
     * Either 0 or 1, derived from typeString in initWidget and sent both with the request and to
     * the adapter.
     */
    private int type;
    private String typeString;

    @Override
    protected View inflaterView(LayoutInflater inflater, ViewGroup container, Bundle bundle) {
        View root = View.inflate(headerActivity, R.layout.frag_notice, null);
        ButterKnife.bind(this, root);
        return root;
    }

    @Override
    protected void initWidget(View parentView) {
        super.initWidget(parentView);
        // Logged-in user id from preferences, or 0 when none is stored.
        userId = (Long) SPUtils.getParam(headerActivity, "userId", 0L);
        noteEventList = new ArrayList<>();
        Bundle bundle = getArguments();
        if (bundle!=null) {
            typeString = bundle.getString("type");
            activityId = bundle.getString("activityId");
        }
        // Any other or missing type string leaves type at its default of 0, the same as 最新.
        if ("最新".equals(typeString)) type = 0; else if ("最热".equals(typeString)) type = 1;

        // The list and the first request are set up only when the host is a SimpleBackActivity;
        // onRefreshData uses noteAdapter and so needs this setup to have run.
        if (headerActivity instanceof SimpleBackActivity) {
            initRecycler();
            initDatas();
        }

    }

    /**
     * Restarts from page 1: it clears the rows, ends any pending load-more and re-enables
     * load-more, which an empty last page may have turned off, then fetches again.
     */
    public void onRefreshData() {
        pageNum = 1;
        noteEventList.clear();
        noteAdapter.notifyDataSetChanged();
        curr_reclerview.loadMoreComplete();
        curr_reclerview.setLoadingMoreEnabled(true);
        initDatas();
    }
    /**
     * Posts one page request with five items per page; the reply comes back to okResp through this
     * fragment as the listener and is recognised by its URL.
     */
    private void initDatas() {
        FormBody.Builder builder = new FormBody.Builder();
        builder.add("pageNum", String.valueOf(pageNum));
        builder.add("pageSize", String.valueOf(5));
        builder.add("activityId",String.valueOf(activityId));
        builder.add("type", String.valueOf(type));
        builder.add("userId", String.valueOf(userId));
        OkHttpUtils.getInstance().postNew(getActivity(), "http://api.example/reply/getAllReplyByActivityId.json", builder, this);
    }
    private void initRecycler() {

        //禁用下拉刷新功能
        curr_reclerview.setPullRefreshEnabled(false);
        //启用上拉加载功能
        curr_reclerview.setLoadingMoreEnabled(true);

        //下拉刷新的样式
        curr_reclerview.setRefreshProgressStyle(22);

        //上拉加载的样式
        curr_reclerview.setLaodingMoreProgressStyle(27);

        curr_reclerview.setItemAnimator(new DefaultItemAnimator());
        final LinearLayoutManager manager = new MyLinearLayoutManager(getActivity());
        curr_reclerview.setLayoutManager(manager);
        noteAdapter = new NoteAdapter(noteEventList, getActivity(), R.layout.item_note_new);
        curr_reclerview.setAdapter(noteAdapter);
        noteAdapter.setOnItemClickListener(new NoteAdapter.OnRecyclerViewItemClickListener() {
            @Override
            public void onItemClick(View view, String data, int position) {
                // Acts only when the clicked row's id matches the id the adapter passed as text;
                // Integer.parseInt throws if that text is not a number.
                if (noteEventList.get(position).getId() == (Integer.parseInt(data))) {
                    positionNow = position;
                    event = noteEventList.get(position);
                    Bundle bundle = new Bundle();
                    bundle.putSerializable("noteEvent", event);
                    bundle.putString("type", "1");
                    // Request code 22 is the one onActivityResult checks for.
                    SimpleBackActivity.postShowForResult(NoteFragment.this, 22, SimpleBackPage.EVENT_SIGN, bundle);

                }
            }
        });
        noteAdapter.setType(type);

        curr_reclerview.setLoadingListener(new WReclerView.LoadingListener() {
            @Override
            public void onRefresh() {
            }

            @Override
            public void onLoadMore() {
                // The page is advanced before the request is sent.
                pageNum++;
                initDatas();
            }
        });

    }

    //接收返回数据，比较并更新数据
    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if (requestCode == 22 && headerActivity.RESULT_OK == resultCode) {
            // Reads the updated entry from the info bundle of the result intent.
            NoteEvent noteEvent = (NoteEvent) data.getBundleExtra("info").getSerializable("noteEvent");

            if (noteEvent != null) {
                Integer flowerManNum = noteEvent.getFlowerManNum();
                Integer flowerNum = noteEvent.getFlowerNum();
                Integer sendFlowerNum = noteEvent.getSendFlowerNum();
                Integer praiseNum = noteEvent.getPraiseNum();
                boolean isPraise = noteEvent.getIsPraise();
                Integer commentNum = noteEvent.getCommentNum();
                List<String> headList = noteEvent.getHeadList();

                // The copy is triggered only by a change in sent flowers, praises or comments; if
                // only isPraise or the head list differ, the row is left as it is.
                if (!event.getSendFlowerNum().equals(sendFlowerNum) || !event.getPraiseNum().equals(praiseNum)
                        || !event.getCommentNum().equals(commentNum)) {

                    event.setIsPraise(isPraise);
                    event.setPraiseNum(praiseNum);
                    event.setSendFlowerNum(sendFlowerNum);
                    event.setFlowerNum(flowerNum);
                    event.setFlowerManNum(flowerManNum);
                    event.setCommentNum(commentNum);
                    event.setHeadList(headList);

                    //刷新字段
                    noteAdapter.notifyItemChanged(positionNow + 1);
                }
            }

        }

    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        // Releases the bound list view field once the view is destroyed.
        ButterKnife.unbind(this);
    }
    @Override
    public void okResp(BaseResp baseResp) {
        List<NoteEvent> list;
        switch (baseResp.getUrl()) {
            case "http://api.example/reply/getAllReplyByActivityId.json":
                if (baseResp.isSuccess()) {
                    // A null data field is treated as no more results, and only a toast is shown.
                    if (baseResp.getData()==null) {
                        Toast.makeText(getActivity(), "没有更多投稿了", Toast.LENGTH_SHORT).show();
                    }else {
                        NotePageInfo notePageInfo = JsonUtil.getObj(baseResp.getData(), NotePageInfo.class);
                        NotePageInfo.Pageinfo pageinfo = notePageInfo.getPageinfo();
                        list = pageinfo.getList();
                        if (list != null && list.size() != 0 || list == null || list.size() == 0) {
                            // An absent or empty page means the end has been reached, so load-more
                            // is switched off; otherwise the spinner is stopped and the rows are
                            // appended.
                            if (list == null || list.size() == 0) {

                                curr_reclerview.setLoadingMoreEnabled(false);

                            } else {
                                curr_reclerview.loadMoreComplete();
                                noteEventList.addAll(list);
                                noteAdapter.notifyDataSetChanged();
                            }

                        }
                    }

                } else {
                    // The failed page is asked again by the next load-more.
                    if (pageNum > 1) {
                        pageNum--;
                    }
                    curr_reclerview.loadMoreComplete();
                }
                break;

        }
    }
}
