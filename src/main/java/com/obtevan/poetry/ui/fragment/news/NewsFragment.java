/*
 * Shows a paged list of news items and loads five items per request, either by time or by
 * recommendation as the "type" argument selects. It reloads from page one on a refresh from an
 * outer SwipeRefreshLayout or on a successful login event. getTopNews posts the request with this
 * fragment as listener, okResp routes both answers to recomResp, and recomResp appends to
 * newsList, which the adapter shares. Tapping an item resets its audio state, copies it into a
 * NoteEvent and opens a detail page for a result; onActivityResult copies the changed counters
 * back into that same item. setRefresh must be called before any refresh, scroll or response,
 * since all three use mSwipeRefreshLayout.
 */
package com.obtevan.poetry.ui.fragment.news;

import android.content.Intent;
import android.os.Bundle;
import android.support.v4.widget.SwipeRefreshLayout;
import android.support.v7.widget.DefaultItemAnimator;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Toast;

import com.obtevan.poetry.R;
import com.obtevan.poetry.adapter.news.NewsAdapter;
import com.obtevan.poetry.base.BaseResp;
import com.obtevan.poetry.base.HttpListener;
import com.obtevan.poetry.common.util.utils.SPUtils;
import com.obtevan.poetry.domain.SimpleBackPage;
import com.obtevan.poetry.domain.event.NoteEvent;
import com.obtevan.poetry.domain.news.News;
import com.obtevan.poetry.event.EventLogin;
import com.obtevan.poetry.ui.SimpleBackActivity;
import com.obtevan.poetry.ui.fragment.HeaderFragment;
import com.obtevan.poetry.ui.fragment.MyLinearLayoutManager;
import com.obtevan.poetry.ui.widget.pullToRefresh.WReclerView;
import com.obtevan.poetry.utils.JsonUtil;
import com.obtevan.poetry.utils.OkHttpUtils;

import de.greenrobot.event.EventBus;

import java.util.ArrayList;
import java.util.List;

import okhttp3.FormBody;

import org.kymjs.kjframe.ui.BindView;

public class NewsFragment extends HeaderFragment implements HttpListener {

    /**
     * Found in the inflated layout by the annotation's view id; it drives load-more at the bottom
     * of the list.
     */
    @BindView(id = R.id.curr_reclerview)
    private WReclerView curr_reclerview;
    /**
     * Shared with newsAdapter by reference, so it is changed in place and never replaced, and the
     * adapter is notified after each change.
     */
    private List<News.Newpageinfo.NewData> newsList;
    /**
     * Page number of the latest request, starting at 1. Load-more increments it, a failed later
     * page decrements it, and refresh or login resets it to 1.
     */
    private int pageNum = 1;
    private NewsAdapter newsAdapter;
    /**
     * Selects the endpoint in getTopNews: 0 requests by time and 1 requests recommended items. It
     * stays 0 if the argument matches neither label.
     */
    private int type;
    private SwipeRefreshLayout mSwipeRefreshLayout;
    private String typeString;
    private RecyclerView.OnScrollListener scrolllistener;
    /**
     * The item last tapped, with its list index in initposition; onActivityResult writes the
     * returned counts into this object.
     */
    private News.Newpageinfo.NewData newData;
    /**
     * Read from preferences on every request, so after a login it holds the newly stored id.
     */
    private Long userId;
    private int initposition;


    @Override
    protected View inflaterView(LayoutInflater inflater, ViewGroup container, Bundle bundle) {

        View view = View.inflate(headerActivity, R.layout.news_layout, null);

        return view;
    }

    @Override
    protected void initData() {
        super.initData();
        // The adapter built in initListView wraps this same instance. The registration is undone
        // in onDestroy and lets onEventMainThread receive login events.
        newsList = new ArrayList<News.Newpageinfo.NewData>();
        EventBus.getDefault().register(this);

    }

    /**
     * 设置刷新
     */

    public void setRefresh(SwipeRefreshLayout mSwipeRefreshLayout) {
        this.mSwipeRefreshLayout = mSwipeRefreshLayout;
    }

    /**
     * After a one-second delay it restarts from page one. It clears the list, notifies the adapter
     * and re-enables load-more, which an empty page may have switched off. The spinner is stopped
     * later in recomResp.
     */
    public void onRefresh() {
        mSwipeRefreshLayout.postDelayed(new Runnable() {
            @Override
            public void run() {
                pageNum = 1;

                newsList.clear();
                newsAdapter.notifyDataSetChanged();
                curr_reclerview.setLoadingMoreEnabled(true);
                getTopNews(pageNum);

            }
        }, 1000);
    }


    @Override
    protected void initWidget(View parentView) {
        super.initWidget(parentView);
        Bundle bundle = getArguments();
        if (bundle != null) {
            // The argument text picks the ordering: the first label sets type 0 and the second
            // sets type 1.
            typeString = bundle.getString("type");
        }
        if (typeString.equals("最新")) {
            type = 0;
        } else if (typeString.equals("热度")) {
            type = 1;
        }


        // The adapter must exist before the first request, because recomResp notifies newsAdapter.
        initListView();
        getTopNews(pageNum);

    }

