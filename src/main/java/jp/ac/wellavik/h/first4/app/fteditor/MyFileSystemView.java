/*
 * Limits Swing file choosers to a fixed set of drives and passes most other file system questions
 * to the platform's default view, captured at construction. Roots are the allowed drives that
 * currently exist, and directory listings keep only entries on those drives. Existence is tested
 * by asking ShellFolder for the file. The home and default directory is the user's home or its
 * DeskTop subfolder. MyFileView applies the same drive rule to traversal, so a chooser can be
 * given both this view and getMyFileView().
 */
package jp.ac.wellavik.h.first4.app.fteditor;

import java.io.File;
import java.io.FileNotFoundException;
import java.io.IOException;
import java.util.ArrayList;
import java.util.List;

import javax.swing.filechooser.FileSystemView;
import javax.swing.filechooser.FileView;

import sun.awt.shell.ShellFolder;

public final class MyFileSystemView extends FileSystemView {
    /**
     * A file system root; always reported as an existing directory.
     */
    static class FileSystemRoot extends File {
        public FileSystemRoot(File f) {
            // A parent with an empty child name keeps the parent's path.
            super(f, "");
        }
        public FileSystemRoot(String s) {
            super(s);
        }
        @Override
        public boolean isDirectory() {
            return true;
        }

        @Override
        public String getName() {
            return getPath();
        }
        
        @Override
        public boolean exists() {
            return true;
        }
    }
    
    /**
     * Drive names must be uppercase and end with a backslash, because isTraversableDirectory
     * matches them as prefixes of an uppercased canonical path. The array must stay above
     * myFileSystemView: static fields initialize in textual order, and the constructor reads its
     * length.
     */
    private static final String[] ALLOW_DRIVE_NAMES =
    {"A:\\", "G:\\", "H:\\", "I:\\",
        "X:\\", "Y:\\", "Z:\\"};

    /**
     * The shared instance returned by both static getters.
     */
    private final static MyFileSystemView myFileSystemView =
            new MyFileSystemView(ALLOW_DRIVE_NAMES);

    private final FileSystemView originalView;

    private final String[] allowDriveNames;
    private final File[] allowDriveFiles;

    private MyFileSystemView(String[] allowDriveNames) {
        // The qualified call reaches FileSystemView's own static method and so the platform view;
        // the unqualified getFileSystemView in this class returns myFileSystemView, which is still
        // null during class initialization.
        originalView = FileSystemView.getFileSystemView();

        this.allowDriveNames = allowDriveNames;

        final int allowDriveNamesCount = allowDriveNames.length;
        allowDriveFiles = new File[allowDriveNamesCount];
        for (int i = 0; i < allowDriveNamesCount; i++) {
            // Kept as File objects for getRoots and isExistAllowDrive, in the same order as
            // allowDriveNames.
            allowDriveFiles[i] = new File(allowDriveNames[i]);
        }
    }

    /**
     * Hides FileSystemView.getFileSystemView: calls made through this class get the restricted
     * instance, while calls made through FileSystemView still get the platform one.
     */
    public static FileSystemView getFileSystemView() {
        return myFileSystemView;
    }

    public static MyFileSystemView getMyFileSystemView() {
        return myFileSystemView;
    }

    /**
     * Builds a separate view with its own drive list; the names follow the same uppercase prefix
     * rule as ALLOW_DRIVE_NAMES.
     */
    public static MyFileSystemView makeMyFileSystemView(String[] allowDriveNames) {
        return new MyFileSystemView(allowDriveNames);
    }

    @Override
    public Boolean isTraversable(File f) {
        return originalView.isTraversable(f);
    }

    @Override
    public File getChild(File parent, String fileName) {
        return originalView.getChild(parent, fileName);
    }

    @Override
    public String getSystemTypeDescription(File f) {
        return originalView.getSystemTypeDescription(f);
    }

    @Override
    public File createNewFolder(File containingDir) throws IOException {
        return originalView.createNewFolder(containingDir);
    }

    @Override
    public boolean isDrive(File dir) {
        return originalView.isDrive(dir);
    }

    @Override
    public boolean isFloppyDrive(File dir) {
        return originalView.isFloppyDrive(dir);
    }

    @Override
    public File createFileObject(File dir, String filename) {
        return originalView.createFileObject(dir, filename);
    }

    @Override
    protected File createFileSystemRoot(File f) {
        return new FileSystemRoot(f);
    }

