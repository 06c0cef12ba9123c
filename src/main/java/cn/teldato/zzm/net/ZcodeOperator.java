/*
 * Lazily creates one shared single-thread executor, so submitted tasks run one at a time in
 * submission order.
 */
package cn.teldato.zzm.net;

import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

/**
 * 解码任务的执行线程：图片解码（含网络请求）逐个在同一个后台线程上执行，不占用主线程。
 */
public class ZcodeOperator {

    private static ExecutorService executor;

    public static synchronized ExecutorService getExecutor() {
        // A shut-down executor is replaced, and synchronized stops concurrent callers from each
        // creating one.
        if (executor == null || executor.isShutdown()) {
            executor = Executors.newSingleThreadExecutor();
        }
        return executor;
    }
}
