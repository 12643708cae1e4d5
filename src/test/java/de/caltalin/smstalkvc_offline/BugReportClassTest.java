/*
 * Checks that the application Robolectric creates is BugReportClass and that ACRA's ErrorReporter
 * is then the default handler for uncaught exceptions.
 */
package de.caltalin.smstalkvc_offline;

import static org.junit.Assert.assertTrue;

import org.acra.ErrorReporter;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class BugReportClassTest {

    @Test
    public void applicationHandsUncaughtExceptionsToAcra() {
        assertTrue(RuntimeEnvironment.getApplication() instanceof BugReportClass);
        assertTrue(Thread.getDefaultUncaughtExceptionHandler() instanceof ErrorReporter);
    }
}
