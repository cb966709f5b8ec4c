package com.zalleto.main_data.adapter;

import android.content.Context;
import android.graphics.Color;
import android.graphics.Typeface;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.exampleqwe.foldergallery.R;
import com.hanks.htextview.base.HTextView;
import com.zalleto.main_data.activity.TextAdd;

import java.util.ArrayList;

/**
 * Lists font asset paths. Each row is drawn in its own typeface, and a tap applies that typeface
 * to the target view, the preview and the matching text item.
 */
public class FontAdapter extends BaseAdapter {

    private final Context context;
    private final ArrayList<String> paths;
    private final View targetView;
    private final TextView previewText;

    public FontAdapter(Context context, ArrayList<String> paths, View targetView, TextView previewText) {
        this.context = context;
        this.paths = paths;
        this.targetView = targetView;
        this.previewText = previewText;
    }

    @Override
    public int getCount() {
        return paths.size();
    }

    @Override
    public Object getItem(int position) {
        return null;
    }

    @Override
    public long getItemId(int position) {
        return 0;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        View view = LayoutInflater.from(context).inflate(2130968631, null);
        TextView textView = (TextView) view.findViewById(R.id.text);
        // The typeface is created from assets on every getView call, so each path must name an
        // existing asset.
        textView.setTypeface(Typeface.createFromAsset(context.getAssets(), paths.get(position)));
        textView.setTextColor(Color.BLACK);

        textView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // targetView must be an HTextView, or the next line throws ClassCastException.
                TextView view = (TextView) v;
                ((HTextView) targetView).setTypeface(view.getTypeface());
                previewText.setTypeface(view.getTypeface());

                // Store the chosen typeface on the text item bound to the target view
                for (int i = 0; i < TextAdd.textItems.size(); i++) {
                    // Matches the item id's string form against targetView's tag string. A null
                    // tag throws here.
                    if (String.valueOf(TextAdd.textItems.get(i).getId()).equals(targetView.getTag().toString())) {
                        TextAdd.textItems.get(i).setTypeface(view.getTypeface());
                    }
                }

            }
        });
        return view;
    }
}
