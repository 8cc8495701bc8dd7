/*
 * Checks that building MainActivity creates the application singleton, records the activity in
 * AppContext and registers the plugin, so that find answers 162 for group 1, id 1, count 1, while
 * an unknown method gets notImplemented and no reply.
 */
package com.selnedex.lightmegama;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import app.ble.AppContext;
import app.tables.model.TableEntry;

@RunWith(RobolectricTestRunner.class)
public class StartTest {

    @Test
    public void mainActivityStartsAndThePluginAnswers() {
        FlutterUi ui = new FlutterUi();
        assertNotNull(BleApp.getInstance());
        assertSame(ui.activity, AppContext.getInstance().getActivity());

        assertEquals(162, ui.call("find", "group", TableEntry.FIRST_GROUP, "id", 1, "count", 1));
        assertSame(FlutterUi.NO_REPLY, ui.call("unknownMethod"));
        assertTrue(ui.notImplemented);
    }
}
