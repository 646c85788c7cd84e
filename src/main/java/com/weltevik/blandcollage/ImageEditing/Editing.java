/*
 * Lays out a collage over a chosen background. Tapping add picks a gallery image, hands it to the
 * crop screen through static fields on SplashActivity2, and then reads the cut-out back from
 * FreeCropActivity.resultBitmap as a new MySticker layered in mainLayout. Stickers are kept in
 * mViews, with one at a time in edit mode as mCurrentView, and the blend seek bar sets that one's
 * alpha. Done draws mainLayout into FreeCropActivity.croppedBitmap and opens FinalEdit. An
 * interstitial ad is loaded at start and shown, if ready, after done.
 */
package com.weltevik.blandcollage.ImageEditing;

import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.provider.MediaStore;
import android.support.v7.app.AppCompatActivity;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.SeekBar;

import com.google.android.gms.ads.AdListener;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.InterstitialAd;
import com.weltevik.blandcollage.Adapters.BgAdapter;
import com.weltevik.blandcollage.MySticker;
import com.weltevik.blandcollage.R;
import com.weltevik.blandcollage.ViewClass.HorizontalListView;
import com.weltevik.blandcollage.splashexit.activities.SplashActivity2;

import java.io.IOException;
import java.util.ArrayList;

public class Editing extends AppCompatActivity {

    ImageView bgImage , bgView , backButton , doneButton;
    RelativeLayout mainLayout;
    LinearLayout addLayout , blendLayout , bgLayout, bgListLayout ;
    LinearLayout opacityLayout;
    SeekBar opacitySeekBar;

    Animation fadeInAnimation,fadeOutAnimation;
    HorizontalListView bgList;

    private InterstitialAd mInterstitialAd;

    ArrayList stickers = new ArrayList();
    /**
     * Stickers in the order they were added. Delete removes a sticker from both this list and
     * mainLayout, so the two stay matched.
     */
    private ArrayList<View> mViews = new ArrayList<>();
    /**
     * The one sticker in edit mode, which also receives opacity changes; null until the first
     * sticker is added.
     */
    private MySticker mCurrentView;
    /**
     * Public static flag set true just before this screen opens the crop screen and false when the
     * crop result returns.
     */
    public static boolean fromedit;

