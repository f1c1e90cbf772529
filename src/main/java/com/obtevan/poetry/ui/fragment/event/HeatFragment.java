/*
 * Shows a paged list of LuckEvents with pull-to-refresh at both ends. Each request asks the server
 * for one page of five with order 0. okResp appends the returned events to luckEvents, the list
 * given to the adapter, and notifies it. Pull-down resets to page 1, pull-up asks for the next
 * page, and an empty page turns off pull-up. Tapping a row opens a page chosen by the event's
 * type, with the event stored in the bundle under eventObject.
 */
package com.obtevan.poetry.ui.fragment.event;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ListView;
import android.widget.Toast;

import com.obtevan.poetry.R;
import com.obtevan.poetry.adapter.event.HotEventAdapter;
import com.obtevan.poetry.base.BaseResp;
import com.obtevan.poetry.base.HttpListener;
import com.obtevan.poetry.domain.SimpleBackPage;
import com.obtevan.poetry.domain.event.HeatPageInfo;
import com.obtevan.poetry.domain.event.HotEventModel;
import com.obtevan.poetry.domain.event.LuckEvent;
import com.obtevan.poetry.ui.SimpleBackActivity;
import com.obtevan.poetry.ui.fragment.HeaderFragment;
import com.obtevan.poetry.ui.widget.pullToRefresh.PullToRefreshBase;
import com.obtevan.poetry.ui.widget.pullToRefresh.PullToRefreshListView;
import com.obtevan.poetry.utils.JsonUtil;
import com.obtevan.poetry.utils.OkHttpUtils;

import java.util.ArrayList;
import java.util.List;

import okhttp3.FormBody;

import org.kymjs.kjframe.ui.BindView;

public class HeatFragment extends HeaderFragment implements HttpListener{

    @BindView(id = R.id.pull_refresh)
    PullToRefreshListView pull_refresh;
    /**
     * The list handed to HotEventAdapter; it is changed in place and notifyDataSetChanged follows
     * each change.
     */
    private List<LuckEvent> luckEvents = new ArrayList<>();
    private ListView listView;
    /**
     * The last page requested, starting at 1; a pull-up raises it before its request and a failed
     * reply lowers it again.
     */
    private int pageNum = 1;
    private List<HotEventModel> eventList;
    private HotEventAdapter eventAdapter;
    /**
     * The same key string as EventFragment.KEY, so events stored here sit under the key that class
     * reads.
     */
    public static final String eventObject = "event_object";

