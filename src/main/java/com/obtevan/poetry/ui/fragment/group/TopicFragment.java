/*
 * Shows one group topic with its author, time, text and up to nine images, then its comment list,
 * and lets the user post comments through the host's emoji input. initData builds a KJHttp client.
 * initWidget fills the header from the GroupTopic in the host's bundle and calls fillUI, which
 * shows a cached comment response if one exists and otherwise requests page 1 through refresh. A
 * successful post from handleComment sets bAdd, clears the cache and calls refresh(1), which then
 * puts new comments at the head of commentList instead of appending. commentList is the one list
 * the adapter displays.
 */
package com.obtevan.poetry.ui.fragment.group;

import android.app.ProgressDialog;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import com.obtevan.poetry.AppConfig;
import com.obtevan.poetry.R;
import com.obtevan.poetry.adapter.group.TopicCommentAdapter;
import com.obtevan.poetry.domain.group.GroupTopic;
import com.obtevan.poetry.domain.group.StatusTopicComment;
import com.obtevan.poetry.domain.group.TopicComment;
import com.obtevan.poetry.emoji.OnSendClickListener;
import com.obtevan.poetry.response.BaseRespChild;
import com.obtevan.poetry.ui.SimpleBackActivity;
import com.obtevan.poetry.ui.fragment.HeaderFragment;
import com.obtevan.poetry.ui.widget.AvatarView;
import com.obtevan.poetry.ui.widget.CommentListView;
import com.obtevan.poetry.utils.Parser;
import com.obtevan.poetry.utils.TimeUtils;
import com.obtevan.poetry.utils.UIHelper;

import java.sql.Timestamp;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;
import java.util.Map;

import org.kymjs.kjframe.KJBitmap;
import org.kymjs.kjframe.KJHttp;
import org.kymjs.kjframe.http.HttpCallBack;
import org.kymjs.kjframe.http.HttpConfig;
import org.kymjs.kjframe.http.HttpParams;
import org.kymjs.kjframe.ui.BindView;
import org.kymjs.kjframe.ui.ViewInject;
import org.kymjs.kjframe.utils.KJLoger;
import org.kymjs.kjframe.utils.PreferenceHelper;
import org.kymjs.kjframe.utils.StringUtils;

public class TopicFragment extends HeaderFragment implements OnSendClickListener {
    /**
     * Set only from the bundle in initWidget; refresh and handleComment read its id, so both need
     * it present.
     */
    private GroupTopic topic = null;


    // ----kjframe构建
    @BindView(id = R.id.topicdetial_issuer_face)
    private AvatarView mIssuerFace;
    @BindView(id = R.id.topicdetial_time)
    private TextView mTime;

    @BindView(id = R.id.topicdetial_issuer)
    private TextView mIssuer;
    @BindView(id = R.id.topicdetial_comment_count)
    private TextView mCount;
    @BindView(id = R.id.topicdetial_content)
    private TextView mContent;

    @BindView(id = R.id.topic_comment_list)
    private CommentListView mList;

    @BindView(id = R.id.topic_content_img_1)
    private ImageView mImg1;
    @BindView(id = R.id.topic_content_img_2)
    private ImageView mImg2;
    @BindView(id = R.id.topic_content_img_3)
    private ImageView mImg3;
    @BindView(id = R.id.topic_content_img_4)
    private ImageView mImg4;
    @BindView(id = R.id.topic_content_img_5)
    private ImageView mImg5;
    @BindView(id = R.id.topic_content_img_6)
    private ImageView mImg6;
    @BindView(id = R.id.topic_content_img_7)
    private ImageView mImg7;
    @BindView(id = R.id.topic_content_img_8)
    private ImageView mImg8;
    @BindView(id = R.id.topic_content_img_9)
    private ImageView mImg9;


    /**
     * Created on the first non-empty result, over commentList itself; after that, changes only
     * notify it.
     */
    TopicCommentAdapter adapter;
    /**
     * Assigned only when the host is a SimpleBackActivity; handleComment and onResume use its
     * emojiFragment.
     */
    SimpleBackActivity sAty = null;//上下文
    private KJHttp kjh;
    private HttpParams params;
    private int curPage = 1;//第几页
    private Boolean bHasMore = true;//是否有更多评论
    /**
     * True from a successful comment post until the next refresh response is handled, which
     * switches that response to prepend mode.
     */
    private Boolean bAdd = false;//添加评论还是刷新
    /**
     * Read from preferences by refresh and by handleComment, before each request that sends it.
     */
    private int uid = 0;
    /**
     * Backs the adapter directly, so every change here needs a notify; pages are appended and new
     * comments inserted at the front.
     */
    private List<TopicComment> commentList = new ArrayList<TopicComment>();//请求返回的列表

    /**
     * Also the key for the cached comment response read in fillUI.
     */
    private final String COMMENT_URL = "http://203.0.113.10/token/getCircleFloorsByCircleId.do";//请求评论的接口
    private final String ADD_COMMENT_URL = "http://203.0.113.10/token/addCircleFloor.do";//添加评论的接口

