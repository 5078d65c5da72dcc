/*
 * Lets the user set three audio streams from one screen. Each seek bar is bound to one stream: its
 * range and starting position are read from AudioManager, and every later move is written straight
 * back to that stream. The bar whose id says alarm drives STREAM_MUSIC, not the alarm stream.
 */
package com.example.announcer;

import android.content.Context;
import android.media.AudioManager;
import android.os.Bundle;
import android.widget.SeekBar;

import androidx.appcompat.app.AppCompatActivity;

/**
 * One seek bar each for the ring, notification and media volume; announcements play on media.
 */
public class VolumeSettingsActivitySkiesapp extends AppCompatActivity {

    /**
     * Set in onCreate before any bind call, because bind reads and writes every volume through it.
     */
    private AudioManager audioManager;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_volume_settings_skies);
        SystemConfiguration.setStatusBarColor(this, R.color.appcolor, SystemConfiguration.IconColor.ICON_LIGHT);
        audioManager = (AudioManager) getSystemService(Context.AUDIO_SERVICE);
        bind(findViewById(R.id.ringtone_seekbar), AudioManager.STREAM_RING);
        bind(findViewById(R.id.notification_seekbar), AudioManager.STREAM_NOTIFICATION);
        bind(findViewById(R.id.alarm_seekbar), AudioManager.STREAM_MUSIC);
    }

    /**
     * Shows the stream's volume on the bar and sets it as the bar moves.
     */
    private void bind(SeekBar seekBar, final int stream) {
        // The bar's range equals the stream's number of steps, so progress maps one to one onto
        // volume index; a stream with max 7 gives a bar from 0 to 7.
        seekBar.setMax(audioManager.getStreamMaxVolume(stream));
        seekBar.setProgress(audioManager.getStreamVolume(stream));
        // The listener is attached after setProgress, so the starting value is not written back to
        // the stream.
        seekBar.setOnSeekBarChangeListener(new SeekBar.OnSeekBarChangeListener() {
            @Override
            public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
                // Flags 0 change the volume without showing the system volume panel or playing a
                // sound; fromUser is ignored, so programmatic moves also set the volume.
                audioManager.setStreamVolume(stream, progress, 0);
            }

            @Override
            public void onStartTrackingTouch(SeekBar seekBar) {
            }

            @Override
            public void onStopTrackingTouch(SeekBar seekBar) {
            }
        });
    }
}
