/*
 * Loads the bundled draw history from the drawdata.txt asset into the game's SQLite database,
 * optionally fetches newer draws from a remote service, and then hands the newest draw to the main
 * screen. A button press, or on a reimport a dialog shown at once, asks how many leading entries
 * to skip; accepting builds an InsertDataTask, which saves that count to preferences.
 * doInBackground creates the tables and imports the file lines in one transaction, reading the
 * file again from its start if the database was locked. It then asks the service for draws after
 * the last imported one. onPostExecute reports the outcome in a toast and then either refreshes
 * statistics and loads draws from the newest draw id, or shows the main screen without data.
 */
package com.jallevo.lotto49suk;

import android.app.Activity;
import android.app.Fragment;
import android.content.DialogInterface;
import android.content.SharedPreferences;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteDatabaseLockedException;
import android.os.AsyncTask;
import android.os.Bundle;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.view.animation.AccelerateInterpolator;
import android.view.animation.AlphaAnimation;
import android.view.animation.Animation;
import android.widget.LinearLayout;
import android.widget.Toast;

import com.jallevo.educatednumbers.AppPreferences;
import com.jallevo.educatednumbers.ConnectivityChecker;
import com.jallevo.educatednumbers.DatabaseSetup;
import com.jallevo.educatednumbers.FormatHelper;
import com.jallevo.educatednumbers.DialogHelper;
import com.jallevo.educatednumbers.DrawSaveHelper;
import com.jallevo.educatednumbers.GameInfo;
import com.jallevo.educatednumbers.InsertDataScreen;
import com.jallevo.educatednumbers.JsonRequestHelper;
import com.jallevo.educatednumbers.RunConditions;
import com.jallevo.educatednumbers.StatsReporter;

