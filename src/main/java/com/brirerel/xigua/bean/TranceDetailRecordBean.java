/*
 * Holds one page of the user's asset records as userAssetsRecordVOPage.content, each with a name,
 * a creation time and two amounts.
 */
package com.brirerel.xigua.bean;

import java.util.List;

/** One page of the user's asset (transaction) records. */
public class TranceDetailRecordBean {
    private UserAssetsRecordVOPageBean userAssetsRecordVOPage;

    public UserAssetsRecordVOPageBean getUserAssetsRecordVOPage() { return userAssetsRecordVOPage; }

    public static class UserAssetsRecordVOPageBean {
        private List<ContentBean> content;

        public List<ContentBean> getContent() { return content; }

        public static class ContentBean {
            private String name;
            private String createTime;
            /**
             * A record carries both amountAdd and amountReduce as strings; nothing here decides
             * which one applies or checks that only one is set.
             */
            private String amountAdd;
            private String amountReduce;

            public String getName() { return name; }
            public String getCreateTime() { return createTime; }
            public String getAmountAdd() { return amountAdd; }
            public String getAmountReduce() { return amountReduce; }
        }
    }
}
