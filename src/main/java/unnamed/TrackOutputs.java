/*
 * Routes extractor track requests to a fixed set of sample queues by matching the requested type
 * against a parallel trackIds array, and applies per-queue calls across every queue in array
 * order. A type with no match gets a logged warning and a fresh NullTrackOutput instead of an
 * exception.
 */
package unnamed;

import apkmanager.stringen.v1.H33dc6ddd;

public final class TrackOutputs implements Extractor.ExtractorOutput {
    public final int[] trackIds;
    public final com.google.android.exoplayer2.source.p[] sampleQueues;

    public TrackOutputs(int[] trackIds, com.google.android.exoplayer2.source.p[] sampleQueues) {
        this.trackIds = trackIds;
        this.sampleQueues = sampleQueues;
    }

    public int[] getLargestTimestamps() {
        int[] largestTimestamps = new int[sampleQueues.length];
        for (int i = 0; i < sampleQueues.length; i++) {
            largestTimestamps[i] = sampleQueues[i].G();
        }
        return largestTimestamps;
    }

    public void discardTo(long timeUs) {
        for (com.google.android.exoplayer2.source.p sampleQueue : sampleQueues) {
            sampleQueue.a0(timeUs);
        }
    }

    @Override
    public TrackOutput track(int id, int type) {
        // Matching uses the type argument, not id. trackIds[i] pairs with sampleQueues[i], so both
        // arrays must share one order, and the first match wins.
        for (int i = 0; i < trackIds.length; i++) {
            if (type == trackIds[i]) {
                return sampleQueues[i];
            }
        }
        String message = H33dc6ddd._se_v1("").intern() + type;
        Logger.warn(H33dc6ddd._se_v1("").intern(), message);
        return new NullTrackOutput();
    }
}
