/*
 * Holds home-page advertising data as a page, floor and ad tree. AdvNewBeans describes the page
 * with its identifiers, status and version text and owns a list of FloorsBean. Each floor has a
 * size, a status, an ExtraInfoBean of display and link text, and a list of AdvsBean ads. Every
 * class is a plain serializable holder whose setters store references as given and whose getters
 * return them unchanged. Unlike AdvBeans.FloorsBean, no class here implements BaseAdapterItem.
 */
package com.zalvolio.college.model;

import java.io.Serializable;
import java.util.List;

/**
 * 该类描述了APP首页广告数据Bean
 */
public class AdvNewBeans implements Serializable {

    /**
     * Serialized streams are checked against this value, so changing it stops earlier serialized
     * pages from loading. The nested classes have no explicit value, so adding, removing or
     * retyping their fields changes their computed one.
     */
    private static final long serialVersionUID = -114214357L;


    /**
     * clientId, pageCode and platformCode are free text; nothing here validates them or relates
     * them to each other.
     */
    private String clientId;
    private int id;
    private String pageCode;
    private String platformCode;
    private int status;
    /**
     * Kept as a String rather than a number; this class never parses or compares it.
     */
    private String version;
    /**
     * Null until setFloors runs; getFloors returns the same list object that was given to the
     * setter.
     */
    private List<FloorsBean> floors;

    public String getClientId() {
        return clientId;
    }

    public List<FloorsBean> getFloors() {
        return floors;
    }

    public int getId() {
        return id;
    }

    public String getPageCode() {
        return pageCode;
    }

    public String getPlatformCode() {
        return platformCode;
    }

    public int getStatus() {
        return status;
    }

    public String getVersion() {
        return version;
    }

    public void setClientId(String clientId) {
        this.clientId = clientId;
    }

    public void setFloors(List<FloorsBean> floors) {
        this.floors = floors;
    }

    public void setId(int id) {
        this.id = id;
    }

    public void setPageCode(String pageCode) {
        this.pageCode = pageCode;
    }

    public void setPlatformCode(String platformCode) {
        this.platformCode = platformCode;
    }

    public void setStatus(int status) {
        this.status = status;
    }

    public void setVersion(String version) {
        this.version = version;
    }

    /**
     * One floor of the page. Here height and width are ints, whereas AdvBeans.FloorsBean keeps
     * height as a String, so code moving data between the two models must convert it.
     */
    public static class FloorsBean implements Serializable {

        /**
         * Renaming this field changes the computed serialVersionUID of FloorsBean, so floors
         * serialized before the change would no longer load.
         */
        private String descriptipon;
        private ExtraInfoBean extraInfo;
        private int height;
        private int id;
        private String name;
        /**
         * Stored independently of the AdvNewBeans that holds the floor; nothing here checks that
         * it equals that page's id.
         */
        private int pageId;
        private int status;
        private String templateCode;
        private int width;
        private List<AdvsBean> advs;

        public List<AdvsBean> getAdvs() {
            return advs;
        }

        public String getDescriptipon() {
            return descriptipon;
        }

        public ExtraInfoBean getExtraInfo() {
            return extraInfo;
        }

        public int getHeight() {
            return height;
        }

        public int getId() {
            return id;
        }

        public String getName() {
            return name;
        }

        public int getPageId() {
            return pageId;
        }

        public int getStatus() {
            return status;
        }

        public String getTemplateCode() {
            return templateCode;
        }

        public int getWidth() {
            return width;
        }

        public void setAdvs(List<AdvsBean> advs) {
            this.advs = advs;
        }

        public void setDescriptipon(String descriptipon) {
            this.descriptipon = descriptipon;
        }

        public void setExtraInfo(ExtraInfoBean extraInfo) {
            this.extraInfo = extraInfo;
        }

        public void setHeight(int height) {
            this.height = height;
        }

        public void setId(int id) {
            this.id = id;
        }

        public void setName(String name) {
            this.name = name;
        }

