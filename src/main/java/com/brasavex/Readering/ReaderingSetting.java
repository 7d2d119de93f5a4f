/*
 * A single switch starts or stops ReaderingService, and its first state comes from
 * ReaderingService.running.
 */
package com.brasavex.Readering;

import android.content.Intent;
import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.widget.CompoundButton;
import android.widget.Switch;

import com.dorraria.brasavex.R;

/**
 * Settings of the status bar translator: one switch that starts or stops ReaderingService.
 */
public class ReaderingSetting extends AppCompatActivity {
    private Switch sw;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.readering_setting);
        setTitle("状态栏翻译");
        sw = (Switch) findViewById(R.id.readering_switch);
        // Set before the listener is attached, so this initial setChecked doesn't start or stop
        // the service.
        sw.setChecked(ReaderingService.running);
        sw.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                Intent intent = new Intent(ReaderingSetting.this, ReaderingService.class);
                if (isChecked) {
                    // startService on a service that is already running doesn't create it again,
                    // so onCreate and the clipboard registration run only once.
                    startService(intent);
                } else {
                    stopService(intent);
                }
            }
        });
    }
}
