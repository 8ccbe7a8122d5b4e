/*
 * Shows a promotional popup built from the TalvavioAlertData passed in the launching intent,
 * filling the title, body, button labels and a thumbnail image. The thumbnail is read from a local
 * cache path if one exists; otherwise it is downloaded on a background thread, written to that
 * path and then shown. When there is no offerID, accepting opens the alert's url. Otherwise it
 * checks the typed email and posts it with keycode, source and offerId on a background thread
 * while a non-cancelable progress dialog is shown. Background work reports back only by posting
 * SuccessRunnable, FailedRunnable or SetImageRunnable to mHandler, so all view changes happen on
 * the thread that created the activity.
 */
package com.talvavio.aae;

import android.app.Activity;
import android.app.Dialog;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.graphics.drawable.Drawable;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.view.Gravity;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import com.flurry.android.FlurryAgent;
import com.evrinix.ptlite.R;

import java.io.FileOutputStream;
import java.io.InputStream;
import java.net.URL;
import java.net.URLConnection;
import java.util.HashMap;
import java.util.Timer;
import java.util.TimerTask;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

public class TalvavioAlertActivity extends Activity implements View.OnClickListener {

	/**
	 * Dialog id passed to showDialog when sending starts and to dismissDialog by both result
	 * runnables.
	 */
	public static final int NOT_CANCELABLE = 898;
	
	private static final int alertbuttonno = R.id.alertbuttonno;
	private static final int alertbuttonyes = R.id.alertbuttonyes;
	private static final int alertprivacy = R.id.alertprivacy;

	private static final String TalvavioEmailServiceAddress = "https://secure.payments.example/uof/servlet/CoRegServlet";

