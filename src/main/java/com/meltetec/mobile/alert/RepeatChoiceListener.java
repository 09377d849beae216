/*
 * Multi-choice dialog listener that copies each tick or untick into the preference's selectedDays,
 * at the position of the clicked item.
 */
package com.meltetec.mobile.alert;

import android.content.DialogInterface;

final class RepeatChoiceListener implements DialogInterface.OnMultiChoiceClickListener {
    final RepeatPreference preference;

    RepeatChoiceListener(RepeatPreference preference) {
            this.preference = preference;
    }
    
    @Override
    public final void onClick(DialogInterface dialog, int which, boolean isChecked) {
            preference.selectedDays.set(which, isChecked);
    }
}
