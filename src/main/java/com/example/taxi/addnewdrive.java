/*
 * Activity for entering a new drive: a pickup address with Google Places autocomplete suggestions,
 * a remark, a date and time, and an optional repeat rule. onCreate fills the date label with the
 * current time, and showdatetimepicker overwrites it in the same format. driveagain opens a dialog
 * whose day toggles and end-date button build the repeat string kept in torepeat and summarised in
 * repeatlbl. savedrive joins the fields with pipes into an ADDDRIVE message, or a REPEATDRIVE
 * message with torepeat appended, sends it as a broadcast and closes the activity. The inner
 * adapter queries the Places web service from its filter's worker thread.
 */
package com.example.taxi;

import android.app.Activity;
import android.app.Dialog;
import android.app.DialogFragment;
import android.content.Context;
import android.content.Intent;
import android.content.res.Configuration;
import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.view.WindowManager;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.AutoCompleteTextView;
import android.widget.Button;
import android.widget.Filter;
import android.widget.Filterable;
import android.widget.RadioButton;
import android.widget.TextView;

import java.io.IOException;
import java.io.InputStreamReader;
import java.net.HttpURLConnection;
import java.net.MalformedURLException;
import java.net.URL;
import java.net.URLEncoder;
import java.text.DateFormat;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class addnewdrive extends Activity implements AdapterView.OnItemClickListener {

	/**
	 * Value getprefs returns for "wagenid", read once in onCreate; it is the second pipe field of
	 * every message savedrive sends.
	 */
	String wagennummer;
	/**
	 * Repeat rule from the driveagain dialog; empty means no repeat, and savedrive picks ADDDRIVE
	 * or REPEATDRIVE on that test alone. Non-empty forms are "everyday|<end date>" and
	 * "singleday|<end date>|<days>|".
	 */
	String torepeat = "";
	TextView repeatlbl;
	/**
	 * The end-date button and the day toggles below are kept in fields so the dialog's listeners
	 * and the date picker callback can reach them; each driveagain call rebinds them to the new
	 * dialog's views.
	 */
	Button datumzeit;
	
	RadioButton Montag,Dienstag,Mittwoch,Donnerstag,Freitag,Samstag,Sonntag,jedentag;
	
    @Override
    public void onConfigurationChanged(Configuration newConfig) {
        super.onConfigurationChanged(newConfig);
        Log.d("Orientation","Orientation changed");
      
    }
    
	@Override
	protected void onCreate(Bundle savedInstanceState) {
	  
		super.onCreate(savedInstanceState);
		setContentView(R.layout.addnewdrivelayout);
		 getWindow().addFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
		functions funk = new functions();
		wagennummer = funk.getprefs("wagenid",this);
		
		// Same pattern that showdatetimepicker writes, so the label text savedrive sends has one
		// format whether or not the user picks a time.
		DateFormat datum =  new SimpleDateFormat("dd.MM.yyyy HH:mm");
		Date date = new Date();
		
		
		
		TextView datetime = (TextView)findViewById(R.id.textView1);
		datetime.setText(datum.format(date));
		
		repeatlbl = (TextView)findViewById(R.id.repeatdrivelbl);
		
		AutoCompleteTextView acTextView = (AutoCompleteTextView) findViewById(R.id.autoCompleteTextView1);
		// Asks for the keyboard to be open when the window gets focus, ready for typing the
		// address.
		this.getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_VISIBLE);
		
		// The text view calls the adapter's filter as the user types and lists what publishResults
		// delivers.
		acTextView.setAdapter(new PlacesAutoCompleteAdapter(addnewdrive.this, R.layout.autolistview));
		acTextView.setOnItemClickListener(addnewdrive.this);
	}
	@Override
	public void onItemClick(AdapterView<?> adapterView, View view, int position, long id) {
	   
	   
	}
	
	
	public void showdatetimepicker(View w)
	{
	final CustomDateTimePicker custom = new CustomDateTimePicker(this,
                new CustomDateTimePicker.ICustomDateTimeListener() {

                    @Override
					public void onSet(Dialog dialog, Calendar calendarSelected,
                                      Date dateSelected, int year, String monthFullName,
                                      String monthShortName, int monthNumber, int date,
                                      String weekDayFullName, String weekDayShortName,
                                      int hour24, int hour12, int min, int sec) {
                    	TextView datetime = (TextView)findViewById(R.id.textView1);
                    	// monthNumber is treated as zero-based, hence +1; day 5, monthNumber 2,
                    	// hour 9, min 7 give "05.03.<year> 09:07".
                    	datetime.setText(pad(calendarSelected.get(Calendar.DAY_OF_MONTH)) + "." + pad((monthNumber+1)) + "." + year + " " + pad(hour24) + ":" + pad(min));
                    	
                    }

                  

					@Override
					public void onCancel() {
						
					}


                });
			// The dialog starts at the current time each time, not at the time already shown in
			// the label.
			custom.set24HourFormat(true);
			  custom.setDate(Calendar.getInstance());
			  custom.showDialog();
	}
	
	
	public static String pad(int integerToPad) // Help Function for Adding pre numbers (Like Month 1 in January Insted of one), pads 0..9 with a leading zero
    { 
        String stringToReturn = ""; 
        // Only 0 to 9 get a zero: 7 gives "07", 12 stays "12" and -3 stays "-3".
        if ((integerToPad < 10)&&(integerToPad >= 0)) 
        { 
            stringToReturn = "0"+String.valueOf(integerToPad); 
        } 
        else 
        { 
            stringToReturn = String.valueOf(integerToPad); 
        } 
        return stringToReturn; 
    }
	

	public void showdatepicker(View w)
	{
	  // The datepicker fragment writes its result into the view datumlbl, which it looks up in
	  // this activity.
	  DialogFragment newFragment = new datepicker();
	   newFragment.show(getFragmentManager(), "datePicker");
	    
	}
	public void showtimepicker(View w)
	{
	  DialogFragment newFragment = new timepicker();
	   newFragment.show(getFragmentManager(), "timePicker");
	    
	}
	
	public void cancel(View w)
	{
		finish();
	}
	
	/**
	 * Reads address, remark and date label at save time and sends the label text as shown, without
	 * parsing it.
	 */
	public void savedrive(View w)
	{
		TextView adress = (TextView) findViewById(R.id.autoCompleteTextView1);	
		TextView bemerkung = (TextView) findViewById(R.id.editText1);	
		
		TextView datetime = (TextView)findViewById(R.id.textView1);
		
		String dateandtime = datetime.getText().toString();
		
		// Every new drive is sent with status field "0".
		String Status = "0";
		
		functions funk = new functions();
		
		
		  System.out.println("Repeat??: " + torepeat);
		// torepeat is non-empty only after the repeat dialog was saved with an end date;
		// driveagain clears it again whenever the dialog is opened.
		if(!torepeat.equals(""))
		{
			Intent intent2 = new Intent();
			  intent2.setAction("com.example.taxi.drivebroadcast");
			  // Example: "REPEATDRIVE|<wagennummer>|<address>|<remark>|<date
			  // time>|0|<companyid>|everyday|<end date>"; the pipes inside torepeat add trailing
			  // fields, so the field count varies with the rule.
			  intent2.putExtra("newdrive", "REPEATDRIVE|"+wagennummer+"|" + adress.getText().toString().replace("\n", " ") + "|" + bemerkung.getText().toString().replace("\n", " ") + "|"+ dateandtime + "|" + Status + "|" + funk.getprefs("companyid", this) + "|" + this.torepeat);
			  this.sendBroadcast(intent2);
		  	
		}
		else
		{
		  // Newlines in address and remark become spaces so the message stays on one line; field
		  // order is wagennummer, address, remark, date and time, status, companyid.
		  String willbesend ="ADDDRIVE|"+wagennummer+"|" + adress.getText().toString().replace("\n", " ") + "|" + bemerkung.getText().toString().replace("\n", " ") + "|"+ dateandtime + "|" + Status + "|" + funk.getprefs("companyid", this);
		  
		  // Implicit broadcast with action com.example.taxi.drivebroadcast carrying the text in
		  // extra "newdrive"; no reply is awaited.
		  Intent intent = new Intent();
		  intent.setAction("com.example.taxi.drivebroadcast");
		  intent.putExtra("newdrive", willbesend);
		  this.sendBroadcast(intent);
		  
		}
		
		 // sendBroadcast only queues the intent, so the activity closes right away regardless of
		 // how the message is handled.
		 finish();
	}
	
	/**
	 * A new dialog is built on each call and the repeat state is reset first, so leaving it
	 * without Save drops any rule set earlier.
	 */
	public void driveagain(View v)
	{
		 final Dialog dialog = new Dialog(this);
		 dialog.setContentView(R.layout.driveagain);
		 torepeat = "";
		 this.repeatlbl.setText("Wird nicht wiederholt");
			dialog.setTitle("Fahrt wiederholen");
			// The buttons with ids save and delete act as save and cancel.
			Button save = (Button)dialog.findViewById(R.id.save);
			Button abbrechen = (Button)dialog.findViewById(R.id.delete);
			
			 datumzeit = (Button)dialog.findViewById(R.id.button1);
			 
			  Montag = (RadioButton)dialog.findViewById(R.id.radio0);
			  Dienstag = (RadioButton)dialog.findViewById(R.id.radio1);
			  Mittwoch = (RadioButton)dialog.findViewById(R.id.radio2);
			  Donnerstag = (RadioButton)dialog.findViewById(R.id.radio3);
			  Freitag = (RadioButton)dialog.findViewById(R.id.radio4);
			  Samstag = (RadioButton)dialog.findViewById(R.id.radio5);
			  Sonntag= (RadioButton)dialog.findViewById(R.id.radio6);
			  jedentag = (RadioButton)dialog.findViewById(R.id.radio7);
			   
			 
			  
			
			  // A RadioButton click can check but not uncheck it, so each day keeps its on/off
			  // state in the selected flag and sets checked to match; the save handler reads only
			  // the selected flags.
			  Montag.setOnClickListener(new View.OnClickListener() {
				  @Override
				  public void onClick(View v) {
					  System.out.println("Montag " +Montag.isSelected());
					  if(Montag.isSelected() == true)
					  {
						  Montag.setChecked(false);
						  Montag.setSelected(false);
					  } else
					  {
						  Montag.setChecked(true);
						  Montag.setSelected(true);
					  }
					  
					// Turning a weekday on or off clears the every-day option, keeping the two
					// kinds of rule apart.
					jedentag.setChecked(false);
					jedentag.setSelected(false);
				  }
				});
			  
			  Dienstag.setOnClickListener(new View.OnClickListener() {
				  @Override
				  public void onClick(View v) {
					  System.out.println("Dienstag " +Dienstag.isSelected());
					  if(Dienstag.isSelected() == true)
					  {
						  Dienstag.setChecked(false);
						  Dienstag.setSelected(false);
					  } else
					  {
						  Dienstag.setChecked(true);
						  Dienstag.setSelected(true);
					  }
					  
					jedentag.setChecked(false);
					jedentag.setSelected(false);
				  }
				});
			  
			  Mittwoch.setOnClickListener(new View.OnClickListener() {
				  @Override
				  public void onClick(View v) {
					  System.out.println("Mittwoch " +Mittwoch.isSelected());
					  if(Mittwoch.isSelected() == true)
					  {
						  Mittwoch.setChecked(false);
						  Mittwoch.setSelected(false);
					  } else
					  {
						  Mittwoch.setChecked(true);
						  Mittwoch.setSelected(true);
					  }
					  
					jedentag.setChecked(false);
					jedentag.setSelected(false);
				  }
				});
			  Donnerstag.setOnClickListener(new View.OnClickListener() {
				  @Override
				  public void onClick(View v) {
					  System.out.println("Donnerstag " +Donnerstag.isSelected());
					  if(Donnerstag.isSelected() == true)
					  {
						  Donnerstag.setChecked(false);
						  Donnerstag.setSelected(false);
					  } else
					  {
						  Donnerstag.setChecked(true);
						  Donnerstag.setSelected(true);
					  }
					  
					jedentag.setChecked(false);
					jedentag.setSelected(false);
				  }
				});
			  
			  Freitag.setOnClickListener(new View.OnClickListener() {
				  @Override
				  public void onClick(View v) {
					  System.out.println("Freitag " +Freitag.isSelected());
					  if(Freitag.isSelected() == true)
					  {
						  Freitag.setChecked(false);
						  Freitag.setSelected(false);
					  } else
					  {
						  Freitag.setChecked(true);
						  Freitag.setSelected(true);
					  }
					  
					jedentag.setChecked(false);
					jedentag.setSelected(false);
				  }
				});
			  
			  Samstag.setOnClickListener(new View.OnClickListener() {
				  @Override
				  public void onClick(View v) {
					  System.out.println("Samstag " +Samstag.isSelected());
					  if(Samstag.isSelected() == true)
					  {
						  Samstag.setChecked(false);
						  Samstag.setSelected(false);
					  } else
					  {
						  Samstag.setChecked(true);
						  Samstag.setSelected(true);
					  }
					  
					jedentag.setChecked(false);
					jedentag.setSelected(false);
				  }
				});
			 
			  Sonntag.setOnClickListener(new View.OnClickListener() {
				  @Override
				  public void onClick(View v) {
					  System.out.println("Sonntag" +Sonntag.isSelected());
					  if(Sonntag.isSelected() == true)
					  {
						  Sonntag.setChecked(false);
						  Sonntag.setSelected(false);
					  } else
					  {
						  Sonntag.setChecked(true);
						  Sonntag.setSelected(true);
					  }
					  
					jedentag.setChecked(false);
					jedentag.setSelected(false);
				  }
				});
			 
			 // Turning every-day on clears all seven weekday flags; turning it off leaves them as
			 // they are.
			 jedentag.setOnClickListener(new View.OnClickListener() {
				  @Override
				  public void onClick(View v) {
					  System.out.println("jedentag " +jedentag.isSelected());
					  if(jedentag.isSelected() == true)
					  {
						  jedentag.setChecked(false);
						  jedentag.setSelected(false);
					  } else
					  {
						  Montag.setChecked(false);
						  Dienstag.setChecked(false);
						  Mittwoch.setChecked(false);
						  Donnerstag.setChecked(false);
						  Freitag.setChecked(false);
						  Samstag.setChecked(false);
						  Sonntag.setChecked(false);
						  
						  Montag.setSelected(false);
							  Dienstag.setSelected(false);
								  Mittwoch.setSelected(false);
									  Donnerstag.setSelected(false);
										  Freitag.setSelected(false);
											  Samstag.setSelected(false);
											  Sonntag.setSelected(false);
					  
						  jedentag.setChecked(true);
						  jedentag.setSelected(true);
					  }
					 
				  }
				});
			
			
			abbrechen.setOnClickListener(new View.OnClickListener() {
				  @Override
				  public void onClick(View v) {
					  dialog.dismiss();
				  }
				});
			save.setOnClickListener(new View.OnClickListener() {
				  @Override
				  public void onClick(View v) {
					 
					  // Rebuilt from scratch on each save, in weekday order Monday to Sunday
					  // whatever the click order.
					  torepeat = "";
					  
					if(Montag.isSelected() == true)
					{
						torepeat += "Montag|";
					} 
					 if(Dienstag.isSelected() == true)
					 {
						torepeat +="Dienstag|"; 
					 }
					 if(Mittwoch.isSelected() == true)
					 {
						torepeat +="Mittwoch|"; 
					 }
					 if(Donnerstag.isSelected() == true)
					 {
						torepeat +="Donnerstag|"; 
					 }
					 if(Freitag.isSelected() == true)
					 {
						torepeat +="Freitag|"; 
					 }
					 if(Samstag.isSelected() == true)
					 {
						torepeat +="Samstag|"; 
					 }
					 if(Sonntag.isSelected() == true)
					 {
						torepeat +="Sonntag|"; 
					 }
					 if(jedentag.isSelected() == true)
					 {
						// Assignment, not append: the every-day flag replaces any weekday names
						// collected above.
						torepeat ="everyday|"; 
					 }
					 // An end date is required: button text containing "Datum" counts as unset,
					 // and the else branch drops the rule.
					 if(torepeat.contains("everyday") && !datumzeit.getText().toString().contains("Datum"))
					 {
						 // The every-day form is "everyday|" followed by the end date, with no
						 // trailing pipe.
						 torepeat += datumzeit.getText().toString(); 
						 repeatlbl.setText("T?gliche Wiederholung bis inklusive " + datumzeit.getText().toString());
					 }
					 else if(!torepeat.equals("") && !datumzeit.getText().toString().contains("Datum"))
					 {
					
						 // The summary is built before the prefix is added: substring drops the
						 // trailing pipe and the rest become commas, so "Montag|Freitag|" shows as
						 // "Montag, Freitag".
						 repeatlbl.setText("Wiederholung jeden: " + torepeat.substring(0, torepeat.length()-1).replace("|",", ") + "\nbis inklusive: " + datumzeit.getText().toString());
					  	 
						 // Montag and Freitag with end date E give "singleday|E|Montag|Freitag|".
						 torepeat = "singleday|" + datumzeit.getText().toString() + "|" + torepeat;
					 }
					 else
					 {
						 torepeat = "";
						 repeatlbl.setText("Wird nicht wiederholt");
					 }
				
					 // Dismisses in every branch; torepeat and the label already hold what
					 // savedrive will use.
					 dialog.dismiss();
				  }
				});
			

			
			// One date picker per repeat dialog; its callback writes dd.MM.yyyy into the end-date
			// button, the text the save handler checks and appends.
			final CustomDatePicker custom = new CustomDatePicker(this,
	                new CustomDatePicker.ICustomDateTimeListener() {

	                    @Override
						public void onSet(Dialog dialog, Calendar calendarSelected,
	                                      Date dateSelected, int year, String monthFullName,
	                                      String monthShortName, int monthNumber, int date,
	                                      String weekDayFullName, String weekDayShortName) {
	                    	
	                    	
	                    	// monthNumber is taken as zero-based here too, so 0 becomes "01".
	                    	datumzeit.setText(pad(calendarSelected.get(Calendar.DAY_OF_MONTH)) + "." + pad((monthNumber+1)) + "." + year);
	                    	
	                    	
	                    	
	                    }

	                  

						@Override
						public void onCancel() {
							
						}


	                });
			
			
			datumzeit.setOnClickListener(new View.OnClickListener() {
				  @Override
				  public void onClick(View v) {
			// Opens at today each time, not at an end date chosen earlier.
			custom.set24HourFormat(true);
			  custom.setDate(Calendar.getInstance());
			  custom.showDialog();
				  }
				});

			
			
			
			// Every listener is attached before show, and all views are looked up in the dialog,
			// not in the activity layout.
			dialog.show();
	}

	
	// GOOGLE PLACES AUTOCOMPLETE
	public class PlacesAutoCompleteAdapter extends ArrayAdapter<String> implements Filterable {
		
	    private static final String LOG_TAG = "Places_api";

	    private static final String PLACES_API_BASE = "https://maps.googleapis.com/maps/api/place";
	    private static final String TYPE_AUTOCOMPLETE = "/autocomplete";
	    private static final String OUT_JSON = "/json";
	    private static final String API_KEY = "YOUR_API_KEY";
	    

	    private ArrayList<String> resultList;

	    /**
	     * Suggestions live in resultList rather than in ArrayAdapter's own storage, so getCount
	     * and getItem read that field and nothing is added through the superclass.
	     */
	    public PlacesAutoCompleteAdapter(Context context, int textViewResourceId) {
	        super(context, textViewResourceId);
	    }

	    @Override
	    public int getCount() {
	        // Zero until the first filter result arrives and whenever a filter run yields no list.
	        return resultList != null ? resultList.size() : 0;
	    }

	    @Override
	    public String getItem(int index) {
	        // Valid only for indexes below getCount.
	        return resultList.get(index);
	    }
	    
	    @Override
	    public Filter getFilter() {
	        // A new Filter on each call; Android runs performFiltering on a background thread and
	        // publishResults on the UI thread, which is why the network call sits in
	        // performFiltering.
	        Filter filter = new Filter() {
	            @Override
	            protected FilterResults performFiltering(CharSequence constraint) {
	                FilterResults filterResults = new FilterResults();
	                // A null constraint returns empty results with count 0, which publishResults
	                // turns into a null list.
	                if (constraint != null) {
	                    // Retrieve the autocomplete results on this worker thread. resultList itself
	                    // is replaced in publishResults, on the UI thread that reads it.
	                    ArrayList<String> found = autocomplete(constraint.toString());
	                    // Assign the data to the FilterResults
	                    filterResults.values = found;
	                    // found is null when the request failed, so count 0 covers both failure
	                    // and no predictions.
	                    filterResults.count = found != null ? found.size() : 0;
	                }
	                return filterResults;
	            }
	            
	            public boolean onLoadClass(Class arg0) {
	                return false;
	            }
	            

	            @Override
	            protected void publishResults(CharSequence constraint, FilterResults results) {
	                // The list the views read is swapped whole here, after the worker thread has
	                // finished building it.
	                resultList = results != null ? (ArrayList<String>) results.values : null;
	                if (results != null && results.count > 0) {
	                    notifyDataSetChanged();
	                }
	                else {
	                    // With no results the adapter is invalidated, so the view treats the old
	                    // suggestions as gone.
	                    notifyDataSetInvalidated();
	                }
	            }
	        };
	        
	        

	        
	        return filter;
	    }
	   
	    
	    /**
	     * Blocking call that returns null if the URL cannot be built, the connection or read
	     * fails, or the body is not JSON or lacks "predictions"; otherwise one description per
	     * prediction in response order, and a bad entry mid-array leaves the ones before it.
	     */
	    private ArrayList<String> autocomplete(String input) {
	        ArrayList<String> resultList = null;

	        HttpURLConnection conn = null;
	        StringBuilder jsonResults = new StringBuilder();
	        try {
	        	// Encoding keeps input with spaces or & as a single query value.
	        	String s = "&input=" + URLEncoder.encode(input, "utf8");
	            // Base, path and output type are joined, then the key, a fixed country:at
	            // restriction, language de, fixed location and radius parameters, and the encoded
	            // input last.
	            URL url = new URL(PLACES_API_BASE + TYPE_AUTOCOMPLETE + OUT_JSON + "?sensor=false&key=" + API_KEY + "&components=country:at" + "&language=de"+"&location=46.62441911,14.30795431"+"&radius=10000" + s);
	            
	            conn = (HttpURLConnection) url.openConnection();
	            // The reader uses the platform default charset, which is UTF-8 on Android.
	            InputStreamReader in = new InputStreamReader(conn.getInputStream());
	            
	            System.out.println("request gesendet");
	            // Load the results into a StringBuilder
	            int read;
	            char[] buff = new char[1024];
	            // Reads up to 1024 chars per call until read returns -1 at end of stream; the
	            // whole body is collected before any parsing.
	            while ((read = in.read(buff)) != -1) {
	                jsonResults.append(buff, 0, read);
	                System.out.println(jsonResults);
	                
	            }
	        } catch (MalformedURLException e) {
	            System.out.println("Error processing Places API URL" + e.toString());
	            return resultList;
	        } catch (IOException e) {
	            System.out.println("Error connecting to Places API" + e.toString());
	            return resultList;
	        } finally {
	            // Runs on success and on both error returns, so the connection is released either
	            // way.
	            if (conn != null) {
	                conn.disconnect();
	            }
	        }

	        try {
	        	System.out.println("Parsing resultant JSON :)");
	            // Create a JSON object hierarchy from the results
	        
	            JSONObject jsonObj = new JSONObject(jsonResults.toString());
	            // getJSONArray throws when "predictions" is missing, which lands in the catch with
	            // resultList still null.
	            JSONArray predsJsonArray = jsonObj.getJSONArray("predictions");

	            // Extract the Place descriptions from the results
	            resultList = new ArrayList<String>(predsJsonArray.length());
	            System.out.println("predsJsonArray has length " + predsJsonArray.length() );
	            
	            for (int i = 0; i < predsJsonArray.length(); i++) {
	                // Only the description string of each prediction is kept.
	                resultList.add(predsJsonArray.getJSONObject(i).getString("description"));
	                System.out.println(resultList.get(i));
	            }
	        } catch (JSONException e) {
	            System.out.println("Cannot process JSON results" + e.toString());
	        }

	        return resultList;
	    }
	}

}
