/*
 * Runnable that, about two seconds after it starts, teleports the loser to their side's saved
 * location and restores that side's inventory. About 13 seconds after that it calls
 * plugin.clear().
 */
package com.dradetor.joust.counters;

import com.dradetor.joust.Joust;

import org.bukkit.entity.Player;

public class Respawn implements Runnable {
	
	Joust plugin;
	public Respawn (Joust instance) {
		plugin = instance;
	}

	public void run(){
		for(int i = 15; i >= 0 ; i--){
		// Restoration happens only at i == 13, after the sleeps at 15 and 14.
		if(i == 13){
			String loser = plugin.loser;
	    	 Player fail = loser == null ? null : plugin.getServer().getPlayer(loser);
			String blue = plugin.players.get("challenger");
			String red = plugin.players.get("victim");
			// Without a loser the match was already cleared; a loser who left is restored on
			// rejoining.
			if(fail == null){
				return;
			}
			// The side is found by comparing the loser's name case-insensitively with the stored
			// role names; the two checks run independently.
			if(loser.equalsIgnoreCase(blue)){
				fail.teleport(plugin.locblue);
				fail.getInventory().setContents(plugin.blue);
				plugin.setOn(false);
			}
			if(loser.equalsIgnoreCase(red)){
				fail.teleport(plugin.locred);
				fail.getInventory().setContents(plugin.red);
				plugin.setOn(false);   
			}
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
