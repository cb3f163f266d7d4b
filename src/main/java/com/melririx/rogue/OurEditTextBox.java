package com.melririx.rogue;

import android.content.Context;
import android.text.InputType;
import android.util.AttributeSet;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.widget.EditText;

/**
 * Edit box that passes touches through to the view below and forwards text and selection changes
 * to the activity as string events.
 */
public class OurEditTextBox extends EditText
{
	public OurEditTextBox(Context context)
	{
		super(context);
	}

	public OurEditTextBox(Context context, AttributeSet attrs)
	{
		super(context, attrs);
	}

	public OurEditTextBox(Context context, AttributeSet attrs, int defStyle)
	{
		super(context, attrs, defStyle);
	}
	
	public RogueActivity m_Activity = null;
	
	@Override
	public boolean onTouchEvent(final MotionEvent event)
	{
		// Do not consume the touch, so the event continues on to the screen normally;
		// this event is intended for the base view not for the edit text box
		// Do not show by default on touch
		return false;
	}
	

	@Override
	public boolean onKeyUp(int keyCode, KeyEvent event)
	{
		boolean bMultiLine = (this.getInputType() & InputType.TYPE_TEXT_FLAG_MULTI_LINE) == InputType.TYPE_TEXT_FLAG_MULTI_LINE;
		
		// Enter completes only single-line fields; multi-line input keeps Enter as a newline.
		if (keyCode == KeyEvent.KEYCODE_ENTER && !bMultiLine)
		{
			RogueActivity.Log_d("[OurEditTextBox.onKeyUp] KEYCODE_ENTER");
			
			// Enter on a single line field completes the text

			m_Activity.OtherEvent("OnSofttext:" + getText().toString());
			
			//rogue code supports onSelectionChanged as hook mechanism but rogue code does not support actual selection, so always equivalent to complete...
			m_Activity.OtherEvent("onSelectionChanged:" + m_Activity.m_EditTextBox.getSelectionStart() + "," + m_Activity.m_EditTextBox.getSelectionEnd());
				
			m_Activity.HideSoftKeyboard();
			
			// Returns false even though the key was handled.
			return false;
		}
		
		return super.onKeyUp(keyCode, event);
	}
	
	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event)
	{
		// Any key press first moves the edit box off screen, before the B button check.
		m_Activity.MoveEditTextObjectOffScreen();

		if (keyCode == KeyEvent.KEYCODE_BUTTON_B)
		{
			m_Activity.HideSoftKeyboard();
			return true;
		}
		
		return super.onKeyDown(keyCode, event);
	}
	
	@Override
	public void onSelectionChanged(int selStart, int selEnd)
	{
		// m_Activity may not be set yet, so make sure not null
		if (m_Activity != null && !m_Activity.m_bIgnoreSelectionChanges)
		{
			m_Activity.OtherEvent("onSelectionChanged:" + selStart + "," + selEnd);
		}
		
	}
}
