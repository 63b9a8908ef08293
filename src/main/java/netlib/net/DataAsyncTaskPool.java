/*
 * Starts data tasks on one static pool of four threads, so at most four run at once across every
 * pool instance.
 */
package netlib.net;

import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

/**
 * 在后台线程池中执行数据任务，params 原样回到 postExecute
 */
public class DataAsyncTaskPool {

	private static final ExecutorService EXECUTOR = Executors.newFixedThreadPool(4);

	public void execute(BaseDataAsyncTask task, Object... params) {
		task.executeOnExecutor(EXECUTOR, params);
	}
}
