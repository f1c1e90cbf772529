/*
 * Shows the user's gold balance and a two-column grid of recharge options, and starts a WeChat
 * payment for the chosen option. The gold list is fetched with the stored user id; okResp fills
 * the balance and appends rows to dataList, which the RichAdapter renders. Tapping a grid item
 * only records itemId; the footer button turns that id into an order request, whose reply yields a
 * prepay id handed to WechatPay. The payment result comes back as an EventPay on the EventBus,
 * registered in initData and unregistered in onDestroy, which re-enables the button and on success
 * reloads the list.
 */
package com.obtevan.poetry.ui.fragment.lover;

import android.os.Bundle;
import android.support.v4.widget.SwipeRefreshLayout;
import android.support.v7.widget.DefaultItemAnimator;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;
import android.widget.Toast;

import butterknife.Bind;
import butterknife.ButterKnife;

import com.obtevan.poetry.R;
import com.obtevan.poetry.Request.CreateordersReq;
import com.obtevan.poetry.adapter.lover.RichAdapter;
import com.obtevan.poetry.base.BaseResp;
import com.obtevan.poetry.base.HttpListener;
import com.obtevan.poetry.common.util.pay.WechatPay;
import com.obtevan.poetry.common.util.utils.SPUtils;
import com.obtevan.poetry.domain.lover.GetGoldListResp;
import com.obtevan.poetry.event.EventPay;
import com.obtevan.poetry.ui.fragment.HeaderFragment;
import com.obtevan.poetry.ui.widget.pullToRefresh.SpaceItemDecoration;
import com.obtevan.poetry.ui.widget.pullToRefresh.WReclerView;
import com.obtevan.poetry.utils.JsonUtil;
import com.obtevan.poetry.utils.OkHttpUtils;

import de.greenrobot.event.EventBus;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

import okhttp3.FormBody;

public class RankRichFragment extends HeaderFragment implements HttpListener, SwipeRefreshLayout.OnRefreshListener {


    @Bind(R.id.rank_gold_num)
    TextView rankGoldNum;
    @Bind(R.id.recharge_gridView)
    WReclerView mRechargeGridView;
    @Bind(R.id.recharge_swipelayout)
    SwipeRefreshLayout mRechargeSwipelayout;
    private RecyclerView.OnScrollListener scrolllistener;
    private View footView;
    private TextView tvRecharge;
    /**
     * Id of the last tapped recharge option as the adapter reports it; null until a tap, and
     * parsed as an int before an order is made.
     */
    private String itemId;
    private Long userId;


