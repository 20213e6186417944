/*
 * Queues one file with the system DownloadManager, naming it after the given id plus the URL's
 * extension and saving it in the public Downloads folder. The constructor does all the work, and
 * any RuntimeException it meets is swallowed, so nothing reports whether the download started.
 */
package com.yc.hxll.one.util;

import android.app.DownloadManager;
import android.content.Context;
import android.net.Uri;
import android.os.Environment;
import android.webkit.MimeTypeMap;

/**
 * One file download through the system DownloadManager into the public Downloads folder.
 * Creating the object starts the download.
 */
public class DownloadTask {
    /**
     * Starts downloading {@code url} as file {@code id} (plus the URL's extension).
     *
     * @param listener not used (callers pass null)
     * @param wifiOnly true restricts the download to Wi-Fi
     */
    public DownloadTask(Context context, String id, String url, Object listener, boolean wifiOnly) {
        try {
            // Taken from the URL's last path segment; for an id "report" and a URL ending in .pdf
            // the file becomes report.pdf.
            String ext = MimeTypeMap.getFileExtensionFromUrl(url);
            String name = ext == null || ext.isEmpty() ? id : id + "." + ext;
            DownloadManager.Request request = new DownloadManager.Request(Uri.parse(url));
            request.setTitle(name);
            request.setNotificationVisibility(DownloadManager.Request.VISIBILITY_VISIBLE_NOTIFY_COMPLETED);
            // The MIME type is looked up from the lower-cased extension, and an unknown one sets
            // no type.
            String mime = ext == null ? null : MimeTypeMap.getSingleton().getMimeTypeFromExtension(ext.toLowerCase());
            if (mime != null) {
                request.setMimeType(mime);
            }
            if (wifiOnly) {
                request.setAllowedNetworkTypes(DownloadManager.Request.NETWORK_WIFI);
            }
            request.setDestinationInExternalPublicDir(Environment.DIRECTORY_DOWNLOADS, name);
            DownloadManager manager = (DownloadManager) context.getSystemService(Context.DOWNLOAD_SERVICE);
            // Without the download service nothing is queued and no error is raised.
            if (manager != null) {
                manager.enqueue(request);
            }
        } catch (RuntimeException e) {
            // bad URL, no external storage or no download service: nothing is downloaded
        }
    }
}
