/*
 * Shows one news article with its comments, sharing, collecting and a danmu overlay. initWidget
 * takes the News from the host's bundle and posts two requests: one for the article and one for
 * the first comment page. Every answer comes back to okResp, which branches on the request URL and
 * fills the views. EventBus events from the host start further requests: a submitted comment, a
 * collect click and a danmu toggle. Their answers return through the same okResp. The answers
 * share news, infoResp, commentList, barrages and addMore, so the article answer has to arrive
 * before a collect answer can flip infoResp.
 */
package com.obtevan.poetry.ui.fragment.news;

import android.app.ProgressDialog;
import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.os.Build;
import android.os.Bundle;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.InputMethodManager;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import com.google.gson.Gson;
import com.obtevan.poetry.AppConfig;
import com.obtevan.poetry.R;
import com.obtevan.poetry.base.BaseResp;
import com.obtevan.poetry.base.HttpListener;
import com.obtevan.poetry.domain.news.CommentEventBean;
import com.obtevan.poetry.domain.news.EventCollection;
import com.obtevan.poetry.domain.news.EventCollectionState;
import com.obtevan.poetry.domain.news.News;
import com.obtevan.poetry.domain.news.NewsComment;
import com.obtevan.poetry.domain.news.StatusNewsComment;
import com.obtevan.poetry.emoji.InputHelper;
import com.obtevan.poetry.event.Barrage;
import com.obtevan.poetry.event.EventComment;
import com.obtevan.poetry.event.EventNews;
import com.obtevan.poetry.event.TanEvent;
import com.obtevan.poetry.response.CollectionResp;
import com.obtevan.poetry.response.InfoResp;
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
import com.obtevan.poetry.utils.Parser;
import com.obtevan.poetry.utils.TimeUtils;
import com.squareup.picasso.Picasso;
import com.umeng.socialize.bean.SHARE_MEDIA;
import com.umeng.socialize.bean.SocializeEntity;
import com.umeng.socialize.controller.listener.SocializeListeners;
import com.umeng.socialize.media.BaseShareContent;
import com.umeng.socialize.media.QQShareContent;
import com.umeng.socialize.media.QZoneShareContent;
import com.umeng.socialize.weixin.media.CircleShareContent;
import com.umeng.socialize.weixin.media.WeiXinShareContent;

import de.greenrobot.event.EventBus;

import java.sql.Timestamp;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;

import okhttp3.FormBody;

import org.kymjs.kjframe.ui.BindView;
import org.kymjs.kjframe.utils.PreferenceHelper;
import org.kymjs.kjframe.utils.StringUtils;

