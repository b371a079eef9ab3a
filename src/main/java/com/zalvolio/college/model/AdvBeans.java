/*
 * Holds home-page advertising data as a tree of plain serializable values. An AdvBeans root
 * carries a time value and a list of floors, and each FloorsBean carries its display and link
 * fields plus a list of AdvListBean ads. Setters store what they receive and getters return it
 * unchanged, with no validation and no defaults beyond Java's zero, false and null. FloorsBean
 * also acts as a BaseAdapterItem, but only its item type is kept; its id and checked state are
 * fixed values.
 */
package com.zalvolio.college.model;

import com.zalvolio.college.module.baseadapter.BaseAdapterItem;

import java.io.Serializable;
import java.util.List;

/**
 * 该类描述了APP首页广告数据Bean
 */
public class AdvBeans implements Serializable {
    /**
     * Java serialization compares this value with the one recorded in a stream, so changing it
     * makes earlier serialized AdvBeans fail to load with InvalidClassException. The nested
     * classes declare none, so their value is computed from their structure and changes whenever
     * their fields change.
     */
    private static final long serialVersionUID = -1905822708L;


    /**
     * Stored as an int exactly as received; nothing here converts it or checks it against the ads'
     * startAt and endAt values.
     */
    private int currentTime;
    /**
     * Null until setFloors runs. The setter keeps the caller's list reference, so later changes to
     * that list show through getFloors.
     */
    private List<FloorsBean> floors;


    public int getCurrentTime() {
        return currentTime;
    }

    public List<FloorsBean> getFloors() {
        return floors;
    }

    public void setCurrentTime(int currentTime) {
        this.currentTime = currentTime;
    }

    public void setFloors(List<FloorsBean> floors) {
        this.floors = floors;
    }

    /**
     * One floor of the page: its title, background, link fields and sort value, plus its own ad
     * list. It is the only class in this file that implements BaseAdapterItem.
     */
    public static class FloorsBean implements Serializable, BaseAdapterItem {
        /**
         * Backs getItemType and setItemType and is the one piece of BaseAdapterItem state a floor
         * keeps; it is 0 until setItemType is called.
         */
        private int itemUIType;
        private String bgImg;

        /**
         * Kept as a String, unlike the int height in AdvNewBeans.FloorsBean; this class never
         * parses it.
         */
        private String height;
        private int id;

        private String link;
        private String linkIcon;
        private String linkName;

        /**
         * Only stored; nothing here orders floors by it, so a floor list keeps whatever order it
         * was given in.
         */
        private int sort;
        private String subTitle;
        private String title;
        private int linkType;
        private String templateCode;

        private List<AdvListBean> advList;

        public List<AdvListBean> getAdvList() {
            return advList;
        }

        public String getBgImg() {
            return bgImg;
        }

        public String getHeight() {
            return height;
        }

        public int getId() {
            return id;
        }

        /**
         * Every floor reports 0 as its item id and setItemId discards its argument, so these ids
         * can't tell floors apart; getId returns the floor's own id.
         */
        @Override
        public long getItemId() {
            return 0;
        }

        @Override
        public void setItemId(long itemId) {

        }

        @Override
        public int getItemType() {
            return itemUIType;
        }

        @Override
        public void setItemType(int itemType) {
            this.itemUIType = itemType;
        }

        /**
         * Always reports unchecked, and setChecked keeps nothing, so a checked state set on a
         * floor is not remembered.
         */
        @Override
        public boolean isChecked() {
            return false;
        }

        @Override
        public void setChecked(boolean checked) {

        }

        public String getLink() {
            return link;
        }

        public String getLinkIcon() {
            return linkIcon;
        }

        public String getLinkName() {
            return linkName;
        }

        public int getLinkType() {
            return linkType;
        }

        public int getSort() {
            return sort;
        }

        public String getSubTitle() {
            return subTitle;
        }

        public String getTemplateCode() {
            return templateCode;
        }

        public String getTitle() {
            return title;
        }

        public void setAdvList(List<AdvListBean> advList) {
            this.advList = advList;
        }

        public void setBgImg(String bgImg) {
            this.bgImg = bgImg;
        }

        public void setHeight(String height) {
            this.height = height;
        }

        public void setId(int id) {
            this.id = id;
        }

        public void setLink(String link) {
            this.link = link;
        }

        public void setLinkIcon(String linkIcon) {
            this.linkIcon = linkIcon;
        }

        public void setLinkName(String linkName) {
            this.linkName = linkName;
        }

        public void setLinkType(int linkType) {
            this.linkType = linkType;
        }

        public void setSort(int sort) {
            this.sort = sort;
        }

        public void setSubTitle(String subTitle) {
            this.subTitle = subTitle;
        }

        public void setTemplateCode(String templateCode) {
            this.templateCode = templateCode;
        }

        public void setTitle(String title) {
            this.title = title;
        }

        /**
         * One ad inside a floor. price (an int) and priceStr (text) are set independently, so
         * neither is derived from the other.
         */
        public static class AdvListBean implements Serializable {
            private String adCode;
            private String adImg;
            private int adType;
            private long endAt;
            private int id;
            private String link;
            private int mediaType;
            private int price;
            private String priceStr;
            private long startAt;
            private int status;
            private String subTitle;
            private String tag;
            private String title;
            private String vedioUrl;

            public String getAdCode() {
                return adCode;
            }

            public String getAdImg() {
                return adImg;
            }

            public int getAdType() {
                return adType;
            }

            public long getEndAt() {
                return endAt;
            }

            public int getId() {
                return id;
            }

            public String getLink() {
                return link;
            }

            public int getMediaType() {
                return mediaType;
            }

            public int getPrice() {
                return price;
            }

            public String getPriceStr() {
                return priceStr;
            }

            public long getStartAt() {
                return startAt;
            }

            public int getStatus() {
                return status;
            }

            public String getSubTitle() {
                return subTitle;
            }

            public String getTag() {
                return tag;
            }

            public String getTitle() {
                return title;
            }

            public String getVedioUrl() {
                return vedioUrl;
            }

            public void setAdCode(String adCode) {
                this.adCode = adCode;
            }

            public void setAdImg(String adImg) {
                this.adImg = adImg;
            }

            public void setAdType(int adType) {
                this.adType = adType;
            }

            public void setEndAt(long endAt) {
                this.endAt = endAt;
            }

            public void setId(int id) {
                this.id = id;
            }

            public void setLink(String link) {
                this.link = link;
            }

            public void setMediaType(int mediaType) {
                this.mediaType = mediaType;
            }

            public void setPrice(int price) {
                this.price = price;
            }

            public void setPriceStr(String priceStr) {
                this.priceStr = priceStr;
            }

            public void setStartAt(long startAt) {
                this.startAt = startAt;
            }

            public void setStatus(int status) {
                this.status = status;
            }

            public void setSubTitle(String subTitle) {
                this.subTitle = subTitle;
            }

            public void setTag(String tag) {
                this.tag = tag;
            }

            public void setTitle(String title) {
                this.title = title;
            }

            public void setVedioUrl(String vedioUrl) {
                this.vedioUrl = vedioUrl;
            }
        }
    }
}
