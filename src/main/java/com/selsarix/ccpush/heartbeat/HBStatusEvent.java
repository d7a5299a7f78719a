/*
 * Mutable state shared by the heartbeat state machine: the current and last good interval in
 * seconds, the step, a confirmation count, the state and a reconnect flag. Setters return the
 * object so that transitions can chain them. The two final local values are the starting interval
 * and step that the first success switches to.
 */
package com.selsarix.ccpush.heartbeat;

public class HBStatusEvent{

	/**
	 * 校验用计数
	 */
	private int count = 0;

	/**
	 * 上次成功是使用的值
	 */
	private int lastHBNumber = 0;

	/**
	 * 当前心跳等待的时间
	 */
	private int curHBNumber = 0;
	
	/**
	 * 当前心跳递进所使用的步长
	 */
	private int curHBStep = 0;

	
	/**
	 * Null until setStatus is called; HeartBeatInstance.startHB sets INIT_STATUS right after
	 * construction, and toPrintString and handleEvent rely on that.
	 */
	private HBStatusEnum mStatus;
	
	/**
	 * 是否需要回调断开重连
	 */
	private boolean needReConnect = false;

	/**
	 * 初始化默认首次的时间值
	 */
	private final int localHBNumber;
	private final int localHBStep;
	
	public HBStatusEvent(int localHB, int localStep) {
		localHBNumber = localHB;
		localHBStep = localStep;
	}
	
	
	public int getCount() {
		return count;
	}
	public HBStatusEvent setCount(int i){
		count = i;
		return this;
	}
	public int getLastHBNumber() {
		return lastHBNumber;
	}
	public HBStatusEvent setLastHBNumber(int lastHBNumber) {
		this.lastHBNumber = lastHBNumber;
		return this;
	}
	public int getCurHBNumber() {
		return curHBNumber;
	}
	public HBStatusEvent setCurHBNumber(int curHBNumber) {
		this.curHBNumber = curHBNumber;
		return this;
	}
	
	
	
	public int getCurHBStep() {
		return curHBStep;
	}


	public HBStatusEvent setCurHBStep(int curHBStep) {
		this.curHBStep = curHBStep;
		return this;
	}


	/**
	 * Getter for property 'needReConnect'.
	 *
	 * @return Value for property 'needReConnect'.
	 */
	public boolean isNeedReConnect() {
		return needReConnect;
	}

	/**
	 * Setter for property 'needReConnect'.
	 *
	 * @param needReConnect Value to set for property 'needReConnect'.
	 */
	public HBStatusEvent setNeedReConnect(boolean needReConnect) {
		this.needReConnect = needReConnect;
		return this;
	}
	public HBStatusEnum getStatus() {
		return mStatus;
	}
	public HBStatusEvent setStatus(HBStatusEnum status) {
		mStatus = status;
		return this;
	}


	public int getLocalHBNumber() {
		return localHBNumber;
	}

	public int getLocalHBStep() {
		return localHBStep;
	}
	
	/**
	 * 判断是否为已经优化的最大值
	 */
	public boolean isBestHBNumber(){
		// True once the interval has hit the cap (e.g. 1200 of 1200) or halving has driven the
		// step to 0; HeartBeatInstance then saves the step and the interval.
		return curHBNumber >= HBDefine.getMax_hb_number() || curHBStep <= 0 ;
	}
	
	/**
	 * 判断是否需要通知改变参数
	 */
	public boolean needNotifyHBChange(){
		return count >= 3;
	}
	
	/**
	 * 打印当前状态属性
	 */
	public String toPrintString(){
		return "curHBNumber = " + curHBNumber 
		+ "| curHBStep=" + curHBStep 
		+ "| count = "+ count 
		+ "| mStatus = " + mStatus.name()
		+ "| needReConnect =" + needReConnect;
	}
}
