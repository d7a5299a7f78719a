package com.selsarix.ccpush.heartbeat;

/**
 * Heartbeat interval state machine. Each state mutates the event in place and returns the same
 * object. A success climbs by step; a miss falls back to the last good value and halves the step
 * until it reaches 0.
 */
public enum HBStatusEnum {
	/**
	 * 初始化状态
	 */
	INIT_STATUS{
		@Override
		public
		HBStatusEvent handleEvent(HBStatusEvent event, boolean success) {
			HBStatusEvent _res = (HBStatusEvent) event;
			if(success){
				// The first success jumps straight to the stored interval. The minimum is kept as
				// the last good value. A miss here only flags reconnect and stays in INIT.
				_res.setStatus(INCREASE_STATUS)
					.setNeedReConnect(false)
					.setCurHBStep(_res.getLocalHBStep())
					.setCount(0)
					.setLastHBNumber(HBDefine.min_hb_number)
					.setCurHBNumber(_res.getLocalHBNumber());
			}else{
				_res.setNeedReConnect(true);
			}
			return event;
		}
	},
	INCREASE_STATUS{
		@Override
		public 
		HBStatusEvent handleEvent(HBStatusEvent event, boolean success) {
			HBStatusEvent _res = (HBStatusEvent) event;
			if(success){
				// With check_better_count 1, every increase needs two successes in a row. Example
				// with step 300 and max 1200: 30, 330, 630, 930, then capped at 1200.
				if(_res.getCount() < HBDefine.check_better_count){
					//还没认为是好
					_res.setCount(_res.getCount()+1);
				}else{
					_res.setStatus(INCREASE_STATUS)
						.setNeedReConnect(false)
						.setCount(0)
						.setLastHBNumber(_res.getCurHBNumber())
						.setCurHBStep(_res.getCurHBStep());
					// The miss branch below reverts to lastHBNumber and keeps the step until the
					// check state passes.
					int _curHB =  _res.getCurHBNumber() +  _res.getCurHBStep();
					_res.setCurHBNumber(_curHB > HBDefine.getMax_hb_number() ? HBDefine.getMax_hb_number() : _curHB);
				}
			}else{
				//认为比上次恶劣
				_res.setStatus(INCREASE_CHECK_STATUS)
					.setNeedReConnect(false)
					.setCount(0)
					.setLastHBNumber(_res.getLastHBNumber())
					.setCurHBStep(_res.getCurHBStep())
					.setCurHBNumber(_res.getLastHBNumber())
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
			HBStatusEvent _res = (HBStatusEvent) e;
			// Success halves the step: 300, 150, 75, 37, 18, 9, 4, 2, 1, then 0, which means BEST.
			// A miss resets to INIT at the minimum and keeps the current step.
			if(success){
				if(_res.getCount()  < HBDefine.check_badder_count){
					//还没认为是好
					_res.setCount(_res.getCount()+1);
				}else{
					int _step = _res.getCurHBStep() / 2;
					if (_step <= 0) {
						_res.setStatus(BEST_STATUS);
					}else{
						_res.setStatus(INCREASE_STATUS);
					}
					_res.setNeedReConnect(false)
						.setCurHBStep(_step)
						.setCount(0)
						.setLastHBNumber(_res.getCurHBNumber());
					int _curHB =  _res.getCurHBNumber() +  _res.getCurHBStep();
					_res.setCurHBNumber(_curHB > HBDefine.getMax_hb_number() ? HBDefine.getMax_hb_number() : _curHB);
				}
			}else{
				//认为比上次恶劣
				_res.setStatus(INIT_STATUS)
					.setNeedReConnect(false)
					.setCount(0)
					.setCurHBStep(_res.getCurHBStep())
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
			HBStatusEvent _res = (HBStatusEvent) event;
			// Successes leave BEST unchanged. A miss restarts from INIT at the minimum with the
			// default step.
			if(!success){
				//认为比上次恶劣
				_res.setStatus(INIT_STATUS)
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
