/*
 * Gift shop dialog. showDialog stores the gifts response and shows the dialog. onCreate reads that
 * response, groups the gifts by category, sorts each group by descending id, and builds one radio
 * button per category with the main category first. Choosing a category splits its gifts between
 * two horizontal lists. Tapping a gift opens an animated preview, and confirming fades the dialog
 * out and tells each registered listener which gift was chosen and whether it is for all players.
 * onStart and onStop create and release the looping music and the gift sound effect, depending on
 * the application's sound settings.
 */
package com.brisaro.common.dialogs;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;
import android.animation.AnimatorSet;
import android.animation.ObjectAnimator;
import android.app.Dialog;
import android.content.Context;
import android.content.res.Configuration;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.StateListDrawable;
import android.media.AudioManager;
import android.media.MediaPlayer;
import android.media.SoundPool;
import android.os.Bundle;
import android.view.Gravity;
import android.view.View;
import android.view.WindowManager;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.RelativeLayout;

import com.brisaro.common.CommonApplication;
import com.brisaro.common.platform.requests.GetGiftsCategoryImageRequest;
import com.brisaro.common.platform.requests.GetVirtualGiftImageRequest;
import com.brisaro.common.platform.responses.VirtualGiftResponse;
import com.brisaro.common.platform.responses.VirtualGiftsResponse;
import com.brisaro.common.views.HorizonListView;
import com.brisaro.common.views.MyButton;
import com.brisaro.common.views.MyTextView;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;

import com.brisaro.common.util.FormatMoney;
import unnamed.DrawableIds;
import com.brisaro.common.adapters.VirtualGiftsAdapter;
import unnamed.LayoutIds;
import unnamed.ScreenUtils;
import unnamed.SoundIds;
import unnamed.StyleIds;
import unnamed.ViewIds;
import unnamed.VirtualGiftsListener;

public class VirtualGiftsDialog extends Dialog {
    private Bitmap defaultBitmap;
    private int soundId;
    private SoundPool soundPool;
    /**
     * Because this is a set, adding the same listener twice still notifies it only once.
     */
    private Set<VirtualGiftsListener> listeners;
    /**
     * Set by showDialog and needed by onCreate; isCreated reports whether it is set.
     */
    private VirtualGiftsResponse response;
    /**
     * Gift lists keyed by category id, filled and sorted once in onCreate. The adapters receive
     * subList views of these lists.
     */
    private Map<Integer, List<VirtualGiftResponse>> categories;
    private Map<Integer, String> categoryNames;
    private HorizonListView topListView;
    private HorizonListView bottomListView;
    private CheckBox buyGiftForAllPlayersCheckBox;
    private LinearLayout checkBoxes;
    private ImageView bigGiftIMG;
    private ImageView spotlight;
    private RelativeLayout previewgiftRL;
    private MyTextView giftCost;
    private MyTextView giftTitle;
    private MyButton confirmBtn;
    private MyButton cancelBtn;
    private VirtualGiftResponse gift;
    private VirtualGiftsAdapter topAdapter;
    private VirtualGiftsAdapter bottomAdapter;
    private RadioGroup radioGroup;
    private Context context;
    /**
     * Set to 1, 1.5 or 2 from the screen size class in onCreate; it multiplies the size of the
     * category buttons.
     */
    private float scale = 1;
    private Button exitBtn;
    private MediaPlayer mpBackSound;
    private long userId;

    public VirtualGiftsDialog(Context context) {
        super(context, StyleIds.dialogTheme);
        this.context = context;
        this.listeners = new HashSet<>();
        this.categoryNames = new HashMap<>();
        this.categories = new HashMap<>();
    }

    public void addDialogListener(VirtualGiftsListener listener) {
        this.listeners.add(listener);
    }

    /**
     * Sends each listener the gift stored by the last list tap, together with the current state of
     * the buy-for-all box.
     */
    private void emitSendButtonPressed() {
        for (VirtualGiftsListener listener : listeners) {
            listener.onSendPressed(gift, buyGiftForAllPlayersCheckBox.isChecked());
        }
    }


