/*
 * Lists every Theme value as a row with a Glide-loaded thumbnail, its name and a checkbox set for
 * the app's current theme. Choosing a different theme deletes the old theme's directory on a
 * background thread, clears the selected images, saves and applies the new theme, and refreshes
 * MainActivity. It then starts ImageCreatorService with the theme name and rebinds all rows so
 * that only the new theme is checked.
 */
package com.zalleto.main_data.adapter;

import android.content.Intent;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CheckBox;
import android.widget.ImageView;
import android.widget.TextView;

import com.app.theme.model.Theme;
import com.bumptech.glide.Glide;
import com.exampleqwe.foldergallery.MyApplication;
import com.exampleqwe.foldergallery.R;
import com.zalleto.main_data.activity.MainActivity;
import com.zalleto.main_data.service.ImageCreatorService;
import com.videolib.libffmpeg.FileUtils;

import java.util.ArrayList;
import java.util.Arrays;

public class ThemeAdapter extends RecyclerView.Adapter<ThemeAdapter.ThemeHolder> {
    private MainActivity activity;
    private LayoutInflater inflater;
    private MyApplication app;
    private ArrayList<Theme> themes;

    public ThemeAdapter(MainActivity activity) {
        this.app = MyApplication.getInstance();
        this.activity = activity;
        // A copy of the enum's values in declaration order; row positions index into this list.
        themes = new ArrayList<>(Arrays.asList(Theme.values()));
        inflater = LayoutInflater.from(activity);
    }

    @Override
    public int getItemCount() {
        return themes.size();
    }

    @Override
    public void onBindViewHolder(ThemeHolder holder, int position) {
        bindHolder(holder, position);
    }

    @Override
    public ThemeHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        return createHolder(parent, viewType);
    }

    public ThemeHolder createHolder(ViewGroup parent, int viewType) {
        View v = inflater.inflate(2130968639, parent, false);

        return new ThemeHolder(v);
    }

    public void bindHolder(final ThemeHolder holder, final int position) {
        final Theme theme = themes.get(position);

        Glide
                .with(app)
                .load(Integer.valueOf(theme.getThumbnailId()))
                .into(holder.thumbnail);
        holder.label.setText(theme.getName());

        // Identity comparison is exact for enum constants; because the current theme is read from
        // the app, any bind after a change shows the right checkbox.
        holder.checkBox.setChecked(theme == app.currentTheme);

        holder.selectButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (themes.get(position) != app.currentTheme) {

                    // Started before currentTheme changes, so it gets the old theme's name; it
                    // runs on its own thread and may still be running when the service starts.
                    deleteThemeDir(app.currentTheme.toString());

                    app.selectedImages.clear();
                    app.currentTheme = themes.get(position);
                    app.saveTheme(app.currentTheme.toString());
                    activity.refreshView();
                    Intent intent = new Intent(app, ImageCreatorService.class);
                    // The service gets the name under the key selected_theme, read from the app
                    // after currentTheme has been updated.
                    intent.putExtra("selected_theme", app.getCurrentThemeName());
                    app.startService(intent);

                    notifyDataSetChanged();
                }
            }
        });
    }

    /**
     * Runs FileUtils.deleteThemeDir off the calling thread; nothing waits for it to finish.
     */
    private void deleteThemeDir(final String themeName) {
        new Thread() {
            @Override
            public void run() {
                FileUtils.deleteThemeDir(themeName);
            }
        }.start();
    }

    public class ThemeHolder extends RecyclerView.ViewHolder {
        CheckBox checkBox;
        private ImageView thumbnail;
        private TextView label;
        private View selectButton;
        private View root;

        public ThemeHolder(View itemView) {
            super(itemView);
            checkBox = (CheckBox) itemView.findViewById(R.id.checkbox);
            thumbnail = (ImageView) itemView.findViewById(R.id.image);
            label = (TextView) itemView.findViewById(R.id.name);
            selectButton = itemView.findViewById(R.id.selected_button);
            root = itemView;
        }
    }
}
