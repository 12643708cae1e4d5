package de.caltalin.smstalkvc_offline;

import static org.junit.Assert.assertEquals;

import android.widget.Button;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class InfoActivityTest {

    @Test
    public void launcherScreenShowsItsThreeButtons() {
        InfoActivity activity = Robolectric.setupActivity(InfoActivity.class);

        assertEquals("Install the full SMS app", ((Button) activity.findViewById(R.id.b_sms)).getText().toString());
        assertEquals("Install the demo SMS app", ((Button) activity.findViewById(R.id.b_smsdemo)).getText().toString());
        assertEquals("Hide this app's icon", ((Button) activity.findViewById(R.id.b_hideme)).getText().toString());
    }
}
