package com.ralvilor.dearappviceandroidproject;

import android.app.Activity;
import android.os.Bundle;
import android.view.Menu;
import android.view.Window;

/**
 * A plain Activity, not a BaseActivity, so it has no db field or bottom navigation and reads
 * DearApp settings directly.
 */
public class BuyMoreAnswers extends Activity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // process turnOnTitleBar value; window features must be requested before content is set
        boolean turnOnTitleBar = ((DearApp)getApplication()).data.turnOnTitleBar;
        if (turnOnTitleBar==false){
            requestWindowFeature(Window.FEATURE_NO_TITLE);
        }

        setContentView(R.layout.activity_buy_more_answers);
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        // Inflate the menu; this adds items to the action bar if it is present.
        getMenuInflater().inflate(R.menu.activity_buy_more_answers, menu);
        // Returning true makes the inflated menu show.
        return true;
    }

}
