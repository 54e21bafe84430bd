package app.dropbox;

import android.annotation.SuppressLint;
import android.app.ProgressDialog;
import android.content.Context;
import android.os.AsyncTask;
import android.widget.Toast;

import com.belrator.eurik.R;

import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;

/**
 * Uploads User.db to the remote root under its own name, which is the path DownloadTask reads
 * back.
 */
public class UploadTask extends AsyncTask<Void, Void, Boolean> {
	  
    @SuppressLint("StaticFieldLeak") public final Context context;
    public final c.c.a.g0.a_2 dropboxClient;
    public final File localFile;
    public final ProgressDialog progressDialog;
    public String errorMessage;
       
    public UploadTask(c.c.a.g0.a_2 transportClient, Context ctx) {
        dropboxClient = transportClient;
        context = ctx;
        String dbPath = ctx.getApplicationInfo().dataDir + "/databases/";
        localFile = new File(dbPath + "User.db");
        // Shown in the constructor, so the task must be built on the UI thread. onPostExecute
        // dismisses it either way.
        progressDialog = new ProgressDialog(context);
        progressDialog.setProgressStyle(ProgressDialog.STYLE_SPINNER);
        progressDialog.setCancelable(false);
        progressDialog.setMessage(context.getResources().getString(R.string.dropboxMsgSaving));
        progressDialog.show();
    } 

    @Override
    public Boolean doInBackground(Void... params) {  
    	FileInputStream inputStream;
    	boolean isSaved = true;
    	try {
            inputStream = new FileInputStream(localFile);
            // For example, "User.db" gives the remote path "/User.db".
            String path = "/" + localFile.getName();

            c.c.a.g0.h.s ulBuilder = dropboxClient.b_4.a(path);

            // Set the write mode of the upload
            c.c.a.g0.h.a0 writeMode = c.c.a.g0.h.a0.d;
            // The write mode must be set on these settings before the upload call below.
            c.c.a.g0.h.a_2.a_3 settings = ulBuilder.b;
            settings.b = writeMode;

            ulBuilder.a(inputStream);
    	} catch (c.c.a.j ex) {
    		errorMessage = "ERROR1: "+ex;
    		isSaved = false;   			
    	} catch (IOException ex) {
    		errorMessage = "ERROR2: "+ex;
    		isSaved = false;   			
    	} catch (Exception ex) {
    		errorMessage = "ERROR3: "+ex;
    		isSaved = false;   			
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
