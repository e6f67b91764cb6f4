/*
 * Acts as the launch screen: it sets a header image on the action bar, then decides where to go
 * based on the local database. If isDatabaseCopied returns true and hasPlaces returns false, it
 * hides the progress bar, copies the database from assets and opens the main screen with tariffs.
 * If places already exist, it opens the main screen without tariffs. If isDatabaseCopied returns
 * false, it stays on this screen. Reload can be chosen from the menu.
 */
package nic.hp.hptdc;

import android.Manifest;
import android.app.ActionBar;
import android.content.pm.PackageManager;
import android.graphics.drawable.Drawable;
import android.os.AsyncTask;
import android.os.Bundle;
import android.util.Log;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.widget.ProgressBar;
import android.widget.Toast;

import androidx.core.content.ContextCompat;

import java.util.ArrayList;
import java.util.List;

public class StartActivity extends HotelTariffActivity {
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_start);
		ActionBar actionBar = getActionBar();
		actionBar.setDisplayHomeAsUpEnabled(true);
		actionBar.setHomeButtonEnabled(true);
		actionBar.setDisplayShowTitleEnabled(false);
		actionBar.setIcon(R.color.transparent);

		Drawable myDrawable = getResources().getDrawable(R.drawable.header);
		actionBar.setBackgroundDrawable(myDrawable);
		try {
			List<String> list = new ArrayList<String>();
			if (ContextCompat.checkSelfPermission(this, Manifest.permission.INTERNET) != PackageManager.PERMISSION_GRANTED) {
				list.add(Manifest.permission.INTERNET);
			}
			if (ContextCompat.checkSelfPermission(this,Manifest.permission.ACCESS_NETWORK_STATE) != PackageManager.PERMISSION_GRANTED) {
				list.add(Manifest.permission.ACCESS_NETWORK_STATE);
			}
			if (ContextCompat.checkSelfPermission(this, Manifest.permission.ACCESS_COARSE_LOCATION) != PackageManager.PERMISSION_GRANTED) {
				list.add(Manifest.permission.ACCESS_COARSE_LOCATION);
			}
			if (ContextCompat.checkSelfPermission(this, Manifest.permission.ACCESS_FINE_LOCATION) != PackageManager.PERMISSION_GRANTED) {
				list.add(Manifest.permission.ACCESS_FINE_LOCATION);
			}
		} catch (Exception e) {
			Toast.makeText(getApplicationContext(), "Error ::" + e.toString(),
					Toast.LENGTH_LONG).show();
		}
		try {
			// When this returns false, neither branch runs and the screen stays as laid out.
			if(isDatabaseCopied())
			{
				if(!hasPlaces())
				{
		// The progress bar is hidden before the copy starts, so it is not shown while the copy
		// runs.
		ProgressBar progressBar = (ProgressBar) findViewById(R.id.ProgressBarIcon);
		progressBar.setVisibility(View.GONE);
		try {
			// The main screen with tariffs opens only after the copy returns. If either step
			// throws, the error is logged, a toast is shown, and this screen stays.
			copyDatabaseFromAssets();
			openMainWithTariff();
		} catch (Exception e) {
			Log.e("Exception", String.valueOf(e.getMessage()));
			Toast.makeText(getApplicationContext(),
					"Could not get latest Data", Toast.LENGTH_LONG).show();
		}
				}
				else
				{
					openMainWithoutTariff();	
				}
			}
		} 		
		catch (Exception e) {
			// Catches exceptions from isDatabaseCopied, hasPlaces and the branch that opens the
			// main screen without tariffs.
			Toast.makeText(getApplicationContext(), "Error ::" + e.toString(),Toast.LENGTH_LONG).show();
		}
	}
	@Override
	public boolean onCreateOptionsMenu(Menu menu) {
		getMenuInflater().inflate(R.menu.start, menu);
		return true;
	}

	@Override
	public boolean onOptionsItemSelected(MenuItem menuItem) {
		// There is no drawer toggle here, so reload is handled directly and every other item goes
		// to the superclass.
		switch (menuItem.getItemId()) {
		case R.id.action_reload:
			// Same rule as the other screens: the refresh only starts when networkChecker reports
			// a connection.
			if (networkChecker.isConnected()) {
				try {
					DataRefreshTask refreshTask = new DataRefreshTask();
					refreshTask.executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR);
				} catch (Exception e) {
					Toast.makeText(getApplicationContext(),
							"Could not get latest Data", Toast.LENGTH_LONG)
							.show();
				}
			} else {
				Toast.makeText(getApplicationContext(),
						"Internet not enabled,please check the setting",
						Toast.LENGTH_LONG).show();
			}
			return true;
		default:
			return super.onOptionsItemSelected(menuItem);
		}
	}
}
