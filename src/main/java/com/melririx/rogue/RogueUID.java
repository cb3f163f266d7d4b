/*
 * Makes a random 128-bit id as a 32-digit zero-padded uppercase hex string from SecureRandom and
 * logs it with the caller's class name.
 */
package com.melririx.rogue;

import java.math.BigInteger;
import java.security.SecureRandom;

public class RogueUID
{
    public static String GenUID(Object requestor)
    {
        SecureRandom secureRandom = new SecureRandom();
        final byte[] number = new byte[16];
        secureRandom.nextBytes(number);
        // Signum 1 keeps the value non-negative whatever the top bit.
        final BigInteger bi = new BigInteger(1, number);
        // two hex digits per byte
        String result = String.format("%0" + (number.length << 1) + "X", bi);

        RogueActivity.Log_d("[RogueUID.GenUID] %s New UID: %s", requestor.getClass().getName(), result);
        return result;
    }
}
