package de.prinorel.android.util;

import de.brisarex.util.io.ByteCounter;

class CopyProgressListener implements ByteCounter {

    final FileCopyTask outer;
    final long total;
    private long copied;

    CopyProgressListener(FileCopyTask fileCopyTask, long fileSize) {
        this.outer = fileCopyTask;
        this.total = fileSize;
        this.copied = 0;
    }

    @Override
    public void onBytesRead(int numRead) {
        copied += numRead;
        int prog = (int) ((copied * 100) / total);
        if (prog > outer.progress) {
            outer.progress = prog;
            outer.publishProgressValue(outer.progress);
        }
    }
}
