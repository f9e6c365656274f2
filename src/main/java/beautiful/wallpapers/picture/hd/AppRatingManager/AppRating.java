/*
 * Counts calls to setRateAlert in preferences and shows a rating prompt once the stored count
 * reaches 5. Either button stores 6, so later calls neither show the dialog again nor keep
 * counting, because 6 is not 5 and 7 is not below 6. The rate button also opens the store page for
 * this package.
 */
package beautiful.wallpapers.picture.hd.AppRatingManager;

import android.app.AlertDialog;
import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.net.Uri;
import android.widget.Toast;

import beautiful.wallpapers.picture.hd.AppPreferences.AppPreferences;
import beautiful.wallpapers.picture.hd.R;

public class AppRating {

	
	 private AppPreferences preferences;
	 
	 
	 public void  setRateAlert(final Context context){
		 
		  preferences  = new AppPreferences(context);
		  
		 // Computed before the check so both buttons can store 6.
		 final int  startcount =  preferences.getRateStart() + 1;
		  
		 // Example: stored values 0 through 4 become 1 through 5 in the else branch, so the sixth
		 // call reads 5 and shows the dialog.
		 if(preferences.getRateStart() == 5){
		 
		 AlertDialog.Builder builder = new AlertDialog.Builder(context);
		 builder.setMessage(context.getString(R.string.dialog_title))
		     .setCancelable(false)
		     .setPositiveButton(context.getString(R.string.dialog_rate), new DialogInterface.OnClickListener() {
		         public void onClick(DialogInterface dialog, int id) {
		        	 
		        	 // Stores 6 like "later", so the dialog does not show again.
		        	 preferences.saveRateStart(startcount);
		        	 goToMarket(context);
		         }
		          
		     })
		     .setNegativeButton(context.getString(R.string.dialog_later), new DialogInterface.OnClickListener() {
		         public void onClick(DialogInterface dialog, int id) {
		        	 
		        	preferences.saveRateStart(startcount);
		             dialog.cancel();
		         }
		     });
		 AlertDialog alert = builder.create();
		 alert.show();
		 }else{
			 
			 if(startcount < 6){
			 preferences.saveRateStart(startcount);
			 }
		 }

		

		
	 }
	 
	   /**
	    * Opens a market URI for this app's package. NO_HISTORY keeps the store screen off the back
	    * stack. A device with no handler for the URI shows a toast instead of crashing.
	    */
	   public void  goToMarket(Context context){
	        Uri uri = Uri.parse("market://details?id=" + context.getPackageName());
	        Intent goToMarket = new Intent(Intent.ACTION_VIEW, uri);
	        goToMarket.addFlags(Intent.FLAG_ACTIVITY_NO_HISTORY |
	                Intent.FLAG_ACTIVITY_CLEAR_WHEN_TASK_RESET);
	        try {
	            context.startActivity(goToMarket);
	        } catch (ActivityNotFoundException e) {
	            Toast.makeText(context,
	                    "couldnt launch market", Toast.LENGTH_LONG).show();
	        }
	    }
}
