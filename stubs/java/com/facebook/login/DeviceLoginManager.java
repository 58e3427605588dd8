package com.facebook.login;

/** Stand-in for the Facebook SDK's DeviceLoginManager: the same local login as LoginManager. */
public class DeviceLoginManager extends LoginManager {
}
