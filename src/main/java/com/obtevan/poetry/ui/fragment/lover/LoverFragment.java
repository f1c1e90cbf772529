/*
 * Shows the signed-in user's avatar, nickname and level, a horizontal list of followed stars, and
 * a dashed progress ring with a medal icon for the remaining distance of the selected star.
 * initData builds the uncached KJHttp client that initUser, initListView and sign post through.
 * initWidget builds the rank popup, wires the listeners and loads the user, and onResume reloads
 * the followed stars. The selected star is kept in group: a row tap or the first load sets it,
 * initDistance draws it, and sign posts a check-in for it and lowers its distance locally.
 */
package com.obtevan.poetry.ui.fragment.lover;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
import android.widget.TextView;
import android.widget.Toast;

import com.github.glomadrian.dashedcircularprogress.DashedCircularProgress;
import com.obtevan.poetry.AppConfig;
import com.obtevan.poetry.R;
import com.obtevan.poetry.adapter.lover.FocusStarAdapter;
import com.obtevan.poetry.domain.ServiceInfo;
import com.obtevan.poetry.domain.SimpleBackPage;
import com.obtevan.poetry.domain.group.FocusStar;
import com.obtevan.poetry.domain.group.StatusFocusStar;
import com.obtevan.poetry.domain.lover.UserInfo;
import com.obtevan.poetry.ui.SimpleBackActivity;
import com.obtevan.poetry.ui.fragment.HeaderFragment;
import com.obtevan.poetry.ui.widget.AvatarView;
import com.obtevan.poetry.ui.widget.HorizontalListView;
import com.obtevan.poetry.utils.JsonUtil;
import com.obtevan.poetry.utils.Parser;
import com.obtevan.poetry.utils.UIHelper;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

import org.kymjs.kjframe.KJHttp;
import org.kymjs.kjframe.http.HttpCallBack;
import org.kymjs.kjframe.http.HttpConfig;
import org.kymjs.kjframe.http.HttpParams;
import org.kymjs.kjframe.ui.BindView;
import org.kymjs.kjframe.utils.KJLoger;
import org.kymjs.kjframe.utils.PreferenceHelper;

/**
 * @desc 恋爱界面
 */
public class LoverFragment extends HeaderFragment {
    @BindView(id = R.id.user_face)
    private AvatarView mUserFace;
    @BindView(id = R.id.user_name)
    private TextView mUserName;
    @BindView(id = R.id.user_level)
    private TextView mUserLevel;
    @BindView(id = R.id.star_horizon_listview)
    private HorizontalListView mStarList;
    @BindView(id = R.id.btn_menu_rank)
    private Button mBtnMenu;
    @BindView(id = R.id.tv_rule)
    private TextView mRule;
    @BindView(id = R.id.btn_sign)
    private Button mBtnSign;
    @BindView(id = R.id.text_distance)
    private TextView mDistance;
    @BindView(id=R.id.circular_progress)
    private DashedCircularProgress dashedCircularProgress;

    /**
     * Rank menu shown under the menu button, built once in initPopupWindow and toggled by
     * showPopupWindow.
     */
    private PopupWindow popupWindow;
    private View mPopupWindowView;
    /**
     * Set only in initUser's callback, so it stays null until the response arrives, and an avatar
     * tap before then passes null in the bundle.
     */
    private UserInfo.UserData user = null;
    /**
     * Shared by reference with the adapter: onResume clears it, initListView appends to it, and
     * openStarRank reads its star ids.
     */
    private List<FocusStar> listFocusStar = new ArrayList<>();
    /**
     * Currently selected star. It is null until the first non-empty load or a row tap, and sign
     * refuses to post while it is null.
     */
    private FocusStar group = null;

    private final String USER_URL = "http://203.0.113.10/token/getUserinfoById.do";
    private final String SIGN_URL = "http://203.0.113.10/token/userCheckIn.do";
    private final String FOCUSSTAR_URL = "http://203.0.113.10/token/getFocusStarList.do";
    /**
     * Created in initData, so initUser, initListView and sign rely on initData having run first.
     */
    private KJHttp kjh;
    private Integer uId = 0;
    /**
     * Bundle key for the user passed to the user-info page.
     */
    public static final String KEY = "user_object";
    /**
     * Bundle key for the followed star ids passed to the star ranking page.
     */
    public static final String KEY_FOCUS = "focus_star";
    FocusStarAdapter adapter;

    /**
     * Replaced by the "select_result" list in onBackResult.
     */
    private ArrayList<String> mSelectPath = new ArrayList<>();

