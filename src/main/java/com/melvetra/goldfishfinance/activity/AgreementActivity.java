/*
 * Displays the agreement layout bound through the xUtils ContentView annotation, and onCreate adds
 * nothing beyond the base class.
 */
package com.melvetra.goldfishfinance.activity;

import android.os.Bundle;

import com.melvetra.goldfishfinance.R;
import com.melvetra.goldfishfinance.base.BaseActivity;

import org.xutils.view.annotation.ContentView;

@ContentView(R.layout.activity_agreement)
public class AgreementActivity extends BaseActivity {
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }
}