    @Override
    protected View inflaterView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = View.inflate(getActivity(), R.layout.event_heat, null);
        return view;
    }



    @Override
    protected void initWidget(View parentView) {
        super.initWidget(parentView);
        eventList = new ArrayList<>();
        // The inner ListView of the pull-to-refresh widget; the adapter and the item click
        // listener are set on it.
        listView = pull_refresh.getRefreshableView();
        // Loads the first page before the adapter exists. This relies on the response arriving
        // after the adapter below is set.
        getEventLottery(pageNum, 5);
        // BOTH lets the user pull from the top and from the bottom.
        pull_refresh.setMode(PullToRefreshBase.Mode.BOTH);
        pull_refresh.setOnRefreshListener(new PullToRefreshBase.OnRefreshListener2<ListView>() {
            @Override
            public void onPullDownToRefresh(PullToRefreshBase<ListView> refreshView) {
                // Clears the list before page 1 is fetched, so the new results are not appended
                // after the old ones, and lets pull-up ask for more pages again.
                clean();
                // Notifying right after clearing shows an empty list while page 1 loads.
                eventAdapter.notifyDataSetChanged();
                pull_refresh.setMode(PullToRefreshBase.Mode.BOTH);
                // clean has already set the field pageNum to 1, so the next pull-up asks for page
                // 2.
                getEventLottery(1, 5);
            }

            @Override
            public void onPullUpToRefresh(PullToRefreshBase<ListView> refreshView) {
                // Example: with pages 1 and 2 loaded, pageNum becomes 3 and page 3 is requested
                // with five items.
                pageNum += 1;
                getEventLottery(pageNum, 5);
            }
        });

        eventAdapter = new HotEventAdapter(headerActivity, luckEvents);
        listView.setAdapter(eventAdapter);
        initClick();
    }

    private void clean() {
        pageNum = 1;
        luckEvents.clear();
    }

    private void initClick() {
        listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // Positions are reduced by one before indexing the adapter, so the row at position
                // 1 maps to item 0, and that item's type and id choose the page.
                Integer type = ((LuckEvent) eventAdapter.getItem(position - 1)).getType();
                int event_id = ((LuckEvent) eventAdapter.getItem(position - 1)).getId();
                // Unboxing type fails if an event has no type. Types 1 to 4 each open their page,
                // and any other type does nothing.
                switch (type) {
                    // Every event in luckEvents whose id equals the tapped one opens LOTTERY_RULE
                    // with that event in the bundle.
                    case 1:
                        //抽奖
                        for (LuckEvent e : luckEvents) {
                            if (event_id == e.getId()) {
                                Bundle mBundle = new Bundle();
                                mBundle.putSerializable(eventObject, e);
                                SimpleBackActivity.postShowWith(headerActivity, SimpleBackPage.LOTTERY_RULE, mBundle);
                            }
                        }
                        break;
                    case 2:
                        // Same id search as type 1, but opens TXF_EVENT_LIST.
                        for (LuckEvent e : luckEvents) {
                            if (event_id == e.getId()) {
                                Bundle mBundle = new Bundle();
                                mBundle.putSerializable(eventObject, e);
                                SimpleBackActivity.postShowWith(headerActivity, SimpleBackPage.TXF_EVENT_LIST, mBundle);
                            }
                        }
                        break;
                    case 3:// 抽奖活动详情
                    case 4:// 幸运大转盘
                        Bundle lottery = new Bundle();
                        lottery.putSerializable(eventObject, (LuckEvent) eventAdapter.getItem(position - 1));
                        // Types 3 and 4 skip the id search and pass the adapter item itself: 3
                        // opens PRIZE and 4 opens LUCK.
                        SimpleBackActivity.postShowWith(headerActivity, type == 3 ? SimpleBackPage.PRIZE : SimpleBackPage.LUCK, lottery);
                        break;
                    default:
                        break;
                }
            }
        });

    }

    /**
     * The parameter pageNum shadows the field, so each caller passes the page to ask for; the
     * reply arrives in okResp.
     */
    private void getEventLottery(int pageNum, int pageSize) {

        FormBody.Builder builder = new FormBody.Builder();
        builder.add("pageNum", String.valueOf(pageNum));
        builder.add("pageSize", String.valueOf(pageSize));
        builder.add("order", String.valueOf(0));

        OkHttpUtils.getInstance().postNew(getActivity(), "http://api.example/activity/getAllActivity.json", builder, this);
    }

    @Override
    public void okResp(BaseResp baseResp) {
        switch (baseResp.getUrl()) {
            case "http://api.example/activity/getAllActivity.json":
                // Every response stops the refresh spinner, a failed one too.
                pull_refresh.onRefreshComplete();
                // Example for a failure: a pull-up that moved pageNum from 2 to 3 and failed puts
                // it back to 2, while a failure on page 1 leaves it at 1.
                if (baseResp.isSuccess()) {
                    if (baseResp.getData() != null) {
                        // The data is parsed as HeatPageInfo, and the events are read from the
                        // list in its page info.
                        HeatPageInfo heatPageInfo = JsonUtil.getObj(baseResp.getData(), HeatPageInfo.class);
                        HeatPageInfo.Pageinfo pageinfo = heatPageInfo.getPageinfo();
                        List<LuckEvent> list = pageinfo.getList();
                        // An empty page turns off pull-up, so no further pages are asked for;
                        // pull-down still reloads and turns it on again.
                        if (list == null || list.size() == 0) {
                            pull_refresh.setMode(PullToRefreshBase.Mode.PULL_FROM_START);

                            break;
                        } else {
                            // New events are appended, so pages build up in the order their
                            // replies arrive until pull-down clears them.
                            luckEvents.addAll(list);
                            eventAdapter.notifyDataSetChanged();
                            pull_refresh.setEnabled(true);
                        }
                    } else {
                        // A success with no data shows a toast and leaves the list and the pull
                        // mode unchanged.
                        Toast.makeText(getActivity(), "没有更多数据了", Toast.LENGTH_SHORT).show();
                    }
                } else if (pageNum > 1) {
                    // The failed page is asked again by the next pull-up.
                    pageNum--;
                }
                break;
        }

    }


}
