/*
 * Holds a DropboxMain reference as a DropboxCallback implementation.
 */
package app.dropbox;

import com.belrator.eurik.DropboxMain;

public class DropboxMainRef implements DropboxCallback {
	public final DropboxMain main;
	
	public DropboxMainRef(DropboxMain ma) {
		main = ma;
	}
}
