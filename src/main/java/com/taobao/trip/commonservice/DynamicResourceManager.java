/*
 * Wraps dynamic resource access behind one shared instance. init passes the application context
 * from StaticContext to DynamicResourceUtils, and checkConfig asks DynamicConfigUpdate for a
 * config update. Both resource getters forward the module name and path to that same
 * DynamicResourceUtils instance.
 */
package com.taobao.trip.commonservice;

import android.content.Context;

import com.taobao.trip.common.update.DynamicResourceUtils;
import com.taobao.trip.commonservice.impl.update.DynamicConfigUpdate;

import mivevan.android.context.StaticContext;

import java.io.InputStream;

/**
 * @描述 动态组件管理
 */
public class DynamicResourceManager {

	/**
	 * Created when the class loads, so getInstance needs no locking and never returns null.
	 */
	private static DynamicResourceManager instance = new DynamicResourceManager();

	public static DynamicResourceManager getInstance(){
		return instance;
	}

	/**
	 * @描述 更新配置
	 */
	public void checkConfig() {
		Context context = StaticContext.getContext();
		if(context == null){
			context = StaticContext.getContext();
		}
		// The context is read fresh on every call rather than stored in this class.
		DynamicConfigUpdate.getInstance(context).requireConfigUpdate();
	}

	/**
	 * @描述 获取资源文件绝对路径
	 * @param moduleName  模块名字
	 * @param resourcePath 文件名
	 */
	public String getResourceAbsolutePath(String moduleName, String resourcePath) {
		return DynamicResourceUtils.getInstance().getResourceAbsolutePath(moduleName,resourcePath);
	}

	/**
	 * @描述 获取资源文件输入流
	 * @param moduleName  模块名字
	 * @param relativePath 文件名
	 */
	public InputStream getResourceInputStream(String moduleName, String relativePath){
		return DynamicResourceUtils.getInstance().getResourceInputStream(moduleName,relativePath);
	}

	public void init() {
		DynamicResourceUtils resourceUtils = DynamicResourceUtils.getInstance();
		Context context = StaticContext.getContext();
		if(context == null){
			context = StaticContext.getContext();
		}
		resourceUtils.initDynamicResource(context);
	}
}
