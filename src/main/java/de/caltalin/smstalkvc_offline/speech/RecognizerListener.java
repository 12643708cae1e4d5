/*
 * Receives recognizer hypotheses as Bundles keyed "hyp", or an error code.
 */
package de.caltalin.smstalkvc_offline.speech;

import android.os.Bundle;

public interface RecognizerListener {
    public void onPartialResult(Bundle result);
    public void onResult(Bundle result);
    public void onError(int error);
}
