/*
 * Reads the microphone as 8000 Hz mono 16-bit samples and reports how loud the last read was. The
 * recorder and its buffer are made on the first trigger call and kept for every later call.
 */
package com.ralvino.vCigar;

import android.media.AudioFormat;
import android.media.AudioRecord;
import android.media.MediaRecorder;

/**
 * Blow detection: how loud the microphone is now.
 */
public class blow {
	private static final int RATE = 8000;
	private AudioRecord recorder;
	private short[] buffer;

	/**
	 * Returns the peak absolute sample (0..32767) of one buffer of 16-bit samples. The first call
	 * starts recording; while the microphone can't be had, it returns 0.
	 */
	public double trigger(boolean on) {
		if (recorder == null) {
			int size = AudioRecord.getMinBufferSize(RATE, AudioFormat.CHANNEL_IN_MONO,
					AudioFormat.ENCODING_PCM_16BIT);
			recorder = new AudioRecord(MediaRecorder.AudioSource.MIC, RATE,
					AudioFormat.CHANNEL_IN_MONO, AudioFormat.ENCODING_PCM_16BIT, size);
			// The minimum size is in bytes and each sample takes two, so the buffer holds size / 2
			// shorts.
			buffer = new short[size / 2];
			if (recorder.getState() == AudioRecord.STATE_INITIALIZED) {
				recorder.startRecording();
			}
		}
		int peak = 0;
		// A recorder that never initialized returns a negative code here, so the loop is skipped
		// and the peak stays 0.
		int read = recorder.read(buffer, 0, buffer.length);
		for (int i = 0; i < read; i++) {
			peak = Math.max(peak, Math.abs(buffer[i]));
		}
		// Math.abs of -32768 is 32768, so this caps a full negative swing at 32767.
		return Math.min(peak, 32767);
	}
}
