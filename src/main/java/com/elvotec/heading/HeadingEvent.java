/*
 * Carries a single heading value as a plain public float field.
 */
package com.elvotec.heading;

public class HeadingEvent {
	public float heading;
}
