/*
 * Passes text changes in the activity's edit box on to the activity as events. Unless
 * m_bIgnoreEditTextChanges is set, each change moves the box off screen and then sends a text
 * event followed by a selection event taken from the box's current selection.
 */
package com.melririx.rogue;

import android.text.Editable;
import android.text.InputType;
import android.text.TextWatcher;

public class OurEditTextBoxListener implements TextWatcher
{
	/**
	 * Must be set before the first text change, because onTextChanged reads it without a null
	 * check.
	 */
	public RogueActivity m_Activity;

	@Override
	public void afterTextChanged(Editable s)
	{
	}

	@Override
	public void beforeTextChanged(CharSequence s, int start, int count, int after)
	{
	}

	@Override
	public void onTextChanged(CharSequence s, int start, int before, int count)
	{
		if (!m_Activity.m_bIgnoreEditTextChanges)
		{
			m_Activity.MoveEditTextObjectOffScreen();
			
			boolean bMultiLine = (m_Activity.m_EditTextBox.getInputType() & InputType.TYPE_TEXT_FLAG_MULTI_LINE) == InputType.TYPE_TEXT_FLAG_MULTI_LINE;
			
			String selectionEvent = "onSelectionChanged:" + m_Activity.m_EditTextBox.getSelectionStart() + "," + m_Activity.m_EditTextBox.getSelectionEnd();
			
			// Text that ends in a newline in a single-line box counts as completed, e.g. "abc\n"
			// sends "OnSofttext:abc\n"; any other text is sent as "OnSofttextUpdate:".
			String complete = (m_Activity.m_EditTextBox.getText().toString().endsWith("\n")) && !bMultiLine ? "OnSofttext:" : "OnSofttextUpdate:";
			final String completeEvent = complete + m_Activity.m_EditTextBox.getText().toString();
	
			if (m_Activity.m_bIgnoreSelectionChanges)
			{
				m_Activity.OtherEvent(completeEvent);
				m_Activity.OtherEvent(selectionEvent);
			}
			else
			{
				// The flag is held while sending, so any selection callbacks raised in the
				// meantime are suppressed by OurEditTextBox.onSelectionChanged; if it was already
				// set, it is left set.
				m_Activity.m_bIgnoreSelectionChanges = true;
				
				m_Activity.OtherEvent(completeEvent);
				m_Activity.OtherEvent(selectionEvent);
				
				m_Activity.m_bIgnoreSelectionChanges = false;
			}
		}
	}

}
