/*
 * Signs the user in for a daily item on a background thread and then updates MainActivity.
 * doInBackground calls DailyRepository.signIn with the publishTime of mainActivity.dkItem and
 * stores any throwable in the inherited exception field instead of throwing it. onPostExecute
 * closes the waiting dialog and rethrows that stored throwable into ErrorHandler. On success it
 * shows a toast, starts a header refresh and passes the constructor's item to onItemSigned.
 */
package com.meltetec.mobile.activity;

import com.meltetec.mobile.app.HrApp;
import com.meltetec.mobile.error.ErrorHandler;
import com.meltetec.mobile.task.UserTask;
import com.meltetec.mobile.util.CommonUtils;
import com.meltetec.mobile.model.daily.DailyListItem;
import com.meltetec.mobile.model.daily.DailyRepository;
import com.meltetec.mobile.model.daily.SignResult;

final class CheckInTask extends UserTask
{

    final MainActivity mainActivity;
    /**
     * Item handed to onItemSigned on success; the sign-in request itself reads mainActivity.dkItem
     * instead.
     */
    private final DailyListItem dailyItem;

    CheckInTask(MainActivity activity, DailyListItem item)
    {
        mainActivity = activity;
        dailyItem = item;
    }

    private SignResult signIn()
    {
        SignResult result;
        try
        {
            result = (new DailyRepository(HrApp.getAppContext())).signIn(mainActivity.dkItem.publishTime);
            // The one-second pause comes after the call inside the try, so a failed sign-in skips
            // it.
            Thread.sleep(1000L);
        }
        catch (Throwable throwable)
        {
            exception = throwable;
            result = null;
        }
        return result;
    }

    @Override
    public final Object doInBackground(Object obj)
    {
        return signIn();
    }

    @Override
    protected final void onPostExecute(Object obj)
    {
        SignResult result = (SignResult) obj;
        try
        {
            // Dismissed before the exception check, so the waiting dialog closes on both the
            // success and the error path.
            mainActivity.dismissWaiting();
            super.onPostExecute(result);
            Throwable throwable = getException();
            if(throwable != null)
            {
                throw throwable;
            }
            CommonUtils.showToast("\u6253\u5361\u6210\u529F");
            mainActivity.refreshView.setHeaderRefresh();
            mainActivity.onItemSigned(dailyItem);
        }
        catch (Throwable e)
        {
            ErrorHandler.handle(e, mainActivity);
        }
    }
}
