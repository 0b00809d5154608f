/*
 * Runnable that polls plugin.spawn once a second; if spawn stays false through the checks from 15
 * down to 0, plugin.clear() runs at i == 0.
 */
package com.dradetor.joust.counters;

import com.dradetor.joust.Joust;

public class RespawnCounter implements Runnable {
	
	Joust plugin;
	public RespawnCounter (Joust instance) {
		plugin = instance;
	}

	public void run(){
		for(int i = 15; i >= 0 ; i--){
			if (plugin.spawn) {
				return;
			}
	    	if(i == 0){
	    		plugin.clear();
	    	}
	    	try {
				Thread.sleep(1000);
			} catch(InterruptedException e){
				e.printStackTrace();
			}
		 }
	}
}
