package com.zenrenix.android.tempmeasure.jp.http.request;

import java.util.List;

/**
 * Request body that sends a list of time ranges for one baby, alongside the token.
 */
public class HistoryGroupReq {
    private String token;
    private String baby_id;
    private List<GroupsBean> groups;

    public void setToken(String token) {
        this.token = token;
    }

    public void setBaby_id(String baby_id) {
        this.baby_id = baby_id;
    }

    public void setGroups(List<GroupsBean> groups) {
        this.groups = groups;
    }

    /**
     * One range as start and end strings plus an int count that defaults to 0. It has setters
     * only, so it is meant for building requests.
     */
    public static class GroupsBean {
        private String start;
        private String end;
        private int count;

        public void setStart(String start) {
            this.start = start;
        }

        public void setEnd(String end) {
            this.end = end;
        }

        public void setCount(int count) {
            this.count = count;
        }
    }
}
