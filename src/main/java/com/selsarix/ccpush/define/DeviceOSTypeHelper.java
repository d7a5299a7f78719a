/*
 * Integer codes naming a device's operating system: the general kinds take 1 to 5, and two further
 * variants take 11 and 12, outside that range.
 */
package com.selsarix.ccpush.define;

public class DeviceOSTypeHelper {

	public static Integer CPUSH_OS_LINUX = 1;
	public static Integer CPUSH_OS_ANDROID = 2;
	public static Integer CPUSH_OS_IOS = 3;
	public static Integer CPUSH_OS_WINDOWS = 4;
	public static Integer CPUSH_OS_OTHER = 5;
	
	public static Integer CPUSH_OS_SKYWORTH_SELSARIX_LINUX = 11;
	public static Integer CPUSH_OS_SKYWORTH_SELSARIX_ANDROID = 12;

}
