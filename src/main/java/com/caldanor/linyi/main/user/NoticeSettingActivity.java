/*
 * Shows three toggles for push notifications, sound and vibration, read from and written back to
 * flags kept by MyApplication. refreshSwitches copies the stored flags into the toggles after the
 * listeners are attached. Each change is routed by view id to the matching setter. Turning the
 * main switch off hides the layout that holds the sound and vibration toggles.
 */
package com.caldanor.linyi.main.user;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.CompoundButton;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.ToggleButton;

import com.caldanor.linyi.R;
import com.caldanor.linyi.base.activity.BaseActivity;
import com.caldanor.linyi.base.app.MyApplication;

public class NoticeSettingActivity extends BaseActivity {
    private ToggleButton notificationSwitch;
    private ToggleButton voiceSwitch;
    private ToggleButton vibrationSwitch;
    private LinearLayout settingsLayout;

    Intent intent;

    @Override
    protected void onCreate(Bundle savedInstanceState) {

        intent = new Intent();
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_noticesetting);
        initViews();
        // The listeners are already attached, so state set here can reach them.
        refreshSwitches();
    }

    private void initViews() {
        settingsLayout = (LinearLayout) findViewById(R.id.ll_set);
        notificationSwitch = (ToggleButton) findViewById(R.id.tb_setting_notification);
        voiceSwitch = (ToggleButton) findViewById(R.id.tb_notification_voice);
        vibrationSwitch = (ToggleButton) findViewById(R.id.tb_notification_vibration);

        // One listener class serves all three switches and tells them apart by view id.
        notificationSwitch.setOnCheckedChangeListener(new NotificationSwitchListener());
        voiceSwitch.setOnCheckedChangeListener(new NotificationSwitchListener());
        vibrationSwitch.setOnCheckedChangeListener(new NotificationSwitchListener());
        ((TextView) findViewById(R.id.tv_common_title)).setText(getString(R.string.notify_news));
        findViewById(R.id.title_back_ll).setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                NoticeSettingActivity.this.finish();
            }
        });
    }

    /**
     * setChecked notifies a listener only when the state differs from the layout default, and the
     * listener then writes back the same value just read.
     */
    private void refreshSwitches() {
        // The sound and vibration rows are visible only while notifications are enabled.
        if (MyApplication.get().getPushTokenReceive()) {
            notificationSwitch.setChecked(true);
            settingsLayout.setVisibility(View.VISIBLE);
        } else {
            notificationSwitch.setChecked(false);
            settingsLayout.setVisibility(View.GONE);
       }
        if (MyApplication.get().getPushTokenVoice()) {
            voiceSwitch.setChecked(true);
       } else {
            voiceSwitch.setChecked(false);
        }
        if (MyApplication.get().getPushTokenVibration()) {
            vibrationSwitch.setChecked(true);
        } else {
            vibrationSwitch.setChecked(false);
        }
    }

    class NotificationSwitchListener implements CompoundButton.OnCheckedChangeListener {

        @Override
        public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {

            // Ids not matched below are ignored.
            switch (buttonView.getId()) {
                case R.id.tb_setting_notification:
                    if (isChecked) {
                        MyApplication.get().setPushTokenReceive(true);
                        // The layout visibility follows the stored flag, so the sub-settings are
                        // hidden whenever notifications are off.
                        settingsLayout.setVisibility(View.VISIBLE);
                    } else {
                        MyApplication.get().setPushTokenReceive(false);
                        settingsLayout.setVisibility(View.GONE);

                    }
                    break;
                case R.id.tb_notification_voice:
                    if (isChecked) {
                        MyApplication.get().setPushTokenVoice(true);
                    } else {
                        MyApplication.get().setPushTokenVoice(false);

                    }
                    break;
                case R.id.tb_notification_vibration:
                    if (isChecked) {
                        MyApplication.get().setPushTokenVibration(true);
                    } else {
                        MyApplication.get().setPushTokenVibration(false);

                    }
                    break;
            }
        }
    }
}
