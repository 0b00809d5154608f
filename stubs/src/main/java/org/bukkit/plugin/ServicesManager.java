package org.bukkit.plugin;

/** Stand-in for Bukkit's ServicesManager: hands out the provider registered for a service. */
public interface ServicesManager {
    /** The registration, or null when no provider is registered. */
    <T> RegisteredServiceProvider<T> getRegistration(Class<T> service);
}