    /**
     * One instance loads every topic image in showImg, so they share its cache.
     */
    private final KJBitmap kjb = new KJBitmap();//KJBitmap用于给页面中的某个view调用加载方法【拥有缓存管理】

    @Override
    protected View inflaterView(LayoutInflater inflater, ViewGroup container, Bundle bundle) {
        View view = View.inflate(getActivity(), R.layout.frag_topic_detial, null);
        return view;
    }

    @Override
    protected void setActionBarRes(ActionBarRes headerAction) {
        super.setActionBarRes(headerAction);
        headerAction.headerBack = true;
        headerAction.headerTitle = getResources().getString(R.string.post_page);
    }


    @Override
    protected void initData() {
        super.initData();
        bHasMore = true;
        HttpConfig config = new HttpConfig();
        //设置缓存的时间
        config.cacheTime = 0;
        config.useDelayCache = false;
        kjh = new KJHttp(config);
    }

    @Override
    protected void initWidget(View parentView) {
        super.initWidget(parentView);
        if (headerActivity instanceof SimpleBackActivity) {
            sAty = (SimpleBackActivity) getActivity();
            Bundle bundle = sAty.getBundleData();
            if (bundle != null) {
                topic = (GroupTopic) bundle.getSerializable("topic_object");
                if (topic != null) {

                    //填充uI
                    mIssuerFace.setAvatarUrl(topic.getHeadPic());
                    mIssuer.setText(topic.getNickName());
                    // The comment count is the topic's floor value; toString needs it non-null.
                    mCount.setText(topic.getFloor().toString());
                    mContent.setText(topic.getContent());

                    // createTime holds epoch milliseconds; it is turned into Timestamp text and
                    // parsed back to a Date for TimeUtils.
                    Timestamp createTime = new Timestamp(topic.getCreateTime().longValue());//数据库中取出的值
                    Date time = StringUtils.toDate(createTime.toString());
                    mTime.setText(TimeUtils.timeFormat(time));

                    // Empty slots stay in the array, so "a.jpg,,c.jpg" gives three entries and
                    // hides the second image. Trailing empties are dropped by split, and entries
                    // past the ninth fall to default and are ignored.
                    String[] ar = topic.getMedia().split(",");//媒体文件字段，用英文逗号分开为多个url

                    // Index i picks image view i+1; views with no matching entry are left as the
                    // layout set them.
                    for (int i = 0; i < ar.length; i++) {
                        String url = ar[i];
                        switch (i) {
                            case 0:
                                showImg(url,mImg1);break;
                            case 1:
                                showImg(url,mImg2);break;
                            case 2:
                                showImg(url,mImg3);break;
                            case 3:
                                showImg(url,mImg4);break;
                            case 4:
                                showImg(url,mImg5);break;
                            case 5:
                                showImg(url,mImg6);break;
                            case 6:
                                showImg(url,mImg7);break;
                            case 7:
                                showImg(url,mImg8);break;
                            case 8:
                                showImg(url,mImg9);break;
                            default:
                                break;
                        }
                    }
                }
            }
        }
        // Runs even when no topic came in the bundle.
        fillUI();//加载评论
    }

    //显示图片
    private void showImg(String url,ImageView image){
        // An empty URL hides the slot rather than loading nothing into it.
        if(StringUtils.isEmpty(url)){
            image.setVisibility(View.GONE);
        }else{
            image.setVisibility(View.VISIBLE);
            // Tapping the image opens the gallery for this same URL.
            onPicClick(image,url);
            new KJBitmap.Builder().view(image).imageUrl(url).display(kjb);
        }

    }

