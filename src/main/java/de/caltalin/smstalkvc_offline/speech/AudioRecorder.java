/*
 * Records 8 kHz mono 16-bit PCM on its own thread and hands it to the recognizer through a shared
 * queue. The constructor opens an AudioRecord, and run() opens it again if it is uninitialized.
 * run() then reads chunks until requestStop() is called or a read returns no data, and releases
 * the recorder when it finishes.
 */
package de.caltalin.smstalkvc_offline.speech;

import android.media.AudioFormat;
import android.media.AudioRecord;
import android.media.MediaRecorder;

import java.util.concurrent.LinkedBlockingQueue;

class AudioRecorder implements Runnable {
    final SpeechRecognizer owner;
	boolean initialized;
    LinkedBlockingQueue<short[]> queue;
    int bufferSize;
    boolean stopRequested;
    AudioRecord recorder;

	AudioRecorder(SpeechRecognizer owner, LinkedBlockingQueue<short[]> queue, int bufferSize)
    {
        this.owner = owner;
		initialized = init(queue, bufferSize);
    }

	/**
	 * Tries the voice-recognition source first, then the default one, and returns false only if
	 * both stay uninitialized. The 8192 here is the recorder's internal buffer in bytes, separate
	 * from bufferSize, which is the number of samples per queued chunk.
	 */
	boolean init(LinkedBlockingQueue<short[]> _queue, int _bufferSize)
	{
		stopRequested = false;
		queue = _queue;
		bufferSize = _bufferSize;
		recorder = new AudioRecord(MediaRecorder.AudioSource.VOICE_RECOGNITION, 8000, AudioFormat.CHANNEL_IN_MONO, AudioFormat.ENCODING_PCM_16BIT, 8192);
		if (recorder.getState() == AudioRecord.STATE_UNINITIALIZED) {
			recorder.release();
			recorder = new AudioRecord(MediaRecorder.AudioSource.DEFAULT, 8000, AudioFormat.CHANNEL_IN_MONO, AudioFormat.ENCODING_PCM_16BIT, 8192);
			if (recorder.getState() == AudioRecord.STATE_UNINITIALIZED) {
				return false;
			}
		}
        return true;
	}
	
	/**
	 * The run loop checks this flag between reads, so a read already in progress finishes before
	 * the loop exits.
	 */
	public void requestStop() {
		stopRequested = true;
	}

	public void run(){
        boolean success = true;
        if (recorder.getState() == AudioRecord.STATE_UNINITIALIZED) {
            recorder.release();
            success = init(queue, bufferSize);
        }

        if (success)
        {
            recorder.startRecording();
            while (!stopRequested && readChunk()>0) {
                /*
                 * Keep reading until a stop is requested or no data arrives
                 */
            }
            recorder.stop();
        }
		recorder.release();
	}
	
	/**
	 * Allocates a new array on every call because the queued array now belongs to the consumer.
	 * For example, bufferSize 1024 gives 1024 samples, or 128 ms at 8000 Hz. Only positive counts
	 * are queued; zero or an error code ends the loop in run().
	 */
	int readChunk() {
		final short[] buffer = new short[bufferSize];
		int read = recorder.read(buffer, 0, buffer.length);
		if (read > 0) {
			queue.add(buffer);
		}
		return read;
	}
}
