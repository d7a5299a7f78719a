/*
 * Runs an adaptive heartbeat. startHB loads the saved interval and step, begins in INIT_STATUS at
 * 30 seconds, tells the listener and arms a timeout of the interval plus 5 seconds. receiveHB
 * cancels that timeout and feeds a success into the state machine, while an expired timeout feeds
 * a failure; either way handleEvent may save the new values, notifies the listener and re-arms the
 * timeout. A single worker thread, started by the constructor, counts the timeout down while
 * waiting on the instance monitor, which addMessage, removeMessage, handleEvent and startHB also
 * take. startHB must run before receiveHB.
 */
package com.selsarix.ccpush.heartbeat;

import com.selsarix.ccpush.core.helper.logger.LoggerHelper;
import com.selsarix.ccpush.core.helper.logger.LoggerInterface;
import com.selsarix.ccpush.core.helper.utils.ThreadFactory;
import com.selsarix.ccpush.core.listener.IDataStorageListener;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.Map;
import java.util.Scanner;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import java.util.concurrent.atomic.AtomicBoolean;

public class HeartBeatInstance{

	private IDataStorageListener mDataStorageListener;
	private IHeartBeatListener mHeartBeatListener;
	private HBStatusEvent mEvent;
	public static final String HB_TIME_KEY = "heart_beat_time";
	public static final String HB_STEP_KEY = "heart_step";

	public HeartBeatInstance(IDataStorageListener storageListener,IHeartBeatListener heartBeatListener){
		mDataStorageListener = storageListener;
		mHeartBeatListener = heartBeatListener;
		initMessagePool();
	}

	//线程池
	private ExecutorService threadPool;
	//消息池
	private HashMap<Integer, Message> mMessagesQueue;
	private AtomicBoolean keepRun = new AtomicBoolean(false);
	// The instance itself, so the worker, which runs a timeout while holding this lock, and
	// receiveHB or startHB, which hold the instance lock, take one lock and cannot deadlock.
	private final Object lockObject = this;


	private void initMessagePool(){

		//单开线程
		if(threadPool != null && !threadPool.isShutdown()){
			threadPool.shutdownNow();
			threadPool = null;
		}
		threadPool = Executors.newSingleThreadExecutor(new ThreadFactory("hb"));

		keepRun.set(true);
		threadPool.submit(new Runnable(){

			@Override
			public void run() {
				LoggerHelper.info("runnable run---start:"+Thread.currentThread().getName()+","+keepRun);
				while(keepRun.get()){
					LoggerHelper.info("runnable run---while");
					synchronized(lockObject){
						if(mMessagesQueue != null && !mMessagesQueue.isEmpty()){
							LoggerHelper.info("runnable run---mMessagesQueue size="+mMessagesQueue.size());
							Iterator<Map.Entry<Integer, Message>> entryIterators = mMessagesQueue.entrySet().iterator();
							final int maxCycleTime = 30000;
							int minDelay = maxCycleTime;
							ArrayList<Integer> _timeoutList = new ArrayList<Integer>();
							while(entryIterators.hasNext()){
								Map.Entry<Integer, Message> entry = entryIterators.next();
								int _key = entry.getKey();
								Message _msg = entry.getValue();
								// The coming wait is deducted up front: a 35000 ms timeout becomes
								// 5000 after the first 30000 ms wait and 0 after the next 5000 ms
								// wait, and it fires on the pass after that.
								if(_msg.delayMiss <= 0){
									_timeoutList.add(_key);
								}
								if(_msg.delayMiss > 0 && _msg.delayMiss <= minDelay){
									minDelay = _msg.delayMiss;
								}
								_msg.delayMiss -= minDelay;
								mMessagesQueue.put(_key, _msg);
							}

							// Timeout handlers run on this thread while it holds the monitor, so
							// handleEvent's synchronized entry is reentrant and the re-armed
							// message is added without blocking.
							if(_timeoutList.size() > 0){
								for(int _key:_timeoutList){
									Message _msg = mMessagesQueue.remove(_key);
									if(_msg!=null){
										_msg.runWhenTimeout();
									}
								}
								// The re-armed timeout was not counted in this pass, so the next
								// pass deducts its delay before any wait.
								continue;
							}

							_timeoutList.clear();

							try{
								LoggerHelper.info("wait ,minDelay == "+minDelay);
								lockObject.wait(minDelay);

							}catch(InterruptedException e){
								e.printStackTrace();
							}
						}else{
							LoggerHelper.info("runnable run---mMessagesQueue == null");
							// With nothing pending, the worker waits without limit until
							// addMessage or forTest notifies it or destroy interrupts it.
							try{
								lockObject.wait();
							}catch(InterruptedException e){
								e.printStackTrace();
							}
						}
					}
				}
				LoggerHelper.info("runnable run---end:"+Thread.currentThread().getName()+","+keepRun);
			}
		});
	}

