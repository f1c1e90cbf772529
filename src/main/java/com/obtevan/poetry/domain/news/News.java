/*
 * A page of home works in which each entry is a NoteEvent extended with the activity it belongs
 * to. Newpageinfo and NewData are non-static inner classes. Each holds a hidden reference to its
 * enclosing object, so serializing a NewData also writes its Newpageinfo and News. The same type
 * is also used to carry a single item by id.
 */
package com.obtevan.poetry.domain.news;

import com.obtevan.poetry.domain.event.NoteEvent;

import java.io.Serializable;
import java.util.List;

/**
 * 首页作品分页
 */
public class News implements Serializable {
    private Integer id;//一条资讯时（ContentFragment 的 news_object）：资讯 id
    /**
     * Null when the response carries only an id.
     */
    private Newpageinfo pageinfo;

    public Integer getId() {
        return id;
    }

    public Newpageinfo getPageinfo() {
        return pageinfo;
    }

    public class Newpageinfo implements Serializable {
        private List<NewData> list;

        public List<NewData> getList() {
            return list;
        }

        /**
         * 作品，字段与 NoteEvent 相同，另带所属活动
         */
        public class NewData extends NoteEvent {
            private Integer activityId;
            /**
             * Unboxing this when it is null throws NullPointerException, so compare it with
             * equals.
             */
            private Integer activityType;//1 征集，2 朗读
            private String activityTitle;
            private String activityPic;
            private String activityContent;

            public Integer getActivityId() {
                return activityId;
            }

            public Integer getActivityType() {
                return activityType;
            }

            public String getActivityTitle() {
                return activityTitle;
            }

            public String getActivityPic() {
                return activityPic;
            }

            public String getActivityContent() {
                return activityContent;
            }
        }
    }
}
