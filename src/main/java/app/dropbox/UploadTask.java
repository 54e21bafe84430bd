/*
 * Backs up the local User.db to the Dropbox root in the background, in the same way DownloadTask
 * restores it. The constructor shows a non-cancelable spinner, doInBackground uploads the file and
 * records any error text, and onPostExecute dismisses the spinner and toasts either the success
 * string or that error.
 */
package app.dropbox;

import android.annotation.SuppressLint;
import android.app.ProgressDialog;
import android.content.Context;
import android.os.AsyncTask;
import android.widget.Toast;

import com.belrator.eurik.R;

import com.dropbox.core.DbxException;
import com.dropbox.core.v2.DbxClientV2;
import com.dropbox.core.v2.files.UploadBuilder;
import com.dropbox.core.v2.files.WriteMode;

import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;

public class UploadTask extends AsyncTask<Void, Void, Boolean> {
	  
    @SuppressLint("StaticFieldLeak") public final Context context;
    public final DbxClientV2 dropboxClient;
    public final File localFile;
    public final ProgressDialog progressDialog;
    public String errorMessage;
       
    public UploadTask(DbxClientV2 transportClient, Context ctx) {
        dropboxClient = transportClient;
        context = ctx;
        String dbPath = ctx.getApplicationInfo().dataDir + "/databases/";
        localFile = new File(dbPath + "User.db");
        progressDialog = new ProgressDialog(context);
        progressDialog.setProgressStyle(ProgressDialog.STYLE_SPINNER);
        progressDialog.setCancelable(false);
        progressDialog.setMessage(context.getResources().getString(R.string.dropboxMsgSaving));
        progressDialog.show();
    } 

    @Override
    public Boolean doInBackground(Void... params) {  
    	FileInputStream inputStream = null;
    	boolean isSaved = true;
    	try {
            // A missing User.db throws FileNotFoundException, which is an IOException, so it is
            // reported with the ERROR2 prefix.
            inputStream = new FileInputStream(localFile);
            // The remote path comes from the local file name, which gives /User.db, the same path
            // DownloadTask reads.
            String path = "/" + localFile.getName();

            UploadBuilder ulBuilder = dropboxClient.files().uploadBuilder(path);

            // Set the write mode of the upload
            ulBuilder.withMode(WriteMode.OVERWRITE);

            // Because the mode is OVERWRITE, each backup replaces the previous remote /User.db.
            ulBuilder.uploadAndFinish(inputStream);
    	} catch (DbxException ex) {
    		errorMessage = "ERROR1: "+ex;
    		isSaved = false;   			
    	} catch (IOException ex) {
    		errorMessage = "ERROR2: "+ex;
    		isSaved = false;   			
    	} catch (Exception ex) {
    		errorMessage = "ERROR3: "+ex;
    		isSaved = false;   			
    	} finally {
    		if (inputStream != null) {
    			try {
    				// A close failure is ignored and leaves isSaved unchanged, unlike
    				// DownloadTask, where it marks the restore as failed.
    				inputStream.close();
    			} catch (IOException ignored) {
    			}
    		}
    	}
    	return isSaved;
    }

    @Override
    public void onPostExecute(Boolean isSaved) {
        progressDialog.dismiss();
        String message;
    	if (isSaved) {
    	    message = context.getResources().getString(R.string.dropboxMsgUploadedOK);
		} else {
            message = errorMessage; 			        	
        }
        Toast.makeText(context, message, Toast.LENGTH_LONG).show();
    }    
}