	/**
	 * 移除消息
	 */
	private void removeMessage(int what){
		// After a cancel, the worker still sleeps out its current wait, finds the map empty and
		// then waits without limit.
		synchronized(lockObject){
			if(mMessagesQueue != null)
				mMessagesQueue.remove(what);
		}
	}


	private abstract class Message{
		public int id;
		public int what;
		public int delayMiss;

		public Message(int _id, int _what, int _delay){
			id = _id;
			what = _what;
			delayMiss = _delay;
		}

		abstract void runWhenTimeout();
	}

	private class HBMessage extends Message{
		public HBMessage(int _id, int _what, int _delay){
			super(_id, _what, _delay);
		}

		@Override
		void runWhenTimeout(){
			// A missed heartbeat is fed to the state machine as a failure, which also re-arms the
			// next timeout.
			handleEvent(mEvent, false);
		}
	}

	private int messageID = -1;


	private synchronized HBMessage createHBMessage(int what, int delayMiss){
		return new HBMessage(++messageID, what, delayMiss);
	}

	private void addMessage(HBMessage message){
		synchronized(lockObject){
			if(mMessagesQueue == null)
				mMessagesQueue = new HashMap<Integer, HeartBeatInstance.Message>();

			// Entries are keyed by what, and waitHB only uses WAIT_WHAT, so at most one timeout is
			// pending and re-arming replaces the old one.
			mMessagesQueue.put(message.what, message);
		}

		synchronized(lockObject){
			LoggerHelper.info("addMessage,lockObject notifyAll");
			// notifyAll wakes the worker so that it rescans with the new delay instead of
			// finishing its old wait.
			lockObject.notifyAll();
		}
	}

	private void sendMessageDelayed(int what, int delayMiss){
		addMessage(createHBMessage(what, delayMiss));
	}

	private final int WAIT_WHAT = 1;
	/**
	 * 等待心跳，超时后按心跳失败处理
	 */
	private void waitHB(HBStatusEvent event){
		// The timeout is the interval in seconds plus the 5-second tolerance, in milliseconds: an
		// interval of 330 gives 335000.
		int _time = event.getCurHBNumber();
		_time += HBDefine.max_tolerate_time;
		sendMessageDelayed(WAIT_WHAT, _time * 1000);
	}

	/**
	 * mEvent is null until startHB runs, so calling this first throws NullPointerException inside
	 * handleEvent.
	 */
	public void receiveHB(){
		// 取消超时操作
		removeMessage(WAIT_WHAT);
		// 重置时间值
		handleEvent(mEvent, true);
	}

	/**
	 * keepRun is cleared before the interrupt ends the worker's current wait, so the loop exits
	 * when it checks again.
	 */
	public void destroy(){
		keepRun.set(false);
		if(threadPool != null){
			threadPool.shutdownNow();
			threadPool = null;
		}
		if(mMessagesQueue != null)
			mMessagesQueue.clear();
	}


	/**
	 * 开始变更心跳时间
	 */
	private synchronized  void handleEvent(HBStatusEvent event,boolean hbInTime) {
		// The state handlers mutate and return the same object, so mEvent itself carries the new
		// state; on a timeout this runs on the worker thread, and listener calls hold up the timer
		// until they return.
		event= event.getStatus().handleEvent(event, hbInTime);
		// Saves whenever the search has settled; a step of 0 saved here is raised back to 300 by
		// the next startHB.
		if (event.isBestHBNumber() || event.needNotifyHBChange()) {
			//不处于不断递增状态时，要保存
			mDataStorageListener.storageIntValue(HB_STEP_KEY, event.getCurHBStep());
			mDataStorageListener.storageIntValue(HB_TIME_KEY, event.getCurHBNumber());
		}
		sendEvent(event);
		waitHB(event);
	}

