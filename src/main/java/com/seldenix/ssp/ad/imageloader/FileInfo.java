package com.seldenix.ssp.ad.imageloader;

/**
 * One resumable download, keyed by its URL: the file it writes, its total length, the bytes finished, and whether
 * it is asked to stop or still running.
 */
public class FileInfo {
    private final String fileName;
    private final String url;
    private int length;
    private int finished;
    private volatile boolean stop;
    private volatile boolean downLoading;

    public FileInfo(String fileName, String url) {
        this.fileName = fileName;
        this.url = url;
    }

    public String getUrl() {
        return url;
    }

    public String getFileName() {
        return fileName;
    }

    public int getLength() {
        return length;
    }

    public void setLength(int length) {
        this.length = length;
    }

    public int getFinished() {
        return finished;
    }

    public void setFinished(int finished) {
        this.finished = finished;
    }

    public boolean isStop() {
        return stop;
    }

    public void setStop(boolean stop) {
        this.stop = stop;
    }

    public boolean isDownLoading() {
        return downLoading;
    }

    public void setDownLoading(boolean downLoading) {
        this.downLoading = downLoading;
    }
}
