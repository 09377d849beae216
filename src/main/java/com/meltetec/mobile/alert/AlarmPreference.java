/*
 * Ringtone preference that keeps the chosen alarm sound in a field and shows its title as the
 * summary. onSaveRingtone stores the picked Uri and updates the summary, and onRestoreRingtone
 * hands that Uri back to the picker.
 */
package com.meltetec.mobile.alert;

import android.content.Context;
import android.media.Ringtone;
import android.media.RingtoneManager;
import android.net.Uri;
import android.preference.RingtonePreference;
import android.util.AttributeSet;

import com.meltetec.mobile.R;

public class AlarmPreference extends RingtonePreference
{

    /**
     * Set only by onSaveRingtone; a null value stands for the silent choice, matching the silent
     * summary.
     */
    private Uri ringtoneUri;

    public AlarmPreference(Context context, AttributeSet attrs)
    {
        super(context, attrs);
    }

    protected Uri onRestoreRingtone()
    {
        // The default-ringtone placeholder is resolved to the actual current alarm sound, so the
        // picker shows a concrete choice.
        if(RingtoneManager.isDefault(ringtoneUri))
            return RingtoneManager.getActualDefaultRingtoneUri(getContext(), RingtoneManager.TYPE_ALARM);
        else
            return ringtoneUri;
    }

    protected void onSaveRingtone(Uri uri)
    {
        ringtoneUri = uri;
        if(uri != null)
        {
            Ringtone ringtone = RingtoneManager.getRingtone(getContext(), uri);
            // getRingtone can return null for a Uri it cannot resolve, and the summary then keeps
            // its previous text.
            if(ringtone != null)
                setSummary(ringtone.getTitle(getContext()));
        } else
        {
            setSummary(R.string.alarm_silent_summary);
        }
    }

}
