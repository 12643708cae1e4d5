/*
 * Runs offline PocketSphinx decoding as a Runnable. Each pass of run() handles at most one pending
 * command and, while listening, decodes one queued audio chunk. START creates an AudioRecorder
 * thread that fills the shared queue. STOP joins that thread, drains the queue, ends the
 * utterance, and reports the final hypothesis or error -1. SHUTDOWN stops any recorder, ends the
 * utterance, and leaves the loop. start(), stop() and shutdown() only post a command and wake the
 * loop, so nothing happens until a thread is running run().
 */
package de.caltalin.smstalkvc_offline.speech;

import android.media.AudioFormat;
import android.media.AudioRecord;
import android.media.MediaRecorder;
import android.os.Bundle;
import android.os.Environment;

import java.util.concurrent.LinkedBlockingQueue;

import edu.cmu.pocketsphinx.Config;
import edu.cmu.pocketsphinx.Decoder;
import edu.cmu.pocketsphinx.Hypothesis;

public class SpeechRecognizer implements Runnable {
	RecognizerListener listener = null;
    /**
     * If the listener is null, results are dropped. Callbacks run on the thread that runs run(),
     * not on the caller's thread.
     */
    public void setListener(RecognizerListener listener)
    {
        this.listener = listener;
    }

	Decoder recognizer;
	AudioRecorder recorder;
	Thread thread;
	LinkedBlockingQueue<short[]> audioQueue;
	boolean busy;
	/**
	 * Holds the most recently posted request; run() reads it and resets it to NONE. The public
	 * methods and run() synchronize, wait and notify on this field's current value.
	 */
	RecognizerCommand command;
	
    public SpeechRecognizer()
    {
    	// Init pocket sphinx recognizer
    	Config config = new Config();
        // The model directory holds the acoustic model plus the smstalk.dic dictionary and
        // smstalk.fsg grammar. The -samprate value of 8000 matches the rate AudioRecorder captures
        // at.
        String modelsDirectory = Environment.getExternalStorageDirectory() + "/Android/data/de.example.smstalkvc_offline/english";
        config.setString("-hmm", modelsDirectory);
        config.setString("-dict", modelsDirectory + "/smstalk.dic");
        config.setString("-fsg",  modelsDirectory + "/smstalk.fsg");
        config.setFloat("-samprate", 8000.0);

        // Pocket sphinx configuration
        config.setInt("-maxhmmpf", 2000);
        config.setInt("-maxwpf", 10);
        config.setInt("-pl_window", 2);
        config.setBoolean("-backtrace", true);
        config.setBoolean("-bestpath", false);

        recognizer = new Decoder(config);
		recorder = null;
        audioQueue = new LinkedBlockingQueue<>();
        busy = false;
        command = RecognizerCommand.NONE;
    }
	
