/*
 * Base activity for screens with a header bar. kjframe binds the header views, and for those
 * marked click = true it routes clicks to widgetClick, which maps each view id to an overridable
 * hook that does nothing by default. The event toggle keeps its state in the view's selected flag
 * and changes its label before calling eventOver or eventGoing. Sharing takes two steps: setShare
 * stores image, text, link and title in fields, then share sends them to WeChat and posts an
 * EventShare with the outcome.
 */
package com.obtevan.poetry.ui;

import android.content.Intent;
import android.os.Handler;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.obtevan.poetry.R;
import com.obtevan.poetry.event.EventShare;
import com.umeng.socialize.bean.SHARE_MEDIA;
import com.umeng.socialize.bean.SocializeEntity;
import com.umeng.socialize.controller.UMServiceFactory;
import com.umeng.socialize.controller.UMSocialService;
import com.umeng.socialize.controller.listener.SocializeListeners;
import com.umeng.socialize.media.UMImage;
import com.umeng.socialize.weixin.media.WeiXinShareContent;

import de.greenrobot.event.EventBus;

import org.kymjs.kjframe.KJActivity;
import org.kymjs.kjframe.ui.BindView;

/**
 * 带标题栏的界面（MainActivity、SimpleBackActivity）。标题栏的控件由 HeaderFragment 按页面显示或隐藏，
 * 点击交给下面可覆盖的方法
 */
public abstract class HeaderActivity extends KJActivity {

    // @formatter:off
    @BindView(id = R.id.headerBar)
    public View headerBar;
    @BindView(id = R.id.headerTitle)
    public TextView headerTitle;
    @BindView(id = R.id.headerTips)
    public View headerTips;
    @BindView(id = R.id.headerBack, click = true)
    public TextView headerBack;
    @BindView(id = R.id.headerReview, click = true)
    public TextView headerReview;
    @BindView(id = R.id.headerShare, click = true)
    public TextView headerShare;
    @BindView(id = R.id.headerPublish, click = true)
    public TextView headerPublish;
    @BindView(id = R.id.headerPost, click = true)
    public TextView headerPost;
    @BindView(id = R.id.headerMenu, click = true)
    public TextView headerMenu;
    @BindView(id = R.id.imageBack, click = true)
    public ImageView imageBack;
    @BindView(id = R.id.title_right_iv, click = true)
    public ImageView title_right_iv;
    @BindView(id = R.id.headerEvent, click = true)
    public TextView headerEvent;
    // @formatter:on

    public Handler mainLoopHandler = new Handler();

    public UMSocialService shareController = UMServiceFactory.getUMSocialService("com.umeng.share");

    /** setShare 设置的分享内容，share() 使用 */
    private String shareImageUrl;
    private String shareContent;
    private String shareTargetUrl;
    private String shareTitle;

    /**
     * Calls super first so kjframe's own click handling still runs, then picks the hook by view
     * id; any other id falls to default and does nothing.
     */
    @Override
    public void widgetClick(View v) {
        super.widgetClick(v);
        switch (v.getId()) {
            case R.id.headerBack:
                headerBack();
                break;
            case R.id.headerReview:
                headerReview();
                break;
            case R.id.headerShare:
                headerShare();
                break;
            case R.id.headerPublish:
                headerPublish();
                break;
            case R.id.headerPost:
                headerPost();
                break;
            case R.id.headerMenu:
                onMenuClick();
                break;
            case R.id.imageBack:
                headerBackIv();
                break;
            case R.id.title_right_iv:
                headerShareIv();
                break;
            case R.id.headerEvent:
                // 在“进行中”和“已结束”之间切换
                headerEvent.setSelected(!headerEvent.isSelected());
                // Example: the first tap flips selected from false to true, so the label becomes
                // 已结束 and eventOver runs; the next tap flips it back to 进行中 and eventGoing runs.
                if (headerEvent.isSelected()) {
                    headerEvent.setText("已结束");
                    eventOver();
                } else {
                    headerEvent.setText("进行中");
                    eventGoing();
                }
                break;
            default:
                break;
        }
    }

    /**
     * 设置 share() 分享的图片、文字、链接和标题
     */
    public void setShare(String imageUrl, String content, String targetUrl, String title) {
        shareImageUrl = imageUrl;
        shareContent = content;
        shareTargetUrl = targetUrl;
        shareTitle = title;
    }

    /**
     * 把 setShare 设置的内容分享到微信，结果以 EventShare 通知
     */
    public void share() {
        // share uses whatever setShare stored last; before the first setShare call, all four
        // values are still null.
        WeiXinShareContent weixinContent = new WeiXinShareContent();
        weixinContent.setShareContent(shareContent);
        weixinContent.setTargetUrl(shareTargetUrl);
        weixinContent.setTitle(shareTitle);
        weixinContent.setShareImage(new UMImage(this, shareImageUrl));
        shareController.setShareMedia(weixinContent);
        // The SHARE_MEDIA.WEIXIN argument sends the share to WeChat only; the listener reports a
        // result code when the share ends.
        shareController.directShare(this, SHARE_MEDIA.WEIXIN, new SocializeListeners.SnsPostListener() {
            @Override
            public void onStart() {
            }

            @Override
            public void onComplete(SHARE_MEDIA share_media, int code, SocializeEntity socializeEntity) {
                // 200 表示分享成功
                EventBus.getDefault().post(new EventShare(code == 200));
            }
        });
    }

    /**
     * Empty hooks: each click case in widgetClick calls one of them, and a subclass overrides only
     * those its header shows.
     */
    protected void headerBackIv() {
    }

    protected void headerShareIv() {
    }

    protected void headerBack() {
    }

    protected void headerReview() {
    }

    protected void headerShare() {
    }

    protected void headerPublish() {
    }

    protected void headerPost() {
    }

    protected void onMenuClick() {
    }

    /**
     * eventGoing and eventOver run after the toggle has updated its selected state and label, so
     * an override can read headerEvent.isSelected() to learn the current tab.
     */
    protected void eventGoing() {
    }

    protected void eventOver() {
    }

    protected void onBackResult(int requestCode, int resultCode, Intent data) {
    }
}
