/*
 * Callers set all five fields and then call clip(). clip parses the movie, moves the start back to
 * a sync sample, and replaces each track with a CroppedTrack over a sample range computed per
 * track. DefaultMp4Builder then writes the result.
 */
package com.hn.travelyunnan.util;

import com.googlecode.mp4parser.authoring.Movie;
import com.googlecode.mp4parser.authoring.Track;
import com.googlecode.mp4parser.authoring.builder.DefaultMp4Builder;
import com.googlecode.mp4parser.authoring.container.mp4.MovieCreator;
import com.googlecode.mp4parser.authoring.tracks.CroppedTrack;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

/**
 * 视频剪切：把 filePath 的 MP4 截取 [startTime, endTime]（毫秒）一段写到 workingPath/outName（mp4parser）。
 * 起点提前到不晚于它的最后一个关键帧，截出的视频从完整画面开始；各轨道按同一时间段裁剪。
 */
public class VideoClip {

    private String filePath, workingPath, outName;
    private long startTime, endTime;

    public void setFilePath(String filePath) {
        this.filePath = filePath;
    }

    public void setWorkingPath(String workingPath) {
        this.workingPath = workingPath;
    }

    public void setStartTime(long startTime) {
        this.startTime = startTime;
    }

    public void setEndTime(long endTime) {
        this.endTime = endTime;
    }

    public void setOutName(String outName) {
        this.outName = outName;
    }

    public void clip() throws IOException {
        Movie movie = MovieCreator.build(filePath);
        List<Track> tracks = movie.getTracks();
        // The movie's track list is emptied so that the tracks can be re-added as cropped
        // versions. The list taken above still holds the originals.
        movie.setTracks(new ArrayList<Track>());
        double start = startTime / 1000.0, end = endTime / 1000.0;
        for (Track track : tracks) {
            // Only tracks with a sync table move the start. Each later such track can only move
            // the start earlier, never later.
            if (track.getSyncSamples() != null && track.getSyncSamples().length > 0) {
                start = syncTime(track, start);
            }
        }
        for (Track track : tracks) {
            // The range runs from the first sample starting at or after start up to, but not
            // including, the first sample starting at or after end.
            movie.addTrack(new CroppedTrack(track, samplesBefore(track, start), samplesBefore(track, end)));
        }
        new File(workingPath).mkdirs();
        FileOutputStream out = new FileOutputStream(new File(workingPath, outName));
        try {
            new DefaultMp4Builder().build(movie).writeContainer(out.getChannel());
        } finally {
            // The stream is closed even when building or writing throws.
            out.close();
        }
    }

    /**
     * 开始时刻早于 seconds 的样本数，即从 seconds 起的第一个样本的序号（从 0 起）
     */
    private static long samplesBefore(Track track, double seconds) {
        double time = 0;
        long count = 0;
        for (long duration : track.getSampleDurations()) {
            // For example, with samples of 512 units at timescale 1024 (0.5 s each) and seconds =
            // 1.2, the samples start at 0, 0.5 and 1.0, the loop stops when time reaches 1.5, and
            // it returns 3.
            if (time >= seconds) {
                break;
            }
            time += (double) duration / track.getTrackMetaData().getTimescale();
            count++;
        }
        return count;
    }

    /**
     * 不晚于 seconds 的最后一个关键帧的时刻（关键帧表里的样本号从 1 起）
     */
    private static double syncTime(Track track, double seconds) {
        long[] durations = track.getSampleDurations();
        double time = 0, sync = 0;
        // The loop runs while a sample's start time is at most seconds and records the start time
        // of each sync sample it passes. For example, with sync samples {1, 4}, samples of 0.5 s
        // and seconds = 1.7, it returns 1.5. It returns 0 if it finds no sync sample.
        for (int i = 0; i < durations.length && time <= seconds; i++) {
            // Arrays.binarySearch needs the sync table sorted in ascending order.
            if (Arrays.binarySearch(track.getSyncSamples(), i + 1) >= 0) {
                sync = time;
            }
            time += (double) durations[i] / track.getTrackMetaData().getTimescale();
        }
        return sync;
    }
}
