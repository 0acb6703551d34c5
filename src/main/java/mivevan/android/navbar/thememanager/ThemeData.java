/*
 * Holds a theme configuration as a tree of serializable beans. ThemeData wraps a list of
 * ResultBean entries, and each entry carries an id, an autoEnable flag, a free-form JSONObject, a
 * NavbarBean with navigation-bar colours, images and white-lists, and a TabbarBean with tab
 * styling and one IconsBean per tab. The beans mostly store and return values as given, and
 * fastjson maps them to JSON through their accessors. The one cross-cutting rule is in TabbarBean
 * and IconsBean: several image and colour getters check the static ThemeManager.isThemeActive() on
 * every call and return null when it is false, while their setters always store the value.
 */
package mivevan.android.navbar.thememanager;

import com.alibaba.fastjson.JSONObject;
import com.alibaba.fastjson.annotation.JSONField;

import java.io.Serializable;
import java.util.List;
import java.util.Map;

/**
 * Root of the tree; result stays null until setResult is called, so readers must handle a null
 * list as well as an empty one.
 */
public class ThemeData implements Serializable {

    /**
     * A fixed id lets Java serialization read back streams written before fields were added or
     * removed, as long as this value is left unchanged.
     */
    private static final long serialVersionUID = -6990064858958676946L;

    private List<ResultBean> result;

    /**
     * Returns the stored list itself rather than a copy, so a caller that adds or removes entries
     * changes this object's contents.
     */
    public List<ResultBean> getResult() {
        return result;
    }

    public void setResult(List<ResultBean> result) {
        this.result = result;
    }

    /**
     * One theme entry; its navbar and tabbar references stay null when the source data omits them,
     * and nothing here fills in defaults for them.
     */
    public static class ResultBean implements Serializable {
        private static final long serialVersionUID = 7907598473930157567L;

        private String id;
        private TabbarBean tabbar;
        private NavbarBean navbar;
        /**
         * Starts as true, so an instance built by the no-arg constructor stays enabled unless
         * setAutoEnable(false) is called, for example when the JSON has no autoEnable key.
         */
        private boolean autoEnable = true;
        /**
         * Free-form extra data kept exactly as received; no accessor here reads keys out of it.
         */
        private JSONObject extraMap;

        public String getId() {
            return id;
        }

        public void setId(String id) {
            this.id = id;
        }

        public TabbarBean getTabbar() {
            return tabbar;
        }

        public void setTabbar(TabbarBean tabbar) {
            this.tabbar = tabbar;
        }

        public NavbarBean getNavbar() {
            return navbar;
        }

        public void setNavbar(NavbarBean navbar) {
            this.navbar = navbar;
        }

        public boolean isAutoEnable() {
            return autoEnable;
        }

        public void setAutoEnable(boolean autoEnable) {
            this.autoEnable = autoEnable;
        }

        public JSONObject getExtraMap() {
            return extraMap;
        }

        public void setExtraMap(JSONObject extraMap) {
            this.extraMap = extraMap;
        }

        /**
         * Declares no serialVersionUID, so the runtime derives one from the class structure, and
         * changing its members changes the id that previously serialized streams must match.
         */
        public static class WhiteListBean implements Serializable {

            /**
             * Both lists stay null when not supplied; the getters return the stored references
             * unchanged.
             */
            private List<String> h5;
            private List<String> weex;

            public List<String> getWeex() {
                return weex;
            }

            public void setWeex(List<String> weex) {
                this.weex = weex;
            }

            public List<String> getH5() {
                return h5;
            }

            public void setH5(List<String> h5) {
                this.h5 = h5;
            }
        }

        /**
         * Unlike TabbarBean and IconsBean, none of the getters in this class check ThemeManager,
         * so every value set here is returned whether or not a theme is active.
         */
        public static class NavbarBean implements Serializable {

            private static final long serialVersionUID = -3164803632465151155L;

            private String foregroundColor;
            private String backgroundImageUrl;
            private String themeColor;
            private String textColor;
            private String hintColor;
            /**
             * Stored as text rather than a boolean, so whatever string the source supplies is kept
             * and returned without parsing.
             */
            private String useWhiteIcon;
            private WhiteListBean whiteList;
            private String backgroundExtraImageUrl;
            private String searchTextColor;
            /**
             * Both force flags are ints that default to 0 until a setter is called; nothing in
             * this class limits them to particular values.
             */
            private int forceAllWeexPageEnable = 0;
            private int forceAllH5PageEnable = 0;
            private String highlightTextColor;
            private String foregroundIconColor;

