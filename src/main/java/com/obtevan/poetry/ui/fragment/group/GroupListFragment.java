/*
 * Shows a paged feed of trends for the stored user id in a list inside a SwipeRefreshLayout. When
 * the feed is empty, it shows a sign-in panel instead, or a grid of recommended users to follow.
 * Pages of five rows are posted with pageNum, and okResp receives every reply. okResp appends rows
 * to trendsDataList, which the GroupAdapter reads, and tells the adapter what changed. A swipe, a
 * login or refresh event, and the followed-trends button all reset pageNum to 1, clear the list
 * and load again; scrolling to the bottom asks for the next page. Tapping a trend or a recommended
 * user opens a page for a result, and onActivityResult copies the returned counts or follow state
 * back into the held entry.
 */
package com.obtevan.poetry.ui.fragment.group;

import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.support.v4.widget.SwipeRefreshLayout;
import android.support.v7.widget.DefaultItemAnimator;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.Toast;

import butterknife.Bind;
import butterknife.ButterKnife;
import butterknife.OnClick;

import com.obtevan.poetry.R;
import com.obtevan.poetry.adapter.group.GroupAdapter;
import com.obtevan.poetry.adapter.group.HorizontalListViewAdapter;
import com.obtevan.poetry.base.BaseResp;
import com.obtevan.poetry.base.HttpListener;
import com.obtevan.poetry.common.util.utils.LiveLog;
import com.obtevan.poetry.common.util.utils.SPUtils;
import com.obtevan.poetry.domain.SimpleBackPage;
import com.obtevan.poetry.domain.event.NoteEvent;
import com.obtevan.poetry.domain.group.StatusTopic;
import com.obtevan.poetry.domain.group.StatusUptoken;
import com.obtevan.poetry.domain.group.TrendsDataResp;
import com.obtevan.poetry.event.EventLogin;
import com.obtevan.poetry.event.EventTrendsRefresh;
import com.obtevan.poetry.ui.HeaderActivity;
import com.obtevan.poetry.ui.SimpleBackActivity;
import com.obtevan.poetry.ui.fragment.HeaderFragment;
import com.obtevan.poetry.ui.fragment.MyLinearLayoutManager;
import com.obtevan.poetry.ui.login.Login;
import com.obtevan.poetry.ui.widget.NoScrollGridView;
import com.obtevan.poetry.ui.widget.pullToRefresh.WReclerView;
import com.obtevan.poetry.utils.JsonUtil;
import com.obtevan.poetry.utils.OkHttpUtils;

import de.greenrobot.event.EventBus;

import java.util.ArrayList;
import java.util.List;

import okhttp3.FormBody;

public class GroupListFragment extends HeaderFragment implements HttpListener,SwipeRefreshLayout.OnRefreshListener {
    @Bind(R.id.curr_reclerview)
    WReclerView curr_reclerview;
    @Bind(R.id.swipelayout)
    SwipeRefreshLayout swipelayout;
    @Bind(R.id.button_my_login)
    Button buttonMyLogin;
    @Bind(R.id.button_my_register)
    Button buttonMyRegister;
    @Bind(R.id.rl_my_before_login)
    RelativeLayout rlMyBeforeLogin;
    @Bind(R.id.ll_after_login_without_follow)
    LinearLayout ll_after_login_without_follow;
    @Bind(R.id.button_change_recommend)
    Button button_change_recommend;
    @Bind(R.id.recommend_list_noscrollGridview)
    NoScrollGridView recommend_list_noscrollGridview;
    @Bind(R.id.button_watched_trends)
    Button button_watched_trends;
    /**
     * The adapter's data, only ever cleared or appended to. Index i in this list is adapter
     * position i + 1, as the offsets in okResp and onActivityResult show.
     */
    private List<TrendsDataResp> trendsDataList;
    private LinearLayoutManager layoutManager;
    /**
     * The 1-based page sent with each feed request. okResp also reads it to tell a first page,
     * which redraws the whole list, from a later page, which inserts rows.
     */
    private int pageNum = 1;
    private GroupAdapter groupAdapter;
    public Handler handler;
    /**
     * Re-read before every feed request, defaulting to 0 when none is stored. onClick and okResp
     * treat 0 as signed out, and the recommendation request sends whatever was read last.
     */
    private Long userId;
    /**
     * The trend last tapped and its list index. onActivityResult uses them to update that entry;
     * both are replaced on each tap.
     */
    private TrendsDataResp trendsDataResp;
    private int positionNow;

