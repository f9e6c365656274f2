/*
 * Keeps three integer settings in one private preferences file: how many images each load-more
 * adds, the rating-prompt counter, and the total image count. Each getter returns 0 when its key
 * is absent. Each save commits at once and returns true whatever the commit reports.
 */
package beautiful.wallpapers.picture.hd.AppPreferences;

import android.content.Context;
import android.content.SharedPreferences;

public class AppPreferences {
	
	private SharedPreferences appSharedPrefs;
	private static final String APP_SHARED_PREFS ="preferences"; // Name of the file -.xml
	private SharedPreferences.Editor prefsEditor;

	public AppPreferences(Context context)
	{
	this.appSharedPrefs = context. getSharedPreferences (APP_SHARED_PREFS, Context. MODE_PRIVATE);
	// One editor is created here and reused by every save, so all puts from this instance go
	// through it.
	this.prefsEditor = appSharedPrefs.edit();
	}
	
	
   public int getDownloadPairNumber(){
	   return appSharedPrefs.getInt("DownloadPairNumber", 0);
   }
	
   public boolean saveDownloadPairNumber(int number){
		
		prefsEditor.putInt("DownloadPairNumber", number);
		prefsEditor.commit();
		return true;

	}
   public boolean saveRateStart(int number){
		
		prefsEditor.putInt("RateStart", number);
		prefsEditor.commit();
		return true;

	}
	public int getRateStart(){
		
		   return appSharedPrefs.getInt("RateStart", 0);
	}
	
	
	 public boolean setDownloadCompleteNumber(int totalImages){
			
			prefsEditor.putInt("TotalImages", totalImages);
			prefsEditor.commit();
			return true;

		}
	 
	 public int getDownloadCompleteNumber(){
		   return appSharedPrefs.getInt("TotalImages", 0);
	   }
	
}
