/*
 * Declares the splash-screen switches and values that the config center serves under one
 * namespace. createConfigs() builds every entry, keeps some in public fields for readers
 * elsewhere, adds all of them to the inherited configList, and then hands off to the base class.
 * Three of the switches are local variables, so they can only be reached through configList.
 * namespace() names the group these keys belong to.
 */
package com.taobao.trip.splash.splashmama.splashswitch;

import mivevan.android.configcenter.config.AbsOrangeFCCConfig;
import mivevan.android.configcenter.config.BaseFCCConfig;
import mivevan.android.configcenter.config.BaseFCCSwitch;
import mivevan.android.configcenter.config.FCCSwitch;

import java.util.List;

/**
 * Fields below stay null until createConfigs() runs, because they are assigned there and not where they are
 * declared.
 */
public class SplashSwitch_ extends AbsOrangeFCCConfig {

	public FCCSwitch godSwitch;

    //testResourceSwitch = 1 时，资源走本地 0则走正常逻辑
    public FCCSwitch testResourceSwitch;

    //拿FCC的延时时间
    public BaseFCCSwitch predictOvertime;
    public BaseFCCSwitch predictMinOvertime;
    //热开屏白名单
    public BaseFCCSwitch hotWhiteList;
    //每次启动进入前台大于多久开屏除了跳原生首页还需要全量刷新
    public BaseFCCSwitch backgroundTime;

    //每次最多下载开屏个数
    public BaseFCCSwitch maxDownloadResourceNum;
    //单张图片资源最大 500kb
    public BaseFCCSwitch imgResourceMaxSize;
    //单个视频资源最大 5M
    public BaseFCCSwitch videoResourceMaxSize;
    //缓存资源文件限制路径最大 20M
    public BaseFCCSwitch resourceLimitSize;
    /**
     * Each entry is built first and added to configList afterwards, so a field must be assigned
     * before its add call or a null would be added. super.createConfigs() runs only after the list
     * is full.
     */
    @Override
    public List<BaseFCCConfig> createConfigs() {

        /**
         * 开屏预测总开关
         */
        FCCSwitch disablePredict = new FCCSwitch("disablePredict", "0","1","0");

        /**
         * 是否禁用图片渐现动画
         */
        FCCSwitch disableImageAnim = new FCCSwitch("disableImageAnim", "0","1","0");

        /**
         * 是否禁用视频渐现动画
         */
        FCCSwitch disableVideoAnim = new FCCSwitch("disableVideoAnim", "0","1","0");

		/**
		 * 总开关
		 */
		godSwitch = new FCCSwitch("god_switch", "1","1","0");

		/**
		 * 开屏资源走测试包资源
		 */
		testResourceSwitch = new FCCSwitch("test_resource_switch", "1","1","0");

        // Both entries are built with the same value, "500".
        predictOvertime = new BaseFCCSwitch("predictOvertime","500" );
        predictMinOvertime = new BaseFCCSwitch("predictMinOvertime","500" );

        /**
         * 热开屏页面白名单
         */
        hotWhiteList = new BaseFCCSwitch("hot_white_list","" );

        backgroundTime = new BaseFCCSwitch("background_time","1200" );

        // The size values are written in decimal units. "500000" is 500 × 1000, and "20000000" is
        // 20 × 1000 × 1000.
        maxDownloadResourceNum = new BaseFCCSwitch("max_download_resource_num", "30");
        imgResourceMaxSize = new BaseFCCSwitch("img_resource_max_size", "500000");
        videoResourceMaxSize = new BaseFCCSwitch("video_resource_max_size", "5000000");
        resourceLimitSize = new BaseFCCSwitch("resource_limit_size", "20000000");

        //把配置加入到配置中心
        configList.add(disablePredict);
        configList.add(disableImageAnim);
        configList.add(disableVideoAnim);
        configList.add(godSwitch);
        configList.add(testResourceSwitch);
        configList.add(predictOvertime);
        configList.add(predictMinOvertime);
        configList.add(hotWhiteList);
        configList.add(backgroundTime);

        configList.add(maxDownloadResourceNum);
        configList.add(imgResourceMaxSize);
        configList.add(videoResourceMaxSize);
        configList.add(resourceLimitSize);
        // The return value comes from the base class and not from the list built here.
        return super.createConfigs();
    }

    @Override
    public String namespace() {
        return "zenvelix_splash_2021";
    }
}