    // Only files on the allowed drives (or outside the file system) are listed.
    @Override
    public File[] getFiles(File dir, boolean useFileHiding) {
        // A file is kept when isTraversableDirectory accepts it. That covers plain files as well
        // as folders on allowed drives, and every entry outside the file system; all others are
        // dropped.
        final File[] files = originalView.getFiles(dir, useFileHiding);

        final int filesCount = files.length;
        final List list = new ArrayList(filesCount);
        for (int i = 0; i < filesCount; i++) {
            final File file = files[i];
            if (isTraversableDirectory(file)) {
                list.add(file);
            }
        }
        return (File[]) list.toArray(new File[0]);
    }

    @Override
    public File getDefaultDirectory() {
        return getHomeDirectory();
    }

    @Override
    public File getHomeDirectory() {
        // Falls back to the platform home when user.home is unset. One leading and one trailing
        // single quote are stripped, e.g. 'C:\Users\a' becomes C:\Users\a.
        String homeDirProperty = System.getProperty("user.home", originalView.getHomeDirectory().getPath());
        if (homeDirProperty.startsWith("'")) {
            homeDirProperty = homeDirProperty.substring(1);
        }
        if (homeDirProperty.endsWith("'")) {
            homeDirProperty = homeDirProperty.substring(0, homeDirProperty.length() - 1);
        }
        File homeDir = new File(homeDirProperty);
        final String dirName = "DeskTop";
        // If the home is not itself named DeskTop (a case-sensitive comparison) and has a DeskTop
        // subdirectory, that subdirectory is returned; e.g. C:\Users\a with C:\Users\a\DeskTop
        // present gives the latter, otherwise the home itself.
        if (!homeDir.getName().equals(dirName)) {
            final File desktopDir = new File(homeDir, dirName);
            if (desktopDir.isDirectory()) {
                homeDir = desktopDir;
            }
        }

        return homeDir;
    }

    private static final File[] EMPTY_FILE_ARRAY = new File[0];

    @Override
    public File[] getRoots() {
        final List rootList = new ArrayList();

        // Only drives that exist now are returned, in allowDriveNames order; with none present the
        // array is empty.
        final int allowDriveCount = allowDriveFiles.length;
        for (int i = 0; i < allowDriveCount; i++) {
            File allowDriveFile = allowDriveFiles[i];
            if (isExistFile(allowDriveFile)) {
                rootList.add(allowDriveFile);
            }
        }
        
        return (File[])rootList.toArray(EMPTY_FILE_ARRAY);
    }

    /**
     * Tells whether the file lies on one of the allowed drives and exists.
     * Files outside the file system are always traversable.
     */
    public boolean isTraversableDirectory(File f) {
        if (f == null) {
            return false;
        }
        if (!originalView.isFileSystem(f)) {
            return true;
        }

        try {
            // Uppercasing makes the match ignore case. For example, g:\data becomes G:\DATA and
            // matches G:\, after which the file must also exist; C:\DATA matches no entry and is
            // rejected.
            final String path = f.getCanonicalPath().toUpperCase();
            final int allowDriveNamesCount = allowDriveNames.length;
            for (int i = 0; i < allowDriveNamesCount; i++) {
                if (path.startsWith(allowDriveNames[i])) {
                    return isExistFile(f);
                }
            }
            return false;
        }
        catch (IOException e) {
            System.out.println("Path:"+f);
            e.printStackTrace();
            return false;
        }
    }
    private ShellFolder getShellFolderA(File f) {
        // Roots are wrapped as FileSystemRoot first, so ShellFolder receives a File that reports
        // itself as an existing directory.
        if (!( f instanceof ShellFolder ) && isFileSystemRoot(f)) {
            f = createFileSystemRoot(f);
        }
        try {
            // Failure to resolve the file, by FileNotFoundException or InternalError, yields null,
            // which isExistFile reads as not existing.
            return ShellFolder.getShellFolder(f);
        } catch (FileNotFoundException e) {
            return null;
        } catch (InternalError e) {
            return null;
        }
    }
    boolean isExistFile(File f) {
        if (getShellFolderA(f) != null) {
            return true;
        }
        else {
            return false;
        }
    }
    /**
     * Tells whether at least one allowed drive currently exists; false when none do or the list is
     * empty.
     */
    public boolean isExistAllowDrive() {
        final int allowDriveFilesCount = allowDriveFiles.length;
        for (int i = 0; i < allowDriveFilesCount; i++) {
            if (isExistFile(allowDriveFiles[i])) {
                return true;
            }
        }
        return false;
    }
    
    private final MyFileView myFileView = new MyFileView();

    public MyFileView getMyFileView() {
        return myFileView;
    }
    
    /**
     * An inner class, so each view's MyFileView applies that view's own drive list through
     * isTraversableDirectory; null or rejected files give FALSE.
     */
    public class MyFileView extends FileView {
        @Override
        public Boolean isTraversable(File f) {
             if (isTraversableDirectory(f)) {
                 return Boolean.TRUE;
             }
             return Boolean.FALSE;
        }
    }
}
