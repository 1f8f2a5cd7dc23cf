/*
 * Drives DataSheetActivity under Robolectric as a user would. Each test opens a sheet through
 * MainActivity's real click, so the shared project name gets set. It then types into fields tagged
 * "data" plus row and column, moves focus and presses keys. Recalculation and row growth show up
 * after focus moves, so the tests call focus after setText.
 */
package com.lanbetor.easysurvey;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.view.KeyEvent;
import android.widget.EditText;
import android.widget.TableLayout;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLooper;

import java.io.File;
import java.nio.file.Files;

@RunWith(RobolectricTestRunner.class)
public class DataSheetActivityTest {

    private ActivityController<DataSheetActivity> controller;
    private DataSheetActivity sheet;

    /** Opens the sheet as MainActivity does, then taps it so that its fields can take focus. */
    private void openSheet(String name) {
        startSheet(name);
        sheet.findViewById(R.id.scrollView).performClick();
    }

    /**
     * Builds the sheet from the intent MainActivity actually started, without tapping it, so its
     * fields cannot yet take focus.
     */
    private void startSheet(String name) {
        MainActivity main = Robolectric.setupActivity(MainActivity.class);
        ((EditText) main.findViewById(R.id.projectName)).setText(name);
        main.findViewById(R.id.openProject).performClick();
        Intent started = shadowOf(main).getNextStartedActivity();
        controller = Robolectric.buildActivity(DataSheetActivity.class, started).setup();
        sheet = controller.get();
    }

    private EditText field(String tag) {
        return sheet.findViewById(R.id.dataTable).findViewWithTag(tag);
    }

    private EditText focus(String tag) {
        EditText et = field(tag);
        assertTrue(tag, et.requestFocus());
        return et;
    }

    private int rows() {
        // The table's first child is not a data row, so one data row gives a child count of two,
        // as MainActivityTest also checks.
        return ((TableLayout) sheet.findViewById(R.id.dataTable)).getChildCount() - 1;
    }

    private void enter(String tag) {
        field(tag).dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_ENTER));
    }

    private String text(String tag) {
        return field(tag).getText().toString();
    }

    @Test
    public void levellingComputesHiAndRlAndRow1RlRecomputesAll() {
        openSheet("Levels");
        // Row 1 starts at RL 100, so BS 1.5 gives HI 101.5, and the BS is redisplayed to three
        // decimals; 0.75 on row 2 then gives 101.5 - 0.75 = 100.75.
        focus("data12").setText("1.5");
        focus("data23").setText("0.75");
        assertEquals("1.500", text("data12"));
        assertEquals("101.500", text("data15"));
        focus("data34").setText("1.25");
        assertEquals("100.750", text("data26"));
        // FS 1.25 on row 3 gave RL 100.25; BS 2 on the same row starts a new HI of 100.25 + 2 =
        // 102.25, so 0.5 on row 4 gives 101.75.
        focus("data32").setText("2");
        assertEquals("100.250", text("data36"));
        focus("data44").setText("0.5");
        assertEquals("102.250", text("data35"));
        focus("data16").setText("50");
        assertEquals("101.750", text("data46"));

        // Leaving row 1's RL of 50 recomputes every row from it, each result 50 lower than before.
        focus("data11");
        assertEquals("51.500", text("data15"));
        assertEquals("50.750", text("data26"));
        assertEquals("50.250", text("data36"));
        assertEquals("52.250", text("data35"));
        assertEquals("51.750", text("data46"));
    }

    @Test
    public void focusOnLastRowAppendsRowWithExtrapolatedChainage() {
        openSheet("Rows");
        assertEquals(1, rows());
        // One chainage alone gives nothing to extrapolate, so the new row stays empty; with 0 then
        // 20, the next row gets 20 + (20 - 0) = 40.0.
        field("data11").setText("0");
        focus("data12");
        assertEquals(2, rows());
        assertEquals("", text("data21"));
        field("data21").setText("20");
        focus("data23");
        assertEquals(3, rows());
        assertEquals("40.0", text("data31"));
        // A non-numeric chainage leaves the appended row's chainage empty, and focus outside the
        // last row appends nothing.
        field("data31").setText("abc");
        focus("data34");
        assertEquals(4, rows());
        assertEquals("", text("data41"));
        focus("data22");
        assertEquals(4, rows());
    }

    @Test
    public void enterKeyMovesBetweenSights() {
        openSheet("Keys");
        // Focusing rows 1 and 2 appends rows 2 and 3, so every field that Enter moves to exists.
        focus("data12");
        focus("data22");
        enter("data22");
        assertTrue(field("data23").hasFocus());
        focus("data33");
        enter("data33");
        assertTrue(field("data24").hasFocus());
        enter("data24");
        assertTrue(field("data12").hasFocus());
    }

    @Test
    public void pauseSavesCsvAndSameNameRestoresIt() throws Exception {
        openSheet("Road 1");
        field("data11").setText("0");
        field("data12").setText("1.5");
        field("data17").setText("peg, left\nkerb");
        focus("data12");
        field("data27").setText("peg");
        // Pause saves to the external files dir as the name plus ".csv": one line per row, each
        // cell followed by a comma, text kept as typed, and commas and newlines percent-encoded.
        controller.pause();

        File saved = new File(sheet.getExternalFilesDir(null), "Road 1.csv");
        assertEquals("0,1.5,,,,100,peg%2C left%0Akerb,\n,,,,,,peg,\n", new String(Files.readAllBytes(saved.toPath())));

        // Opening the same name again reads that file back and decodes the escapes.
        openSheet("Road 1");
        assertEquals(2, rows());
        assertEquals("1.5", text("data12"));
        assertEquals("100", text("data16"));
        assertEquals("peg, left\nkerb", text("data17"));
        assertEquals("peg", text("data27"));
    }

    @Test
    public void bsOnRowWithoutRlSavesAndShowsInputErrorThatGoesBackToMain() {
        openSheet("Broken");
        focus("data12");
        // Row 2 has a BS but no RL to work from, so leaving it writes the file before the error
        // dialog is read.
        focus("data22").setText("1.5");
        focus("data23");
        assertTrue(new File(sheet.getExternalFilesDir(null), "Broken.csv").exists());

        // The dialog is read only after the main looper runs pending work; idling again lets the
        // button's start and finish complete.
        ShadowLooper.idleMainLooper();
        AlertDialog dialog = (AlertDialog) ShadowDialog.getLatestDialog();
        assertEquals("INPUT ERROR", shadowOf(dialog).getTitle().toString());
        dialog.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        ShadowLooper.idleMainLooper();
        assertMainStartedAndSheetFinished();
    }

    @Test
    public void backGoesToMain() {
        openSheet("Back");
        sheet.onBackPressed();
        assertMainStartedAndSheetFinished();
    }

    private void assertMainStartedAndSheetFinished() {
        Intent started = shadowOf(sheet).getNextStartedActivity();
        assertEquals(MainActivity.class.getName(), started.getComponent().getClassName());
        assertTrue(sheet.isFinishing());
    }

    @Test
    public void fieldsTakeFocusOnlyAfterSheetIsTapped() {
        startSheet("Focus");
        // Before the scroll view is tapped, the field refuses focus.
        assertFalse(field("data11").requestFocus());
        sheet.findViewById(R.id.scrollView).performClick();
        assertTrue(field("data11").requestFocus());
    }
}
