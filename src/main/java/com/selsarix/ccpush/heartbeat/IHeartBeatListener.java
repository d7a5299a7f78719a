/*
 * Receives each heartbeat state change and the next heartbeat interval in seconds.
 */
package com.selsarix.ccpush.heartbeat;

public interface IHeartBeatListener {
	
	public void notifyHeartEvent(HBStatusEvent event);
	
	public void sendHB(int time);

}
