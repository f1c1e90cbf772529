/*
 * Shows one submitted entry with a header row (title, author, text, images or audio, praise and
 * flower controls) above a paged, pull-to-refresh list of its comments. The entry arrives as a
 * NoteEvent in the host SimpleBackActivity's bundle. initWidget builds the header, then asks the
 * server for the user's praise and flower state and for the first comment page. Most requests pass
 * this fragment as listener, so okResp routes their replies by URL, while praise and flower
 * requests use their own callbacks. Comment text reaches handleComment as an EventBus event.
 * pageNum and commentList hold the paging state shared by the refresh listeners, clean,
 * getCommentAll and okResp. Going back returns the updated NoteEvent to the caller.
 */
package com.obtevan.poetry.ui.fragment.event;

import android.content.Context;
import android.content.Intent;
import android.media.AudioManager;
import android.os.Bundle;
import android.os.Handler;
import android.text.Html;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.InputMethodManager;
import android.widget.AbsListView;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.SeekBar;
import android.widget.TextView;
import android.widget.Toast;

import butterknife.Bind;
import butterknife.ButterKnife;

import com.obtevan.poetry.R;
import com.obtevan.poetry.Request.CommentReq;
import com.obtevan.poetry.Request.SendFlowerReq;
import com.obtevan.poetry.adapter.event.FlowerHeadAdapter;
import com.obtevan.poetry.adapter.event.SignAdapter;
import com.obtevan.poetry.base.BaseResp;
import com.obtevan.poetry.base.HttpListener;
import com.obtevan.poetry.common.util.audio.AudioPlayer;
import com.obtevan.poetry.common.util.audio.OnPlayListener;
import com.obtevan.poetry.common.util.event.MyPlayState;
import com.obtevan.poetry.common.util.utils.LiveLog;
import com.obtevan.poetry.common.util.utils.SPUtils;
import com.obtevan.poetry.domain.SimpleBackPage;
import com.obtevan.poetry.domain.event.NoteEvent;
import com.obtevan.poetry.event.ComentActEventBean;
import com.obtevan.poetry.event.DataRowsBean;
import com.obtevan.poetry.event.EventActiveCollectionState;
import com.obtevan.poetry.event.EventLogin;
import com.obtevan.poetry.event.EventShare;
import com.obtevan.poetry.event.TanEvent;
import com.obtevan.poetry.response.ActCommentResp;
import com.obtevan.poetry.ui.HeaderActivity;
import com.obtevan.poetry.ui.SimpleBackActivity;
import com.obtevan.poetry.ui.fragment.HeaderFragment;
import com.obtevan.poetry.ui.login.Login;
import com.obtevan.poetry.ui.widget.NoScrollGridView;
import com.obtevan.poetry.ui.widget.dialog.CustomDialog;
import com.obtevan.poetry.ui.widget.dialog.CustomDialogSendFlower;
import com.obtevan.poetry.ui.widget.dialog.ShareDialog;
import com.obtevan.poetry.ui.widget.nineGridLayout.NineGridTestLayout;
import com.obtevan.poetry.ui.widget.pullToRefresh.PullToRefreshBase;
import com.obtevan.poetry.ui.widget.pullToRefresh.PullToRefreshListView;
import com.obtevan.poetry.utils.ImageLoaderUtils;
import com.obtevan.poetry.utils.JsonUtil;
import com.obtevan.poetry.utils.KeyboardLayout;
import com.obtevan.poetry.utils.OkHttpUtils;
import com.obtevan.poetry.utils.TimeUtil;

import de.greenrobot.event.EventBus;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

import okhttp3.FormBody;

import org.kymjs.kjframe.utils.PreferenceHelper;

/**
 * 投稿评论主界面
 */
public class SignFragment extends HeaderFragment implements HttpListener {

    /**
     * Filled from the layout by ButterKnife in inflaterView and cleared again in onDestroyView.
     */
    @Bind(R.id.listview_sign)
    PullToRefreshListView listviewSign;
    /**
     * The host activity, cast in inflaterView; its comment box editComment and its bottom-bar
     * views are driven from here.
     */
    private SimpleBackActivity activity;
    private ShareDialog shareDialog;
    private View headView;
    private TextView tvTitle, tvName, tvTime, tvContent, tvDianzanNum;
    private ImageView ivHeadPic;
    private LinearLayout ll_praise, ll_sendFlower, rel_container;
    private ImageView ivDianzhan, ivFlower, ivPlay;
    private TextView flowerNum, sendflower_num_man;
    private TextView tv_audio_duration;
    private SeekBar seekBar;
    private ListView listView;
    private SignAdapter signAdapter;
    //图片布局
    private NineGridTestLayout layout;
    /**
     * 1-based page sent by getCommentAll. clean resets it to 1, pull-up raises it, and a failed
     * load above page 1 lowers it again.
     */
    private int pageNum = 1;
    /**
     * Every loaded page, in order. SignAdapter is given this same list, so each change to it must
     * be followed by notifyDataSetChanged.
     */
    private List<DataRowsBean> commentList;
    /**
     * 点赞数
     */
    private Integer praiseNum;
    /**
     * 是否已经点赞
     */
    private boolean isPraise;
    /**
     * 鲜花数
     */
    private Integer sendFlowerNum;
    /**
     * 重用ContainterActivity
     */
    private SimpleBackActivity contextActivity;
    /**
     * 被回复的评论
     */
    private DataRowsBean dataRowsBean;
    /**
     * isTarget true对人单独评论
     */
    private boolean isTarget = false;
    /**
     * 0 stands for "not logged in" and is checked before praising, sending flowers or typing a
     * comment.
     */
    private Long userId;
    /**
     * 回复id
     */
    private Integer replyId;
    /**
     * Chooses the header layout in initTopUI: "1" is text only, "3" is an image grid, and any
     * other value, including the "" default, is audio.
     */
    private String type;
    /**
     * The entry on show. Its praise, flower, comment and audio fields are changed in place here
     * and handed back to the caller in onBackClick.
     */
    private NoteEvent noteEvent;
    private String title;
    private String headPic;
    private String nickName;
    private String content;
    private Long createTime;
    //送花人头像
    private NoScrollGridView flowerheadview;
    /**
     * Avatars of flower senders. FlowerHeadAdapter and noteEvent both hold this same list, so
     * adding an avatar shows up after a notify.
     */
    private List<String> headList;
    private FlowerHeadAdapter flowerHeadAdapter;
    private RelativeLayout head_note_headlist_rl;
    private NoteEvent audioContentInfo;
    /**
     * Set again on each comment: the replied-to comment's author when isTarget is true, otherwise
     * null for a comment on the entry itself.
     */
    private Long targetUserId;

