/*
 * Builds a horizontal picker of seven animated-text style previews and turns a tapped preview into
 * an editable text layer over a video. Tapping a cell picks a fresh numeric id, moves that preview
 * onto the canvas container, adds a second copy with the same tag to TextAdd.textLayer, and adds
 * one TextItem record with that id to TextAdd.textItems and another to TextAdd.textPositions. It
 * then gives both views drag handling and opens showEditDialog. Each dialog control writes its
 * change to the canvas view, to the dialog's preview and to the matching record. The static
 * handler, progressChecker, previewEndTime and previewPlaying together loop the main video's
 * preview between the chosen start and end times until the dialog closes.
 */
package com.zalleto.main_data.adapter;

import android.animation.Animator;
import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.graphics.Color;
import android.graphics.Typeface;
import android.os.Handler;
import android.support.v7.widget.RecyclerView;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.AccelerateDecelerateInterpolator;
import android.widget.AdapterView;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.Spinner;
import android.widget.TextView;
import android.widget.VideoView;

import com.daimajia.androidanimations.library.Techniques;
import com.daimajia.androidanimations.library.YoYo;
import com.flask.colorpicker.ColorPickerView;
import com.flask.colorpicker.OnColorSelectedListener;
import com.flask.colorpicker.builder.ColorPickerClickListener;
import com.flask.colorpicker.builder.ColorPickerDialogBuilder;
import com.hanks.htextview.base.HTextView;
import com.hanks.htextview.evaporate.EvaporateTextView;
import com.hanks.htextview.fade.FadeTextView;
import com.hanks.htextview.fall.FallTextView;
import com.hanks.htextview.line.LineTextView;
import com.hanks.htextview.rainbow.RainbowTextView;
import com.hanks.htextview.scale.ScaleTextView;
import com.hanks.htextview.typer.TyperTextView;
import com.jaygoo.widget.OnRangeChangedListener;
import com.jaygoo.widget.RangeSeekBar;
import com.exampleqwe.foldergallery.R;
import com.zalleto.main_data.activity.TextAdd;
import com.zalleto.main_data.data.TextItem;

import java.util.ArrayList;
import java.util.Random;

/**
 * Adapter position doubles as the style number passed to createTextView, so cell order equals the
 * switch order there; the dialog and playback members are static, so showEditDialog can run
 * without an adapter instance.
 */
public class TextStickerAdapter extends RecyclerView.Adapter<TextStickerAdapter.StyleHolder> {
    private final Context context;
    private final RelativeLayout container;
    private final VideoView videoView;
    /**
     * The YoYo animation last started on the dialog preview, kept so the next spinner selection
     * can stop it before starting another.
     */
    public static YoYo.YoYoString currentAnimation;
    /**
     * Static and shared by every dialog: filled from the matching record when a dialog opens, then
     * used to place the size slider.
     */
    private static int textSize = 0;
    /**
     * Created during class initialisation with the no-argument constructor, so it posts to the
     * Looper of the thread that first initialises this class; progressChecker runs there.
     */
    public static final Handler handler = new Handler();
    /**
     * End of the preview range in milliseconds, written from the right thumb of the range slider;
     * 4000 holds until the user first moves it.
     */
    public static int previewEndTime = 4000;
    /**
     * While true, progressChecker keeps rescheduling itself; the dialog's dismiss listener clears
     * it, which stops the loop after its next run.
     */
    public static boolean previewPlaying = true;
    /**
     * Offset between the touch's raw screen position and the view position captured on
     * ACTION_DOWN; both drag listeners share these fields and each new press overwrites them.
     */
    float dragOffsetX, dragOffsetY;
    // Pauses the main video once it reaches the end of the selected preview range.
    public static Runnable progressChecker = new Runnable() {
        public void run() {
            // Example: with previewEndTime 4000 and the video at 4200 ms, the video pauses. This
            // check comes before the reschedule test, so the run that sees previewPlaying false
            // still pauses a video past the end.
            if (previewEndTime <= TextAdd.mainVideoView.getCurrentPosition()) {
                TextAdd.mainVideoView.pause();
            }

            if (previewPlaying) {
                // Checking once a second means the video can run up to about a second past the
                // chosen end before it pauses.
                handler.postDelayed(progressChecker, 1000);
            }
        }

    };

