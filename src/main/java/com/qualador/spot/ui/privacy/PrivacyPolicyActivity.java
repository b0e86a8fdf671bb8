/*
 * Shows the privacy policy layout and nothing else; it adds no state or callbacks beyond
 * BaseActivity's.
 */
package com.qualador.spot.ui.privacy;

import android.os.Bundle;

import com.qualador.spot.R;
import com.qualador.spot.ui.BaseActivity;

public class PrivacyPolicyActivity extends BaseActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_privacy_policy);
    }
}
