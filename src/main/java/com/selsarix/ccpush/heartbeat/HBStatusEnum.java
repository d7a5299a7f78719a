/*
 * States of a heartbeat-interval search; each state maps an in-time (success) or missed heartbeat
 * onto the shared HBStatusEvent, which it mutates and returns. While heartbeats arrive, the
 * interval climbs by the step. On a miss it falls back to the last good value, then climbs again
 * with half the step until the step reaches 0 (BEST_STATUS). A miss during that re-check restarts
 * from the 30-second minimum.
 */
package com.selsarix.ccpush.heartbeat;

public enum HBStatusEnum {
	/**
	 * 初始化状态
	 */
	INIT_STATUS{
		@Override
		public
		HBStatusEvent handleEvent(HBStatusEvent event, boolean success) {
			if(success){
				// The first in-time heartbeat jumps straight to the stored starting interval and
				// step, e.g. from 30 to a saved 930 seconds.
				event.setStatus(INCREASE_STATUS)
					.setNeedReConnect(false)
					.setCurHBStep(event.getLocalHBStep())
					.setCount(0)
					.setLastHBNumber(HBDefine.min_hb_number)
					.setCurHBNumber(event.getLocalHBNumber());
			}else{
				// A miss before any success keeps INIT_STATUS and asks for a reconnect; the
				// interval keeps its value.
				event.setNeedReConnect(true);
			}
			return event;
		}
	},
	INCREASE_STATUS{
		@Override
		public 
		HBStatusEvent handleEvent(HBStatusEvent event, boolean success) {
			// A miss drops to INCREASE_CHECK_STATUS with the interval reset to the last value that
			// succeeded, keeping the step.
			if(success){
				// With check_better_count at 1, the first success only raises count to 1, and the
				// second one raises the interval.
				if(event.getCount() < HBDefine.check_better_count){
					//还没认为是好
					event.setCount(event.getCount()+1);
				}else{
					event.setStatus(INCREASE_STATUS)
						.setNeedReConnect(false)
						.setCount(0)
						.setLastHBNumber(event.getCurHBNumber())
						.setCurHBStep(event.getCurHBStep());
					int _curHB =  event.getCurHBNumber() +  event.getCurHBStep();
					// The new interval is capped at the server maximum: 930 + 300 = 1230 becomes
					// 1200.
					event.setCurHBNumber(_curHB > HBDefine.getMax_hb_number() ? HBDefine.getMax_hb_number() : _curHB);
				}
			}else{
				//认为比上次恶劣
				event.setStatus(INCREASE_CHECK_STATUS)
					.setNeedReConnect(false)
					.setCount(0)
					.setLastHBNumber(event.getLastHBNumber())
					.setCurHBStep(event.getCurHBStep())
					.setCurHBNumber(event.getLastHBNumber())
					;
			}	
			return event;
		}
	}, 
	// 回退后以减半的步长继续向上逼近的验证过程
	INCREASE_CHECK_STATUS{
		@Override
		public 
		HBStatusEvent handleEvent(HBStatusEvent e, boolean success) {
			if(success){
				if(e.getCount()  < HBDefine.check_badder_count){
					//还没认为是好
					e.setCount(e.getCount()+1);
				}else{
					// The step halves on each pass: 300, 150, 75, 37, 18, 9, 4, 2, 1, then 0,
					// which reaches BEST_STATUS.
					int _step = e.getCurHBStep() / 2;
					if (_step <= 0) {
						e.setStatus(BEST_STATUS);
					}else{
						e.setStatus(INCREASE_STATUS);
					}
					e.setNeedReConnect(false)
						.setCurHBStep(_step)
						.setCount(0)
						.setLastHBNumber(e.getCurHBNumber());
					// The step just halved is added, e.g. 630 + 150 = 780; with a step of 0 the
					// interval stays where it is.
					int _curHB =  e.getCurHBNumber() +  e.getCurHBStep();
					e.setCurHBNumber(_curHB > HBDefine.getMax_hb_number() ? HBDefine.getMax_hb_number() : _curHB);
				}
			}else{
				//认为比上次恶劣
				e.setStatus(INIT_STATUS)
					.setNeedReConnect(false)
					.setCount(0)
					.setCurHBStep(e.getCurHBStep())
					.setLastHBNumber(HBDefine.min_hb_number)
					.setCurHBNumber(HBDefine.min_hb_number)
					;
			}	
			return e;
		}
	}, 
	BEST_STATUS{
		@Override
		public 
		HBStatusEvent handleEvent(HBStatusEvent event, boolean success) {
			// An in-time heartbeat leaves the best state untouched; only a miss restarts, with the
			// default step of 300.
			if(!success){
				//认为比上次恶劣
				event.setStatus(INIT_STATUS)
					.setNeedReConnect(false)
					.setCount(0)
					.setCurHBNumber(HBDefine.min_hb_number)
					.setLastHBNumber(HBDefine.min_hb_number)
					.setCurHBStep(HBDefine.default_hb_step);
			}	
			return event;
		}
	};

	abstract public  HBStatusEvent handleEvent(HBStatusEvent event,boolean success);
}
