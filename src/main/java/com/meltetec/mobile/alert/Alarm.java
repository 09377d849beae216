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

/**
 * One alarm setting. It is stored as JSON in preferences under a single key and passed between
 * components as a Parcelable.
 */
public final class Alarm
    implements Parcelable
{

    public static final android.os.Parcelable.Creator CREATOR = new AlarmCreator();
    public int alarmId;
    public Uri alertUri;
    public DaysOfWeek daysOfWeek;
    public boolean enabled;
    public int hour;
    public String label;
    public int minute;
    public boolean silent;
    public long time;
    public boolean vibrate;

    public Alarm()
    {
        // Only one alarm exists, and save() forces the id back to 1 as well.
        alarmId = 1;
        Calendar calendar = Calendar.getInstance();
        calendar.setTimeInMillis(System.currentTimeMillis());
        // 11 and 12 are Calendar.HOUR_OF_DAY and Calendar.MINUTE, so a new alarm starts at the
        // current time.
        hour = calendar.get(11);
        minute = calendar.get(12);
        vibrate = true;
        daysOfWeek = new DaysOfWeek(0);
        // 4 is RingtoneManager.TYPE_ALARM, giving the default alarm sound.
        alertUri = RingtoneManager.getDefaultUri(4);
    }

    /**
     * Reads fields in exactly the order writeToParcel writes them. Changing one side without the
     * other shifts every later value. Booleans travel as ints, with 1 meaning true.
     */
    public Alarm(Parcel parcel)
    {
        alarmId = parcel.readInt();
        boolean isEnabled;
        boolean isVibrate;
        boolean isSilent;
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
     * Keys must match toJson, and the minute field is stored as "minutes". Missing keys read as 0
     * or false. If the string is not valid JSON, every field keeps its Java default.
     */
    private Alarm(String s)
    {
        try
        {
            JSONObject jsonobject = new JSONObject(s);
            alarmId = jsonobject.optInt("id");
            boolean isEnabled;
            boolean isVibrate;
            boolean isSilent;
            if(!jsonobject.optBoolean("enabled"))
            {
                isEnabled = false;
            } else
            {
                isEnabled = true;
            }
            enabled = isEnabled;
            hour = jsonobject.optInt("hour");
            minute = jsonobject.optInt("minutes");
            daysOfWeek = new DaysOfWeek(jsonobject.optInt("daysOfWeek"));
            time = jsonobject.optLong("time");
            if(!jsonobject.optBoolean("vibrate"))
            {
                isVibrate = false;
            } else
            {
                isVibrate = true;
            }
            vibrate = isVibrate;
            label = CommonUtils.optJsonString(jsonobject, "label");
            alertUri = Uri.parse(jsonobject.optString("alert"));
            if(!jsonobject.optBoolean("silent"))
            {
                isSilent = false;
            } else
            {
                isSilent = true;
            }
            silent = isSilent;
        }
        catch(JSONException jsonexception)
        {
            jsonexception.printStackTrace();
        }
    }

    /**
     * Returns null when nothing has been saved yet.
     */
    public static Alarm load()
    {
        String s = PreferenceUtils.getString2("hr_alarm_setting");
        if(s == null)
            return null;
        else
            return new Alarm(s);
    }

    public static void save(Alarm alarm)
    {
        // Overwrites any other id, so the single stored alarm always has id 1.
        alarm.alarmId = 1;
        PreferenceUtils.putString2("hr_alarm_setting", alarm.toJson());
    }

    public final int describeContents()
    {
        return 0;
    }

    public final String getLabel(Context context)
    {
        // A null or empty label falls back to the default label resource.
        if(label == null || label.length() == 0)
            return context.getString(R.string.alarm_default_label);
        else
            return label;
    }

    public final String toJson()
    {
        // daysOfWeek and alertUri must be non-null here. Any JSONException from put is only
        // logged, and the partly filled object is still returned.
        JSONObject jsonobject = new JSONObject();
        try
        {
            jsonobject.put("id", alarmId);
            jsonobject.put("enabled", enabled);
            jsonobject.put("hour", hour);
            jsonobject.put("minutes", minute);
            jsonobject.put("daysOfWeek", daysOfWeek.getCoded());
            jsonobject.put("time", time);
            jsonobject.put("vibrate", vibrate);
            jsonobject.put("label", label);
            jsonobject.put("alert", alertUri.toString());
            jsonobject.put("silent", silent);
        }
        catch(JSONException jsonexception)
        {
            jsonexception.printStackTrace();
        }
        return jsonobject.toString();
    }

    public final void writeToParcel(Parcel parcel, int i)
    {
        // Starts at 1 and serves as the true value for enabled and vibrate before it becomes the
        // silent flag itself.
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
        parcel.writeParcelable(alertUri, i);
        if(!silent)
            silentValue = 0;
        parcel.writeInt(silentValue);
    }

}
