/*
 * Holds one page of messages as msgPageVO, whose content list gives each message an id, title,
 * body text and creation time. All values are kept as strings, so createTime is not parsed here
 * and keeps whatever form it arrived in.
 */
package com.brirerel.xigua.bean;

import java.util.List;

/** One page of messages. */
public class MessageBean {
    private MsgPageVOBean msgPageVO;

    public MsgPageVOBean getMsgPageVO() { return msgPageVO; }

    public static class MsgPageVOBean {
        private List<ContentBean> content;

        public List<ContentBean> getContent() { return content; }

        public static class ContentBean {
            private String id;
            private String title;
            private String content;
            private String createTime;

            public String getId() { return id; }
            public String getTitle() { return title; }
            public String getContent() { return content; }
            public String getCreateTime() { return createTime; }
        }
    }
}