	public void run()
	{
        // state and the last partial hypothesis live only on the loop thread.
        RecognizerState state = RecognizerState.IDLE;
		String hyp = null;

        boolean shutdown = false;
        while (!shutdown) {
			RecognizerCommand command = RecognizerCommand.NONE;
            synchronized(this.command)
			{
				command = this.command;
				// The loop blocks only when idle with nothing pending. While listening it skips
				// the wait so audio keeps being decoded.
				if (state == RecognizerState.IDLE && command == RecognizerCommand.NONE)
                {
                    try {
                        /*
                         * wait for NEW command
                         */
                        this.command.wait();
                        command = this.command;
                    }
                    catch (InterruptedException e)
                    {
                        // Treat interruption as shutdown
                        command = RecognizerCommand.SHUTDOWN;
                    }
                }
                // Clearing the field after reading it means each posted command is acted on once.
                // If two commands are posted before the loop picks them up, only the later one is
                // seen.
                this.command = RecognizerCommand.NONE;
			}
			
			switch (command)
			{
				case NONE:
					// Nothing to do
					break;
				case START:
					// START while already listening is ignored.
					if (state == RecognizerState.IDLE)
					{
						// start the recorder
						recorder = new AudioRecorder(this, audioQueue, 1024);
						thread = new Thread(recorder);
						// Opens a new decoder utterance before the recorder thread starts queuing
						// audio.
						recognizer.startUtt();
                        thread.start();
						state = RecognizerState.LISTENING;
					}
					break;
				case STOP:
					// STOP while idle does nothing, and no callback fires.
					if (state != RecognizerState.IDLE)
					{
						assert recorder != null;
						recorder.requestStop();
						try {
							// Joining waits for the recorder's current read to return and its loop
							// to exit, so no chunks are added after the drain below.
							thread.join();
						} catch (InterruptedException e) {
                            shutdown = true;
                        }
						short[] buffer;
						
						/*
						 * read audioQueue to process last speech parts
						 */
						while ((buffer = audioQueue.poll()) != null)
                        {
                            // Feed the remaining audio to the decoder
                            recognizer.processRaw(buffer, buffer.length, false, false);
                        }
                        // Ending the utterance finalizes the search, so the getHyp call below
                        // returns the final result instead of a partial one.
                        recognizer.endUtt();
						recorder = null;
						thread = null;
						Hypothesis hypothesis = recognizer.getHyp();
                        if (listener != null)
                        {
                            if (hypothesis == null)
                            {
                                // A null hypothesis, meaning nothing was recognized, is reported
                                // as error -1.
                                listener.onError(-1);
                            }
                            else
                            {
                                Bundle bundle = new Bundle();
                                bundle.putString("hyp", hypothesis.getHypstr());
                                listener.onResult(bundle);
                            }
                        }
                        state = RecognizerState.IDLE;
					}
					break;
                // SHUTDOWN stops and joins the recorder if one exists, ignoring interruption. It
                // calls endUtt even when idle and sends no listener callback.
                case SHUTDOWN:
                    if (recorder != null)
                    {
                        // stop recorder
                        recorder.requestStop();
                        assert thread != null;
                        try
                        {
                            thread.join();
                        }
                        catch (InterruptedException e)
                        {
                            // ignore
                        }
                    }
                    // shutdown recognizer
                    recognizer.endUtt();
                    recorder = null;
                    thread = null;
                    state = RecognizerState.IDLE;
                    shutdown = true;
                    break;
			}
			
			/*
			 * Process partial recognition results
			 */
			if (state == RecognizerState.LISTENING)
			{
                assert recorder != null;
				try
				{
					// take() blocks until the recorder queues a chunk, so while listening,
					// commands are rechecked once per chunk. With 1024-sample chunks at 8000 Hz,
					// that is about every 128 ms.
					short[] buffer = audioQueue.take();
					recognizer.processRaw(buffer, buffer.length, false, false);
					Hypothesis hypothesis = recognizer.getHyp();
					if (hypothesis != null)
					{
						String newhyp = hypothesis.getHypstr();
						// Fires only when the text differs from the previous partial, so decoding
						// the same words again adds no callback.
						if (!newhyp.equals(hyp) && listener != null)
						{
                            Bundle bundle = new Bundle();
                            bundle.putString("hyp", hypothesis.getHypstr());
                            listener.onPartialResult(bundle);
						}
						hyp = newhyp;
					}
				}
				catch (InterruptedException e)
				{
					// ignore
				}
			}
		}

        // Recording has already been stopped in the command processing above.
	}
	
	/**
	 * Probes with the same settings AudioRecorder.init uses, then releases the recorder at once.
	 * Any exception counts as audio being unavailable.
	 */
	public static boolean isAudioAvailable()
	{
		boolean available = false;
		try
		{
			// Check if audio can be recorded, first with the voice recognition source, then with the default one
			AudioRecord recorder = new AudioRecord(MediaRecorder.AudioSource.VOICE_RECOGNITION, 8000, AudioFormat.CHANNEL_IN_MONO, AudioFormat.ENCODING_PCM_16BIT, 8192);
			if (recorder.getState() == AudioRecord.STATE_UNINITIALIZED)
			{
				recorder.release();
				recorder = new AudioRecord(MediaRecorder.AudioSource.DEFAULT, 8000, AudioFormat.CHANNEL_IN_MONO, AudioFormat.ENCODING_PCM_16BIT, 8192);
				if (recorder.getState() == AudioRecord.STATE_UNINITIALIZED)
				{
					// If the recorder still cannot be initialized, we can't record audio
					recorder.release();
					return false;
				}
			}
			recorder.release();
			available = true;
		}
		catch (Exception e)
		{
			// Audio is not available
			available = false;
		}
		return available;
	}

    /**
     * Posts START and wakes a waiting loop. A command the loop has not yet consumed is
     * overwritten.
     */
    public void start()
    {
        synchronized (command)
        {
            command.notifyAll();
            command = RecognizerCommand.START;
        }
    }
	
	public void stop()
	{
        synchronized (command)
        {
            command.notifyAll();
            command = RecognizerCommand.STOP;
        }
	}

    /**
     * Returns at once; the run thread stops the recorder and ends the utterance itself, so the
     * decoder is only used from that thread.
     */
    public void shutdown()
    {
        synchronized (command)
        {
            command.notifyAll();
            command = RecognizerCommand.SHUTDOWN;
        }
    }
}
