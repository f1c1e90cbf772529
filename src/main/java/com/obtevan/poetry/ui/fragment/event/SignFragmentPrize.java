/*
 * Shows one lottery event's detail page: the event's picture, dates, HTML content, draw button,
 * winner names and a comment list with a barrage overlay. Every request goes through post, which
 * adds uid, token and the event id. Each answer comes back to okResp, which dispatches on the
 * request URL, so the URL constants are also the keys of that switch. A draw is a chain of
 * requests: the sign button sets flag and refetches the event, okResp either shows a share prompt
 * or records a draw, and a win fetches user info and then may post a sign-up. EventBus events from
 * other views post comments, toggle collection, confirm shares and show or hide the barrage;
 * registration happens in initData and is undone in onDestroy.
 */
package com.obtevan.poetry.ui.fragment.event;

import android.app.AlertDialog;
import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.InputMethodManager;
import android.webkit.WebView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.google.gson.Gson;
import com.obtevan.poetry.AppConfig;
import com.obtevan.poetry.R;
import com.obtevan.poetry.base.BaseResp;
import com.obtevan.poetry.base.Constance;
import com.obtevan.poetry.base.HttpListener;
import com.obtevan.poetry.domain.SimpleBackPage;
import com.obtevan.poetry.domain.event.LuckEvent;
import com.obtevan.poetry.emoji.InputHelper;
import com.obtevan.poetry.event.Barrage;
import com.obtevan.poetry.event.EventComment;
import com.obtevan.poetry.event.EventPrizeCollection;
import com.obtevan.poetry.event.EventShare;
import com.obtevan.poetry.event.PrizeEventBean;
import com.obtevan.poetry.event.PrizeState;
import com.obtevan.poetry.event.TanEvent;
import com.obtevan.poetry.response.BaseRespChild;
import com.obtevan.poetry.response.BaseRespFlag;
import com.obtevan.poetry.response.UserInfoResp;
import com.obtevan.poetry.response.WinActResp;
import com.obtevan.poetry.response.WinComment;
import com.obtevan.poetry.response.WinRespCommentList;
import com.obtevan.poetry.ui.SimpleBackActivity;
import com.obtevan.poetry.ui.fragment.HeaderFragment;
import com.obtevan.poetry.ui.login.Login;
import com.obtevan.poetry.ui.widget.AvatarView;
import com.obtevan.poetry.ui.widget.CollapsibleTextView;
import com.obtevan.poetry.ui.widget.XCDanmuView;
import com.obtevan.poetry.ui.widget.pullToRefresh.ObservableScrollView;
import com.obtevan.poetry.ui.widget.pullToRefresh.PullToRefreshBase;
import com.obtevan.poetry.ui.widget.pullToRefresh.PullToRefreshScrollView1;
import com.obtevan.poetry.utils.OkHttpUtils;
import com.squareup.picasso.Picasso;

import de.greenrobot.event.EventBus;

import java.sql.Date;
import java.sql.Timestamp;
import java.util.ArrayList;
import java.util.List;

import okhttp3.FormBody;

import org.kymjs.kjframe.KJHttp;
import org.kymjs.kjframe.http.HttpConfig;
import org.kymjs.kjframe.ui.BindView;
import org.kymjs.kjframe.utils.PreferenceHelper;
import org.kymjs.kjframe.utils.StringUtils;

/**
 * 抽奖活动详情界面
 */
public class SignFragmentPrize extends HeaderFragment implements HttpListener {
    /**
     * These constants are both request targets and case labels in okResp, so an answer is routed
     * by exact string equality with the URL it was sent to; editing one value changes both ends.
     */
    private final String SIGNUP_URL = "http://203.0.113.10/phone/addSignUpOrder.do";
    private final String GETLOTTERYREPLYLIST = "http://203.0.113.10/token/getLotteryreplyList.do";
    private final String GETLOTTERYBYID = "http://203.0.113.10/token/getLotteryById.do";
    private final String ADDCOLLECTLOTTERY = "http://203.0.113.10/token/addCollectLottery.do";
    private final String ADDLOTTERYREPLY = "http://203.0.113.10/token/addLotteryreply.do";
    private final String ADDLOTTERYRECORD = "http://203.0.113.10/token/addLotteryRecord.do";
    private final String USER_URL = "http://203.0.113.10/token/getUserinfoById.do";

