/*
 * Base activity for the app's screens. It hands each subclass the database handler held by the
 * application object and builds a bottom navigation drawer whose four buttons open the main
 * screens. It also lays small yes/no notices about new answers, ratings and comments over the
 * current layout. The notice methods need a content view that already holds BottomNavContainer,
 * and the ids their listeners look up. Shared state such as navOpen, the update flags and the
 * answers timestamp lives on the application object, reached through casts to DearApp. Tapping yes
 * on a notice jumps to MyAdviceCategory, and tapping no hides the notice where it sits.
 */
package com.ralvilor.dearappviceandroidproject;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.util.DisplayMetrics;
import android.util.Log;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewParent;
import android.view.Window;
import android.widget.Button;
import android.widget.ImageButton;
import android.widget.RelativeLayout;
import android.widget.SlidingDrawer;

public class BaseActivity extends Activity {

    /**
     * Set in onCreate, so a subclass can use it only after calling super.onCreate.
     */
    public DataBaseHandler db;
    public View popup;

    /**
     * Tells instantiateBottomNav which nav button to draw as pressed. NONE leaves all four buttons
     * drawn up.
     */
    public enum state {
        NONE, GETADVICE, GIVEADVICE, VIEWADVICE, MYADVICE
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The handler comes from the application object, not from this activity, so every subclass
        // shares one instance.
        db = ((DearApp) getApplication()).data.db; // global var for database handler
    }

