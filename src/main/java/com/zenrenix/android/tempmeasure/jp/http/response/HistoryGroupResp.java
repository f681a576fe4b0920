/*
 * Response model listing grouped time ranges. Each group carries its start and end, a change
 * value, an interval in days and a list of content strings.
 */
package com.zenrenix.android.tempmeasure.jp.http.response;

import java.io.Serializable;
import java.util.List;

/**
 * The outer class is not Serializable; only the group objects are, so pass the groups rather than
 * the whole response.
 */
public class HistoryGroupResp {

    private List<GroupsBean> groups;

    public List<GroupsBean> getGroups() {
        return groups;
    }

    /**
     * Serializable, and so is every object it can reach, since Java serialization fails on any
     * non-serializable member of the content list. Its setters let code change the start, end,
     * change and interval after parsing.
     */
    public static class GroupsBean implements Serializable {
        private String start;   //yyyy-MM-dd HH:mm
        private String end;
        private int change;
        private int intervalDays;
        private List<ContentListBean> contentList;

        public String getStart() {
            return start;
        }

        public void setStart(String start) {
            this.start = start;
        }

        public String getEnd() {
            return end;
        }

        public void setEnd(String end) {
            this.end = end;
        }

        public int getChange() {
            return change;
        }

        public void setChange(int change) {
            this.change = change;
        }

        public int getIntervalDays() {
            return intervalDays;
        }

        public void setIntervalDays(int intervalDays) {
            this.intervalDays = intervalDays;
        }

        public List<ContentListBean> getContentList() {
            return contentList;
        }

        /**
         * Must stay Serializable because it is held in a Serializable group's list.
         */
        public static class ContentListBean implements Serializable {
            private String content;

            public String getContent() {
                return content;
            }
        }
    }
}
