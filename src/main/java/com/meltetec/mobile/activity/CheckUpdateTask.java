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

    CheckUpdateTask(SettingActivity settingactivity)
    {
        settingActivity = settingactivity;
    }

    /**
     * Waits 500 ms, then asks the server for update info. A null result with no stored exception
     * means no newer version.
     */
    private UpdateInfo getStatusIndexes()
        throws InterruptedException
    {
        Thread.sleep(500L);
        UpdateInfo updateinfo;
        try
        {
            new Updator();
            JSONObject jsonobject = HttpClient.getJson("https://m.app.example/index.php?m=mapi&c=sys&a=update", null,
                    false);
            ApiResponse apiresponse = new ApiResponse(jsonobject);
            new ResultChecker();
            ResultChecker.check(apiresponse);
            // Code 100 means a newer version is available
            updateinfo = apiresponse.result == 100 ? new UpdateInfo(apiresponse.getData()) : null;
        }
        catch (Exception exception1)
        {
            // Any exception from the request, the check or parsing is stored here and reported in
            // onPostExecute.
            exception = exception1;
            updateinfo = null;
        }
        return updateinfo;
    }

    @Override
    public final Object doInBackground(Object obj)
        throws InterruptedException
    {
        return getStatusIndexes();
    }

    @Override
    protected final void onPostExecute(Object obj)
    {
        UpdateInfo updateinfo = (UpdateInfo) obj;
        try
        {
            SettingActivity settingactivity = settingActivity;
            settingactivity.dismissWaiting();
            super.onPostExecute(updateinfo);
            Throwable throwable = getException();
            if(throwable != null)
            {
                throw throwable;
            }
            // Null here means the server code was not 100, so a toast is shown instead of the
            // update dialog.
            if(updateinfo == null)
            {
                CommonUtils.showToast("\u5F53\u524D\u5DF2\u662F\u6700\u65B0\u7248\u672C");
            } else
            {
                Updator.showUpdateDialog(settingActivity, updateinfo);
            }
        }
        catch (Throwable throwable1)
        {
            // Errors go to ErrorHandler with the base context rather than the activity.
            ErrorHandler.handle(throwable1, settingActivity.getBaseContext());
        }
    }
}
