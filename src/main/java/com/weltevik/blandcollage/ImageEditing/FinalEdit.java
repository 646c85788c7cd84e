/*
 * Lets the user finish a cropped picture before sharing it. The picture left by FreeCropActivity
 * can be tinted with a color from a palette, and drawable stickers can be placed over it. Typed,
 * styled text can also be captured as a bitmap and placed as a movable sticker. On save, the whole
 * mainLayout, photo and stickers together, is rendered to a bitmap, written as a JPEG under
 * external storage and handed on to ShareActivity. Stickers are tracked in mViews, and
 * mCurrentView is the one in edit mode. Each new or edited sticker turns the previous one's edit
 * state off before taking over. onCreate must fill the color arrays before the adapters that read
 * them are built.
 */
package com.weltevik.blandcollage.ImageEditing;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.res.TypedArray;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.graphics.Typeface;
import android.net.Uri;
import android.os.Bundle;
import android.os.Environment;
import android.support.v7.app.AppCompatActivity;
import android.util.Log;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.view.inputmethod.InputMethodManager;
import android.widget.AdapterView;
import android.widget.EditText;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.SeekBar;
import android.widget.Toast;

import com.facebook.ads.Ad;
import com.facebook.ads.AdError;
import com.facebook.ads.InterstitialAd;
import com.facebook.ads.InterstitialAdListener;
import com.weltevik.blandcollage.Adapters.ColorAdapter;
import com.weltevik.blandcollage.Adapters.FilterAdapter;
import com.weltevik.blandcollage.Adapters.FontAdapter;
import com.weltevik.blandcollage.Adapters.StickerAdapter;
import com.weltevik.blandcollage.Adapters.textBgAdapter;
import com.weltevik.blandcollage.MySticker;
import com.weltevik.blandcollage.R;
import com.weltevik.blandcollage.ViewClass.HorizontalListView;
import com.weltevik.blandcollage.splashexit.activities.ShareActivity;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;

/**
 * Screen state is kept in fields shared by many anonymous listeners, so each listener reads and
 * changes the same views and flags.
 */
public class FinalEdit extends AppCompatActivity {

    ImageView backButton, closeButton, saveButton, doneButton, mainImage;
    RelativeLayout mainLayout;
    LinearLayout filterLayout, stickerLayout, textLayout, textDemoLayout;
    /**
     * Holds the rendered result of the last save. It is static, so it outlives this activity,
     * which finishes right after saving.
     */
    public static Bitmap finaleditedbitmap;
    public static boolean fromedit = false;
    /**
     * Set to true when Done places a non-empty text sticker. Being static, it keeps its value
     * across instances of this activity.
     */
    public static boolean isfortext = false;
    /**
     * Absolute path of the JPEG that saveImage last built. It is assigned before the file is
     * written.
     */
    public static String url;

    /**
     * Tint colors read from R.array.rainbow in getAllColors. Filter list position i applies
     * filtercolor[i].
     */
    public int[] filtercolor;
    HorizontalListView filterList, stickerList;

    /**
     * One palette shared by the text color grid and the text background grid, so position i is the
     * same color in both.
     */
    public int[] textcolorarr;
    /**
     * True while the text has no shadow layer. The shadow button flips it on each tap.
     */
    boolean isShadowOff = true;
    /**
     * Alpha of the text field captured on Done, just before the field is reset. It is then applied
     * to the new text sticker view.
     */
    float textAlpha = 1.0f;

    // TEXT EDIT DECLERAIONS
    LinearLayout editTextLayout, mainTextLayout;
    LinearLayout textFontLayout, textColorLayout, textBgLayout, textOpacityLayout;
    LinearLayout textFontButton, textColorButton, textShadowButton, textBgButton, textOpacityButton;
    GridView bgGrid;
    GridView fontGrid;
    GridView colorGrid;
    EditText editText;
    SeekBar opacitySeekBar;
    /**
     * Asset paths of the fonts after loadFont has added the "font/" prefix. Font grid position i
     * loads fontarr[i].
     */
    public static String[] fontarr;
    ImageView shadowIcon;

    private InterstitialAd interstitialAd;