    /**
     * Nineteen background drawables; the background list shows them in this order, so a list
     * position indexes this array directly.
     */
    int bgResIds[] = {R.drawable.bg_1,R.drawable.bg_2,R.drawable.bg_3,R.drawable.bg_4,R.drawable.bg_5,R.drawable.bg_6,R.drawable.bg_7,R.drawable.bg_8,R.drawable.bg_9,R.drawable.bg_10,R.drawable.bg_11,R.drawable.bg_12,R.drawable.bg_13,R.drawable.bg_14,R.drawable.bg_15,R.drawable.bg_16,R.drawable.bg_17,R.drawable.bg_18,R.drawable.bg_19};


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_editing);
        // The ad object must exist before loadAdmobInterstitial, which does nothing while it is
        // null.
        initAdmobInterstitial(this);
        loadAdmobInterstitial();


        mainLayout = findViewById(R.id.mainRL);
        addLayout = findViewById(R.id.addLL);
        blendLayout = findViewById(R.id.blendLL);
        bgLayout = findViewById(R.id.bgLL);
        bgImage = findViewById(R.id.bgimg);
        bgView = findViewById(R.id.bg);
        opacityLayout = findViewById(R.id.opacityLL);
        bgListLayout = findViewById(R.id.bgLV);
        bgList = findViewById(R.id.bglistv);

        doneButton = findViewById(R.id.done);
        backButton = findViewById(R.id.back);

        fadeInAnimation = AnimationUtils.loadAnimation(this, R.anim.fadein);
        fadeOutAnimation = AnimationUtils.loadAnimation(this, R.anim.fadeout);

        clickhandle();
        bindOpacitySeekBar();
        loadBackgrounds();

        // A cut-out already waiting when the screen opens becomes the first sticker. The static
        // field is cleared right after so the same bitmap is not added again when a later crop
        // returns.
        if(FreeCropActivity.resultBitmap!=null)
        {
            addStickerViewNewBitmap(FreeCropActivity.resultBitmap);
            FreeCropActivity.resultBitmap=null;
        }

    }

    private void loadBackgrounds() {
        BgAdapter adapter = new BgAdapter(this,bgResIds);
        bgList.setAdapter(adapter);
        bgList.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // Replaces only the background image; stickers stay where they are.
                bgView.setImageResource(bgResIds[position]);
            }
        });

    }

    private void clickhandle() {
        bgView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                removeBorder();
            }
        });

        addLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                removeBorder();
                Intent intent = new Intent(Intent.ACTION_PICK);
                intent.setType("image/*");
                // Request code 1 marks the gallery pick in onActivityResult.
                startActivityForResult(intent, 1);
            }
        });
        blendLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                removeBorder();
                opacityLayout.startAnimation(fadeInAnimation);
                opacityLayout.setVisibility(View.VISIBLE);
                bgListLayout.setVisibility(View.GONE);
            }
        });
        bgLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                removeBorder();
                bgListLayout.startAnimation(fadeInAnimation);
                opacityLayout.setVisibility(View.GONE);
                bgListLayout.setVisibility(View.VISIBLE);
            }
        });

        backButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                removeBorder();
                finish();
            }
        });
        doneButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                removeBorder();
                // The snapshot is taken after edit mode is cleared, so the current sticker is
                // drawn as it looks outside edit mode.
                FreeCropActivity.croppedBitmap = getBitmapFromView(mainLayout);
                Intent intent = new Intent(Editing.this , FinalEdit.class);
                startActivity(intent);
                finish();
                // The ad is shown after FinalEdit has been started and this activity told to
                // finish, and only if one has loaded.
                showAdmobInterstitial();
            }
        });


    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // A cancelled pick or crop returns here with nothing changed.
        if (resultCode != RESULT_OK)
            return;
        if (requestCode == 1)
        { SplashActivity2.selectedImageUri = data.getData();
            try {
                // If decoding fails, the crop screen is not started, so it never shows an older
                // image.
                SplashActivity2.firstselectedImage = MediaStore.Images.Media.getBitmap(this.getContentResolver(), SplashActivity2.selectedImageUri);
            } catch (IOException e) {
                e.printStackTrace();
                return;
            }
            fromedit = true;
            startActivityForResult(new Intent(this, FreeCropActivity.class), 1025);
        } else if (requestCode == 1025)
        {

            // Back from the crop screen, its output is added as a sticker only if it left one,
            // then the field is cleared so it is used once.
            fromedit = false;
            if(FreeCropActivity.resultBitmap!=null)
            {
                addStickerViewNewBitmap(FreeCropActivity.resultBitmap);
                FreeCropActivity.resultBitmap=null;
            }
        }

    }

    /**
     * Maps progress to transparency: for example, progress 51 gives (255 - 51) / 255 = 0.8 alpha
     * on the sticker in edit mode.
     */
    private void bindOpacitySeekBar() {
        this.opacitySeekBar = findViewById(R.id.seek_opacity);
        this.opacitySeekBar.setOnSeekBarChangeListener(new SeekBar.OnSeekBarChangeListener() {
            public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
                if (Editing.this.mCurrentView != null) {
                    // Progress 0 gives alpha 1 and progress 255 gives 0.
                    Editing.this.mCurrentView.setAlpha(((float) (255 - progress)) / 255.0f);
                }
            }

            public void onStartTrackingTouch(SeekBar seekBar) {
            }

            public void onStopTrackingTouch(SeekBar seekBar) {
            }
        });
    }

    private void addStickerViewNew(Drawable drawable) {

        removeBorder();
        final MySticker sticker = new MySticker(this);
        sticker.setImageDrawable(drawable);
        sticker.setOperationListener(new MySticker.OperationListener() {
            public void onDeleteClick() {
                Editing.this.mViews.remove(sticker);
                Editing.this.mainLayout.removeView(sticker);
            }

            public void onEdit(MySticker sticker) {
                // Moves edit mode from the old current sticker to the touched one, so only one
                // sticker is in edit mode at a time.
                Editing.this.mCurrentView.setInEdit(false);
                Editing.this.mCurrentView = sticker;
                Editing.this.mCurrentView.setInEdit(true);
            }

            public void onTop(MySticker sticker) {
                // Moves the sticker to the end of mViews. For [A, B, C], onTop(A) removes index 0
                // to get [B, C], then adds A at index 2 to get [B, C, A]. Only the list order
                // changes here, not mainLayout's child order.
                int position = Editing.this.mViews.indexOf(sticker);
                if (position != Editing.this.mViews.size() - 1) {
                    Editing.this.mViews.add(Editing.this.mViews.size(), Editing.this.mViews.remove(position));
                }
            }
        });
        // The sticker fills mainLayout and is added after the existing children, so it is drawn
        // over the background and older stickers.
        RelativeLayout.LayoutParams layout = new RelativeLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);
        this.mainLayout.addView(sticker, layout);
        this.mViews.add(sticker);
        // A new sticker becomes the current one, taking edit mode from the previous one.
        setCurrentEdit(sticker);
    }

    private void addStickerViewNewBitmap(Bitmap bitmap) {


            removeBorder();
            final MySticker sticker = new MySticker(this);
            sticker.setBitmap(bitmap);
            sticker.setOperationListener(new MySticker.OperationListener() {
                public void onDeleteClick() {
                    mViews.remove(sticker);
                    mainLayout.removeView(sticker);
                }

                public void onEdit(MySticker sticker) {
                    mCurrentView.setInEdit(false);
                    mCurrentView = sticker;
                    mCurrentView.setInEdit(true);
                }

                // Duplicates the current sticker as a new one, trimmed to its visible pixels
                public void onTop(MySticker sticker) {
                    removeBorder();
                    // Reads the current sticker rather than the one passed in, draws it to a
                    // full-size bitmap, and trims it before adding the copy.
                    int position = mViews.indexOf(mCurrentView);
                    Bitmap b = getBitmapFromView(mViews.get(position));
                    Bitmap bitmap = cropTransparentBorder(b);
                    addStickerViewNewBitmap(bitmap);
                }
            });
            RelativeLayout.LayoutParams layout = new RelativeLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);
            this.mainLayout.addView(sticker, layout);
            this.mViews.add(sticker);
            setCurrentEdit(sticker);

    }

    /**
     * Turns off edit mode on the old sticker before setting the new one, so edit mode passes from
     * one sticker to the next.
     */
    private void setCurrentEdit(MySticker mySticker) {
        if (this.mCurrentView != null) {
            this.mCurrentView.setInEdit(false);
        }
        this.mCurrentView = mySticker;
        mySticker.setInEdit(true);
    }

    /**
     * Leaves mCurrentView set, so the seek bar still changes that sticker's alpha while none is
     * shown in edit mode.
     */
    private void removeBorder() {
        if (this.mCurrentView != null) {
            this.mCurrentView.setInEdit(false);
        }
    }

    @Override
    protected void onResume() {
        super.onResume();
    }
    public static Bitmap getBitmapFromView(View view) {
        // The view must already be laid out, because a zero width or height makes
        // Bitmap.createBitmap throw. ARGB_8888 keeps an alpha channel, so parts left undrawn stay
        // transparent for cropTransparentBorder.
        Bitmap returnedBitmap = Bitmap.createBitmap(view.getWidth(),
                view.getHeight(), Bitmap.Config.ARGB_8888);
        Canvas canvas = new Canvas(returnedBitmap);
        Drawable bgDrawable = view.getBackground();
        if (bgDrawable != null) {
            bgDrawable.draw(canvas);
        } else {
            canvas.drawColor(Color.TRANSPARENT);
        }
        // The view is drawn over its background, so the background ends up behind the content as
        // on screen.
        view.draw(canvas);
        return returnedBitmap;
    }

    // Returns the smallest sub-bitmap holding all non-transparent pixels, or null if there are none
    static Bitmap cropTransparentBorder(Bitmap source) {


        // The bounds start inverted, with minimums at the size and maximums at -1, so the first
        // opaque pixel sets all four and a fully clear bitmap leaves x2 below x1.
        int x1 = source.getWidth();
        int y1 = source.getHeight();

        int x2 = -1;
        int y2 = -1;



        for (int y = 0; y < source.getHeight(); y++) {
            for (int x = 0; x < source.getWidth(); x++) {
                int color = source.getPixel(x, y);
                // The top byte of the ARGB pixel is its alpha; any alpha above zero counts as
                // visible, even a nearly clear pixel.
                if (((color >> 24) & 0xFF) > 0) {
                    if (x < x1) {
                        x1 = x;
                    }
                    if (x > x2) {
                        x2 = x;
                    }
                    if (y < y1) {
                        y1 = y;
                    }
                    if (y > y2) {
                        y2 = y;
                    }
                }
            }
        }

        // Example: in a 4 x 3 bitmap with visible pixels only at (1, 0) and (2, 2), the bounds are
        // x1 = 1, x2 = 2, y1 = 0 and y2 = 2, giving a 2 x 3 crop at (1, 0).
        if (x2 >= x1 && y2 >= y1) {
            return Bitmap.createBitmap(source, x1, y1, x2 - x1 + 1, y2 - y1 + 1);
        }
        return null;


    }

    private void initAdmobInterstitial(Context context) {
        this.mInterstitialAd = new InterstitialAd(context);
        // The ad unit id comes from a string resource.
        this.mInterstitialAd.setAdUnitId(context.getResources().getString(R.string.interstitial_full_screen));
        this.mInterstitialAd.setAdListener(new AdListener() {
            public void onAdClosed() {
                super.onAdClosed();
                // Loads the next ad as soon as one is closed, so a later done tap can show it.
                Editing.this.loadAdmobInterstitial();
            }

            public void onAdFailedToLoad(int i) {
                super.onAdFailedToLoad(i);
            }

            public void onAdLeftApplication() {
                super.onAdLeftApplication();
            }

            public void onAdOpened() {
                super.onAdOpened();
            }

            public void onAdLoaded() {
                super.onAdLoaded();
            }
        });
    }

    private void loadAdmobInterstitial() {
        if (this.mInterstitialAd != null) {
            this.mInterstitialAd.loadAd(new AdRequest.Builder().build());
        }
    }

    private void showAdmobInterstitial() {
        // Showing is skipped, not queued, when no ad has finished loading.
        if (this.mInterstitialAd != null && this.mInterstitialAd.isLoaded()) {
            this.mInterstitialAd.show();
        }
    }
}
