/*
 * Interface with no methods; DkViewPager holds one in its tapListener field.
 */
package com.meltetec.mobile.view;

public interface DkPagerTapTarget {
}
