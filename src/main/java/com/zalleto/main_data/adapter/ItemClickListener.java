/*
 * Callback through which an adapter reports a clicked view together with its item.
 */
package com.zalleto.main_data.adapter;

import android.view.View;

public interface ItemClickListener<T> {
    public void onItemClick(View v, T object);
}
