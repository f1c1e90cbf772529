/*
 * Fetches the user's new comment list from the server one page at a time and shows it in a
 * pull-to-refresh list that can be pulled from both ends. initData loads the user id from
 * preferences, and initWidget sets up the refresh callbacks, sends the first request and creates
 * the adapter. Each response comes back through okResp, which appends its rows to listMassage, the
 * list the adapter shows. pageNum is shared by the refresh callbacks, the request builder and the
 * failure path in okResp.
 */
package com.obtevan.poetry.ui;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListView;
import android.widget.Toast;

import butterknife.Bind;
import butterknife.ButterKnife;

import com.obtevan.poetry.R;
import com.obtevan.poetry.base.BaseResp;
import com.obtevan.poetry.base.HttpListener;
import com.obtevan.poetry.common.util.utils.SPUtils;
import com.obtevan.poetry.response.MassageInfoResp;
import com.obtevan.poetry.ui.fragment.HeaderFragment;
import com.obtevan.poetry.ui.fragment.lover.MassageAdapter;
import com.obtevan.poetry.ui.fragment.lover.Reply;
import com.obtevan.poetry.ui.widget.pullToRefresh.PullToRefreshBase;
import com.obtevan.poetry.ui.widget.pullToRefresh.PullToRefreshListView;
import com.obtevan.poetry.utils.JsonUtil;
import com.obtevan.poetry.utils.OkHttpUtils;

import java.util.ArrayList;
import java.util.List;

import okhttp3.FormBody;

public class MasageFragment extends HeaderFragment implements HttpListener {


    @Bind(R.id.lv_infromat)
    PullToRefreshListView listviewSign;

    /**
     * Holds the rows the adapter shows. Pages are appended here, and a pull-down clears it.
     */
    private List<Reply> listMassage;
    private ListView listView;
    /**
     * One-based number of the page to request next. Pull-up raises it, pull-down resets it, and a
     * failed page rolls it back.
     */
    private int pageNum = 1;
    private Long userId;

    private MassageAdapter adapter;

    @Override
    protected View inflaterView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View root = inflater.inflate(R.layout.msg_layout, container, false);
        ButterKnife.bind(this, root);
        return root;
    }

    @Override
    protected void setActionBarRes(ActionBarRes actionBar) {
        super.setActionBarRes(actionBar);

        actionBar.showTitle = true;
        actionBar.headerBackIv = true;
        actionBar.headerTitle = "我的消息";

    }

    @Override
    protected void initData() {
        super.initData();
        listMassage = new ArrayList<>();
        // Falls back to 0 when no userId has been stored, so the request still sends a numeric id.
        userId = (Long) SPUtils.getParam(headerActivity, "userId", (long) 0);
    }

    @Override
    protected void initWidget(View parentView) {
        super.initWidget(parentView);
        listView = listviewSign.getRefreshableView();

        listviewSign.setMode(PullToRefreshBase.Mode.BOTH);

        listviewSign.setOnRefreshListener(new PullToRefreshBase.OnRefreshListener2<ListView>() {
            @Override
            public void onPullDownToRefresh(PullToRefreshBase<ListView> refreshView) {
                // Pull-down restarts at page 1 and empties the list first. Otherwise the reloaded
                // first page would be appended after the old rows.
                pageNum = 1;
                listMassage.clear();
                adapter.notifyDataSetChanged();
                initDatas();
            }

            @Override
            public void onPullUpToRefresh(PullToRefreshBase<ListView> refreshView) {
                // Advances the page before the request. If the server reports failure, okResp
                // steps it back.
                pageNum++;
                initDatas();
            }
        });
        // The request goes out before initList creates the adapter. okResp notifies the adapter,
        // so the adapter must exist before any response is handled.
        initDatas();
        initList();
    }

    private void initDatas() {
        FormBody.Builder builder = new FormBody.Builder();
        builder.add("userId", String.valueOf(userId));
        builder.add("pageNum", String.valueOf(pageNum));
        // Fixed page size of 10 rows per request.
        builder.add("pageSize", String.valueOf(10));
        OkHttpUtils.getInstance().postNew(headerActivity, "http://api.poetry.example/comment/getUserNewList.json", builder, this);
    }

    private void initList() {
        adapter = new MassageAdapter(headerActivity, listMassage, R.layout.massage_layout);
        listView.setAdapter(adapter);
    }

    @Override
    public void okResp(BaseResp resp) {
        // Responses are matched by their request URL. Any other URL falls through and is ignored.
        switch (resp.getUrl()) {
            case "http://api.poetry.example/comment/getUserNewList.json":
                // The refresh indicator is stopped for every response to this URL, whether it
                // succeeded or not.
                listviewSign.onRefreshComplete();
                if (resp.isSuccess()) {
                    if (resp.getData() != null) {
                        MassageInfoResp massageInfoResp = JsonUtil.getObj(resp.getData(), MassageInfoResp.class);
                        MassageInfoResp.PageInfo pageinfo = massageInfoResp.getPageinfo();
                        List<Reply> list = pageinfo.getList();
                        // A null or empty page adds nothing, so pulling up past the last page
                        // leaves the list unchanged while pageNum keeps its raised value.
                        if (list != null && list.size() != 0) {
                            listMassage.addAll(list);
                            adapter.notifyDataSetChanged();
                        }
                    } else {
                        // The toast appears only when a successful response has no data at all,
                        // not when the page list is empty.
                        Toast.makeText(getActivity(), "暂无消息！", Toast.LENGTH_SHORT).show();
                    }
                } else if (pageNum > 1) {
                    pageNum--;
                }
        }
    }

    @Override
    public void onBackClick() {
        super.onBackClick();
        headerActivity.finish();
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        // Releases the bound list view field once the fragment's view is gone.
        ButterKnife.unbind(this);
    }
}
