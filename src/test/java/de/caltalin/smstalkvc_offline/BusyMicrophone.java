/*
 * Robolectric shadow for AudioRecord. It numbers each record the first time its state is asked
 * for, fails the second and third records, and reads samples from the Device held in speech.
 */
package de.caltalin.smstalkvc_offline;

import android.media.AudioRecord;

import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.annotation.RealObject;

/**
 * A microphone that is busy for a moment: the second and third AudioRecords opened fail to
 * initialise; the others hear what speech says.
 */
@Implements(AudioRecord.class)
public class BusyMicrophone {
    static int opened;
    static Device speech;
    @RealObject private AudioRecord record;
    private int number;

    @Implementation
    protected int getState() {
        // number stays 0 until the first getState, so each record takes its number once. Because
        // opened is static, tests must reset it.
        if (number == 0) {
            number = ++opened;
        }
        return number == 2 || number == 3 ? AudioRecord.STATE_UNINITIALIZED : AudioRecord.STATE_INITIALIZED;
    }

    @Implementation
    protected int native_read_in_short_array(short[] data, int offset, int size, boolean isBlocking) {
        // Reads go through the Device's Speech for this record, so a record read here for the
        // first time takes the next queued phrase.
        return speech.get(record).readInShortArray(data, offset, size, isBlocking);
    }
}
