/*
 * Runs and ends a joust through Bukkit events, using state kept on the plugin: the players map
 * ("challenger" = blue, "victim" = red), the saved inventories blue and red, the return locations
 * locblue and locred, and the itson, start, spawn and loser fields. While itson is true, the two
 * players can only run /forfeit and cannot move until start is true. A death, quit or kick of
 * either player gives the other player their saved inventory and location back, and a death also
 * pays the survivor through reward. Respawn and join then handle the losing player.
 */
package com.dradetor.joust;

import org.bukkit.ChatColor;
import org.bukkit.Material;
import org.bukkit.configuration.file.YamlConfiguration;
import org.bukkit.entity.Player;
import org.bukkit.event.EventHandler;
import org.bukkit.event.EventPriority;
import org.bukkit.event.Listener;
import org.bukkit.event.entity.PlayerDeathEvent;
import org.bukkit.event.player.PlayerCommandPreprocessEvent;
import org.bukkit.event.player.PlayerJoinEvent;
import org.bukkit.event.player.PlayerKickEvent;
import org.bukkit.event.player.PlayerMoveEvent;
import org.bukkit.event.player.PlayerQuitEvent;
import org.bukkit.event.player.PlayerRespawnEvent;
import org.bukkit.inventory.ItemStack;

public class JListener implements Listener{
	/* 
	 * fields
	 */
    Joust plugin;
    /* 
     * constructor for the listener class
     * @param instance
     */
    public JListener(Joust instance) {
        this.plugin = instance;
    }
    /*
     * prevents joust players from running commands
     * during joust, handles /forfeit
     */
    @EventHandler(priority = EventPriority.LOW)
	public void onPlayerCommandPreprocess(PlayerCommandPreprocessEvent event){
		if(plugin.itson==true){
			Player victim = event.getPlayer();
			// The message must be exactly "/forfeit", ignoring case. Anything else from either
			// player, including "/forfeit now", is cancelled.
			if(plugin.players.containsValue(victim.getName()) && !event.getMessage().equalsIgnoreCase("/forfeit")){
				event.setCancelled(true);
				return;
			}
			if(event.getMessage().equalsIgnoreCase("/forfeit")){
				String blue = plugin.players.get("challenger");
				String red = plugin.players.get("victim");
				// A forfeit by someone outside the match falls through without cancelling the
				// event. For either player, both inventories and locations are restored, and no
				// reward or loser is recorded.
				if(victim.getName().equalsIgnoreCase(red)||victim.getName().equalsIgnoreCase(blue)){
					plugin.setOn(false);
					Player wblue = plugin.getServer().getPlayer(blue);
					Player wred = plugin.getServer().getPlayer(red);
					wblue.getInventory().clear();
					wblue.getInventory().setContents(plugin.blue);
					wblue.teleport(plugin.locblue);
					wred.getInventory().clear();
					wred.getInventory().setContents(plugin.red);
					wred.teleport(plugin.locred);
					plugin.getServer().broadcastMessage(ChatColor.AQUA+victim.getName()+ChatColor.DARK_AQUA+" Forfeit the Match "+ChatColor.DARK_AQUA+"!");
					// Clearing the saved values and players ends the match, so the size check in
					// Commands allows a new challenge.
					plugin.localblue(null);
					plugin.blue(null);
					plugin.localred(null);
					plugin.red(null);
					plugin.players.clear();
					return;
				}
			}
		}
	}
    /*
     * freezes joust challengers on ready 
     * state
     */
	@EventHandler(priority=EventPriority.LOW)
	public void onPlayerMove(PlayerMoveEvent event){
		if(plugin.itson==true){
			Player victim = event.getPlayer();
			if(plugin.players.containsValue(victim.getName())){
				// Moves are cancelled only while start is false, which setupJoust sets before the
				// countdown thread starts.
				if(plugin.start==false){
					event.setCancelled(true); //Prevents moving.
				}
			}
		}
	}
	/*
	 * Handles Death event and Rewards winning player
	 */
	@EventHandler(priority=EventPriority.HIGHEST)
	public void onPlayerDeath(PlayerDeathEvent event){ 
		if(plugin.itson==true){
			Player victim = event.getEntity();
			String blue = plugin.players.get("challenger");
			String red = plugin.players.get("victim");
			// HIGHEST priority runs after lower-priority handlers, so clearing the drops here
			// keeps the joust items off the ground. spawn stays false until respawn or a join sets
			// it back to true.
			if(victim.getName().equalsIgnoreCase(red)||victim.getName().equalsIgnoreCase(blue)){
				plugin.spawn(false);
				new Thread(plugin.recount).start();
				event.getDrops().clear();
				Player wblue = plugin.getServer().getPlayer(blue);
				Player wred = plugin.getServer().getPlayer(red);
				// The winner is the other slot. If red died, blue gets their saved inventory and
				// location back and is rewarded, and the reverse if blue died.
				if(red.equalsIgnoreCase(victim.getName())){
					wblue.getInventory().clear();
					wblue.getInventory().setContents(plugin.blue);
					wblue.teleport(plugin.locblue); 
					plugin.getServer().broadcastMessage(ChatColor.DARK_AQUA+"Joust Winner is "+ChatColor.AQUA+wblue.getName()+ChatColor.DARK_AQUA+"!");
					reward(wblue);
				}
				else if(blue.equalsIgnoreCase(victim.getName())){
					wred.getInventory().clear();
					wred.getInventory().setContents(plugin.red);
					wred.teleport(plugin.locred);
					plugin.getServer().broadcastMessage(ChatColor.DARK_AQUA+"Joust Winner is "+ChatColor.AQUA+wred.getName()+ChatColor.DARK_AQUA+"!");
					reward(wred);
				}
			}
		}
	}
	/*
	 * Respawn Event
	 */
	@EventHandler(priority=EventPriority.HIGHEST)
	public void onPlayerRespawn(PlayerRespawnEvent event){ 
			Player victim = event.getPlayer();
			String blue = plugin.players.get("challenger");
			String red = plugin.players.get("victim");
			// onPlayerDeath does not change itson, so this check still passes for the player who
			// just died. That player is then recorded as loser.
			if(plugin.itson==true && (victim.getName().equalsIgnoreCase(red)||victim.getName().equalsIgnoreCase(blue))){
				plugin.loser(victim.getName());
				plugin.spawn(true);
				new Thread(plugin.respawn).start();
			}
	}
	/*
	 * On player join, gives back inventory if not done already 
	 */
	@EventHandler
	public void onPlayerJoin(PlayerJoinEvent event){ 
		// equalsIgnoreCase returns false for a null loser, so joins do nothing until a loser is
		// recorded. When the challenger left, locred was cleared, so each returning player gets
		// their own slot's inventory and position.
		if(event.getPlayer().getName().equalsIgnoreCase(plugin.loser)){
			Player player = event.getPlayer(); 
			// spawn was set false by a death, quit or kick, and it is restored here when the loser
			// returns.
			if(plugin.spawn==false){
				plugin.spawn(true);
			}
			if(plugin.locred!=null){
				player.teleport(plugin.locred);
				player.getInventory().setContents(plugin.red);
				player.sendMessage(ChatColor.RED+"Penalty Forfeit: Your Inventory Has Been Cleared");
				plugin.clear();
				return;
			}
			else if(plugin.locblue!=null){
				player.teleport(plugin.locblue);
				player.getInventory().setContents(plugin.blue);
				player.sendMessage(ChatColor.RED+"Penalty Forfeit: Your Inventory Has Been Cleared");
				plugin.clear();
				return;
			}
		}
	}
	/*
	 * penalty for challengers disconnecting
	 */
	@EventHandler(priority=EventPriority.LOW)
	public void onPlayerQuit(PlayerQuitEvent event){ 
		if(plugin.itson==true){
			Player victim = event.getPlayer();
			String blue = plugin.players.get("challenger");
			String red = plugin.players.get("victim");
			// The quitting player loses: the player who stays gets their saved inventory and
			// location back, and the quitter's name goes into loser for onPlayerJoin.
			if(victim.getName().equalsIgnoreCase(red)||victim.getName().equalsIgnoreCase(blue)){
				plugin.spawn(false);
				new Thread(plugin.recount).start();
				if(blue.equalsIgnoreCase(victim.getName())){
					Player wred = plugin.getServer().getPlayer(red);
					wred.getInventory().setContents(plugin.red);
					wred.teleport(plugin.locred);
					plugin.localred(null);
					plugin.loser(plugin.getServer().getPlayer(blue).getName());
				}
				if(red.equalsIgnoreCase(victim.getName())){
					Player wblue = plugin.getServer().getPlayer(blue);
					wblue.getInventory().setContents(plugin.blue);
					wblue.teleport(plugin.locblue);
					plugin.loser(plugin.getServer().getPlayer(red).getName());
				}
				plugin.getServer().broadcastMessage(ChatColor.AQUA+victim.getName()+ChatColor.DARK_AQUA+" Forfeit the Match!");
				// Switching itson off and emptying players and initial lets a new challenge start.
				// The saved inventories and locations stay for the loser's next join.
				plugin.setOn(false);
				plugin.players.clear();
				plugin.initial.clear();
			}
		}
	}
	/*
	 * penalty for kicked players
	 */
	@EventHandler(priority=EventPriority.LOW)
	public void onPlayerKicked(PlayerKickEvent event){
		if(plugin.itson==true){
			Player victim = event.getPlayer();
			String blue = plugin.players.get("challenger");
			String red = plugin.players.get("victim");
			// The same steps as onPlayerQuit; only the broadcast text differs.
			if(victim.getName().equalsIgnoreCase(red)||victim.getName().equalsIgnoreCase(blue)){
				plugin.spawn(false);
				new Thread(plugin.recount).start();
				if(blue.equalsIgnoreCase(victim.getName())){
					Player wred = plugin.getServer().getPlayer(red);
					wred.getInventory().setContents(plugin.red);
					wred.teleport(plugin.locred);
					plugin.localred(null);
					plugin.loser(plugin.getServer().getPlayer(blue).getName());
				}
				if(red.equalsIgnoreCase(victim.getName())){
					Player wblue = plugin.getServer().getPlayer(blue);
					wblue.getInventory().setContents(plugin.blue);
					wblue.teleport(plugin.locblue);
					plugin.loser(plugin.getServer().getPlayer(red).getName());
				}
				plugin.getServer().broadcastMessage(ChatColor.AQUA+victim.getName()+ChatColor.DARK_AQUA+"Match Ended!");
				plugin.setOn(false);
				plugin.players.clear();
				plugin.initial.clear();
			}
		}
	}
	/*
	 * handles rewards 
	 */
	public void reward(Player player){
		YamlConfiguration config = (YamlConfiguration) plugin.getConfig();
    	// rewardType takes "none", "item", "money" or "both" (the default). "item" pays only the
    	// item, and any other value pays nothing.
    	String check = config.getString("rewardType", "both");
    	if(check.equalsIgnoreCase("none")){
    		return;
    	}
		if(check.equalsIgnoreCase("item")||check.equalsIgnoreCase("both")){
			// The stack's amount and type come from config: ItemQty defaults to 1 and ItemName to
			// "Diamond". The name is upper-cased before the Material lookup, so the enum name
			// saved by the set reward command reads back directly.
			ItemStack item = new ItemStack(0, 0);
			int amount = config.getInt("Item.ItemQty", 1);
			item.setAmount(amount);
			String name = config.getString("Item.ItemName","Diamond");
			item.setType(Material.getMaterial(name.toUpperCase()));
			player.getInventory().addItem(item);
			player.sendMessage(ChatColor.GREEN+"["+ChatColor.GOLD + "Reward" + ChatColor.GREEN + "] "+ ChatColor.YELLOW + "You have been awarded: "+ ChatColor.GOLD + String.valueOf(amount) + "x " + name + ChatColor.YELLOW + "!");
		} 
		if(check.equalsIgnoreCase("money")||check.equalsIgnoreCase("both")){
    	// Money.Amt defaults to 1000 and is passed unchanged to depositPlayer.
    	int amt = config.getInt("Money.Amt", 1000);
			// Money is paid only when an economy is hooked and the player has an account.
			// Otherwise nothing is paid and no message is sent.
			if (plugin.setupEconomy()) {
				if (plugin.economy.hasAccount(player.getName()) == true) {
					plugin.economy.depositPlayer(player.getName(), amt);
					player.sendMessage(ChatColor.GREEN + "["+ChatColor.GOLD + "Reward" + ChatColor.GREEN + "] "+ ChatColor.YELLOW + "You have been awarded: "+ ChatColor.GOLD + String.valueOf(amt) + ChatColor.YELLOW + " Credits!");
				}
			}
		}
	}

}
