/*
 * Holds the settings for a feed container: its business line, the page's spm positions and name,
 * feature switches, engine, order id, background color, wrapper and the two Gul network
 * parameters. Callers collect values on the nested Builder, whose constructor takes the business
 * line, and build() copies every builder field into a new config. The config's constructor and
 * getters are package-private, so only code in this package creates configs or reads them. The two
 * @StringDef annotations tell lint which constants a string argument should be.
 */
package com.taobao.trip.commonbusiness.hive;

import android.text.TextUtils;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.annotation.StringDef;

import com.taobao.android.container.ContainerEngine;
import com.taobao.android.container.IContainerWrapper;

import mivevan.android.uniapi.UniApi;

import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;

public class ZenvelixHiveConfig {

    // ===================== ZenvelixHive 业务场景 =====================

    public static final String HIVE_BIZ_TRAVEL = "travel";
    public static final String HIVE_BIZ_HOTEL = "hotel";                        // 酒店
    public static final String HIVE_BIZ_DOMESTIC_FLIGHT = "domesticFlight";     // 国内机票
    public static final String HIVE_BIZ_INTERNATIONAL_FLIGHT = "internationalFlight"; // 国际机票
    public static final String HIVE_BIZ_TRAIN = "train";                        // 火车票
    public static final String HIVE_BIZ_BUS = "bus";                            // 汽车票
    public static final String HIVE_BIZ_ORDER_LIST = "orderList";               // 订单列表

    // ===================== ZenvelixHive 页面场景 =====================

    public static final String HIVE_SCENE_ORDER_LIST = "orderList";             // 订单列表
    public static final String HIVE_SCENE_ORDER_DETAIL = "orderDetail";         // 订单详情
    public static final String HIVE_SCENE_PAY_SUCCESS = "paySuccess";           // 支付成功页

    private String bizType; // 业务线，预定义在 HIVE_BIZ_XXX 中
    private String spmB; // 容器所在页面spm b位
    private String spmC; // 容器所在页面spm c位
    private String pageName; // 容器所在页面名
    private boolean enableCompass; // 是否开启用户指南针
    private boolean enableDislike; // 是否开启设置不感兴趣的内容功能
    private ContainerEngine containerEngine; // 容器引擎
    private String orderId; // 容器所在页面关联订单
    private Integer gulBackgroundColor; // 容器整体背景色
    private IContainerWrapper containerWrapper; // 容器包装类
    /**
     * Business type sent as a Gul network parameter; build() logs an error when it is null or
     * empty.
     */
    private String hiveBizType;
    /**
     * Page name sent as a Gul network parameter, checked by build() in the same way as
     * hiveBizType.
     */
    private String hivePageName;

    /**
     * Each value is copied from the builder here, so setting builder fields after build() does not
     * change this config. bizType is passed in separately, but the argument build() passes is the
     * builder's own bizType.
     */
    ZenvelixHiveConfig(String bizType, Builder builder) {
        this.bizType = bizType;
        spmB = builder.spmB;
        spmC = builder.spmC;
        pageName = builder.pageName;
        enableCompass = builder.enableCompass;
        enableDislike = builder.enableDislike;
        containerEngine = builder.containerEngine;
        orderId = builder.orderId;
        gulBackgroundColor = builder.gulBackgroundColor;
        containerWrapper = builder.containerWrapper;

        hiveBizType = builder.hiveBizType;
        hivePageName = builder.hivePageName;
    }

    /**
     * The getters are package-private and only return the stored values. A setting the builder
     * never received reads as null, or as false for the two switches.
     */
    String getBizType() {
        return bizType;
    }

    String getSpmB() {
        return spmB;
    }

    String getSpmC() {
        return spmC;
    }

    String getPageName() {
        return pageName;
    }

    boolean isEnableCompass() {
        return enableCompass;
    }

    boolean isEnableDislike() {
        return enableDislike;
    }

    ContainerEngine getContainerEngine() {
        return containerEngine;
    }

    String getOrderId() {
        return orderId;
    }

    Integer getGulBackgroundColor() {
        return gulBackgroundColor;
    }

    IContainerWrapper getContainerWrapper() {
        return containerWrapper;
    }

    String getHiveBizType() {
        return hiveBizType;
    }

    String getHivePageName() {
        return hivePageName;
    }

    /**
     * Every with-method stores its argument and returns the same builder, so calls can be chained
     * and end with build(). Calling a method twice keeps the last value.
     */
    public static final class Builder {

        private String bizType;
        private String spmB;
        private String spmC;
        private String pageName;
        private boolean enableCompass;
        private boolean enableDislike;
        private ContainerEngine containerEngine;
        private String orderId;
        private Integer gulBackgroundColor;
        private IContainerWrapper containerWrapper;
        private String hiveBizType;
        private String hivePageName;

