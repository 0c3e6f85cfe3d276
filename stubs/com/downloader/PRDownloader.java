// Replacement for the PRDownloader library, which no registry here serves.
package com.downloader;

import com.downloader.request.DownloadRequest;

public class PRDownloader {
    public static DownloadRequest download(String url, String dirPath, String fileName) {
        return new DownloadRequest(url, dirPath, fileName);
    }
}
