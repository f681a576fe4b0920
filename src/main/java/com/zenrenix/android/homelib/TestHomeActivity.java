/*
 * Test host that places the fragment made by HomeFragmentFactory into the fl_content container of
 * its layout.
 */
package com.zenrenix.android.homelib;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v7.app.AppCompatActivity;

public class TestHomeActivity extends AppCompatActivity {
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.home_activity_test_home);
        Fragment fragment = new HomeFragmentFactory().createFragment();
        getSupportFragmentManager().beginTransaction().b(R.id.fl_content,fragment).b();
    }


}