public class ContentFragment extends HeaderFragment implements
		HttpListener{

	@BindView(id = R.id.news_view)
	private PullToRefreshScrollView1 scrollview_ref;

	// 文章标题
	@BindView(id = R.id.news_title)
	private TextView newsTitle;
	@BindView(id = R.id.image)
	private ImageView image;
	@BindView(id = R.id.news_time)
	private TextView newsTime;
	@BindView(id = R.id.news_time2)
	TextView news_time2;
	@BindView(id = R.id.clickNum)
	TextView clickNum;
	// 文章详细内容
	@BindView(id = R.id.news_content)
	private WebView newsContent;

	// 点赞
	@BindView(id = R.id.news_like_action)
	private TextView newsLike;

	// 展示
	@BindView(id = R.id.news_show_action)
	private TextView newsShow;

	// 微信
	@BindView(id = R.id.news_wechat_action)
	private TextView newsWechat;

	//返回键
	@BindView(id=R.id.image_back)
	private ImageView image_back;

	/**
	 * URL given to every share content built in onClick.
	 */
	private String target;
	@BindView(id = R.id.ll_share)
	private LinearLayout ll_share;
	@BindView(id = R.id.tv_commentCount)
	private TextView tv_commentCount;
	@BindView(id = R.id.rel)
	View view;

	/**
	 * Article passed in by the host. Its id keys every request, and it goes back to the caller on
	 * the back button and out in EventNews on destroy.
	 */
	private News news = null;
	SimpleBackActivity backActivity = null;
	/**
	 * Comment page sent as curPage. It starts at 1 and is compared with the server's page count.
	 */
	private int loadPage = 1;
	private Boolean loadMore = true;
	@BindView(id = R.id.news_comments)
	private ListView newsComments;
	/**
	 * Article answer. The collect branch of okResp flips its isCollect, so it must be set before
	 * that branch runs.
	 */
	private InfoResp infoResp;
	/**
	 * Set once a posted comment is accepted, so the next comment page is merged at the top instead
	 * of appended.
	 */
	private Boolean addMore = false;
	private int pageNum = 1;
	/**
	 * Read from preferences in initWidget and sent with every request.
	 */
	private String uid;
	@BindView(id = R.id.barrageview)
	private XCDanmuView mDanmuView;
	boolean isfirst = true;
	@BindView(id = R.id.ll_comments)
	private LinearLayout ll_comments;

	/**
	 * Every comment shown so far. The addMore merge uses it to skip duplicates, and its size
	 * decides whether the empty hint shows.
	 */
	private List<NewsComment> commentList;
	/**
	 * Danmu entries built only from comments posted on this screen.
	 */
	private ArrayList<Barrage> barrages;
	private ProgressDialog waitDialog;

	/**
	 * Registering with EventBus here pairs with the unregister in onDestroy. The onEventMainThread
	 * handlers only receive events between these two calls. The host's header bar and share button
	 * are made visible for this page.
	 */
	@Override
	protected View inflaterView(LayoutInflater inflater, ViewGroup container,
			Bundle bundle) {
		EventBus.getDefault().register(this);
		View root = View.inflate(headerActivity, R.layout.news_full, null);
		SimpleBackActivity activity = (SimpleBackActivity) getActivity();
		activity.main_ll.setVisibility(View.VISIBLE);
		activity.image_share.setVisibility(View.VISIBLE);

		return root;
	}

	/**
	 * Created in the constructor so the list exists before any comment answer can arrive.
	 */
	public ContentFragment() {
		commentList = new ArrayList<NewsComment>();
	}

	@Override
	protected void initData() {
		super.initData();
		barrages = new ArrayList<>();
		loadMore = true;
		scrollview_ref.setMode(PullToRefreshBase.Mode.PULL_FROM_END);
		scrollview_ref
				.setOnRefreshListener(new PullToRefreshBase.OnRefreshListener<ObservableScrollView>() {
					@Override
					public void onRefresh(
							PullToRefreshBase<ObservableScrollView> refreshView) {
					}
				});
		image_back.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View view) {
				// Hands the news back with result code 66 before finishing, so the caller can read
				// the object under "news_object".
				Intent intent=new Intent();
				intent.putExtra("news_object", news);
				backActivity.setResult(66,intent);
				backActivity.finish();
			}
		});
		// The header image height is two thirds of the screen width. For example, 1080 px wide
		// gives 1080*2/3 = 720 px.
		int width = getResources().getDisplayMetrics().widthPixels;
		LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(
				width, width * 2 / 3);
		image.setLayoutParams(params);
		image.setScaleType(ImageView.ScaleType.FIT_XY);
		ObservableScrollView refreshableView = scrollview_ref
				.getRefreshableView();
		refreshableView
				.setScrollViewListener(new ObservableScrollView.ScrollViewListener() {
					@Override
					public void onScrollChanged(ObservableScrollView scrollView,
												int x, int y, int oldx, int oldy) {
						if (isfirst) {
							isfirst = false;
						}
						// 图片随滚动做视差移动
						image.scrollTo(0, (int) (-0.5 * y));
					}
				});
	}

	/**
	 * The order matters. uid and news must be set before the two requests are built, because both
	 * read them. Each child of ll_share gets this fragment as its click listener, and onClick then
	 * tells the share targets apart by view id.
	 */
	@Override
	protected void initWidget(View parentView) {
		super.initWidget(parentView);
		uid = PreferenceHelper.readString(headerActivity, "applogin",
				"uid");
		initWebView();
		// backActivity stays null when the host is any other activity, and the back button
		// dereferences it.
		if (headerActivity instanceof SimpleBackActivity) {
			backActivity = (SimpleBackActivity) getActivity();
			news = (News) backActivity.getBundleData().getSerializable("news_object");
		}
		for (int i = 0; i < ll_share.getChildCount(); i++) {

			ll_share.getChildAt(i).setOnClickListener(this);
		}
		FormBody.Builder builder = new FormBody.Builder();
		builder.add("uid", uid);
		builder.add("token", AppConfig.token);
		builder.add("id", news.getId() + "");
		OkHttpUtils.getInstance().postNew(headerActivity, GETINFORMATIONBYID, builder, this);
		getComments();
	}

	// 第 loadPage 页评论，答复见 okResp 的 REVIEWPOST
	private void getComments() {
		FormBody.Builder builder = new FormBody.Builder();
		builder.add("uid", uid);
		builder.add("token", AppConfig.token);
		builder.add("informationId", news.getId() + "");
		builder.add("curPage", loadPage + "");
		OkHttpUtils.getInstance().postNew(headerActivity, REVIEWPOST, builder, this);
	}

	/**
	 * Shows a wait dialog that okResp dismisses when the answer for this reply URL arrives. If
	 * that answer succeeds, okResp hides the keyboard, posts EventComment, sets addMore and
	 * reloads the comments.
	 */
	private void handleComment(String text) {

		waitDialog = showWaitDialog(R.string.progress_submit);
		FormBody.Builder params = new FormBody.Builder();
		params.add("uid", uid);
		params.add("token", AppConfig.token);
		params.add("informationId", news.getId() + "");
		params.add("content", text);
		params.add("pid", "0");
		OkHttpUtils.getInstance().postNew(headerActivity, "http://203.0.113.10/token/addInformationReply.do", params, this);
	}

	/**
	 * 配置WebView
	 */
	private void initWebView() {
		WebSettings webSettings = newsContent.getSettings();
		webSettings.setJavaScriptEnabled(true);
		webSettings.setCacheMode(WebSettings.LOAD_NO_CACHE);
		webSettings.setBuiltInZoomControls(true);
		webSettings.setSupportZoom(false);
		// Wide viewport plus overview mode makes the article HTML start scaled to fit the screen
		// width.
		webSettings.setLoadWithOverviewMode(true);
		webSettings.setUseWideViewPort(true);
		webSettings.setRenderPriority(WebSettings.RenderPriority.HIGH);

		// setDisplayZoomControls exists only from API 11, hence the version check. It hides the
		// on-screen zoom buttons.
		if (Build.VERSION.SDK_INT >= 11) {
			webSettings.setPluginState(WebSettings.PluginState.ON);
			webSettings.setDisplayZoomControls(false);
		}
		newsContent.setWebViewClient(new NewsWebViewClient());
	}

	/**
	 * 自定义Client
	 */
	private class NewsWebViewClient extends WebViewClient {
		@Override
		public boolean shouldOverrideUrlLoading(WebView view, String url) {
			newsContent.loadUrl(url);
			return true;
		}
	}

	/**
	 * A comment typed in the host arrives here. Anonymous users are sent to Login and nothing is
	 * posted.
	 */
	public void onEventMainThread(CommentEventBean event) {
		String login_type = PreferenceHelper.readString(getActivity(),
				"applogin", "login_type");
		if ("anonymousLogin".equals(login_type)) {
			startActivity(new Intent(getActivity(), Login.class));
		} else {
			// 提交评论
			handleComment(event.getContent());
		}
	}

	/**
	 * Collect clicks follow the same anonymous-login rule as comments. The answer is handled in
	 * the collect branch of okResp.
	 */
	public void onEventMainThread(EventCollection event) {
		// 点击了收藏
		String login_type = PreferenceHelper.readString(getActivity(),
				"applogin", "login_type");
		if ("anonymousLogin".equals(login_type)) {
			startActivity(new Intent(getActivity(), Login.class));
		} else {
			clickCollection();
		}

	}

	public void onEventMainThread(TanEvent tanEvent) {
		// 点击了弹幕
		if (tanEvent.isShow) {
			mDanmuView.start();
		} else {
			mDanmuView.hide();
		}
	}

	private void clickCollection() {
		Log.e("lyf", "咨询收藏");
		FormBody.Builder builder = new FormBody.Builder();

		builder.add("uid", uid);
		builder.add("token", AppConfig.token);
		builder.add("informationId", news.getId() + "");
		OkHttpUtils.getInstance().postNew(headerActivity, "http://203.0.113.10/token/addCollectInformation.do", builder, this);
	}

	/**
	 * Uses its own listener, so the answer never passes through okResp. On success it toggles the
	 * praise state and count. For example, an unpraised comment with 5 praises becomes praised
	 * with 6, and a second tap gives back unpraised with 5. A failed answer changes nothing.
	 */
	private void clickZan(final NewsComment newsComment,
			final TextView praiseNum, final ImageView imageZan) {
		FormBody.Builder builder = new FormBody.Builder();

		builder.add("uid", uid);
		builder.add("token", AppConfig.token);
		builder.add("informationReplyId", newsComment.getId().toString());
		OkHttpUtils.getInstance().postNew(headerActivity, "http://203.0.113.10/token/addInformationReplyPraise.do", builder, new HttpListener() {
			@Override
			public void okResp(BaseResp baseResp) {
				// 成功后切换这条评论的赞和赞数（同 CommentAdapter）
				if (baseResp.isSuccess()) {
					newsComment.setIsPraised(!newsComment.isPraised());
					newsComment.setPraise(newsComment.getPraise() + (newsComment.isPraised() ? 1 : -1));
					praiseNum.setText(newsComment.getPraise() + "");
					imageZan.setImageResource(newsComment.isPraised() ? R.drawable.zan : R.drawable.meizan);
				}
			}
		});
	}

	/**
	 * Posts the possibly updated news for other screens before unregistering. It then destroys the
	 * WebView and stops the danmu view.
	 */
	@Override
	public void onDestroy() {
		super.onDestroy();
		EventBus.getDefault().post(new EventNews(news));
		EventBus.getDefault().unregister(this);
		newsContent.destroy();
		ll_comments.removeAllViews();
		mDanmuView.stop();
	}

	/**
	 * Binds one comment to an inflated news_comment row. The praise views are passed to clickZan,
	 * so only this row is updated after a tap.
	 */
	private void initItem(View convertView, final NewsComment newsComment) {
		AvatarView mHeadPic = (AvatarView) convertView
				.findViewById(R.id.user_avatar);
		TextView mName = (TextView) convertView.findViewById(R.id.user_name);
		CollapsibleTextView mContent = (CollapsibleTextView) convertView
				.findViewById(R.id.comment_content);
		TextView mReplyCount = (TextView) convertView
				.findViewById(R.id.review_count);
		TextView mTime = (TextView) convertView.findViewById(R.id.comment_time);
		TextView textLou = (TextView) convertView.findViewById(R.id.text_lou);
		final TextView praiseNum = (TextView) convertView
				.findViewById(R.id.praiseNum);
		final ImageView imageZan = (ImageView) convertView
				.findViewById(R.id.image_zan);
		// A head picture that is null, the literal string "null" or empty falls back to the
		// default avatar.
		if (newsComment.getHeadPic() != null
				&& !"null".equals(newsComment.getHeadPic())
				&& !"".equals(newsComment.getHeadPic())) {
			Picasso.with(getActivity()).load(newsComment.getHeadPic())
					.into(mHeadPic);
		} else {
			Picasso.with(getActivity()).load(R.drawable.touxiang).into(mHeadPic);
		}
		mName.setText(newsComment.getNickName());
		mReplyCount.setVisibility(View.GONE);
		mTime.setText(StringUtils.friendlyTime(newsComment.getCreateTime()
				.toString()));
		mContent.setText(InputHelper.displayEmoji(mContent.getResources(),
				newsComment.getContent()));
		// The floor number is shown with the "楼" suffix.
		textLou.setText(newsComment.getFloor() + "楼");
		praiseNum.setText(newsComment.getPraise() + "");
		if (newsComment.isPraised()) {
			imageZan.setImageResource(R.drawable.zan);
		} else {
			imageZan.setImageResource(R.drawable.meizan);
		}
		imageZan.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View view) {
				clickZan(newsComment, praiseNum, imageZan);
			}
		});
	}

	// 分享结果回调
	SocializeListeners.SnsPostListener listener = new SocializeListeners.SnsPostListener() {

		@Override
		public void onStart() {
		}

		@Override
		public void onComplete(SHARE_MEDIA share_media,
				int eCode, SocializeEntity socializeEntity) {
			if (eCode == 200) {
				Log.e("lyf", "分享成功");
			} else {
				Log.e("lyf", "分享失败");
			}
		}
	};

	/**
	 * Each share target id builds content for its platform with blank text and the target URL. It
	 * sets that content on the host's share controller and calls directShare with the result
	 * listener. Ids not listed are ignored.
	 */
	@Override
	public void onClick(View v) {
		super.onClick(v);
		switch (v.getId()) {
		case R.id.qq:
			QQShareContent qqShareContent = new QQShareContent();
			qqShareContent.setShareContent(" ");
			qqShareContent.setTargetUrl(target);
			headerActivity.shareController.setShareMedia(qqShareContent);
			headerActivity.shareController.directShare(getActivity(),
					SHARE_MEDIA.QQ, listener);
			break;
		case R.id.qqspace:
			QZoneShareContent qzone = new QZoneShareContent();
			qzone.setShareContent(" ");
			qzone.setTargetUrl(target);
			headerActivity.shareController.setShareMedia(qzone);
			headerActivity.shareController.directShare(getActivity(),
					SHARE_MEDIA.QZONE, listener);
			break;
		case R.id.sina:
			// This share content has no dedicated class, so an anonymous BaseShareContent supplies
			// the platform through getTargetPlatform.
			BaseShareContent baseShareContent = new BaseShareContent() {
				@Override
				public SHARE_MEDIA getTargetPlatform() {
					return SHARE_MEDIA.SINA;
				}
			};
			baseShareContent.setTitle(" ");
			baseShareContent.setTargetUrl(target);
			headerActivity.shareController.setShareMedia(baseShareContent);
			headerActivity.shareController.directShare(getActivity(),
					SHARE_MEDIA.SINA, listener);
			break;
		case R.id.weixin:
			WeiXinShareContent weixinContent = new WeiXinShareContent();
			weixinContent.setShareContent(" ");
			weixinContent.setTargetUrl(target);
			headerActivity.shareController.setShareMedia(weixinContent);
			headerActivity.shareController.directShare(getActivity(),
					SHARE_MEDIA.WEIXIN, listener);
			break;
		case R.id.weixinCircle:
			CircleShareContent circleMedia = new CircleShareContent();
			circleMedia.setShareContent(" ");
			circleMedia.setTargetUrl(target);
			headerActivity.shareController.setShareMedia(circleMedia);
			headerActivity.shareController.directShare(getActivity(),
					SHARE_MEDIA.WEIXIN_CIRCLE, listener);
			break;

		default:
			break;
		}
	}

	Gson gson = new Gson();
	private final String likingPost = "http://203.0.113.10/token/addInformationPraise.do";
	/**
	 * These must stay final and initialised from literals. That makes them constant variables,
	 * which switch case labels in okResp require. A request is routed only if its URL string
	 * equals a case label exactly.
	 */
	public final String REVIEWPOST = "http://203.0.113.10/token/getInformationReplyList.do";
	public final String GETINFORMATIONBYID = "http://203.0.113.10/token/getInformationById.do";

	/**
	 * Single answer handler for every request posted with this as listener.
	 */
	@Override
	public void okResp(BaseResp baseResp) {
		// The wait dialog belongs only to comment submission, so only that answer dismisses it.
		if (waitDialog != null && "http://203.0.113.10/token/addInformationReply.do".equals(baseResp.getUrl())) {
			waitDialog.dismiss();
		}
		// A failed answer carries no data: its message is shown, and a comment that was not
		// posted is not taken for posted.
		if (!baseResp.isSuccess()) {
			Toast.makeText(getActivity(), baseResp.getMessage(), Toast.LENGTH_SHORT).show();
			return;
		}
		switch (baseResp.getUrl()) {
		case GETINFORMATIONBYID:
			// The article answer fills the title, image, times, view count and HTML body.
			infoResp = gson.fromJson(baseResp.getData(), InfoResp.class);
			newsTitle.setText(infoResp.title);
			String pic = infoResp.pic;
			Picasso.with(getActivity()).load(pic).into(image);
			// createTime is taken as epoch milliseconds. It goes through Timestamp's string form
			// into a Date, which is then formatted for both time views.
			Date time = StringUtils.toDate(new Timestamp(infoResp.createTime)
					.toString());
			newsTime.setText(TimeUtils.timeFormat(time));
			news_time2.setText(TimeUtils.timeFormat(time));
			clickNum.setText(infoResp.click + "次浏览");
			newsContent.loadDataWithBaseURL(null, infoResp.content, "text/html", "utf-8", null);

			// Tells the host the current collect state. The flag is false here and true after a
			// toggle in the collect branch.
			EventBus.getDefault().post(
					new EventCollectionState(infoResp.isCollect, false));
			break;
		case "http://203.0.113.10/token/addCollectInformation.do":

			CollectionResp resp = gson.fromJson(baseResp.getData(),
					CollectionResp.class);
			// The state flips only when both flag and success are true, and the host is told of
			// the new value.
			if (resp.isFlag() && resp.isSuccess()) {
				infoResp.isCollect = !infoResp.isCollect;
				EventBus.getDefault().post(
						new EventCollectionState(infoResp.isCollect, true));
			}
			break;
		case REVIEWPOST:
			// Ends any pull-to-refresh indicator before the page is parsed.
			scrollview_ref.onRefreshComplete();
			StatusNewsComment data = Parser.jsonToBean(baseResp.getData(),
					StatusNewsComment.class);
			if ("true".equals(data.getFlag())) {
				// The last page stops further loading. For example, loadPage 3 with allPage 3 sets
				// loadMore to false.
				if (loadPage >= data.getAllPage()) {
					loadMore = false;
				}
				List<NewsComment> list = data.getDataRows();

				if (list.size() > 0) {
					if (addMore) {
						// 新提交的评论插入到列表顶部
						for (int i = list.size() - 1; i >= 0; i--) {
							if (!commentList.contains(list.get(i))) {
								commentList.add(list.get(i));
								View convertView = View.inflate(getActivity(),
										R.layout.news_comment, null);
								initItem(convertView, list.get(i));
								ll_comments.addView(convertView, 0);
							}
						}
						Toast.makeText(getActivity(), "评论成功", Toast.LENGTH_SHORT)
								.show();
						// The first comment posted here builds the danmu view from the list before
						// it can start; later comments are appended with addItem.
						if (barrages.isEmpty()) {
							barrages.add(new Barrage(list.get(0).getContent(),
									list.get(0).getHeadPic()));
							mDanmuView.initDanmuItemViews(barrages);
							mDanmuView.start();
						} else {
							mDanmuView.addItem(new Barrage(list.get(0).getContent(),
									list.get(0).getHeadPic()));
						}
						addMore = false;
					} else {
						// A normal page is appended below the existing rows in server order.
						commentList.addAll(list);
						for (int i = 0; i < list.size(); i++) {

							NewsComment newsComment = list.get(i);
							View convertView = View.inflate(getActivity(),
									R.layout.news_comment, null);
							initItem(convertView, newsComment);
							ll_comments.addView(convertView);
						}
					}
					// All rows are restriped after each page because inserting at the top shifts
					// every index. Even rows are white and odd rows use _FAFAFA. For example,
					// after one insert, the old row 0 becomes row 1 and takes the odd colour.
					for (int i = 0; i < ll_comments.getChildCount(); i++) {
						if (i % 2 == 0) {
							ll_comments.getChildAt(i).setBackgroundColor(
									Color.WHITE);
						} else {
							ll_comments.getChildAt(i).setBackgroundColor(
									getResources().getColor(R.color._FAFAFA));
						}
					}
				}
				// The no-comments hint shows only when no comment has been shown at all.
				if (commentList.size() == 0) {
					tv_commentCount.setVisibility(View.VISIBLE);
				} else {
					tv_commentCount.setVisibility(View.GONE);
				}
			}
			break;
		case "http://203.0.113.10/token/addInformationPraise.do":
			break;
		// A successful reply triggers a fresh fetch of loadPage with addMore set. The new comment
		// is then merged at the top, and the danmu view gets an entry.
		case "http://203.0.113.10/token/addInformationReply.do":
			// 获取焦点后输入法键盘的接收者
			InputMethodManager imm = (InputMethodManager) getActivity()
					.getSystemService(Context.INPUT_METHOD_SERVICE);
			// 隐藏输入法键盘
			imm.hideSoftInputFromWindow(getActivity().getWindow()
					.getDecorView().getWindowToken(), 0);

			EventBus.getDefault().post(new EventComment());
			addMore = true;
			getComments();
			break;
		default:
			break;
		}

	}

}
