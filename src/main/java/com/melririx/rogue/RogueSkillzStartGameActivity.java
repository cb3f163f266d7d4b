/*
 * On creation calls OnStartGame when RogueActivity.s_pSkillz and the object it returns are both
 * non-null, then finishes at once without showing anything.
 */
package com.melririx.rogue;

import android.app.Activity;
import android.os.Bundle;

public class RogueSkillzStartGameActivity extends Activity
{
    @Override
    protected void onCreate(Bundle savedInstanceState)
    {
        super.onCreate(savedInstanceState);

        RogueActivity.Log_d("[RogueSkillzStartGameActivity]");
        if (RogueActivity.s_pSkillz != null)
        {
            RogueSkillzInterface skillz = RogueActivity.s_pSkillz.get();
            if (skillz != null) skillz.OnStartGame();
        }
        RogueActivity.Log_d("[RogueSkillzStartGameActivity] finish");
        this.finish();
    }
}
