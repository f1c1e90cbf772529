/*
 * Shows a bottom sheet of share targets for a note, a luck entry or a user page, and every
 * constructor funnels its data into one NoteEvent before init wires the buttons. On a tap, the
 * click listener builds a target link from type and the bean. It then either copies that link to
 * the clipboard, hands WeChat or Moments content to the Umeng service, or dismisses. Share results
 * leave through umShareListener as an EventShare posted on the default EventBus.
 */
package com.obtevan.poetry.ui.widget.dialog;

import android.app.Activity;
import android.app.Dialog;
import android.content.ClipData;
import android.content.ClipboardManager;
import android.content.Context;
import android.view.Gravity;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.Toast;

import com.obtevan.poetry.R;
import com.obtevan.poetry.common.util.string.StringUtil;
import com.obtevan.poetry.domain.event.LuckEvent;
import com.obtevan.poetry.domain.event.NoteEvent;
import com.obtevan.poetry.event.EventShare;
import com.umeng.socialize.bean.SHARE_MEDIA;
import com.umeng.socialize.bean.SocializeEntity;
import com.umeng.socialize.controller.UMServiceFactory;
import com.umeng.socialize.controller.UMSocialService;
import com.umeng.socialize.controller.listener.SocializeListeners;
import com.umeng.socialize.media.UMImage;
import com.umeng.socialize.weixin.media.CircleShareContent;
import com.umeng.socialize.weixin.media.WeiXinShareContent;

import de.greenrobot.event.EventBus;

public class ShareDialog extends Dialog {
    private Activity context;
    private NoteEvent intentBean = new NoteEvent();
    /**
     * Only 0 and 1 choose a link; any other value leaves the link empty, so copying puts an empty
     * string on the clipboard.
     */
    private int type; // 类型 值 0 代表 个人， 值 1 代表 活动

    public ShareDialog(Activity context, NoteEvent intentBean, int type) {
        super(context, R.style.comm_dialog_style);
        this.context = context;
        this.intentBean = intentBean;
        this.type = type;
        init();
    }
	
	private String imgUrl;
    private String content;
    private String historyId;

    public ShareDialog(Activity context, LuckEvent intentBean, int type) {
        super(context, R.style.comm_dialog_style);
		// LuckEvent fields are copied into a fresh NoteEvent so the click listener reads a single
		// bean type whatever the source.
		NoteEvent bean = new NoteEvent();
		bean.setId(intentBean.getId());
		bean.setTitile(intentBean.getTitle());
		bean.setHeadPic(intentBean.getPic());
		bean.setContent(intentBean.getContent());
        this.context = context;
        this.intentBean = bean;
        this.type = type;
        init();
    }

    /**
     * Shares the user page of masterId (type 0) with the given picture and content; the
     * Activity-only constructor shares the empty bean.
     */
    public ShareDialog(Activity context, long masterId, String imgUrl, String content, String historyId) {
        // type stays at its default 0 here, so taps build the user-page link from the user id set
        // below.
        super(context, R.style.comm_dialog_style);
        this.context = context;
        this.masterId = masterId;
        this.imgUrl = imgUrl;
        this.content = content;
        this.historyId = historyId;
        // Writes into the NoteEvent created by the field initializer, which runs before this
        // constructor body.
        intentBean.setUserId(masterId);
        intentBean.setHeadPic(imgUrl);
        intentBean.setContent(content);
        init();
    }

    public ShareDialog(Activity context) {
        // Uses the platform default theme rather than comm_dialog_style, and keeps the initial
        // empty NoteEvent and type 0.
        super(context);
        this.context = context;
        init();
    }

