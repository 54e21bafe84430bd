package app.dropbox;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.Intent;
import android.os.AsyncTask;
import android.widget.Toast;

import com.belrator.eurik.R;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.util.Collections;
import java.util.List;

/**
 * Restores User.db from the remote "/User.db". The download goes to temp.db and is renamed over
 * User.db only on success, so a failed download leaves User.db as it was.
 */
public class DownloadTask extends AsyncTask<Void, Void, Boolean> {
	  
    @SuppressLint("StaticFieldLeak") public final Context context;
	public final c.c.a.g0.a_2 dropboxClient;
    public final ProgressDialog progressDialog;
    public final String userDbPath, tempPath;
    public FileOutputStream outputStream;
    public File tempFile;
    public String errorMessage;
       
    public DownloadTask(c.c.a.g0.a_2 transportClient, Context ctx) {
        dropboxClient = transportClient;
        context = ctx;
        String dbPath = ctx.getApplicationInfo().dataDir + "/databases/";
        tempPath = dbPath + "temp.db";
        userDbPath = dbPath + "User.db";

        // The dialog is shown in the constructor, so the task must be built on the UI thread.
        // onPostExecute dismisses it whatever the outcome.
        progressDialog = new ProgressDialog(context);
        progressDialog.setProgressStyle(ProgressDialog.STYLE_SPINNER);
        progressDialog.setCancelable(false);
        progressDialog.setMessage(context.getResources().getString(R.string.dropboxMsgRestoring));
        progressDialog.show();
    } 

    @Override
    public Boolean doInBackground(Void... params) {  
    	boolean isRestored = true;

        // dropbox part
    	try {
            tempFile = new File(tempPath);
    		outputStream = new FileOutputStream(tempFile);
    		c.c.a.g0.h.b_2 _client = dropboxClient.b_4;
            // A missing client is turned into an exception here, so it is reported as ERROR3 like
            // other failures.
            if (_client == null) { throw new NullPointerException("_client"); }
            // Download argument for the remote database path, no revision
            c.c.a.g0.h.d_2 dlBuilder = new c.c.a.g0.h.d_2("/User.db", null);
            // No extra request headers
            List<c.c.a.b0.a_2.a_3> photo = Collections.emptyList();
            c.c.a.i response;
            try {
                c.c.a.g0.c_2 transport = _client.a;
                response = transport.b(transport.b_4.b_4, "2/files/download", dlBuilder, false, photo, c.c.a.g0.h.d_2.a_2.b, c.c.a.g0.h.i.a_2.b, c.c.a.g0.h.e_2.a_2.b);
            } catch (c.c.a.p e) {
                throw new c.c.a.g0.h.f_2("2/files/download", e.c_4, e.d, (c.c.a.g0.h.e_2) e.b);
            }

    		response.a(outputStream);  // Copy the file content into the output stream
    	} catch (c.c.a.j ex) {
    		errorMessage = "ERROR1: "+ex;
    		isRestored = false;   			
    	} catch (IOException ex) {
    		errorMessage = "ERROR2: "+ex;
    		isRestored = false;   			
    	} catch (Exception ex) {
    		errorMessage = "ERROR3: "+ex;
    		isRestored = false;   			
    	} finally {
    		// outputStream stays null if opening temp.db threw.
    		if(outputStream != null) {
    			try {
                    //noinspection ConstantConditions  -> can be null
    				outputStream.close();   				
    			} catch (IOException ioex) {
                    showToast("Error on closing file: " + ioex.toString());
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
            // The rename runs after the stream is closed. If it fails, only a toast is shown and
            // the steps below still run.
            if(!tempFile.renameTo(userDB))
            	Toast.makeText(context, "Error on renaming", Toast.LENGTH_LONG).show();

        	new CollectionDbHelper(context, "").initUserDatabase();
        	
        	// context must be an Activity here, or this cast throws.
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
