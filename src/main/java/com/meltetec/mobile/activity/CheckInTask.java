package com.meltetec.mobile.activity;

import com.meltetec.mobile.app.HrApp;
import com.meltetec.mobile.error.ErrorHandler;
import com.meltetec.mobile.task.UserTask;
import com.meltetec.mobile.util.CommonUtils;
import com.meltetec.mobile.model.daily.DailyListItem;
import com.meltetec.mobile.model.daily.DailyRepository;
import com.meltetec.mobile.model.daily.SignResult;

/**
 * Signs in for the current daily entry in the background. On success it refreshes the list and
 * marks dailyItem as signed.
 */
final class CheckInTask extends UserTask
{

    final MainActivity mainActivity;
    private final DailyListItem dailyItem;

    CheckInTask(MainActivity mainactivity, DailyListItem dailylistitem)
    {
        mainActivity = mainactivity;
        dailyItem = dailylistitem;
    }

    private SignResult getStatusIndexes()
    {
        SignResult signresult;
        try
        {
            // The sign-in uses mainActivity.dkItem.publishTime. dailyItem is used only after
            // success.
            signresult = (new DailyRepository(HrApp.getAppContext())).signIn(mainActivity.dkItem.publishTime);
            // The one-second pause follows only a successful sign-in, so a result arrives no
            // sooner than 1000 ms after it.
            Thread.sleep(1000L);
        }
        catch (Throwable throwable)
        {
            exception = throwable;
            signresult = null;
        }
        return signresult;
    }

    @Override
    public final Object doInBackground(Object obj)
    {
        return getStatusIndexes();
    }

    @Override
    protected final void onPostExecute(Object obj)
    {
        SignResult signresult = (SignResult) obj;
        try
        {
            MainActivity mainactivity = mainActivity;
            // Closed first, so the dialog also closes on failure.
            mainactivity.dismissWaiting();
            super.onPostExecute(signresult);
            Throwable throwable = getException();
            if(throwable != null)
            {
                throw throwable;
            }
            CommonUtils.showToast("\u6253\u5361\u6210\u529F");
            mainActivity.refreshView.setHeaderRefresh();
            mainActivity.onItemSigned(dailyItem);
        }
        catch (Throwable throwable1)
        {
            ErrorHandler.handle(throwable1, mainActivity);
        }
    }
}
