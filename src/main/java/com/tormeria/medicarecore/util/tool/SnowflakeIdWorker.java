/*
 * Issues 64-bit ids that rise in time order from a synchronized generator, which keeps the last
 * millisecond and a per-millisecond counter.
 */
package com.tormeria.medicarecore.util.tool;

import org.springframework.stereotype.Component;

/**
 * 雪花算法 id：41 位毫秒时间戳 | 10 位机器号（0）| 12 位序列号
 */
@Component
public class SnowflakeIdWorker {

    private static final long EPOCH = 1577836800000L;

    private static final long WORKER_ID = 0L;

    private long lastTimestamp = -1L;

    private long sequence = 0L;

    public synchronized long nextId() {
        // If the clock steps back, the last timestamp is reused, so the counter keeps ids unique
        // instead of repeating an earlier millisecond.
        long now = Math.max(System.currentTimeMillis(), lastTimestamp);
        if (now == lastTimestamp) {
            sequence = (sequence + 1) & 4095;
            if (sequence == 0) {
                // After 4096 ids in one millisecond, (4095 + 1) & 4095 wraps to 0, and the loop
                // spins until the clock passes the last timestamp; the counter stays at 0 for the
                // new millisecond.
                while ((now = System.currentTimeMillis()) <= lastTimestamp) {
                    Thread.onSpinWait();
                }
            }
        } else {
            sequence = 0L;
        }
        lastTimestamp = now;
        // For example, 5 ms after EPOCH with sequence 3 gives 5 << 22 = 20971520, and OR-ing in 3
        // gives 20971523.
        return ((now - EPOCH) << 22) | (WORKER_ID << 12) | sequence;
    }
}