    @Override
    protected View inflaterView(LayoutInflater inflater, ViewGroup container,
                                Bundle bundle) {
        View rootView = View.inflate(getActivity(), R.layout.frag_group, null);
        ButterKnife.bind(this, rootView);
        return rootView;
    }

    @Override
    protected void initData() {
        super.initData();
        // Registered here and unregistered in onDestroy, so events can still arrive after
        // onDestroyView has unbound the views; the handlers then do nothing, and a view made
        // again loads the feed in initWidget.
        EventBus.getDefault().register(this);
    }

    /**
     * EventBus delivers this on the main thread. Load-more is switched back on because an earlier
     * empty page may have turned it off.
     */
    public void onEventMainThread(EventLogin eventLogin) {
        if (eventLogin.LoginOk && curr_reclerview != null) {
            pageNum = 1;
            // The old rows disappear before the request is even sent, so a slow or failed reply
            // leaves an empty list rather than stale rows.
            trendsDataList.clear();
            if (groupAdapter != null) {
                groupAdapter.notifyDataSetChanged();
            }
            curr_reclerview.setLoadingMoreEnabled(true);
            initDatas();
        }
    }

    //刷新动态
    public void onEventMainThread(EventTrendsRefresh eventTrendsRefresh) {
        // The same reset as for a login, so the feed is fetched again from page one.
        if (eventTrendsRefresh.trendsRefresh && curr_reclerview != null) {
            pageNum = 1;
            trendsDataList.clear();
            if (groupAdapter != null) {
                groupAdapter.notifyDataSetChanged();
            }
            curr_reclerview.setLoadingMoreEnabled(true);
            initDatas();
        }
    }

    @Override
    protected void initWidget(View parentView) {
        super.initWidget(parentView);
        // A fresh list for each view. It has to exist before the first request, since okResp
        // appends to it.
        trendsDataList = new ArrayList<>();
        initRecycler();
        initDatas();
        handler = new Handler(Looper.getMainLooper());
    }

    /**
     * 获取数据
     */
    private void initDatas() {
        // Read here rather than once, so a reset after a login sends the newly stored id.
        userId = (Long) SPUtils.getParam(headerActivity, "userId", 0L);
        FormBody.Builder builder = new FormBody.Builder();
        builder.add("userId", String.valueOf(userId));
        builder.add("pageNum", String.valueOf(pageNum));
        // Page size 5.
        builder.add("pageSize", String.valueOf(5));
        // The reply comes back through okResp, which picks its branch by this request address.
        OkHttpUtils.getInstance().postNew(headerActivity, "http://api.example/reply/getTrendsByUserId.json", builder, this);
    }


    /**
     * 初始化recycler
     */
    private void initRecycler() {
        swipelayout.setColorSchemeResources(R.color.colorAccent, R.color._098DE3, R.color._00de34);
        swipelayout.setEnabled(true);
        // The outer SwipeRefreshLayout provides pull-to-refresh, so the list's own is off and its
        // onRefresh below stays empty.
        curr_reclerview.setPullRefreshEnabled(false);
        //recyclerview 滚动到底部加载更多数据
        curr_reclerview.setLoadingMoreEnabled(true);
        curr_reclerview.setRefreshProgressStyle(22);
        curr_reclerview.setLaodingMoreProgressStyle(27);
        curr_reclerview.setItemAnimator(new DefaultItemAnimator());
        layoutManager = new MyLinearLayoutManager(getActivity());
        curr_reclerview.setLayoutManager(layoutManager);
        curr_reclerview.setLoadingListener(new WReclerView.LoadingListener() {
            @Override
            public void onRefresh() {
            }

            @Override
            public void onLoadMore() {
                // Incremented before the request is sent. okResp sets it back for a failed page;
                // an empty page still leaves pageNum advanced.
                pageNum++;
                initDatas();
            }
        });

        //rv处理与swipelayout的滑动冲突
        scrolllistener = new RecyclerView.OnScrollListener() {
            @Override
            public void onScrolled(RecyclerView recyclerView, int dx, int dy) {
                // Swiping is allowed only when the first visible child's top is at or below the
                // list's top. For example, a top of -40 after scrolling down disables it, and 0
                // enables it again. An empty list counts as 0 and keeps swiping on.
                int firstChildTop = 0;
                if (recyclerView != null && recyclerView.getChildCount() != 0) {
                    firstChildTop = recyclerView.getChildAt(0).getTop();
                }
                swipelayout.setEnabled(firstChildTop >= 0);
            }


            @Override
            public void onScrollStateChanged(RecyclerView recyclerView, int newState) {
                super.onScrollStateChanged(recyclerView, newState);
            }
        };
        curr_reclerview.addOnScrollListener(scrolllistener);
        swipelayout.setOnRefreshListener(this);
    }


