/*
 * Lists every Techniques constant as a text row labelled with the simple class name of that
 * technique's animator. Each row carries its Techniques constant as the view tag, so a click
 * handler can read the chosen technique from the view.
 */
package com.zalleto.main_data.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.daimajia.androidanimations.library.Techniques;
import com.exampleqwe.foldergallery.R;

public class AnimationAdapter extends BaseAdapter {

    private Context context;

    public AnimationAdapter(Context context) {
        this.context = context;
    }

    @Override
    public int getCount() {
        return Techniques.values().length;
    }

    @Override
    public Object getItem(int position) {
        // Returns the technique's animator, not the constant itself; getView uses only its class
        // name.
        return Techniques.values()[position].getAnimator();
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {

        View view = LayoutInflater.from(context).inflate(2130968631, null, false);
        TextView textView = (TextView) view.findViewById(R.id.text);

        Object item = getItem(position);
        // Strips the package: for a class named a.b.Foo, lastIndexOf gives 3 and substring(4)
        // yields Foo; a name without a dot gives -1 + 1 = 0 and keeps the whole name.
        int index = item.getClass().getName().lastIndexOf(".") + 1;
        String name = item.getClass().getName().substring(index);

        textView.setText(name);
        view.setTag(Techniques.values()[position]);

        return view;
    }


}
