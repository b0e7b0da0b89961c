/*
 * Part of the phone stand-in (see Phone): the documents provider behind the system folder picker,
 * over one folder on disk (Phone's save folder). Document ids are "primary:" plus the path below
 * that folder; the picker hands out the tree of "primary:".
 */
package com.valvono.phone;

import android.database.Cursor;
import android.database.MatrixCursor;
import android.net.Uri;
import android.os.CancellationSignal;
import android.os.ParcelFileDescriptor;
import android.provider.DocumentsContract;
import android.provider.DocumentsContract.Document;
import android.provider.DocumentsProvider;
import android.webkit.MimeTypeMap;

import java.io.File;
import java.io.FileNotFoundException;
import java.io.IOException;

/**
 * Serves one folder on disk as a documents tree, mapping each id "primary:" plus a path relative
 * to folder onto a file there. Unlike the system's storage provider, queryRoots returns just the
 * root id, document id and title, with no flags or other root columns.
 */
public class FolderProvider extends DocumentsProvider {
    public static final String AUTHORITY = "com.android.externalstorage.documents";
    static final String ROOT_ID = "primary:";
    static File folder;

    /**
     * What the picker returns when the user chooses the folder.
     */
    public static Uri treeUri() {
        return DocumentsContract.buildTreeDocumentUri(AUTHORITY, ROOT_ID);
    }

    @Override
    public boolean onCreate() {
        return true;
    }

    private static File file(String documentId) throws FileNotFoundException {
        if (!documentId.startsWith(ROOT_ID)) {
            throw new FileNotFoundException(documentId);
        }
        return new File(folder, documentId.substring(ROOT_ID.length()));
    }

    private static String documentId(File file) {
        return ROOT_ID + folder.toPath().relativize(file.toPath());
    }

    @Override
    public Cursor queryRoots(String[] projection) {
        MatrixCursor cursor = new MatrixCursor(new String[]{DocumentsContract.Root.COLUMN_ROOT_ID,
                DocumentsContract.Root.COLUMN_DOCUMENT_ID, DocumentsContract.Root.COLUMN_TITLE});
        cursor.addRow(new Object[]{"primary", ROOT_ID, folder.getName()});
        return cursor;
    }

    @Override
    public Cursor queryDocument(String documentId, String[] projection) throws FileNotFoundException {
        MatrixCursor cursor = new MatrixCursor(projection != null ? projection : new String[]{Document.COLUMN_DOCUMENT_ID,
                Document.COLUMN_DISPLAY_NAME, Document.COLUMN_MIME_TYPE, Document.COLUMN_SIZE, Document.COLUMN_FLAGS});
        addRow(cursor, file(documentId));
        return cursor;
    }

    @Override
    public Cursor queryChildDocuments(String parentDocumentId, String[] projection, String sortOrder) throws FileNotFoundException {
        MatrixCursor cursor = new MatrixCursor(projection != null ? projection : new String[]{Document.COLUMN_DOCUMENT_ID,
                Document.COLUMN_DISPLAY_NAME, Document.COLUMN_MIME_TYPE, Document.COLUMN_SIZE, Document.COLUMN_FLAGS});
        File[] children = file(parentDocumentId).listFiles();
        if (children != null) {
            for (File child : children) {
                addRow(cursor, child);
            }
        }
        return cursor;
    }

    private static void addRow(MatrixCursor cursor, File file) {
        MatrixCursor.RowBuilder row = cursor.newRow();
        row.add(Document.COLUMN_DOCUMENT_ID, documentId(file));
        row.add(Document.COLUMN_DISPLAY_NAME, file.getName());
        row.add(Document.COLUMN_MIME_TYPE, file.isDirectory() ? Document.MIME_TYPE_DIR : mimeType(file.getName()));
        row.add(Document.COLUMN_SIZE, file.length());
        row.add(Document.COLUMN_FLAGS, file.isDirectory() ? Document.FLAG_DIR_SUPPORTS_CREATE : Document.FLAG_SUPPORTS_WRITE);
    }

    static String mimeType(String name) {
        String type = MimeTypeMap.getSingleton().getMimeTypeFromExtension(name.substring(name.lastIndexOf('.') + 1).toLowerCase());
        return type == null ? "application/octet-stream" : type;
    }

    @Override
    public String createDocument(String parentDocumentId, String mimeType, String displayName) throws FileNotFoundException {
        File parent = file(parentDocumentId);
        File file = new File(parent, displayName);
        for (int n = 1; file.exists(); n++) {
            int dot = displayName.lastIndexOf('.');
            file = new File(parent, dot < 0 ? displayName + " (" + n + ")"
                    : displayName.substring(0, dot) + " (" + n + ")" + displayName.substring(dot));
        }
        try {
            if (Document.MIME_TYPE_DIR.equals(mimeType) ? !file.mkdirs() : !file.createNewFile()) {
                throw new FileNotFoundException("cannot create " + file);
            }
        } catch (IOException e) {
            throw new FileNotFoundException(e.getMessage());
        }
        return documentId(file);
    }

    @Override
    public boolean isChildDocument(String parentDocumentId, String documentId) {
        // Decides by string prefix alone, so "primary:ab" also counts as inside "primary:a",
        // whereas the system's storage provider compares whole path segments.
        return documentId.startsWith(parentDocumentId);
    }

    @Override
    public ParcelFileDescriptor openDocument(String documentId, String mode, CancellationSignal signal) throws FileNotFoundException {
        return ParcelFileDescriptor.open(file(documentId), ParcelFileDescriptor.parseMode(mode));
    }
}
