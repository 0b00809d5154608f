/*
 * Runnable that blocks for a 5-second lead-in, then counts down countdownTime seconds (default 10)
 * with one-second sleeps, broadcasting the remaining time when BroadcastCountDown is on (default
 * true). At zero it broadcasts the start and sets plugin.start true. If plugin.loser becomes
 * non-null first, it returns without starting.
 */
package com.dradetor.joust.counters;

import com.dradetor.joust.Joust;

import org.bukkit.ChatColor;
import org.bukkit.configuration.file.YamlConfiguration;

public class Countdown implements Runnable {
	
	Joust plugin;
	public Countdown (Joust instance) {
		plugin = instance;
	}

	public void run(){
		try {
			Thread.sleep(5000);
		} catch(InterruptedException e){
			e.printStackTrace();
		}
		this.starting();
	}
	public void starting(){
		YamlConfiguration config = (YamlConfiguration)plugin.getConfig();
	    final int time = config.getInt("countdownTime",10);
	    final boolean broad = config.getBoolean("BroadcastCountDown",true);
     // With countdownTime 10, i runs from 10 down to 1, each step sleeping and then announcing. So
     // 9 to 1 are shown (10 fails i < 10), and Go follows about 15 seconds after run begins.
     for(int i = time; i >= 0 ; i--){
     if(i == 0){
											plugin.getServer().broadcastMessage(ChatColor.GREEN + "Go, Go, Go!");
											plugin.start(true);
											return;
										} 
										// The check comes before each sleep, so a recorded loser
										// ends the count on the next step.
										if (plugin.loser != null) {
											return;
										} else {
											try {
												Thread.sleep(1000);
												if (broad) {
                                                                                        // The message for i goes out after its sleep, so "1
                                                                                        // Seconds" and "Go, Go, Go!" are sent back to back.
                                                                                        if(i < 10)plugin.getServer().broadcastMessage(ChatColor.BLUE + "Match Starts in :" + ChatColor.AQUA + i + " Seconds!");
                                                                                        if(i==60)plugin.getServer().broadcastMessage(ChatColor.DARK_AQUA + "Match Starts in :" + ChatColor.AQUA + " 1 Min");
                                                                                        if(i==180)plugin.getServer().broadcastMessage(ChatColor.DARK_AQUA + "Match Starts in :" + ChatColor.AQUA + " 3 Min");
                                                                                        if(i==300)plugin.getServer().broadcastMessage(ChatColor.DARK_AQUA + "Match Starts in :" + ChatColor.AQUA + " 5 Min");
												    
                                                                                }
											} catch (InterruptedException e) {
												e.printStackTrace();
											}
										}
     }
	}
}
