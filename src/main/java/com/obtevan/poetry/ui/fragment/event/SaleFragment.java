/*
 * Shows one activity's replies as a paged list, ordered as latest or hottest depending on the
 * "type" argument. initWidget reads the arguments and the stored user id, builds the list and
 * adapter, and posts the first page request. Load-more raises pageNum and posts again, and okResp
 * appends each returned page to noteEventList, the list the adapter was built from. Tapping an
 * item stops its audio and opens a detail page for a result; onActivityResult copies changed
 * counts back onto the tapped item and redraws its row. onRefreshData resets to page 1 and
 * reloads.
 */
package com.obtevan.poetry.ui.fragment.event;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.support.v7.widget.DefaultItemAnimator;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Toast;

import butterknife.Bind;
import butterknife.ButterKnife;

import com.obtevan.poetry.R;
import com.obtevan.poetry.adapter.event.GoodsAdapter;
import com.obtevan.poetry.base.BaseResp;
import com.obtevan.poetry.base.HttpListener;
import com.obtevan.poetry.common.util.utils.SPUtils;
import com.obtevan.poetry.domain.SimpleBackPage;
import com.obtevan.poetry.domain.event.AudioContentInfo;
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

/**
 * 诗友会活动内页 最新最热
 */
public class SaleFragment extends HeaderFragment implements HttpListener{
    /**
     * Filled by the ButterKnife binder when inflaterView binds the layout, and set back to null in
     * onDestroyView.
     */
    @Bind(R.id.curr_reclerview)
    WReclerView curr_reclerview;
    private GoodsAdapter goodsAdapter;
    private List<NoteEvent> noteEventList;
    public List<AudioContentInfo> playerList;
    /**
     * The item from the last tap, which onActivityResult updates in place.
     */
    private NoteEvent event;
    private Long userId;
    /**
     * List index of the last tap, used to pick the row to redraw after the detail page returns.
     */
    private int positionNow;

    private String typeString;
    private String activityId;

    private int type;//传递最新，最热的标识；

    private int mSkuIndex = -1;

    /**
     * Page asked for by the next request: starts at 1, raised by load-more, reset by
     * onRefreshData, lowered after a failed request.
     */
    private int pageNum=1;

    @Override
    protected View inflaterView(LayoutInflater inflater, ViewGroup container,
                                final Bundle savedInstanceState) {
        View v = View.inflate(headerActivity, R.layout.frag_goods, null);
        ButterKnife.bind(this, v);
        return v;
    }

    @Override
    protected void initWidget(View root) {
        super.initWidget(root);
        // Falls back to 0 when no user id is stored; the value is sent with every page request.
        userId = (Long) SPUtils.getParam(headerActivity, "userId", (long)0);
        playerList = new ArrayList<AudioContentInfo>();
        noteEventList = new ArrayList<NoteEvent>();
        Bundle arguments = getArguments();
        if(arguments!=null){
            typeString=arguments.getString("type");
            activityId=arguments.getString("activityId");
        }
        // Maps the label to the request type, e.g. "最热" gives 1; any other or missing label leaves
        // the field default of 0.
        if("最新".equals(typeString)){
            type=0;//根据点击的最新、最热，请求时传递不同的type
        }else if("最热".equals(typeString)){
            type=1;
        }
        // The list setup and the first request happen only when the host is a SimpleBackActivity.
        if (headerActivity instanceof SimpleBackActivity) {
            initRecycler();// 初始化列表
            initDatas();// 请求数据
        }
    }

    /**
     * 停止播放音频
     */
    public void stopAllAudio() {
        // Relies on goodsAdapter, which exists only after initRecycler has run.
        goodsAdapter.stopAllAudio();
    }

    public void onRefreshData() {
        // The lists are cleared before asking for page 1, so the response replaces the old items
        // instead of being appended after them; load-more, off after the last page, is on again.
        pageNum=1;
        playerList.clear();
        noteEventList.clear();
        goodsAdapter.notifyDataSetChanged();
        curr_reclerview.loadMoreComplete();
        curr_reclerview.setLoadingMoreEnabled(true);
        initDatas();
    }

    /**
     * 服务器获取数据
     */
    private void initDatas() {
        // Each request sends the current pageNum with a fixed size of 5, e.g. page 3 after two
        // load-mores. A null activityId is sent as the text "null".
        FormBody.Builder builder = new FormBody.Builder();
        builder.add( "pageNum", String.valueOf(pageNum));
        builder.add( "pageSize", String.valueOf(5));
        builder.add("activityId",String.valueOf(activityId));
        builder.add("type",String.valueOf(type));
        builder.add("userId",String.valueOf(userId));
        OkHttpUtils.getInstance().postNew(this.getActivity(), "http://api.example/reply/getAllReplyByActivityId.json", builder,this);
    }



