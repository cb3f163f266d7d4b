package com.google.android.gms.games;

import com.google.android.gms.auth.api.signin.GoogleSignInAccount;

import java.nio.charset.StandardCharsets;
import java.util.UUID;

/**
 * Stand-in for Play Games' Player: the account's player, with an id made on the device from the
 * account and the account's display name.
 */
public class Player
{
    private final String m_sPlayerId;
    private final String m_sDisplayName;

    Player(GoogleSignInAccount account)
    {
        UUID uuid = UUID.nameUUIDFromBytes(("player:" + account.getEmail()).getBytes(StandardCharsets.UTF_8));
        m_sPlayerId = "g" + Long.toUnsignedString(uuid.getMostSignificantBits());
        m_sDisplayName = account.getDisplayName();
    }

    public String getPlayerId()
    {
        return m_sPlayerId;
    }

    public String getDisplayName()
    {
        return m_sDisplayName;
    }
}
