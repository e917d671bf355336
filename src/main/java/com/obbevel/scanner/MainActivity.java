package com.obbevel.scanner;

import android.os.Bundle;

import androidx.appcompat.app.AppCompatActivity;

/** The home screen: hosts the project list and the bottom tabs. */
public class MainActivity extends AppCompatActivity {
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_main);
    }
}
