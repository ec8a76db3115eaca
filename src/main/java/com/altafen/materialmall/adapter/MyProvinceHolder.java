/*
 * Holds the single text view of a province row.
 */
package com.altafen.materialmall.adapter;

import android.widget.TextView;

class MyProvinceHolder {
	TextView textView;
}
