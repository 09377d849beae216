/*
 * Interface with no methods; NetworkImageView keeps one in its listener field.
 */
package com.meltetec.mobile.view;

public interface NetworkImageListener {
}
