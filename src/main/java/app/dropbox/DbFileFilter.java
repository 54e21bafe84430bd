package app.dropbox;

import com.belrator.eurik.UserSettingActivity;

import java.io.File;
import java.io.FilenameFilter;

//Filename filter to keep only database files
public class DbFileFilter implements FilenameFilter
{
	public DbFileFilter(UserSettingActivity act) {}
	@Override
	public boolean accept(File dir, String name)
	{
		// The suffix match is case-sensitive, so "User.DB" is rejected.
		return (name.endsWith(".db"));
	}
}