    /**
     * Fades the root view to transparent over 333 ms, then dismisses the dialog. Dismissal happens
     * both when the fade ends and when it is cancelled, so the dialog closes either way.
     */
    private void goAway() {
        final Dialog dialog = this;
        ObjectAnimator anim = ObjectAnimator.ofFloat(this.findViewById(ViewIds.dialogRoot), "alpha", new float[]{0.0f}).setDuration(333);
        anim.addListener(new AnimatorListenerAdapter() {
            @Override
            public void onAnimationEnd(Animator animation) {
                dialog.dismiss();
            }

            @Override
            public void onAnimationCancel(Animator animation) {
                dialog.dismiss();
            }
        });
        anim.start();
    }

    /**
     * Fades the root to fully opaque. An earlier goAway leaves the root transparent, so this
     * matters when the same instance is shown again.
     */
    private void goIn() {
        ObjectAnimator.ofFloat(this.findViewById(ViewIds.dialogRoot), "alpha", new float[]{1f}).setDuration(333).start();
    }

    /**
     * Fades the preview out and sets it INVISIBLE when the fade ends or is cancelled. That
     * visibility is what the outside-area handler and showPreview test.
     */
    private void hidePreview() {

        ObjectAnimator anim = ObjectAnimator.ofFloat(previewgiftRL, "alpha", new float[]{0f})
                .setDuration(333);
        anim.addListener(new Animator.AnimatorListener() {

            @Override
            public void onAnimationStart(Animator animation) {

            }

            @Override
            public void onAnimationRepeat(Animator animation) {

            }

            @Override
            public void onAnimationEnd(Animator animation) {
                previewgiftRL.setVisibility(View.INVISIBLE);
            }

            @Override
            public void onAnimationCancel(Animator animation) {
                previewgiftRL.setVisibility(View.INVISIBLE);
            }
        });

        anim.start();

    }

    /**
     * Returns true once showDialog has stored a response, whether or not onCreate has run.
     */
    public boolean isCreated() {
        return response != null;
    }

    public void setUserId(long id) {
        this.userId = id;
    }

