package com.brirerel.xigua.bean;

import java.util.List;

/** One page of events (images with the page each opens). */
public class FoundBean {
    private BasicImageVOPageBean basicImageVOPage;

    public BasicImageVOPageBean getBasicImageVOPage() { return basicImageVOPage; }

    public static class BasicImageVOPageBean {
        private List<ContentBean> content;

        public List<ContentBean> getContent() { return content; }

        public static class ContentBean extends HomePageBean.BannerVOsBean {
        }
    }
}