    Animation fadeInAnimation, fadeOutAnimation;
    /**
     * Sticker list position i places stickerDrawables[i], so the adapter and the click handler
     * must share this array.
     */
    int[] stickerDrawables = { R.drawable.str_1, R.drawable.str_2,
            R.drawable.str_3, R.drawable.str_4, R.drawable.str_5,
            R.drawable.str_6, R.drawable.str_7, R.drawable.str_8,
            R.drawable.str_9, R.drawable.str_10, R.drawable.str_11,
            R.drawable.str_12, R.drawable.str_13, R.drawable.str_14,
            R.drawable.str_15, R.drawable.str_16, R.drawable.str_17,
            R.drawable.str_18, R.drawable.str_19, R.drawable.str_20,
            R.drawable.str_21, R.drawable.str_22, R.drawable.str_23,
            R.drawable.str_24, R.drawable.str_25, R.drawable.str_26,
            R.drawable.str_27, R.drawable.str_28, R.drawable.str_29,
            R.drawable.str_30, R.drawable.str_31, R.drawable.str_32,
            R.drawable.str_33, R.drawable.str_34, R.drawable.str_35,
            R.drawable.str_36, R.drawable.str_37, R.drawable.str_38,
            R.drawable.str_39, R.drawable.str_40, R.drawable.str_41,
            R.drawable.str_42, R.drawable.str_43, R.drawable.str_44,
            R.drawable.str_45, R.drawable.str_46, R.drawable.str_47,
            R.drawable.str_48, R.drawable.str_49, R.drawable.str_50,
            R.drawable.str_51, R.drawable.str_52, R.drawable.str_53,
            R.drawable.str_54, R.drawable.str_55, R.drawable.str_56 };

