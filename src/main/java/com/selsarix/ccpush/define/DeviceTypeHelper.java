/*
 * String identifiers for device categories, each a dotted name under the shared "cn.selsarix."
 * prefix; CPUSH_TEST marks internal test devices and CPUSH_UNKNOW stands for an unknown category.
 */
package com.selsarix.ccpush.define;

public class DeviceTypeHelper {
	
	/**
	 * 系统内测设备
	 */
	public static String CPUSH_TEST = "cn.selsarix.test";
	
	/**
	 * 智能电视
	 */
	public static String CPUSH_TV = "cn.selsarix.tv";
	
	/**
	 * 机顶盒设备
	 */
	public static String CPUSH_STB = "cn.selsarix.stb";
	
	/**
	 * 电视棒设备
	 */
	public static String CPUSH_STICK = "cn.selsarix.stick";
	
	/**
	 * App推送
	 */
	public static String CPUSH_APP = "cn.selsarix.app";
	
	/**
	 * 路由器设备
	 */
	public static String CPUSH_ROUTER = "cn.selsarix.router";
	
	/**
	 * 未知
	 */
	public static String CPUSH_UNKNOW = "cn.selsarix.unknow";
}
