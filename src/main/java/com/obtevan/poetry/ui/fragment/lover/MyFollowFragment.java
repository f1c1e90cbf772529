/*
 * Shows the stored user's follow list in a pull-to-refresh ListView. initData reads the saved user
 * id and posts the first request; okResp, called back as the HttpListener, appends the returned
 * page to listMyFollow and attaches a new FollowAdapter. Tapping a row records its position and
 * opens a page for result with request code 10, and onActivityResult drops that row when the
 * returned isfocus flag is false. Pulling to refresh empties the list and requests page one again.
 */
package com.obtevan.poetry.ui.fragment.lover;

import android.content.Intent;
import android.os.Bundle;
import android.support.v4.widget.SwipeRefreshLayout;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ListView;

import butterknife.Bind;
import butterknife.ButterKnife;

import com.obtevan.poetry.R;
import com.obtevan.poetry.adapter.lover.FollowAdapter;
import com.obtevan.poetry.base.BaseResp;
import com.obtevan.poetry.base.HttpListener;
import com.obtevan.poetry.common.util.utils.LiveLog;
import com.obtevan.poetry.common.util.utils.SPUtils;
import com.obtevan.poetry.domain.SimpleBackPage;
import com.obtevan.poetry.domain.lover.MyFollow;
import com.obtevan.poetry.response.MyFollowResp;
import com.obtevan.poetry.ui.SimpleBackActivity;
import com.obtevan.poetry.ui.fragment.HeaderFragment;
import com.obtevan.poetry.utils.JsonUtil;
import com.obtevan.poetry.utils.OkHttpUtils;

import java.util.ArrayList;
import java.util.List;

import okhttp3.FormBody;

/**
 * 个人中心---关注
 *
 */
public class MyFollowFragment extends HeaderFragment implements HttpListener, SwipeRefreshLayout.OnRefreshListener {

    @Bind(R.id.follow_lv)
    ListView follow_lv;

    private FollowAdapter mAdapter;
    private Long userId;
    private int pageNum = 1;
    private List<MyFollow> listMyFollow;
    @Bind(R.id.swipeRefreshLayout)
    SwipeRefreshLayout swipeRefreshLayout;
    private int clickedPosition;

    @Override
    protected View inflaterView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View v = inflater.inflate(R.layout.frag_address, container, false);
        ButterKnife.bind(this, v);
        return v;
    }

    @Override
    protected void setActionBarRes(ActionBarRes headerAction) {
        super.setActionBarRes(headerAction);
        headerAction.showTitle = true;
        headerAction.headerBackIv = true;
        headerAction.headerTitle = getResources().getString(R.string.follow_page);
    }

    @Override
    protected void initData() {
        super.initData();
        // The default is a long literal so the stored value comes back as a Long for the cast;
        // with no saved id the request is sent with userId 0.
        userId = (Long) SPUtils.getParam(headerActivity, "userId", 0l);

        listMyFollow = new ArrayList<>();
        getFollowByUserId();
    }

    /**
     * Sends pageNum and a fixed page size of 100 as form fields; the reply arrives in okResp,
     * matched by the same URL string.
     */
    private void getFollowByUserId() {
        FormBody.Builder builder = new FormBody.Builder();
        builder.add("userId", String.valueOf(userId));
        builder.add("pageNum", String.valueOf(pageNum));
        builder.add("pageSize", String.valueOf(100));
        OkHttpUtils.getInstance().postNew(headerActivity, "http://api.app.example/focus/myFocus.json", builder, this);
    }

    @Override
    protected void initWidget(View root) {
        super.initWidget(root);
        initList();
    }

    void initList() {
        swipeRefreshLayout.setOnRefreshListener(this);
        swipeRefreshLayout.setColorSchemeResources(R.color.colorAccent, R.color._098DE3, R.color._00de34);
        follow_lv.setOnItemClickListener(new MyFollowOnItemClickListener());
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Request code 10 matches the one used in MyFollowOnItemClickListener, so only returns
        // from an opened row get here, while clickedPosition still points at that row.
        if (requestCode == 10 && resultCode == headerActivity.RESULT_OK) {
            boolean focus = data.getBooleanExtra("isfocus", false);
            LiveLog.loge("FollowActivity    focus    "+focus);
            if (!focus) {
                // Removing from listMyFollow changes the same list mAdapter displays, so notifying
                // is enough to drop the row.
                listMyFollow.remove(clickedPosition);
                //数据源发生改变
                mAdapter.notifyDataSetChanged();
            }
        }
    }

    class MyFollowOnItemClickListener implements AdapterView.OnItemClickListener {

        @Override
        public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
            // Kept so onActivityResult knows which row to remove when the opened page returns.
            clickedPosition = position;
            Long userId = listMyFollow.get(position).getUserId();
            Bundle mBundle = new Bundle();
            mBundle.putLong("userId", userId);
            SimpleBackActivity.postShowForResult(MyFollowFragment.this, 10, SimpleBackPage.COLLECT, mBundle);
        }
    }

    @Override
    public void onRefresh() {
        pageNum = 1;
        // Emptying and notifying first keeps rows from repeating when okResp appends the reloaded
        // page; the null check covers a pull before any reply has created the adapter.
        listMyFollow.clear();
        if (mAdapter != null) {
            mAdapter.notifyDataSetChanged();
        }
        getFollowByUserId();
    }

    @Override
    public void okResp(BaseResp baseResp) {
        // Dispatches on the request URL; replies for any other URL are ignored.
        switch (baseResp.getUrl()) {

            case "http://api.app.example/focus/myFocus.json":
                // The spinner stops before the success check, so a failed reply also ends the
                // refresh.
                swipeRefreshLayout.setRefreshing(false);
                if (baseResp.isSuccess()) {
                    if (baseResp.getData() != null) {
                        MyFollowResp resp = JsonUtil.getObj(baseResp.getData(), MyFollowResp.class);
                        MyFollowResp.MyFollowPageInfo pageinfo = resp.getPageinfo();
                        List<MyFollow> list = pageinfo.getList();
                        if (list != null && list.size() != 0) {
                            listMyFollow.addAll(list);
                        }
                    }
                    // A new adapter is set on every successful reply, even with no data, so a
                    // refresh that returns nothing shows an empty list.
                    mAdapter = new FollowAdapter(headerActivity, listMyFollow, 1);
                    follow_lv.setAdapter(mAdapter);
                }
                break;

            default:
                break;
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
        // Clears follow_lv and swipeRefreshLayout through the binder.
        ButterKnife.unbind(this);
    }

}
