/*
 * Fetches data for a request built by a BaseJsonHelper, from the local database, the server, or
 * one then the other depending on DataMode, and parses it into an object. Local entries are keyed
 * by TAG and by the request URL joined with either the form parameters or the JSON body, matching
 * the request mode. Successful server replies can be saved under that key when saveToDB is set.
 * The inherited serverMode flag records whether the returned result came from the server, and
 * failures return an error object built by ErrorCodeUtil.
 */
package netlib.net;

import android.app.Application;
import android.content.Context;

import java.util.HashMap;

import netlib.db.DataDBUtil;
import netlib.helper.BaseJsonHelper;
import netlib.helper.DataServiceHelper;
import netlib.util.ErrorCodeUtil;

/**
 * 需要从JSON解析数据的AsyncTask
 */
public class DataJsonAsyncTask extends BaseDataAsyncTask {

    protected BaseJsonHelper jsonHelper;
    protected DataMode dataMode;
    private boolean saveToDB;

    public DataJsonAsyncTask(String TAG, DataServiceHelper dataServiceHelper,
                             BaseJsonHelper jsonHelper, DataMode dataMode, boolean saveToDB) {
        super(TAG, dataServiceHelper);

        this.jsonHelper = jsonHelper;
        // The inherited context comes from the helper, so the helper must already hold a context
        // when the task is built.
        this.context = jsonHelper.getContext();
        this.dataMode = dataMode;
        this.saveToDB = saveToDB;
    }

    public DataJsonAsyncTask(String TAG, DataServiceHelper dataServiceHelper,
                             BaseJsonHelper jsonHelper, DataMode dataMode) {
        super(TAG, dataServiceHelper);

        this.jsonHelper = jsonHelper;
        this.context = jsonHelper.getContext();
        this.dataMode = dataMode;
        this.saveToDB = false;
    }

    public DataJsonAsyncTask(String TAG, DataServiceHelper dataServiceHelper,
                             BaseJsonHelper jsonHelper) {
        // Defaults to server-only fetching with no database saving.
        this(TAG, dataServiceHelper, jsonHelper, DataMode.SERVER);
    }

    @Override
    protected Object getData() {
        Object result = null;
        String localStr = null;
        String serverStr = null;
        String urlSb = jsonHelper.createReqUrl();
        RequestMode requestMode = jsonHelper.getRequestMode();
        HashMap<String, String> params = jsonHelper.createReqParams();
        String jsonParam = jsonHelper.createReqJson();
        Context mContext;

        // An Application context is used as is; any other context is replaced by its application
        // context for database and network calls.
        if (context instanceof Application) {
            mContext = context;
        } else {
            mContext = context.getApplicationContext();
        }

        // LOCAL reads only the database; LOCAL_SERVER goes to the server only when the local entry
        // is missing or an error.
        if (dataMode == DataMode.LOCAL || dataMode == DataMode.LOCAL_SERVER) {
            serverMode = false;
            if (requestMode == RequestMode.FORM_MODE) {
                localStr = DataDBUtil.getInstance(mContext).getList(TAG, urlSb + params.toString());
            } else {
                localStr = DataDBUtil.getInstance(mContext).getList(TAG, urlSb + jsonParam);
            }

            if (localStr != null && !ErrorCodeUtil.isError(localStr)) {
                result = jsonHelper.parseJson(localStr);
            } else if (dataMode == DataMode.LOCAL_SERVER) {
                if (requestMode == RequestMode.FORM_MODE) {
                    serverStr = HttpClientUtil.doPostRequest(urlSb, params, mContext);
                } else {
                    serverStr = HttpClientUtil.doPostRequest(urlSb, jsonParam, mContext, -1, -1);
                }
                if (serverStr != null && !ErrorCodeUtil.isError(serverStr)) {
                    result = jsonHelper.parseJson(serverStr);
                }
                // If the server also fails, the error is built from the server reply.
                if (result == null) {
                    result = ErrorCodeUtil.getError(serverStr);
                } else {
                    // serverMode is set only when the server reply parsed, so it stays false if
                    // both sources fail.
                    serverMode = true;
                    // Only a reply that parsed is saved, so the database never stores a string
                    // that failed parsing.
                    if (saveToDB) {
                        if (requestMode == RequestMode.FORM_MODE) {
                            DataDBUtil.getInstance(mContext).saveList(TAG,
                                    urlSb + params.toString(), serverStr);
                        } else {
                            DataDBUtil.getInstance(mContext).saveList(TAG, urlSb + jsonParam, serverStr);
                        }
                    }
                }
            } else {
                // In LOCAL mode a missing entry makes the error from a null string.
                result = ErrorCodeUtil.getError(localStr);
            }
        } else if (dataMode == DataMode.SERVER || dataMode == DataMode.SERVER_LOCAL) {
            serverMode = true;
            if (requestMode == RequestMode.FORM_MODE) {
                serverStr = HttpClientUtil.doPostRequest(urlSb, params, mContext);
            } else {
                serverStr = HttpClientUtil.doPostRequest(urlSb, jsonParam, mContext, -1, -1);
            }
            if (serverStr != null && !ErrorCodeUtil.isError(serverStr)) {
                result = jsonHelper.parseJson(serverStr);
            }
            if (result == null) {
                if (dataMode == DataMode.SERVER) {
                    result = ErrorCodeUtil.getError(serverStr);
                } else {
                    if (requestMode == RequestMode.FORM_MODE) {
                        localStr = DataDBUtil.getInstance(mContext).getList(TAG, urlSb + params.toString());
                    } else {
                        localStr = DataDBUtil.getInstance(mContext).getList(TAG, urlSb + jsonParam);
                    }
                    if (localStr != null && !ErrorCodeUtil.isError(localStr)) {
                        // The result came from the database, so serverMode is reset to false.
                        serverMode = false;
                        result = jsonHelper.parseJson(localStr);
                    } else {
                        result = ErrorCodeUtil.getError(serverStr);
                    }
                }
            } else if (saveToDB) {
                if (requestMode == RequestMode.FORM_MODE) {
                    DataDBUtil.getInstance(mContext).saveList(TAG, urlSb + params.toString(), serverStr);
                } else {
                    DataDBUtil.getInstance(mContext).saveList(TAG, urlSb + jsonParam, serverStr);
                }
            }
        }
        // Any other mode, such as null, leaves result null.
        return result;
    }

    public DataMode getDataMode() {
        return dataMode;
    }

}
