/*
 * Holds one page of invite records as beInvitedUserPage, whose content list pairs each invited
 * user (only a phone) with the total reward earned from that user. Every level is a nested field
 * read only through getters, and any level left unset stays null.
 */
package com.brirerel.xigua.bean;

import java.util.List;

/** One page of the users the signed-in user invited. */
public class InviteRecordBean {
    private BeInvitedUserPageBean beInvitedUserPage;

    public BeInvitedUserPageBean getBeInvitedUserPage() { return beInvitedUserPage; }

    public static class BeInvitedUserPageBean {
        private List<ContentBean> content;

        public List<ContentBean> getContent() { return content; }

        public static class ContentBean {
            private BeInvitedUserVOBean beInvitedUserVO;
            private String totalRewardAmount;

            public BeInvitedUserVOBean getBeInvitedUserVO() { return beInvitedUserVO; }
            public String getTotalRewardAmount() { return totalRewardAmount; }

            public static class BeInvitedUserVOBean {
                private String phone;

                public String getPhone() { return phone; }
            }
        }
    }
}