	/**
	 * Set once in onCreate from the intent; every click handler and runnable reads it, so onCreate
	 * must run before any of them.
	 */
	TalvavioAlertData alert;
	/**
	 * Created as a field on the UI thread, so runnables posted to it from worker threads run on
	 * the UI thread.
	 */
	Handler mHandler = new Handler();
	
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.rodalealert);

		// The launching intent must carry the alert under "Package"; the lines below dereference
		// it with no null check.
		alert = getIntent().getParcelableExtra("Package");

		TextView alertTitle = (TextView) findViewById(R.id.alerttitle);
		alertTitle.setText(alert.title);

		TextView alertBody = (TextView) findViewById(R.id.alertdescrip);
		alertBody.setText(alert.body);

		EditText alertEmail = (EditText) findViewById(R.id.alertemail);
		alertEmail.setSingleLine();

		Button buttonNo = (Button) findViewById(alertbuttonno);
		buttonNo.setText(alert.cancelButtonTitle);
		// The label set just above is replaced when the title is null or empty, e.g. an empty
		// cancelButtonTitle shows "No Thanks".
		if (alert.cancelButtonTitle == null)
			buttonNo.setText("No Thanks");
		else if (alert.cancelButtonTitle.compareTo("") == 0)
			buttonNo.setText("No Thanks");
		buttonNo.setOnClickListener(this);

		Button buttonYes = (Button) findViewById(alertbuttonyes);
		buttonYes.setText(alert.acceptButtonTitle);
		if (alert.acceptButtonTitle == null)
			buttonYes.setText("Yes");
		else if (alert.acceptButtonTitle.compareTo("") == 0)
			buttonYes.setText("Yes");
		buttonYes.setOnClickListener(this);

		findViewById(alertprivacy).setOnClickListener(this);

		// The cache is looked up by the local path derived from the thumbnail URL; a hit is still
		// posted through the handler, so the image is set after onCreate returns.
		if (TalvavioModuleController.isFileCached(TalvavioModuleController.localPathForUrl(alert.thumbnailURL, this))) {
			mHandler.post(new SetImageRunnable());
		} else {								
			Thread th = new Thread() {
				public void run() {
					GetImageFromWeb runnable = new GetImageFromWeb(alert.thumbnailURL);
					runnable.run();
				}
			};
			th.start();
		}
		

		// With no offerID no email is collected, so the email field and privacy link are hidden
		// and Yes only opens alert.url.
		if (alert.offerID == null) {
			findViewById(R.id.alertemail).setVisibility(View.GONE);
			findViewById(alertprivacy).setVisibility(View.GONE);
		}
	}

	public void onClick(View v) {
		if (v.getId() == alertbuttonno) {
			finish();
		} else if (v.getId() == alertbuttonyes)
			sendEmail();
		else if (v.getId() == alertprivacy) {
			goToPrivacy();
		}
	}

	public void sendEmail() {
		if (alert.offerID == null) {
			Intent i = new Intent(Intent.ACTION_VIEW);
			i.setData(Uri.parse(alert.url));
			startActivity(i);
			finish();
			return;
		}

		final String email = ((EditText) findViewById(R.id.alertemail))
				.getText().toString();
		// Empty input shows the same error text as a failed pattern match but skips the regex.
		if (email.length() == 0) {
			findViewById(R.id.alerterror).setVisibility(View.VISIBLE);
			((TextView) findViewById(R.id.alerterror))
					.setText("Please enter a valid email address.");
			return;
		}

		Pattern pattern = Pattern
				.compile("^[a-zA-Z_0-9.%+-]+@[a-zA-Z_0-9.-]+\\.[a-zA-Z_0-9]{2,}$");
		Matcher matcher = pattern.matcher(email);
		boolean matchFound = matcher.matches();

		if (matchFound) {
			findViewById(R.id.alerterror).setVisibility(View.INVISIBLE);
			// The dialog is shown before the worker starts so that the result runnables have a
			// dialog to dismiss.
			showDialog(NOT_CANCELABLE);

			InputMethodManager imm = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);

			imm.hideSoftInputFromWindow(((EditText) findViewById(R.id.alertemail))
					.getWindowToken(), 0);

			// Network work runs off the UI thread; email is final so the anonymous thread can
			// capture it.
			Thread th = new Thread() {
				public void run() {
					sendEmail(email);
				}
			};
			th.start();

		} else {
			findViewById(R.id.alerterror).setVisibility(View.VISIBLE);
			((TextView) findViewById(R.id.alerterror))
					.setText("Please enter a valid email address.");
		}
	}

	public void goToPrivacy() {
		Intent i = new Intent(Intent.ACTION_VIEW);  
		i.setData(Uri.parse("http://www.publisher.example/your-privacy-rights"));  
		startActivity(i);
	}
	
	@Override
	protected Dialog onCreateDialog(int id, Bundle args) {
		// Both dialog callbacks forward to the one-argument versions, so NOT_CANCELABLE is handled
		// the same way on either path.
		return onCreateDialog(id);
	}

	@Override
	protected Dialog onCreateDialog(int id) {
		Dialog dialog = null;
		switch (id) {
		case NOT_CANCELABLE:
			// Indeterminate and not cancelable; the parent activity is used as the context when
			// this activity is embedded in one.
			dialog = ProgressDialog.show(((getParent() != null) ? getParent() : this), "", "", true, false);
			break;
		default:
			break;
		}
		return dialog;
	}

	@Override
	protected void onPrepareDialog(int id, Dialog dialog) {
		switch (id) {
		case NOT_CANCELABLE:
			((ProgressDialog) dialog).setMessage("Sending...");
			break;
		default:
			break;
		}

	}

	@Override
	protected void onPrepareDialog(int id, Dialog dialog, Bundle args) {
		onPrepareDialog(id, dialog);
	}

	/**
	 * Runs on a worker thread. Being offline, a status other than "999", or any exception,
	 * including a reply that parseResponse cannot split, posts FailedRunnable; only a "999" status
	 * posts SuccessRunnable.
	 */
	public void sendEmail(String email) {

		if (!TalvavioModuleController.isOnline(this)) {
			mHandler.post(new FailedRunnable("", ""));
		} else {
			try {
				TalvavioHttpRequest req = new TalvavioHttpRequest(
						new URL(TalvavioEmailServiceAddress));
				req.add("email", email);

				// If adding a field throws, it is added again as an empty string so the request
				// still goes out.
				try {
					req.add("keycode", alert.keycode);
				} catch (Throwable err) {
					req.add("keycode", "");
				}

				try {
					req.add("source", alert.sourceID);
				} catch (Throwable err) {
					req.add("source", "");
				}

				try {
					req.add("offerId", alert.offerID);
				} catch (Throwable err) {
					req.add("offerId", "");
				}

				String response = req.AutoPlain();
				
				HashMap<String,String> result = parseResponse(response);
				
				// E.g. "Talvavio-Status=999<br>x=y" posts success; any other status posts failure,
				// and a reply without that key makes get return null, whose compareTo throws into
				// the catch below.
				if(result.get("Talvavio-Status").compareTo("999") != 0)
					mHandler.post(new FailedRunnable("", ""));
				else
					mHandler.post(new SuccessRunnable());

			} catch (Throwable e) {
				mHandler.post(new FailedRunnable("", ""));
			}
		}
	}
	
	// The service answers with an HTML page holding "key=value" pairs separated by <br>
	public HashMap<String,String> parseResponse(String response) {
		HashMap<String,String> map = new HashMap<String,String>();
		
		// Only this exact wrapper text is removed; any other markup stays in the keys or values.
		response = response.replace("<html><head><title>TALVAVIO RESPONSE</title></head><body>", "");
		response = response.replace("</body></html>", "");
		
		// Only the first two pairs are read. A reply with fewer than two parts, or a part without
		// "=", throws. For example, "Talvavio-Status=999<br>x=y" gives {Talvavio-Status=999, x=y}.
		String[] fullResponse = response.split("<br>");
		// A value that contains "=" is cut at its second "=", e.g. "k=a=b" stores k mapped to a.
		String[] status = fullResponse[0].split("=");
		String[] error = fullResponse[1].split("=");
		
		map.put(status[0], status[1]);
		map.put(error[0], error[1]);
		
		return map;
	}

	/**
	 * After a "999" status it dismisses the dialog, logs an accepted event keyed by the popup id,
	 * and turns the error line into a blue, centred thank-you. It then disables all three controls
	 * and finishes the activity 3000 ms later.
	 */
	public class SuccessRunnable implements Runnable {
		public void run() {
			
			try {
				// Throws and is ignored if the dialog is not showing.
				dismissDialog(NOT_CANCELABLE);
			} catch (Throwable err) {}
			
			HashMap<String,String> map = new HashMap<String,String>();
			map.put("popupID", String.valueOf(alert.id));	        	
        	FlurryAgent.onEvent("adModulePopupEmailAccepted", map);
			 
        	findViewById(R.id.alerterror).setVisibility(View.VISIBLE);
			((TextView) findViewById(R.id.alerterror)).setTextColor(Color.BLUE);
			((TextView) findViewById(R.id.alerterror)).setGravity(Gravity.CENTER);
			findViewById(alertbuttonno).setEnabled(false);
			findViewById(alertbuttonyes).setEnabled(false);
			findViewById(alertprivacy).setEnabled(false);
			
			if (alert.thankyouMessage != null)
				((TextView) findViewById(R.id.alerterror)).setText(alert.thankyouMessage);
			else
				((TextView) findViewById(R.id.alerterror)).setText("Thank You!");
			
			// The Timer runs the task on its own thread, so finish() is called from that thread,
			// not the UI thread.
			Timer t = new Timer();
			TimerTask task = new TimerTask() {
			   @Override
			   public void run() {
			   		finish();
			      }
			   };
			t.schedule(task, 3000);
		}
	}

	/**
	 * title and message are stored but never read: run() always shows "error, try again", and the
	 * buttons stay enabled so the user can send again.
	 */
	public class FailedRunnable implements Runnable {
		String title;
		String message;

		public FailedRunnable(String inTitle, String inMessage) {
			title = inTitle;
			message = inMessage;
		}

		public void run() {
			try {
				dismissDialog(NOT_CANCELABLE);
			} catch (Throwable err) {
			}
			
			findViewById(R.id.alerterror).setVisibility(View.VISIBLE);
			((TextView) findViewById(R.id.alerterror))
					.setText("error, try again");
		}
	}
	
	public class SetImageRunnable implements Runnable {
		public void run() {
			// Loads the cached file at the path computed from the thumbnail URL; if decoding
			// fails, createFromPath returns null and the image view is cleared.
			Drawable image = Drawable.createFromPath(TalvavioModuleController.localPathForUrl(alert.thumbnailURL, getBaseContext()));
			ImageView view = (ImageView)findViewById(R.id.alertimage);
			view.setImageDrawable(image);
		}
	}	

	/**
	 * Runs on the calling thread: it follows location headers and saves the final body under the
	 * cache path of the original imageUrl, not the redirect target. That is the path onCreate's
	 * isFileCached checks next time. Any exception is swallowed and the image stays unset.
	 */
	private class GetImageFromWeb implements Runnable {
		String imageUrl;
		
		public GetImageFromWeb(String imageUrl) {
			this.imageUrl = imageUrl;
		}

		public void run() {

			try {
				URLConnection ucon;

				String tmpURL = imageUrl;

				// Follow redirects until no "location" header is returned
				do {
					URL u = new URL(tmpURL);
					ucon = u.openConnection();
					ucon.setRequestProperty("Content-Language", "en-US");
					ucon.setRequestProperty("User-Agent", "Android/SuperGlued");

					ucon.setUseCaches(false);
					ucon.setDoInput(true);
					ucon.connect();

					// Each pass connects to the previous location; the loop ends on the first
					// response without a location header, and that connection is the one read
					// below.
					tmpURL = ucon.getHeaderField("location");

				} while (ucon.getHeaderField("location") != null);

				InputStream inputStream = ucon.getInputStream();
				FileOutputStream out = new FileOutputStream(TalvavioModuleController.localPathForUrl(imageUrl, getBaseContext()));

				// Copies 1 KB at a time until read returns -1 at end of stream.
				byte[] buf = new byte[1024];
				int len;

				while ((len = inputStream.read(buf)) > 0) {
					out.write(buf, 0, len);
				}

				out.close();
				inputStream.close();
				
				mHandler.post(new SetImageRunnable());
				
			} catch (Throwable e) {
			}
		}
	}
}