    private RecyclerView.OnScrollListener scrolllistener;

    //新旧的消息转换
    private NoteEvent getNoteEvent(TrendsDataResp trendsDataResp) {
        // Copies the tapped trend field by field into the serializable NoteEvent that goes in the
        // detail page's bundle. type is not copied here; it travels separately as a string.
        NoteEvent noteEvent = new NoteEvent();
        noteEvent.setId(trendsDataResp.getId());
        noteEvent.setUserId(trendsDataResp.getUserId());
        noteEvent.setTitile(trendsDataResp.getTitile());
        noteEvent.setHeadPic(trendsDataResp.getHeadPic());
        noteEvent.setNickName(trendsDataResp.getNickName());
        noteEvent.setContent(trendsDataResp.getContent());
        noteEvent.setVoiceUrl(trendsDataResp.getVoiceUrl());
        noteEvent.setDuration(trendsDataResp.getDuration());
        noteEvent.setExtension(trendsDataResp.getExtension());
        noteEvent.setCreateTime(trendsDataResp.getCreateTime());
        noteEvent.setIsPraise(trendsDataResp.getIsPraise());
        noteEvent.setPraiseNum(trendsDataResp.getPraiseNum());
        noteEvent.setFlowerNum(trendsDataResp.getFlowerNum());
        noteEvent.setFlowerManNum(trendsDataResp.getFlowerManNum());
        noteEvent.setSendFlowerNum(trendsDataResp.getSendFlowerNum());
        noteEvent.setCommentNum(trendsDataResp.getCommentNum());
        noteEvent.setHeadList(trendsDataResp.getHeadList());
        noteEvent.setImg(trendsDataResp.getImg());
        return noteEvent;
    }

    @OnClick({R.id.button_my_login, R.id.button_my_register, R.id.button_change_recommend, R.id.button_watched_trends})
    @Override
    public void onClick(View view) {
        // Both the login and register buttons open the Login activity, and only while the stored
        // id is 0; otherwise the tap does nothing.
        switch (view.getId()) {
            case R.id.button_my_login:
                if (userId == 0) {
                    startActivity(new Intent(headerActivity, Login.class));
                }
                break;
            case R.id.button_my_register:
                if (userId == 0) {
                    startActivity(new Intent(headerActivity, Login.class));
                }
                break;
            //获取推荐关注
            case R.id.button_change_recommend:
                initRecommendFollow();
                break;
            //已关注动态
            case R.id.button_watched_trends:
                // Reloads the feed from page one with the same reset steps as a swipe or a refresh
                // event.
                pageNum = 1;
                trendsDataList.clear();
                if (groupAdapter != null) {
                    groupAdapter.notifyDataSetChanged();
                }
                curr_reclerview.setLoadingMoreEnabled(true);
                initDatas();

                break;
        }
    }

    @Override
    public void onRefresh() {
        // The reload starts one second after the swipe. The spinner keeps turning until okResp
        // receives the feed reply and stops it.
        swipelayout.postDelayed(new Runnable() {
            @Override
            public void run() {
                // The page was left within the second: its views are unbound, nothing is reloaded.
                if (curr_reclerview == null) {
                    return;
                }
                pageNum = 1;
                trendsDataList.clear();
                if (groupAdapter != null) {
                    groupAdapter.notifyDataSetChanged();
                }
                curr_reclerview.setLoadingMoreEnabled(true);
                initDatas();
            }
        }, 1000);
    }

