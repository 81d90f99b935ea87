/*
 * Counts the bytes read during a FileCopyTask copy and publishes the whole percentage done
 * whenever it rises.
 */
package de.prinorel.android.util;

import de.brisarex.util.io.ByteCounter;

class CopyProgressListener implements ByteCounter {

    final FileCopyTask task;
    final long total;
    private long copied;

    CopyProgressListener(FileCopyTask task, long fileSize) {
        this.task = task;
        this.total = fileSize;
        this.copied = 0;
    }

    @Override
    public void onBytesRead(int numRead) {
        copied += numRead;
        // Multiplies in long before dividing, e.g. 500 of 2000 bytes gives 25.
        int prog = (int) ((copied * 100) / total);
        // Publishing only on an increase limits updates to one per percent step.
        if (prog > task.progress) {
            task.progress = prog;
            task.publishProgressValue(task.progress);
        }
    }
}
