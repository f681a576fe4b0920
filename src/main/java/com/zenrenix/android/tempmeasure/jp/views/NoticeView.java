/*
 * Stacks colour-coded notice banners inside one container, one banner per message text, each tied
 * to a baby id and a severity level. setNotice inflates a banner and inserts it by level, so blue
 * banners sit at the top, orange ones after them and red ones at the end; isMsgTop and
 * getLatestMsgBean read the last child as the latest notice. A map from text to NoticeBean plus
 * one list per level track what is shown, and removeSubView and resetSubViews must keep the map,
 * the lists and the container's children in step.
 */
package com.zenrenix.android.tempmeasure.jp.views;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.zenrenix.android.tempmeasure.jp.R;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

public class NoticeView extends RelativeLayout {

    private RelativeLayout llNoticeRoot;
    /**
     * Keyed by the message text, which also serves as the banner's identity; a key stays here
     * until removeSubView or resetSubViews drops it.
     */
    private Map<String, NoticeBean> subViews = new HashMap<>();

    /**
     * The per-level list sizes are what setNotice uses to compute insert positions, so they must
     * match the banners actually in the container.
     */
    private List<NoticeBean> redViews = new ArrayList<>();
    private List<NoticeBean> orangeViews = new ArrayList<>();
    private List<NoticeBean> blueViews = new ArrayList<>();

    public NoticeView(Context context) {
        this(context, null);
    }

    public NoticeView(Context context, AttributeSet attrs) {
        super(context, attrs);
        View rootView = LayoutInflater.from(context).inflate(R.layout.widget_view_notice, this);
        llNoticeRoot = rootView.findViewById(R.id.ll_notice_root);
    }