    @Override
    public void okResp(BaseResp baseResp) {
        // Both requests of this fragment share this callback, told apart by the reply's request
        // address. For the feed, the spinner is stopped first, whether or not the call succeeded.
        switch (baseResp.getUrl()) {
            case "http://api.example/reply/getTrendsByUserId.json":
                swipelayout.setRefreshing(false);
                // Any data at all makes the list visible and hides both the sign-in and the follow
                // panels, even when the page turns out to be empty.
                if (baseResp.isSuccess()) {
                    if (baseResp.getData() != null) {
                        curr_reclerview.setVisibility(View.VISIBLE);
                        rlMyBeforeLogin.setVisibility(View.GONE);
                        ll_after_login_without_follow.setVisibility(View.GONE);
                        StatusTopic statusTopic = JsonUtil.getObj(baseResp.getData(), StatusTopic.class);
                        StatusTopic.TrendsPageInfo trendsPageInfo = statusTopic.getPageinfo();
                        List<TrendsDataResp> trendsDataLists = trendsPageInfo.getList();
                        // These two checks are exclusive. An empty or missing page ends paging
                        // with the no-more footer. A page with rows finishes the load-more footer
                        // and is appended.
                        if (trendsDataLists == null || trendsDataLists.size() == 0) {
                            curr_reclerview.setLoadingMoreEnabled(false);
                            curr_reclerview.getFootView().setState(WReclerView.LoadingMoreFooter.STATE_NOMORE);
                        }
                        if (trendsDataLists != null && trendsDataLists.size() != 0) {
                            curr_reclerview.loadMoreComplete();
                            trendsDataList.addAll(trendsDataLists);
                        }
                        // The adapter is made on the first successful reply and given this list,
                        // so later pages need only notifications. Page 1 redraws all rows; a later
                        // page inserts just its own.
                        if (groupAdapter == null) {
                            groupAdapter = new GroupAdapter(headerActivity, trendsDataList);
                            curr_reclerview.setAdapter(groupAdapter);
                            groupAdapter.setOnItemClickListener(new GroupAdapter.OnRecyclerViewItemClickListener() {
                                @Override
                                public void onItemClick(View view, String data, int position) {
                                    // The tapped entry is used only when the id string passed by
                                    // the adapter matches the entry at that position. parseInt
                                    // needs that string to be a decimal number.
                                    if (trendsDataList.get(position).getId() == Integer.parseInt(data)) {
                                        positionNow = position;
                                        trendsDataResp = trendsDataList.get(position);
                                        Integer type = trendsDataResp.getType();
                                        NoteEvent noteEvent = getNoteEvent(trendsDataResp);
                                        Bundle bundle = new Bundle();
                                        bundle.putSerializable("noteEvent", noteEvent);
                                        bundle.putString("type", type + "");
                                        // Request code 44 routes the detail page's result to
                                        // onActivityResult, which updates this entry. type is sent
                                        // as text, so a missing type arrives as the string "null".
                                        SimpleBackActivity.postShowForResult(GroupListFragment.this, 44, SimpleBackPage.EVENT_SIGN, bundle);
                                    }
                                }
                            });
                        } else if (pageNum == 1) {
                            groupAdapter.notifyDataSetChanged();
                        } else if (trendsDataLists != null) {
                            // The page's rows were appended at the end: with 10 rows held and 5
                            // new, they are inserted at 11 to 15 (0 is the list's header row).
                            groupAdapter.notifyItemRangeInserted(trendsDataList.size() - trendsDataLists.size() + 1, trendsDataLists.size());
                        }
                    } else if (trendsDataList.size() == 0) {
                        // Reached on success without data while nothing is shown yet. A user id of
                        // 0 gets the sign-in panel; any other user gets the follow panel, whose
                        // grid is then filled by a recommendation request.
                        if (userId == 0) {
                            curr_reclerview.setVisibility(View.GONE);
                            rlMyBeforeLogin.setVisibility(View.VISIBLE);
                        } else {
                            curr_reclerview.setVisibility(View.GONE);
                            rlMyBeforeLogin.setVisibility(View.GONE);
                            ll_after_login_without_follow.setVisibility(View.VISIBLE);
                            initRecommendFollow();
                        }
                    } else {
                        // Success without data while rows are already shown means the end: the
                        // footer shows no more rows and a toast says so.
                        curr_reclerview.getFootView().setState(WReclerView.LoadingMoreFooter.STATE_NOMORE);
                        Toast.makeText(headerActivity, "没有更多动态了！", Toast.LENGTH_SHORT).show();
                    }
                } else if (pageNum > 1) {
                    // A failed page ends the load-more and is asked for again by the next one.
                    pageNum--;
                    curr_reclerview.loadMoreComplete();
                }
                break;
            case "http://api.example/reply/getRandUser.json":
                // Each reply replaces both the grid's list and its adapter, so the change button
                // shows a new set of users. The list is kept because grid taps and the code-11
                // result index into it.
                if (baseResp.isSuccess()) {
                    if (baseResp.getData() != null) {
                        StatusUptoken statusUptoken = JsonUtil.getObj(baseResp.getData(), StatusUptoken.class);
                        userinfoList = statusUptoken.getUserinfo();
                        trendsRecommendAdapter = new HorizontalListViewAdapter(headerActivity, userinfoList, R.layout.item_trends_recommend_head);
                        recommend_list_noscrollGridview.setAdapter(trendsRecommendAdapter);
                        recommend_list_noscrollGridview.setOnItemClickListener(new AdapterView.OnItemClickListener() {

                            @Override
                            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                                // Remembered so that the follow state returned under request code
                                // 11 is written to this same user.
                                click = position;
                                StatusUptoken.TrendsRecommendhead trendsRecommendhead = userinfoList.get(position);
                                Long trendsUserId = trendsRecommendhead.getUserId();
                                Bundle mBundle = new Bundle();
                                mBundle.putLong("userId", trendsUserId);
                                SimpleBackActivity.postShowForResult(GroupListFragment.this, 11, SimpleBackPage.COLLECT, mBundle);
                            }
                        });
                    } else {
                        Toast.makeText(headerActivity, "没有更多推荐了，快去查看动态吧！", Toast.LENGTH_SHORT).show();
                    }

                }
            default:
                break;
        }
    }


    private List<StatusUptoken.TrendsRecommendhead> userinfoList;
    private HorizontalListViewAdapter trendsRecommendAdapter;
    private int click;

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        //请求头像详情
        if (requestCode == 11 && resultCode == HeaderActivity.RESULT_OK) {
            // A missing extra counts as not followed. The value is written into the user
            // remembered in click, and then the grid is redrawn.
            boolean focus = data.getBooleanExtra("isfocus", false);
            LiveLog.loge("GroupListFragment    focus    " + focus);
            userinfoList.get(click).setIsFocus(focus);
            trendsRecommendAdapter.notifyDataSetChanged();
        }
        int MESSAGEGROUPREQUEST = 44;
        //请求获取赞等信息    NoteEvent
        if (requestCode == MESSAGEGROUPREQUEST && resultCode == HeaderActivity.RESULT_OK) {
            // The detail page returns its NoteEvent inside a bundle extra. A null event leaves the
            // entry as it was.
            Bundle info = data.getBundleExtra("info");
            NoteEvent noteEvent = (NoteEvent) info.getSerializable("noteEvent");
            if (noteEvent == null) {
                return;
            }
            Integer flowerManNum = noteEvent.getFlowerManNum();
            Integer flowerNum = noteEvent.getFlowerNum();
            Integer sendFlowerNum = noteEvent.getSendFlowerNum();
            Integer praiseNum = noteEvent.getPraiseNum();
            boolean isPraise = noteEvent.getIsPraise();
            Integer commentNum = noteEvent.getCommentNum();
            List<String> headList = noteEvent.getHeadList();
            //赠送花朵数、点赞数和评论数都未变化时不更新
            if (trendsDataResp.getSendFlowerNum().equals(sendFlowerNum) && trendsDataResp.getPraiseNum().equals(praiseNum) && trendsDataResp.getCommentNum().equals(commentNum)) {
                return;
            }
            // trendsDataResp is the same object held in trendsDataList, so setting its fields
            // updates the list in place.
            trendsDataResp.setIsPraise(isPraise);
            trendsDataResp.setPraiseNum(praiseNum);
            trendsDataResp.setSendFlowerNum(sendFlowerNum);
            trendsDataResp.setFlowerNum(flowerNum);
            trendsDataResp.setFlowerManNum(flowerManNum);
            trendsDataResp.setCommentNum(commentNum);
            trendsDataResp.setHeadList(headList);
            // Only the changed entry is redrawn, at its adapter position. For example, the entry
            // at index 2 is redrawn at position 3.
            groupAdapter.notifyItemChanged(positionNow + 1);
        }

    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        // The view fields are nulled here while the fragment lives on until onDestroy. The checks
        // on curr_reclerview elsewhere depend on this.
        ButterKnife.unbind(this);
    }

    private void initRecommendFollow() {
        FormBody.Builder builder = new FormBody.Builder();
        // Sends the user id read by the last feed request. okResp fills the grid from the reply.
        builder.add("userId", String.valueOf(userId));
        OkHttpUtils.getInstance().postNew(headerActivity, "http://api.example/reply/getRandUser.json", builder, this);
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Matches the registration in initData. After this, EventBus no longer holds or calls the
        // destroyed fragment.
        EventBus.getDefault().unregister(this);
    }
}