import java.io.BufferedReader;
import java.io.FileNotFoundException;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.text.MessageFormat;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class InsertDataFragment extends Fragment implements View.OnClickListener {

	/**
	 * A null initialData means the file import failed. A null updateData means no update was tried
	 * or the update failed, and an empty drawId means the server returned no newer draws.
	 */
	class InsertDataResult {
		/**
		 * Overwritten by every imported line, so after the loop it holds the result for the last
		 * line read.
		 */
		DrawImporter.DrawRecord initialData = null;
		DrawImporter.DrawRecord updateData = null;
	}

	/**
	 * Ασύγχρονο task για την εισαγωγή των καθορισμένων δεδομένων στο χρήστη.
	 *
	 */
	class InsertDataTask extends AsyncTask<Void, String, InsertDataResult> {

		/**
		 * Το πλήθος των πρώτων εγγραφών από το αρχείο που δεν θα εισαχθούν
		 */
		int entriesToSkip = 0;

		/**
		 * The activity at the task's creation, as the fragment may be detached while the task runs.
		 */
		Activity activity = getActivity();

		/**
		 * The skip count is written to preferences when the task is constructed, so it is stored
		 * even if the task never executes.
		 */
		InsertDataTask(int entriesSkip) {
			entriesToSkip = entriesSkip;
			SharedPreferences prefs = AppPreferences.getPreferences(getActivity());
			prefs.edit().putInt("userSelectionDrawsEntriesToSkip", entriesSkip)
					.apply();
		}

		@Override
		protected InsertDataResult doInBackground(Void... params) {
			InputStream ims;
			InputStreamReader imr;
			BufferedReader buf;

			String line;
			String[] linesArr;

			InsertDataResult results = new InsertDataResult();

			// Opened with the mode set in gameConfig, and closed at the end of doInBackground
			// after finishImport.
			SQLiteDatabase db = activity.
                    openOrCreateDatabase("jallevo.lotto49suk.db",
                    		MainActivityFragment.appSettings.gameConfig.dbOpenMode.intValue(),
                    		null);

			DrawImporter dbImporter = new DrawImporter(db);

			boolean errorOccured = false;
			// c counts every line read from the file, starting at 1, skipped ones included; it
			// also appears in the loop condition and in the divisor of the later pause.
			int c = 1;

			// The outer loop repeats after a caught lock exception, and also when a record was
			// imported but c is still below gameConfig.totalDraws; c is reset only in the lock
			// case.
			do {
				// Επανάληψη μόνο όταν η βάση ήταν κλειδωμένη στην τρέχουσα προσπάθεια
				errorOccured = false;
				try {
					// Tables and indexes are created on every pass, before the asset is opened.
					DatabaseSetup.createTables(db);
					DatabaseSetup.createIndexes(db);

					// The asset is opened anew on each pass, so a retry reads it from its first
					// line.
					ims = activity.getApplicationContext().getResources().getAssets()
							.open("drawdata.txt");

		            if (ims != null)  {
						imr = new InputStreamReader(ims);
						buf = new BufferedReader(imr);

						// All lines of one pass share a single transaction, which is committed
						// only after the whole file has been read and its streams closed.
						db.beginTransaction();

						do {
							line = buf.readLine();

							if (line != null) {
								// Εισαγωγή μόνο των κληρώσεων μετά τις πρώτες "entriesToSkip".
								if (c > entriesToSkip) {
									// Fields within a line are separated by '#'.
									linesArr = line.split("#");

									results.initialData = dbImporter.importDrawLines(linesArr);
									publishProgress(String.valueOf(c - entriesToSkip));
								}
					        	// c advances for every non-null line, whether it was skipped or
					        	// imported.
					        	c++;
							}
						} while (line != null); //do

						buf.close();
						imr.close();
				        ims.close();

				        // The commit is reached only when every line was imported and the streams
				        // closed without an exception.
				        db.setTransactionSuccessful();
				        db.endTransaction();
						} //if
				} catch (FileNotFoundException e) {
					// A missing asset or a read error leaves initialData null, which ends the loop
					// and makes onPostExecute show the failure message.
					Log.d("data insert", "File not found: " + e.toString());
					results.initialData = null;
				} catch (IOException e) {
					Log.d("data insert", "Can not read file: " + e.toString());
					results.initialData = null;
				} catch (SQLiteDatabaseLockedException e) {
					// On a locked database the partial import is rolled back and the whole file
					// is read again from the start.
					DatabaseSetup.finishImport(MainActivityFragment.appSettings, db);
					// Resetting c makes the retried pass count lines and skip entries from the
					// start again.
					c = 1;
					errorOccured = true;
				}
			} while (errorOccured || ((c < MainActivityFragment.appSettings.gameConfig.totalDraws) && (results.initialData != null)) );

			// The remote update runs only after the file import produced a record.
			if (results.initialData != null) {
				// Passes a null array, which InsertDataScreen.updateProgress receives in place of
				// a count.
				publishProgress(null);

				ConnectivityChecker checker = new ConnectivityChecker(activity);
				JSONObject jsonObj = null;

				// When remote updates are disabled the task pauses for 79000/c; more lines read
				// means a shorter pause, e.g. c of 1000 gives 79. c never drops below 1, so the
				// divisor is never zero.
				if (!MainActivityFragment.isRemoteUpdateEnabled())
					AppPreferences.sleep(
							79000/c,
							null,
							null);

				// Only with a connection and remote updates enabled are newer draws requested; the
				// request carries the last imported draw's date and time joined by a space.
				if (checker.isConnected() && MainActivityFragment.isRemoteUpdateEnabled()) {
					jsonObj = JsonRequestHelper.requestDrawData(activity,
											  	  "https://draws.example",
											  	  MainActivityFragment.getRegId(),
											  	  null,
											  	  null,
											  	  results.initialData.drawDate + " " + results.initialData.drawTime,
												true);
					try {
						// A non-empty JsonRespDrawData array is imported. A non-null response with
						// an empty array yields a record with an empty drawId. A null response
						// leaves updateData null.
						if ( (jsonObj != null) && (jsonObj.getJSONArray("JsonRespDrawData").length() > 0) ) {

							JSONArray jsonArray = jsonObj.getJSONArray("JsonRespDrawData");

							// Update progress is sent as "total,current"; with 5 rows this first
							// message is "5,1" before any row is imported, and the loop then sends
							// "5,1" through "5,5".
							publishProgress(String.valueOf(jsonArray.length())+",1");

							AppPreferences.sleep(100,
									null,
									null);

							// All remote rows are written in one transaction.
							db.beginTransaction();
							int i = 0;

							for (i = 0; i < jsonArray.length(); i++) {
								jsonObj = jsonArray.getJSONObject(i);
								// Each element's drawdata string uses the same '#' separator as
								// the file lines.
								linesArr = jsonObj.getString("drawdata").split("#");

								results.updateData = dbImporter.importDrawLines(linesArr);
								publishProgress(String.valueOf(jsonArray.length())+","+String.valueOf(i+1));
							}

							db.setTransactionSuccessful();
					        db.endTransaction();
						} else if (jsonObj != null) {
							results.updateData = new DrawImporter.DrawRecord();
							results.updateData.drawId = "";
						}
					} catch (JSONException e) {
						// Either failure sets updateData null, which onPostExecute reports as an
						// update error while still using the file's last draw.
						AppPreferences.log("GetDrawData JSONException", e.toString());
						results.updateData = null;
					} catch (SQLiteDatabaseLockedException e) {
						AppPreferences.log("GetDrawData SQLite", e.toString());
						results.updateData = null;
					}
				}
			}

			// finishImport runs whether or not the file import succeeded, before the database is
			// closed.
			DatabaseSetup.finishImport(MainActivityFragment.appSettings, db);

			db.close();

			return results;
		} // doInBackground


		@Override
		protected void onPostExecute(InsertDataResult results) {
			MainActivityFragment activity;

			super.onPostExecute(results);

			// The fragment may have been detached while the task ran; getString and the casts
			// below need an attached activity, so in that case the result is dropped.
			if ( (getActivity() == null) || 
						(!isAdded()) )
				return;

			// The failure message ends with the use-without-data button's label, with its line
			// breaks replaced by spaces so it stays on one line.
			if (results.initialData == null) {
				String alertMsg = getString(R.string.insertInitialDataProcedureFailed) +
						"\n" +
						getString(
							R.string.btnUseWithoutData
						).replaceAll("(\\r|\\n)", " ");

				Toast.makeText(getActivity(),
							   alertMsg,
							   Toast.LENGTH_LONG)
					.show();

				// State -1 and showMainScreen(false, false) are the same calls the
				// use-without-data button makes.
				InsertDataScreen.showState(getActivity(),
						MainActivityFragment.initScreenState,
						rootView,
						-1);

				((MainActivityFragment)
						getActivity())
							.showMainScreen(false, false);
			} else {
				// resultDrawId is the file's last draw when the update failed or found nothing,
				// and the last remote draw otherwise.
				Integer resultDrawId = 0;

				if (results.updateData == null) {
					String alertMsg =
							MessageFormat.format(
									getString(R.string.checkForDrawsUpdateSuccess),
									results.initialData.drawId +
											", " +
											FormatHelper.formatDate(results.initialData.drawDate))
							+ "\n" +
							getString(
									R.string.insInitDataProcCompletedErrorUpdate);

					Toast.makeText(getActivity(),
								   alertMsg,
								   Toast.LENGTH_LONG)
						.show();

					// Integer.valueOf throws NumberFormatException if drawId is not a decimal
					// integer.
					resultDrawId = Integer.valueOf(results.initialData.drawId);
				} else {
					if (results.updateData.drawId.length() == 0) {
						String alertMsg =
								MessageFormat.format(
										getString(R.string.checkForDrawsUpdateSuccess),
										results.initialData.drawId +
												", " +
												FormatHelper.formatDate(results.initialData.drawDate))
								+ "\n" +
								getString(
										R.string.checkForDrawsUpdateNoNewData);

						Toast.makeText(getActivity(),
									   alertMsg,
									   Toast.LENGTH_LONG)
							.show();

						resultDrawId = Integer.valueOf(results.initialData.drawId);
					} else {
						String alertMsg =
								MessageFormat.format(
										getString(R.string.checkForDrawsUpdateSuccess),
										results.updateData.drawId +
												", " +
												FormatHelper.formatDate(results.updateData.drawDate));

						Toast.makeText(getActivity(),
								   alertMsg,
								   Toast.LENGTH_LONG)
							.show();

						resultDrawId = Integer.valueOf(results.updateData.drawId);
					}
				}

				InsertDataScreen.showState(getActivity(),
							MainActivityFragment.initScreenState,
							rootView,
							4);

				// Statistics are recomputed over the range from getStatsFrom to getStatsTo before
				// the draws are loaded.
				DrawSaveHelper.updateStatistics(
						getActivity(),
						MainActivityFragment.appSettings,
						"jallevo.lotto49suk.db",
						MainActivityFragment.getStatsFrom(),
						MainActivityFragment.getStatsTo(),
						"",
						"");

				activity = (MainActivityFragment) getActivity();
				// Draws are loaded starting from resultDrawId, using save data built with the
				// false flag.
				activity.loadDraws(MainActivityFragment.appSettings.gameConfig.gameCode,
							MainActivityFragment.appSettings.gameConfig.secondaryGame,
							DrawSaveHelper.createSaveData(((MainActivityFragment) getActivity())
												.getSessionData(),
											  new GameInfo(MainActivityFragment.appSettings),
											  false),
							false, resultDrawId, true);

				DialogHelper.setBusy(getActivity(), true);

				((MainActivityFragment)
						getActivity())
							.showMainScreen(true, false);
			}
		}

		@Override
		protected void onPreExecute() {
			// The container fades in over 300 ms, or with no delay when it is already visible.
			LinearLayout lw = (LinearLayout) rootView.findViewById(R.id.inserDrawsDataContainer);

		    final Animation fadeIn = new AlphaAnimation(0, 1);
		    fadeIn.setInterpolator(new AccelerateInterpolator());
		    fadeIn.setDuration(lw.getVisibility() == View.VISIBLE ? 0 : 300);

		    lw.startAnimation(fadeIn);

		    lw.setVisibility(View.VISIBLE);
		    fadeIn.start();

		    SharedPreferences prefs = AppPreferences.getPreferences(getActivity());

		    // A report is sent only when the hasDecidedAboutPrivacyPolicy preference is true; it
		    // defaults to false.
		    if (prefs.getBoolean(
		    		"hasDecidedAboutPrivacyPolicy",
		    		false)) {
		    	StatsReporter.report(getActivity(),
                       MainActivityFragment.getRegId(),
                       "https://draws.example",
                       false);
		    }
			InsertDataScreen.hideButtons(getActivity(), rootView);
			// The progress total is totalDraws minus the skip count, matching the counts
			// doInBackground publishes; e.g. 2000 draws with 100 skipped gives 1900.
			InsertDataScreen.showProgress(getActivity(),
						MainActivityFragment.appSettings.gameConfig.totalDraws-entriesToSkip,
						rootView);
			super.onPreExecute();
		}

		@Override
		protected void onProgressUpdate(String... progressValue) {
			// Uses the activity captured when the task was created and the same total as
			// onPreExecute.
			InsertDataScreen.updateProgress(activity,
                   progressValue,
                   MainActivityFragment.appSettings.gameConfig.totalDraws-entriesToSkip,
                   rootView);
			super.onProgressUpdate(progressValue);
		}
	}

	/**
	 * Kept so the task's callbacks can find the progress and button views.
	 */
	View rootView;
    /**
     * Holds the task built by the last accepted dialog; it is handed to runWhenReady when it
     * cannot start at once.
     */
    InsertDataTask insertTask;
    /**
     * Read from the fragment arguments; when true, onCreateView opens the skip dialog straight
     * away.
     */
    boolean reimportData = false;

	@Override
	public void onClick(View v) {
		InsertDataScreen.EntriesDialog dialog;

		// The insert button opens the skip dialog, built from totalDraws and entriesToSkipDefault.
		if (v.getId() == R.id.btnInsertInitialData) {
			dialog = InsertDataScreen.createEntriesDialog(getActivity(),
		    		MainActivityFragment.appSettings.gameConfig.totalDraws,
		    		MainActivityFragment.appSettings.gameConfig.entriesToSkipDefault);

			dialog.alertDialog.setButton(DialogInterface.BUTTON_POSITIVE,
						getResources().getText(R.string.wordAcceptValueWindowButton),
		        		new DialogInterface.OnClickListener() {

		        			@Override
		        			public void onClick(DialogInterface dialogChoices,
		        					int whichButton) {

		        				// Each accepted choice creates a task with its skip count; one held
		        				// back by an earlier accept is dropped.
		        				insertTask = new InsertDataTask(dialog.rangeBar.getSelectedMaxValue().intValue());

	        					// If RunConditions allows it, runWhenReady(null) is called and the
	        					// task starts at once on the thread pool; otherwise the task is
	        					// passed to runWhenReady instead.
	        					if (RunConditions.Checks.canRunNow(getActivity())) {
	        						((MainActivityFragment) getActivity()).runWhenReady(null);
	    	        				insertTask
	    		        				.executeOnExecutor(
	    					  			AsyncTask.THREAD_POOL_EXECUTOR,
	    					  			new Void[]{null,
	    					  					   null, null});
	    	        			} else {
	    		        			MainActivityFragment activity = ((MainActivityFragment)getActivity());
	    		        			activity.runWhenReady(insertTask);
	        					}
		        			}
			         });

			dialog.alertDialog.show();
		} else if (v.getId() == R.id.btnUseWithoutData) {
			// Using the app without data hides the buttons, shows state -1 and opens the main
			// screen, as a failed import does.
			InsertDataScreen.hideButtons(getActivity(),
						                 rootView);
			InsertDataScreen.showState(getActivity(),
					MainActivityFragment.initScreenState,
                    rootView,
                    -1);

			((MainActivityFragment)
					getActivity())
						.showMainScreen(false, false);
		}
	}

	@Override
	public View onCreateView(LayoutInflater inflater,
							 ViewGroup container,
							 Bundle savedInstanceState) {

	    // Keeps the display on while this screen is shown; the help screen clears the same flag.
	    getActivity().getWindow().addFlags(
				WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);

	    // getArguments() must not be null, since isEmpty is called on it; with empty arguments
	    // reimportData stays false.
	    if (!getArguments().isEmpty())
	    	reimportData = getArguments().getBoolean("reImportData");

		rootView = inflater.inflate(
        		R.layout.activity_main_insert_data,
        		container, false);


		InsertDataScreen.setup(getActivity(),
					MainActivityFragment.appSettings,
                    rootView,
                    this,
                    reimportData);

        // On a reimport the dialog's accept button starts a new task directly, with no
        // run-condition check and without storing it in insertTask.
        if (reimportData) {
			final InsertDataScreen.EntriesDialog dialog = InsertDataScreen.createEntriesDialog(getActivity(),
		    		MainActivityFragment.appSettings.gameConfig.totalDraws,
		    		MainActivityFragment.appSettings.gameConfig.entriesToSkipDefault);

			dialog.alertDialog.setButton(DialogInterface.BUTTON_POSITIVE,
					getResources().getText(R.string.wordAcceptValueWindowButton),
			    		new DialogInterface.OnClickListener() {

			        		@Override
			        		public void onClick(DialogInterface dialogChoices,
			        				int whichButton) {

			        			(new InsertDataTask(dialog.rangeBar.getSelectedMaxValue().intValue())).
		        					executeOnExecutor(
					        				AsyncTask.THREAD_POOL_EXECUTOR,
		        							new Void[]{});
			        		}
			     });

			dialog.alertDialog.show();
		}

		return rootView;
	}

    @Override
    public void onStart() {
    	// Sets the insert-data title each time the fragment starts.
    	super.onStart();

    	MainActivityFragment.setScreenTitle(
    	                getActivity(),
    	        		getResources().getString(R.string.screenInsertData));
    }
}