            public WhiteListBean getWhiteList() {
                return whiteList;
            }

            public void setWhiteList(WhiteListBean whiteList) {
                this.whiteList = whiteList;
            }

            public int getForceAllWeexPageEnable() {
                return forceAllWeexPageEnable;
            }

            public void setForceAllWeexPageEnable(int forceAllWeexPageEnable) {
                this.forceAllWeexPageEnable = forceAllWeexPageEnable;
            }

            public int getForceAllH5PageEnable() {
                return forceAllH5PageEnable;
            }

            public void setForceAllH5PageEnable(int forceAllH5PageEnable) {
                this.forceAllH5PageEnable = forceAllH5PageEnable;
            }

            public String getSearchTextColor() {
                return searchTextColor;
            }

            public void setSearchTextColor(String searchTextColor) {
                this.searchTextColor = searchTextColor;

            }

            /**
             * Declared among the accessors rather than with the other fields, but it is ordinary
             * instance state of NavbarBean like the fields above.
             */
            private String backgroundExtraTabbarImageUrl;

            public String getBackgroundExtraTabbarImageUrl() {
                return backgroundExtraTabbarImageUrl;
            }

            public void setBackgroundExtraTabbarImageUrl(String backgroundExtraTabbarImageUrl) {
                this.backgroundExtraTabbarImageUrl = backgroundExtraTabbarImageUrl;
            }

            public String getHighlightTextColor() {
                return highlightTextColor;
            }

            public void setHighlightTextColor(String highlightTextColor) {
                this.highlightTextColor = highlightTextColor;
            }

            public String getForegroundIconColor() {
                return foregroundIconColor;
            }

            public void setForegroundIconColor(String foregroundIconColor) {
                this.foregroundIconColor = foregroundIconColor;
            }

            public String getBackgroundExtraImageUrl() {
                return backgroundExtraImageUrl;
            }

            public void setBackgroundExtraImageUrl(String backgroundExtraImageUrl) {
                this.backgroundExtraImageUrl = backgroundExtraImageUrl;
            }

            public String getThemeColor() {
                return themeColor;
            }

            public void setThemeColor(String themeColor) {
                this.themeColor = themeColor;
            }

            public String getBackgroundImageUrl() {
                return backgroundImageUrl;
            }

            public void setBackgroundImageUrl(String backgroundImageUrl) {
                this.backgroundImageUrl = backgroundImageUrl;
            }

            public String getForegroundColor() {
                return foregroundColor;
            }

            public void setForegroundColor(String foregroundColor) {
                this.foregroundColor = foregroundColor;
            }

            public String getTextColor() {
                return textColor;
            }

            public void setTextColor(String textColor) {
                this.textColor = textColor;
            }

            public String getHintColor() {
                return hintColor;
            }

            public void setHintColor(String hintColor) {
                this.hintColor = hintColor;
            }

            public String getUseWhiteIcon() {
                return useWhiteIcon;
            }

            public void setUseWhiteIcon(String useWhiteIcon) {
                this.useWhiteIcon = useWhiteIcon;
            }
        }

        /**
         * Tab-bar styling plus the per-tab icon list; four of its five getters are gated on
         * ThemeManager.isThemeActive(), and getIcons is the exception.
         */
        public static class TabbarBean implements Serializable {

            private static final long serialVersionUID = 4045095314046071909L;

            private String tabBackgroundImageUrl;
            private String tabBackgroundColor;
            private String tabNormalTextColor;
            private String tabSelectedTextColor;
            private List<IconsBean> icons;

            /**
             * Reads the static theme state on each call: after setTabBackgroundImageUrl(u), this
             * returns u while isThemeActive() is true and null once it turns false, with u still
             * stored. Because fastjson serializes through getters, JSON written while no theme is
             * active carries null here; Java serialization writes the field and keeps u.
             */
            public String getTabBackgroundImageUrl() {
                return ThemeManager.isThemeActive() ? tabBackgroundImageUrl : null;
            }

            public void setTabBackgroundImageUrl(String tabBackgroundImageUrl) {
                this.tabBackgroundImageUrl = tabBackgroundImageUrl;
            }

            /**
             * Same gating as the image getter: the stored colour comes back only while a theme is
             * active, otherwise null.
             */
            public String getTabBackgroundColor() {
                return ThemeManager.isThemeActive() ? tabBackgroundColor : null;
            }

            public void setTabBackgroundColor(String tabBackgroundColor) {
                this.tabBackgroundColor = tabBackgroundColor;
            }

