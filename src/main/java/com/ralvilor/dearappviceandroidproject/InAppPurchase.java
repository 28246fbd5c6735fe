/*
 * Offers the BUY_TEN_PROD_ID product through the IabHelper in-app billing helper. onCreate creates
 * the helper and starts its asynchronous setup, then attaches touch listeners: releasing the yes
 * button launches the purchase flow with request code 10001 and the application's id as payload,
 * and releasing the no button returns to MyAdvice. mPurchaseFinishedListener and onActivityResult
 * both mark the user as pro on success and send the user back to MyAdvice with
 * FLAG_ACTIVITY_CLEAR_TOP. mHelper is shared by these callbacks and is released in onDestroy.
 */
package com.ralvilor.dearappviceandroidproject;

import android.content.Intent;
import android.os.Bundle;
import android.util.Log;
import android.view.Menu;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.TextView;

public class InAppPurchase extends BaseActivity {
	
	// helper for in app purchases
	public IabHelper mHelper;
	
	// base64EncodedPublicKey
	public String base64EncodedPublicKey;
		
	// Constant Parameters for Buy More Answers Transaction
	public static final String BUY_TEN_PROD_ID = "gopro.ten_answers";
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		
		setContentView(R.layout.activity_buy_more_answers);
		
		ViewGroup navSlot = (ViewGroup) findViewById(R.id.BottomNavContainer);
		navSlot.addView(instantiateBottomNav(navSlot,state.MYADVICE));
		
		// Base64EncodedPublicKey of the app's licensing key
		 base64EncodedPublicKey = "YOUR_BASE64_ENCODED_PUBLIC_KEY";

        // Create the helper, passing it our context and the public key to verify signatures with
        mHelper = new IabHelper(this, base64EncodedPublicKey);         

        // Start setup. This is asynchronous and the specified listener
        // will be called once setup completes.
        mHelper.startSetup(new IabHelper.OnIabSetupFinishedListener() {
      		// Logs whether In App Billing was setup successfully
      			public void onIabSetupFinished(IabResult result) {
    		
      				// The setup outcome is only logged; nothing else reads it.
      				if (!result.isSuccess()) {
                    Log.v("ralvilor", "Problem setting up In-app Billing: " + result);                
      				} else {
                    Log.v("ralvilor", "No problem setting up In-app Billing: " + result);
      				}
      			}
      		});		


	
		
		final Button yesButton = (Button) findViewById(R.id.yesButton);
		yesButton.setOnTouchListener( new View.OnTouchListener() {
	        public boolean onTouch (View v, MotionEvent ev) {
	        	Button yesButton = (Button) findViewById(R.id.yesButton);
	        	switch (ev.getAction()) {
	        	case MotionEvent.ACTION_DOWN:
	        		 yesButton.setBackgroundResource(R.drawable.plus_yes_button_down);
	        		 // Returning true on ACTION_DOWN claims the gesture, so the matching
	        		 // ACTION_UP, and with it the purchase launch, is delivered to this listener.
	        		 return true; 
	        	case MotionEvent.ACTION_UP:
	        		yesButton.setBackgroundResource(R.drawable.plus_yes_button_up);
	        		// Request code 10001 is the same value onActivityResult checks, and the
	        		// payload is the application's id turned into a string.
	        		try{
	        			/* launch purchase */
                    mHelper.launchPurchaseFlow(InAppPurchase.this, BUY_TEN_PROD_ID, 10001, mPurchaseFinishedListener, String.valueOf(((DearApp) getApplication()).getId()) );
	        		}
	        		// uncaught error, clear activities and go back to My Advice
	        		catch (Exception e){
	        			e.printStackTrace();
            		Log.v("ralvilor", "setOnTouchListener: throwing error ");
	        			Intent i = new Intent(InAppPurchase.this, MyAdvice.class);
						// FLAG_ACTIVITY_CLEAR_TOP brings back an existing MyAdvice in the task and
						// finishes the activities above it, this one included.
						i.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
						startActivity(i);
						overridePendingTransition(0, 0);	        			
	        		}
		            break;  	
	        	}
            
				// ACTION_UP breaks out to here, and every other action also returns false.
				return false;
	        }		
		});
		
