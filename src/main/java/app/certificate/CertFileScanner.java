/*
 * Searches device storage for certificate files and reports each one through a Handler: message
 * code 17 carries the File, and code 18 is sent once the scan has finished. start must be called
 * before run, because run does nothing without a handler. stop sets a flag that is checked
 * throughout the scan so it exits early, and in that case no completion message is sent. Without
 * scoped-storage adaptation the scanner walks the volume directories breadth-first; otherwise it
 * recurses through the document trees the app holds persisted URI permissions for.
 */
package app.certificate;

import android.content.Context;
import android.content.UriPermission;
import android.database.Cursor;
import android.net.Uri;
import android.os.Handler;
import android.provider.DocumentsContract;

import com.zaltero.uiextensions.utils.AppFileUtil;
import com.zaltero.uiextensions.utils.AppStorageManager;

import java.io.File;
import java.util.ArrayList;
import java.util.List;
import java.util.Locale;

class CertFileScanner implements Runnable {
    private Context context;
    private Handler handler;
    /**
     * run and scanUri poll this between items. run also sets it to true on completion, so
     * isStopped reports both cancellation and a finished scan.
     */
    private boolean stopped;
    private boolean skipCerFiles;

    public CertFileScanner(Context context) {
        this.context = context;
    }

    /**
     * Resets the stopped flag, so a scanner can be started again after stop or after completing.
     */
    public void start(Handler handler, boolean skipCert) {
        this.handler = handler;
        this.stopped = false;
        this.skipCerFiles = skipCert;
    }

    public void stop() {
        this.stopped = true;
    }

    @Override
    public void run() {
        if (handler == null) {
            return;
        }
        // Work queue for a breadth-first walk of the storage volumes.
        List<File> dirsTobeScanned = new ArrayList<>();
        List<String> roots = AppStorageManager.getInstance(context).getVolumePaths();
        if (roots != null) {
            for (int i = 0; i < roots.size(); i++) {
                if (stopped)
                    return;
                File dir = new File(roots.get(i));
                // Hidden roots are skipped. A root that is a plain file is checked directly and
                // reported at once.
                if (dir.isDirectory() && !dir.isHidden()) {
                    dirsTobeScanned.add(dir);//put root dir in scanning list
                } else if (dir.isFile() && !dir.isHidden()) {
                    if (stopped)
                        return;
                    String fileName = dir.getName();
                    if (isCertFile(fileName)) {
                        handler.obtainMessage(17, dir).sendToTarget();//valid cert file, send to caller to add to list
                    }
                }
            }
        }
        // Refreshes the storage-manager state before choosing between the file-system walk and the
        // document-tree scan.
        AppFileUtil.updateIsExternalStorageManager();
        if (!AppFileUtil.needScopedStorageAdaptation()) {
            // remove(0) takes from the front and subdirectories are appended at the end. For a
            // root with subdirectories a and b, b is listed before any of a's children.
            while (dirsTobeScanned.size() > 0) {
                if (stopped) {
                    return;
                }
                File workDir = dirsTobeScanned.remove(0);//get top dir in scanning list, and remove from list
                File[] innerFiles = workDir.listFiles();
                // listFiles returns null for a directory that cannot be read, and that directory
                // is skipped.
                if (innerFiles == null) {
                    continue;
                }
                for (int i = 0; i < innerFiles.length; i++) {
                    if (stopped)
                        return;
                    if (innerFiles[i].isDirectory() && !innerFiles[i].isHidden()) {
                        dirsTobeScanned.add(innerFiles[i]);// sub dir, add to scanning list
                    } else if (innerFiles[i].isFile() && !innerFiles[i].isHidden()) {
                        if (stopped)
                            return;
                        String fileName = innerFiles[i].getName();
                        if (isCertFile(fileName)) {
                            handler.obtainMessage(17, innerFiles[i]).sendToTarget();// valid cert file, send to caller to add to list
                        }
                    }
                }
            }
        } else {
            // In this branch the root directories collected above are not walked; only the
            // persisted document trees are scanned. An exception here ends the loop silently, and
            // the completion message is still sent.
            try {
                List<UriPermission> uriPermissions = context.getContentResolver().getPersistedUriPermissions();
                for (int index = 0; index < uriPermissions.size(); index++) {
                    if (stopped)
                        return;
                    Uri uri = uriPermissions.get(index).getUri();
                    scanUri(uri);
                }
            } catch (Exception e) {
            }
        }
        // Reached only when the scan was not stopped, because every stop check returns before this
        // point.
        handler.obtainMessage(18).sendToTarget();
        stopped = true;
    }

    public boolean isStopped() {
        return this.stopped;
    }

    /**
     * Matching is case-insensitive under Locale.ROOT, so "KEY.PFX" matches. A name like "id.cer"
     * matches only when skipCerFiles is false.
     */
    private boolean isCertFile(String fileName) {
        if (fileName.toLowerCase(Locale.ROOT).endsWith(".pfx"))
            return true;
        if (fileName.toLowerCase(Locale.ROOT).endsWith(".p12"))
            return true;
        return !skipCerFiles && fileName.toLowerCase(Locale.ROOT).endsWith(".cer");
    }

    /**
     * Queries each tree's child documents by id and MIME type. Directories are scanned depth-first
     * by recursion, and other documents are matched on the suffix of their document id and
     * reported as a File built from the resolved path. Any failure ends the scan at that level
     * silently, and the cursor is closed in finally.
     */
    public void scanUri(Uri uri) {
        if (uri != null && !stopped) {
            Cursor c = null;
            try {
                // The last path segment serves as the parent document id, which holds both for a
                // persisted tree URI and for the document URIs built below.
                Uri childrenUri = DocumentsContract.buildChildDocumentsUriUsingTree(uri, uri.getLastPathSegment());
                c = context.getContentResolver().query(childrenUri, new String[]{DocumentsContract.Document.COLUMN_DOCUMENT_ID, DocumentsContract.Document.COLUMN_MIME_TYPE}, null, null, null);
                while (c.moveToNext()) {
                    if (stopped)
                        return;
                    final String docId = c.getString(0);
                    final String mime = c.getString(1);
                    final Uri newUri = DocumentsContract.buildDocumentUriUsingTree(uri, docId);
                    if (DocumentsContract.Document.MIME_TYPE_DIR.equals(mime)) {
                        scanUri(newUri);
                    } else {
                        if (isCertFile(docId)) {
                            handler.obtainMessage(17, new File(AppFileUtil.getFilePathFromUri(context, newUri))).sendToTarget();
                        }
                    }
                }
            } catch (Exception e) {
            } finally {
                AppFileUtil.closeQuietly(c);
            }
        }
    }
}