    public void stopAllAudio() {
        newsAdapter.stopAllAudio();
    }

    private void initListView() {
        // The recycler's own pull-to-refresh is off because refreshing comes from the outer
        // SwipeRefreshLayout; only load-more is used here.
        curr_reclerview.setPullRefreshEnabled(false);
        curr_reclerview.setLoadingMoreEnabled(true);
        curr_reclerview.setRefreshProgressStyle(22);
        curr_reclerview.setLaodingMoreProgressStyle(27);
        curr_reclerview.setItemAnimator(new DefaultItemAnimator());
        LinearLayoutManager manager = new MyLinearLayoutManager(getActivity());
        curr_reclerview.setLayoutManager(manager);
        // The adapter is created once; a later call only refreshes the existing one.
        if (newsAdapter == null) {
            newsAdapter = new NewsAdapter(newsList, headerActivity, R.layout.news_list);
            curr_reclerview.setAdapter(newsAdapter);
        } else {
            newsAdapter.notifyDataSetChanged();
        }
        newsAdapter.setOnItemClickListener(new NewsAdapter.OnRecyclerViewItemClickListener() {

            @Override
            public void onItemClick(View view, String data, int position) {
                // Acts only when the item at this position has the id the adapter passed as text.
                // For example, id 42 with data "42" opens the page, while data "41" does nothing.
                if (newsList.get(position).getId().intValue() == Integer.parseInt(data)) {
                    initposition = position;
                    newData = newsList.get(position);
                    // Stops and drops the item's player and zeroes its play state and read time,
                    // so the row shows as stopped when the user returns.
                    if (newData.getAudioPlayer() != null && newData.getAudioPlayer().isPlaying()) {
                        newData.getAudioPlayer().stop();
                    }
                    newData.setAudioPlayer(null);
                    newData.setPlayState(0);
                    newData.setHadReadTimeLength(0l);
                    Integer activityType = newData.getActivityType();
                    NoteEvent noteEvent = getNoteEvent(newData);
                    Bundle mArgs = new Bundle();
                    mArgs.putSerializable("noteEvent", noteEvent);
                    mArgs.putString("type", "" + activityType);
                    // 66 is the request code that onActivityResult matches.
                    SimpleBackActivity.postShowForResult(NewsFragment.this, 66, SimpleBackPage.EVENT_SIGN, mArgs);

                }
            }
        });

        curr_reclerview.setLoadingListener(new WReclerView.LoadingListener() {

            @Override
            public void onRefresh() {

            }

            @Override
            public void onLoadMore() {
                // Incremented before the request; recomResp steps it back if that page fails.
                pageNum++;
                getTopNews(pageNum);
            }
        });
        scrolllistener = new RecyclerView.OnScrollListener() {
            @Override
            public void onScrolled(RecyclerView recyclerView, int dx, int dy) {
                // Takes the top edge of the first visible row, or 0 when there are no rows. The
                // outer swipe is enabled only while that row is not cut off at the top, so a
                // downward drag mid-list scrolls the list instead of refreshing.
                int topRowVerticalPosition =
                        (recyclerView == null || recyclerView.getChildCount() == 0) ? 0 : recyclerView.getChildAt(0).getTop();
                mSwipeRefreshLayout.setEnabled(topRowVerticalPosition >= 0);
            }

            @Override
            public void onScrollStateChanged(RecyclerView recyclerView, int newState) {
                super.onScrollStateChanged(recyclerView, newState);

            }
        };
        curr_reclerview.addOnScrollListener(scrolllistener);
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Only request code 66 with RESULT_OK is handled; the result's "info" bundle carries back
        // the NoteEvent.
        switch (requestCode) {
            case 66:
                if (resultCode == headerActivity.RESULT_OK) {
                    Bundle bundle = data.getBundleExtra("info");
                    NoteEvent noteEvent = (NoteEvent) bundle.getSerializable("noteEvent");
                    if (noteEvent != null) {
                        Integer flowerManNum = noteEvent.getFlowerManNum();
                        Integer flowerNum = noteEvent.getFlowerNum();
                        Integer praiseNum = noteEvent.getPraiseNum();
                        Integer sendFlowerNum = noteEvent.getSendFlowerNum();
                        boolean isPraise = noteEvent.getIsPraise();
                        Integer commentNum = noteEvent.getCommentNum();
                        List<String> headList = noteEvent.getHeadList();
                        // Copies all returned fields only when the flower, praise or comment count
                        // differs. It then redraws one row at adapter position initposition + 1,
                        // one more than the list index.
                        if (!newData.getFlowerNum().equals(flowerNum) || !newData.getPraiseNum().equals(praiseNum) || !newData.getCommentNum().equals(commentNum)) {
                            newData.setHeadList(headList);
                            newData.setFlowerManNum(flowerManNum);
                            newData.setIsPraise(isPraise);
                            newData.setPraiseNum(praiseNum);
                            newData.setFlowerNum(flowerNum);
                            newData.setSendFlowerNum(sendFlowerNum);
                            newData.setCommentNum(commentNum);
                            newsAdapter.notifyItemChanged(initposition + 1);
                        }
                    }
                }
        }
    }