		final Button noButton = (Button) findViewById(R.id.noButton);
		noButton.setOnTouchListener( new View.OnTouchListener() {
	        public boolean onTouch (View v, MotionEvent ev) {
	        	Button noButton = (Button) findViewById(R.id.noButton);
	        	switch (ev.getAction()) {
	        	case MotionEvent.ACTION_DOWN:
	        		 noButton.setBackgroundResource(R.drawable.plus_no_button_down);
	        		 // As with the yes button, consuming ACTION_DOWN makes sure the release
	        		 // reaches this listener.
	        		 return true; 
	        	case MotionEvent.ACTION_UP:
	        		noButton.setBackgroundResource(R.drawable.plus_no_button_up);
      	
	        		Intent i = new Intent(InAppPurchase.this, MyAdvice.class);
					i.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
					startActivity(i);
					overridePendingTransition(0, 0);
		            return true;
		            
	        	} return false;
	        } 
		});
		
    
    }
	
	//update upgrade variable on server after purchase
	@Override
	protected void onActivityResult (int requestCode, int resultCode, Intent data){
		super.onActivityResult(requestCode, resultCode, data);
	
		// All three conditions must hold; a cancelled flow or null data skips the upgrade, but the
		// user is still sent back to MyAdvice.
		if (requestCode == 10001 && resultCode == RESULT_OK && data != null) {
			db.putUpgradeToServer();
			
			// toggle pro
			((DearApp) getApplication()).setUserPro(true);
		}
		
		// clear data and send user back to MyAdvice page
		Intent i = new Intent(this, MyAdvice.class);
		// Navigation happens for every request code and result, not only for 10001.
		i.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
		startActivity(i);		
	}
	
	IabHelper.QueryInventoryFinishedListener mQueryFinishedListener = new IabHelper.QueryInventoryFinishedListener() {
        public void onQueryInventoryFinished(IabResult result, Inventory inventory) {
      
            
        	// On failure only the messages are logged, and the output view is left unchanged.
        	if (result.isFailure()) {
            
            // handle error here
            	Log.v("ralvilor", "android.test.purchased failure " + result.getMessage() + (result.mMessage));
            
            } else {

       		Log.v("ralvilor", "android.test.purchased success " + result.getMessage() + (result.mMessage));
            // The price is read from the details of the "android.test.purchased" SKU in the
            // returned inventory, and the label combines it with BUY_TEN_PROD_ID and the result
            // message.
            String thePrice = inventory.getSkuDetails("android.test.purchased").getPrice();
            inventory.getSkuDetails("android.test.purchased");
            TextView testview = (TextView)findViewById(R.id.inAppOutput);
            testview.setText(BUY_TEN_PROD_ID + " " + thePrice +  " - " + result.mMessage);

            Log.d("ralvilor", BUY_TEN_PROD_ID + " " + thePrice +  " - " + result.mMessage);
   
            } 
        }         
   };

   // Callback for when a purchase is finished
   IabHelper.OnIabPurchaseFinishedListener mPurchaseFinishedListener = new IabHelper.OnIabPurchaseFinishedListener() {
       public void onIabPurchaseFinished(IabResult result, Purchase purchase) {

           // Returning early on failure keeps the purchase object, which may be absent then, from
           // being read.
           if (result.isFailure()) {
               Log.d("ralvilor", "Error purchasing(mPurchaseFinishedListener): " + result);
               return;
           }      
           
           else if (purchase.getSku().equals(BUY_TEN_PROD_ID)) {
            
        	   String theOrderID = purchase.getOrderId();

           // set user to "pro"
           ((DearApp) getApplication()).setUserPro(true);
		   
       	// After the pro flag is set, the stack is cleared back to MyAdvice with no transition
       	// animation.
       	Intent i = new Intent(InAppPurchase.this, MyAdvice.class);
       	i.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
           startActivity(i);		
           overridePendingTransition(0, 0);	        			
           }   else if (purchase.getSku().equals("")) {
               
        	   String theOrderID = purchase.getOrderId();
               
           // set user to "pro"
           ((DearApp) getApplication()).setUserPro(true);
		   
       	Intent i = new Intent(InAppPurchase.this, MyAdvice.class);
       	i.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
           startActivity(i);		
           overridePendingTransition(0, 0);	        			
           
           }
       }      
    
   };

	/* (non-Javadoc)
	 * @see android.app.Activity#onDestroy()
	 */

	// destroy services
	public void onDestroy() {
	    super.onDestroy();
	    
	    // dispose releases the billing helper, and setting it to null afterwards keeps a later
	    // call from reaching a disposed helper.
	    if (mHelper != null) mHelper.dispose();
	    mHelper = null;
	    
	} 	

	@Override
	public boolean onCreateOptionsMenu(Menu menu) {
		// Inflate the menu; this adds items to the action bar if it is present.
		getMenuInflater().inflate(R.menu.activity_in_app_purchase, menu);
		// Returning true lets the inflated menu be shown.
		return true;
	}

}
