/*
 * Builds the wallpaper URL list off the UI thread, then attaches it to a Gallery that pages in
 * more items on demand. doInBackground picks the total image count, from the server when online or
 * else the saved value. It adds one numbered URL per file in the app's external folder, appends a
 * "first" sentinel and builds the adapter. onPostExecute dismisses the progress dialog, attaches
 * that adapter and handles taps. Tapping a real item shows its bitmap zoomable through
 * MainActivity's static fields. Tapping the sentinel calls loadMore to append the next batch up to
 * indexmax.
 */
package beautiful.wallpapers.picture.hd.sdcardimageload;

import android.app.ProgressDialog;
import android.content.Context;
import android.graphics.drawable.BitmapDrawable;
import android.os.AsyncTask;
import android.os.Environment;
import android.util.Log;
import android.view.View;
import android.widget.AdapterView;
import android.widget.Gallery;
import android.widget.ImageView;
import android.widget.Toast;

import beautiful.wallpapers.picture.hd.AppConnectivityManager.ConnectivityManagers;
import beautiful.wallpapers.picture.hd.AppPreferences.AppPreferences;
import beautiful.wallpapers.picture.hd.GalleryAdapter.GalleryImageAdapter;
import beautiful.wallpapers.picture.hd.MainActivity;
import beautiful.wallpapers.picture.hd.R;
import beautiful.wallpapers.picture.hd.ZoomableImageView;
import beautiful.wallpapers.picture.hd.http_post.HttpRequest;

import java.io.File;
import java.util.ArrayList;

public class LoadImageFromSdcard extends AsyncTask<Void, String, String> {

	private Context context;
	private GalleryImageAdapter adapter;
	private ArrayList<String> arrayList;
	private Gallery pictureGallery;
	private ZoomableImageView pictureZoomableImageView;
	private ProgressDialog appProgressDialog;
	private AppPreferences preferences;
	/**
	 * Total available images. It caps loadMore and decides whether a sentinel tap loads more or
	 * reports that none are left.
	 */
	private int indexmax = 0;
	
	public LoadImageFromSdcard(Context context,		
			GalleryImageAdapter adapter,
			ArrayList<String> arrayList,
			Gallery pictureGallery, 
			ZoomableImageView pictureZoomableImageView){
		
		this.context = context;
		this.adapter = adapter;
		this.arrayList = arrayList;
		this.pictureGallery = pictureGallery;
		this.pictureZoomableImageView = pictureZoomableImageView;
		appProgressDialog = new ProgressDialog(context);
		preferences  = new AppPreferences(context);
		
	}
	
	@Override
	protected void onPreExecute() {
		super.onPreExecute();
		
		appProgressDialog.setMessage("Please Wait..., App Starting..");
		appProgressDialog.show();
	}
	
	@Override
	protected String doInBackground(Void... params) {
	
		if(new ConnectivityManagers(context).isNetworkConnected()){
			
			try{
			// A successful fetch is saved so offline runs can reuse it. A non-numeric reply or a
			// failed request falls back to the saved count, which is 0 if none was ever saved.
			indexmax = Integer.parseInt(HttpRequest.getResponseFromUrl("http://wallpapers.example/filecount2.php"));
			
			preferences.setDownloadCompleteNumber(indexmax);
			}catch(Exception ex){
				
				ex.printStackTrace();
				
				indexmax = preferences.getDownloadCompleteNumber();
			}
			
			
			Log.i("No", indexmax+"");
		}else{
			
			indexmax = preferences.getDownloadCompleteNumber();
			Log.i("YES", indexmax+"");
		}
		
		int k;
		
	     
		// For Folder Directory
        File sdCardRoot = Environment.getExternalStorageDirectory();
        // Only the number of files in this folder is used: file k becomes URL k+1, and file names
        // are never read.
        File yourDir = new File(sdCardRoot, context.getPackageName());
        
		// listFiles returns null when it is not a readable directory.
	     if (yourDir.exists()) {
	            // Directory Already Exist!
	            
	            File listWallPaper[] = yourDir.listFiles();
	            if (listWallPaper != null) {
	                int fileCount = listWallPaper.length;
	            
		     if(yourDir.exists() && yourDir.isDirectory()){
		    	 
		    	 
		    	 if(fileCount>0){
						for(k=0;k<fileCount;k++){
							
							 Log.d("WallPaper", "img: " + (k+1));
							 
							 arrayList.add("https://googledrive.com/host/FOLDER_ID/" + (k + 1)  +".jpg");
							 
						}
					}
		    	 
		 		
			}
	   
	}
	}
		// The sentinel stays last in the list as the load-more slot. loadMore removes it and adds
		// it back around each batch.
		arrayList.add("first");
		// This replaces the adapter passed to the constructor, and onPostExecute attaches the new
		// one.
		adapter = new GalleryImageAdapter(context ,arrayList);
		
		return "Done";
	}
	
	
	
