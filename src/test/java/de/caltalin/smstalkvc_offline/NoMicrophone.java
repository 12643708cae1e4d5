/*
 * Robolectric shadow that makes every AudioRecord report STATE_UNINITIALIZED, for tests that opt
 * in through @Config.
 */
package de.caltalin.smstalkvc_offline;

import android.media.AudioRecord;

import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;

/** A device without a microphone: no AudioRecord ever initialises. */
@Implements(AudioRecord.class)
public class NoMicrophone {
    @Implementation
    protected int getState() {
        return AudioRecord.STATE_UNINITIALIZED;
    }
}
