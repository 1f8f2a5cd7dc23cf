/*
 * Checks both paths of the start screen. A named project is stored in StaticVariables,
 * DataSheetActivity is started and the start screen finishes. An empty name starts nothing and
 * keeps the screen open.
 */
package com.lanbetor.easysurvey;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.widget.EditText;
import android.widget.TableLayout;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class MainActivityTest {

    @Test
    public void namedProjectOpensSheetWithOneRowAtRl100() {
        MainActivity main = Robolectric.setupActivity(MainActivity.class);
        ((EditText) main.findViewById(R.id.projectName)).setText("Road 1");
        main.findViewById(R.id.openProject).performClick();

        assertEquals("Road 1", StaticVariables.projectName);
        Intent started = shadowOf(main).getNextStartedActivity();
        assertEquals(DataSheetActivity.class.getName(), started.getComponent().getClassName());
        assertTrue(main.isFinishing());

        // The sheet is built from the intent actually started, so its title can come only from the
        // shared name.
        DataSheetActivity sheet = Robolectric.buildActivity(DataSheetActivity.class, started).setup().get();
        assertEquals("Road 1", sheet.getActionBar().getTitle().toString());
        TableLayout table = sheet.findViewById(R.id.dataTable);
        // A header child plus one data row, whose RL starts at 100.
        assertEquals(2, table.getChildCount());
        assertEquals("100", ((EditText) table.findViewWithTag("data16")).getText().toString());
    }

    @Test
    public void emptyNameOpensNothing() {
        MainActivity main = Robolectric.setupActivity(MainActivity.class);
        // The name field is left untouched, so its text is empty.
        main.findViewById(R.id.openProject).performClick();
        assertNull(shadowOf(main).getNextStartedActivity());
        assertFalse(main.isFinishing());
    }
}
