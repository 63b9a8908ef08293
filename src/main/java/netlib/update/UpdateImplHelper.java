/*
 * Callback pair for the version check: one call before the request, one with its result object.
 */
package netlib.update;

/**
 * 版本检查的回调
 */
public interface UpdateImplHelper {

	void onPreExecute();

	void onPostExecute(Object object);
}
