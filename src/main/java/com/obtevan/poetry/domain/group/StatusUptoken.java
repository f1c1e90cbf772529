/*
 * Carries a list of recommended users. Each entry is the inner subclass TrendsRecommendhead, which
 * adds nothing to MyFollow and needs an enclosing StatusUptoken instance.
 */
package com.obtevan.poetry.domain.group;

import com.obtevan.poetry.domain.lover.MyFollow;

import java.util.List;

/**
 * 推荐关注的用户
 */
public class StatusUptoken {
    private List<TrendsRecommendhead> userinfo;

    public List<TrendsRecommendhead> getUserinfo() {
        return userinfo;
    }

    /**
     * 推荐用户，字段与 MyFollow 相同
     */
    public class TrendsRecommendhead extends MyFollow {
    }
}
