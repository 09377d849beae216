/*
 * Asks the server whether a newer app version exists, then shows either an update dialog or a
 * toast on SettingActivity. In doInBackground, fetchUpdateInfo waits half a second, fetches JSON,
 * wraps it in ApiResponse and runs ResultChecker.check on it. It builds an UpdateInfo only when
 * the result code is 100. Errors are kept in the exception field and rethrown in onPostExecute so
 * that ErrorHandler reports them.
 */
package com.meltetec.mobile.activity;

import com.meltetec.mobile.error.ErrorHandler;
import com.meltetec.mobile.http.ApiResponse;
import com.meltetec.mobile.http.HttpClient;
import com.meltetec.mobile.http.ResultChecker;
import com.meltetec.mobile.task.UserTask;
import com.meltetec.mobile.util.CommonUtils;
import com.meltetec.mobile.model.sys.UpdateInfo;
import com.meltetec.mobile.model.sys.Updator;

import org.json.JSONObject;

final class CheckUpdateTask extends UserTask
{

    final SettingActivity settingActivity;

    CheckUpdateTask(SettingActivity activity)
    {
        settingActivity = activity;
    }

    private UpdateInfo fetchUpdateInfo()
        throws InterruptedException
    {
        // This sleep sits outside the try, so an interruption leaves doInBackground as a thrown
        // exception instead of being stored in exception.
        Thread.sleep(500L);
        UpdateInfo updateInfo;
        try
        {
            JSONObject json = HttpClient.getJson("https://m.app.example/index.php?m=mapi&c=sys&a=update", null,
                    false);
            ApiResponse response = new ApiResponse(json);
            ResultChecker.check(response);
            // Code 100 means a newer version is available
            updateInfo = response.result == 100 ? new UpdateInfo(response.getData()) : null;
        }
        catch (Exception e)
        {
            exception = e;
            updateInfo = null;
        }
        return updateInfo;
    }

    @Override
    public final Object doInBackground(Object obj)
        throws InterruptedException
    {
        return fetchUpdateInfo();
    }

    @Override
    protected final void onPostExecute(Object obj)
    {
        UpdateInfo updateInfo = (UpdateInfo) obj;
        try
        {
            settingActivity.dismissWaiting();
            super.onPostExecute(updateInfo);
            Throwable throwable = getException();
            if(throwable != null)
            {
                throw throwable;
            }
            // A null here means the call succeeded with a code other than 100, because a failure
            // has already been thrown above.
            if(updateInfo == null)
            {
                CommonUtils.showToast("\u5F53\u524D\u5DF2\u662F\u6700\u65B0\u7248\u672C");
            } else
            {
                Updator.showUpdateDialog(settingActivity, updateInfo);
            }
        }
        catch (Throwable e)
        {
            // Errors are reported against the activity's base context rather than the activity
            // itself.
            ErrorHandler.handle(e, settingActivity.getBaseContext());
        }
    }
}
