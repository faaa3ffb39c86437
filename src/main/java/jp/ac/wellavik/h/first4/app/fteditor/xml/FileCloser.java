package jp.ac.wellavik.h.first4.app.fteditor.xml;

import java.io.Closeable;

import org.apache.commons.io.IOUtils;

/**
 * ストリーム等を例外を出さずに閉じる.
 */
public class FileCloser {

	/**
	 * 閉じる. null なら何もせず、IOException は無視する.
	 * @param closeable 閉じる対象
	 */
	public static void closeQuietly(Closeable closeable) {
		IOUtils.closeQuietly(closeable);
	}
}
