package de.cyvelix.util.system.platform;

public class NativeUserInfo {
}
