/*
 * Asks a web service for the latest app version off the main thread, then offers or forces an
 * update. fetchResponse and readStream fetch the body and store the HTTP status in a field, which
 * doInBackground checks before parsing; parsing fills the version notes, the link and the
 * mandatory flag. onPostExecute compares the versions and picks the closable or the forced dialog;
 * it casts the context to Activity, so the context must be one.
 */
package nic.hp.hptdc;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.net.Uri;
import android.os.AsyncTask;
import android.util.Log;
import android.widget.Toast;

import java.io.BufferedInputStream;
import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.io.UnsupportedEncodingException;
import java.net.HttpURLConnection;
import java.net.URL;
import java.net.URLEncoder;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class VersionChecker extends AsyncTask<String, String, String> {

	@SuppressLint("StaticFieldLeak")
	private Context context;
	/**
	 * Written on the background thread by doInBackground and read on the main thread by
	 * onPostExecute and the dialog listeners.
	 */
	String whatsNew, url, message, mandatory;
	private String currentVersion;
	public VersionChecker(String currentVersion, Context context) {
		this.currentVersion=currentVersion;
		this.context=context;
	}
	protected void showUpdateDialog(String version) {
		
			// The Close button lets the user skip the update; the positive button opens url in
			// whatever app handles a view intent.
			new AlertDialog.Builder(this.context).setTitle(
				context.getString(R.string.youAreNotUpdatedTitle)).setMessage(version)
				.setPositiveButton(context.getString(R.string.youAreNotUpdatedTitle),
					new DialogInterface.OnClickListener() {
						@Override
						public void onClick(DialogInterface dialog, int which) {
							Log.e("versionstoreurl", url);
							context.startActivity(new Intent(Intent.ACTION_VIEW,
									Uri.parse(url)));
							dialog.dismiss();
						}
					}).setNegativeButton("Close", new DialogInterface.OnClickListener() {
				@Override
				public void onClick(DialogInterface dialog, int which) {
					dialog.dismiss();
				}
			}).show();
		
	}
	protected void showForcedUpdateDialog(String version) {
		// Not cancelable and with no negative button, so back and outside taps cannot close it;
		// only the update button does, after it launches url.
		new AlertDialog.Builder(this.context).setTitle(
				context.getString(R.string.youAreNotUpdatedTitle)).setMessage(version).setCancelable(false)
				.setPositiveButton(context.getString(R.string.youAreNotUpdatedTitle),
						new DialogInterface.OnClickListener() {
							@Override
							public void onClick(DialogInterface dialog, int which) {
								Log.e("versionstoreurl", url);
								context.startActivity(new Intent(Intent.ACTION_VIEW,
										Uri.parse(url)));
								dialog.dismiss();
							}
						}).show();
	}
	String response;
	/**
	 * Set by fetchResponse; it stays 0 if the connection fails before a status arrives, which
	 * keeps doInBackground off the parsing path.
	 */
	int responseCode;
	protected String readStream(InputStream in) {
		BufferedReader reader = new BufferedReader(new InputStreamReader(in));
		StringBuilder sb = new StringBuilder();
		String line = null;
		try {
			while ((line = reader.readLine()) != null) {
				sb.append(line).append('\n');
			}
		} catch (IOException e) {
			e.printStackTrace();
		} finally {
			try {
				// The stream is closed in finally even after a read error, and the text read so
				// far is still returned.
				in.close();
			} catch (IOException e) {
				e.printStackTrace();
			}
		}
		return sb.toString();
	}

	@Override
	protected String doInBackground(String... params) {
        String latestversion=null;
		try {
			String urlString = context.getResources().getString(
					R.string.GetMobileAppVersionUrl);
			try {
				// Appends two parameters joined with &, so a base B becomes
				// B&Platform=A&packageid= followed by the package id.
				urlString = urlString + "&Platform=" + URLEncoder.encode("A","UTF-8");
				urlString = urlString + "&packageid=" + URLEncoder.encode("nic.hp.hptdc", "UTF-8");
			} catch (UnsupportedEncodingException e1) {
				e1.printStackTrace();
			}
				response=fetchResponse(urlString);

			// On a non-200 status or a failed fetch, latestversion stays null, which onPostExecute
			// treats as nothing to do.
			if (responseCode == HttpURLConnection.HTTP_OK) {
				JSONObject obj = new JSONObject(response);
				if (obj.length() > 0)
				{
					try{
						JSONArray appDetailsArray = obj.getJSONArray("appVersionDetails");

						if (appDetailsArray.length() > 0)
						{
							// Each pass overwrites the fields, so only the values from the last
							// array element survive.
							for(int i = 0; i < appDetailsArray.length(); i++)
							{
								JSONObject appDetailsobj = appDetailsArray.getJSONObject(i);
								latestversion = appDetailsobj.getString("VersionNumber");
								whatsNew= appDetailsobj.getString("WhatsNew");
								url= appDetailsobj.getString("Url");
								mandatory= appDetailsobj.getString("Mandatory");		// N = ask to update, anything else = forced update
							}
						}
					}
					catch (Exception e)
					{
					}
					
				}
			}
						
		} catch (JSONException e) {
			e.printStackTrace();
		}
		return latestversion;
		
	}
	protected String fetchResponse(String urlString)
	{
		String response = null;
		
		try {
			URL url = new URL(urlString);
			HttpURLConnection urlConnection = (HttpURLConnection) url
					.openConnection();
			urlConnection.setRequestMethod("GET");
			responseCode = urlConnection.getResponseCode();
			InputStream in = new BufferedInputStream(
					urlConnection.getInputStream());
			response = readStream(in);
		} catch (Exception e) {
			// A failure returns an error string rather than null; responseCode tells the caller
			// whether to parse it.
			response = "Error " + e.getMessage();
		}
		return response;
	}
	@Override
	protected void onPostExecute(String version) {
		
		Log.e("onlineVersionpost", "---" + version);
		super.onPostExecute(version);
		
		if (version == null) {
			return;
		}

		// Plain decimals such as "2.5" or "3" take the numeric path; strings such as "1.2.3" fall
		// to a case-insensitive equality check.
		if (version.matches("^\\d*\\.\\d+|\\d*$"))
		{
			double currentVersionCode = Double.parseDouble(currentVersion);
			double onlineVersionCode = Double.parseDouble(version);
			// For current "1.2" and online "1.3", the values parse to 1.2 and 1.3, the comparison
			// is positive and the message is built; an equal or lower online value returns
			// quietly.
			if ((Double.compare(onlineVersionCode, currentVersionCode) > 0)) {
				Toast.makeText(context, "Update is available.", Toast.LENGTH_LONG).show();
				// No dialog is shown once the activity is finishing, since it would have no live
				// window.
				if (((Activity) context).isFinishing()) {
					return;
				}
				message = "A new version of " + context.getString(R.string.app_name) +" is available. Please update to version " + version + "\nWhat's New\n" + whatsNew;
			}

			else
			{
				return;
			}
		}
		else
		{
			if(!currentVersion.equalsIgnoreCase(version))
			{
				message = "A new version of " + context.getString(R.string.app_name) +" is available. Please update to Latest version " + version + "\nWhat's New\n" + whatsNew;
				Toast.makeText(context, "Update to Latest Version.", Toast.LENGTH_LONG).show();
				if (((Activity) context).isFinishing()) {
					return;
				}
				// This shows a dialog holding only the version text, then falls through so that a
				// second dialog with the full message follows below.
				showUpdateDialog(version);
			}
			else
			{
				return;
			}
		}
		// Any mandatory value containing N, such as "N", gives the closable dialog; anything else
		// gives the forced one.
		if(mandatory.contains("N"))
		{
			showUpdateDialog(message);
		}
		else
		{
			showForcedUpdateDialog(message);
		}
	}

}
