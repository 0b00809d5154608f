/*
 * Runnable that waits up to Timeout seconds (default 30) for plugin.itson to turn true, and
 * returns as soon as it does.
 */
package com.dradetor.joust.counters;

import com.dradetor.joust.Joust;

import org.bukkit.ChatColor;
import org.bukkit.configuration.file.YamlConfiguration;
import org.bukkit.entity.Player;

public class Timeout implements Runnable {
	
	Joust plugin;
	public Timeout (Joust instance) {
		plugin = instance;
	}

	public void run(){
		YamlConfiguration config = (YamlConfiguration)plugin.getConfig();
	     final int time = config.getInt("Timeout",30);
     for(int i = time; i >= 0 ; i--){
	      	// At zero with no match running, it tells the challenger and resets players, initial,
	      	// itson and both sides' locations and inventories. Loser, start and spawn are left as
	      	// they were.
	      	if(i == 0 && !plugin.itson){
	      		String blue = plugin.players.get("challenger");
	            Player pblue = plugin.getServer().getPlayer(blue);
	            // The challenger may have logged off in the meantime
	            if (pblue != null) {
	            	pblue.sendMessage(ChatColor.RED +"Challenge Timed Out");
	            }
							plugin.initial.clear();
							plugin.players.clear();
							plugin.setOn(false);
							plugin.localblue(null);
							plugin.blue(null);
							plugin.localred(null);
							plugin.red(null);
							plugin.players.clear();
	     		return;
	      	}
	        if (plugin.itson) {
	        	return;      	
	        }
	     	try {
				Thread.sleep(1000);
			} catch(InterruptedException e){
				e.printStackTrace();
			}
     }  
	}

}
