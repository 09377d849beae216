/*
 * Holds the settings of one alarm and converts them to and from a JSON string kept in preferences
 * and an Android Parcel. load reads the stored JSON, and save forces the id to 1 before writing it
 * back under the single preference key. The Parcel constructor must read fields in exactly the
 * order writeToParcel writes them. Booleans travel as 1 or 0 in a parcel and as JSON booleans in
 * the stored string.
 */
package com.meltetec.mobile.alert;

import android.content.Context;
import android.media.RingtoneManager;
import android.net.Uri;
import android.os.Parcel;
import android.os.Parcelable;

import com.meltetec.mobile.R;
import com.meltetec.mobile.util.CommonUtils;
import com.meltetec.mobile.util.PreferenceUtils;

import java.util.Calendar;

import org.json.JSONException;
import org.json.JSONObject;

public final class Alarm
    implements Parcelable
{

    /**
     * Parcelable requires this public static field named CREATOR.
     */
    public static final android.os.Parcelable.Creator CREATOR = new AlarmCreator();
    public int alarmId;
    public Uri alertUri;
    /**
     * Stored and transported as the int from getCoded, then rebuilt through the DaysOfWeek int
     * constructor.
     */
    public DaysOfWeek daysOfWeek;
    public boolean enabled;
    public int hour;
    public String label;
    public int minute;
    public boolean silent;
    /**
     * Epoch milliseconds; AlarmInitReceiver treats 0 as having no stored time.
     */
    public long time;
    public boolean vibrate;

    public Alarm()
    {
        // Id 1 matches the id that save assigns to every saved alarm.
        alarmId = 1;
        Calendar calendar = Calendar.getInstance();
        calendar.setTimeInMillis(System.currentTimeMillis());
        // A new alarm starts at the current time.
        hour = calendar.get(Calendar.HOUR_OF_DAY);
        minute = calendar.get(Calendar.MINUTE);
        // Vibration defaults to on, while enabled and silent stay false and label stays null,
        // which getLabel replaces with the default string.
        vibrate = true;
        daysOfWeek = new DaysOfWeek(0);
        // The default alarm sound.
        alertUri = RingtoneManager.getDefaultUri(RingtoneManager.TYPE_ALARM);
    }

    public Alarm(Parcel parcel)
    {
        // Read order must match writeToParcel: id, enabled, hour, minute, days, time, vibrate,
        // label, alert, silent; any change has to be mirrored there.
        alarmId = parcel.readInt();
        boolean isEnabled;
        boolean isVibrate;
        boolean isSilent;
        // Any int other than 1 reads as false.
        if(parcel.readInt() == 1)
        {
            isEnabled = true;
        } else
        {
            isEnabled = false;
        }
        enabled = isEnabled;
        hour = parcel.readInt();
        minute = parcel.readInt();
        daysOfWeek = new DaysOfWeek(parcel.readInt());
        time = parcel.readLong();
        if(parcel.readInt() == 1)
        {
            isVibrate = true;
        } else
        {
            isVibrate = false;
        }
        vibrate = isVibrate;
        label = parcel.readString();
        alertUri = (Uri)parcel.readParcelable(null);
        if(parcel.readInt() == 1)
        {
            isSilent = true;
        } else
        {
            isSilent = false;
        }
        silent = isSilent;
    }

    /**
     * Missing keys fall back to 0 or false from the opt getters. A malformed string is only
     * logged, leaving every field at its Java default, including null daysOfWeek and alertUri.
     */
    private Alarm(String json)
    {
        try
        {
            JSONObject object = new JSONObject(json);
            alarmId = object.optInt("id");
            boolean isEnabled;
            boolean isVibrate;
            boolean isSilent;
            if(!object.optBoolean("enabled"))
            {
                isEnabled = false;
            } else
            {
                isEnabled = true;
            }
            enabled = isEnabled;
            hour = object.optInt("hour");
            // The key is minutes, the same key toJson writes.
            minute = object.optInt("minutes");
            daysOfWeek = new DaysOfWeek(object.optInt("daysOfWeek"));
            time = object.optLong("time");
            if(!object.optBoolean("vibrate"))
            {
                isVibrate = false;
            } else
            {
                isVibrate = true;
            }
            vibrate = isVibrate;
            label = CommonUtils.optJsonString(object, "label");
            alertUri = Uri.parse(object.optString("alert"));
            if(!object.optBoolean("silent"))
            {
                isSilent = false;
            } else
            {
                isSilent = true;
            }
            silent = isSilent;
        }
        catch(JSONException e)
        {
            e.printStackTrace();
        }
    }

    public static Alarm load()
    {
        String json = PreferenceUtils.getString("hr_alarm_setting");
        if(json == null)
            return null;
        else
            return new Alarm(json);
    }

    public static void save(Alarm alarm)
    {
        alarm.alarmId = 1;
        PreferenceUtils.putString("hr_alarm_setting", alarm.toJson());
    }

    public final int describeContents()
    {
        return 0;
    }

    public final String getLabel(Context context)
    {
        // A null or empty label falls back to the localized default label resource.
        if(label == null || label.length() == 0)
            return context.getString(R.string.alarm_default_label);
        else
            return label;
    }

    /**
     * Builds the string that the JSON constructor parses back, so keys must stay in step with it.
     * JSONObject.put with a null label leaves that key out.
     */
    public final String toJson()
    {
        JSONObject object = new JSONObject();
        try
        {
            object.put("id", alarmId);
            object.put("enabled", enabled);
            object.put("hour", hour);
            object.put("minutes", minute);
            // daysOfWeek and alertUri must be non-null here, or these calls throw
            // NullPointerException before the catch.
            object.put("daysOfWeek", daysOfWeek.getCoded());
            object.put("time", time);
            object.put("vibrate", vibrate);
            object.put("label", label);
            object.put("alert", alertUri.toString());
            object.put("silent", silent);
        }
        catch(JSONException e)
        {
            e.printStackTrace();
        }
        return object.toString();
    }

    public final void writeToParcel(Parcel parcel, int flags)
    {
        // silentValue starts at 1 and also serves as the value 1 for the enabled and vibrate
        // flags; it drops to 0 only at the end when silent is false.
        int silentValue = 1;
        parcel.writeInt(alarmId);
        int enabledValue;
        if(enabled)
            enabledValue = silentValue;
        else
            enabledValue = 0;
        parcel.writeInt(enabledValue);
        parcel.writeInt(hour);
        parcel.writeInt(minute);
        parcel.writeInt(daysOfWeek.getCoded());
        parcel.writeLong(time);
        int vibrateValue;
        if(vibrate)
            vibrateValue = silentValue;
        else
            vibrateValue = 0;
        parcel.writeInt(vibrateValue);
        parcel.writeString(label);
        parcel.writeParcelable(alertUri, flags);
        if(!silent)
            silentValue = 0;
        parcel.writeInt(silentValue);
    }

}
