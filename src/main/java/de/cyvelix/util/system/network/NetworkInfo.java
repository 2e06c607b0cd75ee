package de.cyvelix.util.system.network;

public class NetworkInfo {
}
