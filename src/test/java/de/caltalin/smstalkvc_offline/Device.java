/*
 * Builds the device that the voice tests run against. prepare mounts storage, registers an isms
 * binder and installs the voice files. speaking registers the Device as Robolectric's AudioRecord
 * source, gives every media source a fixed length and logs which prompt asset each player opens.
 * Each AudioRecord gets its own Speech the first time it is read, taking the next queued phrase.
 * runUntil advances the paused main looper in 100 ms steps. Before each step it waits in real time
 * for the recording thread to read the current Speech, so looper time and real threads stay
 * roughly in step.
 */
package de.caltalin.smstalkvc_offline;

import static org.robolectric.Shadows.shadowOf;

import android.content.res.AssetManager;
import android.media.AudioRecord;
import android.os.Binder;
import android.os.Environment;
import android.os.Looper;

import com.android.internal.telephony.ISms;

import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAudioRecord;
import org.robolectric.shadows.ShadowEnvironment;
import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.shadows.ShadowServiceManager;
import org.robolectric.shadows.util.DataSource;
import org.robolectric.util.ReflectionHelpers;

import java.io.File;
import java.io.IOException;
import java.lang.reflect.Proxy;
import java.time.Duration;
import java.util.ArrayDeque;
import java.util.Arrays;
import java.util.Deque;
import java.util.HashMap;
import java.util.IdentityHashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.CopyOnWriteArrayList;
import java.util.function.BooleanSupplier;

/**
 * Plays the device for the tests: the SD card, the installed voice files, the prompts' lengths, a
 * microphone that speaks in the form the stand-in decoder hears, and time passing on the main looper
 * while the recognizer's threads run for real.
 */
final class Device implements ShadowAudioRecord.AudioRecordSourceProvider {
    /**
     * Looper time added by each runUntil step.
     */
    private static final long STEP_MS = 100;

    private final Deque<String> phrases = new ArrayDeque<String>();
    /**
     * Keyed by identity, so each record keeps its own Speech whatever AudioRecord's equals does.
     */
    private final Map<AudioRecord, Speech> recordings = new IdentityHashMap<AudioRecord, Speech>();
    /**
     * volatile because get sets it on the recording thread while settle reads it on the test
     * thread.
     */
    private volatile Speech current;

    /** The prompts' asset names, in the order they were played. */
    final List<String> prompts = new CopyOnWriteArrayList<String>();
    /**
     * Shadows of every MediaPlayer created, so tests can check the stream a prompt played on.
     */
    final List<ShadowMediaPlayer> players = new CopyOnWriteArrayList<ShadowMediaPlayer>();

    /** The SD card mounted, an SMS service, and the voice files installed as BridgeBinder does. */
    static void prepare() throws IOException {
        ShadowEnvironment.setExternalStorageState(Environment.MEDIA_MOUNTED);
        // the phone's SMS service, which SmsManager asks for the subscription to send on
        ShadowServiceManager.addBinderService("isms", ISms.class, (ISms) Proxy.newProxyInstance(
                ISms.class.getClassLoader(), new Class<?>[] {ISms.class}, (proxy, method, args) ->
                        method.getName().equals("asBinder") ? new Binder()
                                : ReflectionHelpers.defaultValueForType(method.getReturnType().getName())));
        // Uses BridgeBinder's own install routine, so the voice files exist before a session
        // starts.
        BridgeBinder.installVoiceFiles(RuntimeEnvironment.getApplication());
    }

    /** A plain file stands where the install's data folder goes, so that the install fails. */
    static void blockInstall() throws IOException {
        File android = new File(Environment.getExternalStorageDirectory(), "Android");
        android.mkdirs();
        // createNewFile returns false when Android/data already exists, and the install could then
        // succeed, so the test stops here.
        if (!new File(android, "data").createNewFile()) {
            throw new AssertionError("Android/data already exists");
        }
    }

