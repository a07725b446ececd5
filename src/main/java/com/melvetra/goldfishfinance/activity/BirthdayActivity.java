/*
 * Displays the birthday layout, adding no behaviour beyond the base activity's setup.
 */
package com.melvetra.goldfishfinance.activity;

import android.os.Bundle;

import com.melvetra.goldfishfinance.R;
import com.melvetra.goldfishfinance.base.BaseActivity;

public class BirthdayActivity extends BaseActivity {
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_birthday);
    }
}
