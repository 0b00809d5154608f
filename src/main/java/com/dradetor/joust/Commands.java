/*
 * Handles the /joust subcommands for in-game players: challenge, accept, deny, set (spawn or
 * reward), reload and debug. A challenge puts the invited player's name in the plugin's initial
 * collection, stores the challenger under the "challenger" key of the plugin's players map, and
 * starts the plugin's timer on a new thread. Accept and deny only work for the name held in
 * initial. Accepting records the accepter as "victim" and calls setupJoust, which saves both
 * inventories and locations on the plugin, teleports the pair to spawns read by getSpawn, and
 * starts the counter thread. setSpawn and the reward subcommand write keys into the plugin config
 * and save it.
 */
package com.dradetor.joust;

import org.bukkit.ChatColor;
import org.bukkit.GameMode;
import org.bukkit.Location;
import org.bukkit.Material;
import org.bukkit.command.Command;
import org.bukkit.command.CommandExecutor;
import org.bukkit.command.CommandSender;
import org.bukkit.configuration.file.YamlConfiguration;
import org.bukkit.enchantments.Enchantment;
import org.bukkit.entity.Player;
import org.bukkit.inventory.ItemStack;

public class Commands implements CommandExecutor {
    /*
     * fields
     */
    Joust plugin;
    /* 
     * constructor for the command class
     * @param instance
     */
    public Commands(Joust instance){
        this.plugin = instance;
    }
    /*
     * handles commands 
     * @param sender 
     * @param command 
     * @param commandLabel
     * @param args
     */
    public boolean onCommand(CommandSender sender, Command command, String commandLabel, String[] args) {
         // Non-player senders get a message and true, so no usage text is printed for them.
         if (sender instanceof Player){
            //gets our player who is sending commands if in game
             boolean auth = false;
             boolean admin = false;
             Player player = (Player) sender;
             // With a permissions hook, the Joust.use and Joust.admin nodes decide the two flags
             // separately. Without one, only operators get both flags, so a non-op is refused
             // every subcommand.
             if (plugin.setupPermissions()==true){
                 if (plugin.permission.has(player, "Joust.use")){
                     auth=true;
                 }
                 if (plugin.permission.has(player, "Joust.admin")){
                     admin=true;
                 }
             } else if (player.isOp()){ // no permissions plugin, ops get full access
                 auth=true;
                 admin=true;
             }
             // Every subcommand, including set, reload and debug, needs auth first. A player with
             // Joust.admin but not Joust.use is therefore turned away here.
             if (auth==false){
                 sender.sendMessage(ChatColor.RED + "You do not have the required permissions.");
                 return true;
             }
             // Returning false makes Bukkit print the command's usage text.
             if (args.length < 1){
                 return false;
             }
             if (args[0].equalsIgnoreCase("challenge")){
                 if(args.length<2){
                     return false;
                 }
                 String victim = args[1];
                 // A null result means no online player matched the typed name.
                 Player vic = plugin.getServer().getPlayer(victim);
                 if(vic==null){
                     sender.sendMessage(ChatColor.RED + "Player Must Be Online!");
                     return true;
                 }
                 // Compares the resolved player's name rather than the typed argument, so
                 // differences in letter case don't let a player challenge themselves.
                 if (vic.getName().equalsIgnoreCase(player.getName())){
                     sender.sendMessage(ChatColor.RED + "You Can Not Challenge Yourself!");
                     return true;
                 }
                 // Only one challenge or match can exist at a time. A pending invite in initial,
                 // or any entry in players, blocks a new one until clear() or a match end empties
                 // them.
                 if (plugin.players.size() > 0 || plugin.initial.size() > 0) {
                	sender.sendMessage(ChatColor.RED + "Challenge in progress!");
                	sender.sendMessage(ChatColor.YELLOW + "Try Again or wait till after Match!");
                	return true;
                 }
                 // The invite is keyed by the invited player's name, and the challenger goes under
                 // the fixed key "challenger", so only one pair can be stored.
                 plugin.initial.add(vic.getName());
                 plugin.players.put("challenger", player.getName());
                 sender.sendMessage(ChatColor.YELLOW + "You Challenged " + ChatColor.GOLD + vic.getName() + ChatColor.YELLOW + "!");
                 vic.sendMessage(ChatColor.YELLOW + "You have been Challenged to Joust by " + ChatColor.GOLD + player.getName() + ChatColor.YELLOW + "!");
                 vic.sendMessage(ChatColor.LIGHT_PURPLE + "Type " + ChatColor.GOLD + "/Joust Accept" + ChatColor.LIGHT_PURPLE + " to Accept!");
                 vic.sendMessage(ChatColor.LIGHT_PURPLE + "Type " + ChatColor.RED + "/Joust Deny" + ChatColor.LIGHT_PURPLE + " to Deny!");
                 // plugin.timer runs on its own thread, so this command returns straight away.
                 new Thread(plugin.timer).start();
                 return true;
             }
             if (args[0].equalsIgnoreCase("accept")){
            	 // Only the invited player can accept. Clearing initial first ends the invite, so
            	 // a second accept answers "Nothing to Accept!".
            	 if (plugin.initial.contains(player.getName())){
            		 plugin.initial.clear();
            		 String challengerName = plugin.players.get("challenger");
                     Player challenger = plugin.getServer().getPlayer(challengerName);
                     // If the challenger has gone offline, clear() resets the state so a fresh
                     // challenge can be made.
                     if (challenger == null || challenger.isOnline()==false){
                    	 sender.sendMessage(ChatColor.RED + "Player Left!");
                    	 plugin.clear();
                    	 return true;
                     }
                     plugin.players.put("victim", player.getName());
                     sender.sendMessage(ChatColor.GREEN + "Challenge Accepted!");
                     challenger.sendMessage(ChatColor.GREEN + "Challenge Accepted!");
                     plugin.setOn(true);
                     // The challenger goes first and player is the one who accepted.
                     setupJoust(challenger, player);
                     return true;
            	}
            	else{
            		sender.sendMessage(ChatColor.RED + "Nothing to Accept!");
            		return true;
            	}
             }
             if (args[0].equalsIgnoreCase("deny")){
            	 // Only the invited player can deny. The challenger may already be offline, which
            	 // is why the message to them is guarded. clear() then frees the slot for a new
            	 // challenge.
            	 if (plugin.initial.contains(player.getName())){
            		 String challengerName = plugin.players.get("challenger");
                     Player challenger = plugin.getServer().getPlayer(challengerName);
                     sender.sendMessage(ChatColor.GREEN + "Challenge Denied!");
                     if (challenger != null){
                         challenger.sendMessage(ChatColor.GREEN + "Challenge Denied!");
                     }
                     plugin.clear();
                     return true;
            	}
            	else{
            		sender.sendMessage(ChatColor.RED + "Nothing to Deny!");
            		return true;
            	}
             }
             if (args[0].equalsIgnoreCase("set")){
            	
                 // set needs the admin flag on top of the auth check above.
                 if (admin==false){
                     sender.sendMessage(ChatColor.RED + "You do not have the required permissions.");
                     return true;
                 }
                 // "a" or "b" is passed to setSpawn exactly as typed; setSpawn upper-cases it, so
                 // both spellings map to the SpawnA or SpawnB keys.
                 if (args.length > 1 && args[1].equalsIgnoreCase("Spawn")){
                     if(args.length > 2 && args[2].equalsIgnoreCase("a")){
                         setSpawn(player.getLocation(),args[2]);
                         sender.sendMessage(ChatColor.GOLD+"Set Joust Spawn A");
                         return true;
                     }
                     else if(args.length > 2 && args[2].equalsIgnoreCase("b")){
                         setSpawn(player.getLocation(),args[2]);
                         sender.sendMessage(ChatColor.GOLD+"Set Joust Spawn B");
                         return true;
                     }
                     else{
                         // There is no return after this message. Control passes the reward,
                         // reload and debug checks and reaches return false, so the usage text is
                         // shown as well.
                         sender.sendMessage(ChatColor.RED+"Please Select A or B");
                     }
                 }
                 if(args.length > 1 && args[1].equalsIgnoreCase("reward")){
                     // Only the material name and the stack size are saved. Enchantments and other
                     // item data on the held stack are not kept in the reward.
                     ItemStack hand = player.getItemInHand();
                     if (hand == null || hand.getType() == Material.AIR){
                         sender.sendMessage(ChatColor.RED + "Hold the reward item in your hand!");
                         return true;
                     }
                     YamlConfiguration config = (YamlConfiguration) plugin.getConfig();
                     config.set("Item.ItemName", hand.getType().name());
                     config.set("Item.ItemQty", hand.getAmount());
                     plugin.saveConfig();
                     sender.sendMessage(ChatColor.GOLD + "Set Joust Reward " + hand.getAmount() + "x " + hand.getType().name());
                     return true;
                 }
             }
             if(args[0].equalsIgnoreCase("reload")){
            	 if(admin==true){
            		 // Disabling and re-enabling the plugin goes through its own disable and
            		 // enable logic. clear() then resets the match state.
            		 plugin.getServer().getPluginManager().disablePlugin(plugin);
                	 plugin.getServer().getPluginManager().enablePlugin(plugin);
                	 plugin.clear();
                	 sender.sendMessage(ChatColor.GREEN + "Joust Reloaded");
                	 return true;
            	}
            	else{
            		sender.sendMessage(ChatColor.RED + "You do not have the required permissions.");
            	 return true;
            	}
             }
             if(args[0].equalsIgnoreCase("debug")){
            	 if (admin==true){
            		 // Prints each reference field only when it is not null, and each of the two
            		 // flags only when it is true. A non-admin skips this block and reaches return
            		 // false, so they see the usage text.
            		 if (plugin.loser!=null){
            			 sender.sendMessage("plugin.loser " + plugin.loser.toString());
            		 }
            		 if (plugin.blue!=null){
            			 sender.sendMessage("plugin.blue = " + plugin.blue.toString());
            		 }
            		 if (plugin.red!=null){
            			 sender.sendMessage("plugin.red = " + plugin.red.toString());
            		 }
            		 if (plugin.initial!=null){
            			 sender.sendMessage("plugin.initial = " + plugin.initial.toString());
            		 }
            		 if (plugin.itson==true){
            			 sender.sendMessage("plugin.itson = true");
            		 }
            		 if (plugin.locblue!=null){
            			 sender.sendMessage("plugin.locblue = " + plugin.locblue.toString());
            		 }
            		 if (plugin.locred!=null){
            			 sender.sendMessage("plugin.locred = " + plugin.locred.toString());
            		 }
            		 if (plugin.players!=null){
            			 sender.sendMessage("plugin.players = " + plugin.players.toString());
            		 }
            		 if (plugin.start==true){
            			 sender.sendMessage("plugin.start = true");
            		}
            		return true;
            	}
             }
             return false; //defaults to false so the command usage gets shown
        }else{
            sender.sendMessage("[Joust] Must be in game to use commands!");
        }
        return true;
    }
    /*Gets Config, Stores Inventory, Clears inventories.
	* Teleports both to their spawns, gives knockback sticks
	* Announces the match and starts the countdown thread (x secs)
	*/
    public void setupJoust(Player challenger, Player victim){
        // Inventories and locations are saved before anything is cleared or teleported, so the
        // listeners can restore them later. The accepter (victim) is stored as red and sent to
        // spawn A; the challenger is stored as blue and sent to spawn B.
        YamlConfiguration config = (YamlConfiguration) plugin.getConfig();
        plugin.setOn(true);
        ItemStack[] red = victim.getInventory().getContents();
        plugin.red(red);
        ItemStack[] blue = challenger.getInventory().getContents();
        plugin.blue(blue);
        victim.getInventory().clear();
        challenger.getInventory().clear();
        plugin.localred(victim.getLocation());
        plugin.localblue(challenger.getLocation());
        victim.teleport(getSpawn("a"));
        challenger.teleport(getSpawn("b"));
        // The knockback level comes from ItemEnchantLevel, defaulting to 7. addUnsafeEnchantment
        // allows levels above the normal Knockback maximum of II.
        int cfglvl = config.getInt("ItemEnchantLevel", 7);
		// The inventory was just cleared, so the stick is the only item each player holds. It is
		// read back from the hand and enchanted there.
		victim.setItemInHand(new ItemStack(Material.STICK,1));
        ItemStack item = victim.getItemInHand();
        item.addUnsafeEnchantment(Enchantment.KNOCKBACK, cfglvl);
        victim.sendMessage(ChatColor.DARK_AQUA + "Enchanted Knockback Stick Level " + cfglvl + " Given!");
        challenger.setItemInHand(new ItemStack(Material.STICK,1));
        ItemStack aitem = challenger.getItemInHand();
        aitem.addUnsafeEnchantment(Enchantment.KNOCKBACK, cfglvl);
        challenger.sendMessage(ChatColor.DARK_AQUA + "Enchanted Knockback Stick Level " + cfglvl + " Given!");
        // Survival mode lets both players take damage and die, and a death is what ends the match
        // in JListener.
        victim.setGameMode(GameMode.SURVIVAL);
        challenger.setGameMode(GameMode.SURVIVAL);
        // countdownTime, defaulting to 10, is only used here for the announcement.
        int time = config.getInt("countdownTime", 10);
        plugin.getServer().broadcastMessage(ChatColor.DARK_AQUA+"Joust Match Between "+ChatColor.AQUA+victim.getName()+ChatColor.DARK_AQUA+" And "+ ChatColor.AQUA+challenger.getName()+ChatColor.DARK_AQUA+"!");
    	plugin.getServer().broadcastMessage(ChatColor.DARK_AQUA+"Joust will begin in: "+ChatColor.AQUA+String.valueOf(time)+" secs");
    	// While start is false, JListener cancels every move by the two players, which freezes
    	// them during the countdown.
    	plugin.start(false);
        new Thread(plugin.counter).start();
    }
    /*
     * set the joust spawn location
     * @param Location
     * @param ab 
     */
    public void setSpawn(Location location, String ab){
        // Coordinates are cast to int, which truncates toward zero, so x = 10.7 is stored as 10
        // and x = -3.5 as -3. Yaw and pitch are stored unrounded.
        YamlConfiguration config = (YamlConfiguration) plugin.getConfig();
        config.set("Spawn"+ab.toUpperCase()+".world", location.getWorld().getName());
        config.set("Spawn"+ab.toUpperCase()+".x", (int)location.getX());
        config.set("Spawn"+ab.toUpperCase()+".y", (int)location.getY());
        config.set("Spawn"+ab.toUpperCase()+".z", (int)location.getZ());
        config.set("Spawn"+ab.toUpperCase()+".yaw", location.getYaw());
        config.set("Spawn"+ab.toUpperCase()+".pitch", location.getPitch());
        plugin.saveConfig();
    }
    /*
     * gets joust spawns
     * @param ab
     */
    public Location getSpawn(String ab){
        // If a key is missing, the world falls back to the server's first world and each number
        // falls back to 0. Yaw and pitch are read back as whole numbers. Stored block coordinates
        // become a location at the block's corner, e.g. x 10 gives 10.0.
        YamlConfiguration config = (YamlConfiguration) plugin.getConfig();
        return new Location(
                    plugin.getServer().getWorld(config.getString("Spawn"+ab.toUpperCase()+".world", plugin.getServer().getWorlds().get(0).getName())),
                    config.getInt("Spawn"+ab.toUpperCase()+".x", 0),
                    config.getInt("Spawn"+ab.toUpperCase()+".y", 0),
                    config.getInt("Spawn"+ab.toUpperCase()+".z", 0),
                    config.getInt("Spawn"+ab.toUpperCase()+".yaw", 0),
                    config.getInt("Spawn"+ab.toUpperCase()+".pitch", 0)
                );
    }
}