            /**
             * Gated like the other tab colours, so the normal and selected text colours both turn
             * null together when the theme is inactive.
             */
            public String getTabNormalTextColor() {
                return ThemeManager.isThemeActive() ? tabNormalTextColor : null;
            }

            public void setTabNormalTextColor(String tabNormalTextColor) {
                this.tabNormalTextColor = tabNormalTextColor;
            }

            public String getTabSelectedTextColor() {
                return ThemeManager.isThemeActive() ? tabSelectedTextColor : null;
            }

            public void setTabSelectedTextColor(String tabSelectedTextColor) {
                this.tabSelectedTextColor = tabSelectedTextColor;
            }

            /**
             * Not gated: the icon list is returned while a theme is inactive, but the icon URL
             * getters of each element are gated on their own.
             */
            public List<IconsBean> getIcons() {
                return icons;
            }

            public void setIcons(List<IconsBean> icons) {
                this.icons = icons;
            }

            /**
             * One tab's data: icon and Lottie URLs, texts and colours, a target URL, tracking
             * arguments, bubble and point fields, and guide flags. Only the three icon-URL getters
             * depend on ThemeManager; every other accessor returns its field directly.
             */
            public static class IconsBean implements Serializable {
                private static final long serialVersionUID = -5643250837366787660L;

                private String iconNormalUrl;
                private String iconSelectedUrl;
                private String fullIconSelectedUrl;


                private String url;
                private String textNormal;
                private String textSelected;
                private String tabId;
                /**
                 * Raw Map with no type parameters, so any key and value types are accepted; Java
                 * serialization of the enclosing bean succeeds only if the map's entries are
                 * themselves serializable.
                 */
                private Map trackArgs;
                private String bubbleJumpUrl;//气泡跳转链接

                /**
                 * fastjson leaves this field out of the JSON it writes but still fills it when
                 * reading JSON, because only serialize is switched off. Java serialization still
                 * includes it, since the field is not transient.
                 */
                @JSONField(serialize = false)
                private String bubbleText;
                /**
                 * Both flags default to false until their setters are called.
                 */
                private boolean travelling;
                private boolean showGuide;

                /**
                 * The point fields default to null and 0; nothing in this class validates their
                 * range or how they relate to each other.
                 */
                private String pointText;
                private int pointContentType;
                private int pointNum;
                private int pointType;


                private String pointConfigureKey;

                public String getBubbleJumpUrl() {
                    return bubbleJumpUrl;
                }

                public void setBubbleJumpUrl(String bubbleJumpUrl) {
                    this.bubbleJumpUrl = bubbleJumpUrl;
                }

                public String getTabId() {
                    return tabId;
                }

                public void setTabId(String tabId) {
                    this.tabId = tabId;
                }

                /**
                 * Public no-arg constructor that does nothing; with no other constructor declared
                 * it matches the implicit one, and it lets bean frameworks create an instance
                 * before calling setters.
                 */
                public IconsBean() {

                }

                /**
                 * Returns the stored URL only while ThemeManager reports an active theme,
                 * otherwise null.
                 */
                public String getIconNormalUrl() {
                    return ThemeManager.isThemeActive() ? iconNormalUrl : null;
                }

                public void setIconNormalUrl(String iconNormalUrl) {
                    this.iconNormalUrl = iconNormalUrl;
                }

                /**
                 * Gated the same way as the normal icon, so the normal and selected icon URLs
                 * switch to null together.
                 */
                public String getIconSelectedUrl() {
                    return ThemeManager.isThemeActive() ? iconSelectedUrl : null;
                }

                public void setIconSelectedUrl(String iconSelectedUrl) {
                    this.iconSelectedUrl = iconSelectedUrl;
                }

                public int getPointContentType() {
                    return pointContentType;
                }

                public void setPointContentType(int pointContentType) {
                    this.pointContentType = pointContentType;
                }

                public String getUrl() {
                    return url;
                }

                public void setUrl(String url) {
                    this.url = url;
                }

                public String getTextNormal() {
                    return textNormal;
                }

                public void setTextNormal(String textNormal) {
                    this.textNormal = textNormal;
                }

                public String getTextSelected() {
                    return textSelected;
                }

                public void setTextSelected(String textSelected) {
                    this.textSelected = textSelected;
                }

                public Map getTrackArgs() {
                    return trackArgs;
                }

                public void setTrackArgs(Map trackArgs) {
                    this.trackArgs = trackArgs;
                }

                public boolean isTravelling() {
                    return travelling;
                }

                public void setTravelling(boolean travelling) {
                    this.travelling = travelling;
                }

                public boolean isShowGuide() {
                    return showGuide;
                }