    /** Each new recording hears the next phrase, then silence. */
    static Device speaking(String... phrases) {
        Device device = new Device();
        device.phrases.addAll(Arrays.asList(phrases));
        // The source provider and the listeners are static in Robolectric, so the last call to
        // speaking decides them for every record and player.
        ShadowAudioRecord.setSourceProvider(device);
        // Every media source reports a 500 ms duration and no preparation delay.
        ShadowMediaPlayer.setMediaInfoProvider(source -> new ShadowMediaPlayer.MediaInfo(500, 0));
        ShadowMediaPlayer.setCreateListener((player, shadow) -> device.players.add(shadow));
        Map<Long, String> names = new HashMap<Long, String>();
        AssetManager assets = RuntimeEnvironment.getApplication().getAssets();
        try {
            for (String asset : assets.list("en")) {
                // Maps each asset's start offset inside the packaged resources to its name without
                // .mp3: en/intro.mp3 is keyed by its offset and logged as intro.
                names.put(assets.openFd("en/" + asset).getStartOffset(), asset.replace(".mp3", ""));
            }
        } catch (IOException e) {
            throw new AssertionError(e);
        }
        // PromptQueue plays each prompt from the resource apk: its offset there names it
        DataSource.setFileDescriptorTransform((fd, offset) -> {
            // An offset that belongs to no en asset is logged as ?, so comparisons of the prompt
            // list fail where it appears.
            device.prompts.add(names.getOrDefault(offset, "?"));
            // The returned string keys the data source; adding the offset keeps sources with
            // different offsets apart even when they share a descriptor.
            return fd + "@" + offset;
        });
        return device;
    }

    @Override
    public synchronized ShadowAudioRecord.AudioRecordSource get(AudioRecord record) {
        Speech speech = recordings.get(record);
        if (speech == null) {
            speech = new Speech(phrases.isEmpty() ? "" : phrases.poll());
            recordings.put(record, speech);
            current = speech;
        }
        return speech;
    }

    /** Lets time pass in steps, each once the phrase being spoken has been heard. */
    void runFor(long ms) {
        // A condition that never holds makes runUntil step through the whole span.
        runUntil(() -> false, ms);
    }

    /** Lets time pass until done holds; false when it did not within maxMs. */
    boolean runUntil(BooleanSupplier done, long maxMs) {
        // Steps at t = 0, 100, …, maxMs. runUntil(done, 6000) checks done at most 61 times and, if
        // done never holds, advances the looper 6100 ms.
        for (long t = 0; t <= maxMs; t += STEP_MS) {
            settle();
            // Tasks already due run before done is checked, so done sees the current state before
            // the clock moves.
            shadowOf(Looper.getMainLooper()).idle();
            if (done.getAsBoolean()) {
                return true;
            }
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(STEP_MS));
        }
        return false;
    }

    /**
     * Sleeps at least 10 ms of real time, then up to about 5 s more (500 × 10 ms) while the
     * current recording has not been read yet. It returns at once after the first sleep when no
     * recording exists.
     */
    private void settle() {
        try {
            Thread.sleep(10);
            for (int i = 0; i < 500 && current != null && !current.heard; i++) {
                Thread.sleep(10);
            }
        } catch (InterruptedException e) {
            throw new AssertionError(e);
        }
    }

    /** One recording: the phrase's characters as samples, then silence, paced like a microphone. */
    private static final class Speech implements ShadowAudioRecord.AudioRecordSource {
        private final String phrase;
        /**
         * position carries on across reads, so a phrase is spread over successive buffers and
         * zeros follow it.
         */
        private int position;
        volatile boolean heard;

        Speech(String phrase) {
            this.phrase = phrase;
        }

        @Override
        public int readInShortArray(short[] data, int offset, int size, boolean isBlocking) {
            try {
                // A 5 ms sleep per read paces the reads like a live microphone; if interrupted,
                // the read returns 0 samples.
                Thread.sleep(5);
            } catch (InterruptedException e) {
                return 0;
            }
            for (int i = 0; i < size; i++, position++) {
                // Each character becomes one sample holding its char code: "yes" gives 121, 101,
                // 115, then zeros.
                data[offset + i] = position < phrase.length() ? (short) phrase.charAt(position) : 0;
            }
            // Set after the first read, which ends settle's wait.
            heard = true;
            return size;
        }
    }
}