    @Override
    protected View inflaterView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View root = inflater.inflate(R.layout.frag_rank_rich, container, false);
        ButterKnife.bind(this, root);
        return root;
    }

    @Override
    protected void setActionBarRes(ActionBarRes headerAction) {
        super.setActionBarRes(headerAction);
        headerAction.showTitle = true;
        headerAction.headerBackIv = true;
        headerAction.headerTitle = "我的账户";
    }

    @Override
    public void onBackClick() {
        super.onBackClick();
        headerActivity.finish();
    }

    @Override
    protected void initData() {
        super.initData();
        EventBus.getDefault().register(this);

    }

    @Override
    protected void initWidget(View rootView) {
        super.initWidget(rootView);
        // The 0l default keeps the cast to Long valid when no user id is stored, so requests then
        // send userId=0.
        userId = (Long) SPUtils.getParam(headerActivity, "userId", 0l);
        // The list must exist before initDataRecharge and initRecycler, since the adapter is built
        // on this same instance and okResp adds into it.
        dataList = new ArrayList<>();
        initDataRecharge();
        initRecycler();
    }

    private void initDataRecharge() {
        FormBody.Builder builder = new FormBody.Builder();
        // Type is sent as the fixed value 2 with the user id; the reply carries both the balance
        // and the option list.
        builder.add("type", String.valueOf(2));
        builder.add("userId", String.valueOf(userId));
        OkHttpUtils.getInstance().postNew(headerActivity, "http://api.service.example/capital/getGoldListByType.json", builder, this);
    }



    private List<GetGoldListResp.ListBean> dataList;
    private void initRecycler() {

        mRechargeSwipelayout.setOnRefreshListener(this);
        mRechargeSwipelayout.setColorSchemeResources(R.color.colorAccent, R.color._098DE3, R.color._00de34);
        mRechargeGridView.setHasFixedSize(true);
        // The list's own pull-to-refresh is off; refreshing goes through the surrounding
        // SwipeRefreshLayout instead.
        mRechargeGridView.setPullRefreshEnabled(false);
        mRechargeGridView.setRefreshProgressStyle(22);
        mRechargeGridView.setLaodingMoreProgressStyle(27);
        mRechargeGridView.setItemAnimator(new DefaultItemAnimator());
        mRechargeGridView.addItemDecoration(new SpaceItemDecoration());
        GridLayoutManager layoutManager = new GridLayoutManager(headerActivity, 2);
        mRechargeGridView.setLayoutManager(layoutManager);

        // The footer holds the recharge notes and the pay button; it is built once here and kept
        // for the fragment's view lifetime.
        footView = LayoutInflater.from(headerActivity).inflate(R.layout.item_recharge_footview, null);
        if (footView != null) {
            ((TextView) footView.findViewById(R.id.tv_next_remind)).setText("充值提醒：\n1. 金币为虚拟货币，可用于购买APP内的鲜花等虚拟物品。\n" +
                    "2. 充值的金币不会过期，但是无法退款、提现或转赠他人。\n" +
                    "3. 1人民币=10金币，1金币=1鲜花);");
            tvRecharge = ((TextView) footView.findViewById(R.id.tv_next_recharge));
            mRechargeGridView.addFootView(footView);


            tvRecharge.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // For itemId "3" an order can be made; for null, "" or "0" the user is asked
                    // to choose an amount.
                    if(!TextUtils.isEmpty(itemId) && Integer.parseInt(itemId)!=0) {

                        //微信支付
                        if (WechatPay.getInstance(headerActivity).isInstalledWEIXIN()) {
                            Toast.makeText(headerActivity, "微信支付", Toast.LENGTH_SHORT).show();
                            getOrder();
                        } else {
                            Toast.makeText(headerActivity, "请安装微信客户端", Toast.LENGTH_SHORT).show();
                        }

                    }else{
                        Toast.makeText(headerActivity, "请选择充值金额", Toast.LENGTH_SHORT).show();
                    }
                }
            });


            adapter = new RichAdapter(dataList, headerActivity, R.layout.item_list_rich);

            mRechargeGridView.setAdapter(adapter);
            adapter.setOnItemClickListener(new RichAdapter.OnRecyclerViewItemClickListener() {
                @Override
                public void onItemClick(View view, String id, int position) {
                    // Only the id is kept; each tap replaces the previous choice, and nothing is
                    // sent until the footer button is pressed.
                    itemId = id;
                }
            });
            scrolllistener = new RecyclerView.OnScrollListener() {
                // Holds the top pixel offset of the first attached child, not an item index.
                int firstVisibleItem;

                @Override
                public void onScrolled(RecyclerView recyclerView, int dx, int dy) {
                    firstVisibleItem = (recyclerView == null || recyclerView.getChildCount() == 0) ? 0 : recyclerView.getChildAt(0).getTop();
                    // Swipe refresh is enabled only when the first child is not scrolled above the
                    // top edge: a top of -40 disables it, 0 enables it, and an empty list counts
                    // as 0 so refresh stays available.
                    mRechargeSwipelayout.setEnabled(firstVisibleItem >= 0);
                }

                @Override
                public void onScrollStateChanged(RecyclerView recyclerView, int newState) {
                    super.onScrollStateChanged(recyclerView, newState);
                }
            };
            mRechargeGridView.addOnScrollListener(scrolllistener);
        }


    }

    private void getOrder() {
        // The fixed values are passed as given, with the chosen option id last; the JSON body goes
        // to the order endpoint and its reply arrives in okResp.
        CreateordersReq createordersReq = new CreateordersReq(1,userId,2,1, Integer.parseInt(itemId));
        OkHttpUtils.getInstance().postString( headerActivity, "http://api.service.example/orders/createOrders.json",
                JsonUtil.toString(createordersReq), this);

    }

    @Override
    public void onRefresh() {
        // After a 1000 ms delay the list is emptied and the adapter told before reloading, so the
        // reply's rows replace the old ones instead of adding to them; the spinner stops when
        // okResp handles the reply.
        mRechargeSwipelayout.postDelayed(new Runnable() {
            @Override
            public void run() {
                dataList.clear();
                adapter.notifyDataSetChanged();
                initDataRecharge();
            }
        }, 1000);
    }

    private RichAdapter adapter;

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        ButterKnife.unbind(this);
    }


    @Override
    public void okResp(BaseResp resp) {
        // Replies are told apart by request URL, so each case must match the address used when
        // posting; replies for any other URL are ignored.
        switch (resp.getUrl()) {
            case "http://api.service.example/capital/getGoldListByType.json":
                // Stopped before the success check so a failed reload does not leave the spinner
                // running.
                mRechargeSwipelayout.setRefreshing(false);
                if (resp.isSuccess()) {

                    GetGoldListResp goldListResp = JsonUtil.getObj(resp.getData(), GetGoldListResp.class);

                    Integer goldNum = goldListResp.getGoldNum();
                    // The balance is replaced each time while rows are appended, which is why
                    // every reload clears dataList first.
                    rankGoldNum.setText(goldNum+"");
                    List<GetGoldListResp.ListBean> list = goldListResp.getList();


                // An empty or missing list turns load-more off; a non-empty one turns it back on
                // and appends the rows.
                if(list==null||list.size()==0){
                        mRechargeGridView.setLoadingMoreEnabled(false);
                }
                    if(list!=null && list.size()!=0){
                        mRechargeGridView.setLoadingMoreEnabled(true);
                        dataList.addAll(list);
                        adapter.notifyDataSetChanged();
                    }

                }
                break;



            case "http://api.service.example/orders/createOrders.json":
                if(resp.isSuccess()){

                    // The button stays unclickable until an EventPay arrives, which blocks a
                    // second order while a payment is in progress.
                    tvRecharge.setClickable(false);
                    String data = resp.getData();
                    // The reply is nested: data is a JSON object whose resultMap entry is itself a
                    // JSON string, parsed again to reach the package value.
                    Map map = JsonUtil.getMapStr(data);
                    String resultMap = (String)map.get("resultMap");
                    Map resultMap1 = JsonUtil.getMapStr(resultMap);
                    String aPackage = (String) resultMap1.get("package");
                    // the prepay id follows the '=' in the package value
                    int i = aPackage.indexOf("=");
                    // For a package value "k=v1", indexOf gives 1 and substring(2) yields "v1";
                    // with no '=' indexOf gives -1 and the whole value is kept.
                    String substring = aPackage.substring(i + 1);

                    WechatPay.getInstance(headerActivity).PayByprepay_id(substring);
                }
                break;

        }
    }

    public void onEventMainThread(EventPay resp) {
        // Re-enabled for every result code, unknown ones included, since the order flow has ended
        // either way.
        tvRecharge.setClickable(true);
        switch(resp.payCode)
        {
            case -2://支付取消
                Toast.makeText(headerActivity, "支付取消", Toast.LENGTH_SHORT).show();
                break;
            case -1://支付失败
                Toast.makeText(headerActivity, "支付失败", Toast.LENGTH_SHORT).show();
                break;
            case 0://支付成功
                Toast.makeText(headerActivity, "支付成功", Toast.LENGTH_SHORT).show();
                // On success the list is cleared and fetched again so the new gold balance and
                // rows show.
                dataList.clear();
                adapter.notifyDataSetChanged();
                initDataRecharge();
                break;
            default:
                break;
        }
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Pairs with the register in initData so the fragment stops receiving payment events once
        // destroyed.
        EventBus.getDefault().unregister(this);
    }
}