    /**
     * addMore marks that the next comment-list answer follows the user's own new comment, so only
     * its first row is prepended instead of the whole page being appended.
     */
    private boolean addMore = false;
    private boolean loadMore = true;
    /**
     * loadPage is the comment page last requested; pull-to-refresh pre-increments it, so after the
     * initial page 1 the first pull asks for page 2. A reload after posting a comment asks for
     * page 1 without resetting it.
     */
    private int loadPage = 1;
    /**
     * Collects every comment row received; its size only decides whether the empty-comments label
     * is visible.
     */
    private List<WinComment> commentList = new ArrayList<>();

    @BindView(id = R.id.sign_title)
    private TextView mTitle;
    @BindView(id = R.id.sign_s_time)
    private TextView sTime;
    @BindView(id = R.id.sign_e_time)
    private TextView eTime;
    @BindView(id = R.id.sign_img)
    private ImageView mImage;
    @BindView(id = R.id.sign_content)
    private WebView mContent;
    @BindView(id = R.id.sign_btn)
    private TextView mBtnSign;

    @BindView(id = R.id.winNames)
    private TextView winNames;
    @BindView(id = R.id.ll_winName)
    private LinearLayout ll_winName;
    @BindView(id = R.id.ll_noWinName)
    private LinearLayout ll_noWinName;

    @BindView(id = R.id.barrageview)
    private
    XCDanmuView mDanmuView;
    /**
     * Holds the items handed to the barrage view on its first fill; later comments go straight to
     * the view through addItem.
     */
    private ArrayList<Barrage> barrages;

    @BindView(id = R.id.sign_top)
    private RelativeLayout sign_top;

    @BindView(id = R.id.image_back)
    private
    ImageView image_back;

    @BindView(id = R.id.scrollview_ref)
    private PullToRefreshScrollView1 scrollview_ref;

    @BindView(id = R.id.ll_comments)
    private LinearLayout ll_comments;
    @BindView(id = R.id.tv_commentCount)
    private TextView tv_commentCount;

    /**
     * The event id, sent as lotteryId with every request; it stays 0 until initWidget reads the
     * event from the bundle.
     */
    private int signId;
    private LuckEvent sign = null;

    private KJHttp http;
    private WinActResp winActResp;
    private AlertDialog.Builder builder ;
    private AlertDialog alertDialog;
    private View view;
    private TextView tv_content;
    private View tv;
    private UserInfoResp userInfoResp;
    /**
     * Public static copy of signId, readable from other classes; it still holds the last opened
     * event's id after this fragment is destroyed.
     */
    public static int lotteryId = -1;
    private SimpleBackActivity sAty;

    private int pageNum = 1;

    String uid;

    @Override
    protected View inflaterView(LayoutInflater inflater, ViewGroup container,
                                Bundle savedInstanceState) {
        // Inflating also makes the host's main_ll and share icon visible; the cast throws
        // ClassCastException if the host is not a SimpleBackActivity.
        View contentView = View.inflate(headerActivity, R.layout.activity_fragment_prize, null);
        SimpleBackActivity simpleBack = (SimpleBackActivity) getActivity();
        simpleBack.main_ll.setVisibility(View.VISIBLE);
        simpleBack.image_share.setVisibility(View.VISIBLE);
        return contentView;
    }

    @Override
    protected void setActionBarRes(ActionBarRes headerAction) {
        super.setActionBarRes(headerAction);
        headerAction.headerBack = true;
        headerAction.headerTitle = getResources().getString(R.string.sign_title);
    }

    @Override
    protected void initData() {
        super.initData();
        EventBus.getDefault().register(this);
        // Zero cache time and no delayed cache keep KJHttp from serving stored answers; in the
        // shown code this instance is only used to clear its cache after a comment is posted.
        HttpConfig config=new HttpConfig();
        config.cacheTime=0;   //设置缓存为0,不缓存
        config.useDelayCache=false;  //关闭延迟获取缓存方式
        barrages = new ArrayList<>();
        http = new KJHttp(config);
        uid = PreferenceHelper.readString(headerActivity, "applogin", "uid");
    }

