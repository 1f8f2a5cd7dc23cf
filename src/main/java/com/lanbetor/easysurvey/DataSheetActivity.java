/*
 * Keeps a table of survey readings, one row per station, and stores it as a comma-separated file
 * named after StaticVariables.projectName in the app's external files folder. On start the table
 * is rebuilt from that file, or begins with one row whose sixth cell (RL) is 100. Each cell is
 * tagged "data" + row + column, and every method finds cells by that tag, so the column must stay
 * one digit. Leaving a BS, IS or FS cell fills the row's HI (RL + BS) or RL (nearest HI above
 * minus the sight), and updateAllRowsBelow repeats this from the top. The rowId field tracks the
 * next row number, and the table is saved on pause and whenever a calculation fails.
 */
package com.lanbetor.easysurvey;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.text.Editable;
import android.text.InputType;
import android.util.Log;
import android.view.KeyEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.HorizontalScrollView;
import android.widget.ScrollView;
import android.widget.TableLayout;
import android.widget.TableRow;

import java.io.BufferedReader;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStreamReader;
import java.net.URI;
import java.util.Locale;

public class DataSheetActivity extends Activity {
    /**
     * Number the next addNewRow call gives its row. It is always one more than the last row's
     * number, so rowId - 1 is the last row. It starts at 1 and only grows.
     */
    private int rowId = 1; //Row Counter...

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_main_s);
        // Blocking focus comes before the rows are built, so no new cell takes focus while the
        // table fills.
        setAutoFocusingOff();
        updateDataTable();

    }

    /**
     * The vertical scroll view starts with FOCUS_BLOCK_DESCENDANTS. A tap or long tap on it
     * switches to FOCUS_BEFORE_DESCENDANTS, so cells can be focused only after the user first
     * touches the sheet.
     */
    private void setAutoFocusingOff() {
        final ScrollView scrollView = findViewById(R.id.scrollView);
        scrollView.setDescendantFocusability(ViewGroup.FOCUS_BLOCK_DESCENDANTS);
        scrollView.setFocusableInTouchMode(true);
        final HorizontalScrollView horScrollView = findViewById(R.id.horScrollView);
        horScrollView.setFocusableInTouchMode(true);

        scrollView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Log.i("Touch", "Clicked here!!!");
                scrollView.setDescendantFocusability(ViewGroup.FOCUS_BEFORE_DESCENDANTS);
                v.requestFocus();
            }

        });
        scrollView.setOnLongClickListener(new View.OnLongClickListener() {
            @Override
            public boolean onLongClick(View v) {
                Log.i("Touch", "Clicked here!!!");
                scrollView.setDescendantFocusability(ViewGroup.FOCUS_BEFORE_DESCENDANTS);
                v.requestFocus();
                // Returning false leaves the long click unconsumed.
                return  false;
            }
        });

    }

    private void updateDataTable(){
        //Read the File named as saveDataTable names it: the Project Name, with .csv when it has no dot...
        this.getActionBar().setTitle(StaticVariables.projectName); //Set the Project Name at Header..

        try{
            // The path is built as a file URI so that URI.create and new File(URI) can be used.
            // The name rule must match saveDataTable, or the saved file would not be found.
            String ur = getExternalFilesDir(null).toURI().toString() + "/" + StaticVariables.projectName + (StaticVariables.projectName.contains(".") ? "" : ".csv");
            // URI.create rejects raw spaces, so "My Site" becomes "My%20Site.csv".
            ur = ur.replace(" ", "%20");
            File fl =  new File(URI.create(ur));
            if(fl.exists() ){ //Load the saved data of the project...
                updateDataFromOldFile(fl);
            }else{
                TableLayout tableLayout = findViewById(R.id.dataTable);

                // With no saved file, the sheet starts with the single row 1 and its default RL of
                // 100.
                addNewRow(tableLayout);
            }

        }
        catch(Exception e) {
            Log.i("msg", e.getMessage());
            e.printStackTrace();
        }

    }
    /**
     * Each line becomes one new row, in file order, and its values, decoded as saveDataTable encodes
     * them, fill the row's columns starting from column 1. split drops trailing empty fields, so
     * trailing empty cells keep whatever addNewRow put there.
     */
    private void updateDataFromOldFile(File fl) throws IOException {

        FileInputStream fis = new FileInputStream(fl);
        InputStreamReader inputreader = new InputStreamReader(fis);
        BufferedReader buffreader = new BufferedReader(inputreader);
        String line;
        Log.i("msg", "Of all lines recovered..");
        int count = 0;
        try {
            while (( line = buffreader.readLine()) != null) {
                Log.i("msg", "Line " + count + ": " + line);
                count++;
               TableLayout tableLayout = findViewById(R.id.dataTable);
                // After addNewRow, rowId already points one past the new row, hence rowId - 1 in
                // the tag below.
                addNewRow(tableLayout);
                String[] parseLine = line.split(",");
                for (int i = 0; i < parseLine.length; i++) {
                    EditText chngTxt = tableLayout.findViewWithTag("data" + (rowId - 1) + (i+1));
                    // %25 is decoded last, which reverses saveDataTable's encoding. A cell holding
                    // "50%,2" is saved as "50%25%2C2" and reads back as "50%,2". A value read here
                    // replaces the chainage guess and the default 100 that addNewRow set.
                    chngTxt.setText(parseLine[i].replace("%0D", "\r").replace("%0A", "\n").replace("%2C", ",").replace("%25", "%"));
                }

            }
        } finally {
            buffreader.close();
        }

    }
    /**
     * Builds row rowId from seven EditTexts (chainage, BS, IS, FS, HI, RL, free text), wires its
     * Enter keys and focus listeners, then advances rowId. The row is added to the view found by
     * R.id.dataTable. The table argument is only handed on by the focus listeners to later calls.
     * Any exception saves the table.
     */
    private void addNewRow(TableLayout table) {
        try {
            TableRow tableRow = new TableRow(this);
            tableRow.setLayoutParams(new TableRow.LayoutParams(TableRow.LayoutParams.MATCH_PARENT, TableRow.LayoutParams.WRAP_CONTENT));
            tableRow.setTag("Row" + rowId);
            EditText chngTxt1 = new EditText(this);
            EditText chngTxt2 = new EditText(this);
            EditText chngTxt3 = new EditText(this);
            EditText chngTxt4 = new EditText(this);
            EditText chngTxt5 = new EditText(this);
            EditText chngTxt6 = new EditText(this);
            // HI and RL are results of the calculations, so they are not typed in.
            chngTxt5.setEnabled(false);
            chngTxt6.setEnabled(false);
            // In row 1 the RL is the starting value and is editable. IS and FS are disabled
            // because no HI exists above row 1.
            if(rowId == 1){
                chngTxt6.setEnabled(true);
                chngTxt6.setText("100"); //Set the 100 as RL...
                chngTxt6.setSingleLine(true);
                chngTxt6.setRawInputType(InputType.TYPE_CLASS_NUMBER | InputType.TYPE_NUMBER_FLAG_DECIMAL);
                chngTxt6.setOnFocusChangeListener(new View.OnFocusChangeListener() {
                    @Override
                    public void onFocusChange(View v, boolean hasFocus) {
                        if(hasFocus == false){

                            // A changed starting RL shifts every HI and RL, so the whole table is
                            // recomputed.
                            updateAllRowsBelow(1);

                        }

                    }
                });

                chngTxt3.setEnabled(false); //Disable the Intrmdte Sight...
                chngTxt4.setEnabled(false); //Disable the Forsight...

            }


            // The seventh cell keeps the default input type and multi-line text. Its commas and
            // line breaks are why saveDataTable percent-encodes cells.
            EditText cTxt = new EditText(this);
            // The tag is "data" + row + column, for example "data123" for row 12, column 3.
            // Parsing strips the last character as the column.
            chngTxt1.setTag("data" + rowId + "1");
            chngTxt2.setTag("data" + rowId + "2");
            chngTxt3.setTag("data" + rowId + "3");
            chngTxt4.setTag("data" + rowId + "4");
            chngTxt5.setTag("data" + rowId + "5");
            chngTxt6.setTag("data" + rowId + "6");
            cTxt.setTag("data" + rowId + "7");




            chngTxt1.setSingleLine(true);
            chngTxt3.setSingleLine(true);
            chngTxt2.setSingleLine(true);
            chngTxt4.setSingleLine(true);

            chngTxt2.setOnKeyListener(new View.OnKeyListener(){

                @Override
                public boolean onKey(View v, int keyCode, KeyEvent event) {
                    if (keyCode == KeyEvent.KEYCODE_ENTER){
                        String tag = v.getTag() + "";

                        // "data23" gives x = "23", and dropping the last character gives row "2".
                        // This local rowId shadows the field.
                        String x = tag.substring(4);
                        String rowId = x.substring(0, x.length() - 1);

                        // Enter in BS moves to the same row's IS.
                        String tagViewToFecth = "data" + rowId + "3";

                        View viewToFocus = getViewAt(tagViewToFecth);
                        viewToFocus.requestFocus();
                    }
                    return false;
                }
            });
            chngTxt3.setOnKeyListener(new View.OnKeyListener(){

                @Override
                public boolean onKey(View v, int keyCode, KeyEvent event) {
                    if (keyCode == KeyEvent.KEYCODE_ENTER){
                        String tag = v.getTag() + "";
                        String x = tag.substring(4);
                        String rowId = x.substring(0, x.length() - 1);

                        String tagViewToFecth = "";
                        EditText et = (EditText)v;
                        String str = et.getText() + "";
                        // An empty IS sends focus to the previous row's FS. Otherwise the target
                        // is this same IS cell.
                        if(str.equals("")){
                            int rwId = Integer.parseInt(rowId) - 1;
                            tagViewToFecth = "data" + rwId + "4";
                        }else{
                            int rwId = Integer.parseInt(rowId);
                            tagViewToFecth = "data" + rwId + "3";
                        }

                        View viewToFocus = getViewAt(tagViewToFecth);
                        viewToFocus.requestFocus();
                    }
                    return false;
                }
            });
            chngTxt4.setOnKeyListener(new View.OnKeyListener(){

                @Override
                public boolean onKey(View v, int keyCode, KeyEvent event) {
                    if (keyCode == KeyEvent.KEYCODE_ENTER){
                        String tag = v.getTag() + "";
                        String x = tag.substring(4);
                        String rowId = x.substring(0, x.length() - 1);

                        // Enter in FS moves to the previous row's BS.
                        int rwId = Integer.parseInt(rowId) - 1;

                        String tagViewToFecth = "data" + rwId + "2";
                        View viewToFocus = getViewAt(tagViewToFecth);
                        viewToFocus.requestFocus();

                    }
                    return false;
                }
            });

            chngTxt1.setRawInputType(InputType.TYPE_CLASS_NUMBER | InputType.TYPE_NUMBER_FLAG_DECIMAL);
            chngTxt2.setRawInputType(InputType.TYPE_CLASS_NUMBER | InputType.TYPE_NUMBER_FLAG_DECIMAL);
            chngTxt3.setRawInputType(InputType.TYPE_CLASS_NUMBER | InputType.TYPE_NUMBER_FLAG_DECIMAL);
            chngTxt4.setRawInputType(InputType.TYPE_CLASS_NUMBER | InputType.TYPE_NUMBER_FLAG_DECIMAL);


            //Add onChangeListener...
            //This Listener for BS ...
            chngTxt2.setOnFocusChangeListener(new View.OnFocusChangeListener() {
                @Override
                public void onFocusChange(View v, boolean hasFocus) {
                    // Leaving BS computes this row's HI. A full recompute then follows, so RLs
                    // below that depend on this HI are updated.
                    if(hasFocus == false){
                        bsEnteredInRowCalculation(v);
                        updateAllRowsBelow(1);
                    }else{
                        int rowNumOfThis = getRowNumOf(v);
                        // Here rowId is the field at the time of the event. Focusing a cell in the
                        // last row appends a new empty row, so there is always a row below the one
                        // being edited.
                        if(rowNumOfThis == (rowId-1)  ){
                            addNewRow(table);
                        }
                    }

                }
            });
            //This Listener for IS ...
            chngTxt3.setOnFocusChangeListener(new View.OnFocusChangeListener() {
                @Override
                public void onFocusChange(View v, boolean hasFocus) {
                    if(hasFocus == true){
                        int rowNumOfThis = getRowNumOf(v);
                        if(rowNumOfThis == (rowId-1)  ){
                            addNewRow(table);
                        }
                    }else{
                        // Leaving IS updates only this row's RL. No full recompute follows.
                        isEnteredInRowCalculation(v);
                    }
                }
            });
            //This Listener for FS ...
            chngTxt4.setOnFocusChangeListener(new View.OnFocusChangeListener() {
                @Override
                public void onFocusChange(View v, boolean hasFocus) {
                    if(hasFocus == false){
                        fsEnteredInRowCalculation(v);
                        updateAllRowsBelow(1);
                    }else{
                        int rowNumOfThis = getRowNumOf(v);
                        if(rowNumOfThis == (rowId-1)  ){
                            addNewRow(table);
                        }
                    }
                }
            });

            //To Set the Chainage...
            float newChngVal = getNextChainage(rowId);
            // 0 means no extrapolation was possible, and the cell is left empty. A real chainage
            // of 0 from extrapolation, such as 20 then 10, is also left empty.
            if(newChngVal != 0)
                chngTxt1.setText("" + newChngVal);
            else
                chngTxt1.setText("");

            // The increment comes after the tags and the chainage lookup, which both use the new
            // row's own number.
            rowId++;

            tableRow.addView(chngTxt1);
            tableRow.addView(chngTxt2);
            tableRow.addView(chngTxt3);
            tableRow.addView(chngTxt4);
            tableRow.addView(chngTxt5);
            tableRow.addView(chngTxt6);
            tableRow.addView(cTxt);


            TableLayout dataTable = findViewById(R.id.dataTable);
            dataTable.addView(tableRow, new TableLayout.LayoutParams(
                    TableRow.LayoutParams.MATCH_PARENT,
                    TableRow.LayoutParams.WRAP_CONTENT));

        }
        catch(Exception e1){
            Log.i("msg", "Ohh Exception Caught!!!");
            // A failure while building a row writes the current table to the file, so entered data
            // is kept.
            saveDataTable();

        }
    }

    /**
     * Row number from a cell tag, for example "data125" becomes 12. A tag shorter than five
     * characters makes substring throw.
     */
    public int getRowNumOf(View v) {
        String tag = v.getTag() + "";
        String x = tag.substring(4);
        String rowId = x.substring(0, x.length() - 1);
        return Integer.parseInt(rowId);

    }

    /**
     * Returns null when no cell has that tag, as findViewWithTag does.
     */
    private View getViewAt(String s) {
        TableLayout table = findViewById(R.id.dataTable);
        return table.findViewWithTag(s);
    }
    //Method defined to Update computation of all rows below on which editbox is focused...
    private void updateAllRowsBelow(int rw){

        // The loop always starts at row 1. Row i's HI is computed before row i + 1's RL, because
        // that RL reads the nearest HI above it. That RL then feeds row i + 1's HI on the next
        // pass. For example, RL 100 and BS 1.5 give HI 101.500, then FS 2.0 in row 2 gives RL
        // 99.500.
        for (int i = 1; i < rowId + 1; i++){ //Cause row Id Incremented one more times at the end...
            //Get BS for each row...
            String bsTag = "data" + i + "2";
            TableLayout table = findViewById(R.id.dataTable);
            View myEt =  table.findViewWithTag(bsTag);
            // A row with an empty BS is skipped. A row with a BS but no numeric RL fails inside
            // updateHIComputationForRowNum.
            bsEnteredInRowCalculation(myEt);

            //Get IS for each row ...
            String itemdiateSightTag = "data" + (i + 1) + "3";
            myEt =  table.findViewWithTag(itemdiateSightTag);
            EditText isET = (EditText) myEt;
            // Past the last row no IS cell exists, so the loop always ends here before i reaches
            // rowId.
            if(isET == null)
                break;
            String isStr = isET.getText() + "";
            // IS takes precedence. FS is used only when IS is empty, and an empty FS leaves the RL
            // as it is.
            if(!isStr.equals("")){
                isEnteredInRowCalculation(myEt);
            }else{
                //Get FS for each row ... for Change Point ...
                String fsTag = "data" + (i + 1) + "4";
                myEt =  table.findViewWithTag(fsTag);
                fsEnteredInRowCalculation(myEt);
            }

        }

    }

    /**
     * Does nothing for a null cell or empty text. Non-numeric text makes Float.parseFloat throw,
     * and that is not caught here.
     */
    private void isEnteredInRowCalculation(View v) {
        EditText et = (EditText) v;
        String intermedteSightText = "";
        if (et != null) {
            intermedteSightText = et.getText() + "";
        }
        if (!intermedteSightText.equalsIgnoreCase("")) {
            float itermdteSightReading = Float.parseFloat(intermedteSightText);
            String tag = v.getTag() + "";
            String x = tag.substring(4);
            String rowNum = x.substring(0, x.length() - 1);
            Log.i("msg", "Row is :" + rowNum);
            updateRLComputationForRowNum_ISEntered(et, rowNum, itermdteSightReading);
        }

    }

    /**
     * Writes the IS back rounded to three decimals. It then walks upward from the row above to the
     * first non-empty HI and sets RL = HI − IS. For example, HI 101.500 and IS 0.75 give RL
     * 100.750.
     */
    private void updateRLComputationForRowNum_ISEntered(EditText et, String rowNum, float itermdteSightReading) {
        try{
            String formattedText = String.format(Locale.US, "%.3f", itermdteSightReading); //round the float upto 3 digits..
            et.setText(formattedText);
            int i = Integer.parseInt(rowNum) - 1;
            String rlETTag = "data" + rowNum + "6";
            TableLayout table = findViewById(R.id.dataTable);
            EditText etRL= table.findViewWithTag(rlETTag);

            float prevHIVal = 0;
            // If no row above has an HI, prevHIVal stays 0 and RL becomes −IS.
            while(i>0){
                String prevHI_ETTag ="data" + i + "5";
                EditText etprevHI= table.findViewWithTag(prevHI_ETTag);
                String hiValStr = etprevHI.getText()+"";
                if(!hiValStr.equals("")){
                    prevHIVal = Float.parseFloat(hiValStr);
                    break;
                }
                i--;
            }

            float RLValue = prevHIVal - itermdteSightReading; //Subtract the IS from prev HI
            String RLformattedText = String.format(Locale.US, "%.3f", RLValue);
            etRL.setText(RLformattedText);
        }
        catch(Exception e1){
            Log.i("msg", "Inside Method...");
            saveDataTable();

        }
    }

    /**
     * Same guard as the IS and FS versions. A non-empty BS is parsed and passed on with its row
     * number.
     */
    public void bsEnteredInRowCalculation(View v){
        EditText et = (EditText) v;
        String backSightText = "";
        if (et != null) {
            backSightText = et.getText() + "";
        }
        if (!backSightText.equalsIgnoreCase("")) {
            float backSightReading = Float.parseFloat(backSightText);
            String tag = v.getTag() + "";
            String x = tag.substring(4);
            String rowNum = x.substring(0, x.length() - 1);
            Log.i("msg", "Row is :" + rowNum);
            updateHIComputationForRowNum(et, rowNum, backSightReading);
        }

    }
    /**
     * HI = the same row's RL + BS, written with three decimals. For example, RL 100 and BS 1.5
     * give 101.500. The BS cell is also reformatted, so "1.5" shows as "1.500".
     */
    public void updateHIComputationForRowNum(EditText et, String rowNum, float backSightReading){
        try {
            String formattedText = String.format(Locale.US, "%.3f", backSightReading);
            et.setText(formattedText);
            String hiETTag ="data" + rowNum + "5";
            String rlETTag = "data" + rowNum + "6";
            TableLayout table = findViewById(R.id.dataTable);
            EditText etRL= table.findViewWithTag(rlETTag);
            // An empty RL, which happens when BS is entered before the row's RL exists, makes
            // parseFloat throw. That leads to the catch below.
            float rlInRow = Float.parseFloat("" + etRL.getText());
            float HIValue =  rlInRow + backSightReading;
            String HIformattedText = String.format(Locale.US, "%.3f", HIValue);
            EditText etHI= table.findViewWithTag(hiETTag);
            etHI.setText(HIformattedText);
        }
    catch(Exception e1){
            // The table is saved first, then a dialog reports the input error. Pressing yes
            // returns to MainActivity and closes this sheet.
            saveDataTable();
            Log.i("msg", "HI comp");
            AlertDialog.Builder builder;
            builder = new AlertDialog.Builder(DataSheetActivity.this);
            builder.setTitle("INPUT ERROR")
                    .setMessage("Input Order/Format is incorrect. Please enter data properly...")
                    .setPositiveButton(android.R.string.yes, new DialogInterface.OnClickListener() {
                        @Override
                        public void onClick(DialogInterface dialog, int id) {
                            try{
                                Intent intent = new Intent(getApplication(), MainActivity.class);
                                startActivity(intent);
                                finish();
                            }
                            catch(Exception e) {
                                e.printStackTrace();
                            }
                            dialog.dismiss();
                        }
                    });

             AlertDialog dialog = builder.create();
            dialog.show();

        }
}

    /**
     * Writes every table child from index 1 on, seven cells each. Every cell is followed by a
     * comma and every row by a newline, so each line ends with a comma. Child 0 is not written.
     * A cell's %, commas and line breaks are percent-encoded, so that the cell reads back whole.
     * The file gets a .csv suffix when the project name has no dot.
     */
    private void saveDataTable() {
        StringBuilder strBuilder = new StringBuilder();
        TableLayout tableLayout = findViewById(R.id.dataTable);
        int numOfRows = tableLayout.getChildCount(); //Get the childs in table...
        // j runs over seven cells, so every row must keep exactly the seven children that
        // addNewRow adds.
        for (int i = 1; i < numOfRows; i++) {
            TableRow tableRow1 = (TableRow) tableLayout.getChildAt(i); //Get the row where added...
            for (int j = 0; j < 7; j++) {
                    EditText chngTxt = (EditText) tableRow1.getChildAt(j);
                    Editable str = chngTxt.getText();
                    strBuilder.append((str + "").replace("%", "%25").replace(",", "%2C").replace("\n", "%0A").replace("\r", "%0D") + ",");
            }
            strBuilder.append("\n");
        }
        try {

            String ur;
            boolean containsFileExtension = StaticVariables.projectName.contains(".");
            if(containsFileExtension)
                ur = getExternalFilesDir(null).toURI().toString() + "/" + StaticVariables.projectName ;
            else
                ur = getExternalFilesDir(null).toURI().toString() + "/" + StaticVariables.projectName + ".csv" ;

            // Spaces are encoded the same way as in updateDataTable, so both methods resolve to
            // one file.
            ur = ur.replace(" ", "%20");
            File fl =  new File(URI.create(ur));

            // FileOutputStream without append replaces the whole file on each save.
            FileOutputStream fos = new FileOutputStream( fl);
            try {
                // getBytes uses the platform default charset, the same one InputStreamReader uses
                // when the file is read back.
                fos.write(strBuilder.toString().getBytes());
                fos.close();
            } catch (IOException e) {
                e.printStackTrace();
            }

        } catch (Exception e) {
            e.printStackTrace();
        }

    }

    /**
     * Mirrors isEnteredInRowCalculation for the FS cell. It leaves empty or null input alone.
     */
    private void fsEnteredInRowCalculation(View v) {
        EditText et = (EditText) v;
        String foreSightText = "";
        if (et != null) {
            foreSightText = et.getText() + "";
        }
        if (!foreSightText.equalsIgnoreCase("")) {
            float foreSightReading = Float.parseFloat(foreSightText);
            String tag = v.getTag() + "";
            String x = tag.substring(4);
            String rowNum = x.substring(0, x.length() - 1);
            Log.i("msg", "Row is :" + rowNum);
            updateRLComputationForRowNum(et, rowNum, foreSightReading);
        }
    }

    /**
     * Same search as the IS version. FS is rounded to three decimals, then the upward scan finds
     * the nearest non-empty HI and sets RL = HI − FS. For example, HI 101.500 and FS 2.0 give RL
     * 99.500.
     */
    private void updateRLComputationForRowNum(EditText et, String rowNum, float foreSightReading) {
        try{
            String formattedText = String.format(Locale.US, "%.3f", foreSightReading); //round the float upto 3 digits..
            et.setText(formattedText);
            int i = Integer.parseInt(rowNum) - 1;
            String rlETTag = "data" + rowNum + "6";
            TableLayout table = findViewById(R.id.dataTable);
            EditText etRL= table.findViewWithTag(rlETTag);

            float prevHIVal = 0;
            while(i>0){
                String prevHI_ETTag ="data" + i + "5";
                EditText etprevHI= table.findViewWithTag(prevHI_ETTag);
                String hiValStr = etprevHI.getText()+"";
                if(!hiValStr.equals("")){
                    prevHIVal = Float.parseFloat(hiValStr);
                    break;
                }
                i--;
            }
            float RLValue = prevHIVal - foreSightReading; //Subtract the FS from prev HI
            String RLformattedText = String.format(Locale.US, "%.3f", RLValue);
            etRL.setText(RLformattedText);
        }
        catch(Exception e1){
            Log.i("msg", "Inside Method...");
            saveDataTable();
        }
    }

    /**
     * Guesses the chainage of row rowId by continuing the step between the two rows above. Rows 1
     * and 2 always get 0.
     */
    private float getNextChainage(int rowId) {
        float chainage = 0;
        if(rowId > 2){
            String prev2PrevChngId = "data" + (rowId - 2) + "1";
            String prevChngId = "data" + (rowId - 1) + "1";
            TableLayout tb = findViewById(R.id.dataTable);
            EditText chainageEdTxt = tb.findViewWithTag(prev2PrevChngId);
            String chngTxt = chainageEdTxt.getText() + "";
            float chngVal1;
            try{

                chngVal1 = Float.parseFloat(chngTxt);
            }
            catch(NumberFormatException e){
                // If either earlier chainage is not a number, for example empty, the method
                // returns 0, and addNewRow then leaves the cell empty.
                return chainage;
            }
            chainageEdTxt = tb.findViewWithTag(prevChngId);
            chngTxt = chainageEdTxt.getText() + "";
            float chngVal2;
            try{
                chngVal2 = Float.parseFloat(chngTxt);
                float difference = chngVal2 - chngVal1;
                // Chainages 0 and 20 give a difference of 20, so the new row gets 40.0.
                chainage = chngVal2 + difference;
            }
            catch(NumberFormatException e){

            }
        }
        return chainage;
    }

    @Override
    protected void onPause() {
        super.onPause();
        // Saving on every pause keeps the file current whenever the sheet leaves the foreground,
        // including after onBackPressed.
        saveDataTable(); //Save the Data for all Time ...
    }

    @Override
    public void onBackPressed() {
        // Back always opens MainActivity and finishes this sheet instead of the default back
        // behaviour.
        Intent intent = new Intent(this.getApplication(), MainActivity.class);
        startActivity(intent);
        finish();
    }


}
