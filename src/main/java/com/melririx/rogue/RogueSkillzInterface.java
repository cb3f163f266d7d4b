/*
 * Declares the game start, pause, resume and intent callbacks, held and reached through
 * RogueActivity.s_pSkillz.
 */
package com.melririx.rogue;

import android.content.Intent;

public interface RogueSkillzInterface
{
    public void OnStartGame();
    public void onPause();
    public void onResume();
    public boolean HandleIntent(Intent intent);
}