    @SuppressWarnings("deprecation")
    @Override
    protected void initWidget(View parentView) {
        super.initWidget(parentView);
        // The picture fills the screen width at a 3:2 ratio, e.g. 1080 px wide gives 720 px high;
        // FIT_XY stretches the image to that box.
        int screenWidth = getActivity().getResources().getDisplayMetrics().widthPixels;
        RelativeLayout.LayoutParams params = new RelativeLayout.LayoutParams(screenWidth, (screenWidth * 2 / 3));
        mImage.setLayoutParams(params);
        mImage.setScaleType(ImageView.ScaleType.FIT_XY);

        ObservableScrollView refreshableView = scrollview_ref.getRefreshableView();
        refreshableView.setScrollViewListener(new ObservableScrollView.ScrollViewListener() {
            @Override
            public void onScrollChanged(ObservableScrollView scrollView, int x, int y, int oldx, int oldy){
                // Parallax: the header scrolls by half the content offset in the opposite
                // direction, so scrolling 200 px moves it to -100 and it lags behind the content.
                sign_top.scrollTo(0,(int) (-(y*0.5)));
            }
        });

        initDialog();
        mBtnSign.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Anonymous users are sent to login; otherwise flag makes the coming event answer
                // count as a draw attempt rather than a plain refresh.
                String login_type = PreferenceHelper.readString(getActivity(), "applogin", "login_type");
                if("anonymousLogin".equals(login_type)){
                    startActivity(new Intent(getActivity(), Login.class));
                }else{
                    flag = true;
                    post(GETLOTTERYBYID);
                }
            }
        });

        image_back.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                sAty.finish();
            }
        });

        // Only pulling from the end is enabled, and it serves as "load the next comment page".
        scrollview_ref.setMode(PullToRefreshBase.Mode.PULL_FROM_END);
        scrollview_ref.setOnRefreshListener(new PullToRefreshBase.OnRefreshListener<ObservableScrollView>() {
            @Override
            public void onRefresh(PullToRefreshBase<ObservableScrollView> refreshView) {
                post(GETLOTTERYREPLYLIST, "curPage", String.valueOf(++loadPage));
            }
        });

        // The event arrives serialized under "event_object"; without it signId stays 0 and no
        // request is sent.
        if (headerActivity instanceof SimpleBackActivity) {
            sAty = (SimpleBackActivity) getActivity();
            Bundle bundleData = sAty.getBundleData();
            if (bundleData != null) {
                sign = (LuckEvent) bundleData.getSerializable("event_object");
                if (sign != null) {
                    signId =  sign.getId();
                    Log.e("prize", "signId    " + signId);
                    lotteryId = signId;
                    Boolean isShare = PreferenceHelper.readBoolean(getActivity(), "applogin", "isShare");
                    if (isShare != null && isShare) {
                    }
                    // The share content uses the event's picture and title.
                    headerActivity.setShare(sign.getPic(), " ", 
                    		"http://download.example/app.html", 
                    		sign.getTitle());
                    // Both requests run at once and may answer in either order; flag is still
                    // false here, so the event answer only renders the page and does not draw.
                    post(GETLOTTERYBYID);
                    post(GETLOTTERYREPLYLIST, "curPage", String.valueOf(loadPage));
                }
            }
        }
    }

    /**
     * Builds one dialog and one inflated view that every prompt reuses: tv_content carries the
     * message, and tv is the extra view shown only to a winner lacking address or phone. Each
     * prompt calls show before setContentView.
     */
    private void initDialog() {
        builder = new AlertDialog.Builder(getActivity());
        alertDialog = builder.create();
        alertDialog.setCanceledOnTouchOutside(true);
        view = View.inflate(getActivity(),R.layout.dialogfeedback,null);
        tv_content = (TextView) view.findViewById(R.id.tv_content);
        tv = view.findViewById(R.id.tv);
    }
    @Override
    public void onBackClick() {
        super.onBackClick();
        headerActivity.finish();
    }

    /**
     * Delivered on the main thread with the comment text typed elsewhere; logged-in users post it
     * as the reply content.
     */
    public void onEventMainThread(PrizeEventBean event){
        String login_type = PreferenceHelper.readString(getActivity(), "applogin", "login_type");
        if("anonymousLogin".equals(login_type)){
            startActivity(new Intent(getActivity(), Login.class));
        } else {
            post(ADDLOTTERYREPLY, "content", event.getContent());
        }
    }

    /**
     * A request to toggle collection; okResp flips the local isCollect once the server accepts it.
     */
    public void onEventMainThread(PrizeState event){
        String login_type = PreferenceHelper.readString(getActivity(), "applogin", "login_type");
        if("anonymousLogin".equals(login_type)){
            startActivity(new Intent(getActivity(), Login.class));
        } else {
            post(ADDCOLLECTLOTTERY);
        }
    }

    /**
     * On a confirmed share the isShare flag is stored and the server is told; onDestroy writes the
     * flag back to false, so it only lasts while this page is open.
     */
    public void onEventMainThread(EventShare eventShare){
        if (eventShare.shareOk) {
            Constance.isShare = true;
            PreferenceHelper.write(getActivity(),"applogin","isShare",true);
            post("http://203.0.113.10/token/updateLotteryshare.do");
        }
    }

    public void onEventMainThread(TanEvent tanEvent){
        if (tanEvent.isShow) {
            mDanmuView.start();
        } else {
            mDanmuView.hide();
        }
    }

    /**
     * Fills one comment row: avatar, name, relative time, emoji-rendered content and floor number;
     * praise and reply-count widgets are hidden.
     */
    private void initItem(View convertView, WinComment newsComment) {
        AvatarView mHeadPic = (AvatarView) convertView.findViewById(R.id.user_avatar);
        TextView mName = (TextView) convertView.findViewById(R.id.user_name);
        CollapsibleTextView mContent = (CollapsibleTextView) convertView.findViewById(R.id.comment_content);
        TextView mReplyCount = (TextView) convertView.findViewById(R.id.review_count);
        TextView mTime = (TextView) convertView.findViewById(R.id.comment_time);
        TextView textLou = (TextView) convertView.findViewById(R.id.text_lou);
        TextView praiseNum = (TextView) convertView.findViewById(R.id.praiseNum);
        ImageView imageZan = (ImageView) convertView.findViewById(R.id.image_zan);
        // 新闻评论UI
        praiseNum.setVisibility(View.GONE);
        imageZan.setVisibility(View.GONE);
        // The server may send the literal text "null", so both that and a real null fall back to
        // the default avatar drawable.
        if (newsComment.headPic != null && !"null".equals(newsComment.headPic)) {
            Picasso.with(getActivity()).load(newsComment.headPic).into(mHeadPic);
        } else {
            Picasso.with(getActivity()).load(R.drawable.touxiang).into(mHeadPic);
        }

        mName.setText(newsComment.nickName);
        mReplyCount.setVisibility(View.GONE);
        // createTime is epoch milliseconds; it is turned into Timestamp text before friendlyTime
        // formats it.
        mTime.setText(StringUtils.friendlyTime(new Timestamp(newsComment.createTime).toString()));
        mContent.setText(InputHelper.displayEmoji(mContent.getResources(),
                newsComment.content));

        // Floor number followed by the floor marker character.
        textLou.setText(newsComment.floor+"楼");
        praiseNum.setText(newsComment.praise+"");
    }

    /**
     * Set only by the sign button and cleared at the end of the event-detail case, so only a
     * button press can lead to a draw.
     */
    private boolean flag = false;
    @Override
    public void okResp(BaseResp response) {
        // A failed answer carries no data: its message is shown, and nothing is taken for done.
        if (!response.isSuccess()) {
            // Ends the pull-to-refresh spinner even for non-comment requests; without it a failed
            // page load would leave it spinning.
            scrollview_ref.onRefreshComplete();
            Toast.makeText(getActivity(), response.getMessage(), Toast.LENGTH_SHORT).show();
            return;
        }
        // String switch compares with equals; the share-update literal below must match the URL
        // posted in the EventShare handler.
        switch (response.getUrl()) {
            case GETLOTTERYBYID:
                winActResp = new Gson().fromJson(response.getData(), WinActResp.class);
                Picasso.with(getActivity()).load(winActResp.pic)
                        .error(R.drawable.featured_background).into(mImage);
                mTitle.setText(sign.getTitle());
                // Times are epoch milliseconds; java.sql.Date.toString keeps only the yyyy-mm-dd
                // part in the local time zone and drops the time of day.
                sTime.setText("开始时间："+new Date(new Timestamp(winActResp.beginTime).getTime()).toString());
                eTime.setText("结束时间："+new Date(new Timestamp(winActResp.endTime).getTime()).toString());
                String sContent = winActResp.content;
                mContent.setBackgroundColor(Color.TRANSPARENT);
                // The event content is HTML, loaded without a base URL over a transparent
                // background.
                mContent.loadDataWithBaseURL(null, sContent, "text/html", "UTF-8", null);

                // By the button texts, state 1 means running and state 2 ended; count is draws
                // used today: 0 offers the daily login draw, 1 offers the extra draw for sharing,
                // 2 disables the button. Other values leave the button unchanged.
                if (winActResp.state == 1) {
                    if (winActResp.count == 0){
                        mBtnSign.setClickable(true);
                        mBtnSign.setBackgroundResource(R.drawable.shape_orange);
                        mBtnSign.setText("每日登陆可抽奖1次");
                    }else if (winActResp.count == 1){
                        mBtnSign.setClickable(true);
                        mBtnSign.setBackgroundResource(R.drawable.shape_orange);
                        mBtnSign.setText("每日转发可额外抽奖一次");
                    }else if (winActResp.count == 2){
                        mBtnSign.setText("今日抽奖次数已用完");
                        mBtnSign.setBackgroundResource(R.drawable.shape_grey);
                        mBtnSign.setClickable(false);
                    }

                } else if (winActResp.state == 2) {
                    mBtnSign.setText("活动已结束");
                    mBtnSign.setBackgroundResource(R.drawable.shape_grey);
                    mBtnSign.setClickable(false);
                }

                // Winner nicknames are joined with "、" between them and none after the last, e.g.
                // [A, B, C] gives "A、B、C".
                if (winActResp.dataRows.size() == 0) {
                    ll_winName.setVisibility(View.GONE);
                    ll_noWinName.setVisibility(View.VISIBLE);
                } else {
                    ll_winName.setVisibility(View.VISIBLE);
                    ll_noWinName.setVisibility(View.GONE);
                    String names = "";
                    for (int i = 0; i < winActResp.dataRows.size(); i++) {
                        if (i != winActResp.dataRows.size() - 1) {
                            names = names + winActResp.dataRows.get(i).nickName + "、";
                        } else {
                            names = names + winActResp.dataRows.get(i).nickName;
                        }
                    }

                    winNames.setText(names);
                }

                // Second argument false marks a state report after loading; the collect-toggle
                // answers post true.
                EventBus.getDefault().post(new EventPrizeCollection(winActResp.isCollect, false));

                // Draw decision: with count 0 a draw is recorded at once; with count 1 and no
                // share yet, the share prompt is shown instead; with count 1 after sharing, a draw
                // is recorded.
                if (flag){
                    if (winActResp.count != 0){
                        if (winActResp.count == 1 && !winActResp.isShare){
                            //分享
                            tv_content.setText("分享活动可获得一次抽奖机会");
                            tv.setVisibility(View.GONE);
                            alertDialog.show();
                            alertDialog.setContentView(view);
                        }
                    }
                    if (winActResp.count == 0 || winActResp.isShare) {
                        post(ADDLOTTERYRECORD);
                    }
                }
                flag = false;
                break;
            case GETLOTTERYREPLYLIST:
                // Stops the pull spinner whether or not the page had rows.
                scrollview_ref.onRefreshComplete();
                WinRespCommentList winRespCommentList = new Gson().fromJson(response.getData(), WinRespCommentList.class);
                // An answer with flag false leaves the list and its labels untouched.
                if (winRespCommentList.flag){
                    List<WinComment> dataRows = winRespCommentList.dataRows;
                    if (dataRows.size() > 0) {
                        // After the user's own comment page 1 is reloaded; only its first row is
                        // prepended to the list and fed to the barrage.
                        if (addMore) {
                            commentList.addAll(dataRows);

                            WinComment newsComment = dataRows.get(0);
                            View convertView = View.inflate(getActivity(), R.layout.news_comment, null);
                            initItem(convertView, newsComment);
                            ll_comments.addView(convertView,0);
                            // The first barrage item initializes and starts the view; later items
                            // are appended to the running view.
                            if (barrages.isEmpty()) {
                                barrages.add(new Barrage(newsComment.content, newsComment.headPic));
                                mDanmuView.initDanmuItemViews(barrages);
                                mDanmuView.start();
                            } else {
                                mDanmuView.addItem(new Barrage(newsComment.content, newsComment.headPic));
                            }
                            addMore = false;
                        } else {
                            commentList.addAll(dataRows);
                            for (int i = 0; i < dataRows.size(); i++) {
                                WinComment newsComment = dataRows.get(i);
                                View convertView = View.inflate(getActivity(), R.layout.news_comment, null);
                                initItem(convertView, newsComment);
                                ll_comments.addView(convertView);
                            }
                        }
                        // Striping is recomputed over every row because prepending shifts indices:
                        // even rows white, odd rows light grey.
                        for (int i = 0; i < ll_comments.getChildCount(); i++) {
                            if (i%2 == 0){
                                ll_comments.getChildAt(i).setBackgroundColor(Color.WHITE);
                            }else{
                                ll_comments.getChildAt(i).setBackgroundColor(getResources().getColor(R.color._FAFAFA));
                            }
                        }
                    }
                    // The empty-comments label shows only while no rows have ever been received.
                    if (commentList.size() == 0) {
                        tv_commentCount.setVisibility(View.VISIBLE);
                    } else {
                        tv_commentCount.setVisibility(View.GONE);
                    }
                }
                break;
            case ADDCOLLECTLOTTERY:
                // The local flag is flipped only after the server answered success, and the new
                // value is broadcast with true.
                if (winActResp.isCollect){
                    winActResp.isCollect = false;
                    EventBus.getDefault().post(new EventPrizeCollection(winActResp.isCollect, true));
                }else {
                    winActResp.isCollect = true;
                    EventBus.getDefault().post(new EventPrizeCollection(winActResp.isCollect, true));
                }
                break;
            case ADDLOTTERYREPLY:
                Gson gson = new Gson();
                BaseRespFlag baseRespFlag = gson.fromJson(response.getData(),BaseRespFlag.class);
                // Both flags must be true; then the keyboard is hidden, listeners are told, and
                // page 1 is reloaded with addMore set so only the newest row is added.
                if (baseRespFlag.isFlag() && baseRespFlag.isSuccess()) {

                    InputMethodManager imm = (InputMethodManager) getActivity().getSystemService(Context.INPUT_METHOD_SERVICE);
                    imm.hideSoftInputFromWindow(getActivity().getWindow().getDecorView().getWindowToken(), 0);

                    EventBus.getDefault().post(new EventComment());
                    addMore = true;
                    http.cleanCache();
                    post(GETLOTTERYREPLYLIST, "curPage", "1");
                }
                break;
            case ADDLOTTERYRECORD:
                // info "true" means a win and leads to fetching user info; "false" shows the
                // encouragement dialog; any other info on success shows nothing, and on failure
                // info is toasted.
                BaseRespChild baseRespChild = new Gson().fromJson(response.getData(),BaseRespChild.class);
                if (baseRespChild.flag && baseRespChild.isSuccess){
                    if ("true".equals(baseRespChild.info)) {
                        post(USER_URL);
                    } else if ("false".equals(baseRespChild.info)){
                        tv_content.setText("加油^_^\n只差一点点就能中奖了哦");
                        tv.setVisibility(View.GONE);
                        alertDialog.show();
                        alertDialog.setContentView(view);
                    }
                }else{
                    Toast.makeText(getActivity(),baseRespChild.info,Toast.LENGTH_SHORT).show();
                }
                break;
            case USER_URL:
                userInfoResp = new Gson().fromJson(response.getData(), UserInfoResp.class);
                // With both address and phone present (neither the literal "null"), the win
                // message is shown and a sign-up is posted, whose answer has no case here.
                // Otherwise tv appears and opens the address page. The dialog is shown in both
                // branches.
                if (!"null".equals(userInfoResp.address) && !"null".equals(userInfoResp.phoneNum)) {
                    tv_content.setText("不好意思\n你真的中的N等奖");
                    tv.setVisibility(View.GONE);
                    post(SIGNUP_URL);
                } else {
                    tv.setVisibility(View.VISIBLE);
                    tv.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            SimpleBackActivity.postShowWith(getActivity(),
                                    SimpleBackPage.ADDRESS);
                        }
                    });
                }
                alertDialog.show();
                alertDialog.setContentView(view);
                break;
            // The server's answer to the share update is only logged.
            case "http://203.0.113.10/token/updateLotteryshare.do":
                Log.e("prize", "QQ服务器分享接受成功");
                break;
        }
    }

    /**
     * 带 uid、token、lotteryId 和 params（键、值交替）发送请求，结果回到 okResp
     */
    private void post(String url, String... params) {
        // params must alternate key and value; an odd count throws ArrayIndexOutOfBoundsException
        // at the last key. E.g. post(GETLOTTERYREPLYLIST, "curPage", "2") sends uid, token,
        // lotteryId and curPage=2.
        FormBody.Builder builder = new FormBody.Builder().add("uid", String.valueOf(uid))
                .add("token", AppConfig.token).add("lotteryId", String.valueOf(signId));
        for (int i = 0; i < params.length; i += 2) {
            builder.add(params[i], params[i + 1]);
        }
        OkHttpUtils.getInstance().postNew(headerActivity, url, builder, this);
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        EventBus.getDefault().unregister(this);
        PreferenceHelper.write(getActivity(),"applogin","isShare",false);
        mContent.destroy();
        ll_comments.removeAllViews();
        mDanmuView.stop();
    }
}