    private void init() {
        // Every clickable view in the layout shares one listener, which tells them apart by view
        // id.
        View view = View.inflate(context, R.layout.dialog_share, null);

        View copyUrl = view.findViewById(R.id.copyUrl); //复制链接
        View weChat = view.findViewById(R.id.weChat); // 微信
        View circle_weChat = view.findViewById(R.id.circle_weChat); //朋友圈
        View qq = view.findViewById(R.id.qq); // qq
        View qq_space = view.findViewById(R.id.qq_space); //qq空间
        View text_cancel = view.findViewById(R.id.text_cancel); //取消

        copyUrl.setOnClickListener(listener);
        weChat.setOnClickListener(listener);
        circle_weChat.setOnClickListener(listener);
        qq.setOnClickListener(listener);
        qq_space.setOnClickListener(listener);
        text_cancel.setOnClickListener(listener);
        //获取Window对象
        Window window = getWindow();
        //去掉Window默认的padding
        window.getDecorView().setPadding(0, 0, 0, 0);
        //设置Window的属性
        WindowManager.LayoutParams lp = window.getAttributes();
        lp.width = WindowManager.LayoutParams.MATCH_PARENT;// 宽度充满全屏
        lp.height = WindowManager.LayoutParams.WRAP_CONTENT;// 高度设置 wrap_content
        // Bottom gravity with MATCH_PARENT width and zero decor padding makes the sheet span the
        // screen edge to edge along the bottom.
        lp.gravity = Gravity.BOTTOM;
        lp.flags = WindowManager.LayoutParams.FLAG_DIM_BEHIND;
        lp.dimAmount = 0.5f;//设置背景昏暗度
        window.setAttributes(lp);
        //设置View到Window上
        setContentView(view);
        //点击对话框以外的地方关闭对话框
        setCanceledOnTouchOutside(true);
    }

    private long masterId;

    /**
     * One Umeng controller per dialog, obtained with the com.umeng.share descriptor; both the
     * WeChat and the Moments taps reuse it.
     */
    public final UMSocialService shareController = UMServiceFactory.getUMSocialService("com.umeng.share");

    private View.OnClickListener listener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            // The link is rebuilt from the bean on every tap, including cancel.
            String targetUrl = "";
            if (type == 0) {
                targetUrl = "http://m.share-host.example/wechat/home/user.htm?id=" + intentBean.getUserId();
            }else if (type == 1) {
                targetUrl = "http://activity.share-host.example/reply/shareActivity?pageNum=1&pageSize=5&type=0&activityId=" + intentBean.getId();
            }

            String shareContent = intentBean.getContent() == null || StringUtil.isEmpty(intentBean.getContent()) ? "" : intentBean.getContent();

            switch (v.getId()) {

                case R.id.qq:


                    break;
                case R.id.qq_space:


                    break;
                case R.id.circle_weChat:		// 选择朋友圈

                    CircleShareContent circleMedia = new CircleShareContent();
                    // Title and image come from the bean; the body text is a single space.
                    circleMedia.setShareContent(" ");
                    //设置朋友圈点击跳转链接
                    circleMedia.setTargetUrl(targetUrl);
                    //设置朋友圈title
					circleMedia.setTitle(intentBean.getTitile());
                    circleMedia.setShareImage(new UMImage(context, intentBean.getHeadPic()));
                    // setShareMedia comes before directShare so the WEIXIN_CIRCLE share carries
                    // this content; the dialog stays open afterwards.
                    shareController.setShareMedia(circleMedia);
                    shareController.directShare(context, SHARE_MEDIA.WEIXIN_CIRCLE, umShareListener);

                    break;
                case R.id.weChat:				// 选择微信

                    WeiXinShareContent weixinContent = new WeiXinShareContent();
                    weixinContent.setShareContent(" ");
                    weixinContent.setTargetUrl(targetUrl);
                    //设置微信title
                    weixinContent.setTitle(intentBean.getTitile());
                    weixinContent.setShareImage(new UMImage(context, intentBean.getHeadPic()));
                    // Same order as Moments: the WeChat content replaces the controller's media,
                    // then directShare sends it to WEIXIN.
                    shareController.setShareMedia(weixinContent);
                    shareController.directShare(context, SHARE_MEDIA.WEIXIN, umShareListener);


                    break;
                case R.id.copyUrl:

                    ClipboardManager cm = (ClipboardManager) context
                            .getSystemService(Context.CLIPBOARD_SERVICE);
                    // 将文本内容放到系统剪贴板里。
                    ClipData mClipData = ClipData.newPlainText("Label", targetUrl);
                    cm.setPrimaryClip(mClipData);
                    Toast.makeText(context, "复制成功！", Toast.LENGTH_SHORT).show();
                    break;
                case R.id.text_cancel:
                    dismiss();
                    break;
            }
        }
    };

    /**
     * The share result goes to the pages as EventShare (code 200: shared).
     */
    private SocializeListeners.SnsPostListener umShareListener = new SocializeListeners.SnsPostListener() {

        @Override
        public void onStart() { }

        @Override
        public void onComplete(SHARE_MEDIA share_media, int code, SocializeEntity socializeEntity) {
            // Any code other than 200 posts false.
            EventBus.getDefault().post(new EventShare(code == 200));
        }
    };

}