    /**
     * Builds a new NoteEvent field by field from the tapped item, so the detail page receives a
     * serializable copy of its shown values.
     */
    private NoteEvent getNoteEvent(News.Newpageinfo.NewData newData) {
        NoteEvent noteEvent = new NoteEvent();
        noteEvent.setId(newData.getId());
        noteEvent.setUserId(newData.getUserId());
        noteEvent.setTitile(newData.getTitile());
        noteEvent.setHeadPic(newData.getHeadPic());
        noteEvent.setNickName(newData.getNickName());
        noteEvent.setContent(newData.getContent());
        noteEvent.setVoiceUrl(newData.getVoiceUrl());
        noteEvent.setDuration(newData.getDuration());
        noteEvent.setExtension(newData.getExtension());
        noteEvent.setCreateTime(newData.getCreateTime());
        noteEvent.setIsPraise(newData.getIsPraise());
        noteEvent.setPraiseNum(newData.getPraiseNum());
        noteEvent.setFlowerNum(newData.getFlowerNum());
        noteEvent.setFlowerManNum(newData.getFlowerManNum());
        noteEvent.setSendFlowerNum(newData.getSendFlowerNum());
        noteEvent.setCommentNum(newData.getCommentNum());
        noteEvent.setHeadList(newData.getHeadList());
        return noteEvent;
    }

    /**
     * EventBus calls this on the main thread. On login it reloads from page one like onRefresh but
     * without the delay. getTopNews reads userId before setUserId runs, so the adapter gets the
     * new id.
     */
    public void onEventMainThread(EventLogin eventLogin) {
        if (eventLogin.LoginOk) {
            pageNum = 1;
            newsList.clear();
            newsAdapter.notifyDataSetChanged();
            curr_reclerview.setLoadingMoreEnabled(true);
            getTopNews(pageNum);
            newsAdapter.setUserId(userId);
        }
    }

    private void getTopNews(int page) {

        // The default is 0 when no id is stored, and the cast expects a Long in preferences.
        userId = (Long) SPUtils.getParam(headerActivity, "userId", 0l);
        // Both branches send the same fields with a page size of 5 and differ only in endpoint.
        switch (type) {
            case 0:
                FormBody.Builder newBuilder = new FormBody.Builder();
                newBuilder.add("userId", String.valueOf(userId));
                newBuilder.add("pageNum", String.valueOf(page));
                newBuilder.add("pageSize", String.valueOf(5));
                OkHttpUtils.getInstance().postNew(
                        headerActivity, "http://server.example/reply/getReplyByTime.json", newBuilder,
                        this);
                break;
            case 1:
                FormBody.Builder hotBuilder = new FormBody.Builder();
                hotBuilder.add("userId", String.valueOf(userId));
                hotBuilder.add("pageNum", String.valueOf(page));
                hotBuilder.add("pageSize", String.valueOf(5));
                OkHttpUtils.getInstance().postNew(
                        headerActivity, "http://server.example/reply/getRecommendReply.json", hotBuilder,
                        this);
                break;
            default:
                break;

        }


    }

    @Override
    public void okResp(BaseResp baseResp) {
        // Routes by request address; both endpoints go to recomResp because they return the same
        // page format.
        switch (baseResp.getUrl()) {
            case "http://server.example/reply/getRecommendReply.json":
                recomResp(baseResp);
                break;
            case "http://server.example/reply/getReplyByTime.json":
                recomResp(baseResp);
                break;
            default:
                break;

        }

    }

    private void recomResp(BaseResp baseResp) {
        // The spinner is stopped first, whatever the outcome.
        mSwipeRefreshLayout.setRefreshing(false);
        if (baseResp.isSuccess()) {
            if (baseResp.getData() != null) {
                // A page-one response replaces the list instead of appending to it.
                if (pageNum == 1) {
                    newsList.clear();
                }
                News news = JsonUtil.getObj(baseResp.getData(), News.class);
                News.Newpageinfo newsPageinfo = news.getPageinfo();
                List<News.Newpageinfo.NewData> list = newsPageinfo.getList();
                // An empty or missing list marks the end of the data and turns load-more off.
                if (list == null || list.size() == 0) {
                    curr_reclerview.setLoadingMoreEnabled(false);
                } else {
                    if (list != null && list.size() != 0) {
                        curr_reclerview.loadMoreComplete();
                        newsList.addAll(list);
                        newsAdapter.notifyDataSetChanged();
                    }
                }
            } else {
                // A successful response with no data shows the no-more footer state and a toast.
                curr_reclerview.getFootView().setState(WReclerView.LoadingMoreFooter.STATE_NOMORE);
                Toast.makeText(getActivity(), "没有更多数据了", Toast.LENGTH_SHORT).show();
            }
        } else if (pageNum > 1) {
            // A failed page ends the load-more and is asked for again by the next one.
            pageNum--;
            curr_reclerview.loadMoreComplete();
        }
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Pairs with the registration in initData, so the bus stops delivering login events to a
        // destroyed fragment.
        EventBus.getDefault().unregister(this);
    }
}
