/*
 * Samples the microphone as mono 16-bit PCM at 8000 Hz and turns each read into a level from its
 * loudest sample. start must run before getAmplitude reads anything, and stop releases the
 * recorder, after which getAmplitude returns 0 until start runs again.
 */
package com.midevex.candle;

import android.media.AudioFormat;
import android.media.AudioRecord;
import android.media.MediaRecorder;

public class NoiseMonitor {

    private static final int SAMPLE_RATE = 8000;

    private AudioRecord audioRecord;
    private short[] buffer;

    public void start() {
        int bufferSize = AudioRecord.getMinBufferSize(SAMPLE_RATE, AudioFormat.CHANNEL_IN_MONO, AudioFormat.ENCODING_PCM_16BIT);
        audioRecord = new AudioRecord(MediaRecorder.AudioSource.MIC, SAMPLE_RATE, AudioFormat.CHANNEL_IN_MONO,
                AudioFormat.ENCODING_PCM_16BIT, bufferSize);
        // getMinBufferSize counts bytes and each 16-bit sample takes two, so halving gives the
        // number of samples per read.
        buffer = new short[bufferSize / 2];
        audioRecord.startRecording();
    }

    public void stop() {
        if (audioRecord != null) {
            audioRecord.stop();
            audioRecord.release();
            audioRecord = null;
        }
    }

    // Loudest sample of the last read, on a 0 to 10 scale (full scale 32767 is 10)
    public double getAmplitude() {
        if (audioRecord == null) {
            return 0;
        }
        int read = audioRecord.read(buffer, 0, buffer.length);
        int loudest = 0;
        for (int i = 0; i < read; i++) {
            loudest = Math.max(loudest, Math.abs(buffer[i]));
        }
        // For example, a loudest sample of 16384 gives 16384 * 10 / 32767, about 5.0.
        return loudest * 10.0 / 32767;
    }

}