    @Override
    protected View inflaterView(LayoutInflater inflater, ViewGroup container,
                                Bundle savedInstanceState) {
        // 加载布局文件
        View view = View.inflate(getActivity(), R.layout.frag_lover, null);

        return view;
    }

    @Override
    protected void setActionBarRes(ActionBarRes headerAction) {
        headerAction.headerTitle = getResources().getString(R.string.title_lover);
    }

    @Override
    protected void initData() {
        super.initData();
        //网络请求
        HttpConfig config = new HttpConfig();
        config.cacheTime = 0; // 不缓存
        config.useDelayCache = false; // 设置不使用延时性的缓存
        kjh = new KJHttp(config);

        // 启用菜单
        setHasOptionsMenu(true);
    }

    @Override
    protected void initWidget(View parentView) {
        super.initWidget(parentView);

        // 初始化菜单
        initPopupWindow();
        // A tap makes the tapped row the selection: it stores the star, moves the adapter's
        // highlight and redraws the ring for that star.
        mStarList.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view,
                                    int position, long id) {
                group = (FocusStar) parent.getAdapter().getItem(position);
                adapter.setSelectIndex(position);
                adapter.notifyDataSetChanged();
                initDistance();
            }
        });

        //头像点击查看个人资料
        mUserFace.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Bundle mBundle = new Bundle();
                mBundle.putSerializable(KEY, user);
                SimpleBackActivity.postShowWith(headerActivity, SimpleBackPage.USER_INFO, mBundle);
            }
        });

        // The fragment is the click listener for both these views and the popup's menu items, and
        // onClick switches on the view id.
        mBtnMenu.setOnClickListener(this);
        mBtnSign.setOnClickListener(this);
        mRule.setOnClickListener(this);
        // Needs kjh, which initData creates.
        initUser();
    }

    /**
     * 用户资料：头像、昵称、等级
     */
    private void initUser() {
        HttpParams params = new HttpParams();
        // The uid comes from the "applogin" preferences and the token from AppConfig, and
        // initListView and sign send the same pair.
        params.put("uid", PreferenceHelper.readString(headerActivity, "applogin", "uid"));
        params.put("token", AppConfig.token);
        kjh.post(USER_URL, params, new HttpCallBack() {
            @Override
            public void onSuccess(Map<String, String> headers, byte[] t) {
                // The "data" field of the response is parsed again as UserData, and the views
                // change only when that parse gives an object; a null level leaves the level text
                // as it was.
                user = JsonUtil.getObj((String) JsonUtil.getMapStr(new String(t)).get("data"), UserInfo.UserData.class);
                if (user != null) {
                    mUserFace.setAvatarUrl(user.getHeadPic());
                    mUserName.setText(user.getNickName());
                    if (user.getGamelevel() != null) {
                        mUserLevel.setText("等级 " + user.getGamelevel());
                    }
                }
            }
        });
    }

    /**
     * 初始化通关距离
     */
    private void initDistance(){
        // Shows the remaining distance, clamped at 0 for display, and the done fraction as a whole
        // percent. The cast applies to the difference, so the division is floating point: initial
        // 200 and distance 50 give 150/200 = 0.75, so the percent is 75. Without the cast the
        // integer division would give 0. The percent uses the unclamped distance, so a distance of
        // -20 out of 200 gives 110.
        if (group != null) {
            Integer dis = 0;
            if (group.getDistance() >= 0) {
                dis = group.getDistance();
            }
            mDistance.setText("通关距离\n" + dis.toString() + "星程");
            double p = (double) (group.getInitialDistance() - group.getDistance()) / group.getInitialDistance();
            int percent = (int) (100 * p);
            // Medals 0 to 11 each get the drawable with the same number, and any other value,
            // negative ones included, falls back to medal_11.
            switch (group.getMedal()) {
                case 0:
                    dashedCircularProgress.setIcon(R.drawable.medal_0);
                    break;
                case 1:
                    dashedCircularProgress.setIcon(R.drawable.medal_1);
                    break;
                case 2:
                    dashedCircularProgress.setIcon(R.drawable.medal_2);
                    break;
                case 3:
                    dashedCircularProgress.setIcon(R.drawable.medal_3);
                    break;
                case 4:
                    dashedCircularProgress.setIcon(R.drawable.medal_4);
                    break;
                case 5:
                    dashedCircularProgress.setIcon(R.drawable.medal_5);
                    break;
                case 6:
                    dashedCircularProgress.setIcon(R.drawable.medal_6);
                    break;
                case 7:
                    dashedCircularProgress.setIcon(R.drawable.medal_7);
                    break;
                case 8:
                    dashedCircularProgress.setIcon(R.drawable.medal_8);
                    break;
                case 9:
                    dashedCircularProgress.setIcon(R.drawable.medal_9);
                    break;
                case 10:
                    dashedCircularProgress.setIcon(R.drawable.medal_10);
                    break;
                case 11:
                    dashedCircularProgress.setIcon(R.drawable.medal_11);
                    break;
                default:
                    dashedCircularProgress.setIcon(R.drawable.medal_11);
                    break;
            }
            dashedCircularProgress.setValue(percent);
        }
    }
    @Override
    public void onResume() {
        super.onResume();
        // initListView appends with addAll, so without this clear each resume would add the
        // followed stars a second time.
        listFocusStar.clear();
        initListView();
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            // 弹出菜单
            case R.id.btn_menu_rank:
                showPopupWindow();
                break;
            // 邀请
            case R.id.tv_rule:
                invite();
                break;
            // 签到
            case R.id.btn_sign:
                sign();
                break;



            // 点击：菜单-明星排行榜
            case R.id.rank_star:
                KJLoger.debug("菜单：明星榜排行");
                openStarRank();
                // The popup is closed after the page opens.
                popupWindow.dismiss();
                break;

            // 点击：菜单-富豪榜排行
            case R.id.rank_rich:
                KJLoger.debug("菜单：暖豪榜排行");
                openRichRank();
                popupWindow.dismiss();
                break;
            default:
                break;
        }
    }

    //签到
    private void sign() {
        // A check-in needs a selected star. Without one, a toast asks the user to follow a star in
        // the star ranking.
        if (group != null) {
            uId = Integer.parseInt(PreferenceHelper.readString(headerActivity, "applogin", "uid"));
            KJLoger.debug("uid:" + uId);
            HttpParams params = new HttpParams();
            params.put("uid", uId);
            params.put("token", AppConfig.token);
            params.put("starId", group.getStarId());
            kjh.post(SIGN_URL, params, new HttpCallBack() {
                @Override
                public void onFailure(int errorNo, String strMsg) {
                    super.onFailure(errorNo, strMsg);
                    //提示签到失败
                    Toast.makeText(headerActivity, "签到失败", Toast.LENGTH_SHORT).show();
                }

                @Override
                public void onSuccess(Map<String, String> headers, byte[] t) {
                    if (t != null) {
                        ServiceInfo data = null;
                        String str = new String(t);
                        KJLoger.debug("资讯网络请求：" + new String(t));
                        data =Parser.jsonToBean(str, ServiceInfo.class);
                        if (data != null) {
                            Toast.makeText(headerActivity, data.getInfo(), Toast.LENGTH_SHORT).show();
                            // The server's info text is shown whatever the outcome. Only an
                            // isSuccess of "true" lowers the local distance by 20 and redraws it
                            // without a new fetch, so a distance of 100 becomes 80.
                            if ("true".equals(data.getIsSuccess()) && group != null) {
                                group.setDistance(group.getDistance() - 20);
                                initDistance();
                            }
                        }

                    }

                }

                @Override
                public void onFinish() {
                    super.onFinish();
                }
            });
        }else{
            Toast.makeText(headerActivity, "请在明星排行榜中关注明星", Toast.LENGTH_SHORT).show();
        }
    }

    //邀请返星程
    private void invite() {
        UIHelper.toBrowser(headerActivity,"http://static.example/gzsm.html");

    }

    @Override
    public void onBackResult(int requestCode, int resultCode, Intent data) {
        // Only a result with request code 2 and RESULT_OK is handled: its "select_result" list
        // replaces mSelectPath and is shown in a toast.
        if (requestCode == 2 && resultCode == Activity.RESULT_OK) {
            mSelectPath = data.getStringArrayListExtra("select_result");
            Toast.makeText(headerActivity, mSelectPath.toString(), Toast.LENGTH_SHORT).show();
        }
    }


    /**
     * 显示PopupWindow
     */
    private void showPopupWindow() {
        // A second press closes an open menu. Otherwise the menu drops below the button, shifted
        // right by half its layout width and 40 pixels down.
        if (!popupWindow.isShowing()) {
            KJLoger.debug("宽度：" + Integer.toString(mBtnMenu.getLayoutParams().width));
            //设置下拉菜单显示的位置
            popupWindow.showAsDropDown(mBtnMenu, mBtnMenu.getLayoutParams().width / 2, 40);
        } else {
            popupWindow.dismiss();
        }
    }

    /**
     * 初始化PopupWindow组件
     */
    private void initPopupWindow() {
        initPopupWindowView();
        popupWindow = new PopupWindow(mPopupWindowView,
                LinearLayout.LayoutParams.WRAP_CONTENT,
                LinearLayout.LayoutParams.WRAP_CONTENT);
        // 需要设置一下此参数，点击外边可消失
        popupWindow.setFocusable(true);
        // 设置点击窗口外边窗口消失

        popupWindow.setOutsideTouchable(true);
        //设置背景时同时消除阴影
        popupWindow.setBackgroundDrawable(getResources().getDrawable(R.color.view_bg));
        popupWindow.update();
        popupWindow.setOnDismissListener(new PopupWindow.OnDismissListener() {
            @Override
            public void onDismiss() {
                KJLoger.debug("关闭菜单");
            }
        });
    }

    /**
     * 初始化PopupWindow布局
     */
    private void initPopupWindowView() {
        // The fragment is set as the click listener on both menu items, so their taps arrive in
        // onClick under rank_star and rank_rich.
        mPopupWindowView = LayoutInflater.from(headerActivity).inflate(R.layout.menu_rank, null);
        // 明星排行榜
        TextView rankStar = (TextView) mPopupWindowView.findViewById(R.id.rank_star);
        rankStar.setOnClickListener(this);
        // 富豪榜
        TextView rankRich = (TextView) mPopupWindowView.findViewById(R.id.rank_rich);
        rankRich.setOnClickListener(this);
    }

    /**
     * 打开 - 明星排行榜
     */
    private void openStarRank() {
        // Collects the ids of the currently loaded followed stars and passes them to the star
        // ranking page under KEY_FOCUS.
        ArrayList<Integer> list = new ArrayList<Integer>();
        for (FocusStar star : listFocusStar) {
            list.add(star.getStarId());
        }
        Bundle mBundle = new Bundle();
        mBundle.putIntegerArrayList(KEY_FOCUS, list);
        SimpleBackActivity.postShowWith(headerActivity, SimpleBackPage.RANK_STAR, mBundle);
    }

    /**
     * 打开 - 富豪榜
     */
    private void openRichRank() {
        SimpleBackActivity.postShowWith(headerActivity, SimpleBackPage.RANK_RICH);
    }

    /**
     * Requests only the first page of up to 50 followed stars, newest id first, and appends the
     * result to listFocusStar.
     */
    private void initListView() {
        uId = Integer.parseInt(PreferenceHelper.readString(headerActivity, "applogin", "uid"));
        KJLoger.debug("uid:" + uId);
        HttpParams params = new HttpParams();
        params.put("uid", uId);
        params.put("token", AppConfig.token);
        params.put("pageSize", 50);
        params.put("orderBy", "id");
        params.put("order", "desc");
        params.put("curPage", 1);
        kjh.post(FOCUSSTAR_URL, params, new HttpCallBack() {
            @Override
            public void onFailure(int errorNo, String strMsg) {
                super.onFailure(errorNo, strMsg);
            }

            @Override
            public void onSuccess(Map<String, String> headers, byte[] t) {
                if (t != null) {
                    StatusFocusStar data = null;
                    String str = new String(t);
                    KJLoger.debug("关注明星网络请求：" + new String(t));
                    data = Parser.jsonToBean(str, StatusFocusStar.class);
                    // Rows are used only when the parse succeeds and flag is "true"; any other
                    // reply leaves the list as onResume cleared it.
                    if (data != null && "true".equals(data.getFlag())) {
                        List<FocusStar> list = data.getDataRows();
                        listFocusStar.addAll(list);
                        //赋值
                        if (list.size() > 0) {
                            // The first non-empty load creates the adapter over the shared list,
                            // selects row 0 and draws its ring. Later loads only refresh the rows,
                            // and group keeps the star it already held.
                            if (adapter == null) {
                                adapter = new FocusStarAdapter(headerActivity,
                                        listFocusStar);
                                mStarList.setAdapter(adapter);
                                group = (FocusStar) adapter.getItem(0);
                                adapter.setSelectIndex(0);
                                adapter.notifyDataSetChanged();
                                initDistance();
                            } else {
                                adapter.notifyDataSetChanged();
                            }
                        }
                    }
                }
            }

            @Override
            public void onFinish() {
                super.onFinish();
            }
        });
    }

}