    public void setNotice(String babyId, final String tag, int color, NoticeLevel level, OnNoticeListener listener) {
        // A text already tracked is ignored, even if its banner was closed, because closing only
        // hides it.
        if (subViews.containsKey(tag)) {
            return;
        }
        final LinearLayout noticeRoot = (LinearLayout) LayoutInflater.from(getContext()).inflate(R.layout.layout_notice, null);
        TextView tvNoticeMsg = noticeRoot.findViewById(R.id.tv_notice_msg);
        ImageView ivNoticeClose = noticeRoot.findViewById(R.id.iv_notice_close);
        LinearLayout rootLayout = noticeRoot.findViewById(R.id.ll_notice);
        rootLayout.setBackgroundColor(color);
        noticeRoot.setBackgroundColor(color);
        // The tag is both the map key and the text shown.
        tvNoticeMsg.setText(tag);
        ivNoticeClose.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                // Closing hides the banner but leaves it in the container, the map and its level
                // list.
                noticeRoot.setVisibility(GONE);
                if (listener != null) {
                    // The listener gets the close time in whole seconds since the epoch, for
                    // example 5,999 ms becomes 5.
                    listener.onNotice(System.currentTimeMillis() / 1000);
                }
            }
        });
        NoticeBean noticeBean = new NoticeBean();
        noticeBean.setSubView(noticeRoot);
        noticeBean.setTag(tag);
        noticeBean.setLevel(level);
        noticeBean.setBabyId(babyId);


        // The bean is stored on the view so isMsgTop and getLatestMsgBean can recover it from the
        // last child.
        noticeRoot.setTag(noticeBean);
        switch (level) {
            case RED:
                redViews.add(noticeBean);
                llNoticeRoot.addView(noticeRoot, new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.WRAP_CONTENT));
                break;
            // Inserts after all blue and orange banners: with 2 blue and 1 orange shown, the new
            // one goes to index 3, ahead of any red ones.
            case ORANGE:
                int index = blueViews.size() + orangeViews.size();
                orangeViews.add(noticeBean);
                llNoticeRoot.addView(noticeRoot, index, new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.WRAP_CONTENT));
                break;
            case BLUE:
                // Inserts after the existing blue banners: with 2 blue shown it goes to index 2,
                // pushing orange and red ones down.
                int blueindex = blueViews.size();
                blueViews.add(noticeBean);
                llNoticeRoot.addView(noticeRoot, blueindex, new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.WRAP_CONTENT));
                break;
        }
        addSubView(tag, noticeBean);
    }


    /**
     * Only the list for the passed level is cleaned, so the caller must pass the level the notice
     * was added with; an unknown tag does nothing.
     */
    public void removeSubView(String tag, NoticeLevel level) {
        NoticeBean bean = this.subViews.get(tag);
        if (bean != null) {
            if (llNoticeRoot.indexOfChild(bean.getSubView()) >= 0) {
                llNoticeRoot.removeView(bean.getSubView());
            }
            switch (level) {
                case RED:
                    if (redViews.contains(bean)) {
                        redViews.remove(bean);
                    }
                    break;
                case ORANGE:
                    if (orangeViews.contains(bean)) {
                        orangeViews.remove(bean);
                    }
                    break;
                case BLUE:
                    if (blueViews.contains(bean)) {
                        blueViews.remove(bean);
                    }
                    break;
            }
            if (subViews.containsKey(tag)) {
                subViews.remove(tag);
            }
        }
    }

    public boolean isHaveSubView(String tag) {
        return subViews.get(tag) != null;
    }

    private void addSubView(String tag, NoticeBean subView) {
        subViews.put(tag, subView);
    }

    /**
     * Returns null when the container is empty or the last banner has no text, otherwise whether
     * the last banner's text equals tag; closed banners still count as children.
     */
    public Boolean isMsgTop(String tag) {
        if (llNoticeRoot.getChildCount() == 0) {
            return null;
        }
        View latestView = llNoticeRoot.getChildAt(llNoticeRoot.getChildCount() - 1);
        NoticeBean oldNoticeBean = (NoticeBean) latestView.getTag();
        if (oldNoticeBean.getTag() != null) {
            if (tag.equals(oldNoticeBean.getTag())) {
                return true;
            } else {
                return false;
            }
        }
        return null;
    }

    /**
     * May return a bean whose banner was closed, since hidden banners stay in the container.
     */
    public NoticeBean getLatestMsgBean() {
        if (llNoticeRoot.getChildCount() == 0) {
            return null;
        }
        View latestView = llNoticeRoot.getChildAt(llNoticeRoot.getChildCount() - 1);
        return (NoticeBean) latestView.getTag();
    }


    /**
     * Returns the live map, so changes made by the caller bypass the level lists and the
     * container.
     */
    public Map<String, NoticeBean> getSubViews() {
        return subViews;
    }


    /**
     * Scans all tracked notices and returns a new list of those whose baby id equals babyId; the
     * order follows the HashMap, not the container.
     */
    public List<NoticeBean> getListByBabyId(String babyId) {
        List<NoticeBean> list = new ArrayList<>();
        if (subViews != null) {
            for (Map.Entry<String, NoticeBean> entry : subViews.entrySet()) {
                NoticeBean bean = entry.getValue();
                if (bean.getBabyId().equals(babyId)) {
                    list.add(bean);
                }
            }
        }
        return list;
    }

    /**
     * A null babyId clears every notice by replacing the collections and emptying the container;
     * otherwise only that baby's notices are removed from the map, all three lists and the
     * container.
     */
    public void resetSubViews(String babyId) {
        if (babyId == null) {
            subViews = new HashMap<>();
            redViews = new ArrayList<>();
            orangeViews = new ArrayList<>();
            blueViews = new ArrayList<>();
            llNoticeRoot.removeAllViews();
        } else {
            if (subViews != null) {
                // Removing through the iterator keeps the map walk valid; removing from the map
                // directly inside this loop would throw ConcurrentModificationException.
                Iterator<Map.Entry<String, NoticeBean>> it = subViews.entrySet().iterator();
                while (it.hasNext()) {
                    Map.Entry<String, NoticeBean> item = it.next();
                    NoticeBean bean = item.getValue();
                    if (bean.getBabyId().equals(babyId)) {
                        it.remove();

                        if (redViews.contains(bean)) {
                            redViews.remove(bean);
                        }
                        if (orangeViews.contains(bean)) {
                            orangeViews.remove(bean);
                        }
                        if (blueViews.contains(bean)) {
                            blueViews.remove(bean);
                        }
                        llNoticeRoot.removeView(bean.getSubView());
                    }
                }
            }
        }
    }


    /**
     * Declaration order differs from the display order set by setNotice; the second constructor
     * argument is a display label with no getter here.
     */
    public enum NoticeLevel {
        // 严重消息
        RED("RED", "危险消息"),
        //  普通消息，或引导等
        BLUE("BLUE", "提示消息"),
        // 提示异常的消息
        ORANGE("ORANGE", "警告消息");
        private String code;
        private String name;

        NoticeLevel(String code, String name) {
            this.code = code;
            this.name = name;
        }

        public String getCode() {
            return code;
        }
    }

    public interface OnNoticeListener {
        void onNotice(long timestamp);
    }

    /**
     * Ties a banner view to its text, level and baby id; setNotice fills every field before
     * tracking it.
     */
    public static class NoticeBean {
        private String babyId;
        private String tag;
        private View subView;
        private NoticeLevel level;

        public String getBabyId() {
            return babyId;
        }

        public void setBabyId(String babyId) {
            this.babyId = babyId;
        }

        public String getTag() {
            return tag;
        }

        public void setTag(String tag) {
            this.tag = tag;
        }

        public View getSubView() {
            return subView;
        }

        public void setSubView(View subView) {
            this.subView = subView;
        }

        public NoticeLevel getLevel() {
            return level;
        }

        public void setLevel(NoticeLevel level) {
            this.level = level;
        }
    }
}
