/*
 * Heartbeat tuning values in seconds: intervals start at 30, grow by steps of 300 and are capped
 * at a maximum the server may replace at run time. The counts set how many extra in-time
 * heartbeats a state needs before it moves.
 */
package com.selsarix.ccpush.heartbeat;

public class HBDefine {

	/**
	 * 首次心跳连接时间
	 */
	static final int default_hb_number = 30;
	
	/**
	 *  首次心跳建立后 最小的心跳值
	 */
	static final int min_hb_number = 30;

	/**
	 * 确认当前状态比上次好所需的次数
	 */
	static final int check_better_count = 1;
	
	/**
	 * 允许当前状态比上次恶劣的次数
	 */
	static final int check_badder_count = 1;

	/**
	 * 服务器最大允许的时间
	 */
	private static int max_hb_number = 1200;

	/**
	 * 连接成功后递增的时间步长
	 */
	static final int default_hb_step = 300;
	
	/**
	 *  等待心跳的容忍时间 单位（秒）
	 */
	static final int max_tolerate_time = 5;
	
	
	
	/**
	 * 设置服务器端返回的最大值
	 */
	public static void setMax_hb_number(int serverTime){
		// There is no range check: the value becomes the cap read by HBStatusEnum and
		// HBStatusEvent.isBestHBNumber.
		max_hb_number = serverTime;
	}
	
	/**
	 * 服务器最大允许的时间
	 */
	public static int getMax_hb_number(){
		return max_hb_number;
	}
}
