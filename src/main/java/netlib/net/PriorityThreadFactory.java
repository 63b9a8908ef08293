/*
 * Creates pool threads named name-0, name-1 and so on, each setting its own priority as it begins
 * running.
 */
package netlib.net;

import java.util.concurrent.ThreadFactory;
import java.util.concurrent.atomic.AtomicInteger;

public class PriorityThreadFactory implements ThreadFactory {

	private final int mPriority;
	private final AtomicInteger mNumber = new AtomicInteger();
	private final String mName;

	public PriorityThreadFactory(String name, int priority) {
		mName = name;
		mPriority = priority;
	}

	@Override
	public Thread newThread(Runnable r) {
		return new Thread(r, mName + '-' + mNumber.getAndIncrement()) {

			@Override
			public void run() {
				// setThreadPriority with one argument acts on the calling thread, so it is called
				// inside run to apply to the new thread.
				android.os.Process.setThreadPriority(mPriority);
				super.run();
			}
		};
	}
}
