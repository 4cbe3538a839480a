package com.valvolin.android.application.fikrabaz;

import android.app.ProgressDialog;
import android.os.AsyncTask;

import com.valvolin.android.application.fikrabaz.db.DatabaseAdapter;
import com.valvolin.android.application.fikrabaz.db.Fikra;

import java.io.BufferedReader;
import java.io.InputStreamReader;
import java.net.URL;

import org.json.JSONObject;

/**
 * Downloads the given fikra. Fires off a call-back method
 * ActivityReadFikra.updateFikra when complete.
 * 
 * The response is a JSON object with "title", "text", "id" and "result"
 * fields; "result" is "SUCCESS" when the fikra was found.
 */
public class FikraFetcher extends AsyncTask<Integer, Integer, Integer> {

	private static final String tag = "FikraFetcher";
	private ActivityReadFikra activity = null;
	private ProgressDialog progressDialog = null;
	private String jsonString = null;
	private int fikraNo = 0;

	public FikraFetcher(ActivityReadFikra parent) {
		this.activity = parent;
	}

	/**
	 * Lines are joined without separators. Any failure returns 0 and leaves jsonString null;
	 * onPostExecute checks jsonString, not this result.
	 */
	protected Integer doInBackground(Integer... fno) {
		try {
			fikraNo = fno[0];
			URL url = new URL("http://joke-api.example/api/fikra/" + fikraNo);
			BufferedReader in = new BufferedReader(new InputStreamReader(url
					.openStream()));

			StringBuilder data = new StringBuilder();
			String line;
			try {
				while ((line = in.readLine()) != null) {
					data.append(line);
				}
			} finally {
				in.close();
			}
			jsonString = data.toString();
			return 1;
		} catch (Exception e) {
			e.printStackTrace();
			return 0;
		}
	}

	@Override
	protected void onPreExecute() {
		super.onPreExecute();
		// Indeterminate and not cancelable, so the user waits until onPostExecute dismisses it.
		progressDialog = ProgressDialog
				.show(activity, activity.getString(R.string.indiriliyor),
						activity.getString(R.string.bekleyiniz), true, false);
	}

	@Override
	protected void onPostExecute(Integer result) {
		super.onPostExecute(result);

		if (progressDialog != null) {
			try {
				// dismiss can throw if the activity's window is already gone, which must not stop
				// the result handling below.
				progressDialog.dismiss();
			} catch (Exception e) {
				e.printStackTrace();
			}
		}

		if (jsonString != null) {
			try {
				JSONObject jo = new JSONObject(jsonString);
				String resultString = jo.getString("result");
				if ("SUCCESS".equals(resultString)) {
					Fikra fikra = new Fikra();
					fikra.title = jo.getString("title");
					fikra.text = jo.getString("text");
					fikra.no = jo.getInt("id");
					fikra.text = sanitizeText(fikra.text);
					activity.updateFikra(fikra);

					// The requested number is stored, not the returned id, and only after success,
					// so a failed fetch is retried with the same number next time.
					DatabaseAdapter.getInstance(activity).updateFikraNo(
							fikraNo);
				} else {
					// -- Notify the failure.
					this.activity.updateFikra(null);
				}
			} catch (Exception e) {
				e.printStackTrace();
				// -- Notify the failure.
				this.activity.updateFikra(null);
			}
		} else {
			// -- Notify the failure.
			this.activity.updateFikra(null);
		}
	}
	
	
	/**
	 * This method is responsible from making the text more readable for user.
	 * 
	 * A line break is added after each quoted passage, after each ':' and
	 * after each run of '.' characters.
	 */
	private String sanitizeText(String fikraText) {
		// Text inside quotes is copied as is, so a ':' or '.' there gets no break. Example: a:
		// "hi" b..c becomes a:\n "hi"\n b..\nc.
		int len = fikraText.length();
		StringBuilder sb = new StringBuilder();
		for(int i=0; i<len; i++) {
			char c = fikraText.charAt(i);
			sb.append(c);
			if (c=='"') {
				int next = i+1;
				try {
					while (fikraText.charAt(next)!='"') {
						sb.append(fikraText.charAt(next));
						i++;
						next++;
					}
					sb.append('"');
					i++;
					sb.append('\n');
				} catch (Exception e) {
					// -- An unmatched '"' runs to the end of the text; the
					// rest has already been appended.
				}
			} else if (c==':') {
				sb.append('\n');
			} else if (c=='.') {
				int next = i+1;
				try {
					while (fikraText.charAt(next)=='.') {
						sb.append(fikraText.charAt(next));
						i++;
						next++;
					}
					sb.append("\n");
				} catch (Exception e) {
					// -- Dots at the end of the text; nothing more to add.
				}
			}
		}
		return sb.toString();
	}
}
