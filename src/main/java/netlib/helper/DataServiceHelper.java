package netlib.helper;

/**
 * Per the method comments, preExecute runs before doInBackground, whose result reaches
 * postExecute.
 */
public interface DataServiceHelper {

	/**
	 * 准备方法，在doInbackground前的一些
	 */
	void preExecute();
	
	/**
	 * 在后台运行的任务
	 * @param arg
	 */
	Object doInBackground(Object...arg);
	
	/**
	 * doInbackgroung 请求返回的结果
	 * @param result
	 */
	void postExecute(String bindActionName,Object result,Object...args);
}