    @Override
    protected View inflaterView(LayoutInflater inflater, ViewGroup container,
                                Bundle savedInstanceState) {
        // The host's bottom bar is turned on with its send button, and its share, collect and tan
        // icons are hidden while this page is shown.
        View root = inflater.inflate(R.layout.activity_fragment, container, false);
        // Assumes the host is a SimpleBackActivity; the cast fails with any other activity.
        activity = (SimpleBackActivity) getActivity();
        activity.main_ll.setVisibility(android.view.View.VISIBLE);
        activity.send.setVisibility(android.view.View.VISIBLE);
        activity.image_share.setVisibility(android.view.View.GONE);
        activity.shouchang.setVisibility(android.view.View.GONE);
        activity.tan.setVisibility(android.view.View.GONE);
        // Assigns listviewSign from root through SignFragment$$ViewBinder, so it must run before
        // initWidget touches the list.
        ButterKnife.bind(this, root);
        return root;
    }

    @Override
    protected void setActionBarRes(ActionBarRes headerAction) {
        super.setActionBarRes(headerAction);
        headerAction.showTitle = true;
        headerAction.headerBackIv = true;
        headerAction.headerShareIv = true;
        headerAction.headerTitle = "投稿评论区";
    }


    //分享
    @Override
    public void onShareClick() {
        super.onShareClick();

        //分享图标
        shareDialog = new ShareDialog(headerActivity, noteEvent, 1);
        shareDialog.show();
    }

    //分享后要做的是
    public void onEventMainThread(EventShare eventShare) {
        // Only a successful share closes the dialog and shows the toast; any other share result
        // leaves the dialog open.
        if (eventShare.shareOk) {
            shareDialog.dismiss();
            Toast.makeText(headerActivity, "分享成功", Toast.LENGTH_SHORT).show();
        }
    }

    //初始化数据
    @Override
    protected void initData() {
        super.initData();
        //启动一下Eventbus
        EventBus.getDefault().register(this);
        commentList = new ArrayList<>();
        // The 0L default is what marks a logged-out user in the checks below.
        userId = (Long) SPUtils.getParam(headerActivity, "userId", 0L);
    }

    //从这里去登录后，用登录的用户评论、点赞、送花
    public void onEventMainThread(EventLogin eventLogin) {
        // Later requests use the new id; requests already sent keep the old one.
        userId = (Long) SPUtils.getParam(headerActivity, "userId", 0L);
    }

