/*
 * Plays 44100 Hz 16-bit stereo PCM on a max-priority thread that fills a buffer from
 * RogueActivity.RenderAudio and writes it to a streaming AudioTrack until asked to stop. Start and
 * Stop coordinate with the thread only through the two volatile flags, and Stop blocks until the
 * thread has released the track.
 */
package com.melririx.rogue;

import android.media.AudioFormat;
import android.media.AudioManager;
import android.media.AudioTrack;

public class RogueAudioTrack
{
	/**
	 * s_bRun asks the thread to keep playing. s_bRunning stays true until the thread has released
	 * the track. Both are volatile: the UI thread and the audio thread read what the other writes.
	 */
	static volatile boolean s_bRun = false;
	static volatile boolean s_bRunning = false;	

	static private class RogueAudioTrackTask extends Thread
    {
		public void run()
		{
			// getMinBufferSize is in bytes and one stereo 16-bit frame is 4 bytes, so 7104 bytes
			// gives 1776 frames and 3552 shorts; the track buffer, frames times 4, is the minimum
			// rounded down to whole frames.
			int nBufferFrames = AudioTrack.getMinBufferSize(44100, AudioFormat.CHANNEL_OUT_STEREO, AudioFormat.ENCODING_PCM_16BIT) / 4;
			int nSamples = nBufferFrames * 2;

	        RogueActivity.Log_d("[RogueAudioTrack] creating AudioTrack");

	        AudioTrack audioTrack;

	        try
	        {
				audioTrack = new AudioTrack(AudioManager.STREAM_MUSIC,
					44100, AudioFormat.CHANNEL_OUT_STEREO,
					AudioFormat.ENCODING_PCM_16BIT,
					nBufferFrames * 2 * 2,
					AudioTrack.MODE_STREAM);
	        }
	        catch (IllegalArgumentException exception)
			{
				RogueActivity.Log_e(exception, "[RogueAudioTrack] Exception creating AudioTrack");

				// Both flags are cleared on failure so a waiting Stop returns and a later Start
				// can retry.
				s_bRun = false;
				s_bRunning = false;

				RogueActivity.Log_d("[RogueAudioTrack] thread done!");

		        return;
			}

	        // Play the AudioTrack
			try
			{
				audioTrack.play();
				short pData[] = new short[nSamples];

				RogueActivity.Log_d("[RogueAudioTrack] running");

				while (s_bRun)
				{	
					// In stream mode write blocks until the data is queued, which paces the loop
					// to playback; s_bRun is checked once per buffer.
					RogueActivity.RenderAudio(pData);
					audioTrack.write(pData, 0, nSamples);	
				}
				
				audioTrack.stop();

			}
			catch (IllegalStateException exception)
			{
				RogueActivity.Log_e(exception, "[RogueAudioTrack] Exception playing AudioTrack");
			}
			
	        audioTrack.release();

			RogueActivity.Log_d("[RogueAudioTrack] thread done!");

			// Cleared last, after release, so Stop returns only once the track is freed.
			s_bRunning = false;
		}
    }

	@SuppressWarnings("deprecation")
	public static void Start()
    {
		RogueActivity.Log_d("[RogueAudioTrack] Start");

		if (s_bRunning)
		{
			RogueActivity.Log_d("[RogueAudioTrack] Start - Already running!");
			return;
		}
		
		s_bRun = true;
		// Set before the thread starts so a second Start made at once sees it and returns.
		s_bRunning = true;
		
		Thread t = new RogueAudioTrackTask();

		t.setPriority(Thread.MAX_PRIORITY);
		t.start();

    }
	
	public static void Stop()
    {
		RogueActivity.Log_d("[RogueAudioTrack] Stop");

		s_bRun = false;

		// Returns at once if no thread runs; an interrupt is ignored and the wait goes on.
		while (s_bRunning)
		{
			try
			{
				Thread.sleep(1);
			}
			catch (InterruptedException e)
			{
				
			}
		}

		RogueActivity.Log_d("[RogueAudioTrack] Stopped");
	}
}
