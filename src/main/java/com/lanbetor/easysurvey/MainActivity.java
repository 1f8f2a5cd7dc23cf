/*
 * Takes a project name from the start screen and opens the data sheet for it, passing the name
 * through the shared StaticVariables.projectName before the sheet starts.
 */
package com.lanbetor.easysurvey;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;

public class MainActivity extends Activity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_main);

        Button openButton = findViewById(R.id.openProject);
        openButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The name typed becomes the shared project name. An empty name opens nothing.
                // The sheet's Back starts a fresh MainActivity, so this one finishes.
                EditText nameTxt = findViewById(R.id.projectName);
                // Appending "" turns the Editable into a String; only zero-length input is
                // refused, so a name made only of spaces passes.
                String name = nameTxt.getText() + "";
                if(name.equals(""))
                    return;
                // The intent carries no extras, so the name reaches the sheet only through this
                // field.
                StaticVariables.projectName = name;
                Intent intent = new Intent(MainActivity.this, DataSheetActivity.class);
                startActivity(intent);
                finish();
            }
        });
    }
}