        public void setPageId(int pageId) {
            this.pageId = pageId;
        }

        public void setStatus(int status) {
            this.status = status;
        }

        public void setTemplateCode(String templateCode) {
            this.templateCode = templateCode;
        }

        public void setWidth(int width) {
            this.width = width;
        }

        /**
         * Display extras for a floor: background, icon, link and text. jumpType is a String here
         * but an int in AdvsBean, so the two can't be compared directly.
         */
        public static class ExtraInfoBean implements Serializable {

            private String floorBg;
            private String floorIcon;
            private String jumpType;
            private String link;
            private String linkName;
            private String subName;

            public String getFloorBg() {
                return floorBg;
            }

            public String getFloorIcon() {
                return floorIcon;
            }

            public String getJumpType() {
                return jumpType;
            }

            public String getLink() {
                return link;
            }

            public String getLinkName() {
                return linkName;
            }

            public String getSubName() {
                return subName;
            }

            public void setFloorBg(String floorBg) {
                this.floorBg = floorBg;
            }

            public void setFloorIcon(String floorIcon) {
                this.floorIcon = floorIcon;
            }

            public void setJumpType(String jumpType) {
                this.jumpType = jumpType;
            }

            public void setLink(String link) {
                this.link = link;
            }

            public void setLinkName(String linkName) {
                this.linkName = linkName;
            }

            public void setSubName(String subName) {
                this.subName = subName;
            }
        }

        /**
         * One ad in a floor, with its start and end values held as longs. Its sorts value is only
         * stored and is never used here to order the advs list.
         */
        public static class AdvsBean implements Serializable {

            private String adCode;
            private String adKey;
            private String adLink;
            private String adName;
            private long endAt;
            /**
             * Declared as Object, so it holds whatever value is set. Serializing the enclosing
             * page succeeds only if this value is null or itself Serializable; otherwise a
             * NotSerializableException is thrown.
             */
            private Object extraInfo;
            /**
             * A stored value, not a link; nothing keeps it equal to the id of the FloorsBean whose
             * advs list holds this ad.
             */
            private int floorId;
            private int id;
            private int jumpType;
            /**
             * A String here, while AdvListBean in AdvBeans stores an int under the same name.
             */
            private String mediaType;
            private int sorts;
            private long startAt;
            private int status;

            public String getAdCode() {
                return adCode;
            }

            public String getAdKey() {
                return adKey;
            }

            public String getAdLink() {
                return adLink;
            }

            public String getAdName() {
                return adName;
            }

            public long getEndAt() {
                return endAt;
            }

            public Object getExtraInfo() {
                return extraInfo;
            }

            public int getFloorId() {
                return floorId;
            }

            public int getId() {
                return id;
            }

            public int getJumpType() {
                return jumpType;
            }

            public String getMediaType() {
                return mediaType;
            }

            public int getSorts() {
                return sorts;
            }

            public long getStartAt() {
                return startAt;
            }

            public int getStatus() {
                return status;
            }

            public void setAdCode(String adCode) {
                this.adCode = adCode;
            }

            public void setAdKey(String adKey) {
                this.adKey = adKey;
            }

            public void setAdLink(String adLink) {
                this.adLink = adLink;
            }

            public void setAdName(String adName) {
                this.adName = adName;
            }

            public void setEndAt(long endAt) {
                this.endAt = endAt;
            }

            public void setExtraInfo(Object extraInfo) {
                this.extraInfo = extraInfo;
            }

            public void setFloorId(int floorId) {
                this.floorId = floorId;
            }

            public void setId(int id) {
                this.id = id;
            }

            public void setJumpType(int jumpType) {
                this.jumpType = jumpType;
            }

            public void setMediaType(String mediaType) {
                this.mediaType = mediaType;
            }

            public void setSorts(int sorts) {
                this.sorts = sorts;
            }

            public void setStartAt(long startAt) {
                this.startAt = startAt;
            }

            public void setStatus(int status) {
                this.status = status;
            }
        }
    }
}
