/*
 * Maps each page a host screen can show to an int code and a fragment class. The code travels in
 * the Intent through getValue, and getPageByValue turns it back into the class by scanning every
 * constant. Codes must therefore stay unique: with a duplicate, only the first declared constant
 * could ever be found.
 */
package com.obtevan.poetry.domain;

import com.obtevan.poetry.ui.MasageFragment;
import com.obtevan.poetry.ui.fragment.MyPersonalFragment;
import com.obtevan.poetry.ui.fragment.TweetRecordFragment;
import com.obtevan.poetry.ui.fragment.event.CollectFragment;
import com.obtevan.poetry.ui.fragment.event.EventFragment;
import com.obtevan.poetry.ui.fragment.event.LuckFragment;
import com.obtevan.poetry.ui.fragment.event.OrderFragment;
import com.obtevan.poetry.ui.fragment.event.SignFragment;
import com.obtevan.poetry.ui.fragment.event.SignFragmentPrize;
import com.obtevan.poetry.ui.fragment.event.TakeFragment;
import com.obtevan.poetry.ui.fragment.event.VoteFragment;
import com.obtevan.poetry.ui.fragment.group.PublishFragment;
import com.obtevan.poetry.ui.fragment.group.TopicFragment;
import com.obtevan.poetry.ui.fragment.lover.AboutFragment;
import com.obtevan.poetry.ui.fragment.lover.CashFragment;
import com.obtevan.poetry.ui.fragment.lover.LoverFragment;
import com.obtevan.poetry.ui.fragment.lover.MyCollectFragment;
import com.obtevan.poetry.ui.fragment.lover.MyFollowFragment;
import com.obtevan.poetry.ui.fragment.lover.MyReplyFragment;
import com.obtevan.poetry.ui.fragment.lover.MySystemFragment;
import com.obtevan.poetry.ui.fragment.lover.MyVoiceFragment;
import com.obtevan.poetry.ui.fragment.lover.PersonalFragment;
import com.obtevan.poetry.ui.fragment.lover.RankRichFragment;
import com.obtevan.poetry.ui.fragment.lover.RankStarFragment;
import com.obtevan.poetry.ui.fragment.lover.UserInfoFragment;
import com.obtevan.poetry.ui.fragment.news.ContentFragment;

/**
 * SimpleBackActivity 可显示的页面，value 随 Intent 传递
 */
public enum SimpleBackPage {

    EVENT_COLLECT(1, CollectFragment.class),        // 图文动态
    OSC_TWEET_SEND(2, TweetRecordFragment.class),   // 读诗投稿
    EVENT_SIGN(3, SignFragment.class),              // 投稿评论区
    EVENT_VOTE(4, VoteFragment.class),              // 送花的人
    COLLECT(5, PersonalFragment.class),             // 个人主页
    LOTTERY_RULE(6, TakeFragment.class),            // 征集活动
    TXF_EVENT_LIST(7, EventFragment.class),         // 朗读活动
    TOPIC_PUBLISH(8, PublishFragment.class),        // 征集投稿
    RANK_RICH(9, RankRichFragment.class),           // 我的账户
    RANK_STAR(10, RankStarFragment.class),          // 我的收益
    CASH(11, CashFragment.class),                   // 提现
    MASSAGE(12, MasageFragment.class),              // 我的消息
    MYREPLY(13, MyReplyFragment.class),             // 征集作品
    MYVOICE(14, MyVoiceFragment.class),             // 声音作品
    MYCOLLECT(15, MyCollectFragment.class),         // 收藏
    ADDRESS(16, MyFollowFragment.class),            // 我的关注
    SYSTEM(17, MySystemFragment.class),             // 系统设置
    MYABOUT(18, AboutFragment.class),               // 关于
    USER_INFO(19, UserInfoFragment.class),          // 个人资料
    /**
     * Codes 30 to 32 are declared ahead of 20 to 23. Lookup compares codes, not positions, so this
     * order has no effect on which class is returned.
     */
    TOPIC(30, TopicFragment.class),                 // 帖子详情
    NEWS_CONTENT(31, ContentFragment.class),        // 资讯详情
    MY_PERSONAL(32, MyPersonalFragment.class),      // 完善资料
    LUCK(20, LuckFragment.class),                   // 幸运抽奖
    PRIZE(21, SignFragmentPrize.class),             // 抽奖活动详情
    ORDER(22, OrderFragment.class),                 // 确认订单
    LOVER(23, LoverFragment.class);                 // 诗词明星

    /**
     * The code passed between screens. It is separate from ordinal(), which follows declaration
     * order and would change if constants were reordered.
     */
    private int value;
    /**
     * The fragment class the host instantiates for this page.
     */
    private Class<?> clz;

    SimpleBackPage(int value, Class<?> clz) {
        this.value = value;
        this.clz = clz;
    }

    public int getValue() {
        return value;
    }

    /**
     * Linear search over values(). For example, 23 returns LoverFragment.class, while an unused
     * code such as 24 or 0 returns null, which the caller has to handle.
     */
    public static Class<?> getPageByValue(int val) {
        for (SimpleBackPage p : values()) {
            if (p.value == val) {
                return p.clz;
            }
        }
        return null;
    }
}