    /**
     * Finds the record whose id equals textView's tag parsed as an int, copies its fields into
     * locals, and builds the edit dialog around them. textView must carry a numeric tag, and the
     * text, color, shadow and size controls cast it to HTextView.
     */
    public static void showEditDialog(final Context context, final View textView, final VideoView videoView, final RelativeLayout container) {
        // When no record matches, the text stays "Preview" and the other locals stay 0 or null,
        // which the checks below treat as unset.
        String Text = "Preview";
        Typeface typeface = null;
        int textShadowColor = 0;
        int textBgColor = 0;
        int textColor = 0;
        int minSliderValue = 0;
        int maxSliderValue = 0;
        Object animation = null;
        for (int i = 0; i < TextAdd.textItems.size(); i++) {
            // There is no break, so if two records shared an id the last one would win; a tag that
            // is not a decimal number makes parseInt throw NumberFormatException.
            if (TextAdd.textItems.get(i).getId() == (Integer.parseInt(textView.getTag().toString()))) {
                minSliderValue = TextAdd.textItems.get(i).getStartTime();
                maxSliderValue = TextAdd.textItems.get(i).getEndTime();
                Text = TextAdd.textItems.get(i).getText();
                textSize = TextAdd.textItems.get(i).getTextSize();
                typeface = TextAdd.textItems.get(i).getTypeface();
                textColor = TextAdd.textItems.get(i).getTextColor();
                textBgColor = TextAdd.textItems.get(i).getBackgroundColor();
                textShadowColor = TextAdd.textItems.get(i).getShadowColor();
                animation = TextAdd.textItems.get(i).getAnimation();
            }
        }

        final Dialog mDialog = new Dialog(context);
        mDialog.setContentView(R.layout.edit_layer_dialog);
        // The preview in the dialog mirrors the canvas text, so every control below updates both
        // it and textView.
        final TextView PreviewView = (TextView) mDialog.findViewById(R.id.preview);
        PreviewView.setText(Text);
        if (typeface != null) {
            PreviewView.setTypeface(typeface);
        }

        // A stored value of 0 counts as unset here and below, so the preview keeps the color from
        // its layout.
        if (textColor != 0) {
            PreviewView.setTextColor(textColor);
        }

        if (textBgColor != 0) {
            PreviewView.setBackgroundColor(textBgColor);
        }

        if (textShadowColor != 0) {
            // Radius 16 with zero offsets spreads the shadow evenly around the glyphs; the shadow
            // color picker below uses the same values, so the preview matches the canvas.
            PreviewView.setShadowLayer(16f, 0f, 0f, textShadowColor);
        }


        final RangeSeekBar PreviewSlider = (RangeSeekBar) mDialog.findViewById(R.id.textPreview);
        // Slider values are milliseconds spanning the whole main video.
        PreviewSlider.setRange(0, videoView.getDuration());

        // An end time of 0 counts as never set, leaving the slider at its default; new records
        // start at 0 to 1000 ms, so their range is restored.
        if (maxSliderValue != 0) {
            PreviewSlider.setValue(minSliderValue, maxSliderValue);
        }

        // The listener is attached after setValue above, so restoring the stored range does not
        // seek the video or rewrite previewEndTime.
        PreviewSlider.setOnRangeChangedListener(new OnRangeChangedListener() {
            @Override
            public void onRangeChanged(RangeSeekBar view, final float min, final float max, boolean isFromUser) {
                previewEndTime = (int) max;
                // Only user drags play the preview. Example: thumbs at 2000 and 5000 seek to 2000
                // ms, start playback, and progressChecker pauses once the position reaches 5000.
                if (isFromUser) {
                    videoView.requestFocus();
                    videoView.seekTo((int) min);

                    if (videoView.isPlaying() == false) {
                        videoView.start();
                    }
                    // A dismissed dialog cleared the flag, so it is set again for this preview.
                    previewPlaying = true;
                    // Posting without delay runs the first check at once, and that run schedules
                    // the one-second repeats.
                    handler.post(progressChecker);
                }

                // The record's start and end times are written from a new thread, with both values
                // truncated to whole milliseconds.
                Thread checker = new Thread(new Runnable() {
                    @Override
                    public void run() {
                        for (int i = 0; i < TextAdd.textItems.size(); i++) {
                            // This and the later lookups compare the id as a decimal string with
                            // the tag instead of parsing the tag, so a non-numeric tag simply
                            // matches nothing here.
                            if (String.valueOf(TextAdd.textItems.get(i).getId()).equals(textView.getTag().toString())) {
                                TextAdd.textItems.get(i).setStartTime((int) min);
                                TextAdd.textItems.get(i).setEndTime((int) max);
                            }
                        }
                    }
                });
                checker.start();
            }

            @Override
            public void onStartTrackingTouch(RangeSeekBar view, boolean isLeft) {

            }

            @Override
            public void onStopTrackingTouch(RangeSeekBar view, boolean isLeft) {

            }

        });

        final EditText mText = (EditText) mDialog.findViewById(R.id.text);
        final ImageView mApplyText = (ImageView) mDialog.findViewById(R.id.apply_text);

        // The edit field is left empty when the record's text is the literal string "null"; new
        // records hold an empty text, so their field also starts empty.
        if (!Text.equals("null")) {
            mText.setText(Text);
        }
        mApplyText.setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {
                // Empty input is ignored, so a text cannot be blanked; otherwise the canvas view
                // replays its animation with the new text and the preview and record follow.
                if (!mText.getText().toString().equals("")) {
                    ((HTextView) textView).animateText(mText.getText().toString());
                    PreviewView.setText(mText.getText().toString());
                    for (int i = 0; i < TextAdd.textItems.size(); i++) {
                        if (String.valueOf(TextAdd.textItems.get(i).getId()).equals(textView.getTag().toString())) {
                            TextAdd.textItems.get(i).setText(mText.getText().toString());
                        }
                    }
                }
            }
        });

        //--------Select Font--------------------------------------------------------------------------------------------------------------------------------------
        ArrayList<String> fontList = new ArrayList<String>();
        // Builds 21 asset paths, font0.ttf through font20.ttf; FontAdapter receives the canvas
        // view and the preview along with the list.
        for (int i = 0; i < 21; i++) {
            fontList.add("fonts/font" + i + ".ttf");
        }
        Spinner mFont = (Spinner) mDialog.findViewById(R.id.font);
        mFont.setAdapter(new FontAdapter(context, fontList, textView, PreviewView));


        //--------Select / Change Font Color------------------------------------------------------------------------------------------------------------------------
        final int fontColor = textColor;
        // fontColor is a final copy of the color read when the dialog opened, as the anonymous
        // listener needs; a color picked earlier in the same dialog therefore does not become the
        // picker's start color.
        ImageView mFontColor = (ImageView) mDialog.findViewById(R.id.FontColor);
        mFontColor.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                ColorPickerDialogBuilder mColorPickerDialog = ColorPickerDialogBuilder
                        .with(context)
                        .setTitle("Choose Font color")
                        .wheelType(ColorPickerView.WHEEL_TYPE.FLOWER)
                        .density(12)
                        .setOnColorSelectedListener(new OnColorSelectedListener() {
                            // The live selection callback is empty, so only the OK button applies
                            // a color and cancel leaves everything unchanged.
                            @Override
                            public void onColorSelected(int selectedColor) {

                            }
                        })
                        .setPositiveButton("ok", new ColorPickerClickListener() {
                            @Override
                            public void onClick(DialogInterface d, int lastSelectedColor, Integer[] allColors) {
                                ((HTextView) textView).setTextColor(lastSelectedColor);
                                textView.invalidate();
                                PreviewView.setTextColor(lastSelectedColor);
                                // The picked color is written to every record whose id matches the
                                // tag, keeping the record in line with what the canvas shows.
                                for (int i = 0; i < TextAdd.textItems.size(); i++) {
                                    if (String.valueOf(TextAdd.textItems.get(i).getId()).equals(textView.getTag().toString())) {
                                        TextAdd.textItems.get(i).setTextColor(lastSelectedColor);
                                    }
                                }
                            }
                        })
                        .setNegativeButton("cancel", new DialogInterface.OnClickListener() {
                            @Override
                            public void onClick(DialogInterface dialog, int which) {
                            }
                        });
                // When the captured text color is 0, the picker opens at its own start color.
                if (fontColor != 0) {
                    mColorPickerDialog.initialColor(fontColor);
                }
                mColorPickerDialog.build().show();
            }
        });
        //--------Select Font Background Color-----------------------------------------------------------------------------------------------------------------


        final int backgroundColor = textBgColor;
        // Same flow as the font color: only OK applies, and the start color comes from the record
        // as read when the dialog opened.
        ImageView mSelectBgColor = (ImageView) mDialog.findViewById(R.id.BackgroundColor);
        mSelectBgColor.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                ColorPickerDialogBuilder mColorPickerDialog = ColorPickerDialogBuilder
                        .with(context)
                        .setTitle("Choose Font Background color")
                        .wheelType(ColorPickerView.WHEEL_TYPE.FLOWER)
                        .density(12)
                        .setOnColorSelectedListener(new OnColorSelectedListener() {
                            @Override
                            public void onColorSelected(int selectedColor) {

                            }
                        })
                        .setPositiveButton("ok", new ColorPickerClickListener() {
                            @Override
                            public void onClick(DialogInterface d, int lastSelectedColor, Integer[] allColors) {
                                // The background goes on the view itself, not through HTextView,
                                // so it fills the view's whole bounds behind the text.
                                textView.setBackgroundColor(lastSelectedColor);
                                textView.invalidate();
                                PreviewView.setBackgroundColor(lastSelectedColor);

                                for (int i = 0; i < TextAdd.textItems.size(); i++) {
                                    if (String.valueOf(TextAdd.textItems.get(i).getId()).equals(textView.getTag().toString())) {
                                        TextAdd.textItems.get(i).setBackgroundColor(lastSelectedColor);
                                    }
                                }
                            }
                        })
                        .setNegativeButton("cancel", new DialogInterface.OnClickListener() {
                            @Override
                            public void onClick(DialogInterface dialog, int which) {
                            }
                        });
                // A stored background of 0 counts as none, so the picker then opens at its own
                // start color.
                if (backgroundColor != 0) {
                    mColorPickerDialog.initialColor(backgroundColor);
                }
                mColorPickerDialog.build().show();
            }
        });
        //--------Select Font Shadow Color---------------------------------------------------------------------------------------------------------------------

        final int shadowColor = textShadowColor;
        // Same flow as the other pickers, with the shadow drawn using the preview's radius 16 and
        // zero offsets.
        ImageView mSelectShadowColor = (ImageView) mDialog.findViewById(R.id.ShadowColor);
        mSelectShadowColor.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                ColorPickerDialogBuilder mColorPickerDialog = ColorPickerDialogBuilder
                        .with(context)
                        .setTitle("Choose Font Shadow color")
                        .wheelType(ColorPickerView.WHEEL_TYPE.FLOWER)
                        .density(12)
                        .setOnColorSelectedListener(new OnColorSelectedListener() {
                            @Override
                            public void onColorSelected(int selectedColor) {

                            }
                        })
                        .setPositiveButton("ok", new ColorPickerClickListener() {
                            @Override
                            public void onClick(DialogInterface d, int lastSelectedColor, Integer[] allColors) {
                                ((HTextView) textView).setShadowLayer(16f, 0f, 0f, lastSelectedColor);
                                textView.invalidate();
                                PreviewView.setShadowLayer(16f, 0f, 0f, lastSelectedColor);
                                for (int i = 0; i < TextAdd.textItems.size(); i++) {
                                    if (String.valueOf(TextAdd.textItems.get(i).getId()).equals(textView.getTag().toString())) {
                                        // Picking a shadow color turns the record's shadow flag
                                        // on; no control in this dialog turns it off again.
                                        TextAdd.textItems.get(i).setShadowEnabled(true);
                                        TextAdd.textItems.get(i).setShadowColor(lastSelectedColor);
                                    }
                                }

                            }
                        })
                        .setNegativeButton("cancel", new DialogInterface.OnClickListener() {
                            @Override
                            public void onClick(DialogInterface dialog, int which) {
                            }
                        });
                if (shadowColor != 0) {
                    mColorPickerDialog.initialColor(shadowColor);
                }
                mColorPickerDialog.build().show();
            }
        });

        //--------Text size apply dialog-----------------------------------------------------------------------------------------------------------------------------

        final RangeSeekBar mTextSize = (RangeSeekBar) mDialog.findViewById(R.id.text_size);
        // The left thumb is placed at the size read from the record, 26 for a new text.
        mTextSize.setValue(textSize);
        // Only the left value is used as the size; TextView.setTextSize(float) takes scaled
        // pixels, and the record keeps it truncated, so 26.7 is stored as 26.
        mTextSize.setOnRangeChangedListener(new OnRangeChangedListener() {
            @Override
            public void onRangeChanged(RangeSeekBar view, float leftValue, float rightValue, boolean isFromUser) {
                ((HTextView) textView).setTextSize(leftValue);
                textView.invalidate();
                PreviewView.setTextSize(leftValue);
                for (int i = 0; i < TextAdd.textItems.size(); i++) {
                    if (String.valueOf(TextAdd.textItems.get(i).getId()).equals(textView.getTag().toString())) {
                        TextAdd.textItems.get(i).setTextSize((int) leftValue);
                    }
                }
            }

            @Override
            public void onStartTrackingTouch(RangeSeekBar view, boolean isLeft) {

            }

            @Override
            public void onStopTrackingTouch(RangeSeekBar view, boolean isLeft) {

            }

        });

        //--------Apply Text Animation--------------------------------------------------------------------------------------------------------------------------
        Spinner mChooseAnimation = (Spinner) mDialog.findViewById(R.id.animation);
        // The spinner rows come from AnimationAdapter, and each row view carries its Techniques
        // value as its tag.
        mChooseAnimation.setAdapter(new AnimationAdapter(context));
        // The rows are in enum order. Starting at the stored animation keeps the spinner's first
        // selection callback from overwriting it; "scale" has no row, so it starts at the first.
        if (animation instanceof Techniques) {
            mChooseAnimation.setSelection(((Techniques) animation).ordinal());
        }

        mChooseAnimation.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
            public void onItemSelected(AdapterView<?> arg0, View view, int i, long id) {
                // The chosen effect is read from the row view's tag, not from the position, so it
                // is the same object stored into the record below.
                Techniques animation = (Techniques) view.getTag();

                // The running preview animation is stopped first so two effects never play on the
                // preview at once.
                if (currentAnimation != null) {
                    currentAnimation.stop(true);
                }
                int duration = 1200;
                // The effect plays for 1200 ms on the dialog preview only; the canvas text is not
                // animated here, and only the record keeps the choice.
                currentAnimation = YoYo.with(animation).duration(duration).
                        pivot(Float.MAX_VALUE, Float.MAX_VALUE)
                        .interpolate(new AccelerateDecelerateInterpolator())
                        .withListener(new Animator.AnimatorListener() {
                            @Override
                            public void onAnimationStart(Animator animator) {

                            }

                            @Override
                            public void onAnimationEnd(Animator animator) {

                            }

                            @Override
                            public void onAnimationCancel(Animator animator) {

                            }

                            @Override
                            public void onAnimationRepeat(Animator animator) {

                            }

                        }).playOn(PreviewView);

                for (int j = 0; j < TextAdd.textItems.size(); j++) {
                    if (String.valueOf(TextAdd.textItems.get(j).getId()).equals(textView.getTag().toString())) {
                        // This replaces the record's initial "scale" string with a Techniques
                        // value, which later dialogs can restore to the spinner.
                        TextAdd.textItems.get(j).setAnimation(view.getTag());
                    }
                }

            }

            public void onNothingSelected(AdapterView<?> arg0) {
            }
        });

        ImageView mCloseDialog = (ImageView) mDialog.findViewById(R.id.close_dialog);
        mCloseDialog.setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {
                // Dismiss failures are swallowed, so a tap on close never crashes the screen.
                try {
                    mDialog.dismiss();
                } catch (Exception ignored) {
                }
            }
        });
        mDialog.show();


        // Attached after show(), which still works because it fires on the later dismissal,
        // whether from the close button or a cancel; it stops the checker loop and asks
        // TextAdd.adapter to rebind from the shared records.
        mDialog.setOnDismissListener(new DialogInterface.OnDismissListener() {
            @Override
            public void onDismiss(DialogInterface dialogInterface) {
                previewPlaying = false;
                TextAdd.adapter.notifyDataSetChanged();
            }
        });
    }

    /**
     * Builds the picker preview for styles 0 to 6: font0, size 26, green, playing the placeholder
     * text, width capped to the container. Any other style returns null.
     */
    public View createTextView(int style) {
        HTextView textView = null;
        switch (style) {
            case 0:
                // The line style also gets a 2000 ms animation, a black line and a line width of
                // 15.
                textView = new LineTextView(context);
                textView.setTypeface(Typeface.createFromAsset(context.getAssets(), "fonts/font0.ttf"));
                textView.setTextSize(26);
                ((LineTextView) textView).setAnimationDuration(2000);
                textView.setTextColor(Color.GREEN);
                ((LineTextView) textView).setLineColor(Color.BLACK);
                ((LineTextView) textView).setLineWidth(15);
                // animateText starts the style's effect on the placeholder, so each cell shows its
                // animation when bound.
                textView.animateText("Enter Text Here");
                // getWidth is read when the preview is built, so the cap is the container's width
                // at bind time.
                textView.setMaxWidth(container.getWidth());
                break;
            case 1:
                // The fade style adds only a 2000 ms animation duration to the common settings.
                textView = new FadeTextView(context);
                textView.setTypeface(Typeface.createFromAsset(context.getAssets(), "fonts/font0.ttf"));
                textView.setTextSize(26);
                ((FadeTextView) textView).setAnimationDuration(2000);
                textView.setTextColor(Color.GREEN);
                textView.animateText("Enter Text Here");
                textView.setMaxWidth(container.getWidth());
                break;
            case 2:
                // The typer style types at speed 80 and adds 3 characters per step.
                textView = new TyperTextView(context);
                textView.setTypeface(Typeface.createFromAsset(context.getAssets(), "fonts/font0.ttf"));
                textView.setTextSize(26);
                ((TyperTextView) textView).setTyperSpeed(80);
                ((TyperTextView) textView).setCharIncrease(3);
                textView.setTextColor(Color.GREEN);
                textView.animateText("Enter Text Here");
                textView.setMaxWidth(container.getWidth());
                break;
            case 3:
                // The rainbow style cycles its colors at speed 6.
                textView = new RainbowTextView(context);
                textView.setTypeface(Typeface.createFromAsset(context.getAssets(), "fonts/font0.ttf"));
                textView.setTextSize(26);
                ((RainbowTextView) textView).setColorSpeed(6);
                textView.setTextColor(Color.GREEN);
                textView.animateText("Enter Text Here");
                textView.setMaxWidth(container.getWidth());
                break;
            case 4:
                // Scale, evaporate and fall use only the common settings.
                textView = new ScaleTextView(context);
                textView.setTypeface(Typeface.createFromAsset(context.getAssets(), "fonts/font0.ttf"));
                textView.setTextSize(26);
                textView.setTextColor(Color.GREEN);
                textView.animateText("Enter Text Here");
                textView.setMaxWidth(container.getWidth());
                break;
            case 5:
                textView = new EvaporateTextView(context);
                textView.setTypeface(Typeface.createFromAsset(context.getAssets(), "fonts/font0.ttf"));
                textView.setTextSize(26);
                textView.setTextColor(Color.GREEN);
                textView.animateText("Enter Text Here");
                textView.setMaxWidth(container.getWidth());
                break;
            case 6:
                textView = new FallTextView(context);
                textView.setTypeface(Typeface.createFromAsset(context.getAssets(), "fonts/font0.ttf"));
                textView.setTextSize(26);
                textView.setTextColor(Color.GREEN);
                textView.animateText("Enter Text Here");
                textView.setMaxWidth(container.getWidth());
                break;
        }
        return textView;
    }

    /**
     * Builds the same styled view as createTextView, but caps it to TextAdd.textLayer's width,
     * tags it, adds it to that layer and returns it. An unknown style adds nothing and returns
     * null.
     */
    public View createAndAddTextView(int style, Object tag) {
        HTextView textView = null;
        // Wrap-content params with no placement rules put the new view at the layer's top-left
        // corner.
        RelativeLayout.LayoutParams relativeParams = new RelativeLayout.LayoutParams(
                RelativeLayout.LayoutParams.WRAP_CONTENT, RelativeLayout.LayoutParams.WRAP_CONTENT);
        switch (style) {
            case 0:
                textView = new LineTextView(context);
                textView.setTypeface(Typeface.createFromAsset(context.getAssets(), "fonts/font0.ttf"));
                textView.setTextSize(26);
                ((LineTextView) textView).setAnimationDuration(2000);
                textView.setTextColor(Color.GREEN);
                ((LineTextView) textView).setLineColor(Color.BLACK);
                ((LineTextView) textView).setLineWidth(15);
                textView.animateText("Enter Text Here");
                textView.setMaxWidth(TextAdd.textLayer.getWidth());
                // The tag passed in is the canvas view's tag, so both views share one id and each
                // drag listener can find its own record.
                textView.setTag(tag);
                TextAdd.textLayer.addView(textView, relativeParams);
                break;
            case 1:
                textView = new FadeTextView(context);
                textView.setTypeface(Typeface.createFromAsset(context.getAssets(), "fonts/font0.ttf"));
                textView.setTextSize(26);
                ((FadeTextView) textView).setAnimationDuration(2000);
                textView.setTextColor(Color.GREEN);
                textView.animateText("Enter Text Here");
                textView.setMaxWidth(TextAdd.textLayer.getWidth());
                textView.setTag(tag);
                TextAdd.textLayer.addView(textView, relativeParams);
                break;
            case 2:
                textView = new TyperTextView(context);
                textView.setTypeface(Typeface.createFromAsset(context.getAssets(), "fonts/font0.ttf"));
                textView.setTextSize(26);
                ((TyperTextView) textView).setTyperSpeed(80);
                ((TyperTextView) textView).setCharIncrease(3);
                textView.setTextColor(Color.GREEN);
                textView.animateText("Enter Text Here");
                textView.setMaxWidth(TextAdd.textLayer.getWidth());
                textView.setTag(tag);
                TextAdd.textLayer.addView(textView, relativeParams);
                break;
            case 3:
                textView = new RainbowTextView(context);
                textView.setTypeface(Typeface.createFromAsset(context.getAssets(), "fonts/font0.ttf"));
                textView.setTextSize(26);
                ((RainbowTextView) textView).setColorSpeed(6);
                textView.setTextColor(Color.GREEN);
                textView.animateText("Enter Text Here");
                textView.setMaxWidth(TextAdd.textLayer.getWidth());
                textView.setTag(tag);
                TextAdd.textLayer.addView(textView, relativeParams);
                break;
            case 4:
                textView = new ScaleTextView(context);
                textView.setTypeface(Typeface.createFromAsset(context.getAssets(), "fonts/font0.ttf"));
                textView.setTextSize(26);
                textView.setTextColor(Color.GREEN);
                textView.animateText("Enter Text Here");
                textView.setMaxWidth(TextAdd.textLayer.getWidth());
                textView.setTag(tag);
                TextAdd.textLayer.addView(textView, relativeParams);
                break;
            case 5:
                textView = new EvaporateTextView(context);
                textView.setTypeface(Typeface.createFromAsset(context.getAssets(), "fonts/font0.ttf"));
                textView.setTextSize(26);
                textView.setTextColor(Color.GREEN);
                textView.animateText("Enter Text Here");
                textView.setMaxWidth(TextAdd.textLayer.getWidth());
                textView.setTag(tag);
                TextAdd.textLayer.addView(textView, relativeParams);
                break;
            case 6:
                textView = new FallTextView(context);
                textView.setTypeface(Typeface.createFromAsset(context.getAssets(), "fonts/font0.ttf"));
                textView.setTextSize(26);
                textView.setTextColor(Color.GREEN);
                textView.animateText("Enter Text Here");
                textView.setMaxWidth(TextAdd.textLayer.getWidth());
                textView.setTag(tag);
                TextAdd.textLayer.addView(textView, relativeParams);
                break;
        }
        return textView;
    }

    /**
     * The container receives the placed texts and videoView is the video the edit dialog previews
     * against.
     */
    public TextStickerAdapter(final Context context, final RelativeLayout container, final VideoView videoView) {
        this.context = context;
        this.container = container;
        this.videoView = videoView;
    }

    @Override
    public int getItemCount() {
        // Fixed at seven to match cases 0 to 6; a larger count would bind a position for which
        // createTextView returns null.
        return 7;
    }

    @Override
    public TextStickerAdapter.StyleHolder onCreateViewHolder(final ViewGroup parent, final int viewType) {
        // getItemViewType is not overridden, so viewType stays 0 and every cell uses the same
        // layout.
        return createStyleHolder(parent, viewType);
    }

    public TextStickerAdapter.StyleHolder createStyleHolder(final ViewGroup parent, final int viewType) {
        // Inflating with the parent but without attaching gives the cell the parent's layout
        // params while leaving attachment to RecyclerView.
        final View v = LayoutInflater.from(context).inflate(R.layout.item, parent, false);
        return new StyleHolder(v);
    }

    public void bindItem(final StyleHolder holder, final int position) {
        // Holders are recycled, so the old preview is removed first; otherwise a reused cell would
        // show two previews.
        holder.itemContainer.removeAllViews();
        LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(
                LinearLayout.LayoutParams.WRAP_CONTENT, LinearLayout.LayoutParams.WRAP_CONTENT);
        params.gravity = Gravity.CENTER;
        // The adapter position is the style number, so cell 3 always shows the rainbow style.
        final View textView = createTextView(position);
        holder.itemContainer.addView(textView, params);

        holder.itemContainer.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(final View v) {
                // Tapping replays the placeholder animation before the view leaves the cell.
                if (textView instanceof HTextView) {
                    ((HTextView) textView).animateText("Enter Text Here");
                }
                // nextInt(661) yields 0..660, so the id is 20..680 inclusive. It becomes the view
                // tag (as a decimal string) and the TextItem id, and every lookup below matches on
                // it, so an id that a text on the canvas already has is drawn again.
                int number;
                do {
                    // Each try makes a new Random; the loop ends only when no view in the
                    // container has that tag, and with 661 possible ids a full container would
                    // keep it drawing.
                    number = new Random().nextInt(661) + 20;
                } while (container.findViewWithTag(String.valueOf(number)) != null);
                ((ViewGroup) textView.getParent()).removeView(textView);
                // The emptied cell is bound again with a new preview, so a second tap places a new
                // text instead of moving this one.
                notifyItemChanged(position);
                RelativeLayout.LayoutParams relativeParams = new RelativeLayout.LayoutParams(
                        RelativeLayout.LayoutParams.WRAP_CONTENT, RelativeLayout.LayoutParams.WRAP_CONTENT);
                // The tag is set before the layer copy is built, because createAndAddTextView
                // copies this same tag onto its new view.
                textView.setTag(String.valueOf(number));
                final View stateTextView = createAndAddTextView(position, textView.getTag());
                container.addView(textView, relativeParams);

                // Add to textItems list (Design)
                TextItem textItem = new TextItem();
                textItem.setId(number);
                textItem.setText("");
                textItem.setTextSize(26);
                textItem.setStartTime(0);
                textItem.setEndTime(1000);
                textItem.setX(5f);
                textItem.setY(5f);
                textItem.setTextColor(Color.BLACK);
                textItem.setBackgroundColor(0);
                textItem.setShadowEnabled(false);
                textItem.setTypeface(((HTextView) textView).getTypeface());
                // The animation starts as the string "scale", which is not a Techniques value, so
                // a dialog opened on it leaves the spinner at its first row.
                textItem.setAnimation("scale");
                TextAdd.textItems.add(textItem);
                // Notifies TextAdd.adapter so views built from textItems see the new record.
                TextAdd.adapter.notifyDataSetChanged();

                // Drags the canvas view and, on release, stores its new position in the textItems
                // record with the same id.
                textView.setOnTouchListener(new View.OnTouchListener() {
                    @Override
                    public boolean onTouch(View view, MotionEvent motionEvent) {
                        switch (motionEvent.getAction()) {
                            case MotionEvent.ACTION_DOWN:
                                // Example: a view at x 100 touched at raw x 250 gives an offset of
                                // -150; a move to raw x 300 then puts the view at x 150.
                                dragOffsetX = view.getX() - motionEvent.getRawX();
                                dragOffsetY = view.getY() - motionEvent.getRawY();
                                break;
                            case MotionEvent.ACTION_MOVE:
                                // A zero duration makes the move take effect at once, so the view
                                // tracks the finger without lag.
                                view.animate().x(motionEvent.getRawX() + dragOffsetX).y(motionEvent.getRawY() + dragOffsetY).setDuration(0).start();
                                break;
                            case MotionEvent.ACTION_UP:
                                for (int i = 0; i < TextAdd.textItems.size(); i++) {
                                    // The tag is parsed as an int here, so it must stay the
                                    // decimal string set above.
                                    if (TextAdd.textItems.get(i).getId() == Integer.parseInt(view.getTag().toString())) {
                                        TextAdd.textItems.get(i).setX(view.getX());
                                        TextAdd.textItems.get(i).setY(view.getY());
                                    }
                                }
                                break;
                            default:
                                break;
                        }
                        // Returning true consumes every event, so MOVE and UP reach this listener
                        // and the view gets no click of its own.
                        return true;
                    }
                });

                // A second record with the same id but position 25,25 goes into
                // TextAdd.textPositions, which the layer copy's drag listener updates.
                TextItem textPosition = new TextItem();
                textPosition.setId(number);
                textPosition.setText("");
                textPosition.setTextSize(26);
                textPosition.setStartTime(0);
                textPosition.setEndTime(1000);
                textPosition.setX(25f);
                textPosition.setY(25f);
                textPosition.setTextColor(Color.BLACK);
                textPosition.setBackgroundColor(0);
                textPosition.setShadowEnabled(false);
                textPosition.setTypeface(((HTextView) textView).getTypeface());
                textPosition.setAnimation("scale");
                TextAdd.textPositions.add(textPosition);

                // Same drag logic as the canvas view, but positions are saved to textPositions
                // rather than textItems.
                stateTextView.setOnTouchListener(new View.OnTouchListener() {
                    @Override
                    public boolean onTouch(View view, MotionEvent motionEvent) {
                        switch (motionEvent.getAction()) {
                            case MotionEvent.ACTION_DOWN:
                                dragOffsetX = view.getX() - motionEvent.getRawX();
                                dragOffsetY = view.getY() - motionEvent.getRawY();
                                break;
                            case MotionEvent.ACTION_MOVE:
                                view.animate().x(motionEvent.getRawX() + dragOffsetX).y(motionEvent.getRawY() + dragOffsetY).setDuration(0).start();
                                break;
                            case MotionEvent.ACTION_UP:
                                for (int i = 0; i < TextAdd.textPositions.size(); i++) {
                                    if (TextAdd.textPositions.get(i).getId() == Integer.parseInt(view.getTag().toString())) {
                                        TextAdd.textPositions.get(i).setX(view.getX());
                                        TextAdd.textPositions.get(i).setY(view.getY());
                                    }
                                }
                                break;
                            default:
                                break;
                        }
                        return true;
                    }
                });

                // The dialog is opened on the canvas view, not the layer copy, so its controls
                // change the canvas view and the textItems record.
                showEditDialog(context, textView, videoView, container);
            }
        });
    }


    @Override
    public void onBindViewHolder(final StyleHolder holder, final int position) {
        // All binding work, including the tap listener, lives in bindItem.
        bindItem(holder, position);
    }

    /**
     * Holds the LinearLayout from the item layout into which bindItem places each cell's preview.
     */
    public class StyleHolder extends RecyclerView.ViewHolder {
        private final LinearLayout itemContainer;

        public StyleHolder(final View itemView) {
            super(itemView);
            // The item layout must contain a LinearLayout with the id item_container, or this cast
            // fails.
            itemContainer = (LinearLayout) itemView.findViewById(R.id.item_container);
        }
    }
}