    public long getUserId() {
        return this.userId;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setContentView(LayoutIds.virtualGiftsDialog);
        // The size class is mapped as follows: large gives 1.5, xlarge gives 2, and anything else
        // gives 1.
        int screenSize = getContext().getResources().getConfiguration().screenLayout & Configuration.SCREENLAYOUT_SIZE_MASK;
        switch (screenSize) {
            case Configuration.SCREENLAYOUT_SIZE_LARGE:
                scale = 1.5f;
                break;
            case Configuration.SCREENLAYOUT_SIZE_XLARGE:
                scale = 2f;
                break;
            default:
                scale = 1;
        }

        System.gc();
        // One decoded placeholder bitmap is shared by both adapters and by the preview image
        // loader.
        defaultBitmap = BitmapFactory.decodeResource(context.getResources(), DrawableIds.defaultGift, new BitmapFactory.Options());
        topAdapter = new VirtualGiftsAdapter(context, defaultBitmap);
        bottomAdapter = new VirtualGiftsAdapter(context, defaultBitmap);

        radioGroup = (RadioGroup) this.findViewById(ViewIds.categoriesRadioGroup);

        // A tap outside closes the preview if it is visible; otherwise it fades the whole dialog
        // away.
        this.findViewById(ViewIds.outsideArea).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (previewgiftRL.getVisibility() == View.VISIBLE)
                    hidePreview();
                else
                    goAway();
            }
        });
        exitBtn = (Button) this.findViewById(ViewIds.exitButton);
        exitBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                goAway();
            }
        });

        topListView = (HorizonListView) this.findViewById(ViewIds.topGiftsList);
        bottomListView = (HorizonListView) this.findViewById(ViewIds.bottomGiftsList);


        buyGiftForAllPlayersCheckBox = (CheckBox) findViewById(ViewIds.buyForAllCheckBox);
        checkBoxes = (LinearLayout) findViewById(ViewIds.checkBoxesLayout);


        bigGiftIMG = (ImageView) findViewById(ViewIds.bigGiftImage);
        spotlight = (ImageView) findViewById(ViewIds.spotlight);
        previewgiftRL = (RelativeLayout) findViewById(ViewIds.previewGiftLayout);
        giftCost = (MyTextView) findViewById(ViewIds.giftCost);
        giftTitle = (MyTextView) findViewById(ViewIds.giftTitle);


        confirmBtn = (MyButton) findViewById(ViewIds.confirmButton);
        confirmBtn.setTextColor(Color.WHITE);

        // goAway only starts the fade, so listeners are notified while the dialog is still on
        // screen, and dismissal follows when the fade ends.
        confirmBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                VirtualGiftsDialog.this.goAway();
                emitSendButtonPressed();
            }
        });
        cancelBtn = (MyButton) findViewById(ViewIds.cancelButton);
        cancelBtn.setTextColor(Color.WHITE);
        cancelBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                hidePreview();
            }
        });
        // The loop variable shadows the field. The header iterates the field's gift list, while
        // the body handles one gift at a time and creates each category's list on first use.
        for (VirtualGiftResponse response : response.virtualGiftsResponse) {
            categoryNames.put(response.category_id, response.category_name);
            List<VirtualGiftResponse> giftList = categories.get(response.category_id);
            if (giftList == null) {
                giftList = new ArrayList<>();
                categories.put(response.category_id, giftList);
            }
            giftList.add(response);
        }
        for (final Integer categoryId : categories.keySet()) {
            // Negating the ascending id comparison orders each category from highest id to lowest;
            // for example, ids 3, 9, 5 become 9, 5, 3.
            Collections.sort(categories.get(categoryId), new Comparator<VirtualGiftResponse>() {
                @Override
                public int compare(VirtualGiftResponse lhs, VirtualGiftResponse rhs) {
                    return -Integer.valueOf(lhs.id).compareTo(Integer.valueOf(rhs.id));
                }
            });
        }
        int size = categories.keySet().size();


        // The main category is shown first
        List<Integer> categoryIds = new ArrayList<>(categories.keySet());
        // The id is removed by boxed value rather than by index and then reinserted at position 0,
        // so the main category comes first and the other categories keep their key-set order.
        categoryIds.remove(Integer.valueOf(response.main_category_id));
        categoryIds.add(0, response.main_category_id);

        for (int i = 0; i < size; i++) {
            float dp2px = CommonApplication.getInstance().getDisplayMetrics().density;
            // The button size in pixels is the dp size times scale times density. For example, an
            // xlarge screen with density 2 gives 2*175*2 = 700 by 2*100*2 = 400 pixels.
            final float newHeight = scale * 100 * dp2px;
            final float newWidth  = scale * 175 * dp2px;


            LinearLayout.LayoutParams params =
                    new LinearLayout.LayoutParams((int) newWidth, (int) newHeight);
            params.gravity = Gravity.CENTER;
            final RadioButton categoryButton = new RadioButton(getContext());
            final int categoryId = categoryIds.get(i);
            // The button id is the category id, so the checked id of the radio group can be looked
            // up directly in categories.
            categoryButton.setId(categoryId);
            categoryButton.setButtonDrawable(android.R.color.transparent);
            categoryButton.setLayoutParams(params);
            // Each button's two state images are fetched off the UI thread, and the drawable is
            // applied through post so the view is only touched on the UI thread. The checked state
            // uses image 1, and every other state uses image 0. An OutOfMemoryError leaves the
            // button without the fetched background.
            new Thread(new Runnable() {
                @Override
                public void run() {
                    try {

                        Bitmap stateA =
                                 (Bitmap) new GetGiftsCategoryImageRequest(CommonApplication.getInstance().getMainResponse().access_code, categoryId, 0).call().first;
                        Bitmap stateB =
                                 (Bitmap) new GetGiftsCategoryImageRequest(CommonApplication.getInstance().getMainResponse().access_code, categoryId, 1).call().first;
                        final BitmapDrawable aBitmapDrawable = new BitmapDrawable(context.getResources(), stateA);
                        final BitmapDrawable bBitmapDrawable = new BitmapDrawable(context.getResources(), stateB);
                        final StateListDrawable background = new StateListDrawable();
                        background.addState(new int[]{android.R.attr.state_checked}, bBitmapDrawable);
                        background.addState(new int[]{-android.R.attr.state_checked}, aBitmapDrawable);
                        background.addState(new int[]{}, aBitmapDrawable);
                        categoryButton.post(new Runnable() {
                            @Override
                            public void run() {
                                categoryButton.setBackgroundDrawable(background);
                            }
                        });
                    } catch (OutOfMemoryError e) {
                        e.printStackTrace();
                    }
                }
            }).start();

            radioGroup.addView(categoryButton);
        }
        // Both lists store the tapped gift in the shared gift field before opening the preview;
        // confirm later sends that field.
        topListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                gift = (VirtualGiftResponse) parent.getItemAtPosition(position);
                showPreview();
            }
        });
        bottomListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                gift = (VirtualGiftResponse) parent.getItemAtPosition(position);
                showPreview();
            }
        });
        topListView.setAdapter(topAdapter);
        bottomListView.setAdapter(bottomAdapter);

        // A tap anywhere in the checkbox row toggles the buy-for-all box.
        checkBoxes.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (buyGiftForAllPlayersCheckBox.isChecked()) {
                    buyGiftForAllPlayersCheckBox.setChecked(false);
                } else {
                    buyGiftForAllPlayersCheckBox.setChecked(true);
                }
            }
        });
        // Splits the chosen category in half. With 7 gifts, divider is 3, so the top list gets
        // items 0 to 2 and the bottom list gets items 3 to 6. A single gift goes to the bottom
        // list and leaves the top list empty.
        radioGroup.setOnCheckedChangeListener(new RadioGroup.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(RadioGroup group, int checkedId) {
                int divider = categories.get(checkedId).size() / 2;
                int filledSize = categories.get(checkedId).size();
                topAdapter.setGifts(categories.get(checkedId).subList(0, divider));
                bottomAdapter.setGifts(categories.get(checkedId).subList(divider, filledSize));
            }
        });
        // Deferred until after layout so the lists' measured heights are known for image sizing.
        // It then checks the main category and fills both lists using the same split as the radio
        // listener.
        radioGroup.post(new Runnable() {
            @Override
            public void run() {

                topAdapter.setImageSize(topListView.getMeasuredHeight());
                bottomAdapter.setImageSize(bottomListView.getMeasuredHeight());
                radioGroup.check(response.main_category_id);
                int divider = categories.get(response.main_category_id).size() / 2;
                int filledSize = categories.get(response.main_category_id).size();

                topAdapter.setGifts(categories.get(response.main_category_id).subList(0, divider));
                bottomAdapter.setGifts(categories.get(response.main_category_id).subList(divider, filledSize));

            }
        });


        // The preview starts hidden; showPreview makes it visible.
        previewgiftRL.setVisibility(View.INVISIBLE);
        getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_HIDDEN);
    }

    /**
     * Runs on each show. It resets the buy-for-all box, starts looping music registered with the
     * application when music is enabled, and creates a sound pool and loads the gift sound when
     * effects are enabled.
     */
    @Override
    public void onStart() {
        buyGiftForAllPlayersCheckBox.setChecked(false);
        if (CommonApplication.isMusicEnabled()) {
            mpBackSound = MediaPlayer.create(getContext(), SoundIds.giftsMusic);
            if(mpBackSound != null) {
                mpBackSound.setLooping(true);
                mpBackSound.start();
                CommonApplication.registerMediaPlayer(mpBackSound);
            }
        }
        if (CommonApplication.isSfxEnabled()) {
            soundPool = new SoundPool(10, AudioManager.STREAM_MUSIC, 0);
            this.soundId = soundPool.load(this.context, SoundIds.giftSound, 1);
        }
    }

    /**
     * Releases what onStart created. soundPool is set to null so that playGiftSound skips playback
     * until the next onStart.
     */
    @Override
    public void onStop() {
        if(mpBackSound != null) {
            CommonApplication.removeMediaPlayer(mpBackSound, false);
            mpBackSound.release();
        }
        if(soundPool != null) {
            soundPool.release();
            soundPool.unload(this.soundId);
            soundPool = null;
        }
    }

    /**
     * Plays at the music stream's current share of its maximum; for example, a stream volume of 6
     * out of 15 plays at 0.4 on both channels. Nothing plays when effects are off or the pool is
     * absent.
     */
    private void playGiftSound() {
        if(CommonApplication.isSfxEnabled()) {
            AudioManager audioManager = (AudioManager) context.getSystemService(Context.AUDIO_SERVICE);
            float actualVolume = (float) audioManager.getStreamVolume(AudioManager.STREAM_MUSIC);
            float maxVolume = (float) audioManager.getStreamMaxVolume(AudioManager.STREAM_MUSIC);
            float volume = actualVolume / maxVolume;

            if (soundPool != null)
                soundPool.play(this.soundId, volume, volume, 1, 0, 1.0f);
        }
    }

    public void removeDialogListener(VirtualGiftsListener listener) {
        this.listeners.remove(listener);
    }

    /**
     * Loads the gift's big image at the image view's current height. If the preview is already
     * open, only the sound plays again. Otherwise the preview is made visible, and the image is
     * moved off to the right with the spotlight and title hidden. The image slides in over 500 ms,
     * then the spotlight and title fade in together over 400 ms, and the sound plays when this
     * sequence starts.
     */
    private void showPreview() {
        giftCost.setText(FormatMoney.formatAbbreviated(gift.price));
        giftTitle.setText(gift.name);

        GetVirtualGiftImageRequest request = new GetVirtualGiftImageRequest(gift.id, bigGiftIMG.getHeight());
        ScreenUtils.loadBitmap(context, bigGiftIMG, request, defaultBitmap);

        if (previewgiftRL.getVisibility() == View.VISIBLE) {
            previewgiftRL.setVisibility(View.VISIBLE);
            playGiftSound();
        } else {
            previewgiftRL.setVisibility(View.VISIBLE);
            int screenWidth = CommonApplication.getInstance().getDisplayMetrics().widthPixels;
            ObjectAnimator.ofFloat(previewgiftRL, "alpha", 0f).setDuration(0).start();
            ObjectAnimator.ofFloat(previewgiftRL, "alpha", 1f).setDuration(333).start();
            // The offset uses integer arithmetic; a 1080-pixel-wide screen gives 1080 * 2 / 3 =
            // 720.
            ObjectAnimator.ofFloat(bigGiftIMG, "translationX", screenWidth * 2 / 3).setDuration(0).start();
            ObjectAnimator.ofFloat(spotlight, "alpha", 0f).setDuration(0).start();
            ObjectAnimator.ofFloat(giftTitle, "alpha", 0f).setDuration(0).start();


            ObjectAnimator moveAnim = ObjectAnimator.ofFloat(bigGiftIMG, "translationX", 0).setDuration(500);
            ObjectAnimator showSpotlight = ObjectAnimator.ofFloat(spotlight, "alpha", 1f).setDuration(400);
            ObjectAnimator showText = ObjectAnimator.ofFloat(giftTitle, "alpha", 1f).setDuration(400);
            AnimatorSet showspotLight = new AnimatorSet();
            showspotLight.playTogether(showSpotlight, showText);
            AnimatorSet set = new AnimatorSet();
            set.playSequentially(moveAnim, showspotLight);
            set.addListener(new AnimatorListenerAdapter() {
                @Override
                public void onAnimationStart(Animator animation) {
                    super.onAnimationStart(animation);
                    playGiftSound();
                }
            });
            set.start();

        }
    }


    /**
     * On every show, the root is faded in and the preview is reset to hidden.
     */
    @Override
    public void show() {
        super.show();
        goIn();
        hidePreview();
    }

    /**
     * The response must be stored before show, because onCreate builds the categories from it on
     * the first show. Categories built then are kept for later calls.
     */
    public void showDialog(VirtualGiftsResponse response) {
        this.response = response;
        show();
    }
}
