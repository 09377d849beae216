/*
 * Holds a view's am_pm text view plus the default locale's AM and PM labels, taken from entries 0
 * and 1 of DateFormatSymbols.
 */
package com.meltetec.mobile.alert;

import android.view.View;
import android.widget.TextView;

import com.meltetec.mobile.R;

import java.text.DateFormatSymbols;

final class AmPmHolder {
    TextView amPmView;
    String amString;
    String pmString;

    AmPmHolder(View view) {
    	amPmView = (TextView) view.findViewById(R.id.am_pm);
    	String[] apStrings = new DateFormatSymbols().getAmPmStrings();
    	amString = apStrings[0];
    	pmString = apStrings[1];
    }
}
