package com.facebook.login;

/**
 * Stand-in for the Facebook SDK's DeviceLoginManager: the LoginManager of a TV's device-code
 * login. Its login comes back under the same request code as LoginManager's.
 */
public class DeviceLoginManager extends LoginManager
{
    private static DeviceLoginManager s_Instance;

    DeviceLoginManager()
    {
    }

    public static synchronized DeviceLoginManager getInstance()
    {
        if (s_Instance == null)
        {
            s_Instance = new DeviceLoginManager();
        }
        return s_Instance;
    }
}
