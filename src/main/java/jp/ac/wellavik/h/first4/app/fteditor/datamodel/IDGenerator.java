/*
 * Hands out sequential long IDs from one process-wide AtomicLong counter, which starts at 0 and
 * can be repositioned with setId.
 */
package jp.ac.wellavik.h.first4.app.fteditor.datamodel;

import java.util.concurrent.atomic.AtomicLong;

/**
 * ID生成器.
 * 
 * 
 */
public final class IDGenerator {
    private IDGenerator() {}

    private static final AtomicLong id = new AtomicLong();

    /**
     * 次に使用されるIDを取得する. <br>
     * このメソッドを使用してIDを取得した後, そのIDが実際に使用されるかは関知しない.
     * 
     * @return 次に使用されるID
     */
    public static long nextId() {
        // getAndIncrement returns the value before adding one, so concurrent callers get distinct
        // values; after setId(100) the next call returns 100.
        return id.getAndIncrement();
    }

    /**
     * nextIdで返却される値を指定する.
     * 
     * @param newId
     */
    public static void setId(long newId) {
        id.set(newId);
    }
}