                public void setShowGuide(boolean showGuide) {
                    this.showGuide = showGuide;
                }

                /**
                 * Third gated icon URL: with the theme inactive, all three icon URLs read as null
                 * while the text, Lottie and colour getters still return their values.
                 */
                public String getFullIconSelectedUrl() {
                    return ThemeManager.isThemeActive()?fullIconSelectedUrl:null;
                }

                public void setFullIconSelectedUrl(String fullIconSelectedUrl) {
                    this.fullIconSelectedUrl = fullIconSelectedUrl;
                }
              public String getPointText() {
                    return pointText;
                }

                public void setPointText(String pointText) {
                    this.pointText = pointText;
                }

                public int getPointNum() {
                    return pointNum;
                }

                public void setPointNum(int pointNum) {
                    this.pointNum = pointNum;
                }

                public String getPointConfigureKey() {
                    return pointConfigureKey;
                }

                public void setPointConfigureKey(String pointConfigureKey) {
                    this.pointConfigureKey = pointConfigureKey;
                }

                /**
                 * Returns whatever was set or read from JSON, even though fastjson will not write
                 * this value back out.
                 */
                public String getBubbleText() {
                    return bubbleText;
                }

                public void setBubbleText(String bubbleText) {
                    this.bubbleText = bubbleText;
                }

                public int getPointType() {
                    return pointType;
                }

                public void setPointType(int pointType) {
                    this.pointType = pointType;
                }

                /**
                 * Extra tab data, Lottie animations (with whether each plays by itself) and
                 * per-tab text colours and weights for the normal and selected states.
                 */
                private JSONObject ext;
                private String lottieNormalUrl;
                private String lottieSelectedUrl;
                /**
                 * Both autoplay flags default to false, so an animation plays by itself only when
                 * its flag is set to true.
                 */
                private boolean lottieNormalAutoPlay;
                private boolean lottieSelectedAutoPlay;
                private String textNormalColor;
                private String textSelectedColor;
                /**
                 * Both bold flags default to false, so tab text is non-bold unless one of them is
                 * set.
                 */
                private boolean textNormalBold;
                private boolean textSelectedBold;

                /**
                 * Returns the stored JSONObject itself, so edits by the caller change this bean's
                 * extra data.
                 */
                public JSONObject getExt() {
                    return ext;
                }

                public void setExt(JSONObject ext) {
                    this.ext = ext;
                }

                /**
                 * Lottie URLs are not gated on ThemeManager, so they stay readable while the icon
                 * URLs of the same tab return null.
                 */
                public String getLottieNormalUrl() {
                    return lottieNormalUrl;
                }

                public void setLottieNormalUrl(String lottieNormalUrl) {
                    this.lottieNormalUrl = lottieNormalUrl;
                }

                public String getLottieSelectedUrl() {
                    return lottieSelectedUrl;
                }

                public void setLottieSelectedUrl(String lottieSelectedUrl) {
                    this.lottieSelectedUrl = lottieSelectedUrl;
                }

                public boolean isLottieNormalAutoPlay() {
                    return lottieNormalAutoPlay;
                }

                public void setLottieNormalAutoPlay(boolean lottieNormalAutoPlay) {
                    this.lottieNormalAutoPlay = lottieNormalAutoPlay;
                }

                public boolean isLottieSelectedAutoPlay() {
                    return lottieSelectedAutoPlay;
                }

                public void setLottieSelectedAutoPlay(boolean lottieSelectedAutoPlay) {
                    this.lottieSelectedAutoPlay = lottieSelectedAutoPlay;
                }

                /**
                 * Per-tab text colour returned without a theme check, unlike TabbarBean's tab-wide
                 * normal text colour, which reads null while no theme is active.
                 */
                public String getTextNormalColor() {
                    return textNormalColor;
                }

                public void setTextNormalColor(String textNormalColor) {
                    this.textNormalColor = textNormalColor;
                }

                /**
                 * The selected-state colour is also returned whatever the theme state, and is null
                 * only when it was never set.
                 */
                public String getTextSelectedColor() {
                    return textSelectedColor;
                }

                public void setTextSelectedColor(String textSelectedColor) {
                    this.textSelectedColor = textSelectedColor;
                }

                public boolean isTextNormalBold() {
                    return textNormalBold;
                }

                public void setTextNormalBold(boolean textNormalBold) {
                    this.textNormalBold = textNormalBold;
                }

                public boolean isTextSelectedBold() {
                    return textSelectedBold;
                }

                public void setTextSelectedBold(boolean textSelectedBold) {
                    this.textSelectedBold = textSelectedBold;
                }
            }
        }
    }
}
