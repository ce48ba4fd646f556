/*
 * The reply wraps the page in an object, and its content list holds the red packets.
 */
package com.brirerel.xigua.bean;

import java.util.List;

/** One page of the user's red packets. */
public class CouponListBean {
    private UserRedPacketVOsBean userRedPacketVOs;

    public UserRedPacketVOsBean getUserRedPacketVOs() { return userRedPacketVOs; }

    public static class UserRedPacketVOsBean {
        private List<ContentBean> content;

        public List<ContentBean> getContent() { return content; }

        /**
         * Inherits all fields of the usable-red-packet item, so both lists parse the same item
         * shape.
         */
        public static class ContentBean extends ProductCanUseCouponBean.UserRedPacketVOsBean {
        }
    }
}