    private void onPicClick(View view, final String url){
        view.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                //查看大图
                UIHelper.toGallery(v.getContext(),url);
            }
        });
    }

    @Override
    public void onBackClick() {
        super.onBackClick();
        headerActivity.finish();
    }

    //第一次填充ui，加载缓存数据
    private void fillUI() {

        // With a non-empty cache, the list is filled from the cache alone and no request is sent;
        // only an empty cache calls refresh(1).
        String cache = this.kjh.getStringCache(COMMENT_URL);
        if (!StringUtils.isEmpty(cache)) {
            try {
                StatusTopicComment data = Parser.jsonToBean(cache, StatusTopicComment.class);
                // The flag is compared as the string "true"; any other value leaves the list
                // unchanged.
                if ("true".equals(data.getFlag())) {
                    List<TopicComment> list = data.getDataRows();
                    if (list.size() > 0) {
                        commentList.addAll(list);
                        if (adapter == null) {
                            adapter = new TopicCommentAdapter(headerActivity, commentList);
                            mList.setAdapter(adapter);
                        } else
                            adapter.notifyDataSetChanged();
                    }
                }
            } catch (Exception e) {
                // Parse errors are only logged, leaving commentList as it was.
                e.printStackTrace();
            }
        } else {
            //缓存数据为空
            refresh(1);

        }

    }

    private void refresh(int page) {
        // The uid is stored as a string; parseInt throws NumberFormatException if it is not a
        // decimal integer, and nothing in refresh catches it.
        uid = Integer.parseInt(PreferenceHelper.readString(headerActivity, "applogin", "uid"));
        KJLoger.debug("uid:" + uid);

        HttpParams params = new HttpParams();
        params.put("uid", uid);
        params.put("token", AppConfig.token);
        // Page size 8 is the same number the response handler uses to decide there is no further
        // page.
        params.put("pageSize", 8);
        params.put("circleId", topic.getId().intValue());//编号
        params.put("orderBy", "createTime");
        // Newest comments come first, which the prepend mode below depends on.
        params.put("order", "desc");//排序规则，创建时间倒序
        params.put("curPage", page);//第X页
        this.kjh.post(COMMENT_URL, params, new HttpCallBack() {
            @Override
            public void onSuccess(Map<String, String> headers, byte[] t) {
                if (t != null) {
                    // Decoded with the platform default charset.
                    String str = new String(t);
                    KJLoger.debug("话题网络请求：" + new String(t));
                    try {
                        StatusTopicComment data = Parser.jsonToBean(str, StatusTopicComment.class);
                        if ("true".equals(data.getFlag())) {
                            List<TopicComment> list = data.getDataRows();
                            if (list.size() > 0) {
                                // Prepend mode walks the newest-first page and inserts each
                                // comment at index 0 until it meets one already held, judged by
                                // TopicComment's equals. With held [B, A] and page [C, B, A], C
                                // goes in front and B stops the loop, giving [C, B, A]. Otherwise
                                // the page is appended.
                                if (bAdd) {
                                    for (int i = 0; i < list.size(); i++) {
                                        if (!commentList.contains(list.get(i)))
                                            commentList.add(0, list.get(i));
                                        else
                                            break;
                                    }
                                    // Reset so that later responses append again.
                                    bAdd = false;
                                } else
                                    commentList.addAll(list);
                                if (adapter == null) {
                                    adapter = new TopicCommentAdapter(headerActivity, commentList);
                                    mList.setAdapter(adapter);
                                } else
                                    adapter.notifyDataSetChanged();
                            }
                            // A page shorter than 8 rows marks the end of the comments.
                            if (list.size() < 8)
                                bHasMore = false;
                        }
                    } catch (Exception e) {
                        // Errors here are only logged; the list and adapter stay as they were.
                        e.printStackTrace();
                    }
                }
            }

            @Override
            public void onFailure(int errorNo, String strMsg) {
                super.onFailure(errorNo, strMsg);
            }

            @Override
            public void onFinish() {
                super.onFinish();
            }
        });
    }

    private void handleComment(final String content) {
        // Shown before the request and dismissed in onFinish, whether the post succeeds or fails.
        final ProgressDialog waitDialog = showWaitDialog(R.string.progress_submit);
        // Catches errors thrown while building and queuing the request, such as a non-numeric uid.
        try {
            uid = Integer.parseInt(PreferenceHelper.readString(headerActivity, "applogin", "uid"));
            HttpParams params = new HttpParams();
            params.put("uid", uid);
            params.put("token", AppConfig.token);
            params.put("circleId", topic.getId().intValue());//编号
            params.put("content", content);//评论内容
            params.put("mediaType", 1);//媒体类型
            params.put("media", "");
            this.kjh.post(ADD_COMMENT_URL, params, new HttpCallBack() {
                @Override
                public void onSuccess(Map<String, String> headers, byte[] t) {
                    if (t != null) {
                        KJLoger.debug("资讯网络请求：" + new String(t));
                        BaseRespChild resp = Parser.jsonToBean(new String(t), BaseRespChild.class);
                        // A false flag shows the server's info text and skips the refresh.
                        if (!resp.flag) {
                            ViewInject.toast(resp.info);
                            return;
                        }
                        // bAdd is set before refresh(1) so that its response is merged at the
                        // front of the list instead of appending the whole first page again.
                        bAdd = true;
                        kjh.cleanCache();
                        refresh(1);
                    }
                }

                @Override
                public void onFailure(int errorNo, String strMsg) {
                    super.onFailure(errorNo, strMsg);
                    ViewInject.toast("网络不好" + strMsg);
                }

                @Override
                public void onFinish() {
                    super.onFinish();
                    if (waitDialog != null) {
                        waitDialog.dismiss();
                    }
                }
            });
        } catch (Exception e) {
            e.printStackTrace();

        }
        // Clears the input as soon as the request is queued or fails to build, without waiting for
        // the server reply.
        sAty.emojiFragment.clean();
    }

    @Override
    public void onClickSendButton(Editable str) {
        // isEmpty is true only for null or zero length, so whitespace-only text is still sent.
        if (TextUtils.isEmpty(str)) {
            Toast.makeText(headerActivity, R.string.tip_comment_content_empty, Toast.LENGTH_LONG).show();
            return;
        } else {
            handleComment(str.toString());
        }

    }

    /**
     * No action for the flag button, which onResume hides.
     */
    @Override
    public void onClickFlagButton() {

    }

    @Override
    public void onResume() {
        super.onResume();
        // On every resume the emoji input is reset: the flag button is hidden, the text cleared
        // and all keyboards closed.
        sAty.emojiFragment.hideFlagButton();
        sAty.emojiFragment.clean();
        sAty.emojiFragment.hideAllKeyBoard();
    }

}
