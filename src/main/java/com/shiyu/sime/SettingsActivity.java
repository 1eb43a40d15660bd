/*
 * Builds a small screen in code that shows whether the input method service is enabled and
 * selected, with buttons that open the system input settings and the system picker. The status is
 * recomputed from two secure settings on each resume. A content observer watches both settings
 * only between onResume and onPause. The picker button stays disabled until the service appears in
 * the enabled list.
 */
package com.shiyu.sime;

import android.app.Activity;
import android.content.ComponentName;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.provider.Settings;
import android.view.inputmethod.InputMethodManager;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.TextView;

import app.sime.runtime.SettingsObserver;

/**
 * 启动页：显示本输入法是否已启用、是否为当前输入法，并打开系统的设置与选择器。
 */
public final class SettingsActivity extends Activity {
    TextView status;
    Button enable;
    Button choose;
    SettingsObserver observer;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        LinearLayout layout = new LinearLayout(this);
        layout.setOrientation(LinearLayout.VERTICAL);
        // Converts 24 dp to pixels, so at density 2.0 the padding is 48 px.
        int pad = (int) (24 * getResources().getDisplayMetrics().density);
        layout.setPadding(pad, pad, pad, pad);
        status = new TextView(this);
        status.setTextSize(18);
        enable = new Button(this);
        enable.setText("启用输入法");
        enable.setOnClickListener(v -> startActivity(new Intent(Settings.ACTION_INPUT_METHOD_SETTINGS)));
        choose = new Button(this);
        choose.setText("切换输入法");
        choose.setOnClickListener(v -> getSystemService(InputMethodManager.class).showInputMethodPicker());
        layout.addView(status);
        layout.addView(enable);
        layout.addView(choose);
        setContentView(layout);
        // Created once and reused on every resume, so the register and unregister calls always
        // pass the same instance.
        observer = new SettingsObserver(this, new Handler(Looper.getMainLooper()));
    }

    @Override
    protected void onResume() {
        super.onResume();
        getContentResolver().registerContentObserver(Settings.Secure.getUriFor(Settings.Secure.ENABLED_INPUT_METHODS), false, observer);
        getContentResolver().registerContentObserver(Settings.Secure.getUriFor(Settings.Secure.DEFAULT_INPUT_METHOD), false, observer);
        refresh();
    }

    @Override
    protected void onPause() {
        // One call removes both registrations made in onResume.
        getContentResolver().unregisterContentObserver(observer);
        super.onPause();
    }

    public void refresh() {
        // The settings may name the service by its short or its full component form, so both forms
        // are compared.
        String id = new ComponentName(this, SimeService.class).flattenToShortString();
        String full = new ComponentName(this, SimeService.class).flattenToString();
        String enabled = Settings.Secure.getString(getContentResolver(), Settings.Secure.ENABLED_INPUT_METHODS);
        String current = Settings.Secure.getString(getContentResolver(), Settings.Secure.DEFAULT_INPUT_METHOD);
        boolean isEnabled = false;
        if (enabled != null) {
            // ENABLED_INPUT_METHODS is a colon-separated list whose entries may carry
            // semicolon-separated subtype ids after the component name, so only the part before
            // the first semicolon is compared.
            for (String entry : enabled.split(":")) {
                String name = entry.split(";")[0];
                isEnabled |= name.equals(id) || name.equals(full);
            }
        }
        boolean isCurrent = id.equals(current) || full.equals(current);
        status.setText(!isEnabled ? "输入法未启用：请先在系统设置中启用"
                : isCurrent ? "输入法已启用，并已选为当前输入法" : "输入法已启用，尚未选为当前输入法");
        choose.setEnabled(isEnabled);
    }
}
