/*
 * Dialog that records a voice clip to an AAC file with MediaRecorder, with one button toggling
 * between start and stop. A non-null recorder is the recording state: start sets it, release
 * clears it, and tick reschedules itself each second while it is set, stopping automatically at 60
 * seconds. stop measures whole seconds elapsed, releases the recorder and drops clips under one
 * second. It then uploads the file and hands the URL and duration to the listener.
 */
package com.elnoren.voice.ui.mine.creatgod;

import android.Manifest;
import android.app.Activity;
import android.content.pm.PackageManager;
import android.media.MediaRecorder;
import android.os.SystemClock;
import android.view.View;
import android.widget.TextView;

import androidx.core.content.ContextCompat;
import androidx.fragment.app.FragmentManager;

import com.elnoren.common.StoragePaths;
import com.elnoren.common.core.dialog.BaseDialog;
import com.elnoren.common.util.AppConfig;
import com.elnoren.common.util.ImageUploader;
import com.elnoren.common.util.ToastUtil;
import com.elnoren.voice.R;

import java.io.File;
import java.io.IOException;

/**
 * 录制语音介绍：点击开始、再次点击结束，上传后回调地址和时长（秒）
 */
public class VoiceRecorder extends BaseDialog {

    public interface RecordListener {
        void onRecordFinished(String url, int duration);
    }

    private static final int MAX_SECONDS = 60;

    private RecordListener recordListener;
    /**
     * Null means idle. The click toggle and tick both read this field, so stop, a failed start and
     * onDestroyView all end through release.
     */
    private MediaRecorder recorder;
    private File file;
    private long startTime;
    private TextView timeView, recordView;

    public void setRecordListener(RecordListener recordListener) {
        this.recordListener = recordListener;
    }

    public void show(FragmentManager fm) {
        onShow(fm);
    }

    @Override
    public int getLayoutId() {
        return R.layout.dialog_voice_recorder;
    }

    @Override
    public void initView(View view) {
        timeView = view.findViewById(R.id.tv_record_time);
        recordView = view.findViewById(R.id.tv_record);
        recordView.setOnClickListener(v -> {
            if (recorder == null) {
                start();
            } else {
                stop();
            }
        });
    }

    private void start() {
        // Without the permission it asks for it and returns, so recording starts only from a tap
        // made while the permission is granted.
        if (ContextCompat.checkSelfPermission(requireContext(), Manifest.permission.RECORD_AUDIO) != PackageManager.PERMISSION_GRANTED) {
            requestPermissions(new String[]{Manifest.permission.RECORD_AUDIO}, 1);
            return;
        }
        file = new File(StoragePaths.secondDir, "record_" + System.currentTimeMillis() + ".aac");
        recorder = new MediaRecorder();
        try {
            file.getParentFile().mkdirs();
            file.createNewFile();
            // MediaRecorder needs this order: source, then format, then encoder and output file,
            // then prepare before start. Out of order it throws IllegalStateException, which is
            // caught below.
            recorder.setAudioSource(MediaRecorder.AudioSource.MIC);
            recorder.setOutputFormat(MediaRecorder.OutputFormat.AAC_ADTS);
            recorder.setAudioEncoder(MediaRecorder.AudioEncoder.AAC);
            recorder.setOutputFile(file.getAbsolutePath());
            recorder.prepare();
            recorder.start();
        } catch (IOException | RuntimeException e) {
            // Resets recorder to null so the next tap tries start again.
            release();
            ToastUtil.INSTANCE.showNoticeToast(requireContext(), "录音失败");
            return;
        }
        startTime = SystemClock.elapsedRealtime();
        recordView.setText("结束录音");
        tick();
    }

    /**
     * A tick posted before a stop finds recorder null and ends without rescheduling.
     */
    private void tick() {
        if (recorder == null) {
            return;
        }
        int seconds = seconds();
        timeView.setText(seconds + "″");
        if (seconds >= MAX_SECONDS) {
            stop();
        } else {
            timeView.postDelayed(this::tick, 1000);
        }
    }

    private int seconds() {
        // Integer division truncates, so 1999 ms gives 1 and 999 ms gives 0.
        return (int) ((SystemClock.elapsedRealtime() - startTime) / 1000);
    }

    private void stop() {
        // Read before stopping; a value of 0 is rejected below without upload.
        int duration = seconds();
        try {
            recorder.stop();
        } catch (RuntimeException ignored) {
            // 录音太短时没有数据
        }
        release();
        recordView.setText("开始录音");
        if (duration < 1) {
            ToastUtil.INSTANCE.showNoticeToast(requireContext(), "录音时间太短");
            return;
        }
        // The upload key joins the user id and the file name with an underscore, for example
        // 42_record_<ms>.aac.
        ImageUploader uploader = new ImageUploader(AppConfig.INSTANCE.getUserId() + "_" + file.getName(), file.getAbsolutePath(), 8);
        Activity activity = requireActivity();
        uploader.upload(activity, new ImageUploader.UploadCallback() {
            @Override
            public void onSuccess() {
                if (recordListener != null) {
                    recordListener.onRecordFinished(uploader.getUrl(), duration);
                }
            }

            @Override
            public void onFailure(String error) {
                ToastUtil.INSTANCE.showNoticeToast(activity, error);
            }
        });
    }

    private void release() {
        if (recorder != null) {
            recorder.release();
            recorder = null;
        }
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        release();
    }
}
