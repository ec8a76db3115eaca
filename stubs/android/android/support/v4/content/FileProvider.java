// Replacement for support-v4's FileProvider (not on Maven Central): only the members this app calls.
package android.support.v4.content;

import android.content.ContentProvider;
import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.MatrixCursor;
import android.net.Uri;
import android.os.Environment;
import android.os.ParcelFileDescriptor;
import android.provider.OpenableColumns;
import android.webkit.MimeTypeMap;

import java.io.File;
import java.io.FileNotFoundException;
import java.io.IOException;

/**
 * Serves files as content://authority/ROOT/relative/path. The roots are fixed (the manifest's
 * file-paths meta-data is not read): "files" (getFilesDir), "cache" (getCacheDir),
 * "external_files" (getExternalFilesDir(null)), "external_cache" (getExternalCacheDir) and
 * "external" (Environment.getExternalStorageDirectory). The most specific root containing the file wins.
 */
public class FileProvider extends ContentProvider {
    private static final String[] ROOT_NAMES = {"files", "cache", "external_files", "external_cache", "external"};

    private static File[] roots(Context context) {
        return new File[] {context.getFilesDir(), context.getCacheDir(), context.getExternalFilesDir(null),
                context.getExternalCacheDir(), Environment.getExternalStorageDirectory()};
    }

    public static Uri getUriForFile(Context context, String authority, File file) {
        String path;
        try {
            path = file.getCanonicalPath();
        } catch (IOException e) {
            throw new IllegalArgumentException("Cannot resolve " + file, e);
        }
        File[] roots = roots(context);
        String bestName = null;
        String bestRoot = null;
        for (int i = 0; i < roots.length; i++) {
            String root = canonical(roots[i]);
            if (root != null && (path.equals(root) || path.startsWith(root + "/"))
                    && (bestRoot == null || root.length() > bestRoot.length())) {
                bestName = ROOT_NAMES[i];
                bestRoot = root;
            }
        }
        if (bestName == null) {
            throw new IllegalArgumentException("No FileProvider root contains " + path);
        }
        String relative = path.substring(bestRoot.length());
        return new Uri.Builder().scheme("content").authority(authority)
                .encodedPath("/" + Uri.encode(bestName) + Uri.encode(relative, "/")).build();
    }

    private static String canonical(File dir) {
        try {
            return dir == null ? null : dir.getCanonicalPath();
        } catch (IOException e) {
            return null;
        }
    }

    /** The file a Uri of getUriForFile stands for; refuses paths that leave their root. */
    private File fileFor(Uri uri) throws FileNotFoundException {
        String rootName = uri.getPathSegments().isEmpty() ? "" : uri.getPathSegments().get(0);
        File[] roots = roots(getContext());
        for (int i = 0; i < roots.length; i++) {
            String root = canonical(roots[i]);
            if (ROOT_NAMES[i].equals(rootName) && root != null) {
                String relative = uri.getPath().substring(rootName.length() + 1);
                try {
                    File file = new File(root, relative).getCanonicalFile();
                    if (file.getPath().equals(root) || file.getPath().startsWith(root + "/")) {
                        return file;
                    }
                } catch (IOException e) {
                    break;
                }
            }
        }
        // An unknown root and a path that resolves outside its root both end here as
        // FileNotFoundException. The library FileProvider instead throws IllegalArgumentException
        // for the first and SecurityException for the second, from openFile, query and delete
        // alike.
        throw new FileNotFoundException("Not served: " + uri);
    }

    /**
     * The library FileProvider's attachInfo throws SecurityException when the provider is exported
     * or does not grant URI permissions; this stub checks neither.
     */
    @Override
    public boolean onCreate() {
        return true;
    }

    @Override
    public ParcelFileDescriptor openFile(Uri uri, String mode) throws FileNotFoundException {
        return ParcelFileDescriptor.open(fileFor(uri), ParcelFileDescriptor.parseMode(mode));
    }

    @Override
    public Cursor query(Uri uri, String[] projection, String selection, String[] selectionArgs, String sortOrder) {
        File file;
        try {
            file = fileFor(uri);
        } catch (FileNotFoundException e) {
            return null;
        }
        // The projection is ignored, so both columns always come back. The library FileProvider
        // returns only the requested ones of these two.
        MatrixCursor cursor = new MatrixCursor(new String[] {OpenableColumns.DISPLAY_NAME, OpenableColumns.SIZE});
        cursor.addRow(new Object[] {file.getName(), file.length()});
        return cursor;
    }

    @Override
    public String getType(Uri uri) {
        String path = uri.getPath();
        String extension = path == null ? "" : path.substring(path.lastIndexOf('.') + 1).toLowerCase();
        String type = MimeTypeMap.getSingleton().getMimeTypeFromExtension(extension);
        return type != null ? type : "application/octet-stream";
    }

    @Override
    public Uri insert(Uri uri, ContentValues values) {
        throw new UnsupportedOperationException("No insert");
    }

    @Override
    public int update(Uri uri, ContentValues values, String selection, String[] selectionArgs) {
        throw new UnsupportedOperationException("No update");
    }

    @Override
    public int delete(Uri uri, String selection, String[] selectionArgs) {
        try {
            return fileFor(uri).delete() ? 1 : 0;
        } catch (FileNotFoundException e) {
            return 0;
        }
    }
}
