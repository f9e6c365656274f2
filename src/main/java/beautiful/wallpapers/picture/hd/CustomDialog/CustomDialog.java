/*
 * Shows a dialog with a number field and saves the entered value as the download pair number in
 * preferences. OK rejects empty input or a value too large for int with a toast, and otherwise
 * saves the value and confirms it. Cancel only closes the dialog.
 */
package beautiful.wallpapers.picture.hd.CustomDialog;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.text.InputType;
import android.view.ViewGroup;
import android.view.inputmethod.EditorInfo;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.Toast;

import beautiful.wallpapers.picture.hd.AppPreferences.AppPreferences;
import beautiful.wallpapers.picture.hd.R;

public class CustomDialog {

	private Context context;
	
	private AppPreferences appPreferences;
	
	public CustomDialog(Context context){
		this.context = context;
		appPreferences = new AppPreferences(context);
	}
	
	/*
	 * DownloadPairSetCustomDialog(): Function created for custom dialog box, where text field asks to enter
	 * download pair number and saves it to preference if success
	 */
	public void DownloadPairSetCustomDialog(String messageTitle){
		
		
		LinearLayout linearLayout = new LinearLayout(context);
		linearLayout.setLayoutParams(new ViewGroup.LayoutParams(ViewGroup.LayoutParams.FILL_PARENT,			ViewGroup.LayoutParams.FILL_PARENT));
		// The wrapper layout carries the 30-pixel side padding, so the field sits inset within the
		// dialog rather than padding its own text.
		linearLayout.setPadding(30,0,30,0);
		
		final EditText downloadpairEditText = new EditText(context);
		downloadpairEditText.setLayoutParams(new ViewGroup.LayoutParams(ViewGroup.LayoutParams.FILL_PARENT, ViewGroup.LayoutParams.FILL_PARENT));
		downloadpairEditText.setImeOptions(EditorInfo.IME_ACTION_DONE);
		// Number input limits the keyboard to digits, so parseInt sees an unsigned integer; a
		// value past Integer.MAX_VALUE still throws NumberFormatException, caught below.
		downloadpairEditText.setInputType(InputType.TYPE_CLASS_NUMBER);
		
		
		AlertDialog.Builder dialog = new AlertDialog.Builder(context);
		dialog.setTitle(messageTitle);
		
		linearLayout.addView(downloadpairEditText);
		dialog.setView(linearLayout);
		dialog.setPositiveButton(R.string.ok_message, new DialogInterface.OnClickListener() {
			
			public void onClick(DialogInterface dialog, int which) {
				
				// Empty input is checked before parsing because parseInt throws on an empty
				// string, which would otherwise show the too-large message.
				String save = downloadpairEditText.getText().toString();
				if(save.length()==0){
					
					Toast.makeText(context, "Input Are Empty",Toast.LENGTH_LONG).show();
				}else{
					
					try{
					// The save always returns true, so the confirmation shows whenever parsing
					// succeeds. A saved 0 makes loadMore fall back to a batch of 10.
					if(appPreferences.saveDownloadPairNumber(Integer.parseInt(save))){
						
						Toast.makeText(context, R.string.downloadpair, Toast.LENGTH_LONG).show();
					}
					}catch(NumberFormatException ex){
						Toast.makeText(context, "Number Too Large",Toast.LENGTH_LONG).show();
					}
				}
			}

			
		});
		
		// The listener is empty because the dialog dismisses itself after a button click.
		dialog.setNegativeButton(R.string.cancel_message, new DialogInterface.OnClickListener() {
			
			
			public void onClick(DialogInterface dialog, int which) {
				
			}
		});
		dialog.show();
		
	}
}