    public void popupNewAnswers(){
        Log.v("ralvilor", "popupNewAnswers()");

        // Reads the stored timestamp, calls setAnswersUpdateTS, then reads it again. The two log
        // lines show the value before and after the update.
        int oldTimestamp = ((DearApp)getApplicationContext()).getLastAnswersUpdateTS();
        Log.v("ralvilor", "old timestamp = "+oldTimestamp);
        ((DearApp)getApplicationContext()).setAnswersUpdateTS();
        int newTimestamp = ((DearApp)getApplicationContext()).getLastAnswersUpdateTS();
        Log.v("ralvilor", "new timestamp = "+newTimestamp);

        // set of android popup window based on RelativeLayout based on LinearLayout
        ViewGroup tempParent;
        // The notice is added to the parent of BottomNavContainer, not to the container itself. If
        // the current layout has no view with that id, findViewById returns null and getParent
        // throws a NullPointerException.
        tempParent = (ViewGroup) findViewById(R.id.BottomNavContainer);
        ViewGroup parent = (ViewGroup) tempParent.getParent();

        // With a null root, the layout params in the XML root are dropped. That is why lp is built
        // by hand below.
        View popup = getLayoutInflater().inflate(R.layout.popup_new_appvice,null);

        // Reads the screen density so the notice size can be given in dp and turned into pixels.
        DisplayMetrics metrics = new DisplayMetrics();
        getWindowManager().getDefaultDisplay().getMetrics(metrics);

        // size in pixels calculated from dp to get same size in all screens
        int x=(int) ( 246 * metrics.density + 0.5f);
        // The dp size is converted to pixels and rounded to the nearest pixel by adding 0.5 before
        // the int cast. At density 2.0 this gives 246*2+0.5=492.5, so 492 px wide, and
        // 220*2+0.5=440.5, so 440 px high. At density 1.5 it gives 369 by 330.
        int y=(int) ( 220 * metrics.density + 0.5f);

        // These alignment rules take effect only when the parent is a RelativeLayout. Any other
        // ViewGroup ignores them.
        RelativeLayout.LayoutParams lp =new RelativeLayout.LayoutParams(x,y);
        lp.addRule(RelativeLayout.ALIGN_PARENT_TOP);
        lp.addRule(RelativeLayout.CENTER_HORIZONTAL);
        // Unlike the width and height, the top margin of 20 is in raw pixels and is not scaled by
        // density.
        lp.setMargins(0,20,0,0);
        // Each call adds a new notice view. One hidden earlier with GONE stays attached under the
        // same parent.
        parent.addView(popup, lp);
        ((DearApp) getApplication()).setNewAnswersUpdated(); // set so popup doesn't show again until reset

        // change button background images to indicate touch/tap and tap end
        // detect yes button push and end action
        Button yesNewAppviceButton = (Button) findViewById(R.id.yesNewAppviceButton);
        // The button is found through the activity, which only sees attached views, so this lookup
        // must come after addView above.
        yesNewAppviceButton.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                Button yesNewAppviceButton = (Button) findViewById(R.id.yesNewAppviceButton);

                // Only ACTION_DOWN and ACTION_UP are handled. Returning true for DOWN keeps the
                // rest of the gesture coming to this listener. Any other action, such as a move or
                // cancel, returns false and is left to the button's own handling.
                switch (event.getAction()){
                    case MotionEvent.ACTION_DOWN: {
                        // button push down
                        yesNewAppviceButton.setBackgroundResource(R.drawable.yes_button_down);
                        break;
                    }
                    case MotionEvent.ACTION_UP: {
                        // button push up
                        yesNewAppviceButton.setBackgroundResource(R.drawable.yes_button_up);
                        // click action, transition to MyAdviceCategory
                        Intent intent = new Intent(BaseActivity.this, MyAdviceCategory.class);
                        // If MyAdviceCategory is already in the task, the activities above it are
                        // finished rather than a new copy being stacked on top.
                        intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);

                        Bundle bundle = new Bundle();
                        // The target screen receives the extra "myAdvice" with the value "taken".
                        bundle.putString("myAdvice","taken");
                        intent.putExtras(bundle);

                        startActivity(intent);
                        // Passing 0 for both animations switches off the transition between
                        // screens.
                        overridePendingTransition(0, 0); //0 for no animation
                        break;
                    }
                    default:
                        return false;
                }
                return true;
            }
        });

        Button noNewAppviceButton = (Button) findViewById(R.id.noNewAppviceButton);
        noNewAppviceButton.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                Button noNewAppviceButton = (Button) findViewById(R.id.noNewAppviceButton);

                switch (event.getAction()){
                    case MotionEvent.ACTION_DOWN: {
                        // button push down
                        noNewAppviceButton.setBackgroundResource(R.drawable.no_button_down);
                        break;
                    }
                    case MotionEvent.ACTION_UP: {
                        // button push up
                        noNewAppviceButton.setBackgroundResource(R.drawable.no_button_up);
                        // click action, remove popup
                        ViewGroup popup = (ViewGroup) noNewAppviceButton.getParent();
                        //since popup window is ViewGroup, set visibility to GONE
                        popup.setVisibility(View.GONE);
                        break;
                    }
                    default:
                        return false;
                }
                return true;
            }
        });
    }

    /**
     * Same flow as popupNewAnswers, but with the ratings layout and its own button ids, and
     * without the timestamp step. The yes button leads to the same MyAdviceCategory screen with
     * the same extra.
     */
    public void popupNewRatings(){

        Log.d("ralvilor","popupNewRatings()");

        // set of android popup window based on RelativeLayout based on LinearLayout
        ViewGroup tempParent;
        // Needs BottomNavContainer in the current layout, as in popupNewAnswers.
        tempParent = (ViewGroup) findViewById(R.id.BottomNavContainer);
        ViewGroup parent = (ViewGroup) tempParent.getParent();

        View popup = getLayoutInflater().inflate(R.layout.popup_new_appvice_ratings,null);

        DisplayMetrics metrics = new DisplayMetrics();
        getWindowManager().getDefaultDisplay().getMetrics(metrics);
        // size in pixels calculated from dp to get same size in all screens
        int x=(int) ( 246 * metrics.density + 0.5f);
        // Same dp to pixel rounding as popupNewAnswers: 246 by 220 dp.
        int y=(int) ( 220 * metrics.density + 0.5f);

        RelativeLayout.LayoutParams lp =new RelativeLayout.LayoutParams(x,y);
        lp.addRule(RelativeLayout.ALIGN_PARENT_TOP);
        lp.addRule(RelativeLayout.CENTER_HORIZONTAL);
        lp.setMargins(0,20,0,0);
        // The notice is attached before the buttons are looked up, because the activity lookup
        // only finds attached views.
        parent.addView(popup, lp);

        ((DearApp) getApplication()).setNewRatingsUpdated();

        // change button background images to indicate touch/tap and tap end
        // detect yes button push and end action
        Button yesNewRatingButton = (Button) findViewById(R.id.yesNewRatingButton);
        // Swaps the up and down images by hand during the press. The click action runs on
        // ACTION_UP.
        yesNewRatingButton.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                Button yesNewRatingButton = (Button) findViewById(R.id.yesNewRatingButton);

                switch (event.getAction()){
                    case MotionEvent.ACTION_DOWN: {
                        // button push down
                        yesNewRatingButton.setBackgroundResource(R.drawable.yes_button_down);
                        break;
                    }
                    case MotionEvent.ACTION_UP: {
                        // button push up
                        yesNewRatingButton.setBackgroundResource(R.drawable.yes_button_up);
                        // click action, transition to MyAdviceCategory
                        Intent intent = new Intent(BaseActivity.this, MyAdviceCategory.class);
                        // CLEAR_TOP returns to an existing MyAdviceCategory and finishes the
                        // activities above it.
                        intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);

                        Bundle bundle = new Bundle();
                        bundle.putString("myAdvice","taken");
                        intent.putExtras(bundle);

                        startActivity(intent);
                        overridePendingTransition(0, 0); //0 for no animation
                        break;
                    }
                    default:
                        return false;
                }
                return true;
            }
        });

        Button noNewRatingButton = (Button) findViewById(R.id.noNewRatingButton);
        noNewRatingButton.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                Button noNewRatingButton = (Button) findViewById(R.id.noNewRatingButton);

                switch (event.getAction()){
                    case MotionEvent.ACTION_DOWN: {
                        // button push down
                        noNewRatingButton.setBackgroundResource(R.drawable.no_button_down);
                        break;
                    }
                    case MotionEvent.ACTION_UP: {
                        // button push up
                        noNewRatingButton.setBackgroundResource(R.drawable.no_button_up);
                        // click action, remove popup
                        ViewGroup popup = (ViewGroup) noNewRatingButton.getParent();
                        //since popup window is ViewGroup, set visibility to GONE
                        popup.setVisibility(View.GONE);
                        break;
                    }
                    default:
                        return false;
                }
                return true;
            }
        });
    }

    /**
     * Same flow as popupNewRatings, using the comment layout, its button ids and
     * setNewCommentsUpdated.
     */
    public void popupNewComments(){

        Log.d("ralvilor","popupNewComments()");

        // set of android popup window based on RelativeLayout based on LinearLayout
        ViewGroup tempParent;
        // Precondition shared with the other notice methods: BottomNavContainer must be in the
        // content view.
        tempParent = (ViewGroup) findViewById(R.id.BottomNavContainer);
        ViewGroup parent = (ViewGroup) tempParent.getParent();

        View popup = getLayoutInflater().inflate(R.layout.popup_new_comment,null);

        DisplayMetrics metrics = new DisplayMetrics();
        getWindowManager().getDefaultDisplay().getMetrics(metrics);
        // size in pixels calculated from dp to get same size in all screens
        int x=(int) ( 246 * metrics.density + 0.5f);
        int y=(int) ( 220 * metrics.density + 0.5f);

        RelativeLayout.LayoutParams lp =new RelativeLayout.LayoutParams(x,y);
        lp.addRule(RelativeLayout.ALIGN_PARENT_TOP);
        lp.addRule(RelativeLayout.CENTER_HORIZONTAL);
        lp.setMargins(0,20,0,0);
        // Added with the same size, centring and top alignment as the other two notices.
        parent.addView(popup, lp);

        ((DearApp) getApplication()).setNewCommentsUpdated();

        // change button background images to indicate touch/tap and tap end
        // detect yes button push and end action
        Button yesNewCommentButton = (Button) findViewById(R.id.yesNewCommentButton);
        // Touch handling mirrors the other notices: the down image on press, the up image and the
        // action on release.
        yesNewCommentButton.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                Button yesNewCommentButton = (Button) findViewById(R.id.yesNewCommentButton);

                switch (event.getAction()){
                    case MotionEvent.ACTION_DOWN: {
                        // button push down
                        yesNewCommentButton.setBackgroundResource(R.drawable.yes_button_down);
                        break;
                    }
                    case MotionEvent.ACTION_UP: {
                        // button push up
                        yesNewCommentButton.setBackgroundResource(R.drawable.yes_button_up);
                        // click action, transition to MyAdviceCategory
                        Intent intent = new Intent(BaseActivity.this, MyAdviceCategory.class);
                        // Goes to the same MyAdviceCategory screen, with the same flag and extra
                        // as the other yes buttons.
                        intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);

                        Bundle bundle = new Bundle();
                        bundle.putString("myAdvice","taken");
                        intent.putExtras(bundle);

                        startActivity(intent);
                        overridePendingTransition(0, 0); //0 for no animation
                        break;
                    }
                    default:
                        return false;
                }
                return true;
            }
        });

        Button noNewCommentButton = (Button) findViewById(R.id.noNewCommentButton);
        noNewCommentButton.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                Button noNewCommentButton = (Button) findViewById(R.id.noNewCommentButton);

                switch (event.getAction()){
                    case MotionEvent.ACTION_DOWN: {
                        // button push down
                        noNewCommentButton.setBackgroundResource(R.drawable.no_button_down);
                        break;
                    }
                    case MotionEvent.ACTION_UP: {
                        // button push up
                        noNewCommentButton.setBackgroundResource(R.drawable.no_button_up);
                        // click action, remove popup
                        ViewGroup popup = (ViewGroup) noNewCommentButton.getParent();
                        //since popup window is ViewGroup, set visibility to GONE
                        popup.setVisibility(View.GONE);
                        break;
                    }
                    default:
                        return false;
                }
                return true;
            }
        });
    }

    /**
     * Shows no notice at all. It goes straight to InAppPurchase, with the same CLEAR_TOP flag,
     * "myAdvice" extra and no animation as the yes buttons.
     */
    public void popupFiveMore(){
        Log.d("ralvilor","popupGoPro()");
        // go directly to InAppPurchase screen
        Intent intent = new Intent(BaseActivity.this, InAppPurchase.class);
        // If InAppPurchase is already in the task, the activities above it are closed.
        intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);

        Bundle bundle = new Bundle();
        bundle.putString("myAdvice","taken");
        intent.putExtras(bundle);
        startActivity(intent);
        overridePendingTransition(0, 0); //0 for no animation
    }


    /**
     * Builds the bottom navigation; onNav selects which button is shown pressed. With the title
     * bar off, the screen must request FEATURE_NO_TITLE before setContentView, because
     * requestWindowFeature throws once content has been added. The returned view is not attached,
     * so the caller must add it.
     */
    public View instantiateBottomNav(ViewGroup instantiateInHere, state onNav) {
        // process turnOnTitleBar value
        boolean turnOnTitleBar = ((DearApp) getApplication()).data.turnOnTitleBar;
        // When the title bar is turned off, FEATURE_NO_TITLE is requested unless the window
        // already has it.
        if (turnOnTitleBar == false) {
            // Asking again is skipped when the feature is already set, for example when the
            // subclass has requested it itself.
            if (!getWindow().hasFeature(Window.FEATURE_NO_TITLE))
                requestWindowFeature(Window.FEATURE_NO_TITLE);
        } else {
            // change title bar background
            View title = getWindow().findViewById(android.R.id.title);
            // The title view may be missing, so the colour change happens only when the view and a
            // View parent both exist.
            if (title != null) {
                final ViewParent parent = title.getParent();
                if (parent != null && (parent instanceof View)) {
                    final View parentView = (View)parent;
                    // Recolours the bar that holds the title, not the title text itself.
                    parentView.setBackgroundColor(Color.parseColor("#9c9c9c"));
                }
            }
        }

        // attachToRoot is false, so the parent is used only to build layout params and the caller
        // must add v.
        View v = getLayoutInflater().inflate(R.layout.bottom_nav_sliding_drawer, instantiateInHere, false);
        //inflate the navigation button(s) section

        SlidingDrawer sd = (SlidingDrawer) v.findViewById(R.id.slidingDrawer);
        // The drawer starts open every time the nav is built, whatever value navOpen has.
        sd.open();

        // instantiate nav toggle pushbutton
        final ImageButton navToggle = (ImageButton) v.findViewById(R.id.navToggle);
        // A click on the handle only calls btnNavTogglePressed, which swaps the handle image and
        // the shared flag.
        navToggle.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                Log.v("ralvilor", "navToggle.setOnClickListener");
                btnNavTogglePressed();
            }
        });

        // instantiate navigation buttons
        final Button getAdviceButton = (Button) v.findViewById(R.id.getAdviceButton);
        // The screen's state is stored as the button's tag, so the listener can read it back from
        // v without capturing onNav.
        getAdviceButton.setTag(onNav); // state for this button
        getAdviceButton.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                // The tag holds the state given when this nav was built, not the button's own
                // screen.
                state onNav = (state) v.getTag();
                Button getAdviceButton = (Button) findViewById(R.id.getAdviceButton);

                // Returning true for DOWN and UP keeps the gesture coming here. Other actions
                // return false.
                switch (event.getAction()){
                    case MotionEvent.ACTION_DOWN: {
                        // button push down
                        getAdviceButton.setBackgroundResource(R.drawable.get_advice_button_down);
                        break;
                    }
                    case MotionEvent.ACTION_UP: {
                        // button push up
                        if (onNav !=state.GETADVICE){
                            getAdviceButton.setBackgroundResource(R.drawable.get_advice_button_up);
                        } // currently in GetAdvice, keep pushed down to indicate state
                        // click action, start GetAdvice activity
                        btnGetAdvicePressed();
                        break;
                    }
                    default:
                        return false;
                }
                return true;
            }
        });

        final Button giveAdviceButton = (Button) v.findViewById(R.id.giveAdviceButton);
        // Gets the same state tag as the other three buttons.
        giveAdviceButton.setTag(onNav); // state for this button
        giveAdviceButton.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                state onNav = (state) v.getTag();
                Button giveAdviceButton = (Button) findViewById(R.id.giveAdviceButton);

                switch (event.getAction()){
                    case MotionEvent.ACTION_DOWN: {
                        // button push down
                        giveAdviceButton.setBackgroundResource(R.drawable.give_advice_button_down);
                        break;
                    }
                    case MotionEvent.ACTION_UP: {
                        // button push up
                        if (onNav !=state.GIVEADVICE){
                            giveAdviceButton.setBackgroundResource(R.drawable.give_advice_button_up);
                        }
                        // click action, start GiveAdvice activity
                        btnGiveAdvicePressed();
                        break;
                    }
                    default:
                        return false;
                }
                return true;
            }
        });

        final Button viewAdviceButton = (Button) v.findViewById(R.id.viewAdviceButton);
        // The tag lets the listener tell whether this screen is ViewAdvice.
        viewAdviceButton.setTag(onNav); // state for this button
        viewAdviceButton.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                state onNav = (state) v.getTag();
                Button viewAdviceButton = (Button) findViewById(R.id.viewAdviceButton);

                switch (event.getAction()){
                    case MotionEvent.ACTION_DOWN: {
                        // button push down
                        viewAdviceButton.setBackgroundResource(R.drawable.view_advice_button_down);
                        break;
                    }
                    case MotionEvent.ACTION_UP: {
                        // button push up
                        if (onNav !=state.VIEWADVICE){
                            viewAdviceButton.setBackgroundResource(R.drawable.view_advice_button_up);
                        }
                        // click action, start ViewAdvice activity
                        btnViewAdvicePressed();
                        break;
                    }
                    default:
                        return false;
                }
                return true;
            }
        });

        final Button myAdviceButton = (Button) v.findViewById(R.id.myAdviceButton);
        myAdviceButton.setTag(onNav); // state for this button
        myAdviceButton.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                // Read from the tag the same way as for the other buttons. The value is also
                // logged below.
                state onNav = (state) v.getTag();

                Log.d("ralvilor","onNav: " + onNav);

                Button myAdviceButton = (Button) findViewById(R.id.myAdviceButton);

                switch (event.getAction()){
                    case MotionEvent.ACTION_DOWN: {
                        // button push down
                        myAdviceButton.setBackgroundResource(R.drawable.my_advice_button_down);
                        break;
                    }
                    case MotionEvent.ACTION_UP: {
                        // button push up
                        if (onNav !=state.MYADVICE){
                            myAdviceButton.setBackgroundResource(R.drawable.my_advice_button_up);
                        }
                        // click action, start MyAdvice activity
                        btnMyAdvicePressed();
                        break;
                    }
                    default:
                        return false;
                }
                return true;
            }
        });

        // Sets the first image before any touch, so the current screen's button shows as pressed.
        // NONE leaves all four drawn up.
        switch (onNav) {
            case GETADVICE:
                getAdviceButton.setBackgroundResource(R.drawable.get_advice_button_down);
                break;
            case GIVEADVICE:
                giveAdviceButton.setBackgroundResource(R.drawable.give_advice_button_down);
                break;
            case VIEWADVICE:
                viewAdviceButton.setBackgroundResource(R.drawable.view_advice_button_down);
                break;
            case MYADVICE:
                myAdviceButton.setBackgroundResource(R.drawable.my_advice_button_down);
                break;
            default: // NONE
                break;
        }

        return v;
    }

    public void btnNavTogglePressed() {
        // Flips the app-wide navOpen flag and swaps the handle image to match the new value. The
        // drawer itself is not opened or closed here.
        boolean open = ((DearApp) getApplication()).navOpen;
        // If the flag is true, the handle gets the close image and the flag becomes false; if
        // false, the open image and true.
        if (open == true) { // open, transition to closed
            ((ImageButton) findViewById(R.id.navToggle)).setBackgroundResource(R.drawable.bottom_nav_handle_close);
            ((DearApp) getApplication()).navOpen = false;
            Log.v("ralvilor", "btnNavTogglePressed closed nav: navOpen new value = " + ((DearApp) getApplication()).navOpen);
        } else { // closed, transition to open
            ((ImageButton) findViewById(R.id.navToggle)).setBackgroundResource(R.drawable.bottom_nav_handle_open);
            ((DearApp) getApplication()).navOpen = true;
            Log.v("ralvilor", "closed nav: navOpen new value = " + ((DearApp) getApplication()).navOpen);
        }
    }

    public void btnGetAdvicePressed() {
        // No intent flags are added here, unlike the notice buttons, which use CLEAR_TOP.
        Intent intent = new Intent(getBaseContext(), GetAdvice.class);
        startActivity(intent);
        overridePendingTransition(0, 0); //0 for no animation
    }

    public void btnGiveAdvicePressed() {
        // Starts GiveAdvice with no extras and no flags.
        Intent intent = new Intent(getBaseContext(), GiveAdvice.class);
        startActivity(intent);
        overridePendingTransition(0, 0); //0 for no animation
    }

    public void btnViewAdvicePressed() {
        // Starts ViewAdvice with no extras and no flags.
        Intent intent = new Intent(getBaseContext(), ViewAdvice.class);
        startActivity(intent);
        overridePendingTransition(0, 0); //0 for no animation
    }

    public void btnMyAdvicePressed() {
        // Opens MyAdvice. The notice yes buttons instead open MyAdviceCategory with an extra.
        Intent intent = new Intent(getBaseContext(), MyAdvice.class);
        startActivity(intent);
        overridePendingTransition(0, 0); //0 for no animation
    }
}