    /**
     * 初始化列表
     */
    private void initRecycler() {
        // The pull gesture is off and onRefresh does nothing; refreshing goes through
        // onRefreshData instead.
        curr_reclerview.setPullRefreshEnabled(false);
        curr_reclerview.setLoadingMoreEnabled(true);
        curr_reclerview.setRefreshProgressStyle(22);// 设置下拉刷新样式
        curr_reclerview.setLaodingMoreProgressStyle(27);// 设置底部加载样式
        curr_reclerview.setItemAnimator(new DefaultItemAnimator());
        MyLinearLayoutManager mgr = new MyLinearLayoutManager(getActivity());
        curr_reclerview.setLayoutManager(mgr);
        // The adapter is built from noteEventList, which this fragment later clears and fills
        // before notifying the adapter.
        goodsAdapter = new GoodsAdapter(noteEventList,getActivity(),R.layout.item_sale_new_hot);// 将数据源传递到adapter
        curr_reclerview.setAdapter(goodsAdapter);
        // 设置点击事件
        goodsAdapter.setOnItemClickListener(new GoodsAdapter.OnRecyclerViewItemClickListener() {
            @Override
            public void onItemClick(View view, String data,int position) {
                NoteEvent noteEvent = noteEventList.get(position);
                // The click goes ahead only when the id string from the adapter matches the item
                // at that position; a non-numeric string makes parseInt throw.
                if(noteEvent.getId() == Integer.parseInt(data)){
                    positionNow=position;
                    event = noteEventList.get(position);
                    // 停止播放音频
                    if(event.getAudioPlayer()!=null && event.getAudioPlayer().isPlaying()){
                        event.getAudioPlayer().stop();
                    }
                    // Resets the audio fields so the event passed to the detail page has no
                    // player, play state 0 and zero read time.
                    event.setAudioPlayer(null);
                    event.setPlayState(0);
                    event.setHadReadTimeLength(0L);
                    Bundle bundle=new Bundle();
                    bundle.putSerializable("noteEvent",event);
                    bundle.putString("type","2");
                    // Request code 33 is what onActivityResult checks to recognise this detail
                    // page's result.
                    SimpleBackActivity.postShowForResult(SaleFragment.this,33, SimpleBackPage.EVENT_SIGN,bundle);
                }
            }
        });
        // Tells the adapter whether it is showing the latest (0) or hottest (1) list.
        goodsAdapter.setType(type);

        curr_reclerview.setLoadingListener(new WReclerView.LoadingListener() {
            @Override
            public void onRefresh() {
            }

            @Override
            public void onLoadMore() {
                // The page number is raised before the request; if the request fails, okResp
                // lowers it so the same page is tried again.
                pageNum++;
                initDatas();
            }
        });
    }


    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Expects the result intent to hold a bundle named "info" containing the updated
        // "noteEvent".
        if(requestCode==33&&resultCode==Activity.RESULT_OK){
            NoteEvent noteEvent=(NoteEvent) data.getBundleExtra("info").getSerializable("noteEvent");
            if (noteEvent != null) {
                Integer flowerManNum = noteEvent.getFlowerManNum();
                Integer sendFlowerNum = noteEvent.getSendFlowerNum();
                Integer flowerNum = noteEvent.getFlowerNum();
                Integer praiseNum = noteEvent.getPraiseNum();
                boolean isPraise = noteEvent.getIsPraise();
                Integer commentNum = noteEvent.getCommentNum();
                List<String> headList = noteEvent.getHeadList();
                // Fields are copied only when the sent-flower, praise or comment count differs
                // from the stored item. A change in the other fields alone leaves the row as it
                // is.
                if(!event.getSendFlowerNum().equals(sendFlowerNum)||!event.getPraiseNum().equals(praiseNum)||!event.getCommentNum().equals(commentNum)){
                    event.setIsPraise(isPraise);
                    event.setPraiseNum(praiseNum);
                    event.setSendFlowerNum(sendFlowerNum);
                    event.setFlowerNum(flowerNum);
                    event.setFlowerManNum(flowerManNum);
                    event.setCommentNum(commentNum);
                    event.setHeadList(headList);
                    // 更新点赞数据 刷新视图
                    goodsAdapter.notifyItemChanged(positionNow + 1);
                }
            }
        }
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        // Runs the view binder's unbind, which sets curr_reclerview to null after the view is
        // gone.
        ButterKnife.unbind(this);
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
    }

    @Override
    public void okResp(BaseResp t) {
        // Only the reply-list URL is handled; responses for any other URL are ignored.
        switch (t.getUrl()) {
            case "http://api.example/reply/getAllReplyByActivityId.json":
                if (t.isSuccess()) {
                    if(t.getData()!=null){
                        // The response data is parsed into a NotePageInfo, and its page info holds
                        // this page's list of replies.
                        NotePageInfo notePageInfo = JsonUtil.getObj(t.getData(), NotePageInfo.class);
                        NotePageInfo.Pageinfo pageinfo = notePageInfo.getPageinfo();
                        List<NoteEvent> list = pageinfo.getList();// 把全部说说取出来
                        // An empty page turns off load-more and returns early, so no further pages
                        // are requested until onRefreshData.
                        if (list == null||list.size()==0) {
                            curr_reclerview.setLoadingMoreEnabled(false);
                            return;
                        }
                        if(list==null||list.size()==0){
                        }else{
                            curr_reclerview.loadMoreComplete();
                            // Appending rather than replacing keeps earlier pages above the new
                            // one; onRefreshData clears the list first when starting again from
                            // page 1.
                            noteEventList.addAll(list);
                            goodsAdapter.notifyDataSetChanged();
                        }
                    }else {
                        Toast.makeText(getActivity(),"没有更多投稿了",Toast.LENGTH_SHORT).show();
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