        /**
         * 一定要指定 ZenvelixHive 业务线
         *
         * @param bizType feed流业务线
         */
        public Builder(@ZenvelixHiveConfig.ZenvelixHiveBizType String bizType) {
            // There is no runtime check here. The annotation only lets lint flag strings that are
            // not one of the HIVE_BIZ constants.
            this.bizType = bizType;
        }

        @NonNull
        public ZenvelixHiveConfig build() {
            // TextUtils.isEmpty treats null and "" alike. A missing value is only logged, and
            // build() still returns a config.
            if (TextUtils.isEmpty(hivePageName) || TextUtils.isEmpty(hiveBizType)) {
                UniApi.getLogger().e("ZenvelixHiveConfig", "初始化失败！缺少必要参数 hivePageName 或 hiveBizType");
            }
            // The builder passes itself, and the constructor reads its private fields directly.
            return new ZenvelixHiveConfig(bizType, this);
        }

        /**
         * 设置feed流所在页面的 spm b位和 c位
         */
        @NonNull
        public Builder withSpmBC(String spmB, String spmC) {
            // Both positions are always set together, so passing null for one of them clears any
            // value set earlier.
            this.spmB = spmB;
            this.spmC = spmC;
            return this;
        }

        /**
         * 设置feed流所在页面的 PageName
         */
        @NonNull
        public Builder withPageName(String pageName) {
            this.pageName = pageName;
            return this;
        }

        /**
         * 设置feed流是否需要实施用户指南针，默认false
         *
         * @param enableCompass true，开启
         */
        @NonNull
        public Builder withEnableCompass(boolean enableCompass) {
            // If this is never called, the boolean field keeps its default of false.
            this.enableCompass = enableCompass;
            return this;
        }

        /**
         * 设置feed流是否需要实施用户不感兴趣的内容
         *
         * @param enableDislike true，开启
         */
        @NonNull
        public Builder withEnableDislike(boolean enableDislike) {
            this.enableDislike = enableDislike;
            return this;
        }

        /**
         * 指定FliggyHive容器使用的引擎
         *
         * @param containerEngine 数据容器引擎
         */
        @NonNull
        public Builder withContainerEngine(ContainerEngine containerEngine) {
            this.containerEngine = containerEngine;
            return this;
        }

        /**
         * 设置可选订单号数据<br>
         *
         * @param orderId 关联订单号
         */
        @NonNull
        public Builder withOrderId(String orderId) {
            this.orderId = orderId;
            return this;
        }

        /**
         * 设置容器背景色
         *
         * @param gulBackgroundColor 容器背景色
         */
        @NonNull
        public Builder withGulBackgroundColor(@Nullable Integer gulBackgroundColor) {
            // A null argument is allowed and leaves getGulBackgroundColor returning null.
            this.gulBackgroundColor = gulBackgroundColor;
            return this;
        }

        /**
         * 自定义操作 Container 实例（视图、控制类对象）
         *
         * @param wrapper 自定义实现 {@link IContainerWrapper} 类
         */
        @NonNull
        public Builder withContainerWrapper(IContainerWrapper wrapper) {
            containerWrapper = wrapper;
            return this;
        }

        /**
         * 设置Gul接口的hive业务参数
         *
         * @param hiveBizType hive业务类型
         * @param hivePageName hive页面名
         */
        @NonNull
        public Builder withGulNetParams(String hiveBizType, String hivePageName) {
            // These are the two values that build() checks before it creates the config.
            this.hiveBizType = hiveBizType;
            this.hivePageName = hivePageName;
            return this;
        }
    }

    /**
     * With SOURCE retention the annotation is dropped at compile time. It only marks which
     * HIVE_BIZ constants a String parameter may take.
     */
    @Retention(RetentionPolicy.SOURCE)
    @StringDef({
            // HIVE_BIZ_ORDER_LIST has the same string value as HIVE_SCENE_ORDER_LIST, so a value
            // alone does not show which set it came from.
            HIVE_BIZ_TRAVEL,
            HIVE_BIZ_HOTEL,
            HIVE_BIZ_DOMESTIC_FLIGHT,
            HIVE_BIZ_INTERNATIONAL_FLIGHT,
            HIVE_BIZ_TRAIN,
            HIVE_BIZ_BUS,
            HIVE_BIZ_ORDER_LIST
    })
    public @interface ZenvelixHiveBizType {
    }

    /**
     * Marks the page-scene constants in the same lint-only way. No parameter in this class carries
     * it.
     */
    @Retention(RetentionPolicy.SOURCE)
    @StringDef({
            HIVE_SCENE_ORDER_LIST,
            HIVE_SCENE_ORDER_DETAIL,
            HIVE_SCENE_PAY_SUCCESS
    })
    public @interface ZenvelixHiveScene {
    }
}
