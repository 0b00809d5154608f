/*
 * Main Bukkit plugin class that holds the state of one joust at a time and sets the plugin up on
 * enable. Each counter Runnable receives this instance and reads and writes its public fields
 * directly. Those fields are the players map keyed "challenger" and "victim", each side's saved
 * inventory and location, the itson, start and spawn flags, and the loser name. clear() returns
 * all of that to idle. onDisable does much the same but also empties challenger, while leaving
 * initial and loser as they were.
 */
package com.dradetor.joust;

import com.dradetor.joust.counters.Countdown;
import com.dradetor.joust.counters.Respawn;
import com.dradetor.joust.counters.RespawnCounter;
import com.dradetor.joust.counters.Timeout;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.util.HashMap;
import java.util.HashSet;
import java.util.Map;
import java.util.logging.Logger;

import net.milkbowl.vault.economy.Economy;
import net.milkbowl.vault.permission.Permission;

import org.bukkit.Location;
import org.bukkit.entity.Item;
import org.bukkit.inventory.ItemStack;
import org.bukkit.plugin.PluginManager;
import org.bukkit.plugin.RegisteredServiceProvider;
import org.bukkit.plugin.java.JavaPlugin;

public class Joust extends JavaPlugin{

	public static final Logger log=Logger.getLogger("Minecraft");
	
    public String maindir="plugins/Joust/";

    public HashSet<String> initial = new HashSet<String>();
    /**
     * Maps role names to player names; the counters look up the keys "challenger" (blue side) and
     * "victim" (red side).
     */
    public Map<String, String> players = new HashMap<String, String>();
    /**
     * Keyed by Item entities; only onDisable empties it, and clear() leaves it as is.
     */
    public Map<Item, String> challenger = new HashMap<Item, String>();

    /**
     * Inventory contents for each side, which Respawn hands back to the loser with setContents.
     */
    public ItemStack[] red;
    public ItemStack[] blue;

    /**
     * Teleport targets for each side, used by Respawn; both are null after clear().
     */
    public Location locred;
    public Location locblue;

    /**
     * When itson turns true, Timeout stops waiting, and Respawn sets it false after restoring the
     * loser. Only Countdown sets start true, when it reaches zero. While spawn is false,
     * RespawnCounter keeps running until it calls clear().
     */
    public  boolean itson;
    public  boolean start;
    public  boolean spawn;

    /**
     * Name of the losing player; while it is non-null, Countdown stops counting and Respawn
     * restores this player.
     */
    public  String loser;

    /**
     * The Vault providers stay null until setupPermissions or setupEconomy finds a registration.
     */
    public Permission permission = null;
    public  Economy economy = null;
    
    /**
     * One instance of each Runnable exists per plugin, all bound to this object, so the same
     * objects serve every match.
     */
    public Countdown counter = new Countdown(this);
    public Timeout timer = new Timeout(this);
    public JListener listener = new JListener(this);
    public Respawn respawn = new Respawn(this);
    public RespawnCounter recount = new RespawnCounter(this);
	/**
	 * Copies the resource "/name" from the plugin jar into the data folder, but only when no file
	 * of that name exists yet. A missing resource does nothing. An IOException is printed, and
	 * both streams are still closed in separate try blocks so a failing close on one cannot skip
	 * the other.
	 */
	protected void createDefaultConfiguration(String name) {
		File actual = new File(getDataFolder(), name);
		if (!actual.exists()) {

			InputStream input = this.getClass().getResourceAsStream("/" + name);
			if (input != null) {
				FileOutputStream output = null;

				try {
					// The server does not create the data folder, so it is made here first.
					getDataFolder().mkdirs();
					output = new FileOutputStream(actual);
					byte[] buf = new byte[8192];
					int length = 0;
					// Copies in 8192-byte chunks until read returns -1 at the end of the stream.
					while ((length = input.read(buf)) > 0) {
						output.write(buf, 0, length);
					}

					System.out.println(getDescription().getName()
							+ ": Default configuration file written: " + name);
				} catch (IOException e) {
					e.printStackTrace();
				} finally {
					try {
						if (input != null)
							input.close();
					} catch (IOException e) {
					}

					try {
						if (output != null)
							output.close();
					} catch (IOException e) {
					}
				}
			}
		}
	}
    public void onDisable(){
            players.clear();
            challenger.clear();
            red = null;
            blue = null;
            locred = null;
            locblue = null;
            this.setOn(false);
            this.start(false);
            this.spawn(true);

  }
    /**
     * config.yml is written out here; Countdown and Timeout later read countdownTime,
     * BroadcastCountDown and Timeout through getConfig.
     */
    public void onEnable(){
            this.setOn(false);
            this.start(false); 
            createDefaultConfiguration("config.yml");
            getCommand("joust").setExecutor(new Commands(this));
            PluginManager pm = getServer().getPluginManager();
            pm.registerEvents(listener, this);
    }

 
    /**
     * Stores the registered Vault Permission provider and returns true when permission is
     * non-null, which includes a value kept from an earlier successful call.
     */
    public Boolean setupPermissions()
    {
        RegisteredServiceProvider<Permission> permissionProvider = getServer().getServicesManager().getRegistration(net.milkbowl.vault.permission.Permission.class);
        if (permissionProvider != null) {
            permission = permissionProvider.getProvider();
        }
        return (permission != null);
    }

    public boolean setupEconomy()
    {
        RegisteredServiceProvider<Economy> economyProvider = getServer().getServicesManager().getRegistration(net.milkbowl.vault.economy.Economy.class);
        if (economyProvider != null) {
            economy = economyProvider.getProvider();
        }
        return (economy != null);
    }

            /*
                 *Setters for the boolean values
                 */

    public void setOn(boolean b){
            this.itson = b;
    }
    public void start(boolean b){
            this.start = b;
    }
    /*
                 *Now for the Itemstacks
                 */
    public void red(ItemStack[] inv) {
            this.red = inv;
    }
    public void blue(ItemStack[] inv) {
            this.blue = inv;
    }
    /*
                 *Locations to teleport them 
                 */ 
    public void localred(Location loc ) {
            this.locred = loc;
    }
    public void localblue(Location loc ) {
            this.locblue = loc;
    }
    /*
                 * Spawning value when player respawn or leaves
                 */
    public void spawn(boolean b){
            this.spawn = b;
    }
    /*
                 * Loser name to be tracked for location and  spawns
                 */

    public void loser(String p){
            this.loser = p;
    }

    /**
     * Resets the match to idle; setting spawn true makes a running RespawnCounter return on its
     * next check. The challenger map is not emptied here.
     */
    public void clear(){
        loser(null) ;
        localred(null);
        red(null) ;
        localblue(null) ;
        blue(null) ;
        start(false);
        setOn(false); 
        spawn(true);
        players.clear();
        initial.clear();
    }

}
