/*
 * Restores the user database from Dropbox in the background. The constructor shows a
 * non-cancelable spinner, doInBackground streams /User.db into temp.db in the app's databases
 * folder, and onPostExecute, back on the main thread, dismisses the spinner and either renames
 * temp.db over User.db or toasts the stored error. Downloading into a temporary file leaves the
 * existing User.db in place when the transfer fails. errorMessage and tempFile are written by the
 * worker and read afterwards in onPostExecute.
 */
package app.dropbox;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.Intent;
import android.os.AsyncTask;
import android.widget.Toast;

import com.belrator.eurik.R;

import com.dropbox.core.DbxException;
import com.dropbox.core.v2.DbxClientV2;
import com.dropbox.core.v2.files.DbxUserFilesRequests;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;

public class DownloadTask extends AsyncTask<Void, Void, Boolean> {
	  
    @SuppressLint("StaticFieldLeak") public final Context context;
	public final DbxClientV2 dropboxClient;
    public final ProgressDialog progressDialog;
    public final String userDbPath, tempPath;
    public FileOutputStream outputStream;
    public File tempFile;
    public String errorMessage;
       
    /**
     * Builds and shows the progress dialog at once, so it has to be created on the main thread
     * before execute is called.
     */
    public DownloadTask(DbxClientV2 transportClient, Context ctx) {
        dropboxClient = transportClient;
        context = ctx;
        String dbPath = ctx.getApplicationInfo().dataDir + "/databases/";
        tempPath = dbPath + "temp.db";
        userDbPath = dbPath + "User.db";

        progressDialog = new ProgressDialog(context);
        progressDialog.setProgressStyle(ProgressDialog.STYLE_SPINNER);
        progressDialog.setCancelable(false);
        progressDialog.setMessage(context.getResources().getString(R.string.dropboxMsgRestoring));
        progressDialog.show();
    } 

    @Override
    public Boolean doInBackground(Void... params) {  
    	// Starts true and is cleared by any catch or by a failed close, so a close error also
    	// counts as a failed restore.
    	boolean isRestored = true;

        // dropbox part
    	try {
            tempFile = new File(tempPath);
    		outputStream = new FileOutputStream(tempFile);
    		DbxUserFilesRequests _client = dropboxClient.files();
            if (_client == null) { throw new NullPointerException("_client"); }
    		// The remote path is fixed and matches the /User.db path that UploadTask writes.
    		_client.download("/User.db").download(outputStream);  // Copy the file content into the output stream
    	} catch (DbxException ex) {
    		errorMessage = "ERROR1: "+ex;
    		isRestored = false;   			
    	} catch (IOException ex) {
    		errorMessage = "ERROR2: "+ex;
    		isRestored = false;   			
    	} catch (Exception ex) {
    		// Catches anything else, including the NullPointerException thrown above, with the
    		// ERROR3 prefix.
    		errorMessage = "ERROR3: "+ex;
    		isRestored = false;   			
    	} finally {
    		if(outputStream != null) {
    			try {
                    //noinspection ConstantConditions  -> can be null
    				outputStream.close();   				
    			} catch (IOException ioex) {
                    // This runs on the worker thread, so the error is reported by onPostExecute.
                    errorMessage = "Error on closing file: " + ioex.toString();
                    isRestored = false;
                }
    		}
    	}
        return isRestored;
    }

    @Override
    public void onPostExecute(Boolean isRestored) {
        progressDialog.dismiss();
        if (isRestored) {
        	String message = context.getResources().getString(R.string.dropboxMsgDownloadedOK);
            showToast(message); 			

            // At this point our new database (temp.db) is saved. We need now to rename in as User.db
            File userDB = new File(userDbPath);
            // The rename runs after the stream is closed. If it fails, a toast is shown and the old
            // User.db stays, with no result set.
            if(!tempFile.renameTo(userDB)) {
            	Toast.makeText(context, "Error on renaming", Toast.LENGTH_LONG).show();
            	return;
            }

        	// Reached only after a successful rename; when the rename fails, neither this nor the
        	// RESULT_OK below happens.
        	new CollectionDbHelper(context, "").initUserDatabase();
        	
        	// The context is cast to Activity here, so the task expects an Activity as its
        	// context; RESULT_OK tells the caller that a restore happened.
        	Intent intent = new Intent();
  			((Activity)context).setResult(Activity.RESULT_OK,intent);        	
        } else {
            showToast(errorMessage); 			        	
        }
    }    
      
    public final void showToast(String msg) {
        Toast.makeText(context, msg, Toast.LENGTH_LONG).show();
    }
}
