/*
 * Hides hidden directories while accepting every file and every visible directory, usable both
 * with a Swing file chooser and with java.io file listing.
 */
package jp.ac.wellavik.h.first4.app.fteditor;

import java.io.File;

import javax.swing.filechooser.FileFilter;

/**
 * 隠しディレクトリを表示させないためのフィルター
 */
public class DirFilter extends FileFilter implements java.io.FileFilter {
    public boolean accept(File f) {
        if(f.isDirectory()) {
            if(f.isHidden()) return false;
            return true;
        }
        return true;
    }
    public String getDescription() {
        return "";
    }

}