    @Override
    protected void initWidget(View parentView) {
        super.initWidget(parentView);
        //界面头部数据
        headView = LayoutInflater.from(headerActivity).inflate(R.layout.comment_head_view, null);
        tvTitle = (TextView) headView.findViewById(R.id.head_note_tv_title);
        ivHeadPic = (ImageView) headView.findViewById(R.id.head_note_iv_head);
        tvName = (TextView) headView.findViewById(R.id.head_note_tv_name);
        tvContent = (TextView) headView.findViewById(R.id.head_note_tv_content);
        //点赞
        ll_praise = (LinearLayout) headView.findViewById(R.id.head_note_ll_praise);
        ivDianzhan = (ImageView) headView.findViewById(R.id.head_note_iv_dianzan);
        tvDianzanNum = (TextView) headView.findViewById(R.id.head_note_dianzan_num);
        //送花
        ll_sendFlower = (LinearLayout) headView.findViewById(R.id.head_note_ll_sendflower);
        ivFlower = (ImageView) headView.findViewById(R.id.head_note_iv_flower);
        flowerNum = (TextView) headView.findViewById(R.id.head_note_tv_flowernum);
        //投稿时间
        tvTime = (TextView) headView.findViewById(R.id.head_note_create_time);
        //音频
        rel_container = (LinearLayout) headView.findViewById(R.id.rel_container);
        ivPlay = (ImageView) headView.findViewById(R.id.iv_play);
        seekBar = (SeekBar) headView.findViewById(R.id.seekbar);
        tv_audio_duration = (TextView) headView.findViewById(R.id.tv_audio_duration);
        sendflower_num_man = (TextView) headView.findViewById(R.id.head_note_flower_num);


        //多少人送花
        flowerheadview = (NoScrollGridView) headView.findViewById(R.id.head_note_noscrollGridview);

        head_note_headlist_rl = (RelativeLayout) headView.findViewById(R.id.head_note_headlist_rl);
        layout = (NineGridTestLayout) headView.findViewById(R.id.layout_nine_grid);
        // The inner ListView, which gets the header, the item click listener and, later, the
        // adapter.
        listView = listviewSign.getRefreshableView();
        // 设置刷新模式，可以下拉也可以上拉
        listviewSign.setMode(PullToRefreshBase.Mode.BOTH);
        listviewSign.setOnRefreshListener(new PullToRefreshBase.OnRefreshListener2<ListView>() {
            @Override
            public void onPullDownToRefresh(
                    PullToRefreshBase<ListView> refreshView) {
                // Pull-down always starts over: the list and paging are reset, then page 1 is
                // fetched.
                clean();
                getCommentAll();
            }

            @Override
            public void onPullUpToRefresh(
                    PullToRefreshBase<ListView> refreshView) {
                // The page number is advanced before the request; a failed load steps it back
                // (okResp).
                pageNum++;
                getCommentAll();
            }
        });
        //获取Containter传过来的值
        if (headerActivity instanceof SimpleBackActivity) {
            contextActivity = (SimpleBackActivity) getActivity();
            Bundle data = contextActivity.getBundleData();
            if (data != null) {
                noteEvent = (NoteEvent) data.getSerializable("noteEvent");
                // A missing "type" becomes "", which initTopUI treats as an audio entry.
                type = data.getString("type", "");
                if (noteEvent != null) {
                    replyId = noteEvent.getId();
                    title = noteEvent.getTitile();
                    headPic = noteEvent.getHeadPic();
                    nickName = noteEvent.getNickName();
                    content = noteEvent.getContent();
                    createTime = noteEvent.getCreateTime();
                    praiseNum = noteEvent.getPraiseNum();
                    headList = noteEvent.getHeadList();     //送花人的头像
                }
            }
        }

        // The header is added as not selectable (false), and before any adapter is set (the
        // adapter is first set in okResp), which older Android versions require.
        listView.addHeaderView(headView, null, false);


        //滚动到顶部时只允许下拉刷新，否则只允许上拉加载
        listviewSign.setOnScrollListener(new AbsListView.OnScrollListener() {
            // 滚动时一直回调，直到停止滚动时才停止回调。单击时回调一次。
            public void onScrollStateChanged(AbsListView view, int scrollState) {

            }

            // 滚动时调用。 firstVisibleItem:当前能看见的第一个列表项ID(从0开始)
            // visibleItemCount：当前能看见的列表项个数(小半个也算)
            // totalItemCount：列表项共数
            public void onScroll(AbsListView view, int firstVisibleItem,
                                 int visibleItemCount, int totalItemCount) {

                // Runs on every scroll, so it also replaces the modes set by clean and okResp. At
                // the top only pull-down works; further down, pull-up works if comments are
                // loaded, and with none both are off.
                if (firstVisibleItem == 0) {
                    listviewSign.setMode(PullToRefreshBase.Mode.PULL_FROM_START);
                } else {
                    if (commentList.size() == 0) {
                        listviewSign.setMode(PullToRefreshBase.Mode.DISABLED);
                    } else {
                        listviewSign.setMode(PullToRefreshBase.Mode.PULL_FROM_END);
                    }
                }
            }
        });

        listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // position counts the rows in front of the comments, so 2 is taken off to get the
                // adapter index: tapping at position 3 reads comment 1.
                dataRowsBean = (DataRowsBean) signAdapter.getItem(position - 2);
                // Opens the keyboard after a short delay and sets isTarget, so handleComment
                // addresses the tapped comment's author until the keyboard closes.
                onFocusChange(true);
                isTarget = true;
                activity.editComment.setText("");
                activity.editComment.setHint("回复 @" + dataRowsBean.getNickName());
            }
        });
        activity.editComment.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // A tap on the comment box while logged out opens Login; once logged in, the tap
                // does nothing extra here.
                if (userId == 0) {
                    // 未登录 跳转登录界面
                    startActivity(new Intent(headerActivity, Login.class));
                }
            }
        });
        // Sets up the praise/flower state request, the header views and their clicks, and then the
        // first comment page; both requests answer through okResp.
        initGetPraiseSendFlower();
        initTopUI();
        initTopOnClick();
        getCommentAll();
        //键盘监听
        onKeyBoardListener();
        //初始化送花人头像
        initFlowerHeadData();
    }

    /**
     * The first call creates the avatar adapter over headList, or over a new empty list if the
     * bundle had none, and makes the grid inert. Later calls only refresh it.
     */
    private void initFlowerHeadData() {
        if (flowerHeadAdapter == null) {
            if (headList == null)
                headList = new ArrayList<>();
            flowerHeadAdapter = new FlowerHeadAdapter(headerActivity, headList, R.layout.item_flower_head_sign);
            flowerheadview.setAdapter(flowerHeadAdapter);
            flowerheadview.setClickable(false);
            flowerheadview.setEnabled(false);
        } else {
            flowerHeadAdapter.notifyDataSetChanged();
        }
    }

    private void initGetPraiseSendFlower() {
        FormBody.Builder builder = new FormBody.Builder();
        // Asks whether this user has praised the entry and how many flowers they sent. A
        // logged-out user is sent as "0".
        builder.add("replyId", String.valueOf(replyId));
        builder.add("userId", String.valueOf(userId));
        OkHttpUtils.getInstance().postNew(headerActivity, "http://api.example/reply/getReplyMessageByUserId.json", builder, this);
    }

    /**
     * 监听软键盘
     */
    private void onKeyBoardListener() {
        KeyboardLayout.setListener(headerActivity, new KeyboardLayout.OnSoftKeyBoardChangeListener() {
            public void keyBoardShow(int height) {

            }

            @Override
            public void keyBoardHide(int height) {
                // Closing the keyboard ends reply-to-one mode, so a reply target lasts only while
                // the keyboard is up.
                isTarget = false;
                activity.editComment.setText("");
                activity.editComment.setHint("我要留言...");
            }
        });
    }

    private void initTopOnClick() {
        ivHeadPic.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                    // This local userId hides the field of the same name: the page opened is the
                    // author's, not the viewer's.
                    Long userId = noteEvent.getUserId();
                    Bundle mBundle = new Bundle();
                    mBundle.putLong("userId", userId);
                    SimpleBackActivity.postShowWith(headerActivity, SimpleBackPage.COLLECT,
                            mBundle);
            }
        });
        head_note_headlist_rl.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                Bundle bundle = new Bundle();
                // replyId is unboxed here to put it in the bundle as an int.
                bundle.putInt("replyId", replyId);
                SimpleBackActivity.postShowWith(headerActivity, SimpleBackPage.EVENT_VOTE, bundle);
            }
        });


        ll_praise.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {

                //判断是否登录
                if (userId == 0) {
                    Toast.makeText(headerActivity, "请先登录哦", Toast.LENGTH_SHORT).show();
                } else {
                    FormBody.Builder builder = new FormBody.Builder();
                    builder.add("userId", String.valueOf(userId));
                    builder.add("replyId", String.valueOf(replyId));
                    // Uses its own callback instead of okResp, so the reply is handled right here.
                    OkHttpUtils.getInstance().postNew(headerActivity, "http://api.example/reply/addPraise.json", builder, new HttpListener() {
                        @Override
                        public void okResp(BaseResp baseResp) {
                            if (baseResp.isSuccess()) {
                                // The local count goes up by one on success: if the count is 4,
                                // the note and the label both become 5. A failure only shows the
                                // server message.
                                noteEvent.setIsPraise(true);
                                // praiseNum starts at the count the list showed, and the
                                // getReplyMessageByUserId response brings the server's.
                                noteEvent.setPraiseNum(++praiseNum);
                                tvDianzanNum.setText(noteEvent.getPraiseNum() + "");
                                ivDianzhan.setImageResource(R.drawable.dianzannew_2);
                                Toast.makeText(headerActivity, baseResp.getMessage(), Toast.LENGTH_SHORT).show();
                            } else {
                                Toast.makeText(headerActivity, baseResp.getMessage(), Toast.LENGTH_SHORT).show();
                            }

                        }
                    });


                }
            }
        });
        ll_sendFlower.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                //判断是否登录
                if (userId == 0) {
                    Toast.makeText(headerActivity, "请先登录哦", Toast.LENGTH_SHORT).show();
                } else {
                    //判断送花人是不是自己
                    if (userId.equals(noteEvent.getUserId())) {
                        Toast.makeText(headerActivity, "用户不能给自己送花", Toast.LENGTH_SHORT).show();
                    } else {
                        final CustomDialogSendFlower customDialogSendFlower = new CustomDialogSendFlower(headerActivity, "请选择或输入鲜花数量", "下次再说", "确认");
                        customDialogSendFlower.show();
                        customDialogSendFlower.setClick(new CustomDialogSendFlower.TextClickListener() {
                            @Override
                            public void setLeftClick() {
                                customDialogSendFlower.dismiss();
                            }

                            @Override
                            public void setRightClick(final String string, final String choose) {

                                // With no typed text and no choice, the dialog stays up and the
                                // user is asked again.
                                if (string.equals("") && choose == null) {
                                    customDialogSendFlower.show();
                                    Toast.makeText(headerActivity, "你未选择或输入数量", Toast.LENGTH_SHORT).show();
                                } else {
                                    int num = 0;
                                    // Typed text wins over a choice: typing "12" after picking "5"
                                    // sends 12.
                                    if (!string.equals("")) {
                                        //1自己填写数量 (text that is no number, or too large for an
                                        // int, stays 0 and, like a count below 1, is refused below)
                                        try {
                                            num = Integer.parseInt(string);
                                        } catch (NumberFormatException e) {
                                        }
                                    } else if (choose != null) {
                                        //2 弹出框选中的内容
                                        num = Integer.parseInt(choose);
                                    }
                                    if (num < 1) {
                                        customDialogSendFlower.show();
                                        Toast.makeText(headerActivity, "你未选择或输入数量", Toast.LENGTH_SHORT).show();
                                        return;
                                    }
                                    SendFlowerReq sendFlowerReq = new SendFlowerReq();
                                    sendFlowerReq.setUserId(userId);
                                    sendFlowerReq.setReplyId(noteEvent.getId());
                                    sendFlowerReq.setNum(num);
                                    // A final copy is needed so the callback below can read the
                                    // count.
                                    final Integer finalNum = num;
                                    // Unlike the form posts, this sends the request as a JSON
                                    // string.
                                    OkHttpUtils.getInstance().postString(headerActivity, "http://api.example/flower/sendFlower.json", JsonUtil.toString(sendFlowerReq), new HttpListener() {
                                        @Override
                                        public void okResp(BaseResp baseResp) {
                                            if (baseResp.isSuccess()) {
                                                // The note's sendFlowerNum counts this user's own
                                                // flowers, so 0 means a first gift: one more sender
                                                // is counted, and the user's avatar is added only
                                                // while fewer than 3 are shown (2 become 3; 3 stay
                                                // 3).
                                                if (noteEvent.getSendFlowerNum() == 0) {     //自己之前没有送过花
                                                    if (headList.size() < 3) {
                                                        String headPic = (String) SPUtils.getParam(headerActivity, "headPic", "");
                                                        headList.add(headPic);             //添加自己的头像
                                                        noteEvent.setHeadList(headList);
                                                        head_note_headlist_rl.setVisibility(View.VISIBLE);
                                                        flowerheadview.setVisibility(View.VISIBLE);
                                                        sendflower_num_man.setVisibility(View.VISIBLE);
                                                        flowerHeadAdapter.notifyDataSetChanged();
                                                    }
                                                    noteEvent.setFlowerManNum(noteEvent.getFlowerManNum() + 1);

                                                }
                                                // Both the user's count and the total grow by the
                                                // amount: a total of 10 plus a gift of 5 shows 15.
                                                noteEvent.setSendFlowerNum(noteEvent.getSendFlowerNum() + finalNum);
                                                noteEvent.setFlowerNum(noteEvent.getFlowerNum() + finalNum);
                                                flowerNum.setText(noteEvent.getFlowerNum() + "");
                                                // Same colored "N 人送花" text that initTopUI builds,
                                                // redrawn with the new sender count.
                                                sendflower_num_man.setText(Html.fromHtml("<font color='#ffae00'>" + noteEvent.getFlowerManNum() + "</font>" + "<font color='#8b8b8b'>" + " 人送花"));
                                                ivFlower.setImageResource(R.drawable.flower_2);
                                                Toast.makeText(headerActivity, baseResp.getMessage(), Toast.LENGTH_SHORT).show();
                                            } else {
                                                Toast.makeText(headerActivity, baseResp.getMessage(), Toast.LENGTH_SHORT).show();
                                                // On failure the server message is shown again in a
                                                // dialog whose confirm button opens the RANK_RICH
                                                // page.
                                                final CustomDialog customDialog = new CustomDialog(headerActivity, "温馨提示", "取消", "确定", baseResp.getMessage(), false);
                                                customDialog.show();
                                                customDialog.setClick(new CustomDialog.TextClickListener() {
                                                    @Override
                                                    public void setLeftClick() {
                                                        customDialog.dismiss();
                                                    }

                                                    @Override
                                                    public void setRightClick() {
                                                        SimpleBackActivity.postShowWith(headerActivity, SimpleBackPage.RANK_RICH);
                                                        customDialog.dismiss();
                                                    }
                                                });
                                            }
                                        }
                                    });
                                    //关闭弹出框
                                    customDialogSendFlower.dismiss();
                                }
                            }
                        });
                    }

                }
            }
        });

    }

    //布局数据初始化
    private void initTopUI() {
        // A missing or empty title hides its view instead of leaving a blank line.
        if (title != null && !title.isEmpty()) {
            tvTitle.setText(title);
        } else {
            tvTitle.setVisibility(View.GONE);
        }
        // Avatar and name are set only when both are present; otherwise the layout's defaults
        // stay.
        if (headPic != null && nickName != null) {
            //头像
            ImageLoaderUtils.displayImage(headPic, ivHeadPic, ImageLoaderUtils.getDisplayImageOptionRound(R.drawable.default_boy, 1000));
            //名字
            tvName.setText(nickName);
        }
        String timeShowString = TimeUtil.formatFriendly(createTime);
        tvTime.setText(timeShowString);
        if (content == null || content.length() == 0) {
            tvContent.setVisibility(View.GONE);
        } else {
            tvContent.setVisibility(View.VISIBLE);
            tvContent.setText(content);
        }
        //根据不同的事件类型进行显示不同的投稿类型
        switch (type) {
            case "1":
                // 文字类型
                tvContent.setVisibility(View.VISIBLE);
                rel_container.setVisibility(View.GONE);
                layout.setVisibility(View.GONE);
                break;
            case "3":
                //不显示全部图片
                layout.setIsShowAll(false);
                //image之间的padding
                layout.setSpacing(5.0f);
                // Image URLs come straight from noteEvent, shown in the grid without the full set.
                layout.setUrlList(noteEvent.getImg());
                break;
            // Every other type, "" included, shows the audio player and hides the image grid.
            default:
                layout.setVisibility(View.GONE);
                //显示音频布局
                rel_container.setVisibility(View.VISIBLE);
                //音频录音
                initAudioUI();
                break;
        }


        //有人送花时显示送花人
        Integer flowerNum = noteEvent.getFlowerNum();
        if (flowerNum != 0) {
            head_note_headlist_rl.setVisibility(View.VISIBLE);
            flowerheadview.setVisibility(View.VISIBLE);
            sendflower_num_man.setVisibility(View.VISIBLE);
            sendflower_num_man.setText(Html.fromHtml("<font color='#ffae00'>" + noteEvent.getFlowerManNum() + "</font>" + "<font color='#8b8b8b'>" + " 人送花"));
        } else {
            head_note_headlist_rl.setVisibility(View.GONE);
            flowerheadview.setVisibility(View.GONE);
            sendflower_num_man.setVisibility(View.GONE);
        }
    }

    /**
     * 页面暂停时停止播放
     */
    @Override
    public void onPause() {
        super.onPause();
        LiveLog.loge("sign hidden-----onpause");
        // Stops playback when the page leaves the foreground, but only if a player exists and is
        // playing.
        if (noteEvent != null) {
            if (noteEvent.getAudioPlayer() != null) {
                if (noteEvent.getAudioPlayer().isPlaying()) {
                    noteEvent.getAudioPlayer().stop();
                }
            }
        }
    }


    private void initAudioUI() {
        String duration = noteEvent.getDuration();   //时长
        // The duration string is read as whole seconds and becomes the seek bar's maximum.
        long seconds = Long.parseLong(duration);     //秒数
        seekBar.setMax((int) seconds);
        // Progress picks up from the stored played length, which is kept in milliseconds.
        seekBar.setProgress((int) TimeUtil.getSecondsByMilliseconds(noteEvent.getHadReadTimeLength()));
        if (noteEvent.getPlayState() == MyPlayState.reading.getState()) {
            ivPlay.setImageResource(R.drawable.iv_audio_pause);
        } else {
            ivPlay.setImageResource(R.drawable.iv_audio_paly);
        }
        // Under a minute the text is seconds, for example 45 shows 45"; from 60 on it switches to
        // minutes, so 75 shows 01'15".
        if (seconds >= 0) {
            tv_audio_duration.setText(seconds + "\"");
            if (seconds >= 60) {
                // 显示格式'分钟
                String timeParse = getTimeParse(seconds);
                tv_audio_duration.setText(timeParse);
            }
        } else {
            tv_audio_duration.setText("");
        }
        ivPlay.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                int playState = noteEvent.getPlayState();
                // States 0, 1 and 3 start a new player from the stored position; state 2 stops the
                // current player if it is playing.
                switch (playState) {
                    case 0:
                    case 1:
                    case 3:
                        playAtPosition(noteEvent);
                        break;
                    case 2:    //正在播放时停止
                        if (noteEvent.getAudioPlayer().isPlaying()) {
                            noteEvent.getAudioPlayer().stop();
                        }
                        break;
                }


            }
        });
    }

    private void playAtPosition(NoteEvent audioContentInfo) {
        // The state is set first so updateView shows the pause icon. Each play makes a new player
        // and stores it on the note, where onPause, onBackClick and onPrepared find it.
        audioContentInfo.setPlayState(MyPlayState.reading.getState());
        AudioPlayer player = getAudioPlayer(audioContentInfo);
        audioContentInfo.setAudioPlayer(player);
        player.start(AudioManager.STREAM_MUSIC);
        updateView(audioContentInfo);
    }

    /**
     * 点击播放时初始化AudioPlayer
     */
    private AudioPlayer getAudioPlayer(final NoteEvent audioContentInfo) {
        return new AudioPlayer(headerActivity, audioContentInfo.getVoiceUrl(), new OnPlayListener() {
            // The last whole second drawn, kept per player so the view redraws only when the
            // second changes.
            private int nowLength;

            @Override
            public void onPrepared() {
                LiveLog.loge("onPrepared---onPrepared");
                // A finished entry, one whose stored length equals the duration value, restarts at
                // 0; otherwise playback resumes at the stored position.
                if (audioContentInfo.getAudioPlayer() != null) {
                    if (audioContentInfo.getHadReadTimeLength() == Long.parseLong(audioContentInfo.getDuration())) {
                        //当音频读完了，再点击此时将播放位置初始化到原点
                        audioContentInfo.getAudioPlayer().seekTo(0);
                    } else {
                        // 播放位置是上一次播放的位置
                        audioContentInfo.getAudioPlayer().seekTo((int) audioContentInfo.getHadReadTimeLength());
                    }
                }
            }

            @Override
            public void onCompletion() {
                LiveLog.loge("onCompletion+++onCompletion");
                // On completion the stored length is set to the duration value, which is the
                // marker onPrepared tests to restart from the beginning next time.
                audioContentInfo.setHadReadTimeLength(Long.parseLong(audioContentInfo.getDuration()));
                if (Long.parseLong(audioContentInfo.getDuration()) == audioContentInfo.getHadReadTimeLength()) {
                    // 阅读完毕
                    audioContentInfo.setPlayState(MyPlayState.hanReadAll.getState());
                } else {
                    // 未播放完，属于中断播放
                    audioContentInfo.setPlayState(MyPlayState.readHalf.getState());
                }
                updateView(audioContentInfo);
            }

            @Override
            public void onInterrupt() {
                // 播放被中断
                audioContentInfo.setPlayState(MyPlayState.readHalf.getState());
                updateView(audioContentInfo);
            }

            @Override
            public void onError(String s) {
                // An error is shown like a finished play, with the play icon back.
                audioContentInfo.setPlayState(MyPlayState.hanReadAll.getState());
                updateView(audioContentInfo);
            }

            @Override
            public void onPlaying(long curPosition) {
                // The position is saved on every tick, so stopping and playing again resumes from
                // here.
                audioContentInfo.setHadReadTimeLength(curPosition);
                int secondsByMilliseconds = (int) TimeUtil.getSecondsByMilliseconds(curPosition);
                if (nowLength != secondsByMilliseconds) {
                    // 只有当秒变化的时候才进行刷新操作
                    updateView(audioContentInfo);
                    nowLength = secondsByMilliseconds;
                }
            }
        });
    }

    /**
     * The icon follows the state (pause only while playing), and the seek bar is reset from the
     * stored milliseconds as seconds.
     */
    private void updateView(NoteEvent audioContentInfo) {
        if (audioContentInfo.getPlayState() == MyPlayState.reading.getState()) {
            ivPlay.setImageResource(R.drawable.iv_audio_pause);
        } else {// 包括未播放完，中断，播放完
            ivPlay.setImageResource(R.drawable.iv_audio_paly);
        }
        seekBar.setProgress((int) TimeUtil.getSecondsByMilliseconds(audioContentInfo.getHadReadTimeLength()));
    }

    /**
     * Splits seconds into zero-padded minutes and seconds: 605 gives minute 10, not padded, and
     * second 5, padded, so the result is 10'05".
     */
    private String getTimeParse(long times) {
        String time = "";
        long minute = times / 60;  //分
        long seconds = times % 60; //秒
        if (minute < 10) {
            //小于10，保持01的格式
            time = time + "0";
        }
        time = time + minute + "'";
        if (seconds < 10) {
            time = time + "0";
        }
        return time + seconds + "\"";
    }

    /**
     * 清除list
     */
    private void clean() {
        // Resetting to page 1 together with clearing keeps list contents and paging in step;
        // pull-up is on again and the list is told at once (the adapter comes with the first page).
        pageNum = 1;
        listviewSign.setMode(PullToRefreshBase.Mode.BOTH);
        commentList.clear();
        if (signAdapter != null) {
            signAdapter.notifyDataSetChanged();
        }
    }

    /**
     * 获取全部评论
     */
    private void getCommentAll() {
        // Fetches one page of 10 comments for this entry; okResp appends it.
        FormBody.Builder builder = new FormBody.Builder();
        builder.add("pageNum", String.valueOf(pageNum));
        builder.add("pageSize", String.valueOf(10));
        builder.add("replyId", String.valueOf(replyId));
        OkHttpUtils.getInstance().postNew(getActivity(), "http://api.example/comment/getAllCommentByReplyId.json", builder, this);
    }

    private void handleComment(String tvcontent) {
        // Shows the submit progress dialog while the comment is being sent.
        showWaitDialog(R.string.progress_submit);
        // Decides whether this is a reply to one person or a comment on the entry, based on
        // isTarget from an item tap.
        if (isTarget) {
            //单独回复某人
            targetUserId = dataRowsBean.getUserId();
        } else {
            targetUserId = null;
        }
        CommentReq commentReq = new CommentReq();
        commentReq.setUserId(userId);
        commentReq.setTargetUserId(targetUserId);
        commentReq.setReplyId(replyId);
        commentReq.setContent(tvcontent);
        // Sent as JSON; the reply comes through okResp under the addComment URL.
        OkHttpUtils.getInstance().postString(getActivity(), "http://api.example/comment/addComment.json", JsonUtil.toString(commentReq), this);
    }

    /**
     * Eventbus 接受点击的评论信息并发送
     * handleComment方法
     */
    public void onEventMainThread(ComentActEventBean event) {
        // 只有前台的页面发送：返回栈里的其它投稿页也注册在总线上
        if (isResumed()) {
            // The host's send button posts this event, so only the resumed page sends it.
            handleComment(event.getContent());
        }
    }

    /**
     * Eventbus 匿名登录做出处理
     */
    public void onEventMainThread(EventActiveCollectionState event) {
        // Sends an anonymous login to the Login screen when this event arrives.
        String login_type = PreferenceHelper.readString(getActivity(), "applogin", "login_type");
        if ("anonymousLogin".equals(login_type)) {
            startActivity(new Intent(getActivity(), Login.class));
        }
    }

    public void onEventMainThread(TanEvent tanEvent) {
        // A TanEvent is received, but nothing happens for either value of isShow.
        if (tanEvent.isShow) {
        }
    }

    @Override
    public void okResp(BaseResp baseResp) {
        // Every reply to a request that had this fragment as listener is told apart by the URL it
        // was sent to.
        switch (baseResp.getUrl()) {
            case "http://api.example/comment/addComment.json":
                if (baseResp.isSuccess()) {
                    // On success the keyboard is closed, reply mode is reset, the comment total on
                    // the note goes up by one, and the list reloads from page 1 so the new comment
                    // shows.
                    onFocusChange(false);
                    Toast.makeText(getActivity(), baseResp.getMessage(), Toast.LENGTH_SHORT).show();
                    //评论总数量+1
                    noteEvent.setCommentNum(noteEvent.getCommentNum() + 1);
                    clean();
                    getCommentAll();
                } else {
                    Toast.makeText(getActivity(), "评论失败啦", Toast.LENGTH_SHORT).show();
                }
                break;
            case "http://api.example/comment/getAllCommentByReplyId.json":
                //停止刷新动画（失败时也停）
                listviewSign.onRefreshComplete();
                if (baseResp.isSuccess()) {
                    // An empty page turns off pull-up to mark the end (a reload turns it on again),
                    // while a non-empty page re-enables the list view and is appended.
                    if (baseResp.getData() != null) {
                        // The data is parsed into ActCommentResp, and its page info holds this
                        // page's list.
                        ActCommentResp actCommentResp = JsonUtil.getObj(baseResp.getData(), ActCommentResp.class);
                        ActCommentResp.PageInfo pageinfo = actCommentResp.getPageinfo();
                        List<DataRowsBean> list = pageinfo.getList();
                        //已经加载完全部评论了
                        if (list == null || list.size() == 0)
                            listviewSign.setMode(PullToRefreshBase.Mode.PULL_FROM_START);
                        else {
                            // Pages are appended in arrival order to the list the adapter shows.
                            commentList.addAll(list);
                            listviewSign.setEnabled(true);
                        }
                    } else {
                        // With no data, the toast depends on whether any comments were loaded
                        // before.
                        if (commentList.size() == 0) {
                            Toast.makeText(getActivity(), "暂无评论！", Toast.LENGTH_SHORT).show();
                        } else {
                            Toast.makeText(getActivity(), "没有更多评论了！", Toast.LENGTH_SHORT).show();
                        }
                    }
                    // The adapter is made on the first successful load, over commentList; later
                    // loads only notify it.
                    if (signAdapter == null) {
                        signAdapter = new SignAdapter(contextActivity, commentList, R.layout.item_sign_comment);
                        listView.setAdapter(signAdapter);
                    } else {
                        signAdapter.notifyDataSetChanged();
                    }
                } else if (pageNum > 1) {
                    // The failed page is asked again by the next pull-up.
                    pageNum--;
                }
                break;
            case "http://api.example/reply/getReplyMessageByUserId.json":
                if (baseResp.isSuccess()) {
                    // The data holds a "map" entry that is itself a JSON string, parsed again into
                    // string values for isPraise, praise and flower.
                    String mapData = (String) JsonUtil.getMapStr(baseResp.getData()).get("map");
                    Map<String, String> MapStr = JsonUtil.getMapStr(mapData);
                    String isPraises = MapStr.get("isPraise");
                    String praiseNums = MapStr.get("praise");
                    String sendFlowerNums = MapStr.get("flower");
                    // The server's count replaces the one from the bundle, so later praise taps
                    // count up from it.
                    praiseNum = Integer.parseInt(praiseNums);
                    isPraise = Boolean.parseBoolean(isPraises);
                    sendFlowerNum = Integer.parseInt(sendFlowerNums);
                    tvDianzanNum.setText(praiseNum + "");
                    //是否点赞
                    if (isPraise) {
                        ivDianzhan.setImageResource(R.drawable.dianzannew_2);
                    } else {
                        ivDianzhan.setImageResource(R.drawable.dianzannew_1);
                    }
                    //送花数量
                    flowerNum.setText(noteEvent.getFlowerNum() + "");
                    if (sendFlowerNum == 0) {
                        ivFlower.setImageResource(R.drawable.flower_1);
                    } else {
                        ivFlower.setImageResource(R.drawable.flower_2);
                    }
                }
            default:
        }
    }

    //弹出收起软件盘
    private void onFocusChange(final boolean hasFocus) {
        // 延时100ms后再弹出或收起软键盘
        // The 100 ms delay lets the tap or submit settle before the keyboard is toggled;
        // getActivity() is null if the fragment detaches meanwhile.
        new Handler().postDelayed(new Runnable() {
            // Runs on the thread that made the Handler, the UI thread for the callers here.
            public void run() {
                InputMethodManager imm = (InputMethodManager) getActivity()
                        .getSystemService(Context.INPUT_METHOD_SERVICE);
                if (hasFocus) {
                    // 显示软键盘
                    imm.toggleSoftInput(0, InputMethodManager.HIDE_NOT_ALWAYS);
                    activity.editComment.setFocusable(true);
                    activity.editComment.requestFocus();
                } else {
                    isTarget = false;
                    activity.editComment.setText("");
                    activity.editComment.setHint("我要留言...");
                    // Closing also resets the reply mode and box text, then hides the keyboard
                    // through the window's token.
                    imm.hideSoftInputFromWindow(getActivity().getWindow().getDecorView().getWindowToken(), 0); // 强制隐藏键盘
                }
            }
        }, 100);
    }

    @Override
    public void onBackClick() {
        super.onBackClick();
        Intent intent = new Intent();
        Bundle bundle = new Bundle();
        //点击返回释放资源
        if (noteEvent.getAudioPlayer() != null && noteEvent.getAudioPlayer().isPlaying()) {
            noteEvent.getAudioPlayer().stop();
        }
        noteEvent.setAudioPlayer(null);
        //还原播放状态
        noteEvent.setPlayState(0);
        //清除时间
        noteEvent.setHadReadTimeLength(0);
        // The caller gets the note, with its updated praise, flower and comment counts, under
        // "info" as RESULT_OK.
        bundle.putSerializable("noteEvent", noteEvent);
        intent.putExtra("info", bundle);
        headerActivity.setResult(HeaderActivity.RESULT_OK, intent);
        headerActivity.finish();
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Ends the EventBus registration made in initData.
        EventBus.getDefault().unregister(this);
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        // Runs the binder's unbind, which sets listviewSign to null.
        ButterKnife.unbind(this);
    }
}
