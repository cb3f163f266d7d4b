package com.facebook.login;

/**
 * Stand-in for the Facebook SDK's LoginBehavior: how a login is done. NATIVE_WITH_FALLBACK is the
 * default; DEVICE_AUTH is the device-code login of a TV.
 */
public enum LoginBehavior
{
    NATIVE_WITH_FALLBACK,
    DEVICE_AUTH
}
