/*
 * Carries the user's counts of works, voice works and favourites inside NumMap. NumMap is a
 * non-static inner class, and its boxed counts may be null.
 */
package com.obtevan.poetry.domain.lover;

/**
 * 我的作品、声音、收藏数量
 */
public class UserNumsInfo {
    private NumMap map;

    public NumMap getMap() {
        return map;
    }

    public class NumMap {
        private Integer replyNum;
        private Integer voiceNum;
        private Integer collectNum;

        public Integer getReplyNum() {
            return replyNum;
        }

        public Integer getVoiceNum() {
            return voiceNum;
        }

        public Integer getCollectNum() {
            return collectNum;
        }
    }
}