	@Override
	protected void onPostExecute(String result) {
		super.onPostExecute(result);
		
		if(result.equals("Done")){
		
			if(appProgressDialog.isShowing()){
				
				appProgressDialog.dismiss();
			}
			
		pictureGallery.setAdapter(adapter);
		
		pictureGallery.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			public void onItemClick(AdapterView<?> parent, View v, int position, long id) {
				
				
				try {
					
					  // The last position is the sentinel, so it gets no preview. Other items copy
					  // their ImageView's current drawable into MainActivity.
					  if((position+1)==arrayList.size()){
					    	   
					    	   
					       }else{
					    	   if(v!=null){
					    		 
					    		   
					      		  ImageView img = v.findViewById(R.id.image);
					      		  
					      		  BitmapDrawable drawable =  (BitmapDrawable) img.getDrawable();
					      		  
					      		  
					      		      MainActivity.selectedPOS = position;
					      		      MainActivity.currentBitmap = drawable.getBitmap();
					      		      
					      		      
					      		      pictureZoomableImageView.setImageBitmap(MainActivity.currentBitmap);
					      		      
					    	   }
					       }		
						  
					    	   
					       
					    	   Log.i("pictureGallery.getChildCount()", arrayList.size()+ "--" + (position+1));
				    	   // size includes the sentinel. More URLs load only when the last item
				    	   // was tapped and fewer than indexmax URLs are listed.
				    	   if(arrayList.size()<=indexmax){
				    	   // Example: with indexmax 25 and 11 entries (ten URLs plus the
				    	   // sentinel), tapping position 10 loads more.
				    	   if(arrayList.size()==(position+1)){
				    		   loadMore();
				    	   }
				       }else if(arrayList.size()==(position+1)){
				    	   Toast.makeText(context,"No more image left to load",Toast.LENGTH_LONG).show();
				       }
						  
					
					    } catch(Exception ex){  
					    
						   // A failed cast or a missing drawable clears the stored bitmap, so no
						   // earlier image stays selected.
						   MainActivity.currentBitmap = null;
					       ex.printStackTrace();
					

		           }
			}
		});
		}
		
		
	}
	
	/**
	 * k is the number of real URLs. m is k plus the saved batch size (10 when the setting is 0),
	 * capped at indexmax. URLs k+1 through m are appended. Example: with 10 URLs, a setting of 0
	 * and indexmax 25, the first call adds 11 to 20. The next call caps m at 25 and adds 21 to 25.
	 * After that the list size exceeds indexmax, so a sentinel tap shows the toast.
	 */
	private void loadMore() {
	   int res = preferences.getDownloadPairNumber();
		int k,m;
		k= arrayList.size()-1;
		m = k+res;
		
		if(res==0){
			
			k= arrayList.size()-1;
			m = k+10;
		}
		// Index k holds the sentinel only while the sentinel is last. A negative stored batch
		// makes m smaller than k, so nothing is added.
		arrayList.remove(k);
		 
		
				Log.d("WallPaper", "doInBackground: " + k + "," + m);
			if(m>indexmax){
				m = indexmax;
			}
			
				for (int i = k; i < m; i++) {

					Log.d("WallPaper", "img: " + (i + 1));

					arrayList.add("https://googledrive.com/host/FOLDER_ID/"+ (i + 1) 
							+ ".jpg");

				}
			
		arrayList.add("first");
		
				// Refreshes the Gallery through the adapter built in doInBackground.
				adapter.notifyDataSetChanged();

	}
	
}
