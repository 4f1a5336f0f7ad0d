/*
 * Gathers counts and sums on a dedicated background HandlerThread. sendValue and sendSegment may
 * be called from any thread and only post messages. SegmentHandler, running on that thread's
 * looper, dispatches each message to recordValue or recordSegment, so the counters and duration
 * map change only there. Values add to a count and a sum; segments add to a count, a total and a
 * per-key duration total.
 */
package unnamed;

import android.os.Handler;
import android.os.HandlerThread;
import android.os.Looper;
import android.os.Message;
import android.os.Process;
import android.util.Pair;

import java.util.HashMap;
import java.util.Map;

class SegmentStats {
    final HandlerThread thread;
    final SegmentHandler handler;
    Map<String, Long> durations = new HashMap<String, Long>();
    long messageCount;
    long valueSum;
    long segmentCount;
    long segmentTotal;

    SegmentStats() {
        thread = new HandlerThread("Segment-Stats", Process.THREAD_PRIORITY_BACKGROUND);
        // The thread must be started before getLooper, which waits until the looper is ready.
        thread.start();
        handler = new SegmentHandler(thread.getLooper(), this);
    }

    void sendValue(int value) {
        handler.sendMessage(handler.obtainMessage(MSG_STATS_VALUE, value, 0));
    }

    void recordSegment(Pair<String,Long> p) {
        segmentCount++;
        segmentTotal += p.second;
        Long current = durations.get(p.first);
        // The first segment for a key stores its duration; later ones add to it. For example,
        // ("a",5) then ("a",3) gives a=8, segmentCount 2 and segmentTotal 8.
        if (current == null) {
            durations.put(p.first, p.second);
        } else {
            durations.put(p.first, current + p.second);
        }
    }

    static final int MSG_STATS_VALUE = 1;
    static final int MSG_STATS_SEGMENT = 2;

    static class SegmentHandler extends Handler {
        private final SegmentStats owner;

        SegmentHandler(Looper looper, SegmentStats owner) {
            super(looper);
            this.owner = owner;
        }

        @Override
        public void handleMessage(Message msg) {
            switch (msg.what) {
                case MSG_STATS_VALUE:
                    owner.recordValue(msg.arg1);
                    break;
                case MSG_STATS_SEGMENT:
                    owner.recordSegment((Pair<String,Long>)msg.obj);
                    break;

                default:
                    // Any message code other than the two defined ones fails immediately.
                    throw new AssertionError("Unknown Stats handler message: " + msg);
            }
        }
    }

    void sendSegment(final String key, long duration) {
        // The duration is boxed to Long inside the Pair, matching the cast in handleMessage.
        handler.sendMessage(handler.obtainMessage(MSG_STATS_SEGMENT,
                Pair.create(key, duration)));
    }

    void recordValue(int value) {
        messageCount++;
        valueSum += value;
    }
}
