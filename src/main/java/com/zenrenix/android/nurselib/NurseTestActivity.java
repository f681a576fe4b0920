/*
 * Empty activity that only runs the default AppCompatActivity creation and sets no content view.
 */
package com.zenrenix.android.nurselib;

import android.os.Bundle;
import androidx.appcompat.app.AppCompatActivity;

public class NurseTestActivity extends AppCompatActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }
}
