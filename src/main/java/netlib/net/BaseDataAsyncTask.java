/*
 * Runs a subclass's getData on a background thread and reports through the DataServiceHelper.
 * preExecute is called on the main thread first, then postExecute receives the tag, the result and
 * the arguments given to execute.
 */
package netlib.net;

import android.content.Context;
import android.os.AsyncTask;

import netlib.helper.DataServiceHelper;

/**
 * 取数据的AsyncTask：preExecute 在前，getData 在后台，结果连同 execute 的参数交给 postExecute
 */
public abstract class BaseDataAsyncTask extends AsyncTask<Object, Void, Object> {

	protected String TAG;
	protected Context context;
	protected DataServiceHelper dataServiceHelper;
	protected boolean serverMode;
	private Object[] params;

	public BaseDataAsyncTask(String TAG, DataServiceHelper dataServiceHelper) {
		this.TAG = TAG;
		this.dataServiceHelper = dataServiceHelper;
	}

	protected abstract Object getData();

	@Override
	protected void onPreExecute() {
		dataServiceHelper.preExecute();
	}

	@Override
	protected Object doInBackground(Object... params) {
		// The arguments are stored before getData runs, so onPostExecute can return them with the
		// result.
		this.params = params;
		return getData();
	}

	@Override
	protected void onPostExecute(Object result) {
		// A cancelled task reports nothing to the helper.
		if (!isCancelled()) {
			dataServiceHelper.postExecute(TAG, result, params);
		}
	}
}