	private void sendEvent(HBStatusEvent event){
		// Listener exceptions are caught here so that handleEvent still goes on to re-arm the
		// timeout.
		try{
			mHeartBeatListener.notifyHeartEvent(event);
			mHeartBeatListener.sendHB(event.getCurHBNumber());
		}catch(Exception e){
			e.printStackTrace();
		}
	}

	/**
	 * Wakes the worker to rescan at once; the console harness uses it for its time command.
	 */
	public void forTest(){
		synchronized(lockObject){
			lockObject.notifyAll();
		}
	}


	public static void main(String[] args){

		LoggerHelper.debugPrint(new LoggerInterface(){

			@Override
			public void info(String tag,String log){
				System.out.println("time:"+System.currentTimeMillis()+",info log="+log);
			}

			@Override
			public void warning(String tag,String log){
				System.out.println("time:"+System.currentTimeMillis()+",warn log="+log);
			}
		});

		HeartBeatInstance instance = new HeartBeatInstance(new IDataStorageListener(){

			int _c_hb = HBDefine.default_hb_number;
			// Starts at 30, below the 300 floor, so the first startHB uses a step of 300.
			int _c_step = HBDefine.default_hb_number;

			@Override
			public void storageStringValue(String key,String value){

			}

			@Override
			public void storageIntValue(String key,int value){
				if(HeartBeatInstance.HB_STEP_KEY.equals(key))
					_c_step = value;
				if(HeartBeatInstance.HB_TIME_KEY.equals(key))
					_c_hb = value;
			}

			@Override
			public String getStringValue(String key){
				return "";
			}

			@Override
			public int getIntValue(String key,int defaultValue){

				if(HeartBeatInstance.HB_STEP_KEY.equals(key))
					return _c_step;
				if(HeartBeatInstance.HB_TIME_KEY.equals(key))
					return _c_hb;
				return HBDefine.default_hb_number;
			}
		},new IHeartBeatListener(){

			@Override
			public void notifyHeartEvent(HBStatusEvent event){
				LoggerHelper.info("event == "+event.toPrintString());

			}

			@Override
			public void sendHB(int time){
				LoggerHelper.info("sendHB time === "+time);
			}
		});
		String in = "";



		Scanner scanner = new Scanner(System.in);
		while(scanner.hasNext()){
			in = scanner.next();
			LoggerHelper.info("in == "+in);
			if("start".equals(in))
				instance.startHB();
			if("hb".equals(in))
				instance.receiveHB();
			if("time".equals(in))
				instance.forTest();
			if("exit".equals(in))
				break;
		}
		instance.destroy();
	}


	/**
	 * 从新开始
	 *
	 */
	public synchronized void startHB(){
		// Saved values below the floors are raised, so the interval is at least 30 and the step at
		// least 300; e.g. a saved 930 and 150 give 930 and 300.
		int _step = mDataStorageListener.getIntValue(HB_STEP_KEY, HBDefine.default_hb_step);
		int _hb = mDataStorageListener.getIntValue(HB_TIME_KEY, HBDefine.min_hb_number);		
		mEvent = new HBStatusEvent(_hb > HBDefine.min_hb_number? _hb:HBDefine.min_hb_number, _step > HBDefine.default_hb_step? _step:HBDefine.default_hb_step);
		mEvent.setStatus(HBStatusEnum.INIT_STATUS);
		//init需要手动配置心跳值
		mEvent.setCurHBNumber(HBDefine.min_hb_number);
		mEvent.setLastHBNumber(HBDefine.min_hb_number);
		mEvent.setCount(0);
		// Clears any timeout left from an earlier run before arming a new one of 35000 ms.
		removeMessage(WAIT_WHAT);
		sendEvent(mEvent);
		waitHB(mEvent);
	}
}
