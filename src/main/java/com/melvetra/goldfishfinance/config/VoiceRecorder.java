/*
 * Records microphone audio to a new AMR file on each start, through one shared instance.
 * startRecord picks the path and starts the MediaRecorder, stopRecord stops and releases it, and
 * cancelRecord also deletes the file. recordPath is static and set before the recorder starts, so
 * getRecordPath returns the path of the latest start even when that start failed.
 */
package com.melvetra.goldfishfinance.config;

import android.media.MediaRecorder;
import android.os.Environment;
import android.util.Log;

import java.io.File;

/**
 * 语音消息录音（按住说话）：startRecord 成功返回 1000，录音文件路径由 getRecordPath 取得。
 */
public class VoiceRecorder {
    public static final int SUCCESS = 1000;
    public static final int FAILED = 1001;

    private static VoiceRecorder instance;
    private static String recordPath;

    private MediaRecorder recorder;

    /**
     * Creation is synchronized, so two threads making the first call still get the same instance.
     */
    public static synchronized VoiceRecorder getInstance() {
        if (instance == null) {
            instance = new VoiceRecorder();
        }
        return instance;
    }

    public static String getRecordPath() {
        return recordPath;
    }

    public int startRecord() {
        File dir = new File(Environment.getExternalStorageDirectory(), "voice");
        dir.mkdirs();
        // The file name is the current time in milliseconds, so each start writes to a new file.
        recordPath = new File(dir, System.currentTimeMillis() + ".amr").getAbsolutePath();
        try {
            recorder = new MediaRecorder();
            recorder.setAudioSource(MediaRecorder.AudioSource.MIC);
            recorder.setOutputFormat(MediaRecorder.OutputFormat.AMR_NB);
            recorder.setAudioEncoder(MediaRecorder.AudioEncoder.AMR_NB);
            recorder.setOutputFile(recordPath);
            // prepare must come after the source, format, encoder and output file are set, in this
            // order, or MediaRecorder throws.
            recorder.prepare();
            recorder.start();
            return SUCCESS;
        } catch (Exception e) {
            Log.e("VoiceRecorder", "startRecord: " + e.getMessage());
            // Frees a half-built recorder and clears the field, so a later stopRecord does
            // nothing.
            release();
            return FAILED;
        }
    }

    public void stopRecord() {
        if (recorder != null) {
            try {
                // stop throws when no valid audio was captured, for example after a very short
                // press. The error is logged and the recorder is still released.
                recorder.stop();
            } catch (RuntimeException e) {
                Log.e("VoiceRecorder", "stopRecord: " + e.getMessage());
            }
            release();
        }
    }

    public void cancelRecord() {
        // Stops first so the file is closed before it is deleted.
        stopRecord();
        if (recordPath != null) {
            new File(recordPath).delete();
        }
    }

    private void release() {
        if (recorder != null) {
            recorder.release();
            recorder = null;
        }
    }
}
