/*
 * Robolectric tests of the edit-box bridge: the engine's ShowSoftKeyboard puts text on screen, and
 * key events typed into the box come back as OtherEvent calls. Each test reads the events and
 * clears the log in one step, so every check sees only what the steps just before it caused.
 */
package com.melririx.rogue;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.view.KeyEvent;
import android.view.inputmethod.InputMethodManager;
import android.widget.AbsoluteLayout;


import java.util.List;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowLog;

@RunWith(RobolectricTestRunner.class)
public class KeyboardTest
{
    /** The OtherEvent calls the engine got since the last call, which forgets them. */
    static List<String> events()
    {
        List<String> events = Game.engine().stream().filter(msg -> msg.startsWith("OtherEvent(")).toList();
        // Clears every log, so the next call sees only new lines.
        ShadowLog.clear();
        return events;
    }

    static void keys(Activity activity, int... codes)
    {
        for (int code : codes)
        {
            // Each code is sent as a down then an up, through the activity to the focused box.
            activity.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, code));
            activity.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_UP, code));
        }
    }

    static boolean keyboardShown(Activity activity)
    {
        return shadowOf(activity.getSystemService(InputMethodManager.class)).isSoftInputVisible();
    }

    @Test
    public void engineShowsTheKeyboardAndGetsWhatIsTyped()
    {
        var game = Game.launch();
        RogueActivity activity = game.get();
        OurEditTextBox box = activity.m_EditTextBox;
        // Discards events from startup.
        events();
        activity.ShowSoftKeyboard("hi", false);
        assertEquals("hi", box.getText().toString());
        assertTrue(box.isFocused());
        assertEquals(0, ((AbsoluteLayout.LayoutParams) box.getLayoutParams()).y);
        assertTrue(keyboardShown(activity));
        // Putting the engine's own text in sends nothing.
        assertEquals(List.of(), events());

        box.setText("");
        assertTrue(events().contains("OtherEvent(OnSofttextUpdate:)"));
        keys(activity, KeyEvent.KEYCODE_A, KeyEvent.KEYCODE_B);
        List<String> typed = events();
        // Typing a and b sends the text "ab" and a selection of 2,2.
        assertTrue(typed.toString(), typed.containsAll(List.of("OtherEvent(OnSofttextUpdate:ab)", "OtherEvent(onSelectionChanged:2,2)")));
        keys(activity, KeyEvent.KEYCODE_ENTER);
        // Single-line Enter submits "ab" and hides the keyboard.
        assertEquals("OtherEvent(OnSofttext:ab)", events().get(0));
        assertFalse(keyboardShown(activity));
        Game.close(game);
    }

    @Test
    public void multiLineKeepsEnterBHidesAndIgnoredChangesSendNothing()
    {
        var game = Game.launch();
        RogueActivity activity = game.get();
        activity.ShowSoftKeyboard("ab", true);
        events();
        keys(activity, KeyEvent.KEYCODE_ENTER);
        // Multi-line Enter adds a newline and keeps the keyboard up.
        assertEquals("OtherEvent(OnSofttextUpdate:ab\n)", events().get(0));
        assertTrue(keyboardShown(activity));

        // BUTTON_B hides the keyboard.
        keys(activity, KeyEvent.KEYCODE_BUTTON_B);
        assertFalse(keyboardShown(activity));

        // With the flag raised, the append sends no Softtext event.
        activity.m_bIgnoreEditTextChanges = true;
        activity.m_EditTextBox.append("c");
        assertFalse(events().stream().anyMatch(e -> e.contains("Softtext")));
        Game.close(game);
    }
}
