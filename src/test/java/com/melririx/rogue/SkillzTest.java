/*
 * Checks that RogueActivity and RogueSkillzStartGameActivity forward to the static weak reference
 * RogueActivity.s_pSkillz, and only while that reference is set. A test interface appends each
 * callback to calls, so a test can assert on the order. holdSkillz installs the interface before
 * each test and dropSkillz clears it afterwards.
 */
package com.melririx.rogue;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.content.Intent;


import java.lang.ref.WeakReference;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class SkillzTest
{
    final StringBuilder calls = new StringBuilder();
    /**
     * The test keeps this field as a strong reference, so the WeakReference installed before each
     * test stays reachable.
     */
    final RogueSkillzInterface skillz = new RogueSkillzInterface()
    {
        public void OnStartGame() { calls.append("start "); }
        public void onPause() { calls.append("pause "); }
        public void onResume() { calls.append("resume "); }
        public boolean HandleIntent(Intent intent) { calls.append(intent.getAction()).append(' '); return true; }
    };

    @Before
    public void holdSkillz()
    {
        RogueActivity.s_pSkillz = new WeakReference<>(skillz);
    }

    @After
    public void dropSkillz()
    {
        RogueActivity.s_pSkillz = null;
    }

    static boolean startGameFinishes()
    {
        // Builds and sets up the start-game activity, then reports whether it finished itself
        // during setup.
        return Robolectric.buildActivity(RogueSkillzStartGameActivity.class).setup().get().isFinishing();
    }

    @Test
    public void startGameActivityStartsTheGameAndFinishes()
    {
        var game = Game.launch();
        // Callbacks made during launch are cleared, so only the start activity's call is checked.
        calls.setLength(0);
        assertTrue(startGameFinishes());
        assertEquals("start ", calls.toString());
        Game.close(game);
    }

    @Test
    public void gameForwardsItsLifecycleAndIntentsOnlyToASetInterface()
    {
        var game = Game.launch();
        game.newIntent(new Intent("tournament"));
        Game.close(game);
        // The expected order is resume on launch, then the new intent's action, then pause on
        // close.
        assertEquals("resume tournament pause ", calls.toString());

        // With no interface set, the start activity still finishes and the game sends no
        // callbacks.
        RogueActivity.s_pSkillz = null;
        calls.setLength(0);
        assertTrue(startGameFinishes());
        Game.close(Game.launch());
        assertEquals("", calls.toString());
    }
}