    /**
     * Sticker currently in edit mode. It stays null until the first sticker is added, which is why
     * removeBorder and setCurrentEdit check for null.
     */
    private MySticker mCurrentView;
    /**
     * Stickers in the order they were added. onTop moves entries inside this list only; it does
     * not change the drawing order of mainLayout's children.
     */
    private ArrayList<View> mViews = new ArrayList<View>();

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_final_edit);

        // The ad starts loading as the screen opens, so it may be ready by the time the user
        // saves.
        initFBInterstitial(this);
        loadFBInterstitial();

        backButton = findViewById(R.id.back);
        closeButton = findViewById(R.id.close);
        saveButton = findViewById(R.id.save);
        doneButton = findViewById(R.id.done);

        mainImage = findViewById(R.id.mainimg);
        mainLayout = findViewById(R.id.mainRL);
        filterLayout = findViewById(R.id.filterLL);
        stickerLayout = findViewById(R.id.stickerLL);
        textLayout = findViewById(R.id.textLL);
        textDemoLayout = findViewById(R.id.TextDemo);

        filterList = findViewById(R.id.filtertv);
        stickerList = findViewById(R.id.stickerlv);

        // Shows the static bitmap that FreeCropActivity left behind. That bitmap must be set
        // before this activity starts, or the image view stays empty.
        mainImage.setImageBitmap(FreeCropActivity.croppedBitmap);


        opacitySeekBar = findViewById(R.id.seek_opacity);

        fontGrid = findViewById(R.id.fontGV);
        colorGrid = findViewById(R.id.colorGV);
        bgGrid = findViewById(R.id.bgGV);


        //====================================TEXT EDIT==============>
        editText = findViewById(R.id.edittext);
        mainTextLayout = findViewById(R.id.maintextLL);
        editTextLayout = findViewById(R.id.edittextLL);
        textFontLayout = findViewById(R.id.textfontLL);
        textColorLayout = findViewById(R.id.textcolorLL);
        textBgLayout = findViewById(R.id.textbgLL);
        textOpacityLayout = findViewById(R.id.textopacityLL);

        textFontButton = findViewById(R.id.text_font);
        textColorButton = findViewById(R.id.text_color);
        textShadowButton = findViewById(R.id.text_shadow);
        textBgButton = findViewById(R.id.text_bg);
        textOpacityButton = findViewById(R.id.text_opacity);
        shadowIcon = findViewById(R.id.ic_shadow);
        fadeInAnimation = AnimationUtils.loadAnimation(this, R.anim.fadein);
        fadeOutAnimation = AnimationUtils.loadAnimation(this, R.anim.fadeout);

        //===========================================

        clickhandle();
        // The colors must be loaded first, because loadcolor, loadBgcolor and loadFilters all
        // read filtercolor or textcolorarr.
        getAllColors();
        loadcolor();
        loadFont();
        loadBgcolor();
        loadFilters();
        loadStickers();
        // Also hides the color, background and opacity panels, so the text editor opens on the
        // font panel as the layout defines it.
        textbindview();
        bindTextOpacitySeekBar();
    }

    /**
     * Every tap creates a new sticker, so picking the same drawable twice places two independent
     * copies.
     */
    private void loadStickers() {

        StickerAdapter stickerAdapter = new StickerAdapter(this, stickerDrawables);
        stickerList.setAdapter(stickerAdapter);
        stickerList.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> adapterView, View view, int i, long l) {

                addStickerViewNew(stickerDrawables[i]);

            }
        });
    }

    /**
     * ImageView.setColorFilter(int) replaces any earlier tint instead of stacking on it. It tints
     * only mainImage, not the stickers above it.
     */
    private void loadFilters() {
        FilterAdapter filterAdapter = new FilterAdapter(this, filtercolor);
        filterList.setAdapter(filterAdapter);
        filterList.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> adapterView, View view, int i, long l) {

                mainImage.setColorFilter(filtercolor[i]);
            }
        });

    }
    /**
     * Wires the top bar (back, close, save, done) and the bottom tabs (filter, sticker, text).
     * Back/save and close/done are swapped in pairs as the text editor opens and closes.
     */
    @SuppressLint("ClickableViewAccessibility")
    private void clickhandle() {

        backButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                finish();
            }
        });

        // Discards the text being typed and resets color, background and opacity to their
        // defaults. No sticker is added.
        closeButton.setOnClickListener(new View.OnClickListener() {
            @SuppressLint("Range")
            @Override
            public void onClick(View v) {
                backButton.setVisibility(View.VISIBLE);
                closeButton.setVisibility(View.GONE);
                textDemoLayout.setVisibility(View.GONE);
                saveButton.setVisibility(View.VISIBLE);
                doneButton.setVisibility(View.GONE);
                hideKeyboard(FinalEdit.this);
                editText.setText("");
                editText.clearFocus();
                editText.setAlpha(255);
                // When the progress actually changes, the seek bar listener sets the field's alpha
                // to 255 / 255f = 1.0, fully opaque.
                opacitySeekBar.setProgress(255);
                editText.setBackgroundColor(Color.TRANSPARENT);
                editText.setTextColor(Color.BLACK);
                textDemoLayout.startAnimation(fadeOutAnimation);
            }
        });

        saveButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // The current sticker's edit state is turned off first, so its frame and handles
                // are not drawn into the saved picture.
                removeBorder();
                // Renders mainLayout with all its children, so the tint and every sticker end up
                // in the output bitmap.
                finaleditedbitmap = Editing.getBitmapFromView(mainLayout);
                // A failed save keeps the edit on screen instead of sharing a missing file.
                if (!saveImage(finaleditedbitmap)) {
                    Toast.makeText(FinalEdit.this, "Could not save the picture", Toast.LENGTH_SHORT).show();
                    return;
                }
                Intent intent = new Intent(FinalEdit.this, ShareActivity.class);
                startActivity(intent);
                // The activity is finished before the ad is asked to show. showFBInterstitial
                // shows it only if it has finished loading.
                finish();
                showFBInterstitial();
            }
        });

        doneButton.setOnClickListener(new View.OnClickListener() {
            @SuppressLint("Range")
            @Override
            public void onClick(View v) {
                hideKeyboard(FinalEdit.this);
                // Empty text is refused with an error on the field instead of placing a blank
                // sticker.
                if (editText.length() != 0) {
                    isfortext = true;
                    // The alpha is read before the field is reset below. addStickerViewNewBitmap
                    // then sets it on the sticker view.
                    textAlpha = editText.getAlpha();
                    // The cursor is hidden before the capture so that it does not appear in the
                    // sticker bitmap.
                    editText.setCursorVisible(false);
                    Bitmap textBitmap = Editing.getBitmapFromView(editText);
                    addStickerViewNewBitmap(textBitmap);
                    backButton.setVisibility(View.VISIBLE);
                    closeButton.setVisibility(View.GONE);
                    textDemoLayout.setVisibility(View.GONE);
                    saveButton.setVisibility(View.VISIBLE);
                    doneButton.setVisibility(View.GONE);
                    editText.setText("");
                    editText.clearFocus();
                    editText.setAlpha(255);
                    opacitySeekBar.setProgress(255);
                    editText.setBackgroundColor(Color.TRANSPARENT);
                    editText.setTextColor(Color.BLACK);
                    editText.setHintTextColor(Color.BLACK);
                    textDemoLayout.startAnimation(fadeOutAnimation);
                } else {
                    editText.setError("Please Enter Something !!");
                }
            }
        });

        // Tapping the photo itself takes the current sticker out of edit mode.
        mainImage.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                removeBorder();
            }
        });

        // A view holds a single click listener, so this empty one is replaced when the filter
        // tab's listener is set again later in this method.
        filterLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {

            }
        });

        stickerLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {

            }
        });

        // Opens the text editor only when it is hidden, and swaps save for done and back for close
        // while it is open.
        textLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if (textDemoLayout.getVisibility() == View.GONE) {
                    textDemoLayout.startAnimation(fadeInAnimation);
                    textDemoLayout.setVisibility(View.VISIBLE);
                    saveButton.setVisibility(View.GONE);
                    doneButton.setVisibility(View.VISIBLE);
                    backButton.setVisibility(View.GONE);
                    closeButton.setVisibility(View.VISIBLE);
                }
            }
        });

        // Filter and sticker lists act as two tabs. Opening one hides the other, and tapping an
        // already visible tab does nothing.
        filterLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if (filterList.getVisibility() == View.GONE){
                    filterList.startAnimation(fadeInAnimation);
                    filterList.setVisibility(View.VISIBLE);
                    stickerList.setVisibility(View.GONE);
                }
            }
        });

        stickerLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if (stickerList.getVisibility()==View.GONE){
                    stickerList.startAnimation(fadeInAnimation);
                    stickerList.setVisibility(View.VISIBLE);
                    filterList.setVisibility(View.GONE);
                }


            }
        });

        // Tapping the text area shows or hides the soft keyboard and gives the field focus.
        editTextLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {

                toggleKeyboard();

            }
        });

    }

    /**
     * Maps progress to alpha by dividing by 255. A progress of 255 is fully opaque, and 128 gives
     * about 0.50.
     */
    private void bindTextOpacitySeekBar() {
        opacitySeekBar.setOnSeekBarChangeListener(new SeekBar.OnSeekBarChangeListener() {

            @Override
            public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {

                editText.setAlpha(progress / 255f);

            }

            @Override
            public void onStartTrackingTouch(SeekBar seekBar) {
            }

            @Override
            public void onStopTrackingTouch(SeekBar seekBar) {
            }
        });

    }

    /**
     * Copies two color resource arrays into int arrays. getColor(i, 0) yields 0, which is
     * transparent, for an entry that is not a color. Each TypedArray is recycled once it has been
     * read.
     */
    public void getAllColors() {
        TypedArray ta = getApplication().getResources().obtainTypedArray(R.array.rainbow);
        filtercolor = new int[ta.length()];
        for (int i = 0; i < ta.length(); i++) {
            filtercolor[i] = ta.getColor(i, 0);
        }
        ta.recycle();

        TypedArray ta1 = getApplication().getResources().obtainTypedArray(R.array.textcolorarr);
        textcolorarr = new int[ta1.length()];
        for (int i = 0; i < ta1.length(); i++) {
            textcolorarr[i] = ta1.getColor(i, 0);
        }

        ta1.recycle();
    }

    /**
     * The font, color, background and opacity panels behave as tabs. Each button hides the
     * keyboard, shows its own panel and hides the other three, and does nothing if its panel is
     * already visible.
     */
    private void textbindview() {

        textColorLayout.setVisibility(View.GONE);
        textBgLayout.setVisibility(View.GONE);
        textOpacityLayout.setVisibility(View.GONE);

        textFontButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                hideKeyboard(FinalEdit.this);
                if (textFontLayout.getVisibility() == View.GONE) {
                    textFontLayout.setVisibility(View.VISIBLE);
                    textColorLayout.setVisibility(View.GONE);
                    textBgLayout.setVisibility(View.GONE);
                    textOpacityLayout.setVisibility(View.GONE);
                }

            }
        });

        textColorButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                hideKeyboard(FinalEdit.this);
                if (textColorLayout.getVisibility() == View.GONE) {
                    colorGrid.setVisibility(View.GONE);
                    colorGrid.setVisibility(View.VISIBLE);
                    textColorLayout.setVisibility(View.VISIBLE);
                    textFontLayout.setVisibility(View.GONE);
                    textBgLayout.setVisibility(View.GONE);
                    textOpacityLayout.setVisibility(View.GONE);
                }
            }
        });

        textBgButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                hideKeyboard(FinalEdit.this);
                if (textBgLayout.getVisibility() == View.GONE) {
                    textBgLayout.setVisibility(View.VISIBLE);
                    textFontLayout.setVisibility(View.GONE);
                    textColorLayout.setVisibility(View.GONE);
                    textOpacityLayout.setVisibility(View.GONE);
                }
            }
        });

        textShadowButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                hideKeyboard(FinalEdit.this);
                if (isShadowOff) {
                    // Adds a black shadow with radius 3, offset one pixel left and one pixel down.
                    editText.setShadowLayer(3, -1, 1, getResources().getColor(R.color.Black));
                    shadowIcon.setImageResource(R.drawable.ic_shadow_fill);
                    isShadowOff = false;
                } else {
                    shadowIcon.setImageResource(R.drawable.ic_shadow);
                    // A radius of 0 removes the shadow layer, whatever color is passed.
                    editText.setShadowLayer(0, 0, 0, Color.WHITE);
                    isShadowOff = true;
                }
            }
        });

        textOpacityButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                hideKeyboard(FinalEdit.this);
                if (textOpacityLayout.getVisibility() == View.GONE) {
                    textOpacityLayout.setVisibility(View.VISIBLE);
                    textFontLayout.setVisibility(View.GONE);
                    textColorLayout.setVisibility(View.GONE);
                    textBgLayout.setVisibility(View.GONE);
                }
            }
        });

    }

    /**
     * Sets the hint color as well as the text color, so the empty field's hint already shows the
     * chosen color.
     */
    private void loadcolor() {
        ColorAdapter colorAdapter = new ColorAdapter(this, textcolorarr);
        colorGrid.setAdapter(colorAdapter);

        colorGrid.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> adapterView, View view, int i, long l) {
                editText.setTextColor(textcolorarr[i]);
                editText.setHintTextColor(textcolorarr[i]);
            }
        });
    }

    /**
     * Uses the same palette as the text colors, but applies it as the field's background, which
     * the Done capture includes.
     */
    private void loadBgcolor() {
        textBgAdapter textBgAdapter = new textBgAdapter(this, textcolorarr);
        bgGrid.setAdapter(textBgAdapter);
        bgGrid.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> adapterView, View view, int i, long l) {
                editText.setBackgroundColor(textcolorarr[i]);
            }
        });
    }

    boolean fontSelected = false;
    int selectedFontIndex;

    /**
     * Lists the files in the assets "font" folder. If the listing comes back null, the method
     * returns with no adapter set, leaving the font grid empty.
     */
    private void loadFont() {

        try {
            fontarr = getAssets().list("font");
        } catch (IOException e) {
            e.printStackTrace();
        }
        if (fontarr == null) {
            return;
        }

        // Typeface.createFromAsset needs a path relative to the assets root, so "a.ttf" becomes
        // "font/a.ttf".
        for (int i = 0; i < fontarr.length; i++) {
            fontarr[i] = "font/" + fontarr[i];
        }
        FontAdapter fontAdapter = new FontAdapter(this, fontarr);
        fontGrid.setAdapter(fontAdapter);
        fontGrid.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> adapterView, View view, int i, long l) {
                editText.setTypeface(Typeface.createFromAsset(getAssets(), fontarr[i]));
                fontSelected = true;
                selectedFontIndex = i;
            }
        });
    }

    /**
     * SHOW_FORCED toggles the keyboard open or closed. requestFocus then makes typed keys go to
     * the text field.
     */
    public void toggleKeyboard() {
        ((InputMethodManager) this.getSystemService(Context.INPUT_METHOD_SERVICE)).toggleSoftInputFromWindow(editText.getApplicationWindowToken(), InputMethodManager.SHOW_FORCED, 0);
        editText.requestFocus();
    }

    /**
     * Adds a full-size MySticker over the photo, appended last so it is drawn above the earlier
     * ones. It becomes the current sticker.
     */
    private void addStickerViewNew(int resourceId) {
        removeBorder();
        final MySticker stickerView = new MySticker(this);

        stickerView.setImageResource(resourceId);
        stickerView.setOperationListener(new MySticker.OperationListener() {
            @Override
            public void onDeleteClick() {
                mViews.remove(stickerView);
                mainLayout.removeView(stickerView);
            }

            @Override
            public void onEdit(MySticker stickerView) {
                // mCurrentView is set by setCurrentEdit before this listener can fire, so it is
                // not null here.
                mCurrentView.setInEdit(false);
                mCurrentView = stickerView;
                mCurrentView.setInEdit(true);
            }

            @Override
            public void onTop(MySticker stickerView) {
                // A sticker that is already last in mViews is left alone. Otherwise it is removed
                // and appended, since add at index size appends.
                int position = mViews.indexOf(stickerView);
                if (position == mViews.size() - 1) {
                    return;
                }
                MySticker stickerTemp = (MySticker) mViews.remove(position);
                mViews.add(mViews.size(), stickerTemp);
            }
        });
        RelativeLayout.LayoutParams layoutParams = new RelativeLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);
        mainLayout.addView(stickerView, layoutParams);
        mViews.add(stickerView);
        setCurrentEdit(stickerView);
    }

    /**
     * Same as addStickerViewNew, but the sticker shows a given bitmap, such as a captured text
     * field. It also carries the alpha captured on Done.
     */
    private void addStickerViewNewBitmap(Bitmap bitmap) {
        removeBorder();
        final MySticker stickerView = new MySticker(this);

        stickerView.setBitmap(bitmap);
        stickerView.setAlpha(textAlpha);

        stickerView.setOperationListener(new MySticker.OperationListener() {
            @Override
            public void onDeleteClick() {
                mViews.remove(stickerView);
                mainLayout.removeView(stickerView);
            }

            @Override
            public void onEdit(MySticker stickerView) {
                mCurrentView.setInEdit(false);
                mCurrentView = stickerView;
                mCurrentView.setInEdit(true);
            }


            @Override
            public void onTop(MySticker stickerView) {
                // Turns off the edit frame before rendering, so the frame is not part of the copy.
                removeBorder();

                // add a copy of the current sticker, cropped to its visible content
                int position = mViews.indexOf(mCurrentView);
                // Copies the current sticker, found through mCurrentView rather than the callback
                // argument. It renders the sticker's view, trims the transparent margin and adds
                // the result as a new sticker, which gets this same listener.
                Bitmap finalSticker = Editing.cropTransparentBorder(Editing.getBitmapFromView(mViews.get(position)));
                addStickerViewNewBitmap(finalSticker);
            }
        });
        RelativeLayout.LayoutParams layoutParams = new RelativeLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);
        mainLayout.addView(stickerView, layoutParams);
        mViews.add(stickerView);
        setCurrentEdit(stickerView);
    }

    /**
     * Turns off the previous sticker's edit state before marking the new one, so a single sticker
     * shows its frame.
     */
    private void setCurrentEdit(MySticker stickerView) {
        if (mCurrentView != null) {
            mCurrentView.setInEdit(false);
        }
        mCurrentView = stickerView;
        stickerView.setInEdit(true);
    }

    /**
     * Clears the edit frame but keeps mCurrentView set, so later onEdit calls can still switch
     * away from it.
     */
    private void removeBorder() {
        if (mCurrentView != null) {
            mCurrentView.setInEdit(false);
        }
    }

    /**
     * Uses the focused view's window token. When nothing has focus, a new unattached View stands
     * in so the call does not dereference null.
     */
    public static void hideKeyboard(Activity activity) {
        InputMethodManager imm = (InputMethodManager) activity.getSystemService(Activity.INPUT_METHOD_SERVICE);
        View view = activity.getCurrentFocus();
        if (view == null) {
            view = new View(activity);
        }
        imm.hideSoftInputFromWindow(view.getWindowToken(), 0);
    }


    /**
     * Writes the bitmap as a JPEG named by the second-level timestamp format in the "Blend Me"
     * folder of external storage. Two saves within the same second share a name, and
     * FileOutputStream overwrites the first. It returns true only after the stream closes without
     * an exception.
     */
    private boolean saveImage(Bitmap finalBitmap) {

        Log.v("TAG", "saveImageInCache is called");

        File mainPath, myDir;
        String fname;
        mainPath = Environment.getExternalStorageDirectory();
        myDir = new File(mainPath.getAbsolutePath() + "/Blend Me");
        // The result of mkdirs is not checked. If the folder cannot be made, opening the stream
        // throws, and the method returns false.
        myDir.mkdirs();
        String timeStamp = new SimpleDateFormat("yyyyMMdd_HHmmss").format(new Date());
        fname = timeStamp
                + ".jpg";
        File file = new File(myDir, fname);
        file.renameTo(file);
        url = mainPath.getAbsolutePath() + "/Blend Me/" + fname;

        try {
            FileOutputStream out = new FileOutputStream(file);
            // Quality 100 is the highest JPEG setting. The quality argument accepts 0 to 100.
            finalBitmap.compress(Bitmap.CompressFormat.JPEG, 100, out);
            out.flush();
            out.close();
            // The media scanner broadcast makes the new file visible to gallery apps.
            Intent mediaScanIntent = new Intent(Intent.ACTION_MEDIA_SCANNER_SCAN_FILE, Uri.fromFile(file));
            sendBroadcast(mediaScanIntent);
            return true;
        } catch (Exception e) {
            e.printStackTrace();
            // A partial file would otherwise be listed among the saved pictures.
            file.delete();
            return false;
        }
    }

    /**
     * With the text editor open, Back only closes it and restores the save and back buttons.
     * Unlike the close button, it keeps the typed text and its styling.
     */
    @Override
    public void onBackPressed() {
        if (textDemoLayout.getVisibility() == View.VISIBLE) {
            textDemoLayout.setVisibility(View.GONE);
            textDemoLayout.startAnimation(fadeOutAnimation);
            closeButton.setVisibility(View.GONE);
            backButton.setVisibility(View.VISIBLE);
            doneButton.setVisibility(View.GONE);
            saveButton.setVisibility(View.VISIBLE);
        } else {
            finish();
        }
    }

    /**
     * The placement id comes from a string resource. Every listener callback is empty, so ad
     * events change nothing on this screen.
     */
    private void initFBInterstitial(Context context) {
        interstitialAd = new InterstitialAd(this, context.getResources().getString(R.string.fb_interstitial));
        // Set listeners for the Interstitial Ad
        interstitialAd.setAdListener(new InterstitialAdListener() {
            @Override
            public void onInterstitialDisplayed(Ad ad) {
                // Interstitial displayed callback
            }

            @Override
            public void onInterstitialDismissed(Ad ad) {
                // Interstitial dismissed callback
            }

            @Override
            public void onError(Ad ad, AdError adError) {
                // Ad error callback
            }

            @Override
            public void onAdLoaded(Ad ad) {
                // Interstitial ad is loaded and ready to be displayed
            }

            @Override
            public void onAdClicked(Ad ad) {
                // Ad clicked callback
            }

            @Override
            public void onLoggingImpression(Ad ad) {
                // Ad impression logged callback
            }

        });
    }

    /**
     * Starts an asynchronous load. Whether the ad becomes ready is checked only at show time.
     */
    private void loadFBInterstitial() {
        if (interstitialAd != null) {
            interstitialAd.loadAd();
        }
    }

    /**
     * Shows the ad only once it has loaded. If loading is not finished or has failed, nothing is
     * shown.
     */
    public void showFBInterstitial() {
        if (interstitialAd != null && interstitialAd.isAdLoaded()) {
            interstitialAd.show();
        }
    }
}
