// Stand-in for the media library's sample queue: the times of the queued samples
package com.google.android.exoplayer2.source;

import java.util.ArrayList;
import java.util.List;

import unnamed.TrackOutput;

public class p implements TrackOutput {
    public final List<Long> sampleTimesUs = new ArrayList<>();

    // The number of queued samples
    public int G() {
        return sampleTimesUs.size();
    }

    // Drops the samples before the given time
    public void a0(long timeUs) {
        sampleTimesUs.removeIf(t -> t < timeUs);
    }
}
